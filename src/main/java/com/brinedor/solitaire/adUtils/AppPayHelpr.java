/*
 * Manages one in-app product: on construction it sets up the billing helper, then either relies on
 * a purchase flag already stored by AdPurchaseStore or queries the store inventory for the
 * product. The results go into instance fields for purchase status, price, currency and error
 * text. initState moves from start to finish when setup or the inventory query ends. showPurchase
 * reads those fields to show a toast, a price dialog or a restart prompt. A purchase runs through
 * showPriceDialog, launchPurchaseFlow and purchaseListener, and the host activity must forward
 * results to handleActivityResult and call destroy when it is done.
 */
package com.brinedor.solitaire.adUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.brinedor.inapppay.IabHelper;
import com.brinedor.solitaire.R;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.dialogs.CommonDialog;
import com.brinedor.solitaire.android.dialogs.DlgBtnClickListener;
import com.brinedor.solitaire.android.dialogs.PRODialog;
import com.brinedor.solitaire.android.theme.GameThemeManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import unnamed.AdPurchaseStore;
import unnamed.IabResult;
import unnamed.Inventory;
import unnamed.Purchase;
import unnamed.SkuDetails;

public class AppPayHelpr {

    private  static  String  TAG = "AppPayHelpr";
    Context mContext;

    IabHelper billingHelper;

    public static String PRICE_METHOD_NAME = "getPrice";
    /**
     * Static, so every instance shares it; it is set to true only when the inventory query finds
     * an existing purchase, not when the stored flag is found or a new purchase finishes.
     */
    public static boolean adUnlocked = false;
    String priceString = null;
    /**
     * Stays 0 until SKU details load; it and currencyCode feed the analytics calls in
     * purchaseListener.
     */
    float priceValue;
    String currencyCode;

    /**
     * Shown as a toast by showPurchase when setup finished without a price.
     */
    String errorMessage = null;
    String productId = null;
    boolean purchased = false;
    boolean priceLoaded = false;


    /**
     * Stays start until a setup or inventory callback sets finish; if destroy nulls billingHelper
     * first, the callbacks skip their work and showPurchase keeps showing the wait toast.
     */
    InitState initState;

    enum InitState
    {
        start,
        finish
    }

    /**
     * True when the stored flag already existed at setup; when ownership is found only through the
     * inventory query it stays false, so the first showPurchase writes the flag and offers a
     * restart.
     */
    boolean  purchaseRecorded = false;

    /**
     * The same string goes to IabHelper here and to AppsFlyer validation in purchaseListener; the
     * context argument is not used.
     */
    private static String getPublicKey(Context context)
    {
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmMRkxrOcnAhhdM+cTfFt05iw4vnVmJVeZufZg52iHd5JKaguU3voSKXlEGa30SAimchNd8nwdq/4MkCPR8+Ry4gYkKvPBsz6fhSM3oDwhWckkeyk8Rl4sShkQE7EjKXlCgDsUMm7OoKApxIEQre5tENLH7L/Z7FnQyjkPacGpinFuMOZvRWwMN6vtvmmGqtsIt63YgM7V3JWbJdFfQmRtqsOCV2T1RC29UlHsg8n6hYELKedjyOeRhC6T6zuBsusBkTgcwFaTp1zhjkGpnXV+feuySmv/x24F5q6tN1pkFqbCEHT9JiTtkBMyKJ8wcfwFCSshG+mhVRWJkWAf/heYQIDAQAB";
    }

    public AppPayHelpr(Context context, String productIdS) {
        super();

        this.mContext = context;

        initState = InitState.start;

        productId = productIdS;

        billingHelper = new IabHelper(context, getPublicKey(context));

        billingHelper.enableDebugLogging(true);

        // Setup is asynchronous, so the constructor returns with initState still start.
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // destroy may have disposed the helper before this callback arrives, in which case
                // nothing is recorded.
                if(billingHelper != null) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.e(TAG, "Problem setting up in-app billing (failed to connect gp service)");
                        errorMessage = result.getMessage();
                        initState = InitState.finish;
                    } else {
                     try
                     {
                            // A flag stored on an earlier run skips the network query and finishes
                            // at once as purchased.
                            if (!AdPurchaseStore.isAdPurchased(context, productId)) {

                                List<String> additionalSkuList = new ArrayList<String>();
                                additionalSkuList.add(productId);

                                // The query is also asynchronous, so initState stays start until
                                // inventoryListener runs.
                                queryInventory(additionalSkuList);

                                purchaseRecorded = false;
                            } else {

                                initState = InitState.finish;
                                purchased = true;
                                purchaseRecorded = true;
                            }
                     }
                     catch(Throwable e)
                     {
                         // Any failure here, including one rethrown by queryInventory, ends setup
                         // with a generic error so showPurchase can toast it.
                         e.printStackTrace();
                         errorMessage = "Unknow Exception";
                         initState = InitState.finish;
                     }

                    }
                }
            }
        });
    }



    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
           try {

               Log.e(TAG, "onQueryInventoryFinished: " + (billingHelper == null));
               if (billingHelper != null) {
               if (result.isFailure()) {
                   Log.e(TAG, "Failed to query inventory: " + result);
                   errorMessage = result.getMessage();
                   initState = InitState.finish;
                   return;

               } else {

                   if(productId != null){
                       // A purchase record for the product in the inventory means it is already
                       // owned.
                       boolean buyed = inventory.getPurchase(productId) != null;
                       if(buyed){
                           Log.e(TAG, "purchased before." + productId);
                           purchased = true;
                           initState = InitState.finish;
                           // Persists ownership so later launches take the stored-flag path in the
                           // constructor.
                           AdPurchaseStore.setAdPurchased(mContext, productId, true);
                           adUnlocked = true;
                           GameThemeManager.getInstance().unlockAllThemes();
                       }else{
                           // Without SKU details no price can be shown, so showPurchase will toast
                           // errorMessage instead of opening the dialog.
                           SkuDetails sku =  inventory.getSkuDetails(productId);
                           if(sku == null)
                           {
                               Log.e(TAG, "Failed to get price.");
                               errorMessage = "Valid Product";
                               priceLoaded = false;
                               purchased = false;
                               initState = InitState.finish;
                           }else{

                               purchased = false;
                               priceLoaded = true;
                               priceString = sku.getPrice();
                               initState = InitState.finish;
                               // For example, a price string of "$1.99" yields 1.99 here.
                               priceValue = parsePrice(priceString);
                               currencyCode = sku.getCurrencyCode();
                           }


                       }

                   }

               }
           }
            }
            catch(Throwable e) {
                e.printStackTrace();
                errorMessage = "Unknow Exception";
                initState = InitState.finish;
            }
        }
    };

    /**
     * Errors are rethrown so the setup callback's catch records them as the error state.
     */
    public void queryInventory(List<String> skuList) throws Throwable
    {
        try
        {
            if(billingHelper != null){
                billingHelper.queryInventoryAsync(true, skuList, null, inventoryListener);
            }
        }
        catch(Throwable e)
        {
            throw e;
        }
    }

    /**
     * Skips leading characters until the first digit and parses from there, e.g. "$1.99" gives
     * index 1, substring "1.99", value 1.99; a null or empty string, or one with no digit, gives
     * 0.
     */
    private float parsePrice(String priceString)
    {
        if(!TextUtils.isEmpty(priceString)){

            for(int i = 0; i < priceString.length(); i++){
                char c = priceString.charAt(i);

                if(c >= '0' && c <= '9'){
                    String amountString = priceString.substring(i);
                    return Float.valueOf(amountString);
                }

            }

            return 0;
        }

        return 0;
    }


    PRODialog priceDialog = null;

    public void showPurchase(Activity activity)
    {
        try
        {
            // Before setup ends nothing can be decided, so only the wait toast is shown.
            if(initState == InitState.finish){

                if(purchased){
                    // Both branches show the same toast; only the unrecorded case also stores the
                    // flag and offers a restart, once.
                    if(purchaseRecorded){
                        Toast.makeText(activity, R.string.ad_transacte_finish,Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(activity, R.string.ad_transacte_finish,Toast.LENGTH_SHORT).show();

                        AdPurchaseStore.setAdPurchased(activity, productId, true);

                        showRestartDialog(mContext);

                        purchaseRecorded = true;
                    }

                }else{

                    // With no price, errorMessage holds the reason set by whichever step failed.
                    if(priceLoaded){
                        showPriceDialog(activity,productId);
                    }else{
                        Toast.makeText(activity, errorMessage,Toast.LENGTH_SHORT).show();
                    }
                }


            }else{
                Toast.makeText(activity, activity.getString(R.string.ad_wait_prepair), Toast.LENGTH_SHORT).show();
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }


    public void showPriceDialog(final Activity activity, final String sku)
    {
        try
        {
            String priceInformation = priceString;

            // Dismisses any earlier dialog so repeated taps never stack price dialogs.
            if(priceDialog != null)
            {
                priceDialog.dismiss();
                priceDialog = null;
            }

            priceDialog = new PRODialog(mContext, priceInformation);

            // Any button click on the dialog starts the purchase flow; the which value is ignored.
            priceDialog.setListener(new DlgBtnClickListener() {
                @Override
                public void onClick(int which) {
                    launchPurchaseFlow(activity, sku);
                }
            });

            priceDialog.show();

            EventLogUtil.logEvent(TAG, "priceDialog", "show");

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    private void launchPurchaseFlow(Activity activity, String sku)
    {
        try
        {
            // Uses request code 0 and an empty payload; the outcome reaches purchaseListener only
            // if the activity forwards its result through handleActivityResult.
            billingHelper.launchPurchaseFlow(activity, sku, 0, purchaseListener, "");
        }catch(Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * On success for the matching product it stores the flag, logs the sale to Facebook and
     * AppsFlyer, unlocks all themes and offers a restart; on failure it logs and shows a toast.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            try {
                if(billingHelper != null)
                {
                    if (result.isFailure()) {
                        Log.d(TAG, " Error purchasing " + result);
                        Log.d(TAG, " Error purchasing " + result.getErrorDetail());

                        EventLogUtil.logEvent( "广告 -- 付费失败:" + result.getMessage());

                        Toast.makeText(mContext, mContext.getString(R.string.ad_transacte_failed_tip), Toast.LENGTH_SHORT).show();

                    } else {

                        // Purchases for any other SKU are ignored, compared without regard to
                        // case.
                        if(info.getSku().equalsIgnoreCase(productId))
                        {
                            Log.d(TAG, "purchasing success " + productId);

                            AdPurchaseStore.setAdPurchased(mContext, productId, true);

                            //facebook purchase event log
                            try {
                                AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                                logger.logPurchase(BigDecimal.valueOf(priceValue), Currency.getInstance(currencyCode));
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            //event log
                            EventLogUtil.logEvent( "广告 -- 付费成功");

                            //valid purchase state for appsFlyer
                            Log.i("PayCheck","start validate");
                            AppsFlyerLib.getInstance().registerValidatorListener(mContext, new AppsFlyerInAppPurchaseValidatorListener() {
                                @Override
                                public void onValidateInApp() {
                                    Log.i("PayCheck","onValidateInApp");
                                }

                                @Override
                                public void onValidateInAppFailure(String s) {
                                    Log.i("PayCheck","onValidateInAppFailure err = "+s);
                                }
                            });

                            // The price is sent as text built from priceValue, with the currency
                            // code taken from the SKU details.
                            AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(mContext,
                                    getPublicKey(mContext),
                                    info.getSignature(),
                                    info.getOriginalJson(),
                                    Float.toString(priceValue),
                                    currencyCode, null);

                            GameThemeManager.getInstance().unlockAllThemes();

                            showRestartDialog(mContext);
                        }

                    }
                }
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
    };

    CommonDialog restartDialog = null;

    /**
     * Replaces any open restart dialog with a new one, so only one is ever shown.
     */
    public void showRestartDialog(final Context context){

        try
        {
            if(restartDialog != null)
            {
                restartDialog.dismiss();
                restartDialog = null;
            }


            restartDialog = new CommonDialog(context, R.string.ad_restart_tip, R.string.ad_tip_cancel, R.string.ad_restart, new DlgBtnClickListener() {
                @Override
                public void onClick(int which) {

                    // Only which == 1 restarts; any other value lets the dialog just close.
                    if(which ==1){
                        // Relaunches the app's start activity with the task cleared, then ends the
                        // process so the app comes back up in a new process.
                        Intent mStartActivity = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mContext.startActivity(mStartActivity);
                        System.exit(0);
                    }
                }
            });
            restartDialog.show();

        }
        catch(Throwable e)
        {

        }
    }

    /**
     * Nulling billingHelper turns later setup, inventory and purchase callbacks into no-ops, since
     * each one checks it first.
     */
    public void destroy() {

        try
        {
            if(billingHelper != null)
            {
                billingHelper.dispose();
                billingHelper = null;
            }
        }
        catch(Throwable e)
        {
            Log.d(TAG, "destory: " + e.getCause());
        }

    }

    /**
     * Returns whether the helper handled the result; it returns false after destroy or when the
     * helper throws.
     */
    public boolean handleActivityResult(int requestCode, int resultCode,
                                        Intent data) {

        try
        {
            if(billingHelper != null) {
                return billingHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }catch(Throwable e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
