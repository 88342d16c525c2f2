package com.telvozo.pos.ticket;

import com.telvozo.controllers.borne.IOptionItem;
import com.telvozo.pos.util.FilerUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import javafx.scene.image.Image;

/**
 * An ingredient shown on the kiosk (to remove from a product): its image comes from images/ingredients
 * (resized copy first), cached by ingredient id.
 */
public class IngredientItem implements IOptionItem {
    private SupplementItemInfo ingredient;
    /**
     * The cache map is shared with the caller. A soft reference can be cleared under memory
     * pressure, and the image is then loaded again.
     */
    private HashMap<Integer, SoftReference> refImages;

    public IngredientItem(SupplementItemInfo ingredient, HashMap<Integer, SoftReference> refImages) {
        this.ingredient = ingredient;
        this.refImages = refImages;
    }

    @Override
    public Image getImage(String size) {
        int id = ingredient.getiD();
        Image image = null;
        if (refImages.get(id) != null) {
            image = (Image) refImages.get(id).get();
        }
        if (image == null) {
            String path = ingredient.getPath();
            File file = null;
            if (path != null && !path.isEmpty()) {
                // "tomate.png" gives name "tomate" and ext "png", and with size "_s" the lookup is
                // "tomate_s.png" first, then "tomate.png". A path with no dot is kept whole as
                // both name and ext.
                String name = path.replaceFirst("[.][^.]+$", "");
                String ext = path.substring(path.lastIndexOf(".") + 1);
                file = FilerUtils.getInstance().getFileFullPath(FilerUtils.IMAGES_INGREDIENTS + "/" + name + size + "." + ext);
                if (!file.exists()) {
                    file = FilerUtils.getInstance().getFileFullPath(FilerUtils.IMAGES_INGREDIENTS + "/" + path);
                }
            }
            if (file != null && file.exists()) {
                image = new Image(file.toURI().toString());
            } else {
                // When there is no path or no file, the default ingredient image from the
                // classpath is used.
                image = new Image(getClass().getResourceAsStream("/com/telvozo/images/image_ingredient.png"));
            }
            // The fallback image is cached too, so a file added later is only picked up once the
            // soft reference is cleared.
            refImages.put(id, new SoftReference<>(image));
        }
        return image;
    }
}
