package unnamed;

import com.heyzap.sdk.ads.HeyzapAds;

/**
 * The Heyzap rewarded video delegate: status events as in HeyzapListenerDelegate, and the reward
 * result for the subscribers of the tag that take it.
 */
public class HeyzapRewardListenerDelegate extends HeyzapListenerDelegate implements HeyzapAds.OnIncentiveResultListener {

    @Override
    public void onComplete(String tag) {
        synchronized (subscribers) {
            for (TaggedAdListener listener : subscribers) {
                if (listener.getTag().equals(tag) && listener instanceof HeyzapAds.OnIncentiveResultListener) {
                    ((HeyzapAds.OnIncentiveResultListener) listener).onComplete(tag);
                }
            }
        }
    }

    @Override
    public void onIncomplete(String tag) {
        synchronized (subscribers) {
            for (TaggedAdListener listener : subscribers) {
                if (listener.getTag().equals(tag) && listener instanceof HeyzapAds.OnIncentiveResultListener) {
                    ((HeyzapAds.OnIncentiveResultListener) listener).onIncomplete(tag);
                }
            }
        }
    }
}
