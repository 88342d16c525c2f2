package com.telvozo.pos.printer;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import fr.brivevio.norm.beans.Facture;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrinterHelper {
    public final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public static int TICKET_WIDTH;
    private boolean isBlocPrinted;
    private Ticket2 ticket;

    private List<String> alphaOrder;


    private String getTextItem(ProductTicket item, TicketLineInfo product) {
        StringBuilder itemInfos = new StringBuilder("");
        if (AppLocal.printIngredientExclus && product.getListIngredients().size() > 0) {
            for (ItemOrderInfo ingredient : product.getListIngredients()) {
                if (ingredient.getIdProduct() == item.getIdProduct() && ingredient.getIdCarte() == item.getIdCarte() && ingredient.getIndex_carte() == item.getIndex_carte()) {
                    if (itemInfos.length() == 0)
                        itemInfos.append("(");

                    itemInfos.append(" _SANS " +  ingredient.getNameSupplement());
                }
            }
        }
        if (product.getListSupplements().size() > 0) {
            for (OptionItemOrder supplement : product.getListSupplements()) {
                if (!supplement.isHidden_in_kitchen() && supplement.getIdProduct() == item.getIdProduct() && supplement.getIdCarte() == item.getIdCarte() && supplement.getIndex_carte() == item.getIndex_carte()) {
                    if (itemInfos.length() == 0)
                        itemInfos.append("(");
                    else
                        itemInfos.append(" + ");

                    if (supplement.getNumberOption() > 1) {
                        itemInfos.append(supplement.getNumberOption() + "x" + supplement.getNameSupplement() + loadWeightOption(supplement));
                    } else
                        itemInfos.append(supplement.getNameSupplement() + loadWeightOption(supplement));
                }
            }
        }
        if (itemInfos.length() > 0) {
            itemInfos.append(")");
            return itemInfos.toString();
        }

        return null;
    }

    private void headerKitchenTicket(TicketInfo order, String text_commande, String orderNum, boolean borne, boolean dishop_ticket) {
        ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        if (!AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER) {
            ticket.setTextSize(2,2);
            ticket.setReversedText(true);
            ticket.addNewLine(1, " " + order.getType() + " ");
            ticket.setReversedText(false);
            ticket.setTextSize(1,1);
        }

        ticket.blankLine(1);
        ticket.setTextSize(2,2);
        if (text_commande != null && !text_commande.isEmpty())
            ticket.addNewLine(1, text_commande);


        if (order.getNum_order_kitchen() != -1 || AppLocal.DISPLAY_NUM_ORDER) {
            ticket.setTextSize(5, 5);
            ticket.setBoldText(true);
            ticket.addNewLine(1, "#" + orderNum);
            ticket.setTextSize(1,1);
            ticket.setBoldText(false);
        }

        ticket.setTextSize(2,2);
        if (AppLocal.DISPLAY_NAME_SERVER && order.getUser() != null)
            ticket.addNewLine(1, "Serveur " + order.getUser().getName());

        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }

        if (order.getName_customer() != null && !order.getName_customer().isEmpty())
            ticket.addNewLine(1, "Client : " + order.getName_customer());

        if (dishop_ticket)
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));

        if (order.getDelivered() != null && order.getDelivered().after(order.getDate()))
            ticket.addNewLine(1, "Prévue : " + timeFormatter.format(order.getDelivered()));

        if (!AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER) {
            String status_order = "Payée";
            if (!order.isPaid() && !order.isPlatform_order())
                status_order = "Impayée";

            if (!order.isPaid())
                ticket.setReversedText(true);
            ticket.addNewLine(1, status_order);
            ticket.setReversedText(false);
        }

        ticket.blankLine(1);
        if (!isBlocPrinted) {
            isBlocPrinted = true;
            addBloc(ticket, order, borne);
        }
    }

    private void footerKitchenTicket(Ticket2 ticket, PrinterInfo printer, String orderNum, Decreaser decreaser, boolean dishop_ticket, int numPrinters, int j, TicketInfo order) {
        ticket.blankLine(1);

        if (AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER) {
            ticket.blankLine(1);
            ticket.setTextSize(2,2);
            ticket.setReversedText(true);
            ticket.addNewLine(1, " " + order.getType() + " ");
            ticket.setReversedText(false);
            ticket.setTextSize(1,1);
            ticket.blankLine(1);

            ticket.setTextSize(2,2);
            String status_order = "Payée";
            if (!order.isPaid() && !order.isPlatform_order())
                status_order = "Impayée";

            if (!order.isPaid())
                ticket.setReversedText(true);
            ticket.addNewLine(1, status_order);
            ticket.setReversedText(false);
            ticket.setTextSize(1,1);
            ticket.blankLine(1);
        }

        String source_order = getSourceOrder(order);
        if (source_order != null && !source_order.isEmpty()) {
            ticket.addNewLine(1, "Source : " + source_order);
        }
        ticket.addNewLine(1, String.format("Ticket %d/%d", j , numPrinters));
        if (!dishop_ticket) {
            ticket.setTextSize(1, 2);
            ticket.addNewLine(1, dateFormatterFull.format(new Date()));
        }
        ticket.blankLine(5);
        ticket.cut();

        List<Integer> mesBytesInteger = new ArrayList<>();
        mesBytesInteger.addAll(ticket.bytes);


        // Repeat the ticket content once for each configured copy
        for (int h=1; h<printer.getNumber(); h++) {
            ticket.bytes.addAll(mesBytesInteger);
        }

        printConsole(ticket.bytes);
        printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + orderNum, "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(),  printer, decreaser);
    }

    private void headerKitchenTicket(TicketInfo order, String orderNum, int index_product) {
        ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Borne") || (order.getSent_from() != null && order.getSent_from().equalsIgnoreCase("borne")))
            orderNum = "B" + orderNum;

        if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse") && (order.getOrdered_from() != null && order.getOrdered_from().equalsIgnoreCase("inside") || (order.getSent_from() != null && order.getSent_from().equalsIgnoreCase("caisse"))))
            orderNum = "C" + orderNum;

        if (index_product < alphaOrder.size()) {
            String alpha_char = alphaOrder.get(index_product);
            orderNum = orderNum + "-" + alpha_char;
        }
        ticket.blankLine(1);

        if (AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
            ticket.setReversedText(true);
            ticket.setTextSize(4, 4);
        }
        ticket.addNewLine(1, orderNum);
        if (AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
            ticket.setReversedText(false);
        }

        ticket.blankLine(1);
        ticket.setTextSize(1,1);
        ticket.addNewLine(1, timeFormatter.format(order.getDate()));
        ticket.blankLine(1);
        System.out.println("++++++++++ ticket 2 : " + ticket);
    }

    private void addDetailProductAndSubProduct(TicketLineInfo product, PrinterInfo printer, String prefix, boolean first_part_of_order, TicketInfo order, String orderNum, Decreaser decreaser, int index_product, boolean dishop_ticket) {

        ProductTicket productMenu;
        int h = 1;
        String str;
        for (int i = 0; i < product.getListProducts().size(); i++) {
            productMenu = product.getListProducts().get(i);
            if (productMenu.getPrinterID() == printer.getId()) {
                headerKitchenTicket(order, orderNum, index_product);
                ticket.setTextSize(1, 2);
                if (AppLocal.PRODUCT_KITCHEN_BOLD)
                    ticket.setBoldText(true);

                if (first_part_of_order)
                    addNameProduit(ticket, product, AppLocal.PRINT_FOND);
                else
                    addNameProduit(ticket, product, true, prefix, AppLocal.PRINT_FOND);

                String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                str = formatMax("  " + full_name_item);
                ticket.align(0, str);

                if (str.length() < TICKET_WIDTH) {
                    int numSpace = TICKET_WIDTH - str.length();
                    for (int j = 0; j < numSpace; j++) {
                        ticket.append(" ");
                    }
                }
                ticket.blankLine(1);

                for (ItemOrderInfo ingredient : product.getListIngredients()) {
                    if (ingredient.getIdProduct() == productMenu.getIdProduct() && ingredient.getIdCarte() == productMenu.getIdCarte() && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                        str = formatMax("#### SANS " +  ingredient.getNameSupplement() + " ####");
                        ticket.addNewLine(1, str);
                    }
                }

                int id_groupe_option = 0;
                String prefix_space;
                for (OptionItemOrder supplement : product.getListSupplements()) {
                    if (!supplement.isNo_printable() && !supplement.isHidden_in_kitchen()) {
                        if (supplement.getIdProduct() == productMenu.getIdProduct() && supplement.getIdCarte() == productMenu.getIdCarte() && supplement.getIndex_carte() == productMenu.getIndex_carte()) {
                            if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
                                if (id_groupe_option != supplement.getId_groupe_option()) {
                                    prefix_space = getPrefixSpace(supplement.getShift_option(), true);
                                    ticket.addNewLine(0, prefix_space + supplement.getName_groupe_option());
                                }
                                id_groupe_option = supplement.getId_groupe_option();
                            }
                            appendSupplemntKitchen(supplement, ticket);
                        }
                    }
                }

                footerKitchenTicket(ticket, printer, orderNum, decreaser, dishop_ticket, product.getListProducts().size(), h, order);
                h++;
            }
        }
    }

    private void initAlphaOrder() {
        alphaOrder = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            alphaOrder.add(String.valueOf(c));
        }
    }


    private void addNumOrder(Ticket2 ticket, TicketInfo order) {

        if (order.getNum_order_kitchen() != 0 && order.getNum_order_kitchen() != -1 || AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
            String num_to_print = order.getNumberOrderToPrint();
            if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Borne") || (order.getSent_from() != null && order.getSent_from().equalsIgnoreCase("borne")))
                num_to_print = "B " + num_to_print;

            if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse") && (order.getOrdered_from() != null && order.getOrdered_from().equalsIgnoreCase("inside") || (order.getSent_from() != null && order.getSent_from().equalsIgnoreCase("caisse"))))
                num_to_print = "C " + num_to_print;

            ticket.setReversedText(true);
            ticket.setTextSize(4, 4);

            ticket.addNewLine(1, "  " + num_to_print + "  ");
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
        }
    }

    private void appendHeaderFacture(Ticket2 ticket, Facture facture) {
        if (facture != null) {
            if (facture.getCompany_sender() != null && !facture.getCompany_sender().isEmpty()) {
                ticket.setTextSize(1,2);
                ticket.addNewLine(1, facture.getCompany_sender());
                ticket.setTextSize(1,1);
            }

            if (facture.getAddress_sender() != null && !facture.getAddress_sender().isEmpty())
                ticket.addNewLine(1, facture.getAddress_sender());

            if (facture.getZip_code_sender() != null && !facture.getZip_code_sender().isEmpty() && facture.getCity_sender() != null && !facture.getCity_sender().isEmpty())
                ticket.addNewLine(1, facture.getZip_code_sender() + " " +facture.getCity_sender());

            if (facture.getCountry_sender() != null && !facture.getCountry_sender().isEmpty())
                ticket.addNewLine(1, "Pays : " +facture.getCountry_sender());

            if (facture.getCode_NAF_sender() != null && !facture.getCode_NAF_sender().isEmpty())
                ticket.addNewLine(1, "Code NAF : " + facture.getCode_NAF_sender());

            if (facture.getSiret_sender() != null && !facture.getSiret_sender().isEmpty())
                ticket.addNewLine(1, "Siret : " + facture.getSiret_sender());

            if (facture.getNum_tva() != null && !facture.getNum_tva().isEmpty())
                ticket.addNewLine(1, "TVA intra : " + facture.getNum_tva());

            if (facture.getForme_juridique_sender() != null && !facture.getForme_juridique_sender().isEmpty())
                ticket.addNewLine(1, "Forme juridique : " + facture.getForme_juridique_sender());

            if (facture.getCapital_social_sender() != null && !facture.getCapital_social_sender().isEmpty())
                ticket.addNewLine(1, "Capital social : " + facture.getCapital_social_sender());

            if (facture.getRCS_sender() != null && !facture.getRCS_sender().isEmpty())
                ticket.addNewLine(1, "RCS : " + facture.getRCS_sender());

            if (facture.getGreffe_sender() != null && !facture.getGreffe_sender().isEmpty())
                ticket.addNewLine(1, "Ville de greffe : " + facture.getGreffe_sender());

            if (facture.getMetier_sender() != null && !facture.getMetier_sender().isEmpty())
                ticket.addNewLine(1, "Metier : " + facture.getMetier_sender());
        }

        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals(""))
            ticket.addNewLine(1 , "TEL: " + AppLocal.phoneRestaurant);

        if (AppLocal.header != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1,1);
            ticket.align(1, AppLocal.header);
            ticket.setTextSize(1,1);
            ticket.blankLine(1);
        }
    }

    // Moves delivery and service fee lines to the end of the order
    private void sortLinesOrder(TicketInfo order) {

        if (order.getLinesCount() > 1) {
            List<TicketLineInfo> lines = new ArrayList<>();
            List<TicketLineInfo> lines_fees = new ArrayList<>();
            for(TicketLineInfo line : order.getLines()) {
                if (line.getProductName() != null && (line.getProductName().equalsIgnoreCase("Frais de livraison") || line.getProductName().equalsIgnoreCase("Frais de gestion")))
                    lines_fees.add(line);
                else
                    lines.add(line);
            }
            order.setLines(lines);
            order.getLines().addAll(lines_fees);
        }
    }

}
