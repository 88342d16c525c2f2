package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomCatalogCategories;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;
import fr.brivevio.dorreria.cache.SharedMemoryCache;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import fr.brivevio.dorreria.services.TagsService;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.util.Callback;

public class CatalogueController extends AbstractController implements PropertyChangeListener{

    @FXML
    GridPane catalog_pane;
    @FXML
    GridPane pane_body_catalog;
    @FXML
    GridPane pane_scroll_categories;
    @FXML
    Button btn_categories_previous;
    @FXML
    Button btn_categories_next;
    @FXML
    GridPane pane_scroll_product;
    @FXML
    Button btn_products_previous;
    @FXML
    Button btn_products_next;
    @FXML
    Button btn_previous_pane;
    @FXML
    GridPane pane_preview_product;
    @FXML
    Button btn_item_previous;
    @FXML
    Button btn_item_next;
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
    GridPane pane_image_header;
    @FXML
    Button button_previous_options_product;
    @FXML
    Button button_next_options_product;
    @FXML
    Button btn_valid_order;
    private JRootApp m_App;
    private Scene scene;
    private List<CatalogCatagory> listItemsCategories;
    private ObservableList observableListCategories;
    private List<CategoryInfo> categories;
    private HashMap<Integer, String> firstElementOfPage;
    private HashMap<Integer, SupplementProduct> firstGOptions;
    private HashMap<Integer, SupplementProduct> groupeOption;
    private HashMap<Integer, CarteOrderInfo> groupePlat;
    private HashMap<Integer, CarteOrderInfo> firstPlat;
    private HashMap<Integer, Button> goButtons;
    private HashMap<Integer, Integer> options_pages;
    private HashMap<String, Button> platButtons;
    private HashMap<Integer, String> allGroupe;
    private ProductInfoExt productCurrent;
    private List<ProductInfoExt> listChoiceAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals_AtSpot;
    private List<ProductInfoExt> itemsGlobalAdditionnals_TakeAway;
    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;
    private List<ItemOrderInfo> listChoiceIngredient;
    private CategoryInfo currentCategory;
    private String source_product;
    private double heightPub;
    private double widthPub;
    private boolean update;
    private String color_light_hex;
    private HashMap<Integer, SoftReference> refGOptions;
    private List<Double> image_products_height;
    private List<Double> image_additionnal_height;
    private List<Double> image_plats_height;
    private List<Double> image_goption_width;
    private List<Double> image_products_width;
    private List<Double> image_additionnal_width;
    private List<Double> image_plats_width;
    private List<Double> image_categories_height;
    private List<Double> image_categories_width;
    private List<Button> buttonPlats;
    private List<Button> buttons_products;
    private List<Button> buttons_categories;
    private List<GridPane> paneAdditionnals;
    private int MAX_LINE_PRODUCT;
    private int MAX_COLUMN_PRODUCT;
    private int MAX_LINE_ADDITIONNAL;
    private int MAX_COLUMN_ADDITIONNAL;
    private int MAX_LINE_CATEGORY;
    private int MAX_COLUMN_CATEGORY;
    private Image image_ingredient;
    private int price_position;
    private HashMap<Integer, Pos> price_positions;
    private String dimension_fixed;
    private String text_color_items_hex;
    private SharedMemoryCache mSharedMemoryCache;
    private String color_text_basket;
    private List<Double> percents_height_image;
    private String color_text_name_category;
    private HashMap<String, Integer> plats_pages;
    private HashMap<Integer, ImageView> imagesViewProducts;
    private HashMap<Integer, ImageView> imagesViewSubCategories;
    private List<Label> options_products;
    private HashMap<String, ImageView> imagesViewOptions;
    private HashMap<String, ImageView> imagesViewItems;
    private List<Double> images_options_items_height;
    private CatalogCatagory firstCategory;
    private HashMap<Integer, SoftReference> refCategories;
    private boolean first_load_categories;
    private ItemService mItemService;
    private TicketService mTicketService;
    private List<TicketLineInfo> linesSoldOut;
    private ClotureService clotureService;
    private boolean first_load = false;
    private HashMap<String, Button> subProductButtons;
    private HashMap<Integer, ProductInfoExt> firstSubProduct;
    private HashMap<Integer, ProductInfoExt> groupeSubProducts;
    private HashMap<Integer, ImageView> imagesViewProductItems;
    private LinkedHashMap<Integer, SupplementProduct> groups_options;
    private double height_pane_category;
    private double height_button_category;
    private boolean CATEGORY_LOYALTY_EXIST;
    private int index_line_category;
    private boolean disableProduct;
    private String text_color_categories_hex;
    private TagInfo mTagInfo;
    private List<TagInfo> tags;
    private TagsService mTagsService;
   
    public void initialize(JRootApp app, Scene scene) throws BasicException, URISyntaxException {
        
        linesSoldOut = new ArrayList<>();
        
        m_App = app;
        mSharedMemoryCache = SharedMemoryCache.getInstance();
        dimension_fixed = AppLocal.DIMENSION_FIXED;
        System.out.println("AppLocal.POSITION_PRICE : " + AppLocal.POSITION_PRICE);
        price_position = AppLocal.POSITION_PRICE != null && !AppLocal.POSITION_PRICE.isEmpty() ? Integer.parseInt(AppLocal.POSITION_PRICE) : 2;
        MAX_LINE_OPTION = AppLocal.type_borne.equals("horizontal") ? 2 : 4;
        MAX_COLUMN_OPTION = AppLocal.type_borne.equals("horizontal") ? 6 : 5;
        MAX_LINE_PRODUCT = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_PRODUCT = AppLocal.type_borne.equals("horizontal") ? 4 : AppLocal.LATERAL_BAR ? 2 : 3;
        MAX_LINE_ADDITIONNAL = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_ADDITIONNAL = 3;
        MAX_LINE_CATEGORY = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_CATEGORY = AppLocal.type_borne.equals("horizontal") ? 4 : 3;

        Image imageNext = new Image(getClass().getResource("/com/telvozo/images/down_arrow.gif").toURI().toString(), 40, 30, false, false);
        Image imagebPrevious = new Image(getClass().getResource("/com/telvozo/images/up_arrow.gif").toURI().toString(), 40, 30, false, false);

        Image imageNextRight = new Image(getClass().getResource("/com/telvozo/images/btn_right.png").toURI().toString(), 40, 30, false, false);
        Image imagebPreviousLeft = new Image(getClass().getResource("/com/telvozo/images/btn_left.png").toURI().toString(), 40, 30, false, false);
        imageNextRight = new Image(getClass().getResource("/com/telvozo/images/right_arrow.gif").toURI().toString(), 40, 30, false, false);
        imagebPreviousLeft = new Image(getClass().getResource("/com/telvozo/images/left_arrow.gif").toURI().toString(), 40, 30, false, false);
        Image imageBack = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
        new Image(getClass().getResourceAsStream("/com/telvozo/images/trash.png"));
        image_ingredient_selected = new Image(getClass().getResourceAsStream("/com/telvozo/images/ingredient_selected.png"));
        image_ingredient = new Image(getClass().getResourceAsStream("/com/telvozo/images/image_ingredient.png"));
        btn_previous_pane.setGraphic(new ImageView(imageBack));
        btn_products_next.setGraphic(new ImageView(imageNext));
        btn_products_previous.setGraphic(new ImageView(imagebPrevious));
        btn_categories_next.setGraphic(new ImageView(imageNext));
        btn_categories_previous.setGraphic(new ImageView(imagebPrevious));
        btn_item_previous.setGraphic(new ImageView(imagebPrevious));
        btn_item_next.setGraphic(new ImageView(imageNext));
        btn_additional_previous.setGraphic(new ImageView(imagebPrevious));
        btn_additional_next.setGraphic(new ImageView(imageNext));
        button_previous_options_product.setGraphic(new ImageView(imagebPreviousLeft));
        button_next_options_product.setGraphic(new ImageView(imageNextRight));
        btn_goption_previous.setGraphic(new ImageView(imagebPreviousLeft));
        btn_goption_next.setGraphic(new ImageView(imageNextRight));
        
        buttons_products = new ArrayList<>();
        buttons_categories = new ArrayList<>();
        imagesViewProducts = new HashMap<>();
        imagesViewSubCategories = new HashMap<>();
        imagesViewOptions = new HashMap<>();
        imagesViewItems = new HashMap<>();
        images_options_items_height = new ArrayList<>();
        options_products = new ArrayList<>();
        imagesViewProductItems = new HashMap<>();

        if(AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
            pane_body_catalog.getChildren().clear();
            pane_scroll_product.setPrefWidth(AppVarUtils.getScreenDimension().getWidth() * 0.79);
            pane_body_catalog.add(listCategories, 0, 0);
            pane_body_catalog.add(pane_scroll_product, 1, 0);
            btn_previous_pane.setVisible(false);
            pane_preview_product.getChildren().clear();
        }else {
            pane_body_catalog.getChildren().clear();
            pane_scroll_categories.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
            pane_scroll_product.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
            pane_body_catalog.add(pane_scroll_categories, 0, 0);
        }
        refOptions = new HashMap<>();
        refProducts = new HashMap<>();
        refProductsOrigins = new HashMap<>();
        refPlatsOrigins = new HashMap<>();
        refPlats = new HashMap<>();
        refCategories = new HashMap<>();
        refGOptions = new HashMap<>();
        refIngredient = new HashMap<>();
        refTags = new HashMap<>();

        image_option_heights = new ArrayList<>();
        image_plats_height = new ArrayList<>();
        image_goption_heights = new ArrayList<>();
        image_products_height = new ArrayList<>();
        percents_height_image = new ArrayList<>();
        image_additionnal_height = new ArrayList<>();

        image_option_width = new ArrayList<>();
        image_plats_width = new ArrayList<>();
        image_goption_width = new ArrayList<>();
        image_products_width = new ArrayList<>();
        image_additionnal_width = new ArrayList<>();
        image_categories_height = new ArrayList<>();
        image_categories_width = new ArrayList<>();

        buttonItems = new ArrayList<>();
        buttonPlats = new ArrayList<>();
        paneAdditionnals = new ArrayList<>();

        mImagesUtils = new ImagesUtils();

        color_light_hex = ColorUtils.getColor(AppLocal.color_light_borne);
        text_color_items_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_ITEMS);
        color_text_basket = ColorUtils.getColor(AppLocal.TEXT_COLOR_BASKET);
        color_text_basket = ColorUtils.getColor(AppLocal.TEXT_COLOR_BASKET);
        color_text_name_category = ColorUtils.getColor(AppLocal.TEXT_COLOR_NAME_CATEGORY);
        text_color_categories_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_CATEGORIES);
        catalog_pane.setVgap(0);
        catalog_pane.setHgap(0);
        catalog_pane.setAlignment(Pos.TOP_CENTER);

        setCSS();

        firstGOptions = new HashMap<>();
        groupeOption = new HashMap<>();
        groupePlat = new HashMap<>();
        firstElementOfPage = new HashMap<>();
        firstPlat = new HashMap<>();
        goButtons = new HashMap<>();
        options_pages = new HashMap<>();
        allGroupe = new HashMap<>();
        platButtons = new HashMap<>();
        subProductButtons = new HashMap<>();
        firstSubProduct = new HashMap<>();
        groupeSubProducts = new HashMap<>();
        groups_options = new LinkedHashMap<>();
        m_FilerUtils = FilerUtils.getInstance();
        heightPub = AppVarUtils.getScreenDimension().getHeight() * 0.15;
        widthPub = AppVarUtils.getScreenDimension().getWidth();
        this.scene = scene;

        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlSales.setDlItems(dlItems);
        buttonOptions = new HashMap<>();

        pane_header_catalog.getChildren().clear();
        pane_header_catalog.add(pane_image_header, 0, 0);

        setImageLogo();
        setImageHeader();
        setImageBackground();

        productCurrent = null;
        observableListCategories = FXCollections.observableArrayList();
        listItemsCategories = new ArrayList<>();
        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient = new ArrayList<>();
        listChoiceAdditionnals = new ArrayList<>();

        loadImages();
        loadCategoriesImages();
        AppLocal.new_position_category = getNewPosition();

        listCategories.setCellFactory(new Callback<ListView<CatalogCatagory>, ListCell<CatalogCatagory>>() {
            @Override
            public CustomCatalogCategories call(ListView<CatalogCatagory> listView) {
                return new CustomCatalogCategories(listCategories.getItems());
            }
        });

        mItemService = ItemService.getInstance();
        mTicketService = TicketService.getInstance();
        first_load_categories = true;
        price_positions = new HashMap<>();
        price_positions.put(0, Pos.BOTTOM_LEFT);
        price_positions.put(1, Pos.BOTTOM_CENTER);
        price_positions.put(2, Pos.BOTTOM_RIGHT);
        plats_pages = new HashMap<>();
        clotureService = ClotureService.getInstance(dlSales, m_App);
        first_load = true;
        if(AppLocal.SHOW_TAGS_IN_BORNE) {
            tags = new ArrayList<>();
            mTagsService = TagsService.getInstance();
        }
    }

    public void loadCatalog(TagInfo mTagInfo) throws BasicException {

        this.mTagInfo = mTagInfo;
        update = false;
        source_product = null;
        listChoiceAdditionnals = new ArrayList<>();
        boolean reload_categories = true;

        System.out.println("+++++ mTagInfo : " + mTagInfo);
        if (AppLocal.product_management || AppLocal.CLOTURE_PERIODE || mTagInfo != null) {
            getCategories(mTagInfo);
            itemsGlobalAdditionnals_TakeAway = mItemService.getAdditionnalProductsByType("A Emporter", mTagInfo);
            itemsGlobalAdditionnals_AtSpot = mItemService.getAdditionnalProductsByType("Sur Place", mTagInfo);
            if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                momentProducts = mItemService.getMomentProducts(mTagInfo);
                momentCategories = dlSales.getMomentCategories(mTagInfo);
            }

            if (AppLocal.product_management || AppLocal.CLOTURE_PERIODE) {
                refOptions.clear();
                refProducts.clear();
                refPlats.clear();
                refCategories.clear();
                refGOptions.clear();
                refIngredient.clear();
                loadImages();
            }
            AppLocal.product_management = false;
            AppLocal.CLOTURE_PERIODE = false;
            loadCategories();
            reload_categories = false;
        }

        if (first_load) {
            if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                momentProducts = mItemService.getMomentProducts(mTagInfo);
                momentCategories = dlSales.getMomentCategories(mTagInfo);
            }
        } else {
            boolean reload = checkProductWithDiplayTime();
            System.out.println("+++++++++ checkProductWithDiplayTime reload : " + reload);
            if (reload) {
                getCategories(mTagInfo);
                itemsGlobalAdditionnals_TakeAway = mItemService.getAdditionnalProductsByType("A Emporter", mTagInfo);
                itemsGlobalAdditionnals_AtSpot = mItemService.getAdditionnalProductsByType("Sur Place", mTagInfo);
                if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                    momentProducts = mItemService.getMomentProducts(mTagInfo);
                    momentCategories = dlSales.getMomentCategories(mTagInfo);
                }
                loadCategories();
            }

            if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                reloadCategories_Vertical();
            }
        }

        loadInfoOrder();
        loadPanier();

        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
            try {
                if ((momentCategories != null && !momentCategories.isEmpty())
                || (momentProducts != null && !momentProducts.isEmpty())) {
                    loadMomentProduct();
                }else if(categories != null && !categories.isEmpty() && firstCategory != null) {
                    selectCategory(firstCategory);
                }
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        first_load = false;
        showCategories();

        if (AppLocal.START_CLOTURE) {
            showBlocInfoCloture();
        } else {
            hideBlocInfoCloture();
        }

        if (AppLocal.CUSTOMER_LOYALTY) {
            refreshProducts();
        }
        btn_valid_order.setDisable(false);
        disableProduct = false;
        
        if(AppLocal.SHOW_TAGS_IN_BORNE) {
            if (mTagInfo != null && mTagInfo.getBackground_catalog() != null && !mTagInfo.getBackground_catalog().isEmpty()) {
                setImageBackground(mTagInfo.getBackground_catalog(), "tags");
            } else {
                setImageBackground();
            }
        }
        
        if(AppLocal.SHOW_TAGS_IN_BORNE && mTagInfo != null && !AppLocal.HIDE_TAGS_IN_CATALOG) {
            loadTags(mTagInfo);
        }
    }

    public void loadCategories() {
        try {
            CATEGORY_LOYALTY_EXIST = false;
            if (categories == null)
            {
                getCategories(null);
            }

            if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                loadCategories_Vertical();
            } else {
                btn_previous_pane.setVisible(false);
                loadCategories_Horizontal();
            }
        } catch (BasicException ex) {
            Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    @FXML
    ListView listCategories;

    private List<ProductInfoExt> momentProducts;
    private List<CategoryInfo> momentCategories;

    public void loadCategories_Vertical() {
        double height_categories = AppVarUtils.getScreenDimension().getHeight() * 0.72;

        if (listCategories.getItems().isEmpty()) {
            listCategories.getItems().clear();
        }
        if (!listItemsCategories.isEmpty()) {
            listItemsCategories.clear();
        }
    
        if(!observableListCategories.isEmpty()) {
            observableListCategories.clear();
        }
        index_line_category = 0;
        currentCategory = null;
        int size = categories.size() > 8 ? 8 : categories.size();
        height_pane_category = height_categories / size;
        height_button_category = height_categories / 8;
        int current_hour = new Date().getHours();
        for (CategoryInfo category : categories) {
            // categories with a display time are hidden outside their period
            if (category.isHas_display_time()
            && (current_hour < category.getFirst_period()
            || current_hour >= category.getEnd_period())) {
                category.setShow_on(false);
                continue;
            }
            category.setShow_on(true);
            CatalogCatagory mCatalogCategory = getCatgoryComponent(category, index_line_category, height_pane_category, height_button_category);
            if (index_line_category == 0) {
                firstCategory = mCatalogCategory;
            }
            listItemsCategories.add(mCatalogCategory);
            index_line_category++;
        }
        observableListCategories.setAll(listItemsCategories);
        listCategories.setItems(observableListCategories);
    }
}
