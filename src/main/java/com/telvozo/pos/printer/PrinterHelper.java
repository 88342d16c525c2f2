package com.telvozo.pos.printer;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;
    private static final int ALIGN_RIGHT = 2;

    public static final int LOGO_WIDTH = 256;
    public static final int LOGO_HEIGHT = 256;
    public final SimpleDateFormat dateFormatterYearLess = new SimpleDateFormat("dd/MM");

    public final SimpleDateFormat HorraireFormatter = new SimpleDateFormat("HH'h'mm");
    public final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    SimpleDateFormat dateFormatterText = new SimpleDateFormat("EEEEEE dd MMMMMM yyy à HH:mm", Locale.FRENCH);

    public final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm'm'ss's'");
    public final SimpleDateFormat dateMonthFormatter = new SimpleDateFormat("MMMM yyyy");
    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;

    public static Map ticketStatus = new HashMap();

    public String barIP;

    public int numKitchenTickets;
    public int numBarTickets;

    public String barTicketHeader;
    public String barTicketFooter;

    public String avoirTicketFooter;

    public static boolean printLogo;

    public static String barConnexion;
    public static String defaultKitchenConnexion;
    public static String barUsbDevice;
    public static String defaultKitchenUsbDevice;

    public static int CUSTOMER_TICKET_WIDTH;
    public static int KITCHEN_TICKET_WIDTH;
    public static int AVAILABLE_CUSTOMER_WIDTH;
    public static int MIN_TICKET_LINES;

    public static String LINE_OF_DASHES;
    public static String LINE_OF_STARS;

    public static boolean HAS_CASH_DRAWER;
    public static boolean PRINT_GIVE_BACK;

    public static boolean BOLDER_KITCHEN_TICKET;
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    public static boolean CASH_DRAWER_ON_OXHOO;
    public static boolean ADD_DESCRIPTION_ON_KICTHEN_TICKETS;
    public static boolean ADD_TOTAL_ON_KICTHEN_TICKETS;
    public static boolean SINGLE_ORDER_TYPE;

    public static int BAR_PRINTER_BAUDRATE;
    public static int KITCHEN_PRINTER_BAUDRATE;

    private double min_total = 25;

    public static boolean DELIVERY_SERVICES;
    PrinterInfo printerCaisse;
    PrinterInfo ecranSuivi;
    int z = 0;

    private String prefix_option;
    private int shift_option;
    private int shift_after_name_goption;
    private boolean isBlocPrinted;

    private Ticket2 ticket;

    private List<String> alphaOrder;

    private final String SOURCE_CAISSE = "caisse";
    private final String SOURCE_UBEREAT = "Uber Eats";
    private final String SOURCE_BORNE_CB = "borne cb";
    private final String SOURCE_BORNE = "borne";
    private final String SOURCE_ONLINE = "online";
    private final String SOURCE_WEB = "web";
    private final String MODE_CAISSE = "Caisse";
    private final String INSIDE = "inside";

    public PrinterHelper() {
        init();
    }

    public void init() {
        printerCaisse = AppLocal.printerCaisse;
        ecranSuivi = AppLocal.printerEcranSuivi;
        MIN_TICKET_LINES = 1;
        SINGLE_ORDER_TYPE = false;
        CUSTOMER_TICKET_WIDTH = printerCaisse.getWith();
        KITCHEN_TICKET_WIDTH = 40;
        AVAILABLE_CUSTOMER_WIDTH = CUSTOMER_TICKET_WIDTH - 17;
        LINE_OF_DASHES = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "-");
        LINE_OF_STARS = new String(new char[CUSTOMER_TICKET_WIDTH]).replace("\0", "#");
        barIP = "192.168.1.120";
        numKitchenTickets = 1;
        numBarTickets = 1;
        barTicketHeader = "Bienvenue\n\n";
        barTicketFooter = "Merci et à bientôt";
        avoirTicketFooter = "Merci et à bientôt";
        printLogo = false;
        Ticket2.init(barTicketHeader, barTicketFooter);
        BOLDER_KITCHEN_TICKET = false;
        HAS_CASH_DRAWER = true;
        PRINT_GIVE_BACK = false;
        barConnexion = "reseau";
        defaultKitchenConnexion = "reseau";
        barUsbDevice = "";
        defaultKitchenUsbDevice = "";
        if (barConnexion.equals("USB")) {
            barIP = barUsbDevice;
        }
        CASH_DRAWER_ON_OXHOO = true;
        ADD_DESCRIPTION_ON_KICTHEN_TICKETS = false;
        ADD_TOTAL_ON_KICTHEN_TICKETS = false;
        BAR_PRINTER_BAUDRATE = 1;
        KITCHEN_PRINTER_BAUDRATE = 1;
        DELIVERY_SERVICES = false;
        if (AppLocal.disting_option) {
            prefix_option = "    ";
        } else {
            prefix_option = "";
        }
        shift_option = 7;
        shift_after_name_goption = 4;
        initAlphaOrder();
    }

    public void printKitchenTickets(TicketInfo order, String type, List<PrinterInfo> printers, List<TicketLineInfo> products, List<TicketLineInfo> productsSpLater,
                                    List<TicketLineInfo> productsEmp, List<TicketLineInfo> productsEmpLater
            , String status_borne, Decreaser decreaser, List<OptionItemOrder> optionsToprint, boolean cb_borne) {
        printKitchenTickets(order, type, printers, products, productsSpLater, productsEmp, productsEmpLater, status_borne, decreaser, optionsToprint, null, true, null, cb_borne, false);
    }

    public void printKitchenTickets(TicketInfo order, String type, List<PrinterInfo> printers, List<TicketLineInfo> products, List<TicketLineInfo> productsSpLater,
                                    List<TicketLineInfo> productsEmp, List<TicketLineInfo> productsEmpLater
            , String status_borne, Decreaser decreaser, List<OptionItemOrder> optionsToprint, List<TicketLineInfo> linesdeleted, boolean first_part_of_order,
                                    List<TicketLineInfo> linesUpdated, boolean borne, boolean dishop_ticket) {

        int numPrinters = printers.size();
        String text_commande = "";
        if (!first_part_of_order) {
            text_commande = "Modification de la Commande ";
        }
        int j = 1;
        isBlocPrinted = false;

        String orderNum = getNumOrder(order);

        int index_product = 0;

        for (PrinterInfo printer_r : printers) {
            isBlocPrinted = false;
            TICKET_WIDTH = printer_r.getWith();
            AVAILABLE_WIDTH = printer_r.getWith();
            ticket = null;
            if (!AppLocal.KITCHEN_TICKET_BY_PRODUCT) {
                headerKitchenTicket(order, text_commande, orderNum, borne, dishop_ticket);
            }


            int i = 0;

            for (TicketLineInfo product_r : products) {

                if (!product_r.isNext()) {

                    // the line goes to this printer if it or one of its sub-products does
                    boolean isPrint = false;
                    if (product_r.getPrinterID() == printer_r.getId()) {
                        isPrint = true;
                    } else {
                        for (ProductTicket pt : product_r.getListProducts()) {
                            if (pt.getPrinterID() == printer_r.getId()) {
                                isPrint = true;
                                break;
                            }
                        }
                    }

                    if (isPrint) {


                        if (i > 1 && !AppLocal.KITCHEN_TICKET_BY_PRODUCT && products.get(i - 1).isNext()
                                && products.get(i - 1).getNextRetourn().contains("Faire") && products.get(i - 1).getPrinterID() != printer_r.getId()) {
                            ticket.blankLine(1);
                            ticket.addNewLine(1, products.get(i - 1).getNextRetourn());
                            ticket.blankLine(1);
                        }

                        if (AppLocal.KITCHEN_TICKET_BY_PRODUCT) {
                            if (product_r.getListProducts() == null || product_r.getListProducts().isEmpty()) {
                                headerKitchenTicket(order, orderNum, index_product);
                            }

                        }


                        if (AppLocal.KITCHEN_TICKET_BY_PRODUCT && product_r.getListProducts() != null && !product_r.getListProducts().isEmpty()) {
                            addDetailProductAndSubProduct(product_r, printer_r, "(AJOUTER) ", first_part_of_order, order, orderNum, decreaser, index_product, dishop_ticket);

                        } else {
                            addDetailProduct(ticket, product_r, printer_r, "(AJOUTER) ", first_part_of_order);
                        }


                        if (AppLocal.KITCHEN_TICKET_BY_PRODUCT && (product_r.getListProducts() == null || product_r.getListProducts().isEmpty())) {
                            footerKitchenTicket(ticket, printer_r, orderNum, decreaser, dishop_ticket, 0, 0, order);
                        }
                        index_product++;
                        if (i < products.size() - 1 && !AppLocal.KITCHEN_TICKET_BY_PRODUCT && products.get(i + 1).isNext() && products.get(i + 1).getNextRetourn().contains("Faire")) {
                            ticket.blankLine(1);
                            ticket.addNewLine(1, products.get(i + 1).getNextRetourn());
                            ticket.blankLine(1);
                            products.get(i + 1).setPrinterID(printer_r.getId());
                        }


                    }

                } else {
                    if (!products.get(i).getNextRetourn().contains("Faire")) {
                        if (!isBlocPrinted) {
                            isBlocPrinted = true;
                            addBloc(ticket, order, borne);

                            ticket.blankLine(1);

                            ticket.addNewLine(1, products.get(i + 1).getNextRetourn());
                            ticket.blankLine(1);
                        }
                    }
                }

                i++;
            }
            if (!AppLocal.KITCHEN_TICKET_BY_PRODUCT) {
                if (optionsToprint != null) {
                    ticket.blankLine(1);
                    ticket.setTextSize(AppLocal.size_supplement, 2);
                    for (OptionItemOrder gitem : optionsToprint) {
                        if (gitem.getPrinter() == printer_r.getId()) {
                            addNameOption(ticket, gitem);
                            ticket.setReversedText(false);
                            ticket.blankLine(2);
                        }
                    }
                    ticket.setTextSize(1, 2);
                }
                // Spécial plat à servir dans longlemps
                if (productsSpLater != null && productsSpLater.size() > 0 && existLines(printer_r, productsSpLater)) {
                    ticket.addNewLine(1, " **** " + AppLocal.text_later + " **** ");
                    for (TicketLineInfo p : productsSpLater) {
                        printLineLater(ticket, p, printer_r, i, first_part_of_order);
                    }
                }

                if ((productsEmp != null && productsEmp.size() > 0) || (productsEmpLater != null && productsEmpLater.size() > 0)) {
                    if (existLines(printer_r, productsEmp) || existLines(printer_r, productsEmpLater)) {
                        addBlocLater(ticket);

                        if (productsEmp != null) {
                            for (TicketLineInfo p : productsEmp) {
                                printLineLater(ticket, p, printer_r, i, first_part_of_order);
                            }
                        }
                        // Spécial à to go dans longlemps
                        if (productsEmpLater != null && productsEmpLater.size() > 0 && existLines(printer_r, productsEmpLater)) {
                            ticket.addNewLine(1, " **** " + AppLocal.text_later + " **** ");
                            for (TicketLineInfo p : productsEmpLater) {
                                printLineLater(ticket, p, printer_r, i, first_part_of_order);
                            }
                        }
                    }
                }


                if (linesdeleted != null) {
                    for (TicketLineInfo line : linesdeleted) {
                        if (line.getPrinterID() == printer_r.getId()) {
                            ticket.setTextSize(1, 2);
                            if (!line.isNext()) {
                                String str = formatMax("( ANNULER ) " + line.printName());
                                ticket.addNewLine(1, str);
                                ticket.blankLine(1);
                            }
                        }
                    }
                    ticket.setTextSize(1, 1);
                }

                if (linesUpdated != null) {
                    for (TicketLineInfo newline : linesUpdated) {
                        if (newline.getPrinterID() == printer_r.getId()) {
                            ticket.setTextSize(1, 2);
                            addDetailProduct(ticket, newline, printer_r, "(modifie) ", first_part_of_order);
                        }
                    }

                    ticket.setTextSize(1, 1);
                }

                if (status_borne != null) {
                    addTextBloc(ticket, status_borne.toUpperCase());
                }
                System.out.println("+++++++++++ order.getComment() : " + order.getComment());
                if (order.getComment() != null && !order.getComment().isEmpty()) {
                    addNote(ticket, "Commentaire : " + order.getComment());
                }
                footerKitchenTicket(ticket, printer_r, orderNum, decreaser, dishop_ticket, numPrinters, j, order);
                j++;
            }
        }
    }


    public void printKitchenTicketsAllProduct(PrinterInfo printerSummaryKitchen, TicketInfo order, boolean displayQuantity,
                                              boolean fondNoir, boolean isSeparate, Decreaser decreaser, boolean cb_borne, boolean delivery_order, boolean error_send_to_caisse, String num_order_borne) {
        TICKET_WIDTH = printerSummaryKitchen.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(AVAILABLE_WIDTH, TICKET_WIDTH);


        if (!AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER) {
            ticket.setTextSize(2, 2);
            ticket.setReversedText(true);
            ticket.addNewLine(1, " " + order.getType() + " ");
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);

        }
        ticket.blankLine(1);
        ticket.setTextSize(4, 5);
        String NUM_ORDER = (num_order_borne != null && !num_order_borne.isEmpty()) ? num_order_borne : order.getNumberOrder(true, false);
        ticket.addNewLine(1, "RECAP " + NUM_ORDER);
        ticket.setTextSize(2, 2);
        if (!AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER) {
            String payee2 = "Payée";
            if (!order.isPaid() && !order.isPlatform_order()) {
                payee2 = "Impayée";
            }
            if (!order.isPaid()) {
                ticket.setReversedText(true);
            }

            ticket.addNewLine(1, payee2);
            ticket.setReversedText(false);
        }


        ticket.blankLine(1);
        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }

        if (order.getCouverts() != 0) {
            ticket.addNewLine(1, "Couverts " + order.getCouverts());
        }

        ticket.setTextSize(1, 1);
        ticket.blankLine(2);
        appendInfoCustomer(order, ticket, 1);


        ticket.blankLine(2);

        // detail commande
        sortLinesOrder(order);
        int i = 0;

        for (TicketLineInfo product : order.getLines()) {
            if (product.getProductName() != null && product.getProductName().equalsIgnoreCase("Frais de livraison")) continue;
            boolean print_able = true;

            if (!product.isNext()) {
                if (print_able) {
                    ticket.setTextSize(1, 2);
                    if (AppLocal.PRODUCT_KITCHEN_BOLD) {
                        ticket.setBoldText(true);
                    }
                    addNameProduit(ticket, product, fondNoir);

                    loadIngredient(product, ticket);


                    for (ItemOrderInfo it : product.getListIngredients()) {
                        if (it.getIdProduct() == -1 || it.getIdProduct() == 0) {
                            String str = "#### SANS " + it.printName(true) + " ####";
                            str = formatMax(str);
                            ticket.addNewLine(1, str);

                        }
                    }

                    for (OptionItemOrder supp : product.getListSupplements()) {
                        if (supp.getIdProduct() == -1 || supp.getIdProduct() == 0) {
                            appendSupplemntKitchen(supp, ticket, true);
                        }
                    }



                    for (ProductTicket pr : product.getListProducts()) {
                        String full_name_item = pr.getNumberProduct() > 1 ? pr.getNumberProduct() + " " + pr.getNameProduct() : pr.getNameProduct();

                        full_name_item = "  " + full_name_item;
                        String str = formatMax(full_name_item);

                        ticket.setTextSize(2, 2);
                        ticket.addNewLine(0, str);
                        ticket.setTextSize(1, 2);

                        for (ItemOrderInfo it : product.getListIngredients()) {
                            if (it.getIdProduct() == pr.getIdProduct() && it.getIdCarte() == pr.getIdCarte() && it.getIndex_carte() == pr.getIndex_carte()) {
                                str = "#### SANS " + it.printName(true) + " ####";
                                str = formatMax(str);
                                ticket.addNewLine(1, str);
                            }
                        }
                        for (OptionItemOrder supp : product.getListSupplements()) {
                            if (supp.getIdProduct() == pr.getIdProduct() && supp.getIdCarte() == pr.getIdCarte() && supp.getIndex_carte() == pr.getIndex_carte()) {
                                appendSupplemntKitchen(supp, ticket, true);
                            }
                        }
                        if (pr.getComment() != null && !pr.getComment().isEmpty()) {
                            addNote(ticket, pr.getComment());
                        }
                    }


                    if (product.getDescription() != null && !product.getDescription().isEmpty() && !AppLocal.HIDE_DESCRIPTION_PRODUCT_IN_TICKET) {
                        ticket.addNewLine(0, product.getDescription());
                    }



                    if (product.getNote() != null) {
                        addNote(ticket, product.getNote());
                    }

                }
            } else {
                if ((i > 0 && order.getLine(i - 1).getPrinterID() != 1) || (i < (order.getLinesCount() - 1) && order.getLine(i + 1).getPrinterID() != 1)) {
                    ticket.blankLine(2);
                    ticket.setTextSize(1, 2);
                    ticket.addNewLine(1, product.getNextRetourn());
                    ticket.blankLine(2);
                }
            }

            i++;
        }


        if (AppLocal.TOTAL_RECAP || delivery_order || (AppLocal.PRINT_RECAP_DELIVERY && (order.getType() != null && order.getType().equalsIgnoreCase("En Livraison")))) {
            ticket.setBoldText(false);
            ticket.addLineOfDashes();
            ticket.setBoldText(true);
            ticket.setTextSize(2, 2);
            ticket.addNewLine(3, "Total :", new Object[]{order.printTotal()});
            ticket.setTextSize(1, 1);
            ticket.setBoldText(false);
            ticket.addLineOfDashes();
        }
        if (order.getComment() != null && !order.getComment().isEmpty()) {
            addNote(ticket, "Commentaire : " + order.getComment());
            ticket.blankLine(1);
        }
        if (AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER) {
            ticket.blankLine(1);
            ticket.setTextSize(2, 2);
            ticket.setReversedText(true);
            ticket.addNewLine(1, " " + order.getType() + " ");
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
            ticket.setTextSize(2, 2);
            String payee2 = "Payée";
            if (!order.isPaid() && !order.isPlatform_order()) {
                payee2 = "Impayée";
            }
            if (!order.isPaid()) {
                ticket.setReversedText(true);
            }

            ticket.addNewLine(1, payee2);
            ticket.setReversedText(false);
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        addBloc(ticket, order, false, true, cb_borne);

        ticket.blankLine(1);
        if (error_send_to_caisse) {
            ticket.setTextSize(2, 2);
            ticket.addNewLine(1, "MERCI DE DE PASSER À LA CAISSE");
        }

        if (order.getSource_order() != null) {
            ticket.addNewLine(1, "Source " + order.getSource_order());
        }

        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, dateFormatterFull.format(new Date()));
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerSummaryKitchen.getIp(), printerSummaryKitchen.getNamePrinter(), printerSummaryKitchen.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket caisse a échoué.",
                printerSummaryKitchen.getPort(), printerSummaryKitchen.getBand_rate(), printerSummaryKitchen, decreaser);

    }


}
