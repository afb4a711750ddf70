package com.brinedor.solitaire.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.GameDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ChallengeManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;

    @Before
    public void emptyTables() {
        db = GameDatabaseHelper.getInstance(context).getWritableDatabase();
        db.delete("tbl_challenge_record", null, null);
        db.delete("tbl_medal_record", null, null);
    }

    private void challenge(long when, String taskDate, int score, boolean win) {
        ContentValues v = new ContentValues();
        v.put("f_when", when);
        v.put("f_time", 200);
        v.put("f_score", score);
        v.put("f_moves", 100);
        v.put("f_winning_id", 7);
        v.put("f_task_date", taskDate);
        v.put("f_is_win", win ? 1 : 0);
        v.put("f_is_upload", 0);
        v.put("f_is_three", 0);
        db.insert("tbl_challenge_record", null, v);
    }

    private void medals(String taskDate, int count, int diamond, int crown, int cup) {
        ContentValues v = new ContentValues();
        v.put("f_when", 1);
        v.put("f_task_date", taskDate);
        v.put("f_medal_count", count);
        v.put("f_is_get_diamond", diamond);
        v.put("f_is_get_crown", crown);
        v.put("f_is_get_cup", cup);
        db.insert("tbl_medal_record", null, v);
    }

    @Test
    public void awardsAndBestChallengeAreReloadedByRefresh() {
        ChallengeManager manager = ChallengeManager.getInstance(context);
        manager.refreshData();
        assertEquals(0, manager.getAwardCounts().medal);
        assertNull(manager.getChallengeRecord());

        medals("2026-12-01", 3, 1, 0, 0);
        medals("2026-12-02", 2, 1, 1, 1);
        challenge(1, "2026-12-01", 600, true);
        challenge(2, "2026-12-02", 800, false);
        manager.refreshData();
        ChallengeManager.AwardCounts counts = manager.getAwardCounts();
        assertEquals(5, counts.medal);
        assertEquals(2, counts.diamond);
        assertEquals(1, counts.crown);
        assertEquals(1, counts.cup);
        assertEquals(800, manager.getChallengeRecord().getScore());
        assertEquals("2026-12-02", manager.getChallengeRecord().getTaskDateText());
        assertEquals(2, manager.getChallengePlayCount());
        assertEquals(2, manager.getExp());
    }

    @Test
    public void aDayIsFinishedOnlyByAWonChallenge() {
        ChallengeManager manager = ChallengeManager.getInstance(context);
        challenge(1, "2026-12-01", 600, true);
        challenge(2, "2026-12-02", 800, false);
        assertTrue(manager.isFinishedOn(new GregorianCalendar(2026, Calendar.DECEMBER, 1, 18, 30).getTime()));
        assertFalse(manager.isFinishedOn(new GregorianCalendar(2026, Calendar.DECEMBER, 2).getTime()));
        assertFalse(manager.isFinishedOn(new GregorianCalendar(2026, Calendar.DECEMBER, 3).getTime()));
    }

    @Test
    public void datesRoundTripThroughTheirText() {
        Date day = new GregorianCalendar(2026, Calendar.FEBRUARY, 28).getTime();
        assertEquals("2026-02-28", ChallengeManager.formatDate(day));
        assertEquals(day, ChallengeManager.parseDate(ChallengeManager.formatDate(day)));
        assertNull(ChallengeManager.parseDate(""));
    }
}
