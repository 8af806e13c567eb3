/*
 * Exposes a JAX-RS endpoint under /storage that reads Storage entities by UUID and persists
 * Storage entities posted by the client. Both handlers rely on the DN and UserName request
 * attributes that SecurityFilter sets, with DN "nocert" marking a client without a certificate.
 * Data access goes through the IStorageDao bean, which is looked up by name in the Spring context
 * when an instance is constructed.
 */
package com.cybezo.cnaf.resources.storage;

import com.cybezo.cnaf.bs.controller.BatchSystemController;
import com.cybezo.cnaf.hibernate.IStorageDao;
import com.cybezo.cnaf.hibernate.entity.Storage;
import com.cybezo.cnaf.spring.contextProvider.AppContext;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

@Path("/storage")
@Consumes({ "application/x-www-form-urlencoded", "occi/text", "application/occi+atom" })
@Produces({ "application/x-www-form-urlencoded", "occi/text", "application/occi+atom" })
public class StorageResource {

	private static Log logger = LogFactory.getLog(StorageResource.class);
	
	private ApplicationContext ctx = AppContext.getApplicationContext();
	
	// Fetched from ctx during field initialisation, so it is bound to whatever context AppContext
	// held at construction time.
	private IStorageDao storageDao = (IStorageDao) ctx.getBean("storageDao");
	
	private Storage storage;

	private BatchSystemController batchSystemController;
	
	public StorageResource() {
		
	}
	
	
	@GET
	@Path("/{id}")
	public Storage getStorage(@PathParam("id") String id, @Context HttpServletRequest request) {
		// Clients without a certificate get 401 through an exception, since the method's return
		// type is the entity itself.
		if (request.getAttribute("DN").toString().equals("nocert")) {
			throw new WebApplicationException(Response.Status.UNAUTHORIZED);
		}
		Storage storage;
		// The path id is used directly as the UUID, and the DAO result is returned as is.
		storage = storageDao.findByUuid(id);
		return storage;
	}
	
	
	@POST
	public Response createStorage(@Context HttpServletRequest request, Storage storage){
		
		// Here the 401 is returned as a Response with a newline body instead of being thrown, so
		// the two handlers report a missing certificate differently.
		if (request.getAttribute("DN").toString().equals("nocert")) {
			logger.error("A valid personal certificate is required!");
			return Response.status(Response.Status.UNAUTHORIZED).entity("\n").build();
		}
		String user = request.getAttribute("UserName").toString();
		
		logger.info("UNIX uid: " + user);
		logger.info(" ++++++++++++++++++++");
		
		
		// A null body yields a 500 with no entity. Otherwise the entity is persisted before its id
		// is logged, and 200 is returned.
		if(storage!=null){
			storageDao.persist(storage);
			logger.info("Storage entity with id " + storage.getId() +  " persisted");
			return Response.ok().build();
		}else{
			return Response.serverError().build();
		}
	}
	
	
	
	public ApplicationContext getCtx() {
		return ctx;
	}

	// Replacing the context after construction does not change storageDao, which was already taken
	// from the earlier context.
	public void setCtx(ApplicationContext ctx) {
		this.ctx = ctx;
	}

	public Storage getStorage() {
		return storage;
	}

	public void setStorage(Storage storage) {
		this.storage = storage;
	}

	public BatchSystemController getBatchSystemController() {
		return batchSystemController;
	}

	public void setBatchSystemController(BatchSystemController batchSystemController) {
		this.batchSystemController = batchSystemController;
	}
	

}
