// Stand-in for the ad SDK: starting the ads, and the rewarded ad for a context. No ad service is
// reached, so there is nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** Starts the ads with the app id. */
    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
