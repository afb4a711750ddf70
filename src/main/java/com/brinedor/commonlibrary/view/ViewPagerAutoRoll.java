package com.brinedor.commonlibrary.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * A ViewPagerWithIndicator that turns to the next page on its own while rolling, back to the
 * first after the last.
 */
public class ViewPagerAutoRoll extends ViewPagerWithIndicator {
    private static final long ROLL_INTERVAL_MS = 3000;

    private final Runnable rollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, ROLL_INTERVAL_MS);
        }
    };

    public ViewPagerAutoRoll(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerAutoRoll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startRoll() {
        removeCallbacks(rollTask);
        postDelayed(rollTask, ROLL_INTERVAL_MS);
    }

    public void stopRoll() {
        removeCallbacks(rollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRoll();
        super.onDetachedFromWindow();
    }
}
