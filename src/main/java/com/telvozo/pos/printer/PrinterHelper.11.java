package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.DateUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

    public final SimpleDateFormat HorraireFormatter = new SimpleDateFormat("HH'h'mm");
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;
    
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

    /**
     *
     * Impression ticket cloture caisse
     *
     *
     * @param nbOrder
     * @param caNet
     * @param courses
     * @param caCanceld
     * @param tvas
     * @param logs
     * @param payments
     * @param taxes
     * @param users
     * @param caisse
     * @param marqueNF
     * @param title
     * @param dataTypeOrders
     */
    public void printCloseCaisseCenter(int nbOrder, double caNet, List<Course> courses,
            double caCanceld, double tvas, List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users,
            CaisseInfo caisse, MarqueNFC marqueNF, Date dateStart, Date dateEnd, String title, int nbTResto, double discountOrders,
            double discountLines, CaisseZ zcaisse, List<TicketInfo> orders, List<LogPanier> logs, List<RankTypeOrder> dataTypeOrders,
            int nbCB, Decreaser decreaser, String type_rapport, int number_impression, double fondcaisseReel, double fondcaissecalcule, List<TicketInfo> detailDiscountOrders) {

        TICKET_WIDTH = printerCaisse.getWith();

        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2((int) TICKET_WIDTH, TICKET_WIDTH);

        /**
         *
         * Insertion du logo de la societer
         *
         */
        ticket.setBoldText(true);
        appendHeader_Marque(ticket, marqueNF);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(1, "Rapport Financier".toUpperCase());
        ticket.addNewLine(1, title.toUpperCase());
        ticket.setTextSize(1, 1);
        if (type_rapport != null && type_rapport.equals("month")) {
            ticket.addNewLine(1, DateUtils.getNameOfMonth(dateStart.getMonth() + 1) + " " + (dateStart.getYear() + 1900));

        } else {
            ticket.addNewLine(1, ((dateStart.getYear() == dateEnd.getYear()) ? (dateFormatter.format(dateStart)) : (dateFormatter.format(dateStart)))
                    + "    " + HorraireFormatter.format(dateStart));
            ticket.addNewLine(1, ((dateStart.getYear() == dateEnd.getYear()) ? (dateFormatter.format(dateEnd)) : (dateFormatter.format(dateEnd)))
                    + "    " + HorraireFormatter.format(dateEnd));
        }

        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.blankLine(1);

        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Chiffres d'affaires");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, Formats.CURRENCY.formatValue(caNet));
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, nbOrder + " commandes");
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.blankLine(1);

        /**
         *
         * SECTION TVA
         *
         */
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "TVA");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.blankLine(1);

        ticket.addNewLine(3, "TVA        Total TVA", "Total HT   Total TTC");

        double total_Tva = 0, total_HT = 0, total_TTC = 0;
        for (TaxeLine taxe : taxes) {
            if (taxe.getTotal() == 0) {
                continue;
            }
            String name_taxe = (taxe.getName() != null && !taxe.getName().isEmpty()) ? taxe.getName() : "";

            int nmbSpce_name = 11 - name_taxe.length();
            StringBuilder stringBuilderName = new StringBuilder("");
            stringBuilderName.append(name_taxe);
            for (int i = 0; i < nmbSpce_name; i++) {
                stringBuilderName.append(" ");
            }

            int nmbSpce = 11 - taxe.printTTC().length();
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }

            ticket.addNewLine(3, (stringBuilderName.toString() + taxe.printTaxe()), stringBuilder.toString() + taxe.printTTC());
            total_Tva += taxe.getTax();
            total_HT += taxe.getHt();
            total_TTC += taxe.getTotal();

        }
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(total_TTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(total_HT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }
        ticket.addNewLine(3, "Total      " + TaxLineInfo.printThisDoubleAsAmount(total_Tva), stringTotal + TaxLineInfo.printThisDoubleAsAmount(total_TTC));

        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.blankLine(1);

        /**
         *
         * SECTION DES REPARTITION DES ENCAISSEMENTS
         *
         */
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Répartition encaissement");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.blankLine(1);
        for (PaymentLine paymentLine : payments) {
            if (!paymentLine.getM_PaymentType().equals("Avoir")) {
                ticket.addNewLine(1, paymentLine.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
            } else {
                if (paymentLine.getM_PaymentValue() > 0) {
                    ticket.addNewLine(1, "Avoir Encaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
                } else {
                    ticket.addNewLine(1, "Avoir Décaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
                }
            }
        }
        if (nbTResto > 0) {
            ticket.addNewLine(1, (nbTResto) + " Tickets Resto");
        }
        if (nbCB > 0) {
            ticket.addNewLine(1, (nbCB) + " CB");
        }
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.blankLine(1);
        /**
         *
         * REPARTITION DES TYPES DES COMMANDES
         *
         */
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Répartition type");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);
        ticket.blankLine(1);
        for (RankTypeOrder type : dataTypeOrders) {
            ticket.addNewLine(1, type.getName() + " : " + Formats.CURRENCY.formatValue(type.getCa()));
        }
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.blankLine(1);

        /**
         *
         * REDUCTIONS LES REDUCTIONS PAR COMMANDE
         *
         */
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Réductions et promotions");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);

        ticket.addNewLine(1, "Réductions sur les commandes: " + Formats.CURRENCY.formatValue(discountOrders));
        ticket.addNewLine(1, "Réductions sur les articles: " + Formats.CURRENCY.formatValue(discountLines));
        ticket.blankLine(1);

        if (detailDiscountOrders != null && detailDiscountOrders.size() > 0) {
            ticket.blankLine(2);
            ticket.addNewLine(3, "Num date heure", "caissier Total");
            for (TicketInfo order : detailDiscountOrders) {
                appendOrder(order, ticket);
            }
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        ticket.blankLine(1);

        /**
         *
         * REPARTITION DE CHIFFRE D'AFFAIRES PAR CAISSIER
         *
         */
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, " CA par Caissier");
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        for (UserCaisseInfo user : users) {
            ticket.addNewLine(1, user.getName() + " : " + user.printTotal());
        }

        ticket.blankLine(1);
        /**
         *
         * SECTION COURSES
         *
         */
        double val_course = 0;
        if (courses != null && courses.size() > 0) {

            ticket.addLineOfDashes();
            ticket.blankLine(1);
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Sortie Caisse");
            ticket.setBoldText(false);
            ticket.setTextSize(1, 1);
            addColumnCourse("ARTICLE", 0.3, ticket);
            addColumnCourse("PRIX", 0.2, ticket);
            addColumnCourse("HEURE", 0.2, ticket);
            addColumnCourse("CAISSIER", 0.3, ticket);
            ticket.blankLine(1);
            for (Course course : courses) {
                val_course += course.getPrice();
                appendCourse(course, ticket);
            }
        }

        /**
         *
         * SECTION PRODUITS ANNULES
         *
         *
         */
        if (logs != null && logs.size() > 0) {
            ticket.blankLine(1);
            ticket.addLineOfDashes();
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Les produits annulés");
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);
            ticket.addNewLine(3, "QTE DESIGNATION", "PRIX  H.Supp");
            for (LogPanier log : logs) {
                appendLog(log, ticket);
            }
        }
        /**
         *
         * SECTION COMMANDES ANNULEES
         *
         *
         */
        if (orders != null && orders.size() > 0) {
            ticket.blankLine(1);
            ticket.addLineOfDashes();
            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Commandes annulées");
            ticket.addNewLine(1, Formats.CURRENCY.formatValue(caCanceld));
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);
            ticket.addNewLine(3, "Num date heure", "caissier Total");
            for (TicketInfo order : orders) {
                appendOrder(order, ticket);
            }
        }
        if (title.equalsIgnoreCase(" Z caisse ") || title.equalsIgnoreCase(" X caisse ")) {
            ticket.blankLine(1);
            ticket.addLineOfDashes();
            ticket.blankLine(1);

            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Fond de caisse");
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);
            if (title.equalsIgnoreCase(" Z caisse ")) {
                if (zcaisse != null) {
                    ticket.addNewLine(1, " à l'ouverture : " + Formats.CURRENCY.formatValue(zcaisse.getFund_open()));
                    if (zcaisse.getFund_close() > 0) {
                        ticket.addNewLine(1, " à la fermeture :" + Formats.CURRENCY.formatValue(zcaisse.getFund_close()));
                    }
                } else {
                    if (caisse != null) {
                        ticket.addNewLine(1, " à l'ouverture : " + Formats.CURRENCY.formatValue(caisse.getFondCaisse()));
                        ticket.addNewLine(1, " à la fermeture :" + Formats.CURRENCY.formatValue(caisse.getFondClose()));
                    }
                }
            }
            if (title.equalsIgnoreCase(" X caisse ")) {
                ticket.addNewLine(1, " à l'ouverture : " + Formats.CURRENCY.formatValue(caisse.getFondCaisse()));
            }
            if (fondcaisseReel > 0) {
                ticket.addNewLine(1, " Fond de caisse réel avant fermeture :" + Formats.CURRENCY.formatValue(fondcaisseReel));
            }
            if (fondcaissecalcule > 0) {
                ticket.addNewLine(1, " Fond de caisse calculé aprés fermeture:" + Formats.CURRENCY.formatValue(fondcaissecalcule));
            }
            double ecart = fondcaissecalcule - fondcaisseReel;
            if (ecart > 0) {
                ticket.addNewLine(1, "écart :" + Formats.CURRENCY.formatValue(ecart));
            }

        }

        ticket.blankLine(6);
        ticket.cut();
        // Duplicate the ticket content for each extra copy requested
        List<Integer> mesBytesInteger = new ArrayList<>();
        mesBytesInteger.addAll(ticket.bytes);

        for (int h = 1; h < number_impression; h++) {

            ticket.bytes.addAll(mesBytesInteger);
        }
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    /**
     *
     * Test impression
     *
     * @param printer
     */
    public void testPrinter(PrinterInfo printer, Decreaser decreaser) {
        TICKET_WIDTH = printer.getWith();

        Ticket2 ticket2 = new Ticket2((int) TICKET_WIDTH, TICKET_WIDTH);
        ticket2.addLineOfEquals();
        ticket2.addNewLine(1, "Test d'impression : " + printer.getName());
        ticket2.append(" ");
        ticket2.addLineOfEquals();
        ticket2.blankLine(6);
        ticket2.cut();
        printTicket(ticket2, "Erreur d'impression", "erreur d'impression sur cette imprimante", printer, decreaser);
    }

    /**
     *
     * - Generation du ticket client borne (QR code ou code-barres)
     *
     *
     * @param order
     * @param entete
     * @param qrCodeImage
     * @param borne
     * @param barCode
     *
     *
     */
    private Ticket2 generatorTicketBorneCustomerQrBarCode(TicketInfo order, EnteteInfo entete, BufferedImage qrCodeImage, boolean borne, String barCode) {
        TICKET_WIDTH = printerCaisse.getWith();

        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2((int) TICKET_WIDTH, TICKET_WIDTH);
        ticket.setAlign(1);
        /*Add image Qr code*/
        if (qrCodeImage != null) {
            ticket.addImage(qrCodeImage);
        } else {
            if (barCode != null) {
                ticket.appendCodeBar(barCode);
                ticket.addNewLine(1, barCode);
            }
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);
        /*Add header intreprise*/
        appendHeader(ticket, entete);

        ticket.setTextSize(2, 4);
        ticket.addNewLine(1, order.getType().toUpperCase());
        ticket.setBoldText(false);
        ticket.setTextSize(1, 2);
        String orderNum = order.getCaisse() != null ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());
        if (borne) {
            orderNum = order.getNum_order_borne();
            String prefix = (order.getCaisse() != null && !order.getCaisse().isEmpty() && order.getCaisse().length() <= 2) ? order.getCaisse() + "-" : "C-";
            ticket.addNewLine(1, prefix + orderNum);
        } else {
            ticket.addNewLine(1, "Commande  " + orderNum);
        }

        ticket.setTextSize(1, 1);
        ticket.blankLine(1);

        ticket.addNewLine(1, "Merci de passer en caisse pour valider votre commande");
        ticket.setBoldText(true);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, (dateFormatterFull.format(order.getDate())));
        ticket.blankLine(5);
        ticket.cut();
        return ticket;
    }

  
}
