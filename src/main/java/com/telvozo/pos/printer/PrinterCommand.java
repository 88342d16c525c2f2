package com.telvozo.pos.printer;

import com.telvozo.pos.util.TicketUtils;
import java.util.List;

/**
 * One block of a {@link Ticket}: a text with its alignment and size, optionally the logo, a cut or the opening of
 * the cash drawer, turned into ESC/POS bytes.
 */
public class PrinterCommand {

    private final String text;
    private final int align;
    private final int image;
    private final int width;
    private final int height;
    private final boolean cut;
    private final boolean openDrawer;

    private PrinterCommand(Builder b) {
        this.text = b.text;
        this.align = b.align;
        this.image = b.image;
        this.width = b.width;
        this.height = b.height;
        this.cut = b.cut;
        this.openDrawer = b.openDrawer;
    }

    /** Appends the bytes of this command to a document. */
    void writeTo(List<Integer> bytes) {
        // The scratch document's bytes are cleared first, so only the bytes written below are
        // appended to the caller's list.
        Ticket2 doc = new Ticket2(48, 48);
        doc.bytes.clear();
        doc.setAlign(align);
        // The logo is printed only when image is non-zero and a picture is available; otherwise it
        // is skipped silently.
        if (image != 0 && TicketUtils.getPicTicket() != null) {
            doc.addImageTicket(TicketUtils.getPicTicket());
        }
        doc.setTextSize(width, height);
        if (text != null && !text.isEmpty()) {
            doc.append(text);
        }
        // The size goes back to 1x1 so the next command starts at normal size.
        doc.setTextSize(1, 1);
        if (cut) {
            doc.blankLine(4);
            doc.cut();
        }
        // The drawer bytes come after the cut, so the drawer opens once the receipt has been cut.
        if (openDrawer) {
            doc.bytes.add(0x1B);
            doc.bytes.add(0x70);
            doc.bytes.add(0x00);
            doc.bytes.add(0x19);
            doc.bytes.add(0xFA);
        }
        bytes.addAll(doc.bytes);
    }

    public static class Builder {

        /**
         * Defaults when not set: empty text, align 0, size 1x1, no logo, no cut, no drawer.
         */
        private final String text;
        private int align;
        private int image;
        private int width = 1;
        private int height = 1;
        private boolean cut;
        private boolean openDrawer;

        public Builder() {
            this("");
        }

        public Builder(String text) {
            this.text = text;
        }

        public Builder align(int align) {
            this.align = align;
            return this;
        }

        public Builder image(int image) {
            this.image = image;
            return this;
        }

        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder cut() {
            this.cut = true;
            return this;
        }

        public Builder openDrawer(boolean openDrawer) {
            this.openDrawer = openDrawer;
            return this;
        }

        public PrinterCommand build() {
            return new PrinterCommand(this);
        }
    }
}
