package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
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
import com.telvozo.pos.util.LogToFile;
import java.util.List;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class PopUpOptionController implements RootController {

    @FXML
    TextField quantity_label;
    @FXML
    GridPane grid_main;
    @FXML
    GridPane pane_reductions;
    @FXML
    GridPane grid_comment;
    @FXML
    TextArea note;
    @FXML
    Button button_close;
    @FXML
    Button btn_previous;
    @FXML
    Button next_btn;
    @FXML
    Label label_option;
    @FXML
    GridPane pane_gestion_stock;
    private Object[] result;
    private List<OptionItemOrder> listChoiceSupplement;
    private List<ItemOrderInfo> listChoiceIngredient;
    private List<ProductTicket> listProducts;
    private DataLogicSales dlSales;
    private double multiply;
    private Stage stage;
    private List<SupplementProduct> options;
    private ProductInfoExt product;
    private String unit;
    private List<SupplementItemInfo> ingredients;
    private List<CarteOrderInfo> plats;
    private double priceSell;
    private double discountValue;
    private String labelDiscount;
    private String noteValue;
    private boolean valid;
    private boolean validMax;
    private boolean validMin;
    private boolean validMaxPlat;
    private String lastView;
    private boolean callOptions;
    private int[] maxLigne;
    private double widthOptions;
    private double heightOption;
    private int row;
    private int index;
    private int NumberTotalOption;
    private int numberPage;
    private String[] namePrevious;
    private String[] nameNext;
    private int page;
    private GridPane[] panes;
    private double[] widthBtns;
    private double[] heightBtns;
    private int[] numberColumns;
    private int[] numberRows;
    private boolean popUpSpecial;
    private int valLine;
    private int valColumn;
    private int maxLigneSprecial;
    private String type_line;
    private String time_served;
    private String typeDiscount;
    private List<ProductInfoExt> subProducts;
    private boolean update_product;
    private double old_multiply;
    private GridPane paneSwitchSoldOut_1;
    private GridPane paneSwitchSoldOut_2;
    private Button button_stock_produt;
    private boolean validMinPlat;
    private GridPane paneProductsMenu;
    private boolean product_menu;
    private ProductTicket currentProductTicket;


    public void Terminer() {
        try {
            System.out.println("++++++++ currentProductTicket Terminer ******************: " + currentProductTicket);
            if (currentProductTicket != null) {
                currentProductTicket.setComment(note.getText());
                note.setText("");
            }
            currentProductTicket = null;
            noteValue = note.getText();
            valid = true;
            validMax = true;
            validMin = true;
            validMaxPlat = true;
            validMinPlat = true;
            for (SupplementProduct option : options) {
                if (option.getHas_options()) {
                    int number = 0;
                    for (OptionItemOrder supplement : listChoiceSupplement) {
                        if (supplement.getParent_supplement_id() == 0 && supplement.getId_groupe_option() == option.getiD() &&
                                supplement.getIdCarte() == -1 && supplement.getIdProduct() == -1) {
                            number += supplement.getNumberOption();
                        }
                    }
                    if (number < option.getMin_options() && number < option.getItems().size()) {
                        valid = false;
                        validMin = false;
                    }
                    if (number > option.getMax_options()) {
                        valid = false;
                        validMax = false;
                    }
                }
            }

            boolean last_page = page >= (numberPage - 1);
            for (CarteOrderInfo plat : plats) {
                int number = 0;
                for (ProductTicket item : listProducts) {
                    if (item.getIdCarte() == plat.getId()) {
                        ++number;
                    }
                }
                if (number > plat.getNumber_carte()) {
                    validMaxPlat = false;
                    valid = false;
                }
                if (number < plat.getNumber_carte()) {
                    validMinPlat = false;
                    if (!last_page) {
                        valid = false;
                    }
                }
            }

            if (valid) {
                stage.close();
            } else {
                if (!validMin && !validMax) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de prendre en consédiration le nombre minimum et maximum des option.", 1500, NPosition.TOP_RIGHT);
                }
                if (!validMin && validMax) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de sélectionner le nombre minimum des options.", 1500, NPosition.TOP_RIGHT);
                }
                if (validMin && !validMax) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum des options.", 1500, NPosition.TOP_RIGHT);
                }
                if (!validMaxPlat) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum des produits.", 1500, NPosition.TOP_RIGHT);
                }
                if (!validMinPlat) {
                    if (!"options".equals(lastView)) {
                        loadOptions(page);
                    }
                    next();
                }

            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void close() {
        valid = false;
        stage.close();
    }

    public void loadPromo(boolean force_load) {
        if ("promo".equals(lastView) && callOptions && !force_load) {
            loadOptions(page);
        } else {
            int row_panes = 0;
            grid_main.getChildren().clear();
            if (AppLocal.MODEL_CAISSE != null &&
                    AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
                grid_main.add(pane_gestion_stock, 0, row_panes++);
            }
            grid_main.add(pane_reductions, 0, row_panes);
            lastView = "promo";
            if (paneSwitchSoldOut_1 != null) {
                paneSwitchSoldOut_1.getChildren().clear();
                paneSwitchSoldOut_2.getChildren().clear();
                paneSwitchSoldOut_2.add(button_stock_produt, 0, 0);
            }
        }
    }

    public void loadComment(boolean force_load) {
        if ("comments".equals(lastView) && callOptions && !force_load) {
            System.out.println("++++++++ currentProductTicket loadComment ******************: " + currentProductTicket);
            if (currentProductTicket != null) {
                currentProductTicket.setComment(note.getText());
                note.setText("");
            }
            currentProductTicket = null;
            loadOptions(page);
        } else {
            grid_main.getChildren().clear();
            int row_panes = 0;
            if (AppLocal.MODEL_CAISSE != null &&
                    AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {
                grid_main.add(pane_gestion_stock, 0, row_panes++);
            }
            grid_main.add(grid_comment, 0, row_panes);
            lastView = "comments";
            if (paneSwitchSoldOut_1 != null) {
                paneSwitchSoldOut_1.getChildren().clear();
                paneSwitchSoldOut_2.getChildren().clear();
                paneSwitchSoldOut_2.add(button_stock_produt, 0, 0);
            }
        }
    }

    public void loadOptions() {
        loadOptions(index);
    }

    public void loadOptions(int index) {
        grid_main.getChildren().clear();
        int row = 0;
        if (paneProductsMenu != null && (product_menu || index > 0)) {
            grid_main.add(paneProductsMenu, 0, row++);
        }
        grid_main.add(panes[index], 0, row);
        lastView = "options";
        if (paneSwitchSoldOut_1 != null) {
            paneSwitchSoldOut_1.getChildren().clear();
            paneSwitchSoldOut_2.getChildren().clear();
            paneSwitchSoldOut_1.add(button_stock_produt, 0, 0);
        }
    }

    public void printMultiply() {
        if (multiply == Math.round(multiply)) {
            quantity_label.setText(Formats.INT.formatValue(multiply));
        } else {
            quantity_label.setText(Formats.DOUBLE.formatValue(multiply));
        }
    }

    public void increaseQuantity() {
        double quantity_tmp = this.multiply + 1;
        double compare_price = update_product ? (quantity_tmp - old_multiply) * product.getPrice_point() : quantity_tmp * product.getPrice_point();
        boolean higher_price = product.isUse_points()
                && (AppLocal.currentCustomerLoyalty == null || AppLocal.currentCustomerLoyalty != null
                && AppLocal.currentCustomerLoyalty.getPoints() < compare_price);
        if (!higher_price) {
            this.multiply += 1;
            printMultiply();
            this.button_close.setText("Ajouter \n   " + printPriceSell());
            displayScreen();
        }
    }

    public void decreaseQuantity() {
        if (this.multiply > 1) {
            this.multiply -= 1;
            printMultiply();
            this.button_close.setText("Ajouter\n   " + printPriceSell());
            displayScreen();
        }
    }

    public String printPriceSell() {
        double quantity = unit != null && unit.equals("poids") ? multiply / 1000 : multiply;
        return Formats.CURRENCY.formatValue(priceSell * quantity);
    }

    public Object[] getResult() {
        result[0] = listChoiceIngredient;
        result[1] = listChoiceSupplement;
        result[2] = unit.equals("poids") ? multiply / 1000 : multiply;
        result[3] = priceSell;
        result[4] = listProducts;
        result[5] = discountValue;
        result[6] = noteValue;
        result[7] = valid;
        result[8] = labelDiscount;
        result[9] = type_line;
        result[10] = time_served;
        result[11] = typeDiscount;
        return result;
    }

    public void next() {
        if ("options".equals(lastView)) {
            if (page < numberPage - 1) {
                page++;
                grid_main.getChildren().clear();
                int row = 0;
                if (paneProductsMenu != null &&
                        (product_menu || nameNext[page] != null && !nameNext[page].equals("Suivant"))) {
                    grid_main.add(paneProductsMenu, 0, row++);
                }
                System.out.println("++++ page next : " + page);
                grid_main.add(panes[page], 0, row);
                next_btn.setText(nameNext[page]);
                btn_previous.setText(namePrevious[page]);
                lastView = "options";
                btn_previous.setDisable(false);
                if (page == (numberPage - 1)) {
                    next_btn.setDisable(true);
                }
                selectProductMenu();
                currentProductTicket = null;
            }
        }

    }

    public void previous() {
        if ("options".equals(lastView)) {
            if (page > 0) {
                page--;
                grid_main.getChildren().clear();
                int row = 0;
                if (paneProductsMenu != null &&
                        (product_menu || namePrevious[page] != null && !namePrevious[page].equals("Precedent"))) {
                    grid_main.add(paneProductsMenu, 0, row++);
                }
                grid_main.add(panes[page], 0, row);
                lastView = "options";
                next_btn.setText(nameNext[page]);
                btn_previous.setText(namePrevious[page]);
                next_btn.setDisable(false);
                if (page == 0) {
                    btn_previous.setDisable(true);
                }
                selectProductMenu();
                currentProductTicket = null;
            }
        }

    }

    public void printName() {
        String infoProduct = "";
        for (ItemOrderInfo ingredient : listChoiceIngredient) {

            if (ingredient.getIdProduct() == -1) {
                infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
            }
        }
        for (OptionItemOrder option : listChoiceSupplement) {
            if (option.getIdProduct() == -1) {
                for (int i = 0; i < option.getNumberOption(); i++) {
                    String nameOption = "";
                    if (option.getPrice().doubleValue() != 0.0) {
                        if (i < option.getNumber_free()) {
                            nameOption = nameOption + "-" + option.getNameSupplement() + " ";
                        } else {
                            nameOption = nameOption + "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        }
                    } else {
                        nameOption = nameOption + "-" + option.getNameSupplement() + " ";
                    }

                    if (option.getWeight() != null) {
                        nameOption += "=" + getWeight(option.getWeight()) + "= ";
                    }

                    infoProduct += nameOption;
                }
            }
        }

        for (ProductTicket product : listProducts) {

            infoProduct += "-" + product.getNameProduct() + " ";
            for (ItemOrderInfo ingredient : listChoiceIngredient) {
                if (ingredient.getIdCarte() == product.getIdCarte()
                        && ingredient.getIdProduct() == product.getIdProduct()
                        && ingredient.getIndex_carte() == product.getIndex_carte()) {//ingredient de carte
                    infoProduct += "Sans " + ingredient.getNameSupplement() + " ";
                }
            }
            for (OptionItemOrder option : listChoiceSupplement) {
                if (option.getIdCarte() == product.getIdCarte()
                        && option.getIdProduct() == product.getIdProduct()
                        && option.getIndex_carte() == product.getIndex_carte()) {//option de carte
                    for (int i = 0; i < option.getNumberOption(); i++) {

                        String nameOption = "";
                        if (option.getPrice() > 0.0) {
                            nameOption = nameOption + "-" + option.getNameSupplement() + "+" + option.printPrice() + " ";
                        } else {
                            nameOption = nameOption + "-" + option.getNameSupplement() + " ";
                        }
                        if (option.getWeight() != null) {
                            nameOption += "=" + getWeight(option.getWeight()) + "= ";
                        }
                        infoProduct += nameOption;
                    }
                }
            }

        }

        label_option.setText(infoProduct);
        displayScreen();
    }

    private String getWeight(String weight) {
        String result = "";
        switch (weight) {
            case "light":
                result = "Leger";
                break;
            case "heavy":
                result = "Beaucoup";
                break;
        }
        return result;
    }

    private void initGridOption() throws BasicException {
        NumberTotalOption = ingredients.size() + options.size();
        if (ingredients.size() > 0) {
            NumberTotalOption++;
        }
        for (SupplementProduct option : options) {
            List<SupplementItemInfo> optionsItem = dlSales.getSuppelementsItem(option.getiD(), true, true);
            NumberTotalOption += optionsItem.size();
        }
        if (product.isSpecial_option()) {
            popUpSpecial = true;
        } else {
            popUpSpecial = false;
        }
        valLine = product.getNumber_line() == 0 ? 12 : product.getNumber_line();
        valColumn = product.getNumber_column() == 0 ? 9 : product.getNumber_column();
        maxLigneSprecial = product.getMax_line() == 0 ? 7 : product.getMax_line();
        if (valLine < 6) {
            valLine = 6;
        }
        if (valColumn < 6) {
            valColumn = 6;
        }
        if (maxLigneSprecial < 5) {
            maxLigneSprecial = 5;
        }

        if (valLine <= maxLigneSprecial) {
            maxLigneSprecial = valLine - 1;
        }

        if (popUpSpecial) {
            numberPage = (int) Math.ceil((double) NumberTotalOption / (valLine * valColumn));

        } else {
            numberPage = (int) Math.ceil((double) NumberTotalOption / 64);
        }
        numberPage += plats.size();
        nameNext = new String[numberPage];
        namePrevious = new String[numberPage];
        int indexNameBtn = 0;
        for (int i = 0; i < numberPage - plats.size(); i++) {
            nameNext[i] = "Suivant";
            namePrevious[i] = "Precedent";
            indexNameBtn = i;
        }
        int indexPlat = 0;
        if (numberPage - plats.size() > 0) {
            indexNameBtn++;
        }
        if (plats.size() > 0) {
            if (indexNameBtn > 0) {
                nameNext[(indexNameBtn - 1)] = plats.get(indexPlat).getName();
            }
            namePrevious[indexNameBtn] = "Precedent";
            if (plats.size() > 1) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
            } else {
                nameNext[indexNameBtn] = "Suivant";
            }
            indexNameBtn++;
            indexPlat++;
            for (; indexNameBtn < numberPage - 1; indexNameBtn++) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
                namePrevious[indexNameBtn] = plats.get(indexPlat - 1).getName();
                indexPlat++;
            }
            if (plats.size() >= 2) {
                nameNext[indexNameBtn] = "Suivant";
                namePrevious[indexNameBtn] = plats.get(plats.size() - 2).getName();
            }
        }

        panes = new GridPane[numberPage];
        widthBtns = new double[numberPage];
        heightBtns = new double[numberPage];
        numberColumns = new int[numberPage];
        maxLigne = new int[numberPage];
        numberRows = new int[numberPage];
        int tmp = NumberTotalOption;
        if (popUpSpecial) {
            for (int i = 0; i < numberPage; i++) {
                panes[i] = new GridPane();
                panes[i].setHgap(5);
                panes[i].setVgap(5);
                maxLigne[i] = maxLigneSprecial;
                numberColumns[i] = valColumn;
                numberRows[i] = valLine;
                tmp -= valLine * valColumn;
                widthBtns[i] = (double) widthOptions / numberColumns[i];
                heightBtns[i] = (double) heightOption / numberRows[i];
            }
        } else {
            for (int i = 0; i < numberPage; i++) {
                panes[i] = new GridPane();
                panes[i].setHgap(5);
                panes[i].setVgap(5);
                if (tmp > 64) {
                    numberColumns[i] = 8;
                    numberRows[i] = 8;
                    tmp -= 64;
                } else {
                    if (tmp < 36) {
                        numberColumns[i] = 6;
                        numberRows[i] = 6;
                    } else {
                        numberColumns[i] = (int) Math.ceil(Math.sqrt(tmp));
                        numberRows[i] = (int) Math.ceil(Math.sqrt(tmp));
                    }
                }
                maxLigne[i] = numberRows[i];
                widthBtns[i] = (double) widthOptions / numberColumns[i];
                heightBtns[i] = (double) heightOption / numberRows[i];
            }
        }
    }

    private void initPageOption() throws BasicException {
        NumberTotalOption = options.size() + (subProducts != null ? subProducts.size() : 0);
        if (ingredients.size() > 0) {
            NumberTotalOption++;
        }

        if (NumberTotalOption > 0) {
            numberPage = 1;
        } else {
            numberPage = 0;
        }

        numberPage += plats.size();
        nameNext = new String[numberPage];
        namePrevious = new String[numberPage];
        int indexNameBtn = 0;
        for (int i = 0; i < numberPage - plats.size(); i++) {
            nameNext[i] = "Suivant";
            namePrevious[i] = "Precedent";
            indexNameBtn = i;
        }
        int indexPlat = 0;
        if (numberPage - plats.size() > 0) {
            indexNameBtn++;
        }
        if (plats.size() > 0) {
            if (indexNameBtn > 0) {
                nameNext[(indexNameBtn - 1)] = plats.get(indexPlat).getName();
            }
            namePrevious[indexNameBtn] = "Precedent";
            if (plats.size() > 1) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
            } else {
                nameNext[indexNameBtn] = "Suivant";
            }
            indexNameBtn++;
            indexPlat++;
            for (; indexNameBtn < numberPage - 1; indexNameBtn++) {
                nameNext[indexNameBtn] = plats.get(indexPlat + 1).getName();
                namePrevious[indexNameBtn] = plats.get(indexPlat - 1).getName();
                indexPlat++;
            }
            if (plats.size() >= 2) {
                nameNext[indexNameBtn] = "Suivant";
                namePrevious[indexNameBtn] = plats.get(plats.size() - 2).getName();
            }
        }
        panes = new GridPane[numberPage];
        for (int i = 0; i < numberPage; i++) {
            panes[i] = new GridPane();
            panes[i].setHgap(5);
            panes[i].setVgap(5);
        }
    }

}
