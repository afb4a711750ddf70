/*
 * Interstitial-kind load task whose showAd passes an ad to the subclass's displayAd only after a
 * load has succeeded.
 */
package unnamed;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

/**
 * <p/>
 * 插屏广告任务管理类
 * <p/>
 *
 */
public abstract class InterstitialTask extends AdLoadTask {

    public InterstitialTask(PlatformManager platformManager, String id) {
        super(platformManager, AdKind.interstitial, id);
    }

    public InterstitialTask(AdObject loader) {
        this(loader.getManager(), loader.getId());
        addAd(loader);
    }

    //外部调用
    public synchronized boolean showAd(AdObject ad) {
        boolean ret = false;

        if (isLoaded()) {
            // Recorded even if display fails, so later reloads use this ad.
            currentAd = ad;
            ad.onLogAdShow();
            log("start_show");

            // Displaying is not set here; that waits for notifyShown.
            if (displayAd(ad)) {
                ret = true;
            } else {
                log("show_fail");
            }

        }

        return ret;
    }

    protected abstract boolean displayAd(AdObject ad);
}
