// Stand-in for the Glory FCC cash-machine client (vendor SOAP client, not public): the machine's maintenance window.
package com.glory.fcc.service;

import com.telvozo.basic.BasicException;
import java.awt.Component;
import java.io.IOException;
import java.math.BigInteger;
import javax.swing.JOptionPane;

public class GloryDialogue {

    /** Shows the content of the (stand-in) machine. */
    public static void showMessage(Component parent, Object app) throws BasicException, IOException {
        StringBuilder sb = new StringBuilder("Contenu du monnayeur :\n");
        for (BrueBoxServiceStub.CashType cash : FCCClient.getFccInstance().getInventory().getCash()) {
            for (BrueBoxServiceStub.DenominationType d : cash.getDenomination()) {
                if (d.getPiece().compareTo(BigInteger.ZERO) > 0) {
                    sb.append(String.format("%.2f € x %s%n", d.getFv().intValue() / 100.0, d.getPiece()));
                }
            }
        }
        JOptionPane.showMessageDialog(parent, sb.toString(), "Monnayeur Glory", JOptionPane.INFORMATION_MESSAGE);
    }
}
