/*
 * Holds the process-wide background executors, created once when the class loads. The cached pool
 * is the CPU-sized pool from AdThreadPools on an Android runtime and the JDK cached pool
 * elsewhere. DepthLimitedExecutor runs a task on the calling thread while nested execute calls on
 * that thread stay shallow. Past that depth it hands the task to the cached pool.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

final class BackgroundExecutors {

    private static boolean isAndroidRuntime() {
        // Read from the java.runtime.name system property; a missing property counts as not
        // Android.
        String jvmName = System.getProperty("java.runtime.name");
        return jvmName != null && jvmName.toLowerCase(Locale.US).contains("android");
    }

    private static final BackgroundExecutors instance = new BackgroundExecutors();

    private final ExecutorService cachedPool;
    private final ScheduledExecutorService scheduler;
    private final Executor depthLimitedExecutor;

    private BackgroundExecutors() {
        cachedPool = isAndroidRuntime() ? AdThreadPools.newCachedThreadPool() : Executors.newCachedThreadPool();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        depthLimitedExecutor = new DepthLimitedExecutor();
    }

    public static ExecutorService getCachedPool() {
        return instance.cachedPool;
    }

    static Executor getDepthLimitedExecutor() {
        return instance.depthLimitedExecutor;
    }


    static class DepthLimitedExecutor implements Executor {
        /**
         * Per-thread count of execute calls currently in progress. The entry is removed when the
         * count returns to zero.
         */
        private ThreadLocal<Integer> depth;

        private DepthLimitedExecutor() {
            depth = new ThreadLocal<>();
        }

        private int incrementDepth() {
            Integer oldDepth = depth.get();
            if (oldDepth == null) {
                oldDepth = 0;
            }
            int newDepth = oldDepth + 1;
            depth.set(newDepth);
            return newDepth;
        }

        private int decrementDepth() {
            Integer oldDepth = depth.get();
            if (oldDepth == null) {
                oldDepth = 0;
            }
            int newDepth = oldDepth - 1;
            if (newDepth == 0) {
                depth.remove();
            } else {
                depth.set(newDepth);
            }
            return newDepth;

        }

        @Override
        public void execute(Runnable runnable) {
            int depth = incrementDepth();
            try {
                // Depths 1 to 15 run inline. A sixteenth nested execute on the same thread goes to
                // the cached pool, which keeps inline recursion from growing the stack further.
                if (depth <= 15) {
                    runnable.run();
                } else {
                    getCachedPool().execute(runnable);
                }
            } finally {
                // Runs in finally so the count drops even when the runnable throws. A task handed
                // to the pool counts only while the hand-off itself is in progress.
                decrementDepth();
            }
        }
    }
}
