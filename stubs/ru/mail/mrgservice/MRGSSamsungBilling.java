// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the Samsung store's
// helper. It asks the PackageManager for the Samsung IAP package and logs install and update
// requests; askUpgrade(url), a test's own call, is the IAP package asking for an update.
package ru.mail.mrgservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MRGSSamsungBilling {
    private static final String TAG = "MRGSSamsungBilling";
    private static final String IAP_PACKAGE = "com.sec.android.iap";
    private static final MRGSSamsungBilling sInstance = new MRGSSamsungBilling();

    private IapListener mIapListener;

    public interface IapListener {
        void onError(boolean notExist, boolean notValid);

        void needUpgrade(String url);
    }

    public static MRGSSamsungBilling instance() {
        return sInstance;
    }

    public static boolean isInstalledIapPackage(Context context) {
        try {
            context.getPackageManager().getPackageInfo(IAP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            log("IAP package not installed");
            return false;
        }
    }

    public static void installIAP() {
        log("installIAP");
    }

    public static void installOrUpdateIAP(String url) {
        log("installOrUpdateIAP: " + url);
    }

    public void setIapListener(IapListener listener) {
        mIapListener = listener;
    }

    /** Test-side hook: the IAP package asks for an update from url; the listener hears it on the main looper. */
    public void askUpgrade(final String url) {
        log("askUpgrade: " + url);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mIapListener.needUpgrade(url);
            }
        });
    }

    public void stop() {
        log("stop");
    }

    private static void log(String msg) {
        Log.d(TAG, msg);
    }
}
