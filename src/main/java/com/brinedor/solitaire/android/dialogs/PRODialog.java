package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;

/**
 * Offers the remove-ads product at its price. Buy tells the listener (index 1); close only closes.
 */
public class PRODialog extends BaseDialog {
    private final String priceInfo;
    private DlgBtnClickListener listener;

    public PRODialog(Context context, String priceInfo) {
        super(context);
        this.priceInfo = priceInfo;
    }

    public void setListener(DlgBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pro);
        ((TextView) findViewById(R.id.pro_dlg_price)).setText(priceInfo);
        findViewById(R.id.pro_dlg_btn_buy).setOnClickListener(this);
        findViewById(R.id.pro_dlg_btn_close).setOnClickListener(this);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.pro_dlg_btn_buy && listener != null) {
            listener.onClick(1);
        }
    }
}
