package com.utils;

import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkUtils {

    // No LogToFile here: LogToFile -> SentryLogger.log -> isNetworkConnected would recurse.
    public static boolean isNetworkConnected(String host, int port, int timeoutMs) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
