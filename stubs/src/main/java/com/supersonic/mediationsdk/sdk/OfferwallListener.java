/*
 * Stand-in for the Supersonic SDK's offerwall listener (an ad service, not rebuilt).
 */
package com.supersonic.mediationsdk.sdk;

public interface OfferwallListener {
    void onOfferwallInitSuccess();

    void onOfferwallInitFail(String reason);

    void onOfferwallAdCredited(int credits);
}
