package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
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

    private List<Button> btnsOptions;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<SupplementProduct> options;
    private List<SupplementItemInfo> ingredients;
    private double widthOptions;
    private double heightOption;
    private int column;
    private int row;
    private int index;
    private int indexItemOption;
    private int numberPageItemOption;
    private double numberColumnItemOption;
    private double numberRowItemOption;
    private double widthButtonItemOption;
    private double heightButtonItemOption;
    private GridPane[] panes;
    private boolean firstPart;
    private int pagesGOptions;
    private int pagesOptions;
    private int indexG;
    private Image imageNext;
    private Image imagebPrevious;
    private Label titleGridOption;
    private GridPane paneAllGOption;
    private GridPane paneParentOption;
    private GridPane[] panesGOptions;
    private FilerUtils m_FilerUtils = null;
    private HashMap<Integer, Button> listButtonGOptions;
    private HashMap<Integer, SupplementProduct> listGroupeOptions;
    private int indexGroupeOption;
    private String bg_cell;
    private String text_cell;
    private String bg_color;
    private SupplementProduct currentGrouOption;
    private ImagesUtils mImagesUtils;
    private HashMap<Integer, SoftReference> refOptions; // soft reference options
    private List<ProductInfoExt> subProducts;
    private int indexGO = 0;
    private ItemService mItemService;
    private GridPane pane_switch_options;
    private GridPane paneSwitchSoldOut_1;
    private SupplementItemInfo currentParentOption;

    @FXML
    GridPane pane_right;
    @FXML
    GridPane pane_button_right;

    private void loadPageOption() throws BasicException {
        sendOptionsToDualScreen(null);
        row = 0;
        column = 0;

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

        panes[index].add(paneTopOptions, 0, 0);
        panes[index].add(titleGridOption, 0, 1);
        panes[index].add(paneParentOption, 0, 2);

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
}
