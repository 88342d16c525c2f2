package com.telvozo.service;

/** Orders of Deliveroo received through Dishop, polled by {@link PlatformOrdersService}; fires "deliveroo_dishop_orders". */
public class DeliverooDishopService extends PlatformOrdersService {

    private static DeliverooDishopService instance;

    private DeliverooDishopService() {
        // Events are fired under "deliveroo_dishop_orders". autoAccept is not overridden here.
        super("dishop", "deliveroo_dishop_orders");
    }

    /**
     * Lazy, synchronized creation, so there is one poller for this source.
     */
    public static synchronized DeliverooDishopService getInstance() {
        if (instance == null) {
            instance = new DeliverooDishopService();
        }
        return instance;
    }
}
