/*
 * Draws a row of two dot images at the bottom centre of a frame and marks one as selected to show
 * the current page. The constructor builds the row once and selects the first dot;
 * pageSelectedAtIndex then moves the selection by clearing the dot at curPageIndex before
 * selecting the new one.
 */
package com.brinedor.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.simplead.R;

import unnamed.DensityUtils;

public class ViewPageIndicator  extends  FrameLayout{

	private LinearLayout pageIndicator = null;
	private ImageView dots[] = new ImageView[2];

	private int curPageIndex = 0;

	public ViewPageIndicator(Context context) {
		super(context);
		createPageIndicator(context);
	}

	private void createPageIndicator(Context context) {

		// The null check keeps the row from being built twice if this is called again.
		if (pageIndicator == null) {
			pageIndicator = new LinearLayout(context);
			pageIndicator.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
			addView(pageIndicator, param);

			for (int i = 0; i < dots.length; i++) {
				ImageView_Color dot = new ImageView_Color(context);
				dot.setBackgroundResource(R.drawable.dot);

				dot.setImageColor(0x7affffff, 0xffffffff);
				
				dot.setSelected(false);

				
				// Each dot is 10dp square with a 5dp margin on every side; the third argument is
				// the layout weight.
				LinearLayout.LayoutParams dotParam = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 10),16);
				int margin = DensityUtils.dip2px(context, 5);
				dotParam.setMargins(margin, margin, margin, margin);
				pageIndicator.addView(dot, dotParam);

				dots[i] = dot;
			}

			pageSelectedAtIndex(0);
		}
	}

	public void displayPageIndicator(boolean visible) {
		if (visible) {
			pageIndicator.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the row's space in the layout, unlike GONE.
			pageIndicator.setVisibility(View.INVISIBLE);
		}
	}

	public void pageSelectedAtIndex(int index) {
		try {
			// The old dot is cleared before the range check, so an index of 2 or more leaves no
			// dot selected and curPageIndex unchanged; a negative index throws after the clear,
			// and the empty catch swallows it.
			dots[curPageIndex].setSelected(false);
			if (index < dots.length) {
				dots[index].setSelected(true);
				curPageIndex = index;
			}
		} catch (Throwable e) {
		}
	}
}
