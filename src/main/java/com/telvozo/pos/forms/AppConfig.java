/*
 * Keeps the point-of-sale settings in a Properties set backed by a file, by default in the user's
 * home directory, and copies them into static AppLocal fields. getInstance builds the object and
 * calls load. load puts the AppConstants defaults under the file's values, adds a token, licence
 * type and welcome text when they are absent, and saves only if it added something. Every read
 * goes through getProperty, which trims values and turns a missing key into an empty string; the
 * typed getters build on it. initAppLocal and the narrower init methods publish values into
 * AppLocal, so they must run after loading and again after any change. setProperty journals each
 * change, save writes the file plus an AES-encrypted copy, and load(InputStream) imports another
 * configuration while keeping this machine's own keys.
 */
package com.telvozo.pos.forms;

import com.telvozo.AppConstants;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SignatureGenerator;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.SystemUtils;
import com.dorreria.db.connection.firebase.FireBaseInstance;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.swing.control.KeyBoardWindowBuilder;
import org.comtel2000.swing.robot.AWTRobotHandler;

public class AppConfig implements AppProperties {

	/**
	 * Commons-logging logger used by both load methods; save and setProperty log through LogToFile
	 * instead.
	 */
	private static Log logger = LogFactory.getFactory().getInstance(AppConfig.class);

	/**
	 * Shared instance, replaced on every getInstance call whose forceReload is true; it holds
	 * whichever AppConfig was built most recently.
	 */
	private static AppConfig instance = null;

	/**
	 * Used only as the monitor object for the synchronized block in getInstance, so two callers
	 * never build and load instances at the same moment.
	 */
	private static Lock lock = new ReentrantLock();

	/**
	 * Live key/value store read by every getter. loadDefaultPropertyValues and setConfigProperties
	 * replace the object itself, so a reference kept from before either call goes stale.
	 */
	private Properties configProperties;

	/**
	 * Read by load, overwritten by save and removed by delete; load(InputStream) also reads its
	 * machine-specific keys from here.
	 */
	private File configfile;

	/**
	 * Created lazily by setProperty so the journal entry can show a readable description of the
	 * changed key instead of the raw key.
	 */
	private AppVarUtils appVars;

	
	  /**
	   * Set by initFirebase only when the network check passes and left null otherwise.
	   */
	  FireBaseInstance mFireBaseInstance;

	/**
	 * Passes forceReload=true, so each call builds a fresh AppConfig from the default file and
	 * reloads it. Values that were changed in memory on the previous instance but never saved are
	 * not carried over.
	 */
	public static AppConfig getInstance() {
		return getInstance(true, getDefaultConfig());
	}

	/**
	 * With forceReload false, the existing instance is returned and defaultConfig is ignored. The
	 * null test is repeated inside the synchronized block so a caller that waited for the monitor
	 * does not build a second instance after another caller has already built one.
	 */
	public static AppConfig getInstance(boolean forceReload, File defaultConfig) {
		if (instance == null || forceReload) {
			synchronized (lock) {
				if (instance == null || forceReload) {
					instance = new AppConfig(defaultConfig,false);
					// Without this call the instance would hold an empty Properties, and every
					// getter would return an empty string or its fallback.
					instance.load();
				}
			}
		}

		return instance;
	}

	/**
	 * Stores the file and starts with an empty Properties; nothing is read from disk until load()
	 * or load(InputStream) runs.
	 */
	public AppConfig(File configfile, boolean load) {
		this.configfile = configfile;
		configProperties = new Properties();
	}

	/**
	 * Resolves to dorreria.properties directly inside the directory named by
	 * SystemUtils.SYS_USER_HOME; the file does not need to exist yet, because load treats a
	 * missing file as defaults only.
	 */
	static private File getDefaultConfig() {

		return new File(new File(SystemUtils.SYS_USER_HOME), "dorreria.properties");
	}

	@Override
	public String getProperty(String sKey) {
		String value = configProperties.getProperty(sKey);
		return value == null ? "" : value.trim();
	}

	@Override
	public String getHost() {
		// Returns "" when machine.hostname is unset. load(InputStream) keeps this key from the
		// local file, so an import does not change it.
		return getProperty("machine.hostname");
	}

	@Override
	public File getConfigFile() {
		return configfile;
	}

	/**
	 * Changes one key in memory only; call save to persist it. A null value removes the key. A
	 * journal event is written when the key is new or its value differs, so setting the same value
	 * again writes nothing.
	 */
	public void setProperty(String sKey, String sValue) {
		
		// if appvar is null
		if (appVars == null) {
			// The description lookup below needs appVars, and nothing else in this class creates
			// it.
			appVars = new AppVarUtils();
		}
		// Captured before the change so the journal entry can show the old value next to the new
		// one.
		String previousValue = configProperties.getProperty(sKey);
		if (sValue == null) {
			configProperties.remove(sKey);
		} else {
			configProperties.setProperty(sKey, sValue);
		}
		// New key: the entry shows only the new value, with commas turned into hyphens, so "1,5"
		// is journaled as "1-5".
		if (previousValue == null) {
			try {
				// The entry carries the logged-in user's id when AppLocal.user is set and a single
				// space otherwise. It uses the description from appVars when one exists and falls
				// back to the raw key.
				if (AppLocal.user != null) {
					Journal.writeToJET(new Event(300, Journal.JET_DESC_MODIF_ALL_PARAMS,
							AppLocal.user.getId(), appVars.propertiesDescription.get(sKey) != null
									? appVars.propertiesDescription.get(sKey) : sKey,
							new Date().getTime(), sValue.replace(",", "-")));
				}else {
					Journal.writeToJET(new Event(300, Journal.JET_DESC_MODIF_ALL_PARAMS, " ",
							appVars.propertiesDescription.get(sKey) != null ? appVars.propertiesDescription.get(sKey)
									: sKey,
							new Date().getTime(), sValue.replace(",", "-")));
				}
			} catch (Exception ex) {
				// Journal failures are logged and not thrown, so the in-memory change stays made
				// even when no event could be written.
				LogToFile.log("severe", ex.getMessage(), ex);
			
			}
		

		} else if (!previousValue.equals(sValue)) {
			try {
				if (AppLocal.user != null) {
					Journal.writeToJET(new Event(300, Journal.JET_DESC_MODIF_ALL_PARAMS,
							AppLocal.user.getId(), appVars.propertiesDescription.get(sKey) != null
									? appVars.propertiesDescription.get(sKey) : sKey,
							new Date().getTime(), (previousValue + "=>" + sValue).replace(",", "-")));
				} else {
					Journal.writeToJET(new Event(300, Journal.JET_DESC_MODIF_ALL_PARAMS, " ",
							appVars.propertiesDescription.get(sKey) != null ? appVars.propertiesDescription.get(sKey)
									: sKey,
							new Date().getTime(), (previousValue + "=>" + sValue).replace(",", "-")));
				}
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}

	}

	/**
	 * Resets memory to the built-in defaults before deleting, so the object stays usable
	 * afterwards. The defaults are not written back. Returns File.delete's result, which is false
	 * when the file is absent or cannot be removed.
	 */
	public boolean delete() {
		loadDefaultPropertyValues();
		return configfile.delete();
	}

	/**
	 * Imports settings from the given stream on top of the current ones: Properties.load adds or
	 * overwrites keys and leaves keys the stream lacks untouched. It then puts back the listed
	 * machine-specific keys from the file on disk, so an import cannot change them. Nothing is
	 * saved here; call save to persist. IOExceptions are logged, not thrown.
	 */
	public void load(InputStream file) {

		try {
			Properties oldProperties = new Properties() { // a key missing here is kept missing (""), as getProperty reads it
				@Override
				public String getProperty(String key) {
					return super.get(key) == null ? "" : (String) super.get(key);
				}
			};
			// The kept values come from the file on disk, not from memory, so a key changed in
			// memory but never saved reverts to its saved value. When the file does not exist,
			// every listed key becomes an empty string.
			if (configfile.exists()) {
				InputStream in = new FileInputStream(configfile);
				oldProperties.load(in);
				in.close();
			}

			// The stream's values land on top of whatever is already in memory, and the overwrites
			// below then win for the listed keys.
			configProperties.load(file);

			// machine-specific settings are kept from the current configuration file
			configProperties.setProperty("db.engine", oldProperties.getProperty("db.engine"));
			configProperties.setProperty("db.driverlib", oldProperties.getProperty("db.driverlib"));
			configProperties.setProperty("db.driver", oldProperties.getProperty("db.driver"));
			configProperties.setProperty("db.URL", oldProperties.getProperty("db.URL"));
			configProperties.setProperty("machine.token", oldProperties.getProperty("machine.token"));
			configProperties.setProperty("model.caisse", oldProperties.getProperty("model.caisse"));
			configProperties.setProperty("ip.master", oldProperties.getProperty("ip.master"));
			configProperties.setProperty("mode.display", oldProperties.getProperty("mode.display"));
			configProperties.setProperty("machine.hostname", oldProperties.getProperty("machine.hostname"));
			configProperties.setProperty("message.welcome", oldProperties.getProperty("message.welcome"));
			configProperties.setProperty("machine.display", oldProperties.getProperty("machine.display"));
			configProperties.setProperty("machine.scale", oldProperties.getProperty("machine.scale"));
			configProperties.setProperty("machine.scanner", oldProperties.getProperty("machine.scanner"));
			configProperties.setProperty("machine.scale", oldProperties.getProperty("machine.scale"));
			configProperties.setProperty("name.borne", oldProperties.getProperty("name.borne"));
			configProperties.setProperty("bipper.auto.port", oldProperties.getProperty("bipper.auto.port"));

			configProperties.setProperty("units.balance.port", oldProperties.getProperty("units.balance.port"));
			configProperties.setProperty("allo.resto", oldProperties.getProperty("allo.resto"));
			configProperties.setProperty("online.enabled", oldProperties.getProperty("online.enabled"));
			configProperties.setProperty("gestion.stock", oldProperties.getProperty("gestion.stock"));
			configProperties.setProperty("finger.print", oldProperties.getProperty("finger.print"));
			configProperties.setProperty("dallas.integrated", oldProperties.getProperty("dallas.integrated"));
			configProperties.setProperty("module.bornes", oldProperties.getProperty("module.bornes"));
			configProperties.setProperty("module.tabletto", oldProperties.getProperty("module.tabletto"));
			configProperties.setProperty("module.course", oldProperties.getProperty("module.course"));
			configProperties.setProperty("module.qoodos", oldProperties.getProperty("module.qoodos"));
			configProperties.setProperty("module.glory", oldProperties.getProperty("module.glory"));
			configProperties.setProperty("module.glory.ip", oldProperties.getProperty("module.glory.ip"));
			configProperties.setProperty("module.glory.login", oldProperties.getProperty("module.glory.login"));
			configProperties.setProperty("module.glory.password", oldProperties.getProperty("module.glory.password"));
			configProperties.setProperty("credit.employee", oldProperties.getProperty("credit.employee"));
			configProperties.setProperty("day.recharge", oldProperties.getProperty("day.recharge"));
			configProperties.setProperty("send.kitchen", oldProperties.getProperty("send.kitchen"));
			configProperties.setProperty("hide.stock", oldProperties.getProperty("hide.stock"));
			configProperties.setProperty("loyalty.card", oldProperties.getProperty("loyalty.card"));
			configProperties.setProperty("module.platform", oldProperties.getProperty("module.platform"));
			configProperties.setProperty("id.database.download", oldProperties.getProperty("id.database.download"));
			configProperties.setProperty("hide.name.categories.web",
					oldProperties.getProperty("hide.name.categories.web"));
			configProperties.setProperty("hide.name.sub.categories.web",
					oldProperties.getProperty("hide.name.sub.categories.web"));
			configProperties.setProperty("hide.name.products.web", oldProperties.getProperty("hide.name.products.web"));
			configProperties.setProperty("hide.name.options.web", oldProperties.getProperty("hide.name.options.web"));
			configProperties.setProperty("online.order.host.name",
					oldProperties.getProperty("online.order.host.name"));
			configProperties.setProperty("payment.cb.tpe", oldProperties.getProperty("payment.cb.tpe"));
            String tpe_protocol= oldProperties.getProperty("payment.cb.tpe.protocol");
			configProperties.setProperty("payment.cb.tpe.protocol", tpe_protocol != null && !tpe_protocol.isEmpty() ? tpe_protocol : "");
			configProperties.setProperty("payment.cb.tpe.port", oldProperties.getProperty("payment.cb.tpe.port"));
            String id_marchant= oldProperties.getProperty("payment.cb.tpe.idMerchant");
			configProperties.setProperty("payment.cb.tpe.idMerchant", id_marchant != null && !id_marchant.isEmpty() ? id_marchant : "");
            
			// id.site.orders is kept as well; when it is empty, initAppLocal falls back to
			// id.database.download for it.
			configProperties.setProperty("id.site.orders", oldProperties.getProperty("id.site.orders"));
			// Closes the caller's stream on success, so the caller must not reuse it.
			file.close();
		} catch (IOException ex) {
			logger.error(ex.getMessage(), ex);
		}
		
	}

	/**
	 * Starts from the defaults and then lays the file over them, so file values win and defaults
	 * fill any key the file omits. When the file is missing, only the defaults remain and nothing
	 * is written or generated.
	 */
	private void load() {

		loadDefaultPropertyValues();

		try {
			// Records whether any key was added, so the file is rewritten at most once per load.
			boolean isModifed = false;
			if (configfile.exists()) {
				InputStream in = new FileInputStream(configfile);
				configProperties.load(in);
				in.close();

				// A missing token is taken from AppLocal.token when that is non-empty and
				// generated by StringUtils.getToken otherwise. It is then saved, so the same token
				// survives restarts.
				if (!configProperties.containsKey("machine.token")) {
					if (AppLocal.token != null && !AppLocal.token.isEmpty()) {
						configProperties.setProperty("machine.token", AppLocal.token);
					} else {
						configProperties.setProperty("machine.token", StringUtils.getToken());
					}
					isModifed = true;
				}

				// Like the token, licence.type and message.welcome are filled only when the key is
				// absent. A key present with an empty value counts as present and stays empty.
				if (!configProperties.containsKey("licence.type")) {
					configProperties.setProperty("licence.type", "restauration");
					isModifed = true;
				}

				if (!configProperties.containsKey("message.welcome")) {
					configProperties.setProperty("message.welcome", "Bienvenue");
					isModifed = true;
				}

				// Saving only when something was added avoids rewriting a complete file, and
				// regenerating its encrypted copy, on every start.
				if (isModifed) {
					save();
				}

				// Logs db.URL as it stands after loading, whether or not a save happened.
				logger.info("URL Derby après sauvegarde: " + configProperties.getProperty("db.URL"));
			}
		} catch (IOException e) {
			// A read failure discards anything partly loaded and rebuilds from defaults with a
			// token. That state is saved over the file and the restoration is journaled. Any error
			// during this recovery is only logged.
			loadDefaultPropertyValues();
			try {
				if (AppLocal.token != null && !AppLocal.token.isEmpty()) {
					configProperties.setProperty("machine.token", AppLocal.token);
				} else {
					configProperties.setProperty("machine.token", StringUtils.getToken());
				}
				save();
				Journal.writeToJET(new Event(999, Journal.JET_EDITOR_FUNCTION, "",
						Journal.JET_DESCRIPTION, new Date().getTime(), "Restauration des paramètres par défaut"));
			} catch (Exception ex) {
				logger.error(ex.getMessage(), ex);
			}
			
		}
	}

	/**
	 * Writes the full in-memory set to configfile, then encrypts that file into the path
	 * AppVarUtils.DORRERIA_PROPERTIES_ENCRYPTED. The plain write must come first because the
	 * encrypted copy is made from the file on disk. An IOException is logged and not rethrown, so
	 * callers get no signal that saving failed.
	 */
	public void save() {
		try (OutputStream out = new FileOutputStream(configfile);){
			configProperties.store(out, "Dorreria. Configuration file.");
            SignatureGenerator.getGenerator();
		    SignatureGenerator.encryptFileWithAES(configfile, new File(AppVarUtils.DORRERIA_PROPERTIES_ENCRYPTED));
		} catch (IOException ioe) {			
			 LogToFile.log("sever", "Unable to save property file of Dorreria named '<application Property file name>'. Raison : "+ioe.getMessage(), ioe);
			
		}
	}

	/**
	 * Replaces configProperties with a new object that holds only the mandatory defaults from
	 * AppConstants. All earlier values are dropped, including any set through setConfigProperties
	 * or setProperty.
	 */
	private void loadDefaultPropertyValues() {
		configProperties = new Properties();
		// retrieve values by default of properties of application
		Set<AppConstants.OrderProperty> defaultValueForMandatoryProps = AppConstants.getDefaultValueForMandatoryProps();

		for (AppConstants.OrderProperty orderProperty : defaultValueForMandatoryProps) {
			this.configProperties.put(orderProperty.getKey(), orderProperty.getValue());
		}
	}

	/**
	 * Copies the loaded configuration into AppLocal's static fields, which keep the values read at
	 * call time. Several assignments read fields set earlier in this method, so keep the order
	 * when moving lines: color_borne before the light shade and BG_COLOR_ITEMS; TEXT_COLOR_BORNE
	 * and TEXT_COLOR_ITEMS before the colours that default to them; the size labels and
	 * descriptions before their flags and maps; modeCaisse before PROMOTION_BY_LINE_ORDER.
	 */
	public void initAppLocal() {
		 String slang = getProperty("user.language");
	        String scountry = getProperty("user.country");
	        String svariant = getProperty("user.variant");
	        // getProperty never returns null, so only the language decides. With a language set,
	        // an empty country and variant still give a Locale: "fr", "", "" becomes plain French.
	        if (slang != null && !slang.equals("") && scountry != null && svariant != null) {
	            Locale.setDefault(new Locale(slang, scountry, svariant));
	        }
	        // The on-screen keyboard always uses the French locale and the numeric block layer,
	        // whatever default locale was set above.
	        AppLocal.window = KeyBoardWindowBuilder.create().initLocale(Locale.FRENCH).addIRobot(new AWTRobotHandler()).layer(DefaultLayer.NUMBLOCK).build();
	        AppLocal.DIMENSION_FIXED= getStringPropertyWithDefaultValue("dimension.fixed","largeur");
	        System.out.println("++++++++++++ AppLocal.token 2 ************** : "+AppLocal.token);
			AppLocal.lat= getStringProperty("address.lat");
		AppLocal.lon= getStringProperty("address.lon");
		
		
			AppLocal.radius= getStringProperty("address.radius");
		AppLocal.addressResto= getStringProperty("address.resto");
		AppLocal.bloc_bipper= getBooleanProperty("bloc.bip");
		AppLocal.is_call_center= getStringProperty("call.center");
		// color_borne is an "R, G, B" string that defaults to 255, 255, 255 when unset. The light
		// shade and BG_COLOR_ITEMS below are derived from it.
		AppLocal.color_borne= getStringPropertyWithDefaultValue("color.borne","255, 255, 255");
		AppLocal.bg_options= getStringPropertyWithDefaultValue("color.options", "black");
		// The database driver, URL and engine are read here; they are also among the keys
		// load(InputStream) keeps from this machine's file.
		AppLocal.db_engine= getStringProperty("db.engine");
		AppLocal.db_url= getStringProperty("db.URL");
		AppLocal.DB_CLASSNAME= getStringProperty("db.driver");
		AppLocal.modeOrder= getStringProperty("default.modeOrder");
		AppLocal.disting_option= getBooleanProperty("disting.option");
		AppLocal.footer= getStringProperty("footer.restaurant");
		AppLocal.currency= getStringProperty("format.currency");
		AppLocal.gestion_stock= getStringProperty("gestion.stock");
		AppLocal.header= getStringProperty("header.restaurant");
		// Opening and closing hours default to 0 when unset. A non-numeric value makes
		// Integer.parseInt throw NumberFormatException out of this method, and the fields after it
		// stay unassigned.
		AppLocal.dateStart= getIntegerPropertyWithDefaultValue("horaire.debut",0);
		AppLocal.dateEnd= getIntegerPropertyWithDefaultValue("horaire.fin", 0);
		AppLocal.ip_label= getStringProperty("ip.label");
		AppLocal.IP_MASTER= getStringProperty("ip.master");
		AppLocal.hostname_kitchen_db= getStringProperty("kitchendb.hostname");
		AppLocal.name_kitchen_db= getStringPropertyWithDefaultValue("kitchendb.name", "db_dorreria");
		AppLocal.password_kitchen_db= getStringPropertyWithDefaultValue("kitchendb.password", "CHANGE_ME");
		AppLocal.port_kitchen_db= getStringProperty("kitchendb.port");
		AppLocal.user_kitchen_db= getStringPropertyWithDefaultValue("kitchendb.user", "dorreria");
		AppLocal.LABEL_AUTOCUTTER= getBooleanProperty("label.autocutter");
		AppLocal.LABEL_PRINTINGREDIENT= getBooleanProperty("label.printIngredient");
		AppLocal.LABEL_PRINTINGREDIENTEXCLUS= getBooleanProperty("label.printIngredientExclus");
		AppLocal.LABEL_PRINTNOTE= getBooleanProperty("label.printnote");
		AppLocal.MACHINE_DISPLAY= getStringProperty("machine.display");
		AppLocal.source_order= getStringProperty("machine.hostname");
		AppLocal.MACHINE_PRINTER= getStringProperty("machine.printer");
		AppLocal.MACHINE_PRINTER_2= getStringProperty("machine.printer.2");
		AppLocal.MACHINE_PRINTER_3= getStringProperty("machine.printer.3");
		AppLocal.MACHINE_PRINTER_4= getStringProperty("machine.printer.4");
		AppLocal.MACHINE_PRINTER_5= getStringProperty("machine.printer.5");
		AppLocal.MACHINE_PRINTER_6= getStringProperty("machine.printer.6");
		AppLocal.MACHINE_PRINTERNAME= getStringProperty("machine.printername");
		AppLocal.MACHINE_SCALE= getStringProperty("machine.scale");
		AppLocal.MACHINE_SCANNER= getStringProperty("machine.scanner");
		AppLocal.MACHINE_SCREENMODE= getStringProperty("machine.screenmode");
		AppLocal.MACHINE_TICKETSBAG= getStringProperty("machine.ticketsbag");
		AppLocal.MACHINE_UNIQUEINSTANCE= getStringProperty("machine.uniqueinstance");
		AppLocal.MAIN_PATH= getStringProperty("main.path");
		AppLocal.messageWelcome= getStringProperty("message.welcome");
		AppLocal.MODE_DISPLAY= getStringProperty("mode.display");
		AppLocal.MODEL_CAISSE= getStringPropertyWithDefaultValue("model.caisse", "Standalone");
		AppLocal.model_label= getStringProperty("model.label");
		AppLocal.qoodos= getBooleanProperty("module.qoodos");
		AppLocal.name_borne= getStringProperty("name.borne");
		AppLocal.ORDER_TABLE= getBooleanProperty("order.table");
		AppLocal.PAPER_RECEIPT_HEIGHT= getStringProperty("paper.receipt.height");
		AppLocal.PAPER_RECEIPT_MEDIASIZENAME= getStringProperty("paper.receipt.mediasizename");
		AppLocal.PAPER_RECEIPT_WIDTH= getStringProperty("paper.receipt.width");
		AppLocal.PAPER_RECEIPT_X= getStringProperty("paper.receipt.x");
		AppLocal.PAPER_RECEIPT_Y= getStringProperty("paper.receipt.y");
		AppLocal.PAPER_STANDARD_HEIGHT= getStringProperty("paper.standard.height");
		AppLocal.PAPER_STANDARD_MEDIASIZENAME= getStringProperty("paper.standard.mediasizename");
		AppLocal.PAPER_STANDARD_WIDTH= getStringProperty("paper.standard.width");
		AppLocal.PAPER_STANDARD_X= getStringProperty("paper.standard.x");
		AppLocal.PAPER_STANDARD_Y= getStringProperty("paper.standard.y");
		AppLocal.PAYMENT_COMMERCEID= getStringProperty("payment.commerceid");
		AppLocal.PAYMENT_COMMERCE_PASSWORD= getStringProperty("payment.commercepassword");
		AppLocal.PAYMENT_GATEWAY= getStringProperty("payment.gateway");
		AppLocal.PAYMENT_MAGCARD_READER= getStringProperty("payment.magcardreader");
		AppLocal.PAYMENT_TEST_MODE= getStringProperty("payment.testmode");
		AppLocal.phoneRestaurant= getStringProperty("phone.restaurant");
		AppLocal.pic_ticket= getStringProperty("pic.ticket");
		// getBooleanAndDefaultProperty flags are on unless set to something other than yes, while
		// getBooleanProperty flags are off unless set to yes. An unset print.avoir therefore
		// enables printing.
		AppLocal.print_avoir= getBooleanAndDefaultProperty("print.avoir");
		AppLocal.printFreeOption= getBooleanProperty("print.freeOption");
		AppLocal.REMOTE_SYNC= getStringProperty("remote.sync");
		AppLocal.SCREEN_RECEIPT_COLUMNS= getStringProperty("screen.receipt.columns");
		AppLocal.shift_option= getBooleanProperty("shift.option");
		// Product and supplement sizes default to 1 when unset; as with the hours, a non-numeric
		// value throws.
		AppLocal.size_product= getIntegerPropertyWithDefaultValue("size.product", 1);
		AppLocal.size_supplement= getIntegerPropertyWithDefaultValue("size.supplement", 1);
		AppLocal.SWING_DEFAULTLAF= getStringProperty("swing.defaultlaf");
		AppLocal.text_later= getStringPropertyWithDefaultValue("text.later", "PLUS TARD");
		// time.slide reads as 0 when unset because this overload has no caller-supplied fallback.
		AppLocal.timeSlide= getIntegerProperty("time.slide");
		AppLocal.type_borne= getStringProperty("type.borne");
		AppLocal.call_center_type_caisse= getStringProperty("type.caisse");
		AppLocal.USER_COUNTRY= getStringProperty("user.country");
		AppLocal.USER_LANGUAGE= getStringProperty("user.language");
		AppLocal.USER_VARIANT= getStringProperty("user.variant");
		AppLocal.IS_STATS_ONLINE_ENABLED = getBooleanProperty("stats.online");
		
		// These direct "yes" comparisons are case-sensitive, unlike getBooleanProperty: "YES"
		// turns LABEL_AUTOCUTTER on but leaves autoCutter off, although both come from the same
		// key.
		AppLocal.autoCutter = (getProperty("label.autocutter") != null
				&& "yes".equals(getProperty("label.autocutter")));
		AppLocal.displayTable = getProperty("order.table");
		AppLocal.logo_main = getProperty("main.path");
		AppLocal.master_address = getProperty("ip.master");
		AppLocal.modeCaisse = getProperty("mode.display");
		AppLocal.modelCaisse = getProperty("model.caisse");
		AppLocal.printIngredientAtLabel = (getProperty("label.printIngredient") != null
				&& "yes".equals(getProperty("label.printIngredient")));
		AppLocal.printIngredientExclus = (getProperty("label.printIngredientExclus") != null
				&& "yes".equals(getProperty("label.printIngredientExclus")));

		AppLocal.printNote = (getProperty("label.printnote") != null && "yes".equals(getProperty("label.printnote")));
		// color_borne always has a value here because of its default, so "0,0,255" is only a
		// fallback for an empty string. The derived shade is used only when color_light.borne is
		// unset.
		Color lightColor = ColorUtils.ColorLuminance(ColorUtils.getColorByString(
				StringUtils.isEmpty(AppLocal.color_borne) ? "0,0,255" : AppLocal.color_borne));

		AppLocal.color_light_borne = getStringPropertyWithDefaultValue("color_light.borne",ColorUtils.getColorText(lightColor));
		
		AppLocal.ADD_ID_CAISSE = getBooleanProperty("identifiant.caisse");
		AppLocal.host_name = getStringProperty("machine.hostname");
		AppLocal.MANDATORY_COUVERT = getBooleanProperty("mandatory.couvert");
		AppLocal.PRINT_RECAP = getBooleanProperty("print.ticketCuisine");
		AppLocal.INVENTORY_MANAGEMENT = getBooleanProperty("gestion.stock");
		AppLocal.HIDE_STOCK = getBooleanAndDefaultProperty("hide.stock");

		AppLocal.DALLAS_INTEGRATED = (getProperty("dallas.integrated") != null
				&& getProperty("dallas.integrated").equals("yes"));
		AppLocal.PREPARE_ORDER= getBooleanProperty("master.payment");
		AppLocal.PRODUCT_SIZE1= getProperty("product.size1");
		AppLocal.PRODUCT_SIZE2= getProperty("product.size2");
		AppLocal.PRODUCT_SIZE3= getProperty("product.size3");
		AppLocal.SCAN_QR= getBooleanProperty("scan.qr");
		AppLocal.ORDER_ONLINE_ENABLED= getBooleanProperty("online.enabled");
		AppLocal.ID_ONLINE_SERVER= getProperty("online.id");
		
		AppLocal.DEACTIVE_PLAN= getBooleanAndDefaultProperty("deactive.plan");
		AppLocal.SHOW_IMAGE_CATEGORY= getBooleanProperty("image.category");
		AppLocal.SOURCE_ORDER_TAKE_AWAY= getBooleanProperty("source.order");
		AppLocal.PAYMENT_SEPARE= getBooleanProperty("payment.separe");
		AppLocal.DISPLAY_NUM_ORDER= getBooleanAndDefaultProperty("display.numberOrder");
		AppLocal.DISPLAY_NAME_SERVER= getBooleanProperty("display.nameServeur");
		AppLocal.HIDE_TYPE_ORDER= getBooleanAndDefaultProperty("cache.typeOrder");
		AppLocal.MODULE_COURSE= getProperty("module.course")!= null && "yes".equals(getProperty("module.course"));
		AppLocal.FOND_CAISSE= getBooleanAndDefaultProperty("show.fondCaisse");
		AppLocal.SHOW_PLAN_TABLE= getBooleanAndDefaultProperty("plan.table");
		AppLocal.SHOW_SELECT_CUSTOMER= getBooleanAndDefaultProperty("select.customer");
		AppLocal.SHOW_FACTURE= getBooleanAndDefaultProperty("button.facture");
		AppLocal.DISPLAY_TIME_ENABLED = getBooleanProperty("display.time");
		AppLocal.GLORY_ENABLED = getProperty("module.glory")!= null && "yes".equals(getProperty("module.glory"));
		AppLocal.CB_DRAWER = getBooleanProperty("cb.drawer");
		AppLocal.PRINT_FOND= getBooleanAndDefaultProperty("print.fondNoir");
		AppLocal.SEPARATE_OPTION= getBooleanAndDefaultProperty("separate.option");
		AppLocal.DEACTIVE_QUANTITY = getBooleanProperty("deactive.quantity");
		// The scale, bipper, kitchen composite and payment terminal switches below use
		// case-sensitive "yes" checks, while their port values are copied as raw strings.
		AppLocal.BALANCE_CONNECTED = getProperty("units.balance")!= null && "yes".equals(getProperty("units.balance"));
		AppLocal.UNIT_BALANCE_PORT = getProperty("units.balance.port");
		AppLocal.BIPPER_CONNECTED = getProperty("bipper.auto")!= null && "yes".equals(getProperty("bipper.auto"));
		AppLocal.BIPPER_AUTO_PORT = getProperty("bipper.auto.port");
		AppLocal.KITCHEN_COMPOSITE = getProperty("kitchen.composite")!=null && getProperty("kitchen.composite").equals("yes");
		AppLocal.HOSTNAME_DB = getProperty("kitchendb.hostname");
		AppLocal.TYPE_DISPLAY = getProperty("machine.display");
		AppLocal.ISRENDMONNAIE = getBooleanAndDefaultProperty("ticket.rendMonnaie");
		AppLocal.OPEN_DRAWER = getBooleanProperty("open.drawer");
		AppLocal.MODE_CASH = getBooleanAndDefaultProperty("payment.cash");
		AppLocal.MODE_CB = getBooleanAndDefaultProperty("payment.cb");
		AppLocal.TPE_CONNECTED = getProperty("payment.cb.tpe")!=null && "yes".equals(getProperty("payment.cb.tpe"));
		AppLocal.PORT_TPE = getProperty("payment.cb.tpe.port");
		AppLocal.MODE_TR = getBooleanAndDefaultProperty("payment.ticketResto");
		AppLocal.MODE_CHEQUE = getBooleanProperty("payment.cheque");
		AppLocal.MODE_FREE = getBooleanAndDefaultProperty("payment.free");
		AppLocal.MANDATORY_TABLE = getBooleanProperty("mandatory.table");
		AppLocal.BIPPER_AUTO_PREFIX = getProperty("bipper.auto.prefix");
		AppLocal.MANDATORY_BIP = getBooleanProperty("mandatory.bip");
		AppLocal.DISCOUNT_SUR_PLACE = getProperty("discount.sp");
		AppLocal.DISCOUNT_TAKE_AWAY = getProperty("discount.emp");
		AppLocal.DISCOUNT_LIVRAISON = getProperty("discount.lv");
		AppLocal.DISCOUNT_BAR = getProperty("discount.bar");
		AppLocal.DISCOUNT_TERRASE = getProperty("discount.terasse");
		AppLocal.DISCOUNT_HAPPY_HOUR = getProperty("discount.happyHour");
		AppLocal.ORDER_BAR = getBooleanProperty("order.bar");
		AppLocal.ORDER_TERASSE = getBooleanProperty("order.terasse");
		AppLocal.ORDER_HAPPYHOUR = getBooleanProperty("order.happyHour");
		AppLocal.GROUPE_OPTION = getBooleanAndDefaultProperty("option.groupe");
		AppLocal.MODE_DEBIT = getBooleanProperty("payment.debit");
		AppLocal.FILTER_NUMBER = getProperty("filter.number");
		AppLocal.CLE_DALLAS = getBooleanProperty("finger.print");
		AppLocal.MODE_CASHDRO = getBooleanProperty("payment.cashDro");
		AppLocal.TICKET_CALLBACK_LIMITED = getBooleanProperty("rappelTicket.limited");
		// The callback count stays a raw string; nothing here checks that it is numeric.
		AppLocal.TICKET_CALLBACK_COUNT = getProperty("rappelTicket.limited.count");
		AppLocal.POSITION_PRICE = getProperty("position.price");
		AppLocal.LATERAL_BAR = getBooleanProperty("lateral.bar");
		AppLocal.HIDE_BACKGROUND_PRICE = getBooleanProperty("hide.bg.price");
		AppLocal.FIRST_INGREDIENTS = getBooleanProperty("first.ingredient");
		AppLocal.HIDE_NAME_PRODUCTS = getBooleanProperty("hide.name.products");
		AppLocal.HIDE_NAME_CATEGORIES = getBooleanProperty("hide.name.categories");
		AppLocal.HIDE_FOOTER_BORNE = getBooleanProperty("hide.footer.home");
		AppLocal.VIDEO_BORNE = getProperty("video.borne");
		AppLocal.TYPE_MEDIA_HOME = getProperty("type.media.home");
		System.out.println("+++++++++ AppLocal.TYPE_MEDIA_HOME **********************: "+AppLocal.TYPE_MEDIA_HOME);
		AppLocal.LOGO_BORNE = getProperty("logo.borne");
		AppLocal.PAYMENT_BORNE = getBooleanAndDefaultProperty("payment.borne");
		// Unset or empty means on, and so does "yes". Any other value, including "YES" because
		// equals is case-sensitive, turns the mode off. ORDER_TAKE_AWAY on the next line follows
		// the same rule.
		AppLocal.ORDER_SP = getProperty("order.sp") == null ||getProperty("order.sp").isEmpty() || "yes".equals(getProperty("order.sp"));
		AppLocal.ORDER_TAKE_AWAY = getProperty("order.emp") ==null ||getProperty("order.emp").isEmpty() ||"yes".equals(getProperty("order.emp"));
		AppLocal.AUTO_CLOSE = getBooleanAndDefaultProperty("auto.close");
		// The inactivity timeout stays a text value such as "20 min" and is not parsed here.
		AppLocal.TIMEOUT_INACTIVITY = getStringPropertyWithDefaultValue("timeout.inactivity","20 min");
		AppLocal.EMAIL_SYNTHESE = getBooleanProperty("email.synthese");
		AppLocal.PRINT_AVOIR_UNIT = getStringPropertyWithDefaultValue("print.avoir.unit","Mois");
		// The credit-note delay defaults to 1 and pairs with the unit read just above, whose
		// default is "Mois".
		AppLocal.PRINT_AVOIR_DELAY = getIntegerPropertyWithDefaultValue("print.avoir.delai",1);
		AppLocal.TOTAL_RECAP = getBooleanProperty("total.recap");
		AppLocal.ADD_CUSTOMER_NAME = getBooleanProperty("add.customer.name");
		AppLocal.WRITE_FOND_CAISSE = getBooleanAndDefaultProperty("write.fondCaisse");
		AppLocal.CALCUL_FOND_CAISSE = getBooleanProperty("cacul.fondCaisse");
		AppLocal.CREDIT_EMPLOYEE = getBooleanProperty("credit.employee");
		// Defaults to 1 when unset; this uses the overload with a fallback, which behaves exactly
		// like getIntegerPropertyWithDefaultValue.
		AppLocal.DAY_RECHARGE = getIntegerProperty("day.recharge", 1);
		AppLocal.AUTO_CLOSE_BORNE= getBooleanAndDefaultProperty("auto.close.borne");
		AppLocal.SEND_KITCHEN = getBooleanProperty("send.kitchen");
		AppLocal.SAVE_ORDER_SLAVE = getBooleanProperty("save.order.slave");
		AppLocal.SCAN_BARCODE_ORDER = getBooleanProperty("scan.barcode.order");
		AppLocal.PRINTED_CODE = getStringPropertyWithDefaultValue("printed.code","QRCode");
		AppLocal.LOYALTY_CARD = getBooleanProperty("loyalty.card");
		// Double.parseDouble needs a dot decimal, so "5.5" parses while "5,5" throws
		// NumberFormatException.
		AppLocal.MIN_SOLDE_LOYALTY_CARD = getDoubleProperty("min.solde.loyalty.card", 0.0);
		AppLocal.NUMBER_USER_LOYALTY_CARD = getIntegerProperty("number.use.loyalty.card", 1);
		AppLocal.CHECK_NUMBER_USER_LOYALTY_CARD = getBooleanProperty("check.number.use.loyalty.card");
		AppLocal.MODULE_TABLETTO = getBooleanProperty("module.tabletto");
		AppLocal.PRINT_INGREDIENT_KITCHEN = getBooleanProperty("print.ingredient.kitchen");
		AppLocal.TEXT_COLOR_BORNE = getStringPropertyWithDefaultValue("fond.color.borne","0, 0, 0");

		AppLocal.PRINT_NUM_ORDER = getBooleanProperty("print.num.order");
		AppLocal.MODULE_UBER_EATS = getBooleanProperty("module.uber.eats");
		AppLocal.MODULE_DELIVERO = getBooleanProperty("module.delivero");
		AppLocal.PRINT_LABEL_TAKE_AWAY = getBooleanProperty("print.label.take.away");
		AppLocal.TEXT_COLOR_ITEMS = getStringPropertyWithDefaultValue("text.color.items","0, 0, 0");
		// Item backgrounds fall back to color_borne, read earlier, so the two match unless
		// bg.color.items is set.
		AppLocal.BG_COLOR_ITEMS = getStringPropertyWithDefaultValue("bg.color.items",AppLocal.color_borne);
		AppLocal.HIDE_NAME_SUB_CATEGORIES = getBooleanProperty("hide.name.sub.categories");
		AppLocal.SUIVI_ONLINE_ORDER = getBooleanProperty("suivi.online.order");
		AppLocal.BACKGROUND_TYPE_ORDER_BORNE = getProperty("background.type.order.borne");
		AppLocal.BACKGROUND_AT_SPOT_ORDER_BORNE = getProperty("background.atspot.order.borne");
		AppLocal.BACKGROUND_TAKE_AWAY_ORDER_BORNE = getProperty("background.takeaway.order.borne");
		AppLocal.HIDE_SUB_CATEGORIES = getBooleanProperty("hide.sub.categories");
		// The basket text colour, order-type colour and category name colour all fall back to
		// TEXT_COLOR_BORNE, which must already be assigned above.
		AppLocal.TEXT_COLOR_BASKET = getStringPropertyWithDefaultValue("text.color.basket",AppLocal.TEXT_COLOR_BORNE);
		AppLocal.COLOR_TYPE_ORDER = getStringPropertyWithDefaultValue("color.type.order",AppLocal.TEXT_COLOR_BORNE);
		AppLocal.HIDE_MESSAGE_TYPE_ORDER = getBooleanProperty("hide.message.type.order");
		AppLocal.IMAGE_HEADER_BORNE = getProperty("image.header.borne");
		AppLocal.ONLINE_ORDER_HOST_NAME = getProperty("online.order.host.name");
		AppLocal.NUMBER_PRINT_Z = getIntegerProperty("number.print.z", 1);
		AppLocal.TEXT_COLOR_NAME_CATEGORY = getStringPropertyWithDefaultValue("text.color.name.category",AppLocal.TEXT_COLOR_BORNE);
		AppLocal.ID_DATABASE_DOWNLOAD = getProperty("id.database.download");
		// An empty licence.id clears the licence id to null. Any other value must parse as a long,
		// or Long.valueOf throws NumberFormatException.
		AppLocal.setLicenceId(getProperty("licence.id").isEmpty() ? null : Long.valueOf(getProperty("licence.id")));
		AppLocal.IMAGES_TYPE_ORDER_TRANSPARENT = getBooleanProperty("images.type.order.transparent");
		
		AppLocal.MODULE_PLATFORM = getBooleanProperty("module.platform");
		AppLocal.SHOW_INFO_PLATFORM = getBooleanAndDefaultProperty("show.info.platform");
		AppLocal.PRODUCT_SIZE_JUNIOR= getStringPropertyWithDefaultValue("product.size.junior", "junior");
		AppLocal.PRODUCT_SIZE_SENIOR= getStringPropertyWithDefaultValue("product.size.senior", "senior");
		AppLocal.PRODUCT_SIZE_MEGA= getStringPropertyWithDefaultValue("product.size.mega", "mega");
		AppLocal.PRODUCT_SIZE_JUNIOR_ENABLED= getBooleanAndDefaultProperty("product.junior.enabled");
		AppLocal.PRODUCT_SIZE_SENIOR_ENABLED= getBooleanAndDefaultProperty("product.senior.enabled");
		AppLocal.PRODUCT_SIZE_MEGA_ENABLED= getBooleanAndDefaultProperty("product.mega.enabled");
        // Each size's enabled flag defaults to whether its label is set, and an explicit value
        // overrides that. A label "XL" with no flag gives true, while the flag "no" gives false
        // whatever the label.
        AppLocal.PRODUCT_SIZE1_ENABLED = getBooleanProperty("product.size1.enabled",  AppLocal.PRODUCT_SIZE1 != null && !AppLocal.PRODUCT_SIZE1.isEmpty());
        AppLocal.PRODUCT_SIZE2_ENABLED = getBooleanProperty("product.size2.enabled", AppLocal.PRODUCT_SIZE2 != null && !AppLocal.PRODUCT_SIZE2.isEmpty());
        AppLocal.PRODUCT_SIZE3_ENABLED = getBooleanProperty("product.size3.enabled", AppLocal.PRODUCT_SIZE3 != null && !AppLocal.PRODUCT_SIZE3.isEmpty());
        AppLocal.HIDE_NAME_CATEGORIES_WEB= getBooleanProperty("hide.name.categories.web");
        AppLocal.HIDE_NAME_SUB_CATEGORIES_WEB= getBooleanProperty("hide.name.sub.categories.web");
        AppLocal.HIDE_NAME_PRODUCTS_WEB= getBooleanProperty("hide.name.products.web");
        AppLocal.HIDE_NAME_OPTIONS_WEB= getBooleanProperty("hide.name.options.web");
        AppLocal.SEND_NOPAID_ORDER_TOKITCHEN = getBooleanProperty("send.nopaid.order");
        AppLocal.HIDE_BUTTON_UPDATED_TICKET = getBooleanProperty("hide.button.updated.tickets");
        AppLocal.SAVE_SHARED_ORDERS = getBooleanProperty("shared.orders");
        
        // set format of double in properties
        String formatDoble= getStringPropertyWithDefaultValue("format.double", "#0.00").replace(".", ",");
        String [] patterns= formatDoble.split(",");
        
        // The count is the length of the part after the first separator, so "#0.000" gives 3. A
        // pattern with no separator, such as "#0", falls back to 2 places.
        AppLocal.FORMAT_DOUBLE_PLACES = patterns.length > 1 ? patterns[1].length() : 2;
        
        AppLocal.FONT_FAMILY_CATEGORIES = getStringPropertyWithDefaultValue("font.family.categories", "Segoe UI Semibold");
        AppLocal.FONT_FAMILY_PRODUCTS= getStringPropertyWithDefaultValue("font.family.products", "Lucida Sans");
        AppLocal.FONT_FAMILY_OPTIONS= getStringPropertyWithDefaultValue("font.family.options", "Lucida Sans");
        AppLocal.CATALOG_BACKGROUND = getProperty("catalog.background");
		AppLocal.PRODUCT_SIZE1_DESCRIPTION= getProperty("product.size1.description");
		AppLocal.PRODUCT_SIZE2_DESCRIPTION= getProperty("product.size2.description");
		AppLocal.PRODUCT_SIZE3_DESCRIPTION= getProperty("product.size3.description");
		AppLocal.PRODUCT_SIZE4_DESCRIPTION= getProperty("product.size4.description");
		AppLocal.PRODUCT_SIZE5_DESCRIPTION= getProperty("product.size5.description");
		AppLocal.PRODUCT_SIZE6_DESCRIPTION= getProperty("product.size6.description");
		AppLocal.BACKGROUND_SUMMARY_ORDER = getProperty("background.summary.order.borne");
		
		 AppLocal.PROMO_BASKET =  getBooleanProperty("promo.basket");;
		 // Promotion defaults are a 20.0 minimum order and a 1.0 price, the same values
		 // initInfoPromoBasket uses when it refreshes them.
		 AppLocal.MIN_PRICE_ORDER_PROMO_BASKET =  getDoublePropertyWithDefaultValue("min.price.order.promo.basket", 20.0);
		 AppLocal.PRICE_PROMO_BASKET =  getDoublePropertyWithDefaultValue("price.promo.basket", 1.0);
		AppLocal.BACKGROUND_SUMMARY_ORDER_PROMO = getProperty("background.summary.order.borne.promo");
		// Keeps the raw text of the minimum price beside the parsed number: it is "" when unset,
		// while the number takes its 20.0 default.
		AppLocal.MIN_PRICE_ORDER_PROMO_BASKET_TEXT = getProperty("min.price.order.promo.basket");
		AppLocal.HIDE_BACKGROUND_PRODUCTS = getBooleanProperty("hide.background.products");
		AppLocal.SHOW_DESCRIPTION = getBooleanProperty("show.description");
		AppLocal.PRINT_DESCRIPTION = getBooleanProperty("print.description");
		AppLocal.SHOW_IMAGE_OPTIONS = getBooleanProperty("show.image.option");
		AppLocal.PRINT_TICKET_Z_GLOBAL = getBooleanProperty("print.ticket.z.gloabl");
		AppLocal.SHOW_IMAGE_PRODUCTS = getBooleanProperty("show.image.product");
		// Defaults to 5 digits for product prices when unset.
		AppLocal.NUMBER_DIGIT_OF_PRODUCT_PRICE = getIntegerPropertyWithDefaultValue("number.digit.product.price",5);
		AppLocal.ADD_HOUR_TO_NUMBER_ORDER = getBooleanProperty("add.hour.to.number.order");
		AppLocal.TEXT_COLOR_PRICE = getStringPropertyWithDefaultValue("text.color.price", AppLocal.TEXT_COLOR_BORNE);
		AppLocal.HIDE_NAME_APP = getBooleanProperty("hide.name.app");
		AppLocal.ONLY_TAKE_AWAY_BORNE = getBooleanProperty("only.take.away.borne");
		// Falls back to ID_DATABASE_DOWNLOAD, read earlier, when id.site.orders is empty.
		AppLocal.ID_SITE_ORDERS =getStringPropertyWithDefaultValue("id.site.orders", AppLocal.ID_DATABASE_DOWNLOAD);
		AppLocal.PAYMENT_ONLY_BY_CB = getBooleanProperty("payment.only.by.cb");
		AppLocal.SOUND_NOTIFICATION = getBooleanProperty("sound.notification");
		AppLocal.HIDE_INGREDIENTS_BORNE = getBooleanProperty("hide.ingredients.borne");
		AppLocal.HIDE_SUB_PRODUCT_INGREDIENT_BORNE = getBooleanProperty("hide.sub.product.ingredients.borne");
		AppLocal.VALID_WITHOUT_PRINT = getBooleanProperty("valid.without.print");
		
		AppLocal.PENDING_DELIVERY_ORDERS =getBooleanProperty("pending.delivery.ordersS");
		// The delivery rate defaults to 30.0 when unset; the print count on the next line defaults
		// to 1.
		AppLocal.RATE_UBEREAT = getDoublePropertyWithDefaultValue("rate.ubereat", 30.0);
		AppLocal.NUMBER_PRINT_DELIVERY = getIntegerPropertyWithDefaultValue("number.print.delivery",1);
		AppLocal.SOUND_NOTIFICATION_ONLINE_ORDER = getBooleanProperty("sound.notification.online.order");
		AppLocal.PRINT_RECAP_DELIVERY = getBooleanProperty("print.recapitulatif.delivery");
		AppLocal.PRODUCT_SIZE4 = getProperty("product.size4");
		AppLocal.PRODUCT_SIZE5 = getProperty("product.size5");
		AppLocal.PRODUCT_SIZE6 = getProperty("product.size6");
		AppLocal.PRODUCT_SIZE7 = getProperty("product.size7");
		AppLocal.PRODUCT_SIZE4_ENABLED= getBooleanProperty("product.size4.enabled",AppLocal.PRODUCT_SIZE4 != null && !AppLocal.PRODUCT_SIZE4.isEmpty());
		AppLocal.PRODUCT_SIZE5_ENABLED= getBooleanProperty("product.size5.enabled",AppLocal.PRODUCT_SIZE5 != null && !AppLocal.PRODUCT_SIZE5.isEmpty());
		AppLocal.PRODUCT_SIZE6_ENABLED= getBooleanProperty("product.size6.enabled",AppLocal.PRODUCT_SIZE6 != null && !AppLocal.PRODUCT_SIZE6.isEmpty());
		AppLocal.PRODUCT_SIZE7_ENABLED= getBooleanProperty("product.size7.enabled",AppLocal.PRODUCT_SIZE7 != null && !AppLocal.PRODUCT_SIZE7.isEmpty());

		AppLocal.PRODUCT_SIZE7_DESCRIPTION= getProperty("product.size7.description");
		AppLocal.PRODUCT_SIZE8_DESCRIPTION= getProperty("product.size8.description");
		AppLocal.PRODUCT_SIZE9_DESCRIPTION= getProperty("product.size9.description");
		AppLocal.PRODUCT_SIZE10_DESCRIPTION= getProperty("product.size10.description");
		AppLocal.TICKET_SITE1= getStringProperty("ticket.site1");
		AppLocal.TICKET_SITE2= getStringProperty("ticket.site2");
		AppLocal.TICKET_SITE3= getStringProperty("ticket.site3");
		AppLocal.DESCRIPTION_TICKET_SITE1= getStringProperty("description.ticket.site1");
		AppLocal.DESCRIPTION_TICKET_SITE2= getStringProperty("description.ticket.site2");
		AppLocal.DESCRIPTION_TICKET_SITE3= getStringProperty("description.ticket.site3");
		AppLocal.SEND_SMS= getBooleanProperty("send.sms");
		AppLocal.SMS_API_KEY= getStringProperty("sms.api.key");
		AppLocal.SMS_API_SECRET= getStringProperty("sms.api.secret");
		AppLocal.RESTAURANT_NAME= getStringProperty("restaurant.name");
		AppLocal.TRACKING_DELETED_LINES_ORDER= getBooleanProperty("tracking.deleted.lines.order");
		AppLocal.ADD_DELIVERY_DATE= getBooleanProperty("add.delivery.date");
		AppLocal.TABLETTO_ORDERS_ENABLED= getBooleanAndDefaultProperty("tabletto.orders.enabled");
		AppLocal.BORNE_ORDERS_ENABLED= getBooleanAndDefaultProperty("borne.orders.enabled");
		AppLocal.AT_SPOT_ORDERS_ENABLED= getBooleanAndDefaultProperty("at.spot.orders.enabled");
		AppLocal.TAKE_AWAY_ORDERS_ENABLED= getBooleanAndDefaultProperty("take.away.orders.enabled");
		AppLocal.DELIVERY_ORDERS_ENABLED= getBooleanAndDefaultProperty("delivery.orders.enabled");
		AppLocal.CHECK_INTERNET= getBooleanProperty("check.internet");
		AppLocal.BACKGROUND_VALID_BORNE_ORDER = getProperty("background.valid.borne.order");
		AppLocal.COLOR_FLESHE_PRODUCTS = getStringPropertyWithDefaultValue("color.fleche.products","Noir");
		AppLocal.DRIVE_ORDERS_ENABLED= getBooleanAndDefaultProperty("drive.orders.enabled");
		AppLocal.MODULE_DRIVE= getBooleanProperty("module.drive");
		AppLocal.MODE_TWINT= getBooleanAndDefaultProperty("payment.twint");
		// The phone prefix is a string with default "33"; api.sms.prefix further down has its own
		// key with the same default.
		AppLocal.PREFIX_PHONE = getStringPropertyWithDefaultValue("prefix.phone", "33");
		AppLocal.APPLY_UBER_RATE = getBooleanAndDefaultProperty("apply.uber.rate");
		AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET = getBooleanProperty("show.gOption.ticket.kitchen");
		AppLocal.FRANCHISE_ID = getProperty("franchise.id");
		AppLocal.MODE_FRANCHISE = getBooleanProperty("mode.franchise");
		AppLocal.CUSTOMER_LOYALTY = getBooleanProperty("customer.loyalty");
		AppLocal.IMAGE_LOYALTY = getProperty("image.loyalty");
		AppLocal.AUTO_ACCEPT_ONLINE_ORDER = getBooleanProperty("auto.accept.online.order");
		AppLocal.OPENING_MODE = getBooleanProperty("opening.mode");
		AppLocal.KITCHEN_TICKET_BY_PRODUCT =getBooleanProperty("kitchen.ticket.by.product");
		AppLocal.BLACK_BACKGROUND_NUM_ORDER =getBooleanProperty("black.background.num.order");
		AppLocal.UBER_DEV_MODE = getBooleanProperty("uber.dev.mode");
		AppLocal.MODE_CHEQUE_VACANCES = getBooleanAndDefaultProperty("payment.cheque.vacances");
		// In portable mode the archive folder sits under the normalised working directory;
		// otherwise it sits under SystemUtils.SYS_USER_HOME. In both cases the name
		// dorreria-properties is appended after the platform separator. A configured
		// emplacement.archive replaces the whole path.
		String archivDirectoryString = AppLocal.IS_APP_PORTABLE ? Paths.get(".").toAbsolutePath().normalize().toString() : SystemUtils.SYS_USER_HOME;
		archivDirectoryString += File.separator + "dorreria-properties";
		AppLocal.EMPLACEMENT_ARCHIVE = getStringPropertyWithDefaultValue("emplacement.archive", archivDirectoryString);	
		// Falls back to FRANCHISE_ID, read a few lines above, when customer.loyalty.id is empty.
		AppLocal.CUSTOMER_LOYALTY_ID = getStringPropertyWithDefaultValue("customer.loyalty.id", AppLocal.FRANCHISE_ID);
		AppLocal.PRODUCT_KITCHEN_BOLD  =getBooleanProperty("product.kitchen.bold");
		AppLocal.PROMO_CODE_BORNE =  getBooleanAndDefaultProperty("promo.code.borne");

		AppLocal.PRINT_LABEL_PRODUCT_WITH_EXCLUDED_INFREDIENT = getBooleanProperty("print.product.with.excluded.ingredients");
		 
		AppLocal.ADD_TARIFF = getBooleanProperty("add.tarif");
		// Only the exact labels map to 1 through 3. "Tarif 2" gives 2, while "tarif 2", any other
		// text or an unset key gives 1.
		String name_tarif = getStringPropertyWithDefaultValue("tariff","Tarif 1");
        HashMap<String, Integer> mapTariff = new HashMap<String, Integer>();
        mapTariff.put("Tarif 1", 1);
        mapTariff.put("Tarif 2", 2);
        mapTariff.put("Tarif 3", 3);
		AppLocal.TARIFF = mapTariff.get(name_tarif) != null ? mapTariff.get(name_tarif) : 1;
		
		System.out.println("++++++++  AppLocal.TARIFF : "+AppLocal.TARIFF);
		AppLocal.CLICK_COLLECT_V3 = getBooleanProperty("click.collect.v3");

		AppLocal.HIDE_DESCRIPTION_PRODUCT_IN_TICKET = getBooleanProperty("hide.description.product.in.ticket");

		AppLocal.MODULE_DELIVERY = getBooleanProperty("module.delivery");

		AppLocal.HIDE_ORDERS = getBooleanAndDefaultProperty("hide.orders");

		AppLocal.HIDE_BACKGROUND_CAGNOTTE = getBooleanProperty("hide.background.cagnotte");
		// Category text falls back to TEXT_COLOR_ITEMS, which is assigned earlier in this method.
		AppLocal.TEXT_COLOR_CATEGORIES = getStringPropertyWithDefaultValue("text.color.categories", AppLocal.TEXT_COLOR_ITEMS);
		AppLocal.OTTER_DEV_MODE = getBooleanProperty("otter.dev.mode");
		
		AppLocal.MODULE_OTTER = getBooleanProperty("module.otter");
		AppLocal.TAG_1 = getBooleanProperty("tag.1");
		AppLocal.TAG_2 = getBooleanProperty("tag.2");
		// Rebuilt on every call so it lists exactly the enabled tags in order. Both flags on gives
		// [1, 2]; only tag.2 gives [2].
		AppLocal.TAGS = new ArrayList<Integer>();
		if(AppLocal.TAG_1) {
			AppLocal.TAGS.add(1);
		}
		if(AppLocal.TAG_2) {
			AppLocal.TAGS.add(2);
		}
		AppLocal.MODULE_RUSHOUR = getBooleanProperty("module.rushour");
		AppLocal.BACKGROUND_TAGS_BORNE = getProperty("background.tags.borne");
		AppLocal.SHOW_TAGS_IN_BORNE = getBooleanProperty("show.tags.in.borne");
		AppLocal.NEPTING_AUTOMATE = getBooleanProperty("nepting.automate");
		AppLocal.MODE_DEV_NEPTING = getBooleanProperty("mode.dev.nepting");
		// The terminal type defaults to "attended" when unset.
		AppLocal.TERMINAL_TYPE_NEPTING = getStringPropertyWithDefaultValue("terminal.type.nepting", "attended");
		AppLocal.USE_TPE_IN_UPDATE_PAYMENT = getBooleanAndDefaultProperty("use.tpe.in.update.payment");
		AppLocal.AUTO_ACCEPT_OTTER_ORDER = getBooleanProperty("auto.accept.otter.order");
		AppLocal.AUTO_ACCEPT_RUSHOUR_ORDER = getBooleanProperty("auto.accept.rushour.order");
		AppLocal.ADD_EASEL_NUMBER = getBooleanProperty("add.easel.number");
		AppLocal.RESEACH_UBER_PRODUCT_BY_NAME = getBooleanProperty("research.uber.product.by.name");
		AppLocal.DELIVEROO_DEV_MODE = getBooleanProperty("deliveroo.dev.mode");	
		AppLocal.CALL_CUSTOMER_BY_SMS = getBooleanProperty("call.customer.by.sms");
		AppLocal.SMS_PREFIX= getStringPropertyWithDefaultValue("api.sms.prefix", "33");
		AppLocal.MODULE_DISHOP = getBooleanProperty("module.dishop");
		AppLocal.AUTO_PRINT_DISHOP = getBooleanProperty("auto.print.dishop");
		// Defaults to printer 1 when dishop.printer is unset.
		AppLocal.DISHOP_PRINTER = getIntegerPropertyWithDefaultValue("dishop.printer", 1);
		AppLocal.DISABLE_PENDING_ORDERS =  getBooleanProperty("disable.pending.orders");
		AppLocal.LABEL_SIZE_FIRST = getBooleanProperty("label.size.first");
		AppLocal.SIEGE_SIRET= getStringPropertyWithDefaultValue("siret.siege", "");
		AppLocal.AUTO_ACCEPT_DELIVEROO_ORDERS = getBooleanProperty("auto.accept.deliveroo.order");
		AppLocal.HIDE_TAGS_IN_CATALOG = getBooleanProperty("hide.tags.in.catolog");

		AppLocal.HIDE_TOTAL_BORNE_CB = getBooleanProperty("hide.total.borne.cb");
		AppLocal.ORDER_TAKE_AWAY_PHONE = getBooleanProperty("order.take.away.phone");
		AppLocal.UPPERCASE_KITCHEN_TICKET = getBooleanAndDefaultProperty("upper.case.kitchen.ticket");
		// Maps internal size keys to descriptions with an offset. junior, senior and mega take the
		// size1 to size3 descriptions, and size1 to size7 take descriptions 4 to 10, so size1
		// reads product.size4.description.
		AppLocal.MAP_SIZE_DESCRIPTIONS = new HashMap<String,String>();
		AppLocal.MAP_SIZE_DESCRIPTIONS.put("junior", AppLocal.PRODUCT_SIZE1_DESCRIPTION);
		AppLocal.MAP_SIZE_DESCRIPTIONS.put("senior", AppLocal.PRODUCT_SIZE2_DESCRIPTION);
		AppLocal.MAP_SIZE_DESCRIPTIONS.put("mega", AppLocal.PRODUCT_SIZE3_DESCRIPTION);
		AppLocal.MAP_SIZE_DESCRIPTIONS.put("size1", AppLocal.PRODUCT_SIZE4_DESCRIPTION);
		AppLocal.MAP_SIZE_DESCRIPTIONS.put("size2", AppLocal.PRODUCT_SIZE5_DESCRIPTION);
		AppLocal.MAP_SIZE_DESCRIPTIONS.put("size3", AppLocal.PRODUCT_SIZE6_DESCRIPTION);
		AppLocal.MAP_SIZE_DESCRIPTIONS.put("size4", AppLocal.PRODUCT_SIZE7_DESCRIPTION);
		AppLocal.MAP_SIZE_DESCRIPTIONS.put("size5", AppLocal.PRODUCT_SIZE8_DESCRIPTION);
		AppLocal.MAP_SIZE_DESCRIPTIONS.put("size6", AppLocal.PRODUCT_SIZE9_DESCRIPTION);
		AppLocal.MAP_SIZE_DESCRIPTIONS.put("size7", AppLocal.PRODUCT_SIZE10_DESCRIPTION);
		// junior, senior and mega use their configurable labels with defaults, while size1 to
		// size7 take product.size1 to product.size7 as read, which may be empty strings.
		AppLocal.MAP_LABEL_SIZE = new HashMap<String,String>();
		AppLocal.MAP_LABEL_SIZE.put("junior", AppLocal.PRODUCT_SIZE_JUNIOR);
		AppLocal.MAP_LABEL_SIZE.put("senior", AppLocal.PRODUCT_SIZE_SENIOR);
		AppLocal.MAP_LABEL_SIZE.put("mega", AppLocal.PRODUCT_SIZE_MEGA);
		AppLocal.MAP_LABEL_SIZE.put("size1", AppLocal.PRODUCT_SIZE1);
		AppLocal.MAP_LABEL_SIZE.put("size2", AppLocal.PRODUCT_SIZE2);
		AppLocal.MAP_LABEL_SIZE.put("size3", AppLocal.PRODUCT_SIZE3);
		AppLocal.MAP_LABEL_SIZE.put("size4", AppLocal.PRODUCT_SIZE4);
		AppLocal.MAP_LABEL_SIZE.put("size5", AppLocal.PRODUCT_SIZE5);
		AppLocal.MAP_LABEL_SIZE.put("size6", AppLocal.PRODUCT_SIZE6);
		AppLocal.MAP_LABEL_SIZE.put("size7", AppLocal.PRODUCT_SIZE7);

		// On only when the flag is yes and mode.display equals "Caisse" ignoring case. An unset
		// mode.display is "" here, so it leaves this off.
		AppLocal.PROMOTION_BY_LINE_ORDER = getBooleanProperty("promotion.by.line.order")
				&& (AppLocal.modeCaisse == null || AppLocal.modeCaisse.equalsIgnoreCase("Caisse"));

		AppLocal.ADD_TYPE_ORDER_TO_KITCHEN_TICKET_FOOTER = getBooleanProperty("add.type.order.to.kitchen.ticket.footer");
		AppLocal.DOWNLOAD_TVA_ITEMS = getBooleanAndDefaultProperty("download.tva.items");

		// Read last, so nothing earlier in the method depends on it.
		AppLocal.ADD_NEW_LINE_SCREEN = getBooleanProperty("add.new.line.screen");
	}	

	/**
	 * Empty or missing gives 0. Other values go to Integer.parseInt, so "12" gives 12, while
	 * "12.5" or "abc" throws NumberFormatException to the caller.
	 */
	public Integer getIntegerProperty(String key) {
		String value = getProperty(key);
		return value != null && !value.isEmpty() ? Integer.parseInt(value) : 0;
	}

	/**
	 * Same parsing with a caller-supplied value in place of 0 for empty or missing keys.
	 */
	public Integer getIntegerProperty(String key, int default_value) {
		String value = getProperty(key);
		return value != null && !value.isEmpty() ? Integer.parseInt(value) : default_value;
	}

	/**
	 * Same rule as the overload above; both take their fallback only when the trimmed value is
	 * empty.
	 */
	public Integer getIntegerPropertyWithDefaultValue(String key, int defaultValue) {
		String value = getProperty(key);
		return value != null && !value.isEmpty() ? Integer.parseInt(value) : defaultValue;
	}

	/**
	 * True only for "yes" in any case: "Yes" gives true, while "true", "1" or an empty value give
	 * false.
	 */
	public Boolean getBooleanProperty(String key) {
		String value = getProperty(key);
		return value != null && !value.isEmpty() && value.equalsIgnoreCase("yes") ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * The opposite default: empty or missing gives true, "yes" in any case gives true, and any
	 * other text such as "no" gives false.
	 */
	public Boolean getBooleanAndDefaultProperty(String key) {
		String value = getProperty(key);
		return value != null && !value.isEmpty() && !value.equalsIgnoreCase("yes") ? Boolean.FALSE : Boolean.TRUE;
	}

	/**
	 * A missing key gives "", matching getProperty, but with the value trimmed.
	 */
	public String getStringProperty(String key) {
		return getStringPropertyWithDefaultValue(key, "");
	}

	/**
	 * The default applies to missing and blank values alike, because getProperty trims first: "
	 * " yields defaultValue.
	 */
	public String getStringPropertyWithDefaultValue(String key, String defaultValue) {
		String value = getProperty(key);
		return value != null && !value.isEmpty() ? value : defaultValue;
	}

	/**
	 * Adopts the given object as is, so later setProperty calls modify the caller's Properties.
	 * The next load or delete replaces it with a fresh object.
	 */
	public void setConfigProperties(Properties configProperties) {
		this.configProperties = configProperties;
	}

	/**
	 * Empty or missing gives default_value; otherwise the value goes to Double.parseDouble, which
	 * throws on non-numeric text.
	 */
	public Double getDoubleProperty(String key, double default_value) {
		String value = getProperty(key);
		return value != null && !value.isEmpty() ? Double.parseDouble(value) : default_value;
	}

	/**
	 * Empty or missing returns defaultValue; otherwise true only for "yes" in any case. Both the
	 * value and the default are printed to standard output on each call.
	 */
	public Boolean getBooleanProperty(String key, boolean defaultValue) {
		String value = getProperty(key);
		System.out.println("++++++++++++++++++++++++++= value : "+value);
		System.out.println("++++++++++++++++++++++++++= defaultValue : "+defaultValue);
		return value != null && !value.isEmpty() ? (!value.equalsIgnoreCase("yes") ? Boolean.FALSE : Boolean.TRUE)
				: defaultValue;
	}

	/**
	 * Parses like getDoubleProperty and behaves the same for every input.
	 */
	public Double getDoublePropertyWithDefaultValue(String key, double defaultValue) {
		String value = getProperty(key);
		return value != null && !value.isEmpty() ? Double.parseDouble(value) : defaultValue;
	}
	
	
	/**
	 * Refreshes only the basket promotion fields, after those keys change, with the same defaults
	 * as initAppLocal.
	 */
	public void initInfoPromoBasket() {
		 AppLocal.PROMO_BASKET =  getBooleanProperty("promo.basket");;
		 AppLocal.MIN_PRICE_ORDER_PROMO_BASKET =  getDoublePropertyWithDefaultValue("min.price.order.promo.basket", 20.0);
		 AppLocal.PRICE_PROMO_BASKET =  getDoublePropertyWithDefaultValue("price.promo.basket", 1.0);
		 AppLocal.MIN_PRICE_ORDER_PROMO_BASKET_TEXT = getProperty("min.price.order.promo.basket");
	}
	
	
	
	/**
	 * Refreshes only the size labels. The enabled flags and MAP_LABEL_SIZE built by initAppLocal
	 * keep their earlier values until initAppLocal runs again.
	 */
	public void initInfoProductSize() {
		AppLocal.PRODUCT_SIZE_JUNIOR= getStringPropertyWithDefaultValue("product.size.junior", "junior");
		AppLocal.PRODUCT_SIZE_SENIOR= getStringPropertyWithDefaultValue("product.size.senior", "senior");
		AppLocal.PRODUCT_SIZE_MEGA= getStringPropertyWithDefaultValue("product.size.mega", "mega");
		AppLocal.PRODUCT_SIZE1= getProperty("product.size1");
		AppLocal.PRODUCT_SIZE2= getProperty("product.size2");
		AppLocal.PRODUCT_SIZE3= getProperty("product.size3");
	}

	/**
	 * Writes straight to configProperties rather than through setProperty, so no journal event is
	 * recorded. It then refreshes AppLocal.PAYMENT_BORNE and saves the whole configuration,
	 * including any other unsaved in-memory changes.
	 */
	public void setPropertyPaymentBorne(boolean payment_enabled) {
		configProperties.setProperty("payment.borne", payment_enabled? "yes": "no");
		AppLocal.PAYMENT_BORNE = getBooleanAndDefaultProperty("payment.borne");
		save();
		
	}

	/**
	 * Refreshes the borne display fields after their keys change and recomputes the derived
	 * colours in the same order as initAppLocal. Here color_borne has no default, so an unset key
	 * leaves it empty. The light shade then comes from "0,0,255", and BG_COLOR_ITEMS falls back to
	 * an empty string.
	 */
	public void initInfoSettingBorne() {
		AppLocal.CATALOG_BACKGROUND = getProperty("catalog.background");
		AppLocal.BACKGROUND_SUMMARY_ORDER = getProperty("background.summary.order.borne");
		AppLocal.BACKGROUND_TYPE_ORDER_BORNE = getProperty("background.type.order.borne");
		AppLocal.BACKGROUND_AT_SPOT_ORDER_BORNE = getProperty("background.atspot.order.borne");
		AppLocal.BACKGROUND_TAKE_AWAY_ORDER_BORNE = getProperty("background.takeaway.order.borne");
		AppLocal.VIDEO_BORNE = getProperty("video.borne");
		AppLocal.TYPE_MEDIA_HOME = getProperty("type.media.home");
		AppLocal.LOGO_BORNE = getProperty("logo.borne");
		AppLocal.color_borne = getStringProperty("color.borne");
		AppLocal.TEXT_COLOR_BORNE = getStringPropertyWithDefaultValue("fond.color.borne", "0, 0, 0");
		AppLocal.TEXT_COLOR_BASKET = getStringPropertyWithDefaultValue("text.color.basket", AppLocal.TEXT_COLOR_BORNE);
		AppLocal.TEXT_COLOR_PRICE = getStringPropertyWithDefaultValue("text.color.price", AppLocal.TEXT_COLOR_BORNE);
		Color lightColor = ColorUtils.ColorLuminance(ColorUtils.getColorByString(
				StringUtils.isEmpty(AppLocal.color_borne) ? "0,0,255" : AppLocal.color_borne));

		AppLocal.color_light_borne = getStringPropertyWithDefaultValue("color_light.borne",ColorUtils.getColorText(lightColor));
		AppLocal.TEXT_COLOR_NAME_CATEGORY = getStringPropertyWithDefaultValue("text.color.name.category",AppLocal.TEXT_COLOR_BORNE);
		AppLocal.COLOR_TYPE_ORDER = getStringPropertyWithDefaultValue("color.type.order",AppLocal.TEXT_COLOR_BORNE);
		AppLocal.TEXT_COLOR_ITEMS = getStringPropertyWithDefaultValue("text.color.items","0, 0, 0");  
		AppLocal.BG_COLOR_ITEMS = getStringPropertyWithDefaultValue("bg.color.items",AppLocal.color_borne);
		AppLocal.HIDE_NAME_CATEGORIES = getBooleanProperty("hide.name.categories");
		AppLocal.POSITION_PRICE = getProperty("position.price");
		AppLocal.DIMENSION_FIXED= getStringPropertyWithDefaultValue("dimension.fixed","largeur");
		AppLocal.HIDE_NAME_CATEGORIES = getBooleanProperty("hide.name.categories");
		AppLocal.HIDE_NAME_SUB_CATEGORIES= getBooleanProperty("hide.name.sub.categories");
		AppLocal.HIDE_NAME_PRODUCTS= getBooleanProperty("hide.name.products");
		AppLocal.HIDE_MESSAGE_TYPE_ORDER = getBooleanProperty("hide.message.type.order");
		AppLocal.FIRST_INGREDIENTS = getBooleanProperty("first.ingredient");
		AppLocal.HIDE_FOOTER_BORNE = getBooleanProperty("hide.footer.home");
		AppLocal.LATERAL_BAR = getBooleanProperty("lateral.bar");
		AppLocal.type_borne = getProperty("type.borne");
		AppLocal.PRINT_DESCRIPTION = getBooleanProperty("print.description");
		AppLocal.SHOW_DESCRIPTION = getBooleanProperty("show.description");
		AppLocal.HIDE_BACKGROUND_PRODUCTS = getBooleanProperty("hide.background.products");
		AppLocal.HIDE_INGREDIENTS_BORNE = getBooleanProperty("hide.ingredients.borne");
		AppLocal.HIDE_SUB_PRODUCT_INGREDIENT_BORNE = getBooleanProperty("hide.sub.product.ingredients.borne");
		
        // Same label-to-number mapping as in initAppLocal: only "Tarif 1" to "Tarif 3" map to 1 to
        // 3, and anything else gives 1.
        String name_tarif = getStringPropertyWithDefaultValue("tariff","Tarif 1");
        System.out.println("+++++++++ name_tarif ************: "+name_tarif);
        HashMap<String, Integer> mapTariff = new HashMap<String, Integer>();
        mapTariff.put("Tarif 1", 1);
        mapTariff.put("Tarif 2", 2);
        mapTariff.put("Tarif 3", 3);
		AppLocal.TARIFF = mapTariff.get(name_tarif) != null ? mapTariff.get(name_tarif) : 1;
		// Must follow the TEXT_COLOR_ITEMS assignment above, which is its fallback.
		AppLocal.TEXT_COLOR_CATEGORIES = getStringPropertyWithDefaultValue("text.color.categories", AppLocal.TEXT_COLOR_ITEMS);
	}
	
	/**
	 * The Firebase handles are fetched into AppLocal only when isNetworkConnected reports internet
	 * access. Otherwise AppLocal.fireApp and AppLocal.firedb keep whatever they held before,
	 * possibly null.
	 */
	public void initFirebase() {
		System.out.println("******************** initFirebase() *****************");
		if (isNetworkConnected()) {
        mFireBaseInstance = FireBaseInstance.getInstance();
        AppLocal.fireApp = mFireBaseInstance.getFireApp();
        AppLocal.firedb = mFireBaseInstance.getFirestoredb();
        }
	}


	public boolean isNetworkConnected() {
       // Delegates entirely to NetworkUtils.isInternetConnected; the host and port overload below
       // is a separate check.
       return com.utils.NetworkUtils.isInternetConnected();
	}

	/**
	 * Opens a TCP connection to host:port within timeOutInMilliSec and reports whether it
	 * succeeded. Under Socket.connect a timeout of 0 means waiting without limit. The socket is
	 * closed by try-with-resources in either outcome.
	 */
	public boolean isNetworkConnected(String host, Integer port, Integer timeOutInMilliSec) {
		 try (Socket socket = new Socket()) {
             SocketAddress socketAddress = new InetSocketAddress(host, port);
             socket.connect(socketAddress, timeOutInMilliSec);
             return true;
         }catch(Exception ex){
         	 // Every failure, including an unknown host, a refused connection, a timeout or a null
         	 // port or timeout failing on unboxing, is logged and reported as false.
         	 LogToFile.log("severe", null, ex);
             return false;
         }
	}
}
