package com.brinedor.solitaire.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

/**
 * The app's short sounds, loaded once from raw resources and played by their index in init's list.
 */
public class ClickSoundUtil {
    private static final ClickSoundUtil instance = new ClickSoundUtil();

    private SoundPool soundPool;
    private int[] soundIds = new int[0];

    public static ClickSoundUtil getInstance() {
        return instance;
    }

    public synchronized void init(Context context, int[] rawIds) {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(rawIds.length, AudioManager.STREAM_MUSIC, 0);
        soundIds = new int[rawIds.length];
        for (int i = 0; i < rawIds.length; i++) {
            soundIds[i] = soundPool.load(context, rawIds[i], 1);
        }
    }

    /**
     * Plays the sound at index of init's list; nothing before init or for another index.
     */
    public synchronized void playSound(int index) {
        if (soundPool != null && index >= 0 && index < soundIds.length) {
            soundPool.play(soundIds[index], 1f, 1f, 1, 0, 1f);
        }
    }

    /**
     * A tap on the view plays the first sound; the view's own click listener stays.
     */
    public static void bindClickSound(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && v.isEnabled()) {
                    getInstance().playSound(0);
                }
                return false;
            }
        });
    }
}
