package fr.brivevio.dorreria.services;

import com.telvozo.pos.util.LogToFile;
import fr.brivevio.dorreria.dao.entities.TagInfo;
import fr.brivevio.dorreria.dao.config.DaoConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

/** Tags (menu themes) shown on the kiosk home screen. */
public class TagsService {

    private static TagsService m_instance;

    private TagsService() {
    }

    public static TagsService getInstance() {
        if (m_instance == null) {
            m_instance = new TagsService();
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

    public List<TagInfo> getAllTags() {
        return query("from TagInfo t order by t.id", TagInfo.class);
    }

    public List<TagInfo> getTags() {
        // The same list as getAllTags, with no filtering.
        return getAllTags();
    }

    public void save(TagInfo tag) {
        // The id is a primitive here: 0 means the tag has never been saved, so it is inserted; any
        // other id means it is updated.
        persist(tag, tag.getId() != 0);
    }

    public void delete(TagInfo tag) {
        // Removes the row itself. A failure is only logged, and the caller is not told.
        try (Session session = DaoConfig.buildSessionFactory().openSession()) {
            Transaction tx = session.beginTransaction();
            session.delete(tag);
            tx.commit();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }
}
