/*
 * Wraps one Supersonic mediation SDK object behind static calls, so the host can show an
 * offerwall, interstitials and rewarded videos and learn of rewards. Init posts construction of
 * the single instance to the UI thread. The constructor registers the instance as listener for all
 * three ad types and then starts their initialisation. Each static show call forwards onto the UI
 * thread and does nothing before the instance exists. Offerwall readiness is kept in a flag that
 * the SDK's offerwall callbacks set and clear on the UI thread, while interstitial and video
 * availability are asked of the SDK directly; rewards reach the host through Callbacks.
 */
package com.my.ifly.mrgs;

import android.app.Activity;
import android.util.Log;

import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

public class SupersonicAd implements RewardedVideoListener, OfferwallListener, InterstitialListener
{
    /**
     * The null check runs on the calling thread, but the instance is only assigned later on the UI
     * thread, so static calls made before that Runnable runs find no instance and do nothing or
     * return false.
     */
    public static void Init(final Activity activity, final String appKey, final String userId, final Callbacks callbacks)
    {
        if (mInstance == null)
        {
            activity.runOnUiThread(new Runnable() {

                public void run() {
                    mInstance = new SupersonicAd(activity, appKey, userId, callbacks);
                }

            });
        }
    }

    /**
     * Does nothing before Init's Runnable has run; otherwise posts to the UI thread of the
     * activity given to Init, whatever thread the caller is on.
     */
    public static void ShowOfferwall()
    {
        if (mInstance != null)
        {
            mInstance.mActivity.runOnUiThread(new Runnable() {

                public void run() {
                    mInstance.mShowOfferwall();
                }

            });
        }
    }

    public static void ShowInterstitial()
    {
        if (mInstance != null)
        {
            mInstance.mActivity.runOnUiThread(new Runnable() {

                public void run() {
                    mInstance.mShowInterstitial();
                }

            });
        }
    }

    /**
     * A null or empty placement falls through to the SDK's default rewarded video in
     * mShowRewardVideo.
     */
    public static void ShowRewardVideo(final String placement)
    {
        if (mInstance != null)
        {
            mInstance.mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mInstance.mShowRewardVideo(placement);
                }
            });
        }
    }

    /**
     * Read on the caller's thread; returns false until the offerwall init-success callback has set
     * the flag, and again after any offerwall init, show or credits failure.
     */
    public static boolean IsOfferwallAvailable()
    {
        return (mInstance != null) ? mInstance.mIsOfferwallAvailable() : false;
    }

    /**
     * Asks the SDK each time rather than caching its availability callbacks; false before the
     * instance exists.
     */
    public static boolean IsInterstitialAdAvailable()
    {
        return (mInstance != null) ? mInstance.mIsInterstitialAdAvailable() : false;
    }

    public static boolean IsRewardVideoAvailable()
    {
        return (mInstance != null) ? mInstance.mIsRewardVideoAvailable() : false;
    }

    /**
     * Lifecycle forwarding for the SDK: the host activity must call onPause and onResume itself,
     * and both are ignored before Init's Runnable has run.
     */
    public static void onPause(Activity a)
    {
        if (mInstance != null)
        {
            mInstance.onActivityPause(a);
        }
    }

    public static void onResume(Activity a)
    {
        if (mInstance != null)
        {
            mInstance.onActivityResume(a);
        }
    }

    private void onActivityPause(Activity a)
    {
        if (mMediationAgent != null)
        {
            mMediationAgent.onPause(a);
        }
    }

    private void onActivityResume(Activity a)
    {
        if (mMediationAgent != null)
        {
            mMediationAgent.onResume(a);
        }
    }

    /**
     * Skipped silently while the offerwall flag is false, so a show request before init success or
     * after a failure has no effect.
     */
    private void mShowOfferwall()
    {
        if ((mMediationAgent != null) && mOfferwallInited)
        {
            log("SupersonicAd::mShowOfferwall() ...");
            mMediationAgent.showOfferwall();
        }
    }

    private boolean mIsOfferwallAvailable()
    {
        return (mMediationAgent != null) && mOfferwallInited;
    }

    /**
     * Unlike the offerwall path, no availability check is made first; callers can ask
     * IsInterstitialAdAvailable beforehand.
     */
    private void mShowInterstitial()
    {
        if (mMediationAgent != null)
        {
            log("SupersonicAd::mShowInterstitial() ...");
            mMediationAgent.showInterstitial();
        }
    }

    private boolean mIsInterstitialAdAvailable()
    {
        return (mMediationAgent != null) && mMediationAgent.isInterstitialAdAvailable();
    }

    private void mShowRewardVideo(String placement)
    {
        if (mMediationAgent != null)
        {
            log("SupersonicAd::mShowRewardVideo(\"" + placement + "\") ...");
            // Example: null or "" calls the no-argument overload, while any non-empty name is
            // passed on as the placement to show.
            if (placement != null && placement.length() > 0)
            {
                mMediationAgent.showRewardedVideo(placement);
            }
            else
            {
                mMediationAgent.showRewardedVideo();
            }
        }
    }

    private boolean mIsRewardVideoAvailable()
    {
        return (mMediationAgent != null) && mMediationAgent.isRewardedVideoAvailable();
    }


    /**
     * The listeners are set before the three init calls so that init results are delivered to this
     * object, and client-side callbacks are switched on in the SDK config before any of the init
     * calls.
     */
    public SupersonicAd(Activity activity, String appKey, String userId, Callbacks callbacks)
    {
        mActivity = activity;
        mAppKey = appKey;
        mUserId = userId;
        mOfferwallInited = false;
        mCallbacks = callbacks;

        log("SupersonicAd::init(activity, \"" + mAppKey + "\", \"" + mUserId + "\") ...");

        // The agent obtained here is the one that every later show, availability and lifecycle
        // call uses.
        mMediationAgent = SupersonicFactory.getInstance();

        mMediationAgent.setRewardedVideoListener(this);
        mMediationAgent.setOfferwallListener(this);
        mMediationAgent.setInterstitialListener(this);

        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        mMediationAgent.initRewardedVideo(mActivity, mAppKey, mUserId);
        mMediationAgent.initOfferwall(mActivity, mAppKey, mUserId);
        mMediationAgent.initInterstitial(mActivity, mAppKey, mUserId);
    }

    public void onInterstitialInitSuccess() {
        log("SupersonicAd::onInterstitialInitSuccess()");
    }

    /**
     * Interstitial and rewarded video init and show failures are only logged; they change no state
     * in this class.
     */
    public void onInterstitialInitFail(SupersonicError se) {
        int error = se.getErrorCode();
        String msg = se.getErrorMessage();
        log("SupersonicAd::onInterstitialInitFail(): error=" + error + ", msg=" + msg);
    }

    /**
     * Availability is only logged; IsInterstitialAdAvailable queries the SDK instead of keeping
     * this value.
     */
    public void onInterstitialAvailability(boolean available) {
        log("SupersonicAd::onInterstitialAvailability() value=" +
            ((available) ? "TRUE" : "FALSE"));
    }

    public void onInterstitialShowSuccess() {
        log("SupersonicAd::onInterstitialShowSuccess()");
    }

    public void onInterstitialShowFail(SupersonicError se) {
        int error = se.getErrorCode();
        String msg = se.getErrorMessage();
        log("SupersonicAd::onInterstitialShowFail(): error=" + error + ", msg=" + msg);
    }

    public void onInterstitialAdClicked() {
        log("SupersonicAd::onInterstitialAdClicked()");
    }

    public void onInterstitialAdClosed() {
        log("SupersonicAd::onInterstitialAdClosed()");
    }

    /**
     * The flag is written on the UI thread, the same thread on which mShowOfferwall reads it.
     */
    public void onOfferwallInitSuccess() {
        log("SupersonicAd::onOfferwallInitSuccess() ...");
        mActivity.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               mOfferwallInited = true;
           }
        });
    }

    /**
     * Offerwall init, show and credit failures all clear the flag, so IsOfferwallAvailable reports
     * false until a later init success sets it again.
     */
    public void onOfferwallInitFail(SupersonicError se) {
        int error = se.getErrorCode();
        String msg = se.getErrorMessage();
        log("SupersonicAd::onOfferwallInitFail(): error=" + error + ", msg=" + msg);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOfferwallInited = false;
            }
        });
    }

    public void onOfferwallOpened() {
        log("SupersonicAd::onOfferwallOpened() ...");
    }

    public void onOfferwallShowFail(SupersonicError se) {
        int error = se.getErrorCode();
        String msg = se.getErrorMessage();
        log("SupersonicAd::onOfferwallShowFail(): error=" + error + ", msg=" + msg);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOfferwallInited = false;
            }
        });
    }

    /**
     * The host receives totalCredits, not the credits of this event: for example credits 5 with
     * totalCredits 20 calls OnOfferwallReward(20). The callback runs on the thread the SDK calls
     * this on, not posted to the UI thread.
     */
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        log("SupersonicAd::onOfferwallAdCredited(" +
            credits + ", " + totalCredits + ", " + ((totalCreditsFlag) ? "TRUE" : "FALSE") + ") ..."
        );
        mCallbacks.OnOfferwallReward(totalCredits);
        return true;
    }

    public void onGetOfferwallCreditsFail(SupersonicError se) {
        int error = se.getErrorCode();
        String msg = se.getErrorMessage();
        log("SupersonicAd::onGetOfferwallCreditsFail(): error=" + error + ", msg=" + msg);
        mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mOfferwallInited = false;
                                    }
                                });
    }

    public void onOfferwallClosed() {
        log("SupersonicAd::onOfferwallClosed()");
    }

    public void onRewardedVideoInitSuccess() {
        log("SupersonicAd::onRewardedVideoInitSuccess()");
    }

    public void onRewardedVideoInitFail(SupersonicError se) {
        int error = se.getErrorCode();
        String msg = se.getErrorMessage();
        log("SupersonicAd::onRewardedVideoInitFail(): error=" + error + ", msg=" + msg);
    }

    public void onRewardedVideoAdOpened() {
        log("SupersonicAd::onRewardedVideoAdOpened()");
    }

    public void onRewardedVideoAdClosed() {
        log("SupersonicAd::onRewardedVideoAdClosed()");
    }

    /**
     * Logged only; IsRewardVideoAvailable asks the SDK each time.
     */
    public void onVideoAvailabilityChanged(boolean available) {
        log("SupersonicAd::onVideoAvailabilityChanged() value=" +
                ((available) ? "TRUE" : "FALSE"));

    }

    public void onVideoStart() {
        log("SupersonicAd::onVideoStart()");
    }

    public void onVideoEnd() {
        log("SupersonicAd::onVideoEnd()");
    }

    /**
     * Name and amount come from the placement the SDK reports; for example a placement giving 10
     * of a reward named coins calls OnRewardVideoReward("coins", 10).
     */
    public void onRewardedVideoAdRewarded(Placement placement) {
        String reward = placement.getRewardName();
        int count = placement.getRewardAmount();
        log("SupersonicAd::onRewardedVideoAdRewarded(): reward=" + reward + ", count=" + count);
        mCallbacks.OnRewardVideoReward(reward, count);
    }

    /**
     * Implemented by the host and passed to Init; both methods are called straight from SDK
     * listener callbacks.
     */
    public interface Callbacks
    {
        public void OnOfferwallReward(int totalCredits);
        public void OnRewardVideoReward(String reward, int count);
    }


    private Activity mActivity;
    private String mUserId;
    private String mAppKey;
    /**
     * True only between an offerwall init success and the next offerwall failure callback; written
     * only on the UI thread.
     */
    private boolean mOfferwallInited;
    private Supersonic mMediationAgent;
    private Callbacks mCallbacks;

    /**
     * The single instance, set once on the UI thread by Init and never cleared in this class.
     */
    private static SupersonicAd mInstance = null;

    private static final String TAG = "Unity MRGS Supersonic";
    private static void log(String s) {
        Log.d(TAG, s);
    }

}
