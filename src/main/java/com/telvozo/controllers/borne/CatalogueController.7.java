package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.PaneOption;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.components.views.ButtonBoxItem;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class CatalogueController extends AbstractController implements PropertyChangeListener {



    @FXML
    ImageView pic;
    @FXML
    ImageView pic_additional;





    @FXML
    Label name_product;

    @FXML
    Label price_product;




    @FXML
    GridPane pane_previous_goption;


    @FXML
    GridPane list_goptions;


    @FXML
    GridPane pane_groupe_option_1;

    @FXML
    GridPane pane_next_goption;


    @FXML
    Button btn_goption_next;


    @FXML
    Label info_group_option;


    @FXML
    StackPane stackPane_list_goptions;

    @FXML
    Label price_old_product;


    private double height_header;



    private String firstElement;
    private TicketLineInfo currentLine;
    private  HashMap<Integer,String> firstElementOfPage;
    private  HashMap<Integer,SupplementProduct> firstGOptions;

    private  HashMap<Integer,CarteOrderInfo> firstPlat;
    private  HashMap<Integer,Button> goButtons;
    private   HashMap<Integer,Integer> options_pages;

    private  HashMap<String,Button> platButtons;



    private HashMap<Integer,String> allGroupe;
    private int indexAllG;


    private ButtonBoxIngredients btnGIngredient;
    private ProductInfoExt productCurrent;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ProductTicket> listProducts;


    private int pageGO;

    private int indexGroupe;
    private int rowSupported;

    private String source_product;

    private boolean update;
    private List<Double> image_goption_width;


    private List<Button> buttonPlats;
    private int numberPageGO;
    private GridPane[] panesGO;
    private List<PhotoDispaly> photosPub;





    private int rowGO = 0;
    private int indexGO = 0;
    private int step = 1;

    private CarteOrderInfo currentCarte;
    private boolean isProductItem;
    private ProductInfoExt currentProductItem;
    private HashMap<String,Integer> plats_pages;
    private HashMap<String,Button> subProductButtons;
    private HashMap<Integer,ProductInfoExt> firstSubProduct;
    private double height_product_item;
    private double width_product_item;
    private HashMap<Integer,ImageView> imagesViewProductItems;

    private void loadItemPlat(CarteOrderInfo plat) throws BasicException {
        info_group_option.setText("");

        deselectButton(btnGIngredient);

        deselectBtnOption();
        deselectBtnSubProducts();

        deselectBtnPlat();

        boolean first_plat = isFirst_Plat(plat);

        selectButton(platButtons.get(plat.getKeyComposed()), first_plat);



        height_product_item = AppLocal.type_borne.equals("horizontal") ? getHeight_itemsOptions() * 0.80 : getHeight_itemsOptions() / 2 ;
        width_product_item = AppVarUtils.getScreenDimension().getWidth() / 5;

        buttonPlats.clear();
        int number_items = plat.getItems().size();


        if (!(AppLocal.type_borne.equals("horizontal"))) {

            //For vertical
            if (number_items <= 6) {
                MAX_LINE_OPTION = 2;
                MAX_COLUMN_OPTION = 3;
            } else if (number_items <= 9) {
                MAX_LINE_OPTION = 3;
                MAX_COLUMN_OPTION = 3;

            } else if (number_items <= 12) {
                MAX_LINE_OPTION = 3;
                MAX_COLUMN_OPTION = 4;
            } else {
                MAX_LINE_OPTION = 4;
                MAX_COLUMN_OPTION = 5;

            }
        }


        loadImagesProductsItems(plat.getItems());

        double height_items =getHeight_itemsOptions();
        double width_item = getWidth_itemsOptions();

        buttons_of_line_options = (int) (width_item / width_product_item);
        buttons_of_line_options = (buttons_of_line_options > MAX_COLUMN_OPTION) ? MAX_COLUMN_OPTION : buttons_of_line_options;

        max_lines_options = (int) Math.round(height_items / height_product_item);
        max_items = (int) max_lines_options * buttons_of_line_options;


        index_item = 0;

        boolean add_switch_button = number_items > max_items;


        for(ProductInfoExt item : plat.getItems()) {

            addPreviousButtonItems(add_switch_button,height_product_item,width_product_item,buttonPlats);


            String nameItem = item.getName();
            if (item.getPriceSell() > 0) {
                nameItem += "\n" + Formats.CURRENCY.formatValue(item.getPriceSell());
            }

            ButtonBoxItem btnItem = new ButtonBoxItem(item, plat, width_product_item, height_product_item);


            try {
                ImageView imageProductItem = imagesViewProductItems.get(Integer.valueOf(item.getID())) != null ? imagesViewProductItems.get(Integer.valueOf(item.getID())) : null;

                addImagePlat(btnItem, item, plat, imageProductItem);

            } catch (Exception ex) { LogToFile.log("severe", ex.getMessage(), ex); }



            if (existItem(item,plat) != -1)
                selectItem(btnItem);
            else
                deselectItem(btnItem);

            btnItem.setOnAction(mEventHandlerItemMouse);
            buttonPlats.add(btnItem);

            addNextButtonItems(add_switch_button,height_product_item,width_product_item,number_items,buttonPlats);


            index_item++;
        }

        showItems(buttonPlats,height_product_item,width_product_item);
    }

    private void loadItemIngredient(List<SupplementItemInfo> ingredients, ProductInfoExt sub_product) throws BasicException {
        info_group_option.setText("");

        deselectBtnSubProducts();

        if (sub_product == null) {

            String first = (String) btnGIngredient.getProperties().get("first");

            if (first != null && first.equals("yes"))
                selectButton(btnGIngredient, true);
            else
                selectButton(btnGIngredient, false);
        }
        else {

            deselectButton(btnGIngredient);

            boolean first_option = isFirst_SubProduct(sub_product);

            selectButton(subProductButtons.get(sub_product.getIdSubProduct()), first_option);
        }

        deselectBtnOption();
        deselectBtnPlat();


        setNumberLineColumn(ingredients.size());

        height_option = getHeight_itemsOptions()/ MAX_LINE_OPTION;

        width_option = (AppVarUtils.getScreenDimension().getWidth()-40) / MAX_COLUMN_OPTION;

        loadImagesOptions(ingredients,true,true,false,"_256px");


        initNumberLinesItems(getHeight_itemsOptions(),getWidth_itemsOptions());

        index_item = 0;

        int number_items = ingredients.size();

        boolean add_switch_button = number_items > max_items;

        buttonItems.clear();

        for (SupplementItemInfo ingredient : ingredients) {

            addPreviousButtonItems(add_switch_button,height_option,width_option,buttonItems);

            ImageView imageIngredient = imagesViewCatalogOptions.get(Integer.valueOf(ingredient.getiD())) != null ? imagesViewCatalogOptions.get(Integer.valueOf(ingredient.getiD())) : null;


            Button btnIngredient = new PaneOption()
                    .option(ingredient)
                    .imageOption(imageIngredient)
                    .isIngredient(true)
                    .heightPane(height_option)
                    .widthPane(width_option)
                    .subProduct(sub_product)
                    .buildIngredient();

            btnIngredient.getStyleClass().add("padding-1");
            btnIngredient.setWrapText(true);
            btnIngredient.setStyle("-fx-background-color: transparent;");

            if (existIngredient(ingredient, sub_product) != -1)
                selectButtonIngredient(ingredient, btnIngredient);
            else
                deselectButtonIngredient(ingredient, btnIngredient);

            btnIngredient.setOnAction(mEventHandlerIngredientAction);
            buttonItems.add(btnIngredient);


            addNextButtonItems(add_switch_button,height_option,width_option,number_items,buttonItems);

            index_item ++;
        }

        showItems(buttonItems,height_option,width_option);
    }

    private double getProductPrice(){

        double price = 0.0;

        if (productCurrent != null)
            price = productCurrent.getPriceSell();

        else if (currentLine != null)
            price = currentLine.getPriceProduct();

        for(OptionItemOrder optionItemOrder : listChoiceSupplement){
            price += optionItemOrder.getPrice();
        }

        for(ProductTicket item : listProducts){
            price += item.getPriceProduct();
        }

        double unit = 1.0;

        if (currentLine != null)
            unit = currentLine.getMultiply();

        return price * unit;
    }

    private String printPrice(){

        double point_loyalty = 0.0;

        if (productCurrent != null &&  productCurrent.isUse_points())
            point_loyalty = productCurrent.getPrice_point();

        if (currentLine != null && currentLine.getPoints_loyalty() > 0)
            point_loyalty = currentLine.getPoints_loyalty();


        if (point_loyalty == 0){

            double price = getProductPrice();

            return Formats.CURRENCY.formatValue(price);
        }

        double unit = 1.0;

        if (currentLine != null)
            unit = currentLine.getMultiply();

        point_loyalty = point_loyalty * unit;

        String text_points = point_loyalty > 1 ?" Points" : " Point";

        return  Formats.INT.formatValue(point_loyalty) + text_points;

    }

    private void vloadAll(ProductInfoExt product,CarteOrderInfo platItem,boolean isProductItem) throws URISyntaxException, BasicException {
        currentCarte = platItem;
        this.isProductItem = isProductItem;

        int size_sub_product = 0;

        if (update || !AppLocal.HIDE_SUB_PRODUCT_INGREDIENT_BORNE){
            for (ProductInfoExt sub_product : product.getSub_products()){

                if (!sub_product.getIngredients().isEmpty())
                    size_sub_product += 1;
            }
        }


        if (isProductItem) {
            currentProductItem = product;
            reloadInfoSupplementProductItem(product,platItem);
        }
        else {

            reloadInfoSupplement(product);

            currentProductItem = null;
        }



        if (product.getCartes().size() > 0 && source_product != null && source_product.equalsIgnoreCase("catalog")) {

            firstElement = "plats";
        }
        else if (size_sub_product > 0) {

            firstElement = "sub_products";
        }
        else if (AppLocal.FIRST_INGREDIENTS) {

            if (product.getIngredients().size() > 0 && ((source_product.equalsIgnoreCase("global_additional") || source_product.equalsIgnoreCase("additional")) && !AppLocal.HIDE_INGREDIENTS_BORNE || update))

                firstElement = "ingredients";
            else if (product.getSupplements().size() > 0)

                firstElement = "options";
        }
        else {

            if (product.getSupplements().size() > 0)

                firstElement = "options";
            else if (product.getIngredients().size() > 0 && ((source_product.equalsIgnoreCase("global_additional") || source_product.equalsIgnoreCase("additional")) && !AppLocal.HIDE_INGREDIENTS_BORNE || update))

                firstElement = "ingredients";


        }

        allGroupe.clear();
        firstGOptions.clear();
        firstElementOfPage.clear();
        goButtons.clear();
        options_pages.clear();
        plats_pages.clear();
        firstPlat.clear();
        platButtons.clear();

        int i = 0;


        int sizeGO = product.getSupplements().size();

        if (source_product != null && (source_product.equalsIgnoreCase("catalog") || source_product.equalsIgnoreCase("additional")))
            sizeGO += product.getCartes().size();

        if (product.getIngredients().size() > 0 && ((source_product.equalsIgnoreCase("global_additional") || source_product.equalsIgnoreCase("additional")) && !AppLocal.HIDE_INGREDIENTS_BORNE || update))
            sizeGO += 1;


        sizeGO += size_sub_product;


        int supportedGO = 6;

        double width_goptions = getWidth_goptions();

        double widthGO = width_goptions / supportedGO;

        System.out.println("++++++++++ sizeGO *******************: " + sizeGO);

        numberPageGO = (int) Math.ceil(sizeGO / (double) supportedGO);

        panesGO = new GridPane[numberPageGO];

        if (numberPageGO > 1) {
            stackPane_list_goptions.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() - 100);
        }
        else {
            stackPane_list_goptions.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
        }

        System.out.println("+++++++++++++ numberPageGO : " + numberPageGO);

        for (int j = 0; j < numberPageGO; j++) {

            panesGO[j] = new GridPane();
            panesGO[j].setAlignment(Pos.BOTTOM_CENTER);
            panesGO[j].setPrefWidth(stackPane_list_goptions.getPrefWidth());
            panesGO[j].getStyleClass().add("bg_transparent");

        }



        rowSupported = supportedGO;

        rowGO = 0;
        indexGO = 0;
        pageGO = 0;
        indexGroupe = 0;
        step = 1;

        image_goption_width.clear();


        if (source_product != null && (source_product.equalsIgnoreCase("catalog") || source_product.equalsIgnoreCase("additional")))
            addProductPlats(product.getCartes(), widthGO);


        if (update || !AppLocal.HIDE_SUB_PRODUCT_INGREDIENT_BORNE){
            for (ProductInfoExt sub_product : product.getSub_products()) {

                if (sub_product.getIngredients() != null && !sub_product.getIngredients().isEmpty())
                    addIngredients(widthGO, sub_product.getIngredients(), sub_product);
            }

        }


        System.out.println("++++ product.getIngredients() : " + product.getIngredients());
        System.out.println("++++ product.getSupplements() : " + product.getSupplements());


        if (AppLocal.FIRST_INGREDIENTS) {
            if (product.getIngredients() != null && !product.getIngredients().isEmpty())
                addIngredients(widthGO, product.getIngredients());

            addGroupeOptions(product.getSupplements(), widthGO);

        } else {

            addGroupeOptions(product.getSupplements(), widthGO);

            if (product.getIngredients() != null && !product.getIngredients().isEmpty())
                addIngredients(widthGO, product.getIngredients());

        }

        double width_button = widthGO;
        if (image_goption_width.size() > 0) {

            width_button = getMax(image_goption_width);

            if (width_button > widthGO) {

                if (btnGIngredient != null)
                    btnGIngredient.setPrefWidth(width_button);

                for (Button buttonItem : platButtons.values()) {
                    buttonItem.setPrefWidth(width_button);
                }

                for (Button buttonItem : goButtons.values()) {
                    buttonItem.setPrefWidth(width_button);
                }

            }
        }


        pane_groupe_option_1.setPrefHeight(getHeight_groupeOptions());

        list_goptions.getChildren().clear();
        System.out.println("panesGO length : " + panesGO.length);
        System.out.println("+++ pageGO : " + pageGO);
        list_goptions.add(panesGO[pageGO], 0, 0);

        pane_groupe_option_1.getChildren().clear();

        loadFirst(firstElement);

        indexAllG = 0;

        disableButton(indexAllG);


        if (numberPageGO > 1) {
            pane_previous_goption.getChildren().clear();
            pane_next_goption.getChildren().clear();

            pane_next_goption.add(btn_goption_next,0,0);

            pane_groupe_option_1.add(pane_previous_goption, 0, 0);
            pane_groupe_option_1.add(stackPane_list_goptions, 1, 0);
            pane_groupe_option_1.add(pane_next_goption, 2, 0);
        }
        else
            pane_groupe_option_1.add(stackPane_list_goptions, 0, 0);

    }

    private void deselectBtnOption(){

        for (Button btnGOption : goButtons.values())
            deselectButton(btnGOption);
    }

    private void deselectBtnPlat(){

        for (Button btnPlat : platButtons.values())
            deselectButton(btnPlat);
    }


    private void disableButton(int index){



    }

    private void selectButton(Button btn,boolean first){

        if (btn != null){

            String border_left = color_hex;

            if (first)
                border_left = "#ffffff";


            if (btn.getProperties().get("step")!= null)
                ((Label) btn.getProperties().get("step")).setStyle("-fx-text-fill: black; -fx-background-color :  " + color_hex +";");
            
            if (btn.getProperties().get("name_groupe_option")!= null)
                ((Label) btn.getProperties().get("name_groupe_option")).setStyle("-fx-text-fill: black;");

        }
    }

    private void deselectButton(Button btn){

        if (btn != null){

            if (btn.getProperties().get("step")!= null)
                ((Label) btn.getProperties().get("step")).setStyle("-fx-text-fill: white; -fx-background-color :  " + color_hex +";");

            if (btn.getProperties().get("name_groupe_option")!= null)
                ((Label) btn.getProperties().get("name_groupe_option")).setStyle("-fx-text-fill: " + color_hex + ";");

        }
    }


    private void loadFirst(String firstElement) throws BasicException {

        if (firstElement != null && !firstElement.isEmpty()){

            switch (firstElement){

                case "plats":
                    loadItemPlat(firstPlat.get(pageGO));
                    break;

                case "ingredients":
                    loadItemIngredient(productCurrent.getIngredients(),null);
                    break;

                case "options":
                    loadItemOption(firstGOptions.get(pageGO));
                    break;

                case "sub_products":

                    ProductInfoExt subProduct = firstSubProduct.get(pageGO);

                    loadItemIngredient(subProduct.getIngredients(),subProduct);
                    break;

            }
        }

    }

    public void returnToCatalog(){

        showCategories();
    }

    private void setImageLogo(){


        try {


            double widthImage = (AppVarUtils.getScreenDimension().getWidth() *  0.7) * 0.9;
            double widthImagePub = AppVarUtils.getScreenDimension().getWidth();
            double heightImage = (AppVarUtils.getScreenDimension().getHeight() *  0.1) * 0.8;


            File image = null;
            Image img_logo = null;

            photosPub = dlSales.getPubPhoto();


            if (photosPub.size() > 0) {


                String path = photosPub.get(0).getPath();

                if (path != null && !path.isEmpty())
                    image = m_FilerUtils.getFileFullPath("images/photosPub/" + path);

                if (image != null && image.exists()) {
                    img_logo = new Image(image.toURI().toString());
                }

                if (img_logo != null) {

                    pic.setImage(img_logo);
                    pic_additional.setImage(img_logo);

                    if (AppLocal.type_borne.equals("horizontal")){
                        pic.setFitHeight(heightImage);
                        pic_additional.setFitHeight(heightImage);
                    }else {
                        pic.setFitWidth(widthImagePub);
                        pic_additional.setFitWidth(widthImage);
                    }

                    pic.setPreserveRatio(true);
                    pic.setSmooth(true);
                    pic.setCache(true);

                    pic_additional.setPreserveRatio(true);
                    pic_additional.setSmooth(true);
                    pic_additional.setCache(true);



                    height_header = pic.getBoundsInLocal().getHeight();

                }

            }

        } catch (BasicException ex) {

            LogToFile.log("sever", ex.getMessage(), ex);

        }
    }



    private void showFirstPaneProduct(ProductInfoExt product,boolean old_line){


        name_product.setText(product.getName().toUpperCase());

        if (old_line) {

            setImageProduct(product);

            price_old_product.setText(printPrice());
        }
        else {

            setImageProductGrand(product);

            price_product.setText(printPrice());
        }

    }


}
