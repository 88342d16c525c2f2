package com.telvozo.pos.printer;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.StringUtils;
import com.telvozo.pos.util.TicketUtils;
import fr.brivevio.norm.beans.EnteteInfo;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrinterHelper {

    private int nombreLignesInCammande = 0;
    public static final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
    public static int TICKET_WIDTH;
    public static int AVAILABLE_WIDTH;
    PrinterInfo printerCaisse;

    public void printPlusTardTickets2(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, List<TicketLineInfo> products, boolean fondNoir, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        if (TicketUtils.getPicTicket() != null) {
            ticket.blankLine(1);
            ticket.setAlign(1);
            ticket.addImageTicket(TicketUtils.getPicTicket());
            ticket.blankLine(1);
        }
        ticket.setBoldText(true);
        appendHeader(ticket, entete);
        if (AppLocal.isVersionRetailSale()) {
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()));
        } else {
            ticket.addNewLine(1, dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase());
        }
        if (order.getTable() != null) {
            String str = "Table N°" + " " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }
        addBloc(ticket, "Bon de Commande", 0, 0.6);
        ticket.blankLine(1);
        ticket.addNewLine(1, "Ticket N°" + orderId + " Caisse 1 ");
        String sId = (order.getUser().getCounter() > 0) ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);
        ticket.blankLine(1);
        if (order.getCustomer() != null) {
            ticket.addNewLine(1, "Client : " + order.getCustomer().getName());
        }
        if (order.getBipper() != 0) {
            String str = "Bipper" + "° " + order.getBipper();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        for (TicketLineInfo product : products) {
            boolean print_able = true;
            if (product.isNext() == false && print_able) {
                ticket.setTextSize(1, 2);
                if (AppLocal.PRODUCT_KITCHEN_BOLD) {
                    ticket.setBoldText(true);
                }
                addNameProduit(ticket, product, fondNoir);
                loadIngredient(product, ticket);
                for (ItemOrderInfo ingredient : product.getListIngredients()) {
                    if ((ingredient.getIdProduct() == -1) || (ingredient.getIdProduct() == 0)) {
                        String str = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                        ticket.addNewLine(1, str);
                    }
                }
                for (OptionItemOrder supplement : product.getListSupplements()) {
                    if ((supplement.getIdProduct() == -1) || (supplement.getIdProduct() == 0)) {
                        String str;
                        if (supplement.getNumberOption() > 1) {
                            str = formatMax("  + " + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                        } else {
                            str = formatMax("  + " + supplement.getNameSupplement());
                        }
                        str += (loadWeightOption(supplement));
                        if (supplement.getIsBold()) {
                            ticket.setBoldText(true);
                            ticket.addNewLine(str.toUpperCase());
                            ticket.setBoldText(false);
                        } else {
                            ticket.addNewLine(str);
                        }
                    }
                }
                for (ProductTicket productMenu : product.getListProducts()) {
                    String full_name_item = (productMenu.getNumberProduct() > 1) ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();

                    String str = formatMax("  " + full_name_item);
                    ticket.align(0, str);
                    if (str.length() < TICKET_WIDTH) {
                        int numSpace = TICKET_WIDTH - str.length();
                        for (int i = 0; i < numSpace; i++) {
                            ticket.append(" ");
                        }
                    }
                    //** ajouter les sans
                    ticket.blankLine(1);
                    for (ItemOrderInfo ingredient : product.getListIngredients()) {
                        if ((ingredient.getIdProduct() == productMenu.getIdProduct())
                                && (ingredient.getIdCarte() == productMenu.getIdCarte())
                                && (ingredient.getIndex_carte() == productMenu.getIndex_carte())) {
                            str = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                            ticket.addNewLine(1, str);
                        }
                    }
                    for (OptionItemOrder supplement : product.getListSupplements()) {
                        if ((supplement.getIdProduct() == productMenu.getIdProduct())
                                && (supplement.getIdCarte() == productMenu.getIdCarte())
                                && (supplement.getIndex_carte() == productMenu.getIndex_carte())) {
                            if (supplement.getNumberOption() > 1) {
                                str = formatMax("     +" + supplement.getNumberOption() + " " + supplement.getNameSupplement());
                            } else {
                                str = formatMax("     +" + supplement.getNameSupplement());
                            }
                            str += (loadWeightOption(supplement));
                            if (supplement.getIsBold()) {
                                ticket.setBoldText(true);
                                ticket.addNewLine(str.toUpperCase());
                                ticket.setBoldText(false);
                                ticket.blankLine(1);
                            } else {
                                ticket.addNewLine(str);
                            }
                        }
                    }
                }
                if (product.getNote() != null) {
                    boolean checkBloc = false;
                    String[] tabNote = product.getNote().split(" ");
                    String stringNote = "";
                    for (int i = 0; i < tabNote.length; i++) {
                        String check = stringNote + " " + tabNote[i];
                        if (check.length() <= TICKET_WIDTH) {
                            stringNote = stringNote + " " + tabNote[i];
                            checkBloc = false;
                        } else {
                            String str = formatMax(stringNote);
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
                    if (checkBloc == false) {
                        String str = formatMax(stringNote);
                        ticket.align(0, str);
                        if (str.length() < TICKET_WIDTH) {
                            int numSpace = TICKET_WIDTH - str.length();
                            for (int h = 0; h < numSpace; h++) {
                                ticket.append(" ");
                            }
                        }
                        ticket.blankLine(1);

                    }
                }

            }
        }

        ticket.blankLine(1);

        ticket.setTextSize(1, 1);
        ticket.setBoldText(true);
        if ((entete.getSignature() == null || entete.getSignature().isEmpty()) == false) {
            ticket.addNewLine(1, "Signature : B0305" + entete.getSignature().charAt(2) + entete.getSignature().charAt(6) + entete.getSignature().charAt(12) + entete.getSignature().charAt(18));
        }
        ticket.addNewLine(1, "N° de série: " + StringUtils.formatLicence4jID("" + AppLocal.getLicenceId()));
        ticket.addNewLine(1, "Version logiciel : " + entete.getVersionSoft());
        ticket.addNewLine(1, "Type d'opération : " + entete.getTypeOperation().toUpperCase());
        ticket.setBoldText(false);

        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);

        }
        ticket.blankLine(5);
        ticket.cut();
        if (has_drawer_permission) {
            PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
            Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();
            PrinterHelper.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket1, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.", printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, decreaser);
        }
        for (int i = 0; i < this.printerCaisse.getNumber(); i++) {
            PrinterHelper.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket, "Commande N°" + String.valueOf(orderId), "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, decreaser);
        }
    }

    public void printPlusTardTickets(int orderId, TicketInfo order, EnteteInfo entete, boolean has_drawer_permission, List<TicketLineInfo> products, boolean fondNoir, Decreaser decreaser) {
        TICKET_WIDTH = printerCaisse.getWith();
        AVAILABLE_WIDTH = TICKET_WIDTH;
        nombreLignesInCammande = 0;
        Ticket2 ticket = new Ticket2(TICKET_WIDTH, TICKET_WIDTH);
        ticket.blankLine(1);
        ticket.addNewLine(0, "Produit différé");
        ticket.addNewLine(0, "Date: " + dateFormatterFull.format(order.getDate()) + " - " + order.getType().toUpperCase());
        String orderNum = (order.getCaisse() != null) ? (order.getCaisse() + orderId) : String.valueOf(orderId);
        ticket.addNewLine(0, "N° de commande: " + orderNum);

        if (order.getTable() != null) {
            String str = "Table N°" + " " + order.getTable().getNumber();
            ticket.addNewLine(1, str);
        }
        if (order.getBipper() != 0) {
            String str = "Bipper" + "° " + order.getBipper();
            ticket.align(0, str);
            if (str.length() < TICKET_WIDTH) {
                int numSpace = TICKET_WIDTH - str.length();
                for (int i = 0; i < numSpace; i++) {
                    ticket.append(" ");
                }
            }
            ticket.blankLine(1);
        }
        ticket.addLineOfDashes();
        appendPlafond("  Bon de Commande  ", ticket);
        ticket.blankLine(1);
        String sId = (order.getUser().getCounter() > 0) ? "(" + order.getUser().getCounter() + ")" : "";
        ticket.addNewLine(1, "Vendeur : " + order.getUser().getName() + sId);
        ticket.blankLine(1);
        if (order.getCustomer() != null) {
            ticket.addNewLine(0, "Client : " + order.getCustomer().getName());
        } else if ((order.getName_customer() != null) && !order.getName_customer().isEmpty()) {
            ticket.addNewLine(1, "Client : " + order.getName_customer());
        }

        Collections.sort(products, new Comparator<TicketLineInfo>() {
            @Override
            public int compare(final TicketLineInfo s1, final TicketLineInfo s2) {
                return s1.getPlace_served().compareToIgnoreCase(s2.getPlace_served());
            }

        });

        TicketLineInfo product0 = null;
        for (TicketLineInfo product : products) {
            ticket.setBoldText(true);
            if (product0 == null) {
                ticket.addNewLine(0, org.apache.commons.lang.StringUtils.rightPad(product.getPlace_served(), TICKET_WIDTH, "_"));
            } else if (!product.getPlace_served().equals(product0.getPlace_served())) {
                ticket.addNewLine(0, org.apache.commons.lang.StringUtils.rightPad(product.getPlace_served(), TICKET_WIDTH, "_"));
            }
            ticket.setBoldText(false);
            product0 = product;
            boolean print_able = true;
            if (product.isNext() == false && print_able) {
                ticket.setTextSize(1, 1);
                appendProductPlusTard(product, ticket);
            }
        }

        ticket.blankLine(1);
        ticket.setTextSize(1, 1);
        if (entete.getFootr() != null) {
            ticket.blankLine(1);
            ticket.setTextSize(1, 1);
            ticket.align(1, entete.getFootr());
            ticket.setTextSize(1, 1);
            ticket.blankLine(1);
        }
        ticket.blankLine(5);
        ticket.cut();
        if (has_drawer_permission) {
            PrinterCommand openDrawerCommand = new PrinterCommand.Builder().openDrawer(true).build();
            Ticket ticket1 = new Ticket.Builder().add(openDrawerCommand).build();
            PrinterHelper.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket1, "TIROIR CAISSE", "L'ouverture du tiroir caisse a échoué.", printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, decreaser);
        }
        PrinterHelper.printTicket(this.printerCaisse.getIp(), this.printerCaisse.getNamePrinter(), this.printerCaisse.getType(), ticket, "Commande n°" + String.valueOf(orderId), "L'impression du ticket caisse a échoué.", printerCaisse.getPort(), this.printerCaisse.getBand_rate(), this.printerCaisse, decreaser);
    }

    private void printLineLater(Ticket2 ticket, TicketLineInfo product, PrinterInfo printer, int index, boolean first_part_of_order) {
        boolean printProduct = false;
        ticket.setTextSize(1, 2);
        if (product.getPrinterID() == printer.getId()) {
            printProduct = true;
        } else {
            // route the line to this printer if one of its menu items goes there
            for (ProductTicket item : product.getListProducts()) {
                if (item.getPrinterID() == printer.getId()) {
                    printProduct = true;
                    product.setPrinterID(item.getPrinterID());
                    break;

                }
            }
        }
        if (printProduct) {
            addDetailProduct(ticket, product, printer, "(AJOUTER) ", first_part_of_order);
        }
        index++;
    }

    private void appendLineUpdated(Ticket2 ticket, TicketInfo order, List<TicketLineInfo> productToprint, PrinterInfo printer, boolean fondNoir, boolean isSeparate, boolean later) {
        ticket.blankLine(1);
        int index = 0;
        for (TicketLineInfo product : productToprint) {
            if (product.isNext() == false) {
                String prefix = ("update".equals(product.getTypeUpdate())) ? "(modifier)" : "(AJOUTER) ";
                int countProduct = 0;
                if (product.getPrinterID() == printer.getId()) {
                    countProduct++;
                }
                if ("update".equals(product.getTypeUpdate())) {

                    for (ProductTicket productMenu : product.getListDelete()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                    for (ProductTicket productMenu : product.getListUpdate()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                    for (ProductTicket productMenu : product.getListNew()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                } else {
                    for (ProductTicket productMenu : product.getListProducts()) {
                        if (productMenu.getPrinterID() == printer.getId()) {
                            countProduct++;
                        }
                    }
                }

                if (countProduct > 0) {
                    ticket.setTextSize(1, 2);
                    if (later == false && index > 1 && productToprint.get(index - 1).isNext() && productToprint.get(index - 1).getPrinterID() != printer.getId()) {
                        ticket.addNewLine(productToprint.get(index - 1).getNextRetourn());
                        ticket.blankLine(2);
                    }

                    ticket.setTextSize(AppLocal.size_product, 2);
                    if (AppLocal.PRODUCT_KITCHEN_BOLD) {
                        ticket.setBoldText(true);
                    }

                    addNameProduit(ticket, product, true, prefix, fondNoir);
                    ticket.setTextSize(AppLocal.size_supplement, 2);

                    if (product.getPrinterID() == printer.getId()) {
                        loadIngredient(product, ticket);
                        for (ItemOrderInfo ingredient : product.getListIngredients()) {
                            if ((ingredient.getIdProduct() == -1) || (ingredient.getIdProduct() == 0)) {
                                String str = formatMax("#### SANS " + ingredient.getNameSupplement() + " ####");
                                ticket.addNewLine(1, str);
                            }
                        }
                        int id_groupe_option = 0;
                        for (OptionItemOrder supplement : product.getListSupplements()) {
                            if (!supplement.isNo_printable() && !supplement.isHidden_in_kitchen()) {
                                if ((supplement.getIdProduct() == -1) || (supplement.getIdProduct() == 0)) {
                                    if (AppLocal.SHOW_NAME_GROUPE_OPTION_IN_TCIKET) {
                                        if (id_groupe_option != supplement.getId_groupe_option()) {
                                            String prefix_space = getPrefixSpace(supplement.getShift_option(), true);
                                            ticket.addNewLine(0, prefix_space + supplement.getName_groupe_option());
                                        }
                                        id_groupe_option = supplement.getId_groupe_option();
                                    }
                                    appendSupplemntKitchen(supplement, ticket);
                                }
                            }
                        }
                    }
                    if ("update".equals(product.getTypeUpdate())) {
                        for (ProductTicket productMenu : product.getListDelete()) {
                            String full_name_item = (productMenu.getNumberProduct() > 1) ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            ticket.setTextSize(1, 2);
                            if (productMenu.getPrinterID() == printer.getId()) {
                                String str = formatMax("( ANNULER ) " + full_name_item);
                                ticket.addNewLine(1, str);
                            }
                        }
                        for (ProductTicket productMenu : product.getListUpdate()) {
                            String full_name_item = (productMenu.getNumberProduct() > 1) ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            addDetailItem("  *" + full_name_item + "(modifie) ", ticket, productMenu, printer, isSeparate, product);
                        }
                        for (ProductTicket productMenu : product.getListNew()) {
                            String full_name_item = (productMenu.getNumberProduct() > 1) ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            addDetailItem(" " + full_name_item, ticket, productMenu, printer, isSeparate, product);
                        }
                    } else {
                        for (ProductTicket productMenu : product.getListProducts()) {
                            String full_name_item = (productMenu.getNumberProduct() > 1) ? productMenu.getNumberProduct() + " " + productMenu.getNameProduct() : productMenu.getNameProduct();
                            addDetailItem(" " + full_name_item, ticket, productMenu, printer, isSeparate, product);
                        }
                    }

                    ticket.blankLine(1);
                    ticket.setTextSize(1, 2);

                    if ((product.getDescription() != null) && !product.getDescription().isEmpty() && (AppLocal.HIDE_DESCRIPTION_PRODUCT_IN_TICKET == false)) {
                        ticket.addNewLine(0, product.getDescription());
                    }
                    if (product.getNote() != null) {
                        addNote(ticket, product.getNote());
                    }
                    ticket.setTextSize(1, 2);
                    if (later == false && index < productToprint.size() - 1 && productToprint.get(index + 1).isNext()) {
                        ticket.addNewLine(productToprint.get(index + 1).getNextRetourn());
                        ticket.blankLine(2);
                        productToprint.get(index + 1).setPrinterID(printer.getId());
                    }
                }
            }
            index++;
        }
    }

}
