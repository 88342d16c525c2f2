package com.telvozo.controllers.displayKitchen;

import java.rmi.Remote;
import java.rmi.RemoteException;

import com.telvozo.pos.ticket.TicketInfo;

/** Remote (RMI, "rmi://<ip>/TestRMI") interface of a kitchen display screen. */
public interface AddOrderInterface extends Remote {

    /**
     * Non-remote arguments travel by value over RMI, so TicketInfo must be serializable.
     */
    void addOrderKitchen(TicketInfo ticket) throws RemoteException;

    void updateOrderKitchen(TicketInfo ticket) throws RemoteException;
}
