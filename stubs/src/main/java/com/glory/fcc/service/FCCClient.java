// Stand-in for the Glory FCC cash-machine client (vendor SOAP client, not public). The cash machine is a device
// that cannot be had here: this stand-in machine counts what it is told was inserted (insert(cents), in the largest
// denominations; with -Dglory.standin.port=<port>, also each line of cents sent to 127.0.0.1:<port>, e.g.
// `echo 2000 > /dev/tcp/127.0.0.1/<port>` in bash), ends a sale once the amount is reached, gives change and pays out from what
// it holds, counts a replenishment into its stock and empties it at a collect.
package com.glory.fcc.service;

import java.math.BigInteger;
import java.rmi.RemoteException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FCCClient {

    private static final int[] NOTES = {5000, 2000, 1000, 500};
    private static final int[] COINS = {200, 100, 50, 20, 10, 5, 2, 1};
    private static final int IDLE = 1;

    private static FCCClient instance;

    private final int[] noteStock = {4, 10, 10, 10};
    private final int[] coinStock = {20, 20, 20, 20, 20, 20, 20, 20};
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "glory-stand-in");
        t.setDaemon(true);
        return t;
    });

    private String lastStatus = "";
    private boolean cancelled;
    private boolean exception;
    private boolean resetRequired;
    private String currentTransaction;
    private String identifantCashGlory;
    private String seqNumber = "0";
    private double incompleteRemaining;
    private BrueBoxServiceStub.InventoryResponseType inventory;
    private IUserInterface ui;
    private int saleAmount;
    private int deposited;
    private BrueBoxServiceCallbackHandler saleHandler;
    private BrueBoxServiceStub.DenominationType[] saleIn;
    private BrueBoxServiceStub.DenominationType[] counted;

    public static synchronized FCCClient getFccInstance() {
        if (instance == null) {
            instance = new FCCClient();
            instance.listen(Integer.getInteger("glory.standin.port", 0));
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
    }

    /** Lines of cents sent to 127.0.0.1:port are inserted into the machine. */
    private void listen(int port) {
        if (port <= 0) {
            return;
        }
        Thread t = new Thread(() -> {
            try (java.net.ServerSocket server = new java.net.ServerSocket(port, 5, java.net.InetAddress.getLoopbackAddress())) {
                while (true) {
                    try (java.net.Socket s = server.accept(); java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream()))) {
                        for (String line = in.readLine(); line != null; line = in.readLine()) {
                            if (!line.isBlank()) {
                                insert(Integer.parseInt(line.trim()));
                            }
                        }
                    } catch (RuntimeException | java.io.IOException ex) {
                        System.out.println("Glory (stand-in) : " + ex);
                    }
                }
            } catch (java.io.IOException ex) {
                System.out.println("Glory (stand-in) : " + ex);
            }
        }, "glory-stand-in-port");
        t.setDaemon(true);
        t.start();
    }

    /** The customer (or the cashier replenishing) inserts cents into the machine. */
    public synchronized void insert(int cents) {
        BrueBoxServiceStub.DenominationType[] in = split(cents, NOTES, COINS, noteStock, coinStock, false);
        if (counted != null) {
            add(counted, in);
        } else if (saleHandler != null) {
            add(saleIn, in);
            deposited += cents;
            if (ui != null) {
                ui.setDeposit(IUserInterface.decimalFormat.format(deposited / 100.0));
            }
            if (deposited >= saleAmount) {
                move(saleIn, 1);
                int change = deposited - saleAmount;
                BrueBoxServiceStub.DenominationType[] out = split(change, NOTES, COINS, noteStock, coinStock, true);
                move(out, -1);
                int given = 0;
                for (BrueBoxServiceStub.DenominationType d : out) {
                    given += d.getFv().intValue() * d.getPiece().intValue();
                }
                respond(given == change ? 0 : 10, saleIn, out);
            }
        }
    }

    private static void add(BrueBoxServiceStub.DenominationType[] to, BrueBoxServiceStub.DenominationType[] in) {
        for (int i = 0; i < to.length; i++) {
            to[i].setPiece(to[i].getPiece().add(in[i].getPiece()));
        }
    }

    private void respond(int result, BrueBoxServiceStub.DenominationType[] in, BrueBoxServiceStub.DenominationType[] out) {
        final BrueBoxServiceCallbackHandler handler = saleHandler;
        final BrueBoxServiceStub.ChangeResponse response = new BrueBoxServiceStub.ChangeResponse(new BrueBoxServiceStub.ChangeResponseType(
                currentTransaction, result, String.valueOf(saleAmount), "0",
                new BrueBoxServiceStub.CashType[]{new BrueBoxServiceStub.CashType(4, in), new BrueBoxServiceStub.CashType(5, out)}));
        saleHandler = null;
        executor.execute(() -> handler.receiveResultchangeOperation(response));
    }

    /** A sale cancelled: what was inserted is given back. */
    private synchronized void cancelSale() {
        if (saleHandler != null) {
            respond(1, saleIn, saleIn);
        }
    }

    /** A replenishment: what is inserted until endReplenishment() goes into the stock. */
    public synchronized void startReplenishment() {
        counted = split(0, NOTES, COINS, noteStock, coinStock, false);
    }

    public synchronized BrueBoxServiceStub.DenominationType[] endReplenishment() {
        BrueBoxServiceStub.DenominationType[] in = counted == null ? split(0, NOTES, COINS, noteStock, coinStock, false) : counted;
        counted = null;
        move(in, 1);
        return in;
    }

    /** Everything the machine holds is taken out (cash type 2 = collected). */
    public synchronized BrueBoxServiceStub.CollectResponse collect() {
        BrueBoxServiceStub.DenominationType[] out = getInventory().getCash()[0].getDenomination();
        move(out, -1);
        return new BrueBoxServiceStub.CollectResponse(new BrueBoxServiceStub.CollectResponseType(
                new BrueBoxServiceStub.CashType[]{new BrueBoxServiceStub.CashType(2, out)}));
    }

    /** Whether the operation is allowed now: a "change" while none is running, a "cancelChange" while one is. */
    public synchronized boolean exclusiveMatrice(String operation) {
        return "cancelChange".equals(operation) ? saleHandler != null : saleHandler == null;
    }

    /** The machine is occupied by this cash register (its only client). */
    public boolean takeControl() {
        return true;
    }

    public void releaseControl() {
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
     * A sale of amount euros: it ends once what is inserted reaches the amount; a negative amount is paid out of the
     * machine. The handler receives the inserted [0] and given back [1] cash.
     */
    public synchronized void startChangeAsync(double amount, BrueBoxServiceCallbackHandler handler) {
        currentTransaction = createIdentifantSession();
        seqNumber = String.valueOf(Integer.parseInt(seqNumber) + 1);
        saleAmount = (int) Math.round(amount * 100);
        deposited = 0;
        saleIn = split(0, NOTES, COINS, noteStock, coinStock, false);
        saleHandler = handler;
        if (amount < 0) {
            BrueBoxServiceStub.DenominationType[] out = split(-saleAmount, NOTES, COINS, noteStock, coinStock, true);
            move(out, -1);
            respond(0, saleIn, out);
        }
    }

    public BrueBoxServiceStub.ChangeCancelResponseType cancelChangeOperation() throws RemoteException {
        cancelled = true;
        cancelSale();
        return new BrueBoxServiceStub.ChangeCancelResponseType(0);
    }

    public void cancelCashInAsync(BrueBoxServiceCallbackHandler handler) {
        cancelled = true;
        cancelSale();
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
