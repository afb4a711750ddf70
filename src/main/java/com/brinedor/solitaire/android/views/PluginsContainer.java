/*
 * Pairs an auto-rolling pager of featured plugins with the full plugin grid. setTopRollEnable must
 * be called before startLoadData, which reads it to either show and initialise the pager or hide
 * it. startLoadData creates a fresh page adapter and requests the plugin list from
 * ThemePluginManager. On the main thread it feeds the models marked top into the pager pages and
 * the whole list into the grid. changeOrientation shows and rolls the pager only in portrait with
 * rolling enabled, and always passes the orientation on to the grid.
 */
package com.brinedor.solitaire.android.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinedor.commonlibrary.view.ViewPagerAutoRoll;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.plugin.PluginModel;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;

import java.util.ArrayList;
import java.util.List;

public class PluginsContainer extends LinearLayout {

    ViewPagerAutoRoll topPluginView;
    private PluginListView pluginsView;

    private TopPluginPageAdapter topPluginPageAdapter = null;
    /**
     * Read by startLoadData and changeOrientation; when false the pager stays hidden, though its
     * adapter is still filled.
     */
    private boolean isTopRollEnable = true;

    public PluginsContainer(Context context) {
        super(context);
        init(context);
    }

    public PluginsContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginsContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.plugin_container_layout, this, true);

        topPluginView = (ViewPagerAutoRoll) findViewById(R.id.plugins_top);
        pluginsView = (PluginListView) findViewById(R.id.plugins_view);
    }

    public void setTopRollEnable(boolean topRollEnable) {
        isTopRollEnable = topRollEnable;
    }

    public void startLoadData() {
        topPluginPageAdapter = new TopPluginPageAdapter();
        // 默认滚动视窗
        if (isTopRollEnable) {
            topPluginView.setVisibility(VISIBLE);
            topPluginView.initViewPager(topPluginPageAdapter, null);
        } else {
            topPluginView.setVisibility(GONE);
        }

        ThemePluginManager.getInstance().requestPlugins(new ThemePluginManager.RequestPluginsListener() {
            @Override
            public void onRequest(final List<PluginModel> pluginModels) {
                // Posting to the main looper keeps every view update on the UI thread, whichever
                // thread delivers the callback.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("ZXF", "plugin data get over ");
                        // This loop must run before setPlugins. The grid's adapter appends a null
                        // entry to this same list, and isTop would then be called on it.
                        for (PluginModel pluginModel : pluginModels) {
                            if (pluginModel.isTop()) {
                                topPluginPageAdapter.addTopPlugin(pluginModel);
                            }
                        }
                        pluginsView.setPlugins(pluginModels);
                        Log.i("ZXF", "plugin data set to view over ");
                    }
                });

            }
        });
    }

    public void changeOrientation(int ori) {
        if (isTopRollEnable) {
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                topPluginView.setVisibility(VISIBLE);
                // Before startLoadData the adapter is null, so the pager is only shown or hidden
                // here, not rolled or stopped.
                if (topPluginPageAdapter != null) {
                    topPluginView.startRoll();
                }
            } else {
                topPluginView.setVisibility(GONE);
                if (topPluginPageAdapter != null) {
                    topPluginView.stopRoll();
                }
            }
        }
        this.pluginsView.changeOrientation(ori);
    }

    class TopPluginPageAdapter extends PagerAdapter {

        /**
         * Three fixed pages, created once and reused by instantiateItem and destroyItem.
         */
        private List<PluginsPagerView> views = new ArrayList<PluginsPagerView>();
        private int topPluginCount = 0;

        public TopPluginPageAdapter() {
            views.add(new PluginsPagerView(getContext()));
            views.add(new PluginsPagerView(getContext()));
            views.add(new PluginsPagerView(getContext()));
        }

        /** Puts the plugin in the next free cell: nine cells a page, three by three. */
        public void addTopPlugin(PluginModel model) {
            // Pages fill nine at a time. The 1st to 9th top plugins go to page 0, the 10th to page
            // 1 and the 27th to page 2. The 28th and later are dropped.
            if (topPluginCount < views.size() * 9) {
                views.get(topPluginCount++ / 9).addPlugin(model);
            }
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the cached page; it stays in views and is added again when the pager
            // next needs that position.
            container.removeView(views.get(position));
        }

    }
}
