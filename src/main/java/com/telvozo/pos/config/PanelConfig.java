package com.telvozo.pos.config;

import java.awt.Component;

import com.telvozo.pos.forms.AppConfig;

/** A panel of the configuration screen: shows and saves a group of settings of dorreria.properties. */
public interface PanelConfig {

    /**
     * JPanelConfiguration calls activate before loadProperties, and hasChanged when the screen is
     * left.
     */
    void activate();

    void loadProperties(AppConfig config);

    void saveProperties(AppConfig config);

    boolean hasChanged();

    Component getConfigComponent();
}
