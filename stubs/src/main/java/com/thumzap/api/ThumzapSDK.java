/*
 * Stand-in for the Thumzap SDK (a billing service, not rebuilt). It records what the game asks
 * of it. The payment menu's choice and every grant come only from a test's own call, and reach
 * the listener later, on the main looper.
 */
package com.thumzap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ThumzapSDK {
    private static Activity sActivity;
    private static ThumzapListener sListener;

    /** The sku whose payment menu is open, or null. */
    public static String menuSku;
    /** Tracked events, each as its name, followed by its parameters when it has any. */
    public static final List<String> tracked = new ArrayList<String>();
    /** The game's answer to each grant, by transaction id. */
    public static final Map<String, Boolean> grantResults = new HashMap<String, Boolean>();
    public static int centerOpened;
    public static boolean resumed;

    private ThumzapSDK() {}

    public static void onCreate(Activity activity, ThumzapListener listener) {
        sActivity = activity;
        sListener = listener;
    }

    public static void onResume(Activity activity) {
        resumed = true;
    }

    public static void onPause(Activity activity) {
        resumed = false;
    }

    public static void onDestroy(Activity activity) {
        sListener = null;
    }

    public static void onNewIntent(Activity activity, Intent intent) {}

    public static boolean handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void showNotification(Activity activity, Bundle extras) {}

    public static void track(Context context, String eventName) {
        tracked.add(eventName);
    }

    public static void track(Context context, String eventName, JSONObject parameters) {
        tracked.add(eventName + " " + parameters);
    }

    public static void startThumzapCenter(Activity activity) {
        centerOpened++;
    }

    public static void showPaymentMethodMenu(Activity activity, String sku, boolean allowNativeStore, String signatureKey) {
        menuSku = sku;
    }

    public static void grantResult(String txid, boolean granted) {
        grantResults.put(txid, granted);
    }

    /** A test's own call: the user closes the open payment menu with this choice. */
    public static void chooseInMenu(final ThumzapListener.ThumzapExitCodes code) {
        final String sku = menuSku;
        menuSku = null;
        post(new Runnable() {
            @Override
            public void run() {
                sListener.onThumzapClosed(sActivity, code, sku);
            }
        });
    }

    /** A test's own call: Thumzap grants a sku (credits when isCredits) with signed data. */
    public static void grant(final boolean isCredits, final String txid, final String data, final String signature) {
        post(new Runnable() {
            @Override
            public void run() {
                if (isCredits) {
                    sListener.grantCredits(txid, data, signature);
                } else {
                    sListener.grantSku(txid, data, signature);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
