/*
 * Enumerates the three lifecycle states of a compute resource: active, inactive or suspended.
 */
package com.cybezo.cnaf.resources.compute.enums;

public enum ComputeStatus {

	ACTIVE,
	INACTIVE,
	SUSPENDED

}
