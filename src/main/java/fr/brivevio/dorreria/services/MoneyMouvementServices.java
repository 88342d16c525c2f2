package fr.brivevio.dorreria.services;

import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.MoneyMouvement;
import fr.brivevio.dorreria.dao.config.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/** Cash put into ("entrer") or taken out of ("sortie") the drawer. */
public class MoneyMouvementServices {

    private static MoneyMouvementServices m_instance;

    private MoneyMouvementServices() {
    }

    public static MoneyMouvementServices getInstance() {
        if (m_instance == null) {
            m_instance = new MoneyMouvementServices();
        }
        return m_instance;
    }

    /**
     * Params are name/value pairs, e.g. "dateStart", dateStart. An odd count throws inside the try
     * and is caught, so the call yields an empty list.
     */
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
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public void addMoneyMouvement(MoneyMouvement mMoneyMouvement) {
        persist(mMoneyMouvement, false);
    }

    public void updateMoneyMouvement(MoneyMouvement mMoneyMouvement) {
        persist(mMoneyMouvement, true);
    }

    public List<MoneyMouvement> findMouvementByTimeRange(Date dateStart, Date dateEnd) {
        // Both bounds are inclusive (between). Deleted movements are left out, and the oldest
        // comes first.
        return query("from MoneyMouvement m where m.deleted = false and m.created_at between :dateStart and :dateEnd order by m.created_at",
                MoneyMouvement.class, "dateStart", dateStart, "dateEnd", dateEnd);
    }
}
