/*
 * Runs the Android screen that sits over the solitaire game: it sets up the game layout and wires
 * its buttons. It also shows score, time, moves and mode from the game in text labels. Reads of
 * game state go through the inherited runOnGameThread: a doPostTask callback copies values from
 * the GameSession into a Bundle, and an onHandleResult callback turns that Bundle into view
 * changes. Writes such as undo, tip and auto-complete are posted the same way with no result.
 * Pausing hides the home banner and resuming starts it again, and the pause button also shows a
 * native ad in a container as wide as the screen's shorter side. Subclasses supply
 * isGameWinViewVisible, which keeps the auto-complete button hidden.
 */
package com.brinedor.solitaire.android.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.NativeAdDisplayHelper;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.solitaire.GameWorld_And_Renderer.GameWorld;
import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.views.PluginsContainer;

import unnamed.AppHelper;
import unnamed.DensityUtils;
import unnamed.GameState;
import unnamed.GameSession;

/**
 * Abstract: runOnGameThread, pauseGame, resumeGame and getParentActivity come from BaseFragment,
 * and the subclass decides when the win view counts as visible.
 */
public abstract class GameFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Icons for the expand/fold arrow: up once the menu bar has folded away, down once it has slid
     * back in, both set in showOrHideMenubar's animation-end callbacks.
     */
    private static final int RES_ARROW_UP = R.drawable.btn_up;
    private static final int RES_ARROW_DOWN = R.drawable.btn_down;

    protected View footer = null;
    protected ImageButton btnExpandOrFold = null;
    protected ViewGroup menuBar = null;
    protected TextView curModeTextView = null;
    protected TextView scoreTextView = null;
    protected TextView movesTextView = null;
    protected TextView timeTextView = null;
    protected View autoCompleteBtn = null;
    /**
     * Flipped at the start of each menu-bar toggle, so during the 300 ms fold it already reads
     * false while menuBar is still VISIBLE.
     */
    protected boolean isMenuBarVisible = true;
    protected ImageButton btnGamePauseLand = null;
    protected ImageButton btnGameResume = null;
    /**
     * Its visibility serves as the pause flag that showBanner reads; the pause button sets it
     * VISIBLE and the resume button sets it GONE.
     */
    private View gamePausedMaskView = null;

    /**
     * Starts INVISIBLE and is shown only once a native ad view has been added in the pause flow;
     * its width is set by resizeAdContainer.
     */
    private ViewGroup adContainerView = null;
    private View floatBtnsContainer = null;
    private PluginsContainer pluginsContainer;
    /**
     * Panel shown over the game while the plugin list is open; while VISIBLE it blocks the banner
     * and receives orientation changes.
     */
    private View pluginsPartView;
    private ViewGroup homeBannerContainer;
    /**
     * Bound to the main looper, so the delayed retries in showBanner and their removal in
     * showBanner and onDestroyView all work on one queue.
     */
    private final Handler bannerRetryHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        // Label prefixes loaded once here; updateInfos puts them in front of the score, time and
        // move numbers.
        titleScore = getString(R.string.grade_score);
        titleTime = getString(R.string.grade_time);
        titleMoves = getString(R.string.grade_move);
        initView(view);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Keeps the pause mask on top of its sibling views so it covers the board whenever it is
        // shown.
        gamePausedMaskView.bringToFront();
        // Applies the current orientation to the plugins panel, which may have missed a rotation
        // while the fragment was not resumed.
        onOrientationChanged(getResources().getConfiguration().orientation);
        showBanner();
    }

    /**
     * Shows the home banner unless the game is paused or the plugins panel is open. Each failed
     * attempt schedules another one 10 seconds later. A chain of retries ends when the banner
     * shows, one of those panels is visible or the view is destroyed. Every call, from onResume or
     * resumeGame, replaces the pending retry, so one chain runs at a time.
     */
    private void showBanner()
    {
        bannerRetryHandler.removeCallbacksAndMessages(null);
        final boolean gamePaused = gamePausedMaskView.getVisibility() == View.VISIBLE;
        final boolean pluginShowing = pluginsPartView.getVisibility() == View.VISIBLE;
        final boolean shouldShow = !gamePaused && !pluginShowing;
        ADManager adManager = ADManager.getInstance();
        if(shouldShow && !adManager.showBanner(homeBannerContainer, "HomeBanner"))//隔10秒尝试一次
        {
            // The retry runs on the main thread, where every caller of showBanner runs.
            bannerRetryHandler.postDelayed(new Runnable(){
                @Override public void run() {
                    showBanner();
                }
            },10 * 1000);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending retry so showBanner cannot run against the views of a destroyed
        // layout.
        bannerRetryHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Code 8 refreshes the info labels, 4 toggles the menu bar, and 5 sets the mode label and then
     * refreshes the info labels; every message, handled here or not, then goes on to the
     * superclass.
     */
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 8:
                updateInfos();
                break;
            case 4:
                showOrHideMenubar();
                break;
            case 5:
                // Both calls post separately to the game thread, so the mode label and the info
                // labels update independently.
                updateCurMode();
                onGameStart();
                break;
        }
        super.handleMessage(msg);
    }

    public boolean isMenuBarVisible() { return isMenuBarVisible; }

    private void onGameStart()
    {
        updateInfos();
    }

    /**
     * Must run before onResume, which uses gamePausedMaskView and pluginsPartView without a null
     * check; it finishes by applying the initial hidden, empty label state.
     */
    private void initView(View view)
    {
        homeBannerContainer = (ViewGroup)view.findViewById(R.id.home_banner_container);

        curModeTextView = (TextView)view.findViewById(R.id.main_text_current_mode);
        final View pluginsBtn = view.findViewById(R.id.main_btn_to_plugins);

        floatBtnsContainer = view.findViewById(R.id.float_buttons_container);
        btnExpandOrFold = (ImageButton)view.findViewById(R.id.main_btn_expand_fold);
        footer = view.findViewById(R.id.main_footer);
        menuBar = (ViewGroup)view.findViewById(R.id.main_menu_bar);
        autoCompleteBtn = view.findViewById(R.id.main_btn_auto_complete);
        scoreTextView = (TextView)view.findViewById(R.id.main_text_score);
        timeTextView = (TextView)view.findViewById(R.id.main_text_time);
        movesTextView = (TextView)view.findViewById(R.id.main_text_moves);
        btnGamePauseLand = (ImageButton)view.findViewById(R.id.main_btn_game_pause);
        btnGameResume = (ImageButton)view.findViewById(R.id.main_btn_game_resume);
        gamePausedMaskView = view.findViewById(R.id.mask_game_paused);
        pluginsPartView = view.findViewById(R.id.part_plugins);
        pluginsContainer = (PluginsContainer)view.findViewById(R.id.plugins_view_container);
        adContainerView =(ViewGroup)view.findViewById(R.id.home_fm_ad_container);
        // Has to follow the adContainerView lookup, because it edits that view's layout params.
        resizeAdContainer();
        footer.setOnClickListener(this);
        btnExpandOrFold.setClickable(false);
        pluginsBtn.setOnClickListener(this);
        autoCompleteBtn.setOnClickListener(this);
        btnGamePauseLand.setOnClickListener(this);
        btnGameResume.setOnClickListener(this);
        ClickSoundUtil.bindClickSound(pluginsBtn);
        ClickSoundUtil.bindClickSound(autoCompleteBtn);
        ClickSoundUtil.bindClickSound(btnGamePauseLand);
        ClickSoundUtil.bindClickSound(btnGameResume);

        // Tapping the panel's backdrop reaches the part_plugins case, which closes the panel and
        // resumes play.
        pluginsPartView.setOnClickListener(this);
        adContainerView.setVisibility(View.INVISIBLE);
        updateInfoView();
    }

    /**
     * Sets the container width to the smaller of the screen's width and height, e.g. 1080x1920 and
     * 1920x1080 both give 1080, so the ad fits in either orientation; any exception is printed and
     * swallowed.
     */
    private void resizeAdContainer()
    {
        try{
            Point size = DensityUtils.getScreenSize(getActivity());
            int adContainerSize = size.x < size.y? size.x : size.y;
            ViewGroup.LayoutParams lp = adContainerView.getLayoutParams();
            lp.width = adContainerSize;
            adContainerView.setLayoutParams(lp);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private String titleScore;
    private String titleTime;
    private String titleMoves;

    /**
     * Last computed label state, kept in fields so updateInfoView can apply it again, including
     * from initView before any game data exists.
     */
    private int scoreViewVisibility = View.GONE;
    private int timeViewVisibility = View.GONE;
    private int moveViewVisibility = View.GONE;
    private String scoreViewText = "";
    private String timeViewText = "";
    private String moveViewText = "";

    /**
     * doPostTask returns null when the session has no state or the state has no world; otherwise
     * it returns a snapshot flagged have_result, which onHandleResult turns into label text,
     * visibility and the auto-complete button state.
     */
    private void updateInfos()
    {
        runOnGameThread(new AndroidLauncher.PostTaskAndHandleResult(){
            @Override
            public Bundle doPostTask(GameSession gameSession)
            {
                Bundle bundle = null;
                GameState gameState = gameSession.getState();
                if(gameState != null){
                    GameWorld gameWorld = gameState.getWorld();
                    if(gameWorld != null){
                        bundle = new Bundle();
                        bundle.putBoolean("have_result",true);
                        bundle.putBoolean("is_vegas",gameSession.config.vegas);
                        bundle.putBoolean("is_random",gameWorld.isRandom());
                        bundle.putBoolean("is_show_score",gameSession.config.showScore);
                        bundle.putInt("score",gameWorld.getScore());
                        bundle.putBoolean("is_show_moves",gameSession.config.showMoves);
                        bundle.putInt("moves",gameWorld.getMoves());
                        bundle.putBoolean("is_show_time",gameSession.config.showTime);
                        bundle.putInt("time_min",gameWorld.getTimeMinutes());
                        bundle.putInt("time_sec",gameWorld.getTimeSeconds());
                        bundle.putBoolean("is_game_over",gameWorld.isGameOver());
                        bundle.putBoolean("isAutoCompletingTriggered",gameWorld.isAutoCompletingTriggered());
                    }
                }
                return bundle;
            }
            @Override
            public void onHandleResult(Bundle bundle)
            {
                if(bundle.getBoolean("have_result"))
                {
                    if(bundle.getBoolean("is_show_score")) {
                        scoreViewVisibility = View.VISIBLE;

                        String score = titleScore;
                        // A random Vegas deal replaces the score title with a dollar sign, so a
                        // score of 52 shows as "$52" instead of the title followed by 52.
                        if(bundle.getBoolean("is_vegas") && bundle.getBoolean("is_random")){
                            score = "$";
                        }
                        score += bundle.getInt("score");
                        scoreViewText = score;
                    } else {
                        scoreViewVisibility = View.GONE;
                    }

                    if (bundle.getBoolean("is_show_time")) {
                        timeViewVisibility = View.VISIBLE;
                        // Both parts are zero-padded to two digits, so 3 minutes 7 seconds shows
                        // as the time title followed by "03:07".
                        timeViewText = String.format("%s%02d:%02d",titleTime,bundle.getInt("time_min"),bundle.getInt("time_sec"));
                    } else {
                        timeViewVisibility = View.GONE;
                    }

                    if (bundle.getBoolean("is_show_moves")) {
                        moveViewVisibility = View.VISIBLE;
                        moveViewText = titleMoves + bundle.getInt("moves");
                    } else {
                        moveViewVisibility = View.GONE;
                    }

                    updateInfoView();

                    if (autoCompleteBtn != null)
                    {
                        // The button is shown when the world reports game over and auto-complete
                        // has not been triggered yet, unless the win view is up; in any other
                        // state it is hidden.
                        if (bundle.getBoolean("is_game_over") && !bundle.getBoolean("isAutoCompletingTriggered"))
                        {
                            // The GONE check means the GameOver ad is loaded only when the button
                            // first appears, not again on each refresh while it stays visible.
                            if (autoCompleteBtn.getVisibility() == View.GONE){
                                if(!isGameWinViewVisible()) {
                                    autoCompleteBtn.setVisibility(View.VISIBLE);
                                    ADManager.getInstance().loadAd("GameOver");
                                }
                            }
                        }
                        else{
                            if (autoCompleteBtn.getVisibility() == View.VISIBLE){
                                autoCompleteBtn.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Only copies the cached fields to the three labels; it never reads game state.
     */
    private void updateInfoView()
    {
        scoreTextView.setVisibility(scoreViewVisibility);
        scoreTextView.setText(scoreViewText);
        timeTextView.setVisibility(timeViewVisibility);
        timeTextView.setText(timeViewText);
        movesTextView.setVisibility(moveViewVisibility);
        movesTextView.setText(moveViewText);
    }

    /**
     * Vegas wins over the random flag: a random Vegas deal is labelled Vegas, and a non-Vegas deal
     * is labelled Random or Winning depending on the world's isRandom.
     */
    protected void updateCurMode()
    {
        runOnGameThread(new AndroidLauncher.PostTaskAndHandleResult(){
            @Override
            public Bundle doPostTask(GameSession gameSession)
            {
                Bundle result = new Bundle();
                if(gameSession.config.vegas){
                    result.putInt("mode",R.string.mode_vegas);
                } else if(gameSession.getState().getWorld().isRandom()) {
                    result.putInt("mode",R.string.mode_random);
                } else {
                    result.putInt("mode",R.string.mode_winning);
                }
                return result;
            }
            @Override public void onHandleResult(Bundle result){
                if(curModeTextView != null){
                    // The Bundle carries a string resource id, which setText(int) turns into the
                    // text.
                    curModeTextView.setText(result.getInt("mode"));
                }
            }
        });
    }

    /**
     * Both the plugins button and the pause button call this, so opening either one hides the
     * banner.
     */
    @Override
    public void pauseGame()
    {
        super.pauseGame();
        ADManager.getInstance().hideBanner();
    }

    @Override
    public void resumeGame()
    {
        super.resumeGame();
        // Restarts the single chain of banner attempts; the callers hide the mask or the panel
        // first, so the first attempt is not blocked.
        showBanner();
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.part_plugins:
                // Hidden before resumeGame so that showBanner sees the panel as closed.
                pluginsPartView.setVisibility(View.GONE);
                resumeGame();
                break;
            case R.id.main_btn_setting:
                EventLogUtil.logEvent("点击设置");
                showSetting();
                break;
            case R.id.main_btn_tip:
                EventLogUtil.logEvent("点击提示");
                showTip();
                break;
            case R.id.main_btn_undo:
                EventLogUtil.logEvent("点击撤销");
                playUndo();
                break;
            case R.id.main_btn_expand_fold:
                showOrHideMenubar();
                break;
            case R.id.main_btn_to_plugins:
            {
                // The game stays paused while the panel is open; the part_plugins case undoes
                // this.
                pauseGame();
                pluginsContainer.setTopRollEnable(false);
                pluginsContainer.startLoadData();
                pluginsPartView.setVisibility(View.VISIBLE);
                EventLogUtil.logEvent("pluginlist_点击插件包入口");
                break;
            }
            case R.id.main_btn_game_pause:
            {
                EventLogUtil.logEvent("暂停游戏");
                // The banner is hidden right away; pauseGame at the end of this case hides it
                // again and runs the superclass pause.
                ADManager.getInstance().hideBanner();
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(300);
                // Fades in over 300 ms; while VISIBLE, showBanner holds the banner back.
                gamePausedMaskView.setVisibility(View.VISIBLE);
                gamePausedMaskView.startAnimation(animation);
                // Any earlier ad stays hidden until onViewPrepared adds the new view.
                adContainerView.setVisibility(View.INVISIBLE);
                NativeAdDisplayHelper adDisplayHelper = new NativeAdDisplayHelper() {
                    @Override public int getViewStyle(AdPlatform platform) { return 0; }
                    @Override public Context getContext() { return getActivity(); }
                    @Override public void onFailed(int errorCode, String reason) { }
                    // Detaches the ad view from any earlier parent, since addView throws for a
                    // view that already has one, then empties the container, adds the view and
                    // shows the container. Each step catches and prints its own exception, so a
                    // failed detach still lets the add run.
                    @Override public void onViewPrepared(BaseNativeAdView adView) {
                        if(adView != null){
                            try{
                                ((ViewGroup)adView.getParent()).removeView(adView);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            try{
                                destroyAdView();
                                adContainerView.addView(adView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                                adContainerView.setVisibility(View.VISIBLE);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                };
                // A user whom AppHelper reports as new gets the PauseNew placement, others get
                // Pause; both use the same display helper.
                if(AppHelper.isNewUser(getActivity())){
                    ADManager.getInstance().showNativeAd("PauseNew", adDisplayHelper);
                } else{
                    ADManager.getInstance().showNativeAd("Pause", adDisplayHelper);
                }

                pauseGame();
                break;
            }
            case R.id.main_btn_auto_complete:
                // Only sets the world's autoCompleteRequested flag on the game thread; the button
                // disappears on a later updateInfos once the world reports auto-complete
                // triggered.
                runOnGameThread(new AndroidLauncher.PostTask(){
                    @Override public void doPostTask(GameSession gameSession){
                        gameSession.getState().getWorld().autoCompleteRequested = true;
                    }
                });
                break;
            case R.id.main_btn_game_resume:
            {
                // Removes the paused ad so the next pause starts with an empty container.
                destroyAdView();
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(300);
                // Hidden before resumeGame so showBanner no longer sees the game as paused.
                gamePausedMaskView.setVisibility(View.GONE);
                gamePausedMaskView.startAnimation(animation);
                resumeGame();
                break;
            }
        }
    }

    /**
     * Empties the ad container; exceptions are printed and swallowed.
     */
    private void destroyAdView()
    {
        try{
            this.adContainerView.removeAllViews();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The screen size can change with the configuration, so the ad width is worked out again
        // before the orientation is passed on.
        resizeAdContainer();
        onOrientationChanged(newConfig.orientation);
    }

    /**
     * Only an open plugins panel receives the orientation.
     */
    private void onOrientationChanged(int orientation)
    {
        if(pluginsPartView.getVisibility() == View.VISIBLE){
            pluginsContainer.changeOrientation(orientation);
        }
    }

    /**
     * Toggles based on menuBar's current visibility. Folding slides the footer down by
     * menu_bar_height over 300 ms and only then hides the bar and sets the arrow up. Expanding
     * shows the bar first, slides the footer back from that offset and sets the arrow down at the
     * end. The float buttons slide out by offset_button_x or back in alongside.
     */
    protected void showOrHideMenubar()
    {
        ClickSoundUtil.getInstance().playSound(1);
        float menuBarHeight = getResources().getDimension(R.dimen.menu_bar_height);
        if(menuBar.getVisibility() == View.VISIBLE)
        {
            isMenuBarVisible = false;
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, menuBarHeight);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override public void onAnimationStart(Animation animation) { }
                @Override public void onAnimationEnd(Animation animation)
                {
                    btnExpandOrFold.setImageResource(RES_ARROW_UP);
                    menuBar.setVisibility(View.GONE);
                }
                @Override public void onAnimationRepeat(Animation animation) { }
            });
            footer.startAnimation(animation);
        } else
        {
            // Made VISIBLE before the slide so the bar is drawn while the footer moves back up.
            menuBar.setVisibility(View.VISIBLE);
            isMenuBarVisible = true;
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, menuBarHeight, Animation.ABSOLUTE, 0);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationEnd(Animation animation)
                {
                    btnExpandOrFold.setImageResource(RES_ARROW_DOWN);
                }
                @Override public void onAnimationRepeat(Animation animation) {}
            });
            footer.startAnimation(animation);
        }

        float offsetX = getResources().getDimension(R.dimen.offset_button_x);
        TranslateAnimation leftOutAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, offsetX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        TranslateAnimation leftInAnimation = new TranslateAnimation(Animation.ABSOLUTE, offsetX,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        TranslateAnimation rightOutAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0-offsetX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        TranslateAnimation rightInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0-offsetX,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        if (floatBtnsContainer != null)
        {
            AnimationSet animationSet = new AnimationSet(true);
            if (floatBtnsContainer.getVisibility() == View.VISIBLE)
            {
                animationSet.addAnimation(leftOutAnimation);
                animationSet.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override public void onAnimationStart(Animation animation) { }
                    // Set to GONE only after the slide ends, so the buttons stay drawn while they
                    // move out.
                    @Override public void onAnimationEnd(Animation animation){ floatBtnsContainer.setVisibility(View.GONE); }
                    @Override public void onAnimationRepeat(Animation animation) { }
                });
            } else { floatBtnsContainer.setVisibility(View.VISIBLE);
                animationSet.addAnimation(leftInAnimation);
            }
            animationSet.setDuration(300);
            floatBtnsContainer.startAnimation(animationSet);
        }
    }

    private void showSetting()
    {
        getParentActivity().showSetting();
    }

    /**
     * Like playUndo, this only posts a call on the world to the game thread; any visible change
     * comes from the game, and nothing is sent back to the UI here.
     */
    private void showTip()
    {
        runOnGameThread(new AndroidLauncher.PostTask()
        {
            @Override public void doPostTask(GameSession gameSession)
            {
                gameSession.getState().getWorld().showTip();
            }
        });
    }

    private void playUndo()
    {
        runOnGameThread(new AndroidLauncher.PostTask()
        {
            @Override public void doPostTask(GameSession gameSession)
            {
                gameSession.getState().getWorld().undo();
            }
        });
    }



    /**
     * The implementation reports whether the win screen is showing; while it is, updateInfos does
     * not bring up the auto-complete button.
     */
    protected abstract boolean isGameWinViewVisible();
}
