package fr.brivevio.norm.beans;

import com.dorreria.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/** NF525 record of a reprinted payment receipt (justificatif de paiement). */
public class DuplicataJustificatifPayment {
    private int id;
    private JustificatifPayment mJustificatifPayment;
    private int num_justificatif_payment;
    private String user_id;
    private String motif;
    private int impression_number;
    private Date date_impression;
    private String signature;

    /**
     * date_impression is the construction time. With a null receipt num_justificatif_payment stays
     * 0 until set.
     */
    public DuplicataJustificatifPayment(JustificatifPayment mJustificatifPayment, String user_id, String motif) {
        this.mJustificatifPayment = mJustificatifPayment;
        this.user_id = user_id;
        this.motif = motif;
        this.date_impression = new Date();
        if (mJustificatifPayment != null) {
            this.num_justificatif_payment = mJustificatifPayment.getId();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public JustificatifPayment getmJustificatifPayment() {
        return mJustificatifPayment;
    }

    public int getNum_justificatif_payment() {
        return num_justificatif_payment;
    }

    public void setNum_justificatif_payment(int num_justificatif_payment) {
        this.num_justificatif_payment = num_justificatif_payment;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMotif() {
        return motif;
    }

    public int getImpression_number() {
        return impression_number;
    }

    public void setImpression_number(int impression_number) {
        this.impression_number = impression_number;
    }

    public Date getDate_impression() {
        return date_impression;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /** Columns: ID, NUM_JUSTIFICATIF_PAYMENT, USER_ID, MOTIF, IMPRESSION_NUMBER, DATE_IMPRESSION, SIGNATURE. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Records read back have no receipt object: getmJustificatifPayment is null and
                // the receipt is known only by NUM_JUSTIFICATIF_PAYMENT.
                DuplicataJustificatifPayment d = new DuplicataJustificatifPayment(null, dr.getString(3), dr.getString(4));
                d.setId(dr.getInt(1));
                d.setNum_justificatif_payment(dr.getInt(2));
                // IMPRESSION_NUMBER and NUM_JUSTIFICATIF_PAYMENT are unboxed to int, so a null in
                // either column fails the read.
                d.setImpression_number(dr.getInt(5));
                // Assigned directly because there is no setter; this replaces the construction
                // time with the stored one.
                d.date_impression = dr.getTimestamp(6);
                d.setSignature(dr.getString(7));
                return d;
            }
        };
    }
}
