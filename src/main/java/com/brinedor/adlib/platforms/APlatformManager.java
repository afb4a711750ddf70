package com.brinedor.adlib.platforms;

import android.app.Activity;
import android.content.Context;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.config.InitOptions;
import com.brinedor.adlib.model.AdObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.AdLoadTask;
import unnamed.AdPool;
import unnamed.JsonUtils;

/**
 * Base of the platform managers: keeps the context and the current activity, pools the ads the
 * platform makes, and holds back entries that must wait for an activity.
 */
public abstract class APlatformManager implements PlatformManager {

    private Context context;
    private Activity activity;
    private final List<AdObject> ads = new ArrayList<>();
    private final List<JSONObject> delayedAds = new ArrayList<>();

    @Override
    public void init(InitOptions options) {
        if (options != null) {
            context = options.getContext();
        }
    }

    @Override
    public Context getContext() {
        return context != null ? context : activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    protected void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Joins the ad to its task, pools it and starts loading it when the entry asks for pre_load.
     */
    protected void saveAdData(AdLoadTask task, AdObject ad) {
        if (task == null || ad == null) {
            return;
        }
        task.init();
        ad.setTask(task);
        synchronized (ads) {
            ads.add(ad);
        }
        AdPool.addToPool(ad);
        if (ad.isPreload()) {
            ad.loadAd();
        }
    }

    protected void delayMakeAdToActivityCreate(JSONObject json) {
        synchronized (delayedAds) {
            delayedAds.add(json);
        }
    }

    protected void doMakeAdWhenActivityCreate() {
        List<JSONObject> list;
        synchronized (delayedAds) {
            list = new ArrayList<>(delayedAds);
            delayedAds.clear();
        }
        for (JSONObject json : list) {
            try {
                makeAd(json, AdKind.valueOf(JsonUtils.getString(json, "ad_kind", null)),
                        JsonUtils.getString(json, "platform_ad_kind", null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        return false;
    }

    /**
     * Loads again every ad of this platform that is still in the pool and has nothing loaded.
     */
    @Override
    public void onNetworkToAvailable() {
        List<AdObject> list;
        synchronized (ads) {
            list = new ArrayList<>(ads);
        }
        for (AdObject ad : list) {
            if (!ad.isReleased() && !ad.isValid()) {
                ad.loadAd();
            }
        }
    }
}
