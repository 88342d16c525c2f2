package com.telvozo.pos.util;

import java.awt.Color;

public class ColorUtils {

    /**
     * Turns "r,g,b" text into "#rrggbb"; blank or unparsable input gives null, with the error
     * logged.
     */
    public static String getColor(String rgb) {
        if (rgb == null || rgb.trim().isEmpty()) {
            return null;
        }
        try {
            Color color = getColorByString(rgb);
            return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
        } catch (Exception ex) {
            LogToFile.log("severe", "Couleur invalide : " + rgb, ex);
            return null;
        }
    }

    /**
     * Expects "r,g,b" with each part 0-255; fewer parts, non-numbers or out-of-range values throw.
     */
    public static Color getColorByString(String rgb) {
        String[] parts = rgb.split(",");
        return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim()));
    }

    public static Color ColorLuminance(Color color) {
        return new Color(lighten(color.getRed()), lighten(color.getGreen()), lighten(color.getBlue()));
    }

    public static String getColorText(Color color) {
        return color.getRed() + "," + color.getGreen() + "," + color.getBlue();
    }

    /**
     * Halfway to white: 100 gives 100 + 155 / 2 = 177.
     */
    private static int lighten(int value) {
        return value + (255 - value) / 2;
    }
}
