package com.telvozo.pos.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The technical events journal (JET, NF525): one line per event, appended to
 * jet.csv beside the log file.
 */
public class Journal {

    public static final String JET_DESC_MODIF_ALL_PARAMS = "Modification des paramètres";
    public static final String JET_EDITOR_FUNCTION = "Fonction spécifique à l'éditeur";
    public static final String JET_DESCRIPTION = "Description";

    /**
     * Synchronized so events from different threads of this process are written whole, one after
     * another. The file is opened in append mode on each call.
     */
    public static synchronized void writeToJET(Event event) throws IOException {
        // jet.csv sits in the log file's folder.
        File jet = new File(new File(LogToFile.logFile).getParentFile(), "jet.csv");
        jet.getParentFile().mkdirs();
        try (Writer out = new FileWriter(jet, StandardCharsets.UTF_8, true)) {
            out.write(event.toString() + System.lineSeparator());
        }
    }
}
