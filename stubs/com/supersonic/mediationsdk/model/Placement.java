// Stand-in for the Supersonic mediation SDK (com.supersonic), which can't be had here: a rewarded
// video placement's reward name and amount.
package com.supersonic.mediationsdk.model;

public class Placement {
    private final String mRewardName;
    private final int mRewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }
}
