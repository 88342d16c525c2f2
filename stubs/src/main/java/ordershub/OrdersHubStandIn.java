/*
 * Stand-in for the delivery platforms' orders server (setting orders.hub.url = http://127.0.0.1:<port>/api/), which
 * can't be had here. A small HTTP server on 127.0.0.1 that serves the orders placed in a folder and keeps what the
 * register sends back:
 *   GET  /api/<platform>/orders/active/<franchise>  the orders <folder>/<platform>/<franchise>/<n>.json not yet accepted
 *                                                    (PlatformOrdersService; platform: ubereats, otter, rushour,
 *                                                    deliveroo, dishop)
 *   POST /api/<platform>/orders/<id>/accept         {"franchise": f, "id_local": ticket}  written into that order's file
 *   POST /api/notifications/<name>                  any JSON (NotificationClientService), kept as
 *                                                    <folder>/notifications/<name>-<n>.json
 * An order is a JSON file with the keys the register reads: id, display_id, customer{name}, total,
 * items[]{name, quantity, unit_price, tax_rate}; once accepted it also holds "accepted": {franchise, id_local}.
 * Run: java ordershub.OrdersHubStandIn <port> <folder>
 */
package ordershub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersHubStandIn {

    private final File folder;
    private final HttpServer server;

    public OrdersHubStandIn(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
    }

    public OrdersHubStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        OrdersHubStandIn hub = new OrdersHubStandIn(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("Serveur des commandes des plateformes (stand-in) : http://127.0.0.1:" + hub.getPort() + "/api/ -> " + hub.folder);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().substring("/api/".length()).replaceAll("[^A-Za-z0-9_/-]", "_").split("/");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + body);
            if (parts.length == 2 && parts[0].equals("notifications") && ex.getRequestMethod().equals("POST")) {
                File dir = new File(folder, "notifications");
                dir.mkdirs();
                Files.writeString(new File(dir, parts[1] + "-" + (dir.list().length + 1) + ".json").toPath(), new JSONObject(body).toString(2));
                send(ex, 200, "{\"ok\":true}");
            } else if (parts.length == 4 && parts[1].equals("orders") && parts[2].equals("active") && ex.getRequestMethod().equals("GET")) {
                JSONArray active = new JSONArray();
                for (File file : orders(parts[0], parts[3])) {
                    JSONObject order = new JSONObject(Files.readString(file.toPath()));
                    if (!order.has("accepted")) {
                        active.put(order);
                    }
                }
                send(ex, 200, active.toString());
            } else if (parts.length == 4 && parts[1].equals("orders") && parts[3].equals("accept") && ex.getRequestMethod().equals("POST")) {
                JSONObject accepted = new JSONObject(body);
                for (File file : orders(parts[0], accepted.optString("franchise", "null"))) {
                    JSONObject order = new JSONObject(Files.readString(file.toPath()));
                    if (order.optString("id").equals(parts[2])) {
                        Files.writeString(file.toPath(), order.put("accepted", accepted).toString(2));
                        send(ex, 200, "{\"ok\":true}");
                        return;
                    }
                }
                send(ex, 404, "{\"message\":\"commande inconnue\"}");
            } else {
                send(ex, 404, "{\"message\":\"inconnu\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e));
        }
    }

    private File[] orders(String platform, String franchise) {
        File[] files = new File(new File(folder, platform), franchise).listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            return new File[0];
        }
        java.util.Arrays.sort(files);
        return files;
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
