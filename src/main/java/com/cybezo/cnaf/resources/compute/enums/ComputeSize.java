/*
 * Defines fixed compute sizes, each carrying its core count, memory, bandwidth and storage, which
 * the getters read back.
 */
package com.cybezo.cnaf.resources.compute.enums;

public enum ComputeSize {

	// cores, memory, bandwidth, storage
	SMALL           ("1", "1.7", "10", "50"),
	MEDIUM          ("2", "3.5", "10", "100"),
	LARGE           ("4", "7", "10", "200"),
	EXTRALARGE      ("8", "14", "10", "400");
    
	/**
	 * Values are kept as text, not numbers; for example LARGE yields cores "4", memory "7" and
	 * storage "200", so callers must parse them before doing arithmetic.
	 */
	private String cores;
	private String memory;
	private String bandw;
	private String storage; 
	
	
    private ComputeSize(String cores, String memory, String bandw, String storage)
    {
    	this.cores   = cores;
    	this.memory  = memory;
    	this.bandw   = bandw;
    	this.storage = storage;
    }
    public String getCores() {
		return cores;
	}
	public String getMemory() {
		return memory;
	}
	public String getBandw() {
		return bandw;
	}
	public String getStorage() {
		return storage;
	}
}
