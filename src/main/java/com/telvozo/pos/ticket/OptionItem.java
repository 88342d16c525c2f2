package com.telvozo.pos.ticket;

import com.telvozo.controllers.borne.IOptionItem;
import com.telvozo.pos.util.FilerUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import javafx.scene.image.Image;

/**
 * An option shown on the kiosk: its image comes from images/supplements (resized copy first), cached by option id.
 */
public class OptionItem implements IOptionItem {
    private SupplementItemInfo option;
    private HashMap<Integer, SoftReference> refImages;

    public OptionItem(SupplementItemInfo option, HashMap<Integer, SoftReference> refImages) {
        this.option = option;
        this.refImages = refImages;
    }

    @Override
    public Image getImage(String size) {
        int id = option.getiD();
        Image image = null;
        // Soft references may be cleared under memory pressure; a null from get() then means the
        // image is loaded again.
        if (refImages.get(id) != null) {
            image = (Image) refImages.get(id).get();
        }
        if (image == null) {
            String path = option.getPath();
            File file = null;
            if (path != null && !path.isEmpty()) {
                // Path "burger.png" with size "_s" tries images/supplements/burger_s.png first,
                // then images/supplements/burger.png.
                String name = path.replaceFirst("[.][^.]+$", "");
                String ext = path.substring(path.lastIndexOf(".") + 1);
                file = FilerUtils.getInstance().getFileFullPath("images/supplements/" + name + size + "." + ext);
                if (!file.exists()) {
                    file = FilerUtils.getInstance().getFileFullPath("images/supplements/" + path);
                }
            }
            if (file != null && file.exists()) {
                image = new Image(file.toURI().toString());
            } else {
                // When no file is found the bundled default image is used, and it is cached under
                // this id like a real one.
                image = new Image(getClass().getResourceAsStream("/com/telvozo/images/default_image_item.png"));
            }
            refImages.put(id, new SoftReference<>(image));
        }
        return image;
    }
}
