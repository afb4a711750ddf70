/*
 * Interstitial task backed by the AdColony SDK. doLoad destroys any held interstitial and requests
 * a new one for the task's id. The listener stores a filled ad and reports the load, or reports
 * error 999 when there is no fill. displayAd shows the stored interstitial only if it exists and
 * has not expired.
 */
package unnamed;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.brinedor.adlib.model.AdObject;

public class AdColonyInterstitialAd extends InterstitialTask {

    /**
     * Set by onRequestFilled and destroyed at the next doLoad; it is null until the first fill.
     */
    private AdColonyInterstitial interstitial = null;

    public AdColonyInterstitialAd(AdObject thisAd) {
        super(thisAd);
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    protected boolean displayAd(AdObject thisAd) {
        // Returns false without attempting a show when nothing is held or the held ad has expired.
        return  ((interstitial != null) && (!interstitial.isExpired())) ? interstitial.show() : false;
    }

    private AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {

        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
           // Keeps the ad for displayAd and reports a load for currentAd with no source.
           interstitial = ad;
           onLoaded(currentAd, AdDataReporter.extractFirstItem(ad),null);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone z) {
            // No fill is reported with code 999, the same code used when the request itself
            // throws.
            onLoadError(999,"无广告填充");
        }

        @Override
        public void onClicked(AdColonyInterstitial aAd) {
            super.onClicked(aAd);
        }

        @Override
        public void onOpened(AdColonyInterstitial aAd) {
            super.onOpened(aAd);
        }

        @Override
        public void onExpiring(AdColonyInterstitial aAd) {
            super.onExpiring(aAd);
        }
    };

    @Override
    protected void doLoad(AdObject thisAd) {
        try {
            // Failures while destroying the old ad are ignored so that the new request is still
            // made.
            if(interstitial!= null) { interstitial.destroy(); interstitial = null; }
        }catch (Exception e){}
        try {
            AdColony.requestInterstitial(getId(), listener);
        }catch (Exception e){
            e.printStackTrace();
            onLoadError(999,e.getMessage());
        }
    }
}
