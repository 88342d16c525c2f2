package com.telvozo.pos.sales;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;

/** Export of the figures of a chosen period (payments, orders, VAT) to a text file. */
public class JExportRapport {

    public static void showMessage(Component parent, AppView app, DataLogicSales dlSales, DataLogicStats dlStats) throws BasicException {
        // Start defaults to the 1st of the current month, keeping the current time of day. End
        // defaults to now.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        JSpinner start = new JSpinner(new SpinnerDateModel(calendar.getTime(), null, null, Calendar.DAY_OF_MONTH));
        JSpinner end = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH));
        start.setEditor(new JSpinner.DateEditor(start, "dd/MM/yyyy"));
        end.setEditor(new JSpinner.DateEditor(end, "dd/MM/yyyy"));
        int answer = JOptionPane.showConfirmDialog(parent, new Object[]{"Du :", start, "Au :", end}, "Exporter un rapport",
                JOptionPane.OK_CANCEL_OPTION);
        if (answer != JOptionPane.OK_OPTION) {
            return;
        }
        // The picked values are queried as they are, time of day included, and are not rounded to
        // whole days.
        Date dateStart = (Date) start.getValue();
        Date dateEnd = (Date) end.getValue();
        List<PaymentLine> payments = dlStats.loadPaymentXDay(dateStart, dateEnd);
        List<TaxeLine> taxes = dlStats.getTaxeXDay(dateStart, dateEnd);
        // The total is the sum of the loaded payment lines. The counts for "CB" and "Ticket Resto"
        // are queried separately.
        double total = 0;
        int nbCb = dlStats.getCountModePaymentByDate(dateStart, dateEnd, "CB");
        int nbTr = dlStats.getCountModePaymentByDate(dateStart, dateEnd, "Ticket Resto");
        for (PaymentLine payment : payments) {
            total += payment.getM_PaymentValue();
        }
        // Dashes are used because the period goes into the file name, where the dialog's '/' would
        // act as a path separator.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        String period = formatter.format(dateStart) + " au " + formatter.format(dateEnd);
        new ExportZFileHelper(total, dlStats.getNbOrderXDay(dateStart, dateEnd), nbCb, nbTr, payments, taxes, dlStats.loadSatisticOrderByType(dateStart, dateEnd), period,
                "Rapport (" + period + ").txt").export();
    }
}
