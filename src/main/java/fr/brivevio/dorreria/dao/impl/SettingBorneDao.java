package fr.brivevio.dorreria.dao.impl;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.SettingBorne;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Transaction;

public class SettingBorneDao extends DaoConfig<SettingBorne> {

	@Override
	protected Class<SettingBorne> classType() {
		return SettingBorne.class;
	}

	public SettingBorne findByName(String setting_name) {
		if (!s.isOpen()) {
			openSession();
		}
		// Clearing the session drops cached entities, so the query reads current values.
		s.clear();
		Query q = s.createQuery("from SettingBorne s WHERE s.setting_name = :setting_name");
		q.setParameter("setting_name", setting_name);
		List<SettingBorne> result = q.list();
		s.close();
		// Returns null when no row has that name, and the first row when several do.
		return result.isEmpty() ? null : result.get(0);
	}

	public void setLastUpdate(SettingBorne mSettingBorne) {
		if (!s.isOpen()) {
			openSession();
		}
		// Bulk HQL update that bypasses the session. Only setting_value and last_update change. An
		// id with no row updates nothing and raises no error.
		String hqlUpdate = "update SettingBorne s "
				+ "set s.setting_value = :setting_value, "
				+ "s.last_update = :last_update "
				+ "WHERE s.id = :id";

		Transaction tx = s.beginTransaction();
		s.createQuery(hqlUpdate)
				.setString("setting_value", mSettingBorne.getSetting_value())
				.setLong("last_update", mSettingBorne.getLast_update())
				.setInteger("id", mSettingBorne.getId())
				.executeUpdate();
		tx.commit();
		s.close();
	}
}
