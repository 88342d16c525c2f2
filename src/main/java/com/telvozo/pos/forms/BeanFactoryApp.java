package com.telvozo.pos.forms;

/**
 * A bean that needs the application to set itself up.
 */
public interface BeanFactoryApp {

    void init(AppView app) throws BeanFactoryException;

    /**
     * JRootApp.getBean caches what this returns, not the factory itself.
     */
    Object getBean();
}
