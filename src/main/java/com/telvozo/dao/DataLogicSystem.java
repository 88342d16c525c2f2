package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.util.LogToFile;

/**
 * Users' passwords, stored resources and database upkeep.
 */
public class DataLogicSystem {

    private final Session s;

    public DataLogicSystem(Session s) {
        this.s = s;
    }

    /** params = { new password, user id } */
    public void execChangePassword(Object[] params) throws BasicException {
        // An unknown id changes no row and raises no error.
        s.exec("UPDATE PEOPLE SET APPPASSWORD = ? WHERE ID = ?", params[0], params[1]);
    }

    public String getResourceAsXML(String name) {
        try {
            return s.findString("SELECT CONTENT FROM RESOURCES WHERE NAME = ?", name);
        } catch (BasicException e) {
            // A failure is logged and gives null, the same result as a missing resource.
            LogToFile.log("severe", "getResourceAsXML " + name, e);
            return null;
        }
    }

    /** Gives back to the disk the space left by deleted rows (Derby compresses table by table). */
    public void reclaimUnusedSpace() throws BasicException {
        for (String table : new String[]{"TICKETS", "TICKETLINES", "PAYMENTS", "PRODUCTS", "SUPPLEMENT_ITEMS"}) {
            // 'APP' is the schema and the table name must match its stored upper-case form. The
            // last argument 1 asks for the sequential mode of the procedure.
            s.exec("CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE('APP', ?, 1)", table);
        }
    }
}
