package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.OrderSharedBuilder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.PaymentUtils;
import fr.brivevio.kitchen.dao.entities.Payments;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.dorreria.cache.CacheFinder;
import fr.brivevio.dorreria.cache.SharedMemoryCache;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public class TicketService implements PropertyChangeListener {

    private DataLogicSales dlSales;
    private DataLogicOrder dlOrder;
    protected List<PrinterInfo> printers;
    private List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    private CassandraManager m_keenProject = null;
    private SharedMemoryCache mSharedMemoryCache;
    private AppView m_App;
    private TicketSharedService mTicketSharedService;
    private List<TicketLineInfo> listDelete;

    public void prepareTicketCuisineMAJ1(TicketInfo ticket) {

        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productEmpLater.clear();
        productSpLater.clear();
        listDelete.clear();

        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isDiver()) {
                if (!line.isNext()) {
                    if (line.getID() == -1 && (line.getId_source() == 0)) {
                        boolean sendProduct = false;
                        try {

                            //find product printer and printers
                            ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales,
                                    line.getProductID());

                            if (productTmp.getPrinterID() != -1) {
                                sendProduct = true;
                                line.setPrinterID(productTmp.getPrinterID());
                                line.setPrint_ingredients(productTmp.isPrint_ingredients());
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                addPrinter(printerTmp);
                            }

                            for (ProductTicket product : line.getListProducts()) {
                                if (product.getPrinterID() != -1) {
                                    sendProduct = true;
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                    addPrinter(printerTmp);
                                }
                            }

                            if (sendProduct) {
                                line.setTypeUpdate("add");
                                setLineDescription(line);
                                productToSend.add(line);
                            }

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    } else {
                        try {

                            for (ProductTicket product : line.getListProducts()) {

                                //new product 
                                int found = -1;
                                for (ProductTicket productExist : line.getOldProductsTicket()) {
                                    if (product.getIdProduct() == productExist.getIdProduct())
                                        found = 1;
                                }

                                if (found == -1) {
                                    line.getListNew().add(product);
                                    if (product.getPrinterID() != -1) {
                                        PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                        addPrinter(printerTmp);
                                    }
                                } else {
                                    //ingredient changed in exist product
                                    int changeSupplement = 0;

                                    for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                        int foundIngredient = -1;
                                        for (ItemOrderInfo itemOrder : line.getOldIngredientsTicket()) {
                                            if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                                    && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                                foundIngredient = 1;
                                            }
                                        }
                                        if (foundIngredient == -1) {
                                            if (ingredient.getIdProduct() == product.getIdProduct())
                                                changeSupplement = 1;
                                        }
                                    }
                                    for (ItemOrderInfo itemOrder : line.getOldIngredientsTicket()) {
                                        int foundIngredient = -1;
                                        for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                            if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                                    && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                                foundIngredient = 1;
                                            }
                                        }

                                        if (foundIngredient == -1) {
                                            if (itemOrder.getIdProduct() == product.getIdProduct())
                                                changeSupplement = 1;
                                        }
                                    }
                                    for (OptionItemOrder supplement : line.getListSupplements()) {
                                        int foundOption = -1;
                                        int number = 0;
                                        for (OptionItemOrder itemOrder : line.getOldOptionsTicket()) {
                                            if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct()
                                                    && supplement.getSupplement() == itemOrder.getSupplement()) {
                                                foundOption = 1;
                                                number = itemOrder.getNumberOption();
                                            }
                                        }
                                        if (foundOption == -1 && supplement.getIdProduct() == product.getIdProduct()) {
                                            changeSupplement = 1;
                                        } else {
                                            if (number != supplement.getNumberOption())
                                                changeSupplement = 1;
                                        }
                                    }

                                    for (OptionItemOrder itemOrder : line.getOldOptionsTicket()) {
                                        int foundOption = -1;
                                        for (OptionItemOrder supplement : line.getListSupplements()) {
                                            if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct()
                                                    && supplement.getSupplement() == itemOrder.getSupplement()) {
                                                foundOption = 1;
                                            }
                                        }
                                        if (foundOption == -1) {
                                            if (itemOrder.getIdProduct() == product.getIdProduct())
                                                changeSupplement = 1;
                                        }
                                    }

                                    if (changeSupplement != 0) {
                                        line.getListUpdate().add(product);
                                        if (product.getPrinterID() != -1) {
                                            PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                            addPrinter(printerTmp);
                                        }
                                    }
                                }
                            }

                            //delete product
                            for (ProductTicket productExist : line.getOldProductsTicket()) {
                                int found = -1;
                                for (ProductTicket product : line.getListProducts()) {
                                    if (product.getIdProduct() == productExist.getIdProduct())
                                        found = 1;
                                }
                                if (found == -1) {
                                    line.getListDelete().add(productExist);

                                    if (productExist.getPrinterID() != -1) {
                                        PrinterInfo printerTmp = dlSales.getPrinterByID(productExist.getPrinterID());
                                        addPrinter(printerTmp);
                                    }
                                }
                            }

                            int change = 0;
                            for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                int found = -1;
                                for (ItemOrderInfo itemOrder : line.getOldIngredientsTicket()) {
                                    if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                            && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1)
                                    change = 1;
                            }

                            for (ItemOrderInfo itemOrder : line.getOldIngredientsTicket()) {
                                int found = -1;
                                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                                    if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                            && ingredient.getSupplement() == itemOrder.getSupplement()) {
                                        found = 1;
                                    }
                                }

                                if (found == -1)
                                    change = 1;
                            }

                            for (OptionItemOrder supplement : line.getListSupplements()) {
                                int found = -1;
                                int number = 0;
                                for (OptionItemOrder itemOrder : line.getOldOptionsTicket()) {
                                    if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct()
                                            && supplement.getSupplement() == itemOrder.getSupplement()) {
                                        found = 1;
                                        number = itemOrder.getNumberOption();
                                    }
                                }
                                if (found == -1) {
                                    change = 1;
                                } else {
                                    if (number != supplement.getNumberOption())
                                        change = 1;
                                }
                            }

                            for (OptionItemOrder itemOrder : line.getOldOptionsTicket()) {
                                int found = -1;
                                for (OptionItemOrder supplement : line.getListSupplements()) {
                                    if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct()
                                            && supplement.getSupplement() == itemOrder.getSupplement()) {
                                        found = 1;

                                    }
                                }
                                if (found == -1) {
                                    change = 1;
                                }
                            }
                            if (line.getOldMultiply() != line.getMultiply()) {
                                line.setDifference_quantity(line.getMultiply() - line.getOldMultiply());
                                change = 1;
                            }

                            // initial product change
                            boolean sendProduct = false;
                            if (change != 0) {
                                ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales,
                                        line.getProductID());
                                if (productTmp.getPrinterID() != -1) {
                                    sendProduct = true;
                                    line.setPrinterID(productTmp.getPrinterID());
                                    line.setPrint_ingredients(productTmp.isPrint_ingredients());
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                    addPrinter(printerTmp);
                                }
                            }

                            if (line.getListDelete().size() > 0 || line.getListNew().size() > 0
                                    || line.getListUpdate().size() > 0 || sendProduct) {
                                line.setTypeUpdate("update");
                                ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales,
                                        line.getProductID());
                                if (productTmp.getPrinterID() != -1) {
                                    line.setPrinterID(productTmp.getPrinterID());
                                    line.setPrint_ingredients(productTmp.isPrint_ingredients());
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                    addPrinter(printerTmp);
                                }

                                setLineDescription(line);
                                productToSend.add(line);
                            }

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                    }

                } else {
                    if (productToSend.size() > 0) {
                        if (!productToSend.get(productToSend.size() - 1).isNext()) {
                            TicketLineInfo linePrevious = new TicketLineInfo();
                            linePrevious.setNext(true);
                            productToSend.add(linePrevious);
                        }
                    } else {
                        TicketLineInfo linePrevious = new TicketLineInfo();
                        linePrevious.setNext(true);
                        productToSend.add(linePrevious);
                    }
                }
            }

        }

        try {
            // add products DELETE
            for (TicketLineInfo ticketLineInfo : ticket.getOldLines()) {
                if (!ticketLineInfo.isDiver() && !ticketLineInfo.isNext()) {
                    ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales,
                            ticketLineInfo.getProductID());
                    if (productTmp != null && productTmp.getPrinterID() != -1) {
                        int found = -1;

                        for (TicketLineInfo l : ticket.getLines()) {
                            if (l.getID() != -1 && ticketLineInfo.getID() == l.getID()
                                    || l.getId_source() != 0 && ticketLineInfo.getId_source() == l.getId_source())
                                found = 1;
                        }
                        if (found == -1) {
                            ticketLineInfo.setPrinterID(productTmp.getPrinterID());
                            ticketLineInfo.setPrint_ingredients(productTmp.isPrint_ingredients());
                            listDelete.add(ticketLineInfo);
                            if (productTmp.getPrinterID() != -1) {
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                addPrinter(printerTmp);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    public void printKitchenTicketsMAJ(TicketInfo ticket) {

        PrinterHelper printer = new PrinterHelper();
        Decreaser decreaser = new  Decreaser(dlSales, ticket.getId(), "Ticket cuisine", null, ticket.getNumero_order());
        sortLines(ticket, productToSend, productEMP, productEmpLater, productSpLater);

        printer.printKitchenTicketsMAJ1(ticket, ticket.getType(), printers, productToSend, productSpLater, productEMP,
                productEmpLater, listDelete, AppLocal.PRINT_FOND, AppLocal.SEPARATE_OPTION,
                AppLocal.DISPLAY_NUM_ORDER, AppLocal.DISPLAY_NAME_SERVER, decreaser);
    }

    public void updateOrder(TicketInfo ticket, boolean only_shared_order) throws BasicException, SQLException {
        prepareLines(ticket, ticket.getType());

        for (TicketLineInfo line : ticket.getLines()) {
            // RECUPERE LISTE DES INGREDIENTS DU PRODUCT
            List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
            line.setListIngredientsIN(ingrediens);

            if (!line.isDiver() && !line.isNext()) {
                if (line.getID() != -1 && line.getID() != 0) {
                    line.setOldProductsTicket(dlSales.getProductsTicket(line.getID()));
                    line.setOldIngredientsTicket(dlSales.getIngredientsTicket(line.getID()));
                    line.setOldOptionsTicket(dlSales.getOptionTicket(line.getID()));
                }
            }
        }

        prepareTicketCuisineMAJ1(ticket);
        if (ticket.getTicketId() != 0 && !only_shared_order) {
            if (AppLocal.table != null) {
                if (ticket.getTable() != null)
                    ticket.setOldTable(ticket.getTable().getId());
                ticket.setTable(AppLocal.table);
            }
            ticket.setLastUpdate(new Date());
            dlSales.updateTicket(ticket, m_App.getInventoryLocation(), null, m_App.getAppUserView().getUser());
        }
    }

    public void printPaidTicketCaisse(TicketInfo ticket, EnteteInfo entetTicket,String motifif_impression) {

        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {
            PrinterHelper printer = new PrinterHelper();
            try {
                if (entetTicket.getNbPrint() == 0) {
                    Decreaser decreaser = new  Decreaser(dlSales, ticket.getId(), "TICKET", null, ticket.getNumero_order());
                    printer.printRappelTickets(ticket.getNumero_order(), ticket, entetTicket, 0L, decreaser);
                } else {
                    UserInfo user = getCurrentUser();
                    printDuplicata(ticket, printer, entetTicket, user.getId(), null,motifif_impression);
                }

            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);
            }
        });
    }

    public TicketInfo getTicketById(String id_ticket) throws BasicException {
        TicketInfo ticket = dlSales.getTicketById(id_ticket);
        List<TicketLineInfo> lines = dlSales.loadLines(ticket.getId());
        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticket.getId());
        lines.addAll(linesExterne);
        ticket.setLines(lines);

        for (TicketLineInfo line : ticket.getLines()) {
            List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
            line.setListIngredientsIN(ingrediens);
        }
        return ticket;
    }

    public void printTicketBorne(String id_ticket, String ip_address) throws IOException {
        JSONObject jsonTicket = new JSONObject();
        jsonTicket.put("id_ticket", id_ticket);

        UploadCommandService uploadCommandService = new UploadCommandService();
        if (ip_address != null) {
            String url = "http://" + ip_address + ":9095/items/printTicketBorne";

            String reponse = uploadCommandService.uploadCommand(url, jsonTicket.toString());
            JSONObject jsonresponse = new JSONObject(reponse);
        }

    }

    private UserInfo getCurrentUser() {
        UserInfo user = null;
        if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
            user = m_App.getAppUserView().getUser().getUserInfo();
        } else {
            user = new UserInfo(AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance);
        }
        return user;
    }

    public void encaisserOrderCB(TicketInfo ticket, List<PaymentInfo> payments, String holder_ticket, CustomerLoyalty mCustomerLoyalty) {
        TicketInfo ticketLoyalty = (TicketInfo) ticket.clone();
        encaisserOrder(ticket, payments, null, true, false, null, true, true, null, null, false, null, holder_ticket, "borne", "CB", null, true, false, false);

        if (AppLocal.CUSTOMER_LOYALTY) {
            setCagnoteCustomer(mCustomerLoyalty, ticketLoyalty, AppLocal.CUSTOMER_LOYALTY_ID);
        }
    }

    public void addSharedPayment(List<PaymentInfo> localPayments, Tickets order) {
        try {
            List<Payments> payments = new ArrayList<Payments>();
            for (PaymentInfo payment : localPayments) {
                payments.add(OrderSharedBuilder.create(payment));
            }
            mTicketSharedService.addPayments(order, payments);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    public void paidOldOrder(TicketInfo ticket, List<TicketLineInfo> lines, List<PaymentInfo> payments, Map<Integer, TicketAvoir> ticketsAvoirs, boolean open_drawer,
                             HashMap<Integer, TicketResto> ticketsRestau, boolean ticket_livraison, boolean print_ticket, boolean online_order, String holder_ticket) throws BasicException {

        if (online_order) {
            calculLineTaxes(ticket);
        }
        boolean paid = ticket.isPaid();
        List<PaymentInfo> paymentsTosave = PaymentUtils.getPaymentToSave(payments, ticket);
        ticket.setPayments(paymentsTosave);
        dlSales.paidLines(lines);

        if (!paid) {

            if (AppLocal.IS_STATS_ONLINE_ENABLED && m_keenProject != null) {
                m_keenProject.setSynchronizing();
            }

            dlSales.addPaymentTicket(ticket, paymentsTosave, ticketsRestau);
            dlSales.paidTicketAttente(ticket, m_App.getInventoryLocation(), m_App.getAppUserView().getUser().getId());
            increaseCreditCustomer(ticket);

        } else {
            dlSales.updatePayment(ticket, paymentsTosave, null);
        }

        PaymentUtils.updateStatusAvoir(dlOrder, ticketsAvoirs);

        if (ticket_livraison) {
            dlSales.deliverTicket(ticket.getId());
            dlSales.disburseTicket(ticket);
        }

        if (paid) {
            if (AppLocal.KITCHEN_COMPOSITE && ticket.getId_shared_order() != 0 && ticket.getId_shared_order() != -1) {
                mTicketSharedService.encaisserOrder(ticket.getId_shared_order());
                Tickets order = OrderSharedBuilder.create(ticket, "caisse", null, true);
                mTicketSharedService.updateOrder(order);
                updateSharedPayment(paymentsTosave, order);
            }
        } else {
            // update the shared order status
            if (AppLocal.KITCHEN_COMPOSITE) {
                paidOrderByTicket(ticket.getId(), ticket.getId_shared_order());
                if (ticket.getId_shared_order() != 0) {
                    Tickets order = OrderSharedBuilder.create(ticket, "caisse", null, true);
                    mTicketSharedService.updateOrder(order);
                    mTicketSharedService.encaisserOrder(ticket.getId_shared_order());
                    addSharedPayment(ticket.getPayments(), order);
                }
            }

            if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                TicketInfo ticketTracked = (TicketInfo) ticket.clone();
                sendStats(ticketTracked);
            }


        }

        if (open_drawer) {
            openDrawer();
        }

        if (!ticket_livraison || !paid) {
            TicketInfo ticketToPrinter = (TicketInfo) ticket.clone();
            printTicketCaisse(ticketToPrinter, print_ticket,holder_ticket);
            EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrinter.getId(), ticketToPrinter.isPaid());
            if(AppLocal.print_avoir)
                printAvoir(ticketToPrinter, entetTicket);
        }
        if (AppLocal.CUSTOMER_LOYALTY) {
            TicketInfo ticketLoyalty = (TicketInfo) ticket.clone();
            if (online_order) {
                setCagnoteCustomer(ticketLoyalty, AppLocal.CUSTOMER_LOYALTY_ID);
            } else
                setCagnoteCustomer(ticketLoyalty);
        }
        TicketInfo ticketpromoCode = (TicketInfo) ticket.clone();
        sendUsedPromocode(ticketpromoCode);
    }

}
