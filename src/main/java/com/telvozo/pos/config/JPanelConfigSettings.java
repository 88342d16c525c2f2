package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryApp;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.util.FilerUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * A group of settings of dorreria.properties, shown and saved like the configuration screen does:
 * each field is {key, label, "yes/no" | "text" | "number"} and, when AppConfig reads it with a default, that default.
 */
public abstract class JPanelConfigSettings extends JPanel implements JPanelView, BeanFactoryApp {

    private final String title;
    /**
     * LinkedHashMap keeps the order of the settings array for loading and saving.
     */
    private final Map<String, JComponent> fields = new LinkedHashMap<>();
    private final Map<String, String> defaults = new LinkedHashMap<>();
    private AppConfig config;

    protected JPanelConfigSettings(String title, String[][] settings) {
        super(new BorderLayout());
        this.title = title;
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        for (String[] setting : settings) {
            // Any type other than yes/no and number gets a text field; a number spinner runs from
            // 0 to 100000 in steps of 0.5.
            JComponent field = "yes/no".equals(setting[2]) ? new JCheckBox()
                    : "number".equals(setting[2]) ? new JSpinner(new SpinnerNumberModel(0.0, 0.0, 100000.0, 0.5)) : new JTextField(30);
            fields.put(setting[0], field);
            // A setting without a fourth entry defaults to an empty string.
            defaults.put(setting[0], setting.length > 3 ? setting[3] : "");
            form.add(new JLabel(setting[1]));
            form.add(field);
        }
        JPanel top = new JPanel(new BorderLayout());
        top.add(form, BorderLayout.NORTH);
        add(top, BorderLayout.CENTER);
        JButton btnSave = new JButton("Enregistrer");
        btnSave.addActionListener(evt -> saveProperties());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnSave);
        add(buttons, BorderLayout.SOUTH);
    }

    @Override
    public void init(AppView app) throws BeanFactoryException {
    }

    @Override
    public Object getBean() {
        return this;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void activate() throws BasicException {
        // Reloaded on each activation so the fields match the file now; saveProperties uses this
        // config, so the panel must be activated before Save is pressed.
        config = AppConfig.getInstance(true, FilerUtils.getInstance().getFileProperties());
        for (Map.Entry<String, JComponent> field : fields.entrySet()) {
            // An empty stored value falls back to the default. A box is ticked only for "yes", in
            // any case; a non-numeric value for a number field throws NumberFormatException.
            String value = config.getProperty(field.getKey()).isEmpty() ? defaults.get(field.getKey()) : config.getProperty(field.getKey());
            if (field.getValue() instanceof JCheckBox) {
                ((JCheckBox) field.getValue()).setSelected("yes".equalsIgnoreCase(value));
            } else if (field.getValue() instanceof JSpinner) {
                ((JSpinner) field.getValue()).setValue(value.isEmpty() ? 0.0 : Double.parseDouble(value));
            } else {
                ((JTextField) field.getValue()).setText(value);
            }
        }
    }

    @Override
    public boolean deactivate() {
        return true;
    }

    private void saveProperties() {
        for (Map.Entry<String, JComponent> field : fields.entrySet()) {
            JComponent c = field.getValue();
            // Boxes save "yes" or "no", spinners the Double's text (2.5 becomes "2.5", 0 becomes
            // "0.0"), and text fields their trimmed content.
            config.setProperty(field.getKey(), c instanceof JCheckBox ? (((JCheckBox) c).isSelected() ? "yes" : "no")
                    : c instanceof JSpinner ? String.valueOf(((JSpinner) c).getValue()) : ((JTextField) c).getText().trim());
        }
        // Saved first, then initAppLocal is called, so it sees the values just written.
        config.save();
        config.initAppLocal();
        JOptionPane.showMessageDialog(this, "La configuration a été enregistrée.", title, JOptionPane.INFORMATION_MESSAGE);
    }
}
