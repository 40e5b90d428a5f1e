/*
 * Stand-in for the Supersonic SDK (an ad service, not rebuilt). Init results arrive later from
 * another thread: success, or failure when the app id is empty. Ads are available once inited.
 * A credit or reward reaches the listeners only through a test's own call.
 */
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

public final class Supersonic {
    private static final long ANSWER_DELAY_MS = 50;

    private OfferwallListener mOfferwallListener;
    private RewardedVideoListener mRewardedVideoListener;
    private volatile boolean mOfferwallInited;
    private volatile boolean mRewardedVideoInited;

    /** The last init's ids. */
    public volatile String appId;
    public volatile String userId;
    public volatile int offerwallInits;
    /** What was shown last: "offerwall", or "rewarded_video:" and the placement. */
    public String shown;
    public boolean resumed;

    Supersonic() {}

    public void setOfferwallListener(OfferwallListener listener) {
        mOfferwallListener = listener;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        mRewardedVideoListener = listener;
    }

    public void initOfferwall(Activity activity, final String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
        offerwallInits++;
        later(new Runnable() {
            @Override
            public void run() {
                mOfferwallInited = appId != null && appId.length() > 0;
                if (mOfferwallInited) {
                    mOfferwallListener.onOfferwallInitSuccess();
                } else {
                    mOfferwallListener.onOfferwallInitFail("Empty app id");
                }
            }
        });
    }

    public void initRewardedVideo(Activity activity, final String appId, String userId) {
        later(new Runnable() {
            @Override
            public void run() {
                mRewardedVideoInited = appId != null && appId.length() > 0;
                if (mRewardedVideoInited) {
                    mRewardedVideoListener.onRewardedVideoInitSuccess();
                } else {
                    mRewardedVideoListener.onRewardedVideoInitFail("Empty app id");
                }
            }
        });
    }

    public boolean isOfferwallAvailable() {
        return mOfferwallInited;
    }

    public boolean isRewardedVideoAvailable() {
        return mRewardedVideoInited;
    }

    public void showOfferwall() {
        shown = "offerwall";
    }

    public void showRewardedVideo(String placement) {
        if (!mRewardedVideoInited) {
            later(new Runnable() {
                @Override
                public void run() {
                    mRewardedVideoListener.onRewardedVideoShowFail("Not inited");
                }
            });
            return;
        }
        shown = "rewarded_video:" + placement;
    }

    /** Asks for credits the server holds for this user: none are held here. */
    public void getOfferwallCredits() {}

    public void onResume(Activity activity) {
        resumed = true;
    }

    public void onPause(Activity activity) {
        resumed = false;
    }

    /** A test's own call: the user earned credits in the offerwall. */
    public void creditOfferwall(int credits) {
        mOfferwallListener.onOfferwallAdCredited(credits);
    }

    /** A test's own call: the user watched a rewarded video to its end. */
    public void rewardVideo(String rewardName, int rewardAmount) {
        mRewardedVideoListener.onRewardedVideoAdRewarded(rewardName, rewardAmount);
    }

    private static void later(final Runnable answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ANSWER_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                answer.run();
            }
        }).start();
    }
}
