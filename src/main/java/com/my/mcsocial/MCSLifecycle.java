/*
 * Tracks which activity is in front and relays activity results to registered listeners, all in
 * static state shared by the process. Host activities are expected to forward onCreate, onStart,
 * onStop and onActivityResult here. The first three keep an MCSActivityStack and tell
 * ActivityListeners when the front activity changes. onActivityResult fans results out to
 * ActivityResultListeners, such as the sign-in resolution listener in MCSGoogleGames. When VK is
 * enabled, lifecycle events are also passed to VKUIHelper.
 */
package com.my.mcsocial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.VKUIHelper;

import java.util.ArrayList;
import java.util.List;

// Класс для отслеживания событий активности приложения

@SuppressLint("DefaultLocale")
public class MCSLifecycle {
	private static final MCSActivityStack mActivityStack = new MCSActivityStack();
	private static final List<ActivityListener> mListeners = new ArrayList<ActivityListener>();
	private static final List<ActivityResultListener> mResultListeners = new ArrayList<ActivityResultListener>();

	public static void onCreate(Activity activity) {
		MCSLog.v(String.format("MCSLifecycle.onCreate(%s)", activity.getComponentName().flattenToShortString()));

		// Listeners hear only a real change: when the activity is already on top, the push still
		// happens but no notification is sent.
		if (!activity.equals(mActivityStack.peek()))
			notifyActivityChanged(activity);
		mActivityStack.push(activity);
		
		if (MCSVKontakte.isEnabled())
			VKUIHelper.onCreate(activity);
	}
	
	public static void onStart(Activity activity) {
		MCSLog.v(String.format("MCSLifecycle.onStart(%s)", activity.getComponentName().flattenToShortString()));

		if (!activity.equals(mActivityStack.peek()))
			notifyActivityChanged(activity);
		mActivityStack.push(activity);
		
		if (MCSVKontakte.isEnabled())
			VKUIHelper.onResume(activity);
	}
	
	public static void onStop(Activity activity) {
		MCSLog.v(String.format("MCSLifecycle.onStop(%s)", activity.getComponentName().flattenToShortString()));

		// Stopping the front activity reports null, meaning nothing is in front, until the next
		// onCreate or onStart reports one.
		if (activity.equals(mActivityStack.peek()))
			notifyActivityChanged(null);
    	mActivityStack.pop(activity);
        
    	// VK cleanup runs only when the activity is finishing, not on an ordinary stop.
    	if (MCSVKontakte.isEnabled() && activity.isFinishing())
    		VKUIHelper.onDestroy(activity);
	}
	
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		MCSLog.v(String.format("MCSLifecycle.onActivityResult(%s, %d, %d, %s)", activity.getComponentName().flattenToShortString(), requestCode, resultCode, data));

		synchronized (mResultListeners) {
			// A copy is iterated so a listener may unregister itself during dispatch without a
			// ConcurrentModificationException.
			List<ActivityResultListener> tmp = new ArrayList<ActivityResultListener>(mResultListeners);
			for (ActivityResultListener listener : tmp)
				listener.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	static Activity currentActivity() {
		return mActivityStack.peek();
	}
	
	static void registerListener(ActivityListener listener) {
		synchronized (mListeners) {
			mListeners.add(listener);
		}
	}
	
	static void unregisterListener(ActivityListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}
	
	private static void notifyActivityChanged(Activity activity) {
		synchronized (mListeners) {
			for (ActivityListener listener : mListeners)
				listener.onActivityChanged(activity);
		}
	}
	
	static void registerResultListener(ActivityResultListener listener) {
		synchronized (mResultListeners) {
			// Registering the same listener twice keeps a single entry, so it is called once per
			// result.
			if (!mResultListeners.contains(listener))
				mResultListeners.add(listener);
		}
	}
	
	static void unregisterResultListener(ActivityResultListener listener) {
		synchronized (mResultListeners) {
			mResultListeners.remove(listener);
		}
	}
	
	interface ActivityListener {
		void onActivityChanged(Activity activity);
	}
	
	interface ActivityResultListener {
		void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data);
	}
	
}
