package com.telvozo.service;

import com.telvozo.pos.forms.AppLocal;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * Notifications to the customers' display/app server: preparation time and paid orders. Listeners receive
 * {id of the shared order} when the server reports an order cancelled by the customer.
 */
public class NotificationClientService {

    private static NotificationClientService instance;

    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();

    public static NotificationClientService getInstance() {
        if (instance == null) {
            instance = new NotificationClientService();
        }
        return instance;
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    private void post(String path, JSONObject json) throws IOException {
        // The franchise id is put into the caller's JSON object itself before it is sent.
        Request request = new Request.Builder().url(PlatformOrdersService.urlOrdersHub() + "notifications/" + path)
                .post(RequestBody.create(json.put("franchise", AppLocal.FRANCHISE_ID).toString(),
                        MediaType.parse("application/json; charset=utf-8"))).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx answer becomes an IOException, so callers handle a refusal like a
                // network failure.
                throw new IOException("Notification refusée : " + response.code());
            }
        }
    }

    /** Preparation time of the last order, in seconds. */
    public void sendNotification(int seconds) throws IOException {
        // The failure is logged here, so an IOException never reaches the caller despite the
        // throws clause.
        try {
            post("preparation", new JSONObject().put("seconds", seconds));
        } catch (IOException ex) { // the order goes on to be shared without its notification
            com.telvozo.pos.util.LogToFile.log("severe", "Notification impossible : " + ex.getMessage(), ex);
        }
    }

    /**
     * Unlike sendNotification, a refusal or network failure is thrown to the caller.
     */
    public void sendPaidOrderNotification(int idOrder) throws IOException {
        post("paid", new JSONObject().put("id_order", idOrder));
    }
}
