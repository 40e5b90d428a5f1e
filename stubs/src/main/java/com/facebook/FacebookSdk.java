/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {}

    /** The stand-in has nothing to set up. */
    public static void sdkInitialize(Context context) {}
}
