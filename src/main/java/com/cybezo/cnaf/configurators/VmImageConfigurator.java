/*
 * Looks up VM image details in a map whose values are comma-separated fields; the map is set from
 * outside through setVmsetup.
 */
package com.cybezo.cnaf.configurators;

import com.cybezo.cnaf.spring.contextProvider.AppContext;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;

public class VmImageConfigurator {

	private static Log logger = LogFactory.getLog(VmImageConfigurator.class);
	private final ApplicationContext ctx;
	private ConcurrentHashMap<String, String> vmsetup; //NS VM image map (store image label with tag name + SO + arch type)

	
	public VmImageConfigurator() {
		this.ctx = AppContext.getApplicationContext(); 
	}

	public void parseVmTags(String response) {

		logger.info("RESPONSE NS: "+response);
		
	}
	
 
	public ConcurrentHashMap<String, String> getVmsetup() {
		return vmsetup;
	}

	public void setVmsetup(ConcurrentHashMap<String, String> vmsetup) {
		this.vmsetup = vmsetup;
	}
	
	/**
	 * Example: the value "linux,x86_64,base" gives "linux" here, "x86_64" from getArchType and
	 * "base" from getTagName. Of the three getters, only this one returns null for an absent key.
	 */
	public String getSOname(String key) {
	
		if(vmsetup.get(key) == null) {
			return null;
		}
		
		return vmsetup.get(key).split(",")[0];
		
	}

	/**
	 * The key must be present and its value must hold at least two fields; checkValidKey tests for
	 * the key.
	 */
	public String getArchType(String key) {
		return vmsetup.get(key).split(",")[1];
	}
	
	public String getTagName(String key) {
		return vmsetup.get(key).split(",")[2];
	}
	
	public boolean checkValidKey(String key) {
		return vmsetup.containsKey(key);
	}


}
