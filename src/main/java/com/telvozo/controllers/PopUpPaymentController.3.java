package com.telvozo.controllers;
import com.glory.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.CheckBoxCell;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controlFX.AutoCompleteTextField;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomCheckBoxListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.CashDro;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.AvoirService;
import com.telvozo.service.TicketService;
import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.services.CustomerService;

import java.awt.event.WindowListener;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import javax.swing.JDialog;

public class PopUpPaymentController implements IUserInterface, RootController {

    private JDialog dialog;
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
    @SuppressWarnings("FieldCanBeLocal")
    private boolean newOrder, firstLine;

    protected List<PrinterInfo> printers;
    private List<TicketLineInfo> productToSend, productEMP, productSpLater, productEmpLater;
    private List<OptionItemOrder> optionsToprint;
    private AppView m_App;

    private int index = 0;
    private TicketInfo ticket;
    private boolean accepted;
    private String typePayment;
    private double remaining, m_dTotal;
    private Object[] result;
    @SuppressWarnings("FieldCanBeLocal")
    private List<PaymentInfo> m_aPaymentInfo;
    private double widthPanePayment;
    private CashDro cashDro;
    private ProgressBar bar;
    private boolean firstTime, saveOrder;
    private double totalOrder, discountOrder;
    private boolean separe, updatePayment, firstPayment, validpayment, printTicketKitchen;
    private List<TicketLineInfo> linesToSend, linesChoices;
    private AvoirService avoirService;
    private List<CustomerInfo> customers;
    private ObservableList<CustomerInfo> data;
    private boolean gloryOccuped = false;

    protected List<PrinterInfo> printersLabel;
    private boolean first_click_payment, fill_label_price;
    @FXML
    Label label_Total;
    @FXML
    GridPane second_pane, left_pane, right_payment_pane;

    @FXML
    Button btn_5, btn_10, btn_20, btn_50, btn_100, btn_200, btn_cach, btn_cb, btn_tr, btn_free, btn_cheque,
            btn_cashDro, btn_cashGlory;

    @FXML
    Label label_price;

    @FXML
    GridPane body_pane, keyborad_coins_pane;

    @FXML
    GridPane right_footer_pane;

    @FXML
    GridPane pane_widthout_print;

    @FXML
    Label label_reste;

    @FXML
    ListView listView;

    @FXML
    TextField textTR, textTA;

    @FXML
    Button btn_debit;

    @FXML
    AutoCompleteTextField listCustomer;

    @FXML
    Button btn_credit_employee;

    @FXML
    TextField text_carte_employee;

    @FXML
    Button btn_loyalty_card;

    @FXML
    Button btn_twint;

    @FXML
    Button btn_cheque_vacances;

    private CustomerService mCustomerService = CustomerService.getInstance();
    private HashMap<Integer, TicketResto> ticketsRestau;
    private DataLogicEmployees dlEmployees;
    private TicketSharedService mTicketSharedService;
    private OrderService orderService;
    private PrinterInfo printerSummaryKitchen;
    private TicketService ticketService;
    private boolean printTicket;
    private boolean wait_for_response_tpe;
    private boolean useTPE;

    public void init(final AppView m_App, boolean separe, final double price, JDialog dialog, DataLogicSales m_dlSales,
                     Scene scene, TicketInfo ticket, boolean newOrder, boolean updatePayment,
                     DataLogicOrder dlOrder, boolean display_print_kitchen, boolean gloryDirect, boolean useTPE)
            throws BasicException, URISyntaxException {
        System.out.println("gloryDirect = " + gloryDirect);
        this.scene = scene;
        this.dialog = dialog;
        this.m_App = m_App;
        new Image(getClass().getResourceAsStream("/com/telvozo/images/printer.png"));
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
        if (ticket.getTypeDiscount().equals("pourcentage")) {
            discountOrder = ticket.getDiscount();
        } else {
            discountOrder = (((ticket.getDiscount() * 100) / totalOrder));
        }
        double total = 0;
        if (stage != null) {
            for (TicketLineInfo line : ticket.getLines()) {
                if (!line.isPaid() && !line.isNext()) {
                    this.listChoices.put(i, line);
                    double diff = line.getMultiply() - line.getUnits_paid();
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
        result = new Object[11];
        printTicketKitchen = false;
        printTicket = false;
        leftToPay();
        right_footer_pane.getChildren().clear();
        text_carte_employee.getProperties().put("vkType", 4);
        textTR.getProperties().put("vkType", 4);
        textTA.getProperties().put("vkType", 4);

        loadPaneModePayment();
        listView.setCellFactory((Callback<ListView<CheckBoxCell>, ListCell<CheckBoxCell>>) (ListView<CheckBoxCell> listView) -> new CustomCheckBoxListCell());
        observableList = FXCollections.observableArrayList();
        m_listItems = new ArrayList<>();
        firstTime = true;
        loadLines(true);
        m_aPaymentInfo = new ArrayList<>();
        if (this.updatePayment) {
            loadOldPayment();
        }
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
        textTR.setOnKeyReleased(event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                try {
                    addPayment(remaining, "restaurant");
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });

        textTA.setOnKeyReleased(event -> {
            if (event.getCode().equals(KeyCode.ENTER)) {
                try {
                    addPayment(remaining, "free");
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });
        if (stage != null) {
            stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent we) {
                    closePopupPayements();

                }
            });
        }
        if (this.dialog != null) {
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
        cashDro = CashDro.getInstance("admin", "<CASHDRO_PASSWORD>", "192.168.0.170");
        System.out.println("AppLocal.GLORY_ENABLED && gloryDirect " + gloryDirect);
        if (AppLocal.GLORY_ENABLED && gloryDirect) {
            System.out.println("!\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0\u00e0");
            selectCashGlory();
        } else {
            selectCash();
        }
        if (AppLocal.CREDIT_EMPLOYEE){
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
        this.ticketService = TicketService.getInstance();
        this.ticketService.setMPopUpTicketDateError(scene);
        this.useTPE = useTPE ;
    }

    public void ValiderPayment() {
        Valider(true,true);
    }

    public void validWithoutPrintKitchen() {
        Valider(false,true);
    }

    public void validWithoutPrint() {
        Valider(true,false);
    }

    public void Valider(boolean printKitchen, boolean print_ticket) {
        if (ticketService.isValidPeriod()) {
            try {
                listView.setDisable(false);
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

    public void close() {
        this.accepted = false;
        if (stage != null) {
            stage.close();
        } else {
            dialog.dispose();
        }
    }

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
                doEndListeningGlory();
            }
        }
    }




}
