/*
 * Base for offer providers. GameActivity calls the public init with the settings attributes, then
 * forwards each lifecycle call and activity result. Subclasses report earned items through
 * offerInstalled, which hands them to native code on the game thread, and they may check
 * connectivity with isNetworkAvailable.
 */
package com.telvinix.offers.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.telvinix.GameActivity;
import com.telvinix.PostCallback;

import java.util.Map;

/**
 * Base class for offer providers. Credits reach native code on the game thread.
 */
public abstract class AndroidOffers {
    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();
    public abstract void onRestart();
    public abstract void onResume();

    public abstract void onPause();
    public abstract void onStop();
    public abstract void onDestroy();

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void openCatalog(Map<String, String> gameParameters);
    public abstract boolean isAvailable(Map<String, String> gameParameters);

    /**
     * The activity and callback are stored before the subclass init runs, as in AndroidPurchase.
     */
    public final void init(GameActivity activity, Map<String, String> extraSettings) {
        // Filled first because offerInstalled and isNetworkAvailable read these fields, so neither
        // can be used before init.
        sActivity = activity.getActivity();
        sPostCallback = activity.getCallback();
        init(extraSettings);
    }

    protected abstract void init(Map<String, String> extraSettings);

    protected void offerInstalled(final String itemId, final double itemsCount) {
        // Posted rather than called directly, so the native credit runs on the game thread
        // whichever thread the SDK callback arrived on.
        sPostCallback.postToGameThread(new Runnable() {
            @Override
            public void run() {
                nativeOfferInstalled(itemId, itemsCount);
            }
        });
    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as offline.
        return netInfo != null && netInfo.isConnected();
    }

    protected Activity sActivity;
    protected PostCallback sPostCallback = null;

    /**
     * Bound through JNI, so the native library must be loaded before the first credit;
     * GameActivity.onCreate loads it.
     */
    private native static void nativeOfferInstalled(String itemId, double itemsCount);
}
