/*
 * Lays out plugin cells in a grid by chaining each added child to its neighbours with RIGHT_OF and
 * BELOW rules keyed on sequential view ids. onMeasure then sizes the whole grid from the first
 * child's natural size times the column and row counts.
 */
package com.brinedor.solitaire.android.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class PluginsPagerCellView extends RelativeLayout {

    private int columnCount = 3;
    private int rowCount = 3;
    /**
     * Each child's id is BASE_ID plus its position, so any cell's id can be computed from its
     * index.
     */
    private final static int BASE_ID = 100;
    private int height = 0;
    private int width = 0;

    public PluginsPagerCellView(Context context) {
        this(context, 3, 3);
    }

    public PluginsPagerCellView(Context context, int columnCount, int rowCount) {
        super(context);
        this.columnCount = columnCount;
        this.rowCount = rowCount;
    }

    public void setColumnAndRow(int columnCount, int rowCount) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
    }

    public void addPluginCellView(View v) {
        int count = getChildCount();
        v.setId(BASE_ID + count);
        // With 3 columns, the fifth cell (count 4) gets id 104, a topId of 101 for the cell above
        // it, and a leftId of 100, which is the first-row cell of the previous column.
        // First-column cells get a leftId of 99 and first-row cells a topId below BASE_ID, so
        // those rules are skipped.
        int topId = count - columnCount + BASE_ID;
        int leftId = count % columnCount - 1 + BASE_ID;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (leftId >= BASE_ID) {
            params.addRule(RelativeLayout.RIGHT_OF, leftId);
        }
        if (topId >= BASE_ID) {
            params.addRule(RelativeLayout.BELOW, topId);
        }

        addView(v, params);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.i("PLUGINS", "onMeasure: start");
        // The size is computed once and cached in width and height, so later changes to the counts
        // or children do not resize the view. With no children both stay 0 and the view measures 0
        // by 0.
        if (width == 0 && getChildCount() > 0) {
            View firstChild = getChildAt(0);
            firstChild.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = firstChild.getMeasuredHeight() * rowCount;
            width = firstChild.getMeasuredWidth() * columnCount;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        Log.i("PLUGINS", "onMeasure: end");

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i("PLUGINS", "plugin pager view draw start ");
        super.onLayout(changed, l, t, r, b);
        Log.i("PLUGINS", "plugin pager view draw over ");
    }


}
