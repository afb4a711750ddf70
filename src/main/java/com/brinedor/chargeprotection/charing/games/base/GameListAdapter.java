/*
 * A RecyclerView adapter that lays out a flat list of GameConfig as rows of two cells. Row p shows
 * the games at p*2 and p*2+1, and the second cell is hidden when the list has an odd length.
 * Clicks are turned back into flat list indexes for the OnItemClickListener. One shared rebound
 * Spring drives a press-scale effect on whichever cell was touched last. Its listener is removed
 * when the adapter is detached from the RecyclerView.
 */
package com.brinedor.chargeprotection.charing.games.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.chargeprotection.R;
import com.brinedor.chargeprotection.charing.games.holder.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<GameConfig> dataList;
    private int itemLayoutId = 0;

    /**
     * A single spring for the whole adapter, so only one cell scales at a time. A new touch takes
     * over the animation from the previous cell.
     */
    private Spring spring;
    /**
     * The cell the spring currently scales. It is replaced on every touch event and is never
     * cleared.
     */
    private View onTouchView;
    /**
     * The spring's end value while pressed, also used as the scale factor.
     */
    private float scaleValue = 0.4f;


    public GameListAdapter(@NonNull List<GameConfig> dataList) {
        itemLayoutId = R.layout.view_game_panel_cell;
        this.dataList = dataList;
        spring = SpringSystem.create().createSpring();
        spring.addListener(simpleSpringListener);
    }

    private SimpleSpringListener simpleSpringListener = new SimpleSpringListener() {
        @Override
        public void onSpringUpdate(Spring spring) {
            if (onTouchView != null) {
                // The spring value runs from 0 to scaleValue. With 0.4 the pressed scale is 1 -
                // 0.4 * 0.4 = 0.84, and released it is back at 1.
                float scale = 1f - ((float) spring.getCurrentValue() * scaleValue);
                onTouchView.setScaleX(scale);
                onTouchView.setScaleY(scale);
            }
        }
    };

    private void addScaleAnim(final View itemView) {
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    onTouchView = itemView;
                    if (spring != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                spring.setEndValue(scaleValue);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                spring.setEndValue(0);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns false so the touch is not consumed, and the cell's click listener still
                // fires.
                return false;
            }
        });
    }

    private View getLayoutView(ViewGroup parent, int id) {
        return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
    }

    private void setListener(final BaseViewHolder viewHolder) {
        viewHolder.getView(R.id.cell1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    // Converts the row back to the flat index of the left cell. For example, row 3
                    // gives game 6.
                    int gameIndex = viewHolder.getAdapterPosition() * 2;
                    onItemClickListener.onItemClick(v, viewHolder, gameIndex);
                }
            }
        });
        viewHolder.getView(R.id.cell2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 3 gives game 7. The bound check matters for a last row that has no second
                // game.
                int gameIndex = viewHolder.getAdapterPosition() * 2 + 1;
                if (null != onItemClickListener && gameIndex < dataList.size()) {
                    onItemClickListener.onItemClick(v, viewHolder, gameIndex);
                }
            }
        });

        //添加按压动画
        addScaleAnim(viewHolder.getView(R.id.cell1));
        addScaleAnim(viewHolder.getView(R.id.cell2));
    }

    @Override
    public int getItemCount() {
        // Ceiling of size / 2. With 5 games this gives 3 rows, and an empty list gives 0.
        return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // Hidden first on every bind, because a recycled holder may still show cell2 from a full
        // row.
        viewHolder.getView(R.id.cell2).setVisibility(View.INVISIBLE);
        int index1 = position * 2;
        int index2 = index1 + 1;

        Log.e("==GameListAdapter==", "===position=" + position + "=index1=" + index1 + "===index2=" + index2);
        //设置数据
        GameConfig config = dataList.get(index1);
        viewHolder.setText(R.id.tv_name1, config.getName());
        // The icon is only requested when a URL is present.
        if (!TextUtils.isEmpty(config.getIcon()))
            Picasso.with(ChargeLockUtil.getApplication())
                    .load(config.getIcon())
                    .placeholder(R.drawable.ic_game_loading)
                    .error(R.drawable.ic_game_loading)
                    .into((ImageView) viewHolder.getView(R.id.iv_icon1));
        // Fails on the last row of an odd-length list, for example index2 = 5 with 5 games, so
        // cell2 stays hidden.
        if (index2 < dataList.size()) {
            viewHolder.getView(R.id.cell2).setVisibility(View.VISIBLE);
            config = dataList.get(index2);
            viewHolder.setText(R.id.tv_name2, config.getName());
            if (!TextUtils.isEmpty(config.getIcon()))
                Picasso.with(ChargeLockUtil.getApplication())
                        .load(config.getIcon())
                        .placeholder(R.drawable.ic_game_loading)
                        .error(R.drawable.ic_game_loading)
                        .into((ImageView) viewHolder.getView(R.id.iv_icon2));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = new BaseViewHolder(getLayoutView(parent, itemLayoutId));
        // Listeners are attached once per holder. The clicks read the holder's current adapter
        // position, so they stay correct after the holder is rebound.
        setListener(viewHolder);
        return viewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (spring != null) {
            // Stops updates from the shared spring once the list is gone. The spring itself is
            // kept in the field.
            spring.removeListener(simpleSpringListener);
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, BaseViewHolder holder, int position);
    }

}
