package com.telvozo.pos.util;

import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.printer.Ticket2;
import com.telvozo.pos.ticket.PrinterInfo;
import java.io.IOException;

/**
 * Product labels of the kitchen (one per unit): place served, order number, product, "n/total", options, date or
 * bipper and paid status, laid out for the label printer and sent to it; the last label of a line is cut.
 */
public class GenPDF {

    public void generateLabelPdf(PrinterInfo printer, String ip, String namePrinter, String placeServed, String orderNum,
            String product, String numLabel, String options, String date, String status, boolean doCut, String bipper,
            Decreaser decreaser) throws IOException {
        // Width in characters; 0 or less in the printer settings falls back to 32.
        int width = printer.getWith() > 0 ? printer.getWith() : 32;
        Ticket2 label = new Ticket2(width, width);
        label.setBoldText(true);
        label.addNewLine(3, placeServed != null ? placeServed : "", numLabel);
        label.setTextSize(2, 2);
        label.addNewLine(1, orderNum);
        label.setTextSize(1, 2);
        label.addNewLine(0, label.formatMax(product));
        label.setBoldText(false);
        label.setTextSize(1, 1);
        // Each line of the options becomes its own trimmed label line; blank options add nothing.
        if (options != null && !options.trim().isEmpty()) {
            for (String line : options.split("\n")) {
                label.addNewLine(0, line.trim());
            }
        }
        label.addNewLine(3, date, bipper);
        label.addNewLine(1, status);
        // Three blank lines before a cut, one when the label is not cut.
        label.blankLine(doCut ? 3 : 1);
        if (doCut) {
            label.cut();
        }
        PrinterHelper.printTicket(label, "Etiquette " + orderNum, "L'impression de l'étiquette a échoué.", printer, decreaser);
    }
}
