package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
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
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;

import fr.brivevio.dorreria.cache.CacheFinder;
import fr.brivevio.dorreria.cache.SharedMemoryCache;
import java.beans.PropertyChangeListener;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

public class CatalogueController extends AbstractController implements PropertyChangeListener {


    @FXML
    GridPane main_pane;
    @FXML
    GridPane pane_order;
    @FXML
    GridPane pane_detail_product;
    @FXML
    GridPane options_pane;
    @FXML
    GridPane catalog_pane;
    @FXML
    GridPane detail_line_pane;
    @FXML
    Label qtt;
    @FXML
    FlowPane detail_line;
    @FXML
    GridPane pane_line;
    @FXML
    Label price_product;
    @FXML
    ScrollPane scroll_detail_line;
    @FXML
    GridPane pane_body_catalog;
    @FXML
    GridPane pane_scroll_categories;
    @FXML
    Button btn_previous_pane;
    @FXML
    Label name_category;
    @FXML
    GridPane pane_header_catalog;
    @FXML
    GridPane pane_image_header;
    @FXML
    Label price_old_product;



    private double heightDetailLineReal;
    private TicketLineInfo currentLine;
    private ProductInfoExt productCurrent;
    private List<OptionItemOrder> listChoiceSupplement;
    private HashMap<Integer, Button> buttonOptions;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private CategoryInfo currentCategory;

    private int indexPane;
    private String source_product;
    private boolean update;

    private SharedMemoryCache mSharedMemoryCache;

    private boolean options_free_grouped;
    private int optionFreeGrouped;
    private CarteOrderInfo currentCarte;
    private ProductInfoExt currentProductItem;
    private boolean categories_displayed;
    private List<Label> options_products;
    private TicketService mTicketService;
    private LinkedHashMap<Integer, SupplementProduct> groups_options;


    public void showDetailLine(TicketLineInfo line) throws BasicException {

        if (line != null) {

            update = true;
            currentLine = line;
            listChoiceIngredient = (currentLine.getListIngredients());
            listChoiceSupplement = (currentLine.getListSupplements());
            listProducts = (currentLine.getListProducts());

            final ProductInfoExt produitLine = dlSales.getProductInfoById(line.getProductID(), true);

            produitLine.setPriceSell(line.getPrice_product());
            loadInfoProduct(produitLine, true);

            productCurrent = produitLine;

            options_free_grouped = productCurrent.isOptions_free_grouped();
            optionFreeGrouped = productCurrent.getOption_free();

            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                if (optionItemOrder.getIdProduct() == -1) {
                    optionFreeGrouped -= optionItemOrder.getNumber_free();
                }
            }

            showFirstPaneProduct(produitLine, true);
            detail_line.getChildren().clear();

            heightDetailLineReal = 0;
            double heightDetail_line = pane_line.getPrefHeight() * 0.8 * 0.9;
            groups_options.clear();

            for (OptionItemOrder supplement : line.getListSupplements()) {

                if (groups_options.get(supplement.getId_groupe_option()) == null) {
                    SupplementProduct groupOptions = CacheFinder.findSupplementProductById(mSharedMemoryCache, dlItems, supplement.getId_groupe_option());
                    groups_options.put(supplement.getId_groupe_option(), groupOptions);
                }

            }

            int size_sub_product = 0;

            for (ProductInfoExt sub_product : produitLine.getSub_products()) {

                if (!sub_product.getIngredients().isEmpty()) {

                    size_sub_product = size_sub_product + 1;

                }

            }

            if (line.getListIngredients().size() > 0) {

                loadIngredientsLine(line);

            }

            if (line.getListSupplements().size() > 0) {

                loadSupplementLine(line);

            }

            if(line.getListProducts().size() > 0) {

                loadPlatLine(line);

            }

            if (heightDetailLineReal > heightDetail_line) {
                detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 90);
            } else {
                detail_line.setPrefWidth(detail_line_pane.getPrefWidth() - 60);
            }

            if (line.getListIngredients().size() > 0 || line.getListSupplements().size() > 0 || line.getListProducts().size() > 0) {
                scroll_detail_line.setVisible(true);
            } else {
                scroll_detail_line.setVisible(false);
            }

            main_pane.getChildren().clear();
            main_pane.add(pane_order, 0, 0);

            pane_detail_product.getChildren().clear();
            pane_detail_product.add(detail_line_pane, 0, 0);
            qtt.setText(line.printMultiply());


        }


    }

    public void removeLine() {

        try {

            update = false;
            removeDessert(currentLine);

            if (currentLine.getPoints_loyalty() > 0.0) {

                mTicketService.increaseSoldeCustomer(currentLine.getPoints_loyalty() * currentLine.getMultiply());
                refreshProducts();
                showCustomerPoints();
            }

            AppLocal.ticketBorne.getLines().remove(currentLine);
            currentLine = null;
            mTicketService.checkPromotions(AppLocal.ticketBorne, AppLocal.ticketBorne.getType());
            loadPanier();
            postAddTicketLine();

        } catch (BasicException ex) {

            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    public void Terminer() {

        try {

            update = false;
            double price = 0.0;

            if (productCurrent != null) {
                price = productCurrent.getPriceSell();
            } else {
                price = currentLine.getPriceProduct();
            }

            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                price += optionItemOrder.getPrice();
            }

            for (ProductTicket item : listProducts) {
                price += item.getPriceProduct();
            }

            currentLine.setPrice(price);
            mTicketService.checkPromotions(AppLocal.ticketBorne, AppLocal.ticketBorne.getType());
            loadPanier();
            postAddTicketLine();



        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    public void increaseQtt() {

        boolean higher_price = currentLine.getPoints_loyalty() > 0.0 && (  AppLocal.currentCustomerLoyalty == null || (AppLocal.currentCustomerLoyalty != null&& AppLocal.currentCustomerLoyalty.getPoints() < currentLine.getPoints_loyalty()));
        if (!higher_price) {

            currentLine.setMultiply(currentLine.getMultiply() + 1);
            price_old_product.setText(printPrice());
            qtt.setText(currentLine.printMultiply());

            if (currentLine.getPoints_loyalty() > 0.0) {

                mTicketService.decreaseSoldeCustomer(currentLine.getPoints_loyalty());
                refreshProducts();
                showCustomerPoints();
            }

        }

    }

    public void decreaseQtt() {

        if (currentLine.getMultiply() > 1) {

            currentLine.setMultiply(currentLine.getMultiply() - 1);
            price_old_product.setText(printPrice());
            qtt.setText(currentLine.printMultiply());

            if (currentLine.getPoints_loyalty() > 0.0) {

                mTicketService.increaseSoldeCustomer(currentLine.getPoints_loyalty());
                refreshProducts();
                showCustomerPoints();
            }

        }

    }

    /**
     * Catalogue
     *
     */

    public void loadPaneCategories() {
        name_category.setText("");
        pane_body_catalog.getChildren().clear();
        pane_body_catalog.add(pane_scroll_categories, 0, 0);
        btn_previous_pane.setVisible(false);
        pane_header_catalog.getChildren().clear();
        pane_header_catalog.add(pane_image_header, 0, 0);

    }

    public void showCategories() {

        main_pane.getChildren().clear();
        main_pane.add(catalog_pane, 0, 0);
        categories_displayed = true;

        if (AppLocal.LATERAL_BAR && !AppLocal.type_borne.equals("horizontal")) {

            if (currentCategory != null) {
                name_category.setText("");
            } else {
                name_category.setText("");
                pane_header_catalog.getChildren().clear();
                pane_header_catalog.add(pane_image_header, 0, 0);
            }

        } else {

            loadPaneCategories();

        }

    }

    public void showNameProduct(ProductInfoExt product) {


        printName();
        showFirstPaneProduct(product, false);


    }

    /**
     * Detail line
     *
     */

    public void showNameLine(ProductInfoExt produitLine) throws BasicException {


        showFirstPaneProduct(produitLine, false);
        price_product.setText(produitLine.printPriceSell());
        printName();


    }

    private void showGridOption(String source, ProductInfoExt product, CarteOrderInfo plat, boolean isProductItem) throws BasicException, URISyntaxException {

        source_product = source;

        vloadAll(product, plat, isProductItem);

        indexPane = 0;

        main_pane.getChildren().clear();
        main_pane.add(pane_order, 0, 0);
        pane_detail_product.getChildren().clear();
        pane_detail_product.add(options_pane, 0, 0);


    }

    public void chooseIngredient(SupplementItemInfo ingredient, Button btnIngredient, ProductInfoExt sub_product) {

        if (existIngredient(ingredient, sub_product) == -1) {

            int id_carte = currentCarte != null ? currentCarte.getId() : -1;
            int id_product_item = sub_product != null ? sub_product.getID() : currentProductItem != null ? currentProductItem.getID() : -1;
            String name_carte = currentCarte != null ? currentCarte.getName() : null;
            String ref_product = sub_product != null ? sub_product.getRef_web() : currentProductItem != null ? currentProductItem.getRef_web() : null;
            String ref_carte = currentCarte != null ? currentCarte.getRef_web() : null;
            String name_product_item = sub_product != null ? sub_product.getName() : currentProductItem != null ? currentProductItem.getName() : null;
            int index_carte = sub_product != null ? sub_product.getIndex_sub_product() : currentCarte != null ? currentCarte.getIndex_carte() : -1;

            listChoiceIngredient.add(new ItemOrderInfo(
                    id_carte,
                    id_product_item,
                    ingredient.getiD(),
                    ingredient.getName(),
                    name_product_item,
                    name_carte,
                    index_carte,
                    ingredient.getRef_web(),
                    ingredient.getAlias_kitchen(),
                    ingredient.getPath(),
                    ref_product,
                    ref_carte));
            selectButtonIngredient(ingredient, btnIngredient);

        } else {

            deselectButtonIngredient(ingredient, btnIngredient);
            listChoiceIngredient.remove(existIngredient(ingredient, sub_product));
        }

        printName();

    }

    public void chooseOption(SupplementItemInfo optionItem, Button btnOption, SupplementProduct option) {

        if (existOption(optionItem) == -1) {

            addOption(optionItem, btnOption, option);

        } else {

            deleteOption(optionItem, option, btnOption);
            printName();
            price_product.setText(printPrice());

            reloadPriceOptions(option);

        }

    }

    private void printName() {

        options_products.clear();

        String infoProduct = "";
        String prefix = "-";

        loadImagesItemOptions();

        for (ItemOrderInfo ingredient : listChoiceIngredient) {
            if (ingredient.getIdProduct() == -1) {
                infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
            }

        }

        for (OptionItemOrder option : listChoiceSupplement) {
            if (option.getIdProduct() == -1 && option.getParent_supplement_id() == 0) {

                addNameOption(option, prefix);

                List<OptionItemOrder> sub_supplements = getChosenSubOptions(option.getSupplement());

                if (!sub_supplements.isEmpty()) {

                    for (OptionItemOrder sub_supplement : sub_supplements) {

                        addNameOption(sub_supplement, prefix);

                    }

                }

            }
        }

        for (ProductTicket product : listProducts) {

            final String full_name_item = product.getNumberProduct() > 1 ? product.getNumberProduct() + " " + product.getNameProduct() : product.getNameProduct();
            String name_item = "-" + full_name_item + " ";
            if (product.getPriceProduct() != 0) {
                name_item = name_item + "+" + product.getPriceProduct() + " ";
            }
            infoProduct += name_item;

            addNameItem(product);

            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if (ingredient.getIdCarte() == product.getIdCarte()
                        && ingredient.getIdProduct() == product.getIdProduct()
                        && ingredient.getIndex_carte() == product.getIndex_carte()) {
                    infoProduct += "Sans " + ingredient.getNameSupplement() + " ";

                }
            }

            for (OptionItemOrder option : listChoiceSupplement) {
                if (option.getIdCarte() == product.getIdCarte()
                        && option.getIdProduct() == product.getIdProduct()
                        && option.getIndex_carte() == product.getIndex_carte()) {

                    for (int i = 0; i < option.getNumberOption(); i++) {

                        addNameOption(option, prefix);

                    }

                }
            }


        }

        showOptionsProducts();
    }

    private void calculFreeAfterDelete(SupplementProduct option) throws BasicException {

        if (isOptionFreeable(option)) {

            for (OptionItemOrder supplement : listChoiceSupplement) {
                if (isOptionFreeable(option)) {
                    if (options_free_grouped && isFree(supplement) || supplement.getId_groupe_option() == option.getiD()) {

                        if (supplement.getNumber_free() < supplement.getNumberOption() && supplement.getPrice() > 0.0) {

                            int free_possible = options_free_grouped ? optionFreeGrouped : option.getOption_free() - option.getOption_free_tmp();
                            int free = free_possible > supplement.getNumberOption() - supplement.getNumber_free() ? supplement.getNumberOption() - supplement.getNumber_free() : free_possible;
                            double price_option = supplement.getPrice() - (supplement.getPrice() / (supplement.getNumberOption() - supplement.getNumber_free()));

                            supplement.setNumber_free(supplement.getNumber_free() + free);
                            double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());
                            supplement.setPrice(price);

                            Button btnOption = buttonOptions.get(supplement.getSupplement());

                            if (btnOption != null) {
                                String name_option = supplement.getNumberOption() + " X " + supplement.getNameSupplement().toUpperCase();

                                if (supplement.getPrice() == 0) {
                                    name_option = name_option + "\n Offert";
                                }

                                btnOption.getProperties().replace("price", price);
                                btnOption.getProperties().put("name", name_option);

                            }

                            decrementOptionFree(option, free);

                        }

                    }
                }
            }


        }

    }

    private boolean isFree(OptionItemOrder supplement) throws BasicException {

        for (SupplementProduct option : productCurrent.getSupplements()) {

            if (option.getiD() == supplement.getId_groupe_option()) {
                return option.isFree_able();
            }

        }

        return false;

    }

    public int existIngredient(SupplementItemInfo ingredient, ProductInfoExt sub_product) {
        int found = -1;
        int i = 0;
        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = sub_product != null ? sub_product.getID() : currentProductItem != null ? currentProductItem.getID() : -1;
        int index_carte = sub_product != null ? sub_product.getIndex_sub_product() : currentCarte != null ? currentCarte.getIndex_carte() : -1;

        for (ItemOrderInfo itemOrderInfo : listChoiceIngredient) {
            if (itemOrderInfo.getIdCarte() == id_carte && itemOrderInfo.getIdProduct() == id_product_item && (ingredient.getiD() == itemOrderInfo.getSupplement() && itemOrderInfo.getIndex_carte() == index_carte)) {
                found = i;
            }
            i++;

        }

        return found;
    }

    public int existOption(SupplementItemInfo optionItem) {
        int id_carte = currentCarte != null ? currentCarte.getId() : -1;
        int id_product_item = currentProductItem != null ? currentProductItem.getID() : -1;
        int index_carte = currentCarte != null ? currentCarte.getIndex_carte() : -1;

        int found = -1;
        int i = 0;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getIdCarte() == id_carte && optionItemOrder.getIdProduct() == id_product_item && (optionItem.getiD() == optionItemOrder.getSupplement() && optionItemOrder.getIndex_carte() == index_carte) && optionItemOrder.getParent_supplement_id() == 0) {
                found = i;
            }
            i++;
        }
        return found;
    }
}
