package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class CatalogueController extends AbstractController implements PropertyChangeListener {
    
    @FXML GridPane pane_preview_categories;
    @FXML GridPane list_categories;
    @FXML GridPane pane_next_categories;
    @FXML Button btn_categories_previous;
    @FXML Button btn_categories_next;
    
    @FXML GridPane list_products;

    @FXML GridPane pane_items_option;
    @FXML GridPane pane_previous_item;
    @FXML GridPane list_items;
    @FXML GridPane pane_next_item;

    @FXML GridPane scroll_additional;
    @FXML GridPane pane_preview_additional;
    @FXML GridPane list_additional;
    @FXML GridPane pane_next_additional;
    @FXML Button btn_additional_next; 
    @FXML Button btn_additional_previous;
    
    @FXML GridPane pane_previous_goption;
    @FXML Button btn_goption_previous;    
    @FXML GridPane list_goptions;
    @FXML GridPane pane_next_goption;
    @FXML Button btn_goption_next;
    @FXML GridPane first_pane_option;
    

    private double height_header;

    private HashMap<Integer,String> firstElementOfPage;
    private HashMap<Integer,SupplementProduct> firstGOptions;

    private HashMap<Integer,CarteOrderInfo> firstPlat;
    private int indexAllG;
    private List<ProductInfoExt> listChoiceAdditionnals;
    private int pageGO;
    private int rowSupported;

    private List<Double> image_additionnal_height;
    private List<Double> image_plats_height;

    private List<Double> image_additionnal_width;
    private List<Double> image_plats_width;

    private int numberPageGO;
    private GridPane [ ] panesGO;

    private GridPane [ ] pane_products;
    private GridPane [ ] pane_categories;
    private int number_pages_products;
    private int number_pages_categories;
    private int page_product;
    private int page_categories;
    private int page_item;
    private GridPane [ ] pane_additionnals;
    private int number_page_additionnal;
    private int page_additionnal;
    
    private int MAX_LINE_PRODUCT;
    private int MAX_COLUMN_PRODUCT;
    private int MAX_LINE_ADDITIONNAL;
    private int MAX_COLUMN_ADDITIONNAL;
    private int MAX_LINE_CATEGORY;
    private int MAX_COLUMN_CATEGORY;
    
    private int price_position;
    private HashMap<Integer,Pos> price_positions;

    private void addImageAdditional(ProductInfoExt product, Button btnProdcut,GridPane paneProduct,Label priceProduct,GridPane pane_footer,double heightPrice) {
        
        double widthImage = paneProduct.getPrefWidth();
        double heightImage= (AppLocal.HIDE_NAME_PRODUCTS) ? paneProduct.getPrefWidth() * 0.70 : paneProduct.getPrefWidth() * 0.6;
        Image image_additional = getImageProduct(product,"_256px");
        GridPane pane_bottom_price = new GridPane();
        pane_bottom_price.setPrefWidth(widthImage);
        pane_bottom_price.setPrefHeight(heightPrice);
        pane_bottom_price.setAlignment(price_positions.get(price_position));
        pane_bottom_price.add(priceProduct,0,0);
        Label labelImage = new Label();
        labelImage.setPrefWidth(widthImage);
        labelImage.setPrefHeight(btnProdcut.getPrefHeight());
        btnProdcut.setGraphic(labelImage);
        Label nameProduct = new Label(product.getName().toUpperCase());
        nameProduct.setPrefWidth(widthImage);
        nameProduct.setPrefHeight(paneProduct.getPrefHeight() * 0.125);
        nameProduct.setAlignment(Pos.CENTER);

        if(image_additional != null) {
            ImageView image_back = new ImageView();
            image_back.setImage(image_additional);
            if(AppLocal.type_borne.equals("horizontal")) {
                image_back.setFitHeight(heightImage);
            } else {
                image_back.setFitWidth(widthImage);
            }
            pane_bottom_price.setPrefWidth( image_back.getBoundsInLocal().getWidth());
            image_back.setPreserveRatio(true);
            image_back.setSmooth(true);
            image_back.setCache(true);
            labelImage.setGraphic(image_back);
            image_additionnal_height.add(image_back.getBoundsInLocal().getHeight());
            image_additionnal_width.add(image_back.getBoundsInLocal().getWidth());
        }
        int j=0;
        paneProduct.add(btnProdcut,0,j++);
        if(!AppLocal.HIDE_NAME_PRODUCTS) paneProduct.add(nameProduct,0,j++);
        paneProduct.add(pane_bottom_price,0,j++);
        paneProduct.add(pane_footer,0,j);

        paneProduct.getProperties().put("button",btnProdcut);
        paneProduct.getProperties().put("name",nameProduct);
        paneProduct.getProperties().put("footer",pane_footer);
        paneProduct.getProperties().put("price",priceProduct);
        paneProduct.getProperties().put("pane_bottom_price",pane_bottom_price);
    }

    private void selectLabelItem(Label labelText) {
        int number_black=0;
        for(String styleClas : labelText.getStyleClass()) {
            if(styleClas.equals("text-black"))number_black++;
        }
        for(int i=0 ; i<number_black ; i++) {
            labelText.getStyleClass().remove("text-black");
        }
        labelText.getStyleClass().add("text-white");
    }

    private void deselectLabelItem(Label labelText) {
        int number_white=0;
        for(String styleClas : labelText.getStyleClass()) {
            if(styleClas.equals("text-white"))number_white++;
        }
        for(int i=0 ; i<number_white ; i++) {
            labelText.getStyleClass().remove("text-white");
        }
        labelText.getStyleClass().add("text-black");
    }

    public void nextPageGroupe() {
        if (pageGO < (numberPageGO - 1)) {

            pageGO++;
            try {
                loadFirst(firstElementOfPage.get(pageGO));
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            list_goptions.getChildren().clear();
            list_goptions.add(panesGO[pageGO], 0, 0);
            indexAllG = rowSupported * pageGO;
            disableButton(indexAllG);

            //GESTION DES BTNs
            pane_previous_goption.getChildren().clear();
            pane_previous_goption.add(btn_goption_previous,0,0);
            if (pageGO == numberPageGO - 1) {
                pane_next_goption.getChildren().clear();

            } else {
                pane_next_goption.getChildren().clear();
                pane_next_goption.add(btn_goption_next,0,0);
                
            }
        }
    }
    
    private boolean isFirst_Plat(CarteOrderInfo plat){
        boolean found = false;
        for (CarteOrderInfo value : firstPlat.values()) {
            if (value.getId() == plat.getId()) {
                found = true;
                break;
            }
        }

        return found;
    }

    private boolean isFirst_GOptions(SupplementProduct option){
        boolean found = false;
        for (SupplementProduct value : firstGOptions.values()) {
            if (value.getiD() == option.getiD()) {
                found = true;
                break;
            }
        }
        return found;
    }
    private double getNewPosition() {
        double position = this.height_header;
        position += (AppVarUtils.getScreenDimension().getHeight() * 0.69) / 2;
        return position;
    }

    private double getHeight_Category() {
        return AppVarUtils.getScreenDimension().getHeight() * 0.72;
    }

    private double getWidth_Category() {
        return AppVarUtils.getScreenDimension().getWidth();
    }

    private double getHeight_Product(boolean product_moment) {
        if(product_moment) {
            return (AppVarUtils.getScreenDimension().getHeight() * 0.72 * 0.95) - 50;
        } else {
            return (AppVarUtils.getScreenDimension().getHeight() * 0.72 * 0.95) - 50;
        }
    }

    private double getWidth_Product() {
        if(AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
            return (AppVarUtils.getScreenDimension().getWidth()* 0.775 * 0.93) - 20;
        }
        return AppVarUtils.getScreenDimension().getWidth() - 20 ;
    }
    
    private double getMinWidthCategory() {
        return getWidth_Category() / this.MAX_COLUMN_CATEGORY ;
    }
    
    private double getMinHeightCategory() {
        return getHeight_Category() / this.MAX_LINE_CATEGORY ;
    }
    
    private double getMinWidthProduct() {
        return getWidth_Product() / this.MAX_COLUMN_PRODUCT ;
    }
    
    private double getMinHeightProduct(boolean product_moment) {
        return getHeight_Product(product_moment) / this.MAX_LINE_PRODUCT ;
    }

    private double getMinWidthAditionnal() {
        return getWidth_additionnals() / this.MAX_COLUMN_ADDITIONNAL;
    }
    
    private double getMinHeightAdditionnal() {
        return getHeight_additionnals() / this.MAX_LINE_ADDITIONNAL;
    }
    
    private double getHeight_additionnals() {
        return (AppVarUtils.getScreenDimension().getHeight() * 0.75) * 0.9;
    }
    
    private double getHeight_groupeOptions() {
        return (AppVarUtils.getScreenDimension().getHeight() * 0.7)* 0.1;
    }

    public void lastPaneProduct() {
        if(page_product > 0) {
            page_product--;
            list_products.getChildren().clear();
            list_products.add(pane_products[page_product],0, 0);
        }
    }

    public void nextPageProduct() {
        if(page_product < number_pages_products - 1) {
            page_product++;
            list_products.getChildren().clear();
            list_products.add(pane_products[page_product],0, 0);
        }
    }

    public void lastPaneCategory() {
        if(page_categories > 0) {
            page_categories--;
            list_categories.getChildren().clear();
            list_categories.add(pane_categories[page_categories],0,0);
            //BTN
            pane_next_categories.getChildren().clear();
            pane_next_categories.add(btn_categories_next,0,0);
            if(page_categories == 0){
                pane_preview_categories.getChildren().clear();
            } else {
                pane_preview_categories.getChildren().clear();
                pane_preview_categories.add(btn_categories_previous,0,0);
            }
        }
    }
    public void nextPageCategory() {
        if(page_categories < number_pages_categories - 1) {
            page_categories++;
            list_categories.getChildren().clear();
            list_categories.add(pane_categories[page_categories],0,0);
            //BTN
            pane_preview_categories.getChildren().clear();
            pane_preview_categories.add(btn_categories_previous,0,0);
            if(page_categories == number_pages_categories - 1){
                pane_next_categories.getChildren().clear();
            } else {
                pane_next_categories.getChildren().clear();
                pane_next_categories.add(btn_categories_next,0,0);
            }
        }
    }

    private void showItems(List<Button> items, double height_button, double width_button) {
        this.rangeOption(items, height_button,width_button,this.getHeight_itemsOptions(),this.getWidth_itemsOptions());
        
        pane_items_option.getChildren().clear();
        list_items.getChildren().clear();
        pane_previous_item.getChildren().clear();
        pane_next_item.getChildren().clear();
        if(number_page_item > 0) {
            page_item = 0;
            list_items.add(this.pane_items[page_item],0,0);
            pane_items_option.add(this.first_pane_option,0,0);
            pane_items_option.add(this.list_items,0,1);
        }
    }

    public void lastPaneItem() {
        if(page_item > 0) {
            page_item--;
            list_items.getChildren().clear();
            list_items.add(this.pane_items[page_item],0,0);
        }
    }

    public void nextPageItem() {
        if(page_item < number_page_item - 1) {
            page_item++;
            list_items.getChildren().clear();
            list_items.add(this.pane_items[page_item],0,0);
        }
    }
    
    private void removeLine_dessert(ProductInfoExt product) {
        if(indice_line_dessert(product.getID()) != -1) {
            TicketLineInfo  line = AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID()));
            AppLocal.ticketBorne.getLines().remove(line);
            loadPanier();
        }
    }

    private void removeDessert(TicketLineInfo line) {
        if(line.getId_dessert() != -1) {
            listChoiceAdditionnals.remove(existAdditionnal(line.getId_dessert()));
        }
    }

    public void lastPaneAdditionnal() {
        if(page_additionnal > 0) {
            page_additionnal--;
            list_additional.getChildren().clear();
            list_additional.add(pane_additionnals[page_additionnal],0,0);
            //BTN
            pane_next_additional.getChildren().clear();
            pane_next_additional.add(btn_additional_next,0,0);
            if(page_additionnal == 0){
                pane_preview_additional.getChildren().clear();
            } else {
                pane_preview_additional.getChildren().clear();
                pane_preview_additional.add(btn_additional_previous,0,0);
            }
        }
    }

    public void nextPageAdditionnal() {
        if(page_additionnal < number_page_additionnal - 1) {
            page_additionnal++;
            list_additional.getChildren().clear();
            list_additional.add(pane_additionnals[page_additionnal],0,0);
            //BTN
            pane_preview_additional.getChildren().clear();
            pane_preview_additional.add(btn_additional_previous,0,0);
            if(page_additionnal == number_page_additionnal - 1){
                pane_next_additional.getChildren().clear();
            } else {
                pane_next_additional.getChildren().clear();
                pane_next_additional.add(btn_additional_next,0,0);

            }
        }
    }

    private void showAdditionnal(List<GridPane> items, double height_pane, double width_button) {
        double height_additionnals = getHeight_additionnals();
        double max_lines = (int) Math.round(height_additionnals / height_pane);
        int buttons_of_line = (int) (getWidth_additionnals() / width_button);
        buttons_of_line = (buttons_of_line > MAX_COLUMN_ADDITIONNAL) ? MAX_COLUMN_ADDITIONNAL : buttons_of_line;
        this.number_page_additionnal = (int) Math.ceil(items.size() / (max_lines * buttons_of_line));
        this.pane_additionnals = new GridPane[ number_page_additionnal ];

        //INIT PANES
        for (int i = 0; i < number_page_additionnal; i++) {
            this.pane_additionnals[i] = new GridPane();
            this.pane_additionnals[i].setVgap(5);
            this.pane_additionnals[i].setHgap(5);
            this.pane_additionnals[i].setAlignment(Pos.CENTER);
            this.pane_additionnals[i].getStyleClass().add("bg-white");
        }

        int index_additionnal = 0;
        int column_additionnal = 0;
        int row_additionnal = 0;


        for(GridPane paneItem : items) {
            this.pane_additionnals[index_additionnal].add(paneItem,column_additionnal,row_additionnal);

            if (column_additionnal < buttons_of_line - 1) {
                column_additionnal++;
            } else {
                if (row_additionnal < max_lines - 1) {
                    row_additionnal++;
                    column_additionnal = 0;
                } else {
                    index_additionnal++;
                    row_additionnal = 0;
                    column_additionnal = 0;
                }
            }
        }
        
        scroll_additional.getChildren().clear();
        list_additional.getChildren().clear();
        if(number_page_additionnal > 0) {
            page_additionnal = 0;
            list_additional.add(this.pane_additionnals[page_additionnal],0,0);
            if(number_page_additionnal <= 1) { 
                scroll_additional.add(list_additional,0,0);
            } else {
                pane_preview_additional.getChildren().clear();
                pane_next_additional.getChildren().clear();
                pane_next_additional.add(btn_additional_next,0,0);
                pane_preview_additional.getChildren().clear();
                scroll_additional.add(pane_preview_additional,0,0);
                scroll_additional.add(list_additional,0,1);
                scroll_additional.add(pane_next_additional,0,2);
            }
        }
    }

    public void lastPageGroupe() {
        if (pageGO > 0) {
            pageGO--;
            try {
                loadFirst(firstElementOfPage.get(pageGO));
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            list_goptions.getChildren().clear();
            list_goptions.add(panesGO[pageGO], 0, 0);
            indexAllG = rowSupported * pageGO;
            //GESTION DES BTNs
            pane_next_goption.getChildren().clear();
            pane_next_goption.add(btn_goption_next,0,0);
            if(pageGO == 0){
                pane_previous_goption.getChildren().clear();
            } else {
                pane_previous_goption.getChildren().clear();
                pane_previous_goption.add(btn_goption_previous,0,0);
            }
        }
    }

    private double getWidth_goptions() {
        return AppVarUtils.getScreenDimension().getWidth() - 100;
    }

    private void addImageUpdate(Button btnItem, OptionItemOrder optionItem, int index) {

        String nameOption = (optionItem.getNumberOption() > 1)?optionItem.getNumberOption() + " " + optionItem.getNameSupplement().toUpperCase() : optionItem.getNameSupplement().toUpperCase() ;
        boolean existImage = false;
        double heightImage = (btnItem.getPrefHeight())*0.7*0.8;
        double widthImage = (btnItem.getPrefWidth())*0.8;
        Label nameCategory = null;
        String resized_path = null;
        if(optionItem.getPath() != null && !optionItem.getPath().isEmpty()) {
            String name = optionItem.getPath().replaceFirst("[.][^.]+$", "");
            String ext = optionItem.getPath().substring(optionItem.getPath().lastIndexOf(".") + 1);
            resized_path = name + "_256px" + "." + ext;
        }
        Image image_option = getImageOption(optionItem.getSupplement(),optionItem.getPath(),resized_path);
        if(image_option != null) {
            ImageView iv2 = new ImageView();
            iv2.setImage(image_option);
            if(AppLocal.type_borne.equals("horizontal")) {
                iv2.setFitWidth(widthImage);
            } else {
                iv2.setFitWidth(widthImage);
            }
            iv2.setPreserveRatio( true );
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnItem.getPrefHeight());
            paneName.setPrefWidth(btnItem.getPrefWidth());
            nameCategory =  new Label(nameOption);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage,0,0);
            paneName.add(nameCategory,0,1);
            btnItem.getProperties().put("image", labelImage);
            btnItem.getProperties().put("label", nameCategory);
            btnItem.setGraphic(paneName);
            image_option_heights.add(iv2.getBoundsInLocal().getHeight());
            existImage = true;
        }
        if(!existImage) {
            btnItem.setText(nameOption.toUpperCase());
            btnItem.setWrapText(true);
        }
    }

    private void addImagePlatUpdate(Button btnIngredient, ProductTicket item) {
        String full_name_item = (item.getNumberProduct() > 1) ? item.getNumberProduct() + " " + item.getNameProduct() : item.getNameProduct();
        String nameItem = full_name_item.toUpperCase();
        boolean existImage = false;
        double heightImage = (btnIngredient.getPrefHeight())*0.7*0.8;
        double widthImage = (btnIngredient.getPrefWidth())*0.8;
        File image = null;
        Image image_plat = null;
        if(refPlats.containsKey(item.getIdProduct()) && refPlats.get(item.getIdProduct()) != null){
            image_plat = (Image) refPlats.get(item.getIdProduct()).get();
        }
        if(image_plat == null) {
            if(item.getPath() != null) {
                image = m_FilerUtils.getFileFullPath("images/products/" + item.getPath());
            }
            if((image != null) && image.exists()) {
                image_plat = new Image(image.toURI().toString());
                if(!refPlats.containsKey(item.getIdProduct())){
                    refPlats.put(item.getIdProduct(),new SoftReference<>(image_plat));
                } else if(refPlats.get(item.getIdProduct()) == null){
                    refPlats.replace(item.getIdProduct(),new SoftReference<>(image_plat));
                }
            }
        }
        if(image_plat != null) {
            ImageView iv2 = new ImageView();
            iv2.setImage(image_plat);
            if(AppLocal.type_borne.equals("horizontal")) {
                iv2.setFitWidth(widthImage);
            } else {
                iv2.setFitWidth(widthImage);
            }
            iv2.setPreserveRatio( true );
            iv2.setSmooth(true);
            iv2.setCache(true);
            GridPane paneName = new GridPane();
            paneName.setPrefHeight(btnIngredient.getPrefHeight());
            paneName.setPrefWidth(btnIngredient.getPrefWidth());
            Label nameCategory =  new Label(nameItem);
            nameCategory.getStyleClass().add("padding-1");
            nameCategory.getStyleClass().add("text-black");
            nameCategory.setAlignment(Pos.CENTER);
            nameCategory.setWrapText(true);
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(iv2);
            nameCategory.setPrefHeight(paneName.getPrefHeight() * 0.3);
            nameCategory.setPrefWidth(paneName.getPrefWidth());
            labelImage.setPrefHeight(paneName.getPrefHeight() * 0.7);
            labelImage.setPrefWidth(paneName.getPrefWidth());
            paneName.add(labelImage,0,0);
            paneName.add(nameCategory,0,1);
            btnIngredient.setGraphic(paneName);
            image_plats_height.add(iv2.getBoundsInLocal().getHeight());
            image_plats_width.add(iv2.getBoundsInLocal().getWidth());
            existImage = true;
        }
        if(!existImage) {
            btnIngredient.setText(nameItem.toUpperCase());
        }

    }

}
