package com.telvozo.pos.forms;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.PaymentLine;

/**
 * Closing of the register: shows the expected cash and the totals by payment mode, and asks the cash counted
 * (write.fondCaisse) or the cash taken out of the drawer. Result: {Double amount, Boolean validated, Double counted cash}.
 */
public class JClose extends JDialog {

    /**
     * These defaults are returned on cancel or window close: amount 0, not validated, counted 0.
     */
    private final Object[] result = new Object[]{0.0, false, 0.0};

    private JClose(Window owner, double fondClose, List<PaymentLine> payments, double valCourse, boolean writeFondCaisse,
            int nbTicketResto, int nbCb) {
        super(owner, "Fermer la caisse", ModalityType.APPLICATION_MODAL);
        JPanel info = new JPanel(new GridLayout(0, 2, 8, 6));
        info.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        info.add(new JLabel("Espèces attendues :"));
        info.add(new JLabel(Formats.CURRENCY.formatValue(fondClose)));
        info.add(new JLabel("Sorties de caisse :"));
        info.add(new JLabel(Formats.CURRENCY.formatValue(valCourse)));
        for (PaymentLine payment : payments) {
            info.add(new JLabel(payment.getM_PaymentType() + " :"));
            info.add(new JLabel(Formats.CURRENCY.formatValue(payment.getM_PaymentValue())));
        }
        info.add(new JLabel("Nombre de tickets restaurant :"));
        info.add(new JLabel(String.valueOf(nbTicketResto)));
        info.add(new JLabel("Nombre de paiements CB :"));
        info.add(new JLabel(String.valueOf(nbCb)));
        info.add(new JLabel(writeFondCaisse ? "Fond de caisse compté :" : "Montant retiré de la caisse :"));
        JTextField amount = new JTextField("0");
        info.add(amount);
        JButton ok = new JButton("Valider");
        ok.addActionListener(e -> {
            try {
                // A comma is accepted as decimal separator, so "12,50" parses as 12.5. Text that
                // cannot be parsed keeps the dialog open with the text selected.
                double value = Double.parseDouble(amount.getText().trim().replace(',', '.'));
                result[0] = value;
                result[1] = true;
                // Without write.fondCaisse the entry is the cash taken out, so the counted cash is
                // what remains: expected 150, taken out 100, counted 50.
                result[2] = writeFondCaisse ? value : fondClose - value;
                dispose();
            } catch (NumberFormatException ex) {
                amount.selectAll();
            }
        });
        JButton cancel = new JButton("Annuler");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(cancel);
        buttons.add(ok);
        getContentPane().add(info, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public static Object[] showMessage(Component parent, double fondClose, List<PaymentLine> payments, double valCourse,
            boolean writeFondCaisse, int nbTicketResto, int nbCb) {
        JClose dialog = new JClose(SwingUtilities.getWindowAncestor(parent), fondClose, payments, valCourse, writeFondCaisse,
                nbTicketResto, nbCb);
        dialog.setVisible(true);
        // Read after setVisible returns, which for this modal dialog happens only once it is
        // closed.
        return dialog.result;
    }
}
