package com.brinedor.adlib.platforms.altamob;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.adlib.R;
import com.brinedor.adlib.ui.InterstitialAdActivity;

/**
 * The full-screen page the fotoad native interstitials are shown in.
 */
public class AltamobInterstitialAdActivity extends InterstitialAdActivity {

    @Override
    public int getLayoutId() {
        return R.layout.native_interstitial_layout;
    }

    @Override
    public View adClickView() {
        return findViewById(R.id.interstitial_ad_root);
    }

    @Override
    public TextView adTitleView() {
        return findViewById(R.id.interstitial_ad_title);
    }

    @Override
    public TextView adContentView() {
        return findViewById(R.id.interstitial_ad_content);
    }

    @Override
    public TextView adActionView() {
        return findViewById(R.id.interstitial_ad_action);
    }

    @Override
    public ImageView adIconView() {
        return findViewById(R.id.interstitial_ad_icon);
    }

    @Override
    public ImageView adImageView() {
        return findViewById(R.id.interstitial_ad_image);
    }

    @Override
    public View adCloseView() {
        return findViewById(R.id.interstitial_ad_close);
    }
}
