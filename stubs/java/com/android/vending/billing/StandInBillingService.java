// Stands in for the Play Store's billing service (the host's store app, answering the bind intent
// "com.android.vending.billing.InAppBillingService.BIND" of package "com.android.vending").
// It sells nothing: billing is supported, it has no product details, refuses every buy, and owns
// only the purchases a test adds with addOwnedPurchase.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class StandInBillingService extends IInAppBillingService.Stub {
    final ArrayList<String> ownedSkus = new ArrayList<String>();
    final ArrayList<String> purchaseData = new ArrayList<String>();
    final ArrayList<String> signatures = new ArrayList<String>();

    public StandInBillingService() {}

    /** For tests only: the store reports this purchase as owned from now on. */
    public void addOwnedPurchase(String sku, String purchaseDataJson, String signature) {
        ownedSkus.add(sku);
        purchaseData.add(purchaseDataJson);
        signatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle b = new Bundle();
        if (skusBundle == null || skusBundle.getStringArrayList("ITEM_ID_LIST") == null) {
            b.putInt("RESPONSE_CODE", 5);
            return b;
        }
        b.putInt("RESPONSE_CODE", 4); // no product is on sale: item unavailable
        return b;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", ownedSkus.contains(sku) ? 7 : 4); // already owned / not available for purchase
        return b;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedSkus));
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseData));
        b.putStringArrayList("INAPP_DATA_SIGNATURE", new ArrayList<String>(signatures));
        return b;
    }
}
