/*
 * Stand-in for the Thumzap SDK's listener (a billing service, not rebuilt).
 */
package com.thumzap.api;

import android.content.Context;
import android.os.Bundle;

public abstract class ThumzapListener {
    /** Why the Thumzap screen closed. */
    public enum ThumzapExitCodes {
        START_NATIVE_STORE
    }

    public abstract void onIncomingNotification(Bundle extras);

    public abstract void grantSku(String txid, String data, String signature);

    public abstract void grantCredits(String txid, String data, String signature);

    public void onThumzapClosed(Context context, ThumzapExitCodes code, String details) {}
}
