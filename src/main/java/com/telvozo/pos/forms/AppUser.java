package com.telvozo.pos.forms;

import com.telvozo.pos.ticket.UserInfo;

/**
 * The user logged in to the register. Roles: "0" maintenance, "1" manager, "2" cashier.
 */
public class AppUser {

    private final String id;
    private final String name;
    private final String role;
    private String password;
    private int counter;

    public AppUser(String id, String name, String role) {
        // Users made this way have no password and a counter of 0.
        this(id, name, null, role, 0);
    }

    public AppUser(String id, String name, String password, String role, int counter) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.role = role;
        this.counter = counter;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public int getCounter() {
        return counter;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Builds a new UserInfo on each call, carrying the counter as it stands now.
     */
    public UserInfo getUserInfo() {
        return new UserInfo(id, name, counter);
    }

    public boolean hasRoleMainetance() {
        return "0".equals(role);
    }

    public boolean hasRoleCashier() {
        return "2".equals(role);
    }

    /** Views a user may open: a cashier only the register screens, the other roles everything. */
    public boolean hasPermission(String sTaskClass) {
        // The role test comes first, so a null class name is refused for a cashier but allowed for
        // every other role.
        return !hasRoleCashier() || (sTaskClass != null && sTaskClass.startsWith("com.telvozo.pos.sales."));
    }
}
