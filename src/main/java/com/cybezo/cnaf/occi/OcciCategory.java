package com.cybezo.cnaf.occi;

/**
 * POJO to provide the term and scheme of an OCCI category
 * 
 *
 */
public class OcciCategory {
	
	/**
	 * Both fields stay null until they are set. Nothing here requires a scheme to go with a term.
	 */
	private String term;
	private String scheme;

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
}
