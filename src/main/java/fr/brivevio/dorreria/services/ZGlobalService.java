package fr.brivevio.dorreria.services;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.dorreria.dao.entities.ZGlobalInfoDTO;
import fr.brivevio.norm.beans.GrandTotalPeriode;

import java.util.ArrayList;
import java.util.List;

/**
 * Z global: the closed periods (GrandTotalPeriode) of the shop seen as one report
 * (ZGlobalInfoDTO), by day, month or year.
 */
public class ZGlobalService {

    private static ZGlobalService m_instance;

    private ZGlobalService() {
    }

    public static ZGlobalService getInstance() {
        if (m_instance == null) {
            m_instance = new ZGlobalService();
        }
        return m_instance;
    }

    /** Called after a closure on a register ("caisse") or a kiosk ("borne"): the periods closed so far join the Z global. */
    public void addToZGlobal(String source) {
        // Only logs the number of daily periods. Nothing is stored here, because the reports read
        // the grand totals directly.
        LogToFile.log("info", "Z global mis à jour (" + source + ") : " + periodes("j").size() + " clôtures journalières", null);
    }

    /**
     * type is "j", "m" or "a", matching the 8-, 6- and 4-character ids. A load error gives an
     * empty list, so the reports come out empty instead of failing.
     */
    private List<GrandTotalPeriode> periodes(String type) {
        try {
            return AppLocal.dlItems.loadGrandTotalPeriod(type);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return new ArrayList<>();
        }
    }

    private ZGlobalInfoDTO toDTO(GrandTotalPeriode periode) {
        ZGlobalInfoDTO dto = new ZGlobalInfoDTO();
        dto.setId_periode(periode.getId());
        dto.setType_periode(periode.getTypePeriode());
        dto.setTotal(periode.getCumul());
        dto.setTva_0(periode.getTva0());
        dto.setTva_5_5(periode.getTva5());
        dto.setTva_10(periode.getTva10());
        dto.setTva_20(periode.getTva20());
        dto.setTva_7_7(periode.getTva_7_7());
        dto.setTva_2_5(periode.getTva_2_5());
        dto.setTva_2_1(periode.getTva_2_1());
        dto.setTva_8_5(periode.getTva_8_5());
        dto.setTva_6(periode.getTva_6());
        dto.setTva_12(periode.getTva_12());
        dto.setTva_21(periode.getTva_21());
        // Taxes are matched by their exact name, so any other spelling of a rate is dropped
        // without notice. If two lines share a name, the last one wins.
        for (TaxeLine taxe : periode.getTaxes()) {
            switch (taxe.getName()) {
                case "0%": dto.setTva_0_ht(taxe.getHt()); break;
                case "5.5%": dto.setTva_5_5_ht(taxe.getHt()); break;
                case "10%": dto.setTva_10_ht(taxe.getHt()); break;
                case "20%": dto.setTva_20_ht(taxe.getHt()); break;
                case "7.7%": dto.setTva_7_7_ht(taxe.getHt()); break;
                case "2.5%": dto.setTva_2_5_ht(taxe.getHt()); break;
                case "2.1%": dto.setTva_2_1_ht(taxe.getHt()); break;
                case "8.5%": dto.setTva_8_5_ht(taxe.getHt()); break;
                case "6%": dto.setTva_6_ht(taxe.getHt()); break;
                case "12%": dto.setTva_12_ht(taxe.getHt()); break;
                case "21%": dto.setTva_21_ht(taxe.getHt()); break;
                default: break;
            }
        }
        // Payment types are matched exactly, case and accents included ("cheque" but "Chèque
        // vacances"). Unknown types are left out, and a repeated type overwrites the earlier value
        // instead of adding to it.
        for (PaymentLine payment : periode.getPayments()) {
            switch (payment.getM_PaymentType()) {
                case "Espece": dto.setCash_total(payment.getM_PaymentValue()); break;
                case "CB": dto.setCb_total(payment.getM_PaymentValue()); break;
                case "Ticket Resto": dto.setTr_total(payment.getM_PaymentValue()); break;
                case "Debit": dto.setDebit_total(payment.getM_PaymentValue()); break;
                case "Crédit Employé": dto.setCredit_employee_total(payment.getM_PaymentValue()); break;
                case "Carte Fidélité": dto.setLoyalty_card(payment.getM_PaymentValue()); break;
                case "Cashdro": dto.setCashdro_total(payment.getM_PaymentValue()); break;
                case "cashGlory": dto.setCash_glory_total(payment.getM_PaymentValue()); break;
                case "Virement": dto.setVirement_total(payment.getM_PaymentValue()); break;
                case "cheque": dto.setCheque_total(payment.getM_PaymentValue()); break;
                case "Avoir": dto.setAvoir_encaisse_total(payment.getM_PaymentValue()); break;
                case "Twint": dto.setTwint_total(payment.getM_PaymentValue()); break;
                case "Chèque vacances": dto.setCheque_vacances_total(payment.getM_PaymentValue()); break;
                default: break;
            }
        }
        // Only number_orders is guarded against null, and a null becomes 0.
        dto.setNumber_orders(periode.getNumber_orders() == null ? 0 : periode.getNumber_orders());
        dto.setNumber_cb(periode.getNumber_cb());
        dto.setNumber_tr(periode.getNumber_tr());
        dto.setNumber_products_sold(periode.getNumber_products_sold());
        dto.setTurnover_canceled(periode.getTurnover_canceled());
        dto.setTotal_discount(periode.getTotal_discount());
        dto.setTotal_discount_lines(periode.getTotal_discount_lines());
        dto.setTotal_orders_deliveroo(periode.getTotal_orders_deliveroo());
        dto.setZ_host_name(new ArrayList<>());
        return dto;
    }

    /** The Z global of one closed period (id yyyyMMdd, yyyyMM or yyyy). */
    public ZGlobalInfoDTO getZglobal(String id_periode, List<String> equipements) {
        // An 8-character id (yyyyMMdd) gives "j" and a 6-character id (yyyyMM) gives "m". Any
        // other length gives "a". Returns null when no period has that id.
        String type = id_periode.length() == 8 ? "j" : id_periode.length() == 6 ? "m" : "a";
        for (GrandTotalPeriode periode : periodes(type)) {
            if (periode.getId().equals(id_periode)) {
                return toDTO(periode);
            }
        }
        return null;
    }

    /** The periods of type type_periode inside the period id_periode (e.g. the days of a month). */
    public List<ZGlobalInfoDTO> getZglobal(String id_periode, String type_periode, List<String> equipements) {
        List<ZGlobalInfoDTO> result = new ArrayList<>();
        for (GrandTotalPeriode periode : periodes(type_periode)) {
            // Prefix match: a 6-character month id selects every 8-character day id that starts
            // with it.
            if (periode.getId().startsWith(id_periode)) {
                result.add(toDTO(periode));
            }
        }
        return result;
    }

    /** The days closed in the month. */
    public List<ZGlobalInfoDTO> getZglobal(int month, int year, List<String> equipements) {
        // %04d%02d pads the month, so month 3 becomes "03" after the four-digit year. A month
        // outside 1..12 is not checked and simply matches nothing.
        return getZglobal(String.format("%04d%02d", year, month), "j", equipements);
    }

    /** The months closed in the year. */
    public List<ZGlobalInfoDTO> getZglobal(int year, List<String> equipements) {
        // The four-digit year is the prefix of the ids of its monthly periods.
        return getZglobal(String.format("%04d", year), "m", equipements);
    }

    /** The running (not yet closed) period: none is kept as a grand total, so there is no X global. */
    public ZGlobalInfoDTO getXglobal(List<String> equipements) {
        // Always null, so callers must handle a missing X global.
        return null;
    }
}
