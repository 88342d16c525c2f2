/*
 * Takes a TicketInfo from the register, kiosk or an online channel and carries it through pricing,
 * saving, kitchen hand-off, printing and reporting, as a lazily created singleton. The main paid
 * path is encaisserOrder, then validOrder (loadInfoTicket, then persistTicket), then
 * sendAndPrintOrder. sendAndPrintOrder clones the ticket once per consumer and gives each clone to
 * its own single-thread executor, so receipt, kitchen, label and network work happen in the
 * background. The printers list and the product line lists are instance fields: a public prepare
 * method fills them and a matching print method reads them, so the two must be called in that
 * order, one pair at a time. validOrder also stores oldLines and linesdeleted for later kitchen
 * comparisons. Z and X reports are built from local data-layer figures plus report JSON fetched
 * over HTTP from each BorneInfo equipment, merged into one LinkedHashMap.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.LazyModal;
import com.telvozo.components.PopUpTicketDateError;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.postgresql.db.PostgreService;
import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.dorreria.cache.CacheFinder;
import fr.brivevio.dorreria.cache.SharedMemoryCache;
import fr.brivevio.dorreria.services.AddressService;
import fr.brivevio.dorreria.services.CustomerService;
import fr.brivevio.dorreria.services.LoyaltyCardService;
import fr.brivevio.dorreria.services.MoneyMouvementServices;
import fr.brivevio.dorreria.services.PertEntityServices;
import fr.brivevio.dorreria.services.PromoCodeService;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.rmi.Naming;
import java.rmi.Remote;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import okhttp3.MediaType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.qrcode.QrCodeHelper;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;
import com.telvozo.pos.util.PaymentUtils;
import java.sql.SQLException;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.ticket.OrderSharedBuilder;
import fr.brivevio.kitchen.dao.entities.Payments;
import fr.brivevio.kitchen.dao.entities.Tickets;
import org.json.JSONObject;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.controllers.borne.MessageSoldOutcontroller;
import com.telvozo.pos.printer.Printer;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.PromotionInfo;
import fr.brivevio.norm.beans.Duplicata;
import java.awt.Dimension;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.stage.StageStyle;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.services.OrderKitchenScreenService;
import fr.brivevio.dorreria.tpeCB.TPEFacade;
import java.net.InetAddress;
import java.net.UnknownHostException;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.JustificatifPayment;
import fr.brivevio.dorreria.dao.entities.AddressInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.UserCaisseInfo;
import fr.brivevio.norm.beans.Facture;
import java.beans.PropertyChangeEvent;
import java.util.Calendar;
import org.json.JSONArray;
import com.telvozo.pos.ticket.EquipmentTurnover;
import fr.brivevio.dorreria.dao.entities.BorneInfo;
import fr.brivevio.dorreria.dao.entities.MoneyMouvement;
import fr.brivevio.dorreria.dao.entities.PertEntity;
import java.text.ParseException;
import java.util.LinkedHashMap;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.dao.entities.LoyaltyCardInfo;
import java.util.Comparator;

public class TicketService implements PropertyChangeListener {

    private static Log logger = LogFactory.getFactory().getInstance(TicketService.class);
    private DataLogicSales dlSales;
    private DataLogicOrder dlOrder;
    private OrderService orderService;
    /**
     * Printers for the next kitchen print. It is filled by prepareTicketCuisine(ticket),
     * prepareTicketCuisineMAJ1, prepareTicketOptions and prepareTicketCuisineDishop. It is read by
     * printKitchenTicketsMAJ, printKitchenTicketCanceld and printDishopOrder. The prepare methods
     * other than prepareTicketOptions clear it first; prepareTicketOptions only adds to it,
     * deduplicated by printer id.
     */
    protected List<PrinterInfo> printers;
    private List<PrinterInfo> printers_options;
    /**
     * Lines chosen for the kitchen by the shared prepare methods. For an on-site order, sortLines
     * can move lines out of this list into productEMP, productSpLater and productEmpLater, leaving
     * only the lines served on site now.
     */
    private List<TicketLineInfo> productToSend;
    /**
     * Take-away lines served now. sortLines fills this list, and productSpLater and
     * productEmpLater, only when the ticket type is "Sur Place" and some line is take-away or
     * served "later".
     */
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    /**
     * Supplements that have their own kitchen printer (printer id not -1). prepareTicketOptions
     * rebuilds this list on each call.
     */
    private List<OptionItemOrder> optionsToprint;
    private final DataLogicProduct dlProduct;
    private final AvoirService avoirService;
    private CassandraManager m_keenProject = null;
    private DataLogicItems dlItems;
    private SharedMemoryCache mSharedMemoryCache;
    /**
     * Printer used for recap tickets. It is read once in the constructor and stays null if that
     * query throws, and printRecap passes it on unchanged.
     */
    private PrinterInfo printerSummaryKitchen;
    /**
     * Lines removed from the order, set by validOrder from the caller's list.
     * prepareTicketCuisine(ticket) and printDishopOrder read it, so they see whatever the last
     * validOrder call stored, which may be null.
     */
    private List<TicketLineInfo> linesdeleted;
    private PopUpTicketDateError mPopUpTicketDateError;
    private static TicketService m_instance;
    private AppView m_App;
    private TicketSharedService mTicketSharedService;
    private List<TicketLineInfo> linesUpdated;
    /**
     * Earlier version of the order's lines, stored by validOrder. getLineByIdTemp searches it by
     * temporary id so that prepareUpdateLines can tell which lines already sent to the kitchen
     * have changed.
     */
    private List<TicketLineInfo> oldLines;
    /**
     * Lines of the saved order that no longer exist in the edited order. prepareTicketCuisineMAJ1
     * collects them and printKitchenTicketsMAJ prints them as deletions.
     */
    private List<TicketLineInfo> listDelete;
    /**
     * True when this register runs as "Esclave". In that mode products are identified by their web
     * reference when stock is checked and sold-out status is sent to the master register.
     */
    private boolean slave;
    private LazyModal mLazyModalMessageSoldOut = null;
    private EventHiddenModal mActionEventMessageSoldOut = null;
    private NotificationClientService mNotificationClientService;
    private SmsService mSmsService;
    private OrderOnLineService mOrderOnLineService;
    private LoyaltyService mLoyaltyService;
    private CustomerService mCustomerService;
    private LoyaltyCardService mLoyaltyCardService;
    /**
     * Reason written on orders cancelled by propertyChange, cancelSharedOrder and cancelOrder.
     */
    private String reason_cancel = "commande encaissée sur une autre caisse";
    /**
     * Property name fired to this service's own listeners after a pending order has been cancelled
     * because of a notification.
     */
    private String RELOAD_ORDERS = "reload_orders";
    /**
     * Relays RELOAD_ORDERS to the listeners registered through addPropertyChangeListener. It is
     * created in the constructor, so the add and remove methods work only after getInstance has
     * run.
     */
    private PropertyChangeSupport support;
    private PostgreService mPostgreService = null;
    /**
     * Content type for the OkHttp POST bodies sent to each equipment's report and ticket
     * endpoints.
     */
    public final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared "yyyy-MM-dd HH:mm:ss" format used to write the report request dates and the order
     * dates in the JSON. getInfosZ and getTickets parse those dates back with the same pattern.
     */
    public final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final String SOURCE_CAISSE = "caisse";
    private final String SOURCE_BORNE = "borne";
    private final String SOURCE_CLICK_AND_COLLECT = "Clickandcollect";
    private final String SOURCE_WEB = "web";
    private final String INSIDE = "inside";
    private final String MODE_CAISSE = "Caisse";
    private PromoCodeService mPromoCodeService;
    /**
     * Computed cash float that closeCaisse takes from its result array and that its background
     * print task reads. It is reset to 0 at the start of each closeCaisse call.
     */
    private double fondcaissecalcule;
    private PertEntityServices mPertEntityServices;
    private MoneyMouvementServices mMoneyMouvementServices;
    private AddressService mAddressService;

    /**
     * Registers a listener for RELOAD_ORDERS. The event is fired on the JavaFX thread from
     * propertyChange.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        support.removePropertyChangeListener(pcl);
    }

    /**
     * Creates the service on first use; later calls return the same object. The constructor's
     * one-time work therefore happens once per process: the DAO lookup, the summary-printer query
     * and the registration with NotificationClientService.
     */
    public static TicketService getInstance() {
        if (m_instance == null) {
            m_instance = new TicketService();
        }
        return m_instance;
    }

    /**
     * Wires the DAOs from AppLocal and the singleton services. This service then registers itself
     * as a listener of NotificationClientService, so remote order notifications reach
     * propertyChange.
     */
    private TicketService() {
        // Decides slave mode once. It is true only when AppLocal's register model is "Esclave" and
        // the register mode is set.
        slave = AppLocal.modeCaisse != null ? (AppLocal.modelCaisse.equals("Esclave") ? true : false) : false;
        linesdeleted = new ArrayList<TicketLineInfo>();
        dlSales = AppLocal.dlSales;
        dlProduct = AppLocal.dlProduct;
        dlItems = AppLocal.dlItems;
        dlOrder = AppLocal.dlOrders;
        printers = new ArrayList<PrinterInfo>();
        productToSend = new ArrayList<TicketLineInfo>();
        productEMP = new ArrayList<TicketLineInfo>();
        productSpLater = new ArrayList<TicketLineInfo>();
        listDelete = new ArrayList<TicketLineInfo>();
        productEmpLater = new ArrayList<TicketLineInfo>();
        optionsToprint = new ArrayList<OptionItemOrder>();
        mSharedMemoryCache = SharedMemoryCache.getInstance();
        // orderService and mTicketSharedService are only obtained when AppLocal.KITCHEN_COMPOSITE
        // is set. Otherwise they stay null, and their callers in this class run only on
        // composite-kitchen paths or inside try blocks.
        if (AppLocal.KITCHEN_COMPOSITE) {
            orderService = OrderService.getInstance();

        }
        // avoirService uses the order DAO to create credit-note tickets in printAvoir.
        avoirService = new AvoirService(dlOrder);
        try {
            printerSummaryKitchen = dlSales.getPrinterSummaryKitchen();
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        // The application root, stored under "APP_ROOT_INSTANCE". It supplies the logged-in user,
        // the inventory location and the TPE facade context used throughout this service.
        m_App = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        if (AppLocal.KITCHEN_COMPOSITE) {
            mTicketSharedService = TicketSharedService.getInstance();
        }
        oldLines = new ArrayList<TicketLineInfo>();
        linesUpdated = new ArrayList<TicketLineInfo>();
        mLoyaltyService = LoyaltyService.getInstance();
        mNotificationClientService = NotificationClientService.getInstance();
        // From here on, notifications from NotificationClientService call propertyChange.
        // propertyChange cancels the matching local pending order.
        mNotificationClientService.addPropertyChangeListener(this);
        mLoyaltyCardService = LoyaltyCardService.getInstance();
        support = new PropertyChangeSupport(this);
        mPromoCodeService = PromoCodeService.getInstance();
        mPertEntityServices = PertEntityServices.getInstance();
        mMoneyMouvementServices = MoneyMouvementServices.getInstance();

    }


    /**
     * Gives every real line its tax info and computes its net (HT) and tax amounts from price ×
     * quantity − discount. It then numbers the lines for the kitchen. Lines marked next are
     * separators between courses and are skipped.
     */
    public void prepareLines(TicketInfo ticket, String typeOrder) throws BasicException {

        for (TicketLineInfo line : ticket.getLines()) {
            if (line.isNext()) {
                continue;
            }
            Double ht;
            // Lines marked diver keep whatever tax rate they already carry. For other lines, the
            // tax comes from the product's tax category for this order type, so the same product
            // can be taxed differently for on-site and take-away orders.
            if (!line.isDiver()) {
                ProductInfoExt product = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                if (product != null) {

                    TaxInfo tax = CacheFinder.findTaxInfoById(mSharedMemoryCache, dlSales, product.getTaxCategoryIDByOrderType(typeOrder));
                    line.setTaxInfo(tax);
                }

            }
            // Gross to net: for price 12, multiply 2, discount 4 and rate 0.10, the HT is (24 − 4)
            // / 1.10 = 18.18 and the tax is 20 − 18.18 = 1.82.
            ht = ((line.getPrice() * line.getMultiply()) - line.getDiscount()) / (1 + (line.getTaxRate()));
            line.setHtAmount(ht);
            line.setTaxAmount((line.getPrice() * line.getMultiply()) - line.getDiscount() - ht);
        }
        prepareLineKitchen(ticket);
    }

    private void prepareLineKitchen(TicketInfo ticket) {
        int index = 1;
        for (TicketLineInfo line : ticket.getLines()) {
            if (line.isNext()) {
                continue;
            }
            if (line.isLabel()) {
                line.setNumero_line(index);
                index++;
            } else {
                line.setNumero_line(0);
            }

            // A line without its own service place inherits the ticket type, and a line without a
            // service time is served "now". sortLines and printPlusTardTickets depend on these
            // values.
            if (line.getPlace_served() == null) {
                line.setPlace_served(ticket.getType());
            }
            if (line.getTime_served() == null) {
                line.setTime_served("now");
            }
        }
    }

    /**
     * Rebuilds optionsToprint from the supplements that have a printer. It adds those printers to
     * the shared printers list without clearing it, so it is meant to run after a prepare call. A
     * failure on one supplement is logged and the loop continues.
     */
    public void prepareTicketOptions(TicketInfo ticket) {
        optionsToprint.clear();
        PrinterInfo printerTmp = null;
        for (TicketLineInfo line : ticket.getLines()) {

            if (!line.isDiver() && !line.isNext()) {
                for (OptionItemOrder supplement : line.getListSupplements()) {
                    try {
                        if (supplement.getPrinter() != -1) {
                            optionsToprint.add(supplement);
                            printerTmp = dlSales.getPrinterByID(supplement.getPrinter());
                            if (printerTmp != null) {
                                int found = -1;
                                // Linear duplicate check by printer id. A printer already
                                // collected is not added twice, even if several supplements use
                                // it.
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }
        }
    }

    /**
     * Opens the cash drawer on a new single-thread executor, so the caller is not blocked by the
     * printer I/O.
     */
    public void openDrawer() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PrinterHelper printer = new PrinterHelper();
                printer.openCashDrawer(null);
            }

        });

    }

    /**
     * Short form of encaisserOrder for register payments. It passes nulls for the borne, kitchen
     * and deleted-line arguments. When loyalty is enabled, it then credits the customer's loyalty
     * balance from a clone of the saved ticket.
     */
    public void encaisserOrder(TicketInfo ticket, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketsAvoirs, boolean printKitchen,
            boolean openDrawer, HashMap<Integer, TicketResto> ticketsRestau,
            boolean cb_borne, boolean send_to_kitchen, boolean print_ticket, String holder_ticket) {
        encaisserOrder(ticket, payments, ticketsAvoirs, printKitchen, openDrawer, ticketsRestau,
                cb_borne, send_to_kitchen, null, null, false, null, holder_ticket, null, null, null, print_ticket, false, false);
        if (AppLocal.CUSTOMER_LOYALTY) {
            TicketInfo ticketLoyalty = (TicketInfo) ticket.clone();
            setCagnoteCustomer(ticketLoyalty);
        }
    }

    /**
     * Full paid-order flow. An empty ticket only beeps. Otherwise the table is attached if free,
     * the order is saved as "paid" through validOrder, and only when the save succeeds is a clone
     * sent to sendAndPrintOrder. Any exception is logged and not rethrown, so the caller gets no
     * failure signal.
     */
    public void encaisserOrder(TicketInfo ticket, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketsAvoirs, boolean printKitchen,
            boolean openDrawer, HashMap<Integer, TicketResto> ticketsRestau,
            boolean cb_borne, boolean send_to_kitchen, List<Integer> ids_tickets_borne, List<TicketLineInfo> oldLines,
            boolean caisse_order, List<TicketLineInfo> linesdeleted, String holder_ticket, String source_order,
            String type_payment, List<Integer> ids_tickets_kitchen, boolean print_ticket, boolean onlineOrder, boolean delivery
    ) {
        if (ticket.getLinesCount() <= 0) {
            Toolkit.getDefaultToolkit().beep();
        } else {
            try {
                // checkAvailability returns the table only when it exists and no ticket is on it.
                // An occupied or unknown table number leaves the ticket's table unchanged.
                TableInfo table = checkAvailability(ticket.getNum_table());
                if (table != null) {
                    ticket.setTable(table);
                }
                boolean add_ticket = validOrder(openDrawer, ticket, ticketsRestau, send_to_kitchen, ids_tickets_borne, ticketsAvoirs,
                        printKitchen, payments, oldLines, linesdeleted, "paid", onlineOrder, delivery, ids_tickets_kitchen);

                if (add_ticket) {
                    TicketInfo ticketToSend = (TicketInfo) ticket.clone();
                    // The saved order is printed and dispatched with add_payment true, so the
                    // shared order receives these payments. lines_to_deletes is passed as null
                    // here, although the deleted lines were stored by validOrder.
                    sendAndPrintOrder(ticketToSend, openDrawer, caisse_order, send_to_kitchen, printKitchen, cb_borne, null,
                            true, holder_ticket, source_order, true, type_payment, print_ticket, false, false
                    );

                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Next kitchen order number from orderService, called with the constant 3. orderService exists
     * only under KITCHEN_COMPOSITE, the only branch of persistTicket that calls this.
     */
    private int getLastNumOrder() {
        int lastNumberOrder = orderService.getLastNumOrderKitchen(3);
        return lastNumberOrder;
    }

    /**
     * Prints a separate ticket for the lines whose time_served is "later", using copies of those
     * lines. Nothing is printed when there are none.
     */
    public void printPlusTardTickets(EnteteInfo enteteTicket, TicketInfo tikcetToSendToPrinter
    ) {
        List<TicketLineInfo> products = new ArrayList<TicketLineInfo>();
        for (TicketLineInfo line : tikcetToSendToPrinter.getLines()) {
            if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                TicketLineInfo newLine = new TicketLineInfo(line);
                products.add(newLine);
            }
        }
        if (products.size() > 0) {
            PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Bon de Commande", null, tikcetToSendToPrinter.getNumero_order());
            printer.printPlusTardTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter, enteteTicket, false, products, AppLocal.PRINT_FOND, decreaser);
        }
    }

    /**
     * Runs saveOrderInMysql on a new background executor. It forwards everything except printQr,
     * so the caller returns before the kitchen-screen and shared-order saves are done.
     */
    private void sendOrderToKitchen(TicketInfo ticket, String source_order, boolean add_payment, String type_payment, boolean exterior_order, boolean printQr, boolean pending_order, boolean borne_order) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                saveOrderInMysql(ticket, source_order, add_payment, type_payment, exterior_order, pending_order, borne_order);
            }
        });
    }

    public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran, TicketInfo tikcetToSendToPrinter) {
        try {
            if (ecran != null && ecran.getIp() != null && !ecran.getIp().isEmpty()) {
                String ip = ecran.getIp();
                Remote r = Naming.lookup("rmi://" + ip + "/TestRMI");
                if (r instanceof AddOrderInterface) {
                    return (AddOrderInterface) r;
                }
            }
            return null;
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            // On a lookup failure the ticket is parked in AppVarUtils.ERRONEOUS_TICKETS_DK under
            // its id, creating the map on first use, and a four-second error notification is
            // shown.
            if (AppVarUtils.ERRONEOUS_TICKETS_DK == null) {
                AppVarUtils.ERRONEOUS_TICKETS_DK = new HashMap<>();
            }
            AppVarUtils.ERRONEOUS_TICKETS_DK.put(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "La connexion à l'ecran de suivi a échoué.", 4000, NPosition.CENTER);
            return null;
        }
    }

    /**
     * Builds kitchen tickets with local lists instead of the shared fields, so each background
     * call works on its own printers and line lists. When updateLine is set, lines already sent
     * whose contents changed since oldLines are added as updates.
     */
    public void printKitchen(TicketInfo ticket, boolean cb_borne, List<TicketLineInfo> linesdeleted, boolean first_part_of_order, boolean updateLine) {
        List<PrinterInfo> printers = new ArrayList<PrinterInfo>();
        List<TicketLineInfo> productToSend = new ArrayList<TicketLineInfo>();
        List<TicketLineInfo> productEMP = new ArrayList<TicketLineInfo>();
        List<TicketLineInfo> productSpLater = new ArrayList<TicketLineInfo>();
        List<TicketLineInfo> productEmpLater = new ArrayList<TicketLineInfo>();
        List<OptionItemOrder> optionsToprint = new ArrayList<OptionItemOrder>();
        List<TicketLineInfo> linesUpdated = new ArrayList<TicketLineInfo>();
        prepareTicketCuisine(ticket, printers, productToSend, productEMP, productSpLater, productEmpLater, linesdeleted);
        if (updateLine) {
            try {
                prepareUpdateLines(ticket, linesUpdated, printers);
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        PrinterInfo printerTmp = null;
        for (TicketLineInfo line : ticket.getLines()) {

            if (!line.isDiver() && !line.isNext()) {
                for (OptionItemOrder supplement : line.getListSupplements()) {
                    try {
                        if (supplement.getPrinter() != -1) {
                            // The supplement records the quantity of its parent line. A supplement
                            // on a line of 3 is printed for 3 portions. This changes the
                            // supplement object of the ticket passed in.
                            supplement.setQuantity_product(line.getMultiply());
                            optionsToprint.add(supplement);
                            printerTmp = dlSales.getPrinterByID(supplement.getPrinter());
                            if (printerTmp != null) {
                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }
        }
        PrinterHelper printer = new PrinterHelper();
        Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Ticket cuisine", null, ticket.getNumero_order());
        // The lines are split into on-site, take-away and later groups just before printing, so
        // the printer receives them already separated.
        sortLines(ticket, productToSend, productEMP, productEmpLater, productSpLater);
        printer.printKitchenTickets(ticket, ticket.getType(), printers, productToSend, productSpLater, productEMP, productEmpLater, null, decreaser, optionsToprint, linesdeleted, first_part_of_order, linesUpdated, cb_borne);
    }

    /**
     * Splits productToSend into four lists, but only for a "Sur Place" ticket with at least one
     * take-away or "later" line. Otherwise the lists are left as they are. Example: an on-site
     * order with a burger now and a dessert later becomes productToSend = [burger] and
     * productSpLater = [dessert].
     */
    private void sortLines(TicketInfo ticket, List<TicketLineInfo> productToSend, List<TicketLineInfo> productEMP, List<TicketLineInfo> productEmpLater, List<TicketLineInfo> productSpLater) {
        List<TicketLineInfo> linesSP = new ArrayList<TicketLineInfo>();
        boolean printLater = ticket.getType().equals("Sur Place");
        if (printLater) {
            int found_take_away = -1;
            for (TicketLineInfo line : productToSend) {
                if ((line.getPlace_served() != null && line.getPlace_served().equals("A Emporter"))
                        || (line.getTime_served() != null && line.getTime_served().equals("later"))) {
                    found_take_away = 1;
                    break;
                }
            }
            if (found_take_away == -1) {
                printLater = false;
            }
        }
        if (printLater) {

            for (TicketLineInfo line : productToSend) {
                // Copies are made, and the printer id and update type are copied explicitly, so
                // the original lines on the ticket keep their state.
                TicketLineInfo newLine = new TicketLineInfo(line);
                newLine.setPrinterID(line.getPrinterID());
                newLine.setTypeUpdate(line.getTypeUpdate());
                if (line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")) {
                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        productEmpLater.add(newLine);
                    } else {
                        productEMP.add(newLine);
                    }

                } else {

                    if (line.getTime_served() != null && line.getTime_served().equals("later")) {
                        productSpLater.add(newLine);
                    } else {
                        linesSP.add(newLine);
                    }
                }
            }
            // After the split, productToSend holds only on-site lines served now. The other lines
            // have moved to their own lists.
            productToSend.clear();
            productToSend.addAll(linesSP);
        }
    }

    /**
     * Prints product labels on the label printers. Each line whose product has a label printer
     * gets that printer id, and each supplement whose sub-product has a label printer becomes its
     * own ProductTicket with a separate label. The outcome is "PAYEE" or "EN ATTENTE" depending on
     * ticket status; any failure shows a short error notification.
     */
    public void printLabel(TicketInfo ticket) {
        try {
            List<PrinterInfo> printersLabel = dlSales.getPrintersLabel();
            for (TicketLineInfo line : ticket.getLines()) {
                if (!line.isNext()) {
                    // With the excluded-ingredient option on, only lines that exclude ingredients
                    // get labels. In that mode their ingredient lists are kept as they are, not
                    // reloaded.
                    if (AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT && !line.hasExcludedIngredients()) {
                        continue;
                    }
                    try {
                        ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                        if (productTmp != null) {
                            if (productTmp.getPrinterLabel() != -1) {
                                if (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT) {
                                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
                                    line.setListIngredientsIN(ingrediens);
                                }
                                line.setPrinterLabel(productTmp.getPrinterLabel());
                            }
                        }
                        for (OptionItemOrder supplement : line.getListSupplements()) {
                            if (supplement.getId_sub_product() != 0) {
                                ProductInfoExt subProduct = dlProduct.getProductInfo(supplement.getId_sub_product(), false);
                                // A sub-product is turned into a ProductTicket only when its label
                                // printer id is positive. The supplement is then flagged
                                // convert_to_product, so it is printed as its own label rather
                                // than as an option.
                                if (subProduct != null && subProduct.getPrinterLabel() > 0) {
                                    ProductTicket mProductTicket = new ProductTicket(-1, null, subProduct.getID(),
                                            subProduct.getName(), 1, 0.0, subProduct.getPrinterID(), 1,
                                            subProduct.getRef_web(), null, subProduct.getPrinterLabel(), subProduct.getPath(),
                                            null);
                                    if (line.getListProducts() == null) {
                                        line.setListProducts(new ArrayList<ProductTicket>());
                                    }
                                    mProductTicket.setPrintSeparatedLabel(true);
                                    line.getListProducts().add(mProductTicket);
                                    supplement.setConvert_to_product(true);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            }
            PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Etiquette", null, ticket.getNumero_order());
            // Only the status "paid" prints as "PAYEE". Null or any other status prints "EN
            // ATTENTE".
            if (ticket.getStatus() != null && ticket.getStatus().equals("paid")) {
                printer.printLabel(ticket, "PAYEE", printersLabel, decreaser);
            } else {
                printer.printLabel(ticket, "EN ATTENTE", printersLabel, decreaser);
            }

        } catch (Exception ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Short form of orderAttente. It attaches the table when free; a lookup failure is only
     * logged. It then saves and dispatches the order as pending.
     */
    public void orderAttente(boolean printQr, TicketInfo ticket, boolean onlineOrder, boolean send_to_kitchen, boolean print, boolean delivery, boolean platform_order) {
        try {
            TableInfo table = checkAvailability(ticket.getNum_table());
            if (table != null) {
                ticket.setTable(table);
            }
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        orderAttente(printQr, ticket, onlineOrder, send_to_kitchen, print, null, null, false, null, delivery, null, platform_order);
    }

    /**
     * Saves the order with status "pending": no drawer, payments or credit notes. A clone is
     * printed and sent only when the save succeeds. An empty ticket only beeps.
     */
    public void orderAttente(boolean printQr, TicketInfo ticket, boolean onlineOrder, boolean send_to_kitchen,
                             boolean print, List<Integer> ids_tickets_borne, List<TicketLineInfo> oldLines,
                             boolean caisse_order, List<TicketLineInfo> linesdeleted, boolean delivery,
                             List<Integer> ids_tickets_kitchen, boolean platform_order) {
        if (ticket.getLinesCount() > 0) {
            try {

                boolean add_ticket = validOrder(false, ticket, null, send_to_kitchen, null, null, print, null,
                        oldLines, linesdeleted, "pending", onlineOrder, delivery, ids_tickets_kitchen);
                if (add_ticket) {

                    TicketInfo ticketToSend = (TicketInfo) ticket.clone();

                    // The pending-order overload of sendAndPrintOrder is used, with
                    // first_part_of_order true and no update of an existing kitchen order.
                    sendAndPrintOrder(ticketToSend, caisse_order, send_to_kitchen, print, linesdeleted, true, printQr, false,
                            null, false, false, false, platform_order);
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }


    }

    /**
     * Prints an order ticket with a QR code. A non-zero id_order encodes that shared order id;
     * otherwise the ticket itself is encoded with source "caisse" and id -1. The header is built
     * here from the MarqueNFC company data and fixed values with status "pending", not read from a
     * saved ticket header.
     */
    private void printTicketQr(TicketInfo ticket, int id_order) {


        try {
            BufferedImage result = null;

            if (id_order != 0) {
                result = QrCodeHelper.orderToImageQrCode(null, null, id_order);
            } else {
                result = QrCodeHelper.orderToImageQrCode(ticket, "caisse", -1);
            }
            MarqueNFC marqueNF = dlSales.getMarqueNF();
            EnteteInfo entetTicket = new EnteteInfo("", "0", "9.0.0", 0,
                    marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(), marqueNF.getCity(),
                    marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(),
                    ticket.getDate(), "Commande",
                    ticket.getLinesCount(), ticket.getId(), AppLocal.header, AppLocal.footer, "pending", "", "1",
                    "BIBORNE", getIdUser(), true, true);
            PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Commande", null, ticket.getNumero_order());
            printer.printTicketQRBarCode(ticket, entetTicket, 1L, result, decreaser, false, null);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Totals a list of tickets for a Z summary. Slots: [0] turnover, [1] ticket count, [2] "Sur
     * Place" turnover, [3] turnover of the other types, [4] ticket count again, [5] total tax, [6]
     * one TaxeLine per tax id.
     */
    public Object[] getInfoZTickets(List<TicketInfo> tickets) {
        Object[] result = new Object[7];
        double turnover = 0;
        int number_orders = tickets.size();
        double turnover_order_At_Spot = 0;
        double turnover_order_Take_Away = 0;
        double total_tax = 0;
        int number_cb = tickets.size();
        HashMap<String, TaxeLine> taxeLines = new HashMap<>();
        for (TicketInfo ticket : tickets) {
            turnover += ticket.getTotalOrder();
            // Tickets with no type add to the overall turnover but to neither type bucket. Any
            // non-null type other than "Sur Place" (compared case-insensitively) counts as
            // take-away.
            if (ticket.getType() != null) {

                if (ticket.getType().equalsIgnoreCase("Sur Place")) {
                    turnover_order_At_Spot += ticket.getTotalOrder();
                } else {
                    turnover_order_Take_Away += ticket.getTotalOrder();
                }

            }

            for (TicketLineInfo line : ticket.getLines()) {
                if (line.getTaxInfo() != null) {
                    // Tax is recomputed per line without the line discount. For price 11, multiply
                    // 2 and rate 0.10, HT is 22 / 1.1 = 20 and tax is 2. Lines with no tax info
                    // are skipped.
                    Double ht = line.getPrice() * line.getMultiply() / (1 + line.getTaxRate());
                    line.setHtAmount(ht);
                    line.setTaxAmount((line.getPrice() * line.getMultiply()) - ht);
                    total_tax = total_tax + line.getTaxAmount();
                    // The first line seen for a tax id creates its TaxeLine. Later lines add their
                    // HT, unit price and tax to it.
                    if (taxeLines.get(line.getTaxInfo().getId()) == null) {
                        taxeLines.put(line.getTaxInfo().getId(), new TaxeLine(line.getTaxInfo().getId(),
                                line.getTaxInfo().getName(), line.getTaxInfo().getRate(), line.getPrice(), line.getHtAmount(),
                                line.getTaxAmount()));

                    } else {
                        taxeLines.get(line.getTaxInfo().getId()).setHt(taxeLines.get(line.getTaxInfo().getId()).getHt() + line.getHtAmount());
                        taxeLines.get(line.getTaxInfo().getId()).setTotal(taxeLines.get(line.getTaxInfo().getId()).getTotal() + line.getPrice());
                        taxeLines.get(line.getTaxInfo().getId()).setTax(taxeLines.get(line.getTaxInfo().getId()).getTax() + line.getTaxAmount());
                    }
                }

            }
        }
        List<TaxeLine> taxes = new ArrayList<>();
        taxes.addAll(taxeLines.values());
        result[0] = turnover;
        result[1] = number_orders;
        result[2] = turnover_order_At_Spot;
        result[3] = turnover_order_Take_Away;
        result[4] = number_cb;
        result[5] = total_tax;
        result[6] = taxes;
        return result;
    }

    /**
     * Creates the date-error popup once. Later calls with another scene keep the first popup.
     */
    public void setMPopUpTicketDateError(Scene scene) {
        if (mPopUpTicketDateError == null) {
            mPopUpTicketDateError = new PopUpTicketDateError(scene, new Stage());
        }
    }


    /**
     * Shows the date-error popup on the JavaFX thread. setMPopUpTicketDateError must have been
     * called first, or the field is still null when the runnable runs.
     */
    public void alert() {
        Platform.runLater(() -> mPopUpTicketDateError.show());
    }

    /**
     * Checks the accounting period and, when it is not valid, shows the date-error popup before
     * returning false.
     */
    public boolean isValidPeriod() {

        if (!dlSales.isValidPeriod()) {
            alert();
            return false;
        }
        return true;
    }

    public boolean isValidPeriodWithoutAlert() {

        return dlSales.isValidPeriod();

    }

    /**
     * Prints the receipt plus AppLocal.printerCaisse.getNumber() − 1 duplicates when the receipt
     * printer allows copies and print_ticket is set. Otherwise a "printer unavailable" event goes
     * to the JET journal, including when printing was only turned off by the caller.
     */
    private void printTicketCaisse(PrinterHelper printer, TicketInfo tikcetToSendToPrinter, boolean openDrawer,
                                   EnteteInfo enteteTicket, String holder_ticket, boolean print_ticket, boolean ticket_delivery) {

        if (AppLocal.printerCaisse.getNumber() > 0 && print_ticket) {
            BufferedImage result = null;

            Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "TICKET", null,
                    (tikcetToSendToPrinter.getNumero_order()));


            printer.printCaisseTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter, enteteTicket, openDrawer, result, decreaser, holder_ticket);
            tikcetToSendToPrinter.setTotal(tikcetToSendToPrinter.getTotal());
            tikcetToSendToPrinter.setPaid(true);

            // the first copy is printed above, the remaining ones as duplicates
            int number_print = AppLocal.printerCaisse.getNumber();
            for (int i = 0; i < number_print - 1; i++) {
                try {
                    // Each duplicate reloads the header for the now-paid ticket and is recorded
                    // through printDuplicata. A failing duplicate is logged and the next copy is
                    // still attempted.
                    EnteteInfo entetTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(),
                            tikcetToSendToPrinter.isPaid());
                    UserInfo user = getCurrentUser();
                    printDuplicata(tikcetToSendToPrinter, printer, entetTicket, user.getId(), holder_ticket, null);
                } catch (Exception ex) {
                    LogToFile.log("severe", null, ex);
                }
            }

        } else {
            try {
                Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
                        "identifiant d'imprimante - message", new Date().getTime(),
                        AppLocal.printerCaisse.getName() + " - echec d'impression"));
            } catch (IOException ex) {
                LogToFile.log("severe", null, ex);
            }
        }

    }

    /**
     * In the background, sends each display kitchen only the lines whose product belongs to that
     * kitchen and pushes them over RMI. One ticketToSendToDisplay object is reused: its lines are
     * cleared and refilled for each kitchen.
     */
    private void sendOrderToKitchenUsingRMI(TicketInfo ticketToSendToDisplay, TicketInfo tikcetToSendToPrinter) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {


                    List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();

                    for (PrinterInfo displayKitchen : displayKitchens) {
                        ticketToSendToDisplay.getLines().clear();

                        int numline = 0;
                        for (TicketLineInfo line : tikcetToSendToPrinter.getLines()) {

                            // Separator lines are copied to every kitchen so courses stay grouped.
                            // Lines marked diver are never sent.
                            if (line.isNext()) {
                                ticketToSendToDisplay.getLines().add(line);
                                continue;
                            }

                            if (line.isDiver()) {
                                continue;
                            }
                            ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
                            if (product.getDisplayKitchen() != displayKitchen.getId()) {
                                continue;
                            }
                            line.getIngredientsInclus();

                            line.setPaid(true);
                            // Lines are numbered from 1 within each kitchen and marked paid. The
                            // line objects belong to the printer clone, so it sees these changes
                            // too.
                            numline++;
                            line.setNumLine(numline);
                            ticketToSendToDisplay.getLines().add(line);


                        }
                        ticketToSendToDisplay.setNumberline2(numline);
                        // A kitchen receives the order only when at least one line, separators
                        // included, was collected for it.
                        if (ticketToSendToDisplay.getLines().size() > 0) {


                            AddOrderInterface remotObject = getRemoteAddOrder(displayKitchen, ticketToSendToDisplay);

                            if (remotObject != null) {
                                remotObject.addOrderKitchen(ticketToSendToDisplay);


                            }
                        }
                    }
                } catch (RemoteException | BasicException ticketToPrintnotFoundException) {
                    // Remote and data errors park the ticket in AppVarUtils.ERRONEOUS_TICKETS_DK
                    // by id. Other exceptions are only logged.
                    if (AppVarUtils.ERRONEOUS_TICKETS_DK == null) {
                        AppVarUtils.ERRONEOUS_TICKETS_DK = new HashMap<>();

                    }
                    AppVarUtils.ERRONEOUS_TICKETS_DK.put(ticketToSendToDisplay.getId(), ticketToSendToDisplay);
                    LogToFile.log("severe", ticketToPrintnotFoundException.getMessage(), ticketToPrintnotFoundException);
                } catch (Exception ticketToPrintnotFoundException) {
                    LogToFile.log("severe", ticketToPrintnotFoundException.getMessage(), ticketToPrintnotFoundException);
                }
            }
        });
    }

    /**
     * For each line already sent to the kitchen, finds its earlier version in oldLines by
     * temporary id and checks whether sub-products, ingredients or supplements changed. A clone of
     * each changed line goes to linesUpdated, and the printers affected by the change are added.
     * Lines with no earlier version are ignored.
     */
    private void prepareUpdateLines(TicketInfo ticket, List<TicketLineInfo> linesUpdated, List<PrinterInfo> printers) throws BasicException {
        for (TicketLineInfo line : ticket.getLines()) {

            if (line.isNext()) {
                continue;
            }
            if (line.isDiver()) {
                continue;
            }
            if (!line.isSend_kitchen()) {
                continue;
            }

            TicketLineInfo oldLine = getLineByIdTemp(line.getId_temp());
            if (oldLine != null) {
                boolean change_line = false;

                // Sub-products are compared by product id in both directions: added ones and
                // removed ones both count as a change and bring in their own printer.
                for (ProductTicket product : line.getListProducts()) {
                    int found = -1;
                    for (ProductTicket productExist : oldLine.getListProducts()) {

                        if (product.getIdProduct() == productExist.getIdProduct()) {
                            found = 1;
                        }
                    }
                    if (found == -1) {
                        change_line = true;

                        if (product.getPrinterID() != -1) {
                            PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                            addPrinter(printers, printerTmp);


                        }
                    }
                }
                for (ProductTicket productExist : oldLine.getListProducts()) {
                    int found = -1;
                    for (ProductTicket product : line.getListProducts()) {
                        if (product.getIdProduct() == productExist.getIdProduct()) {
                            found = 1;
                        }
                    }
                    if (found == -1) {
                        change_line = true;

                        if (productExist.getPrinterID() != -1) {
                            PrinterInfo printerTmp = dlSales.getPrinterByID(productExist.getPrinterID());
                            addPrinter(printers, printerTmp);


                        }
                    }
                }

                // Ingredients match on carte id, product id and supplement flag together. A change
                // in any of the three counts as a different ingredient.
                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                    int found = -1;
                    for (ItemOrderInfo itemOrder : oldLine.getListIngredients()) {


                        if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                && ingredient.getSupplement() == itemOrder.getSupplement()) {

                            found = 1;
                        }
                    }
                    if (found == -1) {
                        change_line = true;

                    }
                }
                for (ItemOrderInfo itemOrder : oldLine.getListIngredients()) {
                    int found = -1;
                    for (ItemOrderInfo ingredient : line.getListIngredients()) {

                        if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                && ingredient.getSupplement() == itemOrder.getSupplement()) {

                            found = 1;
                        }
                    }
                    if (found == -1) {
                        change_line = true;

                    }
                }

                for (OptionItemOrder supplement : line.getListSupplements()) {
                    int found = -1;
                    int number = 0;
                    for (OptionItemOrder itemOrder : oldLine.getListSupplements()) {


                        if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct()
                                && supplement.getSupplement() == itemOrder.getSupplement()) {

                            found = 1;
                            number = itemOrder.getNumberOption();
                        }
                    }
                    if (found == -1) {
                        change_line = true;

                    } else {
                        // A supplement present in both versions still counts as changed when its
                        // number of options differs. Example: 1 before and 2 now.
                        if (number != supplement.getNumberOption()) {
                            change_line = true;
                        }
                    }
                }

                for (OptionItemOrder itemOrder : oldLine.getListSupplements()) {
                    int found = -1;
                    for (OptionItemOrder supplement : line.getListSupplements()) {

                        if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct()
                                && supplement.getSupplement() == itemOrder.getSupplement()) {

                            found = 1;
                        }
                    }
                    if (found == -1) {
                        change_line = true;

                    }
                }

                // A changed line is reprinted on its product's printer, with its description
                // filled in when descriptions are printed.
                if (change_line) {
                    ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales,
                            line.getProductID());
                    if (productTmp.getPrinterID() != -1) {
                        line.setPrinterID(productTmp.getPrinterID());
                        PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                        addPrinter(printers, printerTmp);


                    }

                    setLineDescription(line);
                    linesUpdated.add((TicketLineInfo) line.clone());
                }

            }

        }
    }

    /**
     * Adds printerTmp unless a printer with the same id is already in the list. The argument must
     * not be null, because its id is read.
     */
    private void addPrinter(List<PrinterInfo> printers, PrinterInfo printerTmp) {
        int found = -1;
        for (PrinterInfo printer : printers) {
            if (printer.getId() == printerTmp.getId()) {
                found = 1;
            }
        }

        if (found == -1) {
            printers.add(printerTmp);
        }
    }

    /**
     * Returns the first line of the stored oldLines with this temporary id. It returns null when
     * oldLines is null or nothing matches.
     */
    private TicketLineInfo getLineByIdTemp(int id_tmp) {
        if (oldLines != null) {
            for (TicketLineInfo line : oldLines) {
                if (line.getId_temp() == id_tmp) {
                    return line;
                }
            }
        }

        return null;
    }

    /**
     * Reprints the stored receipt of a saved ticket in the background and saves the number of
     * lines printed. When the receipt printer has no copies configured, or print_ticket is false,
     * a "printer unavailable" event is journaled instead.
     */
    public void printTicketCaisse(TicketInfo ticketToPrinter, boolean print_ticket, String holder_ticket) {

        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {


            try {
                if (AppLocal.printerCaisse.getNumber() > 0 && print_ticket ) {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, ticketToPrinter.getId(), "TICKET", null,
                            (ticketToPrinter.getNumero_order()));
                    // The header is read for the ticket's current paid state, so an unpaid ticket
                    // gets its pending header.
                    EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrinter.getId(),ticketToPrinter.isPaid());
                    printer.printRappelTickets(ticketToPrinter.getNumero_order(), ticketToPrinter, entetTicket, 0L, decreaser, false, holder_ticket, null, false);
                    int nb_lines = printer.getNombreLignesInCammande();
                    dlSales.saveNbrLines(ticketToPrinter.getId(), nb_lines);


                } else {
                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
                            "identifiant d'imprimante - message", new Date().getTime(),
                            AppLocal.printerCaisse.getName() + " - echec d'impression"));
                }
            } catch (BasicException | IOException ex) {

                LogToFile.log("severe", ex.getMessage(), ex);
            }
        });
    }


    /**
     * Issues and prints a credit note for each "Avoir" payment with a negative total, each in its
     * own background task. A payment of −5 creates a TicketAvoir of −5 with the service's expiry
     * date and prints an amount of 5 with a QR code of its barcode.
     */
    public void printAvoir(TicketInfo tikcetToPrintAvoir, EnteteInfo enteteTicket) {
        for (PaymentInfo paymentInfo : tikcetToPrintAvoir.getPayments()) {
            if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0) {
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        PrinterHelper printer = new PrinterHelper();
                        Decreaser decreaser = new Decreaser(dlSales, tikcetToPrintAvoir.getId(), "Ticket Avoir",
                                null, tikcetToPrintAvoir.getNumero_order());

                        TicketAvoir ticketAvoir = avoirService.addTicketAvoir(paymentInfo.getTotal(),
                                avoirService.getDateExpire(), paymentInfo.getOrigin(), tikcetToPrintAvoir.getId());

                        BufferedImage qrCodeImage = QrCodeHelper.stringToImageQrCode(ticketAvoir.getBarCode());

                        printer.printAvoir(-1 * paymentInfo.getTotal(), enteteTicket, ticketAvoir, qrCodeImage, decreaser);

                    }
                });
            }
        }
    }

    /**
     * Sends the tracked ticket to PostgreService on a new thread: the order data is queued, then
     * sent.
     */
    private void sendStats(TicketInfo ticketTracked) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mPostgreService = PostgreService.getInstance();
                mPostgreService.doSynchronizeOrderData(10, ticketTracked);
                mPostgreService.SendDataToPostgree();
            }
        }).start();
    }

    /**
     * Dispatches a paid, saved order. Receipt, number ticket, line count and "later" tickets run
     * in one background task, in that order. Recap, kitchen print and labels run in their own
     * tasks. Kitchen hand-off, credit notes, statistics and promo-code reporting are started from
     * the caller's thread. Each consumer gets its own clone, so no task sees another's changes to
     * the ticket.
     */
    public void sendAndPrintOrder(final TicketInfo ticket, final boolean openDrawer, final boolean caisse_order, final boolean send_to_kitchen, final boolean printKitchen, final boolean cb_borne, final List<TicketLineInfo> lines_to_deletes, final boolean first_part_of_order, final String holder_ticket, String source_order, boolean add_payment, String type_payment, final boolean print_ticket, final boolean ticket_delivery, boolean updateOrderKitchen) throws BasicException {

        final TicketInfo ticketTracked = (TicketInfo) ticket.clone();
        final TicketInfo ticketToSendToDisplay = (TicketInfo) ticket.clone();
        final TicketInfo tikcetToSendToPrinter = (TicketInfo) ticket.clone();
        final TicketInfo tikcetToSendToLabelPrinter = (TicketInfo) ticket.clone();
        final TicketInfo tikcetToPrintAvoir = (TicketInfo) ticket.clone();

        // The header is read before any task starts, with paid = true. A BasicException here
        // reaches the caller and nothing is printed.
        final EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId(), true);
        final PrinterHelper printer = new PrinterHelper();
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(new Runnable() {
            @Override
            public void run() {
                printTicketCaisse(printer, tikcetToSendToPrinter, openDrawer, enteteTicket, holder_ticket, print_ticket, ticket_delivery);
                try {
                    if (AppLocal.PRINT_NUM_ORDER && caisse_order) {
                        Decreaser decreaserNumOrder = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket Numero commande", null, tikcetToSendToPrinter.getNumero_order());
                        printer.printNumOrder(tikcetToSendToPrinter, decreaserNumOrder);
                    }
                    // The line count is read from the same PrinterHelper after the receipt and
                    // number tickets, so it reflects what that instance just printed.
                    int nb_lines = printer.getNombreLignesInCammande();
                    dlSales.saveNbrLines(ticketToSendToDisplay.getId(), nb_lines);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
                printPlusTardTickets(enteteTicket, tikcetToSendToPrinter);
            }
        });
        // Because && binds tighter than ||, the recap prints whenever PRINT_RECAP is on, and
        // otherwise only for an "En Livraison" ticket with PRINT_RECAP_DELIVERY on.
        if (AppLocal.PRINT_RECAP || AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison")) {
            Executors.newSingleThreadExecutor().execute(() -> {
                printRecap(ticketToSendToDisplay, cb_borne);
            });
        }

        // With a composite kitchen, the order goes to the kitchen screen and shared order through
        // saveOrderInMysql. Otherwise it is pushed over RMI. When it is not being sent, an
        // existing kitchen-screen order can only be updated.
        if (send_to_kitchen) {
            if (AppLocal.KITCHEN_COMPOSITE) {
                sendOrderToKitchen(ticketToSendToDisplay, source_order, add_payment, type_payment, false, false, false, cb_borne);
            } else {
                sendOrderToKitchenUsingRMI(ticketToSendToDisplay, tikcetToSendToPrinter);
            }
        } else if (updateOrderKitchen && AppLocal.KITCHEN_COMPOSITE) {
            updateKitchenScreenOrder(ticketToSendToDisplay);
        }
        if (printKitchen) {
            // Kitchen printing here is skipped for a kiosk card payment in a composite,
            // slave-saving setup. In that setup saveOrderInMysql calls printKitchen itself when
            // the register mode is "Borne".
            if (!(cb_borne && AppLocal.KITCHEN_COMPOSITE && AppLocal.SAVE_ORDER_SLAVE)) {
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        printKitchen(tikcetToSendToPrinter, cb_borne, lines_to_deletes, first_part_of_order, true);

                    }
                });
            }
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Labels print only when the take-away-only option is off or the order is "A
                    // Emporter", and when the excluded-ingredient option is off or some product
                    // excludes an ingredient.
                    if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || tikcetToSendToPrinter.getType().equals("A Emporter"))
                            && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || tikcetToSendToPrinter.hasProductWithExludedIngredient())) {
                        printLabel(tikcetToSendToPrinter);
                    }
                }
            });

        }
        if (AppLocal.print_avoir) {
            printAvoir(tikcetToPrintAvoir, enteteTicket);
        }
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            sendStats(ticketTracked);
        }
        // Reported on the original ticket. It sends only when the ticket carries a "Code promo"
        // discount.
        sendUsedPromocode(ticket);
    }

    /**
     * Fills in everything the ticket needs before it is saved: line taxes, ingredient lists, saved
     * payments for a paid order, user, active cash, date and customer. It changes the ticket in
     * place and is called by validOrder just before persistTicket.
     */
    public void loadInfoTicket(TicketInfo ticket, boolean printKitchen, List<PaymentInfo> payments, String status_order) throws BasicException {
        prepareLines(ticket, ticket.getType());

        // Payments are cleared unless the total is negative, so a refund ticket keeps the payments
        // it came with.
        if (ticket.getTotal() >= 0) {
            ticket.resetPayments();
        }
        for (TicketLineInfo line : ticket.getLines()) {
            List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
            line.setListIngredientsIN(ingrediens);

        }
        // Only a paid order gets payments, derived by PaymentUtils from the payments entered and
        // the ticket.
        if (status_order != null && status_order.equalsIgnoreCase("paid")) {
            ticket.setPayments(PaymentUtils.getPaymentToSave(payments, ticket));
        }
        if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
            ticket.setUser(m_App.getAppUserView().getUser().getUserInfo());
        } else {
            UserInfo userInfo = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
            ticket.setUser(userInfo);
        }
        ticket.setActiveCash(AppLocal.m_sActiveCashIndex);
        System.out.println("*======== ticket.getType() : " + ticket.getType());
        // Online orders keep their original date; every other ticket is dated now.
        if (ticket.getType() == null || !ticket.getType().equals("Commande en ligne")) {
            ticket.setDate(new Date());
        }

        // A loyalty customer selected on the register is attached by phone only when the ticket
        // has neither a loyalty id nor a customer. Otherwise a customer that has no id yet is
        // looked up or created from the ticket's phone.
        if (AppLocal.CUSTOMER_LOYALTY && AppLocal.currentCustomerLoyalty != null
                && AppLocal.currentCustomerLoyalty.getPhone() != null && !AppLocal.currentCustomerLoyalty.getPhone().isEmpty()
                && ticket.getCustomer_loyalty_id() == null && ticket.getCustomer() == null) {
            setCustomerTicket(ticket, AppLocal.currentCustomerLoyalty.getPhone());
            ticket.setCustomer_loyalty_id(AppLocal.CUSTOMER_LOYALTY_ID);
        } else if (ticket.getCustomer() != null && ticket.getCustomer().getId() == null) {
            setCustomerTicket(ticket, ticket.getCustomerPhone());
        }
    }

    /**
     * Writes the ticket through DataLogicSales, paid or pending. When the write succeeds and the
     * order is not "Commande en ligne", it updates the kitchen number, the shared order and the
     * credit-note status. It returns the DAO's success flag.
     */
    private boolean persistTicket(TicketInfo ticket, HashMap<Integer, TicketResto> ticketsRestau,
            boolean send_to_kitchen, List<Integer> ids_tickets_borne, Map<Integer, TicketAvoir> ticketsAvoirs,
            String status_order, boolean onlineOrder, boolean delivery, List<Integer> ids_tickets_kitchen) throws BasicException, SQLException {
        boolean serveur = true;
        boolean add_ticket = false;
        if (status_order != null && status_order.equalsIgnoreCase("paid")) {
            if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                // The statistics service is told to stop synchronising before the paid ticket is
                // saved.
                mPostgreService = PostgreService.getInstance();
                mPostgreService.setSynchronizing(false);
            }
            ticket.setStatus("paid");
            System.out.println("++++++++++++ start add ticket ********************************: " + new Date());
            add_ticket = dlSales.saveTicket(ticket, null, 0, serveur, false, ticketsRestau);
            System.out.println("++++++++++++ end add ticket ******************************* : " + new Date());
            ticket.setPaid(true);
            // The loyalty card is credited as soon as the paid ticket is saved. See
            // increaseCreditCustomer for the 10% rule.
            increaseCreditCustomer(ticket);
        } else {
            // A pending ticket from the register loses its address (set to −1). Online, delivery
            // and "Commande en ligne" orders keep theirs.
            if (!onlineOrder && !delivery && (ticket.getType() == null || !ticket.getType().equals("Commande en ligne"))) {
                ticket.setAddress(-1);
            }
            add_ticket = dlSales.saveTicketAttente(ticket, null, serveur);
        }

        if (add_ticket && (ticket.getType() == null || !ticket.getType().equals("Commande en ligne"))) {
            // An online delivery order is marked delivered and disbursed right after it is saved.
            if (onlineOrder && delivery) {
                dlSales.deliverTicket(ticket.getId());
                dlSales.disburseTicket(ticket);
            }

            if (AppLocal.KITCHEN_COMPOSITE && send_to_kitchen) {
                int num_order_kitchen = -1;
                // A new kitchen number is taken only when the order is being sent to the composite
                // kitchen. If the lookup fails, −1 is stored.
                try {
                    num_order_kitchen = getLastNumOrder();
                } catch (Exception e) {
                    LogToFile.log("severe", e.getMessage(), e);
                }
                ticket.setNum_order_kitchen(num_order_kitchen);
                dlSales.setNumOrderKitchen(ticket);
            }
            if (AppLocal.KITCHEN_COMPOSITE) {
                validSharedOrder(ticket, ids_tickets_borne);
            }
            // When an order already on the kitchen screen is being saved, the local ticket is
            // linked to its kitchen order or orders. If the order is paid, those kitchen orders
            // are marked paid and a paid notification is sent.
            if (AppLocal.KITCHEN_COMPOSITE && !send_to_kitchen) {
                dlOrder.addInfoKitchenToOrder(ticket.getId(), ticket.getId_order_kitchen());
                if (ids_tickets_kitchen != null) {
                    orderService.setIdTicketCaisse(ids_tickets_kitchen, ticket.getId());
                } else {
                    orderService.setIdTicketCaisse(ticket.getId_order_kitchen(), ticket.getId());
                }
                if (status_order != null && status_order.equalsIgnoreCase("paid")) {
                    paidOrderByTicket(ticket.getId(), ticket.getId_shared_order());
                }
            }

            if (status_order != null && status_order.equalsIgnoreCase("paid")) {
                PaymentUtils.updateStatusAvoir(dlOrder, ticketsAvoirs);
            }
        }
        return add_ticket;
    }

    /**
     * Opens the drawer if asked, before anything is saved. It stores oldLines and linesdeleted for
     * the later kitchen comparisons, then prepares and persists the ticket. The return value is
     * persistTicket's success flag; exceptions reach the caller.
     */
    public boolean validOrder(final boolean openDrawer, TicketInfo ticket, HashMap<Integer, TicketResto> ticketsRestau, boolean send_to_kitchen, List<Integer> ids_tickets_borne, Map<Integer, TicketAvoir> ticketsAvoirs, boolean printKitchen, List<PaymentInfo> payments, List<TicketLineInfo> oldLines, List<TicketLineInfo> linesdeleted, String status_order, boolean onlineOrder, boolean delivery, List<Integer> ids_tickets_kitchen) throws BasicException, SQLException {

        if (openDrawer) {
            openDrawer();
        }
        this.oldLines = oldLines;
        this.linesdeleted = linesdeleted;

        loadInfoTicket(ticket, printKitchen, payments, status_order);
        boolean add_ticket = persistTicket(ticket, ticketsRestau, send_to_kitchen, ids_tickets_borne, ticketsAvoirs, status_order, onlineOrder, delivery, ids_tickets_kitchen);

        return add_ticket;
    }

    /**
     * Returns the table only if a table with this number exists and no ticket is currently on it.
     * It returns null both for an unknown table and for an occupied one.
     */
    public TableInfo checkAvailability(int num_table) throws BasicException {
        TableInfo table = dlItems.getTableByName(num_table);
        if (table != null) {
            TicketInfo ticketTmp = dlSales.checktable(table.getId());
            if (ticketTmp == null) {
                return table;
            }
        }

        return null;
    }

    /**
     * Dispatches a saved pending order. Platform orders get a header note and a reprint; delivery
     * orders get a delivery ticket. After the optional recap, the order is sent to the kitchen or
     * an existing kitchen order is updated or frozen. When print is set, kitchen tickets and
     * labels are printed. Printing runs in background tasks; kitchen updates are started from
     * here.
     */
    public void sendAndPrintOrder(final TicketInfo ticket, boolean caisse_order, final boolean send_to_kitchen, boolean print,
            List<TicketLineInfo> lines_to_deletes, boolean first_part_of_order, boolean printQr, boolean save_shared_order,
            String source_order, boolean exterior_order, boolean update_order_kitchen, boolean disableUpdateOrderKitchen, boolean platform_order) throws BasicException {

        final TicketInfo ticketToSendToDisplay = (TicketInfo) ticket.clone();
        final TicketInfo tikcetToSendToPrinter = (TicketInfo) ticket.clone();
        final TicketInfo tikcetToSendToLabelPrinter = (TicketInfo) ticket.clone();

        new PrinterHelper();

        // For a platform order the header note is added and the header read on the caller's
        // thread, before the reprint task starts.
        if (platform_order) {
            dlSales.addEnteteNoteAfterPrint(ticket);
            final EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId(), ticket.isPaid());
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "COMMANDE", null,
                            ticket.getNumero_order());
                    printer.printRappelTickets(ticket.getNumero_order(), ticket, enteteTicket, 0L, decreaser);
                }
            });
        }
        if (tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equals("En Livraison")) {
            Executors.newSingleThreadExecutor().execute(() -> {
                printLivraisonTickets(tikcetToSendToPrinter);
            });
        }

        /////////////////// print recap /////////////////////////////////
        if (AppLocal.PRINT_RECAP || AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison")) {
            Executors.newSingleThreadExecutor().execute(() -> {
                printRecap(ticketToSendToDisplay, false);
            });
        }
        if (send_to_kitchen) {
            if (AppLocal.KITCHEN_COMPOSITE) {
                // Pending orders go to the kitchen with pending_order true. saveOrderInMysql then
                // also clears the selected loyalty customer after copying it onto the shared
                // order.
                sendOrderToKitchen(ticketToSendToDisplay, source_order, false, null, exterior_order, printQr, true, false);
            } else {
                sendOrderToKitchenUsingRMI(ticketToSendToDisplay, tikcetToSendToPrinter);
                // Without a composite kitchen, a QR ticket of the order can also be printed, built
                // from the ticket since the id passed is 0.
                if (printQr) {
                    Executors.newSingleThreadExecutor().execute(() -> printTicketQr(tikcetToSendToPrinter, 0));
                }
            }

        } else {
            if (update_order_kitchen && AppLocal.KITCHEN_COMPOSITE) {
                updateKitchenScreenOrder(ticketToSendToDisplay);
            }
            // disableUpdate is applied to the ticket's kitchen order id, through orderService,
            // which exists only under KITCHEN_COMPOSITE.
            if (disableUpdateOrderKitchen && AppLocal.KITCHEN_COMPOSITE) {
                disableUpdate(ticketToSendToDisplay.getId_order_kitchen());
            }
        }
        if (print) {
            // Kitchen tickets and labels print one after the other in the same background task.
            Executors.newSingleThreadExecutor().execute(() -> {
                printKitchen(tikcetToSendToPrinter, false, lines_to_deletes, first_part_of_order, true);
                if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || tikcetToSendToPrinter.getType().equals("A Emporter"))
                        && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || tikcetToSendToPrinter.hasProductWithExludedIngredient())) {
                    printLabel(tikcetToSendToPrinter);
                }
            });

        }

        // The selected loyalty customer is released here, except when saveOrderInMysql handles the
        // order. That method releases it after copying it onto the shared order.
        if (!send_to_kitchen || !AppLocal.KITCHEN_COMPOSITE) {
            AppLocal.currentCustomerLoyalty = null;
        }
        if (platform_order && AppLocal.IS_STATS_ONLINE_ENABLED) {
            final TicketInfo ticketTracked = (TicketInfo) ticket.clone();
            sendStats(ticketTracked);
        }
    }

    /**
     * Prints a cancellation kitchen ticket from the shared printers and productToSend lists.
     * prepareTicketCuisine(ticket) must fill them first, as printCanceledTicketAndLoadTable does.
     */
    public void printKitchenTicketCanceld(TicketInfo tikcetToSend) {
        Decreaser decreaser = new Decreaser(dlSales, tikcetToSend.getId(), "Ticket cuisine", null,
                tikcetToSend.getNumero_order());
        new PrinterHelper().printKitchenTicketCanceld(tikcetToSend, printers, productToSend, AppLocal.DISPLAY_NUM_ORDER,
                AppLocal.DISPLAY_NAME_SERVER, decreaser);
    }

    /**
     * Prepares the kitchen update for an edited saved order. It compares each line with its saved
     * products, ingredients and options, and fills the shared lists read by
     * printKitchenTicketsMAJ. updateOrder must have loaded the old* lists on each saved line
     * first, because those lists are the baseline for the comparisons.
     */
    public void prepareTicketCuisineMAJ1(TicketInfo ticket) {

        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productEmpLater.clear();
        productSpLater.clear();
        listDelete.clear();

        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isDiver()) {
                if (!line.isNext()) {
                    // A line with ID −1 and no source id is new to the order. It is sent whole
                    // with update type "add" when its product or any sub-product has a printer.
                    if (line.getID() == -1 && (line.getId_source() == 0)) {
                        boolean sendProduct = false;
                        try {

                            //find product printer and printers
                            ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales,
                                    line.getProductID());

                            if (productTmp.getPrinterID() != -1) {
                                sendProduct = true;
                                line.setPrinterID(productTmp.getPrinterID());
                                line.setPrint_ingredients(productTmp.isPrint_ingredients());
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                addPrinter(printers, printerTmp);
                            }

                            for (ProductTicket product : line.getListProducts()) {
                                if (product.getPrinterID() != -1) {
                                    sendProduct = true;
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                    addPrinter(printers, printerTmp);
                                }
                            }

                            if (sendProduct) {
                                line.setTypeUpdate("add");
                                setLineDescription(line);
                                productToSend.add(line);
                            }

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    } else {
                        try {

                            // For an existing line, each sub-product is sorted three ways: not in
                            // the saved version (listNew), gone from it (listDelete), or still
                            // there with changed own ingredients or options (listUpdate).
                            for (ProductTicket product : line.getListProducts()) {

                                //new product 
                                int found = -1;
                                for (ProductTicket productExist : line.getOldProductsTicket()) {
                                    if (product.getIdProduct() == productExist.getIdProduct())
                                        found = 1;
                                }

                                if (found == -1) {
                                    line.getListNew().add(product);
                                    if (product.getPrinterID() != -1) {
                                        PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                        addPrinter(printers, printerTmp);
                                    }
                                } else {
                                    //ingredient changed in exist product
                                    int changeSupplement = 0;

                                    for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                        int foundIngredient = -1;
                                        for (ItemOrderInfo itemOrder : line.getOldIngredientsTicket()) {
                                            if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                                    && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                                foundIngredient = 1;
                                            }
                                        }
                                        if (foundIngredient == -1) {
                                            // Only ingredient changes on this sub-product's own
                                            // product id mark the sub-product as updated. Changes
                                            // on other components are handled by the line-level
                                            // checks below.
                                            if (ingredient.getIdProduct() == product.getIdProduct())
                                                changeSupplement = 1;
                                        }
                                    }
                                    for (ItemOrderInfo itemOrder : line.getOldIngredientsTicket()) {
                                        int foundIngredient = -1;
                                        for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                            if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                                    && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                                foundIngredient = 1;
                                            }
                                        }

                                        if (foundIngredient == -1) {
                                            if (itemOrder.getIdProduct() == product.getIdProduct())
                                                changeSupplement = 1;
                                        }
                                    }
                                    for (OptionItemOrder supplement : line.getListSupplements()) {
                                        int foundOption = -1;
                                        int number = 0;
                                        for (OptionItemOrder itemOrder : line.getOldOptionsTicket()) {
                                            if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct()
                                                    && supplement.getSupplement() == itemOrder.getSupplement()) {
                                                foundOption = 1;
                                                number = itemOrder.getNumberOption();
                                            }
                                        }
                                        if (foundOption == -1 && supplement.getIdProduct() == product.getIdProduct()) {
                                            changeSupplement = 1;
                                        } else {
                                            if (number != supplement.getNumberOption())
                                                changeSupplement = 1;
                                        }
                                    }

                                    for (OptionItemOrder itemOrder : line.getOldOptionsTicket()) {
                                        int foundOption = -1;
                                        for (OptionItemOrder supplement : line.getListSupplements()) {
                                            if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct()
                                                    && supplement.getSupplement() == itemOrder.getSupplement()) {
                                                foundOption = 1;
                                            }
                                        }
                                        if (foundOption == -1) {
                                            if (itemOrder.getIdProduct() == product.getIdProduct())
                                                changeSupplement = 1;
                                        }
                                    }

                                    if (changeSupplement != 0) {
                                        line.getListUpdate().add(product);
                                        if (product.getPrinterID() != -1) {
                                            PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                            addPrinter(printers, printerTmp);
                                        }
                                    }
                                }
                            }

                            //delete product
                            for (ProductTicket productExist : line.getOldProductsTicket()) {
                                int found = -1;
                                for (ProductTicket product : line.getListProducts()) {
                                    if (product.getIdProduct() == productExist.getIdProduct())
                                        found = 1;
                                }
                                if (found == -1) {
                                    line.getListDelete().add(productExist);

                                    if (productExist.getPrinterID() != -1) {
                                        PrinterInfo printerTmp = dlSales.getPrinterByID(productExist.getPrinterID());
                                        addPrinter(printers, printerTmp);
                                    }
                                }
                            }

                            // Line-level check: any ingredient or option difference, or a changed
                            // quantity, makes the whole line reprint as an update.
                            int change = 0;
                            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                int found = -1;
                                for (ItemOrderInfo itemOrder : line.getOldIngredientsTicket()) {
                                    if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                            && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1)
                                    change = 1;
                            }

                            for (ItemOrderInfo itemOrder : line.getOldIngredientsTicket()) {
                                int found = -1;
                                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                    if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                            && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                        found = 1;
                                    }
                                }

                                if (found == -1)
                                    change = 1;
                            }

                            for (OptionItemOrder supplement : line.getListSupplements()) {
                                int found = -1;
                                int number = 0;
                                for (OptionItemOrder itemOrder : line.getOldOptionsTicket()) {
                                    if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct()
                                            && supplement.getSupplement() == itemOrder.getSupplement()) {
                                        found = 1;
                                        number = itemOrder.getNumberOption();
                                    }
                                }
                                if (found == -1) {
                                    change = 1;
                                } else {
                                    if (number != supplement.getNumberOption())
                                        change = 1;
                                }
                            }

                            for (OptionItemOrder itemOrder : line.getOldOptionsTicket()) {
                                int found = -1;
                                for (OptionItemOrder supplement : line.getListSupplements()) {
                                    if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct()
                                            && supplement.getSupplement() == itemOrder.getSupplement()) {
                                        found = 1;

                                    }
                                }
                                if (found == -1) {
                                    change = 1;
                                }
                            }
                            if (line.getOldMultiply() != line.getMultiply()) {
                                // The kitchen sees the difference in quantity. Going from 2 to 3
                                // records +1, and going from 3 to 1 records −2.
                                line.setDifference_quantity(line.getMultiply() - line.getOldMultiply());
                                change = 1;
                            }

                            // initial product change
                            boolean sendProduct = false;
                            if (change != 0) {
                                ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales,
                                        line.getProductID());
                                if (productTmp.getPrinterID() != -1) {
                                    sendProduct = true;
                                    line.setPrinterID(productTmp.getPrinterID());
                                    line.setPrint_ingredients(productTmp.isPrint_ingredients());
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                    addPrinter(printers, printerTmp);
                                }
                            }

                            // A line with sub-product changes, or a line-level change on a product
                            // that has a printer, is queued with update type "update" on its
                            // product's printer.
                            if (line.getListDelete().size() > 0 || line.getListNew().size() > 0
                                    || line.getListUpdate().size() > 0 || sendProduct) {
                                line.setTypeUpdate("update");
                                ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales,
                                        line.getProductID());
                                if (productTmp.getPrinterID() != -1) {
                                    line.setPrinterID(productTmp.getPrinterID());
                                    line.setPrint_ingredients(productTmp.isPrint_ingredients());
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                    addPrinter(printers, printerTmp);
                                }

                                setLineDescription(line);
                                productToSend.add(line);
                            }

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }

                } else {
                    // Separator lines collapse: a separator is added only when productToSend is
                    // empty or its last entry is not already a separator. Two consecutive next
                    // lines print as one break.
                    if (productToSend.size() > 0) {
                        if (!productToSend.get(productToSend.size() - 1).isNext()) {
                            TicketLineInfo linePrevious = new TicketLineInfo();
                            linePrevious.setNext(true);
                            productToSend.add(linePrevious);
                        }
                    } else {
                        TicketLineInfo linePrevious = new TicketLineInfo();
                        linePrevious.setNext(true);
                        productToSend.add(linePrevious);
                    }
                }
            }

        }

        try {
            // add products DELETE
            for (TicketLineInfo ticketLineInfo : ticket.getOldLines()) {
                if (!ticketLineInfo.isDiver() && !ticketLineInfo.isNext()) {
                    ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales,
                            ticketLineInfo.getProductID());
                    if (productTmp != null && productTmp.getPrinterID() != -1) {
                        int found = -1;

                        for (TicketLineInfo l : ticket.getLines()) {
                            if (l.getID() != -1 && ticketLineInfo.getID() == l.getID()
                                    || l.getId_source() != 0 && ticketLineInfo.getId_source() == l.getId_source())
                                found = 1;
                        }
                        if (found == -1) {
                            ticketLineInfo.setPrinterID(productTmp.getPrinterID());
                            ticketLineInfo.setPrint_ingredients(productTmp.isPrint_ingredients());
                            listDelete.add(ticketLineInfo);
                            if (productTmp.getPrinterID() != -1) {
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                addPrinter(printers, printerTmp);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Prints the update kitchen tickets from the lists prepared by prepareTicketCuisineMAJ1. The
     * lists are split by service place and time first.
     */
    public void printKitchenTicketsMAJ(TicketInfo ticket) {

        PrinterHelper printer = new PrinterHelper();
        Decreaser decreaser = new  Decreaser(dlSales, ticket.getId(), "Ticket cuisine", null, ticket.getNumero_order());
        sortLines(ticket, productToSend, productEMP, productEmpLater, productSpLater);

        printer.printKitchenTicketsMAJ1(ticket, ticket.getType(), printers, productToSend, productSpLater, productEMP,
                productEmpLater, listDelete, AppLocal.PRINT_FOND, AppLocal.SEPARATE_OPTION,
                AppLocal.DISPLAY_NUM_ORDER, AppLocal.DISPLAY_NAME_SERVER, decreaser);
    }

    /**
     * Edits a saved order. It recomputes taxes and ingredients, loads each saved line's earlier
     * products, ingredients and options, and prepares the kitchen update lists. It then writes the
     * ticket unless only the shared order is being updated or the ticket has no ticket id.
     */
    public void updateOrder(TicketInfo ticket, boolean only_shared_order) throws BasicException, SQLException {
        prepareLines(ticket, ticket.getType());

        for (TicketLineInfo line : ticket.getLines()) {
            // RECUPERE LISTE DES INGREDIENTS DU PRODUCT
            List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
            line.setListIngredientsIN(ingrediens);

            if (!line.isDiver() && !line.isNext()) {
                // Only lines with a real database ID get their saved version loaded. New lines (−1
                // or 0) are treated as additions by prepareTicketCuisineMAJ1.
                if (line.getID() != -1 && line.getID() != 0) {
                    line.setOldProductsTicket(dlSales.getProductsTicket(line.getID()));
                    line.setOldIngredientsTicket(dlSales.getIngredientsTicket(line.getID()));
                    line.setOldOptionsTicket(dlSales.getOptionTicket(line.getID()));
                }
            }
        }

        prepareTicketCuisineMAJ1(ticket);
        if (ticket.getTicketId() != 0 && !only_shared_order) {
            // When AppLocal.table is set, the ticket moves to it, and the previous table's id is
            // kept as the old table for the update.
            if (AppLocal.table != null) {
                if (ticket.getTable() != null)
                    ticket.setOldTable(ticket.getTable().getId());
                ticket.setTable(AppLocal.table);
            }
            ticket.setLastUpdate(new Date());
            dlSales.updateTicket(ticket, m_App.getInventoryLocation(), null, m_App.getAppUserView().getUser());
        }
    }

    /**
     * Prints a saved ticket in the background: the original when its header shows no earlier
     * print, otherwise a recorded duplicate with the given reason.
     */
    public void printPaidTicketCaisse(TicketInfo ticket, EnteteInfo entetTicket,String motifif_impression) {

        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            PrinterHelper printer = new PrinterHelper();
            try {
                if (entetTicket.getNbPrint() == 0) {
                    Decreaser decreaser = new  Decreaser(dlSales, ticket.getId(), "TICKET", null, ticket.getNumero_order());
                    printer.printRappelTickets(ticket.getNumero_order(), ticket, entetTicket, 0L, decreaser);
                } else {
                    UserInfo user = getCurrentUser();
                    printDuplicata(ticket, printer, entetTicket, user.getId(), null,motifif_impression);
                }

            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);
            }
        });
    }

    /**
     * Loads a ticket with its own and external lines, then fills each line's ingredient list. An
     * unknown id is not checked for, so the line loading runs on whatever getTicketById returns.
     */
    public TicketInfo getTicketById(String id_ticket) throws BasicException {
        TicketInfo ticket = dlSales.getTicketById(id_ticket);
        List<TicketLineInfo> lines = dlSales.loadLines(ticket.getId());
        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticket.getId());
        lines.addAll(linesExterne);
        ticket.setLines(lines);

        for (TicketLineInfo line : ticket.getLines()) {
            List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
            line.setListIngredientsIN(ingrediens);
        }
        return ticket;
    }

    /**
     * Asks another equipment to print a ticket by POSTing {"id_ticket": ...} to port 9095 at
     * /items/printTicketBorne. The reply is parsed as JSON, so a reply that is not JSON raises an
     * exception. Nothing is sent when ip_address is null.
     */
    public void printTicketBorne(String id_ticket, String ip_address) throws IOException {
        JSONObject jsonTicket = new JSONObject();
        jsonTicket.put("id_ticket", id_ticket);

        UploadCommandService uploadCommandService = new UploadCommandService();
        if (ip_address != null) {
            String url = "http://" + ip_address + ":9095/items/printTicketBorne";

            String reponse = uploadCommandService.uploadCommand(url, jsonTicket.toString());
            JSONObject jsonresponse = new JSONObject(reponse);
        }

    }

    /**
     * Returns the logged-in user's info when there is one, otherwise a UserInfo built from
     * AppLocal.user, or from the maintenance user when that is null.
     */
    private UserInfo getCurrentUser() {
        UserInfo user = null;
        if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
            user = m_App.getAppUserView().getUser().getUserInfo();
        } else {
            user = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
        }
        return user;
    }

    /**
     * Kiosk card payment. The ticket is cloned before saving because validOrder changes it (date,
     * payments, customer), and loyalty points are computed from that clone with the
     * CustomerLoyalty already fetched by the caller.
     */
    public void encaisserOrderCB(TicketInfo ticket, List<PaymentInfo> payments, String holder_ticket, CustomerLoyalty mCustomerLoyalty) {
        TicketInfo ticketLoyalty = (TicketInfo) ticket.clone();
        encaisserOrder(ticket, payments, null, true, false, null, true, true, null, null, false, null, holder_ticket, "borne", "CB", null, true, false, false);

        if (AppLocal.CUSTOMER_LOYALTY) {
            setCagnoteCustomer(mCustomerLoyalty, ticketLoyalty, AppLocal.CUSTOMER_LOYALTY_ID);
        }
    }

    /**
     * Converts each local payment with OrderSharedBuilder and attaches them all to the shared
     * order in one call. Any failure is logged and nothing is rethrown.
     */
    public void addSharedPayment(List<PaymentInfo> localPayments, Tickets order) {
        try {
            List<Payments> payments = new ArrayList<Payments>();
            for (PaymentInfo payment : localPayments) {
                payments.add(OrderSharedBuilder.create(payment));
            }
            mTicketSharedService.addPayments(order, payments);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    /**
     * Settles an already saved order. The first payment is added, or the payments are replaced if
     * it was already paid. Credit notes, delivery state, shared order, drawer, receipt, loyalty
     * and promo code are updated. ticket.isPaid() is read once at the start, and that value picks
     * each branch below.
     */
    public void paidOldOrder(TicketInfo ticket, List<TicketLineInfo> lines, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketsAvoirs, boolean open_drawer,
                             HashMap<Integer, TicketResto> ticketsRestau, boolean ticket_livraison, boolean print_ticket, boolean online_order, String holder_ticket) throws BasicException {

        // Online orders have their line taxes recomputed with the discount before payment.
        if (online_order) {
            calculLineTaxes(ticket);
        }
        boolean paid = ticket.isPaid();
        List<PaymentInfo> paymentsTosave = PaymentUtils.getPaymentToSave(payments, ticket);
        ticket.setPayments(paymentsTosave);
        dlSales.paidLines(lines);

        // First settlement: payments are added, the pending ticket becomes paid, and the loyalty
        // card is credited. A ticket that was already paid only has its payments replaced.
        if (!paid) {

            if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
                m_keenProject.setSynchronizing();
            }

            dlSales.addPaymentTicket(ticket, paymentsTosave, ticketsRestau);
            dlSales.paidTicketAttente(ticket, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());
            increaseCreditCustomer(ticket);

        } else {
            dlSales.updatePayment(ticket, paymentsTosave, null);
        }

        PaymentUtils.updateStatusAvoir(dlOrder, ticketsAvoirs);

        if (ticket_livraison) {
            dlSales.deliverTicket(ticket.getId());
            dlSales.disburseTicket(ticket);
        }

        if (paid) {
            // For a shared order that was already paid, it is re-settled, its data is refreshed,
            // and its payments are replaced rather than appended.
            if (AppLocal.KITCHEN_COMPOSITE && ticket.getId_shared_order() != 0 && ticket.getId_shared_order() != -1) {
                mTicketSharedService.encaisserOrder(ticket.getId_shared_order());
                Tickets order = OrderSharedBuilder.create(ticket, "caisse", null, true);
                mTicketSharedService.updateOrder(order);
                updateSharedPayment(paymentsTosave, order);
            }
        } else {
            // update the shared order status
            if (AppLocal.KITCHEN_COMPOSITE) {
                // For a first settlement in a composite setup, the kitchen orders are marked paid
                // and, when a shared id is set, the shared order is updated, settled and given the
                // payments.
                paidOrderByTicket(ticket.getId(), ticket.getId_shared_order());
                if (ticket.getId_shared_order() != 0) {
                    Tickets order = OrderSharedBuilder.create(ticket, "caisse", null, true);
                    mTicketSharedService.updateOrder(order);
                    mTicketSharedService.encaisserOrder(ticket.getId_shared_order());
                    addSharedPayment(ticket.getPayments(), order);
                }
            }

            if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                TicketInfo ticketTracked = (TicketInfo) ticket.clone();
                sendStats(ticketTracked);
            }


        }

        if (open_drawer) {
            openDrawer();
        }

        // The receipt and credit notes are printed unless the order is a delivery ticket that was
        // already paid.
        if (!ticket_livraison || !paid) {
            TicketInfo ticketToPrinter = (TicketInfo) ticket.clone();
            printTicketCaisse(ticketToPrinter, print_ticket,holder_ticket);
            EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrinter.getId(), ticketToPrinter.isPaid());
            if(AppLocal.print_avoir)
                printAvoir(ticketToPrinter, entetTicket);
        }
        if (AppLocal.CUSTOMER_LOYALTY) {
            TicketInfo ticketLoyalty = (TicketInfo) ticket.clone();
            // Online orders use the global loyalty id; register orders use the ticket's own
            // loyalty id.
            if (online_order) {
                setCagnoteCustomer(ticketLoyalty, AppLocal.CUSTOMER_LOYALTY_ID);
            } else
                setCagnoteCustomer(ticketLoyalty);
        }
        TicketInfo ticketpromoCode = (TicketInfo) ticket.clone();
        sendUsedPromocode(ticketpromoCode);
    }

    /**
     * Settles a delivered ticket with the payments already on it. The lines are marked paid, the
     * payments are written and the ticket is disbursed before the paid/unpaid branches run.
     */
    public void paidDeliveredTicket(TicketInfo ticketInfo) throws BasicException {
        dlSales.paidLines( ticketInfo.getLines());
        dlSales.updatePayment(ticketInfo, ticketInfo.getPayments(), null);
        dlSales.disburseTicket(ticketInfo);
        if (ticketInfo.isPaid()) {

             if(AppLocal.KITCHEN_COMPOSITE   && ticketInfo.getId_shared_order() != 0 && ticketInfo.getId_shared_order() != -1){

                        mTicketSharedService.encaisserOrder(ticketInfo.getId_shared_order());

                        // Only the shared order id is needed to replace its payments, so a bare
                        // Tickets with that id is enough here.
                        Tickets order = new Tickets(ticketInfo.getId_shared_order());
                        updateSharedPayment(ticketInfo.getPayments(),order);

                }
                
            if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
                 TicketInfo ticketTracked = (TicketInfo) ticketInfo.clone();
                new Thread(() -> {
                    m_keenProject.updatePaymentdOrder(ticketTracked, true);
                }).start();
            
            }
            
        } else {
            
             if(AppLocal.KITCHEN_COMPOSITE){
                    paidOrderByTicket(ticketInfo.getId(), ticketInfo.getId_shared_order());

                    if (ticketInfo.getId_shared_order() != 0){

                        mTicketSharedService.encaisserOrder(ticketInfo.getId_shared_order());

                        Tickets order = new Tickets(ticketInfo.getId_shared_order());
                        addSharedPayment(ticketInfo.getPayments(), order);
                     }
            } 
            
            if(AppLocal.IS_STATS_ONLINE_ENABLED  && m_keenProject!= null){   
                    m_keenProject.setSynchronizing();
            }
            
            // An unpaid delivered ticket becomes paid here and credits the loyalty card, as in
            // paidOldOrder.
            dlSales.paidTicketAttente(ticketInfo, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());
            
             increaseCreditCustomer(ticketInfo);

            
            if(AppLocal.IS_STATS_ONLINE_ENABLED){
                 TicketInfo ticketTracked = (TicketInfo) ticketInfo.clone();
                     sendStats(ticketTracked);
               
            }
        }
    }

    /**
     * Replaces the shared order's payments: the old ones are deleted, then the local list is
     * added.
     */
    public void updateSharedPayment(List<PaymentInfo> localPayments, Tickets order) {
        mTicketSharedService.deletePayments(order);
        addSharedPayment(localPayments, order);
    }

    /**
     * Changes the payments of an issued ticket. It updates the local and shared payments and the
     * credit-note status, prints credit notes if enabled, and writes a journal event recording the
     * change of payment mode with the acting user and ticket id.
     */
    public void updatePayment(TicketInfo ticketInfo, List<PaymentInfo> paymentsTosave, Map<Integer, TicketAvoir> ticketsAvoirs, HashMap<Integer, TicketResto> ticketsRestau) throws BasicException {
        dlSales.updatePayment(ticketInfo, paymentsTosave, ticketsRestau);

         if(AppLocal.KITCHEN_COMPOSITE   && ticketInfo.getId_shared_order() != 0 && ticketInfo.getId_shared_order() != -1){

             mTicketSharedService.encaisserOrder(ticketInfo.getId_shared_order());

             Tickets order = new Tickets(ticketInfo.getId_shared_order());
             updateSharedPayment(ticketInfo.getPayments(),order);
            
        }
        PaymentUtils.updateStatusAvoir(dlOrder, ticketsAvoirs);
        TicketInfo tikcetToSendToPrinter = (TicketInfo) ticketInfo.clone();
         if (AppLocal.print_avoir) {
             EnteteInfo entetTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter.isPaid());
             printAvoir(tikcetToSendToPrinter, entetTicket);
         }
         if(AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject!= null){
            TicketInfo ticketTracked = (TicketInfo) ticketInfo.clone();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    m_keenProject.updatePaymentdOrder(ticketTracked, true);
                }
            }).start();
        }
        try {
             String idUser  = "";
                // The journal records the logged-in user, or AppLocal.user, or the maintenance
                // user when neither is set.
                if(m_App != null && m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null){
                    idUser = m_App.getAppUserView().getUser().getId();
                }else {
                    idUser = AppLocal.user != null ? AppLocal.user.getId() : AppLocal.user_maintenance.getId();
                }
            Journal.writeToJET(new Event(420,  "Changement du mode de r\u00e8glement apr\u00e8s \u00e9mission du ticket", idUser, "Id de ticket", new Date().getTime(), ticketInfo.getId()));

        } catch (IOException ex) {
            Logger.getLogger(DataLogicSales.class.getName()).log(Level.SEVERE, null, ex);
        }

    }


    /**
     * Fills a line's description from its product, only when descriptions are printed and the line
     * has none yet.
     */
    private void setLineDescription(TicketLineInfo line) {
        ProductInfoExt product;
        if (AppLocal.PRINT_DESCRIPTION && line.getDescription() == null) {
            try {
                product = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                                                                    line.setDescription(product.getDescription());
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
    }

    /**
     * Marks the given products sold out and propagates it. A slave register flags them locally and
     * sends the list to the master. Otherwise they are flagged by id and the daily stock status is
     * sent. In both cases product_management is set.
     */
    public void checkStockProduct(HashMap<Integer, Integer> ids_products) throws BasicException, IOException {

        List<Integer> product_sold_out = isProductsSoldOut(ids_products);
        if (!product_sold_out.isEmpty()) {
            if (slave) {
                for (Integer id_product : product_sold_out) {
                    dlItems.updateStatusSoldOutProduct(id_product, true);
                }
                AppLocal.product_management = true;
                SynchroService mSynchroService = SynchroService.getInstance();
                mSynchroService.sendSoldOutToMasterCaisse(product_sold_out);
            } else {
                for (Integer id_product : product_sold_out) {
                    dlItems.updateStatusSoldOutProductById(id_product, true);
                }

                AppLocal.product_management = true;
                SynchroService mSynchroService = SynchroService.getInstance();
                mSynchroService.sendStatuDailyStockProduct(product_sold_out);
            }
        }
    }

    /**
     * Returns the product ids whose quantity ordered since 06:05 today has reached their daily
     * stock. With a stock of 10, 10 or more ordered means sold out. The map holds product id →
     * daily stock.
     */
    public List<Integer> isProductsSoldOut(HashMap<Integer, Integer> ids_products) {
        List<Integer> product_sold_out = new ArrayList<>();
        
        Date date_start = new Date();
        date_start.setHours(06);
        date_start.setMinutes(05);
        date_start.setSeconds(00);
        
        for(Integer id_product : ids_products.keySet()){
            double productsOrdered = mTicketSharedService.getNumberProductOrderd(id_product,date_start);
            if(productsOrdered >= ids_products.get(id_product)){
                product_sold_out.add(id_product);
            }  
        }
        return product_sold_out;
    }

    /**
     * Builds product id → daily stock from the lines with a non-zero daily stock and checks them.
     * A slave register uses the product's web reference as the id. When two lines have the same
     * product, the later line's stock is kept.
     */
    public List<Integer> getProductsSoldOut(List<TicketLineInfo> lines) {
        HashMap<Integer, Integer> ids_products = new HashMap<>();
        List<Integer> ids_products_sold_out = new ArrayList<>();
        for (TicketLineInfo line : lines) {
            if (line.getDaily_stock() != 0) {
                int id_product = slave ? Integer.parseInt(line.getRef_web()) : line.getProductID();
                ids_products.put(id_product, line.getDaily_stock());
            }
        }
        if (!ids_products.isEmpty()) {
            ids_products_sold_out = isProductsSoldOut(ids_products);
        }
        return ids_products_sold_out;
    }

    /**
     * Only with a shared-order service: adds to linesSoldOut the first line of each sold-out
     * product, flags those products sold out locally, and reports whether any were found.
     */
    public boolean soldOutExist(List<TicketLineInfo> linesSoldOut, TicketInfo ticket) {
        if (mTicketSharedService != null) {
            int id_product_local;
            List<Integer> ids_products_sold_out = getProductsSoldOut(ticket.getLines());
            for (Integer id_product : ids_products_sold_out) {
                for (TicketLineInfo line : ticket.getLines()) {
                    id_product_local = slave ? Integer.parseInt(line.getRef_web()) : line.getProductID();
                    if (id_product_local == id_product) {
                        linesSoldOut.add(line);
                        break;
                    }
                }
            }
            for (Integer id_product : ids_products_sold_out) {
                try {
                    dlItems.updateStatusSoldOutProduct(id_product, true);
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            if (ids_products_sold_out != null && !ids_products_sold_out.isEmpty()) {
                AppLocal.product_management = true;
            }
            return !ids_products_sold_out.isEmpty();
        }
        return false;
    }

    /**
     * Shows the sold-out message modal. The modal is created once at 60% × 40% of the screen and
     * reused. A new hide handler is installed on each call; it releases the modal's events and
     * drops itself when the modal closes.
     */
    public void loadPopUpMessageSoldOut(String message, Scene scene ) {

        try {
            mActionEventMessageSoldOut = new EventHiddenModal() {
                @Override
                public void onHidden() {
                    mLazyModalMessageSoldOut.destroyEvents();
                    mActionEventMessageSoldOut = null;
                    
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {

                    MessageSoldOutcontroller controller;
                    if (mBuilder != null && mBuilder.getController() != null) {
                        controller = (MessageSoldOutcontroller) mBuilder.getController();
                    }
                    onHidden();
                }
            };

            if (mLazyModalMessageSoldOut == null) {
                mLazyModalMessageSoldOut = new LazyModal(StageStyle.UNDECORATED, scene, "/fx/templates/borne/message_sold_out.fxml",
                    new Dimension((int) ((int) (AppVarUtils.getScreenDimension().getWidth() * 0.60)), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.40)));
            }
            mLazyModalMessageSoldOut.setEventHiddenModal(mActionEventMessageSoldOut);
                mLazyModalMessageSoldOut.load(message);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Removes the given lines from the ticket by equality. The lines usually come from
     * soldOutExist.
     */
    public void deleteSoldOut(TicketInfo ticket, List<TicketLineInfo> linesSoldOut) {
        for (TicketLineInfo ticketLineInfo : linesSoldOut) {
            ticket.getLines().remove(ticketLineInfo);
        }
    }

    /**
     * Same 06:05-today window as the map version, for one product. It is true when the amount
     * ordered is at least the product's daily stock.
     */
    public boolean isProductsSoldOut(ProductInfoExt product) {

        Date date_start = new Date();
        date_start.setHours(06);
        date_start.setMinutes(05);
        date_start.setSeconds(00);
        int id_product = slave ? Integer.parseInt(product.getRef_web()) : product.getID();
     
            double productsOrdered = mTicketSharedService.getNumberProductOrderd(id_product, date_start);
            return productsOrdered >= product.getDaily_stock();
             
    }

    /**
     * Promotes the ticket's shared order to a saved one, when it has a shared id. It links it
     * locally, refreshes its data, and deletes the other kiosk orders merged into this ticket. A
     * paid ticket also gets its payments and is marked paid under AppLocal.source_order. Errors
     * are logged only.
     */
    private void validSharedOrder(TicketInfo ticket, List<Integer> ids_tickets_borne) throws BasicException {

        try {

            if (ticket.getId_shared_order() != 0) {
                mTicketSharedService.saveOrder(ticket.getId_shared_order());
                dlOrder.setSharedOrder(ticket.getId(), ticket.getId_shared_order());
                Tickets order = OrderSharedBuilder.create(ticket, "caisse", null, true);
                mTicketSharedService.updateOrder(order);
                // Deletion happens only when more than one borne ticket id was merged. Every id
                // except the kept shared order is removed.
                if (ids_tickets_borne != null && ids_tickets_borne.size() > 1) {

                    List<Integer> ids_tickets_to_delete = new ArrayList<>();
                    ids_tickets_borne.stream().filter((id_order) -> (id_order != ticket.getId_shared_order())).forEachOrdered((id_order) -> {
                        ids_tickets_to_delete.add(id_order);
                    });
                    mTicketSharedService.deleteOrders(ids_tickets_to_delete);
                }

                if (ticket.isPaid()) {
                    Tickets ticketShared = new Tickets(ticket.getId_shared_order());

                    addSharedPayment(ticket.getPayments(), ticketShared);
                    mTicketSharedService.paidSharedOrder(ticket.getId_shared_order(), AppLocal.source_order);

                }
            }


        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Reassigns a delivery ticket to a delivery person. It recomputes lines, adds option printers,
     * saves, then pushes a clone to the kitchen screens. The livreur must not be null, because its
     * id is read.
     */
    public void updateTicketLivraison(TicketInfo ticket, LivreurInfo livreur) throws BasicException, SQLException {
        prepareLines(ticket, ticket.getType());
            for (TicketLineInfo line : ticket.getLines()) {
                List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
                line.setListIngredientsIN(ingrediens);
            }
        prepareTicketOptions(ticket);
        dlSales.updateTicket(ticket, m_App.getInventoryLocation(), livreur.getId(), m_App.getAppUserView().getUser());
        TicketInfo ticketToSend = (TicketInfo) ticket.clone();
        updateKitchenOrder(ticketToSend);

    }

    /**
     * In the background, creates a shared order for a ticket that has none yet (id 0 or −1). It
     * runs only when AppLocal.HOSTNAME_DB is set. Payments are attached when requested, and daily
     * stock is checked unless the order is an old one.
     */
    public void saveSharedOrder(TicketInfo ticket, String source_order, boolean add_payment, String type_payment, boolean oldOrder) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (AppLocal.HOSTNAME_DB != null) {
                 
                       if(ticket.getId_shared_order() == 0 || ticket.getId_shared_order() == -1){
                    try {
                        String source = source_order != null ? source_order : "caisse";
                        Tickets order = OrderSharedBuilder.create(ticket, source, type_payment, false);
                            mTicketSharedService.sendOrder(order, 3);
                          // Only a ticket already saved locally (ticketId ≠ 0) is linked to the
                          // new shared order id.
                          if(ticket.getTicketId() != 0)
                            dlOrder.setSharedOrder(ticket.getId(), order.getId());
                        if (add_payment) {
                            addSharedPayment(ticket.getPayments(), order);
                        }
                        if (!oldOrder) {
                            HashMap<Integer, Integer> ids_products = new HashMap<>();
                            for (TicketLineInfo line : ticket.getLines()) {
                                if (line.getDaily_stock() != 0) {
                                    // On a slave register the web reference is the product id,
                                    // falling back to the local id when the line has no web
                                    // reference.
                                    int id_product = slave ? (line.getRef_web() == null ? line.getProductID() :  Integer.parseInt(line.getRef_web())) : line.getProductID();
                                    ids_products.put(id_product, line.getDaily_stock());
                                }
                            }
                            if (!ids_products.isEmpty()) {
                                checkStockProduct(ids_products);
                            }
                        }

                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
                }
            }
        });
    }

    
    /**
     * Stamps the last update time and saves the ticket. add_log is passed to the DAO unchanged.
     */
    public void updateTicket(TicketInfo ticket, boolean add_log) throws BasicException, SQLException{
        ticket.setLastUpdate(new Date());
      dlSales.updateTicket(ticket,m_App.getInventoryLocation(), null,m_App.getAppUserView().getUser(), add_log);
    }

    /**
     * Prints a duplicate receipt and records it. The impression number comes from the count of
     * duplicates already saved for the ticket. The record, and its id and signature, are stored
     * only when the receipt printer is valid; otherwise the duplicate prints without them.
     */
    public void printDuplicata(final TicketInfo ticket, PrinterHelper printer, EnteteInfo entetTicket, String userId, String holder_ticket, String motifif_impression) throws BasicException {
           Duplicata mDuplicata = new Duplicata(ticket.getTicketId(), ticket.getId(), "Ticket", userId,   new Integer(entetTicket.getNumDoc()), motifif_impression, 0, Integer.parseInt(entetTicket.getId()));
           long impressionNumber = dlSales.getNumberPrintDuplicata(ticket.getId(), "Ticket");
           mDuplicata.setImpression_Number(impressionNumber);
           mDuplicata.setDate_impression(new Date());

                    boolean validPrinter = Printer.isPrinterValid(printer.getPrinterCaisse());
                    Duplicata lastDuplicata = null;
                    if (validPrinter && mDuplicata != null) {
                        lastDuplicata = dlSales.addDuplicataAndReturnNumberPrint(mDuplicata);

                    mDuplicata.setId(lastDuplicata.getId());
                    mDuplicata.setSignature(lastDuplicata.getSignature());
                         }

        Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "DUPLICATA", mDuplicata, ticket.getNumero_order());
        printer.printRappelTickets(ticket.getNumero_order(), ticket, entetTicket, impressionNumber, decreaser, false, holder_ticket, mDuplicata, false);
    }

    /**
     * Reads the header for the ticket's paid state, then prints the original or a duplicate with
     * no reason.
     */
    public void printPaidTicketCaisse(TicketInfo ticket){
        try {
            EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticket.getId(), ticket.isPaid());
            printPaidTicketCaisse(ticket, entetTicket,null);
        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }
    }


    public void checkPromotions(TicketInfo ticket, String type_order) throws BasicException {
        checkPromotions(ticket, type_order, false);
    }

    /**
     * Applies quantity promotions. For each promotion it counts the eligible units; if the count
     * reaches the promotion's quantity, it discounts the cheapest units, floor(units ÷ quantity)
     * of them. Example: a buy-3 promotion with eligible lines of 2 and 5 units gives 7 units and 2
     * discounted units. Split-off lines are added to the ticket only after every promotion has
     * run.
     */
    public void checkPromotions(TicketInfo ticket, String type_order, boolean resetPormotionApplied) throws BasicException {
        List<PromotionInfo> promotions = dlItems.getPromotions(false);
        if (promotions != null && !promotions.isEmpty()) {
            if (!AppLocal.PROMOTION_BY_LINE_ORDER || resetPormotionApplied) {
                // reset the promotion state of every line before recomputing
                for (TicketLineInfo line : ticket.getLines()) {
                    line.setProduct_promotion_applied(false);
                    if (line.isPromo_product()) {
                        line.setPromo_product(false);
                        line.setDiscount(0);
                        line.setLabelDiscount("");
                    }
                }
            }
        }

        List<TicketLineInfo> linesToAdd = new ArrayList<>();
        for (PromotionInfo promotion : promotions) {
            double quantity = 0;
            List<TicketLineInfo> lines_promotions = new ArrayList<>();
            for (TicketLineInfo line : ticket.getLines()) {
                // In per-line mode a line already used by a promotion is not counted again. In the
                // other mode every line was reset above, so all can take part.
                if (line.isProduct_promotion_applied() && AppLocal.PROMOTION_BY_LINE_ORDER) {
                    continue;
                }
                // A promotion tied to a size counts only lines of that size name. A promotion tied
                // to an order type counts only orders of that type.
                if (promotion.getSize_product() != null && (line.getName_sizeProduct() == null || !promotion.getSize_product().equals(line.getName_sizeProduct()))) {
                    continue;
                }
                if (promotion.getType_order() != null && !promotion.getType_order().equals(type_order)) {
                    continue;
                }
                ProductInfoExt product = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                if (product != null && product.getPromotions() != null) {
                    for (PromotionInfo promotionProduct : product.getPromotions()) {
                        if (promotion.getId() == promotionProduct.getId()) {
                            lines_promotions.add(line);
                            quantity += line.getMultiply();
                        }
                    }
                }
            }
            if (quantity >= promotion.getQuantity()) {
                for (TicketLineInfo line : lines_promotions) {
                    // Outside per-line mode, any older promotional discount on a qualifying line
                    // is cleared before the new one is set.
                    if (line.isPromo_product() && !AppLocal.PROMOTION_BY_LINE_ORDER) {
                        line.setPromo_product(false);
                        line.setDiscount(0);
                        line.setLabelDiscount("");
                    }
                    line.setProduct_promotion_applied(true);
                }
                int number_lines_to_add = (int) (quantity / promotion.getQuantity());
                List<TicketLineInfo> newLines = getLessExpensiveLine(lines_promotions, number_lines_to_add, promotion);
                linesToAdd.addAll(newLines);
            }
        }
        ticket.getLines().addAll(linesToAdd);
    }

    /**
     * Sorts the candidate lines in place, cheapest first, with fewer units first at equal price.
     * It then discounts units from the front until the number is used up. A line with more units
     * than still needed is split: a clone takes the discounted units and is returned for adding,
     * and the original keeps the rest.
     */
    private List<TicketLineInfo> getLessExpensiveLine(List<TicketLineInfo> lines, int number_lines_to_add, PromotionInfo promotion) {
        List<TicketLineInfo> lines_to_add = new ArrayList<>();
        Collections.sort(lines, (TicketLineInfo l1, TicketLineInfo l2) -> {
            int c;
            c = Double.compare(l1.getPriceProduct(), l2.getPriceProduct());
            if (c == 0) {
                c = Double.compare(l1.getMultiply(), l2.getMultiply());
            }
            return c;
        });
        int index_line = 0;
        while (number_lines_to_add > 0) {
            // A single-unit line takes one discounted unit. A line that fits whole is discounted
            // on price × multiply.
            if (lines.get(index_line).getMultiply() == 1) {
                double priceToRemove = getPriceToBeRemoved(lines.get(index_line).getPriceProduct(), promotion);
                lines.get(index_line).setDiscount(priceToRemove);
                lines.get(index_line).setType_discount("somme");
                lines.get(index_line).setLabelDiscount(promotion.getName_promotion());
                lines.get(index_line).setPromo_product(true);
                number_lines_to_add--;

            } else if (number_lines_to_add >= lines.get(index_line).getMultiply()) {
                double priceToRemove = getPriceToBeRemoved(lines.get(index_line).getPriceProduct() * lines.get(index_line).getMultiply(), promotion);
                lines.get(index_line).setDiscount(priceToRemove);
                lines.get(index_line).setType_discount("somme");
                lines.get(index_line).setLabelDiscount(promotion.getName_promotion());
                lines.get(index_line).setPromo_product(true);
                number_lines_to_add -= lines.get(index_line).getMultiply();
            } else {
                // Split example: 2 units still needed, cheapest line price 4 with 3 units,
                // discount 50%. The clone gets 2 units and a discount of 4 × 2 × 50 / 100 = 4; the
                // original keeps 1 unit without a discount.
                double quantityLine = lines.get(index_line).getMultiply() - number_lines_to_add;
                TicketLineInfo newLine = (TicketLineInfo) lines.get(index_line).clone();
                double priceToRemove = getPriceToBeRemoved(newLine.getPriceProduct() * number_lines_to_add, promotion);
                newLine.setPromo_product(true);
                newLine.setDiscount(priceToRemove);
                newLine.setType_discount("somme");
                newLine.setLabelDiscount(promotion.getName_promotion());
                newLine.setMultiply(number_lines_to_add);
                lines.get(index_line).setMultiply(quantityLine);
                number_lines_to_add = 0;
                newLine.setProduct_promotion_applied(true);
                lines_to_add.add(newLine);
            }
            index_line++;
        }
        return lines_to_add;
    }

    /**
     * Percentage of the given amount. 12 at a 25% promotion removes 3.
     */
    private double getPriceToBeRemoved(double priceProduct, PromotionInfo promotion) {
        return priceProduct * promotion.getDiscount() / 100;
    } 

    

    /**
     * Prints a cancelled order in the background: the original receipt if none was printed yet,
     * otherwise a duplicate, and only for a paid order. The payments and the paid header are
     * loaded on the caller's thread first. A null or empty ticket only shows a notification.
     */
    public void printCanceledOrder(final TicketInfo ti) {
        if (ti != null && ti.getLinesCount() > 0) {
            final PrinterHelper printer = new PrinterHelper();
            try {
                ti.setPayments(dlSales.findPaymetsByIdTicket(ti.getId()));
                final EnteteInfo entetTicket = dlSales.getEnteteByTicket(ti.getId(), true);
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (entetTicket.getNbPrint() == 0) {
                            Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "TICKET", null, ti.getNumero_order());
                            printer.printRappelTickets(ti.getNumero_order(), ti, entetTicket, 0L, decreaser);
                        } else {
                            if (ti.isPaid()) {
                                try {
                                    UserInfo user = getCurrentUser();
                                    printDuplicata(ti, printer, entetTicket, user.getId(),null,null);
                                } catch (Exception ex) {
                                    LogToFile.log("severe", null, ex);
                                }
                            }
                        }
                    }
                });

            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);
            }
        } else {
            new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, "Veuillez séléctionner la commande à imprimer .", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    
    
    
    /**
     * Lowers every line price, and every non-zero supplement price, by AppLocal.RATE_UBEREAT
     * percent. At 30%, a price of 10 becomes 7. Calling it twice applies the cut twice.
     */
    public void recalculPrices(TicketInfo ticket){
        double rate_ubeEat = AppLocal.RATE_UBEREAT/100.0;
        for(TicketLineInfo line: ticket.getLines()){
            double price_line = line.getPrice()*(1-rate_ubeEat);
            line.setPrice(price_line);
            for(OptionItemOrder supplement: line.getListSupplements()){
                if(supplement.getPrice() != 0){
                    double price_supplement = supplement.getPrice()*(1-rate_ubeEat);
                    supplement.setPrice(price_supplement);
                }
            }
            
        }
    }

    
    /**
     * Prints an order in the background with the current user and a header built from MarqueNFC
     * and fixed values, with status "pending". The last printRappelTickets argument is true here,
     * unlike the register reprints.
     */
    public void printTicketUber(TicketInfo ticket_to_print){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            
             try {
                 if(m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null){
                     ticket_to_print.setUser(m_App.getAppUserView().getUser().getUserInfo());
                 }else {
                     UserInfo userInfo = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
                     ticket_to_print.setUser(userInfo);
                 }
                 MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                 Decreaser decreaser = new Decreaser(dlSales, ticket_to_print.getId(), "Commande Uber", null, ticket_to_print.getNumero_order());
                 EnteteInfo enteteTicket = new EnteteInfo("", "0", "9.0.0", 0,
                         marqueNF.getCompany(), marqueNF.getAdresse1(),
                         marqueNF.getZipCode(), marqueNF.getCity(),
                         marqueNF.getCountry(), marqueNF.getSiret(),
                         marqueNF.getCodeNAF(), marqueNF.getIntraTVA(),
                         ticket_to_print.getDate(), "Commande", ticket_to_print.getLinesCount(), ticket_to_print.getId(), AppLocal.header, AppLocal.footer,
                         "pending", "", "1", "BIBORNE", getIdUser(), true, true);
                 PrinterHelper printer = new PrinterHelper();

                 printer.printRappelTickets(ticket_to_print.getNumero_order(), ticket_to_print, enteteTicket, 0L, decreaser, false,null,null,true);

             } catch (BasicException ex) {
                 LogToFile.log("sever", ex.getMessage(), ex);
             }
        });
    }

    
    
    
    /**
     * Sends a card debit for the rounded amount to the payment terminal. Returns [terminal active,
     * debit accepted, holder ticket text]. The result code is element 0 of doDebit's array and the
     * holder text is element 1 when present. A success or error notification is shown.
     */
    public Object[] paymentTPE(double total_order) {
        Object[] results = new Object[3];
        results[0] = false;
        results[1] = false;
        results[2] = null;
        double amount = NumericUtils.round(total_order);
        TPEFacade facade = TPEFacade.getInstance(m_App);
        if (facade.isActivated()) {
            results[0] = true;
            Object[] resultsDebit = facade.doDebit(amount);
            if (resultsDebit != null) {
                int resultDebit = (int)resultsDebit[0];
                String holder_ticket = resultsDebit.length > 1 ? (String) resultsDebit[1] : null;
                results[2] = holder_ticket;
                System.out.println("____________________RESULT : " + resultDebit);
                if (!facade.isTransactionSuccessed(resultDebit)) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, facade.getErrorMessage(resultDebit), 4000, NPosition.BOTTOM_RIGHT);
                } else {
                    results[1] = true;
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Transaction a bien passé", 4000, NPosition.BOTTOM_RIGHT);
                }
            }
        }
        return results;
    }

    /**
     * Runs a terminal debit for each "CB" payment. The order is valid when there is no card
     * payment, when the terminal is inactive, or when the debit succeeded. Each card payment
     * overwrites the flags, so the last one decides. Returns [valid, holder ticket].
     */
    public Object[] validOrderAfterPayment(List<PaymentInfo> m_aPaymentInfo) {
        Object[] results = new Object[2];
        results[0] = false;
        results[1] = null;
        boolean payment_tpe_actived = false;
        boolean payment_tpe_valid = false;
        boolean exist_payment_cb = false;

        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getName() != null && paymentInfo.getName().equalsIgnoreCase("CB")) {
                exist_payment_cb = true;
                Object[] resultsDebit = paymentTPE(paymentInfo.getPaid());
                if (resultsDebit != null && resultsDebit.length == 3) {
                    payment_tpe_actived = (boolean) resultsDebit[0];
                    payment_tpe_valid = (boolean) resultsDebit[1];
                    results[1] = (String) resultsDebit[2];
                }
            }
        }

        if (!exist_payment_cb || !payment_tpe_actived || payment_tpe_valid) {
            results[0] = true;
        }
        return results;
    }

    /**
     * Accepts a paid online order: its remote status must change first, and only then is it saved
     * as paid and printed and sent to the kitchen synchronously. Loyalty is credited afterwards.
     * The return value is the acceptance result, even if the local save then fails.
     */
    public boolean encaisserOnlineOrder(TicketInfo ticket, List<PaymentInfo> payments, boolean delivery, boolean delay, int minutes, boolean onlinePayment) {
        boolean result = false;
        if (ticket.getLinesCount() > 0) {
            try {
                result = acceptOrder(delay, minutes, ticket, onlinePayment);
                if (result) {
                    // acceptOrder needs mOrderOnLineService, which acceptOnlineOrder creates.
                    // Calling this method directly before that would fail on the null service.
                    TableInfo table =  checkAvailability(ticket.getNum_table());
                    if(table != null)
                        ticket.setTable(table);
                    
             
                     boolean add_ticket = validOrder(false, ticket, null, true, null, null, true, payments, null,null, "paid", true,delivery,null);

                     if (add_ticket) {
                        TicketInfo ticketToSend = (TicketInfo) ticket.clone();
                        TicketInfo ticketLoyalty = (TicketInfo) ticket.clone();
          
                        sendAndPrintOnlineOrder(ticketToSend, false, false, true, true, false, null, true,null,null,true,null, true, false);
                        if(AppLocal.CUSTOMER_LOYALTY)
                            setCagnoteCustomer(ticketLoyalty, AppLocal.CUSTOMER_LOYALTY_ID);
                        
                    }                
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
        return result;
    }

    /**
     * Logs a basket line with its user, order number, quantity, price, product name and discount.
     * Nothing is logged when the product is not found.
     */
    public void addLogPanier(TicketLineInfo line, int numero_order) {
        try {
            UserInfo user = null;
            if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
                user = m_App.getAppUserView().getUser().getUserInfo();
            } else {
                user = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
            }
            ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
            if (productTmp != null) {
                LogPanier panier = new LogPanier(user.getId(),
                        numero_order,
                        line.getMultiply(),
                        line.getPrice(), productTmp.getName(),
                        line.getValueDiscount(),
                        line.getLabelDiscount());
                dlSales.addLog(panier);
            }
        } catch (BasicException ex) {
            Logger.getLogger(TicketService.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    
    
    /**
     * Notifies the kitchen-screen service, passing the time between creation and delivery in
     * seconds, or 0 when either date is missing.
     */
    public void sendNotificationMysql(Date created, Date delivery) throws IOException {
        int seconds = 0;
        if (created != null && delivery != null) {
            seconds = DateUtils.getDiffTime(created.getTime(), delivery.getTime());
        }
        mNotificationClientService.sendNotification(seconds);

    }

    
    
    /**
     * Accepts a pay-later online order, then saves it as pending and dispatches it synchronously.
     * The oldLines field from the previous validOrder call is passed through, and validOrder
     * stores it back unchanged.
     */
    public boolean saveOnlineOrder(boolean printQr, TicketInfo ticket, boolean onlineOrder, boolean send_to_kitchen, boolean print, boolean delivery, boolean delay, int minutes, boolean onlinePayment) {
        boolean result = false;
        if (ticket.getLinesCount() > 0) {
            try {
                result = acceptOrder(delay, minutes, ticket, onlinePayment);
                if (result) {
                    
                    boolean add_ticket = validOrder(false, ticket, null, send_to_kitchen, null, null, print, null, oldLines, null, "pending", onlineOrder,delivery, null);
                    if (add_ticket) {
                        TicketInfo ticketToSend = (TicketInfo) ticket.clone();
                        sendAndPrintOnlineOrder(ticketToSend, false, send_to_kitchen, print, null, true, printQr, false,null, false);
                        
                    }
                   
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
        return result;
    }

    
    
    /**
     * Saves the order on the kitchen screen and creates or refreshes its shared order. It runs
     * only when AppLocal.HOSTNAME_DB is set. In every case it clears the selected loyalty customer
     * at the end.
     */
    public void saveOrderInMysql(TicketInfo ticket, String source_order, boolean add_payment,String type_payment, boolean exterior_order, boolean pending_order, boolean borne_order ){
            if (AppLocal.HOSTNAME_DB != null ) {
                try {
                    OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(AppLocal.dlSales, AppLocal.dlProduct, AppLocal.dlOrders, AppLocal.dlItems);
                    Orders order_kitchen = mOrderKitchenScreenService.sendOrderToKitchen(ticket, false, true);
                    // A kiosk order that did not get a kitchen-screen id prints a recap flagged as
                    // a failed send.
                    if((order_kitchen.getId() == null || order_kitchen.getId() == 0) && borne_order)
                        printRecap(ticket, true, true,null);
                    sendNotificationMysql(order_kitchen.getCreated(), order_kitchen.getDelivery_date());
                    // In slave-saving kiosk mode, this method prints the kitchen ticket itself. It
                    // also stamps the borne order number (current time + borne name) and the
                    // kiosk's local IP address on the ticket.
                    if(AppLocal.SAVE_ORDER_SLAVE && AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Borne")){
                        try {
                            printKitchen(ticket, true, null,true, false);
                            String num_order_borne = DateUtils.timeFormatterWithoutSep.format(new Date())+ AppLocal.name_borne;
                            ticket.setNum_order_borne(num_order_borne);
                            InetAddress ip_machine = InetAddress.getLocalHost();
                            if(ip_machine != null)
                                ticket.setAddress_ip_borne(ip_machine.getHostAddress());
                        } catch (UnknownHostException ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                        
                    }
                
                    // A ticket that already has a shared order only gets its kitchen id and number
                    // copied onto it. Otherwise a new shared order is built from the ticket,
                    // defaulting its source to "caisse".
                    if(ticket.getId_shared_order() != 0 && ticket.getId_shared_order() != -1){
                        mTicketSharedService.setInfoKitchenOrder(ticket.getId_shared_order(), ticket.getId_order_kitchen(), ticket.getNum_order_kitchen());
                    }else {
                        String source = source_order != null ? source_order : "caisse";
                        Tickets order = OrderSharedBuilder.create(ticket,source,type_payment,false);
                        // The loyalty customer and licence id are copied onto the shared order.
                        // For pending orders the selection is released immediately.
                        if(AppLocal.CUSTOMER_LOYALTY && AppLocal.currentCustomerLoyalty != null){
                             order.setLicence_id_machine(AppLocal.CUSTOMER_LOYALTY_ID);
                             order.setCustomer_phone(AppLocal.currentCustomerLoyalty.getPhone());
                             if(pending_order)
                                 AppLocal.currentCustomerLoyalty = null;
                        }
                        order.setExterior_order(exterior_order);
                        mTicketSharedService.sendOrder(order, 2);
                        if (ticket.getTicketId() != 0) {
                            dlOrder.setSharedOrder(ticket.getId(), order.getId());
                        }
       
                        if( add_payment){
                            addSharedPayment(ticket.getPayments(), order);
                        }
                            
                        HashMap<Integer, Integer> ids_products =  new HashMap<>();
                        for(TicketLineInfo line : ticket.getLines()){
                            if(line.getDaily_stock() != 0){
                                // a slave register uses the web reference of the product when it has one
                                int id_product = (slave ? (line.getRef_web() == null ? line.getProductID() : Integer.parseInt(line.getRef_web())) : line.getProductID());
                                ids_products.put(id_product, line.getDaily_stock());
                            }
                        }
                        
                        if(!ids_products.isEmpty())
                            checkStockProduct(ids_products);
                    }
                
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }        
                
        AppLocal.currentCustomerLoyalty = null;
    }

    
 

    
    /**
     * Prints a delivery ticket. An unpaid ticket gets its header note added first, so the header
     * read next includes it.
     */
    private void printLivraisonTickets( TicketInfo tikcetToSendToPrinter){
         try {
                PrinterHelper printer = new PrinterHelper();
                MarqueNFC.fetchOrStore(dlSales);
                Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket Livraison", null, tikcetToSendToPrinter.getNumero_order());
                if (!tikcetToSendToPrinter.isPaid()) {
                    dlSales.addEnteteNoteAfterPrint(tikcetToSendToPrinter);
                }
                EnteteInfo enteteTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter.isPaid());
                printer.printLivraisonTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter, null, "",enteteTicket, decreaser);
            } catch (BasicException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        
    }

    
    /**
     * Prints the full-order recap on the summary kitchen printer. Delivery recaps print
     * AppLocal.NUMBER_PRINT_DELIVERY copies when that is positive; everything else prints once. A
     * failed copy is logged and the next one is still attempted.
     */
    private void printRecap(TicketInfo tikcetToSendToPrinter, boolean cb_borne, boolean error_send_to_caisse, String num_order_borne){
        PrinterHelper printer = new PrinterHelper();
        Decreaser decreaserKitchen = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket cuisine", null, tikcetToSendToPrinter.getNumero_order());
        boolean recap_delivery = AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null &&  tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison");
        int number_print = AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null &&  tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison") && AppLocal.NUMBER_PRINT_DELIVERY > 0 ? AppLocal.NUMBER_PRINT_DELIVERY: 1;
        for(int i = 0; i < number_print ; i++){

            try {
                printer.printKitchenTicketsAllProduct(printerSummaryKitchen, tikcetToSendToPrinter, !AppLocal.DEACTIVE_QUANTITY, AppLocal.PRINT_FOND, AppLocal.SEPARATE_OPTION, decreaserKitchen,cb_borne, recap_delivery,error_send_to_caisse,num_order_borne);
            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);
            }
        }
    }

    // Fonction appelé lorsqu'il s'agit d'une commande hors caisse
    public void sendAndPrintOnlineOrder(TicketInfo ticket, boolean caisse_order, boolean send_to_kitchen, boolean print, List<TicketLineInfo> lines_to_deletes, boolean first_part_of_order, boolean printQr, boolean save_shared_order, String source_order,boolean exterior_order) throws BasicException {

        // Dispatches an order that did not go through the register. Unlike sendAndPrintOrder, the
        // delivery ticket, recap, kitchen save and kitchen and label printing all run
        // synchronously on the caller's thread.
        TicketInfo ticketToSendToDisplay = (TicketInfo) ticket.clone();
        TicketInfo tikcetToSendToPrinter = (TicketInfo) ticket.clone();
        TicketInfo tikcetToSendToLabelPrinter = (TicketInfo) ticket.clone();
               

        
        if (tikcetToSendToPrinter.getType() != null &&  tikcetToSendToPrinter.getType().equals("En Livraison")) {
           printLivraisonTickets(tikcetToSendToPrinter);
        }
     
        if( AppLocal.PRINT_RECAP ||(AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null &&  tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison")))
            printRecap(ticketToSendToDisplay,false);
      
        
        if (send_to_kitchen) {
            if(AppLocal.KITCHEN_COMPOSITE){
                saveOrderInMysql(ticketToSendToDisplay, source_order, false,null,exterior_order,false, false);
            }else {
                sendOrderToKitchenUsingRMI( ticketToSendToDisplay, tikcetToSendToPrinter);
            }               
        }

        if (print) {
            printKitchen(tikcetToSendToPrinter, false, lines_to_deletes, first_part_of_order, true);
           
                    
            if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || ("A Emporter".equals(tikcetToSendToPrinter.getType()))) && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || (tikcetToSendToPrinter.hasProductWithExludedIngredient()))) {
                printLabel(tikcetToSendToPrinter);
            }
             
        }
      
    }

    
   // Fonction basic pour les commandes avec caisse    
    public void sendAndPrintOnlineOrder(TicketInfo ticket,boolean openDrawer, boolean caisse_order, boolean send_to_kitchen, boolean printKitchen, boolean cb_borne, List<TicketLineInfo> lines_to_deletes,boolean first_part_of_order, String holder_ticket, String source_order, boolean add_payment, String type_payment, boolean print_ticket, boolean ticket_delivery) throws BasicException {

        // Register version of the online dispatch: the same steps as the paid sendAndPrintOrder,
        // run synchronously. Receipt, recap and line count, "later" tickets, kitchen, labels,
        // credit notes, statistics and promo code all happen before the method returns.
        TicketInfo ticketTracked = (TicketInfo) ticket.clone();
        TicketInfo ticketToSendToDisplay = (TicketInfo) ticket.clone();
        TicketInfo tikcetToSendToPrinter = (TicketInfo) ticket.clone();
        TicketInfo tikcetToSendToLabelPrinter = (TicketInfo) ticket.clone();
        TicketInfo tikcetToPrintAvoir = (TicketInfo) ticket.clone();
        EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId(), true);
        PrinterHelper printer = new PrinterHelper();
        printTicketCaisse(printer, tikcetToSendToPrinter, openDrawer, enteteTicket,holder_ticket,print_ticket,ticket_delivery);
        try {
            if ( AppLocal.PRINT_RECAP ||(AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null &&  tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison")))
                printRecap(ticketToSendToDisplay,false);
            int nb_lines = printer.getNombreLignesInCammande();
            dlSales.saveNbrLines(ticketToSendToDisplay.getId(), nb_lines);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        printPlusTardTickets(enteteTicket, tikcetToSendToPrinter);
        if (send_to_kitchen) {
            if(AppLocal.KITCHEN_COMPOSITE){
                saveOrderInMysql(ticketToSendToDisplay, source_order, add_payment, type_payment,false,false,cb_borne);
            }else {
                sendOrderToKitchenUsingRMI( ticketToSendToDisplay, tikcetToSendToPrinter);
            }             
        }
        
        if (printKitchen) {
            // The kitchen print is skipped only for a kiosk card payment with a composite kitchen
            // and slave saving. In that setup saveOrderInMysql prints it.
            if (!cb_borne || !AppLocal.KITCHEN_COMPOSITE  || !AppLocal.SAVE_ORDER_SLAVE)
                  printKitchen(tikcetToSendToPrinter, cb_borne, lines_to_deletes,first_part_of_order,true);           
            if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || ("A Emporter".equals(tikcetToSendToPrinter.getType()))) && ( !AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || (tikcetToSendToPrinter.hasProductWithExludedIngredient()) )) {
                    printLabel(tikcetToSendToPrinter);
            }
             
        }
             
        if (AppLocal.print_avoir) {
            printAvoir(tikcetToPrintAvoir, enteteTicket);
        }
        
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            sendStats(ticketTracked);
        }
        
        sendUsedPromocode(ticket);
    }    

    /**
     * Entry point for an online order. A paid online order gets one "Virement" payment for its
     * total and is settled on a clone, as a delivery when its type is "En Livraison". Otherwise it
     * is saved as pending with kitchen send and print on, and no QR or delivery flag.
     */
    public boolean acceptOnlineOrder(TicketInfo ticket, boolean delay, boolean onlinePayment, int minutes) {

        if (mOrderOnLineService == null) {
            mOrderOnLineService = OrderOnLineService.getInstance(null);
        }

        if (onlinePayment) {
            List<PaymentInfo> payments = new ArrayList<>();
            payments.add(new PaymentInfo("Virement", ticket.getTotalOrder(), ticket.getTotalOrder()));
            boolean ticket_livraison = ticket.getType().equals("En Livraison");
            TicketInfo ticketToSave = (TicketInfo) ticket.clone();
            return encaisserOnlineOrder(ticketToSave, payments, ticket_livraison, delay, minutes, onlinePayment);
        } else {
            return saveOnlineOrder(false, ticket, true, true, true, false, delay, minutes, onlinePayment);

        }

    }

    /**
     * Tells the online-order service the local id, then moves the remote order to "paid" or
     * "pending". The service's answer decides whether the caller goes on to save.
     */
    private boolean acceptOrder(boolean delay, int minutes, TicketInfo ticket, boolean onlinePayment) {
        mOrderOnLineService.setIdOrderLocal(ticket.getId_online_order(), ticket.getId());

        if (onlinePayment) {
            return mOrderOnLineService.changeStatusOrder(ticket, "paid");
        } else {
            return mOrderOnLineService.changeStatusOrder(ticket, "pending");
        }
    }

    /**
     * Sends an SMS to the customer's phone saying the order was delayed by the given minutes. It
     * sends only when SMS is enabled and the phone is set; the SMS service is created on first
     * use.
     */
    private void delayOrder(TicketInfo ticket, int minutes) {
        if (ticket != null && AppLocal.SEND_SMS) {

            if (ticket.getCustomerPhone() != null && !ticket.getCustomerPhone().isEmpty()) {
                String message = "Nous sommes désolés. "
                        + "Votre commande N " + ticket.getNumero_online_order()
                        + " a ete retarde de "
                        + minutes
                        + " minutes.";
                if (mSmsService == null) {
                    mSmsService = SmsService.getInstance();
                }
                mSmsService.sendMessage(ticket.getCustomerPhone(), message);
            }
        }
    }

    /**
     * Records a loyalty transaction. Used points are the sum of each line's loyalty points ×
     * quantity. Earned points are the ticket total when positive. Example: one line of 5 points ×
     * 2 and a total of 18.5 gives 10 used and 18.5 earned. The transaction is saved only when
     * either value is positive, and the selected loyalty customer is then released.
     */
    public void setCagnoteCustomer(CustomerLoyalty mCustomerLoyalty, TicketInfo ticket, String customer_loyalty_id) {
        if (mCustomerLoyalty != null) {

            double total_point = 0;
            for (TicketLineInfo line : ticket.getLines()) {
                total_point += line.getPoints_loyalty() * line.getMultiply();
            }

            mCustomerLoyalty.setUsed_points(total_point);
            if (ticket.getTotal() > 0) {
                mCustomerLoyalty.setEarned_points(ticket.getTotal());
            }

            if (mCustomerLoyalty.getUsed_points() > 0 || mCustomerLoyalty.getEarned_points() > 0) {
                mLoyaltyService.saveLoyaltyTransaction(mCustomerLoyalty, customer_loyalty_id, ticket.getTotal());
            }
            AppLocal.currentCustomerLoyalty = null;
        }
    }

    /**
     * Spends points for the selected loyalty customer by adding them to its used points.
     * increaseSoldeCustomer gives them back.
     */
    public void decreaseSoldeCustomer(double price_point) {
        if (AppLocal.currentCustomerLoyalty != null) {
            AppLocal.currentCustomerLoyalty.setUsed_points(AppLocal.currentCustomerLoyalty.getUsed_points() + price_point);
        }
    }

    public void increaseSoldeCustomer(double price_point) {
        if (AppLocal.currentCustomerLoyalty != null) {
            AppLocal.currentCustomerLoyalty.setUsed_points(AppLocal.currentCustomerLoyalty.getUsed_points() - price_point);
        }
    }

    /**
     * Uses the ticket's own loyalty id.
     */
    public void setCagnoteCustomer(TicketInfo ticket) {
        setCagnoteCustomer(ticket, ticket.getCustomer_loyalty_id());
    }

    /**
     * In the background, handles an unpaid kiosk order. It numbers it by time and borne name, and
     * with a composite kitchen it may send it to the kitchen and create its shared order. It then
     * prints the customer ticket with a QR code or barcode that identifies the order.
     */
    public void saveOrderBorne(TicketInfo ticket) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    BufferedImage result = null;
                    String barCode = null;
                    prepareLineKitchen(ticket);
                    ticket.setNum_order_borne(DateUtils.timeFormatterWithoutSep.format(new Date()) + (AppLocal.name_borne != null ? AppLocal.name_borne : "")); // printed "C-<number>"
                    if (AppLocal.KITCHEN_COMPOSITE) {

                        int num_order_kitchen = 0;
                        int id_order_kitchen = 0;
                        // Unpaid orders reach the kitchen only with SEND_NOPAID_ORDER_TOKITCHEN.
                        // Kitchen tickets and labels are then printed, and the kitchen-screen
                        // order id is taken from element 0 of the send result, or 0.
                        if (AppLocal.SEND_NOPAID_ORDER_TOKITCHEN) {
                            prepareTicketOptions(ticket);
                            printKitchen(ticket, false, null, true, false);

                            if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || ticket.getType().equals("A Emporter"))
                                    && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
                                    || ticket.hasProductWithExludedIngredient())) {
                                TicketInfo tikcetToSendToLabelPrinter = (TicketInfo) ticket.clone();
                                printLabel(tikcetToSendToLabelPrinter);
                            }

                            AppLocal.dlSales.setDlItems(AppLocal.dlItems);
                            OrderService orderService = OrderService.getInstance();
                            num_order_kitchen = orderService.getLastNumOrderKitchen(3);
                            ticket.setNum_order_kitchen(num_order_kitchen);

                            Orders order_kitchen = null;
                            OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(AppLocal.dlSales, AppLocal.dlProduct, AppLocal.dlOrders, AppLocal.dlItems);
                            Object[] resultAddOrder = mOrderKitchenScreenService.sendOrderToKitchen(order_kitchen, ticket, false, false);
                            id_order_kitchen = (resultAddOrder != null) ? (int) resultAddOrder[0] : 0;
                            TicketService.this.sendNotificationMysql(null, null);
                        }
                        // The shared order carries the kitchen number and id found above, which
                        // stay 0 when the order was not sent to the kitchen.
                        if (AppLocal.SAVE_ORDER_SLAVE) {
                            Tickets order = OrderSharedBuilder.create(ticket, "borne", "bar", false);
                            order.setNum_order_kitchen(num_order_kitchen);
                            order.setId_order_kitchen(id_order_kitchen);
                            if (AppLocal.CUSTOMER_LOYALTY && AppLocal.currentCustomerLoyalty != null) {
                                order.setLicence_id_machine(AppLocal.CUSTOMER_LOYALTY_ID);
                                order.setCustomer_name("");
                                order.setCustomer_phone(AppLocal.currentCustomerLoyalty.getPhone());
                                AppLocal.currentCustomerLoyalty = null;
                            }
                            TicketSharedService mTicketSharedService = TicketSharedService.getInstance();

                            int id_order = mTicketSharedService.sendOrder(order, 2);
                            System.out.println("+++++++++ id_order sendOrder: " + id_order);
                            // When the shared order is saved, the customer ticket carries its
                            // barcode, or a QR code of its id if the printed-code setting is
                            // "QRCode" or unset. When it is not saved (−1), the QR code encodes
                            // the ticket itself and a recap flagged as a failed send is printed.
                            if (id_order != -1) {
                                if (AppLocal.PRINTED_CODE != null && !AppLocal.PRINTED_CODE.equals("QRCode")) {
                                    barCode = order.getBarcode();
                                } else {
                                    result = QrCodeHelper.orderToImageQrCode(null, null, id_order);
                                }
                            } else {
                                result = QrCodeHelper.orderToImageQrCode(ticket, "borne", -1);
                                String orderNum = ticket.getNum_order_borne();
                                // orderNum = caisse +num_order_borne
                                // Un site qui a plusieurs borne num caisse borne C1, C11, C2 ...
                                String prefix = "C-";
                                if (ticket.getCaisse() != null && !ticket.getCaisse().isEmpty() && ticket.getCaisse().length() <= 2) {
                                    prefix = ticket.getCaisse() + "-";
                                }
                                // Example: a caisse named "2" makes the recap number "2-" followed
                                // by the borne order number; a missing or longer caisse name uses
                                // "C-".
                                orderNum = prefix + orderNum;
                                printRecap(ticket, false, true, orderNum);
                            }
                        }
                    } else {
                        // Without a composite kitchen the QR code always encodes the ticket
                        // itself.
                        result = QrCodeHelper.orderToImageQrCode(ticket, "borne", -1);
                    }
                    MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                    EnteteInfo entetTicket = new EnteteInfo("", "0", "9.0.0", 0,
                            marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(),
                            marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(),
                            marqueNF.getIntraTVA(), ticket.getDate(), "Commande", ticket.getLinesCount(), ticket.getId(),
                            AppLocal.header, AppLocal.footer, "pending", "", "1", "BIBORNE", getIdUser(), true, true);
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Commande", null, ticket.getNumero_order());
                    printer.printTicketBorneCustomer(ticket, entetTicket, 1L, result, decreaser, barCode);

                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });
    }

    /**
     * Uses the ticket's own loyalty id.
     */
    public void setCustomerLoyalty(TicketInfo ticket) {
        setCustomerLoyalty(ticket, ticket.getCustomer_loyalty_id());
    }

    /**
     * In the background, updates the order on the kitchen screen and notifies the service, when
     * AppLocal.HOSTNAME_DB is set.
     */
    private void updateKitchenScreenOrder(TicketInfo ticket) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                if (AppLocal.HOSTNAME_DB != null) {

                    try {
                        OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(dlSales, dlProduct, dlOrder, dlItems);
                        mOrderKitchenScreenService.updateOrderKitchen(ticket, true);
                        TicketService.this.sendNotificationMysql(null, null);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }

                }
            }
        });

    }

    /**
     * Asks orderService to stop updates of this kitchen order; failures are logged only.
     */
    private void disableUpdate(int id_order_kitchen) {
        try {
            orderService.disableUpdate(id_order_kitchen);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Pushes an edited order to the kitchens. With a composite kitchen, the kitchen screen and
     * shared order are updated. Otherwise each display kitchen receives, over RMI, its own clone
     * holding the separators plus its own product lines.
     */
    public void updateKitchenOrder(TicketInfo ticket) {
        if (AppLocal.KITCHEN_COMPOSITE) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    if (AppLocal.HOSTNAME_DB != null) {

                        try {
                            OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(dlSales, dlProduct, dlOrder, dlItems);
                            mOrderKitchenScreenService.updateOrderKitchen(ticket, true);
                            TicketService.this.sendNotificationMysql(null, null);
                            if (ticket.getId_shared_order() != 0 && ticket.getId_shared_order() != -1) {
                                Tickets order = OrderSharedBuilder.create(ticket, "caisse", null, true);
                                mTicketSharedService.updateOrder(order);
                            }

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    }
                }
            });
        } else {
            TicketInfo ticketToPrinter = (TicketInfo) ticket.clone();
            Executors.newSingleThreadExecutor().execute(() -> {
                try {
                    List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();
                    for (PrinterInfo displayKitchen : displayKitchens) {

                        // Each kitchen gets a fresh clone, so the lists sent to different kitchens
                        // do not share one TicketInfo object.
                        TicketInfo ticketToSendToDisplay = (TicketInfo) ticketToPrinter.clone();
                        ticketToSendToDisplay.getLines().clear();

                        for (TicketLineInfo line : ticketToPrinter.getLines()) {
                            if (line.isNext()) {
                                ticketToSendToDisplay.getLines().add(line);
                                continue;
                            }
                            if (CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, Integer.valueOf(line.getProductID())).getDisplayKitchen() == displayKitchen.getId()) {
                                line.getIngredientsInclus();
                                ticketToSendToDisplay.getLines().add(line);
                            }
                        }
                        if (ticketToSendToDisplay.getLines().size() > 0) {
                            AddOrderInterface remotObject = getRemoteAddOrder(displayKitchen, ticketToSendToDisplay);
                            if (remotObject != null) {
                                remotObject.updateOrderKitchen(ticketToSendToDisplay);
                            }
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            });
        }

    }

    /**
     * Marks the kitchen orders of this ticket paid, then notifies listeners about the shared
     * order. Failures are logged only.
     */
    private void paidOrderByTicket(String id_ticket, int id_shared_order) {

        try {
            orderService.paidOrderByTicket(id_ticket);
            sendPaidOrderNotification(id_shared_order);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Accepts and settles an online order, only within a valid accounting period. A customer
     * without an id is first matched by phone or created with the order address. The existing
     * address is reused or a new one saved, and the loyalty cards are loaded.
     */
    public void acceptOnLineOrder(TicketInfo ticket) {
        if (dlSales.isValidPeriod()) {
            if (ticket.getCustomer() != null && ticket.getCustomer().getId() == null) {
                if (mCustomerService == null) {
                    mCustomerService = CustomerService.getInstance();
                }
                if (mAddressService == null) {
                    mAddressService = AddressService.getInstance();
                }
                CustomerInfo mCustomerInfo = mCustomerService.findOneByPhone(ticket.getCustomerPhone());
                AddressInfo mAddressInfo = ticket.getAddressInfo();

                if (mCustomerInfo == null) {
                    try {
                        mCustomerInfo = ticket.getCustomer();
                        // Créer une nouvelle adresse et lui attriber un id
                        mCustomerService.saveWithAddress(mCustomerInfo, mAddressInfo);
                        //Mettre a jour le ticket
                        ticket.setAddressInfo(mAddressInfo);

                    } catch (BasicException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                } else {
                    // For a known customer, an identical saved address is reused. Otherwise the
                    // order address is attached to the customer and saved.
                    AddressInfo addressedb = mAddressService.findAddress(mAddressInfo, mCustomerInfo.getId());
                    if (addressedb != null && addressedb.getId() != null) {
                        ticket.setAddressInfo(addressedb);
                    } else {
                        mAddressInfo.setCustomer(mCustomerInfo);
                        mAddressService.saveAddress(mAddressInfo);
                        ticket.setAddressInfo(mAddressInfo);
                    }
                }
                mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
                ticket.setCustomer(mCustomerInfo);
                if (ticket.getAddressInfo() != null) {
                    ticket.setAddress(ticket.getAddressInfo().getId());
                }

            }
            // Always accepted as paid online, with no delay.
            acceptOnlineOrder(ticket, false, true, 0);

        }
    }

    /**
     * Cancels a terminal payment for the rounded amount and shows the outcome. It returns the
     * terminal's result code, or 0 when the terminal is inactive.
     */
    public int cancelPayment(double total_order) {
        int result = 0;
        double amount = NumericUtils.round(total_order);
        TPEFacade facade = TPEFacade.getInstance(m_App);
        if (facade.isActivated()) {
            result = facade.doCancel(amount, "");
            if (!facade.isTransactionSuccessed(result)) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, facade.getErrorMessage(result), 4000, NPosition.BOTTOM_RIGHT);
            } else {
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Paiement annulé", 4000, NPosition.BOTTOM_RIGHT);
            }
        }
        return result;
    }

    /**
     * Finds the local ticket for a shared order by source and shared id, and gives it the incoming
     * lines and shared flag. It returns null when no local ticket matches.
     */
    public TicketInfo getTicketByIDandSharedId(TicketInfo ticket) throws BasicException {
        TicketInfo local_ticket = dlSales.getTicketById(ticket.getIdSourceSharedOrder(), ticket.getId_shared_order());
        if (local_ticket != null) {
            local_ticket.setLines(ticket.getLines());
            local_ticket.setShared_order(ticket.isShared_order());
        }
        return local_ticket;
    }

    public void updateLocalOrder(TicketInfo ticket) throws BasicException, SQLException {

        ticket.setLastUpdate(new Date());
        dlSales.updateTicket(ticket, m_App.getInventoryLocation(), null, m_App.getAppUserView().getUser());

    }

    /**
     * Same HT and tax formula as prepareLines, using the tax rate already on each line without a
     * new lookup. This includes separator and diver lines.
     */
    public void calculLineTaxes(TicketInfo ticket) {
        for (TicketLineInfo line : ticket.getLines()) {
            Double ht = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
            line.setHtAmount(ht);
            line.setTaxAmount((line.getPrice() * line.getMultiply() - line.getDiscount()) - ht);
        }
    }

    /**
     * Returns the payment receipt stored for the ticket, or null when there is none or the lookup
     * fails.
     */
    public JustificatifPayment getJustificatifPaymentByTicket(TicketInfo ticket) {
        try {
            JustificatifPayment mJustificatifPayment = dlSales.getJustificatifPaymentByTicket(ticket.getId());
            return mJustificatifPayment;

        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }
    }

    public boolean isExistJustificatifPayment(TicketInfo ticket) {
        try {
            JustificatifPayment mJustificatifPayment = dlSales.getJustificatifPaymentByTicket(ticket.getId());
            return mJustificatifPayment != null;

        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Prints a receipt without detail. The header, payments and lines are loaded on the caller's
     * thread. The first print creates the payment receipt record; later prints create numbered
     * duplicates of it, each with the user and reason.
     */
    public void printTicketSansDetail(TicketInfo ticketToPrint, int couvert, String motif_impression) throws BasicException {
        EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrint.getId(), ticketToPrint.isPaid());
        ticketToPrint.setPayments(dlSales.findPaymetsByIdTicket(ticketToPrint.getId()));
        List<TicketLineInfo> lines = dlSales.loadLines(ticketToPrint.getId());
        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticketToPrint.getId());
        lines.addAll(linesExterne);
        ticketToPrint.setLines(lines);

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = null;
                    boolean validPrinter = Printer.isPrinterValid(printer.getPrinterCaisse());
                    JustificatifPayment mJustificatifPayment = getJustificatifPaymentByTicket(ticketToPrint);
                    if (mJustificatifPayment == null) {
                        mJustificatifPayment = new JustificatifPayment();
                        mJustificatifPayment.setTimestampGDH(new Date());
                        mJustificatifPayment.setTicket(ticketToPrint.getId());
                        JustificatifPayment lastJustificatifPayment = null;
                        // The record, its id and its signature are stored only when the receipt
                        // printer is valid; otherwise the receipt prints without them.
                        if (validPrinter && mJustificatifPayment != null) {
                            lastJustificatifPayment = dlSales.addJustificatifPayment(mJustificatifPayment);
                            mJustificatifPayment.setId(lastJustificatifPayment.getId());
                            mJustificatifPayment.setSignature(lastJustificatifPayment.getSignature());
                        }

                        decreaser = new Decreaser(dlSales, ticketToPrint.getId(), "JUSTIFICATIF_PAYMENT", ticketToPrint.getNumero_order(), mJustificatifPayment);
                        printer.printTikcetSansDetail(ticketToPrint, entetTicket, decreaser, couvert, null, mJustificatifPayment);

                    } else {
                        UserInfo user = getCurrentUser();
                        DuplicataJustificatifPayment duplicataJustificatifPayment = new DuplicataJustificatifPayment(
                                mJustificatifPayment,
                                user.getId(),
                                motif_impression
                        );
                        // Duplicate numbering continues from the last stored duplicate. After
                        // duplicate 2 the next one is 3; the first duplicate is 1.
                        int nbPrint = 1;
                        DuplicataJustificatifPayment previousDuplicata = dlSales.getDuplicataJustificatifPaymentById(mJustificatifPayment.getId(), "JUSTIFICATIF_PAIEMENT");
                        if (previousDuplicata != null) {
                            nbPrint = previousDuplicata.getImpression_number() + 1;
                        }
                        duplicataJustificatifPayment.setImpression_number(nbPrint);
                        DuplicataJustificatifPayment lastDuplicata = null;
                        if (validPrinter && duplicataJustificatifPayment != null) {
                            lastDuplicata = dlSales.addDuplicataJustificatidPayment(duplicataJustificatifPayment);
                            duplicataJustificatifPayment.setId(lastDuplicata.getId());
                            duplicataJustificatifPayment.setSignature(lastDuplicata.getSignature());
                            duplicataJustificatifPayment.setNum_justificatif_payment(lastDuplicata.getNum_justificatif_payment());
                        }
                        decreaser = new Decreaser(dlSales, ticketToPrint.getId(), "DUPLICATA_JUSTIFICATIF_PAYMENT", duplicataJustificatifPayment);
                        printer.printTikcetSansDetail(ticketToPrint, entetTicket, decreaser, couvert, duplicataJustificatifPayment, null);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });

    }

    /**
     * Prints an invoice on the caller's thread: the original on its first print, otherwise a
     * duplicate. The invoice's print count is set to the number of duplicates already stored, and
     * the duplicate record is kept only when the printer is valid.
     */
    public void printFacture(EnteteInfo entetTicket, TicketInfo ticket, Facture currentFacture) {
        try {
            PrinterHelper printer = new PrinterHelper();
            dlSales.getMarqueNF();
            if (currentFacture.getNb_print() == 0) {
                Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "FACTURE", null, ticket.getNumero_order());
                printer.printFacture(currentFacture,ticket, entetTicket, 0, decreaser, null);
            } else {
                try {
                    UserInfo user = getCurrentUser();
                    Duplicata mDuplicataFacture = new Duplicata(ticket.getTicketId(), ticket.getId(), "Facture", user.getId(), new Integer(entetTicket.getNumDoc()), null,
                            (int) currentFacture.getId(),0);
                    long impressionNumber = dlSales.getNumberPrintDuplicata(ticket.getId(), "Facture");
                    currentFacture.setNb_print((int) impressionNumber);
                    mDuplicataFacture.setDate_impression(new Date());
                    boolean validPrinter = Printer.isPrinterValid(printer.getPrinterCaisse());
                    Duplicata lastDuplicata = null;
                    if (validPrinter && mDuplicataFacture != null) {
                        lastDuplicata = dlSales.addDuplicataAndReturnNumberPrint(mDuplicataFacture);
                        mDuplicataFacture.setId(lastDuplicata.getId());
                        mDuplicataFacture.setSignature(lastDuplicata.getSignature());
                    }
                    Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "DUPLICATA", mDuplicataFacture, ticket.getNumero_order());
                    printer.printFacture(currentFacture, ticket, entetTicket, (int) impressionNumber, decreaser, mDuplicataFacture);
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Saves an invoice. Its customer is found by SIRET, or created from the invoice contact,
     * company and address. The operator and the sender's legal details from MarqueNFC are filled
     * in. Returns the saved invoice, or null on a data error.
     */
    public Facture addFacture(Facture facture, String codeOperator) {
        try {
            if (mCustomerService == null) {
                mCustomerService = CustomerService.getInstance();
            }

            CustomerInfo mCustomerInfo = null;
            // Without a SIRET, no lookup is made and a new customer is always created.
            if(facture.getSiret() != null && !facture.getSiret().isEmpty()){
                mCustomerInfo = mCustomerService.findOneByPhoneSiret(facture.getSiret());
            }

            if (mCustomerInfo == null) {
                mCustomerInfo = new CustomerInfo();
                mCustomerInfo.setName(facture.getName_contact());
                mCustomerInfo.setCompanyname(facture.getCompany());
                mCustomerInfo.setSiret(facture.getSiret());
                mCustomerInfo.setNum_tva(facture.getNum_tva());
                AddressInfo addressCustomer = new AddressInfo();
                addressCustomer.setAddress(facture.getAddress());
                addressCustomer.setZipcode(facture.getZip_code());
                addressCustomer.setCity(facture.getCity());
                mCustomerService.saveWithAddress(mCustomerInfo,addressCustomer);
            }
            if(mCustomerInfo.getId() != 0){
                facture.setId_customer(mCustomerInfo.getId());
            }

            UserInfo user = getCurrentUser();
            if (user != null) {
                facture.setCode_operator(user.getId());
                facture.setName_operator(user.getName());
            } else {
                facture.setCode_operator("0");
            }

            MarqueNFC marqueNF = dlSales.getMarqueNF();
            if (marqueNF != null) {
                facture.setCompany_sender(marqueNF.getCompany());
                facture.setAddress_sender(marqueNF.getAdresse1());
                facture.setZip_code_sender(marqueNF.getZipCode());
                facture.setCity_sender(marqueNF.getCity());
                facture.setCountry_sender(marqueNF.getCountry());
                facture.setSiret_sender(marqueNF.getSiret());
                facture.setCode_NAF_sender(marqueNF.getCodeNAF());
                facture.setNum_tva_sender(marqueNF.getIntraTVA());
                facture.setForme_juridique_sender(marqueNF.getForme_juridique());
                facture.setCapital_social_sender(marqueNF.getCapital_social());
                facture.setRCS_sender(marqueNF.getRcs());
                facture.setGreffe_sender(marqueNF.getGreffe());
                facture.setMetier_sender(marqueNF.getMetier());
            }
            return dlSales.addFacture(facture, codeOperator);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Id of the current user, or "0" when there is none.
     */
    private String getIdUser() {
        UserInfo user = getCurrentUser();
        return user != null ? user.getId() : "0";
    }


    /**
     * Clears the shared kitchen lists and fills them for new lines and for the stored deleted
     * lines. This must run before printKitchenTicketCanceld or any other reader of these fields.
     */
    public void prepareTicketCuisine(TicketInfo ticket) {
        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productEmpLater.clear();
        productSpLater.clear();
        listDelete.clear();
        prepareTicketCuisine(ticket, printers, productToSend, productEMP, productSpLater, productEmpLater, linesdeleted);
    }


    /**
     * Collects new (not yet sent) lines that print somewhere: through their product's printer or a
     * sub-product's printer. It records the printer, the print-ingredients flag and the category's
     * kitchen print offset. For deleted lines only their printers are added; the lines themselves
     * reach the printer through linesdeleted.
     */
    private void prepareTicketCuisine(TicketInfo ticket, List<PrinterInfo> printers,
                                      List<TicketLineInfo> productToSend, List<TicketLineInfo> productEMP,
                                      List<TicketLineInfo> productSpLater, List<TicketLineInfo> productEmpLater,
                                      List<TicketLineInfo> linesdeleted) {
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isDiver() && !line.isSend_kitchen()) {
                if (!line.isNext()) {
                    boolean sendProduct = false;
                    try {
                        ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                        if (productTmp != null && productTmp.getPrinterID() != -1) {
                            CategoryInfo category = CacheFinder.findCategoryInfoById(mSharedMemoryCache, dlSales, productTmp.getCategoryid());
                            if (category != null) {
                                line.setOffset_print_kitchen(category.getOffset_print_kitchen());
                            }
                            sendProduct = true;
                            line.setPrinterID(productTmp.getPrinterID());
                            line.setPrint_ingredients(productTmp.isPrint_ingredients());
                            PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                            int found = -1;
                            for (PrinterInfo printer : printers) {
                                if (printer.getId() == printerTmp.getId()) {
                                    found = 1;
                                }
                            }
                            if (found == -1) {
                                printers.add(printerTmp);
                            }
                        }
                        for (ProductTicket product : line.getListProducts()) {
                            if (product.getPrinterID() != -1) {
                                sendProduct = true;
                                PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }
                            }
                        }
                        if (sendProduct) {
                            setLineDescription(line);
                            productToSend.add(line);
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                } else {
                    // Each separator line adds a fresh separator entry. Unlike
                    // prepareTicketCuisineMAJ1, consecutive separators are not merged.
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);
                }
            }
        }
        if (linesdeleted != null) {
            for (TicketLineInfo line : linesdeleted) {
                try {
                    ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                    if (productTmp != null && productTmp.getPrinterID() != -1) {
                        line.setPrinterID(productTmp.getPrinterID());
                        line.setPrint_ingredients(productTmp.isPrint_ingredients());
                        PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                        int found = -1;
                        for (PrinterInfo printer : printers) {
                            if (printer.getId() == printerTmp.getId()) {
                                found = 1;
                            }
                        }
                        if (found == -1) {
                            printers.add(printerTmp);
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    }


    /**
     * Forwards the paid-order notification for a shared order id to NotificationClientService.
     */
    public void sendPaidOrderNotification(int id_order) throws IOException {
        mNotificationClientService.sendPaidOrderNotification(id_order);
    }

    /**
     * Receives notifications from NotificationClientService. The first element of the new value is
     * a shared order id, and its local pending order is cancelled as paid elsewhere. Listeners are
     * then asked on the JavaFX thread to reload orders. The property name is not checked.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        try {
            Object[] result = (Object[]) evt.getNewValue();
            int id_shared_order = (Integer) result[0];
            TicketInfo ticket = dlSales.getTicketByIdShared(id_shared_order);
            if (ticket != null) {
                String userID = "";
                if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
                    userID = m_App.getAppUserView().getUser().getId();
                } else {
                    UserInfo userInfo = new UserInfo((AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance));
                    userID = userInfo.getId();
                }
                dlSales.cancelOrderPending(ticket, reason_cancel, userID, true);
                Platform.runLater(() -> support.firePropertyChange(RELOAD_ORDERS, null, null));
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Loads the customer's loyalty account in the background and attaches it to the ticket. The
     * ticket needs a phone and a non-empty loyalty id; otherwise nothing happens.
     */
    public void setCustomerLoyalty(TicketInfo ticket, String customer_loyalty_id) {
        if (ticket.getCustomerPhone() != null && !ticket.getCustomerPhone().isEmpty()) {
            if (customer_loyalty_id != null && !customer_loyalty_id.isEmpty()) {
                Executors.newSingleThreadExecutor().execute(() -> {
                    CustomerLoyalty mCustomerLoyalty = mLoyaltyService.getCagnoteByLoyaltyUser(ticket.getCustomerPhone(), customer_loyalty_id);
                    ticket.setmCustomerLoyalty(mCustomerLoyalty);
                });
            }
        }
    }

    /**
     * Loads the loyalty account in the background and records the transaction only when it exists.
     */
    public void setCagnoteCustomer(TicketInfo ticket, String customer_loyalty_id) {
        if (ticket.getCustomerPhone() != null && !ticket.getCustomerPhone().isEmpty()) {
            if (customer_loyalty_id != null && !customer_loyalty_id.isEmpty()) {
                Executors.newSingleThreadExecutor().execute(() -> {
                    CustomerLoyalty mCustomerLoyalty = mLoyaltyService.getCagnoteByLoyaltyUser(ticket.getCustomerPhone(), customer_loyalty_id);
                    if (mCustomerLoyalty != null)
                        setCagnoteCustomer(mCustomerLoyalty, ticket, customer_loyalty_id);
                });
            }
        }
    }

    /**
     * Prepares a shared order like loadInfoTicket does, limited to taxes, payment reset and
     * ingredient lists. Errors are logged only.
     */
    public void loadInfoSharedOrder(TicketInfo ticket) {
        try {
            prepareLines(ticket, ticket.getType());
            if (ticket.getTotal() >= 0)
                ticket.resetPayments();
            for (TicketLineInfo line : ticket.getLines()) {
                List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
                line.setListIngredientsIN(ingrediens);
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Collects local report figures for a period into 13 slots: turnover, order count, payments,
     * type totals, taxes, order and line discounts, users, cancelled turnover, cancelled orders,
     * discounted orders, the comparison figure and sales by hour. Null scalars become 0. It
     * returns null on a data error.
     */
    public Object[] getRapport(Date dateStart, Date dateEnd) {
        Object[] results = new Object[13];
        try {
            List<TaxeLine> taxes = dlSales.getTaxesBetwen(dateStart, dateEnd);
            List<UserCaisseInfo> users = dlSales.getCAbyUser(dateStart, dateEnd);
            List<RankTypeOrder> dataTypeOrders = AppLocal.dlStats.loadSatisticOrderByType(dateStart, dateEnd);
            List<PaymentLine> payments = dlSales.loadPayment(dateStart, dateEnd);
            Double turnover = dlSales.getCA(dateStart, dateEnd);
            Integer nbOrders = dlSales.getNbOrder(dateStart, dateEnd);
            Double totalDiscount = AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage");
            totalDiscount += AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
            Double totalDiscountLines = AppLocal.dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
            Double turnoverCanceled = dlSales.getTurnoverCanceled(dateStart, dateEnd);
            List<TicketInfo> ordersCanceled = dlSales.loadTicketCanceled(dateStart, dateEnd);
            List<TicketInfo> discountOrders = dlSales.discountOrders(dateStart, dateEnd);
            int currentHour = new Date().getHours();
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(dateStart);
            // The comparison window is the same period moved four days earlier, read at the
            // current hour of the day.
            calendarStart.add(Calendar.DATE, -4);
            Date dateStartLastWeek = calendarStart.getTime();

            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(dateEnd);
            calendarEnd.add(Calendar.DATE, -4);
            Date dateEndLastWeek = calendarEnd.getTime();

            Double turnoverLasWeekSameHour = AppLocal.dlStats.loadSatisticByHour(dateStartLastWeek, dateEndLastWeek, currentHour);
            List<HourInfo> salesByHour = AppLocal.dlStats.loadSatisticByHour(dateStart, dateEnd, false);

            results[0] = turnover != null ? turnover : 0;
            results[1] = nbOrders != null ? nbOrders : 0;
            results[2] = payments;
            results[3] = dataTypeOrders;
            results[4] = taxes;
            results[5] = totalDiscount != null ? totalDiscount : 0;
            results[6] = totalDiscountLines != null ? totalDiscountLines : 0;
            results[7] = users;
            results[8] = turnoverCanceled != null ? turnoverCanceled : 0;
            results[9] = ordersCanceled;
            results[10] = discountOrders;
            results[11] = turnoverLasWeekSameHour !=null ? turnoverLasWeekSameHour : 0;
            results[12] = salesByHour;
            return results;
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Turns getRapport's slots into the JSON that another equipment parses in
     * getInfosZ(JSONObject): payments, order types, taxes, users, cancelled and discounted orders
     * and hourly sales. It adds this register's host name and mode.
     */
    public JSONObject getRapportJSON(Date dateStart, Date dateEnd) {
        Object[] results = getRapport(dateStart, dateEnd);
        if (results != null) {
            JSONObject objectRoot = new JSONObject();
            objectRoot.put("turnover", (double) results[0]);
            objectRoot.put("nbOrders", (int) results[1]);
            @SuppressWarnings(value = "unchecked")
            List<PaymentLine> payments = (List<PaymentLine>) results[2];
            @SuppressWarnings(value = "unchecked")
            List<TicketInfo> ordersCanceled = (List<TicketInfo>) results[9];
            @SuppressWarnings(value = "unchecked")
            List<TicketInfo> discountOrders = (List<TicketInfo>) results[10];
            @SuppressWarnings(value = "unchecked")
            List<HourInfo> salesHour = (List<HourInfo>) results[12];
            JSONArray paymentsArray = new JSONArray();
            for (PaymentLine payment : payments) {
                JSONObject objectPayment = new JSONObject();
                objectPayment.put("name_payment", payment.getM_PaymentType());
                objectPayment.put("total_payment", payment.getM_PaymentValue());
                objectPayment.put("number_payment", payment.getNombre());
                paymentsArray.put(objectPayment);
            }
            objectRoot.put("payments", paymentsArray);
            @SuppressWarnings(value = "unchecked")
            List<RankTypeOrder> dataTypeOrders = (List<RankTypeOrder>) results[3];
            JSONArray dataTypeOrderArray = new JSONArray();
            for (RankTypeOrder dataTypeOrder : dataTypeOrders) {
                JSONObject objectdataTypeOrder = new JSONObject();
                objectdataTypeOrder.put("name_type_order", dataTypeOrder.getName());
                objectdataTypeOrder.put("turnover_type_order", dataTypeOrder.getCa());
                dataTypeOrderArray.put(objectdataTypeOrder);
            }
            objectRoot.put("typeOrders", dataTypeOrderArray);
            @SuppressWarnings(value = "unchecked")
            List<TaxeLine> taxes = (List<TaxeLine>) results[4];
            JSONArray taxesArray = new JSONArray();
            for (TaxeLine taxe : taxes) {
                JSONObject objectTaxe = new JSONObject();
                objectTaxe.put("id_taxe", taxe.getId());
                objectTaxe.put("name_taxe", taxe.getName());
                objectTaxe.put("taxe", taxe.getTax());
                taxesArray.put(objectTaxe);
            }
            objectRoot.put("taxes", taxesArray);
            objectRoot.put("totalDiscount", (double) results[5]);
            objectRoot.put("totalDiscountLines", (double) results[6]);
            @SuppressWarnings(value = "unchecked")
            List<UserCaisseInfo> users = (List<UserCaisseInfo>) results[7];
            JSONArray usersArray = new JSONArray();
            for (UserCaisseInfo user : users) {
                JSONObject objectTaxe = new JSONObject();
                objectTaxe.put("id_user", user.getId());
                objectTaxe.put("name_user", user.getName());
                objectTaxe.put("turnover_user", user.getTotal());
                usersArray.put(objectTaxe);
            }
            objectRoot.put("users", usersArray);
            objectRoot.put("host_name", AppLocal.source_order);
            objectRoot.put("turnover_canceled", (double) results[8]);
            JSONArray canceledOrdersArray = new JSONArray();
            for (TicketInfo ticket : ordersCanceled) {
                JSONObject objectCanceledOrder = new JSONObject();
                objectCanceledOrder.put("num_order", ticket.getNumberOrderTorint());
                objectCanceledOrder.put("date_order", dateFormatterFull.format(ticket.getDate()));
                objectCanceledOrder.put("user_order", ticket.getUser() != null ? ticket.getUser().getName() : "");
                objectCanceledOrder.put("total_order", ticket.getTotal());
                canceledOrdersArray.put(objectCanceledOrder);
            }
            objectRoot.put("canceled_order", canceledOrdersArray);
            JSONArray discountOrdersArray = new JSONArray();
            for (TicketInfo ticket : discountOrders) {
                JSONObject objectDiscountOrder = new JSONObject();
                objectDiscountOrder.put("num_order", ticket.getNumberOrderTorint());
                objectDiscountOrder.put("date_order", dateFormatterFull.format(ticket.getDate()));
                objectDiscountOrder.put("user_order", ticket.getUser() != null ? ticket.getUser().getName() : "");
                objectDiscountOrder.put("total_order", ticket.getTotal());
                discountOrdersArray.put(objectDiscountOrder);
            }
            objectRoot.put("discount_order", discountOrdersArray);
            objectRoot.put("turnoverLasWeekSameHour", (double) results[11]);
            JSONArray salesHourArray = new JSONArray();
            for (HourInfo mHourInfo : salesHour) {
                JSONObject objectHourInfo = new JSONObject();
                objectHourInfo.put("hour", mHourInfo.getHour());
                objectHourInfo.put("turnover", mHourInfo.getTurnover());
                objectHourInfo.put("nbOrders", mHourInfo.getOrders());
                salesHourArray.put(objectHourInfo);
            }
            objectRoot.put("statisticByHour", salesHourArray);
            objectRoot.put("type.equipement",AppLocal.modeCaisse);
            return objectRoot;
        }
        return null;
    }

    /**
     * Fetches the report of every BorneInfo equipment with an IP address, by POSTing the period to
     * port 9095 at /items/getRapport, and merges each "OK" reply into one map. An equipment that
     * fails with an I/O error is listed under "not_available". Other errors are only logged.
     */
    public LinkedHashMap<String, Object> getRapportEquippements(Date dateStart, Date dateEnd, boolean only_borne) {
        String reponse;
        LinkedHashMap<String, Object> map_infos = new LinkedHashMap<>();
        fr.brivevio.dorreria.services.BorneService mBorneService = fr.brivevio.dorreria.services.BorneService.getInstance();
        List<BorneInfo> equipments = mBorneService.getBornes();
        List<String> not_available = new ArrayList<>();
        System.out.println("+++++++++++++++equipments" + equipments.size());
        if (equipments != null) {
            for (BorneInfo equipement : equipments) {
                System.out.println("++++++++++++++equipement " + equipement.getName_borne());
                if (equipement != null &&
                        equipement.getAddress_ip() != null &&
                        !equipement.getAddress_ip().isEmpty()) {
                    try {
                        String url = "http://" + equipement.getAddress_ip() + ":9095/items/getRapport";
                        JSONObject json = new JSONObject();
                        json.put("date_start", dateFormatterFull.format(dateStart));
                        json.put("date_end", dateFormatterFull.format(dateEnd));
                        json.put("only_borne", only_borne);
                        OkHttpClient client = new OkHttpClient();
                        RequestBody body = RequestBody.create(JSON, json.toString());
                        Request request = new Request.Builder().url(url).post(body).build();
                        Response response = client.newCall(request).execute();
                        if (response.code() == 200) {
                            reponse = response.body().string();
                            JSONObject jsonResponse = new JSONObject(reponse);
                            if (!jsonResponse.isNull("message")) {
                                String message = jsonResponse.getString("message");
                                if (message != null && message.equals("OK")) {
                                    JSONObject data = jsonResponse.getJSONObject("data");
                                    getInfosZ(data, map_infos);
                                }
                            }
                        }
                    } catch (IOException ex) {
                        not_available.add(equipement.getName_borne());
                        LogToFile.log("severe", ex.getMessage(), ex);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }

        }
        if (!not_available.isEmpty()) {
            map_infos.put("not_available", not_available);
        }
        return map_infos;
    }


    // Adds one equipment's remote report to the totals accumulated in map_infos.
    private void getInfosZ(JSONObject data, LinkedHashMap<String, Object> map_infos) {
        // Each numeric field defaults to 0 when absent and is added to any total already in the
        // map. The lists are rebuilt from JSON and merged by name, id or hour.
        double turnover = data.isNull("turnover") ? 0.0 : data.getDouble("turnover");
        int nbOrder = data.isNull("nbOrders") ? 0 : data.getInt("nbOrders");
        double totalDiscount = data.isNull("totalDiscount") ? 0.0 : data.getDouble("totalDiscount");
        double totalDiscountLines = data.isNull("totalDiscountLines") ? 0.0 : data.getDouble("totalDiscountLines");
        double turnoverCanceled = data.isNull("turnover_canceled") ? 0.0 : data.getDouble("turnover_canceled");
        double turnoverLasWeekSameHour = data.isNull("turnoverLasWeekSameHour") ? 0.0 : data.getDouble("turnoverLasWeekSameHour");
        String host_name = data.isNull("host_name") ? null : data.getString("host_name");
        String type_equipement = data.isNull("type.equipement") ? null : data.getString("type.equipement");
        if (map_infos.get("turnover") != null) {
            double oldTurnover = (double) map_infos.get("turnover");
            map_infos.replace("turnover", oldTurnover + turnover);
        } else {
            map_infos.put("turnover", turnover);
        }
        if (map_infos.get("nbOrders") != null) {
            int oldNbOrder = (int) map_infos.get("nbOrders");
            map_infos.replace("nbOrders", oldNbOrder + nbOrder);
        } else {
            map_infos.put("nbOrders", nbOrder);
        }
        if (map_infos.get("totalDiscount") != null) {
            double oldTotalDiscount = (double) map_infos.get("totalDiscount");
            map_infos.replace("totalDiscount", oldTotalDiscount + totalDiscount);
        } else {
            map_infos.put("totalDiscount", totalDiscount);
        }
        if (map_infos.get("totalDiscountLines") != null) {
            double oldTotalDiscountLines = (double) map_infos.get("totalDiscountLines");
            map_infos.replace("totalDiscountLines", oldTotalDiscountLines + totalDiscountLines);
        } else {
            map_infos.put("totalDiscountLines", totalDiscountLines);
        }
        if (map_infos.get("turnover_canceled") != null) {
            double oldTurnoverCanceled = (double) map_infos.get("turnover_canceled");
            map_infos.replace("turnover_canceled", oldTurnoverCanceled + turnoverCanceled);
        } else {
            map_infos.put("turnover_canceled", turnoverCanceled);
        }
        if (map_infos.get("turnoverLasWeekSameHour") != null) {
            double oldTurnoverLasWeekSameHour = (double) map_infos.get("turnoverLasWeekSameHour");
            map_infos.replace("turnoverLasWeekSameHour", oldTurnoverLasWeekSameHour + turnoverLasWeekSameHour);
        } else {
            map_infos.put("turnoverLasWeekSameHour", turnoverLasWeekSameHour);
        }
        if (!data.isNull("payments")) {
            List<PaymentLine> payments = new ArrayList<>();
            JSONArray arrayPayments = data.getJSONArray("payments");
            for (int i = 0; i < arrayPayments.length(); i++) {
                JSONObject objPayment = arrayPayments.getJSONObject(i);
                PaymentLine mPaymentLine = new PaymentLine();
                mPaymentLine.setM_PaymentType(objPayment.getString("name_payment"));
                mPaymentLine.setM_PaymentValue(objPayment.getDouble("total_payment"));
                mPaymentLine.setNombre(objPayment.getInt("number_payment"));
                payments.add(mPaymentLine);
            }
            if (map_infos.get("payments") != null) {
                setPayment(map_infos, payments);
            } else {
                map_infos.put("payments", payments);
            }
        }
        if (!data.isNull("typeOrders")) {
            List<RankTypeOrder> typeOrders = new ArrayList<>();
            JSONArray arrayTypeOrders = data.getJSONArray("typeOrders");
            for (int i = 0; i < arrayTypeOrders.length(); i++) {
                JSONObject objTypeOrders = arrayTypeOrders.getJSONObject(i);
                RankTypeOrder typeOrder = new RankTypeOrder();
                typeOrder.setName(objTypeOrders.getString("name_type_order"));
                typeOrder.setCa(objTypeOrders.getDouble("turnover_type_order"));
                typeOrders.add(typeOrder);
            }
            if (map_infos.get("typeOrders") != null) {
                setTypeOrders(map_infos, typeOrders);
            } else {
                map_infos.put("typeOrders", typeOrders);
            }
        }
        if (!data.isNull("taxes")) {
            List<TaxeLine> taxes = new ArrayList<>();
            JSONArray arrayTaxes = data.getJSONArray("taxes");
            for (int i = 0; i < arrayTaxes.length(); i++) {
                JSONObject objTaxe = arrayTaxes.getJSONObject(i);
                TaxeLine taxe = new TaxeLine();
                taxe.setId(objTaxe.getString("id_taxe"));
                taxe.setName(objTaxe.getString("name_taxe"));
                taxe.setTax(objTaxe.getDouble("taxe"));
                taxes.add(taxe);
            }
            if (map_infos.get("taxes") != null) {
                setTaxes(map_infos, taxes);
            } else {
                map_infos.put("taxes", taxes);
            }
        }
        if (!data.isNull("users")) {
            List<UserCaisseInfo> users = new ArrayList<>();
            JSONArray arrayTaxes = data.getJSONArray("users");
            for (int i = 0; i < arrayTaxes.length(); i++) {
                JSONObject objTaxe = arrayTaxes.getJSONObject(i);
                UserCaisseInfo user = new UserCaisseInfo();
                user.setM_sId(objTaxe.getString("id_user"));
                user.setM_sName(objTaxe.getString("name_user"));
                user.setTotal(objTaxe.getDouble("turnover_user"));
                users.add(user);
            }
            if (map_infos.get("users") != null) {
                setUsers(map_infos, users);
            } else {
                map_infos.put("users", users);
            }
        }
        // Each equipment that reports a host name adds its own turnover entry, so per-equipment
        // totals stay visible next to the merged totals.
        if (host_name != null) {
            if (map_infos.get("equipments") != null) {
                List<EquipmentTurnover> oldEquipments = (List<EquipmentTurnover>) map_infos.get("equipments");
                oldEquipments.add(new EquipmentTurnover(host_name, turnover, type_equipement));
            } else {
                List<EquipmentTurnover> equipments = new ArrayList<>();
                equipments.add(new EquipmentTurnover(host_name, turnover, type_equipement));
                map_infos.put("equipments", equipments);
            }
        }

        if (!data.isNull("canceled_order")) {
            List<TicketInfo> canceledOrders = new ArrayList<>();
            JSONArray arrayCanceledOrders = data.getJSONArray("canceled_order");
            for (int i = 0; i < arrayCanceledOrders.length(); i++) {
                try {
                    JSONObject objCanceledOrder = arrayCanceledOrders.getJSONObject(i);
                    String date_order = objCanceledOrder.getString("date_order");
                    TicketInfo canceledOrder = new TicketInfo();
                    canceledOrder.setNumero_order(objCanceledOrder.getInt("num_order"));
                    canceledOrder.setUser(new UserInfo("", objCanceledOrder.getString("user_order")));
                    // A cancelled order whose date does not parse is skipped; the rest are
                    // appended.
                    canceledOrder.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date_order));
                    canceledOrder.setTotal(objCanceledOrder.getDouble("total_order"));
                    canceledOrders.add(canceledOrder);
                }catch (ParseException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            if (map_infos.get("canceled_order") != null) {
                List<TicketInfo> oldCanceledOrders = (List<TicketInfo>) map_infos.get("canceled_order");
                oldCanceledOrders.addAll(canceledOrders);
            } else {
                map_infos.put("canceled_order", canceledOrders);
            }
        }
        if (!data.isNull("discount_order")) {
            List<TicketInfo> discountOrders = new ArrayList<>();
            JSONArray arrayDiscountOrders = data.getJSONArray("discount_order");
            for (int i = 0; i < arrayDiscountOrders.length(); i++) {
                try {
                    JSONObject objDiscountOrder = arrayDiscountOrders.getJSONObject(i);
                    String date_order = objDiscountOrder.getString("date_order");
                    TicketInfo discountOrder = new TicketInfo();
                    discountOrder.setNumero_order(objDiscountOrder.getInt("num_order"));
                    discountOrder.setUser(new UserInfo("", objDiscountOrder.getString("user_order")));
                    discountOrder.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date_order));
                    discountOrder.setTotal(objDiscountOrder.getDouble("total_order"));
                    discountOrders.add(discountOrder);
                }catch (ParseException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            if (map_infos.get("discount_order") != null) {
                List<TicketInfo> oldDiscountOrders = (List<TicketInfo>) map_infos.get("discount_order");
                oldDiscountOrders.addAll(discountOrders);
            } else {
                map_infos.put("discount_order", discountOrders);
            }
        }
        if (!data.isNull("statisticByHour")) {
            List<HourInfo> salesHour = new ArrayList<>();
            JSONArray arraySalesHour = data.getJSONArray("statisticByHour");
            for (int i = 0; i < arraySalesHour.length(); i++) {
                JSONObject objHourInfo = arraySalesHour.getJSONObject(i);
                HourInfo mHourInfo = new HourInfo();
                mHourInfo.setHour(objHourInfo.getInt("hour"));
                mHourInfo.setTurnover(objHourInfo.getDouble("turnover"));
                mHourInfo.setOrders(objHourInfo.getInt("nbOrders"));
                salesHour.add(mHourInfo);
            }
            if (map_infos.get("statisticByHour") != null) {
                setSalesHours(map_infos, salesHour);
            } else {
                map_infos.put("statisticByHour", salesHour);
            }
        }


    }

    /**
     * Adds each payment to the existing line of the same type, summing value and count. A type not
     * seen yet is appended.
     */
    private void setPayment(LinkedHashMap<String, Object> map_infos, List<PaymentLine> payments) {
        List<PaymentLine> oldPayments = (List<PaymentLine>) map_infos.get("payments");
        for (PaymentLine payment : payments) {
            int found = -1;
            for (PaymentLine oldPayment : oldPayments) {
                // "Avoir" lines are only merged when both amounts have the same sign
                if (payment.getM_PaymentType().equals(oldPayment.getM_PaymentType()) &&
                        (!oldPayment.getM_PaymentType().equalsIgnoreCase("Avoir") ||
                                (oldPayment.getM_PaymentType().equalsIgnoreCase("Avoir") &&
                                        (payment.getM_PaymentValue() > 0.0 && oldPayment.getM_PaymentValue() > 0.0) ||
                                        (payment.getM_PaymentValue() <= 0.0 && oldPayment.getM_PaymentValue() <= 0.0)))) {
                    found = 1;
                    oldPayment.setM_PaymentValue(payment.getM_PaymentValue() + oldPayment.getM_PaymentValue());
                    oldPayment.setNombre(payment.getNombre() + oldPayment.getNombre());
                    break;
                }
            }
            if (found == -1) {
                oldPayments.add(payment);
            }
        }


    }

    /**
     * Order types are merged by name, adding their turnover.
     */
    private void setTypeOrders(LinkedHashMap<String, Object> map_infos, List<RankTypeOrder> typeOrders) {
        List<RankTypeOrder> oldTypeOrders = (List<RankTypeOrder>) map_infos.get("typeOrders");
        for (RankTypeOrder typeOrder : typeOrders) {
            int found = -1;
            for (RankTypeOrder oldTypeOrder : oldTypeOrders) {
                if (typeOrder.getName().equals(oldTypeOrder.getName())) {
                    oldTypeOrder.setCa(oldTypeOrder.getCa() + typeOrder.getCa());
                    found = 1;
                    break;
                }
            }
            if (found == -1) {
                oldTypeOrders.add(typeOrder);
            }
        }
    }

    /**
     * Taxes are merged by id, adding the tax amount. A tax whose id is null is never merged and is
     * appended as it is.
     */
    private void setTaxes(LinkedHashMap<String, Object> map_infos, List<TaxeLine> taxes) {
        List<TaxeLine> oldTaxes = (List<TaxeLine>) map_infos.get("taxes");
        for (TaxeLine taxe : taxes) {
            int found = -1;
            for (TaxeLine oldTaxe : oldTaxes) {
                if (taxe.getId() != null && oldTaxe.getId() != null && taxe.getId().equals(oldTaxe.getId())) {
                    oldTaxe.setTax(oldTaxe.getTax() + taxe.getTax());
                    found = 1;
                    break;
                }
            }
            if (found == -1) {
                oldTaxes.add(taxe);
            }
        }
    }

    /**
     * Users are merged by name, not by id, adding their turnover.
     */
    private void setUsers(LinkedHashMap<String, Object> map_infos, List<UserCaisseInfo> users) {
        List<UserCaisseInfo> oldUsers = (List<UserCaisseInfo>) map_infos.get("users");
        for (UserCaisseInfo user : users) {
            int found = -1;
            for (UserCaisseInfo oldUser : oldUsers) {
                if (user.getName().equals(oldUser.getName())) {
                    oldUser.setTotal(oldUser.getTotal() + user.getTotal());
                    found = 1;
                    break;
                }
            }
            if (found == -1) {
                oldUsers.add(user);
            }
        }
    }

    public void getInfosZ(Object[] infos_local, LinkedHashMap<String, Object> map_infos) {
        // Merges this register's own figures into the map. It expects the 15-slot array built by
        // getXGlobal and getXLocal, where slot 13 holds losses and slot 14 money movements. The
        // equipment entry uses AppLocal.source_order with type "Caisse".
        double turnover = (double) infos_local[0];
        int nbOrder = (int) infos_local[1];
        double totalDiscount = (double) infos_local[5];
        double totalDiscountLines = (double) infos_local[6];
        double turnoverCanceled = (double) infos_local[8];
        double turnoverLasWeekSameHour = (double) infos_local[11];
        if (map_infos.get("turnover") != null) {
            double oldTurnover = (double) map_infos.get("turnover");
            map_infos.replace("turnover", oldTurnover + turnover);
        } else {
            map_infos.put("turnover", turnover);
        }
        if (map_infos.get("nbOrders") != null) {
            int oldNbOrder = (int) map_infos.get("nbOrders");
            map_infos.replace("nbOrders", oldNbOrder + nbOrder);
        } else {
            map_infos.put("nbOrders", nbOrder);
        }
        if (map_infos.get("totalDiscount") != null) {
            double oldTotalDiscount = (double) map_infos.get("totalDiscount");
            map_infos.replace("totalDiscount", oldTotalDiscount + totalDiscount);
        } else {
            map_infos.put("totalDiscount", totalDiscount);
        }
        if (map_infos.get("totalDiscountLines") != null) {
            double oldTotalDiscountLines = (double) map_infos.get("totalDiscountLines");
            map_infos.replace("totalDiscountLines", oldTotalDiscountLines + totalDiscountLines);
        } else {
            map_infos.put("totalDiscountLines", totalDiscountLines);
        }
        if (map_infos.get("turnover_canceled") != null) {
            double oldTurnoverCanceled = (double) map_infos.get("turnover_canceled");
            map_infos.replace("turnover_canceled", oldTurnoverCanceled + turnoverCanceled);
        } else {
            map_infos.put("turnover_canceled", turnoverCanceled);
        }
        if (map_infos.get("turnoverLasWeekSameHour") != null) {
            double oldTurnoverLasWeekSameHour = (double) map_infos.get("turnoverLasWeekSameHour");
            map_infos.replace("turnoverLasWeekSameHour", oldTurnoverLasWeekSameHour + turnoverLasWeekSameHour);
        } else {
            map_infos.put("turnoverLasWeekSameHour", turnoverLasWeekSameHour);
        }
        List<PaymentLine> payments = (List<PaymentLine>) infos_local[2];
        if (map_infos.get("payments") != null) {
            setPayment(map_infos, payments);
        } else {
            map_infos.put("payments", payments);
        }
        List<RankTypeOrder> typeOrders = (List<RankTypeOrder>) infos_local[3];
        if (map_infos.get("typeOrders") != null) {
            setTypeOrders(map_infos, typeOrders);
        } else {
            map_infos.put("typeOrders", typeOrders);
        }
        List<TaxeLine> taxes = (List<TaxeLine>) infos_local[4];
        if (map_infos.get("taxes") != null) {
            setTaxes(map_infos, taxes);
        } else {
            map_infos.put("taxes", taxes);
        }
        List<UserCaisseInfo> users = (List<UserCaisseInfo>) infos_local[7];
        if (map_infos.get("users") != null) {
            setUsers(map_infos, users);
        } else {
            map_infos.put("users", users);
        }
        String host_name = AppLocal.source_order;
        String type_equipement = "Caisse";
        if (host_name != null) {
            if (map_infos.get("equipments") != null) {
                List<EquipmentTurnover> oldEquipments = (List<EquipmentTurnover>) map_infos.get("equipments");
                oldEquipments.add(new EquipmentTurnover(host_name, turnover, type_equipement));
            } else {
                List<EquipmentTurnover> equipments = new ArrayList<>();
                equipments.add(new EquipmentTurnover(host_name, turnover, type_equipement));
                map_infos.put("equipments", equipments);
            }
        }

        List<TicketInfo> canceledOrders = (List<TicketInfo>) infos_local[9];
        if (map_infos.get("canceled_order") != null) {
            List<TicketInfo> oldCanceledOrders = (List<TicketInfo>) map_infos.get("canceled_order");
            oldCanceledOrders.addAll(canceledOrders);
        } else {
            map_infos.put("canceled_order", canceledOrders);
        }


        List<TicketInfo> discountOrders = (List<TicketInfo>) infos_local[10];
        if (map_infos.get("discount_order") != null) {
            List<TicketInfo> oldDiscountOrders = (List<TicketInfo>) map_infos.get("discount_order");
            oldDiscountOrders.addAll(discountOrders);
        } else {
            map_infos.put("discount_order", discountOrders);
        }

        List<HourInfo> salesByHour = (List<HourInfo>) infos_local[12];
        if (map_infos.get("statisticByHour") != null) {
            setSalesHours(map_infos, salesByHour);
        } else {
            map_infos.put("statisticByHour", salesByHour);
        }

        List<PertEntity> listPetEntity = (List<PertEntity>) infos_local[13];
        if (map_infos.get("Pertes") != null) {
            List<PertEntity> oldlistPeInfos = (List<PertEntity>) map_infos.get("Pertes");
            oldlistPeInfos.addAll(listPetEntity);
        } else {
            map_infos.put("Pertes", listPetEntity);
        }

        List<MoneyMouvement> listMoneyMouvement = (List<MoneyMouvement>) infos_local[14];
        if (map_infos.get("money_mouvement") != null) {
            List<MoneyMouvement> oldlistMoneyMouvement = (List<MoneyMouvement>) map_infos.get("money_mouvement");
            oldlistMoneyMouvement.addAll(listMoneyMouvement);
        } else {
            map_infos.put("money_mouvement", listMoneyMouvement);
        }
    }



    /**
     * Reports a used promo code in the background.
     */
    private void sendUsedPromocode(String promo_code, String type, String customerPhone) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mPromoCodeService.sendUsedPromocode(promo_code, type, customerPhone);
            }
        });
    }


    /**
     * Maps the order origin to the source sent with a promo code. Inside orders are "Drive" or
     * "caisse" on a register, and "borne" elsewhere. Sent-from "web" becomes "Clickandcollect",
     * and other values pass through; with neither origin nor sender, an empty string is returned.
     */
    private String getSourceOrder(TicketInfo ticket) {
        if (ticket.getOrdered_from() != null && ticket.getOrdered_from().equals("inside")) {
            if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")) {
                if (ticket.getType() != null && ticket.getType().equalsIgnoreCase("Drive")) {
                    return "Drive";
                }else{
                return "caisse";}
            } else {
                return "borne";
            }
        } else if (ticket.getSent_from() != null) {
            switch (ticket.getSent_from()) {
                case "borne":
                    return "borne";
                case "web":
                    return "Clickandcollect";
                default:
                    return ticket.getSent_from();
            }
        } else {
            return "";
        }
    }

    /**
     * Reports the promo code when the ticket has a discount whose label starts with "Code promo".
     * The code is the text after the first 11 characters: "Code promo ABC" gives "ABC".
     */
    private void sendUsedPromocode(TicketInfo ticket) {
        if (ticket.getDiscount() != 0
                && ticket.getLabel_discount() != null
                && ticket.getLabel_discount().startsWith("Code promo")) {
            String promo_code = ticket.getLabel_discount().substring(11);
            String type = getSourceOrder(ticket);
            sendUsedPromocode(promo_code, type, ticket.getCustomerPhone());
        }
    }

  
/**
 * Global X report: the remote equipment reports are collected first, then this register's own
 * figures, losses and money movements are merged into the same map. It returns null on any error.
 */
public LinkedHashMap<String, Object> getXGlobal(Date dateStart, Date dateEnd) {
    try {
      List<TicketInfo> ordersCanceled = dlSales.loadTicketCanceled(dateStart, dateEnd);
      List<RankTypeOrder> dataTypeOrders = AppLocal.dlStats.loadSatisticOrderByType(dateStart, dateEnd);
      List<TicketInfo> discountOrders = dlSales.discountOrders(dateStart, dateEnd);
      double caNet = dlSales.getCA(dateStart, dateEnd);
      List<UserCaisseInfo> users = dlSales.getCAbyUser(dateStart, dateEnd);
      List<PaymentLine> payments = dlSales.loadPayment(dateStart, dateEnd);
      List<TaxeLine> taxes = dlSales.getTaxesBetwen(dateStart, dateEnd);
      double caCanceled = dlSales.getTurnoverCanceled(dateStart, dateEnd);
      Integer m_iSales = dlSales.getNbOrder(dateStart, dateEnd);
      Double totalDiscount = AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage") + AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
      Double totalDiscountOnLines = AppLocal.dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
      int currentHour = new Date().getHours();
      Calendar calendarStart = Calendar.getInstance();
      calendarStart.setTime(dateStart);
      calendarStart.add(Calendar.DATE, -4);
      Date dateStartLastWeek = calendarStart.getTime();
      Calendar calendarEnd = Calendar.getInstance();
      calendarEnd.setTime(dateEnd);
      calendarEnd.add(Calendar.DATE, -4);
      Date dateEndLastWeek = calendarEnd.getTime();
      Double turnoverLasWeekSameHour = AppLocal.dlStats.loadSatisticByHour(dateStartLastWeek, dateEndLastWeek, currentHour);
      List<HourInfo> salesByHour = AppLocal.dlStats.loadSatisticByHour(dateStart, dateEnd, false);
      LinkedHashMap<String, Object> map_infos = getRapportEquippements(dateStart,dateEnd, false);
      List<PertEntity> pertesInfos = mPertEntityServices.findPertByTimeRange(dateStart,dateEnd);
      List<MoneyMouvement> mouvementsMoney = mMoneyMouvementServices.findMouvementByTimeRange(dateStart,dateEnd);
      if (map_infos != null) {
        Object[] infos_local = new Object[15];
        infos_local[0] = caNet;
        infos_local[1] = m_iSales;
        infos_local[2] = payments;
        infos_local[3] = dataTypeOrders;
        infos_local[4] = taxes;
        infos_local[5] = totalDiscount;
        infos_local[6] = totalDiscountOnLines;
        infos_local[7] = users;
        infos_local[8] = caCanceled;
        infos_local[9] = ordersCanceled;
        infos_local[10] = discountOrders;
        infos_local[11] = turnoverLasWeekSameHour;
        infos_local[12] = salesByHour;
        infos_local[13] = pertesInfos;
        infos_local[14] = mouvementsMoney;
        getInfosZ(infos_local, map_infos);
      }
      return map_infos;
    } catch (Exception ex) {
      LogToFile.log("severe", ex.getMessage(), ex);
    }
    return null;
  }

  
    /**
     * Cancels an online order by its online id. It reloads the address, customer, lines and
     * payments, then cancels the shared and kitchen orders when present. The ticket itself is
     * cancelled only when it is paid with a positive total. The reason written is the
     * reason_cancel field.
     */
    void cancelOrder(String id_order, String cancel_reason) {
        try {
            TicketInfo ticket = dlSales.getTicketByOnlineId(id_order);
            if (ticket != null) {
                if (mAddressService == null) {
                  mAddressService = AddressService.getInstance();
                }
                ticket.setAddressInfo(mAddressService.findOne(ticket.getAddress()));
                ticket.setCustomer(dlSales.loadCustomerExt(ticket.getCustomerId()));
                List<TicketLineInfo> lines = dlSales.loadLines(ticket.getId());
                List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticket.getId());
                lines.addAll(linesExterne);
                ticket.setLines(lines);
                for (TicketLineInfo line : ticket.getLines()) {
                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
                    line.setListIngredientsIN(ingrediens);
                }
                ticket.setReason_cancel(reason_cancel);
                if (AppLocal.KITCHEN_COMPOSITE && ticket.getId_shared_order() != 0) {
                    mTicketSharedService.cancelOrder(ticket.getId_shared_order(), null);
                }
                if (AppLocal.KITCHEN_COMPOSITE) {
                    orderService.cancelOrder(ticket.getId());
                }
                ticket.setPayments(dlSales.findPaymetsByIdTicket(ticket.getId()));
                if (ticket.isPaid() && ticket.getTotalOrder() > 0) {
                    cancelTicket(ticket);
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

  /**
   * Cancels the paid ticket as cash ("Espece") in the name of the current user, and reports it to
   * the statistics service in the background. It reloads the cancelled ticket's details to print
   * it, then prints the kitchen cancellation.
   */
  private void cancelTicket(TicketInfo ticket) throws BasicException {
    UserInfo user = getCurrentUser();
    TicketInfo ti = dlSales.cancelOrder(ticket, ticket.getReason_cancel(), user.getId(), "Espece");
    final TicketInfo ticketTracked = (TicketInfo) ticket.clone();
    if (AppLocal.IS_STATS_ONLINE_ENABLED) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mPostgreService = PostgreService.getInstance();
                mPostgreService.canceledOrder(ticketTracked);
            }
        }).start();
    }
    if (mAddressService == null) {
      mAddressService = AddressService.getInstance();
    }
    ti.setAddressInfo(mAddressService.findOne(ti.getAddress()));
    ti.setCustomer(dlSales.loadCustomerExt(ti.getCustomerId()));
    List<TicketLineInfo> lines = dlSales.loadLines(ti.getId());
    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ti.getId());
    lines.addAll(linesExterne);
    ti.setLines(lines);
    printCanceledOrder(ti);
    printCanceledTicketAndLoadTable(ticket);
  }

    /**
     * Fills the shared kitchen lists for the ticket, then prints the cancellation from them in the
     * background. It notifies the user and sets AppLocal.CANCEL_ORDER.
     */
    private void printCanceledTicketAndLoadTable(TicketInfo ticket) throws BasicException {
        prepareTicketCuisine(ticket);
        final TicketInfo tikcetToSend = (TicketInfo) ticket.clone();
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {
                printKitchenTicketCanceld(tikcetToSend);
            }
        });
        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
        AppLocal.CANCEL_ORDER = true;
    }

  /**
   * Hourly sales are merged by hour, adding turnover and order count; a new hour is appended.
   */
  private void setSalesHours(LinkedHashMap<String, Object> map_infos, List<HourInfo> salesByHour) {
    List<HourInfo> oldSalesByHour = (List<HourInfo>) map_infos.get("statisticByHour");
    // comparer les deux tableaux salesByHour :
    for (HourInfo mHourInfo : salesByHour) {
      int found = -1;
      for (HourInfo mOldHourInfo : oldSalesByHour) {
        if (mHourInfo.getHour() == mOldHourInfo.getHour()) {
          mOldHourInfo.setTurnover(mOldHourInfo.getTurnover() + mHourInfo.getTurnover());
          mOldHourInfo.setOrders(mOldHourInfo.getOrders() + mHourInfo.getOrders());
          found = 1;
          break;
        }
      }
      if (found == -1) {
        oldSalesByHour.add(mHourInfo);
      }
    }
  }

  /**
   * Rassemble les informations du rapport Z de la période.
   */
   public Object[] getInfosZ(Date dateStart, Date dateEnd, double oldFondClose){
        // Builds the 19-slot Z report array. In particular [14] HT and [15] tax are summed from
        // the day's tax lines, [16] and [18] hold the cash expected at close, and [17] holds the
        // total courses. It returns null on a data error without logging it.
        try {
            double htAmount = 0.0;
            double taxAmount = 0.0;
            // récupérer le nb de commande et le ca de la journée
            double caNet = dlSales.getCA(dateStart);
            Integer m_iSales = dlSales.getNbOrder();
            double caCanceled = dlSales.getCACanceled();
            List<TaxeLine> taxes = dlSales.getTaxeByDate();
            List<PaymentLine> payments = dlSales.loadPayment(dateStart, dateEnd);
            // recupérer le CA par utilisateur sur la période courrante
            List<UserCaisseInfo> users = dlSales.getCAbyUser();
            List<TicketInfo> ordersCanceled = dlSales.loadTicketCanceled(dateStart, dateEnd);
            List<LogPanier> logs = dlSales.loadLogPanier(dateStart, dateEnd);
            List<RankTypeOrder> dataTypeOrders = AppLocal.dlStats.loadSatisticOrderByType(dateStart, dateEnd);
            int nb_ticket_resto = AppLocal.dlStats.getCountModePaymentByDate(dateStart, dateEnd, "Ticket Resto");
            int nb_cb = AppLocal.dlStats.getCountModePaymentByDate(dateStart, dateEnd, "CB");
            List<TicketInfo> discountOrders = dlSales.discountOrders(dateStart, dateEnd);
            Double totalDiscount = AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage") + AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
            Double totalDiscountOnLines = AppLocal.dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
            for (TaxeLine taxe : taxes) {
                htAmount = htAmount + taxe.getHt();
                taxAmount = taxAmount + taxe.getTax();
            }
            double fondClose = 0;
            // obtenir le fond de caisse à fermer :
            for (PaymentLine payment : payments) {
                if (payment.getM_PaymentType().equals("Espece")) {
                    fondClose = payment.getM_PaymentValue();
                }
            }
            fondClose = fondClose + oldFondClose;
            fondClose = fondClose - dlSales.getTotalCourses();
           double fondcaisseReel = fondClose;
            double val_course = dlSales.getTotalCourses();
            Object[] infos_Z = new Object[19];
            infos_Z[0] = caNet;
            infos_Z[1] = m_iSales;
            infos_Z[2] = payments;
            infos_Z[3] = dataTypeOrders;
            infos_Z[4] = taxes;
            infos_Z[5] = totalDiscount;
            infos_Z[6] = totalDiscountOnLines;
            infos_Z[7] = users;
            infos_Z[8] = caCanceled;
            infos_Z[9] = ordersCanceled;
            infos_Z[10] = discountOrders;
            infos_Z[11] = logs;
            infos_Z[12] = nb_ticket_resto;
            infos_Z[13] = nb_cb;
            infos_Z[14] = htAmount;
            infos_Z[15] = taxAmount;
            infos_Z[16] = fondcaisseReel;
            infos_Z[17] = val_course;
            infos_Z[18] = fondClose;
            return infos_Z;
        } catch (BasicException ex) {
            
            return null;
        }
      }

   

    /**
     * Closes the register. It sets the closing float, saves the closure with its Z totals, and
     * prints the Z report in the background. result[0] is the float entered at close and result[2]
     * the computed float shown on the report.
     */
    public void closeCaisse(final Object[] infos_Z, Object[] result, final CaisseInfo mCaisseInfo)  {
        
        try {
            double fondClose = (double) infos_Z[18];
            fondcaissecalcule = 0;
            double course_result = (double) result[0];
            // A non-zero float entered at close either becomes the closing float (when
            // WRITE_FOND_CAISSE is on) or is recorded as a "fond caisse" course and subtracted.
            // Example: 430 expected with 100 entered gives 330.
            if (course_result != 0) {
                if (AppLocal.WRITE_FOND_CAISSE) {
                    fondClose = course_result;
                } else {
                    Course course = new Course();
                    course.setProduct("fond caisse");
                    course.setUser(m_App.getAppUserView().getUser().getUserInfo());
                    course.setUnit(1);
                    course.setCreated(new Date());
                    course.setPrice(course_result);
                    course.setDate_validation(new Date());
                    AppLocal.dlProduct.addCource(course);
                    fondClose = (double) fondClose - course_result;
                }
                fondcaissecalcule = (double) result[2];
            }
            mCaisseInfo.setOuverte(false);
               // récupérer les articles courses
                List<Course> courses=AppLocal.dlProduct.getCourses();
             mCaisseInfo.setDateClose(new Date());
             mCaisseInfo.setUser_close(m_App.getAppUserView().getUser().getUserInfo());
             mCaisseInfo.setFondClose(fondClose);
             CaisseZ caisseZ = new CaisseZ();
             caisseZ.setDateClose(mCaisseInfo.getDateClose());
             caisseZ.setDateOpen(mCaisseInfo.getDateOpen());
             caisseZ.setCaisse(mCaisseInfo.getId());
             caisseZ.setUser_close_id(mCaisseInfo.getUser_close().getId());
             caisseZ.setUser_open_id(mCaisseInfo.getUser_open_id());
              caisseZ.setHtAmount((double) infos_Z[14]);
              caisseZ.setTaxAmount((double) infos_Z[15]);
              caisseZ.setTtcAmount((double) infos_Z[0]);
             try {
                 // A failed save is only logged; the Z report is still printed.
                 dlSales.closeCaisseWithoutCloture(mCaisseInfo, caisseZ, "j", (List<TaxeLine>)infos_Z[4], m_App.getAppUserView().getUser().getId());
             } catch (Exception ex) {
             LogToFile.log("severe", ex.getMessage(), ex);
             }
                 final double taxToSend=(double) infos_Z[15];
                 final MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                   Executors.newSingleThreadExecutor().execute(new Runnable() {

                    public void run() {
                        try {
                          PrinterHelper printer = new PrinterHelper();
                           Decreaser decreaser = new Decreaser(dlSales, DateUtils.SDF_YYYYMMDD.format(mCaisseInfo.getDateClose()), "Rapport de fermeture", null, new Integer(DateUtils.SDF_YYYYMMDD.format(mCaisseInfo.getDateClose())));
                          printer.printCloseCaisseCenter((int)infos_Z[1], (double)infos_Z[0], courses, (double)infos_Z[8], taxToSend, (List<PaymentLine>)infos_Z[2], (List<TaxeLine>) infos_Z[4], (List<UserCaisseInfo>)infos_Z[7], mCaisseInfo, marqueNF, mCaisseInfo.getDateOpen(), mCaisseInfo.getDateClose(), " Z Caisse ", (int)infos_Z[12], (double)infos_Z[5], (double)infos_Z[6], null,(List<TicketInfo>) infos_Z[9], (List<LogPanier>)infos_Z[11], (List<RankTypeOrder>)infos_Z[3], (int)infos_Z[13], decreaser, "day", AppLocal.NUMBER_PRINT_Z,(double)infos_Z[16],fondcaissecalcule,(List<TicketInfo>)infos_Z[10]); 
                        } catch (Exception ex) {
                          LogToFile.log("severe", ex.getMessage(), ex);
                        }
                       
                    }
                });
    
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }



   
    /**
     * Saves a kiosk card order as paid and returns whether it was saved, without printing or
     * sending anything. postSaveTicketCBBorne does that part afterwards.
     */
    public boolean saveTicketCBBorne(TicketInfo ticket, List<PaymentInfo> payments) {
        if (ticket.getLinesCount() > 0) {
            try {
                TableInfo table = checkAvailability(ticket.getNum_table());
                if (table != null) {
                    ticket.setTable(table);
                }
                boolean add_ticket = validOrder(false, ticket, null, true, null, null, true, payments, null, null, "paid", false, false, null);
                return add_ticket;
               
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
        return false;
    }

   



    /**
     * Prints and dispatches a kiosk card order saved by saveTicketCBBorne, as source "borne" with
     * payment type "CB". It then records loyalty with the account passed in.
     */
    public void postSaveTicketCBBorne(final TicketInfo ticket, final String holder_ticket, CustomerLoyalty mCustomerLoyalty) {
        TicketInfo ticketToSend = (TicketInfo) ticket.clone();
        final TicketInfo ticketLoyalty = (TicketInfo) ticket.clone();
        try {
            sendAndPrintOrder(ticketToSend, false, false, true, true, true, null, true, holder_ticket, "borne", true, "CB", true, false, false);
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        if (AppLocal.CUSTOMER_LOYALTY) {
            setCagnoteCustomer(mCustomerLoyalty, ticketLoyalty, AppLocal.CUSTOMER_LOYALTY_ID);
        }

    }

  /**
   * Débite le montant sur le TPE automate.
   *
   * @param total_order montant à débiter
   * @return [TPE activé, débit accepté, informations de retour du TPE (2)]
   */
  public Object[] paymentTPEAutomate(double total_order) {
    // The debit counts as accepted only when the first returned string is "1". The second and
    // third strings are passed back when present.
    Object[] results = new Object[4];
    results[0] = false;
    results[1] = false;
    results[2] = null;
    results[3] = null;
    double total = NumericUtils.round(total_order);
    TPEFacade facade = TPEFacade.getInstance(m_App);
    if (facade.isActivated()) {
      results[0] = true;
      String[] results_debit = facade.debitAutomate_Reservation(total);
      if (results_debit != null && results_debit.length > 0 && results_debit[0] != null && results_debit[0].equals("1")) {
        results[1] = true;
        results[2] = results_debit.length > 1 ? results_debit[1] : null;
        results[3] = results_debit.length > 2 ? results_debit[2] : null;
      }

    }
    return results;
  }

    /**
     * Attaches the customer with this phone to the ticket, creating one with an empty name if none
     * exists, and loads the loyalty cards. Errors are logged and the ticket keeps its previous
     * customer.
     */
    private void setCustomerTicket(TicketInfo ticket, String phone) {
        if (mCustomerService == null) {
            mCustomerService = CustomerService.getInstance();
        }
        try {
            CustomerInfo mCustomerInfo = mCustomerService.findOneByPhone(phone);
            if (mCustomerInfo == null) {
                mCustomerInfo = new CustomerInfo();
                mCustomerInfo.setName("");
                mCustomerInfo.setPhone(phone);
                mCustomerService.save(mCustomerInfo);
            }
            if (mCustomerInfo != null) {
                mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
            }
            ticket.setCustomer(mCustomerInfo);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Builds a ticket from the platform order JSON, saves it as pending without kitchen send or
     * print, then prints it. printTicketUber is used when the source is "ubereats", otherwise
     * printDishopOrder.
     */
    public void saveAndPrintDeliverooDishopTicket(JSONObject orderDeliverooDishop){
        try {
            final TicketInfo mTicketInfo = TicketInfoBuilder.create(null)
                    .objectOrder(orderDeliverooDishop)
                    .buildOrderDishop()
                    .toTicketInfo();
            validOrder(false, mTicketInfo, null, false, null, null, false, null, null, null, "pending", false, false, null);
            if ("ubereats".equals(mTicketInfo.getSource_order())) {
                printTicketUber(mTicketInfo);
            } else {
                printDishopOrder(mTicketInfo);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Prepares the shared kitchen lists on the caller's thread, then prints in the background. A
     * DISHOP_PRINTER value of 1 uses printDeliverooTicket; any other value prints kitchen tickets
     * on that printer from the shared lists.
     */
    public void printDishopOrder(TicketInfo mTicketInfo) throws BasicException {
        final MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
        prepareTicketCuisineDishop(mTicketInfo);
        Executors.newSingleThreadExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PrinterHelper printer = new PrinterHelper();
                            if (AppLocal.DISHOP_PRINTER == 1) {
                                printer.printDeliverooTicket(mTicketInfo, marqueNF);
                            } else {
                                final Decreaser decreaser = new Decreaser(dlSales, mTicketInfo.getId(), "Ticket cuisine", null, mTicketInfo.getNumero_order());
                                printer.printKitchenTickets(mTicketInfo, mTicketInfo.getType(),
                                        printers, productToSend, productSpLater, productEMP, productEmpLater,
                                        null, decreaser, null, linesdeleted, true, null, false, true);
                            }
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    }
                });
    }

    public void prepareTicketCuisineDishop(TicketInfo ticket) throws BasicException {
        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productEmpLater.clear();
        productSpLater.clear();
        listDelete.clear();
        prepareTicketCuisineDishop(ticket, printers, productToSend, productEMP,
                productSpLater, productEmpLater, linesdeleted);
    }

    /**
     * Sends every line, with no filtering, to the single printer AppLocal.DISHOP_PRINTER, and sets
     * that printer on each line.
     */
    private void prepareTicketCuisineDishop(TicketInfo ticket,
            List<PrinterInfo> printers,
            List<TicketLineInfo> productToSend,
            List<TicketLineInfo> productEMP,
            List<TicketLineInfo> productSpLater,
            List<TicketLineInfo> productEmpLater,
            List<TicketLineInfo> linesdeleted) throws BasicException {

        PrinterInfo printerKitchen = dlSales.getPrinterByID(AppLocal.DISHOP_PRINTER);
        printers.add(printerKitchen);
        for (TicketLineInfo line : ticket.getLines()) {
            line.setPrinterID(printerKitchen.getId());
            productToSend.add(line);
        }
    }

    /**
     * Recap with no failed-send flag and no borne order number.
     */
    private void printRecap(TicketInfo tikcetToSendToPrinter, boolean cb_borne) {
        printRecap(tikcetToSendToPrinter, cb_borne, false, null);
    }

    /**
     * Local X report: this register's figures, losses and money movements in a new map, with no
     * remote equipment. It returns null on any error.
     */
    public LinkedHashMap<String, Object> getXLocal(Date dateStart, Date dateEnd) {
        try {
            List<TicketInfo> ordersCanceled = dlSales.loadTicketCanceled(dateStart, dateEnd);
            List<RankTypeOrder> dataTypeOrders = AppLocal.dlStats.loadSatisticOrderByType(dateStart, dateEnd);
            List<TicketInfo> discountOrders = dlSales.discountOrders(dateStart, dateEnd);
            double caNet = dlSales.getCA(dateStart, dateEnd);
            List<UserCaisseInfo> users = dlSales.getCAbyUser(dateStart, dateEnd);
            List<PaymentLine> payments = dlSales.loadPayment(dateStart, dateEnd);
            List<TaxeLine> taxes = dlSales.getTaxesBetwen(dateStart, dateEnd);
            double caCanceled = dlSales.getTurnoverCanceled(dateStart, dateEnd);
            Integer m_iSales = dlSales.getNbOrder(dateStart, dateEnd);
            Double totalDiscount = AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage") + AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
            Double totalDiscountOnLines = AppLocal.dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
            int currentHour = new Date().getHours();
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(dateStart);
            calendarStart.add(Calendar.DATE, -4);
            Date dateStartLastWeek = calendarStart.getTime();
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(dateEnd);
            calendarEnd.add(Calendar.DATE, -4);
            Date dateEndLastWeek = calendarEnd.getTime();
            Double turnoverLasWeekSameHour = AppLocal.dlStats.loadSatisticByHour(dateStartLastWeek, dateEndLastWeek, currentHour);
            List<HourInfo> salesByHour = AppLocal.dlStats.loadSatisticByHour(dateStart, dateEnd, false);

            LinkedHashMap<String, Object> map_infos = new LinkedHashMap<String, Object>();
            List<PertEntity> pertesInfos = mPertEntityServices.findPertByTimeRange(dateStart, dateEnd);
            List<MoneyMouvement> mouvementsMoney = mMoneyMouvementServices.findMouvementByTimeRange(dateStart, dateEnd);
            Object[] infos_local = new Object[15];
            infos_local[0] = caNet;
            infos_local[1] = m_iSales;
            infos_local[2] = payments;
            infos_local[3] = dataTypeOrders;
            infos_local[4] = taxes;
            infos_local[5] = totalDiscount;
            infos_local[6] = totalDiscountOnLines;
            infos_local[7] = users;
            infos_local[8] = caCanceled;
            infos_local[9] = ordersCanceled;
            infos_local[10] = discountOrders;
            infos_local[11] = turnoverLasWeekSameHour;
            infos_local[12] = salesByHour;
            infos_local[13] = pertesInfos;
            infos_local[14] = mouvementsMoney;
            getInfosZ(infos_local, map_infos);
            return map_infos;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Credits the customer's first loyalty card with 10% of the non-card payments minus what the
     * card paid. Tickets of type 1 are skipped. Example: 20 paid in cash and 5 by the card gives
     * 0.1 × 20 − 5 = −3.
     */
    private void increaseCreditCustomer(TicketInfo ticket) {
        if (ticket.getTicketType() != 1) {
            try {
                if (ticket.getCustomer() != null && ticket.getCustomer().getLoyaltyCardCollection() != null
                        && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
                    double credit_to_add = 0.0;
                    double paid_by_card = 0.0;
                    for (PaymentInfo payment : ticket.getPayments()) {
                        if (!payment.getName().equals("Carte Fidélité")) {
                            credit_to_add += payment.getTotal();
                        } else {
                            paid_by_card += payment.getTotal(); // ce que la carte a payé est retiré de son solde
                        }
                    }

                    if (credit_to_add != 0.0 || paid_by_card != 0.0) {
                        credit_to_add = 0.1 * credit_to_add - paid_by_card; // on calcule 10% du total passé
                        mLoyaltyCardService.increaseCredit(
                                NumericUtils.round(credit_to_add),
                                ((LoyaltyCardInfo) ticket.getCustomer().getLoyaltyCardCollection().get(0)).getId());
                    }
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    //retourne les commandes de la période en format json
    public JSONObject getTicketsJSON(Date dateStart, Date dateEnd) {
        // Exports the period's orders as JSON, with their payments, for another equipment's
        // getTickets parser. The source is "caisse" in register mode and "borne" otherwise. It
        // returns null when there are no orders or on error.
        try {
            List<TicketInfo> tickets = dlSales.loadAllOrders(dateStart, dateEnd);
            if (tickets == null) {
                return null;
            }
            JSONObject objectRoot = new JSONObject();
            JSONArray ticketsArray = new JSONArray();
            for (TicketInfo ticket : tickets) {
                String source_order = (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")) ? "caisse" : "borne";
                JSONObject objectOrder = new JSONObject();
                objectOrder.put("num_order_kitchen", ticket.getNum_order_kitchen());
                objectOrder.put("source", source_order);
                objectOrder.put("num_order_borne", ticket.getNum_order_borne());
                objectOrder.put("num_order", ticket.getNumero_order());
                objectOrder.put("date_order", dateFormatterFull.format(ticket.getDate()));
                objectOrder.put("user_order", (ticket.getUser() != null) ? ticket.getUser().getName() : "");
                objectOrder.put("total_order", ticket.getTotal());
                objectOrder.put("table_order", ticket.getNumTable());
                objectOrder.put("type_order", ticket.getType());
                objectOrder.put("discount_order", ticket.getDiscount());
                objectOrder.put("type_discount_order", ticket.getTypeDiscount());
                objectOrder.put("paid", ticket.isPaid());
                objectOrder.put("status", ticket.getStatus());
                objectOrder.put("cancellationReason", ticket.getReason_cancel());
                JSONArray paymentsArray = new JSONArray();
                for (PaymentInfo payment : ticket.getPayments()) {
                    JSONObject objectPayment = new JSONObject();
                    objectPayment.put("name_payment", payment.getName());
                    objectPayment.put("total_payment", payment.getTotal());
                    paymentsArray.put(objectPayment);
                }
                objectOrder.put("payments", paymentsArray);
                ticketsArray.put(objectOrder);
            }
            objectRoot.put("tickets", ticketsArray);
            return objectRoot;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }

    // retourne la liste des commandes des bornes et de la caisse, triée par date
    public List<TicketInfo> getTicketsEquippements(Date dateStart, Date dateEnd) {
        // Collects the period's orders from every BorneInfo equipment with an IP (POST to port
        // 9095 at /items/getTickets) and from this register, tagged with its source. The combined
        // list is sorted by date, oldest first. An equipment that fails is skipped.
        List<TicketInfo> tickets = new ArrayList<>();
        fr.brivevio.dorreria.services.BorneService mBorneService = fr.brivevio.dorreria.services.BorneService.getInstance();
        List<BorneInfo> equipments = mBorneService.getBornes();
        if (equipments != null) {
            for (BorneInfo equipement : equipments) {
                if (equipement != null && equipement.getAddress_ip() != null && !equipement.getAddress_ip().isEmpty()) {
                    try {
                        String url = "http://" + equipement.getAddress_ip() + ":9095/items/getTickets";
                        JSONObject json = new JSONObject();
                        json.put("date_start", dateFormatterFull.format(dateStart));
                        json.put("date_end", dateFormatterFull.format(dateEnd));

                        OkHttpClient client = new OkHttpClient();
                        RequestBody body = RequestBody.create(JSON, json.toString());
                        Request request = new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();

                        Response response = client.newCall(request).execute();
                        if (response.code() == 200) {
                            final String reponse = response.body().string();
                            JSONObject jsonResponse = new JSONObject(reponse);

                            if (!jsonResponse.isNull("message")) {
                                final String message = jsonResponse.getString("message");
                                //récuperation des tickets du JSON et stocker dans une liste
                                if (message != null && message.equals("OK")) {
                                    JSONObject data = jsonResponse.getJSONObject("data");
                                    getTickets(data, tickets);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }
        }

        //On récupere les tickets depuis la caisse 
        try {
            List<TicketInfo> localOrders = dlSales.loadAllOrders(dateStart, dateEnd);
            for (TicketInfo localOrder : localOrders) {
                String source_order = (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")) ? "caisse" : "borne";
                localOrder.setSource_order(source_order);
            }
            tickets.addAll(localOrders);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        Collections.sort(tickets, new Comparator<TicketInfo>() {
            @Override
            public int compare(TicketInfo t1, TicketInfo t2) {
                return t1.getDate().compareTo(t2.getDate());
            }
        });

        return tickets;
    }

    /**
     * Parses the tickets JSON produced by getTicketsJSON. Absent fields get defaults, but
     * date_order is required: a ticket whose date is missing or does not parse is skipped.
     */
    private void getTickets(JSONObject data, List<TicketInfo> allTickets) {
        List<TicketInfo> tickets = new ArrayList<>();
        JSONArray arrayTickets = data.getJSONArray("tickets");

        for (int i = 0; i < arrayTickets.length(); i++) {
            try {
                JSONObject objectTicket = arrayTickets.getJSONObject(i);
                TicketInfo ticket = new TicketInfo();
                ticket.setNum_order_kitchen((objectTicket.isNull("num_order_kitchen")) ? 0 : objectTicket.getInt("num_order_kitchen"));
                ticket.setSource_order((objectTicket.isNull("source")) ? "" : objectTicket.getString("source"));
                ticket.setNum_order_borne((objectTicket.isNull("num_order_borne")) ? null : objectTicket.getString("num_order_borne"));
                ticket.setNumero_order((objectTicket.isNull("num_order")) ? 0 : objectTicket.getInt("num_order"));
                String date_order = objectTicket.getString("date_order");
                ticket.setUser(new UserInfo("", (objectTicket.isNull("user_order")) ? "" : objectTicket.getString("user_order")));
                ticket.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date_order));
                ticket.setTotal((objectTicket.isNull("total_order")) ? 0.0 : objectTicket.getDouble("total_order"));
                ticket.setNum_table((objectTicket.isNull("table_order")) ? 0 : objectTicket.getInt("table_order"));
                ticket.setType((objectTicket.isNull("type_order")) ? "" : objectTicket.getString("type_order"));
                ticket.setDiscount((objectTicket.isNull("discount_order")) ? 0.0 : objectTicket.getDouble("discount_order"));
                ticket.setTypeDiscount((objectTicket.isNull("type_discount_order")) ? "" : objectTicket.getString("type_discount_order"));
                ticket.setPaid((objectTicket.isNull("paid")) ? false : objectTicket.getBoolean("paid"));
                ticket.setStatus((objectTicket.isNull("status")) ? "" : objectTicket.getString("status"));
                ticket.setReason_cancel((objectTicket.isNull("cancellationReason")) ? "" : objectTicket.getString("cancellationReason"));
                if (!objectTicket.isNull("payments")) {
                    JSONArray arrayPayments = objectTicket.getJSONArray("payments");
                    List<PaymentInfo> payments = new ArrayList<>();
                    for (int j = 0; j < arrayPayments.length(); j++) {
                        JSONObject objectPayment = arrayPayments.getJSONObject(j);
                        PaymentInfo payment = new PaymentInfo();
                        payment.setNamePayment(objectPayment.getString("name_payment"));
                        payment.setTotal(objectPayment.getDouble("total_payment"));
                        payments.add(payment);
                    }
                    ticket.setPayments(payments);
                }
                tickets.add(ticket);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        allTickets.addAll(tickets);
    }

    /**
     * Asks another equipment to print a payment receipt by POSTing the ticket id, cover count and
     * reason to port 9095 at /items/printJustificatifPaymentBorne. Nothing is sent when ip_address
     * is null.
     */
    public void printJustificatifPaymentBorne(String id_ticket, String ip_address, int couvert, String motifif_impression) throws IOException {
        JSONObject jsonTicket = new JSONObject();
        jsonTicket.put("id_ticket", id_ticket);
        jsonTicket.put("couvert", couvert);
        jsonTicket.put("motif_impression", motifif_impression);
        UploadCommandService uploadCommandService = new UploadCommandService();
        if (ip_address != null) {
            String url = "http://" + ip_address + ":9095/items/printJustificatifPaymentBorne";
            String reponse = uploadCommandService.uploadCommand(url, jsonTicket.toString());
            //Récuperation de la reponse du serveur
            JSONObject jsonResponse = new JSONObject(reponse);
            System.out.println("+++++++ jsonResponse : " + jsonResponse);
        }
    }

    /**
     * Cancels the local pending order only when its shared order still exists. It returns true
     * once cancelled, and false otherwise or on error.
     */
    public boolean cancelSharedOrder(TicketInfo ticket) {
        Tickets sharedOrder = mTicketSharedService.getSharedOrder(ticket.getId_shared_order());
        if (sharedOrder != null) {
            try {
                String userID = "";
                if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
                    userID = m_App.getAppUserView().getUser().getId();
                } else {
                    UserInfo userInfo = new UserInfo((AppLocal.user != null) ? AppLocal.user : AppLocal.user_maintenance);
                    userID = userInfo.getId();
                }
                dlSales.cancelOrderPending(ticket, reason_cancel, userID, true);
                return true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        return false;
    }

    public final String getTicketByIdPlatform(String idOrderPlatform) throws BasicException {
        return dlSales.getTicketByIdPlatform(idOrderPlatform);
    }
}
