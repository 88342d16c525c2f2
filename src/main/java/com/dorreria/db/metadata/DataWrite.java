package com.dorreria.db.metadata;

import com.telvozo.basic.BasicException;

/**
 * The parameters of a statement; numbered from 1.
 */
public interface DataWrite {

    /**
     * Values are boxed, so null can be passed for a parameter.
     */
    void setInt(int paramIndex, Integer value) throws BasicException;

    void setString(int paramIndex, String value) throws BasicException;

    void setDouble(int paramIndex, Double value) throws BasicException;

    void setBytes(int paramIndex, byte[] value) throws BasicException;
}
