/*
 * Runnable that sends a get_first_requested_host request carrying a job's property pairs to a
 * remote service over an SSL socket. The request is built once in the constructor; run only
 * configures the socket bean for the host and port and sends it.
 */
package com.cybezo.cnaf.bs.controller.drivers.lsf.commands;

import com.cybezo.cnaf.security.socket.SSLSocketConnection;
import com.cybezo.cnaf.spring.contextProvider.AppContext;
import com.cybezo.cnaf.wnodes.dataexchange.DataFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

public class BsubCommand implements Runnable {

	private static Log logger = LogFactory.getLog(BsubCommand.class);
	private final ApplicationContext ctx;
	private final String[] wnodProperties;
	private final String host;
	private final int port;
	private final DataFormat wnData;
	private final String pythonFunction = "get_first_requested_host";
	
	public BsubCommand(String host,int port,String... wnodProperties) {
		
		this.ctx = AppContext.getApplicationContext(); 
		this.wnodProperties = wnodProperties;
		this.host=host;
		this.port=port;
		// Receives the array from submitJob, which begins with the VM_TOKEN pair added by
		// BatchSystemController.
		this.wnData = new DataFormat(pythonFunction,wnodProperties);// generate the list of properties for that job
	}
	@Override
	public void run() {
		
		final SSLSocketConnection sock = ctx.getBean(SSLSocketConnection.class);
		sock.setSecureSocket(host, port);
		sock.sendRequest(wnData);
		
	}

}
