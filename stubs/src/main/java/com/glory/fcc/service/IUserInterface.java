// Stand-in for the Glory FCC cash-machine client (vendor SOAP client, not public): the screen that follows the machine.
package com.glory.fcc.service;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public interface IUserInterface {

    DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.FRANCE));

    void setGuidance(String msg, int status);

    String getGuidance();

    void setDeposit(String amount);

    void setStatus(int devid, String msg);

    String getStatusString(int statusCode);

    default void setWarningLabel(int proc, String devid, String fv) {
    }

    void startRepFC();

    boolean getRepFCState();

    void reset();

    void finalizeIncompleteTransaction();

    void gloryCommunicationErrorBehavior();

    void setInventory(BrueBoxServiceStub.InventoryResponseType inv);

    void setReplenishCounting(List<org.jdom.Element> denomination);
}
