/*
 * Data access for Storage entities, adding a single-result lookup by UUID.
 */
package com.cybezo.cnaf.hibernate;

import com.cybezo.cnaf.hibernate.entity.Storage;

import java.util.List;

public interface IStorageDao extends IGenericDAO<Storage> {

	void persist(Storage entity);
	
	@Override
	void delete(Long id);
	
	Storage findById(Long id);
	
	@Override
	List<Storage> findAll();
	
	Storage findByUuid(String uuid);

}
