/*
 * Base CRUD contract shared by the entity DAOs, backed by a Hibernate SessionFactory.
 */
package com.cybezo.cnaf.hibernate;

import java.util.List;

import org.hibernate.SessionFactory;

public interface IGenericDAO<T> {

	void setSessionFactory(SessionFactory sessionFactory);
	
	T findById(Long id);
	
	List<T> findAll();
	
	void persist(T entity);
	
	void delete(Long id);
	
}
