package fr.brivevio.dorreria.tpeCB;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Front of the card payment terminal (payment.cb.tpe, payment.cb.tpe.port; protocol "nepting" when
 * nepting.automate is on, else "concert"). The terminal itself is a device that cannot be had here: this front
 * holds a plain stand-in terminal that accepts each request at once and answers with the receipt it would print.
 */
public class TPEFacade {

    public static final int RESULT_OK = 0;
    public static final int RESULT_REFUSED = 1;
    public static final int RESULT_NO_ANSWER = 2;

    private static TPEFacade instance;

    private final AppView app;
    /**
     * True only while terminal() handles a request.
     */
    private volatile boolean waitForResponseTPE;
    /**
     * Kept in memory only, counted since start, and lost on restart.
     */
    private int transactions;
    private double totalDebit;

    private TPEFacade(AppView app) {
        this.app = app;
    }

    public static synchronized TPEFacade getInstance(AppView app) {
        if (instance == null) {
            instance = new TPEFacade(app);
        }
        return instance;
    }

    public boolean isActivated() {
        return AppLocal.TPE_CONNECTED;
    }

    public String getProtocol() {
        return Boolean.TRUE.equals(AppLocal.NEPTING_AUTOMATE) ? "nepting" : "concert";
    }

    public boolean isWaitForResponseTPE() {
        return waitForResponseTPE;
    }

    public boolean isTransactionSuccessed(int result) {
        return result == RESULT_OK;
    }

    public String getErrorMessage(int result) {
        switch (result) {
            case RESULT_REFUSED:
                return "Transaction refusée par le TPE";
            case RESULT_NO_ANSWER:
                return "Le TPE ne répond pas";
            default:
                return "Erreur du TPE (" + result + ")";
        }
    }

    /** The stand-in terminal: accepts the request and returns the card-holder receipt. */
    private synchronized String terminal(String operation, double amount) {
        // Cleared in finally, so the flag drops even if building the receipt throws.
        waitForResponseTPE = true;
        try {
            transactions++;
            // A debit adds the amount and any other operation subtracts it: a debit of 10 then a
            // cancel of 10 leaves 0.
            totalDebit += "DEBIT".equals(operation) ? amount : -amount;
            // Locale.FRANCE writes a decimal comma: 12.5 prints as "MONTANT : 12,50 EUR".
            return "CARTE BANCAIRE\n" + operation + "\n"
                    + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE).format(new Date()) + "\n"
                    + String.format(Locale.FRANCE, "MONTANT : %.2f EUR", amount) + "\nTRANSACTION ACCEPTEE\nTICKET CLIENT A CONSERVER";
        } finally {
            waitForResponseTPE = false;
        }
    }

    /** {result code, card-holder receipt}. */
    public Object[] doDebit(double amount) {
        String receipt = terminal("DEBIT", amount);
        // The result code is always RESULT_OK here.
        return new Object[]{RESULT_OK, receipt};
    }

    public int doCancel(double amount, String reference) {
        // The cancel subtracts amount from the running total and always reports RESULT_OK.
        terminal("ANNULATION", amount);
        return RESULT_OK;
    }

    /** Kiosk (unattended) pre-authorisation: {"1" when accepted, authorisation number, receipt}. */
    public String[] debitAutomate_Reservation(double amount) {
        String receipt = terminal("DEBIT", amount);
        // The authorisation number is the request counter padded to six digits: the 7th request
        // gives "000007".
        return new String[]{"1", String.format("%06d", transactions), receipt};
    }

    /** The terminal's daily report (number and total of the transactions), shown to the user. */
    public void getReport() {
        // Shown for 4000 ms at the bottom right. The counters are not reset by the report.
        new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, String.format(Locale.FRANCE,
                "TPE : %d transaction(s), total %.2f EUR", transactions, totalDebit), 4000, NPosition.BOTTOM_RIGHT);
    }
}
