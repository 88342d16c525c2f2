/*
 * Holds process-wide settings as static members: classpath locations of view layouts and
 * stylesheets, endpoint suffixes for a sync service, shared queues of documents, tickets and
 * online orders, and two file paths fixed when the class initializes. Constructing an instance
 * fills the shared property-description map, so that map stays empty until some code calls the
 * constructor. The static helpers size windows from the screen, format prices and quantities
 * through the shared formats, and build a four-digit code from today's date. None of the members
 * here locks the shared maps, so the callers decide how threads use them.
 */
package com.telvozo.pos.util;

import com.telvozo.beans.OrderOnLine;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.printer.QueuedDoc;
import com.telvozo.pos.ticket.TicketInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Define all global variable
 *
 */
public class AppVarUtils {

    // Define views of all components
    public static final String FX_VIEW_CUSTOMERS = "/fxml/customers.fxml";
    public static final String FX_VIEW_CHECKLIST_CONTROLE = "/fxml/checklist.fxml";
    public static final String FX_VIEW_GLORY_SETTING = "/fxml/glory_setting.fxml";
    public static final String FX_VIEW_SEARCH_CUSTOMERS = "/fxml/search_customer.fxml";
    public static final String FX_VIEW_DETAILORDER = "/fxml/detail_order.fxml";
    /**
     * Private prefix joined onto the template view paths below. Every operand is a constant
     * string, so each joined path is a compile-time constant. Declaration order therefore does not
     * matter, and the entries declared near the end of the class still get the full prefix.
     */
    private static final String FX_DIRECTORY_TEMPLATE = "/fx/templates";
    // Stylesheets
    public static final String FX_STYLESHEET_BOOTSTRAP3 = "/styles/bootstrap3.css";
    public static final String FX_STYLESHEET_DEFAULT = "/styles/styles.css";
    public static final String FX_STYLESHEET_HELPERS = "/styles/helpers.css";
    public static final String FX_STYLESHEET_APP = "/styles/app.css";
    public static final String FIRST_PART = "/locales/styles/myPrinterTest.ts";
    public static final String PBLC_KEY = "/locales/styles/pubkey.txt";
    /**
     * Traced example: the prefix plus the suffix gives "/fx/templates/borne/first_page.fxml".
     */
    public static final String FX_VIEW_BORNE = FX_DIRECTORY_TEMPLATE + "/borne/first_page.fxml";
    public static final String FX_MASSAGE_BORNE = FX_DIRECTORY_TEMPLATE + "/borne/message_borne.fxml";
    public static final String FX_VIEW_LOGINTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/loginTabletto.fxml";
    public static final String FX_VIEW_MAIN_KITCHEN = FX_DIRECTORY_TEMPLATE + "/displayKitchen/main.fxml";

    public static final String FX_VIEW_MAINTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/main_tabletto.fxml";
    public static final String FX_VIEW_OPTIONTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_options.fxml";
    public static final String FX_VIEW_SIZETABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_size.fxml";
    public static final String FX_VIEW_SEPARETABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_paymentSepare.fxml";
    public static final String FX_VIEW_CANCELTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_cancel.fxml";
    public static final String FX_VIEW_DISCOUNTTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_discount.fxml";
    public static final String FX_VIEW_PRINTTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_print.fxml";
    public static final String FX_VIEW_PAYMENTTABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_payment.fxml";
    public static final String FX_VIEW_TABLETABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_table.fxml";
    public static final String FX_VIEW_SUIVITABLETTO = FX_DIRECTORY_TEMPLATE + "/tabletto/view_suiviOrder.fxml";
    public static final String FX_VIEW_BORNE_TYPEORDER = FX_DIRECTORY_TEMPLATE + "/borne/typeOrder_page.fxml";
    public static final String FX_VIEW_BORNE_CATALOG = FX_DIRECTORY_TEMPLATE + "/borne/catalog_page.fxml";
    public static final String FX_VIEW_BORNE_TAGS = FX_DIRECTORY_TEMPLATE + "/borne/tags.fxml";
    public static final String FX_VIEW_BORNE_PAYMENT = FX_DIRECTORY_TEMPLATE + "/borne/typePayment_page.fxml";
    public static final String FX_VIEW_BORNE_CANCEL = FX_DIRECTORY_TEMPLATE + "/borne/cancelOrder_page.fxml";
    public static final String FX_VIEW_BORNE_SUMMARY = FX_DIRECTORY_TEMPLATE + "/borne/summary_page.fxml";
    public static final String FX_VIEW_BORNE_PAYMENT_CB = FX_DIRECTORY_TEMPLATE + "/borne/payment_cb.fxml";
    public static final String FX_VIEW_BORNE_PAYMENT_MESSAGE_CB = FX_DIRECTORY_TEMPLATE + "/borne/payment_message_cb.fxml";
    public static final String FX_VIEW_BORNE_PAYMENT_MESSAGE_COMPTOIR = FX_DIRECTORY_TEMPLATE + "/borne/payment_message_comptoir.fxml";
    /**
     * Paths under /fxml are written out in full and are not built from the template prefix, so
     * moving the template folder leaves them unchanged.
     */
    public static final String FX_VIEW_CAISSE = "/fxml/caisse_view.fxml";
    public static final String FX_VIEW_BORNES = "/fxml/bornes.fxml";
    public static final String FX_VIEW_STOCK = "/fxml/stock.fxml";
    public static final String FX_VIEW_STATS = FX_DIRECTORY_TEMPLATE + "/stats/index.fxml";
    public static final String FX_VIEW_STATS_RETAIL_SALES = FX_DIRECTORY_TEMPLATE + "/stats/retail_sales.fxml";
    public static final String FX_VIEW_MODAL_LOADER = FX_DIRECTORY_TEMPLATE + "/loader/popup_loader.fxml";
    public static final String FX_VIEW_MODAL_CONFIRM = "/fxml/components/popup_confirmation.fxml";
    public static final String FX_VIEW_MODAL_CHOICE_PAYMENT_TYPE = "/fxml/popUp_paymentSepare.fxml";

    // Define all colors
    public static final Color COLOR_PURPLE = new Color(102, 51, 153);
    public static final Color COLOR_PURPLE_LIGHT = new Color(102, 51, 153);
    /**
     * This map has no initializer, so it is null until other code assigns one. Any map call made
     * before that throws NullPointerException. The error-ticket map and the online-order map
     * declared next are in the same state, while the today-only map starts as an empty HashMap.
     */
    public static Map<String, QueuedDoc> QUEUE;
    // to handle error of push dk
    public static Map<String, TicketInfo> ERRONEOUS_TICKETS_DK;

    //queued online orders
    public static Map<String, OrderOnLine> QUEUED_ONLINE_ORDERS;
    //queued online orders of today only
    public static Map<String, OrderOnLine> QUEUED_ONLINE_ORDERS_TODAY = new HashMap<>();
    // queued online orders count
    public static int QUEUED_ONLINE_ORDERS_COUNT = 0;
    // status of showing QUEUED ONLINE ORDERS
    public static boolean IS_QUEUED_ONLINE_ORDERS_SHOWED = false;

    /**
     * Computed once at class initialization, so the portable flag must already hold its final
     * value when this class is first touched. In portable mode the base is the absolute,
     * normalized working directory: a working directory of /opt/pos gives "/opt/pos/." and then
     * "/opt/pos". Otherwise the base is the user-home value. The property folder and "archive" are
     * then appended with the platform separator.
     */
    public static String archivDirectoryString = (AppLocal.IS_APP_PORTABLE.booleanValue()
            ? Paths.get(".").toAbsolutePath().normalize().toString()
            : SystemUtils.SYS_USER_HOME)
            + File.separator + "dorreria-properties"
            + File.separator + "archive";

    /**
     * Uses the same base choice as the archive path and names the properties file in that same
     * folder. Because the field is not final, other code can replace the path at run time.
     */
    public static String DORRERIA_PROPERTIES_ENCRYPTED = (AppLocal.IS_APP_PORTABLE.booleanValue()
            ? Paths.get(".").toAbsolutePath().normalize().toString()
            : SystemUtils.SYS_USER_HOME)
            + File.separator + "dorreria-properties"
            + File.separator + "dorreria.properties";
    // Hide or show close buttons
    public static final boolean SHOW_CLOSE_BUTTONS = false;
    /**
     * This is the only endpoint given as a complete URL. The ones that follow start with a port,
     * so a caller must put a scheme and host in front of them.
     */
    public static final String URL_AUTH_WEB_SYNC = "http://sync.example/api/user/login/";
    /**
     * Traced example: a host string followed by this suffix gives host:9095/items/list. Every sync
     * suffix in this class shares port 9095, so changing the port means editing each constant.
     */
    public static final String URL_WEB_SYNC_DATA = ":9095/items/list";
    public static final String URL_WEB_SYNC_ORDERS = ":9095/items/orders";
    public static final String URL_WEB_SYNC_ORDERS_HISTORIK = ":9095/items/ordershistorik";
    public static final String URL_CHANGE_STATUS = ":9095/items/change";
    public static final String URL_WEB_REMOTE_SYNC = ":9095/items/remoteSync";
    public static final String URL_CHANGE_STATUS_BORNE = ":9095/items/changeStatus";

    /**
     * The map is final, but its contents come only from the constructor. Each new instance puts
     * the same key/description pairs again, and because it is a HashMap, iteration order is not
     * the order of the put calls.
     */
    public static final Map<String, String> propertiesDescription = new HashMap<>();

    /**
     * Item kinds mostly come in pairs of a download suffix and an exist suffix: products,
     * categories, options, supplements and the photo sets here, with logos, ingredients and tags
     * declared further down.
     */
    public static final String URL_WEB_SYNC_DOWNLOAD_PRODUCT = ":9095/items/downloadProducts";
    public static final String URL_WEB_SYNC_EXIST_PRODUCT = ":9095/items/existProducts";
    public static final String URL_WEB_SYNC_DOWNLOAD_CATEGORIES = ":9095/items/downloadCategories";
    public static final String URL_WEB_SYNC_EXIST_CATEGORIES = ":9095/items/existCategories";
    public static final String URL_WEB_SYNC_DOWNLOAD_OPTIONS = ":9095/items/downloadOptions";
    public static final String URL_WEB_SYNC_EXIST_OPTIONS = ":9095/items/existOptions";
    public static final String URL_WEB_SYNC_DOWNLOAD_SUPPLEMENTS = ":9095/items/downloadSupplements";
    public static final String URL_WEB_SYNC_EXIST_SUPPLEMNTS = ":9095/items/existSupplements";
    public static final String URL_WEB_SYNC_PROPERTIES = ":9095/items/downloadProperties";
    public static final String URL_WEB_SYNC_USERS = ":9095/items/users";
    public static final String URL_WEB_SYNC_PHOTOS = ":9095/items/imagesBorne";
    public static final String URL_WEB_SYNC_DOWNLOAD_PHOTOPUB = ":9095/items/downloadPhotoPub";
    public static final String URL_WEB_SYNC_EXIST_PHOTOPUB = ":9095/items/existPhotoPub";
    public static final String URL_WEB_SYNC_DOWNLOAD_PHOTOBORNE = ":9095/items/downloadPhotoBorne";
    public static final String URL_WEB_SYNC_EXIST_PHOTOBORNE = ":9095/items/existPhotoBorne";
    public static final String URL_WEB_SYNC_DOWNLOAD_PHOTODUALSCREEN = ":9095/items/downloadPhotoDualScreen";
    public static final String URL_WEB_SYNC_EXIST_PHOTODUALSCREEN = ":9095/items/existPhotoDualScreen";

    /**
     * Logos follow the same pairing, declared with the exist suffix first.
     */
    public static final String URL_WEB_SYNC_EXIST_LOGOS = ":9095/items/existLogos";
    public static final String URL_WEB_SYNC_DOWNLOAD_LOGOS = ":9095/items/downloadLogos";

    /**
     * Only fills the shared description map. Calling it again overwrites each key with the same
     * text, so repeated construction leaves the map's contents unchanged.
     */
    public AppVarUtils() {
        // Properties Description
        propertiesDescription.put("machine.hostname", "Nom de la caisse");
        propertiesDescription.put("machine.screenmode", "affichage en mode plein écran ou fenetre ");
        propertiesDescription.put("horaire.debut", "l'horraire de début de travail Journalière");
        propertiesDescription.put("horaire.fin", "l'horraire de fin de travail Journalière");
        propertiesDescription.put("order.table", "Affichage de numéro de table");
        propertiesDescription.put("order.sp", "Activation des commandes Sur Place");
        propertiesDescription.put("order.emp", "Activation des commandes A Emporter");
        propertiesDescription.put("order.bar", "Activation des commandes Bar");
        propertiesDescription.put("order.terasse", "Activation des commandes au terasse");
        propertiesDescription.put("order.happyHour", "Activation des commandes  Happy Hour");
        propertiesDescription.put("discount.sp", "pouvoire creer des Promotions sur des commandes Sur Place ");
        propertiesDescription.put("discount.emp", "pouvoire creer des Promotions sur des commandes A Emporter ");
        propertiesDescription.put("discount.lv", "pouvoire creer des Promotions sur des commandes avec livraison ");
        propertiesDescription.put("discount.bar", "pouvoire creer des Promotions sur des commandes Bar ");
        propertiesDescription.put("discount.terasse", "pouvoire creer des Promotions sur des commandes au terasse ");
        propertiesDescription.put("discount.HappyHour", "pouvoire creer des Promotions sur des commandes Happy Hour ");
        propertiesDescription.put("stats.online", "Statistiques en ligne ");
        propertiesDescription.put("user.language", "Langue de l'utilisateur de caisse");
        propertiesDescription.put("user.country", "Pays de l'utilisateur de caisse");
        propertiesDescription.put("user.variant", "user.variant");
        propertiesDescription.put("format.integer", "Format des nombres entier");
        propertiesDescription.put("format.double", "Format des nombres réels");
        propertiesDescription.put("format.currency", "Format de devise");
        propertiesDescription.put("format.percent", "Format des nombres en pourcentage");
        propertiesDescription.put("format.date", "Format des dates");
        propertiesDescription.put("format.time", "Format d'heure");
        propertiesDescription.put("format.datetime", "Format de date et heure");
        propertiesDescription.put("main.path", "Chemin du logo du point de vente");
        propertiesDescription.put("address.radius", "propriété définissant le rayon du cercle affichant les adresses dans les maps(autocompletion)");
        propertiesDescription.put("address.resto", "Adresse du point de vente");
        propertiesDescription.put("address.lat", "Latitude de l'adresse du point de vente");
        propertiesDescription.put("address.lon", "Longitude de l'adresse du point de vente");
        propertiesDescription.put("gestion.stock", "Activer la gestion du stock");
        propertiesDescription.put("allo.resto", "Activer les commandes en ligne AlloResto");
        propertiesDescription.put("online.enabled", "Activer les commandes en ligne Service client");
        propertiesDescription.put("color.borne", "La couleur du thème de la borne");
        propertiesDescription.put("color_light.borne", "La couleur dégradé du thème de la borne ");
        propertiesDescription.put("ip.label", "L'Adresse ip de l'imprimante des Labels dans l'ecran de suivi (DK)");
        propertiesDescription.put("mandatory.bip", "Obliger l'affectation du numéro de bipper");
        propertiesDescription.put("open.drawer", "Activer l'ouverture automatique du tiroire au moment de l'encaissement");
        propertiesDescription.put("mandatory.table", "Obliger l'affectation d'une table à la commande");
        propertiesDescription.put("encaisse.rapide", "encaisse.rapide");
        propertiesDescription.put("email.synthese", "Envoyer le rapport de synthèse par Email a la fermeture de caisse");
        propertiesDescription.put("ticket.rendMonnaie", "Imprimer le rendu monnaie");
        propertiesDescription.put("option.groupe", "Grouper les supplements et ingredient par groupe d'options");
        propertiesDescription.put("print.avoir", "Imprimer un ticket d'avoir après l'encaissement par ticket resto");
        propertiesDescription.put("print.avoir.unit", "L'unité de temps pour calculer la durée de valabilité du ticket Avoir");
        propertiesDescription.put("print.avoir.delai", "La durée de valabilité du ticket Avoir");
        propertiesDescription.put("label.autocutter", "Coupure automatique des étiquettes (Auto-cutter)");
        propertiesDescription.put("deactive.quantity", "Désactiver la quantité des articles dans le panier");
        propertiesDescription.put("deactive.plan", "Désactiver le plan table");
        propertiesDescription.put("print.ticketCuisine", "Imprimer le ticket cuisine contenant tous les produits");
        propertiesDescription.put("print.fondNoir", "Imprimer les produits en fond noire dans le ticket cuisine");
        propertiesDescription.put("payment.separe", "Activer l'encaissement séparé");
        propertiesDescription.put("image.category", "Activer l'affichage des image des catégories");
        propertiesDescription.put("display.numberOrder", "Afficher numéro de la commande dans ticket  cuisine");
        propertiesDescription.put("source.order", "Module commande en attente avancé");
        propertiesDescription.put("pending.ticket", "Imprimer le ticket au passage de commande en attente");
        propertiesDescription.put("display.nameServeur", "Afficher le nom de serveur dans ticket cuisine");
        propertiesDescription.put("scan.qr", "Activer le Scanner de QR code");
        propertiesDescription.put("mode.display", "Mode d'utilisation du logiciel");
        propertiesDescription.put("label.noteAtLabel", "Afficher les commentaires sur les étiquettes");
        propertiesDescription.put("label.printIngredient", "Afficher les ingredients dans les tickets de cuisine et ecrans de suivi");
        propertiesDescription.put("label.printIngredientExclus", "Afficher les ingredients exclus(Sans) dans les tickets de cuisine et ecrans de suivi");
        propertiesDescription.put("separate.option", "séparer l'affichage des options par unitée");
        propertiesDescription.put("payment.cash", "Activer le payement en Espèce");
        propertiesDescription.put("payment.ticketResto", "Activer le payement par Ticket Restaurant");
        propertiesDescription.put("payment.cb", "Activer le payement par Carte Blue");
        propertiesDescription.put("payment.cb.tpe", "Activer le payement par Carte Blue TPE integré");
        propertiesDescription.put("payment.cb.tpe", "Spécifier le port de communication du TPE");
        propertiesDescription.put("payment.free", "Activer le payement par Ticket Avoir");
        propertiesDescription.put("payment.cheque", "Activer le payement par Chèque");
        propertiesDescription.put("payment.cashDro", "Activer le payement par CashDro Automatique");
        propertiesDescription.put("payment.debit", "Activer le payement Débit");
        propertiesDescription.put("units.balance", "Activer la balance");
        propertiesDescription.put("units.balance.port", "Spécifierle port de communication de la balance");
        propertiesDescription.put("bipper.auto", "Activer l'attribution de numéro de bipper automatiquement");
        propertiesDescription.put("bipper.auto.port", "Spécifier le port de communication de bipper");
        propertiesDescription.put("rappelTicket.limited", "Limiter l'historiques des tickets affichés aux caissiers");
        propertiesDescription.put("rappelTicket.limited.count", "Limiter l'historiques des tickets affichés aux caissiers a un nombre d'heures");
        propertiesDescription.put("filter.number", "Nombre de chiffre pour commencer le filtre des clients a la livraison");
        propertiesDescription.put("product.size1", "Premiere Taille possible des produit");
        propertiesDescription.put("product.size2", "Deuxième Taille possible des produit");
        propertiesDescription.put("product.size3", "Troisième Taille possible des produit");
        propertiesDescription.put("ip.master", "Adresse Ip de la caisse Maitre");
        propertiesDescription.put("model.caisse", "Mode d'utilisation de logiciel");
        propertiesDescription.put("default.modeOrder", "Mode commande par défaut");
        propertiesDescription.put("model.label", "Model de l'imprimante d'étiquettes par défaut");
        propertiesDescription.put("message.welcome", "Le message d'accueil");
        propertiesDescription.put("machine.display", "Type de l'afficheur client");
        propertiesDescription.put("time.slide", "le temps de slide de l'afficheur client");
        propertiesDescription.put("header.restaurant", "Entete Supplementaire dans les documents comptable");
        propertiesDescription.put("header.restaurant", "Pied Supplementaire des tickets");
        propertiesDescription.put("phone.restaurant", "Numéro de télephone du point de vente");
        propertiesDescription.put("pic.ticket", "Le chemin du logo de point de vente");

    }

    // Get Screen Dimension
    public static Dimension getScreenDimension() {
        // Asks the default AWT toolkit for the screen size on every call, so later calls reflect a
        // resolution change. In a headless environment the toolkit throws HeadlessException.
        return Toolkit.getDefaultToolkit().getScreenSize();
    }

    /**
     * Scales each screen side by its own ratio and truncates toward zero. For example, a 1920x1080
     * screen with ratios 0.5 and 0.75 gives 960x810, and a 1366-pixel width times 0.33 gives
     * 450.78, which becomes 450.
     */
    public static Dimension getDimensionRatio(double rW, double rH) {
        Dimension s = getScreenDimension();

        int w = (int) (s.getWidth() * rW);
        int h = (int) (s.getHeight() * rH);

        return new Dimension(w, h);
    }

    /**
     * This overload keeps the screen-relative width but takes a fixed pixel height. A call such as
     * getDimensionRatio(0.5, 600) resolves here, while passing 600.0 selects the ratio version
     * instead.
     */
    public static Dimension getDimensionRatio(double rW, int height) {
        Dimension s = getScreenDimension();

        int w = (int) (s.getWidth() * rW);
        // The height is used as given, with no check against the screen size.
        int h = height;

        return new Dimension(w, h);
    }

    public static String printPrice(double price) {
        // A zero price yields an empty string so that it prints as blank. Negative zero compares
        // equal to 0.0 and is also blank, while NaN is not equal to zero and reaches the currency
        // format.
        if (price != 0.0) {
            return Formats.CURRENCY.formatValue(price);
        }
        return "";
    }

    /**
     * Chooses the format by whether the value is whole. For example, 3.0 equals its rounded long 3
     * and uses the integer format, while 2.5 rounds to 3 and uses the decimal format.
     */
    public static String printMultiply(double multiply) {
        // Math.round returns a long that is widened back to double for the comparison. NaN rounds
        // to 0 and fails the test, so it goes to the decimal format. Values beyond the long range
        // are clamped by the round call, so they fail the test too.
        if (multiply == Math.round(multiply)) {
            return Formats.INT.formatValue(multiply);
        }
        return Formats.DOUBLE.formatValue(multiply);
    }

    /**
     * Depends only on the day and month in the default time zone, so the code changes each day but
     * repeats on the same date every year.
     */
    public static String generatorDailyCode() {

        Date currentDate = new Date();

        // Uses the deprecated Date getters: day of month 1–31 and month 0–11. On the 5th of March
        // that gives 5+48=53 and 2+13=15, so the code is "5315". The day part spans 49–79 and the
        // month part 13–24, so the result always has four digits.
        String code = (currentDate.getDate() + 48) + "" + (currentDate.getMonth() + 13);
        return code;
    }

    /**
     * Stored as lines of text joined with newline characters, not as one unbroken string. Any code
     * that parses it must accept or remove those line breaks. The field is not final, so other
     * code can replace it.
     */
    public static String pubkey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuUTtGIQw0JIuLIyyUhTJQzHqTajRyeKu\n"
            + "yWI5muEo7mRql6pV4NaqBgwRip+7hJsMlPE6mgPePqIwxPVfPY8EQXAOSkHCsWvTg5zk4ZsPibBH\n"
            + "JAvil04dDDkkEKBVj12p0DXWuVS1IHHcyD6WLluepdjpkAaBirImXQKgNvgZytwXzxa6y1mbqjsd\n"
            + "vCacEO4fkiS5FGqsgFWGitAWnMvm7+HOWUseej3m694m5IM594OEwq1gkMp6zyQLGMKNxxkEEwgZ\n"
            + "wVSf6RHdm8lcYWfJ68EvJWHi1gDgoDPyEhfCGT7HkaY1XreX6EsN7b9EMsrb7scKfz2Ye6eIsRyQ\n"
            + "fo9NgwIDAQAB";
    /**
     * A copy-on-write list: each add or remove copies the backing array, and an iteration works on
     * a snapshot. A loop over the kitchen queue therefore never sees concurrent changes and never
     * throws ConcurrentModificationException, but it also misses items added during the loop.
     */
    public static List<TicketInfo> QUEUE_TICKET_KITCHEN = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Like the other /fxml entries, these are full paths and do not use the template prefix.
     */
    public static final String FX_VIEW_TABLETTO = "/fxml/tabletto.fxml";
    public static final String FX_VIEW_REDUCTIONS = "/fxml/reductions.fxml";
    public static final String FX_VIEW_MANAGE_SITE_ORDER = "/fxml/ManageSiteCommande.fxml";
    /**
     * Remote-sync suffixes follow the same port-and-path form as the earlier endpoints and need a
     * host in front.
     */
    public static final String URL_WEB_REMOTE_SYNC_ITEMS = ":9095/items/remoteSyncItems";

    public static final String URL_WEB_REMOTE_SYNC_IMAGES = ":9095/items/remoteSyncImages";
 /**
  * Safe to declare this late because the private prefix is a constant. This resolves to
  * "/fx/templates/borne/message_sold_out.fxml".
  */
 public static final String FX_VIEW_MESSAGE_SOLD_OUT = FX_DIRECTORY_TEMPLATE + "/borne/message_sold_out.fxml";
   public static final String URL_WEB_REMOTE_SYNC_PARAMS = ":9095/items/remoteSyncParams";
 
   /**
    * The payment-change suffix sits beside the earlier status-change suffix under the same items
    * path.
    */
   public static final String URL_CHANGE_PAYMENT_BORNE = ":9095/items/changePaymentBorne";
   /**
    * Ingredients and tags follow the same pairing of a download suffix and an exist suffix as the
    * earlier item kinds.
    */
   public static final String URL_WEB_SYNC_DOWNLOAD_INGREDIENTS =":9095/items/downloadIngredients" ;
   public static final String URL_WEB_SYNC_EXIST_INGREDIENTS =":9095/items/existIngredients" ;
   public static final String URL_WEB_SYNC_DOWNLOAD_TAGS =":9095/items/downloadTags" ;
   public static final String URL_WEB_SYNC_EXIST_TAGS =":9095/items/existTags" ;
   /**
    * Another full /fxml path, not built from the template prefix.
    */
   public static final String FX_VIEW_SCREENS = "/fxml/screens.fxml";
   public static final String FX_VIEW_MANAGE_UBER_EAT = "/fxml/ManageUberEat.fxml";
    public static final String FX_VIEW_TAGS = "/fxml/tags.fxml";
    /**
     * The report and ticket suffixes use the same port and items path as the other endpoints, so
     * they share any host prefix a caller builds.
     */
    public static final String URL_GET_RAPPORT = ":9095/items/getRapport";
 public static final String FX_VIEW_MANAGE_DELIVEROO = "/fxml/ManageDeliveroo.fxml";
  public static final String URL_GET_TICKETS = ":9095/items/getTickets";
 /**
  * The last view path, again a full /fxml resource location.
  */
 public static final String FX_VIEW_TVA = "/fxml/tvas.fxml";
}
