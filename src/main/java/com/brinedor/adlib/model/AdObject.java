package com.brinedor.adlib.model;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdLoadListener;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.platforms.PlatformManager;

import org.json.JSONObject;

import unnamed.AdDataCache;
import unnamed.AdLoadTask;
import unnamed.AdLogger;
import unnamed.JsonUtils;

/**
 * One ad slot of a location, read from an "ad" config entry: the ad id ("value"), platform,
 * kinds, location, priority, probability, delay (ms), duration (cache seconds), max_times (shows a
 * day), pre_load, serial_group and extension. Its task loads and shows it.
 */
public class AdObject {

    private final PlatformManager manager;
    private final String keyPrefix;
    private String dataJson;
    private String id;
    private AdPlatform platform;
    private AdKind adKind;
    private String platformAdKind;
    private String location;
    private int priority;
    private double probability;
    private int delay;
    private int duration;
    private int maxTimes;
    private boolean preload;
    private String serialGroup;
    private JSONObject extensionJson;

    private AdLoadTask task;
    private AdLoadListener loadListener;
    private boolean released = false;

    public AdObject(PlatformManager manager, JSONObject json, String keyPrefix) {
        this.manager = manager;
        this.keyPrefix = keyPrefix != null ? keyPrefix : "";
        parse(json);
    }

    public AdObject(PlatformManager manager, String json, String keyPrefix) {
        this(manager, toJson(json), keyPrefix);
    }

    private static JSONObject toJson(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void parse(JSONObject json) {
        dataJson = json.toString();
        id = JsonUtils.getString(json, "value", "");
        platform = AdPlatform.fromShortName(JsonUtils.getString(json, "platform", null));
        if (platform == null && manager != null) {
            platform = manager.getAdPlatform();
        }
        try {
            adKind = AdKind.valueOf(JsonUtils.getString(json, "ad_kind", null));
        } catch (Exception e) {
            adKind = null;
        }
        platformAdKind = JsonUtils.getString(json, "platform_ad_kind", null);
        location = JsonUtils.getString(json, "location", null);
        priority = JsonUtils.getInt(json, "priority", 0);
        probability = JsonUtils.getDouble(json, "probability", 1);
        delay = JsonUtils.getInt(json, "delay", 0);
        duration = JsonUtils.getInt(json, "duration", 0);
        maxTimes = JsonUtils.getInt(json, "max_times", 0);
        preload = JsonUtils.getBoolean(json, "pre_load", false);
        serialGroup = JsonUtils.getString(json, "serial_group", null);
        extensionJson = JsonUtils.getJSONObject(json, "extension", null);
    }

    /**
     * Takes the entry's new values (priority, probability, ...); the task stays.
     */
    public void update(String json) {
        parse(toJson(json));
    }

    public String getDataJson() {
        return dataJson;
    }

    /**
     * The same entry: platform, kinds, location and id match.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdObject)) {
            return false;
        }
        AdObject other = (AdObject) o;
        return platform == other.platform && adKind == other.adKind && same(id, other.id)
                && same(location, other.location) && same(platformAdKind, other.platformAdKind);
    }

    @Override
    public int hashCode() {
        return (id + "_" + location).hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The same entry with the same values.
     */
    public boolean isSameTo(AdObject other) {
        return other != null && toJson(dataJson).toString().equals(toJson(other.dataJson).toString());
    }

    public PlatformManager getManager() {
        return manager;
    }

    public PlatformManager getPlatformManager() {
        return manager;
    }

    public String getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public AdPlatform getPlatform() {
        return platform;
    }

    public AdKind getAdKind() {
        return adKind;
    }

    public String getAdKey() {
        return keyPrefix + id + "_" + location;
    }

    public int getPriority() {
        return priority;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * How long a loaded ad stays fresh, in ms; 0 means always.
     */
    public long getCacheInterval() {
        return duration * 1000L;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isSerial() {
        return serialGroup != null && !serialGroup.isEmpty();
    }

    public String getSerialGroup() {
        return serialGroup;
    }

    public JSONObject getExtensionJson() {
        return extensionJson;
    }

    public AdLoadTask getTask() {
        return task;
    }

    public void setTask(AdLoadTask task) {
        this.task = task;
    }

    public void setAdLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    // state

    public boolean isLoaded() {
        return task != null && task.isLoaded();
    }

    public boolean isDisplaying() {
        return task != null && task.isDisplaying();
    }

    /**
     * Loaded longer ago than the cache interval.
     */
    public boolean isStale() {
        long interval = getCacheInterval();
        return interval > 0 && isLoaded()
                && System.currentTimeMillis() - task.getLastLoadTime() > interval;
    }

    public boolean needsReload() {
        return isStale();
    }

    /**
     * Shown max_times today already; 0 means no cap.
     */
    public boolean isExhausted() {
        AdDataCache cache = AdDataCache.getInstance(manager != null ? manager.getContext() : null);
        return maxTimes > 0 && cache != null && cache.getDailyCount(getAdKey()) >= maxTimes;
    }

    /**
     * Not exhausted, and passes the entry's show probability.
     */
    public boolean isCanShow() {
        return !released && !isExhausted() && (probability >= 1 || Math.random() < probability);
    }

    protected boolean isAvailable() {
        return !released && isLoaded() && !isStale() && !isExhausted();
    }

    public boolean isValid() {
        return isAvailable();
    }

    public boolean isReleased() {
        return released;
    }

    public void loadAd() {
        if (task != null && !released) {
            task.load(this);
        }
    }

    /**
     * Counts a show toward max_times.
     */
    public void markShown() {
        AdDataCache cache = AdDataCache.getInstance(manager != null ? manager.getContext() : null);
        if (cache != null) {
            cache.incrementDailyCount(getAdKey());
        }
        log("shown_count");
    }

    public void onAdShown() {
        markShown();
    }

    /**
     * Taken out of the pool: the task forgets it.
     */
    public void release() {
        released = true;
        if (task != null) {
            task.removeAd(this);
        }
    }

    // logging hooks

    public void onLogAdLoad() {
        log("load");
    }

    public void onLogAdLoaded() {
        log("loaded");
        if (loadListener != null) {
            loadListener.onAdLoaded(this);
        }
    }

    public void onLogAdShow() {
        log("show");
    }

    public void onLogAdShown() {
        log("shown");
    }

    public void onLogAdClicked() {
        log("clicked");
    }

    public void onLogAdDismissed() {
        log("dismissed");
    }

    public void onLogAdError(int errCode, String errMsg) {
        logEvent("error", new AdLogger.LogParams("errCode", "" + errCode).add("error", "" + errMsg));
        if (loadListener != null) {
            loadListener.onAdLoadFailed(this, errCode, errMsg);
        }
    }

    public void log(String msg) {
        AdLogger.log("ad_" + platform + "_" + adKind + "_" + location + "**" + msg + "**");
    }

    public void logEvent(String msg, AdLogger.LogParams params) {
        AdLogger.logWithParams("ad_" + platform + "_" + adKind + "_" + location + "**" + msg + "**", params);
    }
}
