// Stand-in for Google Play Games (com.google.android.gms.games), which can't be had here: the
// device's Games sign-in (one account, playing as one player) and the players it knows, both set
// by the test-side hooks signIn and addPlayer; signOut signs the account out.
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class Games {
    private static final String TAG = "Games";

    public static final String API = "games";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final Players Players = new Players();

    static final Map<String, Player> mPlayers = new HashMap<>();
    static String mPlayerId;
    private static String mAccount;

    /** Test-side hook: the stand-in knows a player with this id and name from now on. */
    public static void addPlayer(String id, String name) {
        Log.d(TAG, "addPlayer(): " + id + ", " + name);
        mPlayers.put(id, new Player(id, name));
    }

    /** Test-side hook: signs the account in, playing as the player with this id. */
    public static void signIn(String account, String playerId) {
        Log.d(TAG, "signIn(): " + account + " as " + playerId);
        mAccount = account;
        mPlayerId = playerId;
    }

    /**
     * The client is not used, so null works here, which Play services does not accept.
     */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        Log.d(TAG, "signOut(): " + mAccount);
        boolean signedIn = mAccount != null;
        mAccount = null;
        mPlayerId = null;
        return new PendingResult<Status>(new Status(signedIn));
    }

    /** The signed-in account, or null. */
    public static String getCurrentAccountName(GoogleApiClient client) {
        return mAccount;
    }

    public static class GamesOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private boolean mShowConnectingPopup = true;

            public Builder setShowConnectingPopup(boolean show) {
                mShowConnectingPopup = show;
                return this;
            }

            public GamesOptions build() {
                Log.d(TAG, "GamesOptions: showConnectingPopup=" + mShowConnectingPopup);
                return new GamesOptions();
            }
        }
    }
}
