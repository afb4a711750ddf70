package com.brinedor.solitaire.datastore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ChallengeRecord;
import unnamed.GameDatabaseHelper;

/**
 * Reads the daily challenges played (tbl_challenge_record) and the awards won for them
 * (tbl_medal_record). refreshData reloads the totals kept in memory.
 */
public class ChallengeManager {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private static ChallengeManager instance;

    private final GameDatabaseHelper dbHelper;
    private AwardCounts awardCounts;
    private ChallengeRecord bestRecord;
    private int count;
    private boolean loaded;

    public static class AwardCounts {
        public int medal;
        public int diamond;
        public int crown;
        public int cup;
    }

    private ChallengeManager(Context context) {
        dbHelper = GameDatabaseHelper.getInstance(context.getApplicationContext());
    }

    public static synchronized ChallengeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChallengeManager(context);
        }
        return instance;
    }

    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * The date in formatDate's form; null for any other text.
     */
    public static Date parseDate(String text) {
        try {
            return text == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public synchronized void refreshData() {
        synchronized (GameDatabaseHelper.dbLock) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            AwardCounts counts = new AwardCounts();
            try (Cursor c = db.rawQuery("select total(f_medal_count), total(f_is_get_diamond), total(f_is_get_crown), total(f_is_get_cup) from tbl_medal_record", null)) {
                if (c.moveToFirst()) {
                    counts.medal = c.getInt(0);
                    counts.diamond = c.getInt(1);
                    counts.crown = c.getInt(2);
                    counts.cup = c.getInt(3);
                }
            }
            ChallengeRecord best = null;
            try (Cursor c = db.rawQuery("select f_winning_id, f_task_date, f_when, f_time, f_score, f_moves, f_is_win, f_is_three, f_is_upload from tbl_challenge_record order by f_score desc, f_when asc limit 1", null)) {
                if (c.moveToFirst()) {
                    best = new ChallengeRecord(c.getInt(0), parseDate(c.getString(1)), c.getLong(2), c.getInt(3), c.getInt(4),
                            c.getInt(5), c.getInt(6) != 0, c.getInt(7) != 0, c.getInt(8) != 0);
                }
            }
            try (Cursor c = db.rawQuery("select count(*) from tbl_challenge_record", null)) {
                count = c.moveToFirst() ? c.getInt(0) : 0;
            }
            awardCounts = counts;
            bestRecord = best;
            loaded = true;
        }
    }

    private void ensureLoaded() {
        if (!loaded) {
            refreshData();
        }
    }

    /**
     * True when the challenge of that day was won.
     */
    public boolean isFinishedOn(Date date) {
        synchronized (GameDatabaseHelper.dbLock) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try (Cursor c = db.rawQuery("select count(*) from tbl_challenge_record where f_task_date = ? and f_is_win = 1",
                    new String[]{formatDate(date)})) {
                return c.moveToFirst() && c.getInt(0) > 0;
            }
        }
    }

    public synchronized AwardCounts getAwardCounts() {
        ensureLoaded();
        return awardCounts;
    }

    /**
     * The highest-scoring challenge played; null when there is none.
     */
    public synchronized ChallengeRecord getChallengeRecord() {
        ensureLoaded();
        return bestRecord;
    }

    public synchronized int getCount() {
        ensureLoaded();
        return count;
    }

    public int getChallengePlayCount() {
        return getCount();
    }

    /**
     * The experience the challenges give towards theme unlocks: one for each challenge played.
     */
    public int getExp() {
        return getChallengePlayCount();
    }
}
