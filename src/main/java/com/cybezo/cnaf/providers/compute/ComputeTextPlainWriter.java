/*
 * Serializes a single Compute entity as a text/plain body that lists the kind Category and the
 * resource attributes line by line. The status shown is translated through the Spring "occiMapper"
 * bean, but only in a local variable, so the entity keeps its stored status. Term and scheme come
 * from the OcciCompute given through setOcci_compute, which must be called before writeTo.
 */
package com.cybezo.cnaf.providers.compute;

import com.cybezo.cnaf.hibernate.entity.Compute;
import com.cybezo.cnaf.occi.OcciCompute;
import com.cybezo.cnaf.occi.OcciWnodesMapper;
import com.cybezo.cnaf.spring.contextProvider.AppContext;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

/**
 * Entity provider for serialize Compute objects into the response of the service,
 * in text/plain format
 * 
 *
 */
@Provider
@Produces("text/plain")
public class ComputeTextPlainWriter implements MessageBodyWriter<Compute> {
	private static Log logger = LogFactory.getLog(ComputeTextPlainWriter.class);
	@Context HttpServletRequest request;
	/**
	 * Must be set through setOcci_compute before writeTo runs, since its term and scheme are read
	 * there.
	 */
	private OcciCompute occiCompute;
	
	public ComputeTextPlainWriter(){
		
	}

	@Override
	public long getSize(Compute  t, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		return -1;
	}

	@Override
	public boolean isWriteable(Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		return (type == Compute.class);
	}

	@Override
	public void writeTo(Compute compute, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> responseHeaders,
			OutputStream outputStream) throws IOException,
			WebApplicationException {
		
		ApplicationContext ctx = AppContext.getApplicationContext();
		// The mapper bean is looked up on every call; a status it does not recognise comes back as
		// null and is printed as "null".
		OcciWnodesMapper mapper = (OcciWnodesMapper) ctx.getBean("occiMapper");
		
		if (compute != null){
			String s = "";
			
			String status = compute.getStatus();
			
			logger.info("Compute resource retrieved from DB");
			/*
			 * Convert the status retrieved from the WNoDeS database
			 * in a valid OCCI status for clients
			 */
			status = mapper.convert(status);
			
			s += "Category: " + occiCompute.getTerm() + ";\n";
			s += "\tscheme=\"" + occiCompute.getScheme() + "\"" + ";\n";
			// The class is fixed to "kind" here instead of being read from occiCompute.
			s += "\tclass=\"kind\";\n";
			s += "\tX-OCCI-Attribute: occi.compute.hostname=" + compute.getHostname() + "\n";
			s += "\tX-OCCI-Attribute: occi.compute.architecture=" + compute.getArch() + "\n";
			s += "\tX-OCCI-Attribute: occi.compute.cores=" + compute.getCores() + "\n";
			s += "\tX-OCCI-Attribute: occi.compute.memory=" + compute.getMemory() + "\n";
			// Uses the attribute name occi.compute.state with the mapped value, so a stored
			// "ALLOC" prints the ComputeStatus.ACTIVE string.
			s += "\tX-OCCI-Attribute: occi.compute.state=" + status + "\n";
			s += "\tX-OCCI-Attribute: occi.compute.speed=" + "0.0" + "\n";
			
			outputStream.write(s.getBytes());
		}
		else{
			// A null entity produces no body at all.
			logger.info("Compute resource retrieved from DB is null! Status");
		}
		
	}
	public OcciCompute getOcci_compute() {
		return occiCompute;
	}

	public void setOcci_compute(OcciCompute occi_compute) {
		occiCompute = occi_compute;
	}
}
