package com.telvozo.pos.util;

import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketInfo;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Payments as they are saved with an order, and the credit notes they used. */
public class PaymentUtils {

    /** One payment per mode, amounts summed, without payments of nothing. */
    public static List<PaymentInfo> getPaymentToSave(List<PaymentInfo> payments, TicketInfo ticket) {
        Map<String, PaymentInfo> byName = new LinkedHashMap<>();
        for (PaymentInfo p : payments) {
            if (p.getTotal() == 0 && p.getPaid() == 0) {
                continue;
            }
            PaymentInfo sum = byName.get(p.getName());
            if (sum == null) {
                byName.put(p.getName(), new PaymentInfo(p.getName(), p.getTotal(), p.getPaid()));
            } else {
                byName.put(p.getName(), new PaymentInfo(p.getName(), sum.getTotal() + p.getTotal(), sum.getPaid() + p.getPaid()));
            }
        }
        return new ArrayList<>(byName.values());
    }

    /** Marks the credit notes used by the payment as used. */
    public static void updateStatusAvoir(DataLogicOrder dlOrder, Map<Integer, TicketAvoir> ticketsAvoirs) {
        if (ticketsAvoirs == null) {
            return;
        }
        for (TicketAvoir avoir : ticketsAvoirs.values()) {
            try {
                avoir.setUsed(true);
                dlOrder.setTicketAvoirUsed(avoir.getBarCode());
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }
}
