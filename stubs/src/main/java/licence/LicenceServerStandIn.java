/*
 * Stand-in for the licence server, which can't be had here. A tiny HTTP server on 127.0.0.1
 * (port from the first argument) speaking the protocol of InfoLicenceGeneratedService
 * (POST /licence/activate, POST /licence/user). It refuses every activation: no key,
 * SIRET, date or setting ever gets "ok". Point licence.server.url at http://127.0.0.1:<port>.
 */
package licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenceServerStandIn {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LicenceServerStandIn::refuse);
        server.start();
        System.out.println("Licence server stand-in on http://127.0.0.1:" + port + " (refuses every licence)");
    }

    private static void refuse(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] body = "{\"ok\":false,\"message\":\"Licence invalide ou inconnue\"}".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(403, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
