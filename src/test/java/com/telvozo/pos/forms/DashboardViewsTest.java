package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.service.TicketService;

import fr.brivevio.dorreria.services.BorneService;
import fr.brivevio.dorreria.services.CustomerService;
import fr.brivevio.dorreria.services.LocalScreenService;
import fr.brivevio.dorreria.services.ReductionService;
import fr.brivevio.dorreria.services.TagsService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The dashboard's editing views, each driven through its own buttons and form; what they save is what the other screens read. */
class DashboardViewsTest {

    private static JRootApp root;
    private static final String KEY = String.valueOf(System.nanoTime() % 100000);

    @BeforeAll
    static void start() throws Exception {
        root = FxTestSupport.startRoot("mode.display=Caisse\n");
    }

    @Test
    void userCreatedWithPasswordAndPermissionLogsIn() throws Exception {
        JComponent view = open("com.telvozo.pos.admin.UserPanel");
        assertEquals("Le nom est obligatoire.", submit(view, "Ajouter", form -> { }));
        assertNull(submit(view, "Ajouter", form -> {
            fill(form, "Léa " + KEY, "lea@example.com", "4321");
            all(form, JCheckBox.class).get(1).setSelected(true);
        }));
        DataLogicAdmin dlAdmin = (DataLogicAdmin) root.getBean("com.telvozo.pos.admin.DataLogicAdmin");
        User lea = dlAdmin.getUsers().stream().filter(u -> u.getName().equals("Léa " + KEY)).findFirst().get();
        assertEquals("2", lea.getRole());
        assertTrue(dlAdmin.authenticate(lea.getId(), "4321"));
        assertNotEquals(Hashcypher.hashString("4321"), lea.getPassword(), "stored with a salt of its own");
        assertTrue(dlAdmin.hasPermission(lea.getId(), "3"));
        assertFalse(dlAdmin.hasPermission(lea.getId(), "1"));
    }

    @Test
    void vatRateSwitchedIsReadSwitched() throws Exception {
        JComponent view = open("com.telvozo.pos.config.JTVAPanel");
        boolean enabled = taxEnabled("007");
        select(view, "007");
        assertNull(submit(view, "Activer / Désactiver", null));
        assertEquals(!enabled, taxEnabled("007"));
        select(view, "007");
        assertNull(submit(view, "Activer / Désactiver", null));
        assertEquals(enabled, taxEnabled("007"));
    }

    private static boolean taxEnabled(String id) throws Exception {
        return AppLocal.dlSales.getTax().stream().filter(t -> t.getId().equals(id)).findFirst().get().isEnabled();
    }

    @Test
    void tableAddedIsFoundForAnOrder() throws Exception {
        AppLocal.confTable = true;
        JComponent view = open("com.telvozo.pos.sales.JPanelTable");
        assertEquals("Le numéro de la table est obligatoire (un nombre).", submit(view, "Ajouter", form -> fill(form, "abc")));
        assertNull(submit(view, "Ajouter", form -> fill(form, KEY)));
        assertNotNull(TicketService.getInstance().checkAvailability(Integer.parseInt(KEY)));
        assertEquals("La table N°" + KEY + " existe déjà.", submit(view, "Ajouter", form -> fill(form, KEY)));
    }

    @Test
    void employeeCreatedIsFoundByCardWithCredit() throws Exception {
        JComponent view = open("fr.brivevio.employees.JEmployeesPanel");
        assertNull(submit(view, "Ajouter", form -> fill(form, "Alice " + KEY, "C" + KEY, "30,5")));
        DataLogicEmployees dl = (DataLogicEmployees) root.getBean("com.telvozo.dao.DataLogicEmployees");
        assertEquals(30.5, dl.getEmployeeByCarte("C" + KEY).getCredit());
    }

    @Test
    void customerAddedIsLeftToSynchronise() throws Exception {
        JComponent view = open("com.telvozo.pos.customers.panelCustomer");
        assertNull(submit(view, "Ajouter", form -> fill(form, "Dupont " + KEY, "0601020304", "", "", "", "3 rue des Lilas", "75011", "Paris")));
        assertTrue(CustomerService.getInstance().fetchNotSynchronizedCostumors().stream().anyMatch(c -> c.getName().equals("Dupont " + KEY)));
    }

    @Test
    void tagAddedThenDeleted() throws Exception {
        JComponent view = open("com.telvozo.pos.inventory.JTagsPanel");
        assertNull(submit(view, "Ajouter", form -> fill(form, "Midi " + KEY, "midi.png", "fond.png")));
        assertTrue(TagsService.getInstance().getTags().stream().anyMatch(t -> t.getName().equals("Midi " + KEY)));
        select(view, "Midi " + KEY);
        submit(view, "Supprimer", null);
        assertFalse(TagsService.getInstance().getTags().stream().anyMatch(t -> t.getName().equals("Midi " + KEY)));
    }

    @Test
    void screenAdded() throws Exception {
        JComponent view = open("com.telvozo.pos.inventory.JScreensPanel");
        assertNull(submit(view, "Ajouter", form -> fill(form, "Cuisine " + KEY, "127.0.0.1")));
        assertTrue(LocalScreenService.getInstance().getAllScreens().stream().anyMatch(s -> s.getName_screen().equals("Cuisine " + KEY)));
    }

    @Test
    void borneEdited() throws Exception {
        JComponent view = open("com.dorreria.devices.JBornePanel");
        assertNull(submit(view, "Ajouter", form -> fill(form, "Borne " + KEY, "127.0.0.1")));
        select(view, "Borne " + KEY);
        assertNull(submit(view, "Modifier", form -> fill(form, "Borne " + KEY, "127.0.0.2")));
        assertEquals("127.0.0.2", BorneService.getInstance().getBornes().stream()
                .filter(b -> b.getName_borne().equals("Borne " + KEY)).findFirst().get().getAddress_ip());
    }

    @Test
    void reductionAddedForTheOptionScreen() throws Exception {
        JComponent view = open("com.telvozo.pos.sales.JReductionPanel");
        assertNull(submit(view, "Ajouter", form -> {
            fill(form, "Fidélité " + KEY, "FID", "5");
            all(form, JComboBox.class).get(0).setSelectedItem("somme");
        }));
        assertTrue(ReductionService.getInstance().getReductions().stream()
                .anyMatch(r -> r.getName().equals("Fidélité " + KEY) && r.getReduction() == 5 && "somme".equals(r.getType())));
    }

    @Test
    void configurationIsBuiltForTheUserWhoOpensIt() throws Exception {
        AppLocal.user = new AppUser("1", "Manager", "1");
        JComponent view = open("com.telvozo.pos.config.JPanelConfiguration");
        assertFalse(all(view, AbstractButton.class).stream().anyMatch(b -> "Vider la carte".equals(b.getText()) && b.isVisible()));
        AppLocal.user = new AppUser("0", "User Maintenance", "0");
        view = open("com.telvozo.pos.config.JPanelConfiguration");
        assertTrue(all(view, AbstractButton.class).stream().anyMatch(b -> "Vider la carte".equals(b.getText()) && b.isVisible()));
    }

    private static JComponent open(String className) throws Exception {
        JPanelView view = (JPanelView) root.getBean(className);
        SwingUtilities.invokeAndWait(() -> {
            try {
                view.activate();
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return view.getComponent();
    }

    private static void select(JComponent view, String firstCell) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTable table = all(view, JTable.class).get(0);
            for (int row = 0; row < table.getRowCount(); row++) {
                if (firstCell.equals(String.valueOf(table.getValueAt(row, 0)))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
    }

    /** Clicks a button of the view, fills the form it opens (when fill is given) and accepts it; the message shown then, or null. */
    private static String submit(JComponent view, String button, Consumer<JOptionPane> fill) throws Exception {
        List<Window> before = Arrays.asList(Window.getWindows());
        SwingUtilities.invokeLater(() -> all(view, AbstractButton.class).stream().filter(b -> button.equals(b.getText())).findFirst().get().doClick());
        if (fill != null) {
            JOptionPane form = waitPane(before);
            SwingUtilities.invokeAndWait(() -> {
                fill.accept(form);
                form.setValue(JOptionPane.OK_OPTION);
            });
        }
        SwingUtilities.invokeAndWait(() -> { });
        JOptionPane message = shownPane(before);
        if (message == null) {
            return null;
        }
        SwingUtilities.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
        return (String) message.getMessage();
    }

    private static JOptionPane waitPane(List<Window> before) throws Exception {
        for (int i = 0; i < 100; i++) {
            JOptionPane pane = shownPane(before);
            if (pane != null) {
                return pane;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no form shown");
    }

    /** The message or form shown since the click (dialogs left open by other tests are not it). */
    private static JOptionPane shownPane(List<Window> before) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && !before.contains(w) && !all(w, JOptionPane.class).isEmpty()) {
                return all(w, JOptionPane.class).get(0);
            }
        }
        return null;
    }

    private static void fill(JOptionPane form, String... values) {
        List<JTextComponent> fields = all(form, JTextComponent.class);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
    }

    private static <T> List<T> all(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                found.addAll(all(child, type));
            }
        }
        return found;
    }
}
