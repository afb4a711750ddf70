package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.AppHelper;
import unnamed.GameDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void helpShowsTheTextAndBackClosesIt() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        String text = ((TextView) help.findViewById(R.id.help_text)).getText().toString();
        assertTrue(text.contains("How to play"));
        assertTrue(text.contains("Vegas"));
        help.findViewById(R.id.help_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void guidePagesThroughThreePagesAndPlayClosesIt() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertFalse(AppHelper.isAppUnused(guide));
        ViewPager pager = guide.findViewById(R.id.guide_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        android.view.ViewGroup dots = guide.findViewById(R.id.guide_view_pager_indicators);
        pager.setCurrentItem(2, false);
        idle();
        assertTrue(dots.getChildAt(2).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.part_option).getVisibility() == View.VISIBLE) {
                page = pager.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.part_option).getVisibility());
        page.findViewById(R.id.guide_btn_play).performClick();
        assertTrue(guide.isFinishing());
    }

    private static void game(SQLiteDatabase db, long when, int score, boolean vegas) {
        ContentValues v = new ContentValues();
        v.put("f_when", when);
        v.put("f_score", score);
        v.put("f_is_vegas", vegas ? 1 : 0);
        db.insert("tbl_record", null, v);
    }

    /** A quick swipe across the view, dx pixels sideways. */
    private static void fling(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = dx < 0 ? 900 : 100;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, 300, 0));
    }

    private static String cell(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void highScoresListBothModesSwitchedByAFlingAndShareTheBest() throws Exception {
        SQLiteDatabase db = GameDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.delete("tbl_record", null, null);
        ActivityController<HighScoreActivity> controller = Robolectric.buildActivity(HighScoreActivity.class).setup();
        HighScoreActivity screen = controller.get();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jy_highscore_emptynote).getVisibility());

        long day = new GregorianCalendar(2026, 11, 1).getTimeInMillis();
        for (int i = 0; i < 4; i++) {
            game(db, day + i, 100 * (i + 1), false);
        }
        game(db, day + 10, 52, true);
        controller.pause().resume();
        idle();
        RecyclerView list = screen.findViewById(R.id.jy_highscore_recycleView);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals(View.GONE, screen.findViewById(R.id.jy_highscore_emptynote).getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("400", cell(list, 0, R.id.jy_highscore_item_score));
        assertEquals("", cell(list, 0, R.id.jy_highscore_item_ranknum));
        assertEquals(R.drawable.icon_rank1, shadowOf(list.getChildAt(0).findViewById(R.id.jy_highscore_item_ranknum).getBackground()).getCreatedFromResId());
        assertEquals("4", cell(list, 3, R.id.jy_highscore_item_ranknum));
        assertEquals(new SimpleDateFormat("yy/MM/dd").format(new Date(day)), cell(list, 0, R.id.jy_highscore_item_date));

        fling(list, -600);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());

        fling(list, 600);
        idle();
        assertEquals(4, list.getAdapter().getItemCount());
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(screen.getPackageManager()).installPackage(twitter);
        screen.findViewById(R.id.jy_highscore_share_ImgV).performClick();
        assertNotNull(screen.sharePopupWindow);
        // past the double-click guard of the screen's earlier taps
        Thread.sleep(600);
        screen.sharePopupWindow.getContentView().findViewById(R.id.jy_sharepopup_twitter).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.twitter.android", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("My best Solitaire score is 400."));
        assertFalse(screen.sharePopupWindow.isShowing());
    }

    @Test
    public void shareToAMissingAppOrMoreGoesThroughTheChooser() throws Exception {
        HighScoreActivity screen = Robolectric.buildActivity(HighScoreActivity.class).setup().get();
        Thread.sleep(600);
        screen.findViewById(R.id.jy_highscore_share_ImgV).performClick();
        screen.sharePopupWindow.getContentView().findViewById(R.id.jy_sharepopup_facebook).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void smallGameOpensOnItsLayout() {
        SmallGameActivtiy game = Robolectric.buildActivity(SmallGameActivtiy.class).setup().get();
        assertNotNull(((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
    }
}
