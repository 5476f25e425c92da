package com.my.mcsocial;

/**
 * A user of a social network: the network's id for them and their name.
 */
public class MCSUser {
	/**
	 * Immutable; id and name are stored as given, nulls included.
	 */
	private final String mId;
	private final String mName;

	public MCSUser(String id, String name) {
		mId = id;
		mName = name;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
