package com.telvozo.pos.config;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * Back-up settings panel; so far only its unzip helper is used.
 */
public class JPanelConfigBack {

    public static void unZipIt(String zipFile, String outputFolder) throws ZipException {
        new ZipFile(zipFile).extractAll(outputFolder);
    }
}
