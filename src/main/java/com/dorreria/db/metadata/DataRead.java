package com.dorreria.db.metadata;

import com.telvozo.basic.BasicException;

import java.util.Date;

/**
 * One row of a query result; columns are numbered from 1.
 */
public interface DataRead {

    /**
     * Return types are boxed, so a column value can come back as null.
     */
    Integer getInt(int columnIndex) throws BasicException;

    String getString(int columnIndex) throws BasicException;

    Double getDouble(int columnIndex) throws BasicException;

    Boolean getBoolean(int columnIndex) throws BasicException;

    Date getTimestamp(int columnIndex) throws BasicException;
}
