/*
 * Stand-in for the AdMob SDK's banner view (an ad service, not rebuilt): a plain solid strip,
 * as wide as its parent allows and 50dp high.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private static final int BANNER_HEIGHT_DP = 50;

    public final AdLoader loader = new AdLoader();

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(46, 125, 50));
    }

    public void setAdSize(AdSize adSize) {}

    public void setAdUnitId(String adUnitId) {
        loader.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loader.load(request);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
    }
}
