package com.my.mcsocial;

import android.content.Context;
import android.os.Handler;

/**
 * Runs work for a social network on the main thread of the context's application.
 */
class MCSUiThreadHelper {
	private final Handler mHandler;

	/**
	 * The network is the one the work is done for; the helper itself needs only the context.
	 */
	MCSUiThreadHelper(Context context, MCSocial social) {
		// The context's main looper is the application's main thread, so posts run there whatever
		// thread calls invokeCustom.
		mHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Posts the runnable to the main thread, so it runs after the caller returns.
	 */
	void invokeCustom(Runnable runnable) {
		mHandler.post(runnable);
	}
}
