package com.telvozo.pos.ticket;

/**
 * Turnover of one unit of time (hour, day or month number) in the cash synthesis.
 */
public interface TurnoverInfo {

    /**
     * Hour, day or month number, depending on the synthesis view.
     */
    Integer getIndex();

    Double getturnover();
}
