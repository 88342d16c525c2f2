package fr.brivevio.dorreria.services;

import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.PertEntity;
import fr.brivevio.dorreria.dao.config.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/** Losses (pertes) declared at the register, one entity per declaration. */
public class PertEntityServices {

    private static PertEntityServices m_instance;

    private PertEntityServices() {
    }

    public static PertEntityServices getInstance() {
        if (m_instance == null) {
            m_instance = new PertEntityServices();
        }
        return m_instance;
    }

    /**
     * Params are name/value pairs. A query error is logged and gives an empty list, the same as no
     * rows.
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

    public void addPerteEntity(PertEntity mPertEntity) {
        persist(mPertEntity, false);
    }

    public void updatePerteEntity(PertEntity mPertEntity) {
        persist(mPertEntity, true);
    }

    public List<PertEntity> findPertByTimeRange(Date dateStart, Date dateEnd) {
        // Both bounds are inclusive, and deleted declarations are left out. distinct returns each
        // declaration once, and they are sorted by creation time.
        return query("select distinct p from PertEntity p where p.deleted = false and p.created_at between :dateStart and :dateEnd order by p.created_at",
                PertEntity.class, "dateStart", dateStart, "dateEnd", dateEnd);
    }
}
