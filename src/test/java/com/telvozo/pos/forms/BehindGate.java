package com.telvozo.pos.forms;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * For tries behind the licence gate (GUIDE decision 5): starts the program's own JRootApp as StartPOS does, then
 * continues as the gate does once a licence is valid. Run it with user.home pointing at a fresh folder.
 */
public class BehindGate {

    public static void main(String[] args) throws Exception {
        AppConfig config = AppConfig.getInstance();
        if (!config.getConfigFile().exists()) {
            config.setProperty("machine.token", com.telvozo.pos.util.StringUtils.getToken());
            config.save();
            config = AppConfig.getInstance();
        }
        AppLocal.token = config.getProperty("machine.token");
        config.initAppLocal();
        AppConfig props = config;
        SwingUtilities.invokeAndWait(() -> {
            JRootApp root = new JRootApp();
            root.initApp(props);
            JFrame frame = new JFrame("Dorreria (behind the licence gate)");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setContentPane(root);
            frame.setSize(1280, 800);
            frame.setVisible(true);
            root.loadFirstViewAfterCheckKeyLicence();
        });
    }
}
