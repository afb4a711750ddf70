/*
 * Asks for a new name and reports the result through a RenameDlListener supplied at construction.
 * The cancel and confirm buttons route to onClick and have click sounds bound. Confirm passes the
 * text only when it is non-empty and otherwise keeps the dialog open, while cancel always notifies
 * the listener and dismisses. onStart asks the input method to show the keyboard for the text
 * field after a short delay.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.GameApplication;
import com.brinedor.solitaire.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class RenameDialog extends BaseNoBannerDialog{

    private RenameDlListener listener;
    private EditText editText;

    public RenameDialog(Context context, RenameDlListener listener) {
		super(context);
        this.listener = listener;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        findViewById(R.id.rename_dlg_btn_cancel).setOnClickListener(this);
        findViewById(R.id.rename_dlg_btn_confirm).setOnClickListener(this);
        editText = (EditText) findViewById(R.id.rename_dlg_editT);
        ClickSoundUtil.bindClickSound(findViewById(R.id.rename_dlg_btn_cancel));
        ClickSoundUtil.bindClickSound(findViewById(R.id.rename_dlg_btn_confirm));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // hack for show keyboard..
        final Timer timer = new Timer();
        // The 200 ms delay lets the dialog window come up before showSoftInput runs; the timer
        // cancels itself on its single run, which ends its thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager imm = (InputMethodManager) GameApplication.getInstance()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 200);
    }

    @Override
	public void onClick(int id) {
		switch (id) {
            case R.id.rename_dlg_btn_cancel:
                listener.cancel();
                dismiss();
                break;
            case R.id.rename_dlg_btn_confirm:
                // An empty field leaves the dialog open and the listener uncalled.
                if (editText.getText().length() > 0) {
                    listener.confirm(editText.getText().toString());
                    dismiss();
                }
                break;
        }
	}
	
	public interface RenameDlListener {
        public void confirm(String name);
        public void cancel();
	}
	
	
}
