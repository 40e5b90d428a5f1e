/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sApplicationContext;

    private FacebookSdk() {}

    public static void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }
}
