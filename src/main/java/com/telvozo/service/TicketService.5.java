package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.controllers.borne.MessageSoldOutcontroller;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.Printer;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.OrderSharedBuilder;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.dorreria.cache.CacheFinder;
import fr.brivevio.dorreria.cache.SharedMemoryCache;

import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.scene.Scene;
import javafx.stage.StageStyle;

public class TicketService implements PropertyChangeListener {

    private DataLogicSales dlSales;
    private DataLogicOrder dlOrder;
    private CassandraManager m_keenProject = null;
    private DataLogicItems dlItems;

    private SharedMemoryCache mSharedMemoryCache;
    private AppView m_App;
    private TicketSharedService mTicketSharedService;
    private boolean slave;

    private LazyModal mLazyModalMessageSoldOut = null;
    private EventHiddenModal mActionEventMessageSoldOut = null;

    public void paidDeliveredTicket(TicketInfo ticketInfo) throws BasicException {
        dlSales.paidLines( ticketInfo.getLines());
        dlSales.updatePayment(ticketInfo, ticketInfo.getPayments(), null);
        dlSales.disburseTicket(ticketInfo);
        if (ticketInfo.isPaid()) {

             if(AppLocal.KITCHEN_COMPOSITE   && ticketInfo.getId_shared_order() != 0 && ticketInfo.getId_shared_order() != -1){

                        mTicketSharedService.encaisserOrder(ticketInfo.getId_shared_order());

                        Tickets order = new Tickets(ticketInfo.getId_shared_order());
                        updateSharedPayment(ticketInfo.getPayments(),order);

                }
                
            if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
                 TicketInfo ticketTracked = (TicketInfo) ticketInfo.clone();
                new Thread(() -> {
                    m_keenProject.updatePaymentdOrder(ticketTracked, true);
                }).start();
            
            }
            
        } else {
            
             if(AppLocal.KITCHEN_COMPOSITE){
                    paidOrderByTicket(ticketInfo.getId(), ticketInfo.getId_shared_order());

                    if (ticketInfo.getId_shared_order() != 0){

                        mTicketSharedService.encaisserOrder(ticketInfo.getId_shared_order());

                        Tickets order = new Tickets(ticketInfo.getId_shared_order());
                        addSharedPayment(ticketInfo.getPayments(), order);
                     }
            } 
            
            if(AppLocal.IS_STATS_ONLINE_ENABLED  && m_keenProject!= null){   
                    m_keenProject.setSynchronizing();
            }
            
            dlSales.paidTicketAttente(ticketInfo, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());
            
             increaseCreditCustomer(ticketInfo);

            
            if(AppLocal.IS_STATS_ONLINE_ENABLED){
                 TicketInfo ticketTracked = (TicketInfo) ticketInfo.clone();
                     sendStats(ticketTracked);
               
            }
        }
    }

    public void updateSharedPayment(List<PaymentInfo> localPayments, Tickets order) {
        mTicketSharedService.deletePayments(order);
        addSharedPayment(localPayments, order);
    }

    public void updatePayment(TicketInfo ticketInfo, List<PaymentInfo> paymentsTosave, Map<Integer, TicketAvoir> ticketsAvoirs, HashMap<Integer, TicketResto> ticketsRestau) throws BasicException {
        dlSales.updatePayment(ticketInfo, paymentsTosave, ticketsRestau);

         if(AppLocal.KITCHEN_COMPOSITE   && ticketInfo.getId_shared_order() != 0 && ticketInfo.getId_shared_order() != -1){

             mTicketSharedService.encaisserOrder(ticketInfo.getId_shared_order());

             Tickets order = new Tickets(ticketInfo.getId_shared_order());
             updateSharedPayment(ticketInfo.getPayments(),order);
            
        }
        PaymentUtils.updateStatusAvoir(dlOrder, ticketsAvoirs);
        TicketInfo tikcetToSendToPrinter = (TicketInfo) ticketInfo.clone();
         if (AppLocal.print_avoir) {
             EnteteInfo entetTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter.isPaid());
             printAvoir(tikcetToSendToPrinter, entetTicket);
         }
         if(AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject!= null){
            TicketInfo ticketTracked = (TicketInfo) ticketInfo.clone();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    m_keenProject.updatePaymentdOrder(ticketTracked, true);
                }
            }).start();
        }
        try {
             String idUser  = "";
                if(m_App != null && m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null){
                    idUser = m_App.getAppUserView().getUser().getId();
                }else {
                    idUser = AppLocal.user != null ? AppLocal.user.getId() : AppLocal.user_maintenance.getId();
                }
            Journal.writeToJET(new Event(420,  "Changement du mode de r\u00e8glement apr\u00e8s \u00e9mission du ticket", idUser, "Id de ticket", new Date().getTime(), ticketInfo.getId()));

        } catch (IOException ex) {
            Logger.getLogger(DataLogicSales.class.getName()).log(Level.SEVERE, null, ex);
        }

    }


    private void setLineDescription(TicketLineInfo line) {
        ProductInfoExt product;
        if (AppLocal.PRINT_DESCRIPTION && line.getDescription() == null) {
            try {
                product = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                                                                    line.setDescription(product.getDescription());
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
    }

    public void checkStockProduct(HashMap<Integer, Integer> ids_products) throws BasicException, IOException {

        List<Integer> product_sold_out = isProductsSoldOut(ids_products);
        if (!product_sold_out.isEmpty()) {
            if (slave) {
                for (Integer id_product : product_sold_out) {
                    dlItems.updateStatusSoldOutProduct(id_product, true);
                }
                AppLocal.product_management = true;
                SynchroService mSynchroService = SynchroService.getInstance();
                mSynchroService.sendSoldOutToMasterCaisse(product_sold_out);
            } else {
                for (Integer id_product : product_sold_out) {
                    dlItems.updateStatusSoldOutProductById(id_product, true);
                }

                AppLocal.product_management = true;
                SynchroService mSynchroService = SynchroService.getInstance();
                mSynchroService.sendStatuDailyStockProduct(product_sold_out);
            }
        }
    }

    public List<Integer> isProductsSoldOut(HashMap<Integer, Integer> ids_products) {
        List<Integer> product_sold_out = new ArrayList<>();
        
        Date date_start = new Date();
        date_start.setHours(06);
        date_start.setMinutes(05);
        date_start.setSeconds(00);
        
        for(Integer id_product : ids_products.keySet()){
            double productsOrdered = mTicketSharedService.getNumberProductOrderd(id_product,date_start);
            if(productsOrdered >= ids_products.get(id_product)){
                product_sold_out.add(id_product);
            }  
        }
        return product_sold_out;
    }

    public List<Integer> getProductsSoldOut(List<TicketLineInfo> lines) {
        HashMap<Integer, Integer> ids_products = new HashMap<>();
        List<Integer> ids_products_sold_out = new ArrayList<>();
        for (TicketLineInfo line : lines) {
            if (line.getDaily_stock() != 0) {
                int id_product = slave ? Integer.parseInt(line.getRef_web()) : line.getProductID();
                ids_products.put(id_product, line.getDaily_stock());
            }
        }
        if (!ids_products.isEmpty()) {
            ids_products_sold_out = isProductsSoldOut(ids_products);
        }
        return ids_products_sold_out;
    }

    public boolean soldOutExist(List<TicketLineInfo> linesSoldOut, TicketInfo ticket) {
        if (mTicketSharedService != null) {
            int id_product_local;
            List<Integer> ids_products_sold_out = getProductsSoldOut(ticket.getLines());
            for (Integer id_product : ids_products_sold_out) {
                for (TicketLineInfo line : ticket.getLines()) {
                    id_product_local = slave ? Integer.parseInt(line.getRef_web()) : line.getProductID();
                    if (id_product_local == id_product) {
                        linesSoldOut.add(line);
                        break;
                    }
                }
            }
            for (Integer id_product : ids_products_sold_out) {
                try {
                    dlItems.updateStatusSoldOutProduct(id_product, true);
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            if (ids_products_sold_out != null && !ids_products_sold_out.isEmpty()) {
                AppLocal.product_management = true;
            }
            return !ids_products_sold_out.isEmpty();
        }
        return false;
    }

    public void loadPopUpMessageSoldOut(String message, Scene scene ) {

        try {
            mActionEventMessageSoldOut = new EventHiddenModal() {
                @Override
                public void onHidden() {
                    mLazyModalMessageSoldOut.destroyEvents();
                    mActionEventMessageSoldOut = null;
                    
                }

                @Override
                public void onHidden(AppLoaderBuilder mBuilder) {

                    MessageSoldOutcontroller controller;
                    if (mBuilder != null && mBuilder.getController() != null) {
                        controller = (MessageSoldOutcontroller) mBuilder.getController();
                    }
                    onHidden();
                }
            };

            if (mLazyModalMessageSoldOut == null) {
                mLazyModalMessageSoldOut = new LazyModal(StageStyle.UNDECORATED, scene, "/fx/templates/borne/message_sold_out.fxml",
                    new Dimension((int) ((int) (AppVarUtils.getScreenDimension().getWidth() * 0.60)), (int) (AppVarUtils.getScreenDimension().getHeight() * 0.40)));
            }
            mLazyModalMessageSoldOut.setEventHiddenModal(mActionEventMessageSoldOut);
                mLazyModalMessageSoldOut.load(message);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void deleteSoldOut(TicketInfo ticket, List<TicketLineInfo> linesSoldOut) {
        for (TicketLineInfo ticketLineInfo : linesSoldOut) {
            ticket.getLines().remove(ticketLineInfo);
        }
    }

    public boolean isProductsSoldOut(ProductInfoExt product) {

        Date date_start = new Date();
        date_start.setHours(06);
        date_start.setMinutes(05);
        date_start.setSeconds(00);
        int id_product = slave ? Integer.parseInt(product.getRef_web()) : product.getID();
     
            double productsOrdered = mTicketSharedService.getNumberProductOrderd(id_product, date_start);
            return productsOrdered >= product.getDaily_stock();
             
    }

    private void validSharedOrder(TicketInfo ticket, List<Integer> ids_tickets_borne) throws BasicException {

        try {

            if (ticket.getId_shared_order() != 0) {
                mTicketSharedService.saveOrder(ticket.getId_shared_order());
                dlOrder.setSharedOrder(ticket.getId(), ticket.getId_shared_order());
                Tickets order = OrderSharedBuilder.create(ticket, "caisse", null, true);
                mTicketSharedService.updateOrder(order);
                if (ids_tickets_borne != null && ids_tickets_borne.size() > 1) {

                    List<Integer> ids_tickets_to_delete = new ArrayList<>();
                    ids_tickets_borne.stream().filter((id_order) -> (id_order != ticket.getId_shared_order())).forEachOrdered((id_order) -> {
                        ids_tickets_to_delete.add(id_order);
                    });
                    mTicketSharedService.deleteOrders(ids_tickets_to_delete);
                }

                if (ticket.isPaid()) {
                    Tickets ticketShared = new Tickets(ticket.getId_shared_order());

                    addSharedPayment(ticket.getPayments(), ticketShared);
                    mTicketSharedService.paidSharedOrder(ticket.getId_shared_order(), AppLocal.source_order);

                }
            }


        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    public void updateTicketLivraison(TicketInfo ticket, LivreurInfo livreur) throws BasicException, SQLException {
        prepareLines(ticket, ticket.getType());
            for (TicketLineInfo line : ticket.getLines()) {
                List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
                line.setListIngredientsIN(ingrediens);
            }
        prepareTicketOptions(ticket);
        dlSales.updateTicket(ticket, m_App.getInventoryLocation(), livreur.getId(), m_App.getAppUserView().getUser());
        TicketInfo ticketToSend = (TicketInfo) ticket.clone();
        updateKitchenOrder(ticketToSend);

    }

    public void saveSharedOrder(TicketInfo ticket, String source_order, boolean add_payment, String type_payment, boolean oldOrder) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (AppLocal.HOSTNAME_DB != null) {
                 
                       if(ticket.getId_shared_order() == 0 || ticket.getId_shared_order() == -1){
                    try {
                        String source = source_order != null ? source_order : "caisse";
                        Tickets order = OrderSharedBuilder.create(ticket, source, type_payment, false);
                            mTicketSharedService.sendOrder(order, 3);
                          if(ticket.getTicketId() != 0)
                            dlOrder.setSharedOrder(ticket.getId(), order.getId());
                        if (add_payment) {
                            addSharedPayment(ticket.getPayments(), order);
                        }
                        if (!oldOrder) {
                            HashMap<Integer, Integer> ids_products = new HashMap<>();
                            for (TicketLineInfo line : ticket.getLines()) {
                                if (line.getDaily_stock() != 0) {
                                    int id_product = slave ? (line.getRef_web() == null ? line.getProductID() :  Integer.parseInt(line.getRef_web())) : line.getProductID();
                                    ids_products.put(id_product, line.getDaily_stock());
                                }
                            }
                            if (!ids_products.isEmpty()) {
                                checkStockProduct(ids_products);
                            }
                        }

                    } catch (Exception ex) {
                        LogToFile.log("sever", ex.getMessage(), ex);
                    }
                }
                }
            }
        });
    }
    
    public void updateTicket(TicketInfo ticket, boolean add_log) throws BasicException, SQLException{
        ticket.setLastUpdate(new Date());
      dlSales.updateTicket(ticket,m_App.getInventoryLocation(), null,m_App.getAppUserView().getUser(), add_log);
    }

    public void printDuplicata(final TicketInfo ticket, PrinterHelper printer, EnteteInfo entetTicket, String userId, String holder_ticket, String motifif_impression) throws BasicException {
           Duplicata mDuplicata = new Duplicata(ticket.getTicketId(), ticket.getId(), "Ticket", userId,   new Integer(entetTicket.getNumDoc()), motifif_impression, 0, Integer.parseInt(entetTicket.getId()));
           long impressionNumber = dlSales.getNumberPrintDuplicata(ticket.getId(), "Ticket");
           mDuplicata.setImpression_Number(impressionNumber);
           mDuplicata.setDate_impression(new Date());

                    boolean validPrinter = Printer.isPrinterValid(printer.getPrinterCaisse());
                    Duplicata lastDuplicata = null;
                    if (validPrinter && mDuplicata != null) {
                        lastDuplicata = dlSales.addDuplicataAndReturnNumberPrint(mDuplicata);

                    mDuplicata.setId(lastDuplicata.getId());
                    mDuplicata.setSignature(lastDuplicata.getSignature());
                         }

        Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "DUPLICATA", mDuplicata, ticket.getNumero_order());
        printer.printRappelTickets(ticket.getNumero_order(), ticket, entetTicket, impressionNumber, decreaser, false, holder_ticket, mDuplicata, false);
    }

    public void printPaidTicketCaisse(TicketInfo ticket){
        try {
            EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticket.getId(), ticket.isPaid());
            printPaidTicketCaisse(ticket, entetTicket,null);
        } catch (BasicException ex) {
            LogToFile.log("severe", null, ex);
        }
    }


    public void checkPromotions(TicketInfo ticket, String type_order) throws BasicException {
        checkPromotions(ticket, type_order, false);
    }

    public void checkPromotions(TicketInfo ticket, String type_order, boolean resetPormotionApplied) throws BasicException {
        List<PromotionInfo> promotions = dlItems.getPromotions(false);
        if (promotions != null && !promotions.isEmpty()) {
            if (!AppLocal.PROMOTION_BY_LINE_ORDER || resetPormotionApplied) {
                // reset the promotion state of every line before recomputing
                for (TicketLineInfo line : ticket.getLines()) {
                    line.setProduct_promotion_applied(false);
                    if (line.isPromo_product()) {
                        line.setPromo_product(false);
                        line.setDiscount(0);
                        line.setLabelDiscount("");
                    }
                }
            }
        }

        List<TicketLineInfo> linesToAdd = new ArrayList<>();
        for (PromotionInfo promotion : promotions) {
            double quantity = 0;
            List<TicketLineInfo> lines_promotions = new ArrayList<>();
            for (TicketLineInfo line : ticket.getLines()) {
                if (line.isProduct_promotion_applied() && AppLocal.PROMOTION_BY_LINE_ORDER) {
                    continue;
                }
                if (promotion.getSize_product() != null && (line.getName_sizeProduct() == null || !promotion.getSize_product().equals(line.getName_sizeProduct()))) {
                    continue;
                }
                if (promotion.getType_order() != null && !promotion.getType_order().equals(type_order)) {
                    continue;
                }
                ProductInfoExt product = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                if (product != null && product.getPromotions() != null) {
                    for (PromotionInfo promotionProduct : product.getPromotions()) {
                        if (promotion.getId() == promotionProduct.getId()) {
                            lines_promotions.add(line);
                            quantity += line.getMultiply();
                        }
                    }
                }
            }
            if (quantity >= promotion.getQuantity()) {
                for (TicketLineInfo line : lines_promotions) {
                    if (line.isPromo_product() && !AppLocal.PROMOTION_BY_LINE_ORDER) {
                        line.setPromo_product(false);
                        line.setDiscount(0);
                        line.setLabelDiscount("");
                    }
                    line.setProduct_promotion_applied(true);
                }
                int number_lines_to_add = (int) (quantity / promotion.getQuantity());
                List<TicketLineInfo> newLines = getLessExpensiveLine(lines_promotions, number_lines_to_add, promotion);
                linesToAdd.addAll(newLines);
            }
        }
        ticket.getLines().addAll(linesToAdd);
    }

    private List<TicketLineInfo> getLessExpensiveLine(List<TicketLineInfo> lines, int number_lines_to_add, PromotionInfo promotion) {
        List<TicketLineInfo> lines_to_add = new ArrayList<>();
        Collections.sort(lines, (TicketLineInfo l1, TicketLineInfo l2) -> {
            int c;
            c = Double.compare(l1.getPriceProduct(), l2.getPriceProduct());
            if (c == 0) {
                c = Double.compare(l1.getMultiply(), l2.getMultiply());
            }
            return c;
        });
        int index_line = 0;
        while (number_lines_to_add > 0) {
            if (lines.get(index_line).getMultiply() == 1) {
                double priceToRemove = getPriceToBeRemoved(lines.get(index_line).getPriceProduct(), promotion);
                lines.get(index_line).setDiscount(priceToRemove);
                lines.get(index_line).setType_discount("somme");
                lines.get(index_line).setLabelDiscount(promotion.getName_promotion());
                lines.get(index_line).setPromo_product(true);
                number_lines_to_add--;

            } else if (number_lines_to_add >= lines.get(index_line).getMultiply()) {
                double priceToRemove = getPriceToBeRemoved(lines.get(index_line).getPriceProduct() * lines.get(index_line).getMultiply(), promotion);
                lines.get(index_line).setDiscount(priceToRemove);
                lines.get(index_line).setType_discount("somme");
                lines.get(index_line).setLabelDiscount(promotion.getName_promotion());
                lines.get(index_line).setPromo_product(true);
                number_lines_to_add -= lines.get(index_line).getMultiply();
            } else {
                double quantityLine = lines.get(index_line).getMultiply() - number_lines_to_add;
                TicketLineInfo newLine = (TicketLineInfo) lines.get(index_line).clone();
                double priceToRemove = getPriceToBeRemoved(newLine.getPriceProduct() * quantityLine, promotion);
                newLine.setPromo_product(true);
                newLine.setDiscount(priceToRemove);
                newLine.setType_discount("somme");
                newLine.setLabelDiscount(promotion.getName_promotion());
                newLine.setMultiply(number_lines_to_add);
                lines.get(index_line).setMultiply(quantityLine);
                number_lines_to_add = 0;
                newLine.setProduct_promotion_applied(true);
                lines_to_add.add(newLine);
            }
            index_line++;
        }
        return lines_to_add;
    }
}
