package fr.brivevio.dorreria.dao.config;

import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.util.LogToFile;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Base of the Hibernate DAOs: one session factory (hibernate.cfg.xml) on the
 * local database named by db.URL, and one session per DAO.
 */
public abstract class DaoConfig<T> {

    /**
     * Shared by every DAO, whatever its entity type.
     */
    protected static SessionFactory sessionFactory;

    protected Session s;

    /**
     * The first DAO created builds the session factory.
     */
    protected DaoConfig() {
        openSession();
    }

    protected abstract Class<T> classType();

    /**
     * On failure the error is logged and null is returned. The next call tries again, but
     * openSession then throws a NullPointerException.
     */
    public static synchronized SessionFactory buildSessionFactory() {
        if (sessionFactory == null) {
            try {
                AppConfig config = AppConfig.getInstance();
                // configure() reads hibernate.cfg.xml; the driver and URL from the settings
                // replace its values.
                sessionFactory = new Configuration().configure()
                        .setProperty("hibernate.connection.driver_class", config.getProperty("db.driver"))
                        .setProperty("hibernate.connection.url", config.getProperty("db.URL"))
                        .buildSessionFactory();
            } catch (Exception ex) {
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        return sessionFactory;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void openSession() {
        s = buildSessionFactory().openSession();
    }

    public void save(T object) {
        // save and list close the session after use, so each call reopens it.
        if (!s.isOpen()) {
            openSession();
        }
        Transaction tx = null;
        try {
            tx = s.beginTransaction();
            s.save(object);
            tx.commit();
        } catch (RuntimeException ex) {
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
            throw ex;
        } finally {
            s.close();
        }
    }

    public List<T> list() {
        if (!s.isOpen()) {
            openSession();
        }
        // Clearing drops entities loaded earlier, so the query reads current rows.
        s.clear();
        // The class's simple name must be its Hibernate entity name.
        List<T> result = s.createQuery("from " + classType().getSimpleName(), classType()).list();
        // The returned entities are detached; lazy associations can't be loaded after the session
        // is closed.
        s.close();
        return result;
    }

    public T firstElement() {
        List<T> result = list();
        // The first row in query order, or null when the table is empty.
        return result.isEmpty() ? null : result.get(0);
    }
}
