package com.telvozo.pos.printer;

import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.AppVarUtils;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/** Lists the documents that failed to print (AppVarUtils.QUEUE) and prints them again or drops them. */
public class PrinterErrorsDialogue {

    /**
     * Shows the failed documents oldest first. Réimprimer or Supprimer applies to the selected
     * rows, or to every row when none is selected.
     */
    public static void showMessage(Component parent, JRootApp app) {
        if (AppVarUtils.QUEUE == null || AppVarUtils.QUEUE.isEmpty()) {
            JOptionPane.showMessageDialog(parent, "Aucune impression en attente.", "Erreurs d'impression", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        SimpleDateFormat hour = new SimpleDateFormat("dd/MM HH:mm:ss");
        List<QueuedDoc> docs = new ArrayList<>(AppVarUtils.QUEUE.values());
        // Oldest first by creation time. Row i of the list is docs.get(i), so the selection below
        // maps back through this sorted copy.
        docs.sort((a, b) -> a.date.compareTo(b.date));
        String[] lines = new String[docs.size()];
        for (int i = 0; i < lines.length; i++) {
            QueuedDoc d = docs.get(i);
            // The Decreaser's description labels the row when there is one, else the error title.
            // The target is the printer name, else the IP.
            lines[i] = hour.format(d.date) + "  " + (d.decreaser != null ? d.decreaser.getDescription() : d.errTitle)
                    + "  -> " + (d.printerName != null ? d.printerName : d.ip);
        }
        JList<String> list = new JList<>(lines);
        Object[] options = {"Réimprimer", "Supprimer", "Fermer"};
        int choice = JOptionPane.showOptionDialog(parent, new Object[]{"Impressions échouées (sélection vide = toutes) :", new JScrollPane(list)},
                "Erreurs d'impression", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
        List<QueuedDoc> selected = new ArrayList<>();
        // Read after the dialog has closed. Indices refer to the sorted docs, not to the map's
        // order.
        for (int index : list.getSelectedIndices()) {
            selected.add(docs.get(index));
        }
        if (selected.isEmpty()) {
            selected = docs;
        }
        // Only 0 and 1 act. Fermer (2) or closing the dialog (-1) leaves the queue as it is.
        if (choice == 0) {
            for (QueuedDoc d : selected) {
                new ActionPrint(d).execute();
            }
        } else if (choice == 1) {
            for (QueuedDoc d : selected) {
                // Removed by the key the document was queued under. Only the map changes, not
                // docs.
                AppVarUtils.QUEUE.remove(d.key);
            }
        }
    }
}
