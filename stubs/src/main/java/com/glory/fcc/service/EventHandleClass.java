// Stand-in for the Glory FCC cash-machine client (vendor SOAP client, not public): the machine's event loop.
package com.glory.fcc.service;

/** Sends the machine's state to the screen once (the stand-in machine has no spontaneous events). */
public class EventHandleClass implements Runnable {

    private final IUserInterface ui;

    public EventHandleClass(IUserInterface ui) {
        this.ui = ui;
    }

    @Override
    public void run() {
        ui.setStatus(0, ui.getStatusString(1));
        ui.setInventory(FCCClient.getFccInstance().getInventory());
    }
}
