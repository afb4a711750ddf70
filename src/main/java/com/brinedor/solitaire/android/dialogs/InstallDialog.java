/*
 * Shows the install prompt: onCreate inflates the layout, binds the close and install image
 * buttons to this dialog as click listener, and tags the dialog with DialogEnum.INSTALL_DIALOG
 * through the inherited mEnum field. onClick dispatches on the view id, and a close tap hands the
 * dialog to the inherited cancelDialog.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.customenum.DialogEnum;

public class InstallDialog extends AbsDialog implements View.OnClickListener {

    private ImageView mInstall;

    public InstallDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.install_dialog);

        // mClose is declared in the base class and is assigned here from the layout, before the
        // listener wiring below that uses it.
        mClose = (ImageView) findViewById(R.id.close);
        mInstall = (ImageView) findViewById(R.id.btn_install);

        mClose.setOnClickListener(this);
        mInstall.setOnClickListener(this);

        mEnum = DialogEnum.INSTALL_DIALOG;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                super.cancelDialog(this);
                break;
            default:
        }
    }


}
