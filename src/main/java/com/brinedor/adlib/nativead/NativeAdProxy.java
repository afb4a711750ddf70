package com.brinedor.adlib.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;

import java.util.List;

/**
 * A loaded native ad of some platform: its texts and images, and the views it is shown in.
 */
public interface NativeAdProxy {
    AdObject getAdObject();

    void setAdObject(AdObject adObject);

    AdClickArea getAdClickArea();

    void setNativeAdListener(NativeAdListener listener);

    AdPlatform getAdPlatform();

    String getAdTitle();

    String getAdBody();

    String getAdAction();

    String getAdIconUrl();

    String getAdCoverUrl();

    Drawable getAdIconDrawable();

    Drawable getAdCoverDrawable();

    /**
     * The library's view of this ad, filled; style is the app's choice (NativeAdDisplayHelper).
     */
    BaseNativeAdView getDefaultView(Context context, int style);

    void registerViewForInteraction(View containerView);

    void registerViewForInteraction(View containerView, List<View> clickableViews);

    void unregisterView();

    void destroyAd();

    void onClicked();

    boolean isClicked();
}
