package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;

/** Reopens the till: removes the closings (Z) recorded after the start of today. */
public class CleanerService {

    public static CleanerService build() {
        return new CleanerService();
    }

    /**
     * Errors reach the caller here; they are not logged.
     */
    public void cleanClotureAfterToday() throws BasicException {
        AppLocal.dlSales.deleteClotureAfterToday();
    }
}
