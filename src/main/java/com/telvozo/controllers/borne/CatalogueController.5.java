package com.telvozo.controllers.borne;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;
import com.telvozo.service.TicketService;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

public class CatalogueController extends AbstractController implements PropertyChangeListener {
    @FXML
    GridPane detail_line_pane;

    @FXML
    Button btn_valid_additional;

    @FXML
    FlowPane detail_line;

    @FXML
    Label price_product;

    @FXML
    Button btn_valid_order;

    private JRootApp m_App;
    private double heightDetailLineReal;
    private HashMap<Integer, SupplementProduct> groupeOption;
    private HashMap<Integer, CarteOrderInfo> groupePlat;
    private HashMap<Integer, String> allGroupe;
    private int indexAllG;
    private ProductInfoExt productCurrent;
    private List<ProductInfoExt> listChoiceAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals;
    private List<ProductInfoExt> itemsGlobalAdditionnals_AtSpot;
    private List<ProductInfoExt> itemsGlobalAdditionnals_TakeAway;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private int pageGO;
    private int rowSupported;
    private String source_product;
    private boolean update;
    private String time_served;
    private CarteOrderInfo currentCarte;
    private boolean isProductItem;
    private ProductInfoExt currentProductItem;
    private List<ProductInfoExt> itemsAdditionnals;
    private boolean order_pending;
    private boolean promo_basket;
    private SummaryOrdercontroller mSummaryOrdercontroller;
    private Scene orderScene;
    private ItemService mItemService;
    private TicketService mTicketService;
    private List<TicketLineInfo> linesSoldOut;
    private ClotureService clotureService;
    private HashMap<Integer, ProductInfoExt> groupeSubProducts;
    private LinkedHashMap<Integer, SupplementProduct> groups_options;
    private boolean disableProduct;
    private int index_line;
    private TagInfo mTagInfo;

    public void nextOption() throws BasicException, URISyntaxException {
        if (isLastOptionValid()) {
            // the next group is on the following page of groups
            if (indexAllG < allGroupe.size() - 1 && ((indexAllG + 1) / (pageGO + 1)) == rowSupported) {
                nextPageGroupe();
            } else if (indexAllG < allGroupe.size() - 1) {
                indexAllG++;
                disableButton(indexAllG);
                String typeGroupe = allGroupe.get(indexAllG);
                switch (typeGroupe) {
                    case "options":
                        loadItemOption(groupeOption.get(indexAllG));
                        break;
                    case "ingredients":
                        loadItemIngredient(productCurrent.getIngredients(), null);
                        break;
                    case "plats":
                        loadItemPlat(groupePlat.get(indexAllG));
                        break;
                    case "sub_products":
                        ProductInfoExt subProduct = groupeSubProducts.get(indexAllG);
                        if (subProduct != null) {
                            loadItemIngredient(subProduct.getIngredients(), subProduct);
                        }
                        break;
                }
            } else {
                int max_option = 0;
                int min_option = 0;
                int max_products = 0;

                boolean validG = true;
                boolean validMinG = true;
                boolean validMaxG = true;
                boolean validMaxPlat = true;
                boolean validMinPlat = true;

                int number = 0;
                int number_carte=1;

                int min_products = 0;

                SupplementProduct option_error = null;
                CarteOrderInfo plat_error = null;

                // validate carte
                int id_carte = (currentCarte != null) ? currentCarte.getId() : -1;
                int id_product_item = (currentProductItem != null) ? currentProductItem.getID() : -1;
                int index_carte = (currentCarte!=null)?currentCarte.getIndex_carte():-1;

                List<SupplementProduct> optionsProduct = (currentProductItem != null) ? currentProductItem.getSupplements() : productCurrent.getSupplements();
                for (SupplementProduct option_product : optionsProduct) {
                    if (option_product.getHas_options()) {
                        number = 0;
                        for (OptionItemOrder supplement : listChoiceSupplement) {
                            if (supplement.getParent_supplement_id() == 0 && supplement.getIdCarte()==id_carte && supplement.getIdProduct()==id_product_item && supplement.getIndex_carte()==index_carte) {
                                SupplementItemInfo optionDB = dlSales.getSuppelementById(supplement.getSupplement());
                                if (optionDB.getId_supplement() == option_product.getiD()) {
                                    number += supplement.getNumberOption();
                                }
                            }
                        }
                        if (number < option_product.getMin_options() && number < option_product.getItems().size()) {
                            validG = false;
                            validMinG = false;
                            option_error = option_product;
                            min_option = option_product.getMin_options();
                        }
                        if (number > option_product.getMax_options()) {
                            validG = false;
                            validMaxG = false;
                            max_option = option_product.getMax_options();
                            option_error = option_product;

                        }
                    }
                }

                if (!isProductItem) {
                    number_carte=1;
                    for (CarteOrderInfo plat : productCurrent.getCartes()) {
                        number = 0;
                        for (ProductTicket item : listProducts) {
                            if (item.getIdCarte() == plat.getId() && item.getIndex_carte()==plat.getIndex_carte()) {
                                number++;
                            }
                        }
                        if (number > number_carte) {
                            validMaxPlat = false;
                            validG = false;
                            plat_error = plat;
                            max_products = plat.getNumber_carte();
                        }
                        if (number < number_carte) {
                            validMinPlat = false;
                            validG = false;
                            plat_error = plat;
                            min_products = plat.getNumber_carte();
                        }
                    }
                }

                if (validG) {
                    if (update) {
                        validateUpdate();
                    } else {
                        addProduct_Options();
                    }
                } else {
                    // notify error
                    String name_product = "";
                    String message_error="";
                    if(!validMinG && !validMaxG){
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de prendre en cons\u00e9diration le nombre minimum et maximum des option.", 1500, NPosition.TOP_RIGHT);
                    }
                    if(!validMinG && validMaxG){
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de s\u00e9lectionner le nombre minimum " + min_option + " des options.", 1500, NPosition.TOP_RIGHT);
                    }
                    if(validMinG && !validMaxG) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas d\u00e9passer le nombre maximum " + max_option + " des options.", 1500, NPosition.TOP_RIGHT);
                    }


                    if (!validMaxPlat) {
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas d\u00e9passer le nombre maximum " + max_products + " des produits.", 1500, NPosition.TOP_RIGHT);
                    }
                    if (!validMinPlat) {
                        name_product = (plat_error != null) ? plat_error.getName() : "";
                        message_error = (name_product != null && !name_product.isEmpty()) ? "merci de s\u00e9lectionner un produit de " + name_product + "." : "merci de s\u00e9lectionner le nombre minimum " + min_products + " des produits.";
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION,message_error, 1500, NPosition.TOP_RIGHT);
                    }

                    // load option Error
                    if (option_error != null) {
                        loadItemOption(option_error);
                        selectGroupeOptionPlat(option_error.getiD(), null, false);
                    } else if (plat_error != null) {
                        System.out.println("++++++++++++ plat_error getKeyComposed : " + plat_error.getKeyComposed());
                        loadItemPlat(plat_error);
                        selectGroupeOptionPlat(0, plat_error.getKeyComposed(), true);
                    }
                }
            }
        }
    }

    public void addProduct_Options() throws BasicException, URISyntaxException {
        if (source_product.equals("catalog") || source_product.equals("additional")) {
            if (isProductItem) {
                chooseItemWithOptions();
            } else {
                int index = existProduct();

                if (index == -1) {
                    double price = productCurrent.getPriceSell();
                    for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                        price = price + optionItemOrder.getPrice().doubleValue();
                    }
                    for (ProductTicket item : listProducts) {
                        price += item.getPriceProduct();
                    }
                    List<OptionItemOrder> listSupplement = new ArrayList<>();
                    List<ItemOrderInfo> listIngredient = new ArrayList<>();
                    List<ProductTicket> listPlat = new ArrayList<>();

                    listSupplement.addAll(listChoiceSupplement);
                    listIngredient.addAll(listChoiceIngredient);
                    listPlat.addAll(listProducts);
                    boolean additional_sale = source_product.equals("additional");
                    int index_line_parent = (additional_sale)?index_line:  0;
                    addTicketLine(productCurrent, price, listSupplement, listIngredient, listPlat, false,additional_sale,promo_basket,index_line_parent);
                } else {
                    AppLocal.ticketBorne.getLine(index).setMultiply(AppLocal.ticketBorne.getLine(index).getMultiply() + 1);
                }
                mTicketService.checkPromotions(AppLocal.ticketBorne, AppLocal.ticketBorne.getType());
                loadPanier();
                if (source_product.equals("catalog")) {
                    itemsAdditionnals = productCurrent.getAdditional_sales();
                    int index_last_line = (AppLocal.ticketBorne.getLinesCount()>0)?AppLocal.ticketBorne.getLinesCount()-1: -1;
                    index_line = (index_last_line>=0)?AppLocal.ticketBorne.getLine(index_last_line).getIndex_line():0;
                }
                productCurrent = null;
                postAddTicketLine();
                if(promo_basket){
                    valider();
                }
                else if (!itemsAdditionnals.isEmpty()) {
                    System.out.println("++++++++++ step 0");
                    if (source_product.equals("catalog")) {
                        System.out.println("++++++++++ step 1");
                        btn_valid_order.setDisable(true);
                        disableProduct = true;
                        loadPopAdditionalProduct();
                    }
                    else {
                        System.out.println("++++++++++ step 2");
                        if(itemsAdditionnals.size()==1){
                            System.out.println("++++++++++ step 3");
                                loadPanier();
                                source_product = null;
                        }
                        else {
                            System.out.println("++++++++++ step 4");
                            loadPopUpAdditional(false, index_line);

                        }
                    }
                }
            }
        } else {
            listChoiceAdditionnals.add(productCurrent);
            double price = productCurrent.getPriceSell();
            for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
                price = price + optionItemOrder.getPrice().doubleValue();
            }
            for (ProductTicket item : listProducts) {
                price += item.getPriceProduct();
            }
            List<OptionItemOrder> listSupplement = new ArrayList<>();
            List<ItemOrderInfo> listIngredient = new ArrayList<>();
            List<ProductTicket> listPlat = new ArrayList<>();
            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            listPlat.addAll(listProducts);
            addTicketLine(productCurrent, price, listSupplement, listIngredient, listPlat, true,false, false,0);
            mTicketService.checkPromotions(AppLocal.ticketBorne, AppLocal.ticketBorne.getType());
            loadPanier();
            productCurrent = null;
            postAddTicketLine();

        }

    }


    public void nextStep() {
        order_pending = false;
        try {
            if (AppLocal.ticketBorne != null && AppLocal.ticketBorne.getLines().size() > 0) {
                if (AppLocal.ticketBorne.getType() != null && AppLocal.ticketBorne.getType().equals("A Emporter")) {
                    if (itemsGlobalAdditionnals_TakeAway == null || AppLocal.product_management) {
                        itemsGlobalAdditionnals_TakeAway = mItemService.getAdditionnalProductsByType("A Emporter", mTagInfo);
                    }
                    itemsGlobalAdditionnals = itemsGlobalAdditionnals_TakeAway;
                } else {
                    if (itemsGlobalAdditionnals_AtSpot == null || AppLocal.product_management) {
                        itemsGlobalAdditionnals_AtSpot = mItemService.getAdditionnalProductsByType("Sur Place", mTagInfo);
                    }
                    itemsGlobalAdditionnals = itemsGlobalAdditionnals_AtSpot;

                }

                linesSoldOut.clear();
                boolean checkStock = mTicketService.soldOutExist(linesSoldOut, AppLocal.ticketBorne);
                if (checkStock) {
                    String message = "Nous somme d\u00e9sol\u00e9, ";
                    for (TicketLineInfo ticketLineInfo : linesSoldOut) {
                        message += ticketLineInfo.getNameProduct() + " ";
                    }
                    message += "en rupture";
                    loadPopUpMessageSoldOut(message);
                    deleteSoldOut();
                } else if (itemsGlobalAdditionnals.size() > 0) {
                    showAdditionnals();
                } else {
                    validOrder();
                }

            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void validOrder() {
        pane_items = null;
        if (AppLocal.ticketBorne.getLines().size() > 0) {
            try {
                showCategories();
                if (mSummaryOrdercontroller == null || orderScene == null) {
                    FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/summary_page.fxml"));

                    Parent rootNode = loader.load();
                    mSummaryOrdercontroller = loader.getController();

                    orderScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
                    orderScene.getStylesheets().add("/styles/styles.css");
                    orderScene.getStylesheets().add("/styles/app.css");
                    mSummaryOrdercontroller.initialize(m_App, this, orderScene);
                    clotureService.addPropertyChangeListener(mSummaryOrdercontroller);
                }
                mSummaryOrdercontroller.loadInfoPromoAndBasket();
                m_App.getFxPanel().setScene(orderScene);
            } catch (IOException | BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

    }

    private void showAdditionnals() throws BasicException {
        loadPopUpAdditional(true, 0);
    }

    private void renameBtnAdditional() {
        if (listChoiceAdditionnals.isEmpty()) {
            btn_valid_additional.setText("NON MERCI");
        } else {
            btn_valid_additional.setText("VALIDER");
        }
    }

    public int existAdditionnal(int product) {
        int found = -1;
        int i = 0;
        for (ProductInfoExt item : listChoiceAdditionnals) {
            if (item.getID() == product) {
                found = i;
            }
            i++;
        }
        return found;

    }

    public void valider() {
        if (listChoiceAdditionnals.size() > 0) {
            time_served = null;
            for (ProductInfoExt product : listChoiceAdditionnals) {
                if (indice_line_dessert(product.getID()) == -1) {
                    listChoiceSupplement = new ArrayList<>();
                    listChoiceIngredient = new ArrayList<>();
                    listProducts = new ArrayList<>();
                    try {
                        addTicketLine(product, product.getPriceSell(), listChoiceSupplement, listChoiceIngredient, listProducts, true, false, false,0);
                        mTicketService.checkPromotions(AppLocal.ticketBorne, AppLocal.ticketBorne.getType());
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }
            loadPanier();


        }
        source_product = null;
        validOrder();
    }

    public void chooseItem(ProductInfoExt item, CarteOrderInfo plat, Button btnItem) throws BasicException, URISyntaxException {
        loadInfoProduct(item, false);
        if (item.getIngredients().isEmpty() && item.getSupplements().isEmpty()) {
            if (existItem(item, plat) == -1) {
                deletePrecedentItemIfExist(plat);
                selectItem(btnItem);
                listProducts.add(new ProductTicket(plat.getId(), plat.getName(), item.getID(), item.getName(), 1, item.getPriceSell(), item.getPrinterID(), plat.getIndex_carte(),item.getRef_web(),plat.getRef_web(),item.getPrinterLabel(),item.getPath(),plat.getSizeCarte()));
            } else {
                deselectItem(btnItem);
                listProducts.remove(existItem(item, plat));
            }
            price_product.setText(printPrice());
            printName();
        } else {
            if (existItem(item, plat) == -1) {
                deletePrecedentItemIfExist(plat);
                currentCarte = plat;
                currentProductItem = item;
                isProductItem = true;
                loadProduct(item, true);
            }
        }
    }

    public int existItem(ProductInfoExt item, CarteOrderInfo plat) {
        int found = -1;
        int i = 0;
        for (ProductTicket itemPlat : listProducts) {
            if (itemPlat.getIdProduct() == item.getID() && itemPlat.getIdCarte() == plat.getId() && itemPlat.getIndex_carte()==plat.getIndex_carte()) {
                found = i;
            }
            i++;
        }
        return found;
    }

    private void loadIngredientsLine(TicketLineInfo line) throws BasicException {
        double width = detail_line_pane.getPrefWidth() - 90;
        detail_line.setPrefWidth(width);
        Label nameOption = new Label("Ingredients");
        nameOption.getStyleClass().add("text-size");
        nameOption.setPrefHeight(40);
        heightDetailLineReal += 40;
        nameOption.setPrefWidth(width);
        nameOption.setAlignment(Pos.CENTER);
        detail_line.getChildren().add(nameOption);
        for (ItemOrderInfo ingredient : line.getListIngredients()) {
            Button btnOption = new Button("Sans " + ingredient.getNameSupplement());
            btnOption.setPrefHeight(50);
            btnOption.getStyleClass().add("text-black");
            btnOption.getStyleClass().add("bg-white");
            heightDetailLineReal += 50;
            btnOption.setPrefWidth((width / 5) - 7);
            detail_line.getChildren().add(btnOption);
        }
    }

    private void loadSupplementLine(TicketLineInfo line) throws BasicException {
        for (SupplementProduct optionProduct : groups_options.values()) {
            if (optionProduct != null) {
                int found = -1;
                List<OptionItemOrder> optionsLine = new ArrayList<>();
                for (OptionItemOrder supplement : line.getListSupplements()) {
                    if (optionProduct.getiD() == supplement.getId_groupe_option()) {
                        found = 1;
                        optionsLine.add(supplement);
                    }
                }
                if (found != -1) {
                    double width = detail_line_pane.getPrefWidth() - 90;
                    detail_line.setPrefWidth(width);
                    Label nameOption = new Label(optionProduct.getName().toUpperCase());
                    nameOption.getStyleClass().add("text-size");
                    nameOption.setAlignment(Pos.CENTER);
                    nameOption.setPrefHeight(40);
                    heightDetailLineReal += 40;
                    nameOption.setPrefWidth(width);
                    detail_line.getChildren().add(nameOption);


                    int index = 0;
                    image_option_heights.clear();
                    List<Button> btnItems = new ArrayList<>();
                    for (OptionItemOrder option : optionsLine) {
                        String name_option = ((option.getNumberOption() > 1) ? option.getNumberOption() + " " : "")+option.getNameSupplement();
                        if(option.getPrice()!=0){
                            name_option += "\n"+printPrice(line.getMultiply() *option.getPrice());
                        }

                        Button btnOption = new Button(name_option);
                        btnOption.setPrefWidth((width / 4) - 7);
                        btnOption.setPrefHeight(100);
                        addImageUpdate(btnOption,option,index);
                        btnOption.getStyleClass().add("text-black");
                        btnOption.getStyleClass().add("bg-white");
                        btnItems.add(btnOption);
                        index++;
                    }
                    double height_button = 0;
                    if (!AppLocal.type_borne.equals("horizontal") && image_option_heights.size() > 0) {
                        height_button = getMax(image_option_heights) / 0.7;
                        for(Button buttonItem : btnItems){
                            heightDetailLineReal += height_button;
                            buttonItem.setPrefHeight(height_button);
                            if(buttonItem.getProperties().get("label")!=null){
                                ((Label)buttonItem.getProperties().get("label")).setPrefHeight(buttonItem.getPrefHeight()*0.3);
                            }
                            if(buttonItem.getProperties().get("image")!=null){
                                ((Label)buttonItem.getProperties().get("image")).setPrefHeight(buttonItem.getPrefHeight()*0.7);
                            }
                        }

                    }
                    for(Button btnItem : btnItems) {
                        detail_line.getChildren().add(btnItem);
                    }

                }
            }

        }
    }

}
