package fr.brivevio.norm.beans;

import com.dorreria.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/** NF525 payment receipt of a ticket (table JUSTIFICATIF_PAYMENT), numbered and signed by the database layer. */
public class JustificatifPayment {
    private int id;
    private String ticket;
    private Date timestampGDH;
    private String signature;

    public JustificatifPayment() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public void setTimestampGDH(Date timestampGDH) {
        this.timestampGDH = timestampGDH;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /** Columns: ID, TICKET, TIMESTAMPGDH, SIGNATURE. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                JustificatifPayment j = new JustificatifPayment();
                j.setId(dr.getInt(1));
                j.setTicket(dr.getString(2));
                j.setTimestampGDH(dr.getTimestamp(3));
                j.setSignature(dr.getString(4));
                return j;
            }
        };
    }
}
