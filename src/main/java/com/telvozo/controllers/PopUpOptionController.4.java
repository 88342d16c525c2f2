package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrderInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.util.ImagesUtils;
import java.util.HashMap;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

public class PopUpOptionController implements RootController {

    private List<ProductTicket> listProducts;
    private DataLogicSales dlSales;
    private List<CarteOrderInfo> plats;
    private double widthOptions;
    private double heightOption;
    private int column, row;

    private int index;
    private GridPane[] panes;
    // current page shown for each plat
    private int[] indexProducts;
    // number of item pages for each plat
    private int[] pagesItems;

    private int indexJ;
    private Image imageNext;
    private Image imagebPrevious;
    private String bg_cell;
    private String text_cell;
    private ImagesUtils mImagesUtils;
    private GridPane paneProductsMenu;
    private HashMap<Integer, Button> mapProductMenu;

    private void loadPlat() throws BasicException {
        pagesItems = new int[plats.size()];
        indexProducts = new int[plats.size()];
        for (int i = 0; i < plats.size(); i++) {
            indexProducts[i] = 0;
        }
        indexJ = 0;
        if (paneProductsMenu == null) {
            paneProductsMenu = new GridPane();
            paneProductsMenu.setPrefWidth(widthOptions);
            paneProductsMenu.setPrefHeight(heightOption * 0.1);
            paneProductsMenu.setAlignment(Pos.CENTER);
        } else {
            paneProductsMenu.getChildren().clear();
        }
        if (mapProductMenu == null) {
            mapProductMenu = new HashMap<Integer, Button>();
        } else {
            mapProductMenu.clear();
        }
        int index_menu = 0;
        for (final CarteOrderInfo plat : plats) {
            final int indexC = indexJ;
            Button titlePlat = new Button(plat.getName());
            panes[index].setPrefWidth(widthOptions);
            panes[index].setPrefHeight(heightOption * 0.9);

            titlePlat.setPrefWidth(widthOptions / 5.0);
            titlePlat.setPrefHeight(heightOption * 0.1);

            titlePlat.getStyleClass().add("bg_transparent");
            titlePlat.getStyleClass().add("text-size-14");
            titlePlat.setAlignment(Pos.CENTER);

            titlePlat.getProperties().put("page", index);
            mapProductMenu.put(index, titlePlat);
            titlePlat.setOnAction(mEventHandlerProductMenu);

           
            paneProductsMenu.add(titlePlat, index_menu++, 0);

            row = 0;
            column = 0;
            final int columnItem = 6;
            
            int indexItem = 0;
            int maxItems = columnItem * 2;
            double widthItem = widthOptions;
            double heightItem = heightOption * 0.3;
            final List<ProductInfoExt> itemsPlat = dlSales.getProductsByPlat(plat.getId(), true);
            int sizeItem = itemsPlat.size();
            if (sizeItem > 12) {
                int numberPageTmp = (int) Math.ceil((double) sizeItem / maxItems);
                sizeItem += numberPageTmp;
                pagesItems[indexJ] = (int) Math.ceil((double) sizeItem / maxItems);
            } else {
                int numberPageTmp = (int) Math.ceil((double) sizeItem / maxItems);
                sizeItem += numberPageTmp;
                pagesItems[indexJ] = (int) Math.ceil((double) sizeItem / (maxItems - 1));
            }
            final GridPane paneAllItem = new GridPane();
            paneAllItem.setPrefHeight(heightOption * 0.3);
            paneAllItem.setPrefWidth(widthOptions);
            final GridPane paneParentOption_Product = new GridPane();
            paneParentOption_Product.setPrefHeight(heightOption * 0.6);
            paneParentOption_Product.setPrefWidth(widthOptions);
            final GridPane[] panesItem = new GridPane[pagesItems[indexJ]];

            for (int i = 0; i < pagesItems[indexJ]; i++) {
                panesItem[i] = new GridPane();
                panesItem[i].setPrefHeight(heightOption * 0.3);
                panesItem[i].setPrefWidth(widthOptions);
                panesItem[i].getStyleClass().add("pane_item");
                panesItem[i].setVgap(2.0);
                panesItem[i].setHgap(2.0);
            }
            for (final ProductInfoExt itemPlat : itemsPlat) {
                final Button btnItem = new Button();
                btnItem.setWrapText(true);
                if ((row == 1) && (column == (columnItem - 1))) {
                    if (sizeItem > 12) {
                        final GridPane paneBtn = new GridPane();
                        paneBtn.setPrefHeight((heightItem / 2.0) - 4.0);
                        paneBtn.setPrefWidth(widthItem / 6.0);

                        final Button btnNext = new Button();
                        final Button btnPrevious = new Button();
                        btnNext.getStyleClass().add("option_cell");
                        btnPrevious.getStyleClass().add("option_cell");

                        btnNext.getStyleClass().add(bg_cell);
                        btnPrevious.getStyleClass().add(bg_cell);

                        btnNext.setGraphic(new ImageView(imageNext));
                        btnNext.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if (indexProducts[indexC] < pagesItems[indexC]) {
                                    indexProducts[indexC]++;
                                    paneAllItem.getChildren().clear();
                                    paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                                }
                            }
                        });
                        btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                            @Override
                            public void handle(ActionEvent event) {
                                if (indexProducts[indexC] > 0) {
                                    indexProducts[indexC]--;
                                    paneAllItem.getChildren().clear();
                                    paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                                }
                            }
                        });
                        btnPrevious.setGraphic(new ImageView(imagebPrevious));
                        btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2.0);
                        btnPrevious.setPrefWidth((paneBtn.getPrefWidth()) / 2.0);

                        btnNext.setPrefHeight(paneBtn.getPrefHeight());
                        btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                        paneBtn.add(btnPrevious, 0, 0);
                        paneBtn.add(btnNext, 1, 0);
                        panesItem[indexItem].add(paneBtn, column, row);
                        indexItem++;
                        column = 0;
                        row = 0;
                        btnItem.setPrefHeight((heightItem / 2.0) - 4.0);
                        btnItem.setPrefWidth(widthItem / 6.0);
                        panesItem[indexItem].add(btnItem, column, row);
                        if (column < (columnItem - 1)) {
                            column++;
                        } else if (row < 1) {
                            row++;
                            column = 0;
                        }
                    } else {
                        btnItem.setPrefHeight((heightItem / 2.0) - 4.0);
                        btnItem.setPrefWidth(widthItem / 6.0);
                        panesItem[indexItem].add(btnItem, column, row);
                        indexItem++;
                        column = 0;
                        row = 0;
                    }

                } else {

                    btnItem.setPrefHeight((heightItem / 2.0) - 4.0);
                    btnItem.setPrefWidth(widthItem / 6.0);
                    panesItem[indexItem].add(btnItem, column, row);
                    if (column < (columnItem - 1)) {
                        column++;
                    } else if (row < 1) {
                        row++;
                        column = 0;
                    }

                }
                int number = 0;
                String name = "";
                int foundProduct = -1;
                for (int i = 0; i < listProducts.size(); i++) {
                    if (listProducts.get(i).getIdProduct() == itemPlat.getID()
                            && (listProducts.get(i).getIdCarte() == plat.getId())
                            && (listProducts.get(i).getIndex_carte() == plat.getIndex_carte())) {
                        foundProduct = i;
                        number = listProducts.get(i).getNumberProduct();

                    }
                }
                btnItem.getStyleClass().add(text_cell);
                if (foundProduct == -1) {
                    btnItem.getStyleClass().add("item_cell");
                    btnItem.getStyleClass().add(bg_cell);
                    if (itemPlat.getPriceSell() > 0.0) {
                        name = name + itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell());
                    } else {
                        name = name + itemPlat.getName();
                    }
                    btnItem.setText(name);
                } else {
                    btnItem.getStyleClass().add("option_cell_selectionned");
                    if (number > 1) {
                        name = name + number + " ";
                    }
                    if (itemPlat.getPriceSell() > 0.0) {
                        name = name + itemPlat.getName() + "\n" + Formats.CURRENCY.formatValue(itemPlat.getPriceSell() * number);
                    } else {
                        name = name + itemPlat.getName();
                    }
                    btnItem.setText(name);
                }

               
                Image image = mImagesUtils.getImageProduct(itemPlat, AppLocal.refProducts, "_64px");
                if (image != null) {
                    ImageView imageItem = new ImageView(image);
                    imageItem.setFitHeight(30.0);
                    imageItem.setFitWidth(30.0);
                    imageItem.setPreserveRatio(false);
                    imageItem.setSmooth(false);
                    btnItem.setGraphic(imageItem);

                }
                btnItem.setOnMouseClicked(new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent event) {
                        if (event.getClickCount() == 1) {
                            //Use ClickCount to detect single or double clicks  
                            simpleClickProduct(paneParentOption_Product, btnItem, itemPlat, plat);
                        }
                        if (event.getClickCount() == 2) {
                            //Use ClickCount to detect single or double clicks  
                            doubleClickProduct(paneParentOption_Product, btnItem, itemPlat, plat);
                        }
                    }
                });
            }
            if (indexItem < pagesItems[indexJ]) {
                out:
                {
                    for (; row + 1 <= 2;) {
                        for (; column <= (columnItem - 1);) {
                            //filling empty cells
                            Button btn = new Button();
                            btn.getStyleClass().add("option_cell");
                            btn.getStyleClass().add(bg_cell);
                            btn.setPrefHeight((heightItem / 2.0) - 4.0);
                            btn.setPrefWidth(widthItem / 6.0);
                            panesItem[indexItem].add(btn, column, row);
                            if (column < (columnItem - 1)) {
                                column++;
                            } else if (row < 1) {
                                row++;
                                column = 0;
                            } else {
                                break out;
                            }
                        }
                    }
                }
                if (sizeItem > 12) {
                    final GridPane paneBtn = new GridPane();
                    paneBtn.setPrefHeight((heightItem / 2.0) - 4.0);
                    paneBtn.setPrefWidth(widthItem / 6.0);

                    final Button btnNext = new Button();
                    final Button btnPrevious = new Button();
                    btnNext.getStyleClass().add("option_cell");
                    btnPrevious.getStyleClass().add("option_cell");

                    btnNext.getStyleClass().add(bg_cell);
                    btnPrevious.getStyleClass().add(bg_cell);

                    btnNext.setGraphic(new ImageView(imageNext));
                    btnNext.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (indexProducts[indexC] < pagesItems[indexC] - 1) {
                                indexProducts[indexC]++;
                                paneAllItem.getChildren().clear();
                                paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                            }
                        }
                    });
                    btnPrevious.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            if (indexProducts[indexC] > 0) {
                                indexProducts[indexC]--;
                                paneAllItem.getChildren().clear();
                                paneAllItem.add(panesItem[indexProducts[indexC]], 0, 0);
                            }
                        }
                    });
                    btnPrevious.setGraphic(new ImageView(imagebPrevious));
                    btnNext.setPrefWidth(paneBtn.getPrefWidth() / 2.0);
                    btnPrevious.setPrefWidth((paneBtn.getPrefWidth()) / 2.0);

                    btnNext.setPrefHeight(paneBtn.getPrefHeight());
                    btnPrevious.setPrefHeight(paneBtn.getPrefHeight());
                    paneBtn.add(btnPrevious, 0, 0);
                    paneBtn.add(btnNext, 1, 0);
                    panesItem[indexItem].add(paneBtn, column, row);
                }
            }
            paneAllItem.add(panesItem[0], 0, 0);
            panes[index].add(paneAllItem, 0, 1);
            panes[index].add(paneParentOption_Product, 0, 2);
            index++;
            indexJ++;
        }
    }

}
