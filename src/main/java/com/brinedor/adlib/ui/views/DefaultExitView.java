package com.brinedor.adlib.ui.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.brinedor.adlib.R;
import com.brinedor.adlib.common.ExitViewListener;

/**
 * The library's exit view, used when the app supplies none: exit finishes the activity, cancel
 * takes the view off.
 */
public class DefaultExitView extends BaseExitView {

    public DefaultExitView(final Activity activity, ExitViewListener listener) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.default_exit_view, this);
        findViewById(R.id.exit_view_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        findViewById(R.id.exit_view_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
