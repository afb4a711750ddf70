/*
 * Loads MoPub native ads for one AdObject. doLoad builds a MoPubNative once, using the platform
 * context and this ad's id, and registers a static renderer. The renderer uses the location's
 * ViewBinder from AdEventDispatcher, or else a binding to the default layout, and doLoad then
 * requests an ad. On success, work moves to a background thread that sets a click listener, loads
 * the icon and cover bitmaps and attaches a MopubNativeAd proxy. Exceptions and SDK failures are
 * reported through onLoadError.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.brinedor.adlib.R;
import com.brinedor.adlib.model.AdObject;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

public class MopubNativeLoader extends AbstractNativeAd implements MoPubNative.MoPubNativeNetworkListener {

    private MoPubNative mopubNative;

    public MopubNativeLoader(AdObject currentAd) {
        super(currentAd);
    }


    @Override
    protected void doLoad(AdObject currentAd) {
        try {
            // The native loader and renderer are set up only once; later loads reuse them and just
            // issue a new request.
            if (mopubNative == null) {

                mopubNative = new MoPubNative(getPlatformManager().getContext(),
                        getId(), this);

                ViewBinder viewBinder = AdEventDispatcher.getInstance().getMopubViewBinder(currentAd.getLocation());
                if (viewBinder == null) {
                    viewBinder = new ViewBinder.Builder(R.layout.mopub_native_ad_layout)
                            .titleId(R.id.mopub_ad_title)
                            .textId(R.id.mopub_ad_content)
                            .mainImageId(R.id.mopub_ad_image)
                            .iconImageId(R.id.mopub_ad_icon)
                            .callToActionId(R.id.mopub_ad_action)
                            .privacyInformationIconImageId(R.id.mopub_ad_tag)
                            .build();
                }

                // Set up a renderer for a static native ad.
                MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

                mopubNative.registerAdRenderer(moPubStaticNativeAdRenderer);
            }

            mopubNative.makeRequest();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during setup or request is reported as a load error with its message.
            onLoadError(999, e.getMessage());
        }
    }


    @Override
    public void onNativeLoad(final NativeAd nativeAd) {

        // Runs on a background thread because the two bitmap loads below return the images
        // directly.
        AdEventDispatcher.dispatchBackground(new AdEventDispatcher.ValueRunnable(nativeAd) {
            @Override
            public void run(Object v) {
                attachNativeAd((NativeAd) v);
            }


            public void attachNativeAd(NativeAd nativeAd) {
                // MopubNativeAd.onRegisterView replaces this listener once a view is registered,
                // so this one only covers clicks before that.
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {

                    }

                    @Override
                    public void onClick(View view) {
                        notifyClicked(currentAd);
                    }
                });

                StaticNativeAd staticNativeAd = (StaticNativeAd) nativeAd.getBaseNativeAd();

                Bitmap iconbitmap = ImageLoader.getInstance().loadBitmap(staticNativeAd.getIconImageUrl());
                Bitmap coverbitmap = ImageLoader.getInstance().loadBitmap(staticNativeAd.getMainImageUrl());

                // The proxy gets the bitmaps already loaded; a null bitmap is passed through as it
                // is.
                attachProxy(new MopubNativeAd(currentAd, nativeAd, iconbitmap, coverbitmap));
            }
        });


    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        // The enum ordinal serves as the numeric error code and the enum name as the message.
        onLoadError(nativeErrorCode.ordinal(), nativeErrorCode.toString());
    }
}
