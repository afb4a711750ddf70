package com.brinedor.solitaire.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.solitaire.android.views.PluginsContainer;

public class LockScreenActivity extends Activity implements View.OnClickListener
{
	PluginsContainer pluginsContainer;
	RelativeLayout rl;
	View container;




	private ImageView imageView = null;
	float lastX, lastY;

	private int containerHeight;
	private int containerWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_screen);

		rl=(RelativeLayout)findViewById(R.id.rl);
		this.imageView = (ImageView) findViewById(R.id.image_view_drag);
		container=findViewById(R.id.part_plugins);

		pluginsContainer = (PluginsContainer) findViewById(R.id.plugins_view_container);

		container.setOnClickListener(this);
		imageView.setOnClickListener(this);



	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus)
		{
			containerHeight = rl.getHeight();
			containerWidth = rl.getWidth();
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
			case R.id.part_plugins :
				container.setVisibility(View.GONE);
				break ;
			case R.id.image_view_drag :
				pluginsContainer.startLoadData();
				container.setVisibility(View.VISIBLE);


				break;

			default:
				break;
		}
	}


}
