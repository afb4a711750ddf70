/*
 * Fills the unlock dialog for themes gated on games played. The theme's required play count goes
 * in the first text, the player's total goes in the second as HTML, and a fixed encouragement
 * string goes in the third.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.datastore.ChallengeManager;

import unnamed.ScoreManager;

public class UnlockThemePlayCountDialog extends UnlockThemeBaseDialog {

	public UnlockThemePlayCountDialog(Context context, GameTheme gameTheme) {
		super(context, gameTheme);
	}

	@Override
	protected void initViewData(TextView themeText,
			TextView myConditionText, TextView encourageText) {
		// The total counts both normal and challenge games, so 10 normal plus 3 challenge gives
		// 13.
		int totalPlayCount = ScoreManager.getInstance(getContext()).getTotalPlayCount() +
                ChallengeManager.getInstance(getContext()).getChallengePlayCount();
		GameTheme.UnlockCondition conditon = gameTheme.getUnlockCondition();
		themeText.setText(getContext().getString(R.string.condition_play_count,
				conditon.getPlayCount()));
		myConditionText.setText(Html.fromHtml(getContext().getString(R.string.condition_my_play_count,
				totalPlayCount)));
		encourageText.setText(R.string.encourage_go_play_get_times);
	}

}
