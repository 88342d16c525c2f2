package fr.brivevio.dorreria.orders.export;

import com.telvozo.dao.DataLogicSales;
import com.telvozo.dao.DataLogicStats;
import com.telvozo.pos.ticket.HourInfo;
import com.telvozo.pos.util.LogToFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Turnover of a day (or of an open till), hour by hour. */
public class ZDayDetail implements IZDetail {

    private final DataLogicSales dlSales;
    private final DataLogicStats dlStats;

    public ZDayDetail(DataLogicSales dlSales, DataLogicStats dlStats) {
        this.dlSales = dlSales;
        this.dlStats = dlStats;
    }

    @Override
    public String[] getHeader() {
        return new String[]{"Heure", "Chiffre d'affaire"};
    }

    @Override
    public List<Object[]> getRows(Date dateStart, Date dateEnd) {
        List<Object[]> rows = new ArrayList<>();
        try {
            for (HourInfo hour : dlStats.loadSatisticByHour(dateStart, dateEnd)) {
                rows.add(new Object[]{hour.getIndex() + "h", hour.getturnover()});
            }
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
        return rows;
    }
}
