/*
 * Stand-in for the CashDro automatic cash machine (a device): a small HTTP server on 127.0.0.1 answering the
 * Cashdro3WS/index.php requests that com.telvozo.pos.payment.CashDro sends (doTest, startOperation,
 * acknowledgeOperationId, askOperation, finishOperation, setOperationImported). It counts what it is told was
 * inserted and gives change: a sale stays open until the inserted amount reaches its total, then gives back the
 * difference; a payment out of the machine is paid at once. The customer inserting money is told to it with
 *   curl 'http://127.0.0.1:<port>/Cashdro3WS/index.php?operation=insert&amount=<cents>'
 * (amount omitted: exactly what is still due). Amounts are in cents, as the machine's.
 * Usage: java cashdro.CashDroStandIn [port, default 8097]; then cashdro.url=http://127.0.0.1:<port>.
 */
package cashdro;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class CashDroStandIn {

    /** One operation: type 4 = sale (cash in), 3 = payment (cash out); state Q queued, E executing, F finished. */
    static class Operation {
        final String id;
        final String type;
        final long total;
        long totalIn;
        long totalOut;
        String state = "Q";

        Operation(String id, String type, long total) {
            this.id = id;
            this.type = type;
            this.total = total;
        }
    }

    private final Map<String, Operation> operations = new LinkedHashMap<>();
    private long held = 50000;
    private int nextId = 1;
    private Operation current;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8097;
        CashDroStandIn machine = new CashDroStandIn();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Cashdro3WS/index.php", machine::handle);
        server.start();
        System.out.println("CashDro (stand-in) sur http://127.0.0.1:" + port + " ; caisse : " + machine.held + " cts");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String operation = q.getOrDefault("operation", "");
        JSONObject answer = answer(operation, q);
        System.out.println(operation + " " + q + " -> " + answer);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String operation, Map<String, String> q) {
        Operation op = operations.get(q.getOrDefault("operationId", ""));
        switch (operation) {
            case "doTest":
                return result(1, "");
            case "startOperation": {
                if (current != null && !current.state.equals("F")) {
                    return result(-2, "Opération en cours : " + current.id);
                }
                long amount = Long.parseLong(new JSONObject(q.getOrDefault("parameters", "{}")).optString("amount", "0"));
                Operation started = new Operation(String.valueOf(nextId++), q.getOrDefault("type", "4"), amount);
                operations.put(started.id, started);
                current = started;
                return result(1, started.id);
            }
            case "acknowledgeOperationId":
                if (op == null) {
                    return result(0, "Opération inconnue");
                }
                op.state = "E";
                if (op.type.equals("3")) {
                    long out = Math.min(op.total, held);
                    op.totalOut = out;
                    held -= out;
                    op.state = "F";
                }
                return result(1, "");
            case "insert": {
                if (current == null || !current.state.equals("E") || !current.type.equals("4")) {
                    return result(0, "Aucune vente en cours");
                }
                long due = current.total - current.totalIn;
                long amount = q.containsKey("amount") ? Long.parseLong(q.get("amount")) : Math.max(due, 0);
                current.totalIn += amount;
                held += amount;
                if (current.totalIn >= current.total) {
                    current.totalOut = current.totalIn - current.total;
                    held -= current.totalOut;
                    current.state = "F";
                }
                return result(1, describe(current));
            }
            case "askOperation":
                return op == null ? result(0, "Opération inconnue") : result(1, describe(op));
            case "finishOperation":
                if (op == null) {
                    return result(0, "Opération inconnue");
                }
                if (!op.state.equals("F") && "2".equals(q.get("type"))) {
                    // cancelled: everything inserted is given back
                    op.totalOut = op.totalIn;
                    held -= op.totalIn;
                }
                op.state = "F";
                return result(1, describe(op));
            case "setOperationImported":
                return result(op == null ? 0 : 1, "");
            default:
                return result(0, "Opération inconnue : " + operation);
        }
    }

    private String describe(Operation op) {
        JSONObject o = new JSONObject().put("operationid", op.id).put("type", op.type).put("state", op.state)
                .put("total", op.total).put("totalin", op.totalIn).put("totalout", op.totalOut);
        return new JSONObject().put("operation", o).put("held", held).toString();
    }

    private static JSONObject result(int code, String data) {
        return new JSONObject().put("code", code).put("data", data);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
