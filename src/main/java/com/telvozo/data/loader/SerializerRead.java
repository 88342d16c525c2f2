package com.telvozo.data.loader;

import com.dorreria.db.metadata.DataRead;
import com.telvozo.basic.BasicException;

/**
 * Turns the current row into a new object, which find returns and list collects.
 */
public interface SerializerRead {

    Object readValues(DataRead dr) throws BasicException;
}
