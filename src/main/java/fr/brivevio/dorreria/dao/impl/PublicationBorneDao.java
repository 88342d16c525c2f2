/*
 * Runs HQL bulk updates and single-row lookups on PublicationBorne rows. The two update methods
 * reuse the inherited session s, reopening it through openSession when it is closed, wrap one
 * executeUpdate in a transaction and close the session afterwards, so each later call must reopen
 * it. The two finders take the current session from sessionFactory instead, and return null when
 * that factory is null or no row matches.
 */
package fr.brivevio.dorreria.dao.impl;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.PublicationBorne;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class PublicationBorneDao extends DaoConfig<PublicationBorne> {

	@Override
	protected Class<PublicationBorne> classType() {
		return PublicationBorne.class;
	}

	/**
	 * Sets only the expired flag to true on the row whose id matches the object's id; every other
	 * field of the passed object is ignored.
	 */
	public void updateExpired(PublicationBorne mPublicationBorne) {
		if (!s.isOpen()) {
			openSession();
		}
		String hqlUpdate = "update PublicationBorne p "
				+ "set p.expired = :expired  " + "WHERE p.id = :id";
		
		Transaction tx = s.beginTransaction();
		s.createQuery(hqlUpdate).setBoolean("expired", true)
				.setInteger("id", mPublicationBorne.getId()).executeUpdate();
		
		tx.commit();
		// The session is closed after each update, which is why every method checks s.isOpen()
		// before using it.
		s.close();
	}
	
	/**
	 * Copies the type, the three dates and creatdAt from the object onto the row with the same id,
	 * and always writes expired as false, so calling it after updateExpired clears the flag again.
	 */
	public void update(PublicationBorne mPublicationBorne) {
		if (!s.isOpen()) {
			openSession();
		}
		String hqlUpdate = "update PublicationBorne p "
				+ "set p.publication_type = :publication_type, "
				+ "p.last_update = :last_update, " 
				+ "p.start_date = :start_date, "
				+ "p.end_date = :end_date, "
				+ "p.creatdAt = :creatdAt, " 
				+ "p.expired = :expired " 
				+ "WHERE p.id = :id";
		
		Transaction tx = s.beginTransaction();
		s.createQuery(hqlUpdate)
			.setString("publication_type", mPublicationBorne.getPublication_type())
			.setLong("last_update", mPublicationBorne.getLast_update())
			.setLong("start_date", mPublicationBorne.getStart_date())
			.setLong("end_date",  mPublicationBorne.getEnd_date())
			.setLong("creatdAt",  mPublicationBorne.getCreatdAt())
			.setBoolean("expired",  false)
			.setInteger("id",  mPublicationBorne.getId())
			.executeUpdate();
		
		tx.commit();
		s.close();
	}

	public PublicationBorne findByName(String namePub) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query q = session.createQuery("from PublicationBorne p WHERE  p.name_pub = :name_pub");
			q.setParameter("name_pub", namePub);

			List<PublicationBorne> result = q.list();
			tx.commit();
			session.close();

			// With several rows sharing the same name_pub, only the first returned is kept, and
			// the query sets no order.
			return result.isEmpty() ? null : result.get(0);
		}
		return null;
	}

	/**
	 * The argument is compared with publication_type, not name_pub; as in findByName, only the
	 * first match is returned.
	 */
	public PublicationBorne findByType(String namePub) {
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query q = session.createQuery("from PublicationBorne p WHERE  p.publication_type = :publication_type");
			q.setParameter("publication_type", namePub);

			List<PublicationBorne> result = q.list();
			tx.commit();
			session.close();

			return result.isEmpty() ? null : result.get(0);
		}
		return null;
	}
}
