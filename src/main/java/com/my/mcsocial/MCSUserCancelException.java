/*
 * Reports that the user cancelled an operation, with code -1.
 */
package com.my.mcsocial;

public class MCSUserCancelException extends MCSocialException {
	public MCSUserCancelException() {
		super(-1, "Cancelled by the user");
	}
}
