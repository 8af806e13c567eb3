/*
 * Runnable that asks a remote service over an SSL socket to run request_vm_destroy for one
 * Compute. The constructor reads the entity's job id, name and UUID once and builds the request
 * from them. run then points the socket at the given host and port and sends the request.
 * LSFBatchSystemImpl runs it on its thread pool and waits for it to finish.
 */
package com.cybezo.cnaf.bs.controller.drivers.lsf.commands;

import com.cybezo.cnaf.hibernate.IComputeDao;
import com.cybezo.cnaf.hibernate.entity.Compute;
import com.cybezo.cnaf.security.socket.SSLSocketConnection;
import com.cybezo.cnaf.spring.contextProvider.AppContext;
import com.cybezo.cnaf.wnodes.dataexchange.DataFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

public class BkillCommand implements Runnable {

	private static Log logger = LogFactory.getLog(BkillCommand.class);
	
	private final String UID;
	private final Compute compute;
	private final ApplicationContext ctx;
	private final IComputeDao computeDao;
	private final String host;
	private final int port;
	private final DataFormat wnData;
	
	private final String pythonFunction = "request_vm_destroy";
	
	public BkillCommand(String host,int port,String UID,Compute compute) {
		
		this.UID=UID;
		this.compute=compute;
		this.host=host;
		this.port=port;

		this.ctx = AppContext.getApplicationContext(); 
		computeDao = (IComputeDao)ctx.getBean("computeDao");
		
		// Alternating key/value pairs; the entity's values are captured here, so later changes to
		// compute do not reach the request.
		String[] params={"BAIT","unknown","JOBID",compute.getJobId(),"VM_HOSTNAME",compute.getName(),"UUID",compute.getUuid()};
		
		this.wnData = new DataFormat(pythonFunction,params);// generate the list of properties for that job
		
		logger.info("new instance of bkill command [ENTITYID]: " + compute.getId());
	}
	@Override
	public void run() {
		logger.info("++++++++ ENTERING BKILL SUBMISSION ++++++");
		
		// The socket bean is looked up on each run and must get its host and port before
		// sendRequest.
		final SSLSocketConnection sock = ctx.getBean(SSLSocketConnection.class);
		sock.setSecureSocket(host, port);
		sock.sendRequest(wnData);

		logger.info("Thread finished ");

	}

}
