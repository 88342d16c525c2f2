/*
 * Modal Swing dialog that shows a financial report (payments by mode, order count, average
 * baskets, taxes, cancelled turnover, products sold and, for global reports, turnover per
 * equipment) for one of several periods: the open register, a closed register session, a day, a
 * month or a year. Each static showMessage entry point stores its context in static fields, builds
 * the dialog on the nearest Frame or Dialog, and calls init. init builds the period selector for
 * the report type and calls load. load fills the shared report fields from a stored global DTO, a
 * closed register record, stored period totals or live queries, then rebuilds the content panel.
 * The print, synthesis, operations, payments, spreadsheet and text-export handlers all read those
 * same fields (dateStart, dateEnd, caNet, payments, allTaxes…), so they depend on load having run.
 * Selector listeners are gated by firstTime so that filling the selectors during init does not
 * trigger extra reloads.
 */
package com.telvozo.pos.sales;

import com.telvozo.AppConstants;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.JFlowPanel;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.format.Formats;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProductDiver;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.MonthInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TurnoverInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.dao.entities.ZGlobalInfoDTO;
import fr.brivevio.dorreria.dao.entities.ZHostNameDTO;
import fr.brivevio.dorreria.orders.export.ExportGeneratorHelper;
import fr.brivevio.dorreria.orders.export.ExportTurnoverExcel;
import fr.brivevio.dorreria.orders.export.IZDetail;
import fr.brivevio.dorreria.orders.export.ZDayDetail;
import fr.brivevio.dorreria.orders.export.ZGlobalDetail;
import fr.brivevio.dorreria.orders.export.ZMonthDetail;
import fr.brivevio.dorreria.services.ZGlobalService;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import org.jdatepicker.impl.JDatePanelImpl;
import org.jdatepicker.impl.JDatePickerImpl;
import org.jdatepicker.impl.UtilDateModel;

public class JXCaisse extends JDialog {

    /**
     * Application context passed to init; the data-access beans are looked up from it by
     * class-name keys.
     */
    private AppView app;
    /**
     * Sales data access, used for register, ticket and year/month queries and as the Decreaser
     * source when printing.
     */
    protected DataLogicSales dlSales;
    /**
     * Statistics data access, used for day-range queries, hourly, daily and monthly sales curves,
     * rankings and discount totals.
     */
    protected DataLogicStats dlStats;
    protected DefaultTableModel modelOrder;
    /**
     * Pattern producing a label such as "05/03/2024 à 14:30"; used only for the title and period
     * label of the live register report, formatted from the current time.
     */
    private final SimpleDateFormat dateFullFormatter = new SimpleDateFormat("dd/MM/yyyy à HH:mm");
    /**
     * Day/month/year formatter taken from DateUtils; it labels global and closed-register reports
     * from their start date.
     */
    private final SimpleDateFormat dateFormatter = com.telvozo.pos.util.DateUtils.formatterDAY_MONTH_YEAR_SLASHES;

    /**
     * Formatter taken from DateUtils; its output for dateEnd is both the Decreaser key and, parsed
     * with new Integer, its numeric argument, so it must yield digits only or the print handler
     * fails and logs.
     */
    private final SimpleDateFormat dateFormatterInversed = com.telvozo.pos.util.DateUtils.SDF_YYYYMMDD;

    /**
     * Preferred size given to every dialog built by showMessage; initComponents separately sets
     * the initial size to 1000x500.
     */
    private static final Dimension DIMENSION_PANEL = new Dimension(1200, 500);
    private List<TicketInfo> orders;
    private TicketInfo currentOrder;
    protected List<PrinterInfo> printers;
    private MarqueNFC marqueNF;
    List<TicketLineInfo> productToSend;
    /**
     * Scrollable panel that load empties and refills completely on every call, so the dialog never
     * shows stale rows from an earlier period.
     */
    private JFlowPanel panelClose;
    JScrollPane scroll;
    private JLabel labelTitle;
    private JLabel labelFond;
    private JLabel modeTitle;
    private JLabel encaissementTile;
    private JLabel tiroirTitle;
    private JPanel titlePayment;
    private JSeparator separator1;
    private JSeparator separator2;
    private JSeparator separator3;
    private JSeparator separator4;
    private JSeparator separator5;
    /**
     * Register record: taken from AppLocal.token in init, replaced by the closed register's record
     * when a CaisseZ is shown, and read for its open date and cash float in the live register
     * report.
     */
    private CaisseInfo caisse;
    /**
     * One line per payment mode for the current period; load may clear and rebuild this list in
     * place when it merges cash lines.
     */
    private List<PaymentLine> payments;
    private List<TicketInfo> tickets;
    /**
     * Raw tax lines from the live queries; load copies them into allTaxes unless stored figures
     * are in use.
     */
    private List<TaxeLine> taxes;
    /**
     * Tax lines the report and the exports actually use; load iterates it without a null check, so
     * every load path must leave it non-null.
     */
    private List<TaxeLine> allTaxes;
    /**
     * Number of orders in the period; divisor of both average-basket rows, which show a blank when
     * it is 0.
     */
    private Integer m_iSales;
    /**
     * Regular products sold; added to nbProductDiver to give allProduct when figures are computed
     * live.
     */
    private double nbproduct;
    private double nbProductDiver;
    /**
     * Products sold shown in the report: either nbproduct + nbProductDiver or the stored count
     * from a DTO or a GrandTotalPeriode.
     */
    private double allProduct;
    private PaymentsModel m_PaymentsCaisse;
    /**
     * Sum of the HT amounts of allTaxes, recomputed on every load; shown on the "CA NET" and
     * "MOYEN PANIER NET" rows.
     */
    private double caBrut;
    private List<UserCaisseInfo> users;
    /**
     * Sum of the tax amounts of allTaxes, recomputed on every load and passed to the printers; the
     * tax table in load uses a local variable of the same name for TTC totals.
     */
    private double totalTaxes;
    /**
     * Sum of payment values for computed periods, or the stored total/cumul otherwise; reset to 0
     * at the top of each load because the payment loop adds to it.
     */
    private double caNet;
    private double caCanceled;
    /**
     * Closed register session being shown; static because the first showMessage stores it before
     * the instance exists, and the print handler reads it.
     */
    private static CaisseZ caisseZ;
    /**
     * Period fields: month is 1-based (1 = January) and year is the full year, converted to the
     * deprecated Date API with year - 1900 and month - 1.
     */
    private int month;
    private int year;
    private int day;
    /**
     * Day the day-type reports are built from; null until init or the date picker sets it, and
     * then load uses today.
     */
    private Date currentDate;
    /**
     * Start and end of the report period; every query, print, journal and export in this dialog
     * uses this pair, so they must be set by load before any button is used.
     */
    private Date dateStart;
    private Date dateEnd;
    /**
     * Holders for the "cash" and "Espece" payment lines found during the merge in load; both are
     * reset before each scan.
     */
    private PaymentLine paymentCash;
    private PaymentLine paymentEspece;
    /**
     * Twelve month entries, ids 1 to 12, filling the month combo box; rebuilt in init for the
     * "month" and "m" types.
     */
    private List<MonthInfo> listMonths;
    private List<HourInfo> salesByHour;
    private List<IntegerDateInfo> salesByDay;
    /**
     * Curve passed to the synthesis printer: hourly points for register and day reports, daily or
     * monthly points otherwise, with unit saying which; cleared and refilled in place by load.
     */
    private List<TurnoverInfo> salesByUnit = new ArrayList<>();
    /**
     * Closing-period totals given to the second showMessage; reset to null by the first, so the
     * "j", "m" and "a" report types need the second entry point.
     */
    private static GrandTotalPeriode grandTotalPeriode;
    /**
     * True while init fills the selectors; the picker and combo listeners do nothing until init
     * sets it to false after the first load.
     */
    private boolean firstTime;
    /**
     * Report type chosen at init ("caisse", "day", "j", "month", "m", "a" or null); listeners and
     * export file names reuse it.
     */
    private String xType;
    /**
     * Unit label for salesByUnit: "h" for hourly, "j" for daily, "m" for monthly points.
     */
    private String unit;
    /**
     * Short report name chosen in init; used in the Decreaser labels of the print handlers.
     */
    private String title;
    private DataLogicAdmin dlUser;
    /**
     * Dialog title set by load; also the base of the spreadsheet and text export file names.
     */
    private String mDialogTitle = "Impression";
    private JPanel paneDate;
    private JDatePickerImpl datePicker;
    /**
     * Discount totals: taken from stored period figures by loadFinancialReportInfo, or queried by
     * the print handler just before printing.
     */
    private double totalDiscount;
    private double totalDiscountOnLines;
    /**
     * Order counts by order type, plus payment counts for the "CB" and "Ticket Resto" modes;
     * filled from stored figures or queried before printing and before the text export.
     */
    private List<RankTypeOrder> dataTypeOrders;
    private int nb_tr;
    private int nb_cb;
    /**
     * Only obtained when AppLocal.KITCHEN_COMPOSITE is set; otherwise it stays null.
     */
    private TicketSharedService mTicketSharedService;
    /**
     * Global report DTO given to the second showMessage; static so the print and export handlers
     * can read it after init.
     */
    private static ZGlobalInfoDTO currentperiodeGlobal;
    private ZGlobalService mZGlobalService;
    /**
     * Text label of the shown period (for example "05-03-2024", a month name with the year, or a
     * year); recomputed by each load and passed to both exports.
     */
    private String period_value;
    /**
     * Equipment addresses passed to ZGlobalService when the print and spreadsheet handlers fetch
     * global figures.
     */
    private static List<String> equipements_address;
    /**
     * Turnover reported for the platform; only the global-DTO path and loadFinancialReportInfo
     * assign it, and its row is drawn only when it is non-zero.
     */
    private double turnover_platform;
    /**
     * Default title suffix for global reports when the DTO has no title of its own.
     */
    private String RAPPORT_TITLE_Z_GLOBAL = " Z Global ";

    /**
     * Constructors are private; dialogs are created only through showMessage, which chooses
     * between them by the owner window type.
     */
    private JXCaisse(Frame parent, boolean modal) {
        super(parent, modal);
    }

    private JXCaisse(Dialog parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds the components, fetches the data-access beans and the register, adds the period
     * selector that fits typeX, then runs the first load and shows the modal dialog. typeX null
     * means a closed register or a global report.
     */
    private void init(AppView app, CaisseZ caisseZ, String typeX, ZGlobalInfoDTO periodeGlobal) throws BasicException {

        // Must run first: it creates the buttons, combo boxes and panels that the following lines
        // and load use.
        initComponents();
        jBtnPrintOperations.setText(getHtmlTitle("le journal des opérations"));
        jBtnPrintPayments.setText(getHtmlTitle("le journal des paiements"));
        xType = typeX;
        panelClose = new JFlowPanel();
        // The scroll pane holds panelClose in the centre; only vertical scrolling is allowed, so
        // rows keep the fixed 800-pixel widths set in load.
        scroll = new JScrollPane(panelClose);
        scroll = new JScrollPane(panelClose);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.getVerticalScrollBar().setPreferredSize(new Dimension(25, 35));
        panelClose.setAlignmentY(JPanel.CENTER_ALIGNMENT);
        add(scroll, java.awt.BorderLayout.CENTER);
        this.app = app;

        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        dlStats = (DataLogicStats) app.getBean("com.telvozo.dao.DataLogicStats");
        dlUser = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        // MarqueNFC is fetched or stored through dlSales once per dialog and passed to every
        // printer and export.
        marqueNF = MarqueNFC.fetchOrStore(dlSales);

        // The open register is looked up from the session token; load uses its open date and cash
        // float for the live register report.
        caisse = dlSales.getCaisse(AppLocal.token);
        if (AppLocal.KITCHEN_COMPOSITE) {
            mTicketSharedService = TicketSharedService.getInstance();
        }
        mZGlobalService = ZGlobalService.getInstance();
        firstTime = true;
        // A closed register shows no period selector, and its title is kept unless the switch
        // below also matches typeX.
        if (caisseZ != null) {
            jPanelFirst.setVisible(false);
            title = " Z caisse ";
        }
        // Each case sets the title, the initial year, month and day, and the selector shown in
        // jPanelFirst before the first load.
        if (typeX != null) {
            switch (typeX) {
                case "caisse":
                    title = " X caisse ";
                    jPanelFirst.setVisible(false);
                    break;
                case "day": {
                    title = " X Jour ";
                    // On the first call currentDate is null, so the day report starts on today.
                    if (currentDate == null) {
                        currentDate = new Date();
                    }

                    // The deprecated Date getters count years from 1900 and months from 0; for 15
                    // March 2024 getYear() is 124 and getMonth() is 2, giving year 2024 and month
                    // 3.
                    year = currentDate.getYear() + 1900;
                    month = currentDate.getMonth() + 1;
                    day = currentDate.getDate();
                    // dateStart is a copy, so DateUtils.setDateHours can change it without
                    // changing currentDate.
                    dateStart = new Date(currentDate.getTime());
                    dateEnd = new Date();
                    DateUtils.setDateHours(dateStart, dateEnd);

                    UtilDateModel model = new UtilDateModel();
                    Properties p = new Properties();
                    p.put("text.today", "Aujourd'hui");
                    p.put("text.month", "Mois");
                    p.put("text.year", "Année");
                    JDatePanelImpl datePanel = new JDatePanelImpl(model, p);
                    datePicker = new JDatePickerImpl(datePanel, new DateLabelFormatter());
                    datePicker.getModel().setSelected(true);
                    // Picking a date stores it and reloads the report for that day; picks made
                    // before firstTime turns false are ignored, and a cleared picker (null) only
                    // clears currentDate.
                    datePicker.getModel().addChangeListener(new ChangeListener() {

                        @Override
                        public void stateChanged(ChangeEvent ce) {
                            if (!firstTime) {
                                Date selectedDate = (Date) datePicker.getModel().getValue();
                                currentDate = selectedDate;
                                if (selectedDate != null) {
                                    day = selectedDate.getDate();
                                    month = selectedDate.getMonth() + 1;
                                    year = selectedDate.getYear() + 1900;
                                    try {
                                        // Reloads with the caisseZ this init received and
                                        // periodeGlobal null, so the live branch for the current
                                        // xType is taken.
                                        load(caisseZ, xType, null);
                                    } catch (Exception ex) {
                                        LogToFile.log("severe", ex.getMessage(), ex);
                                    }

                                }
                            }
                        }

                    });
                    datePicker.setPreferredSize(new Dimension(300, 30));
                    paneDate = new JPanel();
                    paneDate.setLayout(new FlowLayout(FlowLayout.RIGHT));
                    paneDate.add(datePicker);
                    jPanelFirst.removeAll();
                    jPanelFirst.add(paneDate, java.awt.BorderLayout.CENTER);
                    jPanelFirst.revalidate();
                    jPanelFirst.repaint();

                    break;
                }
                // Daily closing: the date comes from grandTotalPeriode, so this case requires the
                // second showMessage; the picker starts on that day instead of today.
                case "j": {
                    title = " Z Journalière ";
                    year = grandTotalPeriode.getYear();
                    month = grandTotalPeriode.getMonth();
                    day = grandTotalPeriode.getDay();
                    // Builds midnight of the stored day; for year 2024, month 3, day 15 this is
                    // new Date(124, 2, 15), that is 15 March 2024.
                    dateStart = new Date(year - 1900, month - 1, day);
                    dateEnd = new Date();
                    currentDate = new Date(dateStart.getTime());
                    DateUtils.setDateHours(dateStart, dateEnd);
                    // The picker model starts on dateStart so the shown date matches the closing
                    // being viewed.
                    UtilDateModel journalModel = new UtilDateModel(dateStart);
                    Properties journalProps = new Properties();
                    journalProps.put("text.today", "Aujourd'hui");
                    journalProps.put("text.month", "Mois");
                    journalProps.put("text.year", "Année");
                    JDatePanelImpl datePanel = new JDatePanelImpl(journalModel, journalProps);
                    datePicker = new JDatePickerImpl(datePanel, new DateLabelFormatter());
                    datePicker.getModel().setSelected(true);
                    datePicker.getModel().addChangeListener(new ChangeListener() {
                        @Override
                        public void stateChanged(ChangeEvent ce) {
                            if (!firstTime) {
                                Date selectedDate = (Date) datePicker.getModel().getValue();
                                currentDate = selectedDate;
                                if (selectedDate != null) {
                                    day = selectedDate.getDate();
                                    month = selectedDate.getMonth() + 1;
                                    year = selectedDate.getYear() + 1900;
                                    try {
                                        load(caisseZ, xType, null);
                                    } catch (Exception ex) {
                                        LogToFile.log("severe", ex.getMessage(), ex);
                                    }

                                }
                            }
                        }

                    });
                    datePicker.setPreferredSize(new Dimension(300, 30));
                    JPanel journalPaneDate = new JPanel();
                    journalPaneDate.setLayout(new FlowLayout(FlowLayout.RIGHT));
                    journalPaneDate.add(datePicker);
                    jPanelFirst.removeAll();
                    jPanelFirst.add(journalPaneDate, java.awt.BorderLayout.CENTER);
                    jPanelFirst.revalidate();
                    jPanelFirst.repaint();
                    break;
                }
                // Monthly X report: shows the year and month combos, starting on the current month
                // unless currentDate was already set.
                case "month":
                    title = " X mois ";
                    jPanelFirst.removeAll();
                    jPanelFirst.add(paneMonth, java.awt.BorderLayout.CENTER);
                    jPanelFirst.revalidate();
                    jPanelFirst.repaint();
                    if (currentDate == null) {
                        currentDate = new Date();
                    }
                    year = currentDate.getYear() + 1900;
                    month = currentDate.getMonth() + 1;
                    listMonths = new ArrayList<>();
                    listMonths.add(new MonthInfo(1, "Janvier"));
                    listMonths.add(new MonthInfo(2, "Février"));
                    listMonths.add(new MonthInfo(3, "Mars"));
                    listMonths.add(new MonthInfo(4, "Avril"));
                    listMonths.add(new MonthInfo(5, "Mai"));
                    listMonths.add(new MonthInfo(6, "Juin"));
                    listMonths.add(new MonthInfo(7, "Juillet"));
                    listMonths.add(new MonthInfo(8, "Aôut"));
                    listMonths.add(new MonthInfo(9, "Septembre"));
                    listMonths.add(new MonthInfo(10, "Octobre"));
                    listMonths.add(new MonthInfo(11, "Novembre"));
                    listMonths.add(new MonthInfo(12, "Décembre"));
                    // Years run from 2015 to the current year inclusive; adding items fires the
                    // combo listeners, which do nothing while firstTime is still true.
                    for (int i = 2015; i <= new Date().getYear() + 1900; i++) {
                        jComboYear.addItem(i);
                    }
                    for (int i = 0; i < 12; i++) {
                        jComboMonth.addItem(listMonths.get(i));
                    }
                    // Selects the year and month of currentDate; setSelectedIndex takes the
                    // zero-based month, matching the order of listMonths.
                    jComboYear.setSelectedItem(currentDate.getYear() + 1900);
                    jComboMonth.setSelectedIndex(currentDate.getMonth());
                    break;
                // Monthly closing: year and month come from grandTotalPeriode and day is fixed to
                // 1.
                case "m":
                    title = " Z mensuel ";
                    year = grandTotalPeriode.getYear();
                    month = grandTotalPeriode.getMonth();
                    day = 1;

                    jPanelFirst.removeAll();
                    jPanelFirst.add(paneMonth, java.awt.BorderLayout.CENTER);
                    jPanelFirst.revalidate();
                    jPanelFirst.repaint();
                    listMonths = new ArrayList<>();
                    listMonths.add(new MonthInfo(1, "Janvier"));
                    listMonths.add(new MonthInfo(2, "Février"));
                    listMonths.add(new MonthInfo(3, "Mars"));
                    listMonths.add(new MonthInfo(4, "Avril"));
                    listMonths.add(new MonthInfo(5, "Mai"));
                    listMonths.add(new MonthInfo(6, "Juin"));
                    listMonths.add(new MonthInfo(7, "Juillet"));
                    listMonths.add(new MonthInfo(8, "Aôut"));
                    listMonths.add(new MonthInfo(9, "Septembre"));
                    listMonths.add(new MonthInfo(10, "Octobre"));
                    listMonths.add(new MonthInfo(11, "Novembre"));
                    listMonths.add(new MonthInfo(12, "Décembre"));
                    for (int i = 2015; i <= new Date().getYear() + 1900; i++) {
                        jComboYear.addItem(i);
                    }
                    for (int i = 0; i < 12; i++) {
                        jComboMonth.addItem(listMonths.get(i));
                    }
                    jComboYear.setSelectedItem(year);
                    // month is 1-based while combo indexes start at 0, so month 3 selects index 2
                    // ("Mars").
                    jComboMonth.setSelectedIndex(month - 1);
                    break;
                // Annual closing: only the year combo is shown, and changing it reloads the annual
                // report through changeYear.
                case "a":
                    title = " Z Annuel ";
                    year = grandTotalPeriode.getYear();
                    month = 1;
                    day = 1;
                    // This listener is added on top of the one from initComponents; that one needs
                    // a selected month to reload, and the month combo stays empty for this type,
                    // so only changeYear reloads here.
                    jComboYear.addActionListener(new java.awt.event.ActionListener() {
                        @Override
                        public void actionPerformed(java.awt.event.ActionEvent evt) {

                            changeYear();
                        }
                    });
                    jPanelFirst.removeAll();
                    jPanelFirst.add(paneMonth, java.awt.BorderLayout.CENTER);
                    // Removing everything from paneMonth hides the month combo, then the year
                    // combo is added back alone.
                    paneMonth.removeAll();
                    paneMonth.add(jComboYear, java.awt.BorderLayout.CENTER);
                    jPanelFirst.revalidate();
                    jPanelFirst.repaint();
                    for (int i = 2015; i <= new Date().getYear() + 1900; i++) {
                        jComboYear.addItem(i);
                    }
                    jComboYear.setSelectedItem(year);
                    break;
                default:
                    break;
            }

        }
        // First load runs while firstTime is true; firstTime is cleared before setVisible so later
        // selector changes reload, and setVisible blocks here until the modal dialog closes.
        load(caisseZ, typeX, periodeGlobal);
        firstTime = false;
        setVisible(true);
    }

    /**
     * Walks up the parent chain to the first Frame or Dialog to own the dialog; a null parent, or
     * a chain with neither, ends with a new unowned JFrame.
     */
    private static Window getWindow(Component parent) {

        if (parent == null) {
            return new JFrame();
        } else if (parent instanceof Frame || parent instanceof Dialog) {
            return (Window) parent;
        } else {
            return getWindow(parent.getParent());
        }
    }

    /**
     * Entry point for the live reports and for a closed register. It clears the static period and
     * global fields so figures from an earlier global report are not reused.
     */
    public static void showMessage(Component parent, AppView app, CaisseZ caisseZ, String typeX) throws BasicException, IOException {
        grandTotalPeriode = null;
        currentperiodeGlobal = null;
        JXCaisse.caisseZ = caisseZ;
        Window window = getWindow(parent);

        JXCaisse myMsg;
        if (window instanceof Frame) {
            myMsg = new JXCaisse((Frame) window, true);
        } else {
            myMsg = new JXCaisse((Dialog) window, true);
        }

        myMsg.setPreferredSize(DIMENSION_PANEL);
        // The icon is read through this class's class loader; a read failure surfaces as the
        // declared IOException before init runs.
        myMsg.setIconImage(ImageIO.read(JXCaisse.class.getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        myMsg.init(app, caisseZ, typeX, (ZGlobalInfoDTO) null);
    }

    /**
     * Entry point for closing periods and global reports. It stores the period, DTO and equipment
     * list statically for the handlers, and derives typeX from the period type, or null when no
     * period is given.
     */
    public static void showMessage(Component parent, AppView app, GrandTotalPeriode periode, ZGlobalInfoDTO mZGlobal, List<String> equipements) throws BasicException, IOException {
        grandTotalPeriode = periode;
        currentperiodeGlobal = mZGlobal;
        equipements_address=equipements;
        Window window = getWindow(parent);

        JXCaisse myMsg;
        if (window instanceof Frame) {
            myMsg = new JXCaisse((Frame) window, true);
        } else {
            myMsg = new JXCaisse((Dialog) window, true);
        }

        myMsg.setPreferredSize(DIMENSION_PANEL);
        // The icon is read through the parent's class loader, so parent must be non-null on this
        // path.
        myMsg.setIconImage(ImageIO.read(parent.getClass().getClassLoader().getResourceAsStream("com/telvozo/images/favicon.png")));
        // With periode null, typeX is null and load takes the global-DTO branch, so mZGlobal must
        // then be non-null.
        myMsg.init(app, null, (periode != null) ? periode.getTypePeriode() : null, mZGlobal);
    }

    /**
     * Wraps the text in HTML so the JButton renders two centred lines, for example "Imprimer"
     * above "le journal des paiements".
     */
    public String getHtmlTitle(String title) {
        return "<HTML><BODY align='center'>" + "Imprimer<BR>" + title + "</BODY></HTML>";
    }

    /**
     * Fills the report fields from one of three sources, checked in order: a global DTO, a closed
     * register session, then the live or stored figures for typeX. It then derives totals and
     * rebuilds every row of panelClose. With both periodeGlobal and caisseZ null, typeX must be
     * one of the known types.
     */
    public void load(CaisseZ caisseZ, String typeX, ZGlobalInfoDTO periodeGlobal) throws BasicException {

        caNet = 0;

        // Global report: every figure comes from the DTO, so none of the live queries run.
        if (periodeGlobal != null) {
            payments = periodeGlobal.getPayments();
            m_iSales = periodeGlobal.getNumber_orders();
            caCanceled = periodeGlobal.getTurnover_canceled();
            allTaxes = periodeGlobal.getTaxes();
            allProduct = periodeGlobal.getNumber_products_sold();
            caNet = periodeGlobal.getTotal();
            year =  periodeGlobal.getYear();
            month = periodeGlobal.getMonth();
            // Only daily global reports keep the DTO day; any other period starts on the 1st.
            day = (periodeGlobal.getType_periode() != null 
                            && periodeGlobal.getType_periode().equals("j")) ?
                            periodeGlobal.getDay()
                            : 1;
            turnover_platform = periodeGlobal.getTotal_orders_deliveroo();

            // A daily report spans the stored day through setDateHours. Otherwise the span runs
            // from the 1st to the 1st of the next month; for December 2023, new Date(123, 12, 1)
            // rolls over to 1 January 2024.
            if (periodeGlobal.getType_periode() != null && periodeGlobal.getType_periode().equals("j")) {
                dateStart = new Date(year - 1900, month - 1, day);
                dateEnd = new Date();
                currentDate = new Date(dateStart.getTime());
                DateUtils.setDateHours(dateStart, dateEnd);
            } else {
                dateStart = new Date(year - 1900, month - 1, 1);
                dateEnd = new Date(year - 1900, month, 1);
            }

            mDialogTitle = "Rapport";
            // The title suffix is read from the static currentperiodeGlobal, which showMessage
            // sets to the same DTO passed here.
            mDialogTitle += (currentperiodeGlobal.getRapport_title() != null) ? currentperiodeGlobal.getRapport_title() : RAPPORT_TITLE_Z_GLOBAL;

            jBtnPrint.setText(getHtmlTitle("rapport de la fermeture"));

            // Global reports keep only the report print and spreadsheet buttons and hide the month
            // selector.
            paneMonth.setVisible(false);
            jPanelPrint.removeAll();
            jPanelPrint.add(jBtnPrint);
            jPanelPrint.add(jBtnExportTurnoverExcel);
            jPanelPrint.revalidate();
            jPanelPrint.repaint();

        } else if (caisseZ != null) {

            System.out.println("+++++++++++++++++++ historique caisse");
            // historique caisse
            int idCaisse = caisseZ.getId();
            System.out.println("+++++++++++++++= idCaisse " + idCaisse);
            // Replaces the open register with the closed session's register, so its data matches
            // the session being shown.
            caisse = dlSales.getCaisseById(caisseZ.getCaisse());
            payments = dlSales.loadPaymentByCaisseId(idCaisse);
            m_iSales = dlSales.getNbOrderByIdCaisse(idCaisse);
            caCanceled = dlSales.getCACanceledByCaisseId(idCaisse);
            nbproduct = dlSales.getNbProduitByCaisseId(idCaisse);
            nbProductDiver = dlSales.getNbProduitDiversByCaisseId(idCaisse);
            taxes = dlSales.getTaxeByDateByIdCaisse(idCaisse);
            // The period bounds are the session's open and close times; users and the hourly curve
            // are queried by these dates, while the other figures are queried by register id.
            dateStart = caisseZ.getDateOpen();
            dateEnd = caisseZ.getDateClose();
            users = dlSales.getCAbyUser(dateStart, dateEnd);
            salesByHour = dlStats.loadSatisticByHour(dateStart, dateEnd);
            // salesByUnit is refilled in place, so the list seen by the synthesis print always
            // matches the last load.
            salesByUnit.clear();
            salesByUnit.addAll(salesByHour);
            unit = "h";
            mDialogTitle = "Rapport Z Caisse";

            jBtnPrint.setText(getHtmlTitle("rapport de la fermeture"));
            jBtnPrintSynthese.setText(getHtmlTitle("le synthèse de la fermeture"));

        } else {
            System.out.println("+++++++++++++++++++++++ typeX : " + typeX);
            // Live or stored figures by report type; each case sets the period bounds, the curve
            // and its unit, the dialog title and the button labels.
            switch (typeX) {
                case "caisse": {

                    // Live register: payments run from the register open time to now, and the
                    // other counters come from queries that take no date.
                    payments = dlSales.loadPayment(caisse.getDateOpen(), new Date());
                    m_iSales = dlSales.getNbOrder();
                    caCanceled = dlSales.getCACanceled();
                    nbproduct = dlSales.getNbProduit();
                    nbProductDiver = dlSales.getNbProduitDivers();
                    taxes = dlSales.getTaxeByDate();
                    users = dlSales.getCAbyUser();

                    dateStart = caisse.getDateOpen();
                    dateEnd = new Date();

                    salesByHour = dlStats.loadSatisticByHour(dateStart, dateEnd);
                    salesByUnit.clear();
                    salesByUnit.addAll(salesByHour);
                    unit = "h";
                    mDialogTitle = "Rapport X de caisse";
                    jBtnPrint.setText(getHtmlTitle("le X de Caisse"));
                    jBtnPrintSynthese.setText(getHtmlTitle("le Synthèse de X Caisse"));
                    break;
                }
                case "day": {
                    // Day report: the span is built from currentDate, defaulting to today, with
                    // now as the initial end passed to setDateHours.
                    if (currentDate == null) {
                        currentDate = new Date();
                    }
                    dateStart = new Date(currentDate.getTime());
                    dateEnd = new Date();
                    DateUtils.setDateHours(dateStart, dateEnd);

                    payments = dlStats.loadPaymentXDay(dateStart, dateEnd);
                    caCanceled = dlStats.getCACanceledXDay(dateStart, dateEnd);
                    nbproduct = dlStats.getNbProduitXDay(dateStart, dateEnd);
                    nbProductDiver = dlStats.getNbProduitDiversXDay(dateStart, dateEnd);
                    taxes = dlStats.getTaxeXDay(dateStart, dateEnd);
                    users = dlStats.getCAbyUserXDay(dateStart, dateEnd);

                    m_iSales = dlStats.getNbOrderXDay(dateStart, dateEnd);
                    salesByHour = dlStats.loadSatisticByHour(dateStart, dateEnd);
                    salesByUnit.clear();
                    salesByUnit.addAll(salesByHour);
                    unit = "h";
                    mDialogTitle = "Rapport X du Jour";
                    jBtnPrint.setText(getHtmlTitle("le Rapport Financier du jour"));
                    jBtnPrintSynthese.setText(getHtmlTitle("le Synthèse du jour"));
                    break;
                }
                case "j": {
                    if (currentDate == null) {
                        currentDate = new Date();
                    }
                    dateStart = new Date(currentDate.getTime());
                    dateEnd = new Date();
                    DateUtils.setDateHours(dateStart, dateEnd);
                    System.out.println("historique j dateStart : " + dateStart);
                    System.out.println("historique j dateEnd : " + dateEnd);
                    System.out.println("+++++++ grandTotalPeriode.isInsert_ficancial_infos() : " + grandTotalPeriode.isInsert_ficancial_infos());
                    // When the closing stored its financial figures they are copied by
                    // loadFinancialReportInfo; otherwise they are recomputed from the day's data.
                    // Users and the hourly curve are always queried.
                    if (grandTotalPeriode.isInsert_ficancial_infos()) {
                        loadFinancialReportInfo();
                    } else {

                        payments = dlStats.loadPaymentXDay(dateStart, dateEnd);
                        m_iSales = dlStats.getNbOrderXDay(dateStart, dateEnd);
                        caCanceled = dlStats.getCACanceledXDay(dateStart, dateEnd);
                        nbproduct = dlStats.getNbProduitXDay(dateStart, dateEnd);
                        nbProductDiver = dlStats.getNbProduitDiversXDay(dateStart, dateEnd);
                        taxes = dlStats.getTaxeXDay(dateStart, dateEnd);
                    }
                    users = dlStats.getCAbyUserXDay(dateStart, dateEnd);

                    salesByHour = dlStats.loadSatisticByHour(dateStart, dateEnd);
                    salesByUnit.clear();
                    salesByUnit.addAll(salesByHour);
                    unit = "h";
                    mDialogTitle = "Rapport de la Cloture Journalière";
                    jBtnPrint.setText(getHtmlTitle("le Rapport Financier du Z jour"));
                    jBtnPrintSynthese.setText(getHtmlTitle("le Synthèse du Z jour"));
                    break;
                }

                case "month":
                    // Monthly X report: queries take the year and 1-based month as integers, while
                    // dateStart and dateEnd bound only the daily curve.
                    payments = dlSales.loadPaymentByYearAndOrMonth(year, month);
                    m_iSales = dlSales.getNbOrderByYearAndOrMonth(year, month);
                    caCanceled = dlSales.getCACanceledByYearAndOrMonth(year, month);
                    nbproduct = dlSales.getNbProduitByYearAndOrMonth(year, month);
                    nbProductDiver = dlSales.getNbProduitDiversByYearAndOrMonth(year, month);
                    taxes = dlSales.getTaxesByYearAndOrMonth(year, month);
                    users = dlSales.getCAbyUserByYearAndOrMonth(year, month);

                    dateStart = new Date(year - 1900, month - 1, 1);
                    Date tempDate = new Date();
                    // For the current month the span ends now, truncated to the minute; for any
                    // other month it ends on the 1st of the next month. On 10 June 2024 at 14:35
                    // June ends at 14:35:00 that day, while May ends on 1 June.
                    if (tempDate.getMonth() == (month - 1) && tempDate.getYear() == (year - 1900)) {
                        dateEnd = new Date(year - 1900, month - 1, tempDate.getDate(), tempDate.getHours(), tempDate.getMinutes(), 0);
                    } else {
                        dateEnd = new Date(year - 1900, month, 1);
                    }

                    salesByDay = dlStats.loadSatisticByMonth(dateStart, dateEnd);
                    salesByUnit.clear();
                    salesByUnit.addAll(salesByDay);
                    unit = "j";
                    mDialogTitle = "Rapport X Mois";
                    jBtnPrint.setText(getHtmlTitle("le Rapport Financier du X mois"));
                    jBtnPrintSynthese.setText(getHtmlTitle("le Synthèse du X mois"));
                    break;
                case "m":
                    // Monthly closing: stored figures take precedence over recomputed ones, as in
                    // the daily closing case.
                    if (grandTotalPeriode.isInsert_ficancial_infos()) {
                        loadFinancialReportInfo();
                    } else {

                        payments = dlSales.loadPaymentByYearAndOrMonth(year, month);
                        m_iSales = dlSales.getNbOrderByYearAndOrMonth(year, month);
                        caCanceled = dlSales.getCACanceledByYearAndOrMonth(year, month);
                        nbproduct = dlSales.getNbProduitByYearAndOrMonth(year, month);
                        nbProductDiver = dlSales.getNbProduitDiversByYearAndOrMonth(year, month);
                        taxes = dlSales.getTaxesByYearAndOrMonth(year, month);
                    }
                    users = dlSales.getCAbyUserByYearAndOrMonth(year, month);
                    dateStart = new Date(year - 1900, month - 1, 1);
                    dateEnd = new Date(year - 1900, month, 1);
                    System.out.println("historique m year : " + year);
                    System.out.println("historique m month : " + month);
                    System.out.println("historique m dateStart : " + dateStart);
                    System.out.println("historique m dateEnd : " + dateEnd);
                    salesByDay = dlStats.loadSatisticByMonth(dateStart, dateEnd);
                    salesByUnit.clear();
                    salesByUnit.addAll(salesByDay);
                    unit = "j";
                    mDialogTitle = "Rapport de Cloture Mensuel";
                    jBtnPrint.setText(getHtmlTitle("le Rapport Financier du Z mois"));
                    jBtnPrintSynthese.setText(getHtmlTitle("le Synthèse du Z mois"));
                    break;

                case "a":
                    if (grandTotalPeriode.isInsert_ficancial_infos()) {
                        loadFinancialReportInfo();
                    } else {

                        // The annual figures are queried with 0 as the month argument.
                        payments = dlSales.loadPaymentByYearAndOrMonth(year, 0);
                        m_iSales = dlSales.getNbOrderByYearAndOrMonth(year, 0);
                        caCanceled = dlSales.getCACanceledByYearAndOrMonth(year, 0);
                        nbproduct = dlSales.getNbProduitByYearAndOrMonth(year, 0);
                        nbProductDiver = dlSales.getNbProduitDiversByYearAndOrMonth(year, 0);
                        taxes = dlSales.getTaxesByYearAndOrMonth(year, 0);
                    }
                    users = dlSales.getCAbyUserByYearAndOrMonth(year, 0);
                    dateStart = new Date(year - 1900, 0, 1); // 1er janvier
                    dateEnd = new Date(year - 1900 + 1, 0, 1); // 1er janvier de l'année suivante
                    System.out.println("historique a year : " + year);
                    System.out.println("historique a dateStart : " + dateStart);
                    System.out.println("historique a dateEnd : " + dateEnd);
                    salesByDay = dlStats.loadSatisticByYear(dateStart, dateEnd);
                    salesByUnit.clear();
                    salesByUnit.addAll(salesByDay);
                    unit = "m";
                    mDialogTitle = "Rapport de Cloture Annuel";
                    jBtnPrint.setText(getHtmlTitle("le Rapport Financier du Z année"));
                    jBtnPrintSynthese.setText(getHtmlTitle("le Synthèse du Z année"));
                    break;
                default:
                    break;
            }
        }
        setTitle(mDialogTitle);

        System.out.println("++++++++++ grandTotalPeriode : " + grandTotalPeriode);
        // Stored or global figures already set allProduct and allTaxes; otherwise allProduct is
        // nbproduct + nbProductDiver (40 + 5 = 45) and allTaxes is a fresh copy of taxes, empty
        // when taxes is null.
        if ((grandTotalPeriode != null && grandTotalPeriode.isInsert_ficancial_infos())
                || periodeGlobal != null) {

        } else {
            allProduct = nbproduct + nbProductDiver;
            allTaxes = new ArrayList<>();
            if (taxes != null) {
                allTaxes.addAll(taxes);
            }
        }
        // Recomputed from allTaxes on each load; with lines of HT 100 and tax 10 and of HT 50 and
        // tax 2.75, caBrut is 150 and totalTaxes is 12.75.
        caBrut = 0;
        totalTaxes = 0;
        System.out.println("++++++++++++++++++++ allTaxes +++++++++++++++++++++++++++++++++++ allTaxes : " + allTaxes);
        for (TaxeLine allTaxe : allTaxes) {
            caBrut += allTaxe.getHt();
            totalTaxes += allTaxe.getTax();
        }

        int with = 800;
        // Everything below rebuilds panelClose from scratch on each load, in display order: title,
        // payments, platform, totals, taxes, misc counts, then equipment.
        panelClose.removeAll();
        JPanel panelHeader = new JPanel();
        panelHeader.setPreferredSize(new Dimension(800, 20));
        panelClose.add(panelHeader);
        labelTitle = new JLabel();
        labelTitle.setHorizontalAlignment(JLabel.LEFT);
        labelTitle.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        // period_value is reset first, so a type that matches no case leaves it empty for the
        // exports.
        period_value = "";
        if (typeX != null) {
            switch (typeX) {
                case "caisse":
                    period_value = dateFullFormatter.format(new Date());
                    labelTitle.setText("Rapport Financier du " + dateFullFormatter.format(new Date()));
                    break;
                case "day": {
                    String valDay = String.valueOf(day);
                    String valMonth = String.valueOf(month);
                    // Day and month are zero-padded to two digits; day 5, month 3, year 2024 give
                    // "05-03-2024".
                    valDay = (valDay.length() < 2) ? ("0" + valDay) : valDay;
                    valMonth = (valMonth.length() < 2) ? ("0" + valMonth) : valMonth;
                    period_value = valDay + "-" + valMonth + "-" + year;
                    labelTitle.setText("Rapport Financier du " + valDay + "-" + valMonth + "-" + year);
                    break;
                }
                case "j": {
                    String valDay = String.valueOf(day);
                    String valMonth = String.valueOf(month);
                    valDay = (valDay.length() < 2) ? ("0" + valDay) : valDay;
                    valMonth = (valMonth.length() < 2) ? ("0" + valMonth) : valMonth;
                    period_value = valDay + "-" + valMonth + "-" + year;
                    labelTitle.setText("Rapport Financier du " + valDay + "-" + valMonth + "-" + year);
                    break;
                }
                case "month":
                    // The month label comes from the combo selection, not from the month field, so
                    // the combo must have a selected item here.
                    period_value = ((MonthInfo) jComboMonth.getSelectedItem()).getName() + "/" + year;
                    labelTitle.setText("Rapport Financier du " + ((MonthInfo) jComboMonth.getSelectedItem()).getName() + "/" + year);
                    break;
                case "m":
                    period_value = ((MonthInfo) jComboMonth.getSelectedItem()).getName() + "/" + year;
                    labelTitle.setText("Rapport Financier du " + ((MonthInfo) jComboMonth.getSelectedItem()).getName() + "/" + year);
                    break;
                case "a":
                    period_value = year + "";
                    labelTitle.setText("Rapport Financier de " + year);
                    break;
                default:
                    break;
            }
        } else {
            // With no typeX the report is either global, labelled by month name or by start date,
            // or a closed register, labelled by its open date.
            if(periodeGlobal != null){
                if (periodeGlobal.getType_periode() != null 
                        && periodeGlobal.getType_periode().equals("m")) {
                period_value =  com.telvozo.pos.util.DateUtils.getNameOfMonth(dateStart.getMonth()+1) + "/" + year;
                labelTitle.setText("Rapport Financier du " + com.telvozo.pos.util.DateUtils.getNameOfMonth(dateStart.getMonth()+1) + "/" + year);
                } else {                
                period_value = dateFormatter.format(dateStart);
                labelTitle.setText("Rapport Financier du " + dateFormatter.format(dateStart));
                }
            } else {
                period_value = dateFormatter.format(caisseZ.getDateOpen());
                labelTitle.setText("Rapport Financier du " + dateFormatter.format(caisseZ.getDateOpen()));
            }
        }
        labelTitle.setPreferredSize(new java.awt.Dimension(300, 20));
        panelClose.add(labelTitle);
        // Only the live register report shows the cash float, read from the current register.
        if ("caisse".equals(typeX)) {
            labelFond = new JLabel();
            labelFond.setHorizontalAlignment(JLabel.LEFT);
            labelFond.setFont(AppLocal.FONT_ARIAL_BOLD_14);
            labelFond.setText("Fond du caisse " + com.telvozo.format.Formats.CURRENCY.formatValue(caisse.getFondCaisse()));
            labelFond.setPreferredSize(new java.awt.Dimension(500, 20));
            panelClose.add(labelFond);
        }

        titlePayment = new JPanel();
        titlePayment.setLayout(new java.awt.FlowLayout());
        titlePayment.setPreferredSize(new Dimension(800, 20));
        modeTitle = new JLabel();
        modeTitle.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        modeTitle.setText("Mode de paiement");
        modeTitle.setPreferredSize(new Dimension(300, 20));
        encaissementTile = new JLabel();
        encaissementTile.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        encaissementTile.setText("Encaissement");
        encaissementTile.setPreferredSize(new Dimension(240, 20));
        tiroirTitle = new JLabel();
        tiroirTitle.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        tiroirTitle.setText("Dans le tiroir");
        tiroirTitle.setPreferredSize(new Dimension(240, 20));
        titlePayment.add(modeTitle);
        titlePayment.add(encaissementTile);
        titlePayment.add(tiroirTitle);
        panelClose.add(titlePayment);
        
        // Regroupe les paiements "cash" et "Espece" sur une seule ligne
        if (grandTotalPeriode == null || !grandTotalPeriode.isInsert_ficancial_infos()) {
            paymentCash = null;
            paymentEspece = null;
            List<PaymentLine> listPayments = new ArrayList<>();
            for (PaymentLine payment : payments) {
                if ("cash".equalsIgnoreCase(payment.getM_PaymentType())) {
                    paymentCash = payment;
                } else if ("Espece".equalsIgnoreCase(payment.getM_PaymentType())) {
                    paymentEspece = payment;
                } else {
                    listPayments.add(payment);
                }
            }
            payments.clear();
            if (paymentCash != null && paymentEspece != null) {
                // The merged value is written into the cash line itself, so the line object keeps
                // the sum after this load.
                paymentCash.setM_PaymentValue(paymentCash.getM_PaymentValue() + paymentEspece.getM_PaymentValue());
                payments.add(paymentCash);
            }
            if (paymentCash != null && paymentEspece == null) {
                payments.add(paymentCash);
            }
            // A lone Espece line is renamed to the CASH payment mode name so it displays and sums
            // like cash.
            if (paymentCash == null && paymentEspece != null) {
                paymentEspece.setM_PaymentType(AppConstants.PAYMENT_MODE.CASH.getName());
                payments.add(paymentEspece);
            }
            payments.addAll(listPayments);
        }
        
        // Each payment row is drawn; caNet adds up the values only for computed figures, since
        // stored and global figures already set it. Cash 150 and CB 250 give caNet 400.
        for (PaymentLine payment : payments) {
            if((grandTotalPeriode == null || !grandTotalPeriode.isInsert_ficancial_infos())
                && periodeGlobal == null) {
            caNet += payment.getM_PaymentValue();
            }

            JPanel panelPayment = new JPanel();
            panelPayment.setLayout(new java.awt.FlowLayout());
            panelPayment.setPreferredSize(new Dimension(800, 25));
            JLabel mode = new JLabel();
            // Display name: exact "cash" gets a French cash label; "Avoir" is split into received
            // (above 0) and paid out (below 0), and a zero "Avoir" keeps its type name.
            String namePayment = "cash".equals(payment.getM_PaymentType()) ? "Espese"
                    : "Avoir".equals(payment.getM_PaymentType()) && payment.getM_PaymentValue().doubleValue() > 0.0
                            ? "Avoir Encaissé"
                            : "Avoir".equals(payment.getM_PaymentType())
                            && payment.getM_PaymentValue().doubleValue() < 0.0
                            ? "Avoir Décaissé"
                            : payment.getM_PaymentType();

            mode.setText(namePayment);

            mode.setPreferredSize(new Dimension(300, 25));
            JPanel panelEncaissement = new JPanel();
            panelEncaissement.setLayout(new java.awt.GridLayout(1, 0, 5, 0));
            panelEncaissement.setPreferredSize(new Dimension(240, 25));
            JLabel valueEncaissement = new JLabel();
            valueEncaissement.setText(com.telvozo.format.Formats.CURRENCY.formatValue(payment.getM_PaymentValue()));
            panelEncaissement.add(valueEncaissement);

            JPanel panelTiroir = new JPanel();
            panelTiroir.setLayout(new java.awt.GridLayout(1, 0, 5, 0));
            panelTiroir.setPreferredSize(new Dimension(240, 25));
            JLabel valueTiroir = new JLabel();
            double totalTiroir;
            // In the live register report the drawer column adds the cash float to the "cash"
            // line; cash 150 with a float of 100 shows 250. Other reports show the payment value
            // unchanged.
            if ("caisse".equals(typeX)) {
                if ("cash".equals(payment.getM_PaymentType())) {
                    totalTiroir = payment.getM_PaymentValue() + caisse.getFondCaisse();
                } else {
                    totalTiroir = payment.getM_PaymentValue();
                }
            } else {
                totalTiroir = payment.getM_PaymentValue();
            }
            valueTiroir.setText(com.telvozo.format.Formats.CURRENCY.formatValue(totalTiroir));
            panelTiroir.add(valueTiroir);

            panelPayment.add(mode);
            panelPayment.add(panelEncaissement);
            panelPayment.add(panelTiroir);
            panelClose.add(panelPayment);

        }

        System.out.println("+++++++++++++ turnover_platform : " + turnover_platform);
        // The platform row is drawn only for a non-zero turnover_platform.
        if (turnover_platform != 0.0) {
            JPanel panelTurnoverPlatform = new JPanel();
            panelTurnoverPlatform.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
            panelTurnoverPlatform.setPreferredSize(new Dimension(800, 25));
            JLabel labelTurnoverPlatform = new JLabel();
            labelTurnoverPlatform.setText("Platform");

            labelTurnoverPlatform.setPreferredSize(new Dimension(300, 25));
            JPanel panelEncaissement = new JPanel();
            panelEncaissement.setLayout(new java.awt.GridLayout(1, 0, 5, 0));
            panelEncaissement.setPreferredSize(new Dimension(240, 25));
            JLabel valueTurnoverPlatform = new JLabel();
            valueTurnoverPlatform.setText(com.telvozo.format.Formats.CURRENCY.formatValue(turnover_platform));
            panelEncaissement.add(valueTurnoverPlatform);

            panelTurnoverPlatform.add(labelTurnoverPlatform);
            panelTurnoverPlatform.add(panelEncaissement);
            panelClose.add(panelTurnoverPlatform);

        }

        separator2 = new JSeparator();
        separator2.setPreferredSize(new Dimension(800, 2));
        panelClose.add(separator2);

        // This row shows caNet, the payment total, next to the order count.
        JPanel panelCA = new JPanel();
        panelCA.setLayout(new java.awt.FlowLayout());
        panelCA.setPreferredSize(new Dimension(800, 20));
        JLabel titleCA = new JLabel();
        titleCA.setText("C.A. Brut");
        titleCA.setPreferredSize(new Dimension(300, 20));
        JLabel valueCA = new JLabel();
        valueCA.setText(com.telvozo.format.Formats.CURRENCY.formatValue(caNet));
        valueCA.setPreferredSize(new Dimension(120, 20));
        JLabel nbOrder = new JLabel();
        nbOrder.setText(com.telvozo.format.Formats.INT.formatValue(m_iSales) + " Clients");
        nbOrder.setPreferredSize(new Dimension(360, 20));
        panelCA.add(titleCA);
        panelCA.add(valueCA);
        panelCA.add(nbOrder);
        panelClose.add(panelCA);

        JPanel panelAVGPanier = new JPanel();
        panelAVGPanier.setLayout(new java.awt.FlowLayout());
        panelAVGPanier.setPreferredSize(new Dimension(800, 20));
        JLabel titlePanier = new JLabel();
        titlePanier.setText("PANIER MOYEN BRUT");
        titlePanier.setPreferredSize(new Dimension(300, 20));
        JLabel valueAVG = new JLabel();
        // Average basket from caNet; with 0 orders the cell is blank instead of dividing, and
        // caNet 400 over 8 orders shows 50.
        valueAVG.setText(m_iSales == 0 ? " " : com.telvozo.format.Formats.CURRENCY.formatValue((caNet / m_iSales)));
        valueAVG.setPreferredSize(new Dimension(480, 20));
        panelAVGPanier.add(titlePanier);
        panelAVGPanier.add(valueAVG);
        panelClose.add(panelAVGPanier);

        JPanel panelPanier = new JPanel();
        panelPanier.setLayout(new java.awt.FlowLayout());
        panelPanier.setPreferredSize(new Dimension(800, 20));
        JLabel titlePanierBrut = new JLabel();
        titlePanierBrut.setText("MOYEN PANIER NET");
        titlePanierBrut.setPreferredSize(new Dimension(300, 20));
        JLabel valuePanieBrut = new JLabel();
        // Second average from caBrut, the HT sum; 150 over 8 orders shows 18.75.
        valuePanieBrut.setText(m_iSales == 0 ? " " : com.telvozo.format.Formats.CURRENCY.formatValue(caBrut / m_iSales));
        valuePanieBrut.setPreferredSize(new Dimension(480, 20));
        panelPanier.add(titlePanierBrut);
        panelPanier.add(valuePanieBrut);
        panelClose.add(panelPanier);

        separator3 = new JSeparator();
        separator3.setPreferredSize(new Dimension(800, 2));
        panelClose.add(separator3);

        JPanel titlesTaxe = new JPanel();
        titlesTaxe.setLayout(new java.awt.FlowLayout());
        titlesTaxe.setPreferredSize(new Dimension(800, 30));
        JLabel titleTaxe = new JLabel();
        JLabel titleTotal = new JLabel();
        JLabel titleHT = new JLabel();
        JLabel titleTVA = new JLabel();
        titleTaxe.setPreferredSize(new Dimension(300, 30));
        titleTotal.setPreferredSize(new Dimension(120, 30));
        titleHT.setPreferredSize(new Dimension(155, 30));
        titleTVA.setPreferredSize(new Dimension(190, 30));
        titleTaxe.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        titleTotal.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        titleHT.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        titleTVA.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        titleTaxe.setText("TAXES");
        titleTotal.setText("TOTAL TTC");
        titleHT.setText("TOTAL HT");
        titleTVA.setText("TOTAL TVA");
        titlesTaxe.add(titleTaxe);
        titlesTaxe.add(titleTotal);
        titlesTaxe.add(titleHT);
        titlesTaxe.add(titleTVA);
        panelClose.add(titlesTaxe);
        // These locals shadow the fields of the same name; totalTaxes here adds TTC totals for the
        // table, while the totalTaxes field keeps the tax sum passed to the printers.
        double totalTaxes = 0;
        double totalHT = 0;
        double totalTVA = 0;
        for (TaxeLine taxe : allTaxes) {
            // Lines whose TTC total is exactly 0 are left out of both the rows and the TOTAL row.
            if (taxe.getTotal() == 0.0) {
                continue;
            }
            totalTaxes += taxe.getTotal();
            totalHT += taxe.getHt();
            totalTVA += taxe.getTax();
            JPanel panelTaxes = new JPanel();
            panelTaxes.setLayout(new java.awt.FlowLayout());
            panelTaxes.setPreferredSize(new Dimension(800, 20));
            JLabel valTaxe = new JLabel();
            JLabel valTotal = new JLabel();
            JLabel valHT = new JLabel();
            JLabel valTVA = new JLabel();
            valTaxe.setPreferredSize(new Dimension(300, 20));
            valTotal.setPreferredSize(new Dimension(120, 20));
            valHT.setPreferredSize(new Dimension(155, 20));
            valTVA.setPreferredSize(new Dimension(190, 20));
            valTaxe.setText(taxe.getName());
            valTotal.setText(com.telvozo.format.Formats.CURRENCY.formatValue(taxe.getTotal()));
            valHT.setText(com.telvozo.format.Formats.CURRENCY.formatValue(taxe.getHt()));
            valTVA.setText(com.telvozo.format.Formats.CURRENCY.formatValue(taxe.getTax()));
            panelTaxes.add(valTaxe);
            panelTaxes.add(valTotal);
            panelTaxes.add(valHT);
            panelTaxes.add(valTVA);
            panelClose.add(panelTaxes);
        }
        // The TOTAL row shows the sums of the non-zero lines only.
        JPanel panelTaxesTotal = new JPanel();
        panelTaxesTotal.setLayout(new java.awt.FlowLayout());
        panelTaxesTotal.setPreferredSize(new Dimension(800, 20));
        JLabel totalTaxe = new JLabel();
        JLabel gTotal = new JLabel();
        JLabel labeltotalHT = new JLabel();
        JLabel labeltotalTVA = new JLabel();
        totalTaxe.setPreferredSize(new Dimension(300, 20));
        gTotal.setPreferredSize(new Dimension(120, 20));
        labeltotalHT.setPreferredSize(new Dimension(155, 20));
        labeltotalTVA.setPreferredSize(new Dimension(190, 20));
        totalTaxe.setText("TOTAL");
        gTotal.setText(com.telvozo.format.Formats.CURRENCY.formatValue(totalTaxes));
        labeltotalHT.setText(com.telvozo.format.Formats.CURRENCY.formatValue(totalHT));
        labeltotalTVA.setText(com.telvozo.format.Formats.CURRENCY.formatValue(totalTVA));
        panelTaxesTotal.add(totalTaxe);
        panelTaxesTotal.add(gTotal);
        panelTaxesTotal.add(labeltotalHT);
        panelTaxesTotal.add(labeltotalTVA);
        panelClose.add(panelTaxesTotal);

        separator4 = new JSeparator();
        separator4.setPreferredSize(new Dimension(800, 2));
        panelClose.add(separator4);

        JPanel panelDiversTitle = new JPanel();
        panelDiversTitle.setLayout(new java.awt.FlowLayout());
        panelDiversTitle.setPreferredSize(new Dimension(800, 20));
        JLabel titleDiver = new JLabel();
        JLabel titleMontant = new JLabel();
        JLabel titleQtt = new JLabel();
        titleDiver.setPreferredSize(new Dimension(300, 20));
        titleMontant.setPreferredSize(new Dimension(120, 20));
        titleQtt.setPreferredSize(new Dimension(360, 20));
        titleDiver.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        titleMontant.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        titleQtt.setFont(AppLocal.FONT_ARIAL_BOLD_14);
        titleDiver.setText("Divers");
        titleMontant.setText("Montants");
        titleQtt.setText("Qte");

        panelDiversTitle.add(titleDiver);
        panelDiversTitle.add(titleMontant);
        panelDiversTitle.add(titleQtt);
        panelClose.add(panelDiversTitle);

        JPanel panelDiversCA = new JPanel();
        panelDiversCA.setLayout(new java.awt.FlowLayout());
        panelDiversCA.setPreferredSize(new Dimension(800, 20));
        JLabel caDiver = new JLabel();
        JLabel caMontant = new JLabel();
        JLabel caQtt = new JLabel();
        caDiver.setPreferredSize(new Dimension(300, 20));
        caMontant.setPreferredSize(new Dimension(120, 20));
        caQtt.setPreferredSize(new Dimension(360, 20));
        caDiver.setText("CA NET");
        // This row shows caBrut, the HT sum, with the order count.
        caMontant.setText(com.telvozo.format.Formats.CURRENCY.formatValue(caBrut));
        caQtt.setText(com.telvozo.format.Formats.INT.formatValue(m_iSales));
        panelDiversCA.add(caDiver);
        panelDiversCA.add(caMontant);
        panelDiversCA.add(caQtt);
        panelClose.add(panelDiversCA);

        // The cancelled-turnover row is drawn only when some turnover was cancelled.
        if (caCanceled != 0) {
            JPanel panelCanceled = new JPanel();
            panelCanceled.setLayout(new java.awt.FlowLayout());
            panelCanceled.setPreferredSize(new Dimension(800, 20));
            JLabel titleCancel = new JLabel();
            titleCancel.setText("C.A. Annulé");
            titleCancel.setPreferredSize(new Dimension(300, 20));
            JLabel valueCancel = new JLabel();
            valueCancel.setText(com.telvozo.format.Formats.CURRENCY.formatValue(caCanceled));
            valueCancel.setPreferredSize(new Dimension(480, 20));
            panelCanceled.add(titleCancel);
            panelCanceled.add(valueCancel);
            panelClose.add(panelCanceled);
        }

        JPanel panelDiversProducts = new JPanel();
        panelDiversProducts.setLayout(new java.awt.FlowLayout());
        panelDiversProducts.setPreferredSize(new Dimension(800, 20));
        JLabel productDiver = new JLabel();
        JLabel productMontant = new JLabel();
        JLabel productQtt = new JLabel();
        productDiver.setPreferredSize(new Dimension(300, 20));
        productMontant.setPreferredSize(new Dimension(120, 20));
        productQtt.setPreferredSize(new Dimension(360, 20));
        productDiver.setText("NOMBRE PRODUIT VENDUS");
        // Products-sold row: amount column from caNet, quantity from allProduct.
        productMontant.setText(com.telvozo.format.Formats.CURRENCY.formatValue(caNet));
        productQtt.setText(com.telvozo.format.Formats.INT.formatValue(allProduct));
        panelDiversProducts.add(productDiver);
        panelDiversProducts.add(productMontant);
        panelDiversProducts.add(productQtt);
        panelClose.add(panelDiversProducts);

        separator5= new JSeparator();
        separator5.setPreferredSize(new Dimension(800, 2));
        panelClose.add(separator5);

        // Ajout de la portion de Rapport_Z Global
        if(periodeGlobal != null){
            
             // Global reports add a per-equipment section: a header, then one row per host with
             // its name and turnover.
             JPanel panelEquipementTitle = new JPanel();
            panelEquipementTitle.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
            panelEquipementTitle.setPreferredSize(new Dimension(800, 25));
            JLabel titleEquipement = new JLabel();
            JLabel titleTurnoverEquipement = new JLabel();

            titleEquipement.setPreferredSize(new Dimension(300, 25));
            titleTurnoverEquipement.setPreferredSize(new Dimension(240, 25));
            titleEquipement.setFont(AppLocal.FONT_ARIAL_BOLD_14);
            titleTurnoverEquipement.setFont(AppLocal.FONT_ARIAL_BOLD_14);
            titleEquipement.setText("Equipement");
            titleTurnoverEquipement.setText("Chiffre d'affaires");
            
            panelEquipementTitle.add(titleEquipement);
            panelEquipementTitle.add(titleTurnoverEquipement);
            panelClose.add(panelEquipementTitle);
            
            for (ZHostNameDTO mZHostNameDTO : periodeGlobal.getZ_host_name()){
            JPanel panelEquipement = new JPanel();
            panelEquipement.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
            panelEquipement.setPreferredSize(new Dimension(800, 25));
            JLabel labelEquipement = new JLabel();

            labelEquipement.setText(mZHostNameDTO.getHost_name());

            labelEquipement.setPreferredSize(new Dimension(300, 25));
            JPanel panelTurnoverEquipement = new JPanel();
            panelTurnoverEquipement.setLayout(new java.awt.GridLayout(1, 0, 5, 0));
            panelTurnoverEquipement.setPreferredSize(new Dimension(240, 25));
            JLabel labelTurnoverEquipement = new JLabel();
            labelTurnoverEquipement.setText(com.telvozo.format.Formats.CURRENCY.formatValue(mZHostNameDTO.getTotal()));
            panelTurnoverEquipement.add(labelTurnoverEquipement);

            
            panelEquipement.add(labelEquipement);
            panelEquipement.add(panelTurnoverEquipement);
            panelClose.add(panelEquipement);
          }
        }
        // The rows change after the dialog may already be visible (picker or combo reloads), so
        // layout and painting are requested again.
        panelClose.revalidate();
        panelClose.repaint();
    }

    /**
     * Builds the fixed frame: a bottom row of action buttons in an equal-width grid, and a top
     * period bar holding the year and month combos. Later code may replace or remove either bar.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanelPrint = new javax.swing.JPanel();
        jBtnPrint = new javax.swing.JButton();
        jBtnPrintSynthese = new javax.swing.JButton();
        jBtnPrintOperations = new javax.swing.JButton();
        jBtnPrintPayments = new javax.swing.JButton();
        jBtnExportTurnoverExcel = new javax.swing.JButton();
        jBntZcaisse = new javax.swing.JButton();
        jPanelFirst = new javax.swing.JPanel();
        paneMonth = new javax.swing.JPanel();
        jComboYear = new javax.swing.JComboBox<>();
        jComboMonth = new javax.swing.JComboBox<>();

        // Closing disposes the dialog, which ends the modal setVisible call made in init.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Impression");

        jPanelPrint.setPreferredSize(new java.awt.Dimension(10, 50));
        // One row with as many columns as buttons, 5 pixels apart; load and the operations handler
        // remove and re-add buttons in this panel.
        jPanelPrint.setLayout(new java.awt.GridLayout(1, 0, 5, 0));

        jBtnPrint.setBackground(new java.awt.Color(42, 187, 155));
        jBtnPrint.setText("Rapport Financier");
        jBtnPrint.setFocusPainted(false);
        jBtnPrint.setFocusable(false);
        jBtnPrint.setRequestFocusEnabled(false);
        jBtnPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnPrintActionPerformed(evt);
            }
        });
        jPanelPrint.add(jBtnPrint);

        jBtnPrintSynthese.setBackground(new java.awt.Color(42, 187, 155));
        jBtnPrintSynthese.setText("Journal de Synthèse");
        jBtnPrintSynthese.setFocusPainted(false);
        jBtnPrintSynthese.setFocusable(false);
        jBtnPrintSynthese.setRequestFocusEnabled(false);
        jBtnPrintSynthese.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnPrintSyntheseActionPerformed(evt);
            }
        });
        jPanelPrint.add(jBtnPrintSynthese);

        jBtnPrintOperations.setBackground(new java.awt.Color(42, 187, 155));
        jBtnPrintOperations.setText("Journal des opérations");
        jBtnPrintOperations.setFocusPainted(false);
        jBtnPrintOperations.setFocusable(false);
        jBtnPrintOperations.setRequestFocusEnabled(false);
        jBtnPrintOperations.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnPrintOperationsActionPerformed(evt);
            }
        });
        jPanelPrint.add(jBtnPrintOperations);

        jBtnPrintPayments.setBackground(new java.awt.Color(42, 187, 155));
        jBtnPrintPayments.setText("Journal des paiements");
        jBtnPrintPayments.setFocusPainted(false);
        jBtnPrintPayments.setFocusable(false);
        jBtnPrintPayments.setRequestFocusEnabled(false);
        jBtnPrintPayments.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnPrintPaymentsActionPerformed(evt);
            }
        });
        jPanelPrint.add(jBtnPrintPayments);

        jBtnExportTurnoverExcel.setBackground(new java.awt.Color(42, 187, 155));
        jBtnExportTurnoverExcel.setText("Exporter le CA en Excel");
        jBtnExportTurnoverExcel.setFocusPainted(false);
        jBtnExportTurnoverExcel.setFocusable(false);
        jBtnExportTurnoverExcel.setRequestFocusEnabled(false);
        jBtnExportTurnoverExcel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnExportTurnoverExcelActionPerformed(evt);
            }
        });
        jPanelPrint.add(jBtnExportTurnoverExcel);

        jBntZcaisse.setBackground(new java.awt.Color(42, 187, 155));
        jBntZcaisse.setText("Z caisse");
        jBntZcaisse.setFocusPainted(false);
        jBntZcaisse.setFocusable(false);
        jBntZcaisse.setRequestFocusEnabled(false);
        jBntZcaisse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBntZcaisseActionPerformed(evt);
            }
        });
        jPanelPrint.add(jBntZcaisse);

        getContentPane().add(jPanelPrint, java.awt.BorderLayout.SOUTH);

        jPanelFirst.setPreferredSize(new java.awt.Dimension(50, 40));
        jPanelFirst.setLayout(new java.awt.BorderLayout());

        paneMonth.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jComboYear.setPreferredSize(new java.awt.Dimension(100, 30));
        // Year and month combos reload only after init, through firstTime; for the annual report
        // init adds a second year listener.
        jComboYear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboYearActionPerformed(evt);
            }
        });
        paneMonth.add(jComboYear);

        jComboMonth.setPreferredSize(new java.awt.Dimension(100, 30));
        jComboMonth.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboMonthActionPerformed(evt);
            }
        });
        paneMonth.add(jComboMonth);

        jPanelFirst.add(paneMonth, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanelFirst, java.awt.BorderLayout.PAGE_START);

        // The initial size is set before centring on screen.
        setSize(new java.awt.Dimension(1000, 500));
        setLocationRelativeTo(null);
    }

    /**
     * The "Z caisse" button writes the text export described in exportZfile.
     */
    private void jBntZcaisseActionPerformed(java.awt.event.ActionEvent evt) {
        exportZfile();
    }

    /**
     * Printing runs on a new single-thread executor, off the Swing event thread, so the dialog
     * stays responsive; any failure is only logged.
     */
    private void jBtnPrintActionPerformed(java.awt.event.ActionEvent evt) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                try {

                    // Global report: only the global closing report is printed, titled with the
                    // DTO title or the default suffix.
                    if (currentperiodeGlobal != null) {

                        // The Decreaser is keyed by dateEnd formatted with dateFormatterInversed
                        // and labelled with the report title.
                        Decreaser decreaser = new Decreaser(dlSales, dateFormatterInversed.format(dateEnd), "Rapport de caisse: " + title, null, new Integer(dateFormatterInversed.format(dateEnd)));
                        String rapport_title = (currentperiodeGlobal.getRapport_title() != null)
                                ? currentperiodeGlobal.getRapport_title()
                                : RAPPORT_TITLE_Z_GLOBAL;

                        new PrinterHelper().printCloseCaisseGlobal(
                                currentperiodeGlobal,
                                marqueNF,
                                dateStart, dateEnd,
                                rapport_title,
                                decreaser,
                                currentperiodeGlobal.getType_periode(),
                                AppLocal.NUMBER_PRINT_Z
                        );

                    } else {

                        // Discounts, order-type figures and CB/Ticket Resto counts are queried for
                        // the span only when they were not copied from stored period figures.
                        if (grandTotalPeriode == null || !grandTotalPeriode.isInsert_ficancial_infos()) {
                            totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage")
                                    + dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
                            totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
                            dataTypeOrders = dlStats.loadSatisticOrderByType(dateStart, dateEnd);
                            nb_cb = dlStats.getCountModePaymentByDate(dateStart, dateEnd, "CB");
                            nb_tr = dlStats.getCountModePaymentByDate(dateStart, dateEnd, "Ticket Resto");
                        }

                        Decreaser decreaser = new Decreaser(dlSales, dateFormatterInversed.format(dateEnd), "Rapport de caisse: " + title, null, new Integer(dateFormatterInversed.format(dateEnd)));
                        // Prints the main closing report from the fields set by the last load; the
                        // null arguments are passed as they stand.
                        new PrinterHelper().printCloseCaisseCenter(
                                m_iSales, caNet,
                                null, caCanceled,
                                totalTaxes, payments,
                                allTaxes, users,
                                caisse, marqueNF,
                                dateStart, dateEnd,
                                title, nb_tr, totalDiscount,
                                totalDiscountOnLines, caisseZ,
                                null, null, dataTypeOrders, nb_cb, decreaser, xType);

                        // Impression du Z global de la période si elle est renseignée
                        if (grandTotalPeriode != null) {
                            // For a closing period the matching global figures for the listed
                            // equipment are fetched and, when found, printed after the main report
                            // with the same Decreaser.
                            ZGlobalInfoDTO periodeGlobal = mZGlobalService.getZglobal(grandTotalPeriode.getId(), equipements_address);
                            if (periodeGlobal != null) {

                                new PrinterHelper().printCloseCaisseGlobal(
                                        periodeGlobal,
                                        marqueNF,
                                        dateStart,
                                        dateEnd,
                                        RAPPORT_TITLE_Z_GLOBAL,
                                        decreaser, grandTotalPeriode.getTypePeriode(), AppLocal.NUMBER_PRINT_Z
                                );
                            }
                        }

                    }

                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
        });

    }

    /**
     * Year change in the month selector: reloads the current report type for the selected month
     * and year; nothing happens during init or with no month selected.
     */
    private void jComboYearActionPerformed(java.awt.event.ActionEvent evt) {
        if (!firstTime) {
            MonthInfo monthInfo = (MonthInfo) jComboMonth.getSelectedItem();
            year = (Integer) jComboYear.getSelectedItem();
            // The year is unboxed from the combo selection before this check.
            if (monthInfo != null && year != -1) {
                month = monthInfo.getId();
                try {
                    load(null, xType, null);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }

    }

    /**
     * Same reload as the year combo, but it also requires a positive year.
     */
    private void jComboMonthActionPerformed(java.awt.event.ActionEvent evt) {
        if (!firstTime) {
            MonthInfo monthInfo = (MonthInfo) jComboMonth.getSelectedItem();
            year = (Integer) jComboYear.getSelectedItem();
            if (monthInfo != null && year > 0) {
                month = monthInfo.getId();
                try {
                    load(null, xType, null);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }

    }
    /**
     * Annual selector: the positive-year check reads the previously loaded year, then the selected
     * year replaces it and the "a" report reloads.
     */
    private void changeYear() {
        if (!firstTime) {
            Integer myYear = (Integer) jComboYear.getSelectedItem();

            if (year > 0) {
                year = myYear;
                try {
                    load(null, "a", null);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Synthesis print in the background: ranks misc items and categories for the span, attaches
     * each category's ranked products, then prints with the current curve and totals. If the
     * ranking queries fail, printing still runs with whatever lists were obtained.
     */
    private void jBtnPrintSyntheseActionPerformed(java.awt.event.ActionEvent evt) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<RankCategory> m_resultCategories = null;
                List<RankProductDiver> itemsDivers = null;

                try {
                    itemsDivers = dlStats.getRankItemDivers(dateStart, dateEnd);
                    m_resultCategories = dlStats.getRankCategories(dateStart, dateEnd);
                    // One product-ranking query per category, keyed by its id.
                    for (RankCategory m_resultCategory : m_resultCategories) {
                        m_resultCategory.setRankProducts(dlStats.getRankItems(dateStart, dateEnd, m_resultCategory.getId()));
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
                try {
                    // Discounts are queried for the span on each print and kept in locals, so the
                    // discount fields stay unchanged.
                    Double totalDiscount = dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage")
                            + dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
                    Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
                    Decreaser decreaser = new Decreaser(dlSales, dateFormatterInversed.format(dateEnd), "Rapport de Synthese: " + title, null, new Integer(dateFormatterInversed.format(dateEnd)));
                    new PrinterHelper().printSynthesCaisse(unit, salesByUnit, m_resultCategories, itemsDivers, caNet, caCanceled, totalTaxes, payments, allTaxes, users, caisse, marqueNF, dateStart, dateEnd, totalDiscount, totalDiscountOnLines, decreaser);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
        });

    }

    /**
     * Two-stage button: the first click replaces the report with three operation check boxes
     * (refunds preselected) and hides every other button; once its text contains "Confirmer", a
     * click prints the selected operations instead.
     */
    private void jBtnPrintOperationsActionPerformed(java.awt.event.ActionEvent evt) {
        if (!jBtnPrintOperations.getText().contains("Confirmer")) {
            panelClose.removeAll();
            JPanel panelHeader = new JPanel();
            // The period bar is removed, so the period cannot change while choosing operations.
            remove(jPanelFirst);
            panelHeader.setPreferredSize(new Dimension(800, 20));
            panelClose.add(panelHeader);
            labelTitle = new JLabel();
            labelTitle.setFont(AppLocal.FONT_ARIAL_BOLD_14);
            labelTitle.setText(" les types des operations du Journal ");
            panelHeader.add(labelTitle);

            JPanel salesPanel = new JPanel();
            salesPanel.setPreferredSize(new Dimension(800, 30));
            salesPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            JPanel refundsPanel = new JPanel();
            refundsPanel.setPreferredSize(new Dimension(800, 30));
            refundsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            JPanel canselsPanel = new JPanel();
            canselsPanel.setPreferredSize(new Dimension(800, 30));
            canselsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            checkSales = new JCheckBox();
            checkSales.setText("Ventes");
            checkCanceled = new JCheckBox();
            checkCanceled.setText("Annulations");
            checkRefund = new JCheckBox();
            checkRefund.setText("Remboursements");
            checkRefund.setSelected(true);
            salesPanel.add(checkSales);
            canselsPanel.add(checkCanceled);
            refundsPanel.add(checkRefund);

            jBtnPrintOperations.setText("Confirmer l'impression des operations sélectionnés ");
            jPanelPrint.removeAll();
            jPanelPrint.add(jBtnPrintOperations);
            panelClose.add(salesPanel);
            panelClose.add(canselsPanel);
            panelClose.add(refundsPanel);
            // Each box change re-enables or disables the confirm button, so it is active only
            // while at least one type is checked.
            ItemListener listenercheack = new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent evt) {
                    changeButtonStatus();
                }
            };
            checkSales.addItemListener(listenercheack);
            checkCanceled.addItemListener(listenercheack);
            checkRefund.addItemListener(listenercheack);
            panelClose.repaint();
            panelClose.revalidate();

        } else {

            // Loads the tickets of the checked types for the span, counts orders by status, and
            // prints them with the current caNet and caCanceled; with nothing checked a warning
            // shows for 4 seconds.
            if (checkCanceled.isSelected() || checkRefund.isSelected() || checkSales.isSelected()) {
                try {
                    List<TicketInfo> allTicketZCaisse = dlSales.loadAllTicket(dateStart, dateEnd, checkSales.isSelected(), checkCanceled.isSelected(), checkRefund.isSelected(), false);
                    PrinterHelper printer = new PrinterHelper();
                    int nbCaceled = dlSales.getNbOrderByStatus(dateStart, dateEnd, "cancel");
                    int nbSales = dlSales.getNbOrderByStatus(dateStart, dateEnd, "paid");
                    int nbRefund = dlSales.getNbOrderByStatus(dateStart, dateEnd, "Refund");

                    printer.printOperationsCaisse(allTicketZCaisse, dateStart, dateEnd, marqueNF, caNet, caCanceled, nbCaceled, nbSales, nbRefund, null);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            } else {
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez sélectionner au moin un type d'opération ", 4000, NPosition.BOTTOM_RIGHT);

            }
        }
    }

    /**
     * Spreadsheet export of the shown period. The helper gets the current totals, taxes, payments,
     * period label and mark, then a detail source chosen by the kind of report, and the file name
     * is mDialogTitle plus the period, for example "Rapport X du Jour (…).xlsx". No notification
     * is shown when export returns null or "canceled".
     */
    private void jBtnExportTurnoverExcelActionPerformed(java.awt.event.ActionEvent evt) {
        ExportGeneratorHelper mEGH = new ExportGeneratorHelper(dateStart, dateEnd);
        mEGH.setDlStats(dlStats);
        mEGH.setDlSales(dlSales);
        mEGH.setTotal(caNet);
        mEGH.setNbOrders(m_iSales);
        mEGH.setTaxes(allTaxes);
        mEGH.setPayments(payments);
        mEGH.setzPeriod(period_value);
        mEGH.setMarqueNFC(marqueNF);
        IZDetail zDetail = null;
        boolean showDetailTurnover = false;
        boolean showPeriode = false;
        if (grandTotalPeriode != null) {
            // A monthly closing loads its daily totals into the period for month detail; a daily
            // closing uses day detail. Either sets the turnover detail to shown, even if the daily
            // query fails.
            if (grandTotalPeriode.getTypePeriode().equals("m")) {
                try {
                    List<GrandTotalPeriode> grandTotauxJournalier = dlSales.getGrandTotauxJournalier(grandTotalPeriode.getId());
                    grandTotalPeriode.setGrandTotauxJournalier(grandTotauxJournalier);
                    mEGH.setGrandTotalPeriode(grandTotalPeriode);
                    zDetail = new ZMonthDetail(grandTotalPeriode);
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            } else if (grandTotalPeriode.getTypePeriode().equals("j")) {
                zDetail = new ZDayDetail(dlSales, dlStats);

            }
            showDetailTurnover = true;
        }

        // A monthly global report fetches the daily global figures for the equipment list as its
        // detail; every global report passes its per-host totals to the helper.
        if (currentperiodeGlobal != null) {
            if (currentperiodeGlobal.getType_periode().equals("m")) {
                mZGlobalService = ZGlobalService.getInstance();
                System.out.println("+++++ equipements_address : " + equipements_address);
                List<ZGlobalInfoDTO> zGlobalDaily = mZGlobalService.getZglobal(currentperiodeGlobal.getId_periode(), "j", equipements_address);
                currentperiodeGlobal.setzGloablDaily(zGlobalDaily);
                zDetail = new ZGlobalDetail(currentperiodeGlobal);
                showDetailTurnover = true;
            }
            mEGH.setZ_hosts_name(currentperiodeGlobal.getZ_host_name());

        }
        // Live reports and closed registers, which have neither period nor DTO, use day detail.
        if (grandTotalPeriode == null && currentperiodeGlobal == null) {
            zDetail = new ZDayDetail(dlSales, dlStats);
            showDetailTurnover = true;
        }
        mEGH.setzDetail(zDetail);
        ExportTurnoverExcel mExportTurnoverExcel = new ExportTurnoverExcel();
        mExportTurnoverExcel.setComponentParent(null);
        String fileName = mDialogTitle;
        Boolean izForZCaisse = false;
        // Register and day reports are marked as register exports and named by date; month reports
        // use month and year, annual reports the year.
        if (xType != null) {
            switch (xType) {
                case "day":
                case "j":
                case "caisse":
                    izForZCaisse = true;
                    fileName += " (" + DateUtils.formatDate(dateStart) + ")";
                    break;
                case "month":
                case "m":
                    fileName += " (" + DateUtils.formatMonth(dateStart) + " " + DateUtils.formatYear(dateStart) + ")";
                    break;
                case "a":
                    fileName += " (" + DateUtils.formatYear(dateStart) + ")";
                    break;
                default:
                    break;
            }
        } else {
            // With no typeX, a global report is named by month or date, while a closed register is
            // also marked as a register export and shows the period.
            if(currentperiodeGlobal != null) {
            if(currentperiodeGlobal.getType_periode().equals("m"))
                fileName += " (" + DateUtils.formatMonth(dateStart) + " " + DateUtils.formatYear(dateStart) + ")";
                else
                    fileName += " (" + DateUtils.formatDate(dateStart) + ")";
            } else {
            showPeriode = true;
            izForZCaisse = true;
            fileName += " (" + DateUtils.formatDate(dateStart) + ")";
        }
        }
        

        fileName += ".xlsx";
        mEGH.setIsForClosedCaisse(izForZCaisse);
        mExportTurnoverExcel.setFileName(fileName);
        mExportTurnoverExcel.setShowDetailTurnover(showDetailTurnover);
        mExportTurnoverExcel.setShowPeriode(showPeriode);
        String result = mExportTurnoverExcel.export(mEGH);
        if (result != null && !result.equals("canceled")) {
            try {
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Les données on été exporté avec succès !", 1500, NPosition.BOTTOM_RIGHT);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    private void jBtnPrintPaymentsActionPerformed(java.awt.event.ActionEvent evt) {
        printJournalPayments();
    }

   
    /**
     * Created in initComponents, except the three check boxes, which exist only after the first
     * click on the operations button.
     */
    private javax.swing.JComboBox<MonthInfo> jComboMonth;
    private javax.swing.JComboBox<Integer> jComboYear;
    private javax.swing.JButton jBntZcaisse;
    private javax.swing.JButton jBtnExportTurnoverExcel;
    private javax.swing.JButton jBtnPrint;
    private javax.swing.JButton jBtnPrintOperations;
    private javax.swing.JButton jBtnPrintPayments;
    private javax.swing.JButton jBtnPrintSynthese;
    private javax.swing.JPanel jPanelFirst;
    private javax.swing.JPanel jPanelPrint;
    private javax.swing.JPanel paneMonth;
    private javax.swing.JCheckBox checkCanceled;
    private javax.swing.JCheckBox checkRefund;
    private javax.swing.JCheckBox checkSales;

    /**
     * Enables the confirm button exactly when at least one operation type is checked.
     */
    private void changeButtonStatus() {
        if (checkCanceled.isSelected() || checkRefund.isSelected() || checkSales.isSelected()) {
            jBtnPrintOperations.setEnabled(true);

        } else {
            jBtnPrintOperations.setEnabled(false);

        }
    }

    /**
     * Payments journal for the span: loads sales tickets with the last flag set, counts orders by
     * status, and prints; failures are only logged.
     */
    private void printJournalPayments() {
        try {
            List<TicketInfo> allTicketZCaisse = dlSales.loadAllTicket(dateStart, dateEnd, true, false, false, true);
            PrinterHelper printer = new PrinterHelper();
            int nbCaceled = dlSales.getNbOrderByStatus(dateStart, dateEnd, "cancel");
            int nbSales = dlSales.getNbOrderByStatus(dateStart, dateEnd, "paid");
            int nbRefund = dlSales.getNbOrderByStatus(dateStart, dateEnd, "Refund");
            printer.printPayments(allTicketZCaisse, dateStart, dateEnd, marqueNF, caNet, caCanceled, nbCaceled, nbSales, nbRefund, null);

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);

        }
    }

    /**
     * Copies every stored figure from grandTotalPeriode into the report fields, using its cumul as
     * caNet; callers use it only when that period holds financial figures.
     */
    private void loadFinancialReportInfo() {
        payments = grandTotalPeriode.getPayments();
        m_iSales = grandTotalPeriode.getNumber_orders();
        caCanceled = grandTotalPeriode.getTurnover_canceled();
        allProduct = grandTotalPeriode.getNumber_products_sold();
        allTaxes = grandTotalPeriode.getTaxes();
        caNet = grandTotalPeriode.getCumul();
        totalDiscount = grandTotalPeriode.getTotal_discount();
        totalDiscountOnLines = grandTotalPeriode.getTotal_discount_lines();
        dataTypeOrders = grandTotalPeriode.getTypeOrders();
        nb_cb = grandTotalPeriode.getNumber_cb();
        nb_tr = grandTotalPeriode.getNumber_tr();
        turnover_platform = grandTotalPeriode.getTotal_orders_deliveroo();

    }

    /**
     * Text export of the closing figures: CB, Ticket Resto and order-type counts are refreshed for
     * the span unless stored, the file name is mDialogTitle plus the period and ".txt", and
     * ExportZFileHelper writes the file.
     */
    private void exportZfile() {
        String fileName = mDialogTitle;
        if (grandTotalPeriode == null || !grandTotalPeriode.isInsert_ficancial_infos()) {
            try {
                dataTypeOrders = dlStats.loadSatisticOrderByType(dateStart, dateEnd);
                nb_cb = dlStats.getCountModePaymentByDate(dateStart, dateEnd, "CB");
                nb_tr = dlStats.getCountModePaymentByDate(dateStart, dateEnd, "Ticket Resto");
            } catch (BasicException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
        if (xType != null) {
            switch (xType) {
                case "day":
                case "j":
                case "caisse":
                    fileName += " (" + DateUtils.formatDate(dateStart) + ")";
                    break;
                case "month":
                case "m":
                    fileName += " (" + DateUtils.formatMonth(dateStart) + " " + DateUtils.formatYear(dateStart) + ")";
                    break;
                case "a":
                    fileName += " (" + DateUtils.formatYear(dateStart) + ")";
                    break;
                default:
                    break;
            }
        } else {
            // Reports with no typeX (global or closed register) are named by their start date.
            fileName += " (" + DateUtils.formatDate(dateStart) + ")";
        }
        fileName +=".txt";
        ExportZFileHelper mExportZFileHelper = new ExportZFileHelper(caNet, m_iSales, nb_cb, nb_tr, payments, allTaxes, dataTypeOrders, period_value, fileName);
        mExportZFileHelper.export();
    }

}
