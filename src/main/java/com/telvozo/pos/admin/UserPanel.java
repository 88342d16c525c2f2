package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** Gestion des Utilisateurs: the users (PEOPLE), their role, e-mail, password and permissions. */
public class UserPanel extends JPanelTableEdit<User> {

    private DataLogicAdmin dlAdmin;
    /**
     * The index is the role digit: toRow and edit use the role as an index and saving keeps the
     * label's first character, so labels must start with their digit and stay in this order.
     */
    private static final String[] ROLES = {"0 - Maintenance", "1 - Manager", "2 - Caissier"};
    /**
     * {permission id, label}; the id is what PERMISSIONS.ID_PERMISSION stores.
     */
    private static final String[][] PERMISSIONS = {{"1", "Ouvrir et fermer la caisse"}, {"3", "Annuler une commande"},
        {"5", "Recevoir l'e-mail de clôture"}, {"7", "Verrouiller et fermer la caisse"}, {"15", "Imprimer le ticket de caisse"},
        {"16", "Imprimer le ticket cuisine"}, {"17", "Imprimer le justificatif de paiement"}, {"18", "Imprimer un duplicata"},
        {"19", "Imprimer les étiquettes"}};

    public UserPanel() {
        super("Nom", "Rôle", "E-mail");
        addButton("Ajouter", () -> edit(null));
        addRowButton("Modifier", this::edit);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
    }

    @Override
    protected List<User> loadRows() throws Exception {
        return dlAdmin.getUsers();
    }

    @Override
    protected Object[] toRow(User u) {
        // A role that is not a digit 0 to 2 throws here.
        return new Object[]{u.getName(), ROLES[Integer.parseInt(u.getRole())], u.getEmail()};
    }

    private void edit(User user) {
        JTextField jName = new JTextField(user == null ? "" : user.getName(), 20);
        JComboBox<String> jRole = new JComboBox<>(ROLES);
        // A new user starts on index 2, the cashier role.
        jRole.setSelectedIndex(user == null ? 2 : Integer.parseInt(user.getRole()));
        JTextField jEmail = new JTextField(user == null || user.getEmail() == null ? "" : user.getEmail(), 20);
        JPasswordField jPassword = new JPasswordField(20);
        List<Object> fields = new ArrayList<>(Arrays.asList("Nom", jName, "Rôle", jRole, "E-mail", jEmail,
                user == null ? "Mot de passe" : "Nouveau mot de passe (vide : inchangé)", jPassword));
        JCheckBox[] jPermissions = new JCheckBox[PERMISSIONS.length];
        for (int i = 0; i < PERMISSIONS.length; i++) {
            // An existing user costs one query per box; a new user starts with none ticked.
            jPermissions[i] = new JCheckBox(PERMISSIONS[i][1], user != null && dlAdmin.hasPermission(user.getId(), PERMISSIONS[i][0]));
            // Only the first box gets the "Permissions" label; the others have an empty label
            // cell.
            fields.add(i == 0 ? "Permissions" : "");
            fields.add(jPermissions[i]);
        }
        if (!form(user == null ? "Nouvel utilisateur" : "Modifier l'utilisateur", fields.toArray())) {
            return;
        }
        if (jName.getText().trim().isEmpty()) {
            showMessage("Le nom est obligatoire.");
            return;
        }
        // A new user gets a random UUID as id.
        String id = user == null ? UUID.randomUUID().toString() : user.getId();
        String password = new String(jPassword.getPassword());
        // An empty field keeps the existing hash when editing; a new user with no password is
        // saved with an empty string.
        String hashed = !password.isEmpty() ? Hashcypher.hashString(password) : user == null ? "" : user.getPassword();
        try {
            // The user is saved first, then every permission is rewritten to match the boxes; if
            // saving throws, the permissions are left untouched.
            AppLocal.dlSync.persistUsers(Collections.singletonList(new User(id, jName.getText().trim(), hashed,
                    ((String) jRole.getSelectedItem()).substring(0, 1), jEmail.getText().trim())));
            for (int i = 0; i < PERMISSIONS.length; i++) {
                dlAdmin.setPermission(id, PERMISSIONS[i][0], jPermissions[i].isSelected());
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            showMessage("Erreur : " + ex.getMessage());
        }
        // Reloads even after an error so the table shows what was actually stored.
        load();
    }

    @Override
    public String getTitle() {
        return "Gestion des Utilisateurs";
    }
}
