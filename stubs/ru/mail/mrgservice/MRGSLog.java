// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the SDK's verbose log.
package ru.mail.mrgservice;

import android.util.Log;

public class MRGSLog {
    private static final String TAG = "MRGSLog";

    public static void vp(String message) {
        Log.v(TAG, message);
    }
}
