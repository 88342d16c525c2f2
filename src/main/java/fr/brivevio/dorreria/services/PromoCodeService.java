package fr.brivevio.dorreria.services;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/** Promo codes of the restaurant, from the back office: downloaded at start, reported when used. */
public class PromoCodeService {

    private static PromoCodeService m_instance;
    /**
     * backoffice.url from the config, or the default when it is empty. Codes are fetched from
     * <base>/api/promocodes/<siret> and reported to <base>/api/promocodes/used.
     */
    private final String URL_PROMO_CODE = org.apache.commons.lang3.StringUtils.defaultIfEmpty(com.telvozo.pos.forms.AppConfig.getInstance().getProperty("backoffice.url"), "https://api-backoffice.kiosk.example") + "/api/promocodes/";
    private final OkHttpClient client = new OkHttpClient();

    private PromoCodeService() {
    }

    public static PromoCodeService getInstance() {
        if (m_instance == null) {
            m_instance = new PromoCodeService();
        }
        return m_instance;
    }

    private String getSiret() throws Exception {
        // Null while dlSales or its brand is not loaded. Without a brand no siret is known.
        MarqueNFC marqueNF = AppLocal.dlSales != null ? AppLocal.dlSales.getMarqueNF() : null;
        return marqueNF != null ? marqueNF.getSiret() : null;
    }

    /** Keeps the codes of the restaurant in dorreria-properties/promocodes.json. */
    public void downloadPromoCode() {
        try {
            String siret = getSiret();
            // Without a siret nothing is requested, and the saved file keeps its former content.
            if (siret == null || siret.isEmpty()) {
                return;
            }
            Request request = new Request.Builder().url(URL_PROMO_CODE + siret).get().build();
            try (Response response = client.newCall(request).execute()) {
                // Only a 200 replaces the file. Any other status leaves the last saved codes in
                // use. FileUtils creates the folder when it is missing.
                if (response.code() == 200) {
                    File file = new File(new File(System.getProperty("user.home"), "dorreria-properties"), "promocodes.json");
                    FileUtils.writeStringToFile(file, response.body().string(), StandardCharsets.UTF_8);
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void sendUsedPromocode(String promo_code, String type, String customerPhone) {
        try {
            // The siret is added without the null check made in downloadPromoCode.
            JSONObject json = new JSONObject().put("promo_code", promo_code).put("type", type)
                    .put("customer_phone", customerPhone).put("siret", getSiret());
            Request request = new Request.Builder().url(URL_PROMO_CODE + "used")
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())).build();
            // The answer is closed unread. A failed report is only logged and never retried.
            client.newCall(request).execute().close();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
