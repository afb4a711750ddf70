/*
 * Shows a full-screen placeholder with the app's label while an app_back ad for a location is made
 * ready, then has ADManager display it and closes. If the ad is already ready, onCreate shows it
 * at once. Otherwise onCreate registers as a listener, starts a load and arms a delayed handler
 * message as a timeout. Whichever of onAdLoaded or that timeout comes first calls showAd. Every
 * lifecycle callback is also forwarded to ADManager.
 */
package com.brinedor.adlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.R;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.utils.CommUtil;

import unnamed.AdDataCache;
import unnamed.AdLogger;

/**
 * 应用返回后的加载带数据尝试显示的 Activity
 */
public class AppBackLoadingActivity extends Activity implements AdListener {

    protected ADManager adManager;

    private String location = null;

    /**
     * Set only by the timeout message. Once it is true, onAdLoaded no longer shows the ad, so the
     * two paths do not both display it.
     */
    private boolean isTimeout = false;

    /**
     * Timeout path: runs after the configured wait and calls showAd whether or not a load
     * finished, so the waiting time is bounded.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The lock is on the class object, so it is shared by every instance of this activity.
            synchronized (AppBackLoadingActivity.class){
                isTimeout = true;
            }
            showAd();
            AdLogger.log("app_back load out time");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        adManager = ADManager.getInstance();
        adManager.onCreate(this);
        setContentView(R.layout.activity_app_back_loading);
        TextView appLabelTV = findViewById(R.id.app_label);
        appLabelTV.setText(CommUtil.getAppLabel(this));

        location = getIntent().getStringExtra("location");

        // When the ad is ready, it is shown immediately, with no listener and no timeout.
        if(adManager.isReady(location)){
            AdLogger.log("开屏广告展示执行", "state", "ready");
            showAd();
        } else {
            AdLogger.log("开屏广告展示执行", "state", "load");
            adManager.addAdListener(this);
            adManager.loadAd(location);
            // The wait is configured in seconds and converted to milliseconds, so 3 becomes 3000.
            // Message 0 is the one onAdLoaded cancels.
            handler.sendEmptyMessageDelayed(0, AdDataCache.getInstance(AppBackLoadingActivity.this)
                    .getAppBackLoadingWaitSecs() * 1000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        adManager.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.onPause(this);
    }

    @Override
    protected void onStop() {
        adManager.onStop(this);
        super.onStop();
    }

    /**
     * Back is ignored, so in this class the screen closes only through showAd's finish.
     */
    @Override
    public void onBackPressed(){
        // do nothing
    }

    @Override
    protected void onDestroy() {
        adManager.onDestroy(this);
        super.onDestroy();
        adManager.removeAdListener(this);
    }

    /**
     * Displays what the manager holds for the location without starting another load, then closes
     * this placeholder.
     */
    private void showAd(){
        adManager.showAppBackAdWithoutLoading(location);
        finish();
    }

    @Override
    public void onAdLoaded(AdPlatform adPlatform, AdKind adKind, String location) {
        // Only the kind is checked, not the location argument, so any app_back load ends the wait.
        if(adKind == AdKind.app_back){
            synchronized (AppBackLoadingActivity.class){
                if(!this.isTimeout){
                    handler.removeMessages(0);
                    showAd();
                }
            }
        }
    }

    @Override
    public void onAdLoadFailed(AdPlatform adPlatform, AdKind adKind, String location, int errorCode, String errorMsg) {
        // do nothing
    }

    @Override
    public void onAdDisplayed(AdPlatform adPlatform, AdKind adKind, String location) {
        // do nothing
    }

    @Override
    public void onAdClicked(AdPlatform adPlatform, AdKind adKind, String location) {
        // do nothing
    }

    @Override
    public void onAdClosed(AdPlatform adPlatform, AdKind adKind, String location) {
        // do nothing
    }


    /**
     * Returns false instead of throwing if startActivity fails. The location travels as the extra
     * that onCreate reads back.
     */
    public static boolean show(Activity activity, String location){
        boolean result = false;
        try {
            Intent intent = new Intent(activity, AppBackLoadingActivity.class);
            intent.putExtra("location", location);
            activity.startActivity(intent);
            result = true;
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
