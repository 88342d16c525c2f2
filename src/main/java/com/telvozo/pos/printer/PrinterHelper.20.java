package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.EquipmentTurnover;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.qrcode.QrCodeHelper;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.dao.entities.ZGlobalInfoDTO;
import fr.brivevio.dorreria.dao.entities.ZHostNameDTO;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class PrinterHelper {
	public final SimpleDateFormat HorraireFormatter = new SimpleDateFormat(
			"HH'h'mm");
	public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;
	public static int TICKET_WIDTH;
	public static int AVAILABLE_WIDTH;

	PrinterInfo printerCaisse;

	private void addDetailItem(String name_product, Ticket2 ticket,
			ProductTicket productMenu, PrinterInfo printer, boolean isSeparate,
			TicketLineInfo product) {
		if (productMenu.getPrinterID() == printer.getId()) {
			ticket.setTextSize(1, 2);
			ticket.setTextSize(AppLocal.size_supplement, 2);
			String str = PrinterHelper.formatMax(name_product);
			ticket.addNewLine(0, str, new Object[0]);
			for (ItemOrderInfo ingredient : product.getListIngredients()) {
				if (ingredient.getIdProduct() == productMenu.getIdProduct()
						&& ingredient.getIdCarte() == productMenu.getIdCarte()
						&& ingredient.getIndex_carte() == productMenu
								.getIndex_carte()) {
					str = PrinterHelper.formatMax("#### SANS "
							+ ingredient.getNameSupplement() + " ####");
					ticket.addNewLine(1, str, new Object[0]);
				}
			}
			int id_groupe_option = 0;
			for (OptionItemOrder supplement : product.getListSupplements()) {
				if (supplement.getIdProduct() == productMenu.getIdProduct()
						&& supplement.getIdCarte() == productMenu.getIdCarte()
						&& supplement.getIndex_carte() == productMenu
								.getIndex_carte()) {
					if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
						if (id_groupe_option != supplement
								.getId_groupe_option()) {
							String prefix_space = getPrefixSpace(
									supplement.getShift_option(), true);
							ticket.addNewLine(0, prefix_space
									+ supplement.getName_groupe_option(),
									new Object[0]);
						}
						id_groupe_option = supplement.getId_groupe_option();
					}
					appendSupplemntKitchen(supplement, ticket);
				}
			}
		}

	}

	// ------------------------------ PRINT CLOSE BORNE -------------------------------
	public void printCloseBorne(
			LinkedHashMap<String, Object> map_infos, Date date,
			String title, MarqueNFC marqueNF,
			Decreaser decreaser) {

		int nbOrder = map_infos.get("nbOrders") != null ? (Integer) map_infos
				.get("nbOrders") : 0;

		double turnover = map_infos.get("turnover") != null ? (Double) map_infos
				.get("turnover") : 0;

		double totalDiscount = map_infos.get("totalDiscount") != null ? (Double) map_infos
				.get("totalDiscount") : 0;
		double totalDiscountLines = map_infos.get("totalDiscountLines") != null ? (Double) map_infos
				.get("totalDiscountLines") : 0;

		List<PaymentLine> payments = map_infos.get("payments") != null ? (List<PaymentLine>) map_infos
				.get("payments") : null;
		List<RankTypeOrder> dataTypeOrders = map_infos.get("typeOrders") != null ? (List<RankTypeOrder>) map_infos
				.get("typeOrders") : null;

		List<TaxeLine> taxes = map_infos.get("taxes") != null ? (List<TaxeLine>) map_infos
				.get("taxes") : null;
		List<EquipmentTurnover> equipments = map_infos.get("equipments") != null ? (List<EquipmentTurnover>) map_infos
				.get("equipments") : null;
		List<String> not_available = map_infos.get("not_available") != null ? (List<String>) map_infos
				.get("not_available") : null;

		int nbCB = 0;
		if (payments != null)
			for (PaymentLine paymentLine : payments) {
				if (paymentLine.getM_PaymentType().equalsIgnoreCase("CB")) {
					nbCB = paymentLine.getNombre();
				}
			}

		double total_taxe = 0;

		TICKET_WIDTH = printerCaisse.getWith();

		AVAILABLE_WIDTH = TICKET_WIDTH;

		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

		ticket.setBoldText(true);
		appendHeader_Marque(ticket, marqueNF);
		ticket.setBoldText(false);

		ticket.addLineOfDashes();
		ticket.blankLine(1);
		ticket.setTextSize(2, 2);

		ticket.addNewLine(1, "Rapport Financier".toUpperCase(),
				new Object[0]);

		ticket.addNewLine(1, title.toUpperCase(), new Object[0]);
		ticket.setTextSize(1, 1);
		ticket.addNewLine(1, dateFormatter.format(date), new Object[0]);
		ticket.blankLine(1);
		ticket.addLineOfDashes();
		ticket.blankLine(1);

		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Chiffres d'affaires", new Object[0]);
		ticket.setBoldText(false);
		ticket.setTextSize(1, 2);
		ticket.addNewLine(1,
				Formats.CURRENCY.formatValue(turnover), new Object[0]);
		ticket.setTextSize(1, 1);

		ticket.addNewLine(1, nbOrder + " commandes", new Object[0]);
		ticket.blankLine(1);

		// Detail des TVA
		if (taxes != null) {
			for (TaxeLine taxe : taxes) {
				total_taxe += taxe.getTax();
			}
			// Total TVA
			ticket.addNewLine(1, "TVA à reverser: "
					+ Formats.CURRENCY.formatValue(total_taxe),
					new Object[0]);
			// TVA POU CHAQUE TAUX
			for (TaxeLine taxe : taxes) {

				String name_taxe = (taxe.getName() != null && !taxe.getName().isEmpty()) ? taxe.getName()
						: "";
				// taux a reverser pour ce taux
				ticket.addNewLine(1, "TVA " + name_taxe + " : "
						+ Formats.CURRENCY.formatValue(taxe.getTax()),
						new Object[0]);

			}

			ticket.blankLine(2);
		}

		// Type de paiment
		ticket.setTextSize(1, 1);

		ticket.addNewLine(1, "CB : " + Formats.CURRENCY.formatValue(turnover),
				new Object[0]);
		if (nbCB > 0) {
			ticket.addNewLine(1, nbCB + " CB", new Object[0]);
		}
		ticket.blankLine(2);

		// CA par type de commande
		if (dataTypeOrders != null) {
			for (RankTypeOrder type : dataTypeOrders) {
				ticket.addNewLine(1, type.getName() + " : "
						+ Formats.CURRENCY.formatValue(type.getCa()),
						new Object[0]);
			}
			ticket.blankLine(1);
		}

		// Promotion et remises
		ticket.addLineOfDashes();
		ticket.blankLine(1);
		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);

		ticket.addNewLine(1, "Réductions et promotions", new Object[0]);
		ticket.setBoldText(false);
		ticket.setTextSize(1, 1);
		ticket.addNewLine(1, "Réductions sur les commandes: "
				+ Formats.CURRENCY.formatValue(totalDiscount),
				new Object[0]);
		ticket.addNewLine(1, "Réductions sur les articles: "
				+ Formats.CURRENCY.formatValue(totalDiscountLines),
				new Object[0]);

		// Equipements
		if (equipments != null || (not_available != null && !not_available.isEmpty())) {
			ticket.blankLine(1);
			ticket.addLineOfDashes();
			ticket.blankLine(1);
			ticket.setTextSize(1, 2);
			ticket.setBoldText(true);
			ticket.addNewLine(1, "CA par équipement",
					new Object[0]);
			ticket.setTextSize(1, 1);
			ticket.setBoldText(false);
			if (equipments != null) {
				for (EquipmentTurnover equipment : equipments) {
					ticket.addNewLine(1, equipment.getName() + " : "
							+ Formats.CURRENCY.formatValue(equipment.getTurnover()),
							new Object[0]);
				}
			}

			if (not_available != null && !not_available.isEmpty()) {
				for (String equipmentNoAvailable : not_available) {
					ticket.addNewLine(1, equipmentNoAvailable + " : équipement indisponible",
							new Object[0]);
				}
			}
		}

		ticket.blankLine(6);
		ticket.cut();

		printTicket(printerCaisse.getIp(), printerCaisse
				.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse
						.getBand_rate(), printerCaisse, decreaser);

	}

	// Print CloseCaisse Center
	public void printCloseCaisseCenter(int nbOrder, double caNet,
			List<Course> courses, double caCanceld, double tvas,
			List<PaymentLine> payments, List<TaxeLine> taxes,
			List<UserCaisseInfo> users, CaisseInfo caisse,
			MarqueNFC marqueNF, Date dateStart, Date dateEnd,
			String title, int nbTResto, double discountOrders,
			double discountLines, CaisseZ zcaisse,
			List<TicketInfo> orders, List<LogPanier> logs,
			List<RankTypeOrder> dataTypeOrders, int nbCB,
			Decreaser decreaser,
			String type_rapport) {
		printCloseCaisseCenter(nbOrder, caNet, courses, caCanceld, tvas,
				payments, taxes, users, caisse, marqueNF, dateStart, dateEnd,
				title, nbTResto, discountOrders, discountLines, zcaisse,
				orders, logs, dataTypeOrders, nbCB, decreaser, type_rapport, 1,
				0.0, 0.0, null);
	}


	private String getNumOrder(TicketInfo order){
		return  order.getNumberOrder(true,true);
	}


	public void printRappelTickets(int orderId, TicketInfo order,
			EnteteInfo entete, long impressionNumber, Decreaser decreaser, String holder_ticket) {
		printRappelTickets(orderId, order, entete, impressionNumber, decreaser, false, holder_ticket, null, false);
	}

	public void printCloseCaisseGlobal(ZGlobalInfoDTO periodeGlobal,
			MarqueNFC marqueNF, Date dateStart, Date dateEnd,
			String title, Decreaser decreaser,
			String type_rapport, int number_impression) {
		int nbOrder = periodeGlobal.getNumber_orders();


		double caNet = periodeGlobal.getTotal();

		double caCanceld = periodeGlobal.getTurnover_canceled();

		List<PaymentLine> payments = periodeGlobal.getPayments();

		int nbTResto = periodeGlobal.getNumber_tr();

		List<RankTypeOrder> dataTypeOrders = periodeGlobal.getTypeOrders();

		int nbCB = periodeGlobal.getNumber_cb();

		double totalDiscount = periodeGlobal.getTotal_discount();
		double totalDiscountOnLines = periodeGlobal
				.getTotal_discount_lines();

		TICKET_WIDTH = printerCaisse.getWith();

		AVAILABLE_WIDTH = TICKET_WIDTH;

		Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

		ticket.setBoldText(true);
		appendHeader_Marque(ticket, marqueNF);

		ticket.setBoldText(false);

		ticket.addLineOfDashes();
		ticket.blankLine(1);
		ticket.setTextSize(2, 2);

		ticket
				.addNewLine(1, "Rapport Financier".toUpperCase(),
						new Object[0]);

		ticket.addNewLine(1, title.toUpperCase(), new Object[0]);
		ticket.setTextSize(1, 1);
		if (type_rapport != null && type_rapport.equals("m")) {
			ticket.addNewLine(1, DateUtils.getNameOfMonth(dateStart
					.getMonth() + 1)
					+ " " + (dateStart.getYear() + 1900), new Object[0]);
		} else {

			ticket.addNewLine(
					1,
					(dateStart.getYear() == dateEnd.getYear() ? dateFormatter
							.format(dateStart)
							: dateFormatter.format(dateStart))
							+ "    " + HorraireFormatter.format(dateStart),
					new Object[0]);

			ticket.addNewLine(
					1,
					(dateStart.getYear() == dateEnd.getYear() ? dateFormatter
							.format(dateEnd)
							: dateFormatter.format(dateEnd))
							+ "    " + HorraireFormatter.format(dateEnd),
					new Object[0]);

		}

		ticket.blankLine(1);
		ticket.addLineOfDashes();
		ticket.blankLine(1);

		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Chiffres d'affaires", new Object[0]);
		ticket.setBoldText(false);
		ticket.setTextSize(1, 2);
		ticket.addNewLine(1,
				Formats.CURRENCY.formatValue(caNet), new Object[0]);
		ticket.setTextSize(1, 1);

		ticket.addNewLine(1, nbOrder + " commandes", new Object[0]);
		ticket.blankLine(1);

		ticket.addLineOfDashes();
		ticket.blankLine(1);
		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "TVA", new Object[0]);
		ticket.setBoldText(false);

		ticket.setTextSize(1, 1);
		ticket.blankLine(1);
		ticket.addNewLine(3, "TVA        Total TVA", "Total HT   Total TTC");

		double total_Tva = 0;
		double total_HT = 0;
		double total_TTC = 0;
		// les differentes taxes


		StringBuilder stringBuilderName;
		StringBuilder stringBuilder;
		for (TaxeLine taxe : periodeGlobal.getTaxes()) {
			int nmbSpce_name = 11 - taxe.getName().length();
			stringBuilderName = new StringBuilder("");
			stringBuilderName.append(taxe.getName());
			for (int i = 0; i < nmbSpce_name; i++) {
				stringBuilderName.append(" ");
			}
			int nmbSpce = 11 - taxe.printTTC().length();
			stringBuilder = new StringBuilder("");
			stringBuilder.append(taxe.printHT());
			for (int i = 0; i < nmbSpce; i++) {
				stringBuilder.append(" ");
			}

			ticket.addNewLine(3, stringBuilderName.toString()
					+ taxe.printTaxe(), stringBuilder.toString()
					+ taxe.printTTC());
			total_Tva += taxe.getTax();
			total_HT += taxe.getHt();
			total_TTC += taxe.getTotal();
		}

		int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(total_TTC).length();
		StringBuilder stringTotal = new StringBuilder("");
		stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(total_HT));
		for (int i = 0; i < nmbSpce; i++) {
			stringTotal.append(" ");
		}

		ticket.addNewLine(3, "Total      " + TaxLineInfo.printThisDoubleAsAmount(total_Tva),
				stringTotal + TaxLineInfo.printThisDoubleAsAmount(total_TTC));

		ticket.blankLine(1);
		ticket.addLineOfDashes();
		ticket.blankLine(2);

		// types de paiements
		for (PaymentLine paymentLine : payments) {
			if (!paymentLine.getM_PaymentType().equals("Avoir")) {
				ticket.addNewLine(1,
						paymentLine.getM_PaymentType() + " : "
								+ Formats.CURRENCY.formatValue(paymentLine
										.getM_PaymentValue()),
						new Object[0]);
			} else {
				if (paymentLine.getM_PaymentValue() > 0) {
					ticket.addNewLine(1, "Avoir Encaissé : "
							+ Formats.CURRENCY.formatValue(paymentLine
									.getM_PaymentValue()),
							new Object[0]);
				} else {
					ticket.addNewLine(1, "Avoir Décaissé : "
							+ Formats.CURRENCY.formatValue(paymentLine
									.getM_PaymentValue()),
							new Object[0]);
				}
			}
		}

		if (nbTResto > 0) {
			ticket.addNewLine(1, nbTResto + " Tickets Resto", new Object[0]);
		}

		if (nbCB > 0) {
			ticket.addNewLine(1, nbCB + " CB", new Object[0]);
		}

		ticket.blankLine(2);

		// CA par type de commande
		for (RankTypeOrder type : dataTypeOrders) {
			ticket.addNewLine(1, type.getName() + " : "
					+ Formats.CURRENCY.formatValue(type.getCa()),
					new Object[0]);
		}

		ticket.addNewLine(1, "Chiffre d'affaires Annulé: "
				+ Formats.CURRENCY.formatValue(caCanceld), new Object[0]);

		ticket.blankLine(1);

		// Promotion et remises
		ticket.addLineOfDashes();
		ticket.blankLine(1);
		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);

		ticket.addNewLine(1, "Réductions et promotions", new Object[0]);
		ticket.setBoldText(false);
		ticket.setTextSize(1, 1);
		ticket.addNewLine(1, "Réductions sur les commandes: "
				+ Formats.CURRENCY.formatValue(totalDiscount),
				new Object[0]);
		ticket.addNewLine(1, "Réductions sur les articles: "
				+ Formats.CURRENCY.formatValue(totalDiscountOnLines),
				new Object[0]);


		ticket.blankLine(1);
		ticket.addLineOfDashes();
		ticket.blankLine(1);

		ticket.setTextSize(1, 2);
		ticket.setBoldText(true);
		ticket.addNewLine(1, "Equipements", new Object[0]);
		ticket.setTextSize(1, 1);
		ticket.setBoldText(false);

		// impression du chiffre d affaire par hostname
		for (ZHostNameDTO mZHostNameDTO : periodeGlobal.getZ_host_name()) {
			ticket.addNewLine(1, mZHostNameDTO.getHost_name() + " : "
					+ Formats.CURRENCY.formatValue(mZHostNameDTO.getTotal()), new Object[0]);
		}

		ticket.blankLine(1);

		ticket.blankLine(6);
		ticket.cut();

		// duplique le contenu du ticket pour chaque impression supplementaire
		List<Integer> mesBytesInteger;

		mesBytesInteger = new ArrayList<Integer>();
		mesBytesInteger.addAll(ticket.bytes);

		for (int h = 1; h < number_impression; h++) {
			ticket.bytes.addAll(mesBytesInteger);
		}

		printTicket(printerCaisse.getIp(), printerCaisse
				.getNamePrinter(), printerCaisse.getType(), ticket,
				"Fermeture de caisse",
				"L'impression du ticket de fermeture de caisse a échoué.",
				printerCaisse.getPort(), printerCaisse
						.getBand_rate(), printerCaisse, decreaser);
	}

	public PrinterInfo getPrinterCaisse() {
		return printerCaisse;
	}

	private void printQrSites(Ticket2 ticket) {
		printQrCodeSite(ticket, AppLocal.TICKET_SITE1, AppLocal.DESCRIPTION_TICKET_SITE1);
		printQrCodeSite(ticket, AppLocal.TICKET_SITE2, AppLocal.DESCRIPTION_TICKET_SITE2);
		printQrCodeSite(ticket, AppLocal.TICKET_SITE3, AppLocal.DESCRIPTION_TICKET_SITE3);
	}

	private void printQrCodeSite(Ticket2 ticket, String site, String description) {
		if (site != null && !site.isEmpty()) {
			if (description != null && !description.isEmpty())
				ticket.addNewLine(1, description, new Object[0]);
			final BufferedImage site1QrCodeImage = QrCodeHelper.siteTicketToImageQrCode(site);
			ticket.setAlign(1);
			ticket.addImage(site1QrCodeImage);
		}
	}

}
