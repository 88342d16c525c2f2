package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Log Panier: the lines removed from the baskets over a period, and who removed them. */
public class JListLogPaniers extends JPanel implements JPanelView, BeanFactoryApp {

    private final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Date", "Utilisateur", "N° commande", "Produit",
        "Quantité", "Prix", "Remise"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JPeriodPicker period = new JPeriodPicker(this::loadLogs);
    private DataLogicSales dlSales;
    private DataLogicAdmin dlAdmin;

    public JListLogPaniers() {
        super(new BorderLayout());
        add(period, BorderLayout.NORTH);
        JTable jTableLogs = new JTable(model);
        jTableLogs.setRowHeight(32);
        add(new JScrollPane(jTableLogs), BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
        dlAdmin = (DataLogicAdmin) app.getBean("com.telvozo.pos.admin.DataLogicAdmin");
    }

    @Override
    public Object getBean() {
        return this;
    }

    /**
     * Rows are cleared first. If loading fails, the table stays empty and the error is only
     * logged.
     */
    public void loadLogs() {
        model.setRowCount(0);
        try {
            // User names are reloaded on every refresh. A log whose user id is not found shows the
            // raw id instead.
            Map<String, String> users = new HashMap<>();
            for (User user : dlAdmin.getUsers()) {
                users.put(user.getId(), user.getName());
            }
            // The period covers whole days: the first day from 00:00:00 to the last day at
            // 23:59:59.
            for (LogPanier log : dlSales.loadLogPanier(period.getStart(), period.getEnd())) {
                // A missing discount label shows blank.
                model.addRow(new Object[]{formatter.format(log.getDateSuppression()), users.getOrDefault(log.getUser_id(), log.getUser_id()),
                    log.getNumero_order(), log.getNameProduct(), log.printMultiply(), Formats.CURRENCY.formatValue(log.getPrice()),
                    log.getLabelDiscount() == null ? "" : log.getLabelDiscount()});
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @Override
    public String getTitle() {
        return "Log Panier";
    }

    @Override
    public void activate() throws BasicException {
        loadLogs();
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
