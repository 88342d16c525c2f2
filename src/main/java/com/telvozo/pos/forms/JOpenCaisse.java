package com.telvozo.pos.forms;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.telvozo.dao.DataLogicSales;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.LogToFile;

/** Opening of the register: asks the cash fund, then opens the session. Returns true when the register stays closed. */
public class JOpenCaisse extends JDialog {

    /**
     * Stays true unless the session was opened, so cancel, closing the window or a failed save all
     * report the register as still closed.
     */
    private boolean error = true;

    private JOpenCaisse(Window owner, DataLogicSales dlSales, CaisseInfo caisse, UserInfo user) {
        super(owner, "Ouvrir la caisse", ModalityType.APPLICATION_MODAL);
        JPanel form = new JPanel(new GridLayout(0, 2, 8, 8));
        form.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        form.add(new JLabel("Fond de caisse :"));
        JTextField fond = new JTextField(caisse != null ? String.valueOf(caisse.getFondCaisse()) : "0");
        form.add(fond);
        JButton ok = new JButton("Ouvrir");
        ok.addActionListener(e -> {
            try {
                // An existing caisse is changed in place, even if the save then fails.
                CaisseInfo session = caisse != null ? caisse : new CaisseInfo();
                session.setFondCaisse(Double.parseDouble(fond.getText().trim().replace(',', '.')));
                session.setDateOpen(new Date());
                session.setUser_open(user);
                session.setOuverte(true);
                dlSales.openCaisse(session);
                // Reached only after openCaisse returned without throwing.
                error = false;
                dispose();
            } catch (NumberFormatException ex) {
                // A bad number keeps the dialog open for another try.
                fond.selectAll();
            } catch (Exception ex) {
                // Any other failure closes the dialog with error still true.
                LogToFile.log("severe", ex.getMessage(), ex);
                dispose();
            }
        });
        JButton cancel = new JButton("Annuler");
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(cancel);
        buttons.add(ok);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    public static boolean showMessage(Component parent, DataLogicSales dlSales, CaisseInfo caisse, UserInfo user) {
        JOpenCaisse dialog = new JOpenCaisse(SwingUtilities.getWindowAncestor(parent), dlSales, caisse, user);
        dialog.setVisible(true);
        return dialog.error;
    }
}
