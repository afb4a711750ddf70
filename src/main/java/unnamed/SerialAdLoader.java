/*
 * Loads the ads of one location by serial group. Ads that share a group are tried one at a time on
 * that group's LooperThread, and different groups get separate threads, so they load in parallel.
 * For each ad the thread starts the load, then waits on the ad's monitor until the load listener
 * notifies it or a per-group timeout from AdDataCache (5000 ms by default) passes. The first
 * success stops that group, and later ads for it are dropped.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.brinedor.adlib.ADManager;
import com.brinedor.adlib.common.AdLoadListener;
import com.brinedor.adlib.model.AdObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 支持同组串行加载,不同组并行加载的广告加载器
 */
public class SerialAdLoader {

    /**
     * One LoadTask per serial group, created when the group's first ad arrives.
     */
    private Map<String, LoadTask> loadersByGroup = new HashMap<>();
    private String location = null;

    public SerialAdLoader(String location) {
        this.location = location;
    }

    public void addAd(AdObject adObject) {
        if(adObject == null) return;

        String group = adObject.getSerialGroup();
        LoadTask task = loadersByGroup.get(group);
        if(task == null) {
            task = new LoadTask(group);
            loadersByGroup.put(group, task);
        }

        task.enqueue(adObject);
    }

    class LoadTask {
        private LooperThread loadThread = null;

        private final Queue<AdObject> pendingAds = new LinkedBlockingQueue<>();
        private long startTime = 0;
        private volatile boolean loaded = false;
        private volatile boolean running = false;
        /**
         * Used when reading the stored wait time throws.
         */
        private long timeoutMillis = 5000; // 5s
        /**
         * Counts every ad ever queued in this group; the failure log compares it with failCount.
         */
        private int queuedCount = 0;


        private String serialGroup;

        private AdLoadListener loadListener = new AdLoadListener() {
            // Kept across runs of the queue, like queuedCount.
            int failCount = 0;
            @Override
            public void onAdLoaded(AdObject ad) {
                String content = "load task " + location + "--" + serialGroup +  " " + ad.getPlatform().getShortName() + " loaded";
                Log.i("LoadTask", content);

                // Only the first success logs, and the cost is in whole seconds, so 4500 ms is
                // reported as "4".
                if(!loaded) {
                    loaded = true;

                    // 日志上报耗时
                    long costTime = System.currentTimeMillis() - startTime;
                    AdLogger.log("串行加载成功" + location + "--" + serialGroup, "time",
                            costTime / 1000 + "");
                }

                // Wakes the loader thread waiting on this ad so it can move on.
                synchronized (ad) {
                    ad.notify();
                }
            }

            @Override
            public void onAdLoadFailed(AdObject ad, int errorCode, String errorMessage) {
                synchronized (ad) {
                    ad.notify();
                }

                String content = "load task " + location + "--" + serialGroup + " " + ad.getPlatform().getShortName() +
                        " fail load for " + errorMessage;
                Log.i("LoadTask", content);

                // The failure log fires only when failures equal queued ads; with 3 queued, it
                // fires on the third failure.
                if(++failCount == queuedCount) {
                    // 日志上报耗时
                    long costTime = System.currentTimeMillis() - startTime;
                    AdLogger.log("串行加载失败" + location + "--" + serialGroup, "time",
                            costTime / 1000 + "");
                }
            }
        };

        public LoadTask(String group) {
            this.serialGroup = group;
            try {
                Context context = ADManager.getInstance().getApplicationContext();
                // A stored wait of 0 makes Object.wait block until notified, and a negative wait
                // throws inside the loader's catch, so it moves on at once.
                timeoutMillis = AdDataCache.getInstance(context).getSerialWaitTime(location, group);
            }
            catch (Exception e) {
            }
        }

        public void enqueue(AdObject adObject) {
            // After a success, newly added ads are ignored.
            if(!loaded) {
                // started under the queue's lock, so the loader thread can't stop unseen in between
                synchronized (pendingAds) {
                    pendingAds.add(adObject);
                    ++queuedCount;
                    start();
                }
            }
        }

        public void start() {
            // a finished thread can't be started again, so each run of the queue gets a new one
            if(!running) {
                loadThread = new LooperThread(new Runnable() {
                    @Override
                    public void run() {
                        startTime = System.currentTimeMillis();

                        Log.i("LoadTask", "load task " + location + "--" + serialGroup +  " start");

                        // 逐个加载队列广告
                        while (true) {

                            AdObject adObject = null;
                            // Polling and clearing running happen under the same lock as enqueue,
                            // so a new ad is either taken by this thread or sees running false and
                            // starts a new one.
                            synchronized (pendingAds) {
                                adObject = pendingAds.poll();
                                if(adObject == null) running = false;
                            }

                            // 为空,结束串行加载
                            if(adObject == null) break;

                            // 同步等待
                            synchronized (adObject) {
                                Log.i("LoadTask", "load task " + location + "--" + serialGroup + " "+
                                        "next " + adObject.getPlatform().getName() + "--" + adObject.getId());
                                // An ad that is already valid counts as loaded without calling
                                // loadAd again.
                                if(adObject.isValid()) {
                                    loadListener.onAdLoaded(adObject);
                                }
                                else {
                                    // The listener is attached before loadAd, so a callback from
                                    // the load reaches this task.
                                    adObject.setAdLoadListener(loadListener);
                                    adObject.loadAd();
                                }

                                // wait
                                try {
                                    // wait releases the ad's monitor so a callback on another
                                    // thread can notify; it returns on notify or timeout, and the
                                    // loop then stops if loaded or goes on to the next ad.
                                    adObject.wait(timeoutMillis);
                                }
                                catch (Exception e) {
                                    Log.i("LoadTask", "load task wait exp " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            // 加载已完成 不再进入下一轮加载
                            if(loaded) break;
                        }
                        // Also cleared when a success ends the loop early.
                        running = false;
                        Log.i("LoadTask", "load task " + location + "--" + serialGroup + " end");
                    }
                });
            }

            // Only one loader thread runs per group; enqueue calls made while it runs just add to
            // the queue.
            if(!running) {
                running = true;
                loadThread.start();
            }
        }
    }

}
