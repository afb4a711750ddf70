package com.brinedor.solitaire.android.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.R;

import unnamed.AppHelper;

/**
 * Grid of choices. Items flagged rate-to-unlock stay locked until the app is marked praised.
 */
public class ChoiceGridDialog extends BaseBannerDialog implements AdapterView.OnItemClickListener {
    private String title = null;
    private int curSelID = 0;
    private GridAdapter gridAdapter = null;
    private ChoiceClickListener listener = null;
    private int numColumns = 3;
    /**
     * Read once at construction; after that it is only set here, after a rating tap.
     */
    private boolean isAppPraised = false;

    /**
     * curSelID is matched against SelectObject.id, not the grid position. selectObjects must be
     * non-null and is kept by reference, so later changes to the array show after a refresh.
     */
    public ChoiceGridDialog(Context context, String title, SelectObject[] selectObjects, int curSelID) {
        super(context, R.style.CustomDialog);
        this.title = title;
        gridAdapter = new GridAdapter(selectObjects);
        this.curSelID = curSelID;
        isAppPraised = AppHelper.isAppPraised(context);
    }

    /**
     * Applied only in onCreate, so call this before the dialog is first shown. With one column the
     * alternate mask and selection drawables are used.
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choice);
        TextView tvTitle = (TextView) findViewById(R.id.dialog_title);
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setNumColumns(numColumns);
        tvTitle.setText(title);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        ClickSoundUtil.getInstance().playSound(0);
        // A locked item opens the rate prompt and leaves this dialog open. An unlocked item
        // reports its position and closes the dialog.
        if (gridAdapter.isNeedRate(position)) {
            EventLogUtil.logEvent("用户点击待评分解锁素材");
            CommonDialog commonDialog = new CommonDialog(getContext(), R.string.rate_to_unlock, R.string.rate_no, R.string.rate_yes, new DlgBtnClickListener() {
                @Override
                public void onClick(int index) {
                    // index 1 is the "rate" button
                    if (index == 1){
                        try {
                            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(goToMarket);
                            // Marked only after startActivity returns. If no store app exists, the
                            // exception skips this and the item stays locked.
                            AppHelper.markAppPraised(getContext());
                            isAppPraised = true;
                            // Redraws the grid so the lock masks disappear.
                            gridAdapter.notifyDataSetChanged();
                            EventLogUtil.logEvent("用户评分解锁素材");
                        } catch (ActivityNotFoundException e) {
                            Log.e("open android store", "Call failed", e);
                        }
                    }
                }
            });
            commonDialog.show();
        } else {
            gridAdapter.notifyDataSetChanged();
            if (listener != null) {
                // The listener gets the grid position, not the item id. With no listener the tap
                // still closes the dialog.
                listener.onChoiceClick(position);
            }
            dismiss();
        }
    }

    public void setListener(ChoiceClickListener listener) {
        this.listener = listener;
    }

    public interface ChoiceClickListener {
        public void onChoiceClick(int choice);
    }

    /**
     * Reads isAppPraised from the enclosing dialog on every call, so a refresh reflects a rating
     * at once.
     */
    class GridAdapter extends BaseAdapter {

        SelectObject[] selectObjects = null;

        public GridAdapter(SelectObject[] selectObjects) {
            this.selectObjects = selectObjects;
        }

        public boolean isNeedRate(int position) {
            return selectObjects[position].isNeedRateToUnlock && !isAppPraised;
        }

        @Override
        public int getCount() {
            return selectObjects.length;
        }

        @Override
        public Object getItem(int position) {
            return selectObjects[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder = null;
            View resultView = convertView;
            if (resultView == null) {
                // Inflated without a parent, so layout params on the XML root are not applied.
                resultView = LayoutInflater.from(getContext()).inflate(R.layout.grid_view_item, null);
                viewHolder = new ItemViewHolder();
                viewHolder.backgroundView = resultView.findViewById(R.id.grid_view_item_bg);
                viewHolder.imageView = (ImageView) resultView.findViewById(R.id.grid_view_item_image);
                viewHolder.maskView = (ImageView) resultView.findViewById(R.id.grid_view_item_image_mask);
                resultView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) resultView.getTag();
            }

            viewHolder.imageView.setImageResource(selectObjects[position].resId);
            if (selectObjects[position].isNeedRateToUnlock && !isAppPraised) {
                if (numColumns == 1) {
                    viewHolder.maskView.setImageResource(R.drawable.item_lock_mask2);
                } else {
                    viewHolder.maskView.setImageResource(R.drawable.item_lock_mask);
                }
                viewHolder.maskView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.maskView.setVisibility(View.GONE);
            }

            // Selection is by id, so several items sharing curSelID would all show as selected.
            if (curSelID == selectObjects[position].id) {
                if (numColumns == 1) {
                    viewHolder.imageView.setBackgroundResource(R.drawable.item_selected_bg2);
                } else {
                    viewHolder.imageView.setBackgroundResource(R.drawable.item_selected_bg);
                }
            } else {
                viewHolder.imageView.setBackgroundColor(Color.TRANSPARENT);
            }
            return resultView;
        }
    }

    class ItemViewHolder {
        public View backgroundView = null;
        public ImageView imageView = null;
        public ImageView maskView = null;
    }

    public static class SelectObject {
        public int id = 0;
        public int resId = 0;
        public boolean isNeedRateToUnlock = false;

        /**
         * The two-argument form leaves the item unlocked.
         */
        public SelectObject(int id1, int resId1) {
            this(id1, resId1, false);
        }

        public SelectObject(int id1, int resId1, boolean isNeedRate) {
            id = id1;
            resId = resId1;
            isNeedRateToUnlock = isNeedRate;
        }
    }
}
