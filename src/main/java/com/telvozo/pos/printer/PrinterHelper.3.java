package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;
    public final static SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

    /**
     * Builds the receipt for a reminder ticket and sends it to the cash desk printer.
     */
    public void printRappelTickets(int orderId, TicketInfo order, EnteteInfo entete, long impressionNumber, Decreaser decreaser, boolean pendingOrder, String holder_ticket,Duplicata duplicata,boolean order_uber) {

		System.out.println("++++++++++++ printerCaisse : " + printerCaisse);
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        // Logo
        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
		appendHeader(ticket, entete);


		// Complete Header in 1 blank line
		if (entete != null && entete.getHeader() != null) {
			ticket.blankLine(1);
			ticket.setTextSize(1,1);
			ticket.align(1, entete.getHeader());
			ticket.setTextSize(1,1);
			ticket.blankLine(1);
		}
		// Phone restoarant
		if (AppLocal.phoneRestaurant != null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
			ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
		}
		String orderNum = "";
        if (!order_uber) {
            //Add Bloc Number order

            if (AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
                addNumOrder(ticket, order);
            }

            orderNum = String.valueOf(orderId);

			System.out.println("++++++++++++ order.getCaisse() : " +  order.getCaisse());
			
				String postFix = "";
				if (order.getNum_order_kitchen() == -1 && !AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
					ticket.setTextSize(2,2);
				} else {
					postFix=" Caisse 1 ";
				}
				if (impressionNumber > 0 && order.isPaid() && order.getTotal() >= 0) {
					ticket.addNewLine(1, "DUPLICATA Ticket N°" + orderNum + postFix);
				} else if (order.isPaid() && order.getTotal() >= 0) {
					ticket.addNewLine(1, "Ticket N°" + orderNum + postFix);
				} else if (order.getTotal() > 0) {
					System.out.println("+++++++++++++ orderNum  : " + orderNum);
					ticket.addNewLine(1, "Commande N°" + orderNum + postFix);
				} else if (order.getTotal() < 0) {
					if (impressionNumber > 0) {
						ticket.addNewLine(1, "DUPLICATA Ticket N°" + orderNum + postFix);
					} else {
						ticket.addNewLine(1, "Ticket N°" + orderNum + postFix);
					}
					ticket.addNewLine(1, "Annulation du Ticket N°" + order.getOrigineCanceledTicket() + postFix);
				}


            if (!AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
                if (order.getNum_order_kitchen() == -1 && !AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
                    ticket.setTextSize(1,1);
                    ticket.addNewLine(1, " Caisse 1 ");

                } else {
                    ticket.setTextSize(2,2);
                    ticket.addNewLine(1, "Commande N°" + order.getNumberOrderToPrint());
                    ticket.setTextSize(1,1);
                }
            }
        }
        Date dateOrder = duplicata!=null ? duplicata.getDate_impression() : order.isPaid() ? order.getDatePaid():order.getDate();
        Date dateOrigin = duplicata!=null ? order.isPaid() ? order.getDatePaid():order.getDate() : null;


        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1,dateFormatterFull.format(dateOrder));
        } else {
            ticket.setBoldText(true);
            ticket.addNewLine(1,dateFormatterFull.format(dateOrder)+ " - "+ order.getType().toUpperCase());
            ticket.setBoldText(false);
        }
        if (dateOrigin != null) {
            ticket.addNewLine(1,"Date commande "+ dateFormatterFull.format(dateOrigin));
        }
        if (order.getNumTable() != 0) {
            String str = "Table N° " + order.getNumTable();
            ticket.addNewLine(1, str);
        }
        String sId = order.getUser().getCounter() > 0 ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1,"Vendeur : " + order.getUser().getName() + sId);

        appendInfoCustomer(order, ticket, 1);
        if (order.getNumero_platform_order() != null && !order.getNumero_platform_order().isEmpty()) {
            ticket.addNewLine(1,"Commande : " + order.getNumero_platform_order() );
        }
        if (order.getBipper() != 0 && !AppLocal.bloc_bipper) {
            ticket.setTextSize(2,2);
            ticket.addNewLine(1,"Bipper°" + order.getBipper());
            ticket.setTextSize(1,1);
        }
        if (order.getEasel_number() != 0) {
            ticket.setTextSize(2,2);
            ticket.addNewLine(1,"N° chevalet " + order.getEasel_number());
            ticket.setTextSize(1,1);
        }
        if (order.getStore_uber_eat() != null && !order.getStore_uber_eat().isEmpty()) {
            ticket.addNewLine(1,"Restaurant : " + order.getStore_uber_eat() );
        }
        ticket.setBoldText(false);
        if (order.getStatus() != null && order.getStatus().equalsIgnoreCase("cancel")) {
            ticket.addNewLine(1,"----ANNULÉE----");
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        if (order.isPaid()) {
            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL TVA");
        } else {
            ticket.addNewLine(3, "QTÉ DÉSIGNATION", "PRIX  TOTAL");
        }
        ticket.addLineOfDashes();
        sortLinesOrder(order);
        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
				appendProduct(line, ticket,order.isPaid());
            }
        }
        ticket.blankLine(1);
        ticket.addNewLine(0,"Nb. Article : " + order.getNbrArticles());
        if (order.isPaid()) {
            ticket.addNewLine(3, "TVA        Mt.TVA", "Base HT   Base TTC");
            double mtTva = 0.0;
            double baseHT = 0.0;
            double baseTTC = 0.0;
            for (TaxLineInfo taxe : order.getTaxes()) {
                String name = taxe.getName();
                if (name.length() == 3) {
                    name = name + " ";
                }
                int nmbSpce = 11 - taxe.printSumTTC().length();
                StringBuilder stringBuilder = new StringBuilder("");
                stringBuilder.append(order.getTotal() > 0 ? taxe.printSumHT() : "-" + taxe.printSumHT());
                for (int i = 0; i < nmbSpce; i++) {
                    stringBuilder.append(" ");
                }
                ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal() > 0 ? taxe.printAmount() : "-" + taxe.printAmount()), stringBuilder.toString() + (order.getTotal() > 0 ? taxe.printSumTTC() : "-" + taxe.printSumTTC()));
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();
            }
            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
            StringBuilder stringTotal = new StringBuilder("");
            stringTotal.append(order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT));
            for (int i = 0; i < nmbSpce; i++) {
                stringTotal.append(" ");
            }
            ticket.addNewLine(3, "Total" + (order.getTotal() > 0 ? "      " : "     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva), stringTotal + (order.getTotal() > 0 ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC)));
        }
        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.setTextSize(2,2);

        if (!order_uber) {
            if (!order.isPaid()) {
                ticket.addNewLine(3, "Net à payer :", order.printTotalOrder());
            } else if (order.getTotal() >= 0) {
                ticket.addNewLine(3, "Total T.T.C. ", order.printTotalOrder());
            } else {
                ticket.addNewLine(3, "Total T.T.C. ", order.printTotalOrder());
            }
        } else {
            double total = order.getTotal();
            ticket.addNewLine(3, "Total commande :", Formats.CURRENCY.formatValue(total));
            ticket.addNewLine(3, "TVA UberEat :", Formats.CURRENCY.formatValue(order.getTax_ubereat()));
            ticket.addNewLine(3, "Service Uber Eat :", Formats.CURRENCY.formatValue(order.getTotal_fee_ubereat()));
            ticket.addNewLine(3, "Net à payer :", Formats.CURRENCY.formatValue(total + order.getTax_ubereat() + order.getTotal_fee_ubereat()));
        }
        ticket.setTextSize(1,1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        if (order.getDiscount() > 0d) {
            if (order.getTypeDiscount().equalsIgnoreCase("pourcentage")) {
                ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs((order.getDiscount() * order.getRealTotal()) / 100D)));
            } else {
                ticket.addNewLine(3, "Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
            }
        }
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });
        double renduMonnaie = 0;
        if (order.isPaid()) {
            boolean isFirst = true;
            boolean isNegative = false;
            if (order.getTotalOrder() < 0) {
                ticket.addNewLine(1,"----Remboursement----");
                isNegative = true;
            } else if (order.getTotalOrder() >= 0) {
                ticket.addNewLine(1,"Mode de paiement");
            }
            for (PaymentInfo payment : order.getPayments()) {
                if (!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
                }
                renduMonnaie += payment.getTendered() - payment.getTotal();
            }
            if (isNegative) {
                for (PaymentInfo payment : order.getPayments()) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
                }
            }

            if (AppLocal.ISRENDMONNAIE) {
                // Afficher le rendu monnaie seulement si ce n'est pas un remboursement
                if (renduMonnaie > 0 && order.getTotalOrder() > 0) {
                    ticket.blankLine(1);
                    ticket.setTextSize(1,1);
                    ticket.addNewLine(1, "Rendu monnaie: " +  Formats.CURRENCY.formatValue(renduMonnaie));
                    for (PaymentInfo payment : order.getPayments()) {
                        if (renduMonnaie > 0 && payment.getTendered() - payment.getTotal() > 0) {
                            ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));
                        }
                    }
                }
            }
        }
        ticket.blankLine(1);
        if (order.getReason_cancel() != null && !order.getReason_cancel().isEmpty() && (order.getStatus().equalsIgnoreCase("cancel") || order.getStatus().equalsIgnoreCase("Refund"))) {
            ticket.addNewLine(1,"----ANNULÉE----");
            ticket.addNewLine(2,order.getReason_cancel());
            ticket.blankLine(1);
        }
        if (order.getComment() != null && !order.getComment().isEmpty()) {
            addNote(ticket, "Commentaire : " + order.getComment());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        if (!order.isPaid()) {
            ticket.addNewLine(1,"DOCUMENT PROVISOIRE");
            ticket.addNewLine(1,"NON VALABLE POUR ENCAISSEMENT");
        }
		String signature = duplicata!=null?duplicata.getSignature() : entete.getSignature();
		if (signature != null && !signature.isEmpty()) {
			ticket.addNewLine(1,"Signature : B0305" + signature.charAt(2) + signature.charAt(6) + signature.charAt(12) + signature.charAt(18));
		}

        ticket.addNewLine(1,"N° de série: " + StringUtils.formatLicence4jID(""+ AppLocal.getLicenceId()) );
		ticket.addNewLine(1,"Version logiciel : " + entete.getVersionSoft() );

        ticket.addNewLine(1,"Type d'opération : " + entete.getTypeOperation().toUpperCase());
        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(1,"Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else if (order.isPaid()) {
            ticket.addNewLine(1,"Impression N°1" + "  - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(1,nombreLignesInCammande + " ligne(s)");
        }
		ticket.addNewLine(1,"(NF525)");
        if (!order.isPaid()) {
            ticket.addNewLine(1,"Note N°" + entete.getId());
        } else {
            ticket.addNewLine(1,"T" + entete.getId());
        }
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        }
        if (order.getBipper() != 0 && AppLocal.bloc_bipper) {
            ticket.blankLine(1);

            String str = "Bipper° " + order.getBipper();

			addTextBloc(ticket, str);
        }
		if(holder_ticket != null && !holder_ticket.isEmpty()) {
            ticket.blankLine(1);
			ticket.addNewLine(0, holder_ticket);
		}
        ticket.blankLine(5);
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Ticket n°" + orderNum, "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

}
