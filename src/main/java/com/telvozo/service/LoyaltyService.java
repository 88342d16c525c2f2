package com.telvozo.service;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.util.LogToFile;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

/** The customers' loyalty kitty kept by the loyalty web service of the franchise (customer.loyalty.id). */
public class LoyaltyService {

    /**
     * Read once, when the instance is created. An empty or missing loyalty.url falls back to the
     * default. The id and phone are appended directly, so the setting must end with "/".
     */
    private final String URL_LOYALTY = org.apache.commons.lang3.StringUtils.defaultIfEmpty(com.telvozo.pos.forms.AppConfig.getInstance().getProperty("loyalty.url"), "https://api.loyalty-hub.example/api/loyalty/");
    private static LoyaltyService instance;

    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();

    public static LoyaltyService getInstance() {
        if (instance == null) {
            instance = new LoyaltyService();
        }
        return instance;
    }

    /**
     * Uses the register's configured loyalty id, AppLocal.CUSTOMER_LOYALTY_ID.
     */
    public CustomerLoyalty getCagnoteByLoyaltyUser(String phone) {
        return getCagnoteByLoyaltyUser(phone, AppLocal.CUSTOMER_LOYALTY_ID);
    }

    /** The customer's kitty, or null when the customer is unknown or the service cannot be reached. */
    public CustomerLoyalty getCagnoteByLoyaltyUser(String phone, String loyaltyId) {
        Request request = new Request.Builder().url(URL_LOYALTY + loyaltyId + "/customers/" + phone).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            JSONObject json = new JSONObject(response.body().string());
            // A missing "cagnote" counts as 0, and a missing "actif" counts as active.
            return new CustomerLoyalty(phone, json.optDouble("cagnote", 0), json.optBoolean("actif", true));
        } catch (Exception ex) {
            // Any failure, including a body that is not JSON, is logged and gives null, the same
            // as an unknown customer.
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    /** Records the points used and earned with an order. */
    public void saveLoyaltyTransaction(CustomerLoyalty customer, String loyaltyId, double total) {
        JSONObject json = new JSONObject().put("phone", customer.getPhone()).put("used_points", customer.getUsed_points())
                .put("earned_points", customer.getEarned_points()).put("total", total);
        Request request = new Request.Builder().url(URL_LOYALTY + loyaltyId + "/transactions")
                .post(RequestBody.create(json.toString(), MediaType.parse("application/json; charset=utf-8"))).build();
        try (Response response = client.newCall(request).execute()) {
            // A refused transaction is only logged. The caller is not told and nothing is sent
            // again.
            if (!response.isSuccessful()) {
                LogToFile.log("severe", "Transaction fidélité refusée : " + response.code(), null);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
