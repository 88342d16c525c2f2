/*
 * Keeps a franchise's till settings in step between the local config store and Firestore, reads
 * kiosk settings and publication data from Firestore, and uploads local folders to Cloud Storage.
 * getLocalHashParams flattens the local config into one key map that UpdateFireBaseParams and
 * addParamsToPostgre push to the Caisse_Parameters document named by the franchise id.
 * saveProperties runs the reverse path: readParams loads that document into a Params_Caisse bean,
 * and each getter is written back under the matching config key. Every Firestore call blocks on
 * its ApiFuture. The siret and the Firestore handle are fixed once, when the shared instance is
 * built.
 */
package com.dorreria.db.connection.firebase;

import com.google.api.core.ApiFuture;
import com.google.cloud.firestore.CollectionReference;
import com.google.cloud.firestore.DocumentReference;
import com.google.cloud.firestore.DocumentSnapshot;
import com.google.cloud.firestore.Firestore;
import com.google.cloud.firestore.QuerySnapshot;
import com.google.cloud.firestore.WriteResult;
import com.google.cloud.storage.Bucket;
import com.google.firebase.FirebaseApp;
import com.google.firebase.cloud.StorageClient;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseService {

    /**
     * Lazily created shared instance; it holds the siret and Firestore handle captured when it was
     * first built, so later changes to AppLocal do not reach it.
     */
    private static FirebaseService m_instance = null;
    /**
     * Firestore handle copied from AppLocal.firedb in the constructor; every read and write here
     * goes through it, so AppLocal.firedb must be set before the first getInstance call.
     */
    Firestore firedb = null;
    FirebaseApp fireApp = null;
    FireBaseInstance mFireBaseInstance = FireBaseInstance.getInstance();
    String URL_DATABASE = "pos-backend.example";
    MarqueNFC marqueNF;
    /**
     * Siret of the local brand, read once in the constructor; it is the Storage path segment in
     * uploadWithDirectory, the id filter in getJsonPubBySiret and the document id in
     * getPublicationLastUpdated.
     */
    String siret;
    /**
     * Set to "-" when the items store returns null; it stays null when that store is absent or its
     * call throws.
     */
    String keenio;
    /**
     * Property store shared by both sync directions: getLocalHashParams reads it and
     * saveProperties writes and saves it.
     */
    AppConfig config;
    final FilerUtils m_FilerUtils = FilerUtils.getInstance();

    /**
     * Creates the instance on the first call only. If the constructor throws, m_instance stays
     * null, so the next call tries again. The null check and assignment are not synchronized.
     */
    public static FirebaseService getInstance() throws BasicException {

        if (m_instance == null) {
            m_instance = new FirebaseService();
        }
        return m_instance;
    }

    /**
     * Gathers everything the other methods need: the config store, the siret, the keenio value and
     * the Firebase app and Firestore handle already held in AppLocal. A BasicException from the
     * siret lookup reaches the caller, but one from getUserKeenIo is only logged.
     */
    public FirebaseService() throws BasicException {
        config = AppConfig.getInstance(true, m_FilerUtils.getFileProperties());
        siret = AppLocal.dlSales.getMarqueNF().getSiret();
        AppLocal.dlItems = AppLocal.dlItems;
        // The keenio lookup runs only when the items store exists; with no store, keenio is left
        // null rather than "-".
        if (AppLocal.dlItems != null) {
            try {
                keenio = AppLocal.dlItems.getUserKeenIo();
                if (keenio == null) {
                    keenio = "-";
                }

            } catch (BasicException ex) {
                LogToFile.log("severe", null, ex);

            }
        }
        // The Firebase objects are copied here rather than created, so Firebase must be set up in
        // AppLocal before this constructor runs.
        fireApp = AppLocal.fireApp;
        firedb = AppLocal.firedb;
    }

    /**
     * Overwrites the Caisse_Parameters document whose id is AppLocal.FRANCHISE_ID with the current
     * local settings. Firestore set replaces the whole document, so any field missing from
     * getLocalHashParams is dropped on the server. Any failure, including an interrupted wait, is
     * logged and not thrown.
     */
    public void UpdateFireBaseParams() {

        try {
            ApiFuture<WriteResult> future = firedb.collection("Caisse_Parameters").document(AppLocal.FRANCHISE_ID).set(getLocalHashParams());
            // get() blocks until the write is acknowledged, so the update time is printed only
            // after the server stores the document.
            System.out.println("+++++++++++succes added" + future.get().getUpdateTime());
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Fetches one document and maps its fields onto a Params_Caisse bean by property name. It
     * blocks on the read, and read failures reach the caller as ExecutionException or
     * InterruptedException. When the document is absent it returns null, after pushing the local
     * settings to Caisse_Parameters under the franchise id. That push ignores the collection and
     * nameDocument arguments.
     */
    public Params_Caisse readParams(String collection, String nameDocument) throws InterruptedException, ExecutionException {

        Params_Caisse param = null;
        DocumentReference documentReference = firedb.collection(collection).document(nameDocument);
        ApiFuture<DocumentSnapshot> future = documentReference.get();

        DocumentSnapshot document = future.get();

        if (document.exists()) {
            param = document.toObject(Params_Caisse.class);
            System.out.println("Paramatrs  exist in Firebase");
        } else {
            System.out.println("Paramatrs Not exist in Firebase");
            // Seeding the server copy here means that, after a null result, the next readParams
            // call for the franchise document finds data. The caller still gets null this time and
            // leaves local config unchanged.
            addParamsToPostgre();
        }

        return param;

    }

    /**
     * Body matches UpdateFireBaseParams: a blocking full overwrite of the franchise's
     * Caisse_Parameters document from local config, with errors logged. readParams calls it when
     * that document is missing.
     */
    public void addParamsToPostgre() {

        try {
            ApiFuture<WriteResult> future = firedb.collection("Caisse_Parameters").document(AppLocal.FRANCHISE_ID).set(getLocalHashParams());
            System.out.println("+++++++++++succes added" + future.get().getUpdateTime());

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    /**
     * Deletes one document and blocks until Firestore confirms it. Failures reach the caller.
     */
    public void deleteParams(String name_resto, String nameDocument) throws InterruptedException, ExecutionException {

        ApiFuture<WriteResult> writeResult = firedb.collection(name_resto).document(nameDocument).delete();
        // This line prints before the delete is confirmed. Only the next line waits on get(), so a
        // failed delete can still log the first message before the exception is thrown.
        System.out.println("Documents :" + nameDocument + " du Resto :" + name_resto + " Has been deleted succefuly");
        System.out.println("+++++++++++succes deleted" + writeResult.get().getUpdateTime());
    }

    /**
     * Builds the flat field map that is written as the Caisse_Parameters document. Each entry
     * pairs a Firestore field name with a local config key, and values are copied unchanged,
     * including any null the config returns. Params_Caisse must have a bean property for each
     * field name, and saveProperties must use the same config key for each one. Otherwise a value
     * survives only one direction of the sync. A new setting needs a put here, a getter on
     * Params_Caisse and a setProperty in saveProperties.
     */
    public HashMap<String, String> getLocalHashParams() {

        // A new map is built on every call, so callers can keep or change it without touching the
        // config.
        HashMap<String, String> params = new HashMap<>();

        // Loyalty and SMS settings, including the SMS key and secret, are copied into the document
        // like every other property.
        params.put("customer_loyalty", config.getProperty("customer.loyalty"));
        params.put("id_customer_loyalty", config.getProperty("customer.loyalty.id"));
        params.put("send_sms", config.getProperty("send.sms"));
        params.put("api_key_sms", config.getProperty("sms.api.key"));
        params.put("prefix", config.getProperty("api.sms.prefix"));
        params.put("api_key_secret", config.getProperty("sms.api.secret"));
        params.put("name_resto", config.getProperty("restaurant.name"));
        params.put("franchise_mode", config.getProperty("mode.franchise"));
        params.put("id_franchise", config.getProperty("franchise.id"));
        params.put("table_obligatoire", config.getProperty("mandatory.table"));
        params.put("check_orderTable", config.getProperty("order.table"));
        params.put("checkBip", config.getProperty("mandatory.bip"));
        params.put("checkblocBip", config.getProperty("bloc.bip"));
        params.put("hideTypeOrder", config.getProperty("cache.typeOrder"));
        params.put("checkPlan", config.getProperty("deactive.plan"));
        // Fields for the three named sizes followed by seven numbered size flags. The field names
        // and config keys differ only in format, so a typo on either side makes that size drop out
        // of the round trip.
        params.put("checkJunior", config.getProperty("product.junior.enabled"));
        params.put("checkMega", config.getProperty("product.mega.enabled"));
        params.put("checkSenior", config.getProperty("product.senior.enabled"));

        params.put("checksize1", config.getProperty("product.size1.enabled"));
        params.put("checksize2", config.getProperty("product.size2.enabled"));
        params.put("checksize3", config.getProperty("product.size3.enabled"));
        params.put("checksize4", config.getProperty("product.size4.enabled"));
        params.put("checksize5", config.getProperty("product.size5.enabled"));
        params.put("checksize6", config.getProperty("product.size6.enabled"));
        params.put("checksize7", config.getProperty("product.size7.enabled"));

        params.put("textJunior", config.getProperty("product.size.junior"));
        params.put("textSenior", config.getProperty("product.size.senior"));
        params.put("textMega", config.getProperty("product.size.mega"));

        params.put("textSize1", config.getProperty("product.size1"));
        params.put("textSize2", config.getProperty("product.size2"));
        params.put("textSize3", config.getProperty("product.size3"));
        params.put("textSize4", config.getProperty("product.size4"));
        params.put("textSize5", config.getProperty("product.size5"));
        params.put("textSize6", config.getProperty("product.size6"));
        params.put("textSize7", config.getProperty("product.size7"));

        // The description fields for Junior, Senior and Mega read the numbered keys size1 to
        // size3. saveProperties writes them back to the same keys, so the round trip keeps each
        // value in place even though the names differ.
        params.put("descriptionJunior", config.getProperty("product.size1.description"));
        params.put("descriptionSenior", config.getProperty("product.size2.description"));
        params.put("descriptionMega", config.getProperty("product.size3.description"));
        params.put("descriptionSize4", config.getProperty("product.size4.description"));
        params.put("descriptionSize5", config.getProperty("product.size5.description"));
        params.put("descriptionSize6", config.getProperty("product.size6.description"));
        params.put("descriptionSize7", config.getProperty("product.size7.description"));
        params.put("descriptionSize8", config.getProperty("product.size8.description"));
        params.put("descriptionSize9", config.getProperty("product.size9.description"));
        params.put("descriptionSize10", config.getProperty("product.size10.description"));

        params.put("checkFondNoir", config.getProperty("print.fondNoir"));
        params.put("blackBackgroundNumOrder", config.getProperty("black.background.num.order"));
        params.put("checkTicketCuisine", config.getProperty("print.ticketCuisine"));
        params.put("printTotalRecap", config.getProperty("total.recap"));
        params.put("shiftOption", config.getProperty("shift.option"));
        params.put("imageCategory", config.getProperty("image.category"));
        params.put("checkQtt", config.getProperty("deactive.quantity"));
        params.put("checkGroupeOption", config.getProperty("option.groupe"));

        params.put("listColor", config.getProperty("color.options"));
        params.put("separateOption", config.getProperty("separate.option"));

        params.put("ingredientExclusAtLabel1", config.getProperty("label.printIngredientExclus"));
        params.put("ingredientAtLabel", config.getProperty("label.printIngredient"));
        params.put("noteAtLabel", config.getProperty("label.printnote"));
        params.put("checkAutoCutter", config.getProperty("label.autocutter"));
        params.put("printIngredientKitchen", config.getProperty("print.ingredient.kitchen"));

        // One field per payment method; saveProperties maps each back to the same payment.* key.
        params.put("cash", config.getProperty("payment.cash"));
        params.put("cb", config.getProperty("payment.cb"));
        params.put("ticketResto", config.getProperty("payment.ticketResto"));
        params.put("debit", config.getProperty("payment.debit"));
        params.put("free", config.getProperty("payment.free"));
        params.put("cheque_vacances", config.getProperty("payment.cheque.vacances"));
        params.put("twint", config.getProperty("payment.twint"));
        params.put("cashDro", config.getProperty("payment.cashDro"));
        params.put("cheque", config.getProperty("payment.cheque"));

        params.put("cbDrawer", config.getProperty("cb.drawer"));
        params.put("checkPaymentRapid", config.getProperty("encaisse.rapide"));
        params.put("paymentSepare", config.getProperty("payment.separe"));
        params.put("checkRendMonnaie", config.getProperty("ticket.rendMonnaie"));

        params.put("checkAvoir", config.getProperty("print.avoir"));
        params.put("delaiText", config.getProperty("print.avoir.delai"));
        params.put("delayUnit", config.getProperty("print.avoir.unit"));

        params.put("scannQR", config.getProperty("scan.qr"));
        params.put("scannBarCodeBorne", config.getProperty("scan.barcode.order"));
        params.put("openDrawer", config.getProperty("open.drawer"));
        params.put("displayNameServeur", config.getProperty("display.nameServeur"));
        params.put("printTicketAttente", config.getProperty("pending.ticket"));

        params.put("sourceOrder", config.getProperty("source.order"));
        params.put("fondCaisse", config.getProperty("show.fondCaisse"));

        params.put("sizeProduct", config.getProperty("size.product"));
        params.put("sizeSupplement", config.getProperty("size.supplement"));
        params.put("displayNumberOrder", config.getProperty("display.numberOrder"));

        params.put("writeFondCaisse", config.getProperty("write.fondCaisse"));
        // The config key cacul.fondCaisse is spelled this way in both directions. Changing it on
        // one side would break the pairing.
        params.put("calculFondCaisse", config.getProperty("cacul.fondCaisse"));

        params.put("textPlusTrad", config.getProperty("text.later"));
        params.put("identifiantCaisse", config.getProperty("identifiant.caisse"));

        params.put("plan_table", config.getProperty("plan.table"));
        params.put("select_customer", config.getProperty("select.customer"));
        params.put("facture", config.getProperty("button.facture"));
        params.put("display_time", config.getProperty("display.time"));
        params.put("master_payment", config.getProperty("master.payment"));
        params.put("modeOrder", config.getProperty("default.modeOrder"));
        params.put("spinnerFitlter", config.getProperty("filter.number"));
        params.put("prefix_phone", config.getProperty("prefix.phone"));
        params.put("countRapelTicketHour", config.getProperty("rappelTicket.limited.count"));
        params.put("checkRapelTicket", config.getProperty("rappelTicket.limited"));
        params.put("checkStatsEmail", config.getProperty("email.synthese"));
        params.put("customer_name", config.getProperty("add.customer.name"));
        params.put("ticket_num_order", config.getProperty("print.num.order"));
        params.put("print_etiquette_take_away", config.getProperty("print.label.take.away"));
        params.put("hide_sub_categories", config.getProperty("hide.sub.categories"));
        params.put("numberPrintZ", config.getProperty("number.print.z"));
        params.put("auto_close", config.getProperty("auto.close"));
        params.put("time_out_inactivity", config.getProperty("timeout.inactivity"));
        params.put("showImageOptions", config.getProperty("show.image.option"));
        params.put("showImageProducts", config.getProperty("show.image.product"));
        params.put("number_digit_product_price", config.getProperty("number.digit.product.price"));
        // The keys print.ticket.z.gloabl and pending.delivery.ordersS also appear with this exact
        // spelling in saveProperties. Any rename must be made in both methods.
        params.put("printZGlobal", config.getProperty("print.ticket.z.gloabl"));
        params.put("hideNameApp", config.getProperty("hide.name.app"));
        params.put("addHourToNumberOrder", config.getProperty("add.hour.to.number.order"));
        params.put("validWithoutPrint", config.getProperty("valid.without.print"));
        params.put("pendingDeliveryOrders", config.getProperty("pending.delivery.ordersS"));
        params.put("number_print_delivery", config.getProperty("number.print.delivery"));

        params.put("printRecapDelivery", config.getProperty("print.recapitulatif.delivery"));
        params.put("hideUpdatedTickets", config.getProperty("hide.button.updated.tickets"));
        params.put("checkInternet", config.getProperty("check.internet"));
        params.put("addDeliveryDate", config.getProperty("add.delivery.date"));
        params.put("showGOptionInKitchen", config.getProperty("show.gOption.ticket.kitchen"));
        params.put("trackingDeletedLines", config.getProperty("tracking.deleted.lines.order"));
        params.put("kitchenTicketByProduct", config.getProperty("kitchen.ticket.by.product"));
        params.put("productKitchenBold", config.getProperty("product.kitchen.bold"));

        params.put("checkPromoCodeBorne", config.getProperty("promo.code.borne"));
        params.put("printProductWithExludedIngedient", config.getProperty("print.product.with.excluded.ingredients"));
        params.put("hideDescriptionInKitchenticket", config.getProperty("hide.description.product.in.ticket"));
        params.put("hideOrders", config.getProperty("hide.orders"));
        params.put("easleNumber", config.getProperty("add.easel.number"));
        params.put("call_customer", config.getProperty("call.customer.by.sms"));
        // The head-office siret is the last field. saveProperties prints it before storing it
        // locally.
        params.put("siret_siege", config.getProperty("siret.siege"));

        return params;

    }

    /**
     * Pulls the named document and overwrites local config with it, then saves the config and
     * reloads the runtime settings. Nothing is written when readParams returns null, which happens
     * when the document is missing and the local values were pushed up instead. Every exception,
     * including read failures, is logged here and never thrown.
     */
    public void saveProperties(String collection, String nameDocument) {
        System.out.println("++++++++++++++++++++++++++++saveProperties()");
        try {
            Params_Caisse param = readParams(collection, nameDocument);
            if (param != null) {
                // Each setProperty mirrors one put in getLocalHashParams, with the same config key
                // and the matching Params_Caisse getter. A field absent from the server document
                // writes whatever the bean returns for an unset property.
                config.setProperty("customer.loyalty", param.getCustomer_loyalty());
                config.setProperty("customer.loyalty.id", param.getId_customer_loyalty());
                config.setProperty("send.sms", param.getSend_sms());
                config.setProperty("sms.api.key", param.getApi_key_sms());
                config.setProperty("api.sms.prefix", param.getPrefix());
                config.setProperty("sms.api.secret", param.getApi_key_secret());
                config.setProperty("restaurant.name", param.getName_resto());
                config.setProperty("mode.franchise", param.getFranchise_mode());
                config.setProperty("franchise.id", param.getId_franchise());
                config.setProperty("mandatory.table", param.getTable_obligatoire());
                config.setProperty("order.table", param.getCheck_orderTable());
                config.setProperty("mandatory.bip", param.getCheckBip());
                config.setProperty("bloc.bip", param.getCheckblocBip());

                config.setProperty("cache.typeOrder", param.getHideTypeOrder());
                config.setProperty("deactive.plan", param.getCheckPlan());
                config.setProperty("product.junior.enabled", param.getCheckJunior());
                config.setProperty("product.senior.enabled", param.getCheckSenior());
                config.setProperty("product.mega.enabled", param.getCheckMega());

                config.setProperty("product.size1.enabled", param.getChecksize1());
                config.setProperty("product.size2.enabled", param.getChecksize2());
                config.setProperty("product.size3.enabled", param.getChecksize3());
                config.setProperty("product.size4.enabled", param.getChecksize4());
                config.setProperty("product.size5.enabled", param.getChecksize5());
                config.setProperty("product.size6.enabled", param.getChecksize6());
                config.setProperty("product.size7.enabled", param.getChecksize7());

                config.setProperty("product.size.junior", param.getTextJunior());
                config.setProperty("product.size.senior", param.getTextSenior());
                config.setProperty("product.size.mega", param.getTextMega());

                config.setProperty("product.size1", param.getTextSize1());
                config.setProperty("product.size2", param.getTextSize2());
                config.setProperty("product.size3", param.getTextSize3());
                config.setProperty("product.size4", param.getTextSize4());
                config.setProperty("product.size5", param.getTextSize5());
                config.setProperty("product.size6", param.getTextSize6());
                config.setProperty("product.size7", param.getTextSize7());

                // Mirrors the description mapping in getLocalHashParams: the Junior, Senior and
                // Mega getters go back to the size1 to size3 description keys they came from.
                config.setProperty("product.size1.description", param.getDescriptionJunior());
                config.setProperty("product.size2.description", param.getDescriptionSenior());
                config.setProperty("product.size3.description", param.getDescriptionMega());
                config.setProperty("product.size4.description", param.getDescriptionSize4());
                config.setProperty("product.size5.description", param.getDescriptionSize5());
                config.setProperty("product.size6.description", param.getDescriptionSize6());
                config.setProperty("product.size7.description", param.getDescriptionSize7());
                config.setProperty("product.size8.description", param.getDescriptionSize8());
                config.setProperty("product.size9.description", param.getDescriptionSize9());
                config.setProperty("product.size10.description", param.getDescriptionSize10());

                config.setProperty("print.fondNoir", param.getCheckFondNoir());
                config.setProperty("black.background.num.order", param.getBlackBackgroundNumOrder());
                config.setProperty("print.ticketCuisine", param.getCheckTicketCuisine());
                config.setProperty("total.recap", param.getPrintTotalRecap());

                config.setProperty("shift.option", param.getShiftOption());
                config.setProperty("image.category", param.getImageCategory());
                config.setProperty("deactive.quantity", param.getCheckQtt());
                config.setProperty("option.groupe", param.getCheckGroupeOption());

                config.setProperty("color.options", param.getListColor());
                config.setProperty("separate.option", param.getSeparateOption());

                config.setProperty("label.printIngredientExclus", param.getIngredientExclusAtLabel1());
                config.setProperty("label.printIngredient", param.getIngredientAtLabel());
                config.setProperty("label.printnote", param.getNoteAtLabel());
                config.setProperty("label.autocutter", param.getCheckAutoCutter());
                config.setProperty("print.ingredient.kitchen", param.getPrintIngredientKitchen());

                config.setProperty("payment.cash", param.getCash());
                config.setProperty("payment.cb", param.getCb());
                config.setProperty("payment.ticketResto", param.getTicketResto());
                config.setProperty("payment.free", param.getFree());
                config.setProperty("payment.debit", param.getDebit());
                config.setProperty("payment.cheque.vacances", param.getCheque_vacances());
                config.setProperty("payment.twint", param.getTwint());
                config.setProperty("payment.cashDro", param.getCashDro());
                config.setProperty("payment.cheque", param.getCheque());

                config.setProperty("cb.drawer", param.getCbDrawer());
                config.setProperty("encaisse.rapide", param.getCheckPaymentRapid());
                config.setProperty("payment.separe", param.getPaymentSepare());
                config.setProperty("ticket.rendMonnaie", param.getCheckRendMonnaie());

                config.setProperty("print.avoir", param.getCheckAvoir());
                config.setProperty("print.avoir.delai", param.getDelaiText());
                config.setProperty("print.avoir.unit", param.getDelayUnit());

                config.setProperty("scan.qr", param.getScannQR());
                config.setProperty("scan.barcode.order", param.getScannBarCodeBorne());
                config.setProperty("open.drawer", param.getOpenDrawer());
                config.setProperty("display.nameServeur", param.getDisplayNameServeur());
                config.setProperty("pending.ticket", param.getPrintTicketAttente());

                config.setProperty("source.order", param.getSourceOrder());
                config.setProperty("show.fondCaisse", param.getFondCaisse());

                config.setProperty("size.product", param.getSizeProduct());
                config.setProperty("size.supplement", param.getSizeSupplement());
                config.setProperty("display.numberOrder", param.getDisplayNumberOrder());

                config.setProperty("write.fondCaisse", param.getWriteFondCaisse());
                config.setProperty("cacul.fondCaisse", param.getCalculFondCaisse());

                config.setProperty("text.later", param.getTextPlusTrad());
                config.setProperty("identifiant.caisse", param.getIdentifiantCaisse());

                config.setProperty("plan.table", param.getPlan_table());
                config.setProperty("select.customer", param.getSelect_customer());
                config.setProperty("button.facture", param.getFacture());
                config.setProperty("display.time", param.getDisplay_time());
                config.setProperty("master.payment", param.getMaster_payment());
                config.setProperty("default.modeOrder", param.getModeOrder());
                config.setProperty("filter.number", param.getSpinnerFitlter());
                config.setProperty("prefix.phone", param.getPrefix_phone());
                config.setProperty("rappelTicket.limited.count", param.getCountRapelTicketHour());
                config.setProperty("rappelTicket.limited", param.getCheckRapelTicket());
                config.setProperty("email.synthese", param.getCheckStatsEmail());
                config.setProperty("add.customer.name", param.getCustomer_name());
                config.setProperty("print.num.order", param.getTicket_num_order());
                config.setProperty("print.label.take.away", param.getPrint_etiquette_take_away());
                config.setProperty("hide.sub.categories", param.getHide_sub_categories());
                config.setProperty("number.print.z", param.getNumberPrintZ());
                config.setProperty("auto.close", param.getAuto_close());
                config.setProperty("timeout.inactivity", param.getTime_out_inactivity());
                config.setProperty("show.image.option", param.getShowImageOptions());
                config.setProperty("show.image.product", param.getShowImageProducts());
                config.setProperty("number.digit.product.price", param.getNumber_digit_product_price());
                config.setProperty("print.ticket.z.gloabl", param.getPrintZGlobal());
                config.setProperty("hide.name.app", param.getHideNameApp());
                config.setProperty("add.hour.to.number.order", param.getAddHourToNumberOrder());
                config.setProperty("valid.without.print", param.getValidWithoutPrint());
                config.setProperty("pending.delivery.ordersS", param.getPendingDeliveryOrders());
                config.setProperty("number.print.delivery", param.getNumber_print_delivery());
                config.setProperty("print.recapitulatif.delivery", param.getPrintRecapDelivery());
                config.setProperty("hide.button.updated.tickets", param.getHideUpdatedTickets());
                config.setProperty("check.internet", param.getCheckInternet());
                config.setProperty("add.delivery.date", param.getAddDeliveryDate());
                config.setProperty("show.gOption.ticket.kitchen", param.getShowGOptionInKitchen());
                config.setProperty("tracking.deleted.lines.order", param.getTrackingDeletedLines());
                config.setProperty("kitchen.ticket.by.product", param.getKitchenTicketByProduct());
                config.setProperty("product.kitchen.bold", param.getProductKitchenBold());
                config.setProperty("promo.code.borne", param.getCheckPromoCodeBorne());
                config.setProperty("print.product.with.excluded.ingredients", param.getPrintProductWithExludedIngedient());
                config.setProperty("hide.description.product.in.ticket", param.getHideDescriptionInKitchenticket());
                config.setProperty("hide.orders", param.getHideOrders());
                config.setProperty("add.easel.number", param.getEasleNumber());
                config.setProperty("call.customer.by.sms", param.getCall_customer());

                System.out.println("++++++++++++++++++++param.getSiege_siret()" + param.getSiret_siege());

                config.setProperty("siret.siege", param.getSiret_siege());

                // save() persists the new values before initAppLocal reloads them into runtime
                // state. If save throws, the catch below skips the reload, so the running app
                // keeps its old settings.
                config.save();
                config.initAppLocal();
            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Runs the server-to-local sync for this franchise's Caisse_Parameters document.
     * saveProperties already logs its own errors, so this catch only sees failures raised outside
     * it.
     */
    public void saveCaisseProperties() {

        try {
            saveProperties("Caisse_Parameters", AppLocal.FRANCHISE_ID);

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }

    }

    public void uploadWithDirectory(File directory, StorageClient storageClient, String folder) {
        System.out.println("++++++++++++++++++ Upload Des " + folder);
        try {

            if (directory.exists()) {
                File[] directoryFiles = directory.listFiles();
                if (directoryFiles != null) {
                    // The catch sits outside this loop, so the first failure, such as a
                    // subdirectory entry that FileInputStream cannot open, stops the upload of
                    // every later file. Files already sent stay in the bucket.
                    for (File file : directoryFiles) {
                        String name = file.getName();
                        // try-with-resources closes each stream after its upload, even when create
                        // throws.
                        try (InputStream outFile = new FileInputStream(file.getPath())) {
                            String blobString = "Restaurants/" + siret + "/" + folder + "/" + name;
                            // The empty option array means the blob is written with default
                            // options. An existing blob with the same name is replaced.
                            storageClient.bucket().create(blobString, outFile,
                                    new Bucket.BlobWriteOption[0]);
                        }

                    }

                }

            }

        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Reads the document named by the franchise id from the given collection and converts its data
     * to nested JSON. There are three possible results. When franchise mode is off or the id is
     * null or empty, it returns an empty JSONObject without touching Firestore. When the document
     * is missing, it returns null. Otherwise it returns the converted data. Read failures reach
     * the caller.
     */
    public JSONObject getJsonBySettingType(String collection) throws InterruptedException, ExecutionException {
        System.out.println("+++++++++++++++readParamBorne()collection name :" + collection);
        JSONObject params = new JSONObject();
        System.out.println("+++++++++++++++++AppLocal.FRANCHISE_ID " + AppLocal.FRANCHISE_ID);
        System.out.println("++++++++++++ AppLocal.MODE_FRANCHISE " + AppLocal.MODE_FRANCHISE);
        if (AppLocal.FRANCHISE_ID != null && ! AppLocal.FRANCHISE_ID.isEmpty() && AppLocal.MODE_FRANCHISE) {
            DocumentReference documentReference = firedb.collection(collection).document(AppLocal.FRANCHISE_ID);

            ApiFuture<DocumentSnapshot> future = documentReference.get();
            // This get() blocks for the print. The next get() on the same completed future returns
            // the same snapshot and does not issue a second read.
            System.out.println("+++++++++++++++++++document" + future.get().toString());
            DocumentSnapshot document = future.get();

            if (document.exists()) {
                // getData() gives a nested map of Firestore values, and mapToJSON turns its inner
                // maps and lists into JSONObject and JSONArray as well.
                params = mapToJSON(document.getData());
                System.out.println(collection + "  exist in Firebase");
            } else {
                params = null;
                System.out.println(collection + " Not exist in Firebase");
            }
        }

        return params;
    }

    /**
     * Converts a Firestore field map to JSON depth first. Nested maps recurse through this method,
     * and lists go through listToJSONArray, so any mix of nesting converts fully. Other values,
     * such as strings, numbers or Firestore timestamps, are stored as they are. In org.json,
     * putting a null value removes the key, so null fields do not appear in the result.
     */
    private JSONObject mapToJSON(Map<String, Object> map) {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Map) {
                // The unchecked cast assumes string keys, which holds for Firestore map fields.
                Map<String, Object> subMap = (Map<String, Object>) value;
                obj.put(key, mapToJSON(subMap));
            } else if (value instanceof List) {
                obj.put(key, listToJSONArray((List<Object>) value));
            } else {
                obj.put(key, value);
            }
        }
        return obj;
    }

    /**
     * List counterpart of mapToJSON: maps and lists inside the list recurse, and the JSON array
     * keeps the list order.
     */
    private JSONArray listToJSONArray(List<Object> list) {
        JSONArray arr = new JSONArray();
        for (Object obj : list) {
            if (obj instanceof Map) {
                arr.put(mapToJSON((Map<String, Object>) obj));
            } else if (obj instanceof List) {
                arr.put(listToJSONArray((List<Object>) obj));
            } else {
                arr.put(obj);
            }
        }
        return arr;
    }

    /**
     * Collects the kiosk publications that belong to this till's siret and splits them by type. It
     * returns {"bornePublicationVideos": [...], "bornePublicationImages": [...]}. When the siret
     * is null or empty, it returns an empty object with neither key. Read failures reach the
     * caller.
     */
    public JSONObject getJsonPubBySiret() throws InterruptedException, ExecutionException {
        System.out.println("getJsonPubBySiret()");
        JSONObject Publications = new JSONObject();
        JSONObject PubicationJson = new JSONObject();
        JSONArray bornePublicationImages = new JSONArray();
        JSONArray bornePublicationVideos = new JSONArray();
        System.out.println("++++++++++++++++++Siret" + siret);
        if (siret != null && !siret.isEmpty()) {
            // The whole publications_borne collection is read, and ownership is decided client
            // side from each document id. The cost grows with every publication stored, not just
            // this till's.
            CollectionReference publications = firedb.collection("publications_borne");
            ApiFuture<QuerySnapshot> query = publications.get();
            QuerySnapshot querySnapshot = query.get();
            List<? extends DocumentSnapshot> documents = querySnapshot.getDocuments();
            for (DocumentSnapshot document : documents) {
                // getSiret takes the id text before the first underscore. An id without an
                // underscore throws out of this method and ends the scan.
                String siret_Pub = getSiret(document.getId());
                System.out.println("++++++++++++siret_Pub: " + siret_Pub);

                if (siret.equals(siret_Pub)) {
                    PubicationJson = mapToJSON(document.getData());

                    // org.json get throws when the type field is absent. Any type other than
                    // "photo" goes to the video list, so an unknown type is treated as a video.
                    if (PubicationJson.get("type").equals("photo")) {

                        bornePublicationImages.put(PubicationJson);

                    } else {
                        bornePublicationVideos.put(PubicationJson);
                    }

                }
            }

            Publications.put("bornePublicationVideos", bornePublicationVideos);
            Publications.put("bornePublicationImages", bornePublicationImages);
        }

        return Publications;

    }

    /**
     * Returns the id prefix before the first underscore. For example, "12345_promo" gives "12345",
     * and "_x" gives "". With no underscore, indexOf returns -1 and substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    public String getSiret(String idDocument) {

        int underscoreIndex = idDocument.indexOf('_');
        String resultString = idDocument.substring(0, underscoreIndex);
        return resultString;
    }

    /**
     * Returns the last_update field of this siret's publication_change document as a string.
     * Callers can compare it with a stored value to decide whether to fetch the publications
     * again. It returns null when the document or the field is missing. Read failures reach the
     * caller.
     */
    public String getPublicationLastUpdated() throws InterruptedException, ExecutionException {
        System.out.println("+++++++++++++++++siret" + siret);
        String last_update = null;
        DocumentReference documentReference = firedb.collection("publication_change").document(siret);
        ApiFuture<DocumentSnapshot> future = documentReference.get();
        DocumentSnapshot document = future.get();
        // The field is read before the exists check. A snapshot of a missing document returns null
        // here, so both missing cases end in the else branch.
        Object last = document.get("last_update");
        if (document.exists() && last != null) {
            // toString gives the text form of whatever type the field holds, for example a
            // Firestore Timestamp or a string, so callers should compare it as text.
            last_update = document.get("last_update").toString();

        } else {
            System.out.println("++++++++++++++++++++ changes Not Existe");
        }
        return last_update;
    }

}
