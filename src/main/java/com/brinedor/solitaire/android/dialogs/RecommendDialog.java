/*
 * Promotes another app and tracks when to offer it. Static helpers keep a "recommend"
 * SharedPreferences file holding a launch counter and a shown flag, and shoudShowRecommendDialog
 * combines the two so callers can decide whether to open the dialog. Creating the dialog sets the
 * shown flag and logs an event. Tapping play loads a tracking URL in a WebView that is not added
 * to any view. Each navigation that page attempts is intercepted and handed to startAdApp, which
 * launches the app if it is installed and otherwise opens a store link through
 * openGooglePlayMarket.
 */
package com.brinedor.solitaire.android.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.R;

import unnamed.ErrorLogger;
import unnamed.ScreenUtils;

public class RecommendDialog extends BaseNoBannerDialog {


    private static String TAG = RecommendDialog.class.getSimpleName();

    /**
     * Package id of the promoted app, used for the installed check, the launch intent, the store
     * fallback link and every logged event.
     */
    private static String PACKAGE_NAGE = "com.fgames.spider.solitairepro";
    /**
     * Tracking link loaded when play is tapped; its redirects are caught by the WebViewClient set
     * in onClick.
     */
    private static String mUrl = "https://ad.apps.fm/" +
            "YOUR_CAMPAIGN_ID";

    private ImageView play;
    private ImageView close;

    public RecommendDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_dialog);

        // The flag is set when the dialog is created, not when a button is tapped, so
        // shoudShowRecommendDialog returns false from then on even if the user only closes it.
        setHasRecommend(getContext());
        play = (ImageView) findViewById(R.id.recommend_play);
        close = (ImageView) findViewById(R.id.recommend_close);

        play.setOnClickListener(this);
        close.setOnClickListener(this);


        EventLogUtil.logEvent("内推页面弹出一次 " + PACKAGE_NAGE);
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.recommend_play:
                WebView webview = new WebView(getContext());
                WebSettings webSettings = webview.getSettings();
                webSettings.setJavaScriptEnabled(true);//支持js
                webview.loadUrl(mUrl);

                webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (!url.startsWith("market:")) {
                            url = "market://details?id=" + PACKAGE_NAGE;
                        }
                        startAdApp(getContext(), url);
                        return true;
                    }
                });

                break;
            case R.id.recommend_close:
                EventLogUtil.logEvent("内推被关闭 " + PACKAGE_NAGE);

                break;
            default:
                break;
        }
    }

    /**
     * Logs the click, then either launches the installed app in a new task or falls back to the
     * store; anything thrown on the store path is caught and printed.
     */
    private void startAdApp(Context cnt, String url) {
        EventLogUtil.logEvent("内推成功点击一次 " + PACKAGE_NAGE);

        if (ScreenUtils.isPackageInstalled(getContext(), PACKAGE_NAGE)) {
            if (cnt != null) {
                Intent intent = cnt.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAGE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cnt.startActivity(intent);
            }

        } else {
            try {
                Log.d(TAG, "openGooglePlayMarket");
                openGooglePlayMarket(cnt, url);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    public static boolean getHasRecommend(Context context) {
        return context.getSharedPreferences("recommend", Context.MODE_PRIVATE)
                .getBoolean("hasRecommend", false);
    }

    /**
     * Writes synchronously with commit and returns whether the write succeeded.
     */
    public static boolean setHasRecommend(Context context) {
        return context.getSharedPreferences("recommend", Context.MODE_PRIVATE)
                .edit().putBoolean("hasRecommend", true).commit();
    }

    public static int getAppStartCount(Context context) {
        return context.getSharedPreferences("recommend", Context.MODE_PRIVATE)
                .getInt("appstart", 0);
    }

    /**
     * Read-modify-write of the launch counter: a stored 1 becomes 2, and a missing value counts as
     * 0 and becomes 1.
     */
    public static boolean setAppStartCount(Context context) {
        return context.getSharedPreferences("recommend", Context.MODE_PRIVATE)
                .edit().putInt("appstart", getAppStartCount(context) + 1).commit();
    }

    public static boolean shoudShowRecommendDialog(Context context) {

        Log.d(TAG, "getAppStartCount== " + getAppStartCount(context));

        // True only when the flag was never set and the app has started at least twice: a counter
        // of 2 with no flag gives true, while a counter of 1 gives false.
        return !getHasRecommend(context) && getAppStartCount(context) >= 2;
    }


    /**
     * When the Play Store package is installed, the ACTION_VIEW intent is pinned to that package's
     * launcher activity class so the link opens in the store app; otherwise any handler for the
     * URI may take it.
     */
    public static void openGooglePlayMarket(Context context, String url) {
        if (context != null) {
            try {

                if (ScreenUtils.isPackageInstalled(context, "com.android.vending")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.setPackage("com.android.vending");
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = intent.resolveActivity(context.getPackageManager());
                    String className = (cn == null ? null : cn.getClassName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // Starting an activity from a context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // Only a real class name is pinned; an unresolved launcher leaves the intent
                    // open to any matching activity.
                    if (className != null && !className.equals("") && !className.equals("null")) {
                        it.setClassName("com.android.vending", className);
                    }
                    context.startActivity(it);

                    Log.d(TAG, "isGoogle");
                } else {
                    Log.d(TAG, "NoGoogle");
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    if (!(context instanceof Activity)) {
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(it);
                }

            } catch (ActivityNotFoundException anfe) {
                ErrorLogger.logException(anfe);
            } catch (Throwable e) {
                ErrorLogger.logException(e);
            }
        }
    }

}
