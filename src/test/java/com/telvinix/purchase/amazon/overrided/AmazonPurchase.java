package com.telvinix.purchase.amazon.overrided;

import com.telvinix.purchase.manager.StandInPurchase;

/**
 * An override that registers in place of the Amazon provider; it owns every sku.
 */
public class AmazonPurchase extends StandInPurchase {
    public static AmazonPurchase getInstance() {
        return new AmazonPurchase();
    }

    @Override
    public boolean isPurchased(String sku) {
        return true;
    }
}
