package com.telvozo.pos.printer;

import com.glory.fcc.service.BrueBoxServiceStub;
import com.glory.fcc.service.IUserInterface;
import com.telvozo.controllers.GloryController;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import fr.brivevio.glory.POSSimple.Collect;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PrinterHelper {
    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;
    private Ticket2 ticket;

    public void printGloryReport(String title, List<Collect> denominations, String titelTotal) {
        Ticket2 ticket = appendGloryEntete(title);
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre", new Object[]{"Montant"});
        appendDenomination(ticket, denominations, titelTotal);
        ticket.blankLine(5);
        ticket.cut();
        this.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket, "Rapport Glory", "L'impression du " + title + " a échoué.", this.printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, null);

    }

    public void printGloryReport(String title, List<Collect> denominationsSortie, BrueBoxServiceStub.DenominationType[] denominationsEntree) {
        Ticket2 ticket = appendGloryEntete(title);
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(3, "Argent en entrée", new Object[0]);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre", new Object[]{"Montant"});
        appendDenomination(ticket, denominationsEntree, "Total en entrée");
        ticket.blankLine(1);
        ticket.setBoldText(true);
        ticket.addNewLine(3, "Argent en sortie", new Object[0]);
        ticket.addLineOfDashes();
        ticket.addNewLine(3, "Devise        Nombre", new Object[]{"Montant"});
        appendDenomination(ticket, denominationsSortie, "Total en sortie");
        ticket.blankLine(5);
        ticket.cut();
        this.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket, "Rapport Glory", "L'impression du " + title + " a échoué.", this.printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, null);

    }

    private Ticket2 appendGloryEntete(String title) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        ticket.addNewLine(1, title, new Object[0]);
        ticket.addNewLine(1, dateFormatterFull.format(new Date()), new Object[0]);
        ticket.addNewLine(1, "Opérateur : " + AppLocal.user.getName(), new Object[0]);
        return ticket;
    }

    private double appendDenomination(Ticket2 ticket, BrueBoxServiceStub.DenominationType[] denominations, String titleTotal) {
        ticket.addLineOfDashes();
        int noteId;
        int coinId;
        int j, nbPieces;
        double fondCaisseCoin, fondCaisseNote, fValue, fondCaisse = 0;
        if ((denominations != null) && (denominations.length > 0)) {
            coinId = 0;
            noteId = 0;
            fondCaisseNote = 0;
            fondCaisseCoin = 0;

            for (j = 0; j < denominations.length; j++) {
                if (denominations[j].getDevid().intValue() == 1) {
                    if (noteId >= 4) {
                        break;
                    }
                    // fond de caisse sur les notes
                    fValue = denominations[j].getFv().doubleValue();
                    fValue = fValue / 100.0;
                    nbPieces = denominations[j].getPiece().intValue();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});

                    fondCaisseNote += (nbPieces * fValue);
                    noteId++;
                } else if (denominations[j].getDevid().intValue() == 2) {
                    if (coinId >= 8) {
                        break;
                    }

                    // fond de caisse sur les pièces
                    fValue = denominations[j].getFv().doubleValue();
                    fValue = fValue / 100.0;
                    nbPieces = denominations[j].getPiece().intValue();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});

                    fondCaisseCoin += (nbPieces * fValue);
                    coinId++;
                }
            }
            ticket.addLineOfDashes();
            ticket.setBoldText(true);
            fondCaisse = fondCaisseCoin + fondCaisseNote;
            ticket.addNewLine(3, titleTotal, new Object[]{Formats.CURRENCY.formatValue(fondCaisse)});
            ticket.setBoldText(false);
        }
        return fondCaisse;
    }


    private void appendDenomination(Ticket2 ticket, List<Collect> denominations, String titleTotal) {
        ticket.addLineOfDashes();
        double fondCaisseCoin, fondCaisseNote, fValue;
        int j, nbPieces;
        if ((denominations != null) && (denominations.size() > 0)) {
            int coinId = 0;
            int noteId = 0;
            fondCaisseCoin = fondCaisseNote = 0;

            for (j = 0; j < denominations.size(); j++) {
                if (denominations.get(j).getDevice() == 1) {
                    if (noteId >= 4) {
                        break;
                    }
                    // fond de caisse sur les notes
                    fValue = denominations.get(j).getFvDouble();
                    fValue = fValue / 100.0;
                    nbPieces = denominations.get(j).getPiece();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseNote += (nbPieces * fValue);
                    noteId++;
                } else if (denominations.get(j).getDevice() == 2) {
                    if (coinId >= 8) {
                        break;
                    }

                    // fond de caisse sur les pièces
                    fValue = denominations.get(j).getFvDouble();
                    fValue = fValue / 100.0;
                    nbPieces = denominations.get(j).getPiece();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});

                    fondCaisseCoin += (nbPieces * fValue);
                    coinId++;
                } else {
                    fValue = denominations.get(j).getFvDouble();
                    fValue = fValue / 100.0;
                    nbPieces = denominations.get(j).getPiece();
                    ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + nbPieces, 14), new Object[]{Formats.CURRENCY.formatValue(fValue * nbPieces)});
                    fondCaisseCoin += (nbPieces * fValue);
                }
            }
            ticket.addLineOfDashes();

            ticket.setBoldText(true);
            ticket.addNewLine(3, titleTotal, new Object[]{Formats.CURRENCY.formatValue(fondCaisseCoin + fondCaisseNote)});
            ticket.setBoldText(false);
        }
    }
    private void addDetailProduct(Ticket2 ticket, TicketLineInfo product, PrinterInfo printer, String prefix, boolean first_part_of_order) {
        ticket.setTextSize(1, 2);
        if (AppLocal.PRODUCT_KITCHEN_BOLD) {
            ticket.setBoldText(true);
            ticket.setTextSize(2, 2);
        }
        if (first_part_of_order) {
            addNameProduit(ticket, product, AppLocal.PRINT_FOND);
        } else {
            addNameProduit(ticket, product, true, prefix, AppLocal.PRINT_FOND);
        }
        String current_str;

        if (product.getPrinterID() == printer.getId()) {

            this.loadIngredient(product, ticket);

            for (ItemOrderInfo ingredient : product.getListIngredients()) {
                if (ingredient.getIdProduct() == -1 || ingredient.getIdProduct() == 0) {
                    current_str = formatMax("#### SANS " + ingredient.printName(true) + " ####");
                    ticket.addNewLine(1, current_str, new Object[0]);
                }
            }
            int id_groupe_option = 0;

            for (OptionItemOrder supplement : product.getListSupplements()) {
                if (supplement.getIdProduct() == -1 || supplement.getIdProduct() == 0) {
                    if (supplement.isNo_printable() || supplement.isHidden_in_kitchen()) {
                        continue;
                    }
                    // ajout du nom des groupes d'options
                    if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
                        if (id_groupe_option != supplement.getId_groupe_option()) {
                            String prefix_space = getPrefixSpace(supplement.getShift_option(), true);
                            ticket.addNewLine(0, prefix_space + supplement.getName_groupe_option(), new Object[0]);

                        }
                        id_groupe_option = supplement.getId_groupe_option();
                    }
                    appendSupplemntKitchen(supplement, ticket);
                }
            }
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }

        ticket.setTextSize(1, 2);
        for (ProductTicket productMenu : product.getListProducts()) {
            if (productMenu.getPrinterID() == printer.getId()) {
                String prefix_item = "  ";
                String full_name_item = productMenu.getNumberProduct() > 1 ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                String name_item = full_name_item;

                ticket.align(0, prefix_item);

                ticket.setTextSize(2, 2);
                if (AppLocal.PRINT_FOND) {
                    ticket.setReversedText(true);
                    name_item = " " + full_name_item + " ";
                }
                ticket.align(0, name_item);
                ticket.setReversedText(false);

                ticket.setTextSize(1, 2);
                String str_item = prefix_item + name_item;

                if (str_item.length() < TICKET_WIDTH) {
                    int numSpace = TICKET_WIDTH - (str_item.length() * 2);
                    for (int i = 0; i < numSpace; i++) {
                        ticket.append(" ");
                    }
                }

                ticket.blankLine(1);

                for (ItemOrderInfo ingredient : product.getListIngredients()) {
                    if (ingredient.getIdProduct() == productMenu.getIdProduct()
                            && ingredient.getIdCarte() == productMenu.getIdCarte()
                            && ingredient.getIndex_carte() == productMenu.getIndex_carte()) {
                        current_str = formatMax("#### SANS " + ingredient.printName(true) + " ####");
                        ticket.addNewLine(1, current_str, new Object[0]);
                    }
                }

                int id_groupe_option = 0;

                for (OptionItemOrder supplement : product.getListSupplements()) {
                    if (!supplement.isNo_printable() && !supplement.isHidden_in_kitchen() && supplement.getIdProduct() == productMenu.getIdProduct()
                            && supplement.getIdCarte() == productMenu.getIdCarte()
                            && supplement.getIndex_carte() == productMenu.getIndex_carte()) {
                        // ajout du nom des groupes d'options
                        if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {

                            if (id_groupe_option != supplement.getId_groupe_option()) {
                                String prefix_space = getPrefixSpace(supplement.getShift_option(), true);
                                ticket.addNewLine(0, prefix_space + supplement.getName_groupe_option(), new Object[0]);

                            }
                            id_groupe_option = supplement.getId_groupe_option();

                        }
                        appendSupplemntKitchen(supplement, ticket);
                    }
                }
                if (productMenu.getComment() != null && !productMenu.getComment().isEmpty()) {
                    addNote(ticket, productMenu.getComment());
                }
            }
        }

        if (product.getPrinterID() == printer.getId()) {
            if (product.getDescription() != null && !product.getDescription().isEmpty() && !AppLocal.HIDE_DESCRIPTION_PRODUCT_IN_TICKET) {

                ticket.addNewLine(0, product.getDescription(), new Object[0]);

            }

            if (product.getNote() != null) {
                addNote(ticket, product.getNote());
            }
        }

    }

    public void printCollectVerificationReport(BrueBoxServiceStub.CollectResponse result, Map<String, BrueBoxServiceStub.CashUnitType> cashUnitsMapOld, double totalStolen) {
        String title = "Collect de vérification";
        Ticket2 ticket = appendGloryEntete(title);
        ticket.blankLine(1);
        ticket.addLineOfDashes();
        for (BrueBoxServiceStub.CashType cash : result.getCollectResponse().getCash()) {
            if (cash.getType().intValue() == 2) {
                ticket.addNewLine(1, "*Détail de collection", new Object[0]);
                double total = 0;
                BrueBoxServiceStub.DenominationType[] denominations = cash.getDenomination();

                if (denominations != null) {
                    ticket.addNewLine(3, "Devise        Nombre", new Object[]{"Montant"});
                    for (int j = 0; j < denominations.length; j++) {
                        BrueBoxServiceStub.DenominationType dnm = denominations[j];
                        double fValue = dnm.getFv().doubleValue();
                        fValue = fValue / 100.0;
                        total += dnm.getPiece().intValue() * fValue;
                        ticket.addNewLine(3, Formats.CURRENCY.formatValue(fValue) + org.apache.commons.lang.StringUtils.leftPad("" + dnm.getPiece(), 14), new Object[]{Formats.CURRENCY.formatValue(dnm.getPiece().intValue() * fValue)});
                    }
                } else {
                    ticket.addNewLine(1, "0.00€", new Object[0]);
                }
                ticket.addNewLine(3, "Total collecté :", new Object[]{Formats.CURRENCY.formatValue(total)});
                ticket.blankLine(1);

                if (totalStolen > 0) {
                    ticket.addNewLine(1, "*Détail du montant perdu", new Object[0]);
                    ticket.addNewLine(3, "Devise        Nombre", new Object[]{"Montant"});
                    totalStolen = 0;

                    if (cash.getDenomination() != null) {
                        for (BrueBoxServiceStub.DenominationType denomination : cash.getDenomination()) {
                            double fValue = denomination.getFv().doubleValue();
                            fValue = fValue / 100.0;
                            String key = IUserInterface.decimalFormat.format(fValue).replace(",", ".") + "€";
                            BrueBoxServiceStub.CashUnitType cashOld = cashUnitsMapOld.get(key);
                            if ((cashOld != null) && (cashOld.getDenomination() != null) && (cashOld.getDenomination().length > 0)) {
                                BrueBoxServiceStub.DenominationType logicalDenomination = cashOld.getDenomination()[0];
                                int picesStolen = denomination.getPiece().intValue()
                                        - logicalDenomination.getPiece().intValue();
                                denomination.setPiece(new BigInteger("" + (-picesStolen)));
                                String amtStr = Formats.CURRENCY.formatValue((denomination.getPiece().doubleValue() * fValue));
                                String lblStr = Formats.CURRENCY.formatValue(fValue);
                                totalStolen += (denomination.getPiece().intValue() * fValue);
                                ticket.addNewLine(3, lblStr + org.apache.commons.lang.StringUtils.leftPad("" + denomination.getPiece(), 14), new Object[]{amtStr});
                            }
                        }
                    } else {

                        for (Map.Entry<String, BrueBoxServiceStub.DenominationType> entry : GloryController.compromisedDenomination.entrySet()) {
                            String key = entry.getKey();
                            BrueBoxServiceStub.DenominationType denomination = entry.getValue();
                            double fValue = denomination.getFv().doubleValue();
                            fValue = fValue / 100.0;
                            BrueBoxServiceStub.CashUnitType cashOld = cashUnitsMapOld.get(key);
                            if ((cashOld != null) && (cashOld.getDenomination() != null) && (cashOld.getDenomination().length > 0)) {
                                BrueBoxServiceStub.DenominationType logicalDenomination = cashOld.getDenomination()[0];
                                int picesStolen = denomination.getPiece().intValue()
                                        - logicalDenomination.getPiece().intValue();
                                denomination.setPiece(new BigInteger("" + (-picesStolen)));
                                String amtStr = Formats.CURRENCY.formatValue(denomination.getPiece().intValue() * fValue);
                                String lblStr = Formats.CURRENCY.formatValue(fValue);
                                totalStolen += (denomination.getPiece().doubleValue() * fValue);
                                ticket.addNewLine(3, lblStr + org.apache.commons.lang.StringUtils.leftPad("" + denomination.getPiece(), 14), new Object[]{amtStr});
                            }

                        }
                    }

                    ticket.addNewLine(3, "Total perdu :", new Object[]{Formats.CURRENCY.formatValue(totalStolen)});
                }
            }
        }
        ticket.blankLine(4);
        ticket.cut();
        this.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket, "Rapport Glory", "L'impression du " + title + " a échoué.", this.printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, null);
    }

    private void loadIngredient(TicketLineInfo product, Ticket2 ticket) {
        if (product.isPrint_ingredients()
                && product.getListIngredientsIN() != null && product.getListIngredientsIN().size() > 0) {
            boolean exist = false;
            for (SupplementItemInfo ingredient : product.getListIngredientsIN()) {
                for (ItemOrderInfo SansIngredient : product.getListIngredients()) {
                    if (ingredient.getName().equals(SansIngredient.getNameSupplement())) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    ticket.addNewLine(1, ingredient.getName(), new Object[0]);
                }
                exist = false;
            }
        }
    }

    public void printNumOrder(TicketInfo order, Decreaser decreaser) {

        if (printerCaisse.getNumber() > 0) {

            TICKET_WIDTH = printerCaisse.getWith();
            AVAILABLE_WIDTH = TICKET_WIDTH;

            Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);

            ticket.blankLine(1);
            String orderNum = (order.getCaisse() != null) ? order.getCaisse() + order.getNumero_order() : String.valueOf(order.getNumero_order());

            ticket.setTextSize(2, 2);
            ticket.addNewLine(1, "Commande N°", new Object[0]);
            ticket.setTextSize(4, 5);
            ticket.addNewLine(1, orderNum, new Object[0]);
            ticket.blankLine(5);

            ticket.cut();
            List<Integer> mesBytesInteger = new ArrayList<>();
            mesBytesInteger.addAll(ticket.bytes);
            this.printTicket(this.printerCaisse.getIp(), printerCaisse.getNamePrinter(), printerCaisse.getType(), ticket, "Commande n°" + orderNum, "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), printerCaisse.getBand_rate(), printerCaisse, decreaser);
        }
    }

    private void addNote(Ticket2 ticket, String note) {
        System.out.println("++++++++++ note : " + note);

        ticket.setTextSize(1, 2);
        String[] tabNote = note.split(" ");
        String stringNote = "";
        boolean checkBloc = false;
        String str = "";
        for (int i = 0; i < tabNote.length; i++) {

            String check = stringNote + " " + tabNote[i];
            if (check.length() <= TICKET_WIDTH) {
                stringNote += " " + tabNote[i];
                checkBloc = false;
            } else {
                str = formatMax(stringNote);
                ticket.align(0, str);
                if (str.length() < TICKET_WIDTH) {
                    int numSpace = TICKET_WIDTH - str.length();
                    for (int h = 0; h < numSpace; h++) {
                        ticket.append(" ");
                    }
                }
                ticket.blankLine(1);
                stringNote = tabNote[i];
                checkBloc = true;
            }
        }
        if (!checkBloc) {
            str = formatMax(stringNote);
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int h = 0; h < numSpace; h++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        ticket.setTextSize(1, 1);
    }

}
