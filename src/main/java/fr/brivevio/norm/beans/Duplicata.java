package fr.brivevio.norm.beans;

import com.dorreria.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;

import java.util.Date;

/**
 * NF525 record of a reprinted ticket (table DUPLICATA): the ticket, the document
 * type, the operator, the reprint number and the signature chained by the database layer.
 */
public class Duplicata {
    /**
     * Stays 0 until setId is called; the constructor does not set it.
     */
    private int id;
    private int num_ticket;
    private String id_ticket;
    private String type_document;
    private String user_id;
    private Integer num_doc;
    private String motif;
    private long impression_Number;
    private int id_entete;
    private Date date_impression;
    private String signature;

    /**
     * id, date_impression and signature are left unset here; the reader fills them from their
     * columns.
     */
    public Duplicata(int num_ticket, String id_ticket, String type_document, String user_id, Integer num_doc, String motif, long impression_Number, int id_entete) {
        this.num_ticket = num_ticket;
        this.id_ticket = id_ticket;
        this.type_document = type_document;
        this.user_id = user_id;
        this.num_doc = num_doc;
        this.motif = motif;
        this.impression_Number = impression_Number;
        this.id_entete = id_entete;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum_ticket() {
        return num_ticket;
    }

    public String getId_ticket() {
        return id_ticket;
    }

    public String getType_document() {
        return type_document;
    }

    public String getUser_id() {
        return user_id;
    }

    public Integer getNum_doc() {
        return num_doc;
    }

    public String getMotif() {
        return motif;
    }

    public long getImpression_Number() {
        return impression_Number;
    }

    public void setImpression_Number(long impression_Number) {
        this.impression_Number = impression_Number;
    }

    public int getId_entete() {
        return id_entete;
    }

    public Date getDate_impression() {
        return date_impression;
    }

    public void setDate_impression(Date date_impression) {
        this.date_impression = date_impression;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /** Columns: ID, NUM_TICKET, ID_TICKET, TYPE_DOCUMENT, USER_ID, NUM_DOC, MOTIF, IMPRESSION_NUMBER, ID_ENTETE, DATE_IMPRESSION, SIGNATURE. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // NUM_TICKET, IMPRESSION_NUMBER and ID_ENTETE go into primitive parameters, so a
                // null in those columns fails on unboxing. NUM_DOC stays an Integer and may be
                // null.
                Duplicata d = new Duplicata(dr.getInt(2), dr.getString(3), dr.getString(4), dr.getString(5), dr.getInt(6),
                        dr.getString(7), dr.getInt(8), dr.getInt(9));
                d.setId(dr.getInt(1));
                // Every column index must match the column list above; a shift silently reads the
                // wrong field into a value of the same type.
                d.setDate_impression(dr.getTimestamp(10));
                d.setSignature(dr.getString(11));
                return d;
            }
        };
    }
}
