/*
 * Talks to the store's billing service through IInAppBillingService. startSetup must run first: it
 * binds the service and sets mSetupDone only when version 3 "inapp" billing is supported, and
 * later calls check that flag. queryInventoryAsync reads owned purchases page by page, and product
 * details if asked, on a worker thread, then posts the result to the main thread.
 * launchPurchaseFlow opens the store's buy screen and remembers the request code and listener. The
 * host activity must pass its onActivityResult to handleActivityResult, which checks the returned
 * signature before reporting a Purchase.
 */
package com.quanevo.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (API version 3, "inapp" items) over the store's billing service. Every purchase
 * the store reports must carry a valid SHA1withRSA signature by the key given to the constructor;
 * one that doesn't is not counted. Listeners are called on the main thread.
 */
public class IabHelper {
    /**
     * Codes that come back from the billing service; 0 means success.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * Negative codes are made by this class itself, so they can't clash with the service's own
     * non-negative codes.
     */
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_NOT_SET_UP = -1008;

    static final String ITEM_TYPE_INAPP = "inapp";
    static final String TAG = "IabHelper";

    /**
     * Always the application context, so the helper never keeps an Activity alive through the
     * bound service.
     */
    Context mContext;
    /**
     * Base64 X.509 public key; verifyPurchase decodes it on every check.
     */
    String mSignatureBase64;
    boolean mDebugLog = false;
    /**
     * Set only in onServiceConnected when billing is supported, and cleared on disconnect.
     * queryInventory and launchPurchaseFlow fail with IABHELPER_NOT_SET_UP while it is false.
     */
    boolean mSetupDone = false;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Bound to the main looper; used to deliver inventory results from the worker thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Request code of the purchase flow in progress, compared against in handleActivityResult.
     */
    int mRequestCode;
    /**
     * Non-null only while a flow is waiting for its result. handleActivityResult clears it, so
     * each flow is reported at most once.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        /**
         * Called once with the setup outcome, success or not.
         */
        void onIabSetupFinished(IabResult result);
    }
    public interface QueryInventoryFinishedListener {
        /**
         * inv is null whenever result is a failure.
         */
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }
    public interface OnIabPurchaseFinishedListener {
        /**
         * info is null unless result is success.
         */
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) { mDebugLog = enable; }

    /**
     * Logs only after enableDebugLogging(true).
     */
    void logDebug(String msg) { if (mDebugLog) Log.d(TAG, msg); }

    /** Binds the store's billing service and checks that it supports in-app items. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The callbacks run on the main thread once binding succeeds; every setup outcome except a
        // failed bind is reported from here.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A lost connection puts the helper back into the not-set-up state, so later calls
                // fail until setup runs again.
                mService = null;
                mSetupDone = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    if (mService == null) {
                        result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                    } else {
                        // 3 is the billing API version asked for; the same number is passed on
                        // every service call below.
                        int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                        // Any non-zero answer, such as 3 for billing unavailable, leaves setup
                        // undone and is passed to the listener unchanged.
                        mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                        result = mSetupDone ? new IabResult(response, "Setup successful.")
                                : new IabResult(response, "Error checking for billing v3 support.");
                    }
                } catch (RemoteException e) {
                    // The listener still hears once, with IABHELPER_REMOTE_EXCEPTION, and setup
                    // stays undone.
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                logDebug("Setup finished: " + result);
                if (listener != null) listener.onIabSetupFinished(result);
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the intent explicit, which bindService requires from Android
        // 5.0 on.
        serviceIntent.setPackage("com.android.vending");
        // bindService returns false when nothing matches. The listener then hears at once that
        // billing is unavailable, and onServiceConnected never runs.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE) && listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /** Owned items only. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /** Owned items and, when querySkuDetails, the details of moreSkus; queried on a background thread. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // The billing calls block, so each query runs on a new thread of its own.
        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException e) {
                    // On failure inv stays null and the exception's result replaces the default
                    // success result.
                    result = e.getResult();
                }
                final IabResult resultF = result;
                final Inventory invF = inv;
                mHandler.post(new Runnable() {
                    public void run() {
                        // listener is called without a null check, so it must be non-null.
                        listener.onQueryInventoryFinished(resultF, invF);
                    }
                });
            }
        }).start();
    }

    /**
     * Blocks on remote calls, so it has to run off the main thread, as queryInventoryAsync does.
     */
    Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        if (!mSetupDone) throw new IabException(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
        Inventory inv = new Inventory();
        String packageName = mContext.getPackageName();
        try {
            String continueToken = null;
            // getPurchases answers in pages. A continuation token asks for the next page, and the
            // loop ends when the token is null or empty. All pages add to the same Inventory.
            do {
                Bundle owned = mService.getPurchases(3, packageName, ITEM_TYPE_INAPP, continueToken);
                int response = owned.getInt("RESPONSE_CODE");
                if (response != BILLING_RESPONSE_RESULT_OK)
                    throw new IabException(response, "Error refreshing inventory (querying owned items).");
                ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE");
                // The item list is only checked for presence. The data and signature lists are
                // read at the same index i, so entry i of each describes one purchase.
                if (owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST") == null || purchaseDataList == null || signatureList == null)
                    throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
                for (int i = 0; i < purchaseDataList.size(); i++) {
                    // A purchase that fails verification is logged and dropped rather than failing
                    // the query, so the inventory still reports success without it.
                    if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i)))
                        inv.addPurchase(new Purchase(purchaseDataList.get(i)));
                    else
                        Log.w(TAG, "Purchase signature verification FAILED, not counted: " + purchaseDataList.get(i));
                }
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (!TextUtils.isEmpty(continueToken));

            // Details are fetched only when asked for and when at least one sku is given; a copy
            // of moreSkus goes into the request bundle.
            if (querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                Bundle details = mService.getSkuDetails(3, packageName, ITEM_TYPE_INAPP, query);
                int response = details.getInt("RESPONSE_CODE");
                if (response != BILLING_RESPONSE_RESULT_OK)
                    throw new IabException(response, "Error refreshing inventory (querying prices of items).");
                ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
                // An OK code without a detail list is treated as a malformed answer.
                if (detailsList == null)
                    throw new IabException(IABHELPER_BAD_RESPONSE, "getSkuDetails() returned a bundle with neither an error nor a detail list.");
                for (String json : detailsList) inv.addSkuDetails(new SkuDetails(json));
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
        return inv;
    }

    /** Asks the store for a buy intent and starts it; the outcome comes through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        IabResult result;
        if (!mSetupDone) {
            result = new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
        } else {
            try {
                // extraData goes to the store together with the purchase request.
                Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
                int response = buyIntentBundle.getInt("RESPONSE_CODE");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // An OK code without a buy intent also counts as a failure and is reported under
                // the code that was received.
                if (response != BILLING_RESPONSE_RESULT_OK || pendingIntent == null) {
                    result = new IabResult(response, "Unable to buy item");
                } else {
                    // Stored before the buy screen starts, because handleActivityResult needs both
                    // values as soon as that screen returns.
                    mRequestCode = requestCode;
                    mPurchaseListener = listener;
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    // Success here means only that the buy screen has started; the outcome arrives
                    // later through handleActivityResult.
                    return;
                }
            } catch (IntentSender.SendIntentException e) {
                mPurchaseListener = null;
                result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            }
        }
        // Every failure path ends here, and the listener hears at once with a null Purchase.
        logDebug("Purchase flow failed: " + result);
        if (listener != null) listener.onIabPurchaseFinished(result, null);
    }

    /** Returns false when requestCode isn't that of the running purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for results with another request code, or when no flow is waiting, leaving
        // them to the caller.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so a repeated result with the same code returns false.
        mPurchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as OK; the data and signature are still checked
        // below.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        // Cancellation is checked before the response code, so a cancelled flow always reports
        // code 1.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Even a successful result is rejected when either extra is missing.
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
            } else if (!verifyPurchase(purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
            } else {
                try {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
                } catch (JSONException e) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                }
            }
        }
        return true;
    }

    /** True only when signature is a valid SHA1withRSA signature of signedData by the public key. */
    boolean verifyPurchase(String signedData, String signature) {
        // Missing data, a missing signature or a missing key returns false without attempting any
        // cryptography.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(mSignatureBase64)) return false;
        try {
            // Decodes the Base64 key as an X.509 RSA public key, then checks the signature over
            // the UTF-8 bytes of the data.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Signature check failed: " + e);
            return false;
        }
    }
}
