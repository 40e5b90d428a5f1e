/*
 * Wraps Google Mobile Ads so game code can cache and show interstitial and banner ads named by
 * keys in the resource file. init reads the debug and toast flags from XML attributes and builds
 * the bottom-centred layout that holds banners. The cache methods create and load ads keyed by the
 * resolved ad unit id, and the show and hide methods look them up again by that id. All ad
 * creation and view work is posted to the UI thread, and the mBannerShown flag keeps at most one
 * banner attached at a time.
 */
package com.telvinix.admob;

import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.MASTAdView.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telvinix.GameActivity;
import com.telvinix.TelvinixException;
import com.telvinix.tools.TelvinixTools;
import com.telvinix.tools.TelvinixWrapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AdmobWrapper extends TelvinixWrapper {
	private static final String TAG = "TelvinixAdmobWrapper";

	private static final String ADMOB_SHOW_TOASTS = "show_toasts";
	private static final String ADMOB_DEBUG_MODE = "debug";

	/**
	 * Set only by init; when true, each ad created afterwards gets a listener that toasts its
	 * lifecycle events.
	 */
	private boolean mShowToasts = false;
	/**
	 * Set only by init; when true, createRequest marks the emulator and this device as test
	 * devices.
	 */
	private boolean mDebug = false;
	/**
	 * True while mBannerLayout is attached to the game view; set and cleared inside UI-thread
	 * runnables.
	 */
	private boolean mBannerShown = false;
	/**
	 * Stays null until init runs, and until then the showBanner and hideBanners runnables do
	 * nothing.
	 */
	private RelativeLayout mBannerLayout = null;

	/**
	 * Both maps are keyed by ad unit id, not by resource key name, and are filled only from
	 * UI-thread runnables in this class.
	 */
	private AdmobInterstitialHashMap mInterstitialMap = new AdmobInterstitialHashMap();
	private AdmobBannerHashMap mBannerMap = new AdmobBannerHashMap();

	public AdmobWrapper(GameActivity gameActivity, TelvinixTools service) {
		super(gameActivity, service);
	}

	@Override
	public void load() throws TelvinixException {
	}

	@Override
	public void init(Node initParams) throws TelvinixException {
		// A missing attribute leaves its flag false, and any value other than "true" in any letter
		// case also parses as false.
		NamedNodeMap attributes = initParams.getAttributes();
		Node val = attributes.getNamedItem(ADMOB_DEBUG_MODE);
		if (val != null) {
			mDebug = Boolean.parseBoolean(val.getNodeValue());
		}

		val = attributes.getNamedItem(ADMOB_SHOW_TOASTS);
		if (val != null) {
			mShowToasts = Boolean.parseBoolean(val.getNodeValue());
		}

		mBannerLayout = new RelativeLayout(getContext());

		// Banners added to this layout sit at the bottom centre of the game view once the layout
		// is attached.
		mBannerLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Builds a fresh request for each load; in debug mode the device is registered as a test
	 * device by the upper-case MD5 hash of its ANDROID_ID, alongside the emulator.
	 */
	private AdRequest createRequest() {
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		if (mDebug) {
			String android_id = Settings.Secure.getString(getContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
			String deviceId = Utils.md5(android_id).toUpperCase(Locale.US);

			adBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			adBuilder.addTestDevice(deviceId);
		}

		return adBuilder.build();
	}

	/**
	 * Cache interstitial
	 * 
	 * Before using interstitials you should init them (cache)
	 * 
	 * @param keyName Key name of interstitial in resFile
	 */
	public void cacheInterstitial(String keyName) {
		Log.v(TAG, "Caching interstitial " + keyName);

		final String id = getStringResource(keyName);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first call for an id creates the ad and starts loading it inside put; later
				// calls reuse the stored ad and request a fresh load, so calling this again after
				// a show reloads the cached interstitial.
				if (mInterstitialMap.get(id) == null) {
					mInterstitialMap.put(id);
				} else {
					mInterstitialMap.get(id).loadAd(createRequest());
				}
			}
		});
	}

	/**
	 * Show interstitial
	 * 
	 * Before you should prepare it with cacheInterstitial (call it on app
	 * start). Also note that, app will take control of the device until
	 * interstitial dismissed.
	 * 
	 * 
	 * @param keyName Key name of interstitial in resFile
	 */
	public void showInterstitial(String keyName) {
		final String id = getStringResource(keyName);

		Log.v(TAG, "Show interstitial " + keyName);

		// This check runs on the caller thread while the map is filled on the UI thread, so a show
		// issued right after cacheInterstitial may find no entry yet and only log the error.
		if (mInterstitialMap.get(id) != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mInterstitialMap.get(id).show();
				}
			});
		} else {
			Log.e(TAG, "Use cacheInterstitial method before showInterstitial");
		}
	}

	/**
	 * Cache banner
	 * 
	 * Before using banners you should init them (cache)
	 * 
	 * @param keyName Key name of banner in resFile
	 */
	public void cacheBanner(String keyName) {
		Log.v(TAG, "Caching banner " + keyName);

		final String id = getStringResource(keyName);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same create-or-reload pattern as cacheInterstitial; a reload keeps using the
				// same AdView object.
				if (mBannerMap.get(id) == null) {
					mBannerMap.put(id);
				} else {
					mBannerMap.get(id).loadAd(createRequest());
				}
			}
		});
	}

	/**
	 * Show banner
	 * 
	 * Only one banner can be shown, call hideBanners before showing another one.
	 * 
	 * 
	 * @param keyName Key name of banner in resFile
	 */
	public void showBanner(String keyName) {
		final String id = getStringResource(keyName);

		// The flag is read on the caller thread but set on the UI thread, so it is checked again
		// there: of two showBanner calls in quick succession only the first adds the banner.
		if (!mBannerShown) {
			Log.v(TAG, "Show banner " + keyName);

			if (mBannerMap.get(id) != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mBannerLayout != null && !mBannerShown) {
							// The banner goes into the shared layout and the layout into the
							// activity's root view, which the cast requires to be a ViewGroup.
							mBannerLayout.addView(mBannerMap.get(id));
							((ViewGroup) getGameActivity().getView()).addView(mBannerLayout);

							mBannerShown = true;
						}
					}
				});
			} else {
				Log.e(TAG, "Use cacheBanner method before showBanner");
			}
		} else {
			Log.v(TAG, "Another banner is shown. Use hideBanners method before showBanner");
		}
	}

	/**
	 * Hide all cached banners
	 */
	public void hideBanners() {
		Log.v(TAG, "Hide banners");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBannerLayout != null) {
					// Removes every cached banner, not only the shown one, so the caller need not
					// say which key was shown; removing a view that is not a child of the layout
					// has no effect.
					for (Map.Entry<String, AdView> entry : mBannerMap.entrySet()) {
						mBannerLayout.removeView(entry.getValue());
					}

					((ViewGroup) getGameActivity().getView()).removeView(mBannerLayout);

					mBannerShown = false;
				}
			}
		});
	}

	/**
	 * Adds a one-argument put that builds, configures and starts loading an interstitial for the
	 * given ad unit id before storing it; the inherited two-argument put is used only inside it.
	 */
	private class AdmobInterstitialHashMap extends HashMap<String, InterstitialAd> {
		private static final long serialVersionUID = 1L;

		public void put(String key) {
			InterstitialAd interstitial = new InterstitialAd(getContext());

			interstitial.setAdUnitId(key);
			interstitial.loadAd(createRequest());

			if (mShowToasts)
				interstitial.setAdListener(new AdmobAdListener());

			super.put(key, interstitial);
		}
	}

	private class AdmobBannerHashMap extends HashMap<String, AdView> {
		private static final long serialVersionUID = 1L;

		public void put(String key) {
			AdView adview = new AdView(getContext());

			// The smart banner size spans the screen width, with the height chosen by the SDK.
			adview.setAdSize(AdSize.SMART_BANNER);
			adview.setAdUnitId(key);

			adview.loadAd(createRequest());

			if (mShowToasts)
				adview.setAdListener(new AdmobAdListener());

			super.put(key, adview);
		}
	}

	/**
	 * Attached only when show_toasts is set; each ad event becomes a short toast, created inside
	 * runOnUiThread so the toast is made on the UI thread.
	 */
	private class AdmobAdListener extends AdListener {
		@Override
		public void onAdLoaded() {
			showToast("onAdLoaded()");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			String errorReason = "";
			// Codes not listed leave the reason empty, so an unknown code shows the toast
			// "onAdFailedToLoad()".
			switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
			}
			showToast(String.format("onAdFailedToLoad(%s)", errorReason));
		}

		@Override
		public void onAdOpened() {
			showToast("onAdOpened()");
		}

		@Override
		public void onAdClosed() {
			showToast("onAdClosed()");
		}

		@Override
		public void onAdLeftApplication() {
			showToast("onAdLeftApplication()");
		}

		private void showToast(final String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
}
