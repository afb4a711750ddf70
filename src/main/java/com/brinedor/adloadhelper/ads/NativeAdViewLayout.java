package com.brinedor.adloadhelper.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.NativeAdLoadListener;
import com.brinedor.adlib.nativead.NativeAdProxy;

import unnamed.AdContent;

/**
 * Holds an ad view and fills it with a native ad of the ad library's location adId. It stays
 * hidden until an ad arrives (AdViewBaseLayout.updateLayout shows it).
 */
public class NativeAdViewLayout extends FrameLayout {

    private final AdViewBaseLayout adView;
    private final String adId;
    private IAdViewCallBackListener listener;

    public NativeAdViewLayout(Context context, AdViewBaseLayout adView, String adId, boolean loadNow) {
        super(context);
        this.adView = adView;
        this.adId = adId;
        setVisibility(GONE);
        addView(adView);
        if (loadNow) {
            updateNativeAd();
        }
    }

    public void setIAdViewCallBackListener(IAdViewCallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the ad library for a new ad and shows it in the ad view.
     */
    public void updateNativeAd() {
        ADManager.getInstance().loadNativeAd(adId, new NativeAdLoadListener() {
            @Override
            public boolean onLoaded(NativeAdProxy ad) {
                if (ad == null) {
                    return false;
                }
                adView.updateLayout(new AdContent(ad));
                if (listener != null) {
                    listener.onAdLoaded(NativeAdViewLayout.this);
                }
                return true;
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onAdFailed(errorCode, errorMsg);
                }
            }
        });
    }

    public interface IAdViewCallBackListener {
        void onAdLoaded(NativeAdViewLayout layout);

        void onAdFailed(int errorCode, String errorMsg);
    }
}
