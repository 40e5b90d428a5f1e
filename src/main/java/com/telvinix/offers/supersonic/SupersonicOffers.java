/*
 * Connects the Supersonic mediation SDK to the offers framework, offering an offerwall and
 * rewarded videos under one shared app ID and user ID. init gets the SDK object from
 * SupersonicFactory, attaches listeners and starts both init requests without waiting for them.
 * The init and failure callbacks later set a flag for their kind and wake any thread waiting on
 * that kind's monitor. When that flag is still false, isAvailable sends another init request and
 * blocks its caller until a callback arrives. openCatalog records the requested item ID so that a
 * later install callback carrying only a count can be credited to it.
 */
package com.telvinix.offers.supersonic;

import android.content.Intent;
import android.os.Bundle;

import com.telvinix.Utils;
import com.telvinix.diag.Log;
import com.telvinix.offers.manager.AndroidOffers;
import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SupersonicOffers extends AndroidOffers {
    public static SupersonicOffers instance = new SupersonicOffers();
    private static final String TAG = "TelvinixSupersonic";

    private static final String ITEM_ID = "itemId";

    private Supersonic mSupersonic = null;
    /**
     * Item ID from the last openCatalog call, which onOfferInstalled(double) credits installs to.
     * It starts empty and becomes null if the parameters had no itemId entry.
     */
    private String mLastItemId = "";
    /**
     * Written by the init callbacks and read by the thread blocked in isAvailable, hence atomic;
     * false covers both "not yet" and "failed".
     */
    private AtomicBoolean mOfferwallInited = new AtomicBoolean(false);
    private AtomicBoolean mRewardedVideoInited = new AtomicBoolean(false);

    private String mAppId;
    private String mUserId;

    private static final String GAME_ID = "supersonic_game_id";

    @Override
    protected void init(Map<String, String> extraSettings) {
        Log.i(TAG, "Supersonic offers init");

        mSupersonic = SupersonicFactory.getInstance();

        mAppId = Utils.getStringResource(sActivity.getApplicationContext(), GAME_ID);
        // The Android ID and the device serial joined by an underscore; both init requests send
        // this same value.
        mUserId = Utils.getAndroidId(sActivity.getApplicationContext()) + "_" + Utils.getSerial();

        mSupersonic.setOfferwallListener(new OfferwallListener());
        mSupersonic.setRewardedVideoListener(new RewardedVideoListener());

        // Both requests are only started here and their results arrive through the callbacks
        // below, so isAvailable may run before either flag is true.
        initOfferwall();
        initRewardedVideo();

        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
    }

    @Override
    public void openCatalog(Map<String, String> satteljetGameParameters) {
        if (satteljetGameParameters == null) {
            Log.e(TAG, "openCatalog params is null");
            return;
        }
        // Stored before showing so that an install callback carrying only a count can be credited
        // to this item; a missing itemId stores null.
        mLastItemId = satteljetGameParameters.get(ITEM_ID);

        // Only the exact string "true" picks rewarded video; null, "TRUE" or any other value opens
        // the offerwall.
        boolean isRewardedVideo = "true".equals(satteljetGameParameters.get("rewarded_video"));

        if (isRewardedVideo) {
            // The placement is passed on as given and is null when the parameters have no
            // placement entry.
            mSupersonic.showRewardedVideo(satteljetGameParameters.get("placement"));
        } else {
            mSupersonic.showOfferwall();
        }
    }

    @Override
    public boolean isAvailable(Map<String, String> satteljetGameParameters) {
        boolean res = false;

        if (satteljetGameParameters == null) {
            Log.e(TAG, "isAvailable parameters are empty");
            return false;
        }

        // These early returns come before any init attempt, so no thread is blocked when offline
        // or given null parameters.
        if (!isNetworkAvailable()) {
            return false;
        }

        boolean isRewardedVideo = "true".equals(satteljetGameParameters.get("rewarded_video"));

        if (isRewardedVideo) {
            // May block the calling thread until an init callback fires; once the flag is true,
            // later calls return at once.
            boolean isRVInited = syncInitRewardedVideo();
            res = isRVInited && mSupersonic.isRewardedVideoAvailable();
        } else {
            boolean isOfferwallInited = syncInitOfferwall();
            res = isOfferwallInited && mSupersonic.isOfferwallAvailable();
        }

        return res;
    }

    @Override
    public void onResume() {
        mSupersonic.onResume(sActivity);
    }

    @Override
    public void onPause() {
        mSupersonic.onPause(sActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Install callbacks without an item ID use the one remembered by openCatalog, so after
     * openCatalog runs for another item, later credits go to that new item.
     */
    void onOfferInstalled(double itemsCount) {
        onOfferInstalled(mLastItemId, itemsCount);
    }

    void onOfferInstalled(String itemId, double itemsCount) {
        offerInstalled(itemId, itemsCount);
    }

    void onOfferwallInited() {
        Log.i(TAG, "Offerwall inited");
        // Credits are requested first, and the flag is set before notifying, so the caller that
        // joins the helper thread reads true.
        mSupersonic.getOfferwallCredits();
        mOfferwallInited.set(true);

        synchronized (mSyncInitMonitor) {
            mSyncInitMonitor.notifyAll();
        }
    }

    void onRewardedVideoInited() {
        Log.i(TAG, "Rewarded videos inited");
        mRewardedVideoInited.set(true);

        synchronized (mRewardedVideoInitMonitor) {
            mRewardedVideoInitMonitor.notifyAll();
        }
    }

    void onOfferwallInitFailed() {
        Log.i(TAG, "Offerwall init failed");
        // Failure still notifies, so a helper thread waiting in syncInitOfferwall wakes and the
        // caller gets false rather than staying blocked.
        mOfferwallInited.set(false);

        synchronized (mSyncInitMonitor) {
            mSyncInitMonitor.notifyAll();
        }
    }

    void onRewardedVideoInitFailed() {
        Log.i(TAG, "Rewarded videos init failed");
        // Same as the offerwall failure path, but on the rewarded video flag and monitor.
        mRewardedVideoInited.set(false);

        synchronized (mRewardedVideoInitMonitor) {
            mRewardedVideoInitMonitor.notifyAll();
        }
    }

    private void initOfferwall() {
        Log.i(TAG, "Trying init offerwall");
        mSupersonic.initOfferwall(sActivity, mAppId, mUserId);
    }

    private void initRewardedVideo() {
        Log.i(TAG, "Trying init rewarded video");
        mSupersonic.initRewardedVideo(sActivity, mAppId, mUserId);
    }

    /**
     * Returns at once if already inited. Otherwise it sends a new init request from a helper
     * thread that waits on the monitor of its kind, and joins that thread. The request is sent
     * while the helper holds the monitor, so its callback cannot notify before the wait begins.
     */
    private boolean syncInitOfferwall() {
        Log.i(TAG, "Trying init offerwall synchronously");

        boolean res;
        if (mOfferwallInited.get()) {
            res = true;
        } else {
            Thread thread = new Thread (new Runnable () {
                public void run() {
                    synchronized (mSyncInitMonitor) {
                        initOfferwall();
                        try {
                            // Waiting releases the monitor, which lets the callback take it and
                            // notify; a wakeup without any callback also ends the wait, and the
                            // caller then reads whatever the flag holds.
                            mSyncInitMonitor.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
            try {
                // The caller stays blocked until the helper thread ends, so isAvailable cannot
                // return before an init callback, a failure callback or an interrupt.
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Read after join, so it reflects the callback that woke the helper, and it is false
            // when the init failed.
            res = mOfferwallInited.get();
        }

        return res;
    }

    /**
     * Same pattern as syncInitOfferwall but with the rewarded video flag and monitor, so the two
     * kinds never wait on each other.
     */
    private boolean syncInitRewardedVideo() {
        Log.i(TAG, "Trying init rewarded video synchronously");

        boolean res;
        if (mRewardedVideoInited.get()) {
            res = true;
        } else {
            Thread thread = new Thread (new Runnable () {
                public void run() {
                    synchronized (mRewardedVideoInitMonitor) {
                        initRewardedVideo();
                        try {
                            mRewardedVideoInitMonitor.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            res = mRewardedVideoInited.get();
        }

        return res;
    }

    /**
     * Only logs; no flag or monitor changes, so later availability checks are unaffected.
     */
    void onRewardedVideoShowFail() {
        Log.i(TAG, "Rewarded video show failed");
    }

    /**
     * Offerwall init and rewarded video init each wait on and notify their own monitor.
     */
    private Object mSyncInitMonitor = new Object();
    private Object mRewardedVideoInitMonitor = new Object();
}
