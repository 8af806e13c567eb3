/*
 * Both tests post form bodies to /compute without a client certificate, as a VM does when it
 * reports back; the first builds on createCompute, so it has already drained the creation's core
 * request before it waits for the destroy request.
 */
package com.cybezo.cnaf;

import static com.cybezo.cnaf.OcciTestServer.call;
import static com.cybezo.cnaf.OcciTestServer.coreRequest;
import static com.cybezo.cnaf.OcciTestServer.createCompute;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybezo.cnaf.OcciTestServer.Reply;

import java.util.Map;

import org.junit.Test;

/** The started VM reports back with its token and hostname; an active VM can be destroyed. */
public class ReportBackTest {

	private static final String FORM = "Content-Type: application/x-www-form-urlencoded";

	@Test
	public void reportBackActivatesTheComputeWhichItsOwnerCanDestroy() throws Exception {
		String[] compute = createCompute();
		String uuid = compute[0];

		// No certificate is needed here; the token the core received identifies the compute, which
		// then shows ACTIVE and its hostname with a domain added.
		assertEquals(200, call("POST", "/compute", null, "token=" + compute[1] + "&hostname=vm-042", FORM).status);
		Reply described = call("GET", "/compute/" + uuid, "user", null, "Accept: text/plain");
		assertTrue(described.body, described.body.contains("occi.compute.state=ACTIVE\n"));
		assertTrue(described.body, described.body.contains("occi.compute.hostname=vm-042.cr.cnaf.infn.it\n"));

		assertEquals(401, call("DELETE", "/compute/" + uuid, "other", null).status);
		assertEquals(200, call("DELETE", "/compute/" + uuid, "user", null).status);
		// The destroy reaches the core with the uuid and a JOBID of UNKNOWN.
		Map<?, ?> destroy = coreRequest("request_vm_destroy");
		assertEquals(uuid, destroy.get("UUID"));
		assertEquals("UNKNOWN", destroy.get("JOBID"));
	}

	@Test
	public void reportBackIsRefusedForUnknownOrMissingTokenOrBadHostname() throws Exception {
		assertEquals(404, call("POST", "/compute", null, "token=not-a-token&hostname=vm-042", FORM).status);
		// The same unknown token as above, yet 400, so the hostname is checked before the token
		// lookup.
		assertEquals(400, call("POST", "/compute", null, "token=not-a-token&hostname=vm_042;rm", FORM).status);
		// Without a token the form is refused with 401.
		assertEquals(401, call("POST", "/compute", null, "hostname=vm-042", FORM).status);
	}
}
