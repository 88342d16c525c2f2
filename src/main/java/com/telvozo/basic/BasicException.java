package com.telvozo.basic;

/**
 * Checked exception. The cause constructor wraps a lower-level error.
 */
public class BasicException extends Exception {

    public BasicException() {
        super();
    }

    public BasicException(Throwable cause) {
        super(cause);
    }
}
