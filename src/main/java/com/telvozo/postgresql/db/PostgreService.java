/*
 * Pushes point-of-sale data held in the local store to a remote HTTP API, and records in that
 * store which rows the server accepted. Each upload method gets its JSON from a PostgreObject,
 * sends it with a new OkHttp client to a path under URL_ADDING_DATA_POSTGRE_API, and flags the
 * rows as synchronized only when the server returns one expected status, 201 or 200 depending on
 * the endpoint; any other status leaves the rows to be picked up on a later run. The driver
 * methods SendDataToPostgree, doSynchronizeOrderData and bulkDataInsert check connectivity, load
 * pending rows through AppLocal.dlItems or the customer and address services, and call the upload
 * methods in a fixed order, logging exceptions instead of passing them on. Orders move through the
 * progress states "preSending", "Pending", then "Finished" or back to "Started". getInstance hands
 * out one shared instance, and setSynchronizing lets a caller stop timer-triggered order syncs.
 */
package com.telvozo.postgresql.db;

import com.telvozo.basic.BasicException;
import com.telvozo.keen.pojo.Costumer_Fidelite;
import com.telvozo.keen.pojo.Transaction_Fidelite;
import com.telvozo.keen.writer.Costumer_FideliteWriter;
import com.telvozo.keen.writer.Transaction_FideliteWriter;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.dorreria.dao.entities.AddressInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.dao.impl.AddressInfoDao;
import fr.brivevio.dorreria.services.CustomerService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.simple.JSONObject;

/**
 * Holds no per-request state apart from the two lazily created writers, so each upload builds its
 * own client, request and PostgreObject.
 */
public class PostgreService {

    /**
     * Base URL for every endpoint below, read once per instance from the "stats.url" configuration
     * property; defaultIfEmpty falls back to the built-in value when the property is null or an
     * empty string.
     */
    private final String URL_ADDING_DATA_POSTGRE_API = org.apache.commons.lang3.StringUtils.defaultIfEmpty(com.telvozo.pos.forms.AppConfig.getInstance().getProperty("stats.url"), "https://data.pos-sync.example/api/v1") ;
    /**
     * Only read by doSynchronizeOrderDataTimer; this class never sets it itself, so it stays false
     * unless a caller uses setSynchronizing.
     */
    private boolean is_synchronizing = false;
    /**
     * Created on the first getInstance call. The constructor is public, so instances made with new
     * do not share this one.
     */
    private  static PostgreService m_instance = null ;
    private CustomerService mCustomerService ;
    private AddressInfoDao addressInfoDao;
    /**
     * Created on the first uploadTransactions call that gets a response, then reused by later
     * calls on the same instance.
     */
    private Transaction_FideliteWriter transaction;
    /**
     * Created on the first uploadCustomer_Fedilite call that gets a response, then reused by later
     * calls.
     */
    private Costumer_FideliteWriter mCostumer_FideliteWriter;
    /**
     * Stays "" unless the constructor finds a MarqueNFC through AppLocal.dlSales.
     */
    private String SIRET_VAL="";
    
    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static PostgreService getInstance(){
        if(m_instance == null ){
            m_instance = new PostgreService() ;
        }
        return m_instance ;
    }
    
    /**
     * Wires the customer service singleton and a fresh AddressInfoDao, which
     * uploadClientsToPostgre and uploadAdressToPostgre need. The siret is read only if
     * AppLocal.dlSales already exists when the instance is built; a BasicException while reading
     * it is logged and SIRET_VAL keeps its empty default.
     */
    public PostgreService() {
        mCustomerService  = CustomerService.getInstance();
        addressInfoDao = new AddressInfoDao();
        
        if (AppLocal.dlSales != null) {
            try {
                MarqueNFC marqueNF = AppLocal.dlSales.getMarqueNF();
                if (marqueNF != null) {
                    SIRET_VAL = marqueNF.getSiret();
                }}catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
    }
    
    
    /**
     * Sends one closure from the "j" list, built by getZDetailsJson, to /zjour/NewZjourBulk. Only
     * a 201 reply marks it synchronized through updateIsSynchronisedCloture, so a rejected closure
     * is sent again on the next SendDataToPostgree run. An IOException from execute is thrown to
     * the caller.
     */
    public void uploadZjour(GrandTotalPeriode cloture) throws IOException, BasicException {
        JSONObject jsonZjour = null;
        PostgreObject mPostgreObject = new PostgreObject();
        jsonZjour = mPostgreObject.getZDetailsJson(cloture);
        
        // A new client with one-minute write and read timeouts is built on every call; the connect
        // timeout stays at the OkHttp default.
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // Write timeout - for sending data
                .readTimeout(1, TimeUnit.MINUTES)  // Read timeout - for receiving data
                .build();
        
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/zjour/NewZjourBulk";
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonZjour.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        // Reads the whole response body before the status check; the response is closed after the
        // local update.
        String status = response.body().string();
        System.out.println("response.code() : uploadZjour "+response.code());
        // This endpoint answers a successful insert with 201; uploadClients and uploadAddress
        // expect 200 instead.
        if (response.code() == 201) {
            // Mark as synchronized in the local base
            AppLocal.dlItems.updateIsSynchronisedCloture(cloture.getId());
            System.out.println("Cloture Journaliere remontée : " + cloture.getId());
        }
        response.close();
    }
    
    /**
     * Same flow as uploadZjour but posts to /zmois/NewZmoisBulk. It uses the same getZDetailsJson
     * builder and the same updateIsSynchronisedCloture flag, so daily and monthly closures share
     * one synchronized marker in the local store.
     */
    public void uploadZmois(GrandTotalPeriode cloture) throws IOException, BasicException {
        JSONObject jsonZmois = null;
        PostgreObject mPostgreObject = new PostgreObject();
        jsonZmois = mPostgreObject.getZDetailsJson(cloture);
        
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // Write timeout - for sending data
                .readTimeout(1, TimeUnit.MINUTES)  // Read timeout - for receiving data
                .build();
        
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/zmois/NewZmoisBulk";
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonZmois.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        String status = response.body().string();
        if (response.code() == 201) {
            // Mark as synchronized in the local base
            AppLocal.dlItems.updateIsSynchronisedCloture(cloture.getId());
            System.out.println("Cloture monsuelle remontée : " + cloture.getId());
        }
        response.close();
    }
    
    
    /**
     * Uploads the closures from the "j" list first, then those from the "m" list, one request
     * each. All uploads share one try, so the first exception ends the run. For example, if the
     * second of three daily closures throws an IOException, the third daily closure and every
     * monthly one wait for the next call. Nothing is sent when isNetworkConnected is false.
     */
    public void SendDataToPostgree() {
        try {
            PostgreObject mPostgreObject = new PostgreObject();
            
            System.out.println("++++++++++++++  SendDataToPostgree()");
            // Test connection
            if (isNetworkConnected()) {
                // Z Details
                
                List<GrandTotalPeriode> cloturesDayData = AppLocal.dlItems.loadGrandTotalPeriod("j");
                // A null or empty list skips the loop, so no request is made for that period.
                if (cloturesDayData != null && cloturesDayData.size() > 0) {
                    for (GrandTotalPeriode cloture : cloturesDayData) {
                        uploadZjour(cloture);
                    }
                }
                // Z Mois
                List<GrandTotalPeriode> cloturesMonthData = AppLocal.dlItems.loadGrandTotalPeriod("m");
                
                if (cloturesMonthData != null && cloturesMonthData.size() > 0) {
                    for (GrandTotalPeriode cloture : cloturesMonthData) {
                        uploadZmois(cloture);
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
        
    }
    
    /**
     * Overload used by the timer path: no ticket of its own, and 500 passed as the row count.
     */
    public void doSynchronizeOrderData() {
        // Default: up to 500 rows, no current ticket
        doSynchronizeOrderData(500, null);
    }
    
    // Upload Order
    public void uploadOrder(TicketInfo ticket) {
        // Sends a single order to /commande/NewGlobalOrderBulk. The progress goes to "Pending"
        // before the JSON is built, so any later failure, whether a non-201 reply or an exception,
        // resets it to "Started" and the order becomes eligible again. Only 201 sets "Finished"
        // and the synchro flag.
        try {
            JSONObject jsonOrder = null;
            AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Pending");
            PostgreObject mPostgreObject = new PostgreObject();
            jsonOrder = mPostgreObject.getOrderJson(ticket);
            
            /* Send order to the Postgre API */
            OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(1, TimeUnit.MINUTES) // Write timeout - for sending data
                    .readTimeout(1, TimeUnit.MINUTES)  // Read timeout - for receiving data
                    .build();
            
            String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/NewGlobalOrderBulk";    
            System.out.println("++++++++ jsonOrder.toString() : " + jsonOrder.toString());
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonOrder.toString());
            Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
            Response response = client.newCall(request).execute();
            System.out.println("++++++++++ response upload one order ***********: " + response);
            String status = response.body().string();
            if (response.code() == 201) {
                // Mark order as finished and synchronized
                AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Finished");
                AppLocal.dlItems.updateOrderSynchro(ticket.getId(), true);
                System.out.println("Commande remontée : " + ticket.getId());
            } else {
                AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Started");
            }
            response.close();
        } catch (Exception ex) {
            AppLocal.dlItems.updateOrderProgress(ticket.getId(), "Started");
            LogToFile.log("severe", null, ex);
        }
    }
    
    /**
     * Delegates to NetworkUtils; every driver method calls this before any request.
     */
    public boolean isNetworkConnected() {
        return com.utils.NetworkUtils.isInternetConnected();
    }
    
    /**
     * Tries a TCP connection and reports whether it succeeded within the timeout;
     * try-with-resources closes the socket either way. Any exception is logged and gives false.
     * Because unboxing a null port or timeout happens inside the try, a null argument also gives
     * false rather than throwing.
     */
    public static boolean isNetworkConnected(String host, Integer port, Integer timeOutInMilliSec) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeOutInMilliSec);
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
            return false;
        }
        return true;
    }
    
    /**
     * Skips the whole order sync while the flag is true. The check and the call are not atomic
     * with respect to setSynchronizing.
     */
    public void doSynchronizeOrderDataTimer() {
        if (!is_synchronizing) {
            doSynchronizeOrderData();
        }
    }
    
    /**
     * The only writer of is_synchronizing.
     */
    public void setSynchronizing(boolean is_synchronizing) {
        this.is_synchronizing = is_synchronizing;
    }
    
    
    /**
     * Sends the JSON from changePaymentsStatus to /commande/UpdatePaymentStatus. A 201 reply calls
     * updateCancledPostgre, the same local marker that updateStatusOrder sets.
     */
    public void updateStatusPayments(TicketInfo ticket) throws IOException, BasicException {
        JSONObject jsonUpdatestatus = null;
        PostgreObject mPostgreObject = new PostgreObject();
        jsonUpdatestatus = mPostgreObject.changePaymentsStatus(ticket);
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // Write timeout - for sending data
                .readTimeout(1, TimeUnit.MINUTES)  // Read timeout - for receiving data
                .build();
        
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/UpdatePaymentStatus";
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonUpdatestatus.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        String status = response.body().string();
        if (response.code() == 201) {
            // Update Canceled
            AppLocal.dlItems.updateCancledPostgre(ticket.getId());
        }
        response.close();
    }
    
    
    /**
     * Sends the JSON from changeStatusOrder to /commande/UpdateOrderStatus and, on 201, calls
     * updateCancledPostgre for the ticket.
     */
    public void updateStatusOrder(TicketInfo ticket) throws IOException, BasicException {
        JSONObject jsonCancelstatus = null;
        PostgreObject mPostgreObject = new PostgreObject();
        jsonCancelstatus = mPostgreObject.changeStatusOrder(ticket);
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // Write timeout - for sending data
                .readTimeout(1, TimeUnit.MINUTES)  // Read timeout - for receiving data
                .build();
        
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/UpdateOrderStatus";
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonCancelstatus.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        String status = response.body().string();
        if (response.code() == 201) {
            // Update Canceled
            AppLocal.dlItems.updateCancledPostgre(ticket.getId());
        }
        response.close();
    }
    
    /**
     * Sends the order status before the payment status. If updateStatusOrder throws, the payment
     * update is not attempted for this ticket. The exception is caught here, so the loop in
     * doSynchronizeOrderData goes on to the next cancelled ticket.
     */
    public void canceledOrder(TicketInfo ticket) {
        try {
            if (isNetworkConnected()) {
                updateStatusOrder(ticket);
                updateStatusPayments(ticket);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }
    
    /**
     * Sends every collected order in one request to /commande/checkOrder, with two-minute timeouts
     * because the payload holds a whole batch. Success here is 200, unlike the 201 in uploadOrder.
     * The batch succeeds or fails as a unit: every ticket becomes "Finished" and synchronized, or
     * every ticket goes back to "Started".
     */
    public void uploadBulkOrder(JSONArray jsonRoot, List<TicketInfo> sentTickets) {
        try {
            System.out.println("+++++++++++++ send orders postgre****************");
            for (TicketInfo sentTicket : sentTickets) {
                // Each ticket is set to "Pending" one at a time before the request, replacing the
                // "preSending" state set by doSynchronizeOrderData.
                AppLocal.dlItems.updateOrderProgress(sentTicket.getId(), "Pending");
            }
            /* Send orders to the Postgre API */
            OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(2, TimeUnit.MINUTES) // Write timeout - for sending data
                    .readTimeout(2, TimeUnit.MINUTES)  // Read timeout - for receiving data
                    .build();
            String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/commande/checkOrder";       
            System.out.println("+++++++ jsonRoot  : "+jsonRoot.toString());
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    jsonRoot.toString());
            Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
            Response response = client.newCall(request).execute();
            String status  = response.body().string();
            System.out.println("response *****************: " + response);
            // Only 200 marks the batch as done; any other code, 201 included, takes the else
            // branch.
            if (response.code() == 200) {
                // Mark orders as finished and synchronized
                for (TicketInfo sentTicket : sentTickets) {
                    AppLocal.dlItems.updateOrderProgress(sentTicket.getId(), "Finished");
                    AppLocal.dlItems.updateOrderSynchro(sentTicket.getId(), true);
                    System.out.println("Commande remontée : " + sentTicket.getId());
                }
            } else {
                for (TicketInfo sentTicket : sentTickets) {
                    AppLocal.dlItems.updateOrderProgress(sentTicket.getId(), "Started");
                }
            }
            
            response.close();
        } catch (Exception ex) {
            // The catch resets every ticket in sentTickets to "Started", including any already
            // marked "Finished" earlier in the try, so the whole batch is retried next run.
            for (TicketInfo sentTicket : sentTickets) {
                AppLocal.dlItems.updateOrderProgress(sentTicket.getId(), "Started");
            }
            LogToFile.log("severe", null, ex);
        }
    }
    
    // Order Data
    public void doSynchronizeOrderData(int rows, TicketInfo currentTicket) {
        try {
            System.out.println("++++++++++++++++++++++++++ doSynchronizePostgreData()");
            PostgreObject mPostgreObject = new PostgreObject();
            /* Vars prepare */
            List<TicketInfo> sentTickets = new ArrayList<>();
            JSONArray jsonRoot = new JSONArray();
            /* Test connection */
            if (AppLocal.dlItems != null && isNetworkConnected()) {
                // The current ticket goes first in the array and in sentTickets, so the two lists
                // stay in the same order.
                if (currentTicket != null) {
                    AppLocal.dlItems.updateOrderProgress(currentTicket.getId(), "preSending");
                    jsonRoot.put(mPostgreObject.getOrderJson(currentTicket));
                    sentTickets.add(currentTicket);
                }
                /* Extract ids of orders not yet synchronized */
                List idOrders = AppLocal.dlItems.loadPostgreOrderIdsNotSynchronized(rows);
                if (idOrders != null && !idOrders.isEmpty()) {
                    // Marks all loaded ids "preSending" in one call before any ticket is fetched.
                    AppLocal.dlItems.updateOrderProgress(idOrders, "preSending");
                }
                for (Object orderID : idOrders) {
                    String idTicket = (String) orderID;
                    // The ids come back untyped and are cast to String here; a non-String element
                    // would throw a ClassCastException and end the run through the outer catch.
                    TicketInfo mTicketInfo = AppLocal.dlItems.fetchPostgreTicketNotSynchronized(idTicket, true);
                    // A ticket that cannot be fetched is left out of the request, and its progress
                    // is not changed again in this run.
                    if (mTicketInfo == null) {
                        continue;
                    }
                    jsonRoot.put(mPostgreObject.getOrderJson(mTicketInfo));
                    sentTickets.add(mTicketInfo);
                }
                // With nothing collected, no request is made, but the cancelled-order step below
                // still runs.
                if (!sentTickets.isEmpty()) {
                    uploadBulkOrder(jsonRoot, sentTickets);
                }
                // Cancled Order Synchro
                List<TicketInfo> cancledTicket = AppLocal.dlItems.CancledloadOrder();
                for (TicketInfo next : cancledTicket) {
                    canceledOrder(next);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }
    
    // method pour balancer les customers par paquet de 500
    public void uploadClients(JSONArray jsonClients, List<CustomerInfo> customersList) throws IOException, BasicException {
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // Write timeout - for sending data
                .readTimeout(1, TimeUnit.MINUTES)  // Read timeout - for receiving data
                .build();
        
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/Customers/NewCustomersLoop";
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonClients.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        String status = response.body().string();
        System.out.println("+++++++++++++++response.code costumer: " + response.code());
        if (response.code() == 200) {
            // update synchronized
            for (CustomerInfo customer : customersList) {
                AppLocal.dlItems.updateIsSynchronisedClient(customer.getId());
            }
        }
        response.close();
    }
    
    
    
    
    // method pour balancer les adress par paquet de 500
    public void uploadAddress(JSONArray jsonAdresses, List<AddressInfo> adresses) throws IOException, BasicException {
        
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // Write timeout - for sending data
                .readTimeout(1, TimeUnit.MINUTES)  // Read timeout - for receiving data
                .build();
        
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/Address/NewAddressLoop";
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonAdresses.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        String status = response.body().string();
        System.out.println("+++++++++++++++response.code Adress: " + response.code());
        if (response.code() == 200) {
            // update synchronized
            for (AddressInfo address : adresses) {
                AppLocal.dlItems.updateIsSynchronisedAddress(address.getId());
            }
        }
        response.close();
        
    }
    
    
    
    /**
     * Posts loyalty transactions to /transaction_fidelite/NewTransactionsFideliteBulk. On 201,
     * each entry in mList is marked migrated by franchise uuid, id and phone through the lazily
     * created writer. mList should match the content of Transactions, because only mList decides
     * which rows are marked.
     */
    public void uploadTransactions(JSONArray Transactions, List<Transaction_Fidelite> mList) throws IOException, BasicException {
        System.out.println("+++++++++++++++++++++++++++++++uploadTransactions()"+Transactions.toString());
        if (Transactions != null && !Transactions.toString().isEmpty()) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(1, TimeUnit.MINUTES) // Write timeout - for sending data
                    .readTimeout(1, TimeUnit.MINUTES)  // Read timeout - for receiving data
                    .build();
            
            String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/transaction_fidelite/NewTransactionsFideliteBulk";
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    Transactions.toString());
            Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
            Response response = client.newCall(request).execute();
            String status = response.body().string();
            System.out.println("+++++++++++++++++++++++++++++++response.code() uploadTransactions "+response.code());
            // The writer is created only after a response arrives and is kept in the field for
            // later calls.
            if (transaction == null) {
                transaction = new Transaction_FideliteWriter();
            }
            if (response.code() == 201) {
                // update synchronized
                for (Transaction_Fidelite transaction_Fidelite : mList) {
                    transaction.updateMigratedTransaction(transaction_Fidelite.getFranchise_uuid(),
                            transaction_Fidelite.getId(), transaction_Fidelite.getPhone());
                }
            }
            response.close();
        }
    }
    
    
    /**
     * Same flow as uploadTransactions for loyalty customers: it posts to
     * /Customer_fidelite/NewCustomersFideliteBulk and, on 201, calls updateMigratedCustomer for
     * each entry in mList.
     */
    public void uploadCustomer_Fedilite(JSONArray customersJson, List<Costumer_Fidelite> mList) throws IOException, BasicException {
        System.out.println("+++++++++++++++++++++++++++++++uploadCustomer_Fedilite()"+customersJson.toString());
        if (customersJson != null && !customersJson.toString().isEmpty()) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .writeTimeout(1, TimeUnit.MINUTES) // Write timeout - for sending data
                    .readTimeout(1, TimeUnit.MINUTES)  // Read timeout - for receiving data
                    .build();
            
            String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/Customer_fidelite/NewCustomersFideliteBulk";
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    customersJson.toString());
            Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
            Response response = client.newCall(request).execute();
            String status = response.body().string();
            System.out.println("+++++++++++++++++++++++++++++++response.code uploadCustomer_Fedilite()"+response.code());

            // Created on first use and kept in the field, so later calls reuse the same writer.
            if (mCostumer_FideliteWriter == null) {
                mCostumer_FideliteWriter = new Costumer_FideliteWriter();
            }
            if (response.code() == 201) {

                // update synchronized
                for (Costumer_Fidelite costumer : mList) {

                    mCostumer_FideliteWriter.updateMigratedCustomer(costumer.getFranchise_uuid(),
                            costumer.getId(), costumer.getPhone());

                }
            }


            response.close();
        }
    }
    
    /**
     * Sends an existing daily closure again as a PUT to /zjour/updateZjourObject, built with
     * getZJson rather than getZDetailsJson. Only a 200 reply calls setZUpdated; otherwise the
     * closure stays in the to-update list. The body is not read before the response is closed.
     */
    public void updateZjour(GrandTotalPeriode cloture) throws IOException, BasicException {
        PostgreObject mPostgreObject = new PostgreObject();
        JSONObject jsonZjour = mPostgreObject.getZJson(cloture);
        System.out.println("+++++++jsonZjour : " + jsonZjour);
        
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // Write timeout - for sending data
                .readTimeout(1, TimeUnit.MINUTES)  // Read timeout - for receiving data
                .build();
        
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/zjour/updateZjourObject";
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonZjour.toString());
        // PUT rather than POST, because this replaces a closure the server already holds.
        Request request = new Request.Builder().url(resourceUrl).put(requestBody).build();
        Response response = client.newCall(request).execute();
        if (response.code() == 200) {
            // Mark as updated in the local base
            AppLocal.dlItems.setZUpdated(cloture.getId());
            System.out.println("Cloture Journaliere modifié : " + cloture.getId());
        }
        response.close();
    }
    
    /**
     * PUT to /zjour/updateZjourObjectNOP with the JSON from getnbPlatformJson. On 200,
     * setNbPlatformUpdated clears the pending flag for that closure.
     */
    public void updateNbPlatform(GrandTotalPeriode cloture) throws IOException, BasicException {
        PostgreObject mPostgreObject = new PostgreObject();
        JSONObject jsonZjour = mPostgreObject.getnbPlatformJson(cloture);
        System.out.println("+++++++jsonZjour : " + jsonZjour);
        
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // Write timeout - for sending data
                .readTimeout(1, TimeUnit.MINUTES)  // Read timeout - for receiving data
                .build();
        
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/zjour/updateZjourObjectNOP";
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonZjour.toString());
        Request request = new Request.Builder().url(resourceUrl).put(requestBody).build();
        Response response = client.newCall(request).execute();
        if (response.code() == 200) {
            // Mark as updated in the local base
            AppLocal.dlItems.setNbPlatformUpdated(cloture.getId());
            System.out.println(" NUMBER_ORDERS_PLATFORM modifié | Cloture : " + cloture.getId());
        }
        response.close();
    }
    
    
    /**
     * Runs, in order: daily closure updates, platform-count updates, customers, addresses, then
     * the module upload. The closure updates and the module upload share one try, so an exception
     * in updateZjour or updateNbPlatform skips everything after it. uploadClientsToPostgre and
     * uploadAdressToPostgre catch their own errors, so a failure there does not stop the module
     * upload.
     */
    public void bulkDataInsert() {
        JSONArray jsonClients = new JSONArray();
        JSONArray jsonAdresses = new JSONArray();
        JSONArray jsonTransactions = new JSONArray();
        JSONArray jsonCustomer_fidelite = new JSONArray();
        PostgreObject mPostgreObject = null;
        if (isNetworkConnected()) {
            try {
                mPostgreObject = new PostgreObject();
                List<GrandTotalPeriode> cloturesDayDataToUpdate = AppLocal.dlItems.loadGrandTotalPeriodToUpdate("j");
                if (cloturesDayDataToUpdate != null && cloturesDayDataToUpdate.size() > 0) {
                    for (GrandTotalPeriode cloture : cloturesDayDataToUpdate) {
                        updateZjour(cloture);
                    }
                }
                
                List<GrandTotalPeriode> cloturesDayDataToUpdateNbPlatform = AppLocal.dlItems.loadGrandTotalToUpdateNbPlatform("j");
                
                if (cloturesDayDataToUpdateNbPlatform != null && cloturesDayDataToUpdateNbPlatform.size() > 0) {
                    for (GrandTotalPeriode cloture : cloturesDayDataToUpdateNbPlatform) {
                        updateNbPlatform(cloture);
                    }
                }
                
                // Customers
                System.out.println("+++++++++++++ start envoi des clients ************************* : "+new Date() );
                // Customers are sent before addresses.
                uploadClientsToPostgre(mPostgreObject);
                System.out.println("+++++++++++++ end envoi des clients ************************* : "+new Date() );
                
                System.out.println("+++++++++++++ start envoi des Adress ************************* : "+new Date() );
                uploadAdressToPostgre(mPostgreObject);
                System.out.println("+++++++++++++ END envoi des Adress ************************* : "+new Date());
                
                //Modules
                JSONObject jsonModule = mPostgreObject.getModuleJson();
                uploadModuleToPostgre(jsonModule);
                
            } catch (Exception ex) {
                LogToFile.log("severe", null, ex);
            }
        }
    }
    
    //La partie Customers *Loop*
    public void uploadClientsToPostgre(PostgreObject mPostgreObject) {
        try{
            JSONArray jsonClients = new JSONArray();
            int batchSize = 500;
            List<CustomerInfo> customers = mCustomerService.fetchNotSynchronizedCostumors();
            // Sends the list in slices of batchSize. For example, 1,203 customers give the slices
            // [0,500), [500,1000) and [1000,1203), so three requests of 500, 500 and 203. subList
            // returns views over the fetched list, not copies. The catch sits outside the loop, so
            // a failing batch stops the later ones; a null list throws at size() and is logged.
            for (int i = 0; i < customers.size(); i += batchSize) {
                List<CustomerInfo> batch = customers.subList(i, Math.min(i + batchSize, customers.size()));
                System.out.println("++++++++++ customers size : " + batch.size());
                jsonClients = mPostgreObject.getJsonClients(batch);
                uploadClients(jsonClients, batch); // Call method to upload
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }
    
    //La partie Adress *Loop*
    public void uploadAdressToPostgre(PostgreObject mPostgreObject) {
        try {
            JSONArray jsonAdresses = new JSONArray();
            int batchSize = 500;
            List<AddressInfo> adresses = addressInfoDao.fetchNotSynchronizedAdress();
            for (int i = 0; i < adresses.size(); i += batchSize) {
                List<AddressInfo> batch = adresses.subList(i, Math.min(i + batchSize, adresses.size()));
                System.out.println("++++++++++ address size : " + batch.size());
                jsonAdresses = mPostgreObject.getJsonAdress(batch);
                uploadAddress(jsonAdresses, batch); // Call method to upload
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }
    
    
    /**
     * Posts the module JSON to /Modules/NewModule. Nothing is recorded locally: a 200 reply is
     * only printed, and any other code is ignored, so the full payload is sent again on every
     * bulkDataInsert run.
     */
    public void uploadModuleToPostgre(JSONObject jsonModules) throws IOException, BasicException {
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(1, TimeUnit.MINUTES) // Write timeout - for sending data
                .readTimeout(1, TimeUnit.MINUTES)  // Read timeout - for receiving data
                .build();
        
        String resourceUrl = URL_ADDING_DATA_POSTGRE_API + "/Modules/NewModule";
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonModules.toString());
        Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();
        Response response = client.newCall(request).execute();
        String status = response.body().string();
        System.out.println("+++++++++++++++response.code Modules: " + response.code());
        if (response.code() == 200) {
            System.out.println("Upload Of Modules is dones ");
        }
        response.close();
        
    }
    
    
}
