/*
 * Renders a Network entity as OCCI text by adding one Attribute header per field to the response
 * headers map. writeTo never writes to the output stream, so the body stays empty. The runtime
 * selects this writer only when the declared class is exactly Network.
 */
package com.cybezo.cnaf.providers.network;

import com.cybezo.cnaf.hibernate.entity.Network;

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
public class NetworkOCCITextWriter implements MessageBodyWriter<Network> {
	
	@Override
	public boolean isWriteable(Class<?> type, Type type1, Annotation[] annotations,
			MediaType mediaType) {
		return type == Network.class;
	}

	@Override
	public long getSize(Network network, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		// -1 means the size is not known ahead, leaving the length to the runtime.
		return -1;
	}

	@Override
	public void writeTo(Network t, Class<?> type, Type type1, Annotation[] annotations,
			MediaType mediaType, MultivaluedMap<String, Object> stringObjectMultivaluedMap,
			OutputStream out) throws IOException,
			WebApplicationException {

		// Each add appends another value under the same Attribute key, so the six values go out as
		// repeated headers in this order. Gateway and allocation are quoted; vlan, label and
		// address are not.
		stringObjectMultivaluedMap.add("Attribute", "id=\"urn:uuid:" + t.getUuid() + "\"");
		stringObjectMultivaluedMap.add("Attribute", "network.vlan=" + t.getVlan() + "");
		stringObjectMultivaluedMap.add("Attribute", "network.label=" + t.getLabel() + "");
		stringObjectMultivaluedMap.add("Attribute", "network.address=" + t.getAddress() + "");	
		stringObjectMultivaluedMap.add("Attribute", "network.gateway=\"" + t.getGateway() + "\"" );	
		stringObjectMultivaluedMap.add("Attribute", "network.allocation=\"" + t.getAllocation() + "\"" );	
	}

	
}
