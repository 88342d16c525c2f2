package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.StringUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;
   public final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
   public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

     PrinterInfo printerCaisse;
    private Ticket2 ticket;

    private String getName_Item(String name_item, Ticket2 ticket, String numberItems, int sizeDesignation ){
        String itemName;
        if (name_item.length() > sizeDesignation) {
            List<String> chaines = this.getLines_separate(name_item, sizeDesignation, 2);
            //Afficher les lignes divisées
            for (int i = 0; i < chaines.size()-1; i++) {
                String ligne = chaines.get(i);
                if (i==0) {
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberItems, 4) + "--" + ligne );
                }else{
                    itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad("", 6) + ligne);
                }
                nombreLignesInCammande++;
                ticket.addNewLine(0,itemName);
            }
            String ligne = chaines.get(chaines.size()-1);
            itemName = org.apache.commons.lang.StringUtils.rightPad("", 6) + ligne;
        }else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberItems, 4) + "--" + name_item);
        }

        return itemName;
    }

    public void printTBPayed(String num_order) {
        Ticket2 ticket = new Ticket2(printerCaisse.getWith(), printerCaisse.getWith());

        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, "Commande N° " + num_order);
        ticket.blankLine(2);
        ticket.addNewLine(1, "Commande payée");
        ticket.blankLine(4);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));

        ticket.blankLine(4);

        ticket.cut();

        printTicket(ticket, "Commande n°" + num_order, "L'impression du ticket cuisine a échoué.", printerCaisse, null);
    }


    public String printPrice(double price) {
        if (price != 0.0) {
            return Formats.CURRENCY.formatValue(price);
        }
        return "";
    }

    public String printMultiply(double multiply) {
        if (multiply == Math.round(multiply)) {
           return Formats.INT.formatValue(multiply);
        } else {
            return Formats.DOUBLE.formatValue(multiply);
        }
    }

    private void addColumnCourse(String str, double width, Ticket2 ticket) {
        ticket.align(0, str);

        if (str.length() < (TICKET_WIDTH * width)) {
        int numSpace = (int) (TICKET_WIDTH * width) - str.length();
            for (int h = 0; h < numSpace; h++) {
                ticket.append(" ");
            }
        }

    }
    private void appendCourse(Course course, Ticket2 ticket) {
        String itemName;
        int sizeDesignation = (int) (TICKET_WIDTH * 0.3);
        if (course.getProduct().length() > sizeDesignation) {
            List<String> chaines = this.getLines_separate(course.getProduct(), sizeDesignation, 0);
            
            //Afficher les lignes divisées
            for (int j = 0; j < chaines.size() - 1; j++) {
                String ligne = chaines.get(j);
                addColumnCourse(ligne, 0.3, ticket);
                addColumnCourse("", 0.7, ticket);
                ticket.blankLine(1);
            }
            String ligne = chaines.get(chaines.size() - 1);
            itemName = ligne;
        } else {
            itemName = course.getProduct();
        }

        addColumnCourse(itemName, 0.3, ticket);

        addColumnCourse(this.printPrice(course.getPrice()), 0.2, ticket);

        addColumnCourse(timeFormatter.format(course.getCreated()), 0.2, ticket);

        if (course.getUser() != null) {
            addColumnCourse(course.getUser().getName(), 0.3, ticket);
        } else {
            addColumnCourse("", 0.2, ticket);
        }

        ticket.blankLine(1);
    }


    private boolean existLines(PrinterInfo printer, List<TicketLineInfo> products){
        boolean printProduct = false;
        for (TicketLineInfo product:products){
            if(product.getPrinterID() != printer.getId()){
                if (product.getListProducts() != null) {
                    for (ProductTicket item : product.getListProducts()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
                }

                if (product.getListNew() != null) {
                    for (ProductTicket item : product.getListNew()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
                }

                if (product.getListUpdate() != null) {
                    for (ProductTicket item : product.getListUpdate()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
                }

                if (product.getListDelete() != null) {
                    for (ProductTicket item : product.getListDelete()) {
                        if (item.getPrinterID() == printer.getId()) {
                            printProduct = true;
                            product.setPrinterID(item.getPrinterID());
                            break;
                        }
                    }
                }
            }else {
                printProduct = true;
            }
        }

        return printProduct;
    }

    public void printKitchenTicketCanceld(TicketInfo order, List<PrinterInfo> printers, List<TicketLineInfo> products, boolean displayNumOrder, boolean displayServeur, Decreaser decreaser){
        Ticket2 ticket;
        int numPrinters = printers.size();
        int j = 1;
        String  orderNum = this.getNumOrder(order);
        for(PrinterInfo printer:printers)
        {
                TICKET_WIDTH = printer.getWith();
                AVAILABLE_WIDTH = printer.getWith();
                ticket = new Ticket2(printer.getWith(), printer.getWith());

                ticket.setTextSize(1, 2);

                ticket.addNewLine(1, String.format("Ticket %d/%d", j, numPrinters));

                ticket.addNewLine(1, "Annulation de la Commande " + orderNum);

                if(displayServeur && order.getUser() != null) {
                    ticket.addNewLine(1, "Serveur " + order.getUser().getName());
                }
                if(order.getTable() != null) {
                    String str = "Table N° " + order.getTable().getNumber();

                    ticket.addNewLine(1, str);
                }
                if(order.getSource_order() != null) {
                    ticket.addNewLine(1, "Source " + order.getSource_order());
                }

                ticket.blankLine(1);

               this.addBloc(ticket, order, false);

                for (TicketLineInfo product : products) {
                    if(!product.isNext()) {
                        if (product.isMenu()) {
                            int countDeleteMenu = 0;
                            for (ProductTicket productMenu : product.getListProducts()) {
                                if (productMenu.getPrinterID() == printer.getId()) {
                                    countDeleteMenu ++;
                                }
                            }

                            if (countDeleteMenu > 0 ||
                                    product.getPrinterID() == printer.getId()) {
                                String str = this.formatMax( "( ANNULER ) " + product.printName());

                                ticket.align(1, str);

                                if (str.length() < TICKET_WIDTH) {
                                    int numSpace = TICKET_WIDTH - str.length();
                                    for (int i = 0; i < numSpace; i++) {
                                        ticket.append(" ");
                                    }
                                }

                                ticket.blankLine(1);
                            }

                        } else {

                            if (product.getPrinterID() == printer.getId()) {
                                ticket.setTextSize(1, 2);

                                if (!product.isNext()) {
                                    String str = this.formatMax("( ANNULER ) " + product.printName());

                                    ticket.align(1, str);

                                    if (str.length() < TICKET_WIDTH) {
                                        int numSpace = TICKET_WIDTH - str.length();
                                        for (int i = 0; i < numSpace; i++) {
                                            ticket.append(" ");
                                        }
                                    }

                                    ticket.blankLine(1);
                                }
                            }
                        }
                    }
                }

                ticket.blankLine(1);

                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, dateFormatterFull.format(new Date()));

                ticket.blankLine(5);
                ticket.cut();

                List<Integer> mesBytesInteger = new ArrayList<>();
                mesBytesInteger.addAll(ticket.bytes);

                for (int h = 1; h < printer.getNumber(); h++) {
                    ticket.bytes.addAll(mesBytesInteger);
                }

                this.printConsole(ticket.bytes);
                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);

                j++;
        }
    }

    public void printOptions(TicketInfo order, List<PrinterInfo> printers, List<OptionItemOrder> options, boolean fondNoir, Decreaser decreaser){
        Ticket2 ticket;
        int numPrinters = printers.size();
        int j = 1;
        for(PrinterInfo printer:printers)
        {
                TICKET_WIDTH = printer.getWith();
                AVAILABLE_WIDTH = printer.getWith();
                ticket = new Ticket2(printer.getWith(), printer.getWith());

                ticket.setTextSize(1, 2);

                ticket.addNewLine(1, String.format("Ticket %d/%d", j, numPrinters));

            if (order.getNum_order_borne() != null) {
                ticket.addNewLine(1, "Commande " + order.getNum_order_borne());
            } else {
                ticket.addNewLine(1, "Commande " + order.getNumero_order());
            }


            ticket.blankLine(1);

                for (OptionItemOrder option : options) {
                    if (option.getPrinter() == printer.getId()) {
                        this.addNameOption(ticket, option);
                        ticket.setReversedText(false);

                        ticket.blankLine(2);
                    }
                }


                ticket.blankLine(2);

                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));

                ticket.blankLine(5);
                ticket.cut();

                List<Integer> mesBytesInteger = new ArrayList<>();
                mesBytesInteger.addAll(ticket.bytes);

                for (int h = 1; h < printer.getNumber(); h++) {
                    ticket.bytes.addAll(mesBytesInteger);
                }

                printTicket(printer.getIp(), printer.getNamePrinter(), printer.getType(), ticket, "Commande n°" + String.valueOf(order.getNumero_order()), "L'impression du ticket cuisine a échoué.", printer.getPort(), printer.getBand_rate(), printer, decreaser);

                j++;
        }
    }

    private void addNameOption(Ticket2 ticket, OptionItemOrder supplement){
        String prefix = " ",
                space = this.getPrefixSpace(supplement.getShift_option(), false);

        prefix = space + prefix;

        //LIGNE ARTICLE
        int width_by_char = 1;
        String name_option =(int) (supplement.getQuantity_product()*supplement.getNumberOption()) +" X "+supplement.printName(true);

        String str = this.formatMax(name_option);

        str += this.loadWeightOption(supplement);

        ticket.align(0, prefix);

        //On passe en gras si nécessaire
        if(supplement.getIsBold()) {
            ticket.setBoldText(true);
            width_by_char = 2;
            ticket.setTextSize(2, 2);
        } else {
            ticket.setTextSize(1, 2);
        }

        String str_option = (AppLocal.UPPERCASE_KITCHEN_TICKET) ? str.toUpperCase() : str;
        if (supplement.isPrint_black_background()) {
            ticket.setReversedText(true);
            str_option = (AppLocal.UPPERCASE_KITCHEN_TICKET) ? " " + str.toUpperCase() + " " :  " " + str + " ";
        }

        ticket.align(0, str_option);

        ticket.setReversedText(false);
        ticket.setBoldText(false);
        ticket.setTextSize(1, 1);

        if (str_option.length() +  prefix.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - (str_option.length() *width_by_char) - prefix.length();
            for (int h = 0; h < numSpace; h++) {
                ticket.append(" ");
            }
        }
        ticket.setReversedText(false);
    }

    private void appendSupplemntKitchen(OptionItemOrder supplement, Ticket2 ticket) {
        appendSupplemntKitchen(supplement, ticket, false);
    }
    private void appendSupplemntKitchen(OptionItemOrder supplement, Ticket2 ticket, boolean recap) {
        String prefix = " ",
                space = this.getPrefixSpace(supplement.getShift_option(), true);

        prefix = space + prefix;

        //LIGNE ARTICLE
        int width_by_char = 1;
        String name_option;
        int number_iteration = 1;
        if (AppLocal.DEACTIVE_QUANTITY && !AppLocal.SEPARATE_OPTION && supplement.getNumberOption() > 1) {
            name_option = supplement.getNumberOption() +" "+supplement.printName(true);
        }else {
            number_iteration = supplement.getNumberOption();
            name_option = supplement.printName(true);
        }

        for(int i=0;i<number_iteration;i++) {
            String str = this.formatMax(name_option);

            str += this.loadWeightOption(supplement);

            ticket.align(0, prefix);

            //On passe en gras si nécessaire
            if (supplement.getIsBold()) {
                ticket.setBoldText(true);
                width_by_char = 2;
                ticket.setTextSize(2, 2);
            } else {
                ticket.setTextSize(1, 2);
            }

            String str_option = (AppLocal.UPPERCASE_KITCHEN_TICKET) ? str.toUpperCase() : str;
            if ( (supplement.getIsBold() && recap) || supplement.isPrint_black_background()) {
                ticket.setReversedText(true);
                str_option = (AppLocal.UPPERCASE_KITCHEN_TICKET) ? " " + str.toUpperCase() + " " : " " + str + " ";
            }

            ticket.align(0, str_option);

            ticket.setReversedText(false);
            ticket.setBoldText(false);
            ticket.setTextSize(1, 1);

            if (str_option.length() + prefix.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - (str_option.length() * width_by_char) - prefix.length();
                for (int h = 0; h < numSpace; h++) {
                    ticket.append(" ");
                }
            }
            ticket.setReversedText(false);
        }
    }

}
