package com.my.mcsocial;

/**
 * An error of a social network call, with the network's error code (-1 when it has none).
 */
public class MCSocialException extends Exception {
	private final int mCode;

	public MCSocialException(int code, String message) {
		super(message);
		mCode = code;
	}

	/**
	 * Wraps another exception; the code is -1, and the message is taken from the cause.
	 */
	public MCSocialException(Throwable cause) {
		super(cause);
		mCode = -1;
	}

	public int getCode() {
		return mCode;
	}
}
