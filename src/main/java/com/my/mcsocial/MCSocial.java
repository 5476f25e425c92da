/*
 * Abstract contract that each network subclass fills in: auth info, login and logout, user
 * lookups, wall posts and invites. Results come back through callback interfaces, and the login
 * and user callbacks receive the network that answered as their first argument, along with a
 * result or an MCSocialException. The application context is held in one static field shared by
 * every subclass.
 */
package com.my.mcsocial;

import android.content.Context;

import java.util.List;

/**
 * Base of the social networks: the calls every network answers and the callbacks it answers
 * through. The application context is set once by the host before any network is created.
 */
public abstract class MCSocial {
	/**
	 * Static, so one value serves every network; getAppContext returns null until setAppContext
	 * runs.
	 */
	private static Context mAppContext;

	public static Context getAppContext() {
		return mAppContext;
	}

	public static void setAppContext(Context context) {
		mAppContext = context;
	}

	public abstract MCSAuthInfo getAuthInfo();

	/**
	 * Number identifying the network; MCSocialTracker writes it into its log lines.
	 */
	public abstract int socialId();

	public abstract void login(LoginCallback callback);

	public abstract void logout();

	public abstract boolean isLoggedIn();

	public abstract void getCurrentUser(UserCallback callback);

	public abstract void getFriendsIds(UserIdsCallback callback);

	public abstract void getUser(String id, UserCallback callback);

	public abstract void getUsers(List<String> ids, UserListCallback callback);

	public abstract void postOnWall(MCSPost post, PostOnWallCallback callback);

	public abstract void postOnWallDialog(MCSPost post, PostOnWallCallback callback);

	public abstract void postOnUserWall(MCSPost post, String id, PostOnWallCallback callback);

	public abstract void sendInvite(MCSInvite invite, InviteCallback callback);

	/**
	 * Because the answering network is passed in, one listener can serve several networks and tell
	 * them apart through socialId.
	 */
	public interface LoginCallback {
		void onSuccess(MCSocial social);
		void onError(MCSocial social, MCSocialException ex);
	}

	public interface UserCallback {
		void onSuccess(MCSocial social, MCSUser user);
		void onError(MCSocial social, MCSocialException ex);
	}

	public interface UserIdsCallback {
	}

	public interface UserListCallback {
	}

	public interface PostOnWallCallback {
	}

	public interface InviteCallback {
	}
}
