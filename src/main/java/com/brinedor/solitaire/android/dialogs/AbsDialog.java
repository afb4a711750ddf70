package com.brinedor.solitaire.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.brinedor.solitaire.customenum.DialogEnum;

/**
 * Subclasses fill mClose and mEnum; nothing here sets them.
 */
public abstract class AbsDialog extends Dialog {
    public AbsDialog(Context context) {
        super(context);
    }

    public AbsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ImageView mClose;
    public DialogEnum mEnum;

    /**
     * Cancels any dialog passed in, not only this one; null is ignored.
     */
    public void cancelDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
