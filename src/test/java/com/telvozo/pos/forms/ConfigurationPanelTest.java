package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.util.SystemUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ConfigurationPanelTest {

    @Test
    void enregistrerWritesThePanelValuesToDorreriaProperties() throws Exception {
        JRootApp root = FxTestSupport.startRoot("mode.display=Caisse\nmachine.hostname=Caisse avant\n");
        JPanelView view = (JPanelView) root.getBean("com.telvozo.pos.config.JPanelConfiguration");
        List<Component> all = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                view.activate();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            collect(view.getComponent(), all);
        });
        JTextField hostname = (JTextField) all.stream().filter(c -> c instanceof JTextField).findFirst().get();
        assertEquals("Caisse avant", hostname.getText());
        AbstractButton save = (AbstractButton) all.stream()
                .filter(c -> c instanceof AbstractButton && "Enregistrer".equals(((AbstractButton) c).getText()))
                .findFirst().get();

        SwingUtilities.invokeAndWait(() -> hostname.setText("Caisse apres"));
        List<Window> before = List.of(Window.getWindows()); // a dialog left open by an earlier test is not this one
        SwingUtilities.invokeLater(save::doClick);
        JDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !before.contains(w)) {
                    dialog = (JDialog) w;
                }
            }
        }
        List<Component> inDialog = new ArrayList<>();
        collect(dialog, inDialog);
        String message = (String) inDialog.stream().filter(c -> c instanceof JOptionPane).map(c -> ((JOptionPane) c).getMessage())
                .findFirst().get();
        SwingUtilities.invokeAndWait(dialog::dispose);

        assertEquals("La configuration a été enregistrée.", message);
        File home = new File(SystemUtils.SYS_USER_HOME);
        assertTrue(Files.readString(new File(home, "dorreria.properties").toPath()).contains("machine.hostname=Caisse apres"));
        assertTrue(Files.readString(new File(home, "dorreria-properties/jet.csv").toPath()).contains("Caisse avant=>Caisse apres"));
        assertEquals("Caisse apres", AppLocal.host_name, "AppLocal follows the saved settings");
    }

    private static void collect(Component c, List<Component> all) {
        all.add(c);
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, all);
            }
        }
    }
}
