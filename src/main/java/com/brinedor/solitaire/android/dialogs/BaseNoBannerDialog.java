package com.brinedor.solitaire.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog without a title that is its own click listener: each click reaches onClick(int) with
 * the clicked view's id. It stays open unless the subclass dismisses it.
 */
public class BaseNoBannerDialog extends Dialog implements View.OnClickListener {

    public BaseNoBannerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        onClick(v.getId());
    }

    public void onClick(int viewId) {
    }
}
