package com.telvozo.data.loader;

import com.dorreria.db.metadata.DataWrite;
import com.telvozo.basic.BasicException;

/**
 * A bean that binds its own values as statement parameters, as used by Session.exec(String,
 * SerializableWrite).
 */
public interface SerializableWrite {

    void writeValues(DataWrite dp) throws BasicException;
}
