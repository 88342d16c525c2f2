package com.telvozo.pos.forms;

import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.StringUtils;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Starts the program: settings, look, main window, database and licence check.
 */
public class StartPOS {

    public static void main(String[] args) {
        start(JRootApp::loadFirstView);
    }

    /** Everything before the first view; the first view is the licence check (main) or what follows it (tries). */
    static void start(Consumer<JRootApp> firstView) {
        // portable when the settings stand in the current folder
        AppLocal.IS_APP_PORTABLE = new File("dorreria.properties").exists();

        AppConfig config = AppConfig.getInstance();
        // On a first start the settings file is written with a new machine token, and then the
        // instance is fetched again.
        if (!config.getConfigFile().exists()) {
            config.setProperty("machine.token", StringUtils.getToken());
            config.save();
            config = AppConfig.getInstance();
        }
        AppLocal.token = config.getProperty("machine.token");
        AppLocal.licence = config.getProperty("licence.type");
        config.initAppLocal();
        config.initFirebase();

        // An effectively final copy for the lambda, since config may be reassigned above.
        AppConfig props = config;
        SwingUtilities.invokeLater(() -> {
            try {
                String laf = props.getProperty("swing.defaultlaf");
                UIManager.setLookAndFeel(laf.isEmpty() ? UIManager.getSystemLookAndFeelClassName() : laf);
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }

            JRootApp root = new JRootApp();
            // Nothing can run without the database, so the program exits with status 1 after the
            // error dialog.
            if (!root.initApp(props)) {
                System.exit(1);
            }
            JFrame frame = new JFrame("Dorreria - " + props.getHost());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setContentPane(root);
            if ("fullscreen".equals(props.getProperty("machine.screenmode"))) {
                // Must be set before the frame becomes displayable; setFullScreenWindow then shows
                // it.
                frame.setUndecorated(true);
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(frame);
            } else {
                frame.setSize(AppVarUtils.getScreenDimension());
                frame.setVisible(true);
            }
            // Runs only once the frame has been shown.
            firstView.accept(root);
        });
    }
}
