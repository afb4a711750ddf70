/*
 * Keeps one flag per purchase id in the private "adPurchase" preferences file. setAdPurchased
 * stores the flag with a synchronous commit and switches ads off in the ad manager on every call,
 * whatever is_enabled holds.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.adlib.ADManager;

// stores and retrieves was the purchase successful to disable ads for the user
public class AdPurchaseStore {
    public static void setAdPurchased(Context context, String purchase, boolean is_enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences("adPurchase", 0).edit();
        editor.putBoolean(purchase, is_enabled);
        ADManager.getInstance().setAdEnable(false);
        editor.commit();
    }

    public static boolean isAdPurchased(Context context, String purchase) {
        SharedPreferences prefs = context.getSharedPreferences("adPurchase", 0);
        // An id that was never stored reads as false.
        return prefs.getBoolean(purchase, false);
    }
}
