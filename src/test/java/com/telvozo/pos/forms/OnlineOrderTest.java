package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.service.OrderOnLineService;

import fr.brivevio.dorreria.services.CustomerService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import onlineorder.OnlineOrderSiteStandIn;
import printer.NetworkPrinterStandIn;

/** Orders placed on the shop's site (stand-in) are listed, one accepted as a paid ticket, the other cancelled. */
class OnlineOrderTest {

    @Test
    void anOnlineOrderIsAcceptedAsATicketAndAnotherCancelled() throws Exception {
        // Both directories are created under target, so each run gets fresh site and print
        // folders.
        File site = Files.createTempDirectory(new File("target").toPath(), "site").toFile();
        File printed = Files.createTempDirectory(new File("target").toPath(), "printed").toFile();
        OnlineOrderSiteStandIn standIn = new OnlineOrderSiteStandIn(0, site).start();
        FxTestSupport.startRoot("mode.display=Caisse\nonline.enabled=yes\nonline.id=resto19\n"
                + "online.order.host.name=http://127.0.0.1:" + standIn.getPort() + "\n");
        // A logged-in user is set, since accepting an order creates a ticket.
        AppLocal.user = new AppUser("2", "Caissier", "2");
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String portArg = String.valueOf(port);
        // The printer listens on its own thread so that the test can go on.
        new Thread(() -> {
            try {
                NetworkPrinterStandIn.main(new String[]{portArg, printed.getPath()});
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }).start();
        PrinterInfo printer = new PrinterInfo(0, "Cuisine " + port, "Cuisine", "127.0.0.1", portArg, "", "Réseau", 1, 48);
        AppLocal.dlSales.addPrinter(printer);
        AppLocal.printerCaisse = AppLocal.dlSales.getPrinterByID(printer.getId());
        ProductInfoExt pizza = new ProductInfoExt();
        pizza.setName("Pizza Reine " + port);
        pizza.setPriceSell(9.70);
        pizza.setTaxCategoryID("000");
        pizza.setPrinterID(printer.getId());
        AppLocal.dlSales.addProductMaxColumns(pizza);
        File orders = new File(site, "resto19/orders");
        orders.mkdirs();
        // The port makes the phone number unique to this run, so findOneByPhone finds this run's
        // customer.
        String tel = "06" + port;
        // Each row holds id, customer, phone, quantity and total. For example, 501 is 2 × 9.70 =
        // 19.40.
        for (Object[] o : new Object[][]{{501, "Durand", tel, 2, 19.40}, {502, "Martin", "0611", 1, 10.90}}) {
            Files.writeString(new File(orders, o[0] + ".json").toPath(), new JSONObject().put("id", o[0]).put("type", "En Livraison")
                    .put("client_name", o[1]).put("client_tel", o[2]).put("address", "3 rue des Lilas").put("client", new JSONObject())
                    .put("total", o[4]).put("type_payment", "enligne").put("date_cmd", new Date().getTime()).put("removed", false)
                    .put("status", false).put("items", new org.json.JSONArray().put(new JSONObject().put("product_id", pizza.getID())
                            .put("title", pizza.getName()).put("quantity", o[3]).put("price", 9.70))).toString());
        }

        OrderOnLineService service = new OrderOnLineService("resto19");
        // The queue is cleared so that updateUnsynchronizedOrders() fills it from the site files
        // alone.
        AppVarUtils.QUEUED_ONLINE_ORDERS = null;
        service.updateUnsynchronizedOrders(new Date());
        assertEquals(2, AppVarUtils.QUEUED_ONLINE_ORDERS.size());
        java.util.List<Object> announced = new java.util.ArrayList<>();
        service.addPropertyChangeListener(event -> announced.add(((Object[]) event.getNewValue())[1]));
        // The queue is cleared again so that getNumberOrders() reloads it and fires the change
        // event that announces the count.
        AppVarUtils.QUEUED_ONLINE_ORDERS = null;
        assertEquals(2, service.getNumberOrders()); // as the register's screen asks once open
        assertEquals(java.util.List.of(2), announced, "the two new orders are announced");

        // The key is the order id as a string, looked up in the queue refilled by
        // getNumberOrders().
        service.acceptOrder(AppVarUtils.QUEUED_ONLINE_ORDERS.get("501"));
        service.changeStatusOrder(502, "cancelled");

        TicketInfo ticket = AppLocal.dlSales.getTicketByOnlineId("501");
        assertEquals("Virement", AppLocal.dlSales.findPaymetsByIdTicket(ticket.getId()).get(0).getName());
        assertEquals(19.40, AppLocal.dlSales.findPaymetsByIdTicket(ticket.getId()).get(0).getTotal(), 0.001);
        assertEquals("Durand", CustomerService.getInstance().findOneByPhone(tel).getName());
        assertEquals("paid", new JSONObject(Files.readString(new File(orders, "501.json").toPath())).getString("state"));
        assertEquals("cancelled", new JSONObject(Files.readString(new File(orders, "502.json").toPath())).getString("state"));
        // Once one order is accepted and the other cancelled, nothing is left to synchronize.
        AppVarUtils.QUEUED_ONLINE_ORDERS = null;
        service.updateUnsynchronizedOrders(new Date());
        assertTrue(AppVarUtils.QUEUED_ONLINE_ORDERS.isEmpty());
        File kitchen = new File(printed, "ticket-2.txt");
        for (int i = 0; i < 100 && !kitchen.exists(); i++) {
            Thread.sleep(100);
        }
        // Waits up to about 10 s for the file to appear, then 300 ms more so the print is fully
        // written before it is read.
        Thread.sleep(300);
        String text = Files.readString(kitchen.toPath(), StandardCharsets.UTF_8);
        assertTrue(text.contains("2 X PIZZA REINE"), text);
        standIn.stop();
    }
}
