/*
 * Shows the locally queued online orders in a table and lets the operator accept, cancel, print or
 * inspect the selected one. init must run first: it gets the sales data bean, lays out the footer,
 * styles rows by status, tracks the selection in the document field, wires the date filter and
 * fills the table. Each row comes from the shared AppVarUtils.QUEUED_ONLINE_ORDERS map, which
 * loadDocuments rebuilds the table from. The action methods act only on the currently selected
 * order, send its new state through OrderOnLineService, and most then reload the table and clear
 * the selection.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.beans.OrderOnLine;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.OrderOnLineService;
import com.dorreria.notifications.OnLineOrderDialogue;
import com.dorreria.notifications.OnLineOrderView;

import fr.brivevio.norm.beans.EnteteInfo;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

public class PopUpOnLineOrder
{

    @FXML
    TableView         tableViewOnLine;
    @FXML
    TableColumn       num_order;
    @FXML
    TableColumn       date_order;
    @FXML
    TableColumn       date_delivry;
    @FXML
    TableColumn       type_order;
    @FXML
    TableColumn       type_payement;
    @FXML
    TableColumn       customerName;
    @FXML
    TableColumn       customerAdress;
    @FXML
    TableColumn       etat_order;
    @FXML
    TableColumn       totalOrder;
    @FXML
    Button            btn_caisse;
    @FXML
    Button            btn_cancel;
    @FXML
    GridPane          footer_print_pane;
    @FXML
    private DatePicker datePickerFilter;
    @FXML
    GridPane          footer_btns;
    @FXML
    GridPane          footer_cancel;
    @FXML
    GridPane          pane_main;
    @FXML
    FlowPane          pane_raison;
    @FXML
    TextArea          raison;
    /**
     * Formats both the order date and the delivery date shown in the table, at minute precision.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    @FXML
    TableColumn       customerTel;
    @FXML
    TableColumn commandNum;
    /**
     * Gives access to the DataLogicSales bean and the logged-in user, whose id goes into printed
     * ticket headers.
     */
    private AppView app;
    private Date date;

    protected DataLogicSales dlSales;
    /**
     * Starts as an empty list in init.
     */
    List<TicketLineInfo> productToSend;

    /**
     * Snapshot of the queued orders, newest id first, rebuilt on every loadDocuments call.
     */
    private List<OrderOnLine> documents;

    /**
     * Order behind the selected table row; null when nothing is selected, and every action method
     * does nothing while it is null.
     */
    private OrderOnLine document;

   
    /**
     * Index of the last selected row, written by the selection listener; -1 means no row has been
     * selected yet.
     */
    int row = -1;

    private static double widthPane = 700;

    /**
     * Window owner for the detail popup opened by buildDetail.
     */
    private Scene scene;
    private OnLineOrderDialogue parent;

    /**
     * Needs the injected FXML fields, so it runs after the view is loaded; it ends by filling the
     * table.
     */
    public void init(Scene scene, AppView app , OnLineOrderDialogue parent) throws BasicException
    {
        this.parent = parent;
        this.scene = scene;
        this.app = app;
        dlSales = (DataLogicSales) this.app
                .getBean("com.telvozo.dao.DataLogicSales");
        productToSend = new ArrayList<TicketLineInfo>();
       
        // Fills footer_btns first, since switchToBtns only places that grid into the footer.
        loadPaneFooter();
        
        
        
        switchToBtns();
        // The table is the only child of pane_main, placed at column 0, row 0.
        pane_main.getChildren().clear();
        
        pane_main.add(tableViewOnLine, 0, 0);
        tableViewOnLine.setFixedCellSize(40);
        document = null;
        tableViewOnLine
                .setRowFactory(new Callback<TableView<OnLineOrderView>, TableRow<OnLineOrderView>>()
                {
                    @Override
                    public TableRow<OnLineOrderView> call(
                            TableView<OnLineOrderView> param)
                    {
                        // JavaFX reuses row objects for different items, so each update first
                        // strips the previous status classes.
                        final TableRow<OnLineOrderView> row = new TableRow<OnLineOrderView>()
                        {
                            @Override
                            public void updateItem(OnLineOrderView item,
                                    boolean empty)
                            {
                                super.updateItem(item, empty);
                                getStyleClass().removeAll("bg-red", "bg-green", "bg-white");
                                if (item != null)
                                {
                                    setAlignment(Pos.BASELINE_CENTER);
                                    // Clears any inline style left from when this row was empty,
                                    // so the status class can set the colour.
                                    super.setStyle("");
                                    // Status 1 is a removed order (red) and 2 an order whose
                                    // status flag is true (green); every other value, as set by
                                    // loadDocuments, is 0 (white).
                                    if (Integer.valueOf(item.getStatus()) == 1)
                                    {
                                        getStyleClass()
                                                .remove("bg-white");
                                        getStyleClass().add("bg-red");
                                    }
                                    else if (Integer.valueOf(item.getStatus()) == 2)
                                    {

                                        getStyleClass()
                                                .add("bg-green");
                                    }
                                    else
                                    {
                                            getStyleClass()
                                                    .add("bg-white");
                                    }
                                }
                                else
                                {
                                    // Rows with no item get a plain white inline style.
                                    setStyle(
                                            "-fx-background-color: white; -fx-border-color: #89d3d6; -fx-border-width: 0 0 0 0;");
                                }
                            }
                        };

                        return row;
                    }
                });
        tableViewOnLine.getSelectionModel().selectedItemProperty()
                .addListener(new ChangeListener()
                {
                    @Override
                    public void changed(ObservableValue ov, Object t,
                            Object t1)
                    {
                        // The selected index is -1 when the selection is cleared, for example when
                        // the table items are replaced, and then document is left as it is.
                        if (tableViewOnLine.getSelectionModel()
                                .getSelectedIndex() != -1)
                        {
                            row = tableViewOnLine.getSelectionModel()
                                    .getSelectedIndex();
                            tableViewOnLine.getSelectionModel()
                                    .getSelectedItem();
                            if (row != -1)
                            { // if its actually row and not the tableview area
                                // Each OnLineOrderView carries its OrderOnLine, so the action
                                // methods work on the full order, not on the displayed strings.
                                document = ((OnLineOrderView) tableViewOnLine
                                        .getSelectionModel()
                                        .getSelectedItem()).getDoc();
                                
                                switchToBtns();
                            }

                        }
                    }
                });

        final Calendar calToday = Calendar.getInstance();

        // Starts from today; it is moved back one day below when the current hour falls inside the
        // early business-day window.
        date = DateUtils.getToday();

        datePickerFilter.setShowWeekNumbers(false);
        datePickerFilter.setValue(LocalDate.now());
        datePickerFilter
                .setOnAction(new EventHandler<ActionEvent>()
                {
                    public void handle(ActionEvent event)
                    {

                        // Picking a date empties the shared queue and its counter, keeps a copy of
                        // the old entries in QUEUED_ONLINE_ORDERS_TODAY, and asks the online
                        // service to update unsynchronized orders for that date.
                        LocalDate datePickerValue = datePickerFilter
                                .getValue();

                                AppVarUtils.QUEUED_ONLINE_ORDERS_TODAY =
                                new HashMap<>(AppVarUtils.QUEUED_ONLINE_ORDERS);
                                AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
                                AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
                                OrderOnLineService onLineService = new OrderOnLineService(AppLocal.ID_ONLINE_SERVER);
                                onLineService.updateUnsynchronizedOrders( com.telvozo.pos.util.DateUtils.asDate(datePickerValue));
                                // Reads whatever the shared map holds once
                                // updateUnsynchronizedOrders has returned.
                                loadDocuments();
                        // Toggles the calendar popup: shows it if hidden, hides it if showing.
                        if (!datePickerFilter.isShowing())
                            datePickerFilter.show();
                        else
                            datePickerFilter.hide();
                        AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
                    }

                });

       
                // Each PropertyValueFactory name must match a getter on OnLineOrderView, e.g.
                // "customerTel" reads getCustomerTel.
                commandNum.setCellValueFactory(new PropertyValueFactory("commandNum"));        /*Create column*/

        customerTel.setCellValueFactory(new PropertyValueFactory("customerTel"));        /*Create column*/
        date_order.setCellValueFactory(new PropertyValueFactory("dateOrder"));        /*Create column*/
        date_delivry.setCellValueFactory(new PropertyValueFactory("dateDelivry"));        /*Create column*/
        type_order.setCellValueFactory(new PropertyValueFactory("typeOrder"));        /*Create column*/
        customerName.setCellValueFactory(new PropertyValueFactory("customerName"));        /*Create column*/
        customerAdress.setCellValueFactory(new PropertyValueFactory("customerAdress"));        /*Create column*/
        totalOrder.setCellValueFactory(new PropertyValueFactory("totalOrder"));        /*Create column*/
        type_payement.setCellValueFactory(new PropertyValueFactory("typePayement"));        /*Create column*/
        // before the end of the business day, use the previous day
        if (calToday.getTime().getHours() >= 0
                && calToday.getTime().getHours() <= AppLocal.dateEnd
                        .intValue())
        {
            // With AppLocal.dateEnd at 4, at 02:30 on the 10th the date becomes the 9th, and at
            // 05:00 it stays the 10th.
            calToday.setTime(date);
            calToday.add(Calendar.DAY_OF_YEAR, -1);
            date = calToday.getTime();
        }

        loadDocuments();


    }

    /**
     * When the shared map is null, nothing changes: the table keeps its rows and document keeps
     * its selection.
     */
    private void loadDocuments()
    {
       if(AppVarUtils.QUEUED_ONLINE_ORDERS != null){
        document = null;
        this.documents = new ArrayList<OrderOnLine>(AppVarUtils
                    .QUEUED_ONLINE_ORDERS.values());
        List<OnLineOrderView> items = new ArrayList<OnLineOrderView>();

        // Sorts by id in descending order, so ids 12, 7 and 30 are listed as 30, 12, 7.
        Collections.sort(this.documents, new Comparator<OrderOnLine>() {
            @Override
            public int compare(OrderOnLine l1, OrderOnLine l2) {
                return l2.getId() - l1.getId();
            }
        });
        for (OrderOnLine doc : this.documents) {
            // The status argument is 1 if the order JSON has removed set, otherwise 2 if its
            // status flag is true, otherwise 0, matching the row colours in init.
            items.add(
                    new OnLineOrderView(
                            doc.getId() + "",
                            dateFormatter.format(doc.getDateCmd()), //Order Cmd Date
                            dateFormatter.format(doc.getDateDelevery()),//Order delivery date
                            doc.getType(),
                            doc.getClientName(),//Customer
                            doc.getClientTel(),
                            Formats.CURRENCY.formatValue(doc.getTotal()),
                            doc.getTypePayment(),
                            doc.getJsonOrder().getBoolean("removed") ? 1
                   : doc.getJsonOrder().getBoolean("status") ? 2 : 0, (doc.getAdresse()),doc

                    ));
        }

        // Replacing the items clears the table selection, which the selection listener ignores.
        ObservableList<OnLineOrderView> data = FXCollections
                    .observableArrayList(items);
            tableViewOnLine.setItems(data);
   }

    }

    /**
     * Drops the selected order from the local queue by its id as a string key, then tells the
     * server it is cancelled, and reloads.
     */
    public void cancel()
    {
        if (document != null) {
            AppVarUtils.QUEUED_ONLINE_ORDERS.remove(String.valueOf(document.getId()));
            new OrderOnLineService(AppLocal.ID_ONLINE_SERVER).changeStatusOrder(document.getId(), "cancelled");
            loadDocuments();
            // Clears the selection even when loadDocuments returns without clearing it because the
            // shared map is null.
            document = null;
        }
        
    }

    /**
     * Prints the selected order with a header built from the stored company details; the order
     * stays in the queue and keeps its status.
     */
    public void printTicket()
    {
        
        if (document != null) {
            try {
                MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                // The order date, the order id as a string and the current user id are the only
                // values taken from this session; the others come from MarqueNFC, AppLocal or
                // fixed literals.
                EnteteInfo entetTicket = new EnteteInfo("", "0", "9.0.0", 0,
                        marqueNF.getCompany(), marqueNF.getAdresse1(),
                        marqueNF.getZipCode(), marqueNF.getCity(),
                        marqueNF.getCountry(), marqueNF.getSiret(),
                        marqueNF.getCodeNAF(), marqueNF.getIntraTVA(),
                        document.getDateCmd(), "Commande", -1,
                        document.getId() + "", AppLocal.header, AppLocal.footer,
                        "pending", "", "1", "BIBORNE",
                        app.getAppUserView().getUser().getId(), true, true);
                PrinterHelper helper = new PrinterHelper();
                helper.printOnLineOrder(document, entetTicket, null);
            } catch (BasicException ex) {
                Logger.getLogger(PopUpOnLineOrder.class.getName())
                        .log(Level.SEVERE, null, ex);
            }
           
        }
    }
    
    
    public void detailOrder()
    {
        if (document != null) {
            buildDetail(document);
       }
    }
    
    /**
     * Opens a modal detail window for the order, sized from the screen: on a 1920x1080 screen it
     * is 1344x648 pixels.
     */
    private void buildDetail(OrderOnLine order) {

        try {
            FXMLLoader loader = new FXMLLoader(
                    this.getClass().getResource("/fxml/popUp_detailOrder.fxml"));

            Parent rootNode = (Parent) loader.load();
            // The controller is only available after load() has run.
            final DetailOrderOnline controller = loader.getController();
            
            Scene scenePop = new Scene(rootNode,
                    AppVarUtils.getScreenDimension().getWidth() * 0.7,
                    AppVarUtils.getScreenDimension().getHeight() * 0.6);
            scenePop.getStylesheets().add("/styles/styles.css");

            final Stage modalStage = new Stage();
            modalStage.setResizable(false);
            modalStage.setScene(scenePop);
            modalStage.setTitle("Détail Commande");
            modalStage.initOwner(scene.getWindow());
            modalStage.initModality(Modality.APPLICATION_MODAL);
            modalStage.initStyle(StageStyle.DECORATED);
            modalStage.setAlwaysOnTop(true);
            // The controller gets the stage and the order before the window is shown.
            controller.init(modalStage, order);
            modalStage.show();
            // The window is tracked in AppLocal.listPopUp while it is open and removed again when
            // it is hidden.
            AppLocal.listPopUp.add(modalStage);
            modalStage.setOnHidden(new EventHandler<WindowEvent>() {
                @Override
                public void handle(final WindowEvent event) {
                    AppLocal.listPopUp.remove(modalStage);
                }
            });
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }
     
    /**
     * Accepts the selected order: it leaves the local queue at once, and the server call runs on a
     * separate single-thread executor.
     */
    public void printTicketPrincipal()
    {
        
        if (document != null) {
            AppVarUtils.QUEUED_ONLINE_ORDERS.remove(String.valueOf(document.getId()));
            // Copied to a final local because the background task needs it after document is
            // cleared below.
            final OrderOnLine order = document;
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    new OrderOnLineService(AppLocal.ID_ONLINE_SERVER).acceptOrder(order);
                }

            });
            try {
                // The calling thread waits three seconds before reloading the table.
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                LogToFile.log("severe", null, ex);
            }
            loadDocuments();
            document = null;
        }
    }
    
    /**
     * Puts the action buttons into the footer in place of whatever it held.
     */
    public void switchToBtns()
    {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_btns, 0, 0);

    }

    /**
     * Puts the cancel panel into the footer in place of the action buttons.
     */
    public void switchToCancel()
    {
        footer_print_pane.getChildren().clear();
        footer_print_pane.add(footer_cancel, 0, 0);

    }
    
    /**
     * Places btn_caisse in column 0 and btn_cancel in column 1 of footer_btns.
     */
    private void loadPaneFooter() throws BasicException
    {
        footer_btns.getChildren().clear();

        footer_btns.add(btn_caisse, 0, 0);

        footer_btns.add(btn_cancel, 1, 0);

    }
    
    /**
     * Closes through the owning dialogue passed to init, so init must have run first.
     */
    public void closePopUp()
    {
        parent.dispose();
    }



}
