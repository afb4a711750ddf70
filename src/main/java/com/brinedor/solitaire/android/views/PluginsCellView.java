/*
 * One tile of the plugin grid. setPluginModel, or the model constructor, fills the icon, title and
 * badges from a PluginModel, and a null model shows a fixed add icon and the more-themes title.
 * For a real model it loads the icon through Universal Image Loader. On a background thread it
 * calls findThemePlugin with the model's package name; the result goes into themePlugin and sets
 * the download badge. A click applies that plugin when one was found, otherwise opens the model's
 * market page, and for the null tile opens a fixed store page.
 */
package com.brinedor.solitaire.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.plugin.PluginModel;
import com.brinedor.solitaire.android.theme.plugin.ThemePlugin;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import unnamed.AppHelper;

public class PluginsCellView extends RelativeLayout implements View.OnClickListener {

    private ImageView iconView;

    private TextView titleView;

    private View hotTagView;
    private View newTagView;
    private View adTagView;
    private View themeTagView;
    private View downloadTagView;

    /**
     * Set only by the background lookup and reset to null on each rebind, so a click before the
     * lookup finishes takes the market branch.
     */
    private ThemePlugin themePlugin = null;

    private PluginModel pluginModel;

    /**
     * Cells made by this constructor or from XML show no plugin data until setPluginModel is
     * called.
     */
    public PluginsCellView(Context context) {
        super(context);
        initView(context);
        setOnClickListener(this);
    }

    public PluginsCellView(Context context, PluginModel pluginModel) {
        super(context);
        this.pluginModel = pluginModel;
        initView(context);
        initData();
        setOnClickListener(this);
    }

    public PluginsCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginsCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setOnClickListener(this);
    }


    /**
     * All five badges start hidden; initData decides which ones to show.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.plugin_cell_layout, this, true);
        iconView = (ImageView) findViewById(R.id.plugin_cell_icon);
        titleView = (TextView) findViewById(R.id.plugin_cell_title);

        hotTagView = findViewById(R.id.plugin_cell_tag_hot);
        newTagView = findViewById(R.id.plugin_cell_tag_new);
        adTagView = findViewById(R.id.plugin_cell_tag_ad);
        themeTagView = findViewById(R.id.plugin_cell_tag);
        downloadTagView = findViewById(R.id.plugin_cell_tag_download);

        downloadTagView.setVisibility(INVISIBLE);
        hotTagView.setVisibility(INVISIBLE);
        newTagView.setVisibility(INVISIBLE);
        adTagView.setVisibility(INVISIBLE);
        themeTagView.setVisibility(INVISIBLE);
    }

    private void initData() {
        // Cleared first so a recycled cell never applies the plugin found for its previous model.
        themePlugin = null;
        if (pluginModel == null) {
            iconView.setImageResource(R.drawable.plugin_cell_add);
            titleView.setText(R.string.more_themes);
            downloadTagView.setVisibility(INVISIBLE);
            hotTagView.setVisibility(INVISIBLE);
            newTagView.setVisibility(INVISIBLE);
            adTagView.setVisibility(INVISIBLE);
            themeTagView.setVisibility(INVISIBLE);
        } else {
            downloadTagView.setVisibility(INVISIBLE);
            hotTagView.setVisibility(INVISIBLE);
            newTagView.setVisibility(INVISIBLE);
            adTagView.setVisibility(INVISIBLE);
            themeTagView.setVisibility(INVISIBLE);

            // Caches icons in memory and on disk, and shows a placeholder drawable while loading
            // or when the URL is empty.
            final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).showImageOnLoading(R.drawable.plugin_cell_default)
                    .cacheOnDisk(true).showImageForEmptyUri(R.drawable.plugin_cell_default)
                    .build();
            ImageLoadingListener loadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // do nothing
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // retry loading the icon once
                    if (pluginModel != null && iconView != null) {
                        // The retry passes no listener, so a second failure cannot trigger another
                        // retry. It reads the current field, so a cell rebound in the meantime
                        // retries with the new model's URL.
                        ImageLoader.getInstance().displayImage(pluginModel.getIconUrl(), iconView, imageOptions);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // do nothing
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // do nothing
                }
            };

            ImageLoader.getInstance().displayImage(pluginModel.getIconUrl(), iconView, imageOptions, loadingListener);
            titleView.setText(pluginModel.getTitle());
            // The plugin lookup runs off the main thread. The thread-pool executor lets lookups
            // for many cells run in parallel instead of one after another. The result is passed
            // through the field, not the returned Boolean, and only while the cell still shows
            // the model it was looked up for.
            final PluginModel lookedUp = pluginModel;
            new AsyncTask<String, Integer, Boolean>() {
                private ThemePlugin found;

                @Override
                protected Boolean doInBackground(String... params) {
                    found = ThemePluginManager.getInstance().findThemePlugin(params[0]);
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // Identity check against the field: if the cell was rebound to another model,
                    // or to null, while the lookup ran, the result is dropped.
                    if (lookedUp != pluginModel) {
                        return;
                    }
                    themePlugin = found;
                    // The download badge shows when the lookup found no plugin and hides when it
                    // found one.
                    downloadTagView.setVisibility(themePlugin == null ? VISIBLE : INVISIBLE);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pluginModel.getPackageName());
            // These badges come straight from the model and are set at once, while the download
            // badge waits for the lookup.
            hotTagView.setVisibility(pluginModel.isHot() ? VISIBLE : INVISIBLE);
            newTagView.setVisibility(pluginModel.isNew() ? VISIBLE : INVISIBLE);
            themeTagView.setVisibility(pluginModel.isPlugin() ? VISIBLE : INVISIBLE);
        }
    }

    public void setPluginModel(PluginModel pluginModel) {
        this.pluginModel = pluginModel;
        initData();
    }

    @Override
    public void onClick(View v) {
        // Branch order matters: a found plugin wins over the market link, and only the null tile
        // reaches the last branch.
        if (themePlugin != null) {
            EventLogUtil.logEvent("pluginlist_应用插件包-" + themePlugin.getPluginApkPackage());
            ThemePluginManager.getInstance().applyPlugin(themePlugin);
        } else if (pluginModel != null) {
            AppHelper.openMarketPage(getContext(), pluginModel.getMarketUrl(), false, true);
            EventLogUtil.logEvent("pluginlist_插件包点击跳转-" + pluginModel.getPackageName());
        } else {
            AppHelper.openMarketPage(getContext(), "https://play.google.com/store/apps/developer?id=Classic+Solitaire+Games", false, true);
            EventLogUtil.logEvent("pluginlist_插件包点击更多");
        }
    }
}
