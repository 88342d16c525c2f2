package com.telvozo.service;
import com.telvozo.models.RankTypeOrder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.EquipmentTurnover;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.UserCaisseInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.BorneInfo;
import fr.brivevio.dorreria.dao.entities.MoneyMouvement;
import fr.brivevio.dorreria.dao.entities.PertEntity;
import fr.brivevio.dorreria.services.PromoCodeService;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;

public class TicketService implements PropertyChangeListener {

    public final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public final SimpleDateFormat dateFormatterFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private PromoCodeService mPromoCodeService;

    public LinkedHashMap<String, Object> getRapportEquippements(Date dateStart, Date dateEnd, boolean only_borne) {
        String reponse;
        LinkedHashMap<String, Object> map_infos = new LinkedHashMap<>();
        fr.brivevio.dorreria.services.BorneService mBorneService = fr.brivevio.dorreria.services.BorneService.getInstance();
        List<BorneInfo> equipments = mBorneService.getBornes();
        List<String> not_available = new ArrayList<>();
        System.out.println("+++++++++++++++equipments" + equipments.size());
        if (equipments != null) {
            for (BorneInfo equipement : equipments) {
                System.out.println("++++++++++++++equipement " + equipement.getName_borne());
                if (equipement != null &&
                        equipement.getAddress_ip() != null &&
                        !equipement.getAddress_ip().isEmpty()) {
                    try {
                        String url = "http://" + equipement.getAddress_ip() + ":9095/items/getRapport";
                        JSONObject json = new JSONObject();
                        json.put("date_start", dateFormatterFull.format(dateStart));
                        json.put("date_end", dateFormatterFull.format(dateEnd));
                        json.put("only_borne", only_borne);
                        OkHttpClient client = new OkHttpClient();
                        RequestBody body = RequestBody.create(JSON, json.toString());
                        Request request = new Request.Builder().url(url).post(body).build();
                        Response response = client.newCall(request).execute();
                        if (response.code() == 200) {
                            reponse = response.body().string();
                            JSONObject jsonResponse = new JSONObject(reponse);
                            if (!jsonResponse.isNull("message")) {
                                String message = jsonResponse.getString("message");
                                if (message != null && message.equals("OK")) {
                                    JSONObject data = jsonResponse.getJSONObject("data");
                                    getInfosZ(data, map_infos);
                                }
                            }
                        }
                    } catch (IOException ex) {
                        not_available.add(equipement.getName_borne());
                        LogToFile.log("severe", ex.getMessage(), ex);
                    } catch (Exception ex) {
                        LogToFile.log("severe", ex.getMessage(), ex);
                    }
                }
            }

        }
        if (!not_available.isEmpty()) {
            map_infos.put("not_available", not_available);
        }
        return map_infos;
    }


    // Adds one equipment's remote report to the totals accumulated in map_infos.
    private void getInfosZ(JSONObject data, LinkedHashMap<String, Object> map_infos) {
        double turnover = data.isNull("turnover") ? 0.0 : data.getDouble("turnover");
        int nbOrder = data.isNull("nbOrders") ? 0 : data.getInt("nbOrders");
        double totalDiscount = data.isNull("totalDiscount") ? 0.0 : data.getDouble("totalDiscount");
        double totalDiscountLines = data.isNull("totalDiscountLines") ? 0.0 : data.getDouble("totalDiscountLines");
        double turnoverCanceled = data.isNull("turnover_canceled") ? 0.0 : data.getDouble("turnover_canceled");
        double turnoverLasWeekSameHour = data.isNull("turnoverLasWeekSameHour") ? 0.0 : data.getDouble("turnoverLasWeekSameHour");
        String host_name = data.isNull("host_name") ? null : data.getString("host_name");
        String type_equipement = data.isNull("type.equipement") ? null : data.getString("type.equipement");
        if (map_infos.get("turnover") != null) {
            double oldTurnover = (double) map_infos.get("turnover");
            map_infos.replace("turnover", oldTurnover + turnover);
        } else {
            map_infos.put("turnover", turnover);
        }
        if (map_infos.get("nbOrders") != null) {
            int oldNbOrder = (int) map_infos.get("nbOrders");
            map_infos.replace("nbOrders", oldNbOrder + nbOrder);
        } else {
            map_infos.put("nbOrders", nbOrder);
        }
        if (map_infos.get("totalDiscount") != null) {
            double oldTotalDiscount = (double) map_infos.get("totalDiscount");
            map_infos.replace("totalDiscount", oldTotalDiscount + totalDiscount);
        } else {
            map_infos.put("totalDiscount", totalDiscount);
        }
        if (map_infos.get("totalDiscountLines") != null) {
            double oldTotalDiscountLines = (double) map_infos.get("totalDiscountLines");
            map_infos.replace("totalDiscountLines", oldTotalDiscountLines + totalDiscountLines);
        } else {
            map_infos.put("totalDiscountLines", totalDiscountLines);
        }
        if (map_infos.get("turnover_canceled") != null) {
            double oldTurnoverCanceled = (double) map_infos.get("turnover_canceled");
            map_infos.replace("turnover_canceled", oldTurnoverCanceled + turnoverCanceled);
        } else {
            map_infos.put("turnover_canceled", turnoverCanceled);
        }
        if (map_infos.get("turnoverLasWeekSameHour") != null) {
            double oldTurnoverLasWeekSameHour = (double) map_infos.get("turnoverLasWeekSameHour");
            map_infos.replace("turnoverLasWeekSameHour", oldTurnoverLasWeekSameHour + turnoverLasWeekSameHour);
        } else {
            map_infos.put("turnoverLasWeekSameHour", turnoverLasWeekSameHour);
        }
        if (!data.isNull("payments")) {
            List<PaymentLine> payments = new ArrayList<>();
            JSONArray arrayPayments = data.getJSONArray("payments");
            for (int i = 0; i < arrayPayments.length(); i++) {
                JSONObject objPayment = arrayPayments.getJSONObject(i);
                PaymentLine mPaymentLine = new PaymentLine();
                mPaymentLine.setM_PaymentType(objPayment.getString("name_payment"));
                mPaymentLine.setM_PaymentValue(objPayment.getDouble("total_payment"));
                mPaymentLine.setNombre(objPayment.getInt("number_payment"));
                payments.add(mPaymentLine);
            }
            if (map_infos.get("payments") != null) {
                setPayment(map_infos, payments);
            } else {
                map_infos.put("payments", payments);
            }
        }
        if (!data.isNull("typeOrders")) {
            List<RankTypeOrder> typeOrders = new ArrayList<>();
            JSONArray arrayTypeOrders = data.getJSONArray("typeOrders");
            for (int i = 0; i < arrayTypeOrders.length(); i++) {
                JSONObject objTypeOrders = arrayTypeOrders.getJSONObject(i);
                RankTypeOrder typeOrder = new RankTypeOrder();
                typeOrder.setName(objTypeOrders.getString("name_type_order"));
                typeOrder.setCa(objTypeOrders.getDouble("turnover_type_order"));
                typeOrders.add(typeOrder);
            }
            if (map_infos.get("typeOrders") != null) {
                setTypeOrders(map_infos, typeOrders);
            } else {
                map_infos.put("typeOrders", typeOrders);
            }
        }
        if (!data.isNull("taxes")) {
            List<TaxeLine> taxes = new ArrayList<>();
            JSONArray arrayTaxes = data.getJSONArray("taxes");
            for (int i = 0; i < arrayTaxes.length(); i++) {
                JSONObject objTaxe = arrayTaxes.getJSONObject(i);
                TaxeLine taxe = new TaxeLine();
                taxe.setId(objTaxe.getString("id_taxe"));
                taxe.setName(objTaxe.getString("name_taxe"));
                taxe.setTax(objTaxe.getDouble("taxe"));
                taxes.add(taxe);
            }
            if (map_infos.get("taxes") != null) {
                setTaxes(map_infos, taxes);
            } else {
                map_infos.put("taxes", taxes);
            }
        }
        if (!data.isNull("users")) {
            List<UserCaisseInfo> users = new ArrayList<>();
            JSONArray arrayTaxes = data.getJSONArray("users");
            for (int i = 0; i < arrayTaxes.length(); i++) {
                JSONObject objTaxe = arrayTaxes.getJSONObject(i);
                UserCaisseInfo user = new UserCaisseInfo();
                user.setM_sId(objTaxe.getString("id_user"));
                user.setM_sName(objTaxe.getString("name_user"));
                user.setTotal(objTaxe.getDouble("turnover_user"));
                users.add(user);
            }
            if (map_infos.get("users") != null) {
                setUsers(map_infos, users);
            } else {
                map_infos.put("users", users);
            }
        }
        if (host_name != null) {
            if (map_infos.get("equipments") != null) {
                List<EquipmentTurnover> oldEquipments = (List<EquipmentTurnover>) map_infos.get("equipments");
                oldEquipments.add(new EquipmentTurnover(host_name, turnover, type_equipement));
            } else {
                List<EquipmentTurnover> equipments = new ArrayList<>();
                equipments.add(new EquipmentTurnover(host_name, turnover, type_equipement));
                map_infos.put("equipments", equipments);
            }
        }

        if (!data.isNull("canceled_order")) {
            List<TicketInfo> canceledOrders = new ArrayList<>();
            JSONArray arrayCanceledOrders = data.getJSONArray("canceled_order");
            for (int i = 0; i < arrayCanceledOrders.length(); i++) {
                try {
                    JSONObject objCanceledOrder = arrayCanceledOrders.getJSONObject(i);
                    String date_order = objCanceledOrder.getString("date_order");
                    TicketInfo canceledOrder = new TicketInfo();
                    canceledOrder.setNumero_order(objCanceledOrder.getInt("num_order"));
                    canceledOrder.setUser(new UserInfo("", objCanceledOrder.getString("user_order")));
                    canceledOrder.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date_order));
                    canceledOrder.setTotal(objCanceledOrder.getDouble("total_order"));
                    canceledOrders.add(canceledOrder);
                }catch (ParseException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            if (map_infos.get("canceled_order") != null) {
                List<TicketInfo> oldCanceledOrders = (List<TicketInfo>) map_infos.get("canceled_order");
                oldCanceledOrders.addAll(canceledOrders);
            } else {
                map_infos.put("canceled_order", canceledOrders);
            }
        }
        if (!data.isNull("discount_order")) {
            List<TicketInfo> discountOrders = new ArrayList<>();
            JSONArray arrayDiscountOrders = data.getJSONArray("discount_order");
            for (int i = 0; i < arrayDiscountOrders.length(); i++) {
                try {
                    JSONObject objDiscountOrder = arrayDiscountOrders.getJSONObject(i);
                    String date_order = objDiscountOrder.getString("date_order");
                    TicketInfo discountOrder = new TicketInfo();
                    discountOrder.setNumero_order(objDiscountOrder.getInt("num_order"));
                    discountOrder.setUser(new UserInfo("", objDiscountOrder.getString("user_order")));
                    discountOrder.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date_order));
                    discountOrder.setTotal(objDiscountOrder.getDouble("total_order"));
                    discountOrders.add(discountOrder);
                }catch (ParseException ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
            if (map_infos.get("discount_order") != null) {
                List<TicketInfo> oldDiscountOrders = (List<TicketInfo>) map_infos.get("discount_order");
                oldDiscountOrders.addAll(discountOrders);
            } else {
                map_infos.put("discount_order", discountOrders);
            }
        }
        if (!data.isNull("statisticByHour")) {
            List<HourInfo> salesHour = new ArrayList<>();
            JSONArray arraySalesHour = data.getJSONArray("statisticByHour");
            for (int i = 0; i < arraySalesHour.length(); i++) {
                JSONObject objHourInfo = arraySalesHour.getJSONObject(i);
                HourInfo mHourInfo = new HourInfo();
                mHourInfo.setHour(objHourInfo.getInt("hour"));
                mHourInfo.setTurnover(objHourInfo.getDouble("turnover"));
                mHourInfo.setOrders(objHourInfo.getInt("nbOrders"));
                salesHour.add(mHourInfo);
            }
            if (map_infos.get("statisticByHour") != null) {
                setSalesHours(map_infos, salesHour);
            } else {
                map_infos.put("statisticByHour", salesHour);
            }
        }


    }

    private void setPayment(LinkedHashMap<String, Object> map_infos, List<PaymentLine> payments) {
        List<PaymentLine> oldPayments = (List<PaymentLine>) map_infos.get("payments");
        for (PaymentLine payment : payments) {
            int found = -1;
            for (PaymentLine oldPayment : oldPayments) {
                // "Avoir" lines are only merged when both amounts have the same sign
                if (payment.getM_PaymentType().equals(oldPayment.getM_PaymentType()) &&
                        (!oldPayment.getM_PaymentType().equalsIgnoreCase("Avoir") ||
                                (oldPayment.getM_PaymentType().equalsIgnoreCase("Avoir") &&
                                        (payment.getM_PaymentValue() > 0.0 && oldPayment.getM_PaymentValue() > 0.0) ||
                                        (payment.getM_PaymentValue() <= 0.0 && oldPayment.getM_PaymentValue() <= 0.0)))) {
                    found = 1;
                    oldPayment.setM_PaymentValue(payment.getM_PaymentValue() + oldPayment.getM_PaymentValue());
                    oldPayment.setNombre(payment.getNombre() + oldPayment.getNombre());
                    break;
                }
            }
            if (found == -1) {
                oldPayments.add(payment);
            }
        }


    }

    private void setTypeOrders(LinkedHashMap<String, Object> map_infos, List<RankTypeOrder> typeOrders) {
        List<RankTypeOrder> oldTypeOrders = (List<RankTypeOrder>) map_infos.get("typeOrders");
        for (RankTypeOrder typeOrder : typeOrders) {
            int found = -1;
            for (RankTypeOrder oldTypeOrder : oldTypeOrders) {
                if (typeOrder.getName().equals(oldTypeOrder.getName())) {
                    oldTypeOrder.setCa(oldTypeOrder.getCa() + typeOrder.getCa());
                    found = 1;
                    break;
                }
            }
            if (found == -1) {
                oldTypeOrders.add(typeOrder);
            }
        }
    }

    private void setTaxes(LinkedHashMap<String, Object> map_infos, List<TaxeLine> taxes) {
        List<TaxeLine> oldTaxes = (List<TaxeLine>) map_infos.get("taxes");
        for (TaxeLine taxe : taxes) {
            int found = -1;
            for (TaxeLine oldTaxe : oldTaxes) {
                if (taxe.getId() != null && oldTaxe.getId() != null && taxe.getId().equals(oldTaxe.getId())) {
                    oldTaxe.setTax(oldTaxe.getTax() + taxe.getTax());
                    found = 1;
                    break;
                }
            }
            if (found == -1) {
                oldTaxes.add(taxe);
            }
        }
    }

    private void setUsers(LinkedHashMap<String, Object> map_infos, List<UserCaisseInfo> users) {
        List<UserCaisseInfo> oldUsers = (List<UserCaisseInfo>) map_infos.get("users");
        for (UserCaisseInfo user : users) {
            int found = -1;
            for (UserCaisseInfo oldUser : oldUsers) {
                if (user.getName().equals(oldUser.getName())) {
                    oldUser.setTotal(oldUser.getTotal() + user.getTotal());
                    found = 1;
                    break;
                }
            }
            if (found == -1) {
                oldUsers.add(user);
            }
        }
    }

    public void getInfosZ(Object[] infos_local, LinkedHashMap<String, Object> map_infos) {
        double turnover = (double) infos_local[0];
        int nbOrder = (int) infos_local[1];
        double totalDiscount = (double) infos_local[5];
        double totalDiscountLines = (double) infos_local[6];
        double turnoverCanceled = (double) infos_local[8];
        double turnoverLasWeekSameHour = (double) infos_local[11];
        if (map_infos.get("turnover") != null) {
            double oldTurnover = (double) map_infos.get("turnover");
            map_infos.replace("turnover", oldTurnover + turnover);
        } else {
            map_infos.put("turnover", turnover);
        }
        if (map_infos.get("nbOrders") != null) {
            int oldNbOrder = (int) map_infos.get("nbOrders");
            map_infos.replace("nbOrders", oldNbOrder + nbOrder);
        } else {
            map_infos.put("nbOrders", nbOrder);
        }
        if (map_infos.get("totalDiscount") != null) {
            double oldTotalDiscount = (double) map_infos.get("totalDiscount");
            map_infos.replace("totalDiscount", oldTotalDiscount + totalDiscount);
        } else {
            map_infos.put("totalDiscount", totalDiscount);
        }
        if (map_infos.get("totalDiscountLines") != null) {
            double oldTotalDiscountLines = (double) map_infos.get("totalDiscountLines");
            map_infos.replace("totalDiscountLines", oldTotalDiscountLines + totalDiscountLines);
        } else {
            map_infos.put("totalDiscountLines", totalDiscountLines);
        }
        if (map_infos.get("turnover_canceled") != null) {
            double oldTurnoverCanceled = (double) map_infos.get("turnover_canceled");
            map_infos.replace("turnover_canceled", oldTurnoverCanceled + turnoverCanceled);
        } else {
            map_infos.put("turnover_canceled", turnoverCanceled);
        }
        if (map_infos.get("turnoverLasWeekSameHour") != null) {
            double oldTurnoverLasWeekSameHour = (double) map_infos.get("turnoverLasWeekSameHour");
            map_infos.replace("turnoverLasWeekSameHour", oldTurnoverLasWeekSameHour + turnoverLasWeekSameHour);
        } else {
            map_infos.put("turnoverLasWeekSameHour", turnoverLasWeekSameHour);
        }
        List<PaymentLine> payments = (List<PaymentLine>) infos_local[2];
        if (map_infos.get("payments") != null) {
            setPayment(map_infos, payments);
        } else {
            map_infos.put("payments", payments);
        }
        List<RankTypeOrder> typeOrders = (List<RankTypeOrder>) infos_local[3];
        if (map_infos.get("typeOrders") != null) {
            setTypeOrders(map_infos, typeOrders);
        } else {
            map_infos.put("typeOrders", typeOrders);
        }
        List<TaxeLine> taxes = (List<TaxeLine>) infos_local[4];
        if (map_infos.get("taxes") != null) {
            setTaxes(map_infos, taxes);
        } else {
            map_infos.put("taxes", taxes);
        }
        List<UserCaisseInfo> users = (List<UserCaisseInfo>) infos_local[7];
        if (map_infos.get("users") != null) {
            setUsers(map_infos, users);
        } else {
            map_infos.put("users", users);
        }
        String host_name = AppLocal.source_order;
        String type_equipement = "Caisse";
        if (host_name != null) {
            if (map_infos.get("equipments") != null) {
                List<EquipmentTurnover> oldEquipments = (List<EquipmentTurnover>) map_infos.get("equipments");
                oldEquipments.add(new EquipmentTurnover(host_name, turnover, type_equipement));
            } else {
                List<EquipmentTurnover> equipments = new ArrayList<>();
                equipments.add(new EquipmentTurnover(host_name, turnover, type_equipement));
                map_infos.put("equipments", equipments);
            }
        }

        List<TicketInfo> canceledOrders = (List<TicketInfo>) infos_local[9];
        if (map_infos.get("canceled_order") != null) {
            List<TicketInfo> oldCanceledOrders = (List<TicketInfo>) map_infos.get("canceled_order");
            oldCanceledOrders.addAll(canceledOrders);
        } else {
            map_infos.put("canceled_order", canceledOrders);
        }


        List<TicketInfo> discountOrders = (List<TicketInfo>) infos_local[10];
        if (map_infos.get("discount_order") != null) {
            List<TicketInfo> oldDiscountOrders = (List<TicketInfo>) map_infos.get("discount_order");
            oldDiscountOrders.addAll(discountOrders);
        } else {
            map_infos.put("discount_order", discountOrders);
        }

        List<HourInfo> salesByHour = (List<HourInfo>) infos_local[12];
        if (map_infos.get("statisticByHour") != null) {
            setSalesHours(map_infos, salesByHour);
        } else {
            map_infos.put("statisticByHour", salesByHour);
        }

        List<PertEntity> listPetEntity = (List<PertEntity>) infos_local[13];
        if (map_infos.get("Pertes") != null) {
            List<PertEntity> oldlistPeInfos = (List<PertEntity>) map_infos.get("Pertes");
            oldlistPeInfos.addAll(listPetEntity);
        } else {
            map_infos.put("Pertes", listPetEntity);
        }

        List<MoneyMouvement> listMoneyMouvement = (List<MoneyMouvement>) infos_local[14];
        if (map_infos.get("money_mouvement") != null) {
            List<MoneyMouvement> oldlistMoneyMouvement = (List<MoneyMouvement>) map_infos.get("money_mouvement");
            oldlistMoneyMouvement.addAll(listMoneyMouvement);
        } else {
            map_infos.put("money_mouvement", listMoneyMouvement);
        }
    }



    private void sendUsedPromocode(String promo_code, String type, String customerPhone) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mPromoCodeService.sendUsedPromocode(promo_code, type, customerPhone);
            }
        });
    }


    private String getSourceOrder(TicketInfo ticket) {
        if (ticket.getOrdered_from() != null && ticket.getOrdered_from().equals("inside")) {
            if (AppLocal.modeCaisse != null && AppLocal.modeCaisse.equals("Caisse")) {
                if (ticket.getType() != null && ticket.getType().equalsIgnoreCase("Drive")) {
                    return "Drive";
                }else{
                return "caisse";}
            } else {
                return "borne";
            }
        } else if (ticket.getSent_from() != null) {
            switch (ticket.getSent_from()) {
                case "borne":
                    return "borne";
                case "web":
                    return "Clickandcollect";
                default:
                    return ticket.getSent_from();
            }
        } else {
            return "";
        }
    }
}
