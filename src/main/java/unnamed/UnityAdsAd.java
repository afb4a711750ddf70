/*
 * An interstitial task for Unity Ads that waits for events from a shared listener proxy instead of
 * requesting ads itself. init registers a listener on the proxy: a ready event for this task's id
 * marks it loaded, and every error event is reported as a load error. doLoad installs the proxy as
 * the SDK's global listener, chaining the previous one, and clears the loading flag at once.
 * isLoaded and displayAd use the default placement when the id is a no-ad id.
 */
package unnamed;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.unity3d.UnityPlatformManager;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsAd extends InterstitialTask {

    private UnityPlatformManager.UnityAdsListenerProxy adListener;

    public UnityAdsAd(AdObject currentAd, UnityPlatformManager.UnityAdsListenerProxy adListener) {
        super(currentAd);
        this.adListener = adListener;
    }

    @Override
    public void init() {
        super.init();

        adListener.addListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String zoneId) {
                if (isMyId(zoneId)) {
                    onAdLoaded();
                }
            }

            @Override
            public void onUnityAdsStart(String zoneId) {
            }

            @Override
            public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                // Error events carry no placement id, so every task registered on the proxy
                // reports each error.
                onLoadError(unityAdsError.ordinal(), message);
            }
        });
    }


    @Override
    public synchronized boolean isLoaded() {
        String id = getId();

        if (AdObject.isNoAdId(id)) {
            // The no-ad id case asks about the default placement instead of a named one.
            return UnityAds.isReady();
        } else
            return UnityAds.isReady(id);
    }

    @Override
    public synchronized boolean isLoading() {

        return false;
    }

    @Override
    protected boolean displayAd(AdObject ad) {
        try {
            String id = getId();

            if (AdObject.isNoAdId(id)) {
                UnityAds.show(getPlatformManager().getActivity());
            } else {
                UnityAds.show(getPlatformManager().getActivity(), id);
            }

            // Success means only that the show call returned without throwing; playback results
            // are not checked here.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void doLoad(AdObject ad) {

        IUnityAdsListener unityAdsListener = UnityAds.getListener();

        // install the shared proxy as the global listener, keeping the previous one chained
        if (unityAdsListener != adListener && adListener != null) {
            adListener.addListener(unityAdsListener);
            UnityAds.setListener(adListener);
        }

        // The flag is cleared right away; readiness arrives later through the ready callback set
        // in init.
        setLoading(false);
    }
}
