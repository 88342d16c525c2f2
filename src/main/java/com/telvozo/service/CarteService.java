/*
 * Moves the menu catalogue (printers, categories, products, supplement groups and items, cartes
 * and their link tables) in and out of this install in three ways: a zip of CSV files, a single
 * JSON file, and upload or download with an online-order host. The zip import recreates rows in
 * dependency order, and each step returns a map from the id written in the file to the newly added
 * object, so later steps can rewrite foreign keys to the ids the database assigned. Export writes
 * one CSV per table into a "Carte" folder under the temp directory, adds images and the properties
 * file, and zips that folder. The JSON and online paths build data through CarteSyncService and
 * ResponseObject and read it back through CarteParser and AppLocal.dlSync.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.CarteMenu;
import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.beans.ProdustIngredientRelation;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.parser.CarteParser;
import com.telvozo.pos.parser.ResponseObject;
import com.telvozo.pos.ticket.CarteInfo;
import com.telvozo.pos.ticket.CarteItemInfo;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.GroupSubSupplementInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.PromotionInfo;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.CSVUtil;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;
import com.telvozo.pos.util.ZipUtils;

import fr.brivevio.dorreria.dao.entities.LocalScreen;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import fr.brivevio.dorreria.services.LocalScreenService;
import fr.brivevio.dorreria.services.TagsService;

import java.awt.Color;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Holds the two data-access objects used for reads and inserts, plus the relative CSV names that
 * export writes and import reads back, so both sides must keep these names in step.
 */
public class CarteService {

	private final DataLogicSales m_dlSales;
	private final AppView app;
	private final DataLogicItems dlItems;
	/**
	 * Each CSV path is relative and starts with the "Carte" folder; import and export both prefix
	 * it with java.io.tmpdir, so the zip contains a top-level Carte folder holding every CSV.
	 */
	private String printerFileName = "Carte" + File.separator + "printers.csv";
	private String categorieFileName = "Carte" + File.separator + "categories.csv";
	private String productFileName = "Carte" + File.separator + "products.csv";
	private String ingredientsndSupplementsFileName = "Carte" + File.separator + "ingredientsAndSupplements.csv";
	private String supplementItemsFileName = "Carte" + File.separator + "supplementItems.csv";
	private String carteFileName = "Carte" + File.separator + "cartes.csv";
	private String carteMenusFileName = "Carte" + File.separator + "carteMenus.csv";
	private String cartesItemsFileName = "Carte" + File.separator + "cartesItems.csv";
	private String productsIngredientRelationsFileName = "Carte" + File.separator + "productsIngredientRelations.csv";
	private String productsSupplementRelationsFileName = "Carte" + File.separator + "productsSupplementRelations.csv";
	/**
	 * Live configuration file in the user home; exportCarte copies it into the archive,
	 * importDorreriaProperties reads it, and saveParamChanges overwrites it.
	 */
	private String DORRERIA_CONFIG = SystemUtils.SYS_USER_HOME + File.separator + "dorreria.properties";
	/**
	 * Used by uploadPicture as the content type of the image archive part.
	 */
	public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

	/**
	 * Created lazily on the first uploadPicture call.
	 */
	private ItemService mItemService;

	private FilerUtils mFilerUtils;

	/**
	 * Keeps both DAOs and grabs the FilerUtils singleton once for later file lookups.
	 */
	public CarteService(DataLogicSales m_dlSales, DataLogicItems dlItems, AppView app) {
		this.m_dlSales = m_dlSales;
		this.dlItems = dlItems;
		this.app = app;
		mFilerUtils = FilerUtils.getInstance();
	}

	/**
	 * Runs entirely on the calling thread, behind an undecorated, always-on-top progress dialog.
	 * The argument is the zip file itself. Each step runs only when its CSV exists in the
	 * extracted archive; a missing CSV leaves that step's map null, and later steps that receive
	 * it see no entries to resolve.
	 */
	public void importEntireCarte(File sourceFolder) throws IOException, BasicException, SQLException, ZipException {
		int MAX = 100;

		JDialog frame = new JDialog();
		frame.setLocationRelativeTo(null);
		frame.setUndecorated(true);

		JProgressBar pb = new JProgressBar();

		pb.setMinimum(0);
		pb.setMaximum(MAX);
		pb.setStringPainted(true);
		pb.setBackground(Color.GREEN);

		frame.setLayout(new FlowLayout());
		frame.setAlwaysOnTop(true);
		frame.getContentPane().add(pb);

		pb.setSize(400, 300);
		frame.pack();
		frame.setVisible(true);
		int currentValue = 0;
		pb.setValue(0);

		// Extracts into the temp directory, so the archive's Carte folder lands at tmpdir/Carte,
		// where the file fields point.
		ZipFile zip = new ZipFile(sourceFolder.getAbsolutePath());
		String directory = System.getProperty("java.io.tmpdir") + File.separator;
		// Clearing the previous extraction first means a CSV absent from this archive cannot be
		// picked up from an earlier run.
		FileUtils.deleteDirectory(new File(directory + "Carte"));
		zip.extractAll(directory);

		File printersFile = new File(directory + this.printerFileName);
		pb.setValue(8);
		pb.setString("l'import des categories");
		Map<Integer, PrinterInfo> printersMap = null;
		// Printers go first because products rewrite their printer ids through this map;
		// importProducts checks it for null.
		if (printersFile.exists()) {
			printersMap = importPrinters(printersFile);
		}

		pb.setValue(18);

		File categorieFile = new File(directory + this.categorieFileName);
		Map<Integer, CategoryInfo> categoriesMap = null;
		if (categorieFile.exists()) {
			// Two passes over the same file: the first inserts only rows whose parent is -1; the
			// second inserts children whose parent is among them. Example: row id 7 with parent -1
			// is stored under key 7 in pass one; row id 9 with parent 7 then gets its parent set
			// to the database ID of category 7. A row whose parent is itself a child is not in the
			// parent map and is skipped.
			categoriesMap = importCategories(categorieFile, null, true);

		}
		// Copied into a fresh map so the second pass always gets a non-null parent map, even when
		// the file is missing.
		Map<Integer, CategoryInfo> categoriesMap_parent = new HashMap<Integer, CategoryInfo>();
		if (categoriesMap != null)
			categoriesMap_parent.putAll(categoriesMap);

		Map<Integer, CategoryInfo> categoriesMap_sub = null;

		if (categorieFile.exists()) {
			categoriesMap_sub = importCategories(categorieFile, categoriesMap_parent, false);
		}

		// Both levels merged into one map keyed by file id, so a product can point to a top-level
		// or a child category.
		if (categoriesMap == null)
			categoriesMap = new HashMap<Integer, CategoryInfo>();

		if (categoriesMap_sub != null)
			categoriesMap.putAll(categoriesMap_sub);

		pb.setValue(28);

		File productFile = new File(directory + this.productFileName);
		Map<Integer, ProductInfoExt> productsMap = null;
		if (productFile.exists()) {
			// categoriesMap is never null here, which importProducts needs because it calls get on
			// it without a check.
			productsMap = importProducts(productFile, printersMap, categoriesMap);
		}

		pb.setValue(28);

		File ingredientsndSupplementsFile = new File(directory + this.ingredientsndSupplementsFileName);
		Map<Integer, SupplementInfo> supplementsMap = null;
		if (ingredientsndSupplementsFile.exists()) {
			// Supplement groups must exist before supplement items and product-supplement links,
			// which both resolve through this map.
			supplementsMap = importSupplements(ingredientsndSupplementsFile);
		}

		pb.setValue(38);

		File supplementItemsFile = new File(directory + this.supplementItemsFileName);
		Map<Integer, SupplementItemInfo> supplementItemsMap = null;
		if (supplementItemsFile.exists()) {
			supplementItemsMap = importSupplementItems(supplementItemsFile, supplementsMap);
		}

		pb.setValue(68);

		File carteFile = new File(directory + this.carteFileName);
		Map<Integer, CarteInfo> carteMap = null;
		if (carteFile.exists())
			carteMap = importCartes(carteFile);

		pb.setValue(78);

		File carteMenusFile = new File(directory + this.carteMenusFileName);
		// Menu rows and carte item rows need both the carte and product maps to translate their
		// two ids.
		if (carteMenusFile.exists())
			importCartMenus(carteMenusFile, carteMap, productsMap);

		pb.setValue(88);

		File cartesItemsFile = new File(directory + this.cartesItemsFileName);
		if (cartesItemsFile.exists())
			importCartItems(cartesItemsFile, carteMap, productsMap);

		File productsIngredientRelationsFile = new File(directory + this.productsIngredientRelationsFileName);
		// Ingredient links resolve against supplement items, while the supplement links below
		// resolve against supplement groups.
		if (productsIngredientRelationsFile.exists())
			importItemIngredients(productsIngredientRelationsFile, supplementItemsMap, productsMap);

		File productsSupplementRelationsFile = new File(directory + this.productsSupplementRelationsFileName);
		if (productsSupplementRelationsFile.exists())
			importItemSupplements(productsSupplementRelationsFile, supplementsMap, productsMap);

		// Runs after every database insert; the file is skipped when the archive holds no
		// properties file.
		importDorreriaProperties(new File(directory + "Carte" + File.separator + "dorreria.properties"));

		pb.setValue(98);

		FilerUtils filerUtils = FilerUtils.getInstance();
		File imagesDirectory = filerUtils.getFileFullPath("images");
		// Images from the archive are copied into the application images folder;
		// FileUtils.copyDirectory merges into it and replaces files with the same name.
		File temporaireDirectoryImages = new File(directory + File.separator + "Carte" + File.separator + "images");
		if (temporaireDirectoryImages.exists())
			FileUtils.copyDirectory(temporaireDirectoryImages, imagesDirectory);

		pb.setValue(MAX);
		frame.dispose();

		// Journals event 140 with the current user's id, or an empty id when no one is logged in.
		Journal.writeToJET(new Event(140, "Importation de données",
				AppLocal.user != null ? AppLocal.user.getId() : "", "", new Date().getTime(), ""));
	}

	/**
	 * Shows the dialog and then queues all work with invokeLater, so the method returns before the
	 * export runs. Work and progress updates share the Swing event thread. Exceptions inside the
	 * task are only logged, and the dialog is disposed in finally whatever the outcome.
	 */
	public void exportCarte(File destinationFolder) throws BasicException, IOException, Exception {
		int MAX = 100;

		JDialog frame = new JDialog();
		frame.setLocationRelativeTo(null);
		frame.setUndecorated(true);

		JProgressBar pb = new JProgressBar();

		pb.setMinimum(0);
		pb.setMaximum(MAX);
		pb.setStringPainted(true);
		pb.setBackground(Color.GREEN);

		frame.setLayout(new FlowLayout());
		frame.setAlwaysOnTop(true);
		frame.getContentPane().add(pb);

		pb.setSize(300, 200);
		frame.pack();
		frame.setVisible(true);
		int currentValue = 0;
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				pb.setValue(0);
				String directory = System.getProperty("java.io.tmpdir") + File.separator;
				try {
					// Removes the previous temp Carte folder so stale CSVs from an earlier export
					// do not end up in the zip.
					FileUtils.deleteDirectory(new File(directory + "Carte"));
					// Uses the printers list without the principal printer; the import side
					// separately skips the row whose file id is 1.
					exportPrinters(new File(directory + printerFileName));

					pb.setValue(8);
					pb.setString("l'export des categories");

					exportCategories(new File(directory + categorieFileName));

					pb.setValue(16);
					pb.setString("l'export des produits");

					exportProducts(new File(directory + productFileName));

					pb.setValue(24);
					pb.setString("l'export des ingredients");

					exportSupplements(new File(directory + ingredientsndSupplementsFileName));

					pb.setValue(32);
					pb.setString("l'export des options");

					exportSupplementItems(new File(directory + supplementItemsFileName));

					pb.setValue(40);
					pb.setString("l'export des familles");

					exportFamilles(new File(directory + carteFileName));

					pb.setValue(60);
					pb.setString("l'export des menus");

					exportFamillesMenus(new File(directory + carteMenusFileName));
					pb.setValue(70);
					exportFamillesItems(new File(directory + cartesItemsFileName));
					pb.setValue(80);
					pb.setString("l'export de la structure relationnel");

					pb.repaint();
					exportProductsIngredientRelations(new File(directory + productsIngredientRelationsFileName));

					pb.setValue(86);

					exportProductsSupplementRelations(new File(directory + productsSupplementRelationsFileName));

					// README gets a fixed version line, then the export time is appended by the
					// second write with append true.
					File infos = new File(directory + "Carte" + File.separator + "README.txt");

					FileUtils.write(infos, "Dorreria Version : 9.0.0\n");
					FileUtils.write(infos, "Carte exporté le : " + new Date(), true);

					FilerUtils filerUtils = FilerUtils.getInstance();

					File imagesDirectory = filerUtils.getFileFullPath("images");
					// copyDirectoryToDirectory places the folder as Carte/images, the path
					// importEntireCarte copies back from.
					if (imagesDirectory.exists())
						FileUtils.copyDirectoryToDirectory(imagesDirectory,
								new File(directory + File.separator + "Carte"));

					File properties = new File(directory + "Carte" + File.separator + "dorreria.properties");

					// The live config is stored as Carte/dorreria.properties, the name
					// importEntireCarte passes to importDorreriaProperties.
					FileUtils.copyFile(new File(DORRERIA_CONFIG), properties);
					pb.setString("compression des fichies");
					// Whole Carte folder is zipped into Carte.zip inside the chosen folder.
					ZipUtils.zipFolder(directory + "Carte",
							destinationFolder.getAbsolutePath() + File.separator + "Carte.zip");
					pb.setValue(MAX);
					frame.dispose();

					// Journals event 110 for the export, with the user id or an empty string.
					Journal.writeToJET(new Event(110, "Exportation de données",
							AppLocal.user != null ? AppLocal.user.getId() : "", "", new Date().getTime(), ""));

				} catch (BasicException ex) {
					LogToFile.log("severe", null, ex);

				} catch (IOException ex) {
					LogToFile.log("severe", null, ex);
				} catch (Exception ex) {
					LogToFile.log("severe", null, ex);
				} finally {
					frame.dispose();
				}
			}

		});

	}

	/**
	 * Skips the header row, builds a SupplementInfo from each CSV line and inserts it with
	 * addGroupeOption. The map is keyed by the id from the file; later steps read getiD() from
	 * these same objects as the database id. An empty file gives an empty map, and a repeated file
	 * id keeps only the last row in the map.
	 */
	public Map<Integer, SupplementInfo> importSupplements(File sourceFolder)
			throws IOException, BasicException, SQLException {
		Map<Integer, SupplementInfo> supplements = new HashMap<Integer, SupplementInfo>();
		boolean isFirstRow = true;
		for (String supplementLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
			if (isFirstRow) {
				isFirstRow = false;
				continue;
			}

			SupplementInfo si = new SupplementInfo(supplementLine);
			m_dlSales.addGroupeOption(si, true);
			supplements.put(si.getImportedID(), si);

		}
		return supplements;
	}

	/**
	 * Inserts each carte and maps its file id to the same CarteInfo, whose getId() the menu and
	 * item imports then use as the database id.
	 */
	public Map<Integer, CarteInfo> importCartes(File sourceFolder)
			throws IOException, BasicException, SQLException {

		Map<Integer, CarteInfo> mapCartes = new HashMap<Integer, CarteInfo>();
		List<CarteInfo> cartes = new ArrayList<CarteInfo>();
		boolean isFirstRow = true;
		for (String carteLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
			if (isFirstRow) {
				isFirstRow = false;
				continue;
			}

			CarteInfo ci = new CarteInfo(carteLine);
			cartes.add(dlItems.addCarte(ci));
			mapCartes.put(ci.getImportedId(), ci);
		}

		return mapCartes;
	}

	/**
	 * With add_parent true only rows whose parent is -1 are inserted; with false only rows with a
	 * parent are, and mapcategories_parent must then be non-null. A child whose parent id is
	 * missing from that map is neither inserted nor mapped, so products in it are dropped later.
	 */
	public Map<Integer, CategoryInfo> importCategories(File sourceFolder,
			Map<Integer, CategoryInfo> mapcategories_parent, boolean add_parent)
					throws IOException, BasicException, SQLException {

		Map<Integer, CategoryInfo> mapcategories = new HashMap<Integer, CategoryInfo>();
		boolean isFirstRow = true;
		for (String categoryLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
			if (isFirstRow) {
				isFirstRow = false;
				continue;
			}

			CategoryInfo ci = new CategoryInfo(categoryLine);

			if (add_parent) {
				if (ci.getParent_id() == -1) {
					dlItems.addCategory(ci, false);
					mapcategories.put(ci.getImportedID(), ci);
				}
			} else if (ci.getParent_id() != -1) {
				CategoryInfo parent = mapcategories_parent.get(ci.getParent_id());
				if (parent == null)
					continue;
				ci.setParent_id(parent.getID());
				dlItems.addCategory(ci, false);
				mapcategories.put(ci.getImportedID(), ci);
			}
		}

		return mapcategories;
	}

	/**
	 * Row with file id 1 is neither inserted nor mapped, so a product that refers to printer 1
	 * keeps the value 1 unchanged because the lookup in importProducts misses.
	 */
	public Map<Integer, PrinterInfo> importPrinters(File sourceFolder)
			throws IOException, BasicException, SQLException {

		Map<Integer, PrinterInfo> printersMap = new HashMap<Integer, PrinterInfo>();
		boolean isFirstRow = true;
		for (String printerLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
			if (isFirstRow) {
				isFirstRow = false;
				continue;
			}

			PrinterInfo pi = new PrinterInfo(printerLine);
			if (pi.getImportedId() == 1)
				continue;

			m_dlSales.addPrinter(pi);
			printersMap.put(pi.getImportedId(), pi);
		}

		return printersMap;
	}

	/**
	 * Rows whose carte or product was not imported are dropped. The rest have both ids rewritten
	 * to database ids and go in one addCarteMenu call, which is skipped when nothing remains.
	 */
	public void importCartMenus(File sourceFolder, Map<Integer, CarteInfo> mapCartes,
			Map<Integer, ProductInfoExt> mapProducts) throws IOException, BasicException, SQLException {

		List<CarteMenu> carteMenus = new ArrayList<>();
		boolean isFirstRow = true;
		for (String carteMenuLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
			if (isFirstRow) {
				isFirstRow = false;
				continue;
			}

			CarteMenu cMTemporaire = new CarteMenu(carteMenuLine);
			CarteInfo cInfo = mapCartes.get(cMTemporaire.getIdCarte());
			ProductInfoExt pInfo = mapProducts.get(cMTemporaire.getIdItem());
			if (cInfo != null && pInfo != null) {
				cMTemporaire.setIdCarte(cInfo.getId());
				cMTemporaire.setIdItem(pInfo.getID());
				carteMenus.add(cMTemporaire);
			}
		}

		if (carteMenus.size() > 0)
			dlItems.addCarteMenu(carteMenus);
	}

	/**
	 * Same translation as importCartItems' sibling importCartMenus, but each valid row is inserted
	 * as soon as it is read, so an insert failure leaves earlier rows in place.
	 */
	public void importCartItems(File sourceFolder, Map<Integer, CarteInfo> mapCartes,
			Map<Integer, ProductInfoExt> mapProducts) throws IOException, BasicException, SQLException {

		boolean isFirstRow = true;
		for (String carteItemLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
			if (isFirstRow) {
				isFirstRow = false;
				continue;
			}
			CarteItemInfo ciTemporaire = new CarteItemInfo(carteItemLine);
			CarteInfo cInfo = mapCartes.get(ciTemporaire.getId_carte());
			ProductInfoExt pInfo = mapProducts.get(ciTemporaire.getId_item());
			if (cInfo != null && pInfo != null) {
				ciTemporaire.setId_carte(cInfo.getId());
				ciTemporaire.setId_item(pInfo.getID());
				dlItems.addCarteItem(ciTemporaire);
			}
		}
	}

	/**
	 * A printer id is rewritten only when it is above 0 and found in the map; otherwise the file
	 * value stays. Example: printer 3 mapped to database id 5 and category 12 mapped to ID 40 give
	 * a product stored with printer 5 and category 40. A product whose category is not in the map
	 * is not inserted and not mapped, so its menu, item and relation rows are dropped later.
	 */
	public Map<Integer, ProductInfoExt> importProducts(File sourceFolder, Map<Integer, PrinterInfo> mapPrinters,
			Map<Integer, CategoryInfo> mapcategories) throws IOException, BasicException, SQLException {

		Map<Integer, ProductInfoExt> mapProducts = new HashMap<Integer, ProductInfoExt>();
		boolean isFirstRow = true;
		for (String productLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
			if (isFirstRow) {
				isFirstRow = false;
				continue;
			}
			ProductInfoExt pi = new ProductInfoExt(productLine);

			if (pi.getPrinterID() > 0 && mapPrinters != null) {
				PrinterInfo printer = mapPrinters.get(pi.getPrinterID());
				if (printer != null)
					pi.setPrinterID(printer.getId());
			}

			// Label printer is translated only for products that have a label.
			if (pi.isHasLabel() && pi.getPrinterLabel() > 0 && mapPrinters != null) {
				PrinterInfo printer = mapPrinters.get(pi.getPrinterLabel());
				if (printer != null)
					pi.setPrinterLabel(printer.getId());
			}

			CategoryInfo categoryInfo = mapcategories.get(pi.getCategoryid());
			if (categoryInfo != null) {
				pi.setCategoryid(categoryInfo.getID());
				m_dlSales.addProductMaxColumns(pi);
				mapProducts.put(pi.getImportedId(), pi);
			}
		}

		return mapProducts;
	}

	/**
	 * Each item is inserted only if its group was imported, with the group id replaced by the
	 * group's database id; skipped items are absent from the returned map, so ingredient links to
	 * them are dropped.
	 */
	public Map<Integer, SupplementItemInfo> importSupplementItems(File sourceFolder,
			Map<Integer, SupplementInfo> supplements) throws IOException, BasicException, SQLException {

		Map<Integer, SupplementItemInfo> supplementsItemInfos = new HashMap<Integer, SupplementItemInfo>();
		boolean isFirstRow = true;
		for (String supplementItemLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
			if (isFirstRow) {
				isFirstRow = false;
				continue;
			}

			SupplementItemInfo si = new SupplementItemInfo(supplementItemLine);
			SupplementInfo sCategory = supplements.get(si.getId_supplement());
			if (sCategory != null) {
				si.setId_supplement(sCategory.getiD());
				dlItems.addSupplementItem(si);
				supplementsItemInfos.put(si.getImportedID(), si);
			}
		}
		return supplementsItemInfos;
	}

	/**
	 * Links a product to a supplement item as an ingredient; a row is kept only when both ends
	 * were imported, and all kept rows are inserted in one call, or none when the list is empty.
	 */
	public void importItemIngredients(File sourceFolder, Map<Integer, SupplementItemInfo> mapSupplementItems,
			Map<Integer, ProductInfoExt> mapProducts) throws IOException, BasicException, SQLException {
		boolean isFirstRow = true;
		List<ProdustIngredientRelation> ingredientsProducts = new ArrayList<ProdustIngredientRelation>();
		for (String itemIngredientLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
			if (isFirstRow) {
				isFirstRow = false;
				continue;
			}

			ProdustIngredientRelation pIR = new ProdustIngredientRelation(itemIngredientLine);
			ProductInfoExt pInfo = mapProducts.get(pIR.getProductId());
			SupplementItemInfo sInfo = mapSupplementItems.get(pIR.getSupplementId());
			if (pInfo != null && sInfo != null) {
				pIR.setProductId(pInfo.getID());
				pIR.setSupplementId(sInfo.getiD());
				ingredientsProducts.add(pIR);
			}
		}

		if (ingredientsProducts.size() > 0)
			dlItems.addItemIngredientRelation(ingredientsProducts);
	}

	/**
	 * Links a product to a supplement group; rows with either end unresolved are dropped, and the
	 * kept ones are inserted together.
	 */
	public void importItemSupplements(File sourceFolder, Map<Integer, SupplementInfo> mapSupplement,
			Map<Integer, ProductInfoExt> mapProducts) throws IOException, BasicException, SQLException {
		boolean isFirstRow = true;
		List<ProductSupplementsRelation> productSupplementsRelation = new ArrayList<ProductSupplementsRelation>();
		for (String itemSupplementLine : FileUtils.readLines(sourceFolder, "UTF-8")) {
			if (isFirstRow) {
				isFirstRow = false;
				continue;
			}

			ProductSupplementsRelation pIR = new ProductSupplementsRelation(itemSupplementLine);
			ProductInfoExt pInfo = mapProducts.get(pIR.getProductId());
			SupplementInfo sInfo = mapSupplement.get(pIR.getSupplementId());
			if (pInfo != null && sInfo != null) {
				pIR.setProductId(pInfo.getID());
				pIR.setSupplementId(sInfo.getiD());
				productSupplementsRelation.add(pIR);
			}
		}

		if (productSupplementsRelation.size() > 0)
			dlItems.addItemSupplements(productSupplementsRelation);
	}

	/**
	 * Like every export below, writes the header taken from the first element and then one line
	 * per element; an empty list writes no file, so the matching import step sees no file and is
	 * skipped.
	 */
	public void exportSupplementItems(File sourceFolder) throws BasicException, IOException {
		List<SupplementItemInfo> supplementItems = m_dlSales.getSupplementItems();

		List<String> supplementItemsString = new ArrayList<String>();
		if (supplementItems.size() > 0) {
			supplementItemsString.add(supplementItems.get(0).getEntetOfCSV());
			for (SupplementItemInfo pIR : supplementItems) {
				supplementItemsString.add(pIR.getSupplementItemsAsString());
			}
			CSVUtil.writeStringsToCSVFile(sourceFolder, supplementItemsString, false);
		}
	}

	/**
	 * Feeds productsSupplementRelations.csv, read back by importItemSupplements.
	 */
	public void exportProductsSupplementRelations(File sourceFolder) throws BasicException, IOException {
		List<ProductSupplementsRelation> productsSupplementRelations = m_dlSales.getProductsSupplementRelations();

		List<String> productsSupplementRelationsString = new ArrayList<String>();
		if (productsSupplementRelations.size() > 0) {
			productsSupplementRelationsString.add(productsSupplementRelations.get(0).getEntetOfCSV());
			for (ProductSupplementsRelation pIR : productsSupplementRelations) {
				productsSupplementRelationsString.add(pIR.getpIRAsString());
			}
			CSVUtil.writeStringsToCSVFile(sourceFolder, productsSupplementRelationsString, false);
		}
	}

	/**
	 * Feeds productsIngredientRelations.csv, read back by importItemIngredients.
	 */
	public void exportProductsIngredientRelations(File sourceFolder) throws BasicException, IOException {
		List<ProdustIngredientRelation> productsIngredientRelations = m_dlSales.getProductsIngredientRelations();

		List<String> productsIngredientRelationsString = new ArrayList<String>();

		if (productsIngredientRelations.size() > 0) {
			productsIngredientRelationsString.add(productsIngredientRelations.get(0).getEntetOfCSV());
			for (ProdustIngredientRelation pIR : productsIngredientRelations) {
				productsIngredientRelationsString.add(pIR.getpIRAsString());
			}
			CSVUtil.writeStringsToCSVFile(sourceFolder, productsIngredientRelationsString, false);
		}
	}

	/**
	 * Feeds carteMenus.csv, read back by importCartMenus.
	 */
	public void exportFamillesMenus(File sourceFolder) throws BasicException, IOException {
		List<CarteMenu> carteMenus = m_dlSales.getCarteMenus();

		List<String> carteMenusString = new ArrayList<String>();
		if (carteMenus.size() > 0) {
			carteMenusString.add(carteMenus.get(0).getEntetOfCSV());
			for (CarteMenu carteMenu : carteMenus) {
				carteMenusString.add(carteMenu.getCartesMenusAsString());
			}
			CSVUtil.writeStringsToCSVFile(sourceFolder, carteMenusString, false);
		}
	}

	/**
	 * Feeds cartesItems.csv, read back by importCartItems.
	 */
	public void exportFamillesItems(File sourceFolder) throws BasicException, IOException {
		List<CarteItemInfo> carteItems = m_dlSales.getCarteItems();

		List<String> carteItemsString = new ArrayList<String>();
		if (carteItems.size() > 0) {
			carteItemsString.add(carteItems.get(0).getEntetOfCSV());
			for (CarteItemInfo carteItem : carteItems) {
				carteItemsString.add(carteItem.getCartesItemsAsString());
			}
			CSVUtil.writeStringsToCSVFile(sourceFolder, carteItemsString, false);
		}
	}

	/**
	 * Feeds printers.csv; the header comes from the first printer, so all rows share its column
	 * layout.
	 */
	public void exportPrinters(File sourceFolder) throws BasicException, IOException {
		List<PrinterInfo> printers = m_dlSales.getPrintersWithoutPrincipal();

		List<String> printersString = new ArrayList<String>();
		if (printers.size() > 0) {
			printersString.add(printers.get(0).getEntetOfCSV());
			for (PrinterInfo printer : printers) {
				printersString.add(printer.getPrinterAsString());
			}
			CSVUtil.writeStringsToCSVFile(sourceFolder, printersString, false);
		}
	}

	/**
	 * Writes every category, top-level and child together; import separates them by parent id in
	 * two passes.
	 */
	public void exportCategories(File sourceFolder) throws BasicException, IOException {
		List<CategoryInfo> categories = dlItems.getAllCategories();

		List<String> categoriesString = new ArrayList<String>();
		if (categories.size() > 0) {
			categoriesString.add(categories.get(0).getEntetOfCSV());
			for (CategoryInfo cat : categories) {
				categoriesString.add(cat.getCategorieAsString());
			}
			CSVUtil.writeStringsToCSVFile(sourceFolder, categoriesString, false);
		}
	}

	/**
	 * Feeds products.csv; each row keeps its own id, category and printer ids so import can
	 * translate them.
	 */
	public void exportProducts(File sourceFolder) throws BasicException, IOException {
		List<ProductInfoExt> products = dlItems.getAllProductsWithoutConstraints();

		List<String> productsString = new ArrayList<String>();
		if (products.size() > 0) {
			productsString.add(products.get(0).getEntetOfCSV());
			for (ProductInfoExt product : products) {
				productsString.add(product.getProductAsString());
			}
			CSVUtil.writeStringsToCSVFile(sourceFolder, productsString, false);
		}
	}

	/**
	 * Feeds ingredientsAndSupplements.csv, read back by importSupplements.
	 */
	public void exportSupplements(File sourceFolder) throws BasicException, IOException {
		List<SupplementInfo> supplements = dlItems.getAllIngredientsAndSupplements();

		List<String> supplementsString = new ArrayList<String>();

		if (supplements.size() > 0) {
			supplementsString.add(supplements.get(0).getEntetOfCSV());
			for (SupplementInfo supplement : supplements) {
				supplementsString.add(supplement.getSupplementAsString());
			}
			CSVUtil.writeStringsToCSVFile(sourceFolder, supplementsString, false);
		}
	}

	/**
	 * Feeds cartes.csv, read back by importCartes.
	 */
	public void exportFamilles(File sourceFolder) throws BasicException, IOException {

		List<CarteInfo> cartes = m_dlSales.getCartesWithoutConstraints();

		List<String> cartesString = new ArrayList<String>();
		if (cartes.size() > 0) {
			cartesString.add(cartes.get(0).getEntetOfCSV());
			for (CarteInfo carte : cartes) {
				cartesString.add(carte.getCarteAsString());
			}
			CSVUtil.writeStringsToCSVFile(sourceFolder, cartesString, false);
		}
	}

	/**
	 * Falls back to a "server.properties" resource next to this class when the file cannot be
	 * opened. Every failure is logged rather than thrown, so the caller can get an empty
	 * Properties, for example when neither the file nor the resource loads.
	 */
	public Properties loadParams(File f) {
		Properties props = new Properties();
		InputStream is = null;

		try {
			is = new FileInputStream(f);
		} catch (Exception e) {
			is = null;
			LogToFile.log("severe", e.getMessage(), e);
		}

		try {
			if (is == null) {
				is = this.getClass().getResourceAsStream("server.properties");
			}
			props.load(is);
		} catch (Exception e) {
			LogToFile.log("severe", e.getMessage(), e);
		}

		return props;
	}

	// Imported settings replace the current ones, except the local database and machine settings
	public void importDorreriaProperties(File newPropertiesFile) {
		if (!newPropertiesFile.exists())
			return;
		Properties newProperties = loadParams(newPropertiesFile);
		Properties oldProperties = loadParams(new File(DORRERIA_CONFIG));

		for (String key : new String[] { "db.driverlib", "db.driver", "db.URL", "machine.hostname", "db.engine", "machine.token", "stats.online" }) {
			if (oldProperties.getProperty(key) != null)
				newProperties.setProperty(key, oldProperties.getProperty(key));
			else
				newProperties.remove(key);
		}
		saveParamChanges(newProperties);
	}

	/**
	 * Overwrites the config file in the user home; a write failure is only printed and the old
	 * content may already be truncated.
	 */
	public void saveParamChanges(Properties props) {
		try {
			File f = new File(DORRERIA_CONFIG);
			try (OutputStream out = new FileOutputStream(f)) {
				props.store(out, "Dorreria. Configuration file.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing unless an online-order host is set. Builds the same carte JSON as
	 * exportCarteJSON, wraps it with the licence id under "dorreria_licence_id" and "orderJson",
	 * and POSTs it to the host's /ordersJson. The reply body is only printed; the method returns
	 * normally whatever the status code.
	 */
	public void uploadCarte() throws IOException {
		if (AppLocal.ONLINE_ORDER_HOST_NAME != null && AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty() == false) {

			List<CategoryInfo> categories = CarteSyncService.getCategories();
			List<ProductInfoExt> items = CarteSyncService.getItems();
			List<SupplementInfo> options = CarteSyncService.getSupplements();
			List<CarteInfo> cartes = CarteSyncService.getCartes();
			List<CarteMenu> cartesMenu = CarteSyncService.getCarteMenu();
			List<PrinterInfo> printers = CarteSyncService.getPrinters();
			List<GroupSubSupplementInfo> groupsSubSupplements = CarteSyncService.getGroupsSubOptions();
			List<PromotionInfo> promotions = CarteSyncService.getPromotionsProduct();
			LocalScreenService mLocalScreenService = LocalScreenService.getInstance();
			List<LocalScreen> screens = mLocalScreenService.getAllScreens();
			System.out.println("+++++++++ screens : " + screens);
			TagsService mTagsService = TagsService.getInstance();
			List<TagInfo> tags = mTagsService.getAllTags();

			JSONObject jsonCarte = ResponseObject.getJsonCarteANDParams(printers, categories, items, options, cartes,
					cartesMenu, groupsSubSupplements, promotions, screens, tags);

			JSONObject jsonRoot = new JSONObject();
			long licenceId = AppLocal.getLicenceId();
			System.out.println("+++++++++= licenceId : " + licenceId);
			jsonRoot.put("dorreria_licence_id", licenceId);
			jsonRoot.put("orderJson", jsonCarte);

			OkHttpClient client = new OkHttpClient();
			String resourceUrl = AppLocal.ONLINE_ORDER_HOST_NAME + "/ordersJson";
			System.out.println("++++++++++ resourceUrl : " + resourceUrl);
			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
					jsonRoot.toString());
			Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();

			Response response = client.newCall(request).execute();

			String response_body = response.body().string();

			System.out.println("response_body : " + response_body);

			response.close();

		}
	}

	/**
	 * Returns false without a request when no host is set. Otherwise calls deleteImages on
	 * ItemService, then posts the archive from getFileImagesToUpload as one multipart part named
	 * "uploads[]", to the configured images.upload.url or the built-in default, with the licence
	 * id appended to the URL.
	 */
	public boolean uploadPicture() throws IOException {
		if (AppLocal.ONLINE_ORDER_HOST_NAME != null && AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty() == false) {

			long licenceId = AppLocal.getLicenceId();
			System.out.println("+++++++++++ licenceId : " + licenceId);
			if (mItemService == null)
				mItemService = ItemService.getInstance();
			mItemService.deleteImages();
			File file = mFilerUtils.getFileImagesToUpload();
			String url = org.apache.commons.lang3.StringUtils.defaultIfEmpty(AppConfig.getInstance().getProperty("images.upload.url"), "http://203.0.113.10:3005/api/upload/") + licenceId;

			System.out.println("++++++++++++ url : " + url);

			// Long write and read timeouts allow large image archives, at up to 10 and 3 minutes.
			OkHttpClient client = new OkHttpClient.Builder().writeTimeout(10, TimeUnit.MINUTES)
					.readTimeout(3, TimeUnit.MINUTES).build();
			System.out.println("+++++++++ start : " + new Date());

			RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)

					.addFormDataPart("uploads[]", "images", RequestBody.create(MEDIA_TYPE_MARKDOWN, file)).build();

			Request request = new Request.Builder().url(url).post(requestBody).build();

			Response response = client.newCall(request).execute();

			System.out.println("+++++++++++ response : " + response + " date : " + new Date());

			// Only status 200 counts as success; the response itself is not closed here.
			return response.code() == 200;
		}

		return false;
	}

	/**
	 * Needs both a host and a download id. Posts the id to /ordersJsonByLicence; on any status
	 * other than 200 nothing happens. On 200 the "orderJson" object is parsed and persisted, and
	 * the size names are saved only when all six product_size keys are present and non-null.
	 */
	public void downloadCarte() throws IOException, BasicException, SQLException {
		if (AppLocal.ONLINE_ORDER_HOST_NAME != null && AppLocal.ONLINE_ORDER_HOST_NAME.isEmpty() == false
				&& AppLocal.ID_DATABASE_DOWNLOAD != null && AppLocal.ID_DATABASE_DOWNLOAD.isEmpty() == false) {

			JSONObject jsonRoot = new JSONObject();

			jsonRoot.put("dorreria_licence_id", AppLocal.ID_DATABASE_DOWNLOAD);

			OkHttpClient client = new OkHttpClient();
			String resourceUrl = AppLocal.ONLINE_ORDER_HOST_NAME + "/ordersJsonByLicence";

			System.out.println("++++++ resourceUrl : " + resourceUrl);

			RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
					jsonRoot.toString());

			Request request = new Request.Builder().url(resourceUrl).post(requestBody).build();

			Response response = client.newCall(request).execute();
			System.out.println("+++++++++ response : " + response);
			if (response.code() == 200) {

				String response_items = response.body().string();

				org.json.JSONObject jsonResponse = new org.json.JSONObject(response_items);

				org.json.JSONObject jsonItems = jsonResponse.getJSONObject("orderJson");

				Object[] result = CarteParser.parseItems(jsonItems);
				// Flag is set before persistGlobal so it is already on while the parsed data is
				// stored.
				AppLocal.product_management = true;

				AppLocal.dlSync.persistGlobal(result, true);
				if (jsonItems.isNull("product_size_1") == false && jsonItems.isNull("product_size_2") == false
						&& jsonItems.isNull("product_size_3") == false && jsonItems.isNull("product_size_4") == false
						&& jsonItems.isNull("product_size_5") == false && jsonItems.isNull("product_size_6") == false) {
					synchrParamsSizes(jsonItems.getString("product_size_1"), jsonItems.getString("product_size_2"),
							jsonItems.getString("product_size_3"), jsonItems.getString("product_size_4"),
							jsonItems.getString("product_size_5"), jsonItems.getString("product_size_6"));

				}
			}
		}
	}

	/**
	 * Checks only the download id, not the host. Streams the zip from the host's /download/<id>
	 * path to imagesDownloaded.zip in the user home, then unzips it into the user home, so archive
	 * entries land relative to that folder.
	 */
	public void downloadPicture() throws IOException {
		if (AppLocal.ID_DATABASE_DOWNLOAD != null && AppLocal.ID_DATABASE_DOWNLOAD.isEmpty() == false) {

			String url = AppLocal.ONLINE_ORDER_HOST_NAME + "/download/" + AppLocal.ID_DATABASE_DOWNLOAD;

			System.out.println("++++++++++++ url : " + url);
			FilerUtils m_FilerUtils = FilerUtils.getInstance();
			File directory = m_FilerUtils.getFileFullPath("images");
			// Makes sure the images folder exists before the archive is unpacked.
			FileUtils.forceMkdir(directory);
			System.out.println("++++++++++++ start");
			Client client = ClientBuilder.newClient();

			javax.ws.rs.core.Response response_product = client.target(url).request().get();
			System.out.println("++++++++++ response_product : " + response_product);

			InputStream inputStream = (InputStream) response_product.getEntity();
			String FILE_PATH = SystemUtils.SYS_USER_HOME + File.separator + "imagesDownloaded.zip";
			File file = new File(FILE_PATH);
			FileUtils.copyInputStreamToFile(inputStream, file);
			JPanelConfigBack.unZipIt(file.getAbsolutePath(), new File(SystemUtils.SYS_USER_HOME).getAbsolutePath());

			System.out.println("++++++++++++ end");
		}
	}

	/**
	 * Maps the six values in order to product.size.junior, senior, mega, size1, size2 and size3.
	 * The two AppLocal flags are set first, then the config is saved and the size info reloaded
	 * from it.
	 */
	private void synchrParamsSizes(String product_size_1, String product_size_2, String product_size_3,
			String product_size_4, String product_size_5, String product_size_6) {

		AppLocal.RELOAD_PROPERTIES_AFTER_SYNCH = false;
		AppLocal.SYNCHRO_NAME_SIZE = true;
		FilerUtils m_FilerUtils = FilerUtils.getInstance();
		AppConfig appConfig = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
		appConfig.setProperty("product.size.junior", product_size_1);
		appConfig.setProperty("product.size.senior", product_size_2);
		appConfig.setProperty("product.size.mega", product_size_3);
		appConfig.setProperty("product.size1", product_size_4);
		appConfig.setProperty("product.size2", product_size_5);
		appConfig.setProperty("product.size3", product_size_6);
		appConfig.save();
		appConfig.initInfoProductSize();

	}

	/**
	 * Synchronous: builds the same JSON as uploadCarte without the licence wrapper and writes it
	 * to carte.json in the chosen folder in UTF-8, then journals event 110.
	 */
	public void exportCarteJSON(File destinationFolder) throws BasicException, IOException, Exception {

		List<CategoryInfo> categories = CarteSyncService.getCategories();
		List<ProductInfoExt> items = CarteSyncService.getItems();
		List<SupplementInfo> options = CarteSyncService.getSupplements();
		List<CarteInfo> cartes = CarteSyncService.getCartes();
		List<CarteMenu> cartesMenu = CarteSyncService.getCarteMenu();
		List<PrinterInfo> printers = CarteSyncService.getPrinters();
		List<GroupSubSupplementInfo> groupsSubSupplements = CarteSyncService.getGroupsSubOptions();
		List<PromotionInfo> promotions = CarteSyncService.getPromotionsProduct();
		LocalScreenService mLocalScreenService = LocalScreenService.getInstance();
		List<LocalScreen> screens = mLocalScreenService.getAllScreens();
		TagsService mTagsService = TagsService.getInstance();
		List<TagInfo> tags = mTagsService.getAllTags();

		JSONObject jsonCarte = ResponseObject.getJsonCarteANDParams(printers, categories, items, options, cartes,
				cartesMenu, groupsSubSupplements, promotions, screens, tags);

		String path_file = destinationFolder.getAbsolutePath() + File.separator + "carte.json";

		FileWriter fileJson = new FileWriter(path_file, Charset.forName("UTF-8"));
		fileJson.write(jsonCarte.toJSONString());
		fileJson.close();

		Journal.writeToJET(new Event(110, "Exportation de données",
				AppLocal.user != null ? AppLocal.user.getId() : "", "", new Date().getTime(), ""));

	}

	/**
	 * sourceFolder is the JSON file itself. Runs on the calling thread behind a progress dialog;
	 * the merge flag is passed through to persistGlobal. If a step throws, the exception goes to
	 * the caller and no journal event is written.
	 */
	public void importCarteJson(File sourceFolder, boolean merge)
			throws IOException, BasicException, SQLException, ZipException, ParseException {
		int MAX = 100;

		JDialog frame = new JDialog();
		frame.setLocationRelativeTo(null);
		frame.setUndecorated(true);

		JProgressBar pb = new JProgressBar();

		pb.setMinimum(0);
		pb.setMaximum(MAX);
		pb.setStringPainted(true);
		pb.setBackground(Color.GREEN);

		frame.setLayout(new FlowLayout());
		frame.setAlwaysOnTop(true);
		frame.getContentPane().add(pb);

		pb.setSize(400, 300);
		frame.pack();
		frame.setVisible(true);
		int currentValue = 0;
		pb.setValue(0);

		JSONParser jsonParser = new JSONParser();

		System.out.println("sourceFolder.getAbsolutePath() : " + sourceFolder.getAbsolutePath());
		// The file is read by json-simple and its text form parsed again by org.json, because
		// CarteParser takes an org.json object.
		String obj = jsonParser.parse(new FileReader(sourceFolder.getAbsolutePath(), Charset.forName("UTF-8")))
				.toString();

		org.json.JSONObject jsonItems = new org.json.JSONObject(obj);

		pb.setValue(20);
		pb.setString("lire le fichier");
		Object[] result = CarteParser.parseItems(jsonItems);
		pb.setValue(40);
		pb.setString("analyser les données");

		AppLocal.product_management = true;

		AppLocal.dlSync.persistGlobal(result, true, merge);

		pb.setValue(70);
		pb.setString("inserer les données");

		// Size names are applied only when all six product_size keys are present and non-null, as
		// in downloadCarte.
		if (jsonItems.isNull("product_size_1") == false && jsonItems.isNull("product_size_2") == false
				&& jsonItems.isNull("product_size_3") == false && jsonItems.isNull("product_size_4") == false
				&& jsonItems.isNull("product_size_5") == false && jsonItems.isNull("product_size_6") == false) {
			synchrParamsSizes(jsonItems.getString("product_size_1"), jsonItems.getString("product_size_2"),
					jsonItems.getString("product_size_3"), jsonItems.getString("product_size_4"),
					jsonItems.getString("product_size_5"), jsonItems.getString("product_size_6"));

		}

		pb.setValue(MAX);
		frame.dispose();

		// Journals event 140, the same code importEntireCarte writes.
		Journal.writeToJET(new Event(140, "Importation de données",
				AppLocal.user != null ? AppLocal.user.getId() : "", "", new Date().getTime(), ""));
	}

}
