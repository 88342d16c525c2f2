package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketResto;
import fr.brivevio.dorreria.dao.entities.AddressInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.services.CustomerService;
import fr.brivevio.dorreria.services.LoyaltyCardService;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.TicketSharedService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceDialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.json.JSONObject;

/**
 * The cash screen (caisse_view.fxml): categories and products of the carte, the order being taken (lines, quantities,
 * total), the kinds of order the settings allow, and the pop-ups of the register (options, payment, orders, X).
 */
public class CaisseController {

    private static final String POPUP_OPTIONS = "/fxml/popUp_options.fxml";
    private static final String POPUP_PAYMENT = "/fxml/popUp_payment.fxml";
    private static final String POPUP_PRINT = "/fxml/popUp_print.fxml";
    private static final String POPUP_X = "/fxml/x_global.fxml";
    /** QR text of a shared order (QrCodeHelper) or its barcode (Tickets.barcode). */
    private static final Pattern SCANNED_CODE = Pattern.compile("(\\{\"id_order\":\\d+\\}|(?<!\\d)\\d{12})$");

    @FXML
    private BorderPane pane_caisse;
    @FXML
    private HBox box_types;
    @FXML
    private ListView<TicketLineInfo> list_lines;
    @FXML
    private Label label_total;
    @FXML
    private FlowPane pane_categories;
    @FXML
    private FlowPane pane_products;
    @FXML
    private Button btn_valid;
    @FXML
    private Button btn_payment_separe;
    @FXML
    private TextField text_customer;
    @FXML
    private Button btn_customer;
    @FXML
    private Label label_customer;
    @FXML
    private TextField text_table;
    @FXML
    private TextField text_bipper;

    private AppView m_App;
    private Scene scene;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    private DataLogicOrder dlOrder;
    private TicketService mTicketService;
    private ItemService mItemService;
    private TicketInfo ticket;
    private String typeOrder;
    private LazyModal mLazyModalOptions;
    private java.awt.Component parent;

    public void init(AppView app, Scene scene, java.awt.Component parent) {
        this.m_App = app;
        this.scene = scene;
        this.parent = parent;
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) app.getBean("com.telvozo.dao.DataLogicItems");
        dlOrder = (DataLogicOrder) app.getBean("com.telvozo.dao.DataLogicOrder");
        mTicketService = TicketService.getInstance();
        mItemService = ItemService.getInstance();
        // Empty cells get null text, so a reused cell does not keep the text of a removed line.
        list_lines.setCellFactory(lv -> new ListCell<TicketLineInfo>() {
            @Override
            protected void updateItem(TicketLineInfo line, boolean empty) {
                super.updateItem(line, empty);
                setText(empty || line == null ? null : lineText(line));
            }
        });
        // Managed follows visible, so a hidden control takes no room in the layout.
        btn_payment_separe.setVisible(AppLocal.PAYMENT_SEPARE);
        btn_payment_separe.setManaged(AppLocal.PAYMENT_SEPARE);
        // the order's customer (select.customer) and table (order.table), as the settings say
        text_customer.setVisible(Boolean.TRUE.equals(AppLocal.SHOW_SELECT_CUSTOMER));
        text_customer.setManaged(text_customer.isVisible());
        btn_customer.setVisible(text_customer.isVisible());
        btn_customer.setManaged(text_customer.isVisible());
        // The table field shows when a table is asked for or is required.
        text_table.setVisible(Boolean.TRUE.equals(AppLocal.ORDER_TABLE) || Boolean.TRUE.equals(AppLocal.MANDATORY_TABLE));
        text_table.setManaged(text_table.isVisible());
        loadTypesOrder();
        loadCategories();
        newOrder();
        if (Boolean.TRUE.equals(AppLocal.SCAN_QR) || Boolean.TRUE.equals(AppLocal.SCAN_BARCODE_ORDER)) { // a scanner types an order's code, then Enter, into the field that has the focus
            StringBuilder typed = new StringBuilder();
            // Every character typed anywhere in the scene is buffered. The buffer is emptied only
            // on Enter, so a code must be the last thing typed before Enter.
            scene.addEventFilter(KeyEvent.KEY_TYPED, e -> typed.append(e.getCharacter()));
            scene.addEventFilter(KeyEvent.KEY_PRESSED, e -> {
                // The trim drops whitespace around the code, such as a return character left in
                // the buffer by Enter.
                Matcher code = SCANNED_CODE.matcher(typed.toString().trim());
                if (e.getCode() == KeyCode.ENTER) {
                    // The buffer is emptied on every Enter, matched or not, so the next scan
                    // starts fresh.
                    typed.setLength(0);
                    if (code.find()) {
                        // Consuming Enter keeps the scanner's Enter from also acting on the
                        // focused control.
                        e.consume();
                        if (scene.getFocusOwner() instanceof TextInputControl) { // the code is not left in the field
                            TextInputControl field = (TextInputControl) scene.getFocusOwner();
                            // Every occurrence of the code is removed from the field's text.
                            field.setText(field.getText().replace(code.group(), ""));
                        }
                        scanSharedOrder(code.group());
                    }
                }
            });
        }
    }

    public TicketInfo getTicket() {
        return ticket;
    }

    public String getTypeOrder() {
        return typeOrder;
    }

    // ---- kinds of order allowed by the settings (Configuration générale)

    private void loadTypesOrder() {
        box_types.getChildren().clear();
        ToggleGroup group = new ToggleGroup();
        List<String> types = new ArrayList<>();
        if (AppLocal.ORDER_SP) {
            types.add("Sur Place");
        }
        if (AppLocal.ORDER_TAKE_AWAY) {
            types.add("A Emporter");
        }
        // These settings are read with Boolean.TRUE.equals, so null means off.
        if (Boolean.TRUE.equals(AppLocal.ORDER_BAR)) {
            types.add("Bar");
        }
        if (Boolean.TRUE.equals(AppLocal.ORDER_TERASSE)) {
            types.add("Terrasse");
        }
        if (Boolean.TRUE.equals(AppLocal.ORDER_HAPPYHOUR)) {
            types.add("Happy Hour");
        }
        for (String type : types) {
            ToggleButton btn = new ToggleButton(type);
            // Spaces become underscores, so "Sur Place" gives the id "type_Sur_Place".
            // scanSharedOrder finds buttons by this id.
            btn.setId("type_" + type.replace(' ', '_'));
            btn.setToggleGroup(group);
            btn.setPrefHeight(45);
            btn.setOnAction(e -> {
                // Selecting again keeps one type selected, since clicking the selected toggle of a
                // group would otherwise unselect it.
                btn.setSelected(true);
                setTypeOrder(type);
            });
            box_types.getChildren().add(btn);
        }
        // The field is assigned directly because at init no ticket exists yet; newOrder copies
        // typeOrder onto the ticket. With no type allowed, "Sur Place" is used with no button.
        typeOrder = types.isEmpty() ? "Sur Place" : types.get(0);
        if (!types.isEmpty()) {
            ((ToggleButton) box_types.getChildren().get(0)).setSelected(true);
        }
    }

    public void setTypeOrder(String type) {
        typeOrder = type;
        // This needs a current ticket, so it must not run before newOrder has created one.
        ticket.setType(type);
    }

    // ---- carte

    private void loadCategories() {
        pane_categories.getChildren().clear();
        try {
            List<CategoryInfo> categories = dlItems.getCategories(false);
            for (CategoryInfo category : categories) {
                Button btn = new Button(category.getName());
                btn.setPrefSize(150, 55);
                btn.setOnAction(e -> loadProducts(category.getID()));
                pane_categories.getChildren().add(btn);
            }
            // The first category's products are shown at start.
            if (!categories.isEmpty()) {
                loadProducts(categories.get(0).getID());
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void loadProducts(int idCategory) {
        pane_products.getChildren().clear();
        try {
            for (ProductInfoExt product : dlItems.getProducts(idCategory, false, false, false, false)) {
                Button btn = new Button(product.getName() + "\n"
                        + Formats.CURRENCY.formatValue(mItemService.getPriceProductByType(product, typeOrder, true)));
                btn.setPrefSize(160, 90);
                btn.setWrapText(true);
                // Sold-out products stay visible but cannot be touched.
                btn.setDisable(product.isSold_out());
                btn.setOnAction(e -> selectProduct(product));
                pane_products.getChildren().add(btn);
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    // ---- order being taken

    /** A product touched: its size when it has several, then its options pop-up when it has options, ingredients or menu parts. */
    public void selectProduct(ProductInfoExt product) {
        try {
            ProductSizeInfo size = null;
            if (product.isMany_size() && !product.getListSizes().isEmpty()) {
                ChoiceDialog<ProductSizeInfo> dialog = new ChoiceDialog<>(product.getListSizes().get(0), product.getListSizes());
                dialog.setTitle("Taille");
                dialog.setHeaderText(product.getName() + " : choisir la taille");
                size = dialog.showAndWait().orElse(null);
                // Closing the size dialog adds nothing.
                if (size == null) {
                    return;
                }
            }
            double price = priceOf(product, size);
            if (hasOptions(product)) {
                // Index equals the line count, so the new line is appended at the end.
                openOptions(product, size, price, null, ticket.getLinesCount());
            } else {
                addLine(product, size, 1, price, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    private double priceOf(ProductInfoExt product, ProductSizeInfo size) {
        if (size == null) {
            return mItemService.getPriceProductByType(product, typeOrder, false);
        }
        if (product.isDifferent_price()) {
            // With different prices, "A Emporter" uses the take-away size price and every other
            // type uses the on-site price.
            return "A Emporter".equals(typeOrder) ? size.getPrice_emp() : size.getPrice_sp();
        }
        return size.getPrice();
    }

    private boolean hasOptions(ProductInfoExt product) throws BasicException {
        return product.isMenu() || !dlItems.getSupplementsByProduct(product.getID(), false, true).isEmpty()
                || !dlSales.getIngredientsByProducts(product.getID(), false).isEmpty();
    }

    /** Options pop-up (PopUpOptionController) for a new line (index = number of lines) or the line at index. */
    private void openOptions(ProductInfoExt product, ProductSizeInfo size, double price, TicketLineInfo line, int index)
            throws BasicException {
        // the pop-up shows what the product carries: its option groups, ingredients and menu parts, fresh from the carte
        product.setSupplements(dlItems.getSupplementsByProduct(product.getID(), false, true));
        product.setIngredients(dlSales.getIngredientsByProducts(product.getID(), false));
        product.setCartes(product.isMenu() ? dlSales.getCartesByItem(product.getID()) : new ArrayList<>());
        // These are copies of the line's lists, so the pop-up's edits reach the line only through
        // onHidden after confirmation.
        List<OptionItemOrder> options = line != null ? new ArrayList<>(line.getListSupplements()) : new ArrayList<>();
        List<ItemOrderInfo> ingredients = line != null ? new ArrayList<>(line.getListIngredients()) : new ArrayList<>();
        List<ProductTicket> items = line != null && line.getListProducts() != null ? new ArrayList<>(line.getListProducts()) : new ArrayList<>();
        String sizeLabel = line != null ? line.getSizeProduct() : size != null ? size.getLabel_size() : null;
        String sizeName = line != null ? line.getName_sizeProduct() : size != null ? size.getName() : null;
        EventHiddenModal event = new EventHiddenModal() {
            @Override
            public void onHidden() {
                mLazyModalOptions.destroyEvents();
            }

            @Override
            public void onHidden(AppLoaderBuilder mBuilder) {
                if (mBuilder != null && mBuilder.getController() != null) {
                    // Result layout: 0 ingredients, 1 options, 2 quantity, 3 price, 4 menu items,
                    // 5 discount, 6 note, 7 confirmed, 8 discount label, 9 place, 10 time, 11
                    // discount type.
                    Object[] result = ((PopUpOptionController) mBuilder.getController()).getResult();
                    // Unless the pop-up was confirmed, nothing on the ticket changes.
                    if (Boolean.TRUE.equals(result[7])) {
                        @SuppressWarnings("unchecked")
                        List<ItemOrderInfo> rIngredients = (List<ItemOrderInfo>) result[0];
                        @SuppressWarnings("unchecked")
                        List<OptionItemOrder> rOptions = (List<OptionItemOrder>) result[1];
                        @SuppressWarnings("unchecked")
                        List<ProductTicket> rItems = (List<ProductTicket>) result[4];
                        double quantity = ((Number) result[2]).doubleValue();
                        double priceLine = ((Number) result[3]).doubleValue();
                        try {
                            TicketLineInfo changed = line;
                            if (line == null) {
                                // addLine refreshes before the discount is set, so the later
                                // refresh is what shows the discounted total.
                                changed = addLine(product, size, quantity, priceLine, rOptions, rIngredients, rItems, (String) result[6]);
                            } else {
                                updateLine(line, quantity, priceLine, rOptions, rIngredients, rItems, result);
                            }
                            // "EMPORTER" / "PLUS TARD" of the pop-up: where and when this line is served
                            changed.setPlace_served(result[9] != null ? (String) result[9] : typeOrder);
                            changed.setTime_served(result[10] != null ? (String) result[10] : "now");
                            // "Remise" of the pop-up: the reduction chosen for this line
                            changed.setDiscount(((Number) result[5]).doubleValue());
                            changed.setLabelDiscount((String) result[8]);
                            changed.setType_discount((String) result[11]);
                            refresh();
                        } catch (BasicException ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                }
                // The customer display is reloaded even when the pop-up was cancelled.
                if (AppLocal.TYPE_DISPLAY != null && AppLocal.TYPE_DISPLAY.startsWith("window")) {
                    AppLocal.displayDualScreen.loadPanier(ticket, null, null, typeOrder); // drops a line left in the pop-up
                }
                onHidden();
            }
        };
        mLazyModalOptions = new LazyModal(StageStyle.UNDECORATED, scene, POPUP_OPTIONS,
                new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.9),
                        (int) (AppVarUtils.getScreenDimension().getHeight() - 100)));
        mLazyModalOptions.setEventHiddenModal(event);
        mLazyModalOptions.load();
        PopUpOptionController controller = mLazyModalOptions.getLoadder().getController();
        // The pop-up receives a copy of the ticket's lines. Reductions are allowed to every role
        // except "2".
        controller.initializer(line != null ? line.getMultiply() : 1, product, price, m_App, options, ingredients, items,
                line != null ? line.getDiscount() : 0, line != null ? line.getNote() : null,
                line != null ? line.getLabelDiscount() : null, sizeLabel, sizeName, new ArrayList<>(ticket.getLines()),
                ticket.getDiscount(), ticket.getTypeDiscount(), AppLocal.TYPE_DISPLAY, index,
                !"2".equals(m_App.getAppUserView().getUser().getRole()), typeOrder, // reductions: managers, as JPrincipalApp's lock rule
                line != null ? line.getPlace_served() : typeOrder, line != null ? line.getTime_served() : null, false,
                line != null ? line.getType_discount() : null, new HashMap<Integer, SoftReference>(), line != null);
    }

    public TicketLineInfo addLine(ProductInfoExt product, ProductSizeInfo size, double quantity, double price,
            List<OptionItemOrder> options, List<ItemOrderInfo> ingredients, List<ProductTicket> items, String note)
            throws BasicException {
        // The tax depends on the order type. With no tax found, the rate is 0.
        TaxInfo tax = dlSales.getTaxById(product.getTaxCategoryIDByOrderType(typeOrder));
        TicketLineInfo line = new TicketLineInfo(product, quantity, price, tax, ingredients, options, product.isMenu(),
                tax != null ? tax.getRate() : 0.0, items, size != null ? size.getLabel_size() : null,
                size != null ? size.getName() : null, 0.0, note, false, null, typeOrder, "now", -1);
        // price_product holds the base price for the size and type, apart from the line price,
        // which the options pop-up may have changed.
        line.setPrice_product(priceOf(product, size));
        line.setAlias_size(size != null ? size.getDescription() : null);
        ticket.addLine(line);
        refresh();
        // The new line is selected so that plus, minus and delete act on it.
        list_lines.getSelectionModel().select(line);
        return line;
    }

    private void updateLine(TicketLineInfo line, double quantity, double price, List<OptionItemOrder> options,
            List<ItemOrderInfo> ingredients, List<ProductTicket> items, Object[] result) throws BasicException {
        line.setMultiply(quantity);
        line.setPrice(price);
        line.setListSupplements(options);
        line.setListIngredients(ingredients);
        line.setListProducts(items);
        line.setNote((String) result[6]);
        refresh();
    }

    @FXML
    public void plus() {
        TicketLineInfo line = list_lines.getSelectionModel().getSelectedItem();
        if (line != null) {
            line.setMultiply(line.getMultiply() + 1);
            refresh();
        }
    }

    @FXML
    public void minus() {
        TicketLineInfo line = list_lines.getSelectionModel().getSelectedItem();
        if (line != null) {
            // At a quantity of 1 or less, minus deletes the line instead.
            if (line.getMultiply() > 1) {
                line.setMultiply(line.getMultiply() - 1);
                refresh();
            } else {
                deleteLine();
            }
        }
    }

    @FXML
    public void deleteLine() {
        TicketLineInfo line = list_lines.getSelectionModel().getSelectedItem();
        if (line != null) {
            ticket.getLines().remove(line);
            // The removal is logged with the order number after the line leaves the ticket.
            mTicketService.addLogPanier(line, ticket.getNumero_order());
            refresh();
        }
    }

    @FXML
    public void editLine() {
        TicketLineInfo line = list_lines.getSelectionModel().getSelectedItem();
        if (line == null) {
            return;
        }
        try {
            ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
            if (product != null) {
                // The size passed is null, but openOptions takes the size label and name from the
                // line itself.
                openOptions(product, null, line.getPrice(), line, ticket.getLines().indexOf(line));
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void refresh() {
        list_lines.getItems().setAll(ticket.getLines());
        label_total.setText("Total : " + Formats.CURRENCY.formatValue(
                TicketInfo.computeTotal(ticket.getLines(), ticket.getTypeDiscount(), ticket.getDiscount())));
        if (AppLocal.TYPE_DISPLAY != null && AppLocal.TYPE_DISPLAY.startsWith("window")) {
            AppLocal.displayDualScreen.loadPanier(ticket, null, null, typeOrder);
        }
    }

    private String lineText(TicketLineInfo line) {
        StringBuilder sb = new StringBuilder();
        // Whole quantities print without decimals (2.0 gives "2"), while others such as 1.5 use
        // the decimal format.
        sb.append((line.getMultiply() == Math.rint(line.getMultiply()) ? Formats.INT : Formats.DOUBLE).formatValue(line.getMultiply())).append(" x ").append(line.getNameProduct());
        if (line.getSizeProduct() != null) {
            sb.append(" (").append(line.getSizeProduct()).append(")");
        }
        sb.append("   ").append(Formats.CURRENCY.formatValue(line.getPriceAfterDiscount()));
        for (OptionItemOrder option : line.getListSupplements()) {
            // The count of an option is written only when it is above 1.
            sb.append("\n   + ").append(option.getNumberOption() > 1 ? option.getNumberOption() + " " : "")
                    .append(option.getNameSupplement());
        }
        for (ItemOrderInfo ingredient : line.getListIngredients()) {
            sb.append("\n   - sans ").append(ingredient.getNameSupplement());
        }
        if (line.getNote() != null && !line.getNote().isEmpty()) {
            sb.append("\n   « ").append(line.getNote()).append(" »");
        }
        return sb.toString();
    }

    @FXML
    public void newOrder() {
        if ("En Livraison".equals(typeOrder)) {
            // Rebuilding the buttons also resets typeOrder to the first allowed type.
            loadTypesOrder(); // a phone order's delivery ends with its ticket
        }
        ticket = new TicketInfo();
        // The new ticket takes the current order type.
        ticket.setType(typeOrder);
        text_customer.clear();
        label_customer.setText("");
        text_table.clear();
        text_bipper.clear();
        refresh();
    }

    /** A kiosk's order to pay at the counter, scanned: its lines on a new order, whose payment cashes the shared order. */
    public void scanSharedOrder(String code) {
        Tickets order = null;
        try {
            // The code is either the JSON form {"id_order":n} or the digits themselves. Any parse
            // or lookup failure leaves order null and ends in the not-found notice.
            int id = code.startsWith("{") ? new JSONObject(code).getInt("id_order") : Integer.parseInt(code);
            // Without KITCHEN_COMPOSITE, no shared order is looked up, so every scan is refused.
            order = AppLocal.KITCHEN_COMPOSITE ? TicketSharedService.getInstance().getSharedOrder(id) : null;
        } catch (RuntimeException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        // Only a pending, unpaid shared order is loaded.
        if (order == null || order.isPaid() || !"pending".equals(order.getStatus())) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Commande introuvable ou déjà encaissée.", 2000, NPosition.TOP_RIGHT);
            return;
        }
        try {
            // The order being taken is discarded and replaced by the shared order's lines.
            newOrder();
            for (LinesOrder l : order.getLinesOrderCollection()) {
                ProductInfoExt product = dlSales.getProductInfoById(l.getId_product());
                List<OptionItemOrder> options = new ArrayList<>();
                List<ItemOrderInfo> ingredients = new ArrayList<>(); // kept with quantity 0 (OrderSharedBuilder)
                for (Supplements option : l.getSupplementsCollection()) {
                    // A supplement with quantity 0 becomes a removed ingredient ("sans"); any
                    // other becomes an option with its quantity and price.
                    if (option.getQuantity() == 0) {
                        ingredients.add(new ItemOrderInfo(-1, -1, option.getSupplement(), option.getName(), null, null, -1, null, null, null, null, null));
                    } else {
                        options.add(new OptionItemOrder(-1, -1, option.getSupplement(), option.getName(), null, null, option.getQuantity(), false,
                                option.getPrice(), 0, 0, false, null, false, false, -1, false, -1, 0, false, null, null, false, null, false));
                    }
                }
                if (l.getTypeOrder() != null) { // the kind of the order, shown by its button when the register has it
                    // Each line with a type sets it, so the last one wins. typeOrder changes even
                    // when no button carries that id.
                    setTypeOrder(l.getTypeOrder());
                    box_types.getChildren().stream().filter(type -> ("type_" + l.getTypeOrder().replace(' ', '_')).equals(type.getId()))
                            .forEach(type -> ((ToggleButton) type).setSelected(true));
                }
                // The size is matched by name; with no match the line has no size. The line price
                // comes from the shared order, not the carte.
                addLine(product, product.getListSizes().stream().filter(size -> size.getName().equals(l.getSizeProduct())).findFirst().orElse(null),
                        l.getQuantity(), l.getPrice(), options, ingredients, new ArrayList<>(), l.getComment());
            }
            // The shared order's id stays on the ticket so that paying it also cashes the shared
            // order.
            ticket.setId_shared_order(order.getId());
            ticket.setNum_order_kitchen(order.getNum_order_kitchen());
            ticket.setId_order_kitchen(order.getId_order_kitchen());
        } catch (BasicException | RuntimeException ex) { // e.g. a product this carte does not have
            LogToFile.log("severe", ex.getMessage(), ex);
            newOrder(); // no partial copy of the shared order is left to be paid
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Commande non chargée : un produit est introuvable.", 2000, NPosition.TOP_RIGHT);
        }
    }

    /** The customer typed on the screen, found by phone or by name. */
    @FXML
    public void searchCustomer() {
        CustomerService service = CustomerService.getInstance();
        // Phone is tried first, then name, both on the trimmed text.
        CustomerInfo customer = service.findOneByPhone(text_customer.getText().trim());
        if (customer == null) {
            customer = service.findeOneByName(text_customer.getText().trim());
        }
        if (customer == null) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Aucun client avec ce téléphone ou ce nom.", 2000, NPosition.TOP_RIGHT);
        } else {
            setCustomer(customer);
        }
    }

    /** Puts the customer on the current ticket, with his loyalty cards (payment "Carte fidélité"), before it is saved or paid. */
    public void setCustomer(CustomerInfo customer) {
        // Loyalty cards are loaded only for a customer with an id.
        if (customer.getId() != null) {
            customer.setLoyaltyCardCollection(LoyaltyCardService.getInstance().findByCustomer(customer.getId()));
        }
        ticket.setCustomer(customer);
        label_customer.setText("Client : " + customer.getName() + " " + customer.getPhone());
    }

    /** A phone order (JAlloResto): the current ticket goes "En Livraison" with the customer and his delivery address. */
    public void setDelivery(CustomerInfo customer, AddressInfo address) {
        setTypeOrder("En Livraison");
        setCustomer(customer);
        ticket.setAddressInfo(address);
        ticket.setAddress(address.getId());
        // setCustomer must run first: it writes the customer label that this line then wraps with
        // the delivery details.
        label_customer.setText("En Livraison - " + label_customer.getText() + " - " + address.getAddress() + " " + address.getZipcode()
                + " " + address.getCity());
    }

    /** The table and bipper typed on the screen go on the order; mandatory.table and mandatory.bip refuse an order without them. */
    private boolean putTableAndBipper() {
        ticket.setNum_table(number(text_table));
        ticket.setBipper(number(text_bipper));
        if (Boolean.TRUE.equals(AppLocal.MANDATORY_TABLE) && ticket.getNum_table() == 0) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Veuillez saisir le numéro de table.", 2000, NPosition.TOP_RIGHT);
            return false;
        }
        if (Boolean.TRUE.equals(AppLocal.MANDATORY_BIP) && ticket.getBipper() == 0) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Veuillez saisir le numéro de bipper.", 2000, NPosition.TOP_RIGHT);
            return false;
        }
        return true;
    }

    private static int number(TextField field) {
        String text = field.getText().trim();
        // Only 1 to 6 digits are read. "12" gives 12, while "12a", an empty field or "0" give 0,
        // which the mandatory checks treat as missing.
        return text.matches("\\d{1,6}") ? Integer.parseInt(text) : 0;
    }

    /** Saves the order as waiting ("en attente"), sends it to the kitchen and prints its kitchen ticket, as TicketService does; empty orders are refused there. */
    @FXML
    public void validOrder() {
        // The register is checked first, so a closed register never reaches the table and bipper
        // notices.
        if (!isCaisseOuverte() || !putTableAndBipper()) {
            return;
        }
        mTicketService.orderAttente(false, ticket, false, true, true, "En Livraison".equals(ticket.getType()), false);
        // A positive order number counts as saved. Otherwise the ticket stays on screen.
        if (ticket.getNumero_order() > 0) {
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande n° " + ticket.getNumero_order() + " enregistrée.", 1500,
                    NPosition.TOP_RIGHT);
            newOrder();
        }
    }

    private boolean isCaisseOuverte() {
        try {
            // A failure to read the register counts as closed.
            if (dlSales.getCaisse(AppLocal.token).isOuverte()) {
                return true;
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "La caisse n'est pas ouverte.", 2000, NPosition.TOP_RIGHT);
        return false;
    }

    // ---- pop-ups of the register

    @FXML
    public void payment() {
        openPayment(false);
    }

    /** Split payment by lines (setting payment.separe): the pop-up saves each part itself. */
    @FXML
    public void paymentSepare() {
        openPayment(true);
    }

    private void openPayment(boolean separe) {
        if (!isCaisseOuverte()) {
            return;
        }
        // An empty ticket only beeps and opens no pop-up.
        if (ticket.getLinesCount() == 0) {
            java.awt.Toolkit.getDefaultToolkit().beep();
            return;
        }
        if (!putTableAndBipper()) {
            return;
        }
        // The ticket and its total are taken on the JavaFX thread before the Swing dialog opens,
        // since newOrder may later replace the field.
        final TicketInfo ticketToPay = ticket;
        final double total = TicketInfo.computeTotal(ticket.getLines(), ticket.getTypeDiscount(), ticket.getDiscount());
        SwingUtilities.invokeLater(() -> {
            // The dialog is application-modal, so setVisible below blocks the Swing thread until
            // it closes.
            JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(parent), "Encaissement", java.awt.Dialog.ModalityType.APPLICATION_MODAL);
            JFXPanel panel = new JFXPanel();
            dialog.getContentPane().setLayout(new BorderLayout());
            dialog.getContentPane().add(panel, BorderLayout.CENTER);
            dialog.setSize(1000, 700);
            dialog.setLocationRelativeTo(null);
            PopUpPaymentController[] controller = new PopUpPaymentController[1];
            // The pop-up's FXML is loaded on the JavaFX thread into the JFXPanel while the dialog
            // is open. If loading fails, controller stays null and the ticket is treated as
            // unpaid.
            Platform.runLater(() -> {
                try {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource(POPUP_PAYMENT));
                    Parent root = loader.load();
                    Scene paymentScene = new Scene(root);
                    panel.setScene(paymentScene);
                    controller[0] = loader.getController();
                    controller[0].init(m_App, separe, total, dialog, dlSales, paymentScene, ticketToPay, true, false, dlOrder, true,
                            false, AppLocal.TPE_CONNECTED);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            });
            dialog.setVisible(true);
            // validpayment: the lines left in the ticket are paid (all of them, or the last part of a split payment)
            if (controller[0] != null && Boolean.TRUE.equals(controller[0].getResult()[1])) {
                savePaidOrder(ticketToPay, controller[0].getResult());
                // Screen changes go back to the JavaFX thread.
                Platform.runLater(this::newOrder);
            } else { // split payment or closed unpaid: the cash screen and the customer display show what is left
                Platform.runLater(() -> {
                    // A split payment may have paid and removed every line.
                    if (ticketToPay.getLinesCount() == 0) {
                        newOrder();
                    } else {
                        refresh();
                    }
                });
            }
        });
    }

    /** Saves the paid ticket with its payments, as the payment pop-up does for a split payment, then prints it. */
    @SuppressWarnings("unchecked")
    private void savePaidOrder(TicketInfo paid, Object[] result) {
        try {
            TicketService service = TicketService.getInstance();
            // A ticket already carrying a kitchen order number (anything but 0 or -1) is not sent
            // to the kitchen again.
            boolean sendToKitchen = paid.getNum_order_kitchen() == 0 || paid.getNum_order_kitchen() == -1;
            TableInfo table = service.checkAvailability(paid.getNum_table());
            // The table is attached only when checkAvailability returns one.
            if (table != null) {
                paid.setTable(table);
            }
            List<Integer> ids_tickets_borne = paid.getId_shared_order() > 0 ? Collections.singletonList(paid.getId_shared_order()) : null; // a scanned order
            if (service.validOrder(AppLocal.OPEN_DRAWER, paid, (HashMap<Integer, TicketResto>) result[7], sendToKitchen, ids_tickets_borne,
                    (Map<Integer, TicketAvoir>) result[5], (boolean) result[6], (List<PaymentInfo>) result[0], null, null, "paid",
                    false, false, null)) {
                // Printing happens only after the save succeeded, and a clone of the paid ticket
                // is printed.
                service.sendAndPrintOrder((TicketInfo) paid.clone(), AppLocal.OPEN_DRAWER, true, sendToKitchen, (boolean) result[6],
                        false, null, sendToKitchen, null, null, true, null, (boolean) result[9], false, false); // first part: as encaisserOrder
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @FXML
    public void openPrint() {
        LazyModal modal = new LazyModal(StageStyle.UNDECORATED, scene, POPUP_PRINT,
                new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.8),
                        (int) (AppVarUtils.getScreenDimension().getHeight() * 0.8)));
        modal.setEventHiddenModal(new EventHiddenModal() {
            @Override
            public void onHidden() {
            }

            @Override
            public void onHidden(AppLoaderBuilder mBuilder) {
                // "Dupliquer": the lines of the chosen order go on a new order of the cash screen
                Object[] result = ((PopUpPrint) mBuilder.getController()).getResult();
                // result[1] true means "Dupliquer" was chosen; the chosen ticket is result[0].
                if (Boolean.TRUE.equals(result[1])) {
                    newOrder();
                    ticket.getLines().addAll(((TicketInfo) result[0]).getLines());
                    refresh();
                }
            }
        });
        modal.load(m_App);
    }

    @FXML
    public void openXGlobal() {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(POPUP_X));
            Parent root = loader.load();
            Scene xScene = new Scene(root, AppVarUtils.getScreenDimension().getWidth() * 0.9,
                    AppVarUtils.getScreenDimension().getHeight() * 0.9);
            xScene.getStylesheets().add("/styles/styles.css");
            Stage stage = new Stage();
            stage.setTitle("X Global");
            stage.initOwner(scene.getWindow());
            stage.setScene(xScene);
            ((XGlobalController) loader.getController()).initializer(m_App, xScene);
            ((XGlobalController) loader.getController()).load();
            stage.show();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
