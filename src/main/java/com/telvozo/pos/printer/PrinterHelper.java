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
import com.telvozo.format.Formats;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import fr.brivevio.norm.beans.Duplicata;
import com.telvozo.pos.ticket.CarteOrder;
import com.telvozo.pos.ticket.ProductOrder;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TurnoverInfo;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import com.telvozo.AppConstants;
import fr.brivevio.norm.beans.Facture;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.beans.OrderOnLine;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.GenPDF;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import java.io.FileNotFoundException;
import java.io.IOException;
import org.json.JSONArray;
import org.json.JSONObject;
import com.telvozo.pos.ticket.SupplementItemInfo;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.JustificatifPayment;
import com.glory.fcc.service.BrueBoxServiceStub;
import com.glory.fcc.service.IUserInterface;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import com.telvozo.controllers.GloryController;
import fr.brivevio.glory.POSSimple.Collect;
import com.telvozo.pos.ticket.EquipmentTurnover;
import com.telvozo.qrcode.QrCodeHelper;
import fr.brivevio.dorreria.dao.entities.ZGlobalInfoDTO;
import fr.brivevio.dorreria.dao.entities.ZHostNameDTO;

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




    public void printKitchenTicketsMAJ1(TicketInfo order, String type, List<PrinterInfo> printers,
        List<TicketLineInfo> productToprint,
        List<TicketLineInfo> productSpLater,
        List<TicketLineInfo> productEmp,
        List<TicketLineInfo> productEmpLater,
        List<TicketLineInfo> deleteList, boolean fondNoir, boolean isSeparate, boolean displayNumOrder, boolean displayServeur, Decreaser decreaser) {

      System.out.println("++++++++++ productToprint : "+productToprint);
      int sizePrinters = printers.size();
      int j = 1;
      String orderNum = getNumOrder(order);
      // for each printer we generate a different ticket
      for (PrinterInfo printer : printers) {
        boolean isBlocPrinted = false;
        int countDelete = 0;
        for (TicketLineInfo product: deleteList) {
          if (product.getPrinterID() == printer.getId()) {
            countDelete++;
          }
          for (ProductTicket productMenu : product.getListProducts()) {
              if (productMenu.getPrinterID() == printer.getId()) {
                  countDelete++;
              }
          }
        }
        int countUpdate = 0;
        List<TicketLineInfo> allLines = new ArrayList<>();
        allLines.addAll(productToprint);
        if (productSpLater != null) {
            allLines.addAll(productSpLater);
        }
        if (productEmp != null) {
            allLines.addAll(productEmp);
        }
        if (productEmpLater != null) {
            allLines.addAll(productEmpLater);
        }
        for (TicketLineInfo product: allLines) {
          if (product.getPrinterID() == printer.getId()) {
            countUpdate++;
          }else {
            for (ProductTicket productMenu : product.getListProducts()) {
              if (productMenu.getPrinterID() == printer.getId()) {
                  countUpdate++;
              }
            }
          }

          if (!"add".equals(product.getTypeUpdate()) && product.isMenu()) {
            for (ProductTicket productMenu : product.getListDelete()) {
              if (productMenu.getPrinterID() == printer.getId()) {
                  countUpdate++;
              }
            }
            for (ProductTicket productMenu : product.getListNew()) {
                if (productMenu.getPrinterID() == printer.getId()) {
                    countUpdate++;
                }
            }
            for (ProductTicket productMenu : product.getListUpdate()) {
                if (productMenu.getPrinterID() == printer.getId()) {
                    countUpdate++;
                }
            }
          }

        }
        System.out.println("++++++++ countUpdate : "+countUpdate);
        if (countDelete == 0 && countUpdate == 0) {
          continue;
        }

        TICKET_WIDTH = printer.getWith();
        AVAILABLE_WIDTH = printer.getWith();
        Ticket2 ticket = new Ticket2(printer.getWith(),printer.getWith());
        ticket.blankLine(1);

        ticket.setTextSize(2, 2);
        ticket.setBoldText(true);
          ticket.addNewLine(1,"Modification ");
          ticket.setTextSize(1, 2);
          ticket.addNewLine(1,"Commande "+orderNum);
          if (displayServeur && order.getUser() != null) {
            ticket.addNewLine(1,"Serveur "+order.getUser().getName());
          }
          if (order.getNumTable() != 0) {
            ticket.setTextSize(2, 2);
            String str = "Table N° " +order.getNumTable();
            ticket.addNewLine(1, str);
          }
        ticket.setBoldText(false);

          if (countDelete != 0) {
            ticket.setTextSize(1, 2);
            for (TicketLineInfo product: deleteList) {
              int countDeleteMenu = 0;
              if (product.getPrinterID() == printer.getId()) {
                countDeleteMenu++;
              }
              if (countDeleteMenu == 0 && product.isMenu()) {
                for (ProductTicket productMenu : product.getListProducts()) {
                    if (productMenu.getPrinterID() == printer.getId()) {
                        countDeleteMenu++;
                    }
                }
              }
              if (countDeleteMenu > 0) {
                String str = formatMax("( ANNULER ) "+product.printName());
                ticket.addNewLine(1,str);
              }
            }

          }
          if (countUpdate != 0) {
            appendLineUpdated(ticket, order, productToprint, printer, fondNoir, isSeparate, false);
            if (productSpLater != null && productSpLater.size() > 0 && existLines(printer, productSpLater)) {
              ticket.addNewLine(1, " **** "+AppLocal.text_later+" **** ");
              appendLineUpdated(ticket, order, productSpLater, printer, fondNoir, isSeparate, true);
            }
            if (((productEmp != null && productEmp.size() > 0) || (productEmpLater != null && productEmpLater.size() > 0))
            && (existLines(printer, productEmp) ||  existLines(printer, productEmpLater))) {
              addBlocLater(ticket);
              appendLineUpdated(ticket, order, productEmp, printer, fondNoir, isSeparate, true);
              if (productEmpLater != null && productEmpLater.size() > 0 && existLines(printer, productEmpLater)) {
                ticket.addNewLine(1, " **** "+AppLocal.text_later+" **** ");
                appendLineUpdated(ticket, order, productEmpLater, printer, fondNoir, isSeparate, true);
              }
            }
          }


          ticket.blankLine(1);
          if (order.getComment() != null && !order.getComment().isEmpty()) {
            addNote(ticket, "Commentaire : "+ order.getComment());
          }

           ticket.blankLine(3);
           ticket.setTextSize(1, 2);
           ticket.addNewLine(2, dateFormatterFull.format(new Date()));
           ticket.blankLine(4);
           ticket.cut();



           List<Integer> mesBytesInteger = new ArrayList<>();
           mesBytesInteger.addAll(ticket.bytes);
           for (int h=1; h < printer.getNumber(); h++) {
             ticket.bytes.addAll(mesBytesInteger);

           }
            printTicket(printer.getIp(),printer.getNamePrinter(),printer.getType(),ticket,"Commande n°"+orderNum,"L'impression du ticket cuisine a échoué.",printer.getPort(), printer.getBand_rate(), printer, decreaser);

        j++;
    }
}



    public void printCaisseTickets(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, Decreaser decreaser, String holder_ticket) {
            printCaisseTickets(orderId, order, entete, has_drawer_permission, null, decreaser, holder_ticket);
    }



    /**
     * Print the caisse ticket
     * @param order
     * @param entete
     */
    public void printCaisseTickets(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, BufferedImage qrCodeImage, Decreaser decreaser, String holder_ticket) {
      System.out.println("++++++++++ holder_ticket printCaisseTickets : "+holder_ticket);
		if (order.getTotal() >= min_total || printerCaisse.getNumber() > 0) {
      TICKET_WIDTH = printerCaisse.getWith();
      AVAILABLE_WIDTH = TICKET_WIDTH;
      nombreLignesInCammande = 0;
      Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

      ticket.blankLine(1);
		    	if(TicketUtils.getPicTicket() != null) {
		    		ticket.blankLine(1);
			    	ticket.setAlign(1);
			        ticket.addImageTicket(TicketUtils.getPicTicket());
			        ticket.blankLine(1);
		    	}


    		ticket.setBoldText(true);
    		appendHeader(ticket, entete);
        if (AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
          addNumOrder(ticket, order);
        }
        String orderNum = (String.valueOf(orderId));
        if (order.getCaisse() != null && order.getSent_from() == null) {
          orderNum = order.getCaisse()+""+orderId;
        }

        String postFix = "";
        if(order.getNum_order_kitchen() != -1 || AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
           postFix = " Caisse 1 ";
        } else {
           ticket.setTextSize(2, 2);
        }
        if (entete.getNbPrint() > 0) {
          ticket.addNewLine(1,"DUPLICATA "+"Ticket N°"+orderNum+postFix);
        }else {
          ticket.addNewLine(1,"Ticket N°"+orderNum+postFix);
        }


    		if (!AppLocal.BLACK_BACKGROUND_NUM_ORDER) {

    			if(order.getNum_order_kitchen() == -1 && !AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
    				ticket.setTextSize(1, 1);
    				ticket.addNewLine(1," Caisse 1 ");

            }
            if (order.getNum_order_kitchen() != -1 || AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
    					ticket.setTextSize(2, 2);
    					ticket.addNewLine(1, "Commande N°"+order.getNumberOrderToPrint());
    					ticket.setTextSize(1, 1);
    				}
        }


    		if (AppLocal.isVersionRetailSale()) {
    			ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
    		}else {
    			ticket.setBoldText(true);
    			ticket.addNewLine(1, dateFormatterFull.format(order.getDate())+" - "+order.getType().toUpperCase());
    			ticket.setBoldText(false);
    		}

        if (order.getNumTable() != 0) {
      			String str = "Table N° " +order.getNumTable();
      			ticket.addNewLine(1, str);
          }
        String sId = order.getUser().getCounter() > 0 ? "("+order.getUser().getCounter()+")" : "";
        ticket.addNewLine(1, "Vendeur : "+order.getUser().getName()+sId);
        appendInfoCustomer(order, ticket, 1);


        if (order.getNumero_platform_order() != null && !order.getNumero_platform_order().isEmpty()) {
          ticket.addNewLine(1, "Commande : "+order.getNumero_platform_order());

        }

    		if (order.getBipper() != 0 && !AppLocal.bloc_bipper) {
      			ticket.setTextSize(2, 2);
      			ticket.addNewLine(1,"Bipper° "+order.getBipper());
      			ticket.setTextSize(1, 1);
          }
        if (order.getEasel_number() != 0) {
          ticket.setTextSize(2, 2);
      			ticket.addNewLine(1,"N° chevalet "+order.getEasel_number());
      			ticket.setTextSize(1, 1);
        }

		    ticket.setBoldText(false);


		    ticket.addLineOfDashes();



    			ticket.addNewLine(3,"QTE DESIGNATION", "PRIX  TOTAL TVA");

          ticket.addLineOfDashes();

  		    sortLinesOrder(order);
  			for (final TicketLineInfo line : order.getLines()){
  				if (!line.isNext()) {
  					appendProduct(line, ticket, true);
  				}
  			}
  			ticket.blankLine(1);
  			ticket.addNewLine(0,"Nb. Article : "+order.getNbrArticles());

    			ticket.addNewLine(3, "TVA        Mt.TVA","Base HT   Base TTC");


    		double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
    		for(TaxLineInfo taxe : order.getTaxes()) {
    			String name = taxe.getName();
    			if(name.length() == 3) {
    				name = name+" ";
    			}
    			int nmbSpce = 11-taxe.printSumTTC().length();
    			StringBuilder stringBuilder = new StringBuilder("");
    			stringBuilder.append(taxe.printSumHT());
    			for(int i =0; i <nmbSpce;i++) {
    				stringBuilder.append(" ");
    			}
    			ticket.addNewLine(3, taxe.getId()+" à "+name+"   "+taxe.printAmount(), stringBuilder.toString()+taxe.printSumTTC());
    			mtTva+= taxe.getAmount();
    			baseHT += taxe.getSumHT();
    			baseTTC +=taxe.getSumTTC();
    		}
    		int nmbSpce = 11-TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
    		StringBuilder stringTotal = new StringBuilder("");
    		stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
    		for(int i =0; i <nmbSpce;i++) {
    			stringTotal.append(" ");
    		}

    		ticket.addNewLine(3, "Total      "+TaxLineInfo.printThisDoubleAsAmount( mtTva), stringTotal+TaxLineInfo.printThisDoubleAsAmount(baseTTC));

        ticket.addLineOfDashes();
		    ticket.setBoldText(true);
    		ticket.setTextSize(2, 2);
    		ticket.addNewLine(3,"Total T.T.C. ",  TaxLineInfo.printThisDoubleAsAmount( baseTTC));
    		ticket.setTextSize(1, 1);
		    ticket.setBoldText(false);


        ticket.addLineOfDashes();
        if (order.getDiscount() > 0) {
          if (order.getTypeDiscount().contains("ourcen")) {
            ticket.addNewLine(3,"Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount() * order.getRealTotal() / 100)));
          }else {
            ticket.addNewLine(3,"Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
          }
        }

        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(final PaymentInfo s1,final PaymentInfo s2) {
              return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        boolean isFirst = true;
    		for(PaymentInfo payment : order.getPayments()) {
          if (isFirst) {
            ticket.addNewLine(1,"Mode de paiement");
    				isFirst = false;
          }
          ticket.addNewLine(3,getOfficialPayement(payment.getName()), payment.printTotal());

    		}


		    if (AppLocal.ISRENDMONNAIE && order.getRetourMonnaie() > 0) {
		    	ticket.blankLine(1);
		        ticket.setTextSize(1, 1);
				ticket.addNewLine(1,"Rendu monnaie: "+order.printRetourMonnaie());
		        for(PaymentInfo payment : order.getPayments()) {
		        	if(order.getRetourMonnaie() > 0 && payment.getPaid()-payment.getTotal() > 0) {
		                ticket.addNewLine(3,"Rendu "+getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(payment.getPaid()-payment.getTotal()));
		        	}
		        }
		    }


    		ticket.blankLine(1);

        if (order.getComment() != null && !order.getComment().isEmpty()) {
          addNote(ticket, "Commentaire : "+ order.getComment());
          ticket.blankLine(1);
        }

        ticket.setBoldText(true);
		    ticket.addNewLine(1,"Signature : B0305"+entete.getSignature().charAt(2)+entete.getSignature().charAt(6)+entete.getSignature().charAt(12)+entete.getSignature().charAt(18));
		    ticket.addNewLine(1,"N° de série: "+StringUtils.formatLicence4jID(""+AppLocal.getLicenceId()));
		    ticket.addNewLine(1,"Version logiciel : "+entete.getVersionSoft());
		    ticket.addNewLine(1,"Type d'opération : "+entete.getTypeOperation());
		    if (entete.getNbPrint() != 0) {
		    	ticket.addNewLine(1,"Réimpression n°" + entete.getNbPrint() + " - " +order.getNbrArticles() + " ligne(s)");
		    }else {
		    	ticket.addNewLine(1,"Impression N°1 - " +nombreLignesInCammande + " ligne(s)");
		    }
        if (entete.getTypeOperation().equalsIgnoreCase("Commande")) {
          ticket.addNewLine(1,"C"+entete.getId());
        }else {
          ticket.addNewLine(1,"T"+entete.getId());
        }
    		ticket.addNewLine(1,"(NF525)");
        ticket.setBoldText(false);



            // imprimer footer

            if (entete.getFootr() != null) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.align(1,entete.getFootr());
                ticket.setTextSize(1, 1);
                ticket.blankLine(1);
            }
            if (order.getBipper() != 0) {
              if (AppLocal.bloc_bipper) {
                String str = "Bipper° "+order.getBipper();
                addTextBloc(ticket, str);
              }
            }

            ticket.setAlign(1);
    		if(qrCodeImage != null){
        		ticket.blankLine(1);
    			ticket.addImage(qrCodeImage);
    		}

    		System.out.println("++++++ holder_ticket test : "+holder_ticket);
    		if(holder_ticket != null && !holder_ticket.isEmpty()) {
        		ticket.blankLine(1);
    			ticket.addNewLine(0, holder_ticket);
    		}

    		printQrSites(ticket);

    		ticket.blankLine(5);
    		ticket.cut();

		    List<Integer> mesBytesInteger = new ArrayList<>();
		    mesBytesInteger.addAll(ticket.bytes);
        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(),printerCaisse.getType(),ticket,"Commande n°"+orderNum,"L'impression du ticket caisse a échoué.",printerCaisse.getPort(),printerCaisse.getBand_rate(), printerCaisse, decreaser);
		}
		}




    public void printRappelTickets(int orderId, TicketInfo order, EnteteInfo entete, long impressionNumber, Decreaser decreaser) {
      printRappelTickets(orderId, order, entete, impressionNumber, decreaser, false, null, null, false);
    }

    /**
     * Builds the receipt for a reminder ticket and sends it to the cash desk printer.
     */
    public void printRappelTickets(int orderId, TicketInfo order, EnteteInfo entete, long impressionNumber, Decreaser decreaser, boolean pendingOrder, String holder_ticket,Duplicata duplicata,boolean order_uber) {

		System.out.println("++++++++++++ printerCaisse : " + printerCaisse);
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        // Logo
        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
		appendHeader(ticket, entete);


		// Complete Header in 1 blank line
		if (entete != null && entete.getHeader() != null) {
			ticket.blankLine(1);
			ticket.setTextSize(1,1);
			ticket.align(1, entete.getHeader());
			ticket.setTextSize(1,1);
			ticket.blankLine(1);
		}
		// Phone restoarant
		if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
			ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
		}
		String orderNum = "";
        if (!order_uber) {
            //Add Bloc Number order

            if (AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
                addNumOrder(ticket, order);
            }

            orderNum = String.valueOf(orderId);

			System.out.println("++++++++++++ order.getCaisse() : " +  order.getCaisse());
			
				String postFix = "";
				if (order.getNum_order_kitchen() == -1 && !AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
					ticket.setTextSize(2,2);
				} else {
					postFix=" Caisse 1 ";
				}
				if (impressionNumber > 0 && order.isPaid() && order.getTotal() >= 0) {
					ticket.addNewLine(1, "DUPLICATA Ticket N°" + orderNum + postFix);
				} else if (order.isPaid() && order.getTotal() >= 0) {
					ticket.addNewLine(1, "Ticket N°" + orderNum + postFix);
				} else if (order.getTotal() > 0) {
					System.out.println("+++++++++++++ orderNum  : " + orderNum);
					ticket.addNewLine(1, "Commande N°" + orderNum + postFix);
				} else if (order.getTotal() < 0) {
					if (impressionNumber > 0) {
						ticket.addNewLine(1, "DUPLICATA Ticket N°" + orderNum + postFix);
					} else {
						ticket.addNewLine(1, "Ticket N°" + orderNum + postFix);
					}
					ticket.addNewLine(1, "Annulation du Ticket N°" + order.getOrigineCanceledTicket() + postFix);
				}


            if (!AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
                if (order.getNum_order_kitchen() == -1 && !AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
                    ticket.setTextSize(1,1);
                    ticket.addNewLine(1, " Caisse 1 ");

                } else {
                    ticket.setTextSize(2,2);
                    ticket.addNewLine(1, "Commande N°" + order.getNumberOrderToPrint());
                    ticket.setTextSize(1,1);
                }
            }
        }
        Date dateOrder = duplicata!=null ? duplicata.getDate_impression() : order.isPaid() ? order.getDatePaid():order.getDate();
        Date dateOrigin = duplicata!=null ? order.isPaid() ? order.getDatePaid():order.getDate() : null;


        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1,dateFormatterFull.format(dateOrder));
        } else {
            ticket.setBoldText(true);
            ticket.addNewLine(1,dateFormatterFull.format(dateOrder)+ " - "+ order.getType().toUpperCase());
            ticket.setBoldText(false);
        }
        if (dateOrigin != null) {
            ticket.addNewLine(1,"Date commande "+ dateFormatterFull.format(dateOrigin));
        }
        if (order.getNumTable() != 0) {
            String str = "Table N° " + order.getNumTable();
            ticket.addNewLine(1, str);
        }
        String sId = order.getUser().getCounter() > 0 ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1,"Vendeur : " + order.getUser().getName() + sId);

        appendInfoCustomer(order, ticket, 1);
        if (order.getNumero_platform_order() != null && !order.getNumero_platform_order().isEmpty()) {
            ticket.addNewLine(1,"Commande : " + order.getNumero_platform_order() );
        }
        if (order.getBipper() != 0 && !AppLocal.bloc_bipper) {
            ticket.setTextSize(2,2);
            ticket.addNewLine(1,"Bipper°" + order.getBipper());
            ticket.setTextSize(1,1);
        }
        if (order.getEasel_number() != 0) {
            ticket.setTextSize(2,2);
            ticket.addNewLine(1,"N° chevalet " + order.getEasel_number());
            ticket.setTextSize(1,1);
        }
        if (order.getStore_uber_eat() != null && !order.getStore_uber_eat().isEmpty()) {
            ticket.addNewLine(1,"Restaurant : " + order.getStore_uber_eat() );
        }
        ticket.setBoldText(false);
        if (order.getStatus() != null && order.getStatus().equalsIgnoreCase("cancel")) {
            ticket.addNewLine(1,"----ANNULÉE----");
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        if (order.isPaid()) {
            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL TVA");
        } else {
            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL");
        }
        ticket.addLineOfDashes();
        sortLinesOrder(order);
        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
				appendProduct(line, ticket,order.isPaid());
            }
        }
        ticket.blankLine(1);
        ticket.addNewLine(0,"Nb. Article : " + order.getNbrArticles());
        if (order.isPaid()) {
            ticket.addNewLine(3, "TVA        Mt.TVA", "Base HT   Base TTC");
            double mtTva = 0.0;
            double baseHT = 0.0;
            double baseTTC = 0.0;
            for (TaxLineInfo taxe : order.getTaxes()) {
                String name = taxe.getName();
                if (name.length() == 3) {
                    name = name + " ";
                }
                int nmbSpce = 11 - taxe.printSumTTC().length();
                StringBuilder stringBuilder = new StringBuilder("");
                stringBuilder.append(order.getTotal() > 0 ? taxe.printSumHT() : "-" + taxe.printSumHT());
                for (int i = 0; i < nmbSpce; i++) {
                    stringBuilder.append(" ");
                }
                ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal() > 0 ? taxe.printAmount() : "-" + taxe.printAmount()), stringBuilder.toString() + (order.getTotal() > 0 ? taxe.printSumTTC() : "-" + taxe.printSumTTC()));
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();
            }
            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
            StringBuilder stringTotal = new StringBuilder("");
            stringTotal.append(order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT));
            for (int i = 0; i < nmbSpce; i++) {
                stringTotal.append(" ");
            }
            ticket.addNewLine(3, "Total" + (order.getTotal() > 0 ? "      " : "     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva), stringTotal + (order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC)));
        }
        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.setTextSize(2,2);

        if (!order_uber) {
            if (!order.isPaid()) {
                ticket.addNewLine(3, "Net à payer :", order.printTotalOrder());
            } else if (order.getTotal() >= 0) {
                ticket.addNewLine(3, "Total T.T.C. ", order.printTotalOrder());
            } else {
                ticket.addNewLine(3, "Total T.T.C. ", order.printTotalOrder());
            }
        } else {
            double total = order.getTotal();
            ticket.addNewLine(3, "Total commande :", Formats.CURRENCY.formatValue(total));
            ticket.addNewLine(3, "TVA UberEat :", Formats.CURRENCY.formatValue(order.getTax_ubereat()));
            ticket.addNewLine(3, "Service Uber Eat :", Formats.CURRENCY.formatValue(order.getTotal_fee_ubereat()));
            ticket.addNewLine(3, "Net à payer :", Formats.CURRENCY.formatValue(total + order.getTax_ubereat() + order.getTotal_fee_ubereat()));
        }
        ticket.setTextSize(1,1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        if (order.getDiscount() > 0d) {
            if (order.getTypeDiscount().equalsIgnoreCase("pourcentage")) {
                ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs((order.getDiscount() * order.getRealTotal()) / 100D)));
            } else {
                ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
            }
        }
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        double renduMonnaie = 0;
        if (order.isPaid()) {
            boolean isFirst = true;
            boolean isNegative = false;
            if (order.getTotalOrder() < 0) {
                ticket.addNewLine(1,"----Remboursement----");
                isNegative = true;
            } else if (order.getTotalOrder() >= 0) {
                ticket.addNewLine(1,"Mode de paiement");
            }
            for (PaymentInfo payment : order.getPayments()) {
                if (!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
                }
                renduMonnaie += payment.getTendered() - payment.getTotal();
            }
            if (isNegative) {
                for (PaymentInfo payment : order.getPayments()) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
                }
            }

            if (AppLocal.ISRENDMONNAIE) {
                // Afficher le rendu monnaie seulement si ce n'est pas un remboursement
                if (renduMonnaie > 0 && order.getTotalOrder() > 0) {
                    ticket.blankLine(1);
                    ticket.setTextSize(1,1);
                    ticket.addNewLine(1, "Rendu monnaie: " +  Formats.CURRENCY.formatValue(renduMonnaie));
                    for (PaymentInfo payment : order.getPayments()) {
                        if (renduMonnaie > 0 && payment.getTendered() - payment.getTotal() > 0) {
                            ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));
                        }
                    }
                }
            }
        }
        ticket.blankLine(1);
        if (order.getReason_cancel() != null && !order.getReason_cancel().isEmpty() && (order.getStatus().equalsIgnoreCase("cancel") || order.getStatus().equalsIgnoreCase("Refund"))) {
            ticket.addNewLine(1,"----ANNULÉE----");
            ticket.addNewLine(2,order.getReason_cancel());
            ticket.blankLine(1);
        }
        if (order.getComment() != null && !order.getComment().isEmpty()) {
            addNote(ticket, "Commentaire : " + order.getComment());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        if (!order.isPaid()) {
            ticket.addNewLine(1,"DOCUMENT PROVISOIRE");
            ticket.addNewLine(1,"NON VALABLE POUR ENCAISSEMENT");
        }
		String signature = duplicata!=null?duplicata.getSignature() : entete.getSignature();
		if (signature != null && !signature.isEmpty()) {
			ticket.addNewLine(1,"Signature : B0305" + signature.charAt(2) + signature.charAt(6) + signature.charAt(12) + signature.charAt(18));
		}

        ticket.addNewLine(1,"N° de série: " + StringUtils.formatLicence4jID(""+ AppLocal.getLicenceId()) );
		ticket.addNewLine(1,"Version logiciel : " + entete.getVersionSoft() );

        ticket.addNewLine(1,"Type d'opération : " + entete.getTypeOperation().toUpperCase());
        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(1,"Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else if (order.isPaid()) {
            ticket.addNewLine(1,"Impression N°1" + "  - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(1,nombreLignesInCammande + " ligne(s)");
        }
		ticket.addNewLine(1,"(NF525)");
        if (!order.isPaid()) {
            ticket.addNewLine(1,"Note N°" + entete.getId());
        } else {
            ticket.addNewLine(1,"T" + entete.getId());
        }
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        }
        if (order.getBipper() != 0 && AppLocal.bloc_bipper) {
            ticket.blankLine(1);

            String str = "Bipper° " + order.getBipper();

			addTextBloc(ticket, str);
        }
		if(holder_ticket != null && !holder_ticket.isEmpty()) {
            ticket.blankLine(1);
			ticket.addNewLine(0, holder_ticket);
		}
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + orderNum, "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    public void printEcranSuiviTickets(TicketInfo order, String type,List<TicketLineInfo> products, Decreaser decreaser) {
        PrinterInfo printer = AppLocal.printerEcranSuivi ;
        int j = 1;
        TICKET_WIDTH = printer.getWith() ;
        AVAILABLE_WIDTH = printer.getWith()  ;

            Ticket2 ticket = new Ticket2(printer.getWith() , (printer.getWith() ));
            ticket.setTextSize(1, 2);

            ticket.addNewLine(3, String.format("Ticket %d/%d", j, 1), new Object[]{type});
            ticket.setTextSize(2, 2);

            ticket.addNewLine("Commande " + order.getNumero_order());
            if (order.getTable() != null) {
                String str = "Table N° " + order.getTable().getNumber();
                ticket.addNewLine(1, str);
            }
            if(order.getBipper()!=0){
                String str = "Bipper N° " + order.getBipper();
                ticket.addNewLine(1, str);
            }
            ticket.blankLine(4);
            int index = 0;
            for (TicketLineInfo product : products) {
                if(!product.isNext()){
                    if (product.isMenu()) {
                        ticket.setTextSize(1, 2);
                        if(index > 1 && products.get(index - 1).isNext()){
                            if(products.get(index - 1).getNextRetourn().contains("Emporter")){
                                if(order.getBipper()!=0){
                                    String strBip = " Bipper N° " + order.getBipper() + " ";
                                    ticket.setReversedText(true);
                                    ticket.append(strBip);
                                    ticket.setReversedText(false);
                                    type = " " + type + " " ;
                                    if ((strBip.length() + type.length()) < TICKET_WIDTH) {
                                        int numSpace = (TICKET_WIDTH - (strBip.length() + type.length()) - 1);
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.setReversedText(true);
                                    ticket.append(type);
                                    ticket.setReversedText(false);
                                }
                                ticket.blankLine(1);
                                ticket.setTextSize(1, 2);

                                ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
                                ticket.blankLine(5);
                                ticket.cut();
                                ticket.setTextSize(2, 2);

                                ticket.addNewLine(1, "Commande " + order.getNumero_order());
                                ticket.blankLine(2);
                                ticket.setTextSize(1, 2);

                                ticket.addNewLine(1, products.get(index - 1).getNextRetourn());
                                ticket.blankLine(2);
                            }
                            else{
                                ticket.addNewLine(products.get(index - 1).getNextRetourn());
                                ticket.blankLine(2);
                            }

                        }
                        ticket.setReversedText(true);
                        String str ;
                        if (product.getMultiply() == 1) {
                             if(product.getSizeProduct() != null)
                                 str = formatMax(" " + product.printName() + " - " + product.getSizeProduct());
                            else 
                                 str = formatMax(" " + product.printName());
                        } else{
                            if( product.getSizeProduct() != null)
                                 str = formatMax(" " + product.printMultiply() + "* " + product.printName()+ " - "+product.getSizeProduct());    
                             else
                                 str = formatMax(" " + product.printMultiply() + "* " + product.printName());    
                        }
                        ticket.align(0, str);
                        if (str.length() < TICKET_WIDTH) {
                            int numSpace = (TICKET_WIDTH - (str.length()));
                            for (int i = 0; i < numSpace; i++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);
                        ticket.setReversedText(false);
                        loadIngredient(product,ticket);

                        for (ItemOrderInfo ingredient : product.getListIngredients()){
                            if(ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0){
                                String str1 = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                                ticket.addNewLine(1, str1);
                            }        
                        }

                        for (OptionItemOrder supplement : product.getListSupplements()){
                            String str1 ;
                            if(supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0){
                                if (supplement.getNumberOption() > 1)
                                    str1 = formatMax("  + " + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                                else
                                    str1 = formatMax("  + " + supplement.getNameSupplement());
                                if(supplement.getIsBold()){
                                    ticket.setBoldText(true);
                                    ticket.addNewLine(str1.toUpperCase());
                                    ticket.setBoldText(false);
                                    ticket.blankLine(1);
                                }else
                                    ticket.addNewLine(str1);
                            }   
                        }
                        for(ProductTicket productMenu : product.getListProducts()){
                            String full_name_item;
                            if (productMenu.getNumberProduct() > 1)
                                full_name_item = productMenu.getNumberProduct() + " " + productMenu.getNameProduct();
                            else
                                full_name_item = productMenu.getNameProduct();
                            String str2 = formatMax("  " + full_name_item);
                            ticket.align(0, str2);
                            if (str2.length() < TICKET_WIDTH) {
                                int numSpace = (TICKET_WIDTH - (str2.length()));
                                for (int i = 0; i < numSpace; i++) {
                                    ticket.append(" ");
                                }
                            }
                            ticket.blankLine(1);
                            for (ItemOrderInfo ingredient : product.getListIngredients()){
                                if(ingredient.getIdProduct() == productMenu.getIdProduct()){
                                    str2 = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                                    ticket.addNewLine(1, str2);
                                }
                            }  
                            for (OptionItemOrder ingredient : product.getListSupplements()){

                                if(ingredient.getIdProduct() == productMenu.getIdProduct()){
                                    if (ingredient.getNumberOption() > 1)
                                        str2 = formatMax("     +" + ingredient.getNumberOption() + " " + ingredient.getNameSupplement());
                                    else
                                        str2 = formatMax("     +" + ingredient.getNameSupplement());
                                    if(ingredient.getIsBold()){
                                        ticket.setBoldText(true);
                                        ticket.addNewLine(str2.toUpperCase());
                                        ticket.setBoldText(false);
                                        ticket.blankLine(1);
                                    }else
                                        ticket.addNewLine(str2);
                                }
                            }
                        }
                        if (index < products.size() - 1 && products.get(index + 1).isNext()) {
                            if (!products.get(index + 1).getNextRetourn().contains("Emporter")) {
                                ticket.addNewLine(products.get(index + 1).getNextRetourn());
                                ticket.blankLine(2);
                            }
                        }
                    } else {
                        if(index > 1 && products.get(index - 1).isNext()){
                            if(products.get(index - 1).getNextRetourn().contains("Emporter")){
                                if(order.getBipper()!=0){
                                    String strBip = " Bipper N° " + order.getBipper() + " ";
                                    ticket.setReversedText(true);
                                    ticket.append(strBip);
                                    ticket.setReversedText(false);
                                    type = " " + type + " " ;
                                    if ((strBip.length() + type.length()) < TICKET_WIDTH) {
                                        int numSpace = (TICKET_WIDTH - (strBip.length() + type.length()) - 1);
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.setReversedText(true);
                                    ticket.append(type);
                                    ticket.setReversedText(false);
                                }
                                ticket.blankLine(1);
                                ticket.setTextSize(1, 2);

                                ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
                                ticket.blankLine(5);
                                ticket.cut();
                                ticket.setTextSize(2, 2);
                                ticket.addNewLine(1, "Commande " + order.getNumero_order());
                                ticket.blankLine(2);
                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(1, products.get(index - 1).getNextRetourn());
                                ticket.blankLine(2);
                            }else{
                                ticket.addNewLine(products.get(index - 1).getNextRetourn());
                                ticket.blankLine(2);
                            }

                        }
                        ticket.setTextSize(1, 2);
                        ticket.setReversedText(true);
                        String str  ;
                        if (product.getMultiply() == 1) {
                            if (product.getSizeProduct() != null)
                                str = formatMax(" " + product.printName() + " - " + product.getSizeProduct());
                            else
                                str = formatMax(" " + product.printName());
                        } else {
                            if (product.getSizeProduct() != null)
                                str = formatMax(" " + product.printMultiply() + "* " + product.printName() + " - " + product.getSizeProduct());
                            else
                                str = formatMax(" " + product.printMultiply() + "* " + product.printName());
                        }

                        ticket.align(0, str);
                        if (str.length() < TICKET_WIDTH) {
                            int numSpace = (TICKET_WIDTH - (str.length()));
                            for (int i = 0; i < numSpace; i++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);
                        ticket.setReversedText(false);
                        for (ItemOrderInfo ingredient : product.getListIngredients()){

                                str = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                                ticket.addNewLine(1, str);
                        }

                        for (OptionItemOrder supplement : product.getListSupplements()){
                            if (supplement.getNumberOption() > 1)
                                str = formatMax("  + " + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                            else
                                str = formatMax("  + " + supplement.getNameSupplement());
                            if(supplement.getIsBold()){
                                ticket.setBoldText(true);
                                ticket.addNewLine(str.toUpperCase());
                                ticket.setBoldText(false);
                                ticket.blankLine(1);
                            }else
                                ticket.addNewLine(str);
                            
                        }
                        if (product.getNote() != null) {
                            String[] tabNote = product.getNote().split(" ");
                            String stringNote = "";
                            int checkBloc = 0;
                            for (int i = 0; i < tabNote.length; i++) {
                                String check = stringNote + " " + tabNote[i];
                                if (check.length() <= TICKET_WIDTH) {
                                    stringNote = stringNote + " " + tabNote[i];
                                    checkBloc = 0;
                                } else {
                                    str = formatMax(stringNote );
                                    ticket.align(0, str);
                                    if (str.length() < TICKET_WIDTH) {
                                        int numSpace = (TICKET_WIDTH - (str.length()));
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.blankLine(1);
                                    stringNote = tabNote[i];
                                    checkBloc = 1;
                                }
                            }
                            if (checkBloc == 0) {
                                str = formatMax(stringNote );
                                ticket.align(0, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = (TICKET_WIDTH - (str.length()));
                                    for (int h = 0; h < numSpace; h++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);
                            }
                        }

                        if (index < products.size() - 1 && products.get(index + 1).isNext()) {
                            if (!products.get(index + 1).getNextRetourn().contains("Emporter")) {
                                ticket.addNewLine(products.get(index + 1).getNextRetourn());
                                ticket.blankLine(2);
                            }
                        }
                    }
                }
                index++;
            }

            ticket.blankLine(2);
            ticket.setTextSize(1, 2);

            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(2);
            ticket.cut();
            for(int h=0; h<printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande N°"+String.valueOf(order.getNumero_order()),
                        "L'impression du ticket dans l'Ecran Suivi a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);
            }
            j++;
    }

    // impression du ticket caisse :
        public void printOrderTickets(int orderId, TicketInfo order,String deviceName, Decreaser decreaser) {
            String str ;
            TICKET_WIDTH = printerCaisse.getWith() ;
            AVAILABLE_WIDTH = TICKET_WIDTH  ;
            Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

            ticket.addLineOfDashes();
            ticket.addNewLine(3, "COMMANDE "+ orderId , new Object[] {dateFormatterFull.format(order.getDate())});
            if(order.getTable()!=null){
                str = "Table N° " + order.getTable().getNumber();
                ticket.addNewLine(1,str );
            }
            ticket.addNewLine(order.getType().toUpperCase());
            if(order.getUser() != null)
                ticket.addNewLine(0,"Serveur : "+order.getUser().getName());
            if(order.getBipper()!=0){
                str = "Bipper° " +order.getBipper();
                ticket.addNewLine(1,str );
            }
            ticket.addLineOfDashes();

            ticket.addNewLine(3,"QTÉ DÉSIGNATION" ,new Object[] {" PRIX  TOTAL"});

            for (TicketLineInfo line : order.getLines()) {

                String itemName = ticket.formatMax( line.printMultiply()+ (line.getMultiply()< 10 ? " " : "")+" "+ line.printName());
                
                String prices = Formats.DOUBLE.formatValue(line.getPrice());
                String itemBasePrice = Formats.DOUBLE.formatValue(line.getValue());
                switch(itemBasePrice.length()){
                    case 4 :
                        prices = prices +"  "+itemBasePrice;
                        break;
                    case 5 : 
                        prices = prices +" "+itemBasePrice;
                        break;
                    default :
                        prices = prices + itemBasePrice;
                        break ;
                }

                ticket.addNewLine(3,itemName , new Object[] {prices});

                if(line.isMenu()){
                    for(CarteOrder carte : line.getSupplementsMenu()){
                        str = formatMax("  "+carte.getName());
                        ticket.addNewLine(0,str);
                        for(ProductOrder product : carte.getListProducts()) {
                            str = formatMax("   "+product.getName());
                            ticket.addNewLine(0,str);
                            for(String ingredient : product.getListIngredient()) {
                                str = formatMax("   *Sans " + ingredient);
                                ticket.addNewLine(0,str);
                            }
                            for(String option : product.getListOptions()) {
                                str = formatMax("   *Avec " + option);
                                ticket.addNewLine(0,str);
                            }
                        }
                    }
                }else {
                    for(ItemOrderInfo ingredient : line.getListIngredients()) {
                        str = formatMax("  *Sans " + ingredient.getNameSupplement());
                        ticket.addNewLine(0,str);
                    }
                    for(OptionItemOrder supplement : line.getListSupplements()) {
                            str = formatMax("  *Avec " +supplement.getNameSupplement() );
                            
                            if(supplement.getIsBold()){
                                ticket.setBoldText(true);
                                ticket.addNewLine(0,str.toUpperCase());
                                ticket.setBoldText(false);
                            }else
                                ticket.addNewLine(0,str);
                    }
                }
            }

            ticket.addLineOfDashes();
            ticket.addNewLine("Total HT: %s\n", new Object[] {order.printSubTotal()});
            for (TaxLineInfo taxe : order.getTaxes()) {
                ticket.addNewLine("%s: %s\n",new Object[] {"TVA  "+taxe.getName(), taxe.printAmount()});

            }

            ticket.blankLine(2);
            ticket.setTextSize(2, 2);
            ticket.addNewLine(2,"NET A PAYER: "+order.printTotal());
            ticket.setTextSize(1, 1);
            if (AppLocal.ISRENDMONNAIE) {
                if (order.getRetourMonnaie() > 0) {
                    ticket.blankLine(1);
                    ticket.addNewLine(2, "Rendu monnaie: " + order.printRetourMonnaie());
                }
            }
            // print remaining message
            ticket.blankLine(1);
            ticket.align(1, "Merci et à bientôt");
            ticket.blankLine(2);
            ticket.setTextSize(1, 1);
            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);
            ticket.cut();

            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande N°"+String.valueOf(orderId),
                    "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }

    
 
     public void printLivraisonTickets(int orderId,TicketInfo order ,LivreurInfo livreur    , String deviceName,EnteteInfo entete,Decreaser decreaser) 
    {
        
        
        TICKET_WIDTH= printerCaisse.getWith() ;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
 
        String space ="";
        for  ( int i=0 ; i< (TICKET_WIDTH-3)/2   ; i++ )
        {
          space += "-" ;
        }
        ticket.addNewLine(1, space + "LIV" + space);
        
        //ligne 1 c'est le nom du client 
        ticket.setBoldText(true);
        ticket.setTextSize(1,2);
        ticket.addNewLine(0," CLIENT: "+order.getCustomer().getName().toUpperCase()+"");
        ticket.setTextSize(1,1);
        ticket.setBoldText(false);
        
        //ligne 2 c'encore l'adress qui est prioritaire 
        ticket.addNewLine(0," ADR:"+order.getAddressInfo().getAddress()+"");
        
        if(!( order.getAddressInfo().getSociete() == null ||  order.getAddressInfo().getSociete().isEmpty()) ){
            ticket.addNewLine(0," Société: "+order.getAddressInfo().getSociete()+"");
        }
        
        
        if(!( order.getAddressInfo().getBatiment() == null ||  order.getAddressInfo().getBatiment().isEmpty()) &&
                !(order.getAddressInfo().getInterphone() == null  ||  order.getAddressInfo().getInterphone().isEmpty())
                )
        {
            ticket.addNewLine(0," Batiment:"+order.getAddressInfo().getBatiment()+", Interphone:"+order.getAddressInfo().getInterphone()+"");

        }else{
            if(!( order.getAddressInfo().getBatiment() == null ||  order.getAddressInfo().getBatiment().isEmpty()) )
                
                ticket.addNewLine(0," Batiment:"+order.getAddressInfo().getBatiment()+"");


            if(!( order.getAddressInfo().getInterphone() == null  ||  order.getAddressInfo().getInterphone().isEmpty())){
                ticket.addNewLine(0," Interphone:"+order.getAddressInfo().getInterphone()+"");
            }
        }
        
         
        // code d'entree et escalier  
        if(!( order.getAddressInfo().getEntrycode() == null  ||   order.getAddressInfo().getEntrycode().isEmpty()) && 
                 !( order.getAddressInfo().getEscalier() == null  || order.getAddressInfo().getEscalier().isEmpty() ) 
                )
                {
                   ticket.addNewLine(0," Code d'entree: "+order.getAddressInfo().getEntrycode()+", Escaliers:"+order.getAddressInfo().getEscalier()+"");
                }
                else{
                        if(!( order.getAddressInfo().getEscalier() == null  || order.getAddressInfo().getEscalier().isEmpty() ) ){
                            ticket.addNewLine(0," Escaliers: "+order.getAddressInfo().getEscalier()+"");
                        }
                        if(!( order.getAddressInfo().getEntrycode() == null  ||  order.getAddressInfo().getEntrycode().isEmpty()) ){
                            ticket.addNewLine(0," Code d'entree: "+order.getAddressInfo().getEntrycode()+"" );
                
                        }
                }
               
        //etage propriete 
        if(  !( order.getAddressInfo().getEtage() == null ||  order.getAddressInfo().getEtage().isEmpty()) &&
                !(order.getAddressInfo().getAppartement() == null  ||  order.getAddressInfo().getAppartement().isEmpty())
                )
        {
            ticket.addNewLine(0," Etage:"+order.getAddressInfo().getEtage()+", Appartement:"+order.getAddressInfo().getAppartement()+"");

        }else{
            if(!( order.getAddressInfo().getEtage() == null ||  order.getAddressInfo().getEtage().isEmpty()) )
                
                ticket.addNewLine(0," Etage:"+order.getAddressInfo().getEtage()+"");


            if(!( order.getAddressInfo().getAppartement() == null  ||  order.getAddressInfo().getAppartement().isEmpty())){
                ticket.addNewLine(0," Appartement:"+order.getAddressInfo().getAppartement()+"");
            }
        }
        
        ticket.addNewLine(0," Ville: "+order.getAddressInfo().getCity()+"");
        if( !(order.getAddressInfo().getZipcode() == null ||  order.getAddressInfo().getZipcode().isEmpty() ))
            ticket.addNewLine(0," Code Postale: "+order.getAddressInfo().getZipcode()+"");
        
        ticket.addNewLine(0," Tél: "+ order.getCustomer().printPhone()+ "");
        
        
        
        ticket.setBoldText(true);
        ticket.setTextSize(1,2);
        Date orderTime;
        
        orderTime = order.getDelivered() != null ? order.getDelivered() : order.getDate();//Livraison prévue (a phone order: when taken)
            
        ticket.addNewLine(1, "Livraison prévue");
        ticket.addNewLine(1, dateFormatterText.format(orderTime));
        
        ticket.setBoldText(false);
        ticket.setTextSize(1,1);
        ticket.addNewLine(0," Mode de paiement: "+ order.getModePayment()+ "");
        
        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.setTextSize(1,2);
        final String orderNum = order.getNumberOrder(true,false);
        
        
        ticket.addNewLine(1, "COMMANDE N°"+ orderNum + "" );
        ticket.addNewLine(1,"Le " +  dateFormatterText.format(order.getDate()) );
        
        ticket.setTextSize(1,1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.addNewLine(3,"QTÉ DÉSIGNATION","PRIX  TOTAL" );
        ticket.addLineOfDashes();
        for(TicketLineInfo line : order.getLines()){
            if(line.isNext() ) {
                continue;
            }
            appendProduct(line,ticket,false);

        }
        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : "+order.getNbrArticles());
        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.setTextSize(2,2);
        ticket.addNewLine(3, "NET A PAYER: ", order.printTotal());
        ticket.blankLine(1);
        //ligne d'avertissements
        ticket.setTextSize(1,1);
        ticket.addLineOfDashes();
        ticket.addNewLine(1,"DOCUMENT PROVISOIRE" );
        ticket.addNewLine(1,"NON VALABLE POUR ENCAISSEMENT" );
        
        
        
        
        if(entete.getSignature()!=null  && !entete.getSignature().isEmpty())
        {                 
        ticket.addNewLine(1,"Signature :" + " B0305"+ entete.getSignature().charAt(2) + entete.getSignature().charAt(6)+ entete.getSignature().charAt(12) + entete.getSignature().charAt(18));
        }          
        ticket.addNewLine(1,"N° de série: "+
                                    StringUtils.formatLicence4jID(AppLocal.getLicenceId()+"")
                );
        ticket.addNewLine(1,"Version logiciel : "+
                                    "9.0.0"
                );

        ticket.addNewLine(1,"Type d'opération : "+
                                    "COMMANDE"
                );
        
        ticket.addNewLine(1,""+nombreLignesInCammande+" ligne(s)"
                );
        ticket.addNewLine(1, "C"+entete.getNumDoc()
                );
        ticket.setBoldText(false);
        if(entete.getFootr()!=null){
             ticket.blankLine(1);
             ticket.setTextSize(1,1);
             ticket.align(1, entete.getFootr() );
             ticket.setTextSize(1,1);

             ticket.blankLine(1);
        }
        ticket.blankLine(6);
        ticket.cut();
        
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket,"Commande n°" + orderNum,
                "L'impression du ticket livraison a échoué.",printerCaisse.getPort(),printerCaisse.getBand_rate(),printerCaisse,decreaser);
    }

 
    public void  printZDay(PaymentsModel payment,String deviceName,Boolean detail,Boolean all, UserInfo userOrder,Decreaser decreaser  ) {
        TICKET_WIDTH= KITCHEN_TICKET_WIDTH ;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;
        int printer = 1;
        final StringBuilder sb = new StringBuilder(4096);
        
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH,KITCHEN_TICKET_WIDTH);
        
        //entete
        
        ticket.align(1,"Rapport du jour"); 
        ticket.blankLine(1);
        
        ticket.align(1, "Le "+ dateFormatter.format(new Date()));
        ticket.blankLine(1);
        if(detail){
            ticket.align(1, "Produits");
            ticket.blankLine(1);
            ticket.addNewLine(3,"QTÉ DÉSIGNATION","PRIX   TOTAL" );
            ticket.blankLine(1);

            ticket.addLineOfDashes();
            for (final PaymentsModel.ProductSalesLine product : payment.getProductSalesLines ()) {
                final String itemName = ticket.formatMax( product.printProductUnits() + (product.getProductUnits() < 10 ? " " : "") + " " + product.printProductName ());
                final String itemBasePrice = Formats.DOUBLE.formatValue(product.getProductPriceTotal ());        
                String prices = Formats.DOUBLE.formatValue(product.getProductPrice ());
                switch (itemBasePrice.length()){
                    case 4 : prices += "  " + itemBasePrice ; break;
                    case 5 : prices += " " + itemBasePrice ;break;
                    default :  prices += "" + itemBasePrice ; break;
                }


                ticket.addNewLine(3,itemName, prices  );
            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3,"Total ", payment.printProductTotalPrice());
            ticket.addLineOfDashes();
            ticket.align(1, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTÉ DÉSIGNATION","TOTAL" );
            ticket.addLineOfDashes();
            for (final PaymentsModel.CategorySalesLine category : payment.getCategorySalesLines()) {
                
                final String itemName = ticket.formatMax(category.printCategoryUnits() + (category.getCategoryUnits() < 10 ? " " : "") + " " + category.printCategoryName());
                final String prices = Formats.DOUBLE.formatValue(category.getCategorySum() );
                ticket.addNewLine(3,itemName, prices );
            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3,"Total ", payment.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);
            

        }

        //table des taxes 
        
         
        ticket.align(1, "TVA");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Nom","TOTAL" );
        ticket.addLineOfDashes();
        for (final TaxLineInfo saleLine : payment.getSaleLines()) {
            ticket.addNewLine(3,saleLine.getName(), Formats.DOUBLE.formatValue( saleLine.getAmount()) );
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total",payment.printTaxTotal());
        ticket.align(1, "Paiements");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Type","TOTAL" );
        ticket.addLineOfDashes();
        for (final PaymentsModel.PaymentsLine paymentLine : payment.getPaymentLines()) {
            ticket.addNewLine(3, StringUtils.encodeXML(paymentLine.printType()), paymentLine.printValue());
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printPaymentsTotal());
        ticket.addLineOfDashes();
        ticket.blankLine(2);

        //sales utilisateurs
        if(all){
            ticket.align(1, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);
            ticket.addNewLine(3, "Utilisateur","TOTAL" );
            ticket.addLineOfDashes();
            for (final UserCaisseInfo user  : payment.getM_users()) {
                ticket.addNewLine(3,user.getName(),user.printTotal());
            }
            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }
        
        
        //payment details 
        ticket.addNewLine(3, "Total", payment.printPaymentsTotal());
        ticket.addLineOfDashes();
        
        ticket.blankLine(2);        
        ticket.align(1, StringUtils.encodeXML("Résumé"));
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        if(!all){
            ticket.addNewLine(3,"Employé",userOrder.getName());
        }
        ticket.addNewLine(3, "Commandes", payment.printSales());
        ticket.addNewLine(3, "Payments", payment.printPayments());
        ticket.addNewLine(3, "Total HT", payment.printSalesBase());
        ticket.addNewLine(3, "TVA", payment.printTaxTotal());
        ticket.addNewLine(3, "Total NET", payment.printSalesTotal());

        ticket.blankLine(4);
        
        ticket.cut();
                
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket,"Commande n°",
                "L'impression du ticket Z Jours a échoué.",printerCaisse.getPort(),printerCaisse.getBand_rate(),printerCaisse,decreaser);    
    }

    
    
    public void  printZMonth(PaymentsModel payment,String date,String deviceName,Boolean detail,Boolean all,Decreaser decreaser  ) {
        TICKET_WIDTH= KITCHEN_TICKET_WIDTH ;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;
        int printer = 1;
        final StringBuilder sb = new StringBuilder(4096);
        
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH,KITCHEN_TICKET_WIDTH);
        
        String printerIP = "192.168.1.120";
        //entete
        
        ticket.align(1,"Rapport du MOIS"); 
        ticket.blankLine(1);
        
        ticket.align(1, "Mois du "+ date);
        ticket.blankLine(1);
        if(detail){
            ticket.align(1, "Produits");
            ticket.blankLine(1);
            ticket.addNewLine(3,"QTÉ DÉSIGNATION","PRIX   TOTAL" );
            ticket.blankLine(1);

            ticket.addLineOfDashes();
            for (final PaymentsModel.ProductSalesLine product : payment.getProductSalesLines ()) {
                final String itemName = ticket.formatMax( product.printProductUnits() + (product.getProductUnits() < 10 ? " " : "") + " " + product.printProductName ());
                final String itemBasePrice = Formats.DOUBLE.formatValue(product.getProductPriceTotal ());        
                String prices = Formats.DOUBLE.formatValue(product.getProductPrice ());
                switch (itemBasePrice.length()){
                    case 4 : prices += "  " + itemBasePrice ; break;
                    case 5 : prices += " " + itemBasePrice ;break;
                    default :  prices += "" + itemBasePrice ; break;
                }


                ticket.addNewLine(3,itemName, prices  );
            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3,"Total ", payment.printProductTotalPrice());
            ticket.addLineOfDashes();
            ticket.align(1, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTÉ DÉSIGNATION","TOTAL" );
            ticket.addLineOfDashes();
            for (final PaymentsModel.CategorySalesLine category : payment.getCategorySalesLines()) {
                
                final String itemName = ticket.formatMax(category.printCategoryUnits() + (category.getCategoryUnits() < 10 ? " " : "") + " " + category.printCategoryName());
                final String prices = Formats.DOUBLE.formatValue(category.getCategorySum() );
                ticket.addNewLine(3,itemName, prices );
            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3,"Total ", payment.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);
            

        }

        //table des taxes 
        
         
        ticket.align(1, "TVA");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Nom","TOTAL" );
        ticket.addLineOfDashes();
        for (final TaxLineInfo saleLine : payment.getSaleLines()) {
            ticket.addNewLine(3,saleLine.getName(), Formats.DOUBLE.formatValue( saleLine.getAmount()) );
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total",payment.printTaxTotal());
        ticket.align(1, "Paiements");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Type","TOTAL" );
        ticket.addLineOfDashes();
        for (final PaymentsModel.PaymentsLine paymentLine : payment.getPaymentLines()) {
            ticket.addNewLine(3, paymentLine.printType(), paymentLine.printValue());
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printPaymentsTotal());
        ticket.addLineOfDashes();
        ticket.blankLine(2);

        //sales utilisateurs
        if(all){
            ticket.align(1, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);
            ticket.addNewLine(3, "Utilisateur","TOTAL" );
            ticket.addLineOfDashes();
            for (final UserCaisseInfo user  : payment.getM_users()) {
                ticket.addNewLine(3,user.getName(),user.printTotal());
            }
            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }
        
        ticket.align(1, "Résumé");
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Commandes", payment.printSales());
        ticket.addNewLine(3, "Payments", payment.printPayments());
        ticket.addNewLine(3, "Total HT", payment.printSalesBase());
        ticket.addNewLine(3, "TVA", payment.printTaxTotal());
        ticket.addNewLine(3, "Total NET", payment.printSalesTotal());

        ticket.blankLine(4);
        
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket,"Commande n°",
                "L'impression du ticket Z mois a échoué.",printerCaisse.getPort(),printerCaisse.getBand_rate(),printerCaisse,decreaser);    
    }

	public void printSummary(PaymentsModel payment, CaisseInfo caisse,Decreaser decreaser) {

		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		StringBuilder sb = new StringBuilder(4096);

		appendLine(sb, "%s", "Fermeture de la caisse");
		appendLine(sb, "%s", "Numéro de ticket: " + payment.printSales());
		appendLine(sb, "\n%s\n", LINE_OF_DASHES);
		appendLine(sb, "%s", "Ouverte par " + caisse.getUser_open().getName());
		appendLine(sb, "%s\n", "le " + dateFormatterFull.format(caisse.getDateOpen()));
		appendLine(sb, "%s", "Fermée par " + caisse.getUser_close().getName());
		appendLine(sb, "%s\n", "le " + dateFormatterFull.format(caisse.getDateClose()));
		appendLine(sb, "%s\n", "CA total: " + payment.printPaymentsTotal());
		appendLine(sb, "%s", "TVA à reverser: " + payment.printTaxTotal());
		for (TaxLineInfo saleLine : payment.getSaleLines()) {
			appendLine(sb, "TVA %s", saleLine.getName() + " : " + saleLine.printAmount());
		}
		appendLine(sb, "\n%s\n", "CA par mode de paiement");
		for (PaymentsModel.PaymentsLine paymentLine : payment.getPaymentLines()) {
			appendLine(sb, "%s", paymentLine.printType() + " : " + paymentLine.printValue());
		}
		appendLine(sb, "\n%s\n", "CA par emoloyé");
		for (UserCaisseInfo user : payment.getM_users()) {
			appendLine(sb, "%s", user.getName() + " : " + user.printTotal());
		}
		sb.append('\n');
		appendLine(sb, "\n%s\n", "Fond de caisse:" + Formats.DOUBLE.formatValue(caisse.getFondCaisse()));

		PrinterCommand body = new PrinterCommand.Builder(sb.toString())
				.align(1).cut().build();

		Ticket ticket = new Ticket.Builder().add(body).build();

		// Send it to printer;
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);

	}

	public void printCloseCaisse(int nbOrder, double caNet, double caCanceld, double tvas, List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse, MarqueNFC marqueNF,Decreaser decreaser) {

		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
		ticket.setBoldText(true);
		appendHeader_Marque(ticket, marqueNF);
		ticket.blankLine(1);
		ticket.setBoldText(false);
		ticket.addLineOfDashes();

		ticket.addNewLine(0, "Fermeture de la caisse");
		ticket.addLineOfDashes();
		ticket.addNewLine(0, "Ouverte par " + caisse.getUser_open().getName());
		ticket.addNewLine(1, "le " + dateFormatterFull.format(caisse.getDateOpen()));
		ticket.addNewLine(0, "Fermée par " + caisse.getUser_close().getName());
		ticket.addNewLine(1, "le " + dateFormatterFull.format(caisse.getDateClose()));
		ticket.addNewLine(1, "CA par mode de paiement");

		for (PaymentLine paymentLine : payments) {
			ticket.addNewLine(0, paymentLine.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
		}

		ticket.blankLine(1);
		ticket.addNewLine(1, "CA total: " + Formats.CURRENCY.formatValue(caNet));
		ticket.addNewLine(0, "Fond de caisse à la  fermeture :" + Formats.DOUBLE.formatValue(caisse.getFondClose()));

		ticket.blankLine(6);
		ticket.cut();

		// Send it to printer;
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);

	}

	public void printSynthesCaisse(String chiffePerUnit, List<TurnoverInfo> salesByUnit, List<RankCategory> categories, List<RankProductDiver> itemsDivers, double caNet, double caCanceld, double tvas, List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse, MarqueNFC marqueNF, Date dateStart, Date dateEnd, Double discountOrders, Double discountOnLines,Decreaser decreaser) {

		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
		ticket.setBoldText(true);
		appendHeader_Marque(ticket, marqueNF);
		ticket.blankLine(1);
		ticket.setBoldText(false);
		ticket.addLineOfDashes();

		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Journal de synthèse");
		ticket.setTextSize(1, 1);
		ticket.setBoldText(false);

		ticket.addNewLine(1, " Periode de " + dateFormatterFull.format(dateStart));
		ticket.addNewLine(1, " à " + dateFormatterFull.format(dateEnd));
		ticket.blankLine(1);
		ticket.addLineOfDashes();
		ticket.setReversedText(true);
		ticket.addNewLine(1, " Chiffre d'affaire par mode de paiement");
		ticket.setReversedText(false);

		for (PaymentLine paymentLine : payments) {
			if (!paymentLine.getM_PaymentType().equals("Avoir")) {
				ticket.addNewLine(0, paymentLine.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
			} else if (paymentLine.getM_PaymentValue() > 0) {
				ticket.addNewLine(0, "Avoir Encaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
			} else {
				ticket.addNewLine(0, "Avoir Décaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
			}
		}
		ticket.blankLine(1);

		ticket.setReversedText(true);
		ticket.addNewLine(1, " Chiffre d'affaire par Catégorie");
		ticket.setReversedText(false);

		for (RankCategory categorie : categories) {
			ticket.setBoldText(true);
			ticket.addNewLine(1, categorie.getName() + " : " + categorie.getTurnover());
			ticket.setBoldText(false);
			for (RankProduct rankProduct : categorie.getRankProducts()) {
				ticket.addNewLine(3, rankProduct.getQuantity() + " * " + rankProduct.getName(), rankProduct.getTurnover());
			}
		}

		if (itemsDivers.size() != 0) {
			double divers_turnover = 0.0;
			for (RankProductDiver rankProductDiver : itemsDivers) {
				divers_turnover = divers_turnover + rankProductDiver.getTurnover();
			}
			ticket.setBoldText(true);
			ticket.addNewLine(1, "Produits Divers : " + printPrice(divers_turnover));
			ticket.setBoldText(false);
			for (RankProductDiver rankProductDiver : itemsDivers) {
				ticket.addNewLine(3, printMultiply(rankProductDiver.getQuantity()) + " * " + rankProductDiver.getName(), printPrice(rankProductDiver.getTurnover()));
			}
		}

		ticket.blankLine(1);
		ticket.setReversedText(true);
		ticket.addNewLine(1, " Chiffre d'affaire par employé  ");
		ticket.setReversedText(false);

		for (UserCaisseInfo user : users) {
			ticket.addNewLine(0, user.getName() + " : " + user.printTotal());
		}
		ticket.blankLine(1);

		ticket.setReversedText(true);
		ticket.addNewLine(1, " Chiffre d'affaire par " + ((chiffePerUnit.equals("h")) ? "heure" : (chiffePerUnit.equals("j")) ? "jour" : "mois") + "  ");
		ticket.setReversedText(false);

		for (TurnoverInfo entry : salesByUnit) {

			Integer key = entry.getIndex();
			Double value = entry.getturnover();
			// The index is an hour, a day of the start month, or a month number depending on the unit
			String numberUnit = (chiffePerUnit.equals("h")) ? key + "h" : (chiffePerUnit.equals("j")) ? "Le " + key + " " + DateUtils.getNameOfMonth(dateStart.getMonth() + 1) : DateUtils.getNameOfMonth(key);

			ticket.addNewLine(0, numberUnit + " : " + Formats.CURRENCY.formatValue(value));

		}

		ticket.blankLine(1);
		ticket.setReversedText(true);
		ticket.addNewLine(1, " TVA ");
		ticket.setReversedText(false);
		ticket.addNewLine(0, "TVA à reverser: " + Formats.CURRENCY.formatValue(tvas));

		for (TaxeLine taxe : taxes) {
			String name_taxe = (taxe.getName() != null && !taxe.getName().isEmpty()) ? taxe.getName() : "";
			ticket.addNewLine(0, "TVA " + name_taxe + " : " + Formats.CURRENCY.formatValue(taxe.getTax()));
		}

		ticket.blankLine(1);
		ticket.setReversedText(true);
		ticket.addNewLine(1, " Réduction et promotions ");
		ticket.setReversedText(false);
		ticket.addNewLine(0, "Réductions sur les commandes: " + Formats.CURRENCY.formatValue(discountOrders));
		ticket.addNewLine(0, "Réductions sur les articles: " + Formats.CURRENCY.formatValue(discountOnLines));

		ticket.blankLine(1);
		ticket.setReversedText(true);
		ticket.addNewLine(1, " Résumé ");
		ticket.setReversedText(false);
		ticket.addNewLine(0, "Chiffre d'affaire total : " + Formats.CURRENCY.formatValue(caNet));
		ticket.addNewLine(0, "Chiffre d'affaire Annulé: " + Formats.CURRENCY.formatValue(caCanceld));
		if ((caisse != null) && (caisse.getFondCaisse() > 0)) {
			ticket.addNewLine(0, "Fond de caisse à l'ouverture: " + Formats.CURRENCY.formatValue(caisse.getFondCaisse()));
		}
		if ((caisse != null) && (caisse.getFondClose() > 0) && (caisse.getDateOpen().before(caisse.getDateClose()))) {
			ticket.addNewLine(0, "Fond de caisse à la fermeture :" + Formats.CURRENCY.formatValue(caisse.getFondClose()));
			ticket.blankLine(1);
		}
		ticket.blankLine(6);
		ticket.cut();

		// Send it to printer;
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);

	}

	public void printOperationsCaisse(List<TicketInfo> tickets, Date dateStart, Date dateEnd, MarqueNFC marqueNF, Double cANet, Double cACanceled, int nbCancel, int nbcmd, int nbrefund,Decreaser decreaser) {

		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
		ticket.setBoldText(true);
		appendHeader_Marque(ticket, marqueNF);
		ticket.blankLine(1);
		ticket.setBoldText(false);
		ticket.addLineOfDashes();
		ticket.addNewLine(1, "Journal des opérations");
		ticket.addNewLine(1, " periode de " + dateFormatterFull.format(dateStart));
		ticket.addNewLine(1, "à " + dateFormatterFull.format(dateEnd));
		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "la liste des opérations");
		ticket.setBoldText(false);
		ticket.addNewLine(3, "Horodatage ", "Total T.T.C.      Opération");

		for (TicketInfo order : tickets) {
			ticket.addNewLine(3, dateFormatterFull.format(order.getDate()), order.printTotalOrder() + "  " + ((order.getTotalOrder() < 0) ? "Remboursement" : (order.getStatus().equals("paid")) ? "        Vente" : (order.getStatus().equalsIgnoreCase("cancel") ? "   Annulation" : order.getStatus())));
		}

		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Chiffre d'affaire");
		ticket.setBoldText(false);
		ticket.addNewLine(0, "Chiffre d'affaire brut : " + Formats.CURRENCY.formatValue(cANet));

		if (cACanceled != 0) {
			ticket.addNewLine(0, "Chiffre d'affaire annulé : " + Formats.CURRENCY.formatValue(cACanceled));
			ticket.addNewLine(0, "Chiffre d'affaire remboursé : " + Formats.CURRENCY.formatValue(-cACanceled));
		}
		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Résumé");
		ticket.setBoldText(false);

		ticket.addNewLine(0, nbcmd + " opérations de vente");
		ticket.addNewLine(0, nbCancel + " opérations d'annulation");
		ticket.addNewLine(0, nbrefund + " opérations de remboursement");
		ticket.blankLine(6);
		ticket.cut();

		// Send it to printer;
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);

	}

	public void printPayments(List<TicketInfo> tickets, Date dateStart, Date dateEnd, MarqueNFC marqueNF, Double cANet, Double cACanceled, int nbCancel, int nbcmd, int nbrefund,Decreaser decreaser) {

		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
		ticket.setBoldText(true);
		appendHeader_Marque(ticket, marqueNF);
		ticket.blankLine(1);
		ticket.setBoldText(false);
		ticket.addLineOfDashes();
		ticket.addNewLine(1, "Journal des paiements");
		ticket.addNewLine(1, " periode de " + dateFormatterFull.format(dateStart));
		ticket.addNewLine(1, "à " + dateFormatterFull.format(dateEnd));
		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "la liste des paiements");
		ticket.setBoldText(false);
		ticket.addNewLine(3, "Horodatage        Total T.T.C.", "Payment");

		for (TicketInfo order : tickets) {
			ticket.addNewLine(3, dateFormatterFull.format(order.getDate()) + "  " + order.printTotalOrder(), (order.getPayments().size() > 0) ? ((PaymentInfo) order.getPayments().get(0)).getName() + ":" + ((PaymentInfo) order.getPayments().get(0)).printTotal() : "");
			for (int i = 1; i < order.getPayments().size(); i++) {
				ticket.addNewLine(2, ((PaymentInfo) order.getPayments().get(i)).getName() + ":" + ((PaymentInfo) order.getPayments().get(i)).printTotal());
			}
		}

		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Chiffre d'affaire");
		ticket.setBoldText(false);
		ticket.addNewLine(0, "Chiffre d'affaire brut : " + Formats.CURRENCY.formatValue(cANet));

		if (cACanceled != 0) {
			ticket.addNewLine(0, "Chiffre d'affaire annulé : " + Formats.CURRENCY.formatValue(cACanceled));
			ticket.addNewLine(0, "Chiffre d'affaire remboursé : " + Formats.CURRENCY.formatValue(-cACanceled));
		}
		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Résumé");
		ticket.setBoldText(false);

		ticket.addNewLine(0, nbcmd + " opérations de vente");
		ticket.addNewLine(0, nbCancel + " opérations d'annulation");
		ticket.addNewLine(0, nbrefund + " opérations de remboursement");
		ticket.blankLine(6);
		ticket.cut();

		// Send it to printer;
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);

	}

    public void printPlat(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser){
        final int numPrinters = printers.size();
        int j = 1;
        for(PrinterInfo printer : printers){
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            final Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1,2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2,2);
            String orderNum = getNumOrder(order);
            ticket.addNewLine("Commande "+orderNum);
            if(order.getNumTable()!=0){
                String str = "Table N° "+ order.getNumTable();
                ticket.addNewLine(1,str);
            }

            if(order.getBipper()!=0 ){
                String str = "Bipper° "+ order.getBipper();
                ticket.addNewLine(1, str);
            }

            ticket.blankLine(2);
            ticket.addNewLine("Reclame plat");
            ticket.blankLine(4);

            ticket.setTextSize(1,2);

            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);


            ticket.cut();
            for(int h=0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);
            }
            j++;
        }

    }

    public void printDessert(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser){
        final int numPrinters = printers.size();
        int j = 1;
        for(PrinterInfo printer : printers){
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            final Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1,2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2,2);
            String orderNum = getNumOrder(order);
            ticket.addNewLine("Commande "+orderNum);

            if(order.getNumTable()!=0){
                String str = "Table N° "+ order.getNumTable();
                ticket.addNewLine(1,str);
            }
            if(order.getBipper()!=0 ){
                String str = "Bipper° "+ order.getBipper();
                ticket.addNewLine(1,  str);
            }

            ticket.blankLine(2);
            ticket.addNewLine("Reclame dessert");
            ticket.blankLine(4);

            ticket.setTextSize(1,2);

            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);



            ticket.cut();

            for(int h=0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket cuisine a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
            }
            j++;
        }
    }

    public void printOrder(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser){
        final int numPrinters = printers.size();
        int j = 1;
        for(PrinterInfo printer : printers){
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            final Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1,2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2,2);
            String orderNum = order.getCaisse()!= null ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());
            ticket.addNewLine("Commande "+orderNum);
            if(order.getTable()!=null){
                String str = "Table N° "+ order.getTable().getNumber();
                ticket.addNewLine(1,str);
            }

            if(order.getBipper()!=0 ){
                String str = "Bipper° "+ order.getBipper();
                ticket.addNewLine(1,  str);
            }
            ticket.blankLine(2);
            ticket.addNewLine("Reclame Commande");
            ticket.blankLine(4);

            ticket.setTextSize(1,2);

            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);

            ticket.cut();

            for(int h=0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printerCaisse, decreaser);
            }
            j++;
        }
    }

    public void printFacture(Facture facture, TicketInfo order, EnteteInfo entete, int impressionNumber, Decreaser decreaser, Duplicata mDuplicataFacture) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        final Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        ticket.setBoldText(true);

        appendHeaderFacture(ticket, facture);

        //Header
        if(entete!=null && entete.getHeader()!=null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1,entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        /**
         *  TELEPHONE
         */
        if(AppLocal.phoneRestaurant!=null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }
        ticket.blankLine(1);

        if(impressionNumber != 0) {
            ticket.addNewLine(1, "DUPLICATA Facture N°" + facture.getId()+ " Caisse 1 " );
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else {
            ticket.addNewLine(1, "Facture N°" + facture.getId()+ " Caisse 1 " );
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order()+ " Caisse 1 " );
        }

        Date dateFacture = mDuplicataFacture != null ? mDuplicataFacture.getDate_impression() : facture.getDateFacture();

        /**
         *  DATE
         */
        if(AppLocal.isVersionRetailSale()){
            ticket.addNewLine(1, dateFormatterFullFacture.format(dateFacture));
        }else{
            ticket.addNewLine(1, dateFormatterFullFacture.format(dateFacture) + " - "+order.getType().toUpperCase() );
        }
        ticket.addNewLine(1, "date Ticket " + dateFormatterFullFacture.format(order.getDatePaid()));
        /**
         * INFO COMPANY
         */
        if (facture.isPhysical_person()) {
            ticket.addNewLine(1, "Client : " + facture.getName_contact());
        } else {
            ticket.addNewLine(1, "Client : " + facture.getCompany());
        }
        ticket.setTextSize(1,1);

        if(facture.getAddress()!=null && !facture.getAddress().isEmpty()) {
            // Split the address over two lines at the middle word
            String[] tabString = facture.getAddress().split(" ");
            int longueur = tabString.length;
            int half = longueur/2;
            String line1 ="";
            String line2 ="";
            for(int i=0; i<half;i++){
                line1 = line1 + tabString[i]+" ";
            }

            for(int i=half; i<longueur;i++){
                line2 = line2 + tabString[i] +" ";
            }

            ticket.addNewLine(1, line1);
            if(line2.length()>0){
                ticket.addNewLine(1, line2);
            }

        }

        if(facture.getZip_code()!=null && !facture.getZip_code().isEmpty() || facture.getCity()!=null && !facture.getCity().isEmpty()){
            ticket.addNewLine(1, facture.getZip_code() + " " + facture.getCity());
        }

        if(facture.getCountry()!=null && ! facture.getCountry().isEmpty()){
            ticket.addNewLine(1, facture.getCountry());
        }

        if(facture.getSiret()!=null && !facture.getSiret().isEmpty()) {
            ticket.addNewLine(1, "Siret : " + facture.getSiret());
        }

        if(facture.getNum_tva()!=null && !facture.getNum_tva().isEmpty()){
            ticket.addNewLine(1,"TVA INTRA : "+ facture.getNum_tva());
        }

        /**
         * CANCEL
         */
        boolean canceled = false;
        if (order.getStatus().equalsIgnoreCase("cancel") || (facture.getType_operation() != null && facture.getType_operation().equalsIgnoreCase(Facture.CANCEL))) {
            ticket.addNewLine(1, "----ANNULÉE----");
            ticket.blankLine(1);
            canceled = true;
        }

        String prefix_sign = "";
        if(canceled) prefix_sign = "-";

        /*
        WIDTH PRODUCTS
     */
        ticket.addLineOfDashes();
        int width_price = (TICKET_WIDTH-17)/3;
        int width_designation = TICKET_WIDTH-(width_price*3);
        ticket.addNewLine(3,org.apache.commons.lang.StringUtils.rightPad("QTÉ DÉSIGNATION", width_designation), org.apache.commons.lang.StringUtils.center("HT",width_price) + org.apache.commons.lang.StringUtils.center("Total", width_price) + org.apache.commons.lang.StringUtils.center("TVA", width_price));
        ticket.addLineOfDashes();
        /**
         *  LIGNES DETAILLE
         */
        for (final TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProductToFacture(line, ticket, canceled);
            }
        }
        /*
        NB Articles
         */
        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : " + prefix_sign+order.getNbrArticles() );


        ticket.addNewLine(3, "TVA      Mt.TVA", "Base HT   Base TTC");
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;

        for(TaxLineInfo taxe : order.getTaxes()){

            String name =taxe.getName();

            if(name.length()==3) name = name+" ";

            int nmb_spce = 11-taxe.printSumTTC().length();
            StringBuilder str_total = new StringBuilder("");
            str_total.append(taxe.printSumHT());
            for(int i =0; i< nmb_spce; i++){
                str_total.append(" ");
            }

            ticket.addNewLine(3, taxe.getId() +" a "+ name +" "+ prefix_sign + taxe.printAmount(), prefix_sign + str_total.toString() + " " + prefix_sign + taxe.printSumTTC());
            mtTva +=taxe.getAmount();
            baseHT +=taxe.getSumHT();
            baseTTC +=taxe.getSumTTC();
        }

        int nmb_spce = 11-TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder str_total = new StringBuilder("");
        str_total.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for(int i =0; i< nmb_spce; i++){
            str_total.append(" ");
        }
        ticket.addNewLine(3,  "Total taxes "+prefix_sign + TaxLineInfo.printThisDoubleAsAmount(mtTva),   prefix_sign + str_total + " " + prefix_sign +TaxLineInfo.printThisDoubleAsAmount(baseTTC));

        ticket.addLineOfDashes(); // TOTAL TVA

        /*
        TOTAL ORDER
         */
        ticket.setBoldText(true); // TOTAL TVAC
        ticket.setTextSize(2,2);
        ticket.addNewLine(3, "Total T.T.C. ",  prefix_sign + order.printTotalOrder());
        ticket.setTextSize(1,1);
        ticket.setBoldText(false); // TOTAL TVAC


        ticket.addLineOfDashes(); // RESUME PAIMENT
        /*
        DISCOUNT
         */
        if(order.getDiscount()>0){
            if(order.getTypeDiscount().contains("pourcentage")){
                ticket.addNewLine(3, "Réduction ",  TaxLineInfo.printThisDoubleAsAmount( -Math.abs( order.getDiscount() * order.getTotal() / (100-order.getDiscount()) )));
            }else{
                ticket.addNewLine(3, "Réduction ",  TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
            }
        }

        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        double renduMonnaie = 0;
        boolean isFirst = true;
        /*
        MODE DE PAIEMENT
         */
        boolean isNegative = false;
        if(order.getTotalOrder()<0){
            ticket.addNewLine(1,"----Remboursement----");
            isNegative = true;
        }else{
            ticket.addNewLine(1,"Mode de paiement");
        }
        isNegative = canceled;
        for (final PaymentInfo payment : order.getPayments()) {
            if(!isNegative) {
                ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
            }
            renduMonnaie += (payment.getTendered()-payment.getTotal());
        }
        if(isNegative) {
            ticket.addNewLine(3, AppConstants.PAYMENT_MODE.CASH.getName(), prefix_sign+order.printTotalOrder());
        }

        if(AppLocal.ISRENDMONNAIE) {
            if(renduMonnaie > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1,1);
                ticket.addNewLine(1, "Rendu monnaie: " +  Formats.CURRENCY.formatValue(renduMonnaie), new Object[0]);
                for (final PaymentInfo payment : order.getPayments()) {
                    if (renduMonnaie > 0 && (payment.getTendered() - payment.getTotal()) > 0) {
                        ticket.addNewLine(3, "Rendu "+getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));
                    }
                }
            }
        }

        ticket.setBoldText(true); // FOOTER
        ticket.blankLine(1);

        String signature = mDuplicataFacture != null ? mDuplicataFacture.getSignature() : facture.getSignature();

        /*
        SIGNATURE
         */
        if( (signature!=null && !signature.isEmpty()) ) {
            ticket.addNewLine(1, "Signature : B0305"+signature.charAt(2)+signature.charAt(6)+signature.charAt(12)+signature.charAt(18));
        }
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(""+AppLocal.getLicenceId()));
        ticket.addNewLine(1, "Version logiciel: " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération: " + entete.getTypeOperation().toUpperCase());

        if(impressionNumber != 0) {
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(1, "Impression N° 1 - " + nombreLignesInCammande + " ligne(s)");
        }

        ticket.addNewLine(1, "(NF525)");

        ticket.addNewLine(1, "F" + facture.getId() );



        ticket.setBoldText(false);
        //FOOTR
        if(entete.getFootr()!=null) {
            ticket.align(1,entete.getFootr());
        }

        ticket.blankLine(5);
        ticket.cut();



        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Facture n°" + String.valueOf(facture.getId()), "L'impression de la facture a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    /**
     * To print the note
     */
    public void printNote(final int orderId, final TicketInfo order, EnteteInfo entete, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.addNewLine(1, "DOCUMENT PROVISOIRE");
        if (entete != null && entete.getHeader() != null) {
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.blankLine(1);
        }
        if (entete != null) {
            if (entete.getCompany() != null) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, entete.getCompany());
                ticket.setTextSize(1, 1);
            }
            if (entete.getAddress() != null) {
                String[] tabString = entete.getAddress().split(" ");
                int longueur = tabString.length;
                int half = longueur / 2;
                String line1 = "";
                for (int i = 0; i < half; i++) {
                    line1 += tabString[i] + " ";
                }
                String line2 = "";
                for (int i = half; i < longueur; i++) {
                    line2 += tabString[i] + " ";
                }
                ticket.addNewLine(1, line1);
                if (line2.length() > 0)
                    ticket.addNewLine(1, line2);
            }
            if (entete.getZipCode() != null && entete.getCity() != null) {
                ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
            }
            if (entete.getCountry() != null) {
                ticket.addNewLine(1, entete.getCountry());
            }

            if (entete.getSiret() != null) {
                ticket.addNewLine(1, "Siret : " + entete.getSiret());
            }
            if (entete.getTvaIntra() != null) {
                ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
            }
            ticket.addNewLine(1, "Impression N : " + entete.getNbPrint());

            ticket.addNewLine(0, "Opérateur : " + order.getUser().getName());
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, ("COMMANDE " + orderId),
                dateFormatterFull.format(new Date()));
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTÉ DÉSIGNATION",
                " PRIX  TOTAL");
        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                String produit;
                if (line.getSizeProduct() != null) {
                    produit = (ticket.formatMax(line.printMultiply() +
                            (line.getMultiply() < 10 ? " " : "") + " " +
                            line.printName() + " - " + line.getSizeProduct()));
                } else {
                    produit = (ticket.formatMax(line.printMultiply() +
                            (line.getMultiply() < 10 ? " " : "") + " " +
                            line.printName()));
                }
                String prices = Formats.DOUBLE.formatValue(line.getPrice());

                String remaining = Formats.DOUBLE.formatValue(line.getValue());

                switch (remaining.length()) {
                    case 4:
                        prices += "  " + remaining;
                        break;
                    case 5:
                        prices += " " + remaining;
                        break;
                    default:
                        prices += remaining;
                        break;
                }
                ticket.addNewLine(3, produit, prices);
                if (line.isMenu())
                    for (ProductTicket item : line.getListProducts()) {
                        String full_name_item = item.getNumberProduct() > 1 ? item.getNumberProduct() + " " + item.getNameProduct() : item.getNameProduct();
                        String menuLine = formatMax("   " + full_name_item);
                        ticket.addNewLine(0, menuLine);
                    }
            }
        }

        ticket.blankLine(2);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(2, "NET A PAYER: " + order.printTotal());
        ticket.setTextSize(1, 1);

        if (AppLocal.ISRENDMONNAIE && order.getRetourMonnaie() > 0.0) {
            ticket.blankLine(1);
            ticket.addNewLine(2, "Rendu monnaie: " + order.printRetourMonnaie());
        }
        ticket.blankLine(1);
        if (entete != null && entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        } else {
            ticket.align(1, "Merci et à bientôt");
        }
        ticket.blankLine(1);
        ticket.align(1, "B0305XXXX");


        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();
        for (int i = 0; i < printerCaisse.getNumber(); i++) {
            PrinterHelper.printTicket(printerCaisse.getIp(),
                    printerCaisse.getNamePrinter(),
                    printerCaisse.getType(),
                    ticket,
                    "Commande n°" + String.valueOf(orderId),
                    "L'impression du ticket caisse a échoué.",
                    printerCaisse.getPort(),
                    printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }
    }

    public static void appendLine(StringBuilder builder, String format, Object... args) {
        String text = String.format(format, args);
        builder.append(text);

        if (text.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - text.length();
            for (int i = 0; i < numSpace; i++) {
                builder.append(' ');
            }
        }

        builder.append('\n');
    }

    public static void appendLine2(StringBuilder builder, String format, Object... args) {
        String text = String.format(format, args);
        builder.append(text);

        if (text.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - text.length();
            for (int i = 0; i < numSpace; i++) {
                builder.append(' ');
            }
        }

        builder.append('\n');
    }

    private static String formatAlignRight(String message) {
        int numSpace = TICKET_WIDTH - message.length();
        if (numSpace == 0) {
            return message;
        }

        return String.format("%" + numSpace + "s%s", "", message);
    }

    private static String formatAlignLeftRight(String message1, String message2) {
        int numSpace = TICKET_WIDTH - message1.length() - message2.length();
        if (numSpace == 0) {
            return String.format("%s%s", message1, message2);
        } else {
            return String.format("%s%" + numSpace + "s%s", message1, "", message2);
        }
    }

    public static String formatMax(String message) {
        if (message.length() > AVAILABLE_WIDTH) {
            return message.substring(0, AVAILABLE_WIDTH);
        } else {
            return message;
        }
    }

    public static String formatMax(String message, int MAX_WIDTH) {
        if (message.length() > MAX_WIDTH) {
            return message.substring(0, MAX_WIDTH);
        } else {
            return message;
        }
    }

    private static String formatCenterWithDashes(String message) {
        int numDashes = (TICKET_WIDTH - message.length() - 2) / 2;
        String halfDashes = new String(new char[numDashes]).replace("\0", "-");
        return String.format("%s %s %s", halfDashes, message, halfDashes);
    }

    private static String formatAlignCenter(String message) {
        int halfSpace = (TICKET_WIDTH - message.length()) / 2;

        if (halfSpace == 0) {
            return message;
        } else {
            return String.format("%" + halfSpace + "s%s%" + halfSpace + "s", "", message, "");
        }
    }

    /*
     * To open cash drawer
     */
    public void openCashDrawer(Decreaser decreaser) {
        System.out.println("+++++++++++++ open drawer===========================");
        PrinterCommand openDrawerCommand = new PrinterCommand.Builder()
                .openDrawer(true)
                .build();
        Ticket ticket = new Ticket.Builder()
                .add(openDrawerCommand)
                .build();

        PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(),
                printerCaisse, decreaser);
    }

    public void printAvoir(final Double avoir, EnteteInfo entete,
                           TicketAvoir ticketAvoir, BufferedImage qrCodeImage, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        ticket.setBoldText(true);

        appendHeader(ticket, entete);

        ticket.addLineOfDashes();
        String avoirAmount = Formats.CURRENCY.formatValue(avoir);

        ticket.addImage(qrCodeImage);

        ticket.addNewLine(1, ticketAvoir.getBarCode());

        ticket.setTextSize(2, 2);
        ticket.addNewLine(1, "AVOIR: " + avoirAmount);

        ticket.blankLine(2);

        ticket.setTextSize(1, 1);
        ticket.addNewLine(0, "Utilisation de l'avoir avant le " + dateFormatter.format(ticketAvoir.getExpirationDate()));


        ticket.blankLine(2);

        ticket.blankLine(1);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();

        PrinterHelper.printTicket(printerCaisse.getIp(),
                printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket,
                "AVOIR",
                "L'impression d'un avoir de " + avoirAmount.replace(",", ".") + " a échoué.",
                printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    public void printAvoir1(final Double avoir, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = printerCaisse.getWith();

        StringBuilder builder = new StringBuilder();

        String avoirAmount = Formats.CURRENCY.formatValue(avoir);
        appendLine(builder, "\n%s%s\n", "AVOIR: ", avoirAmount);


        PrinterCommand headerCommand = new PrinterCommand.Builder(barTicketHeader + "\n\nLe " + dateFormatterFull.format(System.currentTimeMillis()) + "\n")
                .align(1)
                .image(printLogo ? 0xFFFFFFFF : 0)
                .size(1, 2)
                .build();

        PrinterCommand avoirCommand = new PrinterCommand.Builder(builder.toString())
                .align(0)
                .size(2, 2)
                .build();


        PrinterCommand footerCommand = new PrinterCommand.Builder("\n" + avoirTicketFooter + "\n\n")
                .align(1)
                .cut()
                .build();

        Ticket ticket = new Ticket.Builder()
                .add(headerCommand)
                .add(avoirCommand)
                .add(footerCommand)
                .build();

        PrinterHelper.printTicket(printerCaisse.getIp(),
                printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket,
                "AVOIR",
                "L'impression d'un avoir de " + avoirAmount.replace(",", ".") + " a échoué.",
                printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    public static void printTicket(final String printerIP, final String printerName,
                                   String PrinterType, Ticket2 ticket2, String errTitle,
                                   String errMsg, String portName, String brand_rate,
                                   PrinterInfo printerData, Decreaser decreaser) {
        System.out.println("++++++++++++ PrinterType : " + PrinterType);
        if (PrinterType != null) {
            switch (PrinterType) {
                case "USB":
                    new ActionPrint(printerIP,
                            printerName,
                            true,
                            false,
                            false,
                            ticket2, errTitle, errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerIP,
                            printerName,
                            false,
                            false,
                            true,
                            ticket2, errTitle, errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerIP,
                            printerName,
                            false,
                            true,
                            false,
                            ticket2, errTitle, errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    public static void printTicket(Ticket2 ticket2, String errTitle,
                                   String errMsg, PrinterInfo printerData, Decreaser decreaser) {
        if (printerData.getType() != null) {
            switch (printerData.getType()) {
                case "USB":
                    new ActionPrint(printerData.getIp(),
                            printerData.getNamePrinter(),
                            true,
                            false,
                            false,
                            ticket2, errTitle, errMsg, printerData.getPort(),
                            printerData.getBand_rate(),
                            printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerData.getIp(),
                            printerData.getNamePrinter(),
                            false,
                            false,
                            true,
                            ticket2, errTitle, errMsg, printerData.getPort(),
                            printerData.getBand_rate(),
                            printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerData.getIp(),
                            printerData.getNamePrinter(),
                            false,
                            true,
                            false,
                            ticket2, errTitle, errMsg, printerData.getPort(), printerData.getBand_rate(),
                            printerData, decreaser).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    /**
     * Sends the ticket to the printer matching the given printer type.
     */
    public static synchronized void printTicket(final String printerIP,
                                                final String printerName,
                                                String PrinterType, Ticket ticket,
                                                String errTitle, String errMsg,
                                                String port, String brand_rate,
                                                PrinterInfo printerData, Decreaser decreaser) {
        if (PrinterType != null) {

            switch (PrinterType) {
                case "USB":
                    new ActionPrint(printerIP,
                            printerName,
                            true,
                            false,
                            false,
                            ticket, errTitle, errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerIP,
                            printerName,
                            false,
                            false,
                            true,
                            ticket, errTitle, errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerIP,
                            printerName,
                            false,
                            true,
                            false,
                            ticket, errTitle, errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    private void appendProduct(TicketLineInfo line,Ticket2 ticket, boolean isPaid) {
        int sizeDesignation = (TICKET_WIDTH / 2);
        String unit = line.printMultiply();
        StringBuilder name = new StringBuilder();
        if (line.getSizeProduct() != null && AppLocal.LABEL_SIZE_FIRST) {
            name.append(line.getSizeProduct()).append(" - ");
        }
        name.append(line.printName());
        if (line.getSizeProduct() != null && !AppLocal.LABEL_SIZE_FIRST) {
            name.append(" - ").append(line.getSizeProduct());
        }

        String itemName = getName_product(name.toString(), unit, ticket, sizeDesignation);
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        if(line.getTaxInfo()!=null)
            System.out.println("++++++++ line.getTaxInfo().getId() : " + line.getTaxInfo().getId());
        String tax_line = (line.getTaxInfo() != null && line.getTaxInfo().getId() != null) ? org.apache.commons.lang.StringUtils.leftPad((Integer.valueOf(line.getTaxInfo().getId()) + ""), 4) : "";
        int taxe_id = (line.getTaxInfo() != null && line.getTaxInfo().getId() != null) ? Integer.valueOf(line.getTaxInfo().getId()) : 0;
        String price_item = Formats.CURRENCY.formatValue(line.getPriceProduct()) +
                org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 7) +
                tax_line;
        if (!isPaid) {
            price_item = Formats.CURRENCY.formatValue(line.getPriceProduct()) +
                    org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 10);
        }
        ticket.addNewLine(
                3,
                itemName.toUpperCase(),
                price_item);

        ticket.setBoldText(false);
        for (OptionItemOrder supplement : line.getListSupplements()) {
            if ((supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0) && (supplement.getPrice() != 0 || supplement.isDisplay_free())) {
                appendSupplement(supplement, ticket, taxe_id, (line.getMultiply() >= 0), line, isPaid);
            }
        }

        for (ProductTicket product : line.getListProducts()) {
            appendItem(product, ticket,Integer.valueOf(line.getTaxInfo().getId()), (line.getMultiply() >= 0), line, isPaid);
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct()) {
                    if (supplement.getIdCarte() == product.getIdCarte() && supplement.getIndex_carte() == product.getIndex_carte()) {
                        if (supplement.getPrice() != 0 || supplement.isDisplay_free())
                            appendSupplement(supplement, ticket, taxe_id, (line.getMultiply() >= 0), line, isPaid);
                    }
                }
            }
        }


        if (line.getValueDiscount() > 0.0) {
            String labelDiscount = line.printLabelDiscount();

            ticket.addNewLine(
                    0,
                    " " + labelDiscount + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }
    }


    private void appendProductPlusTard(TicketLineInfo line, Ticket2 ticket ){

        //sizeDesignation for division, without space and price
        int sizeDesignation = (TICKET_WIDTH-8);
        String ligne;
        String item;

        String name_product = line.printName();
        // 1. Print a long line_item into many line_item
        if (name_product.length() > sizeDesignation ){
            int nbrLignofProduct = name_product.length()/sizeDesignation;

            for (int i=0; i<nbrLignofProduct; i++){

                ligne = name_product.substring(sizeDesignation*i , sizeDesignation*(i+1));

                //Au premier tour on ajoute le numbre d'items
                if( i == 0 ){

                    if (line.getSizeProduct()!=null )
                        item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(),4 )+ ligne + " - "+line.getSizeProduct() );
                    else item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(),4 )+ ligne );
                }
                else {
                    item= org.apache.commons.lang.StringUtils.rightPad(" ",4 )+ ligne ;
                }

                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0,   item.toUpperCase());
                ticket.setBoldText(false);
            }

            //Le dernier item
            item = "    " + name_product.substring(sizeDesignation*nbrLignofProduct);



        }// le nom d'un seul ligne
        else{

            if (line.getSizeProduct()!=null )
                item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(),4 )+ line.printName() + " - "+line.getSizeProduct() );
            else
        { item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(),4 )+ line.printName() ); }
        }
        nombreLignesInCammande++;
        ticket.setBoldText(true);
            ticket.addNewLine(3,   item.toUpperCase(),org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct()*line.getMultiply()),7));
        ticket.setBoldText(false);


        for (ItemOrderInfo supplement : line.getListIngredients()) {

            if (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0)
            ticket.addNewLine(0, "SANS "+ supplement.getNameSupplement());
        }

        //Append suplements of the tickerLine
        for ( OptionItemOrder supplement :line.getListSupplements() ){

            if ((supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0))
            appendSupplementPlusTard(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()),line.getMultiply() >= 0,line);
        }


        //Append Products of the tickerLine
        for (ProductTicket product :line.getListProducts() ){

            appendItemPlusTard(product,ticket,Integer.valueOf(line.getTaxInfo().getId()),line.getMultiply() >= 0);

            // Append enlevement
            for (ItemOrderInfo supplement : line.getListIngredients()) {

                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() && supplement.getIndex_carte() == product.getIndex_carte())
                ticket.addNewLine(0, "SANS "+ supplement.getNameSupplement());
            }

         //   Append suplements of each item
            for (OptionItemOrder supplement :line.getListSupplements() ) {

                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() && supplement.getIndex_carte() == product.getIndex_carte() )
                appendSupplementPlusTard(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()),line.getMultiply() >= 0,line);

            }
        }

       // Append discount
        if (line.getValueDiscount() > 0.0  ){
            ticket.addNewLine(0," "+line.getLabelDiscount()+"  -"+Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }
        
    }


    private void appendProductToFacture(TicketLineInfo line, Ticket2 ticket, boolean canceled){

        String prefix_sign = canceled ? "-" : "";
        //sizeDesignation for division, without space and price
        int sizeDesignation = (TICKET_WIDTH-17);

        int  width_price = (TICKET_WIDTH-17)/3;
        String ligne;
        String item;

        StringBuilder name = new StringBuilder();
        if (line.getSizeProduct()!=null  && AppLocal.LABEL_SIZE_FIRST)
             name.append(line.getSizeProduct()).append(" - ");
        name.append(line.printName());
        if (line.getSizeProduct()!=null  && !AppLocal.LABEL_SIZE_FIRST)
           name.append(" - ").append(line.getSizeProduct());
        String name_product = name.toString();
        // 1. Print a long line_item into many line_item
        if (name_product.length() > sizeDesignation ){
            int nbrLignofProduct = name_product.length()/sizeDesignation;

            for (int i=0; i<nbrLignofProduct; i++){

                ligne = name_product.substring(sizeDesignation*i , sizeDesignation*(i+1));

                //At the first laps of time, we add the number of items
                item = (i==0) ? ticket.formatMax(line.printMultiply()+(("" + line.getMultiply()).length() <2 ? " " : "") +"  "+ligne) : "    " +ligne;

                nombreLignesInCammande++;
                ticket.addNewLine(0,   item);
            }

            //The last item
            item = "    " + name_product.substring(sizeDesignation*nbrLignofProduct);
         }
        // Product name is only one line
        else {

             item = ticket.formatMax(line.printMultiply() +(( "" + line.getMultiply() ).length() < 2 ? " " : "") + "  " + name_product);

        }

        nombreLignesInCammande = nombreLignesInCammande + 2;
        ticket.addNewLine(0,   item );

        String price_ht = prefix_sign + Formats.CURRENCY.formatValue((line.getPriceProduct()) / (1 + line.getTaxInfo().getRate()));
        String total_ht = prefix_sign + Formats.CURRENCY.formatValue(((line.getPriceProduct()) / (1 + line.getTaxInfo().getRate())) * line.getMultiply());
        String tva = " TVA(" + line.getTaxInfo().getName() + ")";

        ticket.addNewLine(2, org.apache.commons.lang.StringUtils.center(price_ht,width_price) + org.apache.commons.lang.StringUtils.center( total_ht,width_price) + org.apache.commons.lang.StringUtils.center( tva,width_price));

        for (OptionItemOrder supplements : line.getListSupplements()) {

            if (( supplements.getIdProduct() == -1 || supplements.getIdProduct() == 0) && supplements.getPrice() != 0)
                appendSupplementToFacture(supplements, ticket, line.getTaxInfo(), line, canceled);
        }

        //Append Products of the tickerLine
        for (ProductTicket product :line.getListProducts() ){

            appendItemTofacture(product,ticket,line.getTaxInfo(),line, canceled);

            // Append suplements of each item
            for (OptionItemOrder supplements : line.getListSupplements()) {

                if (supplements.getIdProduct() == product.getIdProduct() && supplements.getIdCarte() == product.getIdCarte() && supplements.getIndex_carte() == product.getIndex_carte() && supplements.getPrice() != 0)
                    appendSupplementToFacture(supplements, ticket, line.getTaxInfo(), line, canceled);
            }
        }


       // Append discount
        if (line.getValueDiscount()>0.0) {
            String labelDiscount = line.printLabelDiscount();

            ticket.addNewLine(0, " " + labelDiscount + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));


        }
    }


    private void appendSupplement(OptionItemOrder line, Ticket2 ticket,int taxeId, boolean isPositive, TicketLineInfo ticketLine, boolean isPaid){

        //sizeDesignation for division, without space and price
        int sizeDesignation = (TICKET_WIDTH-23);
        String ligne;
        String name_item;
        int number_not_free = line.getNumberOption() - line.getNumber_free();
        if (line.getNumberOption() == line.getNumber_free())
            number_not_free =  line.getNumberOption();
        String number = line.isDisplay_free() && line.getPrice() == 0.0 ? "" : String.valueOf((int) (number_not_free *ticketLine.getMultiply()));
        // 1. Print a long line_item into many line_item
        if (line.getNameSupplement().length() > sizeDesignation ){
            int nbrLignofProduct = line.getNameSupplement().length()/sizeDesignation;

            for (int i=0; i<nbrLignofProduct; i++){

                ligne = line.getNameSupplement().substring(sizeDesignation*i , sizeDesignation*(i+1));

                //At the first laps of time, we add the number of items
                if( i == 0 )
                {
                    name_item= ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(number, 4) + "   " + ligne);
                }
                else {
                    name_item=  " "+ ligne ;
                }
                nombreLignesInCammande++;

                ticket.addNewLine(0,   name_item);
            }

            //Le dernier item
            name_item = "  " + line.getNameSupplement().substring(sizeDesignation*nbrLignofProduct);



        }// le nom d'un seul ligne
        else{

            name_item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(number, 4) + "   " + line.getNameSupplement());
        }

        nombreLignesInCammande++;
        if (line.getPrice()!=0) {

            String price_supplement = isPositive ? Formats.CURRENCY.formatValue(line.getPrice()/number_not_free): Formats.CURRENCY.formatValue(line.getPrice()/number_not_free) ;
            price_supplement = price_supplement +  org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPrice() * ticketLine.getMultiply()), 7) + org.apache.commons.lang.StringUtils.leftPad(taxeId+"", 4);
            if (!isPaid) {
                price_supplement =  isPositive ? Formats.CURRENCY.formatValue(line.getPrice()/number_not_free): Formats.CURRENCY.formatValue(line.getPrice()/number_not_free) ;
                price_supplement =  price_supplement+  org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPrice( ) * ticketLine.getMultiply()), 10) ;
            }

            ticket.addNewLine(3,name_item,price_supplement);
        }
        else
            ticket.addNewLine(0,   name_item );
}

    private void appendSupplementPlusTard(OptionItemOrder line, Ticket2 ticket,int taxeId, boolean isPositive, TicketLineInfo ticketLine){

        //sizeDesignation for division, without space and price
        int sizeDesignation = (TICKET_WIDTH-23);
        String ligne;
        String name_item;
        String number = String.valueOf((int)((line.getNumberOption() -line.getNumber_free())*ticketLine.getMultiply()));
        // 1. Print a long line_item into many line_item
        if (line.getNameSupplement().length() > sizeDesignation ){
            int nbrLignofProduct = line.getNameSupplement().length()/sizeDesignation;

            for (int i=0; i<nbrLignofProduct; i++){

                ligne = line.getNameSupplement().substring(sizeDesignation*i , sizeDesignation*(i+1));

                //At the first laps of time, we add the number of items
                if( i == 0 )
                {
                    name_item= ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(number, 4) + "     " + ligne);
                }
                else {
                    name_item=  "   "+ ligne ;
                }
                nombreLignesInCammande++;

                ticket.addNewLine(0,   name_item);
            }

            //Le dernier item
            name_item = "    " + line.getNameSupplement().substring(sizeDesignation*nbrLignofProduct);



        }// le nom d'un seul ligne
        else{

            name_item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(number, 4) + "      " + line.getNameSupplement());
        }

        nombreLignesInCammande++;

        String price_supplement = org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPrice()* ticketLine.getMultiply()),7) ;

        ticket.addNewLine(3,name_item,price_supplement);

    }

    private void appendSupplementLivraison(OptionItemOrder line, Ticket2 ticket, boolean isPositive, TicketLineInfo ticketLine){

        //sizeDesignation for division, without space and price
        int sizeDesignation = (TICKET_WIDTH-17);

        String ligne;
        String name_item;
        int number_not_free = line.getNumberOption() - line.getNumber_free();
        if (line.getNumberOption() == line.getNumber_free())
        number_not_free =  line.getNumberOption();
        String number =String.valueOf((int)(number_not_free *ticketLine.getMultiply()));
        // 1. Print a long line_item into many line_item
        if (line.getNameSupplement().length() > sizeDesignation ){
            int nbrLignofProduct = line.getNameSupplement().length()/sizeDesignation;

            for (int i=0; i<nbrLignofProduct; i++){

                ligne = line.getNameSupplement().substring(sizeDesignation*i , sizeDesignation*(i+1));

                //At the first laps of time, we add the number of items
                if( i == 0 )
                {
                    name_item= ticket.formatMax(number+(number.length() <2 ? " " : "" )+" ---"+ligne );
                }
                else {
                    name_item=  "   "+ ligne ;
                }
                ticket.addNewLine(0,   name_item);
            }

            //Le dernier item
            name_item = "    " + line.getNameSupplement().substring(sizeDesignation*nbrLignofProduct);



        }// le nom d'un seul ligne
        else{

            name_item = ticket.formatMax(number+(("" + number).length()<2 ? " " : "" )+"  ---"+ line.getNameSupplement() );
        }

        if (line.getPrice()!=0) {
            String price_supplement = isPositive ? Formats.CURRENCY.formatValue(line.getPrice() * ticketLine.getMultiply())
                    : "-" + Formats.CURRENCY.formatValue(line.getPrice() * ticketLine.getMultiply());
            ticket.addNewLine(3, name_item, price_supplement);
        }
        else
            ticket.addNewLine(0,   name_item );
    }

    private void appendItem(ProductTicket item, Ticket2 ticket,int taxeId, boolean isPositive, TicketLineInfo ticketLine, boolean isPaid){

        //sizeDesignation for division, without space and price //For 2 columns tickets width/2
        int sizeDesignation =  (TICKET_WIDTH/2 )-2 ;

        String numberItems= String.valueOf((int)(item.getNumberProduct() *ticketLine.getMultiply()));
        String name_item = getName_Item(item.getNameProduct(),ticket,numberItems,sizeDesignation);

        nombreLignesInCammande++;
        ticket.setBoldText(true);

        if (item.getPriceProduct()!=0) {
            String price_item = item.printPrice()  +  org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(item.getPriceProduct() * item.getNumberProduct() * ticketLine.getMultiply()),7)+ org.apache.commons.lang.StringUtils.leftPad(taxeId+"", 4);
            if (!isPaid)
                price_item =  item.printPrice()  + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(item.getPriceProduct() * item.getNumberProduct() * ticketLine.getMultiply()),10);
            ticket.addNewLine(3, name_item.toUpperCase(), price_item);
        }
        else
            ticket.addNewLine(0,   name_item .toUpperCase());

        ticket.setBoldText(false);
    }

    private void appendItemPlusTard(ProductTicket item, Ticket2 ticket,int taxeId, boolean isPositive){

        //sizeDesignation for division, without space and price
        int sizeDesignation =   TICKET_WIDTH-8-2 ;
        String numberItems= String.valueOf(item.getNumberProduct() );
        String name_item = getName_Item(item.getNameProduct(),ticket,numberItems,sizeDesignation);

        nombreLignesInCammande++;
        ticket.setBoldText(true);

        if (item.getPriceProduct()!=0) {
            String price_item  =     org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(item.getPriceProduct() * item.getNumberProduct() ),7);
            ticket.addNewLine(3,   name_item .toUpperCase(),price_item);
        }
        else
            ticket.addNewLine(0,   name_item .toUpperCase());

        ticket.setBoldText(false);
    }

    public int getNombreLignesInCammande() {
        return nombreLignesInCammande;
    }

    public void setNombreLignesInCammande(int nombreLignesInCammande) {
        this.nombreLignesInCammande = nombreLignesInCammande;
    }

    private void appendSupplementToFacture(OptionItemOrder line, Ticket2 ticket, TaxInfo taxe, TicketLineInfo ticketline, boolean canceled){

        String prefix_sign = canceled ? "-" : "";

        int  width_price = (TICKET_WIDTH-17)/3;

        //sizeDesignation for division, without space and price
        int sizeDesignation = (TICKET_WIDTH-17);
        String ligne;
        String name_item;
        int quantity = (int) ((line.getNumberOption() -line.getNumber_free())*ticketline.getMultiply());
        String number = String.valueOf(quantity );
        // 1. Print a long line_item into many line_item
        if (line.getNameSupplement().length() > sizeDesignation ){
            int nbrLignofProduct = line.getNameSupplement().length()/sizeDesignation;

            for (int i=0; i<nbrLignofProduct; i++){

                ligne = line.getNameSupplement().substring(sizeDesignation*i , sizeDesignation*(i+1));

                //At the first laps of time, we add the number of items
                if( i == 0 )
                {

                    name_item= ticket.formatMax(number+ (("" + quantity).length() <2 ? " " : "" )+ " ---"+ligne);
                }
                else {
                    name_item=  "   "+ ligne ;
                }

                nombreLignesInCammande++;
                ticket.addNewLine(0,   name_item);
            }

            //Le dernier item
            name_item = "    " + line.getNameSupplement().substring(sizeDesignation*nbrLignofProduct);



        }// le nom d'un seul ligne
        else{

            name_item = ticket.formatMax(number+ (("" + quantity).length() < 2 ? " " : "") + "  ---" + line.getNameSupplement());
        }
        nombreLignesInCammande=nombreLignesInCammande + 2;
        ticket.addNewLine(0,   name_item );

        String price_ht = prefix_sign + Formats.CURRENCY.formatValue((line.getPrice() / (line.getNumberOption() - line.getNumber_free())) / (1 + taxe.getRate()));
        String total_ht = prefix_sign + Formats.CURRENCY.formatValue((line.getPrice() / (1 + taxe.getRate())) * ticketline.getMultiply());
        String tva = " TVA(" + taxe.getName() + ")";

        ticket.addNewLine(2, org.apache.commons.lang.StringUtils.center( price_ht,width_price) + org.apache.commons.lang.StringUtils.center(total_ht,width_price) + org.apache.commons.lang.StringUtils.center( tva,width_price));

    }

    // Prints the covers line, without black background
    private void addBloc(Ticket2 ticket, TicketInfo order, boolean borne){

        addBloc(ticket, order, true, false, borne);
    }

    private void addBloc(Ticket2 ticket, TicketInfo order, boolean couverts , boolean bg_black, boolean borne){

        String label;
        if (order.getBipper() != 0 || order.getEasel_number() != 0) {
            label = order.getBipper() != 0 ? " BIPPER " + order.getBipper() + " " : "Chevalet " + order.getEasel_number();
            ticket.addNewLine(1, label);
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        if (couverts && order.getCouverts()!=0 ) {

                ticket.addNewLine(1, " Couverts " + order.getCouverts() + " ");
                ticket.setTextSize(1, 1);
                ticket.blankLine(1);
            }
            if (borne ) {
                ticket.addNewLine(1, " Payée Borne ");
                ticket.setTextSize(1, 1);
                ticket.blankLine(1);
            }
    }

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

    private Ticket2 generatorTicketBorneCustomer(TicketInfo order, EnteteInfo entete, long impressionNumber) {
        TICKET_WIDTH = this.printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        ticket.setBoldText(true);

        appendHeader(ticket, entete);

        if (impressionNumber > 0 && order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "DUPLICATA Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else if (order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else if (order.getTotal() > 0) {
            ticket.addNewLine(1, "Commande N°" + order.getNumero_order() + " Caisse 1 ");
        } else if (order.getTotal() < 0) {
            if (impressionNumber > 0) {
                ticket.addNewLine(1, "DUPLICATA Ticket N°" + order.getNumero_order() + " Caisse 1 ");
            } else {
                ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ");
            }

            ticket.addNewLine(1, "Avoir du Ticket N°" + order.getOrigineCanceledTicket() + " Caisse 1 ");
        }

        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFull.format(new Date()));
        } else {
            ticket.addNewLine(1, dateFormatterFull.format(new Date()) + " - " + order.getType().toUpperCase());
        }
        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }
        String sId = (order.getUser().getCounter() > 0) ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);

        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();

            ticket.addNewLine(1, str);
        }
        ticket.setBoldText(false);

        ticket.addLineOfDashes();
        if (order.isPaid()) {
            ticket.addNewLine(3, "QTE" + " DESIGNATION", new String[]{"PRIX" + "  TOTAL" + " TVA"});
        } else {
            ticket.addNewLine(3, "QTE" + " DESIGNATION", new String[]{"PRIX" + "  TOTAL"});
        }
        ticket.addLineOfDashes();

        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProduct(line, ticket, order.isPaid());
            }
        }
        //Listes des TVa (si plusieurs taux de TVA existe )
        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles());
        if (order.isPaid()) {
            ticket.addNewLine(3, "TVA" + "        Mt.TVA", new String[]{"Base HT" + "   Base TTC"});
            double mtTva = 0;
            double baseHT = 0;
            double baseTTC = 0;
            for (TaxLineInfo taxe : order.getTaxes()) {
                String name = taxe.getName();
                if (name.length() == 3) {
                    name += " ";
                }
                int nmbSpce = 11 - taxe.printSumTTC().length();

                StringBuilder stringBuilder = new StringBuilder("");
                stringBuilder.append(order.getTotal() > 0 ? taxe.printSumHT() : "-" + taxe.printSumHT());
                for (int i = 0; i < nmbSpce; i++) {
                    stringBuilder.append(" ");

                }

                ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal() > 0 ? taxe.printAmount() : "-" + taxe.printAmount()), new String[]{stringBuilder.toString() + (order.getTotal() > 0 ? taxe.printSumTTC() : "-" + taxe.printSumTTC())});
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();
            }

            //Affichage de Total Tva + Base Totat TTC
            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
            StringBuilder stringTotal = new StringBuilder("");
            stringTotal.append((order.getTotal() > 0) ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT));
            for (int i = 0; i < nmbSpce; i++) {
                stringTotal.append(" ");

            }
            ticket.addNewLine(3, "Total" + ((order.getTotal() > 0) ? "      " : "     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva), new String[]{stringTotal + ((order.getTotal() > 0) ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC))});
            ticket.addLineOfDashes();

        }

        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Total T.T.C. ", new String[]{order.printTotal()});
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());

            }
        });

        double renduMonnaie = 0;
        if (order.isPaid()) {
            boolean isFirst = true;
            boolean isNegative = false;
            if (order.getPayments() != null && order.getPayments().size() == 1 && order.getPayments().get(0).getTendered() < 0) {
                ticket.addNewLine(1, "----Remboursement----");
                isNegative = true;
            } else {
                ticket.addNewLine(1, "Mode de paiement");
            }
            for (PaymentInfo payment : order.getPayments()) {
                if (!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()),
                            new String[]{payment.printTendered()});
                }
                renduMonnaie += payment.getTendered() - payment.getTotal();

            }
            if (isNegative) {
                ticket.addNewLine(3, "Espece", new String[]{order.printTotal()});

            }
            if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0 && order.getTotal() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
                for (PaymentInfo payment : order.getPayments()) {
                    if (renduMonnaie > 0 && payment.getTendered() - payment.getTotal() > 0) {
                        ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()),
                                new Object[]{Formats.CURRENCY.formatValue(payment.getTendered()
                                                - payment.getTotal())});
                    }
                }
            }
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);

        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID("" + AppLocal.getLicenceId()));
        ticket.addNewLine(1, "Version logiciel : 9.0.0");

        ticket.addNewLine(1, "Type d'opération : " + (entete.getTypeOperation().equals("Annulation") ? "Avoir" : entete.getTypeOperation()));
        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande+ " ligne(s)");
        } else {
            ticket.addNewLine(1, nombreLignesInCammande+ " ligne(s)");
        }
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        }
        ticket.cut();
        return ticket;

    }

    /*
     * Print ticket with QR CODE et  BAr Code picutes
     */
    public void printTicketQRBarCode(
            TicketInfo order,
            EnteteInfo entete,
            long impressionNumber,
            BufferedImage qrCodeImage,
            Decreaser decreaser, boolean borne, String barCode) {
        Ticket2 ticket = null;
        if (qrCodeImage == null && barCode == null) {
            ticket = generatorTicketBorneCustomer(order, entete, impressionNumber);
        } else {
            ticket = generatorTicketBorneCustomerQrBarCode(order, entete, qrCodeImage, borne, barCode);
        }

        printTicket(this.printerCaisse.getIp(), printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket,
                "Ticket n°" + String.valueOf(order.getNumero_order()),
                "L'impression du ticket caisse a échoué.",
                this.printerCaisse.getPort(),this.printerCaisse.getBand_rate(), this.printerCaisse, decreaser);
    }

    public void printTicketBorneCustomer(TicketInfo order,
                                         EnteteInfo entete,
                                         long impressionNumber,
                                         BufferedImage qrCodeImage,
                                         Decreaser decreaser, String barCode) {

        printTicketQRBarCode(order, entete, impressionNumber, qrCodeImage, decreaser, true, barCode);

    }

    public void printFactureSansDetails(Facture facture, TicketInfo order, EnteteInfo entete, int impressionNumber, Decreaser decreaser) {
        TICKET_WIDTH = this.printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);

        appendHeaderFacture(ticket, facture);
        ticket.blankLine(1);

        if (impressionNumber > 0) {

            ticket.addNewLine(1, "DUPLICATA Facture N°" + facture.getId() + " Caisse 1 ");
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else {
            ticket.addNewLine(1, "Facture N°" + facture.getId() + " Caisse 1 ");
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        }
        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()));

        } else {
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()) + " - " + order.getType().toUpperCase());

        }
        if (facture.isPhysical_person()) {
            ticket.addNewLine(1, "Client : " + facture.getName_contact());
        } else {
            ticket.addNewLine(1, "Client : " + facture.getCompany());
        }

        ticket.setTextSize(1, 1);
        if (facture.getAddress() != null && !facture.getAddress().isEmpty()) {
            String tabString[] = facture.getAddress().split(" ");
            int longueur = tabString.length;
            int half = longueur / 2;
            String line1 = "";
            for (int i = 0; i < half; i++) {
                line1 += tabString[i] + " ";
            }
            String line2 = "";
            for (int i = half; i < longueur; i++) {
                line2 += tabString[i] + " ";
            }
            ticket.addNewLine(1, line1);
            if (line2.length() > 0) {
                ticket.addNewLine(1, line2);
            }

        }
        if ((facture.getZip_code() != null && !facture.getZip_code().isEmpty())
                || (facture.getCity() != null && !facture.getCity().isEmpty())) {

            ticket.addNewLine(1, facture.getZip_code() + " " + facture.getCity());
        }
        if (facture.getCountry() != null && !facture.getCountry().isEmpty()) {
            ticket.addNewLine(1, facture.getCountry());
        }

        if (facture.getSiret() != null && !facture.getSiret().isEmpty()) {
            ticket.addNewLine(1, "Siret : " + facture.getSiret());
        }
        if (order.getStatus().equalsIgnoreCase("cancel")) {
            ticket.addNewLine(1, "----ANNULÉE----");
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "DÉSIGNATION  HT", new String[]{"TVA"});
        ticket.addLineOfDashes();

        for (TaxLineInfo taxe : order.getTaxes()) {
            appendProductToFactureSensDetails("Offre Formule"+ (order.getCouverts()!=0 ? " x "+order.getCouverts() :""), taxe.getSumHT(), taxe.getName(), ticket);
        }

        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles());
        ticket.addNewLine(3, "TVA" + "      Mt.TVA", new String[]{"Base HT" + "   Base TTC"});
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
        for (TaxLineInfo taxe : order.getTaxes()) {
            String name = taxe.getName();
            if (name.length() == 3) {
                name += " ";
            }
            int nmbSpce = 11 - taxe.printSumTTC().length();

            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printSumHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");

            }

            ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + " " + taxe.printAmount(), new String[]{stringBuilder.toString() + taxe.printSumTTC()});
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }

        //Affichage de Total Tva + Base Totat TTC
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");

        }
        ticket.addNewLine(3, "Total TVA " + TaxLineInfo.printThisDoubleAsAmount(mtTva), new String[]{stringTotal + TaxLineInfo.printThisDoubleAsAmount(baseTTC)});
        ticket.addLineOfDashes();
        ticket.setBoldText(true);

        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Total T.T.C. ", new String[]{order.printTotalOrder()});
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        if (order.getDiscount() > 0) {

            if (order.getTypeDiscount().contains("pourcentage")) {
                ticket.addNewLine(3, "Réduction ", new String[]{
                    TaxLineInfo.printThisDoubleAsAmount(-Math.abs((order.getDiscount() * order.getTotal()) / (100 - order.getDiscount())))});
            } else {
                ticket.addNewLine(3, "Réduction ", new String[]{
                    TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount()))});

            }
        }
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());

            }
        });
        double renduMonnaie = 0;
        boolean isFirst = true;
        boolean isNegative = false;
        if (order.getTotalOrder() < 0) {
            ticket.addNewLine(1, "----Remboursement----");
            isNegative = true;
        } else {
            ticket.addNewLine(1, "Mode de paiement");
        }
        for (PaymentInfo payment : order.getPayments()) {
            if (!isNegative) {
                ticket.addNewLine(3, getOfficialPayement(payment.getName()),
                        new String[]{payment.printTotal()});
            }

            renduMonnaie += payment.getTendered() - payment.getTotal();

        }
        if (isNegative) {
            ticket.addNewLine(3, "Espece", new String[]{order.printTotalOrder()});

        }
        if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0) {
            ticket.blankLine(1);
            ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
            for (PaymentInfo payment : order.getPayments()) {
                if (renduMonnaie > 0 && payment.getTendered() - payment.getTotal() > 0) {
                    ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()),
                            new Object[]{Formats.CURRENCY.formatValue(payment.getTendered()
                                            - payment.getTotal())});
                }
            }
        }
        ticket.blankLine(1);
        ticket.addNewLine(1, "Signature : " + "B0305" + facture.getSignature().charAt(2)
                + facture.getSignature().charAt(6)
                + facture.getSignature().charAt(12)
                + facture.getSignature().charAt(18));
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID("" + AppLocal.getLicenceId()));
        ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase());

        if (impressionNumber != 0) {
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");

        } else {
            ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)");

        }
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        }
        ticket.blankLine(5);
        ticket.cut();

        printTicket(this.printerCaisse.getIp(), printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket,
                "Facture n°" + String.valueOf(facture.getId()),
                "L'impression de la facture a échoué.",
                this.printerCaisse.getPort(),this.printerCaisse.getBand_rate(), this.printerCaisse, decreaser);
    }


    private void appendProductToFactureSensDetails(String printName, Double totalHT,
                                                   String taxeName, Ticket2 ticket) {
        nombreLignesInCammande += 2;
        ticket.addNewLine(0, printName);
        ticket.addNewLine(2, "H.T.   " + Formats.CURRENCY.formatValue(totalHT) + "     TAUX TVA(" + taxeName + ")");

    }


    private String loadWeightOption(OptionItemOrder supplement) {
          String textWeight = "";
          if (supplement.getWeight() != null) {
              switch (supplement.getWeight()) {
                  case "light":
                      textWeight += " == Leger ==";
                      break;
                  case "heavy":
                      textWeight += " == Beaucoup  ==";
                      break;
              }
          }
          return textWeight;
    }

    public void printPlusTardTickets2(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, List<TicketLineInfo> products, boolean fondNoir, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
        } else {
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase());
        }
        if (order.getTable() != null) {
            String str = "Table N°" + " " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }
        addBloc(ticket, "Bon de Commande", 0, 0.6);
        ticket.blankLine(1);
        ticket.addNewLine(1, "Ticket N°" + orderId + " Caisse 1 ");
        String sId = (order.getUser().getCounter() > 0) ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);
        ticket.blankLine(1);
        if (order.getCustomer() != null) {
            ticket.addNewLine(1, "Client : " + order.getCustomer().getName());
        }
        if (order.getBipper() != 0) {
            String str = "Bipper" + "° " + order.getBipper();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        for (TicketLineInfo product : products) {
            boolean print_able = true;
            if (product.isNext() == false && print_able) {
                ticket.setTextSize(1, 2);
                if (AppLocal.PRODUCT_KITCHEN_BOLD) {
                    ticket.setBoldText(true);
                }
                addNameProduit(ticket, product, fondNoir);
                loadIngredient(product, ticket);
                for (ItemOrderInfo ingredient : product.getListIngredients()) {
                    if ((ingredient.getIdProduct() == -1) || (ingredient.getIdProduct() == 0)) {
                        String str = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                        ticket.addNewLine(1, str);
                    }
                }
                for (OptionItemOrder supplement : product.getListSupplements()) {
                    if ((supplement.getIdProduct() == -1) || (supplement.getIdProduct() == 0)) {
                        String str;
                        if (supplement.getNumberOption() > 1) {
                            str = formatMax("  + " + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                        } else {
                            str = formatMax("  + " + supplement.getNameSupplement());
                        }
                        str += (loadWeightOption(supplement));
                        if (supplement.getIsBold()) {
                            ticket.setBoldText(true);
                            ticket.addNewLine(str.toUpperCase());
                            ticket.setBoldText(false);
                        } else {
                            ticket.addNewLine(str);
                        }
                    }
                }
                for (ProductTicket productMenu : product.getListProducts()) {
                    String full_name_item = (productMenu.getNumberProduct() > 1) ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();

                    String str = formatMax("  " + full_name_item);
                    ticket.align(0, str);
                    if (str.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - str.length();
                        for (int i = 0; i < numSpace; i++) {
                            ticket.append(" ");
                        }
                    }
                    //** ajouter les sans
                    ticket.blankLine(1);
                    for (ItemOrderInfo ingredient : product.getListIngredients()) {
                        if ((ingredient.getIdProduct() == productMenu.getIdProduct())
                                && (ingredient.getIdCarte() == productMenu.getIdCarte())
                                && (ingredient.getIndex_carte() == productMenu.getIndex_carte())) {
                            str = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                            ticket.addNewLine(1, str);
                        }
                    }
                    for (OptionItemOrder supplement : product.getListSupplements()) {
                        if ((supplement.getIdProduct() == productMenu.getIdProduct())
                                && (supplement.getIdCarte() == productMenu.getIdCarte())
                                && (supplement.getIndex_carte() == productMenu.getIndex_carte())) {
                            if (supplement.getNumberOption() > 1) {
                                str = formatMax("     +" + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                            } else {
                                str = formatMax("     +" + supplement.getNameSupplement());
                            }
                            str += (loadWeightOption(supplement));
                            if (supplement.getIsBold()) {
                                ticket.setBoldText(true);
                                ticket.addNewLine(str.toUpperCase());
                                ticket.setBoldText(false);
                                ticket.blankLine(1);
                            } else {
                                ticket.addNewLine(str);
                            }
                        }
                    }
                }
                if (product.getNote() != null) {
                    boolean checkBloc = false;
                    String[] tabNote = product.getNote().split(" ");
                    String stringNote = "";
                    for (int i = 0; i < tabNote.length; i++) {
                        String check = stringNote + " " + tabNote[i];
                        if (check.length() <= TICKET_WIDTH) {
                            stringNote = stringNote + " " + tabNote[i];
                            checkBloc = false;
                        } else {
                            String str = formatMax(stringNote);
                            ticket.align(0, str);
                            if (str.length() < TICKET_WIDTH) {
                                int numSpace = TICKET_WIDTH - str.length();
                                for (int h = 0; h < numSpace; h++) {
                                    ticket.append(" ");
                                }
                            }
                            ticket.blankLine(1);
                            stringNote = tabNote[i];
                            checkBloc = true;
                        }

                    }
                    if (checkBloc == false) {
                        String str = formatMax(stringNote);
                        ticket.align(0, str);
                        if (str.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - str.length();
                            for (int h = 0; h < numSpace; h++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);

                    }
                }

            }
        }

        ticket.blankLine(1);

        ticket.setTextSize(1, 1);
        ticket.setBoldText(true);
        if ((entete.getSignature() == null || entete.getSignature().isEmpty()) == false) {
            ticket.addNewLine(1, "Signature : B0305" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18));
        }
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID("" + AppLocal.getLicenceId()));
        ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase());
        ticket.setBoldText(false);

        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);

        }
        ticket.blankLine(5);
        ticket.cut();
        if (has_drawer_permission) {
            PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
            Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();
            PrinterHelper.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket1, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.", printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, decreaser);
        }
        for (int i = 0; i < this.printerCaisse.getNumber(); i++) {
            PrinterHelper.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket, "Commande N°" + String.valueOf(orderId), "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, decreaser);
        }
    }

    public void printPlusTardTickets(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, List<TicketLineInfo> products, boolean fondNoir, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        ticket.addNewLine(0, "Produit différé");
        ticket.addNewLine(0, "Date: " + dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase());
        String orderNum = (order.getCaisse() != null) ? (order.getCaisse() + orderId) : String.valueOf(orderId);
        ticket.addNewLine(0, "N° de commande: " + orderNum);

        if (order.getTable() != null) {
            String str = "Table N°" + " " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }
        if (order.getBipper() != 0) {
            String str = "Bipper" + "° " + order.getBipper();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        appendPlafond("  Bon de Commande  ", ticket);
        ticket.blankLine(1);
        String sId = (order.getUser().getCounter() > 0) ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);
        ticket.blankLine(1);
        if (order.getCustomer() != null) {
            ticket.addNewLine(0, "Client : " + order.getCustomer().getName());
        } else if ((order.getName_customer() != null) && !order.getName_customer().isEmpty()) {
            ticket.addNewLine(1, "Client : " + order.getName_customer());
        }

        Collections.sort(products, new Comparator<TicketLineInfo>() {
            @Override
            public int compare(final TicketLineInfo s1, final TicketLineInfo s2) {
                return s1.getPlace_served().compareToIgnoreCase(s2.getPlace_served());
            }

        });

        TicketLineInfo product0 = null;
        for (TicketLineInfo product : products) {
            ticket.setBoldText(true);
            if (product0 == null) {
                ticket.addNewLine(0, org.apache.commons.lang.StringUtils.rightPad(product.getPlace_served(), TICKET_WIDTH, "_"));
            } else if (!product.getPlace_served().equals(product0.getPlace_served())) {
                ticket.addNewLine(0, org.apache.commons.lang.StringUtils.rightPad(product.getPlace_served(), TICKET_WIDTH, "_"));
            }
            ticket.setBoldText(false);
            product0 = product;
            boolean print_able = true;
            if (product.isNext() == false && print_able) {
                ticket.setTextSize(1, 1);
                appendProductPlusTard(product, ticket);
            }
        }

        ticket.blankLine(1);
        ticket.setTextSize(1, 1);
        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        ticket.blankLine(5);
        ticket.cut();
        if (has_drawer_permission) {
            PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
            Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();
            PrinterHelper.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket1, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.", printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, decreaser);
        }
        PrinterHelper.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket, "Commande n°" + String.valueOf(orderId), "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, decreaser);
    }

    private void printLineLater(Ticket2 ticket, TicketLineInfo product, PrinterInfo printer, int index, boolean first_part_of_order) {
        boolean printProduct = false;
        ticket.setTextSize(1, 2);
        if (product.getPrinterID() == printer.getId()) {
            printProduct = true;
        } else {
            // route the line to this printer if one of its menu items goes there
            for (ProductTicket item : product.getListProducts()) {
                if (item.getPrinterID() == printer.getId()) {
                    printProduct = true;
                    product.setPrinterID(item.getPrinterID());
                    break;

                }
            }
        }
        if (printProduct) {
            addDetailProduct(ticket, product, printer, "(AJOUTER) ", first_part_of_order);
        }
        index++;
    }

    private void appendLineUpdated(Ticket2 ticket, TicketInfo order, List<TicketLineInfo> productToprint, PrinterInfo printer, boolean fondNoir, boolean isSeparate, boolean later) {
        ticket.blankLine(1);
        int index = 0;
        for (TicketLineInfo product : productToprint) {
            if (product.isNext() == false) {
                String prefix = ("update".equals(product.getTypeUpdate())) ? "(modifier)" : "(AJOUTER) ";
                int countProduct = 0;
                if (product.getPrinterID() == printer.getId()) {
                    countProduct++;
                }
                if ("update".equals(product.getTypeUpdate())) {

                    for (ProductTicket productMenu : product.getListDelete()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                    for (ProductTicket productMenu : product.getListUpdate()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                    for (ProductTicket productMenu : product.getListNew()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                } else {
                    for (ProductTicket productMenu : product.getListProducts()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                }

                if (countProduct > 0) {
                    ticket.setTextSize(1, 2);
                    if (later == false && index > 1 && productToprint.get(index - 1).isNext() && productToprint.get(index - 1).getPrinterID() != printer.getId()) {
                        ticket.addNewLine(productToprint.get(index - 1).getNextRetourn());
                        ticket.blankLine(2);
                    }

                    ticket.setTextSize(AppLocal.size_product, 2);
                    if (AppLocal.PRODUCT_KITCHEN_BOLD) {
                        ticket.setBoldText(true);
                    }

                    addNameProduit(ticket, product, true, prefix, fondNoir);
                    ticket.setTextSize(AppLocal.size_supplement, 2);

                    if (product.getPrinterID() == printer.getId()) {
                        loadIngredient(product, ticket);
                        for (ItemOrderInfo ingredient : product.getListIngredients()) {
                            if ((ingredient.getIdProduct() == -1) || (ingredient.getIdProduct() == 0)) {
                                String str = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                                ticket.addNewLine(1, str);
                            }
                        }
                        int id_groupe_option = 0;
                        for (OptionItemOrder supplement : product.getListSupplements()) {
                            if (!supplement.isNo_printable() && !supplement.isHidden_in_kitchen()) {
                                if ((supplement.getIdProduct() == -1) || (supplement.getIdProduct() == 0)) {
                                    if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
                                        if (id_groupe_option != supplement.getId_groupe_option()) {
                                            String prefix_space = getPrefixSpace(supplement.getShift_option(), true);
                                            ticket.addNewLine(0, prefix_space + supplement.getName_groupe_option());
                                        }
                                        id_groupe_option = supplement.getId_groupe_option();
                                    }
                                    appendSupplemntKitchen(supplement, ticket);
                                }
                            }
                        }
                    }
                    if ("update".equals(product.getTypeUpdate())) {
                        for (ProductTicket productMenu : product.getListDelete()) {
                            String full_name_item = (productMenu.getNumberProduct() > 1) ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            ticket.setTextSize(1, 2);
                            if (productMenu.getPrinterID() == printer.getId()) {
                                String str = formatMax("( ANNULER ) " + full_name_item);
                                ticket.addNewLine(1, str);
                            }
                        }
                        for (ProductTicket productMenu : product.getListUpdate()) {
                            String full_name_item = (productMenu.getNumberProduct() > 1) ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            addDetailItem("  *" + full_name_item + "(modifie) ", ticket, productMenu, printer, isSeparate, product);
                        }
                        for (ProductTicket productMenu : product.getListNew()) {
                            String full_name_item = (productMenu.getNumberProduct() > 1) ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            addDetailItem(" " + full_name_item, ticket, productMenu, printer, isSeparate, product);
                        }
                    } else {
                        for (ProductTicket productMenu : product.getListProducts()) {
                            String full_name_item = (productMenu.getNumberProduct() > 1) ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            addDetailItem(" " + full_name_item, ticket, productMenu, printer, isSeparate, product);
                        }
                    }

                    ticket.blankLine(1);
                    ticket.setTextSize(1, 2);

                    if ((product.getDescription() != null) && !product.getDescription().isEmpty() && (AppLocal.HIDE_DESCRIPTION_PRODUCT_IN_TICKET == false)) {
                        ticket.addNewLine(0, product.getDescription());
                    }
                    if (product.getNote() != null) {
                        addNote(ticket, product.getNote());
                    }
                    ticket.setTextSize(1, 2);
                    if (later == false && index < productToprint.size() - 1 && productToprint.get(index + 1).isNext()) {
                        ticket.addNewLine(productToprint.get(index + 1).getNextRetourn());
                        ticket.blankLine(2);
                        productToprint.get(index + 1).setPrinterID(printer.getId());
                    }
                }
            }
            index++;
        }
    }

    private void appendLog(LogPanier line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH / 2;
        String unit = line.printMultiply();
        String name_product = line.getNameProduct();
        String itemName = getName_product(name_product, unit, ticket, sizeDesignation);

        nombreLignesInCammande++;
        ticket.setBoldText(true);
        ticket.addNewLine(3, itemName.toUpperCase(),
                new Object[]{
                        Formats.CURRENCY.formatValue(line.getPrice()) + " " + org.apache.commons.lang.StringUtils.leftPad(timeFormatter.format(line.getDateSuppression()), 4)
                });
        ticket.setBoldText(false);

    }

    private void appendOrder(TicketInfo order, Ticket2 ticket) {
        ticket.addNewLine(3,
                order.getNumberOrderTorint() + " " + DateUtils.FORMATTER_DATE_HOUR.format(order.getDate()),
                new Object[]{order.getNameUser() + " " + order.printTotalOrder()});

    }

    public void printOnLineOrder(OrderOnLine order, EnteteInfo entete, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        // contenu du ticket
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);

        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }

        ticket.setBoldText(true);
        // entete
        appendHeader(ticket, entete);
        ticket.addLineOfDashes();
        // entete de Commande
        if (order.getId() > 0) {
            ticket.addNewLine(0, "N° " + order.getId(), new Object[]{});
        }
        if (order.getType() != null) {
            ticket.addNewLine(0, "Type de commande : " + order.getType(), new Object[]{});
        }
        if (order.getDateCmd() != null) {
            ticket.addNewLine(0, "Commandé le : " + dateFormatterFull.format(order.getDateCmd()), new Object[]{});
        }
        if (order.getDateDelevery() != null) {
            ticket.addNewLine(0, "Date de livraison : " + dateFormatterFull.format(order.getDateDelevery()), new Object[]{});
        }

        if (order.getTypePayment() != null) {
            ticket.addNewLine(0, "Payement : " + order.getTypePayment(), new Object[]{});
        }

        if(!order.getTypePayment().contains("enligne")){
            if (!order.getJsonOrder().isNull("payment_cash") &&  order.getJsonOrder().getBoolean("payment_cash")) {
                ticket.addNewLine(0, "Payement en Espèce", new Object[]{});
            }
            if (!order.getJsonOrder().isNull("payment_cb") && order.getJsonOrder().getBoolean("payment_cb")) {
                ticket.addNewLine(0, "Payement en CB", new Object[]{});
            }
            if (!order.getJsonOrder().isNull("payment_ticket") && order.getJsonOrder().getBoolean("payment_ticket")) {
                ticket.addNewLine(0, "Payement avec Ticket Resto", new Object[]{});
            }

        }
        ticket.addLineOfDashes();
        // entete Client
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Informations client", new Object[]{});
        ticket.setBoldText(false);
        if (!order.getClient().isNull("civility")) {
            ticket.addNewLine(0, order.getClient().getString("civility") + " " + order.getClientName(), new Object[]{});
        }
        if (!order.getClient().isNull("company")) {
            ticket.addNewLine(0, "Société : " + order.getClient().getString("company"), new Object[]{});
        }

        if (!order.getClient().isNull("phone")) {
            ticket.addNewLine(0, "Tél : " + order.getClient().getString("phone"), new Object[]{});
        }

        if (!order.getClient().isNull("email")) {
            ticket.addNewLine(0, "Email : " + order.getClient().getString("email"), new Object[]{});
        }
        if (!order.getClient().isNull("city")) {
            ticket.addNewLine(0, order.getClient().getString("city"), new Object[]{});
        }

        if (!order.getClient().isNull("address")) {
            ticket.addNewLine(0, order.getClient().getString("address"), new Object[]{});
        }

        if (!order.getClient().isNull("street_number")) {
            ticket.addNewLine(0, "N° de voie : " + order.getClient().getString("street_number"), new Object[]{});
        }

        if (!order.getClient().isNull("building") && !order.getClient().isNull("intercom")) {
            ticket.addNewLine(0, "Batiment : " + order.getClient().getString("building") + ", Interphone:" + order.getClient().getString("intercom"), new Object[]{});
        } else {
            if (!order.getClient().isNull("building")) {
                ticket.addNewLine(0, "Batiment : " + order.getClient().getString("building"), new Object[]{});
            }

            if (!order.getClient().isNull("intercom")) {
                ticket.addNewLine(0, "Interphone : " + order.getClient().getString("intercom"), new Object[]{});
            }
        }

        if (!order.getClient().isNull("entryCode") && !order.getClient().isNull("stairs")) {
            ticket.addNewLine(0, "Code d'entrée : " + order.getClient().getString("entryCode") + ", Escaliers : " + order.getClient().getString("stairs"), new Object[]{});
        } else {
            if (!order.getClient().isNull("stairs")) {
                ticket.addNewLine(0, "Escaliers : " + order.getClient().getString("stairs"), new Object[]{});
            }
            if (!order.getClient().isNull("entryCode")) {
                ticket.addNewLine(0, "Code d'entrée : " + order.getClient().getString("entryCode"), new Object[]{});
            }
        }

        if (!order.getClient().isNull("floor") && !order.getClient().isNull("flatNumber")) {
            ticket.addNewLine(0, "Etage : " + order.getClient().getString("floor") + ", Appartement : " + order.getClient().getString("flatNumber"), new Object[]{});
        } else {
            if (!order.getClient().isNull("floor")) {
                ticket.addNewLine(0, "Etage : " + order.getClient().getString("floor"), new Object[]{});
            }
            if (!order.getClient().isNull("flatNumber")) {
                ticket.addNewLine(0, "Appartement : " + order.getClient().getString("flatNumber"), new Object[]{});
            }
        }

        if (!order.getJsonOrder().isNull("comment")) {
            ticket.addNewLine(0, order.getJsonOrder().isNull("comment") ? "" : order.getJsonOrder().get("comment").toString(), new Object[]{});
        }

        if (!order.getClient().isNull("extra")) {
            ticket.addNewLine(0, "Autre : " + order.getClient().getString("extra"), new Object[]{});
        }

        // entete Produits
        JSONArray lines = order.getJsonOrder().getJSONArray("items");
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{"PRIX   TOTAL"});
        ticket.addLineOfDashes();

        for (int i = 0; i < lines.length(); i++) {
            JSONObject orderLine = lines.getJSONObject(i);
            appendLineOrderOnLine(orderLine, ticket);
            if(!orderLine.isNull("note") && !orderLine.getString("note").isEmpty()){
                ticket.addNewLine(0, "NB. : " + orderLine.getString("note"), new Object[]{});

            }
        }

        ticket.addLineOfDashes();
        if(!order.getTypePayment().contains("enligne")) {
            ticket.setTextSize(2, 2);
            ticket.addNewLine(2, "NET A PAYER: " + Formats.CURRENCY.formatValue(order.getTotal()), new Object[]{});
            ticket.setTextSize(1, 1);
        }else{
            ticket.setTextSize(2, 2);
            ticket.addNewLine(3, "TOTAL TTC ", new Object[]{Formats.CURRENCY.formatValue(order.getTotal())});
            ticket.setTextSize(1, 1);
            ticket.addLineOfDashes();
        }
        ticket.blankLine(1);
        ticket.setBoldText(false);
        ticket.addNewLine(1, "DOCUMENT PROVISOIRE", new Object[]{});
        ticket.addNewLine(1, "NON VALABLE POUR ENCAISSEMENT", new Object[]{});
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Type d'opération : " + (entete.getTypeOperation().equals("Annulation") ? "Avoir" : entete.getTypeOperation()), new Object[]{});
        ticket.setBoldText(false);

        if (entete.getFootr() != null) {
            ticket.addNewLine(1, entete.getFootr(), new Object[]{});
        }
        ticket.blankLine(5);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,"Ticket n°" + String.valueOf(order.getId()),
                "L'impression de la commande en ligne a échoué.",printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    private void appendLineOrderOnLine(JSONObject line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH - 23;

        String quantity  = !line.isNull("quantity") ? (line.getInt("quantity") +"" ):"1";
        String itemName;

        if (line.getString("title").length() > sizeDesignation) {
            int nbrLignofProduct = line.getString("title").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = (line.getString("title").substring(sizeDesignation * i, sizeDesignation * (i + 1)));
                String itemName1;
                if (i == 0) {
                    itemName1 =!line.isNull("size")? ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + ligne + " - " + line.getString("size")) : ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + ligne);
                } else {
                    itemName1 = (org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne);
                }
                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0, itemName1.toUpperCase(), new Object[]{
                });
                ticket.setBoldText(false);
            }
            itemName = ("    " + line.getString("title").substring(sizeDesignation * nbrLignofProduct));
        } else {
            itemName = !line.isNull("size")? ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + line.getString("title") + " - " + line.getString("size")) : ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + line.getString("title"));
        }

        nombreLignesInCammande++;

        ticket.setBoldText(true);
        ticket.addNewLine(3, itemName.toUpperCase(),
                new Object[]{Formats.CURRENCY.formatValue(line.getDouble("price")) +
                        org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getDouble("price") * line.getDouble("quantity")), 8)});
        ticket.setBoldText(false);

        if (!line.isNull("supplements")) {
            JSONArray productOption = line.getJSONArray("supplements");
            for (int i = 0; i < productOption.length(); i++) {
                JSONObject optionProduct = productOption.getJSONObject(i);
                if (optionProduct.getDouble("amount") != 0) {
                    appendSupplementOnline(optionProduct, ticket, true, line);
                }
            }
        }
        if (!line.isNull("items")) {
            JSONArray productInMenus = line.getJSONArray("items");
            for (int i = 0; i < productInMenus.length(); i++) {
                JSONObject orderLine = productInMenus.getJSONObject(i);
                appendItemOnLine(orderLine, ticket);
            }
        }


    }

    private void appendSupplementOnline(JSONObject line, Ticket2 ticket, boolean isPositive, JSONObject ticketLine) {
        int sizeDesignation = TICKET_WIDTH - 23;
        String itemName;

        String numberOptions  = "1";
        if (line.getString("name").length() > sizeDesignation) {
            int nbrLignofProduct = line.getString("name").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = (line.getString("name").substring(sizeDesignation * i, sizeDesignation * (i + 1)));
                String itemName1;
                if (i == 0) {
                    itemName1 = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "     " + ligne);
                } else {
                    itemName1 = ("   " + ligne);
                }
                nombreLignesInCammande++;

                ticket.addNewLine(0, itemName1, new Object[]{});
            }
            itemName = ("    " + line.getString("name").substring(sizeDesignation * nbrLignofProduct));
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "      " + line.getString("name"));
        }

        nombreLignesInCammande++;
        if (line.getDouble("amount") != 0) {
            ticket.addNewLine(3, itemName,
                    new Object[]{( isPositive ? Formats.CURRENCY.formatValue(line.getDouble("amount")) : "-" + Formats.CURRENCY.formatValue(line.getDouble("amount")))
                            + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getDouble("amount")), 7)});
        } else {
            ticket.addNewLine(0, itemName, new Object[]{});
        }

    }

    private void appendItemOnLine(JSONObject productInMenu, Ticket2 ticket) {
        JSONObject item = productInMenu.getJSONObject("item");
        int sizeDesignation = TICKET_WIDTH - 23;
        String itemName;
        String numberOptions  = String.valueOf(1);

        if (item.getString("name").length() > sizeDesignation) {
            int nbrLignofProduct = item.getString("name").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = (item.getString("name").substring(sizeDesignation * i, sizeDesignation * (i + 1)));
                String itemName1;
                if (i == 0) {
                    itemName1 = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "--" + ligne);
                } else {
                    itemName1 = ("    " + ligne);
                }
                nombreLignesInCammande++;

                ticket.setBoldText(true);
                ticket.addNewLine(0, itemName1.toUpperCase(), new Object[]{
                });
                ticket.setBoldText(false);
            }
            itemName = ("    " + item.getString("name").substring(sizeDesignation * nbrLignofProduct));
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) +  "--" + item.getString("name"));
        }

        nombreLignesInCammande++;

        ticket.setBoldText(true);
        ticket.addNewLine(3, itemName.toUpperCase(),
                new Object[]{( !productInMenu.isNull("price") ? Formats.CURRENCY.formatValue(productInMenu.getDouble("price")) :"" )
                        +  (!productInMenu.isNull("amount") ? org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(productInMenu.getDouble("amount")), 7) : "" )
                });
        ticket.setBoldText(false);

    }

    private void appendPlafond(String phrase, Ticket2 ticket) {
        ticket.setBoldText(true);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, org.apache.commons.lang.StringUtils.rightPad("", phrase.length() + 1, "_"), new Object[]{});
        ticket.setTextSize(1, 2);
        ticket.setUnderline(true);
        ticket.addNewLine(1, "|" + phrase + "|", new Object[]{});
        ticket.setUnderline(false);
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
    }

    public void printConsole(List<Integer> bytes) {
        int j = 0;
        byte[] mesBytes = new byte[bytes.size()];
        for (Integer b : bytes) {
            mesBytes[j++] = b.byteValue();
        }
    }

    public String getOfficialPayement(String payment) {
        String official;
        switch (payment.toUpperCase()) {
            case "CB":
                official = AppConstants.PAYMENT_MODE.CB.getName().toUpperCase();
                break;
            case "TICKET RESTO":
                official = AppConstants.PAYMENT_MODE.TICKET_RESTO.getName().toUpperCase();
                break;
            case "ESPECE":
                official = AppConstants.PAYMENT_MODE.CASH.getName().toUpperCase();
                break;
            case "AVOIR":
                official = AppConstants.PAYMENT_MODE.FREE.getName().toUpperCase();
                break;
            case "CHEQUE":
                official = AppConstants.PAYMENT_MODE.CHEQUE.getName().toUpperCase();
                break;
            default:
                official = payment;
                break;

        }
        return official;

    }

    public void printLabelKitchen(LineKitchen line, PrinterInfo printer, Decreaser decreaser) throws IOException, FileNotFoundException {
        String status ;
        if(line.isPaid()) {
            status = "PAYEE";
        }else{
            status = "EN ATTENTE";

        }
        int numProducts = line.getOrder_size();
        int j = line.getNumero_line();
        GenPDF genPDF = new GenPDF();
        if (printer != null) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = TICKET_WIDTH;

            for (int z = 0; z < line.getUnits(); z++) {
                String numLabel = j + "/" + numProducts;
                String ingredientNames="";
                String ingredientInclus = "";
                if (AppLocal.printIngredientAtLabel &&  line.getIngredientsInclus() != null  && !line.getIngredientsInclus().isEmpty() ) {
                    ingredientInclus = line.getIngredientsInclus();
                }

                if (AppLocal.printIngredientExclus && line.getListIngredient().size() > 0) {
                    for (String m : line.getListIngredient()) {
                        ingredientNames = ingredientNames + " _SANS " + m.toUpperCase();
                    }
                }
                String supplementNames = "";
                if (line.getListSupplement().size() > 0) {
                    for (String m : line.getListSupplement()) {
                        supplementNames = supplementNames + " + " + m;
                    }
                }
                String date = dateFormatterFull.format(new Date());
                String productItems = "";
                for (ItemLine item : line.getItems()) {
                    productItems = productItems + " + " + item.getProduct();
                }
                String commentaire = "";
                if (line.getNote() != null && !line.getNote().isEmpty()) {
                    commentaire = "\n(NB: " + line.getNote() + ")";
                }
                String options = ingredientInclus + ingredientNames + supplementNames + productItems +
                        commentaire;
                for (int i = 0; i < printer.getNumber(); i++) {
                    String bipper = "";
                    if (line.getBipper() != 0) {
                        bipper = "BIP " + line.getBipper();
                    }
                    try {
                        // creation de l'etiquette
                        boolean doCut = false;
                        if (z == (line.getUnits() - 1)) {
                            doCut = true;
                        }
                        String dateAndBipperOrPlusTard = date;
                        if(line.getAfterSeparator().contains("Emporter plus tard")){
                            dateAndBipperOrPlusTard = "Emporter plus tard";
                        }
                        String orderNum = line.getCaisse() != null?line.getCaisse() + line.getNum_order():String.valueOf(line.getNum_order());
                        String productSizeAndName = line.getProduct() + (line.getSize_product() != null ?  " - " + line.getSize_product() : "");
                        genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(), line.getPlace_served()
                                , "N°" + orderNum, productSizeAndName,
                                numLabel, options, dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
                    } catch (Exception ex) {
                        try {
                            Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "L'impression de l'etiquette", new Date().getTime(), ""));
                        } catch (IOException ext) {
                            LogToFile.log("severe", null, ext);
                        }
                        LogToFile.log("severe", null, ex);
                    }
                }
                j++;

            }

        }
    }

	public synchronized void printLabel(TicketInfo order, String status, List<PrinterInfo> printers,
			Decreaser decreaser) throws IOException, FileNotFoundException {
		int numProducts = 0;
		int plusTardIndex = 0;
		List<TicketLineInfo> linesHasLabel = new ArrayList<>();
		List<ProductTicket> productItemsHasLabel = new ArrayList<>();
		List<ProductTicket> subProducts = new ArrayList<>();
		String orderNum = order.getNumberOrder(true, false);
		for (TicketLineInfo line : order.getLines()) {
			if (line.isNext()) {
				plusTardIndex = numProducts + 1;
				continue;
			} else if (line.getPrinterLabel() > 0) {
				linesHasLabel.add(line);
				numProducts += (int) line.getMultiply();
				if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT)
					for (ProductTicket subProduct : line.getListProducts()) {
						if (subProduct.isPrintSeparatedLabel()) {
							numProducts += (int) line.getMultiply();
							subProduct.setTicketLineInfo(line);
							subProducts.add(subProduct);
						}
					}
				System.out.println("++++++++++++ subProducts 1 : " + subProducts);
			} else if (line.isMenu() || (line.getListProducts() != null && !line.getListProducts().isEmpty()))

				for (ProductTicket product : line.getListProducts()) {
					List<ItemOrderInfo> ingredients = new ArrayList<>();
					if (AppLocal.printIngredientExclus && line.getListIngredients().size() > 0) {
						for (ItemOrderInfo ingredient : line.getListIngredients())
							if (ingredient.getIdProduct() == product.getIdProduct()
									&& ingredient.getIdCarte() == product.getIdCarte()
									&& ingredient.getIndex_carte() == product.getIndex_carte())
								ingredients.add(ingredient);
					}
					if (product.getPrinterLabel() > 0
							&& (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || !ingredients.isEmpty())) {
						product.setTicketLineInfo(line);
						numProducts += (int) line.getMultiply();
						productItemsHasLabel.add(product);
					}
				}
		}
		Collections.sort(linesHasLabel, new Comparator<TicketLineInfo>() {
			public int compare(TicketLineInfo l1, TicketLineInfo l2) {
				if (l1.isNext() || l2.isNext()) {
					return -1;
				}
				return l2.getPrinterLabel() - l1.getPrinterLabel();
			}
		});
		Collections.sort(printers, new Comparator<PrinterInfo>() {
			public int compare(PrinterInfo l1, PrinterInfo l2) {
				return l2.getId() - l1.getId();
			}
		});
		GenPDF genPDF = new GenPDF();
		int indexLabel = 1;
		String date = dateFormatterFull.format(new Date());
		for (PrinterInfo printer : printers) {
			// Printer destination label.
			// Label by element
			System.out.println("++++++ linesHasLabel : " + linesHasLabel);
			for (int k = 0; k < linesHasLabel.size(); k++) {
				TicketLineInfo product = linesHasLabel.get(k);
				if (printer != null) {
					if (product.getPrinterLabel() == printer.getId()) {
						for (int z = 1; z <= (int) product.getMultiply(); z++) {
							String numLabel = indexLabel++ + "/" + numProducts;
							StringBuilder ingredientNames = new StringBuilder("");
							if (AppLocal.printIngredientAtLabel
									&& !AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
									&& product.getListIngredientsIN().size() > 0) {
								int exist = 0;
								for (SupplementItemInfo ingredient : product.getListIngredientsIN()) {
									for (ItemOrderInfo SansIngredient : product.getListIngredients())
										if (ingredient.getName().equals(SansIngredient.getNameSupplement())) {
											exist = 1;
											break;
										}
									if (exist == 0)
										ingredientNames.append(" + ").append(ingredient.getName());
									exist = 0;
								}
							}
							if (AppLocal.printIngredientExclus && product.getListIngredients().size() > 0) {
								for (ItemOrderInfo ingredient : product.getListIngredients()) {
									if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0)
										ingredientNames.append(" _SANS ").append(ingredient.getNameSupplement());
								}
							}
							StringBuilder supplementNames = new StringBuilder("");
							if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
									&& product.getListSupplements().size() > 0) {
								for (OptionItemOrder supplement : product.getListSupplements()) {
									if ((supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0)
											&& !supplement.isHidden_in_kitchen() && !supplement.isConvert_to_product())
										if (supplement.getNumberOption() > 1) {
											supplementNames.append(" + ").append(supplement.getNumberOption())
													.append("x").append(supplement.getNameSupplement())
													.append(loadWeightOption(supplement));
										} else {
											supplementNames.append(" + ").append(supplement.getNameSupplement())
													.append(loadWeightOption(supplement));
										}
								}
							}
							StringBuilder productItems = new StringBuilder("");
							if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
									&& product.getListProducts() != null && !product.getListProducts().isEmpty()) {
								for (ProductTicket item : product.getListProducts()) {
									if (!item.isPrintSeparatedLabel()) {
										String full_name_item = (item.getNumberProduct() > 1)
												? (item.getNumberProduct() + " " + item.getNameProduct())
												: item.getNameProduct();
										productItems.append(" + ").append(full_name_item);
										String itemInfos = getTextItem(item, product);
										if (itemInfos != null)
											productItems.append(itemInfos);
									}
								}
							}
							String commentaire = "";
							if (AppLocal.printNote && product.getNote() != null && !product.getNote().isEmpty())
								commentaire = "\n(NB: " + product.getNote() + ")";
							String options = ingredientNames.toString() + supplementNames.toString()
									+ productItems.toString() + commentaire;
							for (int i = 0; i < printer.getNumber(); i++) {
								String bipper = "";
								if (order.getBipper().intValue() != 0)
									bipper = "BIP " + order.getBipper();
								try {
									boolean doCut = false;
									boolean lastElement = (k == linesHasLabel.size() - 1
											&& z == (int) product.getMultiply());
									if (lastElement) {
										doCut = true;
									} else if (linesHasLabel.size() > k + 1
											&& linesHasLabel.get(k + 1).getPrinterLabel() != printer.getId()) {
										doCut = true;
									}
									String dateAndBipperOrPlusTard = date;
									if (product.getTime_served() != null
											&& product.getTime_served().equalsIgnoreCase("later")) {
										dateAndBipperOrPlusTard = "Emporter plus tard";
									}
									StringBuilder name = new StringBuilder();
									if (product.getSizeProduct() != null && AppLocal.LABEL_SIZE_FIRST)
										name.append(product.getSizeProduct()).append(" - ");
									name.append(product.printName());
									if (product.getSizeProduct() != null && !AppLocal.LABEL_SIZE_FIRST)
										name.append(" - ").append(product.getSizeProduct());
									String productSizeAndName = name.toString();
									genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(),
											product.getPlace_served(), "N°" + orderNum, productSizeAndName, numLabel,
											options, dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
								} catch (IOException ex) {
									try {
										Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
												"L'impression de l'etiquette", (new Date()).getTime(), ""));
									} catch (IOException ext) {
										LogToFile.log("severe", null, ext);
									}
									LogToFile.log("severe", null, ex);
								} catch (Exception ex) {
									LogToFile.log("severe", ex.getMessage(), ex);
								}
							}
						}
					}
				}
			} // end of product

			// Imprimer une seul étiquette pour collationner chaque items fait partie d'un
            // menu
			System.out.println("+++++++++++++++ productItemsHasLabel : " + productItemsHasLabel);
			for (int k = 0; k < productItemsHasLabel.size(); k++) {
				ProductTicket product = productItemsHasLabel.get(k);
				TicketLineInfo line = product.getTicketLineInfo();
				if (printer != null) {
					if (product.getPrinterLabel() == printer.getId()) {

						for (int z = 1; z <= (int) line.getMultiply(); z++) {
							String numLabel = indexLabel++ + "/" + numProducts;
							StringBuilder ingredientNames = new StringBuilder("");
							if (AppLocal.printIngredientExclus && line.getListIngredients().size() > 0) {
								for (ItemOrderInfo ingredient : line.getListIngredients()) {
									if (ingredient.getIdProduct() == product.getIdProduct()
											&& ingredient.getIdCarte() == product.getIdCarte()
											&& ingredient.getIndex_carte() == product.getIndex_carte())
										ingredientNames.append(" _SANS ").append(ingredient.getNameSupplement());
								}
							}
							StringBuilder supplementNames = new StringBuilder("");
							if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT) {
								for (OptionItemOrder supplement : line.getListSupplements()) {
									if (!supplement.isHidden_in_kitchen()
											&& supplement.getIdProduct() == product.getIdProduct()
											&& supplement.getIdCarte() == product.getIdCarte()
											&& supplement.getIndex_carte() == product.getIndex_carte())
										supplementNames.append(" + ").append(supplement.getNameSupplement());
								}
							}

							String commentaire = "";
							if (AppLocal.printNote && line.getNote() != null && !line.getNote().isEmpty())
								commentaire = "\n(NB: " + line.getNote() + ")";
							String options = ingredientNames.toString() + supplementNames.toString() + commentaire;
							for (int i = 0; i < printer.getNumber(); i++) {
								String bipper = "";
								if (order.getBipper().intValue() != 0)
									bipper = "BIP " + order.getBipper();
								try {
									boolean doCut = true;
									String dateAndBipperOrPlusTard = date;
									if (line.getTime_served() != null && line.getTime_served().equalsIgnoreCase("later")) {
										dateAndBipperOrPlusTard = "Emporter plus tard";
									}
									String full_name_item = (product.getNumberProduct() > 1)
											? (product.getNumberProduct() + " " + product.getNameProduct())
											: product.getNameProduct();
									genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(),
											line.getPlace_served(), "N°" + orderNum, full_name_item, numLabel, options,
											dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
								} catch (Exception ex) {
									try {
										Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
												"L'impression de l'etiquette", (new Date()).getTime(), ""));
									} catch (IOException ext) {
										LogToFile.log("severe", null, ext);
									}
									LogToFile.log("severe", null, ex);
								}
							}
						}
					}
				}
			} // end productItemsHasLabel

			// Imprimer une étiquette séparée pour chaque sous-produit
			System.out.println("+++++++++++++++++ subProducts : " + subProducts);
			for (int k = 0; k < subProducts.size(); k++) {
				ProductTicket subProduct = subProducts.get(k);
				if (printer != null) {
					if (subProduct.getPrinterLabel() == printer.getId()) {
						TicketLineInfo line = subProduct.getTicketLineInfo();
						for (int z = 1; z <= (int) line.getMultiply(); z++) {
							String numLabel = indexLabel++ + "/" + numProducts;
							String options = "";
							for (int i = 0; i < printer.getNumber(); i++) {
								String bipper = "";
								if (order.getBipper().intValue() != 0)
									bipper = "BIP " + order.getBipper();
								try {
									boolean doCut = true;
									String dateAndBipperOrPlusTard = date;
									if (line.getTime_served() != null && line.getTime_served().equalsIgnoreCase("later")) {
										dateAndBipperOrPlusTard = "Emporter plus tard";
									}
									String full_name_item = (subProduct.getNumberProduct() > 1)
											? (subProduct.getNumberProduct() + " " + subProduct.getNameProduct())
											: subProduct.getNameProduct();
									genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(),
											line.getPlace_served(), "N°" + orderNum, full_name_item, numLabel, options,
											dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
								} catch (IOException ex) {
									try {
										Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
												"L'impression de l'etiquette", (new Date()).getTime(), ""));
									} catch (IOException ext) {
										LogToFile.log("severe", null, ext);
									}
									LogToFile.log("severe", null, ex);
								} catch (Exception ex) {
									LogToFile.log("severe", ex.getMessage(), ex);
								}
							}
						}
					}
				}
			} // end sub products
		} // end of printer
	}

	private String getName_product(String name_product, String unit, Ticket2 ticket, int sizeDesignation) {
		String itemName;
		if (name_product.length() > sizeDesignation) {
			List<String> chaines = getLines_separate(name_product, sizeDesignation, 0);
			for (int j = 0; j < chaines.size() - 1; j++) {
				String ligne = chaines.get(j);
				String itemName1;
				if (j == 0) {
					itemName1 = ticket
							.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + ligne);
				} else {
					itemName1 = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
				}
				nombreLignesInCammande++;
				ticket.setBoldText(true);
				ticket.addNewLine(0, itemName1.toUpperCase(), new Object[0]);
				ticket.setBoldText(false);
			}
			String ligne = chaines.get(chaines.size() - 1);
			itemName = org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne;
		} else {
			itemName = ticket
					.formatMax(org.apache.commons.lang.StringUtils.rightPad(unit, 4) + name_product);
		}
		return itemName;
	}

	private void appendHeader_Marque(Ticket2 ticket, MarqueNFC marqueNF) {
		if (marqueNF != null) {
			if (marqueNF.getCompany() != null) {
				ticket.setTextSize(1, 2);
				ticket.addNewLine(1, marqueNF.getCompany(), new Object[0]);
				ticket.setTextSize(1, 1);
			}
			if (marqueNF.getAdresse1() != null)
				ticket.addNewLine(1, marqueNF.getAdresse1(), new Object[0]);
			if (marqueNF.getZipCode() != null && marqueNF.getCity() != null)
				ticket.addNewLine(1, marqueNF.getZipCode() + " " + marqueNF.getCity(),
						new Object[0]);
			if (!AppLocal.IS_MOROCCAN_CUSTOMER) {
				if (marqueNF.getSiret() != null)
					ticket.addNewLine(1, "Siret : " + marqueNF.getSiret(), new Object[0]);
				if (marqueNF.getIntraTVA() != null)
					ticket.addNewLine(1, "TVA intra : " + marqueNF.getIntraTVA(), new Object[0]);
			}
		}

		if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty())
			ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
		if (AppLocal.header != null) {
			ticket.addNewLine(1, AppLocal.header, new Object[0]);
		}
	}

	private void appendHeader(Ticket2 ticket, EnteteInfo entete) {
		if (entete != null) {
			if (entete.getCompany() != null && !entete.getCompany().isEmpty()) {
				ticket.setTextSize(1, 2);
				ticket.addNewLine(1, entete.getCompany(), new Object[0]);
				ticket.setTextSize(1, 1);
			}
			if (entete.getAddress() != null && !entete.getAddress().isEmpty())
				ticket.addNewLine(1, entete.getAddress(), new Object[0]);
			if (entete.getZipCode() != null && !entete.getZipCode().isEmpty() && entete.getCity() != null
					&& !entete.getCity().isEmpty())
				ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity(), new Object[0]);
			if (entete.getCountry() != null && !entete.getCountry().isEmpty())
				ticket.addNewLine(1, "Pays : " + entete.getCountry(), new Object[0]);
			if (!AppLocal.IS_MOROCCAN_CUSTOMER) {
				if (entete.getCodeNAF() != null && !entete.getCodeNAF().isEmpty())
					ticket.addNewLine(1, "Code NAF : " + entete.getCodeNAF(), new Object[0]);
				if (entete.getSiret() != null && !entete.getSiret().isEmpty())
					ticket.addNewLine(1, "Siret : " + entete.getSiret(), new Object[0]);
				if (entete.getTvaIntra() != null && !entete.getTvaIntra().isEmpty())
					ticket.addNewLine(1, "TVA intra : " + entete.getTvaIntra(), new Object[0]);
			}
		}

		if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty()
				&& !AppLocal.phoneRestaurant.equals(""))
			ticket.addNewLine(1, "TEL: " + AppLocal.phoneRestaurant, new Object[0]);

		if (entete != null && entete.getHeader() != null) {
			ticket.blankLine(1);
			ticket.setTextSize(1, 1);
			ticket.align(1, entete.getHeader());
			ticket.setTextSize(1, 1);
			ticket.blankLine(1);
		}
	}

	private List<String> getLines_separate(String name_product, int sizeDesignation, int prefix) {
		String[] tab_chaines = name_product.split(" ");
		List<String> chaines = new ArrayList<>();
		String chaine_tmp = "";
		for (String chaine : tab_chaines) {
			if (chaine.length() + chaine_tmp.length() + 1 + prefix <= sizeDesignation) {
				chaine_tmp = chaine_tmp + chaine + " ";
			} else {
				String string_to_add = chaine_tmp;
				string_to_add = string_to_add.substring(0, string_to_add.length() - 1);
				chaines.add(string_to_add);
				chaine_tmp = chaine + " ";
			}
		}
		String string_to_add = chaine_tmp;
		string_to_add = string_to_add.substring(0, string_to_add.length() - 1);
		chaines.add(string_to_add);
		return chaines;
	}

	private String getName_Supplement(String name_option, Ticket2 ticket, int sizeDesignation, int prefix,
			String numberOptions) {
		String itemName;
		if (name_option.length() > sizeDesignation) {
			List<String> chaines = getLines_separate(name_option, sizeDesignation, prefix);
			for (int i = 0; i < chaines.size() - 1; i++) {
				String ligne = chaines.get(i);
				String itemName1;
				if (i == 0) {
					itemName1 = ticket.formatMax(
							org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4 + prefix) + ligne);
				} else {
					itemName1 = org.apache.commons.lang.StringUtils.rightPad("", 4 + prefix) + ligne;
				}
				nombreLignesInCammande++;
				ticket.addNewLine(0, itemName1, new Object[0]);
			}
			String ligne = chaines.get(chaines.size() - 1);
			itemName = org.apache.commons.lang.StringUtils.rightPad("", 4 + prefix) + ligne;
		} else {
			itemName = ticket.formatMax(
					org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4 + prefix) + name_option);
		}
		return itemName;
	}

    private String getName_Item(String name_item, Ticket2 ticket, String numberItems, int sizeDesignation ){
        String itemName;
        if (name_item.length() > sizeDesignation) {
            List<String> chaines = this.getLines_separate(name_item, sizeDesignation, 2);
            //Afficher les lignes divisées
            for (int i = 0; i < chaines.size()-1; i++) {
                String ligne = chaines.get(i);
                if (i==0) {
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberItems, 4) + "--" + ligne );
                }else{
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad("", 6) + ligne);
                }
                nombreLignesInCammande++;
                ticket.addNewLine(0,itemName);
            }
            String ligne = chaines.get(chaines.size()-1);
            itemName = org.apache.commons.lang.StringUtils.rightPad("", 6) + ligne;
        }else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberItems, 4) + "--" + name_item);
        }

        return itemName;
    }

    public void printTBPayed(String num_order) {
        Ticket2 ticket = new Ticket2(printerCaisse.getWith(), printerCaisse.getWith());

        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, "Commande N° " + num_order);
        ticket.blankLine(2);
        ticket.addNewLine(1, "Commande payée");
        ticket.blankLine(4);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));

        ticket.blankLine(4);

        ticket.cut();

        printTicket(ticket, "Commande n°" + num_order, "L'impression du ticket cuisine a échoué.", printerCaisse, null);
    }


    public String printPrice(double price) {
        if (price != 0.0) {
            return Formats.CURRENCY.formatValue(price);
        }
        return "";
    }

    public String printMultiply(double multiply) {
        if (multiply == Math.round(multiply)) {
           return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }

    private void addColumnCourse(String str, double width, Ticket2 ticket) {
        ticket.align(0, str);

        if (str.length() < (TICKET_WIDTH * width)) {
        int numSpace = (int) (TICKET_WIDTH * width) - str.length();
            for (int h = 0; h < numSpace; h++) {
                ticket.append(" ");
            }
        }

    }

    private void appendCourse(Course course, Ticket2 ticket) {
        String itemName;
        int sizeDesignation = (int) (TICKET_WIDTH * 0.3);
        if (course.getProduct().length() > sizeDesignation) {
            List<String> chaines = this.getLines_separate(course.getProduct(), sizeDesignation, 0);
            
            //Afficher les lignes divisées
            for (int j = 0; j < chaines.size() - 1; j++) {
                String ligne = chaines.get(j);
                addColumnCourse(ligne, 0.3, ticket);
                addColumnCourse("", 0.7, ticket);
                ticket.blankLine(1);
            }
            String ligne = chaines.get(chaines.size() - 1);
            itemName = ligne;
        } else {
            itemName = course.getProduct();
        }

        addColumnCourse(itemName, 0.3, ticket);

        addColumnCourse(this.printPrice(course.getPrice()), 0.2, ticket);

        addColumnCourse(timeFormatter.format(course.getCreated()), 0.2, ticket);

        if (course.getUser() != null) {
            addColumnCourse(course.getUser().getName(), 0.3, ticket);
        } else {
            addColumnCourse("", 0.2, ticket);
        }

        ticket.blankLine(1);
    }


    private boolean existLines(PrinterInfo printer, List<TicketLineInfo> products){
        boolean printProduct = false;
        for (TicketLineInfo product:products){
            if(product.getPrinterID() != printer.getId()){
                if (product.getListProducts() != null) {
                    for (ProductTicket item : product.getListProducts()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
                }

                if (product.getListNew() != null) {
                    for (ProductTicket item : product.getListNew()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
                }

                if (product.getListUpdate() != null) {
                    for (ProductTicket item : product.getListUpdate()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
                }

                if (product.getListDelete() != null) {
                    for (ProductTicket item : product.getListDelete()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
                }
            }else {
                printProduct = true;
            }
        }

        return printProduct;
    }

    public void printKitchenTicketCanceld(TicketInfo order, List<PrinterInfo> printers, List<TicketLineInfo> products, boolean displayNumOrder, boolean displayServeur, Decreaser decreaser){
        Ticket2 ticket;
        int numPrinters = printers.size();
        int j = 1;
        String  orderNum = this.getNumOrder(order);
        for(PrinterInfo printer:printers)
        {
                TICKET_WIDTH = printer.getWith();
                AVAILABLE_WIDTH = printer.getWith();
                ticket = new Ticket2(printer.getWith(), printer.getWith());

                ticket.setTextSize(1, 2);

                ticket.addNewLine(1, String.format("Ticket %d/%d", j, numPrinters));

                ticket.addNewLine(1, "Annulation de la Commande " + orderNum);

                if(displayServeur && order.getUser() != null) {
                    ticket.addNewLine(1, "Serveur " + order.getUser().getName());
                }
                if(order.getTable() != null) {
                    String str = "Table N° " + order.getTable().getNumber();

                    ticket.addNewLine(1, str);
                }
                if(order.getSource_order() != null) {
                    ticket.addNewLine(1, "Source " + order.getSource_order());
                }

                ticket.blankLine(1);

               this.addBloc(ticket, order, false);

                for (TicketLineInfo product : products) {
                    if(!product.isNext()) {
                        if (product.isMenu()) {
                            int countDeleteMenu = 0;
                            for (ProductTicket productMenu : product.getListProducts()) {
                                if (productMenu.getPrinterID() == printer.getId()) {
                                    countDeleteMenu ++;
                                }
                            }

                            if (countDeleteMenu > 0 ||
                                    product.getPrinterID() == printer.getId()) {
                                String str = this.formatMax( "( ANNULER ) " + product.printName());

                                ticket.align(1, str);

                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int i = 0; i < numSpace; i++) {
                                        ticket.append(" ");
                                    }
                                }

                                ticket.blankLine(1);
                            }

                        } else {

                            if (product.getPrinterID() == printer.getId()) {
                                ticket.setTextSize(1, 2);

                                if (!product.isNext()) {
                                    String str = this.formatMax("( ANNULER ) " + product.printName());

                                    ticket.align(1, str);

                                    if (str.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - str.length();
                                        for (int i = 0; i < numSpace; i++) {
                                            ticket.append(" ");
                                        }
                                    }

                                    ticket.blankLine(1);
                                }
                            }
                        }
                    }
                }

                ticket.blankLine(1);

                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, dateFormatterFull.format(new Date()));

                ticket.blankLine(5);
                ticket.cut();

                List<Integer> mesBytesInteger = new ArrayList<>();
                mesBytesInteger.addAll(ticket.bytes);

                for (int h = 1; h < printer.getNumber(); h++) {
                    ticket.bytes.addAll(mesBytesInteger);
                }

                this.printConsole(ticket.bytes);
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);

                j++;
        }
    }

    public void printOptions(TicketInfo order, List<PrinterInfo> printers, List<OptionItemOrder> options, boolean fondNoir, Decreaser decreaser){
        Ticket2 ticket;
        int numPrinters = printers.size();
        int j = 1;
        for(PrinterInfo printer:printers)
        {
                TICKET_WIDTH = printer.getWith();
                AVAILABLE_WIDTH = printer.getWith();
                ticket = new Ticket2(printer.getWith(), printer.getWith());

                ticket.setTextSize(1, 2);

                ticket.addNewLine(1, String.format("Ticket %d/%d", j, numPrinters));

            if (order.getNum_order_borne() != null) {
                ticket.addNewLine(1, "Commande " + order.getNum_order_borne());
            } else {
                ticket.addNewLine(1, "Commande " + order.getNumero_order());
            }


            ticket.blankLine(1);

                for (OptionItemOrder option : options) {
                    if (option.getPrinter() == printer.getId()) {
                        this.addNameOption(ticket, option);
                        ticket.setReversedText(false);

                        ticket.blankLine(2);
                    }
                }


                ticket.blankLine(2);

                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));

                ticket.blankLine(5);
                ticket.cut();

                List<Integer> mesBytesInteger = new ArrayList<>();
                mesBytesInteger.addAll(ticket.bytes);

                for (int h = 1; h < printer.getNumber(); h++) {
                    ticket.bytes.addAll(mesBytesInteger);
                }

                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);

                j++;
        }
    }

    private void addNameOption(Ticket2 ticket, OptionItemOrder supplement){
        String prefix = " ",
                space = this.getPrefixSpace(supplement.getShift_option(), false);

        prefix = space + prefix;

        //LIGNE ARTICLE
        int width_by_char = 1;
        String name_option =(int) (supplement.getQuantity_product()*supplement.getNumberOption()) +" X "+supplement.printName(true);

        String str = this.formatMax(name_option);

        str += this.loadWeightOption(supplement);

        ticket.align(0, prefix);

        //On passe en gras si nécessaire
        if(supplement.getIsBold()) {
            ticket.setBoldText(true);
            width_by_char = 2;
            ticket.setTextSize(2, 2);
        } else {
            ticket.setTextSize(1, 2);
        }

        String str_option = (AppLocal.UPPERCASE_KITCHEN_TICKET) ? str.toUpperCase() : str;
        if (supplement.isPrint_black_background()) {
            ticket.setReversedText(true);
            str_option = (AppLocal.UPPERCASE_KITCHEN_TICKET) ? " " + str.toUpperCase() + " " :  " " + str + " ";
        }

        ticket.align(0, str_option);

        ticket.setReversedText(false);
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);

        if (str_option.length() +  prefix.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - (str_option.length() *width_by_char) - prefix.length();
            for (int h = 0; h < numSpace; h++) {
                ticket.append(" ");
            }
        }
        ticket.setReversedText(false);
    }

    private void appendSupplemntKitchen(OptionItemOrder supplement, Ticket2 ticket) {
        appendSupplemntKitchen(supplement, ticket, false);
    }

    private void appendSupplemntKitchen(OptionItemOrder supplement, Ticket2 ticket, boolean recap) {
        String prefix = " ",
                space = this.getPrefixSpace(supplement.getShift_option(), true);

        prefix = space + prefix;

        //LIGNE ARTICLE
        int width_by_char = 1;
        String name_option;
        int number_iteration = 1;
        if (AppLocal.DEACTIVE_QUANTITY && !AppLocal.SEPARATE_OPTION && supplement.getNumberOption() > 1) {
            name_option = supplement.getNumberOption() +" "+supplement.printName(true);
        }else {
            number_iteration = supplement.getNumberOption();
            name_option = supplement.printName(true);
        }

        for(int i=0;i<number_iteration;i++) {
            String str = this.formatMax(name_option);

            str += this.loadWeightOption(supplement);

            ticket.align(0, prefix);

            //On passe en gras si nécessaire
            if (supplement.getIsBold()) {
                ticket.setBoldText(true);
                width_by_char = 2;
                ticket.setTextSize(2, 2);
            } else {
                ticket.setTextSize(1, 2);
            }

            String str_option = (AppLocal.UPPERCASE_KITCHEN_TICKET) ? str.toUpperCase() : str;
            if ( (supplement.getIsBold() && recap) || supplement.isPrint_black_background()) {
                ticket.setReversedText(true);
                str_option = (AppLocal.UPPERCASE_KITCHEN_TICKET) ? " " + str.toUpperCase() + " " : " " + str + " ";
            }

            ticket.align(0, str_option);

            ticket.setReversedText(false);
            ticket.setBoldText(false);
            ticket.setTextSize(1, 1);

            if (str_option.length() + prefix.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - (str_option.length() * width_by_char) - prefix.length();
                for (int h = 0; h < numSpace; h++) {
                    ticket.append(" ");
                }
            }
            ticket.setReversedText(false);
        }
    }

  public void printTikcetSansDetail(TicketInfo order, EnteteInfo entete, Decreaser decreaser, int couverts,
      DuplicataJustificatifPayment duplicataJustificatifPayment, JustificatifPayment mJustificatifPayment) {
    System.out.println("++++++++ printerCaisse : " + this.printerCaisse);
    if (this.printerCaisse != null)
      System.out.println("++++++++ printerCaisse getPrinterAsString : " + this.printerCaisse.getPrinterAsString());
    TICKET_WIDTH = this.printerCaisse.getWith();
    AVAILABLE_WIDTH = TICKET_WIDTH;

    this.nombreLignesInCammande = 0;
    Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
    ticket.blankLine(1);
    if (TicketUtils.getPicTicket() != null) {
      ticket.blankLine(1);
      ticket.setAlign(1);
      ticket.addImageTicket(TicketUtils.getPicTicket());
      ticket.blankLine(1);
    }
    ticket.setBoldText(true);
    appendHeader(ticket, entete);
    if ((entete != null) && (entete.getHeader() != null)) {
      ticket.blankLine(1);
      ticket.setTextSize(1, 1);
      ticket.align(1, entete.getHeader());
      ticket.setTextSize(1, 1);
      ticket.blankLine(1);
    }

    if ((AppLocal.phoneRestaurant != null) &&
            (!AppLocal.phoneRestaurant.isEmpty()) && (!AppLocal.phoneRestaurant.equals("")))
    {
      ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
    }

    if (duplicataJustificatifPayment != null)
    {
      ticket
        .addNewLine(1, "DUPLICATA JUSTIFICATIF DE PAIEMENT", new Object[0]);
    }
    ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);

    Date dateJustificatifPayment = duplicataJustificatifPayment != null ? duplicataJustificatifPayment
      .getDate_impression() : mJustificatifPayment.getTimestampGDH();

             if (AppLocal.isVersionRetailSale())
                ticket.addNewLine(1, dateFormatterFull.format(dateJustificatifPayment), new Object[0]);
            else ticket.addNewLine(1, dateFormatterFull.format(dateJustificatifPayment) + " - " + order.getType().toUpperCase(), new Object[0]);

    if (order.getTable() != null)
    {
      String str = "Table N° " + order.getTable().getNumber();
      ticket.addNewLine(1, str, new Object[0]);
    }
    String sId = order.getUser().getCounter() > 0 ? "(" + 
      order.getUser().getCounter() + ")" : "";
    ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId, new Object[0]);
    appendInfoCustomer(order, ticket, 1);

    if ((order.getBipper().intValue() != 0) && (!AppLocal.bloc_bipper)) {
      String str = "Bipper° " + order.getBipper();
      
      ticket.align(0, str);
      if (str.length() < TICKET_WIDTH) {
        int numSpace = TICKET_WIDTH - str.length();
        for (int i = 0; i < numSpace; i++) ticket.append(" ");
      }
      ticket.blankLine(1);
    }
    ticket.setBoldText(false);
    if (order.getStatus().equalsIgnoreCase("cancel"))
    {
      ticket.addNewLine(1,"----ANNULÉE----", new Object[0]);
      ticket.blankLine(1);
    }
    ticket.addLineOfDashes();
    ticket
      .addNewLine(3, "DÉSIGNATION", new Object[] { org.apache.commons.lang.StringUtils.center("TOTAL", 8) +
      org.apache.commons.lang.StringUtils.center("TVA", 4) });
    ticket.addLineOfDashes();

    for (TaxLineInfo taxe : order.getTaxes()) {
      appendProductToTicketSensDetails("Offre Formule" + (couverts != 0 ? (" x " + couverts) : ""), 
        taxe
        .getSumTTC(), 
        Integer.valueOf(taxe.getId()) + "", ticket);
    }
    ticket.blankLine(1);
    ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles(), new Object[0]);
    ticket
      .addNewLine(3, "TVA        Mt.TVA", new Object[] { "Base HT   Base TTC" });
    double mtTva = 0.0D;
    double baseHT = 0.0D;
    double baseTTC = 0.0D;
    for (TaxLineInfo taxe : order.getTaxes()) {
      String name = taxe.getName();
      if (name.length() == 3) name = name + " ";
      int nmbSpce = 11 - taxe.printSumTTC().length();
      StringBuilder stringBuilder = new StringBuilder("");
      stringBuilder.append(order.getTotal() > 0.0D ? taxe.printSumHT() : new StringBuilder("-")
        .append(taxe.printSumHT()).toString());
      for (int i = 0; i < nmbSpce; i++) stringBuilder.append(" ");
      ticket
        .addNewLine(3, 
        Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal() > 0.0D ? taxe
        .printAmount() : new StringBuilder("-").append(taxe.printAmount()).toString()), new Object[] { stringBuilder.toString() + 
        (order.getTotal() > 0.0D ? taxe.printSumTTC() : new StringBuilder("-").append(taxe.printSumTTC())
        .toString()) });

      mtTva += taxe.getAmount();
      baseHT += taxe.getSumHT();
      baseTTC += taxe.getSumTTC();
    }
    int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
    StringBuilder stringTotal = new StringBuilder("");
    stringTotal.append(order.getTotal() > 0.0D ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : new StringBuilder("-").append(TaxLineInfo.printThisDoubleAsAmount(baseHT)).toString());
    for (int i = 0; i < nmbSpce; i++) stringTotal.append(" ");
    ticket
      .addNewLine(3, 
      "Total" + (order.getTotal() > 0.0D ? "      " : "     -") + 
      TaxLineInfo.printThisDoubleAsAmount(mtTva), new Object[] { stringTotal + (
      order.getTotal() > 0.0D ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : new StringBuilder("-").append(TaxLineInfo.printThisDoubleAsAmount(baseTTC))
      .toString()) });

    ticket.addLineOfDashes();
    ticket.setBoldText(true);
    ticket.setTextSize(2, 2);
    ticket
      .addNewLine(3, "Total T.T.C. ", new Object[] { order.printTotalOrder() });
    ticket.setTextSize(1, 1);
    ticket.setBoldText(false);
    ticket.addLineOfDashes();
    if (order.getDiscount() > 0.0D)
      if (order.getTypeDiscount().equalsIgnoreCase("pourcentage")) {
        ticket
          .addNewLine(3, "Réduction ", new Object[] { TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount() * 
          order.getRealTotal() / 
          100.0D)) });
      }
      else {
        ticket
          .addNewLine(3, "Réduction ", new Object[] { TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())) });
      }
    Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
      @Override
      public int compare(PaymentInfo s1, PaymentInfo s2) {
        return s1.getName().compareToIgnoreCase(s2.getName());
      }});

    double renduMonnaie = 0.0D;
    if (order.isPaid()) {
      boolean isFirst = true;
      boolean isNegative = false;
      if (order.getTotalOrder() < 0.0D) {
        ticket.addNewLine(1, "----Remboursement----", new Object[0]);
        isNegative = true;
      } else if (order.getTotalOrder() >= 0.0D) {
        ticket.addNewLine(1, "Mode de paiement", new Object[0]);
      }
      for (PaymentInfo payment : order.getPayments()) {
        if (!isNegative) {
          ticket
            .addNewLine(3, 
            getOfficialPayement(payment.getName()), new Object[] { payment.printTotal() });
        }
        renduMonnaie += payment.getTendered() - payment.getTotal();
      }
      if (isNegative) {
        ticket
          .addNewLine(3, 
          AppConstants.PAYMENT_MODE.CASH.getName(), new Object[] { order.printTotalOrder() });
      }
      if ((AppLocal.ISRENDMONNAIE) && (renduMonnaie > 0.0D) && (order.getTotalOrder() > 0.0D)) {
        ticket.blankLine(1);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(Double.valueOf(renduMonnaie)), new Object[0]);
        for (PaymentInfo payment : order.getPayments()) {
          if ((renduMonnaie > 0.0D) && (payment.getTendered() - payment.getTotal() > 0.0D)) {
            ticket
              .addNewLine(3, 
              "Rendu " + getOfficialPayement(payment.getName()), new Object[] { Formats.CURRENCY
              .formatValue(Double.valueOf(payment.getTendered() - payment.getTotal())) });
          }
        }
      }
    }
    ticket.blankLine(1);
    ticket.addNewLine(1, "JUSTIFICATIF PAIEMENT", new Object[0]);
    ticket.addNewLine(1, "NON VALABLE POUR ENCAISSEMENT", new Object[0]);
    ticket.blankLine(1);
    ticket.setBoldText(true);

    String signature = duplicataJustificatifPayment != null ? duplicataJustificatifPayment.getSignature() : mJustificatifPayment
      .getSignature();
    if ((signature != null) && (!signature.isEmpty())) {
      // printed short form: fixed prefix followed by four characters taken from the full signature
      ticket
        .addNewLine(1, "Signature : B0305" + signature
        .charAt(2) + signature.charAt(6) + signature
        .charAt(12) + signature.charAt(18), new Object[0]);
    }
    ticket
    .addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(new StringBuilder().append(AppLocal.getLicenceId()).toString()), new Object[0]);
    ticket
      .addNewLine(1, "Version logiciel : " + entete.getVersionSoft(), new Object[0]);
    ticket
      .addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase(), new Object[0]);
    if (duplicataJustificatifPayment != null) {
      ticket
        .addNewLine(
        1, 
        new StringBuilder("Réimpression N°").append(duplicataJustificatifPayment.getImpression_number()).append(" - ")
        .append(this.nombreLignesInCammande)
        .append(" ligne(s)").toString(), new Object[0]);
    }
    else {
      ticket
        .addNewLine(1, new StringBuilder("Impression N°1  - ").append(this.nombreLignesInCammande)
        .append(" ligne(s)").toString(), new Object[0]);
    }
    if (mJustificatifPayment != null) {
      ticket.addNewLine(1, new StringBuilder("J").append(mJustificatifPayment.getId()).toString(), new Object[0]);
    } else {
      ticket
        .addNewLine(
        1, 
        new StringBuilder("J").append(
        duplicataJustificatifPayment.getmJustificatifPayment() != null ? duplicataJustificatifPayment
        .getmJustificatifPayment().getId() : duplicataJustificatifPayment.getNum_justificatif_payment()).toString(), new Object[0]);
    }
    ticket.addNewLine(1, "(NF525)", new Object[0]);
    ticket.setBoldText(false);
    if (entete.getFootr() != null) ticket.align(1,entete.getFootr());
    ticket.blankLine(1);
    if ((order.getBipper().intValue() != 0) && (AppLocal.bloc_bipper)) {
      String str = "Bipper° " + order.getBipper();
      addTextBloc(ticket,str);
    }
    ticket.blankLine(6);
      ticket.cut();
      printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket, "Ticket n°" + order.getNumero_order(), "L'impression du justificatif de paiement  a échoué.", this.printerCaisse.getPort(), this.printerCaisse.getBand_rate(),this.printerCaisse, decreaser);
  }

  private void appendProductToTicketSensDetails(String name, double totalTTC, String taxeName, Ticket2 ticket)
  {
    this.nombreLignesInCammande += 1;
    ticket
      .addNewLine(3, name, new Object[] { org.apache.commons.lang.StringUtils.center((Formats.CURRENCY.formatValue(
      Double.valueOf(totalTTC))), 8) + 
      org.apache.commons.lang.StringUtils.center(taxeName, 4) });
  }

  private void appendInfoCustomer(TicketInfo order, Ticket2 ticket, int align)
  {
      ticket.setReversedText(true);
      ticket.setTextSize(2, 2);
    
    if ( (order.getCustomer() != null) && (order.getCustomer().getName() != null) && (!order.getCustomer().getName().isEmpty()) ) {
           ticket.addNewLine(align, "Client : " + order.getCustomer().getName(), new Object[0]);
    }
    if ( (order.getCustomer() != null) && (order.getCustomer().getPhone() != null) && (!order.getCustomer().getPhone().isEmpty()) ) {
          ticket.addNewLine(align, " Tél: " + order.getCustomer().printPhone(), new Object[0]);
    }
    if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getBatiment() != null) && (!order.getAddressInfo().getBatiment().isEmpty()) && (order.getAddressInfo().getInterphone() != null) && (!order.getAddressInfo().getInterphone().isEmpty()) ) {
           ticket.addNewLine(align,  " Batiment:" + order.getAddressInfo().getBatiment() + ", Interphone:" + order.getAddressInfo().getInterphone(), new Object[0]);

    }
    else { if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getBatiment() != null) && (!order.getAddressInfo().getBatiment().isEmpty()) ) {
          ticket.addNewLine(align, " Batiment:" + order.getAddressInfo().getBatiment(), new Object[0]);
        }
        if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getInterphone() != null) && (!order.getAddressInfo().getInterphone().isEmpty()) ) {
          ticket.addNewLine(align, " Interphone:" + order.getAddressInfo().getInterphone(), new Object[0]);
        }
    }
    if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getEntrycode() != null) && (!order.getAddressInfo().getEntrycode().isEmpty()) && (order.getAddressInfo().getEscalier() != null) && (!order.getAddressInfo().getEscalier().isEmpty()) )
    {
          ticket.addNewLine(align, " Code d'entree: " + order.getAddressInfo().getEntrycode() + ", Escaliers:" + order.getAddressInfo().getEscalier(), new Object[0]);

    }
    else {
        if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getEscalier() != null) && (!order.getAddressInfo().getEscalier().isEmpty()) ) {
          ticket.addNewLine(align, " Escaliers: " + order.getAddressInfo().getEscalier(), new Object[0]);
        }
        if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getEntrycode() != null) && (!order.getAddressInfo().getEntrycode().isEmpty()) ) {
          ticket.addNewLine(align, " Code d'entree: " + order.getAddressInfo().getEntrycode(), new Object[0]);
        }
    }

    if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getEtage() != null) && (!order.getAddressInfo().getEtage().isEmpty()) && (order.getAddressInfo().getAppartement() != null) && (!order.getAddressInfo().getAppartement().isEmpty()) )
    {
          ticket.addNewLine(align,  " Etage:" + order.getAddressInfo().getEtage() + ", Appartement:" + order.getAddressInfo().getAppartement(), new Object[0]);

    }
    else {
        if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getEtage() != null) && (!order.getAddressInfo().getEtage().isEmpty()) ) {
          ticket.addNewLine(align, " Etage:" + order.getAddressInfo().getEtage(), new Object[0]);
        }
        if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getAppartement() != null) && (!order.getAddressInfo().getAppartement().isEmpty()) ) {
          ticket.addNewLine(align, " Appartement:" + order.getAddressInfo().getAppartement(), new Object[0]);
        }
    }
    if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getAddress() != null) && (!order.getAddressInfo().getAddress().isEmpty()) )
    {
          ticket.addNewLine(align, order.getAddressInfo().getAddress(), new Object[0]);
    }
    if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getCity() != null) && (!order.getAddressInfo().getCity().isEmpty()) && (order.getAddressInfo().getZipcode() != null) && (!order.getAddressInfo().getZipcode().isEmpty()) )
    {
          ticket.addNewLine(align, order.getAddressInfo().getZipcode() + " " + order.getAddressInfo().getCity(), new Object[0]);
    }
    if ( (order.getLivreur() != null) && (order.getLivreur().getName() != null) && (!order.getLivreur().getName().isEmpty()) ) {
          ticket.addNewLine(0, " Nom du livreur: " + order.getLivreur().getName(), new Object[0]);
    }

    if ( (order.getCustomer() == null) && (order.getName_customer() != null) && (!order.getName_customer().isEmpty()) ) {
      ticket.addNewLine(1, "Client : " + order.getName_customer(), new Object[0]);
    }
      ticket.setTextSize(1, 1);
      ticket.setReversedText(false);
  }

  private void appendItemTofacture(ProductTicket product, Ticket2 ticket, TaxInfo taxe, TicketLineInfo ticketline, boolean canceled)
  {
    String prefix_sign = canceled ? "-" : "";
    int width_price = (TICKET_WIDTH - 17) / 3;
    int sizeDesignation = TICKET_WIDTH - 17;
    int numberItem = product.getNumberProduct();
    int quantity = (int)(numberItem * ticketline.getMultiply());
    String itemName;
    if (product.getNameProduct().length() > sizeDesignation)
    {
      int nbrLignofProduct = product.getNameProduct().length() / sizeDesignation;
      for (int i = 0; i < nbrLignofProduct; i++) {
        String ligne = product.getNameProduct().substring(sizeDesignation * i, sizeDesignation * (i + 1));
        String itemName1;
        if (i == 0) {
          itemName1 = ticket.formatMax(quantity + (("" + quantity)
            .length() < 2 ? " " : "") + " --" + ligne);
        } else itemName1 = "   " + ligne;
        this.nombreLignesInCammande += 1;

        ticket.addNewLine(0, itemName1, new Object[0]);
      }

      itemName = "    " + product.getNameProduct().substring(sizeDesignation * nbrLignofProduct);
    }
    else {
      itemName = ticket.formatMax(quantity + (("" + quantity)
        .length() < 2 ? " " : "") + "  --" + product.getNameProduct());
    }
    this.nombreLignesInCammande += 1;
    ticket.addNewLine(0, itemName, new Object[0]);

    if (product.getPriceProduct() != 0.0D) {
      this.nombreLignesInCammande += 1;

      String price_ht = prefix_sign + Formats.CURRENCY.formatValue(Double.valueOf(product.getPriceProduct() / (1.0D + taxe.getRate())));
      String total_ht = prefix_sign + Formats.CURRENCY.formatValue(Double.valueOf(product.getPriceProduct() / (1.0D + taxe.getRate()) * ticketline.getMultiply()));
      String tva = " TVA(" + taxe.getName() + ")";

      ticket
        .addNewLine(
        2, 
        org.apache.commons.lang.StringUtils.center(price_ht, width_price) +  org.apache.commons.lang.StringUtils.center(total_ht, width_price) +  org.apache.commons.lang.StringUtils.center(tva, width_price), new Object[0]);
    }
  }

    public void printFactureCanceled(Facture facture, TicketInfo order, EnteteInfo entete, int impressionNumber, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        if (entete != null && entete.getHeader() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }

        ticket.blankLine(1);

        if (impressionNumber != 0) {
            ticket.addNewLine(1, "DUPLICATA Facture N°" + facture.getId() + " " + "Caisse 1 ");
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " " + "Caisse 1 ");

        } else {
            ticket.addNewLine(1, "Facture N°" + facture.getId() + " " + "Caisse 1 ");
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " " + "Caisse 1 ");
        }

        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()));
        } else {
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()) + " - " + order.getType().toUpperCase());
        }

        if (facture.isPhysical_person()) {
            ticket.addNewLine(1, "Client : " + facture.getName_contact());
        } else {
            ticket.addNewLine(1, "Client : " + facture.getCompany());
        }

        ticket.setTextSize(1, 1);
        if (facture.getAddress() != null && !facture.getAddress().isEmpty()) {
            // split the address over two lines
            String[] tabString = facture.getAddress().split(" ");
            int longueur = tabString.length;
            int half = longueur / 2;
            String line1 = "";
            for (int i = 0; i < half; i++) {
                line1 += tabString[i] + " ";
            }
            String line2 = "";
            for (int i = half; i < longueur; i++) {
                line2 += tabString[i] + " ";
            }
            ticket.addNewLine(1, line1);
            if (line2.length() > 0) {
                ticket.addNewLine(1, line2);

            }
        }

        if ((facture.getZip_code() != null && !facture.getZip_code().isEmpty()) || (facture.getCity() != null && !facture.getCity().isEmpty())) {
            ticket.addNewLine(1, facture.getZip_code() + " " + facture.getCity());
        }

        if ((facture.getCountry() != null && !facture.getCountry().isEmpty())) {
            ticket.addNewLine(1, facture.getCountry());
        }

        if (facture.getSiret() != null && !facture.getSiret().isEmpty()) {
            ticket.addNewLine(1, "Siret : " + facture.getSiret());
        }

        boolean canceled = false;

        if (order.getStatus().equalsIgnoreCase("cancel") || (facture.getType_operation() != null && facture.getType_operation().equalsIgnoreCase(Facture.CANCEL))) {
            ticket.addNewLine(1, "----ANNULÉE----");
            ticket.blankLine(1);
            canceled = true;
        }

        String prefix_sign = canceled ? "-" : "";

        ticket.addLineOfDashes();

        int width_price = (TICKET_WIDTH - 17) / 3;
        int width_designation = TICKET_WIDTH - width_price * 3;

        ticket.addNewLine(3,
                org.apache.commons.lang.StringUtils.rightPad("QTÉ DÉSIGNATION", width_designation),
                org.apache.commons.lang.StringUtils.center("HT", width_price) + org.apache.commons.lang.StringUtils.center("Total", width_price) + org.apache.commons.lang.StringUtils.center("TVA", width_price));
        ticket.addLineOfDashes();
        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProductToFacture(line, ticket, canceled);
            }
        }
        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : " + prefix_sign + order.getNbrArticles());
        ticket.addNewLine(3, "TVA      Mt.TVA", "Base HT   Base TTC");
        double mtTva = 0;
        double baseHT = 0.0;
        double baseTTC = 0.0;
        for (TaxLineInfo taxe : order.getTaxes()) {

            String name = taxe.getName();
            if (name.length() == 3) {
                name += " ";
            }
            int nmbSpce = 11 - ("-" + taxe.printSumTTC()).length();
            StringBuilder stringBuilder = new StringBuilder("");

            stringBuilder.append("-" + taxe.printSumHT());

            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");
            }

            ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + " -" + taxe.printAmount(),
                    stringBuilder.toString() + "-" + taxe.printSumTTC());
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();

        }
        mtTva = -mtTva;
        baseHT = -baseHT;
        baseTTC = -baseTTC;

        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");
        }

        ticket.addNewLine(3, "Total taxes " + TaxLineInfo.printThisDoubleAsAmount(mtTva),
                stringTotal + TaxLineInfo.printThisDoubleAsAmount(baseTTC));

        ticket.addLineOfDashes();

        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Total T.T.C. ", order.printTotalOrder());
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);

        ticket.addLineOfDashes();
        if (order.getDiscount() > 0.0) {
            if (order.getTypeDiscount().contains("pourcentage")) {
                double discount = order.getDiscount() * order.getTotal() / (100.0 - order.getDiscount());
                ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(discount)));
            } else {
                ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
            }
        }
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        double renduMonnaie = 0.0;
        boolean isFirst = true;
        boolean isNegative = false;
        if (order.getTotalOrder() < 0.0) {
            ticket.addNewLine(1, "----Remboursement----");
            isNegative = true;
        } else {
            ticket.addNewLine(1, "Mode de paiement");
        }

        for (PaymentInfo payment : order.getPayments()) {
            if (!isNegative) {
                ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
            }
            renduMonnaie += payment.getTendered() - payment.getTotal();
        }
        if (isNegative) {
            ticket.addNewLine(3, AppConstants.PAYMENT_MODE.CASH.getName(), order.printTotalOrder());
        }
        if (AppLocal.ISRENDMONNAIE && (renduMonnaie) > 0.0) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);

            ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));

            for (PaymentInfo payment : order.getPayments()) {

                if (renduMonnaie > 0.0 && (payment.getTendered() - payment.getTotal()) > 0.0) {
                    ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));

                }
            }
        }
        ticket.setBoldText(true);
        ticket.blankLine(1);
        if (facture.getSignature() != null && !facture.getSignature().isEmpty()) {
            ticket.addNewLine(1, "Signature : B0305" + facture.getSignature().charAt(2) + facture.getSignature().charAt(6)
                    + facture.getSignature().charAt(12) + facture.getSignature().charAt(18));
        }
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(AppLocal.getLicenceId() + ""));
        ticket.addNewLine(1, "Version logiciel: " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération: " + entete.getTypeOperation().toUpperCase());
        if (impressionNumber != 0) {
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)");
        }

        ticket.addNewLine(1, "F" + facture.getId());
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        }

        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "Facture n°" + String.valueOf(facture.getId()),
                "L'impression de la facture a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);

    }

    /* print rapport état monnayeur */
    public void printInventory(BrueBoxServiceStub.InventoryResponseType inv, boolean isPrintCassette) {
        String titre = "Rapport d'état du Monnayeur";
        printInventory(inv, titre, isPrintCassette);
    }

    public void printInventory(BrueBoxServiceStub.InventoryResponseType inv, String titre, boolean isPrintCassette) {
        Ticket2 ticket = appendGloryEntete(titre);
        ticket.blankLine(1);

        ticket.addNewLine(0, "Contenu du Recycler");
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre", "Montant");

        ticket.addLineOfDashes();
        int k = 0;

        int coinId = 0;
        int noteId = 0;
        int colNoteSum = 0;
        double sommeCst = 0.0;
        double fondCaisseNote = 0.0;

        double fondCaisseCoin = 0.0;
        double sommeCoinCst = 0.0;
        int colCoinSum = 0;

        for (int i = 0; i < inv.getCash().length; i++) {
            if (inv.getCash()[i].getType().intValue() == 4) {
                BrueBoxServiceStub.DenominationType[] denominations = inv.getCash()[i].getDenomination();

                if (denominations.length > 1) {
                    for (int j = 0; j < denominations.length; j++) {
                        if (denominations[j].getDevid().intValue() == 1) { // billets
                            if (noteId >= 4) {
                                break;
                            }

                            double fValue = denominations[j].getFv().doubleValue();
                            fValue = fValue / 100;
                            int nbPieces = denominations[j].getPiece().intValue();

                            ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14),
                                    Formats.CURRENCY.formatValue(fValue * nbPieces));
                            fondCaisseNote += nbPieces * fValue;
                            noteId++;
                        } else if (denominations[j].getDevid().intValue() == 2) { // pièces
                            if (coinId >= 8) {
                                break;
                            }

                            double fValue = denominations[j].getFv().doubleValue();
                            fValue = fValue / 100;
                            int nbPieces = denominations[j].getPiece().intValue();
                            ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14),
                                    Formats.CURRENCY.formatValue(fValue * nbPieces));
                            fondCaisseCoin += nbPieces * fValue;
                            coinId++;
                        }
                    }
                }
            }
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(3, "Total dans le Recycler", Formats.CURRENCY.formatValue(fondCaisseCoin + fondCaisseNote));
        ticket.setBoldText(false);
        BrueBoxServiceStub.CashUnitsType[] cashUnits = inv.getCashUnits();
        if (cashUnits != null) {
            if (isPrintCassette) {
                ticket.blankLine(1);
                ticket.addNewLine(0, "Contenu des cassetes");
                ticket.addLineOfDashes();
                ticket.addNewLine(3, "Devise        Nombre", "Montant");
                ticket.addLineOfDashes();
            }

            for (int i = 0; i < cashUnits.length; i++) {

                BrueBoxServiceStub.CashUnitType[] cashUnit = cashUnits[i].getCashUnit();
                if (cashUnits[i].getDevid().intValue() == 1) { // billets

                    // note count per denomination, summed over the note cassettes
                    Map<String, BigInteger> myMap = new HashMap<>();
                    for (int j = 0; j < cashUnit.length; j++) {
                        int unitno = cashUnit[j].getUnitno().intValue();
                        if ((unitno == 4056) || (unitno == 4057) || (unitno == 4058) || (unitno == 4059) || (unitno == 4060)) {
                            BrueBoxServiceStub.DenominationType[] denominations = cashUnit[j].getDenomination();

                            for (k = 0; k < denominations.length; k++) {
                                BigInteger nbPieces = denominations[k].getPiece();
                                double fValue = denominations[k].getFv().doubleValue();
                                fValue = fValue / 100;

                                String key = IUserInterface.decimalFormat.format(fValue).replace(",", ".") + "€";
                                if (myMap.get(key) != null) {
                                    nbPieces = nbPieces.add(myMap.get(key));
                                }
                                myMap.put(key, nbPieces);
                                colNoteSum += denominations[k].getPiece().intValue();
                                sommeCst += denominations[k].getPiece().intValue() * denominations[k].getFv().doubleValue() / 100;
                            }
                        }

                    }
                    if (isPrintCassette) {
                        myMap = myMap.entrySet().stream().sorted(Map.Entry.comparingByKey((k1, k2) -> {
                            try {
                                return IUserInterface.decimalFormat.parse(k1.replace("€", "")).intValue() - IUserInterface.decimalFormat.parse(k2.replace("€", "")).intValue();
                            } catch (ParseException ex) {
                                Logger.getLogger(PrinterHelper.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            return -1;
                        })).collect(
                                Collectors.toMap(
                                        Map.Entry::getKey,
                                        Map.Entry::getValue,
                                        (oldValue, newValue) -> oldValue, LinkedHashMap::new));
                        for (Map.Entry<String, BigInteger> m : myMap.entrySet()) {
                            try {
                                String key = m.getKey();
                                int nbPieces = m.getValue().intValue();
                                double fValue = IUserInterface.decimalFormat.parse(key.replace("€", "")).doubleValue();
                                ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14),
                                        Formats.CURRENCY.formatValue(fValue * nbPieces));
                            } catch (ParseException ex) {
                                Logger.getLogger(PrinterHelper.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }

                } else if (cashUnits[i].getDevid().intValue() == 2) { // pièces

                    for (int j = 0; j < cashUnit.length; j++) {
                        int unitno = cashUnit[j].getUnitno().intValue();
                        if (unitno == 4084) {
                            BrueBoxServiceStub.DenominationType[] denominations = cashUnit[j].getDenomination();
                            if (denominations != null) {
                                for (k = 0; k < denominations.length; k++) {
                                    double fValue = denominations[k].getFv().doubleValue();
                                    fValue = fValue / 100;
                                    if (isPrintCassette) {
                                        ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + denominations[k].getPiece().intValue(), 14),
                                                Formats.CURRENCY.formatValue(fValue * denominations[k].getPiece().intValue()));
                                    }

                                    colCoinSum += denominations[k].getPiece().intValue();
                                    sommeCoinCst += denominations[k].getPiece().intValue() * denominations[k].getFv().doubleValue() / 100;

                                }
                            }
                        }

                    }
                }
            }
            ticket.addNewLine(3, "Fond Cassette pièces", Formats.CURRENCY.formatValue(sommeCoinCst));
            ticket.addNewLine(3, "Fond Cassette billets", Formats.CURRENCY.formatValue(sommeCst));
            ticket.setBoldText(true);
            ticket.addNewLine(3, "Total dans les Cassettes", Formats.CURRENCY.formatValue(sommeCoinCst + sommeCst));
            ticket.setBoldText(false);
            ticket.addLineOfDashes();
        }

        ticket.setBoldText(true);
        ticket.addNewLine(3, "Total dans le Monnayeur", Formats.CURRENCY.formatValue(fondCaisseCoin + fondCaisseNote + (sommeCst + sommeCoinCst)));
        ticket.setBoldText(false);
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "Rapport Glory", "L'impression du rapport d'etat du Monnayeur a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, null);

    }

    public double printGloryReport(String title, BrueBoxServiceStub.DenominationType[] denominations, String titelTotal) {
        Ticket2 ticket = appendGloryEntete(title);
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre", "Montant");
        double total = appendDenomination(ticket, denominations, titelTotal);
        ticket.blankLine(5);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "Rapport Glory", "L'impression du " + title + " a échoué.",
                printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, null);
        return total;
    }

    public void printGloryReport(String title, List<Collect> denominations, String titelTotal) {
        Ticket2 ticket = appendGloryEntete(title);
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre", new Object[]{"Montant"});
        appendDenomination(ticket, denominations, titelTotal);
        ticket.blankLine(5);
        ticket.cut();
        this.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket, "Rapport Glory", "L'impression du " + title + " a échoué.", this.printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, null);

    }

    public void printGloryReport(String title, List<Collect> denominationsSortie, BrueBoxServiceStub.DenominationType[] denominationsEntree) {
        Ticket2 ticket = appendGloryEntete(title);
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(3, "Argent en entrée", new Object[0]);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre", new Object[]{"Montant"});
        appendDenomination(ticket, denominationsEntree, "Total en entrée");
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(3, "Argent en sortie", new Object[0]);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre", new Object[]{"Montant"});
        appendDenomination(ticket, denominationsSortie, "Total en sortie");
        ticket.blankLine(5);
        ticket.cut();
        this.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket, "Rapport Glory", "L'impression du " + title + " a échoué.", this.printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, null);

    }

    private Ticket2 appendGloryEntete(String title) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        ticket.addNewLine(1, title, new Object[0]);
        ticket.addNewLine(1, dateFormatterFull.format(new Date()), new Object[0]);
        ticket.addNewLine(1, "Opérateur : " + AppLocal.user.getName(), new Object[0]);
        return ticket;
    }

    private double appendDenomination(Ticket2 ticket, BrueBoxServiceStub.DenominationType[] denominations, String titleTotal) {
        ticket.addLineOfDashes();
        int noteId;
        int coinId;
        int j, nbPieces;
        double fondCaisseCoin, fondCaisseNote, fValue, fondCaisse = 0;
        if ((denominations != null) && (denominations.length > 0)) {
            coinId = 0;
            noteId = 0;
            fondCaisseNote = 0;
            fondCaisseCoin = 0;

            for (j = 0; j < denominations.length; j++) {
                if (denominations[j].getDevid().intValue() == 1) {
                    if (noteId >= 4) {
                        break;
                    }
                    // fond de caisse sur les notes
                    fValue = denominations[j].getFv().doubleValue();
                    fValue = fValue / 100.0;
                    nbPieces = denominations[j].getPiece().intValue();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});

                    fondCaisseNote += (nbPieces * fValue);
                    noteId++;
                } else if (denominations[j].getDevid().intValue() == 2) {
                    if (coinId >= 8) {
                        break;
                    }

                    // fond de caisse sur les pièces
                    fValue = denominations[j].getFv().doubleValue();
                    fValue = fValue / 100.0;
                    nbPieces = denominations[j].getPiece().intValue();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});

                    fondCaisseCoin += (nbPieces * fValue);
                    coinId++;
                }
            }
            ticket.addLineOfDashes();
            ticket.setBoldText(true);
            fondCaisse = fondCaisseCoin + fondCaisseNote;
            ticket.addNewLine(3, titleTotal, new Object[]{Formats.CURRENCY.formatValue(fondCaisse)});
            ticket.setBoldText(false);
        }
        return fondCaisse;
    }


    private void appendDenomination(Ticket2 ticket, List<Collect> denominations, String titleTotal) {
        ticket.addLineOfDashes();
        double fondCaisseCoin, fondCaisseNote, fValue;
        int j, nbPieces;
        if ((denominations != null) && (denominations.size() > 0)) {
            int coinId = 0;
            int noteId = 0;
            fondCaisseCoin = fondCaisseNote = 0;

            for (j = 0; j < denominations.size(); j++) {
                if (denominations.get(j).getDevice() == 1) {
                    if (noteId >= 4) {
                        break;
                    }
                    // fond de caisse sur les notes
                    fValue = denominations.get(j).getFvDouble();
                    fValue = fValue / 100.0;
                    nbPieces = denominations.get(j).getPiece();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseNote += (nbPieces * fValue);
                    noteId++;
                } else if (denominations.get(j).getDevice() == 2) {
                    if (coinId >= 8) {
                        break;
                    }

                    // fond de caisse sur les pièces
                    fValue = denominations.get(j).getFvDouble();
                    fValue = fValue / 100.0;
                    nbPieces = denominations.get(j).getPiece();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});

                    fondCaisseCoin += (nbPieces * fValue);
                    coinId++;
                } else {
                    fValue = denominations.get(j).getFvDouble();
                    fValue = fValue / 100.0;
                    nbPieces = denominations.get(j).getPiece();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseCoin += (nbPieces * fValue);
                }
            }
            ticket.addLineOfDashes();

            ticket.setBoldText(true);
            ticket.addNewLine(3, titleTotal, new Object[]{Formats.CURRENCY.formatValue(fondCaisseCoin + fondCaisseNote)});
            ticket.setBoldText(false);
        }
    }

    private void addDetailProduct(Ticket2 ticket, TicketLineInfo product, PrinterInfo printer, String prefix, boolean first_part_of_order) {
        ticket.setTextSize(1, 2);
        if (AppLocal.PRODUCT_KITCHEN_BOLD) {
            ticket.setBoldText(true);
            ticket.setTextSize(2, 2);
        }
        if (first_part_of_order) {
            addNameProduit(ticket, product, AppLocal.PRINT_FOND);
        } else {
            addNameProduit(ticket, product, true, prefix, AppLocal.PRINT_FOND);
        }
        String current_str;

        if (product.getPrinterID() == printer.getId()) {

            this.loadIngredient(product, ticket);

            for (ItemOrderInfo ingredient : product.getListIngredients()) {
                if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0) {
                    current_str = formatMax("#### SANS " + ingredient.printName(true) + " ####");
                    ticket.addNewLine(1, current_str, new Object[0]);
                }
            }
            int id_groupe_option = 0;

            for (OptionItemOrder supplement : product.getListSupplements()) {
                if (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0) {
                    if (supplement.isNo_printable() || supplement.isHidden_in_kitchen()) {
                        continue;
                    }
                    // ajout du nom des groupes d'options
                    if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
                        if (id_groupe_option != supplement.getId_groupe_option()) {
                            String prefix_space = getPrefixSpace(supplement.getShift_option(), true);
                            ticket.addNewLine(0, prefix_space + supplement.getName_groupe_option(), new Object[0]);

                        }
                        id_groupe_option = supplement.getId_groupe_option();
                    }
                    appendSupplemntKitchen(supplement, ticket);
                }
            }
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        ticket.setTextSize(1, 2);
        for (ProductTicket productMenu : product.getListProducts()) {
            if (productMenu.getPrinterID() == printer.getId()) {
                String prefix_item = "  ";
                String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                String name_item = full_name_item;

                ticket.align(0, prefix_item);

                ticket.setTextSize(2, 2);
                if (AppLocal.PRINT_FOND) {
                    ticket.setReversedText(true);
                    name_item = " " + full_name_item + " ";
                }
                ticket.align(0, name_item);
                ticket.setReversedText(false);

                ticket.setTextSize(1, 2);
                String str_item = prefix_item + name_item;

                if (str_item.length() < TICKET_WIDTH) {
                    int numSpace = TICKET_WIDTH - (str_item.length() * 2);
                    for (int i = 0; i < numSpace; i++) {
                        ticket.append(" ");
                    }
                }

                ticket.blankLine(1);

                for (ItemOrderInfo ingredient : product.getListIngredients()) {
                    if (ingredient.getIdProduct() == productMenu.getIdProduct()
                            && ingredient.getIdCarte() == productMenu.getIdCarte()
                            && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                        current_str = formatMax("#### SANS " + ingredient.printName(true) + " ####");
                        ticket.addNewLine(1, current_str, new Object[0]);
                    }
                }

                int id_groupe_option = 0;

                for (OptionItemOrder supplement : product.getListSupplements()) {
                    if (!supplement.isNo_printable() && !supplement.isHidden_in_kitchen() && supplement.getIdProduct() == productMenu.getIdProduct()
                            && supplement.getIdCarte() == productMenu.getIdCarte()
                            && supplement.getIndex_carte() == productMenu.getIndex_carte()) {
                        // ajout du nom des groupes d'options
                        if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {

                            if (id_groupe_option != supplement.getId_groupe_option()) {
                                String prefix_space = getPrefixSpace(supplement.getShift_option(), true);
                                ticket.addNewLine(0, prefix_space + supplement.getName_groupe_option(), new Object[0]);

                            }
                            id_groupe_option = supplement.getId_groupe_option();

                        }
                        appendSupplemntKitchen(supplement, ticket);
                    }
                }
                if (productMenu.getComment() != null && !productMenu.getComment().isEmpty()) {
                    addNote(ticket, productMenu.getComment());
                }
            }
        }

        if (product.getPrinterID() == printer.getId()) {
            if (product.getDescription() != null && !product.getDescription().isEmpty() && !AppLocal.HIDE_DESCRIPTION_PRODUCT_IN_TICKET) {

                ticket.addNewLine(0, product.getDescription(), new Object[0]);

            }

            if (product.getNote() != null) {
                addNote(ticket, product.getNote());
            }
        }

    }

    public void printCollectVerificationReport(BrueBoxServiceStub.CollectResponse result, Map<String, BrueBoxServiceStub.CashUnitType> cashUnitsMapOld, double totalStolen) {
        String title = "Collect de vérification";
        Ticket2 ticket = appendGloryEntete(title);
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        for (BrueBoxServiceStub.CashType cash : result.getCollectResponse().getCash()) {
            if (cash.getType().intValue() == 2) {
                ticket.addNewLine(1, "*Détail de collection", new Object[0]);
                double total = 0;
                BrueBoxServiceStub.DenominationType[] denominations = cash.getDenomination();

                if (denominations != null) {
                    ticket.addNewLine(3, "Devise        Nombre", new Object[]{"Montant"});
                    for (int j = 0; j < denominations.length; j++) {
                        BrueBoxServiceStub.DenominationType dnm = denominations[j];
                        double fValue = dnm.getFv().doubleValue();
                        fValue = fValue / 100.0;
                        total += dnm.getPiece().intValue() * fValue;
                        ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + dnm.getPiece(), 14), new Object[]{Formats.CURRENCY.formatValue(dnm.getPiece().intValue() * fValue)});
                    }
                } else {
                    ticket.addNewLine(1, "0.00€", new Object[0]);
                }
                ticket.addNewLine(3, "Total collecté :", new Object[]{Formats.CURRENCY.formatValue(total)});
                ticket.blankLine(1);

                if (totalStolen > 0) {
                    ticket.addNewLine(1, "*Détail du montant perdu", new Object[0]);
                    ticket.addNewLine(3, "Devise        Nombre", new Object[]{"Montant"});
                    totalStolen = 0;

                    if (cash.getDenomination() != null) {
                        for (BrueBoxServiceStub.DenominationType denomination : cash.getDenomination()) {
                            double fValue = denomination.getFv().doubleValue();
                            fValue = fValue / 100.0;
                            String key = IUserInterface.decimalFormat.format(fValue).replace(",", ".") + "€";
                            BrueBoxServiceStub.CashUnitType cashOld = cashUnitsMapOld.get(key);
                            if ((cashOld != null) && (cashOld.getDenomination() != null) && (cashOld.getDenomination().length > 0)) {
                                BrueBoxServiceStub.DenominationType logicalDenomination = cashOld.getDenomination()[0];
                                int picesStolen = denomination.getPiece().intValue()
                                        - logicalDenomination.getPiece().intValue();
                                denomination.setPiece(new BigInteger("" + (-picesStolen)));
                                String amtStr = Formats.CURRENCY.formatValue((denomination.getPiece().doubleValue() * fValue));
                                String lblStr = Formats.CURRENCY.formatValue(fValue);
                                totalStolen += (denomination.getPiece().intValue() * fValue);
                                ticket.addNewLine(3, lblStr + org.apache.commons.lang.StringUtils.leftPad("" + denomination.getPiece(), 14), new Object[]{amtStr});
                            }
                        }
                    } else {

                        for (Map.Entry<String, BrueBoxServiceStub.DenominationType> entry : GloryController.compromisedDenomination.entrySet()) {
                            String key = entry.getKey();
                            BrueBoxServiceStub.DenominationType denomination = entry.getValue();
                            double fValue = denomination.getFv().doubleValue();
                            fValue = fValue / 100.0;
                            BrueBoxServiceStub.CashUnitType cashOld = cashUnitsMapOld.get(key);
                            if ((cashOld != null) && (cashOld.getDenomination() != null) && (cashOld.getDenomination().length > 0)) {
                                BrueBoxServiceStub.DenominationType logicalDenomination = cashOld.getDenomination()[0];
                                int picesStolen = denomination.getPiece().intValue()
                                        - logicalDenomination.getPiece().intValue();
                                denomination.setPiece(new BigInteger("" + (-picesStolen)));
                                String amtStr = Formats.CURRENCY.formatValue(denomination.getPiece().intValue() * fValue);
                                String lblStr = Formats.CURRENCY.formatValue(fValue);
                                totalStolen += (denomination.getPiece().doubleValue() * fValue);
                                ticket.addNewLine(3, lblStr + org.apache.commons.lang.StringUtils.leftPad("" + denomination.getPiece(), 14), new Object[]{amtStr});
                            }

                        }
                    }

                    ticket.addNewLine(3, "Total perdu :", new Object[]{Formats.CURRENCY.formatValue(totalStolen)});
                }
            }
        }
        ticket.blankLine(4);
        ticket.cut();
        this.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket, "Rapport Glory", "L'impression du " + title + " a échoué.", this.printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, null);
    }

    private void loadIngredient(TicketLineInfo product, Ticket2 ticket) {
        if (product.isPrint_ingredients()
                && product.getListIngredientsIN() != null && product.getListIngredientsIN().size() > 0) {
            boolean exist = false;
            for (SupplementItemInfo ingredient : product.getListIngredientsIN()) {
                for (ItemOrderInfo SansIngredient : product.getListIngredients()) {
                    if (ingredient.getName().equals(SansIngredient.getNameSupplement())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    ticket.addNewLine(1, ingredient.getName(), new Object[0]);
                }
                exist = false;
            }
        }
    }

    public void printNumOrder(TicketInfo order, Decreaser decreaser) {

        if (printerCaisse.getNumber() > 0) {

            TICKET_WIDTH = printerCaisse.getWith();
            AVAILABLE_WIDTH = TICKET_WIDTH;

            Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

            ticket.blankLine(1);
            String orderNum = (order.getCaisse() != null) ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());

            ticket.setTextSize(2, 2);
            ticket.addNewLine(1, "Commande N°", new Object[0]);
            ticket.setTextSize(4, 5);
            ticket.addNewLine(1, orderNum, new Object[0]);
            ticket.blankLine(5);

            ticket.cut();
            List<Integer> mesBytesInteger = new ArrayList<>();
            mesBytesInteger.addAll(ticket.bytes);
            this.printTicket(this.printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + orderNum, "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }
    }

    private void addNote(Ticket2 ticket, String note) {
        System.out.println("++++++++++ note : " + note);

        ticket.setTextSize(1, 2);
        String[] tabNote = note.split(" ");
        String stringNote = "";
        boolean checkBloc = false;
        String str = "";
        for (int i = 0; i < tabNote.length; i++) {

            String check = stringNote + " " + tabNote[i];
            if (check.length() <= TICKET_WIDTH) {
                stringNote += " " + tabNote[i];
                checkBloc = false;
            } else {
                str = formatMax(stringNote);
                ticket.align(0, str);
                if (str.length() < TICKET_WIDTH) {
                    int numSpace = TICKET_WIDTH - str.length();
                    for (int h = 0; h < numSpace; h++) {
                        ticket.append(" ");
                    }
                }
                ticket.blankLine(1);
                stringNote = tabNote[i];
                checkBloc = true;
            }
        }
        if (!checkBloc) {
            str = formatMax(stringNote);
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int h = 0; h < numSpace; h++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        ticket.setTextSize(1, 1);
    }

	private void addDetailItem(String name_product, Ticket2 ticket,
			ProductTicket productMenu, PrinterInfo printer, boolean isSeparate,
			TicketLineInfo product) {
		if (productMenu.getPrinterID() == printer.getId()) {
			ticket.setTextSize(1, 2);
			ticket.setTextSize(AppLocal.size_supplement, 2);
			String str = PrinterHelper.formatMax(name_product);
			ticket.addNewLine(0, str, new Object[0]);
			for (ItemOrderInfo ingredient : product.getListIngredients()) {
				if (ingredient.getIdProduct() == productMenu.getIdProduct()
						&& ingredient.getIdCarte() == productMenu.getIdCarte()
						&& ingredient.getIndex_carte() == productMenu
								.getIndex_carte()) {
					str = PrinterHelper.formatMax("#### SANS "
							+ ingredient.getNameSupplement() + " ####");
					ticket.addNewLine(1, str, new Object[0]);
				}
			}
			int id_groupe_option = 0;
			for (OptionItemOrder supplement : product.getListSupplements()) {
				if (supplement.getIdProduct() == productMenu.getIdProduct()
						&& supplement.getIdCarte() == productMenu.getIdCarte()
						&& supplement.getIndex_carte() == productMenu
								.getIndex_carte()) {
					if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
						if (id_groupe_option != supplement
								.getId_groupe_option()) {
							String prefix_space = getPrefixSpace(
									supplement.getShift_option(), true);
							ticket.addNewLine(0, prefix_space
									+ supplement.getName_groupe_option(),
									new Object[0]);
						}
						id_groupe_option = supplement.getId_groupe_option();
					}
					appendSupplemntKitchen(supplement, ticket);
				}
			}
		}

	}

	// ------------------------------ PRINT CLOSE BORNE -------------------------------
	public void printCloseBorne(
			LinkedHashMap<String, Object> map_infos, Date date,
			String title, MarqueNFC marqueNF,
			Decreaser decreaser) {

		int nbOrder = map_infos.get("nbOrders") != null ? (Integer) map_infos
				.get("nbOrders") : 0;

		double turnover = map_infos.get("turnover") != null ? (Double) map_infos
				.get("turnover") : 0;

		double totalDiscount = map_infos.get("totalDiscount") != null ? (Double) map_infos
				.get("totalDiscount") : 0;
		double totalDiscountLines = map_infos.get("totalDiscountLines") != null ? (Double) map_infos
				.get("totalDiscountLines") : 0;

		List<PaymentLine> payments = map_infos.get("payments") != null ? (List<PaymentLine>) map_infos
				.get("payments") : null;
		List<RankTypeOrder> dataTypeOrders = map_infos.get("typeOrders") != null ? (List<RankTypeOrder>) map_infos
				.get("typeOrders") : null;

		List<TaxeLine> taxes = map_infos.get("taxes") != null ? (List<TaxeLine>) map_infos
				.get("taxes") : null;
		List<EquipmentTurnover> equipments = map_infos.get("equipments") != null ? (List<EquipmentTurnover>) map_infos
				.get("equipments") : null;
		List<String> not_available = map_infos.get("not_available") != null ? (List<String>) map_infos
				.get("not_available") : null;

		int nbCB = 0;
		if (payments != null)
			for (PaymentLine paymentLine : payments) {
				if (paymentLine.getM_PaymentType().equalsIgnoreCase("CB")) {
					nbCB = paymentLine.getNombre();
				}
			}

		double total_taxe = 0;

		TICKET_WIDTH = printerCaisse.getWith();

		AVAILABLE_WIDTH = TICKET_WIDTH;

		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

		ticket.setBoldText(true);
		appendHeader_Marque(ticket, marqueNF);
		ticket.setBoldText(false);

		ticket.addLineOfDashes();
		ticket.blankLine(1);
		ticket.setTextSize(2, 2);

		ticket.addNewLine(1, "Rapport Financier".toUpperCase(),
				new Object[0]);

		ticket.addNewLine(1, title.toUpperCase(), new Object[0]);
		ticket.setTextSize(1, 1);
		ticket.addNewLine(1, dateFormatter.format(date), new Object[0]);
		ticket.blankLine(1);
		ticket.addLineOfDashes();
		ticket.blankLine(1);

		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Chiffres d'affaires", new Object[0]);
		ticket.setBoldText(false);
		ticket.setTextSize(1, 2);
		ticket.addNewLine(1,
				Formats.CURRENCY.formatValue(turnover), new Object[0]);
		ticket.setTextSize(1, 1);

		ticket.addNewLine(1, nbOrder + " commandes", new Object[0]);
		ticket.blankLine(1);

		// Detail des TVA
		if (taxes != null) {
			for (TaxeLine taxe : taxes) {
				total_taxe += taxe.getTax();
			}
			// Total TVA
			ticket.addNewLine(1, "TVA à reverser: "
					+ Formats.CURRENCY.formatValue(total_taxe),
					new Object[0]);
			// TVA POU CHAQUE TAUX
			for (TaxeLine taxe : taxes) {

				String name_taxe = (taxe.getName() != null && !taxe.getName().isEmpty()) ? taxe.getName()
						: "";
				// taux a reverser pour ce taux
				ticket.addNewLine(1, "TVA " + name_taxe + " : "
						+ Formats.CURRENCY.formatValue(taxe.getTax()),
						new Object[0]);

			}

			ticket.blankLine(2);
		}

		// Type de paiment
		ticket.setTextSize(1, 1);

		ticket.addNewLine(1, "CB : " + Formats.CURRENCY.formatValue(turnover),
				new Object[0]);
		if (nbCB > 0) {
			ticket.addNewLine(1, nbCB + " CB", new Object[0]);
		}
		ticket.blankLine(2);

		// CA par type de commande
		if (dataTypeOrders != null) {
			for (RankTypeOrder type : dataTypeOrders) {
				ticket.addNewLine(1, type.getName() + " : "
						+ Formats.CURRENCY.formatValue(type.getCa()),
						new Object[0]);
			}
			ticket.blankLine(1);
		}

		// Promotion et remises
		ticket.addLineOfDashes();
		ticket.blankLine(1);
		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);

		ticket.addNewLine(1, "Réductions et promotions", new Object[0]);
		ticket.setBoldText(false);
		ticket.setTextSize(1, 1);
		ticket.addNewLine(1, "Réductions sur les commandes: "
				+ Formats.CURRENCY.formatValue(totalDiscount),
				new Object[0]);
		ticket.addNewLine(1, "Réductions sur les articles: "
				+ Formats.CURRENCY.formatValue(totalDiscountLines),
				new Object[0]);

		// Equipements
		if (equipments != null || (not_available != null && !not_available.isEmpty())) {
			ticket.blankLine(1);
			ticket.addLineOfDashes();
			ticket.blankLine(1);
			ticket.setTextSize(1, 2);
			ticket.setBoldText(true);
			ticket.addNewLine(1, "CA par équipement",
					new Object[0]);
			ticket.setTextSize(1, 1);
			ticket.setBoldText(false);
			if (equipments != null) {
				for (EquipmentTurnover equipment : equipments) {
					ticket.addNewLine(1, equipment.getName() + " : "
							+ Formats.CURRENCY.formatValue(equipment.getTurnover()),
							new Object[0]);
				}
			}

			if (not_available != null && !not_available.isEmpty()) {
				for (String equipmentNoAvailable : not_available) {
					ticket.addNewLine(1, equipmentNoAvailable + " : équipement indisponible",
							new Object[0]);
				}
			}
		}

		ticket.blankLine(6);
		ticket.cut();

		printTicket(printerCaisse.getIp(), printerCaisse
				.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse
						.getBand_rate(), printerCaisse, decreaser);

	}

	// Print CloseCaisse Center
	public void printCloseCaisseCenter(int nbOrder, double caNet,
			List<Course> courses, double caCanceld, double tvas,
			List<PaymentLine> payments, List<TaxeLine> taxes,
			List<UserCaisseInfo> users, CaisseInfo caisse,
			MarqueNFC marqueNF, Date dateStart, Date dateEnd,
			String title, int nbTResto, double discountOrders,
			double discountLines, CaisseZ zcaisse,
			List<TicketInfo> orders, List<LogPanier> logs,
			List<RankTypeOrder> dataTypeOrders, int nbCB,
			Decreaser decreaser,
			String type_rapport) {
		printCloseCaisseCenter(nbOrder, caNet, courses, caCanceld, tvas,
				payments, taxes, users, caisse, marqueNF, dateStart, dateEnd,
				title, nbTResto, discountOrders, discountLines, zcaisse,
				orders, logs, dataTypeOrders, nbCB, decreaser, type_rapport, 1,
				0.0, 0.0, null);
	}


	private String getNumOrder(TicketInfo order){
		return  order.getNumberOrder(true,true);
	}


	public void printRappelTickets(int orderId, TicketInfo order,
			EnteteInfo entete, long impressionNumber, Decreaser decreaser, String holder_ticket) {
		printRappelTickets(orderId, order, entete, impressionNumber, decreaser, false, holder_ticket, null, false);
	}

	public void printCloseCaisseGlobal(ZGlobalInfoDTO periodeGlobal,
			MarqueNFC marqueNF, Date dateStart, Date dateEnd,
			String title, Decreaser decreaser,
			String type_rapport, int number_impression) {
		int nbOrder = periodeGlobal.getNumber_orders();


		double caNet = periodeGlobal.getTotal();

		double caCanceld = periodeGlobal.getTurnover_canceled();

		List<PaymentLine> payments = periodeGlobal.getPayments();

		int nbTResto = periodeGlobal.getNumber_tr();

		List<RankTypeOrder> dataTypeOrders = periodeGlobal.getTypeOrders();

		int nbCB = periodeGlobal.getNumber_cb();

		double totalDiscount = periodeGlobal.getTotal_discount();
		double totalDiscountOnLines = periodeGlobal
				.getTotal_discount_lines();

		TICKET_WIDTH = printerCaisse.getWith();

		AVAILABLE_WIDTH = TICKET_WIDTH;

		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

		ticket.setBoldText(true);
		appendHeader_Marque(ticket, marqueNF);

		ticket.setBoldText(false);

		ticket.addLineOfDashes();
		ticket.blankLine(1);
		ticket.setTextSize(2, 2);

		ticket
				.addNewLine(1, "Rapport Financier".toUpperCase(),
						new Object[0]);

		ticket.addNewLine(1, title.toUpperCase(), new Object[0]);
		ticket.setTextSize(1, 1);
		if (type_rapport != null && type_rapport.equals("m")) {
			ticket.addNewLine(1, DateUtils.getNameOfMonth(dateStart
					.getMonth() + 1)
					+ " " + (dateStart.getYear() + 1900), new Object[0]);
		} else {

			ticket.addNewLine(
					1,
					(dateStart.getYear() == dateEnd.getYear() ? dateFormatter
							.format(dateStart)
							: dateFormatter.format(dateStart))
							+ "    " + HorraireFormatter.format(dateStart),
					new Object[0]);

			ticket.addNewLine(
					1,
					(dateStart.getYear() == dateEnd.getYear() ? dateFormatter
							.format(dateEnd)
							: dateFormatter.format(dateEnd))
							+ "    " + HorraireFormatter.format(dateEnd),
					new Object[0]);

		}

		ticket.blankLine(1);
		ticket.addLineOfDashes();
		ticket.blankLine(1);

		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Chiffres d'affaires", new Object[0]);
		ticket.setBoldText(false);
		ticket.setTextSize(1, 2);
		ticket.addNewLine(1,
				Formats.CURRENCY.formatValue(caNet), new Object[0]);
		ticket.setTextSize(1, 1);

		ticket.addNewLine(1, nbOrder + " commandes", new Object[0]);
		ticket.blankLine(1);

		ticket.addLineOfDashes();
		ticket.blankLine(1);
		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "TVA", new Object[0]);
		ticket.setBoldText(false);

		ticket.setTextSize(1, 1);
		ticket.blankLine(1);
		ticket.addNewLine(3, "TVA        Total TVA", "Total HT   Total TTC");

		double total_Tva = 0;
		double total_HT = 0;
		double total_TTC = 0;
		// les differentes taxes


		StringBuilder stringBuilderName;
		StringBuilder stringBuilder;
		for (TaxeLine taxe : periodeGlobal.getTaxes()) {
			int nmbSpce_name = 11 - taxe.getName().length();
			stringBuilderName = new StringBuilder("");
			stringBuilderName.append(taxe.getName());
			for (int i = 0; i < nmbSpce_name; i++) {
				stringBuilderName.append(" ");
			}
			int nmbSpce = 11 - taxe.printTTC().length();
			stringBuilder = new StringBuilder("");
			stringBuilder.append(taxe.printHT());
			for (int i = 0; i < nmbSpce; i++) {
				stringBuilder.append(" ");
			}

			ticket.addNewLine(3, stringBuilderName.toString()
					+ taxe.printTaxe(), stringBuilder.toString()
					+ taxe.printTTC());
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

		ticket.addNewLine(3, "Total      " + TaxLineInfo.printThisDoubleAsAmount(total_Tva),
				stringTotal + TaxLineInfo.printThisDoubleAsAmount(total_TTC));

		ticket.blankLine(1);
		ticket.addLineOfDashes();
		ticket.blankLine(2);

		// types de paiements
		for (PaymentLine paymentLine : payments) {
			if (!paymentLine.getM_PaymentType().equals("Avoir")) {
				ticket.addNewLine(1,
						paymentLine.getM_PaymentType() + " : "
								+ Formats.CURRENCY.formatValue(paymentLine
										.getM_PaymentValue()),
						new Object[0]);
			} else {
				if (paymentLine.getM_PaymentValue() > 0) {
					ticket.addNewLine(1, "Avoir Encaissé : "
							+ Formats.CURRENCY.formatValue(paymentLine
									.getM_PaymentValue()),
							new Object[0]);
				} else {
					ticket.addNewLine(1, "Avoir Décaissé : "
							+ Formats.CURRENCY.formatValue(paymentLine
									.getM_PaymentValue()),
							new Object[0]);
				}
			}
		}

		if (nbTResto > 0) {
			ticket.addNewLine(1, nbTResto + " Tickets Resto", new Object[0]);
		}

		if (nbCB > 0) {
			ticket.addNewLine(1, nbCB + " CB", new Object[0]);
		}

		ticket.blankLine(2);

		// CA par type de commande
		for (RankTypeOrder type : dataTypeOrders) {
			ticket.addNewLine(1, type.getName() + " : "
					+ Formats.CURRENCY.formatValue(type.getCa()),
					new Object[0]);
		}

		ticket.addNewLine(1, "Chiffre d'affaires Annulé: "
				+ Formats.CURRENCY.formatValue(caCanceld), new Object[0]);

		ticket.blankLine(1);

		// Promotion et remises
		ticket.addLineOfDashes();
		ticket.blankLine(1);
		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);

		ticket.addNewLine(1, "Réductions et promotions", new Object[0]);
		ticket.setBoldText(false);
		ticket.setTextSize(1, 1);
		ticket.addNewLine(1, "Réductions sur les commandes: "
				+ Formats.CURRENCY.formatValue(totalDiscount),
				new Object[0]);
		ticket.addNewLine(1, "Réductions sur les articles: "
				+ Formats.CURRENCY.formatValue(totalDiscountOnLines),
				new Object[0]);


		ticket.blankLine(1);
		ticket.addLineOfDashes();
		ticket.blankLine(1);

		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Equipements", new Object[0]);
		ticket.setTextSize(1, 1);
		ticket.setBoldText(false);

		// impression du chiffre d affaire par hostname
		for (ZHostNameDTO mZHostNameDTO : periodeGlobal.getZ_host_name()) {
			ticket.addNewLine(1, mZHostNameDTO.getHost_name() + " : "
					+ Formats.CURRENCY.formatValue(mZHostNameDTO.getTotal()), new Object[0]);
		}

		ticket.blankLine(1);

		ticket.blankLine(6);
		ticket.cut();

		// duplique le contenu du ticket pour chaque impression supplementaire
		List<Integer> mesBytesInteger;

		mesBytesInteger = new ArrayList<Integer>();
		mesBytesInteger.addAll(ticket.bytes);

		for (int h = 1; h < number_impression; h++) {
			ticket.bytes.addAll(mesBytesInteger);
		}

		printTicket(printerCaisse.getIp(), printerCaisse
				.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse
						.getBand_rate(), printerCaisse, decreaser);
	}

	public PrinterInfo getPrinterCaisse() {
		return printerCaisse;
	}

	private void printQrSites(Ticket2 ticket) {
		printQrCodeSite(ticket, AppLocal.TICKET_SITE1, AppLocal.DESCRIPTION_TICKET_SITE1);
		printQrCodeSite(ticket, AppLocal.TICKET_SITE2, AppLocal.DESCRIPTION_TICKET_SITE2);
		printQrCodeSite(ticket, AppLocal.TICKET_SITE3, AppLocal.DESCRIPTION_TICKET_SITE3);
	}

	private void printQrCodeSite(Ticket2 ticket, String site, String description) {
		if (site != null && !site.isEmpty()) {
			if (description != null && !description.isEmpty())
				ticket.addNewLine(1, description, new Object[0]);
			final BufferedImage site1QrCodeImage = QrCodeHelper.siteTicketToImageQrCode(site);
			ticket.setAlign(1);
			ticket.addImage(site1QrCodeImage);
		}
	}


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
