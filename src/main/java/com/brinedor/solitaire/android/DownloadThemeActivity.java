package com.brinedor.solitaire.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.NativeAdDisplayHelper;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.views.BaseNativeAdView;
import com.brinedor.commonlibrary.view.progressbar.RoundCornerProgressBar;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows one theme's preview, downloads the theme when it is not local, and lets the user apply it.
 * A native ad fills the container for the LOCATION placement.
 */
public class DownloadThemeActivity extends BaseActivity {

    /**
     * Ad placement key passed to ADManager.showNativeAd.
     */
    public static final String LOCATION = "download";


    private ViewGroup adContainer;

    private GameTheme gameTheme;
    private View partProgress;
    private RoundCornerProgressBar progressBar;
    private TextView progressText;

    private Button btnAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_theme);
        final NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(2);
        // A missing "id" extra falls back to -2. Whatever the id, a null result from findGameTheme
        // closes the screen before any view is bound.
        final int themeId = getIntent().getIntExtra("id", -2);
        String previewUrl = getIntent().getStringExtra("url");
        gameTheme = GameThemeManager.getInstance().findGameTheme(themeId);
        // On this path every view field stays null, which is why onDestroy checks adContainer.
        if (gameTheme == null) {
            finish();
        } else {
            adContainer = ((ViewGroup) findViewById(R.id.ad_container));

            partProgress = findViewById(R.id.progress_part);
            progressBar = (RoundCornerProgressBar) findViewById(R.id.download_progress_bar);
            progressText = (TextView) findViewById(R.id.download_progress);

            btnAction = (Button) findViewById(R.id.btn_theme_action);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store type is read at click time, so the one button applies a local
                    // theme and restarts the download for any other type.
                    if (gameTheme.getStoreType() == GameTheme.Type.local) {
                        applyTheme();
                    } else {
                        doDownload();
                    }
                }
            });

            ImageView previewImageView = (ImageView) findViewById(R.id.preview_image);
            ImageLoader.getInstance().displayImage(previewUrl, previewImageView, new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .showImageOnLoading(R.drawable.default_ad_image)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.default_ad_image)
                    .build());


            // Runs as soon as the screen opens. A local theme only shows the apply button; any
            // other starts downloading at once.
            doDownload();

            initAdView();

            EventLogUtil.logEvent("主题推送--展示下载页面", "themeId", themeId + "");
        }
    }

    private void initAdView() {

        ADManager.getInstance().showNativeAd(LOCATION, new NativeAdDisplayHelper() {
            @Override
            public Context getContext() {
                return DownloadThemeActivity.this;
            }

            @Override
            public int getViewStyle(AdPlatform platformEnum) {
                return 0;
            }

            @Override
            public void onViewPrepared(BaseNativeAdView adView) {
                // A null view is ignored. The container is emptied first so a repeated callback
                // never stacks two ads.
                if (adView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Saves the id before the broadcast goes out. One second later it relaunches AndroidLauncher
     * and closes this screen.
     */
    private void applyTheme() {
        GameThemeManager.getInstance().saveCurrentGameThemeId(gameTheme.getThemeId());
        Intent intent = new Intent(getPackageName() + ".theme_change_update");
        getApplicationContext().sendBroadcast(intent);
        // Handler() binds to the calling thread's Looper, here the UI thread from the click, so
        // the launch and finish run there after 1000 ms. The event below is logged right away,
        // before them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), AndroidLauncher.class));
                finish();
            }
        }, 1000);
        EventLogUtil.logEvent("主题推送--应用主题", "themeId", gameTheme.getThemeId() + "");
    }

    /**
     * Switches between two states: while downloading, the progress part is visible and the button
     * hidden; once there is nothing to download, the button shows instead.
     */
    private void doDownload() {
        if (gameTheme.getStoreType() == GameTheme.Type.local) {
            partProgress.setVisibility(View.GONE);
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText(R.string.apply_now);
        } else {
            partProgress.setVisibility(View.VISIBLE);
            btnAction.setVisibility(View.GONE);
            // Reset so a retry after a failure starts from 0% rather than the last value shown.
            progressBar.setProgress(0);
            progressText.setText("0%");
            GameThemeManager.getInstance().downloadGameTheme(gameTheme, new GameThemeManager.DownloadGameThemeListener() {
                @Override
                public void onStart() {
                    // Each callback goes through runOnUiThread so view updates run on the UI
                    // thread, whichever thread invokes the listener.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(0);
                            progressText.setText("0%");
                        }
                    });
                }

                @Override
                public void onProgress(final int curSize, final int totalSize, float speed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The percent is recomputed from the byte counts and the passed
                            // speed is not used. For example, 512 of 2048 gives 25.0, shown as
                            // "25%".
                            float percent = curSize * 100.0f / totalSize;
                            progressBar.setProgress(percent);
                            // The label reads the bar's value back and casts it, which truncates:
                            // 33.9 shows as "33%".
                            progressText.setText((int) progressBar.getProgress() + "%");
                        }
                    });

                }

                @Override
                public void onComplete() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            partProgress.setVisibility(View.GONE);
                            btnAction.setVisibility(View.VISIBLE);
                            btnAction.setText(R.string.apply_now);
                        }
                    });
                }

                @Override
                public void onFailed(String reason) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The button now reads retry, and clicking it calls doDownload again
                            // through the listener set in onCreate.
                            Toast.makeText(DownloadThemeActivity.this, R.string.download_fail, Toast.LENGTH_SHORT).show();
                            partProgress.setVisibility(View.GONE);
                            btnAction.setVisibility(View.VISIBLE);
                            btnAction.setText(R.string.retry_download);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early because no theme was found.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        super.onDestroy();
    }

    public void onClose(View view) {
        finish();
    }
}
