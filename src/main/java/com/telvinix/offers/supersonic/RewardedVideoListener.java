/*
 * Forwards the rewarded video SDK's init, reward and show-failure callbacks to the
 * SupersonicOffers singleton.
 */
package com.telvinix.offers.supersonic;

/**
 * Carries the SDK's rewarded video callbacks to SupersonicOffers.
 */
class RewardedVideoListener implements com.supersonic.mediationsdk.sdk.RewardedVideoListener {
    @Override
    public void onRewardedVideoInitSuccess() {
        SupersonicOffers.instance.onRewardedVideoInited();
    }

    @Override
    public void onRewardedVideoInitFail(String reason) {
        // The failure reason is not passed on, here or in onRewardedVideoShowFail.
        SupersonicOffers.instance.onRewardedVideoInitFailed();
    }

    @Override
    public void onRewardedVideoAdRewarded(String rewardName, int rewardAmount) {
        // Unlike offerwall credits, the reward's name is passed along with its amount.
        SupersonicOffers.instance.onOfferInstalled(rewardName, rewardAmount);
    }

    @Override
    public void onRewardedVideoShowFail(String reason) {
        SupersonicOffers.instance.onRewardedVideoShowFail();
    }
}
