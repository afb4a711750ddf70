/*
 * Singleton that forwards ad lifecycle events to registered listeners on the caller's thread. A
 * VideoAdListener receives only video and reward-video events, and every other listener receives
 * all other kinds. Clicks are also counted in AdDataCache before listeners hear of them. It also
 * provides helpers that run tasks on the main thread or in the background through a main-looper
 * Handler, which init must create first. It also holds MoPub view binders per location, a
 * test-mode flag and intercept flags.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.adlib.common.AdKind;
import com.brinedor.adlib.common.AdListener;
import com.brinedor.adlib.common.VideoAdListener;
import com.brinedor.adlib.platforms.AdPlatform;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告监听分发器
 */

public class AdEventDispatcher {
    /**
     * Created lazily on the first getInstance call.
     */
    private static AdEventDispatcher instance = null;

    private Context applicationContext = null;
    /**
     * Bound to the main looper in init; it stays null until then, so postDelayed, and
     * runOnMainThread called off the main thread, need init to have run.
     */
    private Handler handler = null;

    /**
     * A copy-on-write list iterates over a snapshot, so a listener that adds or removes listeners
     * during a callback neither disturbs the current dispatch nor throws.
     */
    private List<AdListener> adListeners = new CopyOnWriteArrayList<>();
    private List<VideoAdListener> videoAdListeners = new ArrayList<>();

    /**
     * Created on the first setMopubViewBinder call.
     */
    private HashMap<String, ViewBinder> mopubViewBinders = null;

    private boolean testMode = false;
    private boolean interceptEnabled = false;
    /**
     * Can be true only while interceptEnabled is true; the two setters keep this rule.
     */
    private boolean interceptActive = false;

    // 禁止实例化 单例模式
    private AdEventDispatcher() {
    }

    public static AdEventDispatcher getInstance() {
        if(instance == null) {
            instance = new AdEventDispatcher();
        }

        return instance;
    }

    public void init(Context context) {
        applicationContext = context;
        handler = new Handler(applicationContext.getMainLooper());
    }

    public void addAdListener(AdListener adListener) {
        // The contains check keeps each listener registered once.
        if(adListener != null && !adListeners.contains(adListener))
            adListeners.add(adListener);
    }

    public void removeAdListener(AdListener adListener) {
        if(adListener != null)
            adListeners.remove(adListener);
    }

    // 判断视频广告监听器的广告类型
    private boolean shouldNotify(AdListener adListener, AdKind adKind) {
        // For example, a VideoAdListener is told of reward_video and video events only, and a
        // plain AdListener of every other kind.
        if(adListener instanceof VideoAdListener) {
            // 视频广告监听器
            return adKind == AdKind.reward_video || adKind == AdKind.video;
        }
        else {
            // 非视频广告监听器
            return adKind != AdKind.reward_video && adKind != AdKind.video;
        }
    }

    public void notifyAdLoaded(AdPlatform adPlatform, AdKind adKind, String location) {

        // Listeners are called synchronously on whatever thread reports the event.
        for(AdListener adListener : adListeners) {

            // 视频广告监听器
            if(!shouldNotify(adListener, adKind)) continue;

            adListener.onAdLoaded(adPlatform, adKind, location);
        }
    }

    public void notifyAdDisplayed(AdPlatform adPlatform, AdKind adKind, String location) {
        for(AdListener adListener : adListeners) {
            // 视频广告监听器
            if(!shouldNotify(adListener, adKind)) continue;

            adListener.onAdDisplayed(adPlatform, adKind, location);
        }
    }

    public void onAdClicked(AdPlatform adPlatform, AdKind adKind, String location) {
        // Both the per-placement and the global click counters are bumped before listeners run;
        // the cache is fetched with the context from init.
        AdDataCache.getInstance(applicationContext).incrementAdClick(adPlatform, adKind, location);
        AdDataCache.getInstance(applicationContext).incrementAdClickCount();

        for(AdListener adListener : adListeners) {
            // 视频广告监听器
            if(!shouldNotify(adListener, adKind)) continue;

            adListener.onAdClicked(adPlatform, adKind, location);
        }
    }

    public void notifyAdClosed(AdPlatform adPlatform, AdKind adKind, String location) {
        for(AdListener adListener : adListeners) {
            // 视频广告监听器
            if(!shouldNotify(adListener, adKind)) continue;

            adListener.onAdClosed(adPlatform, adKind, location);
        }
    }

    public void notifyAdLoadFailed(AdPlatform adPlatform, AdKind adKind, String location, int errorCode, String errorMessage) {
        for(AdListener adListener : adListeners) {
            // 视频广告监听器
            if(!shouldNotify(adListener, adKind)) continue;

            adListener.onAdLoadFailed(adPlatform, adKind, location, errorCode, errorMessage);
        }
    }

    public void notifyVideoAdComplete(AdPlatform adPlatform, AdKind adKind, String location) {
        // Other kinds are dropped, and only VideoAdListener instances get the completion callback.
        if(adKind == AdKind.video || adKind == AdKind.reward_video) {
            for(AdListener adListener : adListeners) {
                if(adListener instanceof VideoAdListener)
                    ((VideoAdListener) adListener).onVideoAdComplete(adPlatform, adKind, location);
            }
        }
    }

    /*** 静态方法 ***/

    public static void dispatchAdLoaded(final AdPlatform adPlatform, final AdKind adKind,
                                        final String location) {
        // The static dispatch methods below forward to the singleton's instance methods.
        getInstance().notifyAdLoaded(adPlatform, adKind, location);
    }

    public static void dispatchAdDisplayed(final AdPlatform adPlatform, final AdKind adKind,
                                           final String location) {
        getInstance().notifyAdDisplayed(adPlatform, adKind, location);
    }

    public static void dispatchAdClicked(final AdPlatform adPlatform, final AdKind adKind,
                                         final String location) {
        getInstance().onAdClicked(adPlatform, adKind, location);
    }

    public static void dispatchAdClosed(final AdPlatform adPlatform, final AdKind adKind,
                                        final String location) {
        getInstance().notifyAdClosed(adPlatform, adKind, location);
    }

    public static void dispatchAdLoadFailed(final AdPlatform adPlatform, final AdKind adKind,
                                            final String location, final int errorCode, final String errorMessage) {
        getInstance().notifyAdLoadFailed(adPlatform, adKind, location, errorCode, errorMessage);
    }

    public static void dispatchVideoAdComplete(final AdPlatform adPlatform, AdKind adKind,
                                               final String location) {
        getInstance().notifyVideoAdComplete(adPlatform, adKind, location);
    }

    public void runOnMainThread(Runnable run) {
        if(run == null) return;

        // Runs inline on the main thread so the task finishes before returning; from other threads
        // it is queued on the main looper.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            run.run();
        }
        else {
            handler.post(run);
        }
    }

    public static void runOnUiThread(Runnable run) {
        getInstance().runOnMainThread(run);
    }

    public void postDelayedOnHandler(Runnable run, long delay) {
        // Unlike runOnMainThread there is no null check, and the handler must exist from init.
        handler.postDelayed(run, delay);
    }

    public static void postDelayed(Runnable run, long delay) {
        getInstance().postDelayedOnHandler(run, delay);

    }

    public void runInBackground(Runnable run) {
        if(run == null) return;

        // The inverse of runOnMainThread: it runs inline when already off the main thread and
        // starts a new thread for each call made from the main thread.
        if(Thread.currentThread() != Looper.getMainLooper().getThread()) {
            run.run();
        }
        else {
            Thread thread = new Thread(run);
            thread.start();
        }
    }

    public static void dispatchBackground(Runnable run) {
        getInstance().runInBackground(run);
    }


    public ViewBinder getMopubViewBinder(String location) {
        // Returns null for any location when no binder was ever set.
        return mopubViewBinders != null? mopubViewBinders.get(location) : null;
    }

    public void setMopubViewBinder(String location, ViewBinder viewBinder) {
        if(mopubViewBinders == null) {
            mopubViewBinders = new HashMap<>();
        }
        mopubViewBinders.put(location, viewBinder);
    }

    // 是否测试设备
    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
        AdLogger.logInfo(this.testMode ? "测试设备": "正式设备");
    }

    public boolean isInterceptEnabled() {
        return interceptEnabled;
    }

    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
        if(!this.interceptEnabled) {
            // Turning intercept off also clears the active state.
            this.interceptActive = false;
        }
    }

    public void setInterceptActive(boolean interceptActive) {
        // active only while enabled
        this.interceptActive = interceptActive && interceptEnabled;
    }

    /*** 使用泛型适配Runnable ***/
    public static abstract class ValueRunnable<T> implements Runnable {
        /**
         * The value is captured at construction and handed to run(T) when the task executes.
         */
        private T obj = null;

        public ValueRunnable(T obj) {
            this.obj = obj;
        }

        @Override
        public void run() {
            run(obj);
        }

        public abstract void run(T obj);
    }


}
