package com.telvozo.controllers;
import com.glory.fcc.service.IUserInterface;
import com.telvozo.basic.BasicException;
import com.telvozo.beans.TicketAvoir;
import com.telvozo.components.interfaces.RootController;
import com.telvozo.controlFX.AutoCompleteTextField;
import com.telvozo.controllers.displayKitchen.AddOrderInterface;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.CashDro;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.OptionItemOrder;
import com.telvozo.pos.ticket.PrinterInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.ProductTicket;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketResto;
import com.telvozo.pos.util.AppVarUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.dao.entities.LoyaltyCardInfo;
import fr.brivevio.dorreria.services.CustomerService;
import java.rmi.Naming;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.TextField;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import org.json.JSONObject;

public class PopUpPaymentController implements IUserInterface, RootController{

    private Thread cheackerThread ;
    private String cancelType = null ;
    private DataLogicSales dlSales ;
    private OperationCheackerSales cheacker ; 
    private HashMap<Integer, TicketLineInfo> listChoices ;
    private HashMap<Integer, TicketAvoir> ticketAvoirs ;
    private boolean newOrder ;
    protected List<PrinterInfo> printers ;
    private List<TicketLineInfo> productToSend ;
    private List<TicketLineInfo> productEMP ;
    private List<TicketLineInfo> productSpLater ;
    private List<TicketLineInfo> productEmpLater ;
    private List<OptionItemOrder> optionsToprint ; 
    private TicketInfo ticket ;
    private boolean accepted ;
    private String typePayment ;
    private double remaining ;
    private double m_dTotal ; 
    private String idOperationCashDro ;
    private Object[] result ; 
    private List<PaymentInfo> m_aPaymentInfo ; 
    private ScheduledExecutorService scheduler;
    private CashDro cashDro ;
    private ProgressBar bar ;
    private double discountOrder ;
    private boolean separe ;
    private boolean firstPayment ;
    private boolean validpayment ;
    private boolean printTicketKitchen ;
    private int MULTIPL_TR ;
    private boolean IS_MULTIPL_TR ; 
    private boolean CHOOSE_MULTIPL ; 
    private boolean gloryOccuped = false;
    protected List<PrinterInfo> printersLabel ;

    @FXML Button finishButton ; 
    @FXML Button cancelButton ;
    @FXML Button payButton ;
    
    @FXML Label label_price ;
    @FXML Label loadingCashDro ;
    
    @FXML GridPane right_footer_pane ; 
    @FXML ListView listView ;
    @FXML FlowPane payment_pane ;
    
    @FXML Button multipl_tr ;
    @FXML TextField montant_text ;
    
    @FXML AutoCompleteTextField listCustomer ;
    private CustomerService mCustomerService = CustomerService.getInstance();
    private HashMap<Integer, TicketResto> ticketsRestau ;
    private double rendu = 0.0 ;
    private boolean printTicket;
    private boolean wait_for_response_tpe ;

     
    public void  insertTR(){
    }
    public void doSaleOnCashDro(){
        payButton.setDisable(true);
        cancelButton.setDisable(false);
        finishButton.setDisable(false);
        String replace = montant_text.getText().replace(',' , '.');
        double m_dPaid = Double.parseDouble(replace);
        JSONObject operationResult = cashDro.doSale(AppLocal.user.getName(), m_dPaid) ;
        if(operationResult.getInt("code") == 1){
            right_footer_pane.getChildren().clear();
             right_footer_pane.add(bar, 0, 0);
            new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande enregistré dans CashDro.", 1500, NPosition.BOTTOM_RIGHT);
            idOperationCashDro = operationResult.getString("data") ; 
            cheacker = new OperationCheackerSales(idOperationCashDro , "sale") ;
            bar.progressProperty().bind(cheacker.progressProperty());
            cheackerThread = new Thread(cheacker);
            cheackerThread.setDaemon(true);
            cheackerThread.start();
            

        }else if(operationResult.getInt("code") == -2){
            Platform.runLater(new Runnable() {
                @Override
                public void run() {
                    right_footer_pane.getChildren().clear();
                    loadingCashDro.setStyle("-fx-text-fill: red ; -fx-background-color : white ; -fx-alignment-adjust: center;");
                    loadingCashDro.setText("CashDro est occupé .");
                    right_footer_pane.add(loadingCashDro, 0, 0);
                }
            });
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    doSaleOnCashDro();
                }
            }, 3, TimeUnit.SECONDS);
        }
        
        
    }
    public void doPaymentOnCashDro(double total){
        payButton.setDisable(true);
        cancelButton.setDisable(true);
        finishButton.setDisable(true);
        JSONObject operationResult = cashDro.doPayment(AppLocal.user.getName(), total) ;
        if(operationResult.getInt("code") == 1){
            right_footer_pane.getChildren().clear();
            right_footer_pane.add(bar, 0, 0);
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Payement en cours .", 4000, NPosition.BOTTOM_RIGHT);
            idOperationCashDro = operationResult.getString("data") ;
            cheacker = new OperationCheackerSales(idOperationCashDro , "payment") ;
            bar.progressProperty().bind(cheacker.progressProperty());
            cheackerThread = new Thread(cheacker);
            cheackerThread.setDaemon(false);
            cheackerThread.start();

        }
        
    }
    public void prepareTicketCuisine(TicketInfo newTicket) {
        printers.clear();
        productToSend.clear();
        productEMP.clear();
        productSpLater.clear();
        productEmpLater.clear();
        for(TicketLineInfo line : newTicket.getLines() ){
            if(!line.isDiver()){
                if(!line.isNext()){
                    if(line.isMenu()){
                        boolean sendProduct = false ;  
                        try {
                            for (ProductTicket product : line.getListProducts()) {
                                if(product.getPrinterID() != -1){
                                    sendProduct = true ; 
                                    PrinterInfo printerTmp = dlSales.getPrinterByID(product.getPrinterID());
                                    int found = -1 ;
                                    for(PrinterInfo printer : printers){
                                        if(printer.getId() == printerTmp.getId()){
                                            found = 1 ; 
                                        }
                                    }
                                    if(found == -1){
                                        printers.add(printerTmp);
                                    }
                                }
                            }
                            ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                            if(productTmp.getPrinterID() != -1){
                                sendProduct = true ; 
                                line.setPrinterID(productTmp.getPrinterID());
                                PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                                int found = -1 ;
                                for(PrinterInfo printer : printers){
                                    if(printer.getId() == printerTmp.getId()){
                                        found = 1 ; 
                                    }
                                }
                                if(found == -1){
                                    printers.add(printerTmp);
                                }
                            }
                            if(sendProduct){
                                productToSend.add(line);
                            }


                        } catch (Exception ex) {
                            LogToFile.log("severe", ex.getMessage() , ex);
                        }
                        
                    }else{
                        try{
                        ProductInfoExt productTmp = dlSales.getProductInfoById(line.getProductID());
                        if(productTmp.getPrinterID() != -1){
                            line.setPrinterID(productTmp.getPrinterID());
                            productToSend.add(line);
                            PrinterInfo printerTmp = dlSales.getPrinterByID(productTmp.getPrinterID());
                            int found = -1 ;
                            for(PrinterInfo printer : printers){
                                if(printer.getId() == printerTmp.getId()){
                                    found = 1 ; 
                                }
                            }
                            if(found == -1){
                                printers.add(printerTmp);
                            }
                        }
                        }catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage() , ex);
                                }
                    }
                }else{
                    TicketLineInfo linePrevious = new TicketLineInfo();
                    linePrevious.setNext(true);
                    productToSend.add(linePrevious);
                }
            }
                
        }
        
    }
    public void prepareTicketOptions(TicketInfo newTicket) {
        optionsToprint.clear() ;
        for(TicketLineInfo line : newTicket.getLines()){
            if (!line.isDiver()) {
                if(!line.isNext()){
                    for(OptionItemOrder supplement : line.getListSupplements()){
                        try {
                            if(supplement.getPrinter() != -1){
                                supplement.setQuantity_product(line.getMultiply());
                                optionsToprint.add(supplement);
                                PrinterInfo printerTmp = dlSales.getPrinterByID(supplement.getPrinter());
                                if(printerTmp != null){
                                int found = -1 ;
                                for(PrinterInfo printer : printers){
                                    if(printer.getId() == printerTmp.getId()){
                                        found = 1 ; 
                                    }
                                }
                                if(found == -1){
                                    printers.add(printerTmp);
                                }
                                }
                                
                            }
                    } catch (Exception ex) {
                                LogToFile.log("severe", ex.getMessage() , ex);
                    }
                    
                    }
                }
            }
            
        }
        
    }
    public Object[] getResult() {
        result[0] = m_aPaymentInfo;
        result[1] = validpayment ;
        result[2] = firstPayment ;
        if(newOrder){
            result[3] = ticket.getLines();
        }else{
            List<TicketLineInfo> lines = new ArrayList<TicketLineInfo>();
            lines.addAll(listChoices.values());
            for(TicketLineInfo line : ticket.getLines()){
                if(line.isFree()){
                    lines.add(line);
                }
            }
            result[3] = lines ;
        }
        result[4] = discountOrder ;
        result[5] = ticketAvoirs;
        result[6] = printTicketKitchen ;
        result[7] = ticketsRestau ; 
        result[8] = rendu ;
        result[9] = printTicket ; 
        
        return result;
    }

    public void add5() {
        try {
            addPayment(5);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
        }
    }
    public void add10() {
        try {
            addPayment(10);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
        }
    }
    public void add20() {
        try {
            addPayment(20);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
        }
    }
    public void add50() {
        try {
            addPayment(50);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
        }
    }
    public void add100() {
        try {
            addPayment(100);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
        }
    }
    public void add200() {
        try {
            addPayment(200);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
        }
    }
    public void addTotal() throws BasicException {
        if(wait_for_response_tpe){
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "veuillez annuler ou finaliser l'operation de tpe .", 4000, NPosition.BOTTOM_RIGHT);
        }else{
            if(!label_price.getText().isEmpty()){
                final String replace = label_price.getText().replace(',', '.');
                double m_dPaid = Double.parseDouble(replace);
                if(typePayment.equals("debit")){
                    //check if customer is chosen .
                    CustomerInfo customer = mCustomerService.findeOneByName(listCustomer.getText());
                    if(customer == null){
                         new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "Payement en Débit echoué, veuillez sélctionner un client.", 1500, NPosition.CENTER);
                         throw new BasicException() ;
                    }else{
                        addPayment(m_dPaid);
                    }
                }else{
                    if(typePayment.equalsIgnoreCase("cashdro")){
                        right_footer_pane.getChildren().clear();
                        right_footer_pane.add(loadingCashDro, 0, 0);
                        right_footer_pane.setVisible(true);

                    }
                    if(typePayment.equalsIgnoreCase("cashglory")){
                        right_footer_pane.getChildren().clear();
                        right_footer_pane.add(loadingCashDro, 0, 0);
                        right_footer_pane.setVisible(true);

                    }
                    if (typePayment.equals("ticketresto") && IS_MULTIPL_TR && MULTIPL_TR > 1) {
                        for (int i = 0; i < MULTIPL_TR; i++) {
                            addPayment(m_dPaid);
                        }
                    } else {
                        addPayment(m_dPaid);
                    }
                }
                IS_MULTIPL_TR = false ;
                MULTIPL_TR = 1 ;
                multipl_tr.setText("* " + MULTIPL_TR);
            }
        }
    }
    public void cancelCashDroSale(){
        cancelType = "C" ; 
        cheacker.cancel();
    }
    public void finishCashDroSale(){
        cancelType = "F" ; 
        cheacker.cancel();
    }
    private void selectBtnPayment(Button btn){
        if(btn.getStyleClass().contains("btn_payment")){
        btn.getStyleClass().remove("btn_payment");
        }
        if(!btn.getStyleClass().contains("btn_payment_selected")){
            btn.getStyleClass().add("btn_payment_selected");
        }
        
    }
    private void deselectBtnPayment(Button btn){
        if(btn.getStyleClass().contains("btn_payment_selected")){
        btn.getStyleClass().remove("btn_payment_selected");
        }
        if(!btn.getStyleClass().contains("btn_payment")){
            btn.getStyleClass().add("btn_payment");
        }
    }
    public void addMultiplTr(){
        CHOOSE_MULTIPL = !CHOOSE_MULTIPL ;
        IS_MULTIPL_TR = true ;
    }
    public void loadPayment(){
        payment_pane.getChildren().clear();
        double widthPaneLoadPayment;
        if(separe){
         widthPaneLoadPayment = AppVarUtils.getScreenDimension().getWidth() * 0.9 * 0.7 * 0.35;   
        }else{
         widthPaneLoadPayment = AppVarUtils.getScreenDimension().getWidth() * 0.6 * 0.35;
        }
        for (PaymentInfo paymentInfo : m_aPaymentInfo) {
            FlowPane panePayment = new FlowPane();
            panePayment.setPrefWidth(widthPaneLoadPayment);
            panePayment.setPrefHeight(20);
            Label namePayment = new Label(paymentInfo.getName());
            Label totalPayment = new Label(paymentInfo.printPaid());
            Button btnDelete = new Button("X");
            btnDelete.getStyleClass().add("btn_delete_list");
            namePayment.setPrefWidth(panePayment.getPrefWidth() * 0.5);
            totalPayment.setPrefWidth(panePayment.getPrefWidth() * 0.3);
            btnDelete.setPrefWidth(panePayment.getPrefWidth() * 0.1);
            panePayment.getChildren().add(namePayment);
            panePayment.getChildren().add(totalPayment);
            panePayment.getChildren().add(btnDelete);
            btnDelete.setOnAction(new EventHandler<ActionEvent>() {
                        @Override
                        public void handle(ActionEvent event) {
                            deletePayment(paymentInfo);
                        }
                    });
            payment_pane.getChildren().add(panePayment) ;
        }
        
    }

    public void deletePayment(PaymentInfo paymentInfo) {
        // in case the coin machine is occupied
        if (paymentInfo.getName().equalsIgnoreCase("cashGlory") && gloryOccuped) {
            new NotifyWindow(NotifyType.WARNING_NOTIFICATION, "Le Monnayeur est occupé.Réessayer quand il est pret.", 1500, NPosition.BOTTOM_RIGHT);
        } else {
            remaining = remaining + paymentInfo.getPaid();
            m_aPaymentInfo.remove(paymentInfo);
            if(ticketAvoirs.get(paymentInfo.getIndex()) != null && paymentInfo.getName().equalsIgnoreCase("avoir")){
                ticketAvoirs.remove(paymentInfo.getIndex());
            }
            if(ticketsRestau.get(paymentInfo.getIndex()) != null && paymentInfo.getName().equalsIgnoreCase("Ticket Resto")){
                ticketsRestau.remove(paymentInfo.getIndex());
            }
            if (paymentInfo.getName().equalsIgnoreCase("Carte Fidélité") && ticket.getCustomer().getLoyaltyCardCollection()!= null && !ticket.getCustomer().getLoyaltyCardCollection().isEmpty()) {
                refreshSoldeCustomer((LoyaltyCardInfo) ticket.getCustomer().getLoyaltyCardCollection().get(0));
            }
            rendu = paymentInfo.getPaid() <= rendu ? rendu - paymentInfo.getPaid() : 0;
            checkPaymentAfterDelete(paymentInfo.getPaid());
            this.loadPayment();

            label_price.setText("");
            if (NumericUtils.round(remaining) == NumericUtils.round(m_dTotal)) {
                listView.setDisable(false);
            }
            if (remaining > 0) {
                leftToPay();
                right_footer_pane.getChildren().clear();
                accepted = false;
            } else if (remaining < 0) {
                refreshValidPane();
            } else {
                showTerminer();
            }
            if(paymentInfo.getName().equalsIgnoreCase("cashdro")){
              this.doPaymentOnCashDro(paymentInfo.getPaid());  
            } 
            if(paymentInfo.getName().equalsIgnoreCase("cashGlory")){
                this.doPaymentOnCashGlory(paymentInfo.getPaid());
            }
            if(paymentInfo.getName().equalsIgnoreCase("cb")){
                // PAYMENT BY Carte Bancaire
            }
        }
    }

    // splits the lines to send between eat-in, take-away and later-served lists
    private void sortLines(TicketInfo ticket) {
        List<TicketLineInfo> linesSP = new ArrayList<TicketLineInfo>();
        boolean printLater = ticket.getType().equals("Sur Place");
        if(printLater){
            int found_take_away = -1;
            for(TicketLineInfo line : productToSend){
                if(line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")
                        || line.getTime_served() != null && line.getTime_served().equals("later")){
                    found_take_away = 1;
                    break;
                }
            }
            if(found_take_away == -1){
                printLater = false;
            }
        }
        if(printLater){
            for(TicketLineInfo line : productToSend){
                TicketLineInfo newLine = new TicketLineInfo(line);
                newLine.setPrinterID(line.getPrinterID());
                newLine.setTypeUpdate(line.getTypeUpdate());
                if(line.getPlace_served() != null && line.getPlace_served().equals("A Emporter")){
                    if(line.getTime_served() != null && line.getTime_served().equals("later")){
                        productEmpLater.add(newLine);
                    }else{
                        productEMP.add(newLine);
                    }
                }else if(line.getTime_served() != null && line.getTime_served().equals("later")){
                    productSpLater.add(newLine);
                }else{
                    linesSP.add(newLine);
                }
            }
            productToSend.clear();
            productToSend.addAll(linesSP);
        }
    }

    public AddOrderInterface getRemoteAddOrder(PrinterInfo ecran) {
        try {
            if(ecran == null || ecran.getIp() == null || ecran.getIp().isEmpty()){
                return null;
            }
            String ip = ecran.getIp();
            Remote r = Naming.lookup("rmi://" + ip + "/TestRMI");
            if(!(r instanceof AddOrderInterface)){
                return null;
            }
            return (AddOrderInterface) r;
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage() , ex);
            return null;
        }
    }

    private void prepareLineKitchen(TicketInfo ticket) {
        int index = 1;
        for(TicketLineInfo line : ticket.getLines()){
            if(!line.isNext()){
                if(line.isLabel()){
                    line.setNumero_line(index);
                    index++;
                }else{
                    line.setNumero_line(0);
                }
                if(line.getPlace_served() == null){
                    line.setPlace_served(ticket.getType());
                }
                if(line.getTime_served() == null){
                    line.setTime_served("now");
                }
            }
        }
    }

    public void printLabel(TicketInfo ticket) {
        try {
            prepareLabel(ticket);
            PrinterHelper printer = new PrinterHelper();
            Decreaser decreaser = new Decreaser(dlSales, ticket.getId(), "Etiquette", null, ticket.getNumero_order());
            if(ticket.getStatus().equals("paid")){
                printer.printLabel(ticket , "PAYEE", printersLabel , decreaser);
             }else{
                 printer.printLabel(ticket , "EN ATTENTE", printersLabel , decreaser);
             }
        } catch (Exception ex) {
            new NotifyWindow(NotifyType.ERROR_NOTIFICATION, "L'impression de l'etiquette a échoué.", 1500, NPosition.CENTER);
            LogToFile.log("severe", ex.getMessage() , ex);
        }

    }


    
}
