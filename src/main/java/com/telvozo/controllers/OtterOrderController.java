package com.telvozo.controllers;

import com.telvozo.service.OtterService;

/** Orders received from Otter (OtterService). */
public class OtterOrderController extends PlatformOrdersController {

    public OtterOrderController() {
        // Binds the shared order list to the Otter service instance.
        super(OtterService.getInstance());
    }
}
