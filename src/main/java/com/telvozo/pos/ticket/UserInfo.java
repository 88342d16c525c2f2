package com.telvozo.pos.ticket;

import com.telvozo.pos.forms.AppUser;

/**
 * The user who made an order or closed a register.
 */
public class UserInfo {
    private String id;
    private String name;
    private int counter;

    /**
     * Copies id and name; counter stays 0.
     */
    public UserInfo(AppUser user) {
        this(user.getId(), user.getName());
    }

    public UserInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * The two-argument forms leave counter at 0, the value meaning no counter set.
     */
    public UserInfo(String id, String name, int counter) {
        this(id, name);
        this.counter = counter;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Number of the register counter of the user, printed after the name when set. */
    public int getCounter() {
        return counter;
    }
}
