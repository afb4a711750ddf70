package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the finished games in tbl_record; the card game writes them.
 */
public class ScoreManager {
    private static final String COLUMNS = "f_when,f_time,f_score,f_moves,f_is_random,f_is_vegas,f_is_win,f_is_challenge,f_is_three";

    private static ScoreManager instance;

    private final GameDatabaseHelper dbHelper;

    private ScoreManager(Context context) {
        dbHelper = GameDatabaseHelper.getInstance(context.getApplicationContext());
    }

    public static synchronized ScoreManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScoreManager(context);
        }
        return instance;
    }

    private List<GameRecord> query(String where, String[] args, int limit) {
        List<GameRecord> records = new ArrayList<>();
        synchronized (GameDatabaseHelper.dbLock) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try (Cursor c = db.query("tbl_record", COLUMNS.split(","), where, args, null, null,
                    "f_score desc, f_when asc", String.valueOf(limit))) {
                while (c.moveToNext()) {
                    records.add(new GameRecord(c.getLong(0), c.getInt(1), c.getInt(2), c.getInt(3),
                            c.getInt(4) != 0, c.getInt(5) != 0, c.getInt(6) != 0, c.getInt(7) != 0, c.getInt(8) != 0));
                }
            }
        }
        return records;
    }

    private int count(String where) {
        synchronized (GameDatabaseHelper.dbLock) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try (Cursor c = db.rawQuery("select count(*) from tbl_record" + (where == null ? "" : " where " + where), null)) {
                return c.moveToFirst() ? c.getInt(0) : 0;
            }
        }
    }

    /**
     * The best scores of the Vegas list (vegas true) or the standard list, best first, at most
     * limit of them.
     */
    public List<GameRecord> getScores(boolean vegas, int limit) {
        return query("f_is_vegas = ?", new String[]{vegas ? "1" : "0"}, limit);
    }

    /**
     * The highest-scoring game of the three-card draw (threeCard true) or the one-card draw; null
     * when there is none.
     */
    public GameRecord getBestRecord(boolean threeCard) {
        // rows from before version 2 of the database have no draw mode: one-card draw
        List<GameRecord> best = query(threeCard ? "f_is_three = ?" : "(f_is_three = ? or f_is_three is null)",
                new String[]{threeCard ? "1" : "0"}, 1);
        return best.isEmpty() ? null : best.get(0);
    }

    /**
     * All games in the table, daily challenges included.
     */
    public int getCount() {
        return count(null);
    }

    /**
     * The games played outside the daily challenge, which ChallengeManager counts.
     */
    public int getTotalPlayCount() {
        return count("f_is_challenge = 0");
    }

    /**
     * The experience the games give towards theme unlocks: one for each game played, the same
     * figure the unlock dialog shows as the play count.
     */
    public int getJewelry() {
        return getTotalPlayCount();
    }
}
