package com.telvozo.controllers;

import com.telvozo.service.DeliveroService;

/** Orders received from Deliveroo (DeliveroService). */
public class DeliverooOrderController extends PlatformOrdersController {

    /**
     * Binds the shared order list to the Deliveroo service instance.
     */
    public DeliverooOrderController() {
        super(DeliveroService.getInstance());
    }
}
