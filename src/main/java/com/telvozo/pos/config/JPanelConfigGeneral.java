/*
 * Builds the general settings page of the configuration screen and moves its values to and from an
 * AppConfig. loadProperties copies keys such as machine.hostname, horaire.debut and horaire.fin,
 * the order.* switches and the discount.* percentages into the widgets. saveProperties writes them
 * back as strings, with check boxes stored as "yes" or "no". Each order-type check box shows or
 * hides its discount row through an item listener, and loadProperties also sets that visibility
 * directly after ticking the box. activate rebuilds the visible rows on each call, and the
 * maintenance buttons confirm where they ask to, then hand off to the sales data layer, a cleaner
 * service, the user Preferences store or a licence service.
 */
package com.telvozo.pos.config;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.StartPOS;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.sales.JArchives;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.service.CleanerService;

import fr.brivevio.dorreria.services.InfoLicenceGeneratedService;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import se.walkercrou.places.GoogleServices;

/**
 * Implements the PanelConfig contract: getConfigComponent returns the panel itself, loadProperties
 * and saveProperties move the settings, hasChanged reports tracked edits, and activate lays out
 * the rows. Every widget is built once in initComponents and reused across activate calls.
 */
public class JPanelConfigGeneral extends javax.swing.JPanel implements PanelConfig {

    /**
     * Change tracker, registered as a document listener on the hostname field and as an action
     * listener on the two combo boxes. loadProperties and saveProperties clear it, and hasChanged
     * reads it.
     */
    private final DirtyManager dirty = new DirtyManager();
    /**
     * Sales data access, set by the constructor. It reads the brand header, resets the carte,
     * resets the global Z and is passed to JArchives.
     */
    protected DataLogicSales dlSales;
    /**
     * Holds the MarqueNFC read by loadProperties. If that read throws, it keeps its previous
     * value, which starts as null.
     */
    MarqueNFC entete = null;
    GoogleServices client = new GoogleServices();

    /**
     * Fallback source for the displayed ID when getUserKeenIo returns null. initUserKeenInfo skips
     * it while it is null.
     */
    private CassandraManager m_keenProject;
  

    /**
     * Creates new form JPanelConfigGeneral
     */
    public JPanelConfigGeneral(DataLogicSales dlSales) throws IOException {
        // The widgets must exist before any line below touches them, so initComponents has to run
        // first.
        initComponents();
        // The reset-preferences row starts hidden. activate still adds it to the layout for role
        // "0" users, but it stays invisible there.
        panelResetPreferences.setVisible(false);
        this.dlSales = dlSales;
        // Only these three widgets feed the dirty flag. Ticking check boxes, editing discount
        // fields and changing hours do not make hasChanged true.
        jtxtMachineHostname.getDocument().addDocumentListener(dirty);
        jcboLAF.addActionListener(dirty);
        jcboMachineScreenmode.addActionListener(dirty);
        // The look-and-feel row is hidden and activate never adds it back. saveProperties writes
        // swing.defaultlaf without reading this combo.
        jPanelLAF.setVisible(false);
        // The listeners are already attached. Adding the first item to the empty model selects
        // "window" and fires an action event, which marks the panel dirty until loadProperties
        // clears the flag.
        jcboMachineScreenmode.addItem("window");
        jcboMachineScreenmode.addItem("fullscreen");

        // Fills the start-hour list with the two-digit strings "00" to "23": i = 7 gives "07" and
        // i = 15 gives "15". loadProperties selects by string equality, so stored values must use
        // the same padding. A stored "7" matches no item and leaves the selection as it was.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                jHourStrat.addItem("0" + i);
            } else {
                jHourStrat.addItem("" + i);
            }
        }
        // Builds the same list for the end hour. The first addItem here selects "00" and fires
        // jHourEndActionPerformed, which by then sees "00" already selected in the start list.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                jHourEnd.addItem("0" + i);
            } else {
                jHourEnd.addItem("" + i);
            }
        }

        // Makes the read-only text field look like a plain label, while its text can still be
        // selected.
        jLabelUserKeenId.setBackground(null);
        jLabelUserKeenId.setBorder(null);
        jLabelUserKeenId.getDocument().putProperty("vkType", 4);

        // The carte reset and archive regeneration buttons are shown only to role "0". Both sit in
        // jPanelInitDB, which activate also adds only for that role.
        if (AppLocal.user != null && AppLocal.user.getRole().equals("0")) {
            resetCarte.setVisible(true);
            generateArchives.setVisible(true);
        } else {
            resetCarte.setVisible(false);
            generateArchives.setVisible(false);
        }

        // Fills the ID line once, at construction. Neither loadProperties nor activate refreshes
        // it.
        initUserKeenInfo();

    }

    JPanelConfigGeneral() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Shows the stored ID as "(ID KEEN : id )". It reads the ID from AppLocal.dlItems and, when
     * that returns null, from m_keenProject. If dlItems is null nothing happens. The text is
     * cleared only when m_keenProject is set and also returns null; with m_keenProject null, the
     * text is left as it was.
     */
    private void initUserKeenInfo() {
        if (AppLocal.dlItems != null) {
            try {
                String user_keen_id = AppLocal.dlItems.getUserKeenIo();
                System.out.println("+++++++++ user_keen_id : " + user_keen_id);
                if (user_keen_id != null) {
                    jLabelUserKeenId.setText("(ID KEEN : " + user_keen_id + " )");
                } else {
                    if (m_keenProject != null) {
                        user_keen_id = m_keenProject.readUserInfoInflux();
                        if (user_keen_id != null) {
                            jLabelUserKeenId.setText("(ID KEEN : " + user_keen_id + " )");
                        } else {
                            jLabelUserKeenId.setText("");
                        }

                    }
                }

            } catch (Exception ex) {
                // Catches every exception, so a failing lookup cannot abort the constructor. The
                // ID text is then left unchanged.
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        }
    }

    /**
     * True after edits to the hostname field or to either tracked combo since the last load or
     * save, or since construction when no load has happened.
     */
    @Override
    public boolean hasChanged() {
        return dirty.isDirty();
    }

    @Override
    public Component getConfigComponent() {

        return this;
    }

    /**
     * Copies the settings into the widgets. A missing key gives null: setText(null) empties a
     * field, and setSelectedItem(null) clears a combo selection. A value that is not in a
     * non-editable combo's list returns early and leaves the current selection.
     */
    @Override
    public void loadProperties(AppConfig config) {

        jtxtMachineHostname.setText(config.getProperty("machine.hostname"));
        // A cleared selection here is later turned into an empty string by comboValue when saving.
        jcboMachineScreenmode.setSelectedItem(config.getProperty("machine.screenmode"));
        // Selecting an hour fires the combo's action listener. For the end hour, that recomputes
        // the schedule text in jLabelHoraire.
        jHourStrat.setSelectedItem(config.getProperty("horaire.debut"));
        jHourEnd.setSelectedItem(config.getProperty("horaire.fin"));

        // Reads the brand header from the sales data layer. A failure is only logged, and loading
        // continues.
        try {
            entete = dlSales.getMarqueNF();

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        if (entete != null) {
        }
        // Sur place defaults to ticked when the key is absent, and only "no" unticks it.
        // Visibility is set after setSelected because ticking fires checkSPItemStateChanged, which
        // would otherwise leave the row shown. For example, an absent order.sp gives a ticked box
        // with a hidden discount row.
        if (config.getProperty("order.sp") != null) {
            if ("no".equals(config.getProperty("order.sp"))) {
                this.checkSP.setSelected(false);
                this.discountSp.setVisible(false);
            } else {
                this.checkSP.setSelected(true);
                this.discountSp.setVisible(true);
            }

        } else {
            this.checkSP.setSelected(true);
            this.discountSp.setVisible(false);
        }
        // Follows the same rules as order.sp. Absent means ticked with the discount row hidden,
        // "no" unticks, and any other value ticks the box and shows the row.
        if (config.getProperty("order.emp") != null) {
            if ("no".equals(config.getProperty("order.emp"))) {
                this.checkEmp.setSelected(false);
                this.discountEmp.setVisible(false);
            } else {
                this.checkEmp.setSelected(true);
                this.discountEmp.setVisible(true);
            }

        } else {
            this.checkEmp.setSelected(true);
            this.discountEmp.setVisible(false);
        }
        // Bar, terasse and happy hour use the opposite default. Only the exact value "yes" ticks
        // the box; an absent key or any other value leaves it unticked with its discount row
        // hidden.
        if (config.getProperty("order.bar") != null) {
            if ("yes".equals(config.getProperty("order.bar"))) {
                this.checkBar.setSelected(true);
                this.discountBar.setVisible(true);

            } else {
                this.checkBar.setSelected(false);
                this.discountBar.setVisible(false);
            }
        } else {
            this.checkBar.setSelected(false);
            this.discountBar.setVisible(false);
        }

        if (config.getProperty("order.terasse") != null) {
            if ("yes".equals(config.getProperty("order.terasse"))) {
                this.checkTerasse.setSelected(true);
                this.discountTerasse.setVisible(true);
            } else {
                this.checkTerasse.setSelected(false);
                this.discountTerasse.setVisible(false);
            }

        } else {
            this.checkTerasse.setSelected(false);
            this.discountTerasse.setVisible(false);
        }

        if (config.getProperty("order.happyHour") != null) {
            if ("yes".equals(config.getProperty("order.happyHour"))) {
                this.checkHappy.setSelected(true);
                this.discountHappyHour.setVisible(true);
            } else {
                this.checkHappy.setSelected(false);
                this.discountHappyHour.setVisible(false);
            }

        } else {
            this.checkHappy.setSelected(false);
            this.discountHappyHour.setVisible(false);
        }

        // Clears the flag raised by the setText and setSelectedItem calls above, which notify the
        // dirty listeners. The statistics box and discount fields set below are not tracked, so
        // setting them after this point leaves the flag clear.
        dirty.setDirty(false);

        // Only "yes" turns online statistics on. An absent key or any other value leaves the box
        // unticked.
        if (config.getProperty("stats.online") != null) {
            if (config.getProperty("stats.online").equals("yes")) {
                statsOnline.setSelected(true);
            } else {
                statsOnline.setSelected(false);
            }
        } else {
            statsOnline.setSelected(false);
        }
        
        // A missing discount key empties its field, and saveProperties then writes the empty
        // string back under that key.
        textDiscountSp.setText(config.getProperty("discount.sp"));
        textDiscountEmp.setText(config.getProperty("discount.emp"));
        textDiscountLv.setText(config.getProperty("discount.lv"));
        textDiscountBar.setText(config.getProperty("discount.bar"));
        textDiscountTerasse.setText(config.getProperty("discount.terasse"));
        textDiscountHH.setText(config.getProperty("discount.happyHour"));
        // The LV discount row has no check box. Its visibility depends only on AppLocal.licence
        // being exactly "livraison".
        if(AppLocal.licence != null && AppLocal.licence.equals("livraison")){
            this.discountLv.setVisible(true);
        } else {
            this.discountLv.setVisible(false);
        }
        
        // saveProperties writes this key as "yes" or "no".
        checkTakeAwayPhone.setSelected(config.getBooleanProperty("order.take.away.phone"));
    }

    /**
     * Writes every setting, whether or not hasChanged is true, then clears the dirty flag. Check
     * boxes become "yes" or "no".
     */
    @Override
    public void saveProperties(AppConfig config) {

        config.setProperty("machine.hostname", jtxtMachineHostname.getText());
        // With laf left null, the ternary below writes the JVM's swing.defaultlaf system property.
        // If that property is unset, it writes the Metal look-and-feel class name.
        LAFInfo laf = null;
        config.setProperty("swing.defaultlaf",
                laf == null
                ? System.getProperty("swing.defaultlaf", "javax.swing.plaf.metal.MetalLookAndFeel")
                : laf.getClassName());
        // comboValue turns a cleared selection into "". So a machine.screenmode that was missing
        // on load is saved as an empty string.
        config.setProperty("machine.screenmode", comboValue(jcboMachineScreenmode.getSelectedItem()));
        // The casts hold because both hour lists contain only the strings built in the
        // constructor. A cleared selection passes null through to the property.
        config.setProperty("horaire.debut", (String) jHourStrat.getSelectedItem());
        config.setProperty("horaire.fin", (String) jHourEnd.getSelectedItem());

        if (checkSP.isSelected()) {
            config.setProperty("order.sp", "yes");
        } else {
            config.setProperty("order.sp", "no");
        }
        if (checkEmp.isSelected()) {
            config.setProperty("order.emp", "yes");
        } else {
            config.setProperty("order.emp", "no");
        }
        if (checkBar.isSelected()) {
            config.setProperty("order.bar", "yes");
        } else {
            config.setProperty("order.bar", "no");
        }
        if (checkTerasse.isSelected()) {
            config.setProperty("order.terasse", "yes");
        } else {
            config.setProperty("order.terasse", "no");
        }
        if (checkHappy.isSelected()) {
            config.setProperty("order.happyHour", "yes");
        } else {
            config.setProperty("order.happyHour", "no");
        }

        // Discount values are stored exactly as typed, empty text included, with no number parsing
        // or range check. Text in a hidden discount row is saved as well.
        config.setProperty("discount.sp", this.textDiscountSp.getText());
        config.setProperty("discount.emp", this.textDiscountEmp.getText());
        config.setProperty("discount.lv", this.textDiscountLv.getText());
        config.setProperty("discount.bar", this.textDiscountBar.getText());
        config.setProperty("discount.terasse", this.textDiscountTerasse.getText());
        config.setProperty("discount.happyHour", this.textDiscountHH.getText());

        if (statsOnline.isSelected()) {
            config.setProperty("stats.online", "yes");
        } else {
            config.setProperty("stats.online", "no");
        }
        config.setProperty("order.take.away.phone", checkTakeAwayPhone.isSelected() ? "yes" : "no");
        dirty.setDirty(false);
    }

    /**
     * Null-safe conversion of a combo selection: null gives "" and "fullscreen" gives
     * "fullscreen".
     */
    private String comboValue(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Rebuilds the row list each time it is called. Rows are re-added in a fixed order, and the
     * left-aligned FlowLayout shows them in that order. Users without role "0" see only the
     * hostname row.
     */
    @Override
    public void activate() {
        // Emptying the container first keeps repeated activations from stacking duplicate rows.
        jPanelParent.removeAll();
        jPanelParent.add(jPanelHostName);
        if (AppLocal.user != null && AppLocal.user.getRole().equals("0")) {
            jPanelParent.add(jPanelScreenMode);
            jPanelParent.add(jPanelHoraire);
            jPanelParent.add(jPanelHoraire);
            jPanelParent.add(jPanelStatistic);
            jPanelParent.add(jPanelInitDB);
            jPanelParent.add(jPanelReset);
            jPanelParent.add(jPanelTileTypeOrder);
            jPanelParent.add(jPanelTypeOrder);
            jPanelParent.add(discountSp);
            jPanelParent.add(discountEmp);
            jPanelParent.add(discountLv);
            jPanelParent.add(discountBar);
            jPanelParent.add(discountTerasse);
            jPanelParent.add(discountHappyHour);
            jPanelParent.add(panelResetPreferences);
        }
    }

    /**
     * Pairs a display name with a look-and-feel class name. toString returns the name, so a combo
     * entry would show the readable label while getClassName gives the value to store.
     */
    private static class LAFInfo {

        private final String name;
        private final String classname;

        public LAFInfo(String name, String classname) {
            this.name = name;
            this.classname = classname;
        }

        public String getName() {
            return name;
        }

        public String getClassName() {
            return classname;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane2 = new javax.swing.JScrollPane();
        jPanelParent = new javax.swing.JPanel();
        jPanelHostName = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jtxtMachineHostname = new javax.swing.JTextField();
        jPanelLAF = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        jcboLAF = new javax.swing.JComboBox<>();
        jPanelScreenMode = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jcboMachineScreenmode = new javax.swing.JComboBox<>();
        jPanelHoraire = new javax.swing.JPanel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jHourStrat = new javax.swing.JComboBox<>();
        jLabel7 = new javax.swing.JLabel();
        jHourEnd = new javax.swing.JComboBox<>();
        jLabelHoraire = new javax.swing.JLabel();
        jPanelStatistic = new javax.swing.JPanel();
        statsOnline = new javax.swing.JCheckBox();
        jLabelUserKeenId = new javax.swing.JTextField();
        jPanelInitDB = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        resetCarte = new javax.swing.JButton();
        generateArchives = new javax.swing.JButton();
        resetZglobal = new javax.swing.JButton();
        jPanelReset = new javax.swing.JPanel();
        jButtonResetLicence = new javax.swing.JButton();
        jPanelTileTypeOrder = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jPanelTypeOrder = new javax.swing.JPanel();
        checkSP = new javax.swing.JCheckBox();
        checkEmp = new javax.swing.JCheckBox();
        checkBar = new javax.swing.JCheckBox();
        checkHappy = new javax.swing.JCheckBox();
        checkTerasse = new javax.swing.JCheckBox();
        checkTakeAwayPhone = new javax.swing.JCheckBox();
        discountSp = new javax.swing.JPanel();
        labelPSP = new javax.swing.JLabel();
        textDiscountSp = new javax.swing.JTextField();
        discountEmp = new javax.swing.JPanel();
        labelPSP3 = new javax.swing.JLabel();
        textDiscountEmp = new javax.swing.JTextField();
        discountLv = new javax.swing.JPanel();
        labelPSP4 = new javax.swing.JLabel();
        textDiscountLv = new javax.swing.JTextField();
        discountBar = new javax.swing.JPanel();
        labelPSP2 = new javax.swing.JLabel();
        textDiscountBar = new javax.swing.JTextField();
        discountTerasse = new javax.swing.JPanel();
        labelPSP1 = new javax.swing.JLabel();
        textDiscountTerasse = new javax.swing.JTextField();
        discountHappyHour = new javax.swing.JPanel();
        labelPSP5 = new javax.swing.JLabel();
        textDiscountHH = new javax.swing.JTextField();
        panelResetPreferences = new javax.swing.JPanel();
        resetPreferebces = new javax.swing.JButton();

        setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        setPreferredSize(new java.awt.Dimension(650, 450));
        setLayout(new java.awt.BorderLayout());

        // The vertical bar is always reserved, because the inner panel's fixed preferred height of
        // 840 is larger than this panel's preferred height of 450.
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        // The fixed 840 height, not the sum of the rows, decides how far the scroll pane can
        // scroll. Rows 900 or 950 wide fill the 900-wide flow, so each one starts on a new line.
        jPanelParent.setPreferredSize(new java.awt.Dimension(900, 840));
        jPanelParent.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jPanelHostName.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelHostName.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel1.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        jLabel1.setText("Nom Machine");
        jLabel1.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelHostName.add(jLabel1);

        jtxtMachineHostname.setFont(new java.awt.Font("Arial", 0, 12)); // NOI18N
        jtxtMachineHostname.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jtxtMachineHostname.setMinimumSize(new java.awt.Dimension(130, 25));
        jtxtMachineHostname.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelHostName.add(jtxtMachineHostname);

        jPanelParent.add(jPanelHostName);

        jPanelLAF.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelLAF.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel2.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        jLabel2.setText("Apparence");
        jLabel2.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelLAF.add(jLabel2);

        jcboLAF.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        jcboLAF.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jcboLAF.setPreferredSize(new java.awt.Dimension(200, 30));
        jcboLAF.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcboLAFActionPerformed(evt);
            }
        });
        jPanelLAF.add(jcboLAF);

        jPanelParent.add(jPanelLAF);

        jPanelScreenMode.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelScreenMode.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel3.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        jLabel3.setText("Ecran");
        jLabel3.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelScreenMode.add(jLabel3);

        jcboMachineScreenmode.setFont(new java.awt.Font("Arial", 0, 14)); // NOI18N
        jcboMachineScreenmode.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jcboMachineScreenmode.setPreferredSize(new java.awt.Dimension(200, 30));
        jcboMachineScreenmode.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jcboMachineScreenmodeActionPerformed(evt);
            }
        });
        jPanelScreenMode.add(jcboMachineScreenmode);

        jPanelParent.add(jPanelScreenMode);

        jPanelHoraire.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelHoraire.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel5.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jLabel5.setText("Horaire");
        jLabel5.setPreferredSize(new java.awt.Dimension(200, 30));
        jPanelHoraire.add(jLabel5);

        jLabel6.setText("Début");
        jPanelHoraire.add(jLabel6);

        jHourStrat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jHourStratActionPerformed(evt);
            }
        });
        jPanelHoraire.add(jHourStrat);

        jLabel7.setText("fin");
        jPanelHoraire.add(jLabel7);

        jHourEnd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jHourEndActionPerformed(evt);
            }
        });
        jPanelHoraire.add(jHourEnd);

        jLabelHoraire.setPreferredSize(new java.awt.Dimension(300, 30));
        jPanelHoraire.add(jLabelHoraire);

        jPanelParent.add(jPanelHoraire);

        jPanelStatistic.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelStatistic.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        statsOnline.setText("Statistiques en ligne");
        statsOnline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                statsOnlineActionPerformed(evt);
            }
        });
        jPanelStatistic.add(statsOnline);

        jLabelUserKeenId.setEditable(false);
        jLabelUserKeenId.setBorder(null);
        jLabelUserKeenId.setPreferredSize(new java.awt.Dimension(400, 30));
        jLabelUserKeenId.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jLabelUserKeenIdActionPerformed(evt);
            }
        });
        jPanelStatistic.add(jLabelUserKeenId);

        jPanelParent.add(jPanelStatistic);

        jPanelInitDB.setPreferredSize(new java.awt.Dimension(950, 40));
        jPanelInitDB.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jButton1.setText("Réouvrir ma caisse");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanelInitDB.add(jButton1);

        jButton2.setText("récupérer l'espace inutilisé");
        jButton2.setPreferredSize(new java.awt.Dimension(200, 23));
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanelInitDB.add(jButton2);

        resetCarte.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        resetCarte.setForeground(new java.awt.Color(255, 0, 0));
        resetCarte.setText("Vider la carte");
        resetCarte.setPreferredSize(new java.awt.Dimension(150, 25));
        resetCarte.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetCarteActionPerformed(evt);
            }
        });
        jPanelInitDB.add(resetCarte);

        generateArchives.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        generateArchives.setText("Regénérer les archives");
        generateArchives.setToolTipText("");
        generateArchives.setPreferredSize(new java.awt.Dimension(180, 25));
        generateArchives.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                generateArchivesActionPerformed(evt);
            }
        });
        jPanelInitDB.add(generateArchives);

        resetZglobal.setFont(new java.awt.Font("Arial", 1, 12)); // NOI18N
        resetZglobal.setText("Réinitialiser Z global");
        resetZglobal.setToolTipText("");
        resetZglobal.setPreferredSize(new java.awt.Dimension(250, 25));
        resetZglobal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetZglobalActionPerformed(evt);
            }
        });
        jPanelInitDB.add(resetZglobal);

        jPanelParent.add(jPanelInitDB);

        jPanelReset.setPreferredSize(new java.awt.Dimension(950, 40));
        jPanelReset.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jButtonResetLicence.setText("Réinitialiser licence");
        jButtonResetLicence.setPreferredSize(new java.awt.Dimension(150, 25));
        jButtonResetLicence.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonResetLicenceActionPerformed(evt);
            }
        });
        jPanelReset.add(jButtonResetLicence);

        jPanelParent.add(jPanelReset);

        jPanelTileTypeOrder.setPreferredSize(new java.awt.Dimension(900, 30));
        jPanelTileTypeOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        jLabel4.setText("Les types commande possible");
        jPanelTileTypeOrder.add(jLabel4);

        jPanelParent.add(jPanelTileTypeOrder);

        jPanelTypeOrder.setPreferredSize(new java.awt.Dimension(900, 40));
        jPanelTypeOrder.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        checkSP.setText("Sur Place");
        // Visibility follows this item listener. It fires on programmatic setSelected calls from
        // loadProperties as well as on clicks, which is why loadProperties sets visibility again
        // afterwards.
        checkSP.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkSPItemStateChanged(evt);
            }
        });
        checkSP.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkSPActionPerformed(evt);
            }
        });
        jPanelTypeOrder.add(checkSP);

        checkEmp.setText("Emporter");
        checkEmp.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkEmpItemStateChanged(evt);
            }
        });
        jPanelTypeOrder.add(checkEmp);

        checkBar.setText("BAR");
        checkBar.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkBarItemStateChanged(evt);
            }
        });
        jPanelTypeOrder.add(checkBar);

        checkHappy.setText("Happy Hour");
        checkHappy.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkHappyItemStateChanged(evt);
            }
        });
        checkHappy.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                checkHappyActionPerformed(evt);
            }
        });
        jPanelTypeOrder.add(checkHappy);

        checkTerasse.setText("Terasse");
        checkTerasse.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkTerasseItemStateChanged(evt);
            }
        });
        jPanelTypeOrder.add(checkTerasse);

        checkTakeAwayPhone.setText("Emporter téléphone");
        checkTakeAwayPhone.setPreferredSize(new java.awt.Dimension(200, 23));
        checkTakeAwayPhone.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                checkTakeAwayPhoneItemStateChanged(evt);
            }
        });
        jPanelTypeOrder.add(checkTakeAwayPhone);

        jPanelParent.add(jPanelTypeOrder);

        discountSp.setPreferredSize(new java.awt.Dimension(900, 40));
        discountSp.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelPSP.setText("Promotion SP en %");
        labelPSP.setPreferredSize(new java.awt.Dimension(200, 30));
        discountSp.add(labelPSP);

        textDiscountSp.setPreferredSize(new java.awt.Dimension(40, 30));
        discountSp.add(textDiscountSp);

        jPanelParent.add(discountSp);

        discountEmp.setPreferredSize(new java.awt.Dimension(900, 40));
        discountEmp.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelPSP3.setText("Promotion EMP en %");
        labelPSP3.setPreferredSize(new java.awt.Dimension(200, 30));
        discountEmp.add(labelPSP3);

        textDiscountEmp.setPreferredSize(new java.awt.Dimension(40, 30));
        discountEmp.add(textDiscountEmp);

        jPanelParent.add(discountEmp);

        discountLv.setPreferredSize(new java.awt.Dimension(900, 40));
        discountLv.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelPSP4.setText("Promotion LV en %");
        labelPSP4.setPreferredSize(new java.awt.Dimension(200, 30));
        discountLv.add(labelPSP4);

        textDiscountLv.setPreferredSize(new java.awt.Dimension(40, 30));
        discountLv.add(textDiscountLv);

        jPanelParent.add(discountLv);

        discountBar.setPreferredSize(new java.awt.Dimension(900, 40));
        discountBar.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelPSP2.setText("Promotion BAR en %");
        labelPSP2.setPreferredSize(new java.awt.Dimension(200, 30));
        discountBar.add(labelPSP2);

        textDiscountBar.setPreferredSize(new java.awt.Dimension(40, 30));
        discountBar.add(textDiscountBar);

        jPanelParent.add(discountBar);

        discountTerasse.setPreferredSize(new java.awt.Dimension(900, 40));
        discountTerasse.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelPSP1.setText("Promotion Terasse en %");
        labelPSP1.setPreferredSize(new java.awt.Dimension(200, 30));
        discountTerasse.add(labelPSP1);

        textDiscountTerasse.setPreferredSize(new java.awt.Dimension(40, 30));
        discountTerasse.add(textDiscountTerasse);

        jPanelParent.add(discountTerasse);

        discountHappyHour.setPreferredSize(new java.awt.Dimension(900, 40));
        discountHappyHour.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        labelPSP5.setText("Promotion Happy Hour en %");
        labelPSP5.setPreferredSize(new java.awt.Dimension(200, 30));
        discountHappyHour.add(labelPSP5);

        textDiscountHH.setPreferredSize(new java.awt.Dimension(40, 30));
        discountHappyHour.add(textDiscountHH);

        jPanelParent.add(discountHappyHour);

        panelResetPreferences.setPreferredSize(new java.awt.Dimension(900, 40));
        panelResetPreferences.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        resetPreferebces.setText("Reset les preferences");
        resetPreferebces.setPreferredSize(new java.awt.Dimension(200, 30));
        resetPreferebces.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetPreferebcesActionPerformed(evt);
            }
        });
        panelResetPreferences.add(resetPreferebces);

        jPanelParent.add(panelResetPreferences);

        // The scroll pane wraps the whole form and fills the centre of this panel's BorderLayout,
        // so all the rows scroll together.
        jScrollPane2.setViewportView(jPanelParent);

        add(jScrollPane2, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Describes the chosen opening hours in jLabelHoraire. The null guard covers a cleared
     * selection, as when loadProperties finds no horaire key. When start is not before end, the
     * span is read as running into the next day: "18" to "02" gives "de 18 à 02 du lendemain", and
     * so do equal hours such as "10" and "10". "08" to "22" gives "de 08 à 22".
     */
    private void jHourEndActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jHourEndActionPerformed
        if (jHourStrat.getSelectedItem() == null || jHourEnd.getSelectedItem() == null) {
            return;
        }
        // parseInt accepts the padded strings ("08" gives 8) and cannot fail here, because both
        // lists hold only such strings.
        int start = Integer.parseInt((String) jHourStrat.getSelectedItem());
        int end = Integer.parseInt((String) jHourEnd.getSelectedItem());
        if (start >= end) {
            jLabelHoraire.setText("de " + jHourStrat.getSelectedItem() + " à " + jHourEnd.getSelectedItem() + " du lendemain");
        } else {
            jLabelHoraire.setText("de " + jHourStrat.getSelectedItem() + " à " + jHourEnd.getSelectedItem());
        }

    }//GEN-LAST:event_jHourEndActionPerformed

    /**
     * Start-hour changes leave jLabelHoraire as it is. The text is recomputed on the next end-hour
     * selection.
     */
    private void jHourStratActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jHourStratActionPerformed


    }//GEN-LAST:event_jHourStratActionPerformed

    private void jcboLAFActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcboLAFActionPerformed
    }//GEN-LAST:event_jcboLAFActionPerformed

    private void statsOnlineActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_statsOnlineActionPerformed
    }//GEN-LAST:event_statsOnlineActionPerformed

    private void checkHappyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkHappyActionPerformed
    }//GEN-LAST:event_checkHappyActionPerformed

    private void jLabelUserKeenIdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jLabelUserKeenIdActionPerformed

    }//GEN-LAST:event_jLabelUserKeenIdActionPerformed

    private void checkSPActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_checkSPActionPerformed

    }//GEN-LAST:event_checkSPActionPerformed

    /**
     * Shows the SP discount row while the box is ticked and hides it otherwise. Hiding the row
     * does not clear its text.
     */
    private void checkSPItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkSPItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            discountSp.setVisible(true);
        } else {
            discountSp.setVisible(false);
        }
    }//GEN-LAST:event_checkSPItemStateChanged

    /**
     * Applies the same visibility rule to the EMP discount row.
     */
    private void checkEmpItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkEmpItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            discountEmp.setVisible(true);
        } else {
            discountEmp.setVisible(false);
        }
    }//GEN-LAST:event_checkEmpItemStateChanged

    /**
     * Applies the same visibility rule to the BAR discount row.
     */
    private void checkBarItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkBarItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            discountBar.setVisible(true);
        } else {
            discountBar.setVisible(false);
        }
    }//GEN-LAST:event_checkBarItemStateChanged

    /**
     * Applies the same visibility rule to the terasse discount row.
     */
    private void checkTerasseItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkTerasseItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            discountTerasse.setVisible(true);
        } else {
            discountTerasse.setVisible(false);
        }
    }//GEN-LAST:event_checkTerasseItemStateChanged

    /**
     * Applies the same visibility rule to the happy hour discount row.
     */
    private void checkHappyItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkHappyItemStateChanged
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            discountHappyHour.setVisible(true);
        } else {
            discountHappyHour.setVisible(false);
        }
    }//GEN-LAST:event_checkHappyItemStateChanged

    /**
     * Asks for confirmation and, on yes, calls cleanClotureAfterToday on a newly built
     * CleanerService. Failures, including any from the dialog itself, go only to the
     * java.util.logging logger. The user sees no message on success or on failure.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        try {
            int dialogResult = JOptionPane.showConfirmDialog(this, "Veuillez confirmer la réouverture de votre caisse ?", "Warning", JOptionPane.YES_NO_OPTION);
            if (dialogResult == JOptionPane.YES_OPTION) {
                try {
                    CleanerService.build().cleanClotureAfterToday();
                } catch (BasicException ex) {
                    Logger.getLogger(JPanelConfigGeneral.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(JPanelConfigGeneral.class.getName()).log(Level.SEVERE, null, ex);
        }


    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Runs reclaimUnusedSpace at once, without a confirmation dialog. A BasicException is logged,
     * and nothing is shown to the user.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        try {
            AppLocal.dlSystem.reclaimUnusedSpace();
        } catch (BasicException ex) {
            Logger.getLogger(JPanelConfigGeneral.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_jButton2ActionPerformed

    /**
     * After a yes, resets the carte through dlSales.resetCarte and reports success or failure in a
     * notification window. Any exception is also written to the file log.
     */
    private void resetCarteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetCarteActionPerformed
        int dialogButton = JOptionPane.YES_NO_OPTION;
        int dialogResult = JOptionPane.showConfirmDialog(this, "Voulez-vous vraiment réinitialiser votre carte?", "Warning", dialogButton);
        if (dialogResult == JOptionPane.YES_OPTION) {
            try {
                dlSales.resetCarte();
                new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "La carte a été réinitialisé avec succès !", 1500, NPosition.CENTER);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenue.", 1500, NPosition.CENTER);

            }
        }
    }//GEN-LAST:event_resetCarteActionPerformed

    /**
     * Clears every key in the user Preferences node for StartPOS's package. The flush makes the
     * removal reach the backing store now rather than later. Child nodes keep their keys, since
     * clear only drops this node's own entries. A BackingStoreException from either call shows an
     * error notification.
     */
    private void resetPreferebcesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetPreferebcesActionPerformed
        try {
            Preferences preferences = Preferences.userNodeForPackage(StartPOS.class);
            preferences.clear();
            preferences.flush();
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Les préférences ont été réinitialisées.", 1500, NPosition.CENTER);
        } catch (BackingStoreException ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenue.", 1500, NPosition.CENTER);
        }
    }//GEN-LAST:event_resetPreferebcesActionPerformed

    /**
     * Hands this panel and dlSales to JArchives.showMessage. A BasicException or IOException shows
     * an error notification and is written to the file log.
     */
    private void generateArchivesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_generateArchivesActionPerformed
        try {
            JArchives.showMessage(this, dlSales);
        } catch (BasicException | IOException ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.CENTER);
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }//GEN-LAST:event_generateArchivesActionPerformed

    private void jcboMachineScreenmodeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jcboMachineScreenmodeActionPerformed
    }//GEN-LAST:event_jcboMachineScreenmodeActionPerformed

    /**
     * Calls dlSales.resetZglobal straight away, without a confirmation dialog, then tells the user
     * to restart so the global Z is rebuilt. Any exception gives an error notification and a log
     * entry.
     */
    private void resetZglobalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetZglobalActionPerformed
        try {
            dlSales.resetZglobal();
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "veuillez redémarrer la caisse pour regénerer Z global.", 4000, NPosition.CENTER);
        } catch (Exception ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.CENTER);

            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }//GEN-LAST:event_resetZglobalActionPerformed

    /**
     * On yes, resets the licence through the InfoLicenceGeneratedService singleton, then tells the
     * user the change applies after a restart. The confirmation has a null parent, so it is placed
     * independently of this panel.
     */
    private void jButtonResetLicenceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonResetLicenceActionPerformed
        int dialogButton = JOptionPane.YES_NO_OPTION;
        int dialogResult = JOptionPane.showConfirmDialog(null, "vous voulez vraiment réinitialiser licence id ? \n (cela a un impact sur le click and collect)", "Licence", dialogButton);

        if (dialogResult == JOptionPane.YES_OPTION) {
            InfoLicenceGeneratedService mInfoLicenceGeneratedService = InfoLicenceGeneratedService.getInstance();
            mInfoLicenceGeneratedService.resetLicence();
        JOptionPane.showMessageDialog(new JFrame(), "Licence réinitialisé. Les modifications prendront effet après le redémarrage de l'application.", AppLocal.getIntString("message.title"), JOptionPane.INFORMATION_MESSAGE);

        }
    }//GEN-LAST:event_jButtonResetLicenceActionPerformed

    private void checkTakeAwayPhoneItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_checkTakeAwayPhoneItemStateChanged
    }//GEN-LAST:event_checkTakeAwayPhoneItemStateChanged

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox checkBar;
    private javax.swing.JCheckBox checkEmp;
    private javax.swing.JCheckBox checkHappy;
    private javax.swing.JCheckBox checkSP;
    private javax.swing.JCheckBox checkTakeAwayPhone;
    private javax.swing.JCheckBox checkTerasse;
    private javax.swing.JPanel discountBar;
    private javax.swing.JPanel discountEmp;
    private javax.swing.JPanel discountHappyHour;
    private javax.swing.JPanel discountLv;
    /**
     * Row holding the SP discount field. Its visibility is set by checkSP's item listener and by
     * loadProperties.
     */
    private javax.swing.JPanel discountSp;
    private javax.swing.JPanel discountTerasse;
    private javax.swing.JButton generateArchives;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButtonResetLicence;
    /**
     * Typed as String, so the String casts in saveProperties and jHourEndActionPerformed hold.
     */
    private javax.swing.JComboBox<String> jHourEnd;
    private javax.swing.JComboBox<String> jHourStrat;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabelHoraire;
    /**
     * Read-only text field used as the ID line, filled by initUserKeenInfo.
     */
    private javax.swing.JTextField jLabelUserKeenId;
    private javax.swing.JPanel jPanelHoraire;
    private javax.swing.JPanel jPanelHostName;
    private javax.swing.JPanel jPanelInitDB;
    private javax.swing.JPanel jPanelLAF;
    private javax.swing.JPanel jPanelParent;
    private javax.swing.JPanel jPanelReset;
    private javax.swing.JPanel jPanelScreenMode;
    private javax.swing.JPanel jPanelStatistic;
    private javax.swing.JPanel jPanelTileTypeOrder;
    private javax.swing.JPanel jPanelTypeOrder;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JComboBox jcboLAF;
    /**
     * Raw-typed combo holding the "window" and "fullscreen" strings added in the constructor. It
     * is read through comboValue when saving.
     */
    private javax.swing.JComboBox jcboMachineScreenmode;
    private javax.swing.JTextField jtxtMachineHostname;
    private javax.swing.JLabel labelPSP;
    private javax.swing.JLabel labelPSP1;
    private javax.swing.JLabel labelPSP2;
    private javax.swing.JLabel labelPSP3;
    private javax.swing.JLabel labelPSP4;
    private javax.swing.JLabel labelPSP5;
    private javax.swing.JPanel panelResetPreferences;
    private javax.swing.JButton resetCarte;
    private javax.swing.JButton resetPreferebces;
    private javax.swing.JButton resetZglobal;
    private javax.swing.JCheckBox statsOnline;
    private javax.swing.JTextField textDiscountBar;
    private javax.swing.JTextField textDiscountEmp;
    private javax.swing.JTextField textDiscountHH;
    private javax.swing.JTextField textDiscountLv;
    private javax.swing.JTextField textDiscountSp;
    private javax.swing.JTextField textDiscountTerasse;
    // End of variables declaration//GEN-END:variables
}
