package com.telvozo.pos.printer;

import com.telvozo.dao.DataLogicSystem;

/** Parser of the XML ticket templates (resources of DataLogicSystem) for the till's printing device. */
public class TicketParser {

    private final DeviceTicket printer;
    private final DataLogicSystem system;

    /**
     * Both references are kept as given, with no null check.
     */
    public TicketParser(DeviceTicket printer, DataLogicSystem system) {
        this.printer = printer;
        this.system = system;
    }
}
