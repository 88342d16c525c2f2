package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.IntegerDateInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxLineTicket;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.UserCaisseInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Figures of a period for the X/Z reports and the statistics screens: payments, taxes, turnover by hour, day,
 * month, user and order type, ranks of categories and products, discounts, cancelled orders.
 * Sold orders are the paid ones neither cancelled nor refunds; a line's turnover is its price (TTC) times its units.
 */
public class DataLogicStats {

    private final Session s;

    /**
     * Ticket filter shared by every query. The IS NULL test is needed because NOT IN on a NULL
     * status is unknown, which would drop tickets without a status. It binds dateStart then
     * dateEnd, so any extra parameter must follow them. BETWEEN includes both ends.
     */
    private static final String SOLD = " T.PAID = TRUE AND (T.STATUS IS NULL OR T.STATUS NOT IN ('cancel', 'Refund')) AND T.DATENEW BETWEEN ? AND ?";
    /**
     * Unlike SOLD, this does not require PAID, and refunds are not counted.
     */
    private static final String CANCELED = " T.STATUS = 'cancel' AND T.DATENEW BETWEEN ? AND ?";
    /**
     * Compared in lower case. Both spaced and unspaced spellings are listed so each form matches.
     */
    private static final String PLATFORMS = " LOWER(T.SOURCE_ORDER) IN ('deliveroo', 'uber eats', 'ubereats', 'just eat', 'justeat', 'smood')";

    public DataLogicStats(Session s) {
        this.s = s;
    }

    /**
     * SUM over no rows yields NULL, and nz turns that into 0.
     */
    private static double nz(Double d) {
        return d == null ? 0.0 : d;
    }

    // ---- payments

    public List<PaymentLine> loadPaymentXDay(Date dateStart, Date dateEnd) throws BasicException {
        // Counts payment rows, not tickets, so a ticket paid with two modes counts once under each
        // mode.
        return s.list("SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(*) FROM PAYMENTS P JOIN TICKETS T ON T.ID = P.TICKET WHERE" + SOLD
                + " GROUP BY P.PAYMENT ORDER BY P.PAYMENT", dr -> new PaymentLine(dr.getString(1), nz(dr.getDouble(2)), dr.getInt(3)),
                dateStart, dateEnd);
    }

    /** Total of one mode of payment (null when none). */
    public PaymentLine loadPaymentXDay(Date dateStart, Date dateEnd, String payment) throws BasicException {
        return (PaymentLine) s.find("SELECT P.PAYMENT, SUM(P.TOTAL), COUNT(*) FROM PAYMENTS P JOIN TICKETS T ON T.ID = P.TICKET WHERE" + SOLD
                + " AND P.PAYMENT = ? GROUP BY P.PAYMENT", dr -> new PaymentLine(dr.getString(1), nz(dr.getDouble(2)), dr.getInt(3)),
                dateStart, dateEnd, payment);
    }

    public List<PaymentLine> loadPaymentBetween(Date dateStart, Date dateEnd) throws BasicException {
        return loadPaymentXDay(dateStart, dateEnd);
    }

    public int getCountModePaymentByDate(Date dateStart, Date dateEnd, String payment) throws BasicException {
        return s.findInt("SELECT COUNT(*) FROM PAYMENTS P JOIN TICKETS T ON T.ID = P.TICKET WHERE" + SOLD + " AND P.PAYMENT = ?",
                dateStart, dateEnd, payment);
    }

    // ---- orders and products

    public Integer getNbOrderXDay(Date dateStart, Date dateEnd) throws BasicException {
        return s.findInt("SELECT COUNT(*) FROM TICKETS T WHERE" + SOLD, dateStart, dateEnd);
    }

    public Integer getNbOrderBetween(Date dateStart, Date dateEnd) throws BasicException {
        return getNbOrderXDay(dateStart, dateEnd);
    }

    public double getCACanceledXDay(Date dateStart, Date dateEnd) throws BasicException {
        return s.findDouble("SELECT SUM(T.TOTAL) FROM TICKETS T WHERE" + CANCELED, dateStart, dateEnd);
    }

    public double getCACanceledByCaisseId(Date dateStart, Date dateEnd) throws BasicException {
        return getCACanceledXDay(dateStart, dateEnd);
    }

    private double unitsSold(Date dateStart, Date dateEnd, boolean divers) throws BasicException {
        // The divers flag selects either divers lines or regular product lines, never both.
        return s.findDouble("SELECT SUM(L.UNITS) FROM TICKETLINES L JOIN TICKETS T ON T.ID = L.TICKET WHERE" + SOLD + " AND L.DIVER = ?",
                dateStart, dateEnd, divers);
    }

    public double getNbProduitXDay(Date dateStart, Date dateEnd) throws BasicException {
        return unitsSold(dateStart, dateEnd, false);
    }

    public double getNbProduitDiversXDay(Date dateStart, Date dateEnd) throws BasicException {
        return unitsSold(dateStart, dateEnd, true);
    }

    // ---- taxes

    public List<TaxeLine> getTaxeXDay(Date dateStart, Date dateEnd) throws BasicException {
        return s.list("SELECT X.ID, X.NAME, X.RATE, SUM(L.HT_AMOUNT), SUM(L.TAX_AMOUNT) FROM TICKETLINES L JOIN TICKETS T ON T.ID = L.TICKET "
                + "JOIN TAXES X ON X.ID = L.TAXID WHERE" + SOLD + " GROUP BY X.ID, X.NAME, X.RATE ORDER BY X.RATE", dr -> {
                    double ht = nz(dr.getDouble(4));
                    double tax = nz(dr.getDouble(5));
                    // The total is rebuilt as HT plus tax, so 100 plus 7.7 gives 107.7.
                    return new TaxeLine(dr.getString(1), dr.getString(2), nz(dr.getDouble(3)), ht + tax, ht, tax);
                }, dateStart, dateEnd);
    }

    public List<TaxeLine> getTaxeByDateBetween(Date dateStart, Date dateEnd) throws BasicException {
        return getTaxeXDay(dateStart, dateEnd);
    }

    public List<TaxLineTicket> getTaxeXDayTicket(Date dateStart, Date dateEnd) throws BasicException {
        return s.list("SELECT X.RATE, SUM(L.HT_AMOUNT) FROM TICKETLINES L JOIN TICKETS T ON T.ID = L.TICKET JOIN TAXES X ON X.ID = L.TAXID WHERE"
                + SOLD + " GROUP BY X.RATE ORDER BY X.RATE", dr -> new TaxLineTicket(nz(dr.getDouble(1)), nz(dr.getDouble(2))),
                dateStart, dateEnd);
    }

    // ---- turnover

    public List<UserCaisseInfo> getCAbyUserXDay(Date dateStart, Date dateEnd) throws BasicException {
        // The name is not grouped on, so MAX picks one name per user id.
        return s.list("SELECT T.ID_USER, MAX(T.NAME_USER), SUM(T.TOTAL) FROM TICKETS T WHERE" + SOLD + " GROUP BY T.ID_USER", dr -> {
            UserCaisseInfo u = new UserCaisseInfo();
            u.setM_sId(dr.getString(1));
            u.setM_sName(dr.getString(2));
            u.setTotal(nz(dr.getDouble(3)));
            return u;
        }, dateStart, dateEnd);
    }

    public double getTurnoverPlatformXDay(Date dateStart, Date dateEnd) throws BasicException {
        return s.findDouble("SELECT SUM(T.TOTAL) FROM TICKETS T WHERE" + SOLD + " AND" + PLATFORMS, dateStart, dateEnd);
    }

    public double getTurnoverPlatformXDay(Date dateStart, Date dateEnd, String platform) throws BasicException {
        // The platform is matched ignoring case.
        return s.findDouble("SELECT SUM(T.TOTAL) FROM TICKETS T WHERE" + SOLD + " AND LOWER(T.SOURCE_ORDER) = LOWER(?)", dateStart, dateEnd, platform);
    }

    public List<HourInfo> loadSatisticByHour(Date dateStart, Date dateEnd) throws BasicException {
        return s.list("SELECT HOUR(T.DATENEW), SUM(T.TOTAL), COUNT(*) FROM TICKETS T WHERE" + SOLD
                + " GROUP BY HOUR(T.DATENEW) ORDER BY 1", dr -> {
                    HourInfo h = new HourInfo();
                    h.setHour(dr.getInt(1));
                    h.setTurnover(nz(dr.getDouble(2)));
                    h.setOrders(dr.getInt(3));
                    return h;
                }, dateStart, dateEnd);
    }

    /** By hour; allHours gives the 24 hours, those without sales at 0. */
    public List<HourInfo> loadSatisticByHour(Date dateStart, Date dateEnd, boolean allHours) throws BasicException {
        List<HourInfo> sales = loadSatisticByHour(dateStart, dateEnd);
        if (!allHours) {
            return sales;
        }
        List<HourInfo> result = new ArrayList<>();
        // Each hour takes the grouped row for that hour if there is one, else an empty entry.
        // Hours outside 0 to 23 are dropped.
        for (int hour = 0; hour < 24; hour++) {
            HourInfo h = new HourInfo();
            h.setHour(hour);
            for (HourInfo sale : sales) {
                if (sale.getHour() == hour) {
                    h = sale;
                }
            }
            result.add(h);
        }
        return result;
    }

    /** Turnover of one hour of the day over the period. */
    public Double loadSatisticByHour(Date dateStart, Date dateEnd, int hour) throws BasicException {
        // The hour is bound after the two dates.
        return s.findDouble("SELECT SUM(T.TOTAL) FROM TICKETS T WHERE" + SOLD + " AND HOUR(T.DATENEW) = ?", dateStart, dateEnd, hour);
    }

    /** Turnover by day of the month. */
    public List<IntegerDateInfo> loadSatisticByMonth(Date dateStart, Date dateEnd) throws BasicException {
        // Only the day number is kept, so the same day in different months of the period is summed
        // together.
        return s.list("SELECT DAY(T.DATENEW), SUM(T.TOTAL) FROM TICKETS T WHERE" + SOLD + " GROUP BY DAY(T.DATENEW) ORDER BY 1",
                dr -> new IntegerDateInfo(dr.getInt(1), nz(dr.getDouble(2))), dateStart, dateEnd);
    }

    /** Turnover by month of the year. */
    public List<IntegerDateInfo> loadSatisticByYear(Date dateStart, Date dateEnd) throws BasicException {
        // Only the month number is kept, so the same month in different years is summed together.
        return s.list("SELECT MONTH(T.DATENEW), SUM(T.TOTAL) FROM TICKETS T WHERE" + SOLD + " GROUP BY MONTH(T.DATENEW) ORDER BY 1",
                dr -> new IntegerDateInfo(dr.getInt(1), nz(dr.getDouble(2))), dateStart, dateEnd);
    }

    public List<RankTypeOrder> loadSatisticOrderByType(Date dateStart, Date dateEnd) throws BasicException {
        return s.list("SELECT T.TYPE, SUM(T.TOTAL), COUNT(*) FROM TICKETS T WHERE" + SOLD + " GROUP BY T.TYPE ORDER BY 2 DESC",
                dr -> new RankTypeOrder(dr.getString(1), nz(dr.getDouble(2)), dr.getInt(3)), dateStart, dateEnd);
    }

    // ---- ranks

    public List<RankCategory> getRankCategories(Date dateStart, Date dateEnd) throws BasicException {
        // Divers lines have no category ranking here and are excluded.
        return s.list("SELECT C.ID, C.LINE, SUM(L.PRICE * L.UNITS) FROM TICKETLINES L JOIN TICKETS T ON T.ID = L.TICKET "
                + "JOIN PRODUCTS P ON P.ID = L.PRODUCT JOIN CATEGORIES C ON C.ID = P.CATEGORY WHERE" + SOLD + " AND L.DIVER = FALSE "
                + "GROUP BY C.ID, C.LINE ORDER BY 3 DESC",
                dr -> new RankCategory(dr.getInt(1), new CategoryInfo(dr.getString(2)).getName(), nz(dr.getDouble(3))), dateStart, dateEnd);
    }

    public List<RankProduct> getRankItems(Date dateStart, Date dateEnd, int idCategory) throws BasicException {
        // Groups by the name on the line, so lines with the same name from different products are
        // merged. Rows are ranked by units, not by turnover.
        return s.list("SELECT L.NAME_PRODUCT, SUM(L.UNITS), SUM(L.PRICE * L.UNITS) FROM TICKETLINES L JOIN TICKETS T ON T.ID = L.TICKET "
                + "JOIN PRODUCTS P ON P.ID = L.PRODUCT WHERE" + SOLD + " AND L.DIVER = FALSE AND P.CATEGORY = ? "
                + "GROUP BY L.NAME_PRODUCT ORDER BY 2 DESC",
                dr -> new RankProduct(dr.getString(1), nz(dr.getDouble(2)), nz(dr.getDouble(3))), dateStart, dateEnd, idCategory);
    }

    public List<RankProductDiver> getRankItemDivers(Date dateStart, Date dateEnd) throws BasicException {
        return s.list("SELECT L.NAME_PRODUCT, SUM(L.UNITS), SUM(L.PRICE * L.UNITS) FROM TICKETLINES L JOIN TICKETS T ON T.ID = L.TICKET WHERE"
                + SOLD + " AND L.DIVER = TRUE GROUP BY L.NAME_PRODUCT ORDER BY 2 DESC",
                dr -> new RankProductDiver(dr.getString(1), nz(dr.getDouble(2)), nz(dr.getDouble(3))), dateStart, dateEnd);
    }

    // ---- discounts

    /** Discounts on whole orders: type "pourcentage" (DISCOUNT is a percent of the total) or "somme" (an amount). */
    public Double getTotalDiscountOrderOfType(Date dateStart, Date dateEnd, String type) throws BasicException {
        // The type only picks one of two fixed SQL fragments and is bound as a parameter, never
        // spliced in. Any type other than "pourcentage" sums DISCOUNT as an amount. For example, a
        // total of 80 with a discount of 10 percent gives 8.
        return s.findDouble("SELECT SUM(" + ("pourcentage".equals(type) ? "T.TOTAL * T.DISCOUNT / 100" : "T.DISCOUNT")
                + ") FROM TICKETS T WHERE" + SOLD + " AND T.TYPEDISCOUNT = ?", dateStart, dateEnd, type);
    }

    public Double getTotalDiscountOnTicketLines(Date dateStart, Date dateEnd) throws BasicException {
        // A percent discount is taken on price times units, so price 5, units 3 and discount 20
        // give 3.0. Otherwise DISCOUNT is summed as an amount. Lines without a discount are
        // skipped.
        return s.findDouble("SELECT SUM(CASE WHEN L.TYPE_DISCOUNT = 'pourcentage' THEN L.PRICE * L.UNITS * L.DISCOUNT / 100 ELSE L.DISCOUNT END) "
                + "FROM TICKETLINES L JOIN TICKETS T ON T.ID = L.TICKET WHERE" + SOLD + " AND L.DISCOUNT IS NOT NULL", dateStart, dateEnd);
    }
}
