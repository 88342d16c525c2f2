package fr.brivevio.dorreria.services;

import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.LoyaltyCardInfo;
import fr.brivevio.dorreria.dao.config.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/** Loyalty cards of the customers: credit earned on their purchases. */
public class LoyaltyCardService {

    private static LoyaltyCardService m_instance;

    private LoyaltyCardService() {
    }

    public static LoyaltyCardService getInstance() {
        if (m_instance == null) {
            m_instance = new LoyaltyCardService();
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
            throw new RuntimeException(ex);
        }
    }

    public List<LoyaltyCardInfo> findByCustomer(Integer id_customer) {
        return query("from LoyaltyCardInfo l where l.customer.id = :id_customer", LoyaltyCardInfo.class, "id_customer", id_customer);
    }

    public void increaseCredit(double credit, Integer id_card) {
        List<LoyaltyCardInfo> cards = query("from LoyaltyCardInfo l where l.id = :id", LoyaltyCardInfo.class, "id", id_card);
        if (!cards.isEmpty()) {
            LoyaltyCardInfo card = cards.get(0);
            card.setCredit((card.getCredit() == null ? 0.0 : card.getCredit()) + credit);
            persist(card, true);
        }
    }
}
