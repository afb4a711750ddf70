package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;

import com.brinedor.solitaire.android.R;

/**
 * Tells the user that the network is down; its button closes it.
 */
public class NetFaultDialog extends BaseDialog {

    public NetFaultDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_net_fault);
        findViewById(R.id.net_fault_dlg_btn_ok).setOnClickListener(this);
    }
}
