package fr.brivevio.dorreria.dao.impl;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.AddressInfo;

import java.util.List;

import org.hibernate.Query;

public class AddressInfoDao extends DaoConfig<AddressInfo> {

	@Override
	protected Class<AddressInfo> classType() {
		return AddressInfo.class;
	}

	public List<AddressInfo> fetchNotSynchronizedAdress() {
		if (!s.isOpen()) {
			openSession();
		}
		// Clearing the session drops cached entities, so the query reads current rows.
		s.clear();
		Query q = s.createQuery("from AddressInfo a WHERE a.synchronised = false");
		List<AddressInfo> result = q.list();
		// Once the session is closed, the returned addresses are detached.
		s.close();
		return result;
	}
}
