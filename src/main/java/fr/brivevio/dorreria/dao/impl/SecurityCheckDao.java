/*
 * Stores and reads SecurityCheck rows through the inherited session s, reopening it when it is
 * closed and closing it at the end of each update or read. Inserts go through save, updates
 * rewrite two columns by id, and reads return the row with the highest id.
 */
package fr.brivevio.dorreria.dao.impl;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.SecurityCheck;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Transaction;

public class SecurityCheckDao extends DaoConfig<SecurityCheck> {

	@Override
	protected Class<SecurityCheck> classType() {
		return SecurityCheck.class;
	}

	public void addSecurityCheck(SecurityCheck mSecurityCheck) {
		save(mSecurityCheck);
	}

	/**
	 * Writes only lastValidationDateCrypted and isTemporaryPasswordUsed; other changed fields on
	 * the object are not stored.
	 */
	public void updateSecurityCheck(SecurityCheck mSecurityCheck) {
		if (!s.isOpen()) {
			openSession();
		}
		String hqlUpdate = "update SecurityCheck s "
				+ "set  "
				+ "s.lastValidationDateCrypted = :lastValidationDateCrypted , "
				+ "s.isTemporaryPasswordUsed = :isTemporaryPasswordUsed "
				+ "  where s.id = :id ";

		Transaction tx = s.beginTransaction();
		s.createQuery(hqlUpdate)
				.setString("lastValidationDateCrypted", mSecurityCheck.getLastValidationDateCrypted())
				
				.setBoolean("isTemporaryPasswordUsed", mSecurityCheck.isTemporaryPasswordUsed())
				
				.setInteger("id",  mSecurityCheck.getId()).executeUpdate();

		tx.commit();
		s.close();
	}

	public SecurityCheck getLastSecurityCheck() {
		if (!s.isOpen()) {
			openSession();
		}
		// Clearing detaches cached entities so the query builds fresh instances from current rows.
		s.clear();
		Query q = s.createQuery("from SecurityCheck s  order by s.id desc");
		List<SecurityCheck> result = q.list();
		s.close();
		return result.isEmpty() ? null : result.get(0);
	}
}
