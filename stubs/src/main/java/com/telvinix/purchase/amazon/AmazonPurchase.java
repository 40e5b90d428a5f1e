/*
 * Stand-in for the Amazon store provider (a billing service, not rebuilt); see StandInPurchase.
 */
package com.telvinix.purchase.amazon;

import com.telvinix.purchase.manager.StandInPurchase;

public final class AmazonPurchase extends StandInPurchase {
    public final static AmazonPurchase instance = new AmazonPurchase();
}
