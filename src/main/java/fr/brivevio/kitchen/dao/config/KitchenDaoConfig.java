package fr.brivevio.kitchen.dao.config;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

import fr.brivevio.kitchen.dao.entities.Items;
import fr.brivevio.kitchen.dao.entities.LinesOrder;
import fr.brivevio.kitchen.dao.entities.Orders;
import fr.brivevio.kitchen.dao.entities.Payments;
import fr.brivevio.kitchen.dao.entities.ScreenLineNew;
import fr.brivevio.kitchen.dao.entities.Supplements;
import fr.brivevio.kitchen.dao.entities.TagLine;
import fr.brivevio.kitchen.dao.entities.Tickets;

import java.util.function.Function;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * Session factory of the kitchen ("composite") database: the MariaDB server named by
 * the kitchendb.* settings, shared by the registers, the kiosks and the kitchen screens.
 */
public class KitchenDaoConfig {

    /**
     * Built once on first use. It stays null while the database cannot be reached, so every later
     * call tries to build it again.
     */
    private static SessionFactory sessionFactory;

    /**
     * Synchronized so that threads arriving together on first use build only one factory.
     */
    public static synchronized SessionFactory getSessionFactory() {
        if (sessionFactory == null) {
            try {
                // A missing or empty port setting falls back to 3306, the MariaDB default.
                String port = AppLocal.port_kitchen_db == null || AppLocal.port_kitchen_db.isEmpty() ? "3306" : AppLocal.port_kitchen_db;
                // The "thread" session context is what lets inTransaction use getCurrentSession.
                // createDatabaseIfNotExist lets a first start create the schema on the server.
                sessionFactory = new Configuration()
                        .setProperty("hibernate.connection.driver_class", "org.mariadb.jdbc.Driver")
                        .setProperty("hibernate.connection.url", "jdbc:mariadb://" + AppLocal.hostname_kitchen_db + ":" + port
                                + "/" + AppLocal.name_kitchen_db + "?createDatabaseIfNotExist=true")
                        .setProperty("hibernate.connection.username", AppLocal.user_kitchen_db)
                        .setProperty("hibernate.connection.password", AppLocal.password_kitchen_db)
                        .setProperty("hibernate.dialect", "org.hibernate.dialect.MariaDB103Dialect")
                        .setProperty("hibernate.hbm2ddl.auto", "update")
                        .setProperty("hibernate.current_session_context_class", "thread")
                        .setProperty("hibernate.connection.pool_size", "5")
                        .addAnnotatedClass(Orders.class)
                        .addAnnotatedClass(LinesOrder.class)
                        .addAnnotatedClass(Supplements.class)
                        .addAnnotatedClass(Items.class)
                        .addAnnotatedClass(ScreenLineNew.class)
                        .addAnnotatedClass(TagLine.class)
                        .addAnnotatedClass(Tickets.class)
                        .addAnnotatedClass(Payments.class)
                        .buildSessionFactory();
                // This runs after sessionFactory is assigned, so the nested getSessionFactory call
                // re-enters the lock and returns the factory instead of building again.
                inTransaction(session -> session.createNativeQuery("ALTER TABLE LINES_ORDER MODIFY ID_ORDER INT NULL") // a shared order's lines
                        .executeUpdate()); // (Tickets) have no kitchen order; update keeps NOT NULL in a database made before
            } catch (Exception ex) {
                // Every failure is only logged. If the build succeeded and only the ALTER failed,
                // the factory stays set and is used as is.
                LogToFile.log("severe", "Base cuisine injoignable : " + ex.getMessage(), ex);
            }
        }
        return sessionFactory;
    }

    /** Runs work in one transaction of the current thread's session. */
    public static <R> R inTransaction(Function<Session, R> work) {
        SessionFactory factory = getSessionFactory();
        // Null only when the build failed. Callers get this exception instead of a null session.
        if (factory == null) {
            throw new IllegalStateException("Base cuisine injoignable");
        }
        // The session is bound to the current thread and is closed by commit or rollback, so work
        // must not commit or begin a transaction itself.
        Session session = factory.getCurrentSession();
        Transaction tx = session.beginTransaction();
        try {
            R result = work.apply(session);
            tx.commit();
            return result;
        } catch (RuntimeException ex) {
            if (tx.isActive()) {
                tx.rollback();
            }
            throw ex;
        }
    }
}
