package com.my.mcsocial;

/**
 * Google network; Google Play services are optional, so callers check isEnabled before touching
 * them.
 */
public class MCSGooglePlus {
	/**
	 * True when the Google Play services and Games classes are present at run time.
	 */
	public static boolean isEnabled() {
		try {
			// Looked up by name, so this class loads without Play services. If either class is
			// missing, the answer is false.
			Class.forName("com.google.android.gms.common.api.GoogleApiClient");
			Class.forName("com.google.android.gms.games.Games");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public interface IsLoggedInCallback {
		void onResult(boolean loggedIn);
	}

	/**
	 * Gets the auth info, or null when there is none.
	 */
	public interface GetAuthInfoCallback {
		void onResult(MCSAuthInfo authInfo);
	}
}
