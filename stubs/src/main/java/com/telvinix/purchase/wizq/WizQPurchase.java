/*
 * Stand-in for the WizQ store provider (a billing service, not rebuilt); see StandInPurchase.
 */
package com.telvinix.purchase.wizq;

import com.telvinix.purchase.manager.StandInPurchase;

public final class WizQPurchase extends StandInPurchase {
    public final static WizQPurchase instance = new WizQPurchase();
}
