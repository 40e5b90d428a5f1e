/*
 * Stand-in for the Supersonic SDK's rewarded video listener (an ad service, not rebuilt).
 */
package com.supersonic.mediationsdk.sdk;

public interface RewardedVideoListener {
    void onRewardedVideoInitSuccess();

    void onRewardedVideoInitFail(String reason);

    void onRewardedVideoAdRewarded(String rewardName, int rewardAmount);

    void onRewardedVideoShowFail(String reason);
}
