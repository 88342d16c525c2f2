package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.PaneOptionProduct;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.components.views.ButtonBoxPlatProduct;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.LogToFile;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.BoxBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.stage.StageStyle;

public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    GridPane main_pane;
    @FXML
    Label price_product;

    private ProductInfoExt currentProductItem;
    private CarteOrderInfo currentCarte;
    private ProductInfoExt productCurrent;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ProductTicket> listProducts;

    private int indexGroupe;
    private int rowSupported;
    private GridPane[] panesGO;
    private int rowGO = 0;
    private int indexGO = 0;
    private int step = 1;
    private final double height_popUp = AppVarUtils.getScreenDimension().getHeight() * 0.9 * 0.75 * 0.9;
    private final double width_popUp = AppVarUtils.getScreenDimension().getWidth() * 0.9;
    private boolean update_option;
    private List<Label> options_products;
    private int MAX_COLUMN_OPTIONS_PRODUCT = 4;
    private HashMap<String, ImageView> imagesViewOptions;
    private double height_item_option;

    private void chooseItem(final ProductInfoExt item, final CarteOrderInfo plat) {
        if (existItem(item, plat) == -1) {
            listProducts.add(new ProductTicket(plat.getId(), plat.getName(), item.getID(), item.getName(), 1, item.getPriceSell(),
                    item.getPrinterID(), plat.getIndex_carte(), item.getRef_web(),
                    plat.getRef_web(), item.getPrinterLabel(), item.getPath(), plat.getSizeCarte()));
        }
    }

    private void deleteItemWithDetail(ProductInfoExt item, CarteOrderInfo plat, Button btnItem) {
        if (existItem(item, plat) != -1) {
            deleteItem(item, plat, btnItem);
            if (!item.getIngredients().isEmpty() || !item.getSupplements().isEmpty()) {
                List<OptionItemOrder> listSupplement = new ArrayList<>();
                List<ItemOrderInfo> listIngredient = new ArrayList<>();
                listSupplement.addAll(listChoiceSupplement);
                listIngredient.addAll(listChoiceIngredient);

                boolean delete = false;
                for (ItemOrderInfo ingredient : listChoiceIngredient) {
                    if (ingredient.getIdCarte() == plat.getId() && ingredient.getIdProduct() == item.getID() && ingredient.getIndex_carte() == plat.getIndex_carte()) {
                        listIngredient.remove(ingredient);
                        delete = true;
                    }
                }
                for (OptionItemOrder supplement : listChoiceSupplement) {
                    if (supplement.getIdCarte() == plat.getId() && supplement.getIdProduct() == item.getID() && supplement.getIndex_carte() == plat.getIndex_carte()) {
                        listSupplement.remove(supplement);
                        delete = true;
                    }
                }
                if (delete) {
                    listChoiceSupplement.clear();
                    listChoiceSupplement.addAll(listSupplement);
                    listChoiceIngredient.clear();
                    listChoiceIngredient.addAll(listIngredient);
                }
            }
            price_product.setText(printPrice());
            printName();
        }

    }

    private void deleteItem(ProductInfoExt item, CarteOrderInfo plat, Button btnItem) {
        deselectItem(btnItem);
        listProducts.remove(existItem(item, plat));
    }

    private void chooseItemWithOptions() throws URISyntaxException, BasicException {
        chooseItem(currentProductItem, currentCarte);
        printName();
        String id_carte = currentCarte.getKeyComposed();
        vloadAll(productCurrent, null, false);
        selectGroupeOptionPlat(0, id_carte, true);
        nextOption();
    }

    private void addProductPlats(List<CarteOrderInfo> cartes, double widthGO) {
        for (CarteOrderInfo plat : cartes) {
            ButtonBoxPlatProduct btnPlat = new ButtonBoxPlatProduct(plat, widthGO, getHeight_groupeOptions());
            btnPlat.getStyleClass().add("go-cell-borne");
            btnPlat.getProperties().put("KEY_INDEX", indexGroupe);
            createPaneGroup(btnPlat, plat.getName(), step);
            btnPlat.setOnAction(mEventHandlerPlatProductAction);
            allGroupe.put(indexGroupe, "plats");
            groupePlat.put(indexGroupe, plat);
            platButtons.put(plat.getKeyComposed(), btnPlat);
            if (rowGO == 0) {
                firstElementOfPage.put(indexGO, "plats");
                firstPlat.put(indexGO, plat);
            }
            panesGO[indexGO].add(btnPlat, rowGO, 0);

            plats_pages.put(plat.getKeyComposed(), indexGO);
            if ((rowSupported - 1) == rowGO) {
                rowGO = 0;
                indexGO++;
            } else {
                rowGO++;
            }

            indexGroupe++;
            step++;
        }

    }

    private void deselectItem(Button btnItem) {
        btnItem.setStyle("-fx-background-color: #F2F1F1; -fx-text-fill: #000000;");
        if (!btnItem.getStyleClass().contains("cell_borne")) {
            btnItem.getStyleClass().add("cell_borne");
        }
        if (btnItem.getProperties().get("delete_button") != null && btnItem.getProperties().get("delete_pane") != null) {
            GridPane pane_delete_item = (GridPane) btnItem.getProperties().get("delete_pane");
            pane_delete_item.getChildren().clear();
        }
    }

    private void selectItem(Button btnItem) {
        if (btnItem.getStyleClass().contains("cell_borne")) {
            btnItem.getStyleClass().remove("cell_borne");

        }
        btnItem.setStyle("-fx-background-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + ";");
        if (btnItem.getProperties().get("delete_button") != null && btnItem.getProperties().get("delete_pane") != null) {
            GridPane pane_delete_item = (GridPane) btnItem.getProperties().get("delete_pane");
            Button button_delete_item = (Button) btnItem.getProperties().get("delete_button");
            pane_delete_item.getChildren().clear();
            pane_delete_item.add(button_delete_item, 0, 0);
            button_delete_item.setStyle("-fx-background-color: " + color_hex + "; -fx-text-fill: " + text_color_borne_hex + "; -fx-font-size: 18pt;");
        }
    }

    private Scene scene;
    private HashMap<Integer, String> firstElementOfPage;
    private HashMap<Integer, CarteOrderInfo> groupePlat;
    private HashMap<Integer, CarteOrderInfo> firstPlat;
    private HashMap<String, Button> platButtons;
    private HashMap<Integer, String> allGroupe;
    private HashMap<Integer, Button> buttonOptions;
    private HashMap<String, Integer> plats_pages;
    private String sub_supplement_fxml = "/fx/templates/borne/popUp_subSupplement.fxml";
    private LazyModal mLazyModalSubSupplement = null;
    private EventHiddenModal mActionEventSubSupplement = null;

    public void loadSubSupplement(SupplementItemInfo supplement, boolean next_option) {

        List<OptionItemOrder> listChosenSubSupplement = getChosenSubOptions(supplement.getiD());
        try {

            mActionEventSubSupplement = new EventHiddenModal() {
                Object[] result;

                @Override
                public void onHidden() {
                    main_pane.setEffect(null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Platform.runLater(new Runnable() {
                                @Override
                                public void run() {
                                    validSubSupplement(result, supplement, next_option);
                                }
                            });
                        }
                    }).start();

                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {
                    if (mBuilder != null && mBuilder.getController() != null) {
                        SubSupplementController mController = (SubSupplementController) mBuilder.getController();
                        result = mController.getResult();
                    }
                    this.onHidden();
                }
            };
            if (mLazyModalSubSupplement == null) {
                mLazyModalSubSupplement = new LazyModal(StageStyle.UNDECORATED, scene,
                        sub_supplement_fxml, new Dimension((int) width_popUp, (int) height_popUp));
            }
            BoxBlur blur = new BoxBlur(6, 6, 4);
            main_pane.setEffect(blur);
            mLazyModalSubSupplement.setEventHiddenModal(mActionEventSubSupplement);
            mLazyModalSubSupplement.load(supplement, refOptions, listChosenSubSupplement);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    private void chooseOptions(List<OptionItemOrder> supplements, int parent_supplement_id) {
        int id_carte = (currentCarte != null) ? currentCarte.getId() : -1;
        int id_product_item = (currentProductItem != null) ? currentProductItem.getID() : -1;
        String name_carte = (currentCarte != null) ? currentCarte.getName() : null;
        String name_product_item = (currentProductItem != null) ? currentProductItem.getName() : null;
        int index_carte = (currentCarte != null) ? currentCarte.getIndex_carte() : -1;

        for (OptionItemOrder supplement : supplements) {
            OptionItemOrder sub_option = getSubOption(parent_supplement_id, supplement.getSupplement());
            if (sub_option == null) {
                listChoiceSupplement.add(supplement);
            }
        }
        printName();
        price_product.setText(printPrice());
    }

    private void deleteOption(SupplementItemInfo optionItem, SupplementProduct option, Button btnOption) {

        if (listChoiceSupplement.get(existOption(optionItem)).getNumber_free() > 0) {
            int number_free_to_recuperate = listChoiceSupplement.get(existOption(optionItem)).getNumber_free();
            incrementOptionFree(option, number_free_to_recuperate);
            listChoiceSupplement.remove(existOption(optionItem));
            try {
                calculFreeAfterDelete(option);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            listChoiceSupplement.remove(existOption(optionItem));
        }
        buttonOptions.remove(optionItem.getiD());
        String nameOption = optionItem.getName().toUpperCase();
        btnOption.getProperties().replace("price", optionItem.getPrice_order());
        deselectOption(btnOption);
        btnOption.getProperties().replace("name", nameOption);
        deleteSubOptions(optionItem);
    }

    private EventHandler mEventHandlerdeleteOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                deleteOption(mButtonSource.getOptionItem(), mButtonSource.getmSupplementProduct(), mButtonSource.getButtonOption());
                printName();
                price_product.setText(printPrice());
                reloadPriceOptions(mButtonSource.getmSupplementProduct());
            }

        }
    };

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
            if (sub_supplement_id == optionItemOrder.getSupplement() && parent_supplement_id == optionItemOrder.getParent_supplement_id()) {
                option = optionItemOrder;
                break;
            }
        }
        return option;
    }

    private void deleteOption(List<OptionItemOrder> supplements_to_delete, int parent_supplement_id) {

        for (OptionItemOrder option : supplements_to_delete) {
            OptionItemOrder option_to_delete = getSubOption(parent_supplement_id, option.getSupplement());
            if (option_to_delete != null) {
                listChoiceSupplement.remove(option_to_delete);
            }
        }
    }

    private void deleteSubOptions(SupplementItemInfo supplement) {

        deleteOption(getChosenSubOptions(supplement.getiD()), supplement.getiD());

    }

    private void addNameOption(OptionItemOrder option, String prefix) {
        if (imagesViewOptions.get(option.getKeyOption()) != null) {
            ImageView image_option = imagesViewOptions.get(option.getKeyOption());
            Label labelOptionProduct = new PaneOptionProduct()
                    .quantity(option.getNumberOption())
                    .widthPane(getWidthOptionsProduct() / MAX_COLUMN_OPTIONS_PRODUCT)
                    .imageOption(image_option)
                    .heightPane(height_item_option)
                    .build();
            options_products.add(labelOptionProduct);
        }

    }

    @FXML
    ImageView image_background;

    private void setImageBackground() {
        setImageBackground(AppLocal.CATALOG_BACKGROUND, "logos");
    }

    private void setImageBackground(String path, String folder) {
        double widthImage = AppVarUtils.getScreenDimension().getWidth();
        double heightImage = AppVarUtils.getScreenDimension().getHeight();

        File image = null;
        Image img_logo = null;
        if (path != null && !path.isEmpty()) {
            image = m_FilerUtils.getFileFullPath("images/" + folder + "/" + path);
        }

        if (image == null || !image.exists()) {
            image = m_FilerUtils.getFileFullPath("images/logos/" + AppLocal.CATALOG_BACKGROUND);
        }

        if (image != null && image.exists()) {

            img_logo = new Image(image.toURI().toString());
        }

        if (img_logo != null) {
            image_background.setImage(img_logo);
            image_background.setFitHeight(heightImage + 10);
            image_background.setPreserveRatio(true);
            image_background.setSmooth(true);
            image_background.setCache(true);
        }

    }

    private EventHandler mEventHandlerIncreaseOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                increaseNumberOption(mButtonSource.getOptionItem(), mButtonSource.getButtonOption(), mButtonSource.getmSupplementProduct());
            }
        }
    };

    private EventHandler mEventHandlerDecreaseOption = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            ButtonBoxOption mButtonSource = (ButtonBoxOption) event.getSource();
            if (mButtonSource != null && mButtonSource.getmSupplementProduct() != null
                    && mButtonSource.getOptionItem() != null && mButtonSource.getButtonOption() != null) {
                update_option = true;
                decreaseNumberOption(mButtonSource.getOptionItem(), mButtonSource.getButtonOption(), mButtonSource.getmSupplementProduct());
            }
        }
    };

    private void addOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {
        boolean free = false;
        boolean next_option = false;
        int id_carte = (currentCarte != null) ? currentCarte.getId() : -1;
        int id_product_item = (currentProductItem != null) ? currentProductItem.getID() : -1;
        String name_carte = (currentCarte != null) ? currentCarte.getName() : null;
        String name_product_item = (currentProductItem != null) ? currentProductItem.getName() : null;
        int index_carte = (currentCarte != null) ? currentCarte.getIndex_carte() : -1;
        String ref_product = (currentProductItem != null) ? currentProductItem.getRef_web() : null;
        String ref_carte = (currentCarte != null) ? currentCarte.getRef_web() : null;
        if (listChoiceSupplement.size() > 0 && option.getHas_options()) {
            if (option.getMax_options() == sizeOptions(option)) {
                deleteLastOption(option);
            }
        }
        buttonOptions.put(optionItem.getiD(), btnOption);
        optionItem.setPrint_black_background(option.isPrint_black_background());
        if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
            listChoiceSupplement.add(new OptionItemOrder(id_carte, id_product_item, optionItem.getiD(),
                    optionItem.getName(), name_product_item, name_carte, 1,
                    option.getIsBold(), 0.0, index_carte, 1, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(),
                    optionItem.getPath(), option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(),
                    ColorUtils.getColor(option.getColor()), optionItem, option.isNo_printable(), ref_product, ref_carte, option.getName()));
            decrementOptionFree(option, 1);
            btnOption.getProperties().replace("price", 0.0);
            free = true;
        } else {
            listChoiceSupplement.add(new OptionItemOrder(id_carte, id_product_item, optionItem.getiD(),
                    optionItem.getName(), name_product_item, name_carte, 1,
                    option.getIsBold(), optionItem.getPrice_order(), index_carte, 0, option.isSeparate(), false, optionItem.getRef_web(), option.getiD(),
                    optionItem.getPath(), option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(), ColorUtils.getColor(option.getColor()),
                    optionItem, option.isNo_printable(), ref_product, ref_carte, option.getName()));
        }
        selectOption(btnOption, !optionItem.getGroupsSubSupplement().isEmpty());
        String name = optionItem.getName().toUpperCase();
        if (free) {
            name += "\n Offert";
        }
        btnOption.getProperties().replace("name", name);
        btnOption.getProperties().replace("quantity", 1);
        if (listChoiceSupplement.size() > 0 && option.getHas_options()) {
            if (option.getMax_options() == sizeOptions(option)) {
                next_option = true;

            }
        }

        if (optionItem.getGroupsSubSupplement() != null && !optionItem.getGroupsSubSupplement().isEmpty()) {
            loadSubSupplement(optionItem, next_option);
        } else {
            if (next_option) {
                try {
                    nextOption();
                } catch (Exception ex) {
                    Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        printName();
        price_product.setText(printPrice());
        if (!next_option) {
            reloadPriceOptions(option);
        }
    }

    private void increaseNumberOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {

        boolean free = false;
        boolean next_option = false;
        int index = existOption(optionItem);
        int number_option = listChoiceSupplement.get(index).getNumberOption();
        if (number_option < option.getNumber_click()) {
            OptionItemOrder lastOption = lastOption(option.getiD());
            boolean same_option = false;
            boolean delete_last_option = false;
            if (lastOption.getSupplement() == listChoiceSupplement.get(index).getSupplement()) {
                same_option = true;
            }
            if (listChoiceSupplement.size() > 0 && option.getHas_options()) {
                if (option.getMax_options() == sizeOptions(option)) {
                    delete_last_option = true;
                }
            }
            if (!same_option && delete_last_option) {
                deleteLastOption(option);
            }
            if (!(same_option && delete_last_option)) {
                int numberFree = listChoiceSupplement.get(index).getNumber_free();
                if (isOptionFreeable(option) && optionItem.getPrice_order() > 0) {
                    numberFree++;
                    listChoiceSupplement.get(index).setNumber_free(numberFree);
                    decrementOptionFree(option, 1);
                }
                number_option++;
                listChoiceSupplement.get(index).setNumberOption(number_option);
                double price = optionItem.getPrice_order() * (number_option - numberFree);
                listChoiceSupplement.get(index).setPrice(price);
                btnOption.getProperties().replace("price", price);
                String name = optionItem.getName().toUpperCase();
                if (free) {
                    name += "\n Offert";
                }
                btnOption.getProperties().replace("name", name);
                btnOption.getProperties().replace("quantity", number_option);

                if (listChoiceSupplement.size() > 0 && option.getHas_options()) {
                    if (option.getMax_options() == sizeOptions(option)) {
                        next_option = true;

                    }
                }
            }
            if (next_option) {
                try {
                    nextOption();
                } catch (Exception ex) {
                    Logger.getLogger(CatalogueController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            printName();
            price_product.setText(printPrice());
            if (!next_option) {
                reloadPriceOptions(option);
            }
        }
    }


}
