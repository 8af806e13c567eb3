/*
 * Opens a mutually authenticated TLS socket to a host and port, using the host's PEM key and
 * certificate plus a trust validator bean from the Spring context, then sends one pickled request
 * and reads one line of reply. setSecureSocket must run before sendRequest, which uses the socket
 * it stores. sendRequest closes that socket when it finishes, so each connection serves one
 * request. Prototype scope gives every lookup of the bean its own instance and so its own socket.
 */
package com.cybezo.cnaf.security.socket;

import com.cybezo.cnaf.spring.contextProvider.AppContext;
import com.cybezo.cnaf.wnodes.dataexchange.DataFormat;

import eu.emi.security.authn.x509.X509CertChainValidator;
import eu.emi.security.authn.x509.impl.OpensslCertChainValidator;
import eu.emi.security.authn.x509.impl.PEMCredential;
import eu.emi.security.authn.x509.impl.SocketFactoryCreator;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.python.core.PyString;
import org.python.modules.cPickle;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The Class SSLSocketConnection.
 * This Class holds connection information with WNoDeS server.
 */
@Component
@Scope("prototype")
public class SSLSocketConnection {

	/** The hostcert. */
	@Value("${socket.sslcert}")
	private String hostcert;

	/** The hostkey. */
	@Value("${socket.sslkey}")
	private String hostkey;

	/** The sslsocketfactory. */
	private SSLSocketFactory sslsocketfactory = null;

	/** The sslsocket. */
	private SSLSocket sslsocket = null;

	private static Log logger = LogFactory.getLog(SSLSocketConnection.class);

	public void setSecureSocket(String host, int port)
	{
		// use unprotected key
		char[] pwd = null;

		// create credential from PEM-encoded key and certificate files
		PEMCredential credential = null;

		// Any credential read failure is only logged here and then surfaces as the
		// RuntimeException below, because credential stays null.
		try {

			// The null password means the key file is read as unencrypted.
			credential = new PEMCredential(new FileReader(hostkey), new FileReader(hostcert), pwd);

		} catch (KeyStoreException e1) {

			logger.error(e1.getCause(), e1);
		} catch (CertificateException e1) {

			logger.error(e1.getCause(), e1);
		} catch (FileNotFoundException e1) {

			logger.error(e1.getCause(), e1);
		} catch (IOException e1) {

			logger.error(e1.getCause(), e1);
		}
		if (credential == null) {
			throw new RuntimeException("Cannot read the host credential " + hostcert + ", " + hostkey);
		}

		ApplicationContext ctx = AppContext.getApplicationContext();
	    
		// The bean is cast to OpensslCertChainValidator, so a bean of any other validator type
		// fails with ClassCastException.
		X509CertChainValidator chainValidator = (OpensslCertChainValidator) ctx.getBean("trustStoreValidator");
		// create factory from credential
		try {
			
			sslsocketfactory  = SocketFactoryCreator.getSocketFactory(credential, chainValidator);

			// createSocket connects at once, and a connect failure is rethrown unchecked with the
			// host and port in its message.
			sslsocket = (SSLSocket) sslsocketfactory.createSocket(host, port);

		} catch (IOException e) {

			logger.error("Cannot connect to " + host + ":" + port);
			throw new RuntimeException("Cannot connect to " + host + ":" + port);
		}

		logger.info("SSL socket on " + host + ":" + port);

	} // setSecureSocket

	/**
	 * 
	 * @param wn_data, DataFormat type object
	 * @return String, the response from WNoDeS server
	 */
	public String sendRequest(DataFormat wn_data)
	{
		PrintWriter out = null;
		BufferedReader in = null;

		// Serializes the request's Python data with Jython's cPickle.
		PyString flow = cPickle.dumps(wn_data.getPyData());
		String dataflow = flow.toString();
		// Newlines in the pickle are replaced by the marker 1%2 so the whole request goes out as a
		// single line.
		dataflow = dataflow.replaceAll("(\n)", "1%2");

		// println adds its own line separator too, so the request ends with two line breaks.
		dataflow = dataflow + "\n";
		logger.debug("Data to send: " +dataflow);

		try {
			// Autoflush is on, so println pushes the request out without an explicit flush.
			out = new PrintWriter(sslsocket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(sslsocket.getInputStream()));
			try {
				out.println(dataflow);
				logger.debug("Data sent to Server: " +dataflow);

				String response = in.readLine();
				
				logger.debug("\nResponse from server: " + response + "\n");

				// Any reply containing "exception" or "Exception" is treated as a server-side
				// failure.
				if((response.indexOf("exception")!= -1) || (response.indexOf("Exception")!= -1))
				{
					throw new RuntimeException ("A problem occurred when contacting WNoDeS core");
				}
				return response;

			} finally {
				// Streams and socket are closed whether the exchange succeeds or throws, so
				// sending again needs another setSecureSocket.
				in.close();
				out.close();

				sslsocket.close();

			}
		} catch (SSLException e) {

			// SSLException is a subtype of IOException, so it has to be caught before the general
			// handler to get its own message.
			logger.error("SSL problem");
			throw new RuntimeException("SSL problem",e);
		} catch (IOException e) {

			// When both streams exist, the failure happened during the exchange; otherwise getting
			// the socket streams failed.
			if( in!=null && out!=null)
			{

				logger.error("Couldn't get I/O for the connection.");
				throw new RuntimeException("Error occurred when dispatching request to server", e);
			}
			logger.error("Couldn't get I/O for the connection.");
			throw new RuntimeException("Cannot connect to server", e);
		}
	}
}
