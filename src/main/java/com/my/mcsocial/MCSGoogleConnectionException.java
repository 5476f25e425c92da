package com.my.mcsocial;

import com.google.android.gms.common.ConnectionResult;

/**
 * A failed connection to Google Play services; the code is the connection's error code.
 */
public class MCSGoogleConnectionException extends MCSocialException {
	public MCSGoogleConnectionException(ConnectionResult result) {
		// The error code is kept both as the exception's code and in its message.
		super(result.getErrorCode(), "Connection to Google Play services failed: " + result.getErrorCode());
	}
}
