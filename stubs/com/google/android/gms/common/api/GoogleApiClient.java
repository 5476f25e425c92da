// Stand-in for Google Play services (com.google.android.gms), which can't be had here: a client
// that connects only when an account is signed in to Games (the one asked for, or any with the
// default account); otherwise the connection fails with SIGN_IN_REQUIRED and the sign-in screen
// as the resolution. Connection results are posted to the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

public class GoogleApiClient {
    private static final String TAG = "GoogleApiClient";
    /** Action of the sign-in screen started by the resolution. */
    private static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mAccountName;
    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mAccountName = builder.mAccountName;
        mCallbacks = builder.mCallbacks;
        mFailedListener = builder.mFailedListener;
    }

    public void connect() {
        Log.d(TAG, "connect(): account=" + mAccountName);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String account = Games.getCurrentAccountName(GoogleApiClient.this);
                // Success depends only on the Games stub's sign-in.
                if (account != null && (mAccountName == null || mAccountName.equals(account))) {
                    mConnected = true;
                    Log.d(TAG, "connected: " + account);
                    mCallbacks.onConnected(null);
                } else {
                    Log.d(TAG, "connection failed: not signed in");
                    mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(ACTION_SIGN_IN)));
                }
            }
        });
    }

    public void disconnect() {
        Log.d(TAG, "disconnect()");
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private String mAccountName;
        private ConnectionCallbacks mCallbacks;
        private OnConnectionFailedListener mFailedListener;

        /**
         * The context is ignored here, while the real Builder keeps it for the client.
         */
        public Builder(Context context) {
        }

        /**
         * The API and its options are only logged, so connecting never depends on which APIs were
         * added. The real Builder records each API, and its build() throws
         * IllegalArgumentException when none was added; this build() does not.
         */
        public Builder addApi(String api, Object options) {
            Log.d(TAG, "addApi(): " + api);
            return this;
        }

        public Builder addScope(String scope) {
            Log.d(TAG, "addScope(): " + scope);
            return this;
        }

        public Builder setAccountName(String accountName) {
            mAccountName = accountName;
            return this;
        }

        public Builder useDefaultAccount() {
            mAccountName = null;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
