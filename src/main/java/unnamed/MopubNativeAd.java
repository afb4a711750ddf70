/*
 * Wraps a loaded MoPub NativeAd as the library's native ad proxy and passes the preloaded icon and
 * cover bitmaps to the base class. Title, text, action and image URLs come from the StaticNativeAd
 * cast made in the constructor; if that cast fails, the field stays null. Registering a view
 * installs a click listener, prepares and renders the view through the SDK, and remembers it so
 * unregistering can clear it. onDestroy runs the base cleanup first and then destroys the SDK ad.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.brinedor.adlib.R;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.NativeAdViewCotainer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;

import java.util.List;

public class MopubNativeAd extends BitmapNativeAdProxy {

    NativeAd nativeAd;
    StaticNativeAd staticNativeAd;
    private View view;

    public MopubNativeAd(AdObject currentAd, NativeAd nativeAd, Bitmap icon, Bitmap coverImg) {
        super(currentAd, icon, coverImg);

        this.nativeAd = nativeAd;
        try {
            // The static fields are read through this cast; a failed cast is only printed.
            staticNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.mopub;
    }

    @Override
    public String getAdTitle() {
        return staticNativeAd.getTitle();
    }

    @Override
    public String getAdBody() {
        return staticNativeAd.getText();
    }

    @Override
    public String getAdAction() {
        return staticNativeAd.getCallToAction();
    }

    @Override
    public String getAdIconUrl() {
        return staticNativeAd.getIconImageUrl();
    }

    @Override
    public String getAdCoverUrl() {
        return staticNativeAd.getMainImageUrl();
    }


    @Override
    protected void onUnregister() {
        // Only a view that was registered through onRegisterView is cleared from the SDK ad.
        if (view != null) {
            nativeAd.clear(view);
        }
    }

    @Override
    protected void onRegisterView(View nativeView) {
        view = nativeView;
        // Replaces the listener set when the ad was loaded; a click is reported to this ad's
        // listener.
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {

            }

            @Override
            public void onClick(View view) {
                MopubNativeAd.this.onClicked();
            }
        });

        nativeAd.prepare(nativeView);
        nativeAd.renderAdView(nativeView);

    }

    @Override
    protected void onRegisterViews(View iconView, List<View> actionViews) {
        // Only the icon view is handed to the SDK, so the action views get no MoPub click handling
        // of their own.
        onRegisterView(iconView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nativeAd.destroy();
    }

    @Override
    public Object getNativeAd() {
        return this.nativeAd;
    }

    @Override
    public BaseNativeAdView getDefaultView(Context context, int layoutId) {
        NativeAdViewCotainer defaultView = new NativeAdViewCotainer(context);
        LayoutInflater.from(context).inflate(R.layout.mopub_native_ad_layout, defaultView, true);
        nativeAd.prepare(defaultView);
        nativeAd.renderAdView(defaultView);
        defaultView.setNativeAd(this);
        return defaultView;
    }
}
