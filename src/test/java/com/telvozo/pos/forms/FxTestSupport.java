package com.telvozo.pos.forms;

import com.telvozo.pos.util.SystemUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Scene;

import javax.swing.SwingUtilities;

/** Starts the program's own JRootApp on the test's user home and runs code on the JavaFX thread. */
final class FxTestSupport {

    private FxTestSupport() {
    }

    /**
     * Writes the properties file, loads the config and builds JRootApp on the Swing thread. Throws
     * IllegalStateException when initApp returns false.
     */
    static JRootApp startRoot(String properties) throws Exception {
        File home = new File(SystemUtils.SYS_USER_HOME);
        home.mkdirs();
        // Earlier tests' threads keep reloading the file: it is swapped in whole, and holds the keys that
        // AppConfig.load would otherwise add by rewriting it, so no reload reads it half written.
        properties = "machine.token=caisse-test\nlicence.type=restauration\nmessage.welcome=Bienvenue\n" + properties;
        File written = new File(home, "dorreria.properties.new");
        // getBytes(ISO_8859_1) turns characters outside Latin-1 into '?', so property values must
        // stay within Latin-1.
        Files.write(written.toPath(), properties.getBytes(StandardCharsets.ISO_8859_1));
        Files.move(written.toPath(), new File(home, "dorreria.properties").toPath(), StandardCopyOption.ATOMIC_MOVE);
        AppConfig config = AppConfig.getInstance();
        config.initAppLocal();
        JRootApp[] root = new JRootApp[1];
        SwingUtilities.invokeAndWait(() -> {
            root[0] = new JRootApp();
            if (!root[0].initApp(config)) {
                throw new IllegalStateException("database not opened");
            }
        });
        return root[0];
    }

    /**
     * Runs work on the JavaFX thread and waits up to 30 s. Failures come back wrapped in
     * ExecutionException, and a timeout throws TimeoutException. Calling this from the FX thread
     * itself blocks until the timeout, since the queued work cannot run.
     */
    static <T> T onFx(Callable<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.call());
            } catch (Throwable ex) {
                result.completeExceptionally(ex);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    /** Waits until the JFXPanel shows a scene holding a node with that fx:id. */
    static Scene waitForScene(JRootApp root, String fxId) throws Exception {
        // Polls up to 150 × 100 ms, about 15 s.
        for (int i = 0; i < 150; i++) {
            Scene scene = onFx(() -> root.getFxPanel().getScene());
            if (scene != null && onFx(() -> scene.lookup("#" + fxId)) != null) {
                return scene;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no screen with #" + fxId);
    }
}
