package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

public class PopUpOptionController implements RootController {

    @FXML
    Button button_close;
    @FXML
    Button btn_light;
    @FXML
    Button btn_heavy;

    private boolean groupe_option;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;

    private List<SupplementProduct> options;
    private boolean force_free;
    private List<SupplementItemInfo> ingredients;
    private List<CarteOrderInfo> plats;

    private double priceSell;

    private int[] maxLigne;
    private int column;
    private int row;
    private int index;
    private int numberPage;

    private GridPane[] panes;

    private double[] widthBtns;
    private double[] heightBtns;

    private int[] numberColumns;
    private int[] numberRows;

    private boolean firstPart;

    private boolean popUpSpecial;

    private FilerUtils m_FilerUtils = null;

    private String weight;

    private HashMap<Integer, Button> buttonOptions;
    private String bg_cell;
    private String text_cell;

    private boolean next_option;

    private ImagesUtils mImagesUtils;

    private HashMap<Integer, SoftReference> refOptions;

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
            index--;
        }
    }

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

            if (groupe_option == true && listChoiceSupplement.size() > 0 && option.getHas_options() == true
                    && option.getMax_options() == sizeOptions(option)) {
                this.next_option = true;
            } else {
                this.next_option = false;
            }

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

            if (number < option.getNumber_click() && number < option.getMax_options()) {

                if (optionItem.getGroupsSubSupplement() == null || optionItem.getGroupsSubSupplement().isEmpty() == true) {

                    boolean same_option = false;
                    boolean delete_last_option = false;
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
                            if (number == 2 && listChoiceSupplement.get(found).getPrice() == 0) {
                                priceSell = priceSell + ((number - numberFree) * optionItem.getPrice_order());
                            } else {
                                priceSell = priceSell + optionItem.getPrice_order();
                            }

                            button_close.setText("Ajouter \n   " + printPriceSell());

                        }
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
}
