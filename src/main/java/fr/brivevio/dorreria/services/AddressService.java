package fr.brivevio.dorreria.services;

import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.AddressInfo;
import fr.brivevio.dorreria.dao.config.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/** Delivery addresses of the customers (local database). */
public class AddressService {

    private static AddressService m_instance;

    private AddressService() {
    }

    public static AddressService getInstance() {
        if (m_instance == null) {
            m_instance = new AddressService();
        }
        return m_instance;
    }

    private <R> List<R> query(String hql, Class<R> type, Object... params) {
        try (Session session = DaoConfig.buildSessionFactory().openSession()) {
            org.hibernate.query.Query<R> q = session.createQuery(hql, type);
            for (int i = 0; i < params.length; i += 2) {
                q.setParameter((String) params[i], params[i + 1]);
            }
            return q.list();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return new ArrayList<>();
        }
    }

    private void persist(Object entity, boolean update) {
        try (Session session = DaoConfig.buildSessionFactory().openSession()) {
            Transaction tx = session.beginTransaction();
            if (update) {
                session.update(entity);
            } else {
                session.save(entity);
            }
            tx.commit();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    public AddressInfo findOne(int id) {
        List<AddressInfo> result = query("from AddressInfo a where a.id = :id", AddressInfo.class, "id", id);
        return result.isEmpty() ? null : result.get(0);
    }

    public AddressInfo findAddress(AddressInfo mAddressInfo, Integer id_customer) {
        if (mAddressInfo == null) {
            return null;
        }
        List<AddressInfo> result = query("from AddressInfo a where a.customer.id = :id_customer and a.address = :address"
                + " and a.zipcode = :zipcode and a.city = :city", AddressInfo.class, "id_customer", id_customer,
                "address", mAddressInfo.getAddress(), "zipcode", mAddressInfo.getZipcode(), "city", mAddressInfo.getCity());
        return result.isEmpty() ? null : result.get(0);
    }

    /** The customer's latest address (phone orders show it again). */
    public AddressInfo findLastByCustomer(Integer id_customer) {
        List<AddressInfo> result = query("from AddressInfo a where a.customer.id = :id_customer order by a.id desc", AddressInfo.class,
                "id_customer", id_customer);
        return result.isEmpty() ? null : result.get(0);
    }

    public void saveAddress(AddressInfo mAddressInfo) {
        persist(mAddressInfo, mAddressInfo.getId() != null);
    }
}
