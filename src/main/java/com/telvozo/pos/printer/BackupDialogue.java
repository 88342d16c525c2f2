package com.telvozo.pos.printer;

import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.LogToFile;
import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** Asks, when no backup is set up yet, for the folder where the backups of the till will be written. */
public class BackupDialogue {

    public static void showMessage(Component parent, JRootApp app) {
        int answer = JOptionPane.showConfirmDialog(parent,
                "Aucune sauvegarde n'est configurée. Voulez-vous choisir le dossier de sauvegarde ?",
                "Sauvegarde", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        // Any answer but Yes, closing the dialogue included, leaves the backup unconfigured.
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
            File config = new File(JPanelConfigBack.BACKUP_CONFIG);
            config.getParentFile().mkdirs();
            try (FileWriter w = new FileWriter(config)) {
                // Backslashes become forward slashes because in a properties-style file a
                // backslash would be read as an escape. The whole file is overwritten with this
                // one line.
                w.write("backup.path=" + chooser.getSelectedFile().getAbsolutePath().replace("\\", "/") + "\n");
            } catch (IOException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }
}
