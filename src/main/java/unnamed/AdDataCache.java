/*
 * Stores the ad library's settings and counters as keyed values through BaseCache, and keeps
 * in-memory registries of native ad proxy/listener pairs and of per-platform interstitial activity
 * and banner view classes. It is a lazily created singleton. Its constructor records the first-use
 * time and starts a background thread that fetches the advertising id, which can replace the
 * stored user id. Most keys join a fixed prefix with a location, ad kind or day number, and each
 * getter supplies its own default when the key is absent. The interstitial interval and
 * max-show-times getters return a built-in default instead of the stored value while the external
 * policy flag is on.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.NativeInterstitialAdDisplayListener;
import com.brinedor.adlib.nativead.NativeAdProxy;
import com.brinedor.adlib.platforms.AdPlatform;
import com.brinedor.adlib.ui.BaseInterstitialActivity;
import com.brinedor.adlib.ui.views.BaseNativeBannerView;
import com.brinedor.adlib.utils.BaseCache;
import com.brinedor.adlib.utils.CommUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存数据
 */
public class AdDataCache extends BaseCache {

    /**
     * Stays null until getInstance is called with a non-null context.
     */
    private static AdDataCache instance = null;
    /**
     * Parsed platform init config, set by setPlatformInitConfig or parsed lazily from the stored
     * text by loadPlatformInitConfig.
     */
    private JSONObject cachedPlatformConfig = null;
    /**
     * Native ad proxies and their display listeners keyed by ad id; only the two synchronized
     * methods below touch it.
     */
    private HashMap<String,Pair<NativeAdProxy, NativeInterstitialAdDisplayListener>> proxyListeners = new HashMap<>();
    /**
     * Per-platform view classes are held in memory only and are never written to the store.
     */
    private HashMap<AdPlatform, Class<? extends BaseInterstitialActivity> > interstitialActivities = new HashMap<>();
    private HashMap<AdPlatform, Class<? extends BaseNativeBannerView> > bannerViews = new HashMap<>();

    private AdDataCache(Context context) {
        super(context, "AdLib_DataStore");

        // A value of 0 means no time was recorded, so only the first construction stores the
        // current time; isNewUser compares against it.
        if(sp.getLong("firstUseTime", 0) == 0) {
            sp.edit().putLong("firstUseTime", System.currentTimeMillis()).commit();
        }

        // Runs on every construction; the thread writes the advertising id and may overwrite the
        // user id that getUserId returns.
        fetchAdvertiseIdAsync();
    }

    /**
     * With a null context before the first creation this returns null; after creation the context
     * argument is ignored.
     */
    public static AdDataCache getInstance(Context context) {
        if(instance == null && context != null) {
            instance = new AdDataCache(context);
        }
        return instance;
    }

    /**
     * The key appends CommUtil.dateToNumber of today, so each day reads a fresh counter that
     * starts at 0 while earlier days' entries stay stored.
     */
    public int getDailyCount(String key) {
        return getInt(key + "_" + CommUtil.dateToNumber(new Date()), 0);
    }

    /**
     * Read, add one, write back, and return the new value: a stored 2 becomes 3 and 3 is returned.
     */
    public int incrementDailyCount(String key) {
        String dayKey = key + "_" + CommUtil.dateToNumber(new Date());
        int val = getInt(dayKey, 0) + 1;
        put(dayKey, val);

        return val;
    }

    public float getProbability(String key) {
        // An unset probability reads as 1.
        return getFloat("probability_" + key, 1f);
    }

    public void setProbability(String key, float value) {
        put("probability_" + key, value);
    }


    public int getShowDelay(String location) {
        // Unset locations have no delay (0); the setter's parameter gives the unit as seconds.
        return getInt("show_delay_" + location, 0);
    }

    public void setShowDelay(String location, int delaySeconds) {
        put("show_delay_" + location, delaySeconds);
    }

    /** 百度网盟配置 **/
    public String getBaiduConfig() {
        // Null when no config text has been stored.
        return getString("baidu_config", null);
    }

    public void setBaiduConfig(String configText) {
        put("baidu_config", configText);
    }

    /** id广告开关 **/
    public boolean isAdEnable() {
        // Unset means ads are on; the reward switch below also defaults on and the back-ad switch
        // defaults off.
        return getBoolean("isAdEnable", true);
    }

    public void setAdEnable(boolean enable) {
        put("isAdEnable", enable);
    }

    /** 激励广告开关 **/
    public boolean isRewardAdEnable() {
        return getBoolean("isRewardAdEnable", true);
    }

    public void setRewardAdEnable(boolean enable) {
        put("isRewardAdEnable", enable);
    }

    /** 退出广告开关 **/
    public boolean isAppBackAdEnabled() {
        return getBoolean("isAppBackAdEnable", false);
    }

    public void setAppBackAdEnable(boolean enable) {
        put("isAppBackAdEnable", enable);
    }

    /** 退出广告默认展示的位置 **/
    public String getAppBackDefLocation() {
        return getString("app_back_def_location", "app_back");
    }

    public void setAppBackDefLocation(String location) {
        put("app_back_def_location", location);
    }

    /** 退出广告加载中等待的时间（秒数）**/
    public int getAppBackLoadingWaitSecs() {
        // Defaults to 3 seconds when unset.
        return getInt("app_back_loading_wait_secs", 3);
    }

    public void setAppBackLoadingWaitSecs(int waitSecs) {
        put("app_back_loading_wait_secs", waitSecs);
    }

    /** 用户标识 **/
    public String getUserId() {
        // Returns the stored id when present; otherwise it derives one from ANDROID_ID, falls back
        // to a random UUID, and stores it so later calls return the same value until the
        // advertising id thread replaces it.
        String userId = getString("adlib_userId", null);
        if(userId == null) {
            try {
                /*** 尝试直接获取android id ***/
                userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // Covers both a null secure setting and a lookup that threw.
            if(userId == null) userId = UUID.randomUUID().toString();

            AdLogger.logInfo("user_id: " + userId);
            put("adlib_userId", userId);
        }
        return userId;
    }

    /** 异步获取Google Play的AdvertiseId ***/
    private void fetchAdvertiseIdAsync() {
        // getAdvertisingIdInfo blocks and cannot run on the main thread, so the lookup runs on its
        // own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String advertiseId = null;
                /*** g00g1e系设备 尝试获取AdvertiseId ***/
                try {
                    // 后台读取
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    advertiseId = info.getId();

                    // Stored only when the lookup returned without throwing.
                    put("adlib_advertise_id", advertiseId);
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }

                /*** 获取到AdvertiseId 或者尚无用户标识时 更新用户标识 (无AdvertiseId则尝试android id) ***/
                if(advertiseId != null || getString("adlib_userId", null) == null) {
                    if(advertiseId == null) {
                        try {
                            advertiseId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Same fallback chain as getUserId: advertising id, then ANDROID_ID, then a
                    // random UUID.
                    if(advertiseId == null) advertiseId = UUID.randomUUID().toString();

                    AdLogger.logInfo("user_id: " + advertiseId);
                    put("adlib_userId", advertiseId);
                }
            }
        }).start();
    }

    /** last ad config json object **/
    public void setAdConfigJson(String configJsonText) {
        // A null text is ignored, so the previously stored config is kept.
        if(configJsonText != null) {
            put("ad_config_json", configJsonText);
        }
    }

    public String getAdConfigJson() {
        return getString("ad_config_json", null);
    }

    public void setAdConfigVersion(int configVersion) {
        put("ad_config_version", configVersion);
    }

    public int getAdConfigVersion() {
        // Returns -1 when no version has been stored.
        return getInt("ad_config_version", -1);
    }

    /** 初次使用时间戳 **/
    public long getFirstUseTime() {
        return sp.getLong("firstUseTime", 0);
    }

    /** 是否新用户 **/
    public boolean isNewUser() {
        // Returns true only while the current time falls on the same UTC calendar day as the
        // first-use time.
        long currentTime = System.currentTimeMillis();
        long firstTime = getFirstUseTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

        // the same day of the same year
        calendar.setTimeInMillis(currentTime);
        // DAY_OF_YEAR is at most 366, so year*1000 + day gives each day its own number; day 45 of
        // year Y gives Y*1000+45.
        int currentDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTimeInMillis(firstTime);
        int firstDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

        // Because days are split in UTC, a first use shortly before UTC midnight stops counting as
        // new a moment later.
        return firstDay == currentDay;
    }

    /** 加载广告定时器 **/

    public int getIntervalTime(String location) {
        // The interval time and interval count for a location both read 0 when unset.
        return getInt("interval_time_" + location, 0);
    }

    public void setIntervalTime(String location, int val) {
        put("interval_time_" + location, val);
    }

    public int getIntervalCount(String location) {
        return getInt("interval_count_" + location, 0);
    }

    public void setIntervalCount(String location, int count) {
        put("interval_count_" + location, count);
    }

    /** 插页频率限制时间 **/
    public int getInterstitialIntervalTime() {
        // 线上后台的最高优先级
        if(isExternalAdPolicyEnabled()) {
            int defVal = getDefaultInterstitialIntervalTime();
            if(defVal >= 0) return defVal;
        }

        // Returns 0 when nothing is stored.
        return getInt("interstitial_interval_time", 0);
    }

    public void setInterstitialIntervalTime(int secs) {
        put("interstitial_interval_time", secs);
    }

    /** 内置的插页频率限制时间 默认参数 **/
    public int getDefaultInterstitialIntervalTime() {
        return getInt("interstitial_def_interval_time", -1);
    }

    public void setDefaultInterstitialIntervalTime(int secs) {
        put("interstitial_def_interval_time", secs);
    }

    public void setAdIntervalTime(AdKind adKind, int secs) {
        // The key embeds the kind's string form between "ad_" and "_interval_time".
        put("ad_" + adKind + "_interval_time", secs);
    }

    public int getAdIntervalTime(AdKind adKind) {
        return getInt("ad_" + adKind + "_interval_time", 0);
    }

    public void registerNativeInterstitialActivity(AdPlatform adPlatform, Class<? extends BaseInterstitialActivity> baseInterstitialActivity) {
        // Registering again for the same platform replaces the class; lookups for unregistered
        // platforms return null.
        interstitialActivities.put(adPlatform, baseInterstitialActivity);
    }

    public Class<? extends BaseInterstitialActivity> getNativeInterstitialActivity(AdPlatform adPlatform) {
        return interstitialActivities.get(adPlatform);
    }

    public void registerNativeBannerView(AdPlatform adPlatform, Class<? extends BaseNativeBannerView> baseNativeBannerView) {
        bannerViews.put(adPlatform, baseNativeBannerView);
    }

    public Class<? extends BaseNativeBannerView> getNativeBannerView(AdPlatform adPlatform) {
        return bannerViews.get(adPlatform);
    }


    /** 点击数统计 **/
    public int incrementAdClickCount() {
        // A single total across all platforms; the pre-increment makes the returned value the new
        // total.
        int clickCount = getInt("ad_click_sum_count", 0);
        put("ad_click_sum_count", ++clickCount);
        return clickCount;
    }

    public int getAdClickCount() {
        return getInt("ad_click_sum_count", 0);
    }

    public int incrementAdClick(AdPlatform adPlatform, AdKind adKind, String location) {
        // One counter per platform short name, kind and location; adPlatform must be non-null
        // because its short name builds the key.
        String key = "ad_click_" + adPlatform.getShortName() + "_" + adKind + "_" + location;
        int clickCount = getInt(key, 0);
        put(key, ++clickCount);
        return clickCount;
    }

    public int getAdClickCount(AdPlatform adPlatform, AdKind adKind, String location) {
        String key = "ad_click_" + adPlatform.getShortName() + "_" + adKind + "_" + location;
        return getInt(key, 0);
    }


    /** native广告代理缓存 **/
    public synchronized void registerNativeAd(String adId, NativeAdProxy nativeAd, NativeInterstitialAdDisplayListener listener) {
        // An existing pair under the same id is replaced.
        proxyListeners.put(adId, new Pair<NativeAdProxy, NativeInterstitialAdDisplayListener>(nativeAd, listener));
    }

    public synchronized Pair<NativeAdProxy, NativeInterstitialAdDisplayListener> getNativeAdPair(String adId) {
        return proxyListeners.get(adId);
    }



    /** 广告平台初始化配置 **/
    public void setPlatformInitConfig(JSONObject configs) {
        try {
            // Assigned before the null check, so passing null clears only the in-memory copy; the
            // stored text remains, and the next load parses it again.
            cachedPlatformConfig = configs;
            if(configs != null) {
                put("platform_init_config_data", configs.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject loadPlatformInitConfig() {
        // Parsed lazily; if the stored text fails to parse the cache stays null, and the next call
        // tries again.
        if(cachedPlatformConfig == null) { // 从缓存中取
            String configText = getString("platform_init_config_data", null);
            if(configText == null) return null;

            try {
                cachedPlatformConfig = new JSONObject(configText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cachedPlatformConfig;
    }

    public Bundle getPlatformBundle(AdPlatform platform) {
        Bundle extra = null;
        JSONObject configs = loadPlatformInitConfig();
        if(configs != null && platform != null) {
            // The platform's entry is looked up under platform.getName(); a missing entry gives
            // null rather than an empty bundle.
            JSONObject platformConfig = JsonUtils.getJSONObject(configs, platform.getName(), null);
            if(platformConfig == null) return null;

            try {
                extra = new Bundle();

                Iterator<String> keys = platformConfig.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = platformConfig.get(key);
                    // Integers are stored as ints, other numbers are truncated with intValue (2.7
                    // becomes 2), and strings are copied; booleans, nulls, arrays and nested
                    // objects are skipped.
                    if(value instanceof Integer) {
                        extra.putInt(key, (int)value);
                    }
                    else if(value instanceof Number) {
                        extra.putInt(key, ((Number) value).intValue());
                    }
                    else if(value instanceof String) {
                        extra.putString(key, (String)value);
                    }
                }

            }
            catch (Exception e) {
                e.printStackTrace();
                // Any failure discards the whole bundle rather than returning a partly filled one.
                extra = null;
            }
        }
        return extra;
    }


    /** 缓存低价广告开关 **/
    public boolean isCacheLowAdEnabled() {
        // Caching low-priced ads is on when unset.
        return getBoolean("isEnableCacheLowAd", true);
    }

    public void setCacheLowAdEnabled(boolean enable) {
        put("isEnableCacheLowAd", enable);
    }

    public void recordFirstInitDate() {
        // An empty string marks the date as unrecorded, so the date is written only once.
        String firstDate = getString("adlib_first_init_date", "");
        if(firstDate.isEmpty()) {
            put("adlib_first_init_date", CommUtil.formatDate(new Date()));
        }
    }

    public Date getFirstInitDate() {
        return CommUtil.parseDate(getString("adlib_first_init_date", ""));
    }

    public void incrementInitCount() {
        // Counts calls across launches in the store.
        int count = getInt("adlib_init_count", 0);
        put("adlib_init_count", ++count);
    }

    public int getInitCount() {
        return getInt("adlib_init_count", 0);
    }

    public int getUserGroupId() {
        // 0 marks the group as unassigned; once generated, the id is persisted and reused.
        int groupId = getInt("user_group_id", 0);
        if(groupId == 0) {
            // 随机生成
            Random r = new Random(System.currentTimeMillis());
            // For example, nextInt returning -12345 gives abs 12345, then 12345 % 100 = 45, then
            // 46.
            groupId = Math.abs(r.nextInt()) % 100 + 1; // [1,100]
            put("user_group_id", groupId);
        }
        return groupId;
    }

    public int getSerialWaitTime(String location, String serialGroup) {
        // Milliseconds per location and serial group, 5000 when unset; SerialAdLoader uses it as
        // the wait for each ad.
        return getInt("serial_wait_time_" + location + "_" + serialGroup, 5000);
    }

    public void setSerialWaitTime(String location, String serialGroup, int millis) {
        put("serial_wait_time_" + location + "_" + serialGroup, millis);
    }

    public int getDailyShowCount(AdKind adKind) {
        int date = CommUtil.dateToNumber(new Date());
        // Same key shape as getDailyCount, so getDailyCount with the kind's string form reads this
        // same counter.
        String dayKey = adKind + "_" + date;
        return getInt(dayKey, 0);
    }

    public int incrementDailyShowCount(AdKind adKind) {
        int date = CommUtil.dateToNumber(new Date());
        String dayKey = adKind + "_" + date;
        int count = getInt(dayKey, 0);
        // Pre-increment stores and returns the new count, starting from 1 on a new day.
        put(dayKey, ++count);

        return count;
    }

    public void setMaxShowTimes(AdKind adKind, int maxCount) {
        put(adKind + "_max_show_times", maxCount);
    }

    public int getMaxShowTimes(AdKind adKind) {
        // 让线上后台的最高优先级
        if(isExternalAdPolicyEnabled()) {
            int defMax = getDefaultMaxShowTimes(adKind);
            if(defMax >= 0) return defMax;
        }

        return getInt(adKind + "_max_show_times", 0);
    }

    /** 内置的最高展示次数 **/
    public void setDefaultMaxShowTimes(AdKind adKind, int maxCount) {
        put(adKind + "_def_max_show_times", maxCount);
    }

    public int getDefaultMaxShowTimes(AdKind adKind) {
        // Returns -1 when no built-in maximum is set.
        return getInt(adKind + "_def_max_show_times", -1);
    }

    public String getGroupName() {
        // Defaults to "local" when no group name is stored.
        return getString("user_group_name", "local");
    }

    public void setGroupName(String name) {
        put("user_group_name", name);
    }

    /** remote ad config policy enable **/
    public void setExternalAdPolicyEnabled(boolean enabled) {
        put("external_ad_policy_enable", enabled);
    }

    public boolean isExternalAdPolicyEnabled() {
        // The external policy is on when unset, which lets the built-in defaults above take
        // precedence.
        return getBoolean("external_ad_policy_enable", true);
    }

}
