package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.service.TicketService;

import fr.brivevio.norm.beans.Facture;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import printer.NetworkPrinterStandIn;

/** The invoice of a paid ticket, as the "Historique Factures" panel makes it: listed, printed, then reprinted as a counted duplicata. */
class InvoiceTest {

    @Test
    void invoiceOfPaidTicketIsPrintedThenReprintedAsDuplicata() throws Exception {
        // Only the config and AppLocal are needed here, so the returned root is not kept.
        FxTestSupport.startRoot("mode.display=Caisse\n");
        AppLocal.user = new AppUser("2", "Caissier", "2");
        int port;
        // Finds a free port, then closes the socket so the printer thread can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File folder = Files.createTempDirectory(new File("target").toPath(), "invoices").toFile();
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
        DataLogicSales dl = AppLocal.dlSales;
        PrinterInfo caisse = new PrinterInfo(0, "Caisse facture " + port, "Caisse", "127.0.0.1", portArg, "", "Réseau", 1, 48);
        dl.addPrinter(caisse);
        AppLocal.printerCaisse = dl.getPrinterByID(caisse.getId());

        TicketInfo ticket = new TicketInfo();
        ticket.setType("Sur Place");
        // 2 × 6.00 = 12.00 at 10 %. The cash payment below covers exactly that total.
        ticket.addLine(new TicketLineInfo("Quiche", 2, 6.00, new TaxInfo("002", "10%", 0.10, true), 0.10, true, null, new ArrayList<>(), null, -1));
        List<PaymentInfo> payments = new ArrayList<>();
        payments.add(new PaymentInfo("Espece", 12.00, 12.00));
        TicketService.getInstance().encaisserOrder(ticket, payments, null, false, false, null, false, false, true, null);
        assertEquals(ticket.getId(), dl.getTicketPaidByNumero(ticket.getNumero_order()).getId());
        // -1 matches no order, so the lookup returns null.
        assertNull(dl.getTicketPaidByNumero(-1));

        Facture facture = new Facture();
        // The port makes the company name unique to this run, so its line can be found in the
        // printed output.
        facture.setCompany("Société " + port);
        facture.setTicket(ticket.getId());
        facture.setTotal(ticket.getTotalOrder());
        long id = TicketService.getInstance().addFacture(facture, "2").getId();
        // get() throws if the new invoice is not listed.
        Facture listed = dl.getFactures().stream().filter(f -> f.getId() == id).findFirst().get();

        TicketInfo loaded = dl.getTicketById(ticket.getId());
        loaded.setLines(dl.loadLines(ticket.getId()));
        loaded.setPayments(dl.findPaymetsByIdTicket(ticket.getId()));
        TicketService.getInstance().printFacture(dl.getEnteteByTicket(ticket.getId(), true), loaded, listed);
        // The list is reloaded after marking the invoice printed, so the second print sees the
        // updated record. That print must come out as DUPLICATA and leave nb_print at 2.
        dl.setFacturePrinted(id);
        listed = dl.getFactures().stream().filter(f -> f.getId() == id).findFirst().get();
        TicketService.getInstance().printFacture(dl.getEnteteByTicket(ticket.getId(), true), loaded, listed);
        assertEquals(2, dl.getFactures().stream().filter(f -> f.getId() == id).findFirst().get().getNb_print());

        String printed = "";
        // The leading newline keeps "Facture N°" from matching inside "DUPLICATA Facture N°".
        for (int i = 0; i < 100 && !(printed.contains("\nFacture N°" + id) && printed.contains("DUPLICATA Facture N°" + id)); i++) {
            Thread.sleep(100);
            StringBuilder all = new StringBuilder();
            for (File f : folder.listFiles((d, n) -> n.endsWith(".txt"))) {
                all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            }
            printed = all.toString();
        }
        assertTrue(printed.contains("\nFacture N°" + id) && printed.contains("DUPLICATA Facture N°" + id), printed);
        assertTrue(printed.contains("Client : Société " + port), printed);
    }
}
