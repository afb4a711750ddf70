package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.view.View;

/**
 * Like BaseNoBannerDialog, but it closes once the click has been handed on.
 */
public class BaseDialog extends BaseNoBannerDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
    }
}
