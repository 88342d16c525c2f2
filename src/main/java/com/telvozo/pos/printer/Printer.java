package com.telvozo.pos.printer;

import com.telvozo.pos.ticket.PrinterInfo;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/** Checks that a receipt printer can be reached before a fiscal document is recorded for it. */
public class Printer {

    public static boolean isPrinterValid(PrinterInfo printer) {
        if (printer == null || printer.getType() == null) {
            return false;
        }
        // The type strings are compared exactly and case-sensitively; any other type, like a
        // missing printer, counts as unreachable.
        switch (printer.getType()) {
            case "Réseau":
                try (Socket socket = new Socket()) {
                    // Only opens a connection, with a 2 second limit, and sends nothing to the
                    // printer.
                    socket.connect(new InetSocketAddress(printer.getIp(), ActionPrint.networkPort(printer.getPort())), 2000);
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            case "USB":
                if (printer.getIp() != null && new File(printer.getIp()).exists()) {
                    return true;
                }
                for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
                    if (service.getName().equalsIgnoreCase(printer.getNamePrinter())) {
                        return true;
                    }
                }
                return false;
            case "Serial":
                // On Windows, COM port names are not files, so any non-null port is accepted
                // there.
                return printer.getPort() != null && (new File(printer.getPort()).exists()
                        || System.getProperty("os.name", "").toLowerCase().contains("win"));
            default:
                return false;
        }
    }
}
