/*
 * Stand-in for the maker's back-office servers, which can't be had here: the statistics server (setting stats.url,
 * PostgreService), the loyalty server (loyalty.url, LoyaltyService), the kiosk back office (backoffice.url,
 * SettingService, PromoCodeService, ClientService) and the SMS gateway (sms.url, SmsService). A small HTTP server on
 * 127.0.0.1 over a folder; give each setting its own prefix, e.g. stats.url=http://127.0.0.1:<port>/stats,
 * loyalty.url=http://127.0.0.1:<port>/loyalty/, backoffice.url=http://127.0.0.1:<port>/backoffice,
 * sms.url=http://127.0.0.1:<port>/sms, and network.probe=127.0.0.1:<port>.
 *   POST/PUT <path>  the body is kept as <folder><path>/<n>.json (or .txt for a form); answers 201 Created to a POST
 *                    (200 to the four whose callers wait for 200: checkOrder, NewCustomersLoop, NewAddressLoop,
 *                    NewModule), 200 to a PUT.
 *   POST .../<id>/transactions  {"phone", "used_points", "earned_points"}: also the customer's kitty
 *                    <folder>.../<id>/customers/<phone>.json {"cagnote": n} goes down by the points used, up by those earned.
 *   GET <path>       <folder><path>.json (a customer's kitty, the kiosk settings findonecaisse/<siret>, the promo
 *                    codes promocodes/<siret>); 404 when there is none.
 * Run: java backoffice.BackOfficeStandIn <port> <folder>
 */
package backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import org.json.JSONObject;

public class BackOfficeStandIn {

    private static final Set<String> ANSWER_200 = Set.of("checkOrder", "NewCustomersLoop", "NewAddressLoop", "NewModule");

    private final File folder;
    private final HttpServer server;

    public BackOfficeStandIn(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public BackOfficeStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replace("..", "");
        File target = new File(folder, path);
        byte[] answer = new byte[0];
        int code;
        if ("GET".equals(ex.getRequestMethod())) {
            File file = new File(folder, path + ".json");
            code = file.isFile() ? 200 : 404;
            answer = code == 200 ? Files.readAllBytes(file.toPath()) : answer;
        } else {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            target.mkdirs();
            File[] kept = target.listFiles();
            Files.write(new File(target, (kept.length + 1) + (type.contains("json") ? ".json" : ".txt")).toPath(), body);
            if (path.endsWith("/transactions")) {
                addPoints(new File(target.getParentFile(), "customers"), new JSONObject(new String(body, StandardCharsets.UTF_8)));
            }
            code = "PUT".equals(ex.getRequestMethod()) || ANSWER_200.contains(target.getName()) ? 200 : 201;
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The loyalty server's work: the kitty loses the points used and gains those earned with the order. */
    private void addPoints(File customers, JSONObject transaction) throws IOException {
        File file = new File(customers, transaction.getString("phone") + ".json");
        JSONObject customer = file.isFile() ? new JSONObject(Files.readString(file.toPath())) : new JSONObject();
        customer.put("cagnote", customer.optDouble("cagnote", 0) - transaction.optDouble("used_points", 0)
                + transaction.optDouble("earned_points", 0));
        customers.mkdirs();
        Files.writeString(file.toPath(), customer.toString());
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 1 ? args[1] : "backoffice");
        BackOfficeStandIn standIn = new BackOfficeStandIn(Integer.parseInt(args[0]), folder).start();
        System.out.println("Back office stand-in on 127.0.0.1:" + standIn.getPort() + ", folder " + folder.getAbsolutePath());
    }
}
