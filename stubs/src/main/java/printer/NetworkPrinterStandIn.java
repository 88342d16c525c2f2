/*
 * Stand-in for a network receipt printer ("Réseau" printers of the carte): listens on
 * 127.0.0.1 and writes each document it receives to a file, ticket-<n>.bin (raw ESC/POS)
 * and ticket-<n>.txt (its printable text), so that a run shows what the program printed.
 * Usage: java printer.NetworkPrinterStandIn [port, default 9100] [folder, default printed]
 */
package printer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class NetworkPrinterStandIn {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        File folder = new File(args.length > 1 ? args[1] : "printed");
        folder.mkdirs();
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Imprimante réseau (stand-in) sur 127.0.0.1:" + port + " -> " + folder.getAbsolutePath());
            for (int n = 1;; n++) {
                try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                    byte[] data = in.readAllBytes();
                    Files.write(new File(folder, "ticket-" + n + ".bin").toPath(), data);
                    Files.write(new File(folder, "ticket-" + n + ".txt").toPath(), printable(data));
                }
            }
        }
    }

    /** The text of an ESC/POS document: printable characters and line feeds, commands left out. */
    static byte[] printable(byte[] data) {
        StringBuilder text = new StringBuilder();
        String decoded = new String(data, StandardCharsets.ISO_8859_1);
        for (int i = 0; i < decoded.length(); i++) {
            char c = decoded.charAt(i);
            if (c == 0x1B || c == 0x1D) {
                i += 2; // ESC/GS and their command byte and one argument
            } else if (c == '\n' || c >= 0x20) {
                text.append(c);
            }
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
