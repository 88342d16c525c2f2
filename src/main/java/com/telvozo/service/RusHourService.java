package com.telvozo.service;

/** Orders of Rushour, polled by {@link PlatformOrdersService}; fires "rushour_orders". */
public class RusHourService extends PlatformOrdersService {

    private static RusHourService instance;

    private RusHourService() {
        // "rushour" is the path segment on the orders server, and "rushour_orders" is the event
        // listeners must watch.
        super("rushour", "rushour_orders");
    }

    @Override
    protected boolean autoAccept() {
        // Auto-accept follows AppLocal.AUTO_ACCEPT_RUSHOUR_ORDER.
        return com.telvozo.pos.forms.AppLocal.AUTO_ACCEPT_RUSHOUR_ORDER;
    }

    public static synchronized RusHourService getInstance() {
        if (instance == null) {
            instance = new RusHourService();
        }
        return instance;
    }
}
