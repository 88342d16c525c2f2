package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.SwitchButton;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import javafx.scene.text.TextAlignment;

public class PopUpOptionController implements RootController {
    @FXML
    GridPane grid_main;
    @FXML
    GridPane pane_name;
    @FXML
    GridPane pane_right;
    @FXML
    Button close_popUp;
    @FXML
    GridPane pane_button_right;

    @FXML
    GridPane pane_on_off_product;
    @FXML
    GridPane pane_switch_product;
    @FXML
    GridPane pane_switch_product_borne;
    @FXML
    GridPane pane_switch_product_online;
    @FXML
    GridPane pane_switch_product_platform;
    @FXML
    GridPane pane_product;
    @FXML
    Label label_product_sold_out;
    @FXML
    Label label_on_off_borne;
    @FXML
    Label label_on_off_online;
    @FXML
    Label label_on_off_platform;
    @FXML
    GridPane pane_product_back;
    @FXML
    Button button_back;
    @FXML
    Label label_product_deactive;
    @FXML
    GridPane pane_product_deactive;
    
    
    private List<Button> btnsOptions;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<SupplementProduct> options;
    private ProductInfoExt product;
    private double widthOptions;
    private double heightOption;
    private int column;
    private int row;
    private double numberColumnItemOption;
    private double numberRowItemOption;
    private double widthButtonItemOption;
    private double heightButtonItemOption;
    private Image imageNext;
    private Image imagebPrevious;
    private Label titleGridOption;
    private GridPane paneParentOption;
    private GridPane[] panesGOptions;
    private String typeDisplay;
    private int indexGroupeOption;
    private HashMap<Integer, Integer> listPageByGroupeOption;
    private HashMap<Integer, Integer> listGroupeOptionByPage;
    private String bg_cell;
    private String text_cell;
    private String bg_color;
    private Image image_ingredient_selected;
    private List<ProductInfoExt> subProducts;
    private int indexGO = 0;
    private ItemService mItemService;
    private SwitchButton mSwitchButton;
    private SwitchButton mSwitchButtonOnline;
    private SwitchButton mSwitchButtonBorne;
    private SwitchButton mSwitchButtonPlatform;
    private GridPane paneSwitchSoldOut_1;
    private Image image_go_back;
    private GridPane paneSwitchSoldOut_2;
    private Button button_stock_produt;

    private void selectButtonReduction(Button button) {
        if (button.getStyleClass().contains("bg_blue_5abc9")) {
            button.getStyleClass().remove("bg_blue_5abc9");
        }
        if (!button.getStyleClass().contains("bg_green_4ECDC4")) {
            button.getStyleClass().add("bg_green_4ECDC4");
        }
    }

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

    private void loadSubProduct(ProductInfoExt product) {
        subProducts = new ArrayList<ProductInfoExt>();
        for (ProductInfoExt sub_product : product.getSub_products()) {
            ProductInfoExt new_sub_product = (ProductInfoExt) sub_product.clone();
            new_sub_product.setIndex_sub_product(1);
            subProducts.add(new_sub_product);
        }        
    }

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

    private boolean isOptionFreeable(GroupSubSupplementInfo groupSubSupplementInfo) {
        return groupSubSupplementInfo.getOption_free() > groupSubSupplementInfo.getOption_free_tmp();
    }

    private void decrementOptionFree(GroupSubSupplementInfo groupSubSupplementInfo, int number_free) {
        groupSubSupplementInfo.setOption_free_tmp(groupSubSupplementInfo.getOption_free_tmp() + number_free);
    }
    
    private void incrementOptionFree(GroupSubSupplementInfo groupSubSupplementInfo, int number_free) {
        groupSubSupplementInfo.setOption_free_tmp(groupSubSupplementInfo.getOption_free_tmp() - number_free);
    }
    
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
    private void initSwitchButton() {
        mSwitchButton.setOnMouseClicked(mEventHandlerClickSwitch);
        mSwitchButton.getButton().setOnMouseClicked(mEventHandlerClickSwitch);
    }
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
    private void checkHiddenOnline() {
        if (product.isHidden_online()) {
            mSwitchButtonOnline.setOff();
        } else {
            mSwitchButtonOnline.setOn();
        }
    }

}
