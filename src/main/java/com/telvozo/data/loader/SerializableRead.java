package com.telvozo.data.loader;

import com.dorreria.db.metadata.DataRead;
import com.telvozo.basic.BasicException;

/**
 * A bean that fills its own fields from the current row of dr.
 */
public interface SerializableRead {

    void readValues(DataRead dr) throws BasicException;
}
