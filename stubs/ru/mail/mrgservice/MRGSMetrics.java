// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: metrics, recorded in the
// log instead of being sent to the SDK's servers.
package ru.mail.mrgservice;

import android.util.Log;

import java.util.Arrays;

public class MRGSMetrics {
    private static final String TAG = "MRGSMetrics";

    /** Takes the metric id and up to three values (value, level, object id). */
    public static void addMetric(int metricId, int... values) {
        Log.d(TAG, "addMetric(): " + metricId + " " + Arrays.toString(values));
    }
}
