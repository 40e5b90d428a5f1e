package com.telvinix.purchase.thumzap.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The products' details and the owned purchases, by sku, from an inventory query.
 */
public class Inventory {
    public final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    public final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public List<SkuDetails> getAllSkus() {
        return new ArrayList<SkuDetails>(mSkuMap.values());
    }
}
