/*
 * Robolectric test of the SupersonicAd wrapper against the Supersonic agent. Rewards and
 * availability appear only after Init and an idle main looper, and a failed offerwall show turns
 * offerwall availability off. The test class is itself the callbacks object and records each
 * reward as a string in mGot.
 */
package com.my.ifly.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.my.ifly.IFlyActivity;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupersonicAdTest implements SupersonicAd.Callbacks {
    private final List<String> mGot = new ArrayList<String>();

    public void OnOfferwallReward(int totalCredits) {
        mGot.add("credits " + totalCredits);
    }

    public void OnRewardVideoReward(String reward, int count) {
        mGot.add(reward + " " + count);
    }

    private static boolean anyAvailable() {
        return SupersonicAd.IsOfferwallAvailable() || SupersonicAd.IsInterstitialAdAvailable()
            || SupersonicAd.IsRewardVideoAvailable();
    }

    // One method, so that "before Init" does not depend on test order (SupersonicAd's instance is static).
    @Test
    public void adsRewardOnlyAfterInitAndOfferwallFailureDisablesIt() {
        Activity activity = Robolectric.buildActivity(IFlyActivity.class).setup().get();
        Supersonic agent = SupersonicFactory.getInstance();
        // Two placements are added, but only level_end is shown, so only "gems 3" is recorded.
        agent.addPlacement("start", "coins", 10);
        agent.addPlacement("level_end", "gems", 3);
        // Credits of 20 and then 5; the offerwall reports the running total each time, so the
        // callbacks read 20 and then 25.
        agent.addOfferwallCredits(20);
        agent.addOfferwallCredits(5);

        // Calls made before Init are ignored: nothing is recorded, as the later list shows, and
        // nothing is available.
        SupersonicAd.ShowRewardVideo("level_end");
        SupersonicAd.ShowOfferwall();
        assertFalse(anyAvailable());

        SupersonicAd.Init(activity, "key", "user", this);
        assertFalse(anyAvailable());
        // Availability turns on only once the posted init work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SupersonicAd.IsOfferwallAvailable() && SupersonicAd.IsInterstitialAdAvailable()
            && SupersonicAd.IsRewardVideoAvailable());

        SupersonicAd.ShowRewardVideo("level_end");
        SupersonicAd.ShowOfferwall();
        assertEquals(Arrays.asList("gems 3", "credits 20", "credits 25"), mGot);

        // Sets up a failure with code 7 for the offerwall; after the next show and idle, the
        // offerwall is no longer available.
        agent.failOfferwallShow(7, "no offers");
        SupersonicAd.ShowOfferwall();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SupersonicAd.IsOfferwallAvailable());
    }
}
