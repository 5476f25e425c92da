// Stand-in for Google Play Games (com.google.android.gms.games), which can't be had here: the
// players a load found.
package com.google.android.gms.games;

import android.util.Log;

import java.util.List;

public class PlayerBuffer {
    private final List<Player> mPlayers;

    PlayerBuffer(List<Player> players) {
        mPlayers = players;
    }

    public int getCount() {
        return mPlayers.size();
    }

    public Player get(int position) {
        return mPlayers.get(position);
    }

    /**
     * Only logs; the real buffer releases its data.
     */
    public void close() {
        Log.d("PlayerBuffer", "close()");
    }
}
