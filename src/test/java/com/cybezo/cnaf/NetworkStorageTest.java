/*
 * Round-trip tests for network and storage: one helper posts a fresh random uuid plus the given
 * attributes, checks who may store and read, and compares the Attribute headers returned with
 * those sent.
 */
package com.cybezo.cnaf;

import static com.cybezo.cnaf.OcciTestServer.call;
import static com.cybezo.cnaf.OcciTestServer.plainBase;
import static org.junit.Assert.assertEquals;

import com.cybezo.cnaf.OcciTestServer.Reply;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import org.junit.Test;

/**
 * Network and storage resources: stored from occi/text Attribute headers, given back the same way,
 * to a client with a certificate over HTTPS only.
 */
public class NetworkStorageTest {

	private static void assertStoredAndReadBack(String resource, String... attributes) throws Exception {
		String uuid = UUID.randomUUID().toString();
		String[] headers = new String[attributes.length + 2];
		headers[0] = "Content-Type: occi/text";
		headers[1] = "Attribute: id=\"urn:uuid:" + uuid + "\"";
		for (int i = 0; i < attributes.length; i++) {
			headers[i + 2] = "Attribute: " + attributes[i];
		}
		// The same POST is refused with 403 over plain HTTP and 401 over HTTPS without a
		// certificate, and it is accepted with the user certificate.
		assertEquals(403, call("POST", plainBase() + resource, null, "", headers).status);
		assertEquals(401, call("POST", resource, null, "", headers).status);
		assertEquals(200, call("POST", resource, "user", "", headers).status);

		assertEquals(401, call("GET", resource + "/" + uuid, null, null, "Accept: occi/text").status);
		Reply read = call("GET", resource + "/" + uuid, "user", null, "Accept: occi/text");
		assertEquals(200, read.status);
		HashSet<String> expected = new HashSet<String>(Arrays.asList(attributes));
		expected.add("id=\"urn:uuid:" + uuid + "\"");
		// Compared as sets, so order does not matter, but each header must come back exactly as
		// sent, quoted values quoted and unquoted ones not.
		assertEquals(expected, new HashSet<String>(read.headers.get("Attribute")));
	}

	@Test
	public void networkIsStoredAndReadBack() throws Exception {
		assertStoredAndReadBack("/network", "network.vlan=12", "network.label=private",
				"network.address=192.0.2.0/24", "network.gateway=\"192.0.2.1\"", "network.allocation=\"DHCP\"");
	}

	@Test
	public void storageIsStoredAndReadBack() throws Exception {
		// Storage carries only the id attribute.
		assertStoredAndReadBack("/storage");
	}
}
