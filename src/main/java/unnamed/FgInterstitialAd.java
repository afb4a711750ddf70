/*
 * Interstitial task around an FGInterstitialAd object. The ad object and its listener are created
 * in init, so init must run before isLoaded, doLoad or displayAd. Readiness comes from the ad
 * object's isReady rather than from the base task. Load results go to onLoaded and onLoadError,
 * clicks and dismisses are reported for currentAd, and each dismiss schedules the next load.
 */
package unnamed;

import com.fgmob.ads.interstitial.FGInterstitialAd;
import com.fgmob.ads.interstitial.InterstitialAdInfo;
import com.fgmob.ads.interstitial.InterstitialAdListener;
import com.brinedor.adlib.model.AdObject;

public class FgInterstitialAd extends InterstitialTask {

    private FGInterstitialAd interstitial;

    public FgInterstitialAd(AdObject thisAd) {
        super(thisAd);
    }

    @Override
    public void init() {
        super.init();
        interstitial = new FGInterstitialAd(getPlatformManager().getContext(), getId());
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(InterstitialAdInfo adInfo) {
                // The ad info is passed as its string form; String.valueOf yields "null" for a
                // null info.
                onLoaded(currentAd, String.valueOf(adInfo),null);
            }

            @Override
            public void onAdLoadError(String errorMessage) {
                // Load errors carry no code from the SDK, so 999 is used.
                onLoadError(999,errorMessage);
            }

            // Display and impression are not forwarded; only load, click and dismiss events reach
            // the task.
            @Override
            public void onAdDisplay(InterstitialAdInfo adInfo) {

            }

            @Override
            public void onAdClick(InterstitialAdInfo adInfo) {
                notifyClicked(currentAd);
            }

            @Override
            public void onInterstitialAdImpression(InterstitialAdInfo adInfo) {

            }

            @Override
            public void onAdDismissed(InterstitialAdInfo adInfo) {
                notifyClosed(currentAd);
                scheduleReload();
            }
        });
    }

    @Override
    public synchronized boolean isLoaded() {
        return interstitial.isReady();
    }

    @Override
    public void doLoad(AdObject thisAd) {
        try {
            interstitial.load();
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
            success = interstitial.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}
