package com.telvozo.service;

import com.dorreria.notifications.OnLineOrderDialogue;
import com.telvozo.basic.BasicStorage;
import com.telvozo.beans.OrderOnLine;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Orders of the shop's own online-ordering site (server online.order.hostname, shop id.online.server): new orders are
 * polled every 30 seconds into AppVarUtils.QUEUED_ONLINE_ORDERS and "orders" is fired with {show pop-up, count}.
 */
public class OrderOnLineService {

    private static OrderOnLineService instance;

    private final String idServer;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    public OrderOnLineService(String idServer) {
        // A null idServer falls back to AppLocal.ID_ONLINE_SERVER.
        this.idServer = idServer != null ? idServer : AppLocal.ID_ONLINE_SERVER;
    }

    /**
     * Only the first caller's idServer is used; ids passed later are ignored. Polling starts at
     * once and runs 30 s after each pass ends, on a daemon thread that does not keep the JVM
     * alive.
     */
    public static synchronized OrderOnLineService getInstance(String idServer) {
        if (instance == null) {
            instance = new OrderOnLineService(idServer);
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "OrderOnLineService");
                t.setDaemon(true);
                return t;
            }).scheduleWithFixedDelay(instance::checkNewOrders, 0, 30, TimeUnit.SECONDS);
        }
        return instance;
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    private String baseUrl() {
        // A null host falls back to the default site.
        String host = AppLocal.ONLINE_ORDER_HOST_NAME != null ? AppLocal.ONLINE_ORDER_HOST_NAME : "https://online-orders.example";
        return host + "/api/restos/" + idServer + "/orders";
    }

    private JSONArray get(String url) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A refused answer or empty body gives an empty array, so a failed poll looks like a
            // day with no orders.
            return response.isSuccessful() && response.body() != null ? new JSONArray(response.body().string()) : new JSONArray();
        }
    }

    /** Loads the orders of a day that are not yet in the register into the queue of online orders. */
    public void updateUnsynchronizedOrders(Date date) {
        try {
            JSONArray orders = get(baseUrl() + "?synchronized=false&date=" + day.format(date));
            if (AppVarUtils.QUEUED_ONLINE_ORDERS == null) {
                AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
            }
            for (int i = 0; i < orders.length(); i++) {
                OrderOnLine order = toOrder(orders.getJSONObject(i));
                // Keyed by the id as text, so an order polled again replaces its entry instead of
                // adding one. An order without "id" gets the key "0".
                AppVarUtils.QUEUED_ONLINE_ORDERS.put(String.valueOf(order.getId()), order);
                // Runs for every order this poll returns, including ones already queued by earlier
                // polls.
                if (AppLocal.AUTO_ACCEPT_ONLINE_ORDER) {
                    acceptOrder(order);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    private OrderOnLine toOrder(JSONObject json) {
        OrderOnLine order = new OrderOnLine();
        order.setId(json.optInt("id"));
        order.setType(json.optString("type"));
        order.setClient(json.optJSONObject("client"));
        order.setClientName(json.optString("client_name"));
        order.setClientTel(json.optString("client_tel"));
        order.setAdresse(json.optString("address"));
        order.setTotal(json.optDouble("total", 0));
        order.setTypePayment(json.optString("type_payment"));
        // Missing dates default to the time of parsing.
        order.setDateCmd(new Date(json.optLong("date_cmd", System.currentTimeMillis())));
        order.setDateDelevery(new Date(json.optLong("date_delivery", System.currentTimeMillis())));
        order.setJsonOrder(json);
        return order;
    }

    /**
     * Synchronized so the poller and getNumberOrders don't interleave their before/after counts.
     * Only new keys raise the size: before 3, after 5 adds 2 to the count and fires {true, 5}.
     */
    private synchronized void checkNewOrders() {
        int before = AppVarUtils.QUEUED_ONLINE_ORDERS != null ? AppVarUtils.QUEUED_ONLINE_ORDERS.size() : 0;
        updateUnsynchronizedOrders(new Date());
        int after = AppVarUtils.QUEUED_ONLINE_ORDERS != null ? AppVarUtils.QUEUED_ONLINE_ORDERS.size() : 0;
        if (after > before) {
            AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT += after - before;
            support.firePropertyChange("orders", null, new Object[]{true, after});
        }
    }

    public int getNumberOrders() {
        // Asks the server on the caller's thread before counting.
        checkNewOrders();
        return AppVarUtils.QUEUED_ONLINE_ORDERS != null ? AppVarUtils.QUEUED_ONLINE_ORDERS.size() : 0;
    }

    /** Opens the list of the online orders. */
    public void goToPanelOrders() {
        try {
            OnLineOrderDialogue.showMessage(null, (JRootApp) BasicStorage.getObject("APP_ROOT_INSTANCE"));
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** Links the online order to the order saved in the register. */
    public void setIdOrderLocal(int idOnlineOrder, String idLocal) {
        // The order leaves the queue whatever the server answered.
        put("/" + idOnlineOrder + "/local", new JSONObject().put("id_local", idLocal));
        if (AppVarUtils.QUEUED_ONLINE_ORDERS != null) {
            AppVarUtils.QUEUED_ONLINE_ORDERS.remove(String.valueOf(idOnlineOrder));
        }
    }

    /** Stores the online order as a ticket of the register (TicketService.acceptOnLineOrder), the site being told. */
    public void acceptOrder(OrderOnLine order) {
        try {
            TicketService.getInstance().acceptOnLineOrder(TicketInfoBuilder.create(null).objectOrder(order.getJsonOrder()).buildOrderOnLine().toTicketInfo());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** Status seen by the customer: "pending" (accepted), "paid"... */
    public boolean changeStatusOrder(TicketInfo ticket, String status) {
        return changeStatusOrder(ticket.getId_online_order(), status);
    }

    /** Status seen by the customer: "pending" (accepted), "paid", "cancelled"... */
    public boolean changeStatusOrder(int idOnlineOrder, String status) {
        return put("/" + idOnlineOrder + "/status", new JSONObject().put("status", status));
    }

    /**
     * False on a refused answer or a network error; only the error is logged.
     */
    private boolean put(String path, JSONObject json) {
        Request request = new Request.Builder().url(baseUrl() + path)
                .put(RequestBody.create(json.toString(), MediaType.parse("application/json; charset=utf-8"))).build();
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return false;
        }
    }
}
