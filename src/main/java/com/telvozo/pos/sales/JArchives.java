package com.telvozo.pos.sales;

import java.awt.Component;
import java.io.IOException;
import java.util.Date;

import javax.swing.JOptionPane;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.service.ArchivageService;

/** Regenerates the NF525 archives of the closed periods up to today. */
public class JArchives {

    /**
     * Archiving errors reach the caller; the success notification shows only when archivRecursive
     * returned.
     */
    public static void showMessage(Component parent, DataLogicSales dlSales) throws BasicException, IOException {
        int answer = JOptionPane.showConfirmDialog(parent, "Régénérer les archives des périodes clôturées ?", "Archives",
                JOptionPane.YES_NO_OPTION);
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        // "0" is used as the user id when nobody is logged in.
        String userId = AppLocal.user != null ? AppLocal.user.getId() : "0";
        new ArchivageService(dlSales, AppLocal.dlItems, userId).archivRecursive("j", new Date());
        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Les archives ont été régénérées.", 3000, NPosition.CENTER);
    }
}
