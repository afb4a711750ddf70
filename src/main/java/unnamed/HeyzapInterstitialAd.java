package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.heyzap.sdk.ads.InterstitialAd;

/**
 * Heyzap interstitial; the ad id is the Heyzap tag, and the delegate brings back the events of
 * that tag.
 */
public class HeyzapInterstitialAd extends InterstitialTask {

    public HeyzapInterstitialAd(AdObject thisAd, HeyzapListenerDelegate delegate) {
        super(thisAd);
        delegate.subscribe(new HeyzapTaskListener(this));
    }

    @Override
    protected void doLoad(AdObject thisAd) {
        InterstitialAd.fetch(getId());
    }

    @Override
    protected boolean displayAd(AdObject thisAd) {
        if (!InterstitialAd.isAvailable(getId()) || getPlatformManager().getActivity() == null) {
            return false;
        }
        InterstitialAd.display(getPlatformManager().getActivity(), getId());
        return true;
    }
}
