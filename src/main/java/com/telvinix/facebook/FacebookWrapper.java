/*
 * Bridges Facebook link sharing and a configured page link to native game code. The constructor
 * initialises the SDK and registers one callback on a share dialog. Each share method builds link
 * content and hands it to shareLink, which on the main thread rejects the request when offline or
 * when another share is pending, and otherwise shows the dialog and remembers its request id.
 * Dialog results reach the callback through handleActivityResult; the callback reports success or
 * failure to native code on the game thread and clears the pending id.
 */
package com.telvinix.facebook;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.telvinix.GameActivity;
import com.telvinix.TelvinixException;
import com.telvinix.tools.TelvinixTools;
import com.telvinix.tools.TelvinixWrapper;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class FacebookWrapper extends TelvinixWrapper {
	public static final String FACEBOOK_PROPERTY_LINK = "link";

	/**
	 * Values sent as the error argument of onFacebookFailSharing.
	 */
	private static final int FACEBOOK_SHARE_ERROR_CANCELED = 1;
	private static final int FACEBOOK_SHARE_ERROR_ANOTHER_ACTION_IN_PROGRESS = 2;
	private static final int FACEBOOK_SHARE_ERROR_REQUEST_FAILED = 3;
	private static final int FACEBOOK_SHARE_ERROR_NO_CONNECTION = 4;

	private CallbackManager mCallbackManager;
	private ShareDialog mShareDialog;
	/**
	 * Request id of the share dialog now open, or null when none is; this single slot limits
	 * sharing to one request at a time.
	 */
	private Integer mLastShareRequest = null;

	private String mLink = "";

	// Native section
	public static native void onFacebookFailSharing(int error, int requestID, String serviceId);

	public static native void onFacebookSuccessSharing(int requestID, String serviceId);

	// Lifecycle
	public FacebookWrapper(GameActivity gameActivity, TelvinixTools tools) {
		super(gameActivity, tools);

		FacebookSdk.sdkInitialize(getContext());
		mShareDialog = new ShareDialog(gameActivity.getActivity());
		mCallbackManager = CallbackManager.Factory.create();
		// Each outcome reports the stored request id and then clears it, freeing the slot for the
		// next share.
		mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				ReportSuccessSharing(mLastShareRequest);
				mLastShareRequest = null;
			}

			@Override
			public void onCancel() {
				ReportFailSharing(FACEBOOK_SHARE_ERROR_CANCELED, mLastShareRequest);
				mLastShareRequest = null;
			}

			@Override
			public void onError(FacebookException e) {
				ReportFailSharing(FACEBOOK_SHARE_ERROR_REQUEST_FAILED, mLastShareRequest);
				mLastShareRequest = null;
			}
		});
	}

	@Override
	public void load() throws TelvinixException {
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		super.handleActivityResult(requestCode, resultCode, data);
		// Without this forwarding the share dialog's result never reaches the callback registered
		// in the constructor.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void init(Node initParams) throws TelvinixException {
		NamedNodeMap attributes = initParams.getAttributes();
		Node val = attributes.getNamedItem(FACEBOOK_PROPERTY_LINK);
		if (val != null) {
			// Without the attribute mLink stays the empty string.
			mLink = val.getNodeValue();
		}
	}

	public void openPage() {
		if (mLink != null)
			getTelvinixTools().openURL(mLink);
	}

	// Sharing
	public void shareAppLink(String title, String description, final int requestID) {
		// The shared URL is the store search link from getAppLink, not mLink.
		ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(description)
				.setContentUrl(Uri.parse(getAppLink())).build();

		shareLink(content, requestID);
	}

	public void shareAppLinkWithImage(String title, String description, String imageUrl, final int requestID) {
		ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(description)
				.setContentUrl(Uri.parse(getAppLink())).setImageUrl(Uri.parse(imageUrl)).build();

		shareLink(content, requestID);
	}

	public void shareCustomLink(String title, String description, String link, final int requestID) {
		ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(description)
				.setContentUrl(Uri.parse(link)).build();

		shareLink(content, requestID);
	}

	public void shareCustomLinkWithImage(String title, String description, String link, String imageUrl, final int requestID) {
		ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(title).setContentDescription(description)
				.setContentUrl(Uri.parse(link)).setImageUrl(Uri.parse(imageUrl)).build();

		shareLink(content, requestID);
	}

	private void shareLink(final ShareLinkContent content, final int requestID) {
		getGameActivity().getCallback().postToMainThread(new Runnable() {
			@Override
			public void run() {
				// The checks run in this order, so an offline device reports NO_CONNECTION even
				// while another share is pending; the pending check relies on every shareLink
				// runnable running on the main thread.
				if (!isConnected()) {
					ReportFailSharing(FACEBOOK_SHARE_ERROR_NO_CONNECTION, requestID);
				} else if (mLastShareRequest != null) {
					ReportFailSharing(FACEBOOK_SHARE_ERROR_ANOTHER_ACTION_IN_PROGRESS, requestID);
				} else {
					try {
						mShareDialog.show(content);
						// The id is stored only after show returns without throwing, so a failed
						// show reports REQUEST_FAILED and leaves the slot free.
						mLastShareRequest = requestID;
					} catch (Exception e) {
						e.printStackTrace();
						ReportFailSharing(FACEBOOK_SHARE_ERROR_REQUEST_FAILED, requestID);
					}
				}
			}
		});
	}

	private void ReportFailSharing(final int error, final int requestID) {
		// Native callbacks are posted to the game thread instead of being called directly from the
		// thread reporting the result.
		getGameActivity().getCallback().postToGameThread(new Runnable() {
			@Override
			public void run() {
				onFacebookFailSharing(error, requestID, getTelvinixTools().getId());
			}
		});
	}

	private void ReportSuccessSharing(final int requestID) {
		getGameActivity().getCallback().postToGameThread(new Runnable() {
			@Override
			public void run() {
				onFacebookSuccessSharing(requestID, getTelvinixTools().getId());
			}
		});
	}

	// Helpers
	public String getAppLink() {
		// Appends this app's package name as the search query, so a package com.example.game gives
		// a URL ending in q=com.example.game.
		return "https://play.google.com/store/search?q=" + getContext().getPackageName();
	}

	private boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Having no active network counts as not connected.
		return (netInfo != null && netInfo.isConnected());
	}
}
