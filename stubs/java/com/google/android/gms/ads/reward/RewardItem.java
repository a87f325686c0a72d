package com.google.android.gms.ads.reward;

/**
 * Stand-in for the ad SDK's reward, which no registry serves.
 */
public interface RewardItem {
}
