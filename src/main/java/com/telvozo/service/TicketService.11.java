package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.dorreria.dao.entities.BorneInfo;
import fr.brivevio.dorreria.dao.entities.LoyaltyCardInfo;
import fr.brivevio.dorreria.dao.entities.MoneyMouvement;
import fr.brivevio.dorreria.dao.entities.PertEntity;
import fr.brivevio.dorreria.services.LoyaltyCardService;
import fr.brivevio.dorreria.services.MoneyMouvementServices;
import fr.brivevio.dorreria.services.PertEntityServices;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;

public class TicketService implements PropertyChangeListener {

    private DataLogicSales dlSales;
    protected List<PrinterInfo> printers;
    private List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    private List<TicketLineInfo> linesdeleted;
    private AppView m_App;
    private TicketSharedService mTicketSharedService;
    private List<TicketLineInfo> listDelete;
    private LoyaltyCardService mLoyaltyCardService;
    private String reason_cancel = "commande encaissée sur une autre caisse";
    public final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");
    public final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private PertEntityServices mPertEntityServices;
    private MoneyMouvementServices mMoneyMouvementServices;

    public void printDishopOrder(TicketInfo mTicketInfo) throws BasicException {
        final MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
        prepareTicketCuisineDishop(mTicketInfo);
        Executors.newSingleThreadExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PrinterHelper printer = new PrinterHelper();
                            if (AppLocal.DISHOP_PRINTER == 1) {
                                printer.printDeliverooTicket(mTicketInfo, marqueNF);
                            } else {
                                final Decreaser decreaser = new Decreaser(dlSales, mTicketInfo.getId(), "Ticket cuisine", null, mTicketInfo.getNumero_order());
                                printer.printKitchenTickets(mTicketInfo, mTicketInfo.getType(),
                                        printers, productToSend, productSpLater, productEMP, productEmpLater,
                                        null, decreaser, null, linesdeleted, true, null, false, true);
                            }
                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }

                    }
                });
    }

    public void prepareTicketCuisineDishop(TicketInfo ticket) throws BasicException {
        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productEmpLater.clear();
        productSpLater.clear();
        listDelete.clear();
        prepareTicketCuisineDishop(ticket, printers, productToSend, productEMP,
                productSpLater, productEmpLater, linesdeleted);
    }

    private void prepareTicketCuisineDishop(TicketInfo ticket,
            List<PrinterInfo> printers,
            List<TicketLineInfo> productToSend,
            List<TicketLineInfo> productEMP,
            List<TicketLineInfo> productSpLater,
            List<TicketLineInfo> productEmpLater,
            List<TicketLineInfo> linesdeleted) throws BasicException {

        PrinterInfo printerKitchen = dlSales.getPrinterByID(AppLocal.DISHOP_PRINTER);
        printers.add(printerKitchen);
        for (TicketLineInfo line : ticket.getLines()) {
            line.setPrinterID(printerKitchen.getId());
            productToSend.add(line);
        }
    }

    private void printRecap(TicketInfo tikcetToSendToPrinter, boolean cb_borne) {
        printRecap(tikcetToSendToPrinter, cb_borne, false, null);
    }

    public LinkedHashMap<String, Object> getXLocal(Date dateStart, Date dateEnd) {
        try {
            List<TicketInfo> ordersCanceled = dlSales.loadTicketCanceled(dateStart, dateEnd);
            List<RankTypeOrder> dataTypeOrders = AppLocal.dlStats.loadSatisticOrderByType(dateStart, dateEnd);
            List<TicketInfo> discountOrders = dlSales.discountOrders(dateStart, dateEnd);
            double caNet = dlSales.getCA(dateStart, dateEnd);
            List<UserCaisseInfo> users = dlSales.getCAbyUser(dateStart, dateEnd);
            List<PaymentLine> payments = dlSales.loadPayment(dateStart, dateEnd);
            List<TaxeLine> taxes = dlSales.getTaxesBetwen(dateStart, dateEnd);
            double caCanceled = dlSales.getTurnoverCanceled(dateStart, dateEnd);
            Integer m_iSales = dlSales.getNbOrder(dateStart, dateEnd);
            Double totalDiscount = AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage") + AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
            Double totalDiscountOnLines = AppLocal.dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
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

            LinkedHashMap<String, Object> map_infos = new LinkedHashMap<String, Object>();
            List<PertEntity> pertesInfos = mPertEntityServices.findPertByTimeRange(dateStart, dateEnd);
            List<MoneyMouvement> mouvementsMoney = mMoneyMouvementServices.findMouvementByTimeRange(dateStart, dateEnd);
            Object[] infos_local = getRapport(dateStart, dateEnd);
            infos_local[0] = caNet;
            infos_local[1] = m_iSales;
            infos_local[2] = payments;
            infos_local[3] = dataTypeOrders;
            infos_local[4] = taxes;
            infos_local[5] = totalDiscount;
            infos_local[6] = totalDiscountOnLines;
            infos_local[7] = users;
            infos_local[8] = caCanceled;
            infos_local[9] = ordersCanceled;
            infos_local[10] = discountOrders;
            infos_local[11] = turnoverLasWeekSameHour;
            infos_local[12] = salesByHour;
            infos_local[13] = pertesInfos;
            infos_local[14] = mouvementsMoney;
            getInfosZ(infos_local, map_infos);
            return map_infos;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }

    private void increaseCreditCustomer(TicketInfo ticket) {
        if (ticket.getTicketType() != 1) {
            try {
                if (ticket.getCustomer() != null && ticket.getCustomer().getLoyaltyCardCollection() != null
                        && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
                    double credit_to_add = 0.0;
                    for (PaymentInfo payment : ticket.getPayments()) {
                        if (!payment.getName().equals("Carte Fidélité")) {
                            credit_to_add += payment.getTotal();
                        }
                    }

                    if (credit_to_add != 0.0) {
                        credit_to_add = 0.1 * credit_to_add; // on calcule 10% du total passé
                        mLoyaltyCardService.increaseCredit(
                                NumericUtils.round(credit_to_add),
                                ((LoyaltyCardInfo) ticket.getCustomer().getLoyaltyCardCollection().get(0)).getId());
                    }
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }

    //retourne les commandes de la période en format json
    public JSONObject getTicketsJSON(Date dateStart, Date dateEnd) {
        try {
            List<TicketInfo> tickets = dlSales.loadAllOrders(dateStart, dateEnd);
            if (tickets == null) {
                return null;
            }
            JSONObject objectRoot = new JSONObject();
            JSONArray ticketsArray = new JSONArray();
            for (TicketInfo ticket : tickets) {
                String source_order = (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")) ? "caisse" : "borne";
                JSONObject objectOrder = new JSONObject();
                objectOrder.put("num_order_kitchen", ticket.getNum_order_kitchen());
                objectOrder.put("source", source_order);
                objectOrder.put("num_order_borne", ticket.getNum_order_borne());
                objectOrder.put("num_order", ticket.getNumero_order());
                objectOrder.put("date_order", dateFormatterFull.format(ticket.getDate()));
                objectOrder.put("user_order", (ticket.getUser() != null) ? ticket.getUser().getName() : "");
                objectOrder.put("total_order", ticket.getTotal());
                objectOrder.put("table_order", ticket.getNumTable());
                objectOrder.put("type_order", ticket.getType());
                objectOrder.put("discount_order", ticket.getDiscount());
                objectOrder.put("type_discount_order", ticket.getTypeDiscount());
                objectOrder.put("paid", ticket.isPaid());
                objectOrder.put("status", ticket.getStatus());
                objectOrder.put("cancellationReason", ticket.getReason_cancel());
                JSONArray paymentsArray = new JSONArray();
                for (PaymentInfo payment : ticket.getPayments()) {
                    JSONObject objectPayment = new JSONObject();
                    objectPayment.put("name_payment", payment.getName());
                    objectPayment.put("total_payment", payment.getTotal());
                    paymentsArray.put(objectPayment);
                }
                objectOrder.put("payments", paymentsArray);
                ticketsArray.put(objectOrder);
            }
            objectRoot.put("tickets", ticketsArray);
            return objectRoot;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return null;
    }

    // retourne la liste des commandes des bornes et de la caisse, triée par date
    public List<TicketInfo> getTicketsEquippements(Date dateStart, Date dateEnd) {
        List<TicketInfo> tickets = new ArrayList<>();
        fr.brivevio.dorreria.services.BorneService mBorneService = fr.brivevio.dorreria.services.BorneService.getInstance();
        List<BorneInfo> equipments = mBorneService.getBornes();
        if (equipments != null) {
            for (BorneInfo equipement : equipments) {
                if (equipement != null && equipement.getAddress_ip() != null && !equipement.getAddress_ip().isEmpty()) {
                    try {
                        String url = "http://" + equipement.getAddress_ip() + ":9095/items/getTickets";
                        JSONObject json = new JSONObject();
                        json.put("date_start", dateFormatterFull.format(dateStart));
                        json.put("date_end", dateFormatterFull.format(dateEnd));

                        OkHttpClient client = new OkHttpClient();
                        RequestBody body = RequestBody.create(JSON, json.toString());
                        Request request = new Request.Builder()
                                .url(url)
                                .post(body)
                                .build();

                        Response response = client.newCall(request).execute();
                        if (response.code() == 200) {
                            final String reponse = response.body().string();
                            JSONObject jsonResponse = new JSONObject(reponse);

                            if (!jsonResponse.isNull("message")) {
                                final String message = jsonResponse.getString("message");
                                //récuperation des tickets du JSON et stocker dans une liste
                                if (message != null && message.equals("OK")) {
                                    JSONObject data = jsonResponse.getJSONObject("data");
                                    getTickets(data, tickets);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }
        }

        //On récupere les tickets depuis la caisse 
        try {
            List<TicketInfo> localOrders = dlSales.loadAllOrders(dateStart, dateEnd);
            for (TicketInfo localOrder : localOrders) {
                String source_order = (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")) ? "caisse" : "borne";
                localOrder.setSource_order(source_order);
            }
            tickets.addAll(localOrders);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

        Collections.sort(tickets, new Comparator<TicketInfo>() {
            @Override
            public int compare(TicketInfo t1, TicketInfo t2) {
                return t1.getDate().compareTo(t2.getDate());
            }
        });

        return tickets;
    }

    private void getTickets(JSONObject data, List<TicketInfo> allTickets) {
        List<TicketInfo> tickets = new ArrayList<>();
        JSONArray arrayTickets = data.getJSONArray("tickets");

        for (int i = 0; i < arrayTickets.length(); i++) {
            try {
                JSONObject objectTicket = arrayTickets.getJSONObject(i);
                TicketInfo ticket = new TicketInfo();
                ticket.setNum_order_kitchen((objectTicket.isNull("num_order_kitchen")) ? 0 : objectTicket.getInt("num_order_kitchen"));
                ticket.setSource_order((objectTicket.isNull("source")) ? "" : objectTicket.getString("source"));
                ticket.setNum_order_borne((objectTicket.isNull("num_order_borne")) ? null : objectTicket.getString("num_order_borne"));
                ticket.setNumero_order((objectTicket.isNull("num_order")) ? 0 : objectTicket.getInt("num_order"));
                String date_order = objectTicket.getString("date_order");
                ticket.setUser(new UserInfo("", (objectTicket.isNull("user_order")) ? "" : objectTicket.getString("user_order")));
                ticket.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date_order));
                ticket.setTotal((objectTicket.isNull("total_order")) ? 0.0 : objectTicket.getDouble("total_order"));
                ticket.setNum_table((objectTicket.isNull("table_order")) ? 0 : objectTicket.getInt("table_order"));
                ticket.setType((objectTicket.isNull("type_order")) ? "" : objectTicket.getString("type_order"));
                ticket.setDiscount((objectTicket.isNull("discount_order")) ? 0.0 : objectTicket.getDouble("discount_order"));
                ticket.setTypeDiscount((objectTicket.isNull("type_discount_order")) ? "" : objectTicket.getString("type_discount_order"));
                ticket.setPaid((objectTicket.isNull("paid")) ? false : objectTicket.getBoolean("paid"));
                ticket.setStatus((objectTicket.isNull("status")) ? "" : objectTicket.getString("status"));
                ticket.setReason_cancel((objectTicket.isNull("cancellationReason")) ? "" : objectTicket.getString("cancellationReason"));
                if (!objectTicket.isNull("payments")) {
                    JSONArray arrayPayments = objectTicket.getJSONArray("payments");
                    List<PaymentInfo> payments = new ArrayList<>();
                    for (int j = 0; j < arrayPayments.length(); j++) {
                        JSONObject objectPayment = arrayPayments.getJSONObject(j);
                        PaymentInfo payment = new PaymentInfo();
                        payment.setNamePayment(objectPayment.getString("name_payment"));
                        payment.setTotal(objectPayment.getDouble("total_payment"));
                        payments.add(payment);
                    }
                    ticket.setPayments(payments);
                }
                tickets.add(ticket);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        allTickets.addAll(tickets);
    }

    public void printJustificatifPaymentBorne(String id_ticket, String ip_address, int couvert, String motifif_impression) throws IOException {
        JSONObject jsonTicket = new JSONObject();
        jsonTicket.put("id_ticket", id_ticket);
        jsonTicket.put("couvert", couvert);
        jsonTicket.put("motif_impression", motifif_impression);
        UploadCommandService uploadCommandService = new UploadCommandService();
        if (ip_address != null) {
            String url = "http://" + ip_address + ":9095/items/printJustificatifPaymentBorne";
            String reponse = uploadCommandService.uploadCommand(url, jsonTicket.toString());
            //Récuperation de la reponse du serveur
            JSONObject jsonResponse = new JSONObject(reponse);
            System.out.println("+++++++ jsonResponse : " + jsonResponse);
        }
    }

    public boolean cancelSharedOrder(TicketInfo ticket) {
        Tickets sharedOrder = mTicketSharedService.getSharedOrder(ticket.getId_shared_order());
        if (sharedOrder != null) {
            try {
                String userID = "";
                if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
                    userID = m_App.getAppUserView().getUser().getId();
                } else {
                    UserInfo userInfo = new UserInfo((AppLocal.user != null) ? AppLocal.user : AppLocal.user_maintenance);
                    userID = userInfo.getId();
                }
                dlSales.cancelOrderPending(ticket, reason_cancel, userID, true);
                return true;
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        return false;
    }

    public final String getTicketByIdPlatform(String idOrderPlatform) throws BasicException {
        return dlSales.getTicketByIdPlatform(idOrderPlatform);
    }

}
