/*
 * Hosts a web game in a WebView and shows it turned sideways: the container is rotated 90 degrees
 * by an animation that starts from the constructor, so the page plays in landscape on a portrait
 * screen. toOpen records play statistics and takes a new GameConfig when its URL differs from the
 * current one. It creates the WebView on demand through setupGame and loads the page through
 * toLoad once the turn has finished. toClose hides the page and stops the refresh timer but keeps
 * the WebView; releaseWebView, also run on detach, destroys the WebView and forgets the config.
 * The shared flags isShowing, isAnimating, isRotated, isNewGame and isNetWorkOk decide which of
 * these steps run, and close clicks are only reported to the StateListener.
 */
package com.brinedor.chargeprotection.charing.games.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import com.brinedor.chargeprotection.R;
import com.brinedor.chargeprotection.charing.AppSettings;
import com.brinedor.chargeprotection.charing.SharedPreferencesUitl;
import com.brinedor.chargeprotection.charing.games.base.GameConfig;
import com.brinedor.chargeprotection.charing.games.utils.ScreenUtil;
import com.brinedor.chargeprotection.utils.NetWorkUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.GameConfigSerializer;

/**
 * The inflated layout must place view_container directly inside this FrameLayout, because the
 * rotation casts its layout params to FrameLayout.LayoutParams.
 */
public class GamesLandScapeView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = GamesLandScapeView.class.getSimpleName();
    private LayoutInflater inflater;

    private RelativeLayout view_container;
    private LinearLayout adview_parent;
    private ImageButton btn_close;
    /**
     * Real display size in pixels, read once in setupView; the turn swaps these two as the
     * container's height and width.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * True only between the start and the end of the rotation set; toRotation90 and toClose return
     * early while it holds.
     */
    private boolean isAnimating;

    /**
     * Set when the first turn ends and never cleared, so later opens load at once.
     */
    private boolean isRotated;
    private GameConfig gameConfig;
    private StateListener stateListener;

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public GamesLandScapeView(Context context) {
        this(context, null);
    }

    public GamesLandScapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamesLandScapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        // Attaches the layout to this view; setupView must follow because its findViewById calls
        // look up these children.
        inflate(context, R.layout.view_games_container, this);
        setupView();
        setupListener();
    }

    private void setupListener() {
        btn_close.setOnClickListener(this);
    }

    private void setupView() {
        Point realSize = ScreenUtil.getRealSize(getContext());
        screenWidth = realSize.x;
        screenHeight = realSize.y;

        view_container = (RelativeLayout) findViewById(R.id.view_container);
        web_container = (FrameLayout) findViewById(R.id.web_container);
        web_progress = (ProgressWheel) findViewById(R.id.web_progress);
        btn_close = (ImageButton) findViewById(R.id.btn_close);
        adview_parent = (LinearLayout) findViewById(R.id.adview_parent);
        // Starts the turn at construction with no listener; an open that arrives during these 100
        // ms loads when the turn ends.
        toRotation90(view_container, null);
    }


    /**
     * Built here for the first open. A cancelled Timer can't schedule again, so toClose and
     * onDetachedFromWindow drop it and toOpen builds a new one.
     */
    private Timer mTimer = new Timer();
    private TimerTask mTimerTask;
    /**
     * Raised by toOpen when the URL changes and cleared only by toClose; while it is false and the
     * last network sample was true, toLoad reuses the page already in the WebView.
     */
    private boolean isNewGame = false;

    /**
     * Called by the single-argument toOpen; it only logs and touches neither the WebView nor
     * web_container.
     */
    private void toLoad() {
        Log.e(TAG, "========toLoad ad==========");
    }

    private void toLoad(boolean isFromLocker) {
        // Reloads from scratch for a new game, or whenever the last network sample was false;
        // reopening the same URL with the network seen up only shows the container again.
        if (isNewGame || !isNetWorkOk) {
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();
            webView.loadUrl(gameConfig.getUrl());
            // Attaches the config's JavaScript handler to this WebView; releaseWebView removes it
            // again through removeJSHandler.
            gameConfig.configJSHandler(webView);
        } else {
            web_container.setVisibility(VISIBLE);
        }
        // Sampled after the branch, so the next open is decided by what is seen now; page start
        // and finish also update it.
        isNetWorkOk = NetWorkUtils.isNetWorkAvailable(getContext());

        // addView throws if the child still has a parent, so the container is emptied first and
        // the WebView is put back at index 0 on every load.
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
    public void onClick(View v) {
        // The view doesn't close itself; stateListener decides what a close click does.
        switch (v.getId()) {
            case R.id.btn_close:
                if (stateListener != null) {
                    stateListener.onClose();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The WebView and the timer are released whenever this view leaves its window;
        // toOpen makes a new timer.
        releaseWebView();
        if (mTimer != null) mTimer.cancel();
        mTimer = null;
        mTimerTask = null;
    }

    /**
     * Resumes the WebView, asks the page to play its first audio element, then calls onResume
     * again by reflection; any exception is only printed.
     */
    public void playAudio() {
        try {
            if (webView != null) {
                webView.onResume();
                webView.loadUrl("javascript: var v = document.getElementsByTagName('audio'); v[0].play();");
                Method onResume = webView.getClass().getMethod("onResume");
                onResume.invoke(webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing gameConfig makes the next toOpen treat any URL as new, and clearing
     * isGameInitialized makes it call setupGame again; both are reset only when a WebView existed.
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
     * Walks private WebView fields by reflection down to a static config callback and points its
     * window manager at the argument; where any field is missing, the exception is swallowed and
     * nothing changes. releaseWebView passes null.
     */
    public void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a fresh WebView but doesn't attach it, since toLoad adds it to web_container.
     * isGameInitialized becomes true only if every setting applied without an exception.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupGame() {
        try {
            webView = new WebView(getContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            WebSettings webseting = webView.getSettings();
            webseting.setJavaScriptEnabled(true);
            webseting.setJavaScriptCanOpenWindowsAutomatically(true);
            webseting.setDomStorageEnabled(true);
            webseting.setAppCacheEnabled(true);
            // Cache and database files go under app-private directories named cache and database;
            // the app cache is capped at 10*1024*1024 = 10,485,760 bytes.
            webseting.setAppCachePath(getContext().getApplicationContext().getDir("cache",Context.MODE_PRIVATE).getPath());
            webseting.setCacheMode(WebSettings.LOAD_DEFAULT);
            webseting.setAppCacheMaxSize(10*1024*1024);
            webseting.setAllowFileAccess(true);
            webseting.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webseting.setDatabaseEnabled(true);
            String databasePath = getContext().getApplicationContext().getDir("database",Context.MODE_PRIVATE).getPath();
            webseting.setDatabasePath(databasePath);
            webseting.setGeolocationEnabled(false);
            webseting.setGeolocationDatabasePath( databasePath);

            webseting.setBuiltInZoomControls(false);
            webseting.setSupportZoom(false);
            // The page is laid out at its own viewport width and scaled to fit, with zoom off.
            webseting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webseting.setUseWideViewPort(true); // 关键点
            webseting.setLoadWithOverviewMode(true);

            webView.setWebChromeClient(new WebChromeClient());

            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The network is sampled at page start and finish; toLoad reads the result to
                    // decide whether to reload.
                    isNetWorkOk = NetWorkUtils.isNetWorkAvailable(getContext());
                    web_progress.setVisibility(GONE);
                    // web_container is shown only when a page finishes; on an error the progress
                    // wheel is just hidden.
                    web_container.setVisibility(VISIBLE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    isNetWorkOk = NetWorkUtils.isNetWorkAvailable(getContext());
                    web_progress.setVisibility(VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    web_progress.setVisibility(GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation stays inside this WebView; returning true stops the system
                    // from handling the URL.
                    view.loadUrl(url);
                    return true;
                }
            });

            isGameInitialized = true;
        } catch (Exception e) {
        }
    }

    /**
     * Mirror of playAudio: pauses the WebView, asks the page to pause its first audio element,
     * then calls onPause by reflection.
     */
    public void stopAudio() {
        try {
            if (webView!=null) {
                webView.onPause();
                webView.loadUrl("javascript: var v = document.getElementsByTagName('audio'); v[0].pause();");
                Method onPause = webView.getClass().getMethod("onPause");
                onPause.invoke(webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long timeAdGamepage = 0;
    private long toOpenTime = 0;

    /**
     * Adds the time spent on the game page to a stored total before anything else: opened at
     * 10,000 ms and closed at 100,000 ms adds 90,000. The sum is written even when a running turn
     * makes the rest of the method return.
     */
    public void toClose() {
        timeAdGamepage = System.currentTimeMillis() - toOpenTime;
        long timeDefault = SharedPreferencesUitl.getUserDefaultLong("ShowGameInsertAdTimeAtGamePage",0);
        timeDefault += timeAdGamepage;
        SharedPreferencesUitl.setUserDefaultLong("ShowGameInsertAdTimeAtGamePage", timeDefault);
        if (isAnimating) {
            return;
        }
        // The WebView is hidden with web_container but not released, so reopening the same URL
        // shows the kept page.
        isShowing = false;
        isNewGame =false;
        if (web_container!=null) {
            web_container.setVisibility(GONE);
        }
        try {
            // A cancelled TimerTask can't be scheduled again either, so both are dropped.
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

    /**
     * 3*60*1000 = 180,000 ms, the period between timer messages.
     */
    private long refreshTime = 3*60*1000;
    private boolean isGameInitialized;
    private boolean isNetWorkOk;
    private WebView webView;
    private FrameLayout web_container;
    private ProgressWheel web_progress;
    private boolean isShowing;

    /**
     * Play statistics are written before the isShowing check, so a second open while a game shows
     * still counts and becomes the last played game, though the screen keeps the first one.
     */
    public void toOpen(GameConfig gameConfig, final boolean isFromLocker) {
        // an open rejected while a game shows keeps that game's start
        if (!isShowing) toOpenTime = System.currentTimeMillis();
        try {
            if (gameConfig==null || TextUtils.isEmpty(gameConfig.getUrl())) {
                return;
            }
            AppSettings.setGamePlayCount(gameConfig.getName());
            String lastPlayGameName = AppSettings.getLastPlayGameName();
            // Status is true when there is no previous game or the previous one differs: last A
            // and open B gives true; last A and open A gives false.
            if (TextUtils.isEmpty(lastPlayGameName) ) {
                AppSettings.setPlayGameStatus(true);
            } else {
                AppSettings.setPlayGameStatus(!lastPlayGameName.equals(gameConfig.getName()));
            }
            AppSettings.setLastPlayGame(new GameConfigSerializer().serialize(gameConfig));
            AppSettings.setLastPlayGameName(gameConfig.getName());
            AppSettings.setLastPlayTime();
            if (isShowing) {
                return;
            }
            isShowing = true;
            // A same-URL open keeps this.gameConfig and leaves isNewGame as toClose left it,
            // false, so toLoad may reuse the page.
            if (this.gameConfig == null || !gameConfig.getUrl().equals(this.gameConfig.getUrl())) {
                isNewGame = true;
                this.gameConfig = gameConfig;
            }
            if (stateListener !=null) {
                stateListener.onOpen();
            }
            // The WebView is created on the first open and again after releaseWebView.
            if (!isGameInitialized) setupGame();
            // Until the first turn has ended, loading waits for its end listener; afterwards it
            // runs at once.
            if (!isRotated) {
                toRotation90(view_container, new AnimListener() {
                    @Override
                    public void onEnd() {
                        toLoad(isFromLocker);
                    }
                });
            } else {
                toLoad(isFromLocker);
            }
            try {
                if (mTimer == null) {
                    mTimer = new Timer();
                }
                // A task left from an earlier open is run once right away on this thread;
                // otherwise a new task posts message 1 to mHandler.
                if (mTimerTask != null) {
                    mTimerTask.run();
                } else {
                    mTimerTask = new TimerTask(){
                        public void run() {
                            mHandler.sendEmptyMessage(1);
                        }
                    };
                }
                // Fires at once, then every refreshTime; an exception from scheduling is printed
                // and the open still stands.
                mTimer.schedule(mTimerTask, 0, refreshTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the two-argument form, it writes no play statistics, starts no timer, and its load
     * step only logs.
     */
    public void toOpen(GameConfig gameConfig) {
        // an open rejected while a game shows keeps that game's start
        if (!isShowing) toOpenTime = System.currentTimeMillis();
        try {
            if (gameConfig==null ||TextUtils.isEmpty(gameConfig.getUrl()) || isShowing) {
                return;
            }
            isShowing = true;
            if (this.gameConfig == null || !gameConfig.getUrl().equals(this.gameConfig.getUrl())) {
                isNewGame = true;
                this.gameConfig = gameConfig;
            }
            if (stateListener !=null) {
                stateListener.onOpen();
            }
            if (!isGameInitialized) setupGame();
            if (!isRotated) {
                toRotation90(view_container, new AnimListener() {
                    @Override
                    public void onEnd() {
                        toLoad();
                    }
                });
            } else {
                toLoad();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * 旋转90度
     * @param target
     */
    public void toRotation90(final View target, final AnimListener animListener) {
        // A call made while the set is running returns at once; its listener is told when the
        // running turn ends.
        if (animListener != null) {
            rotationListener = animListener;
        }
        if (isAnimating) {
            return;
        }
        target.clearAnimation();
        // On a 1080x1920 screen, offset is 840; the turn ends with a 420 px top margin and a -420
        // px left margin, keeping the swapped 1920x1080 box centred.
        final int offset = screenHeight - screenWidth;
        // The height shrinks from screenHeight to screenWidth while the top margin grows by half
        // of what was removed: 1920 to 1080 px moves it from 0 to 420.
        ValueAnimator animator = ValueAnimator.ofFloat(screenHeight, screenWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (LayoutParams) target.getLayoutParams();
                layoutParams.topMargin = (int) ((screenHeight - value) / 2);
                layoutParams.height = (int) value;
                target.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                FrameLayout.LayoutParams layoutParams = (LayoutParams) target.getLayoutParams();
                // The end listeners set the exact final values, whatever the int-truncated update
                // frames left.
                layoutParams.topMargin = offset / 2 ;
                layoutParams.height = screenWidth;
                target.setLayoutParams(layoutParams);
            }
        });

        // Rotates about the view's default pivot, its centre.
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(target,"rotation",0,90);

        ValueAnimator animator2 = ValueAnimator.ofFloat(screenWidth, screenHeight);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (LayoutParams) target.getLayoutParams();
                // The left margin follows the width in proportion to the top margin last set by
                // the height animator: at width 1500 and top margin 210 on a 1080x1920 screen it
                // is -(420*210)/840 = -105.
                layoutParams.leftMargin = -(int) (((value - screenWidth)*layoutParams.topMargin)/(offset));
                layoutParams.width = (int) value;
                target.setLayoutParams(layoutParams);
            }
        });
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                FrameLayout.LayoutParams layoutParams = (LayoutParams) target.getLayoutParams();
                layoutParams.leftMargin = -offset / 2 ;
                layoutParams.width = screenHeight;
                target.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // All three animators run together; the set's 100 ms duration is applied to each child.
        animatorSet.play(animator).with(rotationAnim).with(animator2);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                isAnimating = true;
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                isAnimating = false;
                isRotated = true;
                // The stored listener is taken and cleared before the call, so each one runs at
                // most once.
                AnimListener listener = rotationListener;
                rotationListener = null;
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        animatorSet.setDuration(100);
        animatorSet.start();
    }

    private AnimListener rotationListener;

    /**
     * Runs once when a turn ends; toOpen uses it to start loading.
     */
    interface AnimListener{
        public void onEnd();
    }
}
