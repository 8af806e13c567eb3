/*
 * Data access for Compute entities, adding lookups by token, name, UUID, owner and timestamp.
 */
package com.cybezo.cnaf.hibernate;

import com.cybezo.cnaf.hibernate.entity.Compute;

import java.util.List;

public interface IComputeDao extends IGenericDAO<Compute> {
	
	void persist(Compute entity);
	
	/**
	 * Separate from persist; BatchSystemController uses it to store a newly generated token.
	 */
	void persistToken(Compute entity);
	
	@Override
	void delete(Long id);
	
	Compute findById(Long id);
	
	@Override
	List<Compute> findAll();
	
	Compute findByToken(String token);
	
	Compute findByName(String name);
	
	List<Compute> findAllByOwner(String name);
	
	Compute findByUuid(String uuid);
	
	List<Compute> findByTimestamp(String timestamp);

}
