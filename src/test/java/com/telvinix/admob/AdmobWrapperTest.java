/*
 * Drives the ad wrapper through cache-then-show sequences for interstitials and banners. It checks
 * the results in the started activities, the activity's root view, the log and toasts. Each test
 * caches by key, calls idle() so the queued load can finish, then shows. A banner is an AdView
 * inside a RelativeLayout added to the root, so counting the root's children counts the banners on
 * screen. Calling init again with an XML element turns on debug test devices and load toasts.
 */
package com.telvinix.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.MASTAdView.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telvinix.GameTestBase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdmobWrapperTest extends GameTestBase {
    /**
     * Log tag the wrapper writes under; logged() matches messages against it.
     */
    private static final String TAG = "TelvinixAdmobWrapper";

    private AdmobWrapper admob;
    private ViewGroup root;

    @Before
    public void findWrapper() {
        // The wrapper is found by its fully qualified class name on the activity's first tool.
        admob = (AdmobWrapper) activity.getTools().get(0).getWrapper("com.telvinix.admob.AdmobWrapper");
        // Banners are added as children of this view, so its child count is the number of banners
        // shown.
        root = (ViewGroup) activity.getView();
    }

    @Test
    public void cachedInterstitialIsShown() {
        admob.cacheInterstitial("admob_interstitial");
        // The cache call only starts a load; idle() lets it finish so the show finds a loaded ad.
        idle();
        admob.showInterstitial("admob_interstitial");

        Intent shown = shadowOf(activity).getNextStartedActivity();
        // Showing an interstitial starts the ad activity, and the key "admob_interstitial"
        // resolves to the unit id passed as an extra.
        assertEquals(InterstitialAd.AD_ACTIVITY, shown.getComponent().getClassName());
        assertEquals("telvinix-interstitial", shown.getStringExtra(InterstitialAd.EXTRA_AD_UNIT_ID));
    }

    @Test
    public void oneBannerAtATimeAtTheBottom() {
        admob.cacheBanner("admob_banner");
        idle();
        admob.showBanner("admob_banner");
        // The root's first child is the positioning layout, and the AdView is that layout's first
        // child.
        RelativeLayout layout = (RelativeLayout) root.getChildAt(0);
        AdView banner = (AdView) layout.getChildAt(0);
        assertEquals("telvinix-banner", banner.loader.adUnitId);
        // The layout's gravity pins the banner to the bottom, centred horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, layout.getGravity());

        // A second show while a banner is visible adds nothing and only logs.
        admob.showBanner("admob_banner");
        assertEquals(1, root.getChildCount());
        assertTrue(logged(TAG, "Another banner is shown"));

        // Hiding removes the layout from the root. The cached AdView survives, so the next show
        // puts back the very same instance.
        admob.hideBanners();
        assertEquals(0, root.getChildCount());
        admob.showBanner("admob_banner");
        assertSame(banner, ((ViewGroup) root.getChildAt(0)).getChildAt(0));
    }

    @Test
    public void twoQuickShowsFromTheGameThreadAddOneBanner() {
        admob.cacheBanner("admob_banner");
        idle();
        // Both shows run back to back in one game-thread task, before any banner has been added.
        // The one-banner rule must still hold.
        activity.getCallback().postToGameThread(() -> {
            admob.showBanner("admob_banner");
            admob.showBanner("admob_banner");
        });
        idle();
        // The second idle() lets work that the first round posted on to another thread run before
        // the count is checked.
        idle();

        assertEquals(1, root.getChildCount());
    }

    @Test
    public void showingWhatWasNeverCachedIsAnError() {
        // Neither key was cached, so each show is refused and logs a message naming the cache
        // method it needs.
        admob.showInterstitial("admob_interstitial");
        admob.showBanner("admob_banner");
        idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, root.getChildCount());
        assertTrue(logged(TAG, "Use cacheInterstitial method before showInterstitial"));
        assertTrue(logged(TAG, "Use cacheBanner method before showBanner"));
    }

    @Test
    public void debugRegistersTestDevicesAndToastsShowLoads() throws Exception {
        // A known ANDROID_ID makes the hashed device id predictable.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        admob.init(element("<wrapper debug='true' show_toasts='true'/>"));
        admob.cacheBanner("admob_banner");
        idle();
        admob.showBanner("admob_banner");

        AdView banner = (AdView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        // The expected id is the MD5 of the ANDROID_ID as 32 hex digits, upper-cased with
        // Locale.US so the result does not depend on the default locale.
        String device = Utils.md5("a1b2c3").toUpperCase(Locale.US);
        // In debug mode the request lists two test devices: the emulator id and this device's
        // hashed id.
        assertEquals(new HashSet<String>(Arrays.asList(AdRequest.DEVICE_ID_EMULATOR, device)), banner.loader.request.testDevices);
        // With show_toasts, the load callback toasts its own name.
        assertEquals("onAdLoaded()", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedLoadToastsItsReason() throws Exception {
        admob.init(element("<wrapper show_toasts='true'/>"));
        // A key the settings do not define makes the load fail, and the toast carries the failure
        // reason in parentheses.
        admob.cacheInterstitial("no_such_key");
        idle();

        assertEquals("onAdFailedToLoad(Invalid request)", ShadowToast.getTextOfLatestToast());
    }
}
