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

public class TicketService implements PropertyChangeListener {

    private static Log logger = LogFactory.getFactory().getInstance(TicketService.class);
    private DataLogicSales dlSales;
    private DataLogicOrder dlOrder;
    private OrderService orderService;
    protected List<PrinterInfo> printers;
    private List<PrinterInfo> printers_options;
    private List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    private List<OptionItemOrder> optionsToprint;
    private final DataLogicProduct dlProduct;
    private final AvoirService avoirService;
    private CassandraManager m_keenProject = null;
    private DataLogicItems dlItems;
    private SharedMemoryCache mSharedMemoryCache;
    private PrinterInfo printerSummaryKitchen;
    private List<TicketLineInfo> linesdeleted;
    private PopUpTicketDateError mPopUpTicketDateError;
    private static TicketService m_instance;
    private AppView m_App;
    private TicketSharedService mTicketSharedService;
    private List<TicketLineInfo> linesUpdated;
    private List<TicketLineInfo> oldLines;
    private List<TicketLineInfo> listDelete;
    private boolean slave;
    private LazyModal mLazyModalMessageSoldOut = null;
    private EventHiddenModal mActionEventMessageSoldOut = null;
    private NotificationClientService mNotificationClientService;
    private SmsService mSmsService;
    private OrderOnLineService mOrderOnLineService;
    private LoyaltyService mLoyaltyService;
    private CustomerService mCustomerService;
    private LoyaltyCardService mLoyaltyCardService;
    private String reason_cancel = "commande encaissée sur une autre caisse";
    private String RELOAD_ORDERS = "reload_orders";
    private PropertyChangeSupport support;
    private PostgreService mPostgreService = null;
    public final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    public final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final String SOURCE_CAISSE = "caisse";
    private final String SOURCE_BORNE = "borne";
    private final String SOURCE_CLICK_AND_COLLECT = "Clickandcollect";
    private final String SOURCE_WEB = "web";
    private final String INSIDE = "inside";
    private final String MODE_CAISSE = "Caisse";
    private PromoCodeService mPromoCodeService;
    private double fondcaissecalcule;
    private PertEntityServices mPertEntityServices;
    private MoneyMouvementServices mMoneyMouvementServices;
    private AddressService mAddressService;

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        support.removePropertyChangeListener(pcl);
    }

    public static TicketService getInstance() {
        if (m_instance == null) {
            m_instance = new TicketService();
        }
        return m_instance;
    }

    private TicketService() {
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
        if (AppLocal.KITCHEN_COMPOSITE) {
            orderService = OrderService.getInstance();

        }
        avoirService = new AvoirService(dlOrder);
        try {
            printerSummaryKitchen = dlSales.getPrinterSummaryKitchen();
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        m_App = (AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        if (AppLocal.KITCHEN_COMPOSITE) {
            mTicketSharedService = TicketSharedService.getInstance();
        }
        oldLines = new ArrayList<TicketLineInfo>();
        linesUpdated = new ArrayList<TicketLineInfo>();
        mLoyaltyService = LoyaltyService.getInstance();
        mNotificationClientService = NotificationClientService.getInstance();
        mNotificationClientService.addPropertyChangeListener(this);
        mLoyaltyCardService = LoyaltyCardService.getInstance();
        support = new PropertyChangeSupport(this);
        mPromoCodeService = PromoCodeService.getInstance();
        mPertEntityServices = PertEntityServices.getInstance();
        mMoneyMouvementServices = MoneyMouvementServices.getInstance();

    }


    public void prepareLines(TicketInfo ticket, String typeOrder) throws BasicException {

        for (TicketLineInfo line : ticket.getLines()) {
            if (line.isNext()) {
                continue;
            }
            Double ht;
            if (!line.isDiver()) {
                ProductInfoExt product = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                if (product != null) {

                    TaxInfo tax = CacheFinder.findTaxInfoById(mSharedMemoryCache, dlSales, product.getTaxCategoryIDByOrderType(typeOrder));
                    line.setTaxInfo(tax);
                }

            }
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

            if (line.getPlace_served() == null) {
                line.setPlace_served(ticket.getType());
            }
            if (line.getTime_served() == null) {
                line.setTime_served("now");
            }
        }
    }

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

    public void openDrawer() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PrinterHelper printer = new PrinterHelper();
                printer.openCashDrawer(null);
            }

        });

    }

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
                TableInfo table = checkAvailability(ticket.getNum_table());
                if (table != null) {
                    ticket.setTable(table);
                }
                boolean add_ticket = validOrder(openDrawer, ticket, ticketsRestau, send_to_kitchen, ids_tickets_borne, ticketsAvoirs,
                        printKitchen, payments, oldLines, linesdeleted, "paid", onlineOrder, delivery, ids_tickets_kitchen);

                if (add_ticket) {
                    TicketInfo ticketToSend = (TicketInfo) ticket.clone();
                    sendAndPrintOrder(ticketToSend, openDrawer, caisse_order, send_to_kitchen, printKitchen, cb_borne, null,
                            true, holder_ticket, source_order, true, type_payment, print_ticket, false, false
                    );

                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    private int getLastNumOrder() {
        int lastNumberOrder = orderService.getLastNumOrderKitchen(3);
        return lastNumberOrder;
    }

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
            if (AppVarUtils.ERRONEOUS_TICKETS_DK == null) {
                AppVarUtils.ERRONEOUS_TICKETS_DK = new HashMap<>();
            }
            AppVarUtils.ERRONEOUS_TICKETS_DK.put(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter);
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "La connexion à l'ecran de suivi a échoué.", 4000, NPosition.CENTER);
            return null;
        }
    }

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
                prepareUpdateLines(ticket, linesUpdated);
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
        sortLines(ticket, productToSend, productEMP, productEmpLater, productSpLater);
        printer.printKitchenTickets(ticket, ticket.getType(), printers, productToSend, productSpLater, productEMP, productEmpLater, null, decreaser, optionsToprint, linesdeleted, first_part_of_order, linesUpdated, cb_borne);
    }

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
            productToSend.clear();
            productToSend.addAll(linesSP);
        }
    }

    public void printLabel(TicketInfo ticket) {
        try {
            List<PrinterInfo> printersLabel = dlSales.getPrintersLabel();
            for (TicketLineInfo line : ticket.getLines()) {
                if (!line.isNext()) {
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
}
