package com.telvozo.pos.util;

import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Payments as they are saved with an order, and the credit notes they used. */
public class PaymentUtils {

    /**
     * One payment per mode, amounts summed, without payments of nothing. A meal voucher or credit note worth more than
     * what was left to pay, beyond the cash that can be given back, is taken whole and its excess given as a new credit
     * note: a negative "Avoir" payment, which TicketService.printAvoir records and prints (as the payment pop-up's
     * "Imprimer Avoir" offers).
     */
    public static List<PaymentInfo> getPaymentToSave(List<PaymentInfo> payments, TicketInfo ticket) {
        // Cash paid over all cash payments; an excess up to this amount is given back as change.
        double cash = 0;
        for (PaymentInfo p : payments) {
            cash += p.getName().equals("Espece") ? p.getPaid() : 0;
        }
        double avoir = 0;
        Map<String, PaymentInfo> byName = new LinkedHashMap<>();
        for (PaymentInfo p : payments) {
            // Lines with nothing due and nothing paid are dropped.
            if (p.getTotal() == 0 && p.getPaid() == 0) {
                continue;
            }
            double total = p.getTotal();
            // Example: 12.00 due, a 15.00 meal voucher and no cash: total becomes 15.00 and 3.00
            // goes to the new credit note.
            if (AppLocal.print_avoir && (p.getName().equals("Ticket Resto") || p.getName().equalsIgnoreCase("Avoir"))
                    && p.getPaid() - total > cash) {
                avoir += p.getPaid() - total;
                total = p.getPaid();
            }
            PaymentInfo sum = byName.get(p.getName());
            if (sum == null) {
                // A mode keeps the place of its first payment; later payments of that mode are
                // merged into it.
                byName.put(p.getName(), new PaymentInfo(p.getName(), total, p.getPaid()));
            } else {
                byName.put(p.getName(), new PaymentInfo(p.getName(), sum.getTotal() + total, sum.getPaid() + p.getPaid()));
            }
        }
        List<PaymentInfo> toSave = new ArrayList<>(byName.values());
        if (avoir > 0) {
            // The excess of every voucher is summed into this one line, rounded to two decimals.
            toSave.add(new PaymentInfo("Avoir", -NumericUtils.round(avoir), -NumericUtils.round(avoir)));
        }
        return toSave;
    }

    /** Marks the credit notes used by the payment as used. */
    public static void updateStatusAvoir(DataLogicOrder dlOrder, Map<Integer, TicketAvoir> ticketsAvoirs) {
        if (ticketsAvoirs == null) {
            return;
        }
        for (TicketAvoir avoir : ticketsAvoirs.values()) {
            // Each credit note is handled on its own. A failure is logged and the rest are still
            // marked, and setUsed has already run.
            try {
                avoir.setUsed(true);
                dlOrder.setTicketAvoirUsed(avoir.getBarCode());
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }
}
