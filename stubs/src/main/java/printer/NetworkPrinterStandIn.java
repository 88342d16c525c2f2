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
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class NetworkPrinterStandIn {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        File folder = new File(args.length > 1 ? args[1] : "printed");
        folder.mkdirs();
        // Binds only to the loopback address, unlike a network receipt printer, so only programs
        // on this machine can reach it.
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Imprimante réseau (stand-in) sur 127.0.0.1:" + port + " -> " + folder.getAbsolutePath());
            for (int n = 1;; n++) {
                try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                    // Reads until the sender closes the connection, so a document is saved only
                    // once it is complete and one client is served at a time.
                    byte[] data = in.readAllBytes();
                    Files.write(new File(folder, "ticket-" + n + ".bin").toPath(), data);
                    Files.write(new File(folder, "ticket-" + n + ".txt").toPath(), printable(data));
                    System.out.println("Document reçu : ticket-" + n + " (" + data.length + " octets)");
                }
            }
        }
    }

    /**
     * The text of an ESC/POS document (code page 858, as selected by ESC t 19): printable characters and line
     * feeds; commands are left out, except the cut, the drawer kick, barcodes and images, shown as [marks].
     */
    static byte[] printable(byte[] data) {
        Charset cp858 = Charset.forName("CP858");
        StringBuilder text = new StringBuilder();
        int i = 0;
        while (i < data.length) {
            int c = data[i] & 0xFF;
            int cmd = i + 1 < data.length ? data[i + 1] & 0xFF : -1;
            if (c == 0x1B) {
                if (cmd == 'p') {
                    text.append("[tiroir-caisse ouvert]\n");
                    i += 5;
                } else {
                    i += cmd == '@' || cmd == '2' ? 2 : 3;
                }
            } else if (c == 0x1D) {
                if (cmd == 'V') {
                    text.append("[coupe]\n");
                    int m = i + 2 < data.length ? data[i + 2] & 0xFF : 0;
                    i += m == 65 || m == 66 ? 4 : 3;
                } else if (cmd == 'k') {
                    int m = data[i + 2] & 0xFF;
                    int j = i + 3;
                    int end;
                    if (m <= 6) {
                        end = j;
                        while (end < data.length && data[end] != 0) {
                            end++;
                        }
                        i = end + 1;
                    } else {
                        end = j + 1 + (data[j] & 0xFF);
                        j++;
                        i = end;
                    }
                    text.append("[code-barres ").append(new String(data, j, Math.min(end, data.length) - j, cp858)).append("]");
                } else if (cmd == 'v') {
                    int w = (data[i + 4] & 0xFF) + 256 * (data[i + 5] & 0xFF);
                    int h = (data[i + 6] & 0xFF) + 256 * (data[i + 7] & 0xFF);
                    text.append("[image ").append(w * 8).append("x").append(h).append("]");
                    i += 8 + w * h;
                } else if (cmd == '(') {
                    i += 5 + (data[i + 3] & 0xFF) + 256 * (data[i + 4] & 0xFF);
                } else {
                    i += 3;
                }
            } else {
                if (c == '\n' || c >= 0x20) {
                    text.append(new String(data, i, 1, cp858));
                }
                i++;
            }
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
