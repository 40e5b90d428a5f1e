/*
 * Base for payment providers: subclasses implement lifecycle hooks and store operations, while
 * this class supplies shared activity state, registration with PurchaseManager, and helpers that
 * forward results there. init(GameActivity, ...) stores the activity and callback and then calls
 * the provider's own init, so those fields are set before any provider code uses them. register
 * first tries an override class found by reflection and adds this instance only when no override
 * took its place.
 */
package com.telvinix.purchase.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvinix.GameActivity;
import com.telvinix.PostCallback;
import com.telvinix.Utils;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class AndroidPurchase {
    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();
    public abstract void onRestart();
    public abstract void onResume();

    public abstract void onPause();
    public abstract void onStop();
    public abstract void onDestroy();

    public void onNewIntent(Intent intent) {}
    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public void queryPurchaseInfo(String sku) {}
    public void restore(Map<String, String> billingEventParameters) {}
    public abstract void unlock(Map<String, String> billingEventParameters);
    public abstract void purchaseCurrency(Map<String, String> billingEventParameters);
    public abstract boolean isPurchased(String sku);
    public abstract void consume(String sku);

    /**
     * Declared final so the activity and callback are stored before the subclass init runs;
     * findParameter relies on sActivity being set.
     */
    public final void init(GameActivity activity, Map<String, String> paymentProviderParameters) {
        sActivity = activity.getActivity();
        sPostCallback = activity.getCallback();
        init(paymentProviderParameters);
    }

    public void toggleDebugPurchase(boolean value) {
        sIsDebug = value;
    }

    public void onEvent(String event, Map<String, String> params) {}

    public void goToShop() { nativeGoToShop(); }
    private native static void nativeGoToShop();

    protected abstract void init(Map<String, String> paymentProviderParameters);

    protected void register(String providerName) {
        // When an override registers, this instance is never added to PurchaseManager.
        if (registerOverrideImplementation(providerName)) {
            return;
        }

        // A provider that requires an override throws here and does not register itself in the
        // override's place.
        if (isOverrideNecessary()) {
            throw new IllegalStateException("Necessary billing override not found!");
        }

        PurchaseManager.addPurchaseInstance(providerName, this);
    }

    protected void onCustomBillingResponse(Map<String, String> billingEventParameters) {
        PurchaseManager.onCustomBillingResponse(billingEventParameters);
    }

    /**
     * This and the neighbouring result helpers forward to PurchaseManager, which posts each result
     * to the game thread.
     */
    protected void onSuccessfull(String item) {
        PurchaseManager.onSuccessfull(item);
    }

    protected void onFail(String item, int code) {
        PurchaseManager.onFail(item, code);
    }

    protected void onAlreadyPurchased(String item) {
        PurchaseManager.onAlreadyPurchased(item);
    }

    protected void responseProductInfo(String item, Map<String, String> billingEventParameters) {
        PurchaseManager.responseProductInfo(item, billingEventParameters);
    }

    /**
     * Looks in the given map first and falls back to a string resource of the same name, treating
     * null and empty as missing at both steps; it throws rather than return a missing value. It
     * uses sActivity, so it only works after init(GameActivity, ...) has stored it.
     */
    protected String findParameter(Map<String, String> campaignParamters, String paramName) {
        String res = campaignParamters.get(paramName);
        if (res == null || res.length() == 0) {
            res = Utils.getStringResource(sActivity, paramName);
        }

        if (res == null || res.length() == 0) {
            throw new IllegalStateException("Couldn't find proper purchase parameter. " + paramName);
        }

        return res;
    }

    protected Activity sActivity;
    protected boolean sIsDebug;
    protected PostCallback sPostCallback = null;

    protected final static int CANCEL_ERROR_CODE = -2;
    protected final static int DEFAULT_ERROR_CODE = -1;

    protected boolean isOverrideNecessary() {
        return false;
    }

    /**
     * Looks for "<package>.overrided.<SimpleName>", for example
     * com.telvinix.purchase.amazon.overrided.AmazonPurchase. It takes that class's static
     * getInstance() result and invokes the nearest register(String). Any exception yields false.
     */
    protected boolean registerOverrideImplementation(String providerName) {
        String className = getClass().getPackage().getName() + ".overrided." + getClass().getSimpleName();
        try {
            String REGISTER_METHOD_NAME = "register";
            String INSTANCE_METHOD_NAME = "getInstance";

            Class<?> classObject = Class.forName(className);
            Method getInstanceMethod = classObject.getDeclaredMethod(INSTANCE_METHOD_NAME);
            // Static call with a null receiver; a result that is not an AndroidPurchase throws
            // ClassCastException, which the outer catch turns into false.
            AndroidPurchase java2cppInstance = (AndroidPurchase) getInstanceMethod.invoke(null);

            Class<?> currentClass = classObject;
            // getDeclaredMethod sees only methods declared by that exact class, so the loop climbs
            // the superclasses until it finds register, reaching AndroidPurchase's own version if
            // the override declares none; false is returned if Object is reached first.
            while (!currentClass.equals(Object.class)) {
                try {
                    Method method = currentClass.getDeclaredMethod(REGISTER_METHOD_NAME, String.class);
                    // When the inherited register runs on the override instance, it repeats this
                    // lookup for a class in a further ".overrided" package.
                    method.invoke(java2cppInstance, providerName);

                    return true;
                } catch (NoSuchMethodException e) {
                    currentClass = currentClass.getSuperclass();
                }
            }
        } catch (Exception e) {
        }

        return false;
    }
}
