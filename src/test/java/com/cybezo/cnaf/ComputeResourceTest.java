/*
 * Integration tests of the compute resource against OcciTestServer, checking both the HTTP replies
 * and the pickled requests the fake WNoDeS core receives. They also reach the web application's
 * Spring beans through AppContext to reset the test user and to find the stored Compute. Each test
 * that creates a compute drains its core request, because the core queue is static and shared by
 * all tests in the JVM, and coreRequest takes the oldest entry.
 */
package com.cybezo.cnaf;

import static com.cybezo.cnaf.OcciTestServer.CREATE;
import static com.cybezo.cnaf.OcciTestServer.USER_DN;
import static com.cybezo.cnaf.OcciTestServer.base;
import static com.cybezo.cnaf.OcciTestServer.call;
import static com.cybezo.cnaf.OcciTestServer.coreRequest;
import static com.cybezo.cnaf.OcciTestServer.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cybezo.cnaf.OcciTestServer.Reply;
import com.cybezo.cnaf.hibernate.IComputeDao;
import com.cybezo.cnaf.hibernate.IUserDao;
import com.cybezo.cnaf.hibernate.entity.Compute;
import com.cybezo.cnaf.hibernate.entity.User;
import com.cybezo.cnaf.spring.contextProvider.AppContext;

import java.util.Map;

import org.junit.Test;

/** The compute jobs over HTTPS, through the web application and its Spring context. */
public class ComputeResourceTest {

	@Test
	public void queryInterfaceGivesTheComputeCategory() throws Exception {
		// The advertised location is the HTTPS base followed by /compute/, expected both in the
		// text/plain body and in the text/occi Category header.
		String location = "location=\"" + base() + "/compute/\"";
		Reply plain = call("GET", "/", "user", null, "Accept: text/plain");
		assertEquals(200, plain.status);
		assertTrue(plain.body, plain.body.startsWith("Category: compute;"));
		assertTrue(plain.body, plain.body.contains(location));

		Reply occi = call("GET", "/", "user", null, "Accept: text/occi");
		assertEquals(200, occi.status);
		assertTrue(occi.header("Category"), occi.header("Category").contains(location));
	}

	@Test
	public void createListAndDescribeACompute() throws Exception {
		// the compute of a first-time user
		IUserDao userDao = (IUserDao) AppContext.getApplicationContext().getBean("userDao");
		User known = userDao.findByDN(USER_DN);
		// Deleting the user first makes the POST go through the first-time path, so the PUID
		// asserted below is the one assigned by this creation.
		if (known != null) {
			userDao.delete(known.getId());
		}
		Reply created = call("POST", "/compute", "user", null, with(CREATE,
				"Category: medium; scheme=\"http://schemas.wnodes.org/template/resource#\"; class=\"mixin\";",
				"X-Auth-VO: testvo"));
		assertEquals(201, created.status);
		String location = created.header("Location");
		assertTrue(location, location.startsWith(base() + "/compute/"));
		// E.g. a Location ending in /compute/1f2e gives the uuid 1f2e.
		String uuid = location.substring(location.lastIndexOf('/') + 1);

		// With the medium mixin and the ubuntu image, the core is expected to see 2 CPUs, 3500
		// memory, 100 storage and 10 bandwidth, and the key from the X-Ssh-Pk header of CREATE.
		Map<?, ?> job = coreRequest("get_first_requested_host");
		assertEquals("OCCI", job.get("VM_NAME"));
		assertEquals("2", job.get("CPU"));
		assertEquals("ubuntu", job.get("IMG"));
		assertEquals("3500", job.get("MEM"));
		assertEquals("100", job.get("STORAGE"));
		assertEquals("10", job.get("BANDWIDTH"));
		assertEquals("ssh-rsa AAAAB3Nza test@host", job.get("PUB_KEY"));
		Compute compute = ((IComputeDao) AppContext.getApplicationContext().getBean("computeDao"))
				.findByToken((String) job.get("VM_TOKEN"));
		assertEquals(uuid, compute.getUuid());
		// The VO testvo yields the PUID testvo001, stored both on the compute and on the user.
		assertEquals("testvo001", compute.getPuid());
		assertEquals("testvo001", userDao.findByDN(USER_DN).getPUID());

		Reply list = call("GET", "/compute", "user", null, "Accept: text/plain");
		assertEquals(200, list.status);
		assertTrue(list.body, list.body.contains("X-OCCI-Location: " + location + "\n"));
		Reply occiList = call("GET", "/compute", "user", null, "Accept: text/occi");
		assertEquals(200, occiList.status);
		assertTrue(occiList.header("X-OCCI-Location"), occiList.headers.get("X-OCCI-Location").contains(location));

		Reply plain = call("GET", "/compute/" + uuid, "user", null, "Accept: text/plain");
		assertEquals(200, plain.status);
		assertTrue(plain.body, plain.body.contains("occi.compute.cores=2\n"));
		assertTrue(plain.body, plain.body.contains("occi.compute.state=INACTIVE\n"));
		Reply occi = call("GET", "/compute/" + uuid, "user", null, "Accept: text/occi");
		assertEquals(200, occi.status);
		// The core received MEM 3500, while the OCCI attribute for the same compute reads 3.5.
		assertTrue(occi.header("X-OCCI-Attribute"), occi.headers.get("X-OCCI-Attribute").contains("occi.compute.memory=3.5"));

		// Another user's certificate gets 401, an unknown uuid 404, and a DELETE of the still
		// INACTIVE compute 403.
		assertEquals(401, call("GET", "/compute/" + uuid, "other", null, "Accept: text/plain").status);
		assertEquals(404, call("GET", "/compute/unknown", "user", null, "Accept: text/plain").status);
		assertEquals(403, call("DELETE", "/compute/" + uuid, "user", null).status);

		// Kind and mixin come in one comma-separated Category header, with only the content type
		// and key taken from CREATE; the image still reaches the core as ubuntu.
		Reply oneHeader = call("POST", "/compute", "user", null, CREATE[0], CREATE[3], "X-Auth-VO: testvo",
				"Category: compute; scheme=\"http://schemas.ogf.org/occi/infrastructure#\"; class=\"kind\";, "
						+ "ubuntu; scheme=\"http://schemas.wnodes.org/template/os#\"; class=\"mixin\";");
		assertEquals(201, oneHeader.status);
		assertEquals("ubuntu", coreRequest("get_first_requested_host").get("IMG"));
	}

	@Test
	public void creationIsRefusedWithoutVoImageGridmapEntryOrCertificate() throws Exception {
		// In order: no X-Auth-VO gives 400, no Category 400, another VO 401, the other certificate
		// 401, and no certificate 401.
		assertEquals(400, call("POST", "/compute", "user", null, CREATE).status);
		assertEquals(400, call("POST", "/compute", "user", null, "Content-Type: text/plain", "X-Auth-VO: testvo").status);
		assertEquals(401, call("POST", "/compute", "user", null, with(CREATE, "X-Auth-VO: othervo")).status);
		assertEquals(401, call("POST", "/compute", "other", null, with(CREATE, "X-Auth-VO: testvo")).status);
		assertEquals(401, call("POST", "/compute", null, null, with(CREATE, "X-Auth-VO: testvo")).status);
	}

	@Test
	public void listWithoutComputesIsNoContent() throws Exception {
		// The other certificate has created no compute in these tests, so its list is empty and
		// answered with 204.
		assertEquals(204, call("GET", "/compute", "other", null, "Accept: text/plain").status);
	}
}
