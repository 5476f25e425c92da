// Stand-in for Google Play Games (com.google.android.gms.games), which can't be had here: a player,
// by id and display name.
package com.google.android.gms.games;

/**
 * A class here; in Play Games, Player is an interface.
 */
public class Player {
    private final String mPlayerId;
    private final String mDisplayName;

    Player(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
