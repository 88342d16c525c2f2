package com.telvozo.pos.ticket;

/**
 * The delivery person of a delivered order.
 */
public class LivreurInfo {

    private String id;
    private String name;

    public LivreurInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Anything that shows this object as text shows only the name; the id stays out.
     */
    @Override
    public String toString() {
        return name;
    }
}
