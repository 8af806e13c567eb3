/*
 * Enumerates the two CPU architecture values a compute resource can declare.
 */
package com.cybezo.cnaf.resources.compute.enums;

public enum ComputeCpuArch {
	x86,
	x86_64
}
