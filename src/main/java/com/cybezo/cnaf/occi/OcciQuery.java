package com.cybezo.cnaf.occi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("/")
@Consumes("text/plain")
public class OcciQuery {
	private static Log logger = LogFactory.getLog(OcciQuery.class);
		
	/**
	 * Shared interface with a GET message in order to display all templates for
	 * Compute resources
	 * 
	 * If the request is made with a HTTP header Accept set to "text/plain" a text/plain
	 * response is returned, if the request is made with a HTTP header Accept set to 
	 * "text/occi", a text/occi response is returned.
	 * If no HTTP  header Accept is  given the  response has the  form of a
	 * pure text/plain document
	 * 
	 * @param request the HttpServletRequest object that contains the HTTP headers sent by the client
	 * @param response the HttpServletResponse the object that contains set of headers to be added to the response
	 * @return Response object which returns the compute category and its location to the client
	 */
	@Consumes({"text/plain", "text/occi"})
	@Produces({"text/plain", "text/occi"})
	@GET
	public Response renderOcciInterface(@Context HttpServletRequest request,
										@Context HttpServletResponse response){
		
		/*
		 * Check if the request comes from an user with a valid certificate.
		 */
		String DN = request.getAttribute("DN").toString();
		// The DN request attribute must be set before this resource runs. The value "nocert" marks
		// a client without a personal certificate, which gets 401 before any output is built.
		if (DN.equals("nocert")){
			logger.error("A valid personal certificate is required!");
            return Response.status(Response.Status.UNAUTHORIZED).entity("\n").build();
		}

		logger.info("Inside OcciInterface");
		
		String tmp = request.getRequestURL().toString();
		// Drops the last character of the request URL, which is assumed to be the trailing "/" of
		// the root path, so that compute_path ends in exactly one "/compute/".
		String url = tmp.substring(0, tmp.length()-1); //generalize
		String compute_path = url + "/compute/";

		String output = "compute; \n\tscheme=\"http://schemas.ogf.org/occi/infrastructure#\"; " +
							"\n\tclass=\"kind\"; " +
							"\n\ttitle=\"Compute Resource type\"; " +
							"\n\trel=\"http://schemas.ogf.org/occi/core#resource\";\n" + 
							"\tattributes=\"occi.compute.cores occi.compute.state{immutable} occi.compute.architecture " +
							"occi.compute.memory occi.compute.hostname occi.compute.speed\";\n" +
							"\tlocation=\"" + compute_path + "\";\n";
		
		// Accept is compared by exact string equality. A value with parameters or several types
		// falls through to the plain body, the same as a missing header.
		String accept = request.getHeader("Accept");
		
		if (accept != null){
			if (accept.equals("text/plain")){
				return Response.ok()
						.header("location", compute_path)
						.entity("Category: " + output + "\n").build();
			}
			else if (accept.equals("text/occi")){
				// Only text/occi puts the category in a response header with no body. Every branch
				// sets the location header to compute_path.
				return Response.ok()
						.header("Category", output + "\n")
						.header("location", compute_path).build();
				
			}
			else {
				return  Response.ok()
						.header("location", compute_path)
						.entity("Category: " + output + "\n").build();
			}
		}
		else {
			return Response.ok().header("location", compute_path).entity("Category: " + output + "\n").build();
		}
	}
}
