package fr.brivevio.employees;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.format.Formats;
import com.telvozo.models.Employee;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import com.telvozo.pos.util.LogToFile;

import java.util.List;

import javax.swing.JTextField;

/** Gestion Salaries: the employees who pay with their credit (« Crédit Employé »), by name or card number. */
public class JEmployeesPanel extends JPanelTableEdit<Employee> {

    private DataLogicEmployees dlEmployees;

    public JEmployeesPanel() {
        // Column headers, in the order of the values in toRow.
        super("Nom", "N° de carte", "Crédit");
        addButton("Ajouter", () -> edit(null));
        addRowButton("Modifier", this::edit);
        addRowButton("Supprimer", this::delete);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlEmployees = (DataLogicEmployees) app.getBean("com.telvozo.dao.DataLogicEmployees");
    }

    @Override
    protected List<Employee> loadRows() throws Exception {
        return dlEmployees.getEmployees();
    }

    @Override
    protected Object[] toRow(Employee e) {
        // The credit is formatted as currency for display only.
        return new Object[]{e.getName(), e.getCarte(), Formats.CURRENCY.formatValue(e.getCredit())};
    }

    private void edit(Employee employee) {
        JTextField jName = new JTextField(employee == null ? "" : employee.getName(), 20);
        JTextField jCarte = new JTextField(employee == null || employee.getCarte() == null ? "" : employee.getCarte(), 20);
        // String.valueOf shows 12.5 as "12.5". The parse below also accepts a comma.
        JTextField jCredit = new JTextField(employee == null ? "0" : String.valueOf(employee.getCredit()), 20);
        if (!form(employee == null ? "Nouveau salarié" : "Modifier le salarié", "Nom", jName, "N° de carte", jCarte, "Crédit", jCredit)) {
            return;
        }
        // Only the name is required. An empty card number is stored as "".
        if (jName.getText().trim().isEmpty()) {
            showMessage("Le nom est obligatoire.");
            return;
        }
        // Editing changes the employee object passed in, not a copy.
        Employee e = employee == null ? new Employee() : employee;
        try {
            // Parsed first, so a bad amount throws before any field is changed. Both "12,50" and
            // "12.50" give 12.5.
            e.setCredit(Double.parseDouble(jCredit.getText().trim().replace(',', '.')));
            e.setName(jName.getText().trim());
            e.setCarte(jCarte.getText().trim());
            dlEmployees.saveEmployee(e);
        } catch (NumberFormatException ex) {
            showMessage("Le crédit doit être un montant.");
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            showMessage("Erreur : " + ex.getMessage());
        }
        // Reloads even after an error, so the table shows the stored rows rather than the edited
        // object.
        load();
    }

    private void delete(Employee employee) {
        try {
            // Deletes by id. A failure is shown to the user, and the list is reloaded anyway.
            dlEmployees.deleteEmployee(employee.getId());
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            showMessage("Erreur : " + ex.getMessage());
        }
        load();
    }

    @Override
    public String getTitle() {
        return "Gestion Salaries";
    }
}
