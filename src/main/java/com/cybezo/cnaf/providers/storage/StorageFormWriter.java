/*
 * Writes a Compute entity as one line of occi.compute.* pairs joined by '&'. It is selected only
 * for the exact Compute class.
 */
package com.cybezo.cnaf.providers.storage;

import com.cybezo.cnaf.hibernate.entity.Compute;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

@Produces("application/x-www-form-urlencoded")
@Provider
public class StorageFormWriter implements MessageBodyWriter<Compute>{

	@Override
	public long getSize(Compute compute, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		// -1: the length is unknown up front, so the runtime handles Content-Length.
		return -1;
	}

	@Override
	public boolean isWriteable(Class<?> type, Type type1, Annotation[] annotations,
			MediaType mediaType) {
		return type == Compute.class;
	}

	@Override
	public void writeTo(Compute t, Class<?> type, Type type1, Annotation[] annotations,
			MediaType mediaType, MultivaluedMap<String, Object> stringObjectMultivaluedMap,
			OutputStream out) throws IOException, WebApplicationException {

		// A null entity writes nothing. For example, uuid u1 and status ACTIVE give
		// occi.compute.uuid=u1&...&occi.compute.status=ACTIVE, with no trailing '&' after the last
		// pair.
		if(t != null){
			String s = "";
			
			s+="occi.compute.uuid=" + t.getUuid() + "&"   ;
			s+="occi.compute.name=" + t.getName() + "&"   ;
			s+="occi.compute.hostname=" + t.getHostname() + "&";
			s+="occi.compute.architecture=" + t.getArch() + "&";
			s+="occi.compute.cores=" + t.getCores() + "&";
			s+="occi.compute.memory=" + t.getMemory() + "&";
			s+="occi.compute.status=" + t.getStatus();
			
			out.write(s.getBytes());
		}
	}
}
