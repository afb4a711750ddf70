/*
 * An interstitial task for Vungle that learns of loaded ads from a shared listener proxy. init
 * registers a listener whose availability updates for this task's placement either mark it loaded
 * or report a load error; other placements are ignored. doLoad asks VunglePub to load the
 * placement, isLoaded asks the SDK whether it is playable, and displayAd plays it with the global
 * ad config.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.vungle.VunglePlatformManager;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

public class VungleAd extends InterstitialTask {

    private VunglePlatformManager.VungleListenerProxy adListener;

    public VungleAd(AdObject currentAd, VunglePlatformManager.VungleListenerProxy adListener) {
        super(currentAd);
        this.adListener = adListener;
    }


    @Override
    public void init() {
        super.init();

       adListener.addListener(new VungleAdEventListener() {
            @Override
            public void onAdEnd(String s, boolean b, boolean b1) {

            }

            @Override
            public void onAdStart(String s) {

            }

            @Override
            public void onUnableToPlayAd(String s, String s1) {

            }

            @Override
            public void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable) {
                if (isMyId(placementId)) {
                    if(isAdAvailable) {
                        onAdLoaded();
                    }
                    else {
                        onLoadError(999, "Ad load fail:" + placementId);
                    }
                }
            }
        });

    }

    @Override
    public synchronized boolean isLoading() {

        return false;
    }

    @Override
    public synchronized boolean isLoaded() {
        return VunglePub.getInstance().isAdPlayable(getId());
    }

    @Override
    protected boolean displayAd(AdObject baseAdObject) {
        try {

            // Plays with the SDK's shared global config; true means only that the call did not
            // throw.
            VunglePub.getInstance().playAd(getId(), VunglePub.getInstance().getGlobalAdConfig());


            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void doLoad(AdObject baseAdObject) {

        try {
            // The result arrives later through onAdAvailabilityUpdate; only a thrown exception is
            // reported here as a load error.
            VunglePub.getInstance().loadAd(getId());
        } catch (Exception e) {
            e.printStackTrace();
            onLoadError(999, e.getMessage());
        }
    }
}
