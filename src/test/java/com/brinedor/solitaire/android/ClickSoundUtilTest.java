package com.brinedor.solitaire.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ClickSoundUtilTest {

    @Test
    public void aTapPlaysTheFirstSoundAndKeepsTheClickListener() {
        Application app = RuntimeEnvironment.getApplication();
        ClickSoundUtil sounds = ClickSoundUtil.getInstance();
        sounds.init(app, new int[]{R.raw.sfx_btn_click, R.raw.switch_sound, R.raw.win, R.raw.undo,
                R.raw.button_switch, R.raw.datebtn});
        SoundPool pool = ReflectionHelpers.getField(sounds, "soundPool");

        boolean[] clicked = {false};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        activity.setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        button.setOnClickListener(v -> clicked[0] = true);
        ClickSoundUtil.bindClickSound(button);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sfx_btn_click));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sfx_btn_click));
        assertTrue(clicked[0]);

        sounds.playSound(2);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.win));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.undo));
    }
}
