package com.telvozo.pos.printer;
import com.telvozo.AppConstants;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import fr.brivevio.norm.beans.Duplicata;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.norm.beans.Facture;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public final SimpleDateFormat dateFormatterFullFacture = new SimpleDateFormat("dd/MM/yyyy à HH'h'mm'm'ss's'");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

    PrinterInfo printerCaisse;
    private Ticket2 ticket;

    public void printPlat(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser){
        final int numPrinters = printers.size();
        int j = 1;
        for(PrinterInfo printer : printers){
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            final Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1,2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2,2);
            String orderNum = getNumOrder(order);
            ticket.addNewLine("Commande "+orderNum);
            if(order.getNumTable()!=0){
                String str = "Table N° "+ order.getNumTable();
                ticket.addNewLine(1,str);
            }

            if(order.getBipper()!=0 ){
                String str = "Bipper° "+ order.getBipper();
                ticket.addNewLine(1, str);
            }

            ticket.blankLine(2);
            ticket.addNewLine("Reclame plat");
            ticket.blankLine(4);

            ticket.setTextSize(1,2);

            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);


            ticket.cut();
            for(int h=0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);
            }
            j++;
        }

    }
    public void printDessert(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser){
        final int numPrinters = printers.size();
        int j = 1;
        for(PrinterInfo printer : printers){
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            final Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1,2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2,2);
            String orderNum = getNumOrder(order);
            ticket.addNewLine("Commande "+orderNum);

            if(order.getNumTable()!=0){
                String str = "Table N° "+ order.getNumTable();
                ticket.addNewLine(1,str);
            }
            if(order.getBipper()!=0 ){
                String str = "Bipper° "+ order.getBipper();
                ticket.addNewLine(1,  str);
            }

            ticket.blankLine(2);
            ticket.addNewLine("Reclame dessert");
            ticket.blankLine(4);

            ticket.setTextSize(1,2);

            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);



            ticket.cut();

            for(int h=0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket cuisine a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
            }
            j++;
        }
    }

    public void printOrder(TicketInfo order, List<PrinterInfo> printers, Decreaser decreaser){
        final int numPrinters = printers.size();
        int j = 1;
        for(PrinterInfo printer : printers){
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = printer.getWith();
            final Ticket2 ticket = new Ticket2(printer.getWith(), printer.getWith());
            ticket.setTextSize(1,2);
            ticket.addNewLine(3, String.format("Ticket %d/%d", j, numPrinters), order.getType());
            ticket.setTextSize(2,2);
            String orderNum = order.getCaisse()!= null ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());
            ticket.addNewLine("Commande "+orderNum);
            if(order.getTable()!=null){
                String str = "Table N° "+ order.getTable().getNumber();
                ticket.addNewLine(1,str);
            }

            if(order.getBipper()!=0 ){
                String str = "Bipper° "+ order.getBipper();
                ticket.addNewLine(1,  str);
            }
            ticket.blankLine(2);
            ticket.addNewLine("Reclame Commande");
            ticket.blankLine(4);

            ticket.setTextSize(1,2);

            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);

            ticket.cut();

            for(int h=0; h < printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + order.getNumero_order(), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printerCaisse, decreaser);
            }
            j++;
        }
    }

    public void printFacture(Facture facture, TicketInfo order, EnteteInfo entete, int impressionNumber, Decreaser decreaser, Duplicata mDuplicataFacture) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        final Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        ticket.setBoldText(true);

        appendHeaderFacture(ticket, facture);

        //Header
        if(entete!=null && entete.getHeader()!=null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1,entete.getHeader());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        /**
         *  TELEPHONE
         */
        if(AppLocal.phoneRestaurant!=null && !AppLocal.phoneRestaurant.isEmpty() && !AppLocal.phoneRestaurant.equals("")) {
            ticket.addNewLine(1, "TEL : " + AppLocal.phoneRestaurant);
        }
        ticket.blankLine(1);

        if(impressionNumber != 0) {
            ticket.addNewLine(1, "DUPLICATA Facture N°" + facture.getId()+ " Caisse 1 " );
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order() + " Caisse 1 ");
        } else {
            ticket.addNewLine(1, "Facture N°" + facture.getId()+ " Caisse 1 " );
            ticket.addNewLine(1, "du Ticket N°" + order.getNumero_order()+ " Caisse 1 " );
        }

        Date dateFacture = mDuplicataFacture != null ? mDuplicataFacture.getDate_impression() : facture.getDateFacture();

        /**
         *  DATE
         */
        if(AppLocal.isVersionRetailSale()){
            ticket.addNewLine(1, dateFormatterFullFacture.format(dateFacture));
        }else{
            ticket.addNewLine(1, dateFormatterFullFacture.format(dateFacture) + " - "+order.getType().toUpperCase() );
        }
        ticket.addNewLine(1, "date Ticket " + dateFormatterFullFacture.format(order.getDatePaid()));
        /**
         * INFO COMPANY
         */
        if (facture.isPhysical_person()) {
            ticket.addNewLine(1, "Client : " + facture.getName_contact());
        } else {
            ticket.addNewLine(1, "Client : " + facture.getCompany());
        }
        ticket.setTextSize(1,1);

        if(facture.getAddress()!=null && !facture.getAddress().isEmpty()) {
            // Split the address over two lines at the middle word
            String[] tabString = facture.getAddress().split(" ");
            int longueur = tabString.length;
            int half = longueur/2;
            String line1 ="";
            String line2 ="";
            for(int i=0; i<half;i++){
                line1 = line1 + tabString[i]+" ";
            }

            for(int i=half; i<longueur;i++){
                line2 = line2 + tabString[i] +" ";
            }

            ticket.addNewLine(1, line1);
            if(line2.length()>0){
                ticket.addNewLine(1, line2);
            }

        }

        if(facture.getZip_code()!=null && !facture.getZip_code().isEmpty() || facture.getCity()!=null && !facture.getCity().isEmpty()){
            ticket.addNewLine(1, facture.getZip_code() + " " + facture.getCity());
        }

        if(facture.getCountry()!=null && ! facture.getCountry().isEmpty()){
            ticket.addNewLine(1, facture.getCountry());
        }

        if(facture.getSiret()!=null && !facture.getSiret().isEmpty()) {
            ticket.addNewLine(1, "Siret : " + facture.getSiret());
        }

        if(facture.getNum_tva()!=null && !facture.getNum_tva().isEmpty()){
            ticket.addNewLine(1,"TVA INTRA : "+ facture.getNum_tva());
        }

        /**
         * CANCEL
         */
        boolean canceled = false;
        if (order.getStatus().equalsIgnoreCase("cancel") || (facture.getType_operation() != null && facture.getType_operation().equalsIgnoreCase(Facture.CANCEL))) {
            ticket.addNewLine(1, "----ANNULÉE----");
            ticket.blankLine(1);
            canceled = true;
        }

        String prefix_sign = "";
        if(canceled) prefix_sign = "-";

        /*
        WIDTH PRODUCTS
     */
        ticket.addLineOfDashes();
        int width_price = (TICKET_WIDTH-17)/3;
        int width_designation = TICKET_WIDTH-(width_price*3);
        ticket.addNewLine(3,org.apache.commons.lang.StringUtils.rightPad("QTÉ DÉSIGNATION", width_designation), org.apache.commons.lang.StringUtils.center("HT",width_price) + org.apache.commons.lang.StringUtils.center("Total", width_price) + org.apache.commons.lang.StringUtils.center("TVA", width_price));
        ticket.addLineOfDashes();
        /**
         *  LIGNES DETAILLE
         */
        for (final TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                appendProductToFacture(line, ticket, canceled);
            }
        }
        /*
        NB Articles
         */
        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : " + prefix_sign+order.getNbrArticles() );


        ticket.addNewLine(3, "TVA      Mt.TVA", "Base HT   Base TTC");
        double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;

        for(TaxLineInfo taxe : order.getTaxes()){

            String name =taxe.getName();

            if(name.length()==3) name = name+" ";

            int nmb_spce = 11-taxe.printSumTTC().length();
            StringBuilder str_total = new StringBuilder("");
            str_total.append(taxe.printSumHT());
            for(int i =0; i< nmb_spce; i++){
                str_total.append(" ");
            }

            ticket.addNewLine(3, taxe.getId() +" a "+ name +" "+ prefix_sign + taxe.printAmount(), prefix_sign + str_total.toString() + " " + prefix_sign + taxe.printSumTTC());
            mtTva +=taxe.getAmount();
            baseHT +=taxe.getSumHT();
            baseTTC +=taxe.getSumTTC();
        }

        int nmb_spce = 11-TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
        StringBuilder str_total = new StringBuilder("");
        str_total.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
        for(int i =0; i< nmb_spce; i++){
            str_total.append(" ");
        }
        ticket.addNewLine(3,  "Total taxes "+prefix_sign + TaxLineInfo.printThisDoubleAsAmount(mtTva),   prefix_sign + str_total + " " + prefix_sign +TaxLineInfo.printThisDoubleAsAmount(baseTTC));

        ticket.addLineOfDashes(); // TOTAL TVA

        /*
        TOTAL ORDER
         */
        ticket.setBoldText(true); // TOTAL TVAC
        ticket.setTextSize(2,2);
        ticket.addNewLine(3, "Total T.T.C. ",  prefix_sign + order.printTotalOrder());
        ticket.setTextSize(1,1);
        ticket.setBoldText(false); // TOTAL TVAC


        ticket.addLineOfDashes(); // RESUME PAIMENT
        /*
        DISCOUNT
         */
        if(order.getDiscount()>0){
            if(order.getTypeDiscount().contains("pourcentage")){
                ticket.addNewLine(3, "Réduction ",  TaxLineInfo.printThisDoubleAsAmount( -Math.abs( order.getDiscount() * order.getTotal() / (100-order.getDiscount()) )));
            }else{
                ticket.addNewLine(3, "Réduction ",  TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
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
        /*
        MODE DE PAIEMENT
         */
        boolean isNegative = false;
        if(order.getTotalOrder()<0){
            ticket.addNewLine(1,"----Remboursement----");
            isNegative = true;
        }else{
            ticket.addNewLine(1,"Mode de paiement");
        }
        isNegative = canceled;
        for (final PaymentInfo payment : order.getPayments()) {
            if(!isNegative) {
                ticket.addNewLine(3, getOfficialPayement(payment.getName()), payment.printTotal());
            }
            renduMonnaie += (payment.getTendered()-payment.getTotal());
        }
        if(isNegative) {
            ticket.addNewLine(3, AppConstants.PAYMENT_MODE.CASH.getName(), prefix_sign+order.printTotalOrder());
        }

        if(AppLocal.ISRENDMONNAIE) {
            if(renduMonnaie > 0) {
                ticket.blankLine(1);
                ticket.setTextSize(1,1);
                ticket.addNewLine(1, "Rendu monnaie: " +  Formats.CURRENCY.formatValue(renduMonnaie), new Object[0]);
                for (final PaymentInfo payment : order.getPayments()) {
                    if (renduMonnaie > 0 && (payment.getTendered() - payment.getTotal()) > 0) {
                        ticket.addNewLine(3, "Rendu "+getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(payment.getTendered() - payment.getTotal()));
                    }
                }
            }
        }

        ticket.setBoldText(true); // FOOTER
        ticket.blankLine(1);

        String signature = mDuplicataFacture != null ? mDuplicataFacture.getSignature() : facture.getSignature();

        /*
        SIGNATURE
         */
        if( (signature!=null && !signature.isEmpty()) ) {
            ticket.addNewLine(1, "Signature : B0305"+signature.charAt(2)+signature.charAt(6)+signature.charAt(12)+signature.charAt(18));
        }
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID(""+AppLocal.getLicenceId()));
        ticket.addNewLine(1, "Version logiciel: " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération: " + entete.getTypeOperation().toUpperCase());

        if(impressionNumber != 0) {
            ticket.addNewLine(1, "Réimpression N°" + impressionNumber + " - " + nombreLignesInCammande + " ligne(s)");
        } else {
            ticket.addNewLine(1, "Impression N° 1 - " + nombreLignesInCammande + " ligne(s)");
        }

        ticket.addNewLine(1, "(NF525)");

        ticket.addNewLine(1, "F" + facture.getId() );



        ticket.setBoldText(false);
        //FOOTR
        if(entete.getFootr()!=null) {
            ticket.align(1,entete.getFootr());
        }

        ticket.blankLine(5);
        ticket.cut();



        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Facture n°" + String.valueOf(facture.getId()), "L'impression de la facture a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

}
