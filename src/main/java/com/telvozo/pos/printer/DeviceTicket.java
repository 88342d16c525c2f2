package com.telvozo.pos.printer;

/** The till's printing device handed to the ticket parser (the receipt printer itself is AppLocal.printerCaisse). */
public class DeviceTicket {
}
