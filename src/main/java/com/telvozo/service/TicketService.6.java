package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.OrderSharedBuilder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.OrderKitchenScreenService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.dorreria.cache.CacheFinder;
import fr.brivevio.dorreria.cache.SharedMemoryCache;
import fr.brivevio.dorreria.tpeCB.TPEFacade;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TicketService implements PropertyChangeListener {

    private DataLogicSales dlSales;
    
    private DataLogicOrder dlOrder;

    private SharedMemoryCache mSharedMemoryCache;
    
    private PrinterInfo printerSummaryKitchen;
    
    private AppView m_App;
    
    private TicketSharedService mTicketSharedService;
    
    private List<TicketLineInfo> oldLines;
    
    private boolean slave;
    
    private NotificationClientService mNotificationClientService;

    private double getPriceToBeRemoved(double priceProduct, PromotionInfo promotion) {
        return priceProduct * promotion.getDiscount() / 100;
    } 
    

    public void printCanceledOrder(final TicketInfo ti) {
        if (ti != null && ti.getLinesCount() > 0) {
            final PrinterHelper printer = new PrinterHelper();
            try {
                ti.setPayments(dlSales.findPaymetsByIdTicket(ti.getId()));
                final EnteteInfo entetTicket = dlSales.getEnteteByTicket(ti.getId(), true);
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (entetTicket.getNbPrint() == 0) {
                            Decreaser decreaser = new Decreaser(dlSales, ti.getId(), "TICKET", null, ti.getNumero_order());
                            printer.printRappelTickets(ti.getNumero_order(), ti, entetTicket, 0L, decreaser);
                        } else {
                            if (ti.isPaid()) {
                                try {
                                    UserInfo user = getCurrentUser();
                                    printDuplicata(ti, printer, entetTicket, user.getId(),null,null);
                                } catch (Exception ex) {
                                    LogToFile.log("severe", null, ex);
                                }
                            }
                        }
                    }
                });

            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);
            }
        } else {
            new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, "Veuillez séléctionner la commande à imprimer .", 1500, NPosition.BOTTOM_RIGHT);
        }
    }
    
    
    
    public void recalculPrices(TicketInfo ticket){
        double rate_ubeEat = AppLocal.RATE_UBEREAT/100.0;
        for(TicketLineInfo line: ticket.getLines()){
            double price_line = line.getPrice()*(1-rate_ubeEat);
            line.setPrice(price_line);
            for(OptionItemOrder supplement: line.getListSupplements()){
                if(supplement.getPrice() != 0){
                    double price_supplement = supplement.getPrice()*(1-rate_ubeEat);
                    supplement.setPrice(price_supplement);
                }
            }
            
        }
    }
    
    public void printTicketUber(TicketInfo ticket_to_print){
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            
             try {
                 if(m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null){
                     ticket_to_print.setUser(m_App.getAppUserView().getUser().getUserInfo());
                 }else {
                     UserInfo userInfo = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
                     ticket_to_print.setUser(userInfo);
                 }
                 MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                 Decreaser decreaser = new Decreaser(dlSales, ticket_to_print.getId(), "Commande Uber", null, ticket_to_print.getNumero_order());
                 EnteteInfo enteteTicket = new EnteteInfo("", "0", "9.0.0", 0,
                         marqueNF.getCompany(), marqueNF.getAdresse1(),
                         marqueNF.getZipCode(), marqueNF.getCity(),
                         marqueNF.getCountry(), marqueNF.getSiret(),
                         marqueNF.getCodeNAF(), marqueNF.getIntraTVA(),
                         ticket_to_print.getDate(), "Commande", ticket_to_print.getLinesCount(), ticket_to_print.getId(), AppLocal.header, AppLocal.footer,
                         "pending", "", "1", "BIBORNE", getIdUser(), true, true);
                 PrinterHelper printer = new PrinterHelper();

                 printer.printRappelTickets(ticket_to_print.getNumero_order(), ticket_to_print, enteteTicket, 0L, decreaser, false,null,null,true);

             } catch (BasicException ex) {
                 LogToFile.log("sever", ex.getMessage(), ex);
             }
        });
    }
    
    
    
    public Object[] paymentTPE(double total_order) {
        Object[] results = new Object[3];
        results[0] = false;
        results[1] = false;
        results[2] = null;
        double amount = NumericUtils.round(total_order);
        TPEFacade facade = TPEFacade.getInstance(m_App);
        if (facade.isActivated()) {
            results[0] = true;
            Object[] resultsDebit = facade.doDebit(amount);
            if (resultsDebit != null) {
                int resultDebit = (int)resultsDebit[0];
                String holder_ticket = resultsDebit.length > 1 ? (String) resultsDebit[1] : null;
                results[2] = holder_ticket;
                System.out.println("____________________RESULT : " + resultDebit);
                if (!facade.isTransactionSuccessed(resultDebit)) {
                    new NotifyWindow(NotifyType.ERROR_NOTIFICATION, facade.getErrorMessage(resultDebit), 4000, NPosition.BOTTOM_RIGHT);
                } else {
                    results[1] = true;
                    new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Transaction a bien passé", 4000, NPosition.BOTTOM_RIGHT);
                }
            }
        }
        return results;
    }

    public Object[] validOrderAfterPayment(List<PaymentInfo> m_aPaymentInfo) {
        Object[] results = new Object[2];
        results[0] = false;
        results[1] = null;
        boolean payment_tpe_actived = false;
        boolean payment_tpe_valid = false;
        boolean exist_payment_cb = false;

        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getName() != null && paymentInfo.getName().equalsIgnoreCase("CB")) {
                exist_payment_cb = true;
                Object[] resultsDebit = paymentTPE(paymentInfo.getPaid());
                if (resultsDebit != null && resultsDebit.length == 3) {
                    payment_tpe_actived = (boolean) resultsDebit[0];
                    payment_tpe_valid = (boolean) resultsDebit[1];
                    results[1] = (String) resultsDebit[2];
                }
            }
        }

        if (!exist_payment_cb || !payment_tpe_actived || payment_tpe_valid) {
            results[0] = true;
        }
        return results;
    }

    public boolean encaisserOnlineOrder(TicketInfo ticket, List<PaymentInfo> payments, boolean delivery, boolean delay, int minutes, boolean onlinePayment) {
        boolean result = false;
        if (ticket.getLinesCount() > 0) {
            try {
                result = acceptOrder(delay, minutes, ticket, onlinePayment);
                if (result) {
                    TableInfo table =  checkAvailability(ticket.getNum_table());
                    if(table != null)
                        ticket.setTable(table);
                    
             
                     boolean add_ticket = validOrder(false, ticket, null, true, null, null, true, payments, null,null, "paid", true,delivery,null);

                     if (add_ticket) {
                        TicketInfo ticketToSend = (TicketInfo) ticket.clone();
                        TicketInfo ticketLoyalty = (TicketInfo) ticket.clone();
          
                        sendAndPrintOnlineOrder(ticketToSend, false, false, true, true, false, null, true,null,null,true,null, true, false);
                        if(AppLocal.CUSTOMER_LOYALTY)
                            setCagnoteCustomer(ticketLoyalty, AppLocal.CUSTOMER_LOYALTY_ID);
                        
                    }                
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
        return result;
    }

    public void addLogPanier(TicketLineInfo line, int numero_order) {
        try {
            UserInfo user = null;
            if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
                user = m_App.getAppUserView().getUser().getUserInfo();
            } else {
                user = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
            }
            ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
            if (productTmp != null) {
                LogPanier panier = new LogPanier(user.getId(),
                        numero_order,
                        line.getMultiply(),
                        line.getPrice(), productTmp.getName(),
                        line.getValueDiscount(),
                        line.getLabelDiscount());
                dlSales.addLog(panier);
            }
        } catch (BasicException ex) {
            Logger.getLogger(TicketService.class.getName()).log(Level.SEVERE, null, ex);
        }

    }
    
    
    public void sendNotificationMysql(Date created, Date delivery) throws IOException {
        int seconds = 0;
        if (created != null && delivery != null) {
            seconds = DateUtils.getDiffTime(created.getTime(), delivery.getTime());
        }
        mNotificationClientService.sendNotification(seconds);

    }
    
    
    public boolean saveOnlineOrder(boolean printQr, TicketInfo ticket, boolean onlineOrder, boolean send_to_kitchen, boolean print, boolean delivery, boolean delay, int minutes, boolean onlinePayment) {
        boolean result = false;
        if (ticket.getLinesCount() > 0) {
            try {
                result = acceptOrder(delay, minutes, ticket, onlinePayment);
                if (result) {
                    
                    boolean add_ticket = validOrder(false, ticket, null, send_to_kitchen, null, null, print, null, oldLines, null, "pending", onlineOrder,delivery, null);
                    if (add_ticket) {
                        TicketInfo ticketToSend = (TicketInfo) ticket.clone();
                        sendAndPrintOnlineOrder(ticketToSend, false, send_to_kitchen, print, null, true, printQr, false,null, false);
                        
                    }
                   
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
        return result;
    }
    
    
    public void saveOrderInMysql(TicketInfo ticket, String source_order, boolean add_payment,String type_payment, boolean exterior_order, boolean pending_order, boolean borne_order ){
            if (AppLocal.HOSTNAME_DB != null ) {
                try {
                    OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(AppLocal.dlSales, AppLocal.dlProduct, AppLocal.dlOrders, AppLocal.dlItems);
                    Orders order_kitchen = mOrderKitchenScreenService.sendOrderToKitchen(ticket, false, true);
                    if((order_kitchen.getId() == null || order_kitchen.getId() == 0) && borne_order)
                        printRecap(ticket, true, true,null);
                    sendNotificationMysql(order_kitchen.getCreated(), order_kitchen.getDelivery_date());
                    if(AppLocal.SAVE_ORDER_SLAVE && AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Borne")){
                        try {
                            printKitchen(ticket, true, null,true, false);
                            String num_order_borne = DateUtils.timeFormatterWithoutSep.format(new Date())+ AppLocal.name_borne;
                            ticket.setNum_order_borne(num_order_borne);
                            InetAddress ip_machine = InetAddress.getLocalHost();
                            if(ip_machine != null)
                                ticket.setAddress_ip_borne(ip_machine.getHostAddress());
                        } catch (UnknownHostException ex) {
                            LogToFile.log("sever", ex.getMessage(), ex);
                        }
                        
                    }
                
                    if(ticket.getId_shared_order() != 0 && ticket.getId_shared_order() != -1){
                        mTicketSharedService.setInfoKitchenOrder(ticket.getId_shared_order(), ticket.getId_order_kitchen(), ticket.getNum_order_kitchen());
                    }else {
                        String source = source_order != null ? source_order : "caisse";
                        Tickets order = OrderSharedBuilder.create(ticket,source,type_payment,false);
                        if(AppLocal.CUSTOMER_LOYALTY && AppLocal.currentCustomerLoyalty != null){
                             order.setLicence_id_machine(AppLocal.CUSTOMER_LOYALTY_ID);
                             order.setCustomer_phone(AppLocal.currentCustomerLoyalty.getPhone());
                             if(pending_order)
                                 AppLocal.currentCustomerLoyalty = null;
                        }
                        order.setExterior_order(exterior_order);
                        mTicketSharedService.sendOrder(order, 2);
                        if (ticket.getTicketId() != 0) {
                            dlOrder.setSharedOrder(ticket.getId(), order.getId());
                        }
       
                        if( add_payment){
                            addSharedPayment(ticket.getPayments(), order);
                        }
                            
                        HashMap<Integer, Integer> ids_products =  new HashMap<>();
                        for(TicketLineInfo line : ticket.getLines()){
                            if(line.getDaily_stock() != 0){
                                // a slave register uses the web reference of the product when it has one
                                int id_product = (slave ? (line.getRef_web() == null ? line.getProductID() : Integer.parseInt(line.getRef_web())) : line.getProductID());
                                ids_products.put(id_product, line.getDaily_stock());
                            }
                        }
                        
                        if(!ids_products.isEmpty())
                            checkStockProduct(ids_products);
                    }
                
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            }        
                
        AppLocal.currentCustomerLoyalty = null;
    }
    
 

    
    private void printLivraisonTickets( TicketInfo tikcetToSendToPrinter){
         try {
                PrinterHelper printer = new PrinterHelper();
                MarqueNFC.fetchOrStore(dlSales);
                Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket Livraison", null, tikcetToSendToPrinter.getNumero_order());
                if (!tikcetToSendToPrinter.isPaid()) {
                    dlSales.addEnteteNoteAfterPrint(tikcetToSendToPrinter);
                }
                EnteteInfo enteteTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(), tikcetToSendToPrinter.isPaid());
                printer.printLivraisonTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter, null, "",enteteTicket, decreaser);
            } catch (BasicException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        
    }
    
    private void printRecap(TicketInfo tikcetToSendToPrinter, boolean cb_borne, boolean error_send_to_caisse, String num_order_borne){
        PrinterHelper printer = new PrinterHelper();
        Decreaser decreaserKitchen = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket cuisine", null, tikcetToSendToPrinter.getNumero_order());
        boolean recap_delivery = AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null &&  tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison");
        int number_print = AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null &&  tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison") && AppLocal.NUMBER_PRINT_DELIVERY > 0 ? AppLocal.NUMBER_PRINT_DELIVERY: 1;
        for(int i = 0; i < number_print ; i++){

            try {
                printer.printKitchenTicketsAllProduct(printerSummaryKitchen, tikcetToSendToPrinter, !AppLocal.DEACTIVE_QUANTITY, AppLocal.PRINT_FOND, AppLocal.SEPARATE_OPTION, decreaserKitchen,cb_borne, recap_delivery,error_send_to_caisse,num_order_borne);
            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);
            }
        }
    }
    // Fonction appelé lorsqu'il s'agit d'une commande hors caisse
    public void sendAndPrintOnlineOrder(TicketInfo ticket, boolean caisse_order, boolean send_to_kitchen, boolean print, List<TicketLineInfo> lines_to_deletes, boolean first_part_of_order, boolean printQr, boolean save_shared_order, String source_order,boolean exterior_order) throws BasicException {

        TicketInfo ticketToSendToDisplay = (TicketInfo) ticket.clone();
        TicketInfo tikcetToSendToPrinter = (TicketInfo) ticket.clone();
        TicketInfo tikcetToSendToLabelPrinter = (TicketInfo) ticket.clone();
               

        
        if (tikcetToSendToPrinter.getType() != null &&  tikcetToSendToPrinter.getType().equals("En Livraison")) {
           printLivraisonTickets(tikcetToSendToPrinter);
        }
     
        if( AppLocal.PRINT_RECAP ||(AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null &&  tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison")))
            printRecap(ticketToSendToDisplay,false);
      
        
        if (send_to_kitchen) {
            if(AppLocal.KITCHEN_COMPOSITE){
                saveOrderInMysql(ticketToSendToDisplay, source_order, false,null,exterior_order,false, false);
            }else {
                sendOrderToKitchenUsingRMI( ticketToSendToDisplay, tikcetToSendToPrinter);
            }               
        }

        if (print) {
            printKitchen(tikcetToSendToPrinter, false, lines_to_deletes, first_part_of_order, true);
           
                    
            if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || ("A Emporter".equals(tikcetToSendToPrinter.getType()))) && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || (tikcetToSendToPrinter.hasProductWithExludedIngredient()))) {
                printLabel(tikcetToSendToPrinter);
            }
             
        }
      
    }

    
   // Fonction basic pour les commandes avec caisse    
    public void sendAndPrintOnlineOrder(TicketInfo ticket,boolean openDrawer, boolean caisse_order, boolean send_to_kitchen, boolean printKitchen, boolean cb_borne, List<TicketLineInfo> lines_to_deletes,boolean first_part_of_order, String holder_ticket, String source_order, boolean add_payment, String type_payment, boolean print_ticket, boolean ticket_delivery) throws BasicException {

        TicketInfo ticketTracked = (TicketInfo) ticket.clone();
        TicketInfo ticketToSendToDisplay = (TicketInfo) ticket.clone();
        TicketInfo tikcetToSendToPrinter = (TicketInfo) ticket.clone();
        TicketInfo tikcetToSendToLabelPrinter = (TicketInfo) ticket.clone();
        TicketInfo tikcetToPrintAvoir = (TicketInfo) ticket.clone();
        EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId(), true);
        PrinterHelper printer = new PrinterHelper();
        printTicketCaisse(printer, tikcetToSendToPrinter, openDrawer, enteteTicket,holder_ticket,print_ticket,ticket_delivery);
        try {
            if ( AppLocal.PRINT_RECAP ||(AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null &&  tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison")))
                printRecap(ticketToSendToDisplay,false);
            int nb_lines = printer.getNombreLignesInCammande();
            dlSales.saveNbrLines(ticketToSendToDisplay.getId(), nb_lines);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        printPlusTardTickets(enteteTicket, tikcetToSendToPrinter);
        if (send_to_kitchen) {
            if(AppLocal.KITCHEN_COMPOSITE){
                saveOrderInMysql(ticketToSendToDisplay, source_order, add_payment, type_payment,false,false,cb_borne);
            }else {
                sendOrderToKitchenUsingRMI( ticketToSendToDisplay, tikcetToSendToPrinter);
            }             
        }
        
        if (printKitchen) {
            if (!cb_borne || !AppLocal.KITCHEN_COMPOSITE  || !AppLocal.SAVE_ORDER_SLAVE)
                  printKitchen(tikcetToSendToPrinter, cb_borne, lines_to_deletes,first_part_of_order,true);           
            if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || ("A Emporter".equals(tikcetToSendToPrinter.getType()))) && ( !AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || (tikcetToSendToPrinter.hasProductWithExludedIngredient()) )) {
                    printLabel(tikcetToSendToPrinter);
            }
             
        }
             
        if (AppLocal.print_avoir) {
            printAvoir(tikcetToPrintAvoir, enteteTicket);
        }
        
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            sendStats(ticketTracked);
        }
        
        sendUsedPromocode(ticket);
    }    


}
