package com.cybezo.cnaf.occi;

/**
 * POJO to provide details of an OCCI Compute resource
 * 
 *
 */
public class OcciCompute extends OcciCategory{
	
	/**
	 * OCCI class of the category, written out by ComputeTextOcciWriter as class="..." in the
	 * Category header.
	 */
	private String class_type;

	public String getClass_type() {
		return class_type;
	}

	public void setClass_type(String class_type) {
		this.class_type = class_type;
	}
}
