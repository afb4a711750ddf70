package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;

/**
 * A message with a left and a right button; the listener is told which was tapped (0 left, 1
 * right) and the dialog closes.
 */
public class CommonDialog extends BaseDialog {
    private final int msgRes;
    private final int leftBtnRes;
    private final int rightBtnRes;
    private final DlgBtnClickListener listener;

    public CommonDialog(Context context, int msgRes, int leftBtnRes, int rightBtnRes, DlgBtnClickListener listener) {
        super(context);
        this.msgRes = msgRes;
        this.leftBtnRes = leftBtnRes;
        this.rightBtnRes = rightBtnRes;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.common_dlg_text)).setText(msgRes);
        TextView left = (TextView) findViewById(R.id.common_dlg_btn_left);
        TextView right = (TextView) findViewById(R.id.common_dlg_btn_right);
        left.setText(leftBtnRes);
        right.setText(rightBtnRes);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(int viewId) {
        if (listener != null) {
            listener.onClick(viewId == R.id.common_dlg_btn_right ? 1 : 0);
        }
    }
}
