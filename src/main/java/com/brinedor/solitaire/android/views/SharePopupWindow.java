package com.brinedor.solitaire.android.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brinedor.solitaire.android.R;

/**
 * The share targets (Facebook, Twitter, Messenger, more) at the bottom of the screen; a tap on one
 * goes to the given listener.
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Activity activity, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(activity).inflate(R.layout.share_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        int[] items = {R.id.jy_sharepopup_facebook, R.id.jy_sharepopup_twitter, R.id.jy_sharepopup_message, R.id.jy_sharepopup_more};
        for (int id : items) {
            view.findViewById(id).setOnClickListener(itemsOnClick);
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
