/*
 * Stand-in for the Samsung store provider (a billing service, not rebuilt); see StandInPurchase.
 */
package com.telvinix.purchase.samsung;

import com.telvinix.purchase.manager.StandInPurchase;

public final class SamsungPurchase extends StandInPurchase {
    public final static SamsungPurchase instance = new SamsungPurchase();
}
