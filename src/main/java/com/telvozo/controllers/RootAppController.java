/*
 * Builds the start screen, starts automatic period closures and runs start-up synchronisation.
 * init sizes the screen from the screen dimensions and picks one of two layouts from
 * AppLocal.modeCaisse. A null, empty or "Caisse" mode gets two entry buttons and a side info
 * column tinted with the configured colour; any other mode gets a grey single-column screen with
 * only the configuration button. init then starts a background thread that closes the previous
 * day, month and year when needed, and runs item, promo-code, statistics and remote-property
 * syncs. The two login buttons share one lazily built login scene and swap it into the
 * application's FX panel.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.ImagesUtils;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;
import com.telvozo.postgresql.db.PostgreService;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;
import com.dorreria.db.connection.firebase.FirebaseService;

import fr.brivevio.norm.beans.GrandTotalPeriode;
import fr.brivevio.dorreria.services.PromoCodeService;
import fr.brivevio.dorreria.services.SettingService;
import fr.brivevio.dorreria.services.ZGlobalService;
import fr.brivevio.dorreria.tpeCB.TPEFacade;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.CacheHint;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

public class RootAppController {

    private JRootApp app;
    /**
     * Role codes passed to LoginController.init to tell the login form which space was chosen: 1
     * for configuration, 2 for the till.
     */
    private final int MANAGER = 1, CAISSIER = 2;
    @FXML
    private ImageView logo, separote_img1, separote_img2;
    /**
     * Static, so the last init call sets it for every instance. It is the scene handed to the
     * login controller together with the role.
     */
    public static Scene scene;
    @FXML
    Button btn_exit;
    @FXML
    GridPane top_pane_main, left_pane, versionPane, contactPane;
    @FXML
    Label label_date_Today;
    @FXML
    StackPane login_pane;
    @FXML
    GridPane pane_buttons;
    @FXML
    Button btn_manager, btn_caisse;
    @FXML
    ImageView logo_norme;
    @FXML
    Label licence, version_app, num_support, id_teamviewer;

    @FXML
    GridPane pane_root, pane_logo_app, pane_name_app, pane_norme, centre_pane;
    @FXML
    Label licence_borne;
    @FXML
    ImageView logo_norme_borne;
    @FXML
    Label id_teamviewer_borne;

    @FXML
    Label text_id_teamviewer;
    @FXML
    Label text_licence;

    private SettingService mMediaBorneService;

    /**
     * Resolves the archive folder under the working directory for a portable install and under the
     * user's home otherwise. For example, a home of /home/u on Unix gives
     * /home/u/dorreria-properties/archive.
     */
    private String archivDirectoryString = (AppLocal.IS_APP_PORTABLE
            ? Paths.get(".").toAbsolutePath().normalize().toString()
            : System.getProperty("user.home")) + File.separator + "dorreria-properties" + File.separator + "archive";
    
    private final String URI_FXML_LOGIN = "/fxml/login/login.fxml";
    private LoginController mLoginController;
    /**
     * Built once by initScenceLogin on the first login click, then reused with mLoginController
     * for every later click on either button.
     */
    private Scene mSceneLoginForm;

    private DataLogicSales dlSales;
    private LocalDate date_purge;
    private ItemService mItemService;
    /**
     * Suffixes passed to ImagesUtils to choose an image variant; loadImages passes only the 128
     * one.
     */
    private final String SIZE_IMAGE_512 = "_512px";
    private final String SIZE_IMAGE_256 = "_256px";
    private final String SIZE_IMAGE_128 = "_128px";
    private FilerUtils m_FilerUtils = null;
    private ImagesUtils mImagesUtils;
    private ZGlobalService mZGlobalService;
    /**
     * Reset to false in init, then set to true by the closure thread after any day, month or year
     * closure completes without an exception.
     */
    boolean isdonecloture = false;
    private PostgreService mPostgreService = null;
    private DataLogicItems dlItems;
    /**
     * Hex colour such as "#ff5e00" computed by initColorCaisse. It is only assigned in the Caisse
     * layout branch, so it stays null in the other layout.
     */
    private String colorCaisse;
    /**
     * These three are built in code rather than injected. They are fields because initColorCaisse
     * restyles them after init has placed them.
     */
    GridPane version_pane = new GridPane();
    Label title_contact = new Label("Assistance Téléphonique : ");
    Label exitLabel = new Label();
    
    private FirebaseService mFirebaseService = null;
    private String siret_Siege = AppLocal.SIEGE_SIRET;
    String siret;

    /**
     * Any exception thrown inside is caught and logged by the outer catch. A failure partway
     * through leaves the rest of the screen unbuilt and skips the later start-up tasks, without
     * reaching the caller.
     */
    public void init(JRootApp app, Scene scene) {
        try {
            // Must exist before loadImages, whose background task calls getImageProduct and
            // getImageOption on it.
            mImagesUtils = new ImagesUtils();
            // Runs before this.app is assigned, which is possible because loadImages only reads
            // AppLocal.
            loadImages();
            this.app = app;

            m_FilerUtils = FilerUtils.getInstance();

            boolean exist_logo = true;
            double heightImage = 0;

            double widthImage = 0;

            // Example on a 1920×1080 screen: height 1080 × 0.45 × 0.7 = 340.2 and width 1920 × 0.3
            // = 576. The width is the logo fit width passed below.
            heightImage = AppVarUtils.getScreenDimension().getHeight() * 0.45 * 0.7;
            widthImage = AppVarUtils.getScreenDimension().getWidth() * 0.3;

            dlItems = AppLocal.dlItems;

            //setBackgroundImage
            Image img = new Image(this.getClass().getResource("/com/telvozo/images/login_background.png").toURI().toString(),
                    AppVarUtils.getScreenDimension().getWidth() * 0.7, AppVarUtils.getScreenDimension().getHeight(), false, false);
            // The image above is scaled to exactly 70% of screen width by the full screen height,
            // with aspect ratio and smoothing off, and is drawn once without tiling.
            BackgroundImage bImg
                    = new BackgroundImage(img, BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT, BackgroundPosition.DEFAULT,
                            BackgroundSize.DEFAULT);

            Background bGround = new Background(bImg);

            // Splits the screen 70/30 between the login pane and the info column, for example 1344
            // and 576 pixels on a 1920-wide screen.
            double width = AppVarUtils.getScreenDimension().getWidth() * 0.7;
            double with_info = AppVarUtils.getScreenDimension().getWidth() * 0.3;

            login_pane.setPrefWidth(width);
            // 80% of the image height, which equals the screen height here, for example 864 on a
            // 1080-high screen.
            login_pane.setPrefHeight(img.getHeight() * 0.8);
            login_pane.setBackground(bGround);
            left_pane.setPrefWidth(with_info);
            versionPane.setPrefWidth(with_info);
            contactPane.setPrefWidth(with_info);
            version_pane.setPrefWidth(with_info);
            // 0.5% of the screen height, about 5.4 pixels at 1080, so the strip is sized mainly by
            // its labels.
            version_pane.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.005);

            // Add Version Application
            Label biborne_name = new Label("BIBORNE |");
            // The name label takes 42% and the version label 50% of the strip width, leaving room
            // for the 5-pixel gap.
            biborne_name.setPrefWidth(version_pane.getPrefWidth() * 0.42);
            biborne_name.getStyleClass().add("softwareLabel");
            // This local label hides the injected version_app field; addInfoNormeBorne fills the
            // injected one in the other layout.
            Label version_app = new Label(" Version 9.0.0");
            biborne_name.setAlignment(Pos.TOP_LEFT);
            version_app.setAlignment(Pos.TOP_LEFT);
            version_app.setPrefWidth(version_pane.getPrefWidth() * 0.5);
            version_app.getStyleClass().add("version_app");

            version_pane.add(biborne_name, 0, 0);
            version_pane.add(version_app, 1, 0);
            version_pane.setHgap(5);
            versionPane.add(version_pane, 0, 0);

            //Add Contact assistance Telephonique 
            GridPane contact = new GridPane();
            // The contact block is 95% of the info column width and 10% of screen height, for
            // example about 547 × 108 on 1920×1080.
            contact.setPrefWidth(with_info * 0.95);
            contact.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.10);
            contact.setAlignment(Pos.CENTER);
            contact.getStyleClass().add("label_with");
            contact.setHgap(7);

            Label imgCallabel = new Label();
            // The call icon takes 80% of the block height and 20% of its width, and the text
            // column takes 90% of its width.
            imgCallabel.setPrefHeight(contact.getPrefHeight() * 0.8);
            imgCallabel.setPrefWidth(contact.getPrefWidth() * 0.2);
            Image image_calling = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/image_calling.png"));
            imgCallabel.setGraphic(new ImageView(image_calling));
            imgCallabel.setAlignment(Pos.CENTER);

            title_contact.setPrefHeight(contact.getPrefHeight() * 0.5);
            title_contact.setPrefWidth(contact.getPrefWidth() * 0.9);
            title_contact.setAlignment(Pos.CENTER_LEFT);
            
            Label number_contact = new Label("01 02 03 04 05");
            number_contact.setPrefHeight(contact.getPrefHeight() * 0.5);
            number_contact.setPrefWidth(contact.getPrefWidth() * 0.9);
            number_contact.setAlignment(Pos.TOP_LEFT);
            number_contact.getStyleClass().add("text_info_15");

            GridPane gridtext_contact = new GridPane();
            gridtext_contact.setAlignment(Pos.CENTER_LEFT);
            gridtext_contact.setPrefWidth(contact.getPrefWidth() * 0.9);
            gridtext_contact.setPrefHeight(contact.getPrefHeight());

            gridtext_contact.add(title_contact, 0, 0);
            gridtext_contact.add(number_contact, 0, 1);
            contact.add(imgCallabel, 0, 0);
            contact.add(gridtext_contact, 1, 0);
            contact.setPadding(new Insets(0, 0, 0, 10.0));
            contactPane.setPadding(new Insets(0, 0, 10.0, 0));
            contactPane.add(contact, 0, 0);

            // Later code sets the fit width with the ratio preserved, so this fit height remains
            // an upper bound: the logo fits within 286.3 pixels high and widthImage wide.
            logo.setFitHeight(286.3);
            logo.setFitWidth(286.3);

            // The line separator splits each caption over two lines.
            btn_manager.setText("Espace" + System.lineSeparator() + "Configuration");
            btn_caisse.setText("Espace" + System.lineSeparator() + "Caisse");

            // Any non-null, non-empty mode other than "Caisse" takes this branch. Null, empty or
            // "Caisse" fall to the else branch.
            if (AppLocal.modeCaisse != null && !AppLocal.modeCaisse.equals("Caisse") && !AppLocal.modeCaisse.isEmpty()) {
                // The root is emptied and rebuilt as one column, rows 0 to 4, with a 40-pixel gap.
                // pane_buttons keeps only the configuration button, so no till button is shown.
                pane_root.getChildren().clear();
                pane_root.setVgap(40.0);
                Image image = new Image(this.getClass().getResourceAsStream("/com/telvozo/images/btn_off.png"));
                btn_exit.setGraphic(new ImageView(image));

                pane_root.setStyle("-fx-background-color: #9B9B9B;");

                // Switches the CSS class so this layout's stylesheet rule applies instead of the
                // default role style.
                btn_manager.getStyleClass().remove("button_Role");
                btn_manager.getStyleClass().add("button_Role_old");
                btn_manager.setPrefWidth(200.0);

                pane_buttons.getChildren().clear();
                pane_buttons.setAlignment(Pos.TOP_CENTER);

                pane_name_app.setAlignment(Pos.BOTTOM_CENTER);

                pane_buttons.add(btn_manager, 0, 0);

                pane_root.add(top_pane_main, 0, 0);
                pane_root.add(pane_logo_app, 0, 1);
                pane_root.add(pane_name_app, 0, 2);
                pane_root.add(pane_buttons, 0, 3);
                pane_root.add(pane_norme, 0, 4);

                // Fills the labels of this layout's info block, which are separate from the ones
                // addInfoNorme fills.
                addInfoNormeBorne();

                setLogoMainBorne(exist_logo, widthImage);

            } else {
                new Image(this.getClass().getResourceAsStream("/com/telvozo/images/btn_off_new.png"));

                exitLabel.setPrefHeight(40);
                exitLabel.setPrefWidth(40);
                exitLabel.setAlignment(Pos.CENTER);
                ImageView imagexit = new ImageView(new Image(this.getClass().getResource("/com/telvozo/images/ximage.png").toURI().toString()));
                imagexit.setFitHeight(30);
                imagexit.setFitWidth(30);
                exitLabel.setGraphic(imagexit);
                btn_exit.setGraphic(exitLabel);

                // Both buttons sit side by side. The centre pane places the info column to the
                // left of the login pane, and the centre pane becomes the root's only child.
                pane_buttons.getChildren().clear();
                pane_buttons.add(btn_manager, 0, 0);
                pane_buttons.add(btn_caisse, 1, 0);

                pane_root.getChildren().clear();
                centre_pane.getChildren().clear();
                centre_pane.add(left_pane, 0, 0);
                centre_pane.add(login_pane, 1, 0);
                pane_root.add(centre_pane, 0, 0);
                donwloadMediaBorne();
                addInfoNorme();
                // Sets colorCaisse and applies it to panes, labels, buttons and the exit badge. It
                // must run before any login click, since the handlers restyle buttons with
                // colorCaisse.
                initColorCaisse();

                // Uses the logo file named by AppLocal.LOGO_BORNE under the home images/logos
                // folder, or the bundled logo when it is missing.
                setImageLogo(logo, AppLocal.LOGO_BORNE, widthImage);

            }

            mItemService = ItemService.getInstance();

            RootAppController.scene = scene;

            // Cleared before the closure thread can start, so it only reflects closures from this
            // start-up.
            isdonecloture = false;

            // Captured once. Every closure check below, including those in the thread, measures
            // from this instant.
            final Date today = new Date();

            DateUtils.START_DATE = new Date();

            boolean clotureThreadStarted = false;

            // The thread is started only when no day ("j"), month ("m") or year ("a") closure is
            // recorded for today. Otherwise the start-up statistics and Z total run below on the
            // else path.
            if (!app.getM_dlItems().isClotured("j", today) && !app.getM_dlItems().isClotured("m", today) && !app.getM_dlItems().isClotured("a", today)) {

                // One calendar serves all three checks in sequence on the closure thread. It is
                // reset to today before each offset so that offsets do not accumulate.
                final Calendar cal = Calendar.getInstance();
                cal.setTime(today);
                cal.add(Calendar.DATE, -1);

                // Obtained on the calling thread before the thread starts, and used by all three
                // closures.
                ClotureService clotureService = ClotureService.getInstance(app.getM_dlSales(), app);
                

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // No day closure on the first trading day. Otherwise yesterday is closed
                        // only when no day closure exists for it and isAfterHour(today, 6) holds.
                        if (!app.getM_dlItems().isFirstDay()) {
                            // Day closure
                            if (!app.getM_dlItems().isClotured("j", cal.getTime()) && isAfterHour(today, 6)) {
                                try {
                                    // With composite kitchen items, storable products are checked
                                    // before products are enabled and the day is closed.
                                    if (AppLocal.KITCHEN_COMPOSITE) {
                                        mItemService.checkAndChangeStorableProducts();
                                    }

                                    mItemService.setEnableProducts();

                                    System.out.println("+++++++++ cloture day");

                                    clotureService.closeCaisseAutomatiqueDay(true);

                                    isdonecloture = true;

                                } catch (Exception ex) {

                                    LogToFile.log("severe", null, ex);

                                }

                            }
                        }

                       // Moves to the same day one month earlier, for example the 15th of one
                       // month becomes the 15th of the previous month. That date is checked for a
                       // month closure.
                       cal.setTime(today);
                       cal.add(Calendar.MONTH, -1);

                       if (!app.getM_dlItems().isFirstMonth()) {

                       // Month closure
                          if (!app.getM_dlItems().isClotured("m", cal.getTime()) && isAfterHour(today, 6)) {
                             try {

                                System.out.println("+++++++++ cloture month");

                                clotureService.closeCaisseAutomatiqueMonth(true);

                                isdonecloture = true;

                                // A month closure also flags that a backup is recommended.
                                AppLocal.isBackupRecomended = true;

                                } catch (Exception ex) {
                                          LogToFile.log("severe", null, ex);

                                }

                            }

                        }

                       // Moves one year back, and the year closure check uses that date.
                       cal.setTime(today);
                       cal.add(Calendar.YEAR, -1);

                        if (!app.getM_dlItems().isFirstYear()) {
                             // Year closure
                            if (!app.getM_dlItems().isClotured("a", cal.getTime()) && DateUtils.isAfterHour(today, 6)) {
                                try {

                                    clotureService.closeCaisseAutomatiqueYear();
                                    isdonecloture = true;

                                } catch (Exception ex) {
                                   LogToFile.log("severe", ex.getMessage(), ex);
                                }

                            }

                        }

                              // Runs in the same thread after the three closure attempts, so the
                              // statistics send starts only once they have finished.
                              if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                                  mPostgreService = PostgreService.getInstance();
                                  mPostgreService.SendDataToPostgree();
                                  mPostgreService.doSynchronizeOrderDataTimer();

                               }

                                // Runs at the end of the thread whatever the closures did. On this
                                // path it is the only addToZGlobal call.
                                addToZGlobal();

                    }
                }
                );

                // init does not wait for the thread. The promo, settings and item syncs below run
                // on the calling thread while the closures may still be running.
                thread.start();
                clotureThreadStarted = true;

            }

            downloadPromoCode();

            donwloadMediaBorne();

            sychroniseItems();

            System.out.println("+++++++addToZGlobal : *********************");
            // Without a closure thread, the statistics send gets its own thread and addToZGlobal
            // runs here. Either way each runs once per init.
            if (!clotureThreadStarted) {

                if (AppLocal.IS_STATS_ONLINE_ENABLED) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mPostgreService = PostgreService.getInstance();
                            mPostgreService.SendDataToPostgree();
                            mPostgreService.doSynchronizeOrderDataTimer();
                        }
                    }).start();

                }

                addToZGlobal();

            }

            if (AppLocal.IS_STATS_ONLINE_ENABLED) {
                try {
                    // Runs on the calling thread. A failure is only logged and does not stop the
                    // steps below.
                    dlItems.updateProgress();
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            }
            
            try {
            
                // The franchise and connectivity checks run on the calling thread. Only the
                // property save runs on a new thread, where its own failures are logged.
                if ((AppLocal.FRANCHISE_ID != null && !AppLocal.FRANCHISE_ID.isEmpty())
                        && (isNetworkConnected())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mFirebaseService = FirebaseService.getInstance();
                                mFirebaseService.saveCaisseProperties();
                            } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage(), ex);
                            }
                        }
                    }).start();
                }
            
            } catch(Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Loads the login FXML into a full-screen scene with the shared stylesheet. An IOException
     * from loading propagates to the clicked handler.
     */
    private void initScenceLogin() throws IOException {
        FXMLLoader loaderLogin = new FXMLLoader(getClass().getResource(URI_FXML_LOGIN));

        Parent rootNodeLogin = (Parent) loaderLogin.load();

        mSceneLoginForm = new Scene(rootNodeLogin, AppVarUtils.getScreenDimension().getWidth(), AppVarUtils.getScreenDimension().getHeight());
        mSceneLoginForm.getStylesheets().add("/styles/styles.css");

        mLoginController = ((LoginController) loaderLogin.getController());
        // initComponents only runs when the FXML declares a controller.
        if (mLoginController != null) {
            mLoginController.initComponents(app);
        }
    }
    

    @FXML
    private void toLoginManager(ActionEvent actionEvent) throws IOException {
        // The first click on either button builds the scene. Later clicks reuse the same scene and
        // controller, and only the role passed to init changes.
        if (mLoginController == null || mSceneLoginForm == null) {
            initScenceLogin();
        }

        mLoginController.init(MANAGER, scene);
        app.getFxPanel().setScene(mSceneLoginForm);
        // Only in the Caisse layout, the only one where colorCaisse is set. This resets the button
        // to its idle style and hover handlers.
        if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse") && !AppLocal.modeCaisse.isEmpty()) {
                changeButtonStyle(btn_manager, colorCaisse);
        }    

    }

    @FXML
    private void toLoginCaissier(ActionEvent actionEvent) throws IOException {
        if (mLoginController == null || mSceneLoginForm == null) {
            initScenceLogin();
        }

        mLoginController.init(CAISSIER, scene);
        app.getFxPanel().setScene(mSceneLoginForm);
        // Restyles without a mode check. btn_caisse is only placed on screen in the Caisse layout.
        changeButtonStyle(btn_caisse, colorCaisse);

    }

    /**
     * While the card terminal is active and waiting for a response, it only shows a 4-second error
     * notice at the bottom right. Otherwise it journals event 40 with the user id, or an empty id
     * when nobody is logged in, then asks the app to close. A journal failure is logged and does
     * not prevent closing.
     */
    public void exit() {
        TPEFacade facade = TPEFacade.getInstance(app);
        // a pending card terminal transaction blocks closing
        if (facade.isActivated() && facade.isWaitForResponseTPE()) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Veuillez annuler la transaction sur le TPE avant de quitter",
                    4000, NPosition.BOTTOM_RIGHT);
        } else {

            try {
                Journal.writeToJET(new Event(40, "Arret de l'application", ((AppLocal.user != null) ? AppLocal.user.getId() : ""), "", new Date().getTime(), ""));
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
            app.tryToClose();

        }

    }

    /**
     * Returns true when DateUtils says the hour is passed. Otherwise it returns true only when the
     * last day grand total is more than 30 hours old. Hours are truncated, so 30 h 59 min gives 30
     * and false, and 31 h gives true. No day total or a read error gives false.
     */
    public boolean isAfterHour(Date today, int hour) {
        if (DateUtils.isAfterHour(today, hour)) {
            return true;
        }

        try {
            GrandTotalPeriode lastGrandTotalPeriode = app.getM_dlItems().getLastGrandTotalPeriode("j");

            if (lastGrandTotalPeriode == null) {
                return false;
            }

            // get difference of two dates
            long diff = today.getTime() - lastGrandTotalPeriode.getTimestampGDH().getTime();

            long HoursDiff = TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
            if (HoursDiff <= 30) {
                return false;
            } else {
                return true;
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return false;
        }

    }

    /**
     * Shows the licence id and, when one is found, the remote-support id; otherwise the label
     * keeps its FXML text. The certificate logo is 20% × 60% = 12% of screen height, about 129.6
     * pixels at 1080.
     */
    private void addInfoNorme() throws URISyntaxException {

        licence.setText(String.valueOf(AppLocal.getLicenceId()));
        String teamviewer = LogToFile.getTeamViewerId();
        if (teamviewer != null && !teamviewer.isEmpty()) {
            id_teamviewer.setText(teamviewer);
        }

        Image image_logo = new Image(this.getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
        logo_norme.setImage(image_logo);
        logo_norme.setFitHeight(AppVarUtils.getScreenDimension().getHeight() * 0.20 * 0.6);
        logo_norme.setPreserveRatio(true);
        logo_norme.setSmooth(true);
        logo_norme.setCache(true);

        // One separator image instance is shared by both views.
        Image img_separator = new Image(this.getClass().getResource("/com/telvozo/images/separator.png").toURI().toString());
        separote_img1.setImage(img_separator);
        separote_img1.setPreserveRatio(true);
        separote_img1.setSmooth(true);
        separote_img1.setCache(true);

        separote_img2.setImage(img_separator);
        separote_img2.setPreserveRatio(true);
        separote_img2.setSmooth(true);
        separote_img2.setCache(true);

    }

    /**
     * Text for the single-column layout, with fixed prefixes. The certificate logo is 25% of
     * screen height, for example 270 pixels at 1080.
     */
    private void addInfoNormeBorne() throws URISyntaxException {

        licence_borne.setText("N° Licence : " + AppLocal.getLicenceId());
        version_app.setText("Version : 9.0.0");
        num_support.setText("ASSISTANCE TELEPHONIQUE : " + "01 02 03 04 05");

        String teamviewer = LogToFile.getTeamViewerId();
        if (teamviewer != null && !teamviewer.isEmpty()) {
            id_teamviewer_borne.setText("ID TEAMVIEWER : " + teamviewer);
        }

        Image image_logo = new Image(this.getClass().getResource("/com/telvozo/images/logo_certificat.png").toURI().toString());
        logo_norme_borne.setImage(image_logo);
        logo_norme_borne.setFitHeight(AppVarUtils.getScreenDimension().getHeight() * 0.25);
        logo_norme_borne.setPreserveRatio(true);
        logo_norme_borne.setSmooth(true);
        logo_norme_borne.setCache(true);

    }

    /**
     * Delegates to SettingService with false. init calls it in the Caisse layout and again after
     * the closure thread starts.
     */
    private void donwloadMediaBorne() {
        SettingService mSettingService = SettingService.getInstance();
        mSettingService.setSettingBorne(false);
    }

    /**
     * Matches case-insensitively: "Maitre" syncs items and then tags, "Esclave" runs the slave
     * item sync, and a null or other value does nothing. The service is fetched here too in case
     * init has not set it yet.
     */
    private void sychroniseItems() {
        if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Maitre")) {

            if (mItemService == null) {
                mItemService = ItemService.getInstance();
            }
            mItemService.sychroniseItems();

            synchronizeTags();

        }

        if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Esclave")) {

            if (mItemService == null) {
                mItemService = ItemService.getInstance();
            }
            mItemService.sychroniseItemsSlave();

        }
    }

    private void downloadPromoCode() {

        PromoCodeService mPromoCodeService = PromoCodeService.getInstance();
        mPromoCodeService.downloadPromoCode();

    }

    /**
     * Runs on one single-thread executor task so the screen is not blocked, loading product images
     * and then option images at the 128 size. A BasicException while listing products also skips
     * the options, because both share one try.
     */
    private void loadImages() {
        System.out.println("++++++++++++++++++++++++++++++++++++ loadImages() Case Caisse Memory");
        if (AppLocal.SHOW_IMAGE_PRODUCTS || AppLocal.SHOW_IMAGE_OPTIONS) {
            ExecutorService exec = Executors.newSingleThreadExecutor();

            exec.execute(() -> {
                try {

                    if (AppLocal.SHOW_IMAGE_PRODUCTS) {
                        List<ProductInfoExt> products = AppLocal.dlSales.getProducts();

                        for (ProductInfoExt product : products) {
                            mImagesUtils.getImageProduct(product, AppLocal.refProducts, SIZE_IMAGE_128);
                        }
                    }

                    if (AppLocal.SHOW_IMAGE_OPTIONS) {
                        List<SupplementItemInfo> options = AppLocal.dlSales.getSupplementItems();

                        for (SupplementItemInfo option : options) {
                            mImagesUtils.getImageOption(option, AppLocal.refOptions, SIZE_IMAGE_128);

                        }
                    }

                } catch (BasicException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }

            });

        }
    }

    /**
     * Adds to the global Z total under the "caisse" key. It is called once per init from either
     * the closure thread or the calling thread.
     */
    private void addToZGlobal() {

        mZGlobalService = ZGlobalService.getInstance();
        mZGlobalService.addToZGlobal("caisse");

    }

    /**
     * Returns null for null or empty input, otherwise drops the final character, for example "abc"
     * gives "ab".
     */
    public static String removeLastChar(String s) {
        return (s == null || s.length() == 0)
                ? null : (s.substring(0, s.length() - 1));
    }

    /**
     * Formats the configured colour as #rrggbb with two lowercase hex digits per 0–255 channel;
     * for example 255, 94, 0 gives "#ff5e00". Without a configured colour it falls back to
     * "#FF5E00". The colour becomes the background of the panes and the text colour of the footer
     * and contact labels.
     */
    public void initColorCaisse() {

        if (AppLocal.color_borne != null && !AppLocal.color_borne.isEmpty()) {
            Color rbgColor = ColorUtils.getColorByString(AppLocal.color_borne);
            colorCaisse = String.format("#%02x%02x%02x", rbgColor.getRed(), rbgColor.getGreen(), rbgColor.getBlue());
        } else {
            colorCaisse = "#FF5E00";
        }

        String styleCaisse = " -fx-background-color: " + colorCaisse + ";";

        String styleFooterText = "-fx-font-family: Arial, sans-serif;"
                + "-fx-font-size: 13px;"
                + "-fx-text-fill: " + colorCaisse + ";"
                + "-fx-font-weight: bold;";

        pane_root.setStyle(styleCaisse);
        centre_pane.setStyle(styleCaisse);
        left_pane.setStyle(styleCaisse);
        versionPane.setStyle(styleCaisse);
        contactPane.setStyle(styleCaisse);
        version_pane.setStyle(styleCaisse);

        title_contact.setStyle("-fx-font-family: Arial, sans-serif;"
                + "-fx-font-size: 16px;"
                + "-fx-text-fill: " + colorCaisse + ";"
                + "-fx-font-weight: bold; "
                + "-fx-font-style: normal;");

        text_id_teamviewer.setStyle(styleFooterText);
        text_licence.setStyle(styleFooterText);
        changeButtonStyle(btn_caisse, colorCaisse);
        changeButtonStyle(btn_manager, colorCaisse);
        // Draws the exit icon on a round badge in the till colour, with 50-pixel background radius
        // and 5-pixel padding.
        exitLabel.setStyle("-fx-border-radius: 50%; -fx-font-weight: 1000; -fx-background-color:" + colorCaisse + "; -fx-background-radius: 50px; -fx-border-radius: 50px;" + "-fx-padding: 5px;");

    }

    /**
     * The idle style is white with the colour as border and text, and hovering inverts it. Inline
     * styles take precedence over stylesheet classes, and each call replaces the button's previous
     * enter and exit handlers, so repeated calls do not stack.
     */
    public void changeButtonStyle(Button btn, String color) {

        final String IDLE_BUTTON_STYLE = " -fx-font-family: Poppins, Helvetica, Arial, sans-serif;"
                + "    -fx-font-weight: bold;"
                + "    -fx-font-size: 24px;"
                + "    -fx-hgap: 20px;"
                + "    -fx-background-color: #FFFFFF;"
                + "    -fx-background-radius: 16px;"
                + "    -fx-border-radius: 16px;"
                + "    -fx-border-width: 3px;"
                + "    -fx-border-color: " + color + ";"
                + "    -fx-text-fill:" + color + ";";

        final String HOVERED_BUTTON_STYLE = " -fx-font-family: Poppins, Helvetica, Arial, sans-serif;"
                + "    -fx-font-weight: bold;"
                + "    -fx-font-size: 24px;"
                + "    -fx-hgap: 20px;"
                + "    -fx-background-color:  " + color + ";"
                + "    -fx-background-radius: 16px;"
                + "    -fx-border-radius: 16px;"
                + "    -fx-border-width: 3px;"
                + "    -fx-border-color: " + color + ";"
                + "    -fx-text-fill: #FFFFFF;";

        btn.setStyle(IDLE_BUTTON_STYLE);
        btn.setOnMouseEntered(event -> btn.setStyle(HOVERED_BUTTON_STYLE));
        btn.setOnMouseExited(event -> btn.setStyle(IDLE_BUTTON_STYLE));
    }

    /**
     * Brightness -1 turns every visible pixel black while keeping transparency. The result is
     * cached with a speed hint.
     */
    public ImageView changeImageColor(Image image) {
        ImageView imageView = new ImageView(image);
        ColorAdjust blackout = new ColorAdjust();
        blackout.setBrightness(-1);
        imageView.setEffect(blackout);
        imageView.setCache(true);
        imageView.setCacheHint(CacheHint.SPEED);
        return imageView;
    }

    /**
     * Tags are synced only for composite kitchen setups, and only from the "Maitre" branch of
     * sychroniseItems.
     */
    private void synchronizeTags() {

        if (AppLocal.KITCHEN_COMPOSITE) {
            mItemService.synchronizeTags();
        }

    }

    /**
     * Resolves path against the home images/logos folder. A missing file or a null or empty path
     * falls back to the bundled login logo. Both outcomes pass through setImageStyle, which sets
     * the image.
     */
    private void setImageLogo(ImageView imageview, String path, double widthImage) throws URISyntaxException {
        System.out.println("+++++++++++ AppLocal.LOGO_BORNE : " + AppLocal.LOGO_BORNE);
        System.out.println("+++++++++ path : " + path);

        Image image_logo = null;

        if (path != null && !path.isEmpty()) {
            File image = new File(new File(System.getProperty("user.home")),
                    "images/logos/" + path);
            if (image.exists()) {
                image_logo = new Image(image.toURI().toString());
                imageview.setImage(image_logo);
                setImageStyle(image_logo, imageview, widthImage);
            } else {
                image_logo = new Image(this.getClass().getResource(
                        "/com/telvozo/images/biborne_logo_login.png").toURI().toString());
                setImageStyle(image_logo, imageview, widthImage);
            }

        } else {
            image_logo = new Image(this.getClass().getResource(
                    "/com/telvozo/images/biborne_logo_login.png").toURI().toString());
            setImageStyle(image_logo, imageview, widthImage);
        }

    }

    /**
     * Fits the view to widthImage with the ratio preserved, so the height follows the image
     * proportions.
     */
    private void setImageStyle(Image image, ImageView imageview, double widthImage) {
        imageview.setImage(image);
        imageview.setFitWidth(widthImage);
        imageview.setPreserveRatio(true);
        imageview.setSmooth(true);
        imageview.setCache(true);
    }

    /**
     * Resolves AppLocal.logo_main under SystemUtils.SYS_USER_HOME rather than the user.home
     * property used by setImageLogo. The flag acts as a local variable: a missing file or an empty
     * name clears it, and the bundled logo is then used at the same fit width.
     */
    private void setLogoMainBorne(boolean exist_logo, double widthImage) throws URISyntaxException {
        System.out.println("+++++++++++ AppLocal.logo_main : " + AppLocal.logo_main);
        if (AppLocal.logo_main != null && !AppLocal.logo_main.isEmpty()) {
            String path = AppLocal.logo_main;

            System.out.println("*===== path setLogoMainBorne : " + path);

            File image_logo = new File(new File(SystemUtils.SYS_USER_HOME),
                    "images/logos/" + path);
            if (image_logo.exists()) {
                final Image imageFX = new Image(image_logo.toURI().toString());
                logo.setImage(imageFX);
                logo.setFitWidth(widthImage);
                logo.setPreserveRatio(true);
                logo.setSmooth(true);
                logo.setCache(true);
            } else {
                exist_logo = false;
            }

        } else {
            exist_logo = false;
        }

        if (!exist_logo) {
            Image img_logo = new Image(this.getClass()
                    .getResource("/com/telvozo/images/biborne_logo_login.png")
                    .toURI().toString());
            logo.setImage(img_logo);
            logo.setFitWidth(widthImage);
            logo.setPreserveRatio(true);
            logo.setSmooth(true);
            logo.setCache(true);
        }
    }

    public boolean isNetworkConnected() {

        return com.utils.NetworkUtils.isInternetConnected();

    }

    /**
     * Attempts a TCP connect within the timeout and returns true once it succeeds. Any exception,
     * such as a refused connection, timeout, unknown host or null port, is logged and gives false.
     * A timeout of 0 waits without limit.
     */
    public static boolean isNetworkConnected(String host, Integer port, Integer timeOutInMilliSec) {

        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeOutInMilliSec);
            return true;
        } catch (Exception ex) {
            LogToFile.log("severe", null, ex);
        }

        return false;
    }
    
}
