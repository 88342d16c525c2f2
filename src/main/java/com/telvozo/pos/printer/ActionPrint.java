package com.telvozo.pos.printer;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.swing.SwingWorker;

/**
 * Sends an ESC/POS document to a receipt printer in the background: over TCP ("Réseau", port 9100 by default),
 * to a USB printer (device file or system printer of that name) or to a serial port. A document that fails is
 * put in AppVarUtils.QUEUE so that it can be printed again from the error dialogue.
 */
public class ActionPrint extends SwingWorker<Boolean, Void> {

    static final int DEFAULT_NETWORK_PORT = 9100;
    private static final int TIMEOUT_MS = 5000;

    private final QueuedDoc doc;

    public ActionPrint(String printerIP, String printerName, boolean usb, boolean serial, boolean network,
            Ticket2 ticket, String errTitle, String errMsg, String port, String baudRate,
            PrinterInfo printerData, Decreaser decreaser) {
        this(printerIP, printerName, usb, serial, ticket.bytes, errTitle, errMsg, port, baudRate, printerData, decreaser);
    }

    public ActionPrint(String printerIP, String printerName, boolean usb, boolean serial, boolean network,
            Ticket ticket, String errTitle, String errMsg, String port, String baudRate,
            PrinterInfo printerData, Decreaser decreaser) {
        this(printerIP, printerName, usb, serial, ticket.getBytes(), errTitle, errMsg, port, baudRate, printerData, decreaser);
    }

    private ActionPrint(String printerIP, String printerName, boolean usb, boolean serial, List<Integer> bytes,
            String errTitle, String errMsg, String port, String baudRate, PrinterInfo printerData, Decreaser decreaser) {
        // The nanoTime suffix keeps two prints of the same document as separate queue entries
        // instead of one overwriting the other.
        String key = (decreaser != null && decreaser.getIdDocument() != null ? decreaser.getIdDocument() : "doc")
                + "-" + System.nanoTime();
        // The bytes are copied, so later changes to the ticket do not alter what is printed or
        // queued.
        this.doc = new QueuedDoc(key, new ArrayList<>(bytes), printerData, printerIP, printerName, usb, serial,
                port, baudRate, errTitle, errMsg, decreaser);
    }

    ActionPrint(QueuedDoc doc) {
        this.doc = doc;
    }

    @Override
    protected Boolean doInBackground() {
        try {
            send(doc);
            return true;
        } catch (Exception ex) {
            LogToFile.log("severe", doc.errTitle + " : " + ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Runs on the Swing thread after the job; an exception from get() counts as a failure.
     */
    @Override
    protected void done() {
        boolean ok;
        try {
            ok = get();
        } catch (Exception ex) {
            ok = false;
        }
        // A reprint from the queue uses the same QueuedDoc and key, so success removes that entry.
        if (ok) {
            if (AppVarUtils.QUEUE != null) {
                AppVarUtils.QUEUE.remove(doc.key);
            }
            return;
        }
        if (AppVarUtils.QUEUE == null) {
            AppVarUtils.QUEUE = new ConcurrentHashMap<>();
        }
        // On failure the document is kept under its key, so retrying and failing again replaces
        // the entry rather than adding one.
        AppVarUtils.QUEUE.put(doc.key, doc);
        try {
            Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", doc.errTitle, new Date().getTime(), doc.errMsg));
        } catch (IOException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        new NotifyWindow(NotifyType.ERROR_NOTIFICATION, doc.errMsg, 3000, NPosition.BOTTOM_RIGHT);
    }

    /** Writes the bytes of a document to its printer. */
    static void send(QueuedDoc doc) throws IOException {
        // Integers above 127 wrap into signed bytes, for example 0xFA becomes -6, which is still
        // the byte 0xFA on the wire.
        byte[] data = new byte[doc.bytes.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = doc.bytes.get(i).byteValue();
        }
        // When both flags are set, USB wins over serial; with neither, the job goes over the
        // network.
        if (doc.usb) {
            sendUsb(doc.ip, doc.printerName, data);
        } else if (doc.serial) {
            sendSerial(doc.port, doc.baudRate, data);
        } else {
            sendNetwork(doc.ip, doc.port, data);
        }
    }

    /**
     * null, blank or non-numeric ports give 9100; " 9101 " gives 9101.
     */
    static int networkPort(String port) {
        try {
            return port == null || port.trim().isEmpty() ? DEFAULT_NETWORK_PORT : Integer.parseInt(port.trim());
        } catch (NumberFormatException ex) {
            return DEFAULT_NETWORK_PORT;
        }
    }

    private static void sendNetwork(String ip, String port, byte[] data) throws IOException {
        try (Socket socket = new Socket()) {
            // Both the connect and later socket reads are limited to 5 seconds, so an unreachable
            // printer fails the job instead of blocking the worker.
            socket.connect(new InetSocketAddress(ip, networkPort(port)), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        }
    }

    /** A USB printer is a device file (e.g. /dev/usb/lp0) or, failing that, a system printer of that name. */
    private static void sendUsb(String device, String printerName, byte[] data) throws IOException {
        // For USB the ip field holds the device path.
        if (device != null && new File(device).exists()) {
            try (OutputStream out = new FileOutputStream(device)) {
                out.write(data);
                out.flush();
            }
            return;
        }
        for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
            if (service.getName().equalsIgnoreCase(printerName) || service.getName().equalsIgnoreCase(device)) {
                try {
                    DocPrintJob job = service.createPrintJob();
                    job.print(new SimpleDoc(data, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), null);
                    return;
                } catch (Exception ex) {
                    throw new IOException(ex.getMessage(), ex);
                }
            }
        }
        throw new IOException("Imprimante USB introuvable : " + (printerName != null ? printerName : device));
    }

    private static void sendSerial(String port, String baudRate, byte[] data) throws IOException {
        if (port == null || port.isEmpty()) {
            throw new IOException("Port série non renseigné");
        }
        String os = System.getProperty("os.name", "").toLowerCase();
        // The baud rate is set with stty only outside Windows; macOS takes -f and other systems
        // -F. Its exit status is not checked, and the write is attempted anyway.
        if (!os.contains("win") && baudRate != null && !baudRate.trim().isEmpty()) {
            try {
                new ProcessBuilder("stty", os.contains("mac") ? "-f" : "-F", port, baudRate.trim(), "raw", "-echo")
                        .redirectErrorStream(true).start().waitFor();
            } catch (InterruptedException ex) {
                // The interrupt flag is restored and the write still goes ahead.
                Thread.currentThread().interrupt();
            }
        }
        // On Windows "COM3" is opened as \\.\COM3, the device namespace form that also works for
        // COM10 and above; a path that already starts with \\ is kept as it is.
        try (OutputStream out = new FileOutputStream(os.contains("win") && !port.startsWith("\\\\") ? "\\\\.\\" + port : port)) {
            out.write(data);
            out.flush();
        }
    }
}
