package com.telvozo.pos.inventory;

import java.awt.Component;
import java.awt.Cursor;
import java.io.IOException;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.CarteService;

/**
 * Runs an operation on the menu (carte), already confirmed on the dashboard, and reports its outcome:
 * "upload" sends the carte and its pictures to the online-ordering site, "download" replaces the local carte and
 * pictures by those of the site (id.database.download). The delivery platforms ("upload_uberEat", "upload_rusHour",
 * "upload_otter", "deliveroo") have no menu API here.
 */
public class JUploadDownLoadCarte {

    /**
     * Only "upload" and "download" reach CarteService. BasicException and IOException go to the
     * caller, and any other failure is logged and shown as an error notice.
     */
    public static void showMessage(Component parent, DataLogicSales dlSales, DataLogicItems dlItems, AppView app, String operation)
            throws BasicException, IOException {
        if (!"upload".equals(operation) && !"download".equals(operation)) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "L'envoi de la carte vers cette plateforme n'est pas disponible.",
                    4000, NPosition.CENTER);
            return;
        }
        // Only the upload needs a licence number, so the download goes ahead without one.
        if ("upload".equals(operation) && AppLocal.getLicenceId() == null) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Numéro de licence inconnu : la carte ne peut pas être envoyée.",
                    4000, NPosition.CENTER);
            return;
        }
        CarteService carteService = new CarteService(dlSales, dlItems, app);
        // parent may be null, and the wait cursor is then skipped.
        if (parent != null) {
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        try {
            if ("upload".equals(operation)) {
                carteService.uploadCarte();
                // The carte is already sent when the pictures fail, so this is a warning. The
                // return skips the success notice, and finally still restores the cursor.
                if (!carteService.uploadPicture()) {
                    new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "La carte est envoyée, mais pas ses images.", 4000, NPosition.CENTER);
                    return;
                }
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La carte est envoyée.", 3000, NPosition.CENTER);
            } else {
                carteService.downloadCarte();
                // Pictures are fetched only after the carte is replaced. If downloadCarte throws,
                // none are fetched.
                carteService.downloadPicture();
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La carte est téléchargée.", 3000, NPosition.CENTER);
            }
        } catch (BasicException | IOException ex) {
            // Rethrown unchanged for the caller, so only other exceptions get the generic notice.
            throw ex;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est survenue sur la carte.", 4000, NPosition.CENTER);
        } finally {
            if (parent != null) {
                parent.setCursor(Cursor.getDefaultCursor());
            }
        }
    }
}
