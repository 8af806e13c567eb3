/*
 * Data access for Virtual entities, with only the generic operations redeclared for that type.
 */
package com.cybezo.cnaf.hibernate;

import com.cybezo.cnaf.hibernate.entity.Virtual;

import java.util.List;

public interface IVirtualDao extends IGenericDAO<Virtual> {

	void persist(Virtual entity);
	
	@Override
	void delete(Long id);
	
	@Override
	List<Virtual> findAll();
	
}
