/*
 * Holds the header data of a receipt or note: issuer details, timestamps, ticket text, status and
 * stored signature, plus either per-rate VAT amounts with a total or a linked GrandTotalTicket,
 * depending on the constructor used. The three static SerializerRead factories build instances
 * from a DataRead row by fixed column positions, so each query's column order must match the
 * indices used there. The two fingerprint methods build a comma-separated string from VAT amounts,
 * a scaled amount, the formatted timestamp, an identifier and the operation type, through
 * SignatureUtils and getAmount, both steered by round_amount. toString and toStringNote write CSV
 * rows whose column order matches getEntete and getEnteteNote respectively.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.SignatureUtils;
import com.dorreria.db.metadata.DataRead;

import java.util.Date;

/**
 * Every constructor creates its own SignatureUtils, so an instance can compute a fingerprint right
 * after it is built or deserialized.
 */
public class EnteteInfo {

    private String id;
    private String numDoc;
    private String versionSoft;
    private int nbPrint;
    private String company;
    private String address;
    private String zipCode;
    private String city;
    private String country;
    private String siret;
    private String codeNAF;
    private String tvaIntra;

    private String typeOperation;
    private int nb_lines;
    private Date timestampGDH;

    private String ticket;
    private String header;
    private String footr;

    private String statutTicket;
    private String signature;
    /**
     * Set only by the constructor that takes a GrandTotalTicket; it stays null otherwise, and
     * getEmprinteWithoutPreviousSignature dereferences it unconditionally.
     */
    private GrandTotalTicket grandTotalTicket;

    /**
     * The VAT amounts and total below are assigned only by the note constructor; instances built
     * by the other two constructors keep Java's default of 0.0.
     */
    private double tva5;
    private double tva10;
    private double tva20;
    private double total;
    private double tva0;
    private double tva_7_7;
    private double tva_2_5;
    private double tva_2_1;
    private double tva_8_5;

    private String code_caisse ;
    private String name_soft ;

    private String idUser;
    /**
     * Decides whether the ticket fingerprint carries id or numDoc; the note constructor never
     * assigns it, so notes keep false.
     */
    private boolean use_id_in_signature  ;
    /**
     * Passed to SignatureUtils and used in getAmount, so changing it changes every fingerprint
     * this instance produces.
     */
    private boolean round_amount;

    private SignatureUtils signatureUtils ;

    private double tva_6;
    private double tva_12;
    private double tva_21;

    /**
     * Note constructor: takes a total and eleven VAT rates in place of a grand total, matching the
     * column layout read by getSerializerReadNotes.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH, String typeOperation, int nb_lines, String ticket, String header, String footer, String statutTicket, String sgnature, double total, double tva5, double tva10, double tva20, double tva0, double tva_7_7, double tva_2_5, double tva_2_1, double tva_8_5, String code_caisse, String name_soft, String idUser, boolean round_amount, double tva_6, double tva_12, double tva_21) {
        this.id = id;
        this.numDoc = numDoc;
        this.versionSoft = versionSoft;
        this.nbPrint = nbPrint;
        this.company = company;
        this.address = address;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.tvaIntra = tvaIntra;
        this.typeOperation = typeOperation;
        this.nb_lines = nb_lines;
        this.timestampGDH = timestampGDH;
        this.ticket = ticket;
        this.header = header;
        this.footr = footer;
        this.signature = sgnature;
        this.statutTicket = statutTicket;
        this.total = total;
        this.tva5 = tva5;
        this.tva10 = tva10;
        this.tva20 = tva20;
        this.tva0 = tva0;
        this.tva_7_7 = tva_7_7;
        this.tva_2_5 = tva_2_5;
        this.tva_2_1 = tva_2_1;
        this.tva_8_5 = tva_8_5;
        this.code_caisse = code_caisse ;
        this.name_soft = name_soft ;
        this.idUser = idUser ;
        this.round_amount = round_amount;
        // Needed here as in the other constructors, because addTVAtoSignature calls this helper
        // without a null check.
        this.signatureUtils = new SignatureUtils();
        this.tva_6 = tva_6;
        this.tva_12 = tva_12;
        this.tva_21 = tva_21;
    }
    /**
     * Plain ticket constructor used by getSerializerRead; leaves grandTotalTicket null, so only
     * the CSV and message methods are usable without a later grand total.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH, String typeOperation, int nb_lines, String ticket, String header, String footer, String statutTicket, String sgnature, String code_caisse, String name_soft, String idUser, boolean use_id_in_signature, boolean round_amount) {
        this.id = id;
        this.numDoc = numDoc;
        this.versionSoft = versionSoft;
        this.nbPrint = nbPrint;
        this.company = company;
        this.address = address;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.tvaIntra = tvaIntra;
        this.typeOperation = typeOperation;
        this.nb_lines = nb_lines;
        this.timestampGDH = timestampGDH;
        this.ticket = ticket;
        this.header = header;
        this.footr = footer;
        this.signature = sgnature;
        this.statutTicket = statutTicket;
        this.code_caisse = code_caisse ;
        this.name_soft = name_soft ;
        this.idUser = idUser ;
        this.use_id_in_signature = use_id_in_signature ;
        this.round_amount = round_amount;
        this.signatureUtils = new SignatureUtils();
    }
    /**
     * Same as the plain ticket constructor plus the linked grand total, which the ticket
     * fingerprint reads its VAT amounts and cumul from.
     */
    public EnteteInfo(String id, String numDoc, String versionSoft, int nbPrint, String company, String address, String zipCode, String city, String country, String siret, String codeNAF, String tvaIntra, Date timestampGDH, String typeOperation, int nb_lines, String ticket, String header, String footer, String statutTicket, String sgnature, String code_caisse, String name_soft, String idUser, boolean use_id_in_signature, boolean round_amount, GrandTotalTicket grandTotalTicket) {
        this.id = id;
        this.numDoc = numDoc;
        this.versionSoft = versionSoft;
        this.nbPrint = nbPrint;
        this.company = company;
        this.address = address;
        this.zipCode = zipCode;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.codeNAF = codeNAF;
        this.tvaIntra = tvaIntra;
        this.typeOperation = typeOperation;
        this.nb_lines = nb_lines;
        this.timestampGDH = timestampGDH;
        this.ticket = ticket;
        this.header = header;
        this.footr = footer;
        this.signature = sgnature;
        this.statutTicket = statutTicket;
        this.code_caisse = code_caisse ;
        this.name_soft = name_soft ;
        this.idUser = idUser ;
        this.use_id_in_signature = use_id_in_signature ;
        this.grandTotalTicket = grandTotalTicket;
        this.round_amount = round_amount;
        this.signatureUtils = new SignatureUtils();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumDoc() {
        return numDoc;
    }

    public void setNumDoc(String numDoc) {
        this.numDoc = numDoc;
    }

    public String getVersionSoft() {
        // The fallback applies only through this getter; toString, toStringNote and the message
        // methods read the field directly and print null when it is unset.
        if (versionSoft == null) return "9.0.0";
        return versionSoft;
    }

    public void setVersionSoft(String versionSoft) {
        this.versionSoft = versionSoft;
    }

    public int getNbPrint() {
        return nbPrint;
    }

    public void setNbPrint(int nbPrint) {
        this.nbPrint = nbPrint;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSiret() {
        return siret;
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public String getCodeNAF() {
        return codeNAF;
    }

    public void setCodeNAF(String codeNAF) {
        this.codeNAF = codeNAF;
    }

    public String getTvaIntra() {
        return tvaIntra;
    }

    public void setTvaIntra(String tvaIntra) {
        this.tvaIntra = tvaIntra;
    }

    public int getNb_lines() {
        return nb_lines;
    }

    public void setNb_lines(int nb_lines) {
        this.nb_lines = nb_lines;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public void setTimestampGDH(Date timestampGDH) {
        this.timestampGDH = timestampGDH;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTypeOperation() {
        return typeOperation;
    }

    public void setTypeOperation(String typeOperation) {
        this.typeOperation = typeOperation;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getFootr() {
        return footr;
    }

    public void setFootr(String footr) {
        this.footr = footr;
    }

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getCode_caisse() {
        return code_caisse;
    }

    public void setCode_caisse(String code_caisse) {
        this.code_caisse = code_caisse;
    }

    public String getName_soft() {
        return name_soft;
    }

    public void setName_soft(String name_soft) {
        this.name_soft = name_soft;
    }

    public boolean isUse_id_in_signature() {
        return use_id_in_signature;
    }

    public void setUse_id_in_signature(boolean use_id_in_signature) {
        this.use_id_in_signature = use_id_in_signature;
    }

    /**
     * Maps columns 1 to 25 in order onto the plain ticket constructor: 4 and 15 are ints, 13 is
     * the timestamp, 24 and 25 are the use_id_in_signature and round_amount flags.
     */
    public static SerializerRead getSerializerRead(){
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // DataRead columns are 1-based; shifting any index here desynchronizes every
                // following constructor argument.
                return new EnteteInfo (dr.getString(1), dr.getString(2), dr.getString(3), dr.getInt(4), dr.getString(5),
                        dr.getString(6), dr.getString(7), dr.getString(8), dr.getString(9),
                        dr.getString(10), dr.getString(11), dr.getString(12), dr.getTimestamp(13),
                        dr.getString(14), dr.getInt(15), dr.getString(16),
                        dr.getString(17),  dr.getString(18),  dr.getString(19),  dr.getString(20), dr.getString(21), dr.getString(22), dr.getString(23), dr.getBoolean(24), dr.getBoolean(25));
            }
        };
    }
    /**
     * Reads a joined row: columns 1 to 20 fill the header, 38 to 40 give code_caisse, name_soft
     * and idUser, 42 and 44 the two flags, and the remaining positions build the GrandTotalTicket.
     */
    public static SerializerRead getSerializerReadWithGrandTotal(){
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // The header and the grand total interleave, so the indices are not sequential;
                // the GrandTotalTicket argument takes 21 to 37, then 41, 43 and 45 to 48.
                return new EnteteInfo (dr.getString(1), dr.getString(2), dr.getString(3), dr.getInt(4), dr.getString(5),
                        dr.getString(6), dr.getString(7), dr.getString(8), dr.getString(9),
                        dr.getString(10), dr.getString(11), dr.getString(12), dr.getTimestamp(13),
                        dr.getString(14), dr.getInt(15), dr.getString(16),
                        dr.getString(17),  dr.getString(18),  dr.getString(19),  dr.getString(20), dr.getString(38), dr.getString(39), dr.getString(40), dr.getBoolean(42), dr.getBoolean(44), new GrandTotalTicket (dr.getString(21),
                        dr.getString(22),  dr.getTimestamp(23),  dr.getDouble(24),  dr.getDouble(25),  dr.getString(26),  dr.getDouble(27),  dr.getDouble(28),  dr.getDouble(29),  dr.getString(30), dr.getDouble(31),
                        dr.getDouble(32), dr.getDouble(33), dr.getDouble(34), dr.getDouble(35), dr.getDouble(36),dr.getBoolean(37), dr.getInt(41), dr.getBoolean(43), dr.getBoolean(45), dr.getDouble(46), dr.getDouble(47), dr.getDouble(48)));
            }
        };
    }

    /**
     * Maps columns 21 to 29 to total and the first eight VAT amounts, 30 to 32 to code_caisse,
     * name_soft and idUser, 33 to round_amount and 34 to 36 to the last three VAT amounts.
     */
    public static SerializerRead getSerializerReadNotes(){
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new EnteteInfo (dr.getString(1), dr.getString(2), dr.getString(3), dr.getInt(4), dr.getString(5),
                        dr.getString(6), dr.getString(7), dr.getString(8), dr.getString(9),
                        dr.getString(10), dr.getString(11), dr.getString(12), dr.getTimestamp(13),
                        dr.getString(14), dr.getInt(15), dr.getString(16),
                        dr.getString(17),  dr.getString(18),  dr.getString(19),  dr.getString(20), dr.getDouble(21) ,dr.getDouble(22),  dr.getDouble(23),  dr.getDouble(24),
                        dr.getDouble(25), dr.getDouble(26), dr.getDouble(27), dr.getDouble(28), dr.getDouble(29), dr.getString(30), dr.getString(31), dr.getString(32), dr.getBoolean(33), dr.getDouble(34), dr.getDouble(35), dr.getDouble(36));
            }
        };
    }

    public String getStatutTicket() {
        return statutTicket;
    }

    public void setStatutTicket(String statutTicket) {
        this.statutTicket = statutTicket;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
    public GrandTotalTicket getGrandTotalTicket(){
        return grandTotalTicket;
    }
    /**
     * Requires grandTotalTicket; the result is the VAT part from SignatureUtils followed by
     * ",amount,date,identifier,typeOperation", for example "<vat>,1234,<date>,42,<type>" with
     * numDoc 42 and a scaled cumul of 1234.
     */
    public String getEmprinteWithoutPreviousSignature(){

        // The ticket's own VAT fields are ignored here; the amounts come from the linked grand
        // total, and these locals shadow the fields of the same name.
        double tva5 = grandTotalTicket.getTva5();
        double tva10 = grandTotalTicket.getTva10();
        double tva20 = grandTotalTicket.getTva20();
        double tva0 = grandTotalTicket.getTva0();

        double  tva_7_7 = grandTotalTicket.getTva_7_7();
        double  tva_2_5 = grandTotalTicket.getTva_2_5();
        double  tva_2_1 = grandTotalTicket.getTva_2_1();
        double  tva_8_5 = grandTotalTicket.getTva_8_5();
        double  tva_6 = grandTotalTicket.getTva_6();
        double  tva_12 = grandTotalTicket.getTva_12();
        double  tva_21 = grandTotalTicket.getTva_21();

        StringBuilder ticketEmprinte = new StringBuilder();

        addTVAtoSignature(ticketEmprinte, tva5,  tva10,  tva20,  tva0,  tva_7_7,  tva_2_5,  tva_2_1,  tva_8_5,tva_6,tva_12,  tva_21);


        // getAmount returns a double scaled by 100; the long cast drops any fraction so the amount
        // is written without a decimal part.
        ticketEmprinte.append(",").append((long)getAmount(grandTotalTicket.getCumul()));
        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(getTimestampGDH()));
        // The flag, read from the row, picks which key is signed, so the same ticket yields
        // different fingerprints depending on it.
        if(use_id_in_signature) ticketEmprinte.append(",").append(id);
        else ticketEmprinte.append(",").append(numDoc);
        ticketEmprinte.append(",").append(typeOperation);

        return ticketEmprinte.toString() ;
    }

    /**
     * String concatenation prints null for unset fields, and grandTotalTicket is rendered through
     * its own toString.
     */
    public String getObjectAsString(){
        return "Ticket{" +
                "id=" + id +
                ", numDoc=" + numDoc +
                ", versionSoft=" + versionSoft +
                ", nbPrint=" + nbPrint +
                ", company=" + company +
                ", address=" + address +
                ", zipCode=" + zipCode +
                ", city=" + city +
                ", country=" + country +
                ", siret=" + siret +
                ", codeNAF=" + codeNAF +
                ", tvaIntra=" + tvaIntra +
                ", typeOperation=" + typeOperation +
                ", nb_lines=" + nb_lines +
                ", timestampGDH=" + timestampGDH +
                ", ticket=" + ticket +
                ", header=" + header +
                ", footr=" + footr +
                ", statutTicket=" + statutTicket +
                ", signature=" + signature +
                ", grandTotalTicket=" + grandTotalTicket +
                '}';
    }
    // Message d'erreur pour les tickets en échec
    public String getMsgIntegrityError(){
        // Appends the grand total id when one is linked, otherwise a closing brace in its place.
        return "Ticket { id: " + id+
                ", numDoc:" + numDoc+
                ", versionSoft :" + versionSoft +
                ", nbPrint :" + nbPrint +
                ", company :" + company +
                ", siret :" + siret +
                ", tvaIntra :" + tvaIntra +
                ", typeOperation :" + typeOperation +
                ", nb_lines : " + nb_lines +
                ", Horodatage=" + timestampGDH +
                ", ID_TICKET=" + ticket +
                ", statutTicket=" + statutTicket +
                ", signature=" + signature +
                ", grandTotalTicket_ID :" + (grandTotalTicket != null ?grandTotalTicket.getId() : "}");

    }

    /**
     * Values are joined in the order listed by getEntete, with the timestamp formatted by
     * SDF_FULL_DATE_TIME.
     */
    @Override
    public String toString() {
        return id  + "," + numDoc + "," + versionSoft + "," + nbPrint +  "," + company +  "," + address + "," + zipCode + "," +
                city + "," + country + "," + siret + "," + codeNAF + "," + tvaIntra + "," + typeOperation + "," +
                nb_lines + "," + DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH)  + "," + ticket + "," +header + "," + footr +  "," + statutTicket + "," +
                signature + ","+code_caisse + ","+name_soft + ","+use_id_in_signature + ","+round_amount ;
    }

    /**
     * Column header for toString; name_soft is labelled nom_logiciel here.
     */
    public static String getEntete(){
        return "id, numDoc, versionSoft, nbPrint, company, address, zipCode, city, country, siret, codeNAF, tvaIntra, typeOperation, nb_lines, timestampGDH, ticket, header, footr, statutTicket, signature, code_caisse, nom_logiciel, use_id_in_signature, round_amount";
    }

    /**
     * Same layout as the ticket fingerprint, but built from this instance's own VAT fields and
     * total and always keyed by id, whatever use_id_in_signature holds.
     */
    public String getEmprinteNoteWithoutPreviousSignature(){

        StringBuilder ticketEmprinte = new StringBuilder();

        addTVAtoSignature(ticketEmprinte, tva5,  tva10,  tva20,  tva0,  tva_7_7,  tva_2_5,  tva_2_1,  tva_8_5, tva_6,tva_12,  tva_21);

        // For a note built by the plain or grand total constructor, total is 0.0, so this segment
        // is 0.
        ticketEmprinte.append(",").append((long)getAmount(total));
        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(getTimestampGDH()));
        ticketEmprinte.append(",").append(id);
        ticketEmprinte.append(",").append(typeOperation);

        return ticketEmprinte.toString() ;
    }

    /**
     * Forwards the eleven amounts in a fixed order together with round_amount; the parameter order
     * must match what SignatureUtils.addTvaToSignature expects.
     */
    private void addTVAtoSignature(StringBuilder ticketEmprinte, double tva5,  double tva10,  double tva20,  double tva0,  double tva_7_7, double tva_2_5,  double tva_2_1,  double tva_8_5, double tva6, double  tva_12, double  tva_21){
        signatureUtils.addTvaToSignature(ticketEmprinte, tva5, tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5, tva6, tva_12, tva_21, round_amount);
    }

    /**
     * With round_amount false, an input whose rounded value is 0.29 gives 0.29*100, which in
     * double arithmetic is 28.999999999999996, and the callers' long cast turns it into 28; the
     * true branch passes the product through NumericUtils.round again before that cast.
     */
    private double getAmount(double amount_value){
        return round_amount? NumericUtils.round(NumericUtils.round(amount_value)*100): NumericUtils.round(amount_value)* 100 ;
    }

    /**
     * Column header for toStringNote; the order after use_id_in_signature (total, the VAT amounts,
     * round_amount, then tva_6, tva_12, tva_21) follows that method, not the field declarations.
     */
    public static String getEnteteNote() {
        return "id, numDoc, versionSoft, nbPrint, company, address, zipCode, city, country, siret, codeNAF, tvaIntra, typeOperation, nb_lines, timestampGDH, ticket, header, footr, statutTicket, signature, code_caisse, nom_logiciel, use_id_in_signature, total, tva5, tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5, round_amount, tva_6, tva_12, tva_21" ;
    }
    /**
     * Extends the toString layout with total and the VAT amounts, inserting round_amount between
     * tva_8_5 and tva_6 as getEnteteNote lists it.
     */
    public String toStringNote() {
        return id  + "," + numDoc + "," + versionSoft + "," + nbPrint +  "," + company +  "," + address + "," + zipCode + "," +
                city + "," + country + "," + siret + "," + codeNAF + "," + tvaIntra + "," + typeOperation + "," +
                nb_lines + "," + DateUtils.SDF_FULL_DATE_TIME.format(timestampGDH)  + "," + ticket + "," +header + "," + footr +  "," + statutTicket + "," +
                signature + ","+code_caisse + ","+name_soft + ","+use_id_in_signature + ","+total+"," + tva5+"," + tva10 +"," + tva20 +"," + tva0 +"," + tva_7_7 +"," + tva_2_5 +"," + tva_2_1 +"," + tva_8_5 +"," + round_amount +"," + tva_6 +"," + tva_12 +"," + tva_21;
    }
}
