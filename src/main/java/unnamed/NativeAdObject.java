/*
 * AdObject for native placements. It gets a NativeAdProxy from its AbstractNativeAd task and can
 * push each finished load to a NativeAdLoadListener. getAdProxy and markAdShown form the two-step
 * show: the first binds the task's proxy to this object without consuming it, and the second logs
 * the show and lets the task drop the proxy and reload. When a listener is set, each load hands
 * the proxy to it, and a true answer completes the show at once.
 */
package unnamed;

import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.PlatformManager;

import org.json.JSONObject;

public class NativeAdObject extends AdObject {

    protected NativeAdLoadListener listener;

    public NativeAdObject(PlatformManager manager, JSONObject jsonObject, String location) {
        super(manager, jsonObject, location);
    }

    public void setLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when the slot cannot show, nothing is loaded or the ad is stale.
     */
    public NativeAdProxy getAdProxy() {
        if (!isCanShow()) {
            return null;
        }
        if (!isLoaded()) {
            return null;
        }
        try {
            // The cast throws if the task is not an AbstractNativeAd. That exception, like any
            // other here, is printed and gives null.
            AbstractNativeAd task = (AbstractNativeAd) getTask();
            if (isStale()) {
                // A stale ad is discarded and a new load scheduled instead of being returned.
                task.resetDisplay();
                return null;
            }
            return task.getProxyFor(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void markAdShown() {
        try {
            AbstractNativeAd task = (AbstractNativeAd) getTask();
            task.markShown(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogAdLoaded() {
        super.onLogAdLoaded();
        if (listener != null) {
            // The listener may receive null when getAdProxy refuses, for example when the slot
            // cannot show.
            boolean ok = listener.onLoaded(getAdProxy());
            if (ok) {
                markAdShown();
            }
        }

    }


    @Override
    public void onLogAdError(int errCode, String msg) {
        super.onLogAdError(errCode, msg);
        if (listener != null) {
            // The error reaches the listener after the base class has logged it.
            listener.onFailed(errCode, msg);
        }
    }
}
