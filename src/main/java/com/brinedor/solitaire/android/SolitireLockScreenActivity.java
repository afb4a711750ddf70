/*
 * Shows a lock screen with a flip-digit clock, the date and a cached wallpaper. The user drags a
 * card onto one of three targets to open the camera, start the game or just close the screen.
 * onCreate registers a receiver for system-dialog, power, battery and wallpaper broadcasts, builds
 * the views and starts a timer that refreshes the clock; onDestroy unregisters the receiver and
 * cancels the timer. onWindowFocusChanged records the drag area's size and the target positions
 * that onTouch relies on. On release, cardStayFinal either snaps the card to a target and leaves,
 * or sends it back to where it started.
 */
package com.brinedor.solitaire.android;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.solitaire.Utils.timely.TimelyView;
import com.brinedor.solitaire.wallpaper.WallpaperActivity;

import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DensityUtils;
import unnamed.StatusBarUtils;
import unnamed.WallpaperCache;

/**
 * The activity is its own click listener for the settings and skin buttons and its own touch
 * listener for the draggable card.
 */
@SuppressLint("NewApi")
public class SolitireLockScreenActivity extends Activity implements OnClickListener, OnTouchListener {

	/**
	 * Created in onCreate and cancelled in onDestroy; its task runs off the UI thread, so
	 * updateTimeView posts its view changes through runOnUiThread.
	 */
	private Timer timer = null;
	/**
	 * One flip-digit view per clock digit: hour tens, hour units, minute tens, minute units, each
	 * driven by changeDigit.
	 */
	private TimelyView timeHour1 = null, timeHour2 = null, timeMinute1 = null, timeMinute2 = null;
	/** Intent extra data key: is charging  充电*/
	public static final String EXTRA_IS_CHARGING = "is_charging";

	class LocalBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();

			// A request to close system dialogs finishes the lock screen.
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equalsIgnoreCase(action)) {
				SolitireLockScreenActivity.this.finish();
			} else if("NOTICE_WALLPAPER_CHANGE_SUCCESS".equalsIgnoreCase(action)) {
				// The wallpaper is reread from the shared cache; a null bitmap leaves the current
				// background as it is.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Bitmap bmp = WallpaperCache.getInstance().getWallpaperBitmap();
						if (bmp != null) {
							imageViewBg.setImageBitmap(bmp);

							EventLogUtil.logEvent("锁屏 --- 成功换肤");
						}
					}
				});

			} else if (Intent.ACTION_POWER_DISCONNECTED.equalsIgnoreCase(action)) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						updateViewByChargeStatus(false);
					}
				});
			}
			else if (Intent.ACTION_BATTERY_CHANGED.equalsIgnoreCase(action)) {

				// ACTION_BATTERY_CHANGED is sticky, so registering the receiver delivers the
				// current battery state at once, not only on later changes.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						updateBatteryStatus(intent);
					}
				});
			}

		}
	}

	private RelativeLayout relativeLayout;
	private ImageView imageViewBg = null;

	/**
	 * Built with the activity so it exists before onCreate registers it and when onDestroy
	 * unregisters it.
	 */
	private BroadcastReceiver receiver = new LocalBroadcastReceiver();
	
	/**
	 * Y of the targets' parent layout, captured on window focus; cardStay adds finalDistanceY to
	 * it to place the card under a target.
	 */
	private float linearLayoutY;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView, so this call has to stay above
    	// it.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    	setContentView(R.layout.activity_solitire_lock_screen);
    	StatusBarUtils.setColor(this, R.color.transparent); 
    	IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    	filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
    	filter.addAction("NOTICE_WALLPAPER_CHANGE_SUCCESS");
    	filter.addAction(Intent.ACTION_BATTERY_CHANGED);
   	 	// Paired with unregisterReceiver in onDestroy.
   	 	registerReceiver(receiver, filter);
   	 	
   	 	//初始化视图
   	 	initView();
   	 	
   	 	
   	 	// The first run is immediate and later runs come every 5000 ms, so a minute change shows
   	 	// within five seconds.
   	 	timer = new java.util.Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            	updateTimeView();
            }
            
        }, 0, 5000);
        
        // finalDistanceY and both gaps are converted from dp.
        finalDistanceY = DensityUtils.dip2px(SolitireLockScreenActivity.this, 60);
        gapY = DensityUtils.dip2px(SolitireLockScreenActivity.this, 45);
        gapX = DensityUtils.dip2px(SolitireLockScreenActivity.this, 30);
        
        // Applies the charging extra of the launching intent; onNewIntent does the same when a
        // running instance is reused.
        updateByIntent(getIntent());
        
        EventLogUtil.logEvent("锁屏 --- 展示一次");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        updateByIntent(intent);
	}
	
	private LinearLayout linearLayout;
	/**
	 * Size of the drag area, zero until the window first gains focus; onTouch clamps the card's
	 * position with it.
	 */
	private int containerWidth ;
	private int containerHeight;
	//锁屏按钮
	private  ImageView lock_camera = null, lock_solitaire = null, lock_home = null;
	private ImageButton lock_move_card = null,screen_lock_setting=null,screen_lock_skin=null;
	private TextView dateTextView = null;
	/**
	 * Must run after setContentView, because every lookup here reads the inflated layout.
	 */
	private void initView() {
		timeHour1 = (TimelyView) findViewById(R.id.time_hour1);
		timeHour2 = (TimelyView) findViewById(R.id.time_hour2);
		timeMinute1 = (TimelyView) findViewById(R.id.time_minute1);
		timeMinute2 = (TimelyView) findViewById(R.id.time_minute2);

		dateTextView =(TextView) findViewById(R.id.date_text);

		relativeLayout = (RelativeLayout) findViewById(R.id.image_view_drag);
		imageViewBg = (ImageView) findViewById(R.id.image_view_bg);
		linearLayout = (LinearLayout) findViewById(R.id.lockcreen_stay_view_parent);
		screen_lock_setting=(ImageButton)findViewById(R.id.screen_lock_setting);
		screen_lock_skin=(ImageButton)findViewById(R.id.screen_lock_skin);
		
		lock_camera = (ImageView) findViewById(R.id.lock_camera);
		lock_home = (ImageView) findViewById(R.id.lock_home);
		lock_solitaire = (ImageView) findViewById(R.id.lock_solitaire);

		lock_move_card = (ImageButton) findViewById(R.id.lock_move_card);
		// Pulses the card between 90% and 100% scale around its centre; REVERSE with a huge repeat
		// count keeps it pulsing until a press clears it, and cardStayOrigin restarts this same
		// object.
		scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		scaleAnimation.setInterpolator(new BounceInterpolator());
		scaleAnimation.setRepeatCount(Integer.MAX_VALUE);
		lock_move_card.startAnimation(scaleAnimation);
		screen_lock_setting.setOnClickListener(this);
		screen_lock_skin.setOnClickListener(this);

		lock_move_card.setOnTouchListener(this);
		
		// Touches on the drag area outside the card only change the card's alpha: 0.8 while
		// pressed or moving, 0.5 once lifted or cancelled. Returning true consumes the whole
		// gesture.
		relativeLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lock_move_card.setAlpha(0.8f);
					break;
				case MotionEvent.ACTION_MOVE:
					lock_move_card.setAlpha(0.8f);
					break;
				case MotionEvent.ACTION_UP:
					lock_move_card.setAlpha(0.5f);
					break;
				case MotionEvent.ACTION_CANCEL:
					lock_move_card.setAlpha(0.5f);
				}
				return true;
			}
		});
		
		Bitmap bmp =WallpaperCache.getInstance().getWallpaperBitmap();
		if (bmp != null) {
			imageViewBg.setImageBitmap(bmp);
		}
		
		// Draws the clock and date at once instead of waiting for the timer.
		updateTimeView();
		
	}

	/**
	 * A null intent and a missing extra both count as not charging.
	 */
	private void updateByIntent(Intent intent) {
		if (intent != null && intent.getBooleanExtra(EXTRA_IS_CHARGING, false)) {
			updateViewByChargeStatus(true);
		}
		else
		{
			updateViewByChargeStatus(false);
		}
	}
	
	private void updateViewByChargeStatus(boolean charging)
	{
	}
	
	private void updateBatteryStatus(Intent intent)
	{
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	}
	
	private ScaleAnimation scaleAnimation = null;
	/**
	 * lastX and lastY hold the raw screen position of the previous event; originX and originY hold
	 * the card's position at press, used by cardStayOrigin.
	 */
	float lastX ; 
	float lastY ; 
	float originX ;
	float originY ;
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lock_move_card.setImageResource(R.drawable.lockscreen_move_card_press);
				lock_move_card.setAlpha(1f);
				lock_move_card.clearAnimation();
				// One AlphaAnimation is shared by all three targets, so they fade in together over
				// 300 ms.
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
				alphaAnimation.setDuration(300);
				lock_camera.setVisibility(View.VISIBLE);
				lock_home.setVisibility(View.VISIBLE);
				lock_solitaire.setVisibility(View.VISIBLE);
				lock_camera.startAnimation(alphaAnimation);
				lock_home.startAnimation(alphaAnimation);
				lock_solitaire.startAnimation(alphaAnimation);
				// Raw coordinates are used because the card moves under the finger, so coordinates
				// relative to the card would shift with it.
				lastX = event.getRawX();
				lastY = event.getRawY();
				originX = v.getX();
				originY = v.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float currentY = event.getRawY();
	            float currentX = event.getRawX();
	            // The finger's step since the last event. A move from y=500 to y=520 gives disY =
	            // -20, so moveY = v.getY() + 20.
	            float disY = lastY - currentY;
	            float disX = lastX - currentX;
	            float moveY = v.getY() - disY;
	            float moveX = v.getX() - disX;
	            // Keeps the card inside the drag area. With containerHeight 1800 and a card height
	            // of 200, moveY stays in 0..1600.
	            if (moveY < 0) {
	            	 moveY = 0;
	            }
	            else if (moveY > containerHeight - v.getHeight())
	            {
	            	moveY = containerHeight - v.getHeight();
	            }
	            
	            if (moveX<0) {
	            	moveX=0;
				}
	            else if (moveX>containerWidth-v.getWidth()) {
	            	moveX = containerWidth-v.getWidth();
				}

	            // The hit check runs before this step's move, so it reads the card's position from
	            // the previous event.
	            cardStayChangeAlpha(v);
	            ObjectAnimator anim = ObjectAnimator.ofFloat(v, "y",
                        v.getY(), moveY);
	            ObjectAnimator animX = ObjectAnimator.ofFloat(v, "x",
	                    v.getX(), moveX);
	            AnimatorSet animSetXY = new AnimatorSet();
	            animSetXY.playTogether(animX, anim);
	            // A zero duration makes the animator set the position immediately rather than
	            // tween it.
	            animSetXY.setDuration(0);
	            animSetXY.start();
	           
	            lastX = event.getRawX();
	            lastY = event.getRawY();
				break;
				
			// No ACTION_CANCEL case exists, so only a release reaches cardStayFinal.
			case MotionEvent.ACTION_UP:
				lock_move_card.setImageResource(R.drawable.lockscreen_move_card);
				cardStayChangeAlpha(v);
				cardStayFinal(v);
				
				break;
		}
		return true;
	}
	
	/**
	 * Window coordinates of the three targets, taken on window focus; they stay zero until then.
	 */
	private float lock_camera_rawX,lock_camera_rawY,lock_solitaire_rawX,lock_solitaire_rawY,lock_home_rawX,lock_home_rawY;
	private float finalDistanceY;
	private float gapY;
	private float gapX;
	/**
	 * Reads the card's window coordinates so they compare directly with the target positions saved
	 * in onWindowFocusChanged.
	 */
	private void cardStayChangeAlpha(View v)
	{
		int[] vPosition = new int[2];
		v.getLocationInWindow(vPosition);
		float vx = vPosition[0];
		float vy = vPosition[1];
		
		// A target counts as hit when the card lies within gapX horizontally and within gapY of a
		// point finalDistanceY below the target. At density 1, with the target at y=1000 and the
		// card at y=1070, |1070-1000-60| = 10, which is under gapY. The camera, solitaire, home
		// order decides overlaps and must match cardStayFinal.
		if (Math.abs(vx-lock_camera_rawX)<gapX && Math.abs(vy-lock_camera_rawY-finalDistanceY)< gapY)
		{
			lock_camera.setAlpha(0.6f);
			
			lock_home.setAlpha(1.0f);
			
			lock_solitaire.setAlpha(1.0f);
		}
		else if (Math.abs(vx-lock_solitaire_rawX)<gapX && Math.abs(vy-lock_solitaire_rawY-finalDistanceY)<gapY)
		{
			lock_camera.setAlpha(1.0f);
			
			lock_home.setAlpha(1.0f);
			
			lock_solitaire.setAlpha(0.6f);
			
		}
		else if (Math.abs(vx-lock_home_rawX)<gapX && Math.abs(vy-lock_home_rawY-finalDistanceY)<gapY)
		{
			lock_camera.setAlpha(1.0f);
			
			lock_home.setAlpha(0.6f);
			
			lock_solitaire.setAlpha(1.0f);
		}
		else 
		{
			lock_camera.setAlpha(1.0f);
			
			lock_home.setAlpha(1.0f);
			
			lock_solitaire.setAlpha(1.0f);
		}
	}
	
	/**
	 * Uses the same test and order as cardStayChangeAlpha, so the target that was dimmed during
	 * the drag is the one acted on. The first match wins, and the card is snapped to it before the
	 * activity finishes.
	 */
	private void cardStayFinal(View v)
	{
		int[] vPosition = new int[2];
		v.getLocationInWindow(vPosition);
		float vx = vPosition[0];
		float vy = vPosition[1];
		
		if (Math.abs(vx-lock_camera_rawX)<gapX && Math.abs(vy-lock_camera_rawY-finalDistanceY)< gapY)
		{
			cardStay(lock_camera);

			EventLogUtil.logEvent("锁屏 --- 解锁","跳转到","相机");

			// Hands off to whatever camera app answers the standard image-capture action.
			Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivity(photoIntent);
			overridePendingTransition(R.anim.fade_in,R.anim.hold);
			SolitireLockScreenActivity.this.finish();
		}
		else if (Math.abs(vx-lock_solitaire_rawX)<gapX && Math.abs(vy-lock_solitaire_rawY-finalDistanceY)<gapY)
		{
			cardStay(lock_solitaire);

			EventLogUtil.logEvent("锁屏 --- 解锁","跳转到","游戏");

			// Starts the game, then finishes so the lock screen is not left behind it.
			Intent gameIntent = new Intent(this, AndroidLauncher.class);
			startActivity(gameIntent);
			overridePendingTransition(R.anim.fade_in,R.anim.hold);
			SolitireLockScreenActivity.this.finish();
		}
		else if (Math.abs(vx-lock_home_rawX)<gapX && Math.abs(vy-lock_home_rawY-finalDistanceY)<gapY)
		{
			cardStay(lock_home);

			EventLogUtil.logEvent("锁屏 --- 解锁","跳转到","桌面");

			// The home target starts nothing. Finishing alone reveals what lies beneath, and the
			// transition override follows the finish.
			SolitireLockScreenActivity.this.finish();
			overridePendingTransition(R.anim.fade_in,R.anim.hold);

		}
		else 
		{
			// No target is hit, so the card goes back to where the press began.
			cardStayOrigin(v);
		}
	}
	
	
	/**
	 * Moves the card, not v: x goes to the target's x and y to linearLayoutY + finalDistanceY. For
	 * example, 1000 + 60 = 1060 at density 1.
	 */
	private void cardStay(View v)
	{
		ObjectAnimator anim = ObjectAnimator.ofFloat(lock_move_card, "y",
				lock_move_card.getY(), linearLayoutY+finalDistanceY);
        ObjectAnimator animX = ObjectAnimator.ofFloat(lock_move_card, "x",
        		lock_move_card.getX(), v.getX());
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(animX, anim);
        animSetXY.setDuration(0);
        animSetXY.start();
	}
	
	/**
	 * Undoes the press: returns the card to originX and originY, hides the targets with a 300 ms
	 * fade, and restarts the pulse that ACTION_DOWN cleared.
	 */
	private void cardStayOrigin(View v)
	{
		ObjectAnimator anim = ObjectAnimator.ofFloat(v, "y",
                v.getY(), originY);
        ObjectAnimator animX = ObjectAnimator.ofFloat(v, "x",
                v.getX(), originX);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(animX, anim);
        animSetXY.setDuration(0);
        animSetXY.start();
        lock_camera.setVisibility(View.INVISIBLE);
        lock_home.setVisibility(View.INVISIBLE);
        lock_solitaire.setVisibility(View.INVISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
        alphaAnimation.setDuration(300);
        lock_camera.startAnimation(alphaAnimation);
        lock_home.startAnimation(alphaAnimation);
        lock_solitaire.startAnimation(alphaAnimation);
        lock_move_card.setAlpha(0.5f);
        lock_move_card.startAnimation(scaleAnimation);
	}

	/**
	 * The super call is skipped, so the back key does nothing here.
	 */
	@Override
	public void onBackPressed() {
		//点击返回键不转到桌面
		return;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_lock_setting:
			{
				EventLogUtil.logEvent("锁屏 --- 点击设置");

				// The game activity gets a "setting" flag of true, and the lock screen finishes
				// after launching it.
				Intent settingIntent = new Intent(this, AndroidLauncher.class);
				settingIntent.putExtra("setting", true);
				startActivity(settingIntent);
				overridePendingTransition(R.anim.fade_in,R.anim.hold);
				SolitireLockScreenActivity.this.finish();
			}
			break;

		case R.id.screen_lock_skin:
			EventLogUtil.logEvent("锁屏 --- 点击皮肤");

			// Opens the wallpaper screen without finishing. When a NOTICE_WALLPAPER_CHANGE_SUCCESS
			// broadcast arrives, the receiver refreshes the background.
			Intent intent = new Intent(this,WallpaperActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in,R.anim.hold);
			break;
		}
	}
	
	/**
	 * Starts as all zeros, so the first update animates each digit up from 0.
	 */
	private String lastShowTimeString = "00:00:00";
	/**
	 * Called from the timer thread and from initView on the UI thread. View changes always go
	 * through runOnUiThread, and a formatted time equal to the last one shown returns early.
	 */
	private void updateTimeView() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		
		final String time = new SimpleDateFormat("HH:mm:SS").format(Calendar.getInstance().getTime());
		
		String dateString = SimpleDateFormat.getDateInstance().format(Calendar.getInstance().getTime());
		if (lastShowTimeString.equals(time)) {
			return;
		}
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Digits are read by position: characters 0 and 1 are the hours and 3 and 4 the
				// minutes, skipping the colon. For "09:45" the views get 0, 9, 4 and 5, each
				// animating from the digit shown before.
				changeDigit(timeHour1, lastShowTimeString.charAt(0) - '0', time.charAt(0) - '0');
				changeDigit(timeHour2, lastShowTimeString.charAt(1) - '0', time.charAt(1) - '0');
				changeDigit(timeMinute1, lastShowTimeString.charAt(3) - '0', time.charAt(3) - '0');
				changeDigit(timeMinute2, lastShowTimeString.charAt(4) - '0', time.charAt(4) - '0');
				
				dateTextView.setText(dateString);
				Log.e("TAGTAG", dateString);
				// Stored after the animations start, so the next change animates from these
				// digits.
				lastShowTimeString = time;
			}
		});
	}
	
	/**
	 * An InvalidParameterException from TimelyView.animate is caught and printed, so one failing
	 * digit does not stop the others in the same update.
	 */
	public void changeDigit(TimelyView view, int from, int to) {
		try {
			ObjectAnimator animator = view.animate(from, to);

			animator.setDuration(400);
			animator.start();

		} catch (InvalidParameterException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDestroy() {

		// Mirrors the registration in onCreate; cancelling the timer stops further clock ticks
		// after the views are gone.
		unregisterReceiver(receiver);
		if (timer != null) {
			timer.cancel();
		}

		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			linearLayoutY = linearLayout.getY();
			containerHeight = relativeLayout.getHeight();
			containerWidth = relativeLayout.getWidth();
			// One array is reused, and each reading is copied out before the next call overwrites
			// it.
			int[] vPosition = new int[2];
			lock_camera.getLocationInWindow(vPosition);
			lock_camera_rawX = vPosition[0];
			lock_camera_rawY = vPosition[1];
			lock_home.getLocationInWindow(vPosition);
			lock_home_rawX = vPosition[0];
			lock_home_rawY = vPosition[1];
			lock_solitaire.getLocationInWindow(vPosition);
			lock_solitaire_rawX = vPosition[0];
			lock_solitaire_rawY = vPosition[1];
		}
	}
	  

}
