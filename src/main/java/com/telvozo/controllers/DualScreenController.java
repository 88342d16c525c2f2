/*
 * Runs the customer-facing second screen of a point-of-sale: the right side shows either the
 * basket with its total or a change panel, and the left slide area shows a photo slideshow, a
 * paged grid of product buttons, or a fallback logo. init must run after FXML injection and before
 * every other method, because it creates the collections the rest use, fetches photos and product
 * lists, then calls loadPhotos. loadPanier fills the basket and, once per slide reset, switches
 * the slide area to the moment products, while reloadView and reloadPhoto clear it back. Slideshow
 * photos are cached by photo id, product images through soft references. A Swing Timer paces the
 * slideshow, but each tick's work is posted to the JavaFX thread.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.HBoxCell;
import com.telvozo.events.CustomBasketListCell;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import javax.swing.Timer;

public class DualScreenController implements IDualScreenController {

    @FXML
    ImageView logo ;
    @FXML ListView listView;
    @FXML Label label_total ;
    @FXML  GridPane list_products ;
    @FXML  GridPane pane_slide ;
    @FXML  GridPane pane_product_moment;
    @FXML Label label_image ;
    @FXML  Label label_title ;
    @FXML GridPane pane_right ;
    @FXML GridPane pane_basket ;
    @FXML GridPane pane_rendu ;
    @FXML Label label_total_order ;
    @FXML Label label_paid ;
    @FXML Label label_rendu ;
    @FXML  Label info_version ;
    @FXML GridPane pane_footer ;
    @FXML GridPane pane_parent ;
    @FXML GridPane  pane_left;
    @FXML GridPane  pane_footer_products ;
    @FXML FlowPane button_products_panier;
    @FXML Label label_call ;
    @FXML  GridPane pane_info_products ;


    /**
     * Display photos fetched in init; the slideshow index x walks through this list.
     */
    private List<PhotoDispaly> list ;
    /**
     * Loaded slideshow images keyed by photo id, so each file is decoded once; nothing here
     * removes entries.
     */
    Map<Integer, Image> maps_photos = new HashMap<>() ;

    /**
     * Created once by loadImagePub and started again on later calls; loadProducts stops it when
     * the product grid takes over.
     */
    private Timer time_load_photos ;
    /**
     * Index of the photo the next timer tick shows; it wraps to 0 once it reaches list.size().
     */
    int x = 0 ;
    FilerUtils m_FilerUtils = FilerUtils.getInstance();
    private double width ;
    private double   height ;
    private  ObservableList  observableList ;
    /**
     * HBoxCell rows for the current basket, copied into observableList, which backs listView.
     */
    private List<HBoxCell> m_listItems ;
    private List<ProductInfoExt> moment_products ;
    private List<ProductInfoExt> itemsAdditionnals ;
    private int number_pages_products ;
    private int page_product ;
    /**
     * One GridPane per page of product buttons, rebuilt on every loadProducts call.
     */
    private GridPane pane_products[] ;
    private List<Button> buttons_products ;
    /**
     * Fitted on-screen height and width of each product image, filled by addImageProduct and used
     * to size the buttons.
     */
    private    List<Double> image_products_height ;
    private    List<Double> image_products_width ;
    /**
     * Caps the grid at this many columns and, through getMinHeightProduct, sets the smallest
     * button height.
     */
    private final int MAX_LINE_PRODUCT = 2 ;
    private final int MAX_COLUMN_PRODUCT = 2;
    /**
     * Product id to a soft reference to its Image, so the garbage collector may drop images under
     * memory pressure; getImageProduct then reloads them from disk.
     */
    private HashMap<Integer, SoftReference> refProducts  ;
    private boolean load_images  = true ;
    /**
     * True once the moment-product grid has been requested since the last loadPhotos or
     * reloadPhoto; loadPanier checks it so the grid is built only once per basket session.
     */
    private  boolean load_moment = false  ;
    /**
     * Order type passed to ItemService for pricing; init reads it before any call has set it, so
     * there it is null.
     */
    private String typeOrder ;

    private ItemService mItemService ;
    /**
     * The first failing lookup throws BasicException, which is only logged, so later steps are
     * skipped and fields such as moment_products can stay unset.
     */
    @Override
    public void init(double width , double height) {
        try {
            this.width = width ;
            this.height = height ;

            image_products_width =new ArrayList<>() ;
            image_products_height =  new ArrayList<>();
            buttons_products = new ArrayList<>();
            refProducts  = new HashMap<>();
            observableList = FXCollections.observableArrayList();
            m_listItems = new ArrayList<>();
            // Every basket row is drawn by CustomBasketListCell.
            listView.setCellFactory(lv -> {
                return new CustomBasketListCell();
            });

            list = AppLocal.dlSales.getAllPhoto();
            // The right pane starts on the basket view, the same swap hideRendu performs.
            pane_right.getChildren().clear();
            pane_right.add(pane_basket, 0, 0);
            label_total.setText("Bonjour");
            // With HIDE_NAME_APP set, the footer is emptied, which also removes info_version from
            // view.
            if (AppLocal.HIDE_NAME_APP) {
                pane_footer.getChildren().clear();
            }
            info_version.setText(" 9.0.0");

            mItemService = ItemService.getInstance();
            // Moment products are fetched with a null order type, while additional products use
            // the current typeOrder.
            moment_products = mItemService.getMomentProducts(null);
            itemsAdditionnals = mItemService.getAdditionnalProducts(typeOrder);

            loadPhotos();

        } catch (BasicException ex) {
            Logger.getLogger(DualScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    /**
     * Sets the flag even when there are no moment products, so loadPanier does not retry on every
     * basket update.
     */
    private    void loadMomentProduct (){
        load_moment = true ;
        if (moment_products.size()>0){
            label_title.setText("Les produits du moment");
            pane_slide.getChildren().clear();
            pane_slide.add(pane_product_moment ,0,0);
            loadProducts(moment_products,typeOrder);
        }
    };

    /**
     * Shows photo number index in the logo view, loading it from images/photosDisplay/ on first
     * use and caching it by id. If the file is missing or loading throws, logo keeps its previous
     * image. The fit width is 70% of the screen width times 0.9; for a width of 1920 that is
     * 1209.6, with the ratio preserved.
     */
    private void  SetImageSize(int index){

        PhotoDispaly mPhotoDispaly = list.get(index);
        Image image_pub = null;


        double widthImage = width * 0.7 * 0.9;
        double heightImage = height * 0.8 ;

        if (maps_photos.containsKey(mPhotoDispaly.getId())) {

            image_pub = maps_photos.get(mPhotoDispaly.getId());

        } else {

            File image = m_FilerUtils.getFileFullPath("images/photosDisplay/" + mPhotoDispaly.getPath());

            if (image.exists()) {

                try {
                    image_pub = new Image(image.toURI().toString());
                    maps_photos.put(mPhotoDispaly.getId(), image_pub);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }


        }

         if(image_pub !=null) {
             logo.setImage(image_pub);
             logo.setFitWidth(widthImage);
             logo.setPreserveRatio(true);
             logo.setSmooth(true);
             logo.setCache(true);
         }

    }

    /**
     * A full order takes precedence over the separate lines and total; if both are null, the
     * basket is left untouched and only the moment-product switch may happen. Each row gets 30% of
     * the screen width minus 60, for example 1920 * 0.3 - 60 = 516.
     */
    @Override
    public void loadPanier(TicketInfo order, List<TicketLineInfo> lines, String total, String typeOrder) {
          this.typeOrder = typeOrder ;
          if (!load_moment)
              loadMomentProduct();
        List<TicketLineInfo> detailOrder = null ;
        String totalOrder = null ;
        boolean displayBasket = false ;

        if (order !=null){
            detailOrder  = order.getLines();
            totalOrder = order.printTotal() ;
            displayBasket = true ;
        }else   if (lines !=null){
            detailOrder  = lines ;
            totalOrder = total ;
            displayBasket = true ;
        }

        if (displayBasket) {
            // The old rows are cleared first so repeated calls replace the basket rather than
            // appending to it.
            clearPanier();

            for (TicketLineInfo line : detailOrder) {
                HBoxCell componentLine = new HBoxCell(line, width  * 0.3 -60);

                m_listItems.add(componentLine);

            }


            // setAll replaces the content in one change, so the list view refreshes once for the
            // whole basket.
            observableList.setAll( m_listItems);
            listView.setItems(observableList);
            label_total.setText("Total : " + totalOrder);
        }

    }

    /**
     * Resets the basket to its greeting and returns the slide area to photos, pricing later
     * products with the given order type.
     */
    @Override
    public void reloadView(String typeOrder) {
        clearPanier();
        reloadPhoto(typeOrder);
    }

    /**
     * Empties the row list and the observable list that listView shows, then restores the same
     * greeting init sets.
     */
    private void clearPanier(){
        if (listView.getItems().isEmpty()) {
            listView.getItems().clear();
        }

        if (!m_listItems.isEmpty()){
            m_listItems.clear();
        }

        if (!observableList.isEmpty())
            observableList.clear();

        label_total.setText("Bonjour");
    }
    /**
     * Builds the product grid for the given order type. Only products with a non-empty image path
     * get a button. Pages are filled column first, then row. For a 1920x1080 screen the area is
     * 1344 by 874.8, so each button starts at 672 by 437.4. The height is raised to the tallest
     * image over 0.75, never below 437.4. That gives 2 per line and round(874.8/437.4) = 2 lines,
     * so 4 buttons per page: 5 buttons make ceil(5/4) = 2 pages.
     */
    public void loadProducts(List<ProductInfoExt> products, String typeOrder){

        System.out.println("++++++++++++++ load moment 3");

        buttons_products.clear();
        double width_product  =  getWidth_Product()/MAX_COLUMN_PRODUCT ;
        double height_product = getHeight_Product()/MAX_LINE_PRODUCT ;

        image_products_height.clear();
        image_products_width.clear();

        for(ProductInfoExt product : products){

            if(product.getPath() !=null && !product.getPath().isEmpty()) {
                double price_product = mItemService.getPriceProductByType(product , typeOrder ,true) ;
                Button btnProdcut = new Button();
                btnProdcut.setPrefWidth(width_product);
                btnProdcut.setPrefHeight(height_product);
                btnProdcut.setStyle("-fx-background-color: #ffffff;");

                try {
                    addImageProduct(btnProdcut, product ,price_product);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

                buttons_products.add(btnProdcut);
            }
        }

        double height_button =  height_product ;
        double width_button = width_product;
        if (image_products_height.size()>0) {
            // The image takes 75% of a button and the name the other 25%, so dividing the tallest
            // image by 0.75 gives a button tall enough for both.
            height_button = grand_diemnsion(image_products_height) / 0.75;
            height_button = height_button < getMinHeightProduct()?getMinHeightProduct():height_button ;
            for (Button buttonItem : buttons_products){
                buttonItem.setPrefHeight(height_button);
            }
        }

        double height_products = getHeight_Product();
        int buttons_of_line = (int) (getWidth_Product() /width_button) ;
        buttons_of_line = buttons_of_line > MAX_COLUMN_PRODUCT ?MAX_COLUMN_PRODUCT :buttons_of_line ;
        // Kept at least 1 so the page count below never divides by zero lines.
        double max_lines =  Math.max(1, (int ) Math.round(height_products/height_button)) ;


        // max_lines is a double, so this division is floating point and ceil counts a partial last
        // page; with no buttons there are zero pages.
        number_pages_products = (int) Math.ceil(buttons_products.size()/(max_lines*buttons_of_line)) ;
        pane_products = new GridPane[number_pages_products] ;

        for (int i=0 ;i<number_pages_products;i++){
            pane_products[i] = new GridPane() ;
            pane_products[i].setVgap(2);
            pane_products[i].setHgap(2);
            pane_products[i].setAlignment(Pos.CENTER);
            pane_products[i].getStyleClass().add("bg-white");

        }

        int index_product = 0 ;
        int column_product = 0 ;
        int row_product = 0 ;


        for(Button buttonItem : buttons_products){

            pane_products[index_product].add(buttonItem, column_product, row_product);

            if(column_product < buttons_of_line - 1){

                column_product = column_product + 1 ;

            }else{

                if(row_product < max_lines - 1){
                    row_product = row_product + 1 ;
                    column_product = 0 ;
                }else{
                    index_product = index_product + 1 ;
                    row_product = 0 ;
                    column_product = 0 ;
                }
            }

        }

        // Only the first page is placed; with zero pages, list_products stays empty.
        list_products.getChildren().clear();

        if(number_pages_products>0){
            page_product = 0 ;
            list_products.add(pane_products[page_product], 0, 0);
        }

        // The slideshow is stopped once products occupy the slide area, so timer ticks no longer
        // swap photos.
        if(time_load_photos != null){

            time_load_photos.stop();
        }
    }
    /**
     * The product area is 81% of the screen height and 70% of its width; the basket takes the
     * other 30% of the width.
     */
    private double getHeight_Product(){
        return 	height*0.9 * 0.9;
    }
    private double getWidth_Product(){
        return 	width*0.7 ;
    }
    /**
     * Builds one of two layouts as the button's graphic. With an image, the picture and a
     * bottom-right price overlay are stacked, and the name is placed below unless
     * HIDE_NAME_PRODUCTS is set, in which case the image gets the full button height. Without an
     * image, the name fills 90% of the height above a 10% price strip. Only products with an image
     * add their fitted bounds to the size lists.
     */
    private void addImageProduct(Button btnProduct ,ProductInfoExt product, double price_product) {
       boolean  existImage = false ;

        GridPane paneProduct = new GridPane() ;
        paneProduct.setPrefHeight(btnProduct.getPrefHeight());
        paneProduct.setPrefWidth(btnProduct.getPrefWidth());

        double heightImage = AppLocal.HIDE_NAME_PRODUCTS ?btnProduct.getPrefHeight():btnProduct.getPrefHeight() * 0.75 ;
        double heightName =  btnProduct.getPrefHeight() * 0.25 ;

        double  widthImage = btnProduct.getPrefWidth() * 0.8;

        Label priceProduct =new Label(Formats.CURRENCY.formatValue(price_product));
        priceProduct.setStyle("-fx-font-size: 12pt; -fx-text-fill: #1bbc9b; -fx-border-color: transparent; -fx-background-color: transparent;");
        priceProduct.setAlignment(Pos.CENTER);
        priceProduct.setPrefWidth(widthImage*0.4);
        priceProduct.setPrefHeight(heightImage*0.2);

        Label nameProduct = new Label(product.getName());
        nameProduct.setAlignment(Pos.CENTER);
        nameProduct.setTextAlignment(TextAlignment.CENTER);
        nameProduct.setPrefWidth(paneProduct.getPrefWidth());
        nameProduct.setStyle("-fx-text-fill: #000000;");

        Image image_product = getImageProduct(product);

            if(image_product !=null ){

                ImageView iv2 = new ImageView();
                iv2.setImage(image_product);
                iv2.setFitWidth(widthImage);
                iv2.setPreserveRatio(true);
                iv2.setSmooth(true);
                iv2.setCache(true);

                Label labelImage = new Label();
                labelImage.setAlignment(Pos.CENTER);
                labelImage.setGraphic(iv2);
                labelImage.setPrefHeight(heightImage);
                labelImage.setPrefWidth(btnProduct.getPrefWidth());

                nameProduct.setPrefHeight(heightName);

                GridPane panePrice = new GridPane() ;
                panePrice.setPrefWidth(labelImage.getPrefWidth());
                panePrice.setPrefHeight(labelImage.getPrefHeight());
                panePrice.setAlignment(Pos.BOTTOM_RIGHT);

                GridPane pane_bottom_price = new GridPane() ;
                pane_bottom_price.setPrefWidth(iv2.getBoundsInLocal().getWidth());
                pane_bottom_price.setPrefHeight(labelImage.getPrefHeight()*0.20) ;
                pane_bottom_price.setAlignment(Pos.BOTTOM_RIGHT);

                pane_bottom_price.add(priceProduct, 0, 0);
                panePrice.add(pane_bottom_price,0,0);

                // price overlay is stacked on top of the product image
                StackPane stackPane = new StackPane() ;

                stackPane.setPrefWidth(labelImage.getPrefWidth());
                stackPane.setPrefHeight(labelImage.getPrefHeight());

                stackPane.getChildren().add(labelImage);
                stackPane.getChildren().add(panePrice);

                paneProduct.add(stackPane , 0,0 );

                   if(!AppLocal.HIDE_NAME_PRODUCTS)
                    paneProduct.add(nameProduct , 0,1 );

                btnProduct.setGraphic( paneProduct);
                // The bounds reflect the fitted size set above, so for a 537.6 wide image the
                // recorded height follows the photo's aspect ratio.
                image_products_height.add(Double.valueOf(iv2.getBoundsInLocal().getHeight()));
                image_products_width.add(Double.valueOf(iv2.getBoundsInLocal().getWidth()));
                existImage = true ;
            }

        if(!existImage){

            paneProduct.setAlignment(Pos.CENTER);

            GridPane panePrice = new GridPane() ;
            panePrice.setPrefWidth(nameProduct.getPrefWidth());
            panePrice.setPrefHeight(btnProduct.getPrefHeight()*0.1);
            panePrice.setAlignment(Pos.CENTER);
            panePrice.add(priceProduct, 0, 0);


            nameProduct.setPrefHeight(btnProduct.getPrefHeight()*0.9);
            paneProduct.add(nameProduct , 0,0 );
            paneProduct.add(panePrice , 0,1 );
            btnProduct.setGraphic(paneProduct);

        }

    }


    /**
     * Returns the largest value; the list must not be empty, and the only caller checks its size
     * first.
     */
    private double grand_diemnsion(List<Double> dimension){

        double max = dimension.get(0).doubleValue() ;

        for(Double image_height : dimension){

            if(max < image_height)
                max = image_height ;
        }

        return max ;
    }

    private double getMinWidthProduct(){

        return getWidth_Product() / MAX_COLUMN_PRODUCT ;
    }

    /**
     * Floor for the button height: the product area split into MAX_LINE_PRODUCT rows.
     */
    private double getMinHeightProduct(){

        return getHeight_Product() / MAX_LINE_PRODUCT ;
    }

    /**
     * Looks in the soft-reference cache first; get() returns null once the collector has cleared
     * the image. On a miss it loads from images/products/ and stores a new reference when the id
     * is absent or mapped to null. It returns null when the path is null or the file does not
     * exist.
     */
    private Image getImageProduct(ProductInfoExt product){

        Image image_product = null ;
        File image = null ;

        if(refProducts.containsKey(product.getID()) &&  refProducts.get(product.getID()) !=null )
            image_product =  (Image)refProducts.get(product.getID()).get() ;

        if(image_product == null) {

            if(product.getPath()!=null)
                image = m_FilerUtils.getFileFullPath("images/products/" + product.getPath());

            if (image!=null && image.exists()) {

                image_product = new Image(image.toURI().toString());

                if (!refProducts.containsKey(product.getID())) {

                    refProducts.put(product.getID(), new SoftReference<Image>(image_product));
                } else if (refProducts.get(product.getID()) == null) {

                    refProducts.replace(product.getID(), new SoftReference<Image>(image_product));
                }
            }
        }

        return image_product ;
    }
    /**
     * Shows the last photo at once, then starts a timer every timeSlide seconds, or 5 when that is
     * 0. With 3 photos the order is 2, then 0, 1, 2, 0 and so on. With one photo, no timer runs.
     */
    private void  loadImagePub() {
        load_images = true ;
       if ( list.size() >0  ){

           System.out.println("++++++++++++++++++*************************** list.size() ============================***************************************************: "+list.size());

            SetImageSize(list.size() -1);
             int time = com.telvozo.pos.forms.AppLocal.timeSlide;

            if(time == 0)
                time = 5 ;

            if(list.size() >1) {

                // slideshow: cycles through the photos every "time" seconds
                if(time_load_photos==null) {
                    time_load_photos = new Timer((time) * 1000, new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // The Swing timer fires on its own thread, so the photo change and the
                            // update of x are posted to the JavaFX thread, which also keeps x from
                            // being updated on two threads.
                            Platform.runLater(() -> {
                            try {
                                SetImageSize(x);

                            } catch (Exception ex){
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }

                            x++;
                            if (x >= list.size()) {
                                x = 0;
                            }
                            });
                        }
                    });
                }

                time_load_photos.start();
            }

        }
    }


    @Override
    public void loadMomentsProducts() {

    }

    @Override
    public void loadInfoProduct( ProductInfoExt product, String total_order, String total_product, SupplementProduct goption, List<SupplementProduct> options, List<OptionItemOrder> listOptions) {

    }

    @Override
    public void selectOption(SupplementItemInfo option) {

    }

    @Override
    public void deselectOption(SupplementItemInfo option) {

    }

    @Override
    public void setTotalProduct(String text_total) {

    }

    /**
     * Uses the list fetched in init but prices it with the given order type; unlike
     * loadMomentProduct it leaves load_moment unchanged.
     */
    @Override
    public void loadAdditionnals(String typeOrder) {
        System.out.println("++++++++++++++ itemsAdditionnals : "+itemsAdditionnals.size());
        if (itemsAdditionnals.size()>0){
            pane_slide.getChildren().clear();
            pane_slide.add(pane_product_moment ,0,0);
            label_title.setText("Un petit dessert?");
            loadProducts(itemsAdditionnals,typeOrder);
        }
    }

    /**
     * Picks the slide content in priority order: moment products, then the slideshow, then the
     * logo named by the main.path property in images/logos/. The logo is shown at its natural
     * size.
     */
    public void loadPhotos() {

        load_moment = false ;
        pane_slide.getChildren().clear();

        if (moment_products.size() > 0) {
                loadMomentProduct();
        } else {

            if (list.size() > 0) {
                pane_slide.add(label_image , 0, 0);

               loadImagePub();

            } else {
                FilerUtils m_FilerUtils = FilerUtils.getInstance();
                AppConfig appConfig = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
                String path = appConfig.getProperty("main.path");

                File image = m_FilerUtils.getFileFullPath("images/logos/" + path);

                Image img_logo = new Image(image.toURI().toString());
                System.out.println("+++++++++++++++++++++++URL LOGO MAIN "+img_logo.getUrl());
                if (img_logo != null ){
                    label_image.setAlignment(Pos.CENTER_RIGHT) ;

                    pane_slide.add(label_image, 0, 0);

                    logo.setImage(img_logo);
                    logo.setFitHeight(img_logo.getHeight());
                    logo.setFitWidth(img_logo.getWidth());

                    System.out.println("+++++++++++printed");
                }

            }
        }
    }

    /**
     * Uses the opposite priority to loadPhotos: photos first, then moment products. It also clears
     * load_moment, so the next loadPanier switches back to the product grid.
     */
    public void reloadPhoto(String typeOrder) {
        this.typeOrder = typeOrder ;
        load_moment = false ;
        pane_slide.getChildren().clear();

            if (list.size() > 0) {
                pane_slide.add(label_image, 0, 0);

               if (load_images) 
                    loadImagePub();
            
            } else if (moment_products.size() > 0) {
               
               loadMomentProduct();
            }

    }

    /**
     * Shows total, paid and change in the currency format and replaces the basket with the change
     * panel until hideRendu swaps it back.
     */
    @Override
    public void loadRendu(double total, double paid, double rendu) {
        label_total_order.setText(Formats.CURRENCY.formatValue(total));
        label_paid.setText(Formats.CURRENCY.formatValue(paid));
        label_rendu.setText(Formats.CURRENCY.formatValue(rendu));


        pane_right.getChildren().clear();
        pane_right.add(pane_rendu, 0, 0);


    }

    @Override
    public void hideRendu() {
        pane_right.getChildren().clear();
        pane_right.add(pane_basket, 0, 0);
    }

    /**
     * Overwrites the basket total label directly, without the "Total : " prefix loadPanier adds.
     */
    @Override
    public void setTotal(String textToral) {
        label_total.setText(textToral);
    }
}
