/*
 * A pop-up controller that walks a parent supplement's sub-supplement groups one at a time,
 * showing each group's options as paged grid buttons. Clicks, plus and minus buttons add, raise,
 * lower or remove entries in the shared choice list passed to init, pricing each entry as its unit
 * price times its non-free units. Each group's free-option allowance is tracked on the group
 * itself as a count of units used. Passing or skipping the last group fills the result array and
 * closes the stage.
 */
package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.PaneOption;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.OptionItem;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class SubSupplementController extends AbstractController implements RootController {

	private Stage stage;

	/**
	 * Three slots read by the caller through getResult: [0] the choice list (null until the last
	 * group is passed), [1] a Boolean and [2] the removed entries.
	 */
	private Object[] result;
	private java.util.List<SupplementItemInfo> supplements;
	private java.util.List<OptionItemOrder> listChoiceSupplement;
	private String text_color_borne_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE), color_hex = ColorUtils.getColor(AppLocal.color_borne);
	/**
	 * Soft-reference map received from the caller, handed to every OptionItem built for a button.
	 */
	private HashMap<Integer, SoftReference> refOptions;
	/**
	 * Pop-up size as screen fractions: height is 0.9 × 0.75 × 0.9 = 0.6075 of the screen, so 1080
	 * px gives about 656 px; width is 0.9 of the screen.
	 */
	private final double height_popUp = AppVarUtils.getScreenDimension().getHeight() * 0.9 * 0.75 * 0.9, width_popUp = AppVarUtils.getScreenDimension().getWidth() * 0.9;
	private double HEIGHT_VIEW, WIDTH_VIEW;
	/**
	 * Copied from the parent supplement, stored in each new choice entry to tie it to that parent.
	 */
	private int parent_supplement_id;
	/**
	 * Clones of entries removed by deleteOption, returned as result[2] so the caller can see what
	 * was dropped.
	 */
	private List<OptionItemOrder> supplements_to_delete;
	private int page_option;
	private SupplementItemInfo parentSupplement;
	/**
	 * Position in the parent's group list; valid and cancel both advance it.
	 */
	private int index_group_sub_supplement;
	private Image imageNext, imagebPrevious;
	/**
	 * Buttons per page, arrows included; set to 15 in initializer.
	 */
	private int max_items;
	/**
	 * Set by the plus/minus handlers so the next option-button action is ignored once, then
	 * cleared.
	 */
	private boolean update_option;
	private GroupSubSupplementInfo groupSubSupplementInfo;
	private ItemService mItemService;

	@FXML
	GridPane pane_multiple_supplement;

	@FXML
	Label title_group, info_groupe;

	/**
	 * Null before init; afterwards the three-slot array described on the field.
	 */
	public Object[] getResult() {
		return result;
	}

	/**
	 * Rebuilds the grid for one group: picks a layout, builds a button per supplement with arrows
	 * inserted at page breaks, restores the state of options already chosen, then refreshes prices
	 * and shows the first page.
	 */
	private void loadPaneSubSupplement(GroupSubSupplementInfo groupSubSupplementInfo) {
		// Used free units restart at zero each time a group is shown.
		groupSubSupplementInfo.setOption_free_tmp(0);
		this.groupSubSupplementInfo = groupSubSupplementInfo;
		info_groupe.setText(mItemService.getInfoGroupSupplement(groupSubSupplementInfo));
		title_group.setText(groupSubSupplementInfo.getTitle_group().toUpperCase());
		pane_multiple_supplement.getChildren().clear();
		buttonItems.clear();
		/* BUILD LIST FOR all OPTIONS */
		int size = groupSubSupplementInfo.getSupplements().size();
		double perecent_width_image = 0.7;
		// Grid size grows with the option count: up to 4 gives 2×2 with smaller images, up to 6
		// gives 2×3, up to 9 gives 3×3, up to 12 gives 3×4, more gives 3×5, which equals the 15
		// buttons per page.
		if (size <= 4) {
			perecent_width_image = 0.6;
			MAX_LINE_OPTION = 2;
			MAX_COLUMN_OPTION = 2;
		}
		else if (size <= 6) {
			MAX_LINE_OPTION = 2;
			MAX_COLUMN_OPTION = 3;
		}
		else if (size <= 9) {
			MAX_LINE_OPTION = 3;
			MAX_COLUMN_OPTION = 3;
		}
		else if (size <= 12) {
			MAX_LINE_OPTION = 3;
			MAX_COLUMN_OPTION = 4;
		}
		else {
			MAX_LINE_OPTION = 3;
			MAX_COLUMN_OPTION = 5;
		}

		int index = 0;
		IOptionItem mOptionItem;
		// Each cell divides the view evenly, so 3 columns on an 810 px view give 270 px buttons.
		double width_option = WIDTH_VIEW / MAX_COLUMN_OPTION;
		double height_option = HEIGHT_VIEW / MAX_LINE_OPTION;

		// Arrows are added only when the group has more than 15 options.
		boolean add_switch_button = groupSubSupplementInfo.getSupplements().size() > max_items, add_previous_button = false, add_next_button = false;
		for (SupplementItemInfo supplement : groupSubSupplementInfo.getSupplements()) {
			// A previous arrow opens every page after the first: it goes in whenever the buttons
			// so far fill whole pages.
			add_previous_button = (index != 0 && buttonItems.size() % max_items == 0);
			if (add_switch_button && add_previous_button) {
				if (imagebPrevious == null)
					imagebPrevious = new javafx.scene.image.Image(getClass().getResourceAsStream("/com/telvozo/images/arrowLeft.png"));
				Button button_previous = new Button();
				button_previous.setPrefHeight(height_option);
				button_previous.setPrefWidth(width_option);
				button_previous.getStyleClass().add("bg_transparent");
				button_previous.setOnAction(mEventHandlerPrevious);
				setImage(button_previous, imagebPrevious, height_option, width_option);
				buttonItems.add(button_previous);
			}
			// Binds the supplement to the shared soft-reference map for its button.
			mOptionItem = new OptionItem(supplement, refOptions);
			Button btnItemOption = new PaneOption().option(supplement).optionItem(mOptionItem).heightPane(height_option).widthPane(width_option).sub_supplement(true)
					.perecent_width_image(perecent_width_image).buildOption();
			// Option buttons carrying plus/minus buttons in their properties get those wired to
			// the increase and decrease handlers.
			if (btnItemOption.getProperties().get("increaseQtt") != null) {
				Button increaseQtt = (Button) btnItemOption.getProperties().get("increaseQtt");
				increaseQtt.setOnAction(mEventHandlerIncreaseOption);
			}
			if (btnItemOption.getProperties().get("decreaseQtt") != null) {
				Button decreaseQtt = (Button) btnItemOption.getProperties().get("decreaseQtt");
				decreaseQtt.setOnAction(mEventHandlerDecreaseOption);
			}
			btnItemOption.getProperties().put("name", supplement.getName().toUpperCase());
			// An option already in the choice list keeps its quantity and entry price and is drawn
			// selected; otherwise it shows its base price, deselected.
			OptionItemOrder item = existOption(supplement);
			int quantity = 0;
			if (item == null) {
				deselectOption(btnItemOption);
				btnItemOption.getProperties().put("price", supplement.getPrice_order());
			}
			else {
				quantity = item.getNumberOption();
				btnItemOption.getProperties().put("price", item.getPrice());
				selectOption(btnItemOption, false);
			}

			btnItemOption.getProperties().put("quantity", quantity);
			btnItemOption.setOnAction(mEventHandlerOptionAction);
			buttonItems.add(btnItemOption);

			// A next arrow closes each page except the last. With 20 options, 14 options fill
			// slots 1–14 and the arrow takes slot 15. Page two starts with a previous arrow, and
			// the remaining 6 options follow it without a next arrow.
			add_next_button = (index != groupSubSupplementInfo.getSupplements().size() - 1 && ((buttonItems.size() + 1) % max_items == 0));
			if (add_switch_button && add_next_button) {
				if (imageNext == null)
					imageNext = new javafx.scene.image.Image(getClass().getResourceAsStream("/com/telvozo/images/arrowRight.png"));
				Button button_next = new Button();
				button_next.setPrefHeight(height_option);
				button_next.setPrefWidth(width_option);
				button_next.getStyleClass().add("bg_transparent");
				button_next.setOnAction(mEventHandlerNext);
				setImage(button_next, imageNext, height_option, width_option);
				buttonItems.add(button_next);
			}
			index++;
		}
		// Refreshes shown prices according to whether free units remain.
		reloadPriceOptions(isOptionFreeable(groupSubSupplementInfo));
		showItems(buttonItems, height_option, width_option);
	}

	/**
	 * Positions the stage, sizes the view, resets the group index and result, then loads the first
	 * group; parentSupplement must already be set and have at least one group.
	 */
	private void initializer() {
		stage.setY(AppVarUtils.getScreenDimension().getHeight() * .19);
		stage.setX(AppVarUtils.getScreenDimension().getWidth() * .05);
		// Grid area inside the pop-up: 70% of its height and 90% of its width.
		HEIGHT_VIEW = height_popUp * .7;
		WIDTH_VIEW = width_popUp * .9;
		index_group_sub_supplement = 0;
		parent_supplement_id = parentSupplement.getiD();
		supplements_to_delete = new ArrayList<>();
		// Until a pass reaches the end, the result reads null, false and the empty delete list.
		result = new Object[3];
		result[0] = null;
		result[1] = false;
		result[2] = supplements_to_delete;

		color_backgound = "#FFFFFF";
		max_items = 15;
		buttonItems = new ArrayList<>();
		mItemService = ItemService.getInstance();
		loadPaneSubSupplement(parentSupplement.getGroupsSubSupplement().get(index_group_sub_supplement));
	}

	@Override
	public void init(Stage mStage) {
		this.stage = mStage;
		initializer();
	}

	@Override
	public void init(Stage mStage, Object object) {
		this.stage = mStage;
		// Stores the object as the supplement list, then runs the shared setup.
		supplements = (java.util.List<SupplementItemInfo>) object;
		initializer();
	}

	/**
	 * Expects the parent supplement, the soft-reference map and the choice list in that order; the
	 * choice list is edited in place and handed back as result[0].
	 */
	@Override
	public void init(Stage mStage, Object... objects) {
		this.stage = mStage;
		if (objects != null) {
			parentSupplement = (SupplementItemInfo) objects[0];
			refOptions = (HashMap<Integer, SoftReference>) objects[1];
			listChoiceSupplement = (List<OptionItemOrder>) objects[2];
		}

		initializer();
	}

	/**
	 * For a group with limits, counts its chosen units; the group is passed only when the count is
	 * between min and max. Only a count below the minimum shows a notice, for 1.5 s at the top
	 * right. A count above the maximum leaves the dialog on the same group.
	 */
	public void checkAndValid() {
		if (groupSubSupplementInfo.isHas_limit_options()) {
			boolean validMin = true, validMax = true;
			int min_option = 0;
			int number = sizeOptions(groupSubSupplementInfo);
			min_option = groupSubSupplementInfo.getMin_options();
			if (number < min_option) {
				validMin = false;
			}
			if (number > groupSubSupplementInfo.getMax_options()) {
				validMax = false;
			}
			if (validMin && validMax) {
				valid();
			}
			else {
				if (!validMin) new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de sélectionner le nombre minimum " + min_option + " des options.", 1500, NPosition.TOP_RIGHT);
			}
		}
		else {
			valid();
		}
	}

	/**
	 * Moves to the next group, or after the last one stores the choices and removed entries in
	 * result, flags slot 1 true and closes the stage.
	 */
	public void valid() {
		++index_group_sub_supplement;
		if (index_group_sub_supplement < parentSupplement.getGroupsSubSupplement().size()) {
			loadPaneSubSupplement(parentSupplement.getGroupsSubSupplement().get(index_group_sub_supplement));
		}
		else {
			result[0] = listChoiceSupplement;
			result[1] = true;
			result[2] = supplements_to_delete;
			stage.close();
		}
	}

	private EventHandler mEventHandlerOptionAction = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {
			// Option buttons are PaneOption instances; the option is cloned before chooseOption,
			// which may set its price to zero for a free unit.
			final com.telvozo.components.PaneOption mButtonSource = (com.telvozo.components.PaneOption) event.getSource();
			if (mButtonSource != null && mButtonSource.getOptionItem() != null) {
				// A plus/minus click has just set the flag, so this action is skipped.
				if (!update_option) {
					SupplementItemInfo option = (SupplementItemInfo) mButtonSource.getOptionItem().clone();
					chooseOption(option, mButtonSource);
				}
				update_option = false;
			}
		}
	};

	/**
	 * Adds an option or raises its quantity, spending a free unit when the group still has one and
	 * the option is not already free. The group is validated at once when it reaches its maximum.
	 */
	private void chooseOption(SupplementItemInfo option, Button button_option) {
		OptionItemOrder exist_option = existOption(option);
		int number_free = 0;
		boolean free = false;
		System.out.println("+++++++++++ option.getPrice_order() : " + option.getPrice_order());
		if (exist_option == null) {
			// A new paid option takes a free unit when available: its price becomes 0 and the
			// group's used count rises by one.
			if (isOptionFreeable(groupSubSupplementInfo) && option.getPrice_order() > 0) {
				option.setPrice_order(0d);
				decrementOptionFree(groupSubSupplementInfo, 1);
				button_option.getProperties().replace("price", 0d);
				number_free = 1;
				free = true;
			}
			// New entry with quantity 1, its free units (0 or 1), the option, the parent id and
			// the group id.
			listChoiceSupplement.add(new OptionItemOrder(-1, -1, null, null, 1, -1, number_free, option, parent_supplement_id, groupSubSupplementInfo.getId()));
			String name = option.getName().toUpperCase();
			if (free) name += "\n Offert";
			button_option.getProperties().replace("name", name);
			button_option.getProperties().replace("quantity", 1);
			if (option.getPrice_order() != 0) name += "\n" + Formats.CURRENCY.formatValue(option.getPrice_order());
			selectOption(button_option, false);

			// Reaching exactly the group maximum triggers validation, which may load the next
			// group or close the dialog.
			if (listChoiceSupplement.size() > 0 && groupSubSupplementInfo.isHas_limit_options()
					&& groupSubSupplementInfo.getMax_options() == sizeOptions(groupSubSupplementInfo)) {
				checkAndValid();
			}
			else {
				reloadPriceOptions(isOptionFreeable(groupSubSupplementInfo));
			}

		}
		else {
			// Quantity can only rise up to the group's click limit per option; at the limit the
			// click does nothing.
			if (exist_option.getNumberOption() < groupSubSupplementInfo.getNumber_click()) {
				int numberFree = exist_option.getNumber_free();
				if (isOptionFreeable(groupSubSupplementInfo) && option.getPrice_order() > 0) {
					++numberFree;
					exist_option.setNumber_free(numberFree);
					decrementOptionFree(groupSubSupplementInfo, 1);
					free = true;
				}
				exist_option.setNumberOption(exist_option.getNumberOption() + 1);
				// Entry price counts only paid units: unit 1.50, quantity 3, 1 free gives 3.00.
				double price = option.getPrice_order() * (exist_option.getNumberOption() - numberFree);
				exist_option.setPrice(price);
				button_option.getProperties().replace("price", price);
				String name = option.getName().toUpperCase();
				if (free) name += "\n Offert";
				button_option.getProperties().replace("name", name);
				button_option.getProperties().replace("quantity", exist_option.getNumberOption());
				if (listChoiceSupplement.size() > 0 && groupSubSupplementInfo.isHas_limit_options()
						&& groupSubSupplementInfo.getMax_options() == sizeOptions(groupSubSupplementInfo)) {
					checkAndValid();
				}
				else {
					reloadPriceOptions(isOptionFreeable(groupSubSupplementInfo));
				}
			}
		}
	}

	/**
	 * Linear search of the choice list by supplement id; returns the first match or null.
	 */
	private OptionItemOrder existOption(SupplementItemInfo option) {
		OptionItemOrder option_order = null;
		for (OptionItemOrder chosen_option : listChoiceSupplement) {
			if (option.getiD() == chosen_option.getSupplement()) {
				option_order = chosen_option;
				break;
			}
		}
		return option_order;
	}

	/**
	 * After the buttons are arranged into pages, page 0 is shown, or nothing when there are no
	 * pages.
	 */
	private void showItems(List<Button> items, double height_button, double width_button) {
		rangeSubOption(items, height_button, width_button, HEIGHT_VIEW, WIDTH_VIEW);

		pane_multiple_supplement.getChildren().clear();
		if (number_page_item > 0) {
			page_option = 0;
			pane_multiple_supplement.add(pane_items[page_option], 0, 0);
		}
	}

	/**
	 * Steps back one page, never below page 0.
	 */
	public void previousPageOption() {
		if (page_option > 0) {
			--page_option;
			pane_multiple_supplement.getChildren().clear();
			pane_multiple_supplement.add(pane_items[page_option], 0, 0);
		}
	}

	/**
	 * Steps forward one page, never past the last one.
	 */
	public void nextPageOption() {
		if (page_option < number_page_item - 1) {
			++page_option;
			pane_multiple_supplement.getChildren().clear();
			pane_multiple_supplement.add(pane_items[page_option], 0, 0);
		}
	}

	/**
	 * Skips the current group without limit checks. After the last group it empties both lists,
	 * returns them in result with slot 1 true, and closes the stage.
	 */
	public void cancel() {
		++index_group_sub_supplement;
		if (index_group_sub_supplement < parentSupplement.getGroupsSubSupplement().size()) {
			loadPaneSubSupplement(parentSupplement.getGroupsSubSupplement().get(index_group_sub_supplement));
		}
		else {
			listChoiceSupplement.clear();
			supplements_to_delete.clear();
			result[0] = listChoiceSupplement;
			result[1] = true;
			result[2] = supplements_to_delete;
			stage.close();
		}
	}

	private EventHandler mEventHandlerNext = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {
			final Button mButtonSource = (Button) event.getSource();
			if (mButtonSource != null) {
				nextPageOption();
			}
		}
	};

	private EventHandler mEventHandlerPrevious = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {
			final Button mButtonSource = (Button) event.getSource();
			if (mButtonSource != null) {
				previousPageOption();
			}
		}
	};

	private EventHandler mEventHandlerIncreaseOption = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {
			// The source is a plus/minus box that knows its option and the option button it
			// belongs to.
			final com.telvozo.components.views.ButtonBoxOption mButtonSource = (com.telvozo.components.views.ButtonBoxOption) event.getSource();
			if (mButtonSource != null && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
				// Makes the option button's own action skip once.
				update_option = true;
				chooseOption(mButtonSource.getOptionItem(), mButtonSource.getButtonOption());
			}
		}
	};
	private EventHandler mEventHandlerDecreaseOption = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent event) {
			final com.telvozo.components.views.ButtonBoxOption mButtonSource = (com.telvozo.components.views.ButtonBoxOption) event.getSource();
			if (mButtonSource != null && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
				update_option = true;
				decreaseNumberOption(mButtonSource.getOptionItem(), mButtonSource.getButtonOption());
			}
		}
	};

	/**
	 * Lowers an entry's quantity; at quantity 1 the entry is removed instead.
	 */
	private void decreaseNumberOption(SupplementItemInfo option, Button button_option) {

		OptionItemOrder exist_option = existOption(option);
		if (exist_option.getNumberOption() == 1) {
			deleteOption(option, button_option);
		}
		else {
			int number_free = exist_option.getNumber_free();
			exist_option.setNumberOption(exist_option.getNumberOption() - 1);
			// Dropping a unit gives one free unit back to the group, which is then redistributed.
			if (number_free > 0) {
				incrementOptionFree(groupSubSupplementInfo, 1);
				--number_free;
				exist_option.setNumber_free(number_free);
				try {
					calculFreeAfterDelete(groupSubSupplementInfo);
				}
				catch (Exception ex) {
					com.telvozo.pos.util.LogToFile.log("sever", ex.getMessage(), ex);
				}
			}
			// Repriced after the decrement: unit 2.00, quantity 2, 0 free gives 4.00.
			double price = option.getPrice_order() * (exist_option.getNumberOption() - exist_option.getNumber_free());
			exist_option.setPrice(price);
			button_option.getProperties().replace("price", price);
			String name = option.getName().toUpperCase();
			// The free label shows only when the entry costs nothing and still has free units.
			if (price == 0 && exist_option.getNumber_free() > 0) name += "\n Offert";
			button_option.getProperties().replace("name", name);
			button_option.getProperties().replace("quantity", exist_option.getNumberOption());
			reloadPriceOptions(isOptionFreeable(groupSubSupplementInfo));
		}
	}

	/**
	 * Records a clone of the entry as deleted, returns its free units to the group, removes it,
	 * and resets the button to its base price, plain name and deselected state.
	 */
	private void deleteOption(SupplementItemInfo option, Button button_option) {
		OptionItemOrder old_option = existOption(option);

		// The clone is stored because the entry itself is removed from the choice list just after.
		supplements_to_delete.add((OptionItemOrder) old_option.clone());
		// Free units go back to the group before removal, then calculFreeAfterDelete hands them to
		// other paid entries.
		if (old_option.getNumber_free() > 0) {
			int number_free_to_recuperate = old_option.getNumber_free();
			incrementOptionFree(groupSubSupplementInfo, number_free_to_recuperate);
			listChoiceSupplement.remove(old_option);
			try {
				calculFreeAfterDelete(groupSubSupplementInfo);
			}
			catch (Exception ex) {
				com.telvozo.pos.util.LogToFile.log("sever", ex.getMessage(), ex);
			}
		}
		else {
			listChoiceSupplement.remove(old_option);
		}

		button_option.getProperties().replace("price", option.getPrice_order());
		String name = option.getName().toUpperCase();
		button_option.getProperties().replace("name", name);
		deselectOption(button_option);
		reloadPriceOptions(isOptionFreeable(groupSubSupplementInfo));
	}

	/**
	 * Sums the quantities of chosen entries whose supplement belongs to the group; if an exception
	 * occurs, it is logged and the partial sum is returned.
	 */
	private int sizeOptions(GroupSubSupplementInfo mGroupSubSupplementInfo) {
		int size = 0;
		try {
			System.out.println("++++++++ listChoiceSupplement size : " + listChoiceSupplement.size());
			for (OptionItemOrder optionItem : listChoiceSupplement) {
				for (SupplementItemInfo supplement : mGroupSubSupplementInfo.getSupplements()) {
					// Entries of quantities 2 and 1 in the group give 3.
					if (optionItem.getSupplement() == supplement.getiD()) size += optionItem.getNumberOption();
				}
			}
		}
		catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		return size;
	}

	/**
	 * True while used free units are below the allowance, e.g. allowance 2 and 1 used.
	 */
	private boolean isOptionFreeable(GroupSubSupplementInfo groupSubSupplementInfo) {
		return groupSubSupplementInfo.getOption_free() > groupSubSupplementInfo.getOption_free_tmp();
	}

	// option_free_tmp counts the free options already used, so consuming one raises it
	private void decrementOptionFree(GroupSubSupplementInfo groupSubSupplementInfo, int number_free) {
		groupSubSupplementInfo.setOption_free_tmp(groupSubSupplementInfo.getOption_free_tmp() + number_free);
	}

	/**
	 * Gives free units back by lowering the used count.
	 */
	private void incrementOptionFree(GroupSubSupplementInfo groupSubSupplementInfo, int number_free) {
		groupSubSupplementInfo.setOption_free_tmp(groupSubSupplementInfo.getOption_free_tmp() - number_free);
	}

	/**
	 * Spreads the group's unused free units over its paid entries, in list order, until none
	 * remain.
	 */
	private void calculFreeAfterDelete(GroupSubSupplementInfo groupSubSupplementInfo) throws BasicException {
		if (isOptionFreeable(groupSubSupplementInfo)) {
			for (OptionItemOrder supplement : listChoiceSupplement) {
				if (isOptionFreeable(groupSubSupplementInfo) && supplement.getGroupSubSupplementInfo_ID() == groupSubSupplementInfo.getId()
						&& supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0) {
					// Free units still left, e.g. allowance 2 minus 0 used gives 2.
					int free_possible = groupSubSupplementInfo.getOption_free() - groupSubSupplementInfo.getOption_free_tmp();
					// Takes the smaller of the units left and the entry's paid units: 2 left,
					// quantity 3, 0 free gives 2.
					int free = free_possible > (supplement.getNumberOption() - supplement.getNumber_free()) ? supplement.getNumberOption() - supplement.getNumber_free() : free_possible;
					// Unit price recovered from the entry price: 4.50 over 3 paid units gives
					// 1.50, so after 2 free the price becomes 1.50 and 2 units are marked used.
					double price_option = supplement.getPrice() / (supplement.getNumberOption() - supplement.getNumber_free());
					supplement.setNumber_free(supplement.getNumber_free() + free);
					double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());
					supplement.setPrice(price);
					decrementOptionFree(groupSubSupplementInfo, free);
				}
			}
		}
	}

}
