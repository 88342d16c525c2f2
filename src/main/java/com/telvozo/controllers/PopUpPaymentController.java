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

/*
 * Controller of the payment pop-up: payment pane layout, and adding or removing
 * ticket lines to pay.
 */
public class PopUpPaymentController implements IUserInterface,  RootController {


    private int gloryStatus;
    private Thread cheackerThread ;
    private JDialog dialog;
    private String cancelType = null;
    private DataLogicSales dlSales;
    private DataLogicOrder dlOrder;
    private DataLogicProduct dlProduct;
    private Stage stage;
    private Scene scene;
    private ObservableList observableList;
    private List<CheckBoxCell> m_listItems;
    private OperationCheackerSales cheacker;

    private HashMap<Integer, TicketLineInfo> listChoices;
   private HashMap<Integer, TicketAvoir> ticketAvoirs;
   private boolean newOrder;
   private boolean firstLine;
    protected List<PrinterInfo> printers;
    private List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    private List<OptionItemOrder> optionsToprint;
    private AppView m_App;
    private int index = 0;
   private TicketInfo ticket;
   private boolean accepted;
   private String typePayment;
   private double remaining;
    private double m_dTotal;
    private String idOperationCashDro;
    private Object [] result;
    private List<PaymentInfo> m_aPaymentInfo;
    private List<GridPane> listModePayments;
    private double widthPanePayment;
    private ScheduledFuture scheduledFuture;
    private ScheduledExecutorService scheduler;
    private CashDro cashDro;
    private ProgressBar bar;
    private boolean firstTime;
    private boolean saveOrder;
    private double totalOrder;
    private double discountOrder;
    private boolean separe;
    private boolean updatePayment;
    private boolean firstPayment;
    private boolean validpayment;
    private boolean printTicketKitchen;
    private List<TicketLineInfo> linesToSend;
    private List<TicketLineInfo> linesChoices;
    private AvoirService avoirService;
    private String portTpe = null;
    private List<CustomerInfo> customers;
    private ObservableList<CustomerInfo> data;
    private ObservableList<Employee> dataEmployee;
    private int MULTIPL_TR;
    private boolean IS_MULTIPL_TR;
    private boolean CHOOSE_MULTIPL;
    private TicketInfo tikcetToSendToPrinter;
    private String gloryIp;
    private String gloryLogin;
    private String gloryPassword;
    private boolean gloryOccuped = false;
    private boolean receptDepositResponse = false;
    boolean gloryCommunicationErrorBehaviorShowing = false;
    protected List<PrinterInfo> printersLabel;
    private boolean first_click_payment;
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

    private HashMap<Integer, TicketResto> ticketsRestau;
    private double rendu = 0;
    private DataLogicEmployees dlEmployees;
    private List<Employee> employees;

    private LoyaltyCardService mLoyaltyCardService = LoyaltyCardService.getInstance();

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
    private final boolean DUAL_SCREEN_DISPLAY = AppLocal.TYPE_DISPLAY != null &&
            AppLocal.TYPE_DISPLAY.startsWith("window");

    private BrueBoxServiceStub.InventoryResponseType inventory;
    BrueBoxServiceStub.InventoryResponseType oldInventory;
    private boolean error12 = false;
    private boolean error100 = false;
    private double lastAmountSend = 0.0d;
    private TicketSharedService mTicketSharedService;
    private OrderService orderService;
    private PrinterInfo printerSummaryKitchen;
    private TicketService ticketService;

    private boolean printTicket;

    private final String PAYMENT_TWINT = "twint";
    private final String PAYMENT_CHEQUE_VACANCES = "cheque vacances";
    private boolean wait_for_response_tpe;
    private boolean useTPE;


    private final String € = "\u20AC";

    private void loadPaneCoins(){

        debit_coins_pane.getChildren().clear();
        debit_coins_pane.add(coins_pane, 0, 0, 2 , 1);
        debit_coins_pane.add(label_price, 0, 1, 1 , 1);
        debit_coins_pane.add(btn_add_price, 1, 1, 1 , 1);
    }

    private void loadPaneDebit(){
        debit_coins_pane.getChildren().clear();
        debit_coins_pane.add(pane_debit, 0, 0, 2 , 1);
        debit_coins_pane.add(label_price, 0, 1, 1 , 1);
        debit_coins_pane.add(btn_add_price, 1, 1, 1 , 1);
    }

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
        typePayment_pane.getChildren().clear();
           for (GridPane modePayment : listModePayments){
               typePayment_pane.add(modePayment,i, 0);
               i++;
           }
        }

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
       int indexLine = 0;
       System.out.println("++++++++++ ticket.getLines size 2 : "+ticket.getLines().size());
        for (TicketLineInfo line : ticket.getLines()){
            System.out.println("+++++ step 1");
           if(!line.isNext() && !line.isFree()) {
               System.out.println("+++++ step 2");
               if(line.getUnitProduct() != null && line.getUnitProduct().equals("poids")){
                   System.out.println("+++++ step 3");
                   CheckBoxCell componentLine = new CheckBoxCell(line, indexLine, checked, discountOrder, -1);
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
                               removeLine(componentLine.getIndex(),componentLine.getLine());
                           }
                       }
                   }
               });
               m_listItems.add(componentLine);
               }else {
                   for (int i = 0; i < line.getMultiply(); i++) {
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
           indexLine++;
       }
       }
       System.out.println("++++++++++ m_listItems size : "+m_listItems.size());
       observableList.setAll(m_listItems);
       listView.setItems(observableList);
    }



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
        right_footer_pane.getChildren().clear();
       if(fill_label_price){
           label_price.setText(Formats.DOUBLE.formatValue(remaining));
       }
    }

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

}
