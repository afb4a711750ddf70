/*
 * Shows plugins as swipeable pages with an indicator, using an adapter that builds every page view
 * up front. setPlugins creates the adapter from the current screen orientation. The orientation
 * fixes the grid at 3 by 3 in portrait and 4 by 2 otherwise, and the list is split into pages of
 * that size, each a PluginsPagerView. The pager then only attaches and detaches these prebuilt
 * views, and setOrientation rebuilds them when the orientation changes.
 */
package com.brinedor.solitaire.android.views;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.commonlibrary.view.ViewPagerWithIndicator;
import com.brinedor.solitaire.android.theme.plugin.PluginModel;

import java.util.ArrayList;
import java.util.List;

public class PluginsView extends ViewPagerWithIndicator {


    /**
     * Stays null until setPlugins runs, so setOrientation does nothing before then.
     */
    private PluginsAdapter adapter = null;

    public PluginsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PluginsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        mIndicatorsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setPlugins(List<PluginModel> plugins) {
        // A new adapter is built on each call, so its pages match the orientation current at that
        // moment.
        adapter = new PluginsAdapter(getContext(), plugins, getContext().getResources().getConfiguration().orientation);
        initViewPager(adapter, null);
        requestLayout();
        invalidate();

    }

    @Override
    public void setOrientation(int orientation) {
        if (adapter != null) {
            // Detaching the adapter first lets the pager drop its current pages before the rebuilt
            // ones are attached.
            mViewPager.setAdapter(null);
            adapter.setOrientation(orientation);
            initViewPager(adapter, null);
        }
    }

    class PluginsAdapter extends PagerAdapter {

        private List<PluginModel> pluginModels;
        List<View> pagerViews = new ArrayList<View>();
        private Context context;
        private int columnCount = 3;
        private int rowCount = 3;
        /**
         * -1 matches no orientation, so the constructor's setOrientation call always builds the
         * pages.
         */
        private int orientation = -1;

        public PluginsAdapter(Context context, List<PluginModel> pm, int orientation) {
            Log.i("PLUGINS", "init pager adapter");
            pluginModels = pm;
            this.context = context;
            setOrientation(orientation);

        }

        public void setOrientation(int orientation) {
            Log.i("PLUGINS", "setOrientation: " + orientation);
            if (this.orientation != orientation) {
                this.orientation = orientation;
                // Any orientation other than portrait, including undefined, uses the 4 by 2 grid.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    columnCount = 3;
                    rowCount = 3;
                } else {
                    columnCount = 4;
                    rowCount = 2;
                }
                initPluginViews();
                // This runs only when the orientation actually changes; passing the same value
                // keeps the existing page views.
                notifyDataSetChanged();
            }
        }

        private View makeView(View orView) {
            return orView;
        }

        /**
         * Splits the plugins into pages of pageSize. A final null entry is always added after the
         * last plugin. If the count fills its pages exactly, including zero, that entry opens a
         * new page. For example, 9 plugins in portrait give a full page plus a page holding only
         * the null entry.
         */
        private void initPluginViews() {
            pagerViews.clear();
            int index = 0;
            // For example, 10 plugins in landscape give a pageSize of 8, so pages start at indexes
            // 0 and 8, and the trailing null fills slot 2 of the second page.
            int pageSize = columnCount * rowCount;
            PluginsPagerView pageView = null;
            for (PluginModel pm : pluginModels) {
                if (index % pageSize == 0) {
                    // getContext here is the enclosing PluginsView's context, not the adapter's
                    // context field.
                    pageView = new PluginsPagerView(getContext());
                    pageView.setColumnAndRow(columnCount, rowCount);
                    pagerViews.add(makeView(pageView));
                }
                pageView.addPlugin(pm);
                index++;
            }
            // Also keeps pageView non-null when the list is empty, because 0 % pageSize is 0.
            if (index % pageSize == 0) {
                pageView = new PluginsPagerView(getContext());
                pageView.setColumnAndRow(columnCount, rowCount);
                pagerViews.add(makeView(pageView));

            }
            pageView.addPlugin(null);

        }

        @Override
        public int getCount() {
            return pagerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Page objects are the views themselves, as returned by instantiateItem.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed views stay in pagerViews, so the same instance is added again when its page
            // comes back.
            container.removeView(pagerViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("PLUGINS", "add pager view: start");
            View v = pagerViews.get(position);
            container.addView(v);
            return v;
        }
    }


}
