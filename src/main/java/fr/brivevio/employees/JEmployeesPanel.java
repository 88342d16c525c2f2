package fr.brivevio.employees;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.format.Formats;
import com.telvozo.models.Employee;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Gestion Salaries: the list of the rows. */
public class JEmployeesPanel extends JPanel implements JPanelView, BeanFactoryApp {

    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Nom", "N° de carte", "Crédit"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable jTable = new JTable(model);
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private DataLogicEmployees dlEmployees;
    private List<Employee> rows = new ArrayList<>();

    public JEmployeesPanel() {
        super(new BorderLayout());
        add(buttons, BorderLayout.NORTH);
        jTable.setRowHeight(32);
        add(new JScrollPane(jTable), BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlEmployees = (DataLogicEmployees) app.getBean("com.telvozo.dao.DataLogicEmployees");
    }

    @Override
    public Object getBean() {
        return this;
    }

    private void load() {
        model.setRowCount(0);
        try {
            rows = dlEmployees.getEmployees();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            rows = new ArrayList<>();
        }
        for (Employee e : rows) {
            model.addRow(new Object[]{e.getName(), e.getCarte(), Formats.CURRENCY.formatValue(e.getCredit())});
        }
    }

    @Override
    public String getTitle() {
        return "Gestion Salaries";
    }

    @Override
    public void activate() throws BasicException {
        load();
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
