package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.ironsrc.IronSrcPlatformManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * IronSource interstitial. The SDK has one interstitial for the app, so a task acts only on the
 * events of its own load and its own show.
 */
public class IronSrcInterstitialAd extends InterstitialTask implements InterstitialListener {

    private boolean showing = false;

    public IronSrcInterstitialAd(AdObject thisAd) {
        super(thisAd);
        IronSrcPlatformManager.getIronSrcAdListener().addInterstitialListener(this);
    }

    @Override
    protected void doLoad(AdObject thisAd) {
        IronSource.loadInterstitial();
    }

    @Override
    protected boolean displayAd(AdObject thisAd) {
        if (!IronSource.isInterstitialReady()) {
            return false;
        }
        showing = true;
        IronSource.showInterstitial();
        return true;
    }

    @Override
    public void onInterstitialAdReady() {
        if (isLoading()) {
            onAdLoaded(currentAd);
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String error) {
        if (isLoading()) {
            onLoadError(1, error);
        }
    }

    @Override
    public void onInterstitialAdOpened() {
        if (showing) {
            notifyShown(currentAd);
        }
    }

    @Override
    public void onInterstitialAdClicked() {
        if (showing) {
            notifyClicked(currentAd);
        }
    }

    @Override
    public void onInterstitialAdClosed() {
        if (showing) {
            showing = false;
            notifyClosed(currentAd);
            scheduleReload();
        }
    }
}
