/*
 * Raised when a call needs a signed-in user, always with code -1.
 */
package com.my.mcsocial;

public class MCSNotLoggedInException extends MCSocialException {
	public MCSNotLoggedInException() {
		super(-1, "Not logged in");
	}
}
