package com.telvozo.components.interfaces;

import com.telvozo.components.base.AppLoaderBuilder;

/** Called when a LazyModal pop-up is closed; the builder gives access to its controller. */
public interface EventHiddenModal {

    void onHidden();

    /**
     * LazyModal calls only this form, after unregistering the stage.
     */
    void onHidden(AppLoaderBuilder mBuilder);
}
