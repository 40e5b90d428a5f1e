/*
 * Stand-in for the Nokia store provider (a billing service, not rebuilt); see StandInPurchase.
 */
package com.telvinix.purchase.nokia;

import com.telvinix.purchase.manager.StandInPurchase;

public final class NokiaPurchase extends StandInPurchase {
    public final static NokiaPurchase instance = new NokiaPurchase();
}
