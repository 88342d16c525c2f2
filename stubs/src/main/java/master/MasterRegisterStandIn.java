/*
 * Stand-in for the master register of the shop (setting ip.master, port 9095), which is not part of this program.
 * A small HTTP server that serves, from a folder laid out like a master's user folder, what a slave register
 * (SynchroService, ItemService) pulls from it:
 *   GET  /items/list                  <folder>/carte.json (the master's "Exporter la carte (JSON)")
 *   GET  /items/users                 <folder>/users.json  {"users": [{id, name, password, role, email}]}
 *   GET  /items/downloadProperties    <folder>/dorreria.properties
 *   GET  /items/imagesBorne           {"home": [...], "pub": [...]}: the files of images/photosBorne and images/photosPub
 *   GET  /items/exist<Images>         {"ERROR": "OK"} when <folder>/images/<name> exists, else {"ERROR": "KO"}
 *   GET  /items/download<Images>      that folder as a zip (<name>/...)
 *   POST /items/sendStatusProduct(s)  availability of one product / of a list, kept -> {"error": "OK"}
 *   POST /items/statusProducts        the availabilities kept, as an array
 * Started with a kiosk's folder at the kiosk's address, it also stands in for a kiosk (borne) that the register asks:
 *   POST /items/getTickets            the orders of <folder>/tickets.json (as TicketService.getTicketsJSON writes them)
 *                                     whose date_order lies between date_start and date_end -> {"message":"OK","data":{"tickets":[...]}}
 *   POST /items/getRapport            the figures of those orders, as TicketService.getInfosZ reads them, host_name being
 *                                     machine.hostname of <folder>/dorreria.properties (else the folder's name)
 *   GET  /items/remoteSyncItems       recorded on the output -> {"ERROR": "OK"}
 *   POST /items/sendStatusDailyStockProduct, /items/sendSoldOutToMasterCaisse  {"products":[ids]}: kept sold out -> {"error": "OK"}
 * Run: java master.MasterRegisterStandIn <folder> [port, 9095] [address, 127.0.0.1]
 */
package master;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

public class MasterRegisterStandIn {

    /** Name after exist / download -> folder under images. */
    private static final Map<String, String> IMAGES = new LinkedHashMap<>();

    static {
        String[] names = {"Products", "products", "Categories", "catagories", "Options", "options", "Supplements", "supplements",
            "Ingredients", "ingredients", "Tags", "tags", "PhotoBorne", "photosBorne", "PhotoPub", "photosPub",
            "PhotoDualScreen", "photosDisplay", "Logos", "logos"};
        for (int i = 0; i < names.length; i += 2) {
            IMAGES.put(names[i], names[i + 1]);
        }
    }

    private final File folder;
    private final HttpServer server;
    private final Map<Integer, JSONObject> statuses = new LinkedHashMap<>();

    public MasterRegisterStandIn(File folder, int port, String address) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/items/", this::handle);
    }

    public MasterRegisterStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/items/".length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (name.equals("list") || name.equals("users")) {
                answer(exchange, file(name.equals("list") ? "carte.json" : "users.json"));
            } else if (name.equals("downloadProperties")) {
                answer(exchange, file("dorreria.properties"));
            } else if (name.equals("imagesBorne")) {
                answer(exchange, new JSONObject().put("home", photos("photosBorne")).put("pub", photos("photosPub")).toString()
                        .getBytes(StandardCharsets.UTF_8));
            } else if (name.startsWith("exist") && IMAGES.containsKey(name.substring(5))) {
                boolean exists = new File(folder, "images/" + IMAGES.get(name.substring(5))).isDirectory();
                answer(exchange, new JSONObject().put("ERROR", exists ? "OK" : "KO").toString().getBytes(StandardCharsets.UTF_8));
            } else if (name.startsWith("download") && IMAGES.containsKey(name.substring(8))) {
                answer(exchange, zip(IMAGES.get(name.substring(8))));
            } else if (name.startsWith("sendStatusProduct") || name.equals("sendStatusDailyStockProduct")
                    || name.equals("sendSoldOutToMasterCaisse")) {
                String json = new String(body, StandardCharsets.UTF_8).trim();
                JSONArray list = json.startsWith("[") ? new JSONArray(json) : new JSONArray().put(new JSONObject(json));
                JSONArray soldOut = list.getJSONObject(0).optJSONArray("products");
                synchronized (statuses) {
                    for (int i = 0; soldOut != null && i < soldOut.length(); i++) {
                        statuses.computeIfAbsent(soldOut.getInt(i), id -> new JSONObject().put("id", id)).put("sold_out", true);
                    }
                    for (int i = 0; soldOut == null && i < list.length(); i++) {
                        JSONObject status = list.getJSONObject(i);
                        statuses.put(status.optInt("id", status.optInt("product_id")), status);
                    }
                }
                answer(exchange, new JSONObject().put("error", "OK").toString().getBytes(StandardCharsets.UTF_8));
            } else if (name.equals("getTickets") || name.equals("getRapport")) {
                JSONObject period = new JSONObject(new String(body, StandardCharsets.UTF_8));
                JSONArray tickets = new JSONArray();
                byte[] saved = file("tickets.json");
                JSONArray all = saved == null ? new JSONArray() : new JSONArray(new String(saved, StandardCharsets.UTF_8));
                for (int i = 0; i < all.length(); i++) {
                    String date = all.getJSONObject(i).getString("date_order");
                    if (date.compareTo(period.getString("date_start")) >= 0 && date.compareTo(period.getString("date_end")) <= 0) {
                        tickets.put(all.getJSONObject(i));
                    }
                }
                JSONObject data = name.equals("getTickets") ? new JSONObject().put("tickets", tickets) : report(tickets);
                answer(exchange, new JSONObject().put("message", "OK").put("data", data).toString().getBytes(StandardCharsets.UTF_8));
            } else if (name.equals("remoteSyncItems")) {
                System.out.println(new java.util.Date() + " : remoteSyncItems (synchronisation des articles demandée)");
                answer(exchange, new JSONObject().put("ERROR", "OK").toString().getBytes(StandardCharsets.UTF_8));
            } else if (name.equals("statusProducts")) {
                synchronized (statuses) {
                    answer(exchange, new JSONArray(statuses.values()).toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                answer(exchange, null);
            }
        } catch (RuntimeException ex) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    /** The kiosk's figures of these orders, by the register's own rules (DataLogicSales: sold = paid and not cancel/Refund). */
    private JSONObject report(JSONArray tickets) throws IOException {
        double turnover = 0.0;
        double canceled = 0.0;
        int sold = 0;
        Map<String, JSONObject> payments = new LinkedHashMap<>();
        Map<String, JSONObject> types = new LinkedHashMap<>();
        Map<String, JSONObject> users = new LinkedHashMap<>();
        Map<Integer, JSONObject> hours = new LinkedHashMap<>();
        JSONArray canceledOrders = new JSONArray();
        for (int i = 0; i < tickets.length(); i++) {
            JSONObject t = tickets.getJSONObject(i);
            double total = t.optDouble("total_order", 0.0);
            String status = t.optString("status");
            if (status.equals("cancel")) {
                canceled += total;
                canceledOrders.put(t);
                continue;
            }
            JSONArray paid = t.optJSONArray("payments");
            for (int j = 0; paid != null && j < paid.length(); j++) {
                String payment = paid.getJSONObject(j).getString("name_payment");
                add(payments, payment, "name_payment", payment, "total_payment", paid.getJSONObject(j).getDouble("total_payment"))
                        .increment("number_payment");
            }
            if (t.optBoolean("paid") && !status.equals("Refund")) {
                turnover += total;
                sold++;
                add(types, t.optString("type_order"), "name_type_order", t.optString("type_order"), "turnover_type_order", total);
                add(users, t.optString("user_order"), "id_user", t.optString("user_order"), "turnover_user", total)
                        .put("name_user", t.optString("user_order"));
                add(hours, Integer.valueOf(t.getString("date_order").substring(11, 13)), "hour",
                        Integer.valueOf(t.getString("date_order").substring(11, 13)), "turnover", total).increment("nbOrders");
            }
        }
        java.util.Properties settings = new java.util.Properties();
        byte[] properties = file("dorreria.properties");
        if (properties != null) {
            settings.load(new java.io.ByteArrayInputStream(properties));
        }
        return new JSONObject().put("turnover", turnover).put("nbOrders", sold).put("turnover_canceled", canceled)
                .put("payments", payments.values()).put("typeOrders", types.values()).put("users", users.values())
                .put("statisticByHour", hours.values()).put("canceled_order", canceledOrders)
                .put("host_name", settings.getProperty("machine.hostname", folder.getName())).put("type.equipement", "Borne");
    }

    /** The row of that key, made with its name, with the amount added to its total. */
    private static <K> JSONObject add(Map<K, JSONObject> rows, K key, String nameKey, Object name, String totalKey, double amount) {
        JSONObject row = rows.computeIfAbsent(key, k -> new JSONObject().put(nameKey, name).put(totalKey, 0.0));
        return row.put(totalKey, row.getDouble(totalKey) + amount);
    }

    private byte[] file(String name) throws IOException {
        File file = new File(folder, name);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private JSONArray photos(String name) {
        JSONArray photos = new JSONArray();
        File[] files = new File(folder, "images/" + name).listFiles(File::isFile);
        for (int i = 0; files != null && i < files.length; i++) {
            photos.put(new JSONObject().put("id", i + 1).put("path", files[i].getName()).put("last_update", files[i].lastModified()));
        }
        return photos;
    }

    private byte[] zip(String name) throws IOException {
        File root = new File(folder, "images");
        if (!new File(root, name).isDirectory()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : Files.walk(new File(root, name).toPath()).map(p -> p.toFile()).filter(File::isFile).toArray(File[]::new)) {
                zip.putNextEntry(new ZipEntry(root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void answer(HttpExchange exchange, byte[] data) throws IOException {
        exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
        if (data != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new MasterRegisterStandIn(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 9095,
                args.length > 2 ? args[2] : "127.0.0.1").start();
        System.out.println("Caisse maître (stand-in) : http://" + (args.length > 2 ? args[2] : "127.0.0.1") + ":"
                + (args.length > 1 ? args[1] : "9095") + "/items/ -> " + args[0]);
    }
}
