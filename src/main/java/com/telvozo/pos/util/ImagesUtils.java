package com.telvozo.pos.util;

import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.SupplementItemInfo;
import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import javafx.scene.image.Image;

/**
 * Loads the pictures of products, options and categories from the user's images folder, preferring the resized
 * copy ("name_64px.png") and keeping them in a soft cache keyed by id; a default picture stands in when none exists.
 */
public class ImagesUtils {

    private static final String DEFAULT_IMAGE = "/com/telvozo/images/default_image_item.png";

    private final FilerUtils m_FilerUtils = FilerUtils.getInstance();

    public Image getImageProduct(ProductInfoExt product, HashMap<Integer, SoftReference> refs, String size) {
        return getImage("products", product.getID(), product.getPath(), refs, size);
    }

    public Image getImageOption(SupplementItemInfo option, HashMap<Integer, SoftReference> refs, String size) {
        return getImage("supplements", option.getiD(), option.getPath(), refs, size);
    }

    public Image getImageCategory(CategoryInfo category, HashMap<Integer, SoftReference> refs, String size) {
        return getImage("categories", category.getID(), category.getPath(), refs, size);
    }

    private Image getImage(String folder, int id, String path, HashMap<Integer, SoftReference> refs, String size) {
        Image image = null;
        // The soft reference may have been cleared by the garbage collector; get() then gives null
        // and the picture is reloaded.
        if (refs != null && refs.get(id) != null) {
            image = (Image) refs.get(id).get();
        }
        if (image != null) {
            return image;
        }
        File file = null;
        if (path != null && !path.isEmpty()) {
            if (size != null && path.contains(".")) {
                // The size goes before the extension: "pizza.png" with "_64px" gives
                // "pizza_64px.png".
                String resized = path.replaceFirst("[.][^.]+$", "") + size + path.substring(path.lastIndexOf('.'));
                file = m_FilerUtils.getFileFullPath("images/" + folder + "/" + resized);
            }
            // Falls back to the full-size file when there is no size or no resized copy.
            if (file == null || !file.exists()) {
                file = m_FilerUtils.getFileFullPath("images/" + folder + "/" + path);
            }
        }
        if (file != null && file.exists()) {
            image = new Image(file.toURI().toString());
        } else if (getClass().getResource(DEFAULT_IMAGE) != null) {
            image = new Image(getClass().getResourceAsStream(DEFAULT_IMAGE));
        }
        if (image != null && refs != null) {
            // The default picture is cached under this id as well, so a file added later is not
            // read while the reference lives.
            refs.put(id, new SoftReference<>(image));
        }
        return image;
    }
}
