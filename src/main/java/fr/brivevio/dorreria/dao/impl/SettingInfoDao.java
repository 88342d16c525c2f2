package fr.brivevio.dorreria.dao.impl;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.SettingInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Transaction;

public class SettingInfoDao extends DaoConfig<SettingInfo> {

	@Override
	protected Class<SettingInfo> classType() {
		return SettingInfo.class;
	}

	public SettingInfo findByName(String setting_name) {
		if (!s.isOpen()) {
			openSession();
		}
		// Clearing the session drops cached entities, so the query reads current values.
		s.clear();
		Query q = s.createQuery("from SettingInfo s WHERE s.setting_name = :setting_name");
		q.setParameter("setting_name", setting_name);
		List<SettingInfo> result = q.list();
		s.close();
		// Returns null when no row has that name, and the first row when several do.
		return result.isEmpty() ? null : result.get(0);
	}

	public void setLastUpdate(SettingInfo mSettingInfo) {
		if (!s.isOpen()) {
			openSession();
		}
		// Bulk HQL update that bypasses the session. Only setting_value and last_update change. An
		// id with no row updates nothing and raises no error.
		String hqlUpdate = "update SettingInfo s "
				+ "set s.setting_value = :setting_value, "
				+ "s.last_update = :last_update "
				+ "WHERE s.id = :id";

		Transaction tx = s.beginTransaction();
		s.createQuery(hqlUpdate)
				.setString("setting_value", mSettingInfo.getSetting_value())
				.setLong("last_update", mSettingInfo.getLast_update())
				.setInteger("id", mSettingInfo.getId())
				.executeUpdate();
		tx.commit();
		s.close();
	}
}
