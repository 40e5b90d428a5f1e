/*
 * Static registry that routes the game's purchase calls to one selected payment provider and sends
 * results back to native code. The static block registers each imported provider under a fixed
 * name, and init picks one of them by the name attribute of a provider XML node, passing that
 * node's parameters to it. Requests from the game are posted to the main thread before they reach
 * the provider, while results reported by the provider are posted to the game thread and passed to
 * native methods. Each method that forwards to the provider does nothing when none was selected.
 */
package com.telvinix.purchase.manager;

import android.content.Intent;
import android.os.Bundle;

import com.telvinix.GameActivity;
import com.telvinix.PostCallback;
import com.telvinix.Utils;
import com.telvinix.purchase.amazon.AmazonPurchase;
import com.telvinix.purchase.googlev3.GoogleV3Purchase;
import com.telvinix.purchase.naver.NaverPurchase;
import com.telvinix.purchase.nokia.NokiaPurchase;
import com.telvinix.purchase.nook.NookPurchase;
import com.telvinix.purchase.playphone.PlayphonePurchase;
import com.telvinix.purchase.samsung.SamsungPurchase;
import com.telvinix.purchase.thumzap.ThumzapPurchase;
import com.telvinix.purchase.tstore.TStorePurchase;
import com.telvinix.purchase.wizq.WizQPurchase;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class PurchaseManager {
    /**
     * Maps provider name to instance; a later put under the same name replaces the earlier
     * instance.
     */
    private static Map<String, AndroidPurchase> sPurchaseMap = new HashMap<String, AndroidPurchase>();

    static
    {
        AmazonPurchase.instance.register("Amazon");
        GoogleV3Purchase.instance.register("GooglePlay");
        PlayphonePurchase.instance.register("Playphone");
        WizQPurchase.instance.register("WizQ");
        SamsungPurchase.instance.register("Samsung");
        NookPurchase.instance.register("Nook");
        NokiaPurchase.instance.register("Nokia");
        ThumzapPurchase.instance.register("Thumzap");
        NaverPurchase.instance.register("Naver");
        TStorePurchase.instance.register("TStore");
    }

    private PurchaseManager() {}

    public static void init(GameActivity activity, Node providerNode) {
        // Stored before the provider lookup, so result posts have a callback even when no provider
        // matches.
        sPostCallback = activity.getCallback();
        NamedNodeMap attrs = providerNode.getAttributes();

        Node nameAttribute = attrs.getNamedItem("name");

        String name = "";
        if (nameAttribute != null) {
            name = nameAttribute.getNodeValue();
        }

        // A name with no entry, including the empty default used when the attribute is absent,
        // leaves sPurchase null; a second init replaces any earlier selection.
        sPurchase = sPurchaseMap.get(name);

        if(sPurchase != null) {
            Map<String, String> parameters = Utils.parametersFromXmlNode(providerNode);
            sPurchase.init(activity, parameters);
        }
        
        boolean isDebug = false;
        Node isDebugAttribute = attrs.getNamedItem("debug");
        if(isDebugAttribute != null) {
            // parseBoolean yields true only for "true" in any letter case, and anything else means
            // false.
            isDebug = Boolean.parseBoolean(isDebugAttribute.getNodeValue());
        }

        // Applied after the provider's init, so that init still sees the provider's earlier debug
        // value; with no provider the flag is dropped.
        PurchaseManager.toggleDebugPurchase(isDebug);
    }

    public static void onCreate(Bundle savedInstanceState) {
        if(sPurchase != null) {
            sPurchase.onCreate(savedInstanceState);
        }
    }

    public static void onResume() {
        if(sPurchase != null) {
            sPurchase.onResume();
        }
    }

    public static void onPause() {
        if(sPurchase != null) {
            sPurchase.onPause();
        }
    }

    public static void onStart() {
        if(sPurchase != null) {
            sPurchase.onStart();
        }
    }

    public static void onStop() {
        if(sPurchase != null) {
            sPurchase.onStop();
        }
    }

    public static void onDestroy() {
        if(sPurchase != null) {
            sPurchase.onDestroy();
        }
    }

    public static void onRestart() {
        if(sPurchase != null) {
            sPurchase.onRestart();
        }
    }

    public static void onNewIntent(Intent intent) {
        if(sPurchase != null) {
            sPurchase.onNewIntent(intent);
        }
    }

    public static void handleActivityResult(int requestCode, int resultCode,
            Intent data) {
        if(sPurchase != null) {
            sPurchase.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public static void addPurchaseInstance(String providerName, AndroidPurchase instance) {
        sPurchaseMap.put(providerName, instance);
    }

    /**
     * Result methods may be called from whichever thread a provider reports on; they rely on init
     * having set sPostCallback, and they make the native call on the game thread.
     */
    public static void onCustomBillingResponse(final Map<String, String> billingEventParameters) {
        sPostCallback.postToGameThread(new Runnable() {
            @Override
            public void run() {
                OnCustomBillingResponse(billingEventParameters);
            }
        });
    }

    public static void onSuccessfull(final String item) {
        sPostCallback.postToGameThread(new Runnable() {
            @Override
            public void run() {
                OnSuccessfull(item);
            }
        });
    }

    public static void onFail(final String item, final int code) {
        sPostCallback.postToGameThread(new Runnable() {
            @Override
            public void run() {
                OnFail(item, code);
            }
        });
    }

    public static void onAlreadyPurchased(final String item) {
        sPostCallback.postToGameThread(new Runnable() {
            @Override
            public void run() {
                OnAlreadyPurchased(item);
            }
        });
    }

    public static void responseProductInfo(final String item, final Map<String, String> billingEventParameters) {
        sPostCallback.postToGameThread(new Runnable() {
            @Override
            public void run() {
                ResponseProductInfo(item, billingEventParameters);
            }
        });
    }

    public static void queryPurchaseInfo(final String sku) {
        if(sPurchase != null) {
            // The null check happens when posting, but sPurchase is read again when the runnable
            // runs on the main thread.
            sPostCallback.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    sPurchase.queryPurchaseInfo(sku);
                }
            });
        }
    }
    
    public static void unlock(final Map<String, String> billingEventParameters) {
        if(sPurchase != null) {
            sPostCallback.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    sPurchase.unlock(billingEventParameters);
                }
            });
        }
    }

    public static void restore(final Map<String, String> billingEventParameters) {
        if(sPurchase != null) {
            sPostCallback.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    sPurchase.restore(billingEventParameters);
                }
            });
        }
    }

    public static void purchaseCurrency(final Map<String, String> billingEventParameters) {
        if(sPurchase != null) {
            sPostCallback.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    sPurchase.purchaseCurrency(billingEventParameters);
                }
            });
        }
    }

    /**
     * Unlike the other requests, this runs on the calling thread and returns at once; it is false
     * when no provider is selected.
     */
    public static boolean isPurchased(String sku) {
        if(sPurchase != null && sPurchase.isPurchased(sku)) {
            return true;
        }
        return false;
    }

    public static void consume(final String sku) {
        if(sPurchase != null) {
            sPostCallback.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    sPurchase.consume(sku);
                }
            });
        }
    }

    public static void toggleDebugPurchase(boolean isDebug) {
        if(sPurchase != null) {
            sPurchase.toggleDebugPurchase(isDebug);
        }
    }

    public static void onEvent(String eventName, Map<String, String> params) {
        if(sPurchase != null) {
            sPurchase.onEvent(eventName, params);
        }
    }

    public static void goToShop() {
        if(sPurchase != null) {
            sPurchase.goToShop();
        }
    }

    private static PostCallback sPostCallback;
    private static AndroidPurchase sPurchase;

    /**
     * Implemented in native code; the methods above call these only from runnables posted to the
     * game thread.
     */
    private native static void OnCustomBillingResponse(Map<String, String> billingEventParameters);
    private native static void OnSuccessfull(String item);
    private native static void OnFail(String item, int code);
    private native static void OnAlreadyPurchased(String item);
    private native static void ResponseProductInfo(String item, Map<String, String> billingEventParameters);
}
