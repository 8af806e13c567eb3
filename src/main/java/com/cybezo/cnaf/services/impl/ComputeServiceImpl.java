/*
 * Creates a Compute by resolving its OS name through a VmImageConfigurator bean, giving it a
 * random UUID and INACTIVE status, persisting it, and then sending a job to the batch system with
 * the VM parameters as name-value pairs. Deletion puts a placeholder into a missing job ID and
 * asks the batch system to kill the job, while owner lookups go straight to the DAO. The DAO and
 * the batch controller come from setters, but the configurator is fetched from the application
 * context on every create.
 */
package com.cybezo.cnaf.services.impl;

import com.cybezo.cnaf.bs.controller.BatchSystemController;
import com.cybezo.cnaf.configurators.VmImageConfigurator;
import com.cybezo.cnaf.hibernate.IComputeDao;
import com.cybezo.cnaf.hibernate.entity.Compute;
import com.cybezo.cnaf.resources.compute.enums.ComputeStatus;
import com.cybezo.cnaf.services.ComputeService;
import com.cybezo.cnaf.spring.contextProvider.AppContext;

import java.util.List;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

public class ComputeServiceImpl implements ComputeService {

	protected final Log logger = LogFactory.getLog(getClass());
	
	private IComputeDao computeDao;
	
	private BatchSystemController batchSystemController;
	
	private VmImageConfigurator vic;
	
	private ApplicationContext ctx;
	
	public void create(Compute compute)  {
		
		ctx = AppContext.getApplicationContext();
		
		vic = (VmImageConfigurator) ctx.getBean("vmImageConfigurator");
		
		logger.info("creating new Compute entity: [name]=" + compute.getName() + " [memory]=" + compute.getMemory() + " [cores]=" +compute.getCores() + " [arch]="+compute.getArch());

		String wnodesTag = compute.getVmImageTag();
		
		String osname = vic.getSOname(compute.getOs());
		
		compute.setOs(osname);
		
		// UUID and status are set before persist is called.
		compute.setUuid(UUID.randomUUID().toString());
		
		compute.setStatus(ComputeStatus.INACTIVE.toString());
		
		computeDao.persist(compute);
		
		logger.info("Compute entity with ID [" + compute.getId() + "] created succesfully." );
		
		// Memory is scaled by 1000 and truncated to an int, so 2.25 becomes 2250; any fraction
		// left after scaling is dropped, not rounded.
		Float memory = new Float(compute.getMemory());
		
		memory = memory * 1000;
		
		Integer mem = new Integer(memory.intValue());

		logger.info("VM_NAME " + compute.getName() + "- OS " + compute.getOs() + "- CPU " + compute.getCores() + "- IMG " + wnodesTag
                + "- MEM " + mem.toString() + "- STORAGE " + compute.getStorage()
                + "- BANDWIDTH " + "10" + "- PUB_KEY " +compute.getPublickey());

		// After the compute ID, name and puid, the remaining arguments alternate between a key and
		// its value.
		batchSystemController.sendJob(compute.getId(), compute.getName(), compute.getPuid(), "VM_NAME", compute.getName(),
        		"CPU", compute.getCores(), "IMG", wnodesTag, "MEM",
        		mem.toString(), "STORAGE", compute.getStorage(), "BANDWIDTH", compute.getBandw(), "PUB_KEY", compute.getPublickey());
		
		logger.info("Request has been sent ot the batch system for computeID [ " + compute.getId()+ "].");
		
	}



	public void delete(Compute compute, String UID) {

		logger.info("computeservice:delete ... killing uuid: " + compute.getUuid() + " by UID: " + UID);

		// A null job ID becomes UNKNOWN before the kill request, so the controller never receives
		// a null job ID.
		if (compute.getJobId() == null) {compute.setJobId("UNKNOWN");}

		batchSystemController.killJob(compute, UID);

	} 
	

	public List<Compute> findAllByOwner(String owner) {
	
		return computeDao.findAllByOwner(owner);
		
	}


	public IComputeDao getComputeDao() {
		return computeDao;
	}


	public void setComputeDao(IComputeDao computeDao) {
		this.computeDao = computeDao;
	}


	public BatchSystemController getBatchSystemController() {
		return batchSystemController;
	}


	public void setBatchSystemController(BatchSystemController batchSystemController) {
		this.batchSystemController = batchSystemController;
	}
	
	
	
}
