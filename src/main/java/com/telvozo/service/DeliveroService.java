package com.telvozo.service;

/** Orders of Deliveroo, polled by {@link PlatformOrdersService}; fires "deliveroo_orders". */
public class DeliveroService extends PlatformOrdersService {

    private static DeliveroService instance;

    private DeliveroService() {
        super("deliveroo", "deliveroo_orders");
    }

    @Override
    protected boolean autoAccept() {
        // Whether orders are accepted without the cashier comes from the Deliveroo setting.
        return com.telvozo.pos.forms.AppLocal.AUTO_ACCEPT_DELIVEROO_ORDERS;
    }

    /**
     * Lazy, synchronized creation, so there is one poller for this platform.
     */
    public static synchronized DeliveroService getInstance() {
        if (instance == null) {
            instance = new DeliveroService();
        }
        return instance;
    }
}
