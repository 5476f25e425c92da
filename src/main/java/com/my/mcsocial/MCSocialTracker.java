/*
 * Lazily created singleton that writes login and user-info events to the library log at info
 * level, naming each network by its socialId.
 */
package com.my.mcsocial;

/**
 * Records the social events worth tracking: logins and the users' info.
 */
public class MCSocialTracker {
	private static MCSocialTracker mInstance;

	/**
	 * Synchronized, so two first calls on different threads still end up sharing one instance.
	 */
	public synchronized static MCSocialTracker instance() {
		if (mInstance == null)
			mInstance = new MCSocialTracker();
		return mInstance;
	}

	private MCSocialTracker() {
	}

	public void trackLogin(MCSocial social) {
		MCSLog.i("Login to social network " + social.socialId());
	}

	public void sendUserInfo(MCSocial social, MCSUser user) {
		MCSLog.i("User of social network " + social.socialId() + ": id=" + user.getId() + ", name=" + user.getName());
	}
}
