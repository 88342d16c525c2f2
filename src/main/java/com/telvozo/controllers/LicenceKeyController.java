/*
 * Drives the JavaFX screen where a till operator enters a licence key and SIRET and chooses a
 * franchise or restaurant mode. initialize lays out the screen, and the result depends on whether
 * a MarqueNFC record was passed. save sends the key and SIRET to InfoLicenceGeneratedService. On
 * success it stores the licence id and writes the till settings to AppConfig through
 * setInfoCaisse. It then records a security-check date and asks JRootApp to load the next view.
 * exit writes a journal event and stops the JVM.
 */
package com.telvozo.controllers;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.DateEncryptor;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.dorreria.dao.entities.SecurityCheck;
import fr.brivevio.dorreria.dao.impl.SecurityCheckDao;
import fr.brivevio.dorreria.services.InfoLicenceGeneratedService;

import java.util.Date;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class LicenceKeyController {
   
    private MarqueNFC marqueNF;
    
    /**
     * Key passed in by the caller; when non-null it pre-fills the key field.
     */
    private String keenio;

    /**
     * Read through getResult; exit assigns false to it just before terminating.
     */
    private boolean closed;

    private JRootApp jRootApp;

    @FXML
    TextField siret,id_franchise, key,ipmaitre;

    @FXML
    GridPane main_pane, pane_title, valid_pane, pane_key, pane_siret, pane_name_restaurant, pane_address, pane_zip_code, pane_city, pane_email, pane_phone;

    @FXML
    Label name_restaurant, address, zipCode, city, email, phone, message_error;

    @FXML
    GridPane pane_message_error;

    @FXML
    Label label_exclamation_point,your;

    @FXML
    Button btn_save, btn_exit;
    
    @FXML
    GridPane paneMode, Pane_franchiseId, pane_ipAdress;
    
    @FXML
    CheckBox check_franchise, checkresto;
    
    @FXML
    Label labelidfranchise;
    
    /**
     * Built in code rather than injected from FXML. It holds the rows for the selected mode and is
     * shown only when no MarqueNFC record is given.
     */
    GridPane Container = new GridPane();
    
    private String selectedValue;
    
    AppConfig config;
    
    /**
     * Supplies the properties file that setInfoCaisse opens through AppConfig.
     */
    final FilerUtils m_FilerUtils = FilerUtils.getInstance();
    /**
     * Created in save only after the licence service reports success.
     */
    private SecurityCheckDao mSecurityCheckDao;

    public void initialize(JRootApp jRootApp, String message_error_value, MarqueNFC marqueNFC, String keenio) {
        this.jRootApp = jRootApp;
        marqueNF = marqueNFC;
        this.keenio = keenio;
        
        Container.setAlignment(Pos.CENTER);
       
        ipmaitre.setPromptText("192.xxx.xxx.xxx");
        key.setPromptText("xxxx-xxxx-xxxx-xxxx");
        
        // All preferred heights are fractions of the screen height. For a 1000 px screen,
        // main_pane gets 700, paneMode 70, Container 490 and each row pane 73.5.
        double height = AppVarUtils.getScreenDimension().getHeight();
        
         labelidfranchise.setWrapText(true);
        System.out.println("+++++++++ marqueNF : "+marqueNF);
        if(keenio != null) {
            key.setText(keenio);
        }
       
        // Applies the layout for whichever box is checked as loaded from FXML. Franchise mode has
        // three rows: franchise id, key and SIRET.
        if(check_franchise.isSelected()) {
            
            main_pane.setPrefHeight(height * 0.7);
            Container.getChildren().clear();
            Container.setVgap(15);
            paneMode.setPrefHeight(main_pane.getPrefHeight()*0.1);
            Container.setPrefHeight(main_pane.getPrefHeight()*0.7);
            Container.setPrefWidth(paneMode.getPrefWidth()+30);
            pane_key.setPrefHeight(Container.getPrefHeight()*0.15);
            pane_siret.setPrefHeight(Container.getPrefHeight()*0.15);
            Pane_franchiseId.setPrefHeight(Container.getPrefHeight()*0.15);
            
            Container.add(Pane_franchiseId,0,0);
            Container.add(pane_key,0,1);
            Container.add(pane_siret,0,2);
        }
        
        // Restaurant mode has only the key and SIRET rows. If both boxes were checked, this block
        // runs last and its layout replaces the franchise one.
        if(checkresto.isSelected()) {
            
            main_pane.setPrefHeight(height * 0.7);
            Container.getChildren().clear();
            main_pane.setVgap(15);
            paneMode.setPrefHeight(main_pane.getPrefHeight()*0.1);
            Container.setPrefHeight(main_pane.getPrefHeight()*0.7);
            Container.setVgap(10);
            
            Container.setPrefWidth(paneMode.getPrefWidth()+30);
            pane_key.setPrefHeight(Container.getPrefHeight()*0.15);
            pane_siret.setPrefHeight(Container.getPrefHeight()*0.15);
            
            Container.add(pane_key,0,0);
            Container.add(pane_siret,0,1);
        }
        
 
        // Keeps the two boxes mutually exclusive. setSelected on the other box fires its listener
        // at once. That listener's setSelected back to this box changes nothing, so the chain
        // stops there.
        check_franchise.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                checkresto.setSelected(!newValue);
                
                main_pane.setPrefHeight(height * 0.7);
                // Container is cleared before re-adding. JavaFX rejects a node that is already a
                // child of the same parent, and each checkbox change would otherwise add the panes
                // a second time.
                Container.getChildren().clear();
                Container.setVgap(15);
                paneMode.setPrefHeight(main_pane.getPrefHeight()*0.1);
                Container.setPrefHeight(main_pane.getPrefHeight()*0.7);
                Container.setPrefWidth(paneMode.getPrefWidth()+30);
                pane_key.setPrefHeight(Container.getPrefHeight()*0.15);
                pane_siret.setPrefHeight(Container.getPrefHeight()*0.15);
                Pane_franchiseId.setPrefHeight(Container.getPrefHeight()*0.15);

                Container.add(Pane_franchiseId, 0 ,0);
                Container.add(pane_key, 0 ,1);
                Container.add(pane_siret, 0 ,2);
            }

        });
        
        
        // Mirror of the franchise listener with the two-row restaurant layout.
        checkresto.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                
                check_franchise.setSelected(!newValue);
                
                main_pane.setPrefHeight(height * 0.7);
                Container.getChildren().clear();
                main_pane.setVgap(15);
                paneMode.setPrefHeight(main_pane.getPrefHeight()*0.1);
                Container.setPrefHeight(main_pane.getPrefHeight()*0.7);
                Container.setVgap(10);
                
                Container.setPrefWidth(paneMode.getPrefWidth()+30);
                pane_key.setPrefHeight(Container.getPrefHeight()*0.15);
                pane_siret.setPrefHeight(Container.getPrefHeight()*0.15);
                
                Container.add(pane_key, 0 ,0);
                Container.add(pane_siret, 0 ,1);
            }

        });
        
        
        
        // on verifie le marque NF
        if(marqueNF != null) {
            
            // With NF details the mode selector is not shown. The eight rows each get 12.5% of
            // main_pane's height, so 8 × 0.125 fills it.
            main_pane.getChildren().clear();
            main_pane.setPrefHeight(height * 0.7);
            pane_key.setPrefHeight(main_pane.getPrefHeight() * 0.125);
            pane_siret.setPrefHeight(main_pane.getPrefHeight() * 0.125);
            siret.setText(marqueNF.getSiret());
            name_restaurant.setText(marqueNF.getCompany());
            address.setText(marqueNF.getAdresse1());
            zipCode.setText(marqueNF.getZipCode());
            city.setText(marqueNF.getCity());
            email.setText(marqueNF.getEmail());
            phone.setText(marqueNF.getTel());
            
            main_pane.add(pane_key, 0, 0);
            main_pane.add(pane_siret, 0, 1);
            main_pane.add(pane_name_restaurant, 0, 2);
            main_pane.add(pane_address, 0, 3);
            main_pane.add(pane_zip_code, 0, 4);
            main_pane.add(pane_city, 0, 5);
            main_pane.add(pane_email, 0, 6);
            main_pane.add(pane_phone, 0, 7);
            
        }else {
            
            // Without NF details, main_pane is 40% of the screen height, with the mode selector in
            // row 0 and Container in row 1.
            main_pane.getChildren().clear();
            main_pane.setPrefHeight(height * 0.4);
            your.setAlignment(Pos.CENTER);
            paneMode.setVgap(40);
            paneMode.setPrefHeight(main_pane.getPrefHeight()*0.2);
            main_pane.setAlignment(Pos.CENTER);
            Container.setPrefHeight(0);
            main_pane.add(paneMode,0,0);
            main_pane.add(Container,0,1);
            
        }
        
        // The error banner is styled only when the caller supplies a message.
        if(message_error_value != null) {
            setMessageError(message_error_value);
        }
    }

    /**
     * Paints the error pane red and shows a white "!" badge. setStyle replaces any earlier inline
     * style on these nodes.
     */
    private void setMessageError(String message_error_value) {
        label_exclamation_point.setText("!");
        message_error.setText(message_error_value);
        pane_message_error.setStyle("-fx-background-color: #fb3e3e; -fx-background-radius: 1em;");
        label_exclamation_point.setStyle("-fx-font-size: 24pt;" + "-fx-text-fill : #fb3e3e;" + "-fx-background-radius: 3em;" + "-fx-background-color: white;");
    }

    /**
     * Does nothing when either field is empty. The service result is read by position: [0] success
     * flag, [1] error message, [2] display type, [3] till model, [4] master IP and [5] licence id.
     */
    public void save() {
        try {
            
            String key_value = key.getText();
            String siret_value = siret.getText();

            if (!key_value.isEmpty() && !siret_value.isEmpty()) {

                InfoLicenceGeneratedService infoLicenceGeneratedService = InfoLicenceGeneratedService.getInstance();
                Object[] results = infoLicenceGeneratedService.getInfoLisence(key_value, siret_value);

                if (results != null && (Boolean) results[0]) {
                   
                    mSecurityCheckDao = new SecurityCheckDao();

                    if (key_value != null && !key_value.isEmpty() && siret_value != null && !siret_value.isEmpty()) {
                        
                        // The licence id must be stored before setInfoCaisse, because that method
                        // reads it back from AppLocal to write licence.id.
                        AppLocal.setLicenceId((Long) results[5]);
                        infoLicenceGeneratedService.updateUserKeenIo(key_value, siret_value);
                        System.out.println("+++++++++++++ iis done");
                        
                        // Argument order maps results[3], [4] and [2] to model, master IP and
                        // display type.
                        setInfoCaisse(String.valueOf(results[3]), String.valueOf(results[4]), String.valueOf(results[2]));

                    }
                    AppLocal.licenActived = true; // la licence est bien activé
                    
                    // en securityCheck
                    SecurityCheck mSecurity = new SecurityCheck(DateEncryptor.encryptDate(new Date()),false);
                    // Keeps one rolling security-check record. The latest record gets the new
                    // encrypted date and a false temporary-password flag; a new record is inserted
                    // only when none exists.
                    if(mSecurityCheckDao.getLastSecurityCheck() != null) {
                        /*Mise à jour de la date d'activation de la licence*/
                        SecurityCheck mLastmSecurity = mSecurityCheckDao.getLastSecurityCheck();
                        mLastmSecurity.setLastValidationDateCrypted(mSecurity.getLastValidationDateCrypted());
                        mLastmSecurity.setTemporaryPasswordUsed(mSecurity.isTemporaryPasswordUsed());
                        mSecurityCheckDao.updateSecurityCheck(mLastmSecurity); /*on met à jour la date*/
                    }else {
                        mSecurityCheckDao.addSecurityCheck(mSecurity);
                    }

                    // Called last so that config, licence flag and security check are all written
                    // before the next view loads.
                    jRootApp.loadFirstViewAfterCheckKeyLicence();

                } else {
                    
                    // On failure, the service's message is shown if there is one. Otherwise only
                    // the message text is emptied and the red banner style stays.
                    String error_message = results != null ? (String) results[1] : null;
                    if (error_message != null) {
                        setMessageError(error_message);
                    }
                    else {
                        message_error.setText("");
                    }
                }
            }
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
    }

    /**
     * Always terminates the process. A failure to write event 40 to the journal is logged but does
     * not stop System.exit.
     */
    public void exit() {
        closed = false;
        try {
            Journal.writeToJET(new Event(40, "Arret de l'application", "", "", new Date().getTime(), "licence indisponible"));
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }
        System.exit(0);
    }

    public boolean getResult() {
        return closed;
    }

    /**
     * Writes the till settings to the properties file, saves it, and then copies them into
     * AppLocal statics. Saving comes before the copy, so the file holds the new values even if a
     * later line throws.
     */
    public void setInfoCaisse(String modelCaisse, String ipMaitre, String type){
        
        config = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
        config.setProperty("mode.display", type);
        System.out.println("++++++++++++++++++++AppLocal.MODEL_CAISSE "+AppLocal.MODEL_CAISSE);
        // An empty or null model leaves the stored model.caisse unchanged, but
        // AppLocal.MODEL_CAISSE is still set to the given value below.
        if(modelCaisse != null && !modelCaisse.isEmpty()) {
            config.setProperty("model.caisse", modelCaisse);
        }
        config.setProperty("ip.master", ipMaitre);
        config.setProperty("licence.id", String.valueOf(AppLocal.getLicenceId()));

        // The franchise flag is stored as "yes" or "no" from the checkbox at the moment save runs.
        if(check_franchise.isSelected()){
            
           config.setProperty("mode.franchise", "yes");
        
        } else {
           config.setProperty("mode.franchise", "no");
        } 
        
        // franchise.id is written from the field even in restaurant mode, so it may be an empty
        // string.
        config.setProperty("franchise.id", id_franchise.getText());
        config.save();

        
            AppLocal.modeCaisse = type;
            AppLocal.MODEL_CAISSE = modelCaisse;
            AppLocal.IP_MASTER = ipMaitre;
            // Read back through config rather than taken from the checkbox, so AppLocal matches
            // what was stored.
            AppLocal.MODE_FRANCHISE = config.getBooleanAndDefaultProperty("mode.franchise");
            AppLocal.FRANCHISE_ID = id_franchise.getText();
       
        
    }    
}
