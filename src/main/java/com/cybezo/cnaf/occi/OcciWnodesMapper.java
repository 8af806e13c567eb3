/*
 * Translates a compute status string read from the database into the name of an ACTIVE or INACTIVE
 * ComputeStatus for OCCI clients; both single-Compute writers fetch it as the "occiMapper" bean.
 */
package com.cybezo.cnaf.occi;

import com.cybezo.cnaf.resources.compute.enums.ComputeStatus;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OcciWnodesMapper {
	private static Log logger = LogFactory.getLog(OcciWnodesMapper.class);

	/**
	 * Matching is exact and case-sensitive, so an unlisted value such as "alloc" returns null;
	 * status must be non-null because equals is called on it.
	 */
	public String convert (String status){
		String result = null;
		
		logger.info("Compute resource status before mapping: " + status);
		/*
		 * Convert the status retrieved from the WNoDeS database
		 * in a valid OCCI status for clients
		 */
		if (status.equals("ALLOC")){
			result = ComputeStatus.ACTIVE.toString();
		}
		else if (status.equals("PENDING")){
			result = ComputeStatus.INACTIVE.toString();
		}
		else if (status.equals("ABORTED")){
			result = ComputeStatus.ACTIVE.toString();
		}
		else if (status.equals("INACTIVE")){
			result = ComputeStatus.INACTIVE.toString();
		}
		else if (status.equals("ACTIVE")){
			result = ComputeStatus.ACTIVE.toString();
		}
		
		logger.info("Compute status after mapping: " + result);
		return result;
	}
}
