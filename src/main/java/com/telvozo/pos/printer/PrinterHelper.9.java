package com.telvozo.pos.printer;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

public class PrinterHelper {

   private int nombreLignesInCammande=0;
    public static int TICKET_WIDTH;


    private void appendProductPlusTard(TicketLineInfo line, Ticket2 ticket ){

        //sizeDesignation for division, without space and price
        int sizeDesignation = (TICKET_WIDTH-8);
        String ligne;
        String item;

        String name_product = line.printName();
        // 1. Print a long line_item into many line_item
        if (name_product.length() > sizeDesignation ){
            int nbrLignofProduct = name_product.length()/sizeDesignation;

            for (int i=0; i<nbrLignofProduct; i++){

                ligne = name_product.substring(sizeDesignation*i , sizeDesignation*(i+1));

                //Au premier tour on ajoute le numbre d'items
                if( i == 0 ){

                    if (line.getSizeProduct()!=null )
                        item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(),4 )+ ligne + " - "+line.getSizeProduct() );
                    else item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(),4 )+ ligne );
                }
                else {
                    item= org.apache.commons.lang.StringUtils.rightPad(" ",4 )+ ligne ;
                }

                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0,   item.toUpperCase());
                ticket.setBoldText(false);
            }

            //Le dernier item
            item = "    " + name_product.substring(sizeDesignation*nbrLignofProduct);



        }// le nom d'un seul ligne
        else{

            if (line.getSizeProduct()!=null )
                item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(),4 )+ line.printName() + " - "+line.getSizeProduct() );
            else
        { item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(line.printMultiply(),4 )+ line.printName() ); }
        }
        nombreLignesInCammande++;
        ticket.setBoldText(true);
            ticket.addNewLine(3,   item.toUpperCase(),org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct()*line.getMultiply()),7));
        ticket.setBoldText(false);


        for (ItemOrderInfo supplement : line.getListIngredients()) {

            if (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0)
            ticket.addNewLine(0, "SANS "+ supplement.getNameSupplement());
        }

        //Append suplements of the tickerLine
        for ( OptionItemOrder supplement :line.getListSupplements() ){

            if ((supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0))
            appendSupplementPlusTard(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()),line.getMultiply() >= 0,line);
        }


        //Append Products of the tickerLine
        for (ProductTicket product :line.getListProducts() ){

            appendItemPlusTard(product,ticket,Integer.valueOf(line.getTaxInfo().getId()),line.getMultiply() >= 0);

            // Append enlevement
            for (ItemOrderInfo supplement : line.getListIngredients()) {

                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() && supplement.getIndex_carte() == product.getIndex_carte())
                ticket.addNewLine(0, "SANS "+ supplement.getNameSupplement());
            }

         //   Append suplements of each item
            for (OptionItemOrder supplement :line.getListSupplements() ) {

                if (supplement.getIdProduct() == product.getIdProduct() && supplement.getIdCarte() == product.getIdCarte() && supplement.getIndex_carte() == product.getIndex_carte() )
                appendSupplementPlusTard(supplement, ticket, Integer.valueOf(line.getTaxInfo().getId()),line.getMultiply() >= 0,line);

            }
        }

       // Append discount
        if (line.getValueDiscount() > 0.0  ){
            ticket.addNewLine(0," "+line.getLabelDiscount()+"  -"+Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }
        
    }


    private void appendProductToFacture(TicketLineInfo line, Ticket2 ticket, boolean canceled){

        String prefix_sign = canceled ? "-" : "";
        //sizeDesignation for division, without space and price
        int sizeDesignation = (TICKET_WIDTH-17);

        int  width_price = (TICKET_WIDTH-17)/3;
        String ligne;
        String item;

        StringBuilder name = new StringBuilder();
        if (line.getSizeProduct()!=null  && AppLocal.LABEL_SIZE_FIRST)
             name.append(line.getSizeProduct()).append(" - ");
        name.append(line.printName());
        if (line.getSizeProduct()!=null  && !AppLocal.LABEL_SIZE_FIRST)
           name.append(" - ").append(line.getSizeProduct());
        String name_product = name.toString();
        // 1. Print a long line_item into many line_item
        if (name_product.length() > sizeDesignation ){
            int nbrLignofProduct = name_product.length()/sizeDesignation;

            for (int i=0; i<nbrLignofProduct; i++){

                ligne = name_product.substring(sizeDesignation*i , sizeDesignation*(i+1));

                //At the first laps of time, we add the number of items
                item = (i==0) ? ticket.formatMax(line.printMultiply()+(("" + line.getMultiply()).length() <2 ? " " : "") +"  "+ligne) : "    " +ligne;

                nombreLignesInCammande++;
                ticket.addNewLine(0,   item);
            }

            //The last item
            item = "    " + name_product.substring(sizeDesignation*nbrLignofProduct);
         }
        // Product name is only one line
        else {

             item = ticket.formatMax(line.printMultiply() +(( "" + line.getMultiply() ).length() < 2 ? " " : "") + "  " + name_product);

        }

        nombreLignesInCammande = nombreLignesInCammande + 2;
        ticket.addNewLine(0,   item );

        String price_ht = prefix_sign + Formats.CURRENCY.formatValue((line.getPriceProduct()) / (1 + line.getTaxInfo().getRate()));
        String total_ht = prefix_sign + Formats.CURRENCY.formatValue(((line.getPriceProduct()) / (1 + line.getTaxInfo().getRate())) * line.getMultiply());
        String tva = " TVA(" + line.getTaxInfo().getName() + ")";

        ticket.addNewLine(2, org.apache.commons.lang.StringUtils.center(price_ht,width_price) + org.apache.commons.lang.StringUtils.center( total_ht,width_price) + org.apache.commons.lang.StringUtils.center( tva,width_price));

        for (OptionItemOrder supplements : line.getListSupplements()) {

            if (( supplements.getIdProduct() == -1 || supplements.getIdProduct() == 0) && supplements.getPrice() != 0)
                appendSupplementToFacture(supplements, ticket, line.getTaxInfo(), line, canceled);
        }

        //Append Products of the tickerLine
        for (ProductTicket product :line.getListProducts() ){

            appendItemTofacture(product,ticket,line.getTaxInfo(),line, canceled);

            // Append suplements of each item
            for (OptionItemOrder supplements : line.getListSupplements()) {

                if (supplements.getIdProduct() == product.getIdProduct() && supplements.getIdCarte() == product.getIdCarte() && supplements.getIndex_carte() == product.getIndex_carte() && supplements.getPrice() != 0)
                    appendSupplementToFacture(supplements, ticket, line.getTaxInfo(), line, canceled);
            }
        }


       // Append discount
        if (line.getValueDiscount()>0.0) {
            String labelDiscount = line.printLabelDiscount();

            ticket.addNewLine(0, " " + labelDiscount + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));


        }
    }


    private void appendSupplement(OptionItemOrder line, Ticket2 ticket,int taxeId, boolean isPositive, TicketLineInfo ticketLine, boolean isPaid){

        //sizeDesignation for division, without space and price
        int sizeDesignation = (TICKET_WIDTH-23);
        String ligne;
        String name_item;
        int number_not_free = line.getNumberOption() - line.getNumber_free();
        if (line.getNumberOption() == line.getNumber_free())
            number_not_free =  line.getNumberOption();
        String number = line.isDisplay_free() && line.getPrice() == 0.0 ? "" : String.valueOf((int) (number_not_free *ticketLine.getMultiply()));
        // 1. Print a long line_item into many line_item
        if (line.getNameSupplement().length() > sizeDesignation ){
            int nbrLignofProduct = line.getNameSupplement().length()/sizeDesignation;

            for (int i=0; i<nbrLignofProduct; i++){

                ligne = line.getNameSupplement().substring(sizeDesignation*i , sizeDesignation*(i+1));

                //At the first laps of time, we add the number of items
                if( i == 0 )
                {
                    name_item= ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(number, 4) + "   " + ligne);
                }
                else {
                    name_item=  " "+ ligne ;
                }
                nombreLignesInCammande++;

                ticket.addNewLine(0,   name_item);
            }

            //Le dernier item
            name_item = "  " + line.getNameSupplement().substring(sizeDesignation*nbrLignofProduct);



        }// le nom d'un seul ligne
        else{

            name_item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(number, 4) + "   " + line.getNameSupplement());
        }

        nombreLignesInCammande++;
        if (line.getPrice()!=0) {

            String price_supplement = isPositive ? Formats.CURRENCY.formatValue(line.getPrice()/number_not_free): Formats.CURRENCY.formatValue(line.getPrice()/number_not_free) ;
            price_supplement = price_supplement +  org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPrice() * ticketLine.getMultiply()), 7) + org.apache.commons.lang.StringUtils.leftPad(taxeId+"", 4);
            if (!isPaid) {
                price_supplement =  isPositive ? Formats.CURRENCY.formatValue(line.getPrice()/number_not_free): Formats.CURRENCY.formatValue(line.getPrice()/number_not_free) ;
                price_supplement =  price_supplement+  org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPrice( ) * ticketLine.getMultiply()), 10) ;
            }

            ticket.addNewLine(3,name_item,price_supplement);
        }
        else
            ticket.addNewLine(0,   name_item );
}

    private void appendSupplementPlusTard(OptionItemOrder line, Ticket2 ticket,int taxeId, boolean isPositive, TicketLineInfo ticketLine){

        //sizeDesignation for division, without space and price
        int sizeDesignation = (TICKET_WIDTH-23);
        String ligne;
        String name_item;
        String number = String.valueOf((int)((line.getNumberOption() -line.getNumber_free())*ticketLine.getMultiply()));
        // 1. Print a long line_item into many line_item
        if (line.getNameSupplement().length() > sizeDesignation ){
            int nbrLignofProduct = line.getNameSupplement().length()/sizeDesignation;

            for (int i=0; i<nbrLignofProduct; i++){

                ligne = line.getNameSupplement().substring(sizeDesignation*i , sizeDesignation*(i+1));

                //At the first laps of time, we add the number of items
                if( i == 0 )
                {
                    name_item= ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(number, 4) + "     " + ligne);
                }
                else {
                    name_item=  "   "+ ligne ;
                }
                nombreLignesInCammande++;

                ticket.addNewLine(0,   name_item);
            }

            //Le dernier item
            name_item = "    " + line.getNameSupplement().substring(sizeDesignation*nbrLignofProduct);



        }// le nom d'un seul ligne
        else{

            name_item = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(number, 4) + "      " + line.getNameSupplement());
        }

        nombreLignesInCammande++;

        String price_supplement = org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPrice()* ticketLine.getMultiply()),7) ;

        ticket.addNewLine(3,name_item,price_supplement);

    }

    private void appendSupplementLivraison(OptionItemOrder line, Ticket2 ticket, boolean isPositive, TicketLineInfo ticketLine){

        //sizeDesignation for division, without space and price
        int sizeDesignation = (TICKET_WIDTH-17);

        String ligne;
        String name_item;
        int number_not_free = line.getNumberOption() - line.getNumber_free();
        if (line.getNumberOption() == line.getNumber_free())
        number_not_free =  line.getNumberOption();
        String number =String.valueOf((int)(number_not_free *ticketLine.getMultiply()));
        // 1. Print a long line_item into many line_item
        if (line.getNameSupplement().length() > sizeDesignation ){
            int nbrLignofProduct = line.getNameSupplement().length()/sizeDesignation;

            for (int i=0; i<nbrLignofProduct; i++){

                ligne = line.getNameSupplement().substring(sizeDesignation*i , sizeDesignation*(i+1));

                //At the first laps of time, we add the number of items
                if( i == 0 )
                {
                    name_item= ticket.formatMax(number+(number.length() <2 ? " " : "" )+" ---"+ligne );
                }
                else {
                    name_item=  "   "+ ligne ;
                }
                ticket.addNewLine(0,   name_item);
            }

            //Le dernier item
            name_item = "    " + line.getNameSupplement().substring(sizeDesignation*nbrLignofProduct);



        }// le nom d'un seul ligne
        else{

            name_item = ticket.formatMax(number+(("" + number).length()<2 ? " " : "" )+"  ---"+ line.getNameSupplement() );
        }

        if (line.getPrice()!=0) {
            String price_supplement = isPositive ? Formats.CURRENCY.formatValue(line.getPrice() * ticketLine.getMultiply())
                    : "-" + Formats.CURRENCY.formatValue(line.getPrice() * ticketLine.getMultiply());
            ticket.addNewLine(3, name_item, price_supplement);
        }
        else
            ticket.addNewLine(0,   name_item );
    }

    private void appendItem(ProductTicket item, Ticket2 ticket,int taxeId, boolean isPositive, TicketLineInfo ticketLine, boolean isPaid){

        //sizeDesignation for division, without space and price //For 2 columns tickets width/2
        int sizeDesignation =  (TICKET_WIDTH/2 )-2 ;

        String numberItems= String.valueOf((int)(item.getNumberProduct() *ticketLine.getMultiply()));
        String name_item = getName_Item(item.getNameProduct(),ticket,numberItems,sizeDesignation);

        nombreLignesInCammande++;
        ticket.setBoldText(true);

        if (item.getPriceProduct()!=0) {
            String price_item = item.printPrice()  +  org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(item.getPriceProduct() * item.getNumberProduct() * ticketLine.getMultiply()),7)+ org.apache.commons.lang.StringUtils.leftPad(taxeId+"", 4);
            if (!isPaid)
                price_item =  item.printPrice()  + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(item.getPriceProduct() * item.getNumberProduct() * ticketLine.getMultiply()),10);
            ticket.addNewLine(3, name_item.toUpperCase(), price_item);
        }
        else
            ticket.addNewLine(0,   name_item .toUpperCase());

        ticket.setBoldText(false);
    }

    private void appendItemPlusTard(ProductTicket item, Ticket2 ticket,int taxeId, boolean isPositive){

        //sizeDesignation for division, without space and price
        int sizeDesignation =   TICKET_WIDTH-8-2 ;
        String numberItems= String.valueOf(item.getNumberProduct() );
        String name_item = getName_Item(item.getNameProduct(),ticket,numberItems,sizeDesignation);

        nombreLignesInCammande++;
        ticket.setBoldText(true);

        if (item.getPriceProduct()!=0) {
            String price_item  =     org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(item.getPriceProduct() * item.getNumberProduct() ),7);
            ticket.addNewLine(3,   name_item .toUpperCase(),price_item);
        }
        else
            ticket.addNewLine(0,   name_item .toUpperCase());

        ticket.setBoldText(false);
    }

    public int getNombreLignesInCammande() {
        return nombreLignesInCammande;
    }

    public void setNombreLignesInCammande(int nombreLignesInCammande) {
        this.nombreLignesInCammande = nombreLignesInCammande;
    }

    private void appendSupplementToFacture(OptionItemOrder line, Ticket2 ticket, TaxInfo taxe, TicketLineInfo ticketline, boolean canceled){

        String prefix_sign = canceled ? "-" : "";

        int  width_price = (TICKET_WIDTH-17)/3;

        //sizeDesignation for division, without space and price
        int sizeDesignation = (TICKET_WIDTH-17);
        String ligne;
        String name_item;
        int quantity = (int) ((line.getNumberOption() -line.getNumber_free())*ticketline.getMultiply());
        String number = String.valueOf(quantity );
        // 1. Print a long line_item into many line_item
        if (line.getNameSupplement().length() > sizeDesignation ){
            int nbrLignofProduct = line.getNameSupplement().length()/sizeDesignation;

            for (int i=0; i<nbrLignofProduct; i++){

                ligne = line.getNameSupplement().substring(sizeDesignation*i , sizeDesignation*(i+1));

                //At the first laps of time, we add the number of items
                if( i == 0 )
                {

                    name_item= ticket.formatMax(number+ (("" + quantity).length() <2 ? " " : "" )+ " ---"+ligne);
                }
                else {
                    name_item=  "   "+ ligne ;
                }

                nombreLignesInCammande++;
                ticket.addNewLine(0,   name_item);
            }

            //Le dernier item
            name_item = "    " + line.getNameSupplement().substring(sizeDesignation*nbrLignofProduct);



        }// le nom d'un seul ligne
        else{

            name_item = ticket.formatMax(number+ (("" + quantity).length() < 2 ? " " : "") + "  ---" + line.getNameSupplement());
        }
        nombreLignesInCammande=nombreLignesInCammande + 2;
        ticket.addNewLine(0,   name_item );

        String price_ht = prefix_sign + Formats.CURRENCY.formatValue((line.getPrice() / (line.getNumberOption() - line.getNumber_free())) / (1 + taxe.getRate()));
        String total_ht = prefix_sign + Formats.CURRENCY.formatValue((line.getPrice() / (1 + taxe.getRate())) * ticketline.getMultiply());
        String tva = " TVA(" + taxe.getName() + ")";

        ticket.addNewLine(2, org.apache.commons.lang.StringUtils.center( price_ht,width_price) + org.apache.commons.lang.StringUtils.center(total_ht,width_price) + org.apache.commons.lang.StringUtils.center( tva,width_price));

    }

    // Prints the covers line, without black background
    private void addBloc(Ticket2 ticket, TicketInfo order, boolean borne){

        addBloc(ticket, order, true, false, borne);
    }

    private void addBloc(Ticket2 ticket, TicketInfo order, boolean couverts , boolean bg_black, boolean borne){

        String label;
        if (order.getBipper() != 0 || order.getEasel_number() != 0) {
            label = order.getBipper() != 0 ? " BIPPER " + order.getBipper() + " " : "Chevalet " + order.getEasel_number();
            ticket.addNewLine(1, label);
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        if (couverts && order.getCouverts()!=0 ) {

                ticket.addNewLine(1, " Couverts " + order.getCouverts() + " ");
                ticket.setTextSize(1, 1);
                ticket.blankLine(1);
            }
            if (borne ) {
                ticket.addNewLine(1, " Payée Borne ");
                ticket.setTextSize(1, 1);
                ticket.blankLine(1);
            }
    }
}
