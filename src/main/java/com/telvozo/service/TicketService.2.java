package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.PopUpTicketDateError;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.ItemOrderInfo;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.Event;
import com.telvozo.pos.util.Journal;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.postgresql.db.PostgreService;
import com.telvozo.qrcode.QrCodeHelper;
import fr.brivevio.norm.beans.EnteteInfo;
import fr.brivevio.dorreria.cache.CacheFinder;
import fr.brivevio.dorreria.cache.SharedMemoryCache;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class TicketService implements PropertyChangeListener {
    private DataLogicSales dlSales;
    protected List<PrinterInfo> printers;
    private final AvoirService avoirService;
    private SharedMemoryCache mSharedMemoryCache;
    private List<TicketLineInfo> linesdeleted;
    private PopUpTicketDateError mPopUpTicketDateError;
    private List<TicketLineInfo> linesUpdated;
    private List<TicketLineInfo> oldLines;
    private PostgreService mPostgreService = null;

    public void orderAttente(boolean printQr, TicketInfo ticket, boolean onlineOrder, boolean send_to_kitchen,
                             boolean print, List<Integer> ids_tickets_borne, List<TicketLineInfo> oldLines,
                             boolean caisse_order, List<TicketLineInfo> linesdeleted, boolean delivery,
                             List<Integer> ids_tickets_kitchen, boolean platform_order) {
        if (ticket.getLinesCount() > 0) {
            try {

                boolean add_ticket = validOrder(false, ticket, null, send_to_kitchen, null, null, print, null,
                        oldLines, linesdeleted, "pending", onlineOrder, delivery, ids_tickets_kitchen);
                if (add_ticket) {

                    TicketInfo ticketToSend = (TicketInfo) ticket.clone();

                    sendAndPrintOrder(ticketToSend, caisse_order, send_to_kitchen, print, linesdeleted, true, printQr, false,
                            null, false, false, false, platform_order);
                }
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }


    }

    private void printTicketQr(TicketInfo ticket, int id_order) {


        try {
            BufferedImage result = null;

            if (id_order != 0) {
                result = QrCodeHelper.orderToImageQrCode(null, null, id_order);
            } else {
                result = QrCodeHelper.orderToImageQrCode(ticket, "caisse", -1);
            }
            MarqueNFC marqueNF = dlSales.getMarqueNF();
            EnteteInfo entetTicket = new EnteteInfo("", "0", "9.0.0", 0,
                    marqueNF.getCompany(), marqueNF.getAdresse1(), marqueNF.getZipCode(), marqueNF.getCity(),
                    marqueNF.getCountry(), marqueNF.getSiret(), marqueNF.getCodeNAF(), marqueNF.getIntraTVA(),
                    ticket.getDate(), "Commande",
                    ticket.getLinesCount(), ticket.getId(), AppLocal.header, AppLocal.footer, "pending", "", "1",
                    "BIBORNE", getIdUser(), true, true);
            PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Commande", null, ticket.getNumero_order());
            printer.printTicketQRBarCode(ticket, entetTicket, 1L, result, decreaser, false, null);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

    }

    public Object[] getInfoZTickets(List<TicketInfo> tickets) {
        Object[] result = new Object[7];
        double turnover = 0;
        int number_orders = tickets.size();
        double turnover_order_At_Spot = 0;
        double turnover_order_Take_Away = 0;
        double total_tax = 0;
        int number_cb = tickets.size();
        HashMap<String, TaxeLine> taxeLines = new HashMap<>();
        for (TicketInfo ticket : tickets) {
            turnover += ticket.getTotalOrder();
            if (ticket.getType() != null) {

                if (ticket.getType().equalsIgnoreCase("Sur Place")) {
                    turnover_order_At_Spot += ticket.getTotalOrder();
                } else {
                    turnover_order_Take_Away += ticket.getTotalOrder();
                }

            }

            for (TicketLineInfo line : ticket.getLines()) {
                if (line.getTaxInfo() != null) {
                    Double ht = line.getPrice() * line.getMultiply() / (1 + line.getTaxRate());
                    line.setHtAmount(ht);
                    line.setTaxAmount((line.getPrice() * line.getMultiply()) - ht);
                    total_tax = total_tax + line.getTaxAmount();
                    if (taxeLines.get(line.getTaxInfo().getId()) == null) {
                        taxeLines.put(line.getTaxInfo().getId(), new TaxeLine(line.getTaxInfo().getId(),
                                line.getTaxInfo().getName(), line.getTaxInfo().getRate(), line.getPrice(), line.getHtAmount(),
                                line.getTaxAmount()));

                    } else {
                        taxeLines.get(line.getTaxInfo().getId()).setHt(taxeLines.get(line.getTaxInfo().getId()).getHt() + line.getHtAmount());
                        taxeLines.get(line.getTaxInfo().getId()).setTotal(taxeLines.get(line.getTaxInfo().getId()).getTotal() + line.getPrice());
                        taxeLines.get(line.getTaxInfo().getId()).setTax(taxeLines.get(line.getTaxInfo().getId()).getTax() + line.getTaxAmount());
                    }
                }

            }
        }
        List<TaxeLine> taxes = new ArrayList<>();
        taxes.addAll(taxeLines.values());
        result[0] = turnover;
        result[1] = number_orders;
        result[2] = turnover_order_At_Spot;
        result[3] = turnover_order_Take_Away;
        result[4] = number_cb;
        result[5] = total_tax;
        result[6] = taxes;
        return result;
    }

    public void setMPopUpTicketDateError(Scene scene) {
        if (mPopUpTicketDateError == null) {
            mPopUpTicketDateError = new PopUpTicketDateError(scene, new Stage());
        }
    }


    public void alert() {
        Platform.runLater(() -> mPopUpTicketDateError.show());
    }

    public boolean isValidPeriod() {

        if (!dlSales.isValidPeriod()) {
            alert();
            return false;
        }
        return true;
    }

    public boolean isValidPeriodWithoutAlert() {

        return dlSales.isValidPeriod();

    }

    private void printTicketCaisse(PrinterHelper printer, TicketInfo tikcetToSendToPrinter, boolean openDrawer,
                                   EnteteInfo enteteTicket, String holder_ticket, boolean print_ticket, boolean ticket_delivery) {

        if (AppLocal.printerCaisse.getNumber() > 0 && print_ticket) {
            BufferedImage result = null;

            Decreaser decreaser = new Decreaser(dlSales, tikcetToSendToPrinter.getId(), "TICKET", null,
                    (tikcetToSendToPrinter.getNumero_order()));


            printer.printCaisseTickets(tikcetToSendToPrinter.getNumero_order(), tikcetToSendToPrinter, enteteTicket, openDrawer, result, decreaser, holder_ticket);
            tikcetToSendToPrinter.setTotal(tikcetToSendToPrinter.getTotal());
            tikcetToSendToPrinter.setPaid(true);

            // the first copy is printed above, the remaining ones as duplicates
            int number_print = AppLocal.printerCaisse.getNumber();
            for (int i = 0; i < number_print - 1; i++) {
                try {
                    EnteteInfo entetTicket = dlSales.getEnteteByTicket(tikcetToSendToPrinter.getId(),
                            tikcetToSendToPrinter.isPaid());
                    UserInfo user = getCurrentUser();
                    printDuplicata(tikcetToSendToPrinter, printer, entetTicket, user.getId(), holder_ticket, null);
                } catch (Exception ex) {
                    LogToFile.log("severe", null, ex);
                }
            }

        } else {
            try {
                Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
                        "identifiant d'imprimante - message", new Date().getTime(),
                        AppLocal.printerCaisse.getName() + " - echec d'impression"));
            } catch (IOException ex) {
                LogToFile.log("severe", null, ex);
            }
        }

    }

    private void sendOrderToKitchenUsingRMI(TicketInfo ticketToSendToDisplay, TicketInfo tikcetToSendToPrinter) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {


                    List<PrinterInfo> displayKitchens = dlSales.getDisplayKitchens();

                    for (PrinterInfo displayKitchen : displayKitchens) {
                        ticketToSendToDisplay.getLines().clear();

                        int numline = 0;
                        for (TicketLineInfo line : tikcetToSendToPrinter.getLines()) {

                            if (line.isNext()) {
                                ticketToSendToDisplay.getLines().add(line);
                                continue;
                            }

                            if (line.isDiver()) {
                                continue;
                            }
                            ProductInfoExt product = dlSales.getProductInfoById(line.getProductID());
                            if (product.getDisplayKitchen() != displayKitchen.getId()) {
                                continue;
                            }
                            line.getIngredientsInclus();

                            line.setPaid(true);
                            numline++;
                            line.setNumLine(numline);
                            ticketToSendToDisplay.getLines().add(line);


                        }
                        ticketToSendToDisplay.setNumberline2(numline);
                        if (ticketToSendToDisplay.getLines().size() > 0) {


                            AddOrderInterface remotObject = getRemoteAddOrder(displayKitchen, ticketToSendToDisplay);

                            if (remotObject != null) {
                                remotObject.addOrderKitchen(ticketToSendToDisplay);


                            }
                        }
                    }
                } catch (RemoteException | BasicException ticketToPrintnotFoundException) {
                    if (AppVarUtils.ERRONEOUS_TICKETS_DK == null) {
                        AppVarUtils.ERRONEOUS_TICKETS_DK = new HashMap<>();

                    }
                    AppVarUtils.ERRONEOUS_TICKETS_DK.put(ticketToSendToDisplay.getId(), ticketToSendToDisplay);
                    LogToFile.log("severe", ticketToPrintnotFoundException.getMessage(), ticketToPrintnotFoundException);
                } catch (Exception ticketToPrintnotFoundException) {
                    LogToFile.log("severe", ticketToPrintnotFoundException.getMessage(), ticketToPrintnotFoundException);
                }
            }
        });
    }

    private void prepareUpdateLines(TicketInfo ticket, List<TicketLineInfo> linesUpdated) throws BasicException {
        for (TicketLineInfo line : ticket.getLines()) {

            if (line.isNext()) {
                continue;
            }
            if (line.isDiver()) {
                continue;
            }
            if (!line.isSend_kitchen()) {
                continue;
            }

            TicketLineInfo oldLine = getLineByIdTemp(line.getId_temp());
            if (oldLine != null) {
                boolean change_line = false;

                for (ProductTicket product : line.getListProducts()) {
                    int found = -1;
                    for (ProductTicket productExist : oldLine.getListProducts()) {

                        if (product.getIdProduct() == productExist.getIdProduct()) {
                            found = 1;
                        }
                    }
                    if (found == -1) {
                        change_line = true;

                        if (product.getPrinterID() != -1) {
                            PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                            addPrinter(printerTmp);


                        }
                    }
                }
                for (ProductTicket productExist : oldLine.getListProducts()) {
                    int found = -1;
                    for (ProductTicket product : line.getListProducts()) {
                        if (product.getIdProduct() == productExist.getIdProduct()) {
                            found = 1;
                        }
                    }
                    if (found == -1) {
                        change_line = true;

                        if (productExist.getPrinterID() != -1) {
                            PrinterInfo printerTmp = dlSales.getPrinterByID(productExist.getPrinterID());
                            addPrinter(printerTmp);


                        }
                    }
                }

                for (ItemOrderInfo ingredient : line.getListIngredients()) {
                    int found = -1;
                    for (ItemOrderInfo itemOrder : oldLine.getListIngredients()) {


                        if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                && ingredient.getSupplement() == itemOrder.getSupplement()) {

                            found = 1;
                        }
                    }
                    if (found == -1) {
                        change_line = true;

                    }
                }
                for (ItemOrderInfo itemOrder : oldLine.getListIngredients()) {
                    int found = -1;
                    for (ItemOrderInfo ingredient : line.getListIngredients()) {

                        if (ingredient.getIdCarte() == itemOrder.getIdCarte() && ingredient.getIdProduct() == itemOrder.getIdProduct()
                                && ingredient.getSupplement() == itemOrder.getSupplement()) {

                            found = 1;
                        }
                    }
                    if (found == -1) {
                        change_line = true;

                    }
                }

                for (OptionItemOrder supplement : line.getListSupplements()) {
                    int found = -1;
                    int number = 0;
                    for (OptionItemOrder itemOrder : oldLine.getListSupplements()) {


                        if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct()
                                && supplement.getSupplement() == itemOrder.getSupplement()) {

                            found = 1;
                            number = itemOrder.getNumberOption();
                        }
                    }
                    if (found == -1) {
                        change_line = true;

                    } else {
                        if (number != supplement.getNumberOption()) {
                            change_line = true;
                        }
                    }
                }

                for (OptionItemOrder itemOrder : oldLine.getListSupplements()) {
                    int found = -1;
                    for (OptionItemOrder supplement : line.getListSupplements()) {

                        if (supplement.getIdCarte() == itemOrder.getIdCarte() && supplement.getIdProduct() == itemOrder.getIdProduct()
                                && supplement.getSupplement() == itemOrder.getSupplement()) {

                            found = 1;
                        }
                    }
                    if (found == -1) {
                        change_line = true;

                    }
                }

                if (change_line) {
                    ProductInfoExt productTmp = CacheFinder.findProductInfoById(mSharedMemoryCache, dlSales,
                            line.getProductID());
                    if (productTmp.getPrinterID() != -1) {
                        line.setPrinterID(productTmp.getPrinterID());
                        PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                        addPrinter(printerTmp);


                    }

                    setLineDescription(line);
                    linesUpdated.add((TicketLineInfo) line.clone());
                }

            }

        }
    }

    private void addPrinter(PrinterInfo printerTmp) {
        int found = -1;
        for (PrinterInfo printer : printers) {
            if (printer.getId() == printerTmp.getId()) {
                found = 1;
            }
        }

        if (found == -1) {
            printers.add(printerTmp);
        }
    }

    private TicketLineInfo getLineByIdTemp(int id_tmp) {
        if (oldLines != null) {
            for (TicketLineInfo line : oldLines) {
                if (line.getId_temp() == id_tmp) {
                    return line;
                }
            }
        }

        return null;
    }

    public void printTicketCaisse(TicketInfo ticketToPrinter, boolean print_ticket, String holder_ticket) {

        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.execute(() -> {


            try {
                if (AppLocal.printerCaisse.getNumber() > 0 && print_ticket ) {
                    PrinterHelper printer = new PrinterHelper();
                    Decreaser decreaser = new Decreaser(dlSales, ticketToPrinter.getId(), "TICKET", null,
                            (ticketToPrinter.getNumero_order()));
                    EnteteInfo entetTicket = dlSales.getEnteteByTicket(ticketToPrinter.getId(),ticketToPrinter.isPaid());
                    printer.printRappelTickets(ticketToPrinter.getNumero_order(), ticketToPrinter, entetTicket, 0L, decreaser, false, holder_ticket, null, false);
                    int nb_lines = printer.getNombreLignesInCammande();
                    dlSales.saveNbrLines(ticketToPrinter.getId(), nb_lines);


                } else {
                    Journal.writeToJET(new Event(150, "Imprimante indisponible ", "",
                            "identifiant d'imprimante - message", new Date().getTime(),
                            AppLocal.printerCaisse.getName() + " - echec d'impression"));
                }
            } catch (BasicException | IOException ex) {

                LogToFile.log("severe", ex.getMessage(), ex);
            }
        });
    }


    public void printAvoir(TicketInfo tikcetToPrintAvoir, EnteteInfo enteteTicket) {
        for (PaymentInfo paymentInfo : tikcetToPrintAvoir.getPayments()) {
            if (paymentInfo.getName().equals("Avoir") && paymentInfo.getTotal() < 0) {
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        PrinterHelper printer = new PrinterHelper();
                        Decreaser decreaser = new Decreaser(dlSales, tikcetToPrintAvoir.getId(), "Ticket Avoir",
                                null, tikcetToPrintAvoir.getNumero_order());

                        TicketAvoir ticketAvoir = avoirService.addTicketAvoir(paymentInfo.getTotal(),
                                avoirService.getDateExpire(), paymentInfo.getOrigin(), tikcetToPrintAvoir.getId());

                        BufferedImage qrCodeImage = QrCodeHelper.stringToImageQrCode(ticketAvoir.getBarCode());

                        printer.printAvoir(-1 * paymentInfo.getTotal(), enteteTicket, ticketAvoir, qrCodeImage, decreaser);

                    }
                });
            }
        }
    }

    private void sendStats(TicketInfo ticketTracked) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mPostgreService = PostgreService.getInstance();
                mPostgreService.doSynchronizeOrderData(10, ticketTracked);
                mPostgreService.SendDataToPostgree();
            }
        }).start();
    }

}
