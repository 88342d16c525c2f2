package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.beans.ProductSupplementsRelation;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementInfo;
import com.telvozo.service.CarteService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import onlineorder.OnlineOrderSiteStandIn;

import org.junit.jupiter.api.Test;

/** A carte zip made here goes into the database through CarteService, then to the online-ordering site and back. */
class CarteImportTest {

    /** A carte zip as CarteService.exportCarte writes it: two categories, four products, a sauce group with two options. */
    static File makeCarteZip(File zipFile, String tag) throws Exception {
        Map<String, List<String>> files = new LinkedHashMap<>();
        files.put("categories.csv", List.of("id;name;parent_id;path;has_display_time;first_period;end_period;products_first;hide_name_in_borne;offset_print_kitchen",
                "10;Burgers " + tag + ";-1;;false;0;0;false;false;0", "11;Boissons " + tag + ";-1;;false;0;0;false;false;0"));
        files.put("products.csv", List.of(new ProductInfoExt().getEntetOfCSV(), product(1, "Cheese " + tag, 10, 8.5),
                product(2, "Double " + tag, 10, 10.9), product(3, "Cola " + tag, 11, 2.5), product(4, "Eau " + tag, 11, 1.8)));
        files.put("ingredientsAndSupplements.csv", List.of("id;name;ingredient;min_options;max_options;number_click;option_free;color",
                "100;Sauces " + tag + ";false;0;2;1;0;"));
        files.put("supplementItems.csv", List.of("id;id_supplement;name;price;price_emp;color;path;ref_web;alias_kitchen;hidden_borne;sold_out",
                "200;100;Ketchup;0.5;0.5;;;;;false;false", "201;100;Mayonnaise;0.5;0.5;;;;;false;false"));
        files.put("productsSupplementRelations.csv", List.of("ID_PRODUCT;ID_SUPPLEMENT", "1;100", "2;100"));
        files.put("cartes.csv", List.of("id;name;number_carte;size_carte;order_carte;ref_web", "300;Boisson " + tag + ";1;;1;"));
        files.put("cartesItems.csv", List.of("id_carte;id_item", "300;3", "300;4"));
        zipFile.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (Map.Entry<String, List<String>> e : files.entrySet()) {
                zip.putNextEntry(new ZipEntry("Carte/" + e.getKey()));
                zip.write((String.join("\n", e.getValue()) + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return zipFile;
    }

    private static String product(int id, String name, int category, double price) {
        List<String> v = new ArrayList<>(Collections.nCopies(46, "0"));
        v.set(0, String.valueOf(id));
        v.set(1, name);
        v.set(2, String.valueOf(category));
        v.set(3, String.valueOf(price));
        v.set(4, String.valueOf(price));
        v.set(5, String.valueOf(price));
        for (int i : new int[]{6, 11, 15, 20, 21, 22, 26, 27, 28, 30, 34, 37, 38, 39, 40, 41, 42, 43}) {
            v.set(i, "false");
        }
        for (int i : new int[]{7, 8, 12, 13, 14, 16, 17, 18, 19, 44}) {
            v.set(i, "");
        }
        return String.join(";", v);
    }

    private static Map<String, CategoryInfo> categories(String tag) throws Exception {
        return AppLocal.dlItems.getAllCategories().stream().filter(c -> c.getName().endsWith(tag))
                .collect(Collectors.toMap(CategoryInfo::getName, c -> c));
    }

    private static List<String> productNames(CategoryInfo category) throws Exception {
        return AppLocal.dlItems.getProducts(category.getID(), false, false, false, false).stream().map(ProductInfoExt::getName)
                .sorted().collect(Collectors.toList());
    }

    @Test
    void aCarteZipIsImportedThroughCarteService() throws Exception {
        FxTestSupport.startRoot("mode.display=Caisse\n");
        String tag = "Z" + System.nanoTime();
        File zip = makeCarteZip(new File("target/carte-sample/Carte-" + tag + ".zip"), tag);

        new CarteService(AppLocal.dlSales, AppLocal.dlItems, null).importEntireCarte(zip);

        Map<String, CategoryInfo> categories = categories(tag);
        assertEquals(2, categories.size());
        assertEquals(List.of("Cheese " + tag, "Double " + tag), productNames(categories.get("Burgers " + tag)));
        assertEquals(List.of("Cola " + tag, "Eau " + tag), productNames(categories.get("Boissons " + tag)));
        SupplementInfo sauces = AppLocal.dlItems.getAllIngredientsAndSupplements().stream()
                .filter(s -> s.getName().equals("Sauces " + tag)).findFirst().get();
        ProductInfoExt cheese = AppLocal.dlItems.getProducts(categories.get("Burgers " + tag).getID(), false, false, false, false).get(0);
        assertTrue(AppLocal.dlSales.getProductsSupplementRelations().stream()
                .anyMatch(r -> r.getProductId() == cheese.getID() && r.getSupplementId() == sauces.getiD()), "Cheese has the sauces");
        assertEquals(8.5, cheese.getPriceSell());
    }

    @Test
    void aCarteUploadedToTheSiteComesBackWhenDownloaded() throws Exception {
        String tag = "U" + System.nanoTime();
        File siteFolder = Files.createTempDirectory("site").toFile();
        OnlineOrderSiteStandIn site = new OnlineOrderSiteStandIn(0, siteFolder).start();
        try {
            // the licence number that an activation keeps (LicenceKeyController.setInfoCaisse), read back at start
            FxTestSupport.startRoot("mode.display=Caisse\nlicence.id=4242\nid.database.download=4242\n"
                    + "online.order.host.name=http://127.0.0.1:" + site.getPort() + "\n");
            CarteService carteService = new CarteService(AppLocal.dlSales, AppLocal.dlItems, null);
            carteService.importEntireCarte(makeCarteZip(new File("target/carte-sample/Carte-" + tag + ".zip"), tag));
            carteService.uploadCarte();

            AppLocal.dlSales.resetCarte();
            assertEquals(0, categories(tag).size());
            carteService.downloadCarte();

            Map<String, CategoryInfo> categories = categories(tag);
            assertEquals(2, categories.size(), "the uploaded carte replaces the local one");
            assertEquals(List.of("Cheese " + tag, "Double " + tag), productNames(categories.get("Burgers " + tag)));
            SupplementInfo sauces = AppLocal.dlItems.getAllIngredientsAndSupplements().stream()
                    .filter(s -> s.getName().equals("Sauces " + tag)).findFirst().get();
            List<ProductSupplementsRelation> relations = AppLocal.dlSales.getProductsSupplementRelations();
            for (ProductInfoExt burger : AppLocal.dlItems.getProducts(categories.get("Burgers " + tag).getID(), false, false, false, false)) {
                assertTrue(relations.stream().anyMatch(r -> r.getProductId() == burger.getID() && r.getSupplementId() == sauces.getiD()),
                        burger.getName() + " keeps its sauces");
            }
            assertEquals(2, AppLocal.dlSales.getSupplementItems().stream().filter(si -> si.getId_supplement() == sauces.getiD()).count());
        } finally {
            site.stop();
        }
    }
}
