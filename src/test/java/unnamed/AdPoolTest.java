package unnamed;

import static org.junit.Assert.assertEquals;

import com.brinedor.adlib.model.AdObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdPoolTest {

    private static AdObject ad(String id, int priority) throws Exception {
        return new AdObject(null, new JSONObject().put("key", "ad").put("platform", "fg").put("ad_kind", "interstitial")
                .put("location", "PoolOrder").put("value", id).put("priority", "" + priority), null);
    }

    @Test
    public void locationListsKeepDescendingPriorityWithNewerAdsFirstOnTies() throws Exception {
        AdPool.addToPool(ad("a", 1));
        AdPool.addToPool(ad("b", 5));
        AdPool.addToPool(ad("c", 3));
        AdPool.addToPool(ad("d", 3));
        StringBuilder order = new StringBuilder();
        List<InterstitialAd2> typed = AdPool.getInterstitialAds("PoolOrder");
        for (AdObject ad : AdPool.getAds("PoolOrder")) {
            order.append(ad.getId());
        }
        assertEquals("bdca", order.toString());
        assertEquals(0, typed.size());
    }
}
