package fr.brivevio.dorreria.services;

import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.PertInfo;
import fr.brivevio.dorreria.dao.config.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/** The products of a loss declaration. */
public class PertInfoServices {

    private static PertInfoServices m_instance;

    private PertInfoServices() {
    }

    public static PertInfoServices getInstance() {
        if (m_instance == null) {
            m_instance = new PertInfoServices();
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

    public void addPerte(PertInfo mPertInfo) {
        persist(mPertInfo, false);
    }

    public List<PertInfo> getPerteInfosByEntity(Integer id_entity) {
        // Matches on the id of the owning PertEntity with no deleted filter, so the products of a
        // deleted declaration are still returned. An unknown id gives an empty list.
        return query("from PertInfo p where p.perteEntity.id = :id_entity", PertInfo.class, "id_entity", id_entity);
    }
}
