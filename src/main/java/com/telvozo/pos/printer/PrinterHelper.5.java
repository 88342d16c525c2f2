package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.ticket.LivreurInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.StringUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrinterHelper 
{
    private int nombreLignesInCammande = 0;
    SimpleDateFormat dateFormatterText = new SimpleDateFormat("EEEEEE dd MMMMMM yyy à HH:mm", Locale.FRENCH);
    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;
    
    public static int KITCHEN_TICKET_WIDTH;
    
    public static int TICKET_WIDTH;
    
    public static int AVAILABLE_WIDTH;
    
    PrinterInfo printerCaisse;
    
 
     public void printLivraisonTickets(int orderId,TicketInfo order ,LivreurInfo livreur    , String deviceName,EnteteInfo entete,Decreaser decreaser) 
    {
        
        
        TICKET_WIDTH= printerCaisse.getWith() ;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH,TICKET_WIDTH);
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
 
        String space ="";
        for  ( int i=0 ; i< (TICKET_WIDTH-3)/2   ; i++ )
        {
          space += "-" ;
        }
        ticket.addNewLine(1, space + "LIV" + space);
        
        //ligne 1 c'est le nom du client 
        ticket.setBoldText(true);
        ticket.setTextSize(1,2);
        ticket.addNewLine(0," CLIENT: "+order.getCustomer().getName().toUpperCase()+"");
        ticket.setTextSize(1,1);
        ticket.setBoldText(false);
        
        //ligne 2 c'encore l'adress qui est prioritaire 
        ticket.addNewLine(0," ADR:"+order.getAddressInfo().getAddress()+"");
        
        if(!( order.getAddressInfo().getSociete() == null ||  order.getAddressInfo().getSociete().isEmpty()) ){
            ticket.addNewLine(0," Société: "+order.getAddressInfo().getSociete()+"");
        }
        
        
        if(!( order.getAddressInfo().getBatiment() == null ||  order.getAddressInfo().getBatiment().isEmpty()) &&
                !(order.getAddressInfo().getInterphone() == null  ||  order.getAddressInfo().getInterphone().isEmpty())
                )
        {
            ticket.addNewLine(0," Batiment:"+order.getAddressInfo().getBatiment()+", Interphone:"+order.getAddressInfo().getInterphone()+"");

        }else{
            if(!( order.getAddressInfo().getBatiment() == null ||  order.getAddressInfo().getBatiment().isEmpty()) )
                
                ticket.addNewLine(0," Batiment:"+order.getAddressInfo().getBatiment()+"");


            if(!( order.getAddressInfo().getInterphone() == null  ||  order.getAddressInfo().getInterphone().isEmpty())){
                ticket.addNewLine(0," Interphone:"+order.getAddressInfo().getInterphone()+"");
            }
        }
        
         
        // code d'entree et escalier  
        if(!( order.getAddressInfo().getEntrycode() == null  ||   order.getAddressInfo().getEntrycode().isEmpty()) && 
                 !( order.getAddressInfo().getEscalier() == null  || order.getAddressInfo().getEscalier().isEmpty() ) 
                )
                {
                   ticket.addNewLine(0," Code d'entree: "+order.getAddressInfo().getEntrycode()+", Escaliers:"+order.getAddressInfo().getEscalier()+"");
                }
                else{
                        if(!( order.getAddressInfo().getEscalier() == null  || order.getAddressInfo().getEscalier().isEmpty() ) ){
                            ticket.addNewLine(0," Escaliers: "+order.getAddressInfo().getEscalier()+"");
                        }
                        if(!( order.getAddressInfo().getEntrycode() == null  ||  order.getAddressInfo().getEntrycode().isEmpty()) ){
                            ticket.addNewLine(0," Code d'entree: "+order.getAddressInfo().getEntrycode()+"" );
                
                        }
                }
               
        //etage propriete 
        if(  !( order.getAddressInfo().getEtage() == null ||  order.getAddressInfo().getEtage().isEmpty()) &&
                !(order.getAddressInfo().getAppartement() == null  ||  order.getAddressInfo().getAppartement().isEmpty())
                )
        {
            ticket.addNewLine(0," Etage:"+order.getAddressInfo().getEtage()+", Appartement:"+order.getAddressInfo().getAppartement()+"");

        }else{
            if(!( order.getAddressInfo().getEtage() == null ||  order.getAddressInfo().getEtage().isEmpty()) )
                
                ticket.addNewLine(0," Etage:"+order.getAddressInfo().getEtage()+"");


            if(!( order.getAddressInfo().getAppartement() == null  ||  order.getAddressInfo().getAppartement().isEmpty())){
                ticket.addNewLine(0," Appartement:"+order.getAddressInfo().getAppartement()+"");
            }
        }
        
        ticket.addNewLine(0," Ville: "+order.getAddressInfo().getCity()+"");
        if( !(order.getAddressInfo().getZipcode() == null ||  order.getAddressInfo().getZipcode().isEmpty() ))
            ticket.addNewLine(0," Code Postale: "+order.getAddressInfo().getZipcode()+"");
        
        ticket.addNewLine(0," Tél: "+ order.getCustomer().printPhone()+ "");
        
        
        
        ticket.setBoldText(true);
        ticket.setTextSize(1,2);
        Date orderTime;
        
        orderTime = order.getDelivered();//Livraison prévue
            
        ticket.addNewLine(1, "Livraison prévue");
        ticket.addNewLine(1, dateFormatterText.format(orderTime));
        
        ticket.setBoldText(false);
        ticket.setTextSize(1,1);
        ticket.addNewLine(0," Mode de paiement: "+ order.getModePayment()+ "");
        
        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.setTextSize(1,2);
        final String orderNum = order.getNumberOrder(true,false);
        
        
        ticket.addNewLine(1, "COMMANDE N°"+ orderNum + "" );
        ticket.addNewLine(1,"Le " +  dateFormatterText.format(order.getDate()) );
        
        ticket.setTextSize(1,1);
        ticket.setBoldText(false);
        ticket.addLineOfDashes();
        ticket.addNewLine(3,"QTÉ DÉSIGNATION","PRIX  TOTAL" );
        ticket.addLineOfDashes();
        for(TicketLineInfo line : order.getLines()){
            if(line.isNext() ) {
                continue;
            }
            appendProduct(line,ticket,false);

        }
        ticket.blankLine(1);
        ticket.addNewLine(0, "Nb. Article : "+order.getNbrArticles());
        ticket.addLineOfDashes();
        ticket.setBoldText(true);
        ticket.setTextSize(2,2);
        ticket.addNewLine(3, "NET A PAYER: ", order.printTotal());
        ticket.blankLine(1);
        //ligne d'avertissements
        ticket.setTextSize(1,1);
        ticket.addLineOfDashes();
        ticket.addNewLine(1,"DOCUMENT PROVISOIRE" );
        ticket.addNewLine(1,"NON VALABLE POUR ENCAISSEMENT" );
        
        
        
        
        if(entete.getSignature()!=null  && !entete.getSignature().isEmpty())
        {                 
        ticket.addNewLine(1,"Signature :" + " B0305"+ entete.getSignature().charAt(2) + entete.getSignature().charAt(6)+ entete.getSignature().charAt(12) + entete.getSignature().charAt(18));
        }          
        ticket.addNewLine(1,"N° de série: "+
                                    StringUtils.formatLicence4jID(AppLocal.getLicenceId()+"")
                );
        ticket.addNewLine(1,"Version logiciel : "+
                                    "9.0.0"
                );

        ticket.addNewLine(1,"Type d'opération : "+
                                    "COMMANDE"
                );
        
        ticket.addNewLine(1,""+nombreLignesInCammande+" ligne(s)"
                );
        ticket.addNewLine(1, "C"+entete.getNumDoc()
                );
        ticket.setBoldText(false);
        if(entete.getFootr()!=null){
             ticket.blankLine(1);
             ticket.setTextSize(1,1);
             ticket.align(1, entete.getFootr() );
             ticket.setTextSize(1,1);

             ticket.blankLine(1);
        }
        ticket.blankLine(6);
        ticket.cut();
        
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket,"Commande n°" + orderNum,
                "L'impression du ticket livraison a échoué.",printerCaisse.getPort(),printerCaisse.getBand_rate(),printerCaisse,decreaser);
    }
 
    public void  printZDay(PaymentsModel payment,String deviceName,Boolean detail,Boolean all, UserInfo userOrder,Decreaser decreaser  ) {
        TICKET_WIDTH= KITCHEN_TICKET_WIDTH ;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;
        int printer = 1;
        final StringBuilder sb = new StringBuilder(4096);
        
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH,KITCHEN_TICKET_WIDTH);
        
        //entete
        
        ticket.align(1,"Rapport du jour"); 
        ticket.blankLine(1);
        
        ticket.align(1, "Le "+ dateFormatter.format(new Date()));
        ticket.blankLine(1);
        if(detail){
            ticket.align(1, "Produits");
            ticket.blankLine(1);
            ticket.addNewLine(3,"QTÉ DÉSIGNATION","PRIX   TOTAL" );
            ticket.blankLine(1);

            ticket.addLineOfDashes();
            for (final PaymentsModel.ProductSalesLine product : payment.getProductSalesLines ()) {
                final String itemName = ticket.formatMax( product.printProductUnits() + (product.getProductUnits() < 10 ? " " : "") + " " + product.printProductName ());
                final String itemBasePrice = Formats.DOUBLE.formatValue(product.getProductPriceTotal ());        
                String prices = Formats.DOUBLE.formatValue(product.getProductPrice ());
                switch (itemBasePrice.length()){
                    case 4 : prices += "  " + itemBasePrice ; break;
                    case 5 : prices += " " + itemBasePrice ;break;
                    default :  prices += "" + itemBasePrice ; break;
                }


                ticket.addNewLine(3,itemName, prices  );
            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3,"Total ", payment.printProductTotalPrice());
            ticket.addLineOfDashes();
            ticket.align(1, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTÉ DÉSIGNATION","TOTAL" );
            ticket.addLineOfDashes();
            for (final PaymentsModel.CategorySalesLine category : payment.getCategorySalesLines()) {
                
                final String itemName = ticket.formatMax(category.printCategoryUnits() + (category.getCategoryUnits() < 10 ? " " : "") + " " + category.printCategoryName());
                final String prices = Formats.DOUBLE.formatValue(category.getCategorySum() );
                ticket.addNewLine(3,itemName, prices );
            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3,"Total ", payment.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);
            

        }

        //table des taxes 
        
         
        ticket.align(1, "TVA");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Nom","TOTAL" );
        ticket.addLineOfDashes();
        for (final TaxLineInfo saleLine : payment.getSaleLines()) {
            ticket.addNewLine(3,saleLine.getName(), Formats.DOUBLE.formatValue( saleLine.getAmount()) );
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total",payment.printTaxTotal());
        ticket.align(1, "Paiements");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Type","TOTAL" );
        ticket.addLineOfDashes();
        for (final PaymentsModel.PaymentsLine paymentLine : payment.getPaymentLines()) {
            ticket.addNewLine(3, StringUtils.encodeXML(paymentLine.printType()), paymentLine.printValue());
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printPaymentsTotal());
        ticket.addLineOfDashes();
        ticket.blankLine(2);

        //sales utilisateurs
        if(all){
            ticket.align(1, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);
            ticket.addNewLine(3, "Utilisateur","TOTAL" );
            ticket.addLineOfDashes();
            for (final UserCaisseInfo user  : payment.getM_users()) {
                ticket.addNewLine(3,user.getName(),user.printTotal());
            }
            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }
        
        
        //payment details 
        ticket.addNewLine(3, "Total", payment.printPaymentsTotal());
        ticket.addLineOfDashes();
        
        ticket.blankLine(2);        
        ticket.align(1, StringUtils.encodeXML("Résumé"));
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        if(!all){
            ticket.addNewLine(3,"Employé",userOrder.getName());
        }
        ticket.addNewLine(3, "Commandes", payment.printSales());
        ticket.addNewLine(3, "Payments", payment.printPayments());
        ticket.addNewLine(3, "Total HT", payment.printSalesBase());
        ticket.addNewLine(3, "TVA", payment.printTaxTotal());
        ticket.addNewLine(3, "Total NET", payment.printSalesTotal());

        ticket.blankLine(4);
        
        ticket.cut();
                
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket,"Commande n°",
                "L'impression du ticket Z Jours a échoué.",printerCaisse.getPort(),printerCaisse.getBand_rate(),printerCaisse,decreaser);    
    }
    
    
    public void  printZMonth(PaymentsModel payment,String date,String deviceName,Boolean detail,Boolean all,Decreaser decreaser  ) {
        TICKET_WIDTH= KITCHEN_TICKET_WIDTH ;
        AVAILABLE_WIDTH = TICKET_WIDTH;
        AVAILABLE_WIDTH = 100;
        int printer = 1;
        final StringBuilder sb = new StringBuilder(4096);
        
        Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH,KITCHEN_TICKET_WIDTH);
        
        String printerIP = "192.168.1.120";
        //entete
        
        ticket.align(1,"Rapport du MOIS"); 
        ticket.blankLine(1);
        
        ticket.align(1, "Mois du "+ date);
        ticket.blankLine(1);
        if(detail){
            ticket.align(1, "Produits");
            ticket.blankLine(1);
            ticket.addNewLine(3,"QTÉ DÉSIGNATION","PRIX   TOTAL" );
            ticket.blankLine(1);

            ticket.addLineOfDashes();
            for (final PaymentsModel.ProductSalesLine product : payment.getProductSalesLines ()) {
                final String itemName = ticket.formatMax( product.printProductUnits() + (product.getProductUnits() < 10 ? " " : "") + " " + product.printProductName ());
                final String itemBasePrice = Formats.DOUBLE.formatValue(product.getProductPriceTotal ());        
                String prices = Formats.DOUBLE.formatValue(product.getProductPrice ());
                switch (itemBasePrice.length()){
                    case 4 : prices += "  " + itemBasePrice ; break;
                    case 5 : prices += " " + itemBasePrice ;break;
                    default :  prices += "" + itemBasePrice ; break;
                }


                ticket.addNewLine(3,itemName, prices  );
            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3,"Total ", payment.printProductTotalPrice());
            ticket.addLineOfDashes();
            ticket.align(1, "Categories des produits");
            ticket.blankLine(1);
            ticket.addNewLine(3, "QTÉ DÉSIGNATION","TOTAL" );
            ticket.addLineOfDashes();
            for (final PaymentsModel.CategorySalesLine category : payment.getCategorySalesLines()) {
                
                final String itemName = ticket.formatMax(category.printCategoryUnits() + (category.getCategoryUnits() < 10 ? " " : "") + " " + category.printCategoryName());
                final String prices = Formats.DOUBLE.formatValue(category.getCategorySum() );
                ticket.addNewLine(3,itemName, prices );
            }
            ticket.addLineOfDashes();
            ticket.addNewLine(3,"Total ", payment.printCategorySalesTotal());
            ticket.addLineOfDashes();
            ticket.blankLine(1);
            

        }

        //table des taxes 
        
         
        ticket.align(1, "TVA");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Nom","TOTAL" );
        ticket.addLineOfDashes();
        for (final TaxLineInfo saleLine : payment.getSaleLines()) {
            ticket.addNewLine(3,saleLine.getName(), Formats.DOUBLE.formatValue( saleLine.getAmount()) );
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total",payment.printTaxTotal());
        ticket.align(1, "Paiements");
        ticket.blankLine(1);
        ticket.addNewLine(3, "Type","TOTAL" );
        ticket.addLineOfDashes();
        for (final PaymentsModel.PaymentsLine paymentLine : payment.getPaymentLines()) {
            ticket.addNewLine(3, paymentLine.printType(), paymentLine.printValue());
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Total", payment.printPaymentsTotal());
        ticket.addLineOfDashes();
        ticket.blankLine(2);

        //sales utilisateurs
        if(all){
            ticket.align(1, StringUtils.encodeXML("CA par employé"));
            ticket.blankLine(1);
            ticket.addNewLine(3, "Utilisateur","TOTAL" );
            ticket.addLineOfDashes();
            for (final UserCaisseInfo user  : payment.getM_users()) {
                ticket.addNewLine(3,user.getName(),user.printTotal());
            }
            ticket.addLineOfDashes();
            ticket.blankLine(2);
        }
        
        ticket.align(1, "Résumé");
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Commandes", payment.printSales());
        ticket.addNewLine(3, "Payments", payment.printPayments());
        ticket.addNewLine(3, "Total HT", payment.printSalesBase());
        ticket.addNewLine(3, "TVA", payment.printTaxTotal());
        ticket.addNewLine(3, "Total NET", payment.printSalesTotal());

        ticket.blankLine(4);
        
        ticket.cut();
        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(),printerCaisse.getType(), ticket,"Commande n°",
                "L'impression du ticket Z mois a échoué.",printerCaisse.getPort(),printerCaisse.getBand_rate(),printerCaisse,decreaser);    
    }
}
