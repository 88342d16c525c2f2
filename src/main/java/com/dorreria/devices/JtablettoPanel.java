package com.dorreria.devices;

import com.telvozo.pos.config.JPanelConfigSettings;

/** Tabletto: whether the orders taken on the Tabletto tablets are received (tabletto.orders.enabled). */
public class JtablettoPanel extends JPanelConfigSettings {

    public JtablettoPanel() {
        // This single setting is the only content of the panel.
        super("Gestion Tabletto", new String[][]{{"tabletto.orders.enabled", "Recevoir les commandes Tabletto", "yes/no", "yes"}});
    }
}
