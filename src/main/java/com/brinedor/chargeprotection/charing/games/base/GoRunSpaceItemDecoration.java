package com.brinedor.chargeprotection.charing.games.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of the given size below each row.
 */
public class GoRunSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public GoRunSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
