// Temporary stand-in of unnamed.AdPurchaseStore: the real src/main/java/unnamed/AdPurchaseStore.java
// needs the ad library's ADManager, which is joined elsewhere. Only isAdPurchased, on the same
// preferences. It sits outside an unnamed/ folder so the pom's exclude of the real file misses it;
// delete it when the real class comes into the build.
package unnamed;

import android.content.Context;

public class AdPurchaseStore {

    public static boolean isAdPurchased(Context context, String purchase) {
        return context.getSharedPreferences("adPurchase", 0).getBoolean(purchase, false);
    }
}
