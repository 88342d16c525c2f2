package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.BoxBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.StageStyle;

public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    GridPane main_pane;

    @FXML
    Label label_type_order;

    @FXML
    Label label_total_order;

    @FXML
    Label name_product;

    @FXML
    GridPane pane_name_product;

    @FXML
    Label price_product;

    @FXML
    GridPane pane_info_order;

    @FXML
    Label title_dessert;

    @FXML
    Button btn_delete;

    @FXML
    Button btn_update;

    @FXML
    Button btn_cancel;

    @FXML
    Button btn_cancel_option;

    @FXML
    Button btn_retour;

    @FXML
    Button btn_categories_previous;

    @FXML
    Button btn_categories_next;

    @FXML
    Button btn_products_previous;

    @FXML
    Button btn_products_next;

    @FXML
    Button btn_previous_pane;

    @FXML
    Button btn_item_previous;

    @FXML
    Button btn_item_next;

    @FXML
    Label name_category;

    @FXML
    GridPane pic_additionnal_pane;

    @FXML
    Button btn_additional_next;

    @FXML
    Button btn_additional_previous;

    @FXML
    Button btn_goption_previous;

    @FXML
    Button btn_goption_next;

    @FXML
    GridPane pane_header_catalog;

    @FXML
    Label label_background_goptions;

    @FXML
    Label price_old_product;

    @FXML
    GridPane pane_title_products_moment;

    @FXML
    Label title_products_moment;

    @FXML
    Button btn_valid_order;

    @FXML
    GridPane pane_bloc_cloture;

    @FXML
    Label label_cloture;

    @FXML
    Label label_cagnote;

    @FXML
    GridPane pane_cagnote;

    private Scene scene;

    private TicketLineInfo currentLine;

    private ProductInfoExt productCurrent;

    private List<OptionItemOrder> listChoiceSupplement;

    private List<ItemOrderInfo> listChoiceIngredient;

    private List<ProductTicket> listProducts;

    private CategoryInfo currentCategory;

    private String source_product;

    private List<Button> buttonPlats;

    private String time_served;

    private ProductSizeInfo mProductSizeInfo;

    private String color_text_basket;

    private String color_text_name_category;

    private boolean options_free_grouped;

    private int optionFreeGrouped;

    private boolean creating_order;

    private CarteOrderInfo currentCarte;

    private boolean isProductItem; // new item by formula products

    private ProductInfoExt currentProductItem;

    /* param modal sub supplment */
    private LazyModal mLazyModalSubSupplement = null;

    private EventHiddenModal mActionEventSubSupplement = null;

    /* param modal product */
    private LazyModal mLazyModalProduct = null;

    private EventHiddenModal mActionEventProduct = null;

    private int quantity_product = 1;

    private int MAX_COLUMN_OPTIONS_PRODUCT = 4;

    private HashMap<String, ImageView> imagesViewOptions;

    private HashMap<String, ImageView> imagesViewItems;

    private List<Double> images_options_items_height;

    private double height_item_option;

    private Timer timer_display_additional;

    private boolean order_pending;

    private boolean promo_basket;

    private ItemService mItemService;

    private List<TicketLineInfo> linesSoldOut;

    /* param modal message sold out */
    private LazyModal mLazyModalMessageSoldOut = null;

    private EventHiddenModal mActionEventMessageSoldOut = null;

    private String background_sub_categorie;

    private boolean disableProduct;

    private int index_line;


    private void loadImagesItemOptions() {
        imagesViewOptions.clear();
        imagesViewItems.clear();
        images_options_items_height.clear();

        double widthOption = getWidthOptionsProduct() / MAX_COLUMN_OPTIONS_PRODUCT;

        for (OptionItemOrder option : listChoiceSupplement) {
            Image image_option = getImageOption(option.getSupplement(), option.getPath(), "_128px");
            if (image_option != null) {
                ImageView imageViewOption = new ImageView(image_option);
                imageViewOption.setFitWidth(widthOption * 0.8);
                imageViewOption.setPreserveRatio(true);
                imageViewOption.setSmooth(true);
                imageViewOption.setCache(true);
                images_options_items_height.add(imageViewOption.getBoundsInLocal().getHeight());
                imagesViewOptions.put(option.getKeyOption(), imageViewOption);
            }
        }

        for (ProductTicket item : listProducts) {
            Image image_plat = getImageItemPlat(item.getIdProduct(), item.getPath(), "_256px");
            if (image_plat != null) {
                ImageView imageViewProduct = new ImageView(image_plat);
                imageViewProduct.setFitWidth(widthOption * 0.8);
                imageViewProduct.setPreserveRatio(true);
                imageViewProduct.setSmooth(true);
                imageViewProduct.setCache(true);
                images_options_items_height.add(imageViewProduct.getBoundsInLocal().getHeight());
                imagesViewItems.put(item.getIDItem(), imageViewProduct);
            }
        }
        if (images_options_items_height.size() > 0)
            height_item_option = getMax(images_options_items_height);
    }

    private void selectCategory(CatalogCatagory componentLine) throws BasicException {
        pane_title_products_moment.getChildren().clear();
        deselectAllCategories();
        selectCategory(componentLine.getButton());
        loadProductOfCategory(componentLine.getCategory()); /* charger les produits de la catégorie */

        AppLocal.event_drag = false;
        AppLocal.event_action = false;
    }

    private void createPaneGroup(Button btnGroup, String name_groupe, int step) {

        boolean existImage = false;
        double heightImage = btnGroup.getPrefHeight() * 0.6 * 0.8;
        double widthImage = btnGroup.getPrefWidth() * 0.8;

        GridPane paneName = new GridPane();
        paneName.setAlignment(Pos.CENTER);
        paneName.setPrefHeight(btnGroup.getPrefHeight());
        paneName.setPrefWidth(btnGroup.getPrefWidth());

        GridPane paneStep = new GridPane();
        paneStep.setAlignment(Pos.CENTER);
        Label label_step = new Label();
        label_step.setText(String.valueOf(step));
        label_step.setAlignment(Pos.CENTER);

        paneStep.setPrefHeight(paneName.getPrefHeight() * 0.6);
        paneStep.setPrefWidth(paneName.getPrefWidth() * 0.5);

        label_step.setPrefHeight(paneStep.getPrefHeight());
        label_step.setPrefWidth(paneStep.getPrefHeight());

        label_step.setStyle("-fx-background-color : " + color_hex + ";");

        paneStep.add(label_step, 0, 0);

        Label name_groupe_option = new Label();
        name_groupe_option.setWrapText(true);
        name_groupe_option.setText(name_groupe.toUpperCase());

        name_groupe_option.setStyle("-fx-font-family : " + AppLocal.FONT_FAMILY_OPTIONS + ";");

        name_groupe_option.setAlignment(Pos.CENTER);
        name_groupe_option.setPrefHeight(paneName.getPrefHeight() * 0.3);
        name_groupe_option.setPrefWidth(paneName.getPrefWidth());

        paneName.add(paneStep, 0, 0);
        paneName.add(name_groupe_option, 0, 1);

        btnGroup.getProperties().put("step", label_step);
        btnGroup.getProperties().put("name_groupe_option", name_groupe_option);

        btnGroup.setStyle("-fx-background-color : transparent;");
        btnGroup.setGraphic(paneName);
    }

    private void postAddAdditionalSales(Object[] result, boolean global_additional_sales) {
        promo_basket = false;
        btn_valid_order.setDisable(false);
        disableProduct = false;
        if ((boolean) result[0]) {
            try {
                productCurrent = (ProductInfoExt) result[1];
                if (productCurrent.isMany_size() && productCurrent.getListSizes().size() > 0 && productCurrent.getListSizes().get(0) != null) {
                    mProductSizeInfo = (ProductSizeInfo) productCurrent.getListSizes().get(0);
                } else {
                    mProductSizeInfo = null;
                }
                initInfoProductAdditional(productCurrent);
                source_product = global_additional_sales ? "global_additional" : "additional";
                addProAdditionelToOrder(true);
            } catch (BasicException | URISyntaxException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            if (global_additional_sales) {
                valider();
            } else {
                loadPanier();
                source_product = null;
            }
        }
    }

    private void loadPopAdditionalProduct() {
        if (timer_display_additional == null) timer_display_additional = new Timer();
        timer_display_additional.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        Platform.runLater(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (productCurrent == null && order_pending)
                                            loadPopUpAdditional(false, index_line);
                                    }
                                });
                    }
                },
                500L);
    }

    private void initInfoProduct(ProductInfoExt product) {
        mProductSizeInfo = null;
        time_served = null;
        currentLine = null;
        currentCarte = null;
        isProductItem = false;
        currentProductItem = null;
        order_pending = true;
        creating_order = true;
        productCurrent = product;
        source_product = "catalog";
        options_free_grouped = product.isOptions_free_grouped();
        optionFreeGrouped = product.getOption_free();
    }

    public void chooseProductPromoBasket(ProductInfoExt product, boolean promo_basket) {
        this.promo_basket = promo_basket;
        initInfoProduct(product);
        isProductItem = false;
        loadProduct(productCurrent, false);
    }

    private void validProduct(Object[] result) {
        if ((Boolean) result[4]) {
            try {
                if (isProductItem) {
                    listChoiceIngredient.addAll((List<ItemOrderInfo>) result[3]);
                    listChoiceSupplement.addAll((List<OptionItemOrder>) result[5]);

                    boolean display_options = (boolean) result[6];
                    if (display_options && currentProductItem.getSupplements().size() > 0) {
                        showGridOption("catalog", currentProductItem, currentCarte, isProductItem);
                    } else {
                        chooseItemWithOptions();
                    }
                } else {
                    productCurrent = (ProductInfoExt) result[0];
                    quantity_product = (int) result[1];
                    mProductSizeInfo = (ProductSizeInfo) result[2];
                    listChoiceIngredient = (List<ItemOrderInfo>) result[3];
                    listChoiceSupplement = (List<OptionItemOrder>) result[5];

                    boolean display_options = (boolean) result[6];

                    double price = productCurrent.getPriceSell();

                    if (!display_options) {
                        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                            price += optionItemOrder.getPrice();
                        }
                    }
                    addProductToOrder(display_options, price);
                }
            } catch (BasicException ex) {
                Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
            } catch (URISyntaxException ex) {
                Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        mLazyModalProduct.destroyEvents();
        mActionEventProduct = null;
    }

    private void validSubSupplement(Object[] result, SupplementItemInfo supplement, boolean next_option) {
        if ((boolean) result[1]) {
            List<OptionItemOrder> supplements = (List<OptionItemOrder>) result[0];
            List<OptionItemOrder> supplements_to_delete = (List<OptionItemOrder>) result[2];

            deleteOption(supplements_to_delete, supplement.getiD());
            chooseOptions(supplements, supplement.getiD());
        }

        if (next_option) {
            try {
                nextOption();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        mLazyModalSubSupplement.destroyEvents();
        mActionEventSubSupplement = null;
    }

    private void loadCategoriesByTime() {
        try {
            getCategories(null);
            loadCategories();
            if (currentCategory != null && AppLocal.ticketBorne != null && AppLocal.ticketBorne.getType() != null) {
                List<ProductInfoExt> products = mItemService.getProductCatalogBorne(currentCategory.getID(), AppLocal.ticketBorne.getType());
                currentCategory.setProducts(products);
                loadProducts(currentCategory.getSub_categories(), products, currentCategory.isProducts_first(), false);
            } else {
                showCategories();
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    private void initInfoProductAdditional(ProductInfoExt product) {
        time_served = null;
        currentLine = null;
        currentCarte = null;
        isProductItem = false;
        currentProductItem = null;
        options_free_grouped = product.isOptions_free_grouped();
        optionFreeGrouped = product.getOption_free();

    }

    public void loadPopUpMessageSoldOut(String message) {
        try {
            mActionEventMessageSoldOut = new EventHiddenModal() {
                @Override
                public void onHidden() {
                    mLazyModalMessageSoldOut.destroyEvents();
                    mActionEventMessageSoldOut = null;
                    main_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        MessageSoldOutcontroller controller = (MessageSoldOutcontroller) mBuilder.getController();
                    }
                    onHidden();
                }
            };

            if (mLazyModalMessageSoldOut == null) {
                mLazyModalMessageSoldOut = new LazyModal(
                        StageStyle.UNDECORATED,
                        scene,
                        "/fx/templates/borne/message_sold_out.fxml",
                        new Dimension(
                                (int) (AppVarUtils.getScreenDimension().getWidth() * 0.6),
                                (int) (AppVarUtils.getScreenDimension().getHeight() * 0.4)
                        )
                );
            }
            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalMessageSoldOut.setEventHiddenModal(mActionEventMessageSoldOut);
            mLazyModalMessageSoldOut.load(message);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    private void deleteSoldOut() {
        for (TicketLineInfo ticketLineInfo : linesSoldOut) {
            AppLocal.ticketBorne.getLines().remove(ticketLineInfo);
        }
        loadPanier();
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        String event = evt.getPropertyName();
        if (event.equals("end_cloture")) hideBlocInfoCloture();
    }

    private void showBlocInfoCloture() {
        pane_bloc_cloture.getChildren().clear();
        pane_bloc_cloture.add(label_cloture, 0, 0);
    }

    private void hideBlocInfoCloture() {
        pane_bloc_cloture.getChildren().clear();
        pane_bloc_cloture.add(pane_cagnote, 0, 0);
    }

    private void setCSS() {

        pic_additionnal_pane.setStyle("-fx-background-color: " + color_hex + ";");

        btn_products_next.setStyle("-fx-background-color: transparent;");
        btn_products_previous.setStyle("-fx-background-color: transparent;");

        btn_categories_next.setStyle("-fx-background-color: transparent;");
        btn_categories_previous.setStyle("-fx-background-color: transparent;");

        btn_previous_pane.setStyle("-fx-background-color: " + color_hex + ";");

        btn_item_next.setStyle("-fx-background-color: transparent;");
        btn_item_previous.setStyle("-fx-background-color: transparent;");

        btn_additional_next.setStyle("-fx-background-color: transparent;");
        btn_additional_previous.setStyle("-fx-background-color: transparent;");

        btn_goption_next.setStyle("-fx-background-color: transparent;");
        btn_goption_previous.setStyle("-fx-background-color: transparent;");

        pane_header_catalog.setStyle("-fx-background-color: transparent;");

        pane_info_order.setStyle("-fx-background-color: " + color_hex + ";");

        name_product.setStyle("-fx-background-color: white; -fx-text-fill: " + text_color_borne_hex + ";");
        pane_name_product.setStyle("-fx-background-color: white;");
        title_dessert.setStyle("-fx-text-fill: " + text_color_borne_hex + ";");
        name_category.setStyle("-fx-text-fill: " + color_text_name_category + ";");

        price_product.setStyle("-fx-text-fill: " + text_color_borne_hex + ";");

        price_old_product.setStyle("-fx-text-fill: " + text_color_borne_hex + ";");

        btn_delete.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: #00a8ff;");

        btn_update.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + ";");

        btn_cancel.setStyle("-fx-border-color: #ffffff; " + "-fx-text-fill: " + text_color_borne_hex + ";" + "-fx-font-size: 30pt; -fx-background-color: #ffffff; " +
                "-fx-border-insets: 1;" +
                "-fx-background-radius: 5;" +
                "-fx-border-width: 1;" +
                "-fx-border-style: solid;" +
                "-fx-effect: dropshadow(three-pass-box, rgba(50,50,50,0.8), 10, 0, 0, 0);");

        btn_cancel_option.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + ";");

        btn_retour.setStyle("-fx-border-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + ";");

        label_type_order.setStyle("-fx-text-fill: " + color_text_basket + ";");

        label_total_order.setStyle("-fx-text-fill: " + color_text_basket + ";");

        label_background_goptions.setStyle("-fx-background-color: " + color_hex + ";");

        title_products_moment.setStyle("-fx-text-fill: " + color_hex + ";");

        btn_valid_order.setStyle("-fx-background-color: #0ca859;" +
                "-fx-border-color: #0ca859;" +
                "-fx-text-fill: #ffffff;" +
                "-fx-border-insets: 1;" +
                "-fx-background-radius: 5;" +
                "-fx-border-width: 1;" +
                "-fx-border-style: solid;" +
                "-fx-font-size: 30pt;" +
                "-fx-effect: dropshadow(three-pass-box, rgba(50,50,50,0.8), 10, 0, 0, 0);");

        background_sub_categorie = AppLocal.HIDE_BACKGROUND_PRODUCTS ? "transparent" : "white";
        String background_cagnote = AppLocal.HIDE_BACKGROUND_CAGNOTTE ? "transparent" : color_hex;

        label_cagnote.setStyle("-fx-background-color: " + background_cagnote + "; -fx-font-size: 18pt; -fx-padding: 2 2 2 2;");
    }

    private ProductTicket getPrecedentItem(CarteOrderInfo plat) {
        for (ProductTicket item : listProducts) {
            if (item.getIdCarte() == plat.getId() && item.getIndex_carte() == plat.getIndex_carte()) {
                return item;
            }
        }
        return null;
    }

    private void deletePrecedentItemIfExist(CarteOrderInfo plat) {
        ProductTicket precedentItem = getPrecedentItem(plat);
        if (precedentItem != null) {
            deselectItem(buttonPlats);
            listProducts.remove(precedentItem);
        }
    }

    private void deselectItem(List<Button> btnsItem) {
        for (Button button : btnsItem) {
            deselectItem(button);
        }
    }

    public void reloadInfoSupplementProductItem(ProductInfoExt product, CarteOrderInfo platItem) {
        if (product.getSupplements() != null) {
            String size_option = (platItem.getSizeCarte() != null && !platItem.getSizeCarte().isEmpty()) ? platItem.getSizeCarte() : (mProductSizeInfo != null) ? mProductSizeInfo.getName() : null;
            for (SupplementProduct supplement : product.getSupplements()) {
                List<SupplementItemInfo> options = new ArrayList<SupplementItemInfo>();
                for (SupplementItemInfo item : supplement.getItems()) {
                    double price_option = item.getPriceOption(size_option, AppLocal.ticketBorne.getType());
                    if (product.isMany_size() && item.isMany_size() && price_option == -1) continue;
                    options.add(item);
                    item.setPrice_order(price_option);
                    for (GroupSubSupplementInfo group_sub_item : item.getGroupsSubSupplement()) {
                        for (SupplementItemInfo sub_item : group_sub_item.getSupplements()) {
                            sub_item.setPrice_order(sub_item.getPriceOption(size_option, AppLocal.ticketBorne.getType()));
                        }
                    }
                }
                supplement.getItems().clear();
                supplement.setItems(options);
            }
        }
    }

    private void loadImages() {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            try {
                List<ProductInfoExt> products = dlSales.getProducts();
                for (final ProductInfoExt product : products) {
                    getImageProduct(product, "_256px");
                }
                List<SupplementItemInfo> options = dlSales.getSupplementItems();
                for (final SupplementItemInfo option : options) {
                    getImageOption(option, "_128px");
                }
            } catch (BasicException ex) {
                Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }


}
