/*
 * Native-ad task for the com.test.optimize NativeAd. Each doLoad creates a new ad with this class
 * as listener and starts loading it. Once the ad loads, a background task asks it for its icon.
 * The icon callback builds an OptimizeNativeAdProxy around the bitmap, the ad and currentAd, then
 * attaches it with attachProxy, which reports the load. Errors become load errors with code 999.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import com.brinedor.adlib.model.AdObject;
import com.test.optimize.NativeAd;

public class OptimizeNativeAd extends AbstractNativeAd implements NativeAd.NativeAdListener {

    private NativeAd optimizeAd;

    public OptimizeNativeAd(AdObject thisAd) {
        super(thisAd);
    }

    @Override
    protected void doLoad(AdObject thisAd) {
        try {
            optimizeAd = new NativeAd(getPlatformManager().getContext());
            optimizeAd.setListener(this);
            optimizeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadError(999, e.getMessage());
        }
    }


    @Override
    public void onAdLoaded() {
        Log.i(TAG,"onAdLoaded");

        AdEventDispatcher.dispatchBackground(new Runnable() {
            @Override
            public void run() {
                // The load is reported only from inside the icon callback, so it happens only once
                // the icon callback runs.
                optimizeAd.getIcon(new NativeAd.NativeAdImageCallback() {
                    @Override
                    public void run(Bitmap bitmap) {
                        OptimizeNativeAdProxy optimizeProxy = new OptimizeNativeAdProxy(bitmap, optimizeAd,currentAd);
                        optimizeProxy.setNativeAdOptimize(optimizeAd);
                        // attachProxy reports the load with a null source.
                        attachProxy(optimizeProxy);
                    }
                });

            }
        });

    }

    @Override
    public void onAdError(String message) {
        Log.i(TAG,"onAdError "+message);
        onLoadError(999,message);
    }

    @Override
    public void onAdClicked() {

    }
}
