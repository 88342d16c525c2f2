package com.telvozo.pos.forms;

/**
 * A bean (view or data logic) named by its class could not be made.
 */
public class BeanFactoryException extends RuntimeException {

    /**
     * Unchecked, so callers of getBean need not catch it.
     */
    public BeanFactoryException(Throwable cause) {
        super(cause);
    }
}
