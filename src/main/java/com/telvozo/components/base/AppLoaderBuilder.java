package com.telvozo.components.base;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

/** Loads one FXML view and keeps its root and controller. */
public class AppLoaderBuilder {

    private final FXMLLoader loader;
    private Parent root;

    public AppLoaderBuilder(String fxml) {
        // The path is resolved from this class, so a leading "/" starts at the classpath root. An
        // unknown path leaves no location, and load() then fails.
        loader = new FXMLLoader(AppLoaderBuilder.class.getResource(fxml));
    }

    public Parent load() throws IOException {
        root = loader.load();
        return root;
    }

    public FXMLLoader getLoader() {
        return loader;
    }

    /**
     * Returns null before load().
     */
    public Object getController() {
        return loader.getController();
    }
}
