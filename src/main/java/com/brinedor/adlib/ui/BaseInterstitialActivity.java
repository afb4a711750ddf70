/*
 * Base for full-screen native interstitials whose layout and view binding come from subclasses.
 * show stores the ad and its display listener in AdDataCache under the target class name and
 * passes the ad's data JSON as an extra. The launched onCreate fetches them by the same key,
 * rebuilds an AdObject from the JSON and builds the view through initAdView. Display is reported
 * to the listener in onCreate and dismissal in onDestroy, where the ad is also released.
 */
package com.brinedor.adlib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.brinedor.adlib.common.NativeInterstitialAdDisplayListener;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.nativead.NativeAdProxy;

import org.json.JSONObject;

import unnamed.AdDataCache;
import unnamed.AdLogger;

/**
 * native 插页广告的实现基类
 */
public abstract class BaseInterstitialActivity extends Activity {

    protected static final String EXTRA_AD_JSON = "ad_object_json";

    private NativeAdProxy ad = null;
    private NativeInterstitialAdDisplayListener displayListener = null;
    private FrameLayout container = null;
    private AdObject adObject = null;
    private boolean isCloseAfterClick = false;

    /**
     * Final so subclasses cannot skip the cache lookup; they customise only through getLayoutId
     * and displayAdView.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        // The key is Class.toString, such as "class com.app.MyAd". It matches what show registered
        // only when the launched class is the same one passed there.
        Pair<NativeAdProxy, NativeInterstitialAdDisplayListener> adPair =
                AdDataCache.getInstance(this.getApplicationContext())
                        .getNativeAdPair(this.getClass().toString());
        if(adPair != null){
            ad = adPair.first;
            displayListener = adPair.second;
        }
        // Without a cached ad there is nothing to draw, so the activity closes at once and sends
        // no displayed callback.
        if(ad == null){
            AdLogger.log("native ad is null when show interstitial");
            finish();
        } else {
            String adJson = getIntent().getStringExtra(EXTRA_AD_JSON);
            if(adJson != null){
                adObject = new AdObject(null, adJson, "");
            }
            initAdView(ad, getResources().getConfiguration().orientation);
            if(displayListener != null){
                displayListener.onInterstitialDisplayed(ad);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When enabled, returning to this screen after a click-through closes the interstitial.
        if(isCloseAfterClick && ad != null && ad.isClicked()){
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout for the new orientation. Android calls this only when the manifest
        // declares the change as handled by the activity.
        initAdView(ad, newConfig.orientation);
    }

    @Override
    protected void onDestroy() {
        // The ad passed here can be null when the cached pair held no ad.
        if(displayListener != null){
            displayListener.onInterstitialDismissed(ad);
        }
        if(ad != null){
            // The ad is unregistered before it is destroyed, then nulled so isAdClicked reports
            // false afterwards.
            ad.unregisterView();
            ad.destroyAd();
            ad = null;
        }
        super.onDestroy();
    }

    private void initAdView(NativeAdProxy ad, int orientation){
        // Clears the earlier registration and views, so repeated builds, as on rotation, start
        // from an empty container.
        ad.unregisterView();
        // 移除所有 view
        try {
            container.removeAllViews();
        } catch (Exception e){
            e.printStackTrace();
        }
        // 加载子类定义的布局
        LayoutInflater.from(this).inflate(getLayoutId(), container, true);
        // 调用子类实现方法展示广告内容
        displayAdView(ad, orientation);
    }

    /////////////////////////////////////////////////////////////////////

    protected AdObject getAdObject(){
        return this.adObject;
    }

    protected JSONObject getExtensionJSON(){
        // Null when the launch intent carried no ad JSON.
        return this.adObject != null ? this.adObject.getExtensionJson() : null;
    }

    protected void setCloseAfterClick(boolean close){
        this.isCloseAfterClick = close;
    }

    protected boolean isAdClicked() {
        return ad != null ? ad.isClicked() : false;
    }

    /////////////////////////////////////////////////////////////////////

    /**
     * 显示 native 插页广告的方法，需要自定义插页的 activity 来实现
     *
     * @param context  上下文
     * @param activityClass  自定义插页的 activity class
     * @param ad       广告
     * @param displayListener  展示时被调用
     */
    public static boolean show(Context context, Class<? extends BaseInterstitialActivity> activityClass,
                               NativeAdProxy ad, NativeInterstitialAdDisplayListener displayListener) {
        // If context, ad or activityClass is null, nothing is launched and false is returned.
        // displayListener may be null.
        if(context != null && ad != null && activityClass != null){
            AdDataCache.getInstance(context.getApplicationContext()).
                    registerNativeAd(activityClass.toString(), ad, displayListener);
            Intent intent = new Intent(context, activityClass);
            intent.putExtra(EXTRA_AD_JSON, ad.getAdObject().getDataJson());
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /////////////////////////////////////////////////////////////////////

    public abstract int getLayoutId();

    public abstract void displayAdView(NativeAdProxy ad, int orientation);
}
