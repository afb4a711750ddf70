// Stand-in for the in-app billing client (Google Play billing is a service that is not rebuilt).
// It answers unpaid: setup succeeds, each product asked for has a price and no purchase, and a
// purchase flow ends without payment. Only code among the tests may mark a product owned.
package com.brinedor.inapppay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.IabResult;
import unnamed.Inventory;
import unnamed.Purchase;
import unnamed.SkuDetails;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final String PRICE = "$1.99";
    private static final String CURRENCY = "USD";

    /** Products the billing service reports owned; nothing outside the tests fills it. */
    private static final Set<String> owned = new HashSet<>();

    private boolean debug;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        if (moreItemSkus != null) {
            for (String sku : moreItemSkus) {
                if (querySkuDetails) {
                    inventory.addSkuDetails(new SkuDetails(sku, PRICE, CURRENCY));
                }
                if (owned.contains(sku)) {
                    inventory.addPurchase(purchaseOf(sku));
                }
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        if (debug) {
            Log.d("IabHelper", "purchase flow for " + sku);
        }
        if (owned.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchaseOf(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        }
    }

    private static Purchase purchaseOf(String sku) {
        return new Purchase(sku, "{\"productId\":\"" + sku + "\",\"purchaseState\":0}", "");
    }

    /**
     * The flow above ends at once, so no activity result is pending.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
