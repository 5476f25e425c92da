// Stand-in for the VK SDK (com.vk.sdk), which can't be had here: the activity lifecycle calls,
// logged.
package com.vk.sdk;

import android.app.Activity;
import android.util.Log;

public class VKUIHelper {
    private static final String TAG = "VKUIHelper";

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate(): " + activity.getLocalClassName());
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume(): " + activity.getLocalClassName());
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy(): " + activity.getLocalClassName());
    }
}
