/*
 * Data access for Network entities, adding single-result lookups by name and by UUID.
 */
package com.cybezo.cnaf.hibernate;

import com.cybezo.cnaf.hibernate.entity.Network;

import java.util.List;

public interface INetworkDAO extends IGenericDAO<Network> {

	void persist(Network entity);
	
	@Override
	void delete(Long id);
	
	Network findById(Long id);
	
	@Override
	List<Network> findAll();
	
	Network findByName(String name);
	
	Network findByUuid(String uuid);
	
}
