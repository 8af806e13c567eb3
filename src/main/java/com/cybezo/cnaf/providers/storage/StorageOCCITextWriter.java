/*
 * Renders a Compute entity as OCCI text in two places at once. It adds Attribute headers to the
 * response headers map and also writes a newline-separated body of occi.compute.* lines. Both
 * carry the same fields, and summary and updated are always sent as empty quoted strings in the
 * headers.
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

@Produces ("occi/text") 
@Provider
public class StorageOCCITextWriter implements MessageBodyWriter<Compute> {
	
	@Override
	public long getSize(Compute compute, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		// -1 leaves the body length for the runtime to work out.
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
			OutputStream out) throws IOException,
			WebApplicationException {

		// Headers are added before the body is written, because once the stream is written the
		// response headers may already be committed.
		stringObjectMultivaluedMap.add("Attribute", "id=\"urn:uuid:" + t.getUuid() + "\"");
		stringObjectMultivaluedMap.add("Attribute", "title=\"" + t.getName() + "\"");
		stringObjectMultivaluedMap.add("Attribute", "summary=\"\"");
		stringObjectMultivaluedMap.add("Attribute", "updated=\"\"");
		stringObjectMultivaluedMap.add("Attribute", "compute.cores=" + t.getCores() + "");	
		stringObjectMultivaluedMap.add("Attribute", "compute.memory=" + t.getMemory() + "");	
		stringObjectMultivaluedMap.add("Attribute", "compute.arch=\"" + t.getArch() + "\"" );	
		stringObjectMultivaluedMap.add("Attribute", "compute.hostname=\"" + t.getHostname() + "\"" );	
		stringObjectMultivaluedMap.add("Attribute", "compute.status=\"" + t.getStatus() + "\"" );	
		
		if(t != null){
			String s = "";
			
			// Every line ends with a newline, so the body ends with one too. The uuid line has no
			// space after the colon, while the others do.
			s+="occi.compute.uuid:" + t.getUuid() + "\n"   ;
			s+="occi.compute.name: " + t.getName() + "\n"   ;
			s+="occi.compute.hostname: " + t.getHostname() + "\n";
			s+="occi.compute.architecture: " + t.getArch() + "\n";
			s+="occi.compute.cores: " + t.getCores() + "\n";
			s+="occi.compute.memory: " + t.getMemory() + "\n";
			s+="occi.compute.status: " + t.getStatus() + "\n";
			
			out.write(s.getBytes());
		}
	}

	
}
