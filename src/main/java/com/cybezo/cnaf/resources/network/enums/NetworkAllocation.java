package com.cybezo.cnaf.resources.network.enums;

/**
 * Ways a network resource can get its addresses.
 */
public enum NetworkAllocation {

	AUTO,
	DHCP,
	MANUAL
	
}
