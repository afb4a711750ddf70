package com.brinedor.solitaire.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar between two achievement levels.
 */
public class AchieveProgressBar extends ProgressBar {

    public AchieveProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
