/*
 * Static wrappers over android.util.Log that write every message under one shared tag, so all of
 * the library's output can be filtered together.
 */
package com.my.mcsocial;

import android.util.Log;

public class MCSLog {
	private static final String TAG = "MCSocial";

	public static void v(String message) {
		Log.v(TAG, message);
	}

	public static void i(String message) {
		Log.i(TAG, message);
	}

	public static void w(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void error(String message, Throwable tr) {
		Log.e(TAG, message, tr);
	}
}
