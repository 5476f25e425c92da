// Stand-in for Google Play services (com.google.android.gms), which can't be had here: the result
// of a call, handed to the callback as soon as it is set.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        // Calls back at once here; Play services posts the call to a handler.
        callback.onResult(mResult);
    }
}
