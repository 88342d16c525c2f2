package com.telvozo.pos.statistic;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.format.Formats;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.sales.JPeriodPicker;
import com.telvozo.pos.ticket.TurnoverInfo;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/** Statistiques: for a period, the turnover by hour, day or month, by order type, and the top categories and products. */
public class JPanelStats extends JPanel implements JPanelView, BeanFactoryApp {

    /**
     * The index order is relied on by loadStats: index 0 runs the hour query and gets the " h"
     * suffix, index 1 the month query, index 2 the year query. Reordering these entries changes
     * which query runs.
     */
    private final JComboBox<String> jGroupBy = new JComboBox<>(new String[]{"Par heure", "Par jour du mois", "Par mois"});
    /**
     * The picker is handed loadStats as its callback, so it can reload all four tables from its
     * own controls.
     */
    private final JPeriodPicker period = new JPeriodPicker(this::loadStats);
    private final DefaultTableModel modelTurnover = model("Heure / jour / mois", "Chiffre d'affaires");
    private final DefaultTableModel modelTypes = model("Type de commande", "Chiffre d'affaires");
    private final DefaultTableModel modelCategories = model("Catégorie", "Chiffre d'affaires");
    private final DefaultTableModel modelProducts = model("Catégorie", "Produit", "Quantité", "Chiffre d'affaires");
    private DataLogicStats dlStats;

    public JPanelStats() {
        super(new BorderLayout());
        period.add(jGroupBy);
        add(period, BorderLayout.NORTH);
        JPanel tables = new JPanel(new GridLayout(2, 2, 5, 5));
        tables.add(table("Chiffre d'affaires", modelTurnover));
        tables.add(table("Par type de commande", modelTypes));
        tables.add(table("Top catégories", modelCategories));
        tables.add(table("Top produits", modelProducts));
        add(tables, BorderLayout.CENTER);
    }

    /**
     * Cells are read-only. Rows only come from loadStats.
     */
    private static DefaultTableModel model(String... columns) {
        return new DefaultTableModel(columns, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }

    private static JScrollPane table(String title, DefaultTableModel model) {
        JScrollPane pane = new JScrollPane(new JTable(model));
        pane.setBorder(new TitledBorder(title));
        return pane;
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        // dlStats stays null until init runs, so init must come before activate or loadStats.
        dlStats = (DataLogicStats) app.getBean("com.telvozo.dao.DataLogicStats");
    }

    @Override
    public Object getBean() {
        return this;
    }

    public void loadStats() {
        // All four tables are cleared before any query runs. If a BasicException occurs, only the
        // rows added before the failure stay visible.
        for (DefaultTableModel model : new DefaultTableModel[]{modelTurnover, modelTypes, modelCategories, modelProducts}) {
            model.setRowCount(0);
        }
        Date start = period.getStart();
        Date end = period.getEnd();
        try {
            List<? extends TurnoverInfo> turnovers = jGroupBy.getSelectedIndex() == 0 ? dlStats.loadSatisticByHour(start, end)
                    : jGroupBy.getSelectedIndex() == 1 ? dlStats.loadSatisticByMonth(start, end) : dlStats.loadSatisticByYear(start, end);
            for (TurnoverInfo turnover : turnovers) {
                // Hour 14 shows as "14 h". Day and month numbers show as a bare number.
                modelTurnover.addRow(new Object[]{turnover.getIndex() + (jGroupBy.getSelectedIndex() == 0 ? " h" : ""),
                    Formats.CURRENCY.formatValue(turnover.getturnover())});
            }
            for (RankTypeOrder type : dlStats.loadSatisticOrderByType(start, end)) {
                modelTypes.addRow(new Object[]{type.getName(), Formats.CURRENCY.formatValue(type.getCa())});
            }
            for (RankCategory category : dlStats.getRankCategories(start, end)) {
                modelCategories.addRow(new Object[]{category.getName(), Formats.CURRENCY.formatValue(category.getTurnover())});
                // There is one product query per ranked category, so products are listed grouped
                // by category in the category rank order.
                for (RankProduct product : dlStats.getRankItems(start, end, category.getId())) {
                    modelProducts.addRow(new Object[]{category.getName(), product.getName(), Formats.DOUBLE.formatValue(product.getQuantity()),
                        product.getTurnover()});
                }
            }
        } catch (BasicException ex) {
            // The failure is only logged. The panel shows no message.
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @Override
    public String getTitle() {
        return "Statistiques";
    }

    @Override
    public void activate() throws BasicException {
        // The statistics are reloaded every time the panel is activated.
        loadStats();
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
