/*
 * Native-ad load task that holds one loaded NativeAdProxy at a time and hands it to an AdObject
 * when the ad is shown. A subclass's load callback passes the proxy to attachProxy or
 * attachProxyWithSource. That call stores the proxy, wires a ProxyListener and reports the load
 * through onLoaded. The listener then forwards display, click and dismiss events to the base
 * task's handlers with that load's stat id. Showing goes through beginShow, through showAndReturn,
 * or through getProxyFor followed by markShown. beginShow and markShown drop the stored proxy and
 * schedule a reload, while showAndReturn keeps it and sets the displaying flag until resetDisplay.
 */
package unnamed;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdListener;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.PlatformManager;

public abstract class AbstractNativeAd extends AdLoadTask {

    /**
     * Proxy from the latest finished load. It is null before the first load and after beginShow,
     * markShown or resetDisplay has dropped it.
     */
    private NativeAdProxy nativeAdProxy;
    /**
     * Set only by showAndReturn and cleared by resetDisplay. isDisplaying reports this flag, so
     * while it is true the show methods return null.
     */
    private boolean proxyDisplaying = false;

    public AbstractNativeAd(PlatformManager manager, String id) {
        super(manager, AdKind.native_ad, id);
    }

    /**
     * Uses the ad object's id and registers that object with this task.
     */
    public AbstractNativeAd(AdObject thisAd) {
        this(thisAd.getManager(), thisAd.getId());
        addAd(thisAd);
    }

    @Override
    public synchronized boolean isDisplaying() {
        return proxyDisplaying;
    }


    /**
     * Gives the stored proxy to owner and removes it from the task, so the next show needs a new
     * load, which is scheduled at once. Returns null when nothing is loaded or a display is in
     * progress. If logging or binding throws, the exception is printed and null is returned.
     */
    public NativeAdProxy beginShow(AdObject owner) {

        if (!isLoaded() || isDisplaying()) {
            return null;
        }
        NativeAdProxy proxy = null;
        try {
            owner.onLogAdShow();
            log("start_show");
            nativeAdProxy.setAdObject(owner);
            proxy = nativeAdProxy;
            // Cleared before the reload so the handed-off proxy cannot be given to a second owner.
            nativeAdProxy = null;
            scheduleReload();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return proxy;
    }

    /**
     * 展示且返回给ad_Object一个proxy
     */
    public NativeAdProxy showAndReturn(AdObject owner) {
        // Unlike beginShow, the proxy stays stored and no reload is scheduled. The displaying flag
        // set below blocks every show method until resetDisplay runs.
        if (!isLoaded() || isDisplaying()) {
            return null;
        }
        NativeAdProxy proxy = null;
        try {
            owner.onLogAdShow();
            log("start_show");
            proxyDisplaying = true;
            nativeAdProxy.setAdObject(owner);
            proxy = nativeAdProxy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return proxy;
    }

    /**
     * Ends a showAndReturn display by clearing the flag, dropping the proxy and scheduling a new
     * load. NativeAdObject also calls it to discard a stale ad.
     */
    public void resetDisplay(){
        proxyDisplaying= false;
        nativeAdProxy = null;
        scheduleReload();
    }


    /**
     * Binds the stored proxy to owner without removing it, so repeated calls return the same proxy
     * bound to the latest owner. The caller completes the show with markShown. Returns null when
     * nothing is loaded, a display is in progress or no proxy is stored.
     */
    public NativeAdProxy getProxyFor(AdObject owner) {
        if (!isLoaded() || isDisplaying()) {
            return null;
        }

        if(nativeAdProxy!=null){
            nativeAdProxy.setAdObject(owner);
        }
        return nativeAdProxy;
    }

    /**
     * Second step of the getProxyFor path: logs the show, drops the proxy and schedules a reload.
     * It does not check isLoaded or the displaying flag.
     */
    public void markShown(AdObject owner){
        try {
            owner.onLogAdShow();
            log("start_show");
            nativeAdProxy = null;
            scheduleReload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected synchronized void attachProxy(NativeAdProxy proxy) {
        attachProxyWithSource(proxy, null);
    }

    /**
     * The listener is attached before onLoaded so events are reported from the first callback,
     * and takes this load's stat id once onLoaded has made it; proxy must not be null.
     */
    protected synchronized void attachProxyWithSource(NativeAdProxy proxy, String source) {
        nativeAdProxy = proxy;
        ProxyListener listener = new ProxyListener(getStatId());
        nativeAdProxy.setNativeAdListener(listener);
        // onLoaded receives the proxy's own AdObject and action rather than currentAd.
        super.onLoaded(proxy.getAdObject(), source,  proxy.getAdAction());
        listener.statId = getStatId();
    }

    /**
     * Forwards a proxy's events to this task's handlers. Each event is reported against the
     * AdObject the proxy is bound to at that moment, which setAdObject may have changed since the
     * load.
     */
    class ProxyListener implements NativeAdListener {
        /**
         * Stat id of the load that attached the proxy, passed with every event.
         */
        private long statId;

        public ProxyListener(long statId) {
            this.statId = statId;
        }

        @Override
        public void onAdDisplay(NativeAdProxy ad) {
            handleShown(ad.getAdObject(), statId);
        }

        @Override
        public void onAdClicked(NativeAdProxy ad) {
            handleClicked(ad.getAdObject(), statId);
        }

        @Override
        public void onAdDismissed(NativeAdProxy ad) {
            handleClosed(ad.getAdObject(), statId);
        }

        @Override
        public void onAdDestroyed(NativeAdProxy nativeAdProxy) {

        }
    }
}
