/*
 * Banner-kind load task: getView builds a view for a registered ad only after a load has
 * succeeded, and onBannerHidden turns a hidden banner into a close event plus a delayed reload.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;

public abstract class BannerTask extends AdLoadTask {

    public BannerTask(PlatformManager platformManager, String id) {
        super(platformManager, AdKind.banner, id);
    }

    /**
     * Registers the loader as its first ad, reusing its manager and id.
     */
    public BannerTask(AdObject loader) {
        this(loader.getManager(), loader.getId());
        addAd(loader);
    }


    public View getView(Context context, AdObject loader) {
        View ret = null;
        if (isLoaded()) {
            currentAd = loader;
            // A null view is only logged as show_fail; currentAd still points at loader.
            ret = createView(loader);
            loader.onLogAdShow();
            log("start_show");
            if (ret == null) {
                log("show_fail");
            }
        }
        return ret;
    }

    protected abstract View createView(AdObject loader);


    //内部使用

    /**
     * Show view被隐藏
     *
     * @param loader
     */
    protected void onBannerHidden(AdObject loader) {
        if (isDisplaying()) {
            // Reports the close first because it clears displaying, which would otherwise block
            // the reload's load call.
            notifyClosed(loader);
            scheduleReload();
        }
    }
}
