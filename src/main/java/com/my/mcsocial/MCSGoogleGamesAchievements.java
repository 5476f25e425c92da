package com.my.mcsocial;

/**
 * Google Games achievements, run on the Google Games queue.
 */
public class MCSGoogleGamesAchievements {
	private final MCSGoogleQueue mQueue;

	/**
	 * Package-private, so only com.my.mcsocial code can create one.
	 */
	MCSGoogleGamesAchievements(MCSGoogleQueue queue) {
		mQueue = queue;
	}
}
