/*
 * Keeps a restaurant's menu version in step between a local store, a Socket.IO push channel and
 * two HTTP endpoints, all keyed by the SIRET from the sales data. connect opens the channel. Each
 * push then updates the shared version field, notifies PropertyChangeListeners with an
 * "info_version" event and stores a new Carte row. setMaj_version and setFirebase_version send the
 * SIRET and a version to the remote services. Callers share one instance obtained through
 * getInstance.
 */
package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.dorreria.dao.entities.Carte;
import fr.brivevio.dorreria.dao.impl.CarteInfoDao;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.net.URISyntaxException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OnlineCarteServices {

    /**
     * Created on the first getInstance call; the private constructor leaves that call as the only
     * way to get an instance.
     */
    private static OnlineCarteServices m_instance;

    private PropertyChangeSupport support;

    private Carte mCarte;

    /**
     * Shared last-known version, written by loadVersion when the store has a row, by socket pushes
     * and by setVersion.
     */
    String version;

    private CarteInfoDao mCarteInfoDao;

    private String franchise_id;

    /**
     * Stays empty until connect finds a SIRET; while it is empty, connect opens no socket.
     */
    private String SIRET_VAL = "";

    private final String URL_EDIT_MAJ_VERSION = "https://json.menu-sync.example/api/v1/restos/updateobjetbysiret/";
    private final String URL_UPDATE_FIREBASE_VERSION_BY_SIEGE = "https://json.menu-sync.example/api/v1/ShowRestoaFranchiseVersion/FindOneFranchiseVersionMaj/";
    public static OnlineCarteServices getInstance() {
        if (m_instance == null) {
            m_instance = new OnlineCarteServices();
        }
        return m_instance;
    }

    private OnlineCarteServices() {
        this.support = new PropertyChangeSupport(this);
        mCarteInfoDao = new CarteInfoDao();

    }

    /**
     * Reads the first stored Carte; when the store is empty the previously held version is
     * returned, which is null if nothing set it yet.
     */
    private String loadVersion() {
        mCarte = mCarteInfoDao.firstElement();
        if (mCarte != null)
            version = mCarte.getVersion();

        return version;
    }

    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        this.support.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        this.support.removePropertyChangeListener(pcl);
    }

    public void connect() throws URISyntaxException {

        System.out.println("connect carte_updates");
        // Without sales data the SIRET keeps its earlier value, so a first call with no data opens
        // no connection.
        if(AppLocal.dlSales != null) {
            try {
                MarqueNFC marqueNF = AppLocal.dlSales.getMarqueNF();
                if(marqueNF != null) {
                    SIRET_VAL = marqueNF.getSiret();
                }
            } catch (BasicException ex) {
				// The failure is only logged; connect goes on with whatever SIRET it already held.
				LogToFile.log("severe", ex.getMessage(), ex);
            }
        }

        if(SIRET_VAL != null && !SIRET_VAL.isEmpty()){
            Socket socket = IO.socket("http://203.0.113.10:7002");
            socket.connect();
            // Menu version updates are pushed on the event named after the SIRET
            socket.on(SIRET_VAL, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Expects the first argument to be a JSONObject holding body.version_firebase;
                    // any other shape throws inside this callback.
                    JSONObject json_carte_version =(JSONObject) args[0];
                    System.out.println("+++++++++++++++++++++++++ json_carte_version.toString()"+json_carte_version.toString());
                    JSONObject body=json_carte_version.getJSONObject("body");
                    version= body.getString("version_firebase");

                    boolean status = false;
                    sentInfoVersion(version,status);

                    // Each push adds another Carte row, and loadVersion later reads firstElement,
                    // so which row it sees depends on the DAO.
                    Carte carte= new Carte();
                    carte.setVersion(version);
                    mCarteInfoDao.addCarte(carte);
                }
            });

        }
    }

    /**
     * Packs status at index 0 and version at index 1; with a null old value, PropertyChangeSupport
     * delivers the event on every call.
     */
    public void sentInfoVersion(String version, boolean status) {
        Object[] info_versions = new Object[2];
        info_versions[0] = status;
        info_versions[1] = version;
        support.firePropertyChange("info_version", null, info_versions);
    }

    public String getVersion(){
        return loadVersion();
    }
    /**
     * PUTs {"version_maj": stored version} to the edit URL plus the SIRET, e.g. SIRET "123" gives
     * ".../updateobjetbysiret/123". Exceptions are logged and not rethrown; the status code is
     * only printed.
     */
    public void setMaj_version(){
        try{
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            if(marqueNF != null) {

                OkHttpClient client = new OkHttpClient().newBuilder().writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES).build();

                JSONObject jsonRoot = new JSONObject();

                // Prints the field, which can differ from the value sent, because getVersion
                // reloads from the store.
                System.out.println("++++++++++++++++++++++++version_maj : "+version);

                // getVersion reloads from the DAO and overwrites the field whenever a row exists.
                jsonRoot.put("version_maj",getVersion());

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonRoot.toString());
                Request request = new Request.Builder()
                    .url(URL_EDIT_MAJ_VERSION+marqueNF.getSiret())
                    .method("PUT", requestBody)
                    .addHeader("Content-Type", "application/json")
                    .build();
                Response response = client.newCall(request).execute();
                System.out.println("+++++++ setVersionMAJ Code: " + response.code());
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Sends a GET to the siege URL with the SIRET and the version joined by "&", e.g. SIRET "123"
     * and version "7" give ".../FindOneFranchiseVersionMaj/123&7". Only the status code is
     * printed; the body is not read.
     */
    public void setFirebase_version(String version_firebase){
        try{
            MarqueNFC marqueNF = MarqueNFC.fetchOrStore(AppLocal.dlSales);
            if(marqueNF != null) {
                OkHttpClient client = new OkHttpClient().newBuilder().writeTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES).build();

                JSONObject jsonRoot = new JSONObject();
                System.out.println("++++++++++++++++++++++++version_firebase : "+version_firebase);

                Request request = new Request.Builder()
                    .url(URL_UPDATE_FIREBASE_VERSION_BY_SIEGE+marqueNF.getSiret()+"&"+version_firebase)
                    .method("GET", null)
                    .build();
                Response response = client.newCall(request).execute();
                System.out.println("+++++++ SetVersionFirebase Code: " + response.code());
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Changes only the in-memory field; the next getVersion replaces it whenever the store holds a
     * row.
     */
    public void setVersion(String versionmaj){
        version =versionmaj;
    }
}
