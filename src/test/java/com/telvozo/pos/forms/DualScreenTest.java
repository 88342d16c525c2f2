package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.telvozo.controllers.CaisseController;
import com.telvozo.controllers.DualScreenController;
import com.telvozo.controllers.PopUpPaymentController;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.sales.JCaissePanel;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;

import fr.brivevio.dorreria.dao.entities.CaisseInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class DualScreenTest {

    @Test
    void theCustomerDisplayShowsTheBasketThenTheChangeOfACashPayment() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nmachine.token=caisse-test\nmachine.display=window\n");
        AppLocal.token = AppConfig.getInstance().getProperty("machine.token");
        ProductInfoExt[] products = CaissePanelTest.seedCarte(AppLocal.dlItems, AppLocal.dlSales, String.valueOf(System.nanoTime()));
        if (!AppLocal.dlSales.getCaisse(AppLocal.token).isOuverte()) {
            CaisseInfo caisse = new CaisseInfo();
            caisse.setFondCaisse(100);
            AppLocal.dlSales.openCaisse(caisse);
        }
        root.loadFirstViewAfterCheckKeyLicence();
        FxTestSupport.waitForScene(root, "btn_manager");
        root.openAppView(new AppUser("2", "Caissier", "2"), 2); // the cashier logged in: the cash screen opens
        JCaissePanel panel = null;
        for (int i = 0; i < 150 && (panel == null || panel.getController() == null); i++) {
            Thread.sleep(100);
            panel = root.getAppUserView() == null ? null
                    : (JCaissePanel) root.getAppUserView().getPanelView("com.telvozo.pos.sales.JCaissePanel");
        }
        CaisseController caisse = panel.getController();
        Stage display = FxTestSupport.onFx(() -> (Stage) Window.getWindows().stream()
                .filter(w -> w instanceof Stage && "Afficheur client".equals(((Stage) w).getTitle())).findFirst().orElse(null));
        assertNotNull(display, "customer display opened");
        Scene shown = display.getScene();

        TicketInfo ticket = FxTestSupport.onFx(() -> {
            caisse.newOrder();
            caisse.addLine(products[0], products[0].getListSizes().get(1), 1, 9.5, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
            caisse.addLine(products[1], null, 1, 2.5, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), null);
            return caisse.getTicket();
        });
        assertEquals(2, FxTestSupport.onFx(() -> ((ListView<?>) shown.lookup("#listView")).getItems().size()));
        assertEquals("Total : 12,00 €", text(shown));

        // cash payment through the payment pop-up, as the cash screen opens it
        Map<String, Object> ns = FxTestSupport.onFx(() -> {
            FXMLLoader loader = new FXMLLoader(PopUpPaymentController.class.getResource("/fxml/popUp_payment.fxml"));
            Parent parent = loader.load();
            Stage stage = new Stage();
            Scene scene = new Scene(parent);
            stage.setScene(scene);
            PopUpPaymentController controller = loader.getController();
            controller.init(stage);
            controller.init(root, false, ticket.getTotal(), null, root.getM_dlSales(), scene, ticket, true, false,
                    (DataLogicOrder) root.getBean("com.telvozo.dao.DataLogicOrder"), true, false, false);
            stage.show();
            loader.getNamespace().put("stage", stage);
            loader.getNamespace().put("controller", controller);
            return loader.getNamespace();
        });
        fire(ns, "btn_5");
        assertEquals("Reste à  payer : 7,00 €", text(shown));
        fire(ns, "btn_10");
        assertEquals("Rendu : 3,00 €", text(shown));
        fire(ns, "btn_Valider");
        assertFalse(FxTestSupport.onFx(() -> ((Stage) ns.get("stage")).isShowing()));
        assertEquals(Boolean.TRUE, ((PopUpPaymentController) ns.get("controller")).getResult()[1]);

        // a product of the moment whose image is much taller than the display still gets its one page
        File tall = new File(System.getProperty("user.home"), "images/products/tall-" + System.nanoTime() + ".png");
        tall.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(10, 1000, BufferedImage.TYPE_INT_RGB), "png", tall);
        products[1].setPath(tall.getName());
        assertEquals(1, FxTestSupport.onFx(() -> {
            ((DualScreenController) AppLocal.displayDualScreen).loadProducts(List.of(products[1]), "Sur Place");
            return ((GridPane) shown.lookup("#list_products")).getChildren().size();
        }));

        FxTestSupport.onFx(() -> {
            display.close();
            AppLocal.displayDualScreen = null;
            return null;
        });
    }

    private static String text(Scene shown) throws Exception {
        return FxTestSupport.onFx(() -> ((Label) shown.lookup("#label_total")).getText()).replaceAll("[\u00a0\u202f]", " ");
    }

    private static void fire(Map<String, Object> ns, String id) throws Exception {
        FxTestSupport.onFx(() -> {
            ((Button) ns.get(id)).fire();
            return null;
        });
    }
}
