/*
 * Checks how PurchaseManager.init picks a purchase provider from the name attribute of the
 * settings element. It covers a known provider whose unlock fails with -1, and a missing or
 * unknown name, which leaves every call doing nothing and sending nothing native. It also covers a
 * test override class that registers for a name, and a provider whose required attribute is
 * absent, so init throws.
 */
package com.telvinix.purchase.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telvinix.GameTestBase;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class PurchaseManagerTest extends GameTestBase {
    /**
     * Unlock parameters naming the product "gem" under purchaseId.
     */
    private static final Map<String, String> GEM = Collections.singletonMap("purchaseId", "gem");

    @Test
    public void theSettingsNamePicksTheProvider() throws Exception {
        PurchaseManager.init(activity, element("<purchase name='Nokia'/>"));
        PurchaseManager.unlock(GEM);

        // This provider answers the unlock with a native failure carrying the id and -1.
        assertTrue(nativeOutput().contains("native OnFail(gem, -1)"));
        assertFalse(PurchaseManager.isPurchased("gem"));
    }

    @Test
    public void withoutAKnownNameNothingIsDone() throws Exception {
        // No name attribute and an unknown name behave alike.
        for (String settings : new String[] {"<purchase/>", "<purchase name='Unknown'/>"}) {
            PurchaseManager.init(activity, element(settings));
            PurchaseManager.unlock(GEM);
            PurchaseManager.goToShop();
            assertFalse(PurchaseManager.isPurchased("gem"));
        }
        // No call in either case produced any native callback.
        assertFalse(nativeOutput().contains("native"));
    }

    @Test
    public void anOverrideRegistersInPlaceOfTheProvider() throws Exception {
        PurchaseManager.init(activity, element("<purchase name='Amazon'/>"));

        // The override in the test sources registers for this name and reports every sku as
        // purchased.
        assertTrue(PurchaseManager.isPurchased("gem"));
    }

    @Test
    public void aMissingRequiredParameterFailsInit() throws Exception {
        try {
            // This provider needs a public_key attribute; without it init throws
            // IllegalStateException naming the attribute.
            PurchaseManager.init(activity, element("<purchase name='Thumzap'/>"));
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().contains("public_key"));
        }
    }
}
