/*
 * Submits and kills batch jobs for stored Compute entities through a pluggable batch-system
 * driver. Before each submission it generates a random update token and stores it on the entity as
 * unverified. It then passes the token to the driver in place of the first job property. The DAO
 * comes from the Spring application context at construction, while the driver, token generator and
 * token list are set through setters. The driver and generator must be set before sendJob is
 * called.
 */
package com.cybezo.cnaf.bs.controller;

import com.cybezo.cnaf.bs.controller.drivers.IGenericBatchSystem;
import com.cybezo.cnaf.hibernate.IComputeDao;
import com.cybezo.cnaf.hibernate.entity.Compute;
import com.cybezo.cnaf.spring.contextProvider.AppContext;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

public class BatchSystemController {

	private static Log logger = LogFactory.getLog(BatchSystemController.class);

	private final IComputeDao computeDao;
	private IGenericBatchSystem batchSystemDriver;
	private CopyOnWriteArrayList<String> updateTokenList; //XXX implement a method to remove old entries: define space and time threshold?
	private UpdateTokenGenerator updateTokenGenerator;

	public BatchSystemController() {
		final ApplicationContext ctx = AppContext.getApplicationContext(); 
		this.computeDao = (IComputeDao)ctx.getBean("computeDao");
	}

	/**
	 * jobProperties must hold at least one element: index 0 is the UID, and any remaining entries
	 * are key/value properties. Returns whatever the driver returns.
	 */
	public String sendJob(Long entityId,String resourceName,String... jobProperties) {

		String randomUpdateToken = updateTokenGenerator.generateToken();

		//update persistent layer with generated token
		Compute compute = computeDao.findById(entityId);
		compute.setToken(randomUpdateToken);
		compute.setTokenVerified(false);

		// The token is stored before submission, so it stays on the entity even if the driver call
		// then fails.
		computeDao.persistToken(compute);

		String UID = jobProperties[0];

		//replace the UID entry with the update token pair, keep the remaining properties
		String[] wnodProperties = Arrays.copyOfRange(jobProperties, 1, jobProperties.length);
		String[] token = {"VM_TOKEN",randomUpdateToken};
		String[] jobProperties_full = new String[token.length + wnodProperties.length];
		System.arraycopy(token, 0, jobProperties_full, 0, token.length);
		System.arraycopy(wnodProperties, 0, jobProperties_full, token.length, wnodProperties.length);

		String jobId = batchSystemDriver.submitJob(entityId, UID, jobProperties_full);

		return jobId;
	}
	public String killJob(Object resource,String UID) {

		// The driver's return value is discarded and null is always returned.
		batchSystemDriver.killJob(resource,UID);

		logger.info("batch system controller: KILL JOB received");

		return null;
	}

	public IGenericBatchSystem getBatchSystemDriver() {
		return batchSystemDriver;
	}

	public void setBatchSystemDriver(IGenericBatchSystem batchSystemDriver) {
		this.batchSystemDriver = batchSystemDriver;
	}

	public CopyOnWriteArrayList<String> getUpdateTokenList() {
		return updateTokenList;
	}

	public void setUpdateTokenList(CopyOnWriteArrayList<String> updateTokenList) {
		this.updateTokenList = updateTokenList;
	}

	public UpdateTokenGenerator getUpdateTokenGenerator() {
		return updateTokenGenerator;
	}

	public void setUpdateTokenGenerator(UpdateTokenGenerator updateTokenGenerator) {
		this.updateTokenGenerator = updateTokenGenerator;
	}

}
