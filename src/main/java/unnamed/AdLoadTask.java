/*
 * Loads one ad unit, keyed by platform, ad kind and id, for every AdObject registered with it, and
 * passes each outcome to all of them. A subclass starts the platform request in doLoad and reports
 * back through onLoadError or onLoaded. Show, click and close then go through notifyShown,
 * notifyClicked and notifyClosed, which reuse the report id stored by the last successful load.
 * The loaded, loading and displaying flags gate load, so a new request starts only after a failure
 * or after scheduleReload clears the loaded flag. The ad list is guarded by its own lock and the
 * flags by the task's monitor.
 */
package unnamed;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.model.AdObject;
import com.brinedor.adlib.platforms.PlatformManager;
import com.brinedor.adlib.utils.CommUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <p>一个Task对应一个平台下的一个ADKind及一个Id，负责广告填充，也负责统一的回调。</p>
 * Task 包含了cache的逻辑
 */
public abstract class AdLoadTask {

    private PlatformManager platformManager;
    private AdKind adKind;
    private String adId;
    protected String TAG;

    /**
     * Every AdObject that shares this task; each result callback is repeated for each of them, and
     * their extension settings decide the retry and cache delays.
     */
    private final ArrayList<AdObject> adList = new ArrayList<>();

    private long lastLoadTime = 0;//最后加载广告时系统时间
    private boolean displaying = false;
    private boolean loaded = false;
    private boolean loading = false;
    private AdLogger.LogParams logParams = null;
    private int loadCount = 0;
    /**
     * Report id returned by AdDataReporter.onAdLoad for the latest successful load; it stays -1
     * until one succeeds.
     */
    private long statId = -1;

    /**
     * Set once any added ad's extension asks for it; nothing in this class turns it back off.
     */
    private boolean reloadAfterFail = false;
    /**
     * Largest reload_delay_after_fail among the added ads, handed to postDelayed as is; 0 makes
     * onLoadError fall back to the shortest cache interval.
     */
    private int reloadDelayAfterFail = 0;

    /**
     * Set by load and read by both result callbacks to report the elapsed time in whole seconds.
     */
    private long loadStartTime = 0;
    /**
     * The ad whose load or display is in progress; the delayed reloads reuse it as the loader.
     */
    protected AdObject currentAd;

    public AdLoadTask(PlatformManager platformManager, AdKind kind, String id) {
        this.platformManager = platformManager;
        this.adKind = kind;
        this.adId = id;
        // Provisional tag so logging works before init; init rebuilds it from getKey.
        this.TAG = "task_" + platformManager.getAdPlatform().getName() + "_" + kind + "_" + id + "_";
    }

    public void init() {

        String appVer = CommUtil.getAppVer(platformManager.getContext());
        String configVer = "" + AdDataCache.getInstance(platformManager.getContext()).getAdConfigVersion();
        // Fixed fields merged into every later log and logEvent call; calls made before init log
        // without them.
        logParams = new AdLogger.LogParams("app_version", appVer)
                .put("adlib_version", ADManager.getInstance().getVersion())
                .put("config_version", configVer)
                .put("app_config", appVer + " ## " + configVer);

        TAG = "task_" + getKey() + "_";
    }

    public PlatformManager getPlatformManager() {
        return platformManager;
    }

    public String getKey() {
        return platformManager.getAdPlatform().getName() + "_" + adKind + "_" + adId;
    }

    public AdKind getAdKind() {
        return adKind;
    }

    public String getId() {
        return adId;
    }

    public int getLoadCount() {
        return loadCount;
    }


    public void addAd(AdObject ad) {
        synchronized (adList) {
            // An ad already in the list is ignored, so its extension settings are not read twice.
            if (!adList.contains(ad)) {
                adList.add(ad);
                try {
                    JSONObject extObj = ad.getExtensionJson();
                    // getBoolean throws when the key is absent and the empty catch swallows it, so
                    // an ad without reload_after_fail contributes no delay either.
                    if (extObj.getBoolean("reload_after_fail")) {
                        reloadAfterFail = true;
                    }
                    int delay = JsonUtils.getInt(extObj, "reload_delay_after_fail", 0);
                    // Keeps the largest delay: ads asking for 2000 and then 500 leave 2000.
                    if (delay > reloadDelayAfterFail) {
                        reloadDelayAfterFail = delay;
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void removeAd(AdObject ad) {
        synchronized (adList) {
            adList.remove(ad);
        }
    }

    public synchronized boolean containsAd(AdObject ad) {
        synchronized (adList) {
            return adList.contains(ad);
        }
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    private synchronized void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    protected synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    public synchronized boolean isDisplaying() {
        return displaying;
    }

    private synchronized void setDisplaying(boolean displaying) {
        this.displaying = displaying;
    }

    public synchronized long getLastLoadTime() {
        return lastLoadTime;
    }

    private synchronized void updateLastLoadTime() {
        lastLoadTime = System.currentTimeMillis();
    }

    public synchronized long getStatId() {
        return statId;
    }

    //内部使用

    /**
     * 载入失败
     *
     * @param errCode
     * @param errMsg
     */
    protected synchronized void onLoadError(int errCode, String errMsg) {
        try {
            // Integer division truncates, so a request that started 2.9 s ago reports 2.
            int costTime = (int) ((System.currentTimeMillis() - loadStartTime) / 1000);
            setLoaded(false);
            setLoading(false);
            logEvent("load_error", new AdLogger.LogParams("error", "" + errMsg).put("errCode", "" + errCode).put("time", "" + costTime));

            // Every registered ad gets the failure, not only currentAd.
            synchronized (adList) {
                for (AdObject ad : adList) {
                    ad.onLogAdError(errCode, errMsg);
                    AdEventDispatcher.dispatchAdLoadFailed(ad.getPlatform(), ad.getAdKind(), ad.getLocation(), errCode, errMsg);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Sits outside the try, so a failure while logging or dispatching does not stop the retry.
        if(reloadAfterFail){
            try {
                setLoaded(false);
                long delay = reloadDelayAfterFail;
                // 0 means no ad configured a delay, so the shortest cache interval of the
                // registered ads is used instead.
                if (delay == 0) {
                    delay = getMinCacheInterval();
                }
                AdEventDispatcher.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Goes through load's guards, so the retry is dropped if another load has
                        // started or succeeded by then.
                        load(currentAd);
                    }
                }, delay);
            } catch (Throwable e) {
                e.printStackTrace();

            }
        }


    }

    /**
     * @param ad 广告已经获取到，已经确定要下次该Ad
     */
    protected synchronized void onAdLoaded(AdObject ad) {
        // Treated as a load with no title or description, so the report gets null for both.
        onLoaded(ad, null, null);
    }

    /**
     * 广告获取到
     *
     * @param ad
     * @param title
     * @param description
     */
    protected synchronized void onLoaded(AdObject ad, String title, String description) {
        try {
            int costTime = (int) ((System.currentTimeMillis() - loadStartTime) / 1000);
            // With loaded set, load refuses new requests until scheduleReload or a later failure
            // clears it.
            setLoaded(true);
            setLoading(false);
            updateLastLoadTime();//重置最后加载时间;

            // Counts successful loads over the task's life; the count becomes the index in the
            // loaded and shown logs.
            loadCount++;
            logEvent("loaded", new AdLogger.LogParams("index", "" + loadCount).put("time", "" + costTime));
            synchronized (adList) {
                for (AdObject a : adList) {
                    a.onLogAdLoaded();
                    AdEventDispatcher.dispatchAdLoaded(a.getPlatform(), a.getAdKind(), a.getLocation());
                }
            }

            // Overwrites statId, so shows, clicks and closes reported after this point refer to
            // this load.
            statId = AdDataReporter.onAdLoad(getPlatformManager().getAdPlatform().getName(), adKind.toString(), ad.getLocation(), adId, title, description);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * The notify methods supply the statId of the latest load; the handle methods take the id as
     * an argument and can also be called directly.
     */
    protected synchronized void notifyShown(AdObject ad) {
        handleShown(ad, statId);
    }

    protected synchronized void notifyClicked(AdObject ad) {
        handleClicked(ad, statId);
    }

    protected synchronized void notifyClosed(AdObject ad) {
        handleClosed(ad, statId);
    }


    protected synchronized void handleShown(AdObject ad, long statId) {
        try {
            // Blocks load until handleClosed clears it.
            setDisplaying(true);
            logEvent("shown", new AdLogger.LogParams("index", "" + loadCount).put("index&location", "#" + loadCount + "==" + ad.getLocation()));

            ad.onLogAdShown();
            AdEventDispatcher.dispatchAdDisplayed(ad.getPlatform(), ad.getAdKind(), ad.getLocation());

            AdDataReporter.onAdShow(statId, ad.getLocation());

            //从用户管理器中记录新用户广告展示信息
            if (AdDataCache.getInstance(getPlatformManager().getContext()).isNewUser()) {
                AdLogger.log("新用户" + ad.getAdKind() + "广告displayed");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected synchronized void handleClicked(AdObject ad, long statId) {
        try {
            log("clicked");

            ad.onLogAdClicked();
            AdEventDispatcher.dispatchAdClicked(ad.getPlatform(), ad.getAdKind(), ad.getLocation());

            AdDataReporter.onAdClick(statId, ad.getLocation());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected synchronized void handleClosed(AdObject ad, long statId) {
        try {
            // Clears the flag that blocks load; a reload still has to wait until loaded is cleared
            // as well.
            setDisplaying(false);
            log("closed");

            ad.onLogAdDismissed();
            AdEventDispatcher.dispatchAdClosed(ad.getPlatform(), ad.getAdKind(), ad.getLocation());

            AdDataReporter.onAdClose(statId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected synchronized void scheduleReload() {
        try {
            // Clearing loaded first lets the delayed load pass its guard, provided nothing is
            // loading or displaying by then.
            setLoaded(false);
            AdEventDispatcher.postDelayed(new Runnable() {
                @Override
                public void run() {
                    load(currentAd);
                }
            }, getMinCacheInterval());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有广告中最小的缓存间隔，没有则为5000ms
     *
     * @return
     */
    private long getMinCacheInterval() {
        synchronized (adList) {
            // Keeps the smallest interval: ads with 8000 and 3000 give 3000, and an empty list
            // ends at 5000.
            long ret = 0;
            for (AdObject ad : adList) {
                long interval = ad.getCacheInterval();
                if (ret == 0 || interval < ret) {
                    ret = interval;
                }
            }
            if (ret == 0) {
                ret = 5000;
            }
            return ret;
        }
    }

    //日志

    protected void log(String msg) {
        if (logParams == null) {
            AdLogger.log(TAG + "**" + msg + "**");
        } else {
            AdLogger.logWithParams(TAG + "**" + msg + "**", logParams);
        }
    }

    protected void logEvent(String msg, AdLogger.LogParams params) {
        if (logParams == null) {
            AdLogger.logWithParams(TAG + "**" + msg + "**", params);
        } else {
            // The call's own params are merged with the fixed fields set up by init.
            AdLogger.logWithParams(TAG + "**" + msg + "**", params.merge(logParams));
        }
    }

    public synchronized void load(AdObject loader) {
        // The call is ignored while an ad is loaded, loading or on screen, or when every
        // registered ad is exhausted.
        if (!isLoaded() && !isLoading() && !isDisplaying() && !isExhausted()) {
            try {
                currentAd = loader;
                loadStartTime = System.currentTimeMillis();
                // Loading is marked before doLoad, so a result the platform reports at once is
                // kept; an exception clears it and a later call can try again.
                setLoading(true);
                doLoad(loader);

                // Logged only after doLoad returns without throwing.
                loader.onLogAdLoad();
                log("start_load");
            } catch (Exception e) {
                setLoading(false);
                e.printStackTrace();
            }
        }
    }

    protected boolean isExhausted() {
        synchronized (adList) {
            // An empty list counts as not exhausted, so a task with no ads can still load.
            if(!adList.isEmpty()){
                for(AdObject ad : adList){
                    if(!ad.isExhausted()) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Starts the platform request for loader; the subclass must later call onLoaded, onAdLoaded or
     * onLoadError, or loading stays set and load keeps refusing.
     */
    protected abstract void doLoad(AdObject loader);

}
