package com.telvozo.pos.forms;

import java.io.File;

public interface AppProperties {

    String getProperty(String sKey);

    /**
     * StartPOS treats a missing config file as a first start.
     */
    String getHost();

    File getConfigFile();
}
