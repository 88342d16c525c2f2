package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.CarteService;
import com.telvozo.service.ItemService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Gestion des produits: the products of each category with their availability (sold out, hidden on the kiosk, online,
 * on the platforms), sent on as soon as changed; the carte exported to / imported from a folder (zip or JSON).
 */
public class ProductPanel extends JPanel implements JPanelView, BeanFactoryApp {

    /**
     * Column 0 is the read-only name. Columns 1 to 4 are check boxes whose indices changeProduct
     * maps to the ItemService setters.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Produit", "Épuisé", "Masqué borne",
        "Masqué en ligne", "Masqué plateformes"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return column > 0;
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? String.class : Boolean.class;
        }
    };
    private final JComboBox<CategoryInfo> jCategories = new JComboBox<>();
    private DataLogicItems dlItems;
    private CarteService carteService;
    /**
     * Kept in the same order as the model rows, so a row index picks its product.
     */
    private List<ProductInfoExt> products = new ArrayList<>();

    public ProductPanel() {
        super(new BorderLayout());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jCategories.setPreferredSize(new Dimension(250, 30));
        top.add(jCategories);
        String[] actions = {"Exporter la carte", "Importer la carte", "Exporter la carte (JSON)", "Importer la carte (JSON)"};
        // The button index is the action code that carte() reads: even codes export to a folder,
        // odd codes import a file.
        for (int i = 0; i < actions.length; i++) {
            // Copied to an effectively final local so each listener keeps its own index.
            int action = i;
            JButton button = new JButton(actions[i]);
            button.addActionListener(e -> carte(action, actions[action]));
            top.add(button);
        }
        add(top, BorderLayout.NORTH);
        JTable jTableProducts = new JTable(model);
        jTableProducts.setRowHeight(32);
        add(new JScrollPane(jTableProducts), BorderLayout.CENTER);
        // Every selection change reloads the table, including the changes made by removeAllItems
        // and addItem in loadCategories.
        jCategories.addActionListener(e -> loadProducts());
        model.addTableModelListener(e -> {
            // Only single-cell edits of a flag column save anything. setRowCount and addRow fire
            // events for all columns (-1), so reloading the table sends nothing.
            if (e.getFirstRow() >= 0 && e.getFirstRow() == e.getLastRow() && e.getColumn() > 0) {
                changeProduct(e.getFirstRow(), e.getColumn());
            }
        });
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlItems = (DataLogicItems) app.getBean("com.telvozo.dao.DataLogicItems");
        carteService = new CarteService((DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales"), dlItems, app);
    }

    @Override
    public Object getBean() {
        return this;
    }

    public void loadCategories() {
        jCategories.removeAllItems();
        try {
            // Sub-categories follow their parent in the combo, one level deep only.
            for (CategoryInfo category : dlItems.getCategories(true)) {
                jCategories.addItem(category);
                for (CategoryInfo sub : category.getSub_categories()) {
                    jCategories.addItem(sub);
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void loadProducts() {
        model.setRowCount(0);
        CategoryInfo category = (CategoryInfo) jCategories.getSelectedItem();
        try {
            // With no selected category (an empty combo), the table stays empty.
            products = category == null ? new ArrayList<>() : dlItems.getProducts(category.getID(), false, false, false, false);
        } catch (BasicException ex) {
            // A failed read leaves an empty table rather than the previous category's rows.
            LogToFile.log("severe", ex.getMessage(), ex);
            products = new ArrayList<>();
        }
        for (ProductInfoExt p : products) {
            model.addRow(new Object[]{p.getName(), p.isSold_out(), p.isHidden_borne(), p.isHidden_online(), p.isHidden_platform()});
        }
    }

    private void changeProduct(int row, int column) {
        // The row index picks the product because rows were added in list order and the table has
        // no sorter.
        ProductInfoExt product = products.get(row);
        boolean value = (Boolean) model.getValueAt(row, column);
        ItemService itemService = ItemService.getInstance();
        // Column 4, the last one, falls to the else branch.
        if (column == 1) {
            itemService.setSoldOut(product.getID(), value);
        } else if (column == 2) {
            itemService.setHiddenBorne(product.getID(), value);
        } else if (column == 3) {
            itemService.setHiddenOnline(product.getID(), value);
        } else {
            itemService.setHiddenPlatform(product.getID(), value);
        }
        // The flag is saved first, then the product is pushed off the Swing thread so the table
        // stays responsive.
        Executors.newSingleThreadExecutor().execute(() -> itemService.sychroniseItem(product, true, AppLocal.ORDER_ONLINE_ENABLED));
    }

    /** 0 export zip, 1 import zip, 2 export JSON, 3 import JSON. */
    private void carte(int action, String title) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        // Exports (0 and 2) choose a folder, and imports (1 and 3) choose a file.
        chooser.setFileSelectionMode(action % 2 == 0 ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        if (chooser.showDialog(this, "Choisir") != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // The transfer runs on a worker thread. The result and the reload go back to the Swing
        // thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            String message;
            try {
                if (action == 0) {
                    carteService.exportCarte(file);
                } else if (action == 1) {
                    carteService.importEntireCarte(file);
                } else if (action == 2) {
                    carteService.exportCarteJSON(file);
                } else {
                    carteService.importCarteJson(file, false);
                }
                message = action % 2 == 0 ? "La carte a été exportée dans " + file.getPath() + "." : "La carte a été importée.";
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                message = "Erreur : " + ex.getMessage();
            }
            String text = message;
            SwingUtilities.invokeLater(() -> {
                // Categories are reloaded after an export too, and through the combo listener this
                // also reloads the products.
                loadCategories();
                JOptionPane.showMessageDialog(this, text, title, JOptionPane.INFORMATION_MESSAGE);
            });
        });
    }

    @Override
    public String getTitle() {
        return "Gestion des produits";
    }

    @Override
    public void activate() throws BasicException {
        loadCategories();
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
