package com.telvozo.service;

import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;
import java.util.Calendar;
import java.util.Date;

/**
 * Credit notes (avoirs): creates them with a 14-digit bar code (date, time and amount in cents) and an expiry date
 * taken from the settings print.avoir.unit / print.avoir.delai.
 */
public class AvoirService {

    private final DataLogicOrder dlOrder;

    public AvoirService(DataLogicOrder dlOrder) {
        this.dlOrder = dlOrder;
    }

    public Date getDateExpire() {
        Calendar cal = Calendar.getInstance();
        // With no settings, a note expires one month from now.
        int delay = AppLocal.PRINT_AVOIR_DELAY != null ? AppLocal.PRINT_AVOIR_DELAY : 1;
        String unit = AppLocal.PRINT_AVOIR_UNIT != null ? AppLocal.PRINT_AVOIR_UNIT.toLowerCase() : "mois";
        // The unit is matched on its first letter, in French or English (jours/days,
        // semaines/weeks, années/years). Anything else counts as months.
        if (unit.startsWith("j") || unit.startsWith("d")) {
            cal.add(Calendar.DAY_OF_MONTH, delay);
        } else if (unit.startsWith("s") || unit.startsWith("w")) {
            cal.add(Calendar.WEEK_OF_YEAR, delay);
        } else if (unit.startsWith("a") || unit.startsWith("y")) {
            cal.add(Calendar.YEAR, delay);
        } else {
            cal.add(Calendar.MONTH, delay);
        }
        return cal.getTime();
    }

    /** Creates and records a credit note of the given amount for a ticket (idTicket may be null). */
    public TicketAvoir addTicketAvoir(double amount, Date expirationDate, String origin, String idTicket) {
        // The sign is dropped, so a negative amount gives a note of the same positive value.
        long cents = Math.round(Math.abs(amount) * 100);
        // 8 digits of epoch seconds mod 10^8, then 6 digits of cents mod 10^6. For example, 12.50
        // gives cents 1250 and a code ending in "001250". Amounts from 10000.00 wrap around. Two
        // notes of the same amount in the same second get the same code.
        String barCode = String.format("%08d%06d", System.currentTimeMillis() / 1000 % 100000000L, cents % 1000000L);
        TicketAvoir avoir = new TicketAvoir(0, barCode, Math.abs(amount), expirationDate, false);
        try {
            return dlOrder.addTicketAvoir(avoir, idTicket != null ? idTicket : origin);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            // On a failed insert, the note is returned with id 0 and is not recorded.
            return avoir;
        }
    }

    /** A credit note printed by another register (unknown here): its amount is read from its bar code. */
    public TicketAvoir buildAndAddTicketAvoir(String barCode, String origin) {
        // The last 6 characters are read as cents, so "…001250" gives 12.50. A shorter or
        // non-numeric code throws here, uncaught. The expiry counts from now.
        double amount = Long.parseLong(barCode.substring(barCode.length() - 6)) / 100.0;
        TicketAvoir avoir = new TicketAvoir(0, barCode, amount, getDateExpire(), false);
        try {
            return dlOrder.addTicketAvoir(avoir, origin);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return avoir;
        }
    }
}
