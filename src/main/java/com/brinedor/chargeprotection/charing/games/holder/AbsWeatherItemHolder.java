package com.brinedor.chargeprotection.charing.games.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of the games list that knows whether it is on screen; a row can stay hidden until its
 * data is bound.
 */
public class AbsWeatherItemHolder extends RecyclerView.ViewHolder {
    private boolean attached;

    public AbsWeatherItemHolder(View itemView) {
        super(itemView);
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
        if (attached) {
            onAttached();
        }
    }

    protected void onAttached() {
    }

    public void onDestory() {
    }

    public void hindViews() {
        itemView.setVisibility(View.INVISIBLE);
    }

    public void showViews() {
        itemView.setVisibility(View.VISIBLE);
    }
}
