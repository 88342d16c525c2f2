package com.telvozo.pos.forms;

/**
 * For tries behind the licence gate (GUIDE decision 5): starts the program as StartPOS does, every step up to the
 * licence check, then continues as the gate does once a licence is valid. Run it with user.home pointing at a fresh folder.
 */
public class BehindGate {

    public static void main(String[] args) {
        StartPOS.start(JRootApp::loadFirstViewAfterCheckKeyLicence);
    }
}
