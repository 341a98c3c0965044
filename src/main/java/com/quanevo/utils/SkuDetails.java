/*
 * Parses one product JSON string in the constructor and keeps its SKU and price.
 */
package com.quanevo.utils;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details, read from one of the store's DETAILS_LIST JSON strings. */
public class SkuDetails {
    String mSku;
    String mPrice;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        // A missing price gives an empty string; a missing productId throws from getString.
        mPrice = o.optString("price");
    }
    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
}
