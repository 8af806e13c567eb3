/*
 * Exposes a JAX-RS "/compute" resource through which a certificate-identified user creates, lists,
 * reads and deletes virtual machine records, and through which a form post updates one. Each
 * handler reads the caller's DN from the request attribute "DN" and treats the value "nocert" as a
 * caller without a certificate. Creation runs two ordered steps: validateComputeCreation checks
 * the VO through authNauthZ and stores the user and the compute record, then
 * validateComputeSubmission sends the job to batchSystemController and deletes the record if
 * sending fails. Deletion kills the job only for an active VM owned by the caller. Collaborators
 * come in through setters from Spring config.
 */
package com.cybezo.cnaf.resources.compute;

import com.cybezo.cnaf.bs.controller.BatchSystemController;
import com.cybezo.cnaf.configurators.VmImageConfigurator;
import com.cybezo.cnaf.hibernate.IComputeDao;
import com.cybezo.cnaf.hibernate.IUserDao;
import com.cybezo.cnaf.hibernate.entity.Compute;
import com.cybezo.cnaf.hibernate.entity.User;
import com.cybezo.cnaf.occi.OcciWnodesMapper;
import com.cybezo.cnaf.security.authorization.AuthAnswer;
import com.cybezo.cnaf.security.authorization.AuthorizationAuthentication;
import com.cybezo.cnaf.services.ComputeService;
import com.cybezo.cnaf.spring.contextProvider.AppContext;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

@Path("/compute")
@Consumes({ "text/plain", "text/occi", "application/x-www-form-urlencoded" })
@Produces({ "text/plain", "text/occi" })
public class ComputeResource {
	private static Log logger = LogFactory.getLog(ComputeResource.class);
	
	// Resolved when each instance is built, so the Spring context must already exist;
	// vmimageConfig below relies on this field being initialised first, which is why it is
	// declared earlier.
	private final ApplicationContext ctx = AppContext.getApplicationContext();
	
	// injected by Spring config file
	private IComputeDao computeDao;
	private BatchSystemController batchSystemController;
	private ComputeService computeService;
	private AuthorizationAuthentication authNauthZ;
	private IUserDao userDao;
	private OcciWnodesMapper mapper;
	
	private final VmImageConfigurator vmimageConfig = (VmImageConfigurator) 
			ctx.getBean("vmImageConfigurator");
			
	// Spring calls this constructor and then fills the collaborator fields through the setters at
	// the end of the class; the handlers assume all of them are set.
	public ComputeResource() {
	}
	
	@GET
    @Path("/{uuid}")
    @Produces({ "text/plain", "text/occi" })
	public Response getCompute(@PathParam("uuid") String id, @Context HttpServletRequest request) {
		Compute poj = null;
		URI createdUri = null;
		
		// The "DN" attribute must be present on every request; a missing attribute makes toString
		// throw before any check runs.
		String DN = request.getAttribute("DN").toString();
		if ( DN.equals("nocert") ) {
			logger.error("A valid personal certificate is required!");
			return Response.status(Status.UNAUTHORIZED).entity("\n").build();
		}
		 
		try {
			poj = computeDao.findByUuid(id);
		} catch (RuntimeException ex) {
			logger.error("Problems occurred while interacting with the database.");
			logger.error(ex.getMessage(), ex);
			return Response.serverError().entity("\n").build();
		}

		if (poj != null) {
			if ( ! (poj.getOwner().equalsIgnoreCase(DN)) ) {
				logger.error("A valid personal certificate is required!");
				return Response.status(Status.UNAUTHORIZED).entity("\n").build();
			}
			logger.info("Successfully returned compute resource with UUID " + id);
			return Response.created(createdUri).entity(poj).status(Status.OK).build();
		} else {
			logger.error("Resource not found for UUID " + id);
			return Response.status(Status.NOT_FOUND).entity("\n").build();
		}
	}
	
	@GET
    @Produces({ "text/plain", "text/occi" })
	public Response getCompute(@Context HttpServletRequest request) {
		List<Compute> poj = null;
		URI createdUri = null;
		
		String DN = request.getAttribute("DN").toString();
		if ( DN.equals("nocert") ) {
			logger.error("A valid personal certificate is required!");
			return Response.status(Status.UNAUTHORIZED).entity("\n").build();
		}
		try {
			poj = computeDao.findAllByOwner(DN);
		} catch (RuntimeException ex) {
			logger.error("Problems occurred while interacting with the database.");
			logger.error(ex.getMessage(), ex);
			return Response.serverError().entity("\n").build();
		}
		if (poj != null) {
			if (poj.size() > 0) {
				logger.info("Successfully returned the list of VMs");
				return Response.created(createdUri).entity(poj).status(Status.OK).build();
			} else {
				logger.info("Nothing to return");
				return Response.status(Status.NO_CONTENT).build();
			}
		} else {
			logger.error("Resources not found");
			return Response.status(Status.NOT_FOUND).entity("\n").build();
		}
	}

	@POST
	@Consumes({ "text/plain", "text/occi" })
	@Produces({ "text/plain", "text/occi" })
	public Response createCompute(@Context HttpServletRequest request, Compute compute) {
		Response resp = null;
		URI createdUri = null;

		String DN = request.getAttribute("DN").toString();
		if ( DN.equals("nocert") ) {
			logger.error("A valid personal certificate is required!");
			return Response.status(Status.UNAUTHORIZED).entity("\n").build();
		}
		// DEBUG
		Enumeration<String> header_list = request.getHeaderNames();
		while ( header_list.hasMoreElements() ) {
			logger.debug("HEADER: "+header_list.nextElement());
		}
		String authVO = request.getHeader("X-Auth-VO");
		String user_vo = null;
		logger.debug("AUTH: "+authVO);
		if ( authVO != null ) {
			if ( ! (authVO.trim().isEmpty()) ) {
				user_vo = authVO;
			} else {
				logger.error("A Virtual Organization must be specified.");
				return Response.status(Status.BAD_REQUEST).entity("\n").build();
			}
		} else {
			logger.error("A Virtual Organization must be specified.");
			return Response.status(Status.BAD_REQUEST).entity("\n").build();
		}
		resp = validateComputeCreation(DN,user_vo,compute,request);
		int httpCode = resp.getStatus();
		String content = request.getContentType();
		logger.debug("CONTENT: "+content);
		logger.debug("HTTP code: "+httpCode);
		if ( httpCode == Status.OK.getStatusCode() ) {
			resp = validateComputeSubmission(DN,compute,request);
			httpCode = resp.getStatus();
			if ( httpCode == Status.OK.getStatusCode() ) {
				try {
					createdUri = new URI(getUrl(request.getRequestURL().toString()) + compute.getUuid());
				} catch (URISyntaxException e) {
					logger.error(e,e.getCause());
				}
				if ( content.equals("text/plain") ) {
					return Response.created(createdUri).entity("Location: "+createdUri.toString()+"\n").build();
				} else if ( content.equals("text/occi") ) {
					return Response.created(createdUri).entity("OK\n").build();
				}
			}
		}
		return resp;
	}
	
	/*
	 * The VM reports back with its token and hostname (form post): the token is its proof;
	 * a form without a token needs a certificate
	 */
	@POST
	@Consumes("application/x-www-form-urlencoded")
	public Response updateCompute(@Context HttpServletRequest request, Compute compute) {
		// The request is rejected only when the posted form carries no id and the caller has no
		// certificate; in every other case the token is stored without further checks here.
		if ( compute.getId() == null && request.getAttribute("DN").toString().equals("nocert") ) {
			logger.error("A valid personal certificate is required!");
			return Response.status(Status.UNAUTHORIZED).entity("\n").build();
		}
		computeDao.persistToken(compute);
		logger.info("Compute resource with UUID " + compute.getUuid() + " updated");
		return Response.ok().build();
	}
	
	// Looks up the caller by DN, or builds a new user from the "UserName" request attribute. It
	// rejects the request with 401 if VO authorization fails, then saves the user with the VO and
	// the compute's public key. It then stamps and persists the compute record. Returns 200 only
	// after both writes succeed, 500 on any DAO exception, and 400 for a null compute.
	private Response validateComputeCreation(String DN, String userVO, Compute compute, HttpServletRequest request) {
		String user_puid = null;
		User user;

		if (compute != null) {
			try {
				user = userDao.findByDN(DN);
			} catch (RuntimeException ex) {
				logger.error("Problems occurred while interacting with the database.");
				logger.error(ex.getMessage(), ex);
				return Response.serverError().entity("\n").build();
			}
			if (user != null) {
				logger.debug("User " + user.getName() + " is already on DB");
			} else {
				user = new User();
				String user_name = request.getAttribute("UserName").toString();
				user.setName(user_name);
				user.setDN(DN);
			}
			if (user != null) {
				if (!checkVomsValidation(user, DN, userVO)) {
					return Response.status(Status.UNAUTHORIZED).entity("\n")
							.build();
				} else {
					user.setVO(userVO);
					// checkVomsValidation has just set the PUID, so this reads the POSIX user that
					// the authorizer returned.
					user_puid = user.getPUID();
					user.setSshpublic(compute.getPublickey());
					
					try {
						userDao.persist(user);
					} catch (RuntimeException ex) {
						logger.error("Problems occurred while interacting with the database.");
						logger.error(ex.getMessage(), ex);
						return Response.serverError().entity("\n").build();
					}
				}
			} else {
				logger.error("User not defined");
				return Response.serverError().entity("\n").build();
			}
		} else {
			logger.error("Problem when processing request");
			return Response.status(Status.BAD_REQUEST).entity("\n").build();
		}

		// The timestamp is epoch milliseconds as a decimal string, and the date is the same moment
		// in local time as "dd/MM/yyyy - HH:mm:ss"; each request is recorded with a quantity of 1.
		Calendar now = Calendar.getInstance();
		long tempounix = now.getTimeInMillis();
		String timestamp = String.valueOf(tempounix);
		GregorianCalendar gc = new GregorianCalendar();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
		String data = sdf.format(gc.getTime());
		compute.setDate(data);
		compute.setTimestamp(timestamp);
		compute.setOwner(DN);
		compute.setPuid(user_puid);
		compute.setQuant(new Long(1));
		
		try {
			computeDao.persist(compute);
			logger.debug("Compute entity with id " + compute.getId() + " persisted");
			return Response.ok().build();
		} catch (RuntimeException ex) {
			logger.error("Problems occurred while interacting with the database.");
			logger.error(ex.getMessage(), ex);
			return Response.serverError().entity("\n").build();
		}
	}
	
	
	// Converts memory by multiplying by 1000 and truncating, so a value of 1.5 becomes "1500". It
	// sends the job with alternating key/value pairs, using the record id persisted by the
	// creation step. If sending throws, it deletes that record so no unsubmitted VM remains, and
	// returns 500. A failing delete also yields 500, logged as a database error instead.
	private Response validateComputeSubmission(String DN, Compute compute, HttpServletRequest request) {
		Integer mem;
		
		if (compute != null) {
			/*
			 * mem convert... GB ==> MB
			 */
			Float memory_formatted = new Float(compute.getMemory()); 

			memory_formatted = memory_formatted * 1000;
			mem = new Integer(memory_formatted.intValue());
			try {
				batchSystemController.sendJob(compute.getId(), compute.getName(), compute.getPuid(), "VM_NAME", compute.getName(), "CPU", compute.getCores(),
						"IMG", compute.getVmImageTag(), "MEM", mem.toString(), "STORAGE", compute.getStorage(), 
						"BANDWIDTH", compute.getBandw(), "PUB_KEY", compute.getPublickey());
				logger.info("Request successfully submitted to WNoDeS");
				return Response.ok().build();
			} catch (RuntimeException ex) {
				try {
					computeDao.delete(compute.getId());
				} catch (RuntimeException ex2) {
					logger.error("Problems occurred while interacting with the database.");
					logger.error(ex2.getMessage(), ex2);
					return Response.serverError().entity("\n").build();
				}
				logger.error("Problems occurred while interacting with WNoDeS core.");
				logger.error(ex.getMessage(), ex);
				return Response.serverError().entity("\n").build();
			}
		} else {
			return Response.serverError().build();
		}
	}
	
	
	
	@DELETE
    @Path("/{uuid}")
	public Response deleteCompute(@Context HttpServletRequest request, @PathParam("uuid") String vm_uuid) {
		Compute entity = null;
		logger.info("UUID: "+vm_uuid);
		
		String user = request.getAttribute("DN").toString();
		if ( user.equals("nocert") ) {
			logger.error("A valid personal certificate is required!");
			return Response.status(Status.UNAUTHORIZED).entity("\n").build();
		}
		
		try {
			entity = computeDao.findByUuid(vm_uuid);
		} catch (RuntimeException ex) {
			logger.error("Problems occurred while interacting with the database.");
			logger.error(ex.getMessage(), ex);
			return Response.serverError().entity("\n").build();
		}
		if ( entity != null ) {
			return checkDeletionPermission(entity,user,vm_uuid);
		} else {
			logger.error("Resource not found for UUID " + vm_uuid);
			return Response.status(Status.NOT_FOUND).entity("\n").build();
		}
	}
	
	
	
	// Returns true only when the authorizer grants the DN for this VO and returns a POSIX user; in
	// that case it also writes the VO and PUID onto the passed user. An exception while reading
	// the POSIX user is logged and leaves the result false.
	private boolean checkVomsValidation(User user, String DN, String userVO) {
		boolean verified = false;
		String user_puid = null;
		
		AuthAnswer authAnswer = authNauthZ.check_authenticationAuthorization(
				DN, userVO);
		if ( authAnswer.isAuthorized() ) {
			logger.info("Client DN [" + DN + "] IS AUTHORIZED by VOMS");
			try {
				user_puid = authAnswer.getPosixUser().toString();
				logger.debug("[authn]: posix user set to:" + user_puid);
				verified = true;
				user.setVO(userVO);  // tutto il resto e' gia' stato fatto in prec
				user.setPUID(user_puid);
			} catch (Exception e) {
				logger.error("[authn]: error on request, posix user not set.");
			}
		} else {
			logger.error("VOMS validation failed.");
		}
		return verified;
	}
	
	// The stored status is first translated by the mapper, and only "ACTIVE" VMs may be killed;
	// any other state gives 403 before ownership is checked. A non-owner gets 401. A missing job
	// id is replaced with "UNKNOWN" so killJob always receives a value; a RuntimeException from
	// killJob gives 500.
	private Response checkDeletionPermission(Compute compute, String user, String vm_uuid) {
		if ( mapper.convert(compute.getStatus()).equalsIgnoreCase("ACTIVE") ) {
			if ( (compute.getOwner().equalsIgnoreCase(user)) ) {
				logger.info("===OCCI=== User " + user + " authorized to destroy VM with id " + vm_uuid);
				String UID = compute.getPuid();
				logger.info("UNIX uid: "+UID);
				try {
					if ( compute.getJobId() == null ) {
						compute.setJobId("UNKNOWN");
					}
					batchSystemController.killJob(compute,UID);
					logger.info("====OCCI==== Deleting resource with UUID: "+vm_uuid);
					logger.info("Deletion request successfully submitted");
					return Response.ok().build();
				} catch (RuntimeException e) {
					logger.error(e,e.getCause());
					return Response.serverError().entity("\n").build();
				}
			} else {
				logger.error("===OCCI=== User " + user + " NOT authorized to destroy VM with id " + vm_uuid);
				return Response.status(Status.UNAUTHORIZED).entity("\n").build();
			}
		} else {
			logger.error("Cannot remove pending VMs");
			return Response.status(Status.FORBIDDEN).entity("\n").build();
		}
	}	
	
	// Appends "/" only when the URL does not already end with one; an empty string makes charAt
	// throw.
	private String getUrl(String url) {
		String new_url_request = url;
		char c = url.charAt(url.length() - 1);
		if (c != '/')
			new_url_request = url + "/";
		return new_url_request;
	}

	
	/*
	 * SPRING Injection
	 */
	public BatchSystemController getBatchSystemController() {
		return batchSystemController;
	}

	public void setBatchSystemController(
			BatchSystemController batchSystemController) {
		this.batchSystemController = batchSystemController;
	}
	
	public IComputeDao getComputeDao() {
		return computeDao;
	}

	public void setComputeDao(IComputeDao computeDao) {
		this.computeDao = computeDao;
	}
		
	public ComputeService getComputeService() {
		return computeService;
	}

	public void setComputeService(ComputeService computeService) {
		this.computeService = computeService;
	}

	public AuthorizationAuthentication getAuthNauthZ() {
		return authNauthZ;
	}

	public void setAuthNauthZ(AuthorizationAuthentication authNauthZ) {
		this.authNauthZ = authNauthZ;
	}
	
	public IUserDao getUserDao() {
		return userDao;
	}

	public void setUserDao(IUserDao userDao) {
		this.userDao = userDao;
	}

	public OcciWnodesMapper getMapper() {
		return mapper;
	}

	public void setMapper(OcciWnodesMapper mapper) {
		this.mapper = mapper;
	}

}
