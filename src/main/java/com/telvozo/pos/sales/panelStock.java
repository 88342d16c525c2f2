package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.ItemService;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/** Gestion Stock: the daily stock and the sold-out state of each product, saved as soon as they are changed. */
public class panelStock extends JPanel implements JPanelView, BeanFactoryApp {

    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Produit", "Stock journalier", "Épuisé"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            // The product name is read-only. Only the stock and sold-out columns can be edited.
            return column > 0;
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Declared column classes give an integer editor for the stock and a checkbox for the
            // sold-out state.
            return column == 0 ? String.class : column == 1 ? Integer.class : Boolean.class;
        }
    };
    private DataLogicItems dlItems;
    private List<ProductInfoExt> products = new ArrayList<>();

    public panelStock() {
        super(new BorderLayout());
        JTable jTableStock = new JTable(model);
        jTableStock.setRowHeight(32);
        add(new JScrollPane(jTableStock), BorderLayout.CENTER);
        model.addTableModelListener(e -> {
            // Only single-cell edits reach changeProduct(). Row inserts and deletes from
            // loadProducts() report column -1 and are ignored.
            if (e.getFirstRow() >= 0 && e.getFirstRow() == e.getLastRow() && e.getColumn() > 0) {
                changeProduct(e.getFirstRow(), e.getColumn());
            }
        });
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlItems = (DataLogicItems) app.getBean("com.telvozo.dao.DataLogicItems");
    }

    @Override
    public Object getBean() {
        return this;
    }

    public void loadProducts() {
        model.setRowCount(0);
        try {
            products = dlItems.getAllProductsWithoutConstraints();
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            products = new ArrayList<>();
        }
        for (ProductInfoExt p : products) {
            model.addRow(new Object[]{p.getName(), p.getDaily_stock(), p.isSold_out()});
        }
    }

    /**
     * The row is an index into `products`. The table has no sorter, so its rows follow that list.
     */
    private void changeProduct(int row, int column) {
        ProductInfoExt product = products.get(row);
        if (column == 1) {
            Integer stock = (Integer) model.getValueAt(row, 1);
            // An empty stock is stored as 0. A failed update is only logged, and the reload then
            // shows the stored value.
            product.setDaily_stock(stock == null ? 0 : stock);
            try {
                dlItems.updateProduct(product);
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            // Stock changes go through updateProduct(), then refresh which products are enabled.
            // Sold-out changes go through ItemService by product ID.
            ItemService.getInstance().setEnableProducts();
        } else {
            ItemService.getInstance().setSoldOut(product.getID(), (Boolean) model.getValueAt(row, 2));
        }
        // The reload is deferred because clearing the rows inside the model's own change event
        // would disturb the edit still being delivered.
        SwingUtilities.invokeLater(this::loadProducts);
    }

    @Override
    public String getTitle() {
        return "Gestion Stock";
    }

    @Override
    public void activate() throws BasicException {
        loadProducts();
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
