package com.dorreria.qoodos;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

/** Qoodos module (module.qoodos): sends every hour the day's turnover of the shop to the Qoodos service. */
public class Qoodos {

    private static final String URL_QOODOS = "https://api.qoodos.example/api/turnover";

    /**
     * Returns at once. Each call starts a new thread named "Qoodos", so failures are only logged
     * and never reach the caller.
     */
    public static void sendAmount(DataLogicSystem dlSystem, DataLogicSales dlSales) {
        new Thread(() -> {
            try {
                // The siret is empty when there is no marque. date is epoch milliseconds at the
                // time of sending, not the day being reported.
                JSONObject json = new JSONObject().put("franchise", AppLocal.FRANCHISE_ID)
                        .put("siret", dlSales.getMarqueNF() != null ? dlSales.getMarqueNF().getSiret() : "")
                        .put("amount", dlSales.getCA()).put("date", System.currentTimeMillis());
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
                // A non-empty qoodos.url setting replaces the built-in URL. Null or empty falls
                // back to URL_QOODOS.
                Request request = new Request.Builder().url(org.apache.commons.lang3.StringUtils.defaultIfEmpty(
                        com.telvozo.pos.forms.AppConfig.getInstance().getProperty("qoodos.url"), URL_QOODOS))
                        .post(RequestBody.create(json.toString(), MediaType.parse("application/json; charset=utf-8"))).build();
                // Try-with-resources closes the response. A non-2xx status is logged with its
                // code, and the body is not read.
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        LogToFile.log("severe", "Qoodos : " + response.code(), null);
                    }
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }, "Qoodos").start();
    }
}
