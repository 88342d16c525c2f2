package com.telvozo.components.interfaces;

import javafx.stage.Stage;

/** A JavaFX controller shown in a modal stage: receives its stage and the arguments of the pop-up. */
public interface RootController {

    void init(Stage mStage);

    void init(Stage mStage, Object object);

    /**
     * LazyModal calls this for every load with two or more arguments.
     */
    void init(Stage mStage, Object... objects);
}
