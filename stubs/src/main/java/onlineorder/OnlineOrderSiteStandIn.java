/*
 * Stand-in for the online-ordering site (setting online.order.host.name) and its image upload server (setting
 * images.upload.url), which can't be had here. A small HTTP server on 127.0.0.1 that keeps, in a folder, what the
 * register sends (CarteService) and serves it back:
 *   POST /ordersJson            {"dorreria_licence_id": id, "orderJson": {...}}  -> <folder>/<id>/orderJson.json
 *   POST /ordersJsonByLicence   {"dorreria_licence_id": id}                     -> {"orderJson": {...}} (404 if none)
 *   POST /api/upload/<id>       multipart, part "uploads[]" = zip of the images  -> <folder>/<id>/images.zip
 *   GET  /download/<id>         the images zip                                   (404 if none)
 *   GET  /api/restos/<id>/orders?synchronized=false&date=yyyy-MM-dd  the orders of that day (date_cmd) that the register
 *                                 has neither accepted nor cancelled (OrderOnLineService)
 *   PUT  /api/restos/<id>/orders/<n>/local   {"id_local": ticket}  the order is stored by the register as that ticket
 *   PUT  /api/restos/<id>/orders/<n>/status  {"status": "paid"|"pending"|"cancelled"}  state seen by the customer
 * An order made on the site is a JSON file <folder>/<id>/orders/<n>.json (keys read by OrderOnLineService and
 * PrinterHelper.printOnLineOrder: id, type, client_name, client_tel, address, client{}, total, type_payment, date_cmd,
 * items[]{product_id, title, quantity, price}, removed, status); the calls above write into that file.
 * A carte zip (as CarteService.exportCarte writes it: Carte/*.csv, Carte/images/...) placed as <folder>/<id>/Carte.zip
 * stands for a carte made on the site: it is served while nothing has been uploaded for that id.
 * Run: java onlineorder.OnlineOrderSiteStandIn <port> <folder>
 */
package onlineorder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineOrderSiteStandIn {

    /** CSV file of the carte zip -> list of the orderJson (CarteParser). */
    private static final Map<String, String> CSV_KEYS = new LinkedHashMap<>();

    static {
        CSV_KEYS.put("printers.csv", "printers");
        CSV_KEYS.put("categories.csv", "categories");
        CSV_KEYS.put("products.csv", "products");
        CSV_KEYS.put("ingredientsAndSupplements.csv", "supplements");
        CSV_KEYS.put("supplementItems.csv", "supplement_items");
        CSV_KEYS.put("cartes.csv", "cartes");
        CSV_KEYS.put("cartesItems.csv", "carte_items");
        CSV_KEYS.put("carteMenus.csv", "carte_menus");
        CSV_KEYS.put("productsIngredientRelations.csv", "product_ingredients");
        CSV_KEYS.put("productsSupplementRelations.csv", "product_supplements");
    }

    private final File folder;
    private final HttpServer server;

    public OnlineOrderSiteStandIn(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public OnlineOrderSiteStandIn start() {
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
        OnlineOrderSiteStandIn site = new OnlineOrderSiteStandIn(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("Site de commande en ligne (stand-in) : http://127.0.0.1:" + site.getPort() + " -> " + site.folder);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            System.out.println(ex.getRequestMethod() + " " + path + " (" + body.length + " octets)");
            if (path.equals("/ordersJson")) {
                JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                File dir = dir(json.get("dorreria_licence_id").toString());
                Files.writeString(new File(dir, "orderJson.json").toPath(), json.getJSONObject("orderJson").toString());
                send(ex, 200, "{\"ok\":true}".getBytes(StandardCharsets.UTF_8), "application/json");
            } else if (path.equals("/ordersJsonByLicence")) {
                File dir = dir(new JSONObject(new String(body, StandardCharsets.UTF_8)).get("dorreria_licence_id").toString());
                JSONObject carte = carte(dir);
                if (carte == null) {
                    send(ex, 404, "{\"message\":\"carte inconnue\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                } else {
                    send(ex, 200, new JSONObject().put("orderJson", carte).toString().getBytes(StandardCharsets.UTF_8), "application/json");
                }
            } else if (path.startsWith("/api/upload/")) {
                File dir = dir(path.substring("/api/upload/".length()));
                Files.write(new File(dir, "images.zip").toPath(), filePart(body, ex.getRequestHeaders().getFirst("Content-Type")));
                send(ex, 200, "{\"ok\":true}".getBytes(StandardCharsets.UTF_8), "application/json");
            } else if (path.startsWith("/api/restos/")) {
                orders(ex, path.substring("/api/restos/".length()).split("/"), body);
            } else if (path.startsWith("/download/")) {
                byte[] zip = images(dir(path.substring("/download/".length())));
                if (zip == null) {
                    send(ex, 404, new byte[0], "application/zip");
                } else {
                    send(ex, 200, zip, "application/zip");
                }
            } else {
                send(ex, 404, new byte[0], "text/plain");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    /** parts: <id>, "orders" [, <n>, "local"|"status"]. */
    private void orders(HttpExchange ex, String[] parts, byte[] body) throws IOException {
        File dir = new File(dir(parts[0]), "orders");
        if (parts.length == 2 && ex.getRequestMethod().equals("GET")) {
            String day = ex.getRequestURI().getQuery().replaceAll(".*date=([0-9-]+).*", "$1");
            JSONArray list = new JSONArray();
            File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
            for (File file : files == null ? new File[0] : files) {
                JSONObject order = new JSONObject(Files.readString(file.toPath()));
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(order.optLong("date_cmd")));
                if (date.equals(day) && !order.has("state")) {
                    list.put(order);
                }
            }
            send(ex, 200, list.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        File file = new File(dir, parts[2].replaceAll("[^0-9A-Za-z_-]", "_") + ".json");
        if (parts.length != 4 || !file.exists()) {
            send(ex, 404, "{\"message\":\"commande inconnue\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        JSONObject order = new JSONObject(Files.readString(file.toPath()));
        JSONObject change = new JSONObject(new String(body, StandardCharsets.UTF_8));
        if (parts[3].equals("local")) {
            order.put("id_local", change.opt("id_local"));
        } else {
            order.put("state", change.getString("status")).put("status", true);
        }
        Files.writeString(file.toPath(), order.toString(2));
        System.out.println("Commande " + parts[2] + " : " + change);
        send(ex, 200, "{\"ok\":true}".getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private File dir(String id) {
        File dir = new File(folder, id.replaceAll("[^A-Za-z0-9_-]", "_"));
        dir.mkdirs();
        return dir;
    }

    /** The last uploaded carte, else the placed carte zip, else null. */
    private JSONObject carte(File dir) throws IOException {
        File uploaded = new File(dir, "orderJson.json");
        if (uploaded.exists()) {
            return new JSONObject(Files.readString(uploaded.toPath()));
        }
        File placed = new File(dir, "Carte.zip");
        if (!placed.exists()) {
            return null;
        }
        JSONObject carte = new JSONObject();
        try (ZipFile zip = new ZipFile(placed)) {
            for (Map.Entry<String, String> e : CSV_KEYS.entrySet()) {
                ZipEntry entry = zip.getEntry("Carte/" + e.getKey());
                if (entry != null) {
                    String[] lines = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8).split("\r?\n");
                    JSONArray array = new JSONArray();
                    Arrays.stream(lines).skip(1).filter(l -> !l.isBlank()).forEach(array::put); // first line: header
                    carte.put(e.getValue(), array);
                }
            }
        }
        return carte;
    }

    /** The last uploaded images zip, else the images of the placed carte zip (as images/...), else null. */
    private byte[] images(File dir) throws IOException {
        File uploaded = new File(dir, "images.zip");
        if (uploaded.exists()) {
            return Files.readAllBytes(uploaded.toPath());
        }
        File placed = new File(dir, "Carte.zip");
        if (!placed.exists()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipFile zip = new ZipFile(placed); ZipOutputStream zout = new ZipOutputStream(out)) {
            for (ZipEntry entry : zip.stream().toList()) {
                if (entry.getName().startsWith("Carte/images/")) {
                    zout.putNextEntry(new ZipEntry(entry.getName().substring("Carte/".length())));
                    if (!entry.isDirectory()) {
                        zout.write(zip.getInputStream(entry).readAllBytes());
                    }
                    zout.closeEntry();
                }
            }
            zout.putNextEntry(new ZipEntry("images/"));
            zout.closeEntry();
        }
        return out.toByteArray();
    }

    /** Content of the first file part of a multipart/form-data body. */
    private static byte[] filePart(byte[] body, String contentType) {
        byte[] boundary = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), indexOf(body, boundary, 0)) + 4;
        int end = indexOf(body, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), start);
        return Arrays.copyOfRange(body, start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
