package fr.brivevio.norm.beans;

import com.dorreria.db.metadata.DataRead;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * NF525 grand total of a closed period (Z): typePeriode "j" (day, id yyyyMMdd), "m" (month, id yyyyMM) or
 * "a" (year, id yyyy), with its cumuls, taxes and, when insert_ficancial_infos, the financial report of the period.
 */
public class GrandTotalPeriode {
    private String id;
    private String typePeriode;
    private Date timestampGDH;
    private double cumul;
    private double cumulPerpetual;
    private String signature;
    private double tva0;
    private double tva5;
    private double tva10;
    private double tva20;
    private double tva_7_7;
    private double tva_2_5;
    private double tva_2_1;
    private double tva_8_5;
    private double tva_6;
    private double tva_12;
    private double tva_21;
    private int year;
    private int month;
    private int day;
    private boolean insert_ficancial_infos;
    /**
     * Kept as an Integer, unlike the other counts, so a null column stays null instead of becoming
     * 0.
     */
    private Integer number_orders;
    private double number_products_sold;
    private double turnover_canceled;
    private double total_discount;
    private double total_discount_lines;
    private int number_cb;
    private int number_tr;
    private double total_orders_deliveroo;
    private double cash_total;
    private double cb_total;
    private double tr_total;
    private double debit_total;
    private double credit_employee_total;
    private double loyalty_card;
    private double cashdro_total;
    private double cash_glory_total;
    private double virement_total;
    private double cheque_total;
    private double avoir_total;
    private double twint_total;
    private double cheque_vacances_total;
    private double total_orders_at_spot;
    private double total_orders_take_away;
    private double total_orders_delivery;
    private double total_orders_uber;
    private double total_orders_just_eat;
    private double total_orders_drive;
    private double total_orders_smood;
    /**
     * Not read from the database; it is null until setGrandTotauxJournalier is called.
     */
    private List<GrandTotalPeriode> grandTotauxJournalier;

    public GrandTotalPeriode() {
    }

    public String getId() {
        return id;
    }

    public String getTypePeriode() {
        return typePeriode;
    }

    public Date getTimestampGDH() {
        return timestampGDH;
    }

    public double getCumul() {
        return cumul;
    }

    public double getCumulPerpetual() {
        return cumulPerpetual;
    }

    public double getTva0() {
        return tva0;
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

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isInsert_ficancial_infos() {
        return insert_ficancial_infos;
    }

    public Integer getNumber_orders() {
        return number_orders;
    }

    public double getNumber_products_sold() {
        return number_products_sold;
    }

    public double getTurnover_canceled() {
        return turnover_canceled;
    }

    public double getTotal_discount() {
        return total_discount;
    }

    public double getTotal_discount_lines() {
        return total_discount_lines;
    }

    public int getNumber_cb() {
        return number_cb;
    }

    public int getNumber_tr() {
        return number_tr;
    }

    public double getTotal_orders_deliveroo() {
        return total_orders_deliveroo;
    }

    public List<GrandTotalPeriode> getGrandTotauxJournalier() {
        return grandTotauxJournalier;
    }

    public void setGrandTotauxJournalier(List<GrandTotalPeriode> grandTotauxJournalier) {
        this.grandTotauxJournalier = grandTotauxJournalier;
    }

    public String displayTypePeriode() {
        // A null typePeriode throws NullPointerException in the switch; an unknown one gives an
        // empty string.
        switch (typePeriode) {
            case "j": return "Journalière";
            case "m": return "Mensuelle";
            case "a": return "Annuelle";
            default: return "";
        }
    }

    public String displayPeriodeName() {
        switch (typePeriode) {
            // id must be at least 8, 6 or 4 characters long for "j", "m" and "a", or substring
            // throws. The day form is shown as dd-MM-yyyy.
            case "j": return "Le " + id.substring(6) + "-" + id.substring(4, 6) + "-" + id.substring(0, 4);
            case "m": return "Le mois " + id.substring(4, 6) + "-" + id.substring(0, 4);
            case "a": return "L'année " + id.substring(0, 4);
            default: return "";
        }
    }

    /**
     * Only non-zero totals are listed, negative ones included, in this fixed order. The count is
     * always 1 because no payment count is kept per type.
     */
    public List<PaymentLine> getPayments() {
        List<PaymentLine> all_payments = new ArrayList<>();
        addPayment(all_payments, "Espece", cash_total);
        addPayment(all_payments, "CB", cb_total);
        addPayment(all_payments, "Ticket Resto", tr_total);
        addPayment(all_payments, "Debit", debit_total);
        addPayment(all_payments, "Crédit Employé", credit_employee_total);
        addPayment(all_payments, "Carte Fidélité", loyalty_card);
        addPayment(all_payments, "Cashdro", cashdro_total);
        addPayment(all_payments, "cashGlory", cash_glory_total);
        addPayment(all_payments, "Virement", virement_total);
        addPayment(all_payments, "cheque", cheque_total);
        addPayment(all_payments, "Avoir", avoir_total);
        addPayment(all_payments, "Twint", twint_total);
        addPayment(all_payments, "Chèque vacances", cheque_vacances_total);
        return all_payments;
    }

    private void addPayment(List<PaymentLine> payments, String name, double total) {
        if (total != 0) {
            payments.add(new PaymentLine(name, total, 1));
        }
    }

    public List<TaxeLine> getTaxes() {
        List<TaxeLine> all_taxes = new ArrayList<>();
        // Listed by tax id, not by rate, so 0% ("004") comes after 20%.
        addTaxe(all_taxes, "001", "5.5%", 0.055, tva5);
        addTaxe(all_taxes, "002", "10%", 0.1, tva10);
        addTaxe(all_taxes, "003", "20%", 0.2, tva20);
        addTaxe(all_taxes, "004", "0%", 0.0, tva0);
        addTaxe(all_taxes, "005", "7.7%", 0.077, tva_7_7);
        addTaxe(all_taxes, "006", "2.5%", 0.025, tva_2_5);
        addTaxe(all_taxes, "007", "2.1%", 0.021, tva_2_1);
        addTaxe(all_taxes, "008", "8.5%", 0.085, tva_8_5);
        addTaxe(all_taxes, "009", "6%", 0.06, tva_6);
        addTaxe(all_taxes, "010", "12%", 0.12, tva_12);
        addTaxe(all_taxes, "011", "21%", 0.21, tva_21);
        return all_taxes;
    }

    private void addTaxe(List<TaxeLine> taxes, String id_tax, String name, double rate, double ttc) {
        if (ttc != 0) {
            // ttc includes tax: the amount before tax is ttc / (1 + rate) and the tax is the rest.
            // Example: 110 at 10% gives 100 and 10; at 0% the tax is 0.
            taxes.add(new TaxeLine(id_tax, name, rate, ttc, ttc / (1 + rate), ttc - ttc / (1 + rate)));
        }
    }

    public List<RankTypeOrder> getTypeOrders() {
        List<RankTypeOrder> typeOrders = new ArrayList<>();
        addTypeOrder(typeOrders, "Sur Place", total_orders_at_spot);
        addTypeOrder(typeOrders, "A Emporter", total_orders_take_away);
        addTypeOrder(typeOrders, "En Livraison", total_orders_delivery);
        addTypeOrder(typeOrders, "Uber Eats", total_orders_uber);
        addTypeOrder(typeOrders, "Delivero", total_orders_deliveroo);
        addTypeOrder(typeOrders, "Just Eat", total_orders_just_eat);
        addTypeOrder(typeOrders, "Drive", total_orders_drive);
        addTypeOrder(typeOrders, "Smood", total_orders_smood);
        return typeOrders;
    }

    /**
     * Like payments, only non-zero totals are listed, each with a count of 1.
     */
    private void addTypeOrder(List<RankTypeOrder> typeOrders, String name, double total) {
        if (total != 0) {
            typeOrders.add(new RankTypeOrder(name, total, 1));
        }
    }

    /** Columns, in this order: ID, TYPEPERIODE, TIMESTAMPGDH, CUMUL, CUMULPERPETUAL, SIGNATURE, TVA0, TVA5, TVA10, TVA20, TVA_7_7, TVA_2_5, TVA_2_1, TVA_8_5, TVA_6, TVA_12, TVA_21, YEAR, MONTH, DAY, INSERT_FICANCIAL_INFOS, NUMBER_ORDERS, NUMBER_PRODUCTS_SOLD, TURNOVER_CANCELED, TOTAL_DISCOUNT, TOTAL_DISCOUNT_LINES, NUMBER_CB, NUMBER_TR, TOTAL_ORDERS_DELIVEROO, CASH_TOTAL, CB_TOTAL, TR_TOTAL, DEBIT_TOTAL, CREDIT_EMPLOYEE_TOTAL, LOYALTY_CARD, CASHDRO_TOTAL, CASH_GLORY_TOTAL, VIREMENT_TOTAL, CHEQUE_TOTAL, AVOIR_TOTAL, TWINT_TOTAL, CHEQUE_VACANCES_TOTAL, TOTAL_ORDERS_AT_SPOT, TOTAL_ORDERS_TAKE_AWAY, TOTAL_ORDERS_DELIVERY, TOTAL_ORDERS_UBER, TOTAL_ORDERS_JUST_EAT, TOTAL_ORDERS_DRIVE, TOTAL_ORDERS_SMOOD. */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                GrandTotalPeriode g = new GrandTotalPeriode();
                // id, typePeriode, timestampGDH and signature are kept as read and may be null.
                g.id = dr.getString(1);
                g.typePeriode = dr.getString(2);
                g.timestampGDH = dr.getTimestamp(3);
                // Nullable numeric columns default to 0. Each getter is called twice, once for the
                // check and once for the value.
                g.cumul = dr.getDouble(4) == null ? 0.0 : dr.getDouble(4);
                g.cumulPerpetual = dr.getDouble(5) == null ? 0.0 : dr.getDouble(5);
                g.signature = dr.getString(6);
                g.tva0 = dr.getDouble(7) == null ? 0.0 : dr.getDouble(7);
                g.tva5 = dr.getDouble(8) == null ? 0.0 : dr.getDouble(8);
                g.tva10 = dr.getDouble(9) == null ? 0.0 : dr.getDouble(9);
                g.tva20 = dr.getDouble(10) == null ? 0.0 : dr.getDouble(10);
                g.tva_7_7 = dr.getDouble(11) == null ? 0.0 : dr.getDouble(11);
                g.tva_2_5 = dr.getDouble(12) == null ? 0.0 : dr.getDouble(12);
                g.tva_2_1 = dr.getDouble(13) == null ? 0.0 : dr.getDouble(13);
                g.tva_8_5 = dr.getDouble(14) == null ? 0.0 : dr.getDouble(14);
                g.tva_6 = dr.getDouble(15) == null ? 0.0 : dr.getDouble(15);
                g.tva_12 = dr.getDouble(16) == null ? 0.0 : dr.getDouble(16);
                g.tva_21 = dr.getDouble(17) == null ? 0.0 : dr.getDouble(17);
                g.year = dr.getInt(18) == null ? 0 : dr.getInt(18);
                g.month = dr.getInt(19) == null ? 0 : dr.getInt(19);
                g.day = dr.getInt(20) == null ? 0 : dr.getInt(20);
                // A null flag counts as false, so no financial report is shown for it.
                g.insert_ficancial_infos = dr.getBoolean(21) == null ? false : dr.getBoolean(21);
                // No default here: NUMBER_ORDERS keeps its null.
                g.number_orders = dr.getInt(22);
                g.number_products_sold = dr.getDouble(23) == null ? 0.0 : dr.getDouble(23);
                g.turnover_canceled = dr.getDouble(24) == null ? 0.0 : dr.getDouble(24);
                g.total_discount = dr.getDouble(25) == null ? 0.0 : dr.getDouble(25);
                g.total_discount_lines = dr.getDouble(26) == null ? 0.0 : dr.getDouble(26);
                g.number_cb = dr.getInt(27) == null ? 0 : dr.getInt(27);
                g.number_tr = dr.getInt(28) == null ? 0 : dr.getInt(28);
                g.total_orders_deliveroo = dr.getDouble(29) == null ? 0.0 : dr.getDouble(29);
                g.cash_total = dr.getDouble(30) == null ? 0.0 : dr.getDouble(30);
                g.cb_total = dr.getDouble(31) == null ? 0.0 : dr.getDouble(31);
                g.tr_total = dr.getDouble(32) == null ? 0.0 : dr.getDouble(32);
                g.debit_total = dr.getDouble(33) == null ? 0.0 : dr.getDouble(33);
                g.credit_employee_total = dr.getDouble(34) == null ? 0.0 : dr.getDouble(34);
                g.loyalty_card = dr.getDouble(35) == null ? 0.0 : dr.getDouble(35);
                g.cashdro_total = dr.getDouble(36) == null ? 0.0 : dr.getDouble(36);
                g.cash_glory_total = dr.getDouble(37) == null ? 0.0 : dr.getDouble(37);
                g.virement_total = dr.getDouble(38) == null ? 0.0 : dr.getDouble(38);
                g.cheque_total = dr.getDouble(39) == null ? 0.0 : dr.getDouble(39);
                g.avoir_total = dr.getDouble(40) == null ? 0.0 : dr.getDouble(40);
                g.twint_total = dr.getDouble(41) == null ? 0.0 : dr.getDouble(41);
                g.cheque_vacances_total = dr.getDouble(42) == null ? 0.0 : dr.getDouble(42);
                g.total_orders_at_spot = dr.getDouble(43) == null ? 0.0 : dr.getDouble(43);
                g.total_orders_take_away = dr.getDouble(44) == null ? 0.0 : dr.getDouble(44);
                g.total_orders_delivery = dr.getDouble(45) == null ? 0.0 : dr.getDouble(45);
                g.total_orders_uber = dr.getDouble(46) == null ? 0.0 : dr.getDouble(46);
                g.total_orders_just_eat = dr.getDouble(47) == null ? 0.0 : dr.getDouble(47);
                g.total_orders_drive = dr.getDouble(48) == null ? 0.0 : dr.getDouble(48);
                g.total_orders_smood = dr.getDouble(49) == null ? 0.0 : dr.getDouble(49);
                return g;
            }
        };
    }
}
