/*
 * Stand-in for the Supersonic SDK's configuration (an ad service, not rebuilt).
 */
package com.supersonic.adapters.supersonicads;

public final class SupersonicConfig {
    private static final SupersonicConfig sConfig = new SupersonicConfig();

    private boolean mClientSideCallbacks;

    private SupersonicConfig() {}

    public static SupersonicConfig getConfigObj() {
        return sConfig;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        mClientSideCallbacks = clientSideCallbacks;
    }
}
