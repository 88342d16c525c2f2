package com.glory.fcc.service;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.util.FilerUtils;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import javax.swing.JOptionPane;

/** Administration of the Glory cash machine: inventory, replenishment and collect, each printed on the cash printer. */
public class GloryDialogue {

    private static final String[] ACTIONS = {"Inventaire", "Remplissage", "Collecte", "Fermer"};

    /**
     * Loops: shows the content and the fund, runs the chosen action, saves the fund, then repeats.
     * Only Fermer or closing the dialog ends it. A missing fund file means a fund of 0.
     */
    public static void showMessage(Component parent, AppView app) throws BasicException, IOException {
        FCCClient fcc = FCCClient.getFccInstance();
        File fondFile = FilerUtils.getInstance().getFileFondGloryProperties();
        Properties fond = new Properties();
        if (fondFile.exists()) {
            try (InputStream in = new FileInputStream(fondFile)) {
                fond.load(in);
            }
        }
        while (true) {
            // Only the first cash unit is read.
            BrueBoxServiceStub.DenominationType[] held = fcc.getInventory().getCash()[0].getDenomination();
            StringBuilder sb = new StringBuilder("Contenu du monnayeur :\n");
            for (BrueBoxServiceStub.DenominationType d : held) {
                // Only denominations with at least one piece are listed. fv is in cents, so fv 500
                // shows as 5.0 in currency.
                if (d.getPiece().compareTo(BigInteger.ZERO) > 0) {
                    sb.append(Formats.CURRENCY.formatValue(d.getFv().intValue() / 100.0)).append(" x ").append(d.getPiece()).append('\n');
                }
            }
            double fondCaisse = Double.parseDouble(fond.getProperty("fond", "0"));
            sb.append("\nFond de caisse : ").append(Formats.CURRENCY.formatValue(fondCaisse));
            // Closing the dialog returns -1, which ends the loop like Fermer, the default button.
            int choice = JOptionPane.showOptionDialog(parent, sb.toString(), "Monnayeur Glory", JOptionPane.DEFAULT_OPTION,
                    JOptionPane.INFORMATION_MESSAGE, null, ACTIONS, ACTIONS[3]);
            if (choice == 0) {
                new PrinterHelper().printGloryReport("Inventaire du Monnayeur", held, "Total dans le Monnayeur");
            } else if (choice == 1) {
                fcc.startReplenishment();
                JOptionPane.showMessageDialog(parent, "Insérez les billets et les pièces du remplissage, puis cliquez sur OK.",
                        "Remplissage", JOptionPane.INFORMATION_MESSAGE);
                // The fund grows by the value returned by the replenishment report.
                fondCaisse += new PrinterHelper().printGloryReport("Remplissage du Monnayeur", fcc.endReplenishment(), "Total rempli");
            } else if (choice == 2 && JOptionPane.showConfirmDialog(parent, "Vider le monnayeur ?", "Collecte",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // Piece counts before collecting, keyed by the same formatted face value as the
                // collect result, so each denomination can be paired.
                Map<String, BrueBoxServiceStub.CashUnitType> before = new HashMap<>();
                for (BrueBoxServiceStub.DenominationType d : held) {
                    before.put(key(d), new BrueBoxServiceStub.CashUnitType(1, new BrueBoxServiceStub.DenominationType[]{d}));
                }
                BrueBoxServiceStub.CollectResponse result = fcc.collect();
                double lost = 0;
                for (BrueBoxServiceStub.DenominationType d : result.getCollectResponse().getCash()[0].getDenomination()) {
                    // Sums (pieces before − pieces after) × face value. For example, 10 pieces of
                    // fv 200 before and 8 after add 4.0.
                    lost += (before.get(key(d)).getDenomination()[0].getPiece().intValue() - d.getPiece().intValue()) * d.getFv().intValue() / 100.0;
                }
                new PrinterHelper().printCollectVerificationReport(result, before, lost);
                // After a collect the fund starts again from 0.
                fondCaisse = 0;
            } else if (choice != 2) {
                return;
            }
            // Saved after each action so the fund survives a restart.
            fond.setProperty("fond", String.valueOf(fondCaisse));
            try (OutputStream out = new FileOutputStream(fondFile)) {
                fond.store(out, "Fond de caisse du monnayeur Glory");
            }
        }
    }

    /**
     * Both sides of the collect comparison use this key, so they match only as long as the format
     * is the same for both.
     */
    private static String key(BrueBoxServiceStub.DenominationType d) {
        return IUserInterface.decimalFormat.format(d.getFv().intValue() / 100.0).replace(",", ".") + "€";
    }
}
