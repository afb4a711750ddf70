package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;

/**
 * Heyzap rewarded video; the ad id is the Heyzap tag.
 */
public class HeyzapRewardAd extends AbstractVideoAd {

    public HeyzapRewardAd(AdObject thisAd, HeyzapRewardListenerDelegate delegate) {
        super(thisAd);
        delegate.subscribe(new RewardListener(getId()));
    }

    @Override
    protected void doLoad(AdObject thisAd) {
        IncentivizedAd.fetch(getId());
    }

    @Override
    protected boolean doShow(VideoAdObject thisAd) {
        if (!IncentivizedAd.isAvailable(getId()) || getPlatformManager().getActivity() == null) {
            return false;
        }
        IncentivizedAd.display(getPlatformManager().getActivity(), getId());
        return true;
    }

    class RewardListener extends TaggedAdListener implements HeyzapAds.OnIncentiveResultListener {

        RewardListener(String tag) {
            super(tag);
        }

        @Override
        public void onShow(String tag) {
            notifyShown(currentAd);
        }

        @Override
        public void onClick(String tag) {
            notifyClicked(currentAd);
        }

        @Override
        public void onHide(String tag) {
            notifyClosed(currentAd);
            scheduleReload();
        }

        @Override
        public void onFailedToShow(String tag) {
            log("show_fail");
        }

        @Override
        public void onAvailable(String tag) {
            if (isLoading()) {
                onAdLoaded(currentAd);
            }
        }

        @Override
        public void onFailedToFetch(String tag) {
            onLoadError(1, "fetch failed: " + tag);
        }

        @Override
        public void onComplete(String tag) {
            onVideoComplete((VideoAdObject) currentAd);
        }

        @Override
        public void onIncomplete(String tag) {
            log("video_incomplete");
        }
    }
}
