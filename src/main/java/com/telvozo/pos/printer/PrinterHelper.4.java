package com.telvozo.pos.printer;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.CarteOrder;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

    PrinterInfo printerCaisse ; 
    public static int KITCHEN_TICKET_WIDTH ; 
    public static int TICKET_WIDTH ;
	public static int AVAILABLE_WIDTH  ;
	public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

    public void printEcranSuiviTickets(TicketInfo order, String type,List<TicketLineInfo> products, Decreaser decreaser) {
        PrinterInfo printer = AppLocal.printerEcranSuivi ;
        int j = 1;
        TICKET_WIDTH = printer.getWith() ;
        AVAILABLE_WIDTH = printer.getWith()  ;

            Ticket2 ticket = new Ticket2(printer.getWith() , (printer.getWith() ));
            ticket.setTextSize(1, 2);

            ticket.addNewLine(3, String.format("Ticket %d/%d", j, 1), new Object[]{type});
            ticket.setTextSize(2, 2);

            ticket.addNewLine("Commande " + order.getNumero_order());
            if (order.getTable() != null) {
                String str = "Table N° " + order.getTable().getNumber();
                ticket.addNewLine(1, str);
            }
            if(order.getBipper()!=0){
                String str = "Bipper N° " + order.getBipper();
                ticket.addNewLine(1, str);
            }
            ticket.blankLine(4);
            int index = 0;
            for (TicketLineInfo product : products) {
                if(!product.isNext()){
                    if (product.isMenu()) {
                        ticket.setTextSize(1, 2);
                        if(index > 1 && products.get(index - 1).isNext()){
                            if(products.get(index - 1).getNextRetourn().contains("Emporter")){
                                if(order.getBipper()!=0){
                                    String strBip = " Bipper N° " + order.getBipper() + " ";
                                    ticket.setReversedText(true);
                                    ticket.append(strBip);
                                    ticket.setReversedText(false);
                                    type = " " + type + " " ;
                                    if ((strBip.length() + type.length()) < TICKET_WIDTH) {
                                        int numSpace = (TICKET_WIDTH - (strBip.length() + type.length()) - 1);
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.setReversedText(true);
                                    ticket.append(type);
                                    ticket.setReversedText(false);
                                }
                                ticket.blankLine(1);
                                ticket.setTextSize(1, 2);

                                ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
                                ticket.blankLine(5);
                                ticket.cut();
                                ticket.setTextSize(2, 2);

                                ticket.addNewLine(1, "Commande " + order.getNumero_order());
                                ticket.blankLine(2);
                                ticket.setTextSize(1, 2);

                                ticket.addNewLine(1, products.get(index - 1).getNextRetourn());
                                ticket.blankLine(2);
                            }
                            else{
                                ticket.addNewLine(products.get(index - 1).getNextRetourn());
                                ticket.blankLine(2);
                            }

                        }
                        ticket.setReversedText(true);
                        String str ;
                        if (product.getMultiply() == 1) {
                             if(product.getSizeProduct() != null)
                                 str = formatMax(" " + product.printName() + " - " + product.getSizeProduct());
                            else 
                                 str = formatMax(" " + product.printName());
                        } else{
                            if( product.getSizeProduct() != null)
                                 str = formatMax(" " + product.printMultiply() + "* " + product.printName()+ " - "+product.getSizeProduct());    
                             else
                                 str = formatMax(" " + product.printMultiply() + "* " + product.printName());    
                        }
                        ticket.align(0, str);
                        if (str.length() < TICKET_WIDTH) {
                            int numSpace = (TICKET_WIDTH - (str.length()));
                            for (int i = 0; i < numSpace; i++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);
                        ticket.setReversedText(false);
                        loadIngredient(product,ticket);

                        for (ItemOrderInfo ingredient : product.getListIngredients()){
                            if(ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0){
                                String str1 = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                                ticket.addNewLine(1, str1);
                            }        
                        }

                        for (OptionItemOrder supplement : product.getListSupplements()){
                            String str1 ;
                            if(supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0){
                                if (supplement.getNumberOption() > 1)
                                    str1 = formatMax("  + " + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                                else
                                    str1 = formatMax("  + " + supplement.getNameSupplement());
                                if(supplement.getIsBold()){
                                    ticket.setBoldText(true);
                                    ticket.addNewLine(str1.toUpperCase());
                                    ticket.setBoldText(false);
                                    ticket.blankLine(1);
                                }else
                                    ticket.addNewLine(str1);
                            }   
                        }
                        for(ProductTicket productMenu : product.getListProducts()){
                            String full_name_item;
                            if (productMenu.getNumberProduct() > 1)
                                full_name_item = productMenu.getNumberProduct() + " " + productMenu.getNameProduct();
                            else
                                full_name_item = productMenu.getNameProduct();
                            String str2 = formatMax("  " + full_name_item);
                            ticket.align(0, str2);
                            if (str2.length() < TICKET_WIDTH) {
                                int numSpace = (TICKET_WIDTH - (str2.length()));
                                for (int i = 0; i < numSpace; i++) {
                                    ticket.append(" ");
                                }
                            }
                            ticket.blankLine(1);
                            for (ItemOrderInfo ingredient : product.getListIngredients()){
                                if(ingredient.getIdProduct() == productMenu.getIdProduct()){
                                    str2 = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                                    ticket.addNewLine(1, str2);
                                }
                            }  
                            for (OptionItemOrder ingredient : product.getListSupplements()){

                                if(ingredient.getIdProduct() == productMenu.getIdProduct()){
                                    if (ingredient.getNumberOption() > 1)
                                        str2 = formatMax("     +" + ingredient.getNumberOption() + " " + ingredient.getNameSupplement());
                                    else
                                        str2 = formatMax("     +" + ingredient.getNameSupplement());
                                    if(ingredient.getIsBold()){
                                        ticket.setBoldText(true);
                                        ticket.addNewLine(str2.toUpperCase());
                                        ticket.setBoldText(false);
                                        ticket.blankLine(1);
                                    }else
                                        ticket.addNewLine(str2);
                                }
                            }
                        }
                        if (index < products.size() - 1 && products.get(index + 1).isNext()) {
                            if (!products.get(index + 1).getNextRetourn().contains("Emporter")) {
                                ticket.addNewLine(products.get(index + 1).getNextRetourn());
                                ticket.blankLine(2);
                            }
                        }
                    } else {
                        if(index > 1 && products.get(index - 1).isNext()){
                            if(products.get(index - 1).getNextRetourn().contains("Emporter")){
                                if(order.getBipper()!=0){
                                    String strBip = " Bipper N° " + order.getBipper() + " ";
                                    ticket.setReversedText(true);
                                    ticket.append(strBip);
                                    ticket.setReversedText(false);
                                    type = " " + type + " " ;
                                    if ((strBip.length() + type.length()) < TICKET_WIDTH) {
                                        int numSpace = (TICKET_WIDTH - (strBip.length() + type.length()) - 1);
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.setReversedText(true);
                                    ticket.append(type);
                                    ticket.setReversedText(false);
                                }
                                ticket.blankLine(1);
                                ticket.setTextSize(1, 2);

                                ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
                                ticket.blankLine(5);
                                ticket.cut();
                                ticket.setTextSize(2, 2);
                                ticket.addNewLine(1, "Commande " + order.getNumero_order());
                                ticket.blankLine(2);
                                ticket.setTextSize(1, 2);
                                ticket.addNewLine(1, products.get(index - 1).getNextRetourn());
                                ticket.blankLine(2);
                            }else{
                                ticket.addNewLine(products.get(index - 1).getNextRetourn());
                                ticket.blankLine(2);
                            }

                        }
                        ticket.setTextSize(1, 2);
                        ticket.setReversedText(true);
                        String str  ;
                        if (product.getMultiply() == 1) {
                            if (product.getSizeProduct() != null)
                                str = formatMax(" " + product.printName() + " - " + product.getSizeProduct());
                            else
                                str = formatMax(" " + product.printName());
                        } else {
                            if (product.getSizeProduct() != null)
                                str = formatMax(" " + product.printMultiply() + "* " + product.printName() + " - " + product.getSizeProduct());
                            else
                                str = formatMax(" " + product.printMultiply() + "* " + product.printName());
                        }

                        ticket.align(0, str);
                        if (str.length() < TICKET_WIDTH) {
                            int numSpace = (TICKET_WIDTH - (str.length()));
                            for (int i = 0; i < numSpace; i++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);
                        ticket.setReversedText(false);
                        for (ItemOrderInfo ingredient : product.getListIngredients()){

                                str = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                                ticket.addNewLine(1, str);
                        }

                        for (OptionItemOrder supplement : product.getListSupplements()){
                            if (supplement.getNumberOption() > 1)
                                str = formatMax("  + " + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                            else
                                str = formatMax("  + " + supplement.getNameSupplement());
                            if(supplement.getIsBold()){
                                ticket.setBoldText(true);
                                ticket.addNewLine(str.toUpperCase());
                                ticket.setBoldText(false);
                                ticket.blankLine(1);
                            }else
                                ticket.addNewLine(str);
                            
                        }
                        if (product.getNote() != null) {
                            String[] tabNote = product.getNote().split(" ");
                            String stringNote = "";
                            int checkBloc = 0;
                            for (int i = 0; i < tabNote.length; i++) {
                                String check = stringNote + " " + tabNote[i];
                                if (check.length() <= TICKET_WIDTH) {
                                    stringNote = stringNote + " " + tabNote[i];
                                    checkBloc = 0;
                                } else {
                                    str = formatMax(stringNote );
                                    ticket.align(0, str);
                                    if (str.length() < TICKET_WIDTH) {
                                        int numSpace = (TICKET_WIDTH - (str.length()));
                                        for (int h = 0; h < numSpace; h++) {
                                            ticket.append(" ");
                                        }
                                    }
                                    ticket.blankLine(1);
                                    stringNote = tabNote[i];
                                    checkBloc = 1;
                                }
                            }
                            if (checkBloc == 0) {
                                str = formatMax(stringNote );
                                ticket.align(0, str);
                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = (TICKET_WIDTH - (str.length()));
                                    for (int h = 0; h < numSpace; h++) {
                                        ticket.append(" ");
                                    }
                                }
                                ticket.blankLine(1);
                            }
                        }

                        if (index < products.size() - 1 && products.get(index + 1).isNext()) {
                            if (!products.get(index + 1).getNextRetourn().contains("Emporter")) {
                                ticket.addNewLine(products.get(index + 1).getNextRetourn());
                                ticket.blankLine(2);
                            }
                        }
                    }
                }
                index++;
            }

            ticket.blankLine(2);
            ticket.setTextSize(1, 2);

            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(2);
            ticket.cut();
            for(int h=0; h<printer.getNumber(); h++) {
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande N°"+String.valueOf(order.getNumero_order()),
                        "L'impression du ticket dans l'Ecran Suivi a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);
            }
            j++;
    }
    // impression du ticket caisse :
        public void printOrderTickets(int orderId, TicketInfo order,String deviceName, Decreaser decreaser) {
            String str ;
            TICKET_WIDTH = printerCaisse.getWith() ;
            AVAILABLE_WIDTH = TICKET_WIDTH  ;
            Ticket2 ticket = new Ticket2(KITCHEN_TICKET_WIDTH, KITCHEN_TICKET_WIDTH);

            ticket.addLineOfDashes();
            ticket.addNewLine(3, "COMMANDE "+ orderId , new Object[] {dateFormatterFull.format(order.getDate())});
            if(order.getTable()!=null){
                str = "Table N° " + order.getTable().getNumber();
                ticket.addNewLine(1,str );
            }
            ticket.addNewLine(order.getType().toUpperCase());
            if(order.getUser() != null)
                ticket.addNewLine(0,"Serveur : "+order.getUser().getName());
            if(order.getBipper()!=0){
                str = "Bipper° " +order.getBipper();
                ticket.addNewLine(1,str );
            }
            ticket.addLineOfDashes();

            ticket.addNewLine(3,"QTÉ DÉSIGNATION" ,new Object[] {" PRIX  TOTAL"});

            for (TicketLineInfo line : order.getLines()) {

                String itemName = ticket.formatMax( line.printMultiply()+ (line.getMultiply()< 10 ? " " : "")+" "+ line.printName());
                
                String prices = Formats.DOUBLE.formatValue(line.getPrice());
                String itemBasePrice = Formats.DOUBLE.formatValue(line.getValue());
                switch(itemBasePrice.length()){
                    case 4 :
                        prices = prices +"  "+itemBasePrice;
                        break;
                    case 5 : 
                        prices = prices +" "+itemBasePrice;
                        break;
                    default :
                        prices = prices + itemBasePrice;
                        break ;
                }

                ticket.addNewLine(3,itemName , new Object[] {prices});

                if(line.isMenu()){
                    for(CarteOrder carte : line.getSupplementsMenu()){
                        str = formatMax("  "+carte.getName());
                        ticket.addNewLine(0,str);
                        for(ProductOrder product : carte.getListProducts()) {
                            str = formatMax("   "+product.getName());
                            ticket.addNewLine(0,str);
                            for(String ingredient : product.getListIngredient()) {
                                str = formatMax("   *Sans " + ingredient);
                                ticket.addNewLine(0,str);
                            }
                            for(String option : product.getListOptions()) {
                                str = formatMax("   *Avec " + option);
                                ticket.addNewLine(0,str);
                            }
                        }
                    }
                }else {
                    for(ItemOrderInfo ingredient : line.getListIngredients()) {
                        str = formatMax("  *Sans " + ingredient.getNameSupplement());
                        ticket.addNewLine(0,str);
                    }
                    for(OptionItemOrder supplement : line.getListSupplements()) {
                            str = formatMax("  *Avec " +supplement.getNameSupplement() );
                            
                            if(supplement.getIsBold()){
                                ticket.setBoldText(true);
                                ticket.addNewLine(0,str.toUpperCase());
                                ticket.setBoldText(false);
                            }else
                                ticket.addNewLine(0,str);
                    }
                }
            }

            ticket.addLineOfDashes();
            ticket.addNewLine("Total HT: %s\n", new Object[] {order.printSubTotal()});
            for (TaxLineInfo taxe : order.getTaxes()) {
                ticket.addNewLine("%s: %s\n",new Object[] {"TVA  "+taxe.getName(), taxe.printAmount()});

            }

            ticket.blankLine(2);
            ticket.setTextSize(2, 2);
            ticket.addNewLine(2,"NET A PAYER: "+order.printTotal());
            ticket.setTextSize(1, 1);
            if (AppLocal.ISRENDMONNAIE) {
                if (order.getRetourMonnaie() > 0) {
                    ticket.blankLine(1);
                    ticket.addNewLine(2, "Rendu monnaie: " + order.printRetourMonnaie());
                }
            }
            // print remaining message
            ticket.blankLine(1);
            ticket.align(1, "Merci et à bientôt");
            ticket.blankLine(2);
            ticket.setTextSize(1, 1);
            ticket.addNewLine(2, dateFormatterFull.format(new Date()));
            ticket.blankLine(4);
            ticket.cut();

            printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande N°"+String.valueOf(orderId),
                    "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }
    }
