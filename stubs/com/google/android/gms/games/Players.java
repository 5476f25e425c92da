// Stand-in for Google Play Games (com.google.android.gms.games), which can't be had here: looks
// players up among those the stand-in knows (Games.addPlayer).
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class Players {
    private static final String TAG = "Players";

    /** The signed-in player, or null when not signed in or the player is unknown. */
    public Player getCurrentPlayer(GoogleApiClient client) {
        Log.d(TAG, "getCurrentPlayer(): " + Games.mPlayerId);
        return Games.mPlayerId == null ? null : Games.mPlayers.get(Games.mPlayerId);
    }

    /**
     * Always succeeds; an unknown id gives an empty buffer, with no status to check.
     */
    public PendingResult<LoadPlayersResult> loadPlayer(GoogleApiClient client, String playerId) {
        Log.d(TAG, "loadPlayer(): " + playerId);
        List<Player> found = new ArrayList<>();
        if (Games.mPlayers.containsKey(playerId))
            found.add(Games.mPlayers.get(playerId));
        return new PendingResult<LoadPlayersResult>(new LoadPlayersResult(new PlayerBuffer(found)));
    }

    public static class LoadPlayersResult {
        private final PlayerBuffer mPlayers;

        LoadPlayersResult(PlayerBuffer players) {
            mPlayers = players;
        }

        public PlayerBuffer getPlayers() {
            return mPlayers;
        }
    }
}
