package com.telvozo.components;

import java.awt.Dimension;

import com.telvozo.components.base.AppLoaderBuilder;
import com.telvozo.components.interfaces.EventHiddenModal;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * A modal pop-up over a scene, built from an FXML file each time it is loaded. The controller (a RootController)
 * receives the stage and the arguments of load(...); when the pop-up closes the EventHiddenModal is told.
 */
public class LazyModal {

    private final StageStyle style;
    private final Scene owner;
    private final String fxml;
    private Dimension mDimension;
    private EventHiddenModal eventHiddenModal;
    private AppLoaderBuilder builder;
    private Stage stage;

    public LazyModal(StageStyle style, Scene owner, String fxml, Dimension mDimension) {
        this.style = style;
        this.owner = owner;
        this.fxml = fxml;
        this.mDimension = mDimension;
    }

    public void setEventHiddenModal(EventHiddenModal eventHiddenModal) {
        this.eventHiddenModal = eventHiddenModal;
    }

    public void setmDimension(Dimension mDimension) {
        this.mDimension = mDimension;
    }

    /**
     * Returns null until the first load.
     */
    public FXMLLoader getLoadder() {
        return builder == null ? null : builder.getLoader();
    }

    public void load() {
        show(0, null);
    }

    public void load(Object object) {
        show(1, new Object[]{object});
    }

    public void load(Object... objects) {
        show(2, objects);
    }

    /**
     * Each call builds a new loader, scene, stage and controller, so nothing from an earlier
     * showing is reused. Any failure while loading or initialising is only logged, and no pop-up
     * appears.
     */
    private void show(int kind, Object[] args) {
        try {
            builder = new AppLoaderBuilder(fxml);
            Scene scene = new Scene(builder.load(), mDimension.getWidth(), mDimension.getHeight());
            scene.getStylesheets().add("/styles/styles.css");
            scene.getStylesheets().add("/styles/app.css");
            stage = new Stage();
            stage.initStyle(style);
            stage.initModality(Modality.APPLICATION_MODAL);
            // Without an owner window the stage has no owner, but APPLICATION_MODAL still blocks
            // every other window.
            if (owner != null && owner.getWindow() != null) {
                stage.initOwner(owner.getWindow());
            }
            stage.setResizable(false);
            stage.setAlwaysOnTop(true);
            stage.setScene(scene);
            // The hidden handler keeps this showing's builder and stage, so a later load() that
            // replaces the fields cannot make it unregister or report the wrong pop-up.
            final AppLoaderBuilder mBuilder = builder;
            final Stage mStage = stage;
            // eventHiddenModal is read when the pop-up closes, so after destroyEvents() nobody is
            // told.
            stage.setOnHidden(event -> {
                AppLocal.listPopUp.remove(mStage);
                if (eventHiddenModal != null) {
                    eventHiddenModal.onHidden(mBuilder);
                }
            });
            if (builder.getController() instanceof RootController) {
                RootController controller = (RootController) builder.getController();
                // kind picks the init overload: 0 means no argument, 1 a single argument, 2 the
                // whole array.
                if (kind == 0) {
                    controller.init(stage);
                } else if (kind == 1) {
                    controller.init(stage, args[0]);
                } else {
                    controller.init(stage, args);
                }
            }
            // The stage is registered just before show() and removed when hidden, so
            // AppLocal.listPopUp holds the pop-ups that are currently open.
            AppLocal.listPopUp.add(stage);
            stage.show();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void destroyEvents() {
        eventHiddenModal = null;
    }
}
