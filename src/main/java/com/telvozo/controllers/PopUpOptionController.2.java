package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.LogToFile;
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
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

public class PopUpOptionController implements RootController {

    @FXML
    TextField quantity_label;
    @FXML
    Button button_close;

    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private DataLogicSales dlSales;
    private DataLogicItems dlItems;
    private double multiply;
    private boolean force_free;
    private double widthOptions;
    private int column, row; // rows and columns indices
    private int indexFamille;
    private int numberPageFamille;
    private double numberColumnFamille, numberRowFamille; // grid columns and rows per page
    private double widthButtonFamille; // width button
    private double heightButtonFamille; // height button
    private int pageFamille; // the actual page number
    private boolean firstPart;
    private Image imageNext;
    private Image imagebPrevious;
    // Taille
    private String name_sizeProduct;
    // Images
    private FilerUtils m_FilerUtils = null;
    private String type_order;
    private String bg_cell;
    private String text_cell;
    private ImagesUtils mImagesUtils;
    private HashMap<Integer, SoftReference> refOptions;
    private GridPane pane_switch_options;

    public void validQtt() {
        try {
            String textQtt = quantity_label.getText();
            textQtt = textQtt.replaceAll(" ", "");
            multiply = ((Integer) Formats.INT.parseValue(textQtt)).intValue();
            printMultiply();
            button_close.setText("Ajouter \n" + "   " + printPriceSell());
            displayScreen();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void loadOption(GridPane paneParent, final ProductInfoExt product, final CarteOrderInfo group_products) throws BasicException {
        // We clear the pane_switch_options if it has some elements
        pane_switch_options.getChildren().clear();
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
        int sizeTotal = product.getSupplements().size() + product.getIngredients()
                .size();
        if (product.getIngredients().size() > 0)
            sizeTotal++;
        for (final SupplementProduct supplement : product.getSupplements()) {
            List<SupplementItemInfo> optionsItem = dlItems.getSuppelementsItem(supplement.getiD(), true);
            if (optionsItem.size() > 0) {
                List<SupplementItemInfo> optionsItemToAdd = new ArrayList<>();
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
        paneParent.add(paneParentOptions, 0, 0);
        paneParent.add(pane_switch_options, 0, 1);
    }
}
