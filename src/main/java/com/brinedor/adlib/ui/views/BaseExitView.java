package com.brinedor.adlib.ui.views;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view laid over the activity when the user leaves; cancel takes it off.
 */
public abstract class BaseExitView extends FrameLayout {

    public BaseExitView(Context context) {
        super(context);
    }

    public void show(Activity activity) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this);
    }

    public void cancel() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
