package com.telvozo.controllers;

import com.glory.fcc.service.BrueBoxServiceCallbackHandler;
import com.glory.fcc.service.BrueBoxServiceStub;
import com.glory.fcc.service.EventHandleClass;
import com.glory.fcc.service.FCCClient;
import com.glory.fcc.service.FCCConst;
import com.glory.fcc.service.IUserInterface;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controlFX.AutoCompleteTextField;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.models.Employee;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.extendedPrimitives.BooleanCustomized;
import fr.brivevio.dorreria.services.TransactionMoneyService;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * FXML Controller class
 *
 */

public class PopUpPaymentController implements IUserInterface, RootController {

    private int gloryStatus;

    private DataLogicSales dlSales;
    private OperationCheackerSales cheacker;
    private AppView m_App;
    private boolean accepted;
    private String typePayment;
    private double remaining;
    private Object[] result;
    private List<PaymentInfo> m_aPaymentInfo;
    private ObservableList<Employee> dataEmployee;

    private String gloryIp;
    private String gloryLogin;
    private String gloryPassword;

    // La variable booleenne indique si le cashGlory est occuppe ou on non
    private boolean gloryOccuped = false;
    // glory is ready to deposit
    private boolean receptDepositResponse = false;

    protected List<PrinterInfo> printersLabel;
    @FXML
    GridPane valid_pane;
    @FXML
    GridPane right_payment_pane;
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
    Label renduGlory ;
    @FXML
    Label label_price;
    @FXML
    Label loadingCashDro;
    @FXML
    Label totalIn_label_Glory;
    @FXML
    Label totalRest_label_Glory;

    @FXML
    GridPane total_pane;
    @FXML
    GridPane cashGlory_pane;
    @FXML
    GridPane body_pane;
    @FXML
    GridPane keyborad_coins_pane;
    @FXML
    GridPane right_footer_pane;
    @FXML
    GridPane pane_widthout_print;

    @FXML
    Button btn_Valider;
    @FXML
    TextField montant_text_Glory;
    @FXML
    Button btn_debit;
    @FXML
    GridPane debit_coins_pane;
    @FXML
    Button btn_add_price;
    @FXML
    Button btn_credit_employee;

    @FXML
    GridPane pane_list_employees;
    @FXML
    AutoCompleteTextField listEmployee;
    @FXML
    TextField text_carte_employee;
    @FXML
    Button btn_loyalty_card;
    @FXML
    Button btn_twint;
    @FXML
    Button btn_cheque_vacances;

    Thread eventListenerGlory ;
    private double rendu=0.0 ;
    private  DataLogicEmployees dlEmployees;
    private List<Employee> employees;
    private final boolean DUAL_SCREEN_DISPLAY = AppLocal.TYPE_DISPLAY != null &&  AppLocal.TYPE_DISPLAY.startsWith("window") ;
    private boolean wait_for_response_tpe;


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

    public void setGuidance(String msg) {
        setGuidance(msg, -1);

    }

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

    @Override
    public void setStatus(int devid, String msg) {
        setGuidance(msg);
    }

    @Override
    public String getStatusString(int statusCode) {
        if (FCCConst.STATUS_STRING.length <= statusCode) {
            return "Unknown";
        }
        return FCCConst.STATUS_STRING[statusCode];
    }

    @Override
    public void setWarningLabel(int proc, String devid, String fv) {
        IUserInterface.super.setWarningLabel(proc, devid, fv);
    }

    @Override
    public void startRepFC() {
        System.out.println("startRepFC");
    }

    @Override
    public boolean getRepFCState() {
        return false;
    }

    public void selectCashGlory() {
        if(wait_for_response_tpe){
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .", 4000, NPosition.BOTTOM_RIGHT);
        }else{
            boolean encaisseDirect=true;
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
                payButtonGlory.setDisable(remaining < 0d && !getGuidance().equals(getStatusString(22)));
                cancelButtonGlory.setDisable(true);
                totalIn_label_Glory.setText(Formats.CURRENCY.formatValue(0));
                totalRest_label_Glory.setText(Formats.CURRENCY.formatValue(remaining));

                body_pane.getChildren().clear();
                body_pane.getChildren().add(cashGlory_pane);
                right_footer_pane.getChildren().clear();
                CashGlorySelected();
                if(encaisseDirect){
                    doSaleOnCashGlory();
                }

            } else {
                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Connexion au Monnayeur a echoué.", 4000, NPosition.BOTTOM_RIGHT);
            }
        }


    }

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

    public void cancelCashGlorySale() { // annuler l'encaissement
        if (getFccInstance().exclusiveMatrice("cancelChange") && (getFccInstance().takeControl())) {
            receptDepositResponse = true ;
            Platform.runLater(() -> {
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                try {
                    BrueBoxServiceStub.ChangeCancelResponseType res = getFccInstance().cancelChangeOperation();
                    getFccInstance().releaseControl();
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

    public void finishCashGlorySale() {
        try {
            double change = Double.valueOf(totalIn_label_Glory.getText().replace(",", ".")).doubleValue();
            System.out.println("_______________" + getFccInstance().endDeposit().getResult());

        } catch (RemoteException ex) {
            Logger.getLogger(PopUpPaymentController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    public FCCClient getFccInstance() {
        return FCCClient.getFccInstance();
    }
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
    public void registerEventListener() {
        IUserInterface iu = this ;
        getFccInstance().registerAdjustTimeAndGetStatus(iu);
    }

    public void CashGlorySelected() {
        right_footer_pane.getChildren().clear();
        right_footer_pane.add(loadingCashDro, 0, 0);
        loadingCashDro.setMinWidth(right_footer_pane.getWidth() - 10);
        registerEventListener();
        setGuidance(getFccInstance().getLastStatus());
    }

    public void enableEncaisserGloryButton(Boolean disable) {
        payButtonGlory.setDisable(!disable);
        btn_reject.setDisable(!disable) ;
        cancelButtonGlory.setDisable(disable);
    }

    public void doEndListeningGlory() {
        if (eventListenerGlory != null && gloryOccuped) {
            cancelCashGlorySale();
        }
    }

    public void doEndListeningGlory(BooleanCustomized booleanCustomized) {
        if (eventListenerGlory != null && gloryOccuped) {
            confirmCancel(booleanCustomized);
        }
    }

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

        }
        requireVerification = new BooleanCustomized(true);
        doEndListeningGlory(requireVerification);

        return requireVerification.isValue();
    }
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

    private void loadPaneCredit(){
        debit_coins_pane.getChildren().clear();
        debit_coins_pane.add(pane_list_employees, 0 , 0 , 2, 1);
        debit_coins_pane.add(label_price, 0 , 1 , 1 ,1);
        debit_coins_pane.add(btn_add_price, 1 , 1 , 1 ,1 );
    }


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
    private void loadProperties(){
        if (AppLocal.GLORY_ENABLED) {
            gloryIp = m_App.getProperties().getProperty("module.glory.ip");
            gloryLogin = m_App.getProperties().getProperty("module.glory.login");
            gloryPassword = m_App.getProperties().getProperty("module.glory.password");
        }

    }
}
