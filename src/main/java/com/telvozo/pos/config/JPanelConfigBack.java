package com.telvozo.pos.config;

import com.telvozo.pos.util.LogToFile;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * Back-up settings panel; so far only its settings file and unzip helper are used.
 */
public class JPanelConfigBack {

    /** Where the back-up settings (backup.path) are kept. */
    public static final String BACKUP_CONFIG = new File(new File(LogToFile.logFile).getParentFile(), "backup.properties").getPath();

    /**
     * Extracts every entry of zipFile into outputFolder; zip4j reports problems as a ZipException.
     */
    public static void unZipIt(String zipFile, String outputFolder) throws ZipException {
        new ZipFile(zipFile).extractAll(outputFolder);
    }
}
