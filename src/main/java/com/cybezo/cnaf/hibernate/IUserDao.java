/*
 * Data access for User entities, adding lookups by DN and by name, plus reading or updating a
 * user's public key by numeric id.
 */
package com.cybezo.cnaf.hibernate;

import com.cybezo.cnaf.hibernate.entity.User;

import java.util.List;

public interface IUserDao extends IGenericDAO<User> {

	void persist(User entity);
	
	@Override
	void delete(Long id);
	
	User findById(Long id);
	
	User findByDN(String DN);
	
	@Override
	List<User> findAll();
	
	List<User> findByNameAndPassword(String name);
	
	boolean hasPublicKey(long id);
	
	void updatePublicKey(long id,String publicKey);
	
}
