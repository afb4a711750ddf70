/*
 * Full-screen exit prompt laid over an activity, with a plugin list and yes, no and more-apps
 * buttons. The static show method keeps one tracked prompt: it hides any earlier one, builds a new
 * prompt bound to the activity and listener, and adds it as a content view filling the screen. It
 * then starts the plugin load and logs an event. Choosing no removes the prompt and calls
 * onCancel. Choosing yes calls onExit, then finishes the activity and ends the process.
 */
package com.brinedor.solitaire.android.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinedor.adlib.ADManager;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.R;

public class ExitView extends LinearLayout implements View.OnClickListener{

    private PluginsContainer pluginsContainer;

    private ExitListener listener = null;
    private Activity activity = null;

    public ExitView(Context context) {
        super(context);
        initView(context);
    }

    public ExitView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Top rolling is turned off here so that it is already off when load calls startLoadData,
     * which reads that flag to set up the pager.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.exit_layout, this, true);
        pluginsContainer = (PluginsContainer) findViewById(R.id.plugins_container);
        findViewById(R.id.exit_yes).setOnClickListener(this);
        findViewById(R.id.exit_no).setOnClickListener(this);
        findViewById(R.id.exit_more_apps).setOnClickListener(this);

        pluginsContainer.setTopRollEnable(false);
    }

    /**
     * Passes orientation changes on so the plugin grid can change its row count.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        pluginsContainer.changeOrientation(newConfig.orientation);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    public static interface ExitListener {
        void onExit();
        void onCancel();
    }

    /**
     * The yes branch needs activity to be set before the click, as show does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_no:
                hide();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.exit_more_apps:
                ADManager.getInstance().showInterstitial("MoreApps");
                break;
            case R.id.exit_yes:
                if (listener != null) {
                    listener.onExit();
                }
                activity.finish();
                // Ends the process right after the onExit callback and the finish request.
                System.exit(0);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the static reference only when it points at this view, so hiding an older prompt
     * cannot drop a newer one. Any exception while detaching is printed and swallowed.
     */
    private void hide() {
        try {
            if (exitView == this) {
                exitView = null;
            }
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load() {
        pluginsContainer.startLoadData();
    }

    /**
     * The prompt most recently shown by show, or null once it has been hidden.
     */
    private static ExitView exitView = null;
    public static void show(Activity activity, ExitListener listener) {
        if (exitView != null) {
            exitView.hide();
            exitView = null;
        }
        exitView = new ExitView(activity);
        exitView.setActivity(activity);
        exitView.setListener(listener);
        activity.addContentView(exitView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        exitView.load();
        EventLogUtil.logEvent("pluginlist_退出时展示");
    }
}
