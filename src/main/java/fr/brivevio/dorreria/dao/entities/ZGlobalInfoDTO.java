/*
 * Data holder for one reporting period's totals: amounts per VAT rate, per payment method and per
 * order channel, plus counts, discounts, a per-host breakdown and a list of daily reports. Callers
 * fill it through setters. Read-side helpers then derive display data: getPayments, getTaxes and
 * getTypeOrders turn each non-zero total into a line in a fixed order, and getTotalTaxes sums the
 * lines from getTaxes. getYear, getMonth, getDay and displayPeriodeName slice id_periode by
 * character position. getTaxes(Date) and getNbOrders(Date) search zGloablDaily, so that list must
 * be set before either is called.
 */
package fr.brivevio.dorreria.dao.entities;

import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZGlobalInfoDTO {
    /**
     * Positional period key: characters 0-4 are read as the year, 4-6 as the month and 6 onward as
     * the day. Daily entries in zGloablDaily must use the same text that
     * DateUtils.SDF_ID_DAY_PERIOD produces, or the date lookups will not match them.
     */
    private String id_periode;
    private double total;
    /**
     * Each tva_* amount is the stored value that getTaxes passes to its TaxeLine, together with
     * that value divided by one plus the rate and the difference between the two.
     */
    private double tva_5_5;
    private double tva_10;
    private double tva_20;
    private double tva_0;
    private double tva_7_7;
    private double tva_2_5;
    private double tva_2_1;
    private double tva_8_5;

    /**
     * getTaxes reads the _ht fields only in its != 0 test that decides whether a rate gets a line.
     * Their values never enter the line itself, so a rate with a non-zero tva_* but a zero _ht is
     * left out.
     */
    private double  tva_5_5_ht;
    private double  tva_10_ht;
    private double  tva_20_ht;
    private double  tva_0_ht;
    private double  tva_7_7_ht;
    private double  tva_2_5_ht;
    private double  tva_2_1_ht;
    private double  tva_8_5_ht;

    /**
     * The payment totals feed getPayments, one line per non-zero field.
     */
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
    private double avoir_decaisse_total;
    private double avoir_encaisse_total;
    private double twint_total;
    private double cheque_vacances_total;

    /**
     * The channel totals feed getTypeOrders, one line per non-zero field.
     */
    private double total_orders_at_spot;
    private double total_orders_take_away;
    private double total_orders_delivery;
    private double total_orders_uber;
    private double total_orders_delivero;
    private double total_orders_just_eat;
    private double total_orders_drive;
    private double total_orders_smood;
    private String type_periode;
    /**
     * Stored as a double, but the getter casts it to int, which truncates toward zero: 12.9 is
     * returned as 12.
     */
    private double number_orders;

    /**
     * Like number_orders, these counts are held as doubles and truncated to int by their getters.
     */
    private double number_cb;
    private double number_tr;

    private double number_products_sold;
    private double turnover_canceled;
    private double total_discount;
    private double total_discount_lines;

    /**
     * Per-host breakdown, stored and returned as given with no copying or null check.
     */
    private List<ZHostNameDTO> z_host_name;
    /**
     * Daily reports scanned by getTaxes(Date) and getNbOrders(Date). Both loop over this list
     * directly, so a null list throws NullPointerException.
     */
    private List<ZGlobalInfoDTO> zGloablDaily;
    private double turnover_platform;
    private String rapport_title;
    private double total_orders_deliveroo;
    /**
     * These 6/12/21 rate fields follow the same pattern as the others, and getTaxes emits them
     * after the first eight rates with codes 009 to 011.
     */
    private double tva_6;
    private double tva_12;
    private double tva_21;
    private double tva_6_ht;
    private double tva_12_ht;
    private double tva_21_ht;

    public ZGlobalInfoDTO() {
    }


    public String getId_periode() {
        return id_periode;
    }

    public void setId_periode(String id_periode) {
        this.id_periode = id_periode;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTva_5_5() {
        return tva_5_5;
    }

    public void setTva_5_5(double tva_5_5) {
        this.tva_5_5 = tva_5_5;
    }

    public double getTva_10() {
        return tva_10;
    }

    public void setTva_10(double tva_10) {
        this.tva_10 = tva_10;
    }

    public double getTva_20() {
        return tva_20;
    }

    public void setTva_20(double tva_20) {
        this.tva_20 = tva_20;
    }

    public double getTva_0() {
        return tva_0;
    }

    public void setTva_0(double tva_0) {
        this.tva_0 = tva_0;
    }

    public double getTva_7_7() {
        return tva_7_7;
    }

    public void setTva_7_7(double tva_7_7) {
        this.tva_7_7 = tva_7_7;
    }

    public double getTva_2_5() {
        return tva_2_5;
    }

    public void setTva_2_5(double tva_2_5) {
        this.tva_2_5 = tva_2_5;
    }

    public double getTva_2_1() {
        return tva_2_1;
    }

    public void setTva_2_1(double tva_2_1) {
        this.tva_2_1 = tva_2_1;
    }

    public double getTva_8_5() {
        return tva_8_5;
    }

    public void setTva_8_5(double tva_8_5) {
        this.tva_8_5 = tva_8_5;
    }

    public double getTva_5_5_ht() {
        return tva_5_5_ht;
    }

    public void setTva_5_5_ht(double tva_5_5_ht) {
        this.tva_5_5_ht = tva_5_5_ht;
    }

    public double getTva_10_ht() {
        return tva_10_ht;
    }

    public void setTva_10_ht(double tva_10_ht) {
        this.tva_10_ht = tva_10_ht;
    }

    public double getTva_20_ht() {
        return tva_20_ht;
    }

    public void setTva_20_ht(double tva_20_ht) {
        this.tva_20_ht = tva_20_ht;
    }

    public double getTva_0_ht() {
        return tva_0_ht;
    }

    public void setTva_0_ht(double tva_0_ht) {
        this.tva_0_ht = tva_0_ht;
    }

    public double getTva_7_7_ht() {
        return tva_7_7_ht;
    }

    public void setTva_7_7_ht(double tva_7_7_ht) {
        this.tva_7_7_ht = tva_7_7_ht;
    }

    public double getTva_2_5_ht() {
        return tva_2_5_ht;
    }

    public void setTva_2_5_ht(double tva_2_5_ht) {
        this.tva_2_5_ht = tva_2_5_ht;
    }

    public double getTva_2_1_ht() {
        return tva_2_1_ht;
    }

    public void setTva_2_1_ht(double tva_2_1_ht) {
        this.tva_2_1_ht = tva_2_1_ht;
    }

    public double getTva_8_5_ht() {
        return tva_8_5_ht;
    }

    public void setTva_8_5_ht(double tva_8_5_ht) {
        this.tva_8_5_ht = tva_8_5_ht;
    }

    public double getCash_total() {
        return cash_total;
    }

    public void setCash_total(double cash_total) {
        this.cash_total = cash_total;
    }

    public double getCb_total() {
        return cb_total;
    }

    public void setCb_total(double cb_total) {
        this.cb_total = cb_total;
    }

    public double getTr_total() {
        return tr_total;
    }

    public void setTr_total(double tr_total) {
        this.tr_total = tr_total;
    }

    public double getDebit_total() {
        return debit_total;
    }

    public void setDebit_total(double debit_total) {
        this.debit_total = debit_total;
    }

    public double getCredit_employee_total() {
        return credit_employee_total;
    }

    public void setCredit_employee_total(double credit_employee_total) {
        this.credit_employee_total = credit_employee_total;
    }

    public double getLoyalty_card() {
        return loyalty_card;
    }

    public void setLoyalty_card(double loyalty_card) {
        this.loyalty_card = loyalty_card;
    }

    public double getCashdro_total() {
        return cashdro_total;
    }

    public void setCashdro_total(double cashdro_total) {
        this.cashdro_total = cashdro_total;
    }

    public double getCash_glory_total() {
        return cash_glory_total;
    }

    public void setCash_glory_total(double cash_glory_total) {
        this.cash_glory_total = cash_glory_total;
    }

    public double getVirement_total() {
        return virement_total;
    }

    public void setVirement_total(double virement_total) {
        this.virement_total = virement_total;
    }

    public double getCheque_total() {
        return cheque_total;
    }

    public void setCheque_total(double cheque_total) {
        this.cheque_total = cheque_total;
    }

    public double getAvoir_decaisse_total() {
        return avoir_decaisse_total;
    }

    public void setAvoir_decaisse_total(double avoir_decaisse_total) {
        this.avoir_decaisse_total = avoir_decaisse_total;
    }

    public double getAvoir_encaisse_total() {
        return avoir_encaisse_total;
    }

    public void setAvoir_encaisse_total(double avoir_encaisse_total) {
        this.avoir_encaisse_total = avoir_encaisse_total;
    }

    public double getTwint_total() {
        return twint_total;
    }

    public void setTwint_total(double twint_total) {
        this.twint_total = twint_total;
    }

    public double getCheque_vacances_total() {
        return cheque_vacances_total;
    }

    public void setCheque_vacances_total(double cheque_vacances_total) {
        this.cheque_vacances_total = cheque_vacances_total;
    }

    public double getTotal_orders_at_spot() {
        return total_orders_at_spot;
    }

    public void setTotal_orders_at_spot(double total_orders_at_spot) {
        this.total_orders_at_spot = total_orders_at_spot;
    }

    public double getTotal_orders_take_away() {
        return total_orders_take_away;
    }

    public void setTotal_orders_take_away(double total_orders_take_away) {
        this.total_orders_take_away = total_orders_take_away;
    }

    public double getTotal_orders_delivery() {
        return total_orders_delivery;
    }

    public void setTotal_orders_delivery(double total_orders_delivery) {
        this.total_orders_delivery = total_orders_delivery;
    }

    public double getTotal_orders_uber() {
        return total_orders_uber;
    }

    public void setTotal_orders_uber(double total_orders_uber) {
        this.total_orders_uber = total_orders_uber;
    }

    public double getTotal_orders_delivero() {
        return total_orders_delivero;
    }

    public void setTotal_orders_delivero(double total_orders_delivero) {
        this.total_orders_delivero = total_orders_delivero;
    }

    public double getTotal_orders_just_eat() {
        return total_orders_just_eat;
    }

    public void setTotal_orders_just_eat(double total_orders_just_eat) {
        this.total_orders_just_eat = total_orders_just_eat;
    }

    public double getTotal_orders_drive() {
        return total_orders_drive;
    }

    public void setTotal_orders_drive(double total_orders_drive) {
        this.total_orders_drive = total_orders_drive;
    }

    public double getTotal_orders_smood() {
        return total_orders_smood;
    }

    public void setTotal_orders_smood(double total_orders_smood) {
        this.total_orders_smood = total_orders_smood;
    }

    /**
     * The cast drops any fractional part of the stored double rather than rounding it.
     */
    public int getNumber_orders() {
        return (int) number_orders;
    }

    public void setNumber_orders(double number_orders) {
        this.number_orders = number_orders;
    }

    public int getNumber_cb() {
        return (int) number_cb;
    }

    public void setNumber_cb(double number_cb) {
        this.number_cb = number_cb;
    }

    public int getNumber_tr() {
        return (int) number_tr;
    }

    public void setNumber_tr(double number_tr) {
        this.number_tr = number_tr;
    }

    public double getNumber_products_sold() {
        return number_products_sold;
    }

    public void setNumber_products_sold(double number_products_sold) {
        this.number_products_sold = number_products_sold;
    }

    public double getTurnover_canceled() {
        return turnover_canceled;
    }

    public void setTurnover_canceled(double turnover_canceled) {
        this.turnover_canceled = turnover_canceled;
    }

    public double getTotal_discount() {
        return total_discount;
    }

    public void setTotal_discount(double total_discount) {
        this.total_discount = total_discount;
    }

    public double getTotal_discount_lines() {
        return total_discount_lines;
    }

    public void setTotal_discount_lines(double total_discount_lines) {
        this.total_discount_lines = total_discount_lines;
    }

    /**
     * The string stops at total_discount_lines. It leaves out type_periode, the two lists,
     * turnover_platform, rapport_title, total_orders_deliveroo and the 6/12/21 rate fields.
     */
    @Override
    public String toString() {
        return "ZGlobalInfoDTO{" +
                "id_periode=" + id_periode +
                ", total=" + total +
                ", tva_5_5=" + tva_5_5 +
                ", tva_10=" + tva_10 +
                ", tva_20=" + tva_20 +
                ", tva_0=" + tva_0 +
                ", tva_7_7=" + tva_7_7 +
                ", tva_2_5=" + tva_2_5 +
                ", tva_2_1=" + tva_2_1 +
                ", tva_8_5=" + tva_8_5 +
                ", tva_5_5_ht=" + tva_5_5_ht +
                ", tva_10_ht=" + tva_10_ht +
                ", tva_20_ht=" + tva_20_ht +
                ", tva_0_ht=" + tva_0_ht +
                ", tva_7_7_ht=" + tva_7_7_ht +
                ", tva_2_5_ht=" + tva_2_5_ht +
                ", tva_2_1_ht=" + tva_2_1_ht +
                ", tva_8_5_ht=" + tva_8_5_ht +
                ", cash_total=" + cash_total +
                ", cb_total=" + cb_total +
                ", tr_total=" + tr_total +
                ", debit_total=" + debit_total +
                ", credit_employee_total=" + credit_employee_total +
                ", loyalty_card=" + loyalty_card +
                ", cashdro_total=" + cashdro_total +
                ", cash_glory_total=" + cash_glory_total +
                ", virement_total=" + virement_total +
                ", cheque_total=" + cheque_total +
                ", avoir_decaisse_total=" + avoir_decaisse_total +
                ", avoir_encaisse_total=" + avoir_encaisse_total +
                ", twint_total=" + twint_total +
                ", cheque_vacances_total=" + cheque_vacances_total +
                ", total_orders_at_spot=" + total_orders_at_spot +
                ", total_orders_take_away=" + total_orders_take_away +
                ", total_orders_delivery=" + total_orders_delivery +
                ", total_orders_uber=" + total_orders_uber +
                ", total_orders_delivero=" + total_orders_delivero +
                ", total_orders_just_eat=" + total_orders_just_eat +
                ", total_orders_drive=" + total_orders_drive +
                ", total_orders_smood=" + total_orders_smood +
                ", number_orders=" + number_orders +
                ", number_cb=" + number_cb +
                ", number_tr=" + number_tr +
                ", number_products_sold=" + number_products_sold +
                ", turnover_canceled=" + turnover_canceled +
                ", total_discount=" + total_discount +
                ", total_discount_lines=" + total_discount_lines +
                '}';
    }
    
    /**
     * The typePeriode argument is used instead of the type_periode field. "j" rebuilds id_periode
     * as day-month-year, "m" as month-year and "a" as the year alone, and any other code returns
     * "". A null argument throws NullPointerException from the string switch. An id_periode too
     * short for the chosen slices throws StringIndexOutOfBoundsException.
     */
    public String displayPeriodeName(String typePeriode){
        switch(typePeriode){
            case "j": return "Le "+id_periode.substring(6)+"-"+id_periode.substring(4, 6)+"-"+id_periode.substring(0, 4);
            case "m": return "Le mois "+id_periode.substring(4, 6)+"-"+id_periode.substring(0, 4);
            case "a": return "L'année "+id_periode.substring(0, 4);
            default : return "";
        }
    }
    
    
    
    /**
     * Builds payment lines in a fixed order, and every line carries a count of 1. The != 0 tests
     * skip zero totals but keep negative ones.
     */
    public List<PaymentLine> getPayments(){
        List<PaymentLine> all_payments = new ArrayList<>();
        if(cash_total != 0){
            all_payments.add(new PaymentLine("Espece", cash_total, 1));
        }
        if(cb_total != 0){
            all_payments.add(new PaymentLine("CB", cb_total, 1));
        }
        if(tr_total != 0){
            all_payments.add(new PaymentLine("Ticket Resto", tr_total, 1));
        }
        if(debit_total != 0){
            all_payments.add(new PaymentLine("Debit", debit_total, 1));
        }
        if(credit_employee_total != 0){
            all_payments.add(new PaymentLine("Crédit Employé", credit_employee_total, 1));
        }
        if(loyalty_card!= 0){
            all_payments.add(new PaymentLine("Carte Fidélité", loyalty_card, 1));
        }
        if(cashdro_total != 0){
            all_payments.add(new PaymentLine("Cashdro", cashdro_total, 1));
        }
        if(cash_glory_total != 0){
            all_payments.add(new PaymentLine("cashGlory", cash_glory_total, 1));
        }
        if(virement_total != 0){
            all_payments.add(new PaymentLine("Virement", virement_total, 1));
        }
        if(cheque_total != 0){
            all_payments.add(new PaymentLine("cheque", cheque_total, 1));
        }
        // avoir_decaisse_total and avoir_encaisse_total both get the label "Avoir", so the list
        // can hold two lines with the same label.
        if(avoir_decaisse_total != 0){
            all_payments.add(new PaymentLine("Avoir", avoir_decaisse_total, 1));
        }
        if(avoir_encaisse_total != 0){
            all_payments.add(new PaymentLine("Avoir", avoir_encaisse_total, 1));
        }
        if(twint_total != 0){
            all_payments.add(new PaymentLine("Twint", twint_total, 1));
        }
        if(cheque_vacances_total != 0){
            all_payments.add(new PaymentLine("Chèque vacances", cheque_vacances_total, 1));
        }
        return all_payments;
    }
    
    
    
    /**
     * Builds one TaxeLine per rate in a fixed code order, 001 to 011. Each line gets the stored
     * amount, the amount divided by one plus the rate, and the difference. Example: tva_20 = 120
     * with a non-zero tva_20_ht gives 120, 120/1.2 = 100 and 120 - 100 = 20.
     */
    public List<TaxeLine> getTaxes(){
        List<TaxeLine> all_taxes = new ArrayList<>();
        if(tva_5_5_ht != 0){
            all_taxes.add(new TaxeLine("001", "5.5%", 0.055, tva_5_5, tva_5_5/(1.055), tva_5_5-tva_5_5/(1.055)));
        }
        if(tva_10_ht != 0){
            all_taxes.add(new TaxeLine("002", "10%", 0.1, tva_10, tva_10/(1.1), tva_10-tva_10/(1.1)));
        }
        if(tva_20_ht != 0){
            all_taxes.add(new TaxeLine("003", "20%", 0.2, tva_20, tva_20/(1.2), tva_20-tva_20/(1.2)));
        }
        // The 0% rate skips the division: the stored amount is passed twice and the difference is
        // 0.
        if(tva_0_ht != 0){
            all_taxes.add(new TaxeLine("004", "0%", 0.0, tva_0, tva_0, 0));
        }
        if(tva_7_7_ht != 0){
            all_taxes.add(new TaxeLine("005", "7.7%", 0.077, tva_7_7, tva_7_7/(1.077), tva_7_7-tva_7_7/(1.077)));
        }
        if(tva_2_5_ht != 0){
            all_taxes.add(new TaxeLine("006", "2.5%", 0.025, tva_2_5, tva_2_5/(1.025), tva_2_5-tva_2_5/(1.025)));
        }
        if(tva_2_1_ht != 0){
            all_taxes.add(new TaxeLine("007", "2.1%", 0.021, tva_2_1, tva_2_1/(1.021), tva_2_1-tva_2_1/(1.021)));
        }
        if(tva_8_5_ht != 0){
            all_taxes.add(new TaxeLine("008", "8.5%", 0.085, tva_8_5, tva_8_5/(1.085), tva_8_5-tva_8_5/(1.085)));
        }

        if(tva_6_ht != 0){
            all_taxes.add(new TaxeLine("009", "6%", 0.06, tva_6, tva_6/(1.06), tva_6-tva_6/(1.06)));
        }

        if(tva_12_ht != 0){
            all_taxes.add(new TaxeLine("010", "12%", 0.12, tva_12, tva_12/(1.12), tva_12-tva_12/(1.12)));
        }

        if(tva_21_ht != 0){
            all_taxes.add(new TaxeLine("011", "21%", 0.21, tva_21, tva_21/(1.21), tva_21-tva_21/(1.21)));
        }

        // This prints on every call, including each call made through getTotalTaxes.
        System.out.println("++++++++ all_taxes : "+all_taxes);
        return all_taxes;
        
    }
    
    /**
     * Builds channel lines in a fixed order, each with a count of 1, skipping zero totals. The
     * list is built from total_orders_delivero, and total_orders_deliveroo does not appear in it.
     */
    public List<RankTypeOrder> getTypeOrders(){
        List<RankTypeOrder> typeOrders = new ArrayList<>();
        if(total_orders_at_spot!= 0){
            typeOrders.add(new RankTypeOrder("Sur Place", total_orders_at_spot, 1));
        }
        if(total_orders_take_away != 0){
            typeOrders.add(new RankTypeOrder("A Emporter", total_orders_take_away, 1));
        }
        if(total_orders_delivery != 0){
            typeOrders.add(new RankTypeOrder("En Livraison", total_orders_delivery, 1));
        }
        if(total_orders_uber != 0){
            typeOrders.add(new RankTypeOrder("Uber Eats", total_orders_uber, 1));
        }
        if(total_orders_delivero != 0){
            typeOrders.add(new RankTypeOrder("Delivero", total_orders_delivero, 1));
        }
        if(total_orders_just_eat != 0){
            typeOrders.add(new RankTypeOrder("Just Eat", total_orders_just_eat, 1));
        }
        if(total_orders_drive != 0){
            typeOrders.add(new RankTypeOrder("Drive", total_orders_drive, 1));
        }
        if(total_orders_smood != 0){
            typeOrders.add(new RankTypeOrder("Smood", total_orders_smood, 1));
        }
        return typeOrders;
    }

    /**
     * Integer.valueOf throws NumberFormatException if the first four characters are not digits,
     * and a null id_periode throws NullPointerException.
     */
    public int getYear(){
         return Integer.valueOf(this.id_periode.substring(0,4));
    }

    public int getMonth(){
        return Integer.valueOf(this.id_periode.substring(4,6));
    }

    /**
     * substring(6) takes everything after the sixth character, so only an 8-character id yields a
     * day. A 6-character month id gives "", which makes Integer.valueOf throw
     * NumberFormatException.
     */
    public int getDay(){
        return Integer.valueOf(this.id_periode.substring(6));
    }

    public String getType_periode() {
        return type_periode;
    }

    public void setType_periode(String type_periode) {
        this.type_periode = type_periode;
    }

    /**
     * Each call rebuilds the whole tax list through getTaxes(), so it follows the same _ht gating,
     * then adds up getTax() from every line. With no qualifying rate the result is 0.
     */
    public double getTotalTaxes(){
        double totalTaxes = 0;
        for (TaxeLine taxe:getTaxes()) {

            totalTaxes+=taxe.getTax();
        }
        return totalTaxes;
    }

    public List<ZHostNameDTO> getZ_host_name() {
        return z_host_name;
    }

    public void setZ_host_name(List<ZHostNameDTO> z_host_name) {
        this.z_host_name = z_host_name;
    }

    public List<ZGlobalInfoDTO> getzGloablDaily() {
        return zGloablDaily;
    }

    public void setzGloablDaily(List<ZGlobalInfoDTO> zGloablDaily) {
        this.zGloablDaily = zGloablDaily;
    }





    /**
     * The date is formatted to a day key and the first daily entry whose id_periode equals it
     * supplies its own getTaxes(). When no entry matches, null is returned, so callers must check
     * for it before iterating.
     */
    public List<TaxeLine> getTaxes(Date start){
        String idPeriod = DateUtils.SDF_ID_DAY_PERIOD.format(start);
        for (ZGlobalInfoDTO zGlobal:zGloablDaily) {
            if(zGlobal.getId_periode().equals(idPeriod))
                return zGlobal.getTaxes();
        }
        return null;
    }

    /**
     * Uses the same day-key lookup as getTaxes(Date) but returns 0 when nothing matches, so a
     * missing day looks the same as a day with no orders.
     */
    public int getNbOrders(Date start){
        String idPeriod = DateUtils.SDF_ID_DAY_PERIOD.format(start);
        for (ZGlobalInfoDTO zGlobal:zGloablDaily) {
            if(zGlobal.getId_periode().equals(idPeriod))
                return zGlobal.getNumber_orders();
        }
        return 0;
    }

    public double getTurnover_platform() {
        return turnover_platform;
    }

    public void setTurnover_platform(double turnover_platform) {
        this.turnover_platform = turnover_platform;
    }



    public String getRapport_title() {
        return rapport_title;
    }

    public void setRapport_title(String rapport_title) {
        this.rapport_title = rapport_title;
    }

    public double getTotal_orders_deliveroo() {
        return total_orders_deliveroo;
    }

    public void setTotal_orders_deliveroo(double total_orders_deliveroo) {
        this.total_orders_deliveroo = total_orders_deliveroo;
    }

    public double getTva_6() {
        return tva_6;
    }

    public void setTva_6(double tva_6) {
        this.tva_6 = tva_6;
    }

    public double getTva_12() {
        return tva_12;
    }

    public void setTva_12(double tva_12) {
        this.tva_12 = tva_12;
    }

    public double getTva_21() {
        return tva_21;
    }

    public void setTva_21(double tva_21) {
        this.tva_21 = tva_21;
    }

    public double getTva_6_ht() {
        return tva_6_ht;
    }

    public void setTva_6_ht(double tva_6_ht) {
        this.tva_6_ht = tva_6_ht;
    }

    public double getTva_12_ht() {
        return tva_12_ht;
    }

    public void setTva_12_ht(double tva_12_ht) {
        this.tva_12_ht = tva_12_ht;
    }

    public double getTva_21_ht() {
        return tva_21_ht;
    }

    public void setTva_21_ht(double tva_21_ht) {
        this.tva_21_ht = tva_21_ht;
    }
}
