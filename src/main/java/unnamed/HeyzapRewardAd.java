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
        delegate.subscribe(new RewardListener());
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

    class RewardListener extends HeyzapTaskListener implements HeyzapAds.OnIncentiveResultListener {

        RewardListener() {
            super(HeyzapRewardAd.this);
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
