package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.TicketService;

import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/** Invoice history: the invoices made for paid tickets, a new invoice for a ticket, and printing (duplicata once printed). */
public class JListFacture extends JPanel implements JPanelView, BeanFactoryApp {

    /**
     * Rows of this table follow the order of `factures`. The table has no sorter, so a selected
     * view row is also an index into that list.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"N°", "Date", "Client", "Siret", "N° TVA", "Total", "Impressions"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JTable jTableFactures = new JTable(model);
    private final JButton jNewFacture = new JButton("Nouvelle facture");
    private final JButton jPrint = new JButton("Imprimer");

    private AppView m_App;
    private DataLogicSales dlSales;
    private TicketService ticketService;
    private List<Facture> factures = new ArrayList<>();

    public JListFacture() {
        super(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(jNewFacture);
        buttons.add(jPrint);
        add(buttons, BorderLayout.NORTH);
        jTableFactures.setRowHeight(32);
        add(new JScrollPane(jTableFactures), BorderLayout.CENTER);
        jNewFacture.addActionListener(e -> newFacture());
        jPrint.addActionListener(e -> printFacture());
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        m_App = app;
        dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
        ticketService = TicketService.getInstance();
    }

    @Override
    public Object getBean() {
        return this;
    }

    public void loadFactures() {
        // Rows are cleared first. If the load fails, the list is emptied too, so the table and the
        // list stay aligned.
        model.setRowCount(0);
        try {
            factures = dlSales.getFactures();
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            factures = new ArrayList<>();
        }
        for (Facture f : factures) {
            // A missing invoice date shows blank. The Client column shows the contact name for a
            // private person, otherwise the company.
            model.addRow(new Object[]{f.getId(), f.getDateFacture() == null ? "" : formatter.format(f.getDateFacture()),
                f.isPhysical_person() ? f.getName_contact() : f.getCompany(), f.getSiret(), f.getNum_tva(),
                Formats.CURRENCY.formatValue(f.getTotal()), f.getNb_print()});
        }
    }

    /**
     * Asks for a paid ticket number and the customer details, checks them, saves the invoice and
     * offers to print it.
     */
    private void newFacture() {
        JTextField jNumTicket = new JTextField(20);
        JTextField jCompany = new JTextField(20);
        JTextField jContact = new JTextField(20);
        JTextField jAddress = new JTextField(20);
        JTextField jZipCode = new JTextField(20);
        JTextField jCity = new JTextField(20);
        // The country is prefilled and can be changed.
        JTextField jCountry = new JTextField("France", 20);
        JTextField jSiret = new JTextField(20);
        JTextField jCodeNAF = new JTextField(20);
        JTextField jNumTva = new JTextField(20);
        JCheckBox jPhysical = new JCheckBox("Particulier");
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        Object[][] fields = {{"N° du ticket", jNumTicket}, {"Société", jCompany}, {"Nom du contact", jContact}, {"Adresse", jAddress},
            {"Code postal", jZipCode}, {"Ville", jCity}, {"Pays", jCountry}, {"Siret", jSiret}, {"Code NAF", jCodeNAF}, {"N° TVA intra", jNumTva}};
        for (Object[] field : fields) {
            form.add(new JLabel((String) field[0]));
            form.add((JComponent) field[1]);
        }
        form.add(new JLabel(""));
        form.add(jPhysical);
        if (JOptionPane.showConfirmDialog(this, form, "Nouvelle facture", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)
                != JOptionPane.OK_OPTION) {
            return;
        }
        try {
            TicketInfo ticket = null;
            try {
                // Only paid tickets are found. Text that is not a number is treated like an
                // unknown ticket number.
                ticket = dlSales.getTicketPaidByNumero(Integer.parseInt(jNumTicket.getText().trim()));
            } catch (NumberFormatException ex) {
                // not a number: no ticket
            }
            if (ticket == null) {
                JOptionPane.showMessageDialog(this, "Aucun ticket payé ne porte le numéro « " + jNumTicket.getText().trim() + " ».",
                        "Facture", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Duplicate check against the list from the last loadFactures(): one invoice per
            // ticket.
            for (Facture f : factures) {
                if (ticket.getId().equals(f.getTicket())) {
                    JOptionPane.showMessageDialog(this, "Le ticket N°" + ticket.getNumero_order() + " a déjà la facture N°" + f.getId()
                            + ". Imprimez-la depuis la liste.", "Facture", JOptionPane.WARNING_MESSAGE);
                    return;
                }
            }
            // Required field depends on the checkbox: the contact name for a private person
            // ("Particulier"), the company otherwise.
            if (jPhysical.isSelected() ? jContact.getText().trim().isEmpty() : jCompany.getText().trim().isEmpty()) {
                JOptionPane.showMessageDialog(this, jPhysical.isSelected() ? "Le nom du contact est obligatoire." : "La société est obligatoire.",
                        "Facture", JOptionPane.WARNING_MESSAGE);
                return;
            }
            Facture facture = new Facture();
            facture.setCompany(jCompany.getText().trim());
            facture.setName_contact(jContact.getText().trim());
            facture.setAddress(jAddress.getText().trim());
            facture.setZip_code(jZipCode.getText().trim());
            facture.setCity(jCity.getText().trim());
            facture.setCountry(jCountry.getText().trim());
            facture.setSiret(jSiret.getText().trim());
            facture.setCode_NAF(jCodeNAF.getText().trim());
            facture.setNum_tva(jNumTva.getText().trim());
            facture.setPhysical_person(jPhysical.isSelected());
            facture.setTicket(ticket.getId());
            // The invoice total is copied from the ticket, not entered.
            facture.setTotal(ticket.getTotalOrder());
            EnteteInfo entete = dlSales.getEnteteByTicket(ticket.getId(), true);
            // The header info is set only when the ticket has one.
            if (entete != null) {
                facture.setInfo(entete);
            }
            // With no logged-in user, the operator code "0" is used.
            String codeOperator = m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null
                    ? m_App.getAppUserView().getUser().getUserInfo().getId() : "0";
            Facture saved = ticketService.addFacture(facture, codeOperator);
            // A null result from addFacture means the invoice was not stored.
            if (saved == null) {
                JOptionPane.showMessageDialog(this, "La facture n'a pas pu être enregistrée.", "Facture", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The list is reloaded before the print question so the new invoice is already in
            // `factures` and in the table.
            loadFactures();
            if (JOptionPane.showConfirmDialog(this, "Facture N°" + saved.getId() + " enregistrée. L'imprimer ?", "Facture",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                print(saved);
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            JOptionPane.showMessageDialog(this, "Erreur : " + ex.getMessage(), "Facture", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void printFacture() {
        int row = jTableFactures.getSelectedRow();
        if (row == -1) {
            JOptionPane.showMessageDialog(this, "Sélectionnez une facture.", "Facture", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        print(factures.get(row));
    }

    /**
     * Runs on a new single-thread executor, off the Swing thread. Any failure is only logged, and
     * no message is shown.
     */
    private void print(Facture facture) {
        Executors.newSingleThreadExecutor().execute(() -> {
            try {
                // The ticket is rebuilt for printing: its own lines plus the external lines, and
                // its payments.
                TicketInfo ticket = dlSales.getTicketById(facture.getTicket());
                List<TicketLineInfo> lines = dlSales.loadLines(ticket.getId());
                lines.addAll(dlSales.getTicketLineExterne(ticket.getId()));
                ticket.setLines(lines);
                ticket.setPayments(dlSales.findPaymetsByIdTicket(ticket.getId()));
                EnteteInfo entete = dlSales.getEnteteByTicket(ticket.getId(), true);
                ticketService.printFacture(entete, ticket, facture);
                // Only the first print marks the invoice as printed. The count is the one loaded
                // into the list, and later prints are duplicata.
                if (facture.getNb_print() == 0) {
                    dlSales.setFacturePrinted(facture.getId());
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            // Reloads even after a failure, back on the Swing thread, because loadFactures()
            // changes the table model.
            SwingUtilities.invokeLater(this::loadFactures);
        });
    }

    @Override
    public String getTitle() {
        return "Historique Factures";
    }

    @Override
    public void activate() throws BasicException {
        loadFactures();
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
