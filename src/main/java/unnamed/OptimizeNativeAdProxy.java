package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.DefaultNativeAdView;
import com.test.optimize.NativeAd;

import java.util.List;

/**
 * A loaded native ad of the "optimize" SDK, with its icon; the views it is registered on take
 * the clicks.
 */
public class OptimizeNativeAdProxy extends BitmapNativeAdProxy {

    private NativeAd nativeAd;
    private View[] clickViews = new View[0];

    public OptimizeNativeAdProxy(Bitmap icon, NativeAd nativeAd, AdObject adObject) {
        super(adObject, icon, null);
        this.nativeAd = nativeAd;
    }

    public void setNativeAdOptimize(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.fotoad;
    }

    @Override
    public String getAdTitle() {
        return nativeAd != null ? nativeAd.getTitle() : null;
    }

    @Override
    public String getAdBody() {
        return nativeAd != null ? nativeAd.getDescription() : null;
    }

    @Override
    public String getAdAction() {
        return nativeAd != null ? nativeAd.getCallToAction() : null;
    }

    @Override
    public String getAdIconUrl() {
        return null;
    }

    @Override
    public String getAdCoverUrl() {
        return null;
    }

    @Override
    public BaseNativeAdView getDefaultView(Context context, int style) {
        DefaultNativeAdView view = new DefaultNativeAdView(context);
        view.displayNativeAd(this);
        return view;
    }

    @Override
    protected void onRegisterView(View containerView) {
        listenClicks(containerView);
    }

    @Override
    protected void onRegisterViews(View containerView, List<View> clickableViews) {
        View[] views = clickableViews.toArray(new View[clickableViews.size() + 1]);
        views[clickableViews.size()] = containerView;
        listenClicks(views);
    }

    private void listenClicks(View... views) {
        onUnregister();
        clickViews = views;
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClicked();
                    }
                });
            }
        }
    }

    @Override
    protected void onUnregister() {
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(null);
            }
        }
        clickViews = new View[0];
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nativeAd = null;
    }
}
