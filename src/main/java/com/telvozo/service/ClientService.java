package com.telvozo.service;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.LogToFile;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

/** Sends the shop's identity (brand, SIRET, e-mail) to the back office after an upgrade of the program. */
public class ClientService {

    /**
     * When backoffice.url is missing or empty, the default host is used. The SIRET is added after
     * the trailing slash.
     */
    private final String URL_CLIENT = org.apache.commons.lang3.StringUtils.defaultIfEmpty(com.telvozo.pos.forms.AppConfig.getInstance().getProperty("backoffice.url"), "https://api-backoffice.kiosk.example") + "/api/restos/updateclient/";

    public void synchronizeClientInfos(MarqueNFC marque) {
        JSONObject json = new JSONObject().put("siret", marque.getSiret()).put("email", marque.getEmail())
                .put("franchise", AppLocal.FRANCHISE_ID);
        // Only the connect timeout is set; reads use OkHttp's default timeout.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(URL_CLIENT + marque.getSiret())
                .put(RequestBody.create(json.toString(), MediaType.parse("application/json; charset=utf-8"))).build();
        // try-with-resources closes the response so its connection is released.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A refused update is only logged and is not retried.
                LogToFile.log("severe", "Synchronisation client refusée : " + response.code(), null);
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
