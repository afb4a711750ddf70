/*
 * Adapts an AppLovin interstitial dialog to the InterstitialTask contract. The constructor
 * registers the single ad object. init builds the dialog from the platform manager's activity,
 * wires one listener to the load, click and display events, and reports the current ad as loaded
 * at once. Loading is left to the SDK, so doLoad does nothing and isLoading always answers false.
 * Readiness comes from the dialog itself, and displayAd shows the dialog without a placement or
 * with the ad object's id.
 */
package unnamed;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinSdk;
import com.brinedor.adlib.model.AdObject;

public class AppLovinInterstitialAdapter extends InterstitialTask {
    private InterstitialAdListener listener;
    AppLovinInterstitialAdDialog adDialog;

    public AppLovinInterstitialAdapter(AdObject adObject) {
        super(adObject.getManager(), adObject.getId());
        addAd(adObject);
    }

    @Override
    public synchronized boolean isLoaded() {
        try {
            // Before init has run the dialog is null; the resulting exception is caught and
            // printed, and the method answers false.
            return adDialog.isAdReadyToDisplay();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public synchronized boolean isLoading() {
        return false;
    }

    @Override
    public void init() {
        super.init();

        // Hook into the SDK's callback system
        listener = new InterstitialAdListener() {
        };

        adDialog = AppLovinInterstitialAd
                .create( AppLovinSdk.getInstance( getPlatformManager().getActivity() ), getPlatformManager().getActivity() );
        // listen for events
        adDialog.setAdLoadListener( listener );
        adDialog.setAdClickListener( listener );
        adDialog.setAdDisplayListener( listener );

        onAdLoaded(currentAd);
    }

    @Override
    protected void doLoad(AdObject ad) {
    }

    @Override
    protected boolean displayAd(AdObject adObject) {
        if (adObject.isNoAdId())
            adDialog.show();
        else
            adDialog.show(adObject.getId());
        return true;
    }
}
