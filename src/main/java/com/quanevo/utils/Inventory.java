/*
 * Holds two maps keyed by SKU, one for product details and one for owned purchases. Package-level
 * adders fill them, and public lookups read them.
 */
package com.quanevo.utils;

import java.util.HashMap;
import java.util.Map;

/** The owned purchases (signature verified) and the product details a query found, by SKU. */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    /** Null when the store gave no details for the SKU. */
    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
    /** Null when the SKU isn't owned. */
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
    public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }

    /**
     * Both adders key by getSku(), so a later entry with the same SKU replaces the earlier one.
     * They are package-private, so only code in this package can fill an Inventory.
     */
    void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }
    void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
