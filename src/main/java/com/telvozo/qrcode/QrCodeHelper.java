package com.telvozo.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.LogToFile;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

/** QR codes printed on the tickets: credit notes, orders (to follow or pay them), the shop's web sites. */
public class QrCodeHelper {

    /**
     * Requested width and height in pixels. The image below takes its size from the matrix that
     * ZXing returns.
     */
    private static final int SIZE = 200;

    public static BufferedImage stringToImageQrCode(String text) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Quiet zone of one module, narrower than the ZXing default, so the code takes more of
            // the printed square.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    // Set modules are black and the rest white, on an RGB image with no
                    // transparency.
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return image;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            // Any encoding failure (for example, empty text) gives null. Callers must handle null.
            return null;
        }
    }

    /** QR code of an order: its id on the kitchen/online server when known (idOrder > 0), else the local ticket. */
    public static BufferedImage orderToImageQrCode(TicketInfo ticket, String source, int idOrder) {
        JSONObject json = new JSONObject();
        // A server id wins over the ticket. With no ticket and idOrder <= 0, the code still holds
        // {"id_order":0} or the negative value.
        if (idOrder > 0 || ticket == null) {
            json.put("id_order", idOrder);
        } else {
            json.put("id_ticket", ticket.getId()).put("num_order", ticket.getNumero_order()).put("source", source);
        }
        return stringToImageQrCode(json.toString());
    }

    public static BufferedImage siteTicketToImageQrCode(String site) {
        return stringToImageQrCode(site);
    }
}
