/*
 * Stand-in for the Nook store provider (a billing service, not rebuilt); see StandInPurchase.
 */
package com.telvinix.purchase.nook;

import com.telvinix.purchase.manager.StandInPurchase;

public final class NookPurchase extends StandInPurchase {
    public final static NookPurchase instance = new NookPurchase();
}
