/*
 * Parses a purchase JSON string once in the constructor and keeps its SKU and developer payload.
 */
package com.quanevo.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase, read from the store's purchase data JSON (productId, developerPayload). */
public class Purchase {
    String mSku;
    String mDeveloperPayload;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.getString("productId");
        // getString above throws JSONException when productId is absent, while optString gives an
        // empty string for a missing payload.
        mDeveloperPayload = o.optString("developerPayload");
    }
    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
}
