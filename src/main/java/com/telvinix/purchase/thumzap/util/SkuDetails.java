package com.telvinix.purchase.thumzap.util;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store gives them.
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
    }

    public String getSku() {
        return mSku;
    }

    /** The formatted price, with its currency symbol. */
    public String getPrice() {
        return mPrice;
    }

    /** The price as a plain number, such as "1.99". */
    public String getPriceAmount() {
        return BigDecimal.valueOf(mPriceAmountMicros, 6).stripTrailingZeros().toPlainString();
    }
}
