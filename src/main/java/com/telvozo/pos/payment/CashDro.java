package com.telvozo.pos.payment;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.util.LogToFile;

import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * Client of the CashDro automatic cash machine web service (Cashdro3WS on the machine's address). Amounts are sent
 * in cents; each answer is a JSON object with {@code code} (1 = done, -2 = busy) and {@code data}.
 */
public class CashDro {

    private static CashDro instance;

    public int test;

    private final String user;
    private final String password;
    private final String host;
    private final OkHttpClient client;

    private CashDro(String user, String password, String host) {
        this.user = user;
        this.password = password;
        this.host = host;
        this.client = buildClient();
    }

    /**
     * Only the first call's user, password and host are kept; later calls return that instance and
     * ignore their arguments.
     */
    public static CashDro getInstance(String user, String password, String host) {
        if (instance == null) {
            instance = new CashDro(user, password, host);
        }
        return instance;
    }

    /** The machine uses a self-signed certificate on the local network. */
    private static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS);
        try {
            X509TrustManager trustAll = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) { }
                public void checkServerTrusted(X509Certificate[] chain, String authType) { }
                public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
            };
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{trustAll}, null);
            builder.sslSocketFactory(ssl.getSocketFactory(), trustAll).hostnameVerifier((h, s) -> true);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return builder.build();
    }

    private JSONObject call(String operation, String... params) {
        // setting cashdro.url (e.g. http://127.0.0.1:8097) points at another machine than https://<host>
        String base = AppConfig.getInstance().getProperty("cashdro.url");
        HttpUrl.Builder url = (base == null || base.isEmpty() ? new HttpUrl.Builder().scheme("https").host(host)
                : HttpUrl.get(base).newBuilder()).addPathSegments("Cashdro3WS/index.php")
                .addQueryParameter("operation", operation)
                .addQueryParameter("name", user)
                .addQueryParameter("password", password);
        // Params come as name/value pairs; an odd trailing name without a value is dropped.
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1]);
        }
        try (Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception ex) {
            LogToFile.log("severe", "CashDro " + operation + " : " + ex.getMessage(), ex);
            // Any network, HTTP or JSON failure is turned into code -1, so callers only have to
            // test the code.
            return new JSONObject().put("code", -1).put("data", "");
        }
    }

    /** 1 when the machine answers with the given account. */
    public int doTest() {
        return call("doTest").optInt("code", -1);
    }

    private JSONObject startOperation(String type, String userName, double amount) {
        // Cents are rounded, not truncated: 12.34 * 100 is 1233.999… and gives 1234, where a cast
        // to long would give 1233.
        JSONObject params = new JSONObject().put("amount", String.valueOf(Math.round(amount * 100)));
        JSONObject result = call("startOperation", "type", type, "posid", userName, "posuser", userName,
                "parameters", params.toString());
        // The new operation id comes back in data, and it is acknowledged only when the start
        // succeeded (code 1).
        if (result.optInt("code") == 1) {
            call("acknowledgeOperationId", "operationId", result.optString("data"));
        }
        return result;
    }

    /** Cash sale: the customer inserts money, the machine gives change. */
    public JSONObject doSale(String userName, double amount) {
        return startOperation("4", userName, amount);
    }

    /** Cash payment out of the machine. */
    public JSONObject doPayment(String userName, double amount) {
        return startOperation("3", userName, amount);
    }

    /** The operation's state ("F" when finished) and its totals in cents, or null. */
    public JSONObject checkOperationStatus(String operationId) {
        JSONObject result = call("askOperation", "operationId", operationId);
        if (result.optInt("code") != 1) {
            return null;
        }
        Object data = result.opt("data");
        // data may arrive as a JSON object or as a string holding JSON, and both are accepted.
        JSONObject json = data instanceof JSONObject ? (JSONObject) data : new JSONObject(String.valueOf(data));
        // The state may be wrapped in an "operation" object, which is unwrapped when present.
        return json.has("operation") ? json.getJSONObject("operation") : json;
    }

    public void doEndFinish(String operationId) {
        // Type 1 ends the operation normally, type 2 (doEndCancel) cancels it.
        call("finishOperation", "operationId", operationId, "type", "1");
    }

    public void doEndCancel(String operationId) {
        call("finishOperation", "operationId", operationId, "type", "2");
    }

    public void setOperationImported(String operationId) {
        call("setOperationImported", "operationId", operationId);
    }
}
