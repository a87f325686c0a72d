package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the ad SDK's entry point, which no registry serves. It contacts no ad service.
 */
public final class MobileAds {

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // New on each call, unlike the SDK's singleton.
        return new RewardedVideoAd();
    }
}
