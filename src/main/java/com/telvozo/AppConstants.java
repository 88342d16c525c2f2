package com.telvozo;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.SystemUtils;

import java.io.File;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.Set;

public class AppConstants {

    public enum PAYMENT_MODE {
        CASH("cash"), CB("cb"), TICKET_RESTO("ticketResto"), FREE("free"), CHEQUE("cheque");

        private final String name;

        PAYMENT_MODE(String name) {
            this.name = name;
        }

        /**
         * Returns the lower-camel code, e.g. TICKET_RESTO gives "ticketResto". name() still
         * returns "TICKET_RESTO".
         */
        public String getName() {
            return name;
        }
    }

    /**
     * There is no equals or hashCode, so a set keeps every instance even when keys repeat.
     * LinkedHashSet only preserves insertion order.
     */
    public static class OrderProperty {

        private final String key;
        private final String value;

        public OrderProperty(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Values of the properties a new installation starts with; the local
     * database is an embedded Derby database beside the user's files.
     */
    public static Set<OrderProperty> getDefaultValueForMandatoryProps() {
        // Portable installs use the working directory, others the user's home.
        String home = AppLocal.IS_APP_PORTABLE
                ? Paths.get(".").toAbsolutePath().normalize().toString() : SystemUtils.SYS_USER_HOME;
        Set<OrderProperty> props = new LinkedHashSet<>();
        props.add(new OrderProperty("db.engine", "Derby"));
        props.add(new OrderProperty("db.driver", "org.apache.derby.jdbc.EmbeddedDriver"));
        // Backslashes become slashes for the JDBC URL, and create=true makes Derby create the
        // database on first connect. For example, C:\home\dorreria-database gives
        // jdbc:derby:C:/home/dorreria-database;create=true.
        props.add(new OrderProperty("db.URL", "jdbc:derby:" + new File(home, "dorreria-database").getAbsolutePath().replace('\\', '/') + ";create=true"));
        props.add(new OrderProperty("machine.hostname", "Caisse 1"));
        props.add(new OrderProperty("machine.screenmode", "window"));
        props.add(new OrderProperty("mode.display", "Caisse"));
        props.add(new OrderProperty("model.caisse", "Standalone"));
        props.add(new OrderProperty("user.language", "fr"));
        props.add(new OrderProperty("user.country", "FR"));
        props.add(new OrderProperty("user.variant", ""));
        props.add(new OrderProperty("licence.type", "restauration"));
        props.add(new OrderProperty("message.welcome", "Bienvenue"));
        return props;
    }
}
