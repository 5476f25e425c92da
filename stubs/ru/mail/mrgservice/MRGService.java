// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the service set-up,
// session start/stop, push registration and analytics, recorded in the log instead of being sent to
// the SDK's servers.
package ru.mail.mrgservice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class MRGService {
    private static final String TAG = "MRGService";

    private static MRGService mInstance;
    static Context mAppContext;

    private MRGSPushNotificationHandler.MRGSPushNotificationDelegate mPushDelegate;

    public static void setAppContext(Context context) {
        mAppContext = context;
    }

    public static MRGService service(Context context, MRGSServerData.MRGSServerDataDelegate delegate, String appId, String secret) {
        mInstance = new MRGService();
        log("service(): appId=" + appId);
        return mInstance;
    }

    public static MRGService instance() {
        return mInstance;
    }

    public void onStart(Activity activity) {
        log("onStart()");
    }

    public void onStop(Activity activity) {
        log("onStop()");
    }

    public void initPush(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        mPushDelegate = delegate;
        log("initPush()");
    }

    /** Test-side hook: a notification arrives, as the push service would deliver it, at the delegate initPush registered. */
    public static void deliverPush(int id, String title, String message, boolean isLocal) {
        log("deliverPush(): id=" + id + ", isLocal=" + isLocal);
        mInstance.mPushDelegate.receivedNotification(id, title, message, isLocal);
    }

    public void sendGAEvent(String category, String action, String label, long value) {
        log("sendGAEvent(): " + category + ", " + action + ", " + label + ", " + value);
    }

    public void sendGAScreen(String name) {
        log("sendGAScreen(): " + name);
    }

    public void sendGASocEvent(String network, String action, String target) {
        log("sendGASocEvent(): " + network + ", " + action + ", " + target);
    }

    public void sendGATimings(String category, long interval, String name, String label) {
        log("sendGATimings(): " + category + ", " + interval + ", " + name + ", " + label);
    }

    private static void log(String s) {
        Log.d(TAG, s);
    }
}
