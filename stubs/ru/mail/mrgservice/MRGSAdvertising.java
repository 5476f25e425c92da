// Stand-in for the MRGS SDK (ru.mail.mrgservice), which can't be had here: the showcase and
// fullscreen ads. Loads complete on the main looper with no banners; opening and closing are kept
// as state and logged.
package ru.mail.mrgservice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Fake ad holder: each load posts an empty, non-MRAID banner list to its delegate on the main
 * looper, and an open only counts if that load callback has already run. releaseFullscreen clears
 * the loaded flag, so a later openFullscreen fails until a new load completes.
 */
public class MRGSAdvertising {
    public enum AdvertisingType {
        SHOWCASE, FULLSCREEN
    }

    public interface LoadDelegate {
        void onLoadComplete(AdvertisingType type, boolean isMraidAd, List<NativeAppwallBanner> banners);

        void onNoAd(AdvertisingType type);

        void onVideoComplete(AdvertisingType type);

        void onViewComplete(AdvertisingType type);
    }

    private static final String TAG = "MRGSAdvertising";

    private static MRGSAdvertising mLastInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mShowcaseLoaded;
    private boolean mShowcaseOpen;
    private boolean mFullscreenLoaded;
    private boolean mFullscreenOpen;
    private LoadDelegate mFullscreenDelegate;

    public static MRGSAdvertising createInstance(Activity activity) {
        mLastInstance = new MRGSAdvertising();
        log("createInstance()");
        return mLastInstance;
    }

    public static MRGSAdvertising getLastInstance() {
        return mLastInstance;
    }

    public void setShowcaseTitle(String title) {
        log("setShowcaseTitle(): " + title);
    }

    public void setShowcaseHideStatusBar(boolean hide) {
        log("setShowcaseHideStatusBar(): " + hide);
    }

    public void setFullscreenHideStatusBar(boolean hide) {
        log("setFullscreenHideStatusBar(): " + hide);
    }

    public void loadShowcase(final LoadDelegate delegate) {
        log("loadShowcase()");
        mHandler.post(() -> {
            mShowcaseLoaded = true;
            delegate.onLoadComplete(AdvertisingType.SHOWCASE, false, new ArrayList<NativeAppwallBanner>());
        });
    }

    public void loadFullscreen(final LoadDelegate delegate) {
        log("loadFullscreen()");
        mFullscreenDelegate = delegate;
        mHandler.post(() -> {
            mFullscreenLoaded = true;
            delegate.onLoadComplete(AdvertisingType.FULLSCREEN, false, new ArrayList<NativeAppwallBanner>());
        });
    }

    public void openShowcase() {
        mShowcaseOpen = mShowcaseLoaded;
        log("openShowcase(): " + (mShowcaseOpen ? "opened" : "not loaded"));
    }

    public void openFullscreen() {
        mFullscreenOpen = mFullscreenLoaded;
        log("openFullscreen(): " + (mFullscreenOpen ? "opened" : "not loaded"));
    }

    public void closeShowcase() {
        if (mShowcaseOpen) {
            mShowcaseOpen = false;
            log("closeShowcase()");
        }
    }

    /** Closing an open fullscreen ad reports onViewComplete to the delegate that loaded it. */
    public void closeFullscreen() {
        if (mFullscreenOpen) {
            mFullscreenOpen = false;
            log("closeFullscreen()");
            mFullscreenDelegate.onViewComplete(AdvertisingType.FULLSCREEN);
        }
    }

    public void releaseFullscreen() {
        mFullscreenLoaded = false;
        mFullscreenDelegate = null;
        log("releaseFullscreen()");
    }

    private static void log(String s) {
        Log.d(TAG, s);
    }
}
