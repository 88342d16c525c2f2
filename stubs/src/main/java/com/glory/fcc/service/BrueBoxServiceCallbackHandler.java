// Stand-in for the Glory FCC cash-machine client (vendor SOAP client, not public): answers of the asynchronous calls.
package com.glory.fcc.service;

public abstract class BrueBoxServiceCallbackHandler {

    public BrueBoxServiceCallbackHandler() {
    }

    public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {
    }

    public void receiveErrorchangeOperation(Exception e) {
    }

    public void receiveResultresetOperation(BrueBoxServiceStub.ResetResponse result) {
    }

    public void receiveErrorresetOperation(Exception e) {
    }

    public void receiveResultcashinCancelOperation(BrueBoxServiceStub.CashinCancelResponse result) {
    }

    public void receiveErrorcashinCancelOperation(Exception e) {
    }
}
