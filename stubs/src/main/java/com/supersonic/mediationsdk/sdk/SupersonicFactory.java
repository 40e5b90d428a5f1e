/*
 * Stand-in for the Supersonic SDK's factory (an ad service, not rebuilt).
 */
package com.supersonic.mediationsdk.sdk;

public final class SupersonicFactory {
    private static final Supersonic sInstance = new Supersonic();

    private SupersonicFactory() {}

    public static Supersonic getInstance() {
        return sInstance;
    }
}
