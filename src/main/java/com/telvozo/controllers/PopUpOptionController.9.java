package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.components.views.ButtonBoxReduction;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.dorreria.dao.entities.ReductionInfo;
import fr.brivevio.dorreria.services.ReductionService;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

public class PopUpOptionController implements RootController {

	@FXML
	GridPane pane_reductions;
	@FXML
	Button button_close;
	@FXML
	GridPane pane_right;
	@FXML
	Button btn_sub_option;
	@FXML
	GridPane pane_button_right;

	private List<OptionItemOrder> listChoiceSupplement;
	private boolean force_free;
	private double priceSell;
	private double discountValue;
	private String labelDiscount;
	private int column;
	private int row;
	private int indexItemOption;
	private int numberPageItemOption;
	private double numberColumnItemOption;
	private double numberRowItemOption;
	private double widthButtonItemOption;
	private double heightButtonItemOption;
	private boolean firstPart;
	private int pagesOptions;
	private boolean popUpSpecial;
	private Image imageNext;
	private Image imagebPrevious;
	private GridPane paneParentOption;
	private String bg_cell;
	private boolean next_option;
	private SupplementProduct currentGrouOption;
	private List<ReductionInfo> reductions;
	private List<Button> listButtonReductions;
	private ReductionService mReductionService;
	private int page_reduction;
	private GridPane[] list_reductions;
	private int number_page_reduction;
	private int number_line_dicount;
	private int number_column_dicount;
	private String typeDiscount;
	private ImagesUtils mImagesUtils;
	private GridPane pane_switch_options;
	private List<Button> buttonsSubOptions;

	private SupplementItemInfo currentParentOption;

	private EventHandler mEventHandlerchooseOption = new EventHandler<MouseEvent>() {

		@Override
		public void handle(MouseEvent event) {

			ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
			if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
					&& mButtonSource.getOptionItem() != null) {
				try {

					if (force_free) {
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

	private void deselectButtonReduction(Button button) {
		if (button.getStyleClass().contains("bg_green_4ECDC4")) {
			button.getStyleClass().remove("bg_green_4ECDC4");
		}
		if (!button.getStyleClass().contains("bg_blue_5abc9")) {
			button.getStyleClass().add("bg_blue_5abc9");

		}

	}
}
