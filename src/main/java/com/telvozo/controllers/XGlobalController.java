/*
 * Builds and drives a daily sales summary screen in JavaFX. It computes a business-day window from
 * configured start and end hours, fetches one aggregated map from TicketService on a worker
 * thread, then on the FX thread renders a recap list, an hourly turnover line chart and a
 * week-over-week progress label. The same recap pane is reused for side flows: recording goods
 * losses per category and product, typing cash-in or cash-out amounts on an on-screen keypad, and
 * collecting a reason before anything is saved. Closing the register checks pending orders, may
 * show a cancel-orders modal first, then a close modal whose result performs the close.
 * initializer must run before load, which sets the window and the chart hour keys.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomListRecapXGlobal;
import com.telvozo.events.EventMouseChartLine;
import com.telvozo.format.Formats;
import com.telvozo.models.HBoxRecapXGlobal;
import com.telvozo.models.LineChartModel;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.JPrincipalApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.EquipmentTurnover;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.service.TicketService;

import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.dao.entities.MoneyMouvement;
import fr.brivevio.dorreria.dao.entities.PertEntity;
import fr.brivevio.dorreria.dao.entities.PertInfo;
import fr.brivevio.dorreria.services.MoneyMouvementServices;
import fr.brivevio.dorreria.services.PertEntityServices;
import fr.brivevio.dorreria.services.PertInfoServices;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Callback;

import org.apache.commons.io.FileUtils;

/**
 * FXML-injected nodes below are sized from main_pane's preferred size, so any change to the FXML
 * dimensions rescales every generated tile and row.
 */
public class XGlobalController {

    /**
     * Holds either the loading label alone or the stats pane in column 0 and the recap pane in
     * column 1; getInfos and loadInfos swap between those two states.
     */
    @FXML
    GridPane main_pane;
    @FXML
    Label label_loading;
    @FXML
    Label closecaisseImage;
    @FXML
    GridPane recap_pane;
    @FXML
    ListView list_recap;
    @FXML
    GridPane stats_pane;
    @FXML
    GridPane right_pane;
    @FXML
    GridPane left_pane;
    @FXML
    GridPane calendar_pane;
    @FXML
    GridPane sales_progress_pane;
    @FXML
    GridPane total_label;
    @FXML
    GridPane panedetails;
    @FXML
    GridPane close_caissePane;
    @FXML
    GridPane paneprint;
    @FXML
    Button btn_next_date;
    @FXML
    Button print;

    @FXML
    Button orders_btn;
    @FXML
    Button btn_previous_date;
    @FXML
    Button closecaisse;
    @FXML
    Button perte_marchandise;
    @FXML
    Button money_in;
    @FXML
    Button money_out;
    @FXML
    Label jdate;
    @FXML
    GridPane sales_stats_pane;
    @FXML
    GridPane pane_border;

    @FXML
    Label label_progress_turnover;

    @FXML
    Label text_progress_turnover;
    @FXML
    Label label_number_Order;
    @FXML
    Label text_number_order;
    @FXML
    Label somme;
    @FXML
    Label closecaisseTotal;
    @FXML
    GridPane total_pane;
    /**
     * Stage of the scene passed to initializer; closePopUp closes it.
     */
    private Stage mStage;
    private TicketService mTicketService;
    private Date dateEnd;
    private Date dateStart;
    /**
     * Aggregated data for the current window, keyed by strings such as "nbOrders", "turnover",
     * "payments" and "statisticByHour". It is written on the worker thread in getInfos and read on
     * the FX thread by loadRecap, initLineChart, setTurnoverProgress and print; a null result
     * means nothing is rendered.
     */
    private LinkedHashMap<String, Object> map_infos;
    /**
     * Backing rows for list_recap. loadRecap, getPrductsList and perteMarchandise clear and refill
     * it, and the add* helpers append to it, so it must exist before any helper runs.
     */
    private List<HBoxRecapXGlobal> listRecapLine;
    /**
     * Rows for the category column of the loss screen; created only by perteMarchandise, so
     * addLineCat may only be called after it.
     */
    private List<HBoxRecapXGlobal> listCategory;   
    /**
     * Business day currently displayed. load sets it and next/previous shift it by one day, so
     * load must have run before either navigation button is used.
     */
    private Date date;
    private final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    /**
     * Hour label to epoch millis, filled by DateUtils.fillHours in load. Its insertion order
     * becomes the x-axis order of the chart, and its keys decide which hours sanitizeDataLineChart
     * keeps.
     */
    private Map<String, Long> m_keysLineChart = new LinkedHashMap<>();
    private Object[] result;
    private AppView m_App;
    private Scene scene;
    /**
     * Classpath FXML paths of the three modals; each LazyModal below is created on first use and
     * reused afterwards, while its hidden-event handler is rebuilt on every opening.
     */
    private String close_caisse = "/fxml/close_caisse.fxml";
    private LazyModal mLazyModalCloseCaisse = null;
    private EventHiddenModal mActionEventCloseCaisse = null;
    private String popUp_canel_orders = "/fxml/popUp_cancel_orders.fxml";
    private LazyModal mLazyModalCancelOrders = null;
    private EventHiddenModal mActionEventCancelOrders = null;
    private String popUp_shared_orders = "/fxml/popUp_shared_orders.fxml";
    private LazyModal mLazyModalSharedOrders = null;
    private EventHiddenModal mActionEventSharedOrders = null;
    /**
     * Register opened under AppLocal.token; refreshed by closeTheCaisse and read by
     * confirmCloseCaisse for the opening date and cash float.
     */
    private CaisseInfo mCaisseInfo;
    private DataLogicSales dlSales;
    /**
     * Replaced by a new Label in every loadRecap so the row built for one refresh never has to be
     * moved into the grid of the next.
     */
    private Label label_open_caisse = new Label();
    private List<CategoryInfo> categories;
    private DataLogicItems dlItems;
      
    private FilerUtils m_FilerUtils = null;
    /**
     * Category list of the loss screen; it uses the same cell factory as list_recap.
     */
    private ListView list_Categ = new ListView();
    /**
     * Running value of the loss being entered. Each "+" subtracts the product's sell price, so the
     * value is zero or negative; for example two presses on a 2.50 product give -5.00.
     */
    double capert = 0;
    private HashMap<javafx.scene.control.Label, Integer> nbperteList = new HashMap<>();
    /**
     * Shows capert; its text is rewritten by the add and remove handlers, and it is re-attached to
     * the category column whenever perteMarchandise rebuilds the screen.
     */
    private Label montantperte = new Label("Monatant Perte : " + System.lineSeparator() + Formats.CURRENCY.formatValue(capert));
    /**
     * Bottom bar of the loss screen holding the "Raison" and "Valider La Case" buttons.
     */
    private GridPane gridvalidCase = new GridPane();
    /**
     * Category id to its tile, so getPrductsList can draw a border on the chosen tile and clear
     * the others.
     */
    private HashMap<Integer, GridPane> gridnotSelected = new HashMap<>();
    private boolean isvalidCase;
    private boolean ismoneyin;
    /**
     * Label used as the keypad display. Digits, the point and backspace edit its text, and
     * loadRaisonPane parses that text with Double.parseDouble when saving a cash movement.
     */
    private Label focusedTextField = new Label();
    /**
     * Base column width of the recap rows: half the screen width times 0.8, minus 70. On a
     * 1920-pixel screen this is 960 × 0.8 − 70 = 698.
     */
    double width = AppVarUtils.getScreenDimension().getWidth() * 0.5 * 0.8 - 70;
    private PertInfoServices mPertInfoServices;
    private PertEntityServices mPertEntityServices;
    private MoneyMouvementServices mMoneyMouvementServices;
    /**
     * Product to lost quantity for the current loss entry. Only positive quantities are saved by
     * getPertes, and the map is replaced with an empty one after a successful save.
     */
    private HashMap< ProductInfoExt, Integer> pertes_category = new HashMap<>();
    /**
     * Loss records shown in the recap mapped to whether their delete button was pressed; reset
     * after each deletion reload.
     */
    private HashMap< PertEntity, Boolean> pertes_deleted = new HashMap<>();
    /**
     * Same role as pertes_deleted for cash movements shown by loadMoneyRecap.
     */
    private HashMap< MoneyMouvement, Boolean> money_deleted = new HashMap<>();
    /**
     * Name of the logged-in user, set in initializer and stamped as cashier on saved losses and
     * cash movements.
     */
    private String user = "";
    /**
     * One tenth of main_pane's preferred height, set in initializer; most recap rows use 0.7 of it
     * as their height.
     */
    double heightmin = 0;
    /**
     * Shared reason input; loadRaisonPane clears and reuses it, and validerCase reads it.
     */
    TextArea labelTextAria = new TextArea();
    /**
     * Reused grid for the loss section of the recap; loadPerteBox clears its children before
     * refilling it.
     */
    GridPane GridMarchandise = new GridPane();

    /**
     * Wires everything that later methods depend on: services, button handlers, cell factories,
     * images, the sales DAO and the user name, then starts a first fetch. Any exception is only
     * logged, so the controller can be left partly wired.
     */
    public void initializer(AppView m_App, Scene scene) {
        try {
            // Fetched first because the cash and loss handlers registered below and the recap
            // delete buttons call these services.
            this.mPertInfoServices = PertInfoServices.getInstance();
            this.mPertEntityServices = PertEntityServices.getInstance();
            this.mMoneyMouvementServices = MoneyMouvementServices.getInstance();
           
            // Registers the click on close_caissePane and applies style classes before any data
            // arrives.
            initCSS();
            money_in.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    moneyMouvement("entrer");
                }
            });
            money_out.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    moneyMouvement("sortie");
                }
            });
            
            // Depends on the preferred height injected from FXML, so it must run after FXML
            // loading and before any recap row is sized.
            this.heightmin = main_pane.getPrefHeight() * 0.1;
            this.m_FilerUtils = FilerUtils.getInstance();
            dlItems = AppLocal.dlItems;
            // Categories are read once here; the loss screen reuses this list and does not reload
            // it.
            categories = dlItems.getCategories(false);
            this.m_App = m_App;
            this.scene = scene;
            this.mStage = (Stage) scene.getWindow();
            this.mTicketService = TicketService.getInstance();
            // Both ends start at the current instant; load later replaces them through setTime
            // with the real business-day window.
            dateEnd = new Date();
            System.out.println("+++++++++++++++++++initializer()" + dateEnd);
            dateStart = new Date();
            DateUtils.setDateStart(dateStart);

            // Each recap row is an HBoxRecapXGlobal wrapping a prebuilt GridPane, and
            // CustomListRecapXGlobal renders it.
            list_recap.setCellFactory(new Callback<ListView<HBoxRecapXGlobal>, ListCell<HBoxRecapXGlobal>>() {
                @Override
                public CustomListRecapXGlobal call(ListView<HBoxRecapXGlobal> listView
                ) {
                    return new CustomListRecapXGlobal();
                }
            });

            list_Categ.setCellFactory(new Callback<ListView<HBoxRecapXGlobal>, ListCell<HBoxRecapXGlobal>>() {
                @Override
                public CustomListRecapXGlobal call(ListView<HBoxRecapXGlobal> listView
                ) {
                    return new CustomListRecapXGlobal();
                }
            });
            // Arrow images are scaled to the buttons' preferred size, so they follow the FXML
            // dimensions.
            Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/right_btn.png"));
            ImageView imageright = new ImageView(imageNext);
            imageright.setFitHeight(btn_next_date.getPrefHeight());
            imageright.setFitWidth(btn_next_date.getPrefWidth());

            btn_next_date.setGraphic(imageright);
            Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/left_btn.png"));
            ImageView imageleft = new ImageView(imagebPrevious);
            imageleft.setFitHeight(btn_previous_date.getPrefHeight());
            imageleft.setFitWidth(btn_previous_date.getPrefWidth());
            btn_previous_date.setGraphic(imageleft);
            // This DAO instance is the one closeTheCaisse uses, while loadRecap and load read the
            // register through AppLocal.dlSales.
            dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
            user = m_App.getAppUserView().getUser().getUserInfo().getName();
            // Issues an initial query over the zero-length window set above; load issues the real
            // one.
            getInfos();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Shows the loading label, then runs the query on a newly created single-thread executor so
     * the FX thread stays responsive. If the service returns null, the loading label stays in
     * place and nothing else changes.
     */
    private void getInfos() {

        main_pane.getChildren().clear();
        main_pane.add(label_loading, 0, 0);
        Executors.newSingleThreadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Runs off the FX thread; loadInfos hands all UI work back through
                // Platform.runLater.
                map_infos = mTicketService.getXGlobal(dateStart, dateEnd);
                System.out.println("+++++++++++++++++++" + dateEnd);
                System.out.println("++++++++ map_infos : " + map_infos);
                if (map_infos != null) {
                    loadInfos();
                }

            }

        });

    }

    /**
     * Prints the closing report for the current window. The date of dateEnd formatted by
     * SDF_YYYYMMDD is passed both as text and parsed into an Integer; a parse failure or a printer
     * error is only logged. Nothing is printed until map_infos has been loaded.
     */
    public void print() {
        try {
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(AppLocal.dlSales, DateUtils.SDF_YYYYMMDD.format(dateEnd), "Rapport de fermeture", null, new Integer(DateUtils.SDF_YYYYMMDD.format(dateEnd)));
            System.out.println("++++ map_infos : " + map_infos);
            if (map_infos != null) {
                printer.printCloseCaisseGlobal(map_infos, marqueNF, dateStart, dateEnd, decreaser, AppLocal.NUMBER_PRINT_Z);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Closes the stage captured in initializer.
     */
    public void closePopUp() {
       
        mStage.close();

    }

    /**
     * Must run UI work on the FX thread because it is called from the worker in getInfos. Building
     * the recap, chart and progress label happens before the loading label is swapped out, so the
     * user never sees half-built panes.
     */
    private void loadInfos() {

        Platform.runLater(() -> {
            loadRecap();
            initLineChart();
            setTurnoverProgress();
            recap_pane.setStyle("-fx-background-color: #D0DFEC;");
            main_pane.getChildren().clear();
            main_pane.add(stats_pane, 0, 0);
            main_pane.add(recap_pane, 1, 0);
        });

    }

    /**
     * Rebuilds every recap row from map_infos in a fixed order: register opening, equipment,
     * payments, order types, cashiers, cancellations, discounts, losses, cash in and cash out. The
     * list is cleared at the start and its items are set only at the end, so any exception leaves
     * the recap empty rather than partial.
     */
    public void loadRecap() {
       try {
        list_recap.getItems().clear();
        if (listRecapLine == null) {
            listRecapLine = new ArrayList<>();
        } else {
            listRecapLine.clear();
        }
        // Every entry falls back to zero or null when absent; a present value of another type
        // throws ClassCastException, which the outer catch logs.
        int nbOrder = map_infos.get("nbOrders") != null ? (int) map_infos.get("nbOrders") : 0;
        double caNet = map_infos.get("turnover") != null ? (double) map_infos.get("turnover") : 0;
        List<PaymentLine> payments = map_infos.get("payments") != null ? (List<PaymentLine>) map_infos.get("payments") : null;
        List<UserCaisseInfo> users = map_infos.get("users") != null ? (List<UserCaisseInfo>) map_infos.get("users") : null;
        List<RankTypeOrder> dataTypeOrders = map_infos.get("typeOrders") != null ? (List<RankTypeOrder>) map_infos.get("typeOrders") : null;
        List<EquipmentTurnover> equipments = map_infos.get("equipments") != null ? (List<EquipmentTurnover>) map_infos.get("equipments") : null;
        List<TaxeLine> taxes = map_infos.get("taxes") != null ? (List<TaxeLine>) map_infos.get("taxes") : null;
        int nbCB = 0;
        int nbTResto = 0;
        double totalDiscount = map_infos.get("totalDiscount") != null ? (double) map_infos.get("totalDiscount") : 0.0;
        double totalDiscountOnLines = map_infos.get("totalDiscountLines") != null ? (double) map_infos.get("totalDiscountLines") : 0.0;
        List<String> not_available = map_infos.get("not_available") != null ? (List<String>) map_infos.get("not_available") : null;
        double total_ht = 0.0;
        double turnoverCanceled = map_infos.get("turnover_canceled") != null ? (double) map_infos.get("turnover_canceled") : 0.0;
        List<TicketInfo> canceledOrders = map_infos.get("canceled_order") != null ? (List<TicketInfo>) map_infos.get("canceled_order") : null;
        List<TicketInfo> discountOrders = map_infos.get("discount_order") != null ? (List<TicketInfo>) map_infos.get("discount_order") : null;
        List<PertEntity> pertesEntity = map_infos.get("Pertes") != null ? (List<PertEntity>) map_infos.get("Pertes") : null;
        List<MoneyMouvement> money_mouvements = map_infos.get("money_mouvement") != null ? (List<MoneyMouvement>) map_infos.get("money_mouvement") : null;
        
        if (taxes != null) {
            for (TaxeLine taxe : taxes) {
                total_ht += taxe.getHt();
            }
        }
        // The same net turnover is shown on the summary label and on the close-register button.
        somme.setText(Formats.CURRENCY.formatValue(caNet) + " TTC");
        closecaisseTotal.setText(Formats.CURRENCY.formatValue(caNet) + " TTC");
        label_number_Order.setText(String.valueOf(nbOrder));
       
        label_open_caisse = new Label();
        // When no open register is found, the label stays empty but its grid is still added as the
        // first row.
        CaisseInfo mCaisseInfo = AppLocal.dlSales.getCaisse(AppLocal.token);

        if (mCaisseInfo != null) {
            StringBuilder info_open_caisse = new StringBuilder();
            info_open_caisse.append("Caisse Ouverte");
            info_open_caisse.append("\n");

            info_open_caisse.append("A ");
            info_open_caisse.append(timeFormatter.format(mCaisseInfo.getDateOpen()));
            if (mCaisseInfo.getUser_open() != null) {
                info_open_caisse.append(" par ");
                info_open_caisse.append(mCaisseInfo.getUser_open().getName());
            }

            label_open_caisse.setText(info_open_caisse.toString());
        }
        // Row size: 10% of main_pane's height by half of 80% of its width, minus 40.
        GridPane gridpaneOpenCaisse = new GridPane();
        gridpaneOpenCaisse.setPrefHeight(main_pane.getPrefHeight()*0.1);
        gridpaneOpenCaisse.setPrefWidth((main_pane.getPrefWidth() * 0.8) * 0.5 - 40);
        label_open_caisse.setPrefWidth(gridpaneOpenCaisse.getPrefWidth());
        label_open_caisse.setPrefHeight(gridpaneOpenCaisse.getPrefHeight());
        gridpaneOpenCaisse.setAlignment(Pos.CENTER);
        label_open_caisse.setAlignment(Pos.CENTER);
        
        gridpaneOpenCaisse.add(label_open_caisse, 0, 0);

        label_open_caisse.getStyleClass().add("text-size18-Consolas_black");
        addGrid(gridpaneOpenCaisse, "");

        GridPane gridpaneEquipements = new GridPane();
        FlowPane flowEquipe = new FlowPane();
        flowEquipe.setVgap(10);
        flowEquipe.setHgap(10);
        flowEquipe.setAlignment(Pos.CENTER);

        // The equipment row is added when the equipment list exists or the unavailable list is
        // non-empty. Two tiles per line: 5 tiles give 5 / 2 = 2 lines, so the height is (h × 0.1 +
        // 50) × 2.
        if (equipments != null || (not_available != null && !not_available.isEmpty())) {
            
            int nbequipement = (equipments != null ? equipments.size() : 0) + (not_available != null ? not_available.size() : 0);
            int nbligne = (int) (nbequipement / 2);
            gridpaneEquipements.setPrefHeight((main_pane.getPrefHeight()*0.1 + 50) * nbligne);
            gridpaneEquipements.setPrefWidth((main_pane.getPrefWidth() * 0.5) * 0.8);
            gridpaneEquipements.setPadding(new Insets(5, 0, 0, 5));
            flowEquipe.setPrefWidth(main_pane.getPrefWidth() * 0.5 * 0.8);
            flowEquipe.setPrefHeight((main_pane.getPrefHeight()*0.1 + 50) * nbligne);
            flowEquipe.setAlignment(Pos.CENTER);
            flowEquipe.setHgap(5);
            // These two image views are created once for the whole section and set as graphics of
            // the tiles whose type matches.
            Image imageborne = new Image(getClass().getResourceAsStream("/com/telvozo/images/borne_image.png"));
            ImageView imageviewBorne = new ImageView(imageborne);
            Image imageCaisse = new Image(getClass().getResourceAsStream("/com/telvozo/images/caisse_image.png"));
            ImageView imageviewCaisse = new ImageView(imageCaisse);
            gridpaneEquipements.setAlignment(Pos.CENTER);
            
            // A null equipment list is replaced by an empty one so only the unavailable tiles are
            // drawn.
            for (EquipmentTurnover equipment : equipments != null ? equipments : new ArrayList<EquipmentTurnover>()) {
                GridPane gridEquipement = new GridPane();
                // A null entry still adds an empty tile to the flow, keeping the tile count equal
                // to the list size.
                if (equipment != null) {

                    gridEquipement.setPrefHeight(main_pane.getPrefHeight()*0.1);
                    gridEquipement.setPrefWidth((main_pane.getPrefWidth() * 0.5) * 0.8 * 0.4);
                    gridEquipement.setVgap(5);
                    gridEquipement.setAlignment(Pos.CENTER);
                    Label labelImage = new Label();
                    labelImage.setPrefHeight(gridEquipement.getPrefHeight() * 0.5);
                    labelImage.setPrefWidth(gridEquipement.getPrefWidth());
                    labelImage.setAlignment(Pos.CENTER);
                    Label nameEquipement = new Label(equipment.getName());
                    nameEquipement.setPrefHeight(gridEquipement.getPrefHeight() * 0.25);
                    nameEquipement.setPrefWidth(gridEquipement.getPrefWidth());
                    nameEquipement.setAlignment(Pos.CENTER);
                    nameEquipement.getStyleClass().add("Segoe_UI_75_bold");
                    Label labeltotl = new Label(Formats.CURRENCY.formatValue(equipment.getTurnover()));
                    labeltotl.getStyleClass().add("text-size18-Consolas");
                    labeltotl.setPrefHeight(gridEquipement.getPrefHeight() * 0.25);
                    labeltotl.setPrefWidth(gridEquipement.getPrefWidth());
                    labeltotl.setAlignment(Pos.CENTER);
                    String type = equipment.getType();

                    // Types are matched case-insensitively against "borne" and "caisse"; any other
                    // type leaves the tile empty but still added.
                    if (type != null) {

                        if (equipment.getType().equalsIgnoreCase("borne")) {
                            labelImage.setGraphic(imageviewBorne);
                            gridEquipement.add(labelImage, 0, 0);
                            gridEquipement.add(nameEquipement, 0, 1);
                            gridEquipement.add(labeltotl, 0, 2);
                        }

                        if (equipment.getType().equalsIgnoreCase("caisse")) {
                            labelImage.setGraphic(imageviewCaisse);
                            gridEquipement.add(labelImage, 0, 0);
                            gridEquipement.add(nameEquipement, 0, 1);
                            gridEquipement.add(labeltotl, 0, 2);
                        }
                    }

                }
                flowEquipe.getChildren().add(gridEquipement);
            }

            // One tile per unavailable equipment name, with its own image loaded from the
            // classpath.
            if (not_available != null) {
                for (String equipmentNoAvailable : not_available) {
                    GridPane gridEquipementNon = new GridPane();
                    gridEquipementNon.setPrefHeight(main_pane.getPrefHeight()*0.1);
                    gridEquipementNon.setPrefWidth((main_pane.getPrefWidth() * 0.5) * 0.8 * 0.4);
                    gridEquipementNon.setAlignment(Pos.CENTER);
                    gridEquipementNon.setVgap(5);
                    Image imageNotDisponible = new Image(getClass().getResourceAsStream("/com/telvozo/images/not_available.png"));
                    ImageView imageViewNotDisponible = new ImageView(imageNotDisponible);
                    Label imageLabel = new Label();
                    imageLabel.setPrefWidth(gridEquipementNon.getPrefWidth());
                    imageLabel.setPrefHeight(gridEquipementNon.getPrefHeight() * 0.4);
                    imageLabel.setGraphic(imageViewNotDisponible);
                    imageLabel.setAlignment(Pos.CENTER);
                    Label NamenotAvailable = new Label(equipmentNoAvailable);
                    NamenotAvailable.setPrefWidth(gridEquipementNon.getPrefWidth());
                    NamenotAvailable.setPrefHeight(gridEquipementNon.getPrefHeight() * 0.2);
                    NamenotAvailable.setAlignment(Pos.CENTER);
                    Label notAvailable = new Label("Equipement" + System.lineSeparator() + "Indisponible");
                    notAvailable.setWrapText(true);
                    notAvailable.setPrefWidth(gridEquipementNon.getPrefWidth());
                    notAvailable.setPrefHeight(gridEquipementNon.getPrefHeight() * 0.4);
                    notAvailable.setAlignment(Pos.CENTER);
                    notAvailable.getStyleClass().add("text-size18-Consolas");
                    notAvailable.setWrapText(true);
                    gridEquipementNon.add(imageLabel, 0, 0);
                    gridEquipementNon.add(NamenotAvailable, 0, 1);
                    gridEquipementNon.add(notAvailable, 0, 2);

                    flowEquipe.getChildren().add(gridEquipementNon);
                }
            }

            gridpaneEquipements.getChildren().add(flowEquipe);
            addGridWithTitle(gridpaneEquipements, "CA Par Equipements");
        }

        GridPane gridpanePayments = new GridPane();
        FlowPane flowpayments = new FlowPane();
        int nbpayments = 0;
        int nbligne = (int) (nbpayments / 2);
        // Tiles are added only when the payment list exists; each tile is width × 0.45 wide so two
        // fit on a line.
        if (payments != null) {

            nbpayments = payments.size();
            flowpayments.setPrefWidth(width);
            flowpayments.setPrefHeight((main_pane.getPrefHeight() * 0.1) * nbligne);
            flowpayments.setHgap(5);
            flowpayments.setVgap(20);

            flowpayments.setAlignment(Pos.CENTER);
            gridpanePayments.setPrefHeight((main_pane.getPrefHeight() * 0.1 + 20) * nbligne);
            gridpanePayments.setPrefWidth(width);
            gridpanePayments.setAlignment(Pos.CENTER);

            // "Avoir" lines are handled apart from the switch: a positive value is shown as cashed
            // in and zero or negative as paid out. Other types match exact, case-sensitive
            // strings; two cash labels share one icon, two cheque labels share another, and an
            // unknown type adds no tile.
            for (PaymentLine paymentLine : payments) {
                if (!paymentLine.getM_PaymentType().equals("Avoir")) {

                    switch (paymentLine.getM_PaymentType()) {
                        case "Espece":

                            flowpayments.getChildren().add(addPaymentGrid(paymentLine.getM_PaymentType(), "/com/telvozo/images/new_cash.png", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())));
                            break;

                        case "CB":
                            flowpayments.getChildren().add(addPaymentGrid(paymentLine.getM_PaymentType(), "/com/telvozo/images/new_cb.png", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())));
                            break;
                        case "Ticket Resto":
                            flowpayments.getChildren().add(addPaymentGrid(paymentLine.getM_PaymentType(), "/com/telvozo/images/resto_ticketnew.png", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())));
                            break;
                        case "Debit":
                            flowpayments.getChildren().add(addPaymentGrid(paymentLine.getM_PaymentType(), "/com/telvozo/images/debit-card.png", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())));
                            break;
                        case "Cashdro":
                            flowpayments.getChildren().add(addPaymentGrid(paymentLine.getM_PaymentType(), "/com/telvozo/images/cashdro.png", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())));
                            break;
                        case "cashGlory":
                            flowpayments.getChildren().add(addPaymentGrid(paymentLine.getM_PaymentType(), "/com/telvozo/images/new_cash.png", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())));
                            break;
                        case "Crédit Employé":
                            flowpayments.getChildren().add(addPaymentGrid(paymentLine.getM_PaymentType(), "/com/telvozo/images/debit-card.png", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())));
                            break;
                        case "cheque":
                            flowpayments.getChildren().add(addPaymentGrid(paymentLine.getM_PaymentType(), "/com/telvozo/images/chequevaquance1.png", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())));
                            break;
                        case "Twint":
                            flowpayments.getChildren().add(addPaymentGrid(paymentLine.getM_PaymentType(), "/com/telvozo/images/twint_1.png", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())));
                            break;

                        case "Chèque vacances":
                            flowpayments.getChildren().add(addPaymentGrid(paymentLine.getM_PaymentType(), "/com/telvozo/images/chequevaquance1.png", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())));
                            break;
                        default:
                            break;

                    }

                } else {
                    if (paymentLine.getM_PaymentValue() > 0) {
                        flowpayments.getChildren().add(addPaymentGrid("Avoir Encaissé", "/com/telvozo/images/avoir_encaisse.png", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())));
                    } else {
                        flowpayments.getChildren().add(addPaymentGrid("Avoir Décaissé ", "/com/telvozo/images/avoir-decaisse.png", Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue())));
                    }

                }

            }

            gridpanePayments.getChildren().add(flowpayments);
            addGridWithTitle(gridpanePayments, "Répartition Type de Paiements");
        }

        GridPane gridpaneCommande = new GridPane();
        FlowPane flowpTypeorders = new FlowPane();
        int nbpordrstype = 0;
        int nbligne_order = (int) (nbpordrstype / 2);

        // Only the six listed order-type names get a tile with their icon and turnover; any other
        // name adds nothing.
        if (dataTypeOrders != null) {

            nbpordrstype = dataTypeOrders.size();
            flowpTypeorders.setPrefWidth(width);
            flowpTypeorders.setPrefHeight((main_pane.getPrefHeight() * 0.07) * nbligne_order);
            flowpTypeorders.setHgap(10);
            flowpTypeorders.setAlignment(Pos.CENTER);
            gridpaneCommande.setPrefHeight(main_pane.getPrefHeight() * 0.1 * nbligne_order);
            gridpaneCommande.setPrefWidth(width);
            gridpaneCommande.setAlignment(Pos.CENTER);
            for (RankTypeOrder type : dataTypeOrders) {

                if (type != null) {

                    switch (type.getName()) {
                        case "Sur Place":
                            flowpTypeorders.getChildren().add(addTypeOrderGrid(type.getName(), "/com/telvozo/images/surplace_1.png", Formats.CURRENCY.formatValue(type.getCa())));
                            break;
                        case "A Emporter":
                            flowpTypeorders.getChildren().add(addTypeOrderGrid(type.getName(), "/com/telvozo/images/emporter_1.png", Formats.CURRENCY.formatValue(type.getCa())));
                            break;
                        case "Just Eat":
                            flowpTypeorders.getChildren().add(addTypeOrderGrid(type.getName(), "/com/telvozo/images/jsuteat.png", Formats.CURRENCY.formatValue(type.getCa())));
                            break;
                        case "Uber Eats":
                            flowpTypeorders.getChildren().add(addTypeOrderGrid(type.getName(), "/com/telvozo/images/uber-eats.png", Formats.CURRENCY.formatValue(type.getCa())));
                            break;
                        case "Delivero":
                            flowpTypeorders.getChildren().add(addTypeOrderGrid(type.getName(), "/com/telvozo/images/deliveroo_bleu.png", Formats.CURRENCY.formatValue(type.getCa())));
                            break;
                        case "En Livraison":
                            flowpTypeorders.getChildren().add(addTypeOrderGrid(type.getName(), "/com/telvozo/images/laivraison.png", Formats.CURRENCY.formatValue(type.getCa())));
                            break;
                    }

                }
            }
            gridpaneCommande.getChildren().add(flowpTypeorders);
            addGridWithTitle(gridpaneCommande, "Répartition Type de Commande");
        }

        GridPane gridCaissiers = new GridPane();
        gridCaissiers.setPrefWidth(width);

        FlowPane flowcaissier = new FlowPane();
        int nbcassier = 0;
        int nblignecassier = 0;

        // Three cashiers per line: 7 cashiers give 7 / 3 = 2 lines, so the flow height is (h ×
        // 0.05 + 20) × 2.
        if (users != null) {
            nbcassier = users.size();
            nblignecassier = (int) (nbcassier / 3);
            flowcaissier.setPrefWidth(width);
            flowcaissier.setPrefHeight((main_pane.getPrefHeight() * 0.05 + 20) * nblignecassier);
            flowcaissier.setHgap(15);
            flowcaissier.setVgap(5);
            flowcaissier.setAlignment(Pos.CENTER);
            gridCaissiers.setPrefHeight((main_pane.getPrefHeight() * 0.05 + 15) * nblignecassier);
            gridCaissiers.setPrefWidth(width);
            gridCaissiers.setAlignment(Pos.CENTER);
            gridCaissiers.setPadding(new Insets(5, 50, 0, 0));

            for (UserCaisseInfo user : users) {
                GridPane gridCaissier = new GridPane();
                gridCaissier.setPrefHeight(main_pane.getPrefHeight() * 0.05);
                gridCaissier.setPrefWidth(width * 0.7);
                gridCaissier.setHgap(5);
                Label labelNameCaissier = new Label(user.getName() + ":  ");
                // The total text comes from UserCaisseInfo.printTotal as given, without
                // reformatting here.
                Label totLabelCaissier = new Label(user.printTotal());
                labelNameCaissier.setAlignment(Pos.CENTER);
                totLabelCaissier.setAlignment(Pos.TOP_LEFT);
                labelNameCaissier.getStyleClass().add("Segoe_UI_75_bold");
                labelNameCaissier.setPrefWidth(gridCaissier.getPrefWidth() * 0.5);
                totLabelCaissier.setPrefWidth(gridCaissier.getPrefWidth() * 0.5);
                totLabelCaissier.getStyleClass().add("text-size16-Consolas_wight");

                gridCaissier.add(labelNameCaissier, 0, 0);
                gridCaissier.add(totLabelCaissier, 1, 0);

                flowcaissier.getChildren().add(gridCaissier);

            }

            gridCaissiers.getChildren().add(flowcaissier);
            addGridWithTitle(gridCaissiers, "CA par Caissier ");
        }

        GridPane gridInfoTotal = new GridPane();

        gridInfoTotal.setPrefHeight(main_pane.getPrefHeight() * 0.1);
        gridInfoTotal.setPrefWidth(width);
        gridInfoTotal.setAlignment(Pos.CENTER);
        gridInfoTotal.setHgap(30);
        FlowPane infos = new FlowPane();
        infos.setPrefWidth(width);
        infos.setPrefHeight(main_pane.getPrefHeight() * 0.2);
        infos.setHgap(70);
        infos.setAlignment(Pos.CENTER);
        gridInfoTotal.setPadding(new Insets(5, 50, 0, 0));

        // Cancellation block: a total line, then a header and one row per canceled ticket when
        // there is something to show.
        GridPane annulation = new GridPane();
        annulation.setPrefWidth(width);
        annulation.setHgap(5);
        annulation.setVgap(10);
        annulation.setAlignment(Pos.CENTER);

        GridPane totalAnnulation = new GridPane();
        totalAnnulation.setPrefWidth(width);
        totalAnnulation.setPrefHeight(heightmin * 0.7);
        totalAnnulation.setHgap(7);
        totalAnnulation.setAlignment(Pos.CENTER);

        // Canceled turnover is shown as it comes from the map, with no sign change.
        Label totLabelannulation = new Label(Formats.CURRENCY.formatValue(turnoverCanceled));
        totLabelannulation.getStyleClass().add("text_red_red");

        totLabelannulation.getStyleClass().add("text-size16-Consolas_wight");
        totLabelannulation.setPrefWidth(width * 0.5);
        totLabelannulation.setPrefHeight(heightmin * 0.7);
        Label labelannulation = new Label("Annulation : ");
        labelannulation.getStyleClass().add("text_red_red");
        labelannulation.getStyleClass().add("Segoe_UI_75_bold_16");
        labelannulation.setPrefWidth(width * 0.5);
        labelannulation.setPrefHeight(heightmin * 0.7);
        labelannulation.setAlignment(Pos.CENTER_RIGHT);
        totLabelannulation.setAlignment(Pos.CENTER_LEFT);
        totalAnnulation.add(labelannulation, 0, 0);
        totalAnnulation.add(totLabelannulation, 1, 0);

        // Header columns each take 24% of width so the four detail columns of the rows below line
        // up under them.
        GridPane gridTitle = new GridPane();

        gridTitle.setAlignment(Pos.CENTER);
        gridTitle.setPrefHeight(heightmin * 0.7);
        gridTitle.setPrefWidth(width);
        gridTitle.setHgap(5);
        Label titleDetais = new Label("NºTicket");
        titleDetais.setPrefWidth(width * 0.24);
        titleDetais.setPrefHeight(heightmin * 0.7);
        titleDetais.getStyleClass().add("text-size16-Consolas_wight_12");

        Label titleTotalCancled = new Label("Total");
        titleTotalCancled.setPrefWidth(width * 0.24);
        titleTotalCancled.setPrefHeight(heightmin * 0.7);
        titleTotalCancled.getStyleClass().add("text-size16-Consolas_wight_12");

        Label titleCasLabel = new Label("Caissier");
        titleCasLabel.setPrefWidth(width * 0.24);
        titleCasLabel.setPrefHeight(heightmin * 0.7);
        titleCasLabel.getStyleClass().add("text-size16-Consolas_wight_12");

        Label causeLabel = new Label("Raison");
        causeLabel.setPrefWidth(width * 0.24);
        causeLabel.setPrefHeight(heightmin * 0.7);
        causeLabel.getStyleClass().add("text-size16-Consolas_wight_12");
        gridTitle.add(titleDetais, 0, 0);
        gridTitle.add(titleTotalCancled, 1, 0);
        gridTitle.add(causeLabel, 2, 0);
        gridTitle.add(titleCasLabel, 3, 0);

        gridTitle.setAlignment(Pos.TOP_LEFT);

        FlowPane flowDetails = new FlowPane();
        flowDetails.setPrefHeight(width);
        flowDetails.setHgap(5);
        flowDetails.setVgap(2);
        flowDetails.setAlignment(Pos.CENTER);
        int nbcancledTickets = 0;

        // Each non-null canceled ticket gives one row with number, total, reason and cashier. The
        // detail flow height is heightmin × 0.7 per ticket, for example 80 × 0.7 × 3 = 168 for
        // three tickets.
        if (canceledOrders != null) {

            for (TicketInfo canceledOrder : canceledOrders) {
                nbcancledTickets = canceledOrders.size();
                flowDetails.setPrefHeight(heightmin * 0.7 * nbcancledTickets);

                if (canceledOrder != null) {
                    annulation.setPrefWidth(heightmin * 0.7 * (nbcancledTickets + 2));
                    String numerTicket = canceledOrder.getNumberOrder();
                    String totalCanceled = Formats.CURRENCY.formatValue(canceledOrder.getTotalOrder());
                    String casier = canceledOrder.getUser().getName();

                    GridPane gridDetailsReduction = new GridPane();
                    gridDetailsReduction.setPrefWidth(width);
                    gridDetailsReduction.setPrefHeight(heightmin * 0.7);
                    gridDetailsReduction.setAlignment(Pos.CENTER);
                    gridDetailsReduction.setHgap(5);

                    Label labelnumerTicket = new Label(numerTicket);
                    labelnumerTicket.setPrefHeight(heightmin * 0.7 * 0.8);
                    labelnumerTicket.setPrefWidth(width * 0.24);
                    Label labelcasier = new Label(casier);
                    labelcasier.setPrefWidth(width * 0.24);
                    labelcasier.setPrefHeight(heightmin * 0.7 * 0.8);
                    labelcasier.setWrapText(true);

                    Label causeCancel = new Label(canceledOrder.getReason_cancel());
                    causeCancel.setPrefWidth(width * 0.24);
                    causeCancel.setPrefHeight(heightmin * 0.7 * 0.8);
                    causeCancel.setWrapText(true);

                    Label labeltotalCanceled = new Label(totalCanceled);
                    labeltotalCanceled.setPrefHeight(heightmin * 0.7 * 0.8);
                    labeltotalCanceled.setPrefWidth(width * 0.24);
                    labeltotalCanceled.getStyleClass().add("font");

                    gridDetailsReduction.add(labelnumerTicket, 0, 0);

                    gridDetailsReduction.add(labeltotalCanceled, 1, 0);
                    gridDetailsReduction.add(causeCancel, 2, 0);
                    gridDetailsReduction.add(labelcasier, 3, 0);

                    flowDetails.getChildren().add(gridDetailsReduction);

                }

            }
        }

        // The choice uses the canceled turnover, not the list: a total of exactly zero shows only
        // the total line even when canceled tickets exist.
        if (turnoverCanceled == 0) {

            annulation.getChildren().clear();
            annulation.setPrefHeight(heightmin * 0.7);
            annulation.add(totalAnnulation, 0, 0);

        } else {
            annulation.getChildren().clear();
            annulation.add(totalAnnulation, 0, 0);
            annulation.add(gridTitle, 0, 1);
            annulation.add(flowDetails, 0, 2);

        }

        addGrid(annulation, "");

        // Discount block built the same way as the cancellation block, with a type column in place
        // of the reason.
        GridPane reduction = new GridPane();
        reduction.setPrefWidth(width);
        reduction.setHgap(5);
        reduction.setVgap(10);

        reduction.setAlignment(Pos.CENTER);

        GridPane totalReduction = new GridPane();
        totalReduction.setPrefWidth(width);
        totalReduction.setPrefHeight(heightmin * 0.7);
        totalReduction.setHgap(5);
        totalReduction.setAlignment(Pos.CENTER);

        // Header total is order-level discounts plus line discounts from the map.
        Label totLabelReduction = new Label(Formats.CURRENCY.formatValue(totalDiscount + totalDiscountOnLines));
        totLabelReduction.getStyleClass().add("text_red_red");
        totLabelReduction.getStyleClass().add("text-size16-Consolas_wight");
        totLabelReduction.setPrefWidth(width * 0.5);
        totLabelReduction.setPrefHeight(heightmin * 0.7);
        Label labelreduction = new Label("Réduction : ");
        labelreduction.getStyleClass().add("text_red_red");
        labelreduction.getStyleClass().add("Segoe_UI_75_bold_16");
        labelreduction.setPrefWidth(width * 0.5);
        labelreduction.setPrefHeight(heightmin * 0.7);
        labelreduction.setAlignment(Pos.CENTER_RIGHT);
        totLabelReduction.setAlignment(Pos.CENTER_LEFT);
        totalReduction.add(labelreduction, 0, 0);
        totalReduction.add(totLabelReduction, 1, 0);

        GridPane gridTitleReduction = new GridPane();

        gridTitleReduction.setAlignment(Pos.CENTER);
        gridTitleReduction.setPrefHeight(heightmin * 0.7);
        gridTitleReduction.setPrefWidth(width);
        gridTitleReduction.setHgap(5);
        Label titleDetaisReduction = new Label("NºTicket");
        titleDetaisReduction.getStyleClass().add("text-size16-Consolas_wight_12");
        titleDetaisReduction.setPrefWidth(width * 0.24);
        titleDetaisReduction.setPrefHeight(heightmin * 0.7);

        Label titleTotalReduction = new Label("Total");
        titleTotalReduction.getStyleClass().add("text-size16-Consolas_wight_12");
        titleTotalReduction.setWrapText(true);
        titleTotalReduction.setPrefWidth(width * 0.24);
        titleTotalReduction.setPrefHeight(heightmin * 0.7);

        Label titleCasLabelReduction = new Label("Caissier");
        titleCasLabelReduction.getStyleClass().add("text-size16-Consolas_wight_12");
        titleCasLabelReduction.setPrefWidth(width * 0.24);
        titleCasLabelReduction.setPrefHeight(heightmin * 0.7);

        Label typeReduction = new Label("Type");
        typeReduction.getStyleClass().add("text-size16-Consolas_wight_12");
        typeReduction.setPrefWidth(width * 0.24);
        typeReduction.setPrefHeight(heightmin * 0.7);

        gridTitleReduction.add(titleDetaisReduction, 0, 0);

        gridTitleReduction.add(titleTotalReduction, 1, 0);
        gridTitleReduction.add(typeReduction, 2, 0);
        gridTitleReduction.add(titleCasLabelReduction, 3, 0);

        gridTitleReduction.setAlignment(Pos.TOP_LEFT);

        FlowPane flowDetailsReduction = new FlowPane();
        flowDetailsReduction.setPrefHeight(width);
        flowDetailsReduction.setHgap(5);
        flowDetailsReduction.setVgap(2);
        flowDetailsReduction.setAlignment(Pos.TOP_LEFT);
        int nbDiscountsTickets = 0;

        if (discountOrders != null) {

            for (TicketInfo discountOrder : discountOrders) {
                nbDiscountsTickets = discountOrders.size();
                flowDetailsReduction.setPrefHeight(heightmin * 0.7 * nbDiscountsTickets);

                if (discountOrder != null) {

                    reduction.setPrefWidth(heightmin * 0.7 * (nbDiscountsTickets + 2));

                    String numerTicket = discountOrder.getNumberOrder();
                    String totalreduction = "";
                    // For a percentage discount the amount is recovered from the already
                    // discounted total: total − total / (1 − d / 100). With total 90 and d 10 this
                    // is 90 − 100 = −10, shown as −10.00. Any other type shows the stored
                    // discount, negated.
                    if (discountOrder.getTypeDiscount().equals("pourcentage")) {
                        totalreduction = Formats.CURRENCY.formatValue(-Math.abs((discountOrder.getDiscount() * discountOrder.getRealTotal()) / 100));
                        double mantantreduction = discountOrder.getTotalOrder() - (discountOrder.getTotalOrder() / (1 - discountOrder.getDiscount() / 100));
                        totalreduction = Formats.CURRENCY.formatValue(-Math.abs(mantantreduction));
                    } else {
                        totalreduction = Formats.CURRENCY.formatValue(-Math.abs(discountOrder.getDiscount()));
                    }
                    String casier = discountOrder.getUser().getName();

                    GridPane gridDetailsReduction = new GridPane();
                    gridDetailsReduction.setAlignment(Pos.CENTER);
                    gridDetailsReduction.setPrefWidth(width);
                    gridDetailsReduction.setPrefHeight(heightmin * 0.7);
                    gridDetailsReduction.setAlignment(Pos.CENTER);
                    gridDetailsReduction.setHgap(2);
                    Label labelnumerTicket = new Label(numerTicket);
                    labelnumerTicket.setPrefHeight(heightmin * 0.7 * 0.8);
                    labelnumerTicket.setPrefWidth(width * 0.24);
                    Label labelcasier = new Label(casier);
                    labelcasier.setPrefWidth(width * 0.24);
                    labelcasier.setPrefHeight(heightmin * 0.7 * 0.8);
                    labelcasier.setWrapText(true);

                    Label labeltotalDiscount = new Label(totalreduction);
                    labeltotalDiscount.getStyleClass().add("font");
                    labeltotalDiscount.setPrefHeight(heightmin * 0.7 * 0.8);
                    labeltotalDiscount.setPrefWidth(width * 0.24);

                    Label labelTypeDiscount = new Label(discountOrder.getTypeDiscount());
                    labelTypeDiscount.setPrefHeight(heightmin * 0.7 * 0.8);
                    labelTypeDiscount.setPrefWidth(width * 0.24);

                    gridDetailsReduction.add(labelnumerTicket, 0, 0);
                    gridDetailsReduction.add(labeltotalDiscount, 1, 0);
                    gridDetailsReduction.add(labelTypeDiscount, 2, 0);
                    gridDetailsReduction.add(labelcasier, 3, 0);

                    flowDetailsReduction.getChildren().add(gridDetailsReduction);

                }

            }
        }

        // As with cancellations, details appear only when the combined discount is not exactly
        // zero.
        if ((totalDiscount + totalDiscountOnLines) == 0) {

            reduction.getChildren().clear();
            reduction.setPrefHeight(heightmin * 0.7);
            reduction.add(totalReduction, 0, 0);

        } else {

            reduction.getChildren().clear();

            reduction.add(totalReduction, 0, 0);
            reduction.add(gridTitleReduction, 0, 1);
            reduction.add(flowDetailsReduction, 0, 2);
            

        }

        addGrid(reduction, "");

        // Adds the loss section, using the shared GridMarchandise that loadPerteBox clears first.
        loadPerteBox(pertesEntity,GridMarchandise);
        
        // Movements are split by exact type string; a type other than "entrer" or "sortie" is left
        // out of both lists.
        List<MoneyMouvement> entrerArgentList = new ArrayList<>();
        List<MoneyMouvement> SortieArgentList = new ArrayList<>();

        for (MoneyMouvement money_mouvement : money_mouvements) {

            if (money_mouvement.getType().equals("entrer")) {
                entrerArgentList.add(money_mouvement);

            } else if (money_mouvement.getType().equals("sortie")) {
                SortieArgentList.add(money_mouvement);

            }
        }
        
        // Cash-in rows are added before cash-out rows; each call adds a recap row only when its
        // list is non-empty.
        loadMoneyRecap(entrerArgentList,"entrer");
        loadMoneyRecap(SortieArgentList,"sortie");
        
        
        // Items are set only after every row is built, so the list view changes in a single step.
        ObservableList observableList = FXCollections.observableArrayList();
        observableList.setAll(listRecapLine);
        list_recap.setItems(observableList);

    }
        catch (Exception ex) {
            
            LogToFile.log("severe", ex.getMessage(), ex);
            
            
        }

}
    /**
     * Adds a recap row without a title strip; addGridWithTitle below adds one with a title.
     */
    private void addGrid(GridPane gridPane, String title) {
        addLine(gridPane, title, false);
    }

    /**
     * Adds a row to the category list of the loss screen instead of the recap list.
     */
    private void addCategoriespane(GridPane gridPane) {
        addLineCat(gridPane);
    }
    private void addGridWithTitle(GridPane gridPane, String title) {
        addLine(gridPane, title, true);
    }

    /**
     * Appends to listRecapLine only; nothing is shown until the caller sets list_recap's items.
     */
    private void addLine(GridPane gridPane, String title, boolean hastitle) {
        HBoxRecapXGlobal componentLine = new HBoxRecapXGlobal(gridPane, title, hastitle);
        listRecapLine.add(componentLine);
    }
    /**
     * Requires listCategory, which only perteMarchandise creates.
     */
    private void addLineCat(GridPane gridPane) {
        HBoxRecapXGlobal componentLine = new HBoxRecapXGlobal(gridPane);
        listCategory.add(componentLine);
    }
    private void blankLine() {
        addLine(new GridPane(), "", false);
    }

    /**
     * Appends the whole product grid of a category as one recap row.
     */
    private void addProduct(GridPane gridPane) {
        HBoxRecapXGlobal componentLine = new HBoxRecapXGlobal(gridPane);
        listRecapLine.add(componentLine);
    }

    /**
     * Moves the displayed business day forward by one day, updates the date label, then reloads.
     * The next button is hidden when the new day is the current business day, so the user cannot
     * go past it.
     */
    public void next() {

        

        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);
        Calendar yesterday = Calendar.getInstance();
        // Starts from getToday() rather than from the clock, then steps back one day.
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));

        // Before or at the configured end hour, the current business day is still the previous
        // calendar day. With an end hour of 3, at 01:00 both today and yesterday move back one
        // day.
        if (today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);

        }

        // Only year, month and day are compared, so the time of day carried by date does not
        // matter.
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth()
                && today.getTime().getDate() == cal.getTime().getDate()) {

            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");

        } else {

            btn_next_date.setVisible(true);
        }

        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth()
                && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");

        }

        // The field is updated before setTime and getInfos, which both read the new day.
        date = cal.getTime();
        setTime(date);
        try {
            getInfos();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Mirror of next: moves one day back, re-shows the next button when leaving the current
     * business day and labels the current and previous business days by name.
     */
    public void previous() {

        

        Calendar cal = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(com.telvozo.beans.DateUtils.getToday());
        yesterday.add(Calendar.DATE, -1);

        if (today.getTime().getHours() >= 0 && today.getTime().getHours() <= AppLocal.dateEnd) {
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            today.add(Calendar.DAY_OF_YEAR, -1);
            

        }
        // The date text is set first and then overwritten by "Aujourd'hui" or "Hier" when the day
        // matches.
        jdate.setText(Formats.DATE.formatValue(cal.getTime()));
        if (today.getTime().getYear() == cal.getTime().getYear() && today.getTime().getMonth() == cal.getTime().getMonth()
                && today.getTime().getDate() == cal.getTime().getDate()) {

            btn_next_date.setVisible(false);
            jdate.setText("Aujourd'hui");

        } else {

            btn_next_date.setVisible(true);
        }

        if (yesterday.getTime().getYear() == cal.getTime().getYear() && yesterday.getTime().getMonth() == cal.getTime().getMonth()
                && yesterday.getTime().getDate() == cal.getTime().getDate()) {
            jdate.setText("Hier");

        }

        date = cal.getTime();
        setTime(date);
        try {
            getInfos();
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }

    }

    /**
     * Turns a day into the query window by adding the configured start and end hours to the time
     * carried by date. When the start hour is not below the end hour, the end moves to the next
     * day: start 6 and end 3 give 06:00 to 03:00 the following day, and equal hours give a 24-hour
     * window.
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
        System.out.println("++++++++++ dateEnd setTime ********************* : " + dateEnd);
        System.out.println("++++++++++ dateStart  setTime********************* : " + dateStart);

    }

    /**
     * Rebuilds the hourly turnover chart from "statisticByHour". New axes and a new chart are
     * created on every call, so nothing from the previous day stays.
     */
    private void initLineChart() {
        try {
            System.out.println("+++++++++++++++++++initLineChart()" + dateEnd);
            List salesByView = new ArrayList<>();
            salesByView = map_infos.get("statisticByHour") != null ? (List<HourInfo>) map_infos.get("statisticByHour") : null;

            // Gives one point per hour key, with empty models for hours without sales.
            Map<String, LineChartModel> m_series_sales = sanitizeDataLineChart(salesByView);
            sales_stats_pane.getChildren().clear();

            CategoryAxis xAxis = new CategoryAxis();
            NumberAxis yAxis = new NumberAxis();
            xAxis.setLabel(getLabelByView());
            LineChart<String, Number> lineChart = new LineChart(xAxis, yAxis);
            XYChart.Series<String, Number> series_turnover = new XYChart.Series();

            for (Map.Entry<String, LineChartModel> entry : m_series_sales.entrySet()) {
                String key = entry.getKey();
                LineChartModel m = entry.getValue();
                series_turnover.getData().add(new XYChart.Data(key, m.getTurnover()));

            }

            // Styling has to follow adding the series to the chart, because the series and point
            // nodes that lookup finds only exist once the chart holds the series.
            lineChart.setLegendVisible(false);
            lineChart.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.55);
            lineChart.getData().add(series_turnover);
            sales_stats_pane.getChildren().setAll(new Node[]{lineChart});

            // One fixed colour is used for the line stroke and for the symbol fill, with
            // whitesmoke as the symbol's inner colour.
            String rgbColor = String.format("%d, %d, %d", 118, 221, 251);
            String styleLine = "-fx-stroke: rgba(" + rgbColor + ", 1.0);";
            String symbolStyle = "-fx-background-color: rgba(" + rgbColor + ", 1.0), whitesmoke;";
            series_turnover.getNode().lookup(".chart-series-line").setStyle(styleLine);

            for (XYChart.Data<String, Number> data : series_turnover.getData()) {
                Node node = data.getNode().lookup(".chart-line-symbol");
                node.setStyle(symbolStyle);

                // One handler instance serves enter, click and exit for a point and receives the
                // hour, the value and the currency text.
                EventMouseChartLine m_event = new EventMouseChartLine(node, data.getXValue(), data.getYValue(),
                        Formats.CURRENCY.formatValue(data.getYValue()));

                node.setOnMouseEntered(m_event);
                node.setOnMouseClicked(m_event);
                node.setOnMouseExited(m_event);
            }

        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Maps each hour key to a model, starting empty and filled from the hourly data. For each
     * entry, the key's day is combined with the entry's hour and formatted; replace only updates
     * keys that already exist, so hours outside the key set are dropped. With no keys the result
     * is empty.
     */
    private Map<String, LineChartModel> sanitizeDataLineChart(List m_data) {

        Map<String, LineChartModel> m_series_sales = new LinkedHashMap<>();
        Calendar calendar = Calendar.getInstance();
        Calendar m_calendar = Calendar.getInstance();

        for (Map.Entry<String, Long> entry : m_keysLineChart.entrySet()) {
            String key = entry.getKey();
            Long time = entry.getValue();
            calendar.setTimeInMillis(time);
            m_series_sales.put(key, new LineChartModel());

            for (HourInfo next : (List<HourInfo>) m_data) {

                // clear then setTimeInMillis resets every calendar field before the hour is set.
                m_calendar.clear();
                m_calendar.setTimeInMillis(time);
                m_calendar.set(Calendar.HOUR_OF_DAY, next.getHour());
                m_series_sales.replace(DateUtils.formatHour(m_calendar.getTime()),
                        new LineChartModel(next.getTurnover(), next.getOrders()));

            }

        }

        return m_series_sales;
    }

    /**
     * Axis label built from the day, month and year of dateStart, so a window crossing midnight is
     * labelled with its start day.
     */
    private String getLabelByView() {

        System.out.println("++++++++++++++++++++++++++++labeldateEnd" + dateEnd);

        String label = DateUtils.formatDay(dateStart, "dd") + " " + DateUtils.formatMonth(dateStart) + " " + DateUtils.formatYear(dateStart);

        return label;
    }

    /**
     * Compares the current clock hour's turnover with last week's same hour. With 150 now and 100
     * before: (150 − 100) / 100 = 0.5, times 100 gives 50, shown as "+50.0%" in green when the
     * rounding keeps those values. When last week's value is not positive, the rounded current
     * turnover itself is shown as the percentage.
     */
    private void setTurnoverProgress() {
        double turnoverCurrentHour = 0;
        int currentHour = new Date().getHours();
        List<HourInfo> salesHour = map_infos.get("statisticByHour") != null ? (List<HourInfo>) map_infos.get("statisticByHour") : null;

        System.out.println("+++++++++ currentHour : " + currentHour);
        for (HourInfo mHourInfo : salesHour) {
            System.out.println("++++++ mHourInfo : " + mHourInfo);

            // The first entry for the current hour wins; without one the current turnover stays 0.
            if(mHourInfo.getHour() == currentHour) {
            turnoverCurrentHour = mHourInfo.getTurnover();
    		break;
            }

        }
        double turnoverLastWeekSameHour = map_infos.get("turnoverLasWeekSameHour") != null ? (double) map_infos.get("turnoverLasWeekSameHour") : 0.00;
        double turnoverProgress = turnoverLastWeekSameHour > 0 
        		? NumericUtils.round(NumericUtils.round((turnoverCurrentHour - turnoverLastWeekSameHour) / turnoverLastWeekSameHour) * 100) 
        		: NumericUtils.round(turnoverCurrentHour);

        // Zero counts as progress, so it is shown as "+0.0%" in green.
        if (turnoverProgress >= 0) {
            label_progress_turnover.setText("+" + turnoverProgress + "%");
            label_progress_turnover.setStyle("-fx-text-fill: #55AC3F; -fx-font-size: 14pt;");
        } else {
            label_progress_turnover.setText(turnoverProgress + "%");
            label_progress_turnover.setStyle("-fx-text-fill: red; -fx-font-size: 14pt;");
        }

    }

    public void showSharedOrders() {

    }

    /**
     * Screen entry point. It picks the current business day, sets the window, fills the chart hour
     * keys and triggers the fetch. The hour keys are filled only here, so next and previous reuse
     * the same hour labels.
     */
    public void load() {

        try {
            date = com.telvozo.beans.DateUtils.getToday();
            Calendar calToday = Calendar.getInstance();

            // Same rule as in next: up to the configured end hour the previous calendar day is
            // still the current business day.
            if (calToday.getTime().getHours() >= 0 && calToday.getTime().getHours() <= AppLocal.dateEnd) {
                calToday.setTime(date);
                calToday.add(Calendar.DAY_OF_YEAR, -1);
                date = calToday.getTime();

            }

            jdate.setText("Aujourd'hui");
            setTime(date);
            CaisseInfo mCaisseInfo = AppLocal.dlSales.getCaisse(AppLocal.token);

            if (mCaisseInfo != null) {
                StringBuilder info_open_caisse = new StringBuilder();
                info_open_caisse.append("caisse ouverte");
                info_open_caisse.append("\n");

                info_open_caisse.append("A ");
                info_open_caisse.append(timeFormatter.format(mCaisseInfo.getDateOpen()));
                if (mCaisseInfo.getUser_open() != null) {
                    info_open_caisse.append(" par ");
                    info_open_caisse.append(mCaisseInfo.getUser_open().getName());
                }
                
            }
            // Must follow setTime, because the keys are generated from the new dateStart.
            DateUtils.fillHours(m_keysLineChart, dateStart);

            text_progress_turnover.setText("semaine dernière");
            getInfos();

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Reads the register and counts orders still pending since it opened. Pending orders must be
     * handled in the cancel modal first; otherwise the close confirmation opens directly. Errors,
     * including those from confirmCloseCaisse, are only logged.
     */
    public void closeTheCaisse() {
        try {

            mCaisseInfo = dlSales.getCaisse(AppLocal.token);
            int orderPending = dlSales.getNbOrderPending(mCaisseInfo.getDateOpen());

            if (orderPending > 0) {
                // annulation des commandes encoures
                cancelOrders();
            } else {
                // confirmation de la fermture de la caisse
                confirmCloseCaisse();
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Opens the pending-orders modal. When it is hidden with its builder, the handler reads the
     * popup controller's result and proceeds to the close confirmation only when that result is
     * true; it always detaches itself afterwards.
     */
    private void cancelOrders() {
        try {
            mActionEventCancelOrders = new EventHiddenModal() {
                // Defaults to false, so hiding the modal without a controller never proceeds to
                // closing.
                boolean result;

                @Override
                public void onHidden() {
                    if (result) {
                        try {
                            confirmCloseCaisse();
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                    mLazyModalCancelOrders.destroyEvents();
                    mActionEventCancelOrders = null;
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        PopUpCancelOrders mController = (PopUpCancelOrders) mBuilder.getController();
                        result = mController.getResult();
                    }
                    onHidden();
                }
            };

            // Created once at 60% by 70% of the screen and reused; only the event handler is
            // replaced on each opening.
            if (mLazyModalCancelOrders == null) {
           
                mLazyModalCancelOrders = new LazyModal(StageStyle.UNDECORATED, scene, popUp_canel_orders,
                        new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.6),
                                (int) (AppVarUtils.getScreenDimension().getHeight() * 0.7)));

            }

            mLazyModalCancelOrders.setEventHiddenModal(mActionEventCancelOrders);
            mLazyModalCancelOrders.load();

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Computes the Z figures from register opening to now before showing the modal, so the popup
     * and the later close use that same snapshot. The local dateStart and dateEnd shadow the
     * fields, leaving the displayed window untouched. Exceptions thrown by getInfosZ propagate to
     * the caller.
     */
    private void confirmCloseCaisse() throws BasicException, IOException, SQLException {
        System.out.println("+++++++++++++++ confirmCloseCaisse ******************** : ");
        Date dateStart = this.mCaisseInfo.getDateOpen();
        Date dateEnd = new Date();
         Object[] infos_Z = mTicketService.getInfosZ(dateStart, dateEnd, mCaisseInfo.getFondCaisse());
       
        try {

            mActionEventCloseCaisse = new EventHiddenModal() {
                Object[] result;

                @Override
                public void onHidden() {

                    // result[1] must hold a Boolean; only true performs the close and hands
                    // control to afterClose.
                    if ((Boolean) result[1]) {

                        mTicketService.closeCaisse(infos_Z, result, mCaisseInfo);

                        JPrincipalApp.principaleApp.afterClose();
                    }

                    mLazyModalCloseCaisse.destroyEvents();
                    mActionEventCloseCaisse = null;

                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {

                    if (mBuilder != null && mBuilder.getController() != null) {
                        CloseCaisseController mController = (CloseCaisseController) mBuilder.getController();
                        result = mController.getResult();
                    }
                    onHidden();

                }
            };

            // Full-screen modal, created once and reused across attempts.
            if (mLazyModalCloseCaisse == null) {
            
                mLazyModalCloseCaisse = new LazyModal(StageStyle.UNDECORATED, scene, close_caisse,
                        new Dimension((int) AppVarUtils.getScreenDimension().getWidth(),
                                (int) AppVarUtils.getScreenDimension().getHeight()));

            }

            mLazyModalCloseCaisse.setEventHiddenModal(mActionEventCloseCaisse);
            // Five entries of infos_Z are passed by position; each cast must match what getInfosZ
            // stores at that index or a ClassCastException is logged.
            mLazyModalCloseCaisse.load((double) infos_Z[18], (List) infos_Z[2], (double) infos_Z[17], (Integer) infos_Z[12],
                    (Integer) infos_Z[13], true);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Shows the shared-orders modal for a given window; it has no result, so hiding it only
     * detaches the handler.
     */
    private void loadSharedOrders(Date dateStart, Date dateEnd) {

        try {

            mActionEventSharedOrders = new EventHiddenModal() {

                @Override
                public void onHidden() {

                    mLazyModalSharedOrders.destroyEvents();
                    mActionEventSharedOrders = null;
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    onHidden();

                }
            };

            if (mLazyModalSharedOrders == null) {
              
                mLazyModalSharedOrders = new LazyModal(StageStyle.UNDECORATED, scene, popUp_shared_orders,
                        new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.6),
                                (int) (AppVarUtils.getScreenDimension().getHeight() * 0.7)));

            }

            mLazyModalSharedOrders.setEventHiddenModal(mActionEventSharedOrders);
            mLazyModalSharedOrders.load(dateStart, dateEnd);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Registers the close-register click and applies style classes and button images; called from
     * initializer before any data loads.
     */
    public void initCSS() {
        list_Categ.setStyle("list-no-scrollbar-no-border-cat");
        close_caissePane.setOnMouseClicked(event -> {
            closeTheCaisse();
        });

        label_open_caisse.getStyleClass().add("Segoe_UI_758_18");
        jdate.getStyleClass().add("label_text_wight_fondblack");
        calendar_pane.getStyleClass().add("bg_323F51");
        total_label.setAlignment(Pos.CENTER);
        total_label.getStyleClass().add("bg_323F51");
        pane_border.getStyleClass().add("label_text_size");
        label_number_Order.getStyleClass().add("nb_order_label");
        text_number_order.setText("Commandes");
        btn_previous_date.getStyleClass().add("bg_323F51");
        btn_next_date.getStyleClass().add("bg_323F51");
        Image imagecloseCaisse = new Image(getClass().getResourceAsStream("/com/telvozo/images/closeimage.png"));
        closecaisseImage.setGraphic(new ImageView(imagecloseCaisse));
        Image printImage = new Image(getClass().getResourceAsStream("/com/telvozo/images/print.png"));
        print.setGraphic(new ImageView(printImage));
    }

    /**
     * Builds one payment tile: icon in the first 15% of the width, "type:" in the next 40% and the
     * amount in the last 45%. The tile is width × 0.45 wide, about 314 pixels when width is 698,
     * so two tiles share a line.
     */
    public GridPane addPaymentGrid(String type, String url, String amount) {

        GridPane gridPayment = new GridPane();
        gridPayment.setPrefHeight(main_pane.getPrefHeight() * 0.05);
        gridPayment.setPrefWidth(width * 0.45);

        gridPayment.setVgap(5);
        gridPayment.setAlignment(Pos.CENTER);
        gridPayment.setHgap(5);

        Image paymentImage = new Image(getClass().getResourceAsStream(url));
        ImageView imagePayment = new ImageView(paymentImage);
        Label imagePaymentLabel = new Label();
        imagePaymentLabel.setPrefHeight(gridPayment.getPrefHeight());
        imagePaymentLabel.setPrefWidth(gridPayment.getPrefWidth() * 0.15);

        imagePayment.setFitWidth(imagePaymentLabel.getPrefWidth());
        imagePayment.setFitHeight(imagePaymentLabel.getPrefHeight() * 0.6);
        imagePaymentLabel.setGraphic(imagePayment);
        imagePaymentLabel.setAlignment(Pos.CENTER);

        Label labelType = new Label(type + ":");
        labelType.setWrapText(true);
        labelType.getStyleClass().add("Segoe_UI_75_bold");
        labelType.setPrefWidth(gridPayment.getPrefWidth() * 0.4);
        labelType.setAlignment(Pos.CENTER);
        labelType.setWrapText(true);

        Label labelAmount = new Label(amount);
        labelAmount.setPrefWidth(gridPayment.getPrefWidth() * 0.45);
        labelAmount.setAlignment(Pos.TOP_LEFT);
        labelAmount.getStyleClass().add("text-size16-Consolas_wight");

        gridPayment.add(imagePaymentLabel, 0, 0);
        gridPayment.add(labelType, 1, 0);
        gridPayment.add(labelAmount, 2, 0);

        return gridPayment;

    }

    /**
     * Builds one order-type tile: the icon at its natural size on the left, with the type label
     * stacked over the amount in an inner grid taking 70% of the width.
     */
    public GridPane addTypeOrderGrid(String type, String url, String amount) {

        GridPane gridTypeOrder = new GridPane();
        gridTypeOrder.setPrefHeight(main_pane.getPrefHeight() * 0.1);
        gridTypeOrder.setPrefWidth(width * 0.45);
        gridTypeOrder.setVgap(5);
        gridTypeOrder.setAlignment(Pos.CENTER);
        gridTypeOrder.setHgap(10);

        Image paymentImage = new Image(getClass().getResourceAsStream(url));
        ImageView imageOrderType = new ImageView(paymentImage);

        GridPane typeOrder = new GridPane();
        typeOrder.setPrefHeight(gridTypeOrder.getPrefHeight());
        typeOrder.setAlignment(Pos.CENTER);
        typeOrder.setPrefWidth(gridTypeOrder.getPrefWidth() * 0.7);

        Label labelType = new Label(type + ":");
        labelType.setWrapText(true);
        labelType.setAlignment(Pos.TOP_LEFT);
        labelType.getStyleClass().add("Segoe_UI_75_bold");
        labelType.setPrefWidth(typeOrder.getPrefWidth());
        labelType.setPrefHeight(typeOrder.getPrefHeight() * 0.5);
        Label labelAmount = new Label(amount);
        labelType.setPrefWidth(typeOrder.getPrefWidth());
        labelType.setPrefHeight(typeOrder.getPrefHeight() * 0.5);
        labelType.setWrapText(true);
        labelAmount.setPrefWidth(typeOrder.getPrefWidth());
        labelAmount.setPrefHeight(typeOrder.getPrefHeight() * 0.5);
        labelAmount.setAlignment(Pos.TOP_LEFT);
        labelAmount.getStyleClass().add("text-size16-Consolas_wight");

        typeOrder.add(labelType, 0, 0);
        typeOrder.add(labelAmount, 0, 1);
        
        gridTypeOrder.add(imageOrderType, 0, 0);
        gridTypeOrder.add(typeOrder, 1, 0);

        return gridTypeOrder;

    }

    /**
     * Replaces the recap pane with the loss-entry screen: categories on the left with the running
     * loss amount, and on the right list_recap holding the products of the chosen category above a
     * validation bar. Moving list_recap here detaches it from its normal parent, which is why
     * exitFromRecap must put it back.
     */
    public void perteMarchandise() throws IOException {
        recap_pane.getChildren().clear();
        list_recap.getItems().clear();
        if (listCategory == null) {
            listCategory = new ArrayList<>();

        } else {
            listCategory.clear();

        }
        if (listRecapLine == null) {
            listRecapLine = new ArrayList<>();

        } else {
            listRecapLine.clear();

        }

        GridPane productsPane = new GridPane();
        gridvalidCase.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.5 * 0.8);
        gridvalidCase.setPrefHeight(recap_pane.getPrefHeight() * 0.1);
        gridvalidCase.setAlignment(Pos.CENTER);
        gridvalidCase.setHgap(20);
        gridvalidCase.getStyleClass().add("bg_D0DFEC");

        Button raisonbtn = new Button("Raison");
        Button validcase = new Button("Valider La Case");
        raisonbtn.setPrefHeight(gridvalidCase.getPrefHeight() * 0.7);
        validcase.setPrefHeight(gridvalidCase.getPrefHeight() * 0.7);
        raisonbtn.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.3);
        validcase.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.3);
        raisonbtn.setStyle("-fx-text-fill:   #4F5A6D;-fx-background-color: #D3D2D2;-fx-border-color: #000066;");
        raisonbtn.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                // The flag is set as soon as one product has a positive quantity; only then does
                // the reason screen open, otherwise an error notification is shown.
                boolean empty = false;
                for (Map.Entry<ProductInfoExt, Integer> set : pertes_category.entrySet()) {
                    if (set.getValue() > 0) {
                        empty = true;
                        break;

                    }

                }

                if (empty) {

                    loadRaisonPane("perte");

                } else {
                     new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "VEUILLEZ REMPLIR LES PERTES .", 4000, NPosition.CENTER);

                }
            }

        });

        validcase.getStyleClass().add("btn_validecase");
        validcase.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                validerCase();
            }

        });

        montantperte.getStyleClass().add("Segoe_UI_75_bold");

        gridvalidCase.add(raisonbtn, 0, 0);
        gridvalidCase.add(validcase, 1, 0);

        productsPane.setPrefHeight(main_pane.getPrefHeight());
        productsPane.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.5 * 0.68);
        productsPane.setAlignment(Pos.CENTER);

        GridPane categoriePanes = new GridPane();
        categoriePanes.setPrefHeight(main_pane.getPrefHeight());
        categoriePanes.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.5 * 0.3);
        categoriePanes.setAlignment(Pos.CENTER);
        list_Categ.setPrefHeight(categoriePanes.getPrefHeight() * 0.9);
        list_Categ.setPrefWidth(categoriePanes.getPrefWidth() * 0.98);

        GridPane existPane = new GridPane();
        existPane.setPrefWidth(productsPane.getPrefWidth());
        existPane.setPrefHeight(productsPane.getPrefHeight() * 0.05);
        existPane.setAlignment(Pos.TOP_RIGHT);

        existPane.getStyleClass().add("bg_gray_F5F5F5");

        Button exiButton = new Button();
        exiButton.setPrefHeight(existPane.getPrefHeight());
        exiButton.setPrefWidth(existPane.getPrefWidth() * 0.07);
        Image exitImage = new Image(getClass().getResourceAsStream("/com/telvozo/images/delete_icon.png"));
        ImageView imageviewExit = new ImageView(exitImage);
        imageviewExit.setFitHeight(exiButton.getPrefHeight() * 0.9);
        imageviewExit.setFitWidth(exiButton.getPrefWidth());
        exiButton.setGraphic(imageviewExit);
        exiButton.getStyleClass().add("bg_gray_F5F5F5");
        exiButton.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {

                exitFromRecap();
            }

        });

        existPane.add(exiButton, 0, 0);

        GridPane gridlist = new GridPane();
        gridlist.setPrefHeight(productsPane.getPrefHeight() * 0.85);
        gridlist.setPrefWidth(productsPane.getPrefWidth());
        gridlist.setAlignment(Pos.CENTER);

        gridlist.add(list_recap, 0, 0);
        productsPane.add(existPane, 0, 0);
        productsPane.add(gridlist, 0, 1);
        productsPane.add(gridvalidCase, 0, 2);

        GridPane gridCatMenu = new GridPane();
        gridCatMenu.setAlignment(Pos.CENTER);

        FlowPane flowCategories = new FlowPane();
        flowCategories.setAlignment(Pos.CENTER);
        Image imagecat = null;

        list_Categ.getStyleClass().add("list-no-scrollbar-no-border-cat");

        // Uses the category list loaded once in initializer; a null entry is skipped.
        for (CategoryInfo category : categories) {
            gridCatMenu.setPrefHeight(categoriePanes.getPrefHeight() * 0.9);
            gridCatMenu.setPrefWidth(categoriePanes.getPrefWidth() * 0.71);
            flowCategories.setPrefHeight(gridCatMenu.getPrefHeight());
            flowCategories.setPrefWidth(gridCatMenu.getPrefWidth());
            flowCategories.setVgap(5);

            if (category != null) {
                GridPane gridcat = new GridPane();
                gridcat.setPrefHeight(main_pane.getPrefHeight() * 0.07);
                gridcat.setPrefWidth(gridCatMenu.getPrefWidth());
                gridcat.setAlignment(Pos.CENTER);
                gridcat.setHgap(5);
                Label NameCategory = new Label(category.getName());
                NameCategory.setPrefHeight(gridcat.getPrefHeight());
                NameCategory.setPrefWidth(gridcat.getPrefWidth() * 0.6);
                NameCategory.setAlignment(Pos.CENTER);
                NameCategory.getStyleClass().add("Segoe_UI_75_bold");
                NameCategory.setWrapText(true);

                String path_category = category.getPath();
                Label labelimgcat = new Label();
                labelimgcat.setPrefHeight(gridcat.getPrefHeight() * 0.7);
                labelimgcat.setPrefWidth(gridcat.getPrefWidth() * 0.3);
                labelimgcat.setAlignment(Pos.CENTER);

                // The category image is read from the local images/catagories folder when the file
                // exists, else a bundled default is used. forceMkdir creates the folder if needed
                // and throws IOException when it cannot.
                if (path_category != null) {
                    File directory = m_FilerUtils.getFileFullPath("images/catagories");
                    FileUtils.forceMkdir(directory);
                    String url = directory.getPath();
                    File dest = new File(url + "/" + path_category);
                    if (dest.exists()) {
                        imagecat = new Image(new FileInputStream(dest));

                    } else {

                        imagecat = new Image(getClass().getResourceAsStream("/com/telvozo/images/cat_img.png"));
                    }

                } else {

                    imagecat = new Image(getClass().getResourceAsStream("/com/telvozo/images/cat_img.png"));
                }

                ImageView imageviewCategory = new ImageView(imagecat);
                imageviewCategory.setFitHeight(labelimgcat.getPrefHeight());
                imageviewCategory.setFitWidth(labelimgcat.getPrefWidth());
                labelimgcat.setGraphic(imageviewCategory);

                gridcat.add(labelimgcat, 0, 0);
                gridcat.add(NameCategory, 1, 0);
                // Keyed by category id so the chosen tile can be highlighted later; clicking a
                // tile loads its products.
                gridnotSelected.put(category.getID(), gridcat);
                gridcat.setOnMouseClicked(event -> {
                    try {
                        getPrductsList(category);

                    } catch (Exception ex) {
                        Logger.getLogger(XGlobalController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                });

                flowCategories.getChildren().add(gridcat);

            }

        }

        // All category tiles go into one flow pane added as a single list row.
        gridCatMenu.getChildren().add(flowCategories
        );
        addCategoriespane(gridCatMenu);

        ObservableList observableList = FXCollections.observableArrayList();
        observableList.setAll(listCategory);
        list_Categ.setItems(observableList);
        montantperte.setPrefHeight(categoriePanes.getPrefHeight() * 0.1);
        montantperte.setPrefWidth(categoriePanes.getPrefWidth());
        montantperte.getStyleClass().add("Segoe_UI_75_bold");
        montantperte.getStyleClass().add("bg_D0DFEC");
        montantperte.setAlignment(Pos.CENTER);

        categoriePanes.add(list_Categ, 0, 0);
        categoriePanes.add(montantperte, 0, 1);

        recap_pane.add(categoriePanes, 0, 0);
        recap_pane.add(productsPane, 1, 0);

    }

    /**
     * Highlights the chosen category, then fills list_recap with one row holding every product of
     * that category, each with plus and minus buttons that update pertes_category, the quantity
     * label and capert together.
     */
    public void getPrductsList(CategoryInfo categoryInfo) throws IOException {
         
        GridPane paneCategory = gridnotSelected.get(categoryInfo.getID());
        paneCategory.setStyle(
                " -fx-border-radius: 50%;"
                + "    -fx-border-color : #000;"
                + "-fx-border-color: #000066;");

        // Every other tile loses its border so only the chosen category stays highlighted.
        for (Integer key : gridnotSelected.keySet()) {
            if (key != categoryInfo.getID()) {
                gridnotSelected.get(key).setStyle("");

            }

        }
        Image image_product = null;

        if (listRecapLine == null) {
            listRecapLine = new ArrayList<>();

        } else {

            listRecapLine.clear();

        }
        try {
            // A data-layer failure is logged and leaves the product list empty, since
            // listRecapLine was already cleared.
            List<ProductInfoExt> products = dlItems.getProducts(categoryInfo.getID(), false, false, false, false);

            FlowPane flowPane = new FlowPane();
            flowPane.setAlignment(Pos.CENTER);

            GridPane gridProducts = new GridPane();
            gridProducts.setPrefWidth(main_pane.getPrefWidth() * 0.5 * 0.6);
            gridProducts.setPrefHeight(main_pane.getPrefHeight() * 0.8);
            flowPane.setPrefWidth(gridProducts.getPrefWidth());
            gridProducts.setAlignment(Pos.CENTER);

            for (ProductInfoExt product : products) {
                flowPane.setPrefHeight(gridProducts.getPrefHeight());

                GridPane productPane = new GridPane();
                productPane.setPrefHeight(gridProducts.getPrefHeight() * 0.1);
                productPane.setPrefWidth(gridProducts.getPrefWidth());

                Label nameProduct = new Label(product.getName());
                nameProduct.setWrapText(true);
                nameProduct.getStyleClass().add("Segoe_UI_75_bold");
                nameProduct.setPrefWidth(productPane.getPrefWidth() * 0.5);
                nameProduct.setPrefHeight(productPane.getPrefHeight());
                nameProduct.setAlignment(Pos.CENTER);

                Label imageLabel = new Label();
                imageLabel.setPrefHeight(productPane.getPrefHeight());
                imageLabel.setPrefWidth(productPane.getPrefWidth() * 0.2);

                String path_product = product.getPath();

                // Same image rule as categories, using the images/products folder and a bundled
                // product default.
                if (path_product != null) {
                    File directory = m_FilerUtils.getFileFullPath("images/products");
                    FileUtils.forceMkdir(directory);
                    String url = directory.getPath();
                    File dest = new File(url + "/" + path_product);
                    if (dest.exists()) {
                        image_product = new Image(new FileInputStream(dest));

                    } else {

                        image_product = new Image(getClass().getResourceAsStream("/com/telvozo/images/product_img.png"));
                    }

                } else {

                    image_product = new Image(getClass().getResourceAsStream("/com/telvozo/images/product_img.png"));
                }

                ImageView imageviewProduct = new ImageView(image_product);
                imageviewProduct.setFitHeight(imageLabel.getPrefHeight() * 0.9);
                imageviewProduct.setFitWidth(imageLabel.getPrefWidth() * 0.9);
                imageLabel.setGraphic(imageviewProduct);
                imageLabel.setAlignment(Pos.CENTER);

                GridPane gridbuttons = new GridPane();
                gridbuttons.setPrefWidth(productPane.getPrefWidth() * 0.3);
                gridbuttons.setPrefHeight(productPane.getPrefHeight());
                gridbuttons.setHgap(15);
                gridbuttons.setAlignment(Pos.CENTER);

                Button add_perte = new Button();
                Button delete_perte = new Button();
                add_perte.setPrefHeight(gridbuttons.getPrefHeight() * 0.5);
                add_perte.setPrefWidth(gridbuttons.getPrefWidth() * 0.33);
                add_perte.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/com/telvozo/images/plus.png"))));
                add_perte.getStyleClass().add("bg_gray_F5F5F5");

                delete_perte.setPrefHeight(gridbuttons.getPrefHeight() * 0.5);
                delete_perte.getStyleClass().add("bg_gray_F5F5F5");
                delete_perte.setPrefWidth(gridbuttons.getPrefWidth() * 0.33);

                Label quantite = new Label("0");
                quantite.setPrefHeight(gridbuttons.getPrefHeight() * 0.5);
                quantite.getStyleClass().add("Segoe_UI_75_bold");
                quantite.setPrefWidth(gridbuttons.getPrefWidth() * 0.33);
                quantite.setAlignment(Pos.CENTER);
                delete_perte.setGraphic(new ImageView(new Image(getClass().getResourceAsStream("/com/telvozo/images/minus.png"))));

                // Each displayed product is registered with quantity 0 to match the label that
                // starts at "0".
                pertes_category.put(product, 0);

                add_perte.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {

                        int quantite_perte = 0;

                        // The loss amount goes negative by the sell price; quantity_perte is
                        // always 1 here, so each press adds exactly one unit.
                        capert = capert - product.getPriceSell();
                        quantite_perte++;
                        pertes_category.remove(product);
                        pertes_category.put(product, Integer.parseInt(quantite.getText()) + quantite_perte);
                        quantite.setText(String.valueOf(Integer.parseInt(quantite.getText()) + quantite_perte));
                        montantperte.setText("Monatant Perte : " + Formats.CURRENCY.formatValue(capert));

                    }

                });

                delete_perte.setOnAction(new EventHandler<ActionEvent>() {

                    @Override
                    public void handle(ActionEvent t) {

                        // At zero nothing changes, so the quantity and the loss amount never go
                        // below their starting values.
                        if (Integer.parseInt(quantite.getText()) == 0) {

                            quantite.setText("0");

                        } else {

                            capert = capert + product.getPriceSell();
                            quantite.setText(String.valueOf(Integer.parseInt(quantite.getText()) - 1));
                            if (Integer.parseInt(quantite.getText()) > 0) {
                                pertes_category.remove(product);
                                pertes_category.put(product, Integer.parseInt(quantite.getText()));

                            } else {

                                // An entry at zero is removed, so the "Raison" check and getPertes
                                // ignore that product.
                                pertes_category.remove(product);
                            }

                            montantperte.setText("Monatant Perte : " + Formats.CURRENCY.formatValue(capert));

                        }
                    }

                });
                gridbuttons.add(add_perte, 0, 0);
                gridbuttons.add(quantite, 1, 0);
                gridbuttons.add(delete_perte, 2, 0);

                productPane.add(imageLabel, 0, 0);
                productPane.add(nameProduct, 1, 0);
                productPane.add(gridbuttons, 2, 0);
                flowPane.getChildren().add(productPane);

            }

            gridProducts.getChildren().add(flowPane);
            addProduct(gridProducts);
            ObservableList observableList = FXCollections.observableArrayList();
            observableList.setAll(listRecapLine);
            list_recap.setItems(observableList);

        } catch (BasicException ex) {
            Logger.getLogger(XGlobalController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Restores the normal recap layout by putting list_recap back in panedetails and the print
     * button in paneprint, then reloads data. A node has only one parent, so this is needed after
     * the loss or keypad screens have moved or cleared them.
     */
    public void exitFromRecap() {
        recap_pane.getChildren().clear();
        recap_pane.setStyle("-fx-background-color: #D0DFEC;");
        panedetails.getChildren().clear();
        panedetails.add(this.list_recap, 0, 0);
        paneprint.getChildren().clear();

        paneprint.add(this.print, 0, 0);
        recap_pane.add(panedetails, 0, 0);
        recap_pane.add(paneprint, 0, 1);

        getInfos();
    }

    /**
     * Only warns when the reason text is null or empty; it saves nothing.
     */
    public void validerCase() {

        String raison = labelTextAria.getText();
        if (raison == null || raison.equals("")) {

             new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "VEUILLEZ SAISIR LA RAISON DE PERTE .", 4000, NPosition.CENTER);

        }

    }

    /**
     * Replaces the recap pane with a keypad for a cash amount. "entrer" and "sortie" set the
     * title, its colour and clear the display; VALIDER opens the reason screen for the same type
     * when the text is non-empty and does not start with a point or a space.
     */
    public void moneyMouvement(String type) {

        try {

            recap_pane.getChildren().clear();
            recap_pane.setStyle("-fx-background-color: #D0DFEC;");

            recap_pane.setAlignment(Pos.CENTER);
            GridPane gridLabel = new GridPane();
            gridLabel.setPrefHeight(recap_pane.getPrefHeight() * 0.25);
            gridLabel.setPrefWidth(recap_pane.getPrefWidth() * 0.8);
            gridLabel.setAlignment(Pos.CENTER);
            gridLabel.setVgap(10);

            Label labelTitle = new Label("");
            labelTitle.setPrefHeight(gridLabel.getPrefHeight() * 0.4);
            labelTitle.setPrefWidth(gridLabel.getPrefWidth());
            labelTitle.setAlignment(Pos.CENTER);
            if (type.equals("entrer")) {
                focusedTextField.setText("");
                labelTitle.setStyle("-fx-font-size: 13pt;"
                        + "-fx-text-fill: green ;"
                        + "-fx-font-weight: bold;"
                        + "-fx-font-family: Segoe UI Bold 86");
                labelTitle.setText("VEUILLEZ SAISIR LE MONTANT ENTRER");

            } else if (type.equals("sortie")) {
                focusedTextField.setText("");
                labelTitle.setStyle("-fx-font-size: 13pt;"
                        + "-fx-text-fill: red ;"
                        + "-fx-font-weight: bold;"
                        + "-fx-font-family: Segoe UI Bold 86");
                labelTitle.setText("VEUILLEZ SAISIR LE MONTANT SORTIE");

            }

            focusedTextField.setPrefHeight(gridLabel.getPrefHeight() * 0.5);
            focusedTextField.setPrefWidth(gridLabel.getPrefWidth());
            focusedTextField.setStyle("-fx-font-size: 16pt;"
                    + "-fx-text-fill: white;"
                    + "-fx-background-color: #5A8DEE;");
            focusedTextField.setAlignment(Pos.CENTER);

            gridLabel.add(labelTitle, 0, 0);
            gridLabel.add(focusedTextField, 0, 1);

            GridPane keyBoardPane = new GridPane();
            keyBoardPane.setPrefWidth(recap_pane.getPrefWidth() * 0.8);
            keyBoardPane.setPrefHeight(recap_pane.getPrefHeight() * 0.55);
            keyBoardPane.setAlignment(Pos.CENTER);
            keyBoardPane.setHgap(10);
            keyBoardPane.setVgap(10);

            keyBoardPane.getStyleClass().add("bg_D0DFEC");

            // Each key appends its digit to focusedTextField through select.
            Button btn1 = ButtonNumber(focusedTextField, "1", keyBoardPane);

            Button btn2 = ButtonNumber(focusedTextField, "2", keyBoardPane);

            Button btn3 = ButtonNumber(focusedTextField, "3", keyBoardPane);

            Button btn4 = ButtonNumber(focusedTextField, "4", keyBoardPane);

            Button btn5 = ButtonNumber(focusedTextField, "5", keyBoardPane);

            Button btn6 = ButtonNumber(focusedTextField, "6", keyBoardPane);

            Button btn7 = ButtonNumber(focusedTextField, "7", keyBoardPane);

            Button btn8 = ButtonNumber(focusedTextField, "8", keyBoardPane);

            Button btn9 = ButtonNumber(focusedTextField, "9", keyBoardPane);

            Button btn0 = ButtonNumber(focusedTextField, "0", keyBoardPane);

            Image image17 = new Image(getClass().getResource("/com/telvozo/images/deletenumb.PNG").toURI().toString());
            Button btnc = new Button();

            btnc.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    selectBack();
                }
            });
            btnc.setPrefHeight(keyBoardPane.getPrefHeight() * 0.21);
            btnc.setPrefWidth(keyBoardPane.getPrefWidth() * 0.25);

            btnc.getStyleClass().add("btn_closekey");
            btnc.getStyleClass().add("text_keybeard_closecaisse");

            ImageView imagebtnc = new ImageView(image17);
            imagebtnc.setFitHeight(keyBoardPane.getPrefHeight() * 0.15);
            imagebtnc.setFitWidth(keyBoardPane.getPrefWidth() * 0.18);

            btnc.setGraphic(imagebtnc);

            Button btnpoint = new Button(".");
            btnpoint.setPrefHeight(keyBoardPane.getPrefHeight() * 0.21);
            btnpoint.setPrefWidth(keyBoardPane.getPrefWidth() * 0.25);

            btnpoint.getStyleClass().add("btn_closekey");

            btnpoint.getStyleClass().add("text_keybeard_closecaisse");

            btnpoint.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    selectPoint();
                }
            });

            // GridPane.add takes column then row, so the keypad columns read 7-8-9, 4-5-6, 1-2-3
            // and 0-point-backspace from top to bottom.
            keyBoardPane.add(btn7, 0, 0);
            keyBoardPane.add(btn8, 0, 1);
            keyBoardPane.add(btn9, 0, 2);

            keyBoardPane.add(btn4, 1, 0);
            keyBoardPane.add(btn5, 1, 1);
            keyBoardPane.add(btn6, 1, 2);

            keyBoardPane.add(btn1, 2, 0);
            keyBoardPane.add(btn2, 2, 1);
            keyBoardPane.add(btn3, 2, 2);

            keyBoardPane.add(btn0, 3, 0);
            keyBoardPane.add(btnpoint, 3, 1);
            keyBoardPane.add(btnc, 3, 2);

            GridPane validPane = new GridPane();
            validPane.setPrefWidth(recap_pane.getPrefWidth() * 0.8);
            validPane.setPrefHeight(recap_pane.getPrefHeight() * 0.1);
            validPane.setAlignment(Pos.CENTER);
            validPane.setHgap(10);
            Button btncancel = new Button("ANNULER");

            btncancel.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {

                    exitFromRecap();
                }

            });

            btncancel.setPrefWidth(validPane.getPrefWidth() * 0.33);
            btncancel.setPrefHeight(validPane.getPrefHeight() * 0.8);
            btncancel.getStyleClass().add("bgred_FF5B5C");

            Button valid = new Button("VALIDER");

            valid.setPrefWidth(validPane.getPrefWidth() * 0.33);
            valid.setPrefHeight(validPane.getPrefHeight() * 0.8);

            valid.getStyleClass().add("bg_sea_green");

            valid.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {

                    // An entry such as ".5" is refused here, while "12." passes and later parses
                    // as 12.0.
                    if (focusedTextField.getText() == null || focusedTextField.getText().isEmpty()
                            || focusedTextField.getText().charAt(0) == '.'
                            || focusedTextField.getText().charAt(0) == ' ') {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "VEUILLEZ SAISIR MONTANT VALIDE .", 4000, NPosition.CENTER);
                    } else {

                        loadRaisonPane(type);

                    }

                }

            });

            validPane.add(btncancel, 0, 0);
            validPane.add(valid, 1, 0);

            recap_pane.add(gridLabel, 0, 0);
            recap_pane.add(keyBoardPane, 0, 1);
            recap_pane.add(validPane, 0, 2);

        } catch (URISyntaxException ex) {
            Logger.getLogger(XGlobalController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Creates one keypad key at 21% of the pad height and 25% of its width that appends its digit
     * to the given label.
     */
    public Button ButtonNumber(Label labelText, String number, GridPane keyBoardPane) {
        Button btn = new Button(String.valueOf(number));
        btn.setPrefHeight(keyBoardPane.getPrefHeight() * 0.21);
        btn.setPrefWidth(keyBoardPane.getPrefWidth() * 0.25);

        btn.getStyleClass().add("btn_closekey");

        btn.getStyleClass().add("text_keybeard_closecaisse");
        btn.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent t) {
                select(number, labelText);
            }
        });
        return btn;
    }

    public void select(String number, Label focusedTextField) {
        writeNumber(number, focusedTextField);

    }

    /**
     * Appends at the end, so "12" followed by 5 becomes "125".
     */
    public void writeNumber(String number, Label focusedTextField) {

        focusedTextField.setText(focusedTextField.getText() + number);

    }

    /**
     * A point is accepted only after at least one character, so the text never starts with one.
     */
    public void selectPoint() {

        if (focusedTextField.getText().length() >= 1) {
            focusedTextField.setText(focusedTextField.getText() + ".");
        }

    }

    /**
     * Removes the last character; an empty or null text is left unchanged.
     */
    public void selectBack() {
        String txt = focusedTextField.getText();
        if (txt != null && !txt.isEmpty()) {
            focusedTextField.setText(txt.substring(0, txt.length() - 1));
        }

    }

    /**
     * Saves one loss entry: a header record with cashier, time, reason and total, then one detail
     * record per product with a positive quantity, linked to that header. The total is the sum of
     * quantity × sell price, for example 2 × 2.50 + 1 × 4.00 = 9.00. All records share one
     * creation time, and a failing detail line is logged and skipped.
     */
    public void getPertes(HashMap<ProductInfoExt, Integer> pertes_category,String raison) {
        double total = 0.00;
        Date date_creation = new Date();

        for (Map.Entry<ProductInfoExt, Integer> set : pertes_category.entrySet()) {
            if (set.getValue() > 0) {
                try {
                    total = total + (set.getValue() * set.getKey().getPriceSell());

                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }

        }
        
         PertEntity mPertEntity = new PertEntity();
                            mPertEntity.setCaissier(user);
                            mPertEntity.setCreated_at(date_creation);
                            mPertEntity.setRaison(raison);
                            mPertEntity.setTotal(total);
                            // The header is saved before the details, because each detail
                            // references it through setPerteEntity.
                            mPertEntityServices.addPerteEntity(mPertEntity);
        
        
        for (Map.Entry<ProductInfoExt, Integer> set : pertes_category.entrySet()) {

            if (set.getValue() > 0) {
                try {
                    total = total + (set.getValue() * set.getKey().getPriceSell());

                    PertInfo perte = new PertInfo();
                    perte.setName_product(set.getKey().getName());
                    perte.setNb_items(set.getValue());
                    int categoryid = set.getKey().getCategoryid();
                    // The category name is stored as text on the detail, looked up by the
                    // product's category id.
                    CategoryInfo category = dlItems.getCategoryInfo(String.valueOf(categoryid));
                    perte.setName_category(category.getName());
                    perte.setCreated_at(date_creation);
                    perte.setTotal(set.getValue() * set.getKey().getPriceSell());
                    perte.setPerteEntity(mPertEntity);
                    mPertInfoServices.addPerte(perte);

                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }

        }

    }

    /**
     * Shared reason screen for cash-in, cash-out and loss. "perte" saves the loss through
     * getPertes; any other type saves a MoneyMouvement whose amount is parsed from the keypad
     * display. Both paths end in exitFromRecap, which reloads the recap so the new record appears.
     */
    public void loadRaisonPane(String displayType) {
        recap_pane.getChildren().clear();

        recap_pane.setAlignment(Pos.CENTER);
        GridPane gridLabel = new GridPane();
        gridLabel.setPrefHeight(recap_pane.getPrefHeight() * 0.25);
        gridLabel.setPrefWidth(recap_pane.getPrefWidth() * 0.8);
        gridLabel.setAlignment(Pos.CENTER);
        gridLabel.setVgap(10);
        recap_pane.setStyle("-fx-background-color: #F5F5F5;");
        gridLabel.setStyle("-fx-background-color: #F5F5F5;");
        Label labelTitle = new Label("");
        labelTitle.setStyle("-fx-font-size: 10pt;"
                + "-fx-text-fill: green ;"
                + "-fx-font-weight: bold;"
                + "-fx-font-family: Segoe UI Bold 86");

        switch (displayType) {
            case "entrer":
                labelTitle.setText("VEUILLEZ SAISIR LA RAISON D'ENTRER ARGENT ");
                break;
            case "sortie":
                labelTitle.setText("VEUILLEZ SAISIR LA RAISON DE SORTIE ARGENT ");
                break;
            case "perte":
                labelTitle.setText("VEUILLEZ SAISIR LA RAISON DE PERTE ");
                break;

        }

        labelTitle.setAlignment(Pos.CENTER);
        labelTitle.setPrefHeight(recap_pane.getPrefHeight() * 0.2);
        labelTitle.setPrefWidth(width);

        // The text area is a shared field, so it is cleared on every opening.
        labelTextAria.setText("");
        labelTextAria.setStyle("-fx-font-size: 16pt;"
                + "-fx-text-fill: black;"
                + "-fx-background-color: #5A8DEE;");
        labelTextAria.setPrefHeight(width * 0.8);
        labelTextAria.setWrapText(true);

        labelTitle.setPrefHeight(recap_pane.getPrefHeight() * 0.15);

        gridLabel.add(labelTitle, 0, 0);
        gridLabel.add(labelTextAria, 0, 1);

        GridPane validPane = new GridPane();
        validPane.setPrefWidth(recap_pane.getPrefWidth() * 0.8);
        validPane.setPrefHeight(recap_pane.getPrefHeight() * 0.5);
        validPane.setAlignment(Pos.BOTTOM_CENTER);
        validPane.setHgap(15);
        Button btncancel = new Button("ANNULER");

        btncancel.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {

                exitFromRecap();
            }

        });

        btncancel.setPrefWidth(validPane.getPrefWidth() * 0.33);
        btncancel.setPrefHeight(validPane.getPrefHeight() * 0.15);
        btncancel.getStyleClass().add("bgred_FF5B5C");

        btncancel.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {

                exitFromRecap();
            }

        });

        Button valid = new Button("VALIDER");

        valid.setPrefWidth(validPane.getPrefWidth() * 0.33);
        valid.setPrefHeight(validPane.getPrefHeight() * 0.15);
        valid.getStyleClass().add("bg_sea_green");

        valid.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {

                if (labelTextAria.getText() == null || labelTextAria.getText().equals("")) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "VEUILLEZ SAISIR  RAISON VALIDE .", 4000, NPosition.CENTER);

                } else {
                    
                        if(!displayType.equals("perte")) {
                            
                          Date date_creation = new Date();
                          
                         MoneyMouvement mv = new MoneyMouvement();
                        
                         mv.setCaissier(user);
                         mv.setCreated_at(date_creation);
                         mv.setRaison(labelTextAria.getText());
                         // The keypad text is parsed here, for example "12.5" becomes 12.5; the
                         // type string becomes the movement type that loadRecap later splits on.
                         mv.setTotal(Double.parseDouble(focusedTextField.getText()));
                         mv.setType(displayType);
                         
                       mMoneyMouvementServices.addMoneyMouvement(mv);
                        
                        exitFromRecap();
                        } else {
                            getPertes(pertes_category,labelTextAria.getText());
                            // A fresh map ensures the next loss entry starts empty.
                            pertes_category = new HashMap<>();
                            
                            exitFromRecap();
                            
                        }

                    

                }

            }

        });

        validPane.add(btncancel, 0, 0);
        validPane.add(valid, 1, 0);

        recap_pane.add(gridLabel, 0, 0);

        recap_pane.add(validPane, 0, 1);

    }

    /**
     * Renders saved losses into the reused grid: a header line with the negated grand total, then
     * one block per loss entry with its detail lines, date, reason and a delete button. When the
     * list is null or empty, no row is added and the section does not appear.
     */
    public void loadPerteBox(List<PertEntity> pertesEntity,GridPane GridMarchandise) {
        GridMarchandise.getChildren().clear();
        GridMarchandise.setPrefWidth(width);
        GridMarchandise.setHgap(5);
        GridMarchandise.setVgap(15);
        GridMarchandise.setAlignment(Pos.CENTER);

        
        GridPane totalPerte = new GridPane();
        totalPerte.setPrefWidth(width);
        totalPerte.setPrefHeight(heightmin * 0.7);
        totalPerte.setHgap(5);
        totalPerte.setAlignment(Pos.CENTER);

        Label totLabelPerte = new Label(Formats.CURRENCY.formatValue(0));
        totLabelPerte.getStyleClass().add("text_red_red");

        totLabelPerte.getStyleClass().add("text-size16-Consolas_wight");
        totLabelPerte.setPrefWidth(width * 0.5);
        totLabelPerte.setPrefHeight(heightmin * 0.7);
        Label labelperte = new Label("Total Perte : ");
        labelperte.getStyleClass().add("text_red_red");
        labelperte.getStyleClass().add("Segoe_UI_75_bold_16");
        labelperte.setPrefWidth(width * 0.5);
        labelperte.setPrefHeight(heightmin * 0.7);
        labelperte.setAlignment(Pos.CENTER_RIGHT);
        totLabelPerte.setAlignment(Pos.CENTER_LEFT);
        totalPerte.add(labelperte, 0, 0);
        totalPerte.add(totLabelPerte, 1, 0);
        
        // Details are fetched per entry from the service, and the grand total sums every detail of
        // every entry.
        if (pertesEntity != null && !pertesEntity.isEmpty()) {
 
        FlowPane flowPertes = new FlowPane();
        flowPertes.setPrefWidth(width);
        double total = 0.00;

        for (PertEntity pertEntity : pertesEntity) {
            System.out.println("+++++++++++++++++++++ pertesEntity" + pertEntity.getId());
            int heightEntity = pertEntity.getPertInfoCollection().size();
            GridMarchandise.setPrefHeight(flowPertes.getPrefHeight() + heightmin * 0.7);

            GridPane perte = new GridPane();
            perte.getStyleClass().add("bg_gray_F5F5F5");
            // Block height is one row per detail plus two for date and reason: with heightmin 80
            // and three details, 80 × 0.7 × 0.9 × 5 = 252.
            perte.setPrefHeight(heightmin * 0.7 * 0.9 * (heightEntity + 2));
            flowPertes.setPrefHeight(perte.getPrefHeight() * pertesEntity.size());
            flowPertes.setVgap(15);
            perte.setPrefWidth(width);
            
            FlowPane mperteFlow = new FlowPane();
            mperteFlow.setPrefHeight(heightmin * 0.7 * 0.9 * heightEntity);
            mperteFlow.setPrefWidth(width * 0.9);

            Label raisnPerte = new Label("Raison :  " + pertEntity.getRaison());
            raisnPerte.getStyleClass().add("text-size20bold");
            raisnPerte.setPrefWidth(width * 0.9);

            Label dateperte = new Label("Date de Perte :  " + pertEntity.getCreated_at());
            dateperte.getStyleClass().add("text-size20bold");
            dateperte.setPrefWidth(width * 0.9);

            for (PertInfo mpertInfo : mPertInfoServices.getPerteInfosByEntity(pertEntity.getId())) {
                total = total + mpertInfo.getTotal();
                GridPane mpertInfoPane = new GridPane();
                mpertInfoPane.setHgap(5);
                mpertInfoPane.setPrefHeight(heightmin * 0.7 * 0.9);
                mpertInfoPane.setPrefWidth(mperteFlow.getPrefWidth());

                Label nbpertInfo = new Label(String.valueOf(mpertInfo.getNb_items()) + " X");
                nbpertInfo.setPrefHeight(heightmin * 0.7 * 0.9);
                nbpertInfo.setPrefWidth(mperteFlow.getPrefWidth() * 0.05);
                nbpertInfo.getStyleClass().add("text-size20bold");

                Label name_product = new Label(mpertInfo.getName_product());
                name_product.setWrapText(true);
                name_product.setPrefHeight(heightmin * 0.7 * 0.9);
                name_product.setPrefWidth(mperteFlow.getPrefWidth() * 0.35);
                name_product.getStyleClass().add("text-size20bold");

                Label name_Categorie = new Label(mpertInfo.getName_category());
                name_product.setWrapText(true);
                name_Categorie.setPrefWidth(mperteFlow.getPrefWidth() * 0.35);
                name_Categorie.setWrapText(true);

                name_Categorie.getStyleClass().add("text-size20bold");
                name_Categorie.setPrefHeight(heightmin * 0.7 * 0.9);

                Label totalpertInfo = new Label(Formats.CURRENCY.formatValue(mpertInfo.getTotal()));
                totalpertInfo.setPrefHeight(heightmin * 0.7 * 0.9);
                totalpertInfo.setPrefWidth(mperteFlow.getPrefWidth() * 0.2);
                totalpertInfo.getStyleClass().add("font");

                mpertInfoPane.add(nbpertInfo, 0, 0);
                mpertInfoPane.add(name_product, 1, 0);
                mpertInfoPane.add(name_Categorie, 2, 0);
                mpertInfoPane.add(totalpertInfo, 3, 0);

                mperteFlow.getChildren().add(mpertInfoPane);
            
            }  
            Button exiButton = new Button();
            exiButton.setPrefWidth(width * 0.1);
            exiButton.setPrefHeight(perte.getPrefHeight());
            Image exitImage = new Image(getClass().getResourceAsStream("/com/telvozo/images/delete_icon.png"));
            ImageView imageviewExit = new ImageView(exitImage);
            imageviewExit.setFitHeight(20);
            imageviewExit.setFitWidth(exiButton.getPrefWidth() * 0.5);
            exiButton.setGraphic(imageviewExit);
            exiButton.getStyleClass().add("bg_gray_F5F5F5");

            // Each shown entry starts as not deleted.
            pertes_deleted.put(pertEntity, false);
            exiButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {

                    // The clicked entry is flagged deleted and updated through the service rather
                    // than removed, then the recap reloads and the map is reset.
                    pertes_deleted.put(pertEntity, true);

                    for (Map.Entry<PertEntity, Boolean> set : pertes_deleted.entrySet()) {

                        if (set.getValue()) {

                            pertEntity.setDeleted(true);
                            mPertEntityServices.updatePerteEntity(pertEntity);
                        }
                    }

                    getInfos();
                    pertes_deleted = new HashMap<>();

                }

            });

            // The delete button spans the detail, date and reason rows on the right of the block.
            GridPane.setRowSpan(exiButton, 3);
            perte.add(mperteFlow, 0, 0);
            perte.add(exiButton, 1, 0);
            perte.add(dateperte, 0, 1);
            perte.add(raisnPerte, 0, 2);
            
            flowPertes.getChildren().add(perte);

        }
        
            // Losses are shown as a negative amount, for example details of 9.00 and 3.00 give
            // −12.00.
            totLabelPerte.setText(Formats.CURRENCY.formatValue(-total));
        
        GridMarchandise.add(totalPerte, 0, 0);

        GridMarchandise.add(flowPertes, 0, 1);

        addGridWithTitle(GridMarchandise, "Perte Marchandise");

    }
        
        
    }
    
    /**
     * Renders one cash section for "entrer" or "sortie": a total line, then one row per movement
     * with amount, reason, date, cashier and a delete button. Exits use the red style and a
     * negated total, for example 20 and 5 give −25.00; entries use green and a positive total. An
     * empty or null list adds no row.
     */
    public void loadMoneyRecap(List<MoneyMouvement> listMoney, String type) {
        GridPane GridMoney = new GridPane();
        GridMoney.getChildren().clear();
        GridMoney.setPrefWidth(width);
        GridMoney.setHgap(5);
        GridMoney.setVgap(15);
        GridMoney.setAlignment(Pos.CENTER);

        
        GridPane totalMoney = new GridPane();
        totalMoney.setPrefWidth(width);
        totalMoney.setPrefHeight(heightmin);
        totalMoney.setHgap(5);
        totalMoney.setAlignment(Pos.CENTER);

        Label totLabelMoney = new Label(Formats.CURRENCY.formatValue(0));
        
        if(type.equals("sortie")) {
        totLabelMoney.getStyleClass().add("text_red_red");
        
        } else {
            totLabelMoney.getStyleClass().add("text_green1");
            
       
        
        }

        totLabelMoney.getStyleClass().add("text-size16-Consolas_wight");
        totLabelMoney.setPrefWidth(width * 0.5);
        totLabelMoney.setPrefHeight(heightmin);
        Label labelmoney = new Label();
        
        if(type.equals("sortie")) {
        labelmoney.getStyleClass().add("text_red_red");
        
        } else {
            labelmoney.getStyleClass().add("text_green1");
            
       
        
        }
        
        if(type.equals("entrer")) {
            
            labelmoney.setText("Total Entrer : ");
            
        } else {
           
            labelmoney.setText("Total Sortie  : ");

        }
        labelmoney.getStyleClass().add("Segoe_UI_75_bold_16");
        labelmoney.setPrefWidth(width * 0.5);
        labelmoney.setPrefHeight(heightmin);
        labelmoney.setAlignment(Pos.CENTER_RIGHT);
        totLabelMoney.setAlignment(Pos.CENTER_LEFT);
        totalMoney.add(labelmoney, 0, 0);
        totalMoney.add(totLabelMoney, 1, 0);
        
        if (listMoney != null && !listMoney.isEmpty()) {
 
        FlowPane flowMoney = new FlowPane();
        flowMoney.setPrefWidth(width);
        flowMoney.setVgap(10);
        flowMoney.setAlignment(Pos.CENTER);
        double total = 0.00;

        for (MoneyMouvement money : listMoney) {
            total = total + money.getTotal();
            double heightmoney = heightmin;
            flowMoney.setPrefHeight(heightmoney * listMoney.size());
            GridMoney.setPrefHeight(flowMoney.getPrefHeight());
            GridPane gridMoneyEntity = new GridPane();
            
            gridMoneyEntity.setPrefWidth(width);
            gridMoneyEntity.setPrefHeight(heightmoney);
            gridMoneyEntity.setHgap(5);
            gridMoneyEntity.setAlignment(Pos.CENTER);
            
            Label totalArgent = new Label(Formats.CURRENCY.formatValue(money.getTotal()));
            totalArgent.setPrefWidth(gridMoneyEntity.getPrefWidth()*0.2);
            totalArgent.getStyleClass().add("font");
            
            Label raisonlabel = new Label(money.getRaison());
            raisonlabel.setWrapText(true);
            raisonlabel.setPrefWidth(gridMoneyEntity.getPrefWidth()*0.3);
            raisonlabel.setPrefHeight(heightmoney);
            raisonlabel.setAlignment(Pos.CENTER);
            raisonlabel.getStyleClass().add("text-size20bold");

            // The creation date is shown through string concatenation, so it uses the date
            // object's default text form.
            Label dateMouvement = new Label(""+money.getCreated_at());
            
                  
            dateMouvement.setPrefWidth(gridMoneyEntity.getPrefWidth()*0.35);
            dateMouvement.setPrefHeight(heightmoney);
            dateMouvement.getStyleClass().add("text-size20bold");
            dateMouvement.setWrapText(true);
            dateMouvement.setAlignment(Pos.CENTER);

            Label caissierLabel = new Label(money.getCaissier());
            
            caissierLabel.setPrefWidth(gridMoneyEntity.getPrefWidth()*0.15);
            caissierLabel.getStyleClass().add("text-size20bold");
            caissierLabel.setPrefHeight(heightmoney);
            caissierLabel.setAlignment(Pos.CENTER);
            caissierLabel.setWrapText(true);
            Button exiButton = new Button();
            exiButton.setPrefWidth(gridMoneyEntity.getPrefWidth() * 0.1);
            exiButton.setPrefHeight(gridMoneyEntity.getHeight());
            Image exitImage = new Image(getClass().getResourceAsStream("/com/telvozo/images/delete_icon.png"));
            ImageView imageviewExit = new ImageView(exitImage);
            imageviewExit.setFitHeight(20);
            imageviewExit.setFitWidth(exiButton.getPrefWidth() * 0.5);
            exiButton.setGraphic(imageviewExit);
            exiButton.getStyleClass().add("bg_gray_F5F5F5");

            // Each shown movement starts as not deleted; a click flags it deleted, updates it
            // through the service and reloads the recap.
            money_deleted.put(money, false);
            exiButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {

                    money_deleted.put(money, true);

                    for (Map.Entry<MoneyMouvement, Boolean> set : money_deleted.entrySet()) {

                        if (set.getValue()) {

                            money.setDeleted(true);
                            mMoneyMouvementServices.updateMoneyMouvement(money);
                        }
                    }

                    getInfos();
                    money_deleted = new HashMap<>();

                }

            });

            gridMoneyEntity.add(totalArgent, 0, 0);
            gridMoneyEntity.add(raisonlabel, 1, 0);
            gridMoneyEntity.add(dateMouvement, 2, 0);
            gridMoneyEntity.add(caissierLabel, 3, 0);
            
            gridMoneyEntity.add(exiButton, 4, 0);
            flowMoney.getChildren().add(gridMoneyEntity);

        }
        
         if(type.equals("entrer")) {
             totLabelMoney.setText(Formats.CURRENCY.formatValue(total));
        } else if(type.equals("sortie")) {
            
             totLabelMoney.setText(Formats.CURRENCY.formatValue(-total));
        }
        
        GridMoney.add(totalMoney, 0, 0);

        GridMoney.add(flowMoney, 0, 1);

        // Both known types add an untitled row; any other type adds nothing.
        if(type.equals("entrer"))
        addGrid(GridMoney, "");
        else if(type.equals("sortie"))
        addGrid(GridMoney, "");

    }
        
        
    }


}
