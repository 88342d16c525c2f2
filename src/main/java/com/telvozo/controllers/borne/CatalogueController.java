package com.telvozo.controllers.borne;

import com.telvozo.components.CatalogCatagory;
import com.telvozo.components.LazyModal;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;
import fr.brivevio.dorreria.cache.SharedMemoryCache;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import fr.brivevio.dorreria.services.TagsService;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

/**
 * Controller for the self-service ordering catalogue screen. It holds the
 * JavaFX layout and control fields, along with the state fields that track
 * categories, products, options, pagination, and pop-up dialogs.
 */
public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML GridPane main_pane;
    
    @FXML Label label_type_order;
    @FXML Label label_total_order;
    
    @FXML ListView listCategories;
    
    @FXML FlowPane button_products;
    @FXML GridPane pane_order;
    @FXML GridPane pane_detail_product;
    @FXML GridPane options_pane;
    @FXML GridPane catalog_pane;
    @FXML GridPane detail_line_pane;
    @FXML GridPane pane_grid_option;
    @FXML GridPane additionnal_pane;
    @FXML Button btn_valid_additional;
    @FXML FlowPane button_additional;
    
    @FXML Label qtt;
    @FXML FlowPane detail_line;
    @FXML ImageView pic;
    @FXML ImageView pic_additional;
    @FXML Label name_line_product;
    @FXML ImageView pic_line;
    @FXML Label name_product;
    @FXML GridPane pane_name_product;
    

    @FXML FlowPane button_products_panier;
    @FXML GridPane pane_line;
    @FXML GridPane info_product;
    
    @FXML GridPane center_pane;
    @FXML Label price_product;
    
    @FXML GridPane first_pane;
    
    @FXML GridPane pane_info_order;
    @FXML Label title_dessert;
    
    @FXML Button btn_delete;
    @FXML Button btn_finish;
    @FXML Button btn_update;
    @FXML Button btn_cancel;
    @FXML Button btn_cancel_option;
    
    @FXML Button btn_retour;
    @FXML ScrollPane scroll_products_panier;
    @FXML ScrollPane scroll_detail_line;
    
    @FXML GridPane first_page_product;
    @FXML GridPane first_page_catalog;
    @FXML Label label_recette;
    
    @FXML GridPane pane_body_catalog;
    @FXML GridPane pane_scroll_categories;
    @FXML GridPane pane_preview_categories;
    @FXML GridPane list_categories;
    @FXML GridPane pane_next_categories;
    @FXML Button btn_categories_previous;
    @FXML Button btn_categories_next;

    @FXML GridPane pane_scroll_product;
    @FXML GridPane list_products;
    @FXML Button btn_products_previous;
    @FXML Button btn_products_next;
    @FXML Button btn_previous_pane;
    @FXML GridPane pane_preview_product;
    @FXML GridPane pane_next_products;
    
    @FXML GridPane pane_items_option;
    @FXML GridPane pane_previous_item;
    @FXML GridPane list_items;
    @FXML GridPane pane_next_item;
    @FXML Button btn_item_previous;
    @FXML Button btn_item_next;
    @FXML GridPane pane_groupe_option;
    @FXML GridPane pic_catalog_pane;
    
    @FXML GridPane catalog_left_pane;
    @FXML Label label_pic;
    @FXML GridPane catalog_right_pane;
    @FXML Label name_category;
    
    @FXML GridPane pane_back;
    @FXML GridPane second_pane_back;
    @FXML GridPane pic_additionnal_pane;
    @FXML GridPane scroll_additional;
    @FXML GridPane pane_preview_additional;
    @FXML GridPane list_additional;
    @FXML GridPane pane_next_additional;
    @FXML Button btn_additional_next;
    @FXML Button btn_additional_previous;
    
    @FXML GridPane pane_previous_goption;
    @FXML Button btn_goption_previous;
    @FXML GridPane list_goptions;
    @FXML GridPane pane_groupe_option_1;
    @FXML GridPane pane_next_goption;
    @FXML Button btn_goption_next;
    
    @FXML Button btn_cancel_product;
    
    @FXML Label pic_product;
    @FXML GridPane pane_cancel_product;
    @FXML GridPane top_pane_product;
    @FXML GridPane pane_header_catalog;
    
    @FXML GridPane pane_later;
    @FXML Label text_later;
    @FXML Button btn_yes_later;
    @FXML Button btn_no_later;
    @FXML GridPane pane_sizes;
    @FXML GridPane pane_choice_sizes;
    @FXML Button btn_cancel_size;
    @FXML Button btn_cancel_later;
    
    @FXML GridPane pane_image_header;
    @FXML ImageView image_header;
    @FXML GridPane pane_image_pub;
    @FXML StackPane stack_pane_header;
    @FXML ImageView image_background;
    
    @FXML Label info_group_option;
    @FXML GridPane first_pane_option;
    @FXML GridPane pane_list_options_product;
    @FXML GridPane pane_previous_options_product;
    @FXML GridPane pane_next_options_product;
    @FXML Button button_previous_options_product;
    @FXML Button button_next_options_product;
    
    @FXML Label pic_product_grand;
    @FXML StackPane stackPane_list_goptions;
    @FXML Label label_background_goptions;
    
    @FXML Label price_old_product;
    @FXML GridPane pane_title_products_moment;
    @FXML GridPane previous_pane;
    @FXML GridPane pane_switch_products;
    @FXML Label title_products_moment;
    @FXML Button btn_valid_order;
    @FXML GridPane pane_bloc_cloture;
    @FXML Label label_cloture;
    @FXML Button btn_product_moment;
    @FXML GridPane pane_btns_detailLine;
    @FXML Label label_cagnote;
    @FXML GridPane pane_cagnote;
    @FXML GridPane pane_tags;
    @FXML GridPane pane_moment_cloture;
       
    private double height_header;
    private String firstElement;
    private JRootApp m_App;
    private Scene scene;
    
    private List<ProductInfoExt> momentProducts;
    private List<CategoryInfo> momentCategories;
    
    private double heightDetailLineReal;
    private TicketLineInfo currentLine;
    
    private List<CatalogCatagory> listItemsCategories;
    private ObservableList observableListCategories;
    private List<CategoryInfo> categories;
    private HashMap<Integer,String> firstElementOfPage;
    private HashMap<Integer,SupplementProduct>  firstGOptions;
    private HashMap<Integer,SupplementProduct>  groupeOption;
    private HashMap<Integer,CarteOrderInfo>  groupePlat;
    private HashMap<Integer,CarteOrderInfo>  firstPlat;
    private HashMap<Integer,Button> goButtons;
    private HashMap<Integer,Integer> options_pages;
    private HashMap<String,Button> platButtons;
    private HashMap<Integer, String> allGroupe;
    private int indexAllG;
    private ButtonBoxIngredients btnGIngredient;
    private ProductInfoExt productCurrent;
    private List<ProductInfoExt> listChoiceAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals_AtSpot;
    private List<ProductInfoExt> itemsGlobalAdditionnals_TakeAway;
    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions; 
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private CategoryInfo currentCategory;
    private int pageGO;
    private int indexGroupe;
    private int indexHelp;
    private int rowSupported;
    private int indexPane;
    private String source_product;
    private int numberPage;
    private Timer timer;
    private TimerTask task;   
    private List<PhotoDispaly> listPhoto;
    private int x;
    private double heightPub;
    private double widthPub;
    private boolean update;
    private static final int SCALE_FACTOR = 6;
    private final String DATA_KEY_INDEX = "KEY_INDEX";
    private String color_light_hex;
    private Color color_light;
    private HashMap<Integer,SoftReference> refGOptions;
    private Label labelText;
    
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
    private int numberPageGO;
    private GridPane[] panesGO;
    private GridPane[] pane_products;
    private GridPane[] pane_categories;
    
    private List<Button> buttons_products;
    private List<Button> buttons_categories;
    
    private int number_pages_products;
    private int number_pages_categories;
    private int page_product;
    private int page_categories;
    private int page_item;
    
    private GridPane[] pane_additionnals;
    private int number_page_additionnal;
    private int page_additionnal;
    private List<GridPane> paneAdditionnals;
    
    
    private int MAX_LINE_PRODUCT;
    private int MAX_COLUMN_PRODUCT;
    
    private int MAX_LINE_ADDITIONNAL;
    private int MAX_COLUMN_ADDITIONNAL;
    
    private int MAX_LINE_CATEGORY;
    private int MAX_COLUMN_CATEGORY;
    
    private boolean display_time_enabled; 
    
    private Timer m_timer_catalog;
    private final int TIMER_INTERVAL_CATALOG = 60000;
    
    private boolean lateral_bar;
    private boolean hide_name_product;
    private boolean hide_name_category;
    
    private List<PhotoDispaly> photosPub;
    
    private Image image_ingredient;
    
    private boolean ingredient_first;
    private int rowGO = 0;
    private int indexGO = 0;
    private int step =1;
    private boolean hide_bg_price;
    
    private int price_position;
    private HashMap<Integer,Pos> price_positions;
    private String dimension_fixed;
    
    private Image image_sold_out;
    private String time_served;
    private ProductSizeInfo mProductSizeInfo;
    private String text_color_items_hex;
    
    private SharedMemoryCache mSharedMemoryCache;
    
    private Image image_next_available;
    
    private String color_text_basket;
    
    private List<Double> percents_height_image;
    
    private String color_text_name_category;
    
    private boolean options_free_grouped;
    private int optionFreeGrouped;
    
    private boolean reload_categories;
    
    private boolean creating_order;
    
    private Image image_available_caisse;
    
    private CarteOrderInfo currentCarte;
    
    private boolean isProductItem;
    private ProductInfoExt currentProductItem;
    
    private HashMap<String,Integer> plats_pages;
    
    private boolean delete_item;
    private Image image_delete_item;
    
    //Lazy modal for Sub Supplement
    private LazyModal mLazyModalSubSupplement = null;
    private EventHiddenModal mActionEventSubSupplement = null;
    private String sub_supplement_fxml = "/fx/templates/borne/popUp_subSupplement.fxml";
    private boolean update_option;
    
    
    private final double height_popUp = (((AppVarUtils.getScreenDimension().getHeight() * 0.9) * 0.75) * 0.9 );
    private final double width_popUp = ( AppVarUtils.getScreenDimension().getWidth() * 0.9);
    
    private boolean categories_displayed;
    
    
    // Lazy modal for Product
    private LazyModal mLazyModalProduct = null;
    private EventHiddenModal mActionEventProduct = null;
    private String product_fxml = "/fx/templates/borne/popUp_detail_product.fxml";
    
    // Lazy modal for cancelling the order
    private LazyModal mLazyModalCancelOrder = null;
    private EventHiddenModal mActionEventCancelOrder = null;
    
    
    private int quantity_product = 1;
    
    private final int MAX_CATEGORIES = 8;
    
    private HashMap<Integer,ImageView> imagesViewProducts;
    private HashMap<Integer,ImageView> imagesViewSubCategories;
    
    private double width_product;
    private double height_product;
    
    private List<Label> options_products;
    private int page_options_product;
    private int number_page_options_product;
    
    private List<GridPane> panes_options_product;
    private int MAX_LINE_OPTIONS_PRODUCT = 2;
    private int MAX_COLUMN_OPTIONS_PRODUCT = 4;
    
    // Lazy modal for additional
    private LazyModal mLazyModalAdditional = null;
    private EventHiddenModal mActionEventAdditional = null;
    private String additional_fxml = "/fx/templates/borne/popUp_Additional.fxml";
    
     private HashMap<String,ImageView> imagesViewOptions;
     private HashMap<String,ImageView> imagesViewItems;
     private List<Double> images_options_items_height;
     private double height_item_option;
     private CatalogCatagory firstCategory;
     
     private List<ProductInfoExt> itemsAdditionnals;
     private Timer timer_display_additional;
     
     private boolean order_pending;
     private Image image_labeled_product;
     private Image image_best_sale;
     private double width_first_product_moment;
     private double height_first_product_moment;
     
     private double width_product_moment;
     private double height_product_moment;
     
     private boolean promo_basket;
     
     private SummaryOrdercontroller mSummaryOrdercontroller;
     
     private Scene orderScene;
     
     private HashMap<Integer,SoftReference> refCategories;
     
     private boolean first_load_categories;
     
     private ItemService mItemService;
     
     private TicketService mTicketService;
     
     private List<TicketLineInfo> linesSoldOut;
     
     //Lazy modal for Message Sold Out
    private LazyModal mLazyModalMessageSoldOut = null;
    private EventHiddenModal mActionEventMessageSoldOut = null;
   
    private ClotureService clotureService;
    
    private String MESSAGE_SOLD_OUT = "Le produit est en rupture de stock";
    
    private boolean first_load = false;
         
    private String background_sub_categorie;
    
    private HashMap<String,Button> subProductButtons;
    private HashMap<Integer,ProductInfoExt> firstSubProduct;
    private HashMap<Integer,ProductInfoExt> groupeSubProducts;
    
    private int index_product;
    
    private int max_items_products;
    
    private double height_product_item;
    private double width_product_item;
    private HashMap<Integer,ImageView> imagesViewProductItems;
    private Image imageNextProducts;  
     
     private LinkedHashMap<Integer, SupplementProduct> groups_options;
     private Image image_pad_lock;
     
     private List<CategoryInfo> categories_db;
     private CategoryInfo category_loyalty;
     
     private double height_pane_category;
     private double height_button_category;
     
     private boolean CATEGORY_LOYALTY_EXIST;
     private CatalogCatagory loyaltyCatalogCatagory;
    
     private int index_line_category;
     
     private boolean disableProduct;
     
     private Image image_loyalty;
     private int index_line;
     
     private final String SIZE_IMAGE_512 = "_512px";
     private final String SIZE_IMAGE_256 = "_256px";
     private final String SIZE_IMAGE_128 = "_128px";
     
     private String text_color_categories_hex;
     
     private TagInfo mTagInfo;
     private List<TagInfo> tags;
     private TagsService mTagsService;

}
