package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.components.PaneOption;
import com.telvozo.components.views.ButtonBoxIngredients;
import com.telvozo.components.views.ButtonBoxItem;
import com.telvozo.components.views.PaneDelete;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class CatalogueController extends AbstractController implements PropertyChangeListener {

    @FXML
    GridPane detail_line_pane;
    @FXML
    FlowPane detail_line;
    @FXML
    Label info_group_option;
    @FXML
    GridPane pane_title_products_moment;
    @FXML
    Label title_products_moment;

    private List<ProductInfoExt> momentProducts;
    private List<CategoryInfo> momentCategories;

    private double heightDetailLineReal;
    private TicketLineInfo currentLine;
    private HashMap<Integer, Button> goButtons;
    private ButtonBoxIngredients btnGIngredient;
    private ProductInfoExt productCurrent;
    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private boolean update;

    private List<Double> image_plats_height;
    private List<Double> image_categories_height;
    private List<Double> image_categories_width;

    private String dimension_fixed;
    private List<Double> percents_height_image;

    private CarteOrderInfo currentCarte;
    private boolean isProductItem;

    private ProductInfoExt currentProductItem;
    private Image image_delete_item;
    private boolean categories_displayed;
    private HashMap<Integer, ImageView> imagesViewSubCategories;
    private boolean order_pending;
    private HashMap<Integer, SoftReference> refCategories;
    private ItemService mItemService;
    private String background_sub_categorie;

    private void loadPlatLine(TicketLineInfo line) throws BasicException {
        for (CarteOrderInfo platProduct : productCurrent.getCartes()) {
            int found = -1;
            List<ProductTicket> platLine = new ArrayList<>();
            for (ProductTicket item : line.getListProducts()) {
                if (platProduct.getId() == item.getIdCarte() && platProduct.getIndex_carte() == item.getIndex_carte()) {
                    found = 1;
                    platLine.add(item);
                }
            }
            if (found != -1) {
                double width = detail_line_pane.getPrefWidth() - 90;
                Label namePlat = new Label(platProduct.getName().toUpperCase());
                namePlat.getStyleClass().add("text-size");
                namePlat.setAlignment(Pos.CENTER);
                namePlat.setPrefHeight(40);
                heightDetailLineReal += 40;
                namePlat.setPrefWidth(width);
                detail_line.getChildren().add(namePlat);
                image_plats_height.clear();

                List<Button> btnItems = new ArrayList<>();
                for (ProductTicket itemPlat : platLine) {
                    String full_name_item = itemPlat.getNumberProduct() > 1 ? itemPlat.getNumberProduct() + " " + itemPlat.getNameProduct() : itemPlat.getNameProduct();
                    Button btnPlat = new Button(full_name_item);
                    btnPlat.setPrefHeight(50);
                    btnPlat.getStyleClass().add("text-black");
                    btnPlat.getStyleClass().add("bg-white");
                    heightDetailLineReal += 100;
                    btnPlat.setPrefWidth(((width / 4) - 5));
                    addImagePlatUpdate(btnPlat, itemPlat);
                    btnItems.add(btnPlat);
                }
                if ((!AppLocal.type_borne.equals("horizontal"))) {
                    double height_button = 0;
                    if (image_plats_height.size() > 0) {
                        height_button = getMax(image_plats_height) / 0.7;
                        for (Button buttonItem : btnItems) {
                            buttonItem.setPrefHeight(height_button);
                        }
                    }
                }
                for (Button buttonItem : btnItems) {
                    detail_line.getChildren().add(buttonItem);
                }
            }
        }
    }

    private void validateUpdate() throws BasicException, URISyntaxException {

        if (isProductItem) {
            chooseItemWithOptions();
        } else {
            currentLine.setListIngredients(listChoiceIngredient);
            currentLine.setListProducts(listProducts);
            sortOptions(productCurrent,listChoiceSupplement);
            currentLine.setListSupplements(listChoiceSupplement);
            showDetailLine(currentLine);
        }
    }

    public void showUpdate() {
        try {
            ProductInfoExt produitLine = productCurrent;
            if (produitLine != null) {
                showNameProduct(produitLine);
                showGridOption("catalog", produitLine, null, false);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void cancelOrder() {
        boolean cancelOrder = categories_displayed;
        showCategories();
        if (cancelOrder  || (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal"))) {
            try {
                order_pending = false;
                loadPopUpCancelOrder();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);

            }
        }

    }


    public void cancelLine() {
        try {
            if (isProductItem) {
                chooseItemWithOptions();
            } else if (!update) {
                loadPanier();
                listChoiceSupplement = new ArrayList();
                listChoiceIngredient = new ArrayList();
                listProducts = new ArrayList();
                productCurrent = null;
                postAddTicketLine();
            } else {
                listChoiceSupplement = new ArrayList();
                listChoiceIngredient = new ArrayList();
                listProducts = new ArrayList();
                showDetailLine(currentLine);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    private int existProduct() {
        int exist = 0;
        int index = -1;
        int j = 0;
        for (TicketLineInfo line : AppLocal.ticketBorne.getLines()) {
            if (productCurrent.getID() == line.getProductID() && line.getId_dessert() != -1) {
                int sameOption = 0;
                int sameIngredient = 0;
                exist = 1;
                for (ItemOrderInfo ingredientTicket : line.getListIngredients()) {
                    for (ItemOrderInfo ingredientNew : listChoiceIngredient) {
                        if (ingredientNew.getIdCarte() == ingredientTicket.getIdCarte() && ingredientTicket.getIdProduct() == ingredientNew.getIdProduct() && ingredientTicket.getSupplement() == ingredientNew.getSupplement()) {
                            sameIngredient++;
                        }
                    }
                }
                for (OptionItemOrder ingredientTicket : line.getListSupplements()) {
                    for (OptionItemOrder ingredientNew : listChoiceSupplement) {
                        if (ingredientNew.getIdCarte() == ingredientTicket.getIdCarte() && ingredientTicket.getIdProduct() == ingredientNew.getIdProduct() && ingredientTicket.getSupplement() == ingredientNew.getSupplement() && ingredientTicket.getNumberOption() == ingredientNew.getNumberOption()) {
                            sameOption++;
                        }
                    }
                }
                if (sameOption == line.getListSupplements().size() && sameOption == listChoiceSupplement.size() && sameIngredient == line.getListIngredients().size() && sameIngredient == listChoiceIngredient.size()) {
                    exist = 1;
                } else {
                    exist = 0;
                }
            }
            if (exist == 1 && line.getListIngredients().size() == listChoiceIngredient.size() && line.getListSupplements().size() == listChoiceSupplement.size()) {
                index = j;
                break;
            }
            j++;
        }
        return index;
    }

    private void loadMomentProduct() throws BasicException {

        System.out.println("++++++++++++ moments products");
        deselectAllCategories();
        pane_title_products_moment.getChildren().clear();
        pane_title_products_moment.add(title_products_moment, 0, 0);
        loadProducts(momentCategories, momentProducts, false, true);
    }

    private void addImagePlat(Button btnItem, ProductInfoExt item, CarteOrderInfo plat, ImageView imageProductItem) {
        String nameItem = item.getName().toUpperCase();
        if (item.getPriceSell() > 0) {
            nameItem += "\n" + Formats.CURRENCY.formatValue(item.getPriceSell());
        }

        double heightImage = ((btnItem.getPrefHeight() * 0.6) * 0.8);
        double widthImage = btnItem.getPrefWidth() * 0.8;
        File image = null;
        GridPane paneItem = new GridPane();
        paneItem.setPrefHeight(btnItem.getPrefHeight());
        paneItem.setPrefWidth(btnItem.getPrefWidth());
        Label nameCategory = new Label(nameItem);
        nameCategory.getStyleClass().add("padding-1");
        nameCategory.getStyleClass().add("font");
        nameCategory.getStyleClass().add("text-size-13");
        nameCategory.setAlignment(Pos.CENTER);
        nameCategory.setWrapText(true);
        nameCategory.setPrefWidth(paneItem.getPrefWidth());
        ButtonBoxItem buttondeleteItem = new ButtonBoxItem(item, plat, btnItem);
        buttondeleteItem.setOnAction(mEventHandlerdeleteItem);
        if (image_delete_item == null) {
            image_delete_item = new Image(getClass().getResourceAsStream("/com/telvozo/images/delete_icon.png"));
        }
        GridPane paneDeleteItem = new PaneDelete(paneItem.getPrefWidth(), paneItem.getPrefHeight() * 0.1, image_delete_item, buttondeleteItem);

        ImageView imageView = new ImageView();
        imageView.setImage(image_delete_item);
        imageView.setFitHeight(buttondeleteItem.getPrefHeight());

        imageView.setPreserveRatio(true);
        imageView.setSmooth(true);
        imageView.setCache(true);
        buttondeleteItem.setGraphic(imageView);
        if (imageProductItem != null) {
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(imageProductItem);
            nameCategory.setPrefHeight(paneItem.getPrefHeight() * 0.3);
            labelImage.setPrefHeight(paneItem.getPrefHeight() * 0.6);
            labelImage.setPrefWidth(paneItem.getPrefWidth());
            paneItem.add(paneDeleteItem, 0, 0);
            paneItem.add(labelImage, 0, 1);
            paneItem.add(nameCategory, 0, 2);
            btnItem.getProperties().put("image", labelImage);
            btnItem.getProperties().put("label", nameCategory);
        } else {
            nameCategory.setPrefHeight(paneItem.getPrefHeight() * 0.9);
            paneItem.add(paneDeleteItem, 0, 0);
            paneItem.add(nameCategory, 0, 1);
        }
        btnItem.getProperties().put("delete_pane", paneDeleteItem);
        btnItem.getProperties().put("delete_button", buttondeleteItem);
        btnItem.setGraphic(paneItem);
    }



    private void createPaneCategory(Button button, CategoryInfo category, boolean sub_category, int size_category) {

        GridPane paneCategory = new GridPane();
        paneCategory.setPrefHeight(button.getPrefHeight());
        paneCategory.setPrefWidth(button.getPrefWidth());
        paneCategory.setAlignment(Pos.CENTER);

        GridPane paneName = new GridPane();
        paneName.setAlignment(Pos.CENTER);
        paneName.setPrefWidth(button.getPrefWidth());
        Label nameCategory = null;
        if (!sub_category || !category.isHide_name_in_borne()) {
            nameCategory = createNameCategory(category, paneCategory.getPrefWidth() * 0.7, size_category);
        }
        if (sub_category) {
            percents_height_image.add(0.75);
        }
        ImageView image_back = null;

        if (sub_category) {
            image_back = imagesViewSubCategories.get(category.getID()) != null ? imagesViewSubCategories.get(category.getID()) : null;
        } else {

            double widthImage = paneCategory.getPrefWidth() * 0.8;
            double heightImage = paneCategory.getPrefHeight() * 0.75;

            Image image_category = mImagesUtils.getImageCategory(category, refCategories, "_256px");
            if (image_category != null) {
                image_back = new ImageView();
                image_back.setImage(image_category);
                if (!AppLocal.type_borne.equals("horizontal") && !dimension_fixed.equals("longueur")) {
                    image_back.setFitWidth(widthImage);
                } else {
                    image_back.setFitHeight(heightImage);
                }
                image_back.setPreserveRatio(true);
                image_back.setSmooth(true);
                image_back.setCache(true);
            }
        }

        if (image_back != null) {
            double percent_height_image = AppLocal.HIDE_NAME_CATEGORIES ? 0.9 : 0.75;
            Label labelImage = new Label();
            labelImage.setAlignment(Pos.CENTER);
            labelImage.setGraphic(image_back);

            labelImage.setPrefHeight(paneCategory.getPrefHeight() * percent_height_image);
            labelImage.setPrefWidth(paneCategory.getPrefWidth());
            int index = 0;
            paneCategory.add(labelImage, 0, index++);
            double height_name_category = 0;
            if (sub_category) {

                height_name_category = paneCategory.getPrefHeight() * 0.15;
                paneName.setPrefHeight(paneCategory.getPrefHeight() * 0.15);
                paneName.setStyle("-fx-background-color:  " + background_sub_categorie + ";");
                labelImage.setStyle("-fx-background-color:  " + background_sub_categorie + ";");
            } else {

                height_name_category = paneCategory.getPrefHeight() * 0.25;
                paneName.setPrefHeight(paneCategory.getPrefHeight() * 0.25);
            }
            if (nameCategory != null) {
                nameCategory.setPrefHeight(height_name_category);
            }
            if ((!sub_category && !AppLocal.HIDE_NAME_CATEGORIES) || (sub_category && !AppLocal.HIDE_NAME_SUB_CATEGORIES && !category.isHide_name_in_borne())) {
                if (nameCategory != null) {
                    paneName.add(nameCategory, 0, 0);
                }

                paneCategory.add(paneName, 0, index++);
            }

            if (!sub_category) {
                image_categories_height.add(image_back.getBoundsInLocal().getHeight());
                image_categories_width.add(image_back.getBoundsInLocal().getWidth());
            }else{
                GridPane paneBackground = new GridPane();
                paneBackground.setPrefHeight(paneCategory.getPrefHeight() * 0.1);
                paneBackground.setPrefWidth(paneCategory.getPrefWidth());
                Label labelBackground = new Label();
                labelBackground.setPrefHeight(paneBackground.getPrefHeight() * 0.5);
                labelBackground.setPrefWidth(paneBackground.getPrefWidth());
                labelBackground.setStyle("-fx-background-color:  " + background_sub_categorie + ";");
                paneBackground.setAlignment(Pos.TOP_CENTER);
                paneBackground.add(labelBackground, 0, 0);

                paneCategory.add(paneBackground, 0, index);
            }

        } else {
            if (nameCategory == null) {
                nameCategory = createNameCategory(category, paneCategory.getPrefWidth() * 0.7, size_category);
            }
            paneName.setPrefHeight(paneCategory.getPrefHeight() * 0.3);
            if (nameCategory != null) {
                nameCategory.setPrefHeight(paneCategory.getPrefHeight() * 0.3);
                paneName.add(nameCategory, 0, 0);
            }
            paneCategory.add(paneName, 0, 0);
        }
        if (category.isSold_out() || category.isNext_available() || category.isAvailable_caisse()) {
            StackPane stack_pane = new StackPane();
            stack_pane.setPrefHeight(button.getPrefHeight());
            stack_pane.setPrefWidth(button.getPrefWidth());

            stack_pane.getChildren().add(paneCategory);
            paneCategory.setDisable(true);
            String name_image = category.isSold_out() ? "sold_out" : category.isNext_available() ? "next_available" : "available_caisse";
            ImageView imageView = getImage(button.getPrefHeight() * 0.8, button.getPrefWidth(), name_image);
            stack_pane.getChildren().add(imageView);
            button.setGraphic(stack_pane);
            button.setDisable(true);

        } else {
            button.setGraphic(paneCategory);
        }

    }

    private int sizeOptions(SupplementProduct option) {
        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;
        int size = 0;
        try {
            for (OptionItemOrder optionItem : listChoiceSupplement) {
                if (optionItem.getParent_supplement_id() == 0) {
                    for (SupplementItemInfo supplement : option.getItems()) {
                        if (optionItem.getIdCarte() == id_carte && optionItem.getIdProduct() == id_product_item && optionItem.getSupplement() == supplement.getiD() && optionItem.getIndex_carte() == index_carte) {
                            size = size + optionItem.getNumberOption();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);

        }
        return size;
    }

    private void loadItemOption(SupplementProduct option) throws BasicException {

        if (option != null) {
            deselectButton(btnGIngredient);
            deselectBtnOption();
            deselectBtnSubProducts();
            deselectBtnPlat();
            info_group_option.setText(mItemService.getInfoGroupSupplement(option));
            boolean first_option = isFirst_GOptions(option);
            selectButton(goButtons.get(option.getiD()), first_option);
            buttonItems.clear();
            int size = option.getItems().size();
            setNumberLineColumn(size);
            height_option = ((getHeight_itemsOptions() / MAX_LINE_OPTION));
            width_option = ((AppVarUtils.getScreenDimension().getWidth()) - 40) / MAX_COLUMN_OPTION;
            loadImagesOptions(option.getItems(), false, true, false, "_256px");
            initNumberLinesItems(getHeight_itemsOptions(), getWidth_itemsOptions());
            index_item = 0;
            int number_items = option.getItems().size();
            boolean add_switch_button = number_items > max_items;
            for (SupplementItemInfo optionItem : option.getItems()) {

                addPreviousButtonItems(add_switch_button, height_option, width_option, buttonItems);

                ImageView imageOption = imagesViewCatalogOptions.get(optionItem.getiD()) != null ? imagesViewCatalogOptions.get(optionItem.getiD()) : null;
                Button btnItemOption = null;

                btnItemOption = new PaneOption().groupeOption(option).option(optionItem).imageOption(imageOption).isIngredient(false).heightPane(height_option)
                        .widthPane(width_option).image_option_heights(image_option_heights).image_option_width(image_option_width).buildOption();
                btnItemOption.setWrapText(true);

                if (btnItemOption.getProperties().get("increaseQtt") != null) {
                    Button increaseQtt = (Button) btnItemOption.getProperties().get("increaseQtt");
                    increaseQtt.setOnAction(mEventHandlerIncreaseOption);
                }
                if (btnItemOption.getProperties().get("decreaseQtt") != null) {
                    Button decreaseQtt = (Button) btnItemOption.getProperties().get("decreaseQtt");
                    decreaseQtt.setOnAction(mEventHandlerDecreaseOption);
                }
                String name_option = "";
                int quantity = 0;
                if (existOption(optionItem) != -1) {
                    OptionItemOrder item = listChoiceSupplement.get(existOption(optionItem));
                    if (item != null) {
                        quantity = item.getNumberOption();
                        name_option += optionItem.getName().toUpperCase();

                        btnItemOption.getProperties().put("price", item.getPrice());
                        if (optionItem.getPrice_order() > 0 && item.getPrice() <= 0) {
                            name_option += "\n Offert";
                        }
                    }
                    selectOption(btnItemOption, !optionItem.getGroupsSubSupplement().isEmpty());
                    buttonOptions.put(optionItem.getiD(), btnItemOption);

                } else {
                    name_option = optionItem.getName().toUpperCase();
                    btnItemOption.getProperties().put("price", optionItem.getPrice_order());
                    deselectOption(btnItemOption);
                }

                btnItemOption.getProperties().put("name", name_option);
                btnItemOption.getProperties().put("quantity", quantity);
                btnItemOption.setOnAction(mEventHandlerOptionAction);

                buttonItems.add(btnItemOption);

                addNextButtonItems(add_switch_button, height_option, width_option, number_items, buttonItems);

                index_item++;

            }
            reloadPriceOptions(option);
            showItems(buttonItems, height_option, width_option);

        }
    }

}
