/*
 * A static registry of ad objects grouped by location string, with each list kept in descending
 * priority and newer ads placed ahead of older ones of equal priority. Typed getters copy a
 * location's ads, filtered by AdKind and then by Java class. filterPool releases ads the filter
 * rejects, or every ad of a location the filter marks expired. All access locks on the pools map,
 * but getAds hands out the live list itself.
 */
package unnamed;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPool {
    /**
     * Key is the ad's location. After filterPool expires a location, the key stays but its value
     * is null.
     */
    private static Map<String, List<AdObject>> pools = new HashMap<>();

    public static void addToPool(AdObject ad) {
        if (ad == null)
            return;
        if(ad.getLocation() == null)
            return;

        synchronized (pools) {
            String location = ad.getLocation();
            // A location expired by filterPool maps to null, so it goes to the else branch and
            // gets a fresh list.
            List<AdObject> ads = pools.get(location);

            if (ads != null) {
                // keep the list ordered by descending priority
                int i = 0;
                for (i = 0; i < ads.size(); ++i) {
                    // The scan stops at the first ad of equal or lower priority. For priorities
                    // [5, 3, 3], a new ad with priority 3 stops at index 1 and the list becomes
                    // [5, new 3, 3, 3].
                    if (ad.getPriority() >= ads.get(i).getPriority()) {
                        break;
                    }
                }

                ads.add(i, ad);
            } else {
                ads = new ArrayList<>();
                ads.add(ad);
                pools.put(location, ads);
            }
        }
    }

    public static void clearPools() {
        synchronized (pools) {
            pools.clear();
        }
    }

    /**
     * Returns the stored list itself, or null, so callers iterate it outside the lock.
     */
    public static List<AdObject> getAds(String location) {
        synchronized (pools) {
            return pools.get(location);
        }
    }

    /**
     * Copies the ads of exactly this kind into a new list; the result is empty, never null, for an
     * unknown or expired location.
     */
    private static List<AdObject> getAdsByKind(String location, AdKind adKind) {
        synchronized (pools) {
            List<AdObject> list = pools.get(location);
            List<AdObject> clist = new ArrayList<>();

            if (list == null || list.isEmpty()) {
                return clist;
            }

            for (AdObject ad : list) {
                if (ad.getAdKind() == adKind) {
                    clist.add(ad);
                }
            }

            return clist;
        }
    }


    /**
     * Like getAdsByKind, but an ad is kept when its kind equals any of the given kinds.
     */
    private static List<AdObject> getAdsByKinds(String location, AdKind... adKinds) {
        synchronized (pools) {
            List<AdObject> list = pools.get(location);
            List<AdObject> clist = new ArrayList<>();

            if (list == null || list.isEmpty()) {
                return clist;
            }

            for (AdObject ad : list) {
                boolean acceptable = false;
                for (AdKind kind : adKinds) {
                    if (ad.getAdKind() == kind) {
                        acceptable = true;
                        break;
                    }
                }

                if (acceptable)
                    clist.add(ad);
            }

            return clist;
        }
    }

    public static List<InterstitialAd2> getInterstitialAds(String location) {
        // An ad of kind interstitial whose class is not InterstitialAd2 is left out of the result.
        List<AdObject> adObjects = getAdsByKind(location, AdKind.interstitial);
        List<InterstitialAd2> retAds = new ArrayList<>();

        for (AdObject ad : adObjects) {
            if (ad instanceof InterstitialAd2)
                retAds.add((InterstitialAd2) ad);
        }

        return retAds;
    }

    public static List<BannerAd> getBannerAds(String location) {
        List<AdObject> adObjects = getAdsByKind(location, AdKind.banner);
        List<BannerAd> retAds = new ArrayList<>();

        for (AdObject ad : adObjects) {
            if (ad instanceof BannerAd)
                retAds.add((BannerAd) ad);
        }

        return retAds;
    }

    public static List<NativeAdObject> getNativeAds(String location) {
        List<AdObject> adObjects = getAdsByKind(location, AdKind.native_ad);
        List<NativeAdObject> retAds = new ArrayList<>();

        for (AdObject ad : adObjects) {
            if (ad instanceof NativeAdObject)
                retAds.add((NativeAdObject) ad);
        }

        return retAds;
    }

    public static List<VideoAdObject> getVideoAds(String location) {
        // Both plain video and reward video kinds count as video ads here.
        List<AdObject> adObjects = getAdsByKinds(location, AdKind.video, AdKind.reward_video);
        List<VideoAdObject> retAds = new ArrayList<>();

        for (AdObject ad : adObjects) {
            if (ad instanceof VideoAdObject)
                retAds.add((VideoAdObject) ad);
        }

        return retAds;
    }

    public static List<InterstitialAd2> getAppBackAds(String location) {
        // App-back ads share the InterstitialAd2 class and are selected only by their kind.
        List<AdObject> adObjects = getAdsByKind(location, AdKind.app_back);
        List<InterstitialAd2> retAds = new ArrayList<>();

        for (AdObject ad : adObjects) {
            if (ad instanceof InterstitialAd2)
                retAds.add((InterstitialAd2) ad);
        }

        return retAds;
    }

    /**
     * True only when no location key exists; a location mapped to null or to an empty list still
     * counts as present.
     */
    public static boolean isEmpty() {
        synchronized (pools) {
            return pools.isEmpty();
        }
    }

    /**
     * For each location, either releases and drops all its ads when the filter reports the
     * location expired, or releases just the ads the filter rejects and stores the survivors in a
     * new list. Locations already expired are skipped.
     */
    public static void filterPool(PoolFilter filter) {
        synchronized (pools) {
            for (String loc : pools.keySet()) {
                List<AdObject> ads = pools.get(loc);

                if (ads == null)
                    continue;

                if (filter.isLocationExpired(loc)) {
                    // Replacing the value of an existing key is not a structural change to the
                    // HashMap, so it does not break the keySet iteration in progress.
                    pools.put(loc, null);

                    for (AdObject ad : ads) {
                        ad.release();
                    }
                } else {
                    List<AdObject> retainAds = new ArrayList<>();
                    for (AdObject ad : ads) {
                        if (filter.shouldRemove(loc, ad))
                            ad.release();
                        else
                            retainAds.add(ad);
                    }

                    pools.put(loc, retainAds);
                }
            }
        }
    }

    public interface PoolFilter {
        boolean shouldRemove(String location, AdObject ad);

        boolean isLocationExpired(String location);
    }
}
