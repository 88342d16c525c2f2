package fr.brivevio.dorreria.dao.impl;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.Carte;

import org.hibernate.Transaction;

/** The version of the online menu (carte) last received; one row kept. */
public class CarteInfoDao extends DaoConfig<Carte> {

	@Override
	protected Class<Carte> classType() {
		return Carte.class;
	}

	public void addCarte(Carte carte) {
		if (!s.isOpen()) {
			openSession();
		}
		Transaction tx = s.beginTransaction();
		// The delete and the save share one transaction, so the old row goes only when the new one
		// commits.
		s.createQuery("delete from Carte").executeUpdate();
		s.save(carte);
		tx.commit();
		s.close();
	}
}
