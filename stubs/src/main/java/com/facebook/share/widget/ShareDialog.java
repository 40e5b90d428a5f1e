/*
 * Stand-in for the Facebook SDK's share dialog (a sign-in service, not rebuilt). show() starts
 * the share activity for result with the link; the callback manager reports its outcome.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    public static final int REQUEST_CODE = 0xFACE;

    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback);
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE, content.getContentUrl())
                .putExtra("title", content.getContentTitle())
                .putExtra("description", content.getContentDescription());
        if (content.getImageUrl() != null) {
            intent.putExtra("image", content.getImageUrl().toString());
        }
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }
}
