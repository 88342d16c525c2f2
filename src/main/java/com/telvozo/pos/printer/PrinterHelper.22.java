package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.EquipmentTurnover;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.TicketUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;


    public final SimpleDateFormat HorraireFormatter = new SimpleDateFormat("HH'h'mm");

    public  static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;

    public static int TICKET_WIDTH, AVAILABLE_WIDTH;



    PrinterInfo printerCaisse;

    private int shift_option;
    private int shift_after_name_goption;


    public void printCloseCaisseGlobal(LinkedHashMap<String, Object> map_infos, MarqueNFC marqueNF, Date dateStart, Date dateEnd, Decreaser decreaser, int number_impression) {


        int nbOrder = (map_infos.get("nbOrders") != null) ? (int) map_infos.get("nbOrders") : 0;
        double caNet = (map_infos.get("turnover") != null) ? (double) map_infos.get("turnover") : 0.0;
        double turnoverCanceled = (map_infos.get("turnover_canceled") != null) ? (double) map_infos.get("turnover_canceled") : 0.0;
        List<PaymentLine> payments = (map_infos.get("payments") != null) ? (List<PaymentLine>) map_infos.get("payments") : null;
        List<UserCaisseInfo> users = (map_infos.get("users") != null) ? (List<UserCaisseInfo>) map_infos.get("users") : null;
        List<RankTypeOrder> dataTypeOrders = (map_infos.get("typeOrders") != null) ? (List<RankTypeOrder>) map_infos.get("typeOrders") : null;
        List<EquipmentTurnover> equipments = (map_infos.get("equipments") != null) ? (List<EquipmentTurnover>) map_infos.get("equipments") : null;
        List<TaxeLine> taxes = (map_infos.get("taxes") != null) ? (List<TaxeLine>) map_infos.get("taxes") : null;
        List<TicketInfo> canceledOrders = (map_infos.get("canceled_order") != null) ? (List<TicketInfo>) map_infos.get("canceled_order") : null;
        List<TicketInfo> discountOrders = (map_infos.get("discount_order") != null) ? (List<TicketInfo>) map_infos.get("discount_order") : null;

        int nbTResto, nbCB;
        nbCB = nbTResto = 0;
        double totalDiscount = (map_infos.get("totalDiscount") != null) ? (double) map_infos.get("totalDiscount") : 0.0;
        double totalDiscountOnLines = (map_infos.get("totalDiscountLines") != null) ? (double) map_infos.get("totalDiscountLines") : 0.0;



        List<String> not_available = (map_infos.get("not_available") != null) ? (List<String>) map_infos.get("not_available") : null;
        double total_taxe = 0;

        String title_1 = "Rapport Financier";

        String title_2 = " X Global ";
        if (not_available != null && !not_available.isEmpty()) {
            title_2 = title_2 + "(incomplet)";
        }


        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        ticket.setBoldText(true);
        appendHeader_Marque(ticket, marqueNF);
        ticket.setBoldText(false);

        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(1, title_1.toUpperCase());
        ticket.addNewLine(1, title_2.toUpperCase());
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, ((dateStart.getYear() == dateEnd.getYear()) ? dateFormatter.format(dateStart) : dateFormatter.format(dateStart)) + "    " + HorraireFormatter.format(dateStart));
        ticket.addNewLine(1, ((dateStart.getYear() == dateEnd.getYear()) ? dateFormatter.format(dateEnd) : dateFormatter.format(dateEnd)) + "    " + HorraireFormatter.format(dateEnd));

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


        if (taxes != null) {

            ticket.addLineOfDashes();
            ticket.blankLine(1);

            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "TVA");
            ticket.setBoldText(false);
            ticket.setTextSize(1, 1);

            for (TaxeLine taxe_1 : taxes) {
                total_taxe += taxe_1.getTax();
            }

            ticket.addNewLine(1, "TVA à reverser: " + Formats.CURRENCY.formatValue(total_taxe));

            for (TaxeLine taxe : taxes) {
                String name_taxe = (taxe.getName() != null && !taxe.getName().isEmpty()) ? taxe.getName() : "";
                ticket.addNewLine(1, "TVA " + name_taxe + " : " + Formats.CURRENCY.formatValue(taxe.getTax()));
            }


            ticket.blankLine(1);
        }


        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Répartition encaissement");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);

        if (payments != null) {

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

                if (paymentLine.getM_PaymentType().equalsIgnoreCase("Ticket Resto")) {
                    nbTResto = paymentLine.getNombre();
                }

                if (paymentLine.getM_PaymentType().equalsIgnoreCase("CB")) {
                    nbCB = paymentLine.getNombre();
                }
            }
        }

        if (nbTResto > 0) {
            ticket.addNewLine(1, nbTResto + " Tickets Resto");
        }

        if (nbCB > 0) {
            ticket.addNewLine(1, nbCB + " CB");
        }


        ticket.blankLine(1);


        ticket.addLineOfDashes();
        ticket.blankLine(1);

        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Répartition type");
        ticket.setBoldText(false);

        ticket.setTextSize(1, 1);
        if (dataTypeOrders != null) {
            for (RankTypeOrder type : dataTypeOrders) {
                ticket.addNewLine(1, type.getName() + " : " + Formats.CURRENCY.formatValue(type.getCa()));
            }
        }

        ticket.blankLine(1);


        ticket.addLineOfDashes();
        ticket.blankLine(1);
        ticket.setTextSize(1, 2);
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Réductions et promotions");
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);


        ticket.addNewLine(1, "Réductions sur les commandes: " + Formats.CURRENCY.formatValue(totalDiscount));
        ticket.addNewLine(1, "Réductions sur les articles: " + Formats.CURRENCY.formatValue(totalDiscountOnLines));


        /** Liste des noeuds orders  * */
        if (discountOrders != null && discountOrders.size() > 0) {
            ticket.blankLine(2);
            ticket.addNewLine(3, "Num date heure", "caissier Total");

            for (TicketInfo order : discountOrders) {
                appendOrder(order, ticket);
            }
        }

        ticket.blankLine(1);


        if (users != null) {

            ticket.addLineOfDashes();
            ticket.blankLine(1);

            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "CA par Caissier");
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);

            for (UserCaisseInfo user : users) {
                ticket.addNewLine(1, user.getName() + " : " + user.printTotal());
            }

            ticket.blankLine(1);
        }


        if (canceledOrders != null && canceledOrders.size() > 0) {

            ticket.blankLine(1);
            ticket.addLineOfDashes();

            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "Commandes annulées");
            ticket.addNewLine(1, Formats.CURRENCY.formatValue(turnoverCanceled));
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);
            ticket.addNewLine(3, "Num date heure", "caissier Total");

            for (TicketInfo order : canceledOrders) {
                appendOrder(order, ticket);
            }


        }


        if (equipments != null || (not_available != null && !not_available.isEmpty())) {
            ticket.blankLine(1);
            ticket.addLineOfDashes();
            ticket.blankLine(1);

            ticket.setTextSize(1, 2);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "CA par équipement");
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);


            if (equipments != null) {
                for (EquipmentTurnover equipment : equipments) {
                    ticket.addNewLine(1, equipment.getName() + " : " + Formats.CURRENCY.formatValue(equipment.getTurnover()));
                }
            }


            if (not_available != null && !not_available.isEmpty()) {

                for (String equipmentNoAvailable : not_available) {
                    ticket.addNewLine(1, equipmentNoAvailable + " : équipement indisponible");
                }
            }

        }


        ticket.blankLine(6);
        ticket.cut();

        List<Integer> mesBytesInteger = new ArrayList<>();

        // repeat the ticket content once per extra copy requested
        mesBytesInteger.addAll(ticket.bytes);
        for (int h = 1; h < number_impression; h++) {
            ticket.bytes.addAll(mesBytesInteger);
        }

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Fermeture de caisse", "L'impression du ticket de fermeture de caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    public void printDeliverooTicket(TicketInfo order, MarqueNFC marqueNF) {

        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);


        ticket.blankLine(1);

        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }

        ticket.setBoldText(true);
        appendHeader_Marque(ticket, marqueNF);


        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }


        ticket.addNewLine(1, "Commande N°" + order.getNumero_platform_order());
        ticket.setBoldText(true);
        ticket.addNewLine(1, dateFormatterFull.format(order.getDate())  + " - " + order.getType().toUpperCase());


        ticket.setBoldText(false);


        appendInfoCustomer(order, ticket, 1);

        ticket.addLineOfDashes();

        ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL");
        ticket.addLineOfDashes();

        sortLinesOrder(order);

        for (TicketLineInfo line : order.getLines()) {

            if (!line.isNext()) {
                appendProduct(line, ticket, order.isPaid());
            }
        }


        ticket.blankLine(1);
        ticket.addLineOfDashes();

        ticket.setBoldText(true);

        ticket.setTextSize(2, 2);

        ticket.addNewLine(3, "Net à payer :", order.printTotal());

        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);

        ticket.addLineOfDashes();

        if(order.getDiscount() > 0){

            if(order.getTypeDiscount().equalsIgnoreCase("pourcentage")){
                ticket.addNewLine(3, "Réduction ", Formats.CURRENCY.formatValue(-Math.abs(order.getDiscount()*order.getTotalOrder()/100) ));
            }else {
                ticket.addNewLine(3, "Réduction ", Formats.CURRENCY.formatValue(-Math.abs(order.getDiscount())));
            }

        }


        /** tries des reglements par nom **/
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
             @Override
             public int compare(PaymentInfo s1, PaymentInfo s2) {
                 return s1.getName().compareToIgnoreCase(s2.getName());
                 }
             }
        );




        ticket.blankLine(1);
        ticket.setBoldText(false);


        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + order.getNumero_platform_order(), "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, null);
    }


    public void printKitchenTickets(TicketInfo order, String type, List<PrinterInfo> printers,
                                    final List<TicketLineInfo> products,
                                    final List<TicketLineInfo> productsSpLater,
                                    final List<TicketLineInfo> productsEmp,
                                    final List<TicketLineInfo> productsEmpLater,
                                    String status_borne, Decreaser decreaser,
                                    final List<OptionItemOrder> optionsToprint,
                                    final List<TicketLineInfo> linesdeleted,
                                    boolean first_part_of_order,
                                    List<TicketLineInfo> linesUpdated,
                                    boolean borne) {

        printKitchenTickets(order, type, printers, products, productsSpLater, productsEmp, productsEmpLater,status_borne, decreaser, optionsToprint, linesdeleted, first_part_of_order, linesUpdated, borne, false);
    }


    public void printKitchenTicketsAllProduct(PrinterInfo printerSummaryKitchen, TicketInfo order, boolean displayQuantity, boolean fondNoir, boolean isSeparate, Decreaser decreaser, boolean cb_borne, boolean delivery_order) {
        printKitchenTicketsAllProduct(printerSummaryKitchen, order, displayQuantity, fondNoir, isSeparate, decreaser, cb_borne, delivery_order, false, null);
    }


    private String getPrefixSpace(int number_space, boolean addChar) {

        StringBuilder space = new StringBuilder();
        int max_space = (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) ? shift_after_name_goption : number_space * shift_option;

        for (int i = 0; i < max_space; i++) {
            space.append(" ");
        }

        if (addChar) {
            space.append("|");
        }

        return space.toString();
    }


    private String getSourceOrder(TicketInfo ticket) {

        if (ticket.getOrdered_from() != null && ticket.getOrdered_from().equals("inside")) {

            if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")) {

                if (ticket.getType() != null && ticket.getType().equalsIgnoreCase("Drive")) {
                    return "Drive";
                } else {
                    return "caisse";
                }
            }


            if (ticket.isPaid()) {
                return "borne cb";
            } else {
                return "borne";
            }
        } else {

            if (ticket.getSent_from() != null) {

                switch (ticket.getSent_from()) {
                    case "borne":
                        return "borne";
                    case "web":
                        return "online";
                    case "Uber Eats":
                        return "Uber Eats";
                    case "Just Eat":
                        return "Just Eat";
                    case "Delivero":
                        return "Delivero";
                    default:
                        return ticket.getSent_from();
                }
            } else {
                return "";
            }
        }
    }
}
