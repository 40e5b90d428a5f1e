/*
 * Stand-in for the GoogleV3 store provider (a billing service, not rebuilt); see StandInPurchase.
 */
package com.telvinix.purchase.googlev3;

import com.telvinix.purchase.manager.StandInPurchase;

public final class GoogleV3Purchase extends StandInPurchase {
    public final static GoogleV3Purchase instance = new GoogleV3Purchase();
}
