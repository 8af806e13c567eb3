/*
 * Lists the two memory reliability levels, standard or checksum, that a compute resource can
 * declare.
 */
package com.cybezo.cnaf.resources.compute.enums;

public enum ComputeMemoryReliability {
	STANDARD,
	CHECKSUM
}
