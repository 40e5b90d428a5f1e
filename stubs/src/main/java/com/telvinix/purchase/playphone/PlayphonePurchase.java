/*
 * Stand-in for the Playphone store provider (a billing service, not rebuilt); see StandInPurchase.
 */
package com.telvinix.purchase.playphone;

import com.telvinix.purchase.manager.StandInPurchase;

public final class PlayphonePurchase extends StandInPurchase {
    public final static PlayphonePurchase instance = new PlayphonePurchase();
}
