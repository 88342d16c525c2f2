package com.telvozo.pos.printer;

import java.util.ArrayList;
import java.util.List;

/** A document made of {@link PrinterCommand}s (close of the till, credit note, opening of the drawer). */
public class Ticket {

    private final List<Integer> bytes = new ArrayList<>();

    private Ticket(List<PrinterCommand> commands) {
        // ESC @ resets the printer so no style from an earlier job carries over. It must come
        // before the code page is chosen.
        bytes.add(0x1B);
        bytes.add(0x40);
        bytes.add(0x1B);            // code page 858, as Ticket2: the texts are written in CP858
        bytes.add(0x74);
        bytes.add(19);
        // Command bytes follow in the order they were added to the Builder.
        for (PrinterCommand command : commands) {
            command.writeTo(bytes);
        }
    }

    /**
     * The list itself, not a copy; changing it changes the ticket.
     */
    List<Integer> getBytes() {
        return bytes;
    }

    public static class Builder {

        private final List<PrinterCommand> commands = new ArrayList<>();

        public Builder add(PrinterCommand command) {
            commands.add(command);
            return this;
        }

        /**
         * The bytes are written here, so commands added to the Builder after build() do not reach
         * this ticket.
         */
        public Ticket build() {
            return new Ticket(commands);
        }
    }
}
