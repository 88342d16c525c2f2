package fr.brivevio.dorreria.orders.export;

import com.telvozo.pos.util.DateUtils;
import fr.brivevio.norm.beans.GrandTotalPeriode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Turnover of a closed month, day by day (the daily grand totals of the month). */
public class ZMonthDetail implements IZDetail {

    private final GrandTotalPeriode month;

    public ZMonthDetail(GrandTotalPeriode month) {
        this.month = month;
    }

    @Override
    public String[] getHeader() {
        return new String[]{"Jour", "Chiffre d'affaire"};
    }

    @Override
    public List<Object[]> getRows(Date dateStart, Date dateEnd) {
        List<Object[]> rows = new ArrayList<>();
        if (month.getGrandTotauxJournalier() != null) {
            for (GrandTotalPeriode day : month.getGrandTotauxJournalier()) {
                rows.add(new Object[]{day.getTimestampGDH() != null ? DateUtils.formatDate(day.getTimestampGDH()) : "", day.getCumul()});
            }
        }
        return rows;
    }
}
