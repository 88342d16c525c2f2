package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import fr.brivevio.dorreria.dao.impl.SecurityCheckDao;
import fr.brivevio.dorreria.services.InfoLicenceGeneratedService;

import java.net.ServerSocket;

import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import licence.LicenceServerStandIn;

import org.junit.jupiter.api.Test;

class LicenceGateTest {

    @Test
    void freshInstallationShowsTheLicenceScreenAndARefusalStoresNoCheck() throws Exception {
        int port;
        // Port 0 picks a free port. The socket is closed before the licence server binds to that
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        LicenceServerStandIn.main(new String[] {String.valueOf(port)});
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nlicence.server.url=http://127.0.0.1:" + port + "\n");
        // The stored licence is cleared so that loadFirstView() shows the licence screen.
        InfoLicenceGeneratedService.getInstance().resetLicence();

        root.loadFirstView();
        Scene scene = FxTestSupport.waitForScene(root, "btn_save");

        String message = FxTestSupport.onFx(() -> {
            ((TextField) scene.lookup("#key")).setText("ABCD-1234-EFGH-5678");
            ((TextField) scene.lookup("#siret")).setText("12345678901234");
            ((Button) scene.lookup("#btn_save")).fire();
            return ((Label) scene.lookup("#message_error")).getText();
        });
        assertEquals("Licence invalide ou inconnue", message);
        // A refused key must leave no security check behind, or a later start could pass the gate.
        assertNull(new SecurityCheckDao().getLastSecurityCheck());
        assertEquals(scene, FxTestSupport.onFx(() -> root.getFxPanel().getScene()), "the licence screen stays");
    }
}
