package fr.brivevio.dorreria.orders.export;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.ticket.PaymentLine;
import com.telvozo.pos.ticket.TaxeLine;
import com.telvozo.pos.util.DateUtils;
import fr.brivevio.dorreria.dao.entities.ZHostNameDTO;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Gathers the figures of a period (summary, payments, taxes, detail) as the sheets of a turnover export. */
public class ExportGeneratorHelper {

    private final Date dateStart;
    private final Date dateEnd;
    private DataLogicSales dlSales;
    private DataLogicStats dlStats;
    private double total;
    private Integer nbOrders;
    private List<TaxeLine> taxes = new ArrayList<>();
    private List<PaymentLine> payments = new ArrayList<>();
    private String zPeriod;
    private MarqueNFC marqueNFC;
    private IZDetail zDetail;
    private boolean isForClosedCaisse;
    private GrandTotalPeriode grandTotalPeriode;
    private List<ZHostNameDTO> z_hosts_name;
    private List<Object[]> detailRows = new ArrayList<>();

    public ExportGeneratorHelper(Date dateStart, Date dateEnd) {
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
    }

    public void setDlSales(DataLogicSales dlSales) { this.dlSales = dlSales; }
    public void setDlStats(DataLogicStats dlStats) { this.dlStats = dlStats; }
    public void setTotal(double total) { this.total = total; }
    public void setNbOrders(Integer nbOrders) { this.nbOrders = nbOrders; }
    public void setTaxes(List<TaxeLine> taxes) { this.taxes = taxes; }
    public void setPayments(List<PaymentLine> payments) { this.payments = payments; }
    public void setzPeriod(String zPeriod) { this.zPeriod = zPeriod; }
    public void setMarqueNFC(MarqueNFC marqueNFC) { this.marqueNFC = marqueNFC; }
    public void setzDetail(IZDetail zDetail) { this.zDetail = zDetail; }
    public void setIsForClosedCaisse(boolean isForClosedCaisse) { this.isForClosedCaisse = isForClosedCaisse; }
    public void setGrandTotalPeriode(GrandTotalPeriode grandTotalPeriode) { this.grandTotalPeriode = grandTotalPeriode; }
    public void setZ_hosts_name(List<ZHostNameDTO> z_hosts_name) { this.z_hosts_name = z_hosts_name; }

    /** Reads the detail rows of the period. */
    public void loadData() {
        detailRows = zDetail != null ? zDetail.getRows(dateStart, dateEnd) : new ArrayList<>();
    }

    /** The sheets of the export: name, then rows (first row is the header). */
    List<Object[]> summarySheet() {
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[]{"Rapport", isForClosedCaisse ? "Z de caisse" : "Chiffre d'affaire"});
        if (marqueNFC != null) {
            rows.add(new Object[]{"SIRET", marqueNFC.getSiret()});
        }
        rows.add(new Object[]{"Du", dateStart != null ? DateUtils.formatDate(dateStart) : ""});
        rows.add(new Object[]{"Au", dateEnd != null ? DateUtils.formatDate(dateEnd) : ""});
        if (zPeriod != null && !zPeriod.isEmpty()) {
            rows.add(new Object[]{"Période", zPeriod});
        }
        if (grandTotalPeriode != null) {
            rows.add(new Object[]{"Grand total perpétuel", grandTotalPeriode.getCumulPerpetual()});
        }
        if (z_hosts_name != null) {
            rows.add(new Object[]{"Caisses", String.valueOf(z_hosts_name.size())});
        }
        rows.add(new Object[]{"Nombre de commandes", nbOrders != null ? nbOrders : 0});
        rows.add(new Object[]{"Chiffre d'affaire TTC", total});
        return rows;
    }

    List<Object[]> paymentsSheet() {
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[]{"Mode de paiement", "Nombre", "Montant"});
        if (payments != null) {
            for (PaymentLine p : payments) {
                rows.add(new Object[]{p.getM_PaymentType(), p.getNombre(), p.getM_PaymentValue()});
            }
        }
        return rows;
    }

    List<Object[]> taxesSheet() {
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[]{"TVA", "Taux", "HT", "TVA", "TTC"});
        if (taxes != null) {
            for (TaxeLine t : taxes) {
                rows.add(new Object[]{t.getName(), t.getRate(), t.getHt(), t.getTax(), t.getTotal()});
            }
        }
        return rows;
    }

    List<Object[]> detailSheet() {
        List<Object[]> rows = new ArrayList<>();
        if (zDetail != null) {
            rows.add(zDetail.getHeader());
            rows.addAll(detailRows);
        }
        return rows;
    }

}
