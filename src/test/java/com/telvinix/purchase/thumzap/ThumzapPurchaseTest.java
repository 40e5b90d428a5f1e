/*
 * Tests a purchase provider through PurchaseManager, with the billing service and SDK classes
 * seeded and read through their static fields (owned, catalogue, tracked, menuSku, grantResults,
 * centerOpened). Signatures that fail verification, on owned purchases and on grants alike, never
 * grant anything. An unlock opens the SDK menu, and choosing the native store ends unpaid through
 * the billing service. Debug mode buys the test sku but reports the real one. Game events are
 * renamed before tracking, and their tracking waits for idle().
 */
package com.telvinix.purchase.thumzap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.telvinix.GameTestBase;
import com.telvinix.purchase.manager.PurchaseManager;
import com.thumzap.api.ThumzapListener.ThumzapExitCodes;
import com.thumzap.api.ThumzapSDK;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class ThumzapPurchaseTest extends GameTestBase {
    private static final Map<String, String> GEM = Collections.singletonMap("purchaseId", "gem");
    /**
     * A signature that does not verify against the provider's key.
     */
    private static final String BAD_SIGNATURE = "c2lnbmF0dXJl";

    @Test
    public void ownedPurchasesWithABadSignatureAreNotGranted() {
        InAppBillingService.owned.put("{\"productId\":\"gem\",\"purchaseToken\":\"t1\"}", BAD_SIGNATURE);
        InAppBillingService.catalogue.put("gem", "{\"productId\":\"gem\",\"price\":\"$1\"}");
        // The purchase and catalogue entry are seeded before the restart, so the start-up query of
        // owned purchases finds them.
        restartGame();

        assertTrue(logged("TelvinixIabHelper", "Purchase signature verification failed"));
        assertFalse(nativeOutput().contains("OnSuccessfull"));
        assertFalse(PurchaseManager.isPurchased("gem"));

        // The unverified purchase is not consumed, so the owned map still holds one entry after
        // the queued answer runs.
        PurchaseManager.consume("gem");
        idle();
        assertEquals(1, InAppBillingService.owned.size());
    }

    @Test
    public void unlockOpensTheMenuAndTheNativeStoreAnswersUnpaid() {
        PurchaseManager.unlock(GEM);
        idle();
        // An unlock opens the SDK menu for the requested sku and tracks storeStarted.
        assertEquals("gem", ThumzapSDK.menuSku);
        assertEquals(Arrays.asList("storeStarted"), ThumzapSDK.tracked);

        ThumzapSDK.chooseInMenu(ThumzapExitCodes.START_NATIVE_STORE);
        // The billing service leaves the buy unpaid, so the native failure comes with an empty id
        // and -1, and storeFailed is tracked.
        assertTrue(nativeOutput().contains("native OnFail(, -1)"));
        assertEquals(Arrays.asList("storeStarted", "storeFailed"), ThumzapSDK.tracked);
        assertFalse(PurchaseManager.isPurchased("gem"));
    }

    @Test
    public void grantsWhoseSignatureDoesNotVerifyAreRefused() {
        // Both grants carry the bad signature, whichever value the first argument has, so both are
        // refused with false and neither reaches the native core.
        ThumzapSDK.grant(false, "tx1", "{\"productId\":\"gem\"}", BAD_SIGNATURE);
        ThumzapSDK.grant(true, "tx2", "{\"productId\":\"coins\",\"amount\":100}", BAD_SIGNATURE);

        String out = nativeOutput();
        assertFalse(out.contains("OnSuccessfull") || out.contains("OnCustomBillingResponse"));
        assertEquals(Boolean.FALSE, ThumzapSDK.grantResults.get("tx1"));
        assertEquals(Boolean.FALSE, ThumzapSDK.grantResults.get("tx2"));
        assertFalse(PurchaseManager.isPurchased("gem"));
    }

    @Test
    public void productInfoGivesThePriceAndTheStoresAmount() {
        InAppBillingService.catalogue.put("gem", "{\"productId\":\"gem\",\"price\":\"€2,49\",\"price_amount_micros\":2490000}");
        PurchaseManager.queryPurchaseInfo("gem");

        String out = nativeOutput();
        // Splitting on the prefix and subtracting one counts its occurrences: one report gives two
        // pieces, so 1.
        assertEquals(out, 1, out.split("native ResponseProductInfo\\(gem, ").length - 1);
        // The price loses its currency symbol ("€2,49" gives "2,49"), and priceAmount is 2490000
        // micros divided by 1,000,000, which is 2.49.
        assertTrue(out, out.contains("price=2,49") && out.contains("priceAmount=2.49"));
    }

    @Test
    public void debugPurchasesUseTheTestSkuAndReportTheRealOne() {
        PurchaseManager.toggleDebugPurchase(true);
        PurchaseManager.unlock(GEM);
        idle();
        // In debug mode the menu gets the platform's test product instead of "gem".
        assertEquals("android.test.purchased", ThumzapSDK.menuSku);

        ThumzapSDK.chooseInMenu(ThumzapExitCodes.START_NATIVE_STORE);
        // The success and the purchased state are still recorded under the real sku.
        assertTrue(nativeOutput().contains("native OnSuccessfull(gem)"));
        assertTrue(PurchaseManager.isPurchased("gem"));
    }

    @Test
    public void eventsAreTrackedUnderThumzapNames() {
        int centerOpened = ThumzapSDK.centerOpened;
        PurchaseManager.onEvent("levelUp", Collections.singletonMap("level_number", "3"));
        PurchaseManager.onEvent("GAME_STARTED", Collections.<String, String>emptyMap());
        PurchaseManager.onEvent("START_TUTORIAL", null);
        // Events are only queued here; nothing, not even the center opening, happens before
        // idle().
        assertEquals(centerOpened, ThumzapSDK.centerOpened);
        idle();

        // levelUp's level_number is sent as current_level, and GAME_STARTED becomes gameStarted.
        // START_TUTORIAL, with null parameters, adds nothing to tracked.
        assertEquals(Arrays.asList("levelUp {\"current_level\":\"3\"}", "gameStarted"), ThumzapSDK.tracked);
        assertEquals(centerOpened + 1, ThumzapSDK.centerOpened);
        PurchaseManager.goToShop();
        // goToShop is handed back to the native core.
        assertTrue(nativeOutput().contains("native nativeGoToShop()"));
    }
}
