// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the scheduled local
// pushes, kept in memory by id (a push with the id of a pending one replaces it).
package ru.mail.mrgservice;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MRGSLocalPushService {
    private static final String TAG = "MRGSLocalPushService";

    private static final Map<Integer, MRGSPushNotification> mPushes = new LinkedHashMap<>();

    public static void addLocalPush(MRGSPushNotification push) {
        mPushes.put(push.getId(), push);
        log("addLocalPush(): " + push);
    }

    /** A copy, so the caller may remove pushes while it walks the list. */
    public static MRGSList getAllLocalPushes() {
        return new MRGSList(mPushes.values());
    }

    public static void removeLocalPush(int id) {
        mPushes.remove(id);
        log("removeLocalPush(): " + id);
    }

    public static void setDelegate(MRGSPushNotificationHandler.MRGSPushNotificationDelegate delegate) {
        log("setDelegate()");
    }

    public static void setGroupDelegate(MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate delegate) {
        log("setGroupDelegate()");
    }

    private static void log(String s) {
        Log.d(TAG, s);
    }
}
