package com.brinedor.solitaire.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppHelper;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener
{
	private ViewPager viewPager = null;
	private GuideAdapter guideAdapter = null;
	private ViewGroup viewPagerIndicatorContainer = null;

	//判断是否切换页面
	private boolean mIsCheck = false;

	//是否开启锁屏
	private boolean isApplyLockScreen = true;
	//是否完成引导设置
	private boolean isFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);

		viewPagerIndicatorContainer = (ViewGroup)this.findViewById(R.id.guide_view_pager_indicators);

		viewPager = (ViewPager)this.findViewById(R.id.guide_view_pager);

		guideAdapter = new GuideAdapter(this);

		if(viewPager != null)
		{
			viewPager.setAdapter(guideAdapter);
			viewPager.addOnPageChangeListener(this);
		}

		setCurIndicotor(0);

		AppHelper.setAppUsed(this, true);

		EventLogUtil.logEvent("\u5145\u7535\u9501\u5c4f --- \u5f15\u5bfc\u9875\u5c55\u793a");
	}

	private void setCurIndicotor(int index)
	{
		if(viewPagerIndicatorContainer != null)
		{
			int childCount = viewPagerIndicatorContainer.getChildCount();
			for(int i = 0; i < childCount; i++)
			{
				View child = viewPagerIndicatorContainer.getChildAt(i);
				if(i == index)
				{
					child.setEnabled(true);
				}
				else
				{
					child.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		gotoNextActivity();
	}

	private void gotoNextActivity()
	{
		if(!isFinished)
		{
			isFinished = true;
			if(isApplyLockScreen){
				EventLogUtil.logEvent("\u5145\u7535\u9501\u5c4f --- \u5f15\u5bfc\u9875\u4e2d\u672a\u53d6\u6d88\u5145\u7535\u9501\u5c4f");
				AppHelper.setLockscreenEnabled(this, true);
				BackgroundService.startService(this);
			}

			overridePendingTransition(R.anim.push_left_in, R.anim.hold);

			finish();
		}
	}


	class GuideAdapter extends PagerAdapter implements android.view.View.OnClickListener,CompoundButton.OnCheckedChangeListener
	{
		private List<View> views = null;

		public GuideAdapter(Context context)
		{
			views = new ArrayList<View>();

			int[] guideImages = new int[]{R.drawable.guide_image1, R.drawable.guide_image2, R.drawable.guide_image3};
			int[] guideTips = new int[]{R.string.guide_tip_step1, R.string.guide_tip_step2, R.string.guide_tip_step3};
			for(int i = 0; i < guideImages.length; i++)
			{
				View contentView = LayoutInflater.from(context).inflate(R.layout.guide_viewpage_cell, null);
				if(contentView != null)
				{
					((ImageView)contentView.findViewById(R.id.guide_cell_image)).setImageResource(guideImages[i]);

					((TextView)contentView.findViewById(R.id.guide_cell_text)).setText(guideTips[i]);

					View partOptionView = contentView.findViewById(R.id.part_option);
					if(partOptionView != null)
					{
						if(i == guideImages.length - 1)
						{
							View btn = contentView.findViewById(R.id.guide_btn_play);
							CheckBox checkBox = (CheckBox)contentView.findViewById(R.id.guide_check);
							partOptionView.setVisibility(View.VISIBLE);

							btn.setOnClickListener(this);
							checkBox.setOnCheckedChangeListener(this);
						}
						else
						{
							partOptionView.setVisibility(View.GONE);
							contentView.findViewById(R.id.ad_flag).setVisibility(View.GONE);
						}
					}

					views.add(contentView);
				}
			}

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(views.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container)
		{
			super.finishUpdate(container);
		}

		@Override
		public int getCount()
		{
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(views.get(position),0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void onClick(View v)
		{
			gotoNextActivity();
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			isApplyLockScreen = isChecked;

			EventLogUtil.logEvent("\u5145\u7535\u9501\u5c4f --- \u5f15\u5bfc\u9875\u4e2d\u70b9\u51fb\u9501\u5c4f\u5f00\u5173", "isChecked", isChecked + "");

		}
	}

	@Override
	public void onPageSelected(int index)
	{
		setCurIndicotor(index);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		System.out.println("onPageScrolled -- "+position+","+positionOffset+","+positionOffsetPixels);
		if(mIsCheck && position == (guideAdapter.getCount()-1))
		{
			gotoNextActivity();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		System.out.println("onPageScrollStateChanged -- "+state);
		if(state == ViewPager.SCROLL_STATE_DRAGGING)
		{
			mIsCheck = true;
		}
		else
		{
			mIsCheck = false;
		}
	}
}
