/*
 * Shows one page of plugin cells by filling slots in one of two pre-inflated tables: one used when
 * the row count is 2, the other for every other row count. setColumnAndRow picks the visible table
 * and resets the fill position. Each addPlugin call then fills the next slot in row-major order
 * and makes it visible.
 */
package com.brinedor.solitaire.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.theme.plugin.PluginModel;

public class PluginsPagerView extends LinearLayout {

    private int columnCount = 3;
    private int rowCount = 3;
    private final static int BASE_ID = 100;
    private int cellWidth = 0;
    private int cellHeight = 0;
    private RelativeLayout cellContainer;
    private TableLayout cellTable = null;
    private TableLayout cellTableLand = null;
    private int index = 0;

    public PluginsPagerView(Context context) {
        super(context);
        initView(context);
    }

    public PluginsPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    public PluginsPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.plugin_pager_layout, this, true);
        cellTable = (TableLayout) findViewById(R.id.cell_table);
        cellTableLand = (TableLayout) findViewById(R.id.cell_table_land);
    }


    public void setColumnAndRow(int columnCount, int rowCount) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        if (rowCount == 2) {
            cellTable.setVisibility(View.GONE);
            cellTableLand.setVisibility(View.VISIBLE);
        } else {
            cellTable.setVisibility(View.VISIBLE);
            cellTableLand.setVisibility(View.GONE);
        }
        // Resetting index makes the next addPlugin start again from the first slot.
        index = 0;
    }

    public void addPlugin(PluginModel pm) {
        // With 4 columns, the sixth plugin (index 5) goes to row 1, column 1. The visible table
        // must already hold a TableRow at that row, with a PluginsCellView at that column.
        int row = index / columnCount;
        int column = index % columnCount;
        if (rowCount == 2) {
            PluginsCellView cellView = (PluginsCellView) ((TableRow) cellTableLand.getChildAt(row)).getChildAt(column);
            // pm may be null, because PluginsView adds a null entry after its last plugin.
            cellView.setPluginModel(pm);
            cellView.setVisibility(VISIBLE);
        } else {
            PluginsCellView cellView = (PluginsCellView) ((TableRow) cellTable.getChildAt(row)).getChildAt(column);
            cellView.setPluginModel(pm);
            cellView.setVisibility(VISIBLE);

        }
        index++;

    }


}
