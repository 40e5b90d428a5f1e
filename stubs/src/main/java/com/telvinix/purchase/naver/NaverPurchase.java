/*
 * Stand-in for the Naver store provider (a billing service, not rebuilt); see StandInPurchase.
 */
package com.telvinix.purchase.naver;

import com.telvinix.purchase.manager.StandInPurchase;

public final class NaverPurchase extends StandInPurchase {
    public final static NaverPurchase instance = new NaverPurchase();
}
