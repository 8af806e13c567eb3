/*
 * Carries the outcome of an authorization check: whether access is granted, an error message when
 * it is refused, and the POSIX user name to act as. AuthorizationAuthentication creates one as
 * unauthorized with empty strings and then fills it in.
 */
package com.cybezo.cnaf.security.authorization;

public class AuthAnswer {
	
	boolean isAuthorized;
	String authError;
	String posixUser;
	
	
	
	public AuthAnswer(boolean isAuthorized, String authError,  String posixUser) {
		super();
		this.isAuthorized = isAuthorized;
		this.authError = authError;
		this.posixUser = posixUser;
	}
	public boolean isAuthorized() {
		return isAuthorized;
	}
	public void setAuthorized(boolean isAuthorized) {
		this.isAuthorized = isAuthorized;
	}
	public String getAuthError() {
		return authError;
	}
	public void setAuthError(String authError) {
		this.authError = authError;
	}
	public String getPosixUser() {
		return posixUser;
	}
	public void setPosixUser(String posixUser) {
		this.posixUser = posixUser;
	}
	
}
