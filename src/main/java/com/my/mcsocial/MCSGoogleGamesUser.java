package com.my.mcsocial;

import com.google.android.gms.games.Player;

/**
 * A Google Games player as a social network user.
 */
public class MCSGoogleGamesUser extends MCSUser {
	private MCSGoogleGamesUser(String id, String name) {
		super(id, name);
	}

	/**
	 * Only this factory builds one; the player's id and display name become the user's id and
	 * name.
	 */
	public static MCSGoogleGamesUser fromPlayer(Player player) {
		return new MCSGoogleGamesUser(player.getPlayerId(), player.getDisplayName());
	}
}
