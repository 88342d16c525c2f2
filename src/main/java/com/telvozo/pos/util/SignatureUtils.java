package com.telvozo.pos.util;

/**
 * Writes the VAT part of an NF525 fingerprint: "rate:amount" for each rate
 * with a non-zero amount, separated by '|'. The rate is in hundredths of a
 * percent (20% -> 2000) and the amount in cents, rounded like the totals
 * that follow it in EnteteInfo and Facture.
 */
public class SignatureUtils {

    public void addTvaToSignature(StringBuilder emprinte, double tva5, double tva10, double tva20, double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5, double tva_6, double tva_12, double tva_21, boolean round_amount) {
        addTvaToSignature(emprinte, tva5, tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5, tva_6, tva_12, tva_21, 1, round_amount);
    }

    public void addTvaToSignature(StringBuilder emprinte, double tva5, double tva10, double tva20, double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5, double tva_6, double tva_12, double tva_21, int multiply, boolean round_amount) {
        // Marks where this VAT part begins, so '|' goes only between its entries and never before
        // the first.
        int start = emprinte.length();
        // Rates are written in this fixed order; changing it changes every fingerprint.
        appendTva(emprinte, start, "550", tva5, multiply, round_amount);
        appendTva(emprinte, start, "1000", tva10, multiply, round_amount);
        appendTva(emprinte, start, "2000", tva20, multiply, round_amount);
        appendTva(emprinte, start, "0", tva0, multiply, round_amount);
        appendTva(emprinte, start, "770", tva_7_7, multiply, round_amount);
        appendTva(emprinte, start, "250", tva_2_5, multiply, round_amount);
        appendTva(emprinte, start, "210", tva_2_1, multiply, round_amount);
        appendTva(emprinte, start, "850", tva_8_5, multiply, round_amount);
        appendTva(emprinte, start, "600", tva_6, multiply, round_amount);
        appendTva(emprinte, start, "1200", tva_12, multiply, round_amount);
        appendTva(emprinte, start, "2100", tva_21, multiply, round_amount);
    }

    private void appendTva(StringBuilder emprinte, int start, String rate, double value, int multiply, boolean round_amount) {
        // multiply is applied to the cents, then the cast truncates toward zero. An amount that
        // truncates to 0 writes nothing, e.g. 0.004.
        long amount = (long) (multiply * getAmount(value, round_amount));
        if (amount == 0) {
            return;
        }
        if (emprinte.length() > start) {
            emprinte.append("|");
        }
        emprinte.append(rate).append(":").append(amount);
    }

    private double getAmount(double amount_value, boolean round_amount) {
        // Without round_amount, 1.15 * 100 is 114.99999999999999, which the cast turns into 114;
        // with it the result is 115.
        return round_amount ? NumericUtils.round(NumericUtils.round(amount_value) * 100) : NumericUtils.round(amount_value) * 100;
    }
}
