/*
 * Decides whether a user, given by certificate DN and requested VO, is authorized by asking the
 * injected AuthUsersList whether that DN belongs to the VO. The decision is returned as an
 * AuthAnswer holding the grant flag, an error text and a POSIX user name derived from the VO.
 */
package com.cybezo.cnaf.security.authorization;

import com.cybezo.cnaf.security.gridmap.AuthUsersList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthorizationAuthentication {

	protected final Log logger = LogFactory.getLog(getClass());
	
	public AuthorizationAuthentication() {
		logger.info("[bean creation] AuthorizationAuthentication, instantiation.");
	}
	
	/**
	 * Must be set through setVoUsers before a check runs with a non-null VO, because it is called
	 * directly in that case.
	 */
	private AuthUsersList voUsers;
	private String cloudVO;
	private boolean testAuthz;
	
	
	public AuthAnswer check_authenticationAuthorization(String userDN, String userVO){

		//AUTHORIZATION
		AuthAnswer authorizationAnswer = new AuthAnswer(false,"","");  // initially unauthorized

			if(userVO != null){
				if(voUsers.checkUser(userDN, userVO)){
					// With testAuthz set, a VO member is still left unauthorized, and no error
					// message is recorded.
					if(!testAuthz){  // we want a real authorization
						authorizationAnswer.setAuthorized(true);
						// For example, VO "myvo" maps to the POSIX user "myvo001".
						authorizationAnswer.setPosixUser(userVO+"001"); // posix user derived from the VO
					}
				}else{
					authorizationAnswer.setAuthorized(false);
					authorizationAnswer.setAuthError("User does not belong to the requested VO");
				}
			}else{ // no VO given -- request refused
				// A missing VO leaves authError as the empty string, so only a failed membership
				// check produces a message.
				authorizationAnswer.setAuthorized(false);
			}
		
		return authorizationAnswer;
	}
	
	
	
	
	public AuthUsersList getVoUsers() {
		return voUsers;
	}
	public void setVoUsers(AuthUsersList voUsers) {
		this.voUsers = voUsers;
	}
	public String getCloudVO() {
		return cloudVO;
	}
	public void setCloudVO(String cloudVO) {
		this.cloudVO = cloudVO;
	}
	public boolean isTestAuthz() {
		return testAuthz;
	}
	public void setTestAuthz(boolean testAuthz) {
		this.testAuthz = testAuthz;
	}
	
	
}
