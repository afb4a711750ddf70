package com.brinedor.solitaire.android.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.dialogs.CommonDialog;
import com.brinedor.solitaire.android.dialogs.DlgBtnClickListener;
import com.brinedor.solitaire.android.dialogs.UnlockThemePlayCountDialog;
import com.brinedor.solitaire.android.dialogs.UnlockThemeTopScoreDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppHelper;

/**
 * The theme list: a preview of each theme, the one in use marked. A row uses its theme, downloads
 * or updates it, or tells how to unlock it.
 */
public class ThemeAdapter extends BaseAdapter {

    public interface OperateListener {
        void onChangeGameTheme(GameTheme gameTheme);

        void gotoChallenge();

        void gotoNormalGame();
    }

    /** The list on screen, which the download listeners refresh. */
    private static ThemeAdapter shown = null;
    /** Percent downloaded, by theme id, while a download runs. */
    private static final Map<Integer, Integer> downloading = new HashMap<>();

    private final Context context;
    private final OperateListener listener;
    private List<GameTheme> list = new ArrayList<>();
    private GameTheme curGameTheme = null;
    private boolean isLandscape;

    public ThemeAdapter(Context context, OperateListener listener) {
        this.context = context;
        this.listener = listener;
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        shown = this;
    }

    /**
     * A listener that shows the download of gameTheme in the list on screen.
     */
    public static GameThemeManager.DownloadGameThemeListener makeDownloadListener(GameTheme gameTheme) {
        final int themeId = gameTheme.getThemeId();
        return new GameThemeManager.DownloadGameThemeListener() {
            @Override
            public void onStart() {
                showDownload(themeId, 0, false);
            }

            @Override
            public void onProgress(int downloaded, int total, float speed) {
                showDownload(themeId, total > 0 ? (int) (downloaded * 100L / total) : 0, false);
            }

            @Override
            public void onComplete() {
                showDownload(themeId, -1, false);
            }

            @Override
            public void onFailed(String message) {
                showDownload(themeId, -1, true);
            }
        };
    }

    private static void showDownload(final int themeId, final int percent, final boolean failed) {
        GameThemeManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (percent < 0) {
                    downloading.remove(themeId);
                } else {
                    downloading.put(themeId, percent);
                }
                if (shown != null) {
                    if (failed) {
                        Toast.makeText(shown.context, R.string.download_fail, Toast.LENGTH_SHORT).show();
                    }
                    shown.reload(themeId);
                }
            }
        });
    }

    private void reload(int themeId) {
        GameTheme stored = GameThemeManager.getInstance().findGameTheme(themeId);
        int index = list.indexOf(stored);
        if (index >= 0) {
            list.set(index, stored);
        }
        notifyDataSetChanged();
    }

    public void setList(List<GameTheme> list) {
        this.list = list != null ? list : new ArrayList<GameTheme>();
        notifyDataSetChanged();
    }

    public void notifyCurGameThemeChanged(GameTheme gameTheme) {
        curGameTheme = gameTheme;
        notifyDataSetChanged();
    }

    public void changeScreenOrientation(boolean isLandscape) {
        this.isLandscape = isLandscape;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GameTheme getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getThemeId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.theme_list_item, parent, false);
        final GameTheme theme = getItem(position);

        ImageView preview = (ImageView) view.findViewById(R.id.theme_item_preview);
        String url = isLandscape ? theme.getPreviewBgLandUrl() : theme.getPreviewBgUrl();
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().cancelDisplayTask(preview);
            preview.setImageResource(isLandscape ? theme.getPreviewBgLandResId() : theme.getPreviewBgResId());
        } else {
            ImageLoader.getInstance().displayImage(url, preview);
        }
        ((TextView) view.findViewById(R.id.theme_item_name)).setText(theme.getThemeName());

        boolean inUse = theme.equals(curGameTheme);
        view.findViewById(R.id.theme_item_using).setVisibility(inUse ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.theme_item_lock).setVisibility(theme.isLocked() ? View.VISIBLE : View.GONE);
        TextView action = (TextView) view.findViewById(R.id.theme_item_action);
        action.setVisibility(inUse ? View.GONE : View.VISIBLE);
        Integer percent = downloading.get(theme.getThemeId());
        if (percent != null) {
            action.setText(percent + "%");
        } else {
            action.setText(actionText(theme));
        }

        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThemeClick(theme, v.getId() == R.id.theme_item_action);
            }
        };
        action.setOnClickListener(onClick);
        view.setOnClickListener(onClick);
        return view;
    }

    private int actionText(GameTheme theme) {
        if (theme.isLocked()) {
            switch (theme.getUnlockConditionType()) {
                case rate:
                    return R.string.rate_to_unlock_short;
                case challenge:
                    return R.string.theme_goto_challenge;
                default:
                    return R.string.theme_goto_play;
            }
        }
        switch (theme.getStoreType()) {
            case online:
                return R.string.theme_download;
            case update:
                return R.string.theme_update;
            default:
                return R.string.theme_use;
        }
    }

    /**
     * A locked theme: rate to unlock, the daily challenge, or normal games (the row tells the
     * condition, its button goes to play). Else the theme is downloaded when it isn't here, or
     * used.
     */
    private void onThemeClick(GameTheme theme, boolean isActionButton) {
        if (theme.isLocked()) {
            switch (theme.getUnlockConditionType()) {
                case rate:
                    showRateDialog();
                    break;
                case challenge:
                    listener.gotoChallenge();
                    break;
                default:
                    if (isActionButton) {
                        listener.gotoNormalGame();
                    } else if (theme.getUnlockCondition() != null && theme.getUnlockCondition().getTopScore() > 0) {
                        new UnlockThemeTopScoreDialog(context, theme).show();
                    } else {
                        new UnlockThemePlayCountDialog(context, theme).show();
                    }
                    break;
            }
        } else if (theme.getStoreType() == GameTheme.Type.online || theme.getStoreType() == GameTheme.Type.update) {
            GameThemeManager manager = GameThemeManager.getInstance();
            if (manager.getDownloadGameThemeListener(theme.getThemeId()) == null) {
                manager.downloadGameTheme(theme, makeDownloadListener(theme));
            }
        } else if (!theme.equals(curGameTheme)) {
            listener.onChangeGameTheme(theme);
            notifyCurGameThemeChanged(theme);
        }
    }

    private void showRateDialog() {
        new CommonDialog(context, R.string.rate_to_unlock, R.string.rate_no, R.string.rate_yes, new DlgBtnClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 1) {
                    AppHelper.openGooglePlayMarket(context, context.getPackageName());
                    AppHelper.markAppPraised(context);
                    GameThemeManager.getInstance().checkToUnlock();
                    setList(GameThemeManager.getInstance().getGameThemes());
                }
            }
        }).show();
    }
}
