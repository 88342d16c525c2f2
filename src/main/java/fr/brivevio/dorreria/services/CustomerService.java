package fr.brivevio.dorreria.services;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.AddressInfo;
import fr.brivevio.dorreria.dao.entities.CustomerInfo;
import fr.brivevio.dorreria.dao.config.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/** Customers of the shop (local database). */
public class CustomerService {

    private static CustomerService m_instance;

    private CustomerService() {
    }

    public static CustomerService getInstance() {
        if (m_instance == null) {
            m_instance = new CustomerService();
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

    public List<CustomerInfo> getCustomers() {
        return query("from CustomerInfo c order by c.name", CustomerInfo.class);
    }

    public List<CustomerInfo> fetchNotSynchronizedCostumors() {
        return query("from CustomerInfo c where c.synchronised = false", CustomerInfo.class);
    }

    public CustomerInfo findeOneByName(String name) {
        List<CustomerInfo> result = query("from CustomerInfo c where c.name = :name", CustomerInfo.class, "name", name);
        return result.isEmpty() ? null : result.get(0);
    }

    public CustomerInfo findOneByPhone(String phone) {
        List<CustomerInfo> result = query("from CustomerInfo c where c.phone = :phone", CustomerInfo.class, "phone", phone);
        return result.isEmpty() ? null : result.get(0);
    }

    /** The company customer of an invoice, found by its SIRET. */
    public CustomerInfo findOneByPhoneSiret(String siret) {
        List<CustomerInfo> result = query("from CustomerInfo c where c.siret = :siret", CustomerInfo.class, "siret", siret);
        return result.isEmpty() ? null : result.get(0);
    }

    public void save(CustomerInfo mCustomerInfo) {
        persist(mCustomerInfo, mCustomerInfo.getId() != null);
    }

    public void saveWithAddress(CustomerInfo mCustomerInfo, AddressInfo mAddressInfo) throws BasicException {
        try (Session session = DaoConfig.buildSessionFactory().openSession()) {
            Transaction tx = session.beginTransaction();
            session.saveOrUpdate(mCustomerInfo);
            if (mAddressInfo != null) {
                mAddressInfo.setCustomer(mCustomerInfo);
                session.saveOrUpdate(mAddressInfo);
            }
            tx.commit();
        } catch (Exception ex) {
            throw new BasicException(ex);
        }
    }
}
