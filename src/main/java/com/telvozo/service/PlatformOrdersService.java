package com.telvozo.service;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Orders of a delivery platform: asks the orders server every 30 seconds for the shop's active orders and fires
 * the platform's event with {new order or null, number of active orders} when a new one arrives (accepted at once when
 * the platform's auto-accept setting is on).
 */
public abstract class PlatformOrdersService {

    /** Base address of the orders server (setting orders.hub.url), also used for the notifications. */
    static String urlOrdersHub() {
        // Read at each call, so a changed setting applies without a restart. Paths are appended
        // directly, so the value must end with "/".
        return org.apache.commons.lang3.StringUtils.defaultIfEmpty(AppConfig.getInstance().getProperty("orders.hub.url"),
                "https://api.orders-hub.example/api/");
    }

    private final String platform;
    private final String event;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
    /**
     * Ids already fired or accepted. They are kept in memory only, so after a restart every active
     * order counts as new again.
     */
    private final Set<String> knownOrders = new HashSet<>();
    private int numberOrdersActive;

    protected PlatformOrdersService(String platform, String event) {
        this.platform = platform;
        this.event = event;
        // The thread is named after the subclass. The first check runs 30 s after construction,
        // then 30 s after each pass ends.
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, getClass().getSimpleName());
            t.setDaemon(true);
            return t;
        });
        scheduler.scheduleWithFixedDelay(this::checkOrders, 30, 30, TimeUnit.SECONDS);
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    public int getNumberOrdersActive() {
        // Each call asks the server again.
        numberOrdersActive = getActiveOrders().length();
        return numberOrdersActive;
    }

    /** The shop's active orders on the orders server (none when it can't be reached). */
    public JSONArray getActiveOrders() {
        try {
            return loadActiveOrders();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            // When the server can't be reached, the count reads 0.
            return new JSONArray();
        }
    }

    /** Setting auto.accept.<platform>.order: a new order is accepted without a click. */
    protected boolean autoAccept() {
        return false;
    }

    /**
     * Stores the order as a pending ticket and prints it (TicketService), unless a ticket already holds it, then tells
     * the orders server (POST <platform>/orders/<id>/accept) and fires the new count; false when it failed (logged).
     */
    public boolean acceptOrder(JSONObject order) {
        try {
            TicketService tickets = TicketService.getInstance();
            String id = order.optString("id");
            // Checking first keeps a second ticket from being made when the same order is accepted
            // twice. The id is looked up again afterwards because saving doesn't return it.
            if (tickets.getTicketByIdPlatform(id) == null) {
                tickets.saveAndPrintDeliverooDishopTicket(order.put("platform", platform));
            }
            String idLocal = tickets.getTicketByIdPlatform(id);
            if (idLocal != null) {
                // The answer's status is not checked; only an exception makes this method return
                // false.
                client.newCall(new Request.Builder().url(urlOrdersHub() + platform + "/orders/" + id + "/accept")
                        .post(RequestBody.create(new JSONObject().put("franchise", AppLocal.FRANCHISE_ID).put("id_local", idLocal)
                                .toString(), MediaType.parse("application/json; charset=utf-8"))).build()).execute().close();
            }
            // Fires {null, count}, with the count taken from a fresh server call.
            support.firePropertyChange(event, null, new Object[]{null, getNumberOrdersActive()});
            return true;
        } catch (Exception ex) {
            LogToFile.log("severe", getClass().getSimpleName() + " : " + ex.getMessage(), ex);
            return false;
        }
    }

    private JSONArray loadActiveOrders() throws Exception {
        Request request = new Request.Builder().url(urlOrdersHub() + platform + "/orders/active/" + AppLocal.FRANCHISE_ID).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return new JSONArray();
            }
            return new JSONArray(response.body().string());
        }
    }

    private void checkOrders() {
        try {
            JSONArray orders = loadActiveOrders();
            numberOrdersActive = orders.length();
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                // add is false for a known id, so each order fires or is accepted once. Orders
                // without "id" all share the key "", so only the first one is seen.
                if (knownOrders.add(order.optString("id"))) {
                    if (autoAccept()) {
                        if (!acceptOrder(order)) {
                            // Forgetting a failed id lets the next poll try it again.
                            knownOrders.remove(order.optString("id"));
                        }
                    } else {
                        // The order stays known, so it fires only once even if no listener acts on
                        // it.
                        support.firePropertyChange(event, null, new Object[]{order, numberOrdersActive});
                    }
                }
            }
        } catch (Exception ex) {
            // One bad order ends this pass. Catching here keeps the scheduler running, since an
            // uncaught exception would stop later runs.
            LogToFile.log("severe", getClass().getSimpleName() + " : " + ex.getMessage(), ex);
        }
    }
}
