package com.telvozo.pos.printer;

import com.telvozo.pos.ticket.PrinterInfo;
import java.util.Date;
import java.util.List;

/** A document that could not be printed, kept in AppVarUtils.QUEUE until it is printed again or dropped. */
public class QueuedDoc {

    /**
     * Key of this entry in AppVarUtils.QUEUE. PrinterErrorsDialogue removes the document by it.
     */
    final String key;
    final List<Integer> bytes;
    final PrinterInfo printer;
    final String ip;
    final String printerName;
    final boolean usb;
    final boolean serial;
    final String port;
    final String baudRate;
    final String errTitle;
    final String errMsg;
    /**
     * When set, its description replaces errTitle as the entry's label in the error list.
     */
    final Decreaser decreaser;
    /**
     * Set when the document is queued. The error list is sorted by it, oldest first.
     */
    final Date date = new Date();

    QueuedDoc(String key, List<Integer> bytes, PrinterInfo printer, String ip, String printerName, boolean usb,
            boolean serial, String port, String baudRate, String errTitle, String errMsg, Decreaser decreaser) {
        this.key = key;
        this.bytes = bytes;
        this.printer = printer;
        this.ip = ip;
        this.printerName = printerName;
        this.usb = usb;
        this.serial = serial;
        this.port = port;
        this.baudRate = baudRate;
        this.errTitle = errTitle;
        this.errMsg = errMsg;
        this.decreaser = decreaser;
    }
}
