/*
 * Swing screen for a register's history. It lists the orders of the open register, orders for a
 * chosen business day, cancelled orders, Z records per month, the daily, monthly and annual
 * closings and, in kitchen-composite mode, orders and recaps shared across equipment. init runs
 * once: it gets the DAOs, builds the table models and headers, and fills the combos and closing
 * tables. activate runs each time the panel is shown: it reloads the register, the open-register
 * figures and the equipment address list. The top buttons swap which sub-panel sits in
 * jPanelHistories, and type_orders tells the shared row-selection listener and loadOrdersByDay
 * which list is shown. Each table's row index maps straight onto its backing list (orders,
 * caisses, cloturesData, recapsSharedSaleses), so the two are rebuilt together.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.format.Formats;
import com.telvozo.keen.CassandraManager;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.printer.TicketParser;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.MonthInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.orderPaymentInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.InactivityListener;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import com.telvozo.pos.util.ProDefaultTableModel;
import com.telvozo.postgresql.db.PostgreService;
import com.telvozo.service.ArchivageService;
import com.telvozo.service.AvoirService;
import com.telvozo.service.TicketService;

import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.dorreria.dao.entities.BorneInfo;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.dao.entities.ZGlobalInfoDTO;
import fr.brivevio.dorreria.services.AddressService;
import fr.brivevio.dorreria.services.BorneService;
import fr.brivevio.dorreria.services.ZGlobalService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

/**
 * Implements JPanelView so the host shows it through getComponent and calls activate and
 * deactivate, and BeanFactoryApp so init gets the AppView first; getBean hands back the panel
 * itself.
 */
public class JPanelHistoriqueCaisse extends JPanel implements JPanelView, BeanFactoryApp {

    /**
     * Statistics DAO used by the closing reports for category rankings, per-type order stats,
     * discount totals and payment-mode counts.
     */
    private DataLogicStats dlStats;
    private TicketParser m_TTP;
    /**
     * Backs jTableOrders; init picks its columns from the licence and AppLocal.displayTable, and
     * buildPaneOrders must fill rows along the same three branches so row width matches the
     * header.
     */
    protected DefaultTableModel modelOrder;
    protected DefaultTableModel modelDetail;
    protected DefaultTableModel modelCaisse;
    /**
     * Local closings model: five fixed columns, one per enabled tax, then date and time, i.e. 7 +
     * number_taxes columns.
     */
    protected DefaultTableModel modelClotures;
    /**
     * Shared-orders model with nine columns, filled by buildPaneOrdersGlobal regardless of
     * licence.
     */
    protected DefaultTableModel modelOrdersShared;
    private AvoirService avoirService;

    // data
    protected AppView m_App;
    /**
     * DAO handles below are fetched by class name in init and stay fixed for the panel's life.
     */
    protected DataLogicSystem dlSystem;
    protected DataLogicSales dlSales;
    private DataLogicOrder dlOrders;
    private DataLogicEmployees dlEmployees;
    protected DataLogicItems dlItems;
    private Action logout;
    private InactivityListener listener;
    private Integer delay = 0;

    //ticket actuelle
    private List<TicketInfo> tickets_no_closed;
    /**
     * Result of the last by-day load: the open-register list when isToday, otherwise the paid
     * orders in the business-day window.
     */
    private List<TicketInfo> tickets_by_day;
    private List<TicketInfo> tickets_canceled;
    /**
     * List currently shown in jTableOrders; the selection listener reads orders.get(row), so row i
     * of the table is orders.get(i).
     */
    private List<TicketInfo> orders;
    /**
     * Z records for the selected month and year, row-aligned with jTablecaisses for
     * jTablecaissesMouseClicked.
     */
    private List<CaisseZ> caisses;
    /**
     * Closings for the current filter, row-aligned with jTablecloture so a click maps a row to its
     * period.
     */
    private List<GrandTotalPeriode> cloturesData;
    private List<PaymentLine> payments;
    private List<orderPaymentInfo> paymentsMonth;

    /**
     * Day-level and time-only formats split each timestamp into separate date and time cells in
     * the Z and closing tables.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat fullDateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;

    // contient des info utils
    private Double cash;
    /**
     * Payment totals formatted by the printX accessors below; each formats the field of the same
     * name.
     */
    private Double card;
    private Double cheque;
    private Double free;
    private Double debt;
    private Double cashMonth;
    private Double cardMonth;
    private Double chequeMonth;
    private Double freeMonth;
    private Double debtMonth;
    /**
     * Count of finished orders in the last built table; buildPaneOrders and buildPaneOrdersGlobal
     * both reset and refill it.
     */
    private int countOrder;
    /**
     * Sum of those finished orders' totals, shown through printTotalOrder in whichever footer was
     * built last.
     */
    private Double totalOrder;
    /**
     * Row indexes painted red by colorCancelCellRenderer; it is cleared and refilled by both table
     * builders and held by reference by the installed renderers.
     */
    private List<Integer> listCancel;
    /**
     * Today's date taken once in init; initTime rolls back from this snapshot during the early
     * hours.
     */
    private Date date;

    private int numberOrderMonth;
    private Double totalOrderMonth;
    /**
     * Twelve MonthInfo entries with ids 1 to 12, used to fill both month combos.
     */
    private List<MonthInfo> listMonths;
    /**
     * Month of the current date, found in init by matching Date.getMonth()+1 against the MonthInfo
     * ids.
     */
    private MonthInfo month;
    private int year;
    private int currentMonth;

    private PaymentsModel m_PaymentsDay = null;
    private PaymentsModel m_PaymentsMonth = null;
    /**
     * Register for AppLocal.token, loaded in activate; isOuverte decides the order action buttons,
     * and the closing handlers mark it closed before persisting it.
     */
    private CaisseInfo caisse;
    /**
     * Selected order, filled out with address, customer, lines and header in the selection
     * listener; every table rebuild sets it back to null.
     */
    private TicketInfo currentOrder;
    /**
     * Number of pending orders; each of the three closing handlers refuses to proceed while it is
     * above zero.
     */
    private int orderPending;

    /**
     * HT and tax sums over the current tax lines, computed by loadOrder and copied into the
     * CaisseZ built at closing.
     */
    private double htAmount;
    private double taxAmount;
    private double ttcAmount;
    /**
     * Net turnover: loadOrder takes it from the register opening, the daily close recomputes it
     * for the day, and it becomes the CaisseZ TTC amount.
     */
    private double caNet;
    private List<TaxeLine> taxes;
    /**
     * Working copy of the tax lines; cleared and refilled from taxes and passed to closeCaisse and
     * the printed report.
     */
    private List<TaxeLine> allTaxes;
    private Integer m_iSales;
    private List<UserCaisseInfo> users;
    private double caCanceled;
    /**
     * Ticket header for the selected order, reloaded by the selection listener and by the print
     * and cancel paths before printing.
     */
    private EnteteInfo entetTicket;
    private MarqueNFC marqueNF;
    private CassandraManager m_keenProject = null;
    /**
     * Period bounds shared by initCalendar, the date-picker listeners, the daily close and the
     * report threads started by the closing handlers.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * Keeps the date-picker listeners from reloading closings while initCalendar is still setting
     * them up.
     */
    private boolean firstTime = true;
    private int day;
    /**
     * Kitchen printers collected by prepareTicketCuisine; cleared on each call and read by the
     * cancel-print task.
     */
    private List<PrinterInfo> printers;
    /**
     * Lines to send to the kitchen, built beside printers; lines marked next go in as separator
     * entries.
     */
    private List<TicketLineInfo> productToSend;

    private boolean displayNumOrder;
    private boolean displayNameServeur;

    private AddressService mAddressService = AddressService.getInstance();
    private OrderService orderService;
    private boolean kitchen_composite;
    /**
     * Start and end of the business-day window computed by setTime, used for day, cancelled and
     * shared order queries.
     */
    private Date dateStart_orders;
    private Date dateEnd_orders;
    /**
     * Day currently shown by the date navigator; next and previous move it one day at a time.
     */
    private Date date_order;
    /**
     * Which list jTableOrders shows: "no_closed", ORDERS_BY_DAY, ORDERS_CANCELED or ORDERS_SHARED;
     * it drives both button visibility and loadOrdersByDay.
     */
    private String type_orders;
    /**
     * Closing granularity sent to loadGrandTotalPeriodByDate; its values match the
     * jListTypeCloture items "Journalier", "Mensuel" and "Annuel".
     */
    private String type_filter_cloture = "Journalier";
    /**
     * Month and year filters for the closing queries; they stay 0 until the month and year combo
     * listeners store a selection.
     */
    private int month_cloture = 0;
    private int year_cloture = 0;
    private HashMap<String, Integer> map_months;
    private TicketService ticketService;
    /**
     * True when the navigator is on the current business day; loadOrdersByDay then reads the
     * open-register list instead of the paid-order window query.
     */
    private boolean isToday;
    /**
     * Delivered status value; the list builders match it exactly in switch cases, while the
     * selection listener and counters compare it case-insensitively.
     */
    private final String LIVREE = "livre";
    TicketSharedService mTicketSharedService;
    /**
     * LOCAL or GLOBAL; decides whether a month or year combo change reloads local closings or the
     * global recap.
     */
    private String type_cloture;
    private final String GLOBAL = "global";
    private final String LOCAL = "local";
    protected DefaultTableModel modelCloturesGlobal;
    /**
     * Global recap rows, row-aligned with jTableclotureGlobal for jTableclotureGlobalMouseClicked.
     */
    private List<ZGlobalInfoDTO> recapsSharedSaleses;
    private final String ORDERS_BY_DAY = "orders_by_day";
    private final String ORDERS_CANCELED = "orders_canceled";
    private final String ORDERS_SHARED = "orders_shared";
    private final String BORNE = "borne";
    /**
     * The date navigator widgets are one set of components moved between two panels; these flags
     * say which panel must take them back on the next view switch.
     */
    private boolean set_nodes_date_picker;
    private boolean set_nodes_date_picker_shared;
    /**
     * true lists one global recap row per day of the chosen month, false one per month of the
     * chosen year.
     */
    private boolean filter_by_month;
    private ZGlobalService mZGlobalService;
    private PostgreService mPostgreService = null;
    /**
     * Addresses handed to the global Z queries and JXCaisse, rebuilt on every activate.
     */
    private List<String> equipements_address;
    private List<TicketInfo> ticketsShared_by_day;
    /**
     * Tax definitions loaded in init; number_taxes counts the enabled ones and sets how many TVA
     * columns both closing tables get.
     */
    private List<TaxInfo> taxesInfo;
    private int number_taxes;

    /**
     * Creates new form JPanelHistoriqueCaisse
     */
    public JPanelHistoriqueCaisse() {
        // The generated components must exist before the buttons below can be styled.
        initComponents();
        jResetJ.setForeground(Color.BLACK);
        jResetJ.setBackground(Color.WHITE);
        // One compound border, a black line plus 5 px top and bottom and 15 px side padding,
        // shared by the six report and closing buttons.
        Border line = new LineBorder(Color.BLACK);
        Border margin = new EmptyBorder(5, 15, 5, 15);
        Border compound = new CompoundBorder(line, margin);
        jResetJ.setBorder(compound);

        jPrintCaisse.setForeground(Color.BLACK);
        jPrintCaisse.setBackground(Color.WHITE);
        jPrintCaisse.setBorder(compound);

        jResetM.setForeground(Color.BLACK);
        jResetM.setBackground(Color.WHITE);
        jResetM.setBorder(compound);

        jResetA.setForeground(Color.BLACK);
        jResetA.setBackground(Color.WHITE);
        jResetA.setBorder(compound);

        jPrintMonth.setForeground(Color.BLACK);
        jPrintMonth.setBackground(Color.WHITE);
        jPrintMonth.setBorder(compound);

        jPrintDay.setForeground(Color.BLACK);
        jPrintDay.setBackground(Color.WHITE);
        jPrintDay.setBorder(compound);
    }

    /**
     * Runs once before the first activation. It gets the DAOs, loads the NF mark and taxes, builds
     * the models and the order-selection listener, fills the month and year combos, sets the
     * closing buttons' enabled state and builds both closing tables. taxesInfo and number_taxes
     * must be loaded before initClotures and the global headers, since both read them.
     */
    @Override
    public void init(AppView app) throws BeanFactoryException {

        // we initialize dao
        m_App = app;
        // Each DAO is looked up by its fully qualified class name in the AppView bean registry and
        // cast.
        dlSystem = (DataLogicSystem) m_App.getBean("com.telvozo.dao.DataLogicSystem");
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlStats = (DataLogicStats) m_App.getBean("com.telvozo.dao.DataLogicStats");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlOrders = (DataLogicOrder) m_App.getBean("com.telvozo.dao.DataLogicOrder");
        // dlSales is handed the stats and employee DAOs so its own queries can reach them.
        dlSales.setDlStats(dlStats);
        dlEmployees = (DataLogicEmployees) m_App.getBean("com.telvozo.dao.DataLogicEmployees");
        dlSales.setDlEmployees(dlEmployees);
        avoirService = new AvoirService(dlOrders);
        // A failure here is only logged, so init goes on; the later header loops still read
        // taxesInfo.
        try {
            marqueNF = MarqueNFC.fetchOrStore(dlSales);
            taxesInfo = dlSales.getTax();
            // Counts enabled taxes only; e.g. four tax rows with three enabled give number_taxes 3
            // and three TVA columns.
            for (TaxInfo t_info : taxesInfo) {
                if (t_info.isEnabled()) {
                    number_taxes++;
                }
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        // Ticket parser bound to the device ticket and the system DAO.
        m_TTP = new TicketParser(m_App.getDeviceTicket(), dlSystem);

        // Creating the model
        modelOrder = new ProDefaultTableModel();
        // One model per table; they are reused for the panel's life and emptied with
        // setRowCount(0) before each refill.
        modelCaisse = new ProDefaultTableModel();
        modelClotures = new ProDefaultTableModel();
        modelDetail = new ProDefaultTableModel();
        modelOrdersShared = new ProDefaultTableModel();

        // Tall rows leave room for the HTML payments cell, which stacks one payment per line.
        jTableOrders.setRowHeight(60);
        jTableSharedOrders.setRowHeight(60);
        // Drives the right-hand buttons from the selected order and the list type; it is
        // registered once and serves every list shown in jTableOrders.
        jTableOrders.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Reacts only once the selection settles, so a drag or keyboard move loads each
                // order once.
                if (!e.getValueIsAdjusting()) {
                    int row = jTableOrders.getSelectedRow();
                    if (row != -1) {
                        // The table is neither sorted nor filtered, so the selected view row
                        // doubles as the index into orders.
                        currentOrder = orders.get(row);
                        // An unpaid order already printed after an update gets Print disabled;
                        // jPrintActionPerformed sets that flag after printing a note.
                        if (!currentOrder.isPaid() && currentOrder.isPrint_after_update()) {
                            //disabled print
                            System.out.println(" no paid deja imprimé");
                            jPrint.setEnabled(false);
                        } else {
                            jPrint.setEnabled(true);
                        }
                        try {
                            // Fills in the address, customer, internal plus external lines and
                            // header; a failure is logged and the order stays selected with what
                            // was loaded.
                            currentOrder.setAddressInfo(mAddressService.findOne(currentOrder.getAddress()));
                            currentOrder.setCustomer(dlSales.loadCustomerExt(currentOrder.getCustomerId()));
                            List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                            List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                            // External lines go after the order's own lines, and the merged list
                            // replaces the ticket's lines.
                            lines.addAll(linesExterne);
                            currentOrder.setLines(lines);
                            entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        // Day history is read-only apart from Detail and Print; the cancelled list
                        // offers Detail only.
                        if (type_orders != null && type_orders.equals(ORDERS_BY_DAY)) {
                            jCancel.setVisible(false);
                            jaddPayment.setVisible(false);
                            jChangePayment.setVisible(false);
                            jDetail.setVisible(true);
                            jPrint.setVisible(true);
                        } else if (type_orders != null && type_orders.equals(ORDERS_CANCELED)) {
                            jCancel.setVisible(false);
                            jaddPayment.setVisible(false);
                            jChangePayment.setVisible(false);
                            jDetail.setVisible(true);
                            jPrint.setVisible(false);
                        } else {

                            // The in-progress list offers actions only while the register is open;
                            // when it is closed, these three buttons are left as they were.
                            if (caisse.isOuverte()) {
                                // cancel or Refund shows no action; paid or delivered allows
                                // cancel and payment change; pending allows cancel and cash-in.
                                if ("cancel".equals(currentOrder.getStatus()) || "Refund".equals(currentOrder.getStatus())) {
                                    jCancel.setVisible(false);
                                    jaddPayment.setVisible(false);
                                    jChangePayment.setVisible(false);
                                }
                                // getStatus() is dereferenced here, so an order in this list needs
                                // a non-null status.
                                if ("paid".equals(currentOrder.getStatus()) || currentOrder.getStatus().equalsIgnoreCase(LIVREE)) {
                                    jCancel.setVisible(true);
                                    jaddPayment.setVisible(false);
                                    jChangePayment.setVisible(true);
                                }
                                if ("pending".equalsIgnoreCase(currentOrder.getStatus())) {
                                    jCancel.setVisible(true);
                                    jaddPayment.setVisible(true);
                                    jChangePayment.setVisible(false);
                                }
                            }
                            // Detail and Print stay visible in the in-progress list whatever the
                            // status or register state.
                            jDetail.setVisible(true);
                            jPrint.setVisible(true);
                        }

                    } else {
                        // With no row selected every order action is hidden.
                        jaddPayment.setVisible(false);
                        jChangePayment.setVisible(false);
                        jCancel.setVisible(false);
                        jDetail.setVisible(false);
                        jPrint.setVisible(false);
                    }
                }
            }
        });
        // No order is selected until the user picks a row.
        currentOrder = null;

        // set Model to the JTable
        String[] columnsOrders;
        // Three header layouts: venteDetail has 6 columns; displayTable not "yes" has 7 without a
        // table number; otherwise 8 with a table number, which includes a null displayTable.
        if (AppLocal.licence.equals("venteDetail")) {
            columnsOrders = new String[]{
                "N°",
                "Date",
                "Etat",
                "Total",
                "Paiements",
                "Caissier"
            };
            modelOrder.setColumnIdentifiers(columnsOrders);

        } else {
            // A null displayTable falls to the eight-column branch, the same as the matching test
            // in buildPaneOrders.
            if (AppLocal.displayTable != null && !"yes".equals(AppLocal.displayTable)) {
                columnsOrders = new String[]{
                    "N°",
                    "Date",
                    "Type",
                    "Etat",
                    "Total",
                    "Paiements",
                    "Serveur"
                };
                modelOrder.setColumnIdentifiers(columnsOrders);
            } else {
                columnsOrders = new String[]{
                    "N°",
                    "N° table",
                    "Date",
                    "Type",
                    "Etat",
                    "Total",
                    "Paiements",
                    "Serveur"
                };
                modelOrder.setColumnIdentifiers(columnsOrders);
            }
        }
        // The array variable is reused for the nine shared-order headers, in the order
        // buildPaneOrdersGlobal fills rowData.
        columnsOrders = new String[]{
            "N°",
            "N° table",
            "Date",
            "Type",
            "Paiements",
            "Total",
            "Serveur",
            "Source",
            "Etat"
        };
        modelOrdersShared.setColumnIdentifiers(columnsOrders);
        jTableOrders.setShowGrid(true);
        jTableOrders.setModel(modelOrder);
        jTableSharedOrders.setModel(modelOrdersShared);
        // Nine Z columns matching the nine cells loadCaisseZ writes per CaisseZ.
        String[] columnsCaisses = new String[]{
            "Date ouverture",
            "Heure Ouverture",
            "Date Fermeture",
            "Heure Fermeture",
            "Ouverte par",
            "Fermée par",
            "HT",
            "TVA",
            "TTC"
        };
        modelCaisse.setColumnIdentifiers(columnsCaisses);
        jTablecaisses.setModel(modelCaisse);
        jTablecaisses.setRowHeight(40);

        // initilize data
        tickets_no_closed = new ArrayList<>();
        // Lists start empty so later loops and clears never meet null before the first load.
        caisses = new ArrayList<>();
        payments = new ArrayList<>();
        paymentsMonth = new ArrayList<>();
        users = new ArrayList<>();
        printers = new ArrayList<>();
        productToSend = new ArrayList<>();
        countOrder = 0;
        totalOrder = 0.0;
        totalOrderMonth = 0.0;
        listCancel = new ArrayList<>();

        numberOrderMonth = 0;
        // Month names are fixed French labels; the ids are what the queries use.
        listMonths = new ArrayList<>();
        listMonths.add(new MonthInfo(1, "Janvier"));
        listMonths.add(new MonthInfo(2, "Février"));
        listMonths.add(new MonthInfo(3, "Mars"));
        listMonths.add(new MonthInfo(4, "Avril"));
        listMonths.add(new MonthInfo(5, "Mai"));
        listMonths.add(new MonthInfo(6, "Juin"));
        listMonths.add(new MonthInfo(7, "Juillet"));
        listMonths.add(new MonthInfo(8, "Aout"));
        listMonths.add(new MonthInfo(9, "Septembre"));
        listMonths.add(new MonthInfo(10, "Octobre"));
        listMonths.add(new MonthInfo(11, "Novembre"));
        listMonths.add(new MonthInfo(12, "Décembre"));
        // Date.getMonth() is zero-based, so +1 matches the MonthInfo ids; e.g. getMonth() 2
        // selects id 3, "Mars".
        Date dateJour = new Date();
        month = null;
        for (MonthInfo mois : listMonths) {
            if (dateJour.getMonth() + 1 == mois.getId()) {
                month = mois;
            }
        }
        // The combo is cleared first so the twelve months are never added twice.
        jlistMonth.removeAllItems();
        for (MonthInfo mois : listMonths) {
            jlistMonth.addItem(mois);
        }
        jlistMonth.setSelectedItem(month);
        // Date.getYear() counts from 1900; the year combo lists the current year and the nine
        // before it, newest first.
        int firstYear = dateJour.getYear() + 1900;
        for (int i = firstYear; i > firstYear - 10; i--) {
            jlistYear.addItem(i);
        }
        jlistYear.setSelectedItem(firstYear);
        allTaxes = new ArrayList<>();

        // on bloque les boutons de cloture en fonction de la derniere cloture
        Date today = new Date();
        // Each closing button is enabled only when isClotured is false for its own level and every
        // higher level: annual checks "a", monthly "m" and "a", daily all three.
        jResetA.setEnabled(!dlItems.isClotured("a", today));
        jResetM.setEnabled(!dlItems.isClotured("m", today) && !dlItems.isClotured("a", today));
        jResetJ.setEnabled(!dlItems.isClotured("j", today) && !dlItems.isClotured("m", today) && !dlItems.isClotured("a", today));

        // chargement des clotures
        initClotures();

        //cache le btn print jusque à selection d'un ticket
        jResetA.setVisible(false);
        // Closing and order action buttons start hidden; the selection listener later reveals the
        // order actions.
        jResetM.setVisible(false);
        jResetJ.setVisible(false);
        jaddPayment.setVisible(false);
        jChangePayment.setVisible(false);
        jCancel.setVisible(false);
        jDetail.setVisible(false);
        jPrint.setVisible(false);
        // The kitchen order service exists only in composite mode; the cancel handler uses it
        // under the same flag.
        if (AppLocal.KITCHEN_COMPOSITE) {
            orderService = OrderService.getInstance();
        }

        // This snapshot of today is what initTime rolls back from in the early hours.
        date = com.telvozo.beans.DateUtils.getToday();

        // Sets date_order, the business-day window and the navigator label before any by-day list
        // is loaded.
        initTime();
        // The default list is the in-progress one, which loadOrdersByDay ignores and activate
        // builds through loadHistory.
        type_orders = "no_closed";
        // Shared singleton used for printing, payment updates and fetching shared equipment
        // tickets.
        ticketService = TicketService.getInstance();
        if (AppLocal.KITCHEN_COMPOSITE) {
            mTicketSharedService = TicketSharedService.getInstance();
        }
        // The Global button shows only when kitchen-composite mode and global Z printing are both
        // on.
        jBntSharedOrders.setVisible(AppLocal.KITCHEN_COMPOSITE && AppLocal.PRINT_TICKET_Z_GLOBAL);
        // Singleton that serves the global Z and X recaps.
        mZGlobalService = ZGlobalService.getInstance();
        
        
        // Global recap headers are period, cumulative and one TVA column per enabled tax, i.e. 2 +
        // number_taxes, the width loadCloturesGlobal uses per row.
        modelCloturesGlobal = new ProDefaultTableModel();
        List<String> tva_global = new ArrayList<>();
       tva_global.add("Période cloturé");
         tva_global.add("Cumule de période");
         // The same enabled-tax order as here must be used when filling rows, or values land under
         // the wrong headers.
         for(TaxInfo taxInfo:taxesInfo){
             if(taxInfo.isEnabled()){
                 tva_global.add("TVA "+taxInfo.getName());
             }
         }
          String[] columnsCloturesGlobal = new String[tva_global.size()];
          columnsCloturesGlobal = tva_global.toArray(columnsCloturesGlobal);
          
         modelCloturesGlobal.setColumnIdentifiers(columnsCloturesGlobal);
        // Reloads the local closings with the current filter values; the global table stays empty
        // until a recap button is pressed.
        try {
            loadClotures();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        jTableclotureGlobal.setModel(modelCloturesGlobal);
        // Mode 4 is JTable.AUTO_RESIZE_ALL_COLUMNS, so columns stretch together to fill the width.
        jTableclotureGlobal.setAutoResizeMode(4);
        jTableclotureGlobal.setRowHeight(40);
        // The navigator starts inside panelDatePicker, so the day views need no move yet while the
        // shared view does.
        set_nodes_date_picker = false;
        set_nodes_date_picker_shared = true;

    }

    /**
     * Cashes in the selected pending order. It marks the given lines paid, keeps the payments
     * chosen by PaymentUtils, records them with the meal vouchers, marks the ticket paid against
     * the inventory location and current user, then updates the used credit notes. Afterwards it
     * may print a credit-note ticket and upload to online stats. It needs currentOrder set; a
     * BasicException from any step goes to jaddPaymentActionPerformed, which logs it and skips the
     * reload.
     */
    private void encaisserOrder(
            List<TicketLineInfo> lines,
            List<PaymentInfo> m_aPaymentInfo,
            Map<Integer, TicketAvoir> ticketsAvoirs,
            HashMap<Integer, TicketResto> ticketsRestau
    ) throws BasicException {
        //set orderLine to paid
        dlSales.paidLines(lines);
        // The payments stored and attached to the order are the subset
        // PaymentUtils.getPaymentToSave returns for this order.
        List<PaymentInfo> paymentsTosave = PaymentUtils.getPaymentToSave(m_aPaymentInfo, currentOrder);
        currentOrder.setPayments(paymentsTosave);
        dlSales.addPaymentTicket(currentOrder, paymentsTosave, ticketsRestau);
        // Paid status is recorded only after the lines and payments are stored, so the ticket is
        // marked paid with its payments already saved.
        dlSales.paidTicketAttente(
                currentOrder,
                m_App.getInventoryLocation(),
                m_App.getAppUserView().getUser().getId()
        );
        // Credit notes used in the payment are updated only after the ticket itself is recorded as
        // paid.
        PaymentUtils.updateStatusAvoir(dlOrders, ticketsAvoirs);
        // A clone is printed, not currentOrder, so the print works from the order as it stood at
        // this point.
        TicketInfo tikcetToSendToPrinter = (TicketInfo) currentOrder.clone();
        // With print_avoir on, the header is reloaded for the clone's id and paid state before
        // printing.
        if (AppLocal.print_avoir) {
            EnteteInfo entetTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter.isPaid());

            ticketService.printAvoir(tikcetToSendToPrinter, entetTicket);
        }
        // The stats upload runs on its own thread, so the cash-in returns without waiting; upload
        // errors are only logged.
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
          
            
            TicketInfo ticketTracked = (TicketInfo) currentOrder.clone();
          
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mPostgreService = PostgreService.getInstance();
                        mPostgreService.uploadOrder(ticketTracked);
                    } catch (Exception ex) {
                         LogToFile.log("severe", ex.getMessage(), ex);
                    }

                }
            }).start();

        }

    }

    /**
     * Paints every cell of a listed row red and all other rows black; it is installed as the
     * Object default renderer so whole rows change colour.
     */
    private static class colorCancelCellRenderer extends DefaultTableCellRenderer {

        /**
         * Held by reference, so the colours follow the list's contents at paint time, including
         * later clears and refills of listCancel.
         */
        private final List<Integer> ticketsCancel;

        public colorCancelCellRenderer(List<Integer> ticketsCancel) {
            this.ticketsCancel = ticketsCancel;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
            // Linear scan of the list; e.g. with [1, 4], row 4 is red and row 2 black.
            int found = -1;
            // check condition
            for (Integer ticket : ticketsCancel) {
                if (row == ticket) {
                    found = 1;
                }
            }
            if (found == 1) {
                c.setForeground(Color.red);
            } else {
                c.setForeground(Color.BLACK);
            }
            return c;
        }
    }

    /**
     * Refreshes the open register's figures: turnover since opening, per-user CA, payments from
     * opening to now, cancelled CA, order count and tax lines. It sums HT and tax, then reloads
     * tickets_no_closed. It does not touch the table; callers follow with loadHistory. With caisse
     * null, caNet and payments keep their previous values.
     */
    public void loadOrder() throws BasicException {
        jCancel.setVisible(false);
        jDetail.setVisible(false);
        jPrint.setVisible(false);
        jChangePayment.setVisible(false);
        currentOrder = null;
        //init object
        // rechercher les donnee  de la caisse
        if (caisse != null) {
            // Turnover counts from the register's opening date; it is skipped when activate found
            // no register.
            caNet = dlSales.getCA(caisse.getDateOpen());
        }
        // Per-user CA and, below, the payment list feed the closing reports printed by the reset
        // handlers.
        users = dlSales.getCAbyUser();
        if (caisse != null) {
            payments = dlSales.loadPayment(caisse.getDateOpen(), new Date());
        }
        // Cancelled CA and order count are fetched without the register date, straight from the
        // DAO.
        caCanceled = dlSales.getCACanceled();
        m_iSales = dlSales.getNbOrder();
        // allTaxes is cleared and refilled rather than replaced, so it mirrors taxes while staying
        // the list closeCaisse receives.
        allTaxes.clear();
        taxes = dlSales.getTaxeByDate();
        allTaxes.addAll(taxes);

        // e.g. lines HT 100 / tax 10 and HT 50 / tax 2.75 give htAmount 150 and taxAmount 12.75;
        // caNet comes separately from getCA.
        htAmount = 0.0;
        taxAmount = 0.0;
        for (TaxeLine allTaxe : allTaxes) {
            htAmount += allTaxe.getHt();
            taxAmount += allTaxe.getTax();
        }
        // The in-progress order list reloads last, after the figures.
        tickets_no_closed = dlSales.loadBydateOpen();
    }

    /**
     * Fills the Z table from the month and year combos; it is called by activate and whenever
     * either combo fires.
     */
    public void loadCaisseZ() throws BasicException {
        MonthInfo monthZ = (MonthInfo) jlistMonth.getSelectedItem();
        Integer yearZ = (Integer) jlistYear.getSelectedItem();
        // Both combos must hold a selection; while they are empty or being filled, nothing loads.
        if (monthZ != null && yearZ != null) {
            //init object
            caisses = dlSales.getCaisseZ(yearZ, monthZ.getId());
            // Old rows are dropped before the query result is added.
            modelCaisse.setRowCount(0);

            if (caisses.size() > 0) {
                // The CENTER slot holds either the scroll pane or the empty label, so the panel is
                // emptied and exactly one is re-added.
                jPanelTableCaisse.removeAll();
                jPanelTableCaisse.add(jScrollPane2, BorderLayout.CENTER);
                jScrollPane2.setVisible(true);
                jCaisseEmpty.setVisible(false);
                jPanelTableCaisse.revalidate();
                jPanelTableCaisse.repaint();
                //filling data to jtableProduct
                for (CaisseZ caissez : caisses) {
                    // One cell per header column; each CaisseZ needs opening and closing users,
                    // since their names are read.
                    Object[] rowData = new Object[9];
                    rowData[0] = dateFormatter.format(caissez.getDateOpen());
                    rowData[1] = timeFormatter.format(caissez.getDateOpen());
                    rowData[2] = dateFormatter.format(caissez.getDateClose());
                    rowData[3] = timeFormatter.format(caissez.getDateClose());
                    rowData[4] = caissez.getUser_open().getName();
                    rowData[5] = caissez.getUser_close().getName();
                    rowData[6] = Formats.CURRENCY.formatValue(caissez.getHtAmount());
                    rowData[7] = Formats.CURRENCY.formatValue(caissez.getTaxAmount());
                    rowData[8] = Formats.CURRENCY.formatValue(caissez.getTtcAmount());

                    modelCaisse.addRow(rowData);
                }
                // Re-setting the model makes the table take the refreshed model even if another
                // was installed.
                jTablecaisses.setModel(modelCaisse);

            } else {
                // With no Z records the "Aucune Z caisse" label replaces the table.
                jPanelTableCaisse.removeAll();
                jPanelTableCaisse.add(jCaisseEmpty, BorderLayout.CENTER);
                jScrollPane2.setVisible(false);
                jCaisseEmpty.setVisible(true);
                jPanelTableCaisse.revalidate();
                jPanelTableCaisse.repaint();
            }

        }
    }

    /**
     * Fills jTablecloture from loadGrandTotalPeriodByDate for the current month, year and
     * granularity. A BasicException is logged and the table keeps its previous rows.
     */
    public void loadClotures() {
        // Row width is the 5 fixed, number_taxes TVA and 2 date/time cells; e.g. three enabled
        // taxes give 10 cells.
        int numberColumns = 7 + number_taxes;
        try {
            // The query takes month_cloture, year_cloture and type_filter_cloture as they stand;
            // the listeners update those before calling here.
            cloturesData = dlItems.loadGrandTotalPeriodByDate(month_cloture, year_cloture, type_filter_cloture);
            modelClotures.setRowCount(0);
            int column = 0;

            //insertion des donneees
            if (cloturesData.size() > 0) {
                // Swapping scroll pane and empty label works as in loadCaisseZ: clear the panel,
                // add one child to CENTER.
                jPanelTableCloture.removeAll();
                jPanelTableCloture.add(jScrollPane3, BorderLayout.CENTER);
                jScrollPane3.setVisible(true);
                clotueEmpty.setVisible(false);
                for (GrandTotalPeriode cloture : cloturesData) {

                    // A fresh array per row, since column is reset and rows differ in content.
                    Object[] rowData = new Object[numberColumns];
                    column = 0;
                    //insertion du contenu
                    rowData[column++] = cloture.getId();
                    // Type and period display strings come from GrandTotalPeriode itself.
                    rowData[column++] = cloture.displayTypePeriode(); //affichage du type de periode cloturé
                    rowData[column++] = cloture.displayPeriodeName(); // affichage de la période cloturée;
                    //cumul de la periode 
                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getCumul());
                    // Period cumulative and perpetual cumulative both go through the currency
                    // formatter.
                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getCumulPerpetual());
                    // montant de chaque tva

                    for (TaxInfo taxInfo : taxesInfo) {
                        // Only enabled taxes get a cell, in taxesInfo order, the same order
                        // initClotures used for the headers.
                        if (taxInfo.isEnabled()) {
                            // Each known tax label picks its own GrandTotalPeriode getter; keeping
                            // cells under their headers relies on every enabled tax name being one
                            // of these labels.
                            switch (taxInfo.getName()) {
                                case "0%":
                                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getTva0());
                                    break;
                                case "5.5%":
                                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getTva5());
                                    break;
                                case "10%":
                                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getTva10());
                                    break;
                                case "20%":
                                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getTva20());
                                    break;
                                case "7.7%":
                                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getTva_7_7());
                                    break;
                                case "2.5%":
                                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getTva_2_5());
                                    break;
                                case "2.1%":
                                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getTva_2_1());
                                    break;
                                case "8.5%":
                                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getTva_8_5());
                                    break;
                                case "6%":
                                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getTva_6());
                                    break;
                                case "12%":
                                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getTva_12());
                                    break;
                                case "21%":
                                    rowData[column++] = Formats.CURRENCY.formatValue(cloture.getTva_21());
                                    break;
                                // An enabled tax whose name matches no case writes nothing and
                                // column does not advance.
                                default:
                                    break;
                            }
                        }
                    }

                    //date cloturé
                    rowData[column++] = dateFormatter.format(cloture.getTimestampGDH());
                    //heure de cloture
                    rowData[column++] = timeFormatter.format(cloture.getTimestampGDH());

                    // Date and time of closing both come from getTimestampGDH, split by the two
                    // formatters.
                    modelClotures.addRow(rowData);

                }
                // The model is re-attached after filling so the table shows the refreshed rows.
                jTablecloture.setModel(modelClotures);

                jPanelTableCloture.revalidate();
                jPanelTableCloture.repaint();

            } else {
                // With no closing in the period the empty label takes the centre slot.
                jPanelTableCloture.removeAll();
                jPanelTableCloture.add(clotueEmpty, BorderLayout.CENTER);
                jScrollPane3.setVisible(false);
                clotueEmpty.setVisible(true);
                jPanelTableCloture.revalidate();
                jPanelTableCloture.repaint();
            }

        } catch (BasicException ex) {
            // Query failures are logged with no message text; the table is left untouched.
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Currency strings for reports; each accessor formats its field through Formats.CURRENCY.
     */
    public String printCash() {
        return (Formats.CURRENCY.formatValue(cash));
    }

    public String printCheque() {
        return (Formats.CURRENCY.formatValue(cheque));
    }

    public String printCard() {
        return (Formats.CURRENCY.formatValue(card));
    }

    public String printFree() {
        return (Formats.CURRENCY.formatValue(free));
    }

    public String printDebit() {
        return (Formats.CURRENCY.formatValue(debt));
    }

    public String printCashMonth() {
        return (Formats.CURRENCY.formatValue(cashMonth));
    }

    public String printChequeMonth() {
        return (Formats.CURRENCY.formatValue(chequeMonth));
    }

    public String printCardMonth() {
        return (Formats.CURRENCY.formatValue(cardMonth));
    }

    public String printFreeMonth() {
        return (Formats.CURRENCY.formatValue(freeMonth));
    }

    public String printDebitMonth() {
        return (Formats.CURRENCY.formatValue(debtMonth));
    }

    /**
     * Formats the shared totalOrder, so its value depends on which table builder ran last.
     */
    public String printTotalOrder() {
        return (Formats.CURRENCY.formatValue(totalOrder));
    }

    public String printTotalOrderMonth() {
        return (Formats.CURRENCY.formatValue(totalOrderMonth));
    }

    /**
     * Today's date in the slash-separated day/month/year format.
     */
    public String printDate() {
        SimpleDateFormat sdf = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;
        return (sdf.format(com.telvozo.beans.DateUtils.getToday()));
    }

    /**
     * Combines the current month's name with the year field.
     */
    public String printDateMonth() {
        return (month.getName() + " " + year);
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    /**
     * Called each time the panel is shown. It loads the register for the session token and the
     * pending count, refreshes open-register data, the Z list for the combo month and year and the
     * in-progress history. It then sets the closing buttons and rebuilds the equipment address
     * list used by global views.
     */
    @Override
    public void activate() throws BasicException {
        // The register is fetched by AppLocal.token; it may be null, and the blocks below test for
        // that.
        caisse = dlSales.getCaisse(AppLocal.token);
        // The pending count is read here; the monthly and annual closes rely on this value, while
        // the daily close refreshes it itself.
        orderPending = dlSales.getNbOrderPending();
        loadOrder();
        loadCaisseZ();
        loadHistory();
        // jPrintCaisse follows whether the register is open; the three reset buttons get
        // provisional values here.
        if (caisse != null) {
            jResetJ.setEnabled(caisse.isOuverte());
            jResetA.setEnabled(true);
            jResetM.setEnabled(true);
            jPrintCaisse.setEnabled(caisse.isOuverte());
        }
        // The closure checks below run after the register-based settings and overwrite the three
        // reset buttons, so their final state comes from isClotured.
        Date today = new Date();
        // on bloque les boutons de cloture en fonction de la derniere cloture
        jResetA.setEnabled(!dlItems.isClotured("a", today));
        jResetM.setEnabled(!dlItems.isClotured("m", today) && !dlItems.isClotured("a", today));
        jResetJ.setEnabled(!dlItems.isClotured("j", today) && !dlItems.isClotured("m", today) && !dlItems.isClotured("a", today));
        //construct ip equipements
        if (equipements_address == null) {
            // The list is created once and cleared on later activations, so references to it stay
            // valid.
            equipements_address = new ArrayList<>();
        } else {
            equipements_address.clear();
        }
        // The list starts with an empty string and a null entry, then the local host address and
        // every borne address that is non-null and non-empty.
        equipements_address.add("");
        equipements_address.add(null);
        // If the host address cannot be resolved, the failure is logged and the list goes on
        // without it.
        try {
            InetAddress ip_machine = InetAddress.getLocalHost();
            if (ip_machine != null) {
                equipements_address.add(ip_machine.getHostAddress());
            }
        } catch (UnknownHostException ex) {
            LogToFile.log("severe", null, ex);
        }
        // Every borne from BorneService is checked; null bornes and blank addresses are skipped.
        BorneService mBorneService = BorneService.getInstance();
        List<BorneInfo> equipments = mBorneService.getBornes();
        for (BorneInfo equipment : equipments) {
            if (equipment != null) {
                if (equipment.getAddress_ip() != null && !equipment.getAddress_ip().isEmpty()) {
                    equipements_address.add(equipment.getAddress_ip());
                }
            }
        }

    }

    /**
     * Always lets the user leave this panel.
     */
    @Override
    public boolean deactivate() {
        return true;
    }

    /**
     * Delegates resource lookup to the system DAO.
     */
    public String getResourceAsXML(String sresourcename) {
        return dlSystem.getResourceAsXML(sresourcename);
    }

    /**
     * Title shown by the host for this view.
     */
    @Override
    public String getTitle() {
        return "Historique";
    }

    /**
     * Shows the in-progress orders: it rebuilds the table from tickets_no_closed and puts
     * jPanelHistory back into the container. It highlights its button, hides the date navigator
     * and shows the footer with the report and closing buttons.
     */
    public void loadHistory() {
        // Resetting the list type also makes the selection listener use in-progress rules for the
        // action buttons.
        type_orders = "no_closed"; //par defaut on charge les ticket non cloturé
        // The table is built from whatever loadOrder last fetched; this call does not query.
        buildPaneOrders(tickets_no_closed);
        // jPanelHistories holds one visible child; removeAll then add swaps the sub-view in the
        // CENTER slot.
        jPanelHistories.removeAll();
        jPanelHistories.add(jPanelHistory, BorderLayout.CENTER);
        jPanelHistory.setVisible(true);
        jPanelHistoryZ.setVisible(false);
        jPanelSharedSales.setVisible(false);
        jPanelHistories.revalidate();
        jPanelHistories.repaint();
        // The active tab gets the darker blue and the others the lighter one.
        jBntHistory.setBackground(new Color(89, 171, 227));
        jBtnHistoryZ.setBackground(new Color(129, 207, 224));
        jBtnCloture.setBackground(new Color(129, 207, 224));
        jBntHistoryByDay.setBackground(new Color(129, 207, 224));
        jBntHistoryCanceled.setBackground(new Color(129, 207, 224));
        jBntSharedOrders.setBackground(new Color(29, 207, 224));
        // In-progress orders are not date-bound, so the day navigator is hidden.
        panelDatePicker.setVisible(false);
        jPanelFooter.setVisible(true);

    }

    /**
     * Shows the Z view without querying; its rows come from activate and the month and year
     * combos.
     */
    public void loadHistoryZ() {
        // Same swap pattern: clear the container and add the Z panel alone.
        jPanelHistories.removeAll();
        jPanelHistories.add(jPanelHistoryZ, BorderLayout.CENTER);
        jPanelHistory.setVisible(false);
        jPanelHistoryZ.setVisible(true);
        jPanelSharedSales.setVisible(false);
        jPanelHistories.revalidate();
        jPanelHistories.repaint();
        jBtnHistoryZ.setBackground(new Color(89, 171, 227));
        jBntHistory.setBackground(new Color(129, 207, 224));
        jBtnCloture.setBackground(new Color(129, 207, 224));
        jBntHistoryByDay.setBackground(new Color(129, 207, 224));
        jBntSharedOrders.setBackground(new Color(29, 207, 224));
        panelDatePicker.setVisible(false);

    }

    /**
     * Shows the local closings view. It sets type_cloture to LOCAL so the month and year combos
     * reload local closings, and moves those combos back into panelFilterClotures.
     */
    public void viewClotures() {
        // With LOCAL set, jListMonthCloture and jListYearsClotures call loadClotures instead of
        // loadCloturesGlobal.
        type_cloture = LOCAL;
        // The closings panel replaces whatever view was shown.
        jPanelHistories.removeAll();
        jPanelHistories.add(jPanelCloture, BorderLayout.CENTER);
        jPanelHistory.setVisible(false);
        jPanelHistoryZ.setVisible(false);
        jPanelCloture.setVisible(true);
        jPanelSharedSales.setVisible(false);
        jPanelHistories.revalidate();
        jPanelHistories.repaint();
        jBtnCloture.setBackground(new Color(89, 171, 227));
        jBtnHistoryZ.setBackground(new Color(129, 207, 224));
        jBntHistory.setBackground(new Color(129, 207, 224));
        jBntHistoryByDay.setBackground(new Color(129, 207, 224));
        jBntSharedOrders.setBackground(new Color(29, 207, 224));
        panelDatePicker.setVisible(false);
        //filtre des vente partagés
        panelFilterSharedSales.removeAll();
        // The shared-sales filter panel is refreshed after being emptied.
        panelFilterSharedSales.revalidate();
        panelFilterSharedSales.repaint();
        // cla filtre sur les clotures local
        panelFilterClotures.removeAll();
        // A Swing component has one parent, so the combos are taken back from the global filter
        // panel and added here.
        panelFilterClotures.add(jListMonthCloture);
        panelFilterClotures.add(jListYearsClotures);
        panelFilterClotures.revalidate();
        panelFilterClotures.repaint();
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify
     * this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // NetBeans-generated layout; each tab button forwards to its handler, and the placeholder
        // table models set here are replaced in init.
        jPanelTitle = new javax.swing.JPanel();
        jPanelBtn = new javax.swing.JPanel();
        jBntHistory = new javax.swing.JButton();
        jBtnHistoryZ = new javax.swing.JButton();
        jBtnCloture = new javax.swing.JButton();
        jBntHistoryByDay = new javax.swing.JButton();
        jBntHistoryCanceled = new javax.swing.JButton();
        jBntSharedOrders = new javax.swing.JButton();
        jPanel8 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanelHistories = new javax.swing.JPanel();
        jPanelHistoryZ = new javax.swing.JPanel();
        jPanelCalendar = new javax.swing.JPanel();
        jlistYear = new javax.swing.JComboBox<Integer>();
        jlistMonth = new javax.swing.JComboBox<MonthInfo>();
        jPanelTableCaisse = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTablecaisses = new javax.swing.JTable();
        jCaisseEmpty = new javax.swing.JLabel();
        jPanelHistory = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jPanel7 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jPanel3 = new javax.swing.JPanel();
        numberOrder = new javax.swing.JLabel();
        jLabeltotalOrder = new javax.swing.JLabel();
        jPanelFooter = new javax.swing.JPanel();
        jPrintCaisse = new javax.swing.JButton();
        jPrintDay = new javax.swing.JButton();
        jPrintMonth = new javax.swing.JButton();
        jResetJ = new javax.swing.JButton();
        jResetM = new javax.swing.JButton();
        jResetA = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        panelDatePicker = new javax.swing.JPanel();
        btn_previous_date = new javax.swing.JButton();
        jDate = new javax.swing.JLabel();
        btn_next_date = new javax.swing.JButton();
        jPanelBtnRight = new javax.swing.JPanel();
        jaddPayment = new javax.swing.JButton();
        jChangePayment = new javax.swing.JButton();
        jCancel = new javax.swing.JButton();
        jDetail = new javax.swing.JButton();
        jPrint = new javax.swing.JButton();
        jPanelTableHistory = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableOrders = new javax.swing.JTable();
        jOrderEmpty = new javax.swing.JLabel();
        jPanel9 = new javax.swing.JPanel();
        jPanelCloture = new javax.swing.JPanel();
        jPanelCalendarCloture = new javax.swing.JPanel();
        jListTypeCloture = new javax.swing.JComboBox<String>();
        panelFilterClotures = new javax.swing.JPanel();
        jListMonthCloture = new javax.swing.JComboBox<MonthInfo>();
        jListYearsClotures = new javax.swing.JComboBox<Integer>();
        jButton2 = new javax.swing.JButton();
        jPanelTableCloture = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTablecloture = new javax.swing.JTable();
        clotueEmpty = new javax.swing.JLabel();
        jPanelSharedSales = new javax.swing.JPanel();
        jPanelMenuGlobal = new javax.swing.JPanel();
        jBntSharedOrdersByDay = new javax.swing.JButton();
        jBntRecapByDay = new javax.swing.JButton();
        jBntRecapByMonth = new javax.swing.JButton();
        jPanelDetailSharedSales = new javax.swing.JPanel();
        jPanelSharedOrders = new javax.swing.JPanel();
        panelDatePickerSharedOrder = new javax.swing.JPanel();
        jPanelTableHistorySharedOrders = new javax.swing.JPanel();
        jScrollPaneSharedOrder = new javax.swing.JScrollPane();
        jTableSharedOrders = new javax.swing.JTable();
        jSharedOrderEmpty = new javax.swing.JLabel();
        jPanelFooterSharedOrders = new javax.swing.JPanel();
        numberOrderShared = new javax.swing.JLabel();
        jLabeltotalOrderShared = new javax.swing.JLabel();
        jPanelRecapGlobal = new javax.swing.JPanel();
        panelFilterSharedSales = new javax.swing.JPanel();
        jPanelTableClotureGlobal = new javax.swing.JPanel();
        jScrollPaneClotureGlobal = new javax.swing.JScrollPane();
        jTableclotureGlobal = new javax.swing.JTable();
        clotureGlobalEmpty = new javax.swing.JLabel();

        // The title bar holds the tab buttons, and jPanelHistories in the centre holds the
        // swappable sub-views.
        setLayout(new java.awt.BorderLayout());

        jPanelTitle.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(153, 153, 153)));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(815, 50));
        jPanelTitle.setLayout(new java.awt.BorderLayout());

        jPanelBtn.setPreferredSize(new java.awt.Dimension(800, 0));
        // A one-row grid gives each tab button an equal share of the width.
        jPanelBtn.setLayout(new java.awt.GridLayout(1, 0, 5, 5));

        jBntHistory.setBackground(new java.awt.Color(129, 207, 224));
        jBntHistory.setText("<html><center>Historique <br>En cours</center></html>");
        jBntHistory.setBorderPainted(false);
        jBntHistory.setFocusPainted(false);
        jBntHistory.setRequestFocusEnabled(false);
        // The generated listeners only forward to the matching handler methods further down.
        jBntHistory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBntHistoryActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBntHistory);

        jBtnHistoryZ.setBackground(new java.awt.Color(129, 207, 224));
        jBtnHistoryZ.setText("<html><center>Historique <br>Z Caisse</center></html>");
        jBtnHistoryZ.setBorderPainted(false);
        jBtnHistoryZ.setFocusPainted(false);
        jBtnHistoryZ.setRequestFocusEnabled(false);
        jBtnHistoryZ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnHistoryZActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBtnHistoryZ);

        jBtnCloture.setBackground(new java.awt.Color(129, 207, 224));
        jBtnCloture.setText("<html><center>Historique <br>des clotures</center></html>");
        jBtnCloture.setBorderPainted(false);
        jBtnCloture.setFocusPainted(false);
        jBtnCloture.setRequestFocusEnabled(false);
        jBtnCloture.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnClotureActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBtnCloture);

        jBntHistoryByDay.setBackground(new java.awt.Color(129, 207, 224));
        jBntHistoryByDay.setText("<html><center>Historique <br>Par jour</center></html>");
        jBntHistoryByDay.setBorderPainted(false);
        jBntHistoryByDay.setFocusPainted(false);
        jBntHistoryByDay.setRequestFocusEnabled(false);
        jBntHistoryByDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBntHistoryByDayActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBntHistoryByDay);

        jBntHistoryCanceled.setBackground(new java.awt.Color(129, 207, 224));
        jBntHistoryCanceled.setText("<html><center>Historique <br>Des annulations</center></html>");
        jBntHistoryCanceled.setBorderPainted(false);
        jBntHistoryCanceled.setFocusPainted(false);
        jBntHistoryCanceled.setRequestFocusEnabled(false);
        jBntHistoryCanceled.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBntHistoryCanceledActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBntHistoryCanceled);

        jBntSharedOrders.setBackground(new java.awt.Color(129, 207, 224));
        jBntSharedOrders.setText("Global");
        jBntSharedOrders.setBorderPainted(false);
        jBntSharedOrders.setFocusPainted(false);
        jBntSharedOrders.setRequestFocusEnabled(false);
        jBntSharedOrders.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBntSharedOrdersActionPerformed(evt);
            }
        });
        jPanelBtn.add(jBntSharedOrders);

        jPanelTitle.add(jPanelBtn, java.awt.BorderLayout.LINE_START);

        jLabel1.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel1.setText("Historique");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanel8.add(jLabel1);

        jPanelTitle.add(jPanel8, java.awt.BorderLayout.CENTER);

        add(jPanelTitle, java.awt.BorderLayout.PAGE_START);

        jPanelHistories.setLayout(new java.awt.BorderLayout());

        jPanelHistoryZ.setLayout(new java.awt.BorderLayout());

        jPanelCalendar.setPreferredSize(new java.awt.Dimension(0, 40));
        jPanelCalendar.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jlistYear.setPreferredSize(new java.awt.Dimension(150, 30));
        jlistYear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jlistYearActionPerformed(evt);
            }
        });
        jPanelCalendar.add(jlistYear);

        jlistMonth.setPreferredSize(new java.awt.Dimension(150, 30));
        jlistMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jlistMonthActionPerformed(evt);
            }
        });
        jPanelCalendar.add(jlistMonth);

        // The Z view's year and month combos sit right-aligned above the Z table.
        jPanelHistoryZ.add(jPanelCalendar, java.awt.BorderLayout.PAGE_START);

        jPanelTableCaisse.setLayout(new java.awt.BorderLayout());

        // Four-column placeholder model; init replaces it with modelCaisse and its nine headers.
        jTablecaisses.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jTablecaisses.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTablecaissesMouseClicked(evt);
            }
        });
        jScrollPane2.setViewportView(jTablecaisses);

        // Scroll pane and empty label are both added to CENTER; BorderLayout lays out the last one
        // until loadCaisseZ re-adds a single child.
        jPanelTableCaisse.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jCaisseEmpty.setFont(new java.awt.Font("Tahoma", 1, 18));
        jCaisseEmpty.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jCaisseEmpty.setText("Aucune Z caisse pour cette date");
        jPanelTableCaisse.add(jCaisseEmpty, java.awt.BorderLayout.CENTER);

        jPanelHistoryZ.add(jPanelTableCaisse, java.awt.BorderLayout.CENTER);

        // All four sub-views are added to the same CENTER slot here; the last added is laid out
        // until a view method clears and re-adds one.
        jPanelHistories.add(jPanelHistoryZ, java.awt.BorderLayout.CENTER);

        jPanelHistory.setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel7.setPreferredSize(new java.awt.Dimension(10, 100));

        javax.swing.GroupLayout jPanel7Layout = new javax.swing.GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        jPanel1.add(jPanel7, java.awt.BorderLayout.LINE_END);

        jPanel6.setPreferredSize(new java.awt.Dimension(10, 100));

        javax.swing.GroupLayout jPanel6Layout = new javax.swing.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        jPanel1.add(jPanel6, java.awt.BorderLayout.LINE_START);

        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel3.setPreferredSize(new java.awt.Dimension(0, 40));
        jPanel3.setLayout(new java.awt.BorderLayout());

        numberOrder.setPreferredSize(new java.awt.Dimension(300, 14));
        jPanel3.add(numberOrder, java.awt.BorderLayout.LINE_START);

        jLabeltotalOrder.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabeltotalOrder.setPreferredSize(new java.awt.Dimension(150, 14));
        jPanel3.add(jLabeltotalOrder, java.awt.BorderLayout.LINE_END);

        jPanel2.add(jPanel3, java.awt.BorderLayout.PAGE_START);

        jPrintCaisse.setText("Rapport Caisse");
        jPrintCaisse.setPreferredSize(new java.awt.Dimension(150, 40));
        jPrintCaisse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPrintCaisseActionPerformed(evt);
            }
        });
        // The footer holds the three report buttons and the three closing buttons in this order.
        jPanelFooter.add(jPrintCaisse);

        jPrintDay.setText("Rapport Jour");
        jPrintDay.setPreferredSize(new java.awt.Dimension(150, 40));
        jPrintDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPrintDayActionPerformed(evt);
            }
        });
        jPanelFooter.add(jPrintDay);

        jPrintMonth.setText("Rapport Mois");
        jPrintMonth.setPreferredSize(new java.awt.Dimension(150, 40));
        jPrintMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPrintMonthActionPerformed(evt);
            }
        });
        jPanelFooter.add(jPrintMonth);

        jResetJ.setText("Clotûre journalière");
        jResetJ.setPreferredSize(new java.awt.Dimension(150, 40));
        jResetJ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jResetJActionPerformed(evt);
            }
        });
        jPanelFooter.add(jResetJ);

        jResetM.setText("Clôture Mensuel");
        jResetM.setPreferredSize(new java.awt.Dimension(150, 40));
        jResetM.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jResetMActionPerformed(evt);
            }
        });
        jPanelFooter.add(jResetM);

        jResetA.setText("Clôture Annuel");
        jResetA.setPreferredSize(new java.awt.Dimension(150, 40));
        jResetA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jResetAActionPerformed(evt);
            }
        });
        jPanelFooter.add(jResetA);

        jPanel2.add(jPanelFooter, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel2, java.awt.BorderLayout.PAGE_END);

        jPanel4.setPreferredSize(new java.awt.Dimension(1177, 40));
        jPanel4.setLayout(new java.awt.BorderLayout());

        // The date navigator's previous button, date label and next button start here; the shared
        // view moves them into its own panel.
        panelDatePicker.setPreferredSize(new java.awt.Dimension(300, 35));
        panelDatePicker.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        btn_previous_date.setText("<");
        btn_previous_date.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_previous_dateActionPerformed(evt);
            }
        });
        panelDatePicker.add(btn_previous_date);

        jDate.setBackground(new java.awt.Color(255, 255, 255));
        jDate.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jDate.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jDate.setPreferredSize(new java.awt.Dimension(150, 30));
        panelDatePicker.add(jDate);

        btn_next_date.setText(">");
        btn_next_date.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btn_next_dateActionPerformed(evt);
            }
        });
        panelDatePicker.add(btn_next_date);

        jPanel4.add(panelDatePicker, java.awt.BorderLayout.LINE_START);

        // Right-hand order actions, shown or hidden by the selection listener.
        jPanelBtnRight.setPreferredSize(new java.awt.Dimension(100, 35));
        jPanelBtnRight.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jaddPayment.setBackground(new java.awt.Color(78, 205, 196));
        jaddPayment.setText("Encaisser");
        jaddPayment.setFocusPainted(false);
        jaddPayment.setPreferredSize(new java.awt.Dimension(150, 35));
        jaddPayment.setRequestFocusEnabled(false);
        jaddPayment.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jaddPaymentActionPerformed(evt);
            }
        });
        jPanelBtnRight.add(jaddPayment);

        jChangePayment.setBackground(new java.awt.Color(78, 205, 196));
        jChangePayment.setText("Modifier paiement");
        jChangePayment.setFocusPainted(false);
        jChangePayment.setPreferredSize(new java.awt.Dimension(150, 35));
        jChangePayment.setRequestFocusEnabled(false);
        jChangePayment.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jChangePaymentActionPerformed(evt);
            }
        });
        jPanelBtnRight.add(jChangePayment);

        jCancel.setBackground(new java.awt.Color(240, 52, 52));
        jCancel.setText("Annuler");
        jCancel.setFocusPainted(false);
        jCancel.setPreferredSize(new java.awt.Dimension(100, 35));
        jCancel.setRequestFocusEnabled(false);
        jCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCancelActionPerformed(evt);
            }
        });
        jPanelBtnRight.add(jCancel);

        jDetail.setBackground(new java.awt.Color(3, 201, 169));
        jDetail.setText("Detail");
        jDetail.setFocusPainted(false);
        jDetail.setPreferredSize(new java.awt.Dimension(100, 35));
        jDetail.setRequestFocusEnabled(false);
        jDetail.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDetailActionPerformed(evt);
            }
        });
        jPanelBtnRight.add(jDetail);

        jPrint.setBackground(new java.awt.Color(162, 222, 208));
        jPrint.setText("Imprimer Ticket");
        jPrint.setFocusPainted(false);
        jPrint.setPreferredSize(new java.awt.Dimension(150, 35));
        jPrint.setRequestFocusEnabled(false);
        jPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPrintActionPerformed(evt);
            }
        });
        jPanelBtnRight.add(jPrint);

        jPanel4.add(jPanelBtnRight, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanel4, java.awt.BorderLayout.PAGE_START);

        jPanelTableHistory.setLayout(new java.awt.BorderLayout());

        // Placeholder replaced in init by modelOrder.
        jTableOrders.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(jTableOrders);

        jPanelTableHistory.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jOrderEmpty.setFont(new java.awt.Font("Tahoma", 1, 18));
        jOrderEmpty.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jOrderEmpty.setText("Aucun enregistrement");
        // The empty-orders label is added last, so it shows until buildPaneOrders installs the
        // scroll pane.
        jPanelTableHistory.add(jOrderEmpty, java.awt.BorderLayout.CENTER);

        jPanel1.add(jPanelTableHistory, java.awt.BorderLayout.CENTER);

        jPanelHistory.add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel9.setPreferredSize(new java.awt.Dimension(10, 100));

        javax.swing.GroupLayout jPanel9Layout = new javax.swing.GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 10, Short.MAX_VALUE)
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        jPanelHistory.add(jPanel9, java.awt.BorderLayout.LINE_END);

        jPanelHistories.add(jPanelHistory, java.awt.BorderLayout.CENTER);

        jPanelCloture.setLayout(new java.awt.BorderLayout());

        jPanelCalendarCloture.setPreferredSize(new java.awt.Dimension(0, 40));
        jPanelCalendarCloture.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        // These three strings are the exact values matched in jListTypeClotureActionPerformed and
        // stored in type_filter_cloture.
        jListTypeCloture.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Journalier", "Mensuel", "Annuel" }));
        jListTypeCloture.setPreferredSize(new java.awt.Dimension(100, 25));
        jListTypeCloture.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jListTypeClotureActionPerformed(evt);
            }
        });
        jPanelCalendarCloture.add(jListTypeCloture);

        // Filter slot for the closings view, refilled with the month and/or year combo according
        // to the granularity.
        panelFilterClotures.setPreferredSize(new java.awt.Dimension(210, 30));
        panelFilterClotures.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jListMonthCloture.setPreferredSize(new java.awt.Dimension(100, 25));
        jListMonthCloture.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jListMonthClotureActionPerformed(evt);
            }
        });
        panelFilterClotures.add(jListMonthCloture);

        jListYearsClotures.setPreferredSize(new java.awt.Dimension(100, 25));
        jListYearsClotures.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jListYearsCloturesActionPerformed(evt);
            }
        });
        panelFilterClotures.add(jListYearsClotures);

        jPanelCalendarCloture.add(panelFilterClotures);

        jButton2.setText("Exporter le rapport");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanelCalendarCloture.add(jButton2);

        jPanelCloture.add(jPanelCalendarCloture, java.awt.BorderLayout.PAGE_START);

        jPanelTableCloture.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelTableClotureMouseClicked(evt);
            }
        });
        jPanelTableCloture.setLayout(new java.awt.BorderLayout());

        jTablecloture.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jTablecloture.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableclotureMouseClicked(evt);
            }
        });
        jScrollPane3.setViewportView(jTablecloture);

        jPanelTableCloture.add(jScrollPane3, java.awt.BorderLayout.CENTER);

        clotueEmpty.setFont(new java.awt.Font("Tahoma", 1, 18));
        clotueEmpty.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        clotueEmpty.setText("Aucune cloture dans cette période");
        jPanelTableCloture.add(clotueEmpty, java.awt.BorderLayout.CENTER);

        jPanelCloture.add(jPanelTableCloture, java.awt.BorderLayout.CENTER);

        jPanelHistories.add(jPanelCloture, java.awt.BorderLayout.CENTER);

        jPanelSharedSales.setLayout(new java.awt.BorderLayout());

        jPanelMenuGlobal.setPreferredSize(new java.awt.Dimension(0, 40));
        jPanelMenuGlobal.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jBntSharedOrdersByDay.setBackground(new java.awt.Color(129, 207, 224));
        jBntSharedOrdersByDay.setText("Historique par jour");
        jBntSharedOrdersByDay.setBorderPainted(false);
        jBntSharedOrdersByDay.setFocusPainted(false);
        jBntSharedOrdersByDay.setPreferredSize(new java.awt.Dimension(150, 30));
        jBntSharedOrdersByDay.setRequestFocusEnabled(false);
        jBntSharedOrdersByDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBntSharedOrdersByDayActionPerformed(evt);
            }
        });
        jPanelMenuGlobal.add(jBntSharedOrdersByDay);

        jBntRecapByDay.setBackground(new java.awt.Color(129, 207, 224));
        jBntRecapByDay.setText("Recap mensuel ");
        jBntRecapByDay.setBorderPainted(false);
        jBntRecapByDay.setFocusPainted(false);
        jBntRecapByDay.setPreferredSize(new java.awt.Dimension(150, 30));
        jBntRecapByDay.setRequestFocusEnabled(false);
        jBntRecapByDay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBntRecapByDayActionPerformed(evt);
            }
        });
        jPanelMenuGlobal.add(jBntRecapByDay);

        jBntRecapByMonth.setBackground(new java.awt.Color(129, 207, 224));
        jBntRecapByMonth.setText("Recap annuel");
        jBntRecapByMonth.setBorderPainted(false);
        jBntRecapByMonth.setFocusPainted(false);
        jBntRecapByMonth.setPreferredSize(new java.awt.Dimension(150, 30));
        jBntRecapByMonth.setRequestFocusEnabled(false);
        jBntRecapByMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBntRecapByMonthActionPerformed(evt);
            }
        });
        jPanelMenuGlobal.add(jBntRecapByMonth);

        jPanelSharedSales.add(jPanelMenuGlobal, java.awt.BorderLayout.PAGE_START);

        jPanelDetailSharedSales.setLayout(new java.awt.BorderLayout());

        jPanelSharedOrders.setLayout(new java.awt.BorderLayout());

        // Starts empty; loadNodeDatePickerSharedOrders moves the shared navigator widgets into it.
        panelDatePickerSharedOrder.setPreferredSize(new java.awt.Dimension(300, 35));
        panelDatePickerSharedOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        jPanelSharedOrders.add(panelDatePickerSharedOrder, java.awt.BorderLayout.PAGE_START);

        jPanelTableHistorySharedOrders.setLayout(new java.awt.BorderLayout());

        jTableSharedOrders.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPaneSharedOrder.setViewportView(jTableSharedOrders);

        jPanelTableHistorySharedOrders.add(jScrollPaneSharedOrder, java.awt.BorderLayout.CENTER);

        jSharedOrderEmpty.setFont(new java.awt.Font("Tahoma", 1, 18));
        jSharedOrderEmpty.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jSharedOrderEmpty.setText("Aucun enregistrement");
        // The shared empty label doubles as the loading message while shared orders are fetched.
        jPanelTableHistorySharedOrders.add(jSharedOrderEmpty, java.awt.BorderLayout.CENTER);

        jPanelSharedOrders.add(jPanelTableHistorySharedOrders, java.awt.BorderLayout.CENTER);

        jPanelFooterSharedOrders.setPreferredSize(new java.awt.Dimension(200, 35));

        numberOrderShared.setPreferredSize(new java.awt.Dimension(300, 14));

        jLabeltotalOrderShared.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabeltotalOrderShared.setPreferredSize(new java.awt.Dimension(150, 14));

        javax.swing.GroupLayout jPanelFooterSharedOrdersLayout = new javax.swing.GroupLayout(jPanelFooterSharedOrders);
        jPanelFooterSharedOrders.setLayout(jPanelFooterSharedOrdersLayout);
        jPanelFooterSharedOrdersLayout.setHorizontalGroup(
            jPanelFooterSharedOrdersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFooterSharedOrdersLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(numberOrderShared, javax.swing.GroupLayout.DEFAULT_SIZE, 0, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabeltotalOrderShared, javax.swing.GroupLayout.PREFERRED_SIZE, 165, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(29, 29, 29))
        );
        jPanelFooterSharedOrdersLayout.setVerticalGroup(
            jPanelFooterSharedOrdersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelFooterSharedOrdersLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelFooterSharedOrdersLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabeltotalOrderShared, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(numberOrderShared, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanelSharedOrders.add(jPanelFooterSharedOrders, java.awt.BorderLayout.SOUTH);

        jPanelDetailSharedSales.add(jPanelSharedOrders, java.awt.BorderLayout.CENTER);

        jPanelRecapGlobal.setLayout(new java.awt.BorderLayout());

        panelFilterSharedSales.setPreferredSize(new java.awt.Dimension(210, 30));
        panelFilterSharedSales.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        // Filter slot for the global recap; the recap buttons move the month and year combos into
        // it.
        jPanelRecapGlobal.add(panelFilterSharedSales, java.awt.BorderLayout.PAGE_START);

        jPanelTableClotureGlobal.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanelTableClotureGlobal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jPanelTableClotureGlobalMouseClicked(evt);
            }
        });
        jPanelTableClotureGlobal.setLayout(new java.awt.BorderLayout());

        jTableclotureGlobal.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jTableclotureGlobal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableclotureGlobalMouseClicked(evt);
            }
        });
        jScrollPaneClotureGlobal.setViewportView(jTableclotureGlobal);

        jPanelTableClotureGlobal.add(jScrollPaneClotureGlobal, java.awt.BorderLayout.CENTER);

        clotureGlobalEmpty.setFont(new java.awt.Font("Tahoma", 1, 18));
        clotureGlobalEmpty.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        clotureGlobalEmpty.setText("Aucune cloture dans cette période");
        jPanelTableClotureGlobal.add(clotureGlobalEmpty, java.awt.BorderLayout.CENTER);

        jPanelRecapGlobal.add(jPanelTableClotureGlobal, java.awt.BorderLayout.CENTER);

        jPanelDetailSharedSales.add(jPanelRecapGlobal, java.awt.BorderLayout.CENTER);

        jPanelSharedSales.add(jPanelDetailSharedSales, java.awt.BorderLayout.CENTER);

        // The shared-sales view is added last, so it is the one laid out until the first view
        // method runs.
        jPanelHistories.add(jPanelSharedSales, java.awt.BorderLayout.CENTER);

        add(jPanelHistories, java.awt.BorderLayout.CENTER);
    }// </editor-fold>                        

    /**
     * Opens JXCaisse in "caisse" mode with no Z record; the day and month report buttons use "day"
     * and "month".
     */
    private void jPrintCaisseActionPerformed(java.awt.event.ActionEvent evt) {                                             
        try {
            JXCaisse.showMessage(this, m_App, null, "caisse");
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }                                            

    /**
     * Daily close: computes the day's figures and refuses while orders are pending. After
     * confirmation and the closing cash amount it closes the register, writes the journal,
     * persists the Z, resets numbering, archives the day and prints the report on a background
     * thread. It then closes the application view, also after a failed save.
     */
    private void jResetJActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jResetJActionPerformed

        Date dateFinArchivage = new Date();
        // Midnight today built from the deprecated Date fields; getYear() is passed back as is, so
        // the 1900 offset cancels out.
        dateStart = new Date(dateFinArchivage.getYear(), dateFinArchivage.getMonth(), dateFinArchivage.getDate());
        // The start bound goes to DateUtils.setDateHours together with whatever dateEnd holds;
        // initCalendar sets dateEnd first during init.
        DateUtils.setDateHours(dateStart, dateEnd);
        try {
            // Day turnover is recomputed for the dateStart–dateEnd range, replacing the
            // open-register value from loadOrder.
            caNet = dlSales.getTurnover(dateStart, dateEnd);
            // The per-day queries take calendar values: getYear()+1900, getMonth()+1 and
            // getDate(); e.g. getMonth() 0 becomes month 1.
            payments = dlSales.loadPaymentXDay(dateFinArchivage.getYear() + 1900, dateFinArchivage.getMonth() + 1, dateFinArchivage.getDate());
            m_iSales = dlSales.getNbOrderXDay(dateFinArchivage.getYear() + 1900, dateFinArchivage.getMonth() + 1, dateFinArchivage.getDate());
            caCanceled = dlSales.getCACanceledXDay(dateFinArchivage.getYear() + 1900, dateFinArchivage.getMonth() + 1, dateFinArchivage.getDate());
            taxes = dlSales.getTaxeXDay(dateFinArchivage.getYear() + 1900, dateFinArchivage.getMonth() + 1, dateFinArchivage.getDate());
            // allTaxes is rebuilt from the day's tax lines before closing and printing.
            allTaxes.clear();
            allTaxes.addAll(taxes);
            // Only the tax total is recomputed here; htAmount keeps the value from the last
            // loadOrder and goes into the CaisseZ as is.
            taxAmount = 0.0;
            for (TaxeLine taxe : allTaxes) {
                taxAmount += taxe.getTax();
            }
            // Per-user CA for the day replaces the open-register figures in users.
            users = dlSales.getCAbyUserXDay(dateFinArchivage.getYear() + 1900, dateFinArchivage.getMonth() + 1, dateFinArchivage.getDate());
            // The pending count is re-read here so the check below uses current data, unlike the
            // monthly and annual closes.
            orderPending = dlSales.getNbOrderPending();
        } catch (Exception ex) {
            // A failure in any query above is logged, and the figures fetched before it stay in
            // place.
            LogToFile.log("severe", ex.getMessage(), ex);

        }
        // Any pending order blocks the close; the user must cash it in first.
        if (orderPending > 0) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    "Merci d'encaisser toutes les commandes en attente avant la fermeture de la caisse.",
                    1500,
                    NPosition.CENTER);
        } else {
            //demande de validation
            int dialogButton = JOptionPane.YES_NO_OPTION;
            // The close goes ahead only if the user answers yes.
            int dialogResult = JOptionPane.showConfirmDialog(getComponent(),
                    "Après la cloture Journalière ,vous ne pouvez plus passer des commandes aujourd'hui.\nÊtes-vous sûr de vuloir continuer ?",
                    "Clôture et archivage du Jour", dialogButton);

            if (dialogResult == JOptionPane.YES_OPTION) {

                // The closing cash amount stays 0.0 if the popup throws.
                double fondClose = 0.0;
                try {
                    // The closing cash popup runs before the register fields are changed.
                    fondClose = jPopupCloseCaisse.showMessage(this);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                // The register is marked closed in memory before anything is persisted; whatever
                // happens below, closeAppView still runs in this branch.
                caisse.setOuverte(false);
                caisse.setDateClose(new Date());
                caisse.setUser_close(m_App.getAppUserView().getUser().getUserInfo());
                caisse.setFondClose(fondClose);

                // The Z record copies the register's dates, id and users plus the HT, tax and
                // turnover figures computed above.
                CaisseZ caisseZ = new CaisseZ();
                caisseZ.setDateClose(caisse.getDateClose());
                caisseZ.setDateOpen(caisse.getDateOpen());
                caisseZ.setCaisse(caisse.getId());
                caisseZ.setUser_close_id(caisse.getUser_close().getId());
                caisseZ.setUser_open_id(caisse.getUser_open_id());
                caisseZ.setHtAmount(htAmount);
                caisseZ.setTaxAmount(taxAmount);
                // The Z TTC amount is caNet, the turnover figure, not an HT plus tax sum.
                caisseZ.setTtcAmount(caNet);

                //ecrire la fermeture caisse dans le journalETIQUETTE
                try {

                    // A journal event is written first, carrying the Z TTC amount as text.
                    Journal.writeToJET(new Event(
                            170,
                            "Traitement de fond de caisse",
                            m_App.getAppUserView().getUser().getId(),
                            "fon de caisse",
                            new Date().getTime(),
                            caisseZ.getTtcAmount() + ""
                    ));
                    //save new Caisse z
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    //close caisse && reset aromate table && archive data
                    dlSales.closeCaisse(
                            caisse,
                            caisseZ,
                            "j",
                            allTaxes,
                            m_App.getAppUserView().getUser().getId(),
                            new Date()
                    );
                    // Order numbering is reset only after closeCaisse returns, so a failed close
                    // leaves the numbering alone.
                    dlSales.resetNumber();
                    // Archiving runs as the current user at level "j" up to the moment captured at
                    // the start of the handler.
                    ArchivageService archivageUtils = new ArchivageService(dlSales, dlItems, m_App.getAppUserView().getUser().getId());
                    archivageUtils.archivRecursive("j", dateFinArchivage);

                    // The hand cursor is restored once the blocking close and archive steps
                    // finish.
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    //print rapport
                    List<RankCategory> m_resultCategories = dlStats.getRankCategories(caisse.getDateOpen(), caisse.getDateClose());
                    // Each category gets its product ranking for dateStart–dateEnd, while the
                    // categories themselves come from the register's open–close span.
                    for (RankCategory m_resultCategory : m_resultCategories) {
                        m_resultCategory.setRankProducts(dlStats.getRankItems(dateStart, dateEnd, m_resultCategory.getId()));
                    }
                    // The hourly stats and ticket loads are DAO calls made on this thread before
                    // the report task is queued.
                    dlStats.loadSatisticByHour(caisse.getDateOpen(), caisse.getDateClose());
                    dlSales.loadAllTicket(caisse.getDateOpen(), caisse.getDateClose());

                    // The report prints on a new single-thread executor, so this thread moves on
                    // to closeAppView; the task reads caisse, payments, allTaxes, users and the
                    // date fields when it runs.
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Total order discount is the percentage-type discounts plus the
                                // fixed-amount discounts over dateStart–dateEnd.
                                Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage")
                                        + dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");

                                Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
                                List<RankTypeOrder> dataTypeOrders = dlStats.loadSatisticOrderByType(dateStart, dateEnd);

                                PrinterHelper printer = new PrinterHelper();
                                // The Decreaser has an empty id and the "Rapport fermeture" label.
                                Decreaser decreaser = new Decreaser(dlSales, "", "Rapport fermeture", null, 0);

                                // Card payment count covers the register's open–close span; the
                                // meal-voucher count is taken the same way inside the call.
                                int nb_cb = dlStats.getCountModePaymentByDate(caisse.getDateOpen(), caisse.getDateClose(), "CB");
                                // Daily report over dateStart–dateEnd, tagged " Z journalière" and
                                // "day"; the three trailing nulls are optional sections left
                                // empty.
                                printer.printCloseCaisseCenter(
                                        m_iSales,
                                        caNet,
                                        null,
                                        caCanceled,
                                        taxAmount,
                                        payments,
                                        allTaxes,
                                        users,
                                        caisse,
                                        marqueNF,
                                        dateStart,
                                        dateEnd,
                                        " Z journalière",
                                        dlStats.getCountModePaymentByDate(caisse.getDateOpen(), caisse.getDateClose(), "Ticket Resto"),
                                        totalDiscount,
                                        totalDiscountOnLines,
                                        null,
                                        null,
                                        null,
                                        dataTypeOrders, nb_cb, decreaser, "day");

                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Logged; the cursor may stay on wait, and the handler still goes on to close
                    // the application view.
                    LogToFile.log("severe", ex.getMessage(), ex);

                }
                //disconnect user && close the software
                m_App.closeAppView();

            }
        }

    }//GEN-LAST:event_jResetJActionPerformed

    /**
     * Cancels the selected order after confirmation and a non-empty reason. Unpaid orders go
     * through cancelOrderPending; paid or delivered orders go through cancelOrder, whose returned
     * ticket is reloaded and printed. In both cases a kitchen cancel ticket prints, stats may be
     * updated and the list reloads.
     */
    private void jCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jCancelActionPerformed

        // Orders already cancelled or refunded are ignored, compared case-insensitively.
        if (currentOrder != null && !currentOrder.getStatus().equalsIgnoreCase("cancel") && !currentOrder.getStatus().equalsIgnoreCase("Refund")) {
            // voulez vous annulé le ticket
            int dialogButton = JOptionPane.YES_NO_OPTION;
            // The first dialog only confirms intent; the reason is asked for in JCancelOrder.
            int dialogResult = JOptionPane.showConfirmDialog(getComponent(),
                    "Voulez-vous vraiment annuler cette commande ?", "Annulation",
                    dialogButton);
            if (dialogResult == JOptionPane.YES_OPTION) {

                try {
                    // JCancelOrder returns [confirmed flag, reason string].
                    Object[] results = JCancelOrder.showMessage(this);
                    boolean cancel_order = (boolean) results[0];
                    if (cancel_order) {
                        String reason_cancel = (String) results[1];
                        // A null or empty reason stops the cancel and shows a reminder.
                        if (reason_cancel != null && !reason_cancel.isEmpty()) {
                            try {

                                // The clone is taken before any change, so stats get the order as
                                // it was before cancelling.
                                TicketInfo ticketTracked = (TicketInfo) currentOrder.clone();

                                if (AppLocal.KITCHEN_COMPOSITE) {
                                    // In composite mode the kitchen side is told first, before the
                                    // local status changes.
                                    orderService.cancelOrder(currentOrder.getId());
                                }

                                // Anything not paid and not delivered counts as pending for
                                // cancelling.
                                if (!"paid".equals(currentOrder.getStatus()) && !currentOrder.getStatus().equalsIgnoreCase(LIVREE)) {
                                    dlSales.cancelOrderPending(
                                            currentOrder,
                                            reason_cancel,
                                            m_App.getAppUserView().getUser().getId()
                                    );
                                } else {
                                    // cancelOrder returns a ticket that replaces currentOrder; it
                                    // is reloaded in full before printing.
                                    currentOrder = dlSales.cancelOrder(
                                            currentOrder,
                                            reason_cancel,
                                            m_App.getAppUserView().getUser().getId()
                                    );
                                    // Address, customer, merged lines and header are reloaded as
                                    // in the selection listener so the print has full data.
                                    currentOrder.setAddressInfo(mAddressService.findOne(currentOrder.getAddress()));
                                    currentOrder.setCustomer(dlSales.loadCustomerExt(currentOrder.getCustomerId()));
                                    List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                                    lines.addAll(linesExterne);
                                    currentOrder.setLines(lines);
                                    entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());

                                    // The Decreaser carries the returned ticket's id and order
                                    // number for the "TICKET" print.
                                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "TICKET", null, currentOrder.getNumero_order());
                                    PrinterHelper printer = new PrinterHelper();
                                    // The recall print uses the reloaded ticket and header with a
                                    // zero extra value.
                                    printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, 0L, decreaser);

                                }

                                // The kitchen cancel ticket is built from currentOrder, which by
                                // now is the returned ticket for paid orders.
                                printTikcetCanceled(currentOrder);

                                // Online stats get the pre-cancel clone on a separate thread.
                                if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPostgreService = PostgreService.getInstance();
                                            mPostgreService.canceledOrder(ticketTracked);
                                        }
                                    }).start();

                                }
                                // Reload figures and the in-progress list so the cancelled status
                                // and totals show at once.
                                loadOrder();
                                loadHistory();

                                // Success is reported only once every step above has finished
                                // without an exception.
                                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,
                                        "Commande annulée.",
                                        1500,
                                        NPosition.CENTER);

                            } catch (BasicException ex) {
                                // DAO failures get an error notification; other exceptions in the
                                // block are only logged.
                                LogToFile.log("severe", ex.getMessage(), ex);
                                new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                        "Une erreur est servenue.",
                                        1500,
                                        NPosition.CENTER);
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }

                        } else {
                            // Shown when the user confirmed but gave no reason.
                            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                                    "Merci de préciser la raison d'annulation.",
                                    1500,
                                    NPosition.BOTTOM_RIGHT);
                        }
                    }
                } catch (Exception ex) {
                    // Failures in the dialog itself are logged and nothing changes.
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
        }
    }

    //GEN-LAST:event_jCancelActionPerformed
    private void jlistYearActionPerformed(java.awt.event.ActionEvent evt) {
        // Changing the year reloads the Z list for the new year and the selected month.
        try {
            loadCaisseZ();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }                                         

    /**
     * Tab handlers only delegate to the matching view methods.
     */
    private void jBntHistoryActionPerformed(java.awt.event.ActionEvent evt) {
        loadHistory();
    }                                           

    private void jBtnHistoryZActionPerformed(java.awt.event.ActionEvent evt) {
        loadHistoryZ();
    }                                            

    private void jlistMonthActionPerformed(java.awt.event.ActionEvent evt) {
        // Same Z reload as the year combo, for a changed month.
        try {
            loadCaisseZ();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }                                          

    /**
     * Monthly close: same sequence as the daily close at level "m". It relies on orderPending from
     * the last activate and on the caNet, tax, payment and user figures from the last loadOrder
     * instead of recomputing them.
     */
    private void jResetMActionPerformed(java.awt.event.ActionEvent evt) {                                        
        // This timestamp is the archiving cut-off passed to archivRecursive.
        Date dateFinArchivage = new Date();
        // The pending count is not re-read here; it is the value from activate or the last
        // daily-close attempt.
        if (orderPending > 0) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    "Merci d'encaisser toutes les commandes en attente avant la fermeture de la caisse.",
                    1500,
                    NPosition.CENTER);
        } else {
            //demande de validation
            int dialogButton = JOptionPane.YES_NO_OPTION;
            // The user must confirm; a no leaves the register open.
            int dialogResult = JOptionPane.showConfirmDialog(getComponent(),
                    "Après la cloture mensuel ,vous ne pouvez plus passer des commandes ce mois.\nÊtes-vous sûr de vuloir continuer ?",
                    "Clôture et archivage du Mois", dialogButton);
            if (dialogResult == JOptionPane.YES_OPTION) {

                // The closing cash amount defaults to 0.0 when the popup throws.
                double fondClose = 0.0;
                try {
                    fondClose = jPopupCloseCaisse.showMessage(this);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                // The in-memory register is marked closed before persistence, as in the daily
                // close.
                caisse.setOuverte(false);
                caisse.setDateClose(new Date());
                caisse.setUser_close(m_App.getAppUserView().getUser().getUserInfo());
                caisse.setFondClose(fondClose);

                // The Z amounts come from the last loadOrder, covering the register's span since
                // opening.
                CaisseZ caisseZ = new CaisseZ();
                caisseZ.setDateClose(caisse.getDateClose());
                caisseZ.setDateOpen(caisse.getDateOpen());
                caisseZ.setCaisse(caisse.getId());
                caisseZ.setUser_close_id(caisse.getUser_close().getId());
                caisseZ.setUser_open_id(caisse.getUser_open_id());
                caisseZ.setHtAmount(htAmount);
                caisseZ.setTaxAmount(taxAmount);
                caisseZ.setTtcAmount(caNet);

                //ecrire la fermeture caisse dans le journalETIQUETTE
                try {

                    // The journal entry matches the one written by the daily close.
                    Journal.writeToJET(new Event(
                            170,
                            "Traitement de fond de caisse",
                            m_App.getAppUserView().getUser().getId(),
                            "fon de caisse",
                            new Date().getTime(),
                            caisseZ.getTtcAmount() + ""
                    ));
                    //save new Caisse z
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    //close caisse && reset aromate table && archive data
                    dlSales.closeCaisse(
                            caisse,
                            caisseZ,
                            "m",
                            allTaxes,
                            m_App.getAppUserView().getUser().getId(),
                            new Date()
                    );
                    // Numbering is reset after the monthly closeCaisse returns.
                    dlSales.resetNumber();

                    // Archiving runs at level "m" up to the handler's start time.
                    ArchivageService archivageUtils = new ArchivageService(dlSales, dlItems, m_App.getAppUserView().getUser().getId());
                    archivageUtils.archivRecursive("m", dateFinArchivage);

                    this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                    // Here the report task is queued before the ranking queries below, so both can
                    // run at once.
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // Discount totals use the dateStart and dateEnd fields as they
                                // stand when the task runs.
                                Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage")
                                        + dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");

                                Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
                                List<RankTypeOrder> dataTypeOrders = dlStats.loadSatisticOrderByType(dateStart, dateEnd);
                                PrinterHelper printer = new PrinterHelper();
                                // "Rapport Mensuel" label with an empty id.
                                Decreaser decreaser = new Decreaser(dlSales, "", "Rapport Mensuel", null, 0);
                                int nb_cb = dlStats.getCountModePaymentByDate(caisse.getDateOpen(), caisse.getDateClose(), "CB");

                                // The printed period is the register's open–close span, tagged " Z
                                // mensuel " and "month".
                                printer.printCloseCaisseCenter(
                                        m_iSales,
                                        caNet,
                                        null,
                                        caCanceled,
                                        taxAmount,
                                        payments,
                                        allTaxes,
                                        users,
                                        caisse,
                                        marqueNF,
                                        caisse.getDateOpen(),
                                        caisse.getDateClose(),
                                        " Z mensuel ",
                                        dlStats.getCountModePaymentByDate(caisse.getDateOpen(), caisse.getDateClose(), "Ticket Resto"),
                                        totalDiscount,
                                        totalDiscountOnLines,
                                        null,
                                        null,
                                        null,
                                        dataTypeOrders, nb_cb, decreaser, "month");

                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);

                            }
                        }
                    });
                    // Category and product rankings run on the calling thread after the task is
                    // queued.
                    List<RankCategory> m_resultCategories = dlStats.getRankCategories(caisse.getDateOpen(), caisse.getDateClose());
                    for (RankCategory m_resultCategory : m_resultCategories) {
                        m_resultCategory.setRankProducts(dlStats.getRankItems(dateStart, dateEnd, m_resultCategory.getId()));
                    }

                    dlStats.loadSatisticByHour(caisse.getDateOpen(), caisse.getDateClose());
                    dlSales.loadAllTicket(caisse.getDateOpen(), caisse.getDateClose());
                } catch (Exception ex) {
                    // Logged; the view is still closed right after.
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

                //disconnect user && close the software
                m_App.closeAppView();
            }
        }
    }                                       

    /**
     * Annual close: same sequence at level "a", with the same reliance on the last activate and
     * loadOrder figures as the monthly close.
     */
    private void jResetAActionPerformed(java.awt.event.ActionEvent evt) {
        // Archive cut-off for the annual close.
        Date dateFinArchivage = new Date();
        // Pending orders block the annual close as they do the others.
        if (orderPending > 0) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                    "Merci d'encaisser toutes les commandes en attente avant la fermeture de la caisse.",
                    1500,
                    NPosition.CENTER);
        } else {
            //demande de validation
            int dialogButton = JOptionPane.YES_NO_OPTION;
            // Confirmation for the annual close.
            int dialogResult = JOptionPane.showConfirmDialog(getComponent(),
                    "Après la cloture annuel ,vous ne pouvez plus passer des commandes cette année.\nÊtes-vous sûr de vuloir continuer ?",
                    "Clôture et archivage de l'exercice ", dialogButton);
            if (dialogResult == JOptionPane.YES_OPTION) {

                double fondClose = 0.0;
                try {
                    fondClose = jPopupCloseCaisse.showMessage(this);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                // As in the other closes, the register is closed in memory first.
                caisse.setOuverte(false);
                caisse.setDateClose(new Date());
                caisse.setUser_close(m_App.getAppUserView().getUser().getUserInfo());
                caisse.setFondClose(fondClose);

                CaisseZ caisseZ = new CaisseZ();
                caisseZ.setDateClose(caisse.getDateClose());
                caisseZ.setDateOpen(caisse.getDateOpen());
                caisseZ.setCaisse(caisse.getId());
                caisseZ.setUser_close_id(caisse.getUser_close().getId());
                caisseZ.setUser_open_id(caisse.getUser_open_id());
                caisseZ.setHtAmount(htAmount);
                caisseZ.setTaxAmount(taxAmount);
                caisseZ.setTtcAmount(caNet);

                //ecrire la fermeture caisse dans le journalETIQUETTE
                try {

                    Journal.writeToJET(new Event(
                            170,
                            "Traitement de fond de caisse",
                            m_App.getAppUserView().getUser().getId(),
                            "fon de caisse",
                            new Date().getTime(),
                            caisseZ.getTtcAmount() + ""
                    ));
                    //save new Caisse z
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    //close caisse && reset aromate table && archive data
                    dlSales.closeCaisse(
                            caisse,
                            caisseZ,
                            "a",
                            allTaxes,
                            m_App.getAppUserView().getUser().getId(),
                            new Date()
                    );
                    // Numbering resets after the annual close is persisted.
                    dlSales.resetNumber();

                    //Archivage Z
                    ArchivageService archivageUtils = new ArchivageService(dlSales, dlItems, m_App.getAppUserView().getUser().getId());
                    // Archiving at level "a" up to the handler's start time.
                    archivageUtils.archivRecursive("a", dateFinArchivage);

                    this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                    // The annual report prints on its own executor thread.
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage")
                                        + dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");

                                Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
                                List<RankTypeOrder> dataTypeOrders = dlStats.loadSatisticOrderByType(dateStart, dateEnd);

                                PrinterHelper printer = new PrinterHelper();
                                // The Decreaser gets dateEnd as eight yyyyMMdd digits, both as a
                                // string and parsed to an Integer, which fits in an int.
                                Decreaser decreaser = new Decreaser(dlSales, DateUtils.SDF_YYYYMMDD.format(dateEnd), "Rapport annuel", null, new Integer(DateUtils.SDF_YYYYMMDD.format(dateEnd)));
                                int nb_cb = dlStats.getCountModePaymentByDate(caisse.getDateOpen(), caisse.getDateClose(), "CB");
                                // Register open–close span tagged " Z d'exercice"; the last
                                // argument is "day", as in the daily close.
                                printer.printCloseCaisseCenter(
                                        m_iSales,
                                        caNet,
                                        null,
                                        caCanceled,
                                        taxAmount,
                                        payments,
                                        allTaxes, users,
                                        caisse,
                                        marqueNF,
                                        caisse.getDateOpen(),
                                        caisse.getDateClose(), " Z d'exercice",
                                        dlStats.getCountModePaymentByDate(caisse.getDateOpen(), caisse.getDateClose(), "Ticket Resto"),
                                        totalDiscount,
                                        totalDiscountOnLines,
                                        null,
                                        null,
                                        null,
                                        dataTypeOrders, nb_cb, decreaser, "day");

                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);

                            }
                        }
                    });
                    // Rankings are computed on the calling thread after the task is queued.
                    List<RankCategory> m_resultCategories = dlStats.getRankCategories(caisse.getDateOpen(), caisse.getDateClose());
                    for (RankCategory m_resultCategory : m_resultCategories) {
                        m_resultCategory.setRankProducts(dlStats.getRankItems(dateStart, dateEnd, m_resultCategory.getId()));
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);

                }

                //disconnect user && close the software
                m_App.closeAppView();
            }
        }
    }                                       

    /**
     * Opens the detail dialog for currentOrder, which the listener filled with lines and customer.
     */
    private void jDetailActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            JDetail.showMessage(this, m_App, currentOrder);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }                                       

    /**
     * A click opens JXCaisse for the clicked Z record.
     */
    private void jTablecaissesMouseClicked(java.awt.event.MouseEvent evt) {
        int line = jTablecaisses.getSelectedRow();
        // The selected row indexes caisses directly, since loadCaisseZ filled both in the same
        // loop.
        CaisseZ caisseZ = caisses.get(line);
        try {
            JXCaisse.showMessage(this, m_App, caisseZ, null);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }                                          

    /**
     * Prints the selected order in one of three ways. For a cancelled paid order it finds the
     * refund ticket by origin and prints it with its lines. For an unpaid order it records a note
     * header, prints a recall and blocks reprinting. Otherwise it prints the paid ticket. Orders
     * with no lines print nothing.
     */
    private void jPrintActionPerformed(java.awt.event.ActionEvent evt) {                                       
        if (currentOrder != null) {
            // Orders with no lines are skipped.
            if (currentOrder.getLinesCount() > 0) {
                // A cancelled order that was paid prints its refund ticket instead of itself.
                if (currentOrder.getStatus().equalsIgnoreCase("cancel") && currentOrder.isPaid()) {
                    try {
                        // The refund ticket is found by its origin id, the cancelled order's id.
                        TicketInfo ticketRefund = dlSales.getTicketByOrigin(currentOrder.getId());
                        dlOrders.findTicketAvoirByTicket(ticketRefund.getId());
                        // The refund ticket is filled out like a selected order before printing.
                        ticketRefund.setAddressInfo(mAddressService.findOne(ticketRefund.getAddress()));
                        ticketRefund.setCustomer(dlSales.loadCustomerExt(ticketRefund.getCustomerId()));
                        List<TicketLineInfo> lines = dlSales.loadLines(ticketRefund.getId());
                        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticketRefund.getId());
                        lines.addAll(linesExterne);
                        ticketRefund.setLines(lines);
                        // The refund header is always fetched as paid.
                        EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketRefund.getId(), true);
                        ticketService.printPaidTicketCaisse(ticketRefund, entetTicket, null);
                    } catch (BasicException ex) {
                        Logger.getLogger(JPanelHistoriqueCaisse.class.getName()).log(Level.SEVERE, null, ex);
                    }

                } else {
                    // The printer helper is created here so the background task below can capture
                    // it.
                    PrinterHelper printer = new PrinterHelper();
                    //send duplicata
                    if (!currentOrder.isPaid()) {
                        // Unpaid orders print on a new executor so the UI thread is not held by
                        // the DAO writes and printing.
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //update database entete_info
                                    dlSales.addEnteteNoteAfterPrint(currentOrder);
                                    // The Decreaser is labelled "Commande" with the order's id and
                                    // number.
                                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Commande", null, currentOrder.getNumero_order());
                                    entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                                    // After printing the recall, the order is flagged so the
                                    // listener keeps Print disabled when the order is selected
                                    // again.
                                    printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, 0L, decreaser);
                                    //disable a second print
                                    currentOrder.setPrint_after_update(true);
                                    // Print is disabled at once as well, without waiting for a new
                                    // selection.
                                    jPrint.setEnabled(false);

                                } catch (Exception ex) {
                                    LogToFile.log("severe", ex.getMessage(), ex);

                                }
                            }
                        });
                    } else {
                        // Paid orders print synchronously through TicketService.
                        try {

                            // The header is refreshed into the field before the paid ticket is
                            // printed.
                            entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                            ticketService.printPaidTicketCaisse(currentOrder);
                        } catch (BasicException ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    }
                }

            }
        }
    }                                      

    /**
     * Opens JXCaisse in "month" mode for the monthly report.
     */
    private void jPrintMonthActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            JXCaisse.showMessage(this, m_App, null, "month");
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }                                           

    /**
     * Opens JXCaisse in "day" mode for the daily report.
     */
    private void jPrintDayActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            JXCaisse.showMessage(this, m_App, null, "day");
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }                                         

    /**
     * A click opens JXCaisse for the clicked closing, with the equipment addresses from activate.
     */
    private void jTableclotureMouseClicked(java.awt.event.MouseEvent evt) {
        int line = jTablecloture.getSelectedRow();
        // Row index maps onto cloturesData, as loadClotures fills both together.
        GrandTotalPeriode periode = cloturesData.get(line);
        try {
            JXCaisse.showMessage(this, m_App, periode, null, equipements_address);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }                                          

    private void jBtnClotureActionPerformed(java.awt.event.ActionEvent evt) {

        // Opening the closings view does not reload them; the combos and filters already loaded
        // the data.
        viewClotures(); //visualiser les clotures
    }                                           

    /**
     * Replaces the payments of a paid or delivered order through JEncaissement, then reloads.
     */
    private void jChangePaymentActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Result array: index 0 payments, 1 confirm flag, 5 credit notes by id, 7 meal
            // vouchers by id.
            Object[] result = JEncaissement.showMessage(this, dlSales, dlOrders, m_App, currentOrder);
            boolean process = (boolean) result[1];
            if (process) {
                // The unchecked casts rely on the dialog putting these types at these indexes.
                List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
                Map<Integer, TicketAvoir> ticketsAvoirs = (Map<Integer, TicketAvoir>) result[5];
                HashMap<Integer, TicketResto> ticketsRestau = (HashMap<Integer, TicketResto>) result[7];

                // As in encaisserOrder, only the payments PaymentUtils keeps are stored and
                // attached.
                List<PaymentInfo> paymentsTosave = PaymentUtils.getPaymentToSave(m_aPaymentInfo, currentOrder);
                currentOrder.setPayments(paymentsTosave);
                // TicketService applies the payment, credit-note and voucher changes together.
                ticketService.updatePayment(currentOrder, paymentsTosave, ticketsAvoirs, ticketsRestau);
                // Reload so the Paiements column and the totals show the change.
                loadOrder();
                loadHistory();

            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }                                              

    private void jPanelTableClotureMouseClicked(java.awt.event.MouseEvent evt) {

    }                                               

    /**
     * Cashes in a pending order through JEncaissementOrder and encaisserOrder, then reloads.
     */
    private void jaddPaymentActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // Same result layout as JEncaissement, plus index 3 for the lines being paid.
            Object[] result = JEncaissementOrder.showMessage(this, dlSales, dlOrders, m_App, currentOrder);
            boolean process = (boolean) result[1];
            if (process) {
                List<PaymentInfo> m_aPaymentInfo = (List<PaymentInfo>) result[0];
                List<TicketLineInfo> lines = (List<TicketLineInfo>) result[3];
                Map<Integer, TicketAvoir> ticketsAvoirs = (Map<Integer, TicketAvoir>) result[5];
                HashMap<Integer, TicketResto> ticketsRestau = (HashMap<Integer, TicketResto>) result[7];

                // Any exception from encaisserOrder skips the reload and is logged.
                encaisserOrder(lines, m_aPaymentInfo, ticketsAvoirs, ticketsRestau);
                loadOrder();
                loadHistory();
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }                                           

    /**
     * The remaining tab and navigator handlers only delegate.
     */
    private void jBntHistoryByDayActionPerformed(java.awt.event.ActionEvent evt) {
        loadHistoryByDay();
    }                                                

    private void btn_next_dateActionPerformed(java.awt.event.ActionEvent evt) {
        next();
    }                                             

    private void btn_previous_dateActionPerformed(java.awt.event.ActionEvent evt) {
        previous();
    }                                                 

    private void jBntHistoryCanceledActionPerformed(java.awt.event.ActionEvent evt) {
        loadHistoryCanceled();
    }                                                   

    /**
     * Reshapes the closing filters for the chosen granularity and reloads once the needed filters
     * are set. Daily needs month and year, monthly needs the year, annual needs none.
     */
    private void jListTypeClotureActionPerformed(java.awt.event.ActionEvent evt) {
        // The selected item is one of the three labels set in initComponents.
        String typeCloture = (String) jListTypeCloture.getSelectedItem();

        if (typeCloture != null) {
            // The filter panel is emptied before the combos for this granularity are re-added.
            panelFilterClotures.removeAll();
            switch (typeCloture) {
                case "Journalier":
                    type_filter_cloture = "Journalier";
                    panelFilterClotures.add(jListMonthCloture);
                    panelFilterClotures.add(jListYearsClotures);
                    break;
                case "Mensuel":
                    type_filter_cloture = "Mensuel";
                    // Monthly closings need only the year filter.
                    panelFilterClotures.add(jListYearsClotures);
                    break;
                case "Annuel":
                    // Annual closings show no filter combo.
                    type_filter_cloture = "Annuel";
                    break;
            }
            panelFilterClotures.revalidate();
            panelFilterClotures.repaint();

            // e.g. "Mensuel" with year_cloture set reloads at once, while "Journalier" with
            // month_cloture still 0 waits for a month.
            if (((type_filter_cloture.equalsIgnoreCase("Journalier") && month_cloture != 0 && year_cloture != 0)
                    || (type_filter_cloture.equalsIgnoreCase("Mensuel") && year_cloture != 0)) || type_filter_cloture.equalsIgnoreCase("Annuel")) {
                loadClotures();
            }
        }
    }                                                

    /**
     * Stores the month filter and reloads the closings view that owns the combo at the moment.
     */
    private void jListMonthClotureActionPerformed(java.awt.event.ActionEvent evt) {
        MonthInfo current_month = (MonthInfo) jListMonthCloture.getSelectedItem();
        if (current_month != null) {
            month_cloture = current_month.getId();
            // A null type_cloture (before either closings view was opened) or LOCAL reloads local
            // closings; GLOBAL reloads the recap.
            if(type_cloture!=null && !type_cloture.equalsIgnoreCase(LOCAL)){
                loadCloturesGlobal();
            }else{
                loadClotures();
            }
            
        }
    }                                                 

    /**
     * Stores the year filter and reloads local or global closings the same way as the month combo.
     */
    private void jListYearsCloturesActionPerformed(java.awt.event.ActionEvent evt) {
        Integer current_year = (Integer) jListYearsClotures.getSelectedItem();
        if (current_year != null) {
            // The Integer unboxes into year_cloture; a null selection was excluded above.
            year_cloture = current_year;
            if(type_cloture!=null && !type_cloture.equalsIgnoreCase(LOCAL)){
                loadCloturesGlobal();
            }else{
                loadClotures();
            }
        }
    }                                                  

    /**
     * Opens the export dialog with the sales and stats DAOs.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            JExportRapport.showMessage(this, m_App, dlSales, dlStats);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }                                        

    /**
     * Shows the shared-sales container without loading anything; the sub-buttons inside load
     * orders or recaps.
     */
    private void jBntSharedOrdersActionPerformed(java.awt.event.ActionEvent evt) {
        jPanelHistories.removeAll();
        jPanelHistories.add(jPanelSharedSales, BorderLayout.CENTER);
        jPanelHistory.setVisible(false);
        jPanelHistoryZ.setVisible(false);
        jPanelCloture.setVisible(false);
        jPanelSharedSales.setVisible(true);
        jPanelHistories.revalidate();
        jPanelHistories.repaint();
        jBtnCloture.setBackground(new Color(129, 207, 224));
        jBtnHistoryZ.setBackground(new Color(129, 207, 224));
        jBntHistory.setBackground(new Color(129, 207, 224));
        jBntHistoryByDay.setBackground(new Color(129, 207, 224));
        jBntSharedOrders.setBackground(new Color(89, 171, 227));
        // The local day navigator is hidden; the shared orders view uses its own panel.
        panelDatePicker.setVisible(false);

    }                                                

    /**
     * Shows shared orders for the current business day. It resets the day, moves the navigator
     * into the shared panel if needed, shows a loading label and fetches on a separate thread.
     */
    private void jBntSharedOrdersByDayActionPerformed(java.awt.event.ActionEvent evt) {
        // type_orders switches to shared so next and previous reload shared orders.
        type_orders = ORDERS_SHARED; //par defaut liste des commandes partagées
        jPanelDetailSharedSales.removeAll();
        jPanelDetailSharedSales.add(jPanelSharedOrders, BorderLayout.CENTER);
        jPanelSharedOrders.setVisible(true);
        jPanelRecapGlobal.setVisible(false);
        jPanelDetailSharedSales.revalidate();
        jPanelDetailSharedSales.repaint();
        jBntSharedOrdersByDay.setBackground(new Color(89, 171, 227));
        jBntRecapByDay.setBackground(new Color(129, 207, 224));
        jBntRecapByMonth.setBackground(new Color(129, 207, 224));
        // Resets the navigator to today and recomputes the window before loading.
        initTime();
        // The navigator widgets are moved here only when a day view had them last.
        if (set_nodes_date_picker_shared) {
            loadNodeDatePickerSharedOrders();
        }
        // Flags flip so the next day or cancelled view takes the widgets back.
        set_nodes_date_picker = true;
        set_nodes_date_picker_shared = false;
        // The loading text sits in the empty label until buildPaneOrdersGlobal replaces it.
        jSharedOrderEmpty.setText("Chargement en cours ...");
        jPanelTableHistorySharedOrders.removeAll();
        jPanelTableHistorySharedOrders.add(jSharedOrderEmpty, BorderLayout.CENTER);
        jSharedOrderEmpty.setVisible(true);
        jScrollPaneSharedOrder.setVisible(false);
        jPanelTableHistorySharedOrders.revalidate();
        jPanelTableHistorySharedOrders.repaint();
        // The fetch runs on a new thread so the loading label can paint; buildPaneOrdersGlobal is
        // then called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadOrdersSharedByDay();
            }
        }).start();
      
    }                                                     

    /**
     * Daily global recap for a month: filter_by_month true, then the month and year combos move
     * into the global filter panel.
     */
    private void jBntRecapByDayActionPerformed(java.awt.event.ActionEvent evt) {
        // This must be set before loadRecapGlobal, which reads it through loadCloturesGlobal.
        filter_by_month = true;
        loadRecapGlobal();
        // The local filter panel is emptied so the combos are not shown in two places.
        panelFilterClotures.removeAll();
        panelFilterClotures.revalidate();
        panelFilterClotures.repaint();

        // Adding the combos here takes them out of any previous parent.
        panelFilterSharedSales.removeAll();
        panelFilterSharedSales.add(jListMonthCloture);
        panelFilterSharedSales.add(jListYearsClotures);
        panelFilterSharedSales.revalidate();
        panelFilterSharedSales.repaint();
        jBntRecapByDay.setBackground(new Color(89, 171, 227));
        jBntRecapByMonth.setBackground(new Color(129, 207, 224));
    }                                                

    /**
     * Monthly global recap for a year: only the year combo is needed.
     */
    private void jBntRecapByMonthActionPerformed(java.awt.event.ActionEvent evt) {
        // false makes loadCloturesGlobal query per month and maybe append the live X record.
        filter_by_month = false;
        loadRecapGlobal();
        panelFilterClotures.removeAll();
        panelFilterClotures.revalidate();
        panelFilterClotures.repaint();

        // Only the year combo goes into the global filter panel.
        panelFilterSharedSales.removeAll();
        panelFilterSharedSales.add(jListYearsClotures);
        panelFilterSharedSales.revalidate();
        panelFilterSharedSales.repaint();

        jBntRecapByMonth.setBackground(new Color(89, 171, 227));
        jBntRecapByDay.setBackground(new Color(129, 207, 224));
    }                                                

    /**
     * A click opens JXCaisse for the clicked global recap with the equipment addresses.
     */
    private void jTableclotureGlobalMouseClicked(java.awt.event.MouseEvent evt) {
        int line = jTableclotureGlobal.getSelectedRow();
        // Row index maps onto recapsSharedSaleses, filled in the same loop as the model rows.
        ZGlobalInfoDTO periodeGlobal = recapsSharedSaleses.get(line);
        try {
            JXCaisse.showMessage(this, m_App, null, periodeGlobal, equipements_address);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
    }                                                

    private void jPanelTableClotureGlobalMouseClicked(java.awt.event.MouseEvent evt) {
    }                                                     

    // Variables declaration - do not modify                     
    private javax.swing.JLabel clotueEmpty;
    private javax.swing.JLabel clotureGlobalEmpty;
    /**
     * btn_previous_date, jDate and btn_next_date form one navigator that is moved between
     * panelDatePicker and panelDatePickerSharedOrder.
     */
    private javax.swing.JButton btn_next_date;
    private javax.swing.JButton btn_previous_date;
    private javax.swing.JLabel jCaisseEmpty;
    private javax.swing.JButton jCancel;
    private javax.swing.JButton jChangePayment;
    private javax.swing.JLabel jDate;
    private javax.swing.JButton jDetail;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabeltotalOrder;
    private javax.swing.JLabel jLabeltotalOrderShared;
    private javax.swing.JComboBox<MonthInfo> jListMonthCloture;
    private javax.swing.JComboBox<String> jListTypeCloture;
    private javax.swing.JComboBox<Integer> jListYearsClotures;
    private javax.swing.JLabel jOrderEmpty;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JButton jPrint;
    private javax.swing.JButton jPrintDay;
    private javax.swing.JButton jPrintMonth;
    private javax.swing.JButton jPrintCaisse;
    private javax.swing.JButton jResetA;
    private javax.swing.JButton jResetJ;
    private javax.swing.JButton jResetM;
    private javax.swing.JButton jaddPayment;
    private javax.swing.JButton jBntHistory;
    private javax.swing.JButton jBntHistoryByDay;
    private javax.swing.JButton jBntHistoryCanceled;
    private javax.swing.JButton jBntSharedOrders;
    private javax.swing.JButton jBntSharedOrdersByDay;
    private javax.swing.JButton jBntRecapByDay;
    private javax.swing.JButton jBntRecapByMonth;
    private javax.swing.JButton jBtnCloture;
    private javax.swing.JButton jBtnHistoryZ;
    private javax.swing.JPanel jPanelBtn;
    private javax.swing.JPanel jPanelBtnRight;
    private javax.swing.JPanel jPanelCalendar;
    private javax.swing.JPanel jPanelCloture;
    private javax.swing.JPanel jPanelCalendarCloture;
    private javax.swing.JPanel jPanelDetailSharedSales;
    private javax.swing.JPanel jPanelFooter;
    private javax.swing.JPanel jPanelFooterSharedOrders;
    private javax.swing.JPanel jPanelHistories;
    private javax.swing.JPanel jPanelHistory;
    private javax.swing.JPanel jPanelHistoryZ;
    private javax.swing.JPanel jPanelMenuGlobal;
    private javax.swing.JPanel jPanelRecapGlobal;
    private javax.swing.JPanel jPanelSharedOrders;
    private javax.swing.JPanel jPanelSharedSales;
    private javax.swing.JPanel jPanelTableCaisse;
    private javax.swing.JPanel jPanelTableCloture;
    private javax.swing.JPanel jPanelTableClotureGlobal;
    private javax.swing.JPanel jPanelTableHistory;
    private javax.swing.JPanel jPanelTableHistorySharedOrders;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPaneClotureGlobal;
    private javax.swing.JScrollPane jScrollPaneSharedOrder;
    private javax.swing.JLabel jSharedOrderEmpty;
    private javax.swing.JTable jTableOrders;
    private javax.swing.JTable jTableSharedOrders;
    private javax.swing.JTable jTablecaisses;
    private javax.swing.JTable jTablecloture;
    private javax.swing.JTable jTableclotureGlobal;
    private javax.swing.JComboBox<MonthInfo> jlistMonth;
    private javax.swing.JComboBox<Integer> jlistYear;
    private javax.swing.JLabel numberOrder;
    private javax.swing.JLabel numberOrderShared;
    private javax.swing.JPanel panelDatePicker;
    private javax.swing.JPanel panelDatePickerSharedOrder;
    private javax.swing.JPanel panelFilterClotures;
    private javax.swing.JPanel panelFilterSharedSales;
    private javax.swing.JButton jButton2;

    /**
     * Sets dateStart to one month before now and dateEnd to now, then builds two date pickers.
     * Once firstTime is false, their listeners store the picked date and reload local closings. It
     * then fills the closing year and month combos and clears firstTime as the last step.
     */
    public void initCalendar() {

        // The calendar variable is final so the picker listeners can capture it.
        final Calendar calendar = Calendar.getInstance();
        // dateEnd is now, and dateStart below is the same moment one month earlier.
        dateEnd = new Date();
        calendar.setTime(dateEnd);
        // Calendar.add clamps the day; e.g. going back from the 31st into a 30-day month gives the
        // 30th.
        calendar.add(Calendar.MONTH, -1);
        dateStart = calendar.getTime();
        // Start picker model seeded with dateStart.
        final UtilDateModel modelStart = new UtilDateModel(dateStart);
        // French labels for the pickers' today, month and year texts.
        Properties p = new Properties();
        p.put("text.today", "Aujourd'hui");
        p.put("text.month", "Mois");
        p.put("text.year", "Année");
        JDatePanelImpl datePanel = new JDatePanelImpl(modelStart, p);
        final JDatePickerImpl datePickerStart = new JDatePickerImpl(datePanel, new DateLabelFormatter());
        // The model is marked selected so the picker shows the seeded date.
        datePickerStart.getModel().setSelected(true);
        // Picking a start date replaces dateStart and reloads closings, but only after
        // initialisation.
        datePickerStart.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                // code to execute when the date is selected.
                if (!firstTime) {
                    // A cleared picker gives null, which is ignored and leaves dateStart as it
                    // was.
                    Date selectedDate = (Date) datePickerStart.getModel().getValue();
                    if (selectedDate != null) {
                        dateStart = selectedDate;
                        try {
                            //apply filters
                            loadClotures();
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);

                        }
                    }
                }

            }
        });
        // Fixed picker width.
        datePickerStart.setPreferredSize(new Dimension(300, 30));
        JPanel paneDate = new JPanel();
        paneDate.setLayout(new FlowLayout(FlowLayout.RIGHT));
        paneDate.add(datePickerStart);

        // End picker works the same way on dateEnd.
        final UtilDateModel modelEnd = new UtilDateModel(dateEnd);
        JDatePanelImpl datePanelEnd = new JDatePanelImpl(modelEnd, p);
        final JDatePickerImpl datePickerEnd = new JDatePickerImpl(datePanelEnd, new DateLabelFormatter());
        datePickerEnd.getModel().setSelected(true);
        // Picking an end date replaces dateEnd and reloads closings once firstTime is false.
        datePickerEnd.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent ce) {
                // code to execute when the date is selected.
                if (!firstTime) {
                    Date selectedDate = (Date) datePickerEnd.getModel().getValue();
                    if (selectedDate != null) {
                        // The new end bound is stored before the reload.
                        dateEnd = selectedDate;

                        try {
                            //apply filter
                            loadClotures();
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                }

            }
        });
        datePickerEnd.setPreferredSize(new Dimension(300, 30));
        JPanel paneDateEnd = new JPanel();
        paneDateEnd.setLayout(new FlowLayout(FlowLayout.RIGHT));
        paneDateEnd.add(datePickerEnd);

        //remplir la liste des années
        jListYearsClotures.removeAllItems();
        // The years run from the hard-coded first year up to the current year, ascending, with the
        // current year selected.
        int first_year = 2017;
        // Date.getYear() plus 1900 gives the calendar year.
        Integer last_year = new Date().getYear() + 1900;
        for (int i = first_year; i <= last_year; i++) {
            jListYearsClotures.addItem(i);
        }
        // Selecting the current year fires the combo's listener, which stores year_cloture.
        jListYearsClotures.setSelectedItem(last_year);
        //remplir la liste des mois
        jListMonthCloture.removeAllItems();
        // The closing month combo reuses the same twelve MonthInfo objects as the Z view.
        for (MonthInfo mois : listMonths) {
            jListMonthCloture.addItem(mois);
        }
        // The current month is preselected, which fires the listener that stores month_cloture.
        jListMonthCloture.setSelectedItem(month);

        // Only from here on do the picker listeners react.
        firstTime = false;
    }

    /**
     * Builds the local closings table. It sets up the calendar and filter combos, builds headers
     * from the enabled taxes, loads rows and sizes the columns to the screen width minus 20.
     */
    public void initClotures() {
        //calcul la taille du items

        double width = AppVarUtils.getScreenDimension().getWidth() - 20;
        // Calendar and combos must exist before the headers and the first load use them.
        initCalendar();
        // Five fixed headers come first, in the cell order loadClotures writes.
        List<String> tva_local = new ArrayList<>();
        tva_local.add("Identifiant");
        tva_local.add("Type de Cloture");
        tva_local.add("Période cloturé");
        tva_local.add("Cumule de période");
        tva_local.add("Cumule Perpetuel");

        // One TVA header per enabled tax, in taxesInfo order, matching the cell loop in
        // loadClotures.
        for (TaxInfo taxInfo : taxesInfo) {
            if (taxInfo.isEnabled()) {
                tva_local.add("TVA " + taxInfo.getName());
            }
        }

        // Date and time headers come last, matching the last two cells of each row.
        tva_local.add("Date de Cloture");
        tva_local.add("Heure de cloture");
        // Converts the header list to the array setColumnIdentifiers needs.
        String[] columnsClotures = new String[tva_local.size()];
        columnsClotures = tva_local.toArray(columnsClotures);

        modelClotures.setColumnIdentifiers(columnsClotures);
        // First load with the filters the combos have set by now.
        try {
            loadClotures();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        modelClotures.setColumnIdentifiers(columnsClotures);
        jTablecloture.setModel(modelClotures);
        // Auto-resize mode 4 (all columns) makes the preferred widths below act as shares of the
        // width.
        jTablecloture.setAutoResizeMode(4);
        jTablecloture.setRowHeight(40);
        // Widths are set by walking column indexes in header order.
        TableColumnModel colModel = jTablecloture.getColumnModel();
        int column = 0;
        // Each fixed column gets 6.5% of the width; e.g. width 1920 gives (int)124.8 = 124 px.
        colModel.getColumn(column++).setPreferredWidth((int) (width * 0.065)); // identifiant
        colModel.getColumn(column++).setPreferredWidth((int) (width * 0.065)); // type de cloture
        colModel.getColumn(column++).setPreferredWidth((int) (width * 0.065)); // période cloturée
        colModel.getColumn(column++).setPreferredWidth((int) (width * 0.065)); // cumul de période
        colModel.getColumn(column++).setPreferredWidth((int) (width * 0.065)); // cumul perpétuel

        // les prix par tva
        double width_tax = (double) 0.55 / number_taxes;
        // The tax columns split 55% evenly; e.g. three taxes get 0.55/3 of 1920, i.e. 352 px each.
        for (int i = 0; i < number_taxes; i++) {
            colModel.getColumn(column++).setPreferredWidth((int) (width * width_tax)); // tva de * fois
        }

        // Date and time take 6.5% each, so seven fixed columns at 45.5% plus 55% for taxes add to
        // 100.5%.
        colModel.getColumn(column++).setPreferredWidth((int) (width * 0.065)); //date
        colModel.getColumn(column++).setPreferredWidth((int) (width * 0.065)); //Heure
    }

    /**
     * Prints the kitchen cancel ticket for a clone of the order. The printers and line lists are
     * built on the calling thread, then read by the print task.
     */
    private void printTikcetCanceled(TicketInfo ticket) {
        // The clone keeps the print job apart from later changes to currentOrder.
        final TicketInfo tikcetToSend = (TicketInfo) ticket.clone();
        // Fills the shared printers and productToSend lists from the clone's lines before the task
        // is queued.
        prepareTicketCuisine(tikcetToSend);
        // Printing runs on a new single-thread executor so the cancel handler can go on to reload.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The Decreaser is labelled "Ticket cuisine" with the clone's id and order number.
                Decreaser decreaser = new Decreaser(dlSales, tikcetToSend.getId(), "Ticket cuisine", null, tikcetToSend.getNumero_order());

                PrinterHelper printer = new PrinterHelper();
                // The print uses the display flags for order number and server name from AppLocal.
                printer.printKitchenTicketCanceld(tikcetToSend, printers, productToSend, AppLocal.DISPLAY_NUM_ORDER, AppLocal.DISPLAY_NAME_SERVER, decreaser);

            }
        });

    }

    /**
     * Rebuilds printers and productToSend from the ticket's lines. Lines marked diver are skipped,
     * lines marked next add a separator entry, menus are sent when any sub-product or the menu
     * product has a printer, and plain products are sent when their product has one. A printer id
     * of -1 means an item is not sent.
     */
    public void prepareTicketCuisine(TicketInfo ticket) {

        // Both lists are cleared first, so they only hold this ticket's data.
        printers.clear();
        productToSend.clear();
        for (TicketLineInfo line : ticket.getLines()) {
            // Lines flagged diver never reach the kitchen.
            if (!line.isDiver()) {
                // A next line becomes an empty TicketLineInfo marked next in productToSend,
                // keeping its place in the sequence.
                if (!line.isNext()) {
                    // Menus check each sub-product's printer and then the menu product's own
                    // printer.
                    if (line.isMenu()) {
                        // Set once any part of the menu has a printer, so the line is added once.
                        boolean sendProduct = false;
                        try {
                            // e.g. a menu with a burger on printer 2, a drink at -1 and a menu
                            // product at -1 yields printers [2] and the menu line is added.
                            for (ProductTicket product : line.getListProducts()) {
                                // A sub-product with printer -1 adds no printer.
                                if (product.getPrinterID() != -1) {
                                    sendProduct = true;
                                    // Each printer is fetched by id and added only if no printer
                                    // with that id is already listed.
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                    // -1 means not found, 1 means already present.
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
                            // The menu product's own printer is also stored on the line, but only
                            // when it is not -1.
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if (productTmp.getPrinterID() != -1) {
                                sendProduct = true;
                                line.setPrinterID(productTmp.getPrinterID());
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
                            // The menu line is added once whatever number of printers it touched.
                            if (sendProduct) {
                                productToSend.add(line);
                            }
                        } catch (BasicException ex) {
                            LogToFile.log("severe", null, ex);
                        }
                    } else {
                        // Plain product: the line goes out only when its product has a printer,
                        // which is also stored on the line.
                        try {
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());

                            // Printer -1 leaves the line out of productToSend and adds no printer.
                            if (productTmp.getPrinterID() != -1) {
                                line.setPrinterID(productTmp.getPrinterID());
                                productToSend.add(line);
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
                } else {
                    // The separator entry carries only the next flag.
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);
                }
            }
        }
    }

    /**
     * Shows the by-day list. It resets to the current business day and loads it, shows the history
     * view with the date navigator and no footer, and takes the navigator back if the shared view
     * had it.
     */
    public void loadHistoryByDay() {
        // Resets date_order and the window so the view always opens on the current business day.
        initTime();
        // The list type is set before loading so loadOrdersByDay takes the by-day branch.
        type_orders = ORDERS_BY_DAY; //liste des commandes du jour
        loadOrdersByDay();
        jPanelHistories.removeAll();
        jPanelHistories.add(jPanelHistory, BorderLayout.CENTER);
        jPanelHistory.setVisible(true);
        jPanelHistoryZ.setVisible(false);
        jPanelSharedSales.setVisible(false);
        jPanelHistories.revalidate();
        jPanelHistories.repaint();
        jBntHistory.setBackground(new Color(129, 207, 224));
        jBtnHistoryZ.setBackground(new Color(129, 207, 224));
        jBtnCloture.setBackground(new Color(129, 207, 224));
        jBntHistoryByDay.setBackground(new Color(89, 171, 227));
        jBntHistoryCanceled.setBackground(new Color(129, 207, 224));
        jBntSharedOrders.setBackground(new Color(29, 207, 224));
        // The navigator shows and the closing footer hides, since closings apply only to the
        // in-progress view.
        panelDatePicker.setVisible(true);
        jPanelFooter.setVisible(false);

        // Moves the navigator widgets back from the shared panel when it holds them.
        if (set_nodes_date_picker) {
            loadNodeDatePicker();
        }
        set_nodes_date_picker = false;
        set_nodes_date_picker_shared = true;

    }

    /**
     * Fills jTableOrders from the given list using the header layout init chose. It maps statuses
     * to French labels, adds a discount suffix, lists payments of paid orders as HTML, counts paid
     * and delivered orders and their total, and records cancelled rows for red display. e.g. [paid
     * 12.50, cancel 8, livre 5] gives countOrder 2, totalOrder 17.5 and listCancel [1].
     */
    private void buildPaneOrders(List<TicketInfo> tickets) {
        // The list becomes orders, so the selection listener indexes this exact list.
        orders = tickets;
        // Clearing the selection reference keeps the action handlers off an order from the old
        // list.
        currentOrder = null;
        // listCancel is cleared in place; renderers installed before hold this same list.
        listCancel.clear();
        modelOrder.setRowCount(0);
        modelDetail.setRowCount(0);

        // Counters restart for each build.
        int i = 0;
        countOrder = 0;
        totalOrder = 0.0;
        // An empty list shows the "Aucun enregistrement" label instead of the table.
        if (orders.size() > 0) {
            jPanelTableHistory.removeAll();
            jPanelTableHistory.add(jScrollPane1, BorderLayout.CENTER);
            jOrderEmpty.setVisible(false);
            jScrollPane1.setVisible(true);
            jPanelTableHistory.revalidate();
            jPanelTableHistory.repaint();
            // The branch conditions mirror the header choice in init so cell counts match the
            // columns.
            if ("venteDetail".equals(AppLocal.licence)) {

                //filling data to jtableProduct
                Object[] rowData = new Object[6];

                // addRow copies the array into a new row, so one rowData array can be reused
                // across iterations.
                for (i = 0; i < orders.size(); i++) {
                    String orderNum = orders.get(i).getNumberOrder();
                    rowData[0] = orderNum;
                    rowData[1] = fullDateFormatter.format(orders.get(i).getDate());
                    // Statuses map to French labels; a cancelled order shows its reason in
                    // brackets when one is set.
                    if (orders.get(i).getStatus() != null) {
                        // The switch uses exact matches, so a delivered status must be exactly
                        // "livre" to get the "Livrée" label.
                        switch (orders.get(i).getStatus()) {
                            case LIVREE:
                                rowData[2] = "Livrée";
                                break;
                            case "paid":
                                rowData[2] = "Terminée";
                                break;
                            case "cancel":
                                if (orders.get(i).getReason_cancel() != null) {
                                    rowData[2] = "Annulée (" + orders.get(i).getReason_cancel() + ")";
                                } else {
                                    rowData[2] = "Annulée";
                                }
                                break;
                            case "pending":
                                rowData[2] = "En cours";
                                break;
                            case "Refund":
                                rowData[2] = "Remboursement";
                                break;

                        }
                    }

                    // The suffix stays empty when there is no discount.
                    String discount = "";
                    // A positive discount appends a promo suffix; e.g. a percentage discount of 10
                    // appends " / promo: " then 10 and "%", any other type appends the euro sign.
                    if (orders.get(i).getDiscount() > 0) {
                        discount = " / promo: ";
                        discount += (orders.get(i).getTypeDiscount().equalsIgnoreCase("pourcentage") ? orders.get(i).getDiscount() + "%" : orders.get(i).getDiscount() + "€");

                    }
                    // Total cell is the order's own formatted total plus any suffix.
                    rowData[3] = orders.get(i).printTotalOrder() + discount;
                    // Payments go in one HTML cell, one "name : total" per line; unpaid orders get
                    // an empty HTML cell.
                    String payments = "<html>";
                    if (orders.get(i).isPaid()) {

                        for (PaymentInfo payment : orders.get(i).getPayments()) {
                            payments += payment.getName() + " : " + payment.printTotal() + "<br>";
                        }

                    }
                    payments += "</html>";

                    rowData[4] = payments;
                    // The cashier name needs getUser() non-null for every order listed.
                    rowData[5] = orders.get(i).getUser().getName();

                    modelOrder.addRow(rowData);
                    // Only paid or delivered orders count towards the footer count and total.
                    if ("paid".equals(orders.get(i).getStatus()) || orders.get(i).getStatus().equalsIgnoreCase(LIVREE)) {
                        countOrder++;
                        totalOrder = totalOrder + orders.get(i).getTotalOrder();
                    }
                    // Cancelled rows are recorded by index for the red renderer.
                    if ("cancel".equals(orders.get(i).getStatus())) {
                        listCancel.add(i);
                    }
                }

            } else if (AppLocal.displayTable != null && !"yes".equals(AppLocal.displayTable)) {
                //filling data to jtableProduct
                Object[] rowData = new Object[7];

                // Same fill as above for the seven-column layout, with the order type at index 2.
                for (i = 0; i < orders.size(); i++) {
                    String orderNum = orders.get(i).getNumberOrder();
                    rowData[0] = orderNum;
                    rowData[1] = fullDateFormatter.format(orders.get(i).getDate());
                    rowData[2] = orders.get(i).getType();

                    if (orders.get(i).getStatus() != null) {
                        switch (orders.get(i).getStatus()) {
                            case LIVREE:
                                rowData[3] = "Livrée";
                                break;
                            case "paid":
                                rowData[3] = "Terminée";
                                break;
                            case "cancel":
                                if (orders.get(i).getReason_cancel() != null) {
                                    rowData[3] = "Annulée (" + orders.get(i).getReason_cancel() + ")";
                                } else {
                                    rowData[3] = "Annulée";
                                }
                                break;
                            case "pending":
                                rowData[3] = "En cours";
                                break;
                            case "Refund":
                                rowData[3] = "Remboursement";
                                break;

                        }
                    }

                    String discount = "";
                    if (orders.get(i).getDiscount() > 0) {
                        discount = " / promo: ";
                        discount += (orders.get(i).getTypeDiscount().equalsIgnoreCase("pourcentage") ? orders.get(i).getDiscount() + "%" : orders.get(i).getDiscount() + "€");

                    }
                    rowData[4] = orders.get(i).printTotalOrder() + discount;
                    String payments = "<html>";
                    if (orders.get(i).isPaid()) {

                        for (PaymentInfo payment : orders.get(i).getPayments()) {
                            payments += payment.getName() + " : " + payment.printTotal() + "<br>";
                        }

                    }
                    payments += "</html>";

                    rowData[5] = payments;
                    rowData[6] = orders.get(i).getUser().getName();

                    modelOrder.addRow(rowData);
                    if ("paid".equals(orders.get(i).getStatus()) || orders.get(i).getStatus().equalsIgnoreCase(LIVREE)) {
                        countOrder++;
                        totalOrder = totalOrder + orders.get(i).getTotalOrder();
                    }
                    if ("cancel".equals(orders.get(i).getStatus())) {
                        listCancel.add(i);
                    }
                }
            } else {
                //filling data to jtableProduct
                Object[] rowData = new Object[8];

                for (i = 0; i < orders.size(); i++) {
                    String orderNum = orders.get(i).getNumberOrder();
                    rowData[0] = orderNum;
                    // The eight-column layout adds the table number, blank when the order has no
                    // table.
                    rowData[1] = orders.get(i).getTable() != null ? orders.get(i).getTable().getNumber() : "";
                    rowData[2] = fullDateFormatter.format(orders.get(i).getDate());
                    rowData[3] = orders.get(i).getType();

                    if (orders.get(i).getStatus() != null) {
                        switch (orders.get(i).getStatus()) {
                            case LIVREE:
                                rowData[4] = "Livrée";
                                break;
                            case "paid":
                                rowData[4] = "Terminée";
                                break;
                            case "cancel":
                                if (orders.get(i).getReason_cancel() != null) {
                                    rowData[4] = "Annulée (" + orders.get(i).getReason_cancel() + ")";
                                } else {
                                    rowData[4] = "Annulée";
                                }
                                break;
                            case "pending":
                                rowData[4] = "En cours";
                                break;
                            case "Refund":
                                rowData[4] = "Remboursement";
                                break;

                        }
                    }

                    String discount = "";
                    if (orders.get(i).getDiscount() > 0) {
                        discount = " / promo: ";
                        discount += (orders.get(i).getTypeDiscount().equalsIgnoreCase("pourcentage") ? orders.get(i).getDiscount() + "%" : orders.get(i).getDiscount() + "€");

                    }
                    rowData[5] = orders.get(i).printTotalOrder() + discount;
                    String payments = "<html>";
                    if (orders.get(i).isPaid()) {

                        for (PaymentInfo payment : orders.get(i).getPayments()) {
                            payments += payment.getName() + " : " + payment.printTotal() + "<br>";
                        }

                    }
                    payments += "</html>";

                    rowData[6] = payments;
                    rowData[7] = orders.get(i).getUser().getName();

                    modelOrder.addRow(rowData);
                    if ("paid".equals(orders.get(i).getStatus()) || orders.get(i).getStatus().equalsIgnoreCase(LIVREE)) {
                        countOrder++;
                        totalOrder = totalOrder + orders.get(i).getTotalOrder();
                    }
                    if ("cancel".equals(orders.get(i).getStatus())) {
                        listCancel.add(i);
                    }
                }
            }
            // A new renderer around the same listCancel list is installed as the table's Object
            // default.
            jTableOrders.setDefaultRenderer(Object.class, new colorCancelCellRenderer(listCancel));
            // Re-attaching the model makes the table show the rebuilt rows.
            jTableOrders.setModel(modelOrder);

        } else {
            //no show table
            jPanelTableHistory.removeAll();
            // The empty label takes the centre slot when there are no orders.
            jPanelTableHistory.add(jOrderEmpty, BorderLayout.CENTER);
            jScrollPane1.setVisible(false);
            jOrderEmpty.setVisible(true);
            jPanelTableHistory.revalidate();
            jPanelTableHistory.repaint();
        }
        // Footer labels show the finished count and the total formatted by printTotalOrder.
        numberOrder.setText("Nombre de commandes terminées: " + countOrder);
        jLabeltotalOrder.setText("Total: " + printTotalOrder());

    }

    /**
     * Computes the business-day window for a date: from date plus AppLocal.dateStart hours to date
     * plus AppLocal.dateEnd hours, adding 24 hours when the end is not after the start. e.g. a
     * midnight date with dateStart 6 and dateEnd 2 gives 06:00 that day to 02:00 the next day.
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        // Start offset in hours from the given date, normally midnight from getToday.
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        // The window start is stored for the day, cancelled and shared queries.
        dateStart_orders = calStart.getTime();

        // End bound built on a fresh calendar from the same date.
        Calendar calEnd = Calendar.getInstance();

        calEnd.setTime(date);
        // An end hour at or before the start hour means the service runs past midnight, so a day
        // is added.
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        // The window end is stored beside the start.
        dateEnd_orders = calEnd.getTime();

    }

    /**
     * Moves the navigator one day forward, sets its label ("Aujourd'hui", "Hier" or the date) and
     * whether Next is shown, then reloads the current list for the new window.
     */
    public void next() {

        // isToday stays false unless the new day matches today below.
        isToday = false;
        // cal is the target day; today is compared against it after a possible shift.
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // One calendar day after the day now shown.
        cal.setTime(date_order);
        cal.add(Calendar.DATE, 1);

        // Yesterday starts one day before getToday.
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);

        // Plain date label first, replaced below for today or yesterday.
        jDate.setText(Formats.DATE.formatValue(cal.getTime()));

        // Before or at AppLocal.dateEnd o'clock the current business day is still the previous
        // calendar day, so today and yesterday both move back one day; e.g. with dateEnd 2, at
        // 01:30 "today" means the calendar day before.
        if (today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        // Reaching today hides Next, since the future cannot be browsed, and sets the Aujourd'hui
        // label.
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jDate.setText("Aujourd'hui");
            isToday = true;

        } else {
            btn_next_date.setVisible(true);
        }
        // The day before today gets the "Hier" label.
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jDate.setText("Hier");
        }
        // The new day and window are stored before the list reloads.
        date_order = cal.getTime();
        setTime(date_order);
        loadOrdersByDay();

    }

    /**
     * Moves the navigator one day back with the same label and Next rules as next, then reloads.
     */
    public void previous() {

        // Reset so only a match with today below sets it again.
        isToday = false;
        // gestion de la date
        Calendar cal = Calendar.getInstance();
        // today is shifted back in the early hours by the same rule as in next.
        Calendar today = Calendar.getInstance();
        // One calendar day before the day now shown.
        cal.setTime(date_order);
        cal.add(Calendar.DATE, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);

        // The early-hours shift runs before the comparisons, as in next.
        if (today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        // Plain date label unless today or yesterday matches below.
        jDate.setText(Formats.DATE.formatValue(cal.getTime()));

        // Stepping back can only land on today when the shift above moved today.
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth() && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jDate.setText("Aujourd'hui");
            isToday = true;

        } else {
            // Any past day shows Next so the user can step forward again.
            btn_next_date.setVisible(true);
        }

        // The "Hier" label overrides the plain date.
        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth() && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jDate.setText("Hier");
        }

        // Stores the new day, recomputes the window and reloads.
        date_order = cal.getTime();
        setTime(date_order);
        loadOrdersByDay();

    }

    /**
     * Loads and shows the list for type_orders. The by-day list reads the open-register list for
     * today and paid orders in the window otherwise; the cancelled list always uses the window;
     * the shared list delegates. type_orders is set in init, so it is non-null here, and
     * "no_closed" matches no case and leaves the table alone.
     */
    private void loadOrdersByDay() {

        try {
            switch (type_orders) {
                case ORDERS_BY_DAY:
                    // Today's orders come from the open register, so orders not yet closed show
                    // too.
                    if (isToday) {
                        tickets_by_day = dlSales.loadBydateOpen();
                    } else {
                        // Past days list the paid orders between dateStart_orders and
                        // dateEnd_orders.
                        tickets_by_day = dlOrders.loadPaidOrder(dateStart_orders, dateEnd_orders);
                    }
                    buildPaneOrders(tickets_by_day);
                    break;
                // Cancelled orders always come from the window query, today included.
                case ORDERS_CANCELED:
                    tickets_canceled = dlSales.loadTicketcanceled(dateStart_orders, dateEnd_orders);
                    buildPaneOrders(tickets_canceled);
                    break;
                // The shared branch rebuilds the shared table, not jTableOrders.
                case ORDERS_SHARED:
                    loadOrdersSharedByDay();
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Shows cancelled orders for the current business day with the navigator and no footer, taking
     * the navigator back if needed.
     */
    public void loadHistoryCanceled() {
        // Starts from the current business day, as the by-day view does.
        initTime();
        // Set before loading so loadOrdersByDay takes the cancelled branch.
        type_orders = ORDERS_CANCELED; //par defaut liste des commandes annulées
        loadOrdersByDay();
        jPanelHistories.removeAll();
        jPanelHistories.add(jPanelHistory, BorderLayout.CENTER);
        jPanelHistory.setVisible(true);
        jPanelHistoryZ.setVisible(false);
        jPanelSharedSales.setVisible(false);
        jPanelHistories.revalidate();
        jPanelHistories.repaint();
        jBntHistory.setBackground(new Color(129, 207, 224));
        jBtnHistoryZ.setBackground(new Color(129, 207, 224));
        jBtnCloture.setBackground(new Color(129, 207, 224));
        jBntHistoryByDay.setBackground(new Color(129, 207, 224));
        jBntHistoryCanceled.setBackground(new Color(89, 171, 227));
        jBntSharedOrders.setBackground(new Color(29, 207, 224));
        panelDatePicker.setVisible(true);
        jPanelFooter.setVisible(false);
        // Same navigator hand-back as in loadHistoryByDay.
        if (set_nodes_date_picker) {
            loadNodeDatePicker();
        }
        set_nodes_date_picker = false;
        set_nodes_date_picker_shared = true;
    }

    /**
     * Points the navigator at the current business day: today, or the day before when the current
     * hour is at or before AppLocal.dateEnd. It hides Next, computes the window and labels the day
     * "Aujourd'hui".
     */
    private void initTime() {
        Calendar calToday = Calendar.getInstance();
        // The normal case reads getToday afresh each call.
        date_order = com.telvozo.beans.DateUtils.getToday();
        // In the early hours the roll-back starts from the date field captured in init, not from a
        // fresh today.
        if (calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date_order = calToday.getTime();
        }
        // Next is hidden because the view now shows today.
        btn_next_date.setVisible(false);
        // The query window follows the chosen day.
        setTime(date_order);
        jDate.setText("Aujourd'hui");
        isToday = true;
    }

    /**
     * Fills the shared-orders table. Each row gets the kitchen, borne or local order number,
     * table, date, type, every payment as HTML, total with discount suffix, user, source and
     * status label. Orders with isPaid count towards the footer, and cancelled rows go into
     * listCancel by index. It resets the same counters and cancel list as buildPaneOrders.
     */
    private void buildPaneOrdersGlobal(List<TicketInfo> tickets) {
        // Shares currentOrder, listCancel and the counters with buildPaneOrders, so the last build
        // wins.
        currentOrder = null;
        // The shared cancel list is cleared in place, so earlier renderers on either table see it
        // emptied.
        listCancel.clear();
        modelOrdersShared.setRowCount(0);

        // i follows the row index for listCancel.
        int i = 0;
        countOrder = 0;
        totalOrder = 0.0;
        // An empty result shows "Aucun enregistrement" in place of the loading text.
        if (tickets.size() > 0) {
            jPanelTableHistorySharedOrders.removeAll();
            jPanelTableHistorySharedOrders.add(jScrollPaneSharedOrder, BorderLayout.CENTER);
            jSharedOrderEmpty.setVisible(false);
            jScrollPaneSharedOrder.setVisible(true);
            jPanelTableHistorySharedOrders.revalidate();
            jPanelTableHistorySharedOrders.repaint();
            // colonnes : N°, table, date, type, paiements, total, serveur, source, état
            Object[] rowData = new Object[9];
            // Number shown: the kitchen number when it is neither -1 nor 0; else "C-" plus the
            // borne number for borne orders; else "C-" plus the local number. e.g. kitchen 0,
            // source "borne", borne number 17 gives "C-17".
            for (TicketInfo sharedOrder : tickets) {
                //number shared order

                String number_shared_order = sharedOrder.getNum_order_kitchen() != -1 && sharedOrder.getNum_order_kitchen() != 0
                        ? String.valueOf(sharedOrder.getNum_order_kitchen()) : (sharedOrder.getSource_order() != null && sharedOrder.getSource_order().equals(BORNE)
                                ? "C-" + sharedOrder.getNum_order_borne() : "C-" + sharedOrder.getNumero_order());
                rowData[0] = number_shared_order;
                //number de table
                rowData[1] = sharedOrder.getNum_table() != 0 ? sharedOrder.getNum_table() : "";
                //date de leurs création
                rowData[2] = fullDateFormatter.format(sharedOrder.getDate()); //date de la creation de la commande
                //type de commande
                rowData[3] = sharedOrder.getType();
                //discount
                String discount = "";
                // Same discount suffix rule as in buildPaneOrders.
                if (sharedOrder.getDiscount() > 0) {
                    discount = " / promo: ";
                    discount += (sharedOrder.getTypeDiscount().equalsIgnoreCase("pourcentage") ? sharedOrder.getDiscount() + "%" : sharedOrder.getDiscount() + "€");
                }
                // Unlike the main table, payments are listed whatever the paid state, using the
                // raw getTotal value.
                String payments = "<html>";

                for (PaymentInfo payment : sharedOrder.getPayments()) {
                    payments += payment.getName() + " : " + payment.getTotal() + "<br>";
                }
                payments += "</html>";
                rowData[4] = payments;
                // Total formatted through Formats.CURRENCY rather than the order's own print
                // method.
                rowData[5] = Formats.CURRENCY.formatValue(sharedOrder.getTotalOrder()) + discount;
                // A missing user shows an empty cell.
                rowData[6] = sharedOrder.getUser() != null ? sharedOrder.getUser().getName() : "";
                rowData[7] = sharedOrder.getSource_order();
                //status

                String status = sharedOrder.getStatus();
                // The switch needs a non-null status; labels match those of buildPaneOrders.
                switch (status) {
                    case LIVREE:
                        rowData[8] = "Livrée";
                        break;
                    case "paid":
                        rowData[8] = "Terminée";
                        break;
                    case "cancel":
                        if (sharedOrder.getReason_cancel() != null) {
                            rowData[8] = "Annulée (" + sharedOrder.getReason_cancel() + ")";
                        } else {
                            rowData[8] = "Annulée";
                        }
                        // Cancelled rows are recorded by index for red display.
                        listCancel.add(i);
                        break;
                    case "pending":
                        rowData[8] = "En cours";
                        break;
                    case "Refund":
                        rowData[8] = "Remboursement";
                        break;

                }

                // Counting here uses isPaid, where buildPaneOrders goes by the paid or delivered
                // status.
                if (sharedOrder.isPaid()) {
                    countOrder++;
                    totalOrder = totalOrder + sharedOrder.getTotalOrder();
                }
                // addRow copies rowData, so the array is reused for the next order.
                modelOrdersShared.addRow(rowData);
                // Advanced after the row is added, so it equals that row's index.
                i++;
            }

        } else {
            jSharedOrderEmpty.setText("Aucun enregistrement");
            jPanelTableHistorySharedOrders.removeAll();
            jPanelTableHistorySharedOrders.add(jSharedOrderEmpty, BorderLayout.CENTER);
            jSharedOrderEmpty.setVisible(true);
            jScrollPaneSharedOrder.setVisible(false);
            jPanelTableHistorySharedOrders.revalidate();
            jPanelTableHistorySharedOrders.repaint();

        }
        // Renderer and model are re-installed in both the empty and non-empty cases.
        jTableSharedOrders.setDefaultRenderer(Object.class, new colorCancelCellRenderer(listCancel));
        jTableSharedOrders.setModel(modelOrdersShared);

        // The shared footer shows the same count and total fields the main footer uses.
        numberOrderShared.setText("Nombre de commandes terminées: " + countOrder);
        jLabeltotalOrderShared.setText("Total: " + printTotalOrder());
    }

    /**
     * Shows the global recap in the shared view, marks the closings as GLOBAL so the combos reload
     * it, un-highlights the shared-orders button and loads the recap.
     */
    private void loadRecapGlobal() {
        // From here on, month and year combo changes reload the global recap instead of local
        // closings.
        type_cloture = GLOBAL;
        jPanelDetailSharedSales.removeAll();
        jPanelDetailSharedSales.add(jPanelRecapGlobal, BorderLayout.CENTER);
        jPanelSharedOrders.setVisible(false);
        jPanelRecapGlobal.setVisible(true);
        jPanelDetailSharedSales.revalidate();
        jPanelDetailSharedSales.repaint();
        jBntSharedOrdersByDay.setBackground(new Color(129, 207, 224));
        // Loads with the current filter_by_month, month_cloture and year_cloture.
        loadCloturesGlobal();

    }

    /**
     * Fills jTableclotureGlobal from ZGlobalService for the equipment list. With filter_by_month
     * it shows one row per day of the month, otherwise one per month of the year, plus the live X
     * record when the chosen year is the current one. Failures are logged.
     */
    public void loadCloturesGlobal() {
        // Row width is period, total and one cell per enabled tax, matching the headers built in
        // init.
        int numberColumns = 2 + number_taxes;
        int column = 0;
        try {
            String type_periode = "";
            // The period type passed to displayPeriodeName follows the filter: "j" for daily rows,
            // "m" for monthly rows.
            if (filter_by_month) {
                type_periode = "j";
                // Daily rows need both month and year filters.
                recapsSharedSaleses = mZGlobalService.getZglobal(month_cloture, year_cloture, equipements_address);
            } else {
                type_periode = "m";
                // Monthly rows for the year, queried for the same equipment addresses.
                recapsSharedSaleses = mZGlobalService.getZglobal(year_cloture, equipements_address);
                // Date.getYear() plus 1900 is compared with the chosen year.
                int this_year = new Date().getYear() + 1900;
                if (this_year == year_cloture) {
                    // The current year also gets the X recap, appended when the service returns
                    // one.
                    ZGlobalInfoDTO xGlobal = mZGlobalService.getXglobal(equipements_address);
                    if (xGlobal != null) {
                        recapsSharedSaleses.add(xGlobal);
                    }
                }

            }
            // Old rows are dropped before the new ones are added.
            modelCloturesGlobal.setRowCount(0);
          
             // The panel is emptied once before either branch adds its single child.
             jPanelTableClotureGlobal.removeAll();
            if (recapsSharedSaleses.size() > 0) {
               
                jPanelTableClotureGlobal.add(jScrollPaneClotureGlobal, BorderLayout.CENTER);
                jScrollPaneClotureGlobal.setVisible(true);
                clotureGlobalEmpty.setVisible(false);
                // One row per recap, in the order the service returned them.
                for (ZGlobalInfoDTO recapSharedSaleses : recapsSharedSaleses) {
                    Object[] rowData = new Object[numberColumns];
                    column = 0;
                    
                    //  1- Période cloturé
                     rowData[column++] = recapSharedSaleses.displayPeriodeName(type_periode);
                    // 2- Total
                        rowData[column++] = Formats.CURRENCY.formatValue(recapSharedSaleses.getTotal());
                
                     /**
                     * 3- Tva de chaque période
                     */
                    for(TaxInfo taxInfo:taxesInfo){
                        // Enabled taxes fill cells in taxesInfo order with the ZGlobalInfoDTO
                        // getter for their label; any other label fills no cell.
                        if(taxInfo.isEnabled()){
                            switch(taxInfo.getName()){
                                case "0%":
                                    rowData[column++]=Formats.CURRENCY.formatValue(recapSharedSaleses.getTva_0());
                                    break;
                                case "5.5%":
                                     rowData[column++]=Formats.CURRENCY.formatValue(recapSharedSaleses.getTva_5_5());
                                    break;
                                case "10%":
                                     rowData[column++]=Formats.CURRENCY.formatValue(recapSharedSaleses.getTva_10());
                                    break;
                                case "20%":
                                     rowData[column++]=Formats.CURRENCY.formatValue(recapSharedSaleses.getTva_20());
                                    break;
                                case "7.7%":
                                    rowData[column++]=Formats.CURRENCY.formatValue(recapSharedSaleses.getTva_7_7());
                                    break;
                                case "2.5%":
                                    rowData[column++]=Formats.CURRENCY.formatValue(recapSharedSaleses.getTva_2_5());
                                    break;
                                case "2.1%":
                                    rowData[column++]=Formats.CURRENCY.formatValue(recapSharedSaleses.getTva_2_1());
                                    break;
                                case "8.5%":
                                    rowData[column++]=Formats.CURRENCY.formatValue(recapSharedSaleses.getTva_8_5());
                                    break;
                                case "6%":
                                    rowData[column++]=Formats.CURRENCY.formatValue(recapSharedSaleses.getTva_6());
                                    break;
                                case "12%":
                                     rowData[column++]=Formats.CURRENCY.formatValue(recapSharedSaleses.getTva_12());
                                    break;
                                case "21%":
                                     rowData[column++]=Formats.CURRENCY.formatValue(recapSharedSaleses.getTva_21());
                                    break;
                                   
                            }
                        }
                    }
                
                    
                    //add to table
                    modelCloturesGlobal.addRow(rowData);
                   
                }
                // The model is re-attached after filling.
                jTableclotureGlobal.setModel(modelCloturesGlobal);
                
                jPanelTableClotureGlobal.revalidate();
                jPanelTableClotureGlobal.repaint();
                
            } else {
                
                // With no recap the empty label takes the centre slot.
                jPanelTableClotureGlobal.add(clotureGlobalEmpty, BorderLayout.CENTER);
                jScrollPaneClotureGlobal.setVisible(false);
                clotureGlobalEmpty.setVisible(true);
               
            }
            // Revalidate and repaint run for both branches.
            jPanelTableClotureGlobal.revalidate();
            jPanelTableClotureGlobal.repaint();

        } catch (Exception ex) {
            // Any exception, service errors included, is logged without a message text.
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Fetches the shared equipment tickets in the current window and rebuilds the shared table; it
     * is run on a separate thread by jBntSharedOrdersByDayActionPerformed.
     */
    private void loadOrdersSharedByDay() {
        // The window comes from the last setTime call, so the navigator's day decides which
        // tickets come back.
        ticketsShared_by_day = ticketService.getTicketsEquippements(dateStart_orders, dateEnd_orders);
        buildPaneOrdersGlobal(ticketsShared_by_day);
    }

    /**
     * Moves the navigator trio into the shared orders panel; adding them takes them out of
     * panelDatePicker.
     */
    private void loadNodeDatePickerSharedOrders() {
        panelDatePickerSharedOrder.removeAll();
        panelDatePickerSharedOrder.add(btn_previous_date);
        panelDatePickerSharedOrder.add(jDate);
        panelDatePickerSharedOrder.add(btn_next_date);
        panelDatePickerSharedOrder.repaint();
        panelDatePickerSharedOrder.revalidate();

    }

    /**
     * Moves the navigator trio back into panelDatePicker for the day and cancelled views.
     */
    private void loadNodeDatePicker() {
        panelDatePicker.removeAll();
        panelDatePicker.add(btn_previous_date);
        panelDatePicker.add(jDate);
        panelDatePicker.add(btn_next_date);
        panelDatePicker.repaint();
        panelDatePicker.revalidate();

    }
}
