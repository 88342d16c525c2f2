/*
 * Holds one configuration record as plain data. Every value is kept as a String except
 * last_update, which is a java.util.Date. The class itself never parses, checks or combines any
 * value. An instance is filled in one of two ways: the no-argument constructor followed by setter
 * calls, or the long positional constructor. The positional constructor leaves the text* labels,
 * checkMega and last_update null, so those can only be filled through their setters. Every getter
 * returns its field exactly as stored, and every setter overwrites it without any check.
 */
package com.dorreria.db.connection.firebase;

import java.util.Date;

/**
 * Each field is private and is reached only through its matching get/set pair. The methods hold no
 * logic beyond a single assignment or return. There is no equals or hashCode override, so two
 * instances holding identical values are still unequal under equals, because they are compared by
 * identity. Fields start as null until something assigns them.
 */
public class Params_Caisse {
    /**
     * The loyalty pair, customer_loyalty and id_customer_loyalty, is stored independently. Setting
     * one never clears or checks the other, so a caller can leave an id in place while the other
     * value is changed or nulled.
     */
    private String customer_loyalty;
    private String id_customer_loyalty;
    /**
     * send_sms is a String like the other switches. Any text, including null or an empty string,
     * is accepted and returned unchanged, and this class does not interpret it.
     */
    private String send_sms;
    /**
     * The SMS key text is kept exactly as passed in. getApi_key_sms hands back the same String
     * reference, with no masking or transformation applied here.
     */
    private String api_key_sms;
    private String prefix;
    /**
     * api_key_secret is stored and returned in the same plain way as api_key_sms. Neither
     * constructor nor setter changes or validates it.
     */
    private String api_key_secret;
    private String name_resto;
    /**
     * franchise_mode and id_franchise are independent fields. Nothing here enforces that an id is
     * present when a mode value is set, or the reverse.
     */
    private String franchise_mode;
    private String id_franchise;
    /**
     * table_obligatoire, check_orderTable, checkBip, checkblocBip, hideTypeOrder and checkPlan all
     * follow the same pattern: they are stored as Strings with no parsing. Whatever text a caller
     * writes, such as "true", "1" or "", comes back identical from the getter.
     */
    private String table_obligatoire;
    private String check_orderTable;
    private String checkBip;
    private String checkblocBip;
    private String hideTypeOrder;
    private String checkPlan;
    /**
     * The Junior/Senior switches and checksize1 to checksize7 are separate Strings. Apart from
     * checkMega, each is set by the full constructor. checkMega is declared further down and is
     * only set through setCheckMega.
     */
    private String checkJunior;
    private String checkSenior; 
    private String checksize1;
    private String checksize2;
    private String checksize3;
    private String checksize4;
    private String checksize5;
    private String checksize6;
    private String checksize7  ;
    /**
     * The description group runs Junior, Senior, Mega, then Size4 to Size10. Its numbering does
     * not line up with the checksize1 to checksize7 switches, so a caller pairing them by index
     * has to map them itself. The full constructor assigns each member of this group.
     */
    private String descriptionJunior;  
    private String descriptionSenior;
    private String  descriptionMega;
    private String descriptionSize4;
   private String  descriptionSize5;
   private String descriptionSize6;
   private String   descriptionSize7;
   private String  descriptionSize8;
   private String  descriptionSize9;
   private String    descriptionSize10;

    /**
     * The text labels (Junior, Senior, Mega, textSize1 to textSize7) appear in neither
     * constructor's parameter list. After either constructor they are null, and they only gain a
     * value through their setters.
     */
    private String textJunior;  
    private String textSenior;
    private String  textMega;
    private String textSize4;
   private String  textSize5;
   private String textSize6;
   private String   textSize7;
   private String  textSize1;
   private String  textSize2;
   private String    textSize3;
    /**
     * This run of display and printing switches, from checkFondNoir to printIngredientKitchen, is
     * assigned one-to-one by the full constructor and otherwise reached only through the get/set
     * pairs below.
     */
    private String checkFondNoir;
    private String blackBackgroundNumOrder ;
    private String checkTicketCuisine ;
    private String printTotalRecap ;
    private String shiftOption ;
    private String imageCategory ;
    private String checkQtt ;
    private String checkGroupeOption ;
    /**
     * listColor is a single String. Any list structure inside it is not split or parsed here, so a
     * caller reading it gets the raw text it stored.
     */
    private String listColor ;
    private String separateOption  ;
    private String ingredientExclusAtLabel1 ; 
    private String ingredientAtLabel;
    private  String noteAtLabel ;
    private String checkAutoCutter;
    private String printIngredientKitchen ;
    /**
     * The payment-method values, from cash through cbDrawer, are independent Strings. Enabling one
     * does not affect another, and the class does not require any of them to be set.
     */
    private String cash ;
    private String cb;
    private String ticketResto ;
    private String debit ;
    private String free  ;
    private String cheque_vacances ;
    private String twint ;
    private String cashDro ;
    private String cheque;
    private String cbDrawer ;
    /**
     * checkPaymentRapid, paymentSepare, checkRendMonnaie and checkAvoir are stored as given. Any
     * combination of values, including contradictory ones, is accepted because no cross-field rule
     * exists here.
     */
    private String checkPaymentRapid ;
    private String paymentSepare ;
    private String checkRendMonnaie  ;
    private String checkAvoir;
    /**
     * delaiText and delayUnit are kept apart. For example, storing "15" and a unit string leaves
     * both as separate texts, and combining them into an actual delay is left to the reader of
     * this object.
     */
    private String delaiText ;
    private String delayUnit ;
    private String scannQR;
    private String scannBarCodeBorne ;
    private String openDrawer ;
    private String displayNameServeur ;
    private String printTicketAttente  ;
    private String sourceOrder ;
    /**
     * fondCaisse, writeFondCaisse and calculFondCaisse are three unrelated Strings here. Storing
     * an amount in fondCaisse does not trigger any calculation, whatever calculFondCaisse holds.
     */
    private String fondCaisse ;
    private String sizeProduct  ;
    private String sizeSupplement ;
    private String displayNumberOrder ;
    private String  writeFondCaisse  ;
    private String calculFondCaisse  ;
    private String textPlusTrad ;
    /**
     * identifiantCaisse is stored verbatim. No format, length or uniqueness check is applied when
     * it is set through the constructor or the setter.
     */
    private String identifiantCaisse ;
    private String plan_table;
    private String select_customer ;
    private String facture ;
    private String display_time ;
    private String master_payment ;
    private String modeOrder ;
    private String spinnerFitlter  ;
    private String prefix_phone ;
    /**
     * countRapelTicketHour reads like a number but is a String. For example,
     * setCountRapelTicketHour("2") stores the text "2". Converting it is the caller's job:
     * Integer.parseInt would return 2, while "" or "two" would make that call throw
     * NumberFormatException.
     */
    private String  countRapelTicketHour ;
    private String checkRapelTicket  ;
    private String checkStatsEmail ;
    private String customer_name  ;
    private String ticket_num_order  ;
    private String print_etiquette_take_away   ;
    private String hide_sub_categories   ;
    /**
     * numberPrintZ is held as text in the same way. Negative, zero or non-numeric strings are all
     * accepted here without complaint.
     */
    private String numberPrintZ  ;
    private String auto_close  ;
    /**
     * time_out_inactivity is text too. For example, "30" comes back as "30" and never as an int.
     * Any unit or range check belongs to the code that reads it.
     */
    private String time_out_inactivity  ;
    private String showImageOptions  ;
    private String showImageProducts  ;
    /**
     * number_digit_product_price is a String. A value such as "2" would have to be parsed by the
     * caller before it could drive any rounding or formatting.
     */
    private String number_digit_product_price  ;
    private String printZGlobal  ;
    private String hideNameApp  ;
    private String addHourToNumberOrder  ;
    private String validWithoutPrint  ;
    private String pendingDeliveryOrders  ;
    /**
     * number_print_delivery is numeric-looking text, stored and returned without conversion, like
     * numberPrintZ.
     */
    private String number_print_delivery  ;
    private String printRecapDelivery  ;
    private String hideUpdatedTickets  ;
    private String checkInternet  ;
    private String addDeliveryDate  ;
    private String showGOptionInKitchen  ;
    private String trackingDeletedLines  ;
    private String kitchenTicketByProduct  ;
    private String productKitchenBold  ;
    private String checkPromoCodeBorne  ;
    private String printProductWithExludedIngedient  ;
    private String hideDescriptionInKitchenticket  ;
    private String hideOrders  ;
    /**
     * easleNumber is stored as text, so leading zeros such as "007" survive unchanged. They would
     * be lost only if a caller converts the value to a number.
     */
    private String easleNumber  ;
    private String call_customer   ;
    /**
     * checkMega is absent from the full constructor, so it stays null unless setCheckMega is
     * called after construction.
     */
    private String checkMega;

    /**
     * last_update is the only Date field, and neither constructor assigns it. The getter returns
     * the stored Date object itself rather than a copy, so a caller that mutates the returned Date
     * also changes the value held here.
     */
    private Date last_update;
    /**
     * siret_siege is the final parameter of the full constructor and is stored as plain text with
     * no format check.
     */
    private String siret_siege;

    /**
     * An empty public constructor leaves every field null. The no-argument form together with the
     * get/set pairs follows the JavaBeans pattern, which lets reflection-based mappers create an
     * instance and fill it through the setters.
     */
    public Params_Caisse() {
    }

    /**
     * Every parameter is a String, so the compiler cannot catch two arguments passed in the wrong
     * order. For example, a value meant for cb given in the cash slot compiles and is stored under
     * cash. Callers must match this exact sequence, which ends with call_customer then
     * siret_siege.
     */
    public Params_Caisse(String customer_loyalty, String id_customer_loyalty, String send_sms, String api_key_sms, String prefix, String api_key_secret, String name_resto, String franchise_mode, String id_franchise, String table_obligatoire, String check_orderTable, String checkBip, String checkblocBip, String hideTypeOrder, String checkPlan, String checkJunior, String checkSenior, String checksize1, String checksize2, String checksize3, String checksize4, String checksize5, String checksize6, String checksize7, String descriptionJunior, String descriptionSenior, String  descriptionMega, String descriptionSize4, String  descriptionSize5, String descriptionSize6, String   descriptionSize7, String  descriptionSize8, String  descriptionSize9, String    descriptionSize10, String checkFondNoir, String blackBackgroundNumOrder, String checkTicketCuisine, String ListPrinters, String printTotalRecap, String shiftOption, String imageCategory, String checkQtt, String checkGroupeOption, String listColor, String separateOption, String ingredientExclusAtLabel1, String ingredientAtLabel, String noteAtLabel, String checkAutoCutter, String printIngredientKitchen, String cash, String cb, String ticketResto, String debit, String free, String cheque_vacances, String twint, String cashDro, String cheque, String cbDrawer, String checkPaymentRapid, String paymentSepare, String checkRendMonnaie, String checkAvoir, String delaiText, String delayUnit, String scannQR, String scannBarCodeBorne, String openDrawer, String displayNameServeur, String printTicketAttente, String sourceOrder, String fondCaisse, String sizeProduct, String sizeSupplement, String displayNumberOrder, String writeFondCaisse, String calculFondCaisse, String textPlusTrad, String identifiantCaisse, String plan_table, String select_customer, String facture, String display_time, String master_payment, String modeOrder, String spinnerFitlter, String prefix_phone, String countRapelTicketHour, String checkRapelTicket, String checkStatsEmail, String customer_name, String ticket_num_order, String print_etiquette_take_away,String hide_sub_categories, String numberPrintZ, String auto_close, String time_out_inactivity, String showImageOptions, String showImageProducts, String number_digit_product_price, String printZGlobal, String hideNameApp, String addHourToNumberOrder, String validWithoutPrint, String pendingDeliveryOrders, String number_print_delivery, String printRecapDelivery, String hideUpdatedTickets, String checkInternet, String addDeliveryDate, String showGOptionInKitchen, String trackingDeletedLines, String kitchenTicketByProduct, String productKitchenBold, String checkPromoCodeBorne, String printProductWithExludedIngedient, String hideDescriptionInKitchenticket, String hideOrders, String easleNumber, String call_customer,String siret_siege) {
        // Each assignment copies one parameter straight into the field of the same name. A null
        // argument simply leaves that field null.
        this.customer_loyalty = customer_loyalty;
        this.id_customer_loyalty = id_customer_loyalty;
        this.send_sms = send_sms;
        this.api_key_sms = api_key_sms;
        this.prefix = prefix;
        this.api_key_secret = api_key_secret;
        this.name_resto = name_resto;
        this.franchise_mode = franchise_mode;
        this.id_franchise = id_franchise;
        this.table_obligatoire = table_obligatoire;
        this.check_orderTable = check_orderTable;
        this.checkBip = checkBip;
        this.checkblocBip = checkblocBip;
        this.hideTypeOrder = hideTypeOrder;
        // The size switches are copied in declaration order, Junior and Senior first, then
        // checksize1 to checksize7.
        this.checkPlan =  checkPlan;
        this.checkJunior = checkJunior;
        this.checkSenior = checkSenior; 
        this.checksize1 = checksize1;
        this.checksize2 = checksize2;
        this.checksize3 = checksize3;
        this.checksize4 = checksize4;
        this.checksize5 = checksize5;
        this.checksize6 = checksize6;
        this.checksize7 = checksize7;
        this.descriptionJunior = descriptionJunior; 
        this.descriptionSenior = descriptionSenior;
         // The descriptions are copied as they arrive. Mega and Size4 to Size10 receive their
         // values directly, with no fallback to another description when one of them is null.
         this. descriptionMega=descriptionMega;
         this. descriptionSize4=descriptionSize4;
         this. descriptionSize5=descriptionSize5;
        this.descriptionSize6 = descriptionSize6;
         this. descriptionSize7=descriptionSize7;
         this. descriptionSize8=descriptionSize8;
         this. descriptionSize9=descriptionSize9;
        this. descriptionSize10 = descriptionSize10;

        // From here on the flags for display, printing and payment are assigned in the same order
        // as their parameters.
        this.checkFondNoir = checkFondNoir;
        this.blackBackgroundNumOrder  = blackBackgroundNumOrder ;
       this.checkTicketCuisine = checkTicketCuisine ;
       this.printTotalRecap =  printTotalRecap ;
       this.shiftOption =  shiftOption ;
       this.imageCategory = imageCategory;
       this.checkQtt = checkQtt;
        this.checkGroupeOption = checkGroupeOption;
       this.listColor =  listColor;
       this.separateOption = separateOption;
       this.ingredientExclusAtLabel1 =  ingredientExclusAtLabel1; 
        this.ingredientAtLabel = ingredientAtLabel;
      this.noteAtLabel = noteAtLabel;
      this.checkAutoCutter =  checkAutoCutter;
       this.printIngredientKitchen = printIngredientKitchen;
        // The payment Strings are copied verbatim. The constructor never checks that at least one
        // payment method is set.
        this.cash =  cash ;
        this.cb =  cb;
        this.ticketResto = ticketResto;
       this.debit = debit;
       this.free = free;
        this.cheque_vacances = cheque_vacances ;
       this.twint =  twint ;
        this.cashDro = cashDro;
       this.cheque =  cheque;
        this.cbDrawer =  cbDrawer ;
       this.checkPaymentRapid =  checkPaymentRapid ;
       this.paymentSepare = paymentSepare;
      this.checkRendMonnaie = checkRendMonnaie ;
      this.checkAvoir =  checkAvoir;
      // delaiText and delayUnit are assigned as separate values. No combined delay is computed
      // here.
      this.delaiText =  delaiText ;
       this.delayUnit =  delayUnit ;
        this.scannQR =  scannQR;
       this.scannBarCodeBorne = scannBarCodeBorne ;
        this.openDrawer = openDrawer;
        this.displayNameServeur = displayNameServeur;
        this.printTicketAttente = printTicketAttente ;
        this.sourceOrder = sourceOrder;
       // The three cash-float Strings are assigned as given. calculFondCaisse does not cause
       // fondCaisse to be derived or changed.
       this.fondCaisse = fondCaisse;
        this.sizeProduct = sizeProduct;
       this.sizeSupplement = sizeSupplement;
       this.displayNumberOrder = displayNumberOrder;
        this.writeFondCaisse =  writeFondCaisse ;
       this.calculFondCaisse = calculFondCaisse ;
       this.textPlusTrad = textPlusTrad;
       this.identifiantCaisse = identifiantCaisse;
        this.plan_table = plan_table;
        this.select_customer = select_customer;
        this.facture = facture;
        this.display_time = display_time;
        this.master_payment = master_payment;
        this.modeOrder = modeOrder;
       this.spinnerFitlter = spinnerFitlter ;
       this.prefix_phone = prefix_phone;
        // countRapelTicketHour and checkRapelTicket are copied independently. A count is kept even
        // if the accompanying switch is empty or null.
        this.countRapelTicketHour =  countRapelTicketHour ;
       this.checkRapelTicket =  checkRapelTicket ;
       this.checkStatsEmail = checkStatsEmail ;
       this.customer_name = customer_name ;
       this.ticket_num_order = ticket_num_order ;
       this.print_etiquette_take_away = print_etiquette_take_away ;
       this.hide_sub_categories =  hide_sub_categories;
       this.numberPrintZ =  numberPrintZ;
       this.auto_close = auto_close;
        this.time_out_inactivity = time_out_inactivity;
      this.showImageOptions =  showImageOptions;
      this.showImageProducts =  showImageProducts;
        // The numeric-looking texts (number_digit_product_price, and numberPrintZ and
        // time_out_inactivity above) are assigned without parsing, so bad text only surfaces later
        // in whatever reads it.
        this.number_digit_product_price = number_digit_product_price;
      this.printZGlobal =  printZGlobal;
       this.hideNameApp = hideNameApp;
       this.addHourToNumberOrder = addHourToNumberOrder;
      this.validWithoutPrint =  validWithoutPrint;
      this.pendingDeliveryOrders =  pendingDeliveryOrders;
       this.number_print_delivery = number_print_delivery;
       this.printRecapDelivery = printRecapDelivery;
      this.hideUpdatedTickets =  hideUpdatedTickets;
       this.checkInternet =  checkInternet;
       this.addDeliveryDate = addDeliveryDate;
        this.showGOptionInKitchen = showGOptionInKitchen;
       this.trackingDeletedLines = trackingDeletedLines;
      this.kitchenTicketByProduct =  kitchenTicketByProduct;
       this.productKitchenBold = productKitchenBold ;
       this.checkPromoCodeBorne = checkPromoCodeBorne;
       this.printProductWithExludedIngedient = printProductWithExludedIngedient;
        this.hideDescriptionInKitchenticket = hideDescriptionInKitchenticket;
        this.hideOrders = hideOrders;
        // easleNumber and call_customer are the last values assigned before siret_siege, following
        // the parameter order.
        this.easleNumber = easleNumber;
        this.call_customer = call_customer;
        // The constructor ends after siret_siege. The text* labels, checkMega and last_update are
        // still null at this point.
        this.siret_siege = siret_siege;
    }

    /**
     * Each getter returns the field directly, null included. Under JavaBeans naming,
     * getCustomer_loyalty and setCustomer_loyalty pair on the name after "get"/"set", so renaming
     * only one of the two splits the property.
     */
    public String getCustomer_loyalty() {
        return customer_loyalty;
    }

    /**
     * Each setter overwrites the field with no validation. Passing null clears the value, and
     * passing the same value again changes nothing observable.
     */
    public void setCustomer_loyalty(String customer_loyalty) {
        this.customer_loyalty = customer_loyalty;
    }

    public String getId_customer_loyalty() {
        return id_customer_loyalty;
    }

    public void setId_customer_loyalty(String id_customer_loyalty) {
        this.id_customer_loyalty = id_customer_loyalty;
    }

    public String getSend_sms() {
        return send_sms;
    }

    public void setSend_sms(String send_sms) {
        this.send_sms = send_sms;
    }

    /**
     * The returned key is the same String that was stored, with no masking applied.
     */
    public String getApi_key_sms() {
        return api_key_sms;
    }

    public void setApi_key_sms(String api_key_sms) {
        this.api_key_sms = api_key_sms;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * getApi_key_secret returns the stored text unchanged, exactly like getApi_key_sms.
     */
    public String getApi_key_secret() {
        return api_key_secret;
    }

    public void setApi_key_secret(String api_key_secret) {
        this.api_key_secret = api_key_secret;
    }

    public String getName_resto() {
        return name_resto;
    }

    public void setName_resto(String name_resto) {
        this.name_resto = name_resto;
    }

    public String getFranchise_mode() {
        return franchise_mode;
    }

    public void setFranchise_mode(String franchise_mode) {
        this.franchise_mode = franchise_mode;
    }

    public String getId_franchise() {
        return id_franchise;
    }

    public void setId_franchise(String id_franchise) {
        this.id_franchise = id_franchise;
    }

    /**
     * The getter hands back whatever text was last stored, with no default substituted when the
     * value is null.
     */
    public String getTable_obligatoire() {
        return table_obligatoire;
    }

    public void setTable_obligatoire(String table_obligatoire) {
        this.table_obligatoire = table_obligatoire;
    }

    public String getCheck_orderTable() {
        return check_orderTable;
    }

    /**
     * setCheck_orderTable keeps the underscore-and-camel mix in its name, and that matches
     * getCheck_orderTable, so the two still form one bean property.
     */
    public void setCheck_orderTable(String check_orderTable) {
        this.check_orderTable = check_orderTable;
    }

    public String getCheckBip() {
        return checkBip;
    }

    public void setCheckBip(String checkBip) {
        this.checkBip = checkBip;
    }

    public String getCheckblocBip() {
        return checkblocBip;
    }

    public void setCheckblocBip(String checkblocBip) {
        this.checkblocBip = checkblocBip;
    }

    public String getHideTypeOrder() {
        return hideTypeOrder;
    }

    public void setHideTypeOrder(String hideTypeOrder) {
        this.hideTypeOrder = hideTypeOrder;
    }

    public String getCheckPlan() {
        return checkPlan;
    }

    public void setCheckPlan(String checkPlan) {
        this.checkPlan = checkPlan;
    }

    public String getCheckJunior() {
        return checkJunior;
    }

    public void setCheckJunior(String checkJunior) {
        this.checkJunior = checkJunior;
    }

    public String getCheckSenior() {
        return checkSenior;
    }

    public void setCheckSenior(String checkSenior) {
        this.checkSenior = checkSenior;
    }

    /**
     * The checksize getters return the raw switch text. Interpreting it, for example as a boolean,
     * is up to the caller.
     */
    public String getChecksize1() {
        return checksize1;
    }

    public void setChecksize1(String checksize1) {
        this.checksize1 = checksize1;
    }

    public String getChecksize2() {
        return checksize2;
    }

    public void setChecksize2(String checksize2) {
        this.checksize2 = checksize2;
    }

    public String getChecksize3() {
        return checksize3;
    }

    public void setChecksize3(String checksize3) {
        this.checksize3 = checksize3;
    }

    public String getChecksize4() {
        return checksize4;
    }

    public void setChecksize4(String checksize4) {
        this.checksize4 = checksize4;
    }

    public String getChecksize5() {
        return checksize5;
    }

    public void setChecksize5(String checksize5) {
        this.checksize5 = checksize5;
    }

    public String getChecksize6() {
        return checksize6;
    }

    public void setChecksize6(String checksize6) {
        this.checksize6 = checksize6;
    }

    public String getChecksize7() {
        return checksize7;
    }

    public void setChecksize7(String checksize7) {
        this.checksize7 = checksize7;
    }

    /**
     * checkFondNoir and blackBackgroundNumOrder are separate fields. Setting one leaves the other
     * untouched.
     */
    public String getCheckFondNoir() {
        return checkFondNoir;
    }

    public void setCheckFondNoir(String checkFondNoir) {
        this.checkFondNoir = checkFondNoir;
    }

    public String getBlackBackgroundNumOrder() {
        return blackBackgroundNumOrder;
    }

    public void setBlackBackgroundNumOrder(String blackBackgroundNumOrder) {
        this.blackBackgroundNumOrder = blackBackgroundNumOrder;
    }

    public String getCheckTicketCuisine() {
        return checkTicketCuisine;
    }

    public void setCheckTicketCuisine(String checkTicketCuisine) {
        this.checkTicketCuisine = checkTicketCuisine;
    }

 

    /**
     * A blank line sits between getCheckTicketCuisine and this pair, and no accessor pair for a
     * printer list appears in the class.
     */
    public String getPrintTotalRecap() {
        return printTotalRecap;
    }

    public void setPrintTotalRecap(String printTotalRecap) {
        this.printTotalRecap = printTotalRecap;
    }

    public String getShiftOption() {
        return shiftOption;
    }

    public void setShiftOption(String shiftOption) {
        this.shiftOption = shiftOption;
    }

    public String getImageCategory() {
        return imageCategory;
    }

    public void setImageCategory(String imageCategory) {
        this.imageCategory = imageCategory;
    }

    public String getCheckQtt() {
        return checkQtt;
    }

    public void setCheckQtt(String checkQtt) {
        this.checkQtt = checkQtt;
    }

    public String getCheckGroupeOption() {
        return checkGroupeOption;
    }

    public void setCheckGroupeOption(String checkGroupeOption) {
        this.checkGroupeOption = checkGroupeOption;
    }

    /**
     * getListColor returns the raw text. Any list inside it must be split by the caller.
     */
    public String getListColor() {
        return listColor;
    }

    public void setListColor(String listColor) {
        this.listColor = listColor;
    }

    public String getSeparateOption() {
        return separateOption;
    }

    public void setSeparateOption(String separateOption) {
        this.separateOption = separateOption;
    }

    public String getIngredientExclusAtLabel1() {
        return ingredientExclusAtLabel1;
    }

    public void setIngredientExclusAtLabel1(String ingredientExclusAtLabel1) {
        this.ingredientExclusAtLabel1 = ingredientExclusAtLabel1;
    }

    public String getIngredientAtLabel() {
        return ingredientAtLabel;
    }

    public void setIngredientAtLabel(String ingredientAtLabel) {
        this.ingredientAtLabel = ingredientAtLabel;
    }

    public String getNoteAtLabel() {
        return noteAtLabel;
    }

    public void setNoteAtLabel(String noteAtLabel) {
        this.noteAtLabel = noteAtLabel;
    }

    public String getCheckAutoCutter() {
        return checkAutoCutter;
    }

    public void setCheckAutoCutter(String checkAutoCutter) {
        this.checkAutoCutter = checkAutoCutter;
    }

    public String getPrintIngredientKitchen() {
        return printIngredientKitchen;
    }

    public void setPrintIngredientKitchen(String printIngredientKitchen) {
        this.printIngredientKitchen = printIngredientKitchen;
    }

    /**
     * The payment getters each return their own String, and no accessor combines them into a list
     * of enabled methods.
     */
    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    /**
     * getCb and setCb behave like every other pair: a direct return and a direct assignment.
     */
    public String getCb() {
        return cb;
    }

    public void setCb(String cb) {
        this.cb = cb;
    }

    public String getTicketResto() {
        return ticketResto;
    }

    public void setTicketResto(String ticketResto) {
        this.ticketResto = ticketResto;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getCheque_vacances() {
        return cheque_vacances;
    }

    public void setCheque_vacances(String cheque_vacances) {
        this.cheque_vacances = cheque_vacances;
    }

    public String getTwint() {
        return twint;
    }

    public void setTwint(String twint) {
        this.twint = twint;
    }

    public String getCashDro() {
        return cashDro;
    }

    public void setCashDro(String cashDro) {
        this.cashDro = cashDro;
    }

    public String getCheque() {
        return cheque;
    }

    public void setCheque(String cheque) {
        this.cheque = cheque;
    }

    public String getCbDrawer() {
        return cbDrawer;
    }

    public void setCbDrawer(String cbDrawer) {
        this.cbDrawer = cbDrawer;
    }

    public String getCheckPaymentRapid() {
        return checkPaymentRapid;
    }

    public void setCheckPaymentRapid(String checkPaymentRapid) {
        this.checkPaymentRapid = checkPaymentRapid;
    }

    public String getPaymentSepare() {
        return paymentSepare;
    }

    public void setPaymentSepare(String paymentSepare) {
        this.paymentSepare = paymentSepare;
    }

    public String getCheckRendMonnaie() {
        return checkRendMonnaie;
    }

    public void setCheckRendMonnaie(String checkRendMonnaie) {
        this.checkRendMonnaie = checkRendMonnaie;
    }

    public String getCheckAvoir() {
        return checkAvoir;
    }

    public void setCheckAvoir(String checkAvoir) {
        this.checkAvoir = checkAvoir;
    }

    public String getDelaiText() {
        return delaiText;
    }

    public void setDelaiText(String delaiText) {
        this.delaiText = delaiText;
    }

    /**
     * getDelayUnit returns only the unit text. It has to be paired with getDelaiText to form a
     * full delay.
     */
    public String getDelayUnit() {
        return delayUnit;
    }

    public void setDelayUnit(String delayUnit) {
        this.delayUnit = delayUnit;
    }

    public String getScannQR() {
        return scannQR;
    }

    public void setScannQR(String scannQR) {
        this.scannQR = scannQR;
    }

    public String getScannBarCodeBorne() {
        return scannBarCodeBorne;
    }

    public void setScannBarCodeBorne(String scannBarCodeBorne) {
        this.scannBarCodeBorne = scannBarCodeBorne;
    }

    public String getOpenDrawer() {
        return openDrawer;
    }

    public void setOpenDrawer(String openDrawer) {
        this.openDrawer = openDrawer;
    }

    public String getDisplayNameServeur() {
        return displayNameServeur;
    }

    public void setDisplayNameServeur(String displayNameServeur) {
        this.displayNameServeur = displayNameServeur;
    }

    public String getPrintTicketAttente() {
        return printTicketAttente;
    }

    public void setPrintTicketAttente(String printTicketAttente) {
        this.printTicketAttente = printTicketAttente;
    }

    public String getSourceOrder() {
        return sourceOrder;
    }

    public void setSourceOrder(String sourceOrder) {
        this.sourceOrder = sourceOrder;
    }

    /**
     * getFondCaisse returns text, so an amount stored as "100.50" comes back as that exact String,
     * with no rounding.
     */
    public String getFondCaisse() {
        return fondCaisse;
    }

    public void setFondCaisse(String fondCaisse) {
        this.fondCaisse = fondCaisse;
    }

    public String getSizeProduct() {
        return sizeProduct;
    }

    public void setSizeProduct(String sizeProduct) {
        this.sizeProduct = sizeProduct;
    }

    public String getSizeSupplement() {
        return sizeSupplement;
    }

    public void setSizeSupplement(String sizeSupplement) {
        this.sizeSupplement = sizeSupplement;
    }

    public String getDisplayNumberOrder() {
        return displayNumberOrder;
    }

    public void setDisplayNumberOrder(String displayNumberOrder) {
        this.displayNumberOrder = displayNumberOrder;
    }

    /**
     * writeFondCaisse and calculFondCaisse have independent accessors. Changing one never resets
     * the other.
     */
    public String getWriteFondCaisse() {
        return writeFondCaisse;
    }

    public void setWriteFondCaisse(String writeFondCaisse) {
        this.writeFondCaisse = writeFondCaisse;
    }

    public String getCalculFondCaisse() {
        return calculFondCaisse;
    }

    public void setCalculFondCaisse(String calculFondCaisse) {
        this.calculFondCaisse = calculFondCaisse;
    }

    public String getTextPlusTrad() {
        return textPlusTrad;
    }

    public void setTextPlusTrad(String textPlusTrad) {
        this.textPlusTrad = textPlusTrad;
    }

    /**
     * getIdentifiantCaisse returns the stored text unchanged, or null when it was never set.
     */
    public String getIdentifiantCaisse() {
        return identifiantCaisse;
    }

    public void setIdentifiantCaisse(String identifiantCaisse) {
        this.identifiantCaisse = identifiantCaisse;
    }

    public String getPlan_table() {
        return plan_table;
    }

    public void setPlan_table(String plan_table) {
        this.plan_table = plan_table;
    }

    public String getSelect_customer() {
        return select_customer;
    }

    public void setSelect_customer(String select_customer) {
        this.select_customer = select_customer;
    }

    public String getFacture() {
        return facture;
    }

    public void setFacture(String facture) {
        this.facture = facture;
    }

    public String getDisplay_time() {
        return display_time;
    }

    public void setDisplay_time(String display_time) {
        this.display_time = display_time;
    }

    public String getMaster_payment() {
        return master_payment;
    }

    public void setMaster_payment(String master_payment) {
        this.master_payment = master_payment;
    }

    public String getModeOrder() {
        return modeOrder;
    }

    public void setModeOrder(String modeOrder) {
        this.modeOrder = modeOrder;
    }

    /**
     * The accessor keeps the field's spelling, spinnerFitlter, so the bean property derived from
     * it uses that spelling as well.
     */
    public String getSpinnerFitlter() {
        return spinnerFitlter;
    }

    public void setSpinnerFitlter(String spinnerFitlter) {
        this.spinnerFitlter = spinnerFitlter;
    }

    public String getPrefix_phone() {
        return prefix_phone;
    }

    public void setPrefix_phone(String prefix_phone) {
        this.prefix_phone = prefix_phone;
    }

    /**
     * getCountRapelTicketHour returns text. For example, a stored "3" must be parsed before it can
     * be used in any arithmetic.
     */
    public String getCountRapelTicketHour() {
        return countRapelTicketHour;
    }

    public void setCountRapelTicketHour(String countRapelTicketHour) {
        this.countRapelTicketHour = countRapelTicketHour;
    }

    public String getCheckRapelTicket() {
        return checkRapelTicket;
    }

    public void setCheckRapelTicket(String checkRapelTicket) {
        this.checkRapelTicket = checkRapelTicket;
    }

    public String getCheckStatsEmail() {
        return checkStatsEmail;
    }

    public void setCheckStatsEmail(String checkStatsEmail) {
        this.checkStatsEmail = checkStatsEmail;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getTicket_num_order() {
        return ticket_num_order;
    }

    public void setTicket_num_order(String ticket_num_order) {
        this.ticket_num_order = ticket_num_order;
    }

    public String getPrint_etiquette_take_away() {
        return print_etiquette_take_away;
    }

    public void setPrint_etiquette_take_away(String print_etiquette_take_away) {
        this.print_etiquette_take_away = print_etiquette_take_away;
    }

    public String getHide_sub_categories() {
        return hide_sub_categories;
    }

    public void setHide_sub_categories(String hide_sub_categories) {
        this.hide_sub_categories = hide_sub_categories;
    }

    /**
     * getNumberPrintZ returns text. A stored "0" or "-1" is returned as-is, since no range is
     * applied here.
     */
    public String getNumberPrintZ() {
        return numberPrintZ;
    }

    public void setNumberPrintZ(String numberPrintZ) {
        this.numberPrintZ = numberPrintZ;
    }

    public String getAuto_close() {
        return auto_close;
    }

    public void setAuto_close(String auto_close) {
        this.auto_close = auto_close;
    }

    /**
     * getTime_out_inactivity returns the raw String. An empty value is returned as an empty
     * string, not replaced with a default.
     */
    public String getTime_out_inactivity() {
        return time_out_inactivity;
    }

    public void setTime_out_inactivity(String time_out_inactivity) {
        this.time_out_inactivity = time_out_inactivity;
    }

    public String getShowImageOptions() {
        return showImageOptions;
    }

    public void setShowImageOptions(String showImageOptions) {
        this.showImageOptions = showImageOptions;
    }

    public String getShowImageProducts() {
        return showImageProducts;
    }

    public void setShowImageProducts(String showImageProducts) {
        this.showImageProducts = showImageProducts;
    }

    /**
     * getNumber_digit_product_price returns text that the caller must parse before it can be used
     * as a digit count.
     */
    public String getNumber_digit_product_price() {
        return number_digit_product_price;
    }

    public void setNumber_digit_product_price(String number_digit_product_price) {
        this.number_digit_product_price = number_digit_product_price;
    }

    public String getPrintZGlobal() {
        return printZGlobal;
    }

    public void setPrintZGlobal(String printZGlobal) {
        this.printZGlobal = printZGlobal;
    }

    public String getHideNameApp() {
        return hideNameApp;
    }

    public void setHideNameApp(String hideNameApp) {
        this.hideNameApp = hideNameApp;
    }

    public String getAddHourToNumberOrder() {
        return addHourToNumberOrder;
    }

    public void setAddHourToNumberOrder(String addHourToNumberOrder) {
        this.addHourToNumberOrder = addHourToNumberOrder;
    }

    public String getValidWithoutPrint() {
        return validWithoutPrint;
    }

    public void setValidWithoutPrint(String validWithoutPrint) {
        this.validWithoutPrint = validWithoutPrint;
    }

    public String getPendingDeliveryOrders() {
        return pendingDeliveryOrders;
    }

    public void setPendingDeliveryOrders(String pendingDeliveryOrders) {
        this.pendingDeliveryOrders = pendingDeliveryOrders;
    }

    /**
     * getNumber_print_delivery returns the stored text. Copies are not counted or capped here.
     */
    public String getNumber_print_delivery() {
        return number_print_delivery;
    }

    public void setNumber_print_delivery(String number_print_delivery) {
        this.number_print_delivery = number_print_delivery;
    }

    public String getPrintRecapDelivery() {
        return printRecapDelivery;
    }

    public void setPrintRecapDelivery(String printRecapDelivery) {
        this.printRecapDelivery = printRecapDelivery;
    }

    public String getHideUpdatedTickets() {
        return hideUpdatedTickets;
    }

    public void setHideUpdatedTickets(String hideUpdatedTickets) {
        this.hideUpdatedTickets = hideUpdatedTickets;
    }

    public String getCheckInternet() {
        return checkInternet;
    }

    public void setCheckInternet(String checkInternet) {
        this.checkInternet = checkInternet;
    }

    public String getAddDeliveryDate() {
        return addDeliveryDate;
    }

    public void setAddDeliveryDate(String addDeliveryDate) {
        this.addDeliveryDate = addDeliveryDate;
    }

    public String getShowGOptionInKitchen() {
        return showGOptionInKitchen;
    }

    public void setShowGOptionInKitchen(String showGOptionInKitchen) {
        this.showGOptionInKitchen = showGOptionInKitchen;
    }

    public String getTrackingDeletedLines() {
        return trackingDeletedLines;
    }

    public void setTrackingDeletedLines(String trackingDeletedLines) {
        this.trackingDeletedLines = trackingDeletedLines;
    }

    public String getKitchenTicketByProduct() {
        return kitchenTicketByProduct;
    }

    public void setKitchenTicketByProduct(String kitchenTicketByProduct) {
        this.kitchenTicketByProduct = kitchenTicketByProduct;
    }

    public String getProductKitchenBold() {
        return productKitchenBold;
    }

    public void setProductKitchenBold(String productKitchenBold) {
        this.productKitchenBold = productKitchenBold;
    }

    public String getCheckPromoCodeBorne() {
        return checkPromoCodeBorne;
    }

    public void setCheckPromoCodeBorne(String checkPromoCodeBorne) {
        this.checkPromoCodeBorne = checkPromoCodeBorne;
    }

    public String getPrintProductWithExludedIngedient() {
        return printProductWithExludedIngedient;
    }

    public void setPrintProductWithExludedIngedient(String printProductWithExludedIngedient) {
        this.printProductWithExludedIngedient = printProductWithExludedIngedient;
    }

    public String getHideDescriptionInKitchenticket() {
        return hideDescriptionInKitchenticket;
    }

    public void setHideDescriptionInKitchenticket(String hideDescriptionInKitchenticket) {
        this.hideDescriptionInKitchenticket = hideDescriptionInKitchenticket;
    }

    public String getHideOrders() {
        return hideOrders;
    }

    public void setHideOrders(String hideOrders) {
        this.hideOrders = hideOrders;
    }

    /**
     * getEasleNumber returns text, preserving any leading zeros that were stored.
     */
    public String getEasleNumber() {
        return easleNumber;
    }

    public void setEasleNumber(String easleNumber) {
        this.easleNumber = easleNumber;
    }

    public String getCall_customer() {
        return call_customer;
    }

    public void setCall_customer(String call_customer) {
        this.call_customer = call_customer;
    }

    /**
     * The same mutable Date object stored in the field is returned, so changes a caller makes to
     * it are visible here.
     */
    public Date getLast_update() {
        return last_update;
    }

    /**
     * setLast_update keeps the caller's Date reference. A later change to that Date by the caller
     * therefore changes the value held here.
     */
    public void setLast_update(Date last_update) {
        this.last_update = last_update;
    }

    /**
     * These are the description accessors for Junior, Senior, Mega and Size4 to Size10. Each one
     * returns its own field, with no fallback between sizes.
     */
    public String getDescriptionJunior() {
        return descriptionJunior;
    }

    public void setDescriptionJunior(String descriptionJunior) {
        this.descriptionJunior = descriptionJunior;
    }

    public String getDescriptionSenior() {
        return descriptionSenior;
    }

    public void setDescriptionSenior(String descriptionSenior) {
        this.descriptionSenior = descriptionSenior;
    }

    public String getDescriptionMega() {
        return descriptionMega;
    }

    public void setDescriptionMega(String descriptionMega) {
        this.descriptionMega = descriptionMega;
    }

    public String getDescriptionSize4() {
        return descriptionSize4;
    }

    public void setDescriptionSize4(String descriptionSize4) {
        this.descriptionSize4 = descriptionSize4;
    }

    public String getDescriptionSize5() {
        return descriptionSize5;
    }

    public void setDescriptionSize5(String descriptionSize5) {
        this.descriptionSize5 = descriptionSize5;
    }

    public String getDescriptionSize6() {
        return descriptionSize6;
    }

    public void setDescriptionSize6(String descriptionSize6) {
        this.descriptionSize6 = descriptionSize6;
    }

    public String getDescriptionSize7() {
        return descriptionSize7;
    }

    public void setDescriptionSize7(String descriptionSize7) {
        this.descriptionSize7 = descriptionSize7;
    }

    public String getDescriptionSize8() {
        return descriptionSize8;
    }

    public void setDescriptionSize8(String descriptionSize8) {
        this.descriptionSize8 = descriptionSize8;
    }

    public String getDescriptionSize9() {
        return descriptionSize9;
    }

    public void setDescriptionSize9(String descriptionSize9) {
        this.descriptionSize9 = descriptionSize9;
    }

    public String getDescriptionSize10() {
        return descriptionSize10;
    }

    public void setDescriptionSize10(String descriptionSize10) {
        this.descriptionSize10 = descriptionSize10;
    }

    /**
     * The text label accessors are the only way to fill these fields, because neither constructor
     * assigns them.
     */
    public String getTextJunior() {
        return textJunior;
    }

    public void setTextJunior(String textJunior) {
        this.textJunior = textJunior;
    }

    public String getTextSenior() {
        return textSenior;
    }

    public void setTextSenior(String textSenior) {
        this.textSenior = textSenior;
    }

    public String getTextMega() {
        return textMega;
    }

    public void setTextMega(String textMega) {
        this.textMega = textMega;
    }

    public String getTextSize4() {
        return textSize4;
    }

    public void setTextSize4(String textSize4) {
        this.textSize4 = textSize4;
    }

    public String getTextSize5() {
        return textSize5;
    }

    public void setTextSize5(String textSize5) {
        this.textSize5 = textSize5;
    }

    public String getTextSize6() {
        return textSize6;
    }

    public void setTextSize6(String textSize6) {
        this.textSize6 = textSize6;
    }

    public String getTextSize7() {
        return textSize7;
    }

    public void setTextSize7(String textSize7) {
        this.textSize7 = textSize7;
    }

    /**
     * textSize1 to textSize3 are declared after textSize7, but each has its own pair and works
     * independently of declaration order.
     */
    public String getTextSize1() {
        return textSize1;
    }

    public void setTextSize1(String textSize1) {
        this.textSize1 = textSize1;
    }

    public String getTextSize2() {
        return textSize2;
    }

    public void setTextSize2(String textSize2) {
        this.textSize2 = textSize2;
    }

    public String getTextSize3() {
        return textSize3;
    }

    public void setTextSize3(String textSize3) {
        this.textSize3 = textSize3;
    }

    /**
     * setCheckMega is the only way to give checkMega a value. After the full constructor it is
     * null.
     */
    public String getCheckMega() {
        return checkMega;
    }

    public void setCheckMega(String checkMega) {
        this.checkMega = checkMega;
    }

    /**
     * getSiret_siege returns the value stored by the full constructor or by setSiret_siege,
     * whichever ran last.
     */
    public String getSiret_siege() {
        return siret_siege;
    }

    /**
     * setSiret_siege overwrites the value even when it was set through the constructor, and a null
     * argument clears it.
     */
    public void setSiret_siege(String siret_siege) {
        this.siret_siege = siret_siege;
    }
}
