package com.telvozo.pos.ticket;

import java.util.Date;

/**
 * A picture shown on the customer display or the kiosk home screen (file name under images/...).
 */
public class PhotoDispaly {
    private int id;
    private String path;
    private Date last_update;

    /**
     * id starts at 0 and path and last_update at null; the setters fill them.
     */
    public PhotoDispaly() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Date getLast_update() {
        return last_update;
    }

    public void setLast_update(Date last_update) {
        this.last_update = last_update;
    }
}
