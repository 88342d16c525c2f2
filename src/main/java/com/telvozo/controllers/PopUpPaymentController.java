package com.telvozo.controllers;

import com.glory.fcc.service.BrueBoxServiceStub;
import com.glory.fcc.service.IUserInterface;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.CheckBoxCell;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controlFX.AutoCompleteTextField;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.models.Employee;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.CashDro;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.service.AvoirService;
import com.telvozo.service.TicketService;
import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.services.CustomerService;
import fr.brivevio.dorreria.services.LoyaltyCardService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JDialog;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import java.sql.SQLException;
import java.util.Date;
import java.util.concurrent.Executors;
import javafx.geometry.Pos;
import org.jdom.Element;
import com.telvozo.events.CustomCheckBoxListCell;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import java.awt.event.WindowListener;
import java.net.URISyntaxException;
import javafx.collections.FXCollections;
import javafx.concurrent.Worker;
import javafx.event.EventHandler;
import javafx.scene.control.ListCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import com.telvozo.pos.util.NumericUtils;
import fr.brivevio.dorreria.dao.entities.LoyaltyCardInfo;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import java.rmi.Naming;
import java.rmi.Remote;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import org.json.JSONObject;
import com.glory.fcc.service.BrueBoxServiceCallbackHandler;
import com.glory.fcc.service.EventHandleClass;
import com.glory.fcc.service.FCCClient;
import com.glory.fcc.service.FCCConst;
import com.telvozo.pos.ticket.SupplementItemInfo;
import fr.brivevio.extendedPrimitives.BooleanCustomized;
import fr.brivevio.dorreria.services.TransactionMoneyService;
import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.scene.control.Alert;
import com.telvozo.qrcode.QrCodeHelper;
import fr.brivevio.norm.beans.EnteteInfo;
import java.awt.image.BufferedImage;
import java.util.Optional;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.effect.DropShadow;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.StageStyle;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import javafx.concurrent.Task;

/*
 * Controller of the payment pop-up: payment pane layout, and adding or removing
 * ticket lines to pay.
 */
public class PopUpPaymentController implements IUserInterface,  RootController {


    /**
     * Last status code given to setGuidance(msg, status); closePopupPayements keeps the pop-up
     * open while it equals 7.
     */
    private int gloryStatus;
    /**
     * Thread running the current OperationCheackerSales; a new one is started for each cashDro
     * sale or payout.
     */
    private Thread cheackerThread ;
    private JDialog dialog;
    /**
     * Written as "C" or "F" just before cheacker.cancel(); OperationCheackerSales.cancelled reads
     * it, finishing the operation and keeping the net deposit for "F" and cancelling it on the
     * device otherwise.
     */
    private String cancelType = null;
    private DataLogicSales dlSales;
    private DataLogicOrder dlOrder;
    private DataLogicProduct dlProduct;
    private Stage stage;
    private Scene scene;
    /**
     * Backing list of listView; loadLines empties it and refills it from m_listItems on every
     * rebuild.
     */
    private ObservableList observableList;
    /**
     * CheckBoxCell components built by loadLines, one per selectable unit, or one for a whole
     * weighted line.
     */
    private List<CheckBoxCell> m_listItems;
    /**
     * Latest cashDro polling task; while its state is READY, SCHEDULED or RUNNING, most select*
     * methods refuse to change the payment mode.
     */
    private OperationCheackerSales cheacker;

    /**
     * Lines chosen for payment, keyed by their position in ticket.getLines(); each line's
     * unit_help holds how many of its units are currently chosen, which saveOrder and paidAll
     * read.
     */
    private HashMap<Integer, TicketLineInfo> listChoices;
   /**
    * Credit notes scanned in this session, keyed by the index of the payment they produced, so
    * deletePayment can drop the matching entry.
    */
   private HashMap<Integer, TicketAvoir> ticketAvoirs;
   /**
    * Chooses the branch of Valider: a new order is closed after marking lines paid, a stored order
    * has its split payments saved with oldOrder set.
    */
   private boolean newOrder;
   private boolean firstLine;
    /**
     * Kitchen printers collected by prepareTicketCuisine and prepareTicketOptions, each id at most
     * once.
     */
    protected List<PrinterInfo> printers;
    /**
     * Lines sent to the kitchen; sortLines may move some of them into productEMP, productSpLater
     * and productEmpLater.
     */
    private List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    /**
     * Supplements to print, each with its quantity set to that of its parent line.
     */
    private List<OptionItemOrder> optionsToprint;
    private AppView m_App;
    /**
     * Counter bumped before each new PaymentInfo, so every payment of the session gets its own
     * index; ticketAvoirs and ticketsRestau use it as key.
     */
    private int index = 0;
   private TicketInfo ticket;
   /**
    * True once payments cover the amount due and the finish, change or credit note state is shown;
    * false while something is still due.
    */
   private boolean accepted;
   /**
    * Payment mode key that addPayment switches on; the select* methods set it, for example to
    * "cash", "ticketresto" or "cashglory".
    */
   private String typePayment;
   /**
    * Amount still due, rounded after each recorded payment; a negative value means overpayment,
    * shown as change or as a credit note by refreshValidPane.
    */
   private double remaining;
    /**
     * Total of the chosen units after the order discount; addLine and removeLine move it together
     * with remaining.
     */
    private double m_dTotal;
    /**
     * Operation id returned by the cashDro sale or payout call and polled by
     * OperationCheackerSales.
     */
    private String idOperationCashDro;
    /**
     * Eleven slots filled by getResult; slot 10 holds the holder ticket string returned by the
     * terminal call until saveOrder passes it on and clears it.
     */
    private Object [] result;
    private List<PaymentInfo> m_aPaymentInfo;
    /**
     * Mode panes enabled by AppLocal flags, in the order loadPaneModePayment adds them.
     */
    private List<GridPane> listModePayments;
    /**
     * Width shared among the mode panes; init sets it to 480.
     */
    private double widthPanePayment;
    private ScheduledFuture scheduledFuture;
    /**
     * Created on first need by doSaleOnCashDro to retry a sale three seconds after the device
     * reports busy.
     */
    private ScheduledExecutorService scheduler;
    private CashDro cashDro;
    private ProgressBar bar;
    /**
     * True until the first checkbox change; that first change clears the whole preselection
     * instead of toggling one unit.
     */
    private boolean firstTime;
    private boolean saveOrder;
    /**
     * ticket.getSumTotal(), used only to turn a fixed discount into a percentage.
     */
    private double totalOrder;
    /**
     * Order discount as a percentage, applied to every chosen unit as the factor (1 -
     * discountOrder / 100).
     */
    private double discountOrder;
    /**
     * Split mode: the line list is shown and paidAll checks every unit instead of returning true.
     */
    private boolean separe;
    /**
     * When true, init reloads the payments already stored on the ticket and starts in the finish
     * state.
     */
    private boolean updatePayment;
    /**
     * Reported in result[2]; Valider clears it after the first partial save of a new order.
     */
    private boolean firstPayment;
    /**
     * Reported in result[1]; set only when Valider closes the pop-up because everything chosen is
     * paid.
     */
    private boolean validpayment;
    /**
     * Reported in result[6]: whether the last Valider asked for kitchen printing, after the sender
     * check.
     */
    private boolean printTicketKitchen;
    private List<TicketLineInfo> linesToSend;
    private List<TicketLineInfo> linesChoices;
    private AvoirService avoirService;
    private String portTpe = null;
    private List<CustomerInfo> customers;
    private ObservableList<CustomerInfo> data;
    private ObservableList<Employee> dataEmployee;
    /**
     * Number of times one ticket restaurant amount is recorded; digits set it while CHOOSE_MULTIPL
     * is on.
     */
    private int MULTIPL_TR;
    /**
     * Set by addMultiplTr; addTotal and scanTicketRestau repeat the payment only while it is true
     * and MULTIPL_TR exceeds 1.
     */
    private boolean IS_MULTIPL_TR;
    /**
     * While true, digit keys set MULTIPL_TR instead of extending the typed amount.
     */
    private boolean CHOOSE_MULTIPL;
    private TicketInfo tikcetToSendToPrinter;
    /**
     * Read from the application properties by loadProperties when AppLocal.GLORY_ENABLED is set.
     */
    private String gloryIp;
    private String gloryLogin;
    private String gloryPassword;
    /**
     * True from the start of a coin-machine change or payout until its callback arrives; it blocks
     * mode changes and the deletion of a cashGlory payment.
     */
    private boolean gloryOccuped = false;
    /**
     * Gate for setDeposit: deposit updates from the coin machine refresh the labels only while it
     * is true.
     */
    private boolean receptDepositResponse = false;
    /**
     * Keeps a second connection-error dialog from opening while one is shown.
     */
    boolean gloryCommunicationErrorBehaviorShowing = false;
    protected List<PrinterInfo> printersLabel;
    /**
     * Makes the first digit typed after a mode change replace the prefilled amount rather than
     * append to it.
     */
    private boolean first_click_payment;
    /**
     * When true, adding or removing a line also writes remaining into label_price; the voucher
     * modes set it false so their entry stays empty.
     */
    private boolean fill_label_price;
    @FXML
    Label label_Total;
    @FXML
    GridPane valid_pane;
    @FXML
    GridPane second_pane;
    @FXML
    GridPane left_pane;
    @FXML
    GridPane right_payment_pane;
    @FXML
    Button btn_valid_without_print_kitchen;
    @FXML
    Button btn_5;
    @FXML
    Button btn_10;
    @FXML
    Button btn_20;
    @FXML
    Button btn_50;
    @FXML
    Button btn_100;
    @FXML
    Button btn_200;
    @FXML
    Button btn_cach;
    @FXML
    Button btn_cb;
    @FXML
    Button btn_tr;
    @FXML
    Button btn_free;
    @FXML
    Button btn_cheque;
    @FXML
    Button btn_cashDro;
    @FXML
    Button btn_cashGlory;
    @FXML
    Button cancelButtonGlory;
    @FXML
    Button payButtonGlory;
    @FXML
    Button btn_reject;
    @FXML
    Button finishButton;
    @FXML
    Button cancelButton;
    @FXML
    Button payButton;
    @FXML
    Label CashDro_label;
    @FXML
    Label CashGlory_label;
    @FXML
    Label renduGlory;
    @FXML
    Label label_price;
    @FXML
    Label loadingCashDro;
    @FXML
    Label loadingCashGlory;
    @FXML
    Label totalIn_label;
    @FXML
    Label totalRest_label;
    @FXML
    Label totalIn_label_Glory;
    @FXML
    Label totalRest_label_Glory;
    @FXML
    GridPane total_pane;
    @FXML
    GridPane cashdro_pane;
    @FXML
    GridPane cashGlory_pane;
    @FXML
    GridPane body_pane;
    @FXML
    GridPane keyborad_coins_pane;
    @FXML
    GridPane typePayment_pane;
    @FXML
    GridPane right_footer_pane;
    @FXML
    GridPane pane_widthout_print;
    @FXML
    Label label_reste;
    @FXML
    Button btn_Valider;
    @FXML
    ListView listView;
    @FXML
    FlowPane payment_pane ;
    @FXML
    TextField textTR;
    @FXML
    Button multipl_tr;
    @FXML
    TextField textTA;
    @FXML
    TextField montant_text;
    @FXML
    TextField montant_text_Glory;
    @FXML
    GridPane pane_cash;
    @FXML
    GridPane pane_cb;
    @FXML
    GridPane pane_tr;
    @FXML
    GridPane pane_free;
    @FXML
    GridPane pane_mode_debit;
    @FXML
    Button btn_debit;
    @FXML
    Label debit_label;
    @FXML
    GridPane pane_cheque;
    @FXML
    GridPane pane_cashDro;
    @FXML
    GridPane pane_cashGlory;
    @FXML
    GridPane debit_coins_pane;
    @FXML
    GridPane coins_pane;
    @FXML
    GridPane pane_debit;
    @FXML
    Button btn_add_price;
    @FXML
    AutoCompleteTextField listCustomer;
    @FXML
    TextField transfer_num;
    @FXML
    GridPane pane_multipl_tr;
    @FXML
    GridPane pane_credit_employee;
    @FXML
    Button btn_credit_employee;
    @FXML
    GridPane pane_list_employees;
    @FXML
    AutoCompleteTextField listEmployee;
    @FXML
    TextField text_carte_employee;
    @FXML
    GridPane pane_loyalty_card;
    @FXML
    Button btn_loyalty_card;
    @FXML
    GridPane pane_add_loyalty_card;
    @FXML
    Label solde_customer;
    @FXML
    Button button_payment_loyalty_card;
    @FXML
    Label message_error_card;
    @FXML
    Button btn_valid_without_print;
    @FXML
    GridPane pane_twint;
    @FXML
    Button btn_twint;
    @FXML
    Label text_payment_tpe;
    @FXML
    GridPane pane_cheque_vacances;
    @FXML
    Button btn_cheque_vacances;
    Thread eventListenerGlory;

    public final String styleRetrait = "-fx-text-fill: red  ; -fx-alignment-adjust: center;" +
            "-fx-font-size: 16px; -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;";
    private final String WHITE_STYLE_FONT = "-fx-background-insets: 5;" +
            "-fx-font-size: 14px;"
            + "-fx-text-fill: white !important;  "
            + "-fx-font-family: \"AvenirNext-Bold\";"
            + " -fx-font-weight: bold;";

    private CustomerService mCustomerService = CustomerService.getInstance();
    private boolean registred = false;

    /**
     * Ticket restaurant vouchers scanned in this session, keyed by the payment index they were
     * recorded under.
     */
    private HashMap<Integer, TicketResto> ticketsRestau;
    /**
     * Change due to the customer, returned in result[8]; refreshValidPane and setDeposit set it
     * and deletePayment reduces it.
     */
    private double rendu = 0;
    private DataLogicEmployees dlEmployees;
    private List<Employee> employees;

    private LoyaltyCardService mLoyaltyCardService = LoyaltyCardService.getInstance();

    /**
     * Mode keys; the select* methods store the same literal values in typePayment.
     */
    private final String PAYMENT_LOYALTY_CARD = "loyaltyCard";
    private final String PAYMENT_CREDIT_EMPLOYEE = "creditEmployee";
    private final String PAYMENT_CB = "cb";
    private final String PAYMENT_CASH = "cash";
    private final String PAYMENT_DEBIT_CUSTOMER = "debit";
    private final String PAYMENT_CASHDRO = "cashdro";
    private final String PAYMENT_CASHGLORY = "cashglory";
    private final String PAYMENT_TICKET_RESTO = "ticketresto";
    private final String PAYMENT_AVOIR = "free";
    private final String PAYMENT_CHEQUE = "cheque";
    /**
     * Computed once per instance; when true the remaining, change and finish texts are mirrored on
     * AppLocal.displayDualScreen.
     */
    private final boolean DUAL_SCREEN_DISPLAY = AppLocal.TYPE_DISPLAY != null &&
            AppLocal.TYPE_DISPLAY.startsWith("window");

    private BrueBoxServiceStub.InventoryResponseType inventory;
    /**
     * Inventory snapshot taken when a change ends with code 100 or 12, compared by setInventory
     * with the next inventory received.
     */
    BrueBoxServiceStub.InventoryResponseType oldInventory;
    /**
     * Set after a change ends with code 12; the next setInventory pays out the computed difference
     * and clears it.
     */
    private boolean error12 = false;
    /**
     * Set after a change ends with code 100; the next setInventory prints a credit note, finishes
     * the sale and clears it.
     */
    private boolean error100 = false;
    /**
     * Amount in the coin-machine field when code 12 or 100 ended the change, subtracted by
     * inventoryDifferencial.
     */
    private double lastAmountSend = 0.0d;
    private TicketSharedService mTicketSharedService;
    private OrderService orderService;
    private PrinterInfo printerSummaryKitchen;
    private TicketService ticketService;

    private boolean printTicket;

    private final String PAYMENT_TWINT = "twint";
    private final String PAYMENT_CHEQUE_VACANCES = "cheque vacances";
    /**
     * True while paymentTPE waits for the terminal; closePopUp, addTotal and most select* methods
     * refuse to act meanwhile.
     */
    private boolean wait_for_response_tpe;
    /**
     * When true, a cb payment goes through paymentTPE and is recorded only after the terminal
     * answers.
     */
    private boolean useTPE;


    private final String € = "\u20AC";

    /**
     * Rebuilds debit_coins_pane with the banknote pane across both columns of row 0, and the
     * amount label and add button on row 1. loadPaneDebit, loadPaneMultiplTR and loadPaneCredit
     * keep this layout and differ only in the row-0 pane; the clear runs first so that label_price
     * and btn_add_price are never added to the grid twice.
     */
    private void loadPaneCoins(){

        debit_coins_pane.getChildren().clear();
        debit_coins_pane.add(coins_pane, 0, 0, 2 , 1);
        debit_coins_pane.add(label_price, 0, 1, 1 , 1);
        debit_coins_pane.add(btn_add_price, 1, 1, 1 , 1);
    }

    /**
     * Same layout as loadPaneCoins, with the customer debit pane on row 0.
     */
    private void loadPaneDebit(){
        debit_coins_pane.getChildren().clear();
        debit_coins_pane.add(pane_debit, 0, 0, 2 , 1);
        debit_coins_pane.add(label_price, 0, 1, 1 , 1);
        debit_coins_pane.add(btn_add_price, 1, 1, 1 , 1);
    }

    /**
     * Resets the ticket restaurant multiplier to 1, disarmed and not being chosen, each time the
     * mode is shown, then lays out its pane like loadPaneCoins.
     */
    private void loadPaneMultiplTR(){
        IS_MULTIPL_TR = false;
        CHOOSE_MULTIPL = false;
        MULTIPL_TR = 1;
        multipl_tr.setText("* "+ MULTIPL_TR);
        debit_coins_pane.getChildren().clear();
        debit_coins_pane.add(pane_multipl_tr, 0, 0, 2 , 1);
        debit_coins_pane.add(label_price, 0, 1, 1 , 1);
        debit_coins_pane.add(btn_add_price, 1, 1, 1 , 1);
    }
        /**
         * Collects the mode panes enabled in AppLocal, in this fixed order, gives them one width
         * and places them left to right on row 0 of typePayment_pane.
         */
        private void loadPaneModePayment(){
        listModePayments = new ArrayList<>();
            if(AppLocal.MODE_CASH){
               listModePayments.add(pane_cash);
            }
            if(AppLocal.MODE_CB){
                listModePayments.add(pane_cb);
            }
            if(AppLocal.MODE_TR){
                listModePayments.add(pane_tr);
            }
            if (AppLocal.MODE_FREE){
                listModePayments.add(pane_free);
            }
            if(AppLocal.MODE_CHEQUE){
                listModePayments.add(pane_cheque);
            }
            if(AppLocal.MODE_CASHDRO){
                listModePayments.add(pane_cashDro);
            }
            if(AppLocal.GLORY_ENABLED){
                listModePayments.add(pane_cashGlory);
            }
            if(AppLocal.MODE_DEBIT){
                listModePayments.add(pane_mode_debit);
            }
            if(AppLocal.CREDIT_EMPLOYEE){
                listModePayments.add(pane_credit_employee);
            }
            if(AppLocal.LOYALTY_CARD){
                listModePayments.add(pane_loyalty_card);
            }
            if (AppLocal.MODE_TWINT) {
                listModePayments.add(pane_twint);
            }
            if (AppLocal.MODE_CHEQUE_VACANCES) {
                listModePayments.add(pane_cheque_vacances);
            }

           // Each pane gets an equal share of widthPanePayment, so 8 modes give 480 / 8 = 60; with
           // no mode at all the division gives infinity, which the size <= 5 branch below replaces
           // by 96.
           int size  = listModePayments.size();
           double widthPayment = widthPanePayment/size;
        // with few payment modes, each one takes a fifth of the width
        if(size <= 5){
            widthPayment = widthPanePayment * 0.2;
         }

        for (GridPane modePayment : listModePayments){
            modePayment.setPrefWidth(widthPayment);
        }

        int i = 0;
        // Cleared before adding, since the same pane objects are placed again on every call.
        typePayment_pane.getChildren().clear();
           for (GridPane modePayment : listModePayments){
               typePayment_pane.add(modePayment,i, 0);
               i++;
           }
        }

   /**
    * Rebuilds the line list. Each unpaid line that is neither a next marker nor free gets one
    * CheckBoxCell per unit, or a single cell when its unit product is "poids", each created in the
    * given checked state. A cell toggles its line through addLine or removeLine, so a line with
    * multiply 3 yields three cells that each add or remove one unit.
    */
   private void loadLines(boolean checked){
        if(listView.getItems().isEmpty()){
            listView.getItems().clear();
        }
        if(!m_listItems.isEmpty()){
            m_listItems.clear();
        }
        if(!observableList.isEmpty()){
            observableList.clear();
        }
       // Counts every ticket line, skipped ones included, so a cell's index matches the positions
       // used by init, loadAfterPaidLines and Valider's ticket.getLine(index).
       int indexLine = 0;
       System.out.println("++++++++++ ticket.getLines size 2 : "+ticket.getLines().size());
        for (TicketLineInfo line : ticket.getLines()){
            System.out.println("+++++ step 1");
           // Next markers are not payable; free lines are left out here because saveOrder moves
           // them to the paid ticket as a whole.
           if(!line.isNext() && !line.isFree()) {
               System.out.println("+++++ step 2");
               if(line.getUnitProduct() != null && line.getUnitProduct().equals("poids")){
                   System.out.println("+++++ step 3");
                   // A weighted line gets one cell with -1 in place of a unit number, and toggling
                   // it adds or removes the whole line.
                   CheckBoxCell componentLine = new CheckBoxCell(line, indexLine, checked, discountOrder, -1);
                   componentLine.getCheckBox().selectedProperty().addListener(new ChangeListener<Boolean>() {
                       @Override
                       public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                           // The first change after init clears the preselection instead of
                           // applying the click: unit_help drops to 0, the cells are rebuilt
                           // unchecked, and choices, payments and totals are reset, so the
                           // selection is then built from nothing.
                           if(firstTime){
                               for(TicketLineInfo line : listChoices.values()){
                                   line.setUnit_help(0);
                               }
                               loadLines(false);
                               listChoices.clear();
                               m_aPaymentInfo.clear();
                               m_dTotal = 0.0;
                               label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
                               remaining = 0.0;
                               if(fill_label_price) {
                                   label_price.setText(Formats.DOUBLE.formatValue(remaining));
                               }
                               leftToPay();
                               right_footer_pane.getChildren().clear();
                               loadPayment();
                               firstTime = false;
                           }else {
                           // Checking adds one unit, unchecking removes one.
                           if (newValue) {
                                 addLine(componentLine.getIndex(), componentLine.getLine());
                           } else {
                               removeLine(componentLine.getIndex(),componentLine.getLine());
                           }
                       }
                   }
               });
               m_listItems.add(componentLine);
               }else {
                   for (int i = 0; i < line.getMultiply(); i++) {
                       // i is the unit number within the line, so each cell stands for exactly one
                       // unit.
                       CheckBoxCell componentLine = new CheckBoxCell(line, indexLine, checked, discountOrder, i);
                       componentLine.getCheckBox().selectedProperty().addListener(new ChangeListener<Boolean>() {
                           @Override
                           public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                               if(firstTime){
                                   for(TicketLineInfo line : listChoices.values()){
                                       line.setUnit_help(0);
                                   }
                                   loadLines(false);
                                   listChoices.clear();
                                   m_aPaymentInfo.clear();
                                   m_dTotal = 0.0;
                                   label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
                                   remaining = 0.0;
                                   if(fill_label_price) {
                                       label_price.setText(Formats.DOUBLE.formatValue(remaining));
                                   }
                                   leftToPay();
                                   right_footer_pane.getChildren().clear();
                                   loadPayment();
                                   firstTime = false;
                               }else {
                               if (newValue) {
                                   addLine(componentLine.getIndex(), componentLine.getLine());
                               } else {
                                   removeLine(componentLine.getIndex(), componentLine.getLine());
                               }
                           }
                       }
                   });
                   m_listItems.add(componentLine);

               }
           }
       }
           indexLine++;
       }
       System.out.println("++++++++++ m_listItems size : "+m_listItems.size());
       // setAll replaces the items in one step before the list is attached to the view.
       observableList.setAll(m_listItems);
       listView.setItems(observableList);
    }



   /**
    * Adds a checked cell to the selection and to both amounts. A weighted line counts in full:
    * unit_help becomes its multiply and the whole line price is added. Other lines enter
    * listChoices with unit_help 1 on their first unit and gain one per further unit. Example: a
    * 4.00 unit with a 10 % order discount adds 3.60 to both m_dTotal and remaining.
    */
   public void addLine(int index, TicketLineInfo line){
        if(line.getUnitProduct() != null && line.getUnitProduct().equals("poids")) {
            line.setUnit_help(line.getMultiply());
            listChoices.put(index, line);
            m_dTotal += (line.getPriceByUnit() * line.getMultiply()) * (1 - (discountOrder / 100));
            remaining += (line.getPriceByUnit() * line.getMultiply()) * (1 - (discountOrder / 100));
        }else{
            if(listChoices.containsKey(index)){
                listChoices.get(index).setUnit_help(listChoices.get(index).getUnit_help() + 1);
            }else {
                line.setUnit_help(1);
                listChoices.put(index, line);
            }
            m_dTotal += line.getPriceByUnit() * (1- (discountOrder/100));
            remaining += line.getPriceByUnit() * (1- (discountOrder/100));
        }
        label_Total.setText("TOTAL "+ Formats.CURRENCY.formatValue(m_dTotal));
        leftToPay();
        // The footer is cleared because finish or change buttons shown there no longer match the
        // new amount.
        right_footer_pane.getChildren().clear();
       if(fill_label_price){
           label_price.setText(Formats.DOUBLE.formatValue(remaining));
       }
    }

   /**
    * Reverses addLine for one unchecked cell. For a non-weighted line the index must already be in
    * listChoices; the entry goes when its last unit is removed, otherwise unit_help drops by one.
    * Both totals fall by the discounted unit price, e.g. 3.60 for a 4.00 unit at 10 %.
    */
   public void removeLine(int index, TicketLineInfo line){
       if(line.getUnitProduct() != null && line.getUnitProduct().equals("poids")) {
          listChoices.remove(index);
           m_dTotal -= (line.getPriceByUnit() * line.getMultiply()) * (1 - (discountOrder / 100));
           remaining -= (line.getPriceByUnit() * line.getMultiply()) * (1 - (discountOrder / 100));
       }else{
           if(listChoices.get(index).getUnit_help() == 1){
               listChoices.remove(index);
           }else{
               listChoices.get(index).setUnit_help(listChoices.get(index).getUnit_help() - 1);
           }
           m_dTotal -= line.getPriceByUnit() * (1- (discountOrder/100));
           remaining -= line.getPriceByUnit() * (1- (discountOrder/100));
       }
       label_Total.setText("TOTAL "+ Formats.CURRENCY.formatValue(m_dTotal));
       leftToPay();
       right_footer_pane.getChildren().clear();
       accepted = false;
       if(fill_label_price){
           label_price.setText(Formats.DOUBLE.formatValue(remaining));
       }
    }



    /**
     * Moves the chosen units out of the current ticket into a new ticket marked paid, has
     * TicketService validate, save and print it, then refreshes the pop-up for what is left. Fully
     * chosen lines move as they are; partly chosen ones are split, the new line taking unit_help
     * units and the old one keeping the rest, so multiply 3 with unit_help 1 gives a paid line of
     * 1 and leaves 2. With oldOrder the remaining ticket is updated and reloaded from the
     * database.
     */
    private void saveOrder(boolean printKitchen,boolean oldOrder ,boolean print_ticket) throws BasicException, SQLException {
        boolean validOrder = true;
        if (validOrder) {
            // The new ticket copies the header of the current one and carries the order discount
            // as a percentage.
            TicketInfo newTicket;
            newTicket = new TicketInfo();
            newTicket.setUser(m_App.getAppUserView().getUser().getUserInfo());
            newTicket.setActiveCash(m_App.getActiveCashIndex());
            newTicket.setDate(new Date());

            newTicket.setType(ticket.getType());
            newTicket.setTable(ticket.getTable());
            newTicket.setBipper(ticket.getBipper());
            newTicket.setDiscount(discountOrder);
            newTicket.setTypeDiscount("pourcentage");
            newTicket.setOrdered_from(ticket.getOrdered_from());
            newTicket.setSent_from(ticket.getSent_from());
            newTicket.setId_order_kitchen(ticket.getId_order_kitchen());
            newTicket.setNum_order_kitchen(ticket.getNum_order_kitchen());

            for (TicketLineInfo line : listChoices.values()) {

                // Units of this line that stay unpaid after this payment; zero means the line
                // moves whole.
                double diffMultiply = line.getMultiply() - line.getUnit_help();
                if (diffMultiply == 0) {
                    line.setPaid(true);
                    newTicket.addLine(line);
                    // Removal happens in ticket.getLines(), not in the map being iterated.
                    ticket.getLines().remove(line);

                } else {
                    TicketLineInfo newLine = new TicketLineInfo(line);
                    newLine.setMultiply(line.getUnit_help());
                    newLine.setPaid(true);
                    newTicket.addLine(newLine);
                    line.setMultiply(diffMultiply);
                    line.setUnits_paid(0);
                }

            }
            // Free lines are gathered first and removed in a second loop, rather than being
            // removed from ticket.getLines() while that same list is iterated.
            List<TicketLineInfo> freeLines = new ArrayList<>();

            for (TicketLineInfo line : ticket.getLines()) {
                if (line.isFree()) {
                    freeLines.add(line);
                }
            }
            for (TicketLineInfo line : freeLines) {
                if (line.isFree()) {
                    line.setPaid(true);
                    newTicket.addLine(line);
                    ticket.getLines().remove(line);
                }
            }

            // Splits each paid line into net and tax with getTaxRate taken as a fraction: price
            // 12, multiply 1, discount 0 and rate 0.2 give ht 10 and tax 2.
            for (TicketLineInfo line : newTicket.getLines()) {
                if (!line.isNext()) {
                    Double ht = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
                    line.setHtAmount(ht);

                    line.setTaxAmount(line.getPrice() * line.getMultiply() - line.getDiscount() - ht);
                }

            }

            newTicket.setAddress(-1);
            System.out.println("+++++++++ add new ticket");
            // Holder ticket string stored in result[10] by paymentTPE; it is cleared after sending
            // so the next split does not print it again.
            String holder_ticket = (String) result[10];
            // Only a ticket without a kitchen order number, 0 or -1, is sent to the kitchen.
            boolean send_to_kitchen = (newTicket.getNum_order_kitchen() == 0 || newTicket.getNum_order_kitchen() == -1) ? true : false;
            boolean add_ticket = this.ticketService.validOrder(AppLocal.OPEN_DRAWER, newTicket, ticketsRestau, send_to_kitchen, null, ticketAvoirs, printKitchen, m_aPaymentInfo, null, null, "paid", false, false, null);

            if (add_ticket) {
                // A clone is sent and printed, keeping the ticket given to validOrder apart from
                // the one given to the printing step.
                TicketInfo ticketToSend = (TicketInfo) newTicket.clone();

                // With a composite kitchen and an existing kitchen order, the shared order is
                // saved from a further clone instead of a new kitchen send.
                if (AppLocal.KITCHEN_COMPOSITE && ! send_to_kitchen) {

                TicketInfo ticketToSave = (TicketInfo) newTicket.clone();


                    this.ticketService.saveSharedOrder(ticketToSave, null, true, null, oldOrder);
                }
                this.ticketService.sendAndPrintOrder(ticketToSend, AppLocal.OPEN_DRAWER, true, send_to_kitchen, printKitchen, false, null, false, holder_ticket, null, true, null, print_ticket, false, false);
                result[10] = null;
            }
            if (oldOrder) {
                // Same net and tax split as above, applied to the lines that stay on the stored
                // order before it is updated.
                for (TicketLineInfo line : ticket.getLines()) {
                    if (!line.isNext()) {
                        Double ht = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
                        line.setHtAmount(ht);

                        line.setTaxAmount(line.getPrice() * line.getMultiply() - line.getDiscount() - ht);
                    }

                }

                this.ticketService.updateTicket(ticket, false);
                // The ticket's lines are replaced by the stored lines plus the external ones, so
                // later selections work on what the database holds.
                List<TicketLineInfo> listLine = this.dlSales.loadLines(ticket.getId());

                List<TicketLineInfo> linesExterne = this.dlSales.getTicketLineExterne(ticket.getId());
                listLine.addAll(linesExterne);
                ticket.setLines(listLine);

            }
            // units_paid is reset on every remaining line before the list is rebuilt.
            for(TicketLineInfo line : ticket.getLines()) {
                line.setUnits_paid(0);
            }
            // loadLines rebuilds the cells checked, then loadAfterPaidLines selects all remaining
            // units and clears the payments of the saved part; firstTime is already false, so
            // later clicks toggle single units.
            loadLines(true);
            loadAfterPaidLines();

        }

    }


    /**
     * Closes the pop-up on user request: refused with a notice while the terminal waits, otherwise
     * closed only when closePopupPayements allows it, through the stage when there is one and
     * through the Swing dialog otherwise.
     */
    public void closePopUp() {
        if(this.wait_for_response_tpe) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Veuillez annuler la transaction sur le TPE avant de quitter", 4000, NPosition.BOTTOM_RIGHT);
        }else{
            boolean re = closePopupPayements();
            if (re) {
                if(stage!=null)
                    ((Stage) stage).close();
                else
                    ((JDialog) dialog).dispose();
            }
        }


    }


    /**
     * Selects every unpaid, non-next line in full and restarts payment for them: unit_help becomes
     * multiply minus units_paid and the discounted total becomes both m_dTotal and remaining, so 2
     * units left at 5.00 with 10 % discount give 9.00. Payments, credit notes and vouchers are
     * cleared because they belong to the ticket just saved.
     */
    private void loadAfterPaidLines() {
        listChoices.clear();
        int i = 0;
        double total = 0.0;
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isPaid() && !line.isNext()) {
                double diff = line.getMultiply() - line.getUnits_paid();
                total += (line.getPriceByUnit() * diff) * (1.0 - (discountOrder / 100.0));
                line.setUnit_help(diff);
                // i is the position in ticket.getLines(), the same key loadLines gives the cells.
                listChoices.put(i, line);
            }
            i++;
        }
        m_dTotal = total;
        remaining = total;
        label_Total.setText("TOTAL "+ Formats.CURRENCY.formatValue(m_dTotal));
        leftToPay();
        right_footer_pane.getChildren().clear();
        m_aPaymentInfo.clear();
        ticketAvoirs.clear();
        ticketsRestau.clear();
        loadPayment();

    }


    /**
     * Tells whether the overpayment, sum paid minus m_dTotal, exceeds what the last payment paid;
     * the payment list must not be empty. Example: total 20 with payments of 10 and 15 gives 5,
     * below 15, so false.
     */
    private boolean deletable() {
        boolean delete = true;
        double diff = totalPayment() - m_dTotal;
        if (diff > m_aPaymentInfo.get(m_aPaymentInfo.size()-1).getPaid()) {
            delete = true;
        } else {
            delete = false;
        }
        return delete;

    }

    /**
     * Sums getPaid over all payments, so tendered amounts count rather than the amounts capped at
     * what was due.
     */
    private double totalPayment() {
        double totalPayment = 0.0;
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            totalPayment = totalPayment + paymentInfo.getPaid();
        }
        return totalPayment;
    }

    /**
     * Rebuilds the payment list from the payments stored on the ticket, each with both amounts
     * equal to its stored total, and shows the finish state with nothing left to pay.
     */
    private void loadOldPayment() {
        for (PaymentInfo payment : ticket.getPayments()) {
            m_aPaymentInfo.add(new PaymentInfo(payment.getId(), payment.getName(), payment.getTotal(), payment.getTotal()));
        }
        loadPayment();
        remaining = 0;
        total_pane.getChildren().clear();

        total_pane.add(valid_pane, 0, 0);
        right_footer_pane.getChildren().clear();
        btn_Valider.setText("Terminer");


        accepted = true;


    }


    /**
     * Stores only the stage. Calling it before the AppView init makes that init take its stage
     * branch: unpaid lines only, and a close request that closePopupPayements can veto.
     */
    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
    }

    /**
     * Stores only the stage, like init(Stage).
     */
    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
    }

    /**
     * Stores only the stage, like init(Stage).
     */
    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
    }


    /**
     * Part of IUserInterface; this controller takes no action on replenishment counts.
     */
    @Override
    public void setReplenishCounting(List<Element> denomination) {

    }

    /**
     * Credit already drawn by this employee in the session, so addPayment does not spend the same
     * credit twice.
     */
    private double getTotalPaidByEmp(int id_employee) {
        double total_paid = 0.0;
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getIdEmployee() == id_employee) {
                total_paid = total_paid + paymentInfo.getPaid();
            }
        }
        return total_paid;
    }

    /**
     * Fills pane_widthout_print: the no-kitchen-print button in column 0 when requested, then the
     * no-print button when AppLocal.VALID_WITHOUT_PRINT is set, in column 1 or in column 0 if the
     * first is absent.
     */
    private void adButtonPrintWithoutTicket(boolean display_print_kitchen) {
        this.btn_valid_without_print_kitchen.setText("Valider sans impression cuisine");
        this.btn_valid_without_print_kitchen.setAlignment(Pos.CENTER);
        this.btn_valid_without_print_kitchen.setWrapText(true);

        pane_widthout_print.getChildren().clear();
        int column = 0;
        if (display_print_kitchen)
            pane_widthout_print.add(this.btn_valid_without_print_kitchen, column++, 0);

        if (AppLocal.VALID_WITHOUT_PRINT)
            pane_widthout_print.add(this.btn_valid_without_print, column, 0);


    }

    /**
     * Hands the amount of a deleted payment to payments whose paid exceeds their total, in list
     * order, raising each total up to its paid amount until the amount is used. Example: payment A
     * paid 50 with total 30; removing 10 raises A's total to 40, while removing 25 raises it to 50
     * and carries 5 to the next such payment.
     */
    private void checkPaymentAfterDelete(double amount_to_remove) {
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (amount_to_remove > 0 && paymentInfo.getPaid() > paymentInfo.getTotal()) {
                if (amount_to_remove >= paymentInfo.getPaid() - paymentInfo.getTotal()) {
                    double excess = paymentInfo.getPaid() - paymentInfo.getTotal();
                    paymentInfo.setTotal(paymentInfo.getPaid());
                    amount_to_remove -= excess;
                } else {
                    paymentInfo.setTotal(paymentInfo.getTotal() + amount_to_remove);
                    amount_to_remove = 0;
                    break;
                }

            }

        }
    }

    /**
     * Prepares the kitchen lists and printers on the calling thread, then sorts the lines and
     * prints on a new single-thread executor; the task reads the printers and product fields
     * filled just before it.
     */
    public void printKitchen(final TicketInfo newTicket) {

        prepareTicketCuisine(newTicket);
        prepareTicketOptions(newTicket);
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PrinterHelper printer = new PrinterHelper();
                Decreaser decreaser = new Decreaser(dlSales, newTicket.getId(), "Ticket cuisine", null,newTicket.getNumero_order());
                sortLines(newTicket);
                printer.printKitchenTickets(newTicket, newTicket.getType(), printers, productToSend, productSpLater, productEMP, productEmpLater, null, decreaser, optionsToprint,false);
            }
        });



    }

    /**
     * Sets up the pop-up for one ticket: it creates the maps and lists, loads customers and
     * employees, derives the discount percentage, preselects lines, computes the total, lays out
     * the modes, wires keyboard and close handlers and selects the starting mode. With separe the
     * line list sits left of the payment pane; updatePayment reloads stored payments; gloryDirect
     * starts a coin-machine sale at once; useTPE sends card payments through the terminal.
     */
    public void init(final AppView m_App, boolean separe, final double price, JDialog dialog, DataLogicSales m_dlSales,
                     Scene scene, TicketInfo ticket, boolean newOrder, boolean updatePayment,
                     DataLogicOrder dlOrder, boolean display_print_kitchen, boolean gloryDirect, boolean useTPE)
            throws BasicException, URISyntaxException {
        System.out.println("gloryDirect = " + gloryDirect);
        this.scene = scene;
        this.dialog = dialog;
        this.m_App = m_App;
        new Image(getClass().getResourceAsStream("/com/telvozo/images/printer.png"));
        // With the "venteDetail" licence the no-print buttons are hidden.
        if (AppLocal.licence.equals("venteDetail")) {
            pane_widthout_print.setVisible(false);
        }
        this.dlOrder = dlOrder;
        this.dlEmployees = (DataLogicEmployees) m_App.getBean("com.telvozo.dao.DataLogicEmployees");
        this.avoirService = new AvoirService(dlOrder);
        this.ticketAvoirs = new HashMap<>();
        ticketsRestau = new HashMap<>();
        this.firstPayment = true;
        validpayment = false;
        linesToSend = new ArrayList<>();
        linesChoices = new ArrayList<>();
        adButtonPrintWithoutTicket(display_print_kitchen);
        second_pane.getChildren().clear();
        this.updatePayment = updatePayment;
        this.separe = separe;
        // Split mode uses 90 % of the screen width, 30 % for the lines and 70 % for payment, so a
        // 1920 px screen gives 518.4 and 1209.6; otherwise the payment pane alone takes 60 %, that
        // is 1152.
        if (separe) {
            left_pane.setPrefWidth((AppVarUtils.getScreenDimension().getWidth() * 0.9) * 0.3);
            right_payment_pane.setPrefWidth((AppVarUtils.getScreenDimension().getWidth() * 0.9) * 0.7);
            second_pane.add(left_pane, 0, 0);
            second_pane.add(right_payment_pane, 1, 0);

        } else {

            right_payment_pane.setPrefWidth((AppVarUtils.getScreenDimension().getWidth() * 0.6));
            second_pane.add(right_payment_pane, 0, 0);
        }
        loadProperties();
        printers = new ArrayList<>();
        productToSend = new ArrayList<>();
        printersLabel = new ArrayList<>();
        productEMP = new ArrayList<>();
        productSpLater = new ArrayList<>();
        productEmpLater = new ArrayList<>();
        optionsToprint = new ArrayList<>();
        // Customer names feed the autocomplete used by debit payments; a failed load leaves it
        // empty.
        if (AppLocal.MODE_DEBIT) {
            List<String> customerString = null;
            try {
                this.customers = mCustomerService.getCustomers();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (customers != null) {
                data = FXCollections.observableArrayList(customers);
                customerString = new ArrayList<>();
                for (CustomerInfo customer : customers) {
                    customerString.add(customer.getName());
                }
                listCustomer.getEntries().addAll(customerString);
            }
            // The suggestion popup is half of 60 % of the payment pane width, e.g. 1152 × 0.6 ×
            // 0.5 = 345.6.
            double widthListCustomer = (right_payment_pane.getPrefWidth() * 0.6) * 0.5;
            listCustomer.getEntriesPopup().setPrefWidth(widthListCustomer);
        }
        loadListEmployees();
        this.saveOrder = false;
        this.firstLine = true;
        this.newOrder = newOrder;
        this.dlSales = m_dlSales;
        this.ticket = ticket;
        widthPanePayment = 480;
        accepted = false;
        this.listChoices = new HashMap<>();
        int i = 0;
        totalOrder = ticket.getSumTotal();
        // A fixed discount becomes a percentage of the sum total: 5 off 50 gives 10.
        if (ticket.getTypeDiscount().equals("pourcentage")) {
            discountOrder = ticket.getDiscount();
        } else {
            discountOrder = (((ticket.getDiscount() * 100) / totalOrder));
        }
        double total = 0;
        // With a stage only unpaid lines are chosen, each for its units not yet paid, kept in
        // unit_help; without one every non-next line counts at full multiply and unit_help is left
        // as it was.
        if (stage != null) {
            for (TicketLineInfo line : ticket.getLines()) {
                if (!line.isPaid() && !line.isNext()) {
                    this.listChoices.put(i, line);
                    double diff = line.getMultiply() - line.getUnits_paid();
                    // Example: 3 units with 1 already paid at 4.00 and a 10 % discount add 2 ×
                    // 4.00 × 0.9 = 7.20.
                    total = total + (line.getPriceByUnit() * diff * (1-(discountOrder/100)));
                    line.setUnit_help(diff);
                }
                i++;
            }
        } else {
            for (TicketLineInfo line : ticket.getLines()) {
                if (!line.isNext()) {
                    this.listChoices.put(i, line);
                    total = total + (line.getPriceByUnit() * line.getMultiply() * (1-(discountOrder/100)));
                }
                i++;
            }
        }
        m_dTotal = total;
        label_Total.setText("TOTAL " + Formats.CURRENCY.formatValue(m_dTotal));
        remaining = m_dTotal;
        // Created here so paymentTPE and saveOrder can use slot 10 before getResult fills the
        // rest.
        result = new Object[11];
        printTicketKitchen = false;
        printTicket = false;
        leftToPay();
        right_footer_pane.getChildren().clear();
        text_carte_employee.getProperties().put("vkType", 4);
        textTR.getProperties().put("vkType", 4);
        textTA.getProperties().put("vkType", 4);

        loadPaneModePayment();
        // Cells are drawn by CustomCheckBoxListCell.
        listView.setCellFactory((Callback<ListView<CheckBoxCell>, ListCell<CheckBoxCell>>) (ListView<CheckBoxCell> listView) -> new CustomCheckBoxListCell());
        observableList = FXCollections.observableArrayList();
        m_listItems = new ArrayList<>();
        // Cells start checked and firstTime is true, so the first click clears this preselection,
        // as loadLines describes.
        firstTime = true;
        loadLines(true);
        // Created after loadLines; the cell listeners touch it only on a later click.
        m_aPaymentInfo = new ArrayList<>();
        if (this.updatePayment) {
            loadOldPayment();
        }
        // Banknote buttons show 5 to 200 in the configured currency format.
        btn_5.setText(Formats.CURRENCY.formatValue(5));
        btn_10.setText(Formats.CURRENCY.formatValue(10));
        btn_20.setText(Formats.CURRENCY.formatValue(20));
        btn_50.setText(Formats.CURRENCY.formatValue(50));
        btn_100.setText(Formats.CURRENCY.formatValue(100));
        btn_200.setText(Formats.CURRENCY.formatValue(200));
        Image imageCash = new Image(getClass().getResourceAsStream("/com/telvozo/images/change.png"));
        btn_cach.setGraphic(new ImageView(imageCash));
        Image imagebCb = new Image(getClass().getResourceAsStream("/com/telvozo/images/carteB.png"));
        btn_cb.setGraphic(new ImageView(imagebCb));
        Image imageTr = new Image(getClass().getResourceAsStream("/com/telvozo/images/ticketResto.png"));
        btn_tr.setGraphic(new ImageView(imageTr));
        Image imageFree = new Image(getClass().getResourceAsStream("/com/telvozo/images/avoir.png"));
        btn_free.setGraphic(new ImageView(imageFree));
        Image imageCheque = new Image(getClass().getResourceAsStream("/com/telvozo/images/check.png"));
        btn_cheque.setGraphic(new ImageView(imageCheque));
        Image imageCashDro = new Image(getClass().getResourceAsStream("/com/telvozo/images/cashdro.png"));
        btn_cashDro.setGraphic(new ImageView(imageCashDro));
        btn_cashGlory.setGraphic(new ImageView(imageCashDro));
        Image imageDebit = new Image(getClass().getResource("/com/telvozo/images/debit-card.png").toURI().toString(), 30, 30, false, false);
        btn_debit.setGraphic(new ImageView(imageDebit));
        btn_credit_employee.setGraphic(new ImageView(imageDebit));
        btn_loyalty_card.setGraphic(new ImageView(imageDebit));
        Image imageTwint = new Image(getClass().getResource("/com/telvozo/images/twint.png").toURI().toString(), 30, 30, false, false);
        btn_twint.setGraphic(new ImageView(imageTwint));
        Image imageChequeVacances = new Image(getClass().getResourceAsStream("/com/telvozo/images/cheque_vacances.png"));
        ImageView imageViewChequeVacances = new ImageView(imageChequeVacances);
        imageViewChequeVacances.setFitHeight(25);
        imageViewChequeVacances.setPreserveRatio(true);
        imageViewChequeVacances.setSmooth(true);
        imageViewChequeVacances.setCache(true);
        btn_cheque_vacances.setGraphic(imageViewChequeVacances);
        label_reste.setText("Reste \u00e0\u00a0 payer : " + Formats.CURRENCY.formatValue(remaining));
        // Enter in the voucher field: an empty field records remaining in the current mode,
        // otherwise scanTicketRestau checks the typed number. The "restaurant" argument matters
        // only in the employee credit branch of addPayment.
        textTR.setOnKeyReleased(event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                try {
                    if (textTR.getText().isEmpty()) addPayment(remaining, "restaurant"); else scanTicketRestau();
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });

        // Same for credit notes: empty records remaining, otherwise scanTicketAvoir looks up the
        // bar code.
        textTA.setOnKeyReleased(event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                try {
                    if (textTA.getText().isEmpty()) addPayment(remaining, "free"); else scanTicketAvoir();
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });
        // Consuming the event keeps the window open when closePopupPayements refuses, for example
        // while the coin machine reports status 7 or when a refund is declined.
        if (stage != null) {
            stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent we) {
                    if (!closePopupPayements()) {
                        we.consume();
                    }

                }
            });
        }
        if (this.dialog != null) {
            // For the Swing dialog the check runs in windowClosed, after the dialog is gone, so
            // its result cannot keep it open.
            dialog.addWindowListener(new WindowListener() {

                @Override
                public void windowOpened(java.awt.event.WindowEvent we) {

                }

                @Override
                public void windowClosing(java.awt.event.WindowEvent we) {

                }

                @Override
                public void windowClosed(java.awt.event.WindowEvent we) {
                    closePopupPayements();

                }

                @Override
                public void windowIconified(java.awt.event.WindowEvent we) {

                }

                @Override
                public void windowDeiconified(java.awt.event.WindowEvent we) {

                }

                @Override
                public void windowActivated(java.awt.event.WindowEvent we) {

                }

                @Override
                public void windowDeactivated(java.awt.event.WindowEvent we) {

                }
            });
        }
        bar = new ProgressBar();
        body_pane.getChildren().clear();
        body_pane.getChildren().add(keyborad_coins_pane);
        // The cashDro client is obtained before any mode is selected, since selectCashDro and
        // closePopupPayements call it.
        cashDro = CashDro.getInstance("admin", "<CASHDRO_PASSWORD>", "192.168.0.170");
        System.out.println("AppLocal.GLORY_ENABLED && gloryDirect " + gloryDirect);
        // gloryDirect opens the coin-machine pane and starts a sale at once; otherwise cash is the
        // starting mode.
        if (AppLocal.GLORY_ENABLED && gloryDirect) {
            System.out.println("!\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0");
            selectCashGlory();
        } else {
            selectCash();
        }
        if (AppLocal.CREDIT_EMPLOYEE){
            // Enter on the employee card field pays remaining from that employee's credit; the
            // "carte" source makes addPayment look the employee up by card.
            text_carte_employee.setOnKeyReleased(new EventHandler<KeyEvent>() {
                @Override
                public void handle(KeyEvent event) {
                    if (!event.getCode().equals(KeyCode.ENTER)) {
                        return;
                    }
                    try {
                        addPayment(remaining, "carte");
                    } catch (BasicException ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
            });
        }
        if (AppLocal.SAVE_ORDER_SLAVE && AppLocal.KITCHEN_COMPOSITE) {
            mTicketSharedService = TicketSharedService.getInstance();
        }
        if (AppLocal.KITCHEN_COMPOSITE) {
            orderService = OrderService.getInstance();
        }
        this.dlProduct = (DataLogicProduct) m_App.getBean("com.telvozo.dao.DataLogicProduct");
        this.printerSummaryKitchen = dlSales.getPrinterSummaryKitchen();
        // TicketService supplies the validity period check, the terminal calls and the order
        // saving used later.
        this.ticketService = TicketService.getInstance();
        this.ticketService.setMPopUpTicketDateError(scene);
        this.useTPE = useTPE ;
    }

    /**
     * Validates with kitchen and customer ticket printing.
     */
    public void ValiderPayment() {
        Valider(true,true);
    }

    /**
     * Validates without kitchen printing.
     */
    public void validWithoutPrintKitchen() {
        Valider(false,true);
    }

    /**
     * Validates without printing the customer ticket.
     */
    public void validWithoutPrint() {
        Valider(true,false);
    }

    /**
     * Finishes the current step. Outside a valid period the pop-up closes and TicketService shows
     * its alert. When paidAll holds the pop-up closes with validpayment set, a new order also
     * marking the chosen and free lines paid; otherwise saveOrder stores the chosen part and the
     * pop-up stays open for the rest. Errors are logged and leave the pop-up open.
     */
    public void Valider(boolean printKitchen, boolean print_ticket) {
        if (ticketService.isValidPeriod()) {
            try {
                listView.setDisable(false);
                // Kitchen printing is dropped for tickets whose sender matches either of the two
                // names here, compared without case.
                printKitchen = printKitchen && (ticket.getSent_from() == null || (!ticket.getSent_from().equalsIgnoreCase("Tabletto") && !ticket.getSent_from().equalsIgnoreCase("caisse")));
                printTicketKitchen = printKitchen;
                printTicket = print_ticket;
                if (newOrder) {
                    if (paidAll()) {
                        for (Integer index : listChoices.keySet()) {
                            ticket.getLine(index).setPaid(true);
                        }
                        for (TicketLineInfo line : ticket.getLines()) {
                            if (line.isFree()) {
                                line.setPaid(true);
                            }
                        }
                        validpayment = true;
                        if (stage != null) {
                            stage.close();
                        } else {
                            dialog.dispose();

                        }
                    } else {
                        saveOrder(printKitchen, false,print_ticket);
                        firstPayment = false;
                    }
                } else {
                    if (paidAll()) {
                        validpayment = true;
                        if (stage != null) {
                            stage.close();
                        } else {
                            dialog.dispose();
                        }
                    } else {
                        // A stored order is saved without kitchen printing and with oldOrder, so
                        // the rest is reloaded from the database.
                        saveOrder(false, true,print_ticket);
                    }
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            close();
            ticketService.alert();
        }
    }

    /**
     * In split mode, true only if every unpaid line is chosen and each chosen line is covered in
     * full, units_paid plus unit_help equal to multiply, e.g. 1 + 2 for a line of 3. Outside split
     * mode everything is paid in one go, so it returns true.
     */
    public boolean paidAll() {
        if (separe) {
            boolean sameSize = ticket.getLinesNotPaidCount() == listChoices.size();
            boolean paidAllUnit = true;
            for (TicketLineInfo line : listChoices.values()) {
                double unit = line.getUnits_paid() + line.getUnit_help();
                if (line.getMultiply() != unit) {
                    paidAllUnit = false;
                    break;
                }
            }
            return sameSize && paidAllUnit;
        } else {
            return true;
        }
    }

    /**
     * Closes without any device check and leaves accepted false, unlike closePopUp.
     */
    public void close() {
        this.accepted = false;
        if (stage != null) {
            stage.close();
        } else {
            dialog.dispose();
        }
    }

    /**
     * Switches to cash unless a coin-machine operation, a cashDro task or a terminal call is in
     * progress, each refused with its own notice. The keypad comes back with remaining prefilled
     * in label_price, so pressing add pays exactly what is due, while the first digit typed
     * replaces the prefill.
     */
    public void selectCash() {
        if (gloryOccuped) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
                    NPosition.BOTTOM_RIGHT);
        } else {
            if (cheacker != null
                    && (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED
                    || cheacker.getState() == Worker.State.READY)) {
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
                        NPosition.BOTTOM_RIGHT);
            } else

            if (wait_for_response_tpe){
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .", 4000,
                        NPosition.BOTTOM_RIGHT);

                }else {
                typePayment = "cash";
                selectBtnPayment(btn_cach);
                deselectBtnPayment(btn_cb);
                deselectBtnPayment(btn_tr);
                deselectBtnPayment(btn_free);
                deselectBtnPayment(btn_cheque);
                deselectBtnPayment(btn_cashDro);
                deselectBtnPayment(btn_cashGlory);
                deselectBtnPayment(btn_debit);
                deselectBtnPayment(btn_credit_employee);
                deselectBtnPayment(btn_loyalty_card);
                deselectBtnPayment(btn_twint);
                deselectBtnPayment(btn_cheque_vacances);

                right_footer_pane.getChildren().clear();
                body_pane.getChildren().clear();
                body_pane.getChildren().add(keyborad_coins_pane);
                this.first_click_payment = true;
                fill_label_price = true;
                label_price.setText(Formats.DOUBLE.formatValue(remaining));
                loadPaneCoins();
                // Cancels a coin-machine sale that is still listening and busy.
                doEndListeningGlory();
            }
        }
    }

	/**
	 * Same switch as selectCash for card payments; with useTPE set, addPayment then sends the
	 * amount to the terminal.
	 */
	public void selectCB() {
		if (this.gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (null != this.cheacker && (this.cheacker.getState() == Worker.State.RUNNING
				|| this.cheacker.getState() == Worker.State.SCHEDULED || this.cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else {
			this.typePayment = "cb";
			this.first_click_payment = true;
			this.fill_label_price = true;
			this.label_price.setText(Formats.DOUBLE.formatValue(remaining));
			this.deselectBtnPayment(this.btn_cach);
			this.selectBtnPayment(this.btn_cb);
			this.deselectBtnPayment(this.btn_tr);
			this.deselectBtnPayment(this.btn_free);
			this.deselectBtnPayment(this.btn_cheque);
			this.deselectBtnPayment(this.btn_cashDro);
			this.deselectBtnPayment(this.btn_cashGlory);
			this.deselectBtnPayment(this.btn_debit);
			this.deselectBtnPayment(this.btn_credit_employee);
			this.deselectBtnPayment(this.btn_loyalty_card);
			this.deselectBtnPayment(this.btn_twint);
			this.deselectBtnPayment(this.btn_cheque_vacances);
			this.right_footer_pane.getChildren().clear();
			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(this.keyborad_coins_pane);
			this.loadPaneCoins();
			this.doEndListeningGlory();
		}
	}

	/**
	 * Switches to debit, showing the customer picker in place of the banknotes; label_price keeps
	 * whatever it held.
	 */
	public void selectDebit() {
		if (this.gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (null != this.cheacker && (this.cheacker.getState() == Worker.State.RUNNING
				|| this.cheacker.getState() == Worker.State.SCHEDULED || this.cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (this.wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else {
			this.typePayment = "debit";
			this.deselectBtnPayment(this.btn_cach);
			this.deselectBtnPayment(this.btn_cb);
			this.deselectBtnPayment(this.btn_tr);
			this.deselectBtnPayment(this.btn_free);
			this.deselectBtnPayment(this.btn_cheque);
			this.deselectBtnPayment(this.btn_cashDro);
			this.deselectBtnPayment(this.btn_cashGlory);
			this.selectBtnPayment(this.btn_debit);
			this.deselectBtnPayment(this.btn_credit_employee);
			this.deselectBtnPayment(this.btn_loyalty_card);
			this.deselectBtnPayment(this.btn_twint);
			this.deselectBtnPayment(this.btn_cheque_vacances);
			this.right_footer_pane.getChildren().clear();
			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(this.keyborad_coins_pane);
			this.loadPaneDebit();
			this.doEndListeningGlory();
		}
	}

	/**
	 * Switches to ticket restaurant: label_price is emptied and no longer follows line changes,
	 * textTR is shown in the footer with focus so a scanner can type into it, and the multiplier
	 * is reset to 1.
	 */
	public void selectTR() {
		if (this.gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (null != this.cheacker && (this.cheacker.getState() == Worker.State.RUNNING
				|| this.cheacker.getState() == Worker.State.SCHEDULED || this.cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (this.wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else {
			this.typePayment = "ticketresto";
			this.deselectBtnPayment(this.btn_cach);
			this.deselectBtnPayment(this.btn_cb);
			this.selectBtnPayment(this.btn_tr);
			this.deselectBtnPayment(this.btn_free);
			this.deselectBtnPayment(this.btn_cheque);
			this.deselectBtnPayment(this.btn_cashDro);
			this.deselectBtnPayment(this.btn_cashGlory);
			this.deselectBtnPayment(this.btn_debit);
			this.deselectBtnPayment(this.btn_credit_employee);
			this.deselectBtnPayment(this.btn_loyalty_card);
			this.deselectBtnPayment(this.btn_twint);
			this.deselectBtnPayment(this.btn_cheque_vacances);

			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(this.keyborad_coins_pane);
			this.fill_label_price = false;
			this.label_price.setText("");
			this.right_footer_pane.getChildren().clear();
			this.right_footer_pane.add(this.textTR, 0, 0);
			this.textTR.requestFocus();
			loadPaneMultiplTR();

			this.doEndListeningGlory();
		}
	}

	/**
	 * Switches to credit notes with textTA focused in the footer and an empty amount, so a credit
	 * note is scanned or its full remaining is paid with Enter.
	 */
	public void selectFree() {
		if (this.gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (null != this.cheacker && (this.cheacker.getState() == Worker.State.RUNNING
				|| this.cheacker.getState() == Worker.State.SCHEDULED || this.cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (this.wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else {
			this.typePayment = "free";
			this.deselectBtnPayment(this.btn_cach);
			this.deselectBtnPayment(this.btn_cb);
			this.deselectBtnPayment(this.btn_tr);
			this.selectBtnPayment(this.btn_free);
			this.deselectBtnPayment(this.btn_cheque);
			this.deselectBtnPayment(this.btn_cashDro);
			this.deselectBtnPayment(this.btn_cashGlory);
			this.deselectBtnPayment(this.btn_debit);
			this.deselectBtnPayment(this.btn_credit_employee);
			this.deselectBtnPayment(this.btn_loyalty_card);
			this.deselectBtnPayment(this.btn_twint);
			this.deselectBtnPayment(this.btn_cheque_vacances);
			this.right_footer_pane.getChildren().clear();
			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(this.keyborad_coins_pane);
			this.right_footer_pane.getChildren().clear();
			this.right_footer_pane.add(this.textTA, 0, 0);
			this.textTA.requestFocus();
			this.fill_label_price = false;
			this.label_price.setText("");
			loadPaneCoins();
			this.doEndListeningGlory();
		}
	}

	/**
	 * Switches to cheque with remaining prefilled, like selectCash.
	 */
	public void selectCheque() {
		if (this.gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (null != this.cheacker && (this.cheacker.getState() == Worker.State.RUNNING
				|| this.cheacker.getState() == Worker.State.SCHEDULED || this.cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (this.wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else {
			this.typePayment = "cheque";
			this.deselectBtnPayment(this.btn_cach);
			this.deselectBtnPayment(this.btn_cb);
			this.deselectBtnPayment(this.btn_tr);
			this.deselectBtnPayment(this.btn_free);
			this.selectBtnPayment(this.btn_cheque);
			this.deselectBtnPayment(this.btn_cashDro);
			this.deselectBtnPayment(this.btn_cashGlory);
			this.deselectBtnPayment(this.btn_debit);
			this.deselectBtnPayment(this.btn_credit_employee);
			this.deselectBtnPayment(this.btn_loyalty_card);
			this.deselectBtnPayment(this.btn_twint);
			this.deselectBtnPayment(this.btn_cheque_vacances);
			this.right_footer_pane.getChildren().clear();
			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(this.keyborad_coins_pane);

			this.first_click_payment = true;
			this.fill_label_price = true;
			this.label_price.setText(Formats.DOUBLE.formatValue(remaining));
			loadPaneCoins();
			this.doEndListeningGlory();
		}
	}

	/**
	 * Switches to cashDro only when it is not already the mode and doTest() returns 1, then shows
	 * the cashDro pane and starts a sale for remaining at once; every other case shows the
	 * connection-failure notice. The voucher and card fields are hidden while this pane is shown.
	 */
	public void selectCashDro() {
		if (this.gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (this.wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else if (!this.typePayment.equals("cashdro") && cashDro.doTest() == 1) {
			this.typePayment = "cashdro";
			this.deselectBtnPayment(this.btn_cach);
			this.deselectBtnPayment(this.btn_cb);
			this.deselectBtnPayment(this.btn_tr);
			this.deselectBtnPayment(this.btn_free);
			this.deselectBtnPayment(this.btn_cheque);
			this.deselectBtnPayment(this.btn_cashGlory);
			this.selectBtnPayment(this.btn_cashDro);
			this.deselectBtnPayment(this.btn_debit);
			this.deselectBtnPayment(this.btn_credit_employee);
			this.deselectBtnPayment(this.btn_loyalty_card);
			this.deselectBtnPayment(this.btn_twint);
			this.deselectBtnPayment(this.btn_cheque_vacances);
			this.montant_text.setText(Formats.DOUBLE.formatValue(remaining));

			// Pay is disabled while remaining is negative, as there is nothing to collect.
			this.payButton.setDisable(remaining < 0.0);
			this.cancelButton.setDisable(true);
			this.finishButton.setDisable(true);

			this.totalIn_label.setText(Formats.CURRENCY.formatValue(0));
			this.totalRest_label.setText(Formats.CURRENCY.formatValue(remaining));

			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(this.cashdro_pane);
			this.textTR.setVisible(false);
			this.textTA.setVisible(false);
			this.text_carte_employee.setVisible(false);

			new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Connexion au CashDro a réussis.", 4000,
					NPosition.BOTTOM_RIGHT);

			this.doEndListeningGlory();
			this.doSaleOnCashDro();
		} else {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Connexion au CashDro a echoué.", 4000,
					NPosition.BOTTOM_RIGHT);
		}
	}

	/**
	 * Saisie d'un chiffre : multiplicateur TR si actif, sinon ajout au montant.
	 */
	private void selectNum(int number) {
		// The first digit after a mode change replaces the prefilled amount: "17.40" followed by 2
		// and 0 reads "20".
		if (this.first_click_payment) {
			this.label_price.setText("");
			this.first_click_payment = false;
		}
		// A digit replaces the multiplier rather than extending it, so the multiplier stays
		// between 0 and 9.
		if (this.CHOOSE_MULTIPL) {
			this.MULTIPL_TR = number;
			this.multipl_tr.setText("* " + this.MULTIPL_TR);
		} else {
			this.label_price.setText(this.label_price.getText() + number);
		}
	}

	/**
	 * Digit keys 0 to 9 all go through selectNum.
	 */
	public void select0() {
		selectNum(0);
	}

	public void select1() {
		selectNum(1);
	}

	public void select2() {
		selectNum(2);
	}

	public void select3() {
		selectNum(3);
	}

	public void select4() {
		selectNum(4);
	}

	public void select5() {
		selectNum(5);
	}

	public void select6() {
		selectNum(6);
	}

	public void select7() {
		selectNum(7);
	}

	public void select8() {
		selectNum(8);
	}

	public void select9() {
		selectNum(9);
	}

	/**
	 * A point is added only after at least one character, so the amount never starts with one.
	 */
	public void selectPoint() {
		if (this.label_price.getText().length() >= 1) {
			this.label_price.setText(this.label_price.getText() + ".");
		}
	}

	/**
	 * Removes the last character; nothing happens on an empty amount.
	 */
	public void selectBack() {
		if (this.label_price.getText().length() >= 1) {
			this.label_price.setText(this.label_price.getText().substring(0, this.label_price.getText().length() - 1));
		}
	}

	/**
	 * These overloads pass null for the employee source and loyalty card they do not carry.
	 */
	private void addPayment(double m_dPaid) throws BasicException {
		this.addPayment(m_dPaid, null, null);
	}

	private void addPayment(double m_dPaid, String source_payment_employee) throws BasicException {
		this.addPayment(m_dPaid, source_payment_employee, null);
	}

	private void addPayment(double m_dPaid, LoyaltyCardInfo mLoyaltyCardInfo) throws BasicException {
		this.addPayment(m_dPaid, null, mLoyaltyCardInfo);
	}

	/**
	 * @param m_dPaid
	 * @param source_payment_employee carte or name
	 * @param mLoyaltyCardInfo
	 * @throws BasicException
	 */
	public void addPayment(double m_dPaid, String source_payment_employee, LoyaltyCardInfo mLoyaltyCardInfo)
			throws BasicException {

		// Builds one PaymentInfo for typePayment and hands it to addPayment(PaymentInfo, ...).
		// Most modes follow one rule: when the tender covers remaining the first amount is capped
		// at remaining and the second keeps the tender, otherwise both equal the tender. Example:
		// remaining 17.40 and a 20 cash note give 17.40 and 20, and remaining becomes -2.60, shown
		// as change.
		PaymentInfo payment = null;
		double total_paid = 0D;
		Employee employee = null;

		// Nothing is recorded once remaining is zero or less.
		if (remaining > 0) {
			// The line list is locked once money is taken, so the selection cannot change under
			// the payments; deletePayment unlocks it when remaining is back to m_dTotal.
			this.listView.setDisable(true);
			switch (typePayment) {
				case "cash":// espece
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("Espece", remaining, m_dPaid);

					} else {
						payment = new PaymentInfo("Espece", m_dPaid, m_dPaid);
					}
					// ++index gives the payment a new key for ticketAvoirs and ticketsRestau.
					payment.setIndex(++index);
					break;

				case "debit":// debit

					// The debit customer is found by the name in listCustomer; no match throws
					// BasicException, which the button handlers log.
					CustomerInfo customer = mCustomerService.findeOneByName(this.listCustomer.getText());

					if (customer == null) {
						throw new BasicException();
					}
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("Debit", remaining, m_dPaid, this.transfer_num.getText(),
								customer.getId());
					} else {
						payment = new PaymentInfo("Debit", m_dPaid, m_dPaid, this.transfer_num.getText(),
								customer.getId());
					}
					payment.setIndex(++index);
					break;

				case "cashdro":// espece
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("Cashdro", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("Cashdro", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;
				case "cashglory":// espece
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("cashGlory", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("cashGlory", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;
				case "ticketresto":// TR
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("Ticket Resto", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("Ticket Resto", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;
				case "free":
					if ((m_dPaid - remaining) >= 0) {

						payment = new PaymentInfo("Avoir", remaining, m_dPaid);

					} else {
						payment = new PaymentInfo("Avoir", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;
				case "cheque":// cheque
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("cheque", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("cheque", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;

				case "cb":// cb
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("CB", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("CB", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);

					/*
					 * pour les tpe
					 */
					if (this.useTPE) {
						// With a terminal the payment goes to paymentTPE, which records it later
						// on the JavaFX thread, so this call returns without recording it.
						this.paymentTPE(payment, m_dPaid);// paiement par tpe

						return;
					} else
						break;
				case "creditEmployee":// Credit
					// "carte" looks the employee up by the scanned card, any other source by the
					// name in listEmployee.
					if (null != source_payment_employee && source_payment_employee.equalsIgnoreCase("carte")) {
						employee = dlEmployees.getEmployeeByCarte(this.text_carte_employee.getText());
					} else {
						employee = dlEmployees.getEmployeesByName(this.listEmployee.getText());
					}

					if (employee != null) {
						total_paid = getTotalPaidByEmp(employee.getId());
						// Available credit is the stored credit minus what this session already
						// drew, rounded, and the tender is capped at it: credit 15 with 5 used and
						// 20 tendered records 10.
						double credit_employee = NumericUtils.round(employee.getCredit() - total_paid);
						if (credit_employee != 0) {
							if (credit_employee < m_dPaid) {
								m_dPaid = credit_employee;
							}
							if ((m_dPaid - remaining) >= 0) {
								payment = new PaymentInfo("Crédit Employé", remaining, m_dPaid, employee.getId());
							} else {
								payment = new PaymentInfo("Crédit Employé", m_dPaid, m_dPaid, employee.getId());
							}
							payment.setIndex(++index);
						} else
							new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Cet employé n'a pas de crédit.", 1500,
									NPosition.BOTTOM_RIGHT);
						// The card field is cleared whether or not a payment was built.
						this.text_carte_employee.setText("");
					} else {
						new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Employé introuvable.", 1500,
								NPosition.BOTTOM_RIGHT);
					}
					break;
				case "loyaltyCard":
					// Returns null when the card is refused, after its own notice.
					payment = this.addPaymentLoyaltyCard(mLoyaltyCardInfo, m_dPaid);
					break;
				case "twint":
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("Twint", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("Twint", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;
				case "cheque vacances":
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("Chèque vacances", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("Chèque vacances", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;

			}

			// payment is null for refused employee or loyalty payments and for a mode key without
			// a case, and the recording overload skips null; a cb payment with the terminal is
			// left to paymentTPE.
			if (this.typePayment != null) {
				if (this.typePayment != null && !(this.typePayment.equals("cb") && this.useTPE)) {
					addPayment(payment, m_dPaid, mLoyaltyCardInfo);
				}
			}
		}
	}

	/**
	 * Returns the list this controller keeps updating, not a snapshot.
	 */
	public List<PaymentInfo> getSelectedPayments() {
		return this.m_aPaymentInfo;
	}

     
    public void  insertTR(){
    }

    /**
     * Starts a cashDro sale for the amount in montant_text, read with the comma replaced by a
     * point. Code 1 shows a progress bar bound to a new polling task on a daemon thread. Code -2
     * means busy: the message is posted to the JavaFX thread and the whole call is scheduled again
     * three seconds later.
     */
    public void doSaleOnCashDro(){
        payButton.setDisable(true);
        cancelButton.setDisable(false);
        finishButton.setDisable(false);
        String replace = montant_text.getText().replace(',' , '.');
        double m_dPaid = Double.parseDouble(replace);
        // doSale receives the user name and the amount; the "code" field of its answer decides the
        // next step.
        JSONObject operationResult = cashDro.doSale(AppLocal.user.getName(), m_dPaid) ;
        if(operationResult.getInt("code") == 1){
            right_footer_pane.getChildren().clear();
             right_footer_pane.add(bar, 0, 0);
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande enregistré dans CashDro.", 1500, NPosition.BOTTOM_RIGHT);
            // The "data" field is the operation id that the polling task queries.
            idOperationCashDro = operationResult.getString("data") ; 
            cheacker = new OperationCheackerSales(idOperationCashDro , "sale") ;
            bar.progressProperty().bind(cheacker.progressProperty());
            cheackerThread = new Thread(cheacker);
            // Daemon, so a running poll does not keep the JVM alive.
            cheackerThread.setDaemon(true);
            cheackerThread.start();
            

        }else if(operationResult.getInt("code") == -2){
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    right_footer_pane.getChildren().clear();
                    loadingCashDro.setStyle("-fx-text-fill: red ; -fx-background-color : white ; -fx-alignment-adjust: center;");
                    loadingCashDro.setText("CashDro est occupé .");
                    right_footer_pane.add(loadingCashDro, 0, 0);
                }
            });
            // The retry scheduler is created once, with a daemon thread, and reused for every
            // later retry.
            if (scheduler == null) {
                scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
                    Thread t = new Thread(r);
                    t.setDaemon(true);
                    return t;
                });
            }
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    doSaleOnCashDro();
                }
            }, 3, TimeUnit.SECONDS);
        }
        
        
    }

    /**
     * Starts a cashDro payout of total, used to give back cashDro payments when one is deleted or
     * the pop-up closes. All three buttons stay disabled until the polling task ends; its thread
     * is non-daemon, so the JVM waits for it before exiting.
     */
    public void doPaymentOnCashDro(double total){
        payButton.setDisable(true);
        cancelButton.setDisable(true);
        finishButton.setDisable(true);
        JSONObject operationResult = cashDro.doPayment(AppLocal.user.getName(), total) ;
        if(operationResult.getInt("code") == 1){
            right_footer_pane.getChildren().clear();
            right_footer_pane.add(bar, 0, 0);
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Payement en cours .", 4000, NPosition.BOTTOM_RIGHT);
            idOperationCashDro = operationResult.getString("data") ;
            cheacker = new OperationCheackerSales(idOperationCashDro , "payment") ;
            bar.progressProperty().bind(cheacker.progressProperty());
            cheackerThread = new Thread(cheacker);
            cheackerThread.setDaemon(false);
            cheackerThread.start();

        }
        
    }

    /**
     * Fills printers and productToSend for the kitchen. Diver lines are skipped, and a next marker
     * becomes a placeholder line flagged next so the printout keeps the separation. A menu line is
     * sent when any of its products or the menu product itself has a printer other than -1, a
     * plain line when its product has one. Each printer is added once, compared by id, and errors
     * are logged per line so one failing lookup does not stop the rest.
     */
    public void prepareTicketCuisine(TicketInfo newTicket) {
        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productSpLater.clear();
        productEmpLater.clear();
        for(TicketLineInfo line : newTicket.getLines() ){
            if(!line.isDiver()){
                if(!line.isNext()){
                    if(line.isMenu()){
                        boolean sendProduct = false ;  
                        try {
                            for (ProductTicket product : line.getListProducts()) {
                                if(product.getPrinterID() != -1){
                                    sendProduct = true ; 
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                    // found stays -1 when no printer with this id is in the list
                                    // yet.
                                    int found = -1 ;
                                    for(PrinterInfo printer : printers){
                                        if(printer.getId() == printerTmp.getId()){
                                            found = 1 ; 
                                        }
                                    }
                                    if(found == -1){
                                        printers.add(printerTmp);
                                    }
                                }
                            }
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if(productTmp.getPrinterID() != -1){
                                sendProduct = true ; 
                                line.setPrinterID(productTmp.getPrinterID());
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                int found = -1 ;
                                for(PrinterInfo printer : printers){
                                    if(printer.getId() == printerTmp.getId()){
                                        found = 1 ; 
                                    }
                                }
                                if(found == -1){
                                    printers.add(printerTmp);
                                }
                            }
                            if(sendProduct){
                                productToSend.add(line);
                            }


                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage() , ex);
                        }
                        
                    }else{
                        try{
                        ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                        if(productTmp.getPrinterID() != -1){
                            line.setPrinterID(productTmp.getPrinterID());
                            productToSend.add(line);
                            PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                            int found = -1 ;
                            for(PrinterInfo printer : printers){
                                if(printer.getId() == printerTmp.getId()){
                                    found = 1 ; 
                                }
                            }
                            if(found == -1){
                                printers.add(printerTmp);
                            }
                        }
                        }catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage() , ex);
                                }
                    }
                }else{
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);
                }
            }
                
        }
        
    }

    /**
     * Collects supplements with a printer other than -1 into optionsToprint, each with its parent
     * line's quantity, and adds their printers when not already listed. It does not clear
     * printers, so it runs after prepareTicketCuisine, which does.
     */
    public void prepareTicketOptions(TicketInfo newTicket) {
        optionsToprint.clear() ;
        for(TicketLineInfo line : newTicket.getLines()){
            if (!line.isDiver()) {
                if(!line.isNext()){
                    for(OptionItemOrder supplement : line.getListSupplements()){
                        try {
                            if(supplement.getPrinter() != -1){
                                supplement.setQuantity_product(line.getMultiply());
                                optionsToprint.add(supplement);
                                PrinterInfo printerTmp = dlSales.getPrinterByID(supplement.getPrinter());
                                // A printer that is not found is skipped, while the supplement is
                                // still kept.
                                if(printerTmp != null){
                                int found = -1 ;
                                for(PrinterInfo printer : printers){
                                    if(printer.getId() == printerTmp.getId()){
                                        found = 1 ; 
                                    }
                                }
                                if(found == -1){
                                    printers.add(printerTmp);
                                }
                                }
                                
                            }
                    } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage() , ex);
                    }
                    
                    }
                }
            }
            
        }
        
    }

    /**
     * Fills and returns the result array: 0 payments, 1 validpayment, 2 firstPayment, 3 lines, 4
     * discount percentage, 5 credit notes, 6 kitchen print flag, 7 vouchers, 8 change, 9 ticket
     * print flag; slot 10 keeps the holder ticket set by paymentTPE. The same array is filled
     * again on each call.
     */
    public Object[] getResult() {
        result[0] = m_aPaymentInfo;
        result[1] = validpayment ;
        result[2] = firstPayment ;
        // For a new order slot 3 holds all ticket lines; otherwise the chosen lines plus the free
        // lines.
        if(newOrder){
            result[3] = ticket.getLines();
        }else{
            List<TicketLineInfo> lines = new ArrayList<TicketLineInfo>();
            lines.addAll(listChoices.values());
            for(TicketLineInfo line : ticket.getLines()){
                if(line.isFree()){
                    lines.add(line);
                }
            }
            result[3] = lines ;
        }
        result[4] = discountOrder ;
        result[5] = ticketAvoirs;
        result[6] = printTicketKitchen ;
        result[7] = ticketsRestau ; 
        result[8] = rendu ;
        result[9] = printTicket ; 
        
        return result;
    }

    /**
     * Banknote buttons record a fixed tender in the current mode; failures, such as debit without
     * a customer, are only logged.
     */
    public void add5() {
        try {
            addPayment(5);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
        }
    }

    public void add10() {
        try {
            addPayment(10);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
        }
    }

    public void add20() {
        try {
            addPayment(20);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
        }
    }

    public void add50() {
        try {
            addPayment(50);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
        }
    }

    public void add100() {
        try {
            addPayment(100);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
        }
    }

    public void add200() {
        try {
            addPayment(200);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
        }
    }

    /**
     * Records the amount typed in label_price, read with the comma as a point; an empty label does
     * nothing. Debit first requires a customer; cashdro and cashglory show the device label in the
     * footer. For ticket restaurant with the multiplier armed above 1 the amount is recorded
     * MULTIPL_TR times, so 9.50 × 3 gives three payments of 9.50. The multiplier resets after any
     * add.
     */
    public void addTotal() throws BasicException {
        if(wait_for_response_tpe){
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .", 4000, NPosition.BOTTOM_RIGHT);
        }else{
            if(!label_price.getText().isEmpty()){
                final String replace = label_price.getText().replace(',', '.');
                double m_dPaid = Double.parseDouble(replace);
                if(typePayment.equals("debit")){
                    //check if customer is chosen .
                    CustomerInfo customer = mCustomerService.findeOneByName(listCustomer.getText());
                    // The notice is shown and the exception thrown, so the caller's handler logs
                    // it and nothing is recorded.
                    if(customer == null){
                         new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Payement en Débit echoué, veuillez sélctionner un client.", 1500, NPosition.CENTER);
                         throw new BasicException() ;
                    }else{
                        addPayment(m_dPaid);
                    }
                }else{
                    if(typePayment.equalsIgnoreCase("cashdro")){
                        right_footer_pane.getChildren().clear();
                        right_footer_pane.add(loadingCashDro, 0, 0);
                        right_footer_pane.setVisible(true);

                    }
                    if(typePayment.equalsIgnoreCase("cashglory")){
                        right_footer_pane.getChildren().clear();
                        right_footer_pane.add(loadingCashDro, 0, 0);
                        right_footer_pane.setVisible(true);

                    }
                    // The multiplier applies only in ticket restaurant mode and only when armed
                    // above 1.
                    if (typePayment.equals("ticketresto") && IS_MULTIPL_TR && MULTIPL_TR > 1) {
                        for (int i = 0; i < MULTIPL_TR; i++) {
                            addPayment(m_dPaid);
                        }
                    } else {
                        addPayment(m_dPaid);
                    }
                }
                IS_MULTIPL_TR = false ;
                MULTIPL_TR = 1 ;
                multipl_tr.setText("* " + MULTIPL_TR);
            }
        }
    }

    /**
     * cancelType must be set before cancel(), because OperationCheackerSales.cancelled reads it.
     */
    public void cancelCashDroSale(){
        cancelType = "C" ; 
        cheacker.cancel();
    }

    /**
     * "F" makes cancelled() finish the operation on the device and record the net amount inserted.
     */
    public void finishCashDroSale(){
        cancelType = "F" ; 
        cheacker.cancel();
    }

    /**
     * Moves the button from the btn_payment to the btn_payment_selected style class; calling it
     * twice changes nothing.
     */
    private void selectBtnPayment(Button btn){
        if(btn.getStyleClass().contains("btn_payment")){
        btn.getStyleClass().remove("btn_payment");
        }
        if(!btn.getStyleClass().contains("btn_payment_selected")){
            btn.getStyleClass().add("btn_payment_selected");
        }
        
    }

    /**
     * The reverse of selectBtnPayment.
     */
    private void deselectBtnPayment(Button btn){
        if(btn.getStyleClass().contains("btn_payment_selected")){
        btn.getStyleClass().remove("btn_payment_selected");
        }
        if(!btn.getStyleClass().contains("btn_payment")){
            btn.getStyleClass().add("btn_payment");
        }
    }

    /**
     * Toggles whether digits set the multiplier and arms it; pressing again returns digits to the
     * amount and keeps the multiplier chosen.
     */
    public void addMultiplTr(){
        CHOOSE_MULTIPL = !CHOOSE_MULTIPL ;
        IS_MULTIPL_TR = true ;
    }

    /**
     * Rebuilds the payment rows: name, amount paid and a delete button at 50, 30 and 10 % of a row
     * width that is 35 % of the payment pane share. Example: 1920 px without split gives 1920 ×
     * 0.6 × 0.35 = 403.2, so 201.6, 120.96 and 40.32.
     */
    public void loadPayment(){
        payment_pane.getChildren().clear();
        double widthPaneLoadPayment;
        if(separe){
         widthPaneLoadPayment = AppVarUtils.getScreenDimension().getWidth() * 0.9 * 0.7 * 0.35;   
        }else{
         widthPaneLoadPayment = AppVarUtils.getScreenDimension().getWidth() * 0.6 * 0.35;
        }
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            FlowPane panePayment = new FlowPane();
            panePayment.setPrefWidth(widthPaneLoadPayment);
            panePayment.setPrefHeight(20);
            Label namePayment = new Label(paymentInfo.getName());
            Label totalPayment = new Label(paymentInfo.printPaid());
            Button btnDelete = new Button("X");
            btnDelete.getStyleClass().add("btn_delete_list");
            namePayment.setPrefWidth(panePayment.getPrefWidth() * 0.5);
            totalPayment.setPrefWidth(panePayment.getPrefWidth() * 0.3);
            btnDelete.setPrefWidth(panePayment.getPrefWidth() * 0.1);
            panePayment.getChildren().add(namePayment);
            panePayment.getChildren().add(totalPayment);
            panePayment.getChildren().add(btnDelete);
            // Each button captures its own PaymentInfo, so deletePayment receives exactly that
            // row's payment.
            btnDelete.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            deletePayment(paymentInfo);
                        }
                    });
            payment_pane.getChildren().add(panePayment) ;
        }
        
    }

    /**
     * Undoes a payment: remaining grows by the amount paid, the entry and its credit note or
     * voucher go, the loyalty balance is refreshed, change is reduced and other payments take back
     * the excess. The footer then follows the new sign of remaining. Money taken by a device is
     * paid back through it: cashdro by doPaymentOnCashDro, cashGlory by doPaymentOnCashGlory.
     */
    public void deletePayment(PaymentInfo paymentInfo) {
        // in case the coin machine is occupied
        if (paymentInfo.getName().equalsIgnoreCase("cashGlory") && gloryOccuped) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le Monnayeur est occupé.Réessayer quand il est pret.", 1500, NPosition.BOTTOM_RIGHT);
        } else {
            // Paid, not the capped total, goes back: deleting a 20 cash note that covered 17.40
            // turns remaining -2.60 into 17.40.
            remaining = remaining + paymentInfo.getPaid();
            m_aPaymentInfo.remove(paymentInfo);
            // Entries are matched by the payment index and removed only for the matching payment
            // name.
            if(ticketAvoirs.get(paymentInfo.getIndex()) != null && paymentInfo.getName().equalsIgnoreCase("avoir")){
                ticketAvoirs.remove(paymentInfo.getIndex());
            }
            if(ticketsRestau.get(paymentInfo.getIndex()) != null && paymentInfo.getName().equalsIgnoreCase("Ticket Resto")){
                ticketsRestau.remove(paymentInfo.getIndex());
            }
            // The balance is refreshed from the ticket customer's first card, now that this
            // payment no longer counts against it.
            if (paymentInfo.getName().equalsIgnoreCase("Carte Fidélité") && ticket.getCustomer().getLoyaltyCardCollection()!= null && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
                refreshSoldeCustomer((LoyaltyCardInfo) ticket.getCustomer().getLoyaltyCardCollection().get(0));
            }
            // rendu drops by the amount paid, or to 0 when that amount is larger.
            rendu = paymentInfo.getPaid() <= rendu ? rendu - paymentInfo.getPaid() : 0;
            checkPaymentAfterDelete(paymentInfo.getPaid());
            this.loadPayment();

            label_price.setText("");
            // With no payment counted any more the line list is unlocked again.
            if (NumericUtils.round(remaining) == NumericUtils.round(m_dTotal)) {
                listView.setDisable(false);
            }
            // The footer follows the sign of remaining, as in addPayment(PaymentInfo, ...).
            if (remaining > 0) {
                leftToPay();
                right_footer_pane.getChildren().clear();
                accepted = false;
            } else if (remaining < 0) {
                refreshValidPane();
            } else {
                showTerminer();
            }
            if(paymentInfo.getName().equalsIgnoreCase("cashdro")){
              this.doPaymentOnCashDro(paymentInfo.getPaid());  
            } 
            if(paymentInfo.getName().equalsIgnoreCase("cashGlory")){
                this.doPaymentOnCashGlory(paymentInfo.getPaid());
            }
            if(paymentInfo.getName().equalsIgnoreCase("cb")){
                // PAYMENT BY Carte Bancaire
            }
        }
    }

    // splits the lines to send between eat-in, take-away and later-served lists
    private void sortLines(TicketInfo ticket) {
        List<TicketLineInfo> linesSP = new ArrayList<TicketLineInfo>();
        // Only a "Sur Place" ticket with at least one take-away or later line is split; otherwise
        // the lists stay as prepareTicketCuisine left them.
        boolean printLater = ticket.getType().equals("Sur Place");
        if(printLater){
            int found_take_away = -1;
            for(TicketLineInfo line : productToSend){
                // && binds tighter than ||, so the test reads as take-away or served later.
                if(line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")
                        || line.getTime_served() != null && line.getTime_served().equals("later")){
                    found_take_away = 1;
                    break;
                }
            }
            if(found_take_away == -1){
                printLater = false;
            }
        }
        // Each line is copied with its printer id and update type into take-away later, take-away,
        // eat-in later or eat-in now; productToSend then holds only the eat-in lines served now.
        if(printLater){
            for(TicketLineInfo line : productToSend){
                TicketLineInfo newLine = new TicketLineInfo(line);
                newLine.setPrinterID(line.getPrinterID());
                newLine.setTypeUpdate(line.getTypeUpdate());
                if(line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")){
                    if(line.getTime_served() != null && line.getTime_served().equals("later")){
                        productEmpLater.add(newLine);
                    }else{
                        productEMP.add(newLine);
                    }
                }else if(line.getTime_served() != null && line.getTime_served().equals("later")){
                    productSpLater.add(newLine);
                }else{
                    linesSP.add(newLine);
                }
            }
            productToSend.clear();
            productToSend.addAll(linesSP);
        }
    }

    /**
     * Looks up the RMI object bound under the fixed name TestRMI at the screen's ip. Returns null
     * for a missing screen or ip, for an object that is not an AddOrderInterface and for any
     * lookup error, which is logged.
     */
    public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran) {
        try {
            if(ecran == null || ecran.getIp() == null || ecran.getIp().isEmpty()){
                return null;
            }
            String ip = ecran.getIp();
            Remote r = Naming.lookup("rmi://" + ip + "/TestRMI");
            if(!(r instanceof AddOrderInterface)){
                return null;
            }
            return (AddOrderInterface) r;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
            return null;
        }
    }

    private void prepareLineKitchen(TicketInfo ticket) {
        int index = 1;
        for(TicketLineInfo line : ticket.getLines()){
            if(!line.isNext()){
                if(line.isLabel()){
                    line.setNumero_line(index);
                    index++;
                }else{
                    line.setNumero_line(0);
                }
                if(line.getPlace_served() == null){
                    line.setPlace_served(ticket.getType());
                }
                if(line.getTime_served() == null){
                    line.setTime_served("now");
                }
            }
        }
    }

    /**
     * Prints labels with "PAYEE" when the ticket status is "paid" and "EN ATTENTE" otherwise; any
     * exception shows a failure notice and is logged.
     */
    public void printLabel(TicketInfo ticket) {
        try {
            prepareLabel(ticket);
            PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Etiquette", null, ticket.getNumero_order());
            if(ticket.getStatus().equals("paid")){
                printer.printLabel(ticket , "PAYEE", printersLabel , decreaser);
             }else{
                 printer.printLabel(ticket , "EN ATTENTE", printersLabel , decreaser);
             }
        } catch (Exception ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
            LogToFile.log("severe", ex.getMessage() , ex);
        }

    }


    /**
     * Loads the label printers, then gives each non-next line whose product has a label printer
     * its ingredients and label printer id. If loading the printers fails, the list stays empty
     * after the clear.
     */
    public void prepareLabel(TicketInfo ticket) {
        // init printerslabel
        printersLabel.clear();
        try {
            printersLabel = dlSales.getPrintersLabel();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isNext()) {
                try {
                    ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                    if (productTmp != null && productTmp.getPrinterLabel() != -1) {
                        List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
                        line.setListIngredientsIN(ingrediens);
                        line.setPrinterLabel(productTmp.getPrinterLabel());
                    }

                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Asks PrinterHelper to open the cash drawer on a new single-thread executor, so the caller
     * does not wait.
     */
    public void openDrawer() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //open payments box

                PrinterHelper printer = new PrinterHelper();
                printer.openCashDrawer(null);


            }
        });
    }

    /**
     * Coin-machine status callback. The code is kept in gloryStatus and the text passed to the
     * client, while the label is updated through Platform.runLater because the callback may arrive
     * off the JavaFX thread. Status 7 turns the text red, disables cancel and shows a warning
     * dialog; other codes use the plain style. The message is finally passed on with
     * setAllViewGuidance.
     */
    @Override
    public void setGuidance(final String msg, int status) {
        gloryStatus = status;
        getFccInstance().setLastStatus(msg);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                loadingCashDro.setText(msg);
                if (7 == status
                ) {
                    loadingCashDro.setStyle("-fx-text-fill: red  ; -fx-alignment-adjust: center;-fx-font-size: 16px; -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;");
                    cancelButtonGlory.setDisable(true);
                    GloryController.showMessageDialogue(Alert.AlertType.WARNING, msg);
                } else {
                    loadingCashDro.setStyle("-fx-text-fill: white  ; -fx-alignment-adjust: center;-fx-font-size: 12px;");
                }
            }
        });
        getFccInstance().setAllViewGuidance(msg, status);
    }

    /**
     * Plain message sent with status -1, so the status 7 handling is not triggered.
     */
    public void setGuidance(String msg) {
        setGuidance(msg, -1);

    }

    /**
     * Shows the amount deposited so far, only while receptDepositResponse is set. d is deposited
     * minus requested: 20,00 in for 17,40 gives 2.60 shown as "Rendu" with cancel disabled, and
     * 10,00 gives -7.40 shown as 7.40 "Reste"; rendu keeps the signed value.
     */
    @Override
    public void setDeposit(final String amount) {
        if (receptDepositResponse) {
            Platform.runLater(() -> {
                totalIn_label_Glory.setText(amount);
                double d = Double.parseDouble(totalIn_label_Glory.getText().replaceAll(",", "."))
                        - Double.parseDouble(montant_text_Glory.getText().replaceAll(",", "."));
                totalRest_label_Glory.setText(decimalFormat.format(Math.abs(d)));
                renduGlory.setText(d > 0 ? "Rendu" : "Reste");
                rendu = d ;
                if(d > 0){
                    cancelButtonGlory.setDisable(true);
                }
            });
        }
    }

    /**
     * The message alone goes to setGuidance with status -1.
     */
    @Override
    public void setStatus(int devid, String msg) {
        setGuidance(msg);
    }

    /**
     * Maps a code to FCCConst.STATUS_STRING; codes past its end give "Unknown".
     */
    @Override
    public String getStatusString(int statusCode) {
        if (FCCConst.STATUS_STRING.length <= statusCode) {
            return "Unknown";
        }
        return FCCConst.STATUS_STRING[statusCode];
    }

    /**
     * Defers to the IUserInterface default.
     */
    @Override
    public void setWarningLabel(int proc, String devid, String fv) {
        IUserInterface.super.setWarningLabel(proc, devid, fv);
    }

    /**
     * Only logs the call.
     */
    @Override
    public void startRepFC() {
        System.out.println("startRepFC");
    }

    /**
     * Reports false on every call.
     */
    @Override
    public boolean getRepFCState() {
        return false;
    }

    /**
     * Switches to the coin machine unless a terminal call waits; a null typePayment becomes "" so
     * the comparison below works. If the mode is not already cashglory, the buttons are restyled,
     * the amount and labels prefilled with remaining, the listener registered and a sale started
     * at once; if it already is, the failure notice is shown instead.
     */
    public void selectCashGlory() {
        if(wait_for_response_tpe){
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .", 4000, NPosition.BOTTOM_RIGHT);
        }else{
            boolean encaisseDirect=true;
            // The listener thread object is created once and reused on later selections.
            if (eventListenerGlory == null) {
                eventListenerGlory = new Thread(new EventHandleClass(this));
            }
            if (typePayment == null) {
                typePayment = "";
                encaisseDirect=true;
            }
            if (!typePayment.equals("cashglory") ) {
                typePayment = "cashglory";

                deselectBtnPayment(btn_cach);
                deselectBtnPayment(btn_cb);
                deselectBtnPayment(btn_tr);
                deselectBtnPayment(btn_free);
                deselectBtnPayment(btn_cheque);
                deselectBtnPayment(btn_cashDro);
                selectBtnPayment(btn_cashGlory);
                deselectBtnPayment(btn_debit) ;
                deselectBtnPayment(btn_credit_employee) ;
                deselectBtnPayment(btn_loyalty_card);
                deselectBtnPayment(btn_twint) ;
                deselectBtnPayment(btn_cheque_vacances);

                montant_text_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                // Pay stays enabled unless remaining is negative and the guidance text differs
                // from status string 22.
                payButtonGlory.setDisable(remaining < 0d && !getGuidance().equals(getStatusString(22)));
                cancelButtonGlory.setDisable(true);
                totalIn_label_Glory.setText(Formats.CURRENCY.formatValue(0));
                totalRest_label_Glory.setText(Formats.CURRENCY.formatValue(remaining));

                body_pane.getChildren().clear();
                body_pane.getChildren().add(cashGlory_pane);
                right_footer_pane.getChildren().clear();
                // encaisseDirect is true on every path, so the sale always starts here.
                CashGlorySelected();
                if(encaisseDirect){
                    doSaleOnCashGlory();
                }

            } else {
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Connexion au Monnayeur a echoué.", 4000, NPosition.BOTTOM_RIGHT);
            }
        }


    }

    /**
     * Starts a coin-machine change for the rounded amount in montant_text_Glory, which may not
     * exceed rounded remaining: 20 against 17.40 is refused with a dialog. It needs the "change"
     * exclusivity and control of the machine, takeControl being tried only when the first
     * succeeds. The flags are set before the asynchronous start so setDeposit and the mode guards
     * see the sale; ChangeCompleteEvent handles the outcome.
     */
    public void doSaleOnCashGlory() {
        String replace = montant_text_Glory.getText().replace(',', '.');
        final double m_dPaid = NumericUtils.round(Double.parseDouble(replace));
        if (m_dPaid <= NumericUtils.round(remaining)) {
            if (getFccInstance().exclusiveMatrice("change") && getFccInstance().takeControl()) {
                receptDepositResponse = true;
                gloryOccuped = true;
                Platform.runLater(() -> {
                    enableEncaisserGloryButton(false);
                    getFccInstance().startChangeAsync(m_dPaid, new ChangeCompleteEvent());
                });

            } else { // matrice is occupped
                receptDepositResponse = false;
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
            }
        } else {
            receptDepositResponse = false;
            GloryController.showMessageDialogue(Alert.AlertType.WARNING, "Le montant spécifié est supérieur au reste à payer !");
        }
    }

    /**
     * Starts a payout by passing -total to startChangeAsync, handled by PayementCompleteEvent,
     * with the footer and buttons updated on the JavaFX thread. When the machine is not available
     * only receptDepositResponse is cleared, with no notice.
     */
    public void doPaymentOnCashGlory(final double total) {
        if (getFccInstance().exclusiveMatrice("change") && getFccInstance().takeControl()) {
            receptDepositResponse = true;
            System.out.println("_________________doPaymentOnCashGlory");
            gloryOccuped = true;
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    right_footer_pane.getChildren().clear();
                    right_footer_pane.add(loadingCashDro, 0, 0);
                    setGuidance("Décaissement en cours... ");
                    payButtonGlory.setDisable(true);
                    btn_reject.setDisable(true) ;
                    cancelButtonGlory.setDisable(true);
                    getFccInstance().startChangeAsync(-total, new PayementCompleteEvent());

                }
            });

        } else { // matrice is occupped
            receptDepositResponse = false;
        }
    }

    /**
     * Cancels the running change synchronously on the JavaFX thread and releases control whatever
     * the answer. Result 0 records a cancelled transaction and re-enables pay; a RemoteException
     * also releases control and shows the error.
     */
    public void cancelCashGlorySale() { // annuler l'encaissement
        if (getFccInstance().exclusiveMatrice("cancelChange") && (getFccInstance().takeControl())) {
            receptDepositResponse = true ;
            Platform.runLater(() -> {
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                try {
                    BrueBoxServiceStub.ChangeCancelResponseType res = getFccInstance().cancelChangeOperation();
                    getFccInstance().releaseControl();
                    // 0 means the machine accepted the cancel.
                    if (res.getResult().intValue() == 0){
                        receptDepositResponse=false;
                        TransactionMoneyService.getInstance(m_App).saveCancelGloryTransaction(0.0, "");
                        setDeposit("0.0");
                        enableEncaisserGloryButton(true) ;
                    }
                }
                catch(RemoteException e){
                    e.printStackTrace();
                    getFccInstance().releaseControl();
                    GloryController.showMessageDialogue(Alert.AlertType.ERROR, "l'annulation de l'opération n'a pas pu être réalisée.\n"+e.getMessage()+"\n"+e.getCause());

                }
            });

        } else { // matrice is occupped
            receptDepositResponse = false;
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);

        }
    }

    /**
     * Cancels cash-in asynchronously through CancelCashinCompleteEvent; the cancel record, the
     * zero deposit and the button reset happen at once, without waiting for the answer.
     */
    public void cancelCashGlorySale2() { // annuler l'encaissement
        if (getFccInstance().exclusiveMatrice("cancelChange") && (getFccInstance().takeControl())) {
            receptDepositResponse = true ;
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    right_footer_pane.getChildren().clear();
                    right_footer_pane.add(loadingCashDro, 0, 0);
                    getFccInstance().cancelCashInAsync(new CancelCashinCompleteEvent());
                    TransactionMoneyService.getInstance(m_App).saveCancelGloryTransaction(0.0, "");
                    setDeposit("0.0");
                    enableEncaisserGloryButton(true) ;
                }
            });

        } else { // matrice is occupped
            receptDepositResponse = false;
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Ends the deposit and only logs the result of endDeposit; a RemoteException is logged.
     */
    public void finishCashGlorySale() {
        try {
            double change = Double.valueOf(totalIn_label_Glory.getText().replace(",", ".")).doubleValue();
            System.out.println("_______________" + getFccInstance().endDeposit().getResult());

        } catch (RemoteException ex) {
            Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Every coin-machine call goes through this accessor to FCCClient.getFccInstance().
     */
    public FCCClient getFccInstance() {
        return FCCClient.getFccInstance();
    }

    /**
     * Resets the machine asynchronously. On success the status code and its text go to
     * setGuidance, so code 7 raises the warning; on error the same handler asks for the status
     * instead.
     */
    @Override
  public void reset() {
        setGuidance("Réinitialisation en cours ...");
        getFccInstance().resetOperationAsync(new BrueBoxServiceCallbackHandler() {
            @Override
            public void receiveResultresetOperation(BrueBoxServiceStub.ResetResponse result) {
                setGuidance(getStatusString(result.getResetResponse().getStatus().getCode().intValue()) , result.getResetResponse().getStatus().getCode().intValue() );
            }
            @Override
            public void receiveErrorresetOperation(Exception e) {
                getFccInstance().getStatusAsync(this);

            }
        });
    }

    /**
     * Registers this controller as the interface that receives the machine's status callbacks.
     */
    public void registerEventListener() {
        IUserInterface iu = this ;
        getFccInstance().registerAdjustTimeAndGetStatus(iu);
    }

    /**
     * Shows the device label in the footer, 10 px narrower than the footer, registers for
     * callbacks and shows the last known status.
     */
    public void CashGlorySelected() {
        right_footer_pane.getChildren().clear();
        right_footer_pane.add(loadingCashDro, 0, 0);
        loadingCashDro.setMinWidth(right_footer_pane.getWidth() - 10);
        registerEventListener();
        setGuidance(getFccInstance().getLastStatus());
    }

    /**
     * true enables pay and reject and disables cancel, the state for a new sale; false does the
     * opposite while a sale runs.
     */
    public void enableEncaisserGloryButton(Boolean disable) {
        payButtonGlory.setDisable(!disable);
        btn_reject.setDisable(!disable) ;
        cancelButtonGlory.setDisable(disable);
    }

    /**
     * Cancels a busy coin-machine sale without asking; most select* methods call it when leaving
     * the mode.
     */
    public void doEndListeningGlory() {
        if (eventListenerGlory != null && gloryOccuped) {
            cancelCashGlorySale();
        }
    }

    /**
     * Asks before cancelling a busy sale; when nothing is busy the flag keeps the value the caller
     * gave it.
     */
    public void doEndListeningGlory(BooleanCustomized booleanCustomized) {
        if (eventListenerGlory != null && gloryOccuped) {
            confirmCancel(booleanCustomized);
        }
    }

    /**
     * Returns whether the pop-up may close. It cancels a running or scheduled cashDro task, pays
     * back the sum of cashdro payments, refuses while gloryStatus is 7, asks to refund the sum of
     * CashGlory payments, e.g. 10 and 5 give 15, and finally asks to cancel a running coin-machine
     * sale. Declining either question keeps the pop-up open.
     */
    public boolean closePopupPayements() {
        BooleanCustomized requireVerification = new BooleanCustomized(true);
        double toto = 0;
        double totoCashGlory = 0;
        if (cheacker != null &&
                (cheacker.getState() == Worker.State.RUNNING || cheacker.getState() == Worker.State.SCHEDULED)) {
            cancelCashDroSale();
        }
        if (m_aPaymentInfo != null && !m_aPaymentInfo.isEmpty()) {
            for (PaymentInfo paymentInfo : m_aPaymentInfo) {
                if (paymentInfo.getName().equalsIgnoreCase("cashdro")) {
                    toto += paymentInfo.getPaid();
                }
                if (paymentInfo.getName().equalsIgnoreCase("CashGlory")) {
                    totoCashGlory += paymentInfo.getPaid();
                }
            }
        }
        if(toto > 0d){
            doPaymentOnCashDro(toto);
        }

        if (7 == gloryStatus) {
            setGuidance(getStatusString(gloryStatus), gloryStatus);
            return false;
        }
        if (totoCashGlory > 0) {
            System.out.println("totoCashGlory " + totoCashGlory);
            confirmRefund(totoCashGlory, requireVerification);
            if (!requireVerification.isValue()) {
                return false;
            }

        }
        // A fresh flag, so the answer to the refund question does not decide the cancel question.
        requireVerification = new BooleanCustomized(true);
        doEndListeningGlory(requireVerification);

        return requireVerification.isValue();
    }

    /**
     * Finish state: valid_pane replaces the remaining label, the footer holds the no-print buttons
     * and accepted is set.
     */
    private void showTerminer() {
        total_pane.getChildren().clear();
        total_pane.add(valid_pane, 0, 0);
        right_footer_pane.getChildren().clear();
        right_footer_pane.add(pane_widthout_print, 0, 0);
        btn_Valider.setText("Terminer");
        if (DUAL_SCREEN_DISPLAY) {
            AppLocal.displayDualScreen.setTotal("Terminer");
        }
        accepted = true;
        System.out.println("+++++++++++ m_aPaymentInfo : "+ m_aPaymentInfo);
    }

    /**
     * Switches to employee credit: listEmployee is emptied, the card field gets focus in the
     * footer and remaining is prefilled; a card scan with Enter or the add button then records the
     * payment.
     */
    public void selectCreditEmployee(){
        if (gloryOccuped) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        } else{
            if(cheacker != null && (cheacker.getState() == Worker.State.RUNNING
                    || cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY)){
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
            }else{
                if(wait_for_response_tpe) {
                    new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .", 4000, NPosition.BOTTOM_RIGHT);
                }else{
                    listEmployee.setText("");
                    typePayment = "creditEmployee" ;
                    deselectBtnPayment(btn_cach);
                    deselectBtnPayment(btn_cb);
                    deselectBtnPayment(btn_tr);
                    deselectBtnPayment(btn_free);
                    deselectBtnPayment(btn_cheque);
                    deselectBtnPayment(btn_cashDro);
                    deselectBtnPayment(btn_cashGlory);
                    deselectBtnPayment(btn_debit) ;
                    selectBtnPayment(btn_credit_employee) ;
                    deselectBtnPayment(btn_loyalty_card);
                    deselectBtnPayment(btn_twint) ;
                    deselectBtnPayment(btn_cheque_vacances);
                    right_footer_pane.getChildren().clear();
                    right_footer_pane.add(text_carte_employee, 0, 0);
                    text_carte_employee.requestFocus();
                    body_pane.getChildren().clear();
                    body_pane.getChildren().add(keyborad_coins_pane);
                    label_price.setText(Formats.DOUBLE.formatValue(remaining));
                    loadPaneCredit() ;
                    doEndListeningGlory();
                }

            }
        }

    }

    /**
     * Same layout as loadPaneCoins, with the employee picker on row 0.
     */
    private void loadPaneCredit(){
        debit_coins_pane.getChildren().clear();
        debit_coins_pane.add(pane_list_employees, 0 , 0 , 2, 1);
        debit_coins_pane.add(label_price, 0 , 1 , 1 ,1);
        debit_coins_pane.add(btn_add_price, 1 , 1 , 1 ,1 );
    }


    /**
     * Fills the employee autocomplete when AppLocal.CREDIT_EMPLOYEE is set; a failed load leaves
     * it empty. The popup width follows the same rule as for customers.
     */
    private void loadListEmployees(){
        if (AppLocal.CREDIT_EMPLOYEE){
            List<String> employeeString = null ;
            try {
                employees = dlEmployees.getEmployees() ;
            }catch (Exception ex){
                LogToFile.log("sever", ex.getMessage(), ex);
            }
            if(employees != null) {
                dataEmployee = FXCollections.observableArrayList(employees);
                employeeString = new ArrayList<>();
                for ( Employee employee: employees){
                    employeeString.add(employee.getName());
                }
                listEmployee.getEntries().addAll(employeeString);
            }
            double widthListCustomer = right_payment_pane.getPrefWidth() * 0.60 * 0.5;
            listEmployee.getEntriesPopup().setPrefWidth(widthListCustomer);
            listEmployee.setText("");
        }

    }

    /**
     * Reads the coin machine's connection settings from the application properties when it is
     * enabled.
     */
    private void loadProperties(){
        if (AppLocal.GLORY_ENABLED) {
            gloryIp = m_App.getProperties().getProperty("module.glory.ip");
            gloryLogin = m_App.getProperties().getProperty("module.glory.login");
            gloryPassword = m_App.getProperties().getProperty("module.glory.password");
        }

    }

    /**
     * Returns coins held by the machine. The buttons are reset first; a new thread then, only when
     * no operation is busy and control is obtained, asks for the coins back, reports a
     * RemoteException, and releases control.
     */
    public void reject() { 
        
        enableEncaisserGloryButton(true);
        new Thread(() -> {
            if (!gloryOccuped) {
                if (getFccInstance().takeControl()) {
                    try {

                        setGuidance("Retour pièces en cours...");
                        getFccInstance().rejectCoin();
                    } catch (RemoteException e1) {
                        GloryController.showMessageDialogue(Alert.AlertType.ERROR, "Echec de l'opération : " + e1.getMessage());
                        this.setGuidance("Echec de l'opération : " + e1.getMessage());

                    }
                    getFccInstance().releaseControl();
                    enableEncaisserGloryButton(true);

                }
                
            }
        }).start();
    }

    
    /**
     * Prints a credit note for an amount in cents when AppLocal.print_avoir is set, so 260 gives
     * 2.60. The last receipt header is read on the calling thread; the note is created with the
     * service's expiry date and printed with a QR code of its bar code on a new single-thread
     * executor.
     */
    private void generateAvoir(long changeAmount) {
        if (AppLocal.print_avoir) {

            try {
                final EnteteInfo enteteTicket = dlSales.getLastEntete();

                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        double total = (double) changeAmount / 100;
                        Decreaser decreaser = new Decreaser(dlSales, enteteTicket.getId(), "Ticket Avoir", null, 1);
                        TicketAvoir ticketAvoir = avoirService.addTicketAvoir(total, avoirService.getDateExpire(), "Cashglory", null);
                        BufferedImage qrCodeImage = QrCodeHelper.stringToImageQrCode(ticketAvoir.getBarCode());
                        new PrinterHelper().printAvoir(total, enteteTicket, ticketAvoir, qrCodeImage, decreaser);
                    }
                });

            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
    }

    /**
     * Guidance is the text of the device label, or "" before the label is injected.
     */
    @Override
    public String getGuidance() {
        if (loadingCashDro != null) {
            return loadingCashDro.getText();
        }
        return "";
    }

    /**
     * Forces an unfinished coin-machine sale to close from what was deposited. A reset is flagged
     * first. Unless the label shows status string 3, the deposit label is parsed, the busy flags
     * cleared, a positive deposit recorded as payment and sale, and when more is due the client is
     * given the new remaining for its pending sequence. Marking the client cancelled makes
     * ChangeCompleteEvent ignore a late change result.
     */
    @Override
    public void finalizeIncompleteTransaction() {

        getFccInstance().setResetRequired(true);
        if (!loadingCashDro.getText().equalsIgnoreCase(this.getStatusString(3))) {

            // the label shows a formatted currency amount, e.g. "12,50€"
            double depot = Double.parseDouble(
                    totalIn_label_Glory.getText().replaceAll(",", ".").replaceAll("\u20ac", ""));

            gloryOccuped = false;
            receptDepositResponse = false;
            // Only a positive deposit is turned into a payment.
            if (depot > 0) {
                {

                    try {

                        addPayment(depot);
                        TransactionMoneyService.getInstance(m_App)
                                .saveVenteGloryTransaction(depot, "");

                        if (  remaining > 0) {
                            

                            montant_text_Glory.setText(Formats.CURRENCY.formatValue(remaining));
                            getFccInstance().setAmountAndSequeIncompleteTransaction(getFccInstance().getSeqNumber(), remaining);
                        } else {
                            montant_text_Glory.setText(Formats.CURRENCY.formatValue(0));
                        }

                        totalIn_label_Glory.setText(Formats.CURRENCY.formatValue(0));
                        getFccInstance().setCancelled(true);
                    } catch (BasicException ex) {
                        Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
            }
            enableEncaisserGloryButton(true);
        }

    }

    /**
     * Inventory callback that ends the code 12 or 100 recovery. The difference is new total minus
     * snapshot minus the amount sent, e.g. 520 - 500 - 17.40 = 2.60. After 12 a positive
     * difference is paid out; after 100 a credit note of 260 cents is printed and finshSale
     * records the deposit. The inventory is passed to the client in every case.
     */
    @Override
    public void setInventory(BrueBoxServiceStub.InventoryResponseType inv) {

        if (error12) {
            double restRefund = inventoryDifferencial(inv, lastAmountSend);
            if (restRefund > 0.0) {
                doPaymentOnCashGlory(restRefund);
            }
            error12 = false;
        } else if (error100) {
            double restRefund = inventoryDifferencial(inv, lastAmountSend);

            generateAvoir((long) (restRefund * 100));
            finshSale(restRefund);
            error100 = false;
        }
        getFccInstance().setInventory(inv);
    }

    /**
     * Shows one modal dialog on the JavaFX thread when the machine cannot be reached. "Forcer
     * l'encaissement" finalizes the sale from the deposit and locks the sale buttons; "Réessayer"
     * only closes the dialog.
     */
    @Override
    public void gloryCommunicationErrorBehavior() {

        if (!gloryCommunicationErrorBehaviorShowing) {
            gloryCommunicationErrorBehaviorShowing = true;
            Platform.runLater(new Runnable() {

                @Override
                public void run() {
                    String bgColor = "gray";
                    String msg = "La connexion au monnayeur a échoué.\n"
                            + "* Vérifier est ce que le monnayeur est allumé;\n"
                            + "* Vérifier la connectivité du monnayeur ;\n"
                            + "Si vous voulez basculer vers un autre type de payement, "
                            + "clickez sur le button \"Forcer l'encaissement\". "
                            + "Si le problème de connectivité est résolus , clickez sur le button \"Réessayer\".";
                    ButtonType buttonFinalize = new ButtonType("Forcer l'encaissement");
                    ButtonType buttonWait = new ButtonType("Réessayer");
                    Alert alert = new Alert(null, msg, buttonFinalize, buttonWait);

                    DialogPane root = alert.getDialogPane();
                    root.getScene().setRoot(new Group());
                    root.setPadding(new Insets(10, 10, 10, 10));
                    root.setStyle("    -fx-background-color: " + bgColor + ";"
                            + "-fx-effect: dropshadow(gaussian, " + bgColor + ", 40, 0, 0, 0);"
                            + "-fx-background-insets: 5;"
                            + "-fx-font-size: 14px;");

                    final Stage dialogStage = new Stage(StageStyle.UNDECORATED);

                    // Each button stores its ButtonType as user data and closes the stage, so the
                    // choice can be read after showAndWait returns.
                    root.getButtonTypes().forEach((buttonType) -> {
                        ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
                        button.setOnAction(event -> {
                            root.setUserData(buttonType);

                            dialogStage.close();
                        });

                    });
                    Scene scene = new Scene(root);
                    dialogStage.setScene(scene);
                    dialogStage.initModality(Modality.APPLICATION_MODAL);
                    dialogStage.setAlwaysOnTop(true);

                    dialogStage.setResizable(false);

                    dialogStage.initStyle(StageStyle.UNDECORATED);

                    root.getScene().getRoot().setEffect(new DropShadow(10, widthPanePayment, 300, Color.BLACK));

                    dialogStage.showAndWait();
                    // Cleared after the dialog closes so a later error can show it again.
                    gloryCommunicationErrorBehaviorShowing = false;
                    Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());

                    if (result.get() == buttonFinalize) {
                        finalizeIncompleteTransaction();
                        enableEncaisserGloryButton(false);
                        cancelButtonGlory.setDisable(true);

                    }
                }
            });
        }
    }

    /**
     * Switches to loyalty card payment with remaining prefilled; the pane shows the customer's
     * card balance, or an error when the ticket has no customer card.
     */
    public void selectLoyaltyCard() {
        if (gloryOccuped) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
                    "veuillez annuler l'operation de Glory .", 4000, NPosition.BOTTOM_RIGHT);
        } else {
            if (cheacker != null
                    && (cheacker.getState() == Worker.State.RUNNING
                    || cheacker.getState() == Worker.State.SCHEDULED
                    || cheacker.getState() == Worker.State.READY)) {

                new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
                        "veuillez annuler ou finaliser l'operation .", 4000, NPosition.BOTTOM_RIGHT);
            } else {
                if (wait_for_response_tpe) {

                    new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
                            "veuillez annuler ou finaliser l'operation de tpe .", 4000, NPosition.BOTTOM_RIGHT);
                } else {
                    listEmployee.setText("");
                    typePayment = "loyaltyCard";
                    deselectBtnPayment(btn_cach);
                    deselectBtnPayment(btn_cb);
                    deselectBtnPayment(btn_tr);
                    deselectBtnPayment(btn_free);
                    deselectBtnPayment(btn_cheque);
                    deselectBtnPayment(btn_cashDro);
                    deselectBtnPayment(btn_cashGlory);
                    deselectBtnPayment(btn_debit);
                    deselectBtnPayment(btn_credit_employee);
                    selectBtnPayment(btn_loyalty_card);
                    deselectBtnPayment(btn_twint);

                    deselectBtnPayment(btn_cheque_vacances);
                    right_footer_pane.getChildren().clear();
                    body_pane.getChildren().clear();
                    body_pane.getChildren().add(keyborad_coins_pane);
                    label_price.setText(Formats.DOUBLE.formatValue(remaining));
                    debit_coins_pane.getChildren().clear();
                    loadPaneLoyaltyCard();
                    doEndListeningGlory();
                }
            }

        }
    }

    
    /**
     * Uses the first card of the ticket's customer; without one the error message fills the pane.
     */
    private void loadPaneLoyaltyCard() {
        if (ticket.getCustomer() != null && ticket.getCustomer().getLoyaltyCardCollection() != null
                && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
            refreshSoldeCustomer((LoyaltyCardInfo) ticket.getCustomer().getLoyaltyCardCollection().get(0));
            debit_coins_pane.getChildren().clear();
            debit_coins_pane.add(pane_add_loyalty_card, 0, 0);
        } else {
            debit_coins_pane.getChildren().clear();
            debit_coins_pane.add(message_error_card, 0, 0);
        }
    }

    
    /**
     * Pays remaining from the first card; addPaymentLoyaltyCard lowers it to the balance
     * available.
     */
    public void paymentByLoyaltyCard() {
        try {
            if (ticket.getCustomer() != null && ticket.getCustomer().getLoyaltyCardCollection() != null
                    && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
                addPayment(remaining, (LoyaltyCardInfo) ticket.getCustomer().getLoyaltyCardCollection().get(0));
            }

        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    
    /**
     * Amount already paid with this card in the session.
     */
    private double getTotalPaidByLoyaltyCard(int idLoyaltyCard) {
        double total_paid = 0.0;
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getIdLoyaltyCard() == idLoyaltyCard) {
                total_paid = total_paid + paymentInfo.getPaid();
            }
        }
        return total_paid;
    }

    
    /**
     * Shows the balance left, the absolute value of stored credit minus what this session used,
     * rounded: 30 with 12.50 used shows 17.50. The pay button is enabled only while it is above 0.
     */
    private void refreshSoldeCustomer(LoyaltyCardInfo mLoyaltyCardInfo) {
        if (mLoyaltyCardInfo != null) {
            double solde = NumericUtils.round(Math.abs(mLoyaltyCardInfo.getCredit().doubleValue()
                    - getTotalPaidByLoyaltyCard(mLoyaltyCardInfo.getId().intValue())));
            solde_customer.setText(Formats.CURRENCY.formatValue(solde));
            if (solde > 0) {
                button_payment_loyalty_card.setDisable(false);
            } else {
                button_payment_loyalty_card.setDisable(true);
            }
        }
    }

    /**
     * Builds a loyalty payment, or returns null after a notice. The available balance must be
     * above 0, the daily use limit not reached, and the balance at least
     * AppLocal.MIN_SOLDE_LOYALTY_CARD; the tender is then capped at it and the payment carries
     * customer and card ids. Example: balance 40, minimum 10, remaining 25 gives 25 for both
     * amounts.
     */
    private PaymentInfo addPaymentLoyaltyCard
    (LoyaltyCardInfo mLoyaltyCardInfo,double m_dPaid) {
        PaymentInfo payment = null;
        double total_paid = getTotalPaidByLoyaltyCard(mLoyaltyCardInfo.getId());
        double credit_customer = NumericUtils.round(mLoyaltyCardInfo.getCredit().doubleValue() - total_paid);
        if (credit_customer > 0) {
            Date date_now = new Date();
            // the daily use limit applies only when the card was initialized today
            if (!AppLocal.CHECK_NUMBER_USER_LOYALTY_CARD
                    || !(date_now.getDate() == mLoyaltyCardInfo.getInitialized_at().getDate()
                    && date_now.getYear() == mLoyaltyCardInfo.getInitialized_at().getYear()
                    && date_now.getMonth() == mLoyaltyCardInfo.getInitialized_at().getMonth()
                    && mLoyaltyCardInfo.getNumber_use().intValue() >= AppLocal.NUMBER_USER_LOYALTY_CARD.intValue())) {

                if (credit_customer >= AppLocal.MIN_SOLDE_LOYALTY_CARD) {

                    if (credit_customer < m_dPaid) {
                        m_dPaid = credit_customer;
                    }
                    if ((m_dPaid - remaining) >= 0) {
                        payment = new PaymentInfo("Carte Fidélité", remaining, m_dPaid, mLoyaltyCardInfo.getCustomer().getId().intValue(), mLoyaltyCardInfo.getId().intValue());
                    } else {
                        payment = new PaymentInfo("Carte Fidélité", m_dPaid, m_dPaid, mLoyaltyCardInfo.getCustomer().getId().intValue(), mLoyaltyCardInfo.getId().intValue());
                    }
                    payment.setIndex(++index);
                } else {
                    new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
                            "Le solde minimum de paiement est "
                            + Formats.CURRENCY.formatValue(AppLocal.MIN_SOLDE_LOYALTY_CARD) + ".", 1500, NPosition.BOTTOM_RIGHT);
                }

            } else {
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
                        "Cette Carte Fidélité a dépassé le nombre d'utilisation par jour ", 1500, NPosition.BOTTOM_RIGHT);
            }
        } else {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION,
                    "Ce client n'a pas de crédit.", 1500, NPosition.BOTTOM_RIGHT);
        }

        return payment;
    }

    /**
     * Blocks on a modal undecorated dialog until Yes or No is pressed, the choice being kept in
     * the dialog's user data. Yes starts a payout of amount and sets the flag true; No sets it
     * false.
     */
    public void confirmRefund(double amount, BooleanCustomized b) {

        String bgColor = "yellow";
        String msg = "Êtes-vous certain de vouloir annuler l'encaissement éffectué par le Monnayeur ?";

        Alert alert = new Alert(null, msg, ButtonType.YES, ButtonType.NO);

        DialogPane root = alert.getDialogPane();
        root.getScene().setRoot(new Group());
        root.setPadding(new Insets(10, 10, 10, 10));
        root.setStyle("    -fx-background-color: " + bgColor + ";"
                + "-fx-effect: dropshadow(gaussian, " + bgColor + ", 40, 0, 0, 0);"
                + "-fx-background-insets: 5;"
                + "-fx-font-size: 14px;"
                + "-fx-text-fill: white !important;  -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;");

        StageStyle style = StageStyle.UNDECORATED;

        final Stage dialogStage = new Stage(StageStyle.UNDECORATED);

        root.getButtonTypes().forEach((buttonType) -> {
            ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
            button.setOnAction(e -> {
                root.setUserData(buttonType);

                dialogStage.close();
            });

        });
        Scene scene = new Scene(root);
        dialogStage.setScene(scene);
        Modality modality = Modality.APPLICATION_MODAL;
        dialogStage.initModality(Modality.APPLICATION_MODAL);
        dialogStage.setAlwaysOnTop(true);

        dialogStage.setResizable(false);

        dialogStage.initStyle(StageStyle.UNDECORATED);

        root.getScene().getRoot().setEffect(new DropShadow(10, 300, 300, Color.BLACK));

        dialogStage.showAndWait();

        Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());
        if (result.get() == ButtonType.YES) {
            doPaymentOnCashGlory(amount);
            b.setValue(true);
        } else {
            b.setValue(false);

        }
    }

    /**
     * Same dialog; Yes cancels the running sale through cancelCashGlorySale and sets the flag
     * true.
     */
    public void confirmCancel(BooleanCustomized b) {

        String bgColor = "yellow";
        String msg = "Êtes-vous certain de vouloir annuler l'encaissement en cours ?";

        Alert alert = new Alert(null, msg, ButtonType.YES, ButtonType.NO);

        DialogPane root = alert.getDialogPane();
        root.getScene().setRoot(new Group());
        root.setPadding(new Insets(10, 10, 10, 10));
        root.setStyle("    -fx-background-color: " + bgColor + ";"
                + "-fx-effect: dropshadow(gaussian, " + bgColor + ", 40, 0, 0, 0);"
                + "-fx-background-insets: 5;"
                + "-fx-font-size: 14px;"
                + "-fx-text-fill: white !important;  -fx-font-family: \"AvenirNext-Bold\"; -fx-font-weight: bold;");

        StageStyle style = StageStyle.UNDECORATED;

        final Stage dialogStage = new Stage(StageStyle.UNDECORATED);

        root.getButtonTypes().forEach((buttonType) -> {
            ButtonBase button = (ButtonBase) root.lookupButton(buttonType);
            button.setOnAction(e -> {
                root.setUserData(buttonType);

                dialogStage.close();
            });

        });
        Scene scene = new Scene(root);
        dialogStage.setScene(scene);
        Modality modality = Modality.APPLICATION_MODAL;
        dialogStage.initModality(Modality.APPLICATION_MODAL);
        dialogStage.setAlwaysOnTop(true);

        dialogStage.setResizable(false);

        dialogStage.initStyle(StageStyle.UNDECORATED);

        root.getScene().getRoot().setEffect(new DropShadow(10, 300, 300, Color.BLACK));

        dialogStage.showAndWait();

        Optional<ButtonType> result = Optional.ofNullable((ButtonType) root.getUserData());
        if (result.get() == ButtonType.YES) {
            cancelCashGlorySale();
            b.setValue(true);
        } else {
            b.setValue(false);
        }
    }

	/**
	 * Shows the remaining label in total_pane, replacing the validate pane.
	 */
	private void leftToPay() {

		total_pane.getChildren().clear();
		total_pane.add(label_reste, 0, 0);
		label_reste.setText("Reste \u00e0\u00a0 payer : " + Formats.CURRENCY.formatValue(remaining));
		if (DUAL_SCREEN_DISPLAY) {
			AppLocal.displayDualScreen.setTotal("Reste \u00e0\u00a0 payer : " + Formats.CURRENCY.formatValue(remaining));
		}
	}

	/**
	 * Uses the absolute value because remaining is negative when overpaid.
	 */
	private void showPrintAvoir() {

		btn_Valider.setText("Imprimer Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
		if (DUAL_SCREEN_DISPLAY) {
			AppLocal.displayDualScreen.setTotal("Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
		}
	}

	/**
	 * Same for change to give back.
	 */
	private void showRendu() {
		btn_Valider.setText("A rendre : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));

		if (DUAL_SCREEN_DISPLAY) {
			AppLocal.displayDualScreen.setTotal("Rendu : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
		}
	}

	/**
	 * Difference between the new and old inventory totals minus the amount that was to be handled;
	 * a positive value means more money entered the machine than that amount.
	 */
	public double inventoryDifferencial(BrueBoxServiceStub.InventoryResponseType response, double amount) {
		double oldTotale = getTotalInventory(oldInventory);
		double newTotale = getTotalInventory(response);
		System.out.println(" oldTotale ====================================== " + oldTotale);
		System.out.println(" newTotale ====================================== " + newTotale);
		System.out.println(" amount ====================================== " + amount);
		double restRefund = newTotale - oldTotale - amount;
		return restRefund;
	}

	// Sums the value held in the first cash entry of type 4 of the inventory
	public double getTotalInventory(BrueBoxServiceStub.InventoryResponseType inv) {
		// Without an inventory the total is 0. Only the first cash entry of type 4 is read, and
		// only when it holds more than one denomination; each adds pieces × value, values being
		// cents divided by 100, so fv 200 with 3 pieces adds 6.00.
		if (inv != null) {
			double fondCaisseCoin = 0;
			String separator = "";
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < inv.getCash().length; i++) {

				if (inv.getCash()[i].getType().intValue() == 4) {
					BrueBoxServiceStub.DenominationType[] denominations = inv.getCash()[i].getDenomination();

					if (denominations.length > 1) {
						for (int j = 0; j < denominations.length; j++) {

							double fValue = denominations[j].getFv().doubleValue();
							fValue /= 100;
							if (denominations[j].getStatus().intValue() == 0) {
								builder.append(separator)
										.append(Formats.CURRENCY.formatValue(Double.valueOf(fValue)));
								separator = " , ";

							}

							fondCaisseCoin += (Double
									.valueOf(denominations[j].getPiece().toString()) * fValue);

						}
					}
					break;

				}
			}
			return fondCaisseCoin;
		}
		return 0;
	}

	/**
	 * Closes a sale after the code 100 recovery, on the JavaFX thread. A positive amount in
	 * montant_text_Glory is recorded as payment and as a sale noting the credit note and the
	 * counter mismatch; a negative one as a refund. Control is released in both cases, and the
	 * field then shows remaining or 0.
	 */
	public void finshSale(double avoir) {

		Platform.runLater(() -> {

			enableEncaisserGloryButton(Boolean.TRUE);
			right_footer_pane.getChildren().clear();
			right_footer_pane.add(loadingCashDro, 0, 0);

			try {
				double inDepot = Double.valueOf(montant_text_Glory.getText().replace(',', '.'));

				if (inDepot > 0) {
					addPayment(inDepot);
					getFccInstance().releaseControl();
					receptDepositResponse = false;

					TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction(inDepot,
							"g\u00e9n\u00e9ration d'un avoir de " + decimalFormat.format(avoir)
									+ "\u20ac en resulte de d\u00e9phasage compteur.");

					TransactionMoneyService.getInstance(m_App).save100ErrorTransaction(0.0,
							"D\u00e9tection de d\u00e9phasage entre le compteur physique et logique. Une collecte de v\u00e9rification est n\u00e9cessaire.");

				} else if (inDepot < 0) {

					TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot, "");
					getFccInstance().releaseControl();
					receptDepositResponse = false;

				}

				if (remaining > 0) {
					montant_text_Glory.setText(Formats.DOUBLE.formatValue(remaining));
				} else {
					montant_text_Glory.setText(Formats.DOUBLE.formatValue(0));
				}

			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		});
	}

	/**
	 * Last character of the string as a number: "1234" gives 4.
	 */
	private int lastCharacter(String string) {

		return Integer.parseInt(string.substring(string.length() - 1));
	}

	/**
	 * Checks a scanned ticket restaurant and records its amount. Non-digits are removed before
	 * parsing. The voucher is refused as expired, as already stored in the database or as already
	 * scanned this session; otherwise its amount is recorded, MULTIPL_TR times when armed, and the
	 * voucher is stored under the last payment index.
	 */
	private void scanTicketRestau() {
		String num = textTR.getText();

		String numChanged = "";
		for (char c : num.toCharArray()) {
			if (Character.isDigit(c))
				numChanged += c;
		}
		num = numChanged;
		try {
			TicketResto tr = TicketResto.parse(num);
			// Deprecated Date getters: getYear counts from 1900 and getMonth from 0.
			int year = (new Date().getYear() + 1900);
			int month = (new Date().getMonth());
			// currentYear holds next year's number and nextYear this year's; with a year ending in
			// 4, a voucher ending in 4 or 5 passes and one ending in 3 passes only in January,
			// month 0.
			String currentYear = String.valueOf((new Date().getYear() + 1900) + 1);
			String nextYear = String.valueOf((new Date().getYear() + 1900));
			String lastYear = String.valueOf((new Date().getYear() + 1900) - 1);

			if (lastCharacter(currentYear) != tr.getLastCharacter() && lastCharacter(nextYear) != tr.getLastCharacter()
					&& !(lastCharacter(lastYear) == tr.getLastCharacter() && month == 0)) {
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Ce ticket restaurant a \u00e9t\u00e9 expir\u00e9.", 4000,
						NPosition.BOTTOM_RIGHT);
				return;
			}
			// A voucher already in the database is refused.
			TicketResto ticketResto = dlSales.getTicketResto(num);
			if (ticketResto != null) {
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
						"Ce ticket restaurant existe d\u00e9j\u00e0\u00a0 dans la base de donn\u00e9ee.", 4000,
						NPosition.BOTTOM_RIGHT);
				return;
			}
			boolean used = false;
			for (TicketResto value : ticketsRestau.values()) {

				if (value.getNum().equals(num)) {
					used = true;
				}
			}
			if (used) {
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
						"Ce ticket restaurant  est d\u00e9j\u00e0\u00a0 utilis\u00e9.", 4000, NPosition.BOTTOM_RIGHT);
				return;
			}

			if (IS_MULTIPL_TR && MULTIPL_TR > 1) {
				for (int j = 0; j < MULTIPL_TR; j++) {
					addPayment(tr.getAmount());
				}
			} else {
				addPayment(tr.getAmount());
			}
			// Stored under index, the key of the payment just recorded, so deletePayment can find
			// it.
			ticketsRestau.put(index, tr);

			// The multiplier is reset after each scan.
			IS_MULTIPL_TR = false;
			MULTIPL_TR = 1;
			multipl_tr.setText("* " + MULTIPL_TR);
			textTR.setText("");

		} catch (BasicException ex) {
			new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.BOTTOM_RIGHT);

		}

	}

	/**
	 * Checks a scanned credit note and records its amount. Only a 14-digit code, after removing
	 * non-digits, goes further. A known code must be unused in this session and in the database
	 * and not expired; an unknown code is built and stored by avoirService. Each accepted note is
	 * kept under its payment index, and errors are logged.
	 */
	private void scanTicketAvoir() {
		String num = textTA.getText();

		String numChanged = "";
		for (char c : num.toCharArray()) {
			if (Character.isDigit(c))
				numChanged += c;
		}
		num = numChanged;

		// Codes of any other length are ignored without a notice.
		if (num.length() == 14) {
			try {
				TicketAvoir ta = dlOrder.findTicketAvoirByBarCode(num);

				if (ta != null) {
					boolean used = false;
					for (Map.Entry<Integer, TicketAvoir> entry : ticketAvoirs.entrySet()) {
						Integer key = entry.getKey();
						TicketAvoir value = entry.getValue();
						if (value.getBarCode().equals(ta.getBarCode())) {
							used = true;

						}
					}

					if (!used && !ta.isUsed()) {

						// Accepted only before its expiration date.
						if (new Date().before(ta.getExpirationDate())) {

							addPayment(ta.getAmount());

							ticketAvoirs.put(index, ta);
							textTA.setText("");

						} else {
							new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Ce ticket Avoir a \u00e9t\u00e9 expir\u00e9.", 4000,
									NPosition.BOTTOM_RIGHT);
						}

					} else {
						new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Ce ticket Avoir a \u00e9t\u00e9 utilis\u00e9.", 4000,
								NPosition.BOTTOM_RIGHT);
						textTA.setText("");
					}
				} else {

					// A code unknown to the database becomes a new credit note through
					// avoirService and is used at once.
					ta = avoirService.buildAndAddTicketAvoir(num, "Avoir");
					addPayment(ta.getAmount());

					ticketAvoirs.put(index, ta);
					textTA.setText("");
				}

			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}

	}

	/**
	 * Decides what an overpayment shows. If a ticket restaurant or credit note was overpaid by
	 * more than the cash given, the excess cannot come back in cash: the credit note button
	 * appears when AppLocal.print_avoir is set, the finish state otherwise. Else the change is
	 * |remaining|, kept in rendu. Example: a voucher paid 12 for a total of 8 with no cash gives
	 * excess 4 and a credit note.
	 */
	private void refreshValidPane() {
		int printAvoir = -1;
		double totalAvoir = 0;
		double totalCash = 0;
		// Total cash tendered, the only amount that can cover an overpaid voucher as change.
		for (PaymentInfo paymentInfo : m_aPaymentInfo) {
			if (paymentInfo.getName().equals("Espece")) {

				totalCash += paymentInfo.getPaid();

			}
		}

		for (PaymentInfo paymentInfo : m_aPaymentInfo) {
			if (paymentInfo.getName().equals("Ticket Resto")) {
				if (paymentInfo.getPaid() > paymentInfo.getTotal()) {
					double diffAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();
					if (totalCash < diffAvoir) {
						printAvoir = 1;
					}
				}
			}
			if (paymentInfo.getName().equalsIgnoreCase("avoir")) {

				if (paymentInfo.getPaid() > paymentInfo.getTotal()) {

					double diffAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();

					if (totalCash < diffAvoir) {
						printAvoir = 1;
					}
				}
			}
		}

		total_pane.getChildren().clear();
		total_pane.add(valid_pane, 0, 0);

		right_footer_pane.getChildren().clear();
		right_footer_pane.add(pane_widthout_print, 0, 0);

		if (printAvoir == 1) {

			if (AppLocal.print_avoir) {
				showPrintAvoir();
			} else {
				showTerminer();
			}

		} else {
			rendu = Math.abs(remaining);
			showRendu();

		}
		accepted = true;

	}

	/**
	 * Same switch as selectCheque, with its own mode key and button.
	 */
	public void selectTwint() {

		if (gloryOccuped) {

			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);

		} else if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING
				|| cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY)) {

			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);

		} else if (wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else {

			typePayment = "twint";

			deselectBtnPayment(btn_cach);
			deselectBtnPayment(btn_cb);
			deselectBtnPayment(btn_tr);
			deselectBtnPayment(btn_free);
			deselectBtnPayment(btn_cheque);
			deselectBtnPayment(btn_cashDro);
			deselectBtnPayment(btn_cashGlory);
			deselectBtnPayment(btn_debit);
			deselectBtnPayment(btn_credit_employee);
			deselectBtnPayment(btn_loyalty_card);
			selectBtnPayment(btn_twint);
			deselectBtnPayment(btn_cheque_vacances);

			right_footer_pane.getChildren().clear();

			body_pane.getChildren().clear();
			body_pane.getChildren().add(keyborad_coins_pane);

			first_click_payment = true;
			fill_label_price = true;

			label_price.setText(Formats.DOUBLE.formatValue(remaining));

			loadPaneCoins();
			doEndListeningGlory();
		}

	}

	/**
	 * Runs a card payment on the terminal. Validation is disabled and a waiting text shown while a
	 * background thread calls ticketService.paymentTPE, whose results are activated, valid and
	 * holder ticket. Activated but not valid clears the footer and records nothing; any other
	 * outcome records the payment on the JavaFX thread and keeps the holder ticket in result[10].
	 * The controls then come back and the wait flag is cleared.
	 */
	private void paymentTPE(PaymentInfo payment, double m_dPaid) {
		System.out.println("++++++++++++ paymentTPE : ****************************************");

		btn_Valider.setDisable(true);
		label_reste.setDisable(true);
		right_footer_pane.getChildren().clear();
		right_footer_pane.add(text_payment_tpe, 0, 0);

		wait_for_response_tpe = true;

		ExecutorService exec = Executors.newSingleThreadExecutor();
		exec.execute(() -> {
			Object[] results_tpe = ticketService.paymentTPE(m_dPaid);
			boolean payment_tpe_actived = (Boolean) results_tpe[0];
			boolean payment_tpe_valid = (Boolean) results_tpe[1];
			String holder_ticket = (String) results_tpe[2];
			// Only a refusal by an active terminal drops the payment.
			if (payment_tpe_actived && !payment_tpe_valid) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						right_footer_pane.getChildren().clear();
					}
				});
			} else {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						addPayment(payment, m_dPaid, null);
					}
				});
				result[10] = holder_ticket;
			}
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					btn_Valider.setDisable(false);
					label_reste.setDisable(false);
				}
			});
			// Cleared on the background thread once the terminal has answered.
			wait_for_response_tpe = false;
		});
	}

	/**
	 * Records a built payment. remaining falls by the tendered m_dPaid, not the capped amount, and
	 * is rounded; positive shows what is left, negative goes to refreshValidPane and zero to the
	 * finish state. A null payment changes nothing.
	 */
	private void addPayment(PaymentInfo payment, double m_dPaid, LoyaltyCardInfo mLoyaltyCardInfo) {

		if (payment != null) {

			m_aPaymentInfo.add(payment);

			if (typePayment.equals("loyaltyCard")) {
				// The loyalty balance shown must now include this payment.
				refreshSoldeCustomer(mLoyaltyCardInfo);
			}

			loadPayment();

			label_price.setText("");
			// Example: 17.40 minus a 20 note gives -2.60, which leads to refreshValidPane.
			remaining = remaining - m_dPaid;
			remaining = NumericUtils.round(remaining);

			if (remaining > 0) {
				leftToPay();
				accepted = false;
			} else if (remaining < 0) {

				refreshValidPane();
			} else {
				showTerminer();
			}

		}

	}

	/**
	 * Asks the terminal to cancel a payment of paid on a background thread and logs the result
	 * code.
	 */
	private void cancelPaymentTPE(double paid) {
		ExecutorService exec = Executors.newSingleThreadExecutor();
		exec.execute(() -> {
			int results_tpe = ticketService.cancelPayment(paid);
			System.out.println("+++++++++++++++++++ results_tpe : " + results_tpe);
		});
	}

	/**
	 * Same switch as selectCheque for holiday cheques.
	 */
	public void selectChequeVacances() {
		if (gloryOccuped) {

			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);

		} else if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING
				|| cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY)) {

			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);

		} else if (wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else {

			typePayment = "cheque vacances";

			deselectBtnPayment(btn_cach);
			deselectBtnPayment(btn_cb);
			deselectBtnPayment(btn_tr);
			deselectBtnPayment(btn_free);
			deselectBtnPayment(btn_cheque);
			deselectBtnPayment(btn_cashDro);
			deselectBtnPayment(btn_cashGlory);
			deselectBtnPayment(btn_debit);
			deselectBtnPayment(btn_credit_employee);
			deselectBtnPayment(btn_loyalty_card);
			deselectBtnPayment(btn_twint);
			selectBtnPayment(btn_cheque_vacances);

			right_footer_pane.getChildren().clear();

			body_pane.getChildren().clear();
			body_pane.getChildren().add(keyborad_coins_pane);

			first_click_payment = true;
			fill_label_price = true;

			label_price.setText(Formats.DOUBLE.formatValue(remaining));

			loadPaneCoins();
			doEndListeningGlory();
		}
	}

    // Polls the CashDro every second and mirrors the operation's amounts (in cents) on screen.
    private class OperationCheackerSales extends Task<Void> {

        /**
         * Operation id and type, "sale" or "payment"; the type decides which figures are shown.
         */
        String operationId = "";
        String operationType = "";
        /**
         * Figures from the last poll, in cents; they are divided by 100 for display.
         */
        double totalIn = 0;
        double totalOut = 0;
        double total = 0;

        public OperationCheackerSales(String operationId, String operationType) {
            this.operationId = operationId;
            this.operationType = operationType;
        }

        /**
         * Polls the operation once a second until the device reports state "F" or the task is
         * cancelled, skipping null answers. For a sale progress is totalIn over total, held at
         * full once more is inserted: 1000 of 1740 gives about 0.57 with 10.00 in and 7.40 left.
         * For a payout progress is totalOut over total. Labels are updated through
         * Platform.runLater because this runs on the worker thread.
         */
        @Override
        protected Void call() throws Exception {
            JSONObject op = null;
            boolean bol = true;
            cashDro.test = 1;
            while (bol && !isCancelled()) {
                Thread.sleep(1000);
                op = cashDro.checkOperationStatus(operationId);

                if (op == null) {
                    continue;
                }
                if (operationType.equals("sale")) {
                    totalIn = op.getDouble("totalin");
                    totalOut = op.getDouble("totalout");
                    total = op.getDouble("total");

                    if (totalIn <= total) {
                        updateProgress(totalIn, total);

                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                totalIn_label.setText(Formats.CURRENCY.formatValue((double) totalIn / 100));
                                totalRest_label.setText(Formats.CURRENCY.formatValue((double) (total - totalIn) / 100));
                            }
                        });

                    } else {
                        updateProgress(total, total);
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                totalIn_label.setText(Formats.CURRENCY.formatValue((double) totalIn / 100));
                                totalRest_label.setText(Formats.CURRENCY.formatValue((double) (total - totalIn) / 100));
                            }
                        });
                    }

                } else if (operationType.equals("payment")) {
                    totalIn = op.getDouble("totalin");
                    totalOut = op.getDouble("totalout");
                    total = op.getDouble("total");

                    updateProgress(totalOut, total);

                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            montant_text.setText(Formats.DOUBLE.formatValue((double) total / 100));
                            totalIn_label.setText(Formats.CURRENCY.formatValue((double) total / 100));
                            totalRest_label.setText(Formats.CURRENCY.formatValue((double) (total - totalOut) / 100));

                        }
                    });
                }

                // "F" ends the loop, after which the task succeeds.
                if (op.getString("state").equalsIgnoreCase("F")) {

                    break;

                }

            }
            return null;
        }

        @Override
        protected void updateProgress(double workDone, double max) {
            super.updateProgress(workDone, max);
        }

        /**
         * Runs when the task is cancelled. With "F" the operation is finished on the device and
         * the net amount kept: totalIn 2000 and totalOut 260 record 17.40 in the current mode.
         * Otherwise the operation is cancelled on the device. The pane is then reset, pay being
         * enabled only while something is still due.
         */
        @Override
        protected void cancelled() {

            // cancelType is "C" from cancelCashDroSale or "F" from finishCashDroSale.
            if (cancelType.equals("F")) {
                cashDro.doEndFinish(operationId);
                cashDro.setOperationImported(operationId);

                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                loadingCashDro.setText("L'operation est arrété à\u00a0 " + Formats.CURRENCY.formatValue((double) (totalIn - totalOut) / 100));
                loadingCashDro.setStyle("-fx-text-fill: red ;");
                if (totalIn - totalOut > 0) {
                    try {
                        addPayment((double) (totalIn - totalOut) / 100);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }

            } else {
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                loadingCashDro.setText("L'operation est annulé ");
                loadingCashDro.setStyle("-fx-text-fill: red ;");
                cashDro.doEndCancel(operationId);
                cashDro.setOperationImported(operationId);

            }

            if (remaining > 0) {
                payButton.setDisable(false);
                montant_text.setText(Formats.DOUBLE.formatValue(remaining));

            } else {
                montant_text.setText(Formats.DOUBLE.formatValue(0));

            }

            totalRest_label.setText(Formats.DOUBLE.formatValue(remaining));
            totalIn_label.setText(Formats.DOUBLE.formatValue(0));
            cancelButton.setDisable(true);
            finishButton.setDisable(true);
            super.cancelled();
        }

        /**
         * Runs once state "F" ends the loop. A sale records total / 100, the amount requested, in
         * the current mode; a payout only shows that it ended. The operation is marked imported on
         * the device in both cases.
         */
        @Override
        protected void succeeded() {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    cancelButton.setDisable(true);
                    finishButton.setDisable(true);

                    right_footer_pane.getChildren().clear();
                    right_footer_pane.add(loadingCashDro, 0, 0);

                    if (remaining > 0) {
                        payButton.setDisable(false);
                        montant_text.setText(Formats.DOUBLE.formatValue(remaining));

                    } else {
                        montant_text.setText(Formats.DOUBLE.formatValue(0));

                    }

                    if (operationType.equals("payment")) {
                        loadingCashDro.setText("Fin de payement en CashDro");
                    } else {
                        try {

                            addPayment((double) total / 100);

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        loadingCashDro.setText("Fin d'encaissement en CashDro");
                    }

                    loadingCashDro.setStyle("-fx-text-fill: white ;");
                }

            });

            cashDro.setOperationImported(operationId);
            super.succeeded();
        }

    }

    /**
     * Receives the result of a coin-machine change started by doSaleOnCashGlory and acts on its
     * result code; PayementCompleteEvent and CancelCashinCompleteEvent extend it and reuse
     * getDetailDenom.
     */
    class ChangeCompleteEvent extends BrueBoxServiceCallbackHandler {

        // Adds the denominations (in cents) to amount[0] and returns a readable breakdown.
        protected String getDetailDenom(BrueBoxServiceStub.DenominationType[] dnm, int[] amount, String manual) {
            String retStr = "";
            // No denominations and no positive manual amount give a zero text and leave amount
            // unchanged.
            if (dnm == null && Integer.parseInt(manual) <= 0) {
                return "0 €";
            }
            if (dnm != null) {
                for (BrueBoxServiceStub.DenominationType dnm1 : dnm) {
                    // fv is in cents: two pieces of fv 200 add 400 to amount[0].
                    amount[0] += dnm1.getFv().intValue() * dnm1.getPiece().intValue();
                    retStr += "\n  " + decimalFormat.format(dnm1.getFv().intValue() / 100.0) + "€ " + dnm1.getPiece().intValue() + " Pièces, ";
                }
            }
            if (Integer.parseInt(manual) > 0) {
                amount[0] += Integer.parseInt(manual);
                retStr += "\n  Manual Input " + decimalFormat.format(Double.parseDouble(manual) / 100.0) + "€, ";
            }
            return retStr;
        }

        /**
         * Acts only on this controller's transaction when it is not marked cancelled; otherwise
         * only code 11 shows a message. Code 0 records the amount as payment and sale, code 1
         * cancels and turns coins not given back into a credit note, 10 and 99 pay back what was
         * inserted, 100 and 12 start the inventory recovery, other codes report the machine not
         * ready. The busy flags are cleared for every result.
         */
        @Override
        public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {

            if (getFccInstance().isMyTransaction(result.getChangeResponse().getId()) && !getFccInstance().isCancelled()) {

                if (result.getChangeResponse().getResult().intValue() == 0) {

                    System.out.println("3035 : FCC_SUCCESS ");

                    Platform.runLater(() -> {
                        enableEncaisserGloryButton(true);
                        right_footer_pane.getChildren().clear();
                        right_footer_pane.add(loadingCashDro, 0, 0);

                        try {
                            // The amount is in cents, so "1740" gives 17.40; a negative value is
                            // recorded as a refund.
                            double inDepot = (double) Integer.parseInt(result.getChangeResponse().getAmount()) / 100;
                            if (inDepot > 0) {
                                addPayment(inDepot);
                                getFccInstance().releaseControl();
                                receptDepositResponse = false;
                                TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction(inDepot, "");

                            } else if (inDepot < 0) {
                                TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot, "");
                                getFccInstance().releaseControl();
                                receptDepositResponse = false;
                            }

                            if (remaining > 0) {
                                montant_text_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                            } else {
                                montant_text_Glory.setText(Formats.DOUBLE.formatValue(0));
                            }

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);

                        }

                        setGuidance("Fin d'encaissement en CashGlory");
                    });

                } else if (result.getChangeResponse().getResult().intValue() == 1 || getFccInstance().isCancelled()) {

                    setGuidance("L'operation est annulée ");
                    getFccInstance().releaseControl();
                    receptDepositResponse = false;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {

                            if (remaining > 0) {

                                montant_text.setText(Formats.DOUBLE.formatValue(remaining));

                            } else {
                                montant_text.setText(Formats.DOUBLE.formatValue(0));
                            }

                            enableEncaisserGloryButton(true);
                            totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                            totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
                        }
                    });

                    // Inserted minus given back, in cents: 2000 in and 1500 out leave 500, printed
                    // as a credit note of 5.00.
                    int[] insertedAmount = new int[1];
                    int[] dispensedAmount = new int[1];
                    String insertedDenom = getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount, result.getChangeResponse().getManualDeposit());
                    String dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");

                    long changeAmount = insertedAmount[0] - dispensedAmount[0];
                    System.out.println("insertedDenom: " + insertedDenom);
                    System.out.println("changeAmount: " + changeAmount);

                    if (changeAmount > 0) {

                        setGuidance("Echec de rendre la monnaie. Opération annulée");
                        totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                        totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
                        enableEncaisserGloryButton(true);

                        generateAvoir(changeAmount);

                        new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\nMontant inséré est " + insertedDenom + "\nLa monnaie est " + dispensedDenom + "\nL'opération a été annulée.", 4000, NPosition.BOTTOM_RIGHT);
                    }
                } else if (result.getChangeResponse().getResult().intValue() == 10 || result.getChangeResponse().getResult().intValue() == 99) {

                    System.out.println("FCC_SHORTAGE || FCC_INTERNAL_ERROR ");
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {

                            int[] insertedAmount = new int[1];
                            int[] dispensedAmount = new int[1];

                            String insertedDenom = getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount, result.getChangeResponse().getManualDeposit());

                            String dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");

                            // Here the sale amount is also subtracted: 2000 in, 1740 due and
                            // nothing given back leave 260, so the 20.00 inserted is recorded as a
                            // sale and then paid back.
                            long changeAmount = insertedAmount[0] - Integer.parseInt(result.getChangeResponse().getAmount()) - dispensedAmount[0];
                            System.out.println("changeAmount: " + changeAmount);
                            System.out.println("insertedDenom: " + insertedDenom);

                            if (changeAmount > 0) {

                                setGuidance("Echec de rendre la monnai. Opération annulée");
                                totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                                totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
                                enableEncaisserGloryButton(true);
                                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\nMontant inséré est " + insertedDenom + "\nLa monnaie est " + dispensedDenom + "\nL'opération a été annulée.", 4000, NPosition.BOTTOM_RIGHT);
                                getFccInstance().releaseControl();
                                TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction((double) insertedAmount[0] / 100, "");

                                System.out.println("______________ amount to pay (insertedAmount[0] / 100.0) " + ((double) insertedAmount[0] / 100));

                                doPaymentOnCashGlory((double) insertedAmount[0] / 100);

                            }
                        }
                    });

                } else if (result.getChangeResponse().getResult().intValue() != 100 && result.getChangeResponse().getResult().intValue() != 12) {

                    // Codes other than 100 and 12 end here with a not-ready notice and control
                    // released.
                    System.out.println("else");

                    Platform.runLater(() -> {
                        right_footer_pane.getChildren().clear();
                        loadingCashDro.setStyle("-fx-text-fill: red ; -fx-background-color : white ; -fx-alignment-adjust: center;");

                        new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
                        getFccInstance().releaseControl();

                        right_footer_pane.add(loadingCashDro, 0, 0);

                        enableEncaisserGloryButton(true);
                    });
                } else if (result.getChangeResponse().getResult().intValue() == 100) {

                    System.out.println("FCC_MACHINE_ERROR ");

                    // Code 100: the amount and an inventory snapshot are kept and a reset started;
                    // setInventory then issues the credit note.
                    error100 = true;
                    lastAmountSend = Double.valueOf(montant_text_Glory.getText().replace(',', '.'));
                    oldInventory = getFccInstance().getInventory();

                    reset();

                } else if (result.getChangeResponse().getResult().intValue() == 12) {
                    System.out.println("n as pas rendu le bon montant ");
                    // Code 12: same snapshot without a reset; setInventory pays out the
                    // difference.
                    error12 = true;
                    lastAmountSend = Double.valueOf(montant_text_Glory.getText().replace(',', '.'));
                    oldInventory = getFccInstance().getInventory();
                }

            } else if (result.getChangeResponse().getResult().intValue() == 11) {
                setGuidance("Erreur exclusive, Réinitialiser Le Monnayeur");

            }
            // Reached for every result, so the guards are lifted once the machine answers.
            getFccInstance().setCancelled(false);
            gloryOccuped = false;
            receptDepositResponse = false;

        }

        /**
         * A transport error only clears the flags, with no message.
         */
        @Override
        public void receiveErrorchangeOperation(Exception e) {
            getFccInstance().setCancelled(false);
            gloryOccuped = false;
            receptDepositResponse = false;

        }
    }

	/**
	 * Receives the result of a payout started by doPaymentOnCashGlory.
	 */
	class PayementCompleteEvent extends ChangeCompleteEvent {
		@Override
		public void receiveResultchangeOperation(
				BrueBoxServiceStub.ChangeResponse result) {

			if (getFccInstance().isMyTransaction(
					result.getChangeResponse().getId())) {
				// Code 0: a negative amount is a refund, recorded with control released and shown
				// in a dialog; the amount field then shows remaining or 0.
				if (result.getChangeResponse().getResult().intValue() == 0) {

					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							enableEncaisserGloryButton(true);
							right_footer_pane.getChildren().clear();
							right_footer_pane.add(loadingCashDro, 0, 0);
							try {
								double inDepot = Integer.parseInt(result
										.getChangeResponse().getAmount()) / 100.0;
								refundSucceded(inDepot);
							} catch (Exception ex) {
								LogToFile.log("severe",
										ex.getMessage(), ex);
							}
							setGuidance("Fin d'encaissement en CashGlory");
						}

						private void refundSucceded(double inDepot) {
							if (inDepot < 0) {
								TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot, "Le Monnayeur a remboursé au client : " + inDepot + "\n");
								getFccInstance().releaseControl();
								receptDepositResponse = false;
								GloryController
										.showMessageDialogue(
												Alert.AlertType.WARNING,
												"Le Monnayeur a remboursé au client : "
														+ inDepot
														+ "\nL'opération a été annulée.");
							}
							if (remaining > 0) {
								montant_text_Glory.setText(Formats.DOUBLE
										.formatValue(remaining));
							} else {
								montant_text_Glory.setText(Formats.DOUBLE
										.formatValue(0));
							}
						}
					});
				} else {
					// Codes 10, 99 and 100: the absolute gap between inserted, due and given back
					// becomes a credit note when nonzero, after the failed refund is recorded and
					// control released.
					if ((result.getChangeResponse().getResult().intValue() == 10)
							|| (result.getChangeResponse().getResult()
									.intValue() == 99)
							|| (result.getChangeResponse().getResult()
									.intValue() == 100)) {
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								int[] insertedAmount = new int[1];
								int[] dispensedAmount = new int[1];
								getDetailDenom(result.getChangeResponse()
										.getCash()[0].getDenomination(),
										insertedAmount,
										result.getChangeResponse()
												.getManualDeposit());
								String dispensedDenom = getDetailDenom(result
										.getChangeResponse().getCash()[1]
										.getDenomination(), dispensedAmount, "0");
								long changeAmount = insertedAmount[0]
										- Integer
												.parseInt(result
														.getChangeResponse()
														.getAmount())
										- dispensedAmount[0];
								System.out.println("changeAmount: "
										+ changeAmount);
								changeAmount = Math.abs(changeAmount);
								if (changeAmount > 0) {
									setGuidance("Echec de rendre la monnai. Opération annulée");
									totalRest_label_Glory.setText(Formats.DOUBLE
											.formatValue(remaining));
									totalIn_label_Glory.setText(Formats.DOUBLE
											.formatValue(0));
									enableEncaisserGloryButton(true);
									getFccInstance().releaseControl();
									TransactionMoneyService
											.getInstance(m_App)
											.saveRefundGloryTransaction(
													((double) insertedAmount[0] / 100),
													"Remboursement échoué. génération d'un avoir de  "
															+ (changeAmount / 100) +"€");
									generateAvoir(changeAmount);
									GloryController
											.showMessageDialogue(
													Alert.AlertType.ERROR,
													"Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\n"
															+ "L'avoir à décaisser est : "
															+ changeAmount
															/ (double) 100
															+ "€"
															+ "\nLa monnaie est : "
															+ dispensedDenom
															+ "\nL'opération a été annulée.");
									gloryOccuped = false;
								}
							}
						});

					} else {
						// Code 11: waits two seconds on the callback thread, then tries the payout
						// again for the absolute amount.
						if (result.getChangeResponse().getResult().intValue() == 11) {
                                                    //attend 2 secondes puis repasse la transaction
							try {
								Thread.sleep(2000);
								double inDepot = Integer.parseInt(result
										.getChangeResponse().getAmount()) / 100.0;
								doPaymentOnCashGlory(Math.abs(inDepot));
							} catch (InterruptedException ex) {
								Logger.getLogger(PopUpPaymentController.class
										.getName()).log(Level.SEVERE, null, ex);
							}
						} else {
							// Other codes: the failed refund is recorded, a credit note printed
							// and the pop-up switched to credit notes; gloryOccuped is cleared
							// first because selectFree refuses while it is true.
							final double inDepot = Integer.parseInt(result
									.getChangeResponse().getAmount()) / 100.0;
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									getFccInstance().releaseControl();
									TransactionMoneyService
											.getInstance(m_App)
											.saveRefundGloryTransaction(
													inDepot,
													"Remboursement échoué. génération d'un avoir de  "
															+ inDepot+ "€");
									GloryController
											.showMessageDialogue(
													Alert.AlertType.ERROR,
													"Le Monnayeur n'a pas pu payer la monnaie en raison d'un stock insuffisant.\n"
															+ "L'avoir à décaisser est :"
															+ inDepot
															+"€"
															+ "\nL'opération a été annulée.");
									generateAvoir((long) (inDepot * 100));
									gloryOccuped = false;
									selectFree();
								}
							});
						}
					}
				}
				// Flags are cleared for every result of this transaction.
				getFccInstance().setCancelled(false);
				gloryOccuped = false;
				receptDepositResponse = false;

				System.out.println("End");
			} else {
				if (result.getChangeResponse().getResult().intValue() == 11) {

					setGuidance("Erreur exclusive, Réinitialiser Le Monnayeur");
				}
			}
		}

	}

	/**
	 * Receives the result of the cash-in cancel started by cancelCashGlorySale2.
	 */
	class CancelCashinCompleteEvent extends ChangeCompleteEvent {

		/**
		 * Errors are shown in an error dialog.
		 */
		@Override
		public void receiveErrorcashinCancelOperation(final Exception ex) {
			GloryController
					.showMessageDialogue(Alert.AlertType.ERROR, ex.getMessage());
		}

		/**
		 * Releases control, then result 0 reports the cancel; 10, 99 and 100 turn the absolute gap
		 * between inserted and given back into a credit note payment; other codes show the code in
		 * a dialog.
		 */
		@Override
		public void receiveResultcashinCancelOperation(
				final BrueBoxServiceStub.CashinCancelResponse result) {
			final int resultInteger = result.getCashinCancelResponse()
					.getResult().intValue();
			getFccInstance().releaseControl();
			if (result.getCashinCancelResponse().getResult().intValue() == 0) {
				GloryController.showMessageDialogue(Alert.AlertType.ERROR,
						"Opération annulée.");
			} else {

				if ((resultInteger == 10) || (resultInteger == 99)
						|| (resultInteger == 100)) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							int[] insertedAmount = new int[1];
							int[] dispensedAmount = new int[1];
							getDetailDenom(result.getCashinCancelResponse()
									.getCash()[0].getDenomination(),
									insertedAmount, result
											.getCashinCancelResponse()
											.getManualDeposit());
							String dispensedDenom = getDetailDenom(result
									.getCashinCancelResponse().getCash()[1]
									.getDenomination(), dispensedAmount, "0");
							long changeAmount = insertedAmount[0]
									- dispensedAmount[0];
							System.out.println("changeAmount: " + changeAmount);
							changeAmount = Math.abs(changeAmount);
							if (changeAmount > 0) {
								setGuidance("Echec de rendre la monnai. Opération annulée");
								totalRest_label_Glory.setText(Formats.CURRENCY
										.formatValue(remaining));
								totalIn_label_Glory.setText(Formats.CURRENCY
										.formatValue(0));
								enableEncaisserGloryButton(true);
								getFccInstance().releaseControl();
								TransactionMoneyService.getInstance(m_App)
										.saveRefundGloryTransaction(
												((double) insertedAmount[0] / 100),
												"Remboursement échoué. génération d'un avoir de  "
														+ (changeAmount / 100)
														+ "€");

								GloryController
										.showMessageDialogue(
												Alert.AlertType.ERROR,
												"Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\n"
														+ "L'avoir à décaisser est : "
														+ changeAmount
														/ (double) 100
														+ "€"
														+ "\nLe montant inséré est : "
														+ changeAmount
														/ (double) 100
														+ "€"
														+ "\nLa monnaie est : "
														+ dispensedDenom
														+ "\nL'opération a été annulée.");
								// gloryOccuped is cleared first since selectFree refuses while it
								// is true; the gap, e.g. 1000 cents, is then recorded as a 10.00
								// credit note payment.
								try {
									gloryOccuped = false;
									selectFree();
									addPayment(changeAmount / (double) 100);
								} catch (BasicException ex) {
									Logger.getLogger(
											PopUpPaymentController.class
													.getName()).log(
											Level.SEVERE, null, ex);
								}

							}
						}
					});

				} else {
					GloryController.showMessageDialogue(Alert.AlertType.ERROR,
							"une erreur est survenu . \nCode erreur : "
									+ resultInteger);
				}

			}
		}
	}
}
