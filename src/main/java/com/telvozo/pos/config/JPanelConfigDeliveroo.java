package com.telvozo.pos.config;

/** Settings of the Deliveroo orders (module.delivero). */
public class JPanelConfigDeliveroo extends JPanelConfigSettings {

    public JPanelConfigDeliveroo() {
        // Both are yes/no check boxes with no default entry, so an unset key shows unchecked.
        super("Gestion Deliveroo", new String[][]{
            {"auto.accept.deliveroo.order", "Accepter automatiquement les commandes Deliveroo", "yes/no"},
            {"deliveroo.dev.mode", "Mode test Deliveroo", "yes/no"}});
    }
}
