// Stand-in for Google Play services (com.google.android.gms), which can't be had here: whether a
// call succeeded.
package com.google.android.gms.common.api;

public class Status {
    private final boolean mSuccess;

    public Status(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
