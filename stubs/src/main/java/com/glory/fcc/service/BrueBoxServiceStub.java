// Stand-in for the Glory FCC cash-machine client (vendor SOAP client, not public): the message types of the machine.
package com.glory.fcc.service;

import java.math.BigInteger;

public class BrueBoxServiceStub {

    /** A denomination: face value in cents, number of pieces, device (1 notes, 2 coins), status (0 = ok). */
    public static class DenominationType {
        private final BigInteger devid;
        private final BigInteger fv;
        private BigInteger piece;
        private final BigInteger status = BigInteger.ZERO;

        public DenominationType(int devid, int fv, int piece) {
            this.devid = BigInteger.valueOf(devid);
            this.fv = BigInteger.valueOf(fv);
            this.piece = BigInteger.valueOf(piece);
        }

        public BigInteger getDevid() { return devid; }
        public BigInteger getFv() { return fv; }
        public BigInteger getPiece() { return piece; }
        public void setPiece(BigInteger piece) { this.piece = piece; }
        public BigInteger getStatus() { return status; }
    }

    /** Cash of one kind (type 3 = stock in the machine, 4 = inserted, 5 = given back). */
    public static class CashType {
        private final BigInteger type;
        private final DenominationType[] denomination;

        public CashType(int type, DenominationType[] denomination) {
            this.type = BigInteger.valueOf(type);
            this.denomination = denomination;
        }

        public BigInteger getType() { return type; }
        public DenominationType[] getDenomination() { return denomination; }
    }

    public static class CashUnitType {
        private final BigInteger unitno;
        private final DenominationType[] denomination;

        public CashUnitType(int unitno, DenominationType[] denomination) {
            this.unitno = BigInteger.valueOf(unitno);
            this.denomination = denomination;
        }

        public BigInteger getUnitno() { return unitno; }
        public DenominationType[] getDenomination() { return denomination; }
    }

    public static class CashUnitsType {
        private final BigInteger devid;
        private final CashUnitType[] cashUnit;

        public CashUnitsType(int devid, CashUnitType[] cashUnit) {
            this.devid = BigInteger.valueOf(devid);
            this.cashUnit = cashUnit;
        }

        public BigInteger getDevid() { return devid; }
        public CashUnitType[] getCashUnit() { return cashUnit; }
    }

    public static class InventoryResponseType {
        private final CashType[] cash;
        private final CashUnitsType[] cashUnits;

        public InventoryResponseType(CashType[] cash, CashUnitsType[] cashUnits) {
            this.cash = cash;
            this.cashUnits = cashUnits;
        }

        public CashType[] getCash() { return cash; }
        public CashUnitsType[] getCashUnits() { return cashUnits; }
    }

    /** Result of a sale: id of the transaction, result (0 = ok), amount inserted in cents, cash in [0] and out [1]. */
    public static class ChangeResponseType {
        private final String id;
        private final BigInteger result;
        private final String amount;
        private final String manualDeposit;
        private final CashType[] cash;

        public ChangeResponseType(String id, int result, String amount, String manualDeposit, CashType[] cash) {
            this.id = id;
            this.result = BigInteger.valueOf(result);
            this.amount = amount;
            this.manualDeposit = manualDeposit;
            this.cash = cash;
        }

        public String getId() { return id; }
        public BigInteger getResult() { return result; }
        public String getAmount() { return amount; }
        public String getManualDeposit() { return manualDeposit; }
        public CashType[] getCash() { return cash; }
    }

    public static class ChangeResponse {
        private final ChangeResponseType changeResponse;

        public ChangeResponse(ChangeResponseType changeResponse) {
            this.changeResponse = changeResponse;
        }

        public ChangeResponseType getChangeResponse() { return changeResponse; }
    }

    public static class CashinCancelResponseType {
        private final BigInteger result;
        private final CashType[] cash;
        private final String manualDeposit;

        public CashinCancelResponseType(int result, CashType[] cash, String manualDeposit) {
            this.result = BigInteger.valueOf(result);
            this.cash = cash;
            this.manualDeposit = manualDeposit;
        }

        public BigInteger getResult() { return result; }
        public CashType[] getCash() { return cash; }
        public String getManualDeposit() { return manualDeposit; }
    }

    public static class CashinCancelResponse {
        private final CashinCancelResponseType cashinCancelResponse;

        public CashinCancelResponse(CashinCancelResponseType cashinCancelResponse) {
            this.cashinCancelResponse = cashinCancelResponse;
        }

        public CashinCancelResponseType getCashinCancelResponse() { return cashinCancelResponse; }
    }

    public static class StatusCodeType {
        private final BigInteger code;

        public StatusCodeType(int code) {
            this.code = BigInteger.valueOf(code);
        }

        public BigInteger getCode() { return code; }
    }

    public static class ResetResponseType {
        private final StatusCodeType status;

        public ResetResponseType(StatusCodeType status) {
            this.status = status;
        }

        public StatusCodeType getStatus() { return status; }
    }

    public static class ResetResponse {
        private final ResetResponseType resetResponse;

        public ResetResponse(ResetResponseType resetResponse) {
            this.resetResponse = resetResponse;
        }

        public ResetResponseType getResetResponse() { return resetResponse; }
    }

    public static class ChangeCancelResponseType {
        private final BigInteger result;

        public ChangeCancelResponseType(int result) {
            this.result = BigInteger.valueOf(result);
        }

        public BigInteger getResult() { return result; }
    }

    public static class CollectResponseType {
        private final CashType[] cash;

        public CollectResponseType(CashType[] cash) {
            this.cash = cash;
        }

        public CashType[] getCash() { return cash; }
    }

    public static class CollectResponse {
        private final CollectResponseType collectResponse;

        public CollectResponse(CollectResponseType collectResponse) {
            this.collectResponse = collectResponse;
        }

        public CollectResponseType getCollectResponse() { return collectResponse; }
    }

    public static class EndDepositResponseType {
        private final BigInteger result;

        public EndDepositResponseType(int result) {
            this.result = BigInteger.valueOf(result);
        }

        public BigInteger getResult() { return result; }
    }
}
