package com.telvozo.pos.printer;
import com.telvozo.AppConstants;
import com.telvozo.beans.OrderOnLine;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemLine;
import com.telvozo.pos.ticket.LineKitchen;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.GenPDF;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;

    public final SimpleDateFormat timeFormatter = DateUtils.timeFormatter;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;

    PrinterInfo printerCaisse;

    int z = 0;

    private void appendLog(LogPanier line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH / 2;
        String unit = line.printMultiply();
        String name_product = line.getNameProduct();
        String itemName = getName_product(name_product, unit, ticket, sizeDesignation);

        nombreLignesInCammande++;
        ticket.setBoldText(true);
        ticket.addNewLine(3, itemName.toUpperCase(),
                new Object[]{
                        Formats.CURRENCY.formatValue(line.getPrice()) + " " + org.apache.commons.lang.StringUtils.leftPad(timeFormatter.format(line.getDateSuppression()), 4)
                });
        ticket.setBoldText(false);

    }

    private void appendOrder(TicketInfo order, Ticket2 ticket) {
        ticket.addNewLine(3,
                order.getNumberOrderTorint() + " " + DateUtils.FORMATTER_DATE_HOUR.format(order.getDate()),
                new Object[]{order.getNameUser() + " " + order.printTotalOrder()});

    }

    public void printOnLineOrder(OrderOnLine order, EnteteInfo entete, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        // contenu du ticket
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);

        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }

        ticket.setBoldText(true);
        // entete
        appendHeader(ticket, entete);
        ticket.addLineOfDashes();
        // entete de Commande
        if (order.getId() > 0) {
            ticket.addNewLine(0, "N° " + order.getId(), new Object[]{});
        }
        if (order.getType() != null) {
            ticket.addNewLine(0, "Type de commande : " + order.getType(), new Object[]{});
        }
        if (order.getDateCmd() != null) {
            ticket.addNewLine(0, "Commandé le : " + dateFormatterFull.format(order.getDateCmd()), new Object[]{});
        }
        if (order.getDateDelevery() != null) {
            ticket.addNewLine(0, "Date de livraison : " + dateFormatterFull.format(order.getDateDelevery()), new Object[]{});
        }

        if (order.getTypePayment() != null) {
            ticket.addNewLine(0, "Payement : " + order.getTypePayment(), new Object[]{});
        }

        if(!order.getTypePayment().contains("enligne")){
            if (!order.getJsonOrder().isNull("payment_cash") &&  order.getJsonOrder().getBoolean("payment_cash")) {
                ticket.addNewLine(0, "Payement en Espèce", new Object[]{});
            }
            if (!order.getJsonOrder().isNull("payment_cb") && order.getJsonOrder().getBoolean("payment_cb")) {
                ticket.addNewLine(0, "Payement en CB", new Object[]{});
            }
            if (!order.getJsonOrder().isNull("payment_ticket") && order.getJsonOrder().getBoolean("payment_ticket")) {
                ticket.addNewLine(0, "Payement avec Ticket Resto", new Object[]{});
            }

        }
        ticket.addLineOfDashes();
        // entete Client
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Informations client", new Object[]{});
        ticket.setBoldText(false);
        if (!order.getClient().isNull("civility")) {
            ticket.addNewLine(0, order.getClient().getString("civility") + " " + order.getClientName(), new Object[]{});
        }
        if (!order.getClient().isNull("company")) {
            ticket.addNewLine(0, "Société : " + order.getClient().getString("company"), new Object[]{});
        }

        if (!order.getClient().isNull("phone")) {
            ticket.addNewLine(0, "Tél : " + order.getClient().getString("phone"), new Object[]{});
        }

        if (!order.getClient().isNull("email")) {
            ticket.addNewLine(0, "Email : " + order.getClient().getString("email"), new Object[]{});
        }
        if (!order.getClient().isNull("city")) {
            ticket.addNewLine(0, order.getClient().getString("city"), new Object[]{});
        }

        if (!order.getClient().isNull("address")) {
            ticket.addNewLine(0, order.getClient().getString("address"), new Object[]{});
        }

        if (!order.getClient().isNull("street_number")) {
            ticket.addNewLine(0, "N° de voie : " + order.getClient().getString("street_number"), new Object[]{});
        }

        if (!order.getClient().isNull("building") && !order.getClient().isNull("intercom")) {
            ticket.addNewLine(0, "Batiment : " + order.getClient().getString("building") + ", Interphone:" + order.getClient().getString("intercom"), new Object[]{});
        } else {
            if (!order.getClient().isNull("building")) {
                ticket.addNewLine(0, "Batiment : " + order.getClient().getString("building"), new Object[]{});
            }

            if (!order.getClient().isNull("intercom")) {
                ticket.addNewLine(0, "Interphone : " + order.getClient().getString("intercom"), new Object[]{});
            }
        }

        if (!order.getClient().isNull("entryCode") && !order.getClient().isNull("stairs")) {
            ticket.addNewLine(0, "Code d'entrée : " + order.getClient().getString("entryCode") + ", Escaliers : " + order.getClient().getString("stairs"), new Object[]{});
        } else {
            if (!order.getClient().isNull("stairs")) {
                ticket.addNewLine(0, "Escaliers : " + order.getClient().getString("stairs"), new Object[]{});
            }
            if (!order.getClient().isNull("entryCode")) {
                ticket.addNewLine(0, "Code d'entrée : " + order.getClient().getString("entryCode"), new Object[]{});
            }
        }

        if (!order.getClient().isNull("floor") && !order.getClient().isNull("flatNumber")) {
            ticket.addNewLine(0, "Etage : " + order.getClient().getString("floor") + ", Appartement : " + order.getClient().getString("flatNumber"), new Object[]{});
        } else {
            if (!order.getClient().isNull("floor")) {
                ticket.addNewLine(0, "Etage : " + order.getClient().getString("floor"), new Object[]{});
            }
            if (!order.getClient().isNull("flatNumber")) {
                ticket.addNewLine(0, "Appartement : " + order.getClient().getString("flatNumber"), new Object[]{});
            }
        }

        if (!order.getJsonOrder().isNull("comment")) {
            ticket.addNewLine(0, order.getJsonOrder().isNull("comment") ? "" : order.getJsonOrder().get("comment").toString(), new Object[]{});
        }

        if (!order.getClient().isNull("extra")) {
            ticket.addNewLine(0, "Autre : " + order.getClient().getString("extra"), new Object[]{});
        }

        // entete Produits
        JSONArray lines = order.getJsonOrder().getJSONArray("items");
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTE DESIGNATION", new Object[]{"PRIX   TOTAL"});
        ticket.addLineOfDashes();

        for (int i = 0; i < lines.length(); i++) {
            JSONObject orderLine = lines.getJSONObject(i);
            appendLineOrderOnLine(orderLine, ticket);
            if(!orderLine.isNull("note") && !orderLine.getString("note").isEmpty()){
                ticket.addNewLine(0, "NB. : " + orderLine.getString("note"), new Object[]{});

            }
        }

        ticket.addLineOfDashes();
        if(!order.getTypePayment().contains("enligne")) {
            ticket.setTextSize(2, 2);
            ticket.addNewLine(2, "NET A PAYER: " + Formats.CURRENCY.formatValue(order.getTotal()), new Object[]{});
            ticket.setTextSize(1, 1);
        }else{
            ticket.setTextSize(2, 2);
            ticket.addNewLine(3, "TOTAL TTC ", new Object[]{Formats.CURRENCY.formatValue(order.getTotal())});
            ticket.setTextSize(1, 1);
            ticket.addLineOfDashes();
        }
        ticket.blankLine(1);
        ticket.setBoldText(false);
        ticket.addNewLine(1, "DOCUMENT PROVISOIRE", new Object[]{});
        ticket.addNewLine(1, "NON VALABLE POUR ENCAISSEMENT", new Object[]{});
        ticket.setBoldText(true);
        ticket.addNewLine(1, "Type d'opération : " + (entete.getTypeOperation().equals("Annulation") ? "Avoir" : entete.getTypeOperation()), new Object[]{});
        ticket.setBoldText(false);

        if (entete.getFootr() != null) {
            ticket.addNewLine(1, entete.getFootr(), new Object[]{});
        }
        ticket.blankLine(5);
        ticket.cut();

        printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,"Ticket n°" + String.valueOf(order.getId()),
                "L'impression de la commande en ligne a échoué.",printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    private void appendLineOrderOnLine(JSONObject line, Ticket2 ticket) {
        int sizeDesignation = TICKET_WIDTH - 23;

        String quantity  = !line.isNull("quantity") ? (line.getInt("quantity") +"" ):"1";
        String itemName;

        if (line.getString("title").length() > sizeDesignation) {
            int nbrLignofProduct = line.getString("title").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = (line.getString("title").substring(sizeDesignation * i, sizeDesignation * (i + 1)));
                String itemName1;
                if (i == 0) {
                    itemName1 =!line.isNull("size")? ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + ligne + " - " + line.getString("size")) : ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + ligne);
                } else {
                    itemName1 = (org.apache.commons.lang.StringUtils.rightPad("", 4) + ligne);
                }
                nombreLignesInCammande++;
                ticket.setBoldText(true);
                ticket.addNewLine(0, itemName1.toUpperCase(), new Object[]{
                });
                ticket.setBoldText(false);
            }
            itemName = ("    " + line.getString("title").substring(sizeDesignation * nbrLignofProduct));
        } else {
            itemName = !line.isNull("size")? ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + line.getString("title") + " - " + line.getString("size")) : ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(quantity, 4) + line.getString("title"));
        }

        nombreLignesInCammande++;

        ticket.setBoldText(true);
        ticket.addNewLine(3, itemName.toUpperCase(),
                new Object[]{Formats.CURRENCY.formatValue(line.getDouble("price")) +
                        org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getDouble("price") * line.getDouble("quantity")), 8)});
        ticket.setBoldText(false);

        if (!line.isNull("supplements")) {
            JSONArray productOption = line.getJSONArray("supplements");
            for (int i = 0; i < productOption.length(); i++) {
                JSONObject optionProduct = productOption.getJSONObject(i);
                if (optionProduct.getDouble("amount") != 0) {
                    appendSupplementOnline(optionProduct, ticket, true, line);
                }
            }
        }
        if (!line.isNull("items")) {
            JSONArray productInMenus = line.getJSONArray("items");
            for (int i = 0; i < productInMenus.length(); i++) {
                JSONObject orderLine = productInMenus.getJSONObject(i);
                appendItemOnLine(orderLine, ticket);
            }
        }


    }

    private void appendSupplementOnline(JSONObject line, Ticket2 ticket, boolean isPositive, JSONObject ticketLine) {
        int sizeDesignation = TICKET_WIDTH - 23;
        String itemName;

        String numberOptions  = "1";
        if (line.getString("name").length() > sizeDesignation) {
            int nbrLignofProduct = line.getString("name").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = (line.getString("name").substring(sizeDesignation * i, sizeDesignation * (i + 1)));
                String itemName1;
                if (i == 0) {
                    itemName1 = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "     " + ligne);
                } else {
                    itemName1 = ("   " + ligne);
                }
                nombreLignesInCammande++;

                ticket.addNewLine(0, itemName1, new Object[]{});
            }
            itemName = ("    " + line.getString("name").substring(sizeDesignation * nbrLignofProduct));
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "      " + line.getString("name"));
        }

        nombreLignesInCammande++;
        if (line.getDouble("amount") != 0) {
            ticket.addNewLine(3, itemName,
                    new Object[]{( isPositive ? Formats.CURRENCY.formatValue(line.getDouble("amount")) : "-" + Formats.CURRENCY.formatValue(line.getDouble("amount")))
                            + org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getDouble("amount")), 7)});
        } else {
            ticket.addNewLine(0, itemName, new Object[]{});
        }

    }

    private void appendItemOnLine(JSONObject productInMenu, Ticket2 ticket) {
        JSONObject item = productInMenu.getJSONObject("item");
        int sizeDesignation = TICKET_WIDTH - 23;
        String itemName;
        String numberOptions  = String.valueOf(1);

        if (item.getString("name").length() > sizeDesignation) {
            int nbrLignofProduct = item.getString("name").length() / sizeDesignation;
            for (int i = 0; i < nbrLignofProduct; i++) {
                String ligne = (item.getString("name").substring(sizeDesignation * i, sizeDesignation * (i + 1)));
                String itemName1;
                if (i == 0) {
                    itemName1 = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) + "--" + ligne);
                } else {
                    itemName1 = ("    " + ligne);
                }
                nombreLignesInCammande++;

                ticket.setBoldText(true);
                ticket.addNewLine(0, itemName1.toUpperCase(), new Object[]{
                });
                ticket.setBoldText(false);
            }
            itemName = ("    " + item.getString("name").substring(sizeDesignation * nbrLignofProduct));
        } else {
            itemName = ticket.formatMax(org.apache.commons.lang.StringUtils.rightPad(numberOptions, 4) +  "--" + item.getString("name"));
        }

        nombreLignesInCammande++;

        ticket.setBoldText(true);
        ticket.addNewLine(3, itemName.toUpperCase(),
                new Object[]{( !productInMenu.isNull("price") ? Formats.CURRENCY.formatValue(productInMenu.getDouble("price")) :"" )
                        +  (!productInMenu.isNull("amount") ? org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(productInMenu.getDouble("amount")), 7) : "" )
                });
        ticket.setBoldText(false);

    }

    private void appendPlafond(String phrase, Ticket2 ticket) {
        ticket.setBoldText(true);
        ticket.setTextSize(1, 2);
        ticket.addNewLine(1, org.apache.commons.lang.StringUtils.rightPad("", phrase.length() + 1, "_"), new Object[]{});
        ticket.setTextSize(1, 2);
        ticket.setUnderline(true);
        ticket.addNewLine(1, "|" + phrase + "|", new Object[]{});
        ticket.setUnderline(false);
        ticket.setTextSize(1, 1);
        ticket.setBoldText(false);
    }

    public void printConsole(List<Integer> bytes) {
        int j = 0;
        byte[] mesBytes = new byte[bytes.size()];
        for (Integer b : bytes) {
            mesBytes[j++] = b.byteValue();
        }
    }

    public String getOfficialPayement(String payment) {
        String official;
        switch (payment.toUpperCase()) {
            case "CB":
                official = AppConstants.PAYMENT_MODE.CB.getName().toUpperCase();
                break;
            case "TICKET RESTO":
                official = AppConstants.PAYMENT_MODE.TICKET_RESTO.getName().toUpperCase();
                break;
            case "ESPECE":
                official = AppConstants.PAYMENT_MODE.CASH.getName().toUpperCase();
                break;
            case "AVOIR":
                official = AppConstants.PAYMENT_MODE.FREE.getName().toUpperCase();
                break;
            case "CHEQUE":
                official = AppConstants.PAYMENT_MODE.CHEQUE.getName().toUpperCase();
                break;
            default:
                official = payment;
                break;

        }
        return official;

    }

    public void printLabelKitchen(LineKitchen line, PrinterInfo printer, Decreaser decreaser) throws IOException, FileNotFoundException {
        String status ;
        if(line.isPaid()) {
            status = "PAYEE";
        }else{
            status = "EN ATTENTE";

        }
        int numProducts = line.getOrder_size();
        int j = line.getNumero_line();
        GenPDF genPDF = new GenPDF();
        if (printer != null) {
            TICKET_WIDTH = printer.getWith();
            AVAILABLE_WIDTH = TICKET_WIDTH;

            for (int z = 0; z < line.getUnits(); z++) {
                String numLabel = j + "/" + numProducts;
                String ingredientNames="";
                String ingredientInclus = "";
                if (AppLocal.printIngredientAtLabel &&  line.getIngredientsInclus() != null  && !line.getIngredientsInclus().isEmpty() ) {
                    ingredientInclus = line.getIngredientsInclus();
                }

                if (AppLocal.printIngredientExclus && line.getListIngredient().size() > 0) {
                    for (String m : line.getListIngredient()) {
                        ingredientNames = ingredientNames + " _SANS " + m.toUpperCase();
                    }
                }
                String supplementNames = "";
                if (line.getListSupplement().size() > 0) {
                    for (String m : line.getListSupplement()) {
                        supplementNames = supplementNames + " + " + m;
                    }
                }
                String date = dateFormatterFull.format(new Date());
                String productItems = "";
                for (ItemLine item : line.getItems()) {
                    productItems = productItems + " + " + item.getProduct();
                }
                String commentaire = "";
                if (line.getNote() != null && !line.getNote().isEmpty()) {
                    commentaire = "\n(NB: " + line.getNote() + ")";
                }
                String options = ingredientInclus + ingredientNames + supplementNames + productItems +
                        commentaire;
                for (int i = 0; i < printer.getNumber(); i++) {
                    String bipper = "";
                    if (line.getBipper() != 0) {
                        bipper = "BIP " + line.getBipper();
                    }
                    try {
                        // creation de l'etiquette
                        boolean doCut = false;
                        if (z == (line.getUnits() - 1)) {
                            doCut = true;
                        }
                        String dateAndBipperOrPlusTard = date;
                        if(line.getAfterSeparator().contains("Emporter plus tard")){
                            dateAndBipperOrPlusTard = "Emporter plus tard";
                        }
                        String orderNum = line.getCaisse() != null?line.getCaisse() + line.getNum_order():String.valueOf(line.getNum_order());
                        String productSizeAndName = line.getProduct() + (line.getSize_product() != null ?  " - " + line.getSize_product() : "");
                        genPDF.generateLabelPdf(printer, printer.getIp(), printer.getNamePrinter(), line.getPlace_served()
                                , "N°" + orderNum, productSizeAndName,
                                numLabel, options, dateAndBipperOrPlusTard, status, doCut, bipper, decreaser);
                    } catch (Exception ex) {
                        try {
                            Journal.writeToJET(new Event(150, "Imprimante indisponible ", "", "L'impression de l'etiquette", new Date().getTime(), ""));
                        } catch (IOException ext) {
                            LogToFile.log("severe", null, ext);
                        }
                        LogToFile.log("severe", null, ex);
                    }
                }
                j++;

            }

        }
    }
}
