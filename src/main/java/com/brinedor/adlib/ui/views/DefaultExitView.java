package com.brinedor.adlib.ui.views;

import android.app.Activity;

import com.brinedor.adlib.common.ExitViewListener;

/**
 * The library's exit view, used when the app supplies none.
 */
public class DefaultExitView extends BaseExitView {

    public DefaultExitView(Activity activity, ExitViewListener listener) {
        super(activity);
    }
}
