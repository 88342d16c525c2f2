/*
 * Keeps kiosk advertising media in step with publication data fetched through the Firebase
 * service, downloading images and a video into the user's home directory and recording each
 * publication through a Hibernate-backed DAO. downloadPublicationBorne walks the image array and
 * then the video array. For each entry whose date window contains the current time, it downloads
 * files when the remote last-update stamp is newer than the stored record, then inserts or updates
 * that record; entries outside their window are flagged expired. setPublicationBorne loads
 * AppConfig, runs the download (which writes "type.media.home" and "video.borne" into it), then
 * saves it, so appConfig must be set before downloadPublicationBorne runs.
 */
package fr.brivevio.dorreria.services;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.dorreria.db.connection.firebase.FirebaseService;

import fr.brivevio.dorreria.dao.entities.PublicationBorne;
import fr.brivevio.dorreria.dao.impl.PublicationBorneDao;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.LinkedHashMap;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.json.JSONArray;
import org.json.JSONObject;

public class PublicationBorneService {

    /**
     * Created on the first getInstance call and reused afterwards, so the DAO and appConfig are
     * shared by every caller.
     */
    private static PublicationBorneService m_instance;
    private final PublicationBorneDao mPublicationBorneDao;
    private final String URL_PUBLICATION_BORNE = "https://api-backoffice.kiosk-backend.example/api/publicationsTab/publicationOne/";
    private final String IMAGE_URL = "image_url";
    private final String START_AT = "datedebut";
    private final String END_AT = "datefin";
    private final String UPDATEDAT = "updatedAt";
    private final String TYPE_MEDIA = "type";
    private final String CREATEDAT = "createdAt";
    private final String PUBLICATION_IMAGES = "bornePublicationImages";
    private final String PUB_BORNEVIDEO = "bornePublicationVideos";
    private final String URLS_IMAGES = "image_url";
    private AppConfig appConfig ;
    private LinkedHashMap<String, String> pubMap ;
    /**
     * Reassigned from FirebaseService.getInstance() at the start of each download pass.
     */
    private FirebaseService mFirebaseService = null;
    
  public PublicationBorneService() {
        mPublicationBorneDao = new PublicationBorneDao();
        pubMap =new LinkedHashMap<>();
    }

    /**
     * Returns the shared instance, building it and its DAO the first time only.
     */
    public static PublicationBorneService getInstance() {
        if (m_instance == null) {
            m_instance = new PublicationBorneService();
        }
        return m_instance;
    }
    
    /**
     * Persists a new record in its own transaction on the current session; when the DAO has no
     * session factory nothing is written and the argument is returned unchanged.
     */
    public PublicationBorne save(PublicationBorne mPublicationBorne){
        if (mPublicationBorneDao.getSessionFactory() != null) {
                Session session = mPublicationBorneDao.getSessionFactory().getCurrentSession();
                Transaction tx = session.beginTransaction();
                session.save(mPublicationBorne);
                tx.commit();
        }
        return mPublicationBorne;
   }
    
    /**
     * Used by setExpiredPublication after the expired flag has been set on the entity.
     */
    public void updateExpired(PublicationBorne mPublicationBorne){
        mPublicationBorneDao.updateExpired(mPublicationBorne);
    }
    
    public void update(PublicationBorne mPublicationBorne){
        mPublicationBorneDao.update(mPublicationBorne);
    }

    
     /**
      * Order matters: the config must be loaded before the download pass writes properties into
      * it, and save runs afterwards to keep those changes, including after a failed pass, because
      * downloadPublicationBorne catches its own exceptions.
      */
     public void setPublicationBorne() {
        FilerUtils m_FilerUtils = FilerUtils.getInstance();
       appConfig = AppConfig.getInstance(true,m_FilerUtils.getFileProperties());
       System.out.println("++++++++++++++++appConfig"+appConfig);
       downloadPublicationBorne();
       appConfig.save();
    }
    

    public void downloadPublicationBorne() {
        try {
            mFirebaseService = FirebaseService.getInstance();
            Date last_update = null;
            // With no stamp stored in Firebase, last_update stays null; active entries are then
            // still marked active, but no file is fetched and no record is saved.
            last_update = (mFirebaseService.getPublicationLastUpdated() == null) ? null
                    : DateUtils.FORMATTER_DATE_TIME.parse(mFirebaseService.getPublicationLastUpdated());
            System.out.println("++++++++++++++++++++last update changes publication " + mFirebaseService.getPublicationLastUpdated());
            JSONObject jsonPublications = mFirebaseService.getJsonPubBySiret();
            System.out.println("+++++++++++++++++++++++++jsonPublications" + jsonPublications);
            if (jsonPublications != null) {
                String response_items = jsonPublications.toString();
                if (response_items != null && !response_items.trim().isEmpty()) {
                    JSONObject jsonResponse = new JSONObject(response_items);
                    Date dateNow = new Date();
                    // A missing or null image key yields an empty array, so the loop body never
                    // runs.
                    JSONArray jsonImages = jsonResponse.isNull(PUBLICATION_IMAGES) ? new JSONArray() : jsonResponse.getJSONArray(PUBLICATION_IMAGES);
                    // Once an earlier entry is active, later entries outside their window no
                    // longer delete the downloaded photos.
                    boolean imageActive = false;
                    if (!jsonImages.toString().isEmpty() && jsonImages.toString() != null) {
                        for (int i = 0; i < jsonImages.length(); i++) {
                            Date createdAt = jsonImages.getJSONObject(i).isNull(CREATEDAT) ? null
                                    : DateUtils.FORMATTER_DATE_TIME.parse(jsonImages.getJSONObject(i).getString(CREATEDAT));
                            Date start_date = jsonImages.getJSONObject(i).isNull(START_AT) ? null
                                    : DateUtils.FORMATTER_DATE_TIME.parse(jsonImages.getJSONObject(i).getString(START_AT));
                            Date end_date = jsonImages.getJSONObject(i).isNull(END_AT) ? null
                                    : DateUtils.FORMATTER_DATE_TIME.parse(jsonImages.getJSONObject(i).getString(END_AT));
                            String namePub = jsonImages.getJSONObject(i).isNull("nom_publication") ? null
                                    : jsonImages.getJSONObject(i).getString("nom_publication");
                            System.out.println("LES DATES : Start : " + start_date + "End :" + end_date + "nom_publication :" + namePub + "createdAt :" + createdAt);
                            // The lookup uses the publication name as given, including null when
                            // "nom_publication" is absent.
                            PublicationBorne publicationsBorne = mPublicationBorneDao.findByName(namePub);
                            
                            PublicationBorne publicationBorne = (publicationsBorne != null) ? publicationsBorne : null;
                            // The window is strict and needs both dates: with start 10:00 and end
                            // 12:00, a run at 11:00 is active, while a run at exactly 12:00 falls
                            // into the expired branch.
                            if (start_date != null && end_date != null && dateNow.after(start_date) && dateNow.before(end_date)) {
                                imageActive = true;
                                System.out.println("+++++++++++++++++++++++++++ time for Publications ");
                                System.out.println("++++++++++publicationBorne" + publicationBorne);
                                // Files are fetched only when the stored millisecond stamp is
                                // older: stored 1000 and remote 2000 triggers a download, while
                                // equal stamps skip it. A publication with no stored record is
                                // always fetched.
                                if (last_update != null && (publicationBorne == null || publicationBorne.getLast_update() < last_update.getTime())) {
                                    System.out.println("+++++++++++++++++++++++ time to Download");
                                    // Existing publication photos are cleared before the new set
                                    // is registered, so only this entry's images remain listed.
                                    AppLocal.dlSales.deletePubBornePhoto();
                                    JSONObject jsonImagePublication = jsonImages.getJSONObject(i);
                                    if(!jsonImagePublication.isNull(URLS_IMAGES)){
                                    JSONArray jsonUrls = jsonImagePublication.getJSONArray(URLS_IMAGES);
                                    for (int j = 0; j < jsonUrls.length(); j++) {
                                        String imagelink = jsonUrls.getString(j);
                                        PhotoDispaly newPhoto = new PhotoDispaly();
                                        String ext = getExtention(imagelink);
                                        // forceMkdir creates ~/images/photosBorne and any missing
                                        // parents, and does nothing if the directory already
                                        // exists.
                                        File directory = new File(new File(System.getProperty("user.home")), "images/photosBorne");
                                        FileUtils.forceMkdir(directory);
                                        String url = directory.getPath();
                                        // Files are named by their position in the URL array
                                        // (imagePub0.jpg, imagePub1.png, …), so each download
                                        // overwrites the files from the previous one at the same
                                        // position.
                                        File dest = new File(url + "/imagePub" +j+ "." + ext);
                                        if (!dest.exists()) {
                                            dest.createNewFile();
                                        }
                                        FileUtils.copyURLToFile(new URL(imagelink), dest);
                                        // Only the bare file name is stored; readers must resolve
                                        // it against the photosBorne directory.
                                        newPhoto.setPath("imagePub" +j+ "." +ext);
                                        newPhoto.setLast_update(last_update);
                                        AppLocal.dlSales.addPubPhoto(newPhoto);
                                    }
                                    }
                                    // The record is saved with type "Image" even when the entry
                                    // has no image_url key, so that entry is not fetched again
                                    // until the remote stamp moves forward.
                                    saveDownloadedPublication(publicationBorne, "Image", last_update, start_date, end_date, createdAt, namePub);
                                }
                                // Set for every active entry, whether or not a download happened
                                // in this pass.
                                AppLocal.IGNOR_DOWNLOAD_MEDIA_BORNE = true;
                                appConfig.setProperty("type.media.home", "Image");
                            } else {
                                // A null record, meaning the name was not found, leaves nothing to
                                // flag.
                                setExpiredPublication(publicationBorne);
                                if (!imageActive) {
                                    AppLocal.dlSales.deletePubBornePhoto();
                                }
                            }
                        }
                    }
                    // Videos are handled only when the key is present and not null.
                    if (!jsonResponse.isNull(PUB_BORNEVIDEO)) {
                        JSONArray jsonVideo = jsonResponse.getJSONArray(PUB_BORNEVIDEO);
                        boolean videoActive = false;
                        for (int i = 0; i < jsonVideo.length(); i++) {
                            jsonVideo.getJSONObject(i).toString();
                            Date createdAt = jsonVideo.getJSONObject(i).isNull(CREATEDAT) ? null
                                    : DateUtils.FORMATTER_DATE_TIME.parse(jsonVideo.getJSONObject(i).getString(CREATEDAT));
                            Date start_date = jsonVideo.getJSONObject(i).isNull(START_AT) ? null
                                    : DateUtils.FORMATTER_DATE_TIME.parse(jsonVideo.getJSONObject(i).getString(START_AT));
                            Date end_date = jsonVideo.getJSONObject(i).isNull(END_AT) ? null
                                    : DateUtils.FORMATTER_DATE_TIME.parse(jsonVideo.getJSONObject(i).getString(END_AT));
                            String namePub = jsonVideo.getJSONObject(i).isNull("nom_publication") ? null
                                    : jsonVideo.getJSONObject(i).getString("nom_publication");
                                       System.out.println("LES DATES : Start : " + start_date + "End :" + end_date+"nom_publication :" + namePub+"createdAt :" + createdAt);
                            PublicationBorne publicationsBorne = mPublicationBorneDao.findByName(namePub);
                            PublicationBorne publicationVideoBorne = (publicationsBorne != null) ? publicationsBorne : null;
                            if (start_date != null && end_date != null && dateNow.after(start_date) && dateNow.before(end_date)) {
                                videoActive = true;
                                // Same newer-stamp rule as for images: a missing record or an
                                // older stored stamp triggers the fetch.
                                if (last_update != null && (publicationVideoBorne == null 
                                        || publicationVideoBorne.getLast_update() < last_update.getTime())) {
                                    JSONObject jsonVideoPublication = jsonVideo.getJSONObject(i);
                                    if(!jsonVideoPublication.isNull("video_url")){
                                    String linkVedio=jsonVideoPublication.getString("video_url");
                                    System.out.println("+++++++++++++++linkVedio"+linkVedio);
                                        String ext = getExtention(linkVedio);
                                        // The video goes under ~/images/logos with the fixed name
                                        // videoPub.<ext>, so a later video with the same extension
                                        // replaces the earlier one.
                                        File directory = new File(new File(System.getProperty("user.home")), "images/logos");
                                        FileUtils.forceMkdir(directory);
                                        String url = directory.getPath();
                                        File dest = new File(url + "/videoPub." + ext);
                                        if (!dest.exists()) {
                                            dest.createNewFile();
                                        }
                                        FileUtils.copyURLToFile(new URL(linkVedio), dest);
                                        // Only the file name is stored in the config; the logos
                                        // directory is implied.
                                        appConfig.setProperty("video.borne", dest.getName());
                                    }
                                    saveDownloadedPublication(publicationVideoBorne, "video", last_update, start_date, end_date, createdAt, namePub);
                                }
                                AppLocal.IGNOR_DOWNLOAD_MEDIA_BORNE = true;
                            } else {
                                setExpiredPublication(publicationVideoBorne);
                                // The property is cleared only when it names a file this code
                                // downloaded and no earlier video entry was active. String.valueOf
                                // turns a missing property into "null", which fails the prefix
                                // test and leaves it alone.
                                if (!videoActive && String.valueOf(appConfig.getProperty("video.borne")).startsWith("videoPub.")) {
                                    appConfig.setProperty("video.borne", "");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any parse, JSON or network failure ends the whole pass at that point; records and
            // files handled before it stay as they are.
            LogToFile.log("severe", null, ex);
        }
    }
    
    // Extension of the file named after the last slash, ignoring any query string
    public  String getExtention(String URL){
        String ext = null ;
        int lastSlashIndex = URL.lastIndexOf("/");
        if (lastSlashIndex != -1) {
            int queryIndex = URL.indexOf("?", lastSlashIndex);
            ext = URL.substring(lastSlashIndex+1, queryIndex != -1 ? queryIndex : URL.length());
        }
       // The extension is the text after the last dot, so "clip.mp4" gives "mp4"; a name with no
       // dot is returned whole, because lastIndexOf gives -1 and the substring then starts at 0.
       return ext.substring(ext.lastIndexOf(".")+1);
    } 
    
    
    /**
     * Both branches copy the same fields; a null record is inserted through save, and an existing
     * one goes through the DAO update. last_update, start_date and end_date must be non-null,
     * which the caller's window and stamp checks guarantee.
     */
    public void saveDownloadedPublication(PublicationBorne publicationBorne,String type_media,Date last_update,Date start_date,Date end_date,Date createdAt,
            String namePub){
       if(publicationBorne == null){
            publicationBorne =new PublicationBorne();
            publicationBorne.setPublication_type(type_media);
            publicationBorne.setLast_update(last_update.getTime());
            publicationBorne.setStart_date(start_date.getTime());
            publicationBorne.setEnd_date(end_date.getTime());
            if (createdAt != null) {
                publicationBorne.setCreatdAt(createdAt.getTime());
            }
            publicationBorne.setName_pub(namePub);
            save(publicationBorne);}
         else{
            publicationBorne.setPublication_type(type_media);
            publicationBorne.setLast_update(last_update.getTime());
            publicationBorne.setStart_date(start_date.getTime());
            publicationBorne.setEnd_date(end_date.getTime());
            if (createdAt != null) {
                publicationBorne.setCreatdAt(createdAt.getTime());
            }
            publicationBorne.setName_pub(namePub);
            update(publicationBorne);}
   } 
   
    /**
     * Only records not yet expired are changed, so repeated passes over the same expired entry do
     * not write it again or raise the force-download flag again.
     */
    public void setExpiredPublication(PublicationBorne publicationBorne) {
        if (publicationBorne != null && !publicationBorne.isExpired()) {
            AppLocal.FORCE_DOWNLOAD_MEDIA_BORNE= true;
            publicationBorne.setExpired(true);
            updateExpired(publicationBorne);
        }
    } 
    
     /**
      * The type matches the strings written by saveDownloadedPublication, which are "Image" for
      * images and "video" for videos.
      */
     public PublicationBorne getVideo(String Type){
       return mPublicationBorneDao.findByType(Type);
   }

}
