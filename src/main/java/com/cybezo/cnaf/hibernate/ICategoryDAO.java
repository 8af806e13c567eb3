/*
 * Data access for Category entities, narrowing the generic DAO to that type with no extra queries.
 */
package com.cybezo.cnaf.hibernate;

import com.cybezo.cnaf.hibernate.entity.Category;

import java.util.List;

public interface ICategoryDAO extends IGenericDAO<Category> {

	void persist(Category entity);
	
	@Override
	void delete(Long id);
	
	Category findById(Long id);
	
	@Override
	List<Category> findAll();
	
}
