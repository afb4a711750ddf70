/*
 * Native-ad task using the Facebook NativeAd. Each doLoad creates a new NativeAd for the task's
 * id, sets this class as its listener and caches all media. When the load finishes, a background
 * task loads the icon bitmap. It then wraps the ad in a proxy attached through
 * attachProxyWithSource, with the ad's first data item as the source. SDK errors become load
 * errors.
 */
package unnamed;

import android.graphics.Bitmap;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.facebook.FBPlatformManager;

public class FacebookNativeAd2 extends AbstractNativeAd implements AdListener {

    private NativeAd nativeAd;

    public FacebookNativeAd2(AdObject thisAd) {
        super(thisAd);
    }

    @Override
    protected void doLoad(final AdObject thisAd) {
        try {
            //test mode
            FBPlatformManager.makeTestMode(getPlatformManager().getContext());
            // A fresh ad object is created for every load, and the nativeAd field always points to
            // the latest one.
            nativeAd = new NativeAd(getPlatformManager().getContext(), getId());
            nativeAd.setAdListener(this);
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        } catch (Exception e) {
            e.printStackTrace();
            onLoadError(999, e.getMessage());
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        onLoadError(error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Icon loading and the attach run on a background task. The load is reported only after
        // the icon call returns.
        AdEventDispatcher.dispatchBackground(new Runnable() {
            @Override
            public void run() {
                // Loads the bitmap from the URL of the ad's icon image.
                Bitmap iconBitmap = ImageLoader.getInstance().loadBitmap(nativeAd.getAdIcon().getUrl());
                attachProxyWithSource(new FacebookNativeAd(nativeAd, currentAd, iconBitmap), AdDataReporter.extractFirstItem(nativeAd));
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {
        log("onLoggingImpression");
    }
}
