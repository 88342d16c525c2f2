package com.telvozo.pos.util;

/**
 * A record of the NF525 chain: its fingerprint (the data signed, without the
 * previous signature), its stored signature and where it is stored.
 */
public abstract class Signed {

    /**
     * Must be built the same way each time, or stored signatures no longer match it.
     */
    public abstract String getEmprinteWithoutPreviousSignature();

    public abstract String getSignature();

    public abstract String getIdAndTable();
}
