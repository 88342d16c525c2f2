package com.telvozo.controllers.borne;

import javafx.scene.image.Image;

/** An option or ingredient shown on the kiosk, with its image at a given size suffix ("_64px", "_128px" ...). */
public interface IOptionItem {

    /**
     * The argument is the file-name suffix itself, not a pixel count.
     */
    Image getImage(String size);
}
