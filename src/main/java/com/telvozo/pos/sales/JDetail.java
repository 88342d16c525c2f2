package com.telvozo.pos.sales;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

/** Detail of an order of the history: its lines and total. */
public class JDetail {

    public static void showMessage(Component parent, AppView app, TicketInfo order) {
        // A null order shows nothing.
        if (order == null) {
            return;
        }
        StringBuilder text = new StringBuilder("Commande N° " + order.getTicketId() + " - " + order.getType() + "\n\n");
        for (TicketLineInfo line : order.getLines()) {
            // One row per line: quantity, name, then price.
            text.append(line.printMultiply()).append(" x ").append(line.printName()).append("   ").append(line.printPrice()).append('\n');
        }
        text.append("\nTotal : ").append(order.printTotal());
        // Read-only: the text can be selected and copied but not changed. It is shown in a fixed
        // 450 by 400 scroll pane.
        JTextArea area = new JTextArea(text.toString());
        area.setEditable(false);
        JScrollPane scroll = new JScrollPane(area);
        scroll.setPreferredSize(new Dimension(450, 400));
        JOptionPane.showMessageDialog(parent, scroll, "Détail de la commande", JOptionPane.PLAIN_MESSAGE);
    }
}
