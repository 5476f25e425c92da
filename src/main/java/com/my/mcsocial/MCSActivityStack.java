package com.my.mcsocial;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities in the order they came to the top; each one is kept once.
 */
class MCSActivityStack {
	private final List<Activity> mActivities = new ArrayList<Activity>();

	/**
	 * Puts the activity on top, moving it there if it is already on the stack.
	 */
	synchronized void push(Activity activity) {
		// Removing first keeps each activity once. Pushing the current top leaves the order
		// unchanged.
		mActivities.remove(activity);
		mActivities.add(activity);
	}

	/**
	 * Removing an activity that is not on the stack does nothing.
	 */
	synchronized void pop(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * The top activity, or null when the stack is empty.
	 */
	synchronized Activity peek() {
		return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
	}
}
