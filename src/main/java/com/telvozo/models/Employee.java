package com.telvozo.models;

/** An employee who can pay with his credit (credit.employee). */
public class Employee {

    private int id;
    private String name;
    private double credit;
    /**
     * Only set through setCarte; both constructors leave it null.
     */
    private String carte;

    /**
     * Leaves name and carte null and credit at 0.
     */
    public Employee() {
    }

    public Employee(int id, String name, double credit) {
        this.id = id;
        this.name = name;
        this.credit = credit;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getCredit() { return credit; }
    public void setCredit(double credit) { this.credit = credit; }
    public String getCarte() { return carte; }
    public void setCarte(String carte) { this.carte = carte; }
}
