/*
 * Runs the JavaFX popup in which a cashier sets up one ticket line. The line covers quantity or
 * grams, removed ingredients, options and sub-options with their free allowances and limits, the
 * products for each menu course, a discount, a comment, serving time and line type. initializer
 * builds the pages from the product and the line's earlier choices. Click handlers then edit three
 * shared lists and the running price priceSell in place, refresh the summary label and, when
 * configured, push the line to the customer display. Terminer checks option and course counts
 * before closing the stage, after which the caller reads getResult; on a master till, sold-out and
 * per-channel visibility switches are added.
 */
package com.telvozo.controllers;
import com.telvozo.components.SwitchButton;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;

import fr.brivevio.dorreria.dao.entities.ReductionInfo;
import fr.brivevio.dorreria.services.ReductionService;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import com.telvozo.basic.BasicException;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.format.Formats;
import java.io.File;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.input.MouseEvent;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.TicketInfo;
import java.awt.Color;
import com.telvozo.components.views.ButtonBoxReduction;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.scene.text.TextAlignment;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Locale;
import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyboardPane;
import org.comtel2000.swing.robot.NativeAsciiRobotHandler;

/**
 * Each init overload only stores the stage, which Terminer, close and loadKeyBoard rely on.
 * initializer must run once after FXML injection and before any handler fires, because most lists,
 * maps and sizes the handlers use are created or computed there.
 */
public class PopUpOptionController implements RootController {

	/**
	 * FXML-injected containers of the right column. loadRightPane, setOff and the stock-management
	 * handler clear pane_right and re-add a subset of them in a fixed order, so a control is
	 * visible only when one of those methods has placed it.
	 */
	@FXML
	GridPane pane_weight, pane_next_prev;

	@FXML
	Label label_Pro;

	@FXML
	Button check_qtt;
	@FXML
	Label label_price, text_quantity;
	/**
	 * Quantity field. For products sold by weight it holds grams and validQtt reads it back when
	 * the check button is pressed; otherwise increaseQuantity and decreaseQuantity rewrite it
	 * through printMultiply.
	 */
	@FXML
	TextField quantity_label;
	
	@FXML
	GridPane pane_option, grid_main, pane_reductions, pane_qtt, pane_btnQtt;

	@FXML
	GridPane grid_comment;

	/**
	 * Comment text. Terminer, and loadComment when leaving the comment view, move it into the
	 * current menu product when one is selected and then clear it, so in that case the line's own
	 * note ends up empty.
	 */
	@FXML
	TextArea note;

	@FXML
	Button button_close, btn_previous, next_btn, btn_comment, close_popUp, btn_sub_option;

	@FXML
	Button btn_keyboard;

	@FXML
	Label label_option;

	@FXML
	Button btn_discount, btn_free;

	@FXML
	GridPane pane_name;

	@FXML
	GridPane pane_discout_comment, pane_right, pane_button_right;

	@FXML
	Button btn_light, btn_heavy, btn_later, btn_type_line;

	@FXML
	GridPane pane_tard;

	@FXML
	GridPane panel_main;

	@FXML
	Button btn_On, btn_Off;

	/**
	 * Containers for the product on/off management views built by setOff and by the
	 * stock-management handler. pane_gestion_stock holds the stock button above the comment and
	 * discount views on a master till.
	 */
	@FXML
	GridPane pane_center_footer, panes_switch_temporary, pane_on_off_product,
			pane_switch_product, pane_switch_product_borne, pane_switch_product_online, pane_switch_product_platform,
			pane_product, pane_on_off, pane_gestion_stock;
	@FXML
	Button button_sold_out_temporary;
	@FXML
	Label label_product_sold_out, label_on_off_borne, label_on_off_online, label_on_off_platform;

	@FXML
	GridPane pane_product_back;
	@FXML
	Button button_back;
	@FXML
	Label label_product_deactive;
	
	@FXML
	GridPane pane_product_deactive;

	/**
	 * True once the grouped-page layout has been built. chooseFreeOption and simpleClickOption
	 * jump to the next group automatically only when this is set.
	 */
	private boolean groupe_option;

	/**
	 * Right column width (15% of the option width) and quantity-area height (15% of the usable
	 * screen height). They size the quantity field, its check button and the comment button.
	 */
	private double widthPane_right, heightPane_qtt;

	/**
	 * Twelve slots filled by getResult, in order: ingredients, options, quantity, unit price, menu
	 * products, discount value, note, validity flag, discount label, line type, serving time and
	 * discount type.
	 */
	private Object result[];
	private List<Button> btnsOptions;

	/**
	 * The line's removed ingredients, chosen options and menu products. They are the caller's own
	 * list objects, edited in place, so getResult hands back the same references. Entries are
	 * matched by course id, course copy index and product id, where -1 (or 0 in several checks)
	 * means the entry belongs to the line itself rather than to a menu product.
	 */
	private List<OptionItemOrder> listChoiceSupplement;
	private List<ItemOrderInfo> listChoiceIngredient;
	private List<ProductTicket> listProducts;

	private AppView m_App;
	private DataLogicSales dlSales;
	private DataLogicItems dlItems;
	/**
	 * Current quantity. For products whose unit is "poids" it holds grams, e.g. 0.75 kg is stored
	 * as 750, and printPriceSell and getResult divide by 1000 again.
	 */
	private double multiply;
	private Stage stage;
	/**
	 * Option groups that kept at least one offered item, built in initializer from optionsDB. Page
	 * layout, the display and the limit checks in Terminer work from this list.
	 */
	private List<SupplementProduct> options;
	/**
	 * Set by forceFree so that the next option click gives a free unit; the free-choosing methods
	 * clear it after use.
	 */
	private boolean force_free;
	private List<SupplementProduct> optionsDB;
	private ProductInfoExt product;
	private String unit;
	/**
	 * Free-option pool shared by all groups when options_free_grouped is set. It starts at the
	 * product's free count minus the free units already used by the line's own options, and goes
	 * down as free units are handed out.
	 */
	private int optionFreeGrouped;

	private List<SupplementItemInfo> ingredients;

	/**
	 * Course definitions read from the product; each carries how many copies (number_carte) the
	 * menu contains.
	 */
	private List<CarteOrderInfo> platsDB;

	/**
	 * One entry per course copy, with a 1-based copy index, each giving one course page after the
	 * option pages.
	 */
	private List<CarteOrderInfo> plats;

	/**
	 * Unit price of the line including paid options, sub-options and menu products. The displayed
	 * total is this times the quantity, in kilograms for weight products.
	 */
	private double priceSell;
	private double discountValue;
	private String labelDiscount;
	private String noteValue;

	/**
	 * Outcome of the last check. valid decides whether Terminer closes the stage and is returned
	 * by getResult; the other flags pick the error message. checkSubOption reuses valid, validMin
	 * and validMax for sub-option groups.
	 */
	private boolean valid, validMax;
	private boolean validMin;
	private boolean validMaxPlat;

	/**
	 * Which view the centre shows: "options", "comments" or "promo". loadComment and loadPromo
	 * compare against it to act as toggles, and showOptions uses it to restore the view after
	 * management screens.
	 */
	private String lastView;

	/**
	 * True when the product has option or course pages; without them the comment and discount
	 * buttons have no option view to toggle back to.
	 */
	private boolean callOptions;

	private Date pressedTime;
	private long timeClicked;

	/**
	 * Rows of the upper block of each page. It equals the page's row count except in the special
	 * layout, where rows from maxLigne downward form a second block.
	 */
	private int maxLigne[];

	private double widthPopUp, heightPopUp, widthOptions, heightOption;

	/**
	 * Layout cursor shared by the grid-building methods: column and row of the next cell and index
	 * of the page being filled. Each builder resets what it uses, so two builders must not run
	 * interleaved.
	 */
	private int column, row, index, indexFamille, indexItemOption, NumberTotalOption, numberPage, numberPageFamille;
	/**
	 * Cell counts and cell size of the per-product option grid built by loadOption, 6 columns by 5
	 * rows.
	 */
	private double numberColumnFamille, numberRowFamille, widthButtonFamille, heightButtonFamille;
	private int numberPageItemOption;
	private double numberColumnItemOption, numberRowItemOption, widthButtonItemOption,
			heightButtonItemOption;
	/**
	 * Text of the next and previous buttons for each page: either the default words or the name of
	 * the course page the button leads to.
	 */
	private String namePrevious[], nameNext[];

	private int page, pageFamille;

	/**
	 * All centre pages: option pages first, then one page per course copy.
	 */
	private GridPane[] panes;

	/**
	 * Per-page cell size and grid dimensions, read by loadOptionProduct and nextStep_GridOption.
	 */
	private double widthBtns[], heightBtns[];
	private int numberColumns[];
	private int numberRows[];

	/**
	 * In the special layout, true while the upper block of a page is being filled and false once
	 * filling continues in the lower block.
	 */
	private boolean firstPart;
	/**
	 * For each course copy, the sub-page of its product grid currently shown and how many
	 * sub-pages that grid has.
	 */
	private int indexProducts[];
	private int pagesItems[];
	/**
	 * Page count of the group-button grid, current page of the item grid, course counter used
	 * while building course pages, and current page of the group-button grid.
	 */
	private int pagesGOptions, pagesOptions, indexJ, indexG;

	/**
	 * Special layout requested by the product: rows, columns and upper-block rows come from its
	 * settings instead of being derived from the item count.
	 */
	private boolean popUpSpecial;
	private int testColumn, valLine, valColumn;
	private int maxLigneSprecial;
	private Image imageNext, imagebPrevious;

	/**
	 * Title above the item grid in the grouped layout, showing information on the selected group.
	 */
	private Label titleGridOption;

	/**
	 * paneAllGOption shows one page of group buttons; paneParentOption shows the items of the
	 * selected group.
	 */
	private GridPane paneAllGOption, paneParentOption;

	/**
	 * One grid per page of group buttons, 4 columns by 2 rows.
	 */
	private GridPane[] panesGOptions;

	/**
	 * Size of the product; name_sizeProduct selects the option prices for that size.
	 */
	private String sizeProduct, name_sizeProduct;

	/**
	 * All lines of the ticket. lineTmp takes the slot at indexLine so the order total can be
	 * recomputed while this line is edited.
	 */
	private List<TicketLineInfo> listLinesTmp;
	private TicketLineInfo lineTmp;
	private int indexLine;

	/**
	 * Order-level discount and its type, passed to TicketInfo.computeTotal; typeDisplay selects
	 * what is sent to the customer display.
	 */
	private double discountOrder;
	private String typeDiscountOrder, typeDisplay;

	private FilerUtils m_FilerUtils = null;

	private boolean has_discount_permission;

	private List<Node> buttonsRightPane;

	/**
	 * Weight marker ("light" or "heavy") attached to the next option added and cleared after it;
	 * then the line type, serving time ("now" or "later") and the order's type.
	 */
	private String weight, type_line, time_served, type_order;

	/**
	 * Group buttons by group index. listGroupeOptions holds the group only for option-type
	 * buttons; btnsOptions holds the ingredient and option group buttons whose colour is reset on
	 * each selection.
	 */
	private HashMap<Integer, Button> listButtonGOptions;
	private HashMap<Integer, SupplementProduct> listGroupeOptions;
	private int indexGroupeOption;

	/**
	 * The two directions of the link between a group-button page and the group in its first cell;
	 * only groups that start a page are recorded.
	 */
	private HashMap<Integer, Integer> listPageByGroupeOption;
	private HashMap<Integer, Integer> listGroupeOptionByPage;

	/**
	 * Button of each chosen top-level option, by option item id, so deleteLastOption and
	 * calculFreeAfterDelete can relabel a button other than the one clicked.
	 */
	private HashMap<Integer, Button> buttonOptions;

	/**
	 * Style class names and colour word for the dark or light theme chosen in initializer.
	 */
	private String bg_cell, text_cell, bg_color, text_color;

	/**
	 * Order-type codes mapped to display labels by initTypesOrder.
	 */
	private HashMap<String, String> types_order = new HashMap<String, String>();

	/**
	 * When true, free options come from the single optionFreeGrouped pool; when false, each group
	 * counts its own used free units in option_free_tmp.
	 */
	private boolean options_free_grouped;

	/**
	 * Set by simpleClickOption when the clicked option filled its group; validSubOption reads it
	 * to open the next group after sub-options are confirmed.
	 */
	private boolean next_option;

	/**
	 * Group whose items are shown, used by validSubOption to redraw that grid after the sub-option
	 * panel closes.
	 */
	private SupplementProduct currentGrouOption;

	/**
	 * Discount definitions and their buttons; page_reduction is the discount page shown.
	 */
	private List<ReductionInfo> reductions;
	private List<Button> listButtonReductions;

	private ReductionService mReductionService;

	private int page_reduction;

	/**
	 * Pages of discount buttons, 4 rows by 4 columns each.
	 */
	private GridPane[] list_reductions;

	private int number_page_reduction, number_line_dicount, number_column_dicount;

	/**
	 * Type of the selected discount, null when none is selected.
	 */
	private String typeDiscount;

	private ImagesUtils mImagesUtils;

	private Image image_ingredient_selected;

	/**
	 * Image references for options, kept only when option images are shown.
	 */
	private HashMap<Integer, SoftReference> refOptions;

	/**
	 * Copies of the product's sub-products, each given sub-product index 1.
	 */
	private List<ProductInfoExt> subProducts;

	/**
	 * Page of group buttons currently being filled by addButtonTopaneOptions.
	 */
	private int indexGO = 0;
	private ItemService mItemService;
	/**
	 * Master-till switches for sale, borne, online and platform visibility; the online and
	 * platform ones stay null when their feature is off.
	 */
	private SwitchButton mSwitchButton;
	private SwitchButton mSwitchButtonOnline;
	private SwitchButton mSwitchButtonBorne;
	private SwitchButton mSwitchButtonPlatform;

	private double width_options;

	private String bg_dark_gray = "bg_dark_gray";
	private TicketService mTicketService;
	/**
	 * True when an existing line is edited; increaseQuantity then checks loyalty points only for
	 * the units added beyond old_multiply.
	 */
	private boolean update_product;

	private double old_multiply;

	/**
	 * Footer under an item grid holding its next/previous page buttons. intPaneFooterOptions
	 * creates it and each grid builder clears it and re-attaches it under the grid it builds.
	 */
	private GridPane pane_switch_options;
	private SwitchButton mSwitchButtonTemporary;
	private SwitchButton mSwitchButtonOnlineTemporary;
	private SwitchButton mSwitchButtonBorneTemporary;
	private SwitchButton mSwitchButtonPlatformTemporary;

	/**
	 * Holders of the stock-management button, one beside the group buttons and one above the
	 * comment and discount views; they exist only on a master till.
	 */
	private GridPane paneSwitchSoldOut_1, paneSwitchButtonTemporary;

	private Image image_go_back;

	private GridPane paneSwitchSoldOut_2;

	private Button button_stock_produt;

	private final String SIZE_IMAGE_64 = "_64px";

	private boolean validMinPlat;

	/**
	 * Buttons of the sub-options on screen, searched by getButtonSubOption to reset the one whose
	 * choice is dropped.
	 */
	private List<Button> buttonsSubOptions;

	/**
	 * Item whose sub-options are displayed. While set, checkSubOption enforces the sub-group
	 * limits before another group can be opened.
	 */
	private SupplementItemInfo currentParentOption;

	/**
	 * Numeric on-screen keyboard created on first use; keyBoardLoaded is true while it is shown.
	 */
	private KeyBoardPopup popupKeyBoard;

	private boolean keyBoardLoaded;

	/**
	 * Row of course buttons shown above course pages, created by loadPlat.
	 */
	private GridPane paneProductsMenu;

	/**
	 * True when the product has no ingredients, options or sub-products, so the course row is
	 * shown on every page.
	 */
	private boolean product_menu;

	/**
	 * Default navigation labels; the same words appear as literals where pages are labelled and
	 * compared.
	 */
	private final String NEXT = "Suivant";
	private final String PREVIOUS = "Precedent";

	/**
	 * Course buttons keyed by the page index each one opens.
	 */
	private HashMap<Integer, Button> mapProductMenu;

	/**
	 * Menu product last clicked; while set, the comment view edits its comment instead of the line
	 * note. Page changes reset it.
	 */
	private ProductTicket currentProductTicket;

	/**
	 * Called once after FXML injection. It copies the line's earlier state into fields, loads
	 * option items and course copies, builds the option and course pages and the discount grid,
	 * and chooses the first view. Any exception is logged and leaves the popup partly built.
	 */
	public void initializer(double quantity, ProductInfoExt product, double price, AppView m_App,
			List<OptionItemOrder> listOptions, List<ItemOrderInfo> listIngredients, List<ProductTicket> listItems,
			double discountVal, String noteVal, String labelDiscount, String sizeProduct, String name_sizeProduct,
			List<TicketLineInfo> lines, double discountOrder, String typeDiscount, String typeDisplay, int indexLine,
			boolean has_discount_permission, String typeCommande, String type_line, String time_served,
			boolean has_add_free_options_permission, String type_discount,
			HashMap<Integer, SoftReference> refOptions, boolean update_product) {
		try {
			btn_free.setVisible(has_add_free_options_permission);
			this.update_product = update_product;
			mItemService = ItemService.getInstance();
			// set keyboard
			Image imageKeyBoard = new Image(getClass().getResource("/com/telvozo/images/keyBoard.png").toURI()
					.toString(), 50, 40, false, false);
			btn_keyboard.setGraphic(new ImageView(imageKeyBoard));
			image_ingredient_selected = new Image(
					getClass().getResourceAsStream("/com/telvozo/images/ingredient_selected.png"));
			mImagesUtils = new ImagesUtils();
			// Image lookups in this class read AppLocal.refOptions directly; this field is only
			// kept when option images are shown.
			if (AppLocal.SHOW_IMAGE_OPTIONS)
				this.refOptions = refOptions;
			initTypesOrder();
			// When AppLocal.bg_options is null, bg_cell, text_cell and bg_color stay unset.
			if (AppLocal.bg_options != null) {
				if (AppLocal.bg_options.equals("black")) {
					bg_cell = "bg-black";
					text_cell = "text-white";
					bg_color = "black";
				} else {
					bg_cell = "bg-white";
					text_cell = "text-black";
					bg_color = "white";
				}
			}
			panel_main.getStyleClass().add(bg_cell);
			label_Pro.getStyleClass().add(text_cell);
			label_option.getStyleClass().add(text_cell);
			groupe_option = false;
			listButtonGOptions = new HashMap<>();
			listGroupeOptions = new HashMap<>();
			listPageByGroupeOption = new HashMap<>();
			listGroupeOptionByPage = new HashMap<>();
			buttonOptions = new HashMap<>();
			buttonsSubOptions = new ArrayList<>();
			this.type_line = type_line;
			this.time_served = time_served;
			// Reopening a line restores the highlight of the "later" and line-type buttons; the
			// type button is highlighted whenever the line's type differs from the order's type.
			if (time_served != null && time_served.equals("later"))
				selectBtnTard(btn_later);
			if (type_line != null && !type_line.equals(typeCommande))
				selectBtnTard(btn_type_line);
			type_order = typeCommande;
			// Example: a screen 1920 pixels wide gives an option width of 1728 and a right column
			// of 259.2.
			width_options = AppVarUtils.getScreenDimension().getWidth() * 0.9;
			widthPane_right = width_options * 0.15;
			heightPane_qtt = ((AppVarUtils.getScreenDimension().getHeight() - 100) * 0.15);
			m_FilerUtils = FilerUtils.getInstance();
			buttonsRightPane = new ArrayList<>();
			// lineTmp starts with only the product name; prepareLines later copies the current
			// choices into it.
			listLinesTmp = lines;
			lineTmp = new TicketLineInfo();
			lineTmp.setNameProduct(product.getName());
			this.has_discount_permission = has_discount_permission;

			// loadRightPane reads type_order and has_discount_permission, so both are assigned
			// before it runs.
			loadRightPane();
			this.indexLine = indexLine;
			// An indexLine equal to the list size means a new line; the placeholder is appended so
			// prepareLines can later set that index without going out of range.
			if (this.indexLine == listLinesTmp.size())
				listLinesTmp.add(lineTmp);
			this.discountOrder = discountOrder;
			this.typeDiscountOrder = typeDiscount;
			this.typeDisplay = typeDisplay;
			grid_comment.requestFocus();
			force_free = false;
			firstPart = true;
			widthPopUp = AppVarUtils.getScreenDimension().getWidth() * 0.9;
			heightPopUp = AppVarUtils.getScreenDimension().getHeight() - 100;
			btnsOptions = new ArrayList<>();
			imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
			imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
			image_go_back = new Image(getClass().getResourceAsStream("/com/telvozo/images/go_back_xhdpi.png"));
			// Example: a 1920x1080 screen gives a 1728x980 popup and a 1468.8x882 option area.
			widthOptions = widthPopUp * 0.85;
			heightOption = heightPopUp * 0.90;
			result = new Object[12];
			this.discountValue = discountVal;
			this.sizeProduct = sizeProduct;
			this.name_sizeProduct = name_sizeProduct;
			this.labelDiscount = labelDiscount;
			this.typeDiscount = type_discount;
			this.noteValue = noteVal;
			if (noteValue != null)
				note.setText(noteValue);
			this.listChoiceSupplement = listOptions;
			this.listChoiceIngredient = listIngredients;
			this.listProducts = listItems;
			this.m_App = m_App;
			priceSell = price;
			label_Pro.setText(product.getName());
			button_close.setWrapText(true);
			// The items data object is handed to the sales one before any query below uses it.
			dlSales = (DataLogicSales) this.m_App.getBean("com.telvozo.dao.DataLogicSales");
			dlItems = (DataLogicItems) this.m_App.getBean("com.telvozo.dao.DataLogicItems");
			dlSales.setDlItems(dlItems);
			ingredients = product.getIngredients();
			optionsDB = product.getSupplements();

			// Sub-products are copied before the pages are sized because initPageOption and
			// loadPageOption count them.
			if ((product.getSub_products() != null && !product.getSub_products().isEmpty())) {
				loadSubProduct(product);
			}
			this.product = product;
			if (this.product != null) {
				options_free_grouped = this.product.isOptions_free_grouped();
				unit = this.product.getUnit();
				optionFreeGrouped = this.product.getOption_free();
				// Only free units of the line's own options reduce the pool. Example: a product
				// with 3 free options and a saved choice holding 2 free units leaves 1 in the
				// pool.
				for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
					if (optionItemOrder.getIdProduct() == -1)
						optionFreeGrouped = optionFreeGrouped - optionItemOrder.getNumber_free();
				}
			} else {
				btn_discount.setDisable(true);
				unit = "piece";
			}

			// Example: a weight line saved as 0.5 opens with multiply 500.
			if (unit != null && unit.equals("poids"))
				multiply = quantity * 1000;
			else
				multiply = quantity;
			old_multiply = multiply;
			// Pieces get the plus/minus buttons beside the field; weight products get a title, the
			// field and a check button that calls validQtt.
			if (!"poids".equals(unit)) {
				pane_qtt.getChildren().clear();
				quantity_label.setPrefWidth(widthPane_right * 0.5);
				quantity_label.setPrefHeight(heightPane_qtt);
				pane_qtt.add(pane_btnQtt, 0, 0);
				pane_qtt.add(quantity_label, 1, 0);
				quantity_label.getProperties().put("vkType", 4);
			} else {
				pane_qtt.getChildren().clear();
				quantity_label.setPrefWidth(widthPane_right * 0.70);
				quantity_label.setPrefHeight(heightPane_qtt * 0.5);
				check_qtt.setPrefWidth(widthPane_right * 0.3);
				check_qtt.setPrefHeight(heightPane_qtt * 0.5);
				Image imageCheck = new Image(getClass().getResource("/com/telvozo/images/icon_check.png").toURI()
						.toString(), check_qtt.getPrefWidth() - 5, check_qtt.getPrefHeight() - 5, false, false);
				check_qtt.setGraphic(new ImageView(imageCheck));
				pane_qtt.add(text_quantity, 0, 0, 2, 1);
				pane_qtt.add(quantity_label, 0, 1, 1, 1);
				pane_qtt.add(check_qtt, 1, 1, 1, 1);
			}
			button_close.setText("Ajouter \n   " + printPriceSell());
			printMultiply();
			options = new ArrayList<>();
			// Only groups whose item list is still empty are processed and added to options; a
			// group that arrives with items is left out. Items come in alphabetical order when the
			// group asks for it.
			for (SupplementProduct option : optionsDB) {
				if (option.getItems().isEmpty()) {
					option.reloadInfoSize(name_sizeProduct);
					List<SupplementItemInfo> optionsItem = new ArrayList<>();
					if (option.isOrder_name())
						optionsItem = dlItems.getSuppelementsItemOrderAlpha(option.getiD());
					else
						optionsItem = dlItems.getSuppelementsItem(option.getiD(), true);
					List<SupplementItemInfo> optionsItemToAdd = new ArrayList<>();

					if (optionsItem.size() > 0) {
						// option_free_tmp counts free units already used in a group, so adding the
						// line's saved free units restores it. Example: allowance 2 and one saved
						// choice with 1 free unit leaves one more free unit.
						for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
							if (option.getiD() == optionItemOrder.getId_groupe_option())
								option.setOption_free_tmp(option.getOption_free_tmp() + optionItemOrder.getNumber_free());
						}
						for (SupplementItemInfo item : optionsItem) {
							double price_option = item.getPriceOption(name_sizeProduct, type_order);
							// On multi-size products an item priced -1 for this size is not sold
							// in it and is skipped.
							if (product.isMany_size() && item.isMany_size() && price_option == -1)
								continue;
							else {
								item.setPrice_order(price_option);
								// Sub-options are priced for the same size and order type as their
								// parent.
								for (GroupSubSupplementInfo group_sub_item : item.getGroupsSubSupplement()) {
									for (SupplementItemInfo sub_item : group_sub_item.getSupplements()) {
										sub_item.setPrice_order(sub_item.getPriceOption(name_sizeProduct, type_order));
									}
								}
								optionsItemToAdd.add(item);
							}
						}
						// A group is kept only if at least one item remains after filtering.
						option.setItems(optionsItemToAdd);
						options.add(option);
					}
				}
			}

			// Each course is expanded into number_carte copies with a 1-based index, numbered in
			// their name only when there are several; e.g. a "Dessert" course with 2 copies gives
			// "Dessert 1" and "Dessert 2". A copy is kept only when the course has at least one
			// product.
			platsDB = product.getCartes();
			plats = new ArrayList<>();
			System.out.println("++++++++ platsDB : " + platsDB);
			for (CarteOrderInfo carteDB : platsDB) {
				for (int i = 0; i < carteDB.getNumber_carte(); i++) {
					CarteOrderInfo carte = new CarteOrderInfo(carteDB.getId(), carteDB.getName(),
							carteDB.getSizeCarte(), carteDB.getOrderCarte(), carteDB.getNumber_carte());
					carte.setIndex_carte(i + 1);
					if (carteDB.getNumber_carte() > 1)
						carte.setName(carteDB.getName() + " " + (i + 1));

					List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(carteDB.getId(), true);
					if (itemsPlat.size() > 0)
						plats.add(carte);
				}
			}
			System.out.println("++++++++ plats : " + plats);

			// After the option pages are filled, index points at the page loadPlat fills next.
			column = 0;
			row = 0;
			index = 0;

			// On a master till the sold-out switches are built and the discount and comment panes
			// shrink to 80% to leave room for the stock pane above them.
			if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
				addPanesSwitch();
				pane_reductions.setPrefHeight(heightPopUp * 0.8);
				grid_comment.setPrefHeight(heightPopUp * 0.8);
				pane_gestion_stock.add(paneSwitchSoldOut_2, 0, 0);
			} else {
				pane_reductions.setPrefHeight(heightPopUp);
				grid_comment.setPrefHeight(heightPopUp);
			}

			// In "venteDetail" licence mode no option or course pages are built and the popup
			// opens on the comment view.
			if (!AppLocal.licence.equals("venteDetail")) {
				if (!ingredients.isEmpty() || !options.isEmpty() || !plats.isEmpty()
						|| (subProducts != null && !subProducts.isEmpty())) {
					intPaneFooterOptions();
					// Without grouped mode every option becomes a cell across several pages; with
					// it one page shows group buttons and the items of the selected group.
					if (!AppLocal.GROUPE_OPTION) {
						// load pages
						initGridOption();
						if (ingredients.size() > 0 || options.size() > 0) {
							loadOptionProduct();
							// index++ moves past the option pages so the course pages follow them.
							index++;
						}
					} else {
						// load pages
						initPageOption();
						if (!ingredients.isEmpty() || !options.isEmpty() || (subProducts != null && !subProducts.isEmpty())) {
							groupe_option = true;
							loadPageOption();
							index++;
						}
					}
				}

				if (plats.size() > 0)
					loadPlat();
				if (ingredients.isEmpty() && options.isEmpty() && plats.isEmpty()
						&& (subProducts == null || subProducts.isEmpty())) {
					lastView = "comments";
					callOptions = false;
				} else {
					lastView = "options";
					callOptions = true;
					btn_previous.setDisable(true);
					// The popup starts on page 0, so previous is disabled; with a single page next
					// is disabled as well.
					if (numberPage == 1)
						next_btn.setDisable(true);
					printName();
				}
			} else {
				lastView = "comments";
				callOptions = false;
			}

			if (lastView != null && lastView.equalsIgnoreCase("options")) {
				grid_main.getChildren().clear();
				page = 0;
				int row = 0;
				// When only courses exist, the course row stays visible on the first page too.
				product_menu = ingredients.isEmpty() && options.isEmpty() && (subProducts == null||subProducts.isEmpty());
				if(paneProductsMenu != null && product_menu){
					grid_main.add(paneProductsMenu, 0, row++);
				}
				grid_main.add(panes[page], 0, row);
				selectProductMenu();
				
				// The stock button is moved into the holder of the view being shown.
				if (paneSwitchSoldOut_1 != null) {
					paneSwitchSoldOut_1.getChildren().clear();
					paneSwitchSoldOut_2.getChildren().clear();
					paneSwitchSoldOut_1.add(button_stock_produt, 0, 0);
				}
			} else {
				grid_main.getChildren().clear();
				int row_panes = 0;
				if (paneSwitchSoldOut_1 != null) {
					paneSwitchSoldOut_1.getChildren().clear();
					paneSwitchSoldOut_2.getChildren().clear();
					paneSwitchSoldOut_2.add(button_stock_produt, 0, 0);
					grid_main.add(pane_gestion_stock, 0, row_panes++);
				}
				grid_main.add(grid_comment, 0, row_panes);
			}
			// A sold-out product replaces the centre with the deactivated-product view.
			checkSoldOut();
			
			// Discount pages are 4 by 4 buttons.
			number_line_dicount = 4;
			number_column_dicount = 4;
			listButtonReductions = new ArrayList<>();
			reductions = new ArrayList<>();
			mReductionService = ReductionService.getInstance();
			loadReductions();
			mTicketService = TicketService.getInstance();
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
	}


    /**
     * Reads a whole number from the field (grams for weight products) and refreshes the label,
     * price and display. Example: typing "250" for a weight product charges a quarter of the
     * per-kilogram price. If parsing throws, the exception is logged and the quantity is left
     * unchanged.
     */
    public void validQtt() {
        try {
            String textQtt = quantity_label.getText();
            // Spaces, such as grouping separators, are removed before parsing.
            textQtt = textQtt.replaceAll(" ", "");
            multiply = ((Integer) Formats.INT.parseValue(textQtt)).intValue();
            printMultiply();
            button_close.setText("Ajouter \n" + "   " + printPriceSell());
            displayScreen();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Builds the option grid of a menu product or sub-product in paneParent, with its page buttons
     * below in pane_switch_options. Missing supplements or ingredients are first loaded from the
     * data objects and stored on the product. Clicks record removals and options under the course
     * id, copy index and product id computed here.
     */
    public void loadOption(GridPane paneParent, final ProductInfoExt product, final CarteOrderInfo group_products) throws BasicException {
        // We clear the pane_switch_options if it has some elements
        pane_switch_options.getChildren().clear();
        // Without a course the id is -1 and the index is the sub-product index when set, else -1.
        // Options are priced for the course's own size when it has one, otherwise for the line's
        // size.
        final int id_group_products = group_products != null ? group_products.getId() : -1;
        final int index_group_products = group_products != null ? group_products.getIndex_carte() : product.getIndex_sub_product() != 0 ? product.getIndex_sub_product() : -1;
        final String name_group_products = group_products != null ? group_products.getName() : null;
        final String size_group_products = group_products != null ? group_products.getSizeCarte() != null && !group_products.getSizeCarte().isEmpty() ? group_products.getSizeCarte() : name_sizeProduct : name_sizeProduct;
        final String ref_group_product = group_products != null ? group_products.getRef_web() : null;
        paneParent.getChildren().clear();
        GridPane paneParentOptions = new GridPane();
        paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParent.getPrefHeight() * 0.9);
        if (product.getSupplements().isEmpty()) {
            List<SupplementProduct> optionsProduct = dlItems.getSupplementsByProduct(product.getID(), false, true);
            product.setSupplements(optionsProduct);
        }
        if (product.getIngredients().isEmpty()) {
            List<SupplementItemInfo> ingredientsItem = dlSales.getIngredientsByProducts(product.getID(), false);
            product.setIngredients(ingredientsItem);
        }
        // Cells needed: group headers, ingredients plus one "Ingredients" header, and offered
        // items. Example: 2 groups with 5 and 8 items and 3 ingredients need 2+3+1+13 = 19 cells,
        // one page.
        int sizeTotal = product.getSupplements().size() + product.getIngredients()
                .size();
        if (product.getIngredients().size() > 0)
            sizeTotal++;
        for (final SupplementProduct supplement : product.getSupplements()) {
            List<SupplementItemInfo> optionsItem = dlItems.getSuppelementsItem(supplement.getiD(), true);
            if (optionsItem.size() > 0) {
                List<SupplementItemInfo> optionsItemToAdd = new ArrayList<>();
                // The line's saved free units of this group are added to its used count, as in
                // initializer.
                for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                    if (supplement.getiD() == optionItemOrder.getId_groupe_option())
                        supplement.setOption_free_tmp(supplement.getOption_free_tmp() + optionItemOrder.getNumber_free());
                }
                for (final SupplementItemInfo item : optionsItem) {
                    double price_option = item.getPriceOption(size_group_products, type_order);
                    if (product.isMany_size() && item.isMany_size() && price_option == -1)
                        continue;
                    item.setPrice_order(price_option);
                    optionsItemToAdd.add(item);
                }
                supplement.setItems(optionsItemToAdd);
                sizeTotal = sizeTotal + optionsItemToAdd.size();
            }
        }
        if (sizeTotal > 0) {
            // Pages hold 6 columns by 5 rows; cells fill down each column and then move right.
            // Example: 31 cells need 2 pages.
            numberPageFamille = (int) Math.ceil(sizeTotal / 30.0);
            GridPane[] paneOptionFamille = new GridPane[numberPageFamille];
            numberColumnFamille = 6.0;
            numberRowFamille = 5.0;
            widthButtonFamille = widthOptions / numberColumnFamille;
            heightButtonFamille = paneParentOptions.getPrefHeight() / numberRowFamille;
            for (int i = 0; i < numberPageFamille; i++) {
                paneOptionFamille[i] = new GridPane();
                paneOptionFamille[i].setHgap(5);
                paneOptionFamille[i].setVgap(5);
            }
            column = 0;
            row = 0;
            indexFamille = 0;
            firstPart = true;
            if (product.getIngredients().size() > 0) {
                Label labelTitle = new Label("Ingredients");
                labelTitle.setAlignment(Pos.CENTER);
                labelTitle.getStyleClass().add("ingredient_cell");
                // Filling the bottom-right cell closes the page, so the next node starts at the
                // top-left of the next page.
                if ((row == numberRowFamille - 1) && (column == numberColumnFamille - 1)) {
                    labelTitle.setPrefHeight(heightButtonFamille);
                    labelTitle.setPrefWidth(widthButtonFamille);
                    paneOptionFamille[indexFamille].add(labelTitle, column, row);
                    indexFamille++;
                    column = 0;
                    row = 0;
                } else {
                    labelTitle.setPrefHeight(heightButtonFamille);
                    labelTitle.setPrefWidth(widthButtonFamille);
                    paneOptionFamille[indexFamille].add(labelTitle, column, row);
                    if (row < numberRowFamille - 1)
                        row++;
                    else if (column < numberColumnFamille - 1) {
                        row = 0;
                        column++;
                    }
                }
                for (final SupplementItemInfo ingredient : product.getIngredients()) {
                    Button btnIngredient = new Button("Sans " + ingredient.getName());
                    if ((row == numberRowFamille - 1) && (column == numberColumnFamille - 1)) {
                        btnIngredient.setPrefHeight(heightButtonFamille);
                        btnIngredient.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(btnIngredient, column, row);
                        indexFamille++;
                        column = 0;
                        row = 0;
                    } else {
                        btnIngredient.setPrefHeight(heightButtonFamille);
                        btnIngredient.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(btnIngredient, column, row);
                        if (row < numberRowFamille - 1) {
                            row++;
                        } else if (column < numberColumnFamille - 1) {
                            row = 0;
                            column++;
                        }
                    }
                    // Looks for this ingredient among the removals of this product in this course
                    // copy.
                    int found = -1;
                    for (int i = 0; i < listChoiceIngredient.size(); i++) {
                        if (listChoiceIngredient.get(i).getIdCarte() == id_group_products && listChoiceIngredient.get(i).getIdProduct() == product.getID()
                                && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD() && listChoiceIngredient.get(i).getIndex_carte() == index_group_products)
                            found = i;
                    }
                    if (found != -1) {
                        btnIngredient.getStyleClass().add("option_cell_selectionned");
                    } else {
                        btnIngredient.getStyleClass().add("option_cell");
                        btnIngredient.getStyleClass().add(bg_cell);
                        btnIngredient.getStyleClass().add(text_cell);
                    }
                    // A removal is recorded only when the product itself is already chosen for
                    // this course copy; otherwise the click only refreshes the summary. A second
                    // click on a removed ingredient takes the removal back.
                    btnIngredient.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            int found = -1;
                            for (int i = 0; i < listChoiceIngredient.size(); i++) {
                                if (listChoiceIngredient.get(i).getIdCarte() == id_group_products && listChoiceIngredient.get(i).getIdProduct() == product.getID() &&
                                        listChoiceIngredient.get(i).getSupplement() == ingredient.getiD() && listChoiceIngredient.get(i).getIndex_carte() == index_group_products)
                                    found = i;
                            }
                            int foundProduct = -1;
                            for (int i = 0; i < listProducts.size(); i++) {
                                if (listProducts.get(i).getIdProduct() == product.getID() && listProducts.get(i).getIdCarte() == id_group_products &&
                                        listProducts.get(i).getIndex_carte() == index_group_products)
                                    foundProduct = i;
                            }
                            if (found == -1) {
                                if (foundProduct != -1) {
                                    listChoiceIngredient.add(new ItemOrderInfo(id_group_products, product.getID(), ingredient.getiD(), ingredient.getName(), product.getName(),
                                            name_group_products, index_group_products, ingredient.getRef_web(), ingredient.getAlias_kitchen(), ingredient.getPath(), product.getRef_web(), ref_group_product));
                                    btnIngredient.getStyleClass().remove("option_cell");
                                    btnIngredient.getStyleClass().add("option_cell_selectionned");
                                }

                            } else {
                                btnIngredient.getStyleClass().remove("option_cell_selectionned");
                                btnIngredient.getStyleClass().add("option_cell");
                                listChoiceIngredient.remove(found);
                            }
                            printName();
                        }
                    });
                }
            }
            if (product.getSupplements().size() > 0) {
                for (final SupplementProduct option : product.getSupplements()) {
                    Label labelTitleOption = new Label(option.getName());
                    labelTitleOption.getStyleClass().add("label_title_option");
                    labelTitleOption.getStyleClass().add("text-size-14");
                    if (option.getPath() != null) {
                        File image = m_FilerUtils.getFileFullPath("images/options/" + option.getPath());
                        if (image.exists()) {
                            Image imageFX = new Image(image.toURI().toString(), 50, 50, false, false);
                            labelTitleOption.setGraphic(new ImageView(imageFX));
                        }
                    }
                    // A group colour stored as "r,g,b" becomes a hex background through getColor.
                    if (option.getColor() != null) {
                        String color_hex = getColor(option.getColor());
                        labelTitleOption.setStyle("-fx-background-color: " + color_hex + ";");
                        labelTitleOption.getStyleClass().add(text_cell);
                    } else
                        labelTitleOption.getStyleClass().add("title_supplements");
                    labelTitleOption.setAlignment(Pos.CENTER);
                    if ((row == numberRowFamille - 1) && (column == numberColumnFamille - 1)) {
                        labelTitleOption.setPrefHeight(heightButtonFamille);
                        labelTitleOption.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(labelTitleOption, column, row);
                        indexFamille++;
                        column = 0;
                        row = 0;
                    } else {
                        labelTitleOption.setPrefHeight(heightButtonFamille);
                        labelTitleOption.setPrefWidth(widthButtonFamille);
                        paneOptionFamille[indexFamille].add(labelTitleOption, column, row);
                        if (row < numberRowFamille - 1) {
                            row++;
                        } else if (column < numberColumnFamille - 1) {
                            row = 0;
                            column++;
                        }
                    }
                    for (final SupplementItemInfo optionItem : option.getItems()) {
                        Image image = null;
                        if (AppLocal.SHOW_IMAGE_OPTIONS) {
                            image = mImagesUtils.getImageOption(optionItem, AppLocal.refOptions,
                                    "_64px");
                        }
                        final Button btnSupplement = new ButtonBoxOption(option, optionItem, widthButtonFamille,
                                heightButtonFamille, image);
                        btnSupplement.setWrapText(true);
                        // found is the index of this item's choice for this product and copy, and
                        // number its unit count.
                        int found = -1;
                        int number = 0;
                        for (int i = 0; i < listChoiceSupplement.size(); i++) {
                            if (listChoiceSupplement.get(i).getIdCarte() == id_group_products && listChoiceSupplement.get(i).getIdProduct() == product.getID() &&
                                    listChoiceSupplement.get(i).getSupplement() == optionItem.getiD() && listChoiceSupplement.get(i).getIndex_carte() == index_group_products) {
                                found = i;
                                number = listChoiceSupplement.get(i).getNumberOption();
                            }
                        }
                        String name = "";
                        if (found == -1) {
                            if (optionItem.getColor() != null) {
                                String color_hex = getColor(optionItem.getColor());
                                btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                                btnSupplement.getStyleClass().add("option_cell_base");
                            } else if (option.getColor() != null) {
                                String color_hex = getColor(option.getColor());
                                btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                                btnSupplement.getStyleClass().add("option_cell_base");
                            } else {
                                btnSupplement.getStyleClass().add("option_cell");
                                btnSupplement.getStyleClass().add(bg_cell);
                                btnSupplement.getStyleClass().add(text_cell);
                            }
                            name += optionItem.getName() + "\n" +
                                    Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                            btnSupplement.setText(name);
                        } else {
                            // A chosen item shows a count prefix when above one and its stored
                            // line price, or "Offert" when that price is zero.
                            double price = listChoiceSupplement.get(found).getPrice();

                            btnSupplement.getStyleClass().add(text_cell);
                            btnSupplement.getStyleClass().add("option_cell_selectionned");
                            if (number > 1)
                                name += number + " ";
                            name += optionItem.getName();
                            if (price > 0)
                                name += "\n" +
                                        Formats.CURRENCY.formatValue(price);
                            else
                                name += "\n Offert";
                            btnSupplement.setText(name);
                        }
                        btnSupplement.setOnMouseClicked(new EventHandler<MouseEvent>() {
                            @Override
                            public void handle(MouseEvent event) {
                                try {
                                    // With force_free set, a click the normal path can already
                                    // make free (freeable group, priced item, allowance left) goes
                                    // through SimpleClickProduct_Option and clears the flag; any
                                    // other click is forced free.
                                    if (force_free) {

                                        if (option.isFree_able() && optionItem.getPrice_order() > 0
                                                && option.getOption_free() > option.getOption_free_tmp()) {
                                            SimpleClickProduct_Option(btnSupplement, optionItem, option, product, group_products);
                                            force_free = false;
                                        } else
                                            chooseFreeProduct_Option(btnSupplement, optionItem, option, product, group_products);
                                    } else
                                        SimpleClickProduct_Option(btnSupplement, optionItem, option, product, group_products);
                                } catch (Exception ex) {
                                    LogToFile.log("severe", ex.getMessage(), ex);
                                }
                                printName();
                            }
                        });
                        if ((row == numberRowFamille - 1) && (column == numberColumnFamille - 1)) {
                            paneOptionFamille[indexFamille].add(btnSupplement, column, row);
                            indexFamille++;
                            column = 0;
                            row = 0;
                            firstPart = true;
                        } else {
                            paneOptionFamille[indexFamille].add(btnSupplement, column, row);
                            if (row < numberRowFamille - 1) {
                                row++;
                            } else if (column < numberColumnFamille - 1) {
                                row = 0;
                                column++;
                            }
                        }
                    }
                }

            }
            // fill the remaining cells of the current page with empty buttons
            if (indexFamille < numberPageFamille) {
                // Stops once the bottom-right cell is filled or when the cursor is already outside
                // the grid.
                while (true) {
                    if ((numberRowFamille < row + 1) || (numberColumnFamille < column + 1))
                        break;
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightButtonFamille);
                    btn.setPrefWidth(widthButtonFamille);
                    paneOptionFamille[indexFamille].add(btn, column, row);
                    if (row < numberRowFamille - 1) {
                        row++;
                    } else if (column < numberColumnFamille - 1) {
                        row = 0;
                        column++;
                    } else
                        break;
                }
            }
            pageFamille = 0;
            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);
            // Page buttons are created only when more than 30 cells exist.
            if (sizeTotal > 30) {
                Button nextFamille = new Button();
                Button previuosFamille = new Button();
                Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow" + ".png"));
                nextFamille.setGraphic(new ImageView(imageNext));
                Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow" + ".png"));
                previuosFamille.setGraphic(new ImageView(imagebPrevious));
                previuosFamille.setPrefHeight(pane_switch_options.getPrefHeight());
                nextFamille.setPrefHeight(pane_switch_options.getPrefHeight());
                nextFamille.setPrefWidth(widthButtonFamille / 2 - 4);
                previuosFamille.setPrefWidth(widthButtonFamille / 2 - 4);
                nextFamille.getStyleClass().add("option_cell");
                previuosFamille.getStyleClass().add("option_cell");
                nextFamille.getStyleClass().add(bg_cell);
                previuosFamille.getStyleClass().add(bg_cell);
                nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (pageFamille < numberPageFamille - 1) {
                            pageFamille++;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);
                        }
                    }
                });
                previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (pageFamille > 0) {
                            pageFamille--;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionFamille[pageFamille], 0, 0);
                        }
                    }
                });
                pane_switch_options.add(previuosFamille, 0, 0);
                pane_switch_options.add(nextFamille, 1, 0);
            }
        }
        // pane_switch_options is re-attached under the grid even when it holds no page buttons.
        paneParent.add(paneParentOptions, 0, 0);
        paneParent.add(pane_switch_options, 0, 1);
    }


    /**
     * Validates and closes. The comment goes to the current menu product first. Each group with
     * limits must have between its min and max top-level units, and each course must have as many
     * products as its copies; when all pass, the stage closes with valid true.
     */
    public void Terminer() {
        try {
            System.out.println("++++++++ currentProductTicket Terminer ******************: " + currentProductTicket);
            if (currentProductTicket != null) {
                currentProductTicket.setComment(note.getText());
                note.setText("");
            }
            currentProductTicket = null;
            noteValue = note.getText();
            valid = true;
            validMax = true;
            validMin = true;
            validMaxPlat = true;
            validMinPlat = true;
            // Only the line's own top-level options count toward a group's limits, not those of
            // menu products nor sub-options.
            for (SupplementProduct option : options) {
                if (option.getHas_options()) {
                    int number = 0;
                    for (OptionItemOrder supplement : listChoiceSupplement) {
                        if (supplement.getParent_supplement_id() == 0 && supplement.getId_groupe_option() == option.getiD() &&
                                supplement.getIdCarte() == -1 && supplement.getIdProduct() == -1) {
                            number += supplement.getNumberOption();
                        }
                    }
                    // The minimum is waived when the group offers fewer items than it; e.g. min 3
                    // with 2 items passes once both are chosen.
                    if (number < option.getMin_options() && number < option.getItems().size()) {
                        valid = false;
                        validMin = false;
                    }
                    if (number > option.getMax_options()) {
                        valid = false;
                        validMax = false;
                    }
                }
            }

            // Missing course products block closing only before the last page; from the last page
            // the popup closes with courses unfilled.
            boolean last_page = page >= (numberPage - 1);
            // All copies of a course share its id, so the count covers every copy and is compared
            // to the copy count; e.g. 2 copies with one product chosen gives 1 < 2.
            for (CarteOrderInfo plat : plats) {
                int number = 0;
                for (ProductTicket item : listProducts) {
                    if (item.getIdCarte() == plat.getId()) {
                        ++number;
                    }
                }
                if (number > plat.getNumber_carte()) {
                    validMaxPlat = false;
                    valid = false;
                }
                if (number < plat.getNumber_carte()) {
                    validMinPlat = false;
                    if (!last_page) {
                        valid = false;
                    }
                }
            }

            if (valid) {
                stage.close();
            } else {
                if (!validMin && !validMax) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de prendre en consédiration le nombre minimum et maximum des option.", 1500, NPosition.TOP_RIGHT);
                }
                if (!validMin && validMax) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de sélectionner le nombre minimum des options.", 1500, NPosition.TOP_RIGHT);
                }
                if (validMin && !validMax) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum des options.", 1500, NPosition.TOP_RIGHT);
                }
                if (!validMaxPlat) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum des produits.", 1500, NPosition.TOP_RIGHT);
                }
                // Missing course products move to the next page instead of showing a message,
                // switching to the option view first when another view is shown.
                if (!validMinPlat) {
                    if (!"options".equals(lastView)) {
                        loadOptions(page);
                    }
                    next();
                }

            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Closes with valid false, so the caller can tell a cancel from a confirm through getResult.
     */
    public void close() {
        valid = false;
        stage.close();
    }

    /**
     * Toggle: from the discount view it goes back to the current option page, unless force_load
     * asks for the discount view anyway, as showOptions does.
     */
    public void loadPromo(boolean force_load) {
        if ("promo".equals(lastView) && callOptions && !force_load) {
            loadOptions(page);
        } else {
            int row_panes = 0;
            grid_main.getChildren().clear();
            if (AppLocal.MODEL_CAISSE != null &&
                    AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
                grid_main.add(pane_gestion_stock, 0, row_panes++);
            }
            grid_main.add(pane_reductions, 0, row_panes);
            lastView = "promo";
            if (paneSwitchSoldOut_1 != null) {
                paneSwitchSoldOut_1.getChildren().clear();
                paneSwitchSoldOut_2.getChildren().clear();
                paneSwitchSoldOut_2.add(button_stock_produt, 0, 0);
            }
        }
    }

    /**
     * Toggle as in loadPromo. Leaving the comment view saves the note into the current menu
     * product, clears it and forgets that product.
     */
    public void loadComment(boolean force_load) {
        if ("comments".equals(lastView) && callOptions && !force_load) {
            System.out.println("++++++++ currentProductTicket loadComment ******************: " + currentProductTicket);
            if (currentProductTicket != null) {
                currentProductTicket.setComment(note.getText());
                note.setText("");
            }
            currentProductTicket = null;
            loadOptions(page);
        } else {
            grid_main.getChildren().clear();
            int row_panes = 0;
            if (AppLocal.MODEL_CAISSE != null &&
                    AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
                grid_main.add(pane_gestion_stock, 0, row_panes++);
            }
            grid_main.add(grid_comment, 0, row_panes);
            lastView = "comments";
            if (paneSwitchSoldOut_1 != null) {
                paneSwitchSoldOut_1.getChildren().clear();
                paneSwitchSoldOut_2.getChildren().clear();
                paneSwitchSoldOut_2.add(button_stock_produt, 0, 0);
            }
        }
    }

    /**
     * Shows the page held in the index field.
     */
    public void loadOptions() {
        loadOptions(index);
    }

    /**
     * The parameter hides the index field. The course row is added for product_menu or for any
     * page after the first.
     */
    public void loadOptions(int index) {
        grid_main.getChildren().clear();
        int row = 0;
        if (paneProductsMenu != null && (product_menu || index > 0)) {
            grid_main.add(paneProductsMenu, 0, row++);
        }
        grid_main.add(panes[index], 0, row);
        lastView = "options";
        if (paneSwitchSoldOut_1 != null) {
            paneSwitchSoldOut_1.getChildren().clear();
            paneSwitchSoldOut_2.getChildren().clear();
            paneSwitchSoldOut_1.add(button_stock_produt, 0, 0);
        }
    }

    /**
     * Whole quantities use the integer format and others the decimal one; e.g. 3.0 prints as an
     * integer while 2.5 keeps its decimals.
     */
    public void printMultiply() {
        if (multiply == Math.round(multiply)) {
            quantity_label.setText(Formats.INT.formatValue(multiply));
        } else {
            quantity_label.setText(Formats.DOUBLE.formatValue(multiply));
        }
    }

    /**
     * For products paid in loyalty points a new unit is refused when no loyalty customer is set or
     * the customer has fewer points than needed. Example: 10 points per unit, editing a line of 2
     * up to 3 needs 10 points, while a new line going to 3 needs 30.
     */
    public void increaseQuantity() {
        double quantity_tmp = this.multiply + 1;
        double compare_price = update_product ? (quantity_tmp - old_multiply) * product.getPrice_point() : quantity_tmp * product.getPrice_point();
        boolean higher_price = product.isUse_points()
                && (AppLocal.currentCustomerLoyalty == null || AppLocal.currentCustomerLoyalty != null
                && AppLocal.currentCustomerLoyalty.getPoints() < compare_price);
        if (!higher_price) {
            this.multiply += 1;
            printMultiply();
            this.button_close.setText("Ajouter \n   " + printPriceSell());
            displayScreen();
        }
    }

    /**
     * Quantity does not go below 1; for weight products each step is one gram because multiply
     * holds grams.
     */
    public void decreaseQuantity() {
        if (this.multiply > 1) {
            this.multiply -= 1;
            printMultiply();
            this.button_close.setText("Ajouter\n   " + printPriceSell());
            displayScreen();
        }
    }

    /**
     * Example: priceSell 12.00 and multiply 250 for a weight product gives 12.00 × 0.25 = 3.00.
     */
    public String printPriceSell() {
        double quantity = unit != null && unit.equals("poids") ? multiply / 1000 : multiply;
        return Formats.CURRENCY.formatValue(priceSell * quantity);
    }

    /**
     * Quantity is returned in kilograms for weight products. result[7] holds valid: true after
     * Terminer closes the popup, false after close.
     */
    public Object[] getResult() {
        result[0] = listChoiceIngredient;
        result[1] = listChoiceSupplement;
        result[2] = "poids".equals(unit) ? multiply / 1000 : multiply;
        result[3] = priceSell;
        result[4] = listProducts;
        result[5] = discountValue;
        result[6] = noteValue;
        result[7] = valid;
        result[8] = labelDiscount;
        result[9] = type_line;
        result[10] = time_served;
        result[11] = typeDiscount;
        return result;
    }

    /**
     * Moves to the next page while an option or course page is shown. The current menu product is
     * reset so the comment view returns to the line note.
     */
    public void next() {
        if ("options".equals(lastView)) {
            if (page < numberPage - 1) {
                page++;
                grid_main.getChildren().clear();
                int row = 0;
                // The course row is shown when product_menu is set or when the page's next label
                // names a course.
                if (paneProductsMenu != null &&
                        (product_menu || nameNext[page] != null && !nameNext[page].equals("Suivant"))) {
                    grid_main.add(paneProductsMenu, 0, row++);
                }
                System.out.println("++++ page next : " + page);
                grid_main.add(panes[page], 0, row);
                next_btn.setText(nameNext[page]);
                btn_previous.setText(namePrevious[page]);
                lastView = "options";
                btn_previous.setDisable(false);
                if (page == (numberPage - 1)) {
                    next_btn.setDisable(true);
                }
                selectProductMenu();
                currentProductTicket = null;
            }
        }

    }

    /**
     * Mirror of next: goes back one page, enabling next and disabling previous on page 0.
     */
    public void previous() {
        if ("options".equals(lastView)) {
            if (page > 0) {
                page--;
                grid_main.getChildren().clear();
                int row = 0;
                if (paneProductsMenu != null &&
                        (product_menu || namePrevious[page] != null && !namePrevious[page].equals("Precedent"))) {
                    grid_main.add(paneProductsMenu, 0, row++);
                }
                grid_main.add(panes[page], 0, row);
                lastView = "options";
                next_btn.setText(nameNext[page]);
                btn_previous.setText(namePrevious[page]);
                next_btn.setDisable(false);
                if (page == 0) {
                    btn_previous.setDisable(true);
                }
                selectProductMenu();
                currentProductTicket = null;
            }
        }

    }

    /**
     * Builds the summary under the product name and refreshes the display. Line options print once
     * per unit; for a priced option the first number_free units print without price and the rest
     * with "+price". Example: 3 units with 1 free print "-Name " once and "-Name+price " twice.
     * Each menu product then follows with its removals and options.
     */
    public void printName() {
        String infoProduct = "";
        for (ItemOrderInfo ingredient : listChoiceIngredient) {

            if (ingredient.getIdProduct() == -1) {
                infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
            }
        }
        for (OptionItemOrder option : listChoiceSupplement) {
            if (option.getIdProduct() == -1) {
                for (int i = 0; i < option.getNumberOption(); i++) {
                    String nameOption = "";
                    if (option.getPrice().doubleValue() != 0.0) {
                        if (i < option.getNumber_free()) {
                            nameOption = nameOption + "-" + option.getNameSupplement() + " ";
                        } else {
                            nameOption = nameOption + "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        }
                    } else {
                        nameOption = nameOption + "-" + option.getNameSupplement() + " ";
                    }

                    if (option.getWeight() != null) {
                        nameOption += "=" + getWeight(option.getWeight()) + "= ";
                    }

                    infoProduct += nameOption;
                }
            }
        }

        for (ProductTicket product : listProducts) {

            infoProduct += "-" + product.getNameProduct() + " ";
            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if (ingredient.getIdCarte() == product.getIdCarte()
                        && ingredient.getIdProduct() == product.getIdProduct()
                        && ingredient.getIndex_carte() == product.getIndex_carte()) {//ingredient de carte
                    infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
                }
            }
            for (OptionItemOrder option : listChoiceSupplement) {
                if (option.getIdCarte() == product.getIdCarte()
                        && option.getIdProduct() == product.getIdProduct()
                        && option.getIndex_carte() == product.getIndex_carte()) {//option de carte
                    for (int i = 0; i < option.getNumberOption(); i++) {

                        String nameOption = "";
                        if (option.getPrice() > 0.0) {
                            nameOption = nameOption + "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        } else {
                            nameOption = nameOption + "-" + option.getNameSupplement() + " ";
                        }
                        if (option.getWeight() != null) {
                            nameOption += "=" + getWeight(option.getWeight()) + "= ";
                        }
                        infoProduct += nameOption;
                    }
                }
            }

        }

        label_option.setText(infoProduct);
        displayScreen();
    }

    /**
     * Any marker other than "light" or "heavy" prints as empty text.
     */
    private String getWeight(String weight) {
        String result = "";
        switch (weight) {
            case "light":
                result = "Leger";
                break;
            case "heavy":
                result = "Beaucoup";
                break;
        }
        return result;
    }

    /**
     * Sizes the option pages of the non-grouped layout. Cells count the ingredients plus a header
     * and, for each group, its header and items; each course copy adds one page after the option
     * pages.
     */
    private void initGridOption() throws BasicException {
        NumberTotalOption = ingredients.size() + options.size();
        if (ingredients.size() > 0) {
            NumberTotalOption++;
        }
        for (SupplementProduct option : options) {
            // Item counts come from this query, not from the size-filtered lists in options.
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD(), true, true);
            NumberTotalOption += optionsItem.size();
        }
        if (product.isSpecial_option()) {
            popUpSpecial = true;
        } else {
            popUpSpecial = false;
        }
        // Unset values default to 12 rows, 9 columns and 7 upper rows; rows and columns are at
        // least 6, upper rows at least 5 and below the row count. Example: 6 rows with 7 upper
        // rows give 5 upper rows.
        valLine = product.getNumber_line() == 0 ? 12 : product.getNumber_line();
        valColumn = product.getNumber_column() == 0 ? 9 : product.getNumber_column();
        maxLigneSprecial = product.getMax_line() == 0 ? 7 : product.getMax_line();
        if (valLine < 6) {
            valLine = 6;
        }
        if (valColumn < 6) {
            valColumn = 6;
        }
        if (maxLigneSprecial < 5) {
            maxLigneSprecial = 5;
        }

        if (valLine <= maxLigneSprecial) {
            maxLigneSprecial = valLine - 1;
        }

        // Normal pages hold up to 64 cells, so e.g. 70 cells need 2 pages; special pages hold rows
        // × columns, e.g. 12 × 9 = 108.
        if (popUpSpecial) {
            numberPage = (int) Math.ceil((double) NumberTotalOption / (valLine * valColumn));

        } else {
            numberPage = (int) Math.ceil((double) NumberTotalOption / 64);
        }
        numberPage += plats.size();
        nameNext = new String[numberPage];
        namePrevious = new String[numberPage];
        // Example with one option page and courses A, B, C: next labels are A, B, C, "Suivant" and
        // previous labels "Precedent", "Precedent", A, B, so each button names the page it leads
        // to.
        int indexNameBtn = 0;
        for (int i = 0; i < numberPage - plats.size(); i++) {
            nameNext[i] = "Suivant";
            namePrevious[i] = "Precedent";
            indexNameBtn = i;
        }
        int indexPlat = 0;
        if (numberPage - plats.size() > 0) {
            indexNameBtn++;
        }
        if (plats.size() > 0) {
            if (indexNameBtn > 0) {
                nameNext[(indexNameBtn - 1)] = plats.get(indexPlat).getName();
            }
            namePrevious[indexNameBtn] = "Precedent";
            if (plats.size() > 1) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
            } else {
                nameNext[indexNameBtn] = "Suivant";
            }
            indexNameBtn++;
            indexPlat++;
            for (; indexNameBtn < numberPage - 1; indexNameBtn++) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
                namePrevious[indexNameBtn] = plats.get(indexPlat - 1).getName();
                indexPlat++;
            }
            if (plats.size() >= 2) {
                nameNext[indexNameBtn] = "Suivant";
                namePrevious[indexNameBtn] = plats.get(plats.size() - 2).getName();
            }
        }

        panes = new GridPane[numberPage];
        widthBtns = new double[numberPage];
        heightBtns = new double[numberPage];
        numberColumns = new int[numberPage];
        maxLigne = new int[numberPage];
        numberRows = new int[numberPage];
        int tmp = NumberTotalOption;
        if (popUpSpecial) {
            for (int i = 0; i < numberPage; i++) {
                panes[i] = new GridPane();
                panes[i].setHgap(5);
                panes[i].setVgap(5);
                maxLigne[i] = maxLigneSprecial;
                numberColumns[i] = valColumn;
                numberRows[i] = valLine;
                tmp -= valLine * valColumn;
                widthBtns[i] = (double) widthOptions / numberColumns[i];
                heightBtns[i] = (double) heightOption / numberRows[i];
            }
        } else {
            for (int i = 0; i < numberPage; i++) {
                panes[i] = new GridPane();
                panes[i].setHgap(5);
                panes[i].setVgap(5);
                // Normal sizing: full pages are 8×8; the last page is 6×6 under 36 cells and
                // otherwise the square that covers the rest, e.g. 40 cells give 7×7.
                if (tmp > 64) {
                    numberColumns[i] = 8;
                    numberRows[i] = 8;
                    tmp -= 64;
                } else {
                    if (tmp < 36) {
                        numberColumns[i] = 6;
                        numberRows[i] = 6;
                    } else {
                        numberColumns[i] = (int) Math.ceil(Math.sqrt(tmp));
                        numberRows[i] = (int) Math.ceil(Math.sqrt(tmp));
                    }
                }
                maxLigne[i] = numberRows[i];
                widthBtns[i] = (double) widthOptions / numberColumns[i];
                heightBtns[i] = (double) heightOption / numberRows[i];
            }
        }
    }

    /**
     * Grouped layout: one page of group buttons when any group, ingredient list or sub-product
     * exists, plus one page per course copy, with labels built as in initGridOption.
     */
    private void initPageOption() throws BasicException {
        NumberTotalOption = options.size() + (subProducts != null ? subProducts.size() : 0);
        if (ingredients.size() > 0) {
            NumberTotalOption++;
        }

        if (NumberTotalOption > 0) {
            numberPage = 1;
        } else {
            numberPage = 0;
        }

        numberPage += plats.size();
        nameNext = new String[numberPage];
        namePrevious = new String[numberPage];
        int indexNameBtn = 0;
        for (int i = 0; i < numberPage - plats.size(); i++) {
            nameNext[i] = "Suivant";
            namePrevious[i] = "Precedent";
            indexNameBtn = i;
        }
        int indexPlat = 0;
        if (numberPage - plats.size() > 0) {
            indexNameBtn++;
        }
        if (plats.size() > 0) {
            if (indexNameBtn > 0) {
                nameNext[(indexNameBtn - 1)] = plats.get(indexPlat).getName();
            }
            namePrevious[indexNameBtn] = "Precedent";
            if (plats.size() > 1) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
            } else {
                nameNext[indexNameBtn] = "Suivant";
            }
            indexNameBtn++;
            indexPlat++;
            for (; indexNameBtn < numberPage - 1; indexNameBtn++) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
                namePrevious[indexNameBtn] = plats.get(indexPlat - 1).getName();
                indexPlat++;
            }
            if (plats.size() >= 2) {
                nameNext[indexNameBtn] = "Suivant";
                namePrevious[indexNameBtn] = plats.get(plats.size() - 2).getName();
            }
        }
        panes = new GridPane[numberPage];
        for (int i = 0; i < numberPage; i++) {
            panes[i] = new GridPane();
            panes[i].setHgap(5);
            panes[i].setVgap(5);
        }
    }

    /**
     * Builds one page per course copy, starting at index: a course button in the course row, a
     * paged grid of the course's products, and an area below where loadOption shows the options of
     * the clicked product.
     */
    private void loadPlat() throws BasicException {
        pagesItems = new int[plats.size()];
        indexProducts = new int[plats.size()];
        for (int i = 0; i < plats.size(); i++) {
            indexProducts[i] = 0;
        }
        indexJ = 0;
        if (paneProductsMenu == null) {
            paneProductsMenu = new GridPane();
            paneProductsMenu.setPrefWidth(widthOptions);
            paneProductsMenu.setPrefHeight(heightOption * 0.1);
            paneProductsMenu.setAlignment(Pos.CENTER);
        } else {
            paneProductsMenu.getChildren().clear();
        }
        if (mapProductMenu == null) {
            mapProductMenu = new HashMap<Integer, Button>();
        } else {
            mapProductMenu.clear();
        }
        int index_menu = 0;
        for (final CarteOrderInfo plat : plats) {
            final int indexC = indexJ;
            Button titlePlat = new Button(plat.getName());
            panes[index].setPrefWidth(widthOptions);
            panes[index].setPrefHeight(heightOption * 0.9);

            titlePlat.setPrefWidth(widthOptions / 5.0);
            titlePlat.setPrefHeight(heightOption * 0.1);

            titlePlat.getStyleClass().add("bg_transparent");
            titlePlat.getStyleClass().add("text-size-14");
            titlePlat.setAlignment(Pos.CENTER);

            // The button keeps its page number so mEventHandlerProductMenu can open it.
            titlePlat.getProperties().put("page", index);
            mapProductMenu.put(index, titlePlat);
            titlePlat.setOnAction(mEventHandlerProductMenu);

           
            paneProductsMenu.add(titlePlat, index_menu++, 0);

            row = 0;
            column = 0;
            // Product grids are 6 columns by 2 rows, and here cells fill along a row first.
            final int columnItem = 6;
            
            int indexItem = 0;
            int maxItems = columnItem * 2;
            double widthItem = widthOptions;
            double heightItem = heightOption * 0.3;
            final List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(plat.getId(), true);
            int sizeItem = itemsPlat.size();
            // One cell per sub-page is counted for page buttons. Example: 20 products need 2
            // navigation cells, so 22 cells give 2 sub-pages, the first holding 11 products and
            // the page buttons.
            if (sizeItem > 12) {
                int numberPageTmp = (int) Math.ceil((double) sizeItem / maxItems);
                sizeItem += numberPageTmp;
                pagesItems[indexJ] = (int) Math.ceil((double) sizeItem / maxItems);
            } else {
                int numberPageTmp = (int) Math.ceil((double) sizeItem / maxItems);
                sizeItem += numberPageTmp;
                pagesItems[indexJ] = (int) Math.ceil((double) sizeItem / (maxItems - 1));
            }
            final GridPane paneAllItem = new GridPane();
            paneAllItem.setPrefHeight(heightOption * 0.3);
            paneAllItem.setPrefWidth(widthOptions);
            final GridPane paneParentOption_Product = new GridPane();
            paneParentOption_Product.setPrefHeight(heightOption * 0.6);
            paneParentOption_Product.setPrefWidth(widthOptions);
            final GridPane[] panesItem = new GridPane[pagesItems[indexJ]];

            for (int i = 0; i < pagesItems[indexJ]; i++) {
                panesItem[i] = new GridPane();
                panesItem[i].setPrefHeight(heightOption * 0.3);
                panesItem[i].setPrefWidth(widthOptions);
                panesItem[i].getStyleClass().add("pane_item");
                panesItem[i].setVgap(2.0);
                panesItem[i].setHgap(2.0);
            }
            for (final ProductInfoExt itemPlat : itemsPlat) {
                final Button btnItem = new Button();
                btnItem.setWrapText(true);
                // At a sub-page's last cell the page buttons take it when sizeItem, which now
                // includes navigation cells, is above 12, and the product starts the next
                // sub-page.
                if ((row == 1) && (column == (columnItem - 1))) {
                    if (sizeItem > 12) {
                        final GridPane paneBtn = new GridPane();
                        paneBtn.setPrefHeight((heightItem / 2.0) - 4.0);
                        paneBtn.setPrefWidth(widthItem / 6.0);

                        final Button btnNext = new Button();
                        final Button btnPrevious = new Button();
                        btnNext.getStyleClass().add("option_cell");
                        btnPrevious.getStyleClass().add("option_cell");

                        btnNext.getStyleClass().add(bg_cell);
                        btnPrevious.getStyleClass().add(bg_cell);

                        btnNext.setGraphic(new ImageView(imageNext));
                        btnNext.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if (indexProducts[indexC] < pagesItems[indexC] - 1) {
                                    indexProducts[indexC]++;
                                    paneAllItem.getChildren().clear();
                                    paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                                }
                            }
                        });
                        btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if (indexProducts[indexC] > 0) {
                                    indexProducts[indexC]--;
                                    paneAllItem.getChildren().clear();
                                    paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                                }
                            }
                        });
                        btnPrevious.setGraphic(new ImageView(imagebPrevious));
                        btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2.0);
                        btnPrevious.setPrefWidth((paneBtn.getPrefWidth()) / 2.0);

                        btnNext.setPrefHeight(paneBtn.getPrefHeight());
                        btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                        paneBtn.add(btnPrevious, 0, 0);
                        paneBtn.add(btnNext, 1, 0);
                        panesItem[indexItem].add(paneBtn, column, row);
                        indexItem++;
                        column = 0;
                        row = 0;
                        btnItem.setPrefHeight((heightItem / 2.0) - 4.0);
                        btnItem.setPrefWidth(widthItem / 6.0);
                        panesItem[indexItem].add(btnItem, column, row);
                        if (column < (columnItem - 1)) {
                            column++;
                        } else if (row < 1) {
                            row++;
                            column = 0;
                        }
                    } else {
                        btnItem.setPrefHeight((heightItem / 2.0) - 4.0);
                        btnItem.setPrefWidth(widthItem / 6.0);
                        panesItem[indexItem].add(btnItem, column, row);
                        indexItem++;
                        column = 0;
                        row = 0;
                    }

                } else {

                    btnItem.setPrefHeight((heightItem / 2.0) - 4.0);
                    btnItem.setPrefWidth(widthItem / 6.0);
                    panesItem[indexItem].add(btnItem, column, row);
                    if (column < (columnItem - 1)) {
                        column++;
                    } else if (row < 1) {
                        row++;
                        column = 0;
                    }

                }
                // The product shows as selected, with its count and total price, when it is
                // already chosen for this course copy.
                int number = 0;
                String name = "";
                int foundProduct = -1;
                for (int i = 0; i < listProducts.size(); i++) {
                    if (listProducts.get(i).getIdProduct() == itemPlat.getID()
                            && (listProducts.get(i).getIdCarte() == plat.getId())
                            && (listProducts.get(i).getIndex_carte() == plat.getIndex_carte())) {
                        foundProduct = i;
                        number = listProducts.get(i).getNumberProduct();

                    }
                }
                btnItem.getStyleClass().add(text_cell);
                if (foundProduct == -1) {
                    btnItem.getStyleClass().add("item_cell");
                    btnItem.getStyleClass().add(bg_cell);
                    if (itemPlat.getPriceSell() > 0.0) {
                        name = name + itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
                    } else {
                        name = name + itemPlat.getName();
                    }
                    btnItem.setText(name);
                } else {
                    btnItem.getStyleClass().add("option_cell_selectionned");
                    if (number > 1) {
                        name = name + number + " ";
                    }
                    if (itemPlat.getPriceSell() > 0.0) {
                        name = name + itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell() * number);
                    } else {
                        name = name + itemPlat.getName();
                    }
                    btnItem.setText(name);
                }

               
                Image image = mImagesUtils.getImageProduct(itemPlat, AppLocal.refProducts, "_64px");
                if (image != null) {
                    ImageView imageItem = new ImageView(image);
                    imageItem.setFitHeight(30.0);
                    imageItem.setFitWidth(30.0);
                    imageItem.setPreserveRatio(false);
                    imageItem.setSmooth(false);
                    btnItem.setGraphic(imageItem);

                }
                // A double click first delivers a click count of 1, so a product not yet chosen is
                // selected and then removed again by doubleClickProduct.
                btnItem.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        if (event.getClickCount() == 1) {
                            //Use ClickCount to detect single or double clicks  
                            simpleClickProduct(paneParentOption_Product, btnItem, itemPlat, plat);
                        }
                        if (event.getClickCount() == 2) {
                            //Use ClickCount to detect single or double clicks  
                            doubleClickProduct(paneParentOption_Product, btnItem, itemPlat, plat);
                        }
                    }
                });
            }
            // Pads the last sub-page and, when there are several sub-pages, puts the page buttons
            // in its last cell.
            if (indexItem < pagesItems[indexJ]) {
                out:
                {
                    for (; row + 1 <= 2;) {
                        for (; column <= (columnItem - 1);) {
                            //filling empty cells
                            Button btn = new Button();
                            btn.getStyleClass().add("option_cell");
                            btn.getStyleClass().add(bg_cell);
                            btn.setPrefHeight((heightItem / 2.0) - 4.0);
                            btn.setPrefWidth(widthItem / 6.0);
                            panesItem[indexItem].add(btn, column, row);
                            if (column < (columnItem - 1)) {
                                column++;
                            } else if (row < 1) {
                                row++;
                                column = 0;
                            } else {
                                break out;
                            }
                        }
                    }
                }
                if (sizeItem > 12) {
                    final GridPane paneBtn = new GridPane();
                    paneBtn.setPrefHeight((heightItem / 2.0) - 4.0);
                    paneBtn.setPrefWidth(widthItem / 6.0);

                    final Button btnNext = new Button();
                    final Button btnPrevious = new Button();
                    btnNext.getStyleClass().add("option_cell");
                    btnPrevious.getStyleClass().add("option_cell");

                    btnNext.getStyleClass().add(bg_cell);
                    btnPrevious.getStyleClass().add(bg_cell);

                    btnNext.setGraphic(new ImageView(imageNext));
                    btnNext.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (indexProducts[indexC] < pagesItems[indexC] - 1) {
                                indexProducts[indexC]++;
                                paneAllItem.getChildren().clear();
                                paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                            }
                        }
                    });
                    btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (indexProducts[indexC] > 0) {
                                indexProducts[indexC]--;
                                paneAllItem.getChildren().clear();
                                paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                            }
                        }
                    });
                    btnPrevious.setGraphic(new ImageView(imagebPrevious));
                    btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2.0);
                    btnPrevious.setPrefWidth((paneBtn.getPrefWidth()) / 2.0);

                    btnNext.setPrefHeight(paneBtn.getPrefHeight());
                    btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                    paneBtn.add(btnPrevious, 0, 0);
                    paneBtn.add(btnNext, 1, 0);
                    panesItem[indexItem].add(paneBtn, column, row);
                }
            }
            // Row 1 of the course page holds the product grid and row 2 the options area; the
            // course row is added above by the navigation code.
            paneAllItem.add(panesItem[0], 0, 0);
            panes[index].add(paneAllItem, 0, 1);
            panes[index].add(paneParentOption_Product, 0, 2);
            // The next course copy goes on the next page.
            index++;
            indexJ++;
        }
    }

    /**
     * Builds the single grouped page: a paged row of group buttons (ingredients first, then
     * sub-products, then option groups), a title, and the item grid of the selected group. A first
     * group is then opened.
     */
    private void loadPageOption() throws BasicException {
        sendOptionsToDualScreen(null);
        row = 0;
        column = 0;

        // Group buttons sit 4 columns by 2 rows, with one cell per page kept for page buttons, so
        // e.g. 10 groups need ceil(10/7) = 2 pages.
        int columnGOption = 4;
        indexGO = 0;
        int maxGOption = columnGOption * 2;
        double widthItem = widthOptions;
        double heightItem = heightOption * 0.25;
        int sizeOptions = options.size() + ((subProducts != null) ? subProducts.size() : 0);
        if (ingredients.size() > 0) {
            sizeOptions++;
        }

        if (sizeOptions > maxGOption) {
            pagesGOptions = (int) Math.ceil((double) (sizeOptions) / (maxGOption - 1));
        } else {
            pagesGOptions = (int) Math.ceil((double) (sizeOptions) / (maxGOption - 1));
        }

        paneAllGOption = new GridPane();
        paneAllGOption.setPrefHeight(heightOption * 0.25);
        paneAllGOption.setPrefWidth(widthOptions * 0.6666666666666666);
        paneAllGOption.setAlignment(Pos.CENTER_LEFT);

        titleGridOption = new Label();
        titleGridOption.setPrefHeight(heightOption * 0.1);
        titleGridOption.setPrefWidth(widthOptions);
        titleGridOption.setAlignment(Pos.CENTER);

        paneParentOption = new GridPane();
        paneParentOption.setPrefHeight(heightOption * 0.65);
        paneParentOption.setPrefWidth(widthOptions);

        panesGOptions = new GridPane[pagesGOptions];

        for (int i = 0; i < pagesGOptions; i++) {
            panesGOptions[i] = new GridPane();
            panesGOptions[i].setPrefHeight(heightOption * 0.25);
            panesGOptions[i].setPrefWidth(widthOptions * 0.6666666666666666);
            panesGOptions[i].getStyleClass().add("pane_item");
            panesGOptions[i].setVgap(2);
            panesGOptions[i].setHgap(2);
        }

        btnsOptions.clear();
        indexGroupeOption = 0;

        if (ingredients.size() > 0) {
            Button btnGIngredient = new Button("Ingredients");
            btnGIngredient.getProperties().put("indexGroupeOption", indexGroupeOption);
            btnGIngredient.getProperties().put("type", "ingredients");
            btnsOptions.add(btnGIngredient);
            btnGIngredient.setWrapText(true);

            btnGIngredient.getStyleClass().add("label_title_option");
            btnGIngredient.getStyleClass().add(text_cell);
            btnGIngredient.getStyleClass().add(bg_cell);
            listButtonGOptions.put(indexGroupeOption, btnGIngredient);
            addButtonTopaneOptions(sizeOptions, columnGOption, maxGOption, heightItem, widthItem, btnGIngredient);
            btnGIngredient.setOnMouseClicked(mEventHandlershowIngredients);
            indexGroupeOption++;
        }

        // Sub-product buttons open that sub-product's grid. They are not in btnsOptions, so their
        // colour is not reset when another group is picked.
        if (subProducts != null) {
            for (ProductInfoExt sub_product : subProducts) {
                String name_sub_product = (sub_product.getNumber_exemplary() > 1)
                        ? sub_product.getNumber_exemplary() + " " + sub_product.getName() : sub_product.getName();

                Button btnSubProduct = new Button(name_sub_product);
                btnSubProduct.getProperties().put("indexGroupeOption", indexGroupeOption);
                btnSubProduct.getProperties().put("type", "subPproducts");
                listButtonGOptions.put(indexGroupeOption, btnSubProduct);
                btnSubProduct.setWrapText(true);
                btnSubProduct.getStyleClass().add("label_title_option");
                btnSubProduct.getStyleClass().add(bg_cell);
                btnSubProduct.getStyleClass().add(text_cell);
                btnSubProduct.setAlignment(Pos.CENTER);
                addButtonTopaneOptions(sizeOptions, columnGOption, maxGOption, heightItem, widthItem, btnSubProduct);
                btnSubProduct.getProperties().put("sub_product", sub_product);
                btnSubProduct.setOnAction(mEventHandlershowSubProductIngredients);
                indexGroupeOption++;
            }
        }

        for (final SupplementProduct option : options) {
            Button btnGOptions = new Button(option.getName());
            btnGOptions.getProperties().put("indexGroupeOption", indexGroupeOption);
            btnGOptions.getProperties().put("type", "options");
            listButtonGOptions.put(indexGroupeOption, btnGOptions);
            listGroupeOptions.put(indexGroupeOption, option);
            btnsOptions.add(btnGOptions);
            btnGOptions.setWrapText(true);
            btnGOptions.getStyleClass().add("label_title_option");
            btnGOptions.getStyleClass().add(bg_cell);
            btnGOptions.getStyleClass().add(text_cell);

            if (option.getPath() != null) {
                File image = m_FilerUtils.getFileFullPath("images/options/" + option.getPath());
                if (image.exists()) {
                    Image imageFX = new Image(image.toURI().toString(), 50, 50, false, false);
                    btnGOptions.setGraphic(new ImageView(imageFX));
                }
            }

            btnGOptions.setAlignment(Pos.CENTER);

            addButtonTopaneOptions(sizeOptions, columnGOption, maxGOption, heightItem, widthItem, btnGOptions);

            btnGOptions.setOnMouseClicked(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    try {
                        selectGroupeOption(option, btnGOptions);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            });
            indexGroupeOption++;
        }
        // fill the remaining cells of the group page (two rows)
        if (indexGO < pagesGOptions) {
            while (2 >= row + 1 && columnGOption - 1 >= column) {
                Button btn = new Button();
                btn.getStyleClass().add("option_cell");
                btn.getStyleClass().add(bg_cell);
                btn.setPrefHeight((heightItem / 2) - 4);
                btn.setPrefWidth(widthItem / 6);
                panesGOptions[indexGO].add(btn, column, row);
                if (column < columnGOption - 1) {
                    column++;
                } else {
                    if (row >= 1) {
                        break;
                    }
                    row++;
                    column = 0;
                }
            }

            // Page buttons are added only when the groups exceed one page of 8 cells.
            if (sizeOptions > maxGOption) {
                GridPane paneBtn = new GridPane();
                paneBtn.setPrefHeight((heightItem / 2) - 4);
                paneBtn.setPrefWidth(widthItem / 6);
                Button btnNext = new Button();
                Button btnPrevious = new Button();
                btnNext.getStyleClass().add("option_cell");
                btnPrevious.getStyleClass().add("option_cell");
                btnNext.getStyleClass().add(bg_cell);
                btnPrevious.getStyleClass().add(bg_cell);
                btnNext.setGraphic(new ImageView(imageNext));
                btnNext.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        nextPageGroupeOption();
                    }
                });

                btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        previousPageGroupeOption();
                    }
                });
                btnPrevious.setGraphic(new ImageView(imagebPrevious));
                btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2);
                btnPrevious.setPrefWidth(paneBtn.getPrefWidth() / 2);
                btnNext.setPrefHeight(paneBtn.getPrefHeight());
                btnPrevious.setPrefHeight(paneBtn.getPrefHeight());

                paneBtn.add(btnPrevious, 0, 0);
                paneBtn.add(btnNext, 1, 0);
                panesGOptions[indexGO].add(paneBtn, column, row);
            }
        }
        indexG = 0;
        paneAllGOption.add(panesGOptions[0], 0, 0);

        // On a master till the stock holder sits to the left of the group buttons.
        GridPane paneTopOptions = new GridPane();
        paneTopOptions.setPrefHeight(heightOption * 0.25);
        paneTopOptions.setPrefWidth(widthOptions * 0.82);
        int column_top_pane = 0;
        if (paneSwitchSoldOut_1 != null) {
            paneTopOptions.add(paneSwitchSoldOut_1, column_top_pane++, 0);
            paneTopOptions.setAlignment(Pos.CENTER_LEFT);
        } else {
            paneTopOptions.setAlignment(Pos.CENTER);
        }
        paneTopOptions.add(paneAllGOption, column_top_pane, 0);

        // Page rows: top area, group title, item grid.
        panes[index].add(paneTopOptions, 0, 0);
        panes[index].add(titleGridOption, 0, 1);
        panes[index].add(paneParentOption, 0, 2);

        // Initial group: with sub-products, the ingredients, or the first option group when there
        // are no ingredients and one group page; without sub-products the first option group is
        // preferred over ingredients. loadFirstGroupeOption ignores sub-product buttons.
        if (ingredients.size() > 0 || options.size() > 0) {
            if (subProducts != null && !subProducts.isEmpty()) {
                if (!ingredients.isEmpty()) {
                    loadFirstGroupeOption(0);
                } else if (sizeOptions <= maxGOption) {
                    loadFirstGroupeOption(subProducts.size());
                }
            } else if (ingredients.size() > 0 && options.size() > 0) {
                loadFirstGroupeOption(1);
            } else {
                loadFirstGroupeOption(0);
            }
        }
    }

    /**
     * Opens a group only if the open sub-option panel, if any, meets its limits. It resets group
     * colours, highlights this one with its colour or orange, restores the right column, shows the
     * items and informs the display.
     */
    private void selectGroupeOption(SupplementProduct Goption, Button btnGroupeOption) throws BasicException {
        if (checkSubOption()) {
            currentParentOption = null;
            indexGroupeOption = (int) btnGroupeOption.getProperties().get("indexGroupeOption");
            titleGridOption.setStyle("-fx-text-fill: white; -fx-font-size: 12pt;");
            titleGridOption.setText(mItemService.getInfoGroupSupplement(Goption));
            for (Button btnsOption : btnsOptions) {
                btnsOption.setStyle("-fx-background-color: " + bg_color + ";");
            }

            if (Goption.getColor() != null) {
                String color_hex = getColor(Goption.getColor());
                btnGroupeOption.setStyle("-fx-background-color: " + color_hex + ";");
            } else {
                btnGroupeOption.setStyle("-fx-background-color: #f56123;");
            }
            pane_button_right.getChildren().clear();
            pane_button_right.add(pane_right, 0, 0);

            currentGrouOption = Goption;
            loadGridOption(paneParentOption, Goption);
            sendOptionsToDualScreen(Goption);
        }

    }

    /**
     * Builds one button per item, drawn as selected when the line already has it at top level, all
     * sharing mEventHandlerchooseOption, then lays them out 30 per page through showItems.
     */
    public void loadGridOption(final GridPane paneParent, SupplementProduct Goption) throws BasicException {
        paneParent.getChildren().clear();
        int sizeTotal = Goption.getItems().size();
        if (sizeTotal > 0) {
            setSizesNode(paneParent.getPrefHeight() * 0.90);

            List<Button> buttonsOptions = new ArrayList<>();
            for (SupplementItemInfo optionItem : Goption.getItems()) {
                Image image = null;

                if (AppLocal.SHOW_IMAGE_OPTIONS) {
                    image = mImagesUtils.getImageOption(optionItem, AppLocal.refOptions, "_64px");
                }
                ButtonBoxOption btnSupplement = new ButtonBoxOption(Goption, optionItem, widthButtonItemOption, heightButtonItemOption, image);
                btnSupplement.setWrapText(true);
                OptionItemOrder optionOrder = existOption(optionItem);
                if (optionOrder == null) {
                    deselectOption(Goption.getColor(), optionItem, btnSupplement);
                } else {
                    selectOption(optionItem, btnSupplement, optionOrder);
                }
                btnSupplement.setOnMouseClicked(mEventHandlerchooseOption);
                buttonsOptions.add(btnSupplement);
            }
            showItems(paneParent, buttonsOptions);
        }
    }

    /**
     * Same sub-option guard as selectGroupeOption; the ingredients button gets a fixed blue
     * highlight.
     */
    private void selectGroupeIngredient(Button btnIngredients) throws BasicException {
        if (checkSubOption()) {
            currentParentOption = null;
            indexGroupeOption = (int) btnIngredients.getProperties().get("indexGroupeOption");
            titleGridOption.setStyle("-fx-text-fill: white; -fx-font-size: 14pt;");
            titleGridOption.setText("Ingredients");
            for (Button btnsOption : btnsOptions) {
                btnsOption.setStyle("-fx-background-color: " + bg_color + ";");
            }
            btnIngredients.setStyle("-fx-background-color: #6597d1;");
            loadGridIngredients();
        }
    }

    /**
     * Grid of removable ingredients, 30 per page, filled down each column, with page buttons when
     * more than 30 exist.
     */
    public void loadGridIngredients() throws BasicException {
        paneParentOption.getChildren().clear();
        pane_switch_options.getChildren().clear();
        GridPane paneParentOptions = new GridPane();
        paneParentOptions.setPrefWidth(paneParentOption.getPrefWidth());
        paneParentOptions.setPrefHeight(paneParentOption.getPrefHeight() * 0.90);

        int sizeTotal = ingredients.size();
        if (sizeTotal > 0) {
            numberPageItemOption = (int) Math.ceil(sizeTotal / 30.0);
            GridPane[] paneOptionItems = new GridPane[numberPageItemOption];
            setSizesNode(paneParentOptions.getPrefHeight());

            for (int i = 0; i < numberPageItemOption; i++) {
                paneOptionItems[i] = new GridPane();
                paneOptionItems[i].setHgap(5);
                paneOptionItems[i].setVgap(5);
            }
            column = 0;
            row = 0;
            indexItemOption = 0;
            firstPart = true;
            if (ingredients.size() > 0) {
                for (SupplementItemInfo ingredient : ingredients) {
                    Image image = null;
                    if (AppLocal.SHOW_IMAGE_OPTIONS) {
                        image = mImagesUtils.getImageOption(ingredient, AppLocal.refOptions, "_64px");
                    }

                    ButtonBoxOption btnIngredient = new ButtonBoxOption(ingredient, widthButtonItemOption, heightButtonItemOption, image);
                    int found = -1;

                    for (int i = 0; i < listChoiceIngredient.size(); i++) {
                        // A top-level removal has course id and product id of -1 or 0.
                        if ((listChoiceIngredient.get(i).getIdCarte() == -1 || listChoiceIngredient.get(i).getIdCarte() == 0)
                                && (listChoiceIngredient.get(i).getIdProduct() == -1 || listChoiceIngredient.get(i).getIdProduct() == 0)) {
                            if (listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {
                                found = i;
                            }
                        }
                    }

                    if (found != -1) {
                        btnIngredient.getStyleClass().add("option_cell_selectionned");
                    } else {
                        btnIngredient.getStyleClass().add("ingredient_cell");
                    }
                    btnIngredient.setOnAction(mEventHandlerchooseIngredient);
                    if (row == numberRowItemOption - 1.0 && column == numberColumnItemOption - 1.0) {
                        paneOptionItems[indexItemOption].add(btnIngredient, column, row);
                        indexItemOption++;
                        column = 0;
                        row = 0;
                        firstPart = true;

                    } else {
                        paneOptionItems[indexItemOption].add(btnIngredient, column, row);
                        if (row < numberRowItemOption - 1.0) {
                            row++;
                        } else {
                            if (column < numberColumnItemOption - 1.0) {
                                row = 0;
                                column++;
                            }
                        }
                    }
                }
            }
            if (indexItemOption < numberPageItemOption) {
                while (numberRowItemOption >= row + 1 && numberColumnItemOption >= column + 1) {
                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightButtonItemOption);
                    btn.setPrefWidth(widthButtonItemOption);
                    paneOptionItems[indexItemOption].add(btn, column, row);

                    if (row < numberRowItemOption - 1.0) {
                        row++;
                    } else {
                        if (column < numberColumnItemOption - 1.0) {
                            row = 0;
                            column++;
                        } else {
                            break;
                        }
                    }
                }
            }
            pagesOptions = 0;
            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
            if (sizeTotal > 30) {
                Button nextFamille = new Button();
                Button previuosFamille = new Button();
                Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
                nextFamille.setGraphic(new ImageView(imageNext));
                Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
                previuosFamille.setGraphic(new ImageView(imagebPrevious));
                previuosFamille.setPrefHeight(pane_switch_options.getPrefHeight());
                nextFamille.setPrefHeight(pane_switch_options.getPrefHeight());
                nextFamille.setPrefWidth((widthButtonItemOption / 2) - 4);
                previuosFamille.setPrefWidth((widthButtonItemOption / 2) - 4);
                nextFamille.getStyleClass().add("option_cell");
                previuosFamille.getStyleClass().add("option_cell");
                nextFamille.getStyleClass().add(bg_cell);
                previuosFamille.getStyleClass().add(bg_cell);
                nextFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (pagesOptions < numberPageItemOption - 1) {
                            pagesOptions++;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                        }

                    }
                });
                previuosFamille.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        if (pagesOptions > 0) {
                            pagesOptions--;
                            paneParentOptions.getChildren().clear();
                            paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
                        }

                    }
                });
                pane_switch_options.add(previuosFamille, 0, 0);
                pane_switch_options.add(nextFamille, 1, 0);
            }
        }
        paneParentOption.add(paneParentOptions, 0, 0);
        paneParentOption.add(pane_switch_options, 0, 1);
    }

    /**
     * Fills the option pages of the non-grouped layout with the shared cursor: an "Ingredients"
     * header, ingredient buttons, then a header and items for each group. A node placed on a
     * page's last cell moves index to the next page.
     */
    private void loadOptionProduct() throws BasicException {

        if (ingredients.size() > 0) {

            Label labelTitle = new Label("Ingredients");
            labelTitle.setAlignment(Pos.CENTER);
            labelTitle.getStyleClass().add("ingredient_cell");

            if (row == numberRows[index] - 1 && column == numberColumns[index] - 1) {

                labelTitle.setPrefHeight(heightBtns[index]);
                labelTitle.setPrefWidth(widthBtns[index]);

                panes[index].add(labelTitle, column, row);

                index++;
                column = 0;
                row = 0;

                firstPart = true;
            } else {

                labelTitle.setPrefHeight(heightBtns[index]);
                labelTitle.setPrefWidth(widthBtns[index]);

                panes[index].add(labelTitle, column, row);
                // nextStep_GridOption moves the cursor down the column, then to the next column,
                // or into the lower block in the special layout.
                nextStep_GridOption();
            }

            for (SupplementItemInfo ingredient : ingredients) {

                Image image = null;
                if (AppLocal.SHOW_IMAGE_OPTIONS) {

                    image = mImagesUtils.getImageOption(ingredient, AppLocal.refOptions, "_64px");
                }

                ButtonBoxOption btnIngredient = new ButtonBoxOption(ingredient, widthBtns[index], heightBtns[index], image);

                if (row == numberRows[index] - 1 && column == numberColumns[index] - 1) {
                    panes[index].add(btnIngredient, column, row);

                    index++;
                    column = 0;
                    row = 0;

                    firstPart = true;
                } else {

                    panes[index].add(btnIngredient, column, row);
                    nextStep_GridOption();
                }

                int found = -1;
                for (int i = 0; i < listChoiceIngredient.size(); i++) {

                    if ((listChoiceIngredient.get(i).getIdCarte() == -1 || listChoiceIngredient.get(i).getIdCarte() == 0)
                            && (listChoiceIngredient.get(i).getIdProduct() == -1
                            || listChoiceIngredient.get(i).getIdProduct() == 0)
                            && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {

                        found = i;
                    }
                }

                if (found != -1) {
                    btnIngredient.getStyleClass().add("option_cell_selectionned");
                } else {
                    btnIngredient.getStyleClass().add("ingredient_cell");
                }

                btnIngredient.setOnAction(mEventHandlerchooseIngredient);
            }
        }

        if (options.size() > 0) {

            for (SupplementProduct option : options) {

                Label labelTitle = new Label(option.getName());
                labelTitle.getStyleClass().add("label_title_option");
                labelTitle.getStyleClass().add("text-size-14");

                if (option.getPath() != null) {

                    File image = m_FilerUtils.getFileFullPath("images/options/" + option.getPath());

                    if (image.exists()) {
                        Image imageFX = new Image(image.toURI().toString(), 50, 50, false, false);
                        labelTitle.setGraphic(new ImageView(imageFX));
                    }
                }

                if (option.getColor() != null) {

                    String color_hex = getColor(option.getColor());

                    labelTitle.setStyle("-fx-background-color: " + color_hex + ";");
                    labelTitle.getStyleClass().add(text_cell);

                } else {
                    labelTitle.getStyleClass().add("title_supplements");
                }

                labelTitle.setAlignment(Pos.CENTER);

                if (row == numberRows[index] - 1 && column == numberColumns[index] - 1) {

                    labelTitle.setPrefHeight(heightBtns[index]);
                    labelTitle.setPrefWidth(widthBtns[index]);

                    panes[index].add(labelTitle, column, row);

                    index++;
                    column = 0;
                    row = 0;

                    firstPart = true;
                } else {

                    labelTitle.setPrefHeight(heightBtns[index]);
                    labelTitle.setPrefWidth(widthBtns[index]);

                    panes[index].add(labelTitle, column, row);
                    nextStep_GridOption();
                }

                for (SupplementItemInfo optionItem : option.getItems()) {

                    Image image = null;
                    if (AppLocal.SHOW_IMAGE_OPTIONS) {

                        image = mImagesUtils.getImageOption(optionItem, AppLocal.refOptions, "_64px");
                    }

                    Button btnSupplement = new ButtonBoxOption(option, optionItem, widthBtns[index], heightBtns[index], image);

                    btnSupplement.setWrapText(true);

                    int found = -1;
                    int number = 0;
                    for (int i = 0; i < listChoiceSupplement.size(); i++) {

                        if ((listChoiceSupplement.get(i).getIdCarte() == -1
                                || listChoiceSupplement.get(i).getIdCarte() == 0)
                                && (listChoiceSupplement.get(i).getIdProduct() == -1
                                || listChoiceSupplement.get(i).getIdProduct() == 0)
                                && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {

                            found = i;
                            number = listChoiceSupplement.get(i).getNumberOption();
                        }
                    }

                    String name = "";
                    if (found == -1) {

                        if (optionItem.getColor() != null) {

                            String color_hex = getColor(optionItem.getColor());

                            btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                            btnSupplement.getStyleClass().add("option_cell_base");

                        } else if (option.getColor() != null) {

                            String color_hex = getColor(option.getColor());

                            btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                            btnSupplement.getStyleClass().add("option_cell_base");

                        } else {

                            btnSupplement.getStyleClass().add("option_cell");
                            btnSupplement.getStyleClass().add(bg_cell);
                            btnSupplement.getStyleClass().add(text_cell);
                        }

                        // Unselected items show their price except in the special layout; selected
                        // items show count and total price only in the special layout.
                        if (popUpSpecial == true) {

                            name = name + optionItem.getName();
                        } else {

                            name = name + optionItem.getName() + "\n"
                                    + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                        }
                        btnSupplement.setText(name);

                    } else {
                        btnSupplement.getStyleClass().add("option_cell_selectionned");
                        btnSupplement.getStyleClass().add(text_cell);

                        buttonOptions.put(optionItem.getiD(), btnSupplement);

                        if (number > 1) {
                            name = name + number + " ";
                        }
                        if (popUpSpecial == true) {
                            name = name + optionItem.getName() + "\n"
                                    + Formats.CURRENCY.formatValue(optionItem.getPrice_order() * number);

                        } else {
                            name = name + optionItem.getName();
                        }
                        btnSupplement.setText(name);
                    }

                    btnSupplement.setOnMouseClicked(new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent event) {

                            try {

                                // Same force_free rule as in loadOption, using simpleClickOption
                                // and chooseFreeOption.
                                if (force_free == true) {

                                    if (option.isFree_able() == true && optionItem.getPrice_order() > 0
                                            && option.getOption_free() > option.getOption_free_tmp()) {

                                        simpleClickOption(btnSupplement, optionItem, option);
                                    } else {
                                        chooseFreeOption(btnSupplement, optionItem, option);
                                    }
                                } else {

                                    simpleClickOption(btnSupplement, optionItem, option);
                                }
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }

                            printName();
                        }
                    });

                    if (row == numberRows[index] - 1 && column == numberColumns[index] - 1) {

                        panes[index].add(btnSupplement, column, row);
                        index++;
                        column = 0;
                        row = 0;

                        firstPart = true;
                    } else {

                        panes[index].add(btnSupplement, column, row);
                        nextStep_GridOption();
                    }
                }
            }
        }

        // Fill the remaining cells of the current page with empty buttons
        if (index < numberPage - plats.size()) {
            // While firstPart holds, the upper block is padded first; in the special layout the
            // lower block is then padded from the last column back to the first.
            if (firstPart == true) {

                while (row < this.maxLigne[index] && this.column < this.numberColumns[index]) {

                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);

                    btn.setPrefHeight(heightBtns[index]);
                    btn.setPrefWidth(widthBtns[index]);

                    panes[index].add(btn, column, row);

                    if (row < maxLigne[index] - 1) {
                        row = row + 1;
                    } else if (column < this.numberColumns[index] - 1) {
                        row = 0;
                        column = column + 1;
                    } else {

                        row = row + 1;

                        firstPart = false;
                        break;
                    }
                }

                while (this.numberRows[index] >= row + 1 && column >= 0) {

                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightBtns[index]);
                    btn.setPrefWidth(widthBtns[index]);

                    panes[index].add(btn, column, row);

                    if (row < this.numberRows[index] - 1) {
                        row = row + 1;
                    } else if (column > 0) {
                        row = this.maxLigne[index];
                        column = column - 1;
                    } else {
                        break;
                    }
                }

            } else {

                // Filling had already reached the lower block: pad the rest of it column by
                // column.
                while (row < this.numberRows[index] && this.column < this.numberColumns[index]) {

                    Button btn = new Button();
                    btn.getStyleClass().add("option_cell");
                    btn.getStyleClass().add(bg_cell);
                    btn.setPrefHeight(heightBtns[index]);
                    btn.setPrefWidth(widthBtns[index]);

                    panes[index].add(btn, column, row);

                    if (row < this.numberRows[index] - 1) {
                        row = row + 1;
                    } else if (column < this.numberColumns[index] - 1) {
                        row = this.maxLigne[index];
                        column = column + 1;
                    } else {
                        break;
                    }
                }
            }

        } else {
            // The last node filled the final option page exactly and moved index past it; stepping
            // back keeps the caller's index++ on the first course page.
            index--;
        }
    }

    /**
     * Toggles the removal of a top-level ingredient, updates the button and refreshes the summary.
     */
    public void changeIngredient(Button btnIngredient, SupplementItemInfo ingredient) {

        int found = -1;

        for (int i = 0; i < listChoiceIngredient.size(); i++) {

            if ((listChoiceIngredient.get(i).getIdCarte() == -1 || listChoiceIngredient.get(i).getIdCarte() == 0)
                    && (listChoiceIngredient.get(i).getIdProduct() == -1
                    || listChoiceIngredient.get(i).getIdProduct() == 0)
                    && listChoiceIngredient.get(i).getSupplement() == ingredient.getiD()) {

                found = i;
            }
        }

        if (found == -1) {

            listChoiceIngredient.add(new ItemOrderInfo(-1, -1, ingredient.getiD(), ingredient.getName(), null, null, -1,
                    ingredient.getRef_web(), ingredient.getAlias_kitchen(), ingredient.getPath(), null, null));

            selectIngredient(btnIngredient);
        } else {

            deselectIngredient(btnIngredient);
            listChoiceIngredient.remove(found);
        }

        printName();
    }

    /**
     * Makes one unit of a top-level option free. A new choice gets price 0, one free unit and the
     * forced flag, which later removals use so a unit never taken from the allowance is not given
     * back. An existing choice drops to one unit at price 0 and its paid units come off priceSell.
     */
    public void chooseFreeOption(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option)
            throws BasicException {

        int found = -1;
        int number = 0;
        for (int i = 0; i < listChoiceSupplement.size(); i++) {

            if (listChoiceSupplement.get(i).getParent_supplement_id() == 0
                    && (listChoiceSupplement.get(i).getIdCarte() == -1
                    || listChoiceSupplement.get(i).getIdCarte() == 0)
                    && (listChoiceSupplement.get(i).getIdProduct() == -1
                    || listChoiceSupplement.get(i).getIdProduct() == 0)
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {

                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }

        if (found == -1) {

            // A full group drops its latest choice first, so the new pick replaces it.
            if (listChoiceSupplement.size() > 0 && option.getHas_options() == true
                    && option.getMax_options() == sizeOptions(option)) {
                deleteLastOption(option);
            }

            listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(), null, null, 1,
                    option.getIsBold(), 0.0, -1, 1, option.isSeparate(), weight, option.isMultiple_category(),
                    option.isDisplay_free(), option.getiD(), true, option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(), getColor(optionItem, option), optionItem, option.isNo_printable(), option.getName(), option.isPrint_black_background()));
            weight = null;
            deselectBtnWeight(btn_heavy);
            deselectBtnWeight(btn_light);

            buttonOptions.put(optionItem.getiD(), btnSupplement);

            button_close.setText("Ajouter \n  " + printPriceSell());

            if (btnSupplement.getStyleClass().contains("option_cell") == true) {
                btnSupplement.getStyleClass().remove("option_cell");
            }
            if (btnSupplement.getStyleClass().contains("option_cell_base") == true) {
                btnSupplement.getStyleClass().remove("option_cell_base");
            }

            btnSupplement.setStyle("-fx-background-color: #f56123;");

            btnSupplement.getStyleClass().add("option_cell_selectionned");

            if (groupe_option == true && listChoiceSupplement.size() > 0 && option.getHas_options() == true
                    && option.getMax_options() == sizeOptions(option)) {

                try {
                    nextOption();
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }

            sendSelectedOptionToDualScreen(optionItem);

        } else {

            // Example: 3 units, 1 free, unit price 1.50: priceSell drops by 3.00 and the choice
            // becomes one unit priced 0.
            if (listChoiceSupplement.size() > 0 && option.getHas_options() == true
                    && option.getMax_options() == sizeOptions(option)) {
                deleteLastOption(option);
            }

            if (number == 1) {
                if (listChoiceSupplement.get(found).getPrice() != 0) {
                    priceSell = priceSell - (optionItem.getPrice_order());
                }
            } else {
                priceSell = priceSell
                        - ((number - listChoiceSupplement.get(found).getNumber_free()) * optionItem.getPrice_order());
            }

            listChoiceSupplement.get(found).setPrice(0.0);

            button_close.setText("Ajouter \n   " + printPriceSell());

            listChoiceSupplement.get(found).setNumberOption(1);

            if (groupe_option == true && listChoiceSupplement.size() > 0 && option.getHas_options() == true
                    && option.getMax_options() == sizeOptions(option)) {
                try {
                    nextOption();
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }

        }

        String name = " 1 " + optionItem.getName() + "\n Offert";
        btnSupplement.setText(name);
        force_free = false;
    }

    /**
     * Main click on a top-level option. A new pick, free when allowance is left, replaces the
     * group's latest choice when the group is full; clicking a chosen item adds a unit up to
     * number_click and the group maximum, then removes it. Example: number_click 3 gives 1, 2, 3
     * units and the fourth click removes the option.
     */
    public void simpleClickOption(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option)
            throws BasicException {

        int found = -1;
        int number = 0;
        for (int i = 0; i < listChoiceSupplement.size(); i++) {

            if (listChoiceSupplement.get(i).getParent_supplement_id() == 0
                    && (listChoiceSupplement.get(i).getIdCarte() == -1
                    || listChoiceSupplement.get(i).getIdCarte() == 0)
                    && (listChoiceSupplement.get(i).getIdProduct() == -1
                    || listChoiceSupplement.get(i).getIdProduct() == 0)
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()) {

                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }

        if (found == -1) {

            boolean free = false;

            if (listChoiceSupplement.size() > 0 && option.getHas_options() == true
                    && option.getMax_options() == sizeOptions(option)) {
                deleteLastOption(option);
            }

            // Free only when the group or pool still has allowance and the item has a price.
            if (isOptionFreeable(option) == true && optionItem.getPrice_order() > 0) {
                listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(), null,
                        null, 1, option.getIsBold(), 0.0, -1, 1, option.isSeparate(), weight,
                        option.isMultiple_category(), option.isDisplay_free(), option.getiD(), false, option.getPrinter(),
                        option.getShift_option(), option.isDisplay_screen_sorti(), getColor(optionItem, option), optionItem, option.isNo_printable(), option.getName(), option.isPrint_black_background()));
                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);

                decrementOptionFree(option);
                free = true;
            } else {
                listChoiceSupplement.add(new OptionItemOrder(-1, -1, optionItem.getiD(), optionItem.getName(), null,
                        null, 1, option.getIsBold(), optionItem.getPrice_order(), -1, 0, option.isSeparate(),
                        weight, option.isMultiple_category(), option.isDisplay_free(), option.getiD(), false,
                        option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(), getColor(optionItem, option), optionItem, option.isNo_printable(), option.getName(), option.isPrint_black_background()));
                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
            }

            String name = " 1 " + optionItem.getName();
            if (this.popUpSpecial == false) {
                if (free == true) {

                    name = name + "\n Offert";
                } else {

                    name = name + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                }
            }

            btnSupplement.setText(name);

            if (free != true) {
                priceSell = priceSell + optionItem.getPrice_order();
            }

            buttonOptions.put(optionItem.getiD(), btnSupplement);

            button_close.setText("Ajouter \n   " + printPriceSell());

            if (btnSupplement.getStyleClass().contains("option_cell") == true) {
                btnSupplement.getStyleClass().remove("option_cell");
            }
            if (btnSupplement.getStyleClass().contains("option_cell_base") == true) {
                btnSupplement.getStyleClass().remove("option_cell_base");
            }
            if (btnSupplement.getStyleClass().contains(bg_cell) == true) {
                btnSupplement.getStyleClass().remove(bg_cell);
            }
            btnSupplement.setStyle("-fx-background-color: #f56123;");

            btnSupplement.getStyleClass().add("option_cell_selectionned");

            // When this pick fills the group the next group opens, at once or after sub-options
            // are confirmed through validSubOption.
            if (groupe_option == true && listChoiceSupplement.size() > 0 && option.getHas_options() == true
                    && option.getMax_options() == sizeOptions(option)) {
                this.next_option = true;
            } else {
                this.next_option = false;
            }

            // An item with sub-option groups shows them instead of advancing.
            if (optionItem.getGroupsSubSupplement() == null || optionItem.getGroupsSubSupplement().isEmpty() == true) {

                if (next_option == true) {
                    try {
                        nextOption();
                    } catch (BasicException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            } else {

                loadSubSupplement(optionItem);
            }

            sendSelectedOptionToDualScreen(optionItem);
        } else {

            // Items with sub-options, or at their click or group limit, are removed by the click
            // instead.
            if (number < option.getNumber_click() && number < option.getMax_options()) {

                if (optionItem.getGroupsSubSupplement() == null || optionItem.getGroupsSubSupplement().isEmpty() == true) {

                    boolean same_option = false;
                    boolean delete_last_option = false;
                    // same_option is true when the group's most recent choice is this item.
                    OptionItemOrder lastOption = lastOption(option.getiD());
                    if (lastOption != null
                            && lastOption.getSupplement() == listChoiceSupplement.get(found).getSupplement()
                            && lastOption.getIdProduct() == listChoiceSupplement.get(found).getIdProduct()
                            && lastOption.getIdCarte() == listChoiceSupplement.get(found).getIdCarte()) {
                        same_option = true;
                    }

                    if (listChoiceSupplement.size() > 0 && option.getHas_options() == true
                            && option.getMax_options() == sizeOptions(option)) {
                        delete_last_option = true;
                    }

                    // In a full group a further unit replaces the latest other choice; when this
                    // item is itself the latest, nothing changes.
                    if (same_option != true && delete_last_option == true) {
                        deleteLastOption(option);
                    }

                    if (!(same_option == true && delete_last_option == true)) {

                        boolean free = false;

                        int numberFree = listChoiceSupplement.get(found).getNumber_free();

                        if (isOptionFreeable(option) == true && optionItem.getPrice_order() > 0) {

                            numberFree = numberFree + 1;
                            listChoiceSupplement.get(found).setNumber_free(numberFree);
                            decrementOptionFree(option);
                            free = true;

                        }

                        number = number + 1;

                        listChoiceSupplement.get(found).setNumberOption(number);
                        String name = number + " " + optionItem.getName();
                        if (this.popUpSpecial == false) {
                            if (free == true) {

                                name = name + "\n Offert";
                            } else {

                                name = name + "\n"
                                        + Formats.CURRENCY.formatValue(optionItem.getPrice_order() * (number - numberFree));
                            }
                        }
                        btnSupplement.setText(name);

                        if (free != true) {
                            // Example: first unit free and stored at 0, second paid at 1.50: (2 −
                            // 1) × 1.50 = 1.50 is added. Other cases add one unit price.
                            if (number == 2 && listChoiceSupplement.get(found).getPrice() == 0) {
                                priceSell = priceSell + ((number - numberFree) * optionItem.getPrice_order());
                            } else {
                                priceSell = priceSell + optionItem.getPrice_order();
                            }

                            button_close.setText("Ajouter \n   " + printPriceSell());

                        }
                        // The stored price is the paid units times the unit price.
                        listChoiceSupplement.get(found).setPrice(optionItem.getPrice_order() * (number - numberFree));

                        if (groupe_option == true && listChoiceSupplement.size() > 0 && option.getHas_options() == true
                                && option.getMax_options() == sizeOptions(option)) {

                            try {
                                nextOption();
                            } catch (BasicException ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                    }

                } else {

                    deleteOption(btnSupplement, option, optionItem, found);
                }
            } else {

                deleteOption(btnSupplement, option, optionItem, found);
            }
        }
    }

    /**
     * Menu-product version of chooseFreeOption, keyed by course id, copy index and product id.
     * Nothing is recorded when the product is not chosen for that copy.
     */
    public void chooseFreeProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, ProductInfoExt product, CarteOrderInfo group_products) {
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : product.getIndex_sub_product() != 0 ? product.getIndex_sub_product() : -1;
        String name_group_products = group_products != null ? group_products.getName() : null;

        int found = -1;
        int number = 0;
        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == id_group_products
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == index_group_products) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }
        if (found == -1) {
            int foundProduct = -1;
            for (int i = 0; i < listProducts.size(); i++) {
                if (listProducts.get(i).getIdProduct() == product.getID() && listProducts.get(i).getIdCarte() == id_group_products && listProducts.get(i).getIndex_carte() == index_group_products) {
                    foundProduct = i;
                }
            }
            if (foundProduct != -1) {
                //on enregistre l'option 
                listChoiceSupplement.add(new OptionItemOrder(id_group_products, product.getID(), optionItem.getiD(), optionItem.getName(), product.getName(), name_group_products, 1, option.getIsBold(),
                        0.0, index_group_products, 1, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(),
                        true, option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(), getColor(optionItem, option), optionItem, option.isNo_printable(), option.getName(), option.isPrint_black_background()));
                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
                button_close.setText("Ajouter \n  " + printPriceSell());
                //on met a jour le boutton cliqué
                if (btnSupplement.getStyleClass().contains("option_cell")) {
                    btnSupplement.getStyleClass().remove("option_cell");
                }
                if (btnSupplement.getStyleClass().contains(bg_cell)) {
                    btnSupplement.getStyleClass().remove(bg_cell);
                }

                if (btnSupplement.getStyleClass().contains("option_cell_base")) {
                    btnSupplement.getStyleClass().remove("option_cell_base");
                }
                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");
            }

        } else {
            // l'option est deja choisie : on retire du prix la part payante
            if (number == 1) {
                if (listChoiceSupplement.get(found).getPrice() != 0.0) {
                    priceSell -= optionItem.getPrice_order();
                }
            } else {
                priceSell -= (number - listChoiceSupplement.get(found).getNumber_free()) * optionItem.getPrice_order();
            }
            listChoiceSupplement.get(found).setPrice(0.0);
            button_close.setText("Ajouter \n   " + printPriceSell());
            listChoiceSupplement.get(found).setNumberOption(1);
        }
        //on met a jour l'affichage du boutton 
        String name = " 1 " + optionItem.getName() + "\n Offert";

        btnSupplement.setText(name);
        force_free = false;

    }

    /**
     * Menu-product version of simpleClickOption without group maximum or auto-advance. Units rise
     * to number_click and the next click removes the option, returning its free units and
     * reassigning them through calculFreeAfterDeleteOptionPlat.
     */
    public void SimpleClickProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, ProductInfoExt product, CarteOrderInfo group_products) throws BasicException {
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : product.getIndex_sub_product() != 0 ? product.getIndex_sub_product() : -1;
        String name_group_products = group_products != null ? group_products.getName() : null;
        //on cherche l'existance 
        int found = -1;
        int number = 0;
        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == id_group_products
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == index_group_products) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }
        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == product.getID() && listProducts.get(i).getIdCarte() == id_group_products && listProducts.get(i).getIndex_carte() == index_group_products) {
                foundProduct = i;
            }
        }
        if (found == -1) {
            if (foundProduct != -1) {
                boolean free = false;
                if (isOptionFreeable(option) && (optionItem.getPrice_order() > 0.0)) {
                    listChoiceSupplement.add(new OptionItemOrder(id_group_products, product.getID(), optionItem.getiD(), optionItem.getName(), name_group_products, product.getName(), 1, option.getIsBold(),
                            0.0, index_group_products, 1, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(), false, option.getPrinter(), option.getShift_option(),
                            option.isDisplay_screen_sorti(), getColor(optionItem, option), optionItem, option.isNo_printable(), option.getName(), option.isPrint_black_background()));
                    decrementOptionFree(option);
                    free = true;
                } else {
                    listChoiceSupplement.add(new OptionItemOrder(id_group_products, product.getID(), optionItem.getiD(), optionItem.getName(), name_group_products, product.getName(), 1, option.getIsBold(),
                            optionItem.getPrice_order(), index_group_products, 0, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(), false, option.getPrinter(), option.getShift_option(),
                            option.isDisplay_screen_sorti(), getColor(optionItem, option), optionItem, option.isNo_printable(), option.getName(), option.isPrint_black_background()));
                }
                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
                String name = " 1 " + optionItem.getName();

                if (!free) {
                    name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                    priceSell += optionItem.getPrice_order();
                } else {
                    name += "\n Offert";
                }
                btnSupplement.setText(name);
                //on change le prix du ticket 
                button_close.setText("Ajouter \n   " + printPriceSell());
                //on met a jour le boutton cliqué
                if (btnSupplement.getStyleClass().contains("option_cell")) {
                    btnSupplement.getStyleClass().remove("option_cell");
                }
                if (btnSupplement.getStyleClass().contains(bg_cell)) {
                    btnSupplement.getStyleClass().remove(bg_cell);
                }

                if (btnSupplement.getStyleClass().contains("option_cell_base")) {
                    btnSupplement.getStyleClass().remove("option_cell_base");
                }
                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");
            }
        } else {
            //On cherche s'il reste des clicks pour cloturer le click s'il n'y en a pas on le retire 
            if (number < option.getNumber_click()) {
                // Units are added only while the product is chosen for this copy.
                if (foundProduct != -1) {
                     boolean free = false;
                int numberFree = listChoiceSupplement.get(found).getNumber_free();
                if (isOptionFreeable(option) && (optionItem.getPrice_order() > 0.0)) {

                    numberFree++;
                    listChoiceSupplement.get(found).setNumber_free(numberFree);
                    decrementOptionFree(option);
                    free = true;

                }
                //si on  a trouvé on incrémente le numéro
                number++;
                listChoiceSupplement.get(found).setNumberOption(number);
                //on met a  jour l'affichage du boutton 
                String name = (number) + " " + optionItem.getName();
                if (!free) {
                    name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                } else {
                    name += "\n Offert";
                }

                btnSupplement.setText(name);

                if (!free) {
                    // As in simpleClickOption, the multiplied form applies only when the stored
                    // price is zero on reaching two units.
                    if (number == 2) {
                        if (listChoiceSupplement.get(found).getPrice() == 0.0) {
                            priceSell += (number - numberFree) * optionItem.getPrice_order();
                        } else {
                            priceSell += optionItem.getPrice_order();
                        }
                    } else {
                        priceSell += optionItem.getPrice_order();
                    }
                }
                button_close.setText("Ajouter \n   " + printPriceSell());

                listChoiceSupplement.get(found).setPrice(optionItem.getPrice_order() * (number - numberFree));
                }
               
            } else {
                //on reset le boutton
                btnSupplement.getStyleClass().remove("option_cell_selectionned");

                if (optionItem.getColor() != null) {
                    String color_hex = getColor(optionItem.getColor());
                    btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                    btnSupplement.getStyleClass().add("option_cell_base");
                } else if (option.getColor() != null) {
                    String color_hex = getColor(option.getColor());
                    btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                    btnSupplement.getStyleClass().add("option_cell_base");
                } else {
                    if (AppLocal.bg_options.equals("black")) {
                        btnSupplement.setStyle("-fx-background-color: #000000;");
                    } else {
                        btnSupplement.setStyle("-fx-background-color: #ffffff;");
                    }

                    btnSupplement.getStyleClass().add("option_cell");
                }

                priceSell -= listChoiceSupplement.get(found).getPrice();
                //Si l'option est free on incremente le nombre de free 
                if (listChoiceSupplement.get(found).getNumber_free() > 0) {
                    int number_free_to_recuperate = listChoiceSupplement.get(found).getNumber_free();
                    incrementOptionFree(option, number_free_to_recuperate);
                    // A forced free unit was not taken from the allowance, so one of the returned
                    // units is taken back.
                    if (listChoiceSupplement.get(found).isForce_free()) {
                        decrementOptionFree(option);
                    }
                    listChoiceSupplement.remove(found);
                    //on recalcule les free apres la suppression de cette option 
                    calculFreeAfterDeleteOptionPlat(product, group_products, option);
                } else {
                    listChoiceSupplement.remove(found);
                }

                //on change le nom sur le boutton et l'ensemble principal
                button_close.setText("Ajouter \n   " + printPriceSell());

                String name = optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());

                btnSupplement.setText(name);
            
            }

        }
    }

    /**
     * Reassigns returned free units among the line's own options.
     */
    private void calculFreeAfterDelete(SupplementProduct option) throws BasicException {
        calculFreeAfterDelete(option, -1, -1, -1, option.isFree_able());
    }

    /**
     * Same for the options of a menu product, keyed by product, course id and copy index.
     */
    private void calculFreeAfterDeleteOptionPlat(ProductInfoExt item, CarteOrderInfo group_products, SupplementProduct option) throws BasicException {
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : -1;
        calculFreeAfterDelete(option, item.getID(), id_group_products, index_group_products, option.isFree_able());
    }

    /**
     * Reports whether the group of a choice gives free units; for a menu product its groups are
     * read again from the items data object. A group not found gives false.
     */
    private boolean isFree(OptionItemOrder supplement, int id_product) throws BasicException {
        List<SupplementProduct> optionsProduct;
        if (id_product != -1) {
            optionsProduct = dlItems.getSupplementsByProduct(id_product, false, true);
        } else {
            optionsProduct = options;
        }
        for (SupplementProduct option : optionsProduct) {
            if (option.getiD() == supplement.getId_groupe_option()) {
                return option.isFree_able();
            }
        }
        return false;
    }

    /**
     * Arms a free unit for the next option click.
     */
    public void forceFree() {
        force_free = true;
    }

    /**
     * Turns "r,g,b" into "#rrggbb", left-padding to six digits. Example: "0,0,255" gives "ff",
     * padded to "#0000ff". A part that is not a number, or fewer than three parts, makes it throw.
     */
    public String getColor(String color_option) {
        String[] tabColor = color_option.split(",");//r,g,b
        Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
        //get color hex from RGB
        String hex = Integer.toHexString(color.getRGB() & 0xffffff);

        if (hex.length() < 6) {
            int length = 6 - hex.length();
            for (int h = 0; h < length; h++) {
                hex = "0" + hex;
            }
        }
        hex = "#" + hex;
        return hex;
    }

    /**
     * Advances the shared cursor for loadOptionProduct: down the upper block, then right. In the
     * special layout the end of the upper block jumps to the first lower row, which fills the same
     * way; in the normal layout the caller handles the last cell.
     */
    private void nextStep_GridOption() {
        //On choisi le suivant
        if (firstPart) {
            if (row < maxLigne[index] - 1) {
                row++;
            } else if (column < numberColumns[index] - 1) {
                row = 0;
                column++;
            } else if (popUpSpecial) {
                row++;
                column = 0;
                firstPart = false;
            }

        } else {
            if (popUpSpecial) {
                if (row < numberRows[index] - 1) {
                    row++;
                } else if (column < numberColumns[index] - 1) {
                    row = maxLigne[index];
                    column++;
                }
            }
        }

    }

    /**
     * Copies current choices, quantity, price, discount and note into lineTmp and stores it at
     * indexLine, so totals and the customer display see the line being edited.
     */
    public void prepareLines() {
        //on met a jour la ligne selectionnée 
        lineTmp.setListSupplements(listChoiceSupplement);
        lineTmp.setListIngredients(listChoiceIngredient);
        lineTmp.setMultiply(multiply);
        lineTmp.setPrice(priceSell);
        lineTmp.setListProducts(listProducts);
        lineTmp.setDiscount(discountValue);
        lineTmp.setNote(noteValue);
        lineTmp.setLabelDiscount(labelDiscount);
        lineTmp.setType_discount(typeDiscount);

        listLinesTmp.set(indexLine, lineTmp);
    }

    /**
     * Total of all ticket lines including the order discount, as computed by TicketInfo.
     */
    public double getTotal() {
        return TicketInfo.computeTotal(listLinesTmp, typeDiscountOrder, discountOrder);
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    /**
     * "window" sends the whole order with its total; "window_drive" sends only the price of this
     * line.
     */
    private void displayScreen() {
        if (typeDisplay != null && typeDisplay.equals("window")) {
            prepareLines();
            AppLocal.displayDualScreen.sendOrder(null, listLinesTmp, printTotal(), type_order);
        } else if (typeDisplay != null && typeDisplay.equals("window_drive")) {
            AppLocal.displayDualScreen.setTotalProduct(printPriceSell());
        }
    }

    /**
     * Rebuilds the right column. "venteDetail" mode shows keyboard, cancel, discount/comment,
     * quantity and add; otherwise page and weight buttons are added too, and, except for delivery
     * orders, the later/type pane.
     */
    private void loadRightPane() {
        pane_button_right.getChildren().clear();
        pane_button_right.add(pane_right, 0, 0);
        pane_right.getChildren().clear();
        int row = 0;
        if (AppLocal.licence.equals("venteDetail")) {
            pane_right.add(btn_keyboard, 0, row++);
            pane_right.add(close_popUp, 0, row++);
            pane_right.add(pane_discout_comment, 0, row++);
            pane_right.add(pane_qtt, 0, row++);
            pane_right.add(button_close, 0, row++);
        } else {

            btn_light.setWrapText(true);
            btn_heavy.setWrapText(true);
            btn_later.setWrapText(true);
            btn_type_line.setWrapText(true);
            btn_light.setText("== \nLeger\n ==");
            btn_heavy.setText("== \nBeaucoup\n  ==");
            btn_later.setText(AppLocal.text_later);
            // The type button names the type the line would switch to.
            if (type_order.equals("Sur Place")) {
                btn_type_line.setText("EMPORTER");
            } else {
                btn_type_line.setText("Sur Place");
            }

            //apliquer une remise 
            pane_discout_comment.getChildren().clear();
            // Without permission the discount button is left out and the comment button takes the
            // full width.
            if (has_discount_permission) {
                pane_discout_comment.add(btn_discount, 0, 0);
                btn_comment.setPrefWidth(widthPane_right * (0.50));
                pane_discout_comment.add(btn_comment, 1, 0);

            } else {
                btn_comment.setPrefWidth(widthPane_right);
                pane_discout_comment.add(btn_comment, 0, 0);
            }
            pane_right.add(btn_keyboard, 0, row++);
            pane_right.add(close_popUp, 0, row++);
            pane_right.add(pane_next_prev, 0, row++);
            pane_right.add(pane_weight, 0, row++);
            pane_right.add(pane_discout_comment, 0, row++);
            pane_right.add(pane_qtt, 0, row++);

            if (type_order.equals("En Livraison")) {
                pane_right.add(button_close, 0, row);
            } else {
                pane_right.add(pane_tard, 0, row++);
                pane_right.add(button_close, 0, row++);
            }
        }

    }

    /**
     * The marker applies to the next option chosen, after which both buttons are reset.
     */
    public void makeLightWeight() {
        weight = "light";
        selectBtnWeight(btn_light);
        deselectBtnWeight(btn_heavy);
    }

    public void makeHeavyWeight() {
        weight = "heavy";
        selectBtnWeight(btn_heavy);
        deselectBtnWeight(btn_light);
    }

    /**
     * Swaps the blue class for the orange one, adding it once.
     */
    private void selectBtnWeight(Button btn) {
        if (btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().remove("bg-4a90e2");
        }
        if (!btn.getStyleClass().contains("bg-f56123")) {
            btn.getStyleClass().add("bg-f56123");

        }
    }

    private void deselectBtnWeight(Button btn) {
        if (btn.getStyleClass().contains("bg-f56123")) {
            btn.getStyleClass().remove("bg-f56123");
        }
        if (!btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().add("bg-4a90e2");
        }
    }

    /**
     * Free options left for a menu product in a course copy: its allowance minus free units
     * already used, with forced free units handed back.
     */
    private int getOptionFree(CarteOrderInfo famille, ProductInfoExt product) {
        int numberOptionFree = product.getOption_free();
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getIdProduct() == product.getID()
                    && optionItemOrder.getIdCarte() == famille.getId()
                    && optionItemOrder.getIndex_carte() == famille.getIndex_carte()) {
                numberOptionFree -= optionItemOrder.getNumber_free();
                if (optionItemOrder.isForce_free()) {
                    numberOptionFree++;
                }
            }
        }

        return numberOptionFree;
    }

    /**
     * Toggles serving time between "now" and "later"; null counts as "now".
     */
    public void changeTime() {
        if (time_served == null || time_served.equals("now")) {
            time_served = "later";
            selectBtnTard(btn_later);
        } else {
            time_served = "now";
            deselectBtnTard(btn_later);
        }
    }

    /**
     * Toggles the line type between the order's type and the other of "Sur Place" and "A
     * Emporter", then reprices. Example: on an "En Livraison" order the line switches to "Sur
     * Place".
     */
    public void changeType() {
        if (type_line != null && !type_line.equals(type_order)) {
            type_line = type_order;
            deselectBtnTard(btn_type_line);
        } else {

            if (type_order.equals("Sur Place")) {
                type_line = "A Emporter";
            } else {
                type_line = "Sur Place";
            }
            selectBtnTard(btn_type_line);
        }
        changePrice();
        button_close.setText("Ajouter \n   " + printPriceSell());

    }

    private void selectBtnTard(Button btn) {
        if (btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().remove("bg-4a90e2");
        }
        if (!btn.getStyleClass().contains("bg-f5ab35")) {
            btn.getStyleClass().add("bg-f5ab35");
        }
    }

    private void deselectBtnTard(Button btn) {
        if (btn.getStyleClass().contains("bg-f5ab35")) {
            btn.getStyleClass().remove("bg-f5ab35");
        }
        if (!btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().add("bg-4a90e2");
        }
    }

    /**
     * Only products with sizes or separate eat-in/take-away prices are repriced: the base price is
     * swapped while options and menu products stay.
     */
    private void changePrice() {
        if (product.isMany_size() || product.isDifferent_price()) {
            priceSell = priceSell - getOldPrice() + getPriceProduct();
        }
    }

    /**
     * Base price for the line's size and type; 0.0 when no size or type case matches.
     */
    private double getPriceProduct() {
        double priceProduct = 0.0;
        if (product.isMany_size()) {
            List<ProductSizeInfo> listSizes = new ArrayList<>();
            listSizes.addAll(product.getListSizes());
            ProductSizeInfo sizeTmp = null;
            for (ProductSizeInfo size : listSizes) {
                if (name_sizeProduct.equals(size.getName())) {
                    sizeTmp = size;
                }
            }
            if (product.isDifferent_price()) {
                if (sizeTmp != null) {
                    switch (type_line) {
                        case "Sur Place":
                            priceProduct = sizeTmp.getPrice_sp();
                            break;
                        case "A Emporter":
                            priceProduct = sizeTmp.getPrice_emp();
                            break;
                    }
                }
            } else {
                if (sizeTmp != null) {
                    priceProduct = sizeTmp.getPrice();
                }
            }
        } else {
            if (product.isDifferent_price()) {
                switch (type_line) {
                    case "Sur Place":
                        priceProduct = product.getPrice_sp();
                        break;
                    case "A Emporter":
                        priceProduct = product.getPrice_emp();
                        break;
                }
            }
        }

        return priceProduct;
    }

    // prix de base du produit : prix total moins les options et les produits choisis
    private double getOldPrice() {
        double priceProduct = 0.0;

        // Example: priceSell 15.00, options totalling 2.00 and one menu product at 1.00 give a
        // base of 12.00.
        for (OptionItemOrder supplement : listChoiceSupplement) {
            priceProduct += supplement.getPrice();
        }
        for (ProductTicket item : listProducts) {
            priceProduct += (item.getNumberProduct() * item.getPriceProduct());
        }
        return priceSell - priceProduct;
    }

    
  
    
    /**
     * Opens a group by index when it is ingredients or options; other types and missing indexes
     * only clear the grid and title.
     */
    private void loadFirstGroupeOption(int indexGroupeOption) {
        try {
            paneParentOption.getChildren().clear();
            titleGridOption.setText("");
            if (listButtonGOptions.get(indexGroupeOption) != null) {
                Button btnGroupeOption = listButtonGOptions.get(indexGroupeOption);
                String type = (String) btnGroupeOption.getProperties().get("type");
                if (type != null) {
                    switch (type) {
                        case "ingredients":
                            selectGroupeIngredient(btnGroupeOption);
                            break;
                        case "options":
                            selectGroupeOption(listGroupeOptions.get(indexGroupeOption), btnGroupeOption);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);            
        }
    }

    /**
     * Moving to another group page also opens the group in its first cell.
     */
    private void nextPageGroupeOption() {
        if (indexG < pagesGOptions - 1) {
            indexG++;
            if (listGroupeOptionByPage.containsKey(indexG)) {
                int indexResult = listGroupeOptionByPage.get(indexG);
                loadFirstGroupeOption(indexResult);
            }
            paneAllGOption.getChildren().clear();
            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        }
    }

    private void previousPageGroupeOption() {
        if (indexG > 0) {
            indexG--;
            int indexResult = listGroupeOptionByPage.get(indexG);
            loadFirstGroupeOption(indexResult);
            paneAllGOption.getChildren().clear();
            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        }
    }

    
    /**
     * Units chosen at top level among the group's items as returned by the sales data object.
     */
    private int sizeOptions(SupplementProduct option) {
        int size = 0;
        try {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD(), true, true);
            for (OptionItemOrder optionItem : listChoiceSupplement) {
                if (optionItem.getParent_supplement_id() == 0) {
                    for (SupplementItemInfo supplement : optionsItem) {
                        if (optionItem.getSupplement() == supplement.getiD()) {
                            size += optionItem.getNumberOption();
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
     * Opens the group after the current one, switching the group page when that group starts one.
     */
    private void nextOption() throws BasicException {
        indexGroupeOption++;
        if (listPageByGroupeOption.containsKey(indexGroupeOption)) {
            indexG = listPageByGroupeOption.get(indexGroupeOption);
            loadFirstGroupeOption(indexGroupeOption);
            paneAllGOption.getChildren().clear();
            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        } else {
            Button btnGroupeOption = listButtonGOptions.get(indexGroupeOption);            
            if (btnGroupeOption != null) {
                String type = (String) btnGroupeOption.getProperties().get("type");
                if (type != null) {
                    switch (type) {
                        case "ingredients":
                            selectGroupeIngredient(btnGroupeOption);
                            break;
                        case "options":
                            selectGroupeOption(listGroupeOptions.get(indexGroupeOption), btnGroupeOption);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Latest top-level choice of a group; new choices are appended, so the last match is the most
     * recent.
     */
    private OptionItemOrder lastOption(int group_option) {
        OptionItemOrder optionItem = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getParent_supplement_id() == 0 && optionItemOrder.getId_groupe_option() == group_option) { 
                optionItem = optionItemOrder;
            }
        }
        return optionItem;
    }

    /**
     * Takes one unit off the group's latest choice. When all its units are free, one returns to
     * the allowance and is reassigned; otherwise a paid unit comes off priceSell. A single unit
     * removes the choice, resets its button, returns its free units and deletes its sub-options.
     * Example: 3 units, 1 free, 2.00 each leave 2 units at 2.00 and priceSell 2.00 lower.
     */
    private void deleteLastOption(SupplementProduct option) throws BasicException {
        OptionItemOrder itemToDelete = lastOption(option.getiD());
        if (itemToDelete != null) {
            SupplementItemInfo optionItem = getSupplementById(itemToDelete.getSupplement(), option);
            if (itemToDelete.getNumberOption() > 1) {
                if (itemToDelete.getNumber_free() == itemToDelete.getNumberOption()) {
                    incrementOptionFree(option, 1);
                    if (itemToDelete.isForce_free()) {
                        decrementOptionFree(option);
                    }
                    calculFreeAfterDelete(option);
                    itemToDelete.setNumber_free(itemToDelete.getNumber_free() - 1);
                    itemToDelete.setNumberOption(itemToDelete.getNumberOption() - 1);
                } else {
                    itemToDelete.setNumberOption(itemToDelete.getNumberOption() - 1);
                    if (optionItem != null) {
                        String name = optionItem.getName();
                        if (!popUpSpecial) name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                        buttonOptions.get(itemToDelete.getSupplement()).setText(name);
                        priceSell = priceSell - optionItem.getPrice_order();
                        itemToDelete.setPrice(optionItem.getPrice_order() * (itemToDelete.getNumberOption() - itemToDelete.getNumber_free()));
                    }
                }
            } else {
                // buttonOptions must hold a button for this item; it is filled when an option is
                // chosen or drawn as selected.
                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().remove("option_cell_selectionned");
                if (optionItem != null && optionItem.getColor() != null) {
                    String color_hex = getColor(optionItem.getColor());
                    buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: " + color_hex + ";");
                    buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell_base");
                } else if (option.getColor() != null) {
                    String color_hex = getColor(option.getColor());
                    buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: " + color_hex + ";");
                    buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell_base");
                } else {
                    if (AppLocal.bg_options.equals("black")) {
                        buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #000000;");
                    } else {
                        buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #ffffff;");
                    }
                    buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell");
                }

                if (optionItem != null) {
                    String name = optionItem.getName();
                    if (!popUpSpecial) name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                    buttonOptions.get(itemToDelete.getSupplement()).setText(name);
                }
                buttonOptions.remove(itemToDelete.getSupplement());
                priceSell = priceSell - itemToDelete.getPrice();

                if (itemToDelete.getNumber_free() > 0) {
                    incrementOptionFree(option, itemToDelete.getNumber_free());
                    if (itemToDelete.isForce_free()) {
                        decrementOptionFree(option);
                    }

                    listChoiceSupplement.remove(itemToDelete);
                    calculFreeAfterDelete(option);
                } else {
                    listChoiceSupplement.remove(itemToDelete);
                }

                if (optionItem != null) {
                    deleteSubOptions(optionItem);
                }
                sendDeSelectedOptionToDualScreen(optionItem);
            }
        }
    }

    private SupplementItemInfo getSupplementById(int idSupplement, SupplementProduct option) {        
        for (SupplementItemInfo item : option.getItems()) {
            if (item.getiD() == idSupplement) {
                return item;
            }
        }
        return null;
    }

    /**
     * One product per course copy: the first click adds it with one unit and opens its options;
     * clicking the chosen product reopens its options; another product in the same copy is
     * ignored. The current product's comment is loaded into the note.
     */
    private void simpleClickProduct(GridPane paneParentOption_Product, Button btnItem, ProductInfoExt itemPlat, CarteOrderInfo group_products) {
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : -1;
        String name_group_products = group_products != null ? group_products.getName() : null;
        String name_sizeProduct = group_products != null ? group_products.getSizeCarte() : null;
        boolean itemExist = false;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdCarte() == id_group_products
                    && listProducts.get(i).getIndex_carte() == index_group_products) {
                itemExist = true;
            }
        }
        int index_product_item = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == itemPlat.getID()
                    && listProducts.get(i).getIdCarte() == id_group_products
                    && listProducts.get(i).getIndex_carte() == index_group_products) {
                index_product_item = i;
            }
        }
        if (!itemExist && index_product_item == -1) {
            btnItem.getStyleClass().remove("item_cell");
            btnItem.getStyleClass().remove(bg_cell);
            btnItem.getStyleClass().add("option_cell_selectionned");
            ProductTicket productTicket = new ProductTicket(id_group_products, name_group_products, itemPlat.getID(), itemPlat.getName(), 1, itemPlat.getPriceSell(),itemPlat.getPrinterID(),index_group_products,itemPlat.getPrinterLabel(),name_sizeProduct);
            listProducts.add(productTicket);
            currentProductTicket = productTicket;

            String name = "";
            if (itemPlat.getPriceSell() > 0) {
                name += " 1 " + itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
            } else {
                name += " 1 " + itemPlat.getName();
            }
            btnItem.setText(name);
            priceSell += itemPlat.getPriceSell();
            button_close.setText("Ajouter \n   " + printPriceSell());
            printName();
            try {
                loadOption(paneParentOption_Product, itemPlat, group_products);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        if (index_product_item != -1) {
            currentProductTicket = listProducts.get(index_product_item);
            try {
                loadOption(paneParentOption_Product, itemPlat, group_products);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        if (currentProductTicket != null && currentProductTicket.getComment() != null && !currentProductTicket.getComment().isEmpty()) {
            note.setText((currentProductTicket.getComment()));
        }

    }

    
    /**
     * Removes the product from its course copy together with its removals and options, taking its
     * own price and their prices off priceSell.
     */
    private void doubleClickProduct(GridPane paneParentOption_Product, Button btnItem, ProductInfoExt itemPlat, CarteOrderInfo group_products) {
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : -1;
        
        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == itemPlat.getID()
                    && listProducts.get(i).getIdCarte() == id_group_products
                    && listProducts.get(i).getIndex_carte() == index_group_products) {
                foundProduct = i;
            }
        }
        if (foundProduct != -1) {
            listProducts.remove(foundProduct);
            btnItem.getStyleClass().remove("option_cell_selectionned");
            btnItem.getStyleClass().add("item_cell");
            btnItem.getStyleClass().add(bg_cell);

            priceSell -= itemPlat.getPriceSell();
            button_close.setText("Ajouter \n   " + printPriceSell());
            String name = "";
            if (itemPlat.getPriceSell() > 0) {
                name += itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
            } else {
                name += itemPlat.getName();
            }
            btnItem.setText(name);
            // Removals are made on copies because removing from a list while a for-each loop walks
            // it throws ConcurrentModificationException; the copies then replace the contents.
            List<OptionItemOrder> listSupplement = new ArrayList<>();
            List<ItemOrderInfo> listIngredient = new ArrayList<>();
            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            boolean delete = false;
            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if (ingredient.getIdCarte() == id_group_products 
                        && ingredient.getIdProduct() == itemPlat.getID() 
                        && ingredient.getIndex_carte() == index_group_products) {
                    listIngredient.remove(ingredient);
                    delete = true;
                }
            }
            for (OptionItemOrder supplement : listChoiceSupplement) {
                if (supplement.getIdCarte() == id_group_products 
                        && supplement.getIdProduct() == itemPlat.getID()  
                        && supplement.getIndex_carte() == index_group_products) {
                    priceSell -= supplement.getPrice();
                    listSupplement.remove(supplement);
                    delete = true;
                }
            }
            if (delete) {
                button_close.setText("Ajouter \n   " + printPriceSell());
                listChoiceSupplement.clear();
                listChoiceSupplement.addAll(listSupplement);
                listChoiceIngredient.clear();
                listChoiceIngredient.addAll(listIngredient);
                try {
                    loadOption(paneParentOption_Product, itemPlat, group_products);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            printName();
        }

    }

    /**
     * The other overloads ignore their extra arguments.
     */
    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
    }

    /**
     * The item colour is preferred over the group colour; null when neither is set.
     */
    public String getColor(SupplementItemInfo option, SupplementProduct gOption) {
        if (option != null && option.getColor() != null) {
            return getColor(option.getColor());
        } else if (gOption.getColor() != null) {
            return getColor(gOption.getColor());
        }
        return null;
    }

    /**
     * Hands returned free units to other paid choices while allowance lasts. Pooled mode matches
     * any choice of a freeable group, otherwise same group, product, course and copy. Example: 1
     * free unit and a choice of 2 paid units at 3.00: unit price 1.50, one unit becomes free,
     * stored price 1.50, priceSell 1.50 lower.
     */
    private void calculFreeAfterDelete(SupplementProduct option, int id_product, int id_carte, int index_carte, boolean isFree) throws BasicException {
        if (isOptionFreeable(option)) {
            for (OptionItemOrder supplement : listChoiceSupplement) {
                if (isOptionFreeable(option)) {
                    if (((options_free_grouped && isFree(supplement, id_product)) || (supplement.getId_groupe_option() == option.getiD()
                            && supplement.getIdCarte() == id_carte 
                            && supplement.getIdProduct() == id_product 
                            && supplement.getIndex_carte() == index_carte))
                            && supplement.getNumber_free() < supplement.getNumberOption()
                            && supplement.getPrice() > 0) {
                        if ((supplement.getNumber_free() < supplement.getNumberOption()) && (supplement.getPrice() > 0)) {
                            // Units granted are the allowance left, capped at the choice's paid
                            // units.
                            int free_possible = options_free_grouped ? optionFreeGrouped : option.getOption_free() - option.getOption_free_tmp();
                            int free = free_possible > supplement.getNumberOption() - supplement.getNumber_free()
                                    ? supplement.getNumberOption() - supplement.getNumber_free() : free_possible;
                            double old_price = supplement.getPrice();
                            double price_option = supplement.getPrice() / (supplement.getNumberOption() - (supplement.getNumber_free()));
                            supplement.setNumber_free(supplement.getNumber_free() + free);
                            double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());
                            supplement.setPrice(price);
                            Button btnOption = buttonOptions.get(supplement.getSupplement());
                            if (btnOption != null) {
                                String name_option = supplement.getNumberOption() + " " + supplement.getNameSupplement().toUpperCase();
                                if (!popUpSpecial) {
                                    if (supplement.getPrice() == 0) {
                                        name_option += "\n Offert";
                                    } else {
                                        name_option += "\n" + Formats.CURRENCY.formatValue(supplement.getPrice());
                                    }
                                }
                                btnOption.setText(name_option);
                            }
                            priceSell = priceSell - old_price;
                            priceSell = priceSell + price;
                            button_close.setText("Ajouter \n   " + printPriceSell());
                            decrementOptionFree(option, free);
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }


    /**
     * Short codes mapped to labels: "sp" to "Sur Place", "emp" to "A Emporter", "lv" to "En
     * Livraison", plus two platform codes.
     */
    private void initTypesOrder() {
        types_order.put("sp", "Sur Place");
        types_order.put("emp", "A Emporter");
        types_order.put("lv", "En Livraison");
        types_order.put("uber", "Uber Eats");
        types_order.put("delivero", "Delivero");
    }

    /**
     * Per-group mode: free units used stay below the group allowance. Pooled mode: the group
     * allows free units and the pool is positive.
     */
    private boolean isOptionFreeable(SupplementProduct groupeOption) {
        if (!options_free_grouped) {
            return groupeOption.getOption_free() > groupeOption.getOption_free_tmp();
        } else {
            return groupeOption.isFree_able() && optionFreeGrouped > 0;
        }
    }

      /**
       * Uses one free unit: pool down, or group used count up.
       */
      private void decrementOptionFree(SupplementProduct groupOption) {
        decrementOptionFree(groupOption, 1);
    }

    /**
     * Returns free units: pool up, or group used count down.
     */
    private void incrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped) {
            optionFreeGrouped += number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() - number_free);
        }
    }

    private void decrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped) {
            optionFreeGrouped -= number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() + number_free);
        }
    }

    
    // Finds a top-level chosen option that is not attached to a menu product
    private OptionItemOrder existOption(SupplementItemInfo optionItem) {
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if ((optionItemOrder.getIdCarte() == -1 || optionItemOrder.getIdCarte() == 0)
                    && (optionItemOrder.getIdProduct() == -1 || optionItemOrder.getIdProduct() == 0)
                    && optionItemOrder.getSupplement() == optionItem.getiD() 
                    && optionItemOrder.getParent_supplement_id() == 0) {
                return optionItemOrder;
            }
        }
        return null;
    }

    
    // Finds a chosen sub-option of the given parent that is not attached to a menu product
    private OptionItemOrder existSubOption(SupplementItemInfo optionItem, int parent_supplement_id) {
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if ((optionItemOrder.getIdCarte() == -1 || optionItemOrder.getIdCarte() == 0)
                    && (optionItemOrder.getIdProduct() == -1 || optionItemOrder.getIdProduct() == 0)
                    && optionItemOrder.getSupplement() == optionItem.getiD() 
                    && optionItemOrder.getParent_supplement_id() != 0 
                    && optionItemOrder.getParent_supplement_id() == parent_supplement_id) {
                return optionItemOrder;
            }
        }
        return null;
    }

    /**
     * Restores the unselected look: item colour, else the given group colour, else plain black or
     * white by theme; the label becomes name and price.
     */
    private void deselectOption(String color_option, SupplementItemInfo optionItem, Button btnSupplement) {
        String name = "";
        if (btnSupplement.getStyleClass().contains("option_cell_selectionned")) {
            btnSupplement.getStyleClass().remove("option_cell_selectionned");
        }
        String color_hex = optionItem.getColor() != null ? getColor(optionItem.getColor())
                : color_option != null ? getColor(color_option) : null;
        if (color_hex != null) {
            btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
            if (!btnSupplement.getStyleClass().contains("option_cell_base")) {
                btnSupplement.getStyleClass().add("option_cell_base");
            }
        } else {
            if (AppLocal.bg_options.equals("black")) {
                btnSupplement.setStyle("-fx-background-color: #000000;");
            } else {
                btnSupplement.setStyle("-fx-background-color: #ffffff;");
            }
            if (!btnSupplement.getStyleClass().contains("option_cell")) {
                btnSupplement.getStyleClass().add("option_cell");
            }
        }
        name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
        btnSupplement.setText(name);
    }

    
    /**
     * Draws a chosen item and registers its button in buttonOptions. Priced items show the stored
     * price, or "Offert" when it is zero; items without price show the stored price.
     */
    private void selectOption(SupplementItemInfo optionItem, Button btnSupplement, OptionItemOrder optionOrder) {
        int number = optionOrder.getNumberOption();
        double price = optionOrder.getPrice();
        if (btnSupplement.getStyleClass().contains("option_cell")) {
            btnSupplement.getStyleClass().remove("option_cell");
        }
        if (btnSupplement.getStyleClass().contains("option_cell_base")) {
            btnSupplement.getStyleClass().remove("option_cell_base");
        }
        if (btnSupplement.getStyleClass().contains(bg_cell)) {
            btnSupplement.getStyleClass().remove(bg_cell);
        }
        btnSupplement.setStyle("-fx-background-color: #f56123;");
        btnSupplement.getStyleClass().add("option_cell_selectionned");
        String name = "";
        btnSupplement.getStyleClass().add(text_cell);
        buttonOptions.put(optionItem.getiD(), btnSupplement);

        if (number > 1) {
            name += number + " ";
        }
        if (optionItem.getPrice_order() > 0) {
            if (price > 0) {
                name = name + optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(price);
            } else {
                name = name + optionItem.getName() + "\n Offert";
            }
        } else {
            name = name + optionItem.getName()+ "\n" + Formats.CURRENCY.formatValue(price);
        }
        btnSupplement.setText(name);
    }

	/**
	 * Shared handler of the item buttons in the grouped layout; the button carries its group and
	 * item.
	 */
	private EventHandler mEventHandlerchooseOption = new EventHandler<MouseEvent>() {

		@Override
		public void handle(MouseEvent event) {

			ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
			if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
					&& mButtonSource.getOptionItem() != null) {
				try {

					if (force_free) {
						// force_free handling as in loadOption, comparing the allowance with
						// getOrderSupplement.
						if (mButtonSource.getmSupplementProduct().isFree_able()
								&& mButtonSource.getOptionItem().getPrice_order() > 0.0
								&& mButtonSource.getmSupplementProduct().getOption_free() > mButtonSource
										.getmSupplementProduct().getOrderSupplement()) {
							simpleClickOption(mButtonSource, mButtonSource.getOptionItem(),
									mButtonSource.getmSupplementProduct());
							force_free = false;
						} else

							chooseFreeOption(mButtonSource, mButtonSource.getOptionItem(),
									mButtonSource.getmSupplementProduct());
					} else {

						simpleClickOption(mButtonSource, mButtonSource.getOptionItem(),
								mButtonSource.getmSupplementProduct());

					}
				} catch (Exception ex) {

					LogToFile.log("severe", ex.getMessage(), ex);
				}
				printName();
			}
		}
	};

	/**
	 * set nodes into pane
	 */
	private void showItems(GridPane paneParent, List<Button> buttonsOptions) {

		// Uses the cell size set by setSizesNode; pages of 30 fill down each column.
		pane_switch_options.getChildren().clear();
		GridPane paneParentOptions = new GridPane();
		paneParentOptions.setPrefWidth(paneParent.getPrefWidth());
		paneParentOptions.setPrefHeight(paneParent.getPrefHeight() * 0.9);
		numberPageItemOption = (int) Math.ceil(buttonsOptions.size() / 30.);
		GridPane[] paneOptionItems = new GridPane[numberPageItemOption];

		for (int i = 0; i < numberPageItemOption; i++) {
			paneOptionItems[i] = new GridPane();
			paneOptionItems[i].setHgap(5);
			paneOptionItems[i].setVgap(5);

		}
		column = 0;
		row = 0;
		indexItemOption = 0;
		firstPart = true;

		for (Button btnSupplement : buttonsOptions) {

			if (row == numberRowItemOption - 1 && column == numberColumnItemOption - 1) {

				btnSupplement.setPrefHeight(heightButtonItemOption);
				btnSupplement.setPrefWidth(widthButtonItemOption);
				paneOptionItems[indexItemOption].add(btnSupplement, column, row);

				indexItemOption++;
				column = 0;
				row = 0;
				firstPart = true;
			} else {

				btnSupplement.setPrefHeight(heightButtonItemOption);
				btnSupplement.setPrefWidth(widthButtonItemOption);
				paneOptionItems[indexItemOption].add(btnSupplement, column, row);

				if (row < numberRowItemOption - 1) {
					row++;
				} else if (column < numberColumnItemOption - 1) {
					row = 0;
					column++;
				}

			}

		}
		if (indexItemOption < numberPageItemOption) {

			// remplir l'emplacement restant
			while (true) {
				if (numberRowItemOption >= row + 1) {
					if (numberColumnItemOption >= column + 1) {

						Button btn = new Button();
						btn.getStyleClass().add("option_cell");
						btn.getStyleClass().add(bg_cell);
						btn.setPrefHeight(heightButtonItemOption);
						btn.setPrefWidth(widthButtonItemOption);
						paneOptionItems[indexItemOption].add(btn, column, row);

						if (row < numberRowItemOption - 1) {
							row++;
						} else if (column < numberColumnItemOption - 1) {
							row = 0;
							column++;
						} else {
							break;
						}
					} else {
						break;
					}
				} else {
					break;
				}
			}
		}
		pagesOptions = 0;
		paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);

		if (buttonsOptions.size() > 30) {

			Button nextFamille = new Button();
			Button previuosFamille = new Button();
			Image imageNext = new Image(getClass().getResourceAsStream("/com/telvozo/images/1rightarrow.png"));
			nextFamille.setGraphic(new ImageView(imageNext));

			Image imagebPrevious = new Image(getClass().getResourceAsStream("/com/telvozo/images/1leftarrow.png"));
			previuosFamille.setGraphic(new ImageView(imagebPrevious));
			previuosFamille.setPrefHeight(pane_switch_options.getPrefHeight());
			nextFamille.setPrefHeight(pane_switch_options.getPrefHeight());
			nextFamille.setPrefWidth(widthButtonItemOption / 2 - (double) 4);
			previuosFamille.setPrefWidth(widthButtonItemOption / 2 - (double) 4);
			nextFamille.getStyleClass().add("option_cell");
			previuosFamille.getStyleClass().add("option_cell");
			nextFamille.getStyleClass().add(bg_cell);
			previuosFamille.getStyleClass().add(bg_cell);

			nextFamille.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {
					if (pagesOptions < numberPageItemOption - 1) {
						pagesOptions += 1;
						paneParentOptions.getChildren().clear();
						paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);

					}

				}
			});

			previuosFamille.setOnAction(new EventHandler<ActionEvent>() {

				@Override
				public void handle(ActionEvent event) {
					if (pagesOptions > 0) {
						pagesOptions -= 1;
						paneParentOptions.getChildren().clear();
						paneParentOptions.add(paneOptionItems[pagesOptions], 0, 0);
					}

				}
			});

			pane_switch_options.add(previuosFamille, 0, 0);
			pane_switch_options.add(nextFamille, 1, 0);

		}

		paneParent.add(paneParentOptions, 0, 0);
		paneParent.add(pane_switch_options, 0, 1);
	}

	/**
	 * Shows the sub-options of a chosen item and replaces the right column with the confirm
	 * button. Each sub-group's free usage count starts from zero every time the panel opens.
	 */
	private void loadSubSupplement(SupplementItemInfo optionItem) {
		currentParentOption = optionItem;
		int sizeTotal = 0;
		for (GroupSubSupplementInfo groupSubSupplementInfo : optionItem.getGroupsSubSupplement()) {
			sizeTotal += groupSubSupplementInfo.getSupplements().size();
		}
		if (sizeTotal > 0) {
			setSizesNode(paneParentOption.getPrefHeight() * 0.9);
			pane_button_right.getChildren().clear();
			pane_button_right.add(btn_sub_option, 0, 0);
			paneParentOption.getChildren().clear();
			buttonsSubOptions.clear();

			for (GroupSubSupplementInfo groupSubSupplementInfo : optionItem.getGroupsSubSupplement()) {
				groupSubSupplementInfo.setOption_free_tmp(0);
				for (SupplementItemInfo supplement : groupSubSupplementInfo.getSupplements()) {

					Image image = null;

					if (AppLocal.SHOW_IMAGE_OPTIONS) {
						image = mImagesUtils.getImageOption(supplement, AppLocal.refOptions, "_64px");
					}

					// create the graphic button
					ButtonBoxOption btnSupplement = new ButtonBoxOption(groupSubSupplementInfo, optionItem, supplement,
							widthButtonItemOption, heightButtonItemOption, image);
					btnSupplement.setWrapText(true);

					OptionItemOrder optionOrder = existSubOption(supplement, optionItem.getiD());
					if (optionOrder == null) {
						deselectOption(null, supplement, btnSupplement);
					} else {
						selectOption(supplement, btnSupplement, optionOrder);
					}

					// add action for triggering the button event
					btnSupplement.setOnAction(mEventHandlerchooseSubOption);
					buttonsSubOptions.add(btnSupplement);
				}

			}

			showItems(paneParentOption, buttonsSubOptions);
		}
	}

	/**
	 * Shared handler of the sub-option buttons.
	 */
	private EventHandler mEventHandlerchooseSubOption = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {

			ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
			if (mButtonSource != null && mButtonSource.getParentOption() != null
					&& mButtonSource.getOptionItem() != null) {
				try {

					chooseSubOption(mButtonSource.getGroupSubSupplementInfo(), mButtonSource,
							mButtonSource.getParentOption(), mButtonSource.getOptionItem());

				} catch (Exception ex) {

					LogToFile.log("severe", ex.getMessage(), ex);
				}
				printName();
			}
		}
	};

	/**
	 * Sub-option click with the same cycle as simpleClickOption per sub-group: new pick (replacing
	 * the parent's latest sub-option when the group is full), one more unit, or removal. A free
	 * pick uses a cloned item priced 0 so the shared item keeps its price.
	 */
	private void chooseSubOption(GroupSubSupplementInfo groupSubSupplementInfo, Button button_option,
			SupplementItemInfo parentOption, SupplementItemInfo optionItem) {

		OptionItemOrder exist_option = existSubOption(optionItem, parentOption.getiD());
		int number_free = 0;

		if (exist_option == null) {
			if (listChoiceSupplement.size() > 0) {
				if (groupSubSupplementInfo.isHas_limit_options()) {
					if (groupSubSupplementInfo.getMax_options() == sizeSubOptions(groupSubSupplementInfo,
							parentOption)) {
						deleteLastSubOption(groupSubSupplementInfo, parentOption);
					}
				}
			}

			SupplementItemInfo option = (SupplementItemInfo) optionItem.clone();
			if (isOptionFreeable(groupSubSupplementInfo) && optionItem.getPrice_order() > 0) {
				option.setPrice_order(0);
				decrementOptionFree(groupSubSupplementInfo, 1);
				// The button's "price" property becomes 0 for a free pick.
				button_option.getProperties().replace("price", 0d);
				number_free = 1;
			}

			OptionItemOrder optionItemOrder = new OptionItemOrder(-1, -1, null, null, 1, -1, number_free,
					option, parentOption.getiD(), -1);
			optionItemOrder.setIdGroupSubSupplementInfo(groupSubSupplementInfo.getId());
			listChoiceSupplement.add(optionItemOrder);
			priceSell += option.getPrice_order();
			button_close.setText("Ajouter \n   " + printPriceSell());
			selectOption(optionItem, button_option, optionItemOrder);

		} else if (exist_option.getNumberOption() < groupSubSupplementInfo.getNumber_click()
				&& exist_option.getNumberOption() < groupSubSupplementInfo.getMax_options()) {

			boolean same_option = false, delete_last_option = false;

			OptionItemOrder lastOption = lastSubOption(parentOption);
			if (lastOption != null) {
				if (lastOption.getSupplement() == exist_option.getSupplement()
						&& lastOption.getIdProduct() == exist_option.getIdProduct()
						&& lastOption.getIdCarte() == exist_option.getIdCarte()) {

					same_option = true;
				}
			}

			if (listChoiceSupplement.size() > 0) {
				if (groupSubSupplementInfo.isHas_limit_options()) {
					if (groupSubSupplementInfo.getMax_options() == sizeSubOptions(groupSubSupplementInfo,
							parentOption)) {
						delete_last_option = true;
					}
				}
			}

			if (!same_option && delete_last_option) {
				deleteLastSubOption(groupSubSupplementInfo, parentOption);
			}

			if (!same_option || !delete_last_option) {
				boolean free = false;

				int numberFree = exist_option.getNumber_free();

				if (isOptionFreeable(groupSubSupplementInfo) && optionItem.getPrice_order() > 0) {

					numberFree++;
					exist_option.setNumber_free(numberFree);
					decrementOptionFree(groupSubSupplementInfo, 1);

					free = true;
				}

				exist_option.setNumberOption(exist_option.getNumberOption() + 1);

				exist_option
						.setPrice(optionItem.getPrice_order() * (exist_option.getNumberOption() - numberFree));

				String name = "";

				if (exist_option.getNumberOption() > 1) {
					name += exist_option.getNumberOption() + " ";

				}
				if (optionItem.getPrice_order() > 0) {

					if (exist_option.getPrice() > 0) {
						name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(exist_option.getPrice());
					} else {
						name += optionItem.getName() + "\n Offert";
					}

				} else {
					name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(exist_option.getPrice());
				}

				button_option.setText(name);
				if (!free) {
					priceSell += optionItem.getPrice_order();
					button_close.setText("Ajouter \n   " + printPriceSell());
				}
			}

		} else {

			// Removal: free units go back, the button is reset and the stored price comes off
			// priceSell.
			if (exist_option.getNumber_free() > 0) {
				int number_free_to_recuperate = exist_option.getNumber_free();
				incrementOptionFree(groupSubSupplementInfo, number_free_to_recuperate);
			}
			deselectOption(null, optionItem, button_option);
			priceSell -= exist_option.getPrice();
			listChoiceSupplement.remove(exist_option);
			button_close.setText("Ajouter \n   " + printPriceSell());

		}
	}

	/**
	 * The list holds clones, so each original is found again by parent and sub-option id before it
	 * is removed.
	 */
	private void deleteOption(List<OptionItemOrder> supplements_to_delete, int parent_supplement_id) {
		for (OptionItemOrder option : supplements_to_delete) {

			OptionItemOrder option_to_delete = getSubOption(parent_supplement_id, option.getSupplement());
			if (option_to_delete != null) {
				priceSell -= option_to_delete.getPrice();
				listChoiceSupplement.remove(option_to_delete);
			}

		}
		button_close.setText("Ajouter \n   " + printPriceSell());
	}

	private void deleteSubOptions(SupplementItemInfo supplement) {
		deleteOption(getChosenSubOptions(supplement.getiD()), supplement.getiD());
	}

	/**
	 * Clones of all chosen sub-options of one parent.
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
			if (sub_supplement_id == optionItemOrder.getSupplement()) {

				if (parent_supplement_id == optionItemOrder.getParent_supplement_id()) {
					option = optionItemOrder;
					break;
				}

			}
		}

		return option;
	}

	/**
	 * Confirm button of the sub-option panel. Once limits pass the right column returns; the next
	 * group opens if the parent filled its group, otherwise the current group is redrawn to show
	 * updated labels.
	 */
	public void validSubOption() {
		if (checkSubOption()) {
			currentParentOption = null;
			pane_button_right.getChildren().clear();
			pane_button_right.add(pane_right, 0, 0);
			if (next_option) {

				try {
					nextOption();
				} catch (BasicException ex) {
					Logger.getLogger(PopUpOptionController.class.getName()).log(Level.SEVERE, null, ex);
				}
			} else {
				if (currentGrouOption != null) {

					try {
						loadGridOption(paneParentOption, currentGrouOption);
					} catch (BasicException ex) {
						Logger.getLogger(PopUpOptionController.class.getName()).log(Level.SEVERE, null, ex);
					}

				}
			}
		}
	}

	/**
	 * Removes an option choice entirely: button reset, price taken off, free units returned and
	 * reassigned, sub-options removed and the display told.
	 */
	private void deleteOption(Button btnSupplement, SupplementProduct option, SupplementItemInfo optionItem, int found)
			throws BasicException {

		btnSupplement.getStyleClass().remove("option_cell_selectionned");

		deselectOption(option.getColor(), optionItem, btnSupplement);

		priceSell -= listChoiceSupplement.get(found).getPrice();

		if (listChoiceSupplement.get(found).getNumber_free() > 0) {
			int number_free_to_recuperate = listChoiceSupplement.get(found).getNumber_free();
			incrementOptionFree(option, number_free_to_recuperate);
			if (listChoiceSupplement.get(found).isForce_free()) {
				decrementOptionFree(option);
			}
			listChoiceSupplement.remove(found);
			calculFreeAfterDelete(option);
		} else {
			listChoiceSupplement.remove(found);
		}
		button_close.setText("Ajouter \n   " + printPriceSell());
		String name = optionItem.getName();
		if (!popUpSpecial) {

			name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
		}
		btnSupplement.setText(name);

		deleteSubOptions(optionItem);
		sendDeSelectedOptionToDualScreen(optionItem);
	}

	/**
	 * Loads reductions as buttons a quarter of the option area wide and high, highlighting the one
	 * whose value, label and type match the line's current discount.
	 */
	private void loadReductions() {

		// get dimension
		double width_pane = AppVarUtils.getScreenDimension().getWidth() * 0.9 * 0.85;
		double height_pane = (AppVarUtils.getScreenDimension().getHeight() - 100) * 0.9;

		double width_discount = width_pane / number_column_dicount;
		double height_discount = height_pane / number_line_dicount;

		reductions = mReductionService.getReductions();
		reductions.forEach(reduction -> {
			ButtonBoxReduction button_reduction = new ButtonBoxReduction(reduction, width_discount, height_discount);

			if (discountValue == reduction.getReduction() && typeDiscount != null && labelDiscount != null
					&& reduction.getLabelDiscount().equals(labelDiscount)
					&& reduction.getType().equals(typeDiscount)) {
				selectButtonReduction(button_reduction);

			} else

				deselectButtonReduction(button_reduction);

			button_reduction.getStyleClass().add("text-size-16");
			button_reduction.setOnAction(mEventHandlerReductionAction);
			listButtonReductions.add(button_reduction);

		});

		showReductions(listButtonReductions);

	}

	/**
	 * Places 16 buttons per page row by row; page 0 goes into pane_reductions.
	 */
	private void showReductions(List<Button> items) {
		number_page_reduction = (int) Math
				.ceil((double) items.size() / (double) (number_line_dicount * number_column_dicount));
		list_reductions = new GridPane[number_page_reduction];
		for (int i = 0; i < number_page_reduction; i++) {
			list_reductions[i] = new GridPane();
			list_reductions[i].setVgap(5);
			list_reductions[i].setHgap(5);
			list_reductions[i].setAlignment(Pos.CENTER);
		}

		int index_reduction = 0;
		int column_reduction = 0;
		int row_reduction = 0;

		for (Button paneItem : items) {

			list_reductions[index_reduction].add(paneItem, column_reduction, row_reduction);

			if (column_reduction < number_column_dicount - 1) {
				column_reduction++;

			} else if (row_reduction < number_line_dicount - 1) {
				row_reduction++;
				column_reduction = 0;
			} else {

				index_reduction++;
				row_reduction = 0;
				column_reduction = 0;

			}

		}

		pane_reductions.getChildren().clear();
		if (number_page_reduction > 0) {
			page_reduction = 0;
			pane_reductions.add(list_reductions[page_reduction], 0, 0);

		}

	}

	/**
	 * The match is on value alone: a button whose value equals the current discount clears it; any
	 * other becomes the discount and the only highlighted button.
	 */
	private EventHandler mEventHandlerReductionAction = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {

			ButtonBoxReduction mButtonSource = (ButtonBoxReduction) event.getSource();
			if (mButtonSource != null && mButtonSource.getReduction() != null) {

				if (discountValue == mButtonSource.getReduction().getReduction()) {
					discountValue = 0;
					labelDiscount = null;
					typeDiscount = null;
					deselectButtonReduction(mButtonSource);

				} else {

					typeDiscount = mButtonSource.getReduction().getType();
					labelDiscount = mButtonSource.getReduction().getName();
					discountValue = mButtonSource.getReduction().getReduction();
					listButtonReductions.forEach(buttonReduction -> {
						deselectButtonReduction(buttonReduction);
					});
					selectButtonReduction(mButtonSource);
				}

			}
		}
	};

	/**
	 * Swaps the green highlight for the blue class, adding it once.
	 */
	private void deselectButtonReduction(Button button) {
		if (button.getStyleClass().contains("bg_green_4ECDC4")) {
			button.getStyleClass().remove("bg_green_4ECDC4");
		}
		if (!button.getStyleClass().contains("bg_blue_5abc9")) {
			button.getStyleClass().add("bg_blue_5abc9");

		}

	}

    private void selectButtonReduction(Button button) {
        if (button.getStyleClass().contains("bg_blue_5abc9")) {
            button.getStyleClass().remove("bg_blue_5abc9");
        }
        if (!button.getStyleClass().contains("bg_green_4ECDC4")) {
            button.getStyleClass().add("bg_green_4ECDC4");
        }
    }

    /**
     * Must run before showItems and loadGridIngredients place cells. Example: width 1468.8 and
     * height 500 give cells 244.8 by 100.
     */
    private void setSizesNode(double height) {
        //Definir la largeur et la longeur de la case de l'option
        this.numberColumnItemOption = 6;
        this.numberRowItemOption = 5;
        this.widthButtonItemOption = widthOptions / numberColumnItemOption;
        this.heightButtonItemOption = height / numberRowItemOption;
    }

    // Methode pour selectioner un ingredient
    private void selectIngredient(Button btnIngredient) {
        btnIngredient.getStyleClass().remove("ingredient_cell");
        btnIngredient.getStyleClass().add("option_cell_selectionned");
        // Buttons carrying an image view under "image_select_ingredient" show the selected mark
        // over 80% of their height and half their width.
        if (btnIngredient.getProperties().get("image_select_ingredient") != null) {
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setImage(image_ingredient_selected);
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setFitHeight(btnIngredient.getPrefHeight() * 0.8);
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setFitWidth(btnIngredient.getPrefWidth() * 0.5);
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setPreserveRatio(false);
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setSmooth(false);
        }
    }

    
    // Methode pour deselectioner un ingredient
    private void deselectIngredient(Button btnIngredient) {
        btnIngredient.getStyleClass().remove("option_cell_selectionned");
        btnIngredient.getStyleClass().add("ingredient_cell");
        if (btnIngredient.getProperties().get("image_select_ingredient") != null) {
            ((ImageView) btnIngredient.getProperties().get("image_select_ingredient")).setImage(null);
        }
    }

    // Methode pour choisir un ingredient
    private EventHandler mEventHandlerchooseIngredient = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getOptionItem() != null) {
                changeIngredient(mButtonSource, mButtonSource.getOptionItem());
            }
        }

    };

    // Methode pour ajouter button a la fin de la page des options.
    // Methode cest faite juste pour interchanger le button avec un button pour passer a la page suivante ou pour rivenir a la page precedente.
    private void addButtonTopaneOptions(int sizeOptions, int columnGOption, int maxGOption, double heightItem, double widthItem, Button mButton) {

        // At a page's last cell with more than 8 groups, the page buttons take that cell and the
        // group starts the next page.
        if (row == 1 && column == (columnGOption - 1)) {
            if (sizeOptions > maxGOption) {
                GridPane paneBtn = new GridPane();
                paneBtn.setPrefHeight((heightItem / 2) - 4);
                paneBtn.setPrefWidth((widthItem / 6));
                Button btnNext = new Button();
                Button btnPrevious = new Button();
                btnNext.getStyleClass().add("option_cell");
                btnPrevious.getStyleClass().add("option_cell");
                btnNext.getStyleClass().add(bg_cell);
                btnPrevious.getStyleClass().add(bg_cell);
                btnNext.setGraphic(new ImageView(imageNext));
                btnNext.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        nextPageGroupeOption();
                    }
                });
                btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        previousPageGroupeOption();
                    }
                });
                btnPrevious.setGraphic(new ImageView(imagebPrevious));
                btnNext.setPrefWidth((paneBtn.getPrefWidth() / 2));
                btnPrevious.setPrefWidth((paneBtn.getPrefWidth() / 2));
                btnNext.setPrefHeight((paneBtn.getPrefHeight()));
                btnPrevious.setPrefHeight((paneBtn.getPrefHeight()));
                paneBtn.add(btnPrevious, 0, 0);
                paneBtn.add(btnNext, 1, 0);
                panesGOptions[indexGO].add(paneBtn, column, row);
                indexGO++;
                column = 0;
                row = 0;
                mButton.setPrefHeight((heightItem / 2) - 4);
                mButton.setPrefWidth((widthItem / 6));
                // The group placed first on a page is recorded both ways for page jumps.
                if (column == 0 && row == 0) {
                    listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                    listPageByGroupeOption.put(indexGroupeOption, indexGO);
                }
                panesGOptions[indexGO].add(mButton, column, row);
                if (column < (columnGOption - 1)) {
                    column++;
                } else if (row < 1) {
                    row++;
                    column = 0;
                }
            } else {
                mButton.setPrefHeight((heightItem / 2) - 4);
                mButton.setPrefWidth((widthItem / 6));
                if (column == 0 && row == 0) {
                    listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                    listPageByGroupeOption.put(indexGroupeOption, indexGO);
                }
                panesGOptions[indexGO].add(mButton, column, row);
                indexGO++;
                column = 0;
                row = 0;
            }
        } else {
            mButton.setPrefHeight((heightItem / 2) - 4);
            mButton.setPrefWidth((widthItem / 6));
            if (column == 0 && row == 0) {
                listGroupeOptionByPage.put(indexGO, indexGroupeOption);
                listPageByGroupeOption.put(indexGroupeOption, indexGO);
            }
            panesGOptions[indexGO].add(mButton, column, row);

            if (column < (columnGOption - 1)) {
                column++;
            } else if (row < 1) {
                row++;
                column = 0;
            }
        }

    }

    /**
     * Handler of the ingredients group button.
     */
    private EventHandler mEventHandlershowIngredients = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            Button btnGIngredient = (Button) event.getSource();
            if (btnGIngredient != null) {
                try {
                    selectGroupeIngredient(btnGIngredient);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
        }
    };

    /**
     * Shows a sub-product's options with no course, so its choices use the sub-product index.
     */
    private EventHandler mEventHandlershowSubProductIngredients = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button btnSubProduct = (Button) event.getSource();
            if (btnSubProduct != null && btnSubProduct.getProperties().get("sub_product") != null) {
                try {
                    ProductInfoExt sub_product = (ProductInfoExt) btnSubProduct.getProperties().get("sub_product");
                    for (Button btnsOption : btnsOptions) {
                        btnsOption.setStyle("-fx-background-color: " + bg_color + ";");
                    }
                    titleGridOption.setText("");
                    loadOption(paneParentOption, sub_product, null);
                } catch (BasicException ex) {
                    Logger.getLogger(PopUpOptionController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    };

    /**
     * Clones get index 1, which keeps sub-product choices apart from the line's own (-1).
     */
    private void loadSubProduct(ProductInfoExt product) {
        subProducts = new ArrayList<ProductInfoExt>();
        for (ProductInfoExt sub_product : product.getSub_products()) {
            ProductInfoExt new_sub_product = (ProductInfoExt) sub_product.clone();
            new_sub_product.setIndex_sub_product(1);
            subProducts.add(new_sub_product);
        }        
    }

    /**
     * Only for display types starting with "window"; the line is prepared first so the display
     * sees current choices.
     */
    private void sendOptionsToDualScreen(SupplementProduct goption) {
        if (typeDisplay != null && typeDisplay.startsWith("window")) {
            prepareLines();
            AppLocal.displayDualScreen.loadInfoProduct(product, printTotal(), printPriceSell(), goption, options, listChoiceSupplement);
        }
    }

    private void sendSelectedOptionToDualScreen(SupplementItemInfo option) {
        if (typeDisplay != null && typeDisplay.startsWith("window")) {
            prepareLines();
            AppLocal.displayDualScreen.selectOption(option);
        }
    }

    private void sendDeSelectedOptionToDualScreen(SupplementItemInfo option) {
        if (typeDisplay != null && typeDisplay.startsWith("window")) {
            prepareLines();
            AppLocal.displayDualScreen.deselectOption(option);
        }
    }

    /**
     * Sub-groups keep their own used count, independent of the pooled mode.
     */
    private boolean isOptionFreeable(GroupSubSupplementInfo groupSubSupplementInfo) {
        return groupSubSupplementInfo.getOption_free() > groupSubSupplementInfo.getOption_free_tmp();
    }

    private void decrementOptionFree(GroupSubSupplementInfo groupSubSupplementInfo, int number_free) {
        groupSubSupplementInfo.setOption_free_tmp(groupSubSupplementInfo.getOption_free_tmp() + number_free);
    }

    
    private void incrementOptionFree(GroupSubSupplementInfo groupSubSupplementInfo, int number_free) {
        groupSubSupplementInfo.setOption_free_tmp(groupSubSupplementInfo.getOption_free_tmp() - number_free);
    }

    
    /**
     * true calls the sold-out service; false instead clears the temporary sold-out through the
     * service and the temporary flags. Then the sold-out and visibility flags follow the value and
     * the product is synchronised.
     */
    public void setSoldOut(boolean sold_out) {
        if (sold_out) {
            mItemService.setSoldOut(product.getID(), sold_out);
        } else {
            mItemService.setSoldOutTemporary(product.getID(), sold_out);
            product.setSold_out_temporary(sold_out);
            product.setHidden_ubereat_temporary(sold_out);
            product.setHidden_online_temporary(sold_out);
            product.setHidden_borne_temporary(sold_out);
        }
        product.setSold_out(sold_out);
        product.setHidden_platform(sold_out);
        product.setHidden_online(sold_out);
        product.setHidden_borne(sold_out);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, true, true);
    }

    
    private void setOn() {
        showOptions();
    }

    /**
     * Deactivated-product view. A master till shows the product switches and, when temporary, the
     * deactivated note; other tills show only a note. The right column is reduced to the close
     * button.
     */
    private void setOff() {
        grid_main.getChildren().clear();
        grid_main.add(pane_on_off_product, 0, 0);
        pane_on_off_product.getChildren().clear();
        if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
            pane_product_back.getChildren().clear();
            pane_on_off_product.add(pane_product_back, 0, 0);
            pane_on_off_product.add(pane_product, 0, 1);
            if (product.isSold_out_temporary()) {
                pane_on_off_product.add(pane_product_deactive, 0, 2);
            }
        } else {
            if (product.isSold_out_temporary()) {
                pane_on_off_product.add(pane_product_deactive, 0, 0);
            } else {
                label_product_sold_out.getStyleClass().add(text_cell);
                label_product_sold_out.setText("Produit désactivé");
                pane_on_off_product.add(pane_product, 0, 0);
            }
        }
        pane_name.getChildren().clear();
        pane_button_right.getChildren().clear();
        pane_button_right.add(pane_right, 0, 0);
        pane_right.getChildren().clear();
        pane_right.add(close_popUp, 0, 0);
        close_popUp.setText("Fermer");
    }

    /**
     * Main switch: turning it off turns off the other channels and shows the deactivated view;
     * turning it on restores them and the last view.
     */
    private EventHandler mEventHandlerClickSwitch = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (mSwitchButton.isState()) {
                mSwitchButton.setOff();
                if (mSwitchButtonBorne != null) {
                    mSwitchButtonBorne.setOff();
                }
                if (mSwitchButtonOnline != null) {
                    mSwitchButtonOnline.setOff();
                }
                if (mSwitchButtonPlatform != null) {
                    mSwitchButtonPlatform.setOff();
                }
                setOff();
                setSoldOut(true);
            } else {
                mSwitchButton.setOn();
                if (mSwitchButtonBorne != null) {
                    mSwitchButtonBorne.setOn();
                }
                if (mSwitchButtonOnline != null) {
                    mSwitchButtonOnline.setOn();
                }
                if (mSwitchButtonPlatform != null) {
                    mSwitchButtonPlatform.setOn();
                }
                setOn();
                setSoldOut(false);
            }
        }
    };

    /**
     * Both the switch and its inner button take the handler, so a click on either toggles.
     */
    private void initSwitchButton() {
        mSwitchButton.setOnMouseClicked(mEventHandlerClickSwitch);
        mSwitchButton.getButton().setOnMouseClicked(mEventHandlerClickSwitch);
    }

    /**
     * The online switch is added only when online orders and their tracking are enabled, the
     * platform switch when either platform module is on.
     */
    private void addPanesSwitch() {
        double width_switch = 70;
        mSwitchButton =  new SwitchButton(width_switch, width_switch * 0.5);
        initSwitchButton();
        pane_switch_product.add(mSwitchButton, 0, 0);
        
        // borne 
        mSwitchButtonBorne = new SwitchButton(width_switch, width_switch * 0.5);
        mSwitchButtonBorne.setOnMouseClicked(mEventHandlerClickSwitchBorne);
        mSwitchButtonBorne.getButton().setOnMouseClicked(mEventHandlerClickSwitchBorne);
        checkHiddenBorne();
        pane_switch_product_borne.add(mSwitchButtonBorne, 0, 0);
        
        // online
        if (AppLocal.ORDER_ONLINE_ENABLED && AppLocal.SUIVI_ONLINE_ORDER) {
            mSwitchButtonOnline = new SwitchButton(width_switch, width_switch * 0.5);
            mSwitchButtonOnline.setOnMouseClicked(mEventHandlerClickSwitchOnline);
            mSwitchButtonOnline.getButton().setOnMouseClicked(mEventHandlerClickSwitchOnline);
            checkHiddenOnline();
            pane_switch_product_online.add(mSwitchButtonOnline, 0, 0);
        }
        
        if (AppLocal.MODULE_UBER_EATS || AppLocal.MODULE_DELIVERO) {
            mSwitchButtonPlatform = new SwitchButton(width_switch, width_switch * 0.5);
            mSwitchButtonPlatform.setOnMouseClicked(mEventHandlerClickSwitchPlatform);
            mSwitchButtonPlatform.getButton().setOnMouseClicked(mEventHandlerClickSwitchPlatform);
            checkHiddenPlatform();
            pane_switch_product_platform.add(mSwitchButtonPlatform, 0, 0);
        }
        
        paneSwitchSoldOut_1 = new GridPane();
        paneSwitchSoldOut_1.setPrefHeight(heightOption * 0.25);
        paneSwitchSoldOut_1.setPrefWidth(widthOptions * 0.166);
        paneSwitchSoldOut_1.setAlignment(Pos.CENTER);
        paneSwitchSoldOut_2 = new GridPane();
        paneSwitchSoldOut_2.setPrefHeight(heightOption * 0.25);
        paneSwitchSoldOut_2.setPrefWidth(widthOptions * 0.166);
        paneSwitchSoldOut_2.setAlignment(Pos.CENTER);
        button_stock_produt = new Button("GESTION \n DE STOCK");
        button_stock_produt.setWrapText(true);
        button_stock_produt.setTextAlignment(TextAlignment.CENTER);
        button_stock_produt.setAlignment(Pos.CENTER);
        button_stock_produt.setOnAction(mEventHandlerClickSwitchProduct);
        button_stock_produt.getStyleClass().add(text_cell);
        button_stock_produt.getStyleClass().add("bg-20d84f");
        button_stock_produt.setPrefHeight(paneSwitchSoldOut_1.getPrefHeight() * 0.5);
        button_stock_produt.setPrefWidth(paneSwitchSoldOut_1.getPrefWidth() * 0.8);
        
        
        label_product_sold_out.getStyleClass().add(text_cell);
        label_on_off_borne.getStyleClass().add(text_cell);
        label_on_off_online.getStyleClass().add(text_cell);
        label_on_off_platform.getStyleClass().add(text_cell);
        label_product_deactive.getStyleClass().add(text_cell);
        label_product_sold_out.setText(product.getName());
        
        button_back.setGraphic(new ImageView(image_go_back));
        label_product_deactive.setTextAlignment(TextAlignment.CENTER);
    }

    private EventHandler mEventHandlerClickSwitchOnline = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (mSwitchButtonOnline.isState()) {
                mSwitchButtonOnline.setOff();
                setHiddenOnline(true);
            } else {
                mSwitchButtonOnline.setOn();
                setHiddenOnline(false);
            }
        }
    };

    /**
     * Hiding calls the permanent hide; showing clears the temporary hide too. The flag is then set
     * and the product synchronised.
     */
    public void setHiddenOnline(boolean hidden_online) {
        if (hidden_online) {
            mItemService.setHiddenOnline(product.getID(), hidden_online);
        } else {
            mItemService.setHiddenOnlineTemporary(product.getID(), hidden_online);
            product.setHidden_online_temporary(hidden_online);
        }
        product.setHidden_online(hidden_online);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, false, true);
    }

    
    private EventHandler mEventHandlerClickSwitchBorne = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (mSwitchButtonBorne.isState()) {
                mSwitchButtonBorne.setOff();
                setHiddenBorne(true);
            } else {
                mSwitchButtonBorne.setOn();
                setHiddenBorne(false);
            }
        }
    };

    public void setHiddenBorne(boolean hidden_borne) {
        if (hidden_borne) {
            mItemService.setHiddenBorne(product.getID(), hidden_borne);
        } else {
            mItemService.setHiddenBorneTemporary(product.getID(), hidden_borne);
            product.setHidden_borne_temporary(hidden_borne);
        }
        product.setHidden_borne(hidden_borne);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, true, false);
    }

    private EventHandler mEventHandlerClickSwitchPlatform = new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent event) {
            if (mSwitchButtonPlatform.isState()) {
                mSwitchButtonPlatform.setOff();
                setHiddenPlatform(true);
            } else {
                mSwitchButtonPlatform.setOn();
                setHiddenPlatform(false);
            }
        }
    };

    public void setHiddenPlatform(boolean hidden_platform) {
        if (hidden_platform) {
            mItemService.setHiddenPlatform(product.getID(), hidden_platform);
        } else {
            mItemService.setHiddenUberEatsTemporary(product.getID(), hidden_platform);
            product.setHidden_ubereat_temporary(hidden_platform);
        }
        product.setHidden_platform(hidden_platform);
        AppLocal.product_management = true;
        mItemService.uploadItemsPlatform(product.getID(), hidden_platform, false);
    }

    /**
     * A hidden product shows its switch off.
     */
    private void checkHiddenOnline() {
        if (product.isHidden_online()) {
            mSwitchButtonOnline.setOff();
        } else {
            mSwitchButtonOnline.setOn();
        }
    }

    private void checkHiddenBorne() {
        if (product.isHidden_borne()) {
            mSwitchButtonBorne.setOff();
        } else {
            mSwitchButtonBorne.setOn();
        }
    }

    private void checkHiddenPlatform() {
        if (product.isHidden_platform()) {
            mSwitchButtonPlatform.setOff();
        } else {
            mSwitchButtonPlatform.setOn();
        }
    }

    /**
     * Must exist before any grid builder attaches it; it is created only when the product has
     * option or course content.
     */
    private void intPaneFooterOptions() {
        pane_switch_options = new GridPane();
        pane_switch_options.setAlignment(Pos.CENTER_RIGHT);
        pane_switch_options.setVgap(2);
        pane_switch_options.setHgap(2);
        pane_switch_options.setPrefHeight(heightOption * 0.6 * 0.1);
        pane_switch_options.setPrefWidth(widthOptions);
    }

    /**
     * Temporary variants that set both the normal and the temporary flag before synchronising.
     */
    public void setHiddenOnlineTemporary(boolean hidden_online) {
        mItemService.setHiddenOnlineTemporary(product.getID(), hidden_online);
        product.setHidden_online(hidden_online);
        product.setHidden_online_temporary(hidden_online);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, false, true);
    }

    public void setHiddenBorneTemporary(boolean hidden_borne) {
        mItemService.setHiddenBorneTemporary(product.getID(), hidden_borne);
        product.setHidden_borne(hidden_borne);
        product.setHidden_borne_temporary(hidden_borne);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, true, false);
    }

    public void setHiddenPlatformTemporary(boolean hidden_ubereats) {
        mItemService.setHiddenUberEatsTemporary(product.getID(), hidden_ubereats);
        product.setHidden_platform(hidden_ubereats);
        product.setHidden_ubereat_temporary(hidden_ubereats);
        AppLocal.product_management = true;
        mItemService.uploadItemsUberEats();
    }

    /**
     * Temporary sold-out from its button: all switches off, then the deactivated view.
     */
    public void setSoldOutTemporary() {
        setSoldOutTemporary(true);
        mSwitchButton.setOff();
        if (mSwitchButtonBorne != null) {
            mSwitchButtonBorne.setOff();
        }
        if (mSwitchButtonOnline != null) {
            mSwitchButtonOnline.setOff();
        }
        if (mSwitchButtonPlatform != null) {
            mSwitchButtonPlatform.setOff();
        }
        setOff();
    }

    public void setSoldOutTemporary(boolean sold_out) {
        mItemService.setSoldOutTemporary(product.getID(), sold_out);
        product.setSold_out(sold_out);
        product.setHidden_platform(sold_out);
        product.setHidden_online(sold_out);
        product.setHidden_borne(sold_out);
        product.setSold_out_temporary(sold_out);
        product.setHidden_ubereat_temporary(sold_out);
        product.setHidden_online_temporary(sold_out);
        product.setHidden_borne_temporary(sold_out);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, true, true);

    }

    /**
     * Sold-out products open on the deactivated view.
     */
    private void checkSoldOut() {
        if (product.isSold_out()) {
            setOff();
            if (mSwitchButton != null) {
                mSwitchButton.setOff();
            }
        } else {
            if (mSwitchButton != null) {
                mSwitchButton.setOn();
            }
        }
    }

    /**
     * Stock view: back button, product switch, channel switches and temporary sold-out button,
     * with the right column reduced to the close button.
     */
    private EventHandler mEventHandlerClickSwitchProduct = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            grid_main.getChildren().clear();
            grid_main.add(pane_on_off_product, 0, 0);
            pane_on_off_product.getChildren().clear();
            pane_on_off_product.add(pane_product_back, 0, 0);
            pane_on_off_product.add(pane_product, 0, 1);
            pane_on_off_product.add(pane_on_off, 0, 2);
            pane_on_off_product.add(button_sold_out_temporary, 0, 3);

            pane_name.getChildren().clear();

            pane_button_right.getChildren().clear();
            pane_button_right.add(pane_right, 0, 0);
            pane_right.getChildren().clear();
            pane_right.add(close_popUp, 0, 0);
            close_popUp.setText("Fermer");

            pane_product_back.getChildren().clear();
            pane_product_back.add(button_back, 0, 0);
        }
    };

    /**
     * Leaves management views: restores the last view with force_load, rebuilds the right column
     * and restores the summary row. lastView must have been set by initializer.
     */
    public void showOptions() {
        System.out.println("+++++++ lastView : " + lastView);
        switch (lastView) {
            case "options":
                loadOptions(page);
                break;
            case "comments":
                loadComment(true);
                break;
            case "promo":
                loadPromo(true);
                break;
        }
        loadRightPane();
        close_popUp.setText("Annuler");
        pane_name.getChildren().clear();
        pane_name.add(pane_center_footer, 0, 0);
        pane_name.add(label_option, 1, 0);
    }

    public void loadComment() {
        loadComment(false);
    }

    public void loadPromo() {
        loadPromo(false);
    }

    /**
     * Units chosen under a parent within one sub-group.
     */
    private int sizeSubOptions(GroupSubSupplementInfo groupSubSupplementInfo, SupplementItemInfo parentOption) {
        int size = 0;
        try {
            for (OptionItemOrder optionItem : listChoiceSupplement) {
                if (optionItem.getParent_supplement_id() == parentOption.getiD()) {
                    for (SupplementItemInfo supplement : groupSubSupplementInfo.getSupplements()) {
                        if (optionItem.getSupplement() == supplement.getiD()) {
                            size += optionItem.getNumberOption();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return size;
    }

    private OptionItemOrder lastSubOption(SupplementItemInfo parentOption) {
        OptionItemOrder optionItem = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getParent_supplement_id() == parentOption.getiD()) {
                optionItem = optionItemOrder;
            }
        }
        return optionItem;
    }

    /**
     * Drops the parent's latest sub-option, returning its free units and resetting its button.
     */
    private void deleteLastSubOption(GroupSubSupplementInfo groupSubSupplementInfo, SupplementItemInfo parentOption) {
        OptionItemOrder old_option = lastSubOption(parentOption);
        if (old_option != null) {
            if (old_option.getNumber_free() > 0) {
                int number_free_to_recuperate = old_option.getNumber_free();
                incrementOptionFree(groupSubSupplementInfo, number_free_to_recuperate);
            }
            ButtonBoxOption button_option = getButtonSubOption(groupSubSupplementInfo, parentOption, old_option);
            if (button_option != null) {
                deselectOption(null, button_option.getOptionItem(), button_option);
            }

            priceSell -= old_option.getPrice();
            listChoiceSupplement.remove(old_option);
            button_close.setText("Ajouter \n   " + printPriceSell());
        }
    }

    private ButtonBoxOption getButtonSubOption(GroupSubSupplementInfo groupSubSupplementInfo, SupplementItemInfo parentOption, OptionItemOrder old_option) {
        for (Button buttonsSubOption : buttonsSubOptions) {
            if (buttonsSubOption instanceof ButtonBoxOption) {
                if (((ButtonBoxOption) buttonsSubOption).getOptionItem().getiD() == old_option.getSupplement()
                        && ((ButtonBoxOption) buttonsSubOption).getGroupSubSupplementInfo().getId() == groupSubSupplementInfo.getId()
                        && ((ButtonBoxOption) buttonsSubOption).getParentOption().getiD() == parentOption.getiD()) {
                    return (ButtonBoxOption) buttonsSubOption;
                }
            }
        }
        return null;
    }

    /**
     * With no sub-option panel open it returns true; otherwise it counts each limited sub-group's
     * units and shows a message when a limit fails.
     */
    private boolean checkSubOption() {
        if (currentParentOption != null) {
            valid = true;
            validMin = true;
            validMax = true;
            for (GroupSubSupplementInfo mGroupSubSupplementInfo : currentParentOption.getGroupsSubSupplement()) {
                if (mGroupSubSupplementInfo.isHas_limit_options()) {
                    int number = 0;
                    for (OptionItemOrder supplement : listChoiceSupplement) {
                        if (supplement.getParent_supplement_id() == currentParentOption.getiD() && supplement.getIdGroupSubSupplementInfo() == mGroupSubSupplementInfo.getId()) {
                            number += supplement.getNumberOption();
                        }
                    }
                    // the minimum is only required when the group offers enough supplements to reach it
                    if (number < mGroupSubSupplementInfo.getMin_options() && number < mGroupSubSupplementInfo.getSupplements().size()) {
                        valid = false;
                        validMin = false;
                    }
                    if (number > mGroupSubSupplementInfo.getMax_options()) {
                        valid = false;
                        validMax = false;
                    }
                }
            }
            if (!validMin && !validMax) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de prendre en consédiration le nombre minimum et maximum des option.", 1500,
                        NPosition.TOP_RIGHT);

            }
            if (!validMin && validMax) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de sélectionner le nombre minimum des options.", 1500,
                        NPosition.TOP_RIGHT);

            }
            if (validMin && !validMax) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum des options.", 1500,
                        NPosition.TOP_RIGHT);
            }
            return valid;
        }
        return true;
    }

    /**
     * Creates the keyboard once, a quarter of the screen in from the left and in the bottom
     * quarter. Example: 1920x1080 gives x 480, y 810, height 270. While shown, further calls do
     * nothing; its close button resets that. Needs the stage's scene.
     */
    public void loadKeyBoard() {
        try {
            if (!keyBoardLoaded) {
                keyBoardLoaded = true;
                if (popupKeyBoard == null) {
                    KeyboardPane kb = new KeyboardPane();
                    kb.setLayer(DefaultLayer.NUMBLOCK);
                    kb.addRobotHandler(new NativeAsciiRobotHandler());
                    kb.setOnKeyboardCloseButton(e -> {
                        popupKeyBoard.setVisible(false);
                        keyBoardLoaded = false;
                    });
                    kb.setLocale(Locale.forLanguageTag("en"));
                    kb.load();
                    popupKeyBoard = new KeyBoardPopup(kb);
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    double width = screenSize.getWidth();
                    double height = screenSize.getHeight();
                    popupKeyBoard.setX(width / 4);
                    popupKeyBoard.setY(height / 4 * 3);
                    popupKeyBoard.setHeight(height / 4);
                    popupKeyBoard.registerScene(stage.getScene());
                }
                popupKeyBoard.setVisible(true);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Course button: opens its page, updates button labels and enabled states, and highlights the
     * course.
     */
    private EventHandler mEventHandlerProductMenu = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button btnProductMenu = (Button) event.getSource();
            if (btnProductMenu != null && btnProductMenu.getProperties().get("page") != null) {
                try {
                    int page_tmp = (int) btnProductMenu.getProperties().get("page");
                    System.out.println("++++ page : " + page);
                    page = page_tmp;

                    grid_main.getChildren().clear();
                    grid_main.add(paneProductsMenu, 0, 0);
                    grid_main.add(panes[page], 0, 1);

                    next_btn.setText(nameNext[page]);
                    btn_previous.setText(namePrevious[page]);
                    System.out.println("+++++++++++++ numberPage : " + numberPage);
                    if (page == numberPage - 1) {
                        next_btn.setDisable(true);
                    } else {
                        next_btn.setDisable(false);
                    }
                    if (page == 0) {
                        btn_previous.setDisable(true);
                    } else {
                        btn_previous.setDisable(false);
                    }
                    selectProductMenu();
                    currentProductTicket = null;
                } catch (Exception ex) {
                    Logger.getLogger(PopUpOptionController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    };

    /**
     * Highlights in orange the course button whose page is shown and makes the others transparent.
     */
    private void selectProductMenu() {
        if (mapProductMenu != null) {
            for (Integer key : mapProductMenu.keySet()) {
                Button buttonProductMenu = mapProductMenu.get(key);
                if (buttonProductMenu != null) {
                    if (key != page) {
                        buttonProductMenu.setStyle("-fx-background-color: transparent;"
                                + "-fx-font-size: 14pt;");
                    } else {
                        buttonProductMenu.setStyle("-fx-background-color: #f56123;"
                                + "-fx-font-size: 14pt;");
                    }
                }
            }
        }
    }
}
