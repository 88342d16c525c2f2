package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.controllers.CaisseController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.sales.JCaissePanel;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductSizeInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import fr.brivevio.dorreria.dao.entities.CaisseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class CaissePanelTest {

    /** A small carte through the program's own insert methods: a category, a product with an option group and its item. */
    static ProductInfoExt[] seedCarte(DataLogicItems dlItems, DataLogicSales dlSales, String suffix) throws Exception {
        CategoryInfo category = new CategoryInfo();
        category.setName("Burgers " + suffix);
        dlItems.addCategory(category, false);
        ProductInfoExt burger = new ProductInfoExt();
        burger.setName("Burger " + suffix);
        burger.setCategoryid(category.getID());
        burger.setPriceSell(9.5);
        burger.setTaxCategoryID("000");
        burger.setMany_size(true);
        burger.setListSizes(List.of(new ProductSizeInfo("junior", "Petit", null, 8.0, 8.0, 8.0),
                new ProductSizeInfo("senior", "Grand", null, 9.5, 9.5, 9.5)));
        dlSales.addProductMaxColumns(burger);
        ProductInfoExt soda = new ProductInfoExt();
        soda.setName("Soda " + suffix);
        soda.setCategoryid(category.getID());
        soda.setPriceSell(2.5);
        soda.setTaxCategoryID("000");
        dlSales.addProductMaxColumns(soda);
        SupplementInfo group = new SupplementInfo(0, "Suppléments " + suffix, false, 0, 3, 1, 0, null);
        dlSales.addGroupeOption(group, false);
        SupplementItemInfo bacon = new SupplementItemInfo(0, group.getiD(), "Bacon " + suffix, 1.5, null, null, null);
        dlItems.addSupplementItem(bacon);
        dlItems.addItemSupplements(Collections.singletonList(new ProductSupplementsRelation(burger.getID(), group.getiD())));
        return new ProductInfoExt[]{burger, soda};
    }

    /** The register opened and the cashier logged in: the cash space shows the cash screen (JPrincipalApp.loadCaisse). */
    static JCaissePanel cashScreen(JRootApp root) throws Exception {
        DataLogicSales dlSales = AppLocal.dlSales;
        if (!dlSales.getCaisse(AppLocal.token).isOuverte()) {
            CaisseInfo caisse = new CaisseInfo();
            caisse.setFondCaisse(100);
            dlSales.openCaisse(caisse);
        }
        root.loadFirstViewAfterCheckKeyLicence();
        Scene rootScene = FxTestSupport.waitForScene(root, "btn_caisse");
        FxTestSupport.onFx(() -> {
            ((Button) rootScene.lookup("#btn_caisse")).fire();
            return null;
        });
        Scene login = FxTestSupport.waitForScene(root, "text_password");
        FxTestSupport.onFx(() -> {
            @SuppressWarnings("unchecked")
            ListView<User> users = (ListView<User>) login.lookup("#list_users");
            users.getSelectionModel().select(users.getItems().stream()
                    .filter(u -> u.getName().equals("Caissier")).findFirst().get());
            TextField password = (TextField) login.lookup("#text_password");
            password.setText("0000");
            password.fireEvent(new ActionEvent());
            return null;
        });
        JCaissePanel panel = null;
        for (int i = 0; i < 150 && (panel == null || panel.getController() == null); i++) {
            Thread.sleep(100);
            panel = root.getAppUserView() == null ? null
                    : (JCaissePanel) root.getAppUserView().getPanelView("com.telvozo.pos.sales.JCaissePanel");
        }
        assertNotNull(panel, "cash screen shown");
        assertNotNull(panel.getController(), "cash view loaded");
        return panel;
    }

    /** The payment pop-up that the cash screen opens (dialog "Encaissement" holding a JFXPanel), once it shows that button. */
    static Scene paymentPopUp(String fxId) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Encaissement".equals(((JDialog) w).getTitle())) {
                    Scene s = FxTestSupport.onFx(() -> ((JFXPanel) ((JDialog) w).getContentPane().getComponent(0)).getScene());
                    if (s != null && s.lookup("#" + fxId) != null) {
                        return s;
                    }
                }
            }
        }
        throw new AssertionError("no payment pop-up with #" + fxId);
    }

    @Test
    void anOrderTakenOnTheCashScreenIsSavedWithItsLinesOptionsAndTotal() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nmachine.token=caisse-test\n");
        AppLocal.token = AppConfig.getInstance().getProperty("machine.token");
        DataLogicItems dlItems = AppLocal.dlItems;
        DataLogicSales dlSales = AppLocal.dlSales;
        String suffix = String.valueOf(System.nanoTime());
        ProductInfoExt[] products = seedCarte(dlItems, dlSales, suffix);
        CaisseController caisse = cashScreen(root).getController();

        TicketInfo ticket = FxTestSupport.onFx(() -> {
            caisse.newOrder();
            caisse.setTypeOrder("A Emporter");
            List<OptionItemOrder> options = new ArrayList<>();
            SupplementItemInfo bacon = dlItems.getSuppelementsItem(
                    dlItems.getSupplementsByProduct(products[0].getID(), false, true).get(0).getiD(), true).get(0);
            options.add(new OptionItemOrder(-1, -1, bacon.getiD(), bacon.getName(), null, null, 1, false, 1.5, 0, 0, false,
                    null, false, false, bacon.getId_supplement(), false, -1, 0, false, null, bacon, false, "Suppléments", false));
            ProductInfoExt burger = dlSales.getProductInfoById(products[0].getID()); // sizes kept in the product's line
            TicketLineInfo line = caisse.addLine(burger, burger.getListSizes().get(1), 1, 11.0, options, new ArrayList<>(), new ArrayList<>(), "sans oignon");
            line.setDiscount(10); // the option pop-up's "Remise": a reduction of 10 %
            line.setType_discount("pourcentage");
            caisse.addLine(products[1], null, 1, 2.5, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
            caisse.plus(); // soda selected: 2
            TicketInfo current = caisse.getTicket();
            caisse.validOrder();
            return current;
        });

        TicketInfo saved = dlSales.getTicketById(ticket.getId());
        assertNotNull(saved, "order saved");
        assertEquals("A Emporter", saved.getType());
        assertEquals(14.9, saved.getTotal(), 0.001);
        List<TicketLineInfo> lines = dlSales.loadLines(ticket.getId());
        assertEquals(2, lines.size());
        TicketLineInfo burgerLine = lines.get(0);
        assertEquals("Burger " + suffix, burgerLine.getNameProduct());
        assertEquals("sans oignon", burgerLine.getNote());
        assertEquals("Grand", burgerLine.getSizeProduct());
        assertEquals("senior", burgerLine.getName_sizeProduct());
        assertEquals(11.0, burgerLine.getPrice(), 0.001); // the size's price and the bacon
        assertEquals(1.1, burgerLine.getDiscount(), 0.001); // read back as 10 % of the line
        assertEquals(1, burgerLine.getListSupplements().size());
        assertEquals("Bacon " + suffix, burgerLine.getListSupplements().get(0).getNameSupplement());
        assertEquals(2.0, lines.get(1).getMultiply(), 0.001);
    }
}
