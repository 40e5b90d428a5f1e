/*
 * Wraps the InAppBillingService calls for in-app items behind listener callbacks. startSetup
 * records whether billing is supported. launchPurchaseFlow stores the request code and listener
 * that handleActivityResult later matches. queryInventoryAsync chains a purchases query and an
 * optional product details query into one Inventory, and consumeAsync spends a purchase by its
 * token. The operations other than setup share mAsyncInProgress, which flagStartAsync sets and
 * which is cleared just before the listener runs. Every purchase is checked through Security
 * against the key given to the constructor.
 */
package com.telvinix.purchase.thumzap.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.telvinix.diag.Log;
import com.telvinix.purchase.googlev3.Security;
import com.thumzap.api.ThumzapSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the store's billing service: setup, inventory queries, the purchase flow and its
 * activity result, and consumption. Only purchases whose signature verifies against the public
 * key are reported. One asynchronous operation runs at a time; listeners are called on the main
 * thread.
 */
public class IabHelper {
    private static final String TAG = "TelvinixIabHelper";

    /**
     * 0 is the store's success code and is what IabResult.isSuccess tests; the two negative codes
     * are produced here, for missing or failed results and for failed signature checks.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_ERROR = -1;
    public static final int IABHELPER_VERIFICATION_FAILED = -2;

    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Set only in startSetup's callback, and true only when the store answered with code 0.
     */
    public boolean mSetupDone = false;
    /**
     * Guards the operations that call flagStartAsync: starting a second one before the first has
     * finished throws IllegalStateException.
     */
    public boolean mAsyncInProgress = false;

    private boolean mDebugLog = false;
    private String mAsyncOperation = "";
    private final String mSignatureBase64;
    /**
     * Passed to the payment method menu; it is separate from mSignatureBase64, which checks store
     * purchases.
     */
    private String mThumzapSignatureBase64;

    /**
     * Request code and listener of the pending purchase flow; the listener is null when no flow is
     * pending.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        public void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        public void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        public void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        public void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The context is not kept; only the key is stored, for verifiedPurchase.
     */
    public IabHelper(Context context, String base64PublicKey) {
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void setThumzapSignaturePublicKey(String base64PublicKey) {
        mThumzapSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        InAppBillingService.isBillingSupported(ITEM_TYPE_INAPP, new InAppBillingService.Callback() {
            @Override
            public void onResult(Bundle result) {
                int response = result.getInt(InAppBillingService.RESPONSE_CODE);
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "Billing unavailable."));
            }
        });
    }

    /**
     * Opens Thumzap's payment method menu for the sku. Choosing the native store there comes back
     * through the Thumzap listener.
     */
    public void launchChoosePaymentMethodMenu(Activity act, String sku, boolean allowNativeStore) {
        ThumzapSDK.showPaymentMethodMenu(act, sku, allowNativeStore, mThumzapSignatureBase64);
    }

    /**
     * Starts the store's buy screen. Its result comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Throws before anything is stored if another operation is still running, so a pending
        // listener is never replaced.
        flagStartAsync("launchPurchaseFlow");
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        logDebug("Launching buy screen for " + sku);
        InAppBillingService.buy(act, sku, itemType, extraData, requestCode);
    }

    /**
     * Returns false when the result is not for a purchase flow of this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any flow, mRequestCode is 0 and the listener is null, so even a result with code
        // 0 is ignored.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared so that a repeated delivery of the same result returns false.
        mPurchaseListener = null;
        // Cleared before the listener is called, so the listener can start the next operation
        // without an IllegalStateException.
        flagEndAsync();

        // Missing data counts as IABHELPER_ERROR, which also keeps the branch below from reading
        // data.
        int response = data == null ? IABHELPER_ERROR : data.getIntExtra(InAppBillingService.RESPONSE_CODE, IABHELPER_ERROR);
        Purchase purchase = null;
        // Example: RESULT_OK with code 0 and a signature that verifies reports 0 with the
        // purchase, and one that doesn't verify reports -2 with null. A cancelled activity that
        // still carries code 0 reports -1, and any other store code is reported unchanged with no
        // purchase.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            purchase = verifiedPurchase(data.getStringExtra(InAppBillingService.PURCHASE_DATA),
                    data.getStringExtra(InAppBillingService.SIGNATURE));
            if (purchase == null) {
                response = IABHELPER_VERIFICATION_FAILED;
            }
        } else if (response == BILLING_RESPONSE_RESULT_OK) {
            response = IABHELPER_ERROR;
        }
        listener.onIabPurchaseFinished(new IabResult(response, "Purchase finished."), purchase);
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        // Also fetches product details, but only for owned items, since no extra skus are given.
        queryInventoryAsync(true, null, listener);
    }

    /**
     * Owned purchases, and when querySkuDetails is set the details of those and of moreSkus.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        // The flag stays set through both store calls and is cleared only in inventoryQueried.
        flagStartAsync("refresh inventory");
        final Inventory inv = new Inventory();
        InAppBillingService.getPurchases(ITEM_TYPE_INAPP, new InAppBillingService.Callback() {
            @Override
            public void onResult(Bundle result) {
                List<String> data = result.getStringArrayList(InAppBillingService.PURCHASE_DATA_LIST);
                List<String> signatures = result.getStringArrayList(InAppBillingService.SIGNATURE_LIST);
                // Each purchase entry is paired with the signature at the same index. Entries that
                // fail verification are left out, and a later purchase of the same sku replaces
                // the earlier one in the map.
                for (int i = 0; i < data.size(); i++) {
                    Purchase purchase = verifiedPurchase(data.get(i), signatures.get(i));
                    if (purchase != null) {
                        inv.mPurchaseMap.put(purchase.getSku(), purchase);
                    }
                }

                if (!querySkuDetails) {
                    inventoryQueried(inv, listener);
                    return;
                }
                // Details are requested for the owned skus followed by moreSkus, so owned [a] with
                // moreSkus [b] asks for [a, b]. A sku in both lists is asked for twice, and its
                // details just overwrite in mSkuMap.
                List<String> skus = new ArrayList<String>(inv.mPurchaseMap.keySet());
                if (moreSkus != null) {
                    skus.addAll(moreSkus);
                }
                InAppBillingService.getSkuDetails(ITEM_TYPE_INAPP, skus, new InAppBillingService.Callback() {
                    @Override
                    public void onResult(Bundle details) {
                        for (String json : details.getStringArrayList(InAppBillingService.DETAILS_LIST)) {
                            try {
                                SkuDetails skuDetails = new SkuDetails(json);
                                inv.mSkuMap.put(skuDetails.getSku(), skuDetails);
                            } catch (JSONException e) {
                                Log.e(TAG, "Bad product details: " + json);
                            }
                        }
                        inventoryQueried(inv, listener);
                    }
                });
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        flagStartAsync("consume");
        InAppBillingService.consumePurchase(purchase.getToken(), new InAppBillingService.Callback() {
            @Override
            public void onResult(Bundle result) {
                // Cleared before the listener, as in handleActivityResult, so the listener may
                // start another operation.
                flagEndAsync();
                listener.onConsumeFinished(purchase,
                        new IabResult(result.getInt(InAppBillingService.RESPONSE_CODE), "Consumed " + purchase.getSku()));
            }
        });
    }

    private void inventoryQueried(Inventory inv, QueryInventoryFinishedListener listener) {
        flagEndAsync();
        // The result is always 0 here: problems in either query show only as missing entries.
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
    }

    /**
     * The purchase in the data, or null when its signature doesn't verify.
     */
    private Purchase verifiedPurchase(String purchaseData, String signature) {
        // Security rejects an empty key, data or signature as well as a bad signature, and any of
        // these gives null.
        if (!Security.verifyPurchase(mSignatureBase64, purchaseData, signature)) {
            Log.e(TAG, "Purchase signature verification failed: " + purchaseData);
            return null;
        }
        try {
            // Parsed only after verification; a missing productId or purchaseToken becomes an
            // empty string through optString.
            return new Purchase(purchaseData);
        } catch (JSONException e) {
            Log.e(TAG, "Bad purchase data: " + purchaseData);
            return null;
        }
    }

    private void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start " + operation + " while " + mAsyncOperation + " is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private void flagEndAsync() {
        mAsyncInProgress = false;
    }

    private void logDebug(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
