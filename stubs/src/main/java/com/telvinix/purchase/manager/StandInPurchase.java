/*
 * Stand-in base for the store providers whose store SDKs can't be had here (billing services,
 * not rebuilt). Every purchase fails to the native core and nothing is ever purchased.
 */
package com.telvinix.purchase.manager;

import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class StandInPurchase extends AndroidPurchase {
    @Override
    public void onCreate(Bundle savedInstanceState) {}

    @Override
    public void onStart() {}

    @Override
    public void onRestart() {}

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {}

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    protected void init(Map<String, String> paymentProviderParameters) {}

    @Override
    public void unlock(Map<String, String> billingEventParameters) {
        onFail(billingEventParameters.get("purchaseId"), DEFAULT_ERROR_CODE);
    }

    @Override
    public void purchaseCurrency(Map<String, String> billingEventParameters) {
        unlock(billingEventParameters);
    }

    @Override
    public boolean isPurchased(String sku) {
        return false;
    }

    @Override
    public void consume(String sku) {}
}
