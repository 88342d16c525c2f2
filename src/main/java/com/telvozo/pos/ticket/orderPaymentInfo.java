package com.telvozo.pos.ticket;

/**
 * Payments of one order, listed by the month view of the cash history.
 */
public class orderPaymentInfo {
}
