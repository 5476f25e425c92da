// Stand-in for the Supersonic mediation SDK (com.supersonic), which can't be had here: the
// rewarded video callbacks.
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

public interface RewardedVideoListener {
    void onRewardedVideoInitSuccess();
    void onRewardedVideoInitFail(SupersonicError se);
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdClosed();
    void onVideoAvailabilityChanged(boolean available);
    void onVideoStart();
    void onVideoEnd();
    void onRewardedVideoAdRewarded(Placement placement);
}
