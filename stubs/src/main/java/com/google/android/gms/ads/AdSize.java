/*
 * Stand-in for the AdMob SDK's banner sizes (an ad service, not rebuilt).
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** As wide as the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {}
}
