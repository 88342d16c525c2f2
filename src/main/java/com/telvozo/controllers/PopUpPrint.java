/*
 * Drives a JavaFX modal pop-up that lists the orders of one business day, or of the last
 * configured hours for users of role "2". From that list the operator can reprint, resend,
 * duplicate or cancel the selected order. Setup goes through init and initializer, which compute
 * the day window with setTime, fill the table with loadOrder and install a selection listener; the
 * listener fills the shared currentOrder with its lines, header and credit note. The print, cancel
 * and duplicate actions then work on currentOrder. A cancel runs cancel, showRaison, cancelOrder,
 * then either the pending-order cancel or, for paid orders, refundMoney and the cash changer
 * callback into cancelTicket. Printing and network sends mostly run on new single-thread
 * executors, and the caller reads the outcome from the three-slot result array.
 */
package com.telvozo.controllers;

import com.glory.fcc.service.BrueBoxServiceCallbackHandler;
import com.glory.fcc.service.BrueBoxServiceStub;
import com.glory.fcc.service.FCCClient;
import com.glory.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoViewRappel;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.postgresql.db.PostgreService;
import com.telvozo.qrcode.QrCodeHelper;
import com.telvozo.service.AvoirService;
import com.telvozo.service.TicketService;

import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.dorreria.services.AddressService;
import fr.brivevio.dorreria.services.TransactionMoneyService;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.rmi.Naming;
import java.rmi.Remote;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyboardPane;
import org.comtel2000.swing.robot.NativeAsciiRobotHandler;

public class PopUpPrint implements RootController {

    /**
     * loadPaneFooter decides whether btn_avoir appears in the footer; the two date buttons step
     * the shown business day and are disabled when the time-limited view is active.
     */
    @FXML
    Button btn_avoir, btn_next_date, btn_previous_date;
    @FXML
    Label jdate;
    @FXML
    TableView tableView;
    @FXML
    TableColumn num_order, date_order, hour_order, type_order, etat_order, total_order, serveur_order;
    /**
     * These are not laid out by position: loadPaneFooter places a permission- and
     * licence-dependent subset into footer_btns.
     */
    @FXML
    Button btn_kitchen, btn_dk, btn_label, btn_caisse, btn_cancel, btn_validate_cancel, btn_duplicate;
    /**
     * pane_main is rebuilt in code and holds either the table alone or the table above pane_raison
     * while a cancel reason is typed; footer_print_pane holds either footer_btns or footer_cancel.
     */
    @FXML
    GridPane footer_print_pane, footer_btns, footer_cancel, pane_main;
    @FXML
    FlowPane pane_raison;
    @FXML
    TextArea raison;
    @FXML
    Button btn_justificatif, btn_recap, btn_keyboard;
    /**
     * Credit note linked to the selected order, looked up on selection and when a refund ticket is
     * reprinted; printAvoir does nothing while it is null.
     */
    private TicketAvoir avoir;
    /**
     * Hour span of the restricted view, parsed from AppLocal.TICKET_CALLBACK_COUNT in initializer;
     * 0 when that setting is null or empty.
     */
    private int numberHours = 0;
    private boolean isLimitedByHours = false;
    /**
     * Both formatters feed the date and hour columns of each row built in loadOrder.
     */
    private final SimpleDateFormat dateFormatter = DateUtils.formatterDayMonthYear;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    @FXML
    TableColumn table_order, bipper_order;
    private Stage stage;
    private AppView app;
    private Date date;
    /**
     * Order clone awaiting a cash changer refund; refundMoney stores it so the asynchronous
     * PayementCompleteEvent callback can pass it to cancelTicket and size credit notes from it.
     */
    TicketInfo ticketTrackedTempo;
    protected DataLogicSales dlSales;
    private DataLogicOrder dlOrders;
    private AvoirService avoirService;
    /**
     * Query window for loadOrder, set by setTime from the shown date or replaced by the last
     * numberHours hours in the restricted view.
     */
    private Date dateStart;
    private Date dateEnd;
    private List<PrinterInfo> printers;
    List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    /**
     * orders and rowItems are kept index-aligned by loadOrder; the selection listener finds the
     * row's position in rowItems and reads the same position in orders.
     */
    private List<TicketInfo> orders;
    private List<TicketInfoViewRappel> rowItems = new ArrayList<>();
    /**
     * Order picked in the table, with lines, customer and address loaded by the selection
     * listener; reset to null on each reload, so the actions that test it do nothing until a row
     * is picked again.
     */
    private TicketInfo currentOrder;
    /**
     * Ticket header of the last order handled; selection, printCaisse, printAvoir and cancelTicket
     * overwrite it, and background print jobs read it when they run.
     */
    private EnteteInfo entetTicket;
    protected DataLogicAdmin dlUsers;
    /**
     * True while the cancel reason pane is shown; set by showRaison and cleared by hideRaison.
     */
    private boolean editRaison;
    /**
     * Outcome for the caller through getResult: slot 0 is the ticket to duplicate, slot 1 whether
     * a duplicate was requested, slot 2 whether a paid order was cancelled through the refund
     * path.
     */
    private Object[] result;
    /**
     * Pane size is 70% of the screen, computed once when the class loads; a 1920 by 1080 screen
     * gives 1344 by 756, and column, button and table sizes are fractions of these.
     */
    private static double widthPane = AppVarUtils.getScreenDimension().getWidth() * 0.7;
    private static double heightPane = AppVarUtils.getScreenDimension().getHeight() * 0.7;
    AddressService mAddressService = AddressService.getInstance();
    protected List<PrinterInfo> printersLabel = new ArrayList<>();
    private OrderService orderService;
    private CassandraManager m_keenProject = null;
    protected DataLogicItems dlItems;
    private TicketService mTicketService;
    private PrinterInfo printerSummaryKitchen;
    private TicketSharedService mTicketSharedService;
    private PostgreService mPostgreService = null;
    private KeyBoardPopup popupKeyBoard;
    private boolean keyBoardLoaded;
    /**
     * Permission ids checked against the current user in loadPaneFooter; each one decides whether
     * its matching footer button is shown.
     */
    private String ID_PERMISSION_CANCEL_ORDR = "3";
    private String ID_PERMISSION_PRINT_TICKET_CAISSE = "15";
    private String ID_PERMISSION_PRINT_TICKET_KITCHEN = "16";
    private String ID_PERMISSION_PRINT_JUSTIFICATIF_PAYMENT = "17";
    private String ID_PERMISSION_DUPLICATE_TICKET = "18";
    private String ID_PERMISSION_PRINT_LABEL = "19";
    /**
     * Filled by loadPaneFooter during setup and read only there.
     */
    private boolean PERMISSION_CANCEL_ORDR;
    private boolean PERMISSION_PRINT_TICKET_CAISSE;
    private boolean PERMISSION_PRINT_TICKET_KITCHEN;
    private boolean PERMISSION_PRINT_JUSTIFICATIF_PAYMENT;
    private boolean PERMISSION_DUPLICATE_TICKET;
    private boolean PERMISSION_PRINT_LABEL;

    /**
     * Steps the shown business day forward by one and reloads the table. The labels compare
     * against a "today" that is pulled back one day before AppLocal.dateEnd o'clock: with dateEnd
     * 4, at 02:00 the current business day is still yesterday's date. Reaching that day shows
     * "Aujourd'hui" and hides the next button, so the user cannot step past the current business
     * day.
     */
    public void next() {

        // cal is the target day, today is now with its clock time, and yesterday is the day before
        // getToday().
        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);

        Calendar yesterday = Calendar.getInstance();

        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        // Formatted date first; replaced below by "Aujourd'hui" or "Hier" when the target matches.
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));

        // Hours 0 through dateEnd belong to the previous business day, so both reference days move
        // back one.
        if ((today.getTime().getHours() >= 0) && (today.getTime().getHours() <= AppLocal.dateEnd)) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }

        // Only year, month and day are compared, so the clock time of today does not matter.
        if (today.getTime().getYear() == cal.getTime().getYear()
                && today.getTime().getMonth() == cal.getTime().getMonth()
                && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        // Tested after the today check so "Hier" replaces the formatted date when the target is
        // the day before the business today.
        if (yesterday.getTime().getYear() == cal.getTime().getYear()
                && yesterday.getTime().getMonth() == cal.getTime().getMonth()
                && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }

        // The new date is stored after labelling and then turned into the hour window that
        // loadOrder queries.
        date = cal.getTime();
        setTime(date);
        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Mirror of next stepping one day back; the same early-hours shift and label rules apply, and
     * the next button becomes visible again whenever the target is not today.
     */
    public void previous() {

        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);

        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if ((today.getTime().getHours() >= 0) && (today.getTime().getHours() <= AppLocal.dateEnd)) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
        }

        jdate.setText(Formats.DATE.formatValue(cal.getTime()));

        if (today.getTime().getYear() == cal.getTime().getYear()
                && today.getTime().getMonth() == cal.getTime().getMonth()
                && today.getTime().getDate() == cal.getTime().getDate()) {
            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");
        } else {
            btn_next_date.setVisible(true);
        }
        if (yesterday.getTime().getYear() == cal.getTime().getYear()
                && yesterday.getTime().getMonth() == cal.getTime().getMonth()
                && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");
        }
        date = cal.getTime();
        setTime(date);
        try {
            loadOrder();
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Turns a day into the business-day window by adding hour offsets. The start is the date plus
     * dateStart hours; the end is the date plus dateEnd hours, plus 24 more when the day wraps
     * past midnight (dateStart >= dateEnd). With dateStart 6 and dateEnd 3 on a midnight date, the
     * window runs from 06:00 to 03:00 the next day. With 8 and 22 it stays within the day, and
     * equal values give a full 24 hours.
     */
    public void setTime(Date date) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(date);
        calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
        calStart.getTime();
        dateStart = calStart.getTime();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        if (AppLocal.dateStart >= AppLocal.dateEnd) {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
        } else {
            calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
        }
        calEnd.getTime();
        dateEnd = calEnd.getTime();
    }

    /**
     * Fetches the orders in the current window and rebuilds the table rows. Users whose role is
     * "2" see only their own tickets. When TICKET_CALLBACK_LIMITED is on, their window becomes the
     * last numberHours hours up to now, overriding setTime and locking both date buttons. Other
     * roles get every ticket to print in the window.
     */
    private void loadOrder() throws BasicException {
        // Cleared first because the rows are replaced and the old selection would no longer point
        // at a valid index in orders.
        currentOrder = null;
        if ("2".equals(app.getAppUserView().getUser().getRole())) {
            if (AppLocal.TICKET_CALLBACK_LIMITED) {
                Calendar cal = Calendar.getInstance();
                dateEnd = new Date();
                cal.setTime(dateEnd);
                // With numberHours 3 at 14:00 the window runs 11:00 to 14:00; with 0 both ends are
                // the same instant.
                cal.add(Calendar.HOUR, -numberHours);
                dateStart = cal.getTime();
                btn_previous_date.setDisable(true);
                btn_next_date.setDisable(true);
            }
            orders = dlSales.loadAllTicketByuser(dateStart, dateEnd, app.getAppUserView().getUser().getId());
        } else {
            orders = dlSales.loadTicketToPrint(dateStart, dateEnd);
        }

        List<TicketInfoViewRappel> items = new ArrayList();
        List<TicketInfo> shownOrders = new ArrayList<>();

        // Null entries are skipped in both lists at once, keeping each row at the same index as
        // its order.
        for (TicketInfo order : orders) {
            if (order != null) {
                String table = "";
                // A table id of -1 leaves the table cell empty.
                if (order.getIdTable() != -1) {
                    table = String.valueOf(order.getTable().getNumber());
                }
                String status = getStatus(order.getStatus());
                // Falls back to the stored customer name when no customer record is attached.
                String nameCustomer = order.getCustomer() != null ? order.getCustomer().getName() : order.getName_customer();
                items.add(new TicketInfoViewRappel(order.getNumberOrder(), nameCustomer, table, order.getBipper(),
                        dateFormatter.format(order.getDate()),
                        timeFormatter.format(order.getDate()),
                        order.getType(), status, order.printTotalOrder(),
                        order.getUser().getName(), order.getSource_order()));
                shownOrders.add(order);
            }
        }
        // Replaced by the filtered list so it matches rowItems index for index.
        orders = shownOrders;
        rowItems = items;
        ObservableList<TicketInfoViewRappel> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);

    }

    /**
     * Reprints the kitchen ticket of the selected order on a background thread, skipping cancelled
     * and refunded orders by case-insensitive status match; with no selection nothing happens and
     * no notice is shown.
     */
    public void printKitchen() {
        if (currentOrder != null && !currentOrder.getStatus().equalsIgnoreCase("cancel") && !currentOrder.getStatus().equalsIgnoreCase("Refund")) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    mTicketService.printKitchen(currentOrder, false, null, true, false);
                }
            });
        }
    }

    /**
     * Prints the receipt for the selected order in one of three cases. A cancelled, paid order
     * reprints its refund ticket. An unpaid order with lines prints the bill ("Addition") in the
     * background. A paid order with lines prints its receipt, but first asks for a reprint reason
     * when the header shows earlier prints. Anything else, including no selection, shows a notice.
     */
    public void printCaisse() {
        if (currentOrder != null && currentOrder.getStatus().equalsIgnoreCase("cancel") && currentOrder.isPaid()) {
            try {
                new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, "La commande que vous avez sélectionné est annulé .", 1500, NPosition.BOTTOM_RIGHT);
                // The refund ticket is the one whose origin is this order; it is loaded in full
                // (address, customer, internal and external lines) so the printer gets the same
                // data as a selected order.
                TicketInfo ticketRefund = dlSales.getTicketByOrigin(currentOrder.getId());
                avoir = dlOrders.findTicketAvoirByTicket(ticketRefund.getId());
                ticketRefund.setAddressInfo(mAddressService.findOne(ticketRefund.getAddress()));
                ticketRefund.setCustomer(dlSales.loadCustomerExt(ticketRefund.getCustomerId()));
                List<TicketLineInfo> lines = dlSales.loadLines(ticketRefund.getId());
                List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticketRefund.getId());
                lines.addAll(linesExterne);
                ticketRefund.setLines(lines);
                // The cancel reason is stored on the original order, so it is copied onto the
                // refund ticket for printing.
                ticketRefund.setReason_cancel(currentOrder.getReason_cancel());
                mTicketService.printPaidTicketCaisse(ticketRefund, entetTicket, null);
            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);
            }
        } else if (currentOrder != null && currentOrder.getLinesCount() > 0) {
            // Created on the FX thread and captured by the background job below.
            PrinterHelper printer = new PrinterHelper();
            try {
                // Payments are reloaded before isPaid is tested below.
                currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                if (!currentOrder.isPaid()) {
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Steps run in order: add the header note, fetch the header,
                                // print, then flag the order so the selection listener keeps this
                                // unpaid order's bill button disabled.
                                dlSales.addEnteteNoteAfterPrint(currentOrder);
                                Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Commande", null, currentOrder.getNumero_order());
                                entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                                printer.printRappelTickets(currentOrder.getNumero_order(), currentOrder, entetTicket, 0, decreaser);
                                currentOrder.setPrint_after_update(true);
                                btn_caisse.setDisable(true);
                            } catch (BasicException ex) {
                                LogToFile.log("severe", null, ex);
                            }
                        }
                    });
                } else {
                    entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                    // A non-zero print count means the receipt went out before, so a duplicate
                    // goes through loadPopUpMotifImpression for a reason; a first print goes
                    // straight out.
                    if (entetTicket.getNbPrint() != 0) {
                        loadPopUpMotifImpression();
                    } else {
                        mTicketService.printPaidTicketCaisse(currentOrder, entetTicket, null);
                    }
                }
            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);
            }
        } else {
            new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, "Veuillez séléctionner la commande à imprimer.", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Opens the cancel-reason area unless the order is partly paid. Any line with units paid,
     * while the whole order is not paid, blocks cancelling; a fully paid or wholly unpaid order
     * passes.
     */
    public void showRaison() {
        if (currentOrder != null) {
            boolean paid = false;
            for (TicketLineInfo line : currentOrder.getLines()) {
                if (line.getUnits_paid() != 0) {
                    paid = true;
                    break;
                }
            }
            if (paid && !currentOrder.isPaid()) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Vous ne pouvez pas annuler une commande partiellement encaissé", 1500, NPosition.BOTTOM_RIGHT);
                return;
            } else {
                pane_main.getChildren().clear();
                // The table takes 80% and the reason pane 20% of the 65% share of the pane height;
                // for a 756 pixel pane that is about 393 and 98 pixels.
                tableView.setPrefHeight(heightPane * 0.65 * 0.8);
                pane_raison.setPrefHeight(heightPane * 0.65 * 0.2);
                pane_main.add(tableView, 0, 0);
                pane_main.add(pane_raison, 0, 1);
                switchToCancel();
                editRaison = true;
            }
        }
    }

    /**
     * Confirms a cancel once a reason is typed; with an empty reason only a warning appears.
     * Composite kitchen setups also cancel the kitchen-side order and, when its id is non-zero,
     * the shared order. A paid order with a positive total goes through refundMoney, which
     * finishes the cancel in cancelTicket, either at once or after the cash changer answers. Any
     * other order is cancelled as pending, and the kitchen is told straight away.
     */
    public void cancelOrder() {
        if (raison.getText().isEmpty()) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Merci de saisir la raison d'annulation de la commande !",
                    1500, NPosition.BOTTOM_RIGHT);
        } else {
            if (currentOrder != null) {
                try {
                    currentOrder.setReason_cancel(raison.getText());
                    // The clone is taken before payments are reloaded; the refund and the online
                    // statistics receive it.
                    TicketInfo ticketTracked = (TicketInfo) currentOrder.clone();
                    if (AppLocal.KITCHEN_COMPOSITE && currentOrder.getId_shared_order() != 0) {
                        mTicketSharedService.cancelOrder(currentOrder.getId_shared_order(), null);
                    }
                    if (AppLocal.KITCHEN_COMPOSITE) {
                        orderService.cancelOrder(currentOrder.getId());
                    }
                    currentOrder.setPayments(dlSales.findPaymetsByIdTicket(currentOrder.getId()));
                    // The total is negated here and refundMoney takes its absolute value, so 12.50
                    // becomes -12.50 and the cash changer is asked for 12.50.
                    if (currentOrder.isPaid() && currentOrder.getTotalOrder() > 0) {
                        refundMoney(ticketTracked, -currentOrder.getTotalOrder());
                        return;
                    } else {
                        dlSales.cancelOrderPending(currentOrder, raison.getText(), app.getAppUserView().getUser().getId());
                        printCanceledTicketAndLoadTable();
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", null, ex);
                }
            }
        }
    }

    /**
     * Finishes both cancel paths: sends a cancelled kitchen ticket, reloads the table and restores
     * the normal footer. The clone must be taken before loadOrder, which sets currentOrder to
     * null; the background job uses only the clone.
     */
    private void printCanceledTicketAndLoadTable() throws BasicException {
        mTicketService.prepareTicketCuisine(currentOrder);
        TicketInfo tikcetToSend = (TicketInfo) currentOrder.clone();
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mTicketService.printKitchenTicketCanceld(tikcetToSend);
            }
        });
        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
        loadOrder();
        hideRaison();
        switchToBtns();
        AppLocal.CANCEL_ORDER = true;
    }

    /**
     * Cancels a paid order after its money has been handled; in this file modeRefund is "Espece",
     * "cashGlory" or "Avoir". The ticket returned by the cancel is fully loaded and printed by
     * printCanceledOrder, then the cancelled kitchen ticket follows. It reads currentOrder and the
     * reason text, so both must still describe the same order when the cash changer callback calls
     * it.
     */
    final void cancelTicket(TicketInfo ticketTracked, String modeRefund) throws BasicException {

        TicketInfo ti = dlSales.cancelOrder(currentOrder, raison.getText(), app.getAppUserView().getUser().getId(), modeRefund);

        // Statistics are pushed on a separate thread with the clone taken before the cancel, so
        // printing does not wait on them.
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mPostgreService = PostgreService.getInstance();
                    mPostgreService.canceledOrder(ticketTracked);
                }
            }).start();
        }

        // Header, credit note, address, customer and lines are loaded onto ti the same way the
        // selection listener loads an order, so printCanceledOrder has full data.
        entetTicket = dlSales.getEnteteByTicket(ti.getId(), currentOrder.isPaid());
        avoir = dlOrders.findTicketAvoirByTicket(ti.getId());
        ti.setAddressInfo(mAddressService.findOne(ti.getAddress()));
        ti.setCustomer(dlSales.loadCustomerExt(ti.getCustomerId()));
        List<TicketLineInfo> lines = dlSales.loadLines(ti.getId());
        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ti.getId());
        lines.addAll(linesExterne);
        ti.setLines(lines);

        printCanceledOrder(ti);
        // Tells the caller that a paid order was cancelled.
        result[2] = true;
        printCanceledTicketAndLoadTable();
    }

    /**
     * Entry point of the cancel button. It refuses orders of a closed period, orders already
     * cancelled or refunded, and negative totals; otherwise it opens the reason area. With no
     * selection nothing happens.
     */
    public void cancel() {

        if (currentOrder != null) {

            if (currentOrder.getClosed()) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Impossible d'annuler ce Ticket,il appartient à une periode cloturé .", 2500, NPosition.BOTTOM_RIGHT);
            } else if (currentOrder.getStatus().equalsIgnoreCase("cancel")
                    || currentOrder.getStatus().equalsIgnoreCase("Refund")
                    || currentOrder.getTotal() < 0) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Impossible d'annuler cette commande .", 2500, NPosition.BOTTOM_RIGHT);
            } else {
                showRaison();
            }
        }
    }

    /**
     * Returns to the table alone at its full 65% height, emptying the reason text so the next
     * cancel starts blank.
     */
    public void hideRaison() {
        raison.setText("");
        pane_main.getChildren().clear();
        tableView.setPrefHeight(heightPane * 0.65);
        pane_main.add(tableView, 0, 0);
        editRaison = false;
    }

    /**
     * Hands an order back to the caller for duplication and closes the pop-up. A refund ticket is
     * swapped for the ticket its origin id points to, loaded in full, so the duplicate is built
     * from that sale. If that load fails, the pop-up stays open and the error is only logged.
     */
    public void duplicate() {
        if (currentOrder != null) {
            if (!currentOrder.getStatus().equalsIgnoreCase("Refund")) {
                result[0] = currentOrder;
                result[1] = true;
                stage.close();
            } else {
                try {
                    // The refund's origin id selects the ticket to load.
                    TicketInfo canceldTicket = dlSales.getTicketById(currentOrder.getOrigineCanceledTicketString());
                    canceldTicket.setAddressInfo(mAddressService.findOne(canceldTicket.getAddress()));
                    canceldTicket.setCustomer(dlSales.loadCustomerExt(canceldTicket.getCustomerId()));
                    List<TicketLineInfo> lines = dlSales.loadLines(canceldTicket.getId());
                    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(canceldTicket.getId());
                    lines.addAll(linesExterne);
                    canceldTicket.setLines(lines);
                    result[0] = canceldTicket;
                    result[1] = true;
                    stage.close();
                } catch (BasicException ex) {
                    LogToFile.log("severe", null, ex);
                }
            }
        } else {
            new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, "Veuillez séléctionner la commande à dupliquer .", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Read by the caller after the stage closes; the array is created in initializer, so it is
     * null before init.
     */
    public Object[] getResult() {
        return result;
    }

    /**
     * The footer is cleared first, so only one of the button row and the cancel row
     * (switchToCancel) is shown at a time.
     */
    public void switchToBtns() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_btns, 0, 0);
    }

    public void switchToCancel() {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_cancel, 0, 0);
    }

    /**
     * Maps stored status codes to the French labels of the state column. "Refund" is matched with
     * its capital here, unlike the case-insensitive checks elsewhere, and null or unknown codes
     * give null.
     */
    private String getStatus(String status) {
        if (status != null) {
            switch (status) {
                case "livre":
                    return "Livrée";
                case "paid":
                    return "Terminée";
                case "cancel":
                    return "Annulée";
                case "pending":
                    return "En cours";
                case "Refund":
                    return "remboursement";
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Builds the footer from the user's permissions and the licence, then spreads the chosen
     * buttons evenly. Under the "venteDetail" licence the kitchen display, kitchen, label, credit
     * note, justification and recap buttons are left out. btn_dk and btn_avoir need no permission,
     * and recap also needs PRINT_RECAP or PRINT_RECAP_DELIVERY.
     */
    private void loadPaneFooter() throws BasicException {

        PERMISSION_CANCEL_ORDR = dlUsers.hasPermission(app.getAppUserView().getUser().getId(), ID_PERMISSION_CANCEL_ORDR);
        PERMISSION_PRINT_TICKET_CAISSE = dlUsers.hasPermission(app.getAppUserView().getUser().getId(), ID_PERMISSION_PRINT_TICKET_CAISSE);
        PERMISSION_PRINT_TICKET_KITCHEN = dlUsers.hasPermission(app.getAppUserView().getUser().getId(), ID_PERMISSION_PRINT_TICKET_KITCHEN);
        PERMISSION_PRINT_JUSTIFICATIF_PAYMENT = dlUsers.hasPermission(app.getAppUserView().getUser().getId(), ID_PERMISSION_PRINT_JUSTIFICATIF_PAYMENT);
        PERMISSION_DUPLICATE_TICKET = dlUsers.hasPermission(app.getAppUserView().getUser().getId(), ID_PERMISSION_DUPLICATE_TICKET);
        PERMISSION_PRINT_LABEL = dlUsers.hasPermission(app.getAppUserView().getUser().getId(), ID_PERMISSION_PRINT_LABEL);

        // Cleared first so repeated setup does not stack buttons.
        footer_btns.getChildren().clear();

        // The order of this list sets the left-to-right column order in the footer grid.
        List<Button> buttons = new ArrayList<>();

        if (!"venteDetail".equals(AppLocal.licence)) {
            buttons.add(btn_dk);
            if (PERMISSION_PRINT_TICKET_KITCHEN) {
                buttons.add(btn_kitchen);
            }
            if (PERMISSION_PRINT_LABEL) {
                buttons.add(btn_label);
            }
        }
        if (PERMISSION_PRINT_TICKET_CAISSE) {
            buttons.add(btn_caisse);
        }
        if (!"venteDetail".equals(AppLocal.licence)) {
            buttons.add(btn_avoir);
        }
        if (PERMISSION_CANCEL_ORDR) {
            buttons.add(btn_cancel);
        }
        if (PERMISSION_DUPLICATE_TICKET) {
            buttons.add(btn_duplicate);
        }
        if (!"venteDetail".equals(AppLocal.licence)) {
            if (PERMISSION_PRINT_JUSTIFICATIF_PAYMENT) {
                buttons.add(btn_justificatif);
            }
            if (AppLocal.PRINT_RECAP || AppLocal.PRINT_RECAP_DELIVERY) {
                buttons.add(btn_recap);
            }
        }
        // Each button gets an equal share of widthPane, so 8 buttons on a 1344 pixel pane are 168
        // pixels wide; with no button the loop does not run, so there is no division by zero.
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setPrefWidth(widthPane / buttons.size());
            footer_btns.add(buttons.get(i), i, 0);
        }
    }

    /**
     * Closes without touching result, so the caller sees the defaults from initializer unless a
     * refund cancel set slot 2.
     */
    public void closePopUp() {
        stage.close();
    }

    /**
     * Prints labels for the selected order in the background. With PRINT_LABEL_TAKE_AWAY on, only
     * "A Emporter" orders qualify. With PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT on, only
     * orders holding a product with an excluded ingredient qualify. Cancelled and refunded orders
     * never qualify, and each flag that is off drops its condition.
     */
    public void printLabel() {
        if (currentOrder != null
                && (!AppLocal.PRINT_LABEL_TAKE_AWAY || currentOrder.getType().equals("A Emporter"))
                && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || currentOrder.hasProductWithExludedIngredient())
                && !currentOrder.getStatus().equalsIgnoreCase("cancel") && !currentOrder.getStatus().equalsIgnoreCase("Refund")) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The clone is made when the job runs, so it reflects currentOrder at that
                        // moment rather than at the click.
                        TicketInfo tikcetToSendToLabelPrinter = (TicketInfo) currentOrder.clone();
                        mTicketService.printLabel(tikcetToSendToLabelPrinter);
                    } catch (Exception ex) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.",
                                1500, NPosition.CENTER);
                        LogToFile.log("severe", null, ex);
                    }
                }
            });
        }
    }

    /**
     * Reprints the credit note of the selected order with a QR code of its bar code. A paid order
     * uses its stored header. An unpaid one gets a header built from the shop identity data and
     * marked pending. If building the header fails, the print still runs with whatever entetTicket
     * held before.
     */
    public void printAvoir() {
        //for the avoir ticket
        if (currentOrder != null && avoir != null && !currentOrder.getStatus().equalsIgnoreCase("cancel")
                && !currentOrder.getStatus().equalsIgnoreCase("refund")) {
            PrinterHelper printer = new PrinterHelper();
            if (currentOrder.isPaid()) {
                try {
                    entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            } else {
                try {
                    // MarqueNFC.fetchOrStore supplies the company, address, zip code, city,
                    // country and registration fields of the header.
                    MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                    entetTicket = new EnteteInfo("", "0", "9.0.0", 0, marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(),
                            marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(),
                            marqueNF.getIntraTVA(), currentOrder.getDate(), "Commande",
                            currentOrder.getLinesCount(), currentOrder.getId(), AppLocal.header, AppLocal.footer, "pending", "", "1", "BIBORNE",
                            app.getAppUserView().getUser().getId(), true, true);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Decreaser decreaser = new Decreaser(dlSales, currentOrder.getId(), "Ticket Avoir", null,
                            currentOrder.getNumero_order());
                    // The QR image encodes the credit note's bar code.
                    BufferedImage qrCodeImage = QrCodeHelper.stringToImageQrCode(avoir.getBarCode());
                    printer.printAvoir(avoir.getAmount(), entetTicket, avoir, qrCodeImage, decreaser);
                }
            });
        }
    }

    public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran) {
        try {
            if (ecran == null || ecran.getIp() == null || ecran.getIp().isEmpty()) {

            } else {
                String ip = ecran.getIp();
                Remote r = Naming.lookup("rmi://" + ip + "/TestRMI");
                if (r instanceof AddOrderInterface) {
                    AddOrderInterface addOrder = (AddOrderInterface) r;
                    return addOrder;
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "La connexion à l'ecran de suivi a échoué.", 4000, NPosition.CENTER);

        return null;
    }

    /**
     * Resends the selected order to each kitchen display screen over RMI, in the background. Lines
     * flagged next go to every screen, and other lines only to the screen set on their product,
     * with ingredients attached. With screens A and B and a product routed to A, A gets that
     * product plus the next lines, while B gets only the next lines. A screen left with no lines
     * is not contacted.
     */
    public void resendToDK() {
        if (currentOrder != null && !currentOrder.getStatus().equalsIgnoreCase("cancel")
                && !currentOrder.getStatus().equalsIgnoreCase("Refund")) {
            TicketInfo ticketToSendToDisplay = (TicketInfo) currentOrder.clone();

            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();
                        for (PrinterInfo displayKitchen : displayKitchens) {
                            // Emptied per screen so lines picked for the previous screen are not
                            // sent again.
                            ticketToSendToDisplay.getLines().clear();
                            for (TicketLineInfo line : currentOrder.getLines()) {
                                if (line.isNext()) {
                                    ticketToSendToDisplay.getLines().add(line);
                                } else if (dlSales.getProductInfoById(line.getProductID()).getDisplayKitchen() == displayKitchen.getId()) {
                                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
                                    line.setListIngredientsIN(ingrediens);
                                    line.getIngredientsInclus();
                                    ticketToSendToDisplay.getLines().add(line);
                                }
                            }
                            if (ticketToSendToDisplay.getLines().size() > 0) {
                                AddOrderInterface remotObject = getRemoteAddOrder(displayKitchen);
                                if (remotObject != null) {
                                    remotObject.addOrderKitchen(ticketToSendToDisplay);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            });
        }

    }

    /**
     * Prints the ticket returned by a cancel. Payments are reloaded and, for a paid ticket, the
     * header is refreshed. The job then prints a regular ticket when the header was never printed,
     * or a duplicate when it was and the ticket is paid. The job reads the shared entetTicket,
     * which cancelTicket set just before the call; a ticket with no lines only gets the selection
     * notice.
     */
    public void printCanceledOrder(TicketInfo ti) {
        if (ti != null && ti.getLinesCount() > 0) {
            PrinterHelper printer = new PrinterHelper();
            try {
                ti.setPayments(dlSales.findPaymetsByIdTicket(ti.getId()));
                if (ti.isPaid()) {
                    entetTicket = dlSales.getEnteteByTicket(ti.getId(), currentOrder.isPaid());
                }
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (entetTicket.getNbPrint() == 0) {
                            Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "TICKET", null, ti.getNumero_order());
                            printer.printRappelTickets(ti.getNumero_order(), ti, entetTicket, 0, decreaser);
                        } else if (ti.isPaid()) {
                            try {
                                mTicketService.printDuplicata(ti, printer, entetTicket, app.getAppUserView().getUser().getId(), null, null);
                            } catch (Exception ex) {
                                LogToFile.log("severe", null, ex);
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
     * Opens the payment-justification dialog for a paid order with a positive total, using a
     * duplicate title and a taller window when a justification already exists. The dialog is
     * modal, kept on top and tracked in AppLocal.listPopUp until hidden. On hide, slot 1 of its
     * result confirms, slot 0 holds the cover count and slot 2 the print reason for
     * printTicketSansDetail.
     */
    public void loadPopUpCouvert() {
        if (currentOrder != null && currentOrder.isPaid() && currentOrder.getTotalOrder() > 0) {
            try {
                boolean isExistJustificatifPayment = mTicketService.isExistJustificatifPayment(currentOrder);
                String title = isExistJustificatifPayment ? "Dupliquer Justificatif paiement" : "Justificatif paiement";
                double height = isExistJustificatifPayment ? 500 : 400;
                FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_couvert.fxml"));
                Parent rootNode = (Parent) loader.load();
                PopUpCouvertController controller = (PopUpCouvertController) loader.getController();
                Scene scenePop = new Scene(rootNode, 400, height);
                scenePop.getStylesheets().add("/styles/styles.css");
                Stage modalStage = new Stage();
                modalStage.setResizable(false);
                modalStage.setScene(scenePop);
                modalStage.setTitle(title);
                modalStage.initOwner(stage.getOwner());
                modalStage.initModality(Modality.APPLICATION_MODAL);
                modalStage.initStyle(StageStyle.UNDECORATED);
                modalStage.setAlwaysOnTop(true);
                controller.init(modalStage, isExistJustificatifPayment);
                modalStage.show();
                AppLocal.listPopUp.add(modalStage);
                modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        AppLocal.listPopUp.remove(modalStage);
                        Object[] result = controller.getResult();
                        if ((Boolean) result[1]) {
                            int couvert = (int) result[0];
                            String motifif_impression = (String) result[2];
                            printTicketSansDetail(couvert, motifif_impression);
                        }
                    }
                });
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Runs on the thread of its caller, here the dialog's hide handler, and prints a clone of the
     * selected order.
     */
    private void printTicketSansDetail(int couvert, String motif_impression) {
        try {
            TicketInfo ticketToPrint = (TicketInfo) currentOrder.clone();
            mTicketService.printTicketSansDetail(ticketToPrint, couvert, motif_impression);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Setup shared by the init overloads, where order matters. stage.initStyle must run before the
     * stage is shown, and the data beans must exist before loadPaneFooter and loadOrder. The
     * listener is installed before the first load. An exception anywhere, a non-numeric
     * TICKET_CALLBACK_COUNT for one, is logged and skips the rest of setup.
     */
    private void initializer() {
        try {
            // Defaults: no ticket, no duplicate requested, no paid cancel.
            result = new Object[3];
            result[0] = null;
            result[1] = false;
            result[2] = false;
            stage.initStyle(StageStyle.UNDECORATED);
            numberHours = Integer.parseInt(AppLocal.TICKET_CALLBACK_COUNT != null
                    && !AppLocal.TICKET_CALLBACK_COUNT.isEmpty() ? AppLocal.TICKET_CALLBACK_COUNT : "0");
            editRaison = false;
            dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
            dlOrders = (DataLogicOrder) app.getBean("com.telvozo.dao.DataLogicOrder");
            dlUsers = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
            avoirService = new AvoirService(dlOrders);

            Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
            btn_next_date.setGraphic(new ImageView(imageNext));

            Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
            btn_previous_date.setGraphic(new ImageView(imagebPrevious));

            btn_next_date.setVisible(false);
            printers = new ArrayList<>();
            productToSend = new ArrayList<>();
            productEMP = new ArrayList<>();
            productSpLater = new ArrayList<>();
            productEmpLater = new ArrayList<>();
            jdate.setText("Aujourd'hui");
            loadPaneFooter();
            switchToBtns();
            pane_main.getChildren().clear();
            tableView.setPrefHeight(heightPane * 0.65);
            pane_main.add(tableView, 0, 0);
            currentOrder = null;
            entetTicket = null;
            // Maps the picked row back to its order by position, since rowItems and orders share
            // indexes. Each selection closes any open reason pane and sets the bill button. It
            // then loads the order's header, credit note, address, customer, lines with external
            // lines and each line's ingredients, all on the FX thread.
            tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {
                @Override
                public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                    if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                        int row = rowItems.indexOf(newValue);
                        if (row != -1) {
                            currentOrder = orders.get(row);
                            hideRaison();
                            switchToBtns();
                            // An unpaid order already printed after update keeps the bill button
                            // disabled, matching the flag printCaisse sets.
                            if (!currentOrder.isPaid() && currentOrder.isPrint_after_update()) {
                                btn_caisse.setDisable(true);
                            } else {
                                btn_caisse.setDisable(false);
                            }
                            if (!currentOrder.isPaid()) {
                                btn_caisse.setText("Addition");
                            } else {
                                btn_caisse.setText("Ticket Caisse");
                            }
                            try {
                                entetTicket = dlSales.getEnteteByTicket(currentOrder.getId(), currentOrder.isPaid());
                                avoir = dlOrders.findTicketAvoirByTicket(currentOrder.getId());
                                currentOrder.setAddressInfo(mAddressService.findOne(currentOrder.getAddress()));
                                currentOrder.setCustomer(dlSales.loadCustomerExt(currentOrder.getCustomerId()));
                                List<TicketLineInfo> lines = dlSales.loadLines(currentOrder.getId());
                                List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(currentOrder.getId());
                                lines.addAll(linesExterne);
                                currentOrder.setLines(lines);
                                for (TicketLineInfo line : currentOrder.getLines()) {
                                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
                                    line.setListIngredientsIN(ingrediens);
                                }
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                    }
                }
            });
            Calendar calToday = Calendar.getInstance();
            // The business day starts as today and becomes yesterday below during the early hours.
            date = com.telvozo.beans.DateUtils.getToday();
            num_order.setCellValueFactory(new PropertyValueFactory("numOrder"));
            table_order.setCellValueFactory(new PropertyValueFactory("tableOrder"));
            bipper_order.setCellValueFactory(new PropertyValueFactory("bipperOrder"));
            date_order.setCellValueFactory(new PropertyValueFactory("dateOrder"));
            hour_order.setCellValueFactory(new PropertyValueFactory("hourOrder"));
            type_order.setCellValueFactory(new PropertyValueFactory("typeOrder"));
            etat_order.setCellValueFactory(new PropertyValueFactory("etatOrder"));
            total_order.setCellValueFactory(new PropertyValueFactory("totalOrder"));
            serveur_order.setCellValueFactory(new PropertyValueFactory("serveurOrder"));

            // The "venteDetail" licence drops the table, type and bipper columns. Both width sets
            // add up to 95% of widthPane: 0.15 × 5 + 0.2 here, and 0.1 + 0.08 + 0.08 + 0.15 + 0.1
            // × 4 + 0.14 otherwise.
            if ("venteDetail".equals(AppLocal.licence)) {
                tableView.getColumns().remove(table_order);
                tableView.getColumns().remove(type_order);
                tableView.getColumns().remove(bipper_order);
                num_order.setPrefWidth(widthPane * 0.15);
                date_order.setPrefWidth(widthPane * 0.15);
                hour_order.setPrefWidth(widthPane * 0.15);
                etat_order.setPrefWidth(widthPane * 0.15);
                total_order.setPrefWidth(widthPane * 0.2);
                serveur_order.setPrefWidth(widthPane * 0.15);
            } else {
                num_order.setPrefWidth(widthPane * 0.1);
                table_order.setPrefWidth(widthPane * 0.08);
                bipper_order.setPrefWidth(widthPane * 0.08);
                date_order.setPrefWidth(widthPane * 0.15);
                hour_order.setPrefWidth(widthPane * 0.1);
                type_order.setPrefWidth(widthPane * 0.1);
                etat_order.setPrefWidth(widthPane * 0.1);
                total_order.setPrefWidth(widthPane * 0.1);
                serveur_order.setPrefWidth(widthPane * 0.14);
            }
            // Same early-hours rule as next and previous: at 02:00 with dateEnd 4 the shown day is
            // yesterday.
            if ((calToday.getTime().getHours() >= 0) && (calToday.getTime().getHours() <= AppLocal.dateEnd)) {
                calToday.setTime(date);
                calToday.add(Calendar.DAY_OF_YEAR, -1);
                date = calToday.getTime();
            }
            setTime(date);
            try {
                loadOrder();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            // Composite kitchen services are created only in that mode; cancelOrder uses them
            // under the same flag.
            if (AppLocal.KITCHEN_COMPOSITE) {
                orderService = OrderService.getInstance();
                mTicketSharedService = TicketSharedService.getInstance();
            }

            mTicketService = TicketService.getInstance();
            // Summary kitchen printer used by printRecap.
            printerSummaryKitchen = dlSales.getPrinterSummaryKitchen();
            // Keyboard icon scaled to 40 by 30 without keeping its ratio.
            Image imageKeyBoard = new Image(getClass().getResource("/com/telvozo/images/keyBoard.png").toURI().toString(), 40, 30, false, false);
            btn_keyboard.setGraphic(new ImageView(imageKeyBoard));
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }

    }

    @Override
    public void init(Stage mStage) {
        stage = mStage;
        initializer();
    }

    /**
     * The second argument is cast to AppView, so any other type throws ClassCastException before
     * setup runs.
     */
    @Override
    public void init(Stage mStage, Object app) {
        stage = mStage;
        this.app = (AppView) app;
        initializer();
    }

    /**
     * Keeps the last AppView among the arguments and ignores the rest; with none, app keeps its
     * previous value.
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        stage = mStage;
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof AppView) {
                    app = (AppView) object;
                }
            }
        }
        initializer();
    }

    /**
     * Refunds a paid order before cancelling it. With the cash changer enabled, it works on the FX
     * thread: opens a session, tags the clone with its id, records the start status and keeps the
     * clone in ticketTrackedTempo for the callback. It reconnects if the client is in an exception
     * state, then asks for the absolute amount. Any failure shows a reset message and the order
     * stays uncancelled. Without the changer, the order is cancelled at once with refund mode
     * "Espece".
     */
    public void refundMoney(TicketInfo ticketTracked, Double total) {

        if (AppLocal.GLORY_ENABLED) {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        String identifantCashGlory = FCCClient.getFccInstance().createIdentifantSession();
                        ticketTracked.setIdentifantCashGlory(identifantCashGlory);
                        FCCClient.getFccInstance().writeSessionTransactionStatus(identifantCashGlory, "DISPENSE-CUSTOMER-STARTED");

                        PopUpPrint.this.ticketTrackedTempo = ticketTracked;
                        if (FCCClient.getFccInstance().isException()) {
                            FCCClient.getFccInstance().registerConnection();
                        }
                        FCCClient.getFccInstance().setIdentifantCashGlory(identifantCashGlory);
                        doPaymentOnCashGlory(Math.abs(total));
                    } catch (Exception ex) {
                        Logger.getLogger(PopUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                        GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Reinitialiser le Monnayeur ! ");
                    }
                }
            });
        } else {
            try {
                cancelTicket(ticketTracked, "Espece");
            } catch (BasicException ex) {
                Logger.getLogger(PopUpPrint.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Starts the asynchronous change operation only when the changer grants exclusive "change"
     * mode and control; if either is refused, nothing is started. The validate button stays
     * disabled until PayementCompleteEvent finishes.
     */
    public void doPaymentOnCashGlory(double total) {

        if (FCCClient.getFccInstance().exclusiveMatrice("change")) {

            if (FCCClient.getFccInstance().takeControl()) {

                btn_validate_cancel.setDisable(true);

                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        FCCClient.getFccInstance().startChangeAsync(total, new PayementCompleteEvent());
                    }
                });
            }
        }
    }

    /**
     * Callback for the change operation, branching on the response's result code. Result 0 with a
     * negative amount cancels the order as "cashGlory". Codes 10, 99 and 100 turn any shortfall
     * into a credit note, and 11 retries after two seconds. Any other code turns the whole amount
     * into a credit note. The credit note paths cancel with refund mode "Avoir".
     */
    class PayementCompleteEvent extends BrueBoxServiceCallbackHandler {

        /**
         * Adds face value times piece count of each denomination, plus the manual amount, into
         * amount[0] and returns a text list for the message. Amounts are in cents: three pieces of
         * 200 and one of 50 add 650 and list two lines. With no denominations and no positive
         * manual amount, it returns "0 €" and leaves amount[0] unchanged; manual must be a numeric
         * string.
         */
        protected String getDetailDenom(BrueBoxServiceStub.DenominationType[] dnm, int[] amount, String manual) {
            String retStr = "";
            if (dnm == null && Integer.parseInt(manual) <= 0) {
                retStr = "0 €";
            } else {
                if (dnm != null) {
                    for (BrueBoxServiceStub.DenominationType dnm1 : dnm) {
                        amount[0] += dnm1.getFv().intValue() * dnm1.getPiece().intValue();
                        retStr += "\n  " + IUserInterface.decimalFormat.format(dnm1.getFv().intValue() / 100.) + "€ "
                                + dnm1.getPiece().intValue() + " Pièces, ";
                    }
                }
                if (Integer.parseInt(manual) > 0) {
                    amount[0] += Integer.parseInt(manual);
                    retStr += "\n  Manual Input " + IUserInterface.decimalFormat.format(Double.parseDouble(manual) / 100.) + "€, ";

                }
            }
            return retStr;
        }

        @Override
        public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {

            // Only responses carrying this client's transaction id get the full handling below.
            if (FCCClient.getFccInstance().isMyTransaction(result.getChangeResponse().getId())) {

                if (result.getChangeResponse().getResult().intValue() == 0) {

                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The amount arrives in cents as text; a negative value triggers
                                // the refund bookkeeping, while zero or positive only shows the
                                // closing notice.
                                double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.;
                                refundSucceded(inDepot);
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                            setGuidance("Fin d'encaissement en CashGlory");
                        }

                        private void refundSucceded(double inDepot) {
                            if (inDepot < 0) {
                                String msg = "Le monnayeur a remboursé au client : " + Formats.CURRENCY.formatValue(inDepot);
                                // The refund is recorded before cancelTicket, and control is
                                // released after it.
                                TransactionMoneyService.getInstance(app).saveRefundGloryTransaction(inDepot, msg);
                                try {
                                    cancelTicket(ticketTrackedTempo, "cashGlory");
                                } catch (BasicException ex) {
                                    Logger.getLogger(PopUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                                }
                                FCCClient.getFccInstance().releaseControl();
                                GloryController.showMessageDialogue(Alert.AlertType.WARNING, msg);
                            }
                        }

                    });
                } else if (result.getChangeResponse().getResult().intValue() == 10 || result.getChangeResponse().getResult().intValue() == 99 || result.getChangeResponse().getResult().intValue() == 100) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            // One-element arrays let getDetailDenom hand back the summed cents.
                            int insertedAmount[] = new int[1];
                            int dispensedAmount[] = new int[1];
                            getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount, result.getChangeResponse().getManualDeposit());

                            String dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");

                            // Shortfall in cents: inserted minus the response amount minus what
                            // was paid out, made positive. With nothing inserted, amount -1250 and
                            // 1000 dispensed, that is 0 + 1250 - 1000 = 250, a 2.50 credit note; a
                            // zero result does nothing.
                            long changeAmount = insertedAmount[0] - Integer.parseInt(result.getChangeResponse().getAmount()) - dispensedAmount[0];
                            System.out.println("changeAmount: " + changeAmount);
                            changeAmount = Math.abs(changeAmount);
                            if (changeAmount > 0) {
                                try {
                                    setGuidance("Echec de rendre la monnai. Opération annulée");
                                    FCCClient.getFccInstance().releaseControl();
                                    // The transaction records the inserted amount in euros while
                                    // its message names the shortfall.
                                    TransactionMoneyService.getInstance(app).saveRefundGloryTransaction(insertedAmount[0] / 100.,
                                            "Remboursement échoué. génération d'un avoir de  " + Formats.CURRENCY.formatValue(changeAmount / 100.));
                                    generateAvoir(changeAmount);
                                    cancelTicket(ticketTrackedTempo, "Avoir");
                                    GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\n"
                                            + "L'avoir à décaisser est : " + (changeAmount / 100.) + "€\n"
                                            + "La monnaie est : " + dispensedDenom
                                            + "\nL'opération a été annulée.");
                                } catch (BasicException ex) {
                                    Logger.getLogger(PopUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                                }

                            }
                        }
                    });
                } else if (result.getChangeResponse().getResult().intValue() == 11) {
                    try {
                        // Waits two seconds on the callback thread, then starts a new change for
                        // the same absolute amount.
                        Thread.sleep(2000);
                        double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.;
                        doPaymentOnCashGlory(Math.abs(inDepot));
                    } catch (InterruptedException ex) {
                        Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    final double inDepot = Integer.parseInt(result.getChangeResponse().getAmount()) / 100.;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FCCClient.getFccInstance().releaseControl();
                                TransactionMoneyService.getInstance(app).saveRefundGloryTransaction(inDepot,
                                        "Remboursement échoué. génération d'un avoir de  " + Formats.CURRENCY.formatValue(inDepot));
                                GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Le Monnayeur n'a pas pu payer la monnaie en raison d'un stock insuffisant.\n"
                                        + "L'avoir à décaisser est :" + inDepot + "€\n"
                                        + "L'opération a été annulée.");
                                // Converted back to cents for generateAvoir.
                                generateAvoir((long) (inDepot * 100));
                                cancelTicket(ticketTrackedTempo, "Avoir");

                            } catch (BasicException ex) {
                                Logger.getLogger(PopUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    });
                }

                // Reset after any branch for this client's transaction.
                FCCClient.getFccInstance().setCancelled(false);
                System.out.println("End");
            } else {
                // For another transaction only result 11 acts, turning the whole order total into
                // a credit note and cancelling the order.
                if (result.getChangeResponse().getResult().intValue() == 11) {
                    try {
                        PopUpPrint.this.generateAvoir((long) (ticketTrackedTempo.getTotalOrder() * 100));
                        PopUpPrint.this.cancelTicket(ticketTrackedTempo, "Avoir");
                        setGuidance("Erreur exclusive, Réinitialiser Le Monnayeur");
                    } catch (BasicException ex) {
                        Logger.getLogger(PopUpPrint.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }

            }
            // Re-enabled for every response, whichever branch ran.
            PopUpPrint.this.btn_validate_cancel.setDisable(false);

        }

    }

    /**
     * Creates and prints a credit note for an amount in cents, only when AppLocal.print_avoir is
     * on; with it off, no credit note record is made either. It uses the latest ticket header and
     * runs in the background. An amount of 250 becomes a 2.50 note with the service's expiry date
     * and source "Cashglory".
     */
    private void generateAvoir(final long changeAmount) {
        if (AppLocal.print_avoir) {
            try {
                EnteteInfo enteteTicket = dlSales.getLastEntete();
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final double total = changeAmount / 100.;
                        Decreaser decreaser = new Decreaser(dlSales, enteteTicket.getId(), "Ticket Avoir", null, 1);
                        TicketAvoir ticketAvoir = avoirService.addTicketAvoir(total, avoirService.getDateExpire(), "Cashglory", null);
                        BufferedImage qrCodeImage = QrCodeHelper.stringToImageQrCode(ticketAvoir.getBarCode());
                        PrinterHelper printer = new PrinterHelper();
                        printer.printAvoir(total, enteteTicket, ticketAvoir, qrCodeImage, decreaser);

                    }
                });
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Short bottom-right notice used for cash changer progress messages.
     */
    public void setGuidance(String msg) {
        new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, msg, 1500, NPosition.BOTTOM_RIGHT);
    }
    private final String WHITE_STYLE_FONT = "-fx-background-insets: 5;"
            + "-fx-font-size: 14px;"
            + "-fx-text-fill: white !important; "
            + " -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;";

    /**
     * Prints a recap of every product of the selected order on the summary kitchen printer, in the
     * background, when either recap flag is on. The delivery layout applies only with
     * PRINT_RECAP_DELIVERY and an "En Livraison" order type; quantities are printed unless
     * DEACTIVE_QUANTITY is set.
     */
    public void printRecap() {
        if (currentOrder != null && !currentOrder.getStatus().equalsIgnoreCase("cancel")
                && !currentOrder.getStatus().equalsIgnoreCase("Refund")) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (AppLocal.PRINT_RECAP || AppLocal.PRINT_RECAP_DELIVERY) {
                        PrinterHelper printer = new PrinterHelper();
                        Decreaser decreaserKitchen = new Decreaser(dlSales, currentOrder.getId(),
                                "Ticket cuisine", null, currentOrder.getNumero_order());
                        boolean recap_delivery = AppLocal.PRINT_RECAP_DELIVERY && currentOrder.getType() != null && currentOrder.getType().equalsIgnoreCase("En Livraison");
                        printer.printKitchenTicketsAllProduct(printerSummaryKitchen, currentOrder, !AppLocal.DEACTIVE_QUANTITY,
                                AppLocal.PRINT_FOND, AppLocal.SEPARATE_OPTION,
                                decreaserKitchen, false, recap_delivery);
                    }
                }
            });
        }
    }

    /**
     * Asks for the reason of a receipt reprint in a modal dialog. On hide, slot 0 of the dialog's
     * result confirms and slot 1 holds the reason. The receipt then prints for currentOrder and
     * entetTicket as they stand at that moment.
     */
    public void loadPopUpMotifImpression() {
        try {
            final FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/popUp_motif_impression.fxml"));
            Parent rootNode = (Parent) loader.load();
            final PopUpMotifImpressionController controller = (PopUpMotifImpressionController) loader.getController();
            Scene scenePop = new Scene(rootNode, 400, 250);
            scenePop.getStylesheets().add("/styles/styles.css");
            Stage modalStage = new Stage();
            modalStage.setResizable(false);
            modalStage.setScene(scenePop);
            modalStage.setTitle("Duplicata");
            modalStage.initOwner(stage.getOwner());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.UNDECORATED);
            modalStage.setAlwaysOnTop(true);
            controller.init(modalStage);
            modalStage.show();
            AppLocal.listPopUp.add(modalStage);
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    AppLocal.listPopUp.remove(modalStage);
                    Object[] result = controller.getResult();
                    if ((Boolean) result[0]) {
                        String motifif_impression = (String) result[1];
                        mTicketService.printPaidTicketCaisse(currentOrder, entetTicket, motifif_impression);
                    }
                }
            });
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Shows an on-screen number pad. keyBoardLoaded blocks a second open while the pad is visible.
     * The popup is built once and reused, and it is tied to this stage's scene.
     */
    public void loadKeyBoard() {
        try {
            if (!keyBoardLoaded) {
                keyBoardLoaded = true;
                if (popupKeyBoard == null) {
                    KeyboardPane kb = new KeyboardPane();
                    kb.setLayer(DefaultLayer.NUMBLOCK);
                    kb.addRobotHandler(new NativeAsciiRobotHandler());
                    // Closing hides the popup but keeps it for reuse, and clears the flag so the
                    // button can show it again.
                    kb.setOnKeyboardCloseButton(e -> {
                        popupKeyBoard.setVisible(false);
                        keyBoardLoaded = false;
                    });
                    kb.setLocale(Locale.forLanguageTag("en"));
                    kb.load();

                    popupKeyBoard = new KeyBoardPopup(kb);
                    // Placed from the screen size: on 1920 by 1080 it sits at x 480, y 810 with
                    // height 270.
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    double width = screenSize.getWidth();
                    double height = screenSize.getHeight();
                    popupKeyBoard.setX(width / 4);
                    popupKeyBoard.setY((height / 4) * 3);
                    popupKeyBoard.setHeight(height / 4);
                    popupKeyBoard.registerScene(stage.getScene());
                }
                popupKeyBoard.setVisible(true);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

}
