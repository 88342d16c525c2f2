package com.telvozo.controllers;

import com.telvozo.components.SwitchButton;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.components.views.ButtonBoxOption;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyboardPane;
import org.comtel2000.swing.robot.NativeAsciiRobotHandler;

public class PopUpOptionController implements RootController {

    @FXML
    GridPane grid_main;

    @FXML
    Button button_close;

    @FXML
    Button btn_previous;

    @FXML
    Button next_btn;

    @FXML
    Label label_option;

    @FXML
    GridPane pane_name;

    @FXML
    GridPane pane_right;

    @FXML
    Button close_popUp;

    @FXML
    GridPane pane_button_right;

    @FXML
    GridPane pane_center_footer;
    @FXML
    GridPane pane_on_off_product;
    @FXML
    GridPane pane_product;
    @FXML
    GridPane pane_on_off;
    @FXML
    Button button_sold_out_temporary;

    @FXML
    GridPane pane_product_back;
    @FXML
    Button button_back;

    private List<OptionItemOrder> listChoiceSupplement;
    private Stage stage;
    private ProductInfoExt product;
    private double priceSell;
    private boolean valid, validMax, validMin;
    private String lastView;
    private double widthOptions, heightOption;
    private int numberPage;
    private String[] namePrevious, nameNext;
    private int page;
    private GridPane[] panes;
    private ItemService mItemService;
    private SwitchButton mSwitchButton, mSwitchButtonOnline, mSwitchButtonBorne, mSwitchButtonPlatform;
    private GridPane pane_switch_options;
    private List<Button> buttonsSubOptions;
    private SupplementItemInfo currentParentOption;
    private KeyBoardPopup popupKeyBoard;
    private boolean keyBoardLoaded;
    private GridPane paneProductsMenu;
    private HashMap<Integer, Button> mapProductMenu;
    private ProductTicket currentProductTicket;

    private void checkHiddenBorne() {
        if (product.isHidden_borne()) {
            mSwitchButtonBorne.setOff();
        } else {
            mSwitchButtonBorne.setOn();
        }
    }

    private void checkHiddenPlatform() {
        if (product.isHidden_platform()) {
            mSwitchButtonPlatform.setOff();
        } else {
            mSwitchButtonPlatform.setOn();
        }
    }

    private void intPaneFooterOptions() {
        pane_switch_options = new GridPane();
        pane_switch_options.setAlignment(Pos.CENTER_RIGHT);
        pane_switch_options.setVgap(2);
        pane_switch_options.setHgap(2);
        pane_switch_options.setPrefHeight(heightOption * 0.6 * 0.1);
        pane_switch_options.setPrefWidth(widthOptions);
    }

    public void setHiddenOnlineTemporary(boolean hidden_online) {
        mItemService.setHiddenOnlineTemporary(product.getID(), hidden_online);
        product.setHidden_online(hidden_online);
        product.setHidden_online_temporary(hidden_online);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, false, true);
    }

    public void setHiddenBorneTemporary(boolean hidden_borne) {
        mItemService.setHiddenBorneTemporary(product.getID(), hidden_borne);
        product.setHidden_borne(hidden_borne);
        product.setHidden_borne_temporary(hidden_borne);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, true, false);
    }

    public void setHiddenPlatformTemporary(boolean hidden_ubereats) {
        mItemService.setHiddenUberEatsTemporary(product.getID(), hidden_ubereats);
        product.setHidden_platform(hidden_ubereats);
        product.setHidden_ubereat_temporary(hidden_ubereats);
        AppLocal.product_management = true;
        mItemService.uploadItemsUberEats();
    }

    public void setSoldOutTemporary() {
        setSoldOutTemporary(true);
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
    }

    public void setSoldOutTemporary(boolean sold_out) {
        mItemService.setSoldOutTemporary(product.getID(), sold_out);
        product.setSold_out(sold_out);
        product.setHidden_platform(sold_out);
        product.setHidden_online(sold_out);
        product.setHidden_borne(sold_out);
        product.setSold_out_temporary(sold_out);
        product.setHidden_ubereat_temporary(sold_out);
        product.setHidden_online_temporary(sold_out);
        product.setHidden_borne_temporary(sold_out);
        AppLocal.product_management = true;
        mItemService.sychroniseItem(product, true, true);

    }

    private void checkSoldOut() {
        if (product.isSold_out()) {
            setOff();
            if (mSwitchButton != null) {
                mSwitchButton.setOff();
            }
        } else {
            if (mSwitchButton != null) {
                mSwitchButton.setOn();
            }
        }
    }
    private EventHandler mEventHandlerClickSwitchProduct = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            grid_main.getChildren().clear();
            grid_main.add(pane_on_off_product, 0, 0);
            pane_on_off_product.getChildren().clear();
            pane_on_off_product.add(pane_product_back, 0, 0);
            pane_on_off_product.add(pane_product, 0, 1);
            pane_on_off_product.add(pane_on_off, 0, 2);
            pane_on_off_product.add(button_sold_out_temporary, 0, 3);

            pane_name.getChildren().clear();

            pane_button_right.getChildren().clear();
            pane_button_right.add(pane_right, 0, 0);
            pane_right.getChildren().clear();
            pane_right.add(close_popUp, 0, 0);
            close_popUp.setText("Fermer");

            pane_product_back.getChildren().clear();
            pane_product_back.add(button_back, 0, 0);
        }
    };

    public void showOptions() {
        System.out.println("+++++++ lastView : " + lastView);
        switch (lastView) {
            case "options":
                loadOptions(page);
                break;
            case "comments":
                loadComment(true);
                break;
            case "promo":
                loadPromo(true);
                break;
        }
        loadRightPane();
        close_popUp.setText("Annuler");
        pane_name.getChildren().clear();
        pane_name.add(pane_center_footer, 0, 0);
        pane_name.add(label_option, 1, 0);
    }

    public void loadComment() {
        loadComment(false);
    }

    public void loadPromo() {
        loadPromo(false);
    }

    private int sizeSubOptions(GroupSubSupplementInfo groupSubSupplementInfo, SupplementItemInfo parentOption) {
        int size = 0;
        try {
            for (OptionItemOrder optionItem : listChoiceSupplement) {
                if (optionItem.getParent_supplement_id() == parentOption.getiD()) {
                    for (SupplementItemInfo supplement : groupSubSupplementInfo.getSupplements()) {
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

    private OptionItemOrder lastSubOption(SupplementItemInfo parentOption) {
        OptionItemOrder optionItem = null;
        for (OptionItemOrder optionItemOrder : listChoiceSupplement) {
            if (optionItemOrder.getParent_supplement_id() == parentOption.getiD()) {
                optionItem = optionItemOrder;
            }
        }
        return optionItem;
    }

    private void deleteLastSubOption(GroupSubSupplementInfo groupSubSupplementInfo, SupplementItemInfo parentOption) {
        OptionItemOrder old_option = lastSubOption(parentOption);
        if (old_option != null) {
            if (old_option.getNumber_free() > 0) {
                int number_free_to_recuperate = old_option.getNumber_free();
                incrementOptionFree(groupSubSupplementInfo, number_free_to_recuperate);
            }
            ButtonBoxOption button_option = getButtonSubOption(groupSubSupplementInfo, parentOption, old_option);
            if (button_option != null) {
                deselectOption(null, button_option.getOptionItem(), button_option);
            }

            priceSell -= old_option.getPrice();
            listChoiceSupplement.remove(old_option);
            button_close.setText("Ajouter \n   " + printPriceSell());
        }
    }

    private ButtonBoxOption getButtonSubOption(GroupSubSupplementInfo groupSubSupplementInfo, SupplementItemInfo parentOption, OptionItemOrder old_option) {
        for (Button buttonsSubOption : buttonsSubOptions) {
            if (buttonsSubOption instanceof ButtonBoxOption) {
                if (((ButtonBoxOption) buttonsSubOption).getOptionItem().getiD() == old_option.getSupplement()
                        && ((ButtonBoxOption) buttonsSubOption).getGroupSubSupplementInfo().getId() == groupSubSupplementInfo.getId()
                        && ((ButtonBoxOption) buttonsSubOption).getParentOption().getiD() == parentOption.getiD()) {
                    return (ButtonBoxOption) buttonsSubOption;
                }
            }
        }
        return null;
    }

    private boolean checkSubOption() {
        if (currentParentOption != null) {
            valid = true;
            validMin = true;
            validMax = true;
            for (GroupSubSupplementInfo mGroupSubSupplementInfo : currentParentOption.getGroupsSubSupplement()) {
                if (mGroupSubSupplementInfo.isHas_limit_options()) {
                    int number = 0;
                    for (OptionItemOrder supplement : listChoiceSupplement) {
                        if (supplement.getParent_supplement_id() == currentParentOption.getiD() && supplement.getIdGroupSubSupplementInfo() == mGroupSubSupplementInfo.getId()) {
                            number += supplement.getNumberOption();
                        }
                    }
                    // the minimum is only required when the group offers enough supplements to reach it
                    if (number < mGroupSubSupplementInfo.getMin_options() && number < mGroupSubSupplementInfo.getSupplements().size()) {
                        valid = false;
                        validMin = false;
                    }
                    if (number > mGroupSubSupplementInfo.getMax_options()) {
                        valid = false;
                        validMax = false;
                    }
                }
            }
            if (!validMin && !validMax) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de prendre en consédiration le nombre minimum et maximum des option.", 1500,
                        NPosition.TOP_RIGHT);

            }
            if (!validMin && validMax) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de sélectionner le nombre minimum des options.", 1500,
                        NPosition.TOP_RIGHT);

            }
            if (validMin && !validMax) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "merci de ne pas dépasser le nombre maximum des options.", 1500,
                        NPosition.TOP_RIGHT);
            }
            return valid;
        }
        return true;
    }

    public void loadKeyBoard() {
        try {
            if (!keyBoardLoaded) {
                keyBoardLoaded = true;
                if (popupKeyBoard == null) {
                    KeyboardPane kb = new KeyboardPane();
                    kb.setLayer(DefaultLayer.NUMBLOCK);
                    kb.addRobotHandler(new NativeAsciiRobotHandler());
                    kb.setOnKeyboardCloseButton(e -> {
                        popupKeyBoard.setVisible(false);
                        keyBoardLoaded = false;
                    });
                    kb.setLocale(Locale.forLanguageTag("en"));
                    kb.load();
                    popupKeyBoard = new KeyBoardPopup(kb);
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    double width = screenSize.getWidth();
                    double height = screenSize.getHeight();
                    popupKeyBoard.setX(width / 4);
                    popupKeyBoard.setY(height / 4 * 3);
                    popupKeyBoard.setHeight(height / 4);
                    popupKeyBoard.registerScene(stage.getScene());
                }
                popupKeyBoard.setVisible(true);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    private EventHandler mEventHandlerProductMenu = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent event) {
            Button btnProductMenu = (Button) event.getSource();
            if (btnProductMenu != null && btnProductMenu.getProperties().get("page") != null) {
                try {
                    int page_tmp = (int) btnProductMenu.getProperties().get("page");
                    System.out.println("++++ page : " + page);
                    page = page_tmp;

                    grid_main.getChildren().clear();
                    grid_main.add(paneProductsMenu, 0, 0);
                    grid_main.add(panes[page], 0, 1);

                    next_btn.setText(nameNext[page]);
                    btn_previous.setText(namePrevious[page]);
                    System.out.println("+++++++++++++ numberPage : " + numberPage);
                    if (page == numberPage - 1) {
                        next_btn.setDisable(true);
                    } else {
                        next_btn.setDisable(false);
                    }
                    if (page == 0) {
                        btn_previous.setDisable(true);
                    } else {
                        btn_previous.setDisable(false);
                    }
                    selectProductMenu();
                    currentProductTicket = null;
                } catch (Exception ex) {
                    Logger.getLogger(PopUpOptionController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    };

    private void selectProductMenu() {
        if (mapProductMenu != null) {
            for (Integer key : mapProductMenu.keySet()) {
                Button buttonProductMenu = mapProductMenu.get(key);
                if (buttonProductMenu != null) {
                    if (key != page) {
                        buttonProductMenu.setStyle("-fx-background-color: transparent;"
                                + "-fx-font-size: 14pt;");
                    } else {
                        buttonProductMenu.setStyle("-fx-background-color: #f56123;"
                                + "-fx-font-size: 14pt;");
                    }
                }
            }
        }
    }
}
