/*
 * Shared fixture for the integration tests: base() starts everything on first use, call() sends
 * one request and collects its status, headers and body, and coreRequest() hands back what the
 * fake core received. The core thread decodes each pickled line into coreRequests, which every
 * test shares, so tests that trigger a core request must take it off in order. createCompute and
 * with are shortcuts over call and the CREATE headers.
 */
package com.cybezo.cnaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.python.core.PyString;
import org.python.modules.cPickle;

/**
 * The web application as jetty:run starts it (src/main/jetty/jetty.xml, src/main/webapp), once per
 * test JVM on a free port with a plain HTTP connector beside it, and a WNoDeS core peer: an SSL server
 * socket that decodes each request line and answers one line. The certificates are those of stubs/make-certs.sh.
 */
public final class OcciTestServer {

	static final String USER_DN = "/C=IT/O=WNoDeS Test/CN=Test User";
	/**
	 * Headers of a minimal compute creation; tests pick CREATE[0] (content type) and CREATE[3]
	 * (ssh key) by index, so the order matters.
	 */
	static final String[] CREATE = { "Content-Type: text/plain",
			"Category: compute; scheme=\"http://schemas.ogf.org/occi/infrastructure#\"; class=\"kind\";",
			"Category: ubuntu; scheme=\"http://schemas.wnodes.org/template/os#\"; class=\"mixin\";",
			"X-Ssh-Pk: ssh-rsa AAAAB3Nza test@host" };

	private static final String RUN = "stubs/run/";
	/**
	 * Unbounded and filled only by the core thread; coreRequest blocks on it.
	 */
	private static final BlockingQueue<Map<?, ?>> coreRequests = new LinkedBlockingQueue<Map<?, ?>>();
	private static String base;
	private static String plainBase;

	static final class Reply {
		int status;
		String body;
		Map<String, List<String>> headers;

		String header(String name) {
			List<String> values = headers.get(name);
			return values == null ? null : String.join("\n", values);
		}
	}

	/**
	 * Synchronized so that concurrent first calls start a single server; later calls return the
	 * cached URL.
	 */
	static synchronized String base() throws Exception {
		if (base == null) {
			// Port 0 picks a free port, with a backlog of 50, bound to loopback; the core presents
			// the host key.
			final SSLServerSocket core = (SSLServerSocket) sslContext("host").getServerSocketFactory()
					.createServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Thread peer = new Thread(() -> serveCore(core));
			peer.setDaemon(true);
			peer.start();
			// Both properties are set before jetty.xml and the web application are loaded, so they
			// are in place when those read their configuration.
			System.setProperty("wn_cm.port", String.valueOf(core.getLocalPort()));
			System.setProperty("occi.port", "0");
			Server server = new Server();
			new XmlConfiguration(Resource.newResource("src/main/jetty/jetty.xml")).configure(server);
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
			// Parent-first loading makes the web application use the test classpath's classes, so
			// static state such as AppContext is one class for tests and application alike.
			webapp.setParentLoaderPriority(true);
			// A failed web application start makes server.start throw instead of leaving the
			// server running.
			webapp.setThrowUnavailableOnStartupException(true);
			// Added after jetty.xml has configured the server, so it is not connector 0, which is
			// the one base takes as HTTPS.
			ServerConnector plain = new ServerConnector(server);
			plain.setHost("127.0.0.1");
			server.addConnector(plain);
			server.setHandler(webapp);
			server.start();
			base = "https://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			plainBase = "http://127.0.0.1:" + plain.getLocalPort();
		}
		return base;
	}

	/** The same web application over plain HTTP. */
	static String plainBase() throws Exception {
		base();
		return plainBase;
	}

	private static void serveCore(SSLServerSocket server) {
		while (true) {
			// One request per connection: one line is read and one reply line written, then the
			// socket closes.
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
				String line = in.readLine();
				// The request arrives as a single line, so newlines inside the pickle travel as
				// the 1%2 sequence and are put back before cPickle.loads.
				coreRequests.add((Map<?, ?>) cPickle.loads(new PyString(line.replace("1%2", "\n"))));
				socket.getOutputStream().write("received\n".getBytes(StandardCharsets.US_ASCII));
			} catch (IOException e) {
				return;
			}
		}
	}

	/** The properties of the next request the core received, which must call the function. */
	static Map<?, ?> coreRequest(String function) throws InterruptedException {
		// Waits up to 60 seconds; the assert then fails the test.
		Map<?, ?> request = coreRequests.poll(60, TimeUnit.SECONDS);
		assertNotNull("no request reached the WNoDeS core", request);
		// A request maps each function name to its argument list, and the property map that is the
		// first argument is returned.
		return (Map<?, ?>) ((List<?>) request.get(function)).get(0);
	}

	private static SSLContext sslContext(String keyName) throws Exception {
		KeyManagerFactory keys = null;
		// A null name means no client key, and the context then only trusts the truststore.
		if (keyName != null) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(RUN + keyName + ".p12")) {
				keyStore.load(in, "changeit".toCharArray());
			}
			keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore, "changeit".toCharArray());
		}
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(RUN + "truststore.p12")) {
			trustStore.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trustStore);
		SSLContext context = SSLContext.getInstance("TLS");
		// No key managers means no client certificate is offered; null randomness uses the default
		// source.
		context.init(keys == null ? null : keys.getKeyManagers(), trust.getTrustManagers(), null);
		return context;
	}

	/**
	 * An HTTPS request with the certificate of "user", "other" or none (null); headers as "Name: value".
	 * A path that starts with plainBase() is asked over plain HTTP.
	 */
	static Reply call(String method, String path, String cert, String body, String... headers) throws Exception {
		// Paths already starting with http: are used as given and others are appended to the HTTPS
		// base; only HTTPS connections get the certificate's socket factory.
		HttpURLConnection connection = (HttpURLConnection) new URL(path.startsWith("http:") ? path : base() + path).openConnection();
		if (connection instanceof HttpsURLConnection) {
			((HttpsURLConnection) connection).setSSLSocketFactory(sslContext(cert).getSocketFactory());
		}
		connection.setRequestMethod(method);
		for (String header : headers) {
			// Split at the first ": " only, so values may contain more; repeated names, such as
			// two Category lines, are all sent.
			String[] nameValue = header.split(": ", 2);
			connection.addRequestProperty(nameValue[0], nameValue[1]);
		}
		// An empty body still turns on output, so the POST carries a zero-length body; null sends
		// none.
		if (body != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		Reply reply = new Reply();
		reply.status = connection.getResponseCode();
		reply.headers = connection.getHeaderFields();
		// Statuses of 400 and above are read from the error stream, which can be null; the body is
		// then empty.
		InputStream in = reply.status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				content.write(buffer, 0, n);
			}
			in.close();
		}
		reply.body = content.toString("UTF-8");
		return reply;
	}

	/** Creates a compute as the test user; returns its uuid and the token the core received. */
	static String[] createCompute() throws Exception {
		Reply created = call("POST", "/compute", "user", null, with(CREATE, "X-Auth-VO: testvo"));
		assertEquals(201, created.status);
		String location = created.header("Location");
		// Taking the token through coreRequest also removes the creation's request from the queue,
		// so the next coreRequest sees later ones.
		return new String[] { location.substring(location.lastIndexOf('/') + 1),
				(String) coreRequest("get_first_requested_host").get("VM_TOKEN") };
	}

	/**
	 * E.g. with(CREATE, "X-Auth-VO: testvo") gives CREATE's four headers followed by a fifth.
	 */
	static String[] with(String[] headers, String... more) {
		String[] all = new String[headers.length + more.length];
		System.arraycopy(headers, 0, all, 0, headers.length);
		System.arraycopy(more, 0, all, headers.length, more.length);
		return all;
	}
}
