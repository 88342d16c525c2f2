package com.telvozo.pos.util;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/** The picture printed at the top of the customer tickets: images/logos/ticket.png in the user's files, if any. */
public class TicketUtils {

    private static BufferedImage picTicket;
    /**
     * -1 means nothing is loaded. The picture is read again only when the file's modification time
     * differs from this value.
     */
    private static long loadedModified = -1;

    public static synchronized BufferedImage getPicTicket() {
        File file = FilerUtils.getInstance().getFileFullPath("images/logos/ticket.png");
        if (file == null || !file.exists()) {
            picTicket = null;
            loadedModified = -1;
        } else if (file.lastModified() != loadedModified) {
            try {
                picTicket = ImageIO.read(file);
                loadedModified = file.lastModified();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
                // loadedModified keeps its old value, so the next call tries to read the file
                // again.
                picTicket = null;
            }
        }
        return picTicket;
    }
}
