package com.telvozo.models;

import java.util.ArrayList;
import java.util.List;

/** Sales of one category over a period, with the sales of its products. */
public class RankCategory {

    private int id;
    private String name;
    private double turnover;
    /**
     * Starts empty rather than null; the getter returns this same list, so changes made by callers
     * are kept.
     */
    private List<RankProduct> rankProducts = new ArrayList<>();

    public RankCategory() {
    }

    public RankCategory(int id, String name, double turnover) {
        this.id = id;
        this.name = name;
        this.turnover = turnover;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getTurnover() { return turnover; }
    public void setTurnover(double turnover) { this.turnover = turnover; }
    public List<RankProduct> getRankProducts() { return rankProducts; }
    public void setRankProducts(List<RankProduct> rankProducts) { this.rankProducts = rankProducts; }
}
