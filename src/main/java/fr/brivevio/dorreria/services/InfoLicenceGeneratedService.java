package fr.brivevio.dorreria.services;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.dorreria.dao.config.DaoConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONObject;

/**
 * Client of the licence server (base URL: setting licence.server.url).
 * POST {url}/licence/activate {"key","siret","machine"} answers
 * {"ok":true,"mode_display","model_caisse","ip_master","licence_id"} or {"ok":false,"message"}.
 * POST {url}/licence/user {"key","siret","machine","licence_id"} records the machine using the key.
 */
public class InfoLicenceGeneratedService {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static InfoLicenceGeneratedService m_instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();

    private InfoLicenceGeneratedService() {
    }

    public static InfoLicenceGeneratedService getInstance() {
        if (m_instance == null) {
            m_instance = new InfoLicenceGeneratedService();
        }
        return m_instance;
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        String url = AppConfig.getInstance().getProperty("licence.server.url");
        if (url == null || url.trim().isEmpty()) {
            throw new IllegalStateException("licence.server.url absent");
        }
        Request request = new Request.Builder().url(url.replaceAll("/+$", "") + path)
                .post(RequestBody.create(JSON, body.toString())).build();
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    private JSONObject machine(String key, String siret) {
        return new JSONObject().put("key", key).put("siret", siret)
                .put("machine", AppConfig.getInstance().getProperty("machine.hostname"));
    }

    /** {Boolean ok, String message, String mode.display, String model.caisse, String ip.master, Long licence id} */
    public Object[] getInfoLisence(String key, String siret) {
        try {
            JSONObject answer = post("/licence/activate", machine(key, siret));
            if (answer.optBoolean("ok", false)) {
                return new Object[]{true, null, answer.getString("mode_display"),
                    answer.optString("model_caisse", ""), answer.optString("ip_master", ""), answer.getLong("licence_id")};
            }
            return new Object[]{false, answer.optString("message", "Licence refusée par le serveur de licences."), null, null, null, null};
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return new Object[]{false, "Le serveur de licences est injoignable. Vérifiez la connexion internet et réessayez.", null, null, null, null};
        }
    }

    public void updateUserKeenIo(String key, String siret) {
        try {
            post("/licence/user", machine(key, siret).put("licence_id", AppLocal.getLicenceId()));
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** Forgets the local activation: the licence screen comes back at the next start. */
    public void resetLicence() {
        try (Session session = DaoConfig.buildSessionFactory().openSession()) {
            Transaction tx = session.beginTransaction();
            session.createQuery("delete from SecurityCheck").executeUpdate();
            tx.commit();
            AppLocal.licenActived = false;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
