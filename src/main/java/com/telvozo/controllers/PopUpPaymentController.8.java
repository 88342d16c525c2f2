package com.telvozo.controllers;

import com.glory.fcc.service.BrueBoxServiceStub;
import com.glory.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicOrder;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.service.AvoirService;
import com.telvozo.service.TicketService;
import fr.brivevio.dorreria.dao.entities.LoyaltyCardInfo;
import fr.brivevio.dorreria.services.TransactionMoneyService;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class PopUpPaymentController implements IUserInterface, RootController {

	private DataLogicSales dlSales;
	private DataLogicOrder dlOrder;
	private OperationCheackerSales cheacker;
	private HashMap<Integer, TicketAvoir> ticketAvoirs;
	private AppView m_App;
	private int index = 0;
	private boolean accepted;
	private String typePayment;
	private double remaining;
	private Object[] result;
	private List<PaymentInfo> m_aPaymentInfo;
	private AvoirService avoirService;
	private int MULTIPL_TR;
	private boolean IS_MULTIPL_TR;
	private boolean gloryOccuped = false;
	private boolean receptDepositResponse = false;
	private boolean first_click_payment;
	private boolean fill_label_price;

	@FXML
	GridPane valid_pane;
	@FXML
	Button btn_cach;
	@FXML
	Button btn_cb;
	@FXML
	Button btn_tr;
	@FXML
	Button btn_free;
	@FXML
	Button btn_cheque;
	@FXML
	Button btn_cashDro;
	@FXML
	Button btn_cashGlory;
	@FXML
	javafx.scene.control.Label label_price;
	@FXML
	Label loadingCashDro;
	@FXML
	GridPane total_pane;
	@FXML
	GridPane body_pane;
	@FXML
	GridPane keyborad_coins_pane;
	@FXML
	GridPane right_footer_pane;
	@FXML
	GridPane pane_widthout_print;
	@FXML
	Label label_reste;
	@FXML
	Button btn_Valider;

	@FXML
	TextField textTR;
	@FXML
	Button multipl_tr;

	@FXML
	TextField textTA;

	@FXML
	TextField montant_text_Glory;

	@FXML
	Button btn_debit;
	@FXML
	Button btn_credit_employee;
	@FXML
	Button btn_loyalty_card;
	@FXML
	Button btn_twint;
	@FXML
	Label text_payment_tpe;
	@FXML
	Button btn_cheque_vacances;

	private HashMap<Integer, TicketResto> ticketsRestau;
	private double rendu = 0.0;
	private final boolean DUAL_SCREEN_DISPLAY = AppLocal.TYPE_DISPLAY != null
			&& AppLocal.TYPE_DISPLAY.startsWith("window");
	BrueBoxServiceStub.InventoryResponseType oldInventory;
	private TicketService ticketService;
	private boolean wait_for_response_tpe;

	private void leftToPay() {

		total_pane.getChildren().clear();
		total_pane.add(label_reste, 0, 0);
		label_reste.setText("Reste \u00e0\u00a0 payer : " + Formats.CURRENCY.formatValue(remaining));
		if (DUAL_SCREEN_DISPLAY) {
			AppLocal.displayDualScreen.setTotal("Reste \u00e0\u00a0 payer : " + Formats.CURRENCY.formatValue(remaining));
		}
	}

	private void showPrintAvoir() {

		btn_Valider.setText("Imprimer Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
		if (DUAL_SCREEN_DISPLAY) {
			AppLocal.displayDualScreen.setTotal("Avoir : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
		}
	}

	private void showRendu() {
		btn_Valider.setText("A rendre : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));

		if (DUAL_SCREEN_DISPLAY) {
			AppLocal.displayDualScreen.setTotal("Rendu : " + Formats.CURRENCY.formatValue(Math.abs(remaining)));
		}
	}

	public double inventoryDifferencial(BrueBoxServiceStub.InventoryResponseType response, double amount) {
		double oldTotale = getTotalInventory(oldInventory);
		double newTotale = getTotalInventory(response);
		System.out.println(" oldTotale ====================================== " + oldTotale);
		System.out.println(" newTotale ====================================== " + newTotale);
		System.out.println(" amount ====================================== " + amount);
		double restRefund = newTotale - oldTotale - amount;
		return restRefund;
	}

	// Sums the value held in the first cash entry of type 4 of the inventory
	public double getTotalInventory(BrueBoxServiceStub.InventoryResponseType inv) {
		if (inv != null) {
			double fondCaisseCoin = 0;
			String separator = "";
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < inv.getCash().length; i++) {

				if (inv.getCash()[i].getType().intValue() == 4) {
					BrueBoxServiceStub.DenominationType[] denominations = inv.getCash()[i].getDenomination();

					if (denominations.length > 1) {
						for (int j = 0; j < denominations.length; j++) {

							double fValue = denominations[j].getFv().doubleValue();
							fValue /= 100;
							if (denominations[j].getStatus().intValue() == 0) {
								builder.append(separator)
										.append(Formats.CURRENCY.formatValue(Double.valueOf(fValue)));
								separator = " , ";

							}

							fondCaisseCoin += (Double
									.valueOf(denominations[j].getPiece().toString()) * fValue);

						}
					}
					break;

				}
			}
			return fondCaisseCoin;
		}
		return 0;
	}

	public void finshSale(double avoir) {

		Platform.runLater(() -> {

			enableEncaisserGloryButton(Boolean.TRUE);
			right_footer_pane.getChildren().clear();
			right_footer_pane.add(loadingCashDro, 0, 0);

			try {
				double inDepot = Double.valueOf(montant_text_Glory.getText());

				if (inDepot > 0) {
					addPayment(inDepot);
					getFccInstance().releaseControl();
					receptDepositResponse = false;

					TransactionMoneyService.getInstance(m_App).saveVenteGloryTransaction(inDepot,
							"g\u00e9n\u00e9ration d'un avoir de " + decimalFormat.format(avoir)
									+ "\u20ac en resulte de d\u00e9phasage compteur.");

					TransactionMoneyService.getInstance(m_App).save100ErrorTransaction(0.0,
							"D\u00e9tection de d\u00e9phasage entre le compteur physique et logique. Une collecte de v\u00e9rification est n\u00e9cessaire.");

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
		});
	}

	private int lastCharacter(String string) {

		return Integer.parseInt(string.substring(string.length() - 1));
	}

	private void scanTicketRestau() {
		String num = textTR.getText();

		String numChanged = "";
		for (char c : num.toCharArray()) {
			if (Character.isDigit(c))
				numChanged += c;
		}
		num = numChanged;
		try {
			TicketResto tr = TicketResto.parse(num);
			int year = (new Date().getYear() + 1900);
			int month = (new Date().getMonth());
			String currentYear = String.valueOf((new Date().getYear() + 1900) + 1);
			String nextYear = String.valueOf((new Date().getYear() + 1900));
			String lastYear = String.valueOf((new Date().getYear() + 1900) - 1);

			if (lastCharacter(currentYear) != tr.getLastCharacter() && lastCharacter(nextYear) != tr.getLastCharacter()
					&& !(lastCharacter(lastYear) == tr.getLastCharacter() && month == 0)) {
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Ce ticket restaurant a \u00e9t\u00e9 expir\u00e9.", 4000,
						NPosition.BOTTOM_RIGHT);
				return;
			}
			TicketResto ticketResto = dlSales.getTicketResto(num);
			if (ticketResto != null) {
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
						"Ce ticket restaurant existe d\u00e9j\u00e0\u00a0 dans la base de donn\u00e9ee.", 4000,
						NPosition.BOTTOM_RIGHT);
				return;
			}
			boolean used = false;
			for (TicketResto value : ticketsRestau.values()) {

				if (value.getNum().equals(num)) {
					used = true;
				}
			}
			if (used) {
				new NotifyWindow(NotifyType.ERROR_NOTIFICATION,
						"Ce ticket restaurant  est d\u00e9j\u00e0\u00a0 utilis\u00e9.", 4000, NPosition.BOTTOM_RIGHT);
				return;
			}

			if (IS_MULTIPL_TR && MULTIPL_TR > 1) {
				for (int j = 0; j < MULTIPL_TR; j++) {
					addPayment(tr.getAmount());
				}
			} else {
				addPayment(tr.getAmount());
			}
			ticketsRestau.put(index, tr);

			IS_MULTIPL_TR = false;
			MULTIPL_TR = 1;
			multipl_tr.setText("* " + MULTIPL_TR);
			textTR.setText("");

		} catch (BasicException ex) {
			new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Une erreur est servenu.", 4000, NPosition.BOTTOM_RIGHT);

		}

	}

	private void scanTicketAvoir() {
		String num = textTA.getText();

		String numChanged = "";
		for (char c : num.toCharArray()) {
			if (Character.isDigit(c))
				numChanged += c;
		}
		num = numChanged;

		if (num.length() == 14) {
			try {
				TicketAvoir ta = dlOrder.findTicketAvoirByBarCode(num);

				if (ta != null) {
					boolean used = false;
					for (Map.Entry<Integer, TicketAvoir> entry : ticketAvoirs.entrySet()) {
						Integer key = entry.getKey();
						TicketAvoir value = entry.getValue();
						if (value.getBarCode().equals(ta.getBarCode())) {
							used = true;

						}
					}

					if (!used && !ta.isUsed()) {

						if (new Date().before(ta.getExpirationDate())) {

							addPayment(ta.getAmount());

							ticketAvoirs.put(index, ta);
							textTA.setText("");

						} else {
							new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Ce ticket Avoir a \u00e9t\u00e9 expir\u00e9.", 4000,
									NPosition.BOTTOM_RIGHT);
						}

					} else {
						new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Ce ticket Avoir a \u00e9t\u00e9 utilis\u00e9.", 4000,
								NPosition.BOTTOM_RIGHT);
						textTA.setText("");
					}
				} else {

					ta = avoirService.buildAndAddTicketAvoir(num, "Avoir");
					addPayment(ta.getAmount());

					ticketAvoirs.put(index, ta);
					textTA.setText("");
				}

			} catch (Exception ex) {
				LogToFile.log("severe", ex.getMessage(), ex);
			}
		}

	}

	private void refreshValidPane() {
		int printAvoir = -1;
		double totalAvoir = 0;
		double totalCash = 0;
		for (PaymentInfo paymentInfo : m_aPaymentInfo) {
			if (paymentInfo.getName().equals("Espece")) {

				totalCash += paymentInfo.getPaid();

			}
		}

		for (PaymentInfo paymentInfo : m_aPaymentInfo) {
			if (paymentInfo.getName().equals("Ticket Resto")) {
				if (paymentInfo.getPaid() > paymentInfo.getTotal()) {
					double diffAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();
					if (totalCash < diffAvoir) {
						printAvoir = 1;
					}
				}
			}
			if (paymentInfo.getName().equalsIgnoreCase("avoir")) {

				if (paymentInfo.getPaid() > paymentInfo.getTotal()) {

					double diffAvoir = paymentInfo.getPaid() - paymentInfo.getTotal();

					if (totalCash < diffAvoir) {
						printAvoir = 1;
					}
				}
			}
		}

		total_pane.getChildren().clear();
		total_pane.add(valid_pane, 0, 0);

		right_footer_pane.getChildren().clear();
		right_footer_pane.add(pane_widthout_print, 0, 0);

		if (printAvoir == 1) {

			if (AppLocal.print_avoir) {
				showPrintAvoir();
			} else {
				showTerminer();
			}

		} else {
			rendu = Math.abs(remaining);
			showRendu();

		}
		accepted = true;

	}

	public void selectTwint() {

		if (gloryOccuped) {

			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);

		} else if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING
				|| cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY)) {

			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);

		} else if (wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else {

			typePayment = "twint";

			deselectBtnPayment(btn_cach);
			deselectBtnPayment(btn_cb);
			deselectBtnPayment(btn_tr);
			deselectBtnPayment(btn_free);
			deselectBtnPayment(btn_cheque);
			deselectBtnPayment(btn_cashDro);
			deselectBtnPayment(btn_cashGlory);
			deselectBtnPayment(btn_debit);
			deselectBtnPayment(btn_credit_employee);
			deselectBtnPayment(btn_loyalty_card);
			selectBtnPayment(btn_twint);
			deselectBtnPayment(btn_cheque_vacances);

			right_footer_pane.getChildren().clear();

			body_pane.getChildren().clear();
			body_pane.getChildren().add(keyborad_coins_pane);

			first_click_payment = true;
			fill_label_price = true;

			label_price.setText(Formats.DOUBLE.formatValue(remaining));

			loadPaneCoins();
			doEndListeningGlory();
		}

	}

	private void paymentTPE(PaymentInfo payment, double m_dPaid) {
		System.out.println("++++++++++++ paymentTPE : ****************************************");

		btn_Valider.setDisable(true);
		label_reste.setDisable(true);
		right_footer_pane.getChildren().clear();
		right_footer_pane.add(text_payment_tpe, 0, 0);

		wait_for_response_tpe = true;

		ExecutorService exec = Executors.newSingleThreadExecutor();
		exec.execute(() -> {
			Object[] results_tpe = ticketService.paymentTPE(m_dPaid);
			boolean payment_tpe_actived = (Boolean) results_tpe[0];
			boolean payment_tpe_valid = (Boolean) results_tpe[1];
			String holder_ticket = (String) results_tpe[2];
			if (payment_tpe_actived && !payment_tpe_valid) {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						right_footer_pane.getChildren().clear();
					}
				});
			} else {
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						addPayment(payment, m_dPaid, null);
					}
				});
				result[10] = holder_ticket;
			}
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					btn_Valider.setDisable(false);
					label_reste.setDisable(false);
				}
			});
			wait_for_response_tpe = false;
		});
	}

	private void addPayment(PaymentInfo payment, double m_dPaid, LoyaltyCardInfo mLoyaltyCardInfo) {

		if (payment != null) {

			m_aPaymentInfo.add(payment);

			if (typePayment.equals("loyaltyCard")) {
				refreshSoldeCustomer(mLoyaltyCardInfo);
			}

			loadPayment();

			label_price.setText("");
			remaining = remaining - m_dPaid;
			remaining = NumericUtils.round(remaining);

			if (remaining > 0) {
				leftToPay();
				accepted = false;
			} else if (remaining < 0) {

				refreshValidPane();
			} else {
				showTerminer();
			}

		}

	}

	private void cancelPaymentTPE(double paid) {
		ExecutorService exec = Executors.newSingleThreadExecutor();
		exec.execute(() -> {
			int results_tpe = ticketService.cancelPayment(paid);
			System.out.println("+++++++++++++++++++ results_tpe : " + results_tpe);
		});
	}

	public void selectChequeVacances() {
		if (gloryOccuped) {

			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);

		} else if (cheacker != null && (cheacker.getState() == Worker.State.RUNNING
				|| cheacker.getState() == Worker.State.SCHEDULED || cheacker.getState() == Worker.State.READY)) {

			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);

		} else if (wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else {

			typePayment = "cheque vacances";

			deselectBtnPayment(btn_cach);
			deselectBtnPayment(btn_cb);
			deselectBtnPayment(btn_tr);
			deselectBtnPayment(btn_free);
			deselectBtnPayment(btn_cheque);
			deselectBtnPayment(btn_cashDro);
			deselectBtnPayment(btn_cashGlory);
			deselectBtnPayment(btn_debit);
			deselectBtnPayment(btn_credit_employee);
			deselectBtnPayment(btn_loyalty_card);
			deselectBtnPayment(btn_twint);
			selectBtnPayment(btn_cheque_vacances);

			right_footer_pane.getChildren().clear();

			body_pane.getChildren().clear();
			body_pane.getChildren().add(keyborad_coins_pane);

			first_click_payment = true;
			fill_label_price = true;

			label_price.setText(Formats.DOUBLE.formatValue(remaining));

			loadPaneCoins();
			doEndListeningGlory();
		}
	}
}
