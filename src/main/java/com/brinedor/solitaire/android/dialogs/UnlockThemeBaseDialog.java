package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;

/**
 * Tells what a locked theme needs and how far the player is; the subclass fills the three texts.
 */
public abstract class UnlockThemeBaseDialog extends BaseDialog {
    protected GameTheme gameTheme;

    public UnlockThemeBaseDialog(Context context, GameTheme gameTheme) {
        super(context);
        this.gameTheme = gameTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unlock_theme);
        findViewById(R.id.unlock_dlg_btn_ok).setOnClickListener(this);
        initViewData((TextView) findViewById(R.id.unlock_dlg_theme_text), (TextView) findViewById(R.id.unlock_dlg_my_text),
                (TextView) findViewById(R.id.unlock_dlg_encourage_text));
    }

    protected abstract void initViewData(TextView themeText, TextView myConditionText, TextView encourageText);
}
