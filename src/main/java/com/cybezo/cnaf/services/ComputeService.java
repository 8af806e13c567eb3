/*
 * Declares the operations on Compute entities: create, delete on behalf of a user ID, and lookup
 * by owner.
 */
package com.cybezo.cnaf.services;

import com.cybezo.cnaf.hibernate.entity.Compute;

import java.util.List;

public interface ComputeService {

	void create(Compute compute);

	void delete(Compute compute, String UID);
	
	List<Compute> findAllByOwner( String owner);
	
}
