/*
 * Hosts one web game at a time in a WebView inside this frame, next to a native banner ad. Callers
 * open a game with toOpen, which is refused while a game is showing. On first use it builds the
 * WebView through setupGame, reloads the page only when the URL changed or the last network check
 * failed, and starts a repeating three-minute timer. toClose hides the game, stops the timer and
 * adds the time shown to a stored total. The StateListener hears opens and close-button taps, and
 * detaching from the window destroys the WebView so the next open builds it again.
 */
package com.brinedor.chargeprotection.charing.games.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinedor.adloadhelper.ads.NativeAdViewLayout;
import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.chargeprotection.R;
import com.brinedor.chargeprotection.charing.AppSettings;
import com.brinedor.chargeprotection.charing.BannerAdViewInGameDetail;
import com.brinedor.chargeprotection.charing.SharedPreferencesUitl;
import com.brinedor.chargeprotection.charing.games.base.GameConfig;
import com.brinedor.chargeprotection.charing.games.utils.ScreenUtil;
import com.brinedor.chargeprotection.utils.NetWorkUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.GameConfigSerializer;

/**
 * Game container with constraint that only can open one page at the same time.
 */
public class GamesPortraitView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = GamesPortraitView.class.getSimpleName();

    private WebView webView;
    private FrameLayout web_container;
    private RelativeLayout view_container;

    private ProgressWheel web_progress;
    private ImageButton btn_close;
    private LayoutInflater inflater;
    private StateListener stateListener;

    private Timer mTimer = new Timer();
    /**
     * Set when an open brings a URL different from the current config's, and cleared by toClose;
     * while set, toLoad(boolean) reloads the page instead of reusing it.
     */
    private boolean isNewGame = false;
    /**
     * True once setupGame has finished without an exception, and false again after releaseWebView,
     * so the next open builds a new WebView.
     */
    private boolean isGameInitialized = false;
    /**
     * Result of the latest network check, taken when a page starts or finishes and at the end of
     * toLoad(boolean); false forces a reload on the next open.
     */
    private boolean isNetWorkOk = false;
    /**
     * Blocks a second open until toClose clears it, which keeps the view to one game at a time.
     */
    private boolean isShowing = false;
    private boolean isRotated = false;
    private boolean isAnimating = false;
    private int screenWidth, screenHeight;
    private GameConfig gameConfig;

    /**
     * toOpenTime marks in milliseconds when the current showing began; toClose turns it into
     * timeAdGamepage, the length of that showing.
     */
    private long toOpenTime, timeAdGamepage;
    private LinearLayout adContainer;


    public GamesPortraitView(Context context) {
        this(context, null);
    }

    public GamesPortraitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamesPortraitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);

        // The layout must be attached to this frame before setupView looks up its children,
        // otherwise findViewById finds nothing.
        inflate(context, R.layout.view_games_container, this);
        setupView();
        setupListener();

    }

    /**
     * Reuses the existing ad layout by asking it to refresh, or builds one from the application
     * context and the game banner ad id in the config. It then moves the layout into adContainer.
     */
    private void loadAd() {
        if(mNativeAdViewLayout != null){
            mNativeAdViewLayout.updateNativeAd();
        }else{
            mNativeAdViewLayout = new NativeAdViewLayout(getContext().getApplicationContext(),new BannerAdViewInGameDetail(getContext().getApplicationContext()), ChargeLockUtil.getConfigData().getGameBannerAdId(),true);
        }

        ViewGroup  parent = (ViewGroup) mNativeAdViewLayout.getParent();

        // A view that still has a parent cannot be added again, so the old parent is emptied
        // first; removeAllViews also drops any other children that parent holds.
        if (parent!=null) {

            parent.removeAllViews();
        }

        adContainer.addView(mNativeAdViewLayout);
    }

    private NativeAdViewLayout mNativeAdViewLayout;

    private void setupListener() {
        btn_close.setOnClickListener(this);
    }

    /**
     * Caches the real screen size and looks up the child views, so it needs the layout inflated
     * first.
     */
    private void setupView() {
        Point screenSize = ScreenUtil.getRealSize(getContext());
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;
        view_container = (RelativeLayout) findViewById(R.id.view_container);

        web_container = (FrameLayout) findViewById(R.id.web_container);
        web_progress = (ProgressWheel) findViewById(R.id.web_progress);
        btn_close = (ImageButton) findViewById(R.id.btn_close);
        adContainer = (LinearLayout) findViewById(R.id.adview_parent);

    }


    private void toLoad() {
        Log.e(TAG, "========toLoad ad==========");
    }

    /**
     * Loads the ad, decides whether the page needs reloading, and puts the WebView into the
     * container; it expects setupGame to have created webView.
     */
    private void toLoad(boolean fromInner) {
        Log.e(TAG, "========toLoad ad========== boolean");
        loadAd();


        // Reloads when the game is new or the previous check saw no network, for example a page
        // that first opened offline; otherwise the loaded page is kept and only the container is
        // shown again.
        if (isNewGame || !isNetWorkOk) {

            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
            webView.loadUrl(gameConfig.getUrl());
            gameConfig.configJSHandler(webView);
        } else {
            web_container.setVisibility(VISIBLE);
        }
        // Taken after the reload decision, so it affects the next open, not this one.
        isNetWorkOk = NetWorkUtils.isNetWorkAvailable(getContext());

        // The container is emptied before the WebView is added, so it holds the WebView as its
        // only child.
        web_container.removeAllViews();
        web_container.addView(webView, 0);

    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_close && stateListener != null) {
            stateListener.onClose();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The WebView and the timer are released whenever the view leaves the window;
        // toOpen makes a new timer.
        releaseWebView();
        if (mTimer != null) mTimer.cancel();
        mTimer = null;
        mTimerTask = null;
    }

    /**
     * Resumes the WebView, then runs a script that plays the page's first audio element, then
     * calls onResume a second time through reflection. Any Java exception is printed, not thrown.
     */
    public void playAudio() {
        try {
            if (webView != null) {
                webView.onResume();
                webView.loadUrl("javascript: var v = document.getElementsByTagName('audio'); v[0].play();");
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the JS handler before destroy and drops the WebView and its config. When webView is
     * already null, gameConfig and isGameInitialized are left as they are.
     */
    public void releaseWebView() {
        try {
            setConfigCallback(null);
            if (webView != null) {
                if (gameConfig != null) {
                    gameConfig.removeJSHandler(webView);
                }
                webView.onPause();
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroy();
                // dropped with its game, so the next open builds a new WebView and loads the page
                webView = null;
                isGameInitialized = false;
                gameConfig = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks WebView's private fields mWebViewCore, then mBrowserFrame, then the static
     * sConfigCallback, and sets that callback's mWindowManager. On builds where any of these
     * fields is missing, the lookup throws and the exception is swallowed, so the call does
     * nothing. releaseWebView passes null.
     */
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field_webViewCore = WebView.class.getDeclaredField("mWebViewCore");
            Class<?> webViewCoreClass = field_webViewCore.getType();

            Field field_browserFrame = webViewCoreClass.getDeclaredField("mBrowserFrame");
            Class<?> browserFrameClass = field_browserFrame.getType();

            Field field_sConfigCallback = browserFrameClass.getDeclaredField("sConfigCallback");
            field_sConfigCallback.setAccessible(true);
            Object configCallback = field_sConfigCallback.get(null);

            if (configCallback != null) {
                Class<?> configCallbackClass = field_sConfigCallback.getType();
                Field field_mWindowManager = configCallbackClass.getDeclaredField("mWindowManager");
                field_mWindowManager.setAccessible(true);
                field_mWindowManager.set(configCallback, windowManager);
            }
        } catch (Exception e) {
        }

    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }


    /**
     * Builds a fresh WebView on each call and configures it for a full-width game page. If
     * anything throws, isGameInitialized stays false, so the next open tries again.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupGame() {
        try {
            webView = new WebView(getContext());
            // Uses a hardware layer from KitKat (API 19) on and a software layer on older
            // releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // Caps the app cache at 1024 * 1024 * 10 = 10,485,760 bytes, stored in the app-private
            // "cache" directory.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
            webSettings.setAllowFileAccess(true);

            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setDatabaseEnabled(true);
            String databasePath = getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(databasePath);
            webSettings.setGeolocationEnabled(false);
            // The geolocation database path reuses the private "database" directory even though
            // geolocation is turned off.
            webSettings.setGeolocationDatabasePath(databasePath);

            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // A wide viewport with overview mode scales the page to the view's width, and zoom is
            // turned off so the game layout stays fixed.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);


            webView.setWebChromeClient(new WebChromeClient());
            // The progress wheel shows when a page starts and hides when it finishes or fails, but
            // the container is made visible only on finish.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    isNetWorkOk = NetWorkUtils.isNetWorkAvailable(getContext());

                    web_progress.setVisibility(View.GONE);
                    web_container.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    isNetWorkOk = NetWorkUtils.isNetWorkAvailable(getContext());

                    web_progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                    web_progress.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            isGameInitialized = true;
        } catch (Exception e) {
        }

    }

    /**
     * Mirrors playAudio: pauses the WebView, pauses the first audio element, then calls onPause
     * again through reflection.
     */
    public void stopAudio() {
        try {
            if (webView != null) {
                webView.onPause();
                webView.loadUrl("javascript: var v = document.getElementsByTagName('audio'); v[0].pause();");
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * Adds the length of this showing to a stored running total whose default is 0; for example,
     * opened at 10,000 ms and closed at 70,000 ms adds 60,000.
     */
    public void toClose() {

        timeAdGamepage  = System.currentTimeMillis() - toOpenTime;

        long time = SharedPreferencesUitl.getUserDefaultLong("ShowGameInsertAdTimeAtGamePage",0);

        SharedPreferencesUitl.setUserDefaultLong("ShowGameInsertAdTimeAtGamePage",time+timeAdGamepage);


        // When isAnimating is false, the flags are reset, the game is hidden, and both timer and
        // task are cancelled. A cancelled TimerTask cannot be scheduled again, so it is set to
        // null and toOpen builds a new one.
        if (!isAnimating) {
            isShowing = false;
            isNewGame = false;
            if (web_container != null) {
                web_container.setVisibility(GONE);
            }
            try {
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                if (mTimerTask != null) {
                    mTimerTask.cancel();
                    mTimerTask = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens a game without recording play statistics and loads through toLoad(), which only writes
     * a log line.
     */
    public void toOpen(GameConfig gameConfig) {
        try {

            // an open rejected while a game shows keeps that game's start
            if (!isShowing) toOpenTime = System.currentTimeMillis();


            // A null config or an empty URL is ignored. toOpenTime may already have been reset
            // just above.
            if (gameConfig == null || TextUtils.isEmpty(gameConfig.getUrl()))
                return;
            if (isShowing)
                return;

            isShowing = true;
            // When the URL matches the current config, the old config is kept and isNewGame is
            // left as it was, so the loaded page can be reused.
            if (this.gameConfig == null || !gameConfig.getUrl().equals(this.gameConfig.getUrl())) {
                this.gameConfig = gameConfig;
                isNewGame = true;
            }
            if (stateListener != null) {
                stateListener.onOpen();
            }

            if (!isGameInitialized) {
                setupGame();
            }
            toLoad();
            try {
                // toClose and onDetachedFromWindow set the timer to null, so each reopen after
                // them gets a new Timer.
                if (mTimer == null) {
                    mTimer = new Timer();
                }
                // An existing task is run once right away; without one, a new task is made that
                // posts message 1 to mHandler.
                if (mTimerTask != null) {
                    mTimerTask.run();
                } else {
                    mTimerTask = (new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    });

                }
                // Runs at once, then every refreshTime; any scheduling failure is printed and the
                // game stays open.
                mTimer.schedule(mTimerTask, 0, refreshTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 3 * 60 * 1000 = 180,000 ms, the timer period of three minutes.
     */
    private long refreshTime = 3 * 60 * 1000;

    /**
     * Like the single-argument toOpen, but it records play statistics and loads the ad and page
     * through toLoad(boolean).
     */
    public void toOpen(GameConfig gameConfig, boolean fromInner) {
        try {
            // an open rejected while a game shows keeps that game's start
            if (!isShowing) toOpenTime = System.currentTimeMillis();


            if (gameConfig == null || TextUtils.isEmpty(gameConfig.getUrl()))
                return;
            // Statistics are written before the isShowing check, so they are recorded even for an
            // open that is then refused.
            AppSettings.setGamePlayCount(gameConfig.getName());
            String lastGame = AppSettings.getLastPlayGameName();
            // Play status is true when no last game is stored or the name differs; for example,
            // last "A" and opening "A" gives false, while opening "B" gives true.
            if (TextUtils.isEmpty(lastGame)) {
                AppSettings.setPlayGameStatus(true);
            } else {
                AppSettings.setPlayGameStatus(!lastGame.equals(gameConfig.getName()));
            }
            // Stores the whole config in serialized form along with its name and the play time, so
            // the last game can be found again later.
            AppSettings.setLastPlayGame(new GameConfigSerializer().serialize(gameConfig));
            AppSettings.setLastPlayGameName(gameConfig.getName());
            AppSettings.setLastPlayTime();

            if (isShowing){
                return;
            }

            isShowing = true;
            if (this.gameConfig == null || !gameConfig.getUrl().equals(this.gameConfig.getUrl())) {
                this.gameConfig = gameConfig;
                isNewGame = true;
            }

            if (stateListener != null) {
                stateListener.onOpen();
            }

            if (!isGameInitialized) {
                setupGame();
            }

            toLoad(fromInner);


            try {
                if (mTimer == null) {
                    mTimer = new Timer();
                }

                if (mTimerTask != null) {
                    mTimerTask.run();
                } else {
                    mTimerTask = (new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    });

                }
                mTimer.schedule(mTimerTask, 0, refreshTime);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The initial task posts message 1 to mHandler. onDetachedFromWindow sets it to null, and
     * toOpen then builds a replacement before scheduling.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(1);
        }
    };

}
