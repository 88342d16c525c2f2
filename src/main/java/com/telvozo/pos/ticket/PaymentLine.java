package com.telvozo.pos.ticket;

public class PaymentLine {
    private String m_PaymentType;
    private double m_PaymentValue;
    private int nombre;

    /**
     * Leaves type null, value 0 and nombre 0 until the setters run.
     */
    public PaymentLine() {
    }

    public PaymentLine(String m_PaymentType, double m_PaymentValue, int nombre) {
        this.m_PaymentType = m_PaymentType;
        this.m_PaymentValue = m_PaymentValue;
        this.nombre = nombre;
    }

    public String getM_PaymentType() {
        return m_PaymentType;
    }

    public void setM_PaymentType(String m_PaymentType) {
        this.m_PaymentType = m_PaymentType;
    }

    /**
     * Boxed on return; the field is a primitive, so the result is never null.
     */
    public Double getM_PaymentValue() {
        return m_PaymentValue;
    }

    public void setM_PaymentValue(double m_PaymentValue) {
        this.m_PaymentValue = m_PaymentValue;
    }

    public int getNombre() {
        return nombre;
    }

    public void setNombre(int nombre) {
        this.nombre = nombre;
    }
}
