/*
 * Forwards the offerwall SDK's init results and credits to the SupersonicOffers singleton,
 * dropping the failure reason.
 */
package com.telvinix.offers.supersonic;

/**
 * Carries the SDK's offerwall callbacks to SupersonicOffers.
 */
class OfferwallListener implements com.supersonic.mediationsdk.sdk.OfferwallListener {
    @Override
    public void onOfferwallInitSuccess() {
        SupersonicOffers.instance.onOfferwallInited();
    }

    @Override
    public void onOfferwallInitFail(String reason) {
        SupersonicOffers.instance.onOfferwallInitFailed();
    }

    @Override
    public void onOfferwallAdCredited(int credits) {
        // Only the credit count is passed on.
        SupersonicOffers.instance.onOfferInstalled(credits);
    }
}
