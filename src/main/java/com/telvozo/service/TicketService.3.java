package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import com.telvozo.postgresql.db.PostgreService;
import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.norm.beans.EnteteInfo;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TicketService implements PropertyChangeListener {

    private DataLogicSales dlSales;
    private DataLogicOrder dlOrder;
    private OrderService orderService;
    protected List<PrinterInfo> printers;
    private List<TicketLineInfo> productToSend;
    private DataLogicItems dlItems;
    private List<TicketLineInfo> linesdeleted;
    private AppView m_App;
    private List<TicketLineInfo> oldLines;
    private PostgreService mPostgreService = null;
    public void sendAndPrintOrder(final TicketInfo ticket, final boolean openDrawer, final boolean caisse_order, final boolean send_to_kitchen, final boolean printKitchen, final boolean cb_borne, final List<TicketLineInfo> lines_to_deletes, final boolean first_part_of_order, final String holder_ticket, String source_order, boolean add_payment, String type_payment, final boolean print_ticket, final boolean ticket_delivery, boolean updateOrderKitchen) throws BasicException {

        final TicketInfo ticketTracked = (TicketInfo) ticket.clone();
        final TicketInfo ticketToSendToDisplay = (TicketInfo) ticket.clone();
        final TicketInfo tikcetToSendToPrinter = (TicketInfo) ticket.clone();
        final TicketInfo tikcetToSendToLabelPrinter = (TicketInfo) ticket.clone();
        final TicketInfo tikcetToPrintAvoir = (TicketInfo) ticket.clone();

        final EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId(), true);
        final PrinterHelper printer = new PrinterHelper();
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(new Runnable() {
            @Override
            public void run() {
                printTicketCaisse(printer, tikcetToSendToPrinter, openDrawer, enteteTicket, holder_ticket, print_ticket, ticket_delivery);
                try {
                    if (AppLocal.PRINT_NUM_ORDER && caisse_order) {
                        Decreaser decreaserNumOrder = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "Ticket Numero commande", null, tikcetToSendToPrinter.getNumero_order());
                        printer.printNumOrder(tikcetToSendToPrinter, decreaserNumOrder);
                    }
                    int nb_lines = printer.getNombreLignesInCammande();
                    dlSales.saveNbrLines(ticketToSendToDisplay.getId(), nb_lines);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
                printPlusTardTickets(enteteTicket, tikcetToSendToPrinter);
            }
        });
        if (AppLocal.PRINT_RECAP || AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison")) {
            Executors.newSingleThreadExecutor().execute(() -> {
                printRecap(ticketToSendToDisplay, cb_borne);
            });
        }

        if (send_to_kitchen) {
            if (AppLocal.KITCHEN_COMPOSITE) {
                sendOrderToKitchen(ticketToSendToDisplay, source_order, add_payment, type_payment, false, false, false, cb_borne);
            } else {
                sendOrderToKitchenUsingRMI(ticketToSendToDisplay, tikcetToSendToPrinter);
            }
        } else if (updateOrderKitchen && AppLocal.KITCHEN_COMPOSITE) {
            updateKitchenScreenOrder(ticketToSendToDisplay);
        }
        if (printKitchen) {
            if (!(cb_borne && AppLocal.KITCHEN_COMPOSITE && AppLocal.SAVE_ORDER_SLAVE)) {
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        printKitchen(tikcetToSendToPrinter, cb_borne, lines_to_deletes, first_part_of_order, true);

                    }
                });
            }
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || tikcetToSendToPrinter.getType().equals("A Emporter"))
                            && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || tikcetToSendToPrinter.hasProductWithExludedIngredient())) {
                        printLabel(tikcetToSendToPrinter);
                    }
                }
            });

        }
        if (AppLocal.print_avoir) {
            printAvoir(tikcetToPrintAvoir, enteteTicket);
        }
        if (AppLocal.IS_STATS_ONLINE_ENABLED) {
            sendStats(ticketTracked);
        }
        sendUsedPromocode(ticket);
    }

    public void loadInfoTicket(TicketInfo ticket, boolean printKitchen, List<PaymentInfo> payments, String status_order) throws BasicException {
        prepareLines(ticket, ticket.getType());

        if (ticket.getTotal() >= 0) {
            ticket.resetPayments();
        }
        for (TicketLineInfo line : ticket.getLines()) {
            List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
            line.setListIngredientsIN(ingrediens);

        }
        if (status_order != null && status_order.equalsIgnoreCase("paid")) {
            ticket.setPayments(PaymentUtils.getPaymentToSave(payments, ticket));
        }
        if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
            ticket.setUser(m_App.getAppUserView().getUser().getUserInfo());
        } else {
            UserInfo userInfo = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
            ticket.setUser(userInfo);
        }
        ticket.setActiveCash(AppLocal.m_sActiveCashIndex);
        System.out.println("*======== ticket.getType() : " + ticket.getType());
        if (ticket.getType() == null || !ticket.getType().equals("Commande en ligne")) {
            ticket.setDate(new Date());
        }

        if (AppLocal.CUSTOMER_LOYALTY && AppLocal.currentCustomerLoyalty != null
                && AppLocal.currentCustomerLoyalty.getPhone() != null && !AppLocal.currentCustomerLoyalty.getPhone().isEmpty()
                && ticket.getCustomer_loyalty_id() == null && ticket.getCustomer() == null) {
            setCustomerTicket(ticket, AppLocal.currentCustomerLoyalty.getPhone());
            ticket.setCustomer_loyalty_id(AppLocal.CUSTOMER_LOYALTY_ID);
        } else if (ticket.getCustomer() != null && ticket.getCustomer().getId() == null) {
            setCustomerTicket(ticket, ticket.getCustomerPhone());
        }
    }

    private boolean persistTicket(TicketInfo ticket, HashMap<Integer, TicketResto> ticketsRestau,
            boolean send_to_kitchen, List<Integer> ids_tickets_borne, Map<Integer, TicketAvoir> ticketsAvoirs,
            String status_order, boolean onlineOrder, boolean delivery, List<Integer> ids_tickets_kitchen) throws BasicException, SQLException {
        boolean serveur = true;
        boolean add_ticket = false;
        if (status_order != null && status_order.equalsIgnoreCase("paid")) {
            if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                mPostgreService = PostgreService.getInstance();
                mPostgreService.setSynchronizing(false);
            }
            ticket.setStatus("paid");
            System.out.println("++++++++++++ start add ticket ********************************: " + new Date());
            add_ticket = dlSales.saveTicket(ticket, null, 0, serveur, false, ticketsRestau);
            System.out.println("++++++++++++ end add ticket ******************************* : " + new Date());
            ticket.setPaid(true);
            increaseCreditCustomer(ticket);
        } else {
            if (!onlineOrder && !delivery && (ticket.getType() == null || !ticket.getType().equals("Commande en ligne"))) {
                ticket.setAddress(-1);
            }
            add_ticket = dlSales.saveTicketAttente(ticket, null, serveur);
        }

        if (add_ticket && (ticket.getType() == null || !ticket.getType().equals("Commande en ligne"))) {
            if (onlineOrder && delivery) {
                dlSales.deliverTicket(ticket.getId());
                dlSales.disburseTicket(ticket);
            }

            if (AppLocal.KITCHEN_COMPOSITE && send_to_kitchen) {
                int num_order_kitchen = -1;
                try {
                    num_order_kitchen = getLastNumOrder();
                } catch (Exception e) {
                    LogToFile.log("severe", e.getMessage(), e);
                }
                ticket.setNum_order_kitchen(num_order_kitchen);
                dlSales.setNumOrderKitchen(ticket);
            }
            if (AppLocal.KITCHEN_COMPOSITE) {
                validSharedOrder(ticket, ids_tickets_borne);
            }
            if (AppLocal.KITCHEN_COMPOSITE && !send_to_kitchen) {
                dlOrder.addInfoKitchenToOrder(ticket.getId(), ticket.getId_order_kitchen());
                if (ids_tickets_kitchen != null) {
                    orderService.setIdTicketCaisse(ids_tickets_kitchen, ticket.getId());
                } else {
                    orderService.setIdTicketCaisse(ticket.getId_order_kitchen(), ticket.getId());
                }
                if (status_order != null && status_order.equalsIgnoreCase("paid")) {
                    paidOrderByTicket(ticket.getId(), ticket.getId_shared_order());
                }
            }

            if (status_order != null && status_order.equalsIgnoreCase("paid")) {
                PaymentUtils.updateStatusAvoir(dlOrder, ticketsAvoirs);
            }
        }
        return add_ticket;
    }

    public boolean validOrder(final boolean openDrawer, TicketInfo ticket, HashMap<Integer, TicketResto> ticketsRestau, boolean send_to_kitchen, List<Integer> ids_tickets_borne, Map<Integer, TicketAvoir> ticketsAvoirs, boolean printKitchen, List<PaymentInfo> payments, List<TicketLineInfo> oldLines, List<TicketLineInfo> linesdeleted, String status_order, boolean onlineOrder, boolean delivery, List<Integer> ids_tickets_kitchen) throws BasicException, SQLException {

        if (openDrawer) {
            openDrawer();
        }
        this.oldLines = oldLines;
        this.linesdeleted = linesdeleted;

        loadInfoTicket(ticket, printKitchen, payments, status_order);
        boolean add_ticket = persistTicket(ticket, ticketsRestau, send_to_kitchen, ids_tickets_borne, ticketsAvoirs, status_order, onlineOrder, delivery, ids_tickets_kitchen);

        return add_ticket;
    }

    public TableInfo checkAvailability(int num_table) throws BasicException {
        TableInfo table = dlItems.getTableByName(num_table);
        if (table != null) {
            TicketInfo ticketTmp = dlSales.checktable(table.getId());
            if (ticketTmp == null) {
                return table;
            }
        }

        return null;
    }

    public void sendAndPrintOrder(final TicketInfo ticket, boolean caisse_order, final boolean send_to_kitchen, boolean print,
            List<TicketLineInfo> lines_to_deletes, boolean first_part_of_order, boolean printQr, boolean save_shared_order,
            String source_order, boolean exterior_order, boolean update_order_kitchen, boolean disableUpdateOrderKitchen, boolean platform_order) throws BasicException {

        final TicketInfo ticketToSendToDisplay = (TicketInfo) ticket.clone();
        final TicketInfo tikcetToSendToPrinter = (TicketInfo) ticket.clone();
        final TicketInfo tikcetToSendToLabelPrinter = (TicketInfo) ticket.clone();

        new PrinterHelper();

        if (platform_order) {
            dlSales.addEnteteNoteAfterPrint(ticket);
            final EnteteInfo enteteTicket = dlSales.getEnteteByTicket(ticket.getId(), ticket.isPaid());
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "COMMANDE", null,
                            ticket.getNumero_order());
                    printer.printRappelTickets(ticket.getNumero_order(), ticket, enteteTicket, 0L, decreaser);
                }
            });
        }
        if (tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equals("En Livraison")) {
            Executors.newSingleThreadExecutor().execute(() -> {
                printLivraisonTickets(tikcetToSendToPrinter);
            });
        }

        /////////////////// print recap /////////////////////////////////
        if (AppLocal.PRINT_RECAP || AppLocal.PRINT_RECAP_DELIVERY && tikcetToSendToPrinter.getType() != null && tikcetToSendToPrinter.getType().equalsIgnoreCase("En Livraison")) {
            Executors.newSingleThreadExecutor().execute(() -> {
                printRecap(ticketToSendToDisplay, false);
            });
        }
        if (send_to_kitchen) {
            if (AppLocal.KITCHEN_COMPOSITE) {
                sendOrderToKitchen(ticketToSendToDisplay, source_order, false, null, exterior_order, printQr, true, false);
            } else {
                sendOrderToKitchenUsingRMI(ticketToSendToDisplay, tikcetToSendToPrinter);
                if (printQr) {
                    Executors.newSingleThreadExecutor().execute(() -> printTicketQr(tikcetToSendToPrinter, 0));
                }
            }

        } else {
            if (update_order_kitchen && AppLocal.KITCHEN_COMPOSITE) {
                updateKitchenScreenOrder(ticketToSendToDisplay);
            }
            if (disableUpdateOrderKitchen && AppLocal.KITCHEN_COMPOSITE) {
                disableUpdate(ticketToSendToDisplay.getId_order_kitchen());
            }
        }
        if (print) {
            Executors.newSingleThreadExecutor().execute(() -> {
                printKitchen(tikcetToSendToPrinter, false, lines_to_deletes, first_part_of_order, true);
                if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || tikcetToSendToPrinter.getType().equals("A Emporter"))
                        && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT || tikcetToSendToPrinter.hasProductWithExludedIngredient())) {
                    printLabel(tikcetToSendToPrinter);
                }
            });

        }

        if (!send_to_kitchen || !AppLocal.KITCHEN_COMPOSITE) {
            AppLocal.currentCustomerLoyalty = null;
        }
        if (platform_order && AppLocal.IS_STATS_ONLINE_ENABLED) {
            final TicketInfo ticketTracked = (TicketInfo) ticket.clone();
            sendStats(ticketTracked);
        }
    }

    public void printKitchenTicketCanceld(TicketInfo tikcetToSend) {
        Decreaser decreaser = new Decreaser(dlSales, tikcetToSend.getId(), "Ticket cuisine", null,
                tikcetToSend.getNumero_order());
        new PrinterHelper().printKitchenTicketCanceld(tikcetToSend, printers, productToSend, AppLocal.DISPLAY_NUM_ORDER,
                AppLocal.DISPLAY_NAME_SERVER, decreaser);
    }
}
