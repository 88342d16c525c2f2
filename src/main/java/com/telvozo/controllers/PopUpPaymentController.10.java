package com.telvozo.controllers;
import com.glory.fcc.service.BrueBoxServiceStub;
import com.glory.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.services.TransactionMoneyService;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class PopUpPaymentController implements IUserInterface, RootController {

	private AppView m_App;
	private double remaining;
	private Object[] result;
	private boolean gloryOccuped = false;
	private boolean receptDepositResponse = false;

	@FXML
	Label loadingCashDro;
	@FXML
	Label totalIn_label_Glory;
	@FXML
	Label totalRest_label_Glory;
	@FXML
	GridPane right_footer_pane;
	@FXML
	TextField montant_text_Glory;

	class PayementCompleteEvent extends ChangeCompleteEvent {
		@Override
		public void receiveResultchangeOperation(
				BrueBoxServiceStub.ChangeResponse result) {

			if (getFccInstance().isMyTransaction(
					result.getChangeResponse().getId())) {
				if (result.getChangeResponse().getResult().intValue() == 0) {

					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							enableEncaisserGloryButton(true);
							right_footer_pane.getChildren().clear();
							right_footer_pane.add(loadingCashDro, 0, 0);
							try {
								double inDepot = Integer.parseInt(result
										.getChangeResponse().getAmount()) / 100.0;
								refundSucceded(inDepot);
							} catch (Exception ex) {
								LogToFile.log("severe",
										ex.getMessage(), ex);
							}
							setGuidance("Fin d'encaissement en CashGlory");
						}

						private void refundSucceded(double inDepot) {
							if (inDepot < 0) {
								TransactionMoneyService.getInstance(m_App).saveRefundGloryTransaction(inDepot, "Le Monnayeur a remboursé au client : " + inDepot + "\n");
								getFccInstance().releaseControl();
								receptDepositResponse = false;
								GloryController
										.showMessageDialogue(
												Alert.AlertType.WARNING,
												"Le Monnayeur a remboursé au client : "
														+ inDepot
														+ "\nL'opération a été annulée.");
							}
							if (remaining > 0) {
								montant_text_Glory.setText(Formats.DOUBLE
										.formatValue(remaining));
							} else {
								montant_text_Glory.setText(Formats.DOUBLE
										.formatValue(0));
							}
						}
					});
				} else {
					if ((result.getChangeResponse().getResult().intValue() == 10)
							|| (result.getChangeResponse().getResult()
									.intValue() == 99)
							|| (result.getChangeResponse().getResult()
									.intValue() == 100)) {
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								int[] insertedAmount = new int[1];
								int[] dispensedAmount = new int[1];
								getDetailDenom(result.getChangeResponse()
										.getCash()[0].getDenomination(),
										insertedAmount,
										result.getChangeResponse()
												.getManualDeposit());
								String dispensedDenom = getDetailDenom(result
										.getChangeResponse().getCash()[1]
										.getDenomination(), dispensedAmount, "0");
								long changeAmount = insertedAmount[0]
										- Integer
												.parseInt(result
														.getChangeResponse()
														.getAmount())
										- dispensedAmount[0];
								System.out.println("changeAmount: "
										+ changeAmount);
								changeAmount = Math.abs(changeAmount);
								if (changeAmount > 0) {
									setGuidance("Echec de rendre la monnai. Opération annulée");
									totalRest_label_Glory.setText(Formats.DOUBLE
											.formatValue(remaining));
									totalIn_label_Glory.setText(Formats.DOUBLE
											.formatValue(0));
									enableEncaisserGloryButton(true);
									getFccInstance().releaseControl();
									TransactionMoneyService
											.getInstance(m_App)
											.saveRefundGloryTransaction(
													((double) insertedAmount[0] / 100),
													"Remboursement échoué. génération d'un avoir de  "
															+ (changeAmount / 100) +"€");
									generateAvoir(changeAmount);
									GloryController
											.showMessageDialogue(
													Alert.AlertType.ERROR,
													"Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\n"
															+ "L'avoir à décaisser est : "
															+ changeAmount
															/ (double) 100
															+ "€"
															+ "\nLa monnaie est : "
															+ dispensedDenom
															+ "\nL'opération a été annulée.");
									gloryOccuped = false;
								}
							}
						});

					} else {
						if (result.getChangeResponse().getResult().intValue() == 11) {
                                                    //attend 2 secondes puis repasse la transaction
							try {
								Thread.sleep(2000);
								double inDepot = Integer.parseInt(result
										.getChangeResponse().getAmount()) / 100.0;
								doPaymentOnCashGlory(Math.abs(inDepot));
							} catch (InterruptedException ex) {
								Logger.getLogger(PopUpPaymentController.class
										.getName()).log(Level.SEVERE, null, ex);
							}
						} else {
							final double inDepot = Integer.parseInt(result
									.getChangeResponse().getAmount()) / 100.0;
							Platform.runLater(new Runnable() {
								@Override
								public void run() {
									getFccInstance().releaseControl();
									TransactionMoneyService
											.getInstance(m_App)
											.saveRefundGloryTransaction(
													inDepot,
													"Remboursement échoué. génération d'un avoir de  "
															+ inDepot+ "€");
									GloryController
											.showMessageDialogue(
													Alert.AlertType.ERROR,
													"Le Monnayeur n'a pas pu payer la monnaie en raison d'un stock insuffisant.\n"
															+ "L'avoir à décaisser est :"
															+ inDepot
															+"€"
															+ "\nL'opération a été annulée.");
									generateAvoir((long) (inDepot * 100));
									gloryOccuped = false;
									selectFree();
								}
							});
						}
					}
				}
				getFccInstance().setCancelled(false);
				gloryOccuped = false;
				receptDepositResponse = false;

				System.out.println("End");
			} else {
				if (result.getChangeResponse().getResult().intValue() == 11) {

					setGuidance("Erreur exclusive, Réinitialiser Le Monnayeur");
				}
			}
		}

	}

	class CancelCashinCompleteEvent extends ChangeCompleteEvent {

		@Override
		public void receiveErrorcashinCancelOperation(final Exception ex) {
			GloryController
					.showMessageDialogue(Alert.AlertType.ERROR, ex.getMessage());
		}

		@Override
		public void receiveResultcashinCancelOperation(
				final BrueBoxServiceStub.CashinCancelResponse result) {
			final int resultInteger = result.getCashinCancelResponse()
					.getResult().intValue();
			getFccInstance().releaseControl();
			if (result.getCashinCancelResponse().getResult().intValue() == 0) {
				GloryController.showMessageDialogue(Alert.AlertType.ERROR,
						"Opération annulée.");
			} else {

				if ((resultInteger == 10) || (resultInteger == 99)
						|| (resultInteger == 100)) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							int[] insertedAmount = new int[1];
							int[] dispensedAmount = new int[1];
							getDetailDenom(result.getCashinCancelResponse()
									.getCash()[0].getDenomination(),
									insertedAmount, result
											.getCashinCancelResponse()
											.getManualDeposit());
							String dispensedDenom = getDetailDenom(result
									.getCashinCancelResponse().getCash()[1]
									.getDenomination(), dispensedAmount, "0");
							long changeAmount = insertedAmount[0]
									- dispensedAmount[0];
							System.out.println("changeAmount: " + changeAmount);
							changeAmount = Math.abs(changeAmount);
							if (changeAmount > 0) {
								setGuidance("Echec de rendre la monnai. Opération annulée");
								totalRest_label_Glory.setText(Formats.CURRENCY
										.formatValue(remaining));
								totalIn_label_Glory.setText(Formats.CURRENCY
										.formatValue(0));
								enableEncaisserGloryButton(true);
								getFccInstance().releaseControl();
								TransactionMoneyService.getInstance(m_App)
										.saveRefundGloryTransaction(
												((double) insertedAmount[0] / 100),
												"Remboursement échoué. génération d'un avoir de  "
														+ (changeAmount / 100)
														+ "€");

								GloryController
										.showMessageDialogue(
												Alert.AlertType.ERROR,
												"Le Monnayeur n'a pas pu payer les monnaies en raison d'un stock insuffisant.\n"
														+ "L'avoir à décaisser est : "
														+ changeAmount
														/ (double) 100
														+ "€"
														+ "\nLe montant inséré est : "
														+ changeAmount
														/ (double) 100
														+ "€"
														+ "\nLa monnaie est : "
														+ dispensedDenom
														+ "\nL'opération a été annulée.");
								try {
									gloryOccuped = false;
									selectFree();
									addPayment(changeAmount / (double) 100);
								} catch (BasicException ex) {
									Logger.getLogger(
											PopUpPaymentController.class
													.getName()).log(
											Level.SEVERE, null, ex);
								}

							}
						}
					});

				} else {
					GloryController.showMessageDialogue(Alert.AlertType.ERROR,
							"une erreur est survenu . \nCode erreur : "
									+ resultInteger);
				}

			}
		}
	}

}
