/*
 * Contract for batch-system drivers that submit and kill jobs identified by UID.
 */
package com.cybezo.cnaf.bs.controller.drivers;

public interface IGenericBatchSystem {

	public String submitJob(Long entityId,String UID,String... wnodProperties);
	public String killJob(Object resource,String UID);
}
