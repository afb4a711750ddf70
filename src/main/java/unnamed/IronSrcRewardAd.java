package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.ironsrc.IronSrcPlatformManager;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * IronSource rewarded video; the SDK loads it by itself and reports when one is available.
 */
public class IronSrcRewardAd extends AbstractVideoAd implements RewardedVideoListener {

    private boolean showing = false;

    public IronSrcRewardAd(AdObject thisAd) {
        super(thisAd);
        IronSrcPlatformManager.getIronSrcAdListener().addRewardedVideoListener(this);
    }

    @Override
    protected void doLoad(AdObject thisAd) {
        if (IronSource.isRewardedVideoAvailable()) {
            onAdLoaded(thisAd);
        }
    }

    @Override
    protected boolean doShow(VideoAdObject thisAd) {
        if (!IronSource.isRewardedVideoAvailable()) {
            return false;
        }
        showing = true;
        IronSource.showRewardedVideo();
        return true;
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        if (available && isLoading()) {
            onAdLoaded(currentAd);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (showing) {
            notifyShown(currentAd);
        }
    }

    @Override
    public void onRewardedVideoAdClicked() {
        if (showing) {
            notifyClicked(currentAd);
        }
    }

    @Override
    public void onRewardedVideoAdRewarded() {
        if (showing) {
            onVideoComplete((VideoAdObject) currentAd);
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (showing) {
            showing = false;
            notifyClosed(currentAd);
            scheduleReload();
        }
    }
}
