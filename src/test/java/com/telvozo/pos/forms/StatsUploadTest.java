package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import backoffice.BackOfficeStandIn;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.service.TicketService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** stats.online=yes: a paid order goes through PostgreService to the statistics server (the back-office stand-in). */
class StatsUploadTest {

    @Test
    void paidOrderIsUploadedAndMarkedSent() throws Exception {
        File folder = Files.createTempDirectory(new File("target").toPath(), "backoffice").toFile();
        BackOfficeStandIn standIn = new BackOfficeStandIn(0, folder).start();
        String address = "127.0.0.1:" + standIn.getPort();
        // In a properties file, "\:" reads as a plain colon; network.probe points at the same
        // server.
        FxTestSupport.startRoot("mode.display=Caisse\nstats.online=yes\nstats.url=http\\://" + address + "/stats\nnetwork.probe=" + address + "\n");
        AppLocal.user = new AppUser("2", "Caissier", "2");   // the cashier logged in, with a cash printer that nothing answers
        AppLocal.printerCaisse = new PrinterInfo(0, "Caisse", "Caisse", "127.0.0.1", "0", "", "Réseau", 1, 48);

        TaxInfo tva = new TaxInfo("1", "10%", 0.10, true);
        TicketInfo ticket = new TicketInfo();
        ticket.setType("Sur Place");
        ticket.addLine(new TicketLineInfo("Croque Monsieur", 1, 8.50, tva, 0.10, true, null, new ArrayList<>(), null, -1));
        ticket.addLine(new TicketLineInfo("Crème brûlée", 2, 3.50, tva, 0.10, true, null, new ArrayList<>(), null, -1));
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("Espece", 15.50, 20.00));
        // The same ticket as the receipt test: 15.50 paid with 20.00.
        TicketService.getInstance().encaisserOrder(ticket, payments, null, false, false, null, false, false, true, null);

        // The folder is new, so the first body kept for checkOrder is 1.json.
        File sent = new File(folder, "stats/commande/checkOrder/1.json");
        // Waits up to 15 s while the ticket is still listed as not sent.
        for (int i = 0; i < 150 && AppLocal.dlItems.fetchPostgreTicketNotSynchronized(ticket.getId(), false) != null; i++) {
            Thread.sleep(100);
        }
        standIn.stop();
        String json = new String(Files.readAllBytes(sent.toPath()), "UTF-8");
        // The total appears as the JSON number 15.5.
        assertTrue(json.contains(ticket.getId()) && json.contains("15.5"), json);
        assertNull(AppLocal.dlItems.fetchPostgreTicketNotSynchronized(ticket.getId(), false), "order not marked as sent");
    }
}
