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

public class PopUpOptionController implements RootController {

	@FXML
	GridPane pane_weight, pane_next_prev;

	@FXML
	Label label_Pro;

	@FXML
	Button check_qtt;
	@FXML
	Label label_price, text_quantity;
	@FXML
	TextField quantity_label;
	
	@FXML
	GridPane pane_option, grid_main, pane_reductions, pane_qtt, pane_btnQtt;

	@FXML
	GridPane grid_comment;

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

	private boolean groupe_option;

	private double widthPane_right, heightPane_qtt;

	private Object result[];
	private List<Button> btnsOptions;

	private List<OptionItemOrder> listChoiceSupplement;
	private List<ItemOrderInfo> listChoiceIngredient;
	private List<ProductTicket> listProducts;

	private AppView m_App;
	private DataLogicSales dlSales;
	private DataLogicItems dlItems;
	private double multiply;
	private Stage stage;
	private List<SupplementProduct> options;
	private boolean force_free;
	private List<SupplementProduct> optionsDB;
	private ProductInfoExt product;
	private String unit;
	private int optionFreeGrouped;

	private List<SupplementItemInfo> ingredients;

	private List<CarteOrderInfo> platsDB;

	private List<CarteOrderInfo> plats;

	private double priceSell;
	private double discountValue;
	private String labelDiscount;
	private String noteValue;

	private boolean valid, validMax;
	private boolean validMin;
	private boolean validMaxPlat;

	private String lastView;

	private boolean callOptions;

	private Date pressedTime;
	private long timeClicked;

	private int maxLigne[];

	private double widthPopUp, heightPopUp, widthOptions, heightOption;

	private int column, row, index, indexFamille, indexItemOption, NumberTotalOption, numberPage, numberPageFamille;
	private double numberColumnFamille, numberRowFamille, widthButtonFamille, heightButtonFamille;
	private int numberPageItemOption;
	private double numberColumnItemOption, numberRowItemOption, widthButtonItemOption,
			heightButtonItemOption;
	private String namePrevious[], nameNext[];

	private int page, pageFamille;

	private GridPane[] panes;

	private double widthBtns[], heightBtns[];
	private int numberColumns[];
	private int numberRows[];

	private boolean firstPart;
	private int indexProducts[];
	private int pagesItems[];
	private int pagesGOptions, pagesOptions, indexJ, indexG;

	private boolean popUpSpecial;
	private int testColumn, valLine, valColumn;
	private int maxLigneSprecial;
	private Image imageNext, imagebPrevious;

	private Label titleGridOption;

	private GridPane paneAllGOption, paneParentOption;

	private GridPane[] panesGOptions;

	private String sizeProduct, name_sizeProduct;

	private List<TicketLineInfo> listLinesTmp;
	private TicketLineInfo lineTmp;
	private int indexLine;

	private double discountOrder;
	private String typeDiscountOrder, typeDisplay;

	private FilerUtils m_FilerUtils = null;

	private boolean has_discount_permission;

	private List<Node> buttonsRightPane;

	private String weight, type_line, time_served, type_order;

	private HashMap<Integer, Button> listButtonGOptions;
	private HashMap<Integer, SupplementProduct> listGroupeOptions;
	private int indexGroupeOption;

	private HashMap<Integer, Integer> listPageByGroupeOption;
	private HashMap<Integer, Integer> listGroupeOptionByPage;

	private HashMap<Integer, Button> buttonOptions;

	private String bg_cell, text_cell, bg_color, text_color;

	private HashMap<String, String> types_order = new HashMap<String, String>();

	private boolean options_free_grouped;

	private boolean next_option;

	private SupplementProduct currentGrouOption;

	private List<ReductionInfo> reductions;
	private List<Button> listButtonReductions;

	private ReductionService mReductionService;

	private int page_reduction;

	private GridPane[] list_reductions;

	private int number_page_reduction, number_line_dicount, number_column_dicount;

	private String typeDiscount;

	private ImagesUtils mImagesUtils;

	private Image image_ingredient_selected;

	private HashMap<Integer, SoftReference> refOptions;

	private List<ProductInfoExt> subProducts;

	private int indexGO = 0;
	private ItemService mItemService;
	private SwitchButton mSwitchButton;
	private SwitchButton mSwitchButtonOnline;
	private SwitchButton mSwitchButtonBorne;
	private SwitchButton mSwitchButtonPlatform;

	private double width_options;

	private String bg_dark_gray = "bg_dark_gray";
	private TicketService mTicketService;
	private boolean update_product;

	private double old_multiply;

	private GridPane pane_switch_options;
	private SwitchButton mSwitchButtonTemporary;
	private SwitchButton mSwitchButtonOnlineTemporary;
	private SwitchButton mSwitchButtonBorneTemporary;
	private SwitchButton mSwitchButtonPlatformTemporary;

	private GridPane paneSwitchSoldOut_1, paneSwitchButtonTemporary;

	private Image image_go_back;

	private GridPane paneSwitchSoldOut_2;

	private Button button_stock_produt;

	private final String SIZE_IMAGE_64 = "_64px";

	private boolean validMinPlat;

	private List<Button> buttonsSubOptions;

	private SupplementItemInfo currentParentOption;

	private KeyBoardPopup popupKeyBoard;

	private boolean keyBoardLoaded;

	private GridPane paneProductsMenu;

	private boolean product_menu;

	private final String NEXT = "Suivant";
	private final String PREVIOUS = "Precedent";

	private HashMap<Integer, Button> mapProductMenu;

	private ProductTicket currentProductTicket;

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
			if (AppLocal.SHOW_IMAGE_OPTIONS)
				this.refOptions = refOptions;
			initTypesOrder();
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
			if (time_served != null && time_served.equals("later"))
				selectBtnTard(btn_later);
			if (type_line != null && !type_line.equals(typeCommande))
				selectBtnTard(btn_type_line);
			type_order = typeCommande;
			width_options = AppVarUtils.getScreenDimension().getWidth() * 0.9;
			widthPane_right = width_options * 0.15;
			heightPane_qtt = ((AppVarUtils.getScreenDimension().getHeight() - 100) * 0.15);
			m_FilerUtils = FilerUtils.getInstance();
			buttonsRightPane = new ArrayList<>();
			listLinesTmp = lines;
			lineTmp = new TicketLineInfo();
			lineTmp.setNameProduct(product.getName());
			this.has_discount_permission = has_discount_permission;

			loadRightPane();
			this.indexLine = indexLine;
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
			dlSales = (DataLogicSales) this.m_App.getBean("com.telvozo.dao.DataLogicSales");
			dlItems = (DataLogicItems) this.m_App.getBean("com.telvozo.dao.DataLogicItems");
			dlSales.setDlItems(dlItems);
			ingredients = product.getIngredients();
			optionsDB = product.getSupplements();

			if ((product.getSub_products() != null && !product.getSub_products().isEmpty())) {
				loadSubProduct(product);
			}
			this.product = product;
			if (this.product != null) {
				options_free_grouped = this.product.isOptions_free_grouped();
				unit = this.product.getUnit();
				optionFreeGrouped = this.product.getOption_free();
				for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
					if (optionItemOrder.getIdProduct() == -1)
						optionFreeGrouped = optionFreeGrouped - optionItemOrder.getNumber_free();
				}
			} else {
				btn_discount.setDisable(true);
				unit = "piece";
			}

			if (unit != null && unit.equals("poids"))
				multiply = quantity * 1000;
			else
				multiply = quantity;
			old_multiply = multiply;
			if (!unit.equals("poids")) {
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
						for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
							if (option.getiD() == optionItemOrder.getId_groupe_option())
								option.setOption_free_tmp(option.getOption_free_tmp() + optionItemOrder.getNumber_free());
						}
						for (SupplementItemInfo item : optionsItem) {
							double price_option = item.getPriceOption(name_sizeProduct, type_order);
							if (product.isMany_size() && item.isMany_size() && price_option == -1)
								continue;
							else {
								item.setPrice_order(price_option);
								for (GroupSubSupplementInfo group_sub_item : item.getGroupsSubSupplement()) {
									for (SupplementItemInfo sub_item : group_sub_item.getSupplements()) {
										sub_item.setPrice_order(sub_item.getPriceOption(name_sizeProduct, type_order));
									}
								}
								optionsItemToAdd.add(item);
							}
						}
						option.setItems(optionsItemToAdd);
						options.add(option);
					}
				}
			}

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

			column = 0;
			row = 0;
			index = 0;

			if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
				addPanesSwitch();
				pane_reductions.setPrefHeight(heightPopUp * 0.8);
				grid_comment.setPrefHeight(heightPopUp * 0.8);
				pane_gestion_stock.add(paneSwitchSoldOut_2, 0, 0);
			} else {
				pane_reductions.setPrefHeight(heightPopUp);
				grid_comment.setPrefHeight(heightPopUp);
			}

			if (!AppLocal.licence.equals("venteDetail")) {
				if (!ingredients.isEmpty() || !options.isEmpty() || !plats.isEmpty()
						|| (subProducts != null && !subProducts.isEmpty())) {
					intPaneFooterOptions();
					if (!AppLocal.GROUPE_OPTION) {
						// load pages
						initGridOption();
						if (ingredients.size() > 0 || options.size() > 0) {
							loadOptionProduct();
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
				product_menu = ingredients.isEmpty() && options.isEmpty() && (subProducts == null||subProducts.isEmpty());
				if(paneProductsMenu != null && product_menu){
					grid_main.add(paneProductsMenu, 0, row++);
				}
				grid_main.add(panes[page], 0, row);
				selectProductMenu();
				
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
			checkSoldOut();
			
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

}
