package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.components.PaneProduct;
import com.telvozo.events.CustomBasketScrollEvent;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import fr.brivevio.dorreria.services.TagsService;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;

public class CatalogueController extends AbstractController implements PropertyChangeListener {
    
    @FXML
    Button btn_previous_pane;
    @FXML
    Label label_cagnote;
    @FXML
    GridPane pane_tags;

    private List<ProductInfoExt> momentProducts;
    private List<CategoryInfo> momentCategories;
    private List<CategoryInfo> categories;
    private ProductInfoExt productCurrent;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ProductTicket> listProducts;
    private List<Double> image_plats_height;
    private List<Double> image_plats_width;
    private List<Button> buttons_products; 
    private String text_color_items_hex;
    private CarteOrderInfo currentCarte;
    private ProductInfoExt currentProductItem;
    private HashMap<Integer , SoftReference> refCategories;

    private ItemService mItemService;
    private HashMap<String , Button> subProductButtons;
    private HashMap<Integer , ProductInfoExt> firstSubProduct;
    private int index_product; 
    private int max_items_products;

    private double height_product_item;
    private double width_product_item;
    private HashMap<Integer, ImageView> imagesViewProductItems;

    private CategoryInfo category_loyalty;
    private Image image_loyalty;
    private TagInfo mTagInfo;
    private List<TagInfo> tags;
    private TagsService mTagsService;
    
    private boolean isFirst_SubProduct(ProductInfoExt subProduct) {
        boolean found = false;
        for (ProductInfoExt value : firstSubProduct.values()) {
            if (value.getIdSubProduct().equals(subProduct.getIdSubProduct())) {
                found = true;
                break;
            }
        }
        return found;
    }

    
    private void addSubProducts(ProductInfoExt product) {
        for (ProductInfoExt sub_product : product.getSub_products()) {
            listProducts.add(new ProductTicket(
                    -1,
                    null, 
                    sub_product.getID(),
                    sub_product.getName(),
                    sub_product.getNumber_exemplary(), 
                    0.0, 
                    sub_product.getPrinterID(), 
                    sub_product.getIndex_sub_product(), 
                    sub_product.getRef_web(), 
                    null, 
                    sub_product.getPrinterLabel(), 
                    sub_product.getPath(), 
                    null));

        }
    }
    
    private void deselectBtnSubProducts() {
        for (Button btnSubProduct : subProductButtons.values()) {
            deselectButton(btnSubProduct);
        }
    }
    
    private Label createNameCategory(CategoryInfo category, double width, int size_category) {
        Label nameCategory = new Label(category.getName().toUpperCase());
        nameCategory.getStyleClass().add("padding-1");
        nameCategory.getStyleClass().add("bg_radius_5");
        nameCategory.setStyle("-fx-text-fill: " + text_color_items_hex + "; -fx-font-size : " + size_category + "pt; -fx-font-family : " + AppLocal.FONT_FAMILY_CATEGORIES + "; -fx-font-weight: bold; -fx-background-color: transparent;");
        nameCategory.setAlignment(Pos.CENTER);
        nameCategory.setTextAlignment(TextAlignment.CENTER);
        nameCategory.setWrapText(true);
        nameCategory.setPrefWidth(width);
        return nameCategory;
    }

    private void loadCategoriesImages() {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            try {
                getCategories(null);
                for (CategoryInfo category : categories) {
                    mImagesUtils.getImageCategory(category, refCategories, "_256px");
                }
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                            loadCategories_Vertical();
                        } else {
                            btn_previous_pane.setVisible(false);
                            loadCategories_Horizontal();
                        }
                    }
                });
                System.out.println("+++++++++++++ categories : " + categories);
                System.out.println("++++++++++++++++++++++ date end categories +++++++ :" + new Date());
               
            } catch (BasicException ex) {
                Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }

    public void loadMoments() {
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            try {
                momentProducts = mItemService.getMomentProducts(mTagInfo);
                momentCategories = dlSales.getMomentCategories(mTagInfo);
                if ((momentCategories != null && !momentCategories.isEmpty()) || (momentProducts != null && !momentProducts.isEmpty())) {
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadMomentProduct();
                            } catch (BasicException ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                    });

                }
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        });
    }
    
    private EventHandler mEventHandlerNextProducts = new EventHandler<ActionEvent>(){
        @Override
        public void handle(javafx.event.ActionEvent event) {
            Button mButtonSource = (Button)event.getSource();
            if(mButtonSource != null) {
                nextPageProduct();
            }
        }
        
    };
    
    private EventHandler mEventHandlerPreviousProducts = new EventHandler<ActionEvent>(){
        @Override
        public void handle(javafx.event.ActionEvent event) {
            Button mButtonSource = (Button)event.getSource();
            if(mButtonSource != null) {
                lastPaneProduct();
            }
        }
        
    };
    
    private void addPreviousButton(boolean add_switch_button, double height, double width) {
        boolean add_previous_button = index_product != 0 && buttons_products.size() % max_items_products == 0;
        if (add_switch_button && add_previous_button) {
            Button button_previous = getButtonPrevious(width, height, true);
            button_previous.setOnAction(mEventHandlerPreviousProducts);
            buttons_products.add(button_previous);
        }
    }
    
    private void addNextButton(boolean add_switch_button, double height, double width, double number_items) {
        boolean add_next_button = index_product != (number_items - 1) && (buttons_products.size() + 1) % max_items_products == 0;
        if (add_switch_button && add_next_button) {
            Button button_next = getButtonNext(width, height, true);
            button_next.setOnAction(mEventHandlerNextProducts);
            buttons_products.add(button_next);
        }
    }
    
    private void addPreviousButtonItems(boolean add_switch_button, double height, double width, List<Button> buttons) {
        boolean add_previous_button = index_item != 0 && buttons.size() % max_items == 0;
        if (add_switch_button && add_previous_button) {
            Button button_previous = getButtonPrevious(width, height);
            button_previous.setOnAction(mEventHandlerPreviousItems);
            buttons.add(button_previous);
        }
    }
    
    private void addNextButtonItems(boolean add_switch_button, double height, double width, double number_items, List<Button> buttons) {
        boolean add_next_button = index_item != (number_items - 1) && (buttons.size() + 1) % max_items == 0;
        if (add_switch_button && add_next_button) {
            Button button_next = getButtonNext(width, height);
            button_next.setOnAction(mEventHandlerNextItems);
            buttons.add(button_next);
        }
    }
    
    private EventHandler mEventHandlerNextItems = new EventHandler<ActionEvent>(){
        @Override
        public void handle(javafx.event.ActionEvent event) {
            Button mButtonSource = (Button)event.getSource();
            if(mButtonSource != null) {
                nextPageItem();
            }
        }
        
    };
    
    private EventHandler mEventHandlerPreviousItems = new EventHandler<ActionEvent>(){
        @Override
        public void handle(javafx.event.ActionEvent event) {
            Button mButtonSource = (Button)event.getSource();
            if(mButtonSource != null) {
                lastPaneItem();
            }
        }
        
    };
    
    private void loadImagesProductsItems(List<ProductInfoExt> products) {

        imagesViewProductItems.clear();
        image_plats_width.clear();
        image_plats_height.clear();
        double heightImage = height_product_item * 0.48;
        double widthImage = width_product_item * 0.8;
        for (ProductInfoExt product : products) {
            Image imageProduct = getImageItemPlat(product, "_256px");
            ImageView imageView = new ImageView();
            imageView.setImage(imageProduct);
            if (AppLocal.type_borne.equals("horizontal")) {
                imageView.setFitHeight(heightImage);
            } else {
                imageView.setFitWidth(widthImage);
            }
            imageView.setPreserveRatio(true);
            imageView.setSmooth(true);
            imageView.setCache(true);
            image_plats_height.add(imageView.getBoundsInLocal().getHeight());
            image_plats_width.add(imageView.getBoundsInLocal().getWidth());
            imagesViewProductItems.put(product.getID(), imageView);
        }
        // Size the item panes from the largest image, never below the minimum option size
        if (AppLocal.type_borne != null) {
            if (AppLocal.type_borne.equals("horizontal")) {
                if (image_plats_width.size() > 0) {
                    width_product_item = getMax(image_plats_width) / 0.7;
                    width_product_item = width_product_item < getMinWidthOption() ? (getMinWidthOption()) : width_product_item;
                }
            } else {
                if (image_plats_height.size() > 0) {
                    height_product_item = getMax(image_plats_height) / 0.6;
                    height_product_item = height_product_item < getMinHeightOption() ? (getMinHeightOption()) : height_product_item;
                }

            }
        }
    }
    
    private void refreshProducts() {
        System.out.println("+++++++++++++++++++ refreshProducts : ");
        for (Button button_product : buttons_products) {
            if (button_product instanceof PaneProduct) {
                ProductInfoExt product = ((PaneProduct) button_product).getProduct();
                if (!product.isUse_points()) {
                    continue;
                }
                boolean higher_price = product.isUse_points() && (AppLocal.currentCustomerLoyalty == null
                        || (AppLocal.currentCustomerLoyalty != null && AppLocal.currentCustomerLoyalty.getPoints() < product.getPrice_point()));
               
                if (higher_price) {
                    String name_image = "higher_price";
                     ImageView imageDisableProduct = getImage(((PaneProduct) button_product).getHeightPane() * 0.8, ((PaneProduct) button_product).getWidthPane() * 0.8, name_image);
                    ((PaneProduct) button_product).setImageDisableProduct(imageDisableProduct);
                    ((PaneProduct) button_product).setDisablePaneProduct(higher_price);
                } else if (!product.isSold_out() && !product.isAvailable_caisse()) {
                    ((PaneProduct) button_product).setEnablePaneProduct();

                }
            }
        }
    }
    
    private void showCustomerPoints() {
        if (AppLocal.currentCustomerLoyalty != null) {
            label_cagnote.setText(" Cagnotte : " + AppLocal.currentCustomerLoyalty.printPoints());
        } else {
            label_cagnote.setText("");
        }
    }
    
    private void getCategories(TagInfo mTagInfo) throws BasicException {
        if (categories == null) {
            categories = new ArrayList<>();
        } else {
            categories.clear();
        }
        if (AppLocal.CUSTOMER_LOYALTY) {
            category_loyalty = new CategoryInfo();
            category_loyalty.setName("Carte de fidélité");
            category_loyalty.setHas_produts_with_points(true);
            category_loyalty.setParent_id(-1);
            categories.add(category_loyalty);
        }
        List<CategoryInfo> categoriesTmp = dlSales.getParentCategories(true, false, true, mTagInfo);
        categories.addAll(categoriesTmp);
    }

    public void setCustomerPoints(String text_cagnote, boolean select_category_loyalty, boolean verify_catgory) {
        try {
            this.label_cagnote.setText(text_cagnote);
            refreshProducts();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    private CatalogCatagory getCatgoryComponent(CategoryInfo category , int index_line_category , double height_pane_category , double height_button_category) {
        Image image_category = category.isHas_produts_with_points() ? getImageLoyalty() : mImagesUtils.getImageCategory(category, refCategories, "_256px");
        CatalogCatagory componentLine = new CatalogCatagory(category, index_line_category, AppLocal.HIDE_NAME_CATEGORIES ,height_pane_category , height_button_category , image_category);
        componentLine.getButton().setOnMouseClicked(new EventHandler<javafx.scene.input.MouseEvent>(){
                @Override
                public void handle(javafx.scene.input.MouseEvent event) {
                    if (AppLocal.click_list_category) {
                        try {
                            selectCategory(componentLine);
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }
                }
            });
            componentLine.getButton().setOnAction(new EventHandler<ActionEvent>(){
                @Override
                public void handle(javafx.event.ActionEvent event) {
                    AppLocal.event_action = true;
                }
            });
            // A release after more than a few drag steps counts as a scroll, not a click
            componentLine.getButton().setOnMouseReleased(new EventHandler<javafx.scene.input.MouseEvent>(){
                @Override
                public void handle(javafx.scene.input.MouseEvent event) {
                    boolean drag = false;
                    if (AppLocal.step_drag.size() > 4) {
                        drag = true;
                    }
                    if (AppLocal.event_action && drag) {
                        AppLocal.click_list_category = false;
                    } else {
                        AppLocal.click_list_category = true;
                    }
                    AppLocal.event_action = false;
                    AppLocal.step_drag.clear();
                }
            });
            return componentLine;
    }
    
     private Image getImageLoyalty() {
        if (image_loyalty == null && AppLocal.IMAGE_LOYALTY != null && !AppLocal.IMAGE_LOYALTY.isEmpty()) {
            File image = null;
            image = m_FilerUtils.getFileFullPath("images/logos/" + AppLocal.IMAGE_LOYALTY);
            if (image != null && image.exists()) {
                image_loyalty = new Image(image.toURI().toString());
            }
        }
        return image_loyalty;
    }
    
    public void reloadCategories_Vertical() {
        if (AppLocal.lastEventCatalog != null && AppLocal.diff_drag < 0) {
            CustomBasketScrollEvent cse = new CustomBasketScrollEvent();
            cse.fireVerticalScroll(Math.abs(AppLocal.diff_drag), null, AppLocal.lastEventCatalog);

        }
    }
    
    private boolean checkProductWithDiplayTime() {
        System.out.println("++++++++++ checkProductWithDiplayTime : ");
        if (AppLocal.DISPLAY_TIME_ENABLED) {
            boolean reload = false;
            int current_hour = new Date().getHours();
            for (CategoryInfo category : categories) {
                boolean reload_category = reloadCategory(category, current_hour);
                if (reload_category) {
                    return true;
                }
            }
            return reload;
        }
        return false;
    }
    
    private void loadTags(TagInfo mTagInfo) {
        pane_tags.getChildren().clear();
        if (mTagsService == null) {
            mTagsService = TagsService.getInstance();
        }
        tags = mTagsService.getTags();
        if (tags != null) {
            int column_tag = 0;
            int row_tag = 0;
            for (TagInfo tag : tags) {
                if (tag.getId() == mTagInfo.getId()) {
                    continue;
                }
                Button buttonTag = new Button();
                buttonTag.setPrefHeight(80);
                buttonTag.setPrefWidth(80);
                if (tag.getLogo_tag() == null || tag.getLogo_tag().isEmpty()) {
                    buttonTag.setText(tag.toString());

                } else {
                    showImage(buttonTag, tag);
                }
                buttonTag.getStyleClass().add("bg_transparent");
                buttonTag.getProperties().put("tag", tag);
                buttonTag.setOnAction(mEventHandlerChooseTag);
                pane_tags.add(buttonTag, column_tag, row_tag);
                if (column_tag < 3) {
                    column_tag++;
                } else {
                    break;
                }
            }
        }

    }
    
    private void showImage(Button buttonTag, TagInfo tag) {
        Image image_tag = getImageTag(tag, refTags);
        if (image_tag != null && image_tag.getException() == null) {
            ImageView imageView = new ImageView(image_tag);
            imageView.setFitHeight(buttonTag.getPrefHeight() * 0.8);
            imageView.setFitWidth(buttonTag.getPrefWidth() * 0.8);
            imageView.setPreserveRatio(false);
            imageView.setSmooth(false);
            buttonTag.setGraphic(imageView);
        }

    }
    
    private  EventHandler mEventHandlerChooseTag = new EventHandler<ActionEvent>(){
        @Override
        public void handle(javafx.event.ActionEvent event) {
            Button mButtonSource = (Button)event.getSource();
            if(mButtonSource != null && mButtonSource.getProperties().get("tag") != null) {
                try {
                    TagInfo mTagInfo = (TagInfo) mButtonSource.getProperties().get("tag");
                    System.out.println("++++ mTagInfo : " + mTagInfo);
                    loadCatalog(mTagInfo);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    }; 
    
    public String printPrice(double price) {
        if (price != 0) {
            return Formats.CURRENCY.formatValue(price);

        } else {
            return "";
        }
    }
    
    private boolean reloadCategory(CategoryInfo category, int current_hour) {
        boolean reload = false;
        if (category.isHas_display_time()) {
            if (category.isShow_on()) {
                if (category.getFirst_period() > current_hour || category.getEnd_period() <= current_hour) {
                    return true;
                }
            } else if (!category.isShow_on()) {
                if (current_hour >= category.getFirst_period() && current_hour < category.getEnd_period()) {
                    return true;
                }
            }
        }
        return reload;
    }
    
    private void previousItemWithOptions() throws URISyntaxException , BasicException{
        boolean validG = true;
        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
        List<SupplementProduct> optionsProduct = currentProductItem != null ? currentProductItem.getSupplements() : productCurrent.getSupplements();
        for (SupplementProduct option_product : optionsProduct) {
            if (!option_product.getHas_options()) {
                continue;
            }
             int number = 0;
             for (OptionItemOrder supplement : listChoiceSupplement) {
                 if (supplement.getParent_supplement_id() == 0
                         && supplement.getIdCarte() == id_carte
                         && supplement.getIdProduct() == id_product_item
                         && supplement.getIndex_carte() == index_carte) {
                         SupplementItemInfo optionDB = dlSales.getSuppelementById(supplement.getSupplement());
                     if(optionDB.getId_supplement() == option_product.getiD()){
                         number += supplement.getNumberOption();
                     }  
                 }
             }
             if (number < option_product.getMin_options() && number < option_product.getItems().size()) {
                 validG = false;
             }
             if (number > option_product.getMax_options()) {
                 validG = false;
             }
        }
        if(validG){
            chooseItem(currentProductItem, currentCarte);
            printName();
        }
        String id_carte_text = currentCarte.getKeyComposed();
        vloadAll(productCurrent, null, false);
        selectGroupeOptionPlat(0 , id_carte_text , true);
        
    }

}
