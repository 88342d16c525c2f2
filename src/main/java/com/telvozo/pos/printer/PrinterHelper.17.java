package com.telvozo.pos.printer;
import com.telvozo.AppConstants;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.DuplicataJustificatifPayment;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.JustificatifPayment;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PrinterHelper {

  private int nombreLignesInCammande = 0;
  public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
  public static int TICKET_WIDTH;
  public static int AVAILABLE_WIDTH;
  PrinterInfo printerCaisse;

  public void printTikcetSansDetail(TicketInfo order, EnteteInfo entete, Decreaser decreaser, int couverts,
      DuplicataJustificatifPayment duplicataJustificatifPayment, JustificatifPayment mJustificatifPayment) {
    System.out.println("++++++++ printerCaisse : " + this.printerCaisse);
    if (this.printerCaisse != null)
      System.out.println("++++++++ printerCaisse getPrinterAsString : " + this.printerCaisse.getPrinterAsString());
    TICKET_WIDTH = this.printerCaisse.getWith();
    AVAILABLE_WIDTH = TICKET_WIDTH;

    this.nombreLignesInCammande = 0;
    Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
    ticket.blankLine(1);
    if (TicketUtils.getPicTicket() != null) {
      ticket.blankLine(1);
      ticket.setAlign(1);
      ticket.addImageTicket(TicketUtils.getPicTicket());
      ticket.blankLine(1);
    }
    ticket.setBoldText(true);
    appendHeader(ticket, entete);
    if ((entete != null) && (entete.getHeader() != null)) {
      ticket.blankLine(1);
      ticket.setTextSize(1, 1);
      ticket.align(1, entete.getHeader());
      ticket.setTextSize(1, 1);
      ticket.blankLine(1);
    }

    if ((AppLocal.phoneRestaurant != null) &&
            (!AppLocal.phoneRestaurant.isEmpty()) && (!AppLocal.phoneRestaurant.equals("")))
    {
      ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant, new Object[0]);
    }

    if (duplicataJustificatifPayment != null)
    {
      ticket
        .addNewLine(1, "DUPLICATA JUSTIFICATIF DE PAIEMENT", new Object[0]);
    }
    ticket.addNewLine(1, "Ticket N°" + order.getNumero_order() + " Caisse 1 ", new Object[0]);

    Date dateJustificatifPayment = duplicataJustificatifPayment != null ? duplicataJustificatifPayment
      .getDate_impression() : mJustificatifPayment.getTimestampGDH();

             if (AppLocal.isVersionRetailSale())
                ticket.addNewLine(1, dateFormatterFull.format(dateJustificatifPayment), new Object[0]);
            else ticket.addNewLine(1, dateFormatterFull.format(dateJustificatifPayment) + " - " + order.getType().toUpperCase(), new Object[0]);

    if (order.getTable() != null)
    {
      String str = "Table N° " + order.getTable().getNumber();
      ticket.addNewLine(1, str, new Object[0]);
    }
    String sId = order.getUser().getCounter() > 0 ? "(" + 
      order.getUser().getCounter() + ")" : "";
    ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId, new Object[0]);
    appendInfoCustomer(order, ticket, 1);

    if ((order.getBipper().intValue() != 0) && (!AppLocal.bloc_bipper)) {
      String str = "Bipper° " + order.getBipper();
      
      ticket.align(0, str);
      if (str.length() < TICKET_WIDTH) {
        int numSpace = TICKET_WIDTH - str.length();
        for (int i = 0; i < numSpace; i++) ticket.append(" ");
      }
      ticket.blankLine(1);
    }
    ticket.setBoldText(false);
    if (order.getStatus().equalsIgnoreCase("cancel"))
    {
      ticket.addNewLine(1,"----ANNULÉE----", new Object[0]);
      ticket.blankLine(1);
    }
    ticket.addLineOfDashes();
    ticket
      .addNewLine(3, "DÉSIGNATION", new Object[] { org.apache.commons.lang.StringUtils.center("TOTAL", 8) +
      org.apache.commons.lang.StringUtils.center("TVA", 4) });
    ticket.addLineOfDashes();

    for (TaxLineInfo taxe : order.getTaxes()) {
      appendProductToTicketSensDetails("Offre Formule" + (couverts != 0 ? (" x " + couverts) : ""), 
        taxe
        .getSumTTC(), 
        Integer.valueOf(taxe.getId()) + "", ticket);
    }
    ticket.blankLine(1);
    ticket.addNewLine(0, "Nb. Article : " + order.getNbrArticles(), new Object[0]);
    ticket
      .addNewLine(3, "TVA        Mt.TVA", new Object[] { "Base HT   Base TTC" });
    double mtTva = 0.0D;
    double baseHT = 0.0D;
    double baseTTC = 0.0D;
    for (TaxLineInfo taxe : order.getTaxes()) {
      String name = taxe.getName();
      if (name.length() == 3) name = name + " ";
      int nmbSpce = 11 - taxe.printSumTTC().length();
      StringBuilder stringBuilder = new StringBuilder("");
      stringBuilder.append(order.getTotal() > 0.0D ? taxe.printSumHT() : new StringBuilder("-")
        .append(taxe.printSumHT()).toString());
      for (int i = 0; i < nmbSpce; i++) stringBuilder.append(" ");
      ticket
        .addNewLine(3, 
        Integer.valueOf(taxe.getId()) + " a " + name + "   " + (order.getTotal() > 0.0D ? taxe
        .printAmount() : new StringBuilder("-").append(taxe.printAmount()).toString()), new Object[] { stringBuilder.toString() + 
        (order.getTotal() > 0.0D ? taxe.printSumTTC() : new StringBuilder("-").append(taxe.printSumTTC())
        .toString()) });

      mtTva += taxe.getAmount();
      baseHT += taxe.getSumHT();
      baseTTC += taxe.getSumTTC();
    }
    int nmbSpce = 11 - TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
    StringBuilder stringTotal = new StringBuilder("");
    stringTotal.append(order.getTotal() > 0.0D ? TaxLineInfo.printThisDoubleAsAmount(baseHT) : new StringBuilder("-").append(TaxLineInfo.printThisDoubleAsAmount(baseHT)).toString());
    for (int i = 0; i < nmbSpce; i++) stringTotal.append(" ");
    ticket
      .addNewLine(3, 
      "Total" + (order.getTotal() > 0.0D ? "      " : "     -") + 
      TaxLineInfo.printThisDoubleAsAmount(mtTva), new Object[] { stringTotal + (
      order.getTotal() > 0.0D ? TaxLineInfo.printThisDoubleAsAmount(baseTTC) : new StringBuilder("-").append(TaxLineInfo.printThisDoubleAsAmount(baseTTC))
      .toString()) });

    ticket.addLineOfDashes();
    ticket.setBoldText(true);
    ticket.setTextSize(2, 2);
    ticket
      .addNewLine(3, "Total T.T.C. ", new Object[] { order.printTotalOrder() });
    ticket.setTextSize(1, 1);
    ticket.setBoldText(false);
    ticket.addLineOfDashes();
    if (order.getDiscount() > 0.0D)
      if (order.getTypeDiscount().equalsIgnoreCase("pourcentage")) {
        ticket
          .addNewLine(3, "Réduction ", new Object[] { TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount() * 
          order.getRealTotal() / 
          100.0D)) });
      }
      else {
        ticket
          .addNewLine(3, "Réduction ", new Object[] { TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())) });
      }
    Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
      @Override
      public int compare(PaymentInfo s1, PaymentInfo s2) {
        return s1.getName().compareToIgnoreCase(s2.getName());
      }});

    double renduMonnaie = 0.0D;
    if (order.isPaid()) {
      boolean isFirst = true;
      boolean isNegative = false;
      if (order.getTotalOrder() < 0.0D) {
        ticket.addNewLine(1, "----Remboursement----", new Object[0]);
        isNegative = true;
      } else if (order.getTotalOrder() >= 0.0D) {
        ticket.addNewLine(1, "Mode de paiement", new Object[0]);
      }
      for (PaymentInfo payment : order.getPayments()) {
        if (!isNegative) {
          ticket
            .addNewLine(3, 
            getOfficialPayement(payment.getName()), new Object[] { payment.printTotal() });
        }
        renduMonnaie += payment.getTendered() - payment.getTotal();
      }
      if (isNegative) {
        ticket
          .addNewLine(3, 
          AppConstants.PAYMENT_MODE.CASH.getName(), new Object[] { order.printTotalOrder() });
      }
      if ((AppLocal.ISRENDMONNAIE) && (renduMonnaie > 0.0D) && (order.getTotalOrder() > 0.0D)) {
        ticket.blankLine(1);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(1, "Rendu monnaie: " + Formats.CURRENCY.formatValue(Double.valueOf(renduMonnaie)), new Object[0]);
        for (PaymentInfo payment : order.getPayments()) {
          if ((renduMonnaie > 0.0D) && (payment.getTendered() - payment.getTotal() > 0.0D)) {
            ticket
              .addNewLine(3, 
              "Rendu " + getOfficialPayement(payment.getName()), new Object[] { Formats.CURRENCY
              .formatValue(Double.valueOf(payment.getTendered() - payment.getTotal())) });
          }
        }
      }
    }
    ticket.blankLine(1);
    ticket.addNewLine(1, "JUSTIFICATIF PAIEMENT", new Object[0]);
    ticket.addNewLine(1, "NON VALABLE POUR ENCAISSEMENT", new Object[0]);
    ticket.blankLine(1);
    ticket.setBoldText(true);

    String signature = duplicataJustificatifPayment != null ? duplicataJustificatifPayment.getSignature() : mJustificatifPayment
      .getSignature();
    if ((signature != null) && (!signature.isEmpty())) {
      // printed short form: fixed prefix followed by four characters taken from the full signature
      ticket
        .addNewLine(1, "Signature : B0305" + signature
        .charAt(2) + signature.charAt(6) + signature
        .charAt(12) + signature.charAt(18), new Object[0]);
    }
    ticket
    .addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(new StringBuilder().append(AppLocal.getLicenceId()).toString()), new Object[0]);
    ticket
      .addNewLine(1, "Version logiciel : " + entete.getVersionSoft(), new Object[0]);
    ticket
      .addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase(), new Object[0]);
    if (duplicataJustificatifPayment != null) {
      ticket
        .addNewLine(
        1, 
        new StringBuilder("Réimpression N°").append(duplicataJustificatifPayment.getImpression_number()).append(" - ")
        .append(this.nombreLignesInCammande)
        .append(" ligne(s)").toString(), new Object[0]);
    }
    else {
      ticket
        .addNewLine(1, new StringBuilder("Impression N°1  - ").append(this.nombreLignesInCammande)
        .append(" ligne(s)").toString(), new Object[0]);
    }
    if (mJustificatifPayment != null) {
      ticket.addNewLine(1, new StringBuilder("J").append(mJustificatifPayment.getId()).toString(), new Object[0]);
    } else {
      ticket
        .addNewLine(
        1, 
        new StringBuilder("J").append(
        duplicataJustificatifPayment.getmJustificatifPayment() != null ? duplicataJustificatifPayment
        .getmJustificatifPayment().getId() : duplicataJustificatifPayment.getNum_justificatif_payment()).toString(), new Object[0]);
    }
    ticket.addNewLine(1, "(NF525)", new Object[0]);
    ticket.setBoldText(false);
    if (entete.getFootr() != null) ticket.align(1,entete.getFootr());
    ticket.blankLine(1);
    if ((order.getBipper().intValue() != 0) && (AppLocal.bloc_bipper)) {
      String str = "Bipper° " + order.getBipper();
      addTextBloc(ticket,str);
    }
    ticket.blankLine(6);
      ticket.cut();
      printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket, "Ticket n°" + order.getNumero_order(), "L'impression du justificatif de paiement  a échoué.", this.printerCaisse.getPort(), this.printerCaisse.getBand_rate(),this.printerCaisse, decreaser);
  }

  private void appendProductToTicketSensDetails(String name, double totalTTC, String taxeName, Ticket2 ticket)
  {
    this.nombreLignesInCammande += 1;
    ticket
      .addNewLine(3, name, new Object[] { org.apache.commons.lang.StringUtils.center((Formats.CURRENCY.formatValue(
      Double.valueOf(totalTTC))), 8) + 
      org.apache.commons.lang.StringUtils.center(taxeName, 4) });
  }

  private void appendInfoCustomer(TicketInfo order, Ticket2 ticket, int align)
  {
      ticket.setReversedText(true);
      ticket.setTextSize(2, 2);
    
    if ( (order.getCustomer() != null) && (order.getCustomer().getName() != null) && (!order.getCustomer().getName().isEmpty()) ) {
           ticket.addNewLine(align, "Client : " + order.getCustomer().getName(), new Object[0]);
    }
    if ( (order.getCustomer() != null) && (order.getCustomer().getPhone() != null) && (!order.getCustomer().getPhone().isEmpty()) ) {
          ticket.addNewLine(align, " Tél: " + order.getCustomer().printPhone(), new Object[0]);
    }
    if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getBatiment() != null) && (!order.getAddressInfo().getBatiment().isEmpty()) && (order.getAddressInfo().getInterphone() != null) && (!order.getAddressInfo().getInterphone().isEmpty()) ) {
           ticket.addNewLine(align,  " Batiment:" + order.getAddressInfo().getBatiment() + ", Interphone:" + order.getAddressInfo().getInterphone(), new Object[0]);

    }
    else { if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getBatiment() != null) && (!order.getAddressInfo().getBatiment().isEmpty()) ) {
          ticket.addNewLine(align, " Batiment:" + order.getAddressInfo().getBatiment(), new Object[0]);
        }
        if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getInterphone() != null) && (!order.getAddressInfo().getInterphone().isEmpty()) ) {
          ticket.addNewLine(align, " Interphone:" + order.getAddressInfo().getInterphone(), new Object[0]);
        }
    }
    if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getEntrycode() != null) && (!order.getAddressInfo().getEntrycode().isEmpty()) && (order.getAddressInfo().getEscalier() != null) && (!order.getAddressInfo().getEscalier().isEmpty()) )
    {
          ticket.addNewLine(align, " Code d'entree: " + order.getAddressInfo().getEntrycode() + ", Escaliers:" + order.getAddressInfo().getEscalier(), new Object[0]);

    }
    else {
        if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getEscalier() != null) && (!order.getAddressInfo().getEscalier().isEmpty()) ) {
          ticket.addNewLine(align, " Escaliers: " + order.getAddressInfo().getEscalier(), new Object[0]);
        }
        if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getEntrycode() != null) && (!order.getAddressInfo().getEntrycode().isEmpty()) ) {
          ticket.addNewLine(align, " Code d'entree: " + order.getAddressInfo().getEntrycode(), new Object[0]);
        }
    }

    if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getEtage() != null) && (!order.getAddressInfo().getEtage().isEmpty()) && (order.getAddressInfo().getAppartement() != null) && (!order.getAddressInfo().getAppartement().isEmpty()) )
    {
          ticket.addNewLine(align,  " Etage:" + order.getAddressInfo().getEtage() + ", Appartement:" + order.getAddressInfo().getAppartement(), new Object[0]);

    }
    else {
        if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getEtage() != null) && (!order.getAddressInfo().getEtage().isEmpty()) ) {
          ticket.addNewLine(align, " Etage:" + order.getAddressInfo().getEtage(), new Object[0]);
        }
        if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getAppartement() != null) && (!order.getAddressInfo().getAppartement().isEmpty()) ) {
          ticket.addNewLine(align, " Appartement:" + order.getAddressInfo().getAppartement(), new Object[0]);
        }
    }
    if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getAddress() != null) && (!order.getAddressInfo().getAddress().isEmpty()) )
    {
          ticket.addNewLine(align, order.getAddressInfo().getAddress(), new Object[0]);
    }
    if ( (order.getAddressInfo() != null) && (order.getAddressInfo().getCity() != null) && (!order.getAddressInfo().getCity().isEmpty()) && (order.getAddressInfo().getZipcode() != null) && (!order.getAddressInfo().getZipcode().isEmpty()) )
    {
          ticket.addNewLine(align, order.getAddressInfo().getZipcode() + " " + order.getAddressInfo().getCity(), new Object[0]);
    }
    if ( (order.getLivreur() != null) && (order.getLivreur().getName() != null) && (!order.getLivreur().getName().isEmpty()) ) {
          ticket.addNewLine(0, " Nom du livreur: " + order.getLivreur().getName(), new Object[0]);
    }

    if ( (order.getCustomer() == null) && (order.getName_customer() != null) && (!order.getName_customer().isEmpty()) ) {
      ticket.addNewLine(1, "Client : " + order.getName_customer(), new Object[0]);
    }
      ticket.setTextSize(1, 1);
      ticket.setReversedText(false);
  }

  private void appendItemTofacture(ProductTicket product, Ticket2 ticket, TaxInfo taxe, TicketLineInfo ticketline, boolean canceled)
  {
    String prefix_sign = canceled ? "-" : "";
    int width_price = (TICKET_WIDTH - 17) / 3;
    int sizeDesignation = TICKET_WIDTH - 17;
    int numberItem = product.getNumberProduct();
    int quantity = (int)(numberItem * ticketline.getMultiply());
    String itemName;
    if (product.getNameProduct().length() > sizeDesignation)
    {
      int nbrLignofProduct = product.getNameProduct().length() / sizeDesignation;
      for (int i = 0; i < nbrLignofProduct; i++) {
        String ligne = product.getNameProduct().substring(sizeDesignation * i, sizeDesignation * (i + 1));
        String itemName1;
        if (i == 0) {
          itemName1 = ticket.formatMax(quantity + (("" + quantity)
            .length() < 2 ? " " : "") + " --" + ligne);
        } else itemName1 = "   " + ligne;
        this.nombreLignesInCammande += 1;

        ticket.addNewLine(0, itemName1, new Object[0]);
      }

      itemName = "    " + product.getNameProduct().substring(sizeDesignation * nbrLignofProduct);
    }
    else {
      itemName = ticket.formatMax(quantity + (("" + quantity)
        .length() < 2 ? " " : "") + "  --" + product.getNameProduct());
    }
    this.nombreLignesInCammande += 1;
    ticket.addNewLine(0, itemName, new Object[0]);

    if (product.getPriceProduct() != 0.0D) {
      this.nombreLignesInCammande += 1;

      String price_ht = prefix_sign + Formats.CURRENCY.formatValue(Double.valueOf(product.getPriceProduct() / (1.0D + taxe.getRate())));
      String total_ht = prefix_sign + Formats.CURRENCY.formatValue(Double.valueOf(product.getPriceProduct() / (1.0D + taxe.getRate()) * ticketline.getMultiply()));
      String tva = " TVA(" + taxe.getName() + ")";

      ticket
        .addNewLine(
        2, 
        org.apache.commons.lang.StringUtils.center(price_ht, width_price) +  org.apache.commons.lang.StringUtils.center(total_ht, width_price) +  org.apache.commons.lang.StringUtils.center(tva, width_price), new Object[0]);
    }
  }
}
