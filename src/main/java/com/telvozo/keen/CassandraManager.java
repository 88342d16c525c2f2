package com.telvozo.keen;

import com.telvozo.keen.pojo.Costumer_Fidelite;
import com.telvozo.keen.pojo.Transaction_Fidelite;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the former online statistics and loyalty store (stats.online): paid orders are sent to it, the shop's
 * user id is read from it, and its loyalty rows are read once to be migrated.
 */
public class CassandraManager {

    /**
     * Taken from stats.store.url once, at class load; an unset or empty value falls back to the
     * built-in address.
     */
    private static final String URL_STATS = org.apache.commons.lang3.StringUtils.defaultIfEmpty(
            com.telvozo.pos.forms.AppConfig.getInstance().getProperty("stats.store.url"), "https://stats.pos-sync.example/api/v1/");
    private static CassandraManager instance;

    /**
     * Only the connect timeout is set; reads and writes keep OkHttp's defaults.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
    /**
     * Volatile because it is set and cleared from different threads; updatePaymentdOrder clears it
     * whatever the outcome.
     */
    private volatile boolean synchronizing;

    /**
     * Lazily created; synchronized so only one instance is ever made.
     */
    public static synchronized CassandraManager getInstance() {
        if (instance == null) {
            instance = new CassandraManager();
        }
        return instance;
    }

    /**
     * Returns the body only for a 2xx reply that has one, otherwise null; network errors throw.
     * The response is always closed.
     */
    private String call(Request request) throws Exception {
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        }
    }

    private Request.Builder url(String path) {
        return new Request.Builder().url(URL_STATS + path);
    }

    private RequestBody json(JSONObject json) {
        return RequestBody.create(json.toString(), MediaType.parse("application/json; charset=utf-8"));
    }

    /** The shop's user id on the statistics store, or null. */
    public String readUserInfoInflux() {
        try {
            // FRANCHISE_ID is the path segment; a failed call or an answer without "id" gives
            // null.
            String answer = call(url("users/" + AppLocal.FRANCHISE_ID).build());
            return answer != null ? new JSONObject(answer).optString("id", null) : null;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    /** An order is being sent: the statistics are refreshed after it. */
    public void setSynchronizing() {
        synchronizing = true;
    }

    public void updatePaymentdOrder(TicketInfo ticket, boolean paid) {
        // The reply is not checked: a non-2xx answer passes silently, an exception is only logged.
        try {
            call(url("orders/" + ticket.getId()).put(json(new JSONObject().put("paid", paid)
                    .put("total", ticket.getTotal()).put("franchise", AppLocal.FRANCHISE_ID))).build());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        } finally {
            synchronizing = false;
        }
    }

    /**
     * Any failure (non-2xx, network, malformed JSON) yields an empty array, so callers cannot tell
     * an error from a shop with no rows.
     */
    private JSONArray rows(String kind, long siret) {
        try {
            String answer = call(url(kind + "/siret/" + siret).build());
            return answer != null ? new JSONArray(answer) : new JSONArray();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return new JSONArray();
        }
    }

    public List<Costumer_Fidelite> findCustomers(long siret) {
        List<Costumer_Fidelite> list = new ArrayList<>();
        JSONArray rows = rows("Costumer_Fidelite", siret);
        for (int i = 0; i < rows.length(); i++) {
            // optString turns a missing field into an empty string, never null.
            JSONObject o = rows.getJSONObject(i);
            list.add(new Costumer_Fidelite(o.optString("franchise_uuid"), o.optString("id"), o.optString("phone")));
        }
        return list;
    }

    public List<Transaction_Fidelite> findTransactions(long siret) {
        List<Transaction_Fidelite> list = new ArrayList<>();
        JSONArray rows = rows("Transaction_Fidelite", siret);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.getJSONObject(i);
            list.add(new Transaction_Fidelite(o.optString("franchise_uuid"), o.optString("id"), o.optString("phone")));
        }
        return list;
    }

    /**
     * kind is the table path segment; a failure is only logged, so the row stays unmarked.
     */
    public void markMigrated(String kind, String franchiseUuid, String id, String phone) {
        try {
            call(url(kind + "/" + franchiseUuid + "/" + id + "/migrated").put(json(new JSONObject().put("phone", phone))).build());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
