package com.telvozo.controllers;

import java.util.List;

import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.SupplementProduct;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

/** The customer display (second screen): what the register shows to the customer. */
public interface IDualScreenController {

    void init(double width, double height);

    /**
     * Totals arrive as preformatted text, not as numbers.
     */
    void loadPanier(TicketInfo order, List<TicketLineInfo> lines, String total, String typeOrder);

    /** Sends the basket being composed to the customer display. */
    default void sendOrder(TicketInfo order, List<TicketLineInfo> lines, String total, String typeOrder) {
        // Default behaviour is a full basket reload. An implementation may override it with a
        // lighter update.
        loadPanier(order, lines, total, typeOrder);
    }

    void reloadView(String typeOrder);

    void loadMomentsProducts();

    void loadInfoProduct(ProductInfoExt product, String total_order, String total_product, SupplementProduct goption,
            List<SupplementProduct> options, List<OptionItemOrder> listOptions);

    void selectOption(SupplementItemInfo option);

    void deselectOption(SupplementItemInfo option);

    void setTotalProduct(String text_total);

    void loadAdditionnals(String typeOrder);

    /**
     * Amounts here are raw doubles, unlike the String totals of the other methods.
     */
    void loadRendu(double total, double paid, double rendu);

    void hideRendu();

    void setTotal(String text);
}
