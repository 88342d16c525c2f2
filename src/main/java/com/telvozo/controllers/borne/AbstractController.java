/*
 * Shared base for the kiosk's JavaFX controllers. It styles option and ingredient buttons, splits
 * buttons into paged GridPanes, fills product menu data on demand through the DAOs, loads images
 * from disk with per-id SoftReference caches, and appends lines to the shared
 * AppLocal.ticketBorne. Each button carries its sub-nodes and data in getProperties() under keys
 * such as "label", "paneMain", "footer_pane", "price" and "quantity", and the select, deselect and
 * price helpers read them from there. Sizing runs in a set order: loadImagesOptions may recompute
 * height_option or width_option, initNumberLinesItems turns those into columns and lines per page,
 * and rangeOption then fills pane_items. Subclasses must set dlSales, dlItems, m_FilerUtils and
 * the cache maps before calling the loaders, and must call init before using the price positions.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.IngredientItem;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItem;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;

import fr.brivevio.dorreria.dao.entities.TagInfo;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class AbstractController {

	/**
	 * Background colour of a selected option's main pane, taken from the configured kiosk colour.
	 */
	protected String color_hex = ColorUtils.getColor(AppLocal.color_borne);
	/**
	 * Text colour applied to a selected option's button and label.
	 */
	protected String text_color_borne_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
	/**
	 * Index into price_positions, from 0 to 2, set by init.
	 */
	protected int price_position;
	protected HashMap<Integer, Pos> price_positions;
	/**
	 * Buttons whose text and price panes reloadPriceOptions refreshes; it must be assigned before
	 * that call.
	 */
	protected List<Button> buttonItems;
	protected String color_backgound = "#FFFFFF";
	/**
	 * One GridPane per page, built again from scratch by each call to rangeOption or
	 * rangeSubOption.
	 */
	protected GridPane[] pane_items;
	protected int number_page_item;
	/**
	 * Upper limits on columns and lines per page; they are also the divisors in getMinWidthOption
	 * and getMinHeightOption.
	 */
	protected int MAX_LINE_OPTION, MAX_COLUMN_OPTION;
	protected DataLogicSales dlSales;
	protected DataLogicItems dlItems;
	/**
	 * Image caches keyed by product id; SoftReference lets the JVM reclaim images under memory
	 * pressure. The "Origins" maps are used by the overloads that load the original file without a
	 * size suffix.
	 */
	protected HashMap<Integer, SoftReference> refProducts, refProductsOrigins;
	/**
	 * Stays null until a subclass assigns it; every image loader calls it whenever the cache
	 * misses.
	 */
	protected FilerUtils m_FilerUtils = null;
	protected HashMap<Integer, SoftReference> refPlats, refPlatsOrigins;
	/**
	 * Image that selectButtonIngredient places over a chosen ingredient.
	 */
	protected Image image_ingredient_selected;
	protected HashMap<Integer, SoftReference> refOptions;
	protected ImagesUtils mImagesUtils;
	/**
	 * Columns per page, computed by initNumberLinesItems and capped at MAX_COLUMN_OPTION.
	 */
	protected int buttons_of_line_options;
	/**
	 * Lines per page; the type is double, but it always holds a whole number from Math.round.
	 */
	protected double max_lines_options;
	/**
	 * Arrow images loaded on first use and then reused by every previous or next button.
	 */
	protected Image imagePreviousItems, imageNextItems;
	protected int max_items;
	/**
	 * Size of one option button; loadImagesOptions may overwrite these from the measured image
	 * sizes.
	 */
	protected double height_option, width_option;
	/**
	 * ImageViews built by loadImagesOptions, keyed by supplement id.
	 */
	protected HashMap<Integer, ImageView> imagesViewCatalogOptions;
	/**
	 * rangeOption and rangeSubOption each declare a local index_item, so they never change this
	 * field.
	 */
	protected int index_item;
	/**
	 * Scaled image sizes measured in loadImagesOptions; getMax reads them to size the option
	 * buttons.
	 */
	protected List<Double> image_option_heights, image_goption_heights, image_option_width;
	protected HashMap<Integer, SoftReference> refIngredient;
	protected Image imagePreviousItemProducts, imageNextItemProducts;
	/**
	 * Compared with AppLocal.COLOR_FLESHE_PRODUCTS to choose the dark arrow images over the white
	 * ones.
	 */
	private String BLACK_COLOR = "Noir";
	/**
	 * Size suffixes are placed before the file extension; for example "pizza.png" with "_256px"
	 * becomes "pizza_256px.png".
	 */
	protected final String SIZE_IMAGE_512 = "_512px";
	private final String SIZE_IMAGE_256 = "_256px";
	private final String SIZE_IMAGE_128 = "_128px";
	private final String SIZE_IMAGE_64 = "_64px";
	protected final String DISCOUNT_TEXT_FILL_COLOR = "blue";
	protected HashMap<Integer, SoftReference> refTags;

	/**
	 * Must run before price_positions is read. A POSITION_PRICE that is not numeric makes parseInt
	 * throw NumberFormatException, and a number outside 0 to 2 has no entry in the map, so the
	 * lookup returns null.
	 */
	protected void init(){
		// A missing or empty setting falls back to 2, which maps to BOTTOM_RIGHT.
		price_position = AppLocal.POSITION_PRICE != null && !AppLocal.POSITION_PRICE.isEmpty() ? Integer.parseInt(AppLocal.POSITION_PRICE) : 2;
		//initilization of price position
		price_positions = new HashMap<>() ;
		price_positions.put(0, Pos.BOTTOM_LEFT);
		price_positions.put(1, Pos.BOTTOM_CENTER);
		price_positions.put(2, Pos.BOTTOM_RIGHT);
	}

	/**
	 * Restores the unselected look: white pane, black text, and an empty footer. Any property key
	 * that is absent is skipped.
	 */
	protected void deselectOption(Button btnOption){
		btnOption.setStyle("-fx-background-color:  transparent; -fx-text-fill: #000000;");

		if(btnOption.getProperties().get("paneMain") != null){
			((GridPane)btnOption.getProperties().get("paneMain")).setStyle("-fx-background-color: white; ; -fx-background-radius: 1em");
		}
		if(btnOption.getProperties().get("label") != null){
			((Label)btnOption.getProperties().get("label")).setStyle("-fx-font-size: 11pt; -fx-font-family : " +AppLocal.FONT_FAMILY_OPTIONS +"; -fx-text-fill: #000000;");
		}
		if(btnOption.getProperties().get("footer_pane") != null){
			GridPane footer_pane = (GridPane)btnOption.getProperties().get("footer_pane");
			// Clearing the footer takes away the quantity controls that selectOption puts there.
			footer_pane.getChildren().clear();
		}
	}
	/**
	 * Applies the kiosk colours to the button, its pane and its label, and shows the quantity
	 * controls in the footer.
	 */
	protected void selectOption(Button btnOption, boolean has_supplements){

		btnOption.setStyle("-fx-background-color:  transparent; -fx-text-fill: "+ text_color_borne_hex +";");

		if(btnOption.getProperties().get("paneMain") != null){
			((GridPane)btnOption.getProperties().get("paneMain")).setStyle("-fx-background-color: "+ color_hex +"; -fx-background-radius: 1em");
		}
		if(btnOption.getProperties().get("label") != null){
			((Label)btnOption.getProperties().get("label")).setStyle("-fx-font-size: 11pt; -fx-font-family : " +AppLocal.FONT_FAMILY_OPTIONS +"; -fx-text-fill: "+ text_color_borne_hex +";");
		}
		// The quantity controls are shown only when all four nodes are present on the button.
		if(btnOption.getProperties().get("footer_pane") != null && btnOption.getProperties().get("increaseQtt") != null && btnOption.getProperties().get("decreaseQtt") != null && btnOption.getProperties().get("labelQtt") != null){
			GridPane footer_pane = (GridPane)btnOption.getProperties().get("footer_pane");
			Button increaseQtt = (Button)btnOption.getProperties().get("increaseQtt");
			Button decreaseQtt = (Button)btnOption.getProperties().get("decreaseQtt");
			Label labelQtt = (Label)btnOption.getProperties().get("labelQtt");
			// Clearing first keeps the same node from being added twice, which JavaFX would
			// reject. The controls are then laid out as decrease, count, increase in columns 0 to
			// 2.
			footer_pane.getChildren().clear();
			footer_pane.add(decreaseQtt, 0, 0);
			footer_pane.add(labelQtt, 1, 0);
			footer_pane.add(increaseQtt, 2, 0);
		}
	}
			
	/**
	 * Fills pages in row-major order. The page shape comes from buttons_of_line_options and
	 * max_lines_options, so initNumberLinesItems must have run first.
	 */
	protected void rangeOption(List<Button> items, double height_button, double width_button, double height_bloc_option, double width_bloc_option){
		
		// Division is done in floating point because max_lines_options is a double. For example,
		// 10 items with 2 lines of 3 columns gives ceil(10/6.0) = 2 pages.
		number_page_item =(int) Math.ceil(items.size()/ (max_lines_options * buttons_of_line_options));
		
		System.out.println("++++++++++ number_page_item : "+ number_page_item);
		
		pane_items = new GridPane[number_page_item];
		for(int i = 0; i <  number_page_item; i++){
			pane_items[i]= new GridPane();
			pane_items[i].setVgap(10);
			pane_items[i].setHgap(10);
			pane_items[i].setAlignment(Pos.CENTER);
			pane_items[i].setStyle("-fx-background-color: "+ color_backgound + ";");
		}
		
		int index_item = 0, column_item = 0, row_item = 0;
		
		// With 3 columns and 2 lines, buttons 0 to 2 go in row 0, buttons 3 to 5 in row 1, and
		// button 6 starts page 1 at row 0, column 0.
		for (Button buttonItem : items) {
			pane_items[index_item].add(buttonItem, column_item, row_item);
			if(column_item < buttons_of_line_options -1){
				column_item++;
				continue;
			}else if(row_item < max_lines_options-1){
				row_item++;
				column_item = 0;
				continue;
			} else {
				// The last cell of a page is filled, so the position moves to the top-left of the
				// next page.
				index_item++;
				row_item =0;
				column_item = 0;
			}
		}
	}
			
	/**
	 * Works out its own page shape from the given block and button sizes instead of the fields.
	 * Each visual row is a separate GridPane holding its buttons in row 0, and each row pane sits
	 * in column 0 of a page. A row pane is added to its page only once it is full.
	 */
	protected void rangeSubOption(List<Button> items, double height_button, double width_button, double height_bloc_option, double width_bloc_option){
		
		double height_items = height_bloc_option;
		// The column count is truncated, then capped. For example, 900 / 200 = 4.5 gives 4.
		int buttons_of_line = (int) (width_bloc_option / width_button);
		buttons_of_line = buttons_of_line > MAX_COLUMN_OPTION ? MAX_COLUMN_OPTION : buttons_of_line;
		// Rounding rather than truncating counts a partial line once it passes half a button; for
		// example, 500 / 180 = 2.78 gives 3 lines.
		double max_lines = (int) Math.round(height_items / height_button );
		
		System.out.println("++++++++++ max_lines_options : "+ max_lines);
		System.out.println("++++++++++ buttons_of_line_options : "+ buttons_of_line);
		
		number_page_item =(int) Math.ceil(items.size() / (max_lines * buttons_of_line));
		
		System.out.println("++++++++++ number_page_item : "+ number_page_item);
		
		pane_items = new GridPane[number_page_item];
		for(int i = 0; i <  number_page_item; i++){
			pane_items[i]= new GridPane();
			pane_items[i].setVgap(2);
			pane_items[i].setHgap(2);
			pane_items[i].setAlignment(Pos.CENTER);
			pane_items[i].setStyle("-fx-background-color: "+ color_backgound + ";");
		}
		
		int index_item = 0, column_item = 0, row_item = 0;
		
		// Row pane that collects buttons until it holds buttons_of_line buttons.
		GridPane pane_line_items = getPaneLineItem();
		
		for (Button buttonItem : items) {
			pane_line_items.add(buttonItem, column_item, 0);
			if(column_item < buttons_of_line -1){
				column_item++;
				continue;
			}else {
				// The row is full, so it is placed on the current page at row_item.
				pane_items[index_item].add(pane_line_items, 0, row_item);
			}
			
			if(row_item < max_lines-1){
				row_item++;
				column_item = 0;
				// Starts a new empty row pane for the next line on the same page.
				pane_line_items = getPaneLineItem();
				continue;
			} else {
				// The page is full, so the next row starts page index_item + 1 at row 0.
				index_item++;
				row_item =0;
				column_item = 0;
				pane_line_items = getPaneLineItem();
			}
		}
		
		//check for the last
		if(pane_line_items.getChildren().size() > 0){
			pane_items[index_item].add(pane_line_items, 0, row_item);
		}
		
	}
			
	/**
	 * New row container using the same gaps and background as the pages, so rows blend into their
	 * page.
	 */
	protected GridPane getPaneLineItem(){
		GridPane pane_line_items = new GridPane();
		pane_line_items.setVgap(2);
		pane_line_items.setHgap(2);
		pane_line_items.setAlignment(Pos.CENTER);
		pane_line_items.setStyle("-fx-background-color: "+ color_backgound + ";");
		return pane_line_items;
	}
			
	/**
	 * Spaces are first turned into commas, so both spaces and commas split the words. The first
	 * word gets an "s" and the words are joined with spaces. For example, "menu du jour" becomes
	 * "menus du jour"; an empty name gives "s".
	 */
	private String getNewName(String name_option){
		String[] name_texts = name_option.replace(" ",",").split(",");
		if( name_texts.length > 0){
			String concat = name_texts[0].concat("s");
			name_texts[0] = concat;
		}
		String name = String.join(" ", name_texts);
		return name;
	}
			
	/**
	 * Returns 0 for an empty list. A null element throws when it is unboxed.
	 */
	protected double getMax(List<Double> heights){
		if(heights.size() > 0){
			double max = heights.get(0);
			for (Double image_height : heights) {
				if(max < image_height){
					max = image_height;
				}
			}
			return max;
		}
		return 0;
	}
			
	/**
	 * Rewrites each button's text from its "name" property, in upper case. When options are free,
	 * every price pane is emptied and no price is shown. Otherwise a non-zero price is shown in
	 * the price pane and is also appended to the text on a new line. Buttons without a "name"
	 * property, or without a "price" property in the second branch, are left unchanged.
	 */
	protected void reloadPriceOptions(boolean isOptionFreeable){
		if(isOptionFreeable){
			buttonItems.forEach(buttonItem -> {
				if(buttonItem.getProperties().get("name") != null){
					String name = (String) buttonItem.getProperties().get("name");
					Integer number_option = (Integer) buttonItem.getProperties().get("quantity");
					if(buttonItem.getProperties().get("label") != null){
						((Label)buttonItem.getProperties().get("label")).setText(name.toUpperCase());
					}else {
						buttonItem.setText(name.toUpperCase());
					}
					if(buttonItem.getProperties().get("labelQtt") != null){
						((Label)buttonItem.getProperties().get("labelQtt")).setText(String.valueOf(number_option));
					}
					if(buttonItem.getProperties().get("panePrice") != null){
						((GridPane)buttonItem.getProperties().get("panePrice")).getChildren().clear();
					}
				}
			});
			
		} else {

			buttonItems.forEach(buttonItem -> {
				if(buttonItem.getProperties().get("name") != null && buttonItem.getProperties().get("price") != null){
					// The cast unboxes the property, so it must be stored as a Double; an Integer
					// would throw ClassCastException.
					double price = (double) buttonItem.getProperties().get("price");
					String name = (String) buttonItem.getProperties().get("name");
					Integer number_option = (Integer) buttonItem.getProperties().get("quantity");
					// Only an exact zero hides the price.
					if(price != 0) {
						if(buttonItem.getProperties().get("panePrice") != null && buttonItem.getProperties().get("labelPrice") != null){
							GridPane panePrice =  (GridPane) buttonItem.getProperties().get("panePrice");
							Label labelPrice = (Label) buttonItem.getProperties().get("labelPrice");
							panePrice.getChildren().clear();
							panePrice.add(labelPrice, 0, 0);
						}
						
						// For example, name "Frites" and price 1.5 give "Frites\n+" followed by
						// the currency-formatted 1.5, all upper-cased below.
						name = name +"\n+"+ Formats.CURRENCY.formatValue(price);
						
					} else {
						if(buttonItem.getProperties().get("panePrice") != null){
							((GridPane) buttonItem.getProperties().get("panePrice")).getChildren().clear();
						}
					}
					if(buttonItem.getProperties().get("label") != null){
						((Label)buttonItem.getProperties().get("label")).setText(name.toUpperCase());
					}else {
						buttonItem.setText(name.toUpperCase());
					}
					if(buttonItem.getProperties().get("labelQtt") != null){
						((Label)buttonItem.getProperties().get("labelQtt")).setText(String.valueOf(number_option));
					}
				}
			});
		}
		
	}
	/**
	 * Linear scan that returns the position in the ticket's line list, not the line's index_line,
	 * of the first line for this dessert id, or -1 if there is none.
	 */
	protected int indice_line_dessert(int id_dessert){
		int found = -1;
		int index = 0;
		for (TicketLineInfo line: AppLocal.ticketBorne.getLines()) {
			if(line.getId_dessert() == id_dessert){
				found = index;
				break;
			}
			index++;
		}
		return found;
	}
			
	/**
	 * Whole values such as 2.0 use the integer format; values such as 1.5 use the decimal format.
	 */
	protected String printMultiplity(double multiply){
		if(multiply == Math.round(multiply)){
			return Formats.INT.formatValue(multiply);
		}else {
			return Formats.DOUBLE.formatValue(multiply);
		}
	}

	/**
	 * Fills the product's lists in place, each only when it is null or empty, so repeated calls do
	 * not reload data that is already present. An empty result from the DAO leaves the list empty,
	 * so it is queried again on the next call. Sub-products are rebuilt on every call.
	 */
	protected void loadInfoProduct(ProductInfoExt product, boolean calculOptionFree, List<OptionItemOrder> listChoiceSupplement) throws BasicException{
		if(product.getIngredients() == null || product.getIngredients().isEmpty()){
			List<SupplementItemInfo> ingredients = dlSales.getIngredientsByProductsPop(product.getID());
			product.setIngredients(ingredients);
		}
		
		if(product.getSupplements() == null || product.getSupplements().isEmpty()){
			List<SupplementProduct> supplementsDB = dlItems.getSupplementsByProduct(product.getID(),true,false,true);
			List<SupplementProduct> supplements = new ArrayList<>();

			for (SupplementProduct supplement : supplementsDB) {
				// Groups whose item list comes back empty are dropped from the product.
				List<SupplementItemInfo> optionsItem = dlItems.getSuppelementsItemBorne(supplement.getiD(), supplement.isOrder_name());
				if(optionsItem.size() > 0){

					//check options and assign that option free remaing
					if(calculOptionFree){
						for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
							if(supplement.getiD() == optionItemOrder.getId_groupe_option()){
								supplement.setOption_free_tmp(supplement.getOption_free_tmp() + optionItemOrder.getNumber_free());
							}
						}
					}
					
					supplement.setItems(optionsItem);
					supplements.add(supplement);
				}
				
			}
			product.setSupplements(supplements);
			

		}
		if(product.isMenu()){
			if(product.getCartes() == null || product.getCartes().isEmpty()){
				
				
				// A menu's cartes are loaded first, and then each carte's products.
				List<CarteOrderInfo> platsDB = dlSales.getCartesByItem(product.getID());
				
				for (CarteOrderInfo plat : platsDB) {
					plat.setItems(dlSales.getProductsByPlat(plat.getId(), true));
				}
				
				List<CarteOrderInfo> plats= new ArrayList<>();
				// Each carte is expanded into number_carte clones with index_carte 1 to n, and a
				// carte with a count of 0 produces none. The numeric suffix is added only when n >
				// 1; for example, "Boisson" twice gives "Boisson 1" and "Boisson 2".
				for (CarteOrderInfo carteDB : platsDB) {
					for(int i=0; i< carteDB.getNumber_carte(); i++){
						CarteOrderInfo carte = (CarteOrderInfo) carteDB.clone();
						carte.setIndex_carte(i+1);
						if(carteDB.getNumber_carte() > 1){
							carte.setName(carteDB.getName() + " " + (i+1));
						}
						// Copies without any items are not added to the menu.
						if(carte.getItems().size() > 0){
							plats.add(carte);
						}
					}
				}
				
				product.setCartes(plats); 
				
				
			}
			
		}
		
		if(product.getSub_products() != null && !product.getSub_products().isEmpty()){
			List<ProductInfoExt> subProducts = new ArrayList<>();
			for (ProductInfoExt sub_product : product.getSub_products()) {
				
				// Ingredients are set on the original before it is cloned, so the clone is made
				// from a sub-product that already holds them.
				if(sub_product.getIngredients() == null || sub_product.getIngredients().isEmpty()){
					List<SupplementItemInfo> ingredients = dlSales.getIngredientsByProductsPop(sub_product.getID());
					sub_product.setIngredients(ingredients);
				}
				// Each sub-product is replaced by a clone with index_sub_product set to 1.
				ProductInfoExt new_sub_product = (ProductInfoExt) sub_product.clone();
				new_sub_product.setIndex_sub_product(1);
				subProducts.add(new_sub_product);
			}
			product.setSub_products(subProducts);
		}
	}
			
	/**
	 * Looks up the image in this order: the cached SoftReference, the resized file under
	 * images/products/, the original file, and finally the bundled default image. A new image is
	 * cached only when the id is absent from the map or mapped to null.
	 */
	private Image getImageProduct(int id_product, String path, HashMap<Integer, SoftReference> refItems, String resized_path){
		Image image_product = null;
		File image = null;

		// Both checks are needed because the map may contain the key with a null value.
		if(refItems.containsKey(id_product) && refItems.get(id_product) != null){
			image_product = (Image) refItems.get(id_product).get();
		}

		if(image_product == null){

			if(resized_path != null) {
				image = m_FilerUtils.getFileFullPath("images/products/" + resized_path);
			}
			// Falls back to the original file when no resized file was given or it does not exist
			// on disk.
			if((image == null || !image.exists()) && path != null){
				image = m_FilerUtils.getFileFullPath("images/products/" + path);
			}

			if(image != null && image.exists()){
				image_product = new Image(image.toURI().toString());
			}
			if(image_product == null){
				// The bundled default is used when neither file exists, so this overload returns
				// an image whenever the resource loads.
				image_product = new Image(getClass().getResourceAsStream("/com/telvozo/images/default_image_item.png"));
			}
			if(image_product != null){
				if(!refItems.containsKey(id_product)){
					refItems.put(id_product, new SoftReference<>(image_product));
				}else if(refItems.get(id_product) ==  null){
					refItems.replace(id_product, new SoftReference(image_product));
				}
			}
		}
		return image_product;
	}
			
	/**
	 * Uses the refProducts cache.
	 */
	protected Image getImageProduct(ProductInfoExt product, String size){
		return getImageProduct(product, size, refProducts);
	}
			
	protected Image getImageItemPlat(ProductInfoExt product, String size){
		String resized_path = null;
		if(product.getPath() != null && !product.getPath().isEmpty()){
			// The regex removes the last dot and everything after it, leaving the name, while
			// substring keeps the text after the last dot. For example, "img/burger.jpg" with
			// "_256px" becomes "img/burger_256px.jpg".
			String name = product.getPath().replaceFirst("[.][^.]+$", "");
			String ext = product.getPath().substring(product.getPath().lastIndexOf(".") + 1);
			resized_path = name+ size +"." + ext;
		}
		return getImageProduct(product.getID(), product.getPath(),refPlats, resized_path);
	}

	/**
	 * Same as the ProductInfoExt overload, but takes the id and path directly; it uses the
	 * refPlats cache.
	 */
	protected Image getImageItemPlat(int id_product, String path, String size){
		String resized_path = null;
		if(path != null && !path.isEmpty()){
			String name = path.replaceFirst("[.][^.]+$", "");
			String ext = path.substring(path.lastIndexOf(".") + 1);
			resized_path = name+ size +"." + ext;
		}
		return getImageProduct(id_product, path,refPlats, resized_path);
	}

	/**
	 * Reorders listChoiceSupplement in place through sortOptions, so the caller's list changes. It
	 * then looks up the tax, builds the line, sets the dessert, additional-sale, promo and loyalty
	 * fields, numbers the line, and appends it to AppLocal.ticketBorne. getTaxById must return a
	 * tax, because its rate is read while the line is built.
	 */
	protected void addTicketLine(ProductInfoExt product, double price, List<OptionItemOrder> listChoiceSupplement, List<ItemOrderInfo> listChoiceIngredient, List<ProductTicket> listProducts,boolean dessert, ProductSizeInfo mProductSizeInfo, String time_served, int quantity_product, boolean additional_sale, boolean promo_product, int index_line_parent) throws BasicException {
		
		sortOptions(product, listChoiceSupplement);

		TaxInfo tax = dlSales.getTaxById(product.getTaxCategoryID());

		// All three size fields stay null when the product has no size.
		String label_size_product = mProductSizeInfo != null ? mProductSizeInfo.getLabel_size() : null;
		String name_size_product = mProductSizeInfo != null ? mProductSizeInfo.getName() : null;
		String alias_size = mProductSizeInfo != null ? mProductSizeInfo.getDescription() : null;

		TicketLineInfo line = new TicketLineInfo(product, quantity_product, price, tax, listChoiceIngredient, listChoiceSupplement, product.isMenu(), tax.getRate(), listProducts,label_size_product, name_size_product, 0.0, null, false, null, null, time_served, -1);
		// The product's sell price is kept apart from the price argument passed to the
		// constructor.
		line.setPrice_product(product.getPriceSell()); //initialization of original price
		if(dessert){
			line.setId_dessert(product.getID());
		}
		// An additional-sale line records its parent line, which indice_line_additional_sale
		// matches on later.
		if(additional_sale){
			line.setId_additional_sale(product.getID());
			line.setIndex_line_parent(index_line_parent);
		}
		
		line.setPromo_basket(promo_product);

		// A loyalty-points product gets a fixed-sum discount equal to getPriceProduct(), so the
		// points pay for the line.
		if(product.isUse_points()){
			line.setPoints_loyalty(product.getPrice_point());
			line.setType_discount("somme");
			line.setDiscount(line.getPriceProduct());
			line.setLabelDiscount("Carte de fidélité");
		}
		// The ticket line shows the 256px variant and falls back to the original file or the
		// default image.
		line.setImage_product(getImageProduct(product, SIZE_IMAGE_256));

		// The new number follows the last line's index_line rather than the line count. For
		// example, if the last line has index_line 7, the new line gets 8 even after earlier lines
		// were removed; an empty ticket starts at 1.
		int index_last_line = AppLocal.ticketBorne.getLinesCount() > 0 ? AppLocal.ticketBorne.getLinesCount() -1 : -1;
		int index_line = index_last_line >= 0 ? AppLocal.ticketBorne.getLine(index_last_line).getIndex_line() : 0;
		index_line = index_line +1;

		line.setIndex_line(index_line);
		line.setValid_caisse(product.isValid_caisse());
		line.setAlias_size(alias_size);
		
		System.out.println("++++++++++++++++++++++++++++++++++++++++++++ is valid caisse  "+ line.isValid_caisse());
		
		AppLocal.ticketBorne.addLine(line);
	}

	/**
	 * Rebuilds the list in this order. First come the group options (idProduct -1, no parent),
	 * ordered by the product's supplement groups, each followed by clones of its sub-supplements.
	 * Then come the entries with a product id. Group options whose group is not among the
	 * product's supplements are not kept. getSupplements() must be non-null.
	 */
	protected void sortOptions(ProductInfoExt oProduct, List<OptionItemOrder> listSupplements){
		List<OptionItemOrder> optionsLine = new ArrayList<>();
		List<OptionItemOrder> optionsItems = new ArrayList<>();
		List<OptionItemOrder> subSupplements= new ArrayList<>();

		//clone the ask option items
		for (OptionItemOrder supplement : listSupplements) {
			// Sub-supplements are cloned, and only the clones are attached after their parents
			// below.
			if(supplement.getParent_supplement_id() != 0){
				subSupplements.add((OptionItemOrder) supplement.clone());
			}
		}
		for (OptionItemOrder optionItemOrder : listSupplements) {
			if(optionItemOrder.getIdProduct() != -1){
				optionsItems.add(optionItemOrder);
			}
		}

		List<SupplementProduct> allOptions = oProduct.getSupplements();
		int j=0;
		for (SupplementProduct option : allOptions) {
			for (OptionItemOrder supplement : listSupplements) {
				if( option.getiD() == supplement.getId_groupe_option() && supplement.getIdProduct() == -1 && supplement.getParent_supplement_id() == 0 ){
					supplement.setOrder_option(j);
					j++;
					optionsLine.add(supplement);
					//search for sub supplement
					for (OptionItemOrder subSupplement : subSupplements) {
						// A sub-supplement is linked to its parent through the parent's supplement
						// value, not its group id.
						if(subSupplement.getParent_supplement_id() == supplement.getSupplement()){
							subSupplement.setOrder_option(j);
							j++;
							optionsLine.add(subSupplement);
						}
					}
				}
			}
		}

		//assign order_option
		for (OptionItemOrder optionItemOrder : optionsLine) {
			// This pass continues the counter, so the final order_option values start at the size
			// of optionsLine and keep the same relative order. For example, three entries numbered
			// 0, 1, 2 end up as 3, 4, 5.
			optionItemOrder.setOrder_option(j);
			j++;
		}
		listSupplements.clear();
		listSupplements.addAll(optionsLine);
		listSupplements.addAll(optionsItems);
	}

	/**
	 * Returns the list position of the first line that matches both the additional-sale product
	 * and its parent line, or -1 if there is none.
	 */
	protected int indice_line_additional_sale(int id_additional_sale, int index_line_parent){
		int found = -1;
		int index = 0;
		for (TicketLineInfo line: AppLocal.ticketBorne.getLines()) {
			if(line.getId_additional_sale() == id_additional_sale && line.getIndex_line_parent() == index_line_parent){
				found =index;
				break;
			}
			index++;
		}
		return found;
	}

	/**
	 * Adds the normal cell and black-text style classes, removes "text-white", and clears the
	 * selection image.
	 */
	protected void deselectButtonIngredient(SupplementItemInfo ingredient, Button btnIngredient) {
		btnIngredient.getStyleClass().add("cell_borne");

		if(btnIngredient.getProperties().get("label") != null){
			((Label)btnIngredient.getProperties().get("label")).getStyleClass().add("text-black");
		}
		if(btnIngredient.getStyleClass().contains("text-white")){
			btnIngredient.getStyleClass().remove("text-white");
		}
		if(btnIngredient.getProperties().get("image_select_ingredient") != null){
			((ImageView)btnIngredient.getProperties().get("image_select_ingredient")).setImage(null);
		}
	}

	/**
	 * Shows the selection image over the ingredient. On a horizontal kiosk it is fitted to 48%
	 * (0.6 × 0.8) of the button's preferred height, for example 96 for a height of 200; otherwise
	 * it is fitted to 60% of the preferred width. AppLocal.type_borne must be non-null here.
	 */
	protected void selectButtonIngredient(SupplementItemInfo ingredient, Button btnIngredient) {

		if(btnIngredient.getProperties().get("image_select_ingredient") != null){
			((ImageView)btnIngredient.getProperties().get("image_select_ingredient")).setImage(image_ingredient_selected);
			if(AppLocal.type_borne.equals("horizontal")){
				((ImageView)btnIngredient.getProperties().get("image_select_ingredient")).setFitHeight(btnIngredient.getPrefHeight() * 0.6 * 0.8);
			}else {
				((ImageView)btnIngredient.getProperties().get("image_select_ingredient")).setFitWidth(btnIngredient.getPrefWidth() * 0.6);
			}
			((ImageView)btnIngredient.getProperties().get("image_select_ingredient")).setPreserveRatio(true);
			((ImageView)btnIngredient.getProperties().get("image_select_ingredient")).setSmooth(true);
			((ImageView)btnIngredient.getProperties().get("image_select_ingredient")).setCache(true);
		}
	}

	/**
	 * Derives the resized path the same way as the product images, then loads from
	 * images/supplements/.
	 */
	protected Image getImageOption(SupplementItemInfo option, String size){
		String resized_path = null;
		if(option.getPath() != null && !option.getPath().isEmpty()){
			String name = option.getPath().replaceFirst("[.][^.]+$", "");
			String ext = option.getPath().substring(option.getPath().lastIndexOf(".") + 1);
			resized_path = name + size +"." + ext;
		}
		return getImageOption(option.getiD(), option.getPath(),resized_path);
	}

	/**
	 * Same lookup order as the product images (cache, resized file, original file, default), using
	 * the refOptions cache.
	 */
	protected Image getImageOption(int id_option, String path, String resized_path){
		Image image_option = null;

		if(refOptions.containsKey(id_option) && refOptions.get(id_option) != null){
			image_option = (Image) refOptions.get(id_option).get();
		}

		if(image_option == null){

			File image = null;
			if(resized_path != null) {
				image = m_FilerUtils.getFileFullPath("images/supplements/" + resized_path);
			}
			if((image == null || !image.exists()) && path != null){
				image = m_FilerUtils.getFileFullPath("images/supplements/"+path);
			}

			if(image != null && image.exists()){
				image_option = new Image(image.toURI().toString());
			}
			if(image_option == null){
				image_option = new Image(getClass().getResourceAsStream("/com/telvozo/images/default_image_item.png"));
			}
			if(image_option != null){
				if(!refOptions.containsKey(id_option)){
					refOptions.put(id_option, new SoftReference<>(image_option));
				}else if(refOptions.get(id_option) ==  null){
					refOptions.replace(id_option, new SoftReference(image_option));
				}
			}
		}
		return image_option;
	}

	/**
	 * Fits the image to 70% of the given size along one axis, by height on a horizontal kiosk and
	 * by width otherwise, keeping its aspect ratio. The arrow buttons pass 0.8 of their size, so
	 * their arrows end up at 56%; for example, a height of 100 gives a fit of 56.
	 */
	protected void setImage(Button button, Image imageButton, double heightButton, double widthButton){
		double heightImage = heightButton * 0.7;
		double widthImage = widthButton * 0.7;
		ImageView imageView = new ImageView();;
		imageView.setImage(imageButton);
		if(AppLocal.type_borne.equals("horizontal")){
			imageView.setFitHeight(heightImage);
		}else {
			imageView.setFitWidth(widthImage);
		}
		imageView.setPreserveRatio(true);
		imageView.setSmooth(true);
		imageView.setCache(true);
		button.setGraphic(imageView);
	}

	/**
	 * For product buttons, the arrow is dark when COLOR_FLESHE_PRODUCTS equals BLACK_COLOR and
	 * white otherwise. The image is stored in a field on the first call, so that first choice
	 * holds for the lifetime of this controller.
	 */
	protected Button getButtonPrevious(double width, double height, boolean products_button){


		Button button_previous = new Button();
		button_previous.setPrefHeight(height);
		button_previous.setPrefWidth(width);
		button_previous.getStyleClass().add("bg_transparent");

		if(products_button) {
			if(AppLocal.COLOR_FLESHE_PRODUCTS != null && AppLocal.COLOR_FLESHE_PRODUCTS.equals(BLACK_COLOR)){
				if(imagePreviousItemProducts == null){
					imagePreviousItemProducts = new Image(getClass().getResourceAsStream("/com/telvozo/images/left_arrow_items.png"));
				}
			} else {
				if(imagePreviousItemProducts == null){
					imagePreviousItemProducts = new Image(getClass().getResourceAsStream("/com/telvozo/images/left_arrow_items_white.png"));
				}
			}
			setImage(button_previous, imagePreviousItemProducts, height * 0.8, width * 0.8);

		}else {
			if(imagePreviousItems == null){
				imagePreviousItems = new Image(getClass().getResourceAsStream("/com/telvozo/images/left_arrow_items.png"));
			}
			setImage(button_previous, imagePreviousItems, height * 0.8, width * 0.8);
		}
		return button_previous;
	}
	
	/**
	 * Mirrors getButtonPrevious with right-pointing arrows and the same rule for caching the
	 * colour choice.
	 */
	protected Button getButtonNext(double width, double height, boolean products_button){

		Button button_next = new Button();
		button_next.setPrefHeight(height);
		button_next.setPrefWidth(width);
		button_next.getStyleClass().add("bg_transparent");


		if(products_button) {
			if(AppLocal.COLOR_FLESHE_PRODUCTS != null && AppLocal.COLOR_FLESHE_PRODUCTS.equals(BLACK_COLOR)){
				if(imageNextItemProducts == null){
					imageNextItemProducts = new Image(getClass().getResourceAsStream("/com/telvozo/images/right_arrow_items.png"));
				}
			} else {
				if(imageNextItemProducts == null){
					imageNextItemProducts = new Image(getClass().getResourceAsStream("/com/telvozo/images/right_arrow_items_white.png"));
				}
			}
			setImage(button_next, imageNextItemProducts, height * 0.8, width * 0.8);
			
		}else {
			if(imageNextItems == null){
				imageNextItems = new Image(getClass().getResourceAsStream("/com/telvozo/images/right_arrow_items.png"));
			}
			setImage(button_next, imageNextItems, height * 0.8, width * 0.8);
		}
		return button_next;
	}
	/**
	 * Builds one sized ImageView per supplement, keyed by its id, and records each view's scaled
	 * size. When recalcul_sizes is set, it widens width_option on a horizontal kiosk, or otherwise
	 * grows height_option, so the largest image fits. This must run before initNumberLinesItems,
	 * which reads those sizes.
	 */
	protected void loadImagesOptions(List<SupplementItemInfo> supplements, boolean isIngredient, boolean recalcul_sizes, boolean fixHeight, String sizeImage) {

		// The size lists and the map are created on first use and emptied on later calls.
		if(image_option_width == null){
			image_option_width = new ArrayList<>();
		}else {
			image_option_heights.clear();
		}
		if(image_option_heights == null){
			image_option_heights = new ArrayList<>();
		}else {
			image_option_width.clear();
		}
		if(this.imagesViewCatalogOptions == null){
			this.imagesViewCatalogOptions = new HashMap<>();
		}else {
			imagesViewCatalogOptions.clear();
		}
		// The height fit stays the same for every supplement. The width fit is 70% of width_option
		// when the supplement has an image path and 57% when it does not.
		double heightImage = height_option * 0.6;
		double widthImage = width_option * 0.7;
		
		for (SupplementItemInfo supplement : supplements) {

			// Ingredients and options go through different item types, each with its own image
			// cache.
			IOptionItem mOptionItem = isIngredient ? new IngredientItem(supplement, refIngredient) : new OptionItem(supplement, refOptions);

			widthImage = supplement.getPath() != null && !supplement.getPath().isEmpty() ? (width_option * 0.7) : (width_option * 0.57);

			Image imageOption = mOptionItem.getImage(sizeImage);
			ImageView imageView = new ImageView();
			imageView.setImage(imageOption);
			
			// fixHeight forces a fit by height whatever the kiosk orientation.
			if(fixHeight){
				imageView.setFitHeight(heightImage);
			}else {
				if(AppLocal.type_borne.equals("horizontal")){ 
					imageView.setFitHeight(heightImage);
				}else {
					imageView.setFitWidth(widthImage);
				}
			}
			imageView.setPreserveRatio(true);
			imageView.setSmooth(true);
			imageView.setCache(true);

			// With preserveRatio, the local bounds give the scaled size; for example, a 400×200
			// image fitted to height 60 measures 120×60.
			image_option_heights.add(imageView.getBoundsInLocal().getHeight());
			image_option_width.add(imageView.getBoundsInLocal().getWidth());
			imagesViewCatalogOptions.put(supplement.getiD(), imageView);
		}
		if(recalcul_sizes && AppLocal.type_borne != null){
			if(AppLocal.type_borne.equals("horizontal")){ 
				//calcul width for each column
				if(image_option_width.size() > 0){
					// Dividing by 0.7 undoes the 70% share the image takes in a button. For
					// example, a widest image of 140 gives 200, which is then raised to the
					// minimum if smaller.
					width_option = getMax(image_option_width) / 0.7;
					width_option = width_option < getMinWidthOption() ? getMinWidthOption() : width_option;
				}
			}else {
				//calcul height for each line
				if(image_option_heights.size() > 0){
					// For example, a tallest image of 84 gives a height of 120, which is then
					// raised to getMinHeightOption() if smaller.
					height_option = getMax(image_option_heights) / 0.7;
					height_option = height_option < getMinHeightOption() ? getMinHeightOption() : height_option;
				}
			}
		}
	}

	/**
	 * The full screen width split into the maximum number of columns; for example, 1080 / 4 = 270.
	 */
	protected double getMinWidthOption(){
		return getWidth_itemsOptions()/ MAX_COLUMN_OPTION;
	}
	/**
	 * The option area is 63% of the screen height (0.7 × 0.9), split into the maximum number of
	 * lines; for example, 1920 × 0.63 / 4 = 302.4.
	 */
	protected double getMinHeightOption(){
		return getHeight_itemsOptions()/ MAX_LINE_OPTION;
	}
	
	protected double getHeight_itemsOptions(){
		return AppVarUtils.getScreenDimension().getHeight() * 0.7 * 0.9;
	}
	
	protected double getWidth_itemsOptions(){
		return AppVarUtils.getScreenDimension().getWidth();
	}
	
	/**
	 * Sets the page shape that rangeOption uses. For example, a width of 1000 with width_option
	 * 300 gives 3 columns (truncated, then capped), and a height of 900 with height_option 302.4
	 * gives round(2.98) = 3 lines, so max_items = 9.
	 */
	protected void initNumberLinesItems(double height_bloc_option, double width_bloc_option){
		
		double height_items = height_bloc_option;
		
		buttons_of_line_options = (int) (width_bloc_option / width_option);
		buttons_of_line_options = buttons_of_line_options > MAX_COLUMN_OPTION ? MAX_COLUMN_OPTION : buttons_of_line_options;
		max_lines_options = (int) Math.round(height_items / height_option );
		max_items = (int) max_lines_options * buttons_of_line_options;
	}

	/**
	 * Non-product arrow buttons always use the dark arrow images.
	 */
	protected Button getButtonPrevious(double width, double height){
		return getButtonPrevious(width, height, false);
	}
	
	protected Button getButtonNext(double width, double height){
		return getButtonNext(width, height, false);
	}

	/**
	 * Same as the full overload, with 0 as the parent line index.
	 */
	protected void addTicketLine(ProductInfoExt product, double price, List<OptionItemOrder> listChoiceSupplement, List<ItemOrderInfo> listChoiceIngredient, List<ProductTicket> listProducts,boolean dessert, ProductSizeInfo mProductSizeInfo, String time_served, int quantity_product, boolean additional_sale, boolean promo_product) throws BasicException {
		addTicketLine(product, price, listChoiceSupplement, listChoiceIngredient, listProducts,dessert, mProductSizeInfo, time_served, quantity_product, additional_sale, promo_product, 0);
	}

	/**
	 * The map argument takes the place of the refProducts field, so callers choose which cache to
	 * use.
	 */
	protected Image getImageProduct(ProductInfoExt product, String size, HashMap<Integer, SoftReference> refProducts){
		String resized_path = null;
		if(product.getPath() != null && !product.getPath().isEmpty()){
			String name = product.getPath().replaceFirst("[.][^.]+$", "");
			String ext = product.getPath().substring(product.getPath().lastIndexOf(".") + 1);
			resized_path = name+ size +"." + ext;
		}
		return getImageProduct(product.getID(), product.getPath(),refProducts, resized_path);
	}
	
	/**
	 * Same as getImageProduct, but with a caller-chosen cache, meant for carte items.
	 */
	protected Image getImageItemPlat(ProductInfoExt product, String size, HashMap<Integer, SoftReference> refPlats){
		String resized_path = null;
		if(product.getPath() != null && !product.getPath().isEmpty()){
			String name = product.getPath().replaceFirst("[.][^.]+$", "");
			String ext = product.getPath().substring(product.getPath().lastIndexOf(".") + 1);
			resized_path = name+ size +"." + ext;
		}
		return getImageProduct(product.getID(), product.getPath(),refPlats, resized_path);
	}

	
	/**
	 * Passing no resized path loads the original file directly, falling back to the default image.
	 */
	protected Image getImageProduct(ProductInfoExt product, HashMap<Integer, SoftReference> refProductsOrigins){
		return getImageProduct(product.getID(), product.getPath(),refProductsOrigins, null);
	}

	protected Image getImageItemPlat(ProductInfoExt product, HashMap<Integer, SoftReference> refPlatsOrigins){
		return getImageProduct(product.getID(), product.getPath(),refPlatsOrigins, null);
	}

	/**
	 * Tag logos come from images/tags/. There is no default image, so the result can be null, and
	 * a null result is not cached.
	 */
	protected Image getImageTag(TagInfo tag, HashMap<Integer, SoftReference> refTags){
		return getImageTag(tag.getId(), tag.getLogo_tag(), refTags);
	}

	private Image getImageTag(int id_tag, String path, HashMap<Integer, SoftReference> refItems){
		Image image_product = null;
		File image = null;

		if(refItems.containsKey(id_tag) && refItems.get(id_tag) != null){
			image_product = (Image) refItems.get(id_tag).get();
		}

		if(image_product == null){

			
			// image is still null at this point, so a file lookup runs whenever a logo path is
			// given.
			if((image == null || !image.exists()) && path != null){
				image = m_FilerUtils.getFileFullPath("images/tags/" + path);
			}

			if(image != null && image.exists()){
				image_product = new Image(image.toURI().toString());
			}
			if(image_product != null){
				if(!refItems.containsKey(id_tag)){
					refItems.put(id_tag, new SoftReference<>(image_product));
				}else if(refItems.get(id_tag) ==  null){
					refItems.replace(id_tag, new SoftReference(image_product));
				}
			}
		}
		return image_product;
	}
	
}
