package com.telvozo.pos.sales;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppUserView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.dorreria.dao.entities.AddressInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.services.AddressService;
import fr.brivevio.dorreria.services.CustomerService;

import javafx.application.Platform;

/**
 * Phone order ("Allo Resto"): the customer found by his phone (or a new one), his name and delivery address, saved,
 * then put with the "En Livraison" type on the cash screen's current ticket.
 */
public class JAlloResto {

    public static void showMessage(Component parent) {
        String phone = JOptionPane.showInputDialog(parent, "Téléphone du client :", "Commande par téléphone", JOptionPane.QUESTION_MESSAGE);
        // Cancel or a blank phone stops here with nothing looked up or saved.
        if (phone == null || phone.trim().isEmpty()) {
            return;
        }
        // The phone is trimmed everywhere, so the lookup, the title and the saved phone are the
        // same.
        CustomerInfo customer = CustomerService.getInstance().findOneByPhone(phone.trim());
        // A known customer's fields are filled from his last address; a new one starts with empty
        // fields.
        AddressInfo known = customer != null ? AddressService.getInstance().findLastByCustomer(customer.getId()) : null;
        JTextField name = new JTextField(customer != null ? customer.getName() : "");
        JTextField address = new JTextField(known != null ? known.getAddress() : "");
        JTextField zipcode = new JTextField(known != null ? known.getZipcode() : "");
        JTextField city = new JTextField(known != null ? known.getCity() : "");
        int answer = JOptionPane.showConfirmDialog(parent, new Object[]{customer != null ? "Client connu" : "Nouveau client", "Nom :", name,
                "Adresse de livraison :", address, "Code postal :", zipcode, "Ville :", city},
                "Commande par téléphone " + phone.trim(), JOptionPane.OK_CANCEL_OPTION);
        // Cancelling here saves nothing and leaves the ticket unchanged.
        if (answer != JOptionPane.OK_OPTION) {
            return;
        }
        // Only a new customer gets the phone. The name is overwritten for both, even when left
        // empty.
        if (customer == null) {
            customer = new CustomerInfo();
            customer.setPhone(phone.trim());
        }
        customer.setName(name.getText().trim());
        AddressInfo typed = new AddressInfo();
        typed.setAddress(address.getText().trim());
        typed.setZipcode(zipcode.getText().trim());
        typed.setCity(city.getText().trim());
        // Only a customer with an id is looked up. When findAddress returns an address, that
        // stored one is saved and sent to the ticket instead of the typed one.
        AddressInfo stored = customer.getId() != null ? AddressService.getInstance().findAddress(typed, customer.getId()) : null;
        try {
            CustomerService.getInstance().saveWithAddress(customer, stored != null ? stored : typed);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return;
        }
        // customer is reassigned above, so it cannot be captured by the lambda; these copies can.
        CustomerInfo deliveryCustomer = customer;
        AddressInfo deliveryAddress = stored != null ? stored : typed;
        // parent must be the AppUserView, or the cast throws ClassCastException.
        JCaissePanel caisse = (JCaissePanel) ((AppUserView) parent).getPanelView("com.telvozo.pos.sales.JCaissePanel");
        // The controller belongs to the JavaFX scene, so it is called on the JavaFX thread. The
        // notification below may appear first.
        Platform.runLater(() -> caisse.getController().setDelivery(deliveryCustomer, deliveryAddress));
        new NotifyWindow(NotifyType.DEFAULT_NOTIFICATION, "Commande en livraison pour " + customer.getName() + " (" + customer.getPhone() + ")",
                3000, NPosition.BOTTOM_RIGHT);
    }
}
