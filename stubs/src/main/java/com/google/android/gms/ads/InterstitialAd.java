/*
 * Stand-in for the AdMob SDK's interstitial (an ad service, not rebuilt). Showing a loaded ad
 * starts the full-screen ad activity with its ad unit id.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public final class InterstitialAd {
    public static final String AD_ACTIVITY = "com.google.android.gms.ads.AdActivity";
    public static final String EXTRA_AD_UNIT_ID = "adUnitId";

    public final AdLoader loader = new AdLoader();
    private final Context mContext;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        loader.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loader.load(request);
    }

    public void show() {
        if (loader.loaded) {
            mContext.startActivity(new Intent().setClassName(mContext, AD_ACTIVITY)
                    .putExtra(EXTRA_AD_UNIT_ID, loader.adUnitId));
        }
    }
}
