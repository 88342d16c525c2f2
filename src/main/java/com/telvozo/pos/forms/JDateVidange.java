package com.telvozo.pos.forms;

import java.awt.Component;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

/** Purge of the register (maintenance user): deletes the orders older than a chosen date, after confirmation. */
public class JDateVidange {

    public static void showMessage(Component parent, DataLogicSales dlSales, boolean automatic, DataLogicItems dlItems)
            throws BasicException, IOException {
        Calendar calendar = Calendar.getInstance();
        // The default cutoff is six years before now, and it is used as is when automatic.
        calendar.add(Calendar.YEAR, -6);
        Date date = calendar.getTime();
        if (!automatic) {
            // The spinner cannot go past today, so orders from the future are never in range.
            JSpinner spinner = new JSpinner(new SpinnerDateModel(date, null, new Date(), Calendar.DAY_OF_MONTH));
            spinner.setEditor(new JSpinner.DateEditor(spinner, "dd/MM/yyyy"));
            int answer = JOptionPane.showConfirmDialog(parent, new Object[]{"Supprimer les commandes antérieures au :", spinner},
                    "Purger la caisse", JOptionPane.OK_CANCEL_OPTION);
            if (answer != JOptionPane.OK_OPTION) {
                return;
            }
            date = (Date) spinner.getValue();
        }
        dlSales.purgeOrdersBefore(date);
        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La purge de la caisse est terminée.", 3000, NPosition.CENTER);
    }
}
