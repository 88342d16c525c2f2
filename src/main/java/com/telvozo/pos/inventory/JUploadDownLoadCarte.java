package com.telvozo.pos.inventory;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.service.CarteService;

/**
 * Sends the menu (carte) and its pictures to the online-ordering site ("upload") or takes them back ("download").
 * The delivery platforms ("upload_uberEat", "upload_rusHour", "upload_otter", "deliveroo") have no menu API here.
 */
public class JUploadDownLoadCarte {

    public static void showMessage(Component parent, DataLogicSales dlSales, DataLogicItems dlItems, AppView app, String operation)
            throws BasicException, IOException {
        String question = "download".equals(operation) ? "Télécharger la carte depuis le site ?" : "Envoyer la carte ?";
        if (JOptionPane.showConfirmDialog(parent, question, "Carte", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        CarteService carteService = new CarteService(dlSales, dlItems, app);
        switch (operation) {
            case "upload":
                carteService.uploadCarte();
                carteService.uploadPicture();
                break;
            case "download":
                try {
                    carteService.downloadCarte();
                } catch (SQLException ex) {
                    throw new IOException(ex);
                }
                carteService.downloadPicture();
                break;
            default:
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "L'envoi de la carte vers cette plateforme n'est pas disponible.",
                        4000, NPosition.CENTER);
                return;
        }
        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Opération sur la carte terminée.", 3000, NPosition.CENTER);
    }
}
