package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.AddressInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * An order (ticket) being built, paid, or read back from the database: its lines, payments, customer,
 * type of order, table and numbers. Totals and taxes are computed from the lines (line prices are TTC);
 * a ticket read without its lines (history lists, synthesis) keeps the total it was saved with.
 */
public class TicketInfo implements Cloneable {

    /**
     * Default discount type. computeTotal and getRealTotal treat any type containing "ourcentage"
     * as a percent, so "Pourcentage" counts too. Every other non-null value is an amount.
     */
    public static final String DISCOUNT_PERCENT = "pourcentage";

    private String id;
    private int ticketId;
    private int ticketType;
    private int numero_order;
    private Date date;
    private Date datePaid;
    private Date delivered;
    private Date lastUpdate;
    private UserInfo user;
    private String activeCash;
    private String caisse;

    /**
     * Never null: the constructor and every setter below replace null by an empty list, and the
     * totals rely on it.
     */
    private List<TicketLineInfo> lines;
    private List<TicketLineInfo> oldLines;
    private List<PaymentInfo> payments;

    private String type;
    private String status;
    private boolean paid;
    private boolean closed;
    /**
     * Saved total, used only while lines is empty; once lines exist the total is recomputed from
     * them.
     */
    private double total;
    private double discount;
    private String typeDiscount;
    private String label_discount;

    private CustomerInfo customer;
    private Integer customerId;
    private String customer_loyalty_id;
    private CustomerLoyalty mCustomerLoyalty;
    private String name_customer;
    private int address;
    private AddressInfo addressInfo;
    private LivreurInfo livreur;
    private String modePayment;

    private TableInfo table;
    private int num_table;
    private int oldTable;
    private int bipper;
    private int couverts;
    private int easel_number;
    private String comment;

    private int num_order_kitchen;
    private int id_order_kitchen;
    private String num_order_borne;
    private int id_shared_order;
    private String idSourceSharedOrder;
    private boolean shared_order;
    private String source_order;
    private String ordered_from;
    private String sent_from;
    private String reason_cancel;
    private int origineCanceledTicket;
    private String origineCanceledTicketId;
    private boolean print_after_update;
    private int numberline2;
    private String address_ip_borne;
    private String identifantCashGlory;

    private int id_online_order;
    private String numero_online_order;
    private String numero_platform_order;
    private boolean platform_order;
    private String store_uber_eat;
    private double tax_ubereat;
    private double total_fee_ubereat;

    public TicketInfo() {
        // Each new ticket gets a fresh random id; setId overwrites it.
        id = UUID.randomUUID().toString();
        date = new Date();
        lines = new ArrayList<>();
        oldLines = new ArrayList<>();
        payments = new ArrayList<>();
        typeDiscount = DISCOUNT_PERCENT;
        // -1 means no kitchen number. getNumberOrderToPrint treats both -1 and 0 as none and
        // prints numero_order instead.
        num_order_kitchen = -1;
        // -1 means no address selected.
        address = -1;
    }

    // total TTC of the lines (after each line's discount), then the discount of the order
    public static double computeTotal(List<TicketLineInfo> lines, String typeDiscount, double discount) {
        double sum = sumLines(lines);
        // A zero discount returns the sum whatever the type, even a null one.
        if (discount == 0) {
            return sum;
        }
        // A null type is a percent. Sum 50 with discount 10: a percent gives 45, an amount gives
        // 40.
        if (typeDiscount == null || typeDiscount.contains("ourcentage")) {
            return sum - sum * discount / 100;
        }
        return sum - discount;
    }

    /**
     * A null list gives 0. Lines flagged isNext are left out here and in the counts below.
     */
    private static double sumLines(List<TicketLineInfo> lines) {
        double sum = 0;
        if (lines != null) {
            for (TicketLineInfo line : lines) {
                if (!line.isNext()) {
                    sum += line.getPriceAfterDiscount();
                }
            }
        }
        return sum;
    }

    @Override
    public Object clone() {
        try {
            TicketInfo t = (TicketInfo) super.clone();
            // Lines are cloned one by one so the copy can change them. oldLines and payments are
            // new lists holding the same elements. The other fields are shared, as super.clone
            // copies them shallowly.
            t.lines = new ArrayList<>();
            for (TicketLineInfo line : lines) {
                t.lines.add((TicketLineInfo) line.clone());
            }
            t.oldLines = new ArrayList<>(oldLines);
            t.payments = new ArrayList<>(payments);
            return t;
        } catch (CloneNotSupportedException ex) {
            // Not reached while the class implements Cloneable; in that branch the caller gets
            // null.
            LogToFile.log("severe", ex.getMessage(), ex);
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTicketId() {
        return ticketId;
    }

    public void setTicketId(int ticketId) {
        this.ticketId = ticketId;
    }

    public int getTicketType() {
        return ticketType;
    }


    public int getNumero_order() {
        return numero_order;
    }

    public void setNumero_order(int numero_order) {
        this.numero_order = numero_order;
    }

    // number of the order as shown in lists: caisse prefix + order number
    public String getNumberOrder() {
        // Caisse is prefixed with no separator: caisse "A" and order 12 give "A12"; no caisse
        // gives "12".
        return caisse != null ? caisse + numero_order : String.valueOf(numero_order);
    }

    // number printed on tickets: the kitchen number when the order has one, with the hour when asked for
    public String getNumberOrderToPrint() {
        int num = (num_order_kitchen != 0 && num_order_kitchen != -1) ? num_order_kitchen : numero_order;
        // A null setting counts as off. With it on, order 27 taken at 14:05 prints "14-27"; the
        // hour comes from date, not datePaid.
        if (Boolean.TRUE.equals(AppLocal.ADD_HOUR_TO_NUMBER_ORDER) && date != null) {
            return new SimpleDateFormat("HH").format(date) + "-" + num;
        }
        return String.valueOf(num);
    }

    /**
     * Returns the same value as getNumberOrderToPrint.
     */
    public String getNumberOrderTorint() {
        return getNumberOrderToPrint();
    }

    // kitchen: the number printed on tickets; source: prefix "B " (borne) or "C " (caisse)
    public String getNumberOrder(boolean kitchen, boolean source) {
        String num = kitchen ? getNumberOrderToPrint() : getNumberOrder();
        // Only "borne", in any case, gives "B ". Every other non-null sent_from gives "C ", and
        // null gives no prefix.
        if (source && sent_from != null) {
            num = ("borne".equalsIgnoreCase(sent_from) ? "B " : "C ") + num;
        }
        return num;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDatePaid() {
        // Falls back to the order date while the payment date is unset.
        return datePaid != null ? datePaid : date;
    }

    public void setDatePaid(Date datePaid) {
        this.datePaid = datePaid;
    }

    public Date getDelivered() {
        return delivered;
    }

    public void setDelivered(Date delivered) {
        this.delivered = delivered;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getNameUser() {
        // Empty, not null, when no user is set.
        return user != null ? user.getName() : "";
    }

    public void setActiveCash(String activeCash) {
        this.activeCash = activeCash;
    }

    public String getCaisse() {
        return caisse;
    }

    public void setCaisse(String caisse) {
        this.caisse = caisse;
    }

    public List<TicketLineInfo> getLines() {
        return lines;
    }

    public void setLines(List<TicketLineInfo> lines) {
        this.lines = lines != null ? lines : new ArrayList<>();
    }

    public List<TicketLineInfo> getOldLines() {
        return oldLines;
    }

    public void setOldLines(List<TicketLineInfo> oldLines) {
        this.oldLines = oldLines != null ? oldLines : new ArrayList<>();
    }

    public void addLine(TicketLineInfo line) {
        // Does not touch the saved total; getTotal follows the lines from now on.
        lines.add(line);
    }

    public TicketLineInfo getLine(int index) {
        return lines.get(index);
    }

    /**
     * Counts every line, isNext ones included, as getLine indexes them.
     */
    public int getLinesCount() {
        return lines.size();
    }

    public int getLinesNotPaidCount() {
        int count = 0;
        for (TicketLineInfo line : lines) {
            // Paid lines and isNext lines are both left out.
            if (!line.isPaid() && !line.isNext()) {
                count++;
            }
        }
        return count;
    }

    // number of articles (units of the lines, weighed products count for one)
    public int getNbrArticles() {
        int count = 0;
        for (TicketLineInfo line : lines) {
            if (!line.isNext()) {
                // abs so negative quantities count too: 3 gives 3, -2 gives 2, a weight of 0.75
                // gives 1, and 0 gives 0.
                double units = Math.abs(line.getMultiply());
                count += units == Math.rint(units) ? (int) units : 1;
            }
        }
        return count;
    }

    public boolean hasProductWithExludedIngredient() {
        for (TicketLineInfo line : lines) {
            // The emptiness check runs first, so hasExcludedIngredients is only asked of lines
            // that carry ingredients.
            if (!line.isNext() && !line.getListIngredients().isEmpty() && line.hasExcludedIngredients()) {
                return true;
            }
        }
        return false;
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentInfo> payments) {
        this.payments = payments != null ? payments : new ArrayList<>();
    }

    public void resetPayments() {
        payments = new ArrayList<>();
    }

    public String getModePayment() {
        // When no mode was set, the first payment's name stands for it; with no payments either,
        // null.
        if (modePayment == null && !payments.isEmpty()) {
            return payments.get(0).getName();
        }
        return modePayment;
    }

    public void setModePayment(String modePayment) {
        this.modePayment = modePayment;
    }

    // change given back: what was handed over beyond the amount of each payment
    public double getRetourMonnaie() {
        double change = 0;
        for (PaymentInfo payment : payments) {
            // Only money handed over beyond a payment's amount counts: 50 for 42.30 adds 7.70. An
            // underpaid payment subtracts nothing.
            if (payment.getPaid() - payment.getTotal() > 0) {
                change += payment.getPaid() - payment.getTotal();
            }
        }
        return change;
    }

    public String printRetourMonnaie() {
        return Formats.CURRENCY.formatValue(getRetourMonnaie());
    }

    // sum of the lines before the discount of the order
    public double getSumTotal() {
        return sumLines(lines);
    }

    // total before the discount of the order; rebuilt from the saved total when the lines are not loaded
    public double getRealTotal() {
        // With lines, the sum of the lines; without lines and with no discount, the saved total.
        if (!lines.isEmpty() || discount == 0) {
            return lines.isEmpty() ? total : getSumTotal();
        }
        if (typeDiscount == null || typeDiscount.contains("ourcentage")) {
            // Undoes the percent: 45 saved with 10 % gives 45 / 0.9 = 50. At 100 % or more the
            // base cannot be rebuilt, and 0 is returned.
            return discount < 100 ? total / (1 - discount / 100) : 0;
        }
        // Amount discount: 40 saved with 10 off gives 50.
        return total + discount;
    }

    public double getTotal() {
        // An empty ticket returns the saved total, 0 for a new one.
        return lines.isEmpty() ? total : computeTotal(lines, typeDiscount, discount);
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotalOrder() {
        // Same value as getTotal, with the discount of the order included.
        return getTotal();
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    public String printTotalOrder() {
        return Formats.CURRENCY.formatValue(getTotalOrder());
    }

    // VAT by rate, on the lines after the discounts (the discount of the order is spread over the lines)
    public List<TaxLineInfo> getTaxes() {
        double sum = getSumTotal();
        double factor = sum != 0 ? getTotal() / sum : 1;
        Map<String, double[]> amounts = new LinkedHashMap<>();
        Map<String, TaxInfo> taxes = new LinkedHashMap<>();
        for (TicketLineInfo line : lines) {
            TaxInfo tax = line.getTaxInfo();
            // Lines with no tax add to the total but to no rate, so the HT subtotal leaves them
            // out.
            if (line.isNext() || tax == null) {
                continue;
            }
            // HT is taken out of a TTC price. A line of 30 at rate 0.1 with factor 0.9 gives ttc
            // 27, ht 27 / 1.1 = 24.55 and tax 2.45.
            double ttc = line.getPriceAfterDiscount() * factor;
            double ht = ttc / (1 + tax.getRate());
            // One entry per tax id: [0] holds HT, [1] the tax. LinkedHashMap keeps rates in order
            // of first appearance.
            double[] a = amounts.computeIfAbsent(tax.getId(), k -> new double[2]);
            a[0] += ht;
            a[1] += ttc - ht;
            taxes.putIfAbsent(tax.getId(), tax);
        }
        List<TaxLineInfo> result = new ArrayList<>();
        for (Map.Entry<String, double[]> e : amounts.entrySet()) {
            TaxInfo tax = taxes.get(e.getKey());
            result.add(new TaxLineInfo(tax.getId(), tax.getName(), e.getValue()[0], e.getValue()[1]));
        }
        return result;
    }

    public double getSubTotal() {
        double ht = 0;
        // Sum of the HT of getTaxes, so lines without a tax are not counted.
        for (TaxLineInfo tax : getTaxes()) {
            ht += tax.getSumHT();
        }
        return ht;
    }

    public String printSubTotal() {
        return Formats.CURRENCY.formatValue(getSubTotal());
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean getClosed() {
        return closed;
    }


    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getTypeDiscount() {
        return typeDiscount;
    }

    public void setTypeDiscount(String typeDiscount) {
        this.typeDiscount = typeDiscount;
    }

    public String getLabel_discount() {
        return label_discount;
    }

    public void setLabel_discount(String label_discount) {
        this.label_discount = label_discount;
    }

    public CustomerInfo getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfo customer) {
        this.customer = customer;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public String getCustomerPhone() {
        return customer != null ? customer.getPhone() : null;
    }

    public String getCustomer_loyalty_id() {
        return customer_loyalty_id;
    }

    public void setCustomer_loyalty_id(String customer_loyalty_id) {
        this.customer_loyalty_id = customer_loyalty_id;
    }

    public void setmCustomerLoyalty(CustomerLoyalty mCustomerLoyalty) {
        this.mCustomerLoyalty = mCustomerLoyalty;
    }

    public String getName_customer() {
        return name_customer;
    }

    public void setName_customer(String name_customer) {
        this.name_customer = name_customer;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public LivreurInfo getLivreur() {
        return livreur;
    }

    public void setLivreur(LivreurInfo livreur) {
        this.livreur = livreur;
    }

    public TableInfo getTable() {
        return table;
    }

    public void setTable(TableInfo table) {
        this.table = table;
    }

    public int getIdTable() {
        // -1 when no table is set.
        return table != null ? table.getId() : -1;
    }

    // number of the table: from the table itself, or as read from an order without its table
    public int getNumTable() {
        return table != null ? table.getNumber() : num_table;
    }

    public int getNum_table() {
        return num_table;
    }

    public void setNum_table(int num_table) {
        this.num_table = num_table;
    }

    public void setOldTable(int oldTable) {
        this.oldTable = oldTable;
    }

    public Integer getBipper() {
        // Boxes the int, so never null; 0 when no bipper was set.
        return bipper;
    }

    public void setBipper(int bipper) {
        this.bipper = bipper;
    }

    public int getCouverts() {
        return couverts;
    }

    public void setCouverts(int couverts) {
        this.couverts = couverts;
    }

    public int getEasel_number() {
        return easel_number;
    }

    public void setEasel_number(int easel_number) {
        this.easel_number = easel_number;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getNum_order_kitchen() {
        return num_order_kitchen;
    }

    public void setNum_order_kitchen(int num_order_kitchen) {
        this.num_order_kitchen = num_order_kitchen;
    }

    public int getId_order_kitchen() {
        return id_order_kitchen;
    }

    public void setId_order_kitchen(int id_order_kitchen) {
        this.id_order_kitchen = id_order_kitchen;
    }

    public String getNum_order_borne() {
        return num_order_borne;
    }

    public void setNum_order_borne(String num_order_borne) {
        this.num_order_borne = num_order_borne;
    }

    public int getId_shared_order() {
        return id_shared_order;
    }

    public void setId_shared_order(int id_shared_order) {
        this.id_shared_order = id_shared_order;
    }

    public String getIdSourceSharedOrder() {
        return idSourceSharedOrder;
    }

    public void setIdSourceSharedOrder(String idSourceSharedOrder) {
        this.idSourceSharedOrder = idSourceSharedOrder;
    }

    public boolean isShared_order() {
        return shared_order;
    }

    public void setShared_order(boolean shared_order) {
        this.shared_order = shared_order;
    }

    public String getSource_order() {
        return source_order;
    }

    public void setSource_order(String source_order) {
        this.source_order = source_order;
    }

    public String getOrdered_from() {
        return ordered_from;
    }

    public void setOrdered_from(String ordered_from) {
        this.ordered_from = ordered_from;
    }

    public String getSent_from() {
        return sent_from;
    }

    public void setSent_from(String sent_from) {
        this.sent_from = sent_from;
    }

    public String getReason_cancel() {
        return reason_cancel;
    }

    public void setReason_cancel(String reason_cancel) {
        this.reason_cancel = reason_cancel;
    }

    // number of the ticket that this cancel / refund ticket undoes
    public int getOrigineCanceledTicket() {
        return origineCanceledTicket;
    }


    // id of the ticket that this cancel / refund ticket undoes
    public String getOrigineCanceledTicketString() {
        return origineCanceledTicketId;
    }

    public void setOrigineCanceledTicketString(String origineCanceledTicketId) {
        this.origineCanceledTicketId = origineCanceledTicketId;
    }

    public boolean isPrint_after_update() {
        return print_after_update;
    }

    public void setPrint_after_update(boolean print_after_update) {
        this.print_after_update = print_after_update;
    }

    public void setNumberline2(int numberline2) {
        this.numberline2 = numberline2;
    }

    public void setAddress_ip_borne(String address_ip_borne) {
        this.address_ip_borne = address_ip_borne;
    }

    public void setIdentifantCashGlory(String identifantCashGlory) {
        this.identifantCashGlory = identifantCashGlory;
    }

    public int getId_online_order() {
        return id_online_order;
    }

    public void setId_online_order(int id_online_order) {
        this.id_online_order = id_online_order;
    }

    public String getNumero_online_order() {
        return numero_online_order;
    }

    public void setNumero_online_order(String numero_online_order) {
        this.numero_online_order = numero_online_order;
    }

    public String getNumero_platform_order() {
        return numero_platform_order;
    }

    public void setNumero_platform_order(String numero_platform_order) {
        this.numero_platform_order = numero_platform_order;
    }

    public boolean isPlatform_order() {
        return platform_order;
    }

    public void setPlatform_order(boolean platform_order) {
        this.platform_order = platform_order;
    }

    public String getStore_uber_eat() {
        return store_uber_eat;
    }


    public double getTax_ubereat() {
        return tax_ubereat;
    }


    public double getTotal_fee_ubereat() {
        return total_fee_ubereat;
    }


    // values kept for the database layer and the kitchen / cash machine exchanges
    public Date getLastUpdate() {
        return lastUpdate;
    }






}
