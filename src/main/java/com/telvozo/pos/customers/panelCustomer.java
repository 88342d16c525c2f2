package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.panels.JPanelTableEdit;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.AddressInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.services.CustomerService;

import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

/** Gestion des clients: the customers, added and edited (not synchronised until the statistics upload sends them). */
public class panelCustomer extends JPanelTableEdit<CustomerInfo> {

    private CustomerService customerService;

    public panelCustomer() {
        super("Nom", "Téléphone", "Société", "Siret", "N° TVA");
        // A null customer means creation: a new CustomerInfo and the address fields.
        addButton("Ajouter", () -> edit(null));
        addRowButton("Modifier", this::edit);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
        customerService = CustomerService.getInstance();
    }

    @Override
    protected List<CustomerInfo> loadRows() throws Exception {
        return customerService.getCustomers();
    }

    @Override
    protected Object[] toRow(CustomerInfo c) {
        return new Object[]{c.getName(), c.getPhone(), c.getCompanyname(), c.getSiret(), c.getNum_tva()};
    }

    private void edit(CustomerInfo customer) {
        // When editing, the listed object itself is changed by the setters below, even if saving
        // later fails.
        CustomerInfo c = customer == null ? new CustomerInfo() : customer;
        JTextField jName = new JTextField(c.getName(), 20);
        JTextField jPhone = new JTextField(c.getPhone(), 20);
        JTextField jCompany = new JTextField(c.getCompanyname(), 20);
        JTextField jSiret = new JTextField(c.getSiret(), 20);
        JTextField jNumTva = new JTextField(c.getNum_tva(), 20);
        JTextField jAddress = new JTextField(20);
        JTextField jZipCode = new JTextField(20);
        JTextField jCity = new JTextField(20);
        Object[] fields = {"Nom", jName, "Téléphone", jPhone, "Société", jCompany, "Siret", jSiret, "N° TVA intra", jNumTva,
            "Adresse", jAddress, "Code postal", jZipCode, "Ville", jCity};
        // The fields array holds 8 label/field pairs. copyOf(fields, 10) keeps the first 5, so an
        // edit never shows or changes the address.
        if (!form(customer == null ? "Nouveau client" : "Modifier le client", customer == null ? fields : Arrays.copyOf(fields, 10))) {
            return;
        }
        // A blank or whitespace-only name is refused after the dialog closes. Nothing is saved and
        // the typed values are lost.
        if (jName.getText().trim().isEmpty()) {
            showMessage("Le nom est obligatoire.");
            return;
        }
        c.setName(jName.getText().trim());
        c.setPhone(jPhone.getText().trim());
        c.setCompanyname(jCompany.getText().trim());
        c.setSiret(jSiret.getText().trim());
        c.setNum_tva(jNumTva.getText().trim());
        // Every save marks the customer unsynchronised, so the statistics upload sends it again.
        c.setSynchronised(false);
        if (customer != null) {
            // Edits go through save, with no address and no catch here.
            customerService.save(c);
        } else {
            AddressInfo address = null;
            // An address is built only when the address line is not blank. A zip code or city
            // alone is dropped, and null is passed instead.
            if (!jAddress.getText().trim().isEmpty()) {
                address = new AddressInfo();
                address.setAddress(jAddress.getText().trim());
                address.setZipcode(jZipCode.getText().trim());
                address.setCity(jCity.getText().trim());
            }
            try {
                customerService.saveWithAddress(c, address);
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                showMessage("Erreur : " + ex.getMessage());
            }
        }
        // The list reloads on both paths, including after an error.
        load();
    }

    @Override
    public String getTitle() {
        return "Gestion des clients";
    }
}
