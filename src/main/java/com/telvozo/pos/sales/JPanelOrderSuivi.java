package com.telvozo.pos.sales;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.OrderOnLine;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.OrderOnLineService;

/** Order tracking view: the online orders waiting, or the orders of the day (kiosk orders paid by card). */
public class JPanelOrderSuivi extends JPanel implements JPanelView, BeanFactoryApp {

    private final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"N°", "Date", "Type", "Client", "Total"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JLabel title = new JLabel();
    private final JTable table = new JTable(model);
    private final JButton accept = new JButton("Accepter la commande");
    /**
     * Parallel to the table rows in the online view. acceptOrder() uses the selected row as an
     * index into it.
     */
    private final List<OrderOnLine> orders = new ArrayList<>();
    private DataLogicSales dlSales;

    public JPanelOrderSuivi() {
        super(new BorderLayout());
        title.setFont(title.getFont().deriveFont(18f));
        add(title, BorderLayout.NORTH);
        table.setRowHeight(32);
        add(new JScrollPane(table), BorderLayout.CENTER);
        accept.addActionListener(e -> acceptOrder());
        add(accept, BorderLayout.SOUTH);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        dlSales = (DataLogicSales) app.getBean("com.telvozo.dao.DataLogicSales");
    }

    @Override
    public Object getBean() {
        return this;
    }

    public void loadOrdersOnline() {
        title.setText("Commandes en ligne");
        model.setRowCount(0);
        orders.clear();
        accept.setVisible(true);
        // With no queue map, the view stays empty. Rows follow the iteration order of the map's
        // values.
        if (AppVarUtils.QUEUED_ONLINE_ORDERS != null) {
            for (OrderOnLine order : AppVarUtils.QUEUED_ONLINE_ORDERS.values()) {
                orders.add(order);
                model.addRow(new Object[]{order.getId(), order.getDateCmd() == null ? "" : formatter.format(order.getDateCmd()),
                    order.getType(), order.getClientName(), Formats.CURRENCY.formatValue(order.getTotal())});
            }
        }
    }

    /**
     * Today's kiosk orders, from the current day with hour and minute set to 0 up to now. This
     * view leaves `orders` untouched, so the accept button is hidden here.
     */
    public void loadOrderBorneCB() {
        title.setText("Commandes du jour");
        model.setRowCount(0);
        accept.setVisible(false);
        try {
            Calendar start = Calendar.getInstance();
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            List<TicketInfo> orders = dlSales.loadTicketToPrint(start.getTime(), new Date());
            for (TicketInfo order : orders) {
                // No client name is shown for these orders.
                model.addRow(new Object[]{order.getTicketId(), formatter.format(order.getDate()), order.getType(), "",
                    order.printTotal()});
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /** The selected online order is stored as a paid ticket and printed, the site being told (OrderOnLineService). */
    private void acceptOrder() {
        // With no selection there is only a beep.
        if (table.getSelectedRow() < 0) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        OrderOnLineService.getInstance(null).acceptOrder(orders.get(table.getSelectedRow()));
        // The list is rebuilt from the queue after the accept.
        loadOrdersOnline();
    }

    @Override
    public String getTitle() {
        return "Suivi des commandes";
    }

    @Override
    public void activate() throws BasicException {
        // Opening the view always shows the online orders first.
        loadOrdersOnline();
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
