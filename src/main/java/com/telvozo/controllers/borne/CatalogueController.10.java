package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.PaneOption;
import com.telvozo.components.PaneProduct;
import com.telvozo.components.views.ButtonBoxCategory;
import com.telvozo.components.views.ButtonBoxGroupeOption;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.components.views.ButtonBoxItem;
import com.telvozo.components.views.ButtonBoxLine;
import com.telvozo.components.views.ButtonBoxPlatProduct;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    GridPane main_pane;
    @FXML
    ImageView image_header;

    private HashMap<Integer, SupplementProduct> groupeOption;
    private HashMap<Integer, CarteOrderInfo> groupePlat ;
    private HashMap<Integer, String> allGroupe;
    private int indexAllG;
    private ProductInfoExt productCurrent;
    private List<ProductInfoExt> itemsGlobalAdditionnals;
    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;

    private String source_product;
    private List<Double> image_products_height, image_products_width;
    private List<Button> buttons_products;
    private List<Double> percents_height_image;
    private boolean  options_free_grouped;
    private int optionFreeGrouped;
    private boolean creating_order ;
    private CarteOrderInfo currentCarte;
    private boolean isProductItem ;
    private ProductInfoExt  currentProductItem;
    private boolean delete_item;
    private boolean update_option;
    private HashMap<Integer, ImageView> imagesViewProducts;

    private double width_product, height_product, width_first_product_moment, 
            height_first_product_moment, width_product_moment, height_product_moment;
    private ItemService mItemService;
    private TicketService mTicketService;
    private int index_product ;
    private int max_items_products   ;

    private void addProAdditionelToOrder(boolean display_options) throws BasicException, URISyntaxException {
        if (display_options) {
            listChoiceSupplement = new ArrayList<>();
            buttonOptions = new HashMap<>();
            listProducts = new ArrayList<>();
        }
        listChoiceIngredient = new ArrayList<>();

        if (display_options && ((productCurrent.getIngredients().size() > 0 && !AppLocal.HIDE_INGREDIENTS_BORNE)
                || productCurrent.getSupplements().size() > 0)) {
            showNameProduct(productCurrent);
            showGridOption(source_product, productCurrent, null,false);
        } else {
            boolean additional_global = source_product.equals("global_additional"),
                    additional = source_product.equals("additional");
            try {
                addTicketLine(productCurrent, productCurrent.getPriceSell(), listChoiceSupplement, listChoiceIngredient,
                        listProducts, additional_global, additional,false, 0);
                mTicketService.checkPromotions(AppLocal.ticketBorne,AppLocal.ticketBorne.getType());
                if (additional_global) {
                    valider();
                } else {
                    loadPanier();
                    source_product = null;
                }
            } catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(), ex);
            }
        }
    }

    private EventHandler<ActionEvent> mEventHandlerCategoryAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxCategory mButtonSource = (ButtonBoxCategory) event.getSource();
            if (mButtonSource != null && mButtonSource.getCategoryInfo() != null) {
                try {
                    loadProductOfCategory(mButtonSource.getCategoryInfo());  
                } catch (Exception ex) {
                    LogToFile.log("severe",ex.getMessage(), ex);
                }
            }
        }
    };

   
    private EventHandler<ActionEvent> mEventHandlerProductAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            PaneProduct mButtonSource = (PaneProduct) event.getSource();
            if (mButtonSource != null && mButtonSource.getProduct() != null) {
                try {
                    ProductInfoExt product = mButtonSource.getProduct();
                   if(AppLocal.product_management)
                    product.setAdditional_sales(dlSales.getAdditionalSales(product.getID(), true));
                    ProductInfoExt product_order = (ProductInfoExt) product.clone();
                    chooseProduct(product_order);

                } catch (Exception ex) {
                    LogToFile.log("severe",ex.getMessage(), ex);
                }
            }
        }
    };

    private EventHandler<ActionEvent> mEventHandlerGroupeOptionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxGroupeOption mButtonSource = (ButtonBoxGroupeOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null) {
                try {
                    if (isLastOptionValid()) {
                        int index = (int) mButtonSource.getProperties().get("KEY_INDEX");
                        loadItemOption(mButtonSource.getmSupplementProduct());
                        indexAllG = index;
                        disableButton(indexAllG);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe",ex.getMessage(), ex);
                }
            }

        }
    };

    private EventHandler<ActionEvent> mEventHandlerPlatProductAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxPlatProduct mButtonSource = (ButtonBoxPlatProduct) event.getSource();
            if (mButtonSource != null && mButtonSource.getmCarteOrderInfo() != null) {
                try {

                    if (isLastOptionValid()) {
                        loadItemPlat(mButtonSource.getmCarteOrderInfo());
                        int index = (int) mButtonSource.getProperties().get("KEY_INDEX");
                        indexAllG = index;
                        disableButton(indexAllG);
                    }
                    
                } catch (Exception ex) {
                   LogToFile.log("severe",ex.getMessage(), ex);
                }
            }

        }
    };

    private EventHandler<ActionEvent> mEventHandlerOptionAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            PaneOption mButtonSource = (PaneOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null) {
                if (!update_option) {
                    chooseOption(mButtonSource.getOptionItem(), mButtonSource, mButtonSource.getmSupplementProduct());
                    main_pane.requestFocus();
                }
                update_option = false ;
            }
        }
    };

    private EventHandler<ActionEvent> mEventHandlerIngredientAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            PaneOption mButtonSource = (PaneOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getOptionItem() != null) {

                chooseIngredient(mButtonSource.getOptionItem(), mButtonSource,mButtonSource.getSubProduct());
            }
        }
    };

    private EventHandler<ActionEvent> mEventHandlerIngredientsAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxIngredients mButtonSource = (ButtonBoxIngredients) event.getSource();
            if (mButtonSource != null && mButtonSource.getIngredients() != null) {
                try {

                    if (isLastOptionValid()) {
                        int index = (int) mButtonSource.getProperties().get("KEY_INDEX");

                        loadItemIngredient(mButtonSource.getIngredients(),mButtonSource.getSubProduct());

                        indexAllG = index;
                        disableButton(indexAllG);

                    }
                } catch (Exception ex) {
                   LogToFile.log("severe",ex.getMessage(), ex);
                }
            }

        }
    };

    private EventHandler<ActionEvent> mEventHandlerItemMouse = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxItem mButtonSource = (ButtonBoxItem) event.getSource();
            if (mButtonSource != null && mButtonSource.getmProductInfoExt() != null
                    && mButtonSource.getmCarteOrderInfo() != null) {
                 if (!delete_item)
                   try {   
                  chooseItem(mButtonSource.getmProductInfoExt(), mButtonSource.getmCarteOrderInfo(),mButtonSource);
                   } catch (Exception ex) {
                   LogToFile.log("severe",ex.getMessage(), ex);
                }
                 delete_item = false ;
                
            }
        }
    };

    private EventHandler<ActionEvent> mEventHandlerdeleteItem = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxItem mButtonSource = (ButtonBoxItem) event.getSource();
            if (mButtonSource != null && mButtonSource.getmProductInfoExt() != null
                    && mButtonSource.getmCarteOrderInfo() != null && mButtonSource.getButtonItem() != null) {
                delete_item = true ;
                deleteItemWithDetail(mButtonSource.getmProductInfoExt(), mButtonSource.getmCarteOrderInfo(),mButtonSource.getButtonItem());
            }
        }
    };

    private EventHandler<ActionEvent> mEventHandlerLineAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxLine mButtonSource = (ButtonBoxLine) event.getSource();
            if (mButtonSource != null && mButtonSource.getLine() != null) {
                try {

                    showDetailLine(mButtonSource.getLine());
                } catch (Exception ex) {
                   LogToFile.log("severe",ex.getMessage(), ex);
                }

            }
        }
    };
    private void setNumberLineColumn( int size){
        if(!AppLocal.type_borne.equals("horizontal")){
            if(size <= 6){
                MAX_LINE_OPTION = 2;
                MAX_COLUMN_OPTION = 3 ;
            } else if(size <= 9){
                MAX_LINE_OPTION = 3;
                MAX_COLUMN_OPTION = 3 ; 
            } else if(size <= 12){
                MAX_LINE_OPTION = 3;
                MAX_COLUMN_OPTION = 4 ;
            } else { 
                MAX_LINE_OPTION = 4;
                MAX_COLUMN_OPTION = 5 ;
            }
        }
    }
    
    
    private boolean isLastOptionValid() throws BasicException {
        boolean validMin = true, validMax = true , validMaxPlat = true, validMinPlat= true;
        int max_products = 0 , min_products = 0;
        String oldtypeGroupe = allGroupe.get(indexAllG);
        SupplementProduct option = groupeOption.get(indexAllG);
        int id_carte  = (currentCarte != null) ? currentCarte.getId(): -1 ; 
        int id_product_item = (currentProductItem != null )?currentProductItem.getID():-1;
        int index_carte    = (currentCarte != null) ? currentCarte.getIndex_carte(): -1 ;
        String name_carte ="";
        if (oldtypeGroupe != null && oldtypeGroupe.equals("options") ) {
            if (option != null && option.getHas_options()) {
                int number = 0;
                for (OptionItemOrder supplement : listChoiceSupplement) {
                    if (supplement.getParent_supplement_id() == 0 ) {
                        if( supplement.getIdCarte() == id_carte && 
                                supplement.getIdProduct() == id_product_item 
                               && supplement.getIndex_carte() == index_carte){
                        SupplementItemInfo optionDB = dlSales.getSuppelementById(supplement.getSupplement());
                        if (optionDB.getId_supplement() == option.getiD()) {
                            number += supplement.getNumberOption();
                        }
                    }
                    }
                }
                if (number < option.getMin_options() && number < option.getItems().size()) {
                    validMin = false ;
                }
                if (number > option.getMax_options() ) {
                    validMax = false ;
                }

            }
        } else {
           if(!isProductItem && oldtypeGroupe != null && oldtypeGroupe.equals("plats")){
            CarteOrderInfo plat = groupePlat.get(indexAllG);
            if(plat != null ){ 
               name_carte = ( plat != null )? plat.getName() : "";
                int  number_carte = 1 ;
                System.out.println("+++++++++++++++ plat.getNumber_carte() : " +  plat.getNumber_carte());                 
                int number = 0;  
                for(ProductTicket item:listProducts){
                    if(item.getIdCarte() == plat.getId() && item.getIndex_carte() == plat.getIndex_carte()){
                        number ++ ;
                    }
                }
                if(number > number_carte) {
                    validMaxPlat = false ;
                    max_products = plat.getNumber_carte();
                }
                if(number < number_carte) {
                    validMinPlat = false ;
                    min_products = plat.getNumber_carte();
                }
            }
            }
        }

        if (!validMin) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de s\u00e9lectionner le nombre minimum " + option.getMin_options() + " de "
                    + "groupe d'options " + option.getName() + ".", 1500, NPosition.CENTER);
        }
        if (!validMax) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas d\u00e9passer le nombre maximum " + option.getMax_options() + " de "
                    + "groupe d'options " + option.getName() + ".", 1500, NPosition.CENTER);
        }
        if (!validMaxPlat) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas d\u00e9passer le nombre maximum " + max_products + " des produits.", 1500, NPosition.TOP_RIGHT);
        }
        if (!validMinPlat) {
            String  message_error = (name_carte != null && !name_carte.isEmpty())? "merci de s\u00e9lectionner un produit de " + name_carte + ".":"merci de s\u00e9lectionner le nombre minimum " + min_products + " des produits.";
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, message_error, 1500, NPosition.TOP_RIGHT);
        }

        return (validMin && validMax && validMaxPlat &&  validMinPlat);

    }

    private void postAddTicketLine() {
        showCategories();
        creating_order = false ;
        if (source_product != null && source_product.equals("global_additional")) {
            if (itemsGlobalAdditionnals.size() == 1) {
                valider();
            } else {
                loadPopUpAdditional(true, 0);
            }
        }
    }

    private void loadSubCategories(List<CategoryInfo> sub_categories, int size_category, int number_items) {
        boolean add_switch_button = number_items > max_items_products;
        int current_hour = new Date().getHours();
        for (CategoryInfo sub_category : sub_categories) {
            
           if(sub_category.isHas_display_time()  && 
           (current_hour < sub_category.getFirst_period() ||
           current_hour >= sub_category.getEnd_period() ))
               continue ;
            
            addPreviousButton(add_switch_button, height_product, width_product);
            ButtonBoxCategory btnSubCategory = new ButtonBoxCategory(sub_category, width_product, height_product, true);
            try {
                createPaneCategory(btnSubCategory, sub_category, true, size_category);
            } catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(), ex);
            }

            btnSubCategory.setOnAction(mEventHandlerCategoryAction);
            buttons_products.add(btnSubCategory);
            addNextButton(add_switch_button, height_product, width_product, number_items);
            index_product++;
        }
    }

    private void loadProducts(List<ProductInfoExt> products, int size_description, int size_product, int number_items, boolean product_moment, double size_best_sale) {
    
            double height = height_product;
            double width = width_product;
            int step_product = 0;
            boolean  second_product_moment = false;
            double percent_labeled_product = 0.8;
            boolean add_switch_button = number_items > max_items_products;
            // skip products outside their display hours
           int current_hour = new Date().getHours();
            for (ProductInfoExt product : products) {
                
                if(product.isHas_display_time()  && 
                 (current_hour < product.getFirst_period() ||
                current_hour >= product.getEnd_period() ))
                    continue ;
                boolean first_product_moment ;               
                if(product_moment && products.size() == 3 && step_product == 0){
                    width = width_first_product_moment;
                    height = height_first_product_moment;                   
                    percent_labeled_product = 0.6 ;
                    first_product_moment = true ;

                } else { 
                    first_product_moment = false ;
                    if(product_moment && products.size() == 3){
                        width = width_product_moment;
                        height = height_product_moment;
                        second_product_moment = true ;                        
                    } else {
                        width = width_product;
                        height = height_product;
                        second_product_moment = false ;
                        
                    }
                   
                }
                addPreviousButton(add_switch_button, height, width);
                mItemService.setPriceOfFirstSize(product,AppLocal.ticketBorne.getType());
                ImageView imageProduct = (imagesViewProducts.get(product.getID()) != null) ? imagesViewProducts.get(product.getID()) : null;
                String name_image = (product.isSold_out())?"sold_out":"available_caisse";
                boolean higher_price = product.isUse_points() && (AppLocal.currentCustomerLoyalty == null || (AppLocal.currentCustomerLoyalty != null && AppLocal.currentCustomerLoyalty.getPoints() < product.getPrice_point())) ;
                if(higher_price)
                   name_image = "higher_price"; 
              
                ImageView imageDisabeleProduct = getImage(height* 0.8, width* 0.8, name_image);               
                ImageView imageLabeledProduct = getImage(height* 0.8, width* percent_labeled_product, "labeled_product");               
                ImageView imageBestSale = getImage(height* size_best_sale, width* size_best_sale, "bast_sale");                           
                Button btnProduct = new PaneProduct().product(product).heightPane(height).widthPane(width)
                        .sizeProduct(size_product).sizeDescription(size_description).imageProduct(imageProduct).imageDisabeleProduct(imageDisabeleProduct).image_products_width(image_products_width).image_products_height(image_products_height)
                        .percents_height_image(percents_height_image).custome_shape_price(false).imageBestSale(imageBestSale).imageLabeledProduct(imageLabeledProduct)
                        .first_product_moment(first_product_moment).second_product_moment(second_product_moment).step_product(step_product).number_items(number_items).build();
                       
                btnProduct.setOnAction(mEventHandlerProductAction);
                buttons_products.add(btnProduct);
                step_product ++ ;
                addNextButton(add_switch_button, height, width, number_items);                
                index_product++;
            }
        
    }
       
  private void setImageHeader(){    
        String path = AppLocal.IMAGE_HEADER_BORNE;        
        double widthImage = AppVarUtils.getScreenDimension().getWidth() ;
        double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.1;      
        File image = null ;
        Image img_logo = null ;
         if(path != null && !path.isEmpty())
           image = m_FilerUtils.getFileFullPath("images/logos/"+path);
        if(image != null && image.exists()){
            img_logo = new Image(image.toURI().toString());
        }    
       if(img_logo != null ){
        
       image_header.setImage(img_logo);
           if(AppLocal.type_borne.equals("horizontal")){
               image_header.setFitHeight(heightImage);
           } else {
               image_header.setFitWidth(widthImage);
           }
           
            image_header.setPreserveRatio(true);
            image_header.setSmooth(true);
            image_header.setCache(true);       
       }
  
    }
    
    private void buildPaneAdditional(GridPane paneProduct){
                paneProduct.getChildren().clear();
                int j = 0;
                paneProduct.add((Button) paneProduct.getProperties().get("button"), 0, j++);
                if (!AppLocal.HIDE_NAME_PRODUCTS) {
                    paneProduct.add((Label) paneProduct.getProperties().get("name"), 0, j++);
                }
                paneProduct.add((GridPane) paneProduct.getProperties().get("pane_bottom_price"), 0, j++);
      
    }
    
    private void buildPaneAdditionalWithFooter(GridPane paneProduct){
                paneProduct.getChildren().clear();
                int j = 0;
                paneProduct.add((Button) paneProduct.getProperties().get("button"), 0, j++);
                if (!AppLocal.HIDE_NAME_PRODUCTS) {
                    paneProduct.add((Label) paneProduct.getProperties().get("name"), 0, j++);
                }
                paneProduct.add((GridPane) paneProduct.getProperties().get("pane_bottom_price"), 0, j++);
                paneProduct.add((GridPane) paneProduct.getProperties().get("footer"), 0, j);
      
    }

    private boolean isOptionFreeable(SupplementProduct groupeOption){
        if(!options_free_grouped)
           return (groupeOption.getOption_free() > groupeOption.getOption_free_tmp());
        else 
           return (groupeOption.isFree_able() && optionFreeGrouped > 0) ;
        
    } 
    
   private void incrementOptionFree(SupplementProduct groupOption, int number_free){
       if(options_free_grouped){
           optionFreeGrouped += number_free ;
       } else {
           groupOption.setOption_free_tmp(groupOption.getOption_free_tmp()-number_free);
       }
   }

   private void decrementOptionFree(SupplementProduct groupOption, int number_free){
       if(options_free_grouped){
           optionFreeGrouped -= number_free ;
       } else {  
           groupOption.setOption_free_tmp(groupOption.getOption_free_tmp()+number_free);
       }
   }
}
