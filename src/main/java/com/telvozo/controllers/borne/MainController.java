/*
 * Runs the self-service kiosk's home screen and hands the customer on to ordering. initialize
 * builds the layout from AppLocal settings and picks the home media. That media is either a
 * looping libVLC video drawn into an ImageView or a picture slideshow driven by a java.util.Timer
 * whose ticks run on the JavaFX thread. showNext stops that media and moves to the order-type
 * scene, or, in take-away-only mode, to an optional loyalty popup and then the tags or catalogue
 * scene. Those scenes are built lazily and cached in fields. executor, called through the
 * AppTimerRunnable contract, brings the home screen back once the inactivity timer reports it
 * should.
 */
package com.telvozo.controllers.borne;

import com.telvozo.animation.AnimationImage;
import com.telvozo.animation.AnimationNode;
import com.telvozo.animation.AnimationType;
import com.telvozo.animation.AnimationsUtils;
import com.telvozo.basic.BasicException;
import com.telvozo.components.LazyModal;
import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.controllers.loyalty.LoyaltyInfocontroller;
import com.telvozo.dao.DataLogicItems;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.keen.CassandraManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.ticket.PhotoDispaly;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.ColorUtils;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.postgresql.db.PostgreService;
import com.telvozo.service.ClotureService;
import com.telvozo.service.ItemService;
import com.telvozo.service.LoyaltyService;
import com.sun.jna.NativeLibrary;
import com.utils.NetworkUtils;

import fr.brivevio.dorreria.dao.entities.TagInfo;
import fr.brivevio.dorreria.services.PromoCodeService;
import fr.brivevio.dorreria.services.PublicationBorneService;
import fr.brivevio.dorreria.services.SettingService;
import fr.brivevio.dorreria.services.TagsService;
import fr.brivevio.dorreria.services.ZGlobalService;
import fr.brivevio.dorreria.tasks.AppTimerRunnable;
import fr.brivevio.dorreria.tasks.AppTimerTask;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.AnimationTimer;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.effect.BoxBlur;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.image.WritablePixelFormat;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaView;
import javafx.scene.text.Font;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.control.KeyBoardPopup;
import org.comtel2000.keyboard.control.KeyBoardPopupBuilder;

import uk.co.caprica.vlcj.binding.RuntimeUtil;
import uk.co.caprica.vlcj.factory.MediaPlayerFactory;
import uk.co.caprica.vlcj.javafx.videosurface.ImageViewVideoSurfaceFactory;
import uk.co.caprica.vlcj.player.base.MediaPlayer;
import uk.co.caprica.vlcj.player.base.MediaPlayerEventAdapter;
import uk.co.caprica.vlcj.player.embedded.EmbeddedMediaPlayer;

/**
 * Passed to AppTimerTask.getInstance in initialize as the AppTimerRunnable whose executor and
 * doFinalize callbacks it can invoke.
 */
public class MainController implements AppTimerRunnable {

	@FXML
	ImageView background;
	@FXML
	Button btn_touch;
	@FXML
	Label label_background;
	@FXML
	GridPane pane_center;
	@FXML
	BorderPane mediapane;
	@FXML
	MediaView media_view;
	@FXML
	GridPane pane_footer;
	@FXML
	Button btn_transparent;
	@FXML
	Label label_logo;
	@FXML
	GridPane pane_logo;
	@FXML
	GridPane second_pane;
	@FXML
	Pane pane_images;
	@FXML
	GridPane main_pane;
	@FXML
	StackPane stack_pane;
	@FXML
	Button btn_name_app;
	@FXML
	Button btn_exit;
	@FXML
	StackPane stack_pane_video;
	@FXML
	ImageView background_video;
	@FXML
	Label label_background_video;
	@FXML
	GridPane pane_background_video;
	@FXML
	Button btn_touch_backgound;

	private MediaPlayer media_player;
	
	private Media media_movie;
	
	/**
	 * Drives the slideshow and is replaced on every start, because a cancelled java.util.Timer
	 * cannot schedule new tasks.
	 */
	private Timer timerLoadPicture;
	
	private TimerTask task;
	
	/**
	 * Photos whose files exist under images/photosBorne, in the order the data layer returned
	 * them. It is null until loadPictures runs, which never happens in video mode.
	 */
	private List<PhotoDispaly> listPhoto;
	
	
	private DataLogicSales dlSales;
	
	/**
	 * Index of the current slide, shared by the slideshow tasks and kept across stops and
	 * restarts, so a restarted slideshow resumes where it left off.
	 */
	private int x = 0;

	/**
	 * Fit height for home images: full screen height when the footer is hidden, otherwise 90% of
	 * it so the footer row fits below.
	 */
	private double height;

	private double width;
	
	Dimension dim = AppVarUtils.getScreenDimension();

	private FilerUtils m_FilerUtils = null;
	
	/**
	 * Set in loadPictures when more than one photo is shown. SetImageSize reads it to decide
	 * whether to run the fade animation.
	 */
	private boolean animate_image;
	
	private String mediaType;
	
	private String video_name;
	
	private boolean hide_footer;
	
	private CassandraManager m_keenProject = null;

	private DataLogicItems dlItems;
	
	private AppTimerTask mAppTimerTask ;
	
	private ClotureService clotureService;
	
	private ItemService mItemService;

	/**
	 * Animation kinds turned into key frames by AnimationsUtils when SetImageSize builds a fresh
	 * AnimationImage.
	 */
	protected AnimationType[] types = new AnimationType[] { AnimationType.FADE_OUT};

	protected AnimationNode anim;
	
	private JRootApp m_App;
	
	private Scene sceneTypeOrder;
	
	/**
	 * Built lazily in showNext together with sceneTypeOrder. Both are rebuilt when either one is
	 * null.
	 */
	private TypeOrdercontroller controller;
	
	/**
	 * Inactivity limit in minutes; initialize converts it to 3 * 60 * 1000 = 180000 ms for the
	 * timer task.
	 */
	private final int timeoutInactivity = 3;
	
	@FXML
	private ImageView player_canvas;

	private PixelWriter pixelWriter;
	private WritablePixelFormat<ByteBuffer> pixelFormat;
	private MediaPlayerFactory mediaPlayerFactory;
	private EmbeddedMediaPlayer embeddedMediaPlayer;
	private WritableImage img;
	private final Semaphore semaphore = new Semaphore(1);
	private int fit_width = 0;
	private int fit_height = 0;
	/**
	 * Started with each video playback and stopped together with the player in stopTimerVideo.
	 * While it is null, stopTimerVideo does nothing.
	 */
	private AnimationTimer mAnimationTimer;
	/**
	 * Resolved once when the class loads, as the user home folder plus images/logos/ and
	 * AppLocal.VIDEO_BORNE. initialize checks the same path before starting playback.
	 */
	private static final String VIDEO_FILE = new File(new File(System.getProperty("user.home")), "images/logos/"
			+ AppLocal.VIDEO_BORNE).getPath();
	/**
	 * True only when video mode is configured and the video file was found at startup. startPlayer
	 * and executor both branch on it.
	 */
	private boolean video_exist;
	
	private Timer timer_garbage ;
	
	/**
	 * Period of the collection timer in milliseconds: 60000 ms is one minute.
	 */
	private final int TIMER_GARBAGE_COLLECT = 60000;
	
	/**
	 * The slide animation in progress. It is stopped before the next one starts, so two slides
	 * never move at once.
	 */
	private ParallelTransition parallelTransition ;
	
	/**
	 * Distance in pixels each slide travels. The incoming image is placed at X = 1080 and both
	 * images shift by -1080, so the incoming one ends at 0 where the outgoing one started.
	 */
	private int BACKGROUND_WIDTH = 1080;
	
	private List<ImageView> images;
	
	/**
	 * True until the first slideshow tick, which shows one image without sliding. It is never set
	 * back, so a restarted slideshow slides from its first tick.
	 */
	private boolean first_image = true;
	
	private boolean second_image;
	
	/**
	 * Prebuilt by initialize when tags are not shown, otherwise built on first use by
	 * showMenuPage; reused afterwards.
	 */
	private Scene catalogScene;
	
	private CatalogueController mCatalogueController;
	
	/**
	 * Holds the SettingService singleton; initialize calls setSettingBorne on it.
	 */
	private SettingService mMediaBorneService;
	
	private PublicationBorneService mPubBorneService;
	
	private ZGlobalService mZGlobalService;
	
	private PostgreService mPostgreService = null;
	
	private String loyalty_fxml = "/fx/templates/borne/loyalty_info.fxml";
	
	/**
	 * Created on the first loyalty popup and reused for later ones. A new hidden-event handler is
	 * attached each time.
	 */
	private LazyModal mLazyModalLoyalty = null;	
	
	/**
	 * Replaced on every loyalty popup and cleared in its own onHidden once the popup closes.
	 */
	private EventHiddenModal mActionEventLoyalty = null ;
		
	private LoyaltyService mLoyaltyService;
	
	private Scene mainScene;
	
	private TagsService mTagsService;
	
	private Scene tagsgScene;
	
	private Tagscontroller mTagscontroller;
	
	

	
	/**
	 * Wires the home screen into the given scene and starts background work. Services are fetched
	 * and refreshed first, then the layout is built, then the home media is chosen, then the
	 * inactivity timer starts, and finally the start-up checks and syncs run. Exceptions from
	 * those steps propagate as BasicException or unchecked errors, except those inside posted
	 * tasks, which are logged.
	 */
	public void initialize(JRootApp app, Scene scene) throws BasicException {
		mainScene = scene;
		String javaHome = System.getProperty("java.home");
		System.out.println("++++ javaHome : " + javaHome);
		
		// On Windows the OS is treated as 64-bit when the ProgramFiles(x86) variable exists;
		// elsewhere when os.arch contains "64".
		boolean is64bit = false;
		if (System.getProperty("os.name").contains("Windows")) {
		    is64bit = (System.getenv("ProgramFiles(x86)") != null);
		} else {
		    is64bit = (System.getProperty("os.arch").indexOf("64") != -1);
		}
	
		// The native libVLC must match the JVM, not the OS. A JVM installed under an "(x86)"
		// folder on 64-bit Windows therefore counts as 32-bit and gets lib/X86.
		is64bit = is64bit && !javaHome.contains("(x86)");
		DateUtils.START_DATE = new Date();
		m_FilerUtils = FilerUtils.getInstance();
		m_App = app;
		 mPubBorneService = PublicationBorneService.getInstance();
		// set current publications
		mPubBorneService.setPublicationBorne();
		mMediaBorneService = SettingService.getInstance();
		
		mMediaBorneService.setSettingBorne();
		// With the footer shown, 10% of the screen height is left for it. On a 1920-pixel-high
		// screen, for example, images get 1728 pixels.
		height = AppLocal.HIDE_FOOTER_BORNE ? AppVarUtils.getScreenDimension().getHeight()
		: AppVarUtils.getScreenDimension().getHeight() * 0.9;
		width = AppVarUtils.getScreenDimension().getWidth();
		dlSales = (DataLogicSales) m_App.getBean("com.telvozo.dao.DataLogicSales");
		dlItems = (DataLogicItems) m_App.getBean("com.telvozo.dao.DataLogicItems");
		PromoCodeService mPromoCodeService = PromoCodeService.getInstance();
		
		mPromoCodeService.downloadPromoCode();
		// Only a till whose model is "Esclave" (compared ignoring case) pulls its item list
		// through ItemService at startup.
		if (AppLocal.MODEL_CAISSE != null && AppLocal.MODEL_CAISSE.equalsIgnoreCase("Esclave")) {
			if (mItemService == null) {
				mItemService = ItemService.getInstance();
			}
			mItemService.sychroniseItemsSlave();
		}
		
		// Resets the video background grid so that only the label sits in row 0. The touch button
		// is added back below it only when the footer is hidden.
		pane_background_video.getChildren().clear();
		pane_background_video.add(label_background_video, 0, 0);
		label_background_video.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.9);

		// Converts the configured kiosk colours to CSS values used as the touch button's
		// background and text colours.
		String color_hex = ColorUtils.getColor(AppLocal.color_borne);
		String fond_color_hex = ColorUtils.getColor(AppLocal.TEXT_COLOR_BORNE);
		btn_touch_backgound.setStyle(
				"-fx-background-color: " + color_hex + "; -fx-text-fill: " + fond_color_hex + ";");
		// Without a footer the stack pane takes the whole screen, and the touch button moves into
		// row 1 of the video background grid so a touch target stays on screen. Otherwise the
		// footer sits in row 1 and the stack pane keeps 90% of the height.
		if (AppLocal.HIDE_FOOTER_BORNE) {
			main_pane.getChildren().clear();
			main_pane.add(stack_pane, 0, 0);
			stack_pane.setPrefHeight(AppVarUtils.getScreenDimension().getHeight());
			pane_background_video.add(btn_touch_backgound, 0, 1);
		} else {
			btn_touch.setStyle("-fx-background-color: " + color_hex + "; -fx-text-fill: " + fond_color_hex + ";");
			main_pane.getChildren().clear();
			main_pane.add(stack_pane, 0, 0);
			main_pane.add(pane_footer, 0, 1);
			stack_pane.setPrefHeight(AppVarUtils.getScreenDimension().getHeight() * 0.9);
		}
		// When the file is missing in video mode, neither video nor pictures are set up and
		// video_exist stays false. startPlayer relies on that flag.
		if (AppLocal.TYPE_MEDIA_HOME != null && AppLocal.TYPE_MEDIA_HOME.equalsIgnoreCase("Video")) {
			
			
              File check_video = new File(new File(System.getProperty("user.home")),  "images/logos/" + AppLocal.VIDEO_BORNE);
			if (check_video.exists()) {
				// register the bundled libVLC folder matching the JVM architecture
				if (is64bit) {
					NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "lib/X64");
				}
				else {
					NativeLibrary.addSearchPath(RuntimeUtil.getLibVlcLibraryName(), "lib/X86");
				}
				// The search path is registered before initPlayer, because creating the
				// MediaPlayerFactory there loads libVLC.
				video_exist = true;
				initPlayer();
				timer_garbage = new Timer();
				// Runs on the Timer's own thread. It starts at once and then repeats every
				// TIMER_GARBAGE_COLLECT ms, requesting a collection and pending finalizations
				// while video plays.
				timer_garbage.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
					    System.gc();
					    System.runFinalization();
					}
				}, 0, TIMER_GARBAGE_COLLECT);
				
				double height_image_background = AppVarUtils.getScreenDimension().getHeight() * 0.35;
				// Passing no image makes setImageHome load AppLocal.LOGO_BORNE from the user's
				// images/logos folder, or the bundled logo when that fails. The result is sized to
				// 35% of the screen height.
				Image image_home = null;
				setImageHome(image_home, background_video, height_image_background, AppLocal.LOGO_BORNE);
			}
		} else {
			loadPictures();
		}
		 // Attaches an on-screen keyboard, opened on the number-block layer, to focus changes in
		 // the main scene.
		 KeyBoardPopup popup = KeyBoardPopupBuilder.create().initLocale(Locale.ENGLISH)
	                .layer(DefaultLayer.NUMBLOCK).build();
	        popup.addFocusListener(mainScene);
		if (AppLocal.HIDE_NAME_APP)
			btn_name_app.setVisible(false);
		else {
			Date date_current = new Date();
			// Date.getYear counts from 1900, hence the addition.
			int year = 1900 + date_current.getYear();
			btn_name_app.setText("Biborne V9.0.0 " + year);
		}
	
		// Registers this controller as the timer task's callback target. It enables the auto-close
		// mode from settings, sets a 180000 ms inactivity limit and starts listening for user
		// activity.
		mAppTimerTask = AppTimerTask.getInstance(this);
		mAppTimerTask.setModeUnlockEnabled(AppLocal.AUTO_CLOSE_BORNE);
		mAppTimerTask.setTimeoutInactivity(timeoutInactivity * 60 * 1000);
		mAppTimerTask.attachListenerActivity();
		
	
		clotureService = ClotureService.getInstance(dlSales, app);
		
        Date today = new Date();
        System.out.println("++++++++++++++++++ cloture start ");
        // clotureCaisse runs only when none of the "j", "m" and "a" checks report today as done.
        // Otherwise the online stats sync and the ZGlobal entry run instead.
        if (!app.getM_dlItems().isClotured("j", today) && !app.getM_dlItems().isClotured("m", today)
				&& !app.getM_dlItems().isClotured("a", today)) {
            System.out.println("++++++++++++++++++ cloture start 1 ");

			clotureService.clotureCaisse(true);
		}
        else {
        	 // The executor thread only posts the work, so the sync calls themselves run later on
        	 // the JavaFX thread, after initialize has returned. Their exceptions are logged, not
        	 // thrown.
        	 ExecutorService exec = Executors.newSingleThreadExecutor();
     		exec.execute(() -> {
     			Platform.runLater(() -> {
     				try {
     					if (AppLocal.IS_STATS_ONLINE_ENABLED) {
     						mPostgreService = PostgreService.getInstance();
    						mPostgreService.SendDataToPostgree();
    						mPostgreService.doSynchronizeOrderDataTimer();
     					}
    					mZGlobalService = ZGlobalService.getInstance();
    					mZGlobalService.addToZGlobal("borne");
    				} catch (Exception ex) {
    					LogToFile.log("severe", ex.getMessage(), ex);
    				}
     			});
     			
     		});
			
		}
        if (AppLocal.KITCHEN_COMPOSITE) {
			ItemService mItemService = ItemService.getInstance();
			mItemService.checkAndChangeStorableProducts();
		}
        mTagsService = TagsService.getInstance();
        // In take-away-only mode a burst of five clicks on the exit button leaves the kiosk for
        // the till view. getClickCount counts rapid successive clicks, so the action fires on the
        // fifth click of one burst.
        if (AppLocal.ONLY_TAKE_AWAY_BORNE) {
        	btn_exit.setOnMouseClicked(new EventHandler<MouseEvent>() {  
                @Override  
                public void handle(MouseEvent e) {  
                    if(e.getClickCount() == 5) {  
                        exit();  
                    }  
                }  
            });
           boolean show_tags = false; 
           if (AppLocal.SHOW_TAGS_IN_BORNE) {
				List<TagInfo> tags = mTagsService.getTags();
				show_tags = (tags != null && !tags.isEmpty());
			}
           // When no tag page will be shown, the catalogue scene is built in advance on the JavaFX
           // thread. showMenuPage then finds it ready instead of loading it on the first touch.
           if (!show_tags) {
        	   ExecutorService exec = Executors.newSingleThreadExecutor();
        		exec.execute(() -> {
        			Platform.runLater(() -> {
        				try {
        					initCatalogController();
        				} catch (Exception ex) {
        					LogToFile.log("severe", ex.getMessage(), ex);
        				}
        			});
        			
        		});
           }
		}
	}

	/**
	 * Leaves the home screen. It first stops the slideshow or video. It then clears
	 * SHOW_FIRST_VIEW_BORNE, which is the flag loadHomePage checks to bring the home screen back.
	 */
	public void showNext() {
		stopTimer();
		m_App.SHOW_FIRST_VIEW_BORNE = false;
		try {
			if (AppLocal.ONLY_TAKE_AWAY_BORNE) {
				
				// The loyalty popup is offered only when loyalty is enabled, an ID is configured
				// and the internet is reachable. Its close handler then opens the menu page; in
				// every other case the menu opens directly.
				if (AppLocal.CUSTOMER_LOYALTY && AppLocal.CUSTOMER_LOYALTY_ID != null && !AppLocal.CUSTOMER_LOYALTY_ID.isEmpty() && isNetworkConnected()) {
					loadPopUpLoyalty();
				}
				else {
					showMenuPage();
				}
			}
			else {
				// Registers the new controller as a cloture listener only when it is built, so
				// repeated visits don't add it twice.
				if (sceneTypeOrder == null || controller == null) {
					FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/typeOrder_page.fxml"));
					Parent rootNode = (Parent) loader.load();
					controller = (TypeOrdercontroller) loader.getController();
					sceneTypeOrder = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),
							AppVarUtils.getScreenDimension().getHeight());
					sceneTypeOrder.getStylesheets().add("/styles/styles.css");
					sceneTypeOrder.getStylesheets().add("/styles/app.css");
					controller.initialize(m_App, sceneTypeOrder);
					clotureService.addPropertyChangeListener(controller);
				}
				// cloture caisse
				Date today = new Date();
				if (!m_App.getM_dlItems().isClotured("j", today) && !m_App.getM_dlItems().isClotured("m", today)
						&& !m_App.getM_dlItems().isClotured("a", today)) {
					System.out.println("++++++++++++++++++ cloture start 1 ");

					clotureService.clotureCaisse(true);
				}
				// add ticket
				initTicketBorne();

				controller.reload();

				// Show the scene containing the root layout.
				m_App.getFxPanel().setScene(sceneTypeOrder);
			}
		} 
		catch (Exception ex) {
			// On failure the scene stays as it was, while the home media stays stopped because
			// stopTimer already ran.
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		
	}

	private void exit() {
		
		m_App.showCaisse();
	}
	
	/**
	 * Shows photo i, first taking it from the AppLocal.refPhotos cache of SoftReferences, which
	 * the collector may clear. A cache miss reads the file from disk and records it when i had no
	 * entry or a null entry.
	 */
	private void SetImageSize(int i) {
		System.out.println(" set image size name: " + listPhoto.get(i).getPath());
		Image image_pub = null;
		File image = null;
		if (AppLocal.refPhotos.containsKey(i)) {
			if (AppLocal.refPhotos.get(i) != null) {
				image_pub = (Image) AppLocal.refPhotos.get(i).get();
			}
		}
		
		if (image_pub == null) {
			image = m_FilerUtils.getFileFullPath("images/photosBorne/" + listPhoto.get(i).getPath());
			if (image.exists()) {
				image_pub = new Image(image.toURI().toString());
				if (!AppLocal.refPhotos.containsKey(i)) {
					AppLocal.refPhotos.put(i, new SoftReference<Image>(image_pub));
				}
				else if (AppLocal.refPhotos.get(i) == null) {
					AppLocal.refPhotos.replace(i, new SoftReference<Image>(image_pub));
				}
			}
		}
		if (image_pub != null) {
		background.setImage(image_pub);
		background.setFitHeight(height);
		background.setPreserveRatio(true);
		background.setSmooth(true);
		background.setCache(true);
		System.out.println("logo.getBoundsInLocal().getHeight() : " + background.getBoundsInLocal().getHeight());
		System.out.println("logo.getBoundsInLocal().getWidth() : " + background.getBoundsInLocal().getWidth());
		System.out.println("width : " + width);
		System.out.println("height :" + height);
		}
		 // Each call wraps the background in a new AnimationImage, fills its key frames from types
		 // when empty, and plays it.
		 if(animate_image) {
	     anim = new AnimationImage(background);
	        if (anim.getKeyFrames().isEmpty()) {
	            KeyFrame[] f = AnimationsUtils.getKeyFrames(types, anim);
	             if(f!= null)
	            anim.getKeyFrames().addAll(f);
	        }
	        AnimationsUtils.animate(anim);
		 }
	}
	

	/**
	 * Swaps the centre grid's content for the video stack pane.
	 */
	private void loadMovie() {

		
		pane_center.getChildren().clear();
		pane_center.add(stack_pane_video, 0, 0);
	
	}

	private void loadPictures()  {
		List<PhotoDispaly> listPhotoTmp = null;
		
		try {
		
			// Publication photos take precedence; the home photos are used only when there are
			// none.
			if (!dlSales.getPubPhoto().isEmpty())
				listPhotoTmp = dlSales.getPubPhoto();
			else
				listPhotoTmp = dlSales.getHomeBornePhoto();
			loadListPhoto(listPhotoTmp);
	
			 System.out.println("+++++++++= listPhoto size : " + listPhoto.size());
			// With two or more usable photos the centre shows the sliding image pane. With one
			// photo it shows that image at fit height. With none, setImageHome falls back to the
			// logo.
			if (listPhoto.size() > 1) {
				animate_image = listPhoto.size() > 1;
				pane_center.getChildren().clear();
				pane_center.add(pane_images, 0, 0);
				loadImages();
				startTimePicture();
			} else {
				pane_center.getChildren().clear();
				pane_center.add(label_background, 0, 0);
				Image image_home = null;
				if (listPhoto.size() > 0) {
					File image_file = m_FilerUtils.getFileFullPath("images/photosBorne/" + listPhoto.get(0).getPath());
					if (image_file.exists()) {
						image_home = new Image(image_file.toURI().toString());
					}
				}
				setImageHome(image_home, background, height, AppLocal.LOGO_BORNE);
			}
		} catch (BasicException ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		} 
	}

	@Override
	public void executor() {
		Date now = new Date();
		if (now.getHours() == 6 && now.getMinutes() == 1 && now.getSeconds() == 0) {
			try {
				clotureService.doClotureAutomatique(now, true);
				ItemService mItemService = ItemService.getInstance();
				mItemService.changeStorableProducts();
			} catch (BasicException ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}
		if (mAppTimerTask.shouldCloseBorne()) {
			loadHomePage();
			// While the kiosk sits idle, picture mode forces a collection at second 0 of every
			// fifth minute. Video mode already has its own one-minute collection timer.
			if (now.getMinutes() % 5 == 0 && now.getSeconds() == 0) {
				if (!video_exist)
					AppTimerTask.forceGarbageCollector();
			}
		}

	}

	@Override
	public void doFinalize() {
		try {
			finalize();
		} catch (Throwable ex) {
			Logger.getLogger(MainController.class.getName()).log(Level.SEVERE, null, ex);
		}

	}
	
/**
 * Does nothing when the home view is already showing. Otherwise it hides any popup on the JavaFX
 * thread, switches to the kiosk view and restarts the home media.
 */
private void loadHomePage() {
		
		if (!m_App.SHOW_FIRST_VIEW_BORNE) {
			System.out.println("load home page 1");
			Platform.runLater(new Runnable() {
				@Override
				public void run() {

					m_App.hidePopUp();

				}
			});
			m_App.showBorne();
			startPlayer();
		}
	}
	
	/**
	 * Sizes and creates the player, then starts looping playback. initialize calls it once the
	 * video file has been found and the libVLC search path set.
	 */
	public void initPlayer() {

		fit_height = (int) AppVarUtils.getScreenDimension().getHeight();
		initVlcjMediaPlayer();
		startPlayerVideo();
	}

	/**
	 * Called at startup and on each return to the home screen. Repeat mode makes the video loop,
	 * and a new AnimationTimer is created and started each time.
	 */
	public void startPlayerVideo() {
		try {

			embeddedMediaPlayer.controls().setRepeat(true);
			embeddedMediaPlayer.media().play(VIDEO_FILE);
			mAnimationTimer = new AnimationTimer() {
				@Override
				public void handle(long now) {

				}
			};
			startTimerVideo();

		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

	}

	private void initVlcjMediaPlayer() {
		try {
			// Preserve-ratio is off, so the video is stretched to exactly the screen width and the
			// computed height.
			player_canvas.setFitHeight(height);
			player_canvas.setFitWidth(width);
			player_canvas.setPreserveRatio(false);
			player_canvas.setSmooth(false);
			mediaPlayerFactory = new MediaPlayerFactory();
			embeddedMediaPlayer = mediaPlayerFactory.mediaPlayers().newEmbeddedMediaPlayer();
			embeddedMediaPlayer.events().addMediaPlayerEventListener(new MediaPlayerEventAdapter() {
				@Override
				public void playing(MediaPlayer mediaPlayer) {

				}

				@Override
				public void paused(MediaPlayer mediaPlayer) {

				}

				@Override
				public void stopped(MediaPlayer mediaPlayer) {

				}

				@Override
				public void timeChanged(MediaPlayer mediaPlayer, long newTime) {
				}

			});
			// Routes decoded frames into player_canvas. If any step here fails,
			// embeddedMediaPlayer may stay null, and the later call on it ends in
			// startPlayerVideo's catch block.
			embeddedMediaPlayer.videoSurface().set(ImageViewVideoSurfaceFactory.videoSurfaceForImageView(player_canvas));

		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}
		
	}

	private void startTimerVideo() {
		mAnimationTimer.start();
	}

	private void stopTimerVideo() {
		try {
			// Stops nothing unless both the timer and the player exist, which is the case only
			// after video setup ran.
			if (mAnimationTimer != null && embeddedMediaPlayer != null) {
				mAnimationTimer.stop();
				embeddedMediaPlayer.controls().stop();
			}

		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

	}
	
	/**
	 * Builds a new list on every call and drops entries whose file is not on disk, so later code
	 * can index photos without checking again.
	 */
	private void loadListPhoto(List<PhotoDispaly> listPhotoTmp) {
		listPhoto = new ArrayList<PhotoDispaly>();
		for (PhotoDispaly photoDispaly : listPhotoTmp) {
			File check_image = m_FilerUtils.getFileFullPath("images/photosBorne/" + photoDispaly.getPath());
			if (check_image.exists()) {
				listPhoto.add(photoDispaly);
			}
		}
	}
	
	/**
	 * Calls SetImageSize on the Timer thread every 5000 ms. With three photos, x cycles 0, 1, 2,
	 * 0.
	 */
	public void startTimePicture1() {
		if (listPhoto.size() > 1) {
			timerLoadPicture = new Timer();
			task = new TimerTask() {
				/**
				 * The action to be performed by this timer task.
				 */
				@Override
				public void run() {
					SetImageSize(x);
					x++;
					if (x >= listPhoto.size()) {
						x = 0;
					}
				}
			};
			timerLoadPicture.scheduleAtFixedRate(task, 0, 5000);
		}
	}
	
	private void stopTimerPicture() {
		if (timerLoadPicture != null) {
			timerLoadPicture.cancel();
		}
	}
	
	private void stopTimer() {
		// Uses the same media-type test as initialize, so video mode never touches the slideshow
		// timer, which was not created then.
		if (AppLocal.TYPE_MEDIA_HOME != null && AppLocal.TYPE_MEDIA_HOME.equalsIgnoreCase("Video")) {
			stopTimerVideo();
		} else {
			stopTimerPicture();
		}
	}
	
	public void startPlayer() {

		if (AppLocal.TYPE_MEDIA_HOME != null && AppLocal.TYPE_MEDIA_HOME.equalsIgnoreCase("Video")) {
			if (video_exist) {
				startPlayerVideo();
			}
		} else {
			startTimePicture();
		}
	}
	
	/**
	 * Fires at once and then every 10000 ms. The Timer thread only posts the work, so the pane and
	 * the shared x are changed on the JavaFX thread. With one photo or none, no timer is created.
	 */
	public void startTimePicture() {
		if (listPhoto.size() > 1) {
			 boolean increment = true;
			timerLoadPicture = new Timer();
			task = new TimerTask() {
				/**
				 * The action to be performed by this timer task.
				 */
				@Override
				public void run() {
					Platform.runLater(new Runnable() {	
					    @Override
					    public void run() {
					    	if (first_image) {
					    		pane_images.getChildren().clear();
	                              pane_images.getChildren().add(images.get(x));
					    	}
					    	else {
					    		int index_first = x;
								// The slide after the last wraps to the first. With three photos
								// and x = 2, image 2 slides out, image 0 slides in, and x becomes
								// 0.
								int index_second = x == listPhoto.size() - 1 ? 0 : x + 1;
								if (parallelTransition != null)
									parallelTransition.stop();
								 pane_images.getChildren().clear();
								 // setX places the images side by side; the translations below
								 // then move both left by 1080 over 3000 ms, well inside the 10000
								 // ms tick.
								 images.get(index_first).setX(0);
								 images.get(index_second).setX(BACKGROUND_WIDTH);
								pane_images.getChildren().add(images.get(index_first));
								pane_images.getChildren().add(images.get(index_second));
								
								TranslateTransition translateTransition = new TranslateTransition(Duration.millis(3000),
										images.get(index_first));
								translateTransition.setFromX(0);
								translateTransition.setToX(-1 * BACKGROUND_WIDTH);
								translateTransition.setInterpolator(Interpolator.LINEAR);

								TranslateTransition translateTransition2 = new TranslateTransition(Duration.millis(3000),
										images.get(index_second));

								translateTransition2.setFromX(0);
								translateTransition2.setToX(-1 * BACKGROUND_WIDTH);
								translateTransition2.setInterpolator(Interpolator.LINEAR);

								 parallelTransition = new ParallelTransition(translateTransition, translateTransition2);
								parallelTransition.setCycleCount(1);

								parallelTransition.play();
								if(x == listPhoto.size() - 1)
				    			{
				    				x = 0;
				    			} else {
									x++;
								}
					    	}
					    	first_image = false;
	
					    }
					});		    
				}
			};
			timerLoadPicture.scheduleAtFixedRate(task, 0, 10000);
		}
	}
	
	private void loadImages() {
		// Builds one ImageView per photo file still on disk, fitted to the home height with its
		// ratio kept, in listPhoto order.
		images = new ArrayList<ImageView>();
		for (PhotoDispaly photo : listPhoto) {
			File image = m_FilerUtils.getFileFullPath("images/photosBorne/" + photo.getPath());
			
			if(image.exists()) {
                Image image_home = new Image(image.toURI().toString());
                ImageView imageView = new ImageView(image_home);
                
                imageView.setFitHeight(height);
                imageView.setPreserveRatio(true);
                imageView.setSmooth(true);
                imageView.setCache(true);
				images.add(imageView);
			}
		}
	}
	
	private void initCatalogController() throws IOException, BasicException, URISyntaxException
	{
		
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/catalog_page.fxml"));
		Parent rootNode = (Parent) loader.load();
		mCatalogueController = (CatalogueController) loader.getController();
		catalogScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),
				AppVarUtils.getScreenDimension().getHeight());
		// Registers the script font so the catalogue's styles can use it by name.
		Font.loadFont(getClass().getResourceAsStream("/fonts/Bukhari Script.ttf"), 20);
		catalogScene.getStylesheets().add("/styles/styles.css");
		catalogScene.getStylesheets().add("/styles/app.css");
		mCatalogueController.initialize(m_App, catalogScene);
		
		// Registered so the catalogue receives cloture property changes.
		clotureService.addPropertyChangeListener(mCatalogueController);
	}

	public void initTicketBorne() {
		// Each new order starts from a new global ticket stamped with the active cash index and
		// the current time. The payment and kitchen-print error flags are cleared so they don't
		// carry over from the last order.
		AppLocal.ticketBorne = new TicketInfo();
		AppLocal.ticketBorne.setActiveCash(m_App.getActiveCashIndex());
		AppLocal.ticketBorne.setDate(new Date());
		AppLocal.START_PAYMENT_BORNE = false;
		AppLocal.ERROR_PRINT_KITCHEN = false;
	}
	
	
	/**
	 * Fallback order: the given image, then path under the user's images/logos folder, then the
	 * bundled logo. The first two are fitted by height, the bundled logo by 70% of the screen
	 * width.
	 */
	private void setImageHome(Image image_home, ImageView background, double height, String path) {
		System.out.println("+++++++++++ AppLocal.LOGO_BORNE : " + AppLocal.LOGO_BORNE);
		System.out.println("+++++++++ path : " + path);
		if (image_home == null && path != null && !path.isEmpty())
		{
			File image = new File(new File(System.getProperty("user.home")),  "images/logos/" + path);
			if (image.exists()) {
				image_home = new Image(image.toURI().toString());
			}
		}
		if (image_home != null) {
			background.setImage(image_home);
			background.setFitHeight(height);
			background.setPreserveRatio(true);
			background.setSmooth(true);
			background.setCache(true);
		}
		else {
			try
			{
				Image img_logo = new Image(
						getClass().getResource("/com/telvozo/images/logo_biborne.png").toURI()
								.toString());
				background.setImage(img_logo);
				background.setFitWidth(width*0.7);
				background.setPreserveRatio(true);
				background.setSmooth(true);
				background.setCache(true);
			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * Opens the loyalty modal at 80% by 70% of the screen. Closing it always leads to the menu
	 * page; a positive result also loads that customer's points, and any other result clears the
	 * current loyalty customer.
	 */
	public void loadPopUpLoyalty() {

		try {
			mActionEventLoyalty = new EventHiddenModal() {	
                Object[] result;
				@Override
				public void onHidden() {

					try {
						showMenuPage();
						// result[0] is read as the success flag and result[1] as the string passed
						// to the points lookup. A popup closed without a controller leaves result
						// null and takes the else branch.
						if (result != null && (boolean) result[0]) {
							getCagnoteByLoyaltyUser((String) result[1]);
						}
						else {
							AppLocal.currentCustomerLoyalty = null;
							if (mCatalogueController != null)
							  mCatalogueController.setCustomerPoints("", false, true);
						}
						// Detaches this handler from the reused modal so the next popup can
						// install its own.
						mLazyModalLoyalty.destroyEvents();
						mActionEventLoyalty = null;
						
					}  catch (Exception ex) {
						LogToFile.log("severe", ex.getMessage(), ex);
					}

				}



				@Override
				public void onHidden(AppLoaderBuilder mBuilder) {
					
					if (mBuilder != null) {
						if (mBuilder.getController() != null) {
                           LoyaltyInfocontroller mController = (LoyaltyInfocontroller) mBuilder.getController();
                           result = mController.getResult();
						}

					}
					// Delegates after copying the controller's result, so both hidden paths share
					// the same menu and points handling.
					onHidden();

				}

			};
			
			
			if (mLazyModalLoyalty == null)
				mLazyModalLoyalty = new LazyModal(StageStyle.UNDECORATED,  mainScene, loyalty_fxml,
						new Dimension((int) (AppVarUtils.getScreenDimension().getWidth() * 0.8),
								(int) (AppVarUtils.getScreenDimension().getHeight() * 0.7)));
			new BoxBlur(6, 6, 4);
			mLazyModalLoyalty.setEventHiddenModal(mActionEventLoyalty);
			mLazyModalLoyalty.load(true);
		} catch (Exception ex) {
			LogToFile.log("severe", ex.getMessage(), ex);
		}

	}
	
	/**
	 * Shows a waiting label, runs the lookup on a separate thread and applies the outcome on the
	 * JavaFX thread. A null result resets the label to empty.
	 */
	private void getCagnoteByLoyaltyUser(String phone) {
		if (mLoyaltyService == null)
			mLoyaltyService = LoyaltyService.getInstance();
		if (mCatalogueController != null)
			mCatalogueController.setCustomerPoints(" Cagnotte ...", false, false);
		ExecutorService exec = Executors.newSingleThreadExecutor();
		exec.execute(() -> {
			AppLocal.currentCustomerLoyalty = mLoyaltyService.getCagnoteByLoyaltyUser(phone);
			Platform.runLater(new Runnable() {

					@Override
					public void run() {
						if (AppLocal.currentCustomerLoyalty != null) {
							if (mCatalogueController != null)
								 mCatalogueController.setCustomerPoints(" Cagnotte : "+AppLocal.currentCustomerLoyalty.printPoints(), true, true);
						}
						else {
							if (mCatalogueController != null)
								mCatalogueController.setCustomerPoints("", false, true);
						}

					}

				});
			});	
	}
	
	private boolean isNetworkConnected() {
		
		return NetworkUtils.isInternetConnected();
		
	}
    
    /**
     * Uses the same cloture check as initialize, then starts a take-away ticket. It shows the tag
     * page when tags are enabled and present, otherwise the catalogue.
     */
    private void showMenuPage() throws IOException, BasicException, URISyntaxException
    {
    	Date today = new Date();
		if (!m_App.getM_dlItems().isClotured("j", today) && !m_App.getM_dlItems().isClotured("m", today)
				&& !m_App.getM_dlItems().isClotured("a", today)) {
            System.out.println("++++++++++++++++++ cloture start 1 ");

			clotureService.clotureCaisse(true);
		}
        
        initTicketBorne();
        AppLocal.ticketBorne.setType("A Emporter");
        
        boolean show_tags = false; 
        if (AppLocal.SHOW_TAGS_IN_BORNE) {
			List<TagInfo> tags = mTagsService.getTags();
			show_tags = (tags != null && !tags.isEmpty());
		}
        if (show_tags) {
        	if (tagsgScene == null || mTagscontroller == null) {
				initTagsController();
			}
			// The tag controller is reloaded on each visit, so a cached scene still shows current
			// content.
			mTagscontroller.reload();
			m_App.getFxPanel().setScene(tagsgScene);
        }
        else {
        	if (catalogScene == null || mCatalogueController == null) {
    			initCatalogController();
    		}
    		// The catalogue is reloaded with a null argument on each visit before its scene is
    		// shown.
    		mCatalogueController.loadCatalog(null);
    		m_App.getFxPanel().setScene(catalogScene);
        }
		
    }
	
	/**
	 * Same build steps as initCatalogController, but for the tag page, whose controller also
	 * listens for cloture changes.
	 */
	private void initTagsController() throws IOException, BasicException, URISyntaxException {
		
		FXMLLoader loader = new FXMLLoader(getClass().getResource("/fx/templates/borne/tags.fxml"));
		Parent rootNode = (Parent) loader.load();
		mTagscontroller = (Tagscontroller) loader.getController();
		tagsgScene = new Scene(rootNode, AppVarUtils.getScreenDimension().getWidth(),
				AppVarUtils.getScreenDimension().getHeight());
		Font.loadFont(getClass().getResourceAsStream("/fonts/Bukhari Script.ttf"), 20);
		tagsgScene.getStylesheets().add("/styles/styles.css");
		tagsgScene.getStylesheets().add("/styles/app.css");
		mTagscontroller.initialize(m_App, tagsgScene);
		clotureService.addPropertyChangeListener(mTagscontroller);
	}

}
