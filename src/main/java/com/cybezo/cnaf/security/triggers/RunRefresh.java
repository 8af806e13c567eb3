/*
 * Refreshes the injected AuthUsersList, which rereads the gridmap file and swaps in the new set of
 * lines; the setter must supply the list before runRefresh is called.
 */
package com.cybezo.cnaf.security.triggers;

import com.cybezo.cnaf.security.gridmap.AuthUsersList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RunRefresh {

	AuthUsersList usersMap;
	
	private static Log logger = LogFactory.getLog(RunRefresh.class);
	
	public void runRefresh ()
	{
		logger.info("Run users lists refresh.");
		usersMap.refreshEntries();
	}

	public AuthUsersList getUsersMap() {
		return usersMap;
	}

	public void setUsersMap(AuthUsersList usersMap) {
		this.usersMap = usersMap;
	}
}
// class
