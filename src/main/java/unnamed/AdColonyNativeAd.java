/*
 * Banner task that loads an AdColony native ad view and uses it as the banner view. Each doLoad
 * destroys the previous view and requests a 320 by 50 view for the task's id. A fill stores the
 * view and reports the load with null for both extra arguments, while no fill reports error 999.
 * createView returns the stored view, which is null until the first fill and again between a
 * doLoad and the next fill.
 */
package unnamed;

import android.view.View;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.adcolony.sdk.AdColonyZone;
import com.brinedor.adlib.model.AdObject;

public class AdColonyNativeAd extends BannerTask {

    /**
     * Held from a fill until the next doLoad; every createView call returns this same instance.
     */
    private AdColonyNativeAdView nativeAdView = null;

    public AdColonyNativeAd(AdObject thisAd) {
        super(thisAd);
    }

    private AdColonyNativeAdViewListener viewListener = new AdColonyNativeAdViewListener() {


        @Override
        public void onRequestFilled(AdColonyNativeAdView adColonyNativeAdView) {
            // Kept for createView.
            nativeAdView = adColonyNativeAdView;
            onLoaded(currentAd, null, null);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone aZone) {
            // The listener's default handling runs before the error is reported to the task.
            super.onRequestNotFilled(aZone);
            onLoadError(999,"无广告填充");

        }

        @Override
        public void onClicked(AdColonyNativeAdView aAdView) {
            super.onClicked(aAdView);
        }

        @Override
        public void onOpened(AdColonyNativeAdView aAdView) {
            super.onOpened(aAdView);
        }

        @Override
        public void onClosed(AdColonyNativeAdView aAdView) {
            super.onClosed(aAdView);
        }

    };

    @Override
    protected View createView(AdObject thisAd) {
        return nativeAdView;
    }

    @Override
    protected void doLoad(AdObject thisAd) {
        try {
            if(nativeAdView!=null) {
                // Destroyed before the new request so that only one view is held at a time; errors
                // here are ignored.
                nativeAdView.destroy();
                nativeAdView = null;
            }
        }catch (Exception e){}
        try {
            // Every request uses the same fixed 320 by 50 size; if the call throws, its message is
            // reported as error 999.
            AdColony.requestNativeAdView(getId(), viewListener,new AdColonyAdSize(320,50));
        }catch (Exception e){
            e.printStackTrace();
            onLoadError(999,e.getMessage());
        }
    }
}
