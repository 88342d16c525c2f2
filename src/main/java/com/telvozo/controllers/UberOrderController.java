package com.telvozo.controllers;

import com.telvozo.service.UberService;

/** Orders received from Uber Eats (UberService). */
public class UberOrderController extends PlatformOrdersController {

    public UberOrderController() {
        // Binds the shared order list to the Uber Eats service instance.
        super(UberService.getInstance());
    }
}
