/*
 * Connects a game's purchase manager to an in-app billing helper and to the ThumzapSDK through one
 * shared instance. init builds the helper and starts its asynchronous setup, then queries owned
 * items once setup succeeds. It also registers a ThumzapSDK listener whose grant callbacks check
 * signed data before granting. Purchases start in startPurchase and end in the purchase, grant or
 * already-purchased callbacks, and each sku's state is kept as an enum ordinal in private shared
 * preferences. In debug mode, purchase, consume and state calls use the test sku, and mSkus keeps
 * the real skus in launch order so results are reported under them.
 */
package com.telvinix.purchase.thumzap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.telvinix.diag.Log;
import com.telvinix.purchase.googlev3.Security;
import com.telvinix.purchase.manager.AndroidPurchase;
import com.telvinix.purchase.thumzap.util.IabHelper;
import com.telvinix.purchase.thumzap.util.IabResult;
import com.telvinix.purchase.thumzap.util.Inventory;
import com.telvinix.purchase.thumzap.util.Purchase;
import com.telvinix.purchase.thumzap.util.SkuDetails;
import com.thumzap.api.ThumzapListener;
import com.thumzap.api.ThumzapSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThumzapPurchase extends AndroidPurchase {

	/*
	 * Statics
	 */
	private static final String TAG = "TelvinixBillingThumzap";

	/**
	 * The only instance, since the constructor is private.
	 */
	public final static ThumzapPurchase instance = new ThumzapPurchase();
	
	/**
	 * Event name that opens the ThumzapSDK center instead of being tracked.
	 */
	private static final String START_TUTORIAL = "START_TUTORIAL";

	/**
	 * Used to verify signed data in grantSku and grantCredits, and given to the helper for Thumzap
	 * signatures; the public_key parameter of init goes only to the IabHelper constructor.
	 */
	private static final String BASE64_PUBLIC_KEY = "MIIBIDANBgkqhkiG9w0BAQEFAAOCAQ0AMIIBCAKCAQEArVZo5RL8u0QHf5jcygbsa7qT7XEElnG8U5M45ivTOLUXlT46rD6nhtKkpCCrLP3a9d6D/HdjVuG9SrlDLxITnIO7wLiOZdfU0jnYMnDAij6eVWZMGFE0+uh+HuV2GiuCbWnXFGiFuS0GzrU3LS/yTGFxkCjYnrQxgFfjRQkD/n8eu6c9PFNMOcTDUAWSuo9eD8OJcH8ifYauY7+ZdtZWG4tVp7HAruKaTvmTbX/hzL57+OzuDdFAus+rLvVQrgRRbj03Lr7fX4q6xLKj5HY1dXovlZGhclYTVpA3RVLxJyMbm5MGFZn3X2ZK6+ZNMwYwKen1gTap6/VW7vYVN+ZgDwIBEQ==";

	/**
	 * Request code for launchPurchaseFlow; the helper receives the matching activity result only
	 * when the SDK does not handle it.
	 */
	private static final int RC_REQUEST = 12379;
	/**
	 * Name of the shared preferences file that holds each sku's state ordinal.
	 */
	private static final String PURCHASING_STATES = "PurchasingStates";

	private static final String LEVEL_NUMBER_PARAMETER = "level_number";

	// Delay before retrying a purchase info request while the helper is busy
	private static final int REQUEST_WAIT_TIME = 5000;
	private static final String PARAMETER_PUBLIC_KEY = "public_key";

	private static final String TEST_SKU = "android.test.purchased";

	/*
	 * Enums
	 */
	private static enum PurchaseStates {
		AVAILABLE, PENDING, PURCHASED
	}

	/**
	 * A billing call plus a fallback: startBillingAsyncOperation runs doTry, and if it throws, it
	 * runs doCatch on the main thread about three seconds later.
	 */
	private interface BillingAsyncOperation {
		public void doTry();

		public void doCatch();
	}

	/*
	 * Instance variables
	 */

	private IabHelper mHelper;

	/**
	 * Last known purchase per sku. The first inventory query replaces it all, and purchase results
	 * add to it; consume acts only on skus found here.
	 */
	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	/**
	 * Maps the event keys callers pass to the names sent for tracking; it is filled only by
	 * init(Map).
	 */
	private final Map<String, String> mEventNames = new HashMap<String, String>();

	/**
	 * Skus waiting for price info. An entry stays until the batch holding it returns, which lets
	 * queryPurchaseInfo drop duplicates and tell whether a request chain is already running.
	 */
	private final Queue<String> mQueryList = new LinkedList<String>();

	/**
	 * Used in debug mode only: real skus in launch order, with one polled per reported result,
	 * because results arrive under the test sku.
	 */
	private final Queue<String> mSkus = new LinkedList<String>();

	/*
	 * Listeners
	 */
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		// Replaces the cached purchases with the inventory's, then marks purchased and reports as
		// successful each sku in the sku map that hasPurchase confirms, tracking a success event
		// for each one.
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (result == null || inventory == null || result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}
			Log.d(TAG, "Query inventory was successful.");

			mPurchases.clear();
			mPurchases.putAll(inventory.mPurchaseMap);

			final Set<String> skus = inventory.mSkuMap.keySet();

			for (final String sku : skus) {
				if (inventory.hasPurchase(sku)) {
					purchaseSuccessfull(sku);
				}
			}

			Log.d(TAG, "Initial inventory query finished.");

		}
	};

	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		// In debug mode the result is not checked, and the purchase is stored and reported under
		// the test sku. Otherwise a success is keyed by the purchase's own sku, and a failure is
		// reported with an empty sku because there is no purchase object to read.
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (sIsDebug) {
				String purchaseId;
				
				Log.d(TAG, "Purchase successful.");

				purchaseId = TEST_SKU;

				mPurchases.put(purchaseId, purchase);

				purchaseSuccessfull(purchaseId);
			} else if (!result.isFailure()) {
				Log.d(TAG, "Purchase successful.");

				final String sku = purchase.getSku();

				mPurchases.put(sku, purchase);

				purchaseSuccessfull(sku);
			} else {
				Log.e(TAG, "Error purchasing: " + result);

				purchaseFailed("");
			}
		}
	};

	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		// Only a successful consume resets the sku to AVAILABLE so it can be bought again; after a
		// failure the state stays PURCHASED.
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				changePurchaseState(purchase.getSku(), PurchaseStates.AVAILABLE.ordinal());
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	/*
	 * Ctor
	 */
	private ThumzapPurchase() {
	}

	/*
	 * Interface imlementation
	 */

	public void unlock(final Map<String, String> parameters) {
		// A null map is ignored; the sku comes from the purchaseId key.
		if (parameters != null) {
			startPurchase(parameters.get("purchaseId"));
		}
	}

	/**
	 * Currency purchases use the same flow as unlocks.
	 */
	public void purchaseCurrency(final Map<String, String> parameters) {
		unlock(parameters);
	}

	public boolean isPurchased(String purchaseId) {
		if (sIsDebug) {
			purchaseId = TEST_SKU;
		}

		// Reads only the saved state, so a sku that was never stored counts as not purchased.
		return (readPurchaseState(purchaseId) == PurchaseStates.PURCHASED.ordinal());
	}

	/**
	 * Needs both a cached Purchase and a PURCHASED state. If consumeAsync throws, consume runs
	 * again about three seconds later on the main thread and checks both conditions again.
	 */
	public void consume(String purchaseId) {
		if (sIsDebug) {
			purchaseId = TEST_SKU;
		}

		final Purchase purchase = mPurchases.get(purchaseId);

		if (purchase != null) {
			if (readPurchaseState(purchaseId) == PurchaseStates.PURCHASED.ordinal()) {
				final String usedSku = purchaseId;

				startBillingAsyncOperation(new BillingAsyncOperation() {

					@Override
					public void doTry() {
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
					}

					@Override
					public void doCatch() {
						consume(usedSku);
					}
				});
			}
		}
	}

	@Override
	public void onCreate(Bundle extras) {

	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// Lifecycle calls go to the SDK; exceptions are printed and swallowed so the host
		// lifecycle carries on.
		try {
			ThumzapSDK.onDestroy(sActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		try {
			ThumzapSDK.onNewIntent(sActivity, newIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRestart() {
	}

	/**
	 * Runs under the mQueryList lock and reports each sku's price to responseProductInfo with its
	 * surrounding text stripped, along with priceAmount. result must not be null because its
	 * toString is called.
	 */
	private void processResponsePurchaseInfo(IabResult result, Inventory inv) {
		synchronized (mQueryList) {
			Log.d(TAG, "Result: " + result.toString());

			if (inv == null) {
				Log.d(TAG, "Inventory is null!");
			} else {
				for (SkuDetails skuDetails : inv.getAllSkus()) {
					if (skuDetails != null) {
						String purchaseId = skuDetails.getSku();
						String priceAsString = skuDetails.getPrice();

						// Group 1 takes leading non-digits, group 2 takes digits and spaces with
						// one separator run, and group 3 takes the rest. For example "$0.99"
						// becomes "0.99", and "US$1,234.56" becomes "1,234" because ".56" falls
						// into group 3.
						Pattern pattern = Pattern.compile("([^0-9]*)([0-9\\s]+[\\.,]*[0-9\\s]*)(.*)");

						// Without currency symbol
						priceAsString = pattern.matcher(priceAsString).replaceAll("$2");

						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("purchaseId", purchaseId);
						parameters.put("price", priceAsString);
						parameters.put("priceAmount", skuDetails.getPriceAmount());

						responseProductInfo(purchaseId, parameters);
					}
				}
			}
		}
	}


	/**
	 * Does nothing while the queue is empty or setup is unfinished, and queued skus stay where
	 * they are. If the helper is busy, a background thread sleeps REQUEST_WAIT_TIME and then posts
	 * this method back to the main thread; otherwise one batch is sent.
	 */
	private void asyncRequestPurchaseInfo() {

		if (mQueryList.size() != 0 && mHelper.mSetupDone) {
			if (mHelper.mAsyncInProgress) {
				Log.d(TAG, "Helper is busy or broken, wait for a while ");

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Log.d(TAG, "Helper is busy, time to try again ");
							Thread.sleep(REQUEST_WAIT_TIME);

							sPostCallback.postToMainThread(new Runnable() {

								@Override
								public void run() {
									asyncRequestPurchaseInfo();
								}
							});
						} catch (InterruptedException e) {
							Log.d(TAG, "Can't repeat async request!");
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Log.d(TAG, "Helper is free, try to make request");
				

				final List<String> skus;

				synchronized (mQueryList) {
					// Copying the queue means skus added while this request is in flight are not
					// removed by this batch's callback, so they stay queued for the next call.
					skus = new ArrayList<String>(mQueryList);
				}

				startBillingAsyncOperation(new BillingAsyncOperation() {

					@Override
					public void doTry() {
						mHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {

							public void onQueryInventoryFinished(final IabResult result, final Inventory inv) {
								processResponsePurchaseInfo(result, inv);

								synchronized (mQueryList) {
									for (final String sku : skus) {
										mQueryList.remove(sku);
									}
								}

								// Sends any skus that arrived in the meantime; the chain stops
								// once the queue is empty.
								asyncRequestPurchaseInfo();
							}
						});
					}

					// A query that throws is not retried, and its skus stay in the queue.
					@Override
					public void doCatch() {

					}
				});
			}
		}
	}

	/**
	 * Ignores a sku that is already queued. Only a call that finds the queue empty starts a
	 * request, because a running chain picks up later entries. For example, asking for A and then
	 * B sends A at once, and B goes out after A's batch returns.
	 */
	public void queryPurchaseInfo(final String requestProductId) {
		Log.d(TAG, "New purchase info request: " + requestProductId);

		int previousSize = 0;

		synchronized (mQueryList) {
			if (mQueryList.contains(requestProductId)) { // Query in process. Do nothing
				return;
			}

			previousSize = mQueryList.size();

			mQueryList.add(requestProductId);
		}

		if (previousSize == 0) // If there are not unprocessed query
		{
			Log.d(TAG, "Start async request.");

			asyncRequestPurchaseInfo();
		}
	}

	/**
	 * With a null map, neither the event names nor mHelper are set up.
	 */
	public void init(final Map<String, String> parameters) {
		if (parameters == null) {
			return;
		}

		mEventNames.put("GAME_INITIALIZED", "gameInitialized");
		mEventNames.put("GAME_STARTED", "gameStarted");
		mEventNames.put("MATCH_LOST", "matchLost");
		mEventNames.put("SHOP_ENTERED", "shopEntered");

		mEventNames.put("PLAYSTORE_PURCHASE_STARTED", "storeStarted");
		mEventNames.put("PLAYSTORE_PURCHASE_SUCCESS", "storeSuccess");
		mEventNames.put("PLAYSTORE_PURCHASE_FAILURE", "storeFailed");

		init(findParameter(parameters, PARAMETER_PUBLIC_KEY));
	}

	public void onResume() {
		Log.d(TAG, "resume");

		try {
			ThumzapSDK.onResume(sActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPause() {
		Log.d(TAG, "pause");

		try {
			ThumzapSDK.onPause(sActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * levelUp is tracked with its level_number parameter and START_TUTORIAL opens the SDK center;
	 * any other name is treated as an mEventNames key. parameters is read only for levelUp.
	 */
	public void onEvent(final String eventName, final Map<String, String> parameters) {
		if ("levelUp".equals(eventName)) {
			onLevelFinished(parameters.get(LEVEL_NUMBER_PARAMETER));
		} else if (START_TUTORIAL.equals(eventName)) {
			startTutorial();
		} else {
			onEvent(eventName);
		}
	}

	/**
	 * Callers pass keys such as PLAYSTORE_PURCHASE_STARTED, which are translated to the tracked
	 * names.
	 */
	private void onEvent(final String eventName) {
		Log.i(TAG, "event " + mEventNames.get(eventName) + " tracked");
		ThumzapSDK.track(sActivity.getApplicationContext(), mEventNames.get(eventName));
	}

	// level_up event
	private void onLevelFinished(String levelNumber) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("current_level", levelNumber);
		} catch (JSONException e) {
			// The event is still tracked if the put fails, possibly without current_level.
			e.printStackTrace();
		}

		Log.i(TAG, "levelUp for level " + parameters.toString() + " tracked");
		ThumzapSDK.track(sActivity.getApplicationContext(), "levelUp", parameters);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Thumzap", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// The SDK handles the result first; the helper sees it only when the SDK returns false.
		if (!ThumzapSDK.handleActivityResult(sActivity, requestCode, resultCode, data)) {
			mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onAlreadyPurchased(String purchaseId) {
		if (sIsDebug) {
			String originalSku = mSkus.poll();
			Log.d(TAG, "[Debug mode] Real sku is: " + originalSku);
			
			purchaseId = originalSku;
		}

		changePurchaseState(purchaseId,	PurchaseStates.PURCHASED.ordinal());

		super.onAlreadyPurchased(purchaseId);

	}

	/*
	 * Private
	 */

	private void init(final String publicKey) {
		// Setup runs asynchronously. When it succeeds, owned items are queried, with one retry
		// after about three seconds if the call throws. The SDK listener below is registered at
		// once, without waiting for setup.
		mHelper = new IabHelper(sActivity, publicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(false);

		// Setup purchase system
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.e(TAG, "Problem setting up in-app billing: " + result);
				} else {
					// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d(TAG, "Setup successful. Querying inventory.");

					startBillingAsyncOperation(new BillingAsyncOperation() {

						@Override
						public void doTry() {
							mHelper.queryInventoryAsync(mGotInventoryListener);
						}

						@Override
						public void doCatch() {
							mHelper.queryInventoryAsync(mGotInventoryListener);
						}
					});
				}

			}
		});

		// Set up listener and listen for incoming information
		ThumzapSDK.onCreate(sActivity, new ThumzapListener() {

			@Override
			public void onIncomingNotification(Bundle extras) {
				// This method will be called when an incoming notification is received.
				Log.i("THUMZAP", "OnIncomingInformation. Incoming extras = " + extras.toString());
				ThumzapSDK.showNotification(sActivity, extras);
			}

			@Override
			public void grantSku(String txid, String data, String signature) {
				boolean skuSuccessfulyGranted = false;

				// The sku is granted only if the data signature verifies against the public key.
				final String base64PublicKey = BASE64_PUBLIC_KEY;

				// verify
				if (Security.verifyPurchase(base64PublicKey, data, signature)) {
					String sku = "";

					try {
						JSONObject dataInfo = new JSONObject(data);
						sku = dataInfo.optString("productId");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// grant
					purchaseSuccessfull(sku);

					// success
					skuSuccessfulyGranted = true;
				}

				// tell the sdk if the grant has succeeded.
				ThumzapSDK.grantResult(txid, skuSuccessfulyGranted);

			}

			@Override
			public void grantCredits(String txid, String data, String signature) {

				boolean skuSuccessfulyGranted = false;

				final String base64PublicKey = BASE64_PUBLIC_KEY;

				if (Security.verifyPurchase(base64PublicKey, data, signature)) {
					Map<String, String> credits_params = new HashMap<String, String>();

					try {
						JSONObject data_json = new JSONObject(data);
						// Here we extract the relevant information for us.

						String sku = data_json.optString("productId");
						int amount = data_json.optInt("amount");
						String amount_str = Integer.toString(amount);

						credits_params.put("product_id", sku);
						credits_params.put("amount", amount_str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					onCustomBillingResponse(credits_params);

					// success
					skuSuccessfulyGranted = true;
				}

				// finish the sdk request.
				ThumzapSDK.grantResult(txid, skuSuccessfulyGranted);

			}

			@Override
			public void onThumzapClosed(Context context, ThumzapExitCodes code, String details) {
				super.onThumzapClosed(context, code, details);
				if (code == ThumzapExitCodes.START_NATIVE_STORE) {
					// Fall back to the native store purchase flow for the sku delivered in details.
					mHelper.launchPurchaseFlow(sActivity, details, "inapp", RC_REQUEST, mPurchaseFinishedListener, "");
				}
			}
		});

		mHelper.setThumzapSignaturePublicKey(BASE64_PUBLIC_KEY);
	}
	
	/**
	 * Marks the sku PENDING before opening the payment method menu. In debug mode the real sku is
	 * queued first so that the result callbacks can poll it.
	 */
	private void startPurchase(String purchaseId) {
		Log.i(TAG, "Starting purchase with SKU: " + purchaseId);
		
		String finalPurchaseId = null;

		if (sIsDebug) {
			// Test purchase ID; the results are reported under the real sku
			finalPurchaseId = TEST_SKU;
			mSkus.add(purchaseId);
		} else {
			finalPurchaseId = purchaseId;
		}

		changePurchaseState(finalPurchaseId, PurchaseStates.PENDING.ordinal());

		mHelper.launchChoosePaymentMethodMenu(sActivity, finalPurchaseId, true);

		onEvent("PLAYSTORE_PURCHASE_STARTED");
	}

	private void changePurchaseState(String sku, int state) {
		SharedPreferences settings = sActivity.getSharedPreferences(PURCHASING_STATES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		editor.putInt(sku, state);
		editor.apply();
	}

	private int readPurchaseState(String sku) {
		SharedPreferences settings = sActivity.getSharedPreferences(PURCHASING_STATES, Context.MODE_PRIVATE);

		return settings.getInt(sku, PurchaseStates.AVAILABLE.ordinal());
	}

	/**
	 * Saves the state under the test sku in debug mode, but reports success under the next real
	 * sku from mSkus and skips the report if none is queued. Both the purchase listener and the
	 * inventory listener call this method, and each call polls one entry.
	 */
	private void purchaseSuccessfull(String sku) {
		String usedSku = null;

		if (sIsDebug) {
			// Test purchase ID
			usedSku = TEST_SKU;
		} else {
			usedSku = sku;
		}

		changePurchaseState(usedSku, PurchaseStates.PURCHASED.ordinal());

		if (sIsDebug) {
			String originalSku = mSkus.poll();
			Log.d(TAG, "[Debug mode] Real sku is: " + originalSku);
			
			if (originalSku != null) {
				onSuccessfull(originalSku);
			}
		} else {
			onSuccessfull(sku);
		}

		onEvent("PLAYSTORE_PURCHASE_SUCCESS");
	}

	/**
	 * Resets the sku to AVAILABLE and reports a failure with DEFAULT_ERROR_CODE; in debug mode the
	 * polled sku is passed on even when it is null.
	 */
	private void purchaseFailed(String sku) {
		String usedSku = null;

		if (sIsDebug) {
			// Test purchase ID
			usedSku = TEST_SKU;
		} else {
			usedSku = sku;
		}

		changePurchaseState(usedSku, PurchaseStates.AVAILABLE.ordinal());

		if (sIsDebug) {
			String originalSku = mSkus.poll();
			Log.e(TAG, "Here 1");
			onFail(originalSku, DEFAULT_ERROR_CODE);
		} else {
			Log.e(TAG, "Here 2");
			onFail(sku, DEFAULT_ERROR_CODE);
		}

		onEvent("PLAYSTORE_PURCHASE_FAILURE");
	}

	/**
	 * doTry runs on the calling thread. If it throws, a background thread sleeps 3000 ms and posts
	 * doCatch to the main thread, and an interruption cuts the sleep short but still posts.
	 * Exceptions thrown by doCatch are only printed.
	 */
	private void startBillingAsyncOperation(final BillingAsyncOperation billingOperation) {
		try {
			billingOperation.doTry();
		} catch (Exception e) {
			// If the operation throws, run its fallback on the main thread
			// after a short delay from a separate thread.

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					sPostCallback.postToMainThread(new Runnable() {

						@Override
						public void run() {
							try {
								billingOperation.doCatch();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
				}
			}).start();
		}
	}

	private void startTutorial() {
		// Posted so that the center opens on the main thread whatever thread the event came from.
		sPostCallback.postToMainThread(new Runnable() {

			public void run() {
				ThumzapSDK.startThumzapCenter(sActivity);
			}
		});
	}

	

}
