package fr.brivevio.dorreria.services;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Journal of the operations of the Glory cash machine (sales, refunds, cancels, counter
 * mismatches), one line each in dorreria-properties/transactions-glory.csv under the user's folder.
 */
public class TransactionMoneyService {

    private static TransactionMoneyService m_instance;
    private final AppView m_App;

    private TransactionMoneyService(AppView app) {
        this.m_App = app;
    }

    /**
     * The AppView of the first call is kept, and the app passed to later calls is ignored.
     */
    public static TransactionMoneyService getInstance(AppView app) {
        if (m_instance == null) {
            m_instance = new TransactionMoneyService(app);
        }
        return m_instance;
    }

    /**
     * synchronized so that lines written from two threads are not mixed in the file.
     */
    private synchronized void save(String type, double amount, String message) {
        File file = new File(new File(System.getProperty("user.home"), "dorreria-properties"), "transactions-glory.csv");
        file.getParentFile().mkdirs();
        String user = "";
        try {
            // Any failure along this chain leaves the user column empty, and the line is still
            // written.
            user = m_App.getAppUserView().getUser().getUserInfo().getName();
        } catch (Exception ex) {
            // no user logged in
        }
        // Opened in append mode, so each call adds one line and earlier lines are kept.
        try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
            // Newlines and semicolons in the message are replaced, so each operation stays one
            // line of five fields: "a;b\nc" is written as "a,b c". The amount uses
            // Double.toString, e.g. 12.5.
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ";" + type + ";" + amount + ";"
                    + user + ";" + (message == null ? "" : message.replace('\n', ' ').replace(';', ',')));
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void saveVenteGloryTransaction(double amount, String message) {
        save("VENTE", amount, message);
    }

    public void saveRefundGloryTransaction(double amount, String message) {
        save("REMBOURSEMENT", amount, message);
    }

    public void saveCancelGloryTransaction(double amount, String message) {
        save("ANNULATION", amount, message);
    }

    public void save100ErrorTransaction(double amount, String message) {
        save("ERREUR_100", amount, message);
    }
}
