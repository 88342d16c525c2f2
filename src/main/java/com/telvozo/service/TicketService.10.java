package com.telvozo.service;

import com.telvozo.basic.BasicException;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.dao.DataLogicSales;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.printer.Decreaser;
import com.telvozo.pos.printer.PrinterHelper;
import com.telvozo.pos.ticket.CaisseZ;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.CustomerLoyalty;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.LogPanier;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.SupplementItemInfo;
import com.telvozo.pos.ticket.TableInfo;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketInfoBuilder;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.postgresql.db.PostgreService;
import fr.brivevio.kitchen.services.OrderService;
import fr.brivevio.kitchen.services.TicketSharedService;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.dao.entities.MoneyMouvement;
import fr.brivevio.dorreria.dao.entities.PertEntity;
import fr.brivevio.dorreria.services.AddressService;
import fr.brivevio.dorreria.services.CustomerService;
import fr.brivevio.dorreria.services.LoyaltyCardService;
import fr.brivevio.dorreria.services.MoneyMouvementServices;
import fr.brivevio.dorreria.services.PertEntityServices;
import fr.brivevio.dorreria.tpeCB.TPEFacade;
import java.awt.Toolkit;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public class TicketService implements PropertyChangeListener {

  private DataLogicSales dlSales;
  private OrderService orderService;
  private final DataLogicProduct dlProduct;
  private AppView m_App;
  private TicketSharedService mTicketSharedService;
  private CustomerService mCustomerService;
  private LoyaltyCardService mLoyaltyCardService;
  private String reason_cancel = "commande encaissée sur une autre caisse";
  private PostgreService mPostgreService = null;
  private double fondcaissecalcule;
  private PertEntityServices mPertEntityServices;
  private MoneyMouvementServices mMoneyMouvementServices; 
  private AddressService mAddressService;

    private void sendUsedPromocode(TicketInfo ticket) {
        if (ticket.getDiscount() != 0
                && ticket.getLabel_discount() != null
                && ticket.getLabel_discount().startsWith("Code promo")) {
            String promo_code = ticket.getLabel_discount().substring(11);
            String type = getSourceOrder(ticket);
            sendUsedPromocode(promo_code, type, ticket.getCustomerPhone());
        }
    }
  
public LinkedHashMap<String, Object> getXGlobal(Date dateStart, Date dateEnd) {
    try {
      List<TicketInfo> ordersCanceled = dlSales.loadTicketCanceled(dateStart, dateEnd);
      List<RankTypeOrder> dataTypeOrders = AppLocal.dlStats.loadSatisticOrderByType(dateStart, dateEnd);
      List<TicketInfo> discountOrders = dlSales.discountOrders(dateStart, dateEnd);
      double caNet = dlSales.getCA(dateStart, dateEnd);
      List<UserCaisseInfo> users = dlSales.getCAbyUser(dateStart, dateEnd);
      List<PaymentLine> payments = dlSales.loadPayment(dateStart, dateEnd);
      List<TaxeLine> taxes = dlSales.getTaxesBetwen(dateStart, dateEnd);
      double caCanceled = dlSales.getTurnoverCanceled(dateStart, dateEnd);
      Integer m_iSales = dlSales.getNbOrder(dateStart, dateEnd);
      Double totalDiscount = AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage") + AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
      Double totalDiscountOnLines = AppLocal.dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
      int currentHour = new Date().getHours();
      Calendar calendarStart = Calendar.getInstance();
      calendarStart.setTime(dateStart);
      calendarStart.add(Calendar.DATE, -4);
      Date dateStartLastWeek = calendarStart.getTime();
      Calendar calendarEnd = Calendar.getInstance();
      calendarEnd.setTime(dateEnd);
      calendarEnd.add(Calendar.DATE, -4);
      Date dateEndLastWeek = calendarEnd.getTime();
      Double turnoverLasWeekSameHour = AppLocal.dlStats.loadSatisticByHour(dateStartLastWeek, dateEndLastWeek, currentHour);
      List<HourInfo> salesByHour = AppLocal.dlStats.loadSatisticByHour(dateStart, dateEnd, false);
      LinkedHashMap<String, Object> map_infos = getRapportEquippements(dateStart,dateEnd, false);
      List<PertEntity> pertesInfos = mPertEntityServices.findPertByTimeRange(dateStart,dateEnd);
      List<MoneyMouvement> mouvementsMoney = mMoneyMouvementServices.findMouvementByTimeRange(dateStart,dateEnd);
      if (map_infos != null) {
        Object[] infos_local = new Object[15];
        infos_local[0] = caNet;
        infos_local[1] = m_iSales;
        infos_local[2] = payments;
        infos_local[3] = dataTypeOrders;
        infos_local[4] = taxes;
        infos_local[5] = totalDiscount;
        infos_local[6] = totalDiscountOnLines;
        infos_local[7] = users;
        infos_local[8] = caCanceled;
        infos_local[9] = ordersCanceled;
        infos_local[10] = discountOrders;
        infos_local[11] = turnoverLasWeekSameHour;
        infos_local[12] = salesByHour;
        infos_local[13] = pertesInfos;
        infos_local[14] = mouvementsMoney;
        getInfosZ(infos_local, map_infos);
      }
      return map_infos;
    } catch (Exception ex) {
      LogToFile.log("severe", ex.getMessage(), ex);
    }
    return null;
  }
  
    void cancelOrder(String id_order, String cancel_reason) {
        try {
            TicketInfo ticket = dlSales.getTicketByOnlineId(id_order);
            if (ticket != null) {
                if (mAddressService == null) {
                  mAddressService = AddressService.getInstance();
                }
                ticket.setAddressInfo(mAddressService.findOne(ticket.getAddress()));
                ticket.setCustomer(dlSales.loadCustomerExt(ticket.getCustomerId()));
                List<TicketLineInfo> lines = dlSales.loadLines(ticket.getId());
                List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ticket.getId());
                lines.addAll(linesExterne);
                ticket.setLines(lines);
                for (TicketLineInfo line : ticket.getLines()) {
                    List<SupplementItemInfo> ingrediens = dlSales.getIngredientsByProducts(line.getProductID(), false);
                    line.setListIngredientsIN(ingrediens);
                }
                ticket.setReason_cancel(reason_cancel);
                if (AppLocal.KITCHEN_COMPOSITE && ticket.getId_shared_order() != 0) {
                    mTicketSharedService.cancelOrder(ticket.getId_shared_order(), null);
                }
                if (AppLocal.KITCHEN_COMPOSITE) {
                    orderService.cancelOrder(ticket.getId());
                }
                ticket.setPayments(dlSales.findPaymetsByIdTicket(ticket.getId()));
                if (ticket.isPaid() && ticket.getTotalOrder() > 0) {
                    cancelTicket(ticket);
                }
            }
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

  private void cancelTicket(TicketInfo ticket) throws BasicException {
    UserInfo user = getCurrentUser();
    TicketInfo ti = dlSales.cancelOrder(ticket, ticket.getReason_cancel(), user.getId(), "Espece");
    final TicketInfo ticketTracked = (TicketInfo) ticket.clone();
    if (AppLocal.IS_STATS_ONLINE_ENABLED) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mPostgreService = PostgreService.getInstance();
                mPostgreService.canceledOrder(ticketTracked);
            }
        }).start();
    }
    if (mAddressService == null) {
      mAddressService = AddressService.getInstance();
    }
    ti.setAddressInfo(mAddressService.findOne(ti.getAddress()));
    ti.setCustomer(dlSales.loadCustomerExt(ti.getCustomerId()));
    List<TicketLineInfo> lines = dlSales.loadLines(ti.getId());
    List<TicketLineInfo> linesExterne = dlSales.getTicketLineExterne(ti.getId());
    lines.addAll(linesExterne);
    ti.setLines(lines);
    printCanceledOrder(ti);
    printCanceledTicketAndLoadTable(ticket);
  }

    private void printCanceledTicketAndLoadTable(TicketInfo ticket) throws BasicException {
        prepareTicketCuisine(ticket);
        final TicketInfo tikcetToSend = (TicketInfo) ticket.clone();
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            public void run() {
                printKitchenTicketCanceld(tikcetToSend);
            }
        });
        new NotifyWindow(NotifyType.SUCCESS_NOTIFICATION, "Commande annulé.", 1500, NPosition.BOTTOM_RIGHT);
        AppLocal.CANCEL_ORDER = true;
    }

  private void setSalesHours(LinkedHashMap<String, Object> map_infos, List<HourInfo> salesByHour) {
    List<HourInfo> oldSalesByHour = (List<HourInfo>) map_infos.get("statisticByHour");
    // comparer les deux tableaux salesByHour :
    for (HourInfo mHourInfo : salesByHour) {
      int found = -1;
      for (HourInfo mOldHourInfo : oldSalesByHour) {
        if (mHourInfo.getHour() == mOldHourInfo.getHour()) {
          mOldHourInfo.setTurnover(mOldHourInfo.getTurnover() + mHourInfo.getTurnover());
          mOldHourInfo.setOrders(mOldHourInfo.getOrders() + mHourInfo.getOrders());
          found = 1;
          break;
        }
      }
      if (found == -1) {
        oldSalesByHour.add(mHourInfo);
      }
    }
  }

  /**
   * Rassemble les informations du rapport Z de la période.
   */
   public Object[] getInfosZ(Date dateStart, Date dateEnd, double oldFondClose){
        try {
            double htAmount = 0.0;
            double taxAmount = 0.0;
            // récupérer le nb de commande et le ca de la journée
            double caNet = dlSales.getCA(dateStart);
            Integer m_iSales = dlSales.getNbOrder();
            double caCanceled = dlSales.getCACanceled();
            List<TaxeLine> taxes = dlSales.getTaxeByDate();
            List<PaymentLine> payments = dlSales.loadPayment(dateStart, dateEnd);
            // recupérer le CA par utilisateur sur la période courrante
            List<UserCaisseInfo> users = dlSales.getCAbyUser();
            List<TicketInfo> ordersCanceled = dlSales.loadTicketCanceled(dateStart, dateEnd);
            List<LogPanier> logs = dlSales.loadLogPanier(dateStart, dateEnd);
            List<RankTypeOrder> dataTypeOrders = AppLocal.dlStats.loadSatisticOrderByType(dateStart, dateEnd);
            int nb_ticket_resto = AppLocal.dlStats.getCountModePaymentByDate(dateStart, dateEnd, "Ticket Resto");
            int nb_cb = AppLocal.dlStats.getCountModePaymentByDate(dateStart, dateEnd, "CB");
            List<TicketInfo> discountOrders = dlSales.discountOrders(dateStart, dateEnd);
            Double totalDiscount = AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "pourcentage") + AppLocal.dlStats.getTotalDiscountOrderOfType(dateStart, dateEnd, "somme");
            Double totalDiscountOnLines = AppLocal.dlStats.getTotalDiscountOnTicketLines(dateStart, dateEnd);
            for (TaxeLine taxe : taxes) {
                htAmount = htAmount + taxe.getHt();
                taxAmount = taxAmount + taxe.getTax();
            }
            double fondClose = 0;
            // obtenir le fond de caisse à fermer :
            for (PaymentLine payment : payments) {
                if (payment.getM_PaymentType().equals("Espece")) {
                    fondClose = payment.getM_PaymentValue();
                }
            }
            fondClose = fondClose + oldFondClose;
            fondClose = fondClose - dlSales.getTotalCourses();
           double fondcaisseReel = fondClose;
            double val_course = dlSales.getTotalCourses();
            Object[] infos_Z = new Object[19];
            infos_Z[0] = caNet;
            infos_Z[1] = m_iSales;
            infos_Z[2] = payments;
            infos_Z[3] = dataTypeOrders;
            infos_Z[4] = taxes;
            infos_Z[5] = totalDiscount;
            infos_Z[6] = totalDiscountOnLines;
            infos_Z[7] = users;
            infos_Z[8] = caCanceled;
            infos_Z[9] = ordersCanceled;
            infos_Z[10] = discountOrders;
            infos_Z[11] = logs;
            infos_Z[12] = nb_ticket_resto;
            infos_Z[13] = nb_cb;
            infos_Z[14] = htAmount;
            infos_Z[15] = taxAmount;
            infos_Z[16] = fondcaisseReel;
            infos_Z[17] = val_course;
            infos_Z[18] = fondClose;
            return infos_Z;
        } catch (BasicException ex) {
            
            return null;
        }
      }
   

    public void closeCaisse(final Object[] infos_Z, Object[] result, final CaisseInfo mCaisseInfo)  {
        
        try {
            double fondClose = (double) infos_Z[18];
            fondcaissecalcule = 0;
            double course_result = (double) result[0];
            if (course_result != 0) {
                if (AppLocal.WRITE_FOND_CAISSE) {
                    fondClose = course_result;
                } else {
                    Course course = new Course();
                    course.setProduct("fond caisse");
                    course.setUser(m_App.getAppUserView().getUser().getUserInfo());
                    course.setUnit(1);
                    course.setCreated(new Date());
                    course.setPrice(course_result);
                    course.setDate_validation(new Date());
                    AppLocal.dlProduct.addCource(course);
                    fondClose = (double) fondClose - course_result;
                }
                fondcaissecalcule = (double) result[2];
            }
            mCaisseInfo.setOuverte(false);
               // récupérer les articles courses
                List<Course> courses=AppLocal.dlProduct.getCourses();
             mCaisseInfo.setDateClose(new Date());
             mCaisseInfo.setUser_close(m_App.getAppUserView().getUser().getUserInfo());
             mCaisseInfo.setFondClose(fondClose);
             CaisseZ caisseZ = new CaisseZ();
             caisseZ.setDateClose(mCaisseInfo.getDateClose());
             caisseZ.setDateOpen(mCaisseInfo.getDateOpen());
             caisseZ.setCaisse(mCaisseInfo.getId());
             caisseZ.setUser_close_id(mCaisseInfo.getUser_close().getId());
             caisseZ.setUser_open_id(mCaisseInfo.getUser_open_id());
              caisseZ.setHtAmount((double) infos_Z[14]);
              caisseZ.setTaxAmount((double) infos_Z[15]);
              caisseZ.setTtcAmount((double) infos_Z[0]);
             try {
                 dlSales.closeCaisseWithoutCloture(mCaisseInfo, caisseZ, "j", (List<TaxeLine>)infos_Z[4], m_App.getAppUserView().getUser().getId());
             } catch (Exception ex) {
             LogToFile.log("severe", ex.getMessage(), ex);
             }
                 final double taxToSend=(double) infos_Z[15];
                 final MarqueNFC marqueNF = MarqueNFC.fetchOrStore(dlSales);
                   Executors.newSingleThreadExecutor().execute(new Runnable() {

                    public void run() {
                        try {
                          PrinterHelper printer = new PrinterHelper();
                           Decreaser decreaser = new Decreaser(dlSales, DateUtils.SDF_YYYYMMDD.format(mCaisseInfo.getDateClose()), "Rapport de fermeture", null, new Integer(DateUtils.SDF_YYYYMMDD.format(mCaisseInfo.getDateClose())));
                          printer.printCloseCaisseCenter((int)infos_Z[1], (double)infos_Z[0], courses, (double)infos_Z[8], taxToSend, (List<PaymentLine>)infos_Z[2], (List<TaxeLine>) infos_Z[4], (List<UserCaisseInfo>)infos_Z[7], mCaisseInfo, marqueNF, mCaisseInfo.getDateOpen(), mCaisseInfo.getDateClose(), " Z Caisse ", (int)infos_Z[12], (double)infos_Z[5], (double)infos_Z[6], null,(List<TicketInfo>) infos_Z[9], (List<LogPanier>)infos_Z[11], (List<RankTypeOrder>)infos_Z[3], (int)infos_Z[13], decreaser, "day", AppLocal.NUMBER_PRINT_Z,(double)infos_Z[16],fondcaissecalcule,(List<TicketInfo>)infos_Z[10]); 
                        } catch (Exception ex) {
                          LogToFile.log("severe", ex.getMessage(), ex);
                        }
                       
                    }
                });
    
        } catch (BasicException ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }



   
    public boolean saveTicketCBBorne(TicketInfo ticket, List<PaymentInfo> payments) {
        if (ticket.getLinesCount() > 0) {
            try {
                TableInfo table = checkAvailability(ticket.getNum_table());
                if (table != null) {
                    ticket.setTable(table);
                }
                boolean add_ticket = validOrder(false, ticket, null, true, null, null, true, payments, null, null, "paid", false, false, null);
                return add_ticket;
               
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
        return false;
    }

   



    public void postSaveTicketCBBorne(final TicketInfo ticket, final String holder_ticket, CustomerLoyalty mCustomerLoyalty) {
        TicketInfo ticketToSend = (TicketInfo) ticket.clone();
        final TicketInfo ticketLoyalty = (TicketInfo) ticket.clone();
        try {
            sendAndPrintOrder(ticketToSend, false, false, true, true, true, null, true, holder_ticket, "borne", true, "CB", true, false, false);
        } catch (BasicException ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        if (AppLocal.CUSTOMER_LOYALTY) {
            setCagnoteCustomer(mCustomerLoyalty, ticketLoyalty, AppLocal.CUSTOMER_LOYALTY_ID);
        }

    }

  /**
   * Débite le montant sur le TPE automate.
   *
   * @param total_order montant à débiter
   * @return [TPE activé, débit accepté, informations de retour du TPE (2)]
   */
  public Object[] paymentTPEAutomate(double total_order) {
    Object[] results = new Object[4];
    results[0] = false;
    results[1] = false;
    results[2] = null;
    results[3] = null;
    double total = NumericUtils.round(total_order);
    TPEFacade facade = TPEFacade.getInstance(m_App);
    if (facade.isActivated()) {
      results[0] = true;
      String[] results_debit = facade.debitAutomate_Reservation(total);
      if (results_debit != null && results_debit.length > 0 && results_debit[0] != null && results_debit[0].equals("1")) {
        results[1] = true;
        results[2] = results_debit.length > 1 ? results_debit[1] : null;
        results[3] = results_debit.length > 2 ? results_debit[2] : null;
      }

    }
    return results;
  }

    private void setCustomerTicket(TicketInfo ticket, String phone) {
        if (mCustomerService == null) {
            mCustomerService = CustomerService.getInstance();
        }
        try {
            CustomerInfo mCustomerInfo = mCustomerService.findOneByPhone(phone);
            if (mCustomerInfo == null) {
                mCustomerInfo = new CustomerInfo();
                mCustomerInfo.setName("");
                mCustomerInfo.setPhone(phone);
                mCustomerService.save(mCustomerInfo);
            }
            if (mCustomerInfo != null) {
                mCustomerInfo.setLoyaltyCardCollection(mLoyaltyCardService.findByCustomer(mCustomerInfo.getId()));
            }
            ticket.setCustomer(mCustomerInfo);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public void saveAndPrintDeliverooDishopTicket(JSONObject orderDeliverooDishop){
        try {
            final TicketInfo mTicketInfo = TicketInfoBuilder.create(null)
                    .objectOrder(orderDeliverooDishop)
                    .buildOrderDishop()
                    .toTicketInfo();
            validOrder(false, mTicketInfo, null, false, null, null, false, null, null, null, "pending", false, false, null);
            printDishopOrder(mTicketInfo);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

}
