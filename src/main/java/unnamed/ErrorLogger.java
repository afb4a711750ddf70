package unnamed;

import android.util.Log;

/**
 * The crash log: messages and caught exceptions go to logcat under one tag, and an uncaught
 * exception handed in by ErrorReporter is logged the same way.
 */
public class ErrorLogger implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ErrorLogger";

    public ErrorLogger() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught in " + thread.getName(), throwable);
    }
}
