package com.my.mcsocial;

/**
 * Google Games leaderboards, run on the Google Games queue.
 */
public class MCSGoogleGamesLeaderboards {
	private final MCSGoogleQueue mQueue;

	/**
	 * Package-private constructor: instances are made only inside com.my.mcsocial.
	 */
	MCSGoogleGamesLeaderboards(MCSGoogleQueue queue) {
		mQueue = queue;
	}
}
