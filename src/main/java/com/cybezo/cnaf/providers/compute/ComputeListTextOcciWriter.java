package com.cybezo.cnaf.providers.compute;

import com.cybezo.cnaf.hibernate.entity.Compute;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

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

/**
 * Entity provider for serialize ArrayList<Compute> objects into de response of the service, 
 * in OCCI-compliant format.
 * 
 * To use this provider, set the HTTP header Accept to "text/occi".
 * 
 *
 */
@Provider
@Produces("text/occi")
public class ComputeListTextOcciWriter implements MessageBodyWriter<ArrayList<Compute>>{
	private static Log logger = LogFactory.getLog(ComputeListTextOcciWriter.class);
	@Context HttpServletRequest request;
	
	public ComputeListTextOcciWriter() {
	
	}

	/**
	 * Matches any ArrayList by raw class only. The element type is not checked, so the list given
	 * must hold Compute objects.
	 */
	@Override
	public boolean isWriteable(Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		return (type == ArrayList.class);
	}

	@Override
	public long getSize(ArrayList<Compute> t, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		// -1 tells the JAX-RS runtime the length is unknown in advance.
		return -1;
	}

	/**
	 * Emits one X-OCCI-Location header per compute and a body of just "OK". An empty list gives no
	 * headers and still writes "OK". The headers must be added before the first write to
	 * entityStream, because changes after that are not guaranteed to reach the response.
	 */
	@Override
	public void writeTo(ArrayList<Compute> list, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders,
			OutputStream entityStream) throws IOException,
			WebApplicationException {
		/*
		 * Manage the HTTP/OCCI Response for GET /compute/ message
		 */
		String url_request = request.getRequestURL().toString();
		String new_url_request = url_request;
		String s = "";
		
		
		Iterator<Compute> it = list.iterator();
		while (it.hasNext()){
			Compute compute = it.next();
			
			/*
			 * Control if the request was done with / at the end of the url
			 */
			char c = url_request.charAt(url_request.length() - 1);
			// Trims a trailing slash so the uuid joins with one "/": ".../compute/" plus "abc"
			// gives ".../compute/abc".
			if (c == '/')
				new_url_request = url_request.substring(0, url_request.length() - 1);
			
			httpHeaders.add("X-OCCI-Location", new_url_request +  "/" + compute.getUuid());
		}
		s += "OK\n";
		// getBytes uses the platform default charset.
		entityStream.write(s.getBytes());
		
		
	}

}
