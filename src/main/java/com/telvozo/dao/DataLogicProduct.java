package com.telvozo.dao;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.UserInfo;

import java.util.List;

/**
 * Products read one by one, and the cash taken out of the drawer for purchases ("courses").
 */
public class DataLogicProduct {

    private final Session s;

    public DataLogicProduct(Session s) {
        this.s = s;
    }

    /** A product by id; withSoldOut = false gives null for a product sold out. */
    public ProductInfoExt getProductInfo(int id, boolean withSoldOut) throws BasicException {
        // Reads with DataLogicItems.PRODUCT, so the selected columns must stay in the order that
        // reader expects.
        ProductInfoExt p = (ProductInfoExt) s.find("SELECT ID, LINE, CATEGORY, SOLD_OUT FROM PRODUCTS WHERE ID = ?", DataLogicItems.PRODUCT, id);
        // With withSoldOut false, an unknown id and a sold-out product both give null.
        return p != null && (withSoldOut || !p.isSold_out()) ? p : null;
    }

    public void addCource(Course course) throws BasicException {
        // A course without a user is stored with a null ID_USER.
        s.exec("INSERT INTO COURSES (PRODUCT, ID_USER, UNITS, PRICE, CREATED, DATE_VALIDATION) VALUES (?, ?, ?, ?, ?, ?)",
                course.getProduct(), course.getUser() == null ? null : course.getUser().getId(), course.getUnit(), course.getPrice(),
                course.getCreated(), course.getDate_validation());
    }

    /** Purchases of the open session (since the cash register was opened). */
    public List<Course> getCourses() throws BasicException {
        // The session start is the latest DATEOPEN of any CAISSE row, open or closed. With no row
        // it falls back to the epoch, so every purchase is listed. The LEFT JOIN keeps purchases
        // whose user is not in PEOPLE; their name is then null.
        return s.list("SELECT C.PRODUCT, C.ID_USER, P.NAME, C.UNITS, C.PRICE, C.CREATED, C.DATE_VALIDATION FROM COURSES C "
                + "LEFT JOIN PEOPLE P ON P.ID = C.ID_USER WHERE C.CREATED >= COALESCE((SELECT MAX(DATEOPEN) FROM CAISSE), TIMESTAMP('1970-01-01 00:00:00')) ORDER BY C.CREATED", dr -> {
                    Course c = new Course();
                    c.setProduct(dr.getString(1));
                    if (dr.getString(2) != null) {
                        c.setUser(new UserInfo(dr.getString(2), dr.getString(3)));
                    }
                    c.setUnit(dr.getDouble(4));
                    c.setPrice(dr.getDouble(5));
                    c.setCreated(dr.getTimestamp(6));
                    c.setDate_validation(dr.getTimestamp(7));
                    return c;
                });
    }
}
