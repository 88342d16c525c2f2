package com.telvozo.service;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;
import java.util.concurrent.TimeUnit;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Sends text messages to customers through the SMS gateway (keys sms.api.key / sms.api.secret). */
public class SmsService {

    private final String URL_SMS = org.apache.commons.lang3.StringUtils.defaultIfEmpty(com.telvozo.pos.forms.AppConfig.getInstance().getProperty("sms.url"), "https://rest.sms-gateway.example") + "/sms/json";
    private static SmsService instance;

    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();

    public static SmsService getInstance() {
        if (instance == null) {
            instance = new SmsService();
        }
        return instance;
    }

    public void sendMessage(String phone, String message) {
        // Keeps digits only: "01 23 45 67 89" becomes "0123456789".
        String to = phone.replaceAll("[^0-9]", "");
        // A leading 0 is swapped for the country prefix (default "33"), so "0123456789" becomes
        // "33123456789". "+33…" already lacks the 0 and is kept as is.
        if (to.startsWith("0")) {
            to = (AppLocal.SMS_PREFIX != null ? AppLocal.SMS_PREFIX : "33") + to.substring(1);
        }
        FormBody body = new FormBody.Builder().add("to", to).add("from", "Dorreria").add("text", message).build();
        Request request = new Request.Builder().url(URL_SMS)
                .header("Authorization", Credentials.basic(String.valueOf(AppLocal.SMS_API_KEY), String.valueOf(AppLocal.SMS_API_SECRET)))
                .post(body).build();
        try (Response response = client.newCall(request).execute()) {
            // A refused message is only logged; the caller is not told.
            if (!response.isSuccessful()) {
                LogToFile.log("severe", "SMS non envoyé : " + response.code(), null);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
