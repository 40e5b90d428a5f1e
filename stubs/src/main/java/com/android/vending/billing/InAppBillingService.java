/*
 * Stand-in for the store's in-app billing service (a billing service, not rebuilt). It owns
 * nothing and answers a buy request unpaid. Product details come only from the catalogue, and
 * owned purchases only from what a test's own call puts there. Every answer arrives later, on
 * the main looper.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    /** Product details JSON (productId, price, price_amount_micros) by sku. */
    public static final Map<String, String> catalogue = new LinkedHashMap<String, String>();
    /** Owned purchases: purchase data JSON (productId, purchaseToken) to its signature. */
    public static final Map<String, String> owned = new LinkedHashMap<String, String>();

    public interface Callback {
        void onResult(Bundle result);
    }

    private InAppBillingService() {}

    public static void isBillingSupported(String itemType, Callback callback) {
        answer(callback, RESULT_OK, new Bundle());
    }

    public static void getPurchases(String itemType, Callback callback) {
        Bundle result = new Bundle();
        result.putStringArrayList(PURCHASE_DATA_LIST, new ArrayList<String>(owned.keySet()));
        result.putStringArrayList(SIGNATURE_LIST, new ArrayList<String>(owned.values()));
        answer(callback, RESULT_OK, result);
    }

    public static void getSkuDetails(String itemType, List<String> skus, Callback callback) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus) {
            if (catalogue.containsKey(sku)) {
                details.add(catalogue.get(sku));
            }
        }
        Bundle result = new Bundle();
        result.putStringArrayList(DETAILS_LIST, details);
        answer(callback, RESULT_OK, result);
    }

    public static void consumePurchase(String token, Callback callback) {
        int response = RESULT_ITEM_NOT_OWNED;
        for (Iterator<String> it = owned.keySet().iterator(); it.hasNext();) {
            try {
                if (token.equals(new JSONObject(it.next()).optString("purchaseToken"))) {
                    it.remove();
                    response = RESULT_OK;
                    break;
                }
            } catch (JSONException e) {
                // not a purchase this store can read
            }
        }
        answer(callback, response, new Bundle());
    }

    /**
     * The buy screen: the user leaves it unpaid, and its result reaches the activity's
     * onActivityResult as a closed screen's would.
     */
    public static void buy(final Activity activity, String sku, String itemType, String payload, final int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent().putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, Activity.RESULT_CANCELED, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static void answer(final Callback callback, int response, final Bundle result) {
        result.putInt(RESPONSE_CODE, response);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
