package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.Printer;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OrderSharedBuilder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.qrcode.QrCodeHelper;

import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.OrderKitchenScreenService;
import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.JustificatifPayment;
import fr.brivevio.dorreria.cache.CacheFinder;
import fr.brivevio.dorreria.cache.SharedMemoryCache;
import fr.brivevio.dorreria.dao.entities.AddressInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.services.AddressService;
import fr.brivevio.dorreria.services.CustomerService;
import fr.brivevio.dorreria.services.LoyaltyCardService;
import fr.brivevio.dorreria.tpeCB.TPEFacade;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

public class TicketService implements PropertyChangeListener {

    private DataLogicSales dlSales;
    private DataLogicOrder dlOrder;
    private OrderService orderService;
    private final DataLogicProduct dlProduct;
    private DataLogicItems dlItems;
    private SharedMemoryCache mSharedMemoryCache;
    private AppView m_App;
    private TicketSharedService mTicketSharedService;
    private SmsService mSmsService;
    private OrderOnLineService mOrderOnLineService;
    private LoyaltyService mLoyaltyService;
    private CustomerService mCustomerService;
    private LoyaltyCardService mLoyaltyCardService;
    private AddressService mAddressService;

    public boolean acceptOnlineOrder(TicketInfo ticket, boolean delay, boolean onlinePayment, int minutes) {

        if (mOrderOnLineService == null) {
            mOrderOnLineService = OrderOnLineService.getInstance(null);
        }

        if (onlinePayment) {
            List<PaymentInfo> payments = new ArrayList<>();
            payments.add(new PaymentInfo("Virement", ticket.getTotalOrder(), ticket.getTotalOrder()));
            boolean ticket_livraison = ticket.getType().equals("En Livraison");
            TicketInfo ticketToSave = (TicketInfo) ticket.clone();
            return encaisserOnlineOrder(ticketToSave, payments, ticket_livraison, delay, minutes, onlinePayment);
        } else {
            return saveOnlineOrder(false, ticket, true, true, true, false, delay, minutes, onlinePayment);

        }

    }

    private boolean acceptOrder(boolean delay, int minutes, TicketInfo ticket, boolean onlinePayment) {
        mOrderOnLineService.setIdOrderLocal(ticket.getId_online_order(), ticket.getId());

        if (onlinePayment) {
            return mOrderOnLineService.changeStatusOrder(ticket, "paid");
        } else {
            return mOrderOnLineService.changeStatusOrder(ticket, "pending");
        }
    }

    private void delayOrder(TicketInfo ticket, int minutes) {
        if (ticket != null && AppLocal.SEND_SMS) {

            if (ticket.getCustomerPhone() != null && !ticket.getCustomerPhone().isEmpty()) {
                String message = "Nous sommes désolés. "
                        + "Votre commande N " + ticket.getNumero_online_order()
                        + " a ete retarde de "
                        + minutes
                        + " minutes.";
                if (mSmsService == null) {
                    mSmsService = SmsService.getInstance();
                }
                mSmsService.sendMessage(ticket.getCustomerPhone(), message);
            }
        }
    }

    public void setCagnoteCustomer(CustomerLoyalty mCustomerLoyalty, TicketInfo ticket, String customer_loyalty_id) {
        if (mCustomerLoyalty != null) {

            double total_point = 0;
            for (TicketLineInfo line : ticket.getLines()) {
                total_point += line.getPoints_loyalty() * line.getMultiply();
            }

            mCustomerLoyalty.setUsed_points(total_point);
            if (ticket.getTotal() > 0) {
                mCustomerLoyalty.setEarned_points(ticket.getTotal());
            }

            if (mCustomerLoyalty.getUsed_points() > 0 || mCustomerLoyalty.getEarned_points() > 0) {
                mLoyaltyService.saveLoyaltyTransaction(mCustomerLoyalty, customer_loyalty_id, ticket.getTotal());
            }
            AppLocal.currentCustomerLoyalty = null;
        }
    }

    public void decreaseSoldeCustomer(double price_point) {
        if (AppLocal.currentCustomerLoyalty != null) {
            AppLocal.currentCustomerLoyalty.setUsed_points(AppLocal.currentCustomerLoyalty.getUsed_points() + price_point);
        }
    }

    public void increaseSoldeCustomer(double price_point) {
        if (AppLocal.currentCustomerLoyalty != null) {
            AppLocal.currentCustomerLoyalty.setUsed_points(AppLocal.currentCustomerLoyalty.getUsed_points() - price_point);
        }
    }

    public void setCagnoteCustomer(TicketInfo ticket) {
        setCagnoteCustomer(ticket, ticket.getCustomer_loyalty_id());
    }

    public void saveOrderBorne(TicketInfo ticket) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {

                    BufferedImage result = null;
                    String barCode = null;
                    prepareLineKitchen(ticket);
                    if (AppLocal.KITCHEN_COMPOSITE) {

                        int num_order_kitchen = 0;
                        int id_order_kitchen = 0;
                        if (AppLocal.SEND_NOPAID_ORDER_TOKITCHEN) {
                            prepareTicketOptions(ticket);
                            printKitchen(ticket, false, null, true, false);

                            if ((!AppLocal.PRINT_LABEL_TAKE_AWAY || ticket.getType().equals("A Emporter"))
                                    && (!AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT
                                    || ticket.hasProductWithExludedIngredient())) {
                                TicketInfo tikcetToSendToLabelPrinter = (TicketInfo) ticket.clone();
                                printLabel(tikcetToSendToLabelPrinter);
                            }

                            AppLocal.dlSales.setDlItems(AppLocal.dlItems);
                            OrderService orderService = OrderService.getInstance();
                            num_order_kitchen = orderService.getLastNumOrderKitchen(3);
                            ticket.setNum_order_kitchen(num_order_kitchen);

                            Orders order_kitchen = null;
                            OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(AppLocal.dlSales, AppLocal.dlProduct, AppLocal.dlOrders, AppLocal.dlItems);
                            Object[] resultAddOrder = mOrderKitchenScreenService.sendOrderToKitchen(order_kitchen, ticket, false, false);
                            id_order_kitchen = (resultAddOrder != null) ? (int) resultAddOrder[0] : 0;
                            TicketService.this.sendNotificationMysql(null, null);
                        }
                        if (AppLocal.SAVE_ORDER_SLAVE) {
                            Tickets order = OrderSharedBuilder.create(ticket, "borne", "bar", false);
                            order.setNum_order_kitchen(num_order_kitchen);
                            order.setId_order_kitchen(id_order_kitchen);
                            if (AppLocal.CUSTOMER_LOYALTY && AppLocal.currentCustomerLoyalty != null) {
                                order.setLicence_id_machine(AppLocal.CUSTOMER_LOYALTY_ID);
                                order.setCustomer_name("");
                                order.setCustomer_phone(AppLocal.currentCustomerLoyalty.getPhone());
                                AppLocal.currentCustomerLoyalty = null;
                            }
                            TicketSharedService mTicketSharedService = TicketSharedService.getInstance();

                            int id_order = mTicketSharedService.sendOrder(order, 2);
                            System.out.println("+++++++++ id_order sendOrder: " + id_order);
                            if (id_order != -1) {
                                if (AppLocal.PRINTED_CODE != null && !AppLocal.PRINTED_CODE.equals("QRCode")) {
                                    barCode = order.getBarcode();
                                } else {
                                    result = QrCodeHelper.orderToImageQrCode(null, null, id_order);
                                }
                            } else {
                                result = QrCodeHelper.orderToImageQrCode(ticket, "borne", -1);
                                String orderNum = ticket.getNum_order_borne();
                                // orderNum = caisse +num_order_borne
                                // Un site qui a plusieurs borne num caisse borne C1, C11, C2 ...
                                String prefix = "C-";
                                if (ticket.getCaisse() != null && !ticket.getCaisse().isEmpty() && ticket.getCaisse().length() <= 2) {
                                    prefix = ticket.getCaisse() + "-";
                                }
                                orderNum = prefix + orderNum;
                                printRecap(ticket, false, true, orderNum);
                            }
                        }
                    } else {
                        result = QrCodeHelper.orderToImageQrCode(ticket, "borne", -1);
                    }
                    MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                    EnteteInfo entetTicket = new EnteteInfo("", "0", "9.0.0", 0,
                            marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(),
                            marqueNF.getCity(), marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(),
                            marqueNF.getIntraTVA(), ticket.getDate(), "Commande", ticket.getLinesCount(), ticket.getId(),
                            AppLocal.header, AppLocal.footer, "pending", "", "1", "BIBORNE", getIdUser(), true, true);
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Commande", null, ticket.getNumero_order());
                    printer.printTicketBorneCustomer(ticket, entetTicket, 1L, result, decreaser, barCode);

                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });
    }

    public void setCustomerLoyalty(TicketInfo ticket) {
        setCustomerLoyalty(ticket, ticket.getCustomer_loyalty_id());
    }

    private void updateKitchenScreenOrder(TicketInfo ticket) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                if (AppLocal.HOSTNAME_DB != null) {

                    try {
                        OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(dlSales, dlProduct, dlOrder, dlItems);
                        mOrderKitchenScreenService.updateOrderKitchen(ticket, true);
                        TicketService.this.sendNotificationMysql(null, null);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }

                }
            }
        });

    }

    private void disableUpdate(int id_order_kitchen) {
        try {
            orderService.disableUpdate(id_order_kitchen);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void updateKitchenOrder(TicketInfo ticket) {
        if (AppLocal.KITCHEN_COMPOSITE) {
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    if (AppLocal.HOSTNAME_DB != null) {

                        try {
                            OrderKitchenScreenService mOrderKitchenScreenService = new OrderKitchenScreenService(dlSales, dlProduct, dlOrder, dlItems);
                            mOrderKitchenScreenService.updateOrderKitchen(ticket, true);
                            TicketService.this.sendNotificationMysql(null, null);
                            if (ticket.getId_shared_order() != 0 && ticket.getId_shared_order() != -1) {
                                Tickets order = OrderSharedBuilder.create(ticket, "caisse", null, true);
                                mTicketSharedService.updateOrder(order);
                            }

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    }
                }
            });
        } else {
            TicketInfo ticketToPrinter = (TicketInfo) ticket.clone();
            Executors.newSingleThreadExecutor().execute(() -> {
                try {
                    List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();
                    for (PrinterInfo displayKitchen : displayKitchens) {

                        TicketInfo ticketToSendToDisplay = (TicketInfo) ticketToPrinter.clone();
                        ticketToSendToDisplay.getLines().clear();

                        for (TicketLineInfo line : ticketToPrinter.getLines()) {
                            if (line.isNext()) {
                                ticketToSendToDisplay.getLines().add(line);
                                continue;
                            }
                            if (CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, Integer.valueOf(line.getProductID())).getDisplayKitchen() == displayKitchen.getId()) {
                                line.getIngredientsInclus();
                                ticketToSendToDisplay.getLines().add(line);
                            }
                        }
                        if (ticketToSendToDisplay.getLines().size() > 0) {
                            getRemoteAddOrder(displayKitchen, ticketToSendToDisplay)
                                    .updateOrderKitchen(ticketToSendToDisplay);
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                }
            });
        }

    }

    private void paidOrderByTicket(String id_ticket, int id_shared_order) {

        try {
            orderService.paidOrderByTicket(id_ticket);
            sendPaidOrderNotification(id_shared_order);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    public void acceptOnLineOrder(TicketInfo ticket) {
        if (dlSales.isValidPeriod()) {
            if (ticket.getCustomer() != null && ticket.getCustomer().getId() == null) {
                if (mCustomerService == null) {
                    mCustomerService = CustomerService.getInstance();
                }
                if (mAddressService == null) {
                    mAddressService = AddressService.getInstance();
                }
                CustomerInfo mCustomerInfo = mCustomerService.findOneByPhone(ticket.getCustomerPhone());
                AddressInfo mAddressInfo = ticket.getAddressInfo();

                if (mCustomerInfo == null) {
                    try {
                        mCustomerInfo = ticket.getCustomer();
                        // Créer une nouvelle adresse et lui attriber un id
                        mCustomerService.saveWithAddress(mCustomerInfo, mAddressInfo);
                        //Mettre a jour le ticket
                        ticket.setAddressInfo(mAddressInfo);

                    } catch (BasicException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                } else {
                    AddressInfo addressedb = mAddressService.findAddress(mAddressInfo, mCustomerInfo.getId());
                    if (addressedb != null && addressedb.getId() != null) {
                        ticket.setAddressInfo(addressedb);
                    } else {
                        mAddressInfo.setCustomer(mCustomerInfo);
                        mAddressService.saveAddress(mAddressInfo);
                        ticket.setAddressInfo(mAddressInfo);
                    }
                }
                mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
                ticket.setCustomer(mCustomerInfo);
                if (ticket.getAddressInfo() != null) {
                    ticket.setAddress(ticket.getAddressInfo().getId());
                }

            }
            acceptOnlineOrder(ticket, false, true, 0);

        }
    }

    public int cancelPayment(double total_order) {
        int result = 0;
        double amount = NumericUtils.round(total_order);
        TPEFacade facade = TPEFacade.getInstance(m_App);
        if (facade.isActivated()) {
            result = facade.doCancel(amount, "");
            if (!facade.isTransactionSuccessed(result)) {
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, facade.getErrorMessage(result), 4000, NPosition.BOTTOM_RIGHT);
            } else {
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Paiement annulé", 4000, NPosition.BOTTOM_RIGHT);
            }
        }
        return result;
    }

    public TicketInfo getTicketByIDandSharedId(TicketInfo ticket) throws BasicException {
        TicketInfo local_ticket = dlSales.getTicketById(ticket.getIdSourceSharedOrder(), ticket.getId_shared_order());
        if (local_ticket != null) {
            local_ticket.setLines(ticket.getLines());
            local_ticket.setShared_order(ticket.isShared_order());
        }
        return local_ticket;
    }

    public void updateLocalOrder(TicketInfo ticket) throws BasicException, SQLException {

        ticket.setLastUpdate(new Date());
        dlSales.updateTicket(ticket, m_App.getInventoryLocation(), null, m_App.getAppUserView().getUser());

    }

    public void calculLineTaxes(TicketInfo ticket) {
        for (TicketLineInfo line : ticket.getLines()) {
            Double ht = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
            line.setHtAmount(ht);
            line.setTaxAmount((line.getPrice() * line.getMultiply() - line.getDiscount()) - ht);
        }
    }

    public JustificatifPayment getJustificatifPaymentByTicket(TicketInfo ticket) {
        try {
            JustificatifPayment mJustificatifPayment = dlSales.getJustificatifPaymentByTicket(ticket.getId());
            return mJustificatifPayment;

        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return null;
        }
    }

    public boolean isExistJustificatifPayment(TicketInfo ticket) {
        try {
            JustificatifPayment mJustificatifPayment = dlSales.getJustificatifPaymentByTicket(ticket.getId());
            return mJustificatifPayment != null;

        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            return false;
        }
    }

    public void printTicketSansDetail(TicketInfo ticketToPrint, int couvert, String motif_impression) throws BasicException {
        EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrint.getId(), ticketToPrint.isPaid());
        ticketToPrint.setPayments(dlSales.findPaymetsByIdTicket(ticketToPrint.getId()));
        List<TicketLineInfo> lines = dlSales.loadLines(ticketToPrint.getId());
        List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticketToPrint.getId());
        lines.addAll(linesExterne);
        ticketToPrint.setLines(lines);

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = null;
                    boolean validPrinter = Printer.isPrinterValid(printer.getPrinterCaisse());
                    JustificatifPayment mJustificatifPayment = getJustificatifPaymentByTicket(ticketToPrint);
                    if (mJustificatifPayment == null) {
                        mJustificatifPayment = new JustificatifPayment();
                        mJustificatifPayment.setTimestampGDH(new Date());
                        mJustificatifPayment.setTicket(ticketToPrint.getId());
                        JustificatifPayment lastJustificatifPayment = null;
                        if (validPrinter && mJustificatifPayment != null) {
                            lastJustificatifPayment = dlSales.addJustificatifPayment(mJustificatifPayment);
                            mJustificatifPayment.setId(lastJustificatifPayment.getId());
                            mJustificatifPayment.setSignature(lastJustificatifPayment.getSignature());
                        }

                        decreaser = new Decreaser(dlSales, ticketToPrint.getId(), "JUSTIFICATIF_PAYMENT", ticketToPrint.getNumero_order(), mJustificatifPayment);
                        printer.printTikcetSansDetail(ticketToPrint, entetTicket, decreaser, couvert, null, mJustificatifPayment);

                    } else {
                        UserInfo user = getCurrentUser();
                        DuplicataJustificatifPayment duplicataJustificatifPayment = new DuplicataJustificatifPayment(
                                mJustificatifPayment,
                                user.getId(),
                                motif_impression
                        );
                        int nbPrint = 1;
                        DuplicataJustificatifPayment previousDuplicata = dlSales.getDuplicataJustificatifPaymentById(mJustificatifPayment.getId(), "JUSTIFICATIF_PAIEMENT");
                        if (previousDuplicata != null) {
                            nbPrint = previousDuplicata.getImpression_number() + 1;
                        }
                        duplicataJustificatifPayment.setImpression_number(nbPrint);
                        DuplicataJustificatifPayment lastDuplicata = null;
                        if (validPrinter && duplicataJustificatifPayment != null) {
                            lastDuplicata = dlSales.addDuplicataJustificatidPayment(duplicataJustificatifPayment);
                            duplicataJustificatifPayment.setId(lastDuplicata.getId());
                            duplicataJustificatifPayment.setSignature(lastDuplicata.getSignature());
                            duplicataJustificatifPayment.setNum_justificatif_payment(lastDuplicata.getNum_justificatif_payment());
                        }
                        decreaser = new Decreaser(dlSales, ticketToPrint.getId(), "DUPLICATA_JUSTIFICATIF_PAYMENT", duplicataJustificatifPayment);
                        printer.printTikcetSansDetail(ticketToPrint, entetTicket, decreaser, couvert, duplicataJustificatifPayment, null);
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        });

    }

}
