package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;
    public final static SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm'm'ss's'");

    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

    private Ticket2 generatorTicketBorneCustomer(TicketInfo order, EnteteInfo entete, long impressionNumber) {
        TICKET_WIDTH = this.printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        ticket.setBoldText(true);

        appendHeader(ticket, entete);

        if (impressionNumber > 0 && order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "DUPLICATA Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else if (order.isPaid() && order.getTotal() > 0) {
            ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else if (order.getTotal() > 0) {
            ticket.addNewLine(1, "Commande N°" + order.getNumero_order() + " Caisse 1 ");
        } else if (order.getTotal() < 0) {
            if (impressionNumber > 0) {
                ticket.addNewLine(1, "DUPLICATA Ticket N°" + order.getNumero_order() + " Caisse 1 ");
            } else {
                ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ");
            }

            ticket.addNewLine(1, "Avoir du Ticket N°" + order.getOrigineCanceledTicket() + " Caisse 1 ");
        }

        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFull.format(new Date()));
        } else {
            ticket.addNewLine(1, dateFormatterFull.format(new Date()) + " - " + order.getType().toUpperCase());
        }
        if (order.getTable() != null) {
            String str = "Table N° " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }
        String sId = (order.getUser().getCounter() > 0) ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);

        if (order.getBipper() != 0) {
            String str = "Bipper° " + order.getBipper();

            ticket.addNewLine(1, str);
        }
        ticket.setBoldText(false);

        ticket.addLineOfDashes();
        if (order.isPaid()) {
            ticket.addNewLine(3, "QTE" + " DESIGNATION", new String[]{"PRIX" + "  TOTAL" + " TVA"});
        } else {
            ticket.addNewLine(3, "QTE" + " DESIGNATION", new String[]{"PRIX" + "  TOTAL"});
        }
        ticket.addLineOfDashes();

        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProduct(line, ticket, order.isPaid());
            }
        }
        //Listes des TVa (si plusieurs taux de TVA existe )
        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles());
        if (order.isPaid()) {
            ticket.addNewLine(3, "TVA" + "        Mt.TVA", new String[]{"Base HT" + "   Base TTC"});
            double mtTva = 0;
            double baseHT = 0;
            double baseTTC = 0;
            for (TaxLineInfo taxe : order.getTaxes()) {
                String name = taxe.getName();
                if (name.length() == 3) {
                    name += " ";
                }
                int nmbSpce = 11 - taxe.printSumTTC().length();

                StringBuilder stringBuilder = new StringBuilder("");
                stringBuilder.append(order.getTotal() > 0 ? taxe.printSumHT() : "-" + taxe.printSumHT());
                for (int i = 0; i < nmbSpce; i++) {
                    stringBuilder.append(" ");

                }

                ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal() > 0 ? taxe.printAmount() : "-" + taxe.printAmount()), new String[]{stringBuilder.toString() + (order.getTotal() > 0 ? taxe.printSumTTC() : "-" + taxe.printSumTTC())});
                mtTva += taxe.getAmount();
                baseHT += taxe.getSumHT();
                baseTTC += taxe.getSumTTC();
            }

            //Affichage de Total Tva + Base Totat TTC
            int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
            StringBuilder stringTotal = new StringBuilder("");
            stringTotal.append((order.getTotal() > 0) ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseHT));
            for (int i = 0; i < nmbSpce; i++) {
                stringTotal.append(" ");

            }
            ticket.addNewLine(3, "Total" + ((order.getTotal() > 0) ? "      " : "     -") + TaxLineInfo.printThisDoubleAsAmount(mtTva), new String[]{stringTotal + ((order.getTotal() > 0) ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : "-" + TaxLineInfo.printThisDoubleAsAmount(baseTTC))});
            ticket.addLineOfDashes();

        }

        ticket.setBoldText(true);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Total T.T.C. ", new String[]{order.printTotal()});
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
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
            if (order.getPayments() != null && order.getPayments().size() == 1 && order.getPayments().get(0).getTendered() < 0) {
                ticket.addNewLine(1, "----Remboursement----");
                isNegative = true;
            } else {
                ticket.addNewLine(1, "Mode de paiement");
            }
            for (PaymentInfo payment : order.getPayments()) {
                if (!isNegative) {
                    ticket.addNewLine(3, getOfficialPayement(payment.getName()),
                            new String[]{payment.printTendered()});
                }
                renduMonnaie += payment.getTendered() - payment.getTotal();

            }
            if (isNegative) {
                ticket.addNewLine(3, "Espece", new String[]{order.printTotal()});

            }
            if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0 && order.getTotal() > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
                for (PaymentInfo payment : order.getPayments()) {
                    if (renduMonnaie > 0 && payment.getTendered() - payment.getTotal() > 0) {
                        ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()),
                                new Object[]{Formats.CURRENCY.formatValue(payment.getTendered()
                                                - payment.getTotal())});
                    }
                }
            }
        }
        ticket.blankLine(1);
        ticket.setBoldText(true);

        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID("" + AppLocal.getLicenceId()));
        ticket.addNewLine(1, "Version logiciel : 9.0.0");

        ticket.addNewLine(1, "Type d'opération : " + (entete.getTypeOperation().equals("Annulation") ? "Avoir" : entete.getTypeOperation()));
        if (entete.getNbPrint() != 0) {
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande+ " ligne(s)");
        } else {
            ticket.addNewLine(1, nombreLignesInCammande+ " ligne(s)");
        }
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        }
        ticket.cut();
        return ticket;

    }

    /*
     * Print ticket with QR CODE et  BAr Code picutes
     */
    public void printTicketQRBarCode(
            TicketInfo order,
            EnteteInfo entete,
            long impressionNumber,
            BufferedImage qrCodeImage,
            Decreaser decreaser, boolean borne, String barCode) {
        Ticket2 ticket = null;
        if (qrCodeImage == null && barCode == null) {
            ticket = generatorTicketBorneCustomer(order, entete, impressionNumber);
        } else {
            ticket = generatorTicketBorneCustomerQrBarCode(order, entete, qrCodeImage, borne, barCode);
        }

        printTicket(this.printerCaisse.getIp(), printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket,
                "Ticket n°" + String.valueOf(order.getNumero_order()),
                "L'impression du ticket caisse a échoué.",
                this.printerCaisse.getPort(),this.printerCaisse.getBand_rate(), this.printerCaisse, decreaser);
    }

    public void printTicketBorneCustomer(TicketInfo order,
                                         EnteteInfo entete,
                                         long impressionNumber,
                                         BufferedImage qrCodeImage,
                                         Decreaser decreaser, String barCode) {

        printTicketQRBarCode(order, entete, impressionNumber, qrCodeImage, decreaser, true, barCode);

    }

    public void printFactureSansDetails(Facture facture, TicketInfo order, EnteteInfo entete, int impressionNumber, Decreaser decreaser) {
        TICKET_WIDTH = this.printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.setBoldText(true);

        appendHeaderFacture(ticket, facture);
        ticket.blankLine(1);

        if (impressionNumber > 0) {

            ticket.addNewLine(1, "DUPLICATA Facture N°" + facture.getId() + " Caisse 1 ");
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else {
            ticket.addNewLine(1, "Facture N°" + facture.getId() + " Caisse 1 ");
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        }
        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()));

        } else {
            ticket.addNewLine(1, dateFormatterFullFacture.format(new Date()) + " - " + order.getType().toUpperCase());

        }
        if (facture.isPhysical_person()) {
            ticket.addNewLine(1, "Client : " + facture.getName_contact());
        } else {
            ticket.addNewLine(1, "Client : " + facture.getCompany());
        }

        ticket.setTextSize(1, 1);
        if (facture.getAddress() != null && !facture.getAddress().isEmpty()) {
            String tabString[] = facture.getAddress().split(" ");
            int longueur = tabString.length;
            int half = longueur / 2;
            String line1 = "";
            for (int i = 0; i < half; i++) {
                line1 += tabString[i] + " ";
            }
            String line2 = "";
            for (int i = half; i < longueur; i++) {
                line2 += tabString[i] + " ";
            }
            ticket.addNewLine(1, line1);
            if (line2.length() > 0) {
                ticket.addNewLine(1, line2);
            }

        }
        if ((facture.getZip_code() != null && !facture.getZip_code().isEmpty())
                || (facture.getCity() != null && !facture.getCity().isEmpty())) {

            ticket.addNewLine(1, facture.getZip_code() + " " + facture.getCity());
        }
        if (facture.getCountry() != null && !facture.getCountry().isEmpty()) {
            ticket.addNewLine(1, facture.getCountry());
        }

        if (facture.getSiret() != null && !facture.getSiret().isEmpty()) {
            ticket.addNewLine(1, "Siret : " + facture.getSiret());
        }
        if (order.getStatus().equalsIgnoreCase("cancel")) {
            ticket.addNewLine(1, "----ANNULÉE----");
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "DÉSIGNATION  HT", new String[]{"TVA"});
        ticket.addLineOfDashes();

        for (TaxLineInfo taxe : order.getTaxes()) {
            appendProductToFactureSensDetails("Offre Formule"+ (order.getCouverts()!=0 ? " x "+order.getCouverts() :""), taxe.getSumHT(), taxe.getName(), ticket);
        }

        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles());
        ticket.addNewLine(3, "TVA" + "      Mt.TVA", new String[]{"Base HT" + "   Base TTC"});
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
        for (TaxLineInfo taxe : order.getTaxes()) {
            String name = taxe.getName();
            if (name.length() == 3) {
                name += " ";
            }
            int nmbSpce = 11 - taxe.printSumTTC().length();

            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append(taxe.printSumHT());
            for (int i = 0; i < nmbSpce; i++) {
                stringBuilder.append(" ");

            }

            ticket.addNewLine(3, Integer.valueOf(taxe.getId()) + " a " + name + " " + taxe.printAmount(), new String[]{stringBuilder.toString() + taxe.printSumTTC()});
            mtTva += taxe.getAmount();
            baseHT += taxe.getSumHT();
            baseTTC += taxe.getSumTTC();
        }

        //Affichage de Total Tva + Base Totat TTC
        int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder stringTotal = new StringBuilder("");
        stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for (int i = 0; i < nmbSpce; i++) {
            stringTotal.append(" ");

        }
        ticket.addNewLine(3, "Total TVA " + TaxLineInfo.printThisDoubleAsAmount(mtTva), new String[]{stringTotal + TaxLineInfo.printThisDoubleAsAmount(baseTTC)});
        ticket.addLineOfDashes();
        ticket.setBoldText(true);

        ticket.setTextSize(2, 2);
        ticket.addNewLine(3, "Total T.T.C. ", new String[]{order.printTotalOrder()});
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();

        if (order.getDiscount() > 0) {

            if (order.getTypeDiscount().contains("pourcentage")) {
                ticket.addNewLine(3, "Réduction ", new String[]{
                    TaxLineInfo.printThisDoubleAsAmount(-Math.abs((order.getDiscount() * order.getTotal()) / (100 - order.getDiscount())))});
            } else {
                ticket.addNewLine(3, "Réduction ", new String[]{
                    TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount()))});

            }
        }
        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(PaymentInfo s1, PaymentInfo s2) {
                return s1.getName().compareToIgnoreCase(s2.getName());

            }
        });
        double renduMonnaie = 0;
        boolean isFirst = true;
        boolean isNegative = false;
        if (order.getTotalOrder() < 0) {
            ticket.addNewLine(1, "----Remboursement----");
            isNegative = true;
        } else {
            ticket.addNewLine(1, "Mode de paiement");
        }
        for (PaymentInfo payment : order.getPayments()) {
            if (!isNegative) {
                ticket.addNewLine(3, getOfficialPayement(payment.getName()),
                        new String[]{payment.printTotal()});
            }

            renduMonnaie += payment.getTendered() - payment.getTotal();

        }
        if (isNegative) {
            ticket.addNewLine(3, "Espece", new String[]{order.printTotalOrder()});

        }
        if (AppLocal.ISRENDMONNAIE && renduMonnaie > 0) {
            ticket.blankLine(1);
            ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(renduMonnaie));
            for (PaymentInfo payment : order.getPayments()) {
                if (renduMonnaie > 0 && payment.getTendered() - payment.getTotal() > 0) {
                    ticket.addNewLine(3, "Rendu " + getOfficialPayement(payment.getName()),
                            new Object[]{Formats.CURRENCY.formatValue(payment.getTendered()
                                            - payment.getTotal())});
                }
            }
        }
        ticket.blankLine(1);
        ticket.addNewLine(1, "Signature : " + "B0305" + facture.getSignature().charAt(2)
                + facture.getSignature().charAt(6)
                + facture.getSignature().charAt(12)
                + facture.getSignature().charAt(18));
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID("" + AppLocal.getLicenceId()));
        ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase());

        if (impressionNumber != 0) {
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");

        } else {
            ticket.addNewLine(1, nombreLignesInCammande + " ligne(s)");

        }
        ticket.setBoldText(false);
        if (entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        }
        ticket.blankLine(5);
        ticket.cut();

        printTicket(this.printerCaisse.getIp(), printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket,
                "Facture n°" + String.valueOf(facture.getId()),
                "L'impression de la facture a échoué.",
                this.printerCaisse.getPort(),this.printerCaisse.getBand_rate(), this.printerCaisse, decreaser);
    }


    private void appendProductToFactureSensDetails(String printName, Double totalHT,
                                                   String taxeName, Ticket2 ticket) {
        nombreLignesInCammande += 2;
        ticket.addNewLine(0, printName);
        ticket.addNewLine(2, "H.T.   " + Formats.CURRENCY.formatValue(totalHT) + "     TAUX TVA(" + taxeName + ")");

    }


    private String loadWeightOption(OptionItemOrder supplement) {
          String textWeight = "";
          if (supplement.getWeight() != null) {
              switch (supplement.getWeight()) {
                  case "light":
                      textWeight += " == Leger ==";
                      break;
                  case "heavy":
                      textWeight += " == Beaucoup  ==";
                      break;
              }
          }
          return textWeight;
    }
}
