package com.telvozo.pos.util;

import java.util.Map;

/** HTML body of the synthesis e-mail: a title, then one table row per entry (label, value), then a footer. */
public class HTMLBuilder {

    private final String html;

    public HTMLBuilder(String title, Map<String, String> data, String footer) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body style=\"font-family:Arial\">");
        sb.append("<h2>").append(escape(title)).append("</h2><table border=\"1\" cellpadding=\"4\" style=\"border-collapse:collapse\">");
        // Null data gives an empty table.
        if (data != null) {
            for (Map.Entry<String, String> e : data.entrySet()) {
                // Rows follow the map's iteration order; a LinkedHashMap keeps a chosen order.
                sb.append("<tr><td>").append(escape(e.getKey())).append("</td><td style=\"text-align:right\">")
                        .append(escape(e.getValue())).append("</td></tr>");
            }
        }
        sb.append("</table>");
        if (footer != null) {
            sb.append("<p>").append(escape(footer)).append("</p>");
        }
        html = sb.append("</body></html>").toString();
    }

    /**
     * Escapes only &, < and >. The & goes first so the entities added after it are not escaped
     * again; null becomes empty.
     */
    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public String toString() {
        return html;
    }
}
