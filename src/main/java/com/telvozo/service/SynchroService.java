/*
 * Copies catalogue items, users, image archives and a properties file from a master register to
 * this one over HTTP on port 9095, and pushes product and option status changes out to every kiosk
 * that BorneService reports. One shared instance is built from an AppView, which supplies the
 * DataLogicSystem bean. The public synchronize method runs up to three stages (carte, users,
 * properties) in that order. Image sets go through addImage, which asks an "exist" endpoint first
 * and then has synchFile download a zip into the user-home images folder, unpack it and delete it.
 * Parsed data is persisted through AppLocal.dlSync, and several paths set the static AppLocal
 * flags product_management and RELOAD_PROPERTIES_AFTER_SYNCH.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.basic.BasicStorage;
import com.telvozo.dao.DataLogicSystem;
import com.telvozo.pos.admin.User;
import com.telvozo.pos.config.JPanelConfigBack;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.parser.CarteParser;
import com.telvozo.pos.parser.PhotoParser;
import com.telvozo.pos.parser.UserParser;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;

import fr.brivevio.dorreria.dao.entities.BorneInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.core.Response;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**Synchronize products from master caisse with new caisse */
public class SynchroService {

    /**
     * Looked up once in the constructor from the AppView bean registry by class name.
     */
    private DataLogicSystem dlSystem;
    /**
     * Created on the first getInstance call, whichever overload it is, and returned unchanged by
     * every later call.
     */
    private static SynchroService m_instance;
    private AppView m_App;
    /**
     * Source of the kiosk list that every send method loops over.
     */
    private fr.brivevio.dorreria.services.BorneService mBorneService;
    /**
     * Used by synchronizePaymentBorne; the other methods fetch their own local FilerUtils
     * instance.
     */
    final FilerUtils m_FilerUtils = FilerUtils.getInstance();

    /**
     * Passes null, so the constructor falls back to the AppView stored in BasicStorage.
     */
    public static SynchroService getInstance() {
        if (m_instance == null) {
            m_instance = new SynchroService(null);
        }
        return m_instance;
    }

    /**
     * The argument only matters on the very first call; once the instance exists, a different
     * AppView passed here is ignored.
     */
    public static SynchroService getInstance(AppView m_App) {
        if (m_instance == null) {
            m_instance = new SynchroService(m_App);
        }
        return m_instance;
    }

    private SynchroService(AppView m_App) {

        this.m_App = m_App;
        // If BasicStorage also holds no object under this key, m_App stays null and the getBean
        // call below throws a NullPointerException, so no instance is stored.
        if(this.m_App==null){
            this.m_App=(AppView) BasicStorage.getObject("APP_ROOT_INSTANCE");
        }
        System.out.println("+++++++++++++++ m_App 2 this.m_App : "+this.m_App);
        // The bean is resolved by its fully qualified class name string, so a rename of that class
        // must be mirrored here.
        this.dlSystem = (DataLogicSystem) this.m_App.getBean("com.telvozo.dao.DataLogicSystem");

        mBorneService=fr.brivevio.dorreria.services.BorneService.getInstance();


    }

    /**
     * Synchronise items, products´s images and properties file
     *
     * @param synch_carte
     * @param synch_users
     * @param synch_properties
     * @throws MalformedURLException
     * @throws IOException
     * @throws BasicException
     * @throws SQLException
     */
    public void synchronize(boolean synch_carte, boolean synch_users, boolean synch_properties) throws MalformedURLException, IOException, BasicException, SQLException {

        // Read on every call, so a changed master address takes effect at the next synchronization
        // without recreating the singleton.
        String ip_address = AppLocal.master_address;

        if (synch_carte) {
            // The item list is parsed straight from the stream as one JSON object; a non-JSON body
            // makes the JSONObject constructor throw and aborts the whole synchronize call before
            // anything is persisted.
            String url_base = "http://" + ip_address + ":9095/items/list";
            URL url = new URL(url_base);
            JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
            JSONObject data = new JSONObject(tokener);
            // CarteParser turns the payload into an Object[] that persistGlobal consumes as one
            // batch, with the same false flag that synchronizeItems passes.
            Object[] result = CarteParser.parseItems(data);
            AppLocal.dlSync.persistGlobal(result, false);

            
            // Image sets are fetched one after another; an IOException in any of them stops the
            // rest and skips the users and properties stages. The key "catagories" must match the
            // case label in addImage exactly, or the default branch would download product images
            // instead.
            addImage(ip_address, "products");
            addImage(ip_address, "catagories");
            addImage(ip_address, "options");
            addImage(ip_address, "supplements");
            addImage(ip_address, "ingredients");
            addImage(ip_address, "tags");
                        
             // When the full properties file is not being pulled, only the settings embedded in
             // the item payload are applied through synchrParams; when it is, synchProperties
             // replaces the file later in this call instead.
             if(!synch_properties){
                AppLocal.RELOAD_PROPERTIES_AFTER_SYNCH=false;
                synchrParams(data);
            }
            // Set only after items and images have been stored; an exception earlier in this block
            // leaves the flag untouched.
            AppLocal.product_management = true;
        }
        if (synch_users) {
            String url_base = "http://" + ip_address + ":9095/items/users";
            synchUsers(url_base);
        }
        // Runs last, so the downloaded properties file is written after any carte and user
        // changes.
        if (synch_properties) {
            
            //framework by default reload applications´s properties
            AppLocal.RELOAD_PROPERTIES_AFTER_SYNCH=false;
            synchProperties(ip_address);
        }

    }

    /**
     * Save in DorreRia's DB users's information coming from master caisse
     *
     * @param url_base
     * @throws MalformedURLException
     * @throws IOException
     * @throws BasicException
     * @throws SQLException
     */
    private void synchUsers(String url_base) throws MalformedURLException, IOException, BasicException, SQLException {
        // Same read-and-parse pattern as the item list; UserParser builds the User list and
        // persistUsers stores it in one call.
        URL url = new URL(url_base);
        JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
        JSONObject data = new JSONObject(tokener);
        List<User> users = UserParser.parseUser(data);
        AppLocal.dlSync.persistUsers(users);

    }

    /**
     * Download zip file containing the name "name_file" and put into DorreRia's images folder .
     */
    private void synchFile(String url, String name_file) throws IOException {
        // Performs a JAX-RS GET on the download URL and treats the response entity as the raw zip
        // stream.
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
        Client client = ClientBuilder.newClient();
        Response response_product = client.target(url).request().get();

        // Ensures the images folder exists before anything is written; forceMkdir throws
        // IOException if it cannot create it.
        File directory = m_FilerUtils.getFileFullPath("images");
        FileUtils.forceMkdir(directory);

        // The folder named after the set is only checked and logged; nothing is removed before the
        // new archive is unpacked.
        String old_directory_path = SystemUtils.SYS_USER_HOME + File.separator + "images" + File.separator + name_file;
        File old_directoy = new File(old_directory_path);

        if (old_directoy.exists()) {
            System.out.println("++++++++++++ old_directoy exist :  " + old_directoy.getAbsolutePath());
        }

        //Getting file from master caisse
        InputStream inputStream = (InputStream) response_product.getEntity();
        // For name_file "products" the archive lands at <user home>/images/products.zip.
        String FILE_PATH = SystemUtils.SYS_USER_HOME + File.separator + "images" + File.separator + name_file + ".zip";
        System.out.println("++++++++++ FILE_PATH : " + FILE_PATH);
        File file = new File(FILE_PATH);
        System.out.println("+++++++++++++++++++ file : " + file);
        System.out.println("++++++++++++++++ copy file");
        // Writes the whole response stream to the zip path, creating parent folders if needed and
        // replacing any existing file.
        org.apache.commons.io.FileUtils.copyInputStreamToFile(inputStream, file);
        System.out.println("+++++++++++++++ unzipt file");
        // Extracts into <user home>/images itself, so the archive's own entry paths decide where
        // the images end up.
        JPanelConfigBack.unZipIt(file.getAbsolutePath(), new File(SystemUtils.SYS_USER_HOME, "images").getAbsolutePath());

        //Delete zip file
        file.delete();

    }

    /**
     * Download all images from master caisse
     *
     * @param ip_address
     * @param file_name
     * @throws MalformedURLException
     */
    private void addImage(String ip_address, String file_name) throws MalformedURLException, IOException {
                    // Maps each image-set key to an "exist" check URL and a "download" URL on the
                    // master; for example "logos" gives existLogos and downloadLogos. Any key not
                    // listed falls to the products endpoints.
                    URL url_exist=null;
                    String url_download =null;
                    switch(file_name){
                        case "products":
                            url_exist = new URL("http://" + ip_address + ":9095/items/existProducts");
                            url_download ="http://" + ip_address + ":9095/items/downloadProducts";
                            break;
                        case "catagories":
                            url_exist = new URL("http://" + ip_address + ":9095/items/existCategories");
                            url_download ="http://" + ip_address + ":9095/items/downloadCategories";
                            break;
                        case "options":
                            url_exist = new URL("http://" + ip_address + ":9095/items/existOptions");
                            url_download ="http://" + ip_address + ":9095/items/downloadOptions";
                            break;
                        case "supplements":
                            url_exist = new URL("http://" + ip_address + ":9095/items/existSupplements");
                            url_download ="http://" + ip_address + ":9095/items/downloadSupplements";
                            break;
                        case "photosBorne":
                            url_exist = new URL("http://" + ip_address + ":9095/items/existPhotoBorne");
                            url_download ="http://" + ip_address + ":9095/items/downloadPhotoBorne";
                            break;
                        case "photosPub":
                            url_exist = new URL("http://" + ip_address + ":9095/items/existPhotoPub");
                            url_download ="http://" + ip_address + ":9095/items/downloadPhotoPub";
                            break;
                        case "photosDisplay":
                            url_exist = new URL("http://" + ip_address + ":9095/items/existPhotoDualScreen");
                            url_download ="http://" + ip_address + ":9095/items/downloadPhotoDualScreen";  
                            break;
                        case "logos":
                            url_exist = new URL("http://" + ip_address + ":9095/items/existLogos");
                            url_download ="http://" + ip_address + ":9095/items/downloadLogos";
                            break;
                        case "ingredients":
                            url_exist = new URL("http://" + ip_address + ":9095/items/existIngredients");
                            url_download ="http://" + ip_address + ":9095/items/downloadIngredients";
                            break;
                        case "tags":
                            url_exist = new URL("http://" + ip_address + ":9095/items/existTags");
                            url_download ="http://" + ip_address + ":9095/items/downloadTags";
                            break;
                        default:
                        url_exist = new URL("http://" + ip_address + ":9095/items/existProducts");
                        url_download ="http://" + ip_address + ":9095/items/downloadProducts";
                        break;
                    }
         
       

        //Verify if images folder exist in master caisse
        JSONTokener tokener_exist_product = new JSONTokener(new InputStreamReader(url_exist.openStream(), "UTF-8"));
        // The check response must contain an "ERROR" key; getString throws a JSONException if it
        // is missing, which aborts the caller's remaining downloads.
        JSONObject data_exist = new JSONObject(tokener_exist_product);
         String message = data_exist.getString("ERROR");
         // Only the exact value "OK" triggers the download; any other message skips this set
         // without an error.
         if(message.equals("OK")){
           synchFile(url_download,file_name);  
         }

    }

    /**
     * Synchronize properties file
     *
     * @param ip_address
     * @throws IOException
     * @throws BasicException
     * @throws SQLException
     */
    private void synchProperties(String ip_address) throws IOException, BasicException, SQLException {
        
        //Get images propties informations(from database) after synchronize
         URL url_images = new URL("http://" + ip_address + ":9095/items/imagesBorne");
         // Image metadata from the master database is persisted first, so it is already saved even
         // if the properties download below fails.
         JSONTokener tokener = new JSONTokener(new InputStreamReader(url_images.openStream(), "UTF-8"));
         JSONObject data = new JSONObject(tokener);
         Object[] result = PhotoParser.parsePhoto(data);
         AppLocal.dlSync.persistPhoto(result);


        // A fresh JAX-RS client is built for this one request.
        Client client = ClientBuilder.newClient();
        final String url_properties = "http://" + ip_address + ":9095/items/downloadProperties";
        Response response = client.target(url_properties).request().get();
        // A non-2xx status closes the response and throws, so the local properties file is left as
        // it was and the four photo sets below are not fetched. For example, a 404 produces
        // "Properties download failed with status 404".
        if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
            int status = response.getStatus();
            response.close();
            throw new IOException("Properties download failed with status " + status);
        }
        InputStream inputStream = (InputStream) response.getEntity();
        // Target is dorreria.properties directly under the user home.
        File configfile = new File(SystemUtils.SYS_USER_HOME + File.separator + "dorreria.properties");
        AppConfig appConfig=new AppConfig(configfile,true);
        // The downloaded content is loaded into this AppConfig and then saved to the file,
        // replacing its previous contents.
        appConfig.load(inputStream);
        appConfig.save();
        
        
        //Get Borne photos
        addImage(ip_address, "photosBorne");
        //Get advertising photos
        addImage(ip_address, "photosPub");
        //Get dual screen photos
        addImage(ip_address, "photosDisplay");
        //Get photo from logos
        addImage(ip_address, "logos");


    }
    
    /**Send statu product to Borne */
    public void sendStatuProduct(ProductInfoExt product) throws IOException {
        
        //Get listes  Borne connected to DorreRia 
        List<BorneInfo> bornes= mBorneService.getBornes();
        
        // The payload carries four fields: product id, sold_out, hidden_borne and
        // sold_out_temporary.
        JSONObject jsonProduct = new JSONObject();
        jsonProduct.put("product_id", product.getID());
        jsonProduct.put("sold_out", product.isSold_out());
        jsonProduct.put("hidden_borne", product.isHidden_borne());
        jsonProduct.put("sold_out_temporary", product.isSold_out_temporary());
        
        
        // Kiosks that are null or have a null or blank IP are skipped; each remaining one gets its
        // own POST, and the private overload catches its own errors, so a failing kiosk does not
        // stop the loop.
        if(bornes!=null){
            for(BorneInfo borne: bornes){
                if(borne!=null && borne.getAddress_ip()!=null && !borne.getAddress_ip().isEmpty()){
                    sendStatuProduct(jsonProduct,borne.getAddress_ip());
                }
            }
        }

    }
    
   
    
    /**
     * Posts the status JSON to one kiosk with a new UploadCommandService. Every exception,
     * including a reply without an "error" key, is logged and swallowed, so callers never see a
     * delivery failure.
     */
    private void sendStatuProduct(JSONObject jsonProduct,String ip_address) {
        try {

            UploadCommandService uploadCommandService = new UploadCommandService();
            if (ip_address != null) {
                final String url = "http://" + ip_address + ":9095/items/sendStatusProduct";
                final String reponse = uploadCommandService.uploadCommand(url, jsonProduct.toString());
                JSONObject jsonResponse = new JSONObject(reponse);
                System.out.println("jsonResponse.getString(\"error\") : " + jsonResponse.getString("error"));
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    /**
     * Change new changes in properties file
     * @param data Json object contening new values to be changed 
     */
    private void synchrParams(JSONObject data){
        // Each key is optional; isNull is true both when a key is absent and when it holds JSON
        // null, and in either case the matching property keeps its current value.
        FilerUtils m_FilerUtils = FilerUtils.getInstance();

        AppConfig appConfig =  AppConfig.getInstance(true,m_FilerUtils.getFileProperties());
        if(!data.isNull("promo_basket")){
            boolean promo_basket = data.getBoolean("promo_basket");
            // The boolean is stored as "yes" or "no".
            appConfig.setProperty("promo.basket", promo_basket==true? "yes":"no");
        }
        
        if(!data.isNull("min_price_order_promo_basket")){
            double min_price_order_promo_basket = data.getDouble("min_price_order_promo_basket");
            // Numbers are written through String.valueOf, so a JSON value of 10 is saved as
            // "10.0".
            appConfig.setProperty("min.price.order.promo.basket",String.valueOf(min_price_order_promo_basket));
        }
        
         if(!data.isNull("price_promo_basket")){
             double price_promo_basket = data.getDouble("price_promo_basket");
            appConfig.setProperty("price.promo.basket",String.valueOf(price_promo_basket));
        }
         
        // The six size slots map to fixed property keys: slots 1 to 3 become product.size.junior,
        // senior and mega, and slots 4 to 6 become product.size1, size2 and size3.
        if(!data.isNull("product_size_1")){
            String product_size_1=data.getString("product_size_1");
            appConfig.setProperty("product.size.junior", product_size_1);
        }
        
        if(!data.isNull("product_size_2")){
            String product_size_2=data.getString("product_size_2");
            appConfig.setProperty("product.size.senior", product_size_2);
        }
        
        if(!data.isNull("product_size_3")){
            String product_size_3=data.getString("product_size_3");
            appConfig.setProperty("product.size.mega", product_size_3);
        }
        if(!data.isNull("product_size_4")){
            String product_size_4=data.getString("product_size_4");
            appConfig.setProperty("product.size1", product_size_4);
        }
        
        if(!data.isNull("product_size_5")){
            String product_size_5=data.getString("product_size_5");
            appConfig.setProperty("product.size2", product_size_5);
        }
        
        if(!data.isNull("product_size_6")){
            String product_size_6=data.getString("product_size_6");
            appConfig.setProperty("product.size3", product_size_6);
        }
        
        // The file is saved first, then the promo-basket and product-size settings are refreshed
        // on the same AppConfig.
        appConfig.save();
        appConfig.initInfoPromoBasket();
        appConfig.initInfoProductSize();
    }
    
    /**Synchronize images from master caisse to caisse */
    public void synchronizeImages() throws MalformedURLException, IOException, BasicException, SQLException {
        // Downloads the same six image sets as the carte stage of synchronize, without touching
        // items, users or properties.
        String ip_address = AppLocal.master_address;
        System.out.println("++++++++++ start synchro");
       addImage(ip_address, "products");
       addImage(ip_address, "catagories");
       addImage(ip_address, "options");
       addImage(ip_address, "supplements");
       addImage(ip_address, "ingredients");
       addImage(ip_address, "tags");
     
       System.out.println("++++++++++++ end synchro");
       AppLocal.product_management=true;
       
    }
    
     /**Synchronize items from master caisse  */
    public boolean synchronizeItems() throws MalformedURLException, IOException, BasicException, SQLException {
        // Unlike synchronize, this always applies the embedded settings through synchrParams and
        // returns what persistGlobal reported.
        String ip_address = AppLocal.master_address;
        String url_base = "http://" + ip_address + ":9095/items/list";
        URL url = new URL(url_base);
        JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
        JSONObject data = new JSONObject(tokener);
        Object[] result = CarteParser.parseItems(data);
        boolean synchro_value = AppLocal.dlSync.persistGlobal(result, false);
        AppLocal.RELOAD_PROPERTIES_AFTER_SYNCH=false;
        synchrParams(data);
        
        AppLocal.product_management=true;
        return synchro_value;
        
    }
    
    
    /**Send sold out informations to Borne */
    public void sendStatuDailyStockProduct(List<Integer> product_sold_out) throws IOException {
        // Any exception, including a null list, is logged and not rethrown. Because the private
        // overload lets its errors escape, the first kiosk that fails ends the loop and later
        // kiosks receive nothing.
        try {
        //Get listes  Borne connected to DorreRia     
        List<BorneInfo> bornes= mBorneService.getBornes();
        
        JSONObject jsonProduct = new JSONObject();
         JSONArray arrayProducts = new JSONArray();
        // The ids are sent as one array, e.g. [3, 7] gives {"products":[3,7]}; an empty list still
        // sends an empty array to each kiosk.
        for(Integer id_product : product_sold_out){
           arrayProducts.put(id_product); 
        }
       
        jsonProduct.put("products", arrayProducts);
        
        if(bornes!=null){
            for(BorneInfo borne: bornes){
                if(borne!=null &&borne.getAddress_ip()!=null && !borne.getAddress_ip().isEmpty()){
                    sendStatuDailyStockProduct(jsonProduct,borne.getAddress_ip());
                }
            }
        }
        
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        
    }
    /**
     * Unlike the product-status overload, this one lets IOException and JSON parsing errors reach
     * its caller.
     */
    private void sendStatuDailyStockProduct(JSONObject jsonProduct,String ip_address) throws IOException{
          UploadCommandService uploadCommandService = new UploadCommandService();
            if (ip_address != null) {
                final String url = "http://" + ip_address + ":9095/items/sendStatusDailyStockProduct";
                final String reponse = uploadCommandService.uploadCommand(url, jsonProduct.toString());
                JSONObject jsonResponse = new JSONObject(reponse);
                System.out.println("jsonResponse.getString(\"error\") : " + jsonResponse.getString("error"));
            }
        
    }
    
    
    /**Send the ids of products who become sold out to master caisse
     * @param product_sold_out id's list who become sold out */
    public void sendSoldOutToMasterCaisse(List<Integer> product_sold_out) throws IOException {
        // Sends the same {"products":[...]} payload to the master address rather than to the
        // kiosks; a null list or a failed request is only logged.
        try {
            System.out.println("++++++++ send ids sold out to master");
             String ip_address=AppLocal.master_address;
       
        JSONObject jsonProduct = new JSONObject();
         JSONArray arrayProducts = new JSONArray();
        for(Integer id_product : product_sold_out){
           arrayProducts.put(id_product); 
        }
       
        jsonProduct.put("products", arrayProducts);
        
          UploadCommandService uploadCommandService = new UploadCommandService();
                final String url = "http://" + ip_address + ":9095/items/sendSoldOutToMasterCaisse";
                final String reponse = uploadCommandService.uploadCommand(url, jsonProduct.toString());
                JSONObject jsonResponse = new JSONObject(reponse);
                System.out.println("jsonResponse.getString(\"error\") : " + jsonResponse.getString("error"));
        
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        // Outside the try, so the flag is set even when the send failed.
        AppLocal.product_management=true;
    }
    
    
    
     /**Synchronize properties file     
     * @throws IOException
     * @throws BasicException
     * @throws SQLException*/
    public void synchProperties() throws IOException, BasicException, SQLException {
        // Uses the master address current at call time and delegates to the private overload.
        String ip_address=AppLocal.master_address;
        synchProperties(ip_address);
    }

    
    
    /**Enable / disable payment in Borne.*/
    public void synchronizePaymentBorne(boolean payment_enabled) {
        
        // Changes only local configuration through AppConfig; no kiosk is contacted here.
        AppConfig config = AppConfig.getInstance(true,m_FilerUtils.getFileProperties());
        config.setPropertyPaymentBorne(payment_enabled);
    }
    
    
    /**
     * Ask each Borne connected to DorreRia to synchronize its items
    */
    public void sendItems() {
        // Issues a GET to remoteSyncItems on each kiosk that has a non-blank IP. The inner try
        // logs a kiosk's failure and moves on to the next one; the outer try covers errors from
        // getBornes and the loop itself.
        try {
        //Get listes  Borne connected to DorreRia     
        List<BorneInfo> bornes= mBorneService.getBornes();
        if(bornes!=null){
            for(BorneInfo borne: bornes){
                if(borne!=null &&borne.getAddress_ip()!=null && !borne.getAddress_ip().isEmpty()){
                    String url_base = "http://" + borne.getAddress_ip() + ":9095/items/remoteSyncItems";
                    if (!url_base.isEmpty()) {
                         try {
                         URL url = new URL(url_base);
                         JSONTokener tokener = new JSONTokener(new InputStreamReader(url.openStream(), "UTF-8"));
                         JSONObject data = new JSONObject(tokener);
                         String message = data.getString("ERROR");
                         if (!message.equals("OK")) {
                        // Shown when a kiosk replies with anything other than "OK"; a missing
                        // "ERROR" key goes to the inner catch instead and is only logged.
                        new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
                        "Une erreur est servenu", 1500, NPosition.BOTTOM_RIGHT);
                        }
                
                       } catch (Exception ex) {
                                    LogToFile.log("severe", ex.getMessage(), ex);
                       }
             
                    }
                    
                }
            }
        }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
    
    /**Send option status to Borne */
    public void sendStatuOption(SupplementItemInfo option) throws IOException {
        // IOException from a single kiosk is caught inside the loop so the others still get the
        // update. Other exceptions, such as a JSONException from a malformed reply, reach the
        // outer catch and stop the remaining kiosks.
        try {
        //Get listes  Borne connected to DorreRia 
        List<BorneInfo> bornes= mBorneService.getBornes();
        
        
        // Carries option_id, sold_out and hidden_borne; there is no sold_out_temporary field,
        // unlike the product payload.
        JSONObject jsonOption = new JSONObject();
        jsonOption.put("option_id", option.getiD());
         jsonOption.put("sold_out",option.isSold_out());
         jsonOption.put("hidden_borne",option.isHidden_borne());
        
        if(bornes!=null){
            for(BorneInfo borne: bornes){
                if(borne!=null && borne.getAddress_ip()!=null && !borne.getAddress_ip().isEmpty()){
                    try {
                        sendStatuOption(jsonOption, borne.getAddress_ip());
                    } catch (IOException ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }
        }
        
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
    
     /**
      * Same request pattern as the other per-kiosk senders, against the sendStatusOption endpoint;
      * the printed "error" value is not otherwise checked.
      */
     private void sendStatuOption(JSONObject jsonOption,String ip_address) throws IOException{
          UploadCommandService uploadCommandService = new UploadCommandService();
            if (ip_address != null) {
                final String url = "http://" + ip_address + ":9095/items/sendStatusOption";
                final String reponse = uploadCommandService.uploadCommand(url, jsonOption.toString());
                JSONObject jsonResponse = new JSONObject(reponse);
                System.out.println("jsonResponse.getString(\"error\") : " + jsonResponse.getString("error"));
            }
    }
}
