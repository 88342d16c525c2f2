package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

    public static int TICKET_WIDTH, AVAILABLE_WIDTH;

    PrinterInfo printerCaisse;

    private void addTextBloc(Ticket2 ticket, String text) {
        ticket.blankLine(1);
        ticket.setTextSize(1, 1);

        int sizeMargin = (int) (TICKET_WIDTH * 0.2);
        int sizeBloc = (int) TICKET_WIDTH - (sizeMargin * 2);

        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }
        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 2);

        String type = " " + text + " ";
        int space = sizeBloc - type.length() - 2;
        int halfSpace = space / 2;
        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }

        ticket.append(type.toUpperCase());

        if (2 * halfSpace + type.length() + 2 < sizeBloc) {
            halfSpace += 1;
        }
        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }
        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 1);

        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }
        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }

    }

    private void addBlocLater(Ticket2 ticket) {
        ticket.blankLine(1);
        ticket.setTextSize(1, 1);

        int sizeMargin = (int) (TICKET_WIDTH * 0.2);
        int sizeBloc = (int) TICKET_WIDTH - (sizeMargin * 2);

        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }
        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 2);

        String type = " " + "Emporter" + " ";
        int space = sizeBloc - type.length() - 2;
        int halfSpace = space / 2;
        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }

        ticket.append(type.toUpperCase());

        if (2 * halfSpace + type.length() + 2 < sizeBloc) {
            halfSpace += 1;
        }

        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }

        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 1);

        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }
        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }

    }

    private void addBloc(Ticket2 ticket, String type, int bipper, double widthBlock) {
        ticket.blankLine(1);
        ticket.setTextSize(1, 1);

        int sizeMargin = (int) (TICKET_WIDTH * 0.2);
        int sizeBloc = (int) (TICKET_WIDTH * widthBlock);

        for (int h = 0; h < sizeMargin + 1; h++) {
            ticket.append(" ");
        }

        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }

        for (int h = 0; h < sizeMargin + 1; h++) {
            ticket.append(" ");
        }

        if (bipper != 0) {
            for (int h = 0; h < sizeMargin + 1; h++) {
                ticket.append(" ");
            }

            ticket.setTextSize(1, 3);
            ticket.append("|");
            ticket.setTextSize(1, 2);

            String str = " Bipper N° " + bipper + " ";
            int space = sizeBloc - str.length();

            for (int h = 0; h < space / 2; h++) {
                ticket.append(" ");
            }

            ticket.append(str);

            for (int h = 0; h < space / 2; h++) {
                ticket.append(" ");
            }

            ticket.setTextSize(1, 3);
            ticket.append("|");
            ticket.setTextSize(1, 2);

            for (int h = 0; h < sizeMargin + 1; h++) {
                ticket.append(" ");
            }
        }

        for (int h = 0; h < sizeMargin; h++) {
            ticket.append(" ");
        }

        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 2);

        type = " " + type + " ";
        int space = sizeBloc - type.length();
        int halfSpace = space / 2;

        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }

        ticket.append(type);

        if (2 * halfSpace + type.length() == sizeBloc) {
            halfSpace--;
        }

        for (int h = 0; h < halfSpace; h++) {
            ticket.append(" ");
        }

        ticket.setTextSize(1, 3);
        ticket.append("|");
        ticket.setTextSize(1, 1);

        for (int h = 0; h < sizeMargin + 1; h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeMargin + 1; h++) {
            ticket.append(" ");
        }
        for (int h = 0; h < sizeBloc; h++) {
            ticket.append("-");
        }
        for (int h = 0; h < sizeMargin + 1; h++) {
            ticket.append(" ");
        }

    }

    private void addNameProduit(Ticket2 ticket, TicketLineInfo product, boolean update, String text_add, boolean background_black) {

        System.out.println("++++++++++++ product.printName() detail : " + product.printName());

        String str = "";

        String multiplicity = "";
        String add = text_add;

        str += formatMax(product.printName(true));

        if (product.getDifference_quantity() != 0) {
            multiplicity = product.printDifference_quantity() + " X ";
        } else if (product.getMultiply() == 1.0) {
            multiplicity = "1 X ";
        } else {
            multiplicity = product.printMultiply() + " X ";
        }

        StringBuilder prefix = new StringBuilder();

        for (int i = 0; i < product.getOffset_print_kitchen(); i++) {
            prefix.append(" ");
        }

        if (update) {
            str = add + multiplicity + str;
        } else {
            str = multiplicity + str;
        }

        if (AppLocal.UPPERCASE_KITCHEN_TICKET) {
            str = str.toUpperCase();
        }

        //On coupe les mots par espace
        String[] tab_chaines = str.split(" ");
        List<String> chaines = new ArrayList<String>();
        String chaine_tmp = "";

        int width_chaine = 2;

        for (String chaine : tab_chaines) {

            if ((chaine_tmp.length() + chaine.length() + 1) * width_chaine + prefix.toString().length() <= TICKET_WIDTH) {
                chaine_tmp += chaine + " ";
            } else {
                String string_to_add = chaine_tmp;
                string_to_add = string_to_add.substring(0, string_to_add.length() - 1);
                chaines.add(string_to_add);
                chaine_tmp = chaine + " ";
            }
        }

        // On ajoute le reste
        String string_to_add = chaine_tmp;
        string_to_add = string_to_add.substring(0, string_to_add.length() - 1);

        chaines.add(string_to_add);

        for (String chaine : chaines) {

            ticket.setTextSize(1, 1);
            ticket.setReversedText(false);

            ticket.append(prefix.toString());

            ticket.setTextSize(2, 2);

            if (background_black) {
                ticket.setReversedText(true);
            }

            int size_chaine = chaine.length() * width_chaine;

            int numSpace = (int) (TICKET_WIDTH - size_chaine - prefix.toString().length()) / width_chaine;

            ticket.append(chaine);

            for (int i = 0; i < numSpace; i++) {
                ticket.append(" ");
            }
        }

        ticket.setTextSize(1, 2);
        ticket.setReversedText(false);

        if (product.getSizeProduct() != null && !product.getSizeProduct().isEmpty()) {
            ticket.blankLine(2);
            ticket.addNewLine(1, "TAILLE : " + product.getSizeProduct());
            ticket.blankLine(1);
        } else {
            ticket.blankLine(2);
        }

        ticket.setBoldText(false);
        ticket.setTextSize(1, 2);
    }

    private void addNameProduit(Ticket2 ticket, TicketLineInfo product, boolean backgound_black) {
        addNameProduit(ticket, product, false, null, backgound_black);
    }

    public void printCommande(int orderId, TicketInfo order, EnteteInfo entete, long impressionNumber, Decreaser decreaser) {

        TICKET_WIDTH = printerCaisse.getWith();

        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        ticket.blankLine(1);
        if (impressionNumber > 0 && order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "DUPLICATA Ticket N°" + orderId + " Caisse 1 ");
        } else if (order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else if (order.getTotal() > 0) {
            ticket.addNewLine(1, "Commande N°" + order.getNumero_order() + " Caisse 1 ");
        } else if (order.getTotal() < 0) {
            if (impressionNumber > 0) {
                ticket.addNewLine(1, "DUPLICATA ");
            }
            ticket.addNewLine(1, "Avoir du Ticket N°" + order.getOrigineCanceledTicket() + " Caisse 1 ");
        }

        ticket.addNewLine(1, dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase());

        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }
        String sId = "";
        if (order.getUser().getCounter() > 0) {
            sId = "(" + order.getUser().getCounter() + ")";
        }

        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);

        if (order.getBipper() != 0) {

            String str = "Bipper° " + order.getBipper();

            ticket.align(0, str);

            if (str.length() < TICKET_WIDTH) {
                int numSpace = (int) (TICKET_WIDTH - str.length());

                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }

            }
            ticket.blankLine(1);
        }
        ticket.setBoldText(false);

        ticket.addLineOfDashes();
        if (order.isPaid()) {

            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL TVA");
        } else {
            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL");

        }
        ticket.addLineOfDashes();

        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProduct(line, ticket, order.isPaid());
            }
        }

        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles());
        if (order.isPaid()) {
            ticket.addNewLine(3, "TVA        Mt.TVA", "Base HT   Base TTC");

            double mtTva = 0;
            double baseHT = 0;
            double baseTTC = 0;
            for (TaxLineInfo taxe : order.getTaxes()) {
                String name = taxe.getName();
                if (name.length() == 3) {
                    name = name + " ";
                }

                int nmbSpce = 11 - taxe.printSumTTC().length();
                StringBuilder stringBuilder = new StringBuilder("");
                stringBuilder.append((order.getTotal() > 0) ? taxe.printSumHT() : "-" + taxe.printSumHT());
                for (int i = 0; i < nmbSpce; i++) {
                    stringBuilder.append(" ");
                }

                ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + "   " + ((order.getTotal() > 0) ? taxe.printAmount() : "-" + taxe.printAmount()), stringBuilder.toString() + ((order.getTotal() > 0) ? taxe.printSumTTC() : "-" + taxe.printSumTTC()));
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();
            }
            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
            StringBuilder stringTotal = new StringBuilder("");

            stringTotal.append((order.getTotal() > 0) ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT));

            for (int i = 0; i < nmbSpce; i++) {
                stringTotal.append(" ");
            }
            ticket.addNewLine(3, "Total" + ((order.getTotal() > 0) ? "      " : "     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva), stringTotal + ((order.getTotal() > 0) ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC)));
            ticket.addLineOfDashes();
        }

        ticket.setBoldText(true);

        ticket.setTextSize(2, 2);

        ticket.addNewLine(3, "Net à payer : ", order.printTotalOrder());
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);

        ticket.addLineOfDashes();

        if (order.getDiscount() > 0) {
            //C'est une réduction en pourcentage
            if (order.getTypeDiscount().contains("ourcen")) {
                ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-(Math.abs(order.getDiscount() * order.getTotal() / (100 - (order.getDiscount()))))));
            } else {
                //Réduction en Euros
                ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-(Math.abs(order.getDiscount()))));
            }
        }

        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        double renduMonnaie = 0.0;

        if (order.isPaid()) {
            boolean isFirst = true, isNegative = false;
            for (PaymentInfo payment : order.getPayments()) {

                if (isFirst) {
                    if (payment.getTendered() > 0 && order.getTotalOrder() > 0) {
                        ticket.addNewLine(1, "Mode de paiement");
                    } else {
                        ticket.addNewLine(1, "----Remboursement----");
                        isNegative = true;
                    }

                    isFirst = false;
                }
                if (!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTendered());
                }

                renduMonnaie += payment.getTendered() - payment.getPaid();

            }
            if (isNegative) {
                ticket.addNewLine(3, "Espece", order.printTotalOrder());
            }
            if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0 && order.getTotalOrder() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(Double.valueOf(renduMonnaie)));
            }

            for (PaymentInfo payment : order.getPayments()) {
                if (renduMonnaie > 0 && payment.getTendered() - payment.getPaid() > 0) {
                    ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(Double.valueOf(payment.getTendered() - payment.getPaid())));
                }
            }
        }

        ticket.blankLine(1);
        ticket.setBoldText(true);

        if (entete.getSignature() != null && !entete.getSignature().isEmpty()) {
            ticket.addNewLine(1, "Signature : B0305" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18));
        }

        ticket.blankLine(1);
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID("" + AppLocal.getLicenceId()));

        ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase());

        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(1, " - " + nombreLignesInCammande + " ligne(s)");
        }

        if (entete.getTypeOperation().equalsIgnoreCase("Commande")) {
            ticket.addNewLine(1, "C" + (entete.getId()));
        } else {
            ticket.addNewLine(1, "T" + (entete.getId()));
        }

        ticket.setBoldText(false);

        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        }

        ticket.blankLine(5);

        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + String.valueOf(orderId), "L'impression du ticket caisse a échoué.", printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

}
