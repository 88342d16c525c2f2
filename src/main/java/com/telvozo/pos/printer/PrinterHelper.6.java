package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.models.RankCategory;
import com.telvozo.models.RankProduct;
import com.telvozo.models.RankProductDiver;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TurnoverInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.DateUtils;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

	public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
	public static String LINE_OF_DASHES;
	public static int TICKET_WIDTH;
	public static int AVAILABLE_WIDTH;

	PrinterInfo printerCaisse;

	public void printSummary(PaymentsModel payment, CaisseInfo caisse,Decreaser decreaser) {

		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		StringBuilder sb = new StringBuilder(4096);

		appendLine(sb, "%s", "Fermeture de la caisse");
		appendLine(sb, "%s", "Numéro de ticket: " + payment.printSales());
		appendLine(sb, "\n%s\n", LINE_OF_DASHES);
		appendLine(sb, "%s", "Ouverte par " + caisse.getUser_open().getName());
		appendLine(sb, "%s\n", "le " + dateFormatterFull.format(caisse.getDateOpen()));
		appendLine(sb, "%s", "Fermée par " + caisse.getUser_close().getName());
		appendLine(sb, "%s\n", "le " + dateFormatterFull.format(caisse.getDateClose()));
		appendLine(sb, "%s\n", "CA total: " + payment.printPaymentsTotal());
		appendLine(sb, "%s", "TVA à reverser: " + payment.printTaxTotal());
		for (TaxLineInfo saleLine : payment.getSaleLines()) {
			appendLine(sb, "TVA %s", saleLine.getName() + " : " + saleLine.printAmount());
		}
		appendLine(sb, "\n%s\n", "CA par mode de paiement");
		for (PaymentsModel.PaymentsLine paymentLine : payment.getPaymentLines()) {
			appendLine(sb, "%s", paymentLine.printType() + " : " + paymentLine.printValue());
		}
		appendLine(sb, "\n%s\n", "CA par emoloyé");
		for (UserCaisseInfo user : payment.getM_users()) {
			appendLine(sb, "%s", user.getName() + " : " + user.printTotal());
		}
		sb.append('\n');
		appendLine(sb, "\n%s\n", "Fond de caisse:" + Formats.DOUBLE.formatValue(caisse.getFondCaisse()));

		PrinterCommand body = new PrinterCommand.Builder(sb.toString())
				.align(1).cut().build();

		Ticket ticket = new Ticket.Builder().add(body).build();

		// Send it to printer;
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);

	}

	public void printCloseCaisse(int nbOrder, double caNet, double caCanceld, double tvas, List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse, MarqueNFC marqueNF,Decreaser decreaser) {

		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
		ticket.setBoldText(true);
		appendHeader_Marque(ticket, marqueNF);
		ticket.blankLine(1);
		ticket.setBoldText(false);
		ticket.addLineOfDashes();

		ticket.addNewLine(0, "Fermeture de la caisse");
		ticket.addLineOfDashes();
		ticket.addNewLine(0, "Ouverte par " + caisse.getUser_open().getName());
		ticket.addNewLine(1, "le " + dateFormatterFull.format(caisse.getDateOpen()));
		ticket.addNewLine(0, "Fermée par " + caisse.getUser_close().getName());
		ticket.addNewLine(1, "le " + dateFormatterFull.format(caisse.getDateClose()));
		ticket.addNewLine(1, "CA par mode de paiement");

		for (PaymentLine paymentLine : payments) {
			ticket.addNewLine(0, paymentLine.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
		}

		ticket.blankLine(1);
		ticket.addNewLine(1, "CA total: " + Formats.CURRENCY.formatValue(caNet));
		ticket.addNewLine(0, "Fond de caisse à la  fermeture :" + Formats.DOUBLE.formatValue(caisse.getFondClose()));

		ticket.blankLine(6);
		ticket.cut();

		// Send it to printer;
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);

	}

	public void printSynthesCaisse(String chiffePerUnit, List<TurnoverInfo> salesByUnit, List<RankCategory> categories, List<RankProductDiver> itemsDivers, double caNet, double caCanceld, double tvas, List<PaymentLine> payments, List<TaxeLine> taxes, List<UserCaisseInfo> users, CaisseInfo caisse, MarqueNFC marqueNF, Date dateStart, Date dateEnd, Double discountOrders, Double discountOnLines,Decreaser decreaser) {

		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
		ticket.setBoldText(true);
		appendHeader_Marque(ticket, marqueNF);
		ticket.blankLine(1);
		ticket.setBoldText(false);
		ticket.addLineOfDashes();

		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Journal de synthèse");
		ticket.setTextSize(1, 1);
		ticket.setBoldText(false);

		ticket.addNewLine(1, " Periode de " + dateFormatterFull.format(dateStart));
		ticket.addNewLine(1, " à " + dateFormatterFull.format(dateEnd));
		ticket.blankLine(1);
		ticket.addLineOfDashes();
		ticket.setReversedText(true);
		ticket.addNewLine(1, " Chiffre d'affaire par mode de paiement");
		ticket.setReversedText(false);

		for (PaymentLine paymentLine : payments) {
			if (!paymentLine.getM_PaymentType().equals("Avoir")) {
				ticket.addNewLine(0, paymentLine.getM_PaymentType() + " : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
			} else if (paymentLine.getM_PaymentValue() > 0) {
				ticket.addNewLine(0, "Avoir Encaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
			} else {
				ticket.addNewLine(0, "Avoir Décaissé : " + Formats.CURRENCY.formatValue(paymentLine.getM_PaymentValue()));
			}
		}
		ticket.blankLine(1);

		ticket.setReversedText(true);
		ticket.addNewLine(1, " Chiffre d'affaire par Catégorie");
		ticket.setReversedText(false);

		for (RankCategory categorie : categories) {
			ticket.setBoldText(true);
			ticket.addNewLine(1, categorie.getName() + " : " + categorie.getTurnover());
			ticket.setBoldText(false);
			for (RankProduct rankProduct : categorie.getRankProducts()) {
				ticket.addNewLine(3, rankProduct.getQuantity() + " * " + rankProduct.getName(), rankProduct.getTurnover());
			}
		}

		if (itemsDivers.size() != 0) {
			double divers_turnover = 0.0;
			for (RankProductDiver rankProductDiver : itemsDivers) {
				divers_turnover = divers_turnover + rankProductDiver.getTurnover();
			}
			ticket.setBoldText(true);
			ticket.addNewLine(1, "Produits Divers : " + printPrice(divers_turnover));
			ticket.setBoldText(false);
			for (RankProductDiver rankProductDiver : itemsDivers) {
				ticket.addNewLine(3, printMultiply(rankProductDiver.getQuantity()) + " * " + rankProductDiver.getName(), printPrice(rankProductDiver.getTurnover()));
			}
		}

		ticket.blankLine(1);
		ticket.setReversedText(true);
		ticket.addNewLine(1, " Chiffre d'affaire par employé  ");
		ticket.setReversedText(false);

		for (UserCaisseInfo user : users) {
			ticket.addNewLine(0, user.getName() + " : " + user.printTotal());
		}
		ticket.blankLine(1);

		ticket.setReversedText(true);
		ticket.addNewLine(1, " Chiffre d'affaire par " + ((chiffePerUnit.equals("h")) ? "heure" : (chiffePerUnit.equals("j")) ? "jour" : "mois") + "  ");
		ticket.setReversedText(false);

		for (TurnoverInfo entry : salesByUnit) {

			Integer key = entry.getIndex();
			Double value = entry.getturnover();
			// The index is an hour, a day of the start month, or a month number depending on the unit
			String numberUnit = (chiffePerUnit.equals("h")) ? key + "h" : (chiffePerUnit.equals("j")) ? "Le " + key + " " + DateUtils.getNameOfMonth(dateStart.getMonth() + 1) : DateUtils.getNameOfMonth(key);

			ticket.addNewLine(0, numberUnit + " : " + Formats.CURRENCY.formatValue(value));

		}

		ticket.blankLine(1);
		ticket.setReversedText(true);
		ticket.addNewLine(1, " TVA ");
		ticket.setReversedText(false);
		ticket.addNewLine(0, "TVA à reverser: " + Formats.CURRENCY.formatValue(tvas));

		for (TaxeLine taxe : taxes) {
			String name_taxe = (taxe.getName() != null && !taxe.getName().isEmpty()) ? taxe.getName() : "";
			ticket.addNewLine(0, "TVA " + name_taxe + " : " + Formats.CURRENCY.formatValue(taxe.getTax()));
		}

		ticket.blankLine(1);
		ticket.setReversedText(true);
		ticket.addNewLine(1, " Réduction et promotions ");
		ticket.setReversedText(false);
		ticket.addNewLine(0, "Réductions sur les commandes: " + Formats.CURRENCY.formatValue(discountOrders));
		ticket.addNewLine(0, "Réductions sur les articles: " + Formats.CURRENCY.formatValue(discountOnLines));

		ticket.blankLine(1);
		ticket.setReversedText(true);
		ticket.addNewLine(1, " Résumé ");
		ticket.setReversedText(false);
		ticket.addNewLine(0, "Chiffre d'affaire total : " + Formats.CURRENCY.formatValue(caNet));
		ticket.addNewLine(0, "Chiffre d'affaire Annulé: " + Formats.CURRENCY.formatValue(caCanceld));
		if ((caisse != null) && (caisse.getFondCaisse() > 0)) {
			ticket.addNewLine(0, "Fond de caisse à l'ouverture: " + Formats.CURRENCY.formatValue(caisse.getFondCaisse()));
		}
		if ((caisse != null) && (caisse.getFondClose() > 0) && (caisse.getDateOpen().before(caisse.getDateClose()))) {
			ticket.addNewLine(0, "Fond de caisse à la fermeture :" + Formats.CURRENCY.formatValue(caisse.getFondClose()));
			ticket.blankLine(1);
		}
		ticket.blankLine(6);
		ticket.cut();

		// Send it to printer;
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);

	}

	public void printOperationsCaisse(List<TicketInfo> tickets, Date dateStart, Date dateEnd, MarqueNFC marqueNF, Double cANet, Double cACanceled, int nbCancel, int nbcmd, int nbrefund,Decreaser decreaser) {

		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
		ticket.setBoldText(true);
		appendHeader_Marque(ticket, marqueNF);
		ticket.blankLine(1);
		ticket.setBoldText(false);
		ticket.addLineOfDashes();
		ticket.addNewLine(1, "Journal des opérations");
		ticket.addNewLine(1, " periode de " + dateFormatterFull.format(dateStart));
		ticket.addNewLine(1, "à " + dateFormatterFull.format(dateEnd));
		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "la liste des opérations");
		ticket.setBoldText(false);
		ticket.addNewLine(3, "Horodatage ", "Total T.T.C.      Opération");

		for (TicketInfo order : tickets) {
			ticket.addNewLine(3, dateFormatterFull.format(order.getDate()), order.printTotalOrder() + "  " + ((order.getTotalOrder() < 0) ? "Remboursement" : (order.getStatus().equals("paid")) ? "        Vente" : (order.getStatus().equalsIgnoreCase("cancel") ? "   Annulation" : order.getStatus())));
		}

		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Chiffre d'affaire");
		ticket.setBoldText(false);
		ticket.addNewLine(0, "Chiffre d'affaire brut : " + Formats.CURRENCY.formatValue(cANet));

		if (cACanceled != 0) {
			ticket.addNewLine(0, "Chiffre d'affaire annulé : " + Formats.CURRENCY.formatValue(cACanceled));
			ticket.addNewLine(0, "Chiffre d'affaire remboursé : " + Formats.CURRENCY.formatValue(-cACanceled));
		}
		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Résumé");
		ticket.setBoldText(false);

		ticket.addNewLine(0, nbcmd + " opérations de vente");
		ticket.addNewLine(0, nbCancel + " opérations d'annulation");
		ticket.addNewLine(0, nbrefund + " opérations de remboursement");
		ticket.blankLine(6);
		ticket.cut();

		// Send it to printer;
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);

	}

	public void printPayments(List<TicketInfo> tickets, Date dateStart, Date dateEnd, MarqueNFC marqueNF, Double cANet, Double cACanceled, int nbCancel, int nbcmd, int nbrefund,Decreaser decreaser) {

		TICKET_WIDTH = printerCaisse.getWith();
		AVAILABLE_WIDTH = TICKET_WIDTH;
		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
		ticket.setBoldText(true);
		appendHeader_Marque(ticket, marqueNF);
		ticket.blankLine(1);
		ticket.setBoldText(false);
		ticket.addLineOfDashes();
		ticket.addNewLine(1, "Journal des paiements");
		ticket.addNewLine(1, " periode de " + dateFormatterFull.format(dateStart));
		ticket.addNewLine(1, "à " + dateFormatterFull.format(dateEnd));
		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "la liste des paiements");
		ticket.setBoldText(false);
		ticket.addNewLine(3, "Horodatage        Total T.T.C.", "Payment");

		for (TicketInfo order : tickets) {
			ticket.addNewLine(3, dateFormatterFull.format(order.getDate()) + "  " + order.printTotalOrder(), (order.getPayments().size() > 0) ? ((PaymentInfo) order.getPayments().get(0)).getName() + ":" + ((PaymentInfo) order.getPayments().get(0)).printTotal() : "");
			for (int i = 1; i < order.getPayments().size(); i++) {
				ticket.addNewLine(2, ((PaymentInfo) order.getPayments().get(i)).getName() + ":" + ((PaymentInfo) order.getPayments().get(i)).printTotal());
			}
		}

		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Chiffre d'affaire");
		ticket.setBoldText(false);
		ticket.addNewLine(0, "Chiffre d'affaire brut : " + Formats.CURRENCY.formatValue(cANet));

		if (cACanceled != 0) {
			ticket.addNewLine(0, "Chiffre d'affaire annulé : " + Formats.CURRENCY.formatValue(cACanceled));
			ticket.addNewLine(0, "Chiffre d'affaire remboursé : " + Formats.CURRENCY.formatValue(-cACanceled));
		}
		ticket.blankLine(1);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Résumé");
		ticket.setBoldText(false);

		ticket.addNewLine(0, nbcmd + " opérations de vente");
		ticket.addNewLine(0, nbCancel + " opérations d'annulation");
		ticket.addNewLine(0, nbrefund + " opérations de remboursement");
		ticket.blankLine(6);
		ticket.cut();

		// Send it to printer;
		printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse.getBand_rate(),printerCaisse,decreaser);

	}

}
