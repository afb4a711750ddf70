/*
 * Shows a four-stage achievement track: four level icons joined by three progress bars, each icon
 * with a count label. setProgress folds a running total into a position from 0 to 30 within the
 * current cycle of 30. It lights each icon whose threshold is met (above 0, at least 10, at least
 * 20, equal to max), fills the bars in order at ten units each, and prints how often each stage
 * has been reached. Taps on the icons become levels 1 to 4 for the registered listener.
 */
package com.brinedor.solitaire.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.solitaire.android.R;

import unnamed.AppHelper;

public class AchievementProgress extends FrameLayout implements View.OnClickListener {
    public interface AchievementClickListener {
        void onClick(int level);
    }

    private static final int ACHIEVEMENT_1_NO_RESID = R.drawable.achievement_level_1;
    private static final int ACHIEVEMENT_1_GET_RESID = R.drawable.achievement_level_1_reach;
    private static final int ACHIEVEMENT_2_NO_RESID = R.drawable.achievement_level_2;
    private static final int ACHIEVEMENT_2_GET_RESID = R.drawable.achievement_level_2_reach;
    private static final int ACHIEVEMENT_3_NO_RESID = R.drawable.achievement_level_3;
    private static final int ACHIEVEMENT_3_GET_RESID = R.drawable.achievement_level_3_reach;
    private static final int ACHIEVEMENT_4_NO_RESID = R.drawable.achievement_level_4;
    private static final int ACHIEVEMENT_4_GET_RESID = R.drawable.achievement_level_4_reach;

    private ImageView imageViewLevel1 = null;
    private ImageView imageViewLevel2 = null;
    private ImageView imageViewLevel3 = null;
    private ImageView imageViewLevel4 = null;
    private AchieveProgressBar progressBar1 = null;
    private AchieveProgressBar progressBar2 = null;
    private AchieveProgressBar progressBar3 = null;
    private TextView level1TextView = null;
    private TextView level2TextView = null;
    private TextView level3TextView = null;
    private TextView level4TextView = null;

    private AchievementClickListener listener;

    /**
     * The fourth icon lights only when progress equals this, and progress never exceeds 30, so
     * setMax has to run before setProgress for that icon to light.
     */
    private int max = 100;
    private int progress = 0;

    public AchievementProgress(Context context) {
        this(context, null);
    }

    public AchievementProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AchievementProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.achievement_progress, this, true);

        imageViewLevel1 = (ImageView) findViewById(R.id.progress_bar_image_level1);
        imageViewLevel2 = (ImageView) findViewById(R.id.progress_bar_image_level2);
        imageViewLevel3 = (ImageView) findViewById(R.id.progress_bar_image_level3);
        imageViewLevel4 = (ImageView) findViewById(R.id.progress_bar_image_level4);

        progressBar1 = (AchieveProgressBar) findViewById(R.id.progress_bar_1);
        progressBar2 = (AchieveProgressBar) findViewById(R.id.progress_bar_2);
        progressBar3 = (AchieveProgressBar) findViewById(R.id.progress_bar_3);
        level1TextView = (TextView) findViewById(R.id.level_1_text);
        level2TextView = (TextView) findViewById(R.id.level_2_text);
        level3TextView = (TextView) findViewById(R.id.level_3_text);
        level4TextView = (TextView) findViewById(R.id.level_4_text);

        imageViewLevel1.setOnClickListener(this);
        imageViewLevel2.setOnClickListener(this);
        imageViewLevel3.setOnClickListener(this);
        imageViewLevel4.setOnClickListener(this);
    }

    public void setAchievementClickListener(AchievementClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the scale to 30 units split across the three bars at 10 each, which is the split that
     * setProgress assumes.
     */
    public void setMax(int maxvalue) {
        max = 30;
        progressBar1.setMax(10);
        progressBar2.setMax(10);
        progressBar3.setMax(10);
    }

    /**
     * allLevel counts whole cycles of 30 and leftValue the remainder. A nonzero exact multiple
     * shows a full track: value 60 gives progress 30, so every bar is full and every icon lights
     * (with max 30). value 65 gives progress 5, so only the first icon lights.
     */
    public void setProgress(int value) {
        int allLevel = value / 30;
        int leftValue = value % 30;
        if (allLevel == 0) {
            progress = leftValue;
        } else {
            if (leftValue == 0) {
                progress = 30;
            } else {
                progress = leftValue;
            }
        }
        imageViewLevel1.setImageResource(progress > 0? ACHIEVEMENT_1_GET_RESID:ACHIEVEMENT_1_NO_RESID);
        imageViewLevel2.setImageResource(progress >= 10? ACHIEVEMENT_2_GET_RESID:ACHIEVEMENT_2_NO_RESID);
        imageViewLevel3.setImageResource(progress >= 20? ACHIEVEMENT_3_GET_RESID:ACHIEVEMENT_3_NO_RESID);
        imageViewLevel4.setImageResource(progress == max? ACHIEVEMENT_4_GET_RESID:ACHIEVEMENT_4_NO_RESID);
        // Bars fill in order: value 25 gives progress 25, so bars one and two get 10 and bar three
        // gets 5.
        if (progress <= 10) {
            progressBar1.setProgress(progress);
            progressBar2.setProgress(0);
            progressBar3.setProgress(0);
        } else if (progress <= 20) {
            progressBar1.setProgress(10);
            progressBar2.setProgress(progress - 10);
            progressBar3.setProgress(0);
        } else {
            progressBar1.setProgress(10);
            progressBar2.setProgress(10);
            progressBar3.setProgress(progress - 20);
        }

        // The first label shows the raw total. Each other label adds the completed cycles to
        // whether the remainder has passed that stage: value 25 gives x25, x1, x1, x0.
        level1TextView.setText("x" + value);
        level2TextView.setText("x" + (allLevel + (leftValue >= 10 ? 1 : 0)));
        level3TextView.setText("x" + (allLevel + (leftValue >= 20 ? 1 : 0)));
        level4TextView.setText("x" + (allLevel + (leftValue == 30 ? 1 : 0)));
    }

    @Override
    public void onClick(View v) {
        // Returns with no callback when AppHelper.isDoubleClick() returns true.
        if (AppHelper.isDoubleClick()) {
            return;
        }

        // An id other than the four icons leaves level at -1, so no callback is made, and none is
        // made without a listener.
        int level = -1;
        switch (v.getId()) {
            case R.id.progress_bar_image_level1:
                level = 1;
                break;
            case R.id.progress_bar_image_level2:
                level = 2;
                break;
            case R.id.progress_bar_image_level3:
                level = 3;
                break;
            case R.id.progress_bar_image_level4:
                level = 4;
                break;
        }

        if (listener != null && level > -1) {
            listener.onClick(level);
        }
    }
}
