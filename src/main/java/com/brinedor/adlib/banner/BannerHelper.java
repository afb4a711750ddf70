package com.brinedor.adlib.banner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.BannerAd;

/**
 * Puts the one banner on screen, and takes it off again: into a container, or at the bottom of an
 * activity's content.
 */
public class BannerHelper {

    private View banner = null;

    public void attachBanner(ViewGroup container, View view) {
        hideBanner();
        if (container != null && view != null) {
            container.addView(view);
            banner = view;
        }
    }

    /**
     * The context may wrap the activity, as a dialog's does.
     */
    public void attachBanner(Context context, View view) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            hideBanner();
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            banner = view;
        }
    }

    /**
     * Removes the banner and tells its ad (the view's tag) that it is hidden.
     */
    public void hideBanner() {
        View view = banner;
        banner = null;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getTag() instanceof BannerAd) {
                ((BannerAd) view.getTag()).hide();
            }
        }
    }
}
