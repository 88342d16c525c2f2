/*
 * Pulls kiosk configuration from two remote sources and mirrors it into local database rows and
 * the shared appConfig properties. FirebaseService documents for settings, colors, design media
 * and home media are read by setting type. Each value is stamped with the document's updatedAt and
 * compared with the local row of the same name, then inserted, updated or skipped. Every accepted
 * value also sets a property, and media files are copied under the user's home directory. A GET to
 * the back-office URL keyed by a SIRET fills SettingInfo rows the same way. appConfig is loaded at
 * the start of setSettings or setSettingBorne(boolean) and saved at their end, so the download
 * methods depend on that call order.
 */
package fr.brivevio.dorreria.services;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.FilerUtils;
import com.dorreria.db.connection.firebase.FirebaseService;

import fr.brivevio.dorreria.dao.entities.SettingBorne;
import fr.brivevio.dorreria.dao.entities.SettingInfo;
import fr.brivevio.dorreria.dao.impl.SettingBorneDao;
import fr.brivevio.dorreria.dao.impl.SettingInfoDao;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazily built single instance. The constructor fixes which remote keys are read, and the order of
 * its lists and maps is the order in which values are processed.
 */
public class SettingService {

    /**
     * Set by the first getInstance call and returned by every later call.
     */
    private static SettingService m_instance = null;

    private SettingBorneDao mSettingBorneDao;
    private SettingInfoDao mSettingInfoDao;
    private final String franchise_id;
    /**
     * Base of the back-office request, taken from the backoffice.url property, with the default
     * used when the property is null or empty. downloadSettings appends the SIRET to the trailing
     * slash for each request.
     */
    private final String URL_SETTINGS = org.apache.commons.lang3.StringUtils.defaultIfEmpty(com.telvozo.pos.forms.AppConfig.getInstance().getProperty("backoffice.url"), "https://api-backoffice.kiosk.example") + "/api/restos/findonecaisse/";

    //---------------------------------*SUMMARY*---------------------//
    //-------Setting-borne ---------//
    private final String HIDE_NAME_CAT_BORNE = "cacher_noms_categories_borne";
    /**
     * Same key text as FRANCHISE_NAME below. Neither is in settingBorneMap, so neither is read by
     * the borne download.
     */
    private final String NAME_FRANCHISE = "franchise_name";
    private final String HIDE_NAME_SUB_CAT_BORNE = "cacher_noms_sous_categories_borne";
    private final String HIDE_NAME_PRODUCT_BORNE = "cacher_noms_produits_borne";
    private final String HIDE_TYPE_COMMANDE = "cacher_type_commande";
    private final String HIDE_FOND_BLOC_PRICE = "cacher_fond_bloc_prix";
    private final String ING_BEFOR_OPTION = "mettre_ingredients_avant_options";
    private final String HIDE_BUTTON_PAGE_BORNE = "cacher_bouton_page_de_page_borne";
    private final String BARRE_LITTERAL = "barre_laterale";
    private final String PRICE_POSITION = "position_prix";
    private final String TYPE_BORNE = "type_borne";
    /**
     * Used twice: as the field read inside the param_homeborne object, and as the setting_name
     * under which the home media type is stored and matched in saveSetting.
     */
    private final String TYPE_MEDIA_HOME = "type";
    private final String FRANCHISE_NAME = "franchise_name";

    /**
     * These keys and the hide/type keys above make up settingBorneMap. Each one needs a matching
     * case in saveSetting(SettingBorne, boolean), or it is stored without setting any property.
     */
    private final String RESIZE_IMG_WITH_FIXER = "resize_img_par_fixer";
    private final String IMP_COMMANDE_WITH = "imprimer_commande_avec";
    private final String IMP_DESCRIPTION_PRODUCT = "imprimer_description_produits";
    private final String PRINT_DESCRIPTION_PRODUCT_BORNE = "afficher_description_produits_borne";
    private final String HIDE_FOND_PRODUCTS = "cacher_fond_produits";
    private final String HIDE_INGREDIENT = "cacher_ingredients";
    private final String HIDE_INGREDIENT_SUB_PRODUCT = "cacher_ingredients_sous_produits";
    //------Media_borne ----------//
    private final String BACKGROUND_SUMMARY_ORDER = "background_summary_order";
    private final String BACKGROUND_CATALOG = "background_catalog";
    private final String VIDEO = "video";
    private final String BACKGROUND_TYPE = "background_type";
    private final String IMAGE_AT_SPOT = "image_at_spot";
    private final String IMAGE_TAKE_AWAY = "image_take_away";
    private final String LOGO_BORNE = "logo_borne";

    //-------color_borne -----------//
    private final String CATALOG_BACKGOUND_COLOR = "catalog_background_color";
    private final String BASKET_TEXT_COLOR = "basket_text_color";
    private final String PRICE_TEXT_COLOR = "price_text_color";
    private final String BORNE_COLOR2 = "borne_color2";
    private final String CATEGORY_TEXT_COLOR = "category_text_color";
    private final String ORDER_TYPE_TEXT_COLOR = "order_type_text_color";
    private final String CATALOG_TEXT_COLOR = "catalog_text_color";
    private final String BORNE_TEXT_COLOR = "borne_text_color";
    private final String BORNE_COLOR1 = "borne_color1";
    private final String ITEMS_TEXT_COLOR = "items_text_color";
    private final String ITEMS_BACKGOUND_COLOR = "items_background_color";

    private final String BACKGROUND_SUMMARY_ORDER_PROMO = "background_summary_order_promo";
    private final String BACKGROUND_VALID_ORDER = "background_valid_order";
    //------Web sevice attribute for media-----//
    private final String STR_WS_IMAGE_AT_SPOT = "imageAtspot";
    private final String STR_WS_BACKGROUND_CATALOG = "imageCatalog";
    private final String STR_WS_BACKGROUND_SUMMARY_ORDER = "imageSumorder";
    private final String STR_WS_BACKGROUND_TYPE = "imageType";
    private final String STR_WS_IMAGE_TAKE_AWAY = "imageTakeaway";
    private final String STR_WS_BACKGROUND_SUMMARY_ORDER_PROMO = "imageSumorderpromo";
    private final String STR_WS_BACKGROUND_VALID_ORDER = "imageValidorder";
    private final String STR_WS_LOGO_BORNE = "Logo";
    private final String STR_WS_VIDEO = "Video";

    /**
     * Fields inside each design media object: the source URL and its own updatedAt timestamp.
     */
    private final String IMAGE_URL = "image_url";
    private final String NAME_IMAGE = "name";
    private final String UPDATEDAT = "updatedAt";
    //-----------------Images-borne------//
    private LinkedHashMap<String, String> mediaMap;
    private ArrayList<PhotoDispaly> HomemediaMapImage;

    /**
     * Keys of the home_borne document (arrays) and of the parametre_borne document (objects).
     */
    private final String VIDEO_URL = "video_url";
    private final String VIDEO_NAME = "video_name";
    private final String BORNE_PARAM = "borneparam";
    private final String PARAM_HOMEBORNE = "param_homeborne";
    private final String IMAGES_HOMEBORNE = "images_homeborne";
    private final String VIDEO_HOMEBORNE = "video_homeborne";

    /**
     * Colors are looked up in this order. CATALOG_BACKGOUND_COLOR and CATALOG_TEXT_COLOR are read
     * and stored but have no case in saveColor, so they set no property.
     */
    private List<String> colorMap;
    //-----Setting-borne-----------//
    private List<String> settingBorneMap;

    //-----------setting Summary--------//
    private List<String> settingMap;

    /**
     * Filled by setSettings or setSettingBorne(boolean) before any download runs. Every save path
     * writes properties into it, and they persist only when those methods call appConfig.save().
     */
    private AppConfig appConfig;
    /**
     * Translates position labels from the back office into index strings for the position.price
     * property. Lookups are case-sensitive.
     */
    private LinkedHashMap<String, Integer> mapPositions;

    private final String TYPE_TARIF = "type_tarif";

    //Firebase
    private FirebaseService mFirebaseService = null;

    /**
     * Builds the DAOs and lookup tables. If FirebaseService.getInstance fails, the error is logged
     * and mFirebaseService stays null. Each Firebase download then throws inside its own try and
     * logs instead of stopping the caller.
     */
    private SettingService() {
        mapPositions = new LinkedHashMap<>();
        mSettingBorneDao = new SettingBorneDao();
        mSettingInfoDao = new SettingInfoDao();
        
        HomemediaMapImage = new ArrayList<PhotoDispaly>();
        
        mediaMap = new LinkedHashMap<>();
        mediaMap.put(STR_WS_IMAGE_AT_SPOT, IMAGE_AT_SPOT);
        mediaMap.put(STR_WS_BACKGROUND_CATALOG, BACKGROUND_CATALOG);
        mediaMap.put(STR_WS_BACKGROUND_SUMMARY_ORDER, BACKGROUND_SUMMARY_ORDER);
        mediaMap.put(STR_WS_BACKGROUND_TYPE, BACKGROUND_TYPE);
        mediaMap.put(STR_WS_IMAGE_TAKE_AWAY, IMAGE_TAKE_AWAY);
        mediaMap.put(STR_WS_BACKGROUND_SUMMARY_ORDER_PROMO, BACKGROUND_SUMMARY_ORDER_PROMO);
        mediaMap.put(STR_WS_BACKGROUND_VALID_ORDER, BACKGROUND_VALID_ORDER);
        mediaMap.put(STR_WS_LOGO_BORNE, LOGO_BORNE);

        colorMap = new ArrayList<>();
        colorMap.add(CATALOG_BACKGOUND_COLOR);
        colorMap.add(BASKET_TEXT_COLOR);
        colorMap.add(PRICE_TEXT_COLOR);
        colorMap.add(BORNE_COLOR2);
        colorMap.add(CATEGORY_TEXT_COLOR);
        colorMap.add(ORDER_TYPE_TEXT_COLOR);
        colorMap.add(CATALOG_TEXT_COLOR);
        colorMap.add(BORNE_TEXT_COLOR);
        colorMap.add(BORNE_COLOR1);
        colorMap.add(ITEMS_TEXT_COLOR);
        colorMap.add(ITEMS_BACKGOUND_COLOR);

        settingBorneMap = new ArrayList<>();
        settingBorneMap.add(HIDE_NAME_CAT_BORNE);
        settingBorneMap.add(TYPE_BORNE);
        settingBorneMap.add(HIDE_NAME_SUB_CAT_BORNE);
        settingBorneMap.add(HIDE_NAME_PRODUCT_BORNE);
        settingBorneMap.add(HIDE_TYPE_COMMANDE);
        settingBorneMap.add(HIDE_FOND_BLOC_PRICE);
        settingBorneMap.add(ING_BEFOR_OPTION);
        settingBorneMap.add(HIDE_BUTTON_PAGE_BORNE);
        settingBorneMap.add(BARRE_LITTERAL);
        settingBorneMap.add(PRICE_POSITION);
        settingBorneMap.add(RESIZE_IMG_WITH_FIXER);
        settingBorneMap.add(IMP_COMMANDE_WITH);
        settingBorneMap.add(IMP_DESCRIPTION_PRODUCT);
        settingBorneMap.add(PRINT_DESCRIPTION_PRODUCT_BORNE);
        settingBorneMap.add(HIDE_FOND_PRODUCTS);
        settingBorneMap.add(HIDE_INGREDIENT);
        settingBorneMap.add(HIDE_INGREDIENT_SUB_PRODUCT);

        // Captured once at construction. The download guard in setSettingBorne(boolean) reads
        // AppLocal.FRANCHISE_ID afresh on each call.
        franchise_id = AppLocal.FRANCHISE_ID;

        // Both "Droit" and "Droite" map to 2. Any other label falls back to 1 in saveSetting.
        mapPositions.put("Gauche", 0);
        mapPositions.put("Centre", 1);
        mapPositions.put("Droit", 2);
        mapPositions.put("Droite", 2);
        
        settingMap = new ArrayList<>();
        settingMap.add(TYPE_TARIF);

        try {
            mFirebaseService = FirebaseService.getInstance();
        } catch (Exception ex) {
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The first call runs the constructor, including the FirebaseService lookup. Later calls
     * return the same object.
     */
    public static SettingService getInstance() {
        if (m_instance == null) {
            m_instance = new SettingService();
        }
        return m_instance;
    }

    /**
     * Inserts a new row in its own transaction on the current session. With no session factory
     * nothing is written, but the same object is still returned.
     */
    public SettingBorne save(SettingBorne mSettingBorne) {
        if (mSettingBorneDao.getSessionFactory() != null) {
            Session session = mSettingBorneDao.getSessionFactory().getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(mSettingBorne);
            tx.commit();
        }
        return mSettingBorne;
    }

    /**
     * Callers treat a null result as "not stored yet" and insert instead of update.
     */
    public SettingBorne findByName(String media_name) {
        return mSettingBorneDao.findByName(media_name);
    }

    public List<SettingBorne> listMedia() {
        return mSettingBorneDao.list();
    }

    /**
     * Updates an existing row. Callers copy the local row's id onto the object first, so the
     * update targets that row.
     */
    public void setLastUpdate(SettingBorne mSettingBorne) {
        mSettingBorneDao.setLastUpdate(mSettingBorne);
    }

    /**
     *
     * setting Borne
     */
    public void setSettingBorne() {
        // Same as setSettingBorne(false): remote values win only when they are strictly newer than
        // the stored ones.
        setSettingBorne(false);
    }

    /**
     * Runs only the back-office summary download, without the Firebase parts, then persists
     * appConfig and re-initializes the borne settings from it.
     */
    public void setSettings(boolean force_download) {
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        appConfig = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
        downloadSettings(force_download);
        appConfig.save();
        appConfig.initInfoSettingBorne();
    }
    /*================| SettingBorne |=================*/

    public void downloadSettingsBorne(boolean force_download) {
        try {
            // The parametre_borne document holds two objects: borneparam with the flags, and
            // param_homeborne with the home media type.
            JSONObject jsonParams = mFirebaseService.getJsonBySettingType("parametre_borne");
            if (jsonParams != null) {
                List<SettingBorne> settingsBorne = new ArrayList<>();
                if (!jsonParams.isNull(BORNE_PARAM)) {
                    JSONObject jsonBorneParam = jsonParams.getJSONObject(BORNE_PARAM);
                    // A missing updatedAt makes last_update null. In that case none of the
                    // borneparam values are collected, and the list passed at the end stays empty.
                    Date last_update = jsonBorneParam.isNull(UPDATEDAT) ? null
                            : DateUtils.FORMATTER_DATE_TIME_T.parse(jsonBorneParam.getString(UPDATEDAT));
                    System.out.println("++++++++++++++++last_update" + last_update);
                    if (last_update != null) {
                        for (String setting_name : settingBorneMap) {
                            if (!jsonBorneParam.isNull(setting_name)) {
                                Object object_setting_value = jsonBorneParam.get(setting_name);
                                // Strings are kept as they are. Any other JSON value goes through
                                // getBooleanValue: an Integer 1 becomes "yes" and every other
                                // value, for example 0, becomes "no".
                                String setting_value = object_setting_value instanceof String ? (String) object_setting_value
                                        : getBooleanValue(object_setting_value);
                                // Empty strings are dropped, so an existing local value is kept
                                // rather than blanked.
                                if (setting_value != null && !setting_value.isEmpty()) {
                                    SettingBorne msettingBorne = new SettingBorne();
                                    msettingBorne.setSetting_name(setting_name);
                                    msettingBorne.setSetting_value(setting_value);
                                    System.out.println("+++++++setting_name" + setting_name
                                            + "+++++++setting_value" + setting_value);
                                    System.out.println("+++++++++++++++++++++++++++last_update" + last_update);
                                    // Every flag from one document shares the section's updatedAt.
                                    // They are therefore all newer or all older than their local
                                    // rows, unless the rows were saved at different times.
                                    msettingBorne.setLast_update(last_update.getTime());
                                    settingsBorne.add(msettingBorne);
                                }
                            }
                        }
                    }
                }
                System.out.println("++++++++++++++++++++AppLocal.IGNOR_DOWNLOAD_MEDIA_BORNE" + AppLocal.IGNOR_DOWNLOAD_MEDIA_BORNE);
                // Unlike the flags, the home media type is saved at once. force_save comes from
                // AppLocal.FORCE_DOWNLOAD_MEDIA_BORNE and force_download is false, so the caller's
                // force flag does not apply to it.
                if (AppLocal.IGNOR_DOWNLOAD_MEDIA_BORNE != true) {
                    if (!jsonParams.isNull(PARAM_HOMEBORNE)) {
                        JSONObject jsonBorneParamHome = jsonParams.getJSONObject(PARAM_HOMEBORNE);
                        // This updatedAt belongs to param_homeborne and is independent of the
                        // borneparam timestamp.
                        Date last_update = jsonBorneParamHome.isNull(UPDATEDAT) ? null
                                : DateUtils.FORMATTER_DATE_TIME_T.parse(jsonBorneParamHome.getString(UPDATEDAT));
                        if (last_update != null) {
                            if (!jsonBorneParamHome.isNull(TYPE_MEDIA_HOME)) {
                                String setting_value_typeBorne = jsonBorneParamHome.getString(TYPE_MEDIA_HOME);
                                System.out.println("+++++++++++ setting_value_typeBorne : " + setting_value_typeBorne);
                                if (setting_value_typeBorne != null && !setting_value_typeBorne.isEmpty()) {
                                    SettingBorne msettingTypeBorne = new SettingBorne();
                                    msettingTypeBorne.setSetting_name(TYPE_MEDIA_HOME);
                                    msettingTypeBorne.setSetting_value(setting_value_typeBorne);
                                    msettingTypeBorne.setLast_update(last_update.getTime());
                                    setSettingBorne(msettingTypeBorne, AppLocal.FORCE_DOWNLOAD_MEDIA_BORNE, false);
                                }
                            }
                        }
                    }
                }
                // The batched flags are applied after the home media type. The call is also made
                // when borneparam was absent, in which case the empty list is ignored.
                saveSettingBorne(settingsBorne, force_download);
            }
        } catch (Exception ex) {
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Applies each flag with force_save off. Only the download flag or a newer timestamp can
     * overwrite a stored value.
     */
    private void saveSettingBorne(List<SettingBorne> settingsBorne, boolean force_download) {
        if (settingsBorne != null && !settingsBorne.isEmpty()) {
            for (SettingBorne settingBorne : settingsBorne) {
                setSettingBorne(settingBorne, false, force_download);
            }
        }
    }

    /**
     * Inserts when no row has this name. Otherwise it updates only if forced or if the remote time
     * is strictly greater: local 1000 and remote 1000 is skipped, remote 2000 is updated. A
     * skipped value does not touch appConfig either.
     */
    private void setSettingBorne(SettingBorne settingBorne, boolean force_save, boolean force_download) {
        SettingBorne localSetting = findByName(settingBorne.getSetting_name());
        if (localSetting == null) {
            saveSetting(settingBorne, false);
        } else {
            if (force_save || force_download || settingBorne.getLast_update() > localSetting.getLast_update()) {
                // Copying the local id turns the write into an update of the existing row rather
                // than a second row with the same name.
                settingBorne.setId(localSetting.getId());
                saveSetting(settingBorne, true);
            }
        }
    }

    /**
     * Persists the row first, then mirrors its value into the matching appConfig property. Names
     * without a case are stored only.
     */
    private void saveSetting(SettingBorne settingBorne, boolean exist_setting) {
        if (exist_setting) {
            setLastUpdate(settingBorne);
        } else {
            save(settingBorne);
        }
        String value = settingBorne.getSetting_value();
        System.out.println("+++++++++++ value : " + value);
        if (value != null) {
            switch (settingBorne.getSetting_name()) {
                case HIDE_NAME_CAT_BORNE:
                    System.out.println("++++++++++ value size : " + value.length());
                    appConfig.setProperty("hide.name.categories", value);
                    break;
                case HIDE_NAME_SUB_CAT_BORNE:
                    appConfig.setProperty("hide.name.sub.categories", value);
                    break;
                case HIDE_NAME_PRODUCT_BORNE:
                    appConfig.setProperty("hide.name.products", value);
                    break;
                case HIDE_TYPE_COMMANDE:
                    appConfig.setProperty("hide.message.type.order", value);
                    break;
                case HIDE_FOND_BLOC_PRICE:
                    appConfig.setProperty("hide.bg.price", value);
                    break;
                case ING_BEFOR_OPTION:
                    appConfig.setProperty("first.ingredient", value);
                    break;
                case HIDE_BUTTON_PAGE_BORNE:
                    appConfig.setProperty("hide.footer.home", value);
                    break;
                case BARRE_LITTERAL:
                    appConfig.setProperty("lateral.bar", value);
                    break;
                case PRICE_POSITION:
                    // Converts the label to an index string. "Gauche" gives "0" and "Droite" gives
                    // "2". A label not in mapPositions, such as "gauche" in lower case, gives "1".
                    value = mapPositions.get(value) != null ? String.valueOf(mapPositions.get(value)) : "1";
                    appConfig.setProperty("position.price", value);
                    break;
                case TYPE_BORNE:
                    // Stored in lower case, so "Tactile" and "tactile" produce the same property.
                    appConfig.setProperty("type.borne", value.toLowerCase());
                    break;
                case RESIZE_IMG_WITH_FIXER:
                    appConfig.setProperty("dimension.fixed", value);
                    break;
                case IMP_COMMANDE_WITH:
                    appConfig.setProperty("printed.code", value);
                    break;
                case IMP_DESCRIPTION_PRODUCT:
                    appConfig.setProperty("print.description", value);
                    break;
                case PRINT_DESCRIPTION_PRODUCT_BORNE:
                    appConfig.setProperty("show.description", value);
                    break;
                case HIDE_FOND_PRODUCTS:
                    appConfig.setProperty("hide.background.products", value);
                    break;
                case HIDE_INGREDIENT:
                    appConfig.setProperty("hide.ingredients.borne", value);
                    break;
                case HIDE_INGREDIENT_SUB_PRODUCT:
                    appConfig.setProperty("hide.sub.product.ingredients.borne", value);
                    break;
                case TYPE_MEDIA_HOME:
                    // "photo" in any case becomes "Image". Other values such as "Video" are stored
                    // unchanged.
                    value = value.equalsIgnoreCase("photo") ? "Image" : value;
                    appConfig.setProperty("type.media.home", value);
                    break;
                default:
                    break;
            }
        }
    }

    /*================================*/
 /*================| colorBorne |=================*/
    public void downloadColorsBorne(boolean force_download) {
        try {
            // The colors_borne document is flat: each color key and a single updatedAt sit at the
            // top level.
            JSONObject jsonColors = mFirebaseService.getJsonBySettingType("colors_borne");
            if (jsonColors != null) {
                System.out.println("++++++++++ jsonColors.toString() : " + jsonColors.toString());
                if (!jsonColors.toString().trim().isEmpty()) {
                    JSONObject jsonResponse = new JSONObject(jsonColors.toString());
                    List<SettingBorne> colorsBorne = new ArrayList<>();
                    // One timestamp covers every color. If it is missing, no color is collected
                    // and saveColorBorne does nothing.
                    Date last_update = jsonResponse.isNull(UPDATEDAT) ? null
                            : DateUtils.FORMATTER_DATE_TIME_T.parse(jsonResponse.getString(UPDATEDAT));
                    if (last_update != null) {
                        for (String color_name : colorMap) {
                            if (!jsonResponse.isNull(color_name)) {
                                String color_value = jsonResponse.getString(color_name);
                                if (color_value != null && !color_value.isEmpty()) {
                                    SettingBorne mcolorBorne = new SettingBorne();
                                    mcolorBorne.setSetting_name(color_name);
                                    mcolorBorne.setSetting_value(color_value);
                                    mcolorBorne.setLast_update(last_update.getTime());
                                    colorsBorne.add(mcolorBorne);
                                }
                            }
                        }
                    }
                    saveColorBorne(colorsBorne, force_download);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same insert-or-newer rule as setSettingBorne, but without a separate force_save flag.
     */
    private void saveColorBorne(List<SettingBorne> colorsBorne, boolean force_download) {
        if (colorsBorne != null && !colorsBorne.isEmpty()) {
            for (SettingBorne colorBorne : colorsBorne) {
                SettingBorne localSColor = findByName(colorBorne.getSetting_name());
                if (localSColor == null) {
                    saveColor(colorBorne, false);
                } else {
                    if (force_download || colorBorne.getLast_update() > localSColor.getLast_update()) {
                        colorBorne.setId(localSColor.getId());
                        saveColor(colorBorne, true);
                    }
                }
            }
        }
    }

    /**
     * The row is saved before the value is decoded. A value Color.decode cannot read, such as
     * "red", throws NumberFormatException after the row is stored. That ends the loop in
     * saveColorBorne and leaves the remaining colors for the next run.
     */
    private void saveColor(SettingBorne settingColor, boolean exist_color) {
    System.out.println("+++++++++++ download params *************");
        if (exist_color) {
            setLastUpdate(settingColor);
        } else {
            save(settingColor);
        }
        // Color.decode accepts hex or octal integer text such as "#FF8800" or "0xFF8800", which
        // gives red 255, green 136, blue 0.
        Color color = Color.decode(settingColor.getSetting_value());
        if (color != null) {
            // ColorUtils converts the color into the text form stored in the color properties.
            String color_text = ColorUtils.getColorText(color);
            switch (settingColor.getSetting_name()) {
                case BASKET_TEXT_COLOR:
                    appConfig.setProperty("text.color.basket", color_text);
                    break;
                case PRICE_TEXT_COLOR:
                    appConfig.setProperty("text.color.price", color_text);
                    break;
                case BORNE_COLOR2:
                    appConfig.setProperty("color_light.borne", color_text);
                    break;
                case CATEGORY_TEXT_COLOR:
                    appConfig.setProperty("text.color.categories", color_text);
                    break;
                case ORDER_TYPE_TEXT_COLOR:
                    appConfig.setProperty("color.type.order", color_text);
                    break;
                case BORNE_TEXT_COLOR:
                    appConfig.setProperty("fond.color.borne", color_text);
                    break;
                case BORNE_COLOR1:
                    appConfig.setProperty("color.borne", color_text);
                    System.out.println("+++++++++++++++++++++++++++++++color_text_Borne" + color_text);
                    break;
                case ITEMS_TEXT_COLOR:
                    appConfig.setProperty("text.color.items", color_text);
                    break;
                case ITEMS_BACKGOUND_COLOR:
                    appConfig.setProperty("bg.color.items", color_text);
                    break;
                default:
                    break;
            }
        }
    }

    /*================================*/
 /*================| MediaBorne |=================*/
    public void downloadMediaBorne(boolean force_download) {
        try {
            // Each design_borne key holds an object with image_url and updatedAt for one media.
            JSONObject jsonHomeBorne = mFirebaseService.getJsonBySettingType("design_borne");
            if (jsonHomeBorne != null) {
                String design_borne = jsonHomeBorne.toString();
                System.out.println("++++++++++ design_borne : " + design_borne);
                if (design_borne != null && !design_borne.trim().isEmpty()) {
                    List<SettingBorne> mediasBorne = new ArrayList<>();
                    // Visits keys in mediaMap order. A key that is present but has no image_url is
                    // skipped, and getJSONObject throws if the key holds something other than an
                    // object.
                    for (String name_media : mediaMap.keySet()) {
                        if (!jsonHomeBorne.isNull(name_media)) {
                            SettingBorne mSettingBorne = new SettingBorne();
                            if (mediaMap.get(name_media) != null) {
                                mSettingBorne.setSetting_name(mediaMap.get(name_media));
                            }
                            JSONObject jsonMedia = jsonHomeBorne.getJSONObject(name_media);
                            if (!jsonMedia.isNull(IMAGE_URL)) {
                                mSettingBorne.setSetting_value(jsonMedia.getString(IMAGE_URL));
                                Date last_update = jsonMedia.isNull(UPDATEDAT) ? null
                                        : DateUtils.FORMATTER_DATE_TIME_T.parse(jsonMedia.getString(UPDATEDAT));
                                // A missing timestamp is stored as 0. A row already stored with a
                                // positive time is then never replaced unless forced, but a media
                                // not yet stored is still downloaded.
                                mSettingBorne.setLast_update(last_update != null ? last_update.getTime() : 0L);
                                mediasBorne.add(mSettingBorne);
                            }
                        }
                    }
                    downloadMediaBorne(mediasBorne, force_download);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Same insert-or-newer rule, but the row is written inside downloadMedia only after the file
     * copy succeeds. A failed download therefore leaves the database unchanged and is retried on
     * the next run.
     */
    private void downloadMediaBorne(List<SettingBorne> mediasBorne, boolean force_download) {
        if (mediasBorne != null && !mediasBorne.isEmpty()) {
            for (SettingBorne mediaBorne : mediasBorne) {
                SettingBorne localMedia = findByName(mediaBorne.getSetting_name());
                if (localMedia == null) {
                    downloadMedia(mediaBorne, false, appConfig);
                } else {
                    if (force_download || mediaBorne.getLast_update() > localMedia.getLast_update()) {
                        mediaBorne.setId(localMedia.getId());
                        downloadMedia(mediaBorne, true, appConfig);
                    }
                }
            }
        }
    }

    /**
     * Saves the file as images/logos/<setting name>.<extension> under the user's home directory,
     * overwriting any earlier copy. For example logo_borne and a .png URL give logo_borne.png.
     */
    private void downloadMedia(SettingBorne mediaBorne, boolean exist_media, AppConfig appConfig) {

        System.out.println("++++++++++++++++DownloadMediaCaisse()");
        try {
            String ext = getExtention(mediaBorne.getSetting_value());
            System.out.println("++++++++++++++++++ext" + ext);
            File directory = new File(new File(System.getProperty("user.home")), "images/logos");
            // forceMkdir creates the missing parent folders and throws if the path exists as a
            // regular file.
            FileUtils.forceMkdir(directory);
                String url = directory.getPath();
                File dest = new File(url + "/" + mediaBorne.getSetting_name() + "." + ext);
                System.out.println("+++++++++++++++++++++++dest.url" + dest.getPath());
                if (!dest.exists()) {
                    dest.createNewFile();
                }
                // Copying before the save means the database and properties only record media that
                // reached the disk.
                FileUtils.copyURLToFile(new URL(mediaBorne.getSetting_value()), dest);

                if (exist_media) {
                    setLastUpdate(mediaBorne);
                } else {
                    save(mediaBorne);
                }

                // Only the file name is stored in the property, so readers must rebuild the
                // images/logos path themselves. Names with no case, such as video, are stored
                // without a property.
                switch (mediaBorne.getSetting_name()) {
                    case BACKGROUND_CATALOG:
                        appConfig.setProperty("catalog.background", dest.getName());
                        break;
                    case BACKGROUND_SUMMARY_ORDER:
                        appConfig.setProperty("background.summary.order.borne", dest.getName());
                        break;
                    case BACKGROUND_TYPE:
                        appConfig.setProperty("background.type.order.borne", dest.getName());
                        break;
                    case IMAGE_AT_SPOT:
                        appConfig.setProperty("background.atspot.order.borne", dest.getName());
                        break;
                    case IMAGE_TAKE_AWAY:
                        appConfig.setProperty("background.takeaway.order.borne", dest.getName());
                        break;
                    case LOGO_BORNE:
                        appConfig.setProperty("logo.borne", dest.getName());
                        break;
                    case BACKGROUND_SUMMARY_ORDER_PROMO:
                        appConfig.setProperty("background.summary.order.borne.promo", dest.getName());
                        break;
                    case BACKGROUND_VALID_ORDER:
                        appConfig.setProperty("background.valid.borne.order", dest.getName());
                        break;

                }

        } catch (Exception ex) {
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /*==============================| MediaHomeBorne |=================================*/
    public void downloadMediaHomeBorne(boolean force_download) {
        try {
            // Here param_homeborne, images_homeborne and video_homeborne are arrays, not the
            // objects found in parametre_borne.
            JSONObject jsonMediaHomeBorne = mFirebaseService.getJsonBySettingType("home_borne");
            if (jsonMediaHomeBorne != null) {
                String Media = jsonMediaHomeBorne.toString();
                System.out.println("++++++++++ Media : " + Media);
                if (Media != null && !Media.trim().isEmpty()) {
                    Date last_update = null;
               
                    if (!jsonMediaHomeBorne.isNull(PARAM_HOMEBORNE)) {
                        JSONArray param_homeborne = jsonMediaHomeBorne.getJSONArray(PARAM_HOMEBORNE);
                        if (param_homeborne != null && param_homeborne.length() > 0) {
                            // The updatedAt of the last entry is the single reference time for
                            // both the photo set and the video.
                            JSONObject jsonDateUpdate = param_homeborne.getJSONObject(param_homeborne.length() - 1);
                            last_update = jsonDateUpdate.isNull(UPDATEDAT) ? null
                                    : DateUtils.FORMATTER_DATE_TIME_T.parse(jsonDateUpdate.getString(UPDATEDAT));
                            System.out.println("+++++++++++ last_update : " + last_update);
                        }
                    }
                    // Without that time, neither photos nor video are processed.
                    if (last_update != null) {
                        if (!jsonMediaHomeBorne.isNull(IMAGES_HOMEBORNE)) {
                            JSONArray images_homeborne = jsonMediaHomeBorne.getJSONArray(IMAGES_HOMEBORNE);
                            
                           // The stored photos are compared through the first element's
                           // last_update only.
                           List<PhotoDispaly> images_home_borne = AppLocal.dlSales.getSortHomeBornePhoto();
                        
                    // Replaces the photo set when forced by either flag, when nothing is stored,
                    // when the first stored photo has no time, or when it is strictly older. An
                    // equal time skips the photos.
                    if (AppLocal.FORCE_DOWNLOAD_MEDIA_BORNE || (images_home_borne) == null  || (images_home_borne).isEmpty() || 
                            (((images_home_borne).get(0)).getLast_update()) == null || 
                            (((images_home_borne).get(0)).getLast_update()).before(last_update) || force_download) {  
                        
                            // Collects every photo first. The stored list is replaced only after
                            // the loop, so an exception from any copy jumps to the catch, keeps
                            // the old rows and also skips the video part.
                            List<PhotoDispaly> newPhotos = new ArrayList<>();
                            
                            for(int i = 0 ; i< images_homeborne.length() ; i++)
                            {
                                JSONObject jsonImageHome = images_homeborne.getJSONObject(i);
                                if (!jsonImageHome.isNull(IMAGE_URL)) {

                                    
                                    String image_url = jsonImageHome.getString(IMAGE_URL);
                                    System.out.println("this is the vedio now " + image_url);

                                    PhotoDispaly newPhoto = new PhotoDispaly();
                                    
                                    String ext = getExtention(image_url);
                                    
                                    File directory = new File(new File(System.getProperty("user.home")), "images/photosBorne");
                                    FileUtils.forceMkdir(directory);
                                    String url = directory.getPath();
                                    // Files are named by array index, so entries 0 and 2 with URLs
                                    // and entry 1 without one give image0 and image2, with no
                                    // image1.
                                    File dest = new File(url + "/"+"image"+ i +"." + ext);
                                    if (!dest.exists()) {
                                        dest.createNewFile();
                                    }
                                    
                                    System.out.println("+++++++++++++++++++++++destimg" + dest.getAbsolutePath());
                                    FileUtils.copyURLToFile(new URL(image_url), dest);
                                    
                                    // Only the file name is stored, relative to
                                    // images/photosBorne.
                                    newPhoto.setPath("image"+ i +"." + ext);
                                    // Every photo in the set shares the reference time, which the
                                    // next run's comparison reads back.
                                    newPhoto.setLast_update(last_update);
                                    
                                    newPhotos.add(newPhoto);
                                    
                                }
                            }
                            /*Delete Old image from database*/
                            AppLocal.dlSales.deleteHomeBornePhoto();
                            for (PhotoDispaly photo : newPhotos) {
                                AppLocal.dlSales.addHomeBornePhoto(photo);
                            }
                            }

                    }
                        if (!jsonMediaHomeBorne.isNull(VIDEO_HOMEBORNE)) {
                            JSONArray video_homeborne = jsonMediaHomeBorne.getJSONArray(VIDEO_HOMEBORNE);
                            if (video_homeborne != null && video_homeborne.length() > 0) {
                                // Only the last video entry is used, and any earlier entries are
                                // ignored.
                                JSONObject jsonVideoHome = video_homeborne.getJSONObject(video_homeborne.length() - 1);
                                if (!jsonVideoHome.isNull(VIDEO_URL)) {
                                    SettingBorne mSettingBorne = new SettingBorne();
                                    mSettingBorne.setSetting_name(VIDEO);
                                    // The video row only tracks when the file was last fetched.
                                    // Its value is never set.
                                    SettingBorne localSettingBorne = findByName(VIDEO);
                                    // Downloads when forced, when no video row exists, or when the
                                    // stored time is strictly older than the reference time.
                                    if (AppLocal.FORCE_DOWNLOAD_MEDIA_BORNE || (localSettingBorne == null || (localSettingBorne.getLast_update() < last_update.getTime())
                                            || force_download)) {
                                        String video_url = jsonVideoHome.getString(VIDEO_URL);
                                        String ext = getExtention(video_url);
                                        File directory = new File(new File(System.getProperty("user.home")), "images/logos");
                                        FileUtils.forceMkdir(directory);
                                        String url = directory.getPath();
                                        // Always video.<extension> in images/logos, so a new
                                        // download overwrites the previous file when the extension
                                        // is unchanged.
                                        File dest = new File(url + "/video." + ext);
                                        if (!dest.exists()) {
                                            dest.createNewFile();
                                        }
                                        System.out.println("+++++++++++++++++++++++destvid" + dest.getAbsolutePath());
                                        FileUtils.copyURLToFile(new URL(video_url), dest);
                                        appConfig.setProperty("video.borne", dest.getName());
                                        // The row is written after the copy, so a failed download
                                        // keeps the old time and is retried on the next run.
                                        if (localSettingBorne == null) {
                                            localSettingBorne = new SettingBorne();
                                            localSettingBorne.setSetting_name(VIDEO);
                                            localSettingBorne.setLast_update(last_update.getTime());
                                            save(localSettingBorne);
                                        } else {
                                            localSettingBorne.setLast_update(last_update.getTime());
                                            setLastUpdate(localSettingBorne);
                                        }
                                    }

                                }

                            }

                        }

                    }
                }
         
            }
        } catch (Exception ex) {
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Compares with an Integer 1, so 1 gives "yes", while true, 0 or a Long 1 give "no".
     */
    private String getBooleanValue(Object object) {
        if (object.equals(1)) {
            return "yes";
        } else {
            return "no";
        }
    }

    /**
     * Loads appConfig, then runs media, colors, flags and, unless ignored, home media, but only
     * when a franchise id is set. Each step logs its own errors, so later steps still run. The
     * back-office summary always runs, and appConfig is saved once at the end.
     */
    public void setSettingBorne(boolean force_download) {
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        appConfig = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
        if (AppLocal.FRANCHISE_ID != null && !AppLocal.FRANCHISE_ID.isEmpty()) {
            downloadMediaBorne(force_download);
            downloadColorsBorne(force_download);
            downloadSettingsBorne(force_download);
            if (AppLocal.IGNOR_DOWNLOAD_MEDIA_BORNE != true) {
                downloadMediaHomeBorne(force_download);
            }
        }
        downloadSettings(force_download);
        appConfig.save();
        appConfig.initInfoSettingBorne();
        System.out.println("++++++++++++AppLocal.color_borne saved" + AppLocal.color_borne);
    }
    
    /**
     *
     * Summary
     */
    public void downloadSettings(boolean force_download) {
        try {

            // The back-office request needs the record returned by MarqueNFC.fetchOrStore and its
            // SIRET. Without either, nothing is requested.
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);

            System.out.println("+++++++++ marqueNF : " + marqueNF);

            if (marqueNF != null) {

                System.out.println("++++++++++++ marqueNF.getSiret() : " + marqueNF.getSiret());

                if (marqueNF.getSiret() != null && !marqueNF.getSiret().isEmpty()) {

                    System.out.println("+++++++++++ URL_SETTINGS+marqueNF.getSiret() : "
                            + URL_SETTINGS + marqueNF.getSiret());

                    // A new client with default settings is built on each call.
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    Request request = new Request.Builder()
                            .url(URL_SETTINGS + marqueNF.getSiret())
                            .method("GET", null)
                            .build();
                    // Runs synchronously on the calling thread, and a network failure throws into
                    // the catch below.
                    Response response = client.newCall(request).execute();

                    // The body is read before the status is checked. Any non-200 status or blank
                    // body results in no change.
                    String response_items = response.body().string();
                    if (response.code() == 200 && response_items != null && !response_items.trim().isEmpty()) {
                        JSONObject jsonResponse = new JSONObject(response_items);
                        System.out.println("++++++ jsonResponse : "+jsonResponse);
                        List<SettingInfo> settings = new ArrayList<>();
                        // This timestamp uses a different format from the Firebase documents. A
                        // missing updatedAt leaves the list empty.
                        Date last_update = jsonResponse.isNull(UPDATEDAT) ? null
                                : DateUtils.FORMATTER_DATE_TIME_ZONE_SSS.parse(jsonResponse.getString(UPDATEDAT));
                        if (last_update != null) {
                                for (String setting_name : settingMap) {
                                    if (!jsonResponse.isNull(setting_name)) {
                                        Object object_setting_value = jsonResponse.get(setting_name);
                                        String setting_value = object_setting_value instanceof String ? (String) object_setting_value
                                                : getBooleanValue(object_setting_value);
                                        if (setting_value != null && !setting_value.isEmpty()) {
                                            SettingInfo mSettingInfo = new SettingInfo();
                                            mSettingInfo.setSetting_name(setting_name);
                                            mSettingInfo.setSetting_value(setting_value);
                                            mSettingInfo.setLast_update(last_update.getTime());
                                            settings.add(mSettingInfo);
                                }
                            }
                        }
                        }
                        // Applies the collected values under the same insert-or-newer rule,
                        // against the SettingInfo table.
                        saveSetting(settings, force_download);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(SettingService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Looks up by name in the SettingInfo table. Remote values replace local ones only if forced
     * or strictly newer.
     */
    private void saveSetting(List<SettingInfo> settings, boolean force_download) {
        if (settings != null && !settings.isEmpty()) {
            for (SettingInfo settingInfo : settings) {
                SettingInfo localSetting = findSettingByName(settingInfo.getSetting_name());
                if (localSetting == null) {
                    saveSetting(settingInfo, false);
                } else {
                    if (force_download || settingInfo.getLast_update() > localSetting.getLast_update()) {
                        settingInfo.setId(localSetting.getId());
                        saveSetting(settingInfo, true);
                    }
                }
            }
        }
    }

    /**
     * Persists the row, then copies type_tarif into the tariff property. Other names are stored
     * only.
     */
    private void saveSetting(SettingInfo mSettingInfo, boolean exist_setting) {
        if (exist_setting) {
            setLastUpdateSetting(mSettingInfo);
        } else {
            saveSetting(mSettingInfo);
        }
        String value = mSettingInfo.getSetting_value();
        System.out.println("+++++++++++ value mSettingInfo : " + value);
        if (value != null) {
            switch (mSettingInfo.getSetting_name()) {
                case TYPE_TARIF:
                   
                    appConfig.setProperty("tariff", value);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Inserts in its own transaction. If there is no session factory, nothing is written and the
     * object is returned unchanged.
     */
    public SettingInfo saveSetting(SettingInfo mSettingInfo) {
        if (mSettingInfoDao.getSessionFactory() != null) {
            Session session = mSettingInfoDao.getSessionFactory().getCurrentSession();
            Transaction tx = session.beginTransaction();
            session.save(mSettingInfo);
            tx.commit();
        }
        return mSettingInfo;
    }

    public SettingInfo findSettingByName(String media_name) {
        return mSettingInfoDao.findByName(media_name);
    }

    public void setLastUpdateSetting(SettingInfo mSettingInfo) {
        mSettingInfoDao.setLastUpdate(mSettingInfo);
    }
        
    
    
    //--------------Get extention -------------------//
    public String getExtention(String URL)
    {
        
          // Takes the text after the last slash up to the first '?', then everything after its
          // last dot. "…/media/logo.png?alt=media" becomes "logo.png" and then "png". A name with
          // no dot is returned whole, for example "video". A URL with no slash leaves ext null, so
          // the final line throws NullPointerException, which each caller's catch logs.
          String ext = null;
                    int  lastSlashIndex = URL.lastIndexOf("/");
                    if (lastSlashIndex!= -1) {
                       // file name between the last slash and the query string, if any
                       int queryIndex = URL.indexOf("?");
                       ext = URL.substring(lastSlashIndex+1, queryIndex != -1 ? queryIndex : URL.length());
                    }
             return ext.substring(ext.lastIndexOf(".")+1);
    }
    
}
