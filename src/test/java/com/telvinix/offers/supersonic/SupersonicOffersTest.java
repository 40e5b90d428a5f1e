/*
 * Tests the offers bridge through the SDK singleton. The singleton's public fields record the app
 * and user ids, what was last shown and how many offer wall inits ran. Before each test, the setup
 * waits until both kinds report available, so start-up init is done. The parameter map picks
 * rewarded video or offer wall. isAvailable needs a non-null map and a network, and a failed init
 * makes it init again. Credits from either kind reach the native core as item and amount.
 */
package com.telvinix.offers.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.telvinix.GameTestBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class SupersonicOffersTest extends GameTestBase {
    private final SupersonicOffers offers = SupersonicOffers.instance;
    private final Supersonic sdk = SupersonicFactory.getInstance();

    @Before
    public void waitForInit() throws Exception {
        // Both kinds init asynchronously at start-up; tests that ran before this wait would see
        // them unavailable.
        waitFor(() -> sdk.isOfferwallAvailable() && sdk.isRewardedVideoAvailable());
    }

    /**
     * Builds a map from alternating keys and values; a later duplicate key overwrites an earlier
     * one. An odd count throws ArrayIndexOutOfBoundsException on the last key: with three strings,
     * i reaches 2 and index 3 is read.
     */
    private static Map<String, String> parameters(String... keysAndValues) {
        Map<String, String> parameters = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            parameters.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return parameters;
    }

    @Test
    public void startInitsBothKindsWithTheGameAndUserIds() {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals("telvinix-game", sdk.appId);
        // The user id joins ANDROID_ID and Build.SERIAL with an underscore.
        assertEquals(androidId + "_" + Build.SERIAL, sdk.userId);
        assertTrue(sdk.isOfferwallAvailable() && sdk.isRewardedVideoAvailable());
    }

    @Test
    public void openCatalogShowsTheChosenKind() {
        // Only the exact value "true" picks rewarded video, and shown records the placement after
        // a colon.
        offers.openCatalog(parameters("rewarded_video", "true", "placement", "Home"));
        assertEquals("rewarded_video:Home", sdk.shown);

        // "yes" is not "true", so this call falls back to the offer wall.
        offers.openCatalog(parameters("rewarded_video", "yes", "itemId", "gold"));
        assertEquals("offerwall", sdk.shown);

        // A null map is only logged; nothing is checked as shown.
        offers.openCatalog(null);
        assertTrue(logged("TelvinixSupersonic", "openCatalog params is null"));
    }

    @Test
    public void availabilityNeedsParametersAndNetwork() {
        assertTrue(offers.isAvailable(parameters("rewarded_video", "true")));
        // Any non-null map passes, even an empty one; null does not.
        assertTrue(offers.isAvailable(Collections.<String, String>emptyMap()));
        assertFalse(offers.isAvailable(null));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, availability is false even for a valid map.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(offers.isAvailable(Collections.<String, String>emptyMap()));
    }

    @Test
    public void afterAFailedInitAvailabilityInitsAgain() throws Exception {
        // The count is taken first because earlier inits in the run have already raised it.
        int inits = sdk.offerwallInits;
        // An empty app id makes this init fail, which marks the offer wall unavailable.
        sdk.initOfferwall(activity, "", "user");
        waitFor(() -> !sdk.isOfferwallAvailable());
        Thread.sleep(100); // the failure reaches SupersonicOffers just after the SDK's flag

        assertTrue(offers.isAvailable(Collections.<String, String>emptyMap()));
        // One init comes from the failing call above and one from isAvailable starting again,
        // hence two more; that second init succeeds, so the result is true.
        assertEquals(inits + 2, sdk.offerwallInits);
    }

    @Test
    public void creditsReachTheNativeCore() {
        // The itemId given to openCatalog is the item that offer wall credits are reported under:
        // crediting 5 gives (gold, 5). A rewarded video reports its own reward name and amount:
        // (lives, 2).
        offers.openCatalog(parameters("itemId", "gold"));
        sdk.creditOfferwall(5);
        sdk.rewardVideo("lives", 2);

        String out = nativeOutput();
        assertTrue(out.contains("native nativeOfferInstalled(gold, 5)"));
        assertTrue(out.contains("native nativeOfferInstalled(lives, 2)"));
    }
}
