/*
 * Displays plugin models as a grid of cells that scrolls sideways. setPlugins wraps the list in an
 * adapter that appends one null entry, which a cell shows as a more-themes tile, and then applies
 * the layout for the current orientation. changeOrientation installs a grid with three rows in
 * portrait and two otherwise. It rebuilds only when the orientation value actually changes.
 */
package com.brinedor.solitaire.android.views;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.plugin.PluginModel;

import java.util.ArrayList;
import java.util.List;

public class PluginListView extends LinearLayout {

    private RecyclerView recyclerView;

    /**
     * Starts at -1, which matches no Configuration orientation, so the first changeOrientation
     * call always installs a layout manager.
     */
    private int orientation = -1;

    public PluginListView(Context context) {
        super(context);
        initView(context);
    }

    public PluginListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PluginListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.plugin_list_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.plugin_recycler_view);
    }

    public void setPlugins(List<PluginModel> pluginModels) {
        recyclerView.setAdapter(new PluginsAdapter(pluginModels));
        changeOrientation(getResources().getConfiguration().orientation);
    }

    /**
     * With HORIZONTAL orientation the span count is the number of rows, so items fill columns
     * three high in portrait or two high otherwise.
     */
    public void changeOrientation(int ori) {
        if (orientation != ori) {
            orientation = ori;

            RecyclerView.LayoutManager layoutManager = null;
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.HORIZONTAL, false);
            } else {
                layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
            }
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    class PluginsAdapter extends RecyclerView.Adapter<PluginCellViewHolder> {

        private List<PluginModel> pluginModels;

        /**
         * Keeps the caller's list and appends to it, so the trailing null entry becomes part of
         * that same list. A null argument becomes an empty list, which yields a single more-themes
         * cell.
         */
        public PluginsAdapter(List<PluginModel> pluginModels) {
            this.pluginModels = pluginModels;
            if (this.pluginModels == null) {
                this.pluginModels = new ArrayList<>();
            }
            // 最后增加一个无Icon的
            this.pluginModels.add(null);
        }

        @Override
        public PluginCellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The root of the plugin_item layout must be a PluginsCellView. It is built through
            // the XML constructor, so it shows no data until update calls setPluginModel.
            PluginsCellView cellView = (PluginsCellView) LayoutInflater.from(getContext()).inflate(R.layout.plugin_item, parent, false);
            return new PluginCellViewHolder(cellView);
        }

        @Override
        public void onBindViewHolder(PluginCellViewHolder holder, int position) {
            holder.update(pluginModels.get(position));
        }

        @Override
        public int getItemCount() {
            return pluginModels.size();
        }
    }

    class PluginCellViewHolder extends RecyclerView.ViewHolder {

        private PluginsCellView cellView;

        public PluginCellViewHolder(PluginsCellView itemView) {
            super(itemView);
            cellView = itemView;
        }

        public void update(PluginModel pluginModel) {
            cellView.setPluginModel(pluginModel);
        }
    }
}
