package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.views.ButtonBoxCategory;
import com.telvozo.components.views.ButtonBoxLine;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import java.beans.PropertyChangeListener;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class CatalogueController extends AbstractController implements PropertyChangeListener {



    @FXML
    Label label_type_order;
    @FXML
    Label label_total_order;
    @FXML
    Label name_product;
    @FXML
    FlowPane button_products_panier;
    @FXML
    GridPane pane_body_catalog;
    @FXML
    GridPane pane_scroll_categories;
    @FXML
    GridPane pane_preview_categories;
    @FXML
    GridPane list_categories;
    @FXML
    GridPane pane_next_categories;
    @FXML
    Button btn_categories_next;

    @FXML
    GridPane pane_scroll_product;
    @FXML
    GridPane list_products;

    @FXML
    Button btn_previous_pane;
    @FXML
    GridPane pane_preview_product;
    @FXML
    GridPane pane_next_products;
    @FXML
    Label name_category;
    @FXML
    GridPane pane_header_catalog;
    @FXML
    StackPane stack_pane_header;
    @FXML
    GridPane pane_title_products_moment;
    @FXML
    GridPane previous_pane;
    @FXML
    GridPane pane_switch_products;
    @FXML
    Button btn_valid_order;

    private List<CategoryInfo> categories;
    private ProductInfoExt productCurrent;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;

    private List<ProductTicket> listProducts;

    private CategoryInfo currentCategory;
    private List<Double> image_products_height;
    private List<Double> image_products_width;
    private List<Double> image_categories_height;
    private List<Double> image_categories_width;

    private GridPane[] pane_products;

    private GridPane[] pane_categories;
    private List<Button> buttons_products;
    private List<Button> buttons_categories;

    private int number_pages_products;
    private int number_pages_categories;
    private int page_product;
    private int page_categories;

    private int MAX_LINE_PRODUCT;
    private int MAX_COLUMN_PRODUCT;

    private int MAX_LINE_CATEGORY;
    private int MAX_COLUMN_CATEGORY;

    private String time_served;
    private ProductSizeInfo mProductSizeInfo;

    private List<Double> percents_height_image;
    private boolean isProductItem;

    private boolean categories_displayed;
    private int quantity_product = 1;

    private HashMap<Integer, ImageView> imagesViewProducts;
    private HashMap<Integer, ImageView> imagesViewSubCategories;

    private double width_product;
    private double height_product;
    private double width_first_product_moment;
    private double height_first_product_moment;
    private double width_product_moment;
    private double height_product_moment;

    private boolean promo_basket;
    private ItemService mItemService;
    private TicketService mTicketService;
    private String MESSAGE_SOLD_OUT = "Le produit est en rupture de stock";
    private int index_product;
    private int max_items_products;
    private boolean disableProduct;
    private TagInfo mTagInfo;

    public void loadCategories_Horizontal() {
        buttons_categories.clear();
        if (AppLocal.type_borne.equalsIgnoreCase("vertical")) {
            if (categories.size() > 9) {
                MAX_LINE_CATEGORY = 4;
            }
            if (categories.size() > 12) {
                MAX_COLUMN_CATEGORY = 4;
            }

        }
        double width_category = getWidth_Category() / MAX_COLUMN_CATEGORY;
        double height_category = getHeight_Category() / MAX_LINE_CATEGORY;
        image_categories_height.clear();
        image_categories_width.clear();
        int current_hour = new Date().getHours();
        for (CategoryInfo category : categories) {
            if (category.isHas_display_time() && (current_hour < category.getFirst_period() || current_hour >= category.getEnd_period())) {
                category.setShow_on(false);
                continue;
            } else {
                category.setShow_on(true);
                if (currentCategory != null && currentCategory.getID() == category.getID()) {
                    currentCategory = category;
                }
            }
            ButtonBoxCategory btnCategory = new ButtonBoxCategory(category, width_category, height_category, true);
            try {
                createPaneCategory(btnCategory, category, false, 16);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            btnCategory.setOnAction(mEventHandlerCategoryAction);
            buttons_categories.add(btnCategory);
        }
        double height_button = height_category;
        double width_button = width_category;
        if (AppLocal.type_borne != null && image_categories_width.size() > 0) {
            width_button = getMax(image_categories_width);
            width_button = width_button < getMinWidthCategory() ? getMinWidthCategory() : width_button;
            for (Button buttonItem : buttons_categories) {
                buttonItem.setPrefWidth(width_button);
            }
        }
        double height_categories = getHeight_Category();
        int buttons_of_line = (int) (getWidth_Category() / width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_CATEGORY ? MAX_COLUMN_CATEGORY : buttons_of_line;
        double max_lines = (int) Math.round(height_categories / height_button);
        number_pages_categories = (int) Math.ceil(buttons_categories.size() / (max_lines * buttons_of_line));
        pane_categories = new GridPane[number_pages_categories];
        for (int i = 0; i < number_pages_categories; i++) {
            pane_categories[i] = new GridPane();
            pane_categories[i].setVgap(2);
            pane_categories[i].setHgap(2);
            pane_categories[i].setAlignment(Pos.CENTER);
            pane_categories[i].getStyleClass().add("bg_transparent");
        }
        int index_category = 0;
        int column_category = 0;
        int row_category = 0;
        for (Button buttonItem : buttons_categories) {
            pane_categories[index_category].add(buttonItem, column_category, row_category);
            if (column_category < buttons_of_line - 1) {
                column_category++;
            } else if (row_category < max_lines - 1) {
                row_category++;
                column_category = 0;
            } else {
                index_category++;
                row_category = 0;
                column_category = 0;
            }
        }
        pane_scroll_categories.getChildren().clear();
        list_categories.getChildren().clear();
        if (number_pages_categories > 0) {
            page_categories = 0;
            list_categories.add(pane_categories[page_categories], 0, 0);
            if (number_pages_categories <= 1) {
                pane_scroll_categories.add(list_categories, 0, 0);
            } else {
                pane_preview_categories.getChildren().clear();
                pane_next_categories.getChildren().clear();
                pane_next_categories.add(btn_categories_next, 0, 0);
                pane_scroll_categories.add(pane_preview_categories, 0, 0);
                pane_scroll_categories.add(list_categories, 0, 1);
                pane_scroll_categories.add(pane_next_categories, 0, 2);
            }

        }

    }

    public void loadProductOfCategory(CategoryInfo category) throws BasicException {

        pane_title_products_moment.getChildren().clear();
        categories_displayed = false;
        if (category.getParent_id() != -1 && currentCategory != null) {
            category.setParentCategory((CategoryInfo) currentCategory.clone());
        }
        currentCategory = category;

        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
            name_category.setText("");
        } else {
            name_category.setText(category.getName().toUpperCase());
        }
        pane_header_catalog.getChildren().clear();
        pane_header_catalog.add(stack_pane_header, 0, 0);

        List<ProductInfoExt> products = new ArrayList<>();

        if (category.isHas_produts_with_points()) {

            if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equals("A Emporter")) {
                if (category.getProducts_emp().isEmpty()) {
                    List<ProductInfoExt> products_emp = mItemService.getProductsWithPoints(AppLocal.ticketBorne.getType(), mTagInfo);
                    category.setProducts_emp(products_emp);
                }

                products = category.getProducts_emp();
            }

            if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equalsIgnoreCase("Sur Place")) {
                if (category.getProducts_sp().isEmpty()) {
                    List<ProductInfoExt> products_sp = mItemService.getProductsWithPoints(AppLocal.ticketBorne.getType(), mTagInfo);
                    category.setProducts_sp(products_sp);
                }

                products = category.getProducts_sp();
            }

        } else {

            if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equals("A Emporter")) {
                if (category.getProducts_emp().isEmpty()) {
                    List<ProductInfoExt> products_emp = mItemService.getProductCatalogBorne(category.getID(), AppLocal.ticketBorne.getType());
                    category.setProducts_emp(products_emp);
                }

                products = category.getProducts_emp();
            }

            if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equalsIgnoreCase("Sur Place")) {
                if (category.getProducts_sp().isEmpty()) {
                    List<ProductInfoExt> products_sp = mItemService.getProductCatalogBorne(category.getID(), AppLocal.ticketBorne.getType());
                    category.setProducts_sp(products_sp);
                }

                products = category.getProducts_sp();
            }
        }

        if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equalsIgnoreCase("Sur Place")) {
            loadProducts(category.getSub_categories(), category.getProducts_sp(), category.isProducts_first(), false);
        }

        if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equals("A Emporter")) {
            loadProducts(category.getSub_categories(), category.getProducts_emp(), category.isProducts_first(), false);
        }

    }

    public void loadProducts(List<CategoryInfo> sub_categories, List<ProductInfoExt> products, boolean products_first, boolean product_moment) throws BasicException {

        double percent_height = 1;
        double percent_width = 1;
        String sizeImage = null;

        if (!AppLocal.LATERAL_BAR || AppLocal.type_borne.equals("horizontal")) {
            pane_body_catalog.getChildren().clear();
            pane_body_catalog.add(pane_scroll_product, 0, 0);
            btn_previous_pane.setVisible(true);
        }
        int size = 0;
        int size_product = 0;

        // count only the items displayable at the current hour
        int current_hour = new Date().getHours();
        if (sub_categories != null) {
            for (CategoryInfo sub_category : sub_categories) {
                if (sub_category.isHas_display_time() && (current_hour < sub_category.getFirst_period() || current_hour >= sub_category.getEnd_period())) {
                    continue;
                }
                size++;
            }
        }

        if (products != null) {
            for (ProductInfoExt product : products) {
                if (product.isHas_display_time() && (current_hour < product.getFirst_period() || current_hour >= product.getEnd_period())) {
                    continue;
                }
                size++;
            }
        }

        pane_scroll_product.getChildren().clear();
        int row = 0;
        pane_scroll_product.add(previous_pane, 0, row++, 2, 1);

        if (product_moment && size == 3) {
            list_products.setPrefWidth(pane_scroll_product.getPrefWidth());
            list_products.setPrefHeight(getHeight_Product(product_moment));
            pane_switch_products.setPrefHeight(getHeight_Product(product_moment));
            pane_scroll_product.add(list_products, 0, row);
        } else {
            list_products.setPrefWidth(pane_scroll_product.getPrefWidth() * 0.93);
            list_products.setPrefHeight(getHeight_Product(product_moment));
            pane_switch_products.setPrefHeight(getHeight_Product(product_moment));
            pane_scroll_product.add(list_products, 0, row);
            pane_scroll_product.add(pane_switch_products, 1, row);
        }
        double size_best_sale = 0.2;
        if (AppLocal.type_borne.equalsIgnoreCase("vertical")) {

            if (size == 1) {
                MAX_COLUMN_PRODUCT = 1;
                MAX_LINE_PRODUCT = 1;
                percent_height = 0.9;
                size_product = 20;
                sizeImage = "";

            } else if (size == 2) {
                MAX_COLUMN_PRODUCT = 1;
                MAX_LINE_PRODUCT = 2;
                percent_height = 0.9;
                size_product = 18;
                sizeImage = "";

            } else if (size <= 4) {
                MAX_COLUMN_PRODUCT = 2;
                MAX_LINE_PRODUCT = 2;
                percent_height = 0.9;
                size_product = 16;
                sizeImage = "_512px";

            } else if (size <= 6) {
                MAX_COLUMN_PRODUCT = 2;
                MAX_LINE_PRODUCT = 3;
                size_product = 13;
                sizeImage = "_512px";
                size_best_sale = 0.22;

            } else if (size <= 9) {
                MAX_COLUMN_PRODUCT = 3;
                MAX_LINE_PRODUCT = 3;
                size_product = 12;
                sizeImage = "_512px";
                size_best_sale = 0.22;

            } else {
                size_product = 11;
                MAX_COLUMN_PRODUCT = 3;
                MAX_LINE_PRODUCT = 4;
                sizeImage = "_512px";
                size_best_sale = 0.22;
                if (!AppLocal.LATERAL_BAR && size > 12) {
                    MAX_COLUMN_PRODUCT = 4;
                }

            }
        }

        int size_description = size <= 2 ? 15 : (size <= 6 ? 13 : (size <= 9 ? 12 : 10));
        buttons_products.clear();
        width_product = getWidth_Product() * percent_width / MAX_COLUMN_PRODUCT;
        height_product = getHeight_Product(product_moment) * percent_height / MAX_LINE_PRODUCT;

        if (product_moment) {
            width_product_moment = width_product;
            width_first_product_moment = getWidth_Product() + 30;
            height_product_moment = getHeight_Product(product_moment) * 0.6;
            height_first_product_moment = getHeight_Product(product_moment) * 0.4;
        }

        image_products_height.clear();
        image_products_width.clear();
        percents_height_image.clear();

        imagesViewProducts.clear();
        imagesViewSubCategories.clear();

        loadImagesProducts(products, sub_categories, product_moment, sizeImage);

        double height_button = height_product;
        double width_button = width_product;

        double height_products = getHeight_Product(product_moment);
        int buttons_of_line = (int) (getWidth_Product() / width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_PRODUCT ? MAX_COLUMN_PRODUCT : buttons_of_line;

        double max_lines = (int) Math.round(height_products / height_button);
        this.max_items_products = (int) max_lines * buttons_of_line;
        index_product = 0;
        if (sub_categories != null && !products_first) {
            loadSubCategories(sub_categories, size_product, size);
        }
        loadProducts(products, size_description, size_product, size, product_moment, size_best_sale);
        if (sub_categories != null && products_first) {
            loadSubCategories(sub_categories, size_product, size);
        }
        number_pages_products = (int) Math.ceil(buttons_products.size() / (max_lines * buttons_of_line));
        pane_products = new GridPane[number_pages_products];
        for (int i = 0; i < number_pages_products; i++) {
            pane_products[i] = new GridPane();
            pane_products[i].setVgap(10);
            pane_products[i].setHgap(10);
            pane_products[i].setAlignment(Pos.CENTER);
            pane_products[i].getStyleClass().add("bg_transparent");
        }
        int index_product = 0;
        int column_product = 0;
        int row_product = 0;
        int step_product = 0;
        for (Button buttonItem : buttons_products) {
            // with three moment products, the first one spans two columns on its own row
            if (product_moment && buttons_products.size() == 3 && step_product == 0) {

                pane_products[index_product].add(buttonItem, column_product, row_product, 2, 1);
            } else {
                pane_products[index_product].add(buttonItem, column_product, row_product);

            }
            if (column_product < buttons_of_line - 1 && (!product_moment || buttons_products.size() != 3 || step_product != 0)) {
                column_product++;
            } else if (row_product < max_lines - 1) {
                row_product++;
                column_product = 0;
            } else {
                index_product++;
                row_product = 0;
                column_product = 0;
            }
            step_product++;
        }

        list_products.getChildren().clear();
        pane_next_products.getChildren().clear();
        pane_preview_product.getChildren().clear();
        if (number_pages_products > 0) {
            page_product = 0;
            list_products.add(pane_products[page_product], 0, 0);
        }
    }

    public void chooseProduct(ProductInfoExt product) throws BasicException, URISyntaxException {
        if (!product.isClickable() || disableProduct) {
            return;
        } else {
            disableProduct = false;
            btn_valid_order.setDisable(false);
        }
        isProductItem = false;
        if (AppLocal.KITCHEN_COMPOSITE) {
            if (product.getDaily_stock() != 0 && mTicketService.isProductsSoldOut(product)) {
                loadPopUpMessageSoldOut(MESSAGE_SOLD_OUT);
                return;
            }
        }
        promo_basket = false;
        initInfoProduct(product);
        loadInfoProduct(productCurrent, false);
        loadProduct(productCurrent, false);

    }

    public void loadInfoOrder() {
        label_type_order.setText("MA COMMANDE  : " + AppLocal.ticketBorne.getType().toUpperCase());
        label_total_order.setText("TOTAL : " + AppLocal.ticketBorne.printTotal());
    }

    private void addTicketLine(ProductInfoExt product, double price, List<OptionItemOrder> listChoiceSupplement,
            List<ItemOrderInfo> listChoiceIngredient, List<ProductTicket> listProducts, boolean dessert,
            boolean additional_sale, boolean promo_basket, int index_line_parent) throws BasicException {

        super.addTicketLine(product, price, listChoiceSupplement, listChoiceIngredient, listProducts, dessert,
                mProductSizeInfo, time_served, quantity_product, additional_sale, promo_basket, index_line_parent);

        if (product.isUse_points()) {
            mTicketService.decreaseSoldeCustomer(product.getPrice_point() * quantity_product);
            refreshProducts();
            showCustomerPoints();
        }
        quantity_product = 1;

    }

    private void loadPanier() {
        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient = new ArrayList<>();
        listProducts = new ArrayList<>();
        if (button_products_panier != null && button_products_panier.getChildren() != null) {
            button_products_panier.getChildren().clear();
        }
        button_products_panier.setVgap(2);
        button_products_panier.setHgap(2);
        double heightLine = button_products_panier.getPrefHeight();
        double widthLine = button_products_panier.getPrefWidth();
        if (AppLocal.ticketBorne != null) {
            if (AppLocal.ticketBorne.getLinesCount() > 0) {
                widthLine -= 30;
            }

            for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
                double height = 0;
                double width = widthLine / 6 - 2;
                if (AppLocal.type_borne.equals("horizontal")) {
                    height = heightLine - 2;

                } else {
                    height = heightLine - 2;

                }
                String name_product = line.getNameProduct();
                if (line.getSizeProduct() != null) {
                    name_product += " - " + line.getSizeProduct();
                }
                name_product += ("\nX" + line.printMultiply());
                name_product += ("\n" + line.printValueMinusDiscount());
                String text_color = text_color_borne_hex;
                if (line.getDiscount() != 0 && line.getLabelDiscount() != null && !line.getLabelDiscount().isEmpty()) {
                    name_product += "\n (" + line.getLabelDiscount() + ")";
                    text_color = "blue";
                }
                ButtonBoxLine btnLine = new ButtonBoxLine(line, width, height, color_hex, text_color, name_product);
                btnLine.setOnAction(mEventHandlerLineAction);
                button_products_panier.getChildren().add(btnLine);
            }
            label_total_order.setText("TOTAL : " + AppLocal.ticketBorne.printTotal());
        }
    }

}
