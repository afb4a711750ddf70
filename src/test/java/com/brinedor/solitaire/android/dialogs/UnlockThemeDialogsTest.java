package com.brinedor.solitaire.android.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.datastore.ChallengeManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import unnamed.GameDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class UnlockThemeDialogsTest {
    private Activity activity;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = GameDatabaseHelper.getInstance(activity).getWritableDatabase();
        db.delete("tbl_record", null, null);
        db.delete("tbl_challenge_record", null, null);
    }

    private void row(String table, long when, int score, boolean three, boolean challenge) {
        ContentValues v = new ContentValues();
        v.put("f_when", when);
        v.put("f_score", score);
        v.put("f_is_three", three ? 1 : 0);
        if (table.equals("tbl_record")) {
            v.put("f_is_challenge", challenge ? 1 : 0);
        } else {
            v.put("f_task_date", "2026-12-0" + when);
        }
        db.insert(table, null, v);
    }

    private static String text(UnlockThemeBaseDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static GameTheme theme(String extend) throws Exception {
        return GameTheme.from(new JSONObject().put("themeId", 200).put("isNeedUnlock", true)
                .put("conditionMedalCount", 0).put("conditionExtend", extend));
    }

    @Test
    public void playCountDialogShowsTheNeedAndThePlayersGamesWithChallenges() throws Exception {
        row("tbl_record", 1, 100, false, false);
        row("tbl_record", 2, 100, true, false);
        row("tbl_challenge_record", 3, 100, false, false);
        ChallengeManager.getInstance(activity).refreshData();
        UnlockThemePlayCountDialog dialog = new UnlockThemePlayCountDialog(activity, theme("0,20"));
        dialog.show();
        assertEquals("Play 20 games to unlock this theme.", text(dialog, R.id.unlock_dlg_theme_text));
        assertEquals("You have played 3 games.", text(dialog, R.id.unlock_dlg_my_text));
        dialog.findViewById(R.id.unlock_dlg_btn_ok).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void topScoreDialogShowsTheBestOfAllRecords() throws Exception {
        row("tbl_record", 1, 850, true, false);
        row("tbl_record", 2, 300, false, false);
        row("tbl_challenge_record", 3, 900, false, false);
        ChallengeManager.getInstance(activity).refreshData();
        UnlockThemeTopScoreDialog dialog = new UnlockThemeTopScoreDialog(activity, theme("1000,0"));
        dialog.show();
        assertEquals("Reach a top score of 1000 to unlock this theme.", text(dialog, R.id.unlock_dlg_theme_text));
        assertEquals("Your top score is 900.", text(dialog, R.id.unlock_dlg_my_text));
        assertEquals("Go and beat your best score!", text(dialog, R.id.unlock_dlg_encourage_text));
    }
}
