package com.telvozo.pos.sales;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import com.telvozo.format.Formats;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.util.LogToFile;

/** Writes the figures of an X/Z report to a text file chosen by the user. */
public class ExportZFileHelper {

    private final double caNet;
    private final Integer nbSales;
    private final int nbCb, nbTr;
    private final List<PaymentLine> payments;
    private final List<TaxeLine> taxes;
    private final List<RankTypeOrder> typeOrders;
    private final String period, fileName;

    /**
     * The lists may be null; their headings are still written, with no lines under them.
     */
    public ExportZFileHelper(double caNet, Integer nbSales, int nbCb, int nbTr, List<PaymentLine> payments, List<TaxeLine> taxes,
            List<RankTypeOrder> typeOrders, String period, String fileName) {
        this.caNet = caNet;
        this.nbSales = nbSales;
        this.nbCb = nbCb;
        this.nbTr = nbTr;
        this.payments = payments;
        this.taxes = taxes;
        this.typeOrders = typeOrders;
        this.period = period;
        this.fileName = fileName;
    }

    public void export() {
        JFileChooser chooser = new JFileChooser();
        // Proposes fileName in the user's home folder; the user may pick another name or place.
        chooser.setSelectedFile(new File(System.getProperty("user.home"), fileName));
        // Cancelling or closing the chooser writes nothing and shows no notification.
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add("Période : " + period);
        lines.add("Chiffre d'affaires net : " + Formats.CURRENCY.formatValue(caNet));
        // A null count is written as 0.
        lines.add("Nombre de commandes : " + (nbSales == null ? 0 : nbSales));
        lines.add("Nombre de paiements CB : " + nbCb);
        lines.add("Nombre de tickets restaurant : " + nbTr);
        lines.add("");
        lines.add("Paiements :");
        if (payments != null) {
            for (PaymentLine payment : payments) {
                lines.add("  " + payment.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
            }
        }
        lines.add("TVA :");
        if (taxes != null) {
            for (TaxeLine taxe : taxes) {
                lines.add("  " + taxe.getName() + " HT " + taxe.printHT() + " TVA " + taxe.printTaxe() + " TTC " + taxe.printTTC());
            }
        }
        lines.add("Types de commande :");
        if (typeOrders != null) {
            for (RankTypeOrder type : typeOrders) {
                lines.add("  " + type.getName() + " : " + Formats.CURRENCY.formatValue(type.getCa()));
            }
        }
        try {
            // Creates the file or overwrites an existing one without asking. Each line ends with
            // the platform line separator.
            Files.write(chooser.getSelectedFile().toPath(), lines, StandardCharsets.UTF_8);
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Fichier exporté.", 3000, NPosition.BOTTOM_RIGHT);
        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'export du fichier a échoué.", 3000, NPosition.BOTTOM_RIGHT);
        }
    }
}
