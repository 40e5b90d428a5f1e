/*
 * Stand-in for the Facebook SDK's callback manager (a sign-in service, not rebuilt). It turns
 * the activity result of a registered request into that request's callback.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManager {
    private final Map<Integer, FacebookCallback<Sharer.Result>> mCallbacks = new HashMap<Integer, FacebookCallback<Sharer.Result>>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private CallbackManager() {}

    public void registerCallback(int requestCode, FacebookCallback<Sharer.Result> callback) {
        mCallbacks.put(requestCode, callback);
    }

    /** False when the result is not for a registered request. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Sharer.Result> callback = mCallbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new Sharer.Result());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("Share failed with result " + resultCode));
        }
        return true;
    }
}
