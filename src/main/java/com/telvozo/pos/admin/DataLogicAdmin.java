package com.telvozo.pos.admin;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.util.Hashcypher;
import com.telvozo.pos.util.LogToFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Users and their permissions (table PEOPLE, PERMISSIONS).
 */
public class DataLogicAdmin {

    private final Session s;

    public DataLogicAdmin(Session s) {
        this.s = s;
    }

    /** Users "0" (maintenance) has every permission; the others those listed in PERMISSIONS. */
    public boolean hasPermission(String idUser, String idPermission) {
        if ("0".equals(idUser)) {
            return true;
        }
        // Counting rows means duplicate grant rows still read simply as granted.
        try {
            return s.findInt("SELECT COUNT(*) FROM PERMISSIONS WHERE ID_USER = ? AND ID_PERMISSION = ?", idUser, idPermission) > 0;
        } catch (BasicException e) {
            // A database error is logged and treated as no permission.
            LogToFile.log("severe", "hasPermission", e);
            return false;
        }
    }

    public List<User> getUsersHavingPermission(String idPermission) {
        try {
            // Only visible users are returned; on a database error the list is empty.
            return s.list("SELECT P.ID, P.NAME, P.APPPASSWORD, P.ROLE, P.EMAIL FROM PEOPLE P JOIN PERMISSIONS R ON R.ID_USER = P.ID WHERE R.ID_PERMISSION = ? AND P.VISIBLE = TRUE",
                    dr -> new User(dr.getString(1), dr.getString(2), dr.getString(3), dr.getString(4), dr.getString(5)), idPermission);
        } catch (BasicException e) {
            LogToFile.log("severe", "getUsersHavingPermission", e);
            return new ArrayList<>();
        }
    }

    /** The users who can log in, for the login screen. */
    public List<User> getUsers() throws BasicException {
        return s.list("SELECT ID, NAME, APPPASSWORD, ROLE, EMAIL FROM PEOPLE WHERE VISIBLE = TRUE ORDER BY NAME",
                dr -> new User(dr.getString(1), dr.getString(2), dr.getString(3), dr.getString(4), dr.getString(5)));
    }

    /** Grants or takes away a permission of a user. */
    public void setPermission(String idUser, String idPermission, boolean granted) throws BasicException {
        // Deleting first keeps at most one row per user and permission, so granting twice never
        // duplicates it.
        s.exec("DELETE FROM PERMISSIONS WHERE ID_USER = ? AND ID_PERMISSION = ?", idUser, idPermission);
        if (granted) {
            s.exec("INSERT INTO PERMISSIONS (ID_USER, ID_PERMISSION) VALUES (?, ?)", idUser, idPermission);
        }
    }

    public boolean authenticate(String idUser, String password) throws BasicException {
        // The stored value is looked up by id and checked by Hashcypher against the given
        // password.
        return Hashcypher.authenticate(password, s.findString("SELECT APPPASSWORD FROM PEOPLE WHERE ID = ?", idUser));
    }
}
