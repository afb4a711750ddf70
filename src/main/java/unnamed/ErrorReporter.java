package unnamed;

import android.app.Application;

/**
 * Reports every uncaught exception through the given logger, then hands it on to the handler that
 * was in place before.
 */
public class ErrorReporter {

    public static void install(Application application, final ErrorLogger logger) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                logger.uncaughtException(thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
