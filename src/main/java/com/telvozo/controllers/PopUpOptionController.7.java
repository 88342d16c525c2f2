package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;

public class PopUpOptionController implements RootController {
    
    @FXML
    GridPane pane_weight;
    @FXML
    GridPane pane_next_prev;
    @FXML
    Button button_close;
    @FXML
    Button btn_discount;
    @FXML
    GridPane pane_right;
    @FXML
    Button btn_comment;
    @FXML
    Button close_popUp;
    @FXML
    GridPane pane_qtt;
    @FXML
    GridPane pane_discout_comment;
    @FXML
    Button btn_light;
    @FXML
    Button btn_heavy;

    @FXML
    Button btn_later;

    @FXML
    Button btn_type_line;
    @FXML
    GridPane pane_tard;
    
    @FXML
    GridPane pane_button_right;
    @FXML
    Button btn_keyboard;
    private double widthPane_right;

    private List<OptionItemOrder> listChoiceSupplement;

    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;

    private DataLogicItems dlItems;
    private double multiply;
    private List<SupplementProduct> options;
    private boolean force_free;
    private ProductInfoExt product;

    private double priceSell;

    private double discountValue;
    private String labelDiscount;
    private String noteValue;
    private int[] maxLigne;
    private int column;
    private int row;
    private int index;
    private int[] numberColumns;
    private int[] numberRows;
    private boolean firstPart;
    private boolean popUpSpecial;

    private String name_sizeProduct;

    private List<TicketLineInfo> listLinesTmp;
    private TicketLineInfo lineTmp;
    private int indexLine;

    private double discountOrder;

    private String typeDiscountOrder;

    private String typeDisplay;

    private boolean has_discount_permission;

    private String weight;
    private String type_line;
    private String time_served;
    private String type_order;
    private String bg_cell;

    private String typeDiscount;

    public void chooseFreeProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, ProductInfoExt product, CarteOrderInfo group_products) {
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : product.getIndex_sub_product() != 0 ? product.getIndex_sub_product() : -1;
        String name_group_products = group_products != null ? group_products.getName() : null;

        int found = -1;
        int number = 0;
        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == id_group_products
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == index_group_products) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }
        if (found == -1) {
            int foundProduct = -1;
            for (int i = 0; i < listProducts.size(); i++) {
                if (listProducts.get(i).getIdProduct() == product.getID() && listProducts.get(i).getIdCarte() == id_group_products && listProducts.get(i).getIndex_carte() == index_group_products) {
                    foundProduct = i;
                }
            }
            if (foundProduct != -1) {
                //on enregistre l'option 
                listChoiceSupplement.add(new OptionItemOrder(id_group_products, product.getID(), optionItem.getiD(), optionItem.getName(), product.getName(), name_group_products, 1, option.getIsBold(),
                        0.0, index_group_products, 1, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(),
                        true, option.getPrinter(), option.getShift_option(), option.isDisplay_screen_sorti(), getColor(optionItem, option), optionItem, option.isNo_printable(), option.getName(), option.isPrint_black_background()));
                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
                button_close.setText("Ajouter \n  " + printPriceSell());
                //on met a jour le boutton cliqué
                if (btnSupplement.getStyleClass().contains("option_cell")) {
                    btnSupplement.getStyleClass().remove("option_cell");
                }
                if (btnSupplement.getStyleClass().contains(bg_cell)) {
                    btnSupplement.getStyleClass().remove(bg_cell);
                }

                if (btnSupplement.getStyleClass().contains("option_cell_base")) {
                    btnSupplement.getStyleClass().remove("option_cell_base");
                }
                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");
            }

        } else {
            // l'option est deja choisie : on retire du prix la part payante
            if (number == 1) {
                if (listChoiceSupplement.get(found).getPrice() != 0.0) {
                    priceSell -= optionItem.getPrice_order();
                }
            } else {
                priceSell -= (number - listChoiceSupplement.get(found).getNumber_free()) * optionItem.getPrice_order();
            }
            listChoiceSupplement.get(found).setPrice(0.0);
            button_close.setText("Ajouter \n   " + printPriceSell());
            listChoiceSupplement.get(found).setNumberOption(1);
        }
        //on met a jour l'affichage du boutton 
        String name = " 1 " + optionItem.getName() + "\n Offert";

        btnSupplement.setText(name);
        force_free = false;

    }

    public void SimpleClickProduct_Option(Button btnSupplement, SupplementItemInfo optionItem, SupplementProduct option, ProductInfoExt product, CarteOrderInfo group_products) throws BasicException {
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : product.getIndex_sub_product() != 0 ? product.getIndex_sub_product() : -1;
        String name_group_products = group_products != null ? group_products.getName() : null;
        //on cherche l'existance 
        int found = -1;
        int number = 0;
        for (int i = 0; i < listChoiceSupplement.size(); i++) {
            if (listChoiceSupplement.get(i).getIdCarte() == id_group_products
                    && listChoiceSupplement.get(i).getIdProduct() == product.getID()
                    && listChoiceSupplement.get(i).getSupplement() == optionItem.getiD()
                    && listChoiceSupplement.get(i).getIndex_carte() == index_group_products) {
                found = i;
                number = listChoiceSupplement.get(i).getNumberOption();
            }
        }
        int foundProduct = -1;
        for (int i = 0; i < listProducts.size(); i++) {
            if (listProducts.get(i).getIdProduct() == product.getID() && listProducts.get(i).getIdCarte() == id_group_products && listProducts.get(i).getIndex_carte() == index_group_products) {
                foundProduct = i;
            }
        }
        if (found == -1) {
            if (foundProduct != -1) {
                boolean free = false;
                if (isOptionFreeable(option) && (optionItem.getPrice_order() > 0.0)) {
                    listChoiceSupplement.add(new OptionItemOrder(id_group_products, product.getID(), optionItem.getiD(), optionItem.getName(), name_group_products, product.getName(), 1, option.getIsBold(),
                            0.0, index_group_products, 1, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(), false, option.getPrinter(), option.getShift_option(),
                            option.isDisplay_screen_sorti(), getColor(optionItem, option), optionItem, option.isNo_printable(), option.getName(), option.isPrint_black_background()));
                    decrementOptionFree(option);
                    free = true;
                } else {
                    listChoiceSupplement.add(new OptionItemOrder(id_group_products, product.getID(), optionItem.getiD(), optionItem.getName(), name_group_products, product.getName(), 1, option.getIsBold(),
                            optionItem.getPrice_order(), index_group_products, 0, option.isSeparate(), weight, false, option.isDisplay_free(), option.getiD(), false, option.getPrinter(), option.getShift_option(),
                            option.isDisplay_screen_sorti(), getColor(optionItem, option), optionItem, option.isNo_printable(), option.getName(), option.isPrint_black_background()));
                }
                weight = null;
                deselectBtnWeight(btn_heavy);
                deselectBtnWeight(btn_light);
                String name = " 1 " + optionItem.getName();

                if (!free) {
                    name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                    priceSell += optionItem.getPrice_order();
                } else {
                    name += "\n Offert";
                }
                btnSupplement.setText(name);
                //on change le prix du ticket 
                button_close.setText("Ajouter \n   " + printPriceSell());
                //on met a jour le boutton cliqué
                if (btnSupplement.getStyleClass().contains("option_cell")) {
                    btnSupplement.getStyleClass().remove("option_cell");
                }
                if (btnSupplement.getStyleClass().contains(bg_cell)) {
                    btnSupplement.getStyleClass().remove(bg_cell);
                }

                if (btnSupplement.getStyleClass().contains("option_cell_base")) {
                    btnSupplement.getStyleClass().remove("option_cell_base");
                }
                btnSupplement.setStyle("-fx-background-color: #f56123;");
                btnSupplement.getStyleClass().add("option_cell_selectionned");
            }
        } else {
            //On cherche s'il reste des clicks pour cloturer le click s'il n'y en a pas on le retire 
            if (number < option.getNumber_click()) {
                if (foundProduct != -1) {
                     boolean free = false;
                int numberFree = listChoiceSupplement.get(found).getNumber_free();
                if (isOptionFreeable(option) && (optionItem.getPrice_order() > 0.0)) {

                    numberFree++;
                    listChoiceSupplement.get(found).setNumber_free(numberFree);
                    decrementOptionFree(option);
                    free = true;

                }
                //si on  a trouvé on incrémente le numéro
                number++;
                listChoiceSupplement.get(found).setNumberOption(number);
                //on met a  jour l'affichage du boutton 
                String name = (number) + " " + optionItem.getName();
                if (!free) {
                    name += "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());
                } else {
                    name += "\n Offert";
                }

                btnSupplement.setText(name);

                if (!free) {
                    if (number == 2) {
                        if (listChoiceSupplement.get(found).getPrice() == 0.0) {
                            priceSell += 2.0 * optionItem.getPrice_order();
                        } else {
                            priceSell += optionItem.getPrice_order();
                        }
                    } else {
                        priceSell += optionItem.getPrice_order();
                    }
                }
                button_close.setText("Ajouter \n   " + printPriceSell());

                listChoiceSupplement.get(found).setPrice(optionItem.getPrice_order() * (number - numberFree));
                }
               
            } else {
                //on reset le boutton
                btnSupplement.getStyleClass().remove("option_cell_selectionned");

                if (optionItem.getColor() != null) {
                    String color_hex = getColor(optionItem.getColor());
                    btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                    btnSupplement.getStyleClass().add("option_cell_base");
                } else if (option.getColor() != null) {
                    String color_hex = getColor(option.getColor());
                    btnSupplement.setStyle("-fx-background-color: " + color_hex + ";");
                    btnSupplement.getStyleClass().add("option_cell_base");
                } else {
                    if (AppLocal.bg_options.equals("black")) {
                        btnSupplement.setStyle("-fx-background-color: #000000;");
                    } else {
                        btnSupplement.setStyle("-fx-background-color: #ffffff;");
                    }

                    btnSupplement.getStyleClass().add("option_cell");
                }

                priceSell -= listChoiceSupplement.get(found).getPrice();
                //Si l'option est free on incremente le nombre de free 
                if (listChoiceSupplement.get(found).getNumber_free() > 0) {
                    int number_free_to_recuperate = listChoiceSupplement.get(found).getNumber_free();
                    incrementOptionFree(option, number_free_to_recuperate);
                    if (listChoiceSupplement.get(found).isForce_free()) {
                        decrementOptionFree(option);
                    }
                    listChoiceSupplement.remove(found);
                    //on recalcule les free apres la suppression de cette option 
                    calculFreeAfterDeleteOptionPlat(product, group_products, option);
                } else {
                    listChoiceSupplement.remove(found);
                }

                //on change le nom sur le boutton et l'ensemble principal
                button_close.setText("Ajouter \n   " + printPriceSell());

                String name = optionItem.getName() + "\n" + Formats.CURRENCY.formatValue(optionItem.getPrice_order());

                btnSupplement.setText(name);
            
            }

        }
    }

    private void calculFreeAfterDelete(SupplementProduct option) throws BasicException {
        calculFreeAfterDelete(option, -1, -1, -1, option.isFree_able());
    }

    private void calculFreeAfterDeleteOptionPlat(ProductInfoExt item, CarteOrderInfo group_products, SupplementProduct option) throws BasicException {
        int id_group_products = group_products != null ? group_products.getId() : -1;
        int index_group_products = group_products != null ? group_products.getIndex_carte() : -1;
        calculFreeAfterDelete(option, item.getID(), id_group_products, index_group_products, option.isFree_able());
    }

    private boolean isFree(OptionItemOrder supplement, int id_product) throws BasicException {
        List<SupplementProduct> optionsProduct;
        if (id_product != -1) {
            optionsProduct = dlItems.getSupplementsByProduct(id_product, false, true);
        } else {
            optionsProduct = options;
        }
        for (SupplementProduct option : optionsProduct) {
            if (option.getiD() == supplement.getId_groupe_option()) {
                return option.isFree_able();
            }
        }
        return false;
    }

    public void forceFree() {
        force_free = true;
    }

    public String getColor(String color_option) {
        String[] tabColor = color_option.split(",");//r,g,b
        Color color = new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2]));
        //get color hex from RGB
        String hex = Integer.toHexString(color.getRGB() & 0xffffff);

        if (hex.length() < 6) {
            int length = 6 - hex.length();
            for (int h = 0; h < length; h++) {
                hex = "0" + hex;
            }
        }
        hex = "#" + hex;
        return hex;
    }

    private void nextStep_GridOption() {
        //On choisi le suivant
        if (firstPart) {
            if (row < maxLigne[index] - 1) {
                row++;
            } else if (column < numberColumns[index] - 1) {
                row = 0;
                column++;
            } else if (popUpSpecial) {
                row++;
                column = 0;
                firstPart = false;
            }

        } else {
            if (popUpSpecial) {
                if (row < numberRows[index] - 1) {
                    row++;
                } else if (column < numberColumns[index] - 1) {
                    row = maxLigne[index];
                    column++;
                }
            }
        }

    }

    public void prepareLines() {
        //on met a jour la ligne selectionnée 
        lineTmp.setListSupplements(listChoiceSupplement);
        lineTmp.setListIngredients(listChoiceIngredient);
        lineTmp.setMultiply(multiply);
        lineTmp.setPrice(priceSell);
        lineTmp.setListProducts(listProducts);
        lineTmp.setDiscount(discountValue);
        lineTmp.setNote(noteValue);
        lineTmp.setLabelDiscount(labelDiscount);
        lineTmp.setType_discount(typeDiscount);

        listLinesTmp.set(indexLine, lineTmp);
    }

    public double getTotal() {
        return TicketInfo.computeTotal(listLinesTmp, typeDiscountOrder, discountOrder);
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    private void displayScreen() {
        if (typeDisplay != null && typeDisplay.equals("window")) {
            prepareLines();
            AppLocal.displayDualScreen.sendOrder(null, listLinesTmp, printTotal(), type_order);
        } else if (typeDisplay != null && typeDisplay.equals("window_drive")) {
            AppLocal.displayDualScreen.setTotalProduct(printPriceSell());
        }
    }

    private void loadRightPane() {
        pane_button_right.getChildren().clear();
        pane_button_right.add(pane_right, 0, 0);
        pane_right.getChildren().clear();
        int row = 0;
        if (AppLocal.licence.equals("venteDetail")) {
            pane_right.add(btn_keyboard, 0, row++);
            pane_right.add(close_popUp, 0, row++);
            pane_right.add(pane_discout_comment, 0, row++);
            pane_right.add(pane_qtt, 0, row++);
            pane_right.add(button_close, 0, row++);
        } else {

            btn_light.setWrapText(true);
            btn_heavy.setWrapText(true);
            btn_later.setWrapText(true);
            btn_type_line.setWrapText(true);
            btn_light.setText("== \nLeger\n ==");
            btn_heavy.setText("== \nBeaucoup\n  ==");
            btn_later.setText(AppLocal.text_later);
            if (type_order.equals("Sur Place")) {
                btn_type_line.setText("EMPORTER");
            } else {
                btn_type_line.setText("Sur Place");
            }

            //apliquer une remise 
            pane_discout_comment.getChildren().clear();
            if (has_discount_permission) {
                pane_discout_comment.add(btn_discount, 0, 0);
                btn_comment.setPrefWidth(widthPane_right * (0.50));
                pane_discout_comment.add(btn_comment, 1, 0);

            } else {
                btn_comment.setPrefWidth(widthPane_right);
                pane_discout_comment.add(btn_comment, 0, 0);
            }
            pane_right.add(btn_keyboard, 0, row++);
            pane_right.add(close_popUp, 0, row++);
            pane_right.add(pane_next_prev, 0, row++);
            pane_right.add(pane_weight, 0, row++);
            pane_right.add(pane_discout_comment, 0, row++);
            pane_right.add(pane_qtt, 0, row++);

            if (type_order.equals("En Livraison")) {
                pane_right.add(button_close, 0, row);
            } else {
                pane_right.add(pane_tard, 0, row++);
                pane_right.add(button_close, 0, row++);
            }
        }

    }

    public void makeLightWeight() {
        weight = "light";
        selectBtnWeight(btn_light);
        deselectBtnWeight(btn_heavy);
    }

    public void makeHeavyWeight() {
        weight = "heavy";
        selectBtnWeight(btn_heavy);
        deselectBtnWeight(btn_light);
    }

    private void selectBtnWeight(Button btn) {
        if (btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().remove("bg-4a90e2");
        }
        if (!btn.getStyleClass().contains("bg-f56123")) {
            btn.getStyleClass().add("bg-f56123");

        }
    }

    private void deselectBtnWeight(Button btn) {
        if (btn.getStyleClass().contains("bg-f56123")) {
            btn.getStyleClass().remove("bg-f56123");
        }
        if (!btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().add("bg-4a90e2");
        }
    }

    private int getOptionFree(CarteOrderInfo famille, ProductInfoExt product) {
        int numberOptionFree = product.getOption_free();
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getIdProduct() == product.getID()
                    && optionItemOrder.getIdCarte() == famille.getId()
                    && optionItemOrder.getIndex_carte() == famille.getIndex_carte()) {
                numberOptionFree -= optionItemOrder.getNumber_free();
                if (optionItemOrder.isForce_free()) {
                    numberOptionFree++;
                }
            }
        }

        return numberOptionFree;
    }

    public void changeTime() {
        if (time_served == null || time_served.equals("now")) {
            time_served = "later";
            selectBtnTard(btn_later);
        } else {
            time_served = "now";
            deselectBtnTard(btn_later);
        }
    }

    public void changeType() {
        if (type_line != null && !type_line.equals(type_order)) {
            type_line = type_order;
            deselectBtnTard(btn_type_line);
        } else {

            if (type_order.equals("Sur Place")) {
                type_line = "A Emporter";
            } else {
                type_line = "Sur Place";
            }
            selectBtnTard(btn_type_line);
        }
        changePrice();
        button_close.setText("Ajouter \n   " + printPriceSell());

    }

    private void selectBtnTard(Button btn) {
        if (btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().remove("bg-4a90e2");
        }
        if (!btn.getStyleClass().contains("bg-f5ab35")) {
            btn.getStyleClass().add("bg-f5ab35");
        }
    }

    private void deselectBtnTard(Button btn) {
        if (btn.getStyleClass().contains("bg-f5ab35")) {
            btn.getStyleClass().remove("bg-f5ab35");
        }
        if (!btn.getStyleClass().contains("bg-4a90e2")) {
            btn.getStyleClass().add("bg-4a90e2");
        }
    }

    private void changePrice() {
        if (product.isMany_size() || product.isDifferent_price()) {
            priceSell = priceSell - getOldPrice() + getPriceProduct();
        }
    }

    private double getPriceProduct() {
        double priceProduct = 0.0;
        if (product.isMany_size()) {
            List<ProductSizeInfo> listSizes = new ArrayList<>();
            listSizes.addAll(product.getListSizes());
            ProductSizeInfo sizeTmp = null;
            for (ProductSizeInfo size : listSizes) {
                if (name_sizeProduct.equals(size.getName())) {
                    sizeTmp = size;
                }
            }
            if (product.isDifferent_price()) {
                if (sizeTmp != null) {
                    switch (type_line) {
                        case "Sur Place":
                            priceProduct = sizeTmp.getPrice_sp();
                            break;
                        case "A Emporter":
                            priceProduct = sizeTmp.getPrice_emp();
                            break;
                    }
                }
            } else {
                if (sizeTmp != null) {
                    priceProduct = sizeTmp.getPrice();
                }
            }
        } else {
            if (product.isDifferent_price()) {
                switch (type_line) {
                    case "Sur Place":
                        priceProduct = product.getPrice_sp();
                        break;
                    case "A Emporter":
                        priceProduct = product.getPrice_emp();
                        break;
                }
            }
        }

        return priceProduct;
    }

    // prix de base du produit : prix total moins les options et les produits choisis
    private double getOldPrice() {
        double priceProduct = 0.0;

        for (OptionItemOrder supplement : listChoiceSupplement) {
            priceProduct += supplement.getPrice();
        }
        for (ProductTicket item : listProducts) {
            priceProduct += (item.getNumberProduct() * item.getPriceProduct());
        }
        return priceSell - priceProduct;
    }

}
