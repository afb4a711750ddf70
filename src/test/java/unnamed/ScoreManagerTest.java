package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoreManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;

    @Before
    public void emptyTable() {
        db = GameDatabaseHelper.getInstance(context).getWritableDatabase();
        db.delete("tbl_record", null, null);
    }

    private void game(long when, int score, boolean vegas, boolean three, boolean challenge) {
        ContentValues v = new ContentValues();
        v.put("f_when", when);
        v.put("f_time", 100);
        v.put("f_score", score);
        v.put("f_moves", 90);
        v.put("f_is_vegas", vegas ? 1 : 0);
        v.put("f_is_random", 1);
        v.put("f_is_win", 1);
        v.put("f_is_three", three ? 1 : 0);
        v.put("f_is_challenge", challenge ? 1 : 0);
        db.insert("tbl_record", null, v);
    }

    private static List<Integer> scores(List<GameRecord> records) {
        List<Integer> out = new ArrayList<>();
        for (GameRecord r : records) {
            out.add(r.getScore());
        }
        return out;
    }

    @Test
    public void scoreListsAreSplitByModeBestFirstAndLimited() {
        ScoreManager manager = ScoreManager.getInstance(context);
        assertTrue(manager.getScores(false, 20).isEmpty());
        game(1, 300, false, false, false);
        game(2, 900, false, true, false);
        game(3, 500, false, false, false);
        game(4, 52, true, false, false);
        game(5, -20, true, false, false);
        assertEquals(List.of(900, 500), scores(manager.getScores(false, 2)));
        assertEquals(List.of(52, -20), scores(manager.getScores(true, 20)));
        assertTrue(manager.getScores(true, 20).get(0).isVegas());
    }

    @Test
    public void bestRecordIsPerDrawModeAndCountsSeparateChallenges() {
        ScoreManager manager = ScoreManager.getInstance(context);
        assertNull(manager.getBestRecord(true));
        game(1, 300, false, false, false);
        game(2, 700, false, false, true);
        game(3, 400, false, true, false);
        assertEquals(700, manager.getBestRecord(false).getScore());
        assertEquals(400, manager.getBestRecord(true).getScore());
        assertTrue(manager.getBestRecord(true).isThreeCard());
        assertEquals(3, manager.getCount());
        assertEquals(2, manager.getTotalPlayCount());
        assertEquals(2, manager.getJewelry());
    }
}
