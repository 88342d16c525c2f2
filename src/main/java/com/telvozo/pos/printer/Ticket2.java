package com.telvozo.pos.printer;

import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * An ESC/POS document built line by line by PrinterHelper; {@link #bytes} is what is sent to the printer.
 */
public class Ticket2 {

    private static final Charset CHARSET = Charset.forName("CP858");
    /**
     * Static: one header and footer shared by every Ticket2, replaced by init.
     */
    private static String header = "";
    private static String footer = "";

    public List<Integer> bytes = new ArrayList<>();

    private final int availableWidth;
    private final int ticketWidth;
    private int widthMultiplier = 1;

    public Ticket2(int availableWidth, int ticketWidth) {
        this.availableWidth = availableWidth;
        this.ticketWidth = ticketWidth;
        add(0x1B, 0x40);             // initialise
        add(0x1B, 0x74, 19);         // code page 858 (latin + euro)
    }

    public static void init(String ticketHeader, String ticketFooter) {
        header = ticketHeader;
        footer = ticketFooter;
    }

    private void add(int... values) {
        for (int v : values) {
            // Keeps every value in one byte, 0 to 255; e.g. -1 is sent as 255.
            bytes.add(v & 0xFF);
        }
    }

    private void addText(String text) {
        for (byte b : text.getBytes(CHARSET)) {
            // Java bytes are signed, so values above 127 come back negative; the mask restores 0
            // to 255. Characters missing from CP858 are replaced by the charset's replacement
            // byte.
            bytes.add(b & 0xFF);
        }
    }

    /** Characters that fit on a line with the current text width. */
    private int lineWidth() {
        // e.g. 48 characters at double width gives 24. The floor of 1 stops a narrow ticket with a
        // large multiplier from giving 0.
        return Math.max(1, ticketWidth / widthMultiplier);
    }

    public void append(String text) {
        addText(text);
    }

    public void setAlign(int align) {
        // Out-of-range values are clamped: -1 aligns left, 5 aligns right.
        add(0x1B, 0x61, Math.max(0, Math.min(2, align)));
    }

    public void setBoldText(boolean bold) {
        add(0x1B, 0x45, bold ? 1 : 0);
    }

    public void setUnderline(boolean underline) {
        add(0x1B, 0x2D, underline ? 1 : 0);
    }

    public void setReversedText(boolean reversed) {
        add(0x1D, 0x42, reversed ? 1 : 0);
    }

    /** Character width and height multipliers, 1 to 8. */
    public void setTextSize(int width, int height) {
        int w = Math.max(1, Math.min(8, width));
        int h = Math.max(1, Math.min(8, height));
        // Kept so that dash, equals and two-column lines use fewer characters while text is wider.
        widthMultiplier = w;
        // Width-1 goes in the high nibble and height-1 in the low one; e.g. 2 by 2 sends 0x11.
        add(0x1D, 0x21, ((w - 1) << 4) | (h - 1));
    }

    public void blankLine(int lines) {
        for (int i = 0; i < lines; i++) {
            add(0x0A);
        }
    }

    public void cut() {
        add(0x1D, 0x56, 0x42, 0x00);  // feed and partial cut
    }

    public void addLineOfDashes() {
        setAlign(0);
        addText(repeat('-', lineWidth()));
        add(0x0A);
    }

    public void addLineOfEquals() {
        setAlign(0);
        addText(repeat('=', lineWidth()));
        add(0x0A);
    }

    /** One line of formatted text, left aligned. */
    public void addNewLine(String format, Object... args) {
        setAlign(0);
        // Without arguments the text is sent as it is, so a '%' in plain text is not read as a
        // format.
        addText(args.length > 0 ? String.format(format, args) : format);
        add(0x0A);
    }

    /**
     * One line: mode 0 left, 1 centred, 2 right (text formatted with args), 3 text on the left and the first
     * argument on the right of the same line.
     */
    public void addNewLine(int mode, String text, Object... args) {
        // A null text prints an empty line.
        if (text == null) {
            text = "";
        }
        if (mode == 3) {
            String right = args.length > 0 && args[0] != null ? args[0].toString() : "";
            int space = lineWidth() - right.length();
            // When the right text is as wide as the line, the left text is dropped and the line is
            // longer than lineWidth.
            String left = text.length() >= space ? text.substring(0, Math.max(0, space - 1)) : text;
            setAlign(0);
            addText(left + repeat(' ', Math.max(1, space - left.length())) + right);
        } else {
            // Modes above 2 are clamped by setAlign and align right.
            setAlign(mode);
            addText(args.length > 0 ? String.format(text, args) : text);
        }
        add(0x0A);
    }

    /** Text on its own line with the given alignment (0 left, 1 centre, 2 right). */
    public void align(int align, String text) {
        setAlign(align);
        addText(text == null ? "" : text);
        add(0x0A);
    }

    /** Cuts a text to the width available on a line. */
    public String formatMax(String text) {
        // The narrower of availableWidth and the current line width; null is returned as null.
        int max = Math.min(availableWidth, lineWidth());
        return text != null && text.length() > max ? text.substring(0, max) : text;
    }

    public void appendCodeBar(String code) {
        add(0x1D, 0x68, 80);          // height
        add(0x1D, 0x77, 2);           // module width
        add(0x1D, 0x48, 0);           // no human readable text
        // "{B" selects code set B and counts in the length; e.g. code "1234" sends length 6.
        byte[] data = ("{B" + code).getBytes(CHARSET);
        add(0x1D, 0x6B, 73, data.length);  // CODE128
        for (byte b : data) {
            bytes.add(b & 0xFF);
        }
        add(0x0A);
    }

    public void addImage(BufferedImage image) {
        if (image != null) {
            addRaster(image);
        }
    }

    /** The shop's picture at the top of the ticket, scaled to the paper width. */
    public void addImageTicket(BufferedImage image) {
        if (image == null) {
            return;
        }
        // Paper width in dots as 12 per character; e.g. 48 characters gives 576. Narrower images
        // are sent unscaled.
        int maxDots = Math.max(8, ticketWidth * 12);
        if (image.getWidth() > maxDots) {
            int h = image.getHeight() * maxDots / image.getWidth();
            BufferedImage scaled = new BufferedImage(maxDots, Math.max(1, h), BufferedImage.TYPE_INT_ARGB);
            // The scaled size always keeps the aspect ratio; e.g. 1152x400 at 576 dots becomes
            // 576x200. The floor of 1 covers very flat images that would round to height 0.
            scaled.getGraphics().drawImage(image.getScaledInstance(maxDots, Math.max(1, h), java.awt.Image.SCALE_SMOOTH), 0, 0, null);
            image = scaled;
        }
        addRaster(image);
    }

    /** GS v 0: black and white raster image. */
    private void addRaster(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Rounded up to whole bytes; e.g. width 100 gives 13 bytes, with the last 4 bits left
        // white.
        int bytesPerRow = (width + 7) / 8;
        // Mode 0, then width in bytes and height in rows, each low byte first; e.g. height 300 is
        // sent as 0x2C, 0x01.
        add(0x1D, 0x76, 0x30, 0x00, bytesPerRow & 0xFF, (bytesPerRow >> 8) & 0xFF, height & 0xFF, (height >> 8) & 0xFF);
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < bytesPerRow; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < width) {
                        int rgb = image.getRGB(x, y);
                        // Unsigned shift, so alpha is 0 to 255 and not sign-extended.
                        int alpha = (rgb >>> 24);
                        // Luminance with weights 0.299, 0.587 and 0.114, in whole thousandths.
                        int lum = (((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000;
                        // A pixel is black only if it is dark and either the image is opaque or
                        // the pixel is more than half opaque. Transparent areas print white.
                        if ((alpha > 127 || image.getColorModel().getTransparency() == java.awt.Transparency.OPAQUE) && lum < 128) {
                            // The most significant bit is the leftmost of the 8 pixels.
                            b |= 0x80 >> bit;
                        }
                    }
                }
                bytes.add(b);
            }
        }
        add(0x0A);
    }

    private static String repeat(char c, int n) {
        // A negative count gives an empty string.
        return new String(new char[Math.max(0, n)]).replace('\0', c);
    }
}
