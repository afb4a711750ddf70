/*
 * Builds a clickable header banner that opens a Play Store developer page and logs the click. init
 * inflates the layout, records whether the screen is landscape and sizes the container to the
 * screen width. changeScreenOrientation updates that flag, and notifyChangeIcon then resizes the
 * container and swaps the banner image to match.
 */
package com.brinedor.solitaire.android.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.R;

import unnamed.ScreenUtils;

public class ThemeHeadView extends FrameLayout {

	private Context context;
	private FrameLayout mRoot;
	private ImageView    mIcon;
	private boolean isLandscape;
	
	
	public ThemeHeadView(Context ctx)
	{
		super(ctx);
		
		context = ctx;    
		init();
	}
	
	private void init()
	{
		// Only ORIENTATION_LANDSCAPE counts as landscape; every other value uses portrait sizing.
		isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		LayoutInflater inflater;
		View v;
		inflater = LayoutInflater.from(context);
		v = inflater.inflate(R.layout.theme_headview,null);
		
		mRoot = (FrameLayout)v.findViewById(R.id.theme_head_container);
		mIcon = (ImageView)v.findViewById(R.id.image_icon);
		
		changeViewSize();
		
		//点击跳转到商店
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			        try
			        {
						Uri uri =Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio");
				        Intent marketIntent = new Intent(
				                Intent.ACTION_VIEW,uri);
				        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        // Setting the package sends the link to the Play Store app. If starting
				        // the activity throws, the exception is printed and the event is still
				        // logged.
				        marketIntent.setPackage("com.android.vending");
				        context.startActivity(marketIntent); 
			        }catch(Exception e)
			        {
			        	e.printStackTrace();
			        }
				
				EventLogUtil.logEvent("pluginlist_点击更多主题");
			}
		});
		
		addView(v);
	}
	
	public void changeViewSize()
	{
	   try   
	   {
		   //计算头部容器的大小
		   int w  = ScreenUtils.getScreenWidth(context);
		   // If the container or its layout params are missing, the NullPointerException is caught
		   // and the size is left as it was.
		   FrameLayout.LayoutParams        params = (LayoutParams) mRoot.getLayoutParams();
		   params.width = w;
		   if(isLandscape)
		   {
			   // On a screen 1080 pixels wide, the height is 240 in landscape and 432 in portrait.
			   params.height = (int) (w/4.5);
		   }else{
			   params.height = (int) (w/2.5);
		   }
		   mRoot.setLayoutParams(params);
		   mRoot.requestLayout();
	   }catch(NullPointerException e)
	   {
		   e.printStackTrace();
	   }
	}
	
	/**
	 * 改变横竖屏状态
	 * @param isLandscape
	 */
	public void changeScreenOrientation(boolean isLandscape)
	{
		this.isLandscape = isLandscape;
		notifyChangeIcon();
	}

	
	/**
	 * 改变ImageIcon
	 */
	public void notifyChangeIcon()
	{
		// The image is set only here and not in init, so the icon shows whatever the layout gives
		// it until this runs.
		changeViewSize();
		try
		{
			if(isLandscape) {
		       mIcon.setImageResource(R.drawable.themeheadview_land);
	        }else {
	           mIcon.setImageResource(R.drawable.themeheadview);
	        }
		}catch(NullPointerException e){
			
		}
	}
	
}
