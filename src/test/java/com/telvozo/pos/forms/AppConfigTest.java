package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.util.SystemUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class AppConfigTest {

    @Test
    void loadsSavesAndFillsAppLocal() throws Exception {
        File home = new File(SystemUtils.SYS_USER_HOME);
        home.mkdirs();
        File file = new File(home, "dorreria.properties");
        Files.write(file.toPath(), ("mode.display=Caisse\nmachine.hostname=Caisse test\nhoraire.debut=6\n"
                + "payment.cash=no\nkitchen.composite=yes\n").getBytes(StandardCharsets.ISO_8859_1));

        AppConfig config = AppConfig.getInstance();
        assertEquals("Caisse test", config.getHost());
        assertFalse(config.getProperty("machine.token").isEmpty(), "a token is added on load");
        assertTrue(Files.readString(file.toPath(), StandardCharsets.ISO_8859_1).contains("machine.token"));

        config.setProperty("machine.hostname", "Caisse 2");
        config.save();
        assertEquals("Caisse 2", AppConfig.getInstance().getHost());
        File jet = new File(home, "dorreria-properties/jet.csv");
        assertTrue(Files.readString(jet.toPath()).contains("Caisse test=>Caisse 2"), "the change is journaled");
        assertTrue(new File(home, "dorreria-properties/dorreria.properties").length() > 0, "AES copy written");

        AppConfig.getInstance().initAppLocal();
        assertEquals(6, AppLocal.dateStart);
        assertEquals("Caisse", AppLocal.modeCaisse);
        assertFalse(AppLocal.MODE_CASH);
        assertTrue(AppLocal.KITCHEN_COMPOSITE);
        assertTrue(AppLocal.MODE_CB, "payment.cb defaults to yes");
        assertEquals("Standalone", AppLocal.MODEL_CAISSE);
    }
}
