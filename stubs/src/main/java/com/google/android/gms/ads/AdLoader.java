/*
 * Stand-in for the AdMob SDK's ad loading (an ad service, not rebuilt), shared by AdView and
 * InterstitialAd. A load reports later, on the main looper, to the listener set by then: loaded,
 * or failed with ERROR_CODE_INVALID_REQUEST when the ad unit id is empty.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdLoader {
    public String adUnitId;
    public AdRequest request;
    public boolean loaded;
    AdListener listener;

    AdLoader() {}

    void load(AdRequest adRequest) {
        request = adRequest;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = adUnitId != null && adUnitId.length() > 0;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }
}
