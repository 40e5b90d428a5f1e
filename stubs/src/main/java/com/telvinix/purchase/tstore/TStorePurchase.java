/*
 * Stand-in for the TStore store provider (a billing service, not rebuilt); see StandInPurchase.
 */
package com.telvinix.purchase.tstore;

import com.telvinix.purchase.manager.StandInPurchase;

public final class TStorePurchase extends StandInPurchase {
    public final static TStorePurchase instance = new TStorePurchase();
}
