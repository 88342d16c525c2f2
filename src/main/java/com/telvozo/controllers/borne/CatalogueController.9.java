package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.CatalogCatagory;
import com.telvozo.components.views.ButtonBoxGroupeOption;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;

import fr.brivevio.dorreria.cache.CacheFinder;
import fr.brivevio.dorreria.cache.SharedMemoryCache;
import java.beans.PropertyChangeListener;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class CatalogueController extends AbstractController implements
		PropertyChangeListener {

	@FXML
	GridPane main_pane;

	@FXML
	ListView listCategories;

	@FXML
	GridPane catalog_pane;

	@FXML
	GridPane pane_previous_goption;

	@FXML
	Button btn_goption_previous;

	@FXML
	GridPane list_goptions;

	@FXML
	GridPane pane_next_goption;

	@FXML
	Button btn_goption_next;

	@FXML
	Label pic_product;

	@FXML
	Button btn_valid_order;

	private Scene scene;

	private HashMap<Integer, String> firstElementOfPage;
	private HashMap<Integer, SupplementProduct> firstGOptions;
	private HashMap<Integer, SupplementProduct> groupeOption;
	private HashMap<Integer, CarteOrderInfo> groupePlat;
	private HashMap<Integer, Button> goButtons;

	private HashMap<Integer, Integer> options_pages;

	private HashMap<String, Button> platButtons;
	private HashMap<Integer, String> allGroupe;
	private int indexAllG;

	private ButtonBoxIngredients btnGIngredient;

	private ProductInfoExt productCurrent;

	private List<OptionItemOrder> listChoiceSupplement;

	private HashMap<Integer, Button> buttonOptions;

	private List<ItemOrderInfo> listChoiceIngredient;

	private List<ProductTicket> listProducts;

	private int pageGO;

	private int indexGroupe;

	private int rowSupported;

	private String source_product;

	private boolean update;

	private int numberPageGO;

	private GridPane[] panesGO;

	private int MAX_COLUMN_ADDITIONNAL;

	private int rowGO = 0;

	private int indexGO = 0;

	private int step = 1;

	private Image image_sold_out;

	private ProductSizeInfo mProductSizeInfo;

	private SharedMemoryCache mSharedMemoryCache;

	private Image image_next_available;

	private Image image_available_caisse;

	private boolean isProductItem;

	private HashMap<String, Integer> plats_pages;

	private int quantity_product = 1;

	private List<ProductInfoExt> itemsAdditionnals;

	private Image image_labeled_product;

	private Image image_best_sale;

	private boolean promo_basket;

	private TicketService mTicketService;

	private HashMap<String, Button> subProductButtons;

	private HashMap<Integer, ProductInfoExt> firstSubProduct;

	private HashMap<Integer, ProductInfoExt> groupeSubProducts;

	private Image image_pad_lock;

	private boolean disableProduct;

	private String text_color_categories_hex;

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

	private double getWidth_additionnals() {
		return AppVarUtils.getScreenDimension().getWidth() - 4.0 - 5
				* MAX_COLUMN_ADDITIONNAL;
	}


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

}
