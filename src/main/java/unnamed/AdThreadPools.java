/*
 * Supplies executors for ad work. newCachedThreadPool builds a thread pool sized from the CPU
 * count with an unbounded queue, and its core threads time out. getMainExecutor returns one shared
 * executor that posts tasks to the Android main looper.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class AdThreadPools {
    private static final AdThreadPools instance = new AdThreadPools();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors this gives 5 core threads and a maximum of 9. Because the
     * LinkedBlockingQueue is unbounded, ThreadPoolExecutor queues tasks once the core threads are
     * busy rather than adding threads beyond the core count.
     */
    static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private final Executor mainExecutor;

    private AdThreadPools() {
        mainExecutor = new MainThreadExecutor();
    }


    /**
     * Creates a pool sized by the CPU count whose idle threads,
     * core threads included, end after one second.
     */
    public static ExecutorService newCachedThreadPool() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        allowCoreTimeout(executor, true);
        return executor;
    }

    @SuppressLint("NewApi")
    public static void allowCoreTimeout(ThreadPoolExecutor executor, boolean enable) {
        // allowCoreThreadTimeOut needs API level 9. On older versions the call is skipped and core
        // threads stay alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            executor.allowCoreThreadTimeOut(enable);
        }
    }

    public static Executor getMainExecutor() {
        return instance.mainExecutor;
    }


    static class MainThreadExecutor implements Executor {
        private MainThreadExecutor() {}

        @Override
        public void execute(Runnable r) {
            // Creates a new Handler per task. Tasks always run later on the main thread in post
            // order, never inline, even when called from the main thread.
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

}
