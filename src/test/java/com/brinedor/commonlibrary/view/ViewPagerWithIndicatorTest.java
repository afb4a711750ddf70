package com.brinedor.commonlibrary.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.commonlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerWithIndicatorTest {
    private static PagerAdapter pages(int count) {
        return new PagerAdapter() {
            public int getCount() { return count; }
            public boolean isViewFromObject(View view, Object o) { return view == o; }
        };
    }

    @Test
    public void aPagerMadeInCodeShowsADotForEachPageAndEachMarginAppliesToItsSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPagerWithIndicator pager = new ViewPagerWithIndicator(activity);
        pager.initViewPager(pages(3), null);
        ViewGroup dots = pager.findViewById(R.id.yf_viewpager_indicators);
        assertEquals(3, dots.getChildCount());

        ViewPagerWithIndicator styled = new ViewPagerWithIndicator(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.indicator_marginTop, "7px").addAttribute(R.attr.indicator_marginBottom, "3px").build());
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) styled.findViewById(R.id.yf_viewpager_indicators).getLayoutParams();
        assertEquals(7, margins.topMargin);
        assertEquals(3, margins.bottomMargin);
    }
}
