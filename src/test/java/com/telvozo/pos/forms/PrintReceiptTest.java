package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.service.TicketService;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import printer.NetworkPrinterStandIn;

/** A paid ticket goes through TicketService to the cash printer of the carte, here the network printer stand-in. */
class PrintReceiptTest {

    @Test
    void paidTicketReachesTheNetworkPrinter() throws Exception {
        FxTestSupport.startRoot("mode.display=Caisse\n");
        AppLocal.user = new AppUser("2", "Caissier", "2");   // the cashier logged in, as JRootApp.openAppView sets it
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File folder = Files.createTempDirectory(new File("target").toPath(), "printed").toFile();
        String portArg = String.valueOf(port);
        Thread standIn = new Thread(() -> {
            try {
                NetworkPrinterStandIn.main(new String[]{portArg, folder.getPath()});
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        standIn.setDaemon(true);
        standIn.start();

        PrinterInfo caisse = new PrinterInfo(0, "Caisse test " + port, "Caisse", "127.0.0.1", portArg, "", "Réseau", 1, 48);
        AppLocal.dlSales.addPrinter(caisse);
        AppLocal.printerCaisse = AppLocal.dlSales.getPrinterByID(caisse.getId());

        TaxInfo tva = new TaxInfo("1", "10%", 0.10, true);
        TicketInfo ticket = new TicketInfo();
        ticket.setType("Sur Place");
        // 8.50 + 2 × 3.50 = 15.50; paid with 20.00, this gives the change of 4,50 asserted below.
        ticket.addLine(new TicketLineInfo("Croque Monsieur", 1, 8.50, tva, 0.10, true, null, new ArrayList<>(), null, -1));
        ticket.addLine(new TicketLineInfo("Crème brûlée", 2, 3.50, tva, 0.10, true, null, new ArrayList<>(), null, -1));
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("Espece", 15.50, 20.00));

        TicketService.getInstance().encaisserOrder(ticket, payments, null, false, false, null, false, false, true, null);

        File receipt = new File(folder, "ticket-1.txt");
        // Waits up to 10 s for the file to appear, then 300 ms more so that it is complete before
        // it is read.
        for (int i = 0; i < 100 && !receipt.exists(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        String text = new String(Files.readAllBytes(receipt.toPath()), StandardCharsets.UTF_8);
        System.out.println(text);
        // Article names print in upper case with their accents kept.
        assertTrue(text.contains("CROQUE MONSIEUR"), text);
        assertTrue(text.contains("CRÈME BRÛLÉE"), text);
        // Matches the total with either a comma or a dot as the decimal sign.
        assertTrue(text.matches("(?s).*Total T\\.T\\.C\\..*15[,.]50.*"), text);
        assertTrue(text.contains("Rendu monnaie: 4,50"), text);
        assertTrue(text.contains("(NF525)") && text.contains("[coupe]"), text);

        // NF525: the printed original is counted, so the next print of the paid ticket is a duplicata with its row
        fr.brivevio.norm.beans.EnteteInfo entete = AppLocal.dlSales.getEnteteByTicket(ticket.getId(), true);
        // The original print counts once, so the next print is the first reprint.
        assertTrue(entete.getNbPrint() == 1, "NBPRINT " + entete.getNbPrint());
        TicketService.getInstance().printPaidTicketCaisse(ticket, entete, "Demande du client");
        File duplicata = new File(folder, "ticket-3.txt");   // ticket-2 is the printer check's empty connection
        for (int i = 0; i < 100 && !duplicata.exists(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        text = new String(Files.readAllBytes(duplicata.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("DUPLICATA") && text.contains("Réimpression N°1"), text);
        // After the original and one duplicata, the count is 2.
        assertTrue(AppLocal.dlSales.getNumberPrintDuplicata(ticket.getId(), "Ticket") == 2);
    }
}
