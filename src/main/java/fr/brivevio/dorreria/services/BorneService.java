package fr.brivevio.dorreria.services;

import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.BorneInfo;
import fr.brivevio.dorreria.dao.config.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/** The kiosks (bornes) attached to this cash register, with their IP address. */
public class BorneService {

    private static BorneService m_instance;

    private BorneService() {
    }

    public static BorneService getInstance() {
        if (m_instance == null) {
            m_instance = new BorneService();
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

    public List<BorneInfo> getBornes() {
        return query("from BorneInfo b order by b.id", BorneInfo.class);
    }

    public void save(BorneInfo borne) {
        persist(borne, borne.getId() != null);
    }

    public void delete(BorneInfo borne) {
        try (Session session = DaoConfig.buildSessionFactory().openSession()) {
            Transaction tx = session.beginTransaction();
            session.delete(borne);
            tx.commit();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
