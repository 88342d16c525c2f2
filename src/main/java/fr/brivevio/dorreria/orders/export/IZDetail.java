package fr.brivevio.dorreria.orders.export;

import java.util.Date;
import java.util.List;

/** The detail of a turnover export: a header and one row per hour, day... of the period. */
public interface IZDetail {

    String[] getHeader();

    List<Object[]> getRows(Date dateStart, Date dateEnd);
}
