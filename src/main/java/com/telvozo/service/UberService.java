package com.telvozo.service;

/** Orders of Uber Eats, polled by {@link PlatformOrdersService}; fires "uber_orders". */
public class UberService extends PlatformOrdersService {

    private static UberService instance;

    private UberService() {
        // No autoAccept override, so Uber Eats orders always wait for a click. Listeners watch
        // "uber_orders".
        super("ubereats", "uber_orders");
    }

    public static synchronized UberService getInstance() {
        if (instance == null) {
            instance = new UberService();
        }
        return instance;
    }
}
