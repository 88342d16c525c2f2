package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.format.Formats;
import com.telvozo.models.RankProduct;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.LogToFile;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/** Historique Stock: for a day or a period, the quantity sold of each product beside its daily stock. */
public class JPanelStockHistory extends JPanel implements JPanelView, BeanFactoryApp {

    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Produit", "Stock journalier", "Vendus"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JPeriodPicker period = new JPeriodPicker(this::loadHistory);
    private DataLogicItems dlItems;
    private DataLogicStats dlStats;

    public JPanelStockHistory() {
        super(new BorderLayout());
        add(period, BorderLayout.NORTH);
        JTable jTableHistory = new JTable(model);
        jTableHistory.setRowHeight(32);
        add(new JScrollPane(jTableHistory), BorderLayout.CENTER);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlItems = (DataLogicItems) app.getBean("com.telvozo.dao.DataLogicItems");
        dlStats = (DataLogicStats) app.getBean("com.telvozo.dao.DataLogicStats");
    }

    @Override
    public Object getBean() {
        return this;
    }

    public void loadHistory() {
        model.setRowCount(0);
        try {
            // Quantities sold are keyed by product name and summed over every category. A product
            // ranked 3 in one category and 2 in another shows 5.
            Map<String, Double> sold = new HashMap<>();
            for (CategoryInfo category : dlItems.getAllCategories()) {
                for (RankProduct rank : dlStats.getRankItems(period.getStart(), period.getEnd(), category.getID())) {
                    sold.merge(rank.getName(), rank.getQuantity(), Double::sum);
                }
            }
            for (ProductInfoExt p : dlItems.getAllProductsWithoutConstraints()) {
                // Products are matched to their sales by name. A product with no sales in the
                // period shows 0.
                model.addRow(new Object[]{p.getName(), p.getDaily_stock(), Formats.DOUBLE.formatValue(sold.getOrDefault(p.getName(), 0.0))});
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    @Override
    public String getTitle() {
        return "Historique Stock";
    }

    @Override
    public void activate() throws BasicException {
        loadHistory();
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
