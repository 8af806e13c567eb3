/*
 * Lists the three reliability levels a storage resource can declare: transient, persistent or
 * reliable.
 */
package com.cybezo.cnaf.resources.storage.enums;

public enum StorageReliability {

	TRANSIENT,
	PERSISTENT,
	RELIABLE
	
}
