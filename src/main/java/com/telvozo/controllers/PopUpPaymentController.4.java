package com.telvozo.controllers;

import com.glory.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controlFX.AutoCompleteTextField;
import com.telvozo.dao.DataLogicEmployees;
import com.telvozo.format.Formats;
import com.telvozo.models.Employee;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.CashDro;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.util.NumericUtils;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.dao.entities.LoyaltyCardInfo;
import fr.brivevio.dorreria.services.CustomerService;
import java.util.List;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class PopUpPaymentController implements IUserInterface, RootController {

	private OperationCheackerSales cheacker;

	private int index = 0;

	private String typePayment;

	/**
	 * Montant restant.
	 */
	private double remaining;

	private List<PaymentInfo> m_aPaymentInfo;

	private CashDro cashDro;

	private int MULTIPL_TR;

	private boolean CHOOSE_MULTIPL;

	private boolean gloryOccuped = false;

	private boolean first_click_payment;

	private boolean fill_label_price;

	@FXML
	Button btn_cach, btn_cb, btn_tr, btn_free, btn_cheque, btn_cashDro, btn_cashGlory, finishButton, cancelButton,
			payButton;

	@FXML
	Label label_price, totalIn_label, totalRest_label;

	@FXML
	GridPane cashdro_pane, body_pane, keyborad_coins_pane, right_footer_pane;

	@FXML
	ListView listView;

	@FXML
	TextField textTR;

	@FXML
	Button multipl_tr;

	@FXML
	TextField textTA, montant_text;

	@FXML
	Button btn_debit;

	@FXML
	AutoCompleteTextField listCustomer;

	@FXML
	TextField transfer_num;

	@FXML
	Button btn_credit_employee;

	@FXML
	AutoCompleteTextField listEmployee;

	@FXML
	TextField text_carte_employee;

	@FXML
	Button btn_loyalty_card;

	@FXML
	Button btn_twint;

	@FXML
	Button btn_cheque_vacances;

	private CustomerService mCustomerService = CustomerService.getInstance();

	private DataLogicEmployees dlEmployees;

	private boolean wait_for_response_tpe;
	private boolean useTPE;

	public void selectCB() {
		if (this.gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (null != this.cheacker && (this.cheacker.getState() == Worker.State.RUNNING
				|| this.cheacker.getState() == Worker.State.SCHEDULED || this.cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else {
			this.typePayment = "cb";
			this.first_click_payment = true;
			this.fill_label_price = true;
			this.label_price.setText(Formats.DOUBLE.formatValue(remaining));
			this.deselectBtnPayment(this.btn_cach);
			this.selectBtnPayment(this.btn_cb);
			this.deselectBtnPayment(this.btn_tr);
			this.deselectBtnPayment(this.btn_free);
			this.deselectBtnPayment(this.btn_cheque);
			this.deselectBtnPayment(this.btn_cashDro);
			this.deselectBtnPayment(this.btn_cashGlory);
			this.deselectBtnPayment(this.btn_debit);
			this.deselectBtnPayment(this.btn_credit_employee);
			this.deselectBtnPayment(this.btn_loyalty_card);
			this.deselectBtnPayment(this.btn_twint);
			this.deselectBtnPayment(this.btn_cheque_vacances);
			this.right_footer_pane.getChildren().clear();
			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(this.keyborad_coins_pane);
			this.loadPaneCoins();
			this.doEndListeningGlory();
		}
	}

	public void selectDebit() {
		if (this.gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (null != this.cheacker && (this.cheacker.getState() == Worker.State.RUNNING
				|| this.cheacker.getState() == Worker.State.SCHEDULED || this.cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (this.wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else {
			this.typePayment = "debit";
			this.deselectBtnPayment(this.btn_cach);
			this.deselectBtnPayment(this.btn_cb);
			this.deselectBtnPayment(this.btn_tr);
			this.deselectBtnPayment(this.btn_free);
			this.deselectBtnPayment(this.btn_cheque);
			this.deselectBtnPayment(this.btn_cashDro);
			this.deselectBtnPayment(this.btn_cashGlory);
			this.selectBtnPayment(this.btn_debit);
			this.deselectBtnPayment(this.btn_credit_employee);
			this.deselectBtnPayment(this.btn_loyalty_card);
			this.deselectBtnPayment(this.btn_twint);
			this.deselectBtnPayment(this.btn_cheque_vacances);
			this.right_footer_pane.getChildren().clear();
			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(this.keyborad_coins_pane);
			this.loadPaneDebit();
			this.doEndListeningGlory();
		}
	}

	public void selectTR() {
		if (this.gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (null != this.cheacker && (this.cheacker.getState() == Worker.State.RUNNING
				|| this.cheacker.getState() == Worker.State.SCHEDULED || this.cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (this.wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else {
			this.typePayment = "ticketresto";
			this.deselectBtnPayment(this.btn_cach);
			this.deselectBtnPayment(this.btn_cb);
			this.selectBtnPayment(this.btn_tr);
			this.deselectBtnPayment(this.btn_free);
			this.deselectBtnPayment(this.btn_cheque);
			this.deselectBtnPayment(this.btn_cashDro);
			this.deselectBtnPayment(this.btn_cashGlory);
			this.deselectBtnPayment(this.btn_debit);
			this.deselectBtnPayment(this.btn_credit_employee);
			this.deselectBtnPayment(this.btn_loyalty_card);
			this.deselectBtnPayment(this.btn_twint);
			this.deselectBtnPayment(this.btn_cheque_vacances);

			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(this.keyborad_coins_pane);
			this.fill_label_price = false;
			this.label_price.setText("");
			this.right_footer_pane.getChildren().clear();
			this.right_footer_pane.add(this.textTR, 0, 0);
			this.textTR.requestFocus();
			loadPaneMultiplTR();

			this.doEndListeningGlory();
		}
	}

	public void selectFree() {
		if (this.gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (null != this.cheacker && (this.cheacker.getState() == Worker.State.RUNNING
				|| this.cheacker.getState() == Worker.State.SCHEDULED || this.cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (this.wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else {
			this.typePayment = "free";
			this.deselectBtnPayment(this.btn_cach);
			this.deselectBtnPayment(this.btn_cb);
			this.deselectBtnPayment(this.btn_tr);
			this.selectBtnPayment(this.btn_free);
			this.deselectBtnPayment(this.btn_cheque);
			this.deselectBtnPayment(this.btn_cashDro);
			this.deselectBtnPayment(this.btn_cashGlory);
			this.deselectBtnPayment(this.btn_debit);
			this.deselectBtnPayment(this.btn_credit_employee);
			this.deselectBtnPayment(this.btn_loyalty_card);
			this.deselectBtnPayment(this.btn_twint);
			this.deselectBtnPayment(this.btn_cheque_vacances);
			this.right_footer_pane.getChildren().clear();
			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(this.keyborad_coins_pane);
			this.right_footer_pane.getChildren().clear();
			this.right_footer_pane.add(this.textTA, 0, 0);
			this.textTA.requestFocus();
			this.fill_label_price = false;
			this.label_price.setText("");
			loadPaneCoins();
			this.doEndListeningGlory();
		}
	}

	public void selectCheque() {
		if (this.gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (null != this.cheacker && (this.cheacker.getState() == Worker.State.RUNNING
				|| this.cheacker.getState() == Worker.State.SCHEDULED || this.cheacker.getState() == Worker.State.READY)) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (this.wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else {
			this.typePayment = "cheque";
			this.deselectBtnPayment(this.btn_cach);
			this.deselectBtnPayment(this.btn_cb);
			this.deselectBtnPayment(this.btn_tr);
			this.deselectBtnPayment(this.btn_free);
			this.selectBtnPayment(this.btn_cheque);
			this.deselectBtnPayment(this.btn_cashDro);
			this.deselectBtnPayment(this.btn_cashGlory);
			this.deselectBtnPayment(this.btn_debit);
			this.deselectBtnPayment(this.btn_credit_employee);
			this.deselectBtnPayment(this.btn_loyalty_card);
			this.deselectBtnPayment(this.btn_twint);
			this.deselectBtnPayment(this.btn_cheque_vacances);
			this.right_footer_pane.getChildren().clear();
			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(this.keyborad_coins_pane);

			this.first_click_payment = true;
			this.fill_label_price = true;
			this.label_price.setText(Formats.DOUBLE.formatValue(remaining));
			loadPaneCoins();
			this.doEndListeningGlory();
		}
	}

	public void selectCashDro() {
		if (this.gloryOccuped) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler l'operation de Glory .", 4000,
					NPosition.BOTTOM_RIGHT);
		} else if (this.wait_for_response_tpe) {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .",
					4000, NPosition.BOTTOM_RIGHT);
		} else if (!this.typePayment.equals("cashdro") && cashDro.doTest() == 1) {
			this.typePayment = "cashdro";
			this.deselectBtnPayment(this.btn_cach);
			this.deselectBtnPayment(this.btn_cb);
			this.deselectBtnPayment(this.btn_tr);
			this.deselectBtnPayment(this.btn_free);
			this.deselectBtnPayment(this.btn_cheque);
			this.deselectBtnPayment(this.btn_cashGlory);
			this.selectBtnPayment(this.btn_cashDro);
			this.deselectBtnPayment(this.btn_debit);
			this.deselectBtnPayment(this.btn_credit_employee);
			this.deselectBtnPayment(this.btn_loyalty_card);
			this.deselectBtnPayment(this.btn_twint);
			this.deselectBtnPayment(this.btn_cheque_vacances);
			this.montant_text.setText(Formats.DOUBLE.formatValue(remaining));

			this.payButton.setDisable(remaining < 0.0);
			this.cancelButton.setDisable(true);
			this.finishButton.setDisable(true);

			this.totalIn_label.setText(Formats.CURRENCY.formatValue(0));
			this.totalRest_label.setText(Formats.CURRENCY.formatValue(remaining));

			this.body_pane.getChildren().clear();
			this.body_pane.getChildren().add(this.cashdro_pane);
			this.textTR.setVisible(false);
			this.textTA.setVisible(false);
			this.text_carte_employee.setVisible(false);

			new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Connexion au CashDro a réussis.", 4000,
					NPosition.BOTTOM_RIGHT);

			this.doEndListeningGlory();
			this.doSaleOnCashDro();
		} else {
			new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Connexion au CashDro a echoué.", 4000,
					NPosition.BOTTOM_RIGHT);
		}
	}

	/**
	 * Saisie d'un chiffre : multiplicateur TR si actif, sinon ajout au montant.
	 */
	private void selectNum(int number) {
		if (this.first_click_payment) {
			this.label_price.setText("");
			this.first_click_payment = false;
		}
		if (this.CHOOSE_MULTIPL) {
			this.MULTIPL_TR = number;
			this.multipl_tr.setText("* " + this.MULTIPL_TR);
		} else {
			this.label_price.setText(this.label_price.getText() + number);
		}
	}

	public void select0() {
		selectNum(0);
	}

	public void select1() {
		selectNum(1);
	}

	public void select2() {
		selectNum(2);
	}

	public void select3() {
		selectNum(3);
	}

	public void select4() {
		selectNum(4);
	}

	public void select5() {
		selectNum(5);
	}

	public void select6() {
		selectNum(6);
	}

	public void select7() {
		selectNum(7);
	}

	public void select8() {
		selectNum(8);
	}

	public void select9() {
		selectNum(9);
	}

	public void selectPoint() {
		if (this.label_price.getText().length() >= 1) {
			this.label_price.setText(this.label_price.getText() + ".");
		}
	}

	public void selectBack() {
		if (this.label_price.getText().length() >= 1) {
			this.label_price.setText(this.label_price.getText().substring(0, this.label_price.getText().length() - 1));
		}
	}

	private void addPayment(double m_dPaid) throws BasicException {
		this.addPayment(m_dPaid, null, null);
	}

	private void addPayment(double m_dPaid, String source_payment_employee) throws BasicException {
		this.addPayment(m_dPaid, source_payment_employee, null);
	}

	private void addPayment(double m_dPaid, LoyaltyCardInfo mLoyaltyCardInfo) throws BasicException {
		this.addPayment(m_dPaid, null, mLoyaltyCardInfo);
	}

	/**
	 * @param m_dPaid
	 * @param source_payment_employee carte or name
	 * @param mLoyaltyCardInfo
	 * @throws BasicException
	 */
	public void addPayment(double m_dPaid, String source_payment_employee, LoyaltyCardInfo mLoyaltyCardInfo)
			throws BasicException {

		this.listView.setDisable(true);
		PaymentInfo payment = null;
		double total_paid = 0D;
		Employee employee = null;

		if (remaining > 0) {
			switch (typePayment) {
				case "cash":// espece
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("Espece", remaining, m_dPaid);

					} else {
						payment = new PaymentInfo("Espece", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;

				case "debit":// debit

					CustomerInfo customer = mCustomerService.findeOneByName(this.listCustomer.getText());

					if (customer == null) {
						throw new BasicException();
					}
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("Debit", remaining, m_dPaid, this.transfer_num.getText(),
								customer.getId());
					} else {
						payment = new PaymentInfo("Debit", m_dPaid, m_dPaid, this.transfer_num.getText(),
								customer.getId());
					}
					payment.setIndex(++index);
					break;

				case "cashdro":// espece
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("Cashdro", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("Cashdro", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;
				case "cashglory":// espece
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("cashGlory", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("cashGlory", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;
				case "ticketresto":// TR
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("Ticket Resto", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("Ticket Resto", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;
				case "free":
					if ((m_dPaid - remaining) >= 0) {

						payment = new PaymentInfo("Avoir", remaining, m_dPaid);

					} else {
						payment = new PaymentInfo("Avoir", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;
				case "cheque":// cheque
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("cheque", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("cheque", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;

				case "cb":// cb
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("CB", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("CB", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);

					/*
					 * pour les tpe
					 */
					if (this.useTPE) {
						this.paymentTPE(payment, m_dPaid);// paiement par tpe

						return;
					} else
						break;
				case "creditEmployee":// Credit
					if (null != source_payment_employee && source_payment_employee.equalsIgnoreCase("carte")) {
						employee = dlEmployees.getEmployeeByCarte(this.text_carte_employee.getText());
					} else {
						employee = dlEmployees.getEmployeesByName(this.listEmployee.getText());
					}

					if (employee != null) {
						total_paid = getTotalPaidByEmp(employee.getId());
						double credit_employee = NumericUtils.round(employee.getCredit() - total_paid);
						if (credit_employee != 0) {
							if (credit_employee < m_dPaid) {
								m_dPaid = credit_employee;
							}
							if ((m_dPaid - remaining) >= 0) {
								payment = new PaymentInfo("Crédit Employé", remaining, m_dPaid, employee.getId());
							} else {
								payment = new PaymentInfo("Crédit Employé", m_dPaid, m_dPaid, employee.getId());
							}
							payment.setIndex(++index);
						} else
							new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Cet employé n'a pas de crédit.", 1500,
									NPosition.BOTTOM_RIGHT);
						this.text_carte_employee.setText("");
					} else {
						new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Employé introuvable.", 1500,
								NPosition.BOTTOM_RIGHT);
					}
					break;
				case "loyaltyCard":
					payment = this.addPaymentLoyaltyCard(mLoyaltyCardInfo, m_dPaid);
					break;
				case "twint":
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("Twint", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("Twint", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;
				case "cheque vacances":
					if ((m_dPaid - remaining) >= 0) {
						payment = new PaymentInfo("Chèque vacances", remaining, m_dPaid);
					} else {
						payment = new PaymentInfo("Chèque vacances", m_dPaid, m_dPaid);
					}
					payment.setIndex(++index);
					break;

			}

			if (this.typePayment != null) {
				if (this.typePayment != null && !(this.typePayment.equals("cb") && this.useTPE)) {
					addPayment(payment, m_dPaid, mLoyaltyCardInfo);
				}
			}
		}
	}

	public List<PaymentInfo> getSelectedPayments() {
		return this.m_aPaymentInfo;
	}

}
