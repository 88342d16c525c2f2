package fr.brivevio.dorreria.services;

import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.LocalScreen;
import fr.brivevio.dorreria.dao.config.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/** Kitchen and customer screens of the shop, sent with the online menu. */
public class LocalScreenService {

    private static LocalScreenService m_instance;

    private LocalScreenService() {
    }

    public static LocalScreenService getInstance() {
        if (m_instance == null) {
            m_instance = new LocalScreenService();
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

    public List<LocalScreen> getAllScreens() {
        return query("from LocalScreen s order by s.id", LocalScreen.class);
    }

    public void save(LocalScreen screen) {
        persist(screen, screen.getId() != null);
    }

    public void delete(LocalScreen screen) {
        try (Session session = DaoConfig.buildSessionFactory().openSession()) {
            Transaction tx = session.beginTransaction();
            session.delete(screen);
            tx.commit();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
