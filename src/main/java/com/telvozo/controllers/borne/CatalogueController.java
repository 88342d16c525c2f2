/*
 * Runs the kiosk's catalogue screen. It shows paged grids of categories, sub-categories and
 * products. It opens pop-ups for a product, its sub-options, additional sales, stock messages and
 * order cancelling, and it turns each confirmed choice into a line of the shared ticket
 * AppLocal.ticketBorne. initialize runs once and loadCatalog runs each time the screen is shown. A
 * product click goes through chooseProduct, the product pop-up and validProduct, then either
 * straight to addProductToOrder or through the option-group wizard (showGridOption, vloadAll,
 * nextOption, previousOption), which ends in addProduct_Options or validateUpdate. The choices
 * being composed live in listChoiceSupplement, listChoiceIngredient and listProducts, keyed by
 * carte id, product-item id and carte index, and most layout choices depend on AppLocal.type_borne
 * and AppLocal.LATERAL_BAR.
 */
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
import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.events.CustomCatalogCategories;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.collections.FXCollections;
import javafx.scene.control.ListCell;
import javafx.util.Callback;
import com.telvozo.components.views.ButtonBoxCategory;
import com.telvozo.components.views.ButtonBoxLine;
import com.telvozo.pos.ticket.SupplementItemInfo;
import fr.brivevio.dorreria.cache.CacheFinder;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import java.io.IOException;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import com.telvozo.components.PaneOption;
import com.telvozo.components.views.ButtonBoxItem;
import com.telvozo.components.views.PaneDelete;
import com.telvozo.format.Formats;
import java.io.File;
import com.telvozo.components.views.ButtonBoxGroupeOption;
import com.telvozo.components.PaneProduct;
import com.telvozo.components.views.ButtonBoxPlatProduct;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import com.telvozo.components.PaneOptionProduct;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.views.ButtonBoxOption;
import java.awt.Dimension;
import javafx.application.Platform;
import javafx.scene.effect.BoxBlur;
import javafx.stage.StageStyle;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import javafx.scene.shape.Circle;
import java.beans.PropertyChangeEvent;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.telvozo.events.CustomBasketScrollEvent;
import javafx.scene.text.TextAlignment;

/**
 * Controller for the self-service ordering catalogue screen. It holds the
 * JavaFX layout and control fields, along with the state fields that track
 * categories, products, options, pagination, and pop-up dialogs.
 */
public class CatalogueController extends AbstractController implements PropertyChangeListener {

    /**
     * Root of the screen. Its single child is swapped between catalog_pane (categories and
     * products) and pane_order (option wizard or line detail): the code clears it and adds the
     * other pane, so only one of them is ever attached.
     */
    @FXML GridPane main_pane;
    
    @FXML Label label_type_order;
    @FXML Label label_total_order;
    
    /**
     * Category list used only by the vertical kiosk with a lateral bar. loadCategories_Vertical
     * fills it with CatalogCatagory components, and initialize installs a CustomCatalogCategories
     * cell factory to draw them.
     */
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
    

    /**
     * Basket strip. loadPanier clears it and adds one ButtonBoxLine per ticket line, so after that
     * call it mirrors AppLocal.ticketBorne exactly.
     */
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
    
    /**
     * Body of the catalogue. Depending on the layout it holds the paged categories grid, the paged
     * product grid, or the vertical category list beside the product grid; several methods clear
     * it and re-add the pane they need.
     */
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
    /**
     * Holds title_products_moment only while moment products are listed. loadMomentProduct adds
     * the title; loadProductOfCategory and selectCategory clear it again.
     */
    @FXML GridPane pane_title_products_moment;
    @FXML GridPane previous_pane;
    @FXML GridPane pane_switch_products;
    @FXML Label title_products_moment;
    @FXML Button btn_valid_order;
    /**
     * Shows either label_cloture during a closing period or pane_cagnote with the loyalty balance.
     * showBlocInfoCloture and hideBlocInfoCloture swap the two, and the "end_cloture" property
     * event triggers the second.
     */
    @FXML GridPane pane_bloc_cloture;
    @FXML Label label_cloture;
    @FXML Button btn_product_moment;
    @FXML GridPane pane_btns_detailLine;
    @FXML Label label_cagnote;
    @FXML GridPane pane_cagnote;
    @FXML GridPane pane_tags;
    @FXML GridPane pane_moment_cloture;
       
    /**
     * Rendered height of the advert image after fitting. setImageLogo sets it only when a picture
     * was found; otherwise it stays 0, and getNewPosition then uses the screen height alone.
     */
    private double height_header;
    /**
     * Kind of group opened first by vloadAll: "plats", "sub_products", "ingredients" or "options".
     * When no branch matches, it keeps the value from the previous product.
     */
    private String firstElement;
    private JRootApp m_App;
    private Scene scene;
    
    /**
     * Moment products and categories for the lateral-bar layout. They are filled by loadCatalog or
     * loadMoments and drawn by loadMomentProduct.
     */
    private List<ProductInfoExt> momentProducts;
    private List<CategoryInfo> momentCategories;
    
    /**
     * Running estimate of the detail content's height. The loaders add 40 per heading and a fixed
     * amount per button; showDetailLine compares the total with the visible height to pick the
     * content width.
     */
    private double heightDetailLineReal;
    /**
     * Ticket line being edited from the basket. It is null while a new product is being composed,
     * because initInfoProduct and initInfoProductAdditional clear it.
     */
    private TicketLineInfo currentLine;
    
    private List<CatalogCatagory> listItemsCategories;
    private ObservableList observableListCategories;
    /**
     * Top-level categories built by getCategories. The loyalty pseudo-category comes first when
     * AppLocal.CUSTOMER_LOYALTY is on, then the rows returned by dlSales.
     */
    private List<CategoryInfo> categories;
    /**
     * Maps a page of the group bar to the kind of group in its first column. lastPageGroupe and
     * nextPageGroupe pass it to loadFirst so that a page change opens that group.
     */
    private HashMap<Integer,String> firstElementOfPage;
    /**
     * Maps a page of the group bar to the option group in its first column. It is written only
     * when an option group lands in column 0, and isFirst_GOptions uses it to style that button.
     */
    private HashMap<Integer,SupplementProduct>  firstGOptions;
    /**
     * Maps a group's running index (KEY_INDEX) to its option group. Together with allGroupe,
     * groupePlat and groupeSubProducts it lets nextOption and previousOption turn indexAllG into
     * content.
     */
    private HashMap<Integer,SupplementProduct>  groupeOption;
    /**
     * Running group index to carte, and below, page to the carte in the page's first column. Both
     * are filled by addProductPlats.
     */
    private HashMap<Integer,CarteOrderInfo>  groupePlat;
    private HashMap<Integer,CarteOrderInfo>  firstPlat;
    /**
     * Maps an option-group id to its button in the group bar. The wizard uses it for highlighting,
     * for reading KEY_INDEX in selectGroupeOptionPlat, and for widening all buttons to the widest
     * image.
     */
    private HashMap<Integer,Button> goButtons;
    /**
     * Maps an option-group id to the page of the group bar holding its button.
     * selectGroupeOptionPlat reads it to jump to the page of a failing group.
     */
    private HashMap<Integer,Integer> options_pages;
    /**
     * Maps a carte's composite key (getKeyComposed) to its group button. A product can offer the
     * same carte more than once with different indexes, so the key is composite rather than the
     * plain id.
     */
    private HashMap<String,Button> platButtons;
    /**
     * Maps a running group index to its kind ("options", "ingredients", "plats", "sub_products").
     * indexAllG is the position of the group currently shown in this sequence.
     */
    private HashMap<Integer, String> allGroupe;
    private int indexAllG;
    /**
     * "Ingredients" group button of the main product. addIngredients replaces it only when the
     * product shows ingredients, so it can still point at an earlier product's button.
     */
    private ButtonBoxIngredients btnGIngredient;
    private ProductInfoExt productCurrent;
    private List<ProductInfoExt> listChoiceAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals_AtSpot;
    private List<ProductInfoExt> itemsGlobalAdditionnals_TakeAway;
    /**
     * Options chosen for the product being composed. Sub-options carry a non-zero
     * parent_supplement_id. Options of a carte item carry that item's carte id, product id and
     * carte index; the main product's options use -1 for all three.
     */
    private List<OptionItemOrder> listChoiceSupplement;
    /**
     * Maps a supplement id to the button of that selected option. calculFreeAfterDelete and
     * deleteLastOption use it to rewrite the "price" and "name" properties of buttons not under
     * the finger.
     */
    private HashMap<Integer, Button> buttonOptions; 
    /**
     * Ingredients the customer removed, printed as "Sans <name>". They are keyed like options by
     * carte id, product id and carte index, with a sub-product's id and index when the ingredient
     * belongs to a sub-product.
     */
    private List<ItemOrderInfo> listChoiceIngredient;
    /**
     * Carte items and sub-products chosen for the product being composed. addSubProducts adds
     * every sub-product at price 0 with carte id -1; chooseItem adds one item per carte.
     */
    private List<ProductTicket> listProducts;
    private CategoryInfo currentCategory;
    private int pageGO;
    /**
     * Running index given to each group button as its KEY_INDEX. vloadAll resets it to 0, and each
     * add* method increments it once per button it adds.
     */
    private int indexGroupe;
    private int indexHelp;
    /**
     * Number of group buttons per page of the group bar. vloadAll sets it to 6, and the paging
     * arithmetic in nextOption and nextPageGroupe depends on it.
     */
    private int rowSupported;
    private int indexPane;
    /**
     * Where the product being composed came from: "catalog", "additional" (a suggestion after a
     * product), "global_additional" (the suggestion list at validation) or null. It decides which
     * groups show and what happens after validation.
     */
    private String source_product;
    private int numberPage;
    private Timer timer;
    private TimerTask task;   
    private List<PhotoDispaly> listPhoto;
    private int x;
    private double heightPub;
    private double widthPub;
    /**
     * True while an existing basket line is being edited (set by showDetailLine). nextOption then
     * calls validateUpdate instead of adding a new line, and ingredients are always offered.
     */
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
    /**
     * One grid per page of group buttons. vloadAll sizes the array as ceil(groups / 6), and the
     * add* methods fill it through the rowGO/indexGO cursor.
     */
    private GridPane[] panesGO;
    /**
     * One grid per page of product or category buttons. loadProducts and loadCategories_Horizontal
     * rebuild these arrays, and the paging methods swap the shown element.
     */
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
    
    
    /**
     * Grid limits. initialize sets them from the layout; loadProducts and
     * loadCategories_Horizontal then overwrite them from the item count, so a value depends on the
     * last list laid out.
     */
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
    /**
     * Cursor used while filling the group bar: rowGO is the column inside the page, indexGO the
     * page, and step the number printed on each button, starting at 1.
     */
    private int rowGO = 0;
    private int indexGO = 0;
    private int step =1;
    private boolean hide_bg_price;
    
    private int price_position;
    /**
     * Price alignment table: 0 is bottom-left, 1 bottom-centre and 2 bottom-right. price_position
     * comes from AppLocal.POSITION_PRICE and defaults to 2.
     */
    private HashMap<Integer,Pos> price_positions;
    private String dimension_fixed;
    
    private Image image_sold_out;
    private String time_served;
    /**
     * Size chosen for the current product, or null. Option prices are looked up by its name in
     * reloadInfoSupplement and deleteLastOption.
     */
    private ProductSizeInfo mProductSizeInfo;
    private String text_color_items_hex;
    
    private SharedMemoryCache mSharedMemoryCache;
    
    private Image image_next_available;
    
    private String color_text_basket;
    
    private List<Double> percents_height_image;
    
    private String color_text_name_category;
    
    /**
     * Free-option accounting. When options_free_grouped is true, optionFreeGrouped is one pool
     * shared by every free-able group; otherwise each group counts its own use in option_free_tmp
     * against option_free.
     */
    private boolean options_free_grouped;
    private int optionFreeGrouped;
    
    private boolean reload_categories;
    
    private boolean creating_order;
    
    private Image image_available_caisse;
    
    /**
     * Carte whose item is being customised. It is null while options belong to the main product;
     * together with isProductItem and currentProductItem it selects who owns new choices.
     */
    private CarteOrderInfo currentCarte;
    
    private boolean isProductItem;
    private ProductInfoExt currentProductItem;
    
    /**
     * Maps a carte's composite key to the page of the group bar holding its button;
     * selectGroupeOptionPlat reads it.
     */
    private HashMap<String,Integer> plats_pages;
    
    /**
     * Set by the delete handler of a carte item so that the item button's own action, fired by the
     * same press, is ignored once; mEventHandlerItemMouse then resets it.
     */
    private boolean delete_item;
    private Image image_delete_item;
    
    //Lazy modal for Sub Supplement
    private LazyModal mLazyModalSubSupplement = null;
    private EventHiddenModal mActionEventSubSupplement = null;
    private String sub_supplement_fxml = "/fx/templates/borne/popUp_subSupplement.fxml";
    /**
     * Same one-shot guard for option buttons. The plus, minus and delete handlers set it so that
     * mEventHandlerOptionAction skips the toggle once.
     */
    private boolean update_option;
    
    
    /**
     * Pop-up size for sub-supplements. On a 1920x1080 screen the height is 1080 x 0.9 x 0.75 x 0.9
     * = 656.1 and the width is 1920 x 0.9 = 1728.
     */
    private final double height_popUp = (((AppVarUtils.getScreenDimension().getHeight() * 0.9) * 0.75) * 0.9 );
    private final double width_popUp = ( AppVarUtils.getScreenDimension().getWidth() * 0.9);
    
    /**
     * True while the categories view is shown; cancelOrder reads it to decide whether to ask for
     * confirmation.
     */
    private boolean categories_displayed;
    
    
    // Lazy modal for Product
    private LazyModal mLazyModalProduct = null;
    private EventHiddenModal mActionEventProduct = null;
    private String product_fxml = "/fx/templates/borne/popUp_detail_product.fxml";
    
    // Lazy modal for cancelling the order
    private LazyModal mLazyModalCancelOrder = null;
    private EventHiddenModal mActionEventCancelOrder = null;
    
    
    /**
     * Quantity chosen in the product pop-up. addTicketLine resets it to 1 after each line, so
     * later additions default to one unit.
     */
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
     
     /**
      * True from initInfoProduct until the wizard ends. The delayed additional-sales pop-up opens
      * only if this is still true and productCurrent is null.
      */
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
     
     /**
      * Ticket lines reported as out of stock by soldOutExist during nextStep; deleteSoldOut
      * removes them from the ticket.
      */
     private List<TicketLineInfo> linesSoldOut;
     
     //Lazy modal for Message Sold Out
    private LazyModal mLazyModalMessageSoldOut = null;
    private EventHiddenModal mActionEventMessageSoldOut = null;
   
    private ClotureService clotureService;
    
    private String MESSAGE_SOLD_OUT = "Le produit est en rupture de stock";
    
    /**
     * True only between initialize and the end of the first loadCatalog, which then skips the
     * display-time check because the categories were just laid out.
     */
    private boolean first_load = false;
         
    private String background_sub_categorie;
    
    /**
     * Sub-product groups: the button by sub-product id, the sub-product by page when it opens a
     * page, and the sub-product by running group index.
     */
    private HashMap<String,Button> subProductButtons;
    private HashMap<Integer,ProductInfoExt> firstSubProduct;
    private HashMap<Integer,ProductInfoExt> groupeSubProducts;
    
    /**
     * Position of the next entry while filling product buttons. addPreviousButton and
     * addNextButton compare it with the item count to place paging buttons.
     */
    private int index_product;
    
    /**
     * Cells per product page (rows x columns). The paging buttons are inserted whenever the button
     * list reaches a multiple of it.
     */
    private int max_items_products;
    
    private double height_product_item;
    private double width_product_item;
    private HashMap<Integer,ImageView> imagesViewProductItems;
    private Image imageNextProducts;  
     
     /**
      * Option groups of the line shown in detail, keyed by group id. A LinkedHashMap keeps the
      * order in which the groups first appear in the line's supplements, which is the order of the
      * sections.
      */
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
     /**
      * index_line of the last line added from the catalogue. It is passed to the additional pop-up
      * and becomes index_line_parent of additional-sale lines.
      */
     private int index_line;
     
     /**
      * Suffixes appended to image file names to pick a resized copy, for example "_256px".
      */
     private final String SIZE_IMAGE_512 = "_512px";
     private final String SIZE_IMAGE_256 = "_256px";
     private final String SIZE_IMAGE_128 = "_128px";
     
     private String text_color_categories_hex;
     
     /**
      * Tag that filters the current catalogue, or null. It is passed to every service call that
      * loads categories, products or additional sales.
      */
     private TagInfo mTagInfo;
     private List<TagInfo> tags;
     private TagsService mTagsService;


   
    /**
     * One-time setup, run before loadCatalog. It reads layout settings, decorates the arrow
     * buttons, creates the maps and caches, rearranges the body for the chosen layout, fetches the
     * DAO beans, applies colours and starts background image loading.
     */
    public void initialize(JRootApp app, Scene scene) throws BasicException, URISyntaxException {
        
        linesSoldOut = new ArrayList<>();
        
        m_App = app;
        mSharedMemoryCache = SharedMemoryCache.getInstance();
        dimension_fixed = AppLocal.DIMENSION_FIXED;
        System.out.println("AppLocal.POSITION_PRICE : " + AppLocal.POSITION_PRICE);
        // Parses the configured price position. For example "1" centres prices and null or ""
        // gives 2 (right); a non-numeric value throws NumberFormatException out of initialize.
        price_position = AppLocal.POSITION_PRICE != null && !AppLocal.POSITION_PRICE.isEmpty() ? Integer.parseInt(AppLocal.POSITION_PRICE) : 2;
        // Initial grid sizes: horizontal kiosks use 2x6 options, 2x4 products, 2x3 additionals and
        // 2x4 categories. Vertical kiosks use 4x5 options, 3 rows of products (2 columns with a
        // lateral bar, else 3) and 3x3 categories.
        MAX_LINE_OPTION = AppLocal.type_borne.equals("horizontal") ? 2 : 4;
        MAX_COLUMN_OPTION = AppLocal.type_borne.equals("horizontal") ? 6 : 5;
        MAX_LINE_PRODUCT = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_PRODUCT = AppLocal.type_borne.equals("horizontal") ? 4 : AppLocal.LATERAL_BAR ? 2 : 3;
        MAX_LINE_ADDITIONNAL = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_ADDITIONNAL = 3;
        MAX_LINE_CATEGORY = AppLocal.type_borne.equals("horizontal") ? 2 : 3;
        MAX_COLUMN_CATEGORY = AppLocal.type_borne.equals("horizontal") ? 4 : 3;

        // Class-path arrows scaled to 40x30 without keeping the ratio; getResource returns null
        // for a missing resource, and toURI then throws.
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

        // With a lateral bar on a vertical kiosk, the body shows the category list in column 0 and
        // the products in column 1 at 79% of the screen width, and there is no back button.
        // Otherwise the body starts with the full-width categories grid alone.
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
        // Soft-reference image caches by id. loadCatalog clears most of them when products or the
        // closing period change, so pictures are read again.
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

        // Colours are resolved before setCSS and the category loaders run, because those
        // concatenate the hex strings into inline styles.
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

        // DAO beans looked up by class name from the application; dlSales receives dlItems before
        // any query uses it.
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
        dlSales.setDlItems(dlItems);
        buttonOptions = new HashMap<>();

        pane_header_catalog.getChildren().clear();
        pane_header_catalog.add(pane_image_header, 0, 0);

        // setImageLogo stores height_header, which getNewPosition reads a few lines below, so the
        // order of these calls matters.
        setImageLogo();
        setImageHeader();
        setImageBackground();

        productCurrent = null;
        observableListCategories = FXCollections.observableArrayList();
        listItemsCategories = new ArrayList<>();
        listChoiceSupplement = new ArrayList<>();
        listChoiceIngredient = new ArrayList<>();
        listChoiceAdditionnals = new ArrayList<>();

        // Both loaders run on their own single-thread executors. loadCategoriesImages also fetches
        // the categories and then lays them out on the FX thread, which is how the first category
        // grid appears.
        loadImages();
        loadCategoriesImages();
        AppLocal.new_position_category = getNewPosition();

        // Every cell of the lateral category list is drawn by CustomCatalogCategories, built from
        // the list's current items.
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
        // Closing-period service; validOrder later registers the summary controller as its
        // listener.
        clotureService = ClotureService.getInstance(dlSales, m_App);
        first_load = true;
        // Tag support is created only when the kiosk shows tags; otherwise tags and mTagsService
        // stay null until loadTags creates the service.
        if(AppLocal.SHOW_TAGS_IN_BORNE) {
            tags = new ArrayList<>();
            mTagsService = TagsService.getInstance();
        }
    }

    /**
     * Prepares the catalogue each time it is shown, for the given tag (null for none). Data is
     * re-fetched when products were managed, a closing period began or a tag is given, or when a
     * category crossed its display hours; the basket, banner and loyalty state are then refreshed.
     */
    public void loadCatalog(TagInfo mTagInfo) throws BasicException {

        this.mTagInfo = mTagInfo;
        update = false;
        source_product = null;
        listChoiceAdditionnals = new ArrayList<>();
        boolean reload_categories = true;

        System.out.println("+++++ mTagInfo : " + mTagInfo);
        // A tag or a product or closing change forces a full reload: categories, the
        // additional-sales lists for both order types, and the moments when the lateral bar is
        // used.
        if (AppLocal.product_management || AppLocal.CLOTURE_PERIODE || mTagInfo != null) {
            getCategories(mTagInfo);
            itemsGlobalAdditionnals_TakeAway = mItemService.getAdditionnalProductsByType("A Emporter", mTagInfo);
            itemsGlobalAdditionnals_AtSpot = mItemService.getAdditionnalProductsByType("Sur Place", mTagInfo);
            if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                momentProducts = mItemService.getMomentProducts(mTagInfo);
                momentCategories = dlSales.getMomentCategories(mTagInfo);
            }

            // Product edits or a closing period can change pictures, so the soft-reference caches
            // are dropped and loadImages warms them again. The two flags are then cleared so the
            // next call skips this step.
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

        // On the first call the categories were just laid out by loadCategoriesImages, so only the
        // moment lists are fetched here.
        if (first_load) {
            if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                momentProducts = mItemService.getMomentProducts(mTagInfo);
                momentCategories = dlSales.getMomentCategories(mTagInfo);
            }
        } else {
            // Later calls reload only when some category's visibility no longer matches the
            // current hour, as checked by reloadCategory.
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

            // Restores the lateral list's scroll position from the last recorded drag.
            if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
                reloadCategories_Vertical();
            }
        }

        // Order type and total labels, then the basket strip. loadPanier also resets the three
        // choice lists.
        loadInfoOrder();
        loadPanier();

        // The lateral bar opens on the moment products when there are any, otherwise on the first
        // visible category.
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
        // Cleared before showCategories so that later calls take the display-time path above.
        first_load = false;
        showCategories();

        if (AppLocal.START_CLOTURE) {
            showBlocInfoCloture();
        } else {
            hideBlocInfoCloture();
        }

        // With loyalty on, products paid in points are locked or unlocked for the current balance.
        if (AppLocal.CUSTOMER_LOYALTY) {
            refreshProducts();
        }
        // Re-enables validation and product clicks, which an additional-sales wait may have
        // disabled.
        btn_valid_order.setDisable(false);
        disableProduct = false;
        
        // A tag with its own catalogue background uses it from the "tags" folder; otherwise the
        // default background is restored.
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

    /**
     * Lays out the categories for the current layout, fetching them first if none are loaded.
     * BasicException is logged, not thrown.
     */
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

    /**
     * Fills the lateral category list with one CatalogCatagory per category visible at the current
     * hour. The list area is 72% of the screen height: each pane gets an equal share of it for up
     * to 8 categories, and each button always gets one eighth.
     */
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
        // Example on a 1920-pixel-high screen: 1382.4 pixels of list, so 5 categories get 276.48
        // each, 12 categories are sized as 8 (172.8), and every button is 172.8 high.
        int size = categories.size() > 8 ? 8 : categories.size();
        height_pane_category = height_categories / size;
        height_button_category = height_categories / 8;
        // Date.getHours gives the local hour 0-23. A window of first 11 and end 15 shows the
        // category from 11:00 to 14:59.
        int current_hour = new Date().getHours();
        for (CategoryInfo category : categories) {
            // categories with a display time are hidden outside their period
            if (category.isHas_display_time()
            && (current_hour < category.getFirst_period()
            || current_hour >= category.getEnd_period())) {
                // The hidden state is stored on the category so that reloadCategory can later
                // detect when it should appear again.
                category.setShow_on(false);
                continue;
            }
            category.setShow_on(true);
            CatalogCatagory mCatalogCategory = getCatgoryComponent(category, index_line_category, height_pane_category, height_button_category);
            // firstCategory is the first visible entry; loadCatalog selects it when there are no
            // moment products.
            if (index_line_category == 0) {
                firstCategory = mCatalogCategory;
            }
            listItemsCategories.add(mCatalogCategory);
            index_line_category++;
        }
        // The components are set on the observable list in one call, and that list is set as the
        // view's items.
        observableListCategories.setAll(listItemsCategories);
        listCategories.setItems(observableListCategories);
    }

    /**
     * Builds paged grids of category buttons for layouts without a lateral bar. Cells start as
     * screen width / columns by 72% of the height / rows, are widened to the widest category
     * picture, and are then poured row by row into as many pages as needed.
     */
    public void loadCategories_Horizontal() {
        buttons_categories.clear();
        // On a vertical kiosk, more than 9 categories use 4 rows and more than 12 also use 4
        // columns. The fields keep these values for later calls.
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
                // When the category being browsed comes back with the same id, the fresh object
                // replaces it, so later product loads use the reloaded data.
                if (currentCategory != null && currentCategory.getID() == category.getID()) {
                    currentCategory = category;
                }
            }
            ButtonBoxCategory btnCategory = new ButtonBoxCategory(category, width_category, height_category, true);
            try {
                // createPaneCategory builds the graphic and appends the picture's width and height
                // to image_categories_width and image_categories_height.
                createPaneCategory(btnCategory, category, false, 16);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            btnCategory.setOnAction(mEventHandlerCategoryAction);
            buttons_categories.add(btnCategory);
        }
        double height_button = height_category;
        double width_button = width_category;
        // The cell width becomes the widest picture, but never less than the screen width divided
        // by the column count.
        if (AppLocal.type_borne != null && image_categories_width.size() > 0) {
            width_button = getMax(image_categories_width);
            width_button = width_button < getMinWidthCategory() ? getMinWidthCategory() : width_button;
            for (Button buttonItem : buttons_categories) {
                buttonItem.setPrefWidth(width_button);
            }
        }
        double height_categories = getHeight_Category();
        // Example for a 1920x1080 horizontal kiosk with 4 columns and 2 rows: cells are 480 by
        // 388.8, so (int)(1920 / 480) = 4 per line and round(777.6 / 388.8) = 2 lines.
        int buttons_of_line = (int) (getWidth_Category() / width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_CATEGORY ? MAX_COLUMN_CATEGORY : buttons_of_line;
        double max_lines = (int) Math.round(height_categories / height_button);
        // max_lines is a double, so the division is real. With 10 buttons and 4 x 2 cells, ceil(10
        // / 8.0) = 2 pages, and 0 buttons give 0 pages.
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
        // Each button takes the next column; after the last column it moves to the next row, and
        // after the last row to column 0 of the next page.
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
        // One page shows the grid alone. With several pages the next arrow is added below, and the
        // previous slot stays empty until nextPageCategory fills it.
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

    /**
     * Shows the products and sub-categories of the clicked category for the ticket's order type.
     * The product lists are cached on the category per type ("A Emporter" and "Sur Place") and
     * fetched only while empty.
     */
    public void loadProductOfCategory(CategoryInfo category) throws BasicException {

        pane_title_products_moment.getChildren().clear();
        categories_displayed = false;
        // A sub-category receives a copy of the category being left as its parent before
        // currentCategory moves on.
        if (category.getParent_id() != -1 && currentCategory != null) {
            category.setParentCategory((CategoryInfo) currentCategory.clone());
        }
        currentCategory = category;

        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {
            name_category.setText("");
        } else {
            name_category.setText(category.getName().toUpperCase());
        }
        // Inside a category, the header shows stack_pane_header instead of the plain header image.
        pane_header_catalog.getChildren().clear();
        pane_header_catalog.add(stack_pane_header, 0, 0);

        List<ProductInfoExt> products = new ArrayList<>();

        // The loyalty pseudo-category lists the products that can be paid with points for the
        // order type and tag.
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

        // The grid is built from the list cached for the order type; with any other type the
        // product grid is left as it was.
        if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equalsIgnoreCase("Sur Place")) {
            loadProducts(category.getSub_categories(), category.getProducts_sp(), category.isProducts_first(), false);
        }

        if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equals("A Emporter")) {
            loadProducts(category.getSub_categories(), category.getProducts_emp(), category.isProducts_first(), false);
        }

    }

    /**
     * Lays out one page set of product and sub-category buttons. The grid size, fonts and image
     * variant are chosen from the number of entries visible at the current hour; the cells are
     * then sized, the buttons built, and the buttons poured into pages with paging buttons
     * inserted inline.
     */
    public void loadProducts(List<CategoryInfo> sub_categories, List<ProductInfoExt> products, boolean products_first, boolean product_moment) throws BasicException {

        double percent_height = 1;
        double percent_width = 1;
        String sizeImage = null;

        // Without a lateral bar the product grid replaces the categories in the body, and the back
        // button appears.
        if (!AppLocal.LATERAL_BAR || AppLocal.type_borne.equals("horizontal")) {
            pane_body_catalog.getChildren().clear();
            pane_body_catalog.add(pane_scroll_product, 0, 0);
            btn_previous_pane.setVisible(true);
        }
        int size = 0;
        int size_product = 0;

        // count only the items displayable at the current hour
        int current_hour = new Date().getHours();
        // The size counts only entries visible now, so the grid and paging match what will
        // actually be drawn.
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
        // previous_pane sits on row 0 across both columns, and the product list goes below it.
        pane_scroll_product.add(previous_pane, 0, row++, 2, 1);

        // Exactly three moment products take the full width with no column for paging; every other
        // case leaves 7% for pane_switch_products.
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
        // On vertical kiosks the grid follows the count. Example: 5 entries give 2 columns x 3
        // rows, 13 pt names and "_512px" images; 14 entries without a lateral bar give 4 x 4.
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

        // Description font by count: up to 2 entries 15 pt, up to 6 13 pt, up to 9 12 pt,
        // otherwise 10 pt.
        int size_description = size <= 2 ? 15 : (size <= 6 ? 13 : (size <= 9 ? 12 : 10));
        buttons_products.clear();
        // Example for a 1080x1920 vertical kiosk without a lateral bar and 5 entries: width (1080
        // - 20) / 2 = 530 and height (1920 x 0.72 x 0.95 - 50) / 3 = 421.07.
        width_product = getWidth_Product() * percent_width / MAX_COLUMN_PRODUCT;
        height_product = getHeight_Product(product_moment) * percent_height / MAX_LINE_PRODUCT;

        // Moment layout: the first of three products spans the width plus 30 and 40% of the
        // height, and the others get 60%.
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

        // The pictures are measured first, because loadImagesProducts may enlarge width_product or
        // height_product to the largest picture before the cells are counted.
        loadImagesProducts(products, sub_categories, product_moment, sizeImage);

        double height_button = height_product;
        double width_button = width_product;

        double height_products = getHeight_Product(product_moment);
        int buttons_of_line = (int) (getWidth_Product() / width_button);
        buttons_of_line = buttons_of_line > MAX_COLUMN_PRODUCT ? MAX_COLUMN_PRODUCT : buttons_of_line;

        double max_lines = (int) Math.round(height_products / height_button);
        // Cells per page. addPreviousButton and addNextButton use this to slot a previous button
        // at the start and a next button at the end of each full page.
        this.max_items_products = (int) max_lines * buttons_of_line;
        index_product = 0;
        // products_first decides whether sub-categories come before or after the products in the
        // grid.
        if (sub_categories != null && !products_first) {
            loadSubCategories(sub_categories, size_product, size);
        }
        loadProducts(products, size_description, size_product, size, product_moment, size_best_sale);
        if (sub_categories != null && products_first) {
            loadSubCategories(sub_categories, size_product, size);
        }
        // The count includes the inserted paging buttons, so each page holds exactly
        // max_items_products cells.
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
            // After the spanning first moment product the column never advances, so the next
            // button starts a new row.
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
        // Only the first page is attached. Paging happens through the inline buttons, which call
        // nextPageProduct and lastPaneProduct, while the side panes stay empty.
        if (number_pages_products > 0) {
            page_product = 0;
            list_products.add(pane_products[page_product], 0, 0);
        }
    }

    /**
     * Starts composing a product clicked in the catalogue. It returns at once when the product is
     * not clickable or product clicks are blocked while additional sales are pending, shows a
     * message when kitchen stock is exhausted, and otherwise opens the product pop-up.
     */
    public void chooseProduct(ProductInfoExt product) throws BasicException, URISyntaxException {
        if (!product.isClickable() || disableProduct) {
            return;
        } else {
            disableProduct = false;
            btn_valid_order.setDisable(false);
        }
        isProductItem = false;
        if (AppLocal.KITCHEN_COMPOSITE) {
            // A daily stock of 0 skips the check, so only products with a daily stock are tested
            // against the ticket.
            if (product.getDaily_stock() != 0 && mTicketService.isProductsSoldOut(product)) {
                loadPopUpMessageSoldOut(MESSAGE_SOLD_OUT);
                return;
            }
        }
        promo_basket = false;
        // The per-product state is reset before the price and info are loaded and the pop-up
        // opens, so no choice from an earlier product carries over.
        initInfoProduct(product);
        loadInfoProduct(productCurrent, false);
        loadProduct(productCurrent, false);

    }

    public void loadInfoOrder() {
        label_type_order.setText("MA COMMANDE  : " + AppLocal.ticketBorne.getType().toUpperCase());
        label_total_order.setText("TOTAL : " + AppLocal.ticketBorne.printTotal());
    }

    /**
     * Adds a line through the parent class with this controller's size, serving time and quantity.
     * A product paid in points then costs price_point x quantity, for example 50 x 2 = 100 points
     * taken from the customer.
     */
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
        // Back to one unit for the next addition.
        quantity_product = 1;

    }

    /**
     * Redraws the basket from the ticket and resets the three choice lists, so any composition
     * still open is discarded by a call to this method.
     */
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
                // When there are lines, the width loses 30 pixels and each line button gets a
                // sixth minus 2. For example a 900-wide strip gives (900 - 30) / 6 - 2 = 143.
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
                // Button text is the name (with " - size" when sized), then "X" and the
                // multiplier, then the discounted value. A labelled discount is appended and turns
                // the text blue.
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


    /**
     * Opens a basket line for editing: update mode, copies of the line's choices, the product
     * reloaded with the line's price, the free-option pool recomputed, and sections for
     * ingredients, options and carte items drawn into detail_line. A null line does nothing.
     */
    public void showDetailLine(TicketLineInfo line) throws BasicException {

        if (line != null) {

            update = true;
            currentLine = line;
            // Copies are edited, and the line keeps its own lists until validateUpdate writes them
            // back.
            listChoiceIngredient = new ArrayList<>(currentLine.getListIngredients());
            listChoiceSupplement = new ArrayList<>(currentLine.getListSupplements());
            listProducts = new ArrayList<>(currentLine.getListProducts());

            final ProductInfoExt produitLine = dlSales.getProductInfoById(line.getProductID(), true);

            produitLine.setPriceSell(line.getPrice_product());
            loadInfoProduct(produitLine, true);

            productCurrent = produitLine;

            // The grouped free pool starts from the product's allowance minus the freebies already
            // on main-product options. For example 3 allowed with 2 used leaves 1.
            options_free_grouped = productCurrent.isOptions_free_grouped();
            optionFreeGrouped = productCurrent.getOption_free();

            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                if (optionItemOrder.getIdProduct() == -1) {
                    optionFreeGrouped -= optionItemOrder.getNumber_free();
                }
            }

            showFirstPaneProduct(produitLine, true);
            detail_line.getChildren().clear();

            heightDetailLineReal = 0;
            double heightDetail_line = pane_line.getPrefHeight() * 0.8 * 0.9;
            groups_options.clear();

            for (OptionItemOrder supplement : line.getListSupplements()) {

                // Each option group used on the line is looked up once through the shared cache,
                // in first-seen order, for loadSupplementLine.
                if (groups_options.get(supplement.getId_groupe_option()) == null) {
                    SupplementProduct groupOptions = CacheFinder.findSupplementProductById(mSharedMemoryCache, dlItems, supplement.getId_groupe_option());
                    groups_options.put(supplement.getId_groupe_option(), groupOptions);
                }

            }

            int size_sub_product = 0;

            for (ProductInfoExt sub_product : produitLine.getSub_products()) {

                if (!sub_product.getIngredients().isEmpty()) {

                    size_sub_product = size_sub_product + 1;

                }

            }

            if (line.getListIngredients().size() > 0) {

                loadIngredientsLine(line);

            }

            if (line.getListSupplements().size() > 0) {

                loadSupplementLine(line);

            }

            if(line.getListProducts().size() > 0) {

                loadPlatLine(line);

            }

            // Content estimated taller than 72% of pane_line gets 90 pixels less than the pane's
            // width; otherwise it gets 60 less.
            if (heightDetailLineReal > heightDetail_line) {
                detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 90);
            } else {
                detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 60);
            }

            // The scroll area is shown only when the line has ingredients, options or carte items
            // to list.
            if (line.getListIngredients().size() > 0 || line.getListSupplements().size() > 0 || line.getListProducts().size() > 0) {
                scroll_detail_line.setVisible(true);
            } else {
                scroll_detail_line.setVisible(false);
            }

            main_pane.getChildren().clear();
            main_pane.add(pane_order, 0, 0);

            pane_detail_product.getChildren().clear();
            pane_detail_product.add(detail_line_pane, 0, 0);
            qtt.setText(line.printMultiply());


        }


    }

    /**
     * Deletes the line being edited. It drops its additional-sale choice, refunds its loyalty
     * points, removes it from the ticket, recomputes promotions and returns to the catalogue;
     * BasicException is logged.
     */
    public void removeLine() {

        try {

            update = false;
            removeDessert(currentLine);

            if (currentLine.getPoints_loyalty() > 0.0) {

                // Points refunded are points per unit x multiplier, for example 40 x 3 = 120.
                mTicketService.increaseSoldeCustomer(currentLine.getPoints_loyalty() * currentLine.getMultiply());
                refreshProducts();
                showCustomerPoints();
            }

            AppLocal.ticketBorne.getLines().remove(currentLine);
            currentLine = null;
            // Promotions are recomputed after the removal, because a discount can depend on the
            // remaining lines.
            mTicketService.checkPromotions(AppLocal.ticketBorne, AppLocal.ticketBorne.getType());
            loadPanier();
            postAddTicketLine();

        } catch (BasicException ex) {

            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Recomputes the unit price of the edited line. The base is productCurrent's price, or the
     * line's product price when productCurrent is null, plus every option and carte item; for
     * example 8.50 + 1.00 + 2.00 = 11.50.
     */
    public void Terminer() {

        try {

            update = false;
            double price = 0.0;

            if (productCurrent != null) {
                price = productCurrent.getPriceSell();
            } else {
                price = currentLine.getPriceProduct();
            }

            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                price += optionItemOrder.getPrice();
            }

            for (ProductTicket item : listProducts) {
                price += item.getPriceProduct();
            }

            currentLine.setPrice(price);
            mTicketService.checkPromotions(AppLocal.ticketBorne, AppLocal.ticketBorne.getType());
            loadPanier();
            postAddTicketLine();



        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Adds one unit to the edited line unless it is paid in points and the customer lacks the
     * points for it. For example, a 30-point line with 20 points available is left unchanged;
     * otherwise one unit of points is deducted.
     */
    public void increaseQtt() {

        boolean higher_price = currentLine.getPoints_loyalty() > 0.0 && (  AppLocal.currentCustomerLoyalty == null || (AppLocal.currentCustomerLoyalty != null&& AppLocal.currentCustomerLoyalty.getPoints() < currentLine.getPoints_loyalty()));
        if (!higher_price) {

            currentLine.setMultiply(currentLine.getMultiply() + 1);
            price_old_product.setText(printPrice());
            qtt.setText(currentLine.printMultiply());

            if (currentLine.getPoints_loyalty() > 0.0) {

                mTicketService.decreaseSoldeCustomer(currentLine.getPoints_loyalty());
                refreshProducts();
                showCustomerPoints();
            }

        }

    }

    /**
     * Removes one unit but never goes below 1, and refunds one unit of points on a points line.
     */
    public void decreaseQtt() {

        if (currentLine.getMultiply() > 1) {

            currentLine.setMultiply(currentLine.getMultiply() - 1);
            price_old_product.setText(printPrice());
            qtt.setText(currentLine.printMultiply());

            if (currentLine.getPoints_loyalty() > 0.0) {

                mTicketService.increaseSoldeCustomer(currentLine.getPoints_loyalty());
                refreshProducts();
                showCustomerPoints();
            }

        }

    }

    /**
     * Catalogue
     *
     */

    public void loadPaneCategories() {
        // Returns the body to the categories grid with the plain header and no back button.
        name_category.setText("");
        pane_body_catalog.getChildren().clear();
        pane_body_catalog.add(pane_scroll_categories, 0, 0);
        btn_previous_pane.setVisible(false);
        pane_header_catalog.getChildren().clear();
        pane_header_catalog.add(pane_image_header, 0, 0);

    }

    /**
     * Shows the catalogue pane and marks the categories as displayed. In the lateral layout the
     * current category's products stay visible; otherwise loadPaneCategories brings back the grid.
     */
    public void showCategories() {

        main_pane.getChildren().clear();
        main_pane.add(catalog_pane, 0, 0);
        categories_displayed = true;

        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {

            if (currentCategory != null) {
                name_category.setText("");
            } else {
                name_category.setText("");
                pane_header_catalog.getChildren().clear();
                pane_header_catalog.add(pane_image_header, 0, 0);
            }

        } else {

            loadPaneCategories();

        }

    }

    /**
     * Refreshes the option thumbnails and the product's name, picture and price in the wizard
     * header.
     */
    public void showNameProduct(ProductInfoExt product) {


        printName();
        showFirstPaneProduct(product, false);


    }

    /**
     * Detail line
     *
     */

    public void showNameLine(ProductInfoExt produitLine) throws BasicException {


        showFirstPaneProduct(produitLine, false);
        price_product.setText(produitLine.printPriceSell());
        printName();


    }

    /**
     * Enters the option-group wizard for a product. The source is recorded first because vloadAll
     * uses it to choose which groups appear; then main_pane shows options_pane.
     */
    private void showGridOption(String source, ProductInfoExt product, CarteOrderInfo plat, boolean isProductItem) throws BasicException, URISyntaxException {

        source_product = source;

        vloadAll(product, plat, isProductItem);

        indexPane = 0;

        main_pane.getChildren().clear();
        main_pane.add(pane_order, 0, 0);
        pane_detail_product.getChildren().clear();
        pane_detail_product.add(options_pane, 0, 0);


    }

    /**
     * Toggles the removal of an ingredient. The owner is the given sub-product if any, else the
     * carte item being customised, else the main product (-1 for id, carte and index). The button
     * style and the thumbnails are updated to match.
     */
    public void chooseIngredient(SupplementItemInfo ingredient, Button btnIngredient, ProductInfoExt sub_product) {

        if (existIngredient(ingredient, sub_product) == -1) {

            int id_carte = currentCarte != null ? currentCarte.getId() : -1;
            int id_product_item = sub_product != null ? sub_product.getID() : currentProductItem != null ? currentProductItem.getID() : -1;
            String name_carte = currentCarte != null ? currentCarte.getName() : null;
            String ref_product = sub_product != null ? sub_product.getRef_web() : currentProductItem != null ? currentProductItem.getRef_web() : null;
            String ref_carte = currentCarte != null ? currentCarte.getRef_web() : null;
            String name_product_item = sub_product != null ? sub_product.getName() : currentProductItem != null ? currentProductItem.getName() : null;
            // A sub-product's ingredient uses the sub-product's index, so two copies of the same
            // sub-product are told apart.
            int index_carte = sub_product != null ? sub_product.getIndex_sub_product() : currentCarte != null ? currentCarte.getIndex_carte() : -1;

            listChoiceIngredient.add(new ItemOrderInfo(
                    id_carte,
                    id_product_item,
                    ingredient.getiD(),
                    ingredient.getName(),
                    name_product_item,
                    name_carte,
                    index_carte,
                    ingredient.getRef_web(),
                    ingredient.getAlias_kitchen(),
                    ingredient.getPath(),
                    ref_product,
                    ref_carte));
            selectButtonIngredient(ingredient, btnIngredient);

        } else {

            deselectButtonIngredient(ingredient, btnIngredient);
            listChoiceIngredient.remove(existIngredient(ingredient, sub_product));
        }

        printName();

    }

    /**
     * Toggles an option. A new choice goes through addOption, which handles limits, freebies and
     * sub-options. A removal gives back freebies, refreshes the price and rewrites the group's
     * button prices.
     */
    public void chooseOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {

        if (existOption(optionItem) == -1) {

            addOption(optionItem, btnOption, option);

        } else {

            deleteOption(optionItem, option, btnOption);
            printName();
            price_product.setText(printPrice());

            reloadPriceOptions(option);

        }

    }

    /**
     * Rebuilds the thumbnails of chosen options and carte items shown in the wizard header, then
     * pages them with showOptionsProducts.
     */
    private void printName() {

        options_products.clear();

        String infoProduct = "";
        String prefix = "-";

        loadImagesItemOptions();

        for (ItemOrderInfo ingredient : listChoiceIngredient) {
            if (ingredient.getIdProduct() == -1) {
                infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
            }

        }

        for (OptionItemOrder option : listChoiceSupplement) {
            // Only top-level options of the main product are listed here, each followed by its
            // sub-options.
            if (option.getIdProduct() == -1 && option.getParent_supplement_id() == 0) {

                addNameOption(option, prefix);

                List<OptionItemOrder> sub_supplements = getChosenSubOptions(option.getSupplement());

                if (!sub_supplements.isEmpty()) {

                    for (OptionItemOrder sub_supplement : sub_supplements) {

                        addNameOption(sub_supplement, prefix);

                    }

                }

            }
        }

        for (ProductTicket product : listProducts) {

            final String full_name_item = product.getNumberProduct() > 1 ? product.getNumberProduct() + " " + product.getNameProduct() : product.getNameProduct();
            String name_item = "-" + full_name_item + " ";
            if (product.getPriceProduct() != 0) {
                name_item = name_item + "+" + product.getPriceProduct() + " ";
            }
            infoProduct += name_item;

            addNameItem(product);

            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if (ingredient.getIdCarte() == product.getIdCarte()
                        && ingredient.getIdProduct() == product.getIdProduct()
                        && ingredient.getIndex_carte() == product.getIndex_carte()) {
                    infoProduct += "Sans " + ingredient.getNameSupplement() + " ";

                }
            }

            for (OptionItemOrder option : listChoiceSupplement) {
                if (option.getIdCarte() == product.getIdCarte()
                        && option.getIdProduct() == product.getIdProduct()
                        && option.getIndex_carte() == product.getIndex_carte()) {

                    // A carte item's option bought n times contributes n thumbnails.
                    for (int i = 0; i < option.getNumberOption(); i++) {

                        addNameOption(option, prefix);

                    }

                }
            }


        }

        showOptionsProducts();
    }

    /**
     * After free units are returned, hands them to paid units of the same group (or of any
     * free-able group when pooled). Example: 3 units with 1 free cost 4.00; one free slot gives
     * free = 1 and unit price 4.00 / 2 = 2.00, then number_free 2 and price 2.00 x 1 = 2.00.
     */
    private void calculFreeAfterDelete(SupplementProduct option) throws BasicException {

        if (isOptionFreeable(option)) {

            for (OptionItemOrder supplement : listChoiceSupplement) {
                if (isOptionFreeable(option)) {
                    if (options_free_grouped && isFree(supplement) || supplement.getId_groupe_option() == option.getiD()) {

                        if (supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0.0) {

                            // Free units available: the pool, or the group's allowance minus what
                            // it already used, capped by the item's paid units.
                            int free_possible = options_free_grouped ? optionFreeGrouped : option.getOption_free() - option.getOption_free_tmp();
                            int free = free_possible > supplement.getNumberOption() - supplement.getNumber_free() ? supplement.getNumberOption() - supplement.getNumber_free() : free_possible;
                            double price_option = supplement.getPrice() / (supplement.getNumberOption() - supplement.getNumber_free());

                            supplement.setNumber_free(supplement.getNumber_free() + free);
                            double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());
                            supplement.setPrice(price);

                            // The selected option's button gets the new price and an "Offert" name
                            // once nothing is left to pay.
                            Button btnOption = buttonOptions.get(supplement.getSupplement());

                            if (btnOption != null) {
                                String name_option = supplement.getNumberOption() + " X " + supplement.getNameSupplement().toUpperCase();

                                if (supplement.getPrice() == 0) {
                                    name_option = name_option + "\n Offert";
                                }

                                btnOption.getProperties().replace("price", price);
                                btnOption.getProperties().put("name", name_option);

                            }

                            // The units just made free are taken from the pool or the group's
                            // counter.
                            decrementOptionFree(option, free);

                        }

                    }
                }
            }


        }

    }

    /**
     * Tells whether the group of the given chosen option grants free units, searching
     * productCurrent's groups; false when the group is not found.
     */
    private boolean isFree(OptionItemOrder supplement) throws BasicException {

        for (SupplementProduct option : productCurrent.getSupplements()) {

            if (option.getiD() == supplement.getId_groupe_option()) {
                return option.isFree_able();
            }

        }

        return false;

    }

    /**
     * Index in listChoiceIngredient of the removal of this ingredient by the current owner
     * (sub-product, carte item or main product), or -1. With duplicates the last match wins.
     */
    public int existIngredient(SupplementItemInfo ingredient, ProductInfoExt sub_product) {
        int found = -1;
        int i = 0;
        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = sub_product != null ? sub_product.getID() : currentProductItem != null ? currentProductItem.getID() : -1;
        int index_carte = sub_product != null ? sub_product.getIndex_sub_product() : currentCarte != null ? currentCarte.getIndex_carte() : -1;

        for (ItemOrderInfo itemOrderInfo : listChoiceIngredient) {
            if (itemOrderInfo.getIdCarte() == id_carte && itemOrderInfo.getIdProduct() == id_product_item && (ingredient.getiD() == itemOrderInfo.getSupplement() && itemOrderInfo.getIndex_carte() == index_carte)) {
                found = i;
            }
            i++;

        }

        return found;
    }

    /**
     * Index of the top-level choice of this option for the current carte item or main product, or
     * -1. Sub-options never match because they carry a parent id.
     */
    public int existOption(SupplementItemInfo optionItem) {
        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;

        int found = -1;
        int i = 0;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getIdCarte() == id_carte && optionItemOrder.getIdProduct() == id_product_item && (optionItem.getiD() == optionItemOrder.getSupplement() && optionItemOrder.getIndex_carte() == index_carte) && optionItemOrder.getParent_supplement_id() == 0) {
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Advances the wizard after checking the group on screen. When more groups remain it opens the
     * next one, turning the page when needed. After the last group it checks every group and
     * carte, then commits or shows the first error.
     */
    public void nextOption() throws BasicException, URISyntaxException {
        if (isLastOptionValid()) {
            // the next group is on the following page of groups
            if (indexAllG < allGroupe.size() - 1 && ((indexAllG + 1) / (pageGO + 1)) == rowSupported) {
                nextPageGroupe();
            } else if (indexAllG < allGroupe.size() - 1) {
                indexAllG++;
                disableButton(indexAllG);
                String typeGroupe = allGroupe.get(indexAllG);
                switch (typeGroupe) {
                    case "options":
                        loadItemOption(groupeOption.get(indexAllG));
                        break;
                    case "ingredients":
                        loadItemIngredient(productCurrent.getIngredients(), null);
                        break;
                    case "plats":
                        loadItemPlat(groupePlat.get(indexAllG));
                        break;
                    case "sub_products":
                        ProductInfoExt subProduct = groupeSubProducts.get(indexAllG);
                        if (subProduct != null) {
                            loadItemIngredient(subProduct.getIngredients(), subProduct);
                        }
                        break;
                }
            } else {
                int max_option = 0;
                int min_option = 0;
                int max_products = 0;

                boolean validG = true;
                boolean validMinG = true;
                boolean validMaxG = true;
                boolean validMaxPlat = true;
                boolean validMinPlat = true;

                int number = 0;
                int number_carte=1;

                int min_products = 0;

                SupplementProduct option_error = null;
                CarteOrderInfo plat_error = null;

                // validate carte
                int id_carte = (currentCarte != null) ? currentCarte.getId() : -1;
                int id_product_item = (currentProductItem != null) ? currentProductItem.getID() : -1;
                int index_carte = (currentCarte!=null)?currentCarte.getIndex_carte():-1;

                List<SupplementProduct> optionsProduct = (currentProductItem != null) ? currentProductItem.getSupplements() : productCurrent.getSupplements();
                // Each group that has limits counts the units chosen for the current owner,
                // looking up each option's group in the database.
                for (SupplementProduct option_product : optionsProduct) {
                    if (option_product.getHas_options()) {
                        number = 0;
                        for (OptionItemOrder supplement : listChoiceSupplement) {
                            if (supplement.getParent_supplement_id() == 0 && supplement.getIdCarte()==id_carte && supplement.getIdProduct()==id_product_item && supplement.getIndex_carte()==index_carte) {
                                SupplementItemInfo optionDB = dlSales.getSuppelementById(supplement.getSupplement());
                                if (optionDB.getId_supplement() == option_product.getiD()) {
                                    number += supplement.getNumberOption();
                                }
                            }
                        }
                        // The minimum is waived when the group offers fewer items than it
                        // requires. For example, min 3 with 2 items is met by choosing both.
                        if (number < option_product.getMin_options() && number < option_product.getItems().size()) {
                            validG = false;
                            validMinG = false;
                            option_error = option_product;
                            min_option = option_product.getMin_options();
                        }
                        if (number > option_product.getMax_options()) {
                            validG = false;
                            validMaxG = false;
                            max_option = option_product.getMax_options();
                            option_error = option_product;

                        }
                    }
                }

                // For a main product, each carte must hold exactly one item; number_carte is fixed
                // at 1 whatever getNumber_carte returns, which is only used in the message.
                if (!isProductItem) {
                    number_carte=1;
                    for (CarteOrderInfo plat : productCurrent.getCartes()) {
                        number = 0;
                        for (ProductTicket item : listProducts) {
                            if (item.getIdCarte() == plat.getId() && item.getIndex_carte()==plat.getIndex_carte()) {
                                number++;
                            }
                        }
                        if (number > number_carte) {
                            validMaxPlat = false;
                            validG = false;
                            plat_error = plat;
                            max_products = plat.getNumber_carte();
                        }
                        if (number < number_carte) {
                            validMinPlat = false;
                            validG = false;
                            plat_error = plat;
                            min_products = plat.getNumber_carte();
                        }
                    }
                }

                // All valid: an edited line is written back, otherwise the product is added.
                if (validG) {
                    if (update) {
                        validateUpdate();
                    } else {
                        addProduct_Options();
                    }
                } else {
                    // notify error
                    String name_product = "";
                    String message_error="";
                    if(!validMinG && !validMaxG){
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de prendre en cons\u00e9diration le nombre minimum et maximum des option.", 1500, NPosition.TOP_RIGHT);
                    }
                    if(!validMinG && validMaxG){
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de s\u00e9lectionner le nombre minimum " + min_option + " des options.", 1500, NPosition.TOP_RIGHT);
                    }
                    if(validMinG && !validMaxG) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas d\u00e9passer le nombre maximum " + max_option + " des options.", 1500, NPosition.TOP_RIGHT);
                    }


                    if (!validMaxPlat) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas d\u00e9passer le nombre maximum " + max_products + " des produits.", 1500, NPosition.TOP_RIGHT);
                    }
                    if (!validMinPlat) {
                        name_product = (plat_error != null) ? plat_error.getName() : "";
                        message_error = (name_product != null && !name_product.isEmpty()) ? "merci de s\u00e9lectionner un produit de " + name_product + "." : "merci de s\u00e9lectionner le nombre minimum " + min_products + " des produits.";
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION,message_error, 1500, NPosition.TOP_RIGHT);
                    }

                    // load option Error
                    if (option_error != null) {
                        loadItemOption(option_error);
                        selectGroupeOptionPlat(option_error.getiD(), null, false);
                    } else if (plat_error != null) {
                        System.out.println("++++++++++++ plat_error getKeyComposed : " + plat_error.getKeyComposed());
                        loadItemPlat(plat_error);
                        selectGroupeOptionPlat(0, plat_error.getKeyComposed(), true);
                    }
                }
            }
        }
    }

    /**
     * Commits the composed product. From the catalogue or an additional suggestion, a carte item
     * returns to its parent. A new product is merged into an identical line or added as a line,
     * and then additional sales or a basket promotion follow. From the global list it becomes a
     * dessert line.
     */
    public void addProduct_Options() throws BasicException, URISyntaxException {
        if (source_product.equals("catalog") || source_product.equals("additional")) {
            if (isProductItem) {
                chooseItemWithOptions();
            } else {
                // An identical existing line just gains one unit instead of a new line.
                int index = existProduct();

                if (index == -1) {
                    // Line price = product price + every option's price + every carte item's
                    // price.
                    double price = productCurrent.getPriceSell();
                    for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                        price = price + optionItemOrder.getPrice().doubleValue();
                    }
                    for (ProductTicket item : listProducts) {
                        price += item.getPriceProduct();
                    }
                    // Copies are stored on the line, because the choice lists are reset by
                    // loadPanier right after.
                    List<OptionItemOrder> listSupplement = new ArrayList<>();
                    List<ItemOrderInfo> listIngredient = new ArrayList<>();
                    List<ProductTicket> listPlat = new ArrayList<>();

                    listSupplement.addAll(listChoiceSupplement);
                    listIngredient.addAll(listChoiceIngredient);
                    listPlat.addAll(listProducts);
                    boolean additional_sale = source_product.equals("additional");
                    // An additional sale records the index of the catalogue line it followed.
                    int index_line_parent = (additional_sale)?index_line:  0;
                    addTicketLine(productCurrent, price, listSupplement, listIngredient, listPlat, false,additional_sale,promo_basket,index_line_parent);
                } else {
                    AppLocal.ticketBorne.getLine(index).setMultiply(AppLocal.ticketBorne.getLine(index).getMultiply() + 1);
                }
                mTicketService.checkPromotions(AppLocal.ticketBorne, AppLocal.ticketBorne.getType());
                loadPanier();
                // After a catalogue product, its additional sales are kept and index_line is set
                // to the last line's index_line, or 0 on an empty ticket.
                if (source_product.equals("catalog")) {
                    itemsAdditionnals = productCurrent.getAdditional_sales();
                    int index_last_line = (AppLocal.ticketBorne.getLinesCount()>0)?AppLocal.ticketBorne.getLinesCount()-1: -1;
                    index_line = (index_last_line>=0)?AppLocal.ticketBorne.getLine(index_last_line).getIndex_line():0;
                }
                productCurrent = null;
                postAddTicketLine();
                if(promo_basket){
                    valider();
                }
                else if (!itemsAdditionnals.isEmpty()) {
                    System.out.println("++++++++++ step 0");
                    if (source_product.equals("catalog")) {
                        System.out.println("++++++++++ step 1");
                        btn_valid_order.setDisable(true);
                        disableProduct = true;
                        loadPopAdditionalProduct();
                    }
                    else {
                        System.out.println("++++++++++ step 2");
                        if(itemsAdditionnals.size()==1){
                            System.out.println("++++++++++ step 3");
                                loadPanier();
                                source_product = null;
                        }
                        else {
                            System.out.println("++++++++++ step 4");
                            loadPopUpAdditional(false, index_line);

                        }
                    }
                }
            }
        } else {
            // Global additional path: the product is recorded among the chosen additionals and
            // added with the dessert flag set.
            listChoiceAdditionnals.add(productCurrent);
            double price = productCurrent.getPriceSell();
            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                price = price + optionItemOrder.getPrice().doubleValue();
            }
            for (ProductTicket item : listProducts) {
                price += item.getPriceProduct();
            }
            List<OptionItemOrder> listSupplement = new ArrayList<>();
            List<ItemOrderInfo> listIngredient = new ArrayList<>();
            List<ProductTicket> listPlat = new ArrayList<>();
            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            listPlat.addAll(listProducts);
            addTicketLine(productCurrent, price, listSupplement, listIngredient, listPlat, true,false, false,0);
            mTicketService.checkPromotions(AppLocal.ticketBorne, AppLocal.ticketBorne.getType());
            loadPanier();
            productCurrent = null;
            postAddTicketLine();

        }

    }


    /**
     * Runs when the customer validates the basket. It picks the additional list for the order
     * type, reloading it when missing or after product management. Sold-out lines are reported and
     * removed; otherwise suggestions are shown if any, or the summary opens. Any exception is
     * logged.
     */
    public void nextStep() {
        order_pending = false;
        try {
            if (AppLocal.ticketBorne != null && AppLocal.ticketBorne.getLines().size() > 0) {
                if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equals("A Emporter")) {
                    if (itemsGlobalAdditionnals_TakeAway == null || AppLocal.product_management) {
                        itemsGlobalAdditionnals_TakeAway = mItemService.getAdditionnalProductsByType("A Emporter", mTagInfo);
                    }
                    itemsGlobalAdditionnals = itemsGlobalAdditionnals_TakeAway;
                } else {
                    if (itemsGlobalAdditionnals_AtSpot == null || AppLocal.product_management) {
                        itemsGlobalAdditionnals_AtSpot = mItemService.getAdditionnalProductsByType("Sur Place", mTagInfo);
                    }
                    itemsGlobalAdditionnals = itemsGlobalAdditionnals_AtSpot;

                }

                linesSoldOut.clear();
                // soldOutExist fills linesSoldOut and reports whether any line is out of stock;
                // the message lists their names.
                boolean checkStock = mTicketService.soldOutExist(linesSoldOut, AppLocal.ticketBorne);
                if (checkStock) {
                    String message = "Nous somme d\u00e9sol\u00e9, ";
                    for (TicketLineInfo ticketLineInfo : linesSoldOut) {
                        message += ticketLineInfo.getNameProduct() + " ";
                    }
                    message += "en rupture";
                    loadPopUpMessageSoldOut(message);
                    deleteSoldOut();
                } else if (itemsGlobalAdditionnals.size() > 0) {
                    showAdditionnals();
                } else {
                    validOrder();
                }

            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Opens the order summary scene when the ticket has lines. The FXML, controller and scene are
     * created once, and later calls reuse them, so the closing-period listener is also registered
     * once.
     */
    public void validOrder() {
        pane_items = null;
        if (AppLocal.ticketBorne.getLines().size() > 0) {
            try {
                showCategories();
                if (mSummaryOrdercontroller == null || orderScene == null) {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/summary_page.fxml"));

                    Parent rootNode = loader.load();
                    mSummaryOrdercontroller = loader.getController();

                    orderScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                    orderScene.getStylesheets().add("/styles/styles.css");
                    orderScene.getStylesheets().add("/styles/app.css");
                    mSummaryOrdercontroller.initialize(m_App, this, orderScene);
                    clotureService.addPropertyChangeListener(mSummaryOrdercontroller);
                }
                mSummaryOrdercontroller.loadInfoPromoAndBasket();
                m_App.getFxPanel().setScene(orderScene);
            } catch (IOException | BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }

    private void showAdditionnals() throws BasicException {
        loadPopUpAdditional(true, 0);
    }

    private void renameBtnAdditional() {
        if (listChoiceAdditionnals.isEmpty()) {
            btn_valid_additional.setText("NON MERCI");
        } else {
            btn_valid_additional.setText("VALIDER");
        }
    }

    /**
     * Index of the last chosen additional with this product id, or -1.
     */
    public int existAdditionnal(int product) {
        int found = -1;
        int i = 0;
        for (ProductInfoExt item : listChoiceAdditionnals) {
            if (item.getID() == product) {
                found = i;
            }
            i++;
        }
        return found;

    }

    /**
     * Adds every chosen global additional that has no line yet as a dessert line with no choices,
     * recomputing promotions after each, then redraws the basket and opens the summary. Errors on
     * one product are logged and the loop goes on.
     */
    public void valider() {
        if (listChoiceAdditionnals.size() > 0) {
            time_served = null;
            for (ProductInfoExt product : listChoiceAdditionnals) {
                if (indice_line_dessert(product.getID()) == -1) {
                    listChoiceSupplement = new ArrayList<>();
                    listChoiceIngredient = new ArrayList<>();
                    listProducts = new ArrayList<>();
                    try {
                        addTicketLine(product, product.getPriceSell(), listChoiceSupplement, listChoiceIngredient, listProducts, true, false, false,0);
                        mTicketService.checkPromotions(AppLocal.ticketBorne, AppLocal.ticketBorne.getType());
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }
            loadPanier();


        }
        source_product = null;
        validOrder();
    }

    /**
     * Handles a tap on a carte item. A plain item toggles directly, and choosing it replaces the
     * carte's previous item. An item with ingredients or options opens the product pop-up in item
     * mode, with currentCarte and currentProductItem as owners.
     */
    public void chooseItem(ProductInfoExt item, CarteOrderInfo plat, Button btnItem) throws BasicException, URISyntaxException {
        loadInfoProduct(item, false);
        if (item.getIngredients().isEmpty() && item.getSupplements().isEmpty()) {
            if (existItem(item, plat) == -1) {
                deletePrecedentItemIfExist(plat);
                selectItem(btnItem);
                // The item is stored with the carte's index and size, so repeated cartes are told
                // apart and sized prices apply.
                listProducts.add(new ProductTicket(plat.getId(), plat.getName(), item.getID(), item.getName(), 1, item.getPriceSell(), item.getPrinterID(), plat.getIndex_carte(),item.getRef_web(),plat.getRef_web(),item.getPrinterLabel(),item.getPath(),plat.getSizeCarte()));
            } else {
                deselectItem(btnItem);
                listProducts.remove(existItem(item, plat));
            }
            price_product.setText(printPrice());
            printName();
        } else {
            if (existItem(item, plat) == -1) {
                deletePrecedentItemIfExist(plat);
                currentCarte = plat;
                currentProductItem = item;
                isProductItem = true;
                loadProduct(item, true);
            }
        }
    }

    /**
     * Index of this item in this carte (matching id and carte index) within listProducts, or -1.
     */
    public int existItem(ProductInfoExt item, CarteOrderInfo plat) {
        int found = -1;
        int i = 0;
        for (ProductTicket itemPlat : listProducts) {
            if (itemPlat.getIdProduct() == item.getID() && itemPlat.getIdCarte() == plat.getId() && itemPlat.getIndex_carte()==plat.getIndex_carte()) {
                found = i;
            }
            i++;
        }
        return found;
    }

    /**
     * Adds an "Ingredients" heading and one "Sans <name>" button per removal, adding 40 and 50
     * pixels to the height estimate.
     */
    private void loadIngredientsLine(TicketLineInfo line) throws BasicException {
        double width = detail_line_pane.getPrefWidth() - 90;
        detail_line.setPrefWidth(width);
        Label nameOption = new Label("Ingredients");
        nameOption.getStyleClass().add("text-size");
        nameOption.setPrefHeight(40);
        heightDetailLineReal += 40;
        nameOption.setPrefWidth(width);
        nameOption.setAlignment(Pos.CENTER);
        detail_line.getChildren().add(nameOption);
        for (ItemOrderInfo ingredient : line.getListIngredients()) {
            Button btnOption = new Button("Sans " + ingredient.getNameSupplement());
            btnOption.setPrefHeight(50);
            btnOption.getStyleClass().add("text-black");
            btnOption.getStyleClass().add("bg-white");
            heightDetailLineReal += 50;
            btnOption.setPrefWidth((width / 5) - 7);
            detail_line.getChildren().add(btnOption);
        }
    }

    /**
     * Adds one section per option group of the line, in first-seen order. Each section has a
     * heading and a button per chosen option, showing the quantity when above 1 and the price
     * times the line's multiplier, for example 2 x 0.50 = 1.00.
     */
    private void loadSupplementLine(TicketLineInfo line) throws BasicException {
        for (SupplementProduct optionProduct : groups_options.values()) {
            if (optionProduct != null) {
                int found = -1;
                List<OptionItemOrder> optionsLine = new ArrayList<>();
                for (OptionItemOrder supplement : line.getListSupplements()) {
                    if (optionProduct.getiD() == supplement.getId_groupe_option()) {
                        found = 1;
                        optionsLine.add(supplement);
                    }
                }
                if (found != -1) {
                    double width = detail_line_pane.getPrefWidth() - 90;
                    detail_line.setPrefWidth(width);
                    Label nameOption = new Label(optionProduct.getName().toUpperCase());
                    nameOption.getStyleClass().add("text-size");
                    nameOption.setAlignment(Pos.CENTER);
                    nameOption.setPrefHeight(40);
                    heightDetailLineReal += 40;
                    nameOption.setPrefWidth(width);
                    detail_line.getChildren().add(nameOption);


                    int index = 0;
                    image_option_heights.clear();
                    List<Button> btnItems = new ArrayList<>();
                    for (OptionItemOrder option : optionsLine) {
                        String name_option = ((option.getNumberOption() > 1) ? option.getNumberOption() + " " : "")+option.getNameSupplement();
                        if(option.getPrice()!=0){
                            name_option += "\n"+printPrice(line.getMultiply() *option.getPrice());
                        }

                        Button btnOption = new Button(name_option);
                        btnOption.setPrefWidth((width / 4) - 7);
                        btnOption.setPrefHeight(100);
                        addImageUpdate(btnOption,option,index);
                        btnOption.getStyleClass().add("text-black");
                        btnOption.getStyleClass().add("bg-white");
                        btnItems.add(btnOption);
                        index++;
                    }
                    double height_button = 0;
                    // On vertical kiosks all buttons of a section take the tallest picture / 0.7,
                    // and their image and label keep a 70/30 split.
                    if (!AppLocal.type_borne.equals("horizontal") && image_option_heights.size() > 0) {
                        height_button = getMax(image_option_heights) / 0.7;
                        for(Button buttonItem : btnItems){
                            heightDetailLineReal += height_button;
                            buttonItem.setPrefHeight(height_button);
                            if(buttonItem.getProperties().get("label")!=null){
                                ((Label)buttonItem.getProperties().get("label")).setPrefHeight(buttonItem.getPrefHeight()*0.3);
                            }
                            if(buttonItem.getProperties().get("image")!=null){
                                ((Label)buttonItem.getProperties().get("image")).setPrefHeight(buttonItem.getPrefHeight()*0.7);
                            }
                        }

                    }
                    for(Button btnItem : btnItems) {
                        detail_line.getChildren().add(btnItem);
                    }

                }
            }

        }
    }

    /**
     * Adds one section per carte of the product that holds items on the line, with its name and
     * one button per item, sized like the options on vertical kiosks.
     */
    private void loadPlatLine(TicketLineInfo line) throws BasicException {
        for (CarteOrderInfo platProduct : productCurrent.getCartes()) {
            int found = -1;
            List<ProductTicket> platLine = new ArrayList<>();
            for (ProductTicket item : line.getListProducts()) {
                if (platProduct.getId() == item.getIdCarte() && platProduct.getIndex_carte() == item.getIndex_carte()) {
                    found = 1;
                    platLine.add(item);
                }
            }
            if (found != -1) {
                double width = detail_line_pane.getPrefWidth() - 90;
                Label namePlat = new Label(platProduct.getName().toUpperCase());
                namePlat.getStyleClass().add("text-size");
                namePlat.setAlignment(Pos.CENTER);
                namePlat.setPrefHeight(40);
                heightDetailLineReal += 40;
                namePlat.setPrefWidth(width);
                detail_line.getChildren().add(namePlat);
                image_plats_height.clear();

                List<Button> btnItems = new ArrayList<>();
                for (ProductTicket itemPlat : platLine) {
                    String full_name_item = itemPlat.getNumberProduct() > 1 ? itemPlat.getNumberProduct() + " " + itemPlat.getNameProduct() : itemPlat.getNameProduct();
                    Button btnPlat = new Button(full_name_item);
                    btnPlat.setPrefHeight(50);
                    btnPlat.getStyleClass().add("text-black");
                    btnPlat.getStyleClass().add("bg-white");
                    heightDetailLineReal += 100;
                    btnPlat.setPrefWidth(((width / 4) - 5));
                    addImagePlatUpdate(btnPlat, itemPlat);
                    btnItems.add(btnPlat);
                }
                if ((!AppLocal.type_borne.equals("horizontal"))) {
                    double height_button = 0;
                    if (image_plats_height.size() > 0) {
                        height_button = getMax(image_plats_height) / 0.7;
                        for (Button buttonItem : btnItems) {
                            buttonItem.setPrefHeight(height_button);
                        }
                    }
                }
                for (Button buttonItem : btnItems) {
                    detail_line.getChildren().add(buttonItem);
                }
            }
        }
    }

    /**
     * Confirms an edit. A carte item returns to its parent product; otherwise the choices are
     * written into the line (options sorted for the product) and the detail is shown again.
     */
    private void validateUpdate() throws BasicException, URISyntaxException {

        if (isProductItem) {
            chooseItemWithOptions();
        } else {
            currentLine.setListIngredients(listChoiceIngredient);
            currentLine.setListProducts(listProducts);
            sortOptions(productCurrent,listChoiceSupplement);
            currentLine.setListSupplements(listChoiceSupplement);
            showDetailLine(currentLine);
        }
    }

    /**
     * Reopens the wizard on the product of the line being edited, from the "catalog" source so
     * that cartes are offered.
     */
    public void showUpdate() {
        try {
            ProductInfoExt produitLine = productCurrent;
            if (produitLine != null) {
                showNameProduct(produitLine);
                showGridOption("catalog", produitLine, null, false);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Returns to the categories. The cancel pop-up opens only if the categories were already
     * showing or the lateral layout is used, so a first press from a product view just goes back.
     */
    public void cancelOrder() {
        boolean cancelOrder = categories_displayed;
        showCategories();
        if (cancelOrder  || (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal"))) {
            try {
                order_pending = false;
                loadPopUpCancelOrder();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);

            }
        }

    }


    /**
     * Abandons the current step: a carte item returns to its parent; a new product is dropped and
     * the catalogue shown; an edited line reverts to its saved choices.
     */
    public void cancelLine() {
        try {
            if (isProductItem) {
                chooseItemWithOptions();
            } else if (!update) {
                loadPanier();
                listChoiceSupplement = new ArrayList();
                listChoiceIngredient = new ArrayList();
                listProducts = new ArrayList();
                productCurrent = null;
                postAddTicketLine();
            } else {
                listChoiceSupplement = new ArrayList();
                listChoiceIngredient = new ArrayList();
                listProducts = new ArrayList();
                showDetailLine(currentLine);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Finds a ticket line with the same product and the same removals and options (same carte,
     * product, supplement and, for options, the same count). Pairs are counted, and the choices
     * match when the counts equal both list sizes. Returns the first such index, or -1.
     */
    private int existProduct() {
        int exist = 0;
        int index = -1;
        int j = 0;
        for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
            if (productCurrent.getID() == line.getProductID() && line.getId_dessert() != -1) {
                int sameOption = 0;
                int sameIngredient = 0;
                exist = 1;
                for (ItemOrderInfo ingredientTicket : line.getListIngredients()) {
                    for (ItemOrderInfo ingredientNew : listChoiceIngredient) {
                        if (ingredientNew.getIdCarte() == ingredientTicket.getIdCarte() && ingredientTicket.getIdProduct() == ingredientNew.getIdProduct() && ingredientTicket.getSupplement() == ingredientNew.getSupplement()) {
                            sameIngredient++;
                        }
                    }
                }
                for (OptionItemOrder ingredientTicket : line.getListSupplements()) {
                    for (OptionItemOrder ingredientNew : listChoiceSupplement) {
                        if (ingredientNew.getIdCarte() == ingredientTicket.getIdCarte() && ingredientTicket.getIdProduct() == ingredientNew.getIdProduct() && ingredientTicket.getSupplement() == ingredientNew.getSupplement() && ingredientTicket.getNumberOption() == ingredientNew.getNumberOption()) {
                            sameOption++;
                        }
                    }
                }
                if (sameOption == line.getListSupplements().size() && sameOption == listChoiceSupplement.size() && sameIngredient == line.getListIngredients().size() && sameIngredient == listChoiceIngredient.size()) {
                    exist = 1;
                } else {
                    exist = 0;
                }
            }
            if (exist == 1 && line.getListIngredients().size() == listChoiceIngredient.size() && line.getListSupplements().size() == listChoiceSupplement.size()) {
                index = j;
                break;
            }
            j++;
        }
        return index;
    }

    /**
     * Shows the moment products and categories in the product area with their title, after
     * clearing every category highlight.
     */
    private void loadMomentProduct() throws BasicException {

        System.out.println("++++++++++++ moments products");
        deselectAllCategories();
        pane_title_products_moment.getChildren().clear();
        pane_title_products_moment.add(title_products_moment, 0, 0);
        loadProducts(momentCategories, momentProducts, false, true);
    }

    /**
     * Builds a carte item's graphic from top to bottom: a delete strip (10%), the picture (60%)
     * and the name (30%). Without a picture, the name takes 90%. The strip and button are stored
     * in the properties so selectItem can show the delete button only on chosen items.
     */
    private void addImagePlat(Button btnItem, ProductInfoExt item, CarteOrderInfo plat, ImageView imageProductItem) {
        String nameItem = item.getName().toUpperCase();
        if (item.getPriceSell() > 0) {
            nameItem += "\n" + Formats.CURRENCY.formatValue(item.getPriceSell());
        }

        double heightImage = ((btnItem.getPrefHeight() * 0.6) * 0.8);
        double widthImage = btnItem.getPrefWidth() * 0.8;
        File image = null;
        GridPane paneItem = new GridPane();
        paneItem.setPrefHeight(btnItem.getPrefHeight());
        paneItem.setPrefWidth(btnItem.getPrefWidth());
        Label nameCategory = new Label(nameItem);
        nameCategory.getStyleClass().add("padding-1");
        nameCategory.getStyleClass().add("font");
        nameCategory.getStyleClass().add("text-size-13");
        nameCategory.setAlignment(Pos.CENTER);
        nameCategory.setWrapText(true);
        nameCategory.setPrefWidth(paneItem.getPrefWidth());
        ButtonBoxItem buttondeleteItem = new ButtonBoxItem(item, plat, btnItem);
        buttondeleteItem.setOnAction(mEventHandlerdeleteItem);
        if (image_delete_item == null) {
            image_delete_item = new Image(getClass().getResourceAsStream("/com/telvozo/images/delete_icon.png"));
        }
        GridPane paneDeleteItem = new PaneDelete(paneItem.getPrefWidth(), paneItem.getPrefHeight() * 0.1, image_delete_item, buttondeleteItem);

        ImageView imageView = new ImageView();
        imageView.setImage(image_delete_item);
        imageView.setFitHeight(buttondeleteItem.getPrefHeight());

        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setCache(true);
        buttondeleteItem.setGraphic(imageView);
        if (imageProductItem != null) {
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(imageProductItem);
            nameCategory.setPrefHeight(paneItem.getPrefHeight() * 0.3);
            labelImage.setPrefHeight(paneItem.getPrefHeight() * 0.6);
            labelImage.setPrefWidth(paneItem.getPrefWidth());
            paneItem.add(paneDeleteItem, 0, 0);
            paneItem.add(labelImage, 0, 1);
            paneItem.add(nameCategory, 0, 2);
            btnItem.getProperties().put("image", labelImage);
            btnItem.getProperties().put("label", nameCategory);
        } else {
            nameCategory.setPrefHeight(paneItem.getPrefHeight() * 0.9);
            paneItem.add(paneDeleteItem, 0, 0);
            paneItem.add(nameCategory, 0, 1);
        }
        btnItem.getProperties().put("delete_pane", paneDeleteItem);
        btnItem.getProperties().put("delete_button", buttondeleteItem);
        btnItem.setGraphic(paneItem);
    }



    /**
     * Builds the graphic of a category or sub-category button. The picture takes 75% (90% with
     * category names hidden) above the name. Sold-out, coming or till-only categories get an
     * overlay and a disabled button. Top-level picture sizes feed image_categories_width.
     */
    private void createPaneCategory(Button button, CategoryInfo category, boolean sub_category, int size_category) {

        GridPane paneCategory = new GridPane();
        paneCategory.setPrefHeight(button.getPrefHeight());
        paneCategory.setPrefWidth(button.getPrefWidth());
        paneCategory.setAlignment(Pos.CENTER);

        GridPane paneName = new GridPane();
        paneName.setAlignment(Pos.CENTER);
        paneName.setPrefWidth(button.getPrefWidth());
        Label nameCategory = null;
        if (!sub_category || !category.isHide_name_in_borne()) {
            nameCategory = createNameCategory(category, paneCategory.getPrefWidth() * 0.7, size_category);
        }
        if (sub_category) {
            percents_height_image.add(0.75);
        }
        ImageView image_back = null;

        if (sub_category) {
            image_back = imagesViewSubCategories.get(category.getID()) != null ? imagesViewSubCategories.get(category.getID()) : null;
        } else {

            double widthImage = paneCategory.getPrefWidth() * 0.8;
            double heightImage = paneCategory.getPrefHeight() * 0.75;

            // Top-level pictures use the "_256px" copy and fit to 80% width on vertical kiosks
            // unless the fixed dimension is "longueur"; otherwise they fit to 75% height.
            Image image_category = mImagesUtils.getImageCategory(category, refCategories, "_256px");
            if (image_category != null) {
                image_back = new ImageView();
                image_back.setImage(image_category);
                if (!AppLocal.type_borne.equals("horizontal") && !dimension_fixed.equals("longueur")) {
                    image_back.setFitWidth(widthImage);
                } else {
                    image_back.setFitHeight(heightImage);
                }
                image_back.setPreserveRatio(true);
                image_back.setSmooth(true);
                image_back.setCache(true);
            }
        }

        if (image_back != null) {
            double percent_height_image = AppLocal.HIDE_NAME_CATEGORIES ? 0.9 : 0.75;
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(image_back);

            labelImage.setPrefHeight(paneCategory.getPrefHeight() * percent_height_image);
            labelImage.setPrefWidth(paneCategory.getPrefWidth());
            int index = 0;
            paneCategory.add(labelImage, 0, index++);
            double height_name_category = 0;
            if (sub_category) {

                height_name_category = paneCategory.getPrefHeight() * 0.15;
                paneName.setPrefHeight(paneCategory.getPrefHeight() * 0.15);
                paneName.setStyle("-fx-background-color:  " + background_sub_categorie + ";");
                labelImage.setStyle("-fx-background-color:  " + background_sub_categorie + ";");
            } else {

                height_name_category = paneCategory.getPrefHeight() * 0.25;
                paneName.setPrefHeight(paneCategory.getPrefHeight() * 0.25);
            }
            if (nameCategory != null) {
                nameCategory.setPrefHeight(height_name_category);
            }
            if ((!sub_category && !AppLocal.HIDE_NAME_CATEGORIES) || (sub_category && !AppLocal.HIDE_NAME_SUB_CATEGORIES && !category.isHide_name_in_borne())) {
                if (nameCategory != null) {
                    paneName.add(nameCategory, 0, 0);
                }

                paneCategory.add(paneName, 0, index++);
            }

            if (!sub_category) {
                image_categories_height.add(image_back.getBoundsInLocal().getHeight());
                image_categories_width.add(image_back.getBoundsInLocal().getWidth());
            }else{
                GridPane paneBackground = new GridPane();
                paneBackground.setPrefHeight(paneCategory.getPrefHeight() * 0.1);
                paneBackground.setPrefWidth(paneCategory.getPrefWidth());
                Label labelBackground = new Label();
                labelBackground.setPrefHeight(paneBackground.getPrefHeight() * 0.5);
                labelBackground.setPrefWidth(paneBackground.getPrefWidth());
                labelBackground.setStyle("-fx-background-color:  " + background_sub_categorie + ";");
                paneBackground.setAlignment(Pos.TOP_CENTER);
                paneBackground.add(labelBackground, 0, 0);

                paneCategory.add(paneBackground, 0, index);
            }

        } else {
            if (nameCategory == null) {
                nameCategory = createNameCategory(category, paneCategory.getPrefWidth() * 0.7, size_category);
            }
            paneName.setPrefHeight(paneCategory.getPrefHeight() * 0.3);
            if (nameCategory != null) {
                nameCategory.setPrefHeight(paneCategory.getPrefHeight() * 0.3);
                paneName.add(nameCategory, 0, 0);
            }
            paneCategory.add(paneName, 0, 0);
        }
        // A sold-out flag wins over the next-available flag, which wins over till-only, when
        // choosing the overlay image.
        if (category.isSold_out() || category.isNext_available() || category.isAvailable_caisse()) {
            StackPane stack_pane = new StackPane();
            stack_pane.setPrefHeight(button.getPrefHeight());
            stack_pane.setPrefWidth(button.getPrefWidth());

            stack_pane.getChildren().add(paneCategory);
            paneCategory.setDisable(true);
            String name_image = category.isSold_out() ? "sold_out" : category.isNext_available() ? "next_available" : "available_caisse";
            ImageView imageView = getImage(button.getPrefHeight() * 0.8, button.getPrefWidth(), name_image);
            stack_pane.getChildren().add(imageView);
            button.setGraphic(stack_pane);
            button.setDisable(true);

        } else {
            button.setGraphic(paneCategory);
        }

    }

    /**
     * Units of this group's options chosen for the current owner, counting only top-level options.
     * For example 2 x A plus 1 x B gives 3, which addOption compares with the maximum.
     */
    private int sizeOptions(SupplementProduct option) {
        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
        int size = 0;
        try {
            for (OptionItemOrder optionItem : listChoiceSupplement) {
                if (optionItem.getParent_supplement_id() == 0) {
                    for (SupplementItemInfo supplement : option.getItems()) {
                        if (optionItem.getIdCarte() == id_carte && optionItem.getIdProduct() == id_product_item && optionItem.getSupplement() == supplement.getiD() && optionItem.getIndex_carte() == index_carte) {
                            size = size + optionItem.getNumberOption();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
        return size;
    }

    /**
     * Shows the items of an option group: the group button is highlighted, the grid is sized from
     * the item count, and each button's selected state, quantity, price and "Offert" mark come
     * from listChoiceSupplement. A null group does nothing.
     */
    private void loadItemOption(SupplementProduct option) throws BasicException {

        if (option != null) {
            deselectButton(btnGIngredient);
            deselectBtnOption();
            deselectBtnSubProducts();
            deselectBtnPlat();
            info_group_option.setText(mItemService.getInfoGroupSupplement(option));
            boolean first_option = isFirst_GOptions(option);
            selectButton(goButtons.get(option.getiD()), first_option);
            buttonItems.clear();
            int size = option.getItems().size();
            setNumberLineColumn(size);
            // Example for a horizontal 1920-wide kiosk with 6 columns: (1920 - 40) / 6 = 313.3
            // pixels per option.
            height_option = ((getHeight_itemsOptions() / MAX_LINE_OPTION));
            width_option = ((AppVarUtils.getScreenDimension().getWidth()) - 40) / MAX_COLUMN_OPTION;
            loadImagesOptions(option.getItems(), false, true, false, "_256px");
            initNumberLinesItems(getHeight_itemsOptions(), getWidth_itemsOptions());
            index_item = 0;
            int number_items = option.getItems().size();
            // When items exceed one page, the paging buttons are inserted inline by
            // addPreviousButtonItems and addNextButtonItems.
            boolean add_switch_button = number_items > max_items;
            for (SupplementItemInfo optionItem : option.getItems()) {

                addPreviousButtonItems(add_switch_button, height_option, width_option, buttonItems);

                ImageView imageOption = imagesViewCatalogOptions.get(optionItem.getiD()) != null ? imagesViewCatalogOptions.get(optionItem.getiD()) : null;
                Button btnItemOption = null;

                btnItemOption = new PaneOption().groupeOption(option).option(optionItem).imageOption(imageOption).isIngredient(false).heightPane(height_option)
                        .widthPane(width_option).image_option_heights(image_option_heights).image_option_width(image_option_width).buildOption();
                btnItemOption.setWrapText(true);

                if (btnItemOption.getProperties().get("increaseQtt") != null) {
                    Button increaseQtt = (Button) btnItemOption.getProperties().get("increaseQtt");
                    increaseQtt.setOnAction(mEventHandlerIncreaseOption);
                }
                if (btnItemOption.getProperties().get("decreaseQtt") != null) {
                    Button decreaseQtt = (Button) btnItemOption.getProperties().get("decreaseQtt");
                    decreaseQtt.setOnAction(mEventHandlerDecreaseOption);
                }
                String name_option = "";
                int quantity = 0;
                if (existOption(optionItem) != -1) {
                    OptionItemOrder item = listChoiceSupplement.get(existOption(optionItem));
                    if (item != null) {
                        quantity = item.getNumberOption();
                        name_option += optionItem.getName().toUpperCase();

                        btnItemOption.getProperties().put("price", item.getPrice());
                        // "Offert" marks an option that normally costs something but whose chosen
                        // units are all free.
                        if (optionItem.getPrice_order() > 0 && item.getPrice() <= 0) {
                            name_option += "\n Offert";
                        }
                    }
                    selectOption(btnItemOption, !optionItem.getGroupsSubSupplement().isEmpty());
                    buttonOptions.put(optionItem.getiD(), btnItemOption);

                } else {
                    name_option = optionItem.getName().toUpperCase();
                    btnItemOption.getProperties().put("price", optionItem.getPrice_order());
                    deselectOption(btnItemOption);
                }

                btnItemOption.getProperties().put("name", name_option);
                btnItemOption.getProperties().put("quantity", quantity);
                btnItemOption.setOnAction(mEventHandlerOptionAction);

                buttonItems.add(btnItemOption);

                addNextButtonItems(add_switch_button, height_option, width_option, number_items, buttonItems);

                index_item++;

            }
            reloadPriceOptions(option);
            showItems(buttonItems, height_option, width_option);

        }
    }

    /**
     * Shows the items of a carte, sized from their pictures, each marked selected if already
     * chosen.
     */
    private void loadItemPlat(CarteOrderInfo plat) throws BasicException {
        info_group_option.setText("");

        deselectButton(btnGIngredient);

        deselectBtnOption();
        deselectBtnSubProducts();

        deselectBtnPlat();

        boolean first_plat = isFirst_Plat(plat);

        selectButton(platButtons.get(plat.getKeyComposed()), first_plat);



        // Items are one fifth of the screen wide and 80% of the item area high on horizontal
        // kiosks, half of it on vertical ones; loadImagesProductsItems may enlarge them.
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

        // Example: a 1500-wide area with 384-wide items fits 3 per line (capped by the column
        // limit); lines are the area height / item height, rounded.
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

    /**
     * Shows ingredients to remove, either the main product's (the "Ingredients" button is
     * highlighted) or a sub-product's (its own button is highlighted), marking the ones already
     * removed.
     */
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

    /**
     * Total shown for the product: base price plus options and carte items, times the edited
     * line's multiplier. For example (9.00 + 1.50) x 2 = 21.00.
     */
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

    /**
     * Price text: currency for normal products, or points for points products. For example 25
     * points x 2 units gives "50 Points", and a single point reads "Point".
     */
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

    /**
     * Rebuilds the group bar of the wizard for a product or a carte item: owner state, item option
     * prices, which group opens first, the count of pages of six buttons, the buttons in order,
     * equal widths, and then the first group is opened.
     */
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



        // Precedence of the first group: cartes (catalogue only), then sub-product ingredients,
        // then ingredients or options depending on AppLocal.FIRST_INGREDIENTS.
        if (product.getCartes().size() > 0 && source_product != null && source_product.equalsIgnoreCase("catalog")) {

            firstElement = "plats";
        }
        else if (size_sub_product > 0) {

            firstElement = "sub_products";
        }
        else if (AppLocal.FIRST_INGREDIENTS) {

            // The main product's ingredients appear only for additional sources (unless hidden by
            // settings) or when editing a line.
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


        // Group count. Example: 2 option groups, 1 carte, the ingredients and 1 sub-product make
        // 5, giving ceil(5 / 6.0) = 1 page; 8 groups give 2.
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


        // The insertion order (cartes, sub-products, then ingredients and options) fixes step
        // numbers, KEY_INDEX values and the order that nextOption walks.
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

        // If any picture is wider than a sixth of the bar, every group button takes the widest
        // picture's width.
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


        // With several pages the bar gets a next arrow on its right, and the previous slot stays
        // empty on page 0.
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

    /**
     * Highlights a group button by restyling its step number and name labels, which
     * createPaneGroup stored in its properties.
     */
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


    /**
     * Opens the group that heads the current page, according to the kind given; the first* maps
     * supply the group for pageGO.
     */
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

    /**
     * Loads the first advert photo into the two header image views, fitting by height on
     * horizontal kiosks and by width otherwise, and records the resulting height.
     */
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



    /**
     * Fills the wizard header. An edited line shows the small picture and price_old_product; a new
     * product shows the large picture and price_product.
     */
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

    /**
     * Builds an additional product's tile from top to bottom: picture button, optional name, price
     * strip and footer. The parts are stored in the properties so the build* methods can re-stack
     * them.
     */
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

    /**
     * A style class list may hold "text-black" several times and remove drops one occurrence, so
     * all are counted and removed before "text-white" is added.
     */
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

    /**
     * Moves the group bar to the next page, opens that page's first group and sets indexAllG to
     * its first index. For example, page 2 with 6 per page gives 12.
     */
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

    
    /**
     * True when this carte heads a page (same id as one of firstPlat's values), used to style its
     * button.
     */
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

    /**
     * Vertical anchor for the category list: the header height plus half of 69% of the screen
     * height. For example 86.4 + 1080 x 0.69 / 2 = 459.
     */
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

    /**
     * Height of the product area: 72% of the screen x 0.95 minus 50, for either value of the flag.
     */
    private double getHeight_Product(boolean product_moment) {
        if(product_moment) {
            return (AppVarUtils.getScreenDimension().getHeight() * 0.72 * 0.95) - 50;
        } else {
            return (AppVarUtils.getScreenDimension().getHeight() * 0.72 * 0.95) - 50;
        }
    }

    /**
     * Product area width: 77.5% x 93% of the screen minus 20 beside the lateral bar, otherwise the
     * full width minus 20.
     */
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

    /**
     * Shows the previous or next product page, if there is one.
     */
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

    /**
     * Category paging also updates the arrows: no previous arrow on page 0 and no next arrow on
     * the last page.
     */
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

    /**
     * Pours the item buttons into pages through rangeOption, then shows the first page under
     * first_pane_option.
     */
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

    
    /**
     * Removes the line of an additional product if it has one, then redraws the basket.
     */
    private void removeLine_dessert(ProductInfoExt product) {
        if(indice_line_dessert(product.getID()) != -1) {
            TicketLineInfo  line = AppLocal.ticketBorne.getLine(indice_line_dessert(product.getID()));
            AppLocal.ticketBorne.getLines().remove(line);
            loadPanier();
        }
    }

    /**
     * Unchecks the additional product behind a dessert line before that line is removed.
     */
    private void removeDessert(TicketLineInfo line) {
        if(line.getId_dessert() != -1 && existAdditionnal(line.getId_dessert()) != -1) {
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

    /**
     * Pours the additional tiles into pages. Example: 7 tiles with 3 per line and 2 lines give
     * ceil(7 / 6.0) = 2 pages, the second holding one tile.
     */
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

    /**
     * Goes back one page of the group bar and opens its first group, updating indexAllG and the
     * arrows.
     */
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

    /**
     * Builds a line option's graphic. The picture path gets "_256px" before its extension, so
     * "img/cheese.png" becomes "img/cheese_256px.png". With no picture the button shows the name
     * in capitals.
     */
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

    /**
     * Builds a carte item's graphic for the line detail. The picture is taken from the
     * soft-reference cache when still held, otherwise read from the products folder and cached.
     */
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

	/**
	 * Shows the group bar page holding the given option group or carte and makes it current.
	 * pageGO comes from options_pages or plats_pages, and indexAllG from the button's KEY_INDEX.
	 */
	private void selectGroupeOptionPlat(int idGOption, String id_carte,
			boolean isPlat) {


		pageGO = isPlat ? plats_pages.get(id_carte) : options_pages.get(idGOption);


		list_goptions.getChildren().clear();
		list_goptions.add(panesGO[pageGO], 0, 0);


		indexAllG = isPlat ? (int) (platButtons.get(id_carte).getProperties()
				.get("KEY_INDEX")) : (int) goButtons.get(idGOption)
				.getProperties().get("KEY_INDEX");

		if (pageGO == 0) {
			pane_previous_goption.getChildren().clear();
		} else {
			pane_previous_goption.getChildren().clear();
			pane_previous_goption.add(btn_goption_previous, 0, 0);
		}

		if (pageGO == numberPageGO - 1) {
			pane_next_goption.getChildren().clear();
		} else {
			pane_next_goption.getChildren().clear();
			pane_next_goption.add(btn_goption_next, 0, 0);
		}
	}

	/**
	 * Width for additional tiles. Multiplication binds first: 1920 - 4 - 5 x 3 = 1901.
	 */
	private double getWidth_additionnals() {
		return AppVarUtils.getScreenDimension().getWidth() - 4.0 - 5
				* MAX_COLUMN_ADDITIONNAL;
	}


	/**
	 * Removes the highlight from every entry of the lateral list. The name goes back to 12 pt, or
	 * 9 pt for names longer than 15 characters, in the categories text colour.
	 */
	private void deselectAllCategories() {
		for (Object item : listCategories.getItems()) {

			Button buttonCategory = ((CatalogCatagory) item).getButton();

			if (buttonCategory.getProperties().get("arcPane") != null) {
				GridPane arcPane = (GridPane) buttonCategory.getProperties()
						.get("arcPane");
				arcPane.getChildren().clear();
			}

			if (buttonCategory.getProperties().get("nameCategory") != null) {
				Label nameCategory = (Label) buttonCategory.getProperties()
						.get("nameCategory");
				int size_text = 12;
				if (buttonCategory.getProperties().get("textCategory") != null) {
					String textCategory = (String) buttonCategory
							.getProperties().get("textCategory");
					if (textCategory.length() > 15)
						size_text = 9;

				}

				nameCategory
						.setStyle("-fx-font-size: "
								+ size_text
								+ "pt; -fx-padding: 0 0 0 0; -fx-text-fill: "
								+ text_color_categories_hex
								+ "; -fx-font-family : "
								+ AppLocal.FONT_FAMILY_CATEGORIES
								+ "; -fx-background-color: transparent;");
			}
		}
	}

	/**
	 * Last chosen top-level option of the group in list order, that is the most recently added;
	 * null when the group has none.
	 */
	private OptionItemOrder lastOption(int group_option) {
		OptionItemOrder optionItem = null;
		for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
			if (optionItemOrder.getParent_supplement_id() == 0
					&& optionItemOrder.getId_groupe_option() == group_option) {
				optionItem = optionItemOrder;
			}
		}
		return optionItem;
	}

	/**
	 * Reculer sur l'option précédente
	 * @throws BasicException 
	 */
	public void previousOption() throws BasicException {
		// Steps the wizard back one group. At the first group it leaves the wizard: a carte item
		// returns to its parent, and a product is cancelled.
		System.out.println("+++++++++++ indexAllG : " + indexAllG);
		if (indexAllG > 0) {
			indexAllG--;
			disableButton(indexAllG);
			String typeGroupe = allGroupe.get(indexAllG);
			System.out.println("++++++++ typeGroupe : " + typeGroupe);

			switch (typeGroupe) {

			case "ingredients":
				loadItemIngredient(productCurrent.getIngredients(), null);
				break;
			case "options":
				loadItemOption(groupeOption.get(indexAllG));
				break;
			case "plats":
				loadItemPlat(groupePlat.get(indexAllG));
				break;
			case "sub_products":
				ProductInfoExt subProduct = groupeSubProducts.get(indexAllG);
				if (subProduct != null)
					loadItemIngredient(subProduct.getIngredients(), subProduct);
				break;
			}

			if (pageGO > 0 && indexAllG + 1 / pageGO == rowSupported) {

				pageGO--;
				list_goptions.getChildren().clear();
				list_goptions.add(panesGO[pageGO], 0, 0);


				pane_next_goption.getChildren().clear();
				pane_next_goption.add(btn_goption_next, 0, 0);

				if (pageGO == 0) {
					pane_previous_goption.getChildren().clear();
				} else {
					pane_previous_goption.getChildren().clear();
					pane_previous_goption.add(btn_goption_previous, 0, 0);
				}
			}
		} else {
			if (isProductItem)
				try {
					previousItemWithOptions();
				} catch (URISyntaxException ex) {
					LogToFile.log("severe", ex.getMessage(), ex);
				}
			else
				cancelLine();
		}
	}

	/**
	 * Small picture of an edited line's product, 10% of the screen high; it is cleared when the
	 * product has no picture.
	 */
	private void setImageProduct(ProductInfoExt product) {


		Image image_product = getImageProduct(product, "_256px");


		double heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.1;

		if (image_product != null) {

			ImageView iv2 = new ImageView();

			iv2.setImage(image_product);


			iv2.setFitHeight(heightImage);

			iv2.setPreserveRatio(true);
			iv2.setSmooth(true);
			iv2.setCache(true);

			pic_product.setGraphic(iv2);
		} else {
			pic_product.setGraphic(null);
		}

	}

	private void addStepPane(Button btnGIngredient, int step, String text) {
		GridPane paneName = new GridPane();
		paneName.setAlignment(Pos.CENTER);
		paneName.setPrefHeight(btnGIngredient.getPrefHeight());
		paneName.setPrefWidth(btnGIngredient.getPrefWidth());

		GridPane paneStep = new GridPane();
		paneStep.setAlignment(Pos.CENTER);

		Label label_step = new Label();
		label_step.setText(String.valueOf(step));
		label_step.setAlignment(Pos.CENTER);
		label_step.getStyleClass().add("bg_radius_3");
		label_step.getStyleClass().add("border_radius_3");

		paneStep.setPrefHeight((paneName.getPrefHeight() * 0.2));
		paneStep.setPrefWidth(paneName.getPrefWidth());

		label_step.setPrefHeight(paneStep.getPrefHeight());
		label_step.setPrefWidth(paneStep.getPrefHeight());

		paneStep.add(label_step, 0, 0);

		Label name_groupe_ingredient = new Label();
		name_groupe_ingredient.setText(text.toUpperCase());
		name_groupe_ingredient.setAlignment(Pos.CENTER);

		name_groupe_ingredient.setPrefHeight((paneName.getPrefHeight() * 0.3));
		name_groupe_ingredient.setPrefWidth(paneName.getPrefWidth());

		paneName.add(paneStep, 0, 0);
		paneName.add(name_groupe_ingredient, 0, 1);

		
		btnGIngredient.getProperties().put("step", label_step);

		btnGIngredient.setGraphic(paneName);
	}

	/**
	 * Adds one button per option group to the current page, recording its index, kind, page and
	 * whether it heads the page. With 6 per page, the seventh group goes to column 0 of page 1.
	 */
	private void addGroupeOptions(List<SupplementProduct> options,
			double widthGO) {

		for (SupplementProduct option : options) {

			ButtonBoxGroupeOption btnGOption = new ButtonBoxGroupeOption(option,
					widthGO, getHeight_groupeOptions());

			try {
				createPaneGroup(btnGOption, option.getName(), step);
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
			btnGOption.getProperties().put("KEY_INDEX", indexGroupe);
			btnGOption.setOnAction(mEventHandlerGroupeOptionAction);
			allGroupe.put(indexGroupe, "options");
			groupeOption.put(indexGroupe, option);

			goButtons.put(option.getiD(), btnGOption);

			if (rowGO == 0) {
				firstElementOfPage.put(indexGO, "options");
				firstGOptions.put(indexGO, option);
			}
			panesGO[indexGO].add(btnGOption, rowGO, 0);

			options_pages.put(option.getiD(), indexGO);

			if (rowSupported - 1 == rowGO) {
				rowGO = 0;
				indexGO++;

			} else
				rowGO++;
			indexGroupe++;
			step++;
		}

	}

	/**
	 * Adds a sub-product's ingredient button when it has ingredients, registered under the
	 * sub-product's id and the next group index.
	 */
	private void addIngredients(double widthGO,
			List<SupplementItemInfo> ingredients, ProductInfoExt sub_product) {

		if (ingredients.size() > 0) {

			ButtonBoxIngredients btnSubProductIngredient = new ButtonBoxIngredients(
					ingredients, widthGO, getHeight_groupeOptions());
			btnSubProductIngredient.setSubProduct(sub_product);
			btnSubProductIngredient.getStyleClass().add("go-cell-borne");
			btnSubProductIngredient.setStyle(
					"-fx-font-family : " + AppLocal.FONT_FAMILY_OPTIONS + ";");
			btnSubProductIngredient.getProperties().put("KEY_INDEX", indexGroupe);


			createPaneGroup(btnSubProductIngredient, sub_product.getName(),
					step);

			allGroupe.put(indexGroupe, "sub_products");
			subProductButtons.put(sub_product.getIdSubProduct(),
					btnSubProductIngredient);
			groupeSubProducts.put(indexGroupe, sub_product);

			if (rowGO == 0) {
				firstElementOfPage.put(indexGO, "sub_products");
				firstSubProduct.put(indexGO, sub_product);
			}

			btnSubProductIngredient.setOnAction(mEventHandlerIngredientsAction);

			panesGO[indexGO].add(btnSubProductIngredient, rowGO, 0);

			if (rowSupported - 1 == rowGO) {
				rowGO = 0;
				indexGO++;

			} else
				rowGO++;
			indexGroupe++;
			step++;
		}
	}

	/**
	 * Adds the main product's "Ingredients" button under the same visibility rule as vloadAll, and
	 * marks it "first" when it heads a page.
	 */
	private void addIngredients(double widthGO,
			List<SupplementItemInfo> ingredients) {
		if (ingredients.size() > 0
				&& (update
				|| source_product != null
						&& (source_product.equalsIgnoreCase("global_additional") || source_product
								.equalsIgnoreCase("additional")) && !AppLocal.HIDE_INGREDIENTS_BORNE)) {

			btnGIngredient = new ButtonBoxIngredients(ingredients, widthGO,
					getHeight_groupeOptions());
			btnGIngredient.getStyleClass().add("go-cell-borne");
			btnGIngredient.setStyle(
					"-fx-font-family : " + AppLocal.FONT_FAMILY_OPTIONS + ";");
			btnGIngredient.getProperties().put("KEY_INDEX", indexGroupe);


			createPaneGroup(btnGIngredient, "Ingredients", step);

			allGroupe.put(indexGroupe, "ingredients");

			if (rowGO == 0) {
				firstElementOfPage.put(indexGO, "ingredients");
				btnGIngredient.getProperties().put("first", "yes");
			}
			btnGIngredient.setOnAction(mEventHandlerIngredientsAction);

			panesGO[indexGO].add(btnGIngredient, rowGO, 0);


			if (rowSupported - 1 == rowGO) {
				rowGO = 0;
				indexGO++;
			} else
				rowGO++;
			indexGroupe++;
			step++;
		}
	}

	public Scene getScene() {
		return scene;
	}

	private void reloadPriceOptions(SupplementProduct option) {
		super.reloadPriceOptions(isOptionFreeable(option));

	}

	/**
	 * Makes room in a full group by dropping its most recently added option. The button's price
	 * and name are restored, its sub-options removed, and its free units given back and
	 * redistributed.
	 */
	private void deleteLastOption(SupplementProduct option) {
		try {
			OptionItemOrder itemToDelete = lastOption(option.getiD());
			if (itemToDelete != null) {
				Button button_option = buttonOptions.get(itemToDelete.getSupplement());
				if(button_option != null)	
					deselectOption(button_option);
			
				SupplementItemInfo supplementItemInfo = CacheFinder
						.findOptionById(mSharedMemoryCache, dlItems,
								itemToDelete.getSupplement());

				if (supplementItemInfo != null) {
					supplementItemInfo
							.setPrice_order(supplementItemInfo.getPriceOption((mProductSizeInfo != null) ? mProductSizeInfo.getName() : null, AppLocal.ticketBorne.getType()));
					String nameOption = supplementItemInfo.getName()
							.toUpperCase();

					buttonOptions.get(itemToDelete.getSupplement())
							.getProperties()
							.replace("price", supplementItemInfo.getPrice_order());

					buttonOptions.get(itemToDelete.getSupplement())
							.getProperties().replace("name", nameOption);

					deleteSubOptions(supplementItemInfo);
				}
				buttonOptions.remove(itemToDelete.getSupplement());

				if (itemToDelete.getNumber_free() > 0) {
					incrementOptionFree(option, itemToDelete.getNumber_free());
					listChoiceSupplement.remove(itemToDelete);
					calculFreeAfterDelete(option);
				} else

					listChoiceSupplement.remove(itemToDelete);

			}
		} catch (Exception ex) {
			LogToFile.log("sever", ex.getMessage(), ex);
		}
	}

	/**
	 * Writes a name and non-zero price into an option's label, or the button text when it has no
	 * label, and sets the label's colour class.
	 */
	private void rewriteInfoOption(Button btnOption, double price,
			String nameOption, boolean selectLabelItem) {

		if (price != 0.0)
			nameOption += "\n" + Formats.CURRENCY.formatValue(price);

		if (btnOption.getProperties().get("label") != null) {

			((Label) btnOption.getProperties().get("label"))
					.setText(nameOption);

			if (selectLabelItem)
				selectLabelItem(((Label) btnOption.getProperties().get("label")));
			else
				deselectLabelItem(((Label) btnOption.getProperties()
						.get("label")));

		} else
			btnOption.setText(nameOption);

	}

	/**
	 * Returns an overlay picture named by key, loading each from the class path once. "sold_out",
	 * "available_caisse" and "labeled_product" fit by width; the others fit by width beside a
	 * lateral bar and by height elsewhere. A null key returns null.
	 */
	private ImageView getImage(double heightImage, double widthImage,
			String name_image) {
		if (name_image != null) {
			boolean fix_height = false;
			boolean fix_width = false;

			switch (name_image) {

			case "sold_out":
				if (image_sold_out == null)
					image_sold_out = new Image(getClass()
							.getResourceAsStream(
									"/com/telvozo/images/sold_out.png"));
				fix_height = false;
				fix_width = true;
				break;
			case "next_available":
				if (image_next_available == null)
					image_next_available = new Image(getClass()
							.getResourceAsStream(
									"/com/telvozo/images/next_available.png"));
				break;
			case "available_caisse":
				if (image_available_caisse == null)
					image_available_caisse = new Image(getClass()
							.getResourceAsStream(
									"/com/telvozo/images/available_caisse.png"));
				fix_height = false;
				fix_width = true;
				break;
			case "labeled_product":
				if (image_labeled_product == null)
					image_labeled_product = new Image(getClass()
							.getResourceAsStream(
									"/com/telvozo/images/labeled_product.gif"));
				fix_height = false;
				fix_width = true;
				break;
			case "bast_sale":
				if (image_best_sale == null)
					image_best_sale = new Image(getClass()
							.getResourceAsStream(
									"/com/telvozo/images/best_sale.gif"));
				break;
			case "higher_price":
				if (image_pad_lock == null)
					image_pad_lock = new Image(getClass()
							.getResourceAsStream(
									"/com/telvozo/images/padlock.png"));
				break;
			}

			ImageView imageView = new ImageView();

			switch (name_image) {
			case "sold_out":
				imageView.setImage(image_sold_out);
				break;
			case "next_available":
				imageView.setImage(image_next_available);
				break;
			case "available_caisse":
				imageView.setImage(image_available_caisse);
				break;
			case "labeled_product":
				imageView.setImage(image_labeled_product);
				break;
			case "bast_sale":
				imageView.setImage(image_best_sale);
				break;
			case "higher_price":
				imageView.setImage(image_pad_lock);
				break;
			}

			if (!(fix_height || fix_width)) {

				if (AppLocal.LATERAL_BAR
						&& !AppLocal.type_borne.equals("horizontal"))
					imageView.setFitWidth(widthImage);
				else
					imageView.setFitHeight(heightImage);
			} else {
				if (fix_height) {
					imageView.setFitHeight(heightImage);
				} else
					imageView.setFitWidth(widthImage);
			}

			imageView.setPreserveRatio(true);
			imageView.setSmooth(true);
			imageView.setCache(true);
			return imageView;

		} else
			return null;
	}

	/**
	 * Item of the group with this id, or null.
	 */
	private SupplementItemInfo getSupplementById(int idSupplement,
			SupplementProduct option) {
		for (SupplementItemInfo item : option.getItems()) {
			if (item.getiD() == idSupplement) {

				return item;
			}
		}
		return null;
	}

	private void loadInfoProduct(ProductInfoExt product, boolean calculOptionFree) throws BasicException {
		super.loadInfoProduct(product, calculOptionFree, listChoiceSupplement);
	}

	
	/**
	 * Continues after the product pop-up. The sub-products are added first. If the product has
	 * sub-product ingredients, option groups or cartes and options were asked for, the wizard
	 * opens; otherwise the line is added or merged at once with quantity_product units, then a
	 * basket promotion or the suggestions follow.
	 */
	private void addProductToOrder(boolean display_options, double price) throws BasicException, URISyntaxException {
		buttonOptions = new HashMap<>();
		listProducts = new ArrayList<>();
		addSubProducts(productCurrent);
		int size_sub_product = 0;
		if (update || !AppLocal.HIDE_SUB_PRODUCT_INGREDIENT_BORNE)
			for (ProductInfoExt sub_product : productCurrent.getSub_products()) {
				if (!sub_product.getIngredients().isEmpty()) {
					size_sub_product++;
				}
			}
		if (display_options
				&& (size_sub_product > 0
						|| productCurrent.getSupplements().size() > 0 || productCurrent
						.getCartes().size() > 0)) {
			showNameProduct(productCurrent);
			showGridOption("catalog", productCurrent, null, false);

		} else {
			main_pane.getChildren().clear();
			main_pane.add(catalog_pane, 0, 0);

			int index = existProduct();
			if (index == -1) {
				addTicketLine(productCurrent,price, listChoiceSupplement,
						listChoiceIngredient, listProducts, false, false,
						promo_basket, 0);
			} else
				AppLocal.ticketBorne
						.getLine(index)
						.setMultiply(
								AppLocal.ticketBorne.getLine(index)
										.getMultiply() + quantity_product);

			mTicketService.checkPromotions(AppLocal.ticketBorne,
					AppLocal.ticketBorne.getType());
			loadPanier();

			/* Promotions panier */
			/* Ventes additionnelles */
			itemsAdditionnals = productCurrent.getAdditional_sales();
			productCurrent = null;
			if (promo_basket) {
				valider();
			} else if (!itemsAdditionnals.isEmpty()) {
				btn_valid_order.setDisable(true);
				disableProduct = true;
				loadPopAdditionalProduct();
			}
		}
	}

    /**
     * Continues after an additional product is picked. Ingredients or options open the wizard;
     * otherwise the line is added at its plain price, and a global pick goes to validation while a
     * product suggestion just redraws the basket.
     */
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

    /**
     * A category or sub-category button opens its products; errors are logged.
     */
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

   
    /**
     * A product tile clones its product before composing, so choices never touch the shared
     * catalogue object. Additional sales are re-read first when products were managed.
     */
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

    /**
     * A group button opens only after the shown group passes isLastOptionValid, and then becomes
     * the current index.
     */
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

    /**
     * Option toggles are skipped once after a plus, minus or delete press inside the same button,
     * and the focus goes back to the screen.
     */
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

    /**
     * Item taps are ignored once after its own delete button fired.
     */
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

    /**
     * On vertical kiosks, the option grid follows the count: up to 6 items 2x3, up to 9 3x3, up to
     * 12 3x4, else 4x5. Horizontal kiosks keep the values from initialize.
     */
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

    
    
    /**
     * Checks only the group on screen: an option group against its min and max for the current
     * owner, or a main product's carte for exactly one item. Notifications show each failure, and
     * the result is true when all pass.
     */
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

    /**
     * Goes back to the catalogue after a line changes. During the global suggestion flow, a single
     * suggestion ends it through valider, and several reopen the list.
     */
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

    /**
     * Adds one button per sub-category visible now, with paging buttons inserted inline.
     */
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

    /**
     * Adds one tile per product visible now. The first of three moments is large and the other two
     * medium. Each tile gets a sold-out, till-only or locked overlay, plus the labelled and
     * best-sale badges.
     */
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
                // A points product is locked when no customer is known or the balance is below its
                // price in points.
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

       
  /**
   * Loads the header logo from the logos folder, fit by height on horizontal kiosks and by width
   * otherwise; nothing changes when the file is absent.
   */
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

    
    /**
     * Re-stacks an additional tile without its footer; the variant below keeps it.
     */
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

    /**
     * Whether one more free unit can be given. Per group this needs option_free above
     * option_free_tmp, for example 2 > 1; pooled, the group must be free-able and the pool
     * positive.
     */
    private boolean isOptionFreeable(SupplementProduct groupeOption){
        if(!options_free_grouped)
           return (groupeOption.getOption_free() > groupeOption.getOption_free_tmp());
        else 
           return (groupeOption.isFree_able() && optionFreeGrouped > 0) ;
        
    } 

    
   /**
    * Returning free units lowers the group's used count or raises the pool; decrementOptionFree
    * does the opposite.
    */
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

    /**
     * Records a carte item once; a second call with the same item and carte does nothing.
     */
    private void chooseItem(final ProductInfoExt item, final CarteOrderInfo plat) {
        if (existItem(item, plat) == -1) {
            listProducts.add(new ProductTicket(plat.getId(), plat.getName(), item.getID(), item.getName(), 1, item.getPriceSell(),
                    item.getPrinterID(), plat.getIndex_carte(), item.getRef_web(),
                    plat.getRef_web(), item.getPrinterLabel(), item.getPath(), plat.getSizeCarte()));
        }
    }

    /**
     * Removes a carte item together with its removals and options. Matches are collected on copies
     * and swapped back, so the lists are not changed while they are being walked.
     */
    private void deleteItemWithDetail(ProductInfoExt item, CarteOrderInfo plat, Button btnItem) {
        if (existItem(item, plat) != -1) {
            deleteItem(item, plat, btnItem);
            if (!item.getIngredients().isEmpty() || !item.getSupplements().isEmpty()) {
                List<OptionItemOrder> listSupplement = new ArrayList<>();
                List<ItemOrderInfo> listIngredient = new ArrayList<>();
                listSupplement.addAll(listChoiceSupplement);
                listIngredient.addAll(listChoiceIngredient);

                boolean delete = false;
                for (ItemOrderInfo ingredient : listChoiceIngredient) {
                    if (ingredient.getIdCarte() == plat.getId() && ingredient.getIdProduct() == item.getID() && ingredient.getIndex_carte() == plat.getIndex_carte()) {
                        listIngredient.remove(ingredient);
                        delete = true;
                    }
                }
                for (OptionItemOrder supplement : listChoiceSupplement) {
                    if (supplement.getIdCarte() == plat.getId() && supplement.getIdProduct() == item.getID() && supplement.getIndex_carte() == plat.getIndex_carte()) {
                        listSupplement.remove(supplement);
                        delete = true;
                    }
                }
                if (delete) {
                    listChoiceSupplement.clear();
                    listChoiceSupplement.addAll(listSupplement);
                    listChoiceIngredient.clear();
                    listChoiceIngredient.addAll(listIngredient);
                }
            }
            price_product.setText(printPrice());
            printName();
        }

    }

    private void deleteItem(ProductInfoExt item, CarteOrderInfo plat, Button btnItem) {
        deselectItem(btnItem);
        listProducts.remove(existItem(item, plat));
    }

    /**
     * Commits the carte item just customised, rebuilds the parent product's bar, selects that
     * carte and advances.
     */
    private void chooseItemWithOptions() throws URISyntaxException, BasicException {
        chooseItem(currentProductItem, currentCarte);
        printName();
        String id_carte = currentCarte.getKeyComposed();
        vloadAll(productCurrent, null, false);
        selectGroupeOptionPlat(0, id_carte, true);
        nextOption();
    }

    /**
     * Adds one button per carte, registered by composite key with its page, index and place in the
     * bar.
     */
    private void addProductPlats(List<CarteOrderInfo> cartes, double widthGO) {
        for (CarteOrderInfo plat : cartes) {
            ButtonBoxPlatProduct btnPlat = new ButtonBoxPlatProduct(plat, widthGO, getHeight_groupeOptions());
            btnPlat.getStyleClass().add("go-cell-borne");
            btnPlat.getProperties().put("KEY_INDEX", indexGroupe);
            createPaneGroup(btnPlat, plat.getName(), step);
            btnPlat.setOnAction(mEventHandlerPlatProductAction);
            allGroupe.put(indexGroupe, "plats");
            groupePlat.put(indexGroupe, plat);
            platButtons.put(plat.getKeyComposed(), btnPlat);
            if (rowGO == 0) {
                firstElementOfPage.put(indexGO, "plats");
                firstPlat.put(indexGO, plat);
            }
            panesGO[indexGO].add(btnPlat, rowGO, 0);

            plats_pages.put(plat.getKeyComposed(), indexGO);
            if ((rowSupported - 1) == rowGO) {
                rowGO = 0;
                indexGO++;
            } else {
                rowGO++;
            }

            indexGroupe++;
            step++;
        }

    }

    /**
     * Unselected item: grey background, the "cell_borne" class and no delete button.
     */
    private void deselectItem(Button btnItem) {
        btnItem.setStyle("-fx-background-color: #F2F1F1; -fx-text-fill: #000000;");
        if (!btnItem.getStyleClass().contains("cell_borne")) {
            btnItem.getStyleClass().add("cell_borne");
        }
        if (btnItem.getProperties().get("delete_button") != null && btnItem.getProperties().get("delete_pane") != null) {
            GridPane pane_delete_item = (GridPane) btnItem.getProperties().get("delete_pane");
            pane_delete_item.getChildren().clear();
        }
    }

    /**
     * Selected item: the kiosk colour without "cell_borne", and the delete button placed in its
     * strip.
     */
    private void selectItem(Button btnItem) {
        if (btnItem.getStyleClass().contains("cell_borne")) {
            btnItem.getStyleClass().remove("cell_borne");

        }
        btnItem.setStyle("-fx-background-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + ";");
        if (btnItem.getProperties().get("delete_button") != null && btnItem.getProperties().get("delete_pane") != null) {
            GridPane pane_delete_item = (GridPane) btnItem.getProperties().get("delete_pane");
            Button button_delete_item = (Button) btnItem.getProperties().get("delete_button");
            pane_delete_item.getChildren().clear();
            pane_delete_item.add(button_delete_item, 0, 0);
            button_delete_item.setStyle("-fx-background-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + "; -fx-font-size: 18pt;");
        }
    }

    /**
     * Opens the sub-supplement pop-up for an option with the sub-options already chosen. When it
     * closes, the result is applied on the FX thread, and the wizard advances if the group had
     * just become full.
     */
    public void loadSubSupplement(SupplementItemInfo supplement, boolean next_option) {

        List<OptionItemOrder> listChosenSubSupplement = getChosenSubOptions(supplement.getiD());
        try {

            mActionEventSubSupplement = new EventHiddenModal() {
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
                                    validSubSupplement(result, supplement, next_option);
                                }
                            });
                        }
                    }).start();

                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        SubSupplementController mController = (SubSupplementController) mBuilder.getController();
                        result = mController.getResult();
                    }
                    this.onHidden();
                }
            };
            if (mLazyModalSubSupplement == null) {
                mLazyModalSubSupplement = new LazyModal(StageStyle.UNDECORATED, scene,
                        sub_supplement_fxml, new Dimension((int) width_popUp, (int) height_popUp));
            }
            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalSubSupplement.setEventHiddenModal(mActionEventSubSupplement);
            mLazyModalSubSupplement.load(supplement, refOptions, listChosenSubSupplement);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Adds the sub-options returned by the pop-up, skipping any already chosen under the same
     * parent, then refreshes the thumbnails and price.
     */
    private void chooseOptions(List<OptionItemOrder> supplements, int parent_supplement_id) {
        int id_carte = (currentCarte != null) ? currentCarte.getId() : -1;
        int id_product_item = (currentProductItem != null) ? currentProductItem.getID() : -1;
        String name_carte = (currentCarte != null) ? currentCarte.getName() : null;
        String name_product_item = (currentProductItem != null) ? currentProductItem.getName() : null;
        int index_carte = (currentCarte != null) ? currentCarte.getIndex_carte() : -1;

        for (OptionItemOrder supplement : supplements) {
            OptionItemOrder sub_option = getSubOption(parent_supplement_id, supplement.getSupplement());
            if (sub_option == null) {
                listChoiceSupplement.add(supplement);
            }
        }
        printName();
        price_product.setText(printPrice());
    }

    /**
     * Removes a chosen option: free units are given back and redistributed first, then the button
     * returns to its normal price and name and the option's sub-options go too.
     */
    private void deleteOption(SupplementItemInfo optionItem, SupplementProduct option, Button btnOption) {

        if (listChoiceSupplement.get(existOption(optionItem)).getNumber_free() > 0) {
            int number_free_to_recuperate = listChoiceSupplement.get(existOption(optionItem)).getNumber_free();
            incrementOptionFree(option, number_free_to_recuperate);
            listChoiceSupplement.remove(existOption(optionItem));
            try {
                calculFreeAfterDelete(option);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            listChoiceSupplement.remove(existOption(optionItem));
        }
        buttonOptions.remove(optionItem.getiD());
        String nameOption = optionItem.getName().toUpperCase();
        btnOption.getProperties().replace("price", optionItem.getPrice_order());
        deselectOption(btnOption);
        btnOption.getProperties().replace("name", nameOption);
        deleteSubOptions(optionItem);
    }

    private EventHandler mEventHandlerdeleteOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                deleteOption(mButtonSource.getOptionItem(), mButtonSource.getmSupplementProduct(), mButtonSource.getButtonOption());
                printName();
                price_product.setText(printPrice());
                reloadPriceOptions(mButtonSource.getmSupplementProduct());
            }

        }
    };

    /**
     * Sub-options chosen under a parent, as clones, so the pop-up cannot change the live list.
     */
    private List<OptionItemOrder> getChosenSubOptions(int parent_supplement_id) {
        List<OptionItemOrder> listChosenOptionsMultiple = new ArrayList<>();
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (parent_supplement_id == optionItemOrder.getParent_supplement_id()) {
                listChosenOptionsMultiple.add((OptionItemOrder) optionItemOrder.clone());
            }
        }
        return listChosenOptionsMultiple;
    }

    private OptionItemOrder getSubOption(int parent_supplement_id, int sub_supplement_id) {
        OptionItemOrder option = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (sub_supplement_id == optionItemOrder.getSupplement() && parent_supplement_id == optionItemOrder.getParent_supplement_id()) {
                option = optionItemOrder;
                break;
            }
        }
        return option;
    }

    /**
     * Removes each listed sub-option from under the given parent when present.
     */
    private void deleteOption(List<OptionItemOrder> supplements_to_delete, int parent_supplement_id) {

        for (OptionItemOrder option : supplements_to_delete) {
            OptionItemOrder option_to_delete = getSubOption(parent_supplement_id, option.getSupplement());
            if (option_to_delete != null) {
                listChoiceSupplement.remove(option_to_delete);
            }
        }
    }

    private void deleteSubOptions(SupplementItemInfo supplement) {

        deleteOption(getChosenSubOptions(supplement.getiD()), supplement.getiD());

    }

    /**
     * Adds one thumbnail for an option whose picture was loaded; options without a picture are
     * left out.
     */
    private void addNameOption(OptionItemOrder option, String prefix) {
        if (imagesViewOptions.get(option.getKeyOption()) != null) {
            ImageView image_option = imagesViewOptions.get(option.getKeyOption());
            Label labelOptionProduct = new PaneOptionProduct()
                    .quantity(option.getNumberOption())
                    .widthPane(getWidthOptionsProduct() / MAX_COLUMN_OPTIONS_PRODUCT)
                    .imageOption(image_option)
                    .heightPane(height_item_option)
                    .build();
            options_products.add(labelOptionProduct);
        }

    }

    private void setImageBackground() {
        setImageBackground(AppLocal.CATALOG_BACKGROUND, "logos");
    }

    /**
     * Loads the background from images/<folder>/<path>, falling back to the default catalogue
     * background in logos when the file is missing. It is fit to the screen height + 10.
     */
    private void setImageBackground(String path, String folder) {
        double widthImage = AppVarUtils.getScreenDimension().getWidth();
        double heightImage = AppVarUtils.getScreenDimension().getHeight();

        File image = null;
        Image img_logo = null;
        if (path != null && !path.isEmpty()) {
            image = m_FilerUtils.getFileFullPath("images/" + folder + "/" + path);
        }

        if (image == null || !image.exists()) {
            image = m_FilerUtils.getFileFullPath("images/logos/" + AppLocal.CATALOG_BACKGROUND);
        }

        if (image != null && image.exists()) {

            img_logo = new Image(image.toURI().toString());
        }

        if (img_logo != null) {
            image_background.setImage(img_logo);
            image_background.setFitHeight(heightImage + 10);
            image_background.setPreserveRatio(true);
            image_background.setSmooth(true);
            image_background.setCache(true);
        }

    }

    private EventHandler mEventHandlerIncreaseOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                increaseNumberOption(mButtonSource.getOptionItem(), mButtonSource.getButtonOption(), mButtonSource.getmSupplementProduct());
            }
        }
    };

    private EventHandler mEventHandlerDecreaseOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                decreaseNumberOption(mButtonSource.getOptionItem(), mButtonSource.getButtonOption(), mButtonSource.getmSupplementProduct());
            }
        }
    };

    /**
     * Adds an option for the current owner. A full group drops its latest option first. The option
     * is free while freebies remain and it has a price. Options with sub-option groups open their
     * pop-up. Filling the group moves the wizard on.
     */
    private void addOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        boolean free = false;
        boolean next_option = false;
        int id_carte = (currentCarte != null) ? currentCarte.getId() : -1;
        int id_product_item = (currentProductItem != null) ? currentProductItem.getID() : -1;
        String name_carte = (currentCarte != null) ? currentCarte.getName() : null;
        String name_product_item = (currentProductItem != null) ? currentProductItem.getName() : null;
        int index_carte = (currentCarte != null) ? currentCarte.getIndex_carte() : -1;
        String ref_product = (currentProductItem != null) ? currentProductItem.getRef_web() : null;
        String ref_carte = (currentCarte != null) ? currentCarte.getRef_web() : null;
        if (listChoiceSupplement.size() > 0 && option.getHas_options()) {
            if (option.getMax_options() == sizeOptions(option)) {
                deleteLastOption(option);
            }
        }
        buttonOptions.put(optionItem.getiD(), btnOption);
        optionItem.setPrint_black_background(option.isPrint_black_background());
        // A free unit is stored at price 0 with number_free 1 and consumes one freebie; otherwise
        // it is stored at its order price.
        if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
            listChoiceSupplement.add(new OptionItemOrder(id_carte, id_product_item, optionItem.getiD(),
                    optionItem.getName(), name_product_item, name_carte, 1,
                    option.getIsBold(), 0.0, index_carte, 1, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(),
                    optionItem.getPath(), option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(),
                    ColorUtils.getColor(option.getColor()), optionItem, option.isNo_printable(), ref_product, ref_carte, option.getName()));
            decrementOptionFree(option, 1);
            btnOption.getProperties().replace("price", 0.0);
            free = true;
        } else {
            listChoiceSupplement.add(new OptionItemOrder(id_carte, id_product_item, optionItem.getiD(),
                    optionItem.getName(), name_product_item, name_carte, 1,
                    option.getIsBold(), optionItem.getPrice_order(), index_carte, 0, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(),
                    optionItem.getPath(), option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(), ColorUtils.getColor(option.getColor()),
                    optionItem, option.isNo_printable(), ref_product, ref_carte, option.getName()));
        }
        selectOption(btnOption, !optionItem.getGroupsSubSupplement().isEmpty());
        String name = optionItem.getName().toUpperCase();
        if (free) {
            name += "\n Offert";
        }
        btnOption.getProperties().replace("name", name);
        btnOption.getProperties().replace("quantity", 1);
        // The wizard moves on when this choice brings the group to its maximum, for example the
        // third choice in a group with max 3.
        if (listChoiceSupplement.size() > 0 && option.getHas_options()) {
            if (option.getMax_options() == sizeOptions(option)) {
                next_option = true;

            }
        }

        if (optionItem.getGroupsSubSupplement() != null && !optionItem.getGroupsSubSupplement().isEmpty()) {
            loadSubSupplement(optionItem, next_option);
        } else {
            if (next_option) {
                try {
                    nextOption();
                } catch (Exception ex) {
                    Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        printName();
        price_product.setText(printPrice());
        if (!next_option) {
            reloadPriceOptions(option);
        }
    }

    /**
     * Adds a unit to a chosen option up to its click limit. A full group drops its latest other
     * option first, but nothing happens when that latest option is this one. The price is (units -
     * free) x unit price, for example 0.80 x (3 - 1) = 1.60.
     */
    private void increaseNumberOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {

        boolean free = false;
        boolean next_option = false;
        int index = existOption(optionItem);
        int number_option = listChoiceSupplement.get(index).getNumberOption();
        if (number_option < option.getNumber_click()) {
            OptionItemOrder lastOption = lastOption(option.getiD());
            boolean same_option = false;
            boolean delete_last_option = false;
            if (lastOption.getSupplement() == listChoiceSupplement.get(index).getSupplement()) {
                same_option = true;
            }
            if (listChoiceSupplement.size() > 0 && option.getHas_options()) {
                if (option.getMax_options() == sizeOptions(option)) {
                    delete_last_option = true;
                }
            }
            if (!same_option && delete_last_option) {
                deleteLastOption(option);
            }
            if (!(same_option && delete_last_option)) {
                int numberFree = listChoiceSupplement.get(index).getNumber_free();
                if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                    numberFree++;
                    listChoiceSupplement.get(index).setNumber_free(numberFree);
                    decrementOptionFree(option, 1);
                }
                number_option++;
                listChoiceSupplement.get(index).setNumberOption(number_option);
                double price = optionItem.getPrice_order() * (number_option - numberFree);
                listChoiceSupplement.get(index).setPrice(price);
                btnOption.getProperties().replace("price", price);
                String name = optionItem.getName().toUpperCase();
                if (free) {
                    name += "\n Offert";
                }
                btnOption.getProperties().replace("name", name);
                btnOption.getProperties().replace("quantity", number_option);

                if (listChoiceSupplement.size() > 0 && option.getHas_options()) {
                    if (option.getMax_options() == sizeOptions(option)) {
                        next_option = true;

                    }
                }
            }
            if (next_option) {
                try {
                    nextOption();
                } catch (Exception ex) {
                    Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            printName();
            price_product.setText(printPrice());
            if (!next_option) {
                reloadPriceOptions(option);
            }
        }
    }

    /**
     * Removes a unit. At one unit the option is deleted; otherwise a free unit is returned first
     * and the price becomes unit price x (units - free).
     */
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

    /**
     * Opens the product pop-up for a product or a carte item, with the original-size picture; its
     * result is handled by validProduct on the FX thread.
     */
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

    /**
     * Sets each option's price for the chosen size and order type. Priced sub-options follow the
     * same rule. On a multi-size product, a multi-size option with price -1 (no price for this
     * size) is dropped from its group.
     */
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

    /**
     * Opens the cancel pop-up. On confirmation the ticket is cleared and the kiosk returns to its
     * start screen with the player; in every case order_pending becomes true.
     */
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

     /**
      * Highlights a lateral category: its arc is shown and its name gets the kiosk colour, 12 pt
      * or 9 pt beyond 15 characters.
      */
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

    
    /**
     * Pours the option thumbnails into pages of 2 x 4. For example 10 thumbnails give ceil(10 /
     * 8.0) = 2 pages, and a next arrow when there is more than one.
     */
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

    /**
     * Moves between thumbnail pages, hiding the previous arrow on the first page and the next
     * arrow on the last.
     */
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

    

    

    /**
     * Large product picture for the wizard header, 18% of the screen high; it is cleared without a
     * picture.
     */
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

    /**
     * Adds a thumbnail for a carte item whose picture was loaded.
     */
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

    
    /**
     * Loads and measures the pictures of products and sub-categories before the tiles are built.
     * Horizontal kiosks then widen the cells to the widest picture; vertical ones raise the cell
     * height to the tallest picture / its share, never below the grid minimum.
     */
    private void loadImagesProducts(List<ProductInfoExt> products, List<CategoryInfo> sub_categories, boolean product_moment, String sizeImage) {
        double percent_height_image=AppLocal.HIDE_NAME_PRODUCTS?(products.size()<=2?0.85:0.9):(products.size()<=2?0.85:0.75);
        double heightImage = height_product * percent_height_image;
        // Pictures use the full cell width with more than 6 entries beside a lateral bar or more
        // than 12 without; otherwise 90%. Square pictures get 85% of that.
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
                    // The first of three moments grows to fit its picture, never shrinking below
                    // the planned height.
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

    /**
     * Opens the suggestions pop-up for the global list or for the last product's suggestions. Four
     * or fewer items use 80% x 70% of the screen, and more use 90% x 90%; the result goes to
     * postAddAdditionalSales.
     */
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


    /**
     * Loads the thumbnails of chosen options ("_128px") and carte items ("_256px") at 80% of a
     * thumbnail cell, and sets the cell height to the tallest one.
     */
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

    /**
     * Selects a lateral category: all highlights cleared, this one highlighted, its products
     * loaded, and the drag flags reset.
     */
    private void selectCategory(CatalogCatagory componentLine) throws BasicException {
        pane_title_products_moment.getChildren().clear();
        deselectAllCategories();
        selectCategory(componentLine.getButton());
        loadProductOfCategory(componentLine.getCategory()); /* charger les produits de la catégorie */

        AppLocal.event_drag = false;
        AppLocal.event_action = false;
    }

    /**
     * Builds a group button's graphic from a numbered step badge in the kiosk colour and the group
     * name. Both labels are stored in the properties for selectButton and deselectButton.
     */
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

    /**
     * Handles the suggestions pop-up. result[0] tells whether a product was picked and result[1]
     * is that product, which starts at its first size when it has sizes. A refusal ends the global
     * flow or just redraws the basket.
     */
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

    /**
     * Opens the suggestions 500 ms later on the FX thread, only if no product is being composed
     * and the order is still pending.
     */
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

    /**
     * Resets per-product state for a new catalogue product and loads its free-option allowance.
     */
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

    /**
     * Composes a product offered by a basket promotion; once added, it goes straight to
     * validation.
     */
    public void chooseProductPromoBasket(ProductInfoExt product, boolean promo_basket) {
        this.promo_basket = promo_basket;
        initInfoProduct(product);
        isProductItem = false;
        loadProduct(productCurrent, false);
    }

    /**
     * Handles the product pop-up result: [0] product, [1] quantity, [2] size, [3] removals, [4]
     * confirmed, [5] options, [6] whether to show the option groups. A carte item keeps its
     * parent's lists and appends to them.
     */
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

                    // When the option groups are skipped, the options chosen in the pop-up are
                    // added to the price now.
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

    /**
     * Handles the sub-supplement result: [0] chosen, [1] confirmed, [2] to delete. The deletions
     * apply before the additions, and the wizard then advances when flagged.
     */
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

    /**
     * Reloads the categories and redraws the category being browsed with fresh products, or shows
     * the categories when none is open.
     */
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

    /**
     * Shows a stock message over the blurred screen until it closes.
     */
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

    /**
     * Drops every line reported out of stock and redraws the basket.
     */
    private void deleteSoldOut() {
        for (TicketLineInfo ticketLineInfo : linesSoldOut) {
            AppLocal.ticketBorne.getLines().remove(ticketLineInfo);
        }
        loadPanier();
    }

    /**
     * Only the "end_cloture" event is handled: the loyalty balance replaces the closing banner.
     */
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

    /**
     * Applies the kiosk colours to the static controls. It needs the colour fields set beforehand,
     * and it also chooses the sub-category and balance backgrounds.
     */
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

    /**
     * First item already chosen in this carte (same id and index), or null.
     */
    private ProductTicket getPrecedentItem(CarteOrderInfo plat) {
        for (ProductTicket item : listProducts) {
            if (item.getIdCarte() == plat.getId() && item.getIndex_carte() == plat.getIndex_carte()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Frees the carte for a new item by removing its current one and unselecting every item
     * button.
     */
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

    /**
     * Like reloadInfoSupplement for a carte item. The carte's size, when set, takes precedence
     * over the chosen product size for option prices.
     */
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

    /**
     * Warms the picture caches in the background: each product's "_256px" copy and each option's
     * "_128px" copy.
     */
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

    
    /**
     * Adds every sub-product as a free ProductTicket with carte id -1, its number of copies and
     * its own index.
     */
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

    
    /**
     * Category name label: capitals, bold, centred and wrapped, in the items text colour and the
     * given point size.
     */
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

    /**
     * Fetches the categories and their pictures in the background, then lays out the categories
     * for the current layout on the FX thread.
     */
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

    /**
     * Fetches the moments in the background and shows them on the FX thread when there are any.
     */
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

    
    /**
     * Inserts a previous button at the start of each page after the first. For example, with 6
     * cells and 10 products, page 1 holds 5 products and a next button, and page 2 holds a
     * previous button and the other 5.
     */
    private void addPreviousButton(boolean add_switch_button, double height, double width) {
        boolean add_previous_button = index_product != 0 && buttons_products.size() % max_items_products == 0;
        if (add_switch_button && add_previous_button) {
            Button button_previous = getButtonPrevious(width, height, true);
            button_previous.setOnAction(mEventHandlerPreviousProducts);
            buttons_products.add(button_previous);
        }
    }

    
    /**
     * Inserts a next button in the last cell of a page, unless the current entry is the last one.
     */
    private void addNextButton(boolean add_switch_button, double height, double width, double number_items) {
        boolean add_next_button = index_product != (number_items - 1) && (buttons_products.size() + 1) % max_items_products == 0;
        if (add_switch_button && add_next_button) {
            Button button_next = getButtonNext(width, height, true);
            button_next.setOnAction(mEventHandlerNextProducts);
            buttons_products.add(button_next);
        }
    }

    
    /**
     * Same inline paging for option and item grids, keyed on index_item and max_items.
     */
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

    
    /**
     * Loads carte item pictures at 48% of the item height or 80% of its width. The items then grow
     * to fit the largest picture, never below the option minimum.
     */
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

    
    /**
     * Locks the points products the customer cannot afford and unlocks the others unless they are
     * sold out or till-only; products without points are skipped.
     */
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

    
    /**
     * Shows the loyalty balance, or nothing without a customer.
     */
    private void showCustomerPoints() {
        if (AppLocal.currentCustomerLoyalty != null) {
            label_cagnote.setText(" Cagnotte : " + AppLocal.currentCustomerLoyalty.printPoints());
        } else {
            label_cagnote.setText("");
        }
    }

    
    /**
     * Builds the category list in a new list before assigning it, with the loyalty pseudo-category
     * (parent -1) first when loyalty is on.
     */
    private void getCategories(TagInfo mTagInfo) throws BasicException {
        List<CategoryInfo> categories = new ArrayList<>(); // a new list: the screen may be drawing the current one meanwhile
        if (AppLocal.CUSTOMER_LOYALTY) {
            category_loyalty = new CategoryInfo();
            category_loyalty.setName("Carte de fidélité");
            category_loyalty.setHas_produts_with_points(true);
            category_loyalty.setParent_id(-1);
            categories.add(category_loyalty);
        }
        List<CategoryInfo> categoriesTmp = dlSales.getParentCategories(true, false, true, mTagInfo);
        categories.addAll(categoriesTmp);
        this.categories = categories;
    }

    /**
     * Shows the given balance text and refreshes locked products; the two flags are not read.
     */
    public void setCustomerPoints(String text_cagnote, boolean select_category_loyalty, boolean verify_catgory) {
        try {
            this.label_cagnote.setText(text_cagnote);
            refreshProducts();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    
    /**
     * Builds a lateral list entry. A tap selects the category only when the last release was not a
     * drag: a release after an action with more than 4 recorded drag steps counts as scrolling.
     */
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

    
     /**
      * Loyalty picture, loaded once from the logos folder; null when not configured or not found.
      */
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

    
    /**
     * Replays the last upward drag on the lateral list, so its scroll position survives a reload.
     */
    public void reloadCategories_Vertical() {
        if (AppLocal.lastEventCatalog != null && AppLocal.diff_drag < 0) {
            CustomBasketScrollEvent cse = new CustomBasketScrollEvent();
            cse.fireVerticalScroll(Math.abs(AppLocal.diff_drag), null, AppLocal.lastEventCatalog);

        }
    }

    
    /**
     * True when any category's shown state no longer matches the current hour; always false with
     * display times off.
     */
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

    
    /**
     * Shows up to four tag buttons other than the current tag, by logo or by name. Choosing one
     * reloads the catalogue for it.
     */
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

    
    /**
     * Tag logo stretched to 80% of the button; it is skipped when loading failed.
     */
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

    
    /**
     * Currency text of a price, or "" for 0.
     */
    public String printPrice(double price) {
        if (price != 0) {
            return Formats.CURRENCY.formatValue(price);

        } else {
            return "";
        }
    }

    
    /**
     * True when a timed category is flagged shown outside its window or hidden inside it. For
     * example, hidden with a window of 11 to 15 at 12:00.
     */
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

    
    /**
     * Leaves a carte item's options. The item is recorded only when every group is within its
     * limits; in every case the parent's bar is rebuilt and its carte selected.
     */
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
