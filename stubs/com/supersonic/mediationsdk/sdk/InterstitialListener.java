// Stand-in for the Supersonic mediation SDK (com.supersonic), which can't be had here: the
// interstitial callbacks.
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;

public interface InterstitialListener {
    void onInterstitialInitSuccess();
    void onInterstitialInitFail(SupersonicError se);
    void onInterstitialAvailability(boolean available);
    void onInterstitialShowSuccess();
    void onInterstitialShowFail(SupersonicError se);
    void onInterstitialAdClicked();
    void onInterstitialAdClosed();
}
