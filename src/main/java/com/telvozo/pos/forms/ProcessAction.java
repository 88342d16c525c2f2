package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.MessageInf;

/**
 * A task run from the menu that answers with a message.
 */
public interface ProcessAction {

    MessageInf execute() throws BasicException;
}
