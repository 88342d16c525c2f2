package com.telvozo.pos.ticket;

import com.telvozo.basic.BasicException;

/**
 * A meal voucher ("titre-restaurant") read from its 24-digit barcode: digits 10 to 14 hold the value in cents,
 * the last digit the year of validity.
 */
public class TicketResto {
    private String num;
    private double amount;
    private int lastCharacter;

    public TicketResto(String num, double amount) {
        this.num = num;
        this.amount = amount;
        // num must be non-empty; a last character with no numeric value gives -1.
        this.lastCharacter = Character.getNumericValue(num.charAt(num.length() - 1));
    }

    public static TicketResto parse(String num) throws BasicException {
        if (num == null || num.length() != 24) {
            throw new BasicException(new IllegalArgumentException("Code du ticket restaurant invalide : " + num));
        }
        // Characters 10 to 14: "01250" there gives 12.50. Non-digits throw NumberFormatException,
        // not BasicException.
        return new TicketResto(num, Integer.parseInt(num.substring(9, 14)) / 100.0);
    }

    public String getNum() {
        return num;
    }

    public double getAmount() {
        return amount;
    }

    public int getLastCharacter() {
        return lastCharacter;
    }
}
