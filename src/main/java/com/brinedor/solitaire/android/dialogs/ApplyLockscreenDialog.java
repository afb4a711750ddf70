package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.brinedor.solitaire.android.BackgroundService;
import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.R;

import unnamed.AppHelper;

public class ApplyLockscreenDialog extends BaseDialog {

    public ApplyLockscreenDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply_lockscreen);
        // The back key and outside touches do not close this dialog.
        setCancelable(false);

        TextView textView = (TextView) findViewById(R.id.lock_dlg_text);

        View btFun = findViewById(R.id.lock_dlg_btn_apply);
        View btCancel = findViewById(R.id.lock_dlg_btn_cancel);
        btFun.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        ClickSoundUtil.bindClickSound(btFun);
        ClickSoundUtil.bindClickSound(btCancel);

        // The string resource is parsed as HTML, so any markup in it renders as styling.
        textView.setText(Html.fromHtml(getContext().getString(R.string.tip_apply_lock_screen)));

        EventLogUtil.logEvent("锁屏 --- 引导页展示");
    }

    /**
     * Receives the id of the clicked view. This method itself does not dismiss the dialog.
     */
    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.lock_dlg_btn_apply:
                // The flag is set before the service starts. Service1 checks this same flag on
                // every start before launching BackgroundService.
                AppHelper.setLockscreenEnabled(getContext(), true);
                BackgroundService.startService(getContext());
                EventLogUtil.logEvent("锁屏 --- 引导页", "点击", "apply");
                break;
            case R.id.lock_dlg_btn_cancel:
                EventLogUtil.logEvent("锁屏 --- 引导页", "点击", "cancel");
                break;
            default:
                break;
        }
    }
}
