package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.controllers.ConnectAppController;
import com.telvozo.controllers.LicenceKeyController;
import com.telvozo.controllers.RootAppController;
import com.telvozo.controllers.borne.MainController;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.dao.DataLogicSync;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.printer.DeviceTicket;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateEncryptor;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.dorreria.dao.entities.SecurityCheck;
import fr.brivevio.dorreria.dao.impl.SecurityCheckDao;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The application: opens the local database, makes the data logic beans, checks
 * the licence and shows the screens (JavaFX on one JFXPanel, or the user's
 * JPrincipalApp).
 */
public class JRootApp extends JPanel implements AppView {

    /** Days a validated licence may run without being validated again online. */
    private static final int LICENCE_OFFLINE_DAYS = 30;

    /**
     * Set once the kiosk has been shown, so checkbeforeshowborne can show it again; nothing here
     * resets it.
     */
    public boolean SHOW_FIRST_VIEW_BORNE = false;

    public MainController mMainController;

    private AppProperties m_props;
    private DataLogicSystem m_dlSystem;
    private DataLogicSales m_dlSales;
    private DataLogicItems m_dlItems;
    private DataLogicStats m_dlStats;
    private final Map<String, Object> m_aBeans = new HashMap<>();
    private final JFXPanel fxPanel = new JFXPanel();
    private final JPanel m_jPanelContainer = new JPanel(new CardLayout());
    private JPrincipalApp m_principalapp;
    private DeviceTicket m_TP;

    public JRootApp() {
        // Keeps the JavaFX runtime alive when its last window closes, since the FX screens live in
        // a Swing panel and popup stages come and go.
        Platform.setImplicitExit(false);
        setLayout(new BorderLayout());
        // Card "fx" holds every JavaFX screen; the "principal" card is added at each login by
        // openAppView.
        m_jPanelContainer.add(fxPanel, "fx");
        add(m_jPanelContainer, BorderLayout.CENTER);
    }

    /** Opens the database (creating its tables on a first start) and makes the beans. */
    public boolean initApp(AppProperties props) {
        m_props = props;
        try {
            Session session = new Session(props.getProperty("db.driver"), props.getProperty("db.URL"));
            session.createSchemaIfMissing();
            m_dlSystem = new DataLogicSystem(session);
            m_dlSales = new DataLogicSales(session);
            m_dlItems = new DataLogicItems(session);
            m_dlStats = new DataLogicStats(session);
            // AppLocal holds the same instances as the bean map, so static callers and getBean
            // callers share one data logic per kind.
            AppLocal.dlSystem = m_dlSystem;
            AppLocal.dlSales = m_dlSales;
            AppLocal.dlItems = m_dlItems;
            AppLocal.dlStats = m_dlStats;
            AppLocal.dlProduct = new DataLogicProduct(session);
            AppLocal.dlOrders = new DataLogicOrder(session);
            AppLocal.dlSync = new DataLogicSync(session);
            putBean(m_dlSystem);
            putBean(m_dlSales);
            putBean(m_dlItems);
            putBean(m_dlStats);
            putBean(AppLocal.dlProduct);
            putBean(AppLocal.dlOrders);
            putBean(AppLocal.dlSync);
            putBean(new DataLogicEmployees(session));
            putBean(new DataLogicAdmin(session));
            // This runs inside the try, so a failure here counts as a database failure and stops
            // the start.
            MarqueNFC.fetchOrStore(m_dlSales);
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            JOptionPane.showMessageDialog(this, "Impossible d'ouvrir la base de données : " + ex.getMessage(),
                    "Dorreria", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        m_TP = new DeviceTicket();
        BasicStorage.putObject("APP_ROOT_INSTANCE", this);
        return true;
    }

    private void putBean(Object bean) {
        // Keyed by class name, the name getBean looks up; a second bean of the same class replaces
        // the first.
        m_aBeans.put(bean.getClass().getName(), bean);
    }

    /** The licence gate: activation, validation online again, or the first screen. */
    public void loadFirstView() {
        SecurityCheck last = new SecurityCheckDao().getLastSecurityCheck();
        // No check ever recorded means the key must be entered. A date that cannot be decrypted
        // counts as never validated.
        if (last == null) {
            showLicenceKey(null);
            return;
        }
        Date validated = DateEncryptor.decryptDate(last.getLastValidationDateCrypted());
        long days = validated == null ? Long.MAX_VALUE
                : (new Date().getTime() - validated.getTime()) / (24L * 3600 * 1000);
        if (days <= LICENCE_OFFLINE_DAYS) {
            loadFirstViewAfterCheckKeyLicence();
        } else if (AppConfig.getInstance().isNetworkConnected()) {
            showLicenceKey("La licence doit être validée à nouveau.");
        } else {
            showConnectApp("La licence n'a pas été validée depuis plus de " + LICENCE_OFFLINE_DAYS
                    + " jours. Veuillez connecter l'appareil à internet.", last.isTemporaryPasswordUsed());
        }
    }

    public void loadFirstViewAfterCheckKeyLicence() {
        if ("Borne".equalsIgnoreCase(AppLocal.modeCaisse)) {
            showBorne();
        } else {
            showCaisse();
        }
    }

    private void showLicenceKey(String message) {
        Platform.runLater(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/licence_key.fxml"));
            Scene scene = loadScene(loader);
            // If the lookup fails, the licence screen is still shown with a null marque.
            MarqueNFC marqueNFC = null;
            try {
                marqueNFC = MarqueNFC.fetchOrStore(m_dlSales);
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            ((LicenceKeyController) loader.getController()).initialize(this, message, marqueNFC, null);
            fxPanel.setScene(scene);
        });
    }

    private void showConnectApp(String message, boolean isTemporaryPasswordUsed) {
        Platform.runLater(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/connect_app.fxml"));
            Scene scene = loadScene(loader);
            ((ConnectAppController) loader.getController()).initialize(this, message, isTemporaryPasswordUsed);
            fxPanel.setScene(scene);
        });
    }

    /** The root screen: configuration and cash spaces. */
    public void showCaisse() {
        showFx();
        Platform.runLater(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/fxml/root_app.fxml"));
            Scene scene = loadScene(loader);
            ((RootAppController) loader.getController()).init(this, scene);
            fxPanel.setScene(scene);
        });
    }

    /** The kiosk home page. */
    public void showBorne() {
        showFx();
        SHOW_FIRST_VIEW_BORNE = true;
        Platform.runLater(() -> {
            try {
                for (User u : ((DataLogicAdmin) getBean("com.telvozo.pos.admin.DataLogicAdmin")).getUsers()) {
                    if ("0".equals(u.getId())) { // the kiosk's orders are made in the name of the maintenance user
                        // If several users have id 0 the last one wins; if none does,
                        // user_maintenance keeps its earlier value.
                        AppLocal.user_maintenance = new AppUser(u.getId(), u.getName(), u.getRole());
                    }
                }
                AppLocal.printerCaisse = m_dlSales.getPrinterByID(1);
                FXMLLoader loader = new FXMLLoader(getClass().getResource(AppVarUtils.FX_VIEW_BORNE));
                Scene scene = loadScene(loader);
                mMainController = loader.getController();
                mMainController.initialize(this, scene);
                fxPanel.setScene(scene);
            } catch (BasicException ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        });
    }

    public void checkbeforeshowborne() {
        if (SHOW_FIRST_VIEW_BORNE) {
            showBorne();
        }
    }

    private Scene loadScene(FXMLLoader loader) {
        try {
            Parent root = loader.load();
            Scene scene = new Scene(root, AppVarUtils.getScreenDimension().getWidth(),
                    AppVarUtils.getScreenDimension().getHeight());
            scene.getStylesheets().add(AppVarUtils.FX_STYLESHEET_DEFAULT);
            return scene;
        } catch (Exception ex) {
            // Unchecked, so a missing or broken FXML ends the runLater task; the BasicException
            // catch in showBorne does not cover it.
            throw new IllegalStateException(ex);
        }
    }

    /** Shows the main panel of a user who has logged in. */
    public void openAppView(AppUser user, int role) {
        // Swing components are changed on the event thread.
        SwingUtilities.invokeLater(() -> {
            AppLocal.user = user;
            // Each login adds a new card under the same name; closeAppView removes it again.
            m_principalapp = new JPrincipalApp(this, user, role);
            m_jPanelContainer.add(m_principalapp, "principal");
            m_principalapp.activate();
            ((CardLayout) m_jPanelContainer.getLayout()).show(m_jPanelContainer, "principal");
        });
    }

    /** Back to the first screen when the user logs out or is locked out. */
    @Override
    public void closeAppView() {
        SwingUtilities.invokeLater(() -> {
            // A view that refuses to deactivate keeps the user logged in, and nothing else
            // changes.
            if (m_principalapp != null && m_principalapp.deactivate()) {
                m_jPanelContainer.remove(m_principalapp);
                m_principalapp = null;
                AppLocal.user = null;
                loadFirstViewAfterCheckKeyLicence();
            }
        });
    }

    private void showFx() {
        SwingUtilities.invokeLater(() -> ((CardLayout) m_jPanelContainer.getLayout()).show(m_jPanelContainer, "fx"));
    }

    public void hidePopUp() {
        // Hides a copy of the list, since hiding a JNorme stage removes it from listPopUp during
        // the loop.
        for (Stage stage : new ArrayList<>(AppLocal.listPopUp)) {
            stage.hide();
        }
        AppLocal.listPopUp.clear();
    }

    public void tryToClose() {
        System.exit(0);
    }

    public JFXPanel getFxPanel() {
        return fxPanel;
    }

    @Override
    public AppProperties getProperties() {
        return m_props;
    }

    @Override
    public Object getBean(String beanfactory) throws BeanFactoryException {
        // Cached beans come first. Any other bean is made once through its no-argument constructor
        // and cached under the requested name.
        Object bean = m_aBeans.get(beanfactory);
        if (bean == null) {
            try {
                bean = Class.forName(beanfactory).getDeclaredConstructor().newInstance();
                if (bean instanceof BeanFactoryApp) {
                    ((BeanFactoryApp) bean).init(this);
                    bean = ((BeanFactoryApp) bean).getBean();
                }
            } catch (ReflectiveOperationException ex) {
                // Only reflection failures are wrapped; a BeanFactoryException from init passes
                // through as it is.
                throw new BeanFactoryException(ex);
            }
            m_aBeans.put(beanfactory, bean);
        }
        return bean;
    }

    @Override
    public AppUserView getAppUserView() {
        // Null before the first login and after logout.
        return m_principalapp;
    }

    @Override
    public String getActiveCashIndex() {
        return AppLocal.m_sActiveCashIndex;
    }

    @Override
    public String getInventoryLocation() {
        return "0";
    }

    @Override
    public DeviceTicket getDeviceTicket() {
        return m_TP;
    }

    public DataLogicItems getM_dlItems() {
        return m_dlItems;
    }

    public DataLogicSales getM_dlSales() {
        return m_dlSales;
    }

    public DataLogicStats getM_dlStats() {
        return m_dlStats;
    }

    public void waitCursorBegin() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void waitCursorEnd() {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
