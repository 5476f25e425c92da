/*
 * Lookup failure with code -1, whose message names the kind and id.
 */
package com.my.mcsocial;

public class MCSNotFoundException extends MCSocialException {
	public MCSNotFoundException(String what, String id) {
		super(-1, "Not found: " + what + " " + id);
	}
}
