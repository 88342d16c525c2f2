package com.telvozo.pos.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Writes the lines of an export of the carte to a CSV file. */
public class CSVUtil {

    public static void writeStringsToCSVFile(File file, List<String> lines, boolean append) throws IOException {
        // A bare file name has no parent folder to create.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // UTF-8 whatever the platform charset; with append false the file is replaced.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8))) {
            for (String line : lines) {
                writer.write(line);
                // Line ends follow the platform separator.
                writer.newLine();
            }
        }
    }
}
