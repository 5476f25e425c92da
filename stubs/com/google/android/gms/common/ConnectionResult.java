// Stand-in for Google Play services (com.google.android.gms), which can't be had here: the outcome
// of a connection, with the sign-in screen as its resolution when one is needed.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    /**
     * Play services uses 4 here, and 6 for RESOLUTION_REQUIRED.
     */
    public static final int SIGN_IN_REQUIRED = 2;
    public static final int RESOLUTION_REQUIRED = 3;

    private final int mErrorCode;
    private final Intent mResolution;

    /** resolution: the activity that resolves the error, or null. */
    public ConnectionResult(int errorCode, Intent resolution) {
        mErrorCode = errorCode;
        mResolution = resolution;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(mResolution, requestCode);
    }
}
