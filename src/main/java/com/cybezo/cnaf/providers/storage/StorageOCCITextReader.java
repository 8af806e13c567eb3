/*
 * JAX-RS provider that builds a Storage for occi/text requests from the Attribute headers alone,
 * ignoring the body.
 */
package com.cybezo.cnaf.providers.storage;

import com.cybezo.cnaf.hibernate.entity.Storage;
import com.cybezo.cnaf.providers.network.NetworkOCCITextReader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

/**
 * Reads a Storage from the Attribute header that StorageEntityOCCITextWriter writes.
 */
@Consumes ("occi/text") 
@Provider
public class StorageOCCITextReader implements MessageBodyReader<Storage> {

	@Override
	public boolean isReadable(Class<?> type, Type type1, Annotation[] annotations,
			MediaType mediaType) {
		return type == Storage.class;
	}

	@Override
	public Storage readFrom(Class<Storage> type, Type type1, Annotation[] annotations,
			MediaType mediaType, MultivaluedMap<String, String> httpHeaders,
			InputStream in) throws IOException, WebApplicationException {

		Storage storage = new Storage();
		// Uses the network reader's parser, so quotes and the urn:uuid: prefix are removed;
		// without an id attribute, or with no Attribute header at all, the uuid stays null.
		storage.setUuid(NetworkOCCITextReader.readAttributes(httpHeaders.get("Attribute")).get("id"));
		return storage;
	}
}
