// Stand-in for Google Play services (com.google.android.gms), which can't be had here: gets the
// result of a call.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
