package com.telvozo.pos.forms;

import com.telvozo.pos.printer.DeviceTicket;

/**
 * What the screens and services see of the running application.
 */
public interface AppView {

    AppProperties getProperties();

    Object getBean(String beanfactory) throws BeanFactoryException;

    /**
     * Null before the first login and again after closeAppView.
     */
    AppUserView getAppUserView();

    void closeAppView();

    String getActiveCashIndex();

    String getInventoryLocation();

    DeviceTicket getDeviceTicket();
}
