package fr.brivevio.norm.beans;

import java.util.Date;

/**
 * NF525 grand total of one ticket, read with its header by
 * EnteteInfo.getSerializerReadWithGrandTotal() (columns 21-37, 41, 43, 45-48).
 * cumul is the ticket total used in the ticket signature; the names of the
 * columns not read elsewhere (cumulPerpetual ... round_amount) are inferred.
 */
public class GrandTotalTicket {
    /**
     * All fields are set only by the constructor; there are no setters.
     */
    private String id;
    private String ticket;
    private Date timestampGDH;
    private double cumul;
    private double cumulPerpetual;
    private String signature;
    private double tva5;
    private double tva10;
    private double tva20;
    private String typeOperation;
    private double tva0;
    private double tva_7_7;
    private double tva_2_5;
    private double tva_2_1;
    private double tva_8_5;
    private double cumulPerpetualAbsolute;
    private boolean synchronised;
    private int number;
    private boolean use_id_in_signature;
    private boolean round_amount;
    private double tva_6;
    private double tva_12;
    private double tva_21;

    /**
     * Many neighbouring parameters share a type (doubles, booleans, Strings), so swapping two of
     * them still compiles. Callers must keep exactly this order.
     */
    public GrandTotalTicket(String id, String ticket, Date timestampGDH, double cumul, double cumulPerpetual, String signature, double tva5, double tva10, double tva20, String typeOperation, double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5, double cumulPerpetualAbsolute, boolean synchronised, int number, boolean use_id_in_signature, boolean round_amount, double tva_6, double tva_12, double tva_21) {
        this.id = id;
        this.ticket = ticket;
        this.timestampGDH = timestampGDH;
        this.cumul = cumul;
        this.cumulPerpetual = cumulPerpetual;
        this.signature = signature;
        this.tva5 = tva5;
        this.tva10 = tva10;
        this.tva20 = tva20;
        this.typeOperation = typeOperation;
        this.tva0 = tva0;
        this.tva_7_7 = tva_7_7;
        this.tva_2_5 = tva_2_5;
        this.tva_2_1 = tva_2_1;
        this.tva_8_5 = tva_8_5;
        this.cumulPerpetualAbsolute = cumulPerpetualAbsolute;
        this.synchronised = synchronised;
        this.number = number;
        this.use_id_in_signature = use_id_in_signature;
        this.round_amount = round_amount;
        this.tva_6 = tva_6;
        this.tva_12 = tva_12;
        this.tva_21 = tva_21;
    }

    /**
     * Only id, cumul and the tax totals have getters; the other fields appear only in toString.
     */
    public String getId() {
        return id;
    }

    public double getCumul() {
        return cumul;
    }

    public double getTva5() {
        return tva5;
    }

    public double getTva10() {
        return tva10;
    }

    public double getTva20() {
        return tva20;
    }

    public double getTva0() {
        return tva0;
    }

    public double getTva_7_7() {
        return tva_7_7;
    }

    public double getTva_2_5() {
        return tva_2_5;
    }

    public double getTva_2_1() {
        return tva_2_1;
    }

    public double getTva_8_5() {
        return tva_8_5;
    }

    public double getTva_6() {
        return tva_6;
    }

    public double getTva_12() {
        return tva_12;
    }

    public double getTva_21() {
        return tva_21;
    }

    @Override
    public String toString() {
        // Prints every field, including signature and the synchronisation flags.
        return "GrandTotalTicket{" +
                "id=" + id +
                ", ticket=" + ticket +
                ", timestampGDH=" + timestampGDH +
                ", cumul=" + cumul +
                ", cumulPerpetual=" + cumulPerpetual +
                ", signature=" + signature +
                ", tva5=" + tva5 +
                ", tva10=" + tva10 +
                ", tva20=" + tva20 +
                ", typeOperation=" + typeOperation +
                ", tva0=" + tva0 +
                ", tva_7_7=" + tva_7_7 +
                ", tva_2_5=" + tva_2_5 +
                ", tva_2_1=" + tva_2_1 +
                ", tva_8_5=" + tva_8_5 +
                ", cumulPerpetualAbsolute=" + cumulPerpetualAbsolute +
                ", synchronised=" + synchronised +
                ", number=" + number +
                ", use_id_in_signature=" + use_id_in_signature +
                ", round_amount=" + round_amount +
                ", tva_6=" + tva_6 +
                ", tva_12=" + tva_12 +
                ", tva_21=" + tva_21 +
                '}';
    }
}
