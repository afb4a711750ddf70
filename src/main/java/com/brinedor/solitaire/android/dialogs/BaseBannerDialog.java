package com.brinedor.solitaire.android.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.brinedor.adlib.ADManager;

public class BaseBannerDialog extends Dialog {
    public BaseBannerDialog(Context context) {
        super(context);
    }

    protected BaseBannerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BaseBannerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int uiOptions;
        // IMMERSIVE_STICKY exists from KitKat on. Older releases get LOW_PROFILE in its place, and
        // the other flags are the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public void show() {
        // The banner is requested only after the window shows. An exception from either call is
        // printed and swallowed, so show never throws.
        try {
            super.show();
            ADManager.getInstance().showBanner(getContext(),"DialogBanner");

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {

        // The banner is hidden before the dialog, both on hide and on dismiss.
        ADManager.getInstance().hideBanner();
        super.hide();
    }

    @Override
    public void dismiss() {

        ADManager.getInstance().hideBanner();
        super.dismiss();
    }
}
