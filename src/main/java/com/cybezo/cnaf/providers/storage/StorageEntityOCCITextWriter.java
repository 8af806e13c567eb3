/*
 * JAX-RS provider that renders a Storage for occi/text entirely as response headers, leaving the
 * body empty; StorageOCCITextReader reads the same form back.
 */
package com.cybezo.cnaf.providers.storage;

import com.cybezo.cnaf.hibernate.entity.Storage;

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

/**
 * Writes a Storage as Attribute headers (StorageOCCITextWriter writes a Compute).
 */
@Produces ("occi/text") 
@Provider
public class StorageEntityOCCITextWriter implements MessageBodyWriter<Storage> {
	
	@Override
	public boolean isWriteable(Class<?> type, Type type1, Annotation[] annotations,
			MediaType mediaType) {
		return type == Storage.class;
	}

	@Override
	public long getSize(Storage storage, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		// -1 tells the JAX-RS runtime that the length is unknown.
		return -1;
	}

	@Override
	public void writeTo(Storage t, Class<?> type, Type type1, Annotation[] annotations,
			MediaType mediaType, MultivaluedMap<String, Object> stringObjectMultivaluedMap,
			OutputStream out) throws IOException,
			WebApplicationException {

		// The uuid is wrapped as id="urn:uuid:<uuid>", the form readAttributes strips again, so a
		// round trip returns the same uuid.
		stringObjectMultivaluedMap.add("Attribute", "id=\"urn:uuid:" + t.getUuid() + "\"");
	}
}
