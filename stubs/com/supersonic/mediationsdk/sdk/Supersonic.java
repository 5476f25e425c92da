// Stand-in for the Supersonic mediation SDK (com.supersonic), which can't be had here: the
// mediation agent. Init answers are posted to the main looper; shows play through at once. The
// rewarded video placements and the offerwall credits earned are given by the test or example
// (addPlacement, addOfferwallCredits), as is an offerwall show failure (failOfferwallShow).
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A fake mediation agent: each init call posts its success callbacks to the main looper, so the
 * listener must be set before the looper runs them, while each show call runs its listener
 * callbacks at once on the caller's thread. The placement map keeps insertion order, so
 * showRewardedVideo() with no name plays the first placement added. Queued offerwall credits are
 * paid one by one with a running total, then cleared.
 */
public class Supersonic {
    private static final String TAG = "Supersonic";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoListener mRewardedVideoListener;
    private OfferwallListener mOfferwallListener;
    private InterstitialListener mInterstitialListener;
    private boolean mRewardedVideoAvailable = false;
    private boolean mOfferwallInited = false;
    private boolean mInterstitialAvailable = false;
    private final Map<String, Placement> mPlacements = new LinkedHashMap<String, Placement>();
    private final List<Integer> mPendingCredits = new ArrayList<Integer>();
    private int mTotalCredits = 0;
    private SupersonicError mOfferwallShowError = null;

    Supersonic() {
    }

    /** Test-side: a rewarded video placement; the first one given is the default placement. */
    public void addPlacement(String placementName, String rewardName, int rewardAmount) {
        mPlacements.put(placementName, new Placement(rewardName, rewardAmount));
    }

    /** Test-side: credits earned, paid out when the offerwall is next shown. */
    public void addOfferwallCredits(int credits) {
        mPendingCredits.add(credits);
    }

    /** Test-side: the next offerwall show fails with this error. */
    public void failOfferwallShow(int errorCode, String errorMessage) {
        mOfferwallShowError = new SupersonicError(errorCode, errorMessage);
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        mRewardedVideoListener = listener;
    }

    public void setOfferwallListener(OfferwallListener listener) {
        mOfferwallListener = listener;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        mInterstitialListener = listener;
    }

    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        log("initRewardedVideo(\"" + appKey + "\", \"" + userId + "\")");
        mHandler.post(new Runnable() {
            public void run() {
                mRewardedVideoAvailable = true;
                mRewardedVideoListener.onRewardedVideoInitSuccess();
                mRewardedVideoListener.onVideoAvailabilityChanged(true);
            }
        });
    }

    public void initOfferwall(Activity activity, String appKey, String userId) {
        log("initOfferwall(\"" + appKey + "\", \"" + userId + "\")");
        mHandler.post(new Runnable() {
            public void run() {
                mOfferwallInited = true;
                mOfferwallListener.onOfferwallInitSuccess();
            }
        });
    }

    public void initInterstitial(Activity activity, String appKey, String userId) {
        log("initInterstitial(\"" + appKey + "\", \"" + userId + "\")");
        mHandler.post(new Runnable() {
            public void run() {
                mInterstitialAvailable = true;
                mInterstitialListener.onInterstitialInitSuccess();
                mInterstitialListener.onInterstitialAvailability(true);
            }
        });
    }

    public boolean isRewardedVideoAvailable() {
        return mRewardedVideoAvailable;
    }

    public boolean isInterstitialAdAvailable() {
        return mInterstitialAvailable;
    }

    public void showRewardedVideo() {
        log("showRewardedVideo()");
        playVideo(mPlacements.isEmpty() ? null : mPlacements.values().iterator().next());
    }

    public void showRewardedVideo(String placementName) {
        log("showRewardedVideo(\"" + placementName + "\")");
        playVideo(mPlacements.get(placementName));
    }

    private void playVideo(Placement placement) {
        if (!mRewardedVideoAvailable || placement == null) {
            log("no video to play");
            return;
        }
        mRewardedVideoListener.onRewardedVideoAdOpened();
        mRewardedVideoListener.onVideoStart();
        mRewardedVideoListener.onVideoEnd();
        mRewardedVideoListener.onRewardedVideoAdRewarded(placement);
        mRewardedVideoListener.onRewardedVideoAdClosed();
    }

    public void showOfferwall() {
        log("showOfferwall()");
        if (!mOfferwallInited) {
            return;
        }
        // A queued failure is used only once: it is cleared before the listener hears it, so the
        // next show succeeds.
        if (mOfferwallShowError != null) {
            SupersonicError error = mOfferwallShowError;
            mOfferwallShowError = null;
            mOfferwallListener.onOfferwallShowFail(error);
            return;
        }
        mOfferwallListener.onOfferwallOpened();
        for (int credits : mPendingCredits) {
            mTotalCredits += credits;
            mOfferwallListener.onOfferwallAdCredited(credits, mTotalCredits, false);
        }
        mPendingCredits.clear();
        mOfferwallListener.onOfferwallClosed();
    }

    public void showInterstitial() {
        log("showInterstitial()");
        if (!mInterstitialAvailable) {
            return;
        }
        mInterstitialListener.onInterstitialShowSuccess();
        mInterstitialListener.onInterstitialAdClosed();
    }

    public void onPause(Activity activity) {
        log("onPause(" + activity + ")");
    }

    public void onResume(Activity activity) {
        log("onResume(" + activity + ")");
    }

    private static void log(String s) {
        Log.d(TAG, s);
    }
}
