// Stand-in for the Play billing service and its helper, which cannot be had here. The store
// answers unpaid: launchPurchaseFlow starts a buy screen for result, and only a result that carries
// purchase data (RESPONSE_CODE 0, INAPP_PURCHASE_DATA, INAPP_DATA_SIGNATURE) buys the item. No
// signature is checked and no key is used. A bought item is owned until consumed. The owned items
// and the store's prices are kept in the shared preferences "iab_store", under the keys
// "owned.<sku>", "signature.<sku>" and "price.<sku>".
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String ACTION_BUY = "com.android.vending.billing.BUY";
    public static final String ITEM_TYPE_INAPP = "inapp";
    static final String OWNED = "owned.", SIGNATURE = "signature.", PRICE = "price.";

    boolean mDebugLog = false;
    boolean mSetupDone = false;
    boolean mDisposed = false;
    SharedPreferences mStore;
    Handler mHandler = new Handler(Looper.getMainLooper());
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mStore = ctx.getApplicationContext().getSharedPreferences("iab_store", Context.MODE_PRIVATE);
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Setup always succeeds here, one main-looper post later, unlike the Play helper, which binds
     * to the billing service and can report billing unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mHandler.post(new Runnable() {
            public void run() {
                if (mDisposed) return;
                mSetupDone = true;
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void dispose() {
        mSetupDone = false;
        mDisposed = true;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!mSetupDone) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB helper is not set up."), null);
            return;
        }
        logDebug("Launching buy screen for sku " + sku);
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(ACTION_BUY).putExtra("ITEM_ID", sku)
                .putExtra("DEVELOPER_PAYLOAD", extraData), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        String json = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        int response = resultCode != Activity.RESULT_OK ? IABHELPER_USER_CANCELLED
                : data == null ? IABHELPER_BAD_RESPONSE
                : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (response == BILLING_RESPONSE_RESULT_OK && json == null) response = IABHELPER_BAD_RESPONSE;
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not paid."), null);
            return true;
        }
        try {
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            Purchase purchase = new Purchase(ITEM_TYPE_INAPP, json, signature);
            // Ownership is kept in local shared preferences here; with Play, the billing service
            // holds it.
            mStore.edit().putString(OWNED + purchase.getSku(), json)
                    .putString(SIGNATURE + purchase.getSku(), signature).commit();
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /** The owned items, and with querySkuDetails the prices of those and of moreSkus that the store sells. */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        if (!mSetupDone) throw new IabException("IAB helper is not set up.");
        Inventory inv = new Inventory();
        try {
            for (Map.Entry<String, ?> entry : mStore.getAll().entrySet()) {
                if (!entry.getKey().startsWith(OWNED)) continue;
                String sku = entry.getKey().substring(OWNED.length());
                inv.mPurchaseMap.put(sku, new Purchase(ITEM_TYPE_INAPP, (String) entry.getValue(),
                        mStore.getString(SIGNATURE + sku, null)));
            }
        } catch (JSONException e) {
            throw new IabException("Failed to parse purchase data.");
        }
        if (querySkuDetails) {
            List<String> skus = new ArrayList<String>(inv.mPurchaseMap.keySet());
            if (moreSkus != null) skus.addAll(moreSkus);
            for (String sku : skus) {
                String price = mStore.getString(PRICE + sku, null);
                if (price != null) inv.mSkuMap.put(sku, new SkuDetails(price));
            }
        }
        return inv;
    }

    /**
     * The query runs on the main looper here, whereas the Play helper runs it on a background
     * thread and posts the result back.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                            queryInventory(true, null));
                } catch (IabException e) {
                    listener.onQueryInventoryFinished(new IabResult(IABHELPER_BAD_RESPONSE, e.getMessage()), null);
                }
            }
        });
    }

    /**
     * Consumes on the main looper without checking setup or disposal, unlike the Play helper,
     * which requires setup and consumes on a background thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                String sku = purchase.getSku();
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + sku);
                if (mStore.contains(OWNED + sku)) {
                    mStore.edit().remove(OWNED + sku).remove(SIGNATURE + sku).commit();
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + sku);
                }
                logDebug(result.toString());
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }
}
