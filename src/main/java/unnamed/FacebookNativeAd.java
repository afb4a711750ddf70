/*
 * Adapts a Facebook NativeAd to the library's BitmapNativeAdProxy. It exposes the ad's title,
 * body, call-to-action and image URLs, and passes view registration, unregistration and destroy on
 * to the Facebook object. The constructor installs a listener so that Facebook click callbacks
 * reach the proxy's onClicked. getDefaultView inflates a Facebook layout, fills it from the ad,
 * marks the icon, title and button as clickable, and returns it inside a NativeAdViewCotainer
 * bound to this proxy.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.brinedor.adlib.R;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.adlib.ui.views.NativeAdViewCotainer;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAd extends BitmapNativeAdProxy {

    /**
     * Facebook ad wrapped by this proxy; it is assigned in the constructor and read by the content
     * getters and lifecycle hooks.
     */
    private NativeAd nativeAd;
    @Override
    public Object getNativeAd() {
        // Hands callers the raw Facebook object rather than this proxy.
        return getFacebookNativeAd();
    }

    public FacebookNativeAd(com.facebook.ads.NativeAd nativeAd,AdObject adObject,Bitmap bm) {
        super(adObject,bm, null);
        this.nativeAd = nativeAd;
        // Only clicks are forwarded to the proxy; the error, load and impression callbacks are
        // left empty.
        this.nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                FacebookNativeAd.this.onClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
    }

    @Override
    public AdPlatform getAdPlatform() {
        return AdPlatform.fb;
    }

    @Override
    public String getAdTitle() {
        return nativeAd.getAdTitle();
    }

    @Override
    public String getAdBody() {
        return nativeAd.getAdBody();
    }

    @Override
    public String getAdAction() {
        return nativeAd.getAdCallToAction();
    }

    @Override
    public String getAdIconUrl() {
        // The URL comes from the Facebook icon image object, not from the bitmap held by the base
        // class.
        return nativeAd.getAdIcon().getUrl();
    }

    @Override
    public String getAdCoverUrl() {
        return nativeAd.getAdCoverImage().getUrl();
    }

    @Override
    protected void onDestroy() {
        // Base-class cleanup runs before the Facebook ad itself is destroyed.
        super.onDestroy();
        nativeAd.destroy();
    }

    @Override
    protected void onUnregister() {
        nativeAd.unregisterView();
    }

    @Override
    protected void onRegisterView(View view) {
        nativeAd.registerViewForInteraction(view);
    }

    @Override
    protected void onRegisterViews(View viewGroup, List<View> clickable) {
        // Facebook treats only the listed views as click targets; the group is passed as the ad's
        // container view.
        nativeAd.registerViewForInteraction(viewGroup, clickable);
    }

    public com.facebook.ads.NativeAd getFacebookNativeAd() {
        return nativeAd;
    }

    @Override
    public BaseNativeAdView getDefaultView(Context context, int position) {
        NativeAdViewCotainer container = new NativeAdViewCotainer(context);
        View adView = inflateAdView(context);
        container.addView(adView);
        container.setNativeAd(this);
        return container;
    }

    private View inflateAdView(Context context) {
        // Inflated with no parent, so the root's XML layout parameters are not applied; the casts
        // below depend on the widget types declared in that layout.
        LinearLayout nativeAdView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_layout, null, false);
        ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdBody.setText(nativeAd.getAdBody());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // Display the ad icon, downloading it if no drawable is cached.
        if (getAdIconDrawable() != null) {
            nativeAdIcon.setImageDrawable(getAdIconDrawable());
        } else {
            // With no drawable held by the base class, Facebook's helper fetches the icon from the
            // ad's image URL and sets it on the ImageView.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
        }

        // Download and display the cover image.
        nativeAdMedia.setNativeAd(nativeAd);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);

        // Wrap the NativeAd in an AdChoicesView
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        // The AdChoices view goes into its own container in the layout rather than over the media
        // view.
        adChoicesContainer.addView(adChoicesView);
        // Register the icon, title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // The media view, body and social-context text are left out, so taps on them are not
        // registered as ad clicks.
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Registration goes through the proxy's own method, with the inflated root as the
        // container and the three views as click targets.
        this.registerViewForInteraction(nativeAdView, clickableViews);
        return nativeAdView;
    }

}
