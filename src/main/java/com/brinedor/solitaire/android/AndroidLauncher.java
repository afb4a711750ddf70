package com.brinedor.solitaire.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.brinedor.adlib.ADManager;
import com.brinedor.solitaire.android.fragments.GameScreenFragment;
import com.brinedor.solitaire.android.fragments.GameThemeSettingFragment;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.android.views.ExitView;

import unnamed.AppHelper;
import unnamed.GameSession;

/**
 * The game's screen, which every "open the game" path starts: the game screen over the view where
 * the game is drawn, the game session on its own thread, and the theme screen on top when asked.
 */
public class AndroidLauncher extends Activity {

    /** Work run on the game thread. */
    public interface PostTask {
        void doPostTask(GameSession gameSession);
    }

    /** Work run on the game thread whose non-null result is handled on the UI thread. */
    public interface PostTaskAndHandleResult {
        Bundle doPostTask(GameSession gameSession);

        void onHandleResult(Bundle result);
    }

    private HandlerThread gameThread;
    private Handler gameHandler;
    private GameSession session;
    private GameScreenFragment gameFragment;

    private final BroadcastReceiver themeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final GameTheme theme = GameThemeManager.getInstance().getCurrentGameTheme();
            postTask(new PostTask() {
                @Override
                public void doPostTask(GameSession gameSession) {
                    gameSession.config.applyGameTheme(theme);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        gameThread = new HandlerThread("game");
        gameThread.start();
        gameHandler = new Handler(gameThread.getLooper());
        session = new GameSession(this, gameThread.getLooper(), findViewById(R.id.game_view));
        session.actionHandler = new GameSession.ActionHandler() {
            @Override
            public void customActionRequestHandler(final Message message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (gameFragment.isAdded()) {
                            gameFragment.handleMessage(message);
                        }
                    }
                });
            }
        };
        gameFragment = new GameScreenFragment();
        getFragmentManager().beginTransaction().add(R.id.fragment_container, gameFragment).commit();
        getFragmentManager().executePendingTransactions();
        final GameTheme theme = GameThemeManager.getInstance().getCurrentGameTheme();
        // the game starts once its view is up, so its first messages find the game screen's views
        findViewById(R.id.game_view).post(new Runnable() {
            @Override
            public void run() {
                postTask(new PostTask() {
                    @Override
                    public void doPostTask(GameSession gameSession) {
                        gameSession.config.applyGameTheme(theme);
                        gameSession.start();
                    }
                });
            }
        });
        registerReceiver(themeChangeReceiver, new IntentFilter(getPackageName() + ".theme_change_update"));
        ADManager.getInstance().onCreate(this);
        if (AppHelper.isAppUnused(this)) {
            startActivity(new Intent(this, GuideActivity.class));
        }
        openExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openExtras(intent);
    }

    /**
     * From the lock screen's settings button: the theme screen; from a theme notification: the
     * download screen of that theme.
     */
    private void openExtras(Intent intent) {
        if (intent.getBooleanExtra("setting", false)) {
            showSetting();
        }
        if (intent.getBooleanExtra("new_theme_download", false)) {
            startActivity(new Intent(this, DownloadThemeActivity.class).putExtra("id", intent.getIntExtra("id", -2))
                    .putExtra("url", intent.getStringExtra("url")));
        }
    }

    public void postTask(final PostTask postTask) {
        gameHandler.post(new Runnable() {
            @Override
            public void run() {
                postTask.doPostTask(session);
            }
        });
    }

    public void postTaskAndHandle(final PostTaskAndHandleResult postTask) {
        gameHandler.post(new Runnable() {
            @Override
            public void run() {
                final Bundle result = postTask.doPostTask(session);
                if (result != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            postTask.onHandleResult(result);
                        }
                    });
                }
            }
        });
    }

    public void showSetting() {
        GameThemeSettingFragment settings = GameThemeSettingFragment.getInstance();
        if (!settings.isAdded()) {
            getFragmentManager().beginTransaction().add(R.id.fragment_container, settings).commit();
        }
    }

    public void onFragmentBack(Fragment fragment) {
        getFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /** Leaves the theme screen for the daily challenge that DailyChallengeActivity returned. */
    public void showDailyGame(Intent data) {
        onFragmentBack(GameThemeSettingFragment.getInstance());
        gameFragment.startDailyGame();
    }

    @Override
    public void onBackPressed() {
        GameThemeSettingFragment settings = GameThemeSettingFragment.getInstance();
        if (settings.isAdded()) {
            settings.onBackPressed();
        } else if (!ADManager.getInstance().onBackPressed(this)) {
            ExitView.show(this, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ADManager.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ADManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ADManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ADManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        ADManager.getInstance().onDestroy(this);
        unregisterReceiver(themeChangeReceiver);
        gameThread.quitSafely();
        super.onDestroy();
    }
}
