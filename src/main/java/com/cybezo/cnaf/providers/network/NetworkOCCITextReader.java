/*
 * JAX-RS provider that builds a Network from an occi/text request without ever reading the body:
 * all values come from the repeated Attribute headers. readAttributes turns those headers into a
 * name-to-value map and is shared with StorageOCCITextReader; readFrom then copies the known keys
 * into a new, unsaved Network, leaving any missing one null.
 */
package com.cybezo.cnaf.providers.network;

import com.cybezo.cnaf.hibernate.entity.Network;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;

/**
 * Reads a Network from the Attribute headers that NetworkOCCITextWriter writes.
 */
@Consumes ("occi/text") 
@Provider
public class NetworkOCCITextReader implements MessageBodyReader<Network> {

	@Override
	public boolean isReadable(Class<?> type, Type type1, Annotation[] annotations,
			MediaType mediaType) {
		// Exact class match, so subclasses of Network are not handled here.
		return type == Network.class;
	}

	@Override
	public Network readFrom(Class<Network> type, Type type1, Annotation[] annotations,
			MediaType mediaType, MultivaluedMap<String, String> httpHeaders,
			InputStream in) throws IOException, WebApplicationException {

		Map<String, String> attributes = readAttributes(httpHeaders.get("Attribute"));
		Network network = new Network();
		network.setUuid(attributes.get("id"));
		network.setVlan(attributes.get("network.vlan"));
		network.setLabel(attributes.get("network.label"));
		network.setAddress(attributes.get("network.address"));
		network.setGateway(attributes.get("network.gateway"));
		network.setAllocation(attributes.get("network.allocation"));
		return network;
	}

	/**
	 * Attribute headers name=value, or name="value", to a map; the id loses its "urn:uuid:".
	 */
	public static Map<String, String> readAttributes(List<String> headers) {
		Map<String, String> attributes = new HashMap<String, String>();
		if (headers != null) {
			for (String header : headers) {
				int idx = header.indexOf('=');
				// Headers with no '=' or with it in first place (an empty name) are skipped.
				if (idx > 0) {
					String value = header.substring(idx + 1).trim();
					// Only a value that both starts and ends with a quote loses them: "DHCP" in
					// quotes gives DHCP, while a lone quote (length 1) is kept.
					if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
						value = value.substring(1, value.length() - 1);
					}
					// A repeated name keeps the last value.
					attributes.put(header.substring(0, idx).trim(), value);
				}
			}
		}
		String id = attributes.get("id");
		// E.g. id="urn:uuid:ab-12" ends as ab-12; an id without the prefix is kept as it is.
		if (id != null && id.startsWith("urn:uuid:")) {
			attributes.put("id", id.substring("urn:uuid:".length()));
		}
		return attributes;
	}
}
