package com.telvozo.controllers;

import com.glory.fcc.service.BrueBoxServiceCallbackHandler;
import com.glory.fcc.service.BrueBoxServiceStub;
import com.glory.fcc.service.IUserInterface;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.CashDro;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.services.TransactionMoneyService;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import org.json.JSONObject;

public class PopUpPaymentController implements IUserInterface, RootController {

    private String cancelType = null;
    private AppView m_App;
    private double remaining;
    private Object[] result;
    private CashDro cashDro;
    private boolean gloryOccuped = false;
    private boolean receptDepositResponse = false;
    //CTRLS

    @FXML
    Button finishButton;
    @FXML
    Button cancelButton;

    @FXML
    Button payButton;

    @FXML
    Label loadingCashDro;

    @FXML
    Label totalIn_label;
    @FXML
    Label totalRest_label;
    @FXML
    Label totalIn_label_Glory;
    @FXML
    Label totalRest_label_Glory;
    @FXML
    GridPane right_footer_pane;

    @FXML
    TextField montant_text;

    @FXML
    TextField montant_text_Glory;

    BrueBoxServiceStub.InventoryResponseType oldInventory;
    private boolean error12 = false;
    private boolean error100 = false;
    private double lastAmountSend = 0;

    // Polls the CashDro every second and mirrors the operation's amounts (in cents) on screen.
    private class OperationCheackerSales extends Task<Void> {

        String operationId = "";
        String operationType = "";
        double totalIn = 0;
        double totalOut = 0;
        double total = 0;

        public OperationCheackerSales(String operationId, String operationType) {
            this.operationId = operationId;
            this.operationType = operationType;
        }

        @Override
        protected Void call() throws Exception {
            JSONObject op = null;
            boolean bol = true;
            cashDro.test = 1;
            while (bol && !isCancelled()) {
                Thread.sleep(1000);
                op = cashDro.checkOperationStatus(operationId);

                if (op == null) {
                    continue;
                }
                if (operationType.equals("sale")) {
                    totalIn = op.getDouble("totalin");
                    totalOut = op.getDouble("totalout");
                    total = op.getDouble("total");

                    if (totalIn <= total) {
                        updateProgress(totalIn, total);

                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                totalIn_label.setText(Formats.CURRENCY.formatValue((double) totalIn / 100));
                                totalRest_label.setText(Formats.CURRENCY.formatValue((double) (total - totalIn) / 100));
                            }
                        });

                    } else {
                        updateProgress(total, total);
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                totalIn_label.setText(Formats.CURRENCY.formatValue((double) totalIn / 100));
                                totalRest_label.setText(Formats.CURRENCY.formatValue((double) (total - totalIn) / 100));
                            }
                        });
                    }

                } else if (operationType.equals("payment")) {
                    totalIn = op.getDouble("totalin");
                    totalOut = op.getDouble("totalout");
                    total = op.getDouble("total");

                    updateProgress(totalOut, total);

                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            montant_text.setText(Formats.DOUBLE.formatValue((double) total / 100));
                            totalIn_label.setText(Formats.CURRENCY.formatValue((double) total / 100));
                            totalRest_label.setText(Formats.CURRENCY.formatValue((double) (total - totalOut) / 100));

                        }
                    });
                }

                if (op.getString("state").equalsIgnoreCase("F")) {

                    break;

                }

            }
            return null;
        }

        @Override
        protected void updateProgress(double workDone, double max) {
            super.updateProgress(workDone, max);
        }

        @Override
        protected void cancelled() {

            if (cancelType.equals("F")) {
                cashDro.doEndFinish(operationId);
                cashDro.setOperationImported(operationId);

                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                loadingCashDro.setText("L'operation est arrété à\u00a0 " + Formats.CURRENCY.formatValue((double) (totalIn - totalOut) / 100));
                loadingCashDro.setStyle("-fx-text-fill: red ;");
                if (totalIn - totalOut > 0) {
                    try {
                        addPayment((double) (totalIn - totalOut) / 100);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }

            } else {
                right_footer_pane.getChildren().clear();
                right_footer_pane.add(loadingCashDro, 0, 0);
                loadingCashDro.setText("L'operation est annulé ");
                loadingCashDro.setStyle("-fx-text-fill: red ;");
                cashDro.doEndCancel(operationId);
                cashDro.setOperationImported(operationId);

            }

            if (remaining > 0) {
                payButton.setDisable(false);
                montant_text.setText(Formats.DOUBLE.formatValue(remaining));

            } else {
                montant_text.setText(Formats.DOUBLE.formatValue(0));

            }

            totalRest_label.setText(Formats.DOUBLE.formatValue(remaining));
            totalIn_label.setText(Formats.DOUBLE.formatValue(0));
            cancelButton.setDisable(true);
            finishButton.setDisable(true);
            super.cancelled();
        }

        @Override
        protected void succeeded() {
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    cancelButton.setDisable(true);
                    finishButton.setDisable(true);

                    right_footer_pane.getChildren().clear();
                    right_footer_pane.add(loadingCashDro, 0, 0);

                    if (remaining > 0) {
                        payButton.setDisable(false);
                        montant_text.setText(Formats.DOUBLE.formatValue(remaining));

                    } else {
                        montant_text.setText(Formats.DOUBLE.formatValue(0));

                    }

                    if (operationType.equals("payment")) {
                        loadingCashDro.setText("Fin de payement en CashDro");
                    } else {
                        try {

                            addPayment((double) total / 100);

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);
                        }
                        loadingCashDro.setText("Fin d'encaissement en CashDro");
                    }

                    loadingCashDro.setStyle("-fx-text-fill: white ;");
                }

            });

            cashDro.setOperationImported(operationId);
            super.succeeded();
        }

    }

    class ChangeCompleteEvent extends BrueBoxServiceCallbackHandler {

        // Adds the denominations (in cents) to amount[0] and returns a readable breakdown.
        protected String getDetailDenom(BrueBoxServiceStub.DenominationType[] dnm, int[] amount, String manual) {
            String retStr = "";
            if (dnm == null && Integer.parseInt(manual) <= 0) {
                return "0 €";
            }
            if (dnm != null) {
                for (BrueBoxServiceStub.DenominationType dnm1 : dnm) {
                    amount[0] += dnm1.getFv().intValue() * dnm1.getPiece().intValue();
                    retStr += "\n  " + decimalFormat.format(dnm1.getFv().intValue() / 100.0) + "€ " + dnm1.getPiece().intValue() + " Pièces, ";
                }
            }
            if (Integer.parseInt(manual) > 0) {
                amount[0] += Integer.parseInt(manual);
                retStr += "\n  Manual Input " + decimalFormat.format(Double.parseDouble(manual) / 100.0) + "€, ";
            }
            return retStr;
        }

        @Override
        public void receiveResultchangeOperation(BrueBoxServiceStub.ChangeResponse result) {

            if (getFccInstance().isMyTransaction(result.getChangeResponse().getId()) && !getFccInstance().isCancelled()) {

                if (result.getChangeResponse().getResult().intValue() == 0) {

                    System.out.println("3035 : FCC_SUCCESS ");

                    Platform.runLater(() -> {
                        enableEncaisserGloryButton(true);
                        right_footer_pane.getChildren().clear();
                        right_footer_pane.add(loadingCashDro, 0, 0);

                        try {
                            double inDepot = (double) Integer.parseInt(result.getChangeResponse().getAmount()) / 100;
                            if (inDepot > 0) {
                                addPayment(inDepot);
                                getFccInstance().releaseControl();
                                receptDepositResponse = false;
                                TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction(inDepot, "");

                            } else if (inDepot < 0) {
                                TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot, "");
                                getFccInstance().releaseControl();
                                receptDepositResponse = false;
                            }

                            if (remaining > 0) {
                                montant_text_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                            } else {
                                montant_text_Glory.setText(Formats.DOUBLE.formatValue(0));
                            }

                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage(), ex);

                        }

                        setGuidance("Fin d'encaissement en CashGlory");
                    });

                } else if (result.getChangeResponse().getResult().intValue() == 1 || getFccInstance().isCancelled()) {

                    setGuidance("L'operation est annulée ");
                    getFccInstance().releaseControl();
                    receptDepositResponse = false;
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {

                            if (remaining > 0) {

                                montant_text.setText(Formats.DOUBLE.formatValue(remaining));

                            } else {
                                montant_text.setText(Formats.DOUBLE.formatValue(0));
                            }

                            enableEncaisserGloryButton(true);
                            totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                            totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
                        }
                    });

                    int[] insertedAmount = new int[1];
                    int[] dispensedAmount = new int[1];
                    String insertedDenom = getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount, result.getChangeResponse().getManualDeposit());
                    String dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");

                    long changeAmount = insertedAmount[0] - dispensedAmount[0];
                    System.out.println("insertedDenom: " + insertedDenom);
                    System.out.println("changeAmount: " + changeAmount);

                    if (changeAmount > 0) {

                        setGuidance("Echec de rendre la monnaie. Opération annulée");
                        totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                        totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
                        enableEncaisserGloryButton(true);

                        generateAvoir(changeAmount);

                        new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\nMontant inséré est " + insertedDenom + "\nLa monnaie est " + dispensedDenom + "\nL'opération a été annulée.", 4000, NPosition.BOTTOM_RIGHT);
                    }
                } else if (result.getChangeResponse().getResult().intValue() == 10 || result.getChangeResponse().getResult().intValue() == 99) {

                    System.out.println("FCC_SHORTAGE || FCC_INTERNAL_ERROR ");
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {

                            int[] insertedAmount = new int[1];
                            int[] dispensedAmount = new int[1];

                            String insertedDenom = getDetailDenom(result.getChangeResponse().getCash()[0].getDenomination(), insertedAmount, result.getChangeResponse().getManualDeposit());

                            String dispensedDenom = getDetailDenom(result.getChangeResponse().getCash()[1].getDenomination(), dispensedAmount, "0");

                            long changeAmount = insertedAmount[0] - Integer.parseInt(result.getChangeResponse().getAmount()) - dispensedAmount[0];
                            System.out.println("changeAmount: " + changeAmount);
                            System.out.println("insertedDenom: " + insertedDenom);

                            if (changeAmount > 0) {

                                setGuidance("Echec de rendre la monnai. Opération annulée");
                                totalRest_label_Glory.setText(Formats.DOUBLE.formatValue(remaining));
                                totalIn_label_Glory.setText(Formats.DOUBLE.formatValue(0));
                                enableEncaisserGloryButton(true);
                                new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\nMontant inséré est " + insertedDenom + "\nLa monnaie est " + dispensedDenom + "\nL'opération a été annulée.", 4000, NPosition.BOTTOM_RIGHT);
                                getFccInstance().releaseControl();
                                TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction((double) insertedAmount[0] / 100, "");

                                System.out.println("______________ amount to pay (insertedAmount[0] / 100.0) " + ((double) insertedAmount[0] / 100));

                                doPaymentOnCashGlory((double) insertedAmount[0] / 100);

                            }
                        }
                    });

                } else if (result.getChangeResponse().getResult().intValue() != 100 && result.getChangeResponse().getResult().intValue() != 12) {

                    System.out.println("else");

                    Platform.runLater(() -> {
                        right_footer_pane.getChildren().clear();
                        loadingCashDro.setStyle("-fx-text-fill: red ; -fx-background-color : white ; -fx-alignment-adjust: center;");

                        new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le monnayeur n'est pas prêt", 750, NPosition.BOTTOM_RIGHT);
                        getFccInstance().releaseControl();

                        right_footer_pane.add(loadingCashDro, 0, 0);

                        enableEncaisserGloryButton(true);
                    });
                } else if (result.getChangeResponse().getResult().intValue() == 100) {

                    System.out.println("FCC_MACHINE_ERROR ");

                    error100 = true;
                    lastAmountSend = Double.valueOf(montant_text_Glory.getText());
                    oldInventory = getFccInstance().getInventory();

                    reset();

                } else if (result.getChangeResponse().getResult().intValue() == 12) {
                    System.out.println("n as pas rendu le bon montant ");
                    error12 = true;
                    lastAmountSend = Double.valueOf(montant_text_Glory.getText());
                    oldInventory = getFccInstance().getInventory();
                }

            } else if (result.getChangeResponse().getResult().intValue() == 11) {
                setGuidance("Erreur exclusive, Réinitialiser Le Monnayeur");

            }
            getFccInstance().setCancelled(false);
            gloryOccuped = false;
            receptDepositResponse = false;

        }

        @Override
        public void receiveErrorchangeOperation(Exception e) {
            getFccInstance().setCancelled(false);
            gloryOccuped = false;
            receptDepositResponse = false;

        }
    }

}
