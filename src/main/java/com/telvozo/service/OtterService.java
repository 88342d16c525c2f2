package com.telvozo.service;

/** Orders received through Otter, polled by {@link PlatformOrdersService}; fires "otter_orders". */
public class OtterService extends PlatformOrdersService {

    private static OtterService instance;

    private OtterService() {
        // "otter" is the path segment on the orders server, and "otter_orders" is the event
        // listeners must watch.
        super("otter", "otter_orders");
    }

    @Override
    protected boolean autoAccept() {
        return com.telvozo.pos.forms.AppLocal.AUTO_ACCEPT_OTTER_ORDER;
    }

    public static synchronized OtterService getInstance() {
        if (instance == null) {
            instance = new OtterService();
        }
        return instance;
    }
}
