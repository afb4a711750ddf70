package unnamed;

import com.brinedor.adlib.ADManager;

// starts an ad if 2 minutes have passed since last game start ad
public class GameStartAdThrottle {
    private static long lastShownTime = 0;

    /**
     * The first call after process start only arms the throttle, and the second call always shows
     * an ad. After that, ads show at most once per 120000 ms (2 minutes).
     */
    public static void maybeShowGameStartAd() {
        if (lastShownTime == 0) {
            lastShownTime = -1;
            return;
        }
        long t = System.currentTimeMillis();
        if (t - lastShownTime < 120000)
            return;
        ADManager.getInstance().showInterstitial("GameStart");
        lastShownTime = t;
    }
}
