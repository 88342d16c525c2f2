package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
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
import com.telvozo.pos.util.LogToFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class PopUpOptionController implements RootController {

    @FXML
    TextArea note;
    @FXML
    Button button_close;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private DataLogicSales dlSales;
    private Stage stage;
    private int optionFreeGrouped;
    private double priceSell;
    private int pagesGOptions;
    private int indexG;
    private boolean popUpSpecial;
    private Label titleGridOption;
    private GridPane paneAllGOption;
    private GridPane paneParentOption;
    private GridPane[] panesGOptions;
    private HashMap<Integer, Button> listButtonGOptions;
    private HashMap<Integer, SupplementProduct> listGroupeOptions;
    private int indexGroupeOption;
    private HashMap<Integer, Integer> listPageByGroupeOption;
    private HashMap<Integer, Integer> listGroupeOptionByPage;
    private HashMap<Integer, Button> buttonOptions;
    private String bg_cell;
    private String text_cell;
    private HashMap<String, String> types_order = new HashMap<>();
    private boolean options_free_grouped;
    private ProductTicket currentProductTicket;
    
  
    
    private void loadFirstGroupeOption(int indexGroupeOption) {
        try {
            paneParentOption.getChildren().clear();
            titleGridOption.setText("");
            if (listButtonGOptions.get(indexGroupeOption) != null) {
                Button btnGroupeOption = listButtonGOptions.get(indexGroupeOption);
                String type = (String) btnGroupeOption.getProperties().get("type");
                if (type != null) {
                    switch (type) {
                        case "ingredients":
                            selectGroupeIngredient(btnGroupeOption);
                            break;
                        case "options":
                            selectGroupeOption(listGroupeOptions.get(indexGroupeOption), btnGroupeOption);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);            
        }
    }

    private void nextPageGroupeOption() {
        if (indexG < pagesGOptions - 1) {
            indexG++;
            if (listGroupeOptionByPage.containsKey(indexG)) {
                int indexResult = listGroupeOptionByPage.get(indexG);
                loadFirstGroupeOption(indexResult);
            }
            paneAllGOption.getChildren().clear();
            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        }
    }

    private void previousPageGroupeOption() {
        if (indexG > 0) {
            indexG--;
            int indexResult = listGroupeOptionByPage.get(indexG);
            loadFirstGroupeOption(indexResult);
            paneAllGOption.getChildren().clear();
            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        }
    }
    
    private int sizeOptions(SupplementProduct option) {
        int size = 0;
        try {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD(), true, true);
            for (OptionItemOrder optionItem : listChoiceSupplement) {
                if (optionItem.getParent_supplement_id() == 0) {
                    for (SupplementItemInfo supplement : optionsItem) {
                        if (optionItem.getSupplement() == supplement.getiD()) {
                            size += optionItem.getNumberOption();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return size;
    }

    private void nextOption() throws BasicException {
        indexGroupeOption++;
        if (listPageByGroupeOption.containsKey(indexGroupeOption)) {
            indexG = listPageByGroupeOption.get(indexGroupeOption);
            loadFirstGroupeOption(indexGroupeOption);
            paneAllGOption.getChildren().clear();
            paneAllGOption.add(panesGOptions[indexG], 0, 0);
        } else {
            Button btnGroupeOption = listButtonGOptions.get(indexGroupeOption);            
            if (btnGroupeOption != null) {
                String type = (String) btnGroupeOption.getProperties().get("type");
                if (type != null) {
                    switch (type) {
                        case "ingredients":
                            selectGroupeIngredient(btnGroupeOption);
                            break;
                        case "options":
                            selectGroupeOption(listGroupeOptions.get(indexGroupeOption), btnGroupeOption);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private OptionItemOrder lastOption(int group_option) {
        OptionItemOrder optionItem = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getParent_supplement_id() == 0 && optionItemOrder.getId_groupe_option() == group_option) { 
                optionItem = optionItemOrder;
            }
        }
        return optionItem;
    }

    private void deleteLastOption(SupplementProduct option) throws BasicException {
        OptionItemOrder itemToDelete = lastOption(option.getiD());
        if (itemToDelete != null) {
            SupplementItemInfo optionItem = getSupplementById(itemToDelete.getSupplement(), option);
            if (itemToDelete.getNumberOption() > 1) {
                if (itemToDelete.getNumber_free() == itemToDelete.getNumberOption()) {
                    incrementOptionFree(option, 1);
                    if (itemToDelete.isForce_free()) {
                        decrementOptionFree(option);
                    }
                    calculFreeAfterDelete(option);
                    itemToDelete.setNumber_free(itemToDelete.getNumber_free() - 1);
                    itemToDelete.setNumberOption(itemToDelete.getNumberOption() - 1);
                } else {
                    itemToDelete.setNumberOption(itemToDelete.getNumberOption() - 1);
                    if (optionItem != null) {
                        String name = optionItem.getName();
                        if (!popUpSpecial) name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                        buttonOptions.get(itemToDelete.getSupplement()).setText(name);
                        priceSell = priceSell - optionItem.getPrice_order();
                        itemToDelete.setPrice(optionItem.getPrice_order() * (itemToDelete.getNumberOption() - itemToDelete.getNumber_free()));
                    }
                }
            } else {
                buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().remove("option_cell_selectionned");
                if (optionItem != null && optionItem.getColor() != null) {
                    String color_hex = getColor(optionItem.getColor());
                    buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: " + color_hex + ";");
                    buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell_base");
                } else if (option.getColor() != null) {
                    String color_hex = getColor(option.getColor());
                    buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: " + color_hex + ";");
                    buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell_base");
                } else {
                    if (AppLocal.bg_options.equals("black")) {
                        buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #000000;");
                    } else {
                        buttonOptions.get(itemToDelete.getSupplement()).setStyle("-fx-background-color: #ffffff;");
                    }
                    buttonOptions.get(itemToDelete.getSupplement()).getStyleClass().add("option_cell");
                }

                if (optionItem != null) {
                    String name = optionItem.getName();
                    if (!popUpSpecial) name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                    buttonOptions.get(itemToDelete.getSupplement()).setText(name);
                }
                buttonOptions.remove(itemToDelete.getSupplement());
                priceSell = priceSell - itemToDelete.getPrice();

                if (itemToDelete.getNumber_free() > 0) {
                    incrementOptionFree(option, itemToDelete.getNumber_free());
                    if (itemToDelete.isForce_free()) {
                        decrementOptionFree(option);
                    }

                    listChoiceSupplement.remove(itemToDelete);
                    calculFreeAfterDelete(option);
                } else {
                    listChoiceSupplement.remove(itemToDelete);
                }

                if (optionItem != null) {
                    deleteSubOptions(optionItem);
                }
                sendDeSelectedOptionToDualScreen(optionItem);
            }
        }
    }

    private SupplementItemInfo getSupplementById(int idSupplement, SupplementProduct option) {        
        for (SupplementItemInfo item : option.getItems()) {
            if (item.getiD() == idSupplement) {
                return item;
            }
        }
        return null;
    }

    private void simpleClickProduct(GridPane paneParentOption_Product, Button btnItem, ProductInfoExt itemPlat, CarteOrderInfo group_products) {
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : -1;
        String name_group_products = group_products != null ? group_products.getName() : null;
        String name_sizeProduct = group_products != null ? group_products.getSizeCarte() : null;
        boolean itemExist = false;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdCarte() == id_group_products
                    && listProducts.get(i).getIndex_carte() == index_group_products) {
                itemExist = true;
            }
        }
        int index_product_item = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == itemPlat.getID()
                    && listProducts.get(i).getIdCarte() == id_group_products
                    && listProducts.get(i).getIndex_carte() == index_group_products) {
                index_product_item = i;
            }
        }
        if (!itemExist && index_product_item == -1) {
            btnItem.getStyleClass().remove("item_cell");
            btnItem.getStyleClass().remove(bg_cell);
            btnItem.getStyleClass().add("option_cell_selectionned");
            ProductTicket productTicket = new ProductTicket(id_group_products, name_group_products, itemPlat.getID(), itemPlat.getName(), 1, itemPlat.getPriceSell(),itemPlat.getPrinterID(),index_group_products,itemPlat.getPrinterLabel(),name_sizeProduct);
            listProducts.add(productTicket);
            currentProductTicket = productTicket;

            String name = "";
            if (itemPlat.getPriceSell() > 0) {
                name += " 1 " + itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
            } else {
                name += " 1 " + itemPlat.getName();
            }
            btnItem.setText(name);
            priceSell += itemPlat.getPriceSell();
            button_close.setText("Ajouter \n   " + printPriceSell());
            printName();
            try {
                loadOption(paneParentOption_Product, itemPlat, group_products);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        if (index_product_item != -1) {
            currentProductTicket = listProducts.get(index_product_item);
            try {
                loadOption(paneParentOption_Product, itemPlat, group_products);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        if (currentProductTicket != null && currentProductTicket.getComment() != null && !currentProductTicket.getComment().isEmpty()) {
            note.setText((currentProductTicket.getComment()));
        }

    }
    
    private void doubleClickProduct(GridPane paneParentOption_Product, Button btnItem, ProductInfoExt itemPlat, CarteOrderInfo group_products) {
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : -1;
        
        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == itemPlat.getID()
                    && listProducts.get(i).getIdCarte() == id_group_products
                    && listProducts.get(i).getIndex_carte() == index_group_products) {
                foundProduct = i;
            }
        }
        if (foundProduct != -1) {
            listProducts.remove(foundProduct);
            btnItem.getStyleClass().remove("option_cell_selectionned");
            btnItem.getStyleClass().add("item_cell");
            btnItem.getStyleClass().add(bg_cell);

            priceSell -= itemPlat.getPriceSell();
            button_close.setText("Ajouter \n   " + printPriceSell());
            String name = "";
            if (itemPlat.getPriceSell() > 0) {
                name += itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
            } else {
                name += itemPlat.getName();
            }
            btnItem.setText(name);
            List<OptionItemOrder> listSupplement = new ArrayList<>();
            List<ItemOrderInfo> listIngredient = new ArrayList<>();
            listSupplement.addAll(listChoiceSupplement);
            listIngredient.addAll(listChoiceIngredient);
            boolean delete = false;
            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if (ingredient.getIdCarte() == id_group_products 
                        && ingredient.getIdProduct() == itemPlat.getID() 
                        && ingredient.getIndex_carte() == index_group_products) {
                    listIngredient.remove(ingredient);
                    delete = true;
                }
            }
            for (OptionItemOrder supplement : listChoiceSupplement) {
                if (supplement.getIdCarte() == id_group_products 
                        && supplement.getIdProduct() == itemPlat.getID()  
                        && supplement.getIndex_carte() == index_group_products) {
                    priceSell -= supplement.getPrice() * supplement.getNumberOption();
                    listSupplement.remove(supplement);
                    delete = true;
                }
            }
            if (delete) {
                button_close.setText("Ajouter \n   " + printPriceSell());
                listChoiceSupplement.clear();
                listChoiceSupplement.addAll(listSupplement);
                listChoiceIngredient.clear();
                listChoiceIngredient.addAll(listIngredient);
                try {
                    loadOption(paneParentOption_Product, itemPlat, group_products);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            printName();
        }

    }

    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
    }

    public String getColor(SupplementItemInfo option, SupplementProduct gOption) {
        if (option != null && option.getColor() != null) {
            return getColor(option.getColor());
        } else if (gOption.getColor() != null) {
            return getColor(gOption.getColor());
        }
        return null;
    }

    private void calculFreeAfterDelete(SupplementProduct option, int id_product, int id_carte, int index_carte, boolean isFree) throws BasicException {
        if (isOptionFreeable(option)) {
            for (OptionItemOrder supplement : listChoiceSupplement) {
                if (isOptionFreeable(option)) {
                    if (((options_free_grouped && isFree(supplement, id_product)) || (supplement.getId_groupe_option() == option.getiD()
                            && supplement.getIdCarte() == id_carte 
                            && supplement.getIdProduct() == id_product 
                            && supplement.getIndex_carte() == index_carte))
                            && supplement.getNumber_free() < supplement.getNumberOption()
                            && supplement.getPrice() > 0) {
                        if ((supplement.getNumber_free() < supplement.getNumberOption()) && (supplement.getPrice() > 0)) {
                            int free_possible = options_free_grouped ? optionFreeGrouped : option.getOption_free() - option.getOption_free_tmp();
                            int free = free_possible > supplement.getNumberOption() - supplement.getNumber_free()
                                    ? supplement.getNumberOption() - supplement.getNumber_free() : free_possible;
                            double old_price = supplement.getPrice();
                            double price_option = supplement.getPrice() - (supplement.getPrice() / (supplement.getNumberOption() - (supplement.getNumber_free())));
                            supplement.setNumber_free(supplement.getNumber_free() + free);
                            double price = price_option * (supplement.getNumberOption() - supplement.getNumber_free());
                            supplement.setPrice(price);
                            Button btnOption = buttonOptions.get(supplement.getSupplement());
                            if (btnOption != null) {
                                String name_option = supplement.getNumberOption() + " " + supplement.getNameSupplement().toUpperCase();
                                if (!popUpSpecial) {
                                    if (supplement.getPrice() == 0) {
                                        name_option += "\n Offert";
                                    } else {
                                        name_option += "\n" + Formats.CURRENCY.formatValue(supplement.getPrice());
                                    }
                                }
                                btnOption.setText(name_option);
                            }
                            priceSell = priceSell - old_price;
                            priceSell = priceSell + price;
                            button_close.setText("Ajouter \n   " + printPriceSell());
                            decrementOptionFree(option, free);
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }


    private void initTypesOrder() {
        types_order.put("sp", "Sur Place");
        types_order.put("emp", "A Emporter");
        types_order.put("lv", "En Livraison");
        types_order.put("uber", "Uber Eats");
        types_order.put("delivero", "Delivero");
    }

    private boolean isOptionFreeable(SupplementProduct groupeOption) {
        if (!options_free_grouped) {
            return groupeOption.getOption_free() > groupeOption.getOption_free_tmp();
        } else {
            return groupeOption.isFree_able() && optionFreeGrouped > 0;
        }
    }

      private void decrementOptionFree(SupplementProduct groupOption) {
        decrementOptionFree(groupOption, 1);
    }

    private void incrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped) {
            optionFreeGrouped += number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() - number_free);
        }
    }

    private void decrementOptionFree(SupplementProduct groupOption, int number_free) {
        if (options_free_grouped) {
            optionFreeGrouped -= number_free;
        } else {
            groupOption.setOption_free_tmp(groupOption.getOption_free_tmp() + number_free);
        }
    }
    
    // Finds a top-level chosen option that is not attached to a menu product
    private OptionItemOrder existOption(SupplementItemInfo optionItem) {
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if ((optionItemOrder.getIdCarte() == -1 || optionItemOrder.getIdCarte() == 0)
                    && (optionItemOrder.getIdProduct() == -1 || optionItemOrder.getIdProduct() == 0)
                    && optionItemOrder.getSupplement() == optionItem.getiD() 
                    && optionItemOrder.getParent_supplement_id() == 0) {
                return optionItemOrder;
            }
        }
        return null;
    }
    
    // Finds a chosen sub-option of the given parent that is not attached to a menu product
    private OptionItemOrder existSubOption(SupplementItemInfo optionItem, int parent_supplement_id) {
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if ((optionItemOrder.getIdCarte() == -1 || optionItemOrder.getIdCarte() == 0)
                    && (optionItemOrder.getIdProduct() == -1 || optionItemOrder.getIdProduct() == 0)
                    && optionItemOrder.getSupplement() == optionItem.getiD() 
                    && optionItemOrder.getParent_supplement_id() != 0 
                    && optionItemOrder.getParent_supplement_id() == parent_supplement_id) {
                return optionItemOrder;
            }
        }
        return null;
    }

    private void deselectOption(String color_option, SupplementItemInfo optionItem, Button btnSupplement) {
        String name = "";
        if (btnSupplement.getStyleClass().contains("option_cell_selectionned")) {
            btnSupplement.getStyleClass().remove("option_cell_selectionned");
        }
        String color_hex = optionItem.getColor() != null ? getColor(optionItem.getColor())
                : color_option != null ? getColor(color_option) : null;
        if (color_hex != null) {
            btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
            if (!btnSupplement.getStyleClass().contains("option_cell_base")) {
                btnSupplement.getStyleClass().add("option_cell_base");
            }
        } else {
            if (AppLocal.bg_options.equals("black")) {
                btnSupplement.setStyle("-fx-background-color: #000000;");
            } else {
                btnSupplement.setStyle("-fx-background-color: #ffffff;");
            }
            if (!btnSupplement.getStyleClass().contains("option_cell")) {
                btnSupplement.getStyleClass().add("option_cell");
            }
        }
        name += optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
        btnSupplement.setText(name);
    }
    
    private void selectOption(SupplementItemInfo optionItem, Button btnSupplement, OptionItemOrder optionOrder) {
        int number = optionOrder.getNumberOption();
        double price = optionOrder.getPrice();
        if (btnSupplement.getStyleClass().contains("option_cell")) {
            btnSupplement.getStyleClass().remove("option_cell");
        }
        if (btnSupplement.getStyleClass().contains("option_cell_base")) {
            btnSupplement.getStyleClass().remove("option_cell_base");
        }
        if (btnSupplement.getStyleClass().contains(bg_cell)) {
            btnSupplement.getStyleClass().remove(bg_cell);
        }
        btnSupplement.setStyle("-fx-background-color: #f56123;");
        btnSupplement.getStyleClass().add("option_cell_selectionned");
        String name = "";
        btnSupplement.getStyleClass().add(text_cell);
        buttonOptions.put(optionItem.getiD(), btnSupplement);

        if (number > 1) {
            name += number + " ";
        }
        if (optionItem.getPrice_order() > 0) {
            if (price > 0) {
                name = name + optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(price);
            } else {
                name = name + optionItem.getName() + "\n Offert";
            }
        } else {
            name = name + optionItem.getName()+ "\n" + Formats.CURRENCY.formatValue(price);
        }
        btnSupplement.setText(name);
    }
}
