package com.telvozo.controllers;

import com.glory.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.service.TicketService;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JDialog;

import org.jdom.Element;

public class PopUpPaymentController implements IUserInterface, RootController {

    private JDialog dialog;
    private DataLogicSales dlSales;
    private Stage stage;
    private HashMap<Integer, TicketLineInfo> listChoices;
    private HashMap<Integer, TicketAvoir> ticketAvoirs;
    protected List<PrinterInfo> printers;

    private List<TicketLineInfo> productToSend;
    private List<TicketLineInfo> productEMP;
    private List<TicketLineInfo> productSpLater;
    private List<TicketLineInfo> productEmpLater;
    private List<OptionItemOrder> optionsToprint;
    private AppView m_App;

    private TicketInfo ticket;
    private boolean accepted;
    private double remaining;
    private double m_dTotal;
    private Object[] result;
    private List<PaymentInfo> m_aPaymentInfo;


    private boolean saveOrder;


    private double discountOrder;


    @FXML
    Label label_Total;

    @FXML
    GridPane valid_pane;

    @FXML
    Button btn_valid_without_print_kitchen;

    @FXML
    GridPane total_pane;

    @FXML
    GridPane right_footer_pane;

    @FXML
    GridPane pane_widthout_print;

    @FXML
    Button btn_Valider;

    @FXML
    Button btn_valid_without_print;
    private HashMap<Integer, TicketResto> ticketsRestau;
    private TicketService ticketService;
    private boolean wait_for_response_tpe;


    private void saveOrder(boolean printKitchen,boolean oldOrder ,boolean print_ticket) throws BasicException, SQLException {
        boolean validOrder = true;
        if (validOrder) {
            TicketInfo newTicket;
            newTicket = new TicketInfo();
            newTicket.setUser(m_App.getAppUserView().getUser().getUserInfo());
            newTicket.setActiveCash(m_App.getActiveCashIndex());
            newTicket.setDate(new Date());

            newTicket.setType(ticket.getType());
            newTicket.setTable(ticket.getTable());
            newTicket.setBipper(ticket.getBipper());
            newTicket.setDiscount(discountOrder);
            newTicket.setTypeDiscount("pourcentage");
            newTicket.setOrdered_from(ticket.getOrdered_from());
            newTicket.setSent_from(ticket.getSent_from());
            newTicket.setId_order_kitchen(ticket.getId_order_kitchen());
            newTicket.setNum_order_kitchen(ticket.getNum_order_kitchen());

            for (TicketLineInfo line : listChoices.values()) {

                double diffMultiply = line.getMultiply() - line.getUnit_help();
                if (diffMultiply == 0) {
                    line.setPaid(true);
                    newTicket.addLine(line);
                    ticket.getLines().remove(line);

                } else {
                    TicketLineInfo newLine = new TicketLineInfo(line);
                    newLine.setMultiply(line.getUnit_help());
                    newLine.setPaid(true);
                    newTicket.addLine(newLine);
                    line.setMultiply(diffMultiply);
                    line.setUnits_paid(0);
                }

            }
            List<TicketLineInfo> freeLines = new ArrayList<>();

            for (TicketLineInfo line : ticket.getLines()) {
                if (line.isFree()) {
                    freeLines.add(line);
                }
            }
            for (TicketLineInfo line : freeLines) {
                if (line.isFree()) {
                    line.setPaid(true);
                    newTicket.addLine(line);
                    ticket.getLines().remove(line);
                }
            }

            for (TicketLineInfo line : newTicket.getLines()) {
                if (!line.isNext()) {
                    Double ht = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
                    line.setHtAmount(ht);

                    line.setTaxAmount(line.getPrice() * line.getMultiply() - line.getDiscount() - ht);
                }

            }

            newTicket.setAddress(-1);
            System.out.println("+++++++++ add new ticket");
            String holder_ticket = (String) result[10];
            boolean send_to_kitchen = (newTicket.getNum_order_kitchen() == 0 || newTicket.getNum_order_kitchen() == -1) ? true : false;
            boolean add_ticket = this.ticketService.validOrder(AppLocal.OPEN_DRAWER, newTicket, ticketsRestau, send_to_kitchen, null, ticketAvoirs, printKitchen, m_aPaymentInfo, null, null, "paid", false, false, null);

            if (add_ticket) {
                TicketInfo ticketToSend = (TicketInfo) newTicket.clone();

                if (AppLocal.KITCHEN_COMPOSITE && ! send_to_kitchen) {

                TicketInfo ticketToSave = (TicketInfo) newTicket.clone();


                    this.ticketService.saveSharedOrder(ticketToSave, null, true, null, oldOrder);
                }
                this.ticketService.sendAndPrintOrder(ticketToSend, AppLocal.OPEN_DRAWER, true, send_to_kitchen, printKitchen, false, null, false, holder_ticket, null, true, null, print_ticket, false, false);
                result[10] = null;
            }
            if (oldOrder) {
                for (TicketLineInfo line : ticket.getLines()) {
                    if (!line.isNext()) {
                        Double ht = (line.getPrice() * line.getMultiply() - line.getDiscount()) / (1 + line.getTaxRate());
                        line.setHtAmount(ht);

                        line.setTaxAmount(line.getPrice() * line.getMultiply() - line.getDiscount() - ht);
                    }

                }

                this.ticketService.updateTicket(ticket, false);
                List<TicketLineInfo> listLine = this.dlSales.loadLines(ticket.getId());

                List<TicketLineInfo> linesExterne = this.dlSales.getTicketLineExterne(ticket.getId());
                listLine.addAll(linesExterne);
                ticket.setLines(listLine);

            }
            for(TicketLineInfo line : ticket.getLines()) {
                line.setUnits_paid(0);
            }
            loadLines(true);
            loadAfterPaidLines();

        }

    }


    public void closePopUp() {
        if(this.wait_for_response_tpe) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Veuillez annuler la transaction sur le TPE avant de quitter", 4000, NPosition.BOTTOM_RIGHT);
        }else{
            boolean re = closePopupPayements();
            if (re) {
                if(stage!=null)
                    ((Stage) stage).close();
                else
                    ((JDialog) dialog).dispose();
            }
        }


    }


    private void loadAfterPaidLines() {
        listChoices.clear();
        int i = 0;
        double total = 0.0;
        for (TicketLineInfo line : ticket.getLines()) {
            if (!line.isPaid() && !line.isNext()) {
                double diff = line.getMultiply() - line.getUnits_paid();
                total += (line.getPriceByUnit() * diff) * (1.0 - (discountOrder / 100.0));
                line.setUnit_help(diff);
                listChoices.put(i, line);
            }
            i++;
        }
        m_dTotal = total;
        remaining = total;
        label_Total.setText("TOTAL "+ Formats.CURRENCY.formatValue(m_dTotal));
        leftToPay();
        right_footer_pane.getChildren().clear();
        m_aPaymentInfo.clear();
        ticketAvoirs.clear();
        ticketsRestau.clear();
        loadPayment();

    }


    private boolean deletable() {
        boolean delete = true;
        double diff = totalPayment() - m_dTotal;
        if (diff > m_aPaymentInfo.get(m_aPaymentInfo.size()-1).getPaid()) {
            delete = true;
        } else {
            delete = false;
        }
        return delete;

    }

    private double totalPayment() {
        double totalPayment = 0.0;
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            totalPayment = totalPayment + paymentInfo.getPaid();
        }
        return totalPayment;
    }

    private void loadOldPayment() {
        for (PaymentInfo payment : ticket.getPayments()) {
            m_aPaymentInfo.add(new PaymentInfo(payment.getId(), payment.getName(), payment.getTotal(), payment.getTotal()));
        }
        loadPayment();
        remaining = 0;
        total_pane.getChildren().clear();

        total_pane.add(valid_pane, 0, 0);
        right_footer_pane.getChildren().clear();
        btn_Valider.setText("Terminer");


        accepted = true;


    }


    @Override
    public void init(Stage mStage) {
        this.stage = mStage;
    }

    @Override
    public void init(Stage mStage, Object object) {
        this.stage = mStage;
    }

    @Override
    public void init(Stage mStage, Object... objects) {
        this.stage = mStage;
    }


    @Override
    public void setReplenishCounting(List<Element> denomination) {

    }

    private double getTotalPaidByEmp(int id_employee) {
        double total_paid = 0.0;
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (paymentInfo.getIdEmployee() == id_employee) {
                total_paid = total_paid + paymentInfo.getPaid();
            }
        }
        return total_paid;
    }

    private void adButtonPrintWithoutTicket(boolean display_print_kitchen) {
        this.btn_valid_without_print_kitchen.setText("Valider sans impression cuisine");
        this.btn_valid_without_print_kitchen.setAlignment(Pos.CENTER);
        this.btn_valid_without_print_kitchen.setWrapText(true);

        pane_widthout_print.getChildren().clear();
        int column = 0;
        if (display_print_kitchen)
            pane_widthout_print.add(this.btn_valid_without_print_kitchen, column++, 0);

        if (AppLocal.VALID_WITHOUT_PRINT)
            pane_widthout_print.add(this.btn_valid_without_print, column, 0);


    }

    private void checkPaymentAfterDelete(double amount_to_remove) {
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            if (amount_to_remove > 0 && paymentInfo.getPaid() > paymentInfo.getTotal()) {
                if (amount_to_remove >= paymentInfo.getPaid() - paymentInfo.getTotal()) {
                    double excess = paymentInfo.getPaid() - paymentInfo.getTotal();
                    paymentInfo.setTotal(paymentInfo.getPaid());
                    amount_to_remove -= excess;
                } else {
                    paymentInfo.setTotal(paymentInfo.getTotal() + amount_to_remove);
                    amount_to_remove = 0;
                    break;
                }

            }

        }
    }

    public void printKitchen(final TicketInfo newTicket) {

        prepareTicketCuisine(newTicket);
        prepareTicketOptions(newTicket);
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PrinterHelper printer = new PrinterHelper();
                Decreaser decreaser = new Decreaser(dlSales, newTicket.getId(), "Ticket cuisine", null,newTicket.getNumero_order());
                sortLines(newTicket);
                printer.printKitchenTickets(newTicket, newTicket.getType(), printers, productToSend, productSpLater, productEMP, productEmpLater, null, decreaser, optionsToprint,false);
            }
        });



    }
}
