package com.telvozo.pos.ticket;

import com.telvozo.format.Formats;

/**
 * Turnover made by one user over a period.
 */
public class UserCaisseInfo {
    private String m_sId;
    private String m_sName;
    /**
     * Sum over the period; 0 until set.
     */
    private double total;

    public UserCaisseInfo() {
    }

    public String getId() {
        return m_sId;
    }

    /**
     * Setters follow the field names while getters do not, so a rename must keep both sides in
     * step.
     */
    public void setM_sId(String m_sId) {
        this.m_sId = m_sId;
    }

    public String getName() {
        return m_sName;
    }

    public void setM_sName(String m_sName) {
        this.m_sName = m_sName;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    /**
     * Currency text for display; getTotal keeps the raw double.
     */
    public String printTotal() {
        return Formats.CURRENCY.formatValue(total);
    }
}
