package com.telvozo.pos.util;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipUtils {

    /** Zips the folder srcFolder, with the folder itself at the root, into zipFile. */
    public static void zipFolder(String srcFolder, String zipFile) throws ZipException {
        // Any earlier zip is removed first, because addFolder would otherwise add to the existing
        // archive.
        new File(zipFile).delete();
        new ZipFile(zipFile).addFolder(new File(srcFolder));
    }
}
