package com.telvozo.pos.admin;

/**
 * A user as stored in PEOPLE (also what the master register sends to its slaves).
 */
public class User {

    private String id;
    private String name;
    /**
     * Holds what APPPASSWORD stores: a Hashcypher hash from UserPanel, or an empty string for a
     * user saved with no password.
     */
    private String password;
    /**
     * The role digit "0", "1" or "2", used as an index into UserPanel's ROLES.
     */
    private String role;
    private String email;

    public User(String id, String name, String password, String role, String email) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.role = role;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getRole() {
        return role;
    }

    public String getEmail() {
        return email;
    }
}
