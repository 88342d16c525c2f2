package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxLineInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.EnteteInfo;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public static int TICKET_WIDTH = 0;
    public static int AVAILABLE_WIDTH = 0;
    private double min_total = 25;

    PrinterInfo printerCaisse;

    private Ticket2 ticket;


    public void printKitchenTicketsMAJ1(TicketInfo order, String type, List<PrinterInfo> printers,
        List<TicketLineInfo> productToprint,
        List<TicketLineInfo> productSpLater,
        List<TicketLineInfo> productEmp,
        List<TicketLineInfo> productEmpLater,
        List<TicketLineInfo> deleteList, boolean fondNoir, boolean isSeparate, boolean displayNumOrder, boolean displayServeur, Decreaser decreaser) {

      System.out.println("++++++++++ productToprint : "+productToprint);
      int sizePrinters = printers.size();
      int j = 1;
      String orderNum = getNumOrder(order);
      // for each printer we generate a different ticket
      for (PrinterInfo printer : printers) {
        boolean isBlocPrinted = false;
        int countDelete = 0;
        for (TicketLineInfo product: deleteList) {
          if (product.getPrinterID() == printer.getId()) {
            countDelete++;
          }
          for (ProductTicket productMenu : product.getListProducts()) {
              if (productMenu.getPrinterID() == printer.getId()) {
                  countDelete++;
              }
          }
        }
        int countUpdate = 0;
        List<TicketLineInfo> allLines = new ArrayList<>();
        allLines.addAll(productToprint);
        if (productSpLater != null) {
            allLines.addAll(productSpLater);
        }
        if (productEmp != null) {
            allLines.addAll(productEmp);
        }
        if (productEmpLater != null) {
            allLines.addAll(productEmpLater);
        }
        for (TicketLineInfo product: allLines) {
          if (product.getPrinterID() == printer.getId()) {
            countUpdate++;
          }else {
            for (ProductTicket productMenu : product.getListProducts()) {
              if (productMenu.getPrinterID() == printer.getId()) {
                  countUpdate++;
              }
            }
          }

          if (!"add".equals(product.getTypeUpdate()) && product.isMenu()) {
            for (ProductTicket productMenu : product.getListDelete()) {
              if (productMenu.getPrinterID() == printer.getId()) {
                  countUpdate++;
              }
            }
            for (ProductTicket productMenu : product.getListNew()) {
                if (productMenu.getPrinterID() == printer.getId()) {
                    countUpdate++;
                }
            }
            for (ProductTicket productMenu : product.getListUpdate()) {
                if (productMenu.getPrinterID() == printer.getId()) {
                    countUpdate++;
                }
            }
          }

        }
        System.out.println("++++++++ countUpdate : "+countUpdate);
        if (countDelete == 0 && countUpdate == 0) {
          continue;
        }

        TICKET_WIDTH = printer.getWith();
        AVAILABLE_WIDTH = printer.getWith();
        Ticket2 ticket = new Ticket2(printer.getWith(),printer.getWith());
        ticket.blankLine(1);

        ticket.setTextSize(2, 2);
        ticket.setBoldText(true);
          ticket.addNewLine(1,"Modification ");
          ticket.setTextSize(1, 2);
          ticket.addNewLine(1,"Commande "+orderNum);
          if (displayServeur && order.getUser() != null) {
            ticket.addNewLine(1,"Serveur "+order.getUser().getName());
          }
          if (order.getNumTable() != 0) {
            ticket.setTextSize(2, 2);
            String str = "Table N° " +order.getNumTable();
            ticket.addNewLine(1, str);
          }
        ticket.setBoldText(false);

          if (countDelete != 0) {
            ticket.setTextSize(1, 2);
            for (TicketLineInfo product: deleteList) {
              int countDeleteMenu = 0;
              if (product.getPrinterID() == printer.getId()) {
                countDeleteMenu++;
              }
              if (countDeleteMenu == 0 && product.isMenu()) {
                for (ProductTicket productMenu : product.getListProducts()) {
                    if (productMenu.getPrinterID() == printer.getId()) {
                        countDeleteMenu++;
                    }
                }
              }
              if (countDeleteMenu > 0) {
                String str = formatMax("( ANNULER ) "+product.printName());
                ticket.addNewLine(1,str);
              }
            }

          }
          if (countUpdate != 0) {
            appendLineUpdated(ticket, order, productToprint, printer, fondNoir, isSeparate, false);
            if (productSpLater != null && productSpLater.size() > 0 && existLines(printer, productSpLater)) {
              ticket.addNewLine(1, " **** "+AppLocal.text_later+" **** ");
              appendLineUpdated(ticket, order, productSpLater, printer, fondNoir, isSeparate, true);
            }
            if (((productEmp != null && productEmp.size() > 0) || (productEmpLater != null && productEmpLater.size() > 0))
            && (existLines(printer, productEmp) ||  existLines(printer, productEmpLater))) {
              addBlocLater(ticket);
              appendLineUpdated(ticket, order, productEmp, printer, fondNoir, isSeparate, true);
              if (productEmpLater != null && productEmpLater.size() > 0 && existLines(printer, productEmpLater)) {
                ticket.addNewLine(1, " **** "+AppLocal.text_later+" **** ");
                appendLineUpdated(ticket, order, productEmpLater, printer, fondNoir, isSeparate, true);
              }
            }
          }


          ticket.blankLine(1);
          if (order.getComment() != null && !order.getComment().isEmpty()) {
            addNote(ticket, "Commentaire : "+ order.getComment());
          }

           ticket.blankLine(3);
           ticket.setTextSize(1, 2);
           ticket.addNewLine(2, dateFormatterFull.format(new Date()));
           ticket.blankLine(4);
           ticket.cut();



           List<Integer> mesBytesInteger = new ArrayList<>();
           mesBytesInteger.addAll(ticket.bytes);
           for (int h=1; h < printer.getNumber(); h++) {
             ticket.bytes.addAll(mesBytesInteger);

           }
            printTicket(printer.getIp(),printer.getNamePrinter(),printer.getType(),ticket,"Commande n°"+orderNum,"L'impression du ticket cuisine a échoué.",printer.getPort(), printer.getBand_rate(), printer, decreaser);

        j++;
    }
}



    public void printCaisseTickets(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, Decreaser decreaser, String holder_ticket) {
            printCaisseTickets(orderId, order, entete, has_drawer_permission, null, decreaser, holder_ticket);
    }



    /**
     * Print the caisse ticket
     * @param order
     * @param entete
     */
    public void printCaisseTickets(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, BufferedImage qrCodeImage, Decreaser decreaser, String holder_ticket) {
      System.out.println("++++++++++ holder_ticket printCaisseTickets : "+holder_ticket);
		if (order.getTotal() >= min_total || printerCaisse.getNumber() > 0) {
      TICKET_WIDTH = printerCaisse.getWith();
      AVAILABLE_WIDTH = TICKET_WIDTH;
      nombreLignesInCammande = 0;
      Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

      ticket.blankLine(1);
		    	if(TicketUtils.getPicTicket() != null) {
		    		ticket.blankLine(1);
			    	ticket.setAlign(1);
			        ticket.addImageTicket(TicketUtils.getPicTicket());
			        ticket.blankLine(1);
		    	}


    		ticket.setBoldText(true);
    		appendHeader(ticket, entete);
        if (AppLocal.BLACK_BACKGROUND_NUM_ORDER) {
          addNumOrder(ticket, order);
        }
        String orderNum = (String.valueOf(orderId));
        if (order.getCaisse() != null && order.getSent_from() == null) {
          orderNum = order.getCaisse()+""+orderId;
        }

        String postFix = "";
        if(order.getNum_order_kitchen() != -1 || AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
           postFix = " Caisse 1 ";
        } else {
           ticket.setTextSize(2, 2);
        }
        if (entete.getNbPrint() > 0) {
          ticket.addNewLine(1,"DUPLICATA "+"Ticket N°"+orderNum+postFix);
        }else {
          ticket.addNewLine(1,"Ticket N°"+orderNum+postFix);
        }


    		if (!AppLocal.BLACK_BACKGROUND_NUM_ORDER) {

    			if(order.getNum_order_kitchen() == -1 && !AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
    				ticket.setTextSize(1, 1);
    				ticket.addNewLine(1," Caisse 1 ");

            }
            if (order.getNum_order_kitchen() != -1 || AppLocal.ADD_HOUR_TO_NUMBER_ORDER) {
    					ticket.setTextSize(2, 2);
    					ticket.addNewLine(1, "Commande N°"+order.getNumberOrderToPrint());
    					ticket.setTextSize(1, 1);
    				}
        }


    		if (AppLocal.isVersionRetailSale()) {
    			ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
    		}else {
    			ticket.setBoldText(true);
    			ticket.addNewLine(1, dateFormatterFull.format(order.getDate())+" - "+order.getType().toUpperCase());
    			ticket.setBoldText(false);
    		}

        if (order.getNumTable() != 0) {
      			String str = "Table N° " +order.getNumTable();
      			ticket.addNewLine(1, str);
          }
        String sId = order.getUser().getCounter() > 0 ? "("+order.getUser().getCounter()+")" : "";
        ticket.addNewLine(1, "Vendeur : "+order.getUser().getName()+sId);
        appendInfoCustomer(order, ticket, 1);


        if (order.getNumero_platform_order() != null && !order.getNumero_platform_order().isEmpty()) {
          ticket.addNewLine(1, "Commande : "+order.getNumero_platform_order());

        }

    		if (order.getBipper() != 0 && !AppLocal.bloc_bipper) {
      			ticket.setTextSize(2, 2);
      			ticket.addNewLine(1,"Bipper° "+order.getBipper());
      			ticket.setTextSize(1, 1);
          }
        if (order.getEasel_number() != 0) {
          ticket.setTextSize(2, 2);
      			ticket.addNewLine(1,"N° chevalet "+order.getEasel_number());
      			ticket.setTextSize(1, 1);
        }

		    ticket.setBoldText(false);


		    ticket.addLineOfDashes();



    			ticket.addNewLine(3,"QTE DESIGNATION", "PRIX  TOTAL TVA");

          ticket.addLineOfDashes();

  		    sortLinesOrder(order);
  			for (final TicketLineInfo line : order.getLines()){
  				if (!line.isNext()) {
  					appendProduct(line, ticket, true);
  				}
  			}
  			ticket.blankLine(1);
  			ticket.addNewLine(0,"Nb. Article : "+order.getNbrArticles());

    			ticket.addNewLine(3, "TVA        Mt.TVA","Base HT   Base TTC");


    		double mtTva = 0;
        double baseHT = 0;
        double baseTTC = 0;
    		for(TaxLineInfo taxe : order.getTaxes()) {
    			String name = taxe.getName();
    			if(name.length() == 3) {
    				name = name+" ";
    			}
    			int nmbSpce = 11-taxe.printSumTTC().length();
    			StringBuilder stringBuilder = new StringBuilder("");
    			stringBuilder.append(taxe.printSumHT());
    			for(int i =0; i <nmbSpce;i++) {
    				stringBuilder.append(" ");
    			}
    			ticket.addNewLine(3, taxe.getId()+" à "+name+"   "+taxe.printAmount(), stringBuilder.toString()+taxe.printSumTTC());
    			mtTva+= taxe.getAmount();
    			baseHT += taxe.getSumHT();
    			baseTTC +=taxe.getSumTTC();
    		}
    		int nmbSpce = 11-TaxLineInfo.printThisDoubleAsAmount(baseTTC).length();
    		StringBuilder stringTotal = new StringBuilder("");
    		stringTotal.append(TaxLineInfo.printThisDoubleAsAmount(baseHT));
    		for(int i =0; i <nmbSpce;i++) {
    			stringTotal.append(" ");
    		}

    		ticket.addNewLine(3, "Total      "+TaxLineInfo.printThisDoubleAsAmount( mtTva), stringTotal+TaxLineInfo.printThisDoubleAsAmount(baseTTC));

        ticket.addLineOfDashes();
		    ticket.setBoldText(true);
    		ticket.setTextSize(2, 2);
    		ticket.addNewLine(3,"Total T.T.C. ",  TaxLineInfo.printThisDoubleAsAmount( baseTTC));
    		ticket.setTextSize(1, 1);
		    ticket.setBoldText(false);


        ticket.addLineOfDashes();
        if (order.getDiscount() > 0) {
          if (order.getTypeDiscount().contains("ourcen")) {
            ticket.addNewLine(3,"Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount() * order.getRealTotal() / 100)));
          }else {
            ticket.addNewLine(3,"Réduction ", TaxLineInfo.printThisDoubleAsAmount(-Math.abs(order.getDiscount())));
          }
        }

        Collections.sort(order.getPayments(), new Comparator<PaymentInfo>() {
            @Override
            public int compare(final PaymentInfo s1,final PaymentInfo s2) {
              return s1.getName().compareToIgnoreCase(s2.getName());
            }
        });

        boolean isFirst = true;
    		for(PaymentInfo payment : order.getPayments()) {
          if (isFirst) {
            ticket.addNewLine(1,"Mode de paiement");
    				isFirst = false;
          }
          ticket.addNewLine(3,getOfficialPayement(payment.getName()), payment.printTotal());

    		}


		    if (AppLocal.ISRENDMONNAIE && order.getRetourMonnaie() > 0) {
		    	ticket.blankLine(1);
		        ticket.setTextSize(1, 1);
				ticket.addNewLine(1,"Rendu monnaie: "+order.printRetourMonnaie());
		        for(PaymentInfo payment : order.getPayments()) {
		        	if(order.getRetourMonnaie() > 0 && payment.getPaid()-payment.getTotal() > 0) {
		                ticket.addNewLine(3,"Rendu "+getOfficialPayement(payment.getName()), Formats.CURRENCY.formatValue(payment.getPaid()-payment.getTotal()));
		        	}
		        }
		    }


    		ticket.blankLine(1);

        if (order.getComment() != null && !order.getComment().isEmpty()) {
          addNote(ticket, "Commentaire : "+ order.getComment());
          ticket.blankLine(1);
        }

        ticket.setBoldText(true);
		    ticket.addNewLine(1,"Signature : B0305"+entete.getSignature().charAt(2)+entete.getSignature().charAt(6)+entete.getSignature().charAt(12)+entete.getSignature().charAt(18));
		    ticket.addNewLine(1,"N° de série: "+StringUtils.formatLicence4jID(""+AppLocal.getLicenceId()));
		    ticket.addNewLine(1,"Version logiciel : "+entete.getVersionSoft());
		    ticket.addNewLine(1,"Type d'opération : "+entete.getTypeOperation());
		    if (entete.getNbPrint() != 0) {
		    	ticket.addNewLine(1,"Réimpression n°" + entete.getNbPrint() + " - " +order.getNbrArticles() + " ligne(s)");
		    }else {
		    	ticket.addNewLine(1,"Impression N°1 - " +nombreLignesInCammande + " ligne(s)");
		    }
        if (entete.getTypeOperation().equalsIgnoreCase("Commande")) {
          ticket.addNewLine(1,"C"+entete.getId());
        }else {
          ticket.addNewLine(1,"T"+entete.getId());
        }
    		ticket.addNewLine(1,"(NF525)");
        ticket.setBoldText(false);



            // imprimer footer

            if (entete.getFootr() != null) {
                ticket.blankLine(1);
                ticket.setTextSize(1, 1);
                ticket.align(1,entete.getFootr());
                ticket.setTextSize(1, 1);
                ticket.blankLine(1);
            }
            if (order.getBipper() != 0) {
              if (AppLocal.bloc_bipper) {
                String str = "Bipper° "+order.getBipper();
                addTextBloc(ticket, str);
              }
            }

            ticket.setAlign(1);
    		if(qrCodeImage != null){
        		ticket.blankLine(1);
    			ticket.addImage(qrCodeImage);
    		}

    		System.out.println("++++++ holder_ticket test : "+holder_ticket);
    		if(holder_ticket != null && !holder_ticket.isEmpty()) {
        		ticket.blankLine(1);
    			ticket.addNewLine(0, holder_ticket);
    		}

    		printQrSites(ticket);

    		ticket.blankLine(5);
    		ticket.cut();

		    List<Integer> mesBytesInteger = new ArrayList<>();
		    mesBytesInteger.addAll(ticket.bytes);
        printTicket(printerCaisse.getIp(),printerCaisse.getNamePrinter(),printerCaisse.getType(),ticket,"Commande n°"+orderNum,"L'impression du ticket caisse a échoué.",printerCaisse.getPort(),printerCaisse.getBand_rate(), printerCaisse, decreaser);
		}
		}




    public void printRappelTickets(int orderId, TicketInfo order, EnteteInfo entete, long impressionNumber, Decreaser decreaser) {
      printRappelTickets(orderId, order, entete, impressionNumber, decreaser, false, null, null, false);
    }

}
