/*
 * Base for native ad proxies. It keeps the bound AdObject, the click area parsed from that
 * object's extension JSON, a clicked flag and one NativeAdListener. The final register, unregister
 * and destroy methods first report display, dismiss or destroy to the listener and then call the
 * matching subclass hook. Subclasses therefore supply only the platform-specific view work, while
 * onClicked records the click and reports it.
 */
package unnamed;

import android.view.View;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.AdClickArea;
import com.brinedor.adlib.nativead.NativeAdListener;
import com.brinedor.adlib.nativead.NativeAdProxy;

import java.util.List;

public abstract class AbstractNativeAdProxy implements NativeAdProxy {
    /**
     * Set by onClicked and never reset, so isClicked stays true for the rest of this proxy's life.
     */
    private boolean clicked = false;
    private AdObject adObject;
    /**
     * Holds a single listener, which setNativeAdListener replaces. With no listener set, events
     * are not reported, but the subclass hooks still run.
     */
    private NativeAdListener adListener;

    /**
     * Re-parsed in both the constructor and setAdObject, so it matches the current owner's
     * extension JSON.
     */
    private AdClickArea clickArea;

    public AbstractNativeAdProxy(AdObject adObject) {
        this.adObject = adObject;
        clickArea = AdClickArea.fromJson(adObject.getExtensionJson());
    }

    @Override
    public AdObject getAdObject() {
        return adObject;
    }

    @Override
    public void setAdObject(AdObject adObject) {
        this.adObject = adObject;
        clickArea = AdClickArea.fromJson(adObject.getExtensionJson());
    }

    @Override
    public AdClickArea getAdClickArea() {
        return clickArea;
    }

    @Override
    public void setNativeAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public final void registerViewForInteraction(View containerView, List<View> clickableView) {
        if (adListener != null) {
            adListener.onAdDisplay(this);
        }
        onRegisterViews(containerView, clickableView);

    }

    @Override
    public final void registerViewForInteraction(View containerView) {
        if (adListener != null) {
            adListener.onAdDisplay(this);
        }
        onRegisterView(containerView);
    }

    @Override
    public final void unregisterView() {
        if (adListener != null) {
            adListener.onAdDismissed(this);
        }
        onUnregister();
    }

    @Override
    public final void destroyAd() {
        if (adListener != null) {
            adListener.onAdDestroyed(this);
        }
        onDestroy();
    }

    @Override
    public void onClicked() {
        clicked = true;
        if (adListener != null) {
            adListener.onAdClicked(this);
        }
    }

    @Override
    public boolean isClicked() {
        return clicked;
    }


    /**
     * 取消注册View
     */
    protected abstract void onUnregister();

    /**
     * 不会再使用了，需要destroy 一些东西
     */
    protected abstract void onDestroy();


    protected abstract void onRegisterViews(View containerView, List<View> clickableView);

    protected abstract void onRegisterView(View  containerView);


}
