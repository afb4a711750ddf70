package com.brinedor.solitaire.Utils.timely;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.security.InvalidParameterException;

/**
 * Shows one digit. animate(from, to) gives the animator that morphs the first digit into the
 * second: the old one slides up and fades out while the new one comes in from below.
 */
public class TimelyView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int from = 0;
    private int to = 0;
    private float progress = 1f;

    public TimelyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public ObjectAnimator animate(int from, int to) {
        if (from < 0 || from > 9 || to < 0 || to > 9) {
            throw new InvalidParameterException("digits go from 0 to 9: " + from + ", " + to);
        }
        this.from = from;
        this.to = to;
        return ObjectAnimator.ofFloat(this, "progress", 0f, 1f);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        paint.setTextSize(height * 0.8f);
        float x = getWidth() / 2f;
        float baseline = height * 0.8f;
        paint.setAlpha((int) (255 * (1 - progress)));
        canvas.drawText(String.valueOf(from), x, baseline - height * progress, paint);
        paint.setAlpha((int) (255 * progress));
        canvas.drawText(String.valueOf(to), x, baseline + height * (1 - progress), paint);
    }
}
