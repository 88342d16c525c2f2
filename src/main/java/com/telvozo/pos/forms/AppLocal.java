package com.telvozo.pos.forms;

import com.google.cloud.firestore.Firestore;
import com.google.firebase.FirebaseApp;
import com.telvozo.controllers.IDualScreenController;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.dao.DataLogicSync;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Color;
import java.awt.Font;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.EventTarget;
import javafx.stage.Stage;

import org.comtel2000.swing.control.KeyBoardWindow;

/** Static holder of the program's settings and shared objects. */
public class AppLocal {

	/**
	 * Every field is static and shared by the whole program. This class does no locking, so
	 * readers see whatever was written last.
	 */
	public static KeyBoardWindow window;
	public static String DIMENSION_FIXED;
	public static String lat;
	public static String lon;
	public static String radius;
	public static String addressResto;
	/**
	 * Boolean, Integer and Double fields start as null, not false or 0. Using one in a condition
	 * or arithmetic unboxes it and throws NullPointerException until it is assigned.
	 */
	public static Boolean bloc_bipper;
	public static String is_call_center;
	public static String color_borne;
	public static String bg_options;
	public static String db_engine;
	public static String db_url;
	public static String DB_CLASSNAME;
	public static String modeOrder;
	public static Boolean disting_option;
	public static String footer;
	public static String currency;
	public static String gestion_stock;
	public static String header;
	public static Integer dateStart;
	public static Integer dateEnd;
	public static String ip_label;
	public static String IP_MASTER;
	public static String hostname_kitchen_db;
	public static String name_kitchen_db;
	public static String password_kitchen_db;
	public static String port_kitchen_db;
	public static String user_kitchen_db;
	public static Boolean LABEL_AUTOCUTTER;
	public static Boolean LABEL_PRINTINGREDIENT;
	public static Boolean LABEL_PRINTINGREDIENTEXCLUS;
	public static Boolean LABEL_PRINTNOTE;
	public static String MACHINE_DISPLAY;
	public static String source_order;
	public static String MACHINE_PRINTER;
	public static String MACHINE_PRINTER_2;
	public static String MACHINE_PRINTER_3;
	public static String MACHINE_PRINTER_4;
	public static String MACHINE_PRINTER_5;
	public static String MACHINE_PRINTER_6;
	public static String MACHINE_PRINTERNAME;
	public static String MACHINE_SCALE;
	public static String MACHINE_SCANNER;
	public static String MACHINE_SCREENMODE;
	public static String MACHINE_TICKETSBAG;
	public static String MACHINE_UNIQUEINSTANCE;
	public static String MAIN_PATH;
	public static String messageWelcome;
	public static String MODE_DISPLAY;
	public static String MODEL_CAISSE;
	public static String model_label;
	public static Boolean qoodos;
	public static String name_borne;
	public static Boolean ORDER_TABLE;
	public static String PAPER_RECEIPT_HEIGHT;
	public static String PAPER_RECEIPT_MEDIASIZENAME;
	public static String PAPER_RECEIPT_WIDTH;
	public static String PAPER_RECEIPT_X;
	public static String PAPER_RECEIPT_Y;
	public static String PAPER_STANDARD_HEIGHT;
	public static String PAPER_STANDARD_MEDIASIZENAME;
	public static String PAPER_STANDARD_WIDTH;
	public static String PAPER_STANDARD_X;
	public static String PAPER_STANDARD_Y;
	public static String PAYMENT_COMMERCEID;
	public static String PAYMENT_COMMERCE_PASSWORD;
	public static String PAYMENT_GATEWAY;
	public static String PAYMENT_MAGCARD_READER;
	public static String PAYMENT_TEST_MODE;
	public static String phoneRestaurant;
	public static String pic_ticket;
	public static Boolean print_avoir;
	public static Boolean printFreeOption;
	public static String REMOTE_SYNC;
	public static String SCREEN_RECEIPT_COLUMNS;
	public static Boolean shift_option;
	public static Integer size_product;
	public static Integer size_supplement;
	public static String SWING_DEFAULTLAF;
	public static String text_later;
	public static Integer timeSlide;
	public static String type_borne;
	public static String call_center_type_caisse;
	public static String USER_COUNTRY;
	public static String USER_LANGUAGE;
	public static String USER_VARIANT;
	public static Boolean IS_STATS_ONLINE_ENABLED;

	/**
	 * The primitive boolean fields start false, so they can be read before anything assigns them.
	 */
	public static boolean autoCutter;
	public static String displayTable;
	public static String logo_main;
	public static String master_address;
	public static String modeCaisse;
	public static String modelCaisse;
	public static boolean printIngredientAtLabel;
	public static boolean printIngredientExclus;

	public static boolean printNote;
	public static String color_light_borne;
	public static Boolean ADD_ID_CAISSE;
	public static String host_name;
	public static Boolean MANDATORY_COUVERT;
	public static Boolean PRINT_RECAP;
	public static Boolean INVENTORY_MANAGEMENT;
	public static Boolean HIDE_STOCK;

	public static boolean DALLAS_INTEGRATED;
	public static Boolean PREPARE_ORDER;
	public static String PRODUCT_SIZE1;
	public static String PRODUCT_SIZE2;
	public static String PRODUCT_SIZE3;
	public static Boolean SCAN_QR;
	public static Boolean ORDER_ONLINE_ENABLED;
	public static String ID_ONLINE_SERVER;

	public static Boolean DEACTIVE_PLAN;
	public static Boolean SHOW_IMAGE_CATEGORY;
	public static Boolean SOURCE_ORDER_TAKE_AWAY;
	public static Boolean PAYMENT_SEPARE;
	public static Boolean DISPLAY_NUM_ORDER;
	public static Boolean DISPLAY_NAME_SERVER;
	public static Boolean HIDE_TYPE_ORDER;
	public static boolean MODULE_COURSE;
	public static Boolean FOND_CAISSE;
	public static Boolean SHOW_PLAN_TABLE;
	public static Boolean SHOW_SELECT_CUSTOMER;
	public static Boolean SHOW_FACTURE;
	public static Boolean DISPLAY_TIME_ENABLED;
	public static boolean GLORY_ENABLED;
	public static Boolean CB_DRAWER;
	public static Boolean PRINT_FOND;
	public static Boolean SEPARATE_OPTION;
	public static Boolean DEACTIVE_QUANTITY;
	public static boolean BALANCE_CONNECTED;
	public static String UNIT_BALANCE_PORT;
	public static boolean BIPPER_CONNECTED;
	public static String BIPPER_AUTO_PORT;
	public static boolean KITCHEN_COMPOSITE;
	public static String HOSTNAME_DB;
	public static String TYPE_DISPLAY;
	public static Boolean ISRENDMONNAIE;
	public static Boolean OPEN_DRAWER;
	public static Boolean MODE_CASH;
	public static Boolean MODE_CB;
	public static boolean TPE_CONNECTED;
	public static String PORT_TPE;
	public static Boolean MODE_TR;
	public static Boolean MODE_CHEQUE;
	public static Boolean MODE_FREE;
	public static Boolean MANDATORY_TABLE;
	public static String BIPPER_AUTO_PREFIX;
	public static Boolean MANDATORY_BIP;
	public static String DISCOUNT_SUR_PLACE;
	public static String DISCOUNT_TAKE_AWAY;
	public static String DISCOUNT_LIVRAISON;
	public static String DISCOUNT_BAR;
	public static String DISCOUNT_TERRASE;
	public static String DISCOUNT_HAPPY_HOUR;
	public static Boolean ORDER_BAR;
	public static Boolean ORDER_TERASSE;
	public static Boolean ORDER_HAPPYHOUR;
	public static Boolean GROUPE_OPTION;
	public static Boolean MODE_DEBIT;
	public static String FILTER_NUMBER;
	public static Boolean CLE_DALLAS;
	public static Boolean MODE_CASHDRO;
	public static Boolean TICKET_CALLBACK_LIMITED;
	public static String TICKET_CALLBACK_COUNT;
	public static String POSITION_PRICE;
	public static Boolean LATERAL_BAR;
	public static Boolean HIDE_BACKGROUND_PRICE;
	public static Boolean FIRST_INGREDIENTS;
	public static Boolean HIDE_NAME_PRODUCTS;
	public static Boolean HIDE_NAME_CATEGORIES;
	public static Boolean HIDE_FOOTER_BORNE;
	public static String VIDEO_BORNE;
	public static String TYPE_MEDIA_HOME;
	public static String LOGO_BORNE;
	public static Boolean PAYMENT_BORNE;
	public static boolean ORDER_SP;
	public static boolean ORDER_TAKE_AWAY;
	public static Boolean AUTO_CLOSE;
	public static String TIMEOUT_INACTIVITY;
	public static Boolean EMAIL_SYNTHESE;
	public static String PRINT_AVOIR_UNIT;
	public static Integer PRINT_AVOIR_DELAY;
	public static Boolean TOTAL_RECAP;
	public static Boolean ADD_CUSTOMER_NAME;
	public static Boolean WRITE_FOND_CAISSE;
	public static Boolean CALCUL_FOND_CAISSE;
	public static Boolean CREDIT_EMPLOYEE;
	public static Integer DAY_RECHARGE;
	public static Boolean AUTO_CLOSE_BORNE;
	public static Boolean SEND_KITCHEN;
	public static Boolean SAVE_ORDER_SLAVE;
	public static Boolean SCAN_BARCODE_ORDER;
	public static String PRINTED_CODE;
	public static Boolean LOYALTY_CARD;
	/**
	 * This is null until assigned, like the other wrapper fields.
	 */
	public static Double MIN_SOLDE_LOYALTY_CARD;
	public static Integer NUMBER_USER_LOYALTY_CARD;
	public static Boolean CHECK_NUMBER_USER_LOYALTY_CARD;
	public static Boolean MODULE_TABLETTO;
	public static Boolean PRINT_INGREDIENT_KITCHEN;
	public static String TEXT_COLOR_BORNE;

	public static Boolean PRINT_NUM_ORDER;
	public static Boolean MODULE_UBER_EATS;
	public static Boolean MODULE_DELIVERO;
	public static Boolean PRINT_LABEL_TAKE_AWAY;
	public static String TEXT_COLOR_ITEMS;
	public static String BG_COLOR_ITEMS;
	public static Boolean HIDE_NAME_SUB_CATEGORIES;
	public static Boolean SUIVI_ONLINE_ORDER;
	public static String BACKGROUND_TYPE_ORDER_BORNE;
	public static String BACKGROUND_AT_SPOT_ORDER_BORNE;
	public static String BACKGROUND_TAKE_AWAY_ORDER_BORNE;
	public static Boolean HIDE_SUB_CATEGORIES;
	public static String TEXT_COLOR_BASKET;
	public static String COLOR_TYPE_ORDER;
	public static Boolean HIDE_MESSAGE_TYPE_ORDER;
	public static String IMAGE_HEADER_BORNE;
	public static String ONLINE_ORDER_HOST_NAME;
	public static Integer NUMBER_PRINT_Z;
	public static String TEXT_COLOR_NAME_CATEGORY;
	public static String ID_DATABASE_DOWNLOAD;
	public static Boolean IMAGES_TYPE_ORDER_TRANSPARENT;

	public static Boolean MODULE_PLATFORM;
	public static Boolean SHOW_INFO_PLATFORM;
	public static String PRODUCT_SIZE_JUNIOR;
	public static String PRODUCT_SIZE_SENIOR;
	public static String PRODUCT_SIZE_MEGA;
	public static Boolean PRODUCT_SIZE_JUNIOR_ENABLED;
	public static Boolean PRODUCT_SIZE_SENIOR_ENABLED;
	public static Boolean PRODUCT_SIZE_MEGA_ENABLED;
	public static Boolean PRODUCT_SIZE1_ENABLED;
	public static Boolean PRODUCT_SIZE2_ENABLED;
	public static Boolean PRODUCT_SIZE3_ENABLED;
	public static Boolean HIDE_NAME_CATEGORIES_WEB;
	public static Boolean HIDE_NAME_SUB_CATEGORIES_WEB;
	public static Boolean HIDE_NAME_PRODUCTS_WEB;
	public static Boolean HIDE_NAME_OPTIONS_WEB;
	public static Boolean SEND_NOPAID_ORDER_TOKITCHEN;
	public static Boolean HIDE_BUTTON_UPDATED_TICKET;
	public static Boolean SAVE_SHARED_ORDERS;

	/**
	 * This starts at 0 until assigned.
	 */
	public static int FORMAT_DOUBLE_PLACES;
	public static String FONT_FAMILY_CATEGORIES;
	public static String FONT_FAMILY_PRODUCTS;
	public static String FONT_FAMILY_OPTIONS;
	public static String CATALOG_BACKGROUND;
	public static String PRODUCT_SIZE1_DESCRIPTION;
	public static String PRODUCT_SIZE2_DESCRIPTION;
	public static String PRODUCT_SIZE3_DESCRIPTION;
	public static String PRODUCT_SIZE4_DESCRIPTION;
	public static String PRODUCT_SIZE5_DESCRIPTION;
	public static String PRODUCT_SIZE6_DESCRIPTION;
	public static String BACKGROUND_SUMMARY_ORDER;

	public static Boolean PROMO_BASKET;
	public static Double MIN_PRICE_ORDER_PROMO_BASKET;
	public static Double PRICE_PROMO_BASKET;
	public static String BACKGROUND_SUMMARY_ORDER_PROMO;
	public static String MIN_PRICE_ORDER_PROMO_BASKET_TEXT;
	public static Boolean HIDE_BACKGROUND_PRODUCTS;
	public static Boolean SHOW_DESCRIPTION;
	public static Boolean PRINT_DESCRIPTION;
	public static Boolean SHOW_IMAGE_OPTIONS;
	public static Boolean PRINT_TICKET_Z_GLOBAL;
	public static Boolean SHOW_IMAGE_PRODUCTS;
	public static Integer NUMBER_DIGIT_OF_PRODUCT_PRICE;
	public static Boolean ADD_HOUR_TO_NUMBER_ORDER;
	public static String TEXT_COLOR_PRICE;
	public static Boolean HIDE_NAME_APP;
	public static Boolean ONLY_TAKE_AWAY_BORNE;
	public static String ID_SITE_ORDERS;
	public static Boolean PAYMENT_ONLY_BY_CB;
	public static Boolean SOUND_NOTIFICATION;
	public static Boolean HIDE_INGREDIENTS_BORNE;
	public static Boolean HIDE_SUB_PRODUCT_INGREDIENT_BORNE;
	public static Boolean VALID_WITHOUT_PRINT;

	public static Boolean PENDING_DELIVERY_ORDERS;
	public static Double RATE_UBEREAT;
	public static Integer NUMBER_PRINT_DELIVERY;
	public static Boolean SOUND_NOTIFICATION_ONLINE_ORDER;
	public static Boolean PRINT_RECAP_DELIVERY;
	public static Boolean PRODUCT_SIZE4_ENABLED;
	public static Boolean PRODUCT_SIZE5_ENABLED;
	public static Boolean PRODUCT_SIZE6_ENABLED;
	public static Boolean PRODUCT_SIZE7_ENABLED;

	public static String PRODUCT_SIZE4;
	public static String PRODUCT_SIZE5;
	public static String PRODUCT_SIZE6;
	public static String PRODUCT_SIZE7;
	public static String PRODUCT_SIZE7_DESCRIPTION;
	public static String PRODUCT_SIZE8_DESCRIPTION;
	public static String PRODUCT_SIZE9_DESCRIPTION;
	public static String PRODUCT_SIZE10_DESCRIPTION;
	public static String TICKET_SITE1;
	public static String TICKET_SITE2;
	public static String TICKET_SITE3;
	public static String DESCRIPTION_TICKET_SITE1;
	public static String DESCRIPTION_TICKET_SITE2;
	public static String DESCRIPTION_TICKET_SITE3;
	public static Boolean SEND_SMS;
	public static String SMS_API_KEY;
	public static String SMS_API_SECRET;
	public static String RESTAURANT_NAME;
	public static Boolean TRACKING_DELETED_LINES_ORDER;
	public static Boolean ADD_DELIVERY_DATE;
	public static Boolean TABLETTO_ORDERS_ENABLED;
	public static Boolean BORNE_ORDERS_ENABLED;
	public static Boolean AT_SPOT_ORDERS_ENABLED;
	public static Boolean TAKE_AWAY_ORDERS_ENABLED;
	public static Boolean DELIVERY_ORDERS_ENABLED;
	public static Boolean CHECK_INTERNET;
	public static String BACKGROUND_VALID_BORNE_ORDER;
	public static String COLOR_FLESHE_PRODUCTS;
	public static Boolean DRIVE_ORDERS_ENABLED;
	public static Boolean MODULE_DRIVE;
	public static Boolean MODE_TWINT;
	public static String PREFIX_PHONE;
	public static Boolean APPLY_UBER_RATE;
	public static Boolean SHOW_NAME_GROUPE_OPTION_IN_TCIKET;
	public static String FRANCHISE_ID;
	public static Boolean MODE_FRANCHISE;
	public static Boolean CUSTOMER_LOYALTY;
	public static String IMAGE_LOYALTY;
	public static Boolean AUTO_ACCEPT_ONLINE_ORDER;
	public static Boolean OPENING_MODE;
	public static Boolean KITCHEN_TICKET_BY_PRODUCT;
	public static Boolean BLACK_BACKGROUND_NUM_ORDER;
	public static Boolean UBER_DEV_MODE;
	public static Boolean MODE_CHEQUE_VACANCES;
	public static String EMPLACEMENT_ARCHIVE;
	public static String CUSTOMER_LOYALTY_ID;
	public static Boolean PRODUCT_KITCHEN_BOLD;
	public static Boolean PROMO_CODE_BORNE;

	public static Boolean PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT;
	public static Boolean ADD_TARIFF;
	/**
	 * TARIFF is a primitive int and starts at 0, while ADD_TARIFF above starts null.
	 */
	public static int TARIFF;
	public static Boolean CLICK_COLLECT_V3;
	public static Boolean HIDE_DESCRIPTION_PRODUCT_IN_TICKET;

	public static Boolean MODULE_DELIVERY;
	public static Boolean HIDE_ORDERS;
	public static Boolean HIDE_BACKGROUND_CAGNOTTE;
	public static String TEXT_COLOR_CATEGORIES;
	public static Boolean OTTER_DEV_MODE;

	public static Boolean MODULE_OTTER;
	public static Boolean TAG_1;
	public static Boolean TAG_2;
	/**
	 * This is null until assigned, unlike step_drag and listPopUp, which start as empty lists.
	 */
	public static List<Integer> TAGS;
	public static Boolean MODULE_RUSHOUR;
	public static String BACKGROUND_TAGS_BORNE;
	public static Boolean SHOW_TAGS_IN_BORNE;
	public static Boolean NEPTING_AUTOMATE;
	public static Boolean MODE_DEV_NEPTING;
	public static String TERMINAL_TYPE_NEPTING;
	public static Boolean USE_TPE_IN_UPDATE_PAYMENT;
	public static Boolean AUTO_ACCEPT_OTTER_ORDER;
	public static Boolean AUTO_ACCEPT_RUSHOUR_ORDER;
	public static Boolean ADD_EASEL_NUMBER;
	public static Boolean RESEACH_UBER_PRODUCT_BY_NAME;
	public static Boolean DELIVEROO_DEV_MODE;
	public static Boolean CALL_CUSTOMER_BY_SMS;
	public static String SMS_PREFIX;
	public static Boolean MODULE_DISHOP;
	public static Boolean AUTO_PRINT_DISHOP;
	public static Integer DISHOP_PRINTER;
	public static Boolean DISABLE_PENDING_ORDERS;
	public static Boolean LABEL_SIZE_FIRST;
	public static String SIEGE_SIRET;
	public static Boolean AUTO_ACCEPT_DELIVEROO_ORDERS;
	public static Boolean HIDE_TAGS_IN_CATALOG;

	public static Boolean HIDE_TOTAL_BORNE_CB;
	public static Boolean ORDER_TAKE_AWAY_PHONE;
	public static Boolean UPPERCASE_KITCHEN_TICKET;
	/**
	 * Both maps are null until assigned, so calling get on them throws until then.
	 */
	public static Map<String, String> MAP_SIZE_DESCRIPTIONS;
	public static Map<String, String> MAP_LABEL_SIZE;

	public static boolean PROMOTION_BY_LINE_ORDER;
	public static Boolean ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER;
	public static Boolean DOWNLOAD_TVA_ITEMS;
	public static Boolean ADD_NEW_LINE_SCREEN;

	/**
	 * These are null until a Firebase app and Firestore client are assigned.
	 */
	public static FirebaseApp fireApp;
	public static Firestore firedb;

	public static String token;
	/**
	 * The default is "restauration". isVersionRetailSale is true only when this equals
	 * "venteDetail".
	 */
	public static String licence = "restauration";
	public static boolean licenActived;
	public static String TEAMVIEWER_ID;
	/**
	 * Unlike the other Boolean fields, this starts as FALSE, so unboxing it does not throw unless
	 * it is later set to null.
	 */
	public static Boolean IS_APP_PORTABLE = Boolean.FALSE;
	public static boolean IS_MOROCCAN_CUSTOMER = false;
	public static boolean ISPLUSTARD = false;
	/**
	 * One shared Font instance. deriveFont returns a new Font, so deriving from it leaves this one
	 * as it is.
	 */
	public static Font FONT_ARIAL_BOLD_14 = new Font("Arial", Font.BOLD, 14);
	/**
	 * This is an opaque RGB colour: red 55, green 44, blue 44, alpha 255.
	 */
	public static Color color = new Color(55, 44, 44);

	public static boolean CANCEL_ORDER;
	public static boolean CLOTURE_PERIODE;
	public static boolean START_CLOTURE;
	public static boolean isBackupRecomended;
	public static boolean ERROR_PRINT_KITCHEN;
	public static boolean START_PAYMENT_BORNE;
	public static boolean FORCE_DOWNLOAD_MEDIA_BORNE;
	public static boolean IGNOR_DOWNLOAD_MEDIA_BORNE;
	public static boolean LOAD_ESPACE_MANAGER;
	public static boolean RELOAD_PROPERTIES_AFTER_SYNCH;
	public static boolean SYNCHRO_NAME_SIZE;
	public static boolean UPGRADESERVER;
	public static boolean confTable;
	public static boolean product_management;

	public static String view_current;
	public static String view_back;

	public static boolean click_list_category;
	public static boolean event_action;
	public static boolean event_drag;
	/**
	 * This is a shared mutable list, empty at start. It is a plain ArrayList with no
	 * synchronisation.
	 */
	public static List<Double> step_drag = new ArrayList<>();
	public static int diff_drag;
	public static EventTarget lastEventCatalog;
	public static double new_position_category;

	/**
	 * The shared DAO fields are null until assigned.
	 */
	public static DataLogicSales dlSales;
	public static DataLogicItems dlItems;
	public static DataLogicOrder dlOrders;
	public static DataLogicProduct dlProduct;
	public static DataLogicStats dlStats;
	public static DataLogicSync dlSync;
	public static DataLogicSystem dlSystem;

	/**
	 * user and user_maintenance are null until assigned.
	 */
	public static AppUser user;
	public static AppUser user_maintenance;
	public static String m_sActiveCashIndex;
	public static PrinterInfo printerCaisse;
	public static PrinterInfo printerEcranSuivi;
	public static TicketInfo ticketBorne;
	public static TableInfo table;
	public static CustomerLoyalty currentCustomerLoyalty;
	public static IDualScreenController displayDualScreen;
	/**
	 * Starts empty. Stages added here stay referenced until removed from the list.
	 */
	public static List<Stage> listPopUp = new ArrayList<>();

	/**
	 * These are raw SoftReference caches keyed by id. The garbage collector may clear a referent
	 * under memory pressure, so get() can return null, and callers must cast the result.
	 */
	public static HashMap<Integer, SoftReference> refProducts = new HashMap<>();
	public static HashMap<Integer, SoftReference> refOptions = new HashMap<>();
	public static HashMap<Integer, SoftReference> refPhotos = new HashMap<>();

	/**
	 * This is null until setLicenceId runs. JSupport then shows "N° Licence : null".
	 */
	private static Long licenceId;
	private static String activationId;

	/**
	 * The private constructor keeps this class from being instantiated: it is used only through
	 * its static members.
	 */
	private AppLocal() {
	}

	/**
	 * The key comes back unchanged, with no lookup, so the text passed in is shown as is, and null
	 * gives null.
	 */
	public static String getIntString(String sKey) {
		return sKey;
	}

	public static Long getLicenceId() {
		return licenceId;
	}

	/**
	 * null is accepted and stored as is.
	 */
	public static void setLicenceId(Long id) {
		licenceId = id;
	}

	public static String getActivationId() {
		return activationId;
	}

	public static boolean isVersionRetailSale() {
		// The constant is on the left, so a null licence gives false instead of throwing.
		return "venteDetail".equals(licence);
	}
}
