package com.telvozo.pos.util;

import java.util.UUID;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * ASCII digits only; signs, decimal points, spaces and empty text give false. There is no
     * length limit, so the value may not fit an int.
     */
    public static boolean isNumber(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    public static String getToken() {
        return UUID.randomUUID().toString();
    }

    /**
     * Null stays null. Escapes all five XML special characters, quotes included, so the result
     * fits text and attribute values.
     */
    public static String encodeXML(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                case '&':
                    buffer.append("&amp;");
                    break;
                case '"':
                    buffer.append("&quot;");
                    break;
                case '\'':
                    buffer.append("&apos;");
                    break;
                default:
                    buffer.append(c);
            }
        }
        return buffer.toString();
    }

    /**
     * Groups of four joined by dashes, the last possibly shorter: "ABCDEFGHIJ" gives
     * "ABCD-EFGH-IJ". The text "null" counts as empty.
     */
    public static String formatLicence4jID(String id) {
        if (isEmpty(id) || "null".equals(id)) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < id.length(); i += 4) {
            if (i > 0) {
                buffer.append('-');
            }
            buffer.append(id, i, Math.min(i + 4, id.length()));
        }
        return buffer.toString();
    }
}
