package fr.brivevio.dorreria.orders.export;

import fr.brivevio.dorreria.dao.entities.ZGlobalInfoDTO;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Turnover of a month over all the shop's registers, day by day. */
public class ZGlobalDetail implements IZDetail {

    private final ZGlobalInfoDTO month;

    public ZGlobalDetail(ZGlobalInfoDTO month) {
        this.month = month;
    }

    @Override
    public String[] getHeader() {
        return new String[]{"Jour", "Chiffre d'affaire", "TVA"};
    }

    @Override
    public List<Object[]> getRows(Date dateStart, Date dateEnd) {
        List<Object[]> rows = new ArrayList<>();
        if (month.getzGloablDaily() != null) {
            for (ZGlobalInfoDTO day : month.getzGloablDaily()) {
                rows.add(new Object[]{String.format("%02d/%02d/%04d", day.getDay(), day.getMonth(), day.getYear()),
                        day.getTotal(), day.getTotalTaxes()});
            }
        }
        return rows;
    }
}
