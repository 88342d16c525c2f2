package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.Printer;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import fr.brivevio.dorreria.cache.CacheFinder;
import fr.brivevio.dorreria.cache.SharedMemoryCache;
import fr.brivevio.dorreria.dao.entities.AddressInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.services.CustomerService;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import org.json.JSONArray;
import org.json.JSONObject;

public class TicketService implements PropertyChangeListener {

    private DataLogicSales dlSales;
    protected List<PrinterInfo> printers;
    private List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    private SharedMemoryCache mSharedMemoryCache;
    private List<TicketLineInfo> linesdeleted;
    private AppView m_App;
    private List<TicketLineInfo> listDelete;

    private NotificationClientService mNotificationClientService;
    private LoyaltyService mLoyaltyService;
    private CustomerService mCustomerService;

    private String reason_cancel = "commande encaissée sur une autre caisse";
    private String RELOAD_ORDERS = "reload_orders";

    private PropertyChangeSupport support;

    public final  SimpleDateFormat dateFormatterFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public void printFacture(EnteteInfo entetTicket, TicketInfo ticket, Facture currentFacture) {
        try {
            PrinterHelper printer = new PrinterHelper();
            dlSales.getMarqueNF();
            if (currentFacture.getNb_print() == 0) {
                Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "FACTURE", null, ticket.getNumero_order());
                printer.printFacture(currentFacture,ticket, entetTicket, 0, decreaser, null);
            } else {
                try {
                    UserInfo user = getCurrentUser();
                    Duplicata mDuplicataFacture = new Duplicata(ticket.getTicketId(), ticket.getId(), "Facture", user.getId(), new Integer(entetTicket.getNumDoc()), null,
                            (int) currentFacture.getId(),0);
                    long impressionNumber = dlSales.getNumberPrintDuplicata(ticket.getId(), "Facture");
                    currentFacture.setNb_print((int) impressionNumber);
                    mDuplicataFacture.setDate_impression(new Date());
                    boolean validPrinter = Printer.isPrinterValid(printer.getPrinterCaisse());
                    Duplicata lastDuplicata = null;
                    if (validPrinter && mDuplicataFacture != null) {
                        lastDuplicata = dlSales.addDuplicataAndReturnNumberPrint(mDuplicataFacture);
                        mDuplicataFacture.setId(lastDuplicata.getId());
                        mDuplicataFacture.setSignature(lastDuplicata.getSignature());
                    }
                    Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "DUPLICATA", mDuplicataFacture, ticket.getNumero_order());
                    printer.printFacture(currentFacture, ticket, entetTicket, (int) impressionNumber, decreaser, mDuplicataFacture);
                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public Facture addFacture(Facture facture, String codeOperator) {
        try {
            if (mCustomerService == null) {
                mCustomerService = CustomerService.getInstance();
            }

            CustomerInfo mCustomerInfo = null;
            if(facture.getSiret() != null && !facture.getSiret().isEmpty()){
                mCustomerInfo = mCustomerService.findOneByPhoneSiret(facture.getSiret());
            }

            if (mCustomerInfo == null) {
                mCustomerInfo = new CustomerInfo();
                mCustomerInfo.setName(facture.getName_contact());
                mCustomerInfo.setCompanyname(facture.getCompany());
                mCustomerInfo.setSiret(facture.getSiret());
                mCustomerInfo.setNum_tva(facture.getNum_tva());
                AddressInfo addressCustomer = new AddressInfo();
                addressCustomer.setAddress(facture.getAddress());
                addressCustomer.setZipcode(facture.getZip_code());
                addressCustomer.setCity(facture.getCity());
                mCustomerService.saveWithAddress(mCustomerInfo,addressCustomer);
            }
            if(mCustomerInfo.getId() != 0){
                facture.setId_customer(mCustomerInfo.getId());
            }

            UserInfo user = getCurrentUser();
            if (user != null) {
                facture.setCode_operator(user.getId());
                facture.setName_operator(user.getName());
            } else {
                facture.setCode_operator("0");
            }

            MarqueNFC marqueNF = dlSales.getMarqueNF();
            if (marqueNF != null) {
                facture.setCompany_sender(marqueNF.getCompany());
                facture.setAddress_sender(marqueNF.getAdresse1());
                facture.setZip_code_sender(marqueNF.getZipCode());
                facture.setCity_sender(marqueNF.getCity());
                facture.setCountry_sender(marqueNF.getCountry());
                facture.setSiret_sender(marqueNF.getSiret());
                facture.setCode_NAF_sender(marqueNF.getCodeNAF());
                facture.setNum_tva_sender(marqueNF.getIntraTVA());
                facture.setForme_juridique_sender(marqueNF.getForme_juridique());
                facture.setCapital_social_sender(marqueNF.getCapital_social());
                facture.setRCS_sender(marqueNF.getRcs());
                facture.setGreffe_sender(marqueNF.getGreffe());
                facture.setMetier_sender(marqueNF.getMetier());
            }
            return dlSales.addFacture(facture, codeOperator);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }

    private String getIdUser() {
        UserInfo user = getCurrentUser();
        return user != null ? user.getId() : "0";
    }


    public void prepareTicketCuisine(TicketInfo ticket) {
        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productEmpLater.clear();
        productSpLater.clear();
        listDelete.clear();
        prepareTicketCuisine(ticket, printers, productToSend, productEMP, productSpLater, productEmpLater, linesdeleted);
    }


    private void prepareTicketCuisine(TicketInfo ticket, List<PrinterInfo> printers,
                                      List<TicketLineInfo> productToSend, List<TicketLineInfo> productEMP,
                                      List<TicketLineInfo> productSpLater, List<TicketLineInfo> productEmpLater,
                                      List<TicketLineInfo> linesdeleted) {
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isDiver() && !line.isSend_kitchen()) {
                if (!line.isNext()) {
                    boolean sendProduct = false;
                    try {
                        ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                        if (productTmp != null && productTmp.getPrinterID() != -1) {
                            CategoryInfo category = CacheFinder.findCategoryInfoById(mSharedMemoryCache, dlSales, productTmp.getCategoryid());
                            if (category != null) {
                                line.setOffset_print_kitchen(category.getOffset_print_kitchen());
                            }
                            sendProduct = true;
                            line.setPrinterID(productTmp.getPrinterID());
                            line.setPrint_ingredients(productTmp.isPrint_ingredients());
                            PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                            int found = -1;
                            for (PrinterInfo printer : printers) {
                                if (printer.getId() == printerTmp.getId()) {
                                    found = 1;
                                }
                            }
                            if (found == -1) {
                                printers.add(printerTmp);
                            }
                        }
                        for (ProductTicket product : line.getListProducts()) {
                            if (product.getPrinterID() != -1) {
                                sendProduct = true;
                                PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                int found = -1;
                                for (PrinterInfo printer : printers) {
                                    if (printer.getId() == printerTmp.getId()) {
                                        found = 1;
                                    }
                                }
                                if (found == -1) {
                                    printers.add(printerTmp);
                                }
                            }
                        }
                        if (sendProduct) {
                            setLineDescription(line);
                            productToSend.add(line);
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                } else {
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);
                }
            }
        }
        if (linesdeleted != null) {
            for (TicketLineInfo line : linesdeleted) {
                try {
                    ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales, line.getProductID());
                    if (productTmp != null && productTmp.getPrinterID() != -1) {
                        line.setPrinterID(productTmp.getPrinterID());
                        line.setPrint_ingredients(productTmp.isPrint_ingredients());
                        PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                        int found = -1;
                        for (PrinterInfo printer : printers) {
                            if (printer.getId() == printerTmp.getId()) {
                                found = 1;
                            }
                        }
                        if (found == -1) {
                            printers.add(printerTmp);
                        }
                    }
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }
    }


    public void sendPaidOrderNotification(int id_order) throws IOException {
        mNotificationClientService.sendPaidOrderNotification(id_order);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        try {
            Object[] result = (Object[]) evt.getNewValue();
            int id_shared_order = (Integer) result[0];
            TicketInfo ticket = dlSales.getTicketByIdShared(id_shared_order);
            if (ticket != null) {
                String userID = "";
                if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
                    userID = m_App.getAppUserView().getUser().getId();
                } else {
                    UserInfo userInfo = new UserInfo((AppLocal.user != null ? AppLocal.user : AppLocal.user_maintenance));
                    userID = userInfo.getId();
                }
                dlSales.cancelOrderPending(ticket, reason_cancel, userID, true);
                Platform.runLater(() -> support.firePropertyChange(RELOAD_ORDERS, null, null));
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void setCustomerLoyalty(TicketInfo ticket, String customer_loyalty_id) {
        if (ticket.getCustomerPhone() != null && !ticket.getCustomerPhone().isEmpty()) {
            if (customer_loyalty_id != null && !customer_loyalty_id.isEmpty()) {
                Executors.newSingleThreadExecutor().execute(() -> {
                    CustomerLoyalty mCustomerLoyalty = mLoyaltyService.getCagnoteByLoyaltyUser(ticket.getCustomerPhone(), customer_loyalty_id);
                    ticket.setmCustomerLoyalty(mCustomerLoyalty);
                });
            }
        }
    }

    public void setCagnoteCustomer(TicketInfo ticket, String customer_loyalty_id) {
        if (ticket.getCustomerPhone() != null && !ticket.getCustomerPhone().isEmpty()) {
            if (customer_loyalty_id != null && !customer_loyalty_id.isEmpty()) {
                Executors.newSingleThreadExecutor().execute(() -> {
                    CustomerLoyalty mCustomerLoyalty = mLoyaltyService.getCagnoteByLoyaltyUser(ticket.getCustomerPhone(), customer_loyalty_id);
                    if (mCustomerLoyalty != null)
                        setCagnoteCustomer(mCustomerLoyalty, ticket, customer_loyalty_id);
                });
            }
        }
    }

    public void loadInfoSharedOrder(TicketInfo ticket) {
        try {
            prepareLines(ticket, ticket.getType());
            if (ticket.getTotal() >= 0)
                ticket.resetPayments();
            for (TicketLineInfo line : ticket.getLines()) {
                List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
                line.setListIngredientsIN(ingrediens);
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public Object[] getRapport(Date dateStart, Date dateEnd) {
        Object[] results = new Object[13];
        try {
            List<TaxeLine> taxes = dlSales.getTaxesBetwen(dateStart, dateEnd);
            List<UserCaisseInfo> users = dlSales.getCAbyUser(dateStart, dateEnd);
            List<RankTypeOrder> dataTypeOrders = AppLocal.dlStats.loadSatisticOrderByType(dateStart, dateEnd);
            List<PaymentLine> payments = dlSales.loadPayment(dateStart, dateEnd);
            Double turnover = dlSales.getCA(dateStart, dateEnd);
            Integer nbOrders = dlSales.getNbOrder(dateStart, dateEnd);
            Double totalDiscount = AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage");
            totalDiscount += AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
            Double totalDiscountLines = AppLocal.dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
            Double turnoverCanceled = dlSales.getTurnoverCanceled(dateStart, dateEnd);
            List<TicketInfo> ordersCanceled = dlSales.loadTicketCanceled(dateStart, dateEnd);
            List<TicketInfo> discountOrders = dlSales.discountOrders(dateStart, dateEnd);
            int currentHour = new Date().getHours();
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(dateStart);
            calendarStart.add(Calendar.DATE, -4);
            Date dateStartLastWeek = calendarStart.getTime();

            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(dateEnd);
            calendarEnd.add(Calendar.DATE, -4);
            Date dateEndLastWeek = calendarEnd.getTime();

            Double turnoverLasWeekSameHour = AppLocal.dlStats.loadSatisticByHour(dateStartLastWeek, dateEndLastWeek, currentHour);
            List<HourInfo> salesByHour = AppLocal.dlStats.loadSatisticByHour(dateStart, dateEnd, false);

            results[0] = turnover != null ? turnover : 0;
            results[1] = nbOrders != null ? nbOrders : 0;
            results[2] = payments;
            results[3] = dataTypeOrders;
            results[4] = taxes;
            results[5] = totalDiscount != null ? totalDiscount : 0;
            results[6] = totalDiscountLines != null ? totalDiscountLines : 0;
            results[7] = users;
            results[8] = turnoverCanceled != null ? turnoverCanceled : 0;
            results[9] = ordersCanceled;
            results[10] = discountOrders;
            results[11] = turnoverLasWeekSameHour !=null ? turnoverLasWeekSameHour : 0;
            results[12] = salesByHour;
            return results;
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }

    public JSONObject getRapportJSON(Date dateStart, Date dateEnd) {
        Object[] results = getRapport(dateStart, dateEnd);
        if (results != null) {
            JSONObject objectRoot = new JSONObject();
            objectRoot.put("turnover", (double) results[0]);
            objectRoot.put("nbOrders", (int) results[1]);
            @SuppressWarnings(value = "unchecked")
            List<PaymentLine> payments = (List<PaymentLine>) results[2];
            @SuppressWarnings(value = "unchecked")
            List<TicketInfo> ordersCanceled = (List<TicketInfo>) results[9];
            @SuppressWarnings(value = "unchecked")
            List<TicketInfo> discountOrders = (List<TicketInfo>) results[10];
            @SuppressWarnings(value = "unchecked")
            List<HourInfo> salesHour = (List<HourInfo>) results[12];
            JSONArray paymentsArray = new JSONArray();
            for (PaymentLine payment : payments) {
                JSONObject objectPayment = new JSONObject();
                objectPayment.put("name_payment", payment.getM_PaymentType());
                objectPayment.put("total_payment", payment.getM_PaymentValue());
                objectPayment.put("number_payment", payment.getNombre());
                paymentsArray.put(objectPayment);
            }
            objectRoot.put("payments", paymentsArray);
            @SuppressWarnings(value = "unchecked")
            List<RankTypeOrder> dataTypeOrders = (List<RankTypeOrder>) results[3];
            JSONArray dataTypeOrderArray = new JSONArray();
            for (RankTypeOrder dataTypeOrder : dataTypeOrders) {
                JSONObject objectdataTypeOrder = new JSONObject();
                objectdataTypeOrder.put("name_type_order", dataTypeOrder.getName());
                objectdataTypeOrder.put("turnover_type_order", dataTypeOrder.getCa());
                dataTypeOrderArray.put(objectdataTypeOrder);
            }
            objectRoot.put("typeOrders", dataTypeOrderArray);
            @SuppressWarnings(value = "unchecked")
            List<TaxeLine> taxes = (List<TaxeLine>) results[4];
            JSONArray taxesArray = new JSONArray();
            for (TaxeLine taxe : taxes) {
                JSONObject objectTaxe = new JSONObject();
                objectTaxe.put("id_taxe", taxe.getId());
                objectTaxe.put("name_taxe", taxe.getName());
                objectTaxe.put("taxe", taxe.getTax());
                taxesArray.put(objectTaxe);
            }
            objectRoot.put("taxes", taxesArray);
            objectRoot.put("totalDiscount", (double) results[5]);
            objectRoot.put("totalDiscountLines", (double) results[6]);
            @SuppressWarnings(value = "unchecked")
            List<UserCaisseInfo> users = (List<UserCaisseInfo>) results[7];
            JSONArray usersArray = new JSONArray();
            for (UserCaisseInfo user : users) {
                JSONObject objectTaxe = new JSONObject();
                objectTaxe.put("id_user", user.getId());
                objectTaxe.put("name_user", user.getName());
                objectTaxe.put("turnover_user", user.getTotal());
                usersArray.put(objectTaxe);
            }
            objectRoot.put("users", usersArray);
            objectRoot.put("host_name", AppLocal.source_order);
            objectRoot.put("turnover_canceled", (double) results[8]);
            JSONArray canceledOrdersArray = new JSONArray();
            for (TicketInfo ticket : ordersCanceled) {
                JSONObject objectCanceledOrder = new JSONObject();
                objectCanceledOrder.put("num_order", ticket.getNumberOrderTorint());
                objectCanceledOrder.put("date_order", dateFormatterFull.format(ticket.getDate()));
                objectCanceledOrder.put("user_order", ticket.getUser() != null ? ticket.getUser().getName() : "");
                objectCanceledOrder.put("total_order", ticket.getTotal());
                canceledOrdersArray.put(objectCanceledOrder);
            }
            objectRoot.put("canceled_order", canceledOrdersArray);
            JSONArray discountOrdersArray = new JSONArray();
            for (TicketInfo ticket : discountOrders) {
                JSONObject objectDiscountOrder = new JSONObject();
                objectDiscountOrder.put("num_order", ticket.getNumberOrderTorint());
                objectDiscountOrder.put("date_order", dateFormatterFull.format(ticket.getDate()));
                objectDiscountOrder.put("user_order", ticket.getUser() != null ? ticket.getUser().getName() : "");
                objectDiscountOrder.put("total_order", ticket.getTotal());
                discountOrdersArray.put(objectDiscountOrder);
            }
            objectRoot.put("discount_order", discountOrdersArray);
            objectRoot.put("turnoverLasWeekSameHour", (double) results[11]);
            JSONArray salesHourArray = new JSONArray();
            for (HourInfo mHourInfo : salesHour) {
                JSONObject objectHourInfo = new JSONObject();
                objectHourInfo.put("hour", mHourInfo.getHour());
                objectHourInfo.put("turnover", mHourInfo.getTurnover());
                objectHourInfo.put("nbOrders", mHourInfo.getOrders());
                salesHourArray.put(objectHourInfo);
            }
            objectRoot.put("statisticByHour", salesHourArray);
            objectRoot.put("type.equipement",AppLocal.modeCaisse);
            return objectRoot;
        }
        return null;
    }
}
