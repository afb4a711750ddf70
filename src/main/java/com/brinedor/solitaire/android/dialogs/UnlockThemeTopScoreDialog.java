/*
 * Fills the unlock dialog for themes gated on a top score. It shows the theme's required score,
 * the player's best score rendered from HTML, and a fixed encouragement string.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.datastore.ChallengeManager;

import unnamed.ChallengeRecord;
import unnamed.GameRecord;
import unnamed.ScoreManager;

public class UnlockThemeTopScoreDialog extends UnlockThemeBaseDialog {

	public UnlockThemeTopScoreDialog(Context context, GameTheme gameTheme) {
		super(context, gameTheme);
	}

	@Override
	protected void initViewData(TextView themeText,
			TextView myConditionText, TextView encourageText) {
		// The best score is the maximum over both getBestRecord results and the challenge record.
		// Each missing record is skipped, and with none the score stays 0. For example, 800, 950
		// and 900 give 950.
		GameRecord normalRecord = ScoreManager.getInstance(getContext()).getBestRecord(false);
		GameRecord winingRecord = ScoreManager.getInstance(getContext()).getBestRecord(true);
		int myScore = normalRecord == null ? 0 : normalRecord.getScore();
		if (winingRecord != null) {
			if (winingRecord.getScore() > myScore) {
				myScore = winingRecord.getScore();
			}
		}
        ChallengeRecord challengeRecord = ChallengeManager.getInstance(getContext()).getChallengeRecord();
        if (challengeRecord != null) {
            if (challengeRecord.getScore() > myScore) {
                myScore = challengeRecord.getScore();
            }
        }
		GameTheme.UnlockCondition conditon = gameTheme.getUnlockCondition();
		themeText.setText(getContext().getString(R.string.condition_top_score,
				conditon.getTopScore()));
		myConditionText.setText(Html.fromHtml(getContext().getString(R.string.condition_my_top_score,
				myScore)));
		encourageText.setText(R.string.encourage_go_play_get_score);
	}

}
