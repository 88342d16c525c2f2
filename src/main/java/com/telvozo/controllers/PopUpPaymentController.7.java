package com.telvozo.controllers;
import com.glory.fcc.service.BrueBoxServiceStub;
import com.glory.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controlFX.AutoCompleteTextField;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.qrcode.QrCodeHelper;
import com.telvozo.service.AvoirService;

import fr.brivevio.extendedPrimitives.BooleanCustomized;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.dorreria.dao.entities.LoyaltyCardInfo;
import fr.brivevio.dorreria.services.TransactionMoneyService;
import java.awt.image.BufferedImage;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.effect.DropShadow;
import javafx.scene.layout.GridPane;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class PopUpPaymentController implements IUserInterface, RootController{
    
    private DataLogicSales dlSales;
    private Scene scene;
    
    private OperationCheackerSales cheacker;
    private AppView m_App;
    private int index = 0;
    private TicketInfo ticket;
    private String typePayment;
    private double remaining ;
    private Object[] result;
    private List<PaymentInfo> m_aPaymentInfo;
    private double widthPanePayment;
    private AvoirService avoirService;
    private boolean gloryOccuped = false; //on vérifier si le Glory est occupé(en cour d'encaissement)
    private boolean receptDepositResponse = false;
    boolean gloryCommunicationErrorBehaviorShowing = false;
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
    Label label_price;

    @FXML
    Label loadingCashDro;
    @FXML
    Label totalIn_label_Glory;
    @FXML
    GridPane body_pane;
    @FXML
    GridPane keyborad_coins_pane;
    @FXML
    GridPane right_footer_pane;
    @FXML
    TextField montant_text_Glory;
    @FXML
    Button btn_debit;
    @FXML
    GridPane debit_coins_pane;
    @FXML
    Button btn_credit_employee;
    @FXML
    AutoCompleteTextField listEmployee;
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
    Button btn_twint;
    @FXML
    Button btn_cheque_vacances;
    private boolean error12 = false;
    private boolean error100 = false;
    private double lastAmountSend = 0.0; 
    private boolean wait_for_response_tpe;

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

    @Override
    public String getGuidance() {
        if (loadingCashDro != null) {
            return loadingCashDro.getText();
        }
        return "";
    }

    @Override
    public void finalizeIncompleteTransaction() {

        getFccInstance().setResetRequired(true);
        if (!loadingCashDro.getText().equalsIgnoreCase(this.getStatusString(3))) {

            // the label shows a formatted currency amount, e.g. "12,50€"
            double depot = Double.parseDouble(
                    totalIn_label_Glory.getText().replaceAll(",", ".").replaceAll("\u20ac", ""));

            gloryOccuped = false;
            receptDepositResponse = false;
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
    
    private double getTotalPaidByLoyaltyCard(int idLoyaltyCard) {
        double total_paid = 0.0;
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getIdLoyaltyCard() == idLoyaltyCard) {
                total_paid = total_paid + paymentInfo.getPaid();
            }
        }
        return total_paid;
    }
    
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

}
