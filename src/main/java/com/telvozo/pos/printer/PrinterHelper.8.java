package com.telvozo.pos.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.DateUtils;
import fr.brivevio.norm.beans.EnteteInfo;

import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrinterHelper {

    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");

    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;


    /**
     * To print the note
     */
    public void printNote(final int orderId, final TicketInfo order, EnteteInfo entete, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.addNewLine(1, "DOCUMENT PROVISOIRE");
        if (entete != null && entete.getHeader() != null) {
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getHeader());
            ticket.blankLine(1);
        }
        if (entete != null) {
            if (entete.getCompany() != null) {
                ticket.setTextSize(1, 2);
                ticket.addNewLine(1, entete.getCompany());
                ticket.setTextSize(1, 1);
            }
            if (entete.getAddress() != null) {
                String[] tabString = entete.getAddress().split(" ");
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
                if (line2.length() > 0)
                    ticket.addNewLine(1, line2);
            }
            if (entete.getZipCode() != null && entete.getCity() != null) {
                ticket.addNewLine(1, entete.getZipCode() + " " + entete.getCity());
            }
            if (entete.getCountry() != null) {
                ticket.addNewLine(1, entete.getCountry());
            }

            if (entete.getSiret() != null) {
                ticket.addNewLine(1, "Siret : " + entete.getSiret());
            }
            if (entete.getTvaIntra() != null) {
                ticket.addNewLine(1, "TVA INTRA : " + entete.getTvaIntra());
            }
            ticket.addNewLine(1, "Impression N : " + entete.getNbPrint());

            ticket.addNewLine(0, "Opérateur : " + order.getUser().getName());
        }
        ticket.addLineOfDashes();
        ticket.addNewLine(3, ("COMMANDE " + orderId),
                dateFormatterFull.format(new Date()));
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "QTÉ DÉSIGNATION",
                " PRIX  TOTAL");
        for (TicketLineInfo line : order.getLines()) {
            if (!line.isNext()) {
                String produit;
                if (line.getSizeProduct() != null) {
                    produit = (ticket.formatMax(line.printMultiply() +
                            (line.getMultiply() < 10 ? " " : "") + " " +
                            line.printName() + " - " + line.getSizeProduct()));
                } else {
                    produit = (ticket.formatMax(line.printMultiply() +
                            (line.getMultiply() < 10 ? " " : "") + " " +
                            line.printName()));
                }
                String prices = Formats.DOUBLE.formatValue(line.getPrice());

                String remaining = Formats.DOUBLE.formatValue(line.getValue());

                switch (remaining.length()) {
                    case 4:
                        prices += "  " + remaining;
                        break;
                    case 5:
                        prices += " " + remaining;
                        break;
                    default:
                        prices += remaining;
                        break;
                }
                ticket.addNewLine(3, produit, prices);
                if (line.isMenu())
                    for (ProductTicket item : line.getListProducts()) {
                        String full_name_item = item.getNumberProduct() > 1 ? item.getNumberProduct() + " " + item.getNameProduct() : item.getNameProduct();
                        String menuLine = formatMax("   " + full_name_item);
                        ticket.addNewLine(0, menuLine);
                    }
            }
        }

        ticket.blankLine(2);
        ticket.setTextSize(2, 2);
        ticket.addNewLine(2, "NET A PAYER: " + order.printTotal());
        ticket.setTextSize(1, 1);

        if (AppLocal.ISRENDMONNAIE && order.getRetourMonnaie() > 0.0) {
            ticket.blankLine(1);
            ticket.addNewLine(2, "Rendu monnaie: " + order.printRetourMonnaie());
        }
        ticket.blankLine(1);
        if (entete != null && entete.getFootr() != null) {
            ticket.align(1, entete.getFootr());
        } else {
            ticket.align(1, "Merci et à bientôt");
        }
        ticket.blankLine(1);
        ticket.align(1, "B0305XXXX");


        ticket.blankLine(2);
        ticket.setTextSize(1, 1);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();
        for (int i = 0; i < printerCaisse.getNumber(); i++) {
            PrinterHelper.printTicket(printerCaisse.getIp(),
                    printerCaisse.getNamePrinter(),
                    printerCaisse.getType(),
                    ticket,
                    "Commande n°" + String.valueOf(orderId),
                    "L'impression du ticket caisse a échoué.",
                    printerCaisse.getPort(),
                    printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }
    }

    public static void appendLine(StringBuilder builder, String format, Object... args) {
        String text = String.format(format, args);
        builder.append(text);

        if (text.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - text.length();
            for (int i = 0; i < numSpace; i++) {
                builder.append(' ');
            }
        }

        builder.append('\n');
    }

    public static void appendLine2(StringBuilder builder, String format, Object... args) {
        String text = String.format(format, args);
        builder.append(text);

        if (text.length() < TICKET_WIDTH) {
            int numSpace = TICKET_WIDTH - text.length();
            for (int i = 0; i < numSpace; i++) {
                builder.append(' ');
            }
        }

        builder.append('\n');
    }

    private static String formatAlignRight(String message) {
        int numSpace = TICKET_WIDTH - message.length();
        if (numSpace == 0) {
            return message;
        }

        return String.format("%" + numSpace + "s%s", "", message);
    }

    private static String formatAlignLeftRight(String message1, String message2) {
        int numSpace = TICKET_WIDTH - message1.length() - message2.length();
        if (numSpace == 0) {
            return String.format("%s%s", message1, message2);
        } else {
            return String.format("%s%" + numSpace + "s%s", message1, "", message2);
        }
    }

    public static String formatMax(String message) {
        if (message.length() > AVAILABLE_WIDTH) {
            return message.substring(0, AVAILABLE_WIDTH);
        } else {
            return message;
        }
    }

    public static String formatMax(String message, int MAX_WIDTH) {
        if (message.length() > MAX_WIDTH) {
            return message.substring(0, MAX_WIDTH);
        } else {
            return message;
        }
    }

    private static String formatCenterWithDashes(String message) {
        int numDashes = (TICKET_WIDTH - message.length() - 2) / 2;
        String halfDashes = new String(new char[numDashes]).replace("\0", "-");
        return String.format("%s %s %s", halfDashes, message, halfDashes);
    }

    private static String formatAlignCenter(String message) {
        int halfSpace = (TICKET_WIDTH - message.length()) / 2;

        if (halfSpace == 0) {
            return message;
        } else {
            return String.format("%" + halfSpace + "s%s%" + halfSpace + "s", "", message, "");
        }
    }

    /*
     * To open cash drawer
     */
    public void openCashDrawer(Decreaser decreaser) {
        System.out.println("+++++++++++++ open drawer===========================");
        PrinterCommand openDrawerCommand = new PrinterCommand.Builder()
                .openDrawer(true)
                .build();
        Ticket ticket = new Ticket.Builder()
                .add(openDrawerCommand)
                .build();

        PrinterHelper.printTicket(printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket,
                "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(),
                printerCaisse, decreaser);
    }

    public void printAvoir(final Double avoir, EnteteInfo entete,
                           TicketAvoir ticketAvoir, BufferedImage qrCodeImage, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;

        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

        ticket.setBoldText(true);

        appendHeader(ticket, entete);

        ticket.addLineOfDashes();
        String avoirAmount = Formats.CURRENCY.formatValue(avoir);

        ticket.addImage(qrCodeImage);

        ticket.addNewLine(1, ticketAvoir.getBarCode());

        ticket.setTextSize(2, 2);
        ticket.addNewLine(1, "AVOIR: " + avoirAmount);

        ticket.blankLine(2);

        ticket.setTextSize(1, 1);
        ticket.addNewLine(0, "Utilisation de l'avoir avant le " + dateFormatter.format(ticketAvoir.getExpirationDate()));


        ticket.blankLine(2);

        ticket.blankLine(1);
        ticket.addNewLine(2, dateFormatterFull.format(new Date()));
        ticket.blankLine(4);
        ticket.cut();

        PrinterHelper.printTicket(printerCaisse.getIp(),
                printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket,
                "AVOIR",
                "L'impression d'un avoir de " + avoirAmount.replace(",", ".") + " a échoué.",
                printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }

    public void printAvoir1(final Double avoir, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = printerCaisse.getWith();

        StringBuilder builder = new StringBuilder();

        String avoirAmount = Formats.CURRENCY.formatValue(avoir);
        appendLine(builder, "\n%s%s\n", "AVOIR: ", avoirAmount);


        PrinterCommand headerCommand = new PrinterCommand.Builder(barTicketHeader + "\n\nLe " + dateFormatterFull.format(System.currentTimeMillis()) + "\n")
                .align(1)
                .image(printLogo ? 0xFFFFFFFF : 0)
                .size(1, 2)
                .build();

        PrinterCommand avoirCommand = new PrinterCommand.Builder(builder.toString())
                .align(0)
                .size(2, 2)
                .build();


        PrinterCommand footerCommand = new PrinterCommand.Builder("\n" + avoirTicketFooter + "\n\n")
                .align(1)
                .cut()
                .build();

        Ticket ticket = new Ticket.Builder()
                .add(headerCommand)
                .add(avoirCommand)
                .add(footerCommand)
                .build();

        PrinterHelper.printTicket(printerCaisse.getIp(),
                printerCaisse.getNamePrinter(),
                printerCaisse.getType(),
                ticket,
                "AVOIR",
                "L'impression d'un avoir de " + avoirAmount.replace(",", ".") + " a échoué.",
                printerCaisse.getPort(),
                printerCaisse.getBand_rate(), printerCaisse, decreaser);
    }


    public static void printTicket(final String printerIP, final String printerName,
                                   String PrinterType, Ticket2 ticket2, String errTitle,
                                   String errMsg, String portName, String brand_rate,
                                   PrinterInfo printerData, Decreaser decreaser) {
        System.out.println("++++++++++++ PrinterType : " + PrinterType);
        if (PrinterType != null) {
            switch (PrinterType) {
                case "USB":
                    new ActionPrint(printerIP,
                            printerName,
                            true,
                            false,
                            false,
                            ticket2, errTitle, errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerIP,
                            printerName,
                            false,
                            false,
                            true,
                            ticket2, errTitle, errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerIP,
                            printerName,
                            false,
                            true,
                            false,
                            ticket2, errTitle, errMsg, portName, brand_rate, printerData, decreaser).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    public static void printTicket(Ticket2 ticket2, String errTitle,
                                   String errMsg, PrinterInfo printerData, Decreaser decreaser) {
        if (printerData.getType() != null) {
            switch (printerData.getType()) {
                case "USB":
                    new ActionPrint(printerData.getIp(),
                            printerData.getNamePrinter(),
                            true,
                            false,
                            false,
                            ticket2, errTitle, errMsg, printerData.getPort(),
                            printerData.getBand_rate(),
                            printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerData.getIp(),
                            printerData.getNamePrinter(),
                            false,
                            false,
                            true,
                            ticket2, errTitle, errMsg, printerData.getPort(),
                            printerData.getBand_rate(),
                            printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerData.getIp(),
                            printerData.getNamePrinter(),
                            false,
                            true,
                            false,
                            ticket2, errTitle, errMsg, printerData.getPort(), printerData.getBand_rate(),
                            printerData, decreaser).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    /**
     * Sends the ticket to the printer matching the given printer type.
     */
    public static synchronized void printTicket(final String printerIP,
                                                final String printerName,
                                                String PrinterType, Ticket ticket,
                                                String errTitle, String errMsg,
                                                String port, String brand_rate,
                                                PrinterInfo printerData, Decreaser decreaser) {
        if (PrinterType != null) {

            switch (PrinterType) {
                case "USB":
                    new ActionPrint(printerIP,
                            printerName,
                            true,
                            false,
                            false,
                            ticket, errTitle, errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                case "Réseau":
                    new ActionPrint(printerIP,
                            printerName,
                            false,
                            false,
                            true,
                            ticket, errTitle, errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                case "Serial":
                    new ActionPrint(printerIP,
                            printerName,
                            false,
                            true,
                            false,
                            ticket, errTitle, errMsg, port, brand_rate, printerData, decreaser).execute();
                    break;
                default:
                    break;
            }
        } else {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, errMsg, 1500, NPosition.CENTER);
        }
    }

    public static Bitmap getResizedBitmap(int targetW, int targetH, String path) {
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;


        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);


        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;


        Bitmap reducedResolutionBitmap = BitmapFactory.decodeFile(path, bmOptions);
        if (reducedResolutionBitmap != null)
            return Bitmap.createScaledBitmap(reducedResolutionBitmap, targetW, targetH, true);
        else
            return null;
    }

    private void appendProduct(TicketLineInfo line,Ticket2 ticket, boolean isPaid) {
        int sizeDesignation = (TICKET_WIDTH / 2);
        String unit = line.printMultiply();
        StringBuilder name = new StringBuilder();
        if (line.getSizeProduct() != null && AppLocal.LABEL_SIZE_FIRST) {
            name.append(line.getSizeProduct()).append(" - ");
        }
        name.append(line.printName());
        if (line.getSizeProduct() != null && !AppLocal.LABEL_SIZE_FIRST) {
            name.append(" - ").append(line.getSizeProduct());
        }

        String itemName = getName_product(name.toString(), unit, ticket, sizeDesignation);
        nombreLignesInCammande++;
        ticket.setBoldText(true);
        if(line.getTaxInfo()!=null)
            System.out.println("++++++++ line.getTaxInfo().getId() : " + line.getTaxInfo().getId());
        String tax_line = (line.getTaxInfo() != null && line.getTaxInfo().getId() != null) ? org.apache.commons.lang.StringUtils.leftPad((Integer.valueOf(line.getTaxInfo().getId()) + ""), 4) : "";
        int taxe_id = (line.getTaxInfo() != null && line.getTaxInfo().getId() != null) ? Integer.valueOf(line.getTaxInfo().getId()) : 0;
        String price_item = Formats.CURRENCY.formatValue(line.getPriceProduct()) +
                org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 7) +
                tax_line;
        if (!isPaid) {
            price_item = Formats.CURRENCY.formatValue(line.getPriceProduct()) +
                    org.apache.commons.lang.StringUtils.leftPad(Formats.CURRENCY.formatValue(line.getPriceProduct() * line.getMultiply()), 10);
        }
        ticket.addNewLine(
                3,
                itemName.toUpperCase(),
                price_item);

        ticket.setBoldText(false);
        for (OptionItemOrder supplement : line.getListSupplements()) {
            if ((supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0) && (supplement.getPrice() != 0 || supplement.isDisplay_free())) {
                appendSupplement(supplement, ticket, taxe_id, (line.getMultiply() >= 0), line, isPaid);
            }
        }

        for (ProductTicket product : line.getListProducts()) {
            appendItem(product, ticket,Integer.valueOf(line.getTaxInfo().getId()), (line.getMultiply() >= 0), line, isPaid);
            for (OptionItemOrder supplement : line.getListSupplements()) {
                if (supplement.getIdProduct() == product.getIdProduct()) {
                    if (supplement.getIdCarte() == product.getIdCarte() && supplement.getIndex_carte() == product.getIndex_carte()) {
                        if (supplement.getPrice() != 0 || supplement.isDisplay_free())
                            appendSupplement(supplement, ticket, taxe_id, (line.getMultiply() >= 0), line, isPaid);
                    }
                }
            }
        }


        if (line.getValueDiscount() > 0.0) {
            String labelDiscount = line.printLabelDiscount();

            ticket.addNewLine(
                    0,
                    " " + labelDiscount + "  -" + Formats.CURRENCY.formatValue(Math.abs(line.getDiscount())));
        }
    }

    private int nombreLignesInCammande = 0;

    public final SimpleDateFormat dateFormatter = DateUtils.formatterDAY_MONTH_YEAR_SLASHES;

    public String barTicketHeader;
    public String avoirTicketFooter;
    public static boolean printLogo;
    PrinterInfo printerCaisse;
}
