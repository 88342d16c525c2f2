package fr.brivevio.dorreria.services;

import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.ReductionInfo;
import fr.brivevio.dorreria.dao.config.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/** The predefined discounts offered on the option screen. */
public class ReductionService {

    private static ReductionService m_instance;

    private ReductionService() {
    }

    public static ReductionService getInstance() {
        if (m_instance == null) {
            m_instance = new ReductionService();
        }
        return m_instance;
    }

    /**
     * Params are name/value pairs. A query error is logged and gives an empty list.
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
        }
    }

    public List<ReductionInfo> getReductions() {
        // Ordering by id keeps the list in a stable order from one load to the next.
        return query("from ReductionInfo r order by r.id", ReductionInfo.class);
    }

    public void save(ReductionInfo reduction) {
        // The id is boxed: null means the reduction has never been saved, so it is inserted; any
        // id means it is updated.
        persist(reduction, reduction.getId() != null);
    }

    public void delete(ReductionInfo reduction) {
        // Removes the row itself, so the entity must carry its id. A failure is only logged.
        try (Session session = DaoConfig.buildSessionFactory().openSession()) {
            Transaction tx = session.beginTransaction();
            session.delete(reduction);
            tx.commit();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
