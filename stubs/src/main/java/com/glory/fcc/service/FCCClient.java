// Stand-in for the Glory FCC cash-machine client (vendor SOAP client, not public). The cash machine is a device
// that cannot be had here: this stand-in machine counts what it is told was inserted (the amount of each sale, in
// the largest denominations) and gives change/pays out from what it holds.
package com.glory.fcc.service;

import java.math.BigInteger;
import java.rmi.RemoteException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FCCClient {

    private static final int[] NOTES = {50000, 20000, 10000, 5000, 2000, 1000, 500};
    private static final int[] COINS = {200, 100, 50, 20, 10, 5, 2, 1};
    private static final int IDLE = 1;

    private static FCCClient instance;

    private final int[] noteStock = {0, 0, 2, 4, 10, 10, 10};
    private final int[] coinStock = {20, 20, 20, 20, 20, 20, 20, 20};
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "glory-stand-in");
        t.setDaemon(true);
        return t;
    });

    private String lastStatus = "";
    private boolean control;
    private boolean cancelled;
    private boolean exception;
    private boolean resetRequired;
    private String currentTransaction;
    private String identifantCashGlory;
    private String seqNumber = "0";
    private double incompleteRemaining;
    private BrueBoxServiceStub.InventoryResponseType inventory;
    private IUserInterface ui;

    public static synchronized FCCClient getFccInstance() {
        if (instance == null) {
            instance = new FCCClient();
        }
        return instance;
    }

    public void setLastStatus(String lastStatus) { this.lastStatus = lastStatus; }
    public String getLastStatus() { return lastStatus; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    public void setResetRequired(boolean resetRequired) { this.resetRequired = resetRequired; }
    public boolean isException() { return exception; }
    public String getSeqNumber() { return seqNumber; }
    public void setIdentifantCashGlory(String id) { this.identifantCashGlory = id; }
    public void setInventory(BrueBoxServiceStub.InventoryResponseType inventory) { this.inventory = inventory; }

    public void setAmountAndSequeIncompleteTransaction(String seq, double remaining) {
        this.seqNumber = seq;
        this.incompleteRemaining = remaining;
    }

    public void setAllViewGuidance(String msg, int status) {
        lastStatus = msg;
        if (ui != null) {
            ui.setGuidance(msg, status);
        }
    }

    /** Only one operation at a time ("change" or "cancelChange"). */
    public synchronized boolean exclusiveMatrice(String operation) {
        return !control;
    }

    public synchronized boolean takeControl() {
        if (control) {
            return false;
        }
        control = true;
        return true;
    }

    public synchronized void releaseControl() {
        control = false;
    }

    public String createIdentifantSession() {
        return UUID.randomUUID().toString();
    }

    public void writeSessionTransactionStatus(String id, String status) {
        lastStatus = status;
    }

    public boolean isMyTransaction(String id) {
        return id != null && id.equals(currentTransaction);
    }

    public void registerConnection() {
        exception = false;
    }

    public void registerAdjustTimeAndGetStatus(IUserInterface ui) {
        this.ui = ui;
        ui.setStatus(0, ui.getStatusString(IDLE));
    }

    private static BrueBoxServiceStub.DenominationType[] split(int cents, int[] notes, int[] coins, int[] noteStock, int[] coinStock, boolean fromStock) {
        BrueBoxServiceStub.DenominationType[] result = new BrueBoxServiceStub.DenominationType[notes.length + coins.length];
        int rest = cents;
        for (int i = 0; i < notes.length; i++) {
            int n = rest / notes[i];
            if (fromStock) {
                n = Math.min(n, noteStock[i]);
            }
            rest -= n * notes[i];
            result[i] = new BrueBoxServiceStub.DenominationType(1, notes[i], n);
        }
        for (int i = 0; i < coins.length; i++) {
            int n = rest / coins[i];
            if (fromStock) {
                n = Math.min(n, coinStock[i]);
            }
            rest -= n * coins[i];
            result[notes.length + i] = new BrueBoxServiceStub.DenominationType(2, coins[i], n);
        }
        return result;
    }

    private void move(BrueBoxServiceStub.DenominationType[] denominations, int sign) {
        for (int i = 0; i < NOTES.length; i++) {
            noteStock[i] += sign * denominations[i].getPiece().intValue();
        }
        for (int i = 0; i < COINS.length; i++) {
            coinStock[i] += sign * denominations[NOTES.length + i].getPiece().intValue();
        }
    }

    /**
     * A sale of amount euros: the customer is taken to insert that amount; a negative amount is paid out of the
     * machine. The handler receives the inserted [0] and given back [1] cash.
     */
    public void startChangeAsync(double amount, BrueBoxServiceCallbackHandler handler) {
        currentTransaction = createIdentifantSession();
        seqNumber = String.valueOf(Integer.parseInt(seqNumber) + 1);
        final String id = currentTransaction;
        executor.execute(() -> {
            int cents = (int) Math.round(Math.abs(amount) * 100);
            BrueBoxServiceStub.DenominationType[] none = split(0, NOTES, COINS, noteStock, coinStock, false);
            BrueBoxServiceStub.DenominationType[] in;
            BrueBoxServiceStub.DenominationType[] out;
            synchronized (this) {
                if (amount >= 0) {
                    in = split(cents, NOTES, COINS, noteStock, coinStock, false);
                    move(in, 1);
                    out = none;
                } else {
                    in = none;
                    out = split(cents, NOTES, COINS, noteStock, coinStock, true);
                    move(out, -1);
                }
            }
            BrueBoxServiceStub.CashType[] cash = {new BrueBoxServiceStub.CashType(4, in), new BrueBoxServiceStub.CashType(5, out)};
            handler.receiveResultchangeOperation(new BrueBoxServiceStub.ChangeResponse(
                    new BrueBoxServiceStub.ChangeResponseType(id, 0, String.valueOf(amount >= 0 ? cents : 0), "0", cash)));
        });
    }

    public BrueBoxServiceStub.ChangeCancelResponseType cancelChangeOperation() throws RemoteException {
        cancelled = true;
        return new BrueBoxServiceStub.ChangeCancelResponseType(0);
    }

    public void cancelCashInAsync(BrueBoxServiceCallbackHandler handler) {
        cancelled = true;
        executor.execute(() -> handler.receiveResultcashinCancelOperation(new BrueBoxServiceStub.CashinCancelResponse(
                new BrueBoxServiceStub.CashinCancelResponseType(0, new BrueBoxServiceStub.CashType[]{
                    new BrueBoxServiceStub.CashType(5, split(0, NOTES, COINS, noteStock, coinStock, false))}, "0"))));
    }

    public BrueBoxServiceStub.EndDepositResponseType endDeposit() throws RemoteException {
        return new BrueBoxServiceStub.EndDepositResponseType(0);
    }

    public void resetOperationAsync(BrueBoxServiceCallbackHandler handler) {
        resetRequired = false;
        cancelled = false;
        executor.execute(() -> handler.receiveResultresetOperation(new BrueBoxServiceStub.ResetResponse(
                new BrueBoxServiceStub.ResetResponseType(new BrueBoxServiceStub.StatusCodeType(IDLE)))));
    }

    /** The machine's state goes to the registered screen. */
    public void getStatusAsync(BrueBoxServiceCallbackHandler handler) {
        executor.execute(() -> {
            if (ui != null) {
                ui.setStatus(0, ui.getStatusString(IDLE));
            }
        });
    }

    public void rejectCoin() throws RemoteException {
    }

    /** What the machine holds (type 3). */
    public synchronized BrueBoxServiceStub.InventoryResponseType getInventory() {
        BrueBoxServiceStub.DenominationType[] stock = new BrueBoxServiceStub.DenominationType[NOTES.length + COINS.length];
        for (int i = 0; i < NOTES.length; i++) {
            stock[i] = new BrueBoxServiceStub.DenominationType(1, NOTES[i], noteStock[i]);
        }
        for (int i = 0; i < COINS.length; i++) {
            stock[NOTES.length + i] = new BrueBoxServiceStub.DenominationType(2, COINS[i], coinStock[i]);
        }
        inventory = new BrueBoxServiceStub.InventoryResponseType(new BrueBoxServiceStub.CashType[]{new BrueBoxServiceStub.CashType(3, stock)},
                new BrueBoxServiceStub.CashUnitsType[]{
                    new BrueBoxServiceStub.CashUnitsType(1, new BrueBoxServiceStub.CashUnitType[]{new BrueBoxServiceStub.CashUnitType(1, java.util.Arrays.copyOf(stock, NOTES.length))}),
                    new BrueBoxServiceStub.CashUnitsType(2, new BrueBoxServiceStub.CashUnitType[]{new BrueBoxServiceStub.CashUnitType(1, java.util.Arrays.copyOfRange(stock, NOTES.length, stock.length))})});
        return inventory;
    }
}
