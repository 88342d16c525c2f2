/*
 * Main screen of the point-of-sale app after login: it builds a header bar, a row of status and
 * module buttons, and a CardLayout container that shows one task view at a time, picked by class
 * name. A role value of 1 gets a manager dashboard drawn from the menu list made in the
 * constructor; other roles go straight to the sales panel. A shared timer calls executor() to
 * refresh the clock and error counters and to run jobs set to fixed times, such as the automatic
 * day closing and the inactivity lock. Delivery-order services push events into propertyChange,
 * which swaps the header for a notification banner and opens JavaFX order modals. Closing the
 * register gathers the day's figures, asks for confirmation, saves the closure and prints the Z
 * report on a worker thread.
 */
package com.telvozo.pos.forms;

import com.glory.fcc.service.GloryDialogue;
import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.controllers.DeliverooOrderController;
import com.telvozo.controllers.OtterOrderController;
import com.telvozo.controllers.RootAppController;
import com.telvozo.controllers.RusHourOrderController;
import com.telvozo.controllers.UberOrderController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.data.gui.CustomJButton;
import com.telvozo.data.gui.JMessageDialog;
import com.telvozo.data.gui.MessageInf;
import com.telvozo.format.Formats;
import com.telvozo.keen.pojo.Costumer_Fidelite;
import com.telvozo.keen.pojo.Transaction_Fidelite;
import com.telvozo.keen.writer.Costumer_FideliteWriter;
import com.telvozo.keen.writer.Transaction_FideliteWriter;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.admin.DataLogicAdmin;
import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.inventory.JUploadDownLoadCarte;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.BackupDialogue;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.DisplayKitchenErrorsDialogue;
import com.telvozo.pos.printer.KitchenCompositeErrorsDialogue;
import com.telvozo.pos.printer.PrinterErrorsDialogue;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.sales.JAlloResto;
import com.telvozo.pos.sales.JCancelOrders;
import com.telvozo.pos.sales.JPanelOrderSuivi;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.MenuInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.postgresql.db.PostgreObject;
import com.telvozo.postgresql.db.PostgreService;
import com.telvozo.service.ClientService;
import com.telvozo.service.ClotureService;
import com.telvozo.service.DeliveroService;
import com.telvozo.service.DeliverooDishopService;
import com.telvozo.service.ItemService;
import com.telvozo.service.OrderOnLineService;
import com.telvozo.service.OtterService;
import com.telvozo.service.RusHourService;
import com.telvozo.service.TicketService;
import com.telvozo.service.UberService;
import com.dorreria.notifications.OnLineOrderDialogue;
import com.dorreria.qoodos.Qoodos;
import com.utils.NetworkUtils;

import fr.brivevio.kitchen.dao.entities.Tickets;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.norm.beans.MaintenanceOperation;
import fr.brivevio.dorreria.cache.SharedMemoryCache;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.services.ZGlobalService;
import fr.brivevio.dorreria.tasks.AppTimerRunnable;
import fr.brivevio.dorreria.tasks.AppTimerTask;
import fr.brivevio.dorreria.tpeCB.TPEFacade;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.Animation;
import javafx.animation.ScaleTransition;
import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import javax.sound.sampled.Clip;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;
import org.comtel2000.keyboard.control.KeyboardPane;
import org.comtel2000.swing.control.KeyBoardWindowBuilder;
import org.comtel2000.swing.robot.AWTRobotHandler;
import org.comtel2000.swing.robot.NativeAsciiRobotHandler;
import org.comtel2000.swing.ui.KeyboardUIManagerTool;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AppUserView so the root app can ask it to show and run tasks, AppTimerRunnable so the
 * shared timer can drive executor(), and PropertyChangeListener so the order services can push
 * counts and new orders into it.
 */
public class JPrincipalApp extends JPanel implements AppUserView,
		AppTimerRunnable, PropertyChangeListener {

	/**
	 * Root application frame; it supplies beans by class name and configuration properties, and
	 * its closeAppView() leaves this screen.
	 */
	private final JRootApp m_appview;
	private AppUser m_appuser;
	/**
	 * Only written by setOldUser and read back by getOldUser; no other code in this class uses it.
	 */
	private AppUser m_appOlduser;
	private DataLogicSystem m_dlSystem;
	private DataLogicSales dlSales;
	private DataLogicProduct dlProducts;
	private DataLogicItems dlItems;
	private DataLogicAdmin dlUser;
	private boolean orderOnLineEnabled = false;
	private String idOnlineServer;
	private JLabel m_principalnotificator;
	private JPanel jpMenu, jLeftMenu, jRightMenu;
	/**
	 * Screen mode passed to the constructor: 1 builds the manager dashboard in loadMenu, any other
	 * value opens the sales panel and shows the back button.
	 */
	private int roleManger;
	/**
	 * View that is active now, or null when none is. showTask and deactivate ask it to deactivate
	 * before it is replaced, and it can refuse.
	 */
	private JPanelView m_jLastView;
	private Action m_actionfirst;
	/**
	 * Second place showTask and getPanelView search, after m_aCreatedViews; when both miss, the
	 * view is fetched from the bean factory.
	 */
	private Map<String, JPanelView> m_aPreparedViews;
	private Map<String, JPanelView> m_aCreatedViews;
	/**
	 * Dashboard entries built in the constructor from licence, role and module flags; showManager
	 * turns them into buttons in list order.
	 */
	private List<MenuInfo> menusManager;
	/**
	 * Closing cash total worked out in confirmCloseCaisse and saved with the register when it
	 * closes.
	 */
	double fondClose;
	/**
	 * Register state read once in the constructor; it only decides whether the close button starts
	 * visible.
	 */
	private CaisseInfo caisseOpened;
	private DataLogicStats dlStats;
	private ClotureService clotureService;
	private JLabel m_labelUsername;
	/**
	 * Copied from AppLocal.WRITE_FOND_CAISSE. In confirmCloseCaisse it decides whether the amount
	 * typed at closing replaces the closing fund, or is stored as a Course and subtracted from it.
	 */
	private boolean write_fondCaisse;

	/**
	 * Cache for the "module.qoodos" property. The checked flag is set only when the property is
	 * "yes", so while the module is off the property is read again on each call.
	 */
	private boolean isModuleQoodosChecked = false;
	private boolean moduleQoodosState = false;

	/**
	 * Cache for "kitchen.composite": read on the first call, then the stored answer is reused.
	 */
	private boolean isParamsKitchenCompositeChecked = false;
	private boolean isParamsKitchenCompositeState = false;

	/**
	 * Cache for the online-order settings, filled on the first call of isParamsOnlineEnabled.
	 */
	private boolean isParamsOnlineEnabledChecked = false;
	private boolean isParamsOnlineEnabledState = false;

	/**
	 * Set in the constructor: true when the user holds permission "7" or has a role other than
	 * "2". It gates every path that shows the close-register button.
	 */
	private boolean has_lock_permission;

	/**
	 * Time format used for the clock label refreshed on each timer tick.
	 */
	SimpleDateFormat dateFormattertime = DateUtils.timeFormatter;

	/**
	 * Shared timer that calls executor() and tracks user inactivity for the auto-lock.
	 */
	private AppTimerTask mAppTimerTask;
	/**
	 * Static handle to the instance built most recently, assigned first thing in the constructor.
	 */
	public static JPrincipalApp principaleApp;

	private TicketSharedService mTicketSharedService;

	/**
	 * JavaFX stage and popup for the on-screen keyboard, built on the first open and reused.
	 * keyBoardLoaded stops a second open until the keyboard's close button clears it.
	 */
	private Stage stageKeyBoard;
	private KeyBoardPopup popupKeyBoard;
	private boolean keyBoardLoaded;

	private OrderOnLineService onLineService;
	private UberService mUberService;
	/**
	 * Order modal for the UberService orders, created on first use. uberOrders_loaded is true
	 * while the modal is open, so new orders go into it instead of raising the banner.
	 */
	private LazyModal mLazyModalUberOrders = null;
	private EventHiddenModal mActionEventUberOrders = null;
	private final String uber_ordersFxml = "/fxml/popUp_uber_orders.fxml";
	private boolean uberOrders_loaded;
	private JSONObject orderUberEat;
	/**
	 * JavaFX panel for the platform banner, built on the first call of createPaneNotifications.
	 * Later calls only change labelNotificationPlatForm's text.
	 */
	private JFXPanel fxPanelNotificationPlatForm;
	private Clip clip;

	/**
	 * Notification sound player, created lazily by initSoundNotification; playSound does nothing
	 * while it is null.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * User id that unlocks the VAT menu and the menu upload and download buttons. It is compared
	 * with m_appuser.getId().
	 */
	private String USER_MAINTENANCE = "0";
	/**
	 * Register state loaded by closeCaisse and showManager. While it is null, order buttons and
	 * banners act as if the register were open.
	 */
	private CaisseInfo mCaisseInfo;
	/**
	 * Real and computed cash funds saved by confirmCloseCaisse and passed to the Z report print.
	 */
	private double fondcaisseReel, fondcaissecalcule;

	private ZGlobalService mZGlobalService;
	private PostgreService mPostgreService = null;
	private RusHourService mRusHourService;
	private JSONObject orderRusHour;

	private LazyModal mLazyModalRushourOrders = null;
	private EventHiddenModal mActionEventRushourOrders = null;
	private final String rushour_ordersFxml = "/fxml/popUp_rushour_orders.fxml";
	private TicketService mTicketService;

	// DELIVEROO
	private DeliveroService mDeliveroService;
	private final String DELIVEROO = "deliveroo";
	private JSONObject orderDeliveroo;

	private LazyModal mLazyModalDeliverooOrders = null;
	private EventHiddenModal mActionEventDeliverooOrders = null;
	private final String deliveroo_ordersFxml = "/fxml/popUp_deliveroo_orders.fxml";

	// OTTER
	private OtterService mOtterService;

	private LazyModal mLazyModalOtterOrders = null;
	private EventHiddenModal mActionEventOtterOrders = null;
	private final String otter_ordersFxml = "/fxml/popUp_otter_orders.fxml";
	private JSONObject orderOtter;
	/**
	 * Platform that raised the last banner; it is set in propertyChange and read by the banner
	 * click handler to choose which orders to open.
	 */
	private String type_operation;
	private Label labelNotificationPlatForm;
	private boolean otterOrders_loaded;

	private Transaction_FideliteWriter transaction;
	private Costumer_FideliteWriter mCostumer_FideliteWriter;
	/**
	 * SIRET read from MarqueNFC in the constructor and used by migrateLoyalty to select loyalty
	 * records.
	 */
	private String SIRET_VAL = "";

	/**
	 * The platform keys below are case labels in propertyChange, createPaneNotifications and the
	 * banner handler, so changing a value changes which branch runs.
	 */
	private final String UBER_EATS = "Uber eats";
	private final String RUSHOUR = "rushou";
	private DeliverooDishopService mDeliverooDishopService;
	private final String DELIVEROO_DISHOP = "deliveroo dishop";
	private JSONObject orderDeliverooDishop;
	/**
	 * Background colour shared by the header, button strip and footer panels in initComponents.
	 */
	private Color rbgColorCaisse = Color.BLACK;

	private final String ORDER_OTTER = "order_otter";

	public JPrincipalApp(JRootApp appview, AppUser appuser, int role) {

		// Published before anything else so that static callers can reach this panel while the
		// constructor is still running.
		principaleApp = this;

		m_appview = appview;
		m_appuser = appuser;

		jpMenu = new JPanel();
		jLeftMenu = new JPanel();
		jRightMenu = new JPanel();

		this.roleManger = role;

		jpMenu.setLayout(new BorderLayout());
		write_fondCaisse = AppLocal.WRITE_FOND_CAISSE;
		System.out
				.println("++++++++++++++ AppLocal.WRITE_FOND_CAISSE : "
						+ AppLocal.WRITE_FOND_CAISSE);
		// Each DAO is fetched from the root app's bean factory by its fully qualified class name;
		// a wrong name fails at this point.
		m_dlSystem = (DataLogicSystem) m_appview
				.getBean("com.telvozo.dao.DataLogicSystem");

		dlSales = (DataLogicSales) m_appview.getBean("com.telvozo.dao.DataLogicSales");

		dlProducts = (DataLogicProduct) m_appview
				.getBean("com.telvozo.dao.DataLogicProduct");
		dlUser = (DataLogicAdmin) m_appview
				.getBean("com.telvozo.pos.admin.DataLogicAdmin");
		dlStats = (DataLogicStats) m_appview
				.getBean("com.telvozo.dao.DataLogicStats");
		// The sales DAO gets the stats and items DAOs it calls later, so these setters must run
		// before any sales query.
		dlSales.setDlStats(dlStats);
		dlItems = (DataLogicItems) m_appview
				.getBean("com.telvozo.dao.DataLogicItems");

		dlSales.setDlItems(dlItems);

		m_actionfirst = null;

		m_jLastView = null;
		m_aPreparedViews = new HashMap<>();
		m_aCreatedViews = new HashMap<>();

		// initComponents creates every button and panel, so the icon and visibility calls below
		// would throw a NullPointerException if they ran first.
		initComponents();

		// Rebuilds the button strip with only the module buttons whose flags are on; the back
		// button is left out.
		hidebtnBack();

		gloryButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/telvozo/images/cashdro.png")));
		btnBack.setIcon(new ImageIcon(getClass().getResource(
				"/com/telvozo/images/go_back_xhdpi.png")));
		errorPrintBtn.setIcon(new ImageIcon(getClass().getResource(
				"/com/telvozo/images/printer_error.png")));
		errorDk.setIcon(new ImageIcon(getClass().getResource(
				"/com/telvozo/images/dk_error.png")));
		onLineButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/telvozo/images/location_white.png")));

		jButtonExit.setIcon(new ImageIcon(getClass().getResource(
				"/com/telvozo/images/sysadmin.png")));
		keyBoardBtn.setIcon(new ImageIcon(getClass().getResource(
				"/com/telvozo/images/keyBoard.png")));
		errorPrintBorne.setIcon(new ImageIcon(getClass().getResource(
				"/com/telvozo/images/printer_error.png")));
		uberOrderButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/telvozo/images/uber_eat.png")));
		rushourOrderButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/telvozo/images/rushour.png")));

		errorInternetConnection.setIcon(new ImageIcon(getClass().getResource(
				"/com/telvozo/images/warning_internet.png")));
		// Builds the top-right area in register mode, which adds the delivery-call button when the
		// licence and property allow it.
		loadPanelRightTop(true);

		try {
			System.out
					.println("+++++++++++++++++++++++++ AppLocal.token ! ***************************"
							+ AppLocal.token);
			// If this lookup throws, has_lock_permission keeps its default of false and the close
			// button keeps the visible state set in initComponents.
			caisseOpened = dlSales.getCaisse(AppLocal.token);

            // Permission "7" or any role other than "2" allows closing the register.
            has_lock_permission = dlUser.hasPermission(m_appuser.getId(), "7") || !(m_appuser.getRole().equals("2"));
			if (caisseOpened.isOuverte() && has_lock_permission) {
				jButtonClose.setVisible(true);
			} else {
				jButtonClose.setVisible(false);
			}
		} catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
		}

		jButtonExit.setFocusPainted(false);
		btnBack.setFocusPainted(false);

		// Non-manager screens show the back button here, but the hidebtnBack call near the end of
		// the constructor rebuilds the strip without it.
		if (roleManger != 1) {
			showbtnBack();

		} else {

			hidebtnBack();
		}

		// The Swing on-screen keyboard window is kept in AppLocal, so it is built once and later
		// instances of this panel reuse it.
		if (AppLocal.window == null) {
			AppLocal.window = KeyBoardWindowBuilder.create()
					.initLocale(Locale.FRENCH).addIRobot(new AWTRobotHandler())
					.layer(DefaultLayer.NUMBLOCK).build();
		}

		KeyboardUIManagerTool.installKeyboardDefaults(AppLocal.window);

		// This popup keyboard is attached to the root app's JavaFX scene through a focus listener
		// and is not stored in a field.
		KeyBoardPopup popup = KeyBoardPopupBuilder.create()
				.initLocale(Locale.ENGLISH).layer(DefaultLayer.NUMBLOCK)
				.build();

		popup.addFocusListener(appview.getFxPanel().getScene());

		applyComponentOrientation(appview.getComponentOrientation());
		m_principalnotificator = new JLabel();
		m_principalnotificator.applyComponentOrientation(getComponentOrientation());
		m_principalnotificator.setText(m_appuser.getName());

		// Order of additions is the order of dashboard buttons. The entry with path
		// "controlFiscal" is not a view: showManager runs a terminal report for it.
		menusManager = new ArrayList<>();

		if (!m_appuser.hasRoleCashier())
			menusManager.add(new MenuInfo(null, "Contrôle Fiscale",
					"controlFiscal"));

		menusManager.add(new MenuInfo("", "Checklist de Contrôle",
				"fr.brivevio.norm.view.PanelNorm"));

		menusManager.add(new MenuInfo("/com/telvozo/images/customer.png",
				"Gestion des clients",
				"com.telvozo.pos.customers.panelCustomer"));

		menusManager.add(new MenuInfo("/com/telvozo/images/user.png",
				"Gestion des Utilisateurs", "com.telvozo.pos.admin.UserPanel"));

		menusManager.add(new MenuInfo("/com/telvozo/images/historique.png",
				"Historique",
				"com.telvozo.pos.sales.JPanelHistoriqueCaisse"));

		menusManager.add(new MenuInfo("/com/telvozo/images/configuration.png",
				"Configuration",
				"com.telvozo.pos.config.JPanelConfiguration"));

		// A register in "Esclave" mode gets the synchronisation panel in place of product
		// management. Otherwise products are hidden in franchise mode unless the user has the
		// maintenance role.
		if (AppLocal.modelCaisse != null
				&& AppLocal.modelCaisse.equals("Esclave")) {
			menusManager.add(new MenuInfo("/com/telvozo/images/products.png",
					"syncroniser",
					"com.telvozo.pos.inventory.SynchronisationPanel"));

		} else {
			if (!AppLocal.MODE_FRANCHISE || m_appuser.hasRoleMainetance())
				menusManager.add(new MenuInfo("/com/telvozo/images/products.png",
						"Gestion des produits",
						"com.telvozo.pos.inventory.ProductPanel"));
		}

		menusManager.add(new MenuInfo("/com/telvozo/images/suports.png",
				"Support", "com.telvozo.pos.config.JSupport"));

		// Both the table plan and the basket log are left out for the "venteDetail" licence; the
		// plan can also be turned off by DEACTIVE_PLAN.
		if (!"venteDetail".equals(AppLocal.licence) && !AppLocal.DEACTIVE_PLAN)
			menusManager.add(new MenuInfo("/com/telvozo/images/plan.png",
					"Plan Restaurant", "com.telvozo.pos.sales.JPanelTable"));

		if (AppLocal.INVENTORY_MANAGEMENT) {

			menusManager.add(new MenuInfo("", "Gestion Stock",
					"com.telvozo.pos.sales.panelStock"));
			menusManager.add(new MenuInfo("", "Historique Stock",
					"com.telvozo.pos.sales.JPanelStockHistory"));
		}

		if (!"venteDetail".equals(AppLocal.licence))
			menusManager.add(new MenuInfo("", "Log Panier",
					"com.telvozo.pos.sales.JListLogPaniers"));

		// Optional modules read from properties only show when the value is exactly "yes".
		if (appview.getProperties().getProperty("module.bornes") != null
				&& "yes".equals(appview.getProperties().getProperty(
						"module.bornes")))
			menusManager.add(new MenuInfo("", "Gestion des bornes",
					"com.dorreria.devices.JBornePanel"));

		if (AppLocal.MODULE_TABLETTO && AppLocal.KITCHEN_COMPOSITE)
			menusManager.add(new MenuInfo("", "Gestion Tabletto",
					"com.dorreria.devices.JtablettoPanel"));

		if (AppLocal.KITCHEN_COMPOSITE)
			menusManager.add(new MenuInfo("", "Gestion des ecrans",
					"com.telvozo.pos.inventory.JScreensPanel"));

		menusManager.add(new MenuInfo("", "Gestion des tags",
				"com.telvozo.pos.inventory.JTagsPanel"));

		menusManager.add(new MenuInfo("/com/telvozo/images/invoiceMenu.png",
				"Historique Factures", "com.telvozo.pos.sales.JListFacture"));

		menusManager.add(new MenuInfo("/com/telvozo/images/statistic.png",
				"Statistiques", "com.telvozo.pos.statistic.JPanelStats"));

		if (appview.getProperties().getProperty("credit.employee") != null
				&& "yes".equals(appview.getProperties().getProperty(
						"credit.employee")))
			menusManager.add(new MenuInfo("", "Gestion Salaries",
					"fr.brivevio.employees.JEmployeesPanel"));

		menusManager.add(new MenuInfo("", "Gestion Promotions",
				"com.telvozo.pos.sales.JReductionPanel"));

		if (AppLocal.ORDER_ONLINE_ENABLED && AppLocal.SUIVI_ONLINE_ORDER)
			menusManager.add(new MenuInfo("", "Gestion site",
					"com.telvozo.pos.config.JPanelConfigSite"));

		if (AppLocal.MODULE_UBER_EATS)
			menusManager
					.add(new MenuInfo("", "Gestion Uber Eats", "com.telvozo.pos.config.JPanelConfigUberEat"));

		if (AppLocal.MODULE_DELIVERO)
			menusManager
					.add(new MenuInfo("", "Gestion Deliveroo", "com.telvozo.pos.config.JPanelConfigDeliveroo"));

		// The VAT panel is offered only to the user whose id equals USER_MAINTENANCE.
		if (m_appuser.getId().equals(USER_MAINTENANCE))
			menusManager.add(new MenuInfo("", "Gestion TVA",
					"com.telvozo.pos.config.JTVAPanel"));

		// A blank card named "<NULL>" gives the container an empty state; deactivate() shows it
		// again when the current view steps down.
		m_jPanelContainer.add(new JPanel(), "<NULL>");

		showView("<NULL>");

		try {

			// Receipt and tracking-screen printers are cached in AppLocal for other screens. A
			// lookup failure is logged and leaves the earlier values as they were.
			AppLocal.printerCaisse = dlSales.getPrinterByID(1);
			AppLocal.printerEcranSuivi = dlSales
					.getPrinterByType("ecranSuivi");

		} catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
		}

		// The user name sits inside the exit button, with a 40-pixel right margin so the text
		// clears the icon.
		m_labelUsername = new JLabel(m_appuser.getName());
		m_labelUsername.setForeground(Color.white);
		Border border = m_labelUsername.getBorder();
		Border margin = new EmptyBorder(10, 10, 10, 40);
		m_labelUsername.setBorder(new CompoundBorder(border, margin));

		jButtonExit.setLayout(new BorderLayout());
		jButtonExit.add(m_labelUsername);
		jButtonExit.setHorizontalAlignment(SwingConstants.RIGHT);
		// The shared kitchen-ticket service exists only in composite kitchen mode; executor()
		// checks it for null before polling.
		if (AppLocal.KITCHEN_COMPOSITE)
			mTicketSharedService = TicketSharedService.getInstance();

		clotureService = ClotureService.getInstance(dlSales, m_appview);

		mAppTimerTask = AppTimerTask.getInstance(this);

		mAppTimerTask.setModeUnlockEnabled(false);

		// The first word of TIMEOUT_INACTIVITY is read as minutes: "15 min" gives 15 × 60 × 1000 =
		// 900000 ms. A first word that is not an integer makes parseInt throw, and nothing here
		// catches it.
		String[] time_out_text = AppLocal.TIMEOUT_INACTIVITY.split(" ");
		int timeout = 20;

		if (time_out_text.length > 0)
			timeout = Integer.parseInt(time_out_text[0]);

		mAppTimerTask.setTimeoutInactivity(timeout * 60 * 1000);

		mAppTimerTask.attachListenerActivity();

		startMaintenanceButton.setVisible(false);

		// The maintenance button appears only for the maintenance role. Its label is "Fin" while
		// the last operation is unfinished, and "Début" when there is none or it has ended. If the
		// lookup throws, the button stays hidden.
		if (m_appuser.hasRoleMainetance()) {
			try {
				MaintenanceOperation maintenanceOperation = dlSales
						.getLastMaintenanceOperation();
				startMaintenanceButton.setVisible(true);

				if (maintenanceOperation != null) {
					if (maintenanceOperation.isFiniched()) {
						startMaintenanceButton.setText("Début de maintenance");
					} else {
						startMaintenanceButton.setText("Fin de maintenance");
					}
				} else {
					startMaintenanceButton.setText("Début de maintenance");
				}

			} catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
			}
		}

		// Replaces the version text set in initComponents.
		softVersion.setText("POSAPP V9.0.0");

		// The four warning buttons start hidden; executor() shows them and sets their counts while
		// the matching queues are not empty.
		errorPrintBtn.setVisible(false);
		errorPrintBtn.setForeground(Color.YELLOW);

		errorDk.setVisible(false);
		errorDk.setForeground(Color.YELLOW);

		errorPrintBorne.setVisible(false);
		errorPrintBorne.setForeground(Color.YELLOW);

		errorInternetConnection.setVisible(false);
		errorInternetConnection.setForeground(Color.YELLOW);

		// One-shot flag: it is cleared before the client sync runs, so later constructions in the
		// same process skip the sync.
		if (AppLocal.UPGRADESERVER) {
			AppLocal.UPGRADESERVER = false;

			ClientService clientService = new ClientService();
			MarqueNFC marque;
			try {
				marque = MarqueNFC.fetchOrStore(dlSales);

				if (marque != null)
					clientService.synchronizeClientInfos(marque);
			} catch (BasicException ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
			}

		}
		hidebtnBack();

		// The online-order service is set up on a separate single-thread executor so that the
		// constructor does not wait for the order count.
		if (AppLocal.ORDER_ONLINE_ENABLED && AppLocal.SUIVI_ONLINE_ORDER) {

			ExecutorService exec = Executors.newSingleThreadExecutor();
			exec.execute(() -> {
				try {
					onLineService = OrderOnLineService.getInstance(null);
					onLineService.addPropertyChangeListener(JPrincipalApp.this);
					int number_orders = onLineService.getNumberOrders();
					onLineButton.setText(String.valueOf(number_orders));

					if (AppLocal.SOUND_NOTIFICATION_ONLINE_ORDER) {
						initSoundNotification();
					}
				} catch (Exception ex1) {
					LogToFile.log("severe",ex1.getMessage(),ex1);
				}
			});

		}

		// Registers for order events and shows the current number of active orders on the button;
		// sound is prepared only if enabled.
		if (AppLocal.MODULE_UBER_EATS) {
			mUberService = UberService.getInstance();
			mUberService.addPropertyChangeListener(this);
			int uber_orders_number = mUberService.getNumberOrdersActive();
			System.out.println("+++++++++++++uber_orders_number : "
					+ uber_orders_number);
			uberOrderButton.setText(String.valueOf(uber_orders_number));

			if (AppLocal.SOUND_NOTIFICATION) {
				initSoundNotification();
			}

		}

		// The Deliveroo and RusHour counters start at 0. Their numbers change only when
		// propertyChange receives an event.
		if (AppLocal.MODULE_DELIVERO) {

			mDeliveroService = DeliveroService.getInstance();
			mDeliveroService.addPropertyChangeListener(this);
			int deliveroo_orders_number = 0;
			deliverooOrderButton.setText(String
					.valueOf(deliveroo_orders_number));
		}

		// OTTER

		if (AppLocal.MODULE_OTTER) {

			mOtterService = OtterService.getInstance();
			mOtterService.addPropertyChangeListener(this);
			int uber_orders_number = mOtterService.getNumberOrdersActive();
			System.out.println("+++++++++++++uber_orders_number : "
					+ uber_orders_number);
			otterOrderButton.setText(String.valueOf(uber_orders_number));

		}

		if (AppLocal.MODULE_RUSHOUR) {
			mRusHourService = RusHourService.getInstance();
			mRusHourService.addPropertyChangeListener(this);
			int rushour_orders_number = 0;
			rushourOrderButton.setText((String.valueOf(rushour_orders_number)));
		}

		mTicketService = TicketService.getInstance();

		// SIRET is read through the shared AppLocal.dlSales, not this panel's own DAO, and stays
		// unchanged when no MarqueNFC is returned.
		if (AppLocal.dlSales != null) {

			MarqueNFC marqueNF;
			try {
				marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
				if (marqueNF != null)
					SIRET_VAL = marqueNF.getSiret();
			} catch (BasicException ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
			}
		}

		if (AppLocal.MODULE_DISHOP) {
			mDeliverooDishopService = DeliverooDishopService.getInstance();
			mDeliverooDishopService.addPropertyChangeListener(this);
			int deliveroo_dishop_orders = 0;
			deliverooDishopButton
					.setText((String.valueOf(deliveroo_dishop_orders)));

		}

		jButtonClose.setForeground(rbgColorCaisse);

		jBtnAlloResto.setBackground(rbgColorCaisse);

	}

	/**
	 * Synchronized so that two timer ticks cannot run the closing at the same moment. It closes
	 * the previous day only if this is not the first day and no day closing ("j") is recorded for
	 * it.
	 */
	private synchronized void doClotureAutomatique(ClotureService clotureService, Date now) {
		System.out.println("+++++++++++++++++ start cloture************");

		Calendar cal = Calendar.getInstance();
		cal.setTime(now);
		// The date checked is one day back from now: a run on the 12th at 06:01 checks the 11th at
		// 06:01.
		cal.add(Calendar.DAY_OF_MONTH, -1);

		if (!m_appview.getM_dlItems().isFirstDay()
				&& !m_appview.getM_dlItems().isClotured("j", cal.getTime())) {
			try {

				// The closing itself runs here on the caller's thread; the stats upload and global
				// Z update that follow are handed to the JavaFX thread and do not hold up the
				// screen change.
				clotureService.closeCaisseAutomatiqueDay(true);

				ExecutorService exec = Executors.newSingleThreadExecutor();
				exec.execute(() -> Platform.runLater(() -> {
					try {

						if (AppLocal.IS_STATS_ONLINE_ENABLED) {
							mPostgreService = PostgreService.getInstance();
							mPostgreService.SendDataToPostgree();
						}
						mZGlobalService = ZGlobalService.getInstance();
						mZGlobalService.addToZGlobal("caisse");

					} catch (Exception ex) {
                        LogToFile.log("severe",ex.getMessage(),ex);
					}
				}));

				cal.setTime(now);

				// After closing, the user is sent back out of this screen before products are
				// refreshed and the cache is cleared.
				m_appview.closeAppView();

				ItemService mItemService = ItemService.getInstance();
				mItemService.changeStorableProducts();
				mItemService.setEnableProducts();

				clearCashe();

			} catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
			}
		}
	}

	/**
	 * Rebuilds the top-right strip from scratch: close button, then the delivery-call button only
	 * in register mode with the "livraison" licence and "allo.resto" set to "yes", then the exit
	 * button.
	 */
	private void loadPanelRightTop(boolean caisse) {
		jPanelTopRight.removeAll();
		jButtonClose.setPreferredSize(new Dimension(100, 50));
		jPanelTopRight.add(jButtonClose);

		if (caisse && AppLocal.licence.equals("livraison")
				&& m_appview.getProperties().getProperty("allo.resto") != null
				&& m_appview.getProperties().getProperty("allo.resto")
						.equals("yes")) {
			jBtnAlloResto.setPreferredSize(new Dimension(60, 50));
			jPanelTopRight.add(jBtnAlloResto);
		}

		jButtonExit.setPreferredSize(new Dimension(170, 50));
		jPanelTopRight.add(jButtonExit);

		jPanelTopRight.revalidate();
		jPanelTopRight.repaint();
	}

	/**
	 * Returns true once "module.qoodos" has been seen as "yes"; executor() uses it to send amounts
	 * at the top of each hour.
	 */
	private boolean isModuleQoodosEnabled() {

		if (!isModuleQoodosChecked) {

			if (m_appview.getProperties().getProperty("module.qoodos") != null
					&& m_appview.getProperties().getProperty("module.qoodos")
							.equals("yes")) {
				isModuleQoodosChecked = true;
				moduleQoodosState = true;
			}
		}

		return moduleQoodosState;
	}

	/**
	 * Reads "kitchen.composite" on the first call only. It chooses which kitchen error queue
	 * executor() counts.
	 */
	private boolean isParamsKitchenCompositeEnabled() {

		if (!isParamsKitchenCompositeChecked) {
			if (m_appview.getProperties().getProperty("kitchen.composite") != null
					&& m_appview.getProperties().getProperty("kitchen.composite")
							.equals("yes")) {
				isParamsKitchenCompositeState = true;
			}

			isParamsKitchenCompositeChecked = true;
		}

		return isParamsKitchenCompositeState;
	}

	/**
	 * True only when "online.enabled" is "yes" and an "online.id" is present. The result is cached
	 * after the first call.
	 */
	private boolean isParamsOnlineEnabled() {

		if (!isParamsOnlineEnabledChecked) {

			if (m_appview.getProperties().getProperty("online.enabled") != null
					&& "yes".equals(m_appview.getProperties().getProperty(
							"online.enabled"))
					&& m_appview.getProperties().getProperty("online.id") != null) {
				isParamsOnlineEnabledState = true;
			}

			isParamsOnlineEnabledChecked = true;
		}

		return isParamsOnlineEnabledState;
	}

	/**
	 * Timer callback. Each scheduled job checks for an exact second, so it runs only if a tick
	 * falls on that second.
	 */
	@Override
	public void executor() {

		Date now = new Date();

		jHour.setText(dateFormattertime.format(now));

		// ConnectionState check internet

		if (AppLocal.CHECK_INTERNET && now.getSeconds() == 0)
			if (isNetworkConnected()) {
				errorInternetConnection.setVisible(false);
				System.out.println("+++++++++++ connect");
			} else {
				errorInternetConnection.setVisible(true);
				System.out.println("+++++++++++ not connect");
			}

		// The automatic closing runs at 06:01:00 each day.
		if (now.getHours() == 6 && now.getMinutes() == 1
				&& now.getSeconds() == 0) {
			doClotureAutomatique(clotureService, now);
		}

		// Forces a garbage collection every five minutes, at hh:00:00, hh:05:00, hh:10:00 and so
		// on.
		if (now.getMinutes() % 5 == 0 && now.getSeconds() == 0) {
			System.out.println("++++++++++ garbage collector 1");
			AppTimerTask.forceGarbageCollector();
		}

		// The Qoodos amount is sent at minute 0 of each hour when the module is on.
		if (now.getMinutes() == 0 && now.getSeconds() == 0
				&& isModuleQoodosEnabled())
			Qoodos.sendAmount(m_dlSystem, dlSales);

		// check queue

		if (AppVarUtils.QUEUE != null && AppVarUtils.QUEUE.size() > 0) {
			errorPrintBtn.setVisible(true);
			errorPrintBtn.setText("" + AppVarUtils.QUEUE.size());

		} else {
			errorPrintBtn.setVisible(false);
		}

		// check queue ticket kitchen
		if (isParamsKitchenCompositeEnabled()) {

			if (AppVarUtils.QUEUE_TICKET_KITCHEN != null
					&& AppVarUtils.QUEUE_TICKET_KITCHEN.size() > 0) {
				errorDk.setVisible(true);
				errorDk.setText("" + AppVarUtils.QUEUE_TICKET_KITCHEN.size());

			} else {
				errorDk.setVisible(false);
			}
		} else {
			if (AppVarUtils.ERRONEOUS_TICKETS_DK != null
					&& AppVarUtils.ERRONEOUS_TICKETS_DK.size() > 0) {
				errorDk.setVisible(true);
				errorDk.setText("" + AppVarUtils.ERRONEOUS_TICKETS_DK.size());

			} else {
				errorDk.setVisible(false);
			}
		}

		// Kiosk print errors are polled only on a main register (mode null or "Caisse") that saves
		// slave orders in composite kitchen mode.
		if (AppLocal.KITCHEN_COMPOSITE && AppLocal.SAVE_ORDER_SLAVE
				&& mTicketSharedService != null
				&& (AppLocal.modeCaisse == null || AppLocal.modeCaisse
						.equalsIgnoreCase("Caisse"))) {
			List<Tickets> orders = mTicketSharedService.getOrderPrintError();
			if (orders != null && !orders.isEmpty()) {
				errorPrintBorne.setVisible(true);
				errorPrintBorne.setText("" + orders.size());
			} else
				errorPrintBorne.setVisible(false);
		}

		// check queue online orders
		if (isParamsOnlineEnabled()) {
			orderOnLineEnabled = true;
			idOnlineServer = m_appview.getProperties().getProperty("online.id");
			OrderOnLineService.getInstance(idOnlineServer);
		}
		// notification online orders
		if (orderOnLineEnabled) {
			// Without order tracking, the button shows the queued-order count. An empty queue is
			// replaced by a new map and the count shows "0".
			if (!AppLocal.SUIVI_ONLINE_ORDER) {
				if (AppVarUtils.QUEUED_ONLINE_ORDERS != null
						&& AppVarUtils.QUEUED_ONLINE_ORDERS.size() > 0) {
					onLineButton.setVisible(true);
					onLineButton
							.setText("" + AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT);

				} else {
					onLineButton.setVisible(true);
					AppVarUtils.QUEUED_ONLINE_ORDERS = new HashMap<>();
					onLineButton.setText("0");
				}
			}

		} else {
			onLineButton.setVisible(false);
		}

		// Glory button visibility follows the flag on each tick, so the flag can change at
		// runtime.
		gloryButton.setVisible(AppLocal.GLORY_ENABLED);

		// Check if login screen is needed
		if (mAppTimerTask.shouldCloseAppView()) {
			lockUserAppView();
		}
	}

	/**
	 * Calls this object's finalize() directly and logs anything it throws.
	 */
	@Override
	public void doFinalize() {
		try {
			this.finalize();
		} catch (Throwable ex) {
			Logger.getLogger(JPrincipalApp.class.getName()).log(Level.SEVERE,
					null, ex);
		}
	}

	public JComponent getNotificator() {
		return m_principalnotificator;
	}

	/**
	 * Builds the menu first. In manager mode it then adds the dashboard panel and, if no backup
	 * config file exists, opens the backup dialog on its own thread.
	 */
	public void activate() {

		try {
			loadMenu();
		} catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
		}

		if (roleManger == 1) {
			AppLocal.LOAD_ESPACE_MANAGER = true;

			// jpMenu is added without a name, so CardLayout files it under the same empty name
			// that showView("") selects below.
			m_jPanelContainer.add(jpMenu);

			if (!new File(JPanelConfigBack.BACKUP_CONFIG).exists()) {

				new Thread(new Runnable() {

					@Override
					public void run() {

						try {
							BackupDialogue.showMessage(new JFrame(), m_appview);

						} catch (Exception ex) {
                            LogToFile.log("severe",ex.getMessage(), ex);

						}
					}
				}).start();

			}
		}

		// Asigno el panel principal.
		showView("");
	}

	/**
	 * Synchronized so that overlapping requests from the JavaFX thread hide the popups one at a
	 * time.
	 */
	private synchronized void hidePopUpCleaner() {
		m_appview.hidePopUp();
	}

	/**
	 * Moves the popup hiding onto the JavaFX thread, because the popups are JavaFX windows.
	 */
	private void hidePopUp() {
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				hidePopUpCleaner();
			}
		});
	}

	/**
	 * Clears the dashboard panel before rebuilding it; role 1 gets the dashboard, any other role
	 * gets the sales panel.
	 */
	public void loadMenu() throws IOException, SQLException, BasicException {
		jpMenu.removeAll();
		if (roleManger != 1) {
			loadCaisse();
		} else
			showManager();
	}

	/**
	 * Keeps the same button order as showbtnBack but leaves out btnBack. A module button added to
	 * one method must also be added to the other.
	 */
	private void hidebtnBack() {

		jPanelBtns.removeAll();
		jPanelBtns.add(errorPrintBtn);
		jPanelBtns.add(errorDk);
		if (AppLocal.ORDER_ONLINE_ENABLED)
			jPanelBtns.add(onLineButton);

		if (AppLocal.GLORY_ENABLED)
			jPanelBtns.add(gloryButton);

		jPanelBtns.add(keyBoardBtn);
		jPanelBtns.add(errorPrintBorne);

		if (AppLocal.MODULE_UBER_EATS)
			jPanelBtns.add(uberOrderButton);

		if (AppLocal.MODULE_DELIVERO)
			jPanelBtns.add(deliverooOrderButton);

		if (AppLocal.MODULE_RUSHOUR)
			jPanelBtns.add(rushourOrderButton);

		if (AppLocal.MODULE_DISHOP)
			jPanelBtns.add(deliverooDishopButton);

		if (AppLocal.MODULE_OTTER)
			jPanelBtns.add(otterOrderButton);

		jPanelBtns.add(errorInternetConnection);
		btnBack.setVisible(false);

		jPanelBtns.revalidate();
		jPanelBtns.repaint();
	}

	/**
	 * Rebuilds the strip with btnBack first and then the same buttons as hidebtnBack.
	 */
	private void showbtnBack() {

		jPanelBtns.removeAll();
		jPanelBtns.add(btnBack);
		jPanelBtns.add(errorPrintBtn);
		jPanelBtns.add(errorDk);
		if (AppLocal.ORDER_ONLINE_ENABLED)
			jPanelBtns.add(onLineButton);

		if (AppLocal.GLORY_ENABLED)
			jPanelBtns.add(gloryButton);

		jPanelBtns.add(keyBoardBtn);
		jPanelBtns.add(errorPrintBorne);

		if (AppLocal.MODULE_UBER_EATS)
			jPanelBtns.add(uberOrderButton);

		if (AppLocal.MODULE_DELIVERO)
			jPanelBtns.add(deliverooOrderButton);

		if (AppLocal.MODULE_RUSHOUR)
			jPanelBtns.add(rushourOrderButton);

		if (AppLocal.MODULE_DISHOP)
			jPanelBtns.add(deliverooDishopButton);

		if (AppLocal.MODULE_OTTER)
			jPanelBtns.add(otterOrderButton);

		jPanelBtns.add(errorInternetConnection);
		btnBack.setVisible(true);

		jPanelBtns.revalidate();
		jPanelBtns.repaint();
	}

	/**
	 * Returns true when no view is active or the active one agrees to deactivate; that view is
	 * then dropped and the blank card shown. It returns false when the view refuses.
	 */
	public boolean deactivate() {

		if (m_jLastView == null) {
			// no habia ninguna vista seleccionada
			return true;
		} else {
			// hay una vista seleccionada
			if (m_jLastView.deactivate()) {
				m_jLastView = null;
				showView("<NULL>");
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Action that leaves this screen through the root app, with an icon and a label looked up from
	 * a message key.
	 */
	private class ExitAction extends AbstractAction {

		public ExitAction(String icon, String keytext) {
			putValue(Action.SMALL_ICON, new ImageIcon(JPrincipalApp.class
					.getResource(icon)));
			putValue(Action.NAME, AppLocal.getIntString(keytext));
			putValue("taskname", keytext);
		}

		@Override
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			m_appview.closeAppView();
		}
	}

	public void exitToLogin() {

		m_appview.closeAppView();
	}

	/**
	 * Action that asks Hashcypher for a new password checked against the current one. A null
	 * result changes nothing; otherwise the database is updated first and the in-memory user only
	 * after that succeeds.
	 */
	private class ChangePasswordAction extends AbstractAction {

		public ChangePasswordAction(String icon, String keytext) {
			putValue(Action.SMALL_ICON, new ImageIcon(JPrincipalApp.class
					.getResource(icon)));
			putValue(Action.NAME, AppLocal.getIntString(keytext));
			putValue("taskname", keytext);
		}

		@Override
		public void actionPerformed(java.awt.event.ActionEvent evt) {

			String sNewPassword = Hashcypher.changePassword(JPrincipalApp.this,
					m_appuser.getPassword());
			if (sNewPassword != null) {
				try {
					m_dlSystem.execChangePassword(new Object[] { sNewPassword,
							m_appuser.getId() });
					m_appuser.setPassword(sNewPassword);
				} catch (Exception e) {
					// On failure the in-memory password is left unchanged and an error dialog is
					// shown.
					JMessageDialog.showMessage(
							JPrincipalApp.this,
							new MessageInf(-33554432,
									AppLocal.getIntString("message.cannotchangepassword")));
				}
			}
		}
	}

	/**
	 * The container must keep its CardLayout from initComponents, or this cast fails.
	 */
	private void showView(String sView) {
		CardLayout cl = (CardLayout) (m_jPanelContainer.getLayout());
		cl.show(m_jPanelContainer, sView);
	}

	@Override
	public AppUser getUser() {
		return m_appuser;
	}

	/**
	 * Shows a view by class name. If another view is active and refuses to deactivate, nothing
	 * changes; asking for the view already active also does nothing beyond the wait cursor.
	 */
	@Override
	public void showTask(String sTaskClass) {

		m_appview.waitCursorBegin();

		JPanelView m_jMyView = m_aCreatedViews.get(sTaskClass);

		// switch only when no view is shown or the shown one accepts to deactivate
		if (m_jLastView == null
				|| (m_jMyView != m_jLastView && m_jLastView.deactivate())) {

			// For a view not in the created map, the prepared map and then the bean factory are
			// tried before the layout is rebuilt and the view is added as a card named after its
			// class.
			if (m_jMyView == null) {
				// la instancia en el panel no existe
				// la busco en mis instancias preparadas

				m_jMyView = m_aPreparedViews.get(sTaskClass);

				if (m_jMyView == null) {

					try {
						// la creo
						m_jMyView = (JPanelView) m_appview.getBean(sTaskClass);
					} catch (Exception ex) {
                        LogToFile.log("severe",ex.getMessage(),ex);
						// si hubiera un errot en la propia carga del bean
					}

				}
				m_jMyView.getComponent().applyComponentOrientation(
						getComponentOrientation());

				// The sales panel gets the header without the footer and without the back button;
				// every other view gets the footer and the back button.
				if (sTaskClass.equals("com.telvozo.pos.sales.JCaissePanel")) {

					removeAll();
					hidebtnBack();
					add(m_jPanelFirst, BorderLayout.NORTH);
					add(m_jPanelRight, BorderLayout.CENTER);

					m_jPanelFirst.setVisible(true);
					m_jPanelRight.setVisible(true);
					m_jPanelDown.setVisible(false);
					revalidate();
					repaint();

				} else {
					showbtnBack();
					removeAll();
					add(m_jPanelFirst, BorderLayout.NORTH);
					add(m_jPanelRight, BorderLayout.CENTER);
					add(m_jPanelDown, BorderLayout.SOUTH);

					m_jPanelFirst.setVisible(true);
					m_jPanelRight.setVisible(true);
					m_jPanelDown.setVisible(true);
					revalidate();
					repaint();

				}

				// Restores the normal header in case a notification banner was showing.
				showHeader();
				m_jPanelContainer.add(m_jMyView.getComponent(), sTaskClass);

			}

			// An activation failure is logged only: the view still becomes current and is shown.
			try {
				// la activo
				m_jMyView.activate();
			} catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
				// si hubiera un error en la propia activacion del panel
			}
			m_jLastView = m_jMyView;

			// y la visualizo
			showView(sTaskClass);
		}

		m_appview.waitCursorEnd();
	}

	/**
	 * Runs a ProcessAction bean when the user has permission for its class name and shows any
	 * message it returns. A BasicException is shown as a message, and a bean that cannot load
	 * gives the load-error message.
	 */
	@Override
	public void executeTask(String sTaskClass) {

		m_appview.waitCursorBegin();

		if (m_appuser.hasPermission(sTaskClass)) {

			try {
                ProcessAction myProcess = (ProcessAction) m_appview.getBean(sTaskClass);

                try {
                    MessageInf m = myProcess.execute();
                    if (m != null) {
                        JMessageDialog.showMessage(this, m);
                    }
                } catch (BasicException eb) {
                    JMessageDialog.showMessage(this, new MessageInf(eb));
                }
            } catch (BeanFactoryException e) {

                JMessageDialog.showMessage(this, new MessageInf(-33554432,
                        AppLocal.getIntString("Label.LoadError"), e));
            }

		} else {
			JMessageDialog.showMessage(this, new MessageInf(-33554432,
					AppLocal.getIntString("message.notpermissions")));
		}

		m_appview.waitCursorEnd();
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		m_jPanelRight = new JPanel();
		m_jPanelContainer = new JPanel();
		m_jPanelFirst = new JPanel();
		panelNotificationPlatForm = new JPanel();
		btnNotificationPlatForm = new JButton();
		panelNotifications = new JPanel();
		btnNotification = new JButton();
		panelHeader = new JPanel();
		jPanelTopRight = new JPanel();
		jButtonClose = new JButton();
		jBtnAlloResto = new JButton();
		jButtonExit = new JButton();
		jPanelDateTime = new JPanel();
		jPanel2 = new JPanel();
		jHour = new JLabel();
		softVersion = new JLabel();
		startMaintenanceButton = new JButton();
		jPanelBtns = new JPanel();
		btnBack = new JButton();
		errorPrintBtn = new JButton();
		errorDk = new JButton();
		onLineButton = new JButton();
		gloryButton = new JButton();
		keyBoardBtn = new JButton();
		errorPrintBorne = new JButton();
		uberOrderButton = new JButton();
		errorInternetConnection = new JButton();
		deliverooOrderButton = new JButton();
		otterOrderButton = new JButton();
		rushourOrderButton = new JButton();
		deliverooDishopButton = new JButton();
		m_jPanelDown = new JPanel();
		panelTask = new JPanel();
		jLabel2 = new JLabel();
		jPanel3 = new JPanel();
		jLabel1 = new JLabel();

		setLayout(new BorderLayout());

		m_jPanelRight.setLayout(new BorderLayout());

		m_jPanelContainer.setFont(new Font("Arial", Font.PLAIN, 12));
		// showView casts this layout to CardLayout, so it must stay a CardLayout.
		m_jPanelContainer.setLayout(new CardLayout());
		m_jPanelRight.add(m_jPanelContainer, BorderLayout.CENTER);

		add(m_jPanelRight, BorderLayout.CENTER);

		m_jPanelFirst.setBackground(rbgColorCaisse);
		m_jPanelFirst.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
				UIManager.getDefaults().getColor("Button.darkShadow")));
		m_jPanelFirst.setPreferredSize(new Dimension(520, 55));
		m_jPanelFirst.setLayout(new BorderLayout());

		panelNotificationPlatForm.setLayout(new BorderLayout());

		btnNotificationPlatForm.setBackground(new Color(16, 172, 132));
		btnNotificationPlatForm.setFont(new Font("Tahoma", 1, 18)); // NOI18N
		btnNotificationPlatForm.setForeground(new Color(255, 255, 255));
		btnNotificationPlatForm.setText("Une nouvelle commande de Uber Eat");
		btnNotificationPlatForm.setBorder(null);
		btnNotificationPlatForm.setBorderPainted(false);
		btnNotificationPlatForm.setFocusPainted(false);
		btnNotificationPlatForm.setPreferredSize(new Dimension(100, 50));
		btnNotificationPlatForm.setRequestFocusEnabled(false);
		btnNotificationPlatForm
				.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						btnNotificationPlatFormActionPerformed(evt);
					}
				});
		panelNotificationPlatForm.add(btnNotificationPlatForm,
				BorderLayout.CENTER);

		// Three panels are added to CENTER of m_jPanelFirst in turn; BorderLayout keeps only the
		// last one, panelHeader. The show* methods later swap which one is there.
		m_jPanelFirst.add(panelNotificationPlatForm, BorderLayout.CENTER);

		panelNotifications.setLayout(new BorderLayout());

		btnNotification.setBackground(new Color(255, 107, 107));
		btnNotification.setFont(new Font("Tahoma", 1, 18)); // NOI18N
		btnNotification.setForeground(new Color(255, 255, 255));
		btnNotification.setBorder(null);
		btnNotification.setBorderPainted(false);
		btnNotification.setFocusPainted(false);
		btnNotification.setPreferredSize(new Dimension(100, 50));
		btnNotification.setRequestFocusEnabled(false);
		btnNotification.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnNotificationActionPerformed(evt);
			}
		});
		panelNotifications.add(btnNotification, BorderLayout.CENTER);

		m_jPanelFirst.add(panelNotifications, BorderLayout.CENTER);

		panelHeader.setLayout(new BorderLayout());

		jPanelTopRight.setBackground(rbgColorCaisse);
		jPanelTopRight.setPreferredSize(new Dimension(360, 55));
		// Trailing FlowLayout keeps the close and exit buttons right-aligned; loadPanelRightTop
		// refills it.
		jPanelTopRight.setLayout(new FlowLayout(FlowLayout.TRAILING, 3, 3));

		jButtonClose.setBackground(new Color(255, 255, 255));
		jButtonClose.setFont(new Font("Tahoma", 1, 14)); // NOI18N
		// HTML text lets the button label break over two lines.
		jButtonClose.setText("<HTML><BODY align='center'>FERMER<BR>LA CAISSE</BODY></HTML>");
		jButtonClose.setBorder(null);
		jButtonClose.setBorderPainted(false);
		jButtonClose.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		jButtonClose.setFocusPainted(false);
		jButtonClose.setPreferredSize(new Dimension(100, 50));
		jButtonClose.setRequestFocusEnabled(false);
		jButtonClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonCloseActionPerformed(evt);
			}
		});
		jPanelTopRight.add(jButtonClose);

		jBtnAlloResto.setBackground(new Color(255, 255, 255));
		jBtnAlloResto.setFont(new Font("Tahoma", 1, 14)); // NOI18N
		jBtnAlloResto
				.setText("<HTML><BODY align='center'>ALLO<BR>RESTO</BODY></HTML>");
		jBtnAlloResto.setBorder(null);
		jBtnAlloResto.setPreferredSize(new Dimension(70, 50));
		jBtnAlloResto.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jBtnAlloRestoActionPerformed(evt);
			}
		});
		jPanelTopRight.add(jBtnAlloResto);

		jButtonExit.setBackground(rbgColorCaisse);
		jButtonExit.setFont(new Font("Glasgow", 1, 14)); // NOI18N
		jButtonExit.setForeground(new Color(255, 255, 255));
		jButtonExit.setBorder(null);
		jButtonExit.setHorizontalAlignment(SwingConstants.LEFT);
		jButtonExit.setPreferredSize(new Dimension(120, 50));
		jButtonExit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonExitActionPerformed(evt);
			}
		});
		jPanelTopRight.add(jButtonExit);

		panelHeader.add(jPanelTopRight, BorderLayout.LINE_END);

		jPanelDateTime.setBackground(rbgColorCaisse);
		jPanelDateTime.setLayout(new BorderLayout());

		jPanel2.setBackground(rbgColorCaisse);
		jPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 3, 5));

		jHour.setFont(new Font("Lucida Grande", 1, 24));
		jHour.setForeground(new Color(255, 255, 255));
		jHour.setHorizontalAlignment(SwingConstants.CENTER);
		jHour.setPreferredSize(new Dimension(150, 40));
		jPanel2.add(jHour);

		softVersion.setFont(new Font("Tahoma", 1, 18)); // NOI18N
		softVersion.setForeground(new Color(255, 255, 255));
		softVersion.setHorizontalAlignment(SwingConstants.CENTER);
		softVersion.setText("POSAPP  V4.0.80");
		softVersion.setPreferredSize(new Dimension(200, 40));
		jPanel2.add(softVersion);

		startMaintenanceButton.setBackground(rbgColorCaisse);
		startMaintenanceButton.setFont(new Font("Tahoma", 1, 14)); // NOI18N
		startMaintenanceButton.setForeground(new Color(255, 255, 255));
		startMaintenanceButton.setText("Début de maintenance");
		startMaintenanceButton.setBorderPainted(false);
		startMaintenanceButton.setFocusPainted(false);
		startMaintenanceButton.setPreferredSize(new Dimension(190, 55));
		startMaintenanceButton.setRequestFocusEnabled(false);
		startMaintenanceButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				startMaintenanceButtonActionPerformed(evt);
			}
		});
		jPanel2.add(startMaintenanceButton);

		jPanelDateTime.add(jPanel2, BorderLayout.LINE_START);

		panelHeader.add(jPanelDateTime, BorderLayout.CENTER);

		jPanelBtns.setBackground(rbgColorCaisse);
		jPanelBtns.setPreferredSize(new Dimension(300, 44));
		// Left-aligned FlowLayout, so the button strip grows rightwards as modules add buttons.
		jPanelBtns.setLayout(new FlowLayout(FlowLayout.LEFT));

		btnBack.setBackground(rbgColorCaisse);
		btnBack.setBorder(null);
		btnBack.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		btnBack.setPreferredSize(new Dimension(70, 40));
		btnBack.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnBackActionPerformed(evt);
			}
		});
		jPanelBtns.add(btnBack);

		errorPrintBtn.setBackground(rbgColorCaisse);
		errorPrintBtn.setBorder(null);
		errorPrintBtn.setPreferredSize(new Dimension(70, 40));
		errorPrintBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				errorPrintBtnActionPerformed(evt);
			}
		});
		jPanelBtns.add(errorPrintBtn);

		errorDk.setBackground(rbgColorCaisse);
		errorDk.setBorder(null);
		errorDk.setPreferredSize(new Dimension(70, 40));
		errorDk.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				errorDkActionPerformed(evt);
			}
		});
		jPanelBtns.add(errorDk);

		onLineButton.setBackground(rbgColorCaisse);
		onLineButton.setForeground(new Color(153, 255, 153));
		onLineButton.setBorder(null);
		onLineButton.setPreferredSize(new Dimension(70, 40));
		onLineButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onLineButtonActionPerformed(evt);
			}
		});
		jPanelBtns.add(onLineButton);

		gloryButton.setBackground(rbgColorCaisse);
		gloryButton.setFont(new Font("Glasgow", 1, 14)); // NOI18N
		gloryButton.setForeground(new Color(255, 255, 255));
		gloryButton.setIcon(new ImageIcon(getClass().getResource(
				"/com/telvozo/images/cashdro.png"))); // NOI18N
		gloryButton.setText("G");
		gloryButton.setAlignmentY(0.0F);
		gloryButton.setBorder(null);
		gloryButton.setIconTextGap(0);
		gloryButton.setPreferredSize(new Dimension(70, 40));
		gloryButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				gloryButtonActionPerformed(evt);
			}
		});
		jPanelBtns.add(gloryButton);

		keyBoardBtn.setBackground(rbgColorCaisse);
		keyBoardBtn.setBorder(null);
		keyBoardBtn.setPreferredSize(new Dimension(70, 40));
		keyBoardBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				keyBoardBtnActionPerformed(evt);
			}
		});
		jPanelBtns.add(keyBoardBtn);

		errorPrintBorne.setBackground(rbgColorCaisse);
		errorPrintBorne.setBorder(null);
		errorPrintBorne.setPreferredSize(new Dimension(70, 40));
		errorPrintBorne.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				errorPrintBorneActionPerformed(evt);
			}
		});
		jPanelBtns.add(errorPrintBorne);

		uberOrderButton.setBackground(rbgColorCaisse);
		uberOrderButton.setForeground(new Color(153, 255, 153));
		uberOrderButton.setBorder(null);
		uberOrderButton.setPreferredSize(new Dimension(70, 40));
		uberOrderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				uberOrderButtonActionPerformed(evt);
			}
		});
		jPanelBtns.add(uberOrderButton);

		errorInternetConnection.setBackground(rbgColorCaisse);
		errorInternetConnection.setBorder(null);
		errorInternetConnection.setPreferredSize(new Dimension(70, 40));
		errorInternetConnection.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				errorInternetConnectionActionPerformed(evt);
			}
		});
		jPanelBtns.add(errorInternetConnection);

		rushourOrderButton.setBackground(rbgColorCaisse);
		rushourOrderButton.setForeground(new Color(255, 102, 0));
		rushourOrderButton.setBorder(null);
		rushourOrderButton.setPreferredSize(new Dimension(70, 40));
		rushourOrderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rushourOrderButtonActionPerformed(evt);
			}
		});
		jPanelBtns.add(rushourOrderButton);

		deliverooOrderButton.setBackground(rbgColorCaisse);
		deliverooOrderButton.setForeground(new Color(153, 255, 153));
		deliverooOrderButton.setBorder(null);
		deliverooOrderButton.setPreferredSize(new Dimension(70, 40));
		deliverooOrderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				deliverooOrderButtonActionPerformed(evt);
			}
		});
		jPanelBtns.add(deliverooOrderButton);

		deliverooDishopButton.setBackground(rbgColorCaisse);
		deliverooDishopButton.setForeground(new Color(153, 255, 153));
		deliverooDishopButton.setBorder(null);
		deliverooDishopButton.setPreferredSize(new Dimension(70, 40));
		deliverooDishopButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				deliverooDishopButtonActionPerformed(evt);
			}
		});
		jPanelBtns.add(deliverooDishopButton);

		otterOrderButton.setBackground(rbgColorCaisse);
		otterOrderButton.setForeground(new Color(153, 255, 153));
		otterOrderButton.setBorder(null);
		otterOrderButton.setPreferredSize(new Dimension(70, 40));
		otterOrderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				otterOrderButtonActionPerformed(evt);
			}
		});
		jPanelBtns.add(otterOrderButton);

		panelHeader.add(jPanelBtns, BorderLayout.LINE_START);

		m_jPanelFirst.add(panelHeader, BorderLayout.CENTER);

		add(m_jPanelFirst, BorderLayout.NORTH);

		m_jPanelDown.setBackground(rbgColorCaisse);
		m_jPanelDown.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
				UIManager.getDefaults().getColor("Button.darkShadow")));
		m_jPanelDown.setPreferredSize(new Dimension(210, 30));
		m_jPanelDown.setLayout(new BorderLayout());

		panelTask.setBackground(rbgColorCaisse);
		panelTask.setPreferredSize(new Dimension(200, 10));

		jLabel2.setFont(new Font("Tahoma", 1, 12)); // NOI18N
		jLabel2.setForeground(new Color(255, 255, 255));
		jLabel2.setText("www.posapp.example");
		panelTask.add(jLabel2);

		m_jPanelDown.add(panelTask, BorderLayout.LINE_START);

		jPanel3.setBackground(rbgColorCaisse);
		jPanel3.setPreferredSize(new Dimension(500, 10));
		jPanel3.setLayout(new BorderLayout());

		jLabel1.setBackground(rbgColorCaisse);
		jLabel1.setFont(new Font("Tahoma", 1, 13)); // NOI18N
		jLabel1.setForeground(new Color(255, 255, 255));
		jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel1.setText("Support: 0100000000 ou support@posapp.example");
		jLabel1.setPreferredSize(new Dimension(500, 16));
		jPanel3.add(jLabel1, BorderLayout.CENTER);

		m_jPanelDown.add(jPanel3, BorderLayout.LINE_END);

		add(m_jPanelDown, BorderLayout.SOUTH);
	}

	/**
	 * Goes back only when no registered popup is showing; otherwise it beeps. The other button
	 * handlers that scan AppLocal.listPopUp use the same guard.
	 */
	private void btnBackActionPerformed(java.awt.event.ActionEvent evt) {
		boolean isNoPopupShown = true;

		for (int i = 0; i < AppLocal.listPopUp.size(); i++)
			if (AppLocal.listPopUp.get(i).isShowing()) {
				isNoPopupShown = false;
				break;
			}

		if (isNoPopupShown)
			turnBack();
		else
			Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * With a stored previous view it shows that view and swaps the two history entries. For back =
	 * A and current = B, A is shown and the entries become back = B, current = A, so pressing back
	 * again returns to B.
	 */
	private void turnBack() {
		hidePopUp();
		if (AppLocal.view_back != null) {
			m_appview.getAppUserView().showTask(AppLocal.view_back);
			String viewTmp = AppLocal.view_back;
			AppLocal.view_back = AppLocal.view_current;
			AppLocal.view_current = viewTmp;
		} else if (AppLocal.view_current != null) {
			try {
				jpMenu.removeAll();
				loadMenu();
				jpMenu.validate();
			} catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
			}
			m_jPanelContainer.removeAll();
			m_jPanelContainer.add(jpMenu);
			m_jPanelContainer.validate();
			showView("");
		}
	}

	private void jButtonCloseActionPerformed(
			java.awt.event.ActionEvent evt) {
		eventCloseCaisse();

	}

	/**
	 * Locking is allowed when the card terminal is inactive or not waiting for a response; during
	 * a pending payment the user is asked to cancel it on the terminal first.
	 */
	private void jButtonExitActionPerformed(java.awt.event.ActionEvent evt) {

		TPEFacade facade = TPEFacade.getInstance(m_appview);

		if (!facade.isActivated() || !facade.isWaitForResponseTPE()) {

			boolean isNoPopupShown = true;

			for (int i = 0; i < AppLocal.listPopUp.size(); i++)
				if (AppLocal.listPopUp.get(i).isShowing()) {
					isNoPopupShown = false;
					break;
				}

			if (isNoPopupShown)
				lockUserAppView();
			else
				Toolkit.getDefaultToolkit().beep();
		} else {
			new NotifyWindow(
					NotifyType.ERROR_NOTIFICATION,
					"Veuillez annuler la transaction sur le TPE avant de se déconnecter",
					4000, NPosition.BOTTOM_RIGHT);
		}
	}

	private void jBtnAlloRestoActionPerformed(java.awt.event.ActionEvent evt) {

		try {
			JAlloResto.showMessage(this);
		} catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
		}
	}

	private void errorPrintBtnActionPerformed(java.awt.event.ActionEvent evt) {

		boolean isNoPopupShown = true;

		for (int i = 0; i < AppLocal.listPopUp.size(); i++)
			if (AppLocal.listPopUp.get(i).isShowing()) {
				isNoPopupShown = false;
				break;
			}

		if (isNoPopupShown) {
			try {
				PrinterErrorsDialogue.showMessage(this, m_appview);
			} catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
			}
		} else
			Toolkit.getDefaultToolkit().beep();

	}

	/**
	 * Switches on the button's own text. "Début" adds a new open operation, while the other label
	 * loads the last operation and closes it with an end date. Both write event 240 to the
	 * journal.
	 */
	private void startMaintenanceButtonActionPerformed(
			java.awt.event.ActionEvent evt) {

		if (startMaintenanceButton.getText().contains("Début")) {
			try {
				dlSales.addMaintenanceOperation("sans nom", new Date(), null,
						false);
				startMaintenanceButton.setText("Fin de maintenance");
				Journal.writeToJET(new Event(240,
						"Opération de maintenance", m_appuser.getId(),
						"Début de maintenance", new Date().getTime(),
						DateUtils.SDF_FULL_DATE_TIME.format(new Date()
								.getTime())));
			} catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
			}
		} else {

			try {
				MaintenanceOperation maintenanceOperation = dlSales
						.getLastMaintenanceOperation();
				// Assumes an open operation exists, because the label only reads "Fin" when the
				// last operation was unfinished.
				maintenanceOperation.setDateEndMaintenance(new Date());
				maintenanceOperation.setFiniched(true);
				dlSales.updateMaintenanceOperation(maintenanceOperation);

				startMaintenanceButton.setText("Début de maintenance");
				Journal.writeToJET(new Event(240,
						"Opération de maintenance", m_appuser.getId(),
						"Fin de maintenance", new Date().getTime(),
						DateUtils.SDF_FULL_DATE_TIME
								.format(maintenanceOperation
										.getDateEndMaintenance())));

			} catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
			}
		}

	}

	/**
	 * Chooses the error dialog from "kitchen.composite", read fresh from the properties and not
	 * from the cached flag.
	 */
	private void errorDkActionPerformed(java.awt.event.ActionEvent evt) {
		boolean isNoPopupShown = true;

		for (int i = 0; i < AppLocal.listPopUp.size(); i++)
			if (AppLocal.listPopUp.get(i).isShowing()) {
				isNoPopupShown = false;
				break;
			}

		if (isNoPopupShown) {
			if (m_appview.getProperties().getProperty("kitchen.composite") != null
					&& m_appview.getProperties().getProperty("kitchen.composite")
							.equals("yes"))
				try {
					KitchenCompositeErrorsDialogue.showMessage(this, m_appview);
				} catch (Exception ex) {
                    LogToFile.log("severe",ex.getMessage(),ex);
				}
			else
				try {
					DisplayKitchenErrorsDialogue.showMessage(this, m_appview);
				} catch (Exception ex) {
                    LogToFile.log("severe",ex.getMessage(),ex);
				}
		} else
			Toolkit.getDefaultToolkit().beep();

	}

	/**
	 * Works only while the register is open or its state is unknown. Without order tracking it
	 * clears the queued count and opens the order dialog; with tracking it switches to the
	 * order-tracking panel on the JavaFX thread.
	 */
	private void onLineButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (mCaisseInfo == null || mCaisseInfo.isOuverte()) {
			if (!AppLocal.SUIVI_ONLINE_ORDER) {
				boolean isNoPopupShown = true;
				for (int i = 0; i < AppLocal.listPopUp.size(); i++)
					if (AppLocal.listPopUp.get(i).isShowing()) {
						isNoPopupShown = false;
						break;
					}

				if (isNoPopupShown)
					try {
						AppVarUtils.QUEUED_ONLINE_ORDERS_COUNT = 0;
						OnLineOrderDialogue.showMessage(this, m_appview);
					} catch (BasicException ex) {
                        LogToFile.log("severe",null, ex);
					} catch (IOException ex) {
                        LogToFile.log("severe",null, ex);
					}
				else
					Toolkit.getDefaultToolkit().beep();
			} else {
				Platform.runLater(new Runnable() {

					@Override
					public void run() {
						if (AppLocal.view_current == null
								|| !AppLocal.view_current
										.equals("com.telvozo.pos.sales.JPanelOrderSuivi")) {
							m_appview.getAppUserView().showTask(
									"com.telvozo.pos.sales.JPanelOrderSuivi");
							// Sets the history by hand so that the back button returns to the
							// sales panel.
							AppLocal.view_back = "com.telvozo.pos.sales.JCaissePanel";
							AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";
						}
						JPanelOrderSuivi suiviOrderPanel = (JPanelOrderSuivi) m_appview
								.getAppUserView().getPanelView(
										"com.telvozo.pos.sales.JPanelOrderSuivi");
						if (suiviOrderPanel != null) {
							suiviOrderPanel.loadOrdersOnline();
						}
					}
				});

			}

		}
	}

	private void gloryButtonActionPerformed(java.awt.event.ActionEvent evt) {

		boolean isNoPopupShown = true;

		for (int i = 0; i < AppLocal.listPopUp.size(); i++)
			if (AppLocal.listPopUp.get(i).isShowing()) {
				isNoPopupShown = false;
				break;
			}

		if (isNoPopupShown)
			try {
				GloryDialogue.showMessage(this, m_appview);
			} catch (BasicException ex) {
                LogToFile.log("severe",null, ex);
			} catch (IOException ex) {
                LogToFile.log("severe",null, ex);
			}
		else
			Toolkit.getDefaultToolkit().beep();

	}

	/**
	 * The keyboard is made of JavaFX objects, so it is built and shown on the JavaFX thread.
	 */
	private void keyBoardBtnActionPerformed(java.awt.event.ActionEvent evt) {
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				loadKeyBoard();
			}
		});
	}

	/**
	 * Opens the order-tracking view if it is not current, with back pointing at the sales panel,
	 * then loads the kiosk card-payment orders into it.
	 */
	private void errorPrintBorneActionPerformed(java.awt.event.ActionEvent evt) {
		if (AppLocal.view_current == null
				|| !AppLocal.view_current
						.equals("com.telvozo.pos.sales.JPanelOrderSuivi")) {
			m_appview.getAppUserView().showTask(
					"com.telvozo.pos.sales.JPanelOrderSuivi");
			AppLocal.view_back = "com.telvozo.pos.sales.JCaissePanel";
			AppLocal.view_current = "com.telvozo.pos.sales.JPanelOrderSuivi";
		}
		JPanelOrderSuivi suiviOrderPanel = (JPanelOrderSuivi) m_appview
				.getAppUserView().getPanelView("com.telvozo.pos.sales.JPanelOrderSuivi");
		if (suiviOrderPanel != null) {
			suiviOrderPanel.loadOrderBorneCB();
		}

	}

	/**
	 * Order modals open only while the register is open or its state is unknown. They are loaded
	 * on the JavaFX thread.
	 */
	private void uberOrderButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (mCaisseInfo == null || mCaisseInfo.isOuverte()) {
			Platform.runLater(() -> loadUberOrders());
		}
	}

	/**
	 * Routes a click on the Swing banner button by type_operation; with no type set it just
	 * restores the header.
	 */
	private void btnNotificationPlatFormActionPerformed(
			java.awt.event.ActionEvent evt) {
		System.out.println("+++++++++++++ mCaisseInfo : " + mCaisseInfo);
		if (type_operation != null)
			switch (type_operation) {
			case "order_ubereats":
				showOrdersUberEat();
				break;
			case ORDER_OTTER:
				showOrdersOtter();
				break;
			default:
				break;
			}
		else
			showHeader();

	}

	/**
	 * While the register is known to be closed the click only hides the banner; otherwise it opens
	 * the online orders.
	 */
	private void btnNotificationActionPerformed(java.awt.event.ActionEvent evt) {
		System.out.println("+++++++++++++ mCaisseInfo : " + mCaisseInfo);
		if (mCaisseInfo != null && !mCaisseInfo.isOuverte()) {
			showHeader();
		} else {
			showOrders();
		}
	}

	private void errorInternetConnectionActionPerformed(
			java.awt.event.ActionEvent evt) {

	}

	private void deliverooOrderButtonActionPerformed(
			java.awt.event.ActionEvent evt) {

	}

	private void otterOrderButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (mCaisseInfo == null || mCaisseInfo.isOuverte()) {
			Platform.runLater(() -> loadOtterOrders());
		}
	}

	private void rushourOrderButtonActionPerformed(java.awt.event.ActionEvent evt) {
		if (mCaisseInfo == null || mCaisseInfo.isOuverte()) {
			Platform.runLater(() -> {
				loadRushourOrders();
			});
		}
	}

	/**
	 * Accepts the pending Dishop order straight away and resets the counter. Nothing happens when
	 * no order is pending.
	 */
	private void deliverooDishopButtonActionPerformed(
			java.awt.event.ActionEvent evt) {
		if (orderDeliverooDishop != null) {
			mDeliverooDishopService.acceptOrder(orderDeliverooDishop);

			deliverooDishopButton.setText("0");
			orderDeliverooDishop = null;
		}
	}

	private javax.swing.JButton btnBack;
	private javax.swing.JButton btnNotification;
	private javax.swing.JButton btnNotificationPlatForm;
	private javax.swing.JButton btnNotificationUberEat;
	private JButton deliverooOrderButton;
	private JButton deliverooDishopButton;
	private javax.swing.JButton errorDk;
	private javax.swing.JButton errorInternetConnection;
	private javax.swing.JButton errorPrintBorne;
	private javax.swing.JButton errorPrintBtn;
	private javax.swing.JButton gloryButton;
	private javax.swing.JButton jBtnAlloResto;
	private javax.swing.JButton jButtonClose;
	private javax.swing.JButton jButtonExit;
	private javax.swing.JLabel jHour;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanelBtns;
	private javax.swing.JPanel jPanelDateTime;
	private javax.swing.JPanel jPanelTopRight;
	private javax.swing.JButton keyBoardBtn;
	private javax.swing.JPanel m_jPanelContainer;
	private javax.swing.JPanel m_jPanelDown;
	private javax.swing.JPanel m_jPanelFirst;
	private javax.swing.JPanel m_jPanelRight;
	private javax.swing.JButton onLineButton;
	private JButton otterOrderButton;
	private javax.swing.JPanel panelHeader;
	private javax.swing.JPanel panelNotificationPlatForm;
	private javax.swing.JPanel panelNotifications;
	private javax.swing.JPanel panelTask;
	private JButton rushourOrderButton;
	private javax.swing.JLabel softVersion;
	private javax.swing.JButton startMaintenanceButton;
	private JButton uberOrderButton;

	/**
	 * Public entry that runs the Glory button handler; that handler ignores its event, so null is
	 * allowed.
	 */
	public void showGlory() {

		gloryButtonActionPerformed(null);

	}

	/**
	 * Opens the purge dialog; load or IO failures are logged and reported in a notification.
	 */
	private void purgeCaisse() {
		try {
			JDateVidange.showMessage(this, dlSales, false, dlItems);

		} catch (BasicException | IOException ex) {
            LogToFile.log("severe",ex.getMessage(), ex);
			new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
					"Une erreur est servenu.", 4000, NPosition.CENTER);

		}
	}

	private void showInfoNorme() {
		JNorme.showMessage(this);
	}

	/**
	 * Opens the card-terminal admin page in a maximized Swing frame. The WebView must be created
	 * on the JavaFX thread, so it is built inside runLater.
	 */
	private void showWebViewNepting() {

		JFXPanel jfxPanel = new JFXPanel();
		JFrame frame = new JFrame("");
		frame.add(jfxPanel);

		Platform.runLater(() -> {
			WebView webView = new WebView();
			jfxPanel.setScene(new Scene(webView));
			webView.getEngine().load("https://nepsa1.nepting.com/nepadmin/");
			frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		});
	}

	/**
	 * Reloads the register, then counts pending orders since it opened. If any exist the cancel
	 * dialog must return true before closing goes on. dashboard chooses where the user lands
	 * afterwards.
	 */
	private void closeCaisse(boolean dashboard) {
		try {
			mCaisseInfo = dlSales.getCaisse(AppLocal.token);

			int orderPending = dlSales.getNbOrderPending(mCaisseInfo
					.getDateOpen());

			if (orderPending > 0) {
				boolean cancel_order = JCancelOrders.showOrders(this);

				if (cancel_order) {
					confirmCloseCaisse(dashboard);
				}

			} else {
				confirmCloseCaisse(dashboard);
			}

		} catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
		}
	}

	/**
	 * Switches the active user and refreshes the name shown on the exit button.
	 */
	@Override
	public void setUser(AppUser user) {

		m_appuser = user;
		m_labelUsername.setText(m_appuser.getName());
	}

	@Override
	public void setOldUser(AppUser user) {
		m_appOlduser = user;

	}

	@Override
	public AppUser getOldUser() {
		return m_appOlduser;
	}

	/**
	 * Clears the global user, hides popups, leaves this screen and forces a garbage collection.
	 */
	public void lockUserAppView() {
		AppLocal.user = null;

		hidePopUp();
		m_appview.closeAppView();

		AppTimerTask.forceGarbageCollector();
	}

	/**
	 * Same lookup chain as showTask but it neither switches nor adds a card. It returns null if
	 * the bean cannot be created, so callers check for null.
	 */
	@Override
	public JPanelView getPanelView(String sTaskClass) {

		JPanelView panel = m_aCreatedViews.get(sTaskClass);

		if (panel == null) {

			panel = m_aPreparedViews.get(sTaskClass);

			if (panel == null) {

				try {
					// the instance is not created or prepared so we create it
					panel = (JPanelView) m_appview.getBean(sTaskClass);
				} catch (Exception ex) {
                    LogToFile.log("severe",ex.getMessage(),ex);
				}
			}
		}
		System.out.println("panel : " + panel);

		return panel;
	}

	/**
	 * Runs on the JavaFX thread. The flag blocks a second open until the close button resets it,
	 * and the stage and popup are built only the first time.
	 */
	private void loadKeyBoard() {
		try {
			if (!keyBoardLoaded) {
				keyBoardLoaded = true;
				if (stageKeyBoard == null || popupKeyBoard == null) {
					stageKeyBoard = new Stage();
					stageKeyBoard.setResizable(false);
					stageKeyBoard.initStyle(StageStyle.UNDECORATED);

					KeyboardPane kb = new KeyboardPane();

					kb.setLayer(DefaultLayer.NUMBLOCK);
					kb.addRobotHandler(new NativeAsciiRobotHandler());
					kb.setOnKeyboardCloseButton(e -> {
						stageKeyBoard.close();
						keyBoardLoaded = false;
					});
					kb.setLocale(Locale.forLanguageTag("fr"));
					kb.load();

					popupKeyBoard = new KeyBoardPopup(kb);

					Dimension screenSize = Toolkit.getDefaultToolkit()
							.getScreenSize();
					double width = screenSize.getWidth();
					double height = screenSize.getHeight();

					// The keyboard sits in the bottom quarter of the screen, starting a quarter of
					// the way in: on 1920 × 1080 that gives x = 480, y = 810 and a height of 270.
					popupKeyBoard.setX(width / 4);
					popupKeyBoard.setY(height / 4 * 3);

					popupKeyBoard.setHeight(height / 4);
					// A tiny placeholder scene gives the popup a scene to register with; the stage
					// that shows it is undecorated.
					Scene scene = new Scene(new Group(), 0.1, 0.1);

					stageKeyBoard.setScene(scene);

					popupKeyBoard.registerScene(scene);
				}

				stageKeyBoard.show();
				popupKeyBoard.setVisible(true);
			}
		} catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
		}
	}

	/**
	 * Sends the cashier to the sales panel through the root app's view host, then rebuilds the
	 * top-right area in register mode.
	 */
	private void loadCaisse() {

		m_appview.getAppUserView().showTask("com.telvozo.pos.sales.JCaissePanel");

		loadPanelRightTop(true);

	}

	/**
	 * Builds the manager dashboard: reloads the register, works out the business-day window for
	 * the turnover figure, and creates one button per allowed menu entry plus tool and open or
	 * close buttons.
	 */
	private void showManager() throws IOException, SQLException, BasicException {

		loadPanelRightTop(false);
		mCaisseInfo=dlSales.getCaisse(AppLocal.token);
		Date date = com.telvozo.beans.DateUtils.getToday();
		Calendar calStart = Calendar.getInstance();
		Date dateToday = calStart.getTime();
		calStart.setTime(date);
		System.out.println("dateToday " + dateToday + " " + AppLocal.dateEnd);
		// The hour is always at least 0, so only the upper bound matters. Hours up to dateEnd
		// still belong to the previous business day, so the start moves back one day.
		if (dateToday.getHours() >= 0
				&& dateToday.getHours() <= AppLocal.dateEnd) {
			calStart.add(Calendar.DAY_OF_YEAR, -1);
		}
		calStart.add(Calendar.HOUR_OF_DAY, AppLocal.dateStart);
		calStart.getTime();

		Date dateStart = calStart.getTime();

		Calendar calEnd = Calendar.getInstance();
		calEnd.setTime(date);

		// Example with date at 00:00 on the 10th, dateStart 6, dateEnd 3 and the clock at 14:00:
		// the start is the 10th at 06:00. Because 6 ≥ 3, the end is 27 hours on, the 11th at
		// 03:00.
		if (AppLocal.dateStart >= AppLocal.dateEnd)
			calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd + 24);
		else
			calEnd.add(Calendar.HOUR_OF_DAY, AppLocal.dateEnd);
		calEnd.getTime();

		Date dateEnd = calEnd.getTime();

		Double turnover = dlSales.getTurnover(dateStart, dateEnd);

		jRightMenu.setLayout(new FlowLayout(FlowLayout.LEFT));
		jRightMenu.removeAll();

		jLeftMenu.setLayout(new BorderLayout());
		jLeftMenu.removeAll();

		JPanel jpanelCaisse = new JPanel();
		JPanel jfirstMenu = new JPanel();
		JPanel jstartMenu = new JPanel();

		JPanel jpanelDashboard = new JPanel();
		JPanel jfooterDashboard = new JPanel();
		JPanel jnameApp = new JPanel();
		JLabel resto = new JLabel("Logiciel de caisse");
		JLabel nameApp = new JLabel("POSAPP");
		JLabel licence = new JLabel();
		if (AppLocal.getLicenceId() != null) {
			String licence_id = AppLocal.getLicenceId() + "";
			licence.setText(StringUtils.formatLicence4jID(licence_id));
		}

		JPanel jleftCaisse = new JPanel();
		JPanel jrightCaisse = new JPanel();
		JPanel jfooterMenu = new JPanel();

		jpanelCaisse.setLayout(new BorderLayout());

		jpanelCaisse.setPreferredSize(new Dimension(400, 350));

		// pannel panelCaisse
		jleftCaisse.setPreferredSize(new Dimension(20, 500));
		jrightCaisse.setPreferredSize(new Dimension(20, 500));

		jLeftMenu.add(jleftCaisse, BorderLayout.LINE_START);
		jLeftMenu.add(jrightCaisse, BorderLayout.LINE_END);

		for (final MenuInfo menu : menusManager) {
			// The role is parsed on every pass; menu buttons appear only for roles 0 and 1, and a
			// role that is not a number makes parseInt throw.
			int role = Integer.parseInt(m_appuser.getRole());
			if (role == 0 || role == 1) {

				String icon = null;
				if (menu.getIcon() != null) {
					icon = menu.getIcon();
				}

				CustomJButton btn = new CustomJButton(menu.getTitleView(),
						icon, 200, 60, AppLocal.color, Color.WHITE);
				btn.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent evt) {

						// The "controlFiscal" entry asks the card terminal for a report and does
						// not open a view.
						if ("controlFiscal".equals(menu.getPathView())) {
							TPEFacade tpe = TPEFacade.getInstance(m_appview);
							tpe.getReport();
						} else {
							if ("com.telvozo.pos.sales.JPanelTable".equals(menu
									.getPathView()))
								AppLocal.confTable = true;

							m_appview.getAppUserView().showTask(
									menu.getPathView());
							// Records navigation history so that the back button can return to the
							// view shown before this one.
							if (AppLocal.view_current != null) {
								AppLocal.view_back = AppLocal.view_current;
							}
							AppLocal.view_current = menu.getPathView();
							jButtonExit.setVisible(true);
						}
					}
				});
				jRightMenu.add(btn);

			}
		}

		if (m_appuser.hasRoleMainetance()) {
			CustomJButton btnVidange = new CustomJButton("PURGER LA CAISSE",
					null, 200, 60, AppLocal.color, Color.WHITE);
			btnVidange.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent evt) {

					purgeCaisse();
				}
			});
			jRightMenu.add(btnVidange);
		}

		CustomJButton btnNorme = new CustomJButton("NF525", null, 200, 60,
				AppLocal.color, Color.WHITE);
		btnNorme.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {

				showInfoNorme();
			}
		});
		jRightMenu.add(btnNorme);

		TPEFacade eFacade = TPEFacade.getInstance(m_appview);

		// The card-transaction web view button appears only when the terminal facade is active and
		// its protocol matches this name, ignoring case.
		if (eFacade.isActivated()
				&& eFacade.getProtocol().equalsIgnoreCase("nepting")) {
			CustomJButton btnNepting = new CustomJButton("Transaction CB",
					null, 200, 60, AppLocal.color, Color.WHITE);
			btnNepting.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent evt) {

					showWebViewNepting();
				}
			});
			jRightMenu.add(btnNepting);
		}

		CustomJButton btnClearCache = new CustomJButton("Vider le cache", null,
				200, 60, AppLocal.color, Color.WHITE);
		btnClearCache.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				clearCashe();
				new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,
						"Le cache a été vidé avec succès !", 1500,
						NPosition.CENTER);

			}
		});

		jRightMenu.add(btnClearCache);

		CustomJButton btnCleaFlagsPostgre = new CustomJButton(
				"Initialisation Stats", null, 200, 60, AppLocal.color,
				Color.WHITE);
		btnCleaFlagsPostgre.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				InitFlagsPostgre();
				new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION,
						"Initialisation des flags Postgre est réussite", 1500,
						NPosition.CENTER);

			}
		});

		jRightMenu.add(btnCleaFlagsPostgre);

		// Menu upload and download belong to the maintenance user. Both need a machine host name,
		// and download also needs a database download id; otherwise an error notification is
		// shown.
		if (m_appuser.getId().equals(USER_MAINTENANCE)) {

			CustomJButton btnUploadCarte = new CustomJButton("Upload Carte",
					null, 200, 60, AppLocal.color, Color.WHITE);
			btnUploadCarte.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent evt) {

					if (AppLocal.ONLINE_ORDER_HOST_NAME != null
							&& !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()) {

						int dialogButton = JOptionPane.YES_NO_OPTION;

						int dialogResult = JOptionPane
								.showConfirmDialog(
										null,
										"vous voulez vraiment Upload la Carte ?",
										"Upload", dialogButton);

						if (dialogResult == JOptionPane.YES_OPTION) {
							uploadDowLoadCarte("upload");
						}

					} else {

						new NotifyWindow(
								NotifyType.ERROR_NOTIFICATION,
								"Merci d'introduire le nom machine.",
								4000, NPosition.CENTER);

					}
				}
			});

			jRightMenu.add(btnUploadCarte);

			CustomJButton btnDownLoadCarte = new CustomJButton(
					"Télécharger la Carte", null, 200, 60, AppLocal.color,
					Color.WHITE);
			btnDownLoadCarte.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent evt) {

					if (AppLocal.ONLINE_ORDER_HOST_NAME != null
							&& !AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty()
							&& AppLocal.ID_DATABASE_DOWNLOAD != null
							&& !AppLocal.ID_DATABASE_DOWNLOAD.isEmpty()) {

						int dialogButton = JOptionPane.YES_NO_OPTION;

						int dialogResult = JOptionPane
								.showConfirmDialog(null,
										"vous voulez vraiment Télécharger la Carte ?",
										"Téléchargement", dialogButton);

						if (dialogResult == JOptionPane.YES_OPTION) {
							uploadDowLoadCarte("download");
						}

					} else {

						new NotifyWindow(
								NotifyType.ERROR_NOTIFICATION,
								"Merci d'introduire le nom machine et ID de telechargement.",
								4000, NPosition.CENTER);

					}
				}
			});

			jRightMenu.add(btnDownLoadCarte);
		}

		// Each enabled delivery module gets an upload button. The string passed to
		// uploadDowLoadCarte tells the dialog which operation to run.
		if (AppLocal.MODULE_UBER_EATS) {
			CustomJButton btnUploadCarteUber = new CustomJButton(
					"Upload la Carte Uber Eat", null, 200, 60,
					AppLocal.color, Color.WHITE);
			btnUploadCarteUber.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent evt) {

					int dialogButton = JOptionPane.YES_NO_OPTION;

					int dialogResult = JOptionPane.showConfirmDialog(null,
							"vous voulez vraiment upload la Carte ?", "Upload",
							dialogButton);

					if (dialogResult == JOptionPane.YES_OPTION) {
						uploadDowLoadCarte("upload_uberEat");
					}

				}
			});

			jRightMenu.add(btnUploadCarteUber);
		}

		if (AppLocal.MODULE_RUSHOUR) {
			CustomJButton btnUploadCarteRusHour = new CustomJButton(
					"Upload la Carte RusHour", null, 200, 60,
					AppLocal.color, Color.WHITE);
			btnUploadCarteRusHour.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent evt) {

					int dialogButton = JOptionPane.YES_NO_OPTION;

					int dialogResult = JOptionPane.showConfirmDialog(null,
							"vous voulez vraiment upload la Carte ?", "Upload",
							dialogButton);

					if (dialogResult == JOptionPane.YES_OPTION) {
						uploadDowLoadCarte("upload_rusHour");
					}

				}
			});

			jRightMenu.add(btnUploadCarteRusHour);
		}

		if (AppLocal.MODULE_OTTER) {
			CustomJButton btnUploadCarteOtter = new CustomJButton(
					"Upload la Carte Otter", null, 200, 60,
					AppLocal.color, Color.WHITE);
			btnUploadCarteOtter.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent evt) {

					int dialogButton = JOptionPane.YES_NO_OPTION;

					int dialogResult = JOptionPane.showConfirmDialog(null,
							"vous voulez vraiment upload la Carte ?", "Upload",
							dialogButton);

					if (dialogResult == JOptionPane.YES_OPTION) {
						uploadDowLoadCarte("upload_otter");
					}

				}
			});

			jRightMenu.add(btnUploadCarteOtter);
		}

		if (AppLocal.MODULE_DELIVERO) {
			CustomJButton btnUploadCarteDeliveroo = new CustomJButton(
					"Upload la Carte Deliveroo", null, 200, 60,
					AppLocal.color, Color.WHITE);
			btnUploadCarteDeliveroo.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent evt) {

					int dialogButton = JOptionPane.YES_NO_OPTION;

					int dialogResult = JOptionPane.showConfirmDialog(null,
							"vous voulez vraiment upload la Carte ?", "Upload",
							dialogButton);

					if (dialogResult == JOptionPane.YES_OPTION) {
						uploadDowLoadCarte("deliveroo");
					}

				}
			});

			jRightMenu.add(btnUploadCarteDeliveroo);
		}

		// With permission "1", an open register offers closing, which also needs lock permission
		// and returns to the dashboard. A closed register offers opening only while today has no
		// day, month or year closing.
		if (dlUser.hasPermission(m_appuser.getId(), "1")) {

			Date today = new Date();

			if (mCaisseInfo.isOuverte()) {

				if (has_lock_permission) {
					CustomJButton btnClose = new CustomJButton(
							"Fermer la caisse",
							"/com/telvozo/images/close.png", 200, 60,
							new Color(207, 0, 15), Color.BLACK);
					btnClose.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(java.awt.event.ActionEvent evt) {
							closeCaisse(true);
						}
					});
					jRightMenu.add(btnClose);
				}

			} else {

				if (!(dlItems.isClotured("j", today)
						|| dlItems.isClotured("m", today) || dlItems
							.isClotured("a", today))) {

					CustomJButton btnOpen = new CustomJButton("Ouvrir caisse",
							"/com/telvozo/images/open.png", 200, 60,
							new Color(3, 201, 169), Color.BLACK);
					btnOpen.addActionListener(evt -> openCaisse(mCaisseInfo));

					jRightMenu.add(btnOpen);

				}

			}

		}

		JLabel labelCA = new JLabel();
		labelCA.setText("CA : " + Formats.CURRENCY.formatValue(turnover));
		labelCA.setPreferredSize(new Dimension(750, 200));
		labelCA.setFont(new Font("Tahoma", 1, 48));
		labelCA.setHorizontalAlignment(SwingConstants.CENTER);

		jRightMenu.validate();
		jLeftMenu.validate();

		jnameApp.setLayout(new FlowLayout(FlowLayout.LEFT));

		nameApp.setFont(new Font("Arial", Font.BOLD, 40));
		licence.setFont(new Font("Arial", Font.PLAIN, 20));
		resto.setFont(new Font("Arial", Font.PLAIN, 30));
		resto.setForeground(new Color(67, 142, 225));
		nameApp.setForeground(Color.WHITE);
		licence.setForeground(Color.WHITE);
		jnameApp.add(nameApp);
		jnameApp.add(licence);

		jfirstMenu.setOpaque(false);
		jstartMenu.setOpaque(false);
		jLeftMenu.setOpaque(false);
		jfooterMenu.setOpaque(false);
		jpanelDashboard.setOpaque(false);
		jRightMenu.setOpaque(false);
		jnameApp.setOpaque(false);
		jleftCaisse.setOpaque(false);
		jrightCaisse.setOpaque(false);
		jpanelCaisse.setOpaque(false);
		jfooterDashboard.setOpaque(false);

		jLeftMenu.setPreferredSize(new Dimension(450, 500));

		jpanelDashboard.setLayout(new BorderLayout());
		jfooterDashboard.setPreferredSize(new Dimension(20, 100));
		jfooterDashboard.setLayout(new BorderLayout());
		jfooterDashboard.add(resto, BorderLayout.NORTH);
		jfooterDashboard.add(jnameApp, BorderLayout.CENTER);
		jpanelDashboard.add(jfooterDashboard, BorderLayout.SOUTH);
		jpanelDashboard.add(jRightMenu, BorderLayout.CENTER);
		jfirstMenu.setPreferredSize(new Dimension(20, 20));
		jstartMenu.setPreferredSize(new Dimension(20, 20));
		jfooterMenu.setPreferredSize(new Dimension(20, 20));

		jpMenu.add(jfirstMenu, BorderLayout.NORTH);
		jpMenu.add(jstartMenu, BorderLayout.LINE_START);
		jpMenu.add(jpanelDashboard, BorderLayout.CENTER);
		jpMenu.add(jfooterMenu, BorderLayout.SOUTH);

		jpMenu.setBackground(new Color(55, 44, 44));

		// The dashboard is the root of navigation, so the view history is cleared here.
		AppLocal.view_back = null;
		AppLocal.view_current = null;

		hidebtnBack();

		jButtonExit.setVisible(true);

		jpMenu.revalidate();
		jpMenu.repaint();

	}

	private void uploadDowLoadCarte(String operation) {
		try {
			JUploadDownLoadCarte.showMessage(this, dlSales, dlItems, m_appview,
					operation);
		} catch (BasicException | IOException ex) {
			new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
					"Une erreur est servenu.", 4000, NPosition.CENTER);
            LogToFile.log("severe",ex.getMessage(), ex);
		}
	}

	/**
	 * The open dialog returns an error flag. Only on success is the dashboard rebuilt, and the
	 * close button shown when the user may lock.
	 */
	private void openCaisse(CaisseInfo caisse) {
		try {
			boolean result_error = JOpenCaisse.showMessage(this, dlSales,
					caisse, m_appview.getAppUserView().getUser().getUserInfo());

			if (!result_error) {

				loadMenu();
				if (has_lock_permission)
					jButtonClose.setVisible(true);
			}

		} catch (Exception ex) {
            LogToFile.log("severe",ex.getMessage(),ex);
		}
	}

	/**
	 * The new value of each event is cast to Object[] whatever the event is, so a service must
	 * always send an array. The case label picks the platform branch.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name_property = evt.getPropertyName();
		System.out.println("+++++++++++++++ name_property : " + name_property);
		if (name_property != null) {
			Object[] result = (Object[]) evt.getNewValue();
			switch (name_property) {
			// Layout is [order JSON or null, active count]. A new order plays the sound, then
			// raises the banner if the modal is closed or is pushed into the open modal's
			// controller on the JavaFX thread.
			case "uber_orders":
				int uber_orders_number = (int) result[1];

				orderUberEat = result[0] != null ? (JSONObject) result[0]
						: null;

				uberOrderButton.setText(String.valueOf(uber_orders_number));

				System.out
						.println("+++++++++++ orderUberEat : " + orderUberEat);
				if (orderUberEat != null) {
					if (AppLocal.SOUND_NOTIFICATION)
						playSound();

					System.out.println("++++++++++++ uberOrders_loaded : "
							+ uberOrders_loaded);

					if (!uberOrders_loaded) {

						type_operation = UBER_EATS;
						System.out
								.println("++++++++++++ create pane uber eat 1 : ");
						createPaneNotificationsUber();

						showNotificationPlatForm();

					} else
						if (mLazyModalUberOrders != null
								&& mLazyModalUberOrders.getLoadder() != null
								&& orderUberEat != null) {
							Platform.runLater(() -> ((UberOrderController) mLazyModalUberOrders
									.getLoadder().getController())
											.addNewOrder(orderUberEat));
						}
				}
				// When the count reaches zero the loaded flag is cleared, so the next order raises
				// the banner again.
				if (uber_orders_number == 0)
					uberOrders_loaded = false;

				break;
			// Layout is [show-popup boolean, order count]; the button is refreshed and the red
			// banner is shown only when the boolean is true.
			case "orders":
				int number_orders = (int) result[1];
				boolean show_popUp = (boolean) result[0];
				onLineButton.setVisible(true);

				onLineButton.setText(String.valueOf(number_orders));

				if (show_popUp) {

					if (AppLocal.SOUND_NOTIFICATION_ONLINE_ORDER)
						playSound();

					btnNotification.setText("Une nouvelle commande en ligne");
					showNotification();
				}
				break;
			// The RusHour button shows a fixed count of 1 whatever the event holds; an order in
			// slot 0 raises the banner.
			case "rushour_orders":
				int rushour_orders_number = 1;

				orderRusHour = result[0] != null ? (JSONObject) result[0]
						: null;

				rushourOrderButton
						.setText((String.valueOf(rushour_orders_number)));

				if (orderRusHour != null) {

					type_operation = RUSHOUR;
					createPaneNotificationsRushour();
					showNotificationPlatForm();

				}

				System.out
						.println("+++++++++++ orderUberEat : " + orderUberEat);

				break;

			case "deliveroo_orders":

				// The count is optional here: a one-element array gives 0.
				Object[] result_deliveroo = (Object[]) evt.getNewValue();
				int deliveroo_orders_number = result_deliveroo.length > 1 ? (int) result_deliveroo[1]
						: 0;

				orderDeliveroo = result_deliveroo[0] != null ? (JSONObject) result_deliveroo[0]
						: null;

				deliverooOrderButton.setText(String
						.valueOf(deliveroo_orders_number));

				if (orderDeliveroo != null) {

					type_operation = DELIVEROO;
					createPaneNotificationsDeliveroo();
					showNotificationPlatForm();

				}

				break;

			case "deliveroo_dishop_orders":

				int dishop_orders_number = 1;

				orderDeliverooDishop = result[0] != null ? (JSONObject) result[0]
						: null;

				deliverooDishopButton.setText(String
						.valueOf(dishop_orders_number));

				if (orderDeliverooDishop != null) {

					type_operation = DELIVEROO_DISHOP;
					createPaneNotificationsDeliverooDishop();
					showNotificationPlatForm();
				}

				break;

			// Same flow as the Uber branch: banner if the modal is not open, otherwise push into
			// the open Otter controller. A zero count clears the loaded flag.
			case "otter_orders":
				orderOtter = result[0] != null ? (JSONObject) result[0] : null;
				int number_orders_otter = (int) result[1];

				otterOrderButton.setText(String.valueOf(number_orders_otter));

				if (orderOtter != null) {

					type_operation = ORDER_OTTER;

					if (!otterOrders_loaded) {
						System.out
								.println("++++++++++++++++ showNotificationPlatForm");
						createPaneNotificationsOtter();

						showNotificationPlatForm();

					} else
						if (mLazyModalOtterOrders != null
								&& mLazyModalOtterOrders.getLoadder() != null
								&& orderOtter != null) {
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									((OtterOrderController) mLazyModalOtterOrders
											.getLoadder().getController())
													.addNewOrder(orderOtter);
								}
							});
						}
				}
				if (number_orders_otter == 0)
					otterOrders_loaded = false;

				break;

			default:
				break;
			}
		}

	}

	/**
	 * Marks the modal as open and installs a hide handler that clears the flag and releases the
	 * modal's events. It creates the modal on first use at 80% of the screen, then asks the
	 * controller for orders on the JavaFX thread.
	 */
	public void loadUberOrders() {
		uberOrders_loaded = true;
		mActionEventUberOrders = new EventHiddenModal() {

			@Override
			public void onHidden() {
				uberOrders_loaded = false;
				mLazyModalUberOrders.destroyEvents();
				mActionEventUberOrders = null;

			}

			@Override
			public void onHidden(AppLoaderBuilder mBuilder) {
				if (mBuilder != null && mBuilder.getController() != null) {
					UberOrderController controller = (UberOrderController) mBuilder
							.getController();

				}
				onHidden();
			}
		};

		if (mLazyModalUberOrders == null)
			mLazyModalUberOrders = new LazyModal(StageStyle.UNDECORATED,
					RootAppController.scene, uber_ordersFxml,
					AppVarUtils.getDimensionRatio(0.8, 0.8));

		mLazyModalUberOrders.setEventHiddenModal(mActionEventUberOrders);

		mLazyModalUberOrders.load();

		if (mLazyModalUberOrders != null
				&& mLazyModalUberOrders.getLoadder() != null) {
			ExecutorService exec = Executors.newSingleThreadExecutor();
			exec.execute(() -> {
				Platform.runLater(new Runnable() {

					@Override
					public void run() {

						((UberOrderController) mLazyModalUberOrders
								.getLoadder().getController()).getOrders();
					}
				});
			});
		}
	}

	/**
	 * Puts the normal header back as the single child of m_jPanelFirst and hides both banners.
	 */
	private void showHeader() {

		m_jPanelFirst.removeAll();
		m_jPanelFirst.add(panelHeader, BorderLayout.CENTER);

		panelHeader.setVisible(true);
		panelNotifications.setVisible(false);
		panelNotificationPlatForm.setVisible(false);

		m_jPanelFirst.revalidate();
		m_jPanelFirst.repaint();
	}

	/**
	 * Replaces the header with the green platform banner until a click or showHeader restores it.
	 */
	private void showNotificationPlatForm() {
		System.out.println("++++++++++++++++ show notification");
		m_jPanelFirst.removeAll();
		m_jPanelFirst.add(panelNotificationPlatForm, BorderLayout.CENTER);

		panelHeader.setVisible(false);
		panelNotificationPlatForm.setVisible(true);
		panelNotifications.setVisible(false);

		m_jPanelFirst.revalidate();
		m_jPanelFirst.repaint();
	}

	/**
	 * Restores the header, then opens the modal, or pushes the latest order into it if it is
	 * already open.
	 */
	private void showOrdersUberEat() {

		showHeader();

		if (!uberOrders_loaded)
			loadUberOrders();
		else {

			if (mLazyModalUberOrders != null
					&& mLazyModalUberOrders.getLoadder() != null
					&& orderUberEat != null) {
				Platform.runLater(() -> ((UberOrderController) mLazyModalUberOrders
						.getLoadder().getController())
								.addNewOrder(orderUberEat));
			}
		}
	}

	/**
	 * Replaces the header with the red online-order banner.
	 */
	private void showNotification() {

		m_jPanelFirst.removeAll();
		m_jPanelFirst.add(panelNotifications, BorderLayout.CENTER);

		panelHeader.setVisible(false);
		panelNotifications.setVisible(true);
		panelNotificationPlatForm.setVisible(false);

		m_jPanelFirst.revalidate();
		m_jPanelFirst.repaint();

	}

	/**
	 * Restores the header, creates the online service if the constructor's background set-up has
	 * not done it, and asks it to show its order panel.
	 */
	private void showOrders() {
		showHeader();

		if (onLineService == null) {
			onLineService = OrderOnLineService.getInstance(null);

		}
		onLineService.goToPanelOrders();
	}

	/**
	 * Click handler of the JavaFX banner for every platform. While the register is known to be
	 * closed most branches only restore the header, but Dishop orders are accepted at once
	 * whatever the register state.
	 */
	private EventHandler mEventHandlerNotificationUberEat = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent e) {

			switch (type_operation) {
			case UBER_EATS:
				if (mCaisseInfo != null && !mCaisseInfo.isOuverte()) {
					showHeader();
				} else
					showOrdersUberEat();

				break;

			// DELIVEROO DISHOP
			case DELIVEROO_DISHOP:
				showHeader();

				mDeliverooDishopService.acceptOrder(orderDeliverooDishop);
				deliverooDishopButton.setText("0");
				orderDeliverooDishop = null;
				break;

			// RUSHOUR
			case RUSHOUR:
				if (mCaisseInfo != null && !mCaisseInfo.isOuverte()) {
					showHeader();
				} else {
					showHeader();
					Platform.runLater(() -> loadRushourOrders());

				}
				break;
			// DELIVEROO
			case DELIVEROO:
				if (mCaisseInfo != null && !mCaisseInfo.isOuverte()) {
					showHeader();
				} else {
					showHeader();
					Platform.runLater(() -> loadDeliverooOrders());

				}
				break;
			// OTTER
			case ORDER_OTTER:
				if (mCaisseInfo != null && !mCaisseInfo.isOuverte()) {
					showHeader();
				} else {
					showOrdersOtter();
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Both the online and Uber set-up can call this; the null check keeps it to one player. A
	 * missing sound resource is logged and playSound stays silent.
	 */
	void initSoundNotification() {

		if (mediaPlayer == null)
			try {

				Media media = new Media(getClass().getResource(
						"/sounds/notification.wav").toURI()
						.toString());
				mediaPlayer = new MediaPlayer(media);
			} catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(), ex);
			}

	}

	/**
	 * Stop then play restarts the sound from the beginning even if it is still playing.
	 */
	private void playSound() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.play();
		}

	}

	private boolean isNetworkConnected() {
		return NetworkUtils.isInternetConnected();

	}

	/**
	 * Gathers the figures from register opening until now, shows the closing dialog and, if
	 * confirmed, saves the closure and prints the Z report on a worker thread before leaving or
	 * rebuilding the dashboard.
	 */
	private void confirmCloseCaisse(boolean dashboard) throws BasicException,
			IOException, SQLException {

		Date dateOpen = mCaisseInfo.getDateOpen();
		Date dateEnd = new Date();

		MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);

		List<TicketInfo> ordersCanceled = dlSales.loadTicketCanceled(
				mCaisseInfo.getDateOpen(), new Date());
		List<LogPanier> logs = dlSales.loadLogPanier(mCaisseInfo.getDateOpen(),
				new Date());

		List<RankTypeOrder> dataTypeOrders = dlStats
				.loadSatisticOrderByType(mCaisseInfo.getDateOpen(), new Date());

		int nb_ticket_resto = dlStats.getCountModePaymentByDate(
				mCaisseInfo.getDateOpen(), new Date(), "Ticket Resto");

		int nb_cb = dlStats.getCountModePaymentByDate(mCaisseInfo.getDateOpen(),
				new Date(), "CB");

		List<TicketInfo> discountOrders = dlSales.discountOrders(
				mCaisseInfo.getDateOpen(), new Date());

		List<TaxeLine> allTaxes = new ArrayList<>();
		allTaxes.clear();

		double caNet = dlSales.getCA(mCaisseInfo.getDateOpen());

		List<UserCaisseInfo> users = dlSales.getCAbyUser();

		List<PaymentLine> payments = dlSales.loadPayment(
				mCaisseInfo.getDateOpen(), new Date());

		List<TaxeLine> taxes = dlSales.getTaxeByDate();

		double caCanceled = dlSales.getCACanceled();

		Integer m_iSales = dlSales.getNbOrder();

		Double totalDiscount = dlStats.getTotalDiscountOrderOfType(
				mCaisseInfo.getDateOpen(), dateEnd, "pourcentage")
				+ dlStats.getTotalDiscountOrderOfType(mCaisseInfo.getDateOpen(),
						dateEnd, "somme");

		Double totalDiscountOnLines = dlStats.getTotalDiscountOnTicketLines(
				mCaisseInfo.getDateOpen(), dateEnd);

		allTaxes.addAll(taxes);

		double htAmount = 0, taxAmount = 0;

		// Sums HT and tax over the tax lines: lines of 100/10 and 50/2.75 give HT 150 and tax
		// 12.75.
		for (TaxeLine allTaxe : allTaxes) {
			htAmount = htAmount + allTaxe.getHt();
			taxAmount = taxAmount + allTaxe.getTax();
		}

		fondClose = 0;

		// The cash line's value is assigned, not added, so when several lines have that type the
		// last one counts.
		for (PaymentLine payment : payments) {
			if (payment.getM_PaymentType().equals("Espece")) {
				fondClose = payment.getM_PaymentValue();
			}
		}

		// Closing fund is cash takings plus the opening fund minus expenses: 350 + 150 − 20 = 480.
		fondClose += mCaisseInfo.getFondCaisse();
		fondClose -= dlSales.getTotalCourses();

		this.fondcaisseReel = fondClose;
		this.fondcaissecalcule = 0;

		double val_course = dlSales.getTotalCourses();

		System.out.println("+++++++++++ nb_cb : " + nb_cb);

		// The dialog returns [entered amount, confirmed flag, computed fund]; nothing is saved
		// unless the flag is true.
		Object[] result = JClose.showMessage(this, fondClose, payments,
				val_course, write_fondCaisse, nb_ticket_resto, nb_cb);

		if ((boolean) result[1]) {

			double course_result = (double) result[0];

			// A non-zero amount either replaces the closing fund in write mode, or is saved as a
			// "fond caisse" expense and subtracted: 480 − 100 = 380.
			if (course_result != 0) {
				if (write_fondCaisse)
					fondClose = course_result;
				else {

					Course course = new Course();
					course.setProduct("fond caisse");
					course.setUser(m_appview.getAppUserView().getUser()
							.getUserInfo());
					course.setUnit(1);
					course.setCreated(new Date());
					course.setPrice(course_result);
					course.setDate_validation(new Date());

					dlProducts.addCource(course);
					fondClose -= course_result;
				}

				fondcaissecalcule = (double) result[2];
			}

			mCaisseInfo.setOuverte(false);

			List<Course> courses = dlProducts.getCourses();

			mCaisseInfo.setDateClose(new Date());
			mCaisseInfo.setUser_close(m_appview.getAppUserView().getUser()
					.getUserInfo());

			mCaisseInfo.setFondClose(fondClose);

			CaisseZ caisseZ = new CaisseZ();

			caisseZ.setDateClose(mCaisseInfo.getDateClose());
			caisseZ.setDateOpen(mCaisseInfo.getDateOpen());
			caisseZ.setCaisse(mCaisseInfo.getId());
			caisseZ.setUser_close_id(mCaisseInfo.getUser_close().getId());
			caisseZ.setUser_open_id(mCaisseInfo.getUser_open_id());
			caisseZ.setHtAmount(htAmount);
			caisseZ.setTaxAmount(taxAmount);
			caisseZ.setTtcAmount(caNet);

			// If saving fails, a notification is shown and the method returns before printing and
			// navigation.
			try {
				dlSales.closeCaisseWithoutCloture(mCaisseInfo, caisseZ, "j",
						allTaxes, m_appview.getAppUserView().getUser().getId());
			} catch (Exception ex) {
                LogToFile.log("severe",ex.getMessage(),ex);
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
						"Une erreur est servenu.", 4000, NPosition.CENTER);
				return;
			}

			// Copied into a final local so the worker thread's Runnable can capture it.
			final double taxToSend = taxAmount;

			ExecutorService exec = Executors.newSingleThreadExecutor();

			exec.execute(new Runnable() {

				@Override
				public void run() {

					try {
						PrinterHelper printer = new PrinterHelper();

						// Counter tied to the close date in yyyyMMdd form, passed to the Z print.
						Decreaser decreaser = new Decreaser(dlSales,
								DateUtils.SDF_YYYYMMDD
										.format(mCaisseInfo.getDateClose()),
								"Rapport de fermeture", null, new Integer(
										DateUtils.SDF_YYYYMMDD
												.format(mCaisseInfo
														.getDateClose())));

						printer.printCloseCaisseCenter(m_iSales,
								caNet, courses, caCanceled, taxToSend,
								payments, allTaxes, users, mCaisseInfo,
								marqueNF, mCaisseInfo.getDateOpen(),
								mCaisseInfo.getDateClose(), " Z Caisse ",
								nb_ticket_resto, totalDiscount,
								totalDiscountOnLines, null, ordersCanceled,
								logs, dataTypeOrders, nb_cb, decreaser, "day",
								AppLocal.NUMBER_PRINT_Z, fondcaisseReel,
								fondcaissecalcule, discountOrders);

						if (AppLocal.EMAIL_SYNTHESE) {
							clotureService.sendStatistiqueEmail(
									caisseZ.getDateOpen(),
									caisseZ.getDateClose(), " Z Caisse");
						}

					} catch (Exception ex) {
                        LogToFile.log("severe",ex.getMessage(), ex);
					}
				}
			});

			// From the dashboard the menu is rebuilt; from the sales screen the user is sent out
			// of this screen.
			if (dashboard)
				loadMenu();
			else
				m_appview.closeAppView();

			jButtonClose.setVisible(false);

		}
	}

	/**
	 * Forces the shared memory cache to clean itself; it is used both by the dashboard button and
	 * by the automatic closing.
	 */
	private void clearCashe() {

		SharedMemoryCache mSharedMemoryCache = SharedMemoryCache.getInstance();

		mSharedMemoryCache.forceClean();

		if (AppLocal.IS_STATS_ONLINE_ENABLED) {

		}

	}

	/**
	 * Calls the two DAO setters for the closure and general sync flags; a failure is only logged.
	 */
	private void InitFlagsPostgre() {

		try {
			dlSales.setSynchronizedCloture();
			dlSales.setSynchronized();
		} catch (BasicException ex) {
            LogToFile.log("severe",null, ex);
		}

	}

	/**
	 * Same modal flow as loadUberOrders, except that after loading it passes the latest orderOtter
	 * to the controller and does not fetch the full order list.
	 */
	public void loadOtterOrders() {

		otterOrders_loaded = true;

		mActionEventOtterOrders = new EventHiddenModal() {

			@Override
			public void onHidden() {
				otterOrders_loaded = false;
				System.out
						.println("+++++++++ otterOrders_loaded onHidden : "
								+ otterOrders_loaded);
				mLazyModalOtterOrders.destroyEvents();
				mActionEventOtterOrders = null;

			}

			@Override
			public void onHidden(AppLoaderBuilder mBuilder) {
				onHidden();
			}
		};

		if (mLazyModalOtterOrders == null)
			mLazyModalOtterOrders = new LazyModal(StageStyle.UNDECORATED,
					RootAppController.scene, otter_ordersFxml,
					AppVarUtils.getDimensionRatio(0.8, 0.8));

		mLazyModalOtterOrders.setEventHiddenModal(mActionEventOtterOrders);
		mLazyModalOtterOrders.load();
		if (mLazyModalOtterOrders != null
				&& mLazyModalOtterOrders.getLoadder() != null) {
			ExecutorService exec = Executors.newSingleThreadExecutor();
			exec.execute(() -> {
				Platform.runLater(new Runnable() {

					@Override
					public void run() {

						((OtterOrderController) mLazyModalOtterOrders
								.getLoadder().getController())
										.addNewOrder(orderOtter);
					}
				});
			});
		}
	}

	/**
	 * Restores the header, then opens the modal, or adds the latest order if it is already open.
	 */
	private void showOrdersOtter() {

		showHeader();

		if (!otterOrders_loaded)
			loadOtterOrders();
		else {

			if (mLazyModalOtterOrders != null
					&& mLazyModalOtterOrders.getLoadder() != null
					&& orderOtter != null) {
				Platform.runLater(new Runnable() {

					@Override
					public void run() {
						((OtterOrderController) mLazyModalOtterOrders
								.getLoadder().getController())
										.addNewOrder(orderOtter);
					}
				});
			}
		}
	}

	/**
	 * No loaded flag is kept here, so each banner or button press reloads the modal, with the
	 * latest RusHour order passed to it.
	 */
	public void loadRushourOrders() {

		mActionEventRushourOrders = new EventHiddenModal() {

			@Override
			public void onHidden() {
				mLazyModalRushourOrders.destroyEvents();
				mActionEventRushourOrders = null;

			}

			@Override
			public void onHidden(AppLoaderBuilder mBuilder) {
				if (mBuilder != null && mBuilder.getController() != null) {
					RusHourOrderController controller = (RusHourOrderController) mBuilder
							.getController();

				}
				onHidden();
			}
		};

		if (mLazyModalRushourOrders == null)
			mLazyModalRushourOrders = new LazyModal(StageStyle.UNDECORATED,
					RootAppController.scene, rushour_ordersFxml,
					AppVarUtils.getDimensionRatio(0.8, 0.8));

		mLazyModalRushourOrders.setEventHiddenModal(mActionEventRushourOrders);

		mLazyModalRushourOrders.load(orderRusHour);
	}

	/**
	 * Button path to closing: blocked by the popup guard; after closing, the user leaves this
	 * screen.
	 */
	private void eventCloseCaisse() {

		boolean isNoPopupShown = true;

		for (int i = 0; i < AppLocal.listPopUp.size(); i++)
			if (AppLocal.listPopUp.get(i).isShowing()) {
				isNoPopupShown = false;
				break;
			}

		if (isNoPopupShown)
			closeCaisse(false);

		else
			Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Public way to leave this screen and hide the close button once a closing done elsewhere has
	 * finished.
	 */
	public void afterClose() {
		m_appview.closeAppView();
		jButtonClose.setVisible(false);
	}

	/**
	 * Reads loyalty transactions and customers stored under this SIRET, converts each non-empty
	 * list to JSON and uploads it to the Postgre service. Any failure is logged.
	 */
	private void migrateLoyalty() {
		try {

			if (mCostumer_FideliteWriter == null)
				mCostumer_FideliteWriter = new Costumer_FideliteWriter();

			if (transaction == null)
				transaction = new Transaction_FideliteWriter();

			JSONArray Transactions = new JSONArray();
			JSONArray customers_fidelite = new JSONArray();
			PostgreObject mPostgreObject = new PostgreObject();

			mPostgreService = PostgreService.getInstance();

			List<Transaction_Fidelite> mList = transaction
					.findBySiret(Long.parseLong(SIRET_VAL));

			// Transaction
			if (mList != null && !mList.isEmpty()) {
				Transactions = mPostgreObject.getOldTransactions(mList);
				mPostgreService.uploadTransactions(Transactions, mList);

			}

			List<Costumer_Fidelite> mList_customers_Fidelite = mCostumer_FideliteWriter
					.findBySiret(Long.parseLong(SIRET_VAL));

			// Customer Fidelite
			if (mList_customers_Fidelite != null
					&& !mList_customers_Fidelite.isEmpty()) {
				customers_fidelite = mPostgreObject
						.getOldCustomers_Fidelite(mList_customers_Fidelite);

				mPostgreService.uploadCustomer_Fedilite(customers_fidelite,
						mList_customers_Fidelite);

			}

		} catch (Exception ex) {
            LogToFile.log("severe",null, ex);
		}
	}

	private void createPaneNotificationsUber() {

		createPaneNotifications(UBER_EATS);

	}

	private void createPaneNotificationsDeliveroo() {

		createPaneNotifications(DELIVEROO);

	}

	private void createPaneNotificationsRushour() {

		createPaneNotifications(RUSHOUR);

	}

	private void createPaneNotificationsDeliverooDishop() {

		createPaneNotifications(DELIVEROO_DISHOP);

	}

	private void createPaneNotificationsOtter() {

		createPaneNotifications(ORDER_OTTER);

	}

	/**
	 * Picks the banner text for the platform. The JavaFX banner is built on the first call; later
	 * calls only change the label's text.
	 */
	private void createPaneNotifications(String type_operation) {

		System.out.println("+++++++++++++++++ create start");

		String text = "";
		switch (type_operation) {

		case UBER_EATS:
			text = "Nouvelle commande de Uber Eat";
			break;
		case DELIVEROO:
			text = "Nouvelle commande de Deliveroo";
			break;

		case DELIVEROO_DISHOP:
			text = "Nouvelle commande de Deliveroo dishop";
			break;

		case RUSHOUR:
			text = "Nouvelle commande de Rushour";
			break;

		case ORDER_OTTER:
			text = "Nouvelle commande de Otter";
			break;

		default:
			break;
		}

		if (fxPanelNotificationPlatForm == null) {

			try {

				fxPanelNotificationPlatForm = new JFXPanel();

				Group root = new Group();
				// Banner size follows the screen: on a 1920-pixel-wide screen the label is 768
				// pixels wide (40%) and the icon 192 (10%), and the height is 55.
				Scene scene = new Scene(root,
						AppVarUtils.getScreenDimension().getWidth(), 55);

				Button button = new Button();
				button.setPrefWidth(AppVarUtils.getScreenDimension().getWidth());
				button.setPrefHeight(55.00);
				button.setStyle("-fx-background-color: #10ac84;");

				GridPane paneNotification = new GridPane();
				paneNotification.setPrefHeight(button.getPrefHeight());
				paneNotification.setPrefWidth(button.getPrefWidth());

				Label labelImageEnvelope = new Label();
				labelNotificationPlatForm = new Label();

				labelNotificationPlatForm.setText(text);
				labelNotificationPlatForm
						.setStyle("-fx-font-size: 18pt; -fx-text-fill: white;");

				labelNotificationPlatForm
						.setPrefHeight(paneNotification.getPrefHeight());
				labelNotificationPlatForm.setPrefWidth(paneNotification
						.getPrefWidth() * .40);

				labelImageEnvelope
						.setPrefHeight(paneNotification.getPrefHeight());
				labelImageEnvelope.setPrefWidth(paneNotification.getPrefWidth()
						* .10);
				labelImageEnvelope.setAlignment(Pos.CENTER);
				labelNotificationPlatForm.setAlignment(Pos.CENTER_LEFT);
				paneNotification.setAlignment(Pos.CENTER);

				Image imageNotification = new Image(getClass().getResource(
						"/com/telvozo/images/fa_envelope.png").toURI()
						.toString(), 30, 25, false, false);

				labelImageEnvelope.setGraphic(new ImageView(imageNotification));

				// Pulses the envelope icon by scaling it up and back every 2 seconds, without end.
				ScaleTransition st = new ScaleTransition(
						Duration.millis(2000), labelImageEnvelope);
				st.setByX(1.05f);
				st.setByY(1.05f);
				st.setCycleCount(Animation.INDEFINITE);
				st.setAutoReverse(true);
				st.play();

				paneNotification.add(labelImageEnvelope, 0, 0);
				paneNotification.add(labelNotificationPlatForm, 1, 0);

				button.setGraphic(paneNotification);

				// Every platform shares this one handler, which reads type_operation at click
				// time.
				button.setOnAction(mEventHandlerNotificationUberEat);

				root.getChildren().add(button);

				// The scene is attached on the JavaFX thread, while the JFXPanel is placed into
				// the Swing panel on the calling thread.
				Platform.runLater(() -> fxPanelNotificationPlatForm
						.setScene(scene));

				panelNotificationPlatForm.removeAll();
				panelNotificationPlatForm.add(fxPanelNotificationPlatForm,
						BorderLayout.CENTER);

				panelNotificationPlatForm.revalidate();
				panelNotificationPlatForm.repaint();

				System.out.println("+++++++++++++ fxPanelNotificationPlatForm : "
						+ fxPanelNotificationPlatForm);

			} catch (Exception ex) {
				Logger.getLogger(JPrincipalApp.class.getName()).log(
						Level.SEVERE, null, ex);
			}
		} else
			labelNotificationPlatForm.setText(text);

	}

	/**
	 * Same hide-handler pattern as the RusHour modal; the latest Deliveroo order is passed in on
	 * each load.
	 */
	public void loadDeliverooOrders() {

		mActionEventDeliverooOrders = new EventHiddenModal() {

			@Override
			public void onHidden() {
				mLazyModalDeliverooOrders.destroyEvents();
				mActionEventDeliverooOrders = null;

			}

			@Override
			public void onHidden(AppLoaderBuilder mBuilder) {
				if (mBuilder != null && mBuilder.getController() != null) {
					DeliverooOrderController controller = (DeliverooOrderController) mBuilder
							.getController();

				}
				onHidden();
			}
		};

		if (mLazyModalDeliverooOrders == null)
			mLazyModalDeliverooOrders = new LazyModal(StageStyle.UNDECORATED,
					RootAppController.scene, deliveroo_ordersFxml,
					AppVarUtils.getDimensionRatio(0.8, 0.8));

		mLazyModalDeliverooOrders
				.setEventHiddenModal(mActionEventDeliverooOrders);

		mLazyModalDeliverooOrders.load(orderDeliveroo);

	}

}
