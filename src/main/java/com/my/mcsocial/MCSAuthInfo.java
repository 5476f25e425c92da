package com.my.mcsocial;

/**
 * What a social network signs the user in with: the network's id, the access token, the user's
 * id and the token's expiry.
 */
public class MCSAuthInfo {
	/**
	 * Immutable: every field is final and set only by the constructor, which checks none of its
	 * arguments.
	 */
	private final int mSocialId;
	private final String mToken;
	private final String mUserId;
	private final long mExpiry;

	public MCSAuthInfo(int socialId, String token, String userId, long expiry) {
		mSocialId = socialId;
		mToken = token;
		mUserId = userId;
		mExpiry = expiry;
	}

	public int getSocialId() {
		return mSocialId;
	}

	public String getToken() {
		return mToken;
	}

	public String getUserId() {
		return mUserId;
	}

	public long getExpiry() {
		return mExpiry;
	}
}
