/*
 * Exposes a JAX-RS endpoint under /network that reads Network entities by UUID and persists
 * Network entities posted by the client. Both handlers depend on request attributes set earlier by
 * SecurityFilter: DN equals "nocert" when the client has no certificate, and UserName holds the
 * name taken from the certificate. Lookups and writes go through the INetworkDAO bean, which is
 * fetched from the Spring context when the resource is constructed.
 */
package com.cybezo.cnaf.resources.network;

import com.cybezo.cnaf.bs.controller.BatchSystemController;
import com.cybezo.cnaf.hibernate.INetworkDAO;
import com.cybezo.cnaf.hibernate.entity.Network;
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

@Path("/network")
@Consumes({ "application/x-www-form-urlencoded", "occi/text", "application/occi+atom" })
@Produces({ "application/x-www-form-urlencoded", "occi/text", "application/occi+atom" })
public class NetworkResource {

	private static Log logger = LogFactory.getLog(NetworkResource.class);
	
	private ApplicationContext ctx = AppContext.getApplicationContext();
	
	// The bean is looked up by name during construction, so the context returned by AppContext
	// must already be available by then.
	private INetworkDAO networkDao = (INetworkDAO) ctx.getBean("networkDao"); 
	
	private Network network;
	
	private BatchSystemController batchSystemController;
	
	public NetworkResource() {
		
	}
	
	@GET
	@Path("/{id}")
	public Network getNetwork(@PathParam("id") String id, @Context HttpServletRequest request) {
		// A client without a certificate is rejected with 401 by throwing, because this method
		// returns an entity rather than a Response.
		if (request.getAttribute("DN").toString().equals("nocert")) {
			throw new WebApplicationException(Response.Status.UNAUTHORIZED);
		}
		Network network;
		// The path id is passed to the DAO as the UUID, and its result is returned unchanged.
		network= networkDao.findByUuid(id);
		return network;
	}
	
	@POST
	public Response createNetwork(@Context HttpServletRequest request, Network network){
		
		// Unlike the GET handler, a missing certificate is answered here with a 401 Response whose
		// body is a single newline, not with an exception.
		if (request.getAttribute("DN").toString().equals("nocert")) {
			logger.error("A valid personal certificate is required!");
			return Response.status(Response.Status.UNAUTHORIZED).entity("\n").build();
		}
		String user = request.getAttribute("UserName").toString();
		
		logger.info("UNIX uid: " + user);
		logger.info(" ++++++++++++++++++++");
		
		
		// A null body gets a 500 with no entity. Otherwise the entity is persisted first, so the
		// id logged below is read after persist, and then 200 is returned.
		if(network!=null){
			networkDao.persist(network);
			logger.info("Network entity with id " + network.getId() +  " persisted");
			return Response.ok().build();
		}else{
			return Response.serverError().build();
		}
	}

	
	

	
	public Network getNetwork() {
		return network;
	}
	public void setNetwork(Network network) {
		this.network = network;
	}

	public BatchSystemController getBatchSystemController() {
		return batchSystemController;
	}

	public void setBatchSystemController(BatchSystemController batchSystemController) {
		this.batchSystemController = batchSystemController;
	}
	
}
