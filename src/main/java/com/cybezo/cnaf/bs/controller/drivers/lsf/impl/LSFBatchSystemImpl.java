/*
 * Driver that turns job submissions and kills into BsubCommand and BkillCommand tasks on a thread
 * pool, blocking until each task finishes. The remote host and port come from the wn_cm.host and
 * wn_cm.port properties through Spring @Value injection. The pool must be set through
 * setThreadPoolExecutor before either call. Failures inside a task are logged and rethrown as
 * RuntimeException, so callers see an unchecked exception rather than a checked one.
 */
package com.cybezo.cnaf.bs.controller.drivers.lsf.impl;

import com.cybezo.cnaf.bs.controller.drivers.IGenericBatchSystem;
import com.cybezo.cnaf.bs.controller.drivers.lsf.commands.BkillCommand;
import com.cybezo.cnaf.bs.controller.drivers.lsf.commands.BsubCommand;
import com.cybezo.cnaf.hibernate.entity.Compute;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.task.TaskExecutor;

public class LSFBatchSystemImpl implements IGenericBatchSystem {

	private TaskExecutor springTaskExecutor;
	
	private ThreadPoolExecutor threadExecutor;
	
	@Value("${wn_cm.host}")
	private String host;
	@Value("${wn_cm.port}")
	private int port;
	
	private static Log logger = LogFactory.getLog(LSFBatchSystemImpl.class);
	
	/**
	 * UID and entityId are only logged; only the properties reach the command. Always returns
	 * null, so sendJob yields no job id.
	 */
	@Override
	public String submitJob(Long entityId,String UID,String... wnodProperties) {

		logger.debug("+++Adding command to Thread Pool");
		logger.debug("++entityId:"+entityId.toString());
		logger.debug("++UID:"+UID);
		//submit the command to the pool and wait for it to complete
		Future<?> future = threadExecutor.submit(new BsubCommand(host,port,wnodProperties));
		try {
			future.get();
			return null;
		} catch (InterruptedException e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(),e);
		} catch (ExecutionException e) {
			// ExecutionException wraps what the task threw; that exception and its message are
			// passed on as the new cause.
			logger.error(e.getCause().getCause(), e);
			throw new RuntimeException(e.getCause().getMessage(),e.getCause());
		}
		
	}
	
	
	@Override
	public String killJob(Object resource , String UID) {
		
		// resource must be a Compute, or the cast throws ClassCastException before anything is
		// queued.
		Future<?> future = threadExecutor.submit(new BkillCommand(host,port,UID,(Compute)resource));
		
		try {
			future.get();
		} catch (InterruptedException e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage(),e);
		} catch (ExecutionException e) {
			logger.error(e.getCause().getCause(), e);
			throw new RuntimeException(e.getCause().getMessage(),e.getCause());
		}
		
		logger.debug("KILL JOB received");
		
		return null;
	}
	
	public TaskExecutor getSpringTaskExecutor() {
		return springTaskExecutor;
	}
	public void setSpringTaskExecutor(TaskExecutor springTaskExecutor) {
		this.springTaskExecutor = springTaskExecutor;
	}
	public ThreadPoolExecutor getThreadExecutor() {
		return threadExecutor;
	}


	public void setThreadPoolExecutor(ThreadPoolExecutor threadExecutor) {
		this.threadExecutor = threadExecutor;
	}

}
