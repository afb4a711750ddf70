/*
 * Builds a horizontal row of equally wide tabs from an adapter that supplies each tab's icon,
 * title, badge count, and the colours and backgrounds for the selected and unselected states.
 * setAdapter stores the adapter and calls __initView, which inflates one cell per tab and caches
 * its child views in a TabViewHolder tag. It then reapplies the remembered selection through
 * setCurTabview. Clicking a cell or calling setCurTabview recolours every tab and notifies the
 * OnTabViewChangedListener.
 */
package com.brinedor.commonlibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.commonlibrary.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabView extends LinearLayout {

	/**
	 * Receives the index passed to setCurTabview on every call, including the call at the end of
	 * each rebuild, even when the index has not changed.
	 */
	public interface OnTabViewChangedListener {
		void onTabViewChanged(int nIndex);
	}

	/**
	 * Supplies everything the view draws; getCount is read once per rebuild, and the colour and
	 * background getters are read on every selection change.
	 */
	public static abstract class NavigationTabAdapter {
		/**
		 * Assigned by setAdapter; any message this handler handles rebuilds all tabs from the
		 * adapter's current data.
		 */
		private Handler mHandler;

		public abstract Drawable getSelectedBackground();

		public abstract Drawable getUnselectedBackground();

		public abstract int getSelectedTextColor();

		public abstract int getUnselectedTextColor();

		public abstract int getCount();

		public abstract Drawable getIcon(int nIndex);

		public abstract String getTitle(int nIndex);

		public abstract boolean isTextVisible();

		// 获取角标数量 大于0时显示
		public abstract int getBadgeCount(int nIndex);

		// 标题文字大小 单位sp
		public abstract int getTextSize();

		/**
		 * Returns null by default, so titles are not animated unless a subclass overrides this.
		 */
		public ScaleAnimation getAnimation() {
			return null;
		}
	}

	/**
	 * Cells in display order; a cell's position here equals its view id and the index that
	 * setCurTabview compares against.
	 */
	private List<View> mTabViews = new ArrayList<View>();
	private NavigationTabAdapter mAdapter;
	/**
	 * Kept across rebuilds; it starts at 0, so the first tab is selected after the first
	 * setAdapter.
	 */
	private int mCurSelIndex = 0;
	private OnTabViewChangedListener mListener;

	/**
	 * Stored as each cell's tag so that setCurTabview can reach the child views without searching
	 * for them again.
	 */
	class TabViewHolder {
		public TextView countView;
		public ImageView mImageView;
		public TextView mTextView;
	}

	public void setOnTabViewChangedListener(OnTabViewChangedListener pListener) {
		mListener = pListener;
	}

	/**
	 * Passing null keeps the existing cells, because __initView then does nothing.
	 */
	public void setAdapter(NavigationTabAdapter pAdapter) {
		mAdapter = pAdapter;
		if (mAdapter != null) {
			mAdapter.mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					__initView();
					super.handleMessage(msg);
				}
			};
		}
		__initView();
	}

	@SuppressLint("InflateParams")
	private void __initView() {
		if (mAdapter != null) {
			// Old cells are removed before re-inflating, so the tab count can change between
			// rebuilds.
			this.removeAllViews();
			mTabViews.clear();
			int nCount = mAdapter.getCount();
			for (int i = 0; i < nCount; ++i) {
				View pTabItem = LayoutInflater.from(getContext())
						.inflate(R.layout.navi_tabview_cell, null);
				// The id equals the tab index, and the click listener turns it back into the
				// selection; for example, tapping the third cell calls setCurTabview(2).
				pTabItem.setId(i);
				TabViewHolder holder = new TabViewHolder();
				holder.mImageView = (ImageView) pTabItem
						.findViewById(R.id.tabview_image);
				holder.mTextView = (TextView) pTabItem
						.findViewById(R.id.tabview_title);
				holder.countView = (TextView) pTabItem
						.findViewById(R.id.tabview_count);
				pTabItem.setTag(holder);
				Drawable pDrawable = mAdapter.getIcon(i);
				if (pDrawable != null) {
					holder.mImageView.setImageDrawable(pDrawable);
				} else {
					holder.mImageView.setVisibility(View.GONE);
				}
				// 是否显示text
				if (mAdapter.isTextVisible()) {
					holder.mTextView.setVisibility(View.VISIBLE);
					holder.mTextView.setText(mAdapter.getTitle(i));
					holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,mAdapter.getTextSize());				
					if (pDrawable == null) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mTextView
								.getLayoutParams();
						// Centres the title vertically when there is no icon above it.
						lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						holder.mTextView.setLayoutParams(lp);
					}
					//开启动画
					ScaleAnimation sc = mAdapter.getAnimation();
					if(null!=sc){
						holder.mTextView.startAnimation(sc);						
					}
					
				}else{
					holder.mTextView.setVisibility(View.GONE);
					if (pDrawable != null) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mImageView
								.getLayoutParams();
						// With no title, the icon is centred vertically in its cell instead.
						lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						holder.mImageView.setLayoutParams(lp);
					}
				}
				// 是否显示次数
				int badgeCount = mAdapter.getBadgeCount(i);
				// A count of zero or less hides the badge.
				if (badgeCount > 0) {
					holder.countView.setVisibility(View.VISIBLE);
					holder.countView.setText("" + badgeCount);
				} else {
					holder.countView.setVisibility(View.GONE);
				}

				pTabItem.setClickable(true);
				pTabItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurTabview(v.getId());
					}
				});
				mTabViews.add(pTabItem);
				// A width of zero with weight 1 splits the row evenly, so four tabs each take a
				// quarter of the width.
				LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutp.weight = 1.0f;
				this.addView(pTabItem, layoutp);
			}
			// If the stored index is at or beyond the new count, no cell matches and all cells are
			// drawn unselected.
			setCurTabview(mCurSelIndex);
		}
	}

	/**
	 * Requires an adapter to be set, because its colour and background getters are read before the
	 * loop.
	 */
	public void setCurTabview(int nIndex) {
		mCurSelIndex = nIndex;
		int nUnselectedTextColor = mAdapter.getUnselectedTextColor();
		int nSelectedTextColor = mAdapter.getSelectedTextColor();
		Drawable pUnselectedDrawable = mAdapter.getUnselectedBackground();
		Drawable pSelectedDrawable = mAdapter.getSelectedBackground();
		int nSize = mTabViews.size();
		for (int i = 0; i < nSize; ++i) {
			View pView = mTabViews.get(i);
			TabViewHolder holder = (TabViewHolder) pView.getTag();
			if (i == nIndex) {
				// Icons with state-list drawables can use the enabled state to show a selected
				// look, since every non-selected icon is disabled.
				holder.mImageView.setEnabled(true);
				holder.mTextView.setTextColor(nSelectedTextColor);
				// A null background leaves the cell's previous background in place.
				if (pSelectedDrawable != null) {
					pView.setBackgroundDrawable(pSelectedDrawable);
				}
			} else {
				holder.mImageView.setEnabled(false);
				holder.mTextView.setTextColor(nUnselectedTextColor);
				if (pUnselectedDrawable != null) {
					// each tab gets its own copy where the drawable can make one
					Drawable.ConstantState state = pUnselectedDrawable.getConstantState();
					pView.setBackgroundDrawable(state != null ? state.newDrawable() : pUnselectedDrawable);
				}
			}
		}
		if (mListener != null) {
			mListener.onTabViewChanged(nIndex);
		}
	}

	public NavigationTabView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	public NavigationTabView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigationTabView(final Context context) {
		super(context);
	}
}
