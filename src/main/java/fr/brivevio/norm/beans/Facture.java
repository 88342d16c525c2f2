/*
 * Facture is an invoice record: the recipient's identity, the total and per-rate tax amounts, the
 * date, status flags, and the sender and operator details. Rows are read by one of two
 * SerializerRead factories. The short one reads 18 columns and the full one reads 53, both by
 * fixed position. toString and getEntete give a matching comma-separated line and header.
 * getEmprinteWithoutPreviousSignature builds the fingerprint string for the Signed supertype. Its
 * sign, its rounding and its recipient fields depend on type_operation, round_amount,
 * use_type_in_signature and physical_person.
 */
package fr.brivevio.norm.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.SignatureUtils;
import com.telvozo.pos.util.Signed;
import com.dorreria.db.metadata.DataRead;

import java.util.Date;

/**
 * getSignature, getEmprinteWithoutPreviousSignature and getIdAndTable override members declared in
 * Signed or one of its supertypes.
 */
public class Facture extends Signed {

    private long id;
    private String company;
    private String name_contact;
    private String address;
    private String zip_code;
    private String city;
    private String country;
    private String siret;
    private String code_NAF;
    private String num_tva;
    /**
     * Neither constructor sets this field; only the two serializers and setTicket fill it.
     */
    private String ticket;
    private double total;
    /**
     * The tax-rate fields have no setters. Only getSerializerReadWtithTvas assigns them, so
     * instances built by a constructor or by getSerializerRead keep 0.0 here, and the fingerprint
     * serializes them as zero.
     */
    private double tva5;
    private double tva10;
    private double tva20;
    private Date dateFacture;
    private boolean cancel;
    private int nb_print;
    private boolean physical_person;
    private String signature;
    private long numDoc;
    private GrandTotalTicket grandTotalTicket;
    private double tva0;
    private double tva_7_7;
    private double tva_2_5;
    private double tva_2_1;
    private double tva_8_5;
    private String type_operation;
    /**
     * This is one value of type_operation. The fingerprint gives it a negative sign, as it does
     * any type other than FACTURE.
     */
    public static String CANCEL = "ANNULATION";
    private String version_soft;
    private String name_soft;
    private int id_customer;

    private String company_sender;
    private String address_sender;
    private String zip_code_sender;
    private String city_sender;
    private String country_sender;
    private String siret_sender;
    private String code_NAF_sender;
    private String num_tva_sender;
    private String forme_juridique_sender;
    private String capital_social_sender;
    private String RCS_sender;
    private String greffe_sender;
    private String metier_sender;
    private String code_operator;
    private String name_operator;
    private String code_caisse;
    private int ref_ticket;

    /**
     * This flag is loaded from column 48 but does not appear in toString, getEntete or the
     * fingerprint.
     */
    private boolean info_sender_included;

    /**
     * When true, the fingerprint also carries the operation type. That type must then be non-null,
     * because getType_operation returns the raw field and replace is called on it.
     */
    private boolean use_type_in_signature;
    /**
     * There is no setter; column 50 of the full serializer is its only source. It selects between
     * the two rounding paths in getAmount.
     */
    private boolean round_amount;

    /**
     * Each of the three constructors creates this helper, so every instance built here can compute
     * its fingerprint.
     */
    private SignatureUtils signatureUtils;
    /**
     * Like the other rates, this is only read from columns 51 to 53 and has no setter.
     */
    private double tva_6;
    private double tva_12;
    private double tva_21;

    public long getNumDoc() {
        return numDoc;
    }

    public void setNumDoc(long numDoc) {
        this.numDoc = numDoc;
    }

    /**
     * type_operation stays null here, so the fingerprint treats such an invoice as negative
     * (multiply = -1).
     */
    public Facture(long id, String company, String name_contact, String address, String zip_code, String city, String country,
                   String siret, String code_NAF, String num_tva, String signature, long numDoc, double totale) {
        this.id = id;
        this.company = company;
        this.name_contact = name_contact;
        this.address = address;
        this.zip_code = zip_code;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.code_NAF = code_NAF;
        this.num_tva = num_tva;
        this.signature = signature;
        this.numDoc = numDoc;
        this.total = totale;
        signatureUtils = new SignatureUtils();
    }


    /**
     * This is the same as the other constructor, but it also sets type_operation. Passing
     * "FACTURE" in any letter case makes the fingerprint amounts positive.
     */
    public Facture(long id, String company, String name_contact, String address, String zip_code, String city, String country,
                   String siret, String code_NAF, String num_tva, String signature, long numDoc, double totale, String type_operation) {
        this.id = id;
        this.company = company;
        this.name_contact = name_contact;
        this.address = address;
        this.zip_code = zip_code;
        this.city = city;
        this.country = country;
        this.siret = siret;
        this.code_NAF = code_NAF;
        this.num_tva = num_tva;
        this.signature = signature;
        this.numDoc = numDoc;
        this.total = totale;
        this.type_operation = type_operation;
        signatureUtils = new SignatureUtils();
    }

    /**
     * Both serializers use this constructor and then assign fields directly.
     */
    public Facture() {
        signatureUtils = new SignatureUtils();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The field may hold null or an empty string, but callers always get "" in either case. The
     * fingerprint relies on this when it calls replace. The setter stores the raw value.
     */
    public String getCompany() {

        return company != null && !company.isEmpty() ? this.company : "";
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getName_contact() {
        return name_contact != null && !name_contact.isEmpty() ? this.name_contact : "";
    }

    public void setName_contact(String name_contact) {
        this.name_contact = name_contact;
    }

    public String getAddress() {
        return address != null && !address.isEmpty() ? this.address : "";
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZip_code() {
        return zip_code != null && !zip_code.isEmpty() ? this.zip_code : "";
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    public String getCity() {
        return city != null && !city.isEmpty() ? this.city : "";
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country != null && !country.isEmpty() ? this.country : "";
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getSiret() {
        return siret != null && !siret.isEmpty() ? this.siret : "";
    }

    public void setSiret(String siret) {
        this.siret = siret;
    }

    public String getCode_NAF() {
        return code_NAF != null && !code_NAF.isEmpty() ? this.code_NAF : "";
    }

    public void setCode_NAF(String code_NAF) {
        this.code_NAF = code_NAF;
    }

    public String getNum_tva() {
        return num_tva != null && !num_tva.isEmpty() ? this.num_tva : "";
    }

    public void setNum_tva(String num_tva) {
        this.num_tva = num_tva;
    }

    /**
     * Unlike the sender getters below, this getter normalizes null to "".
     */
    public String getTicket() {
        return ticket != null && !ticket.isEmpty() ? this.ticket : "";
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }


    public Date getDateFacture() {
        return dateFacture;
    }

    public void setDateFacture(Date dateFacture) {
        this.dateFacture = dateFacture;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public int getNb_print() {
        return nb_print;
    }

    public void setNb_print(int nb_print) {
        this.nb_print = nb_print;
    }

    public boolean isPhysical_person() {
        return physical_person;
    }

    public void setPhysical_person(boolean physical_person) {
        this.physical_person = physical_person;
    }

    public String getType_operation() {
        return type_operation;
    }

    public void setType_operation(String type_operation) {
        this.type_operation = type_operation;
    }

    /**
     * The sender and operator getters return the raw field, which may be null; toString then
     * prints null for it.
     */
    public String getCompany_sender() {
        return company_sender;
    }

    public void setCompany_sender(String company_sender) {
        this.company_sender = company_sender;
    }

    public String getAddress_sender() {
        return address_sender;
    }

    public void setAddress_sender(String address_sender) {
        this.address_sender = address_sender;
    }

    public String getZip_code_sender() {
        return zip_code_sender;
    }

    public void setZip_code_sender(String zip_code_sender) {
        this.zip_code_sender = zip_code_sender;
    }

    public String getCity_sender() {
        return city_sender;
    }

    public void setCity_sender(String city_sender) {
        this.city_sender = city_sender;
    }

    public String getCountry_sender() {
        return country_sender;
    }

    public void setCountry_sender(String country_sender) {
        this.country_sender = country_sender;
    }

    public String getSiret_sender() {
        return siret_sender;
    }

    public void setSiret_sender(String siret_sender) {
        this.siret_sender = siret_sender;
    }

    public String getCode_NAF_sender() {
        return code_NAF_sender;
    }

    public void setCode_NAF_sender(String code_NAF_sender) {
        this.code_NAF_sender = code_NAF_sender;
    }

    public String getNum_tva_sender() {
        return num_tva_sender;
    }

    public void setNum_tva_sender(String num_tva_sender) {
        this.num_tva_sender = num_tva_sender;
    }

    public String getForme_juridique_sender() {
        return forme_juridique_sender;
    }

    public void setForme_juridique_sender(String forme_juridique_sender) {
        this.forme_juridique_sender = forme_juridique_sender;
    }

    public String getCapital_social_sender() {
        return capital_social_sender;
    }

    public void setCapital_social_sender(String capital_social_sender) {
        this.capital_social_sender = capital_social_sender;
    }

    public String getRCS_sender() {
        return RCS_sender;
    }

    public void setRCS_sender(String RCS_sender) {
        this.RCS_sender = RCS_sender;
    }

    public String getGreffe_sender() {
        return greffe_sender;
    }

    public void setGreffe_sender(String greffe_sender) {
        this.greffe_sender = greffe_sender;
    }

    public String getMetier_sender() {
        return metier_sender;
    }

    public void setMetier_sender(String metier_sender) {
        this.metier_sender = metier_sender;
    }

    public String getCode_operator() {
        return code_operator;
    }

    public void setCode_operator(String code_operator) {
        this.code_operator = code_operator;
    }

    public String getName_operator() {
        return name_operator;
    }

    public void setName_operator(String name_operator) {
        this.name_operator = name_operator;
    }

    public String getCode_caisse() {
        return code_caisse;
    }

    public void setCode_caisse(String code_caisse) {
        this.code_caisse = code_caisse;
    }

    public int getRef_ticket() {
        return ref_ticket;
    }

    public void setRef_ticket(int ref_ticket) {
        this.ref_ticket = ref_ticket;
    }

    public boolean isInfo_sender_included() {
        return info_sender_included;
    }

    public void setInfo_sender_included(boolean info_sender_included) {
        this.info_sender_included = info_sender_included;
    }

    public boolean isUse_type_in_signature() {
        return use_type_in_signature;
    }

    public void setUse_type_in_signature(boolean use_type_in_signature) {
        this.use_type_in_signature = use_type_in_signature;
    }


    /**
     * This reads only the first 18 columns, by 1-based index. id and numDoc are read with getInt
     * and widened to long. Tax amounts, type_operation, round_amount and all sender fields keep
     * their defaults.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            public Object readValues(DataRead dr) throws BasicException {
                Facture facture = new Facture();
                facture.id = dr.getInt(1);
                facture.company = dr.getString(2);
                facture.name_contact = dr.getString(3);
                facture.address = dr.getString(4);
                facture.zip_code = dr.getString(5);
                facture.city = dr.getString(6);
                facture.country = dr.getString(7);
                facture.siret = dr.getString(8);
                facture.code_NAF = dr.getString(9);
                facture.num_tva = dr.getString(10);
                facture.ticket = dr.getString(11);
                facture.physical_person = dr.getBoolean(12);
                facture.cancel = dr.getBoolean(13);
                facture.nb_print = dr.getInt(14);
                facture.signature = dr.getString(15);
                facture.dateFacture = dr.getTimestamp(16);
                facture.numDoc = dr.getInt(17);
                facture.total = dr.getDouble(18);
                return facture;
            }
        };
    }

    /**
     * The query must return columns 1 to 18 in the same order as getSerializerRead, then columns
     * 19 to 53 exactly as listed. Moving one column shifts every value after it.
     */
    public static SerializerRead getSerializerReadWtithTvas() {
        return new SerializerRead() {
            public Object readValues(DataRead dr) throws BasicException {
                Facture facture = new Facture();
                facture.id = dr.getInt(1);
                facture.company = dr.getString(2);
                facture.name_contact = dr.getString(3);
                facture.address = dr.getString(4);
                facture.zip_code = dr.getString(5);
                facture.city = dr.getString(6);
                facture.country = dr.getString(7);
                facture.siret = dr.getString(8);
                facture.code_NAF = dr.getString(9);
                facture.num_tva = dr.getString(10);
                facture.ticket = dr.getString(11);
                facture.physical_person = dr.getBoolean(12);
                facture.cancel = dr.getBoolean(13);
                facture.nb_print = dr.getInt(14);
                facture.signature = dr.getString(15);
                facture.dateFacture = dr.getTimestamp(16);
                facture.numDoc = dr.getInt(17);
                facture.total = dr.getDouble(18);
                facture.tva5 = dr.getDouble(19);
                facture.tva10 = dr.getDouble(20);
                facture.tva20 = dr.getDouble(21);
                facture.tva0 = dr.getDouble(22);
                facture.tva_7_7 = dr.getDouble(23);
                facture.tva_2_5 = dr.getDouble(24);
                facture.tva_2_1 = dr.getDouble(25);
                facture.tva_8_5 = dr.getDouble(26);
                // A null here gives the record a negative sign in the fingerprint.
                facture.type_operation = dr.getString(27);
                facture.version_soft = dr.getString(28);
                facture.name_soft = dr.getString(29);
                facture.id_customer = dr.getInt(30);
                facture.company_sender = dr.getString(31);
                facture.address_sender = dr.getString(32);
                facture.zip_code_sender = dr.getString(33);
                facture.city_sender = dr.getString(34);
                facture.country_sender = dr.getString(35);
                facture.siret_sender = dr.getString(36);
                facture.code_NAF_sender = dr.getString(37);
                facture.num_tva_sender = dr.getString(38);
                facture.forme_juridique_sender = dr.getString(39);
                facture.capital_social_sender = dr.getString(40);
                facture.RCS_sender = dr.getString(41);
                facture.greffe_sender = dr.getString(42);
                facture.metier_sender = dr.getString(43);
                facture.code_operator = dr.getString(44);
                facture.name_operator = dr.getString(45);
                facture.code_caisse = dr.getString(46);
                facture.ref_ticket = dr.getInt(47);
                // Columns 48 to 50 are read as booleans and drive only the flags, not any amount.
                facture.info_sender_included = dr.getBoolean(48);
                facture.use_type_in_signature = dr.getBoolean(49);
                facture.round_amount = dr.getBoolean(50);
                facture.tva_6 = dr.getDouble(51);
                facture.tva_12 = dr.getDouble(52);
                facture.tva_21 = dr.getDouble(53);
                return facture;
            }
        };
    }

    /**
     * The header lists 41 names in the same order toString writes values. "Annulee" labels cancel
     * and "num_client" labels id_customer. Tax amounts and info_sender_included are not exported.
     */
    public String getEntete() {
        return "id, company, name_contact, address, zip_code, city, country, siret, code_NAF, num_tva, ticket, total, dateFacture, Annulee , nb_print, physical_person, signature, numDoc, version_soft, name_soft, num_client, company_sender, adresse_sender, zip_code_sender, city_sender, country_sender, siret_sender, code_NAF_sender, num_tva_sender, forme_juridique_sender, capital_social_sender, RCS_sender, greffe_sender, metier_sender, code_operator, name_operator, code_caisse, ref_ticket, type_operation, use_type_in_signature, round_amount";
    }

    @Override
    public String toString() {


        // Values are appended with no quoting. A comma inside any text field therefore gives the
        // line more columns than the header, and null fields print as "null".
        StringBuilder builder = new StringBuilder("" + id);
        builder.append(",");
        builder.append(company);
        builder.append(",");
        builder.append(name_contact);
        builder.append(",");
        builder.append(address);
        builder.append(",");
        builder.append(zip_code);
        builder.append(",");
        builder.append(city);
        builder.append(",");
        builder.append(country);
        builder.append(",");
        builder.append(siret);
        builder.append(",");
        builder.append(code_NAF);
        builder.append(",");
        builder.append(num_tva);
        builder.append(",");
        builder.append(ticket);
        builder.append(",");
        builder.append(total);
        builder.append(",");
        // The date goes through the shared DateUtils format, so dateFacture is expected to be set
        // before export.
        builder.append(DateUtils.SDF_FULL_DATE_TIME.format(dateFacture));
        builder.append(",");
        builder.append(cancel);
        builder.append(",");
        builder.append(nb_print);
        builder.append(",");
        builder.append(physical_person);
        builder.append(",");
        builder.append(signature);
        builder.append(",");
        builder.append(numDoc);
        builder.append(",");
        builder.append(version_soft);
        builder.append(",");
        builder.append(name_soft);
        builder.append(",");
        builder.append(id_customer);
        builder.append(",");
        builder.append(company_sender);
        builder.append(",");
        builder.append(address_sender);
        builder.append(",");
        builder.append(zip_code_sender);
        builder.append(",");
        builder.append(city_sender);
        builder.append(",");
        builder.append(country_sender);
        builder.append(",");
        builder.append(siret_sender);
        builder.append(",");
        builder.append(code_NAF_sender);
        builder.append(",");
        builder.append(num_tva_sender);
        builder.append(",");
        builder.append(forme_juridique_sender);
        builder.append(",");
        builder.append(capital_social_sender);
        builder.append(",");
        builder.append(RCS_sender);
        builder.append(",");
        builder.append(greffe_sender);
        builder.append(",");
        builder.append(metier_sender);
        builder.append(",");
        builder.append(code_operator);
        builder.append(",");
        builder.append(name_operator);
        builder.append(",");
        builder.append(code_caisse);
        builder.append(",");
        builder.append(ref_ticket);
        builder.append(",");
        builder.append(type_operation);
        builder.append(",");
        builder.append(use_type_in_signature);
        builder.append(",");
        builder.append(round_amount);
        return builder.toString();
    }

    /**
     * As with the other identity getters, a null or empty signature is returned as "".
     */
    @Override
    public String getSignature() {
        return signature != null && !signature.isEmpty() ? this.signature : "";
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getVersion_soft() {
        return version_soft;
    }

    public void setVersion_soft(String version_soft) {
        this.version_soft = version_soft;
    }

    public String getName_soft() {
        return name_soft;
    }

    public void setName_soft(String name_soft) {
        this.name_soft = name_soft;
    }

    public int getId_customer() {
        return id_customer;
    }

    public void setId_customer(int id_customer) {
        this.id_customer = id_customer;
    }

    @Override
    public String getEmprinteWithoutPreviousSignature() {
        // The sign applied to every amount is chosen here. For example, type "facture" or
        // "FACTURE" gives 1, while null or CANCEL gives -1.
        int multiply = type_operation != null && type_operation.equalsIgnoreCase("FACTURE") ? 1 : -1;
        StringBuilder ticketEmprinte = new StringBuilder();
        // SignatureUtils writes all eleven tax amounts into the builder first, using the same sign
        // and rounding mode. The total, date and identity fields are appended after them.
        signatureUtils.addTvaToSignature(ticketEmprinte, tva5, tva10, tva20, tva0, tva_7_7, tva_2_5, tva_2_1, tva_8_5, tva_6, tva_12, tva_21, multiply, round_amount);
        // The total is turned into hundredths, signed and then cast to long, which truncates
        // toward zero. For a total of 10.0 this appends ",1000" on a FACTURE and ",-1000" on any
        // other type.
        ticketEmprinte.append(",").append((long) (multiply * getAmount(total)));
        // The date uses the signature-specific format, not the full date-time format used by
        // toString.
        ticketEmprinte.append(",").append(DateUtils.SDF_DATE_SIGNATURE.format(dateFacture));
        ticketEmprinte.append(",").append(getId());

        // Commas in text fields are replaced with "<" so that each value still takes exactly one
        // comma-separated slot.
        if (use_type_in_signature) {
            ticketEmprinte.append(",").append(getType_operation().replace(",", "<"));
        }
        // A physical person yields ",P_" with the contact name, then the zip code, then an empty
        // field. A legal entity yields ",M_" with the company, then the zip code, then the VAT
        // number. Both branches add three fields, so the fingerprint has the same field count
        // either way.
        if (isPhysical_person()) {
            ticketEmprinte.append(",P_").append(getName_contact().replace(',', '<'));
            ticketEmprinte.append(",").append(getZip_code().replace(",", "<"));
            ticketEmprinte.append(",");
        } else {
            ticketEmprinte.append(",M_").append(getCompany().replace(',', '<'));
            ticketEmprinte.append(",").append(getZip_code().replace(",", "<"));
            ticketEmprinte.append(",").append(getNum_tva().replace(',', '<'));
        }
        return ticketEmprinte.toString();
    }

    /**
     * This returns an empty string for every Facture.
     */
    @Override
    public String getIdAndTable() {
        return "";
    }

    /**
     * The message embeds the full toString line, so any change to the export layout also changes
     * this text.
     */
    public String getMsgIntegrityError() {
        return "Facture{ " + toString() + " }";
    }


    /**
     * This copies eight sender fields plus the operator code and the ticket reference from the
     * header. The legal form, capital, RCS, registry, trade, operator name and cash-register code
     * are left unchanged. If getId is not a parseable integer, parseInt throws after the earlier
     * setters have already run, which leaves a partial update.
     */
    public void setInfo(EnteteInfo entete) {
        setCompany_sender(entete.getCompany());
        setAddress_sender(entete.getAddress());
        setZip_code_sender(entete.getZipCode());
        setCity_sender(entete.getCity());
        setCountry_sender(entete.getCountry());
        setSiret_sender(entete.getSiret());
        setCode_NAF_sender(entete.getCodeNAF());
        setNum_tva_sender(entete.getTvaIntra());
        setCode_operator(entete.getIdUser());
        setRef_ticket(Integer.parseInt(entete.getId()));
    }


    /**
     * With round_amount true, the value is rounded, scaled by 100 and rounded again. Otherwise the
     * scaled product is returned unrounded, and the long cast in the fingerprint drops any
     * fractional residue.
     */
    private double getAmount(double amount_value) {
        return round_amount ? NumericUtils.round(NumericUtils.round(amount_value) * 100) : NumericUtils.round(amount_value) * 100;
    }
}
