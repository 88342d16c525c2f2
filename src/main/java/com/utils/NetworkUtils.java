package com.utils;

import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkUtils {

    // No LogToFile here: LogToFile -> SentryLogger.log -> isNetworkConnected would recurse.
    public static boolean isNetworkConnected(String host, int port, int timeoutMs) {
        // True as soon as the TCP connection opens; no data is exchanged.
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /** The connectivity probe (setting network.probe, host:port). */
    public static boolean isInternetConnected() {
        // The setting must be host:port. Without a port, or with a port that is not a number, an
        // exception is thrown to the caller.
        String[] probe = org.apache.commons.lang3.StringUtils.defaultIfEmpty(com.telvozo.pos.forms.AppConfig.getInstance().getProperty("network.probe"), "www.google.com:80").split(":");
        return isNetworkConnected(probe[0], Integer.parseInt(probe[1]), 5000);
    }
}
