package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.solitaire.Utils.timely.TimelyView;
import com.brinedor.solitaire.android.daemon.Service1;
import com.brinedor.solitaire.android.dialogs.ApplyLockscreenDialog;
import com.brinedor.solitaire.wallpaper.WallpaperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import unnamed.AppHelper;
import unnamed.WallpaperCache;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The lock screen's card pulses for ever, so frames run only as the clock is advanced. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        shadowOf(app).clearStartedServices(); // the application's advertising-id look-ups
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Intent screenOffStartsLockScreen() {
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenOffBringsUpTheLockScreenOnlyWhenEnabled() {
        assertNull(screenOffStartsLockScreen());
        AppHelper.setLockscreenEnabled(app, true);
        Intent started = screenOffStartsLockScreen();
        assertEquals(SolitireLockScreenActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra(SolitireLockScreenActivity.EXTRA_IS_CHARGING, true));
    }

    private static int digit(SolitireLockScreenActivity screen, int id) {
        return ReflectionHelpers.getField(screen.findViewById(id), "to");
    }

    @Test
    public void lockScreenShowsTimeDateAndTheStoredWallpaper() {
        Bitmap wallpaper = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ReflectionHelpers.setField(WallpaperCache.getInstance(), "wallpaper", wallpaper);
        SolitireLockScreenActivity screen = Robolectric.buildActivity(SolitireLockScreenActivity.class).setup().get();
        idle();
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        assertEquals(now.charAt(0) - '0', digit(screen, R.id.time_hour1));
        assertEquals(now.charAt(1) - '0', digit(screen, R.id.time_hour2));
        assertEquals(now.charAt(3) - '0', digit(screen, R.id.time_minute1));
        assertEquals(now.charAt(4) - '0', digit(screen, R.id.time_minute2));
        assertEquals(SimpleDateFormat.getDateInstance().format(new Date()),
                ((TextView) screen.findViewById(R.id.date_text)).getText().toString());
        assertSame(wallpaper, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image_view_bg)).getDrawable()).getBitmap());

        TimelyView digit = screen.findViewById(R.id.time_minute2);
        screen.changeDigit(digit, 3, 4);
        assertEquals(4, (int) ReflectionHelpers.getField(digit, "to"));
        try {
            digit.animate(9, 10);
            throw new AssertionError("a digit above 9 was accepted");
        } catch (InvalidParameterException expected) {
        }
        ReflectionHelpers.setField(WallpaperCache.getInstance(), "wallpaper", null);
    }

    private static Intent dragCardOnto(int targetId, float extraY) {
        ActivityController<SolitireLockScreenActivity> controller = Robolectric.buildActivity(SolitireLockScreenActivity.class).setup();
        idle();
        controller.windowFocusChanged(true);
        idle();
        SolitireLockScreenActivity screen = controller.get();
        View card = screen.findViewById(R.id.lock_move_card);
        int[] from = new int[2];
        card.getLocationInWindow(from);
        int[] to = new int[2];
        screen.findViewById(targetId).getLocationInWindow(to);
        long t = SystemClock.uptimeMillis();
        float x = from[0] + 5, y = from[1] + 5;
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        float nx = x + (to[0] - from[0]), ny = y + (to[1] + 60 - from[1]) + extraY;
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, nx, ny, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, nx, ny, 0));
        idle();
        if (!screen.isFinishing()) {
            int[] back = new int[2];
            card.getLocationInWindow(back);
            assertEquals(from[0], back[0]);
            assertEquals(from[1], back[1]);
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.lock_camera).getVisibility());
            return null;
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? new Intent("finished") : next;
    }

    @Test
    public void draggingTheCardOpensItsTarget() {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, dragCardOnto(R.id.lock_camera, 0).getAction());
        assertEquals(AndroidLauncher.class.getName(), dragCardOnto(R.id.lock_solitaire, 0).getComponent().getClassName());
        assertEquals("finished", dragCardOnto(R.id.lock_home, 0).getAction());
        assertNull(dragCardOnto(R.id.lock_solitaire, -150));
    }

    @Test
    public void settingsAndSkinButtons() throws Exception {
        ActivityController<SolitireLockScreenActivity> controller = Robolectric.buildActivity(SolitireLockScreenActivity.class).setup();
        SolitireLockScreenActivity screen = controller.get();
        screen.findViewById(R.id.screen_lock_skin).performClick();
        Intent skin = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), skin.getComponent().getClassName());
        assertFalse(screen.isFinishing());

        WallpaperActivity picker = Robolectric.buildActivity(WallpaperActivity.class, skin).setup().get();
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Bitmap picked = Bitmap.createBitmap(6, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://images/1");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        assertTrue(picker.isFinishing());
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image_view_bg)).getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
        ReflectionHelpers.setField(WallpaperCache.getInstance(), "wallpaper", null);
        assertEquals(6, WallpaperCache.getInstance().getWallpaperBitmap().getWidth());
        ReflectionHelpers.setField(WallpaperCache.getInstance(), "wallpaper", null);

        screen.findViewById(R.id.screen_lock_setting).performClick();
        Intent setting = shadowOf(screen).getNextStartedActivity();
        assertEquals(AndroidLauncher.class.getName(), setting.getComponent().getClassName());
        assertTrue(setting.getBooleanExtra("setting", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void applyEnablesTheLockScreenAndStartsTheService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplyLockscreenDialog dialog = new ApplyLockscreenDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.lock_dlg_btn_apply).performClick();
        idle();
        assertTrue(AppHelper.isLockscreenEnabled(activity));
        assertEquals(BackgroundService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void service1SchedulesTheKeepAliveJobAndStartsTheBackgroundService() {
        AppHelper.setLockscreenEnabled(app, true);
        Robolectric.buildService(Service1.class).create().startCommand(0, 1);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        assertNotNull(scheduler.getPendingJob(2));
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
