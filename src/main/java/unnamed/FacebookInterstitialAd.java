/*
 * Interstitial task backed by the Facebook Audience Network SDK. The constructor creates one
 * InterstitialAd for the task's id and a listener that maps SDK events onto the task. Load success
 * and errors go to onLoaded and onLoadError, and display, click and dismiss go to the notify
 * methods for currentAd. Every doLoad reuses that same ad object, and each dismiss schedules the
 * next load.
 */
package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.facebook.FBPlatformManager;

public class FacebookInterstitialAd extends InterstitialTask {

    private InterstitialAd interstitialAd;

    public FacebookInterstitialAd(AdObject thisAd) {
        super(thisAd);
        interstitialAd = new InterstitialAd(thisAd.getManager().getContext(), getId());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                notifyShown(currentAd);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                notifyClosed(currentAd);
                // The next interstitial is fetched after the user closes the current one.
                scheduleReload();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Every SDK error is reported to the task as a load error with the SDK's own code
                // and message.
                onLoadError(error.getErrorCode(), error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Passes the ad's first data item and the fixed string "unknown" with the load.
                onLoaded(currentAd, AdDataReporter.extractFirstItem(ad), "unknown");
            }

            @Override
            public void onAdClicked(Ad ad) {
                notifyClicked(currentAd);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                log("onLoggingImpression");
            }
        });
    }

    @Override
    public void doLoad(AdObject thisAd) {
        try {
            //test mode
            FBPlatformManager.makeTestMode(getPlatformManager().getContext());
            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadError(999, e.getMessage());
        }
    }

    @Override
    public boolean displayAd(AdObject thisAd) {
        boolean success = false;
        try {
            // An exception from show is printed and the method returns false.
            success = interstitialAd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}
