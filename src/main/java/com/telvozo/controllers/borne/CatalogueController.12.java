package com.telvozo.controllers.borne;
import com.telvozo.components.LazyModal;
import com.telvozo.components.PaneOptionProduct;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
import javafx.scene.shape.Circle;
import javafx.stage.StageStyle;

public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    GridPane main_pane;
    @FXML
    Label price_product;
    @FXML
    GridPane pane_list_options_product;
    @FXML
    GridPane pane_previous_options_product;
    @FXML
    GridPane pane_next_options_product;
    @FXML
    Button button_previous_options_product;
    @FXML
    Button button_next_options_product;
    @FXML
    Label pic_product_grand;

    private JRootApp m_App;
    private Scene scene;

    private List<ProductInfoExt> listChoiceAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals;
    private List<OptionItemOrder> listChoiceSupplement;

    private List<Double> image_products_height;
    private List<Double> image_products_width;

    private ProductSizeInfo mProductSizeInfo;

    private CarteOrderInfo currentCarte;

    private LazyModal mLazyModalProduct = null;
    private EventHiddenModal mActionEventProduct = null;
    private String product_fxml = "/fx/templates/borne/popUp_detail_product.fxml";

    private LazyModal mLazyModalCancelOrder = null;
    private EventHiddenModal mActionEventCancelOrder = null;


    private HashMap<Integer, ImageView> imagesViewProducts;
    private HashMap<Integer, ImageView> imagesViewSubCategories;
    private double width_product;
    private double height_product;

    private List<Label> options_products;
    private int page_options_product;
    private int number_page_options_product;
    private List<GridPane> panes_options_product;
    private int MAX_LINE_OPTIONS_PRODUCT=2;
    private int MAX_COLUMN_OPTIONS_PRODUCT=4;
    
    private LazyModal mLazyModalAdditional = null;
    private EventHiddenModal mActionEventAdditional = null;
    private String additional_fxml = "/fx/templates/borne/popUp_Additional.fxml";
    private HashMap<String, ImageView> imagesViewItems;

    private double height_item_option;
    private List<ProductInfoExt> itemsAdditionnals;
    private boolean order_pending;
    private Image image_labeled_product;
    private double width_first_product_moment;
    private double height_first_product_moment;

    private HashMap<Integer, SoftReference> refCategories;
    private String text_color_categories_hex;    
    private TagInfo mTagInfo;

    private void decreaseNumberOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        int index = existOption(optionItem);
        int number_option = listChoiceSupplement.get(index).getNumberOption();
        if (number_option == 1) {
            deleteOption(optionItem, option, btnOption);
        } else {
            int number_free = listChoiceSupplement.get(index).getNumber_free();
            number_option--;
            listChoiceSupplement.get(index).setNumberOption(number_option);
            if (number_free > 0) {
                incrementOptionFree(option, 1);
                number_free--;
                listChoiceSupplement.get(index).setNumber_free(number_free);
                try {
                    calculFreeAfterDelete(option);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }
            //calcul price
            double price = optionItem.getPrice_order() * (listChoiceSupplement.get(index).getNumberOption() - listChoiceSupplement.get(index).getNumber_free());
            listChoiceSupplement.get(index).setPrice(price);
            btnOption.getProperties().replace("price", price);
            String name = optionItem.getName().toUpperCase();

            if (price == 0.0) {
                name += "\n Offert";
            }
            btnOption.getProperties().replace("name", name);
            btnOption.getProperties().replace("quantity", number_option);
        }
        printName();
        price_product.setText(printPrice());
        reloadPriceOptions(option);
    }

    public void loadProduct(final ProductInfoExt product, final boolean isProductItem) {
        try {
            mActionEventProduct = new EventHiddenModal() {
                Object[] result;

                @Override
                public void onHidden() {
                    main_pane.setEffect(null);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() { 
                                    validProduct(result);
                                }
                            });
                        }
                    }).start();
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        DetailProductController mController = (DetailProductController) mBuilder.getController();
                        result = mController.getResult();
                        mController = null;
                    }
                    onHidden();
                }
            };
            if (mLazyModalProduct == null) {
                mLazyModalProduct = new LazyModal(StageStyle.UNDECORATED, scene, product_fxml, new Dimension((int) (AppVarUtils.getScreenDimension().getWidth()*0.9), (int) (AppVarUtils.getScreenDimension().getHeight()*0.9)));
            }
            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalProduct.setEventHiddenModal(mActionEventProduct);
            if (image_labeled_product == null) {
                image_labeled_product = new Image(getClass().getResourceAsStream("/com/telvozo/images/labeled_product.gif"));
            }
            Image image_product = isProductItem ? getImageItemPlat(product, refPlatsOrigins) : getImageProduct(product, refProductsOrigins);
            mLazyModalProduct.load(product, refIngredient, image_product, refOptions, dlItems, isProductItem, currentCarte, image_labeled_product);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void reloadInfoSupplement(ProductInfoExt product) {
        if (product.getSupplements() != null) {
            for (SupplementProduct supplement : product.getSupplements()) {

                List<SupplementItemInfo> options = new ArrayList<SupplementItemInfo>();

                supplement.reloadInfoSize(mProductSizeInfo != null ? mProductSizeInfo.getName() : null);

                for (SupplementItemInfo item : supplement.getItems()) {
                    item.setPrice_order(item.getPriceOption(mProductSizeInfo != null ? mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));
                    
                    if (!product.isMany_size() || !item.isMany_size() || item.getPrice_order() != -1) {
                        options.add(item);
                    System.out.println("+++++++++++++++++ name " + item.getName() + " item price : " + item.getPrice_order());
                        for (GroupSubSupplementInfo group_sub_item : item.getGroupsSubSupplement()) {
                            for (SupplementItemInfo sub_item : group_sub_item.getSupplements()) {
                                sub_item.setPrice_order(sub_item.getPriceOption(mProductSizeInfo != null ? mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));
                            }
                        }
                    }
                }
                supplement.getItems().clear();
                supplement.setItems(options);
            }
        }
    }

    public void loadPopUpCancelOrder() {
        try {
            mActionEventCancelOrder = new EventHiddenModal() {
                boolean cancel_order;

                @Override
                public void onHidden() {
                    if (cancel_order) {
                        AppLocal.ticketBorne = null;
                        m_App.showBorne();
                        m_App.mMainController.startPlayer();
                    }
                    order_pending = true;
                    mLazyModalCancelOrder.destroyEvents();
                    mActionEventCancelOrder = null;
                    main_pane.setEffect(null);
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        PopUpCancelOrderBornecontroller mController = (PopUpCancelOrderBornecontroller) mBuilder.getController();
                        cancel_order = mController.isCancel_order();
                    }
                    onHidden();
                }
            };
            if (mLazyModalCancelOrder == null) {
                mLazyModalCancelOrder = new LazyModal(StageStyle.UNDECORATED, scene, "/fx/templates/borne/cancelOrder_page.fxml", new Dimension((int) (AppVarUtils.getScreenDimension().getWidth()*0.9), (int) (AppVarUtils.getScreenDimension().getHeight()*0.6)));
            }
            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalCancelOrder.setEventHiddenModal(mActionEventCancelOrder);
            mLazyModalCancelOrder.load();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

     private void selectCategory(Button buttonCategory){
        if(buttonCategory.getProperties().get("arcPane")!=null && buttonCategory.getProperties().get("arc")!=null){
            GridPane arcPane=(GridPane)buttonCategory.getProperties().get("arcPane");
            Circle arc=(Circle)buttonCategory.getProperties().get("arc");
            arcPane.getChildren().clear();
            arcPane.add(arc,0, 0);
        }
        if(buttonCategory.getProperties().get("nameCategory")!=null ){
            int size_text=12;
            if(buttonCategory.getProperties().get("textCategory")!=null){
                String textCategory=(String)buttonCategory.getProperties().get("textCategory");
                if(textCategory.length()>15){
                    size_text=9;
                }
            }
            Label nameCategory= (Label)buttonCategory.getProperties().get("nameCategory");
            System.out.println("+++++++++ text_color_categories_hex : "+text_color_categories_hex);
            nameCategory.setStyle("-fx-font-size: "+size_text+"pt; " +
                    "-fx-border-radius: 1em; " +
                    "-fx-background-radius: 1em; " +
                    "-fx-border-color: "+color_hex+"; " +
                    "-fx-padding: 0 0 0 0; " +
                    "-fx-text-fill: "+text_color_categories_hex+"; " +
                    "-fx-font-family : "+AppLocal.FONT_FAMILY_CATEGORIES+"; " +
                    "-fx-background-color: "+color_hex+";");

        }
    }
     
    private double getHeightOptionsProduct(){        
        return AppVarUtils.getScreenDimension().getHeight()*0.2*0.95;        
    }
    private double getWidthOptionsProduct(){        
        return AppVarUtils.getScreenDimension().getWidth()*0.6*0.9-30;        
    }
    
    private void showOptionsProducts(){
        int column_item,row_item;
        double max_line=MAX_LINE_OPTIONS_PRODUCT;
        panes_options_product=new ArrayList<GridPane>();
        if(options_products.size()>MAX_LINE_OPTIONS_PRODUCT*MAX_COLUMN_OPTIONS_PRODUCT){
            number_page_options_product=(int)Math.ceil(options_products.size()/(max_line*MAX_COLUMN_OPTIONS_PRODUCT));
        }else{
            number_page_options_product=1;
        }                
        for(int i=0;i<number_page_options_product;i++){
            panes_options_product.add(new GridPane());
            panes_options_product.get(i).setVgap(2);
            panes_options_product.get(i).setHgap(2);
            panes_options_product.get(i).setAlignment(Pos.CENTER);            
        }
        // fill each page row by row, moving to the next page once the grid is full
        int index_item=0;
        column_item=0;
        row_item=0;
        for(Label optionNode:options_products){
            panes_options_product.get(index_item).add(optionNode, column_item, row_item);
            if(column_item<MAX_COLUMN_OPTIONS_PRODUCT-1){
                column_item++;                
            }else{
                if(row_item<MAX_LINE_OPTIONS_PRODUCT-1){
                    row_item++;                    
                    column_item=0;
                }else{
                    index_item++;
                    row_item=0;
                    column_item=0;                    
                }
            }
        }
        pane_next_options_product.getChildren().clear();
        pane_list_options_product.getChildren().clear();
        pane_previous_options_product.getChildren().clear();
        if(number_page_options_product > 0){
            page_options_product = 0;
            pane_list_options_product.add(panes_options_product.get(page_options_product), 0, 0);
            if(number_page_options_product > 1){
                pane_next_options_product.add(button_next_options_product, 0, 0);
            }
        }
    }
    public void previousPageOptionsProduct(){
        if(page_options_product>0){
            page_options_product--;
            pane_list_options_product.getChildren().clear();            
            pane_list_options_product.add(panes_options_product.get(page_options_product), 0, 0);
            pane_next_options_product.getChildren().clear();            
            pane_next_options_product.add(button_next_options_product, 0, 0);
            if(page_options_product==0){
                pane_previous_options_product.getChildren().clear();
            }else{
                pane_previous_options_product.getChildren().clear();
                pane_previous_options_product.add(button_previous_options_product, 0, 0);
            }
        }                
    }
    public void nextPageOptionsProduct(){
        if(page_options_product<number_page_options_product-1){
            page_options_product++;
            pane_list_options_product.getChildren().clear();            
            pane_list_options_product.add(panes_options_product.get(page_options_product), 0, 0);    
            pane_previous_options_product.getChildren().clear();
            pane_previous_options_product.add(button_previous_options_product, 0, 0);        
            if(page_options_product==number_page_options_product-1){
                pane_next_options_product.getChildren().clear();
            }else{
                pane_next_options_product.getChildren().clear();
                pane_next_options_product.add(button_next_options_product, 0, 0);
            }
        }                
    }
    

    

    private void setImageProductGrand(ProductInfoExt product){
        Image image_product=getImageProduct(product,  "_256px");
        double heightImage=AppVarUtils.getScreenDimension().getHeight()*0.18;
        if(image_product!=null){
            ImageView iv2 = new ImageView();
            iv2.setImage(image_product);
            iv2.setFitHeight(heightImage);
            iv2.setPreserveRatio(true);
            iv2.setSmooth(true);
            iv2.setCache(true);
            pic_product_grand.setGraphic(iv2);
        }else{
            pic_product_grand.setGraphic(null);
        }
    }

    private void addNameItem(ProductTicket item){
        if(imagesViewItems.get(item.getIDItem())!=null){            
            ImageView image_plat=imagesViewItems.get(item.getIDItem());            
            Label labelOptionProduct=new PaneOptionProduct().quantity(item.getNumberProduct())                    
                    .widthPane(getWidthOptionsProduct()/MAX_COLUMN_OPTIONS_PRODUCT)
                    .imageOption(image_plat)
                    .heightPane(height_item_option).build();
            options_products.add(labelOptionProduct);            
        }        
    }
    
    private void loadImagesProducts(List<ProductInfoExt> products, List<CategoryInfo> sub_categories, boolean product_moment, String sizeImage) {
        double percent_height_image=AppLocal.HIDE_NAME_PRODUCTS?(products.size()<=2?0.85:0.9):(products.size()<=2?0.85:0.75);
        double heightImage = height_product * percent_height_image;
        double widthImageProduct = products.size() + sub_categories.size() > 6 && AppLocal.LATERAL_BAR || products.size() > 12 && !AppLocal.LATERAL_BAR ? width_product : width_product * 0.9;
        double widthImage = widthImageProduct;
        int step_product=0;

        double percent_width=1.0;
        if(products.size()<=2)
            percent_width-=0.1;
        for (ProductInfoExt product : products) {
            Image imageProduct = sizeImage != null && !sizeImage.isEmpty() ? getImageProduct(product, sizeImage) : getImageProduct(product, refProductsOrigins);
            if(product_moment && products.size()==3 && step_product==0){
                widthImage = width_first_product_moment*0.7;                
            }else if (product.getPath() == null) {
                widthImage = widthImageProduct * 0.9;
            } else {
                if (imageProduct.getHeight() == imageProduct.getWidth()) {
                    widthImage = widthImageProduct * 0.85;
                } else {
                    widthImage = widthImageProduct;
                }
            }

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
            image_products_height.add(imageView.getBoundsInLocal().getHeight());
            image_products_width.add(imageView.getBoundsInLocal().getWidth());
            imagesViewProducts.put(product.getID(), imageView);            
            if(product_moment && products.size()==3){
                if(step_product==0){                    
                    double new_height=imageView.getBoundsInLocal().getHeight()/percent_height_image;   
                    height_first_product_moment=new_height<height_first_product_moment?height_first_product_moment:new_height;
                }
            }
            step_product++;
        }
        for (CategoryInfo sub_category : sub_categories) {
            Image imageSubCategory= mImagesUtils.getImageCategory(sub_category, refCategories, sizeImage);
            ImageView imageView = new ImageView();
            imageView.setImage(imageSubCategory);
            if (AppLocal.type_borne.equals("horizontal")) {
                imageView.setFitHeight(heightImage);
            } else {
                imageView.setFitWidth(widthImage * 0.9);
            }
            imageView.setPreserveRatio(true);
            imageView.setSmooth(true);
            imageView.setCache(true);

            image_products_height.add(imageView.getBoundsInLocal().getHeight());
            image_products_width.add(imageView.getBoundsInLocal().getWidth());
            imagesViewSubCategories.put(sub_category.getID(), imageView);
        }
        if (AppLocal.type_borne != null) {
            if (AppLocal.type_borne.equals("horizontal")) {  
                if (image_products_width.size() > 0) {
                    width_product = getMax(image_products_width);
                    width_product = width_product < getMinWidthProduct()?getMinWidthProduct():width_product;
                }
            } else {
                if (image_products_height.size() > 0) {
                    height_product = getMax(image_products_height)/percent_height_image;
                    height_product = height_product < getMinHeightProduct(product_moment)?getMinHeightProduct(product_moment):height_product;
                }
            }
        }
    }
    private void loadPopUpAdditional(final boolean global_additional_sales,int index_line) {    
        try {
            mActionEventAdditional = new EventHiddenModal() {
                Object[] result;

                @Override
                public void onHidden() {
                    main_pane.setEffect(null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    postAddAdditionalSales(result, global_additional_sales);
                                    mLazyModalAdditional.destroyEvents();
                                    mActionEventAdditional = null;
                                }
                            });
                        }
                    }).start();
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        ProductAdditionalController mController = (ProductAdditionalController) mBuilder.getController();
                        result = mController.getResult();
                        mController = null;
                    }
                    onHidden();
                }
            };
            List<ProductInfoExt> items=global_additional_sales?itemsGlobalAdditionnals:itemsAdditionnals;
            int width=items.size()<=4?(int) (AppVarUtils.getScreenDimension().getWidth()*0.8):(int) (AppVarUtils.getScreenDimension().getWidth() * 0.9);
            int height=items.size()<=4?(int) (AppVarUtils.getScreenDimension().getHeight()*0.7):(int) (AppVarUtils.getScreenDimension().getHeight() * 0.9);
            if (mLazyModalAdditional == null) {                
                mLazyModalAdditional = new LazyModal(StageStyle.UNDECORATED, scene, additional_fxml, new Dimension(width, height));
            }else{
                mLazyModalAdditional.setmDimension(new Dimension(width, height));
            }
            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalAdditional.setEventHiddenModal(mActionEventAdditional);
            
            mLazyModalAdditional.load(global_additional_sales,items,dlSales,dlItems,refProducts,listChoiceAdditionnals,index_line,mTagInfo,refTags);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }   
    }

}
