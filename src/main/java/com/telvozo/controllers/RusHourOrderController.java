package com.telvozo.controllers;

import com.telvozo.service.RusHourService;

/** Orders received from RusHour (RusHourService). */
public class RusHourOrderController extends PlatformOrdersController {

    /**
     * Binds the shared order list to the RusHour service instance.
     */
    public RusHourOrderController() {
        super(RusHourService.getInstance());
    }
}
